/*
 * Robolectric tests of TelemetryClient.log against a binder registered with the shadow
 * application. FakeService checks the interface token, accepts only transaction code 1, and
 * records the TelemetryData it reads and the transaction flags. With a recent enough Play services
 * version installed and the service bound, the returned task succeeds and the data arrives through
 * a one-way call. With an old version the task completes but fails.
 */
package app.telemetry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import app.ipc.ParcelHelper;

import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.tasks.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.common.internal.TelemetryLoggingOptions;

@RunWith(RobolectricTestRunner.class)
public class TelemetryClientTest {
    private final Application context = RuntimeEnvironment.getApplication();

    /** Remote telemetry service: keeps the data of each one-way transaction 1. */
    private static final class FakeService extends Binder {
        TelemetryData received;
        int flags;

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            // enforceInterface throws when the token is not this descriptor, so a call written for
            // another interface fails.
            data.enforceInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
            if (code != 1) {
                // Returning false reports the transaction code as unknown.
                return false;
            }
            this.flags = flags;
            received = ParcelHelper.readParcelable(data, TelemetryData.CREATOR);
            return true;
        }
    }

    private void installPlayServices(int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.google.android.gms";
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.enabled = true;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    @Test
    public void logSendsDataToBoundTelemetryService() {
        installPlayServices(203390000);
        FakeService service = new FakeService();
        // Binding to this component name now hands the client this binder.
        shadowOf(context).setComponentNameAndServiceForBindService(
                new ComponentName("com.google.android.gms", "TelemetryService"), service);
        Task<Void> task = new TelemetryClient(context, new TelemetryLoggingOptions("games")).log(new TelemetryData(5));
        // Idling the main looper runs the queued bind and send before the task is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(task.isSuccessful());
        assertEquals(5, service.received.getConfigVersion());
        // FLAG_ONEWAY means the client sends without waiting for a reply.
        assertEquals(IBinder.FLAG_ONEWAY, service.flags);
    }

    @Test
    public void logFailsWhenPlayServicesIsTooOld() {
        // This version is too old, so log fails even though the client is built the same way apart
        // from the options.
        installPlayServices(12451000);
        Task<Void> task = new TelemetryClient(context, new TelemetryLoggingOptions(null)).log(new TelemetryData(5));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(task.isComplete());
        assertFalse(task.isSuccessful());
    }
}
