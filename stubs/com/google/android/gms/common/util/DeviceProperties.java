// Stand-in for com.google.android.gms.common.util.DeviceProperties (play-services-basement, not
// available here).
package com.google.android.gms.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class DeviceProperties {
    private DeviceProperties() {}

    public static boolean isWearable(Context context) {
        // Asks the package manager on every call; the real class caches the answer.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WATCH);
    }
}
