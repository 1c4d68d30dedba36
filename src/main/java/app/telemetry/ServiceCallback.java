/*
 * Carries one TelemetryData to the connected telemetry service: accept fetches the client's
 * TelemetryService, calls sendConfig with the stored request and then completes the task.
 */
package app.telemetry;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.tasks.TaskCompletionSource;

final class ServiceCallback implements RemoteCall {
    private final TelemetryData request;

    ServiceCallback(final TelemetryData request) {
        this.request = request;
    }

    /**
     * The first argument must be a TelemetryServiceClient and the second a TaskCompletionSource. Otherwise the
     * casts throw ClassCastException.
     */
    @Override
    public final void accept(final Object o, final Object o2) throws RemoteException {
        com.google.android.gms.common.internal.BaseGmsClient client = (TelemetryServiceClient) o;
        TaskCompletionSource completion = (TaskCompletionSource) o2;
        ((TelemetryService) client.getService()).sendConfig(request);
        // Reached only if sendConfig returns; a RemoteException from it propagates, and the task
        // result is then not set here.
        completion.setResult(null);
    }
}
