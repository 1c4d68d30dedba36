/*
 * Singleton front end for checking Google Play services availability and for building intents that
 * let the user resolve a failed check. Most checks delegate to PlayServicesUtils.
 * getErrorResolutionIntent picks an intent by error code, and the pending-intent methods wrap its
 * result for later launch, returning null whenever it does.
 */
package app.services;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

import com.google.android.gms.common.util.DeviceProperties;
import util.IntentFactory;
import com.google.android.gms.common.wrappers.Wrappers;

public class PlayServicesAvailability {
  public static final int clientVersion = PlayServicesUtils.clientVersion;
  private static final PlayServicesAvailability instance = new PlayServicesAvailability();

  PlayServicesAvailability() {}

  @RecentlyNonNull
  public static PlayServicesAvailability getInstance() {
    return instance;
  }

  public int isGooglePlayServicesAvailable(@RecentlyNonNull Context context) {
    return PlayServicesUtils.isGooglePlayServicesAvailable(context);
  }

  @RecentlyNullable
  public Intent getErrorResolutionIntent(Context context, int errorCode, String detail) {
    // Codes 1 and 2 lead to a store page, or to a wearable-specific intent on wearables. Code 3
    // leads to the package details screen, and any other code returns null.
    switch (errorCode) {
      case 1:
      case 2:
        if (context != null && DeviceProperties.isWearable(context)) {
          return IntentFactory.createWearableIntent();
        }
        // Builds the dash-separated tag "gcore_<clientVersion>-<detail>-<package>-<versionCode>".
        // A missing detail, a null context or an unknown package leaves that slot empty. For
        // example, detail "x" with package "p" at version 7 gives "gcore_<clientVersion>-x-p-7".
        StringBuilder uriBuilder = new StringBuilder();
        uriBuilder.append("gcore_");
        uriBuilder.append(clientVersion);
        uriBuilder.append("-");
        if (!TextUtils.isEmpty(detail)) {
          uriBuilder.append(detail);
        }
        uriBuilder.append("-");
        if (context != null) {
          uriBuilder.append(context.getPackageName());
        }
        uriBuilder.append("-");
        if (context != null) {
          try {
            uriBuilder.append(
                Wrappers.packageManager(context)
                    .getPackageInfo(context.getPackageName(), 0)
                    .versionCode);
          } catch (PackageManager.NameNotFoundException ignored) {
            /* the version code is left out */
          }
        }
        return IntentFactory.createStoreIntent(
                "com.google.android.gms", uriBuilder.toString());
      case 3:
        return IntentFactory.createDetailsIntent("com.google.android.gms");
      default:
        return null;
    }
  }

  @RecentlyNullable
  public PendingIntent getErrorPendingIntent(
      @RecentlyNonNull Context context, int errorCode, int requestCode) {
    return getErrorPendingIntentForAction(context, errorCode, requestCode, null);
  }

  @RecentlyNullable
  public PendingIntent getErrorPendingIntentForAction(
      @RecentlyNonNull Context context, int errorCode, int requestCode, String action) {
    // The action string becomes the detail part of the store tag.
    Intent intent = getErrorResolutionIntent(context, errorCode, action);
    return intent == null
        ? null
        : PendingIntent.getActivity(context, requestCode, intent, 134217728);
  }

  public String getErrorString(int errorCode) {
    return PlayServicesUtils.getErrorString(errorCode);
  }

  public int getAvailability(@RecentlyNonNull Context context) {
    // Uses clientVersion as the minimum version.
    return getAvailabilityForVersion(context, clientVersion);
  }

  public int getAvailabilityForVersion(
      @RecentlyNonNull Context context, int minimumClientVersion) {
    int returnCode = PlayServicesUtils.checkAvailability(context, minimumClientVersion);
    // When PlayServicesUtils.shouldReplaceStatus says so, the raw result is replaced by 18.
    // Otherwise the result of the check against the minimum version is returned as is.
    return PlayServicesUtils.shouldReplaceStatus(context, returnCode) ? 18 : returnCode;
  }

  public boolean isUserRecoverableError(int errorCode) {
    return PlayServicesUtils.isUserRecoverableError(errorCode);
  }
}
