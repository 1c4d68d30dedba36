// Stand-in for com.google.android.gms.common.internal.TelemetryLoggingOptions (play-services-base,
// not available here): d = toBundle.
package v2;

import android.os.Bundle;

public final class k_2 {
    private final String api;

    public k_2(String api) {
        this.api = api;
    }

    public Bundle d() {
        Bundle bundle = new Bundle();
        if (api != null) {
            bundle.putString("api", api);
        }
        return bundle;
    }
}
