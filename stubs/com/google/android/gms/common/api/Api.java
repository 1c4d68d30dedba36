// Stand-in for com.google.android.gms.common.api.Api (play-services-base, not available here).
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Looper;

public final class Api<O> {
    private final String name;
    final AbstractClientBuilder<?, O> builder;

    /**
     * Ignores key and checks nothing, while the library's Api rejects a null builder or key.
     */
    public <C extends Client> Api(String name, AbstractClientBuilder<C, O> builder, ClientKey<C> key) {
        this.name = name;
        this.builder = builder;
    }

    public abstract static class AbstractClientBuilder<C extends Client, O> {
        public abstract C buildClient(Context context, Looper looper, com.google.android.gms.common.internal.ClientSettings settings,
                O options, com.google.android.gms.common.api.internal.ConnectionCallbacks connectionCallbacks,
                com.google.android.gms.common.api.internal.OnConnectionFailedListener failedListener);
    }

    public interface Client {
    }

    public static final class ClientKey<C extends Client> {
    }
}
