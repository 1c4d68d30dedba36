/*
 * Checks the binder proxy and stub of CustomTabsService against a fake remote Binder. The proxy
 * from Stub.asInterface writes each call into a Parcel. FakeService checks the interface token,
 * records the transaction code and argument, and replies with an int that the proxy turns into the
 * boolean result.
 */
package ipc.customtabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomTabsServiceTest {

    /** Remote custom tabs service: records each call and answers with its result. */
    private static final class FakeService extends Binder {
        /**
         * Last transaction code received: code 2 carries a long flags value, and any other code
         * carries a strong binder.
         */
        int code;
        long flags;
        IBinder session;
        /**
         * Written to the reply after writeNoException; 1 reads back as true and 0 as false.
         */
        int answer = 1;

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            // Throws if the proxy wrote a different interface token, so a wrong descriptor fails
            // the test.
            data.enforceInterface("android.support.customtabs.ICustomTabsService");
            this.code = code;
            if (code == 2) {
                this.flags = data.readLong();
            } else {
                this.session = data.readStrongBinder();
            }
            reply.writeNoException();
            reply.writeInt(answer);
            return true;
        }
    }

    @Test
    public void proxySendsWarmupAndNewSession() throws Exception {
        FakeService remote = new FakeService();
        CustomTabsService service = CustomTabsService.Stub.asInterface(remote);
        assertTrue(service.warmup(7));
        assertEquals(2, remote.code);
        assertEquals(7, remote.flags);
        Binder callback = new Binder();
        remote.answer = 0;
        // The lambda supplies the callback's binder, so the fake reads back the very same object.
        assertFalse(service.newSession(() -> callback));
        assertEquals(3, remote.code);
        assertSame(callback, remote.session);
        assertNull(CustomTabsService.Stub.asInterface(null));
    }

    @Test
    public void asInterfaceGivesBackLocalService() {
        CustomTabsService.Stub local = new CustomTabsService.Stub() {
            @Override public boolean newSession(CustomTabsCallback callback) { return true; }
            @Override public boolean warmup(long flags) { return true; }
            @Override public IBinder asBinder() { return this; }
        };
        // A stub passed to asInterface comes back as itself rather than wrapped in a proxy.
        assertSame(local, CustomTabsService.Stub.asInterface(local));
    }
}
