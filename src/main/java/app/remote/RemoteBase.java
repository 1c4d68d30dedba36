/*
 * Base for client-side Binder proxies: newRequestParcel starts a request stamped with the
 * interface descriptor, and transactAndRead sends it and returns the reply. The request is
 * recycled inside transactAndRead, so callers must not touch it again; the returned reply belongs
 * to the caller.
 */
package app.remote;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteBase implements IInterface {

    private final IBinder binder;

    private final String descriptor;

    protected RemoteBase(final IBinder binder, final String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    protected final Parcel transactAndRead(final int command, final Parcel data) throws RemoteException {

        // The data param always recycled.
        final Parcel reply = Parcel.obtain();
        try {
            // Flags 0 makes this a synchronous call that waits for the reply.
            binder.transact(command, data, reply, 0);
            // Rethrows any exception the remote side wrote into the reply.
            reply.readException();
            return reply;
        } catch (final RuntimeException | RemoteException cause) {
            reply.recycle();
            throw cause;
        } finally {
            data.recycle();
        }
    }

    @Override
    public final IBinder asBinder() {
        return binder;
    }

    protected final Parcel newRequestParcel() {
        final Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }
}
