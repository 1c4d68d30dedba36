/*
 * Exposes a log call for TelemetryData through the GoogleApi machinery. The static block registers
 * an Api named ClientTelemetry.API, whose ClientFactory builds a TelemetryServiceClient under
 * clientKey. log wraps a ServiceCallback in a task call that the base class submits as a write on
 * that client.
 */
package app.telemetry;

import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.common.internal.TelemetryData;

import com.google.android.gms.tasks.Task;

import com.google.android.gms.common.internal.TelemetryLoggingClient;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;

/**
 * A client that sends telemetry data to the telemetry service.
 */
public final class TelemetryClient extends GoogleApi<TelemetryLoggingOptions> implements TelemetryLoggingClient {
    public static final int apiVersion;
    private static final Api.ClientKey<TelemetryServiceClient> clientKey;
    private static final Api.AbstractClientBuilder<TelemetryServiceClient, TelemetryLoggingOptions> factory;
    private static final Api<TelemetryLoggingOptions> api;

    static {
        apiVersion = 0;
        clientKey = new Api.ClientKey<>();
        factory = new ClientFactory();
        api = new Api<>("ClientTelemetry.API", factory, clientKey);
    }

    public TelemetryClient(final Context context, final TelemetryLoggingOptions obj) {
        super(context, api, obj, GoogleApi.Settings.DEFAULT_SETTINGS);
    }

    @Override
    public final Task<Void> log(final TelemetryData request) {
        // The call requires the CLIENT_TELEMETRY feature with automatic resolution of missing
        // features turned off; the returned Task completes when ServiceCallback sets its result.
        final TaskApiCall.Builder builder = TaskApiCall.builder();
        builder.setFeatures(app.services.TelemetryFeatures.CLIENT_TELEMETRY);
        builder.setAutoResolveMissingFeatures(false);
        builder.run(new ServiceCallback(request));
        return doWrite(builder.build());
    }
}
