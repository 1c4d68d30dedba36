// Stand-in for com.google.android.gms.common.internal.TelemetryLoggingClient (play-services-base,
// not available here).
package com.google.android.gms.common.internal;

import com.google.android.gms.tasks.Task;

public interface TelemetryLoggingClient {
    Task<Void> log(TelemetryData data);
}
