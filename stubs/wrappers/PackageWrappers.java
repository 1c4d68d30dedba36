// Stand-in for com.google.android.gms.common.wrappers.Wrappers (play-services-basement, not
// available here): the package manager of a context.
package wrappers;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PackageWrappers {
    private PackageWrappers() {}

    public static PackageManager get(Context context) {
        return context.getPackageManager();
    }
}
