// Stand-in for com.google.android.gms.tasks.TaskCompletionSource (play-services-tasks, not
// available here).
package com.google.android.gms.tasks;

public class TaskCompletionSource<T> {
    private final Task<T> task = new Task<>();

    public Task<T> getTask() {
        return task;
    }

    /**
     * A null exception is accepted and then reads as success; the real class throws
     * NullPointerException on null.
     */
    public void setException(Exception exception) {
        synchronized (task) {
            if (task.complete) {
                throw new IllegalStateException("Task is already complete");
            }
            task.exception = exception;
            task.complete = true;
        }
    }

    public void setResult(T result) {
        synchronized (task) {
            if (task.complete) {
                throw new IllegalStateException("Task is already complete");
            }
            task.result = result;
            task.complete = true;
        }
    }
}
