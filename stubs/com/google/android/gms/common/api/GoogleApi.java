// Stand-in for com.google.android.gms.common.api.GoogleApi (play-services-base, not available
// here): builds the API's client, connects it on the first call and runs each call on it once
// connected.
package com.google.android.gms.common.api;

import android.content.Context;

import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.List;

public class GoogleApi<O> {
    private final Context context;
    private final Api<O> api;
    private final O options;
    private BaseGmsClient<?> client;
    private final List<Runnable> pending = new ArrayList<>();

    /**
     * Settings are ignored, so the library's looper and API exception mapper options have no
     * effect here.
     */
    protected GoogleApi(Context context, Api<O> api, O options, GoogleApi.Settings settings) {
        this.context = context;
        this.api = api;
        this.options = options;
    }

    protected final <R> Task<R> doWrite(final TaskApiCall call) {
        final TaskCompletionSource<R> completion = new TaskCompletionSource<>();
        if (client == null) {
            client = (BaseGmsClient<?>) api.builder.buildClient(context, context.getMainLooper(), new ClientSettings(), options, null, null);
        }
        pending.add(new Runnable() {
            @Override
            public void run() {
                try {
                    call.doExecute(client, completion);
                } catch (Exception e) {
                    completion.setException(e);
                }
            }
        });
        if (client.isConnected()) {
            runPending();
        } else if (!client.connect(new Runnable() {
                @Override
                public void run() {
                    runPending();
                }
            })) {
            pending.clear();
            // Fails with IllegalStateException, where the library fails the task with an
            // ApiException.
            completion.setException(new IllegalStateException("Google Play services is not available"));
        }
        return completion.getTask();
    }

    private void runPending() {
        List<Runnable> calls = new ArrayList<>(pending);
        pending.clear();
        for (Runnable call : calls) {
            call.run();
        }
    }

    public static final class Settings {
        public static final Settings DEFAULT_SETTINGS = new Settings();
    }
}
