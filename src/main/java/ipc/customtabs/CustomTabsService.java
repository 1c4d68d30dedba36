/*
 * Declares a two-method Android Binder interface and its Stub. asInterface returns the object
 * itself when the binder belongs to this process; otherwise it returns a Proxy that marshals each
 * call into Parcels. Each proxy call writes the interface descriptor and its argument, then
 * transacts with a fixed code. It then rethrows any remote exception and reads the boolean result
 * as an int.
 */
package ipc.customtabs;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface CustomTabsService extends IInterface {

    boolean newSession(CustomTabsCallback callback) throws RemoteException;

    boolean warmup(long flags) throws RemoteException;

    abstract class Stub extends Binder implements CustomTabsService {

        /**
         * Registers this object under the descriptor so that queryLocalInterface on it returns the
         * object directly.
         */
        public Stub() {
            attachInterface(this, "android.support.customtabs.ICustomTabsService");
        }

        public static CustomTabsService asInterface(IBinder binder) {
            // A null binder gives null rather than a proxy.
            if (binder == null) return null;

            IInterface iface = binder.queryLocalInterface("android.support.customtabs.ICustomTabsService");
            if (iface != null && iface instanceof CustomTabsService) {
                return (CustomTabsService) iface;
            }

            // A binder from another process is wrapped so that calls go through transact.
            return new Proxy(binder);
        }

        private static class Proxy implements CustomTabsService {

            private IBinder binder;

            Proxy(IBinder binder) {
                this.binder = binder;
            }

            @Override public IBinder asBinder() {
                return binder;
            }

            @Override
            public boolean newSession(CustomTabsCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    // A null callback is sent as a null binder.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);

                    // Code 3 selects newSession and warmup uses 2; the receiving side must use the
                    // same codes.
                    binder.transact(3, data, reply, 0);
                    // Rethrows an exception written by the remote side before the result is read.
                    reply.readException();

                    // Any nonzero int counts as true.
                    return 0 != reply.readInt();
                } finally {
                    // Both parcels go back to the pool in finally, even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean warmup(long flags) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    data.writeLong(flags);

                    binder.transact(2, data, reply, 0);
                    reply.readException();

                    return 0 != reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

        }

    }

}
