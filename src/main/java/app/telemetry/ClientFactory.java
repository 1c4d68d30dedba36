package app.telemetry;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;

import com.google.android.gms.common.internal.TelemetryLoggingOptions;

/**
 * Builds the client of the telemetry service.
 */
final class ClientFactory extends Api.AbstractClientBuilder {
    @Override
    public final Api.Client buildClient(final Context context, final Looper looper,
                              final com.google.android.gms.common.internal.ClientSettings settings,
                              final Object o, final com.google.android.gms.common.api.internal.ConnectionCallbacks connectionCallbacks,
                              final OnConnectionFailedListener failedListener) {
        // The options object must be a TelemetryLoggingOptions. The client keeps it and returns its
        // toBundle() from getGetServiceRequestExtraArgs().
        TelemetryLoggingOptions options = (TelemetryLoggingOptions) o;
        return new TelemetryServiceClient(context, looper, settings, options, connectionCallbacks, failedListener);
    }
}
