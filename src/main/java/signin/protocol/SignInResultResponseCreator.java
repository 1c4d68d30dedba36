/*
 * Rebuilds a SignInResultResponse from a header-prefixed parcel. Field 1 is the version code,
 * field 2 the result code, and field 3 an Intent read through Intent.CREATOR. Reading stops at the
 * end position taken from the header, and unknown field ids are skipped. Absent fields leave 0, 0
 * and null.
 */
package signin.protocol;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public final class SignInResultResponseCreator implements Parcelable.Creator<SignInResultResponse> {

    @Override
    public final SignInResultResponse createFromParcel(Parcel parcel) {
        int i = app.parcel.ParcelReader.readHeaderEnd(parcel);
        int versionCode = 0;
        int resultCode = 0;
        Intent resultData = null;
        // Fields may come in any order; a repeated id keeps the last value read.
        while (parcel.dataPosition() < i) {
            int k = app.parcel.ParcelReader.readHeader(parcel);
            switch (app.parcel.ParcelReader.getFieldId(k)) {
                default:
                    app.parcel.ParcelReader.skipField(parcel, k);
                    break;
                case 1:
                    versionCode = app.parcel.ParcelReader.readInt(parcel, k);
                    break;
                case 2:
                    resultCode = app.parcel.ParcelReader.readInt(parcel, k);
                    break;
                case 3:
                    resultData = app.parcel.ParcelReader.readParcelable(parcel, k, Intent.CREATOR);
                    break;
            }
        }
        app.parcel.ParcelReader.checkEnd(parcel, i);
        return new SignInResultResponse(versionCode, resultCode, resultData);
    }

    @Override
    public final SignInResultResponse[] newArray(int size) {
        return new SignInResultResponse[size];
    }

}
