// Stand-in for com.google.android.gms.tasks.TaskCompletionSource (play-services-tasks, not
// available here): a = getTask, b = setException, c = setResult.
package m3;

public class i_2<T> {
    private final h_2<T> task = new h_2<>();

    public h_2<T> a() {
        return task;
    }

    public void b(Exception exception) {
        synchronized (task) {
            if (task.complete) {
                throw new IllegalStateException("Task is already complete");
            }
            task.exception = exception;
            task.complete = true;
        }
    }

    public void c(T result) {
        synchronized (task) {
            if (task.complete) {
                throw new IllegalStateException("Task is already complete");
            }
            task.result = result;
            task.complete = true;
        }
    }
}
