// Stand-in for com.google.android.gms.common.internal.GmsClient (play-services-basement, not
// available here): a BaseGmsClient that is an Api.Client.
package com.google.android.gms.common.internal;

import android.content.Context;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.Api;

public abstract class GmsClient<T extends IInterface> extends BaseGmsClient<T> implements Api.Client {
    protected GmsClient(Context context, Looper looper, int serviceId, ClientSettings settings,
            com.google.android.gms.common.api.internal.ConnectionCallbacks connectionCallbacks,
            com.google.android.gms.common.api.internal.OnConnectionFailedListener failedListener) {
        // Drops settings and both callbacks, which the library's GmsClient keeps for scopes and
        // connection events.
        super(context, looper, serviceId);
    }
}
