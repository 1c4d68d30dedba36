// Stand-in for com.google.android.gms.common.GooglePlayServicesUtilLight (play-services-basement,
// not available here): looks up the Google Play services package on the device. Codes: 0 success,
// 1 missing, 2 update required, 3 disabled, 9 invalid, 18 updating.
package app.services;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;

public final class PlayServicesUtils {
    public static final int clientVersion = 12451000;

    static final String GMS_PACKAGE = "com.google.android.gms";

    private PlayServicesUtils() {}

    public static int isGooglePlayServicesAvailable(Context context) {
        return checkAvailability(context, clientVersion);
    }

    /**
     * Never returns 9 or 18, because unlike GooglePlayServicesUtilLight it does not verify the
     * package's signature.
     */
    public static int checkAvailability(Context context, int minimumClientVersion) {
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(GMS_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
        if (info.applicationInfo != null && !info.applicationInfo.enabled) {
            return 3;
        }
        // The version code's last three digits are the build variant, not the version.
        if (info.versionCode / 1000 < minimumClientVersion / 1000) {
            return 2;
        }
        return 0;
    }

    /** A missing package that an installer session is writing right now is reported as updating. */
    public static boolean shouldReplaceStatus(Context context, int status) {
        if (status == 18) {
            return true;
        }
        if (status != 1) {
            return false;
        }
        for (PackageInstaller.SessionInfo session
                : context.getPackageManager().getPackageInstaller().getAllSessions()) {
            if (GMS_PACKAGE.equals(session.getAppPackageName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isUserRecoverableError(int errorCode) {
        return errorCode == 1 || errorCode == 2 || errorCode == 3 || errorCode == 9;
    }

    public static String getErrorString(int errorCode) {
        switch (errorCode) {
            case 0: return "SUCCESS";
            case 1: return "SERVICE_MISSING";
            case 2: return "SERVICE_VERSION_UPDATE_REQUIRED";
            case 3: return "SERVICE_DISABLED";
            case 4: return "SIGN_IN_REQUIRED";
            case 5: return "INVALID_ACCOUNT";
            case 6: return "RESOLUTION_REQUIRED";
            case 7: return "NETWORK_ERROR";
            case 8: return "INTERNAL_ERROR";
            case 9: return "SERVICE_INVALID";
            case 10: return "DEVELOPER_ERROR";
            case 11: return "LICENSE_CHECK_FAILED";
            case 13: return "CANCELED";
            case 14: return "TIMEOUT";
            case 15: return "INTERRUPTED";
            case 16: return "API_UNAVAILABLE";
            case 17: return "SIGN_IN_FAILED";
            case 18: return "SERVICE_UPDATING";
            case 19: return "SERVICE_MISSING_PERMISSION";
            case 20: return "RESTRICTED_PROFILE";
            default: return "UNKNOWN_ERROR_CODE(" + errorCode + ")";
        }
    }
}
