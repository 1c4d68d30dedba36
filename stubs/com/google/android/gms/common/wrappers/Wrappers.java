// Stand-in for com.google.android.gms.common.wrappers.Wrappers (play-services-basement, not
// available here): packageManager gives the package manager of a context.
package com.google.android.gms.common.wrappers;

import android.content.Context;
import android.content.pm.PackageManager;

public final class Wrappers {
    private Wrappers() {}

    public static PackageManager packageManager(Context context) {
        // Gives the platform PackageManager itself, where the real class returns a
        // PackageManagerWrapper.
        return context.getPackageManager();
    }
}
