/*
 * Binds to the telemetry service on behalf of TelemetryClient. The GmsClient base starts the
 * service with the START action and the descriptor given here. It turns the returned binder into a
 * TelemetryService through createServiceInterface and attaches the options bundle to the service
 * request. ServiceCallback later reaches that TelemetryService through getService().
 */
package app.telemetry;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.internal.OnConnectionFailedListener;

import com.google.android.gms.common.internal.TelemetryLoggingOptions;

/**
 * The client side of the telemetry service.
 */
public final class TelemetryServiceClient extends com.google.android.gms.common.internal.GmsClient {
    /**
     * The options passed in by ClientFactory; their bundle is sent as the service request's extra
     * arguments.
     */
    private final TelemetryLoggingOptions config;

    public TelemetryServiceClient(final Context context, final Looper looper,
                                  final com.google.android.gms.common.internal.ClientSettings settings,
                                  final TelemetryLoggingOptions options, final com.google.android.gms.common.api.internal.ConnectionCallbacks connectionCallbacks,
                                  final OnConnectionFailedListener failedListener) {
        super(context, looper, 270, settings, connectionCallbacks, failedListener);
        this.config = options;
    }

    @Override
    protected final IInterface createServiceInterface(final IBinder binder) {
        // A null binder yields no service interface rather than a wrapper.
        if (binder == null) {
            return null;
        }
        // In the same process, queryLocalInterface returns the local implementation, which is used
        // directly. Otherwise the binder is wrapped in a new TelemetryService. This descriptor
        // must match the one returned by getServiceDescriptor().
        final IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
        if (queryLocalInterface instanceof TelemetryService) {
            return (TelemetryService) queryLocalInterface;
        }
        return new TelemetryService(binder);
    }

    @Override
    public final app.services.Feature[] getApiFeatures() {
        return app.services.TelemetryFeatures.API_FEATURES;
    }

    @Override
    protected final Bundle getGetServiceRequestExtraArgs() {
        // Throws NullPointerException if the client was built with null options.
        return this.config.toBundle();
    }

    @Override
    protected final String getServiceDescriptor() {
        // This must stay identical to the descriptor used in createServiceInterface().
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    protected final String getStartServiceAction() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    protected final boolean getUseDynamicLookup() {
        return true;
    }

    @Override
    public final int getMinApkVersion() {
        return 203390000;
    }
}
