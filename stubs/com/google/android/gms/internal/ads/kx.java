// Stand-in for the Google Mobile Ads SDK's internal binder stub of lx (not available here):
// j5 = asInterface.
package com.google.android.gms.internal.ads;

import android.os.IBinder;
import android.os.IInterface;

import app.ipc.BinderStub;
import app.remote.RemoteBase;

public abstract class kx extends BinderStub implements lx {
    static final String DESCRIPTOR = "com.google.android.gms.ads.internal.client.IAppEventListener";

    protected kx() {
        super(DESCRIPTOR);
    }

    public static lx j5(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        return local instanceof lx ? (lx) local : new Proxy(binder);
    }

    static final class Proxy extends RemoteBase implements lx {
        Proxy(IBinder binder) {
            super(binder, DESCRIPTOR);
        }
    }
}
