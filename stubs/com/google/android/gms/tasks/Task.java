// Stand-in for com.google.android.gms.tasks.Task (play-services-tasks, not available here): the
// outcome of a call, set once by its TaskCompletionSource.
package com.google.android.gms.tasks;

public class Task<T> {
    boolean complete;
    T result;
    Exception exception;

    public synchronized boolean isComplete() {
        return complete;
    }

    /**
     * No cancelled state exists here; the real Task also reports a cancelled task as unsuccessful.
     */
    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }
}
