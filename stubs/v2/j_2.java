// Stand-in for com.google.android.gms.common.internal.TelemetryLoggingClient (play-services-base,
// not available here): b = log.
package v2;

import com.google.android.gms.common.internal.i_2;
import com.google.android.gms.tasks.Task;

public interface j_2 {
    Task<Void> b(i_2 data);
}
