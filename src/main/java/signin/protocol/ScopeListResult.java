/*
 * Result carrying a list of scope strings and a token, parceled as fields 1 and 2; its status
 * depends only on whether the token is present.
 */
package signin.protocol;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelableBase;
import app.services.Result;

import com.google.android.gms.common.api.Status;

import java.util.List;

public final class ScopeListResult extends ParcelableBase implements Result {

    public static final Parcelable.Creator<ScopeListResult> CREATOR = new ScopeListResultCreator();

    private final List<String> scopes;
    private final String token;

    public ScopeListResult(List<String> scopes, String token) {
        this.scopes = scopes;
        this.token = token;
    }

    @Override
    public final Status getStatus() {
        // A non-null token gives Status.g and a null token gives Status.i; the scope list never
        // affects the status.
        if (this.token != null) {
            return Status.g;
        }
        return Status.i;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int i = app.parcel.ParcelWriter.beginObjectHeader(parcel);
        app.parcel.ParcelWriter.writeStringList(parcel, 1, this.scopes, false);
        app.parcel.ParcelWriter.writeString(parcel, 2, this.token, false);
        app.parcel.ParcelWriter.finishObjectHeader(parcel, i);
    }

}
