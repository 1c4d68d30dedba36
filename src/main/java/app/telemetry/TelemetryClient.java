package app.telemetry;

import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.internal.n_2;
import com.google.android.gms.common.internal.i_2;

import com.google.android.gms.tasks.Task;

import v2.j_2;
import v2.k_2;

/**
 * A client that sends telemetry data to the telemetry service.
 */
public final class TelemetryClient extends GoogleApi<k_2> implements j_2 {
    public static final int apiVersion;
    private static final Api.ClientKey<TelemetryServiceClient> clientKey;
    private static final Api.AbstractClientBuilder<TelemetryServiceClient, k_2> factory;
    private static final Api<k_2> api;

    static {
        // These are assigned in textual order because api needs factory and clientKey to be set
        // already.
        apiVersion = 0;
        clientKey = new Api.ClientKey<>();
        factory = new ClientFactory();
        api = new Api<>("ClientTelemetry.API", factory, clientKey);
    }

    public TelemetryClient(final Context context, final k_2 obj) {
        super(context, api, obj, GoogleApi.Settings.DEFAULT_SETTINGS);
    }

    /**
     * Each call wraps the request in a new ServiceCallback, which sends it through the connected
     * TelemetryServiceClient.
     */
    @Override
    public final Task<Void> b(final i_2 request) {
        final n_2.a_2 builder = n_2.a();
        builder.d(e3.d_2.a);
        builder.c(false);
        builder.b(new ServiceCallback(request));
        return doWrite(builder.a());
    }
}
