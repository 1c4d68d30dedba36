// Stand-in for com.google.android.gms.common.internal.BaseGmsClient (play-services-basement, not
// available here): binds the Google Play services service named by E() and keeps its interface.
// C = getService, s = createServiceInterface, v = getApiFeatures, z = getGetServiceRequestExtraArgs,
// D = getServiceDescriptor, E = getStartServiceAction, H = getUseDynamicLookup, i = getMinApkVersion.
package com.google.android.gms.common.internal;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import app.services.Feature;
import app.services.PlayServicesUtils;

public abstract class b_2<T extends IInterface> {
    private final Context context;
    private final Looper looper;
    private final int serviceId;
    private T service;

    protected b_2(Context context, Looper looper, int serviceId) {
        this.context = context;
        this.looper = looper;
        this.serviceId = serviceId;
    }

    protected abstract T s(IBinder binder);

    public abstract Feature[] v();

    protected abstract Bundle z();

    protected abstract String D();

    protected abstract String E();

    protected abstract boolean H();

    public abstract int i();

    public synchronized boolean isConnected() {
        return service != null;
    }

    /**
     * Binds the service when Google Play services is recent enough; onConnected runs once the
     * service interface is there. Returns false when the service cannot be bound.
     */
    public boolean connect(final Runnable onConnected) {
        if (PlayServicesUtils.checkAvailability(context, i()) != 0) {
            return false;
        }
        Intent intent = new Intent(E()).setPackage("com.google.android.gms").putExtras(z());
        return context.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                synchronized (b_2.this) {
                    service = s(binder);
                }
                if (service != null) {
                    onConnected.run();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                synchronized (b_2.this) {
                    service = null;
                }
            }
        }, Context.BIND_AUTO_CREATE);
    }

    public synchronized T C() {
        if (service == null) {
            throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
        }
        return service;
    }
}
