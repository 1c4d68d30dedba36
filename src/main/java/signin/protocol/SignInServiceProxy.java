package signin.protocol;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.ipc.BinderProxy;
import app.ipc.ParcelHelper;

public final class SignInServiceProxy extends BinderProxy {

    SignInServiceProxy(IBinder binder) {
        super(binder, "com.google.android.gms.signin.internal.ISignInService");
    }

    /**
     * The parcel holds the account request first, then the callback binder, and is sent as
     * transaction 12.
     */
    public final void signIn(AccountResponse accountResponse, SignInCallbacks signInCallbacks) throws RemoteException {
        Parcel parcel = this.obtainParcel();
        ParcelHelper.writeParcelable(parcel, accountResponse);
        ParcelHelper.writeBinder(parcel, signInCallbacks);
        this.transact(12, parcel);
    }

}
