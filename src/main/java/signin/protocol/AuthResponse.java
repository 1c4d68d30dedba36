/*
 * Parcelable pairing a connection result with account data. writeToParcel emits them after the
 * version as fields 2 and 3, and AuthResponseCreator reads them back. The getters then expose them
 * to code such as an onAuthResponse callback, which receives the decoded object from
 * SignInCallbacksStub.
 */
package signin.protocol;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelableBase;
import app.services.ConnectionResult;

import com.google.android.gms.common.internal.ResolveAccountResponse;

/**
 * Auth result holding a version in field 1, a connection result in field 2 and account data in
 * field 3.
 */
public final class AuthResponse extends ParcelableBase {

    public static final Parcelable.Creator<AuthResponse> CREATOR = new AuthResponseCreator();

    final int versionCode;
    private final ConnectionResult connectionResult;
    private final ResolveAccountResponse accountData;

    /**
     * Package-private, so code outside this package obtains instances only through CREATOR.
     */
    AuthResponse(int versionCode, ConnectionResult connectionResult, ResolveAccountResponse accountData) {
        this.versionCode = versionCode;
        this.connectionResult = connectionResult;
        this.accountData = accountData;
    }

    public final ConnectionResult getConnectionResult() {
        return this.connectionResult;
    }

    public final ResolveAccountResponse getAccountData() {
        return this.accountData;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Fields are written in id order 1, 2, 3 between the header calls, and the reader does not
        // depend on that order.
        int i = app.parcel.ParcelWriter.beginObjectHeader(parcel);
        app.parcel.ParcelWriter.writeInt(parcel, 1, this.versionCode);
        app.parcel.ParcelWriter.writeParcelable(parcel, 2, this.connectionResult, flags, false);
        app.parcel.ParcelWriter.writeParcelable(parcel, 3, this.accountData, flags, false);
        app.parcel.ParcelWriter.finishObjectHeader(parcel, i);
    }

}
