// Stand-in for the intent helpers of com.google.android.gms.common (play-services-basement, not
// available here): the intents that lead the user to install, update or enable Google Play
// services.
package util;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public final class IntentFactory {
    private IntentFactory() {}

    public static Intent createWearableIntent() {
        return new Intent("com.google.android.clockwork.home.UPDATE_ANDROID_WEAR_ACTION")
                .setPackage("com.google.android.wearable.app");
    }

    public static Intent createStoreIntent(String packageName, String referrer) {
        Uri.Builder uri = Uri.parse("market://details").buildUpon().appendQueryParameter("id", packageName);
        if (referrer != null && !referrer.isEmpty()) {
            uri.appendQueryParameter("pcampaignid", referrer);
        }
        return new Intent(Intent.ACTION_VIEW)
                .setData(uri.build())
                .setPackage("com.android.vending")
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
    }

    public static Intent createDetailsIntent(String packageName) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri.fromParts("package", packageName, null));
    }
}
