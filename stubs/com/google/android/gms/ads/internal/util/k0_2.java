// Stand-in for the Google Mobile Ads SDK's internal utilities (Google Mobile Ads SDK, not available
// here): j tells whether the device is locked.
package com.google.android.gms.ads.internal.util;

import android.app.KeyguardManager;
import android.content.Context;

public final class k0_2 {
    public static boolean j(Context context) {
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguard != null && keyguard.isKeyguardLocked();
    }
}
