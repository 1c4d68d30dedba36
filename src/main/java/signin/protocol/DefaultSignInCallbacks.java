/*
 * Callbacks stub that accepts each auth response and does nothing with it.
 */
package signin.protocol;

public class DefaultSignInCallbacks extends SignInCallbacksStub {

    @Override
    public void onAuthResponse(AuthResponse response) {
    }

}
