// Stand-in for com.google.android.gms.common.api.internal.TaskApiCall and its Builder
// (play-services-base, not available here): a = builder(); builder d = setFeatures,
// c = setAutoResolveMissingFeatures, b = run, a = build.
package com.google.android.gms.common.api.internal;

import android.os.RemoteException;

import app.services.Feature;

public final class n_2 {
    private final l_2 call;
    private final Feature[] features;
    private final boolean autoResolveMissingFeatures;

    private n_2(l_2 call, Feature[] features, boolean autoResolveMissingFeatures) {
        this.call = call;
        this.features = features;
        this.autoResolveMissingFeatures = autoResolveMissingFeatures;
    }

    public static a_2 a() {
        return new a_2();
    }

    /** Runs the remote call on the connected client, completing the task through completion. */
    public void run(Object client, Object completion) throws RemoteException {
        call.a(client, completion);
    }

    public static final class a_2 {
        private l_2 call;
        private Feature[] features;
        private boolean autoResolveMissingFeatures = true;

        public a_2 d(Feature... features) {
            this.features = features;
            return this;
        }

        public a_2 c(boolean autoResolveMissingFeatures) {
            this.autoResolveMissingFeatures = autoResolveMissingFeatures;
            return this;
        }

        public a_2 b(l_2 call) {
            this.call = call;
            return this;
        }

        public n_2 a() {
            if (call == null) {
                throw new IllegalArgumentException("execute parameter required");
            }
            return new n_2(call, features, autoResolveMissingFeatures);
        }
    }
}
