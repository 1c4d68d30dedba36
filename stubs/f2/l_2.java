// Stand-in for the Google Mobile Ads SDK's internal runtime holder (Google Mobile Ads SDK, not available
// here): q gives the shared utility object.
package f2;

import com.google.android.gms.ads.internal.util.k0_2;

public final class l_2 {
    private static final k0_2 util = new k0_2();

    private l_2() {}

    public static k0_2 q() {
        return util;
    }
}
