// Stand-in for com.google.android.gms.common.api.internal.TaskApiCall and its Builder
// (play-services-base, not available here).
package com.google.android.gms.common.api.internal;

import android.os.RemoteException;

import app.services.Feature;

public final class TaskApiCall {
    private final RemoteCall call;
    /**
     * Unlike the library's TaskApiCall, whose getters hand the features and the auto-resolve flag
     * to the code that runs the call, this stub stores both fields and never reads them.
     */
    private final Feature[] features;
    private final boolean autoResolveMissingFeatures;

    private TaskApiCall(RemoteCall call, Feature[] features, boolean autoResolveMissingFeatures) {
        this.call = call;
        this.features = features;
        this.autoResolveMissingFeatures = autoResolveMissingFeatures;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Runs the remote call on the connected client, completing the task through completion. */
    public void doExecute(Object client, Object completion) throws RemoteException {
        call.accept(client, completion);
    }

    public static final class Builder {
        private RemoteCall call;
        private Feature[] features;
        private boolean autoResolveMissingFeatures = true;

        public Builder setFeatures(Feature... features) {
            this.features = features;
            return this;
        }

        public Builder setAutoResolveMissingFeatures(boolean autoResolveMissingFeatures) {
            this.autoResolveMissingFeatures = autoResolveMissingFeatures;
            return this;
        }

        public Builder run(RemoteCall call) {
            this.call = call;
            return this;
        }

        public TaskApiCall build() {
            if (call == null) {
                throw new IllegalArgumentException("execute parameter required");
            }
            return new TaskApiCall(call, features, autoResolveMissingFeatures);
        }
    }
}
