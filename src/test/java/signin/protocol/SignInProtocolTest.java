/*
 * Exercises the sign-in binder protocol under Robolectric. SignInServiceProxy sends an
 * AccountResponse and a callbacks binder in transaction 12. FakeService reads them and at once
 * calls the callbacks back with transaction 8, carrying an AuthResponse, and the test checks what
 * reached each side. Further tests cover a service that writes an exception into its reply, the
 * token and code checks of DefaultSignInCallbacks, and reading the result classes back from a
 * parcel, including skipping a field the reader does not know.
 */
package signin.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.ipc.ParcelHelper;
import app.services.ConnectionResult;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.ResolveAccountResponse;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInProtocolTest {
    /**
     * Interface tokens written at the start of each call; each receiving side checks its own with
     * enforceInterface, which throws SecurityException on a mismatch.
     */
    private static final String SERVICE = "com.google.android.gms.signin.internal.ISignInService";
    private static final String CALLBACKS = "com.google.android.gms.signin.internal.ISignInCallbacks";

    /** Sign-in service that answers transaction 12 by calling back with code 8 and an AuthResponse. */
    private static final class FakeService extends Binder {
        /**
         * The AccountResponse read from the last transaction 12; null until the proxy has called.
         */
        AccountResponse request;

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            data.enforceInterface(SERVICE);
            if (code != 12) {
                return false;
            }
            // Reads must follow the proxy's write order: the request parcelable first, then the
            // callbacks binder.
            request = ParcelHelper.readParcelable(data, AccountResponse.CREATOR);
            IBinder callbacks = data.readStrongBinder();
            Parcel call = Parcel.obtain();
            call.writeInterfaceToken(CALLBACKS);
            // Answers with version 1, error code 0 and the account that was asked for, which the
            // test then checks on the callbacks side.
            ParcelHelper.writeParcelable(call, new AuthResponse(1, new ConnectionResult(0),
                    new ResolveAccountResponse(request.account)));
            Parcel answer = Parcel.obtain();
            // The callback runs inside this transaction, before the reply is written, so received
            // is already set when signIn returns.
            callbacks.transact(8, call, answer, 0);
            answer.readException();
            answer.recycle();
            call.recycle();
            reply.writeNoException();
            return true;
        }
    }

    /**
     * Writes value and then rewinds, because reading continues from the current position, which is
     * the end after writing; creator then rebuilds a copy.
     */
    private static <T> T roundTrip(android.os.Parcelable value, android.os.Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T read = creator.createFromParcel(parcel);
        parcel.recycle();
        return read;
    }

    @Test
    public void signInSendsRequestAndCallbacksReceiveAuthResponse() throws Exception {
        FakeService service = new FakeService();
        AtomicReference<AuthResponse> received = new AtomicReference<>();
        SignInCallbacksStub callbacks = new SignInCallbacksStub() {
            @Override
            public void onAuthResponse(AuthResponse response) {
                received.set(response);
            }
        };
        Account account = new Account("player@example.com", "com.google");
        new SignInServiceProxy(service).signIn(new AccountResponse(2, account), callbacks);
        assertEquals(2, service.request.versionCode);
        assertEquals(account, service.request.account);
        assertEquals(0, received.get().getConnectionResult().getErrorCode());
        assertEquals(account, received.get().getAccountData().getAccount());
        // The default callbacks take the same call and drop it.
        Parcel call = Parcel.obtain();
        call.writeInterfaceToken(CALLBACKS);
        ParcelHelper.writeParcelable(call, new AuthResponse(1, null, null));
        Parcel reply = Parcel.obtain();
        // The default callbacks know code 8, so transact reports it as handled even though the
        // response has null fields.
        assertTrue(new DefaultSignInCallbacks().transact(8, call, reply, 0));
    }

    @Test(expected = IllegalStateException.class)
    public void signInRethrowsTheServiceError() throws Exception {
        Binder failing = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.enforceInterface(SERVICE);
                reply.writeException(new IllegalStateException("no account"));
                return true;
            }
        };
        // The exception written into the reply must come out of signIn as an
        // IllegalStateException.
        new SignInServiceProxy(failing).signIn(new AccountResponse(2, null), new DefaultSignInCallbacks());
    }

    @Test(expected = SecurityException.class)
    public void callbacksRejectACallWithoutTheirToken() throws Exception {
        Parcel call = Parcel.obtain();
        call.writeInterfaceToken(SERVICE);
        Parcel reply = Parcel.obtain();
        // The test passes whether transact throws the SecurityException itself or leaves it in the
        // reply for readException.
        new DefaultSignInCallbacks().transact(8, call, reply, 0);
        reply.setDataPosition(0);
        reply.readException();
    }

    @Test
    public void callbacksAnswerOnlyKnownCodes() throws Exception {
        Parcel call = Parcel.obtain();
        call.writeInterfaceToken(CALLBACKS);
        ParcelHelper.writeParcelable(call, Status.i);
        Parcel reply = Parcel.obtain();
        // Code 4 with a Status payload is handled, and its reply holds no exception; code 5 is
        // unknown, so transact returns false.
        assertTrue(new DefaultSignInCallbacks().transact(4, call, reply, 0));
        reply.setDataPosition(0);
        reply.readException();
        Parcel unknown = Parcel.obtain();
        unknown.writeInterfaceToken(CALLBACKS);
        assertEquals(false, new DefaultSignInCallbacks().transact(5, unknown, Parcel.obtain(), 0));
    }

    @Test
    public void resultsSurviveParcelAndGiveStatus() {
        ScopeListResult scopes = roundTrip(new ScopeListResult(Arrays.asList("email", "games"), "token"),
                ScopeListResult.CREATOR);
        // A non-null token gives Status.g and a null one gives Status.i; likewise, a default
        // SignInResultResponse gives Status.g and one built with 2, 4 and an Intent gives
        // Status.i.
        assertSame(Status.g, scopes.getStatus());
        assertSame(Status.i, roundTrip(new ScopeListResult(Arrays.asList("email"), null),
                ScopeListResult.CREATOR).getStatus());
        assertSame(Status.g, new SignInResultResponse().getStatus());
        SignInResultResponse failed = roundTrip(new SignInResultResponse(2, 4, new Intent("retry")),
                SignInResultResponse.CREATOR);
        assertEquals(2, failed.versionCode);
        assertSame(Status.i, failed.getStatus());
        AccountResponse empty = roundTrip(new AccountResponse(3, null), AccountResponse.CREATOR);
        assertEquals(3, empty.versionCode);
        assertNull(empty.account);
    }

    @Test
    public void creatorSkipsUnknownFields() {
        Parcel parcel = Parcel.obtain();
        // Builds an object by hand: field 9 holds a long that AuthResponse does not know, and
        // field 1 holds version 5; the creator must skip field 9, leave absent fields null and
        // stop exactly at the object's end.
        int start = app.parcel.ParcelWriter.beginObjectHeader(parcel);
        app.parcel.ParcelWriter.writeLong(parcel, 9, 77L);
        app.parcel.ParcelWriter.writeInt(parcel, 1, 5);
        app.parcel.ParcelWriter.finishObjectHeader(parcel, start);
        parcel.setDataPosition(0);
        AuthResponse read = AuthResponse.CREATOR.createFromParcel(parcel);
        assertEquals(5, read.versionCode);
        assertNull(read.getConnectionResult());
        assertEquals(parcel.dataSize(), parcel.dataPosition());
    }
}
