// Stand-in for com.google.android.gms.tasks.Task (play-services-tasks, not available here): the
// outcome of a call, set once by its i_2.
package m3;

public class h_2<T> {
    boolean complete;
    T result;
    Exception exception;

    public synchronized boolean isComplete() {
        return complete;
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }
}
