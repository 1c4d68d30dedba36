/*
 * Robolectric tests of PlayServicesAvailability and its helpers against a shadowed package
 * manager. installPlayServices registers package info with a chosen version code and enabled flag,
 * so each availability check sees the current install state: missing, being installed, current,
 * too old or disabled. Other tests check which intent each error code resolves to, that both error
 * dialog fragments show their dialog and pass cancel on, that Feature survives a parcel round trip
 * and compares by name and version, and ResourceUtils lookups against the framework's own
 * resources.
 */
package app.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.os.Looper;
import android.os.Parcel;
import android.provider.Settings;

import fragment.SupportFragmentManager;
import resources.ResourceUtils;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayServicesTest {
  private final Context context = RuntimeEnvironment.getApplication();
  /**
   * A singleton, while the Robolectric application and its package manager are new for each test.
   */
  private final PlayServicesAvailability availability = PlayServicesAvailability.getInstance();

  private void installPlayServices(int versionCode, boolean enabled) {
    PackageInfo info = new PackageInfo();
    info.packageName = "com.google.android.gms";
    info.versionCode = versionCode;
    info.applicationInfo = new ApplicationInfo();
    info.applicationInfo.packageName = info.packageName;
    info.applicationInfo.enabled = enabled;
    // Installing the same package again replaces the earlier info; the disabled case at the end of
    // the first test depends on that.
    shadowOf(context.getPackageManager()).installPackage(info);
  }

  @Test
  public void availabilityFollowsInstalledPlayServices() throws Exception {
    // With nothing installed, the plain check and getAvailability both give code 1.
    assertEquals(1, availability.isGooglePlayServicesAvailable(context));
    assertEquals(1, availability.getAvailability(context));
    // A missing package that an installer session is writing counts as updating.
    context.getPackageManager().getPackageInstaller().createSession(
        new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL) {{
          // The double-brace block is an anonymous SessionParams subclass whose initializer names
          // the package the session installs.
          setAppPackageName("com.google.android.gms");
        }});
    assertEquals(18, availability.getAvailability(context));
    // The version installed here is exactly the client version, which gives 0.
    installPlayServices(PlayServicesAvailability.clientVersion, true);
    assertEquals(0, availability.getAvailability(context));
    // Asking for a version 1000 above the installed one gives code 2.
    assertEquals(2, availability.getAvailabilityForVersion(context, PlayServicesAvailability.clientVersion + 1000));
    installPlayServices(PlayServicesAvailability.clientVersion, false);
    // Installed but disabled gives 3, the code getErrorString names below.
    assertEquals(3, availability.getAvailability(context));
  }

  @Test
  public void errorResolutionIntentsByCode() {
    // Code 2 leads to an intent for the store package; its data carries gcore_, the client
    // version, the detail tag and the caller's package name.
    Intent update = availability.getErrorResolutionIntent(context, 2, "detail");
    assertEquals("com.android.vending", update.getPackage());
    assertTrue(update.getDataString(), update.getDataString().contains(
        "gcore_" + PlayServicesAvailability.clientVersion + "-detail-" + context.getPackageName() + "-"));
    assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
        availability.getErrorResolutionIntent(context, 3, null).getAction());
    // Code 9 has no resolution, and its pending intent is null as well.
    assertNull(availability.getErrorResolutionIntent(context, 9, null));
    assertNotNull(availability.getErrorPendingIntent(context, 1, 42));
    assertNull(availability.getErrorPendingIntent(context, 9, 42));
    // Once the device reports the watch feature, code 1 resolves to the wearable app's package
    // instead.
    shadowOf(context.getPackageManager()).setSystemFeature("android.hardware.type.watch", true);
    assertEquals("com.google.android.wearable.app",
        availability.getErrorResolutionIntent(context, 1, null).getPackage());
    assertEquals("SERVICE_DISABLED", availability.getErrorString(3));
    // Code 2 can be recovered by the user and code 8 cannot.
    assertTrue(availability.isUserRecoverableError(2));
    assertFalse(availability.isUserRecoverableError(8));
  }

  @Test
  public void errorDialogFragmentsShowDialogAndPassOnCancel() {
    // setup takes the activity through create, start and resume, so fragments can be shown.
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    AtomicInteger cancels = new AtomicInteger();
    Dialog dialog = new AlertDialog.Builder(activity).create();
    ErrorDialogFragment.newInstance(dialog, d -> cancels.incrementAndGet())
        .show(activity.getFragmentManager(), "error");
    // Committing the transaction and then idling the main looper runs the fragment's start, which
    // shows the dialog.
    activity.getFragmentManager().executePendingTransactions();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(dialog.isShowing());
    dialog.cancel();
    shadowOf(Looper.getMainLooper()).idle();
    // Cancelling the dialog reaches the listener exactly once.
    assertEquals(1, cancels.get());

    Dialog support = new AlertDialog.Builder(activity).create();
    SupportErrorDialogFragment.newInstance(support, d -> cancels.incrementAndGet())
        .show(new SupportFragmentManager(activity.getFragmentManager()), "support");
    activity.getFragmentManager().executePendingTransactions();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(support.isShowing());
    support.cancel();
    shadowOf(Looper.getMainLooper()).idle();
    // The counter is shared, so 2 means the second fragment passed its cancel on once as well.
    assertEquals(2, cancels.get());
  }

  @Test(expected = NullPointerException.class)
  public void errorDialogFragmentRefusesNullDialog() {
    ErrorDialogFragment.newInstance(null, null);
  }

  @Test
  public void featureSurvivesParcelAndComparesByNameAndVersion() {
    // Arguments are the name, a legacy version of 3 and a version of 7; the version wins.
    Feature feature = new Feature("maps", 3, 7L);
    Parcel parcel = Parcel.obtain();
    feature.writeToParcel(parcel, 0);
    // The position is rewound so the reader starts at the first written byte.
    parcel.setDataPosition(0);
    Feature read = Feature.CREATOR.createFromParcel(parcel);
    parcel.recycle();
    assertEquals(feature, read);
    assertEquals(feature.hashCode(), read.hashCode());
    assertEquals("maps", read.getName());
    assertEquals(7L, read.getVersion());
    // version -1 falls back to the legacy version.
    assertEquals(5L, new Feature("maps", 5, -1L).getVersion());
    // The two-argument form equals the three-argument form whose version falls back to the legacy
    // one.
    assertEquals(new Feature("maps", 5L), new Feature("maps", 5, -1L));
    assertNotEquals(new Feature("maps", 5L), new Feature("maps", 6L));
    assertEquals("Feature{name=maps, version=7}", feature.toString());
  }

  @Test
  public void resourceUtilsLookUpPackageAndStrings() {
    assertEquals(context.getPackageName(), ResourceUtils.getResourcePackageName(context));
    // "ok" in the android package resolves to "OK", and an unknown name gives null instead of
    // throwing.
    assertEquals("OK", ResourceUtils.getStringResource("ok", context.getResources(), "android"));
    assertNull(ResourceUtils.getStringResource("no_such_string_here", context.getResources(), "android"));
  }
}
