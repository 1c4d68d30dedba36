// Stand-in for com.google.android.gms.ads.MobileAds (Google Mobile Ads SDK, not available here).
// Loads nothing from any network.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private static RequestConfiguration requestConfiguration;

    private MobileAds() {}

    /** Initializes the SDK; there is nothing to fetch, so the listener hears back at once. */
    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        if (listener != null) {
            listener.onInitializationComplete(new InitializationStatus() {});
        }
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        // Only stored and never read back, whereas the SDK's MobileAds returns it from
        // getRequestConfiguration.
        requestConfiguration = configuration;
    }
}
