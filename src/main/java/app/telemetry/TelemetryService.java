/*
 * Binder proxy that writes a TelemetryData into a request parcel and sends it to the remote
 * telemetry service without waiting for a reply.
 */
package app.telemetry;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.ipc.ParcelHelper;
import app.remote.RemoteBase;

import com.google.android.gms.common.internal.TelemetryData;

/**
 * Proxy of the remote telemetry service; sendConfig is a one-way transaction 1 carrying the data.
 */
final class TelemetryService extends RemoteBase {

    TelemetryService(final IBinder binder) {
        super(binder, "com.google.android.gms.common.internal.service.IClientTelemetryService");
    }

    final void sendConfig(final TelemetryData data) throws RemoteException {
        final Parcel parcel = newRequestParcel();
        ParcelHelper.writeParcelable(parcel, data);
        try {
            // With FLAG_ONEWAY the call returns without a reply, so no reply parcel is passed.
            asBinder().transact(1, parcel, null, IBinder.FLAG_ONEWAY);
        } finally {
            // Recycled in finally so the parcel is released even when transact throws.
            parcel.recycle();
        }
    }
}
