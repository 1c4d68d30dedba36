package app.telemetry;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.internal.i_2;
import com.google.android.gms.tasks.TaskCompletionSource;

final class ServiceCallback implements RemoteCall {
    private final i_2 request;

    ServiceCallback(final i_2 request) {
        this.request = request;
    }

    /**
     * The first argument must be a TelemetryServiceClient and the second a TaskCompletionSource. Otherwise the
     * casts throw ClassCastException.
     */
    @Override
    public final void accept(final Object o, final Object o2) throws RemoteException {
        i_2 request = this.request;
        com.google.android.gms.common.internal.b_2 client = (TelemetryServiceClient) o;
        TaskCompletionSource completion = (TaskCompletionSource) o2;
        int apiVersion = TelemetryClient.apiVersion;
        ((TelemetryService) client.C()).sendConfig(request);
        // This runs only after sendConfig returns without throwing.
        completion.setResult(null);
    }
}
