// Stand-in for com.google.android.gms.common.api.Result (play-services-basement, not available
// here).
package app.services;

import com.google.android.gms.common.api.Status;

public interface Result {
    Status getStatus();
}
