/*
 * Receiving end of sign-in callbacks over Binder. onTransact checks the interface token and reads
 * the parcelables of each known transaction. Only the AuthResponse from transaction 8 is passed
 * on, to the subclass's onAuthResponse. Subclasses such as DefaultSignInCallbacks supply that
 * method.
 */
package signin.protocol;

import android.os.Parcel;

import app.ipc.BinderStub;
import app.ipc.ParcelHelper;
import app.services.ConnectionResult;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

public abstract class SignInCallbacksStub extends BinderStub implements SignInCallbacks {

    public SignInCallbacksStub() {
        // Incoming calls must carry this descriptor as their interface token for enforceInterface
        // to accept them.
        super("com.google.android.gms.signin.internal.ISignInCallbacks");
    }

    // Only transaction 8 is dispatched; the payloads of the others are read and ignored
    @Override
    protected final boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        // Unknown codes return false so the base binder can handle them, and every listed code
        // replies with no exception. The caller writes the interface token first.
        if (code <= 0xFFFFFF) {
            // Codes above 0xFFFFFF lie in the range Binder reserves for system transactions, which
            // carry no interface token, so the check covers app codes only.
            data.enforceInterface(getInterfaceDescriptor());
        }
        switch (code) {
            default:
                return false;
            case 3:
            {
                // Reads must follow the sender's write order: the connection result first, then
                // the result response.
                ConnectionResult result = ParcelHelper.readParcelable(data, ConnectionResult.CREATOR);
                SignInResultResponse resultResponse = ParcelHelper.readParcelable(data, SignInResultResponse.CREATOR);
                break;
            }
            case 4:
            {
                Status status = ParcelHelper.readParcelable(data, Status.CREATOR);
                break;
            }
            case 6:
            {
                Status status = ParcelHelper.readParcelable(data, Status.CREATOR);
                break;
            }
            case 7:
            {
                Status status = ParcelHelper.readParcelable(data, Status.CREATOR);
                GoogleSignInAccount googleSignInAccount = ParcelHelper.readParcelable(data,
                                                                                      GoogleSignInAccount.CREATOR);
                break;
            }
            case 9:
            {
                ScopeListResult scopeListResult = ParcelHelper.readParcelable(data, ScopeListResult.CREATOR);
                break;
            }
            case 8:
            {
                AuthResponse authResponse = ParcelHelper.readParcelable(data, AuthResponse.CREATOR);
                // Called on the thread delivering the transaction, before the reply is written, so
                // a slow callback delays the caller's reply.
                onAuthResponse(authResponse);
                break;
            }
        }
        reply.writeNoException();
        return true;
    }

}
