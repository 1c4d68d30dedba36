/*
 * Client proxy for the sign-in service's binder; signIn sends an AccountResponse together with a
 * callback binder as transaction 12.
 */
package signin.protocol;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.ipc.ParcelHelper;
import app.remote.RemoteBase;

public final class SignInServiceProxy extends RemoteBase {

    SignInServiceProxy(IBinder binder) {
        super(binder, "com.google.android.gms.signin.internal.ISignInService");
    }

    public final void signIn(AccountResponse accountResponse, SignInCallbacks signInCallbacks) throws RemoteException {
        Parcel parcel = this.newRequestParcel();
        // The account response is written before the callback binder, the order in which the
        // receiving side must read them.
        ParcelHelper.writeParcelable(parcel, accountResponse);
        ParcelHelper.writeBinder(parcel, signInCallbacks);
        // The returned parcel is recycled at once because no reply data is read from it.
        this.transactAndRead(12, parcel).recycle();
    }

}
