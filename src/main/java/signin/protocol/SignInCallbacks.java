/*
 * Binder callback interface with one method, which receives an AuthResponse.
 */
package signin.protocol;

import android.os.IInterface;

public interface SignInCallbacks extends IInterface {

    public abstract void onAuthResponse(AuthResponse response);

}
