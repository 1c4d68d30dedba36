// Stand-in for com.google.android.gms.ads.MobileAds (Google Mobile Ads SDK, not available here):
// a = initialize, b = setRequestConfiguration. Loads nothing from any network.
package z1;

import android.content.Context;

import com.google.android.gms.ads.RequestConfiguration;

public class m_2 {
    private static RequestConfiguration requestConfiguration;

    private m_2() {}

    /** Initializes the SDK; there is nothing to fetch, so the listener hears back at once. */
    public static void a(Context context, final e2.c_2 listener) {
        if (listener != null) {
            listener.a(new e2.b_2() {});
        }
    }

    public static void b(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }
}
