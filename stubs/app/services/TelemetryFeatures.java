// Stand-in for the feature constants of the client telemetry API (play-services-base, not
// available here).
package app.services;

public final class TelemetryFeatures {
    public static final Feature CLIENT_TELEMETRY = new Feature("CLIENT_TELEMETRY", 1L);
    public static final Feature[] API_FEATURES = {CLIENT_TELEMETRY};

    private TelemetryFeatures() {}
}
