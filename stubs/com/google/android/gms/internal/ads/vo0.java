// Stand-in for the Google Mobile Ads SDK's internal owner of oo0 (not available here): J gives
// its listener, which may be null.
package com.google.android.gms.internal.ads;

public class vo0 {
    private final Listener listener;

    public vo0(Listener listener) {
        this.listener = listener;
    }

    static Listener J(vo0 owner) {
        return owner.listener;
    }

    public interface Listener {
        void zza();
    }
}
