/*
 * Parcelable result holding a version, a result code and an Intent, written as fields 1 to 3;
 * getStatus maps the result code to a Status.
 */
package signin.protocol;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelableBase;
import app.services.Result;

import com.google.android.gms.common.api.Status;

public final class SignInResultResponse extends ParcelableBase implements Result {

    public static final Parcelable.Creator<SignInResultResponse> CREATOR = new SignInResultResponseCreator();

    final int versionCode;
    private int resultCode;
    private Intent resultData;

    /**
     * Defaults to version 2, result code 0 and no Intent, so getStatus on a new instance returns
     * Status.g.
     */
    public SignInResultResponse() {
        this(2, 0, null);
    }

    SignInResultResponse(int versionCode, int resultCode, Intent resultData) {
        this.versionCode = versionCode;
        this.resultCode = resultCode;
        this.resultData = resultData;
    }

    @Override
    public final Status getStatus() {
        // Only a result code of exactly 0 gives Status.g; any other code, such as 1 or -1, gives
        // Status.i.
        if (this.resultCode == 0) {
            return Status.g;
        }
        return Status.i;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int i = app.parcel.ParcelWriter.beginObjectHeader(parcel);
        app.parcel.ParcelWriter.writeInt(parcel, 1, this.versionCode);
        app.parcel.ParcelWriter.writeInt(parcel, 2, this.resultCode);
        app.parcel.ParcelWriter.writeParcelable(parcel, 3, this.resultData, flags, false);
        app.parcel.ParcelWriter.finishObjectHeader(parcel, i);
    }
}
