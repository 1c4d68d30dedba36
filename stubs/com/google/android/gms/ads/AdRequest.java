// Stand-in for com.google.android.gms.ads.AdRequest and its Builder (Google Mobile Ads SDK, not
// available here).
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {}

    public static class Builder {
        /**
         * Builds an empty request, whereas the SDK's builder also carries keywords, extras and
         * other targeting.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
