// Stand-in for com.google.android.gms.common.internal.GmsClient (play-services-basement, not
// available here): a BaseGmsClient that is an Api.Client.
package com.google.android.gms.common.internal;

import android.content.Context;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.Api;

public abstract class e_2<T extends IInterface> extends b_2<T> implements Api.Client {
    protected e_2(Context context, Looper looper, int serviceId, c_2 settings,
            com.google.android.gms.common.api.internal.d_2 connectionCallbacks,
            com.google.android.gms.common.api.internal.j_2 failedListener) {
        super(context, looper, serviceId);
    }
}
