// Stand-in for com.google.android.gms.common.internal.BaseGmsClient (play-services-basement, not
// available here): binds the Google Play services service named by getStartServiceAction() and
// keeps its interface.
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

public abstract class BaseGmsClient<T extends IInterface> {
    private final Context context;
    private final Looper looper;
    private final int serviceId;
    private T service;

    protected BaseGmsClient(Context context, Looper looper, int serviceId) {
        this.context = context;
        this.looper = looper;
        this.serviceId = serviceId;
    }

    protected abstract T createServiceInterface(IBinder binder);

    public abstract Feature[] getApiFeatures();

    protected abstract Bundle getGetServiceRequestExtraArgs();

    protected abstract String getServiceDescriptor();

    protected abstract String getStartServiceAction();

    protected abstract boolean getUseDynamicLookup();

    public abstract int getMinApkVersion();

    public synchronized boolean isConnected() {
        return service != null;
    }

    /**
     * Binds the service when Google Play services is recent enough; onConnected runs once the
     * service interface is there. Returns false when the service cannot be bound.
     */
    public boolean connect(final Runnable onConnected) {
        if (PlayServicesUtils.checkAvailability(context, getMinApkVersion()) != 0) {
            return false;
        }
        // Binds the action's service directly with the extras on the intent, whereas the library
        // binds a broker and sends serviceId, features and these extras in a service request.
        Intent intent = new Intent(getStartServiceAction()).setPackage("com.google.android.gms")
                .putExtras(getGetServiceRequestExtraArgs());
        return context.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                synchronized (BaseGmsClient.this) {
                    // The binder is used as the service itself; the library instead builds the
                    // interface from the binder the broker returns.
                    service = createServiceInterface(binder);
                }
                if (service != null) {
                    onConnected.run();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                synchronized (BaseGmsClient.this) {
                    service = null;
                }
            }
        }, Context.BIND_AUTO_CREATE);
    }

    public synchronized T getService() {
        if (service == null) {
            throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
        }
        return service;
    }
}
