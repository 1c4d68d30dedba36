// Stand-in for the Google Mobile Ads SDK's internal binder stub of m50 (not available here):
// j5 = asInterface.
package com.google.android.gms.internal.ads;

import android.os.IBinder;
import android.os.IInterface;

import app.ipc.BinderStub;
import app.remote.RemoteBase;

public abstract class l50 extends BinderStub implements m50 {
    static final String DESCRIPTOR = "com.google.android.gms.ads.internal.formats.client.IShouldDelayBannerRenderingListener";

    protected l50() {
        super(DESCRIPTOR);
    }

    public static m50 j5(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        return local instanceof m50 ? (m50) local : new Proxy(binder);
    }

    static final class Proxy extends RemoteBase implements m50 {
        Proxy(IBinder binder) {
            super(binder, DESCRIPTOR);
        }
    }
}
