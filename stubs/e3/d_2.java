// Stand-in for the feature
// constants of the client telemetry API (play-services-base, not available here).
package e3;

import app.services.Feature;

public final class d_2 {
    public static final Feature a = new Feature("CLIENT_TELEMETRY", 1L);
    public static final Feature[] b = {a};

    private d_2() {}
}
