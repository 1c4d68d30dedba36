/*
 * Restartable protocol: first() rewinds, and both cursors here support that.
 */
package iteration;

/**
 * Iteration protocol used across the project: first(), then current() until isDone(), moving on
 * with next().
 */
public interface Cursor<T> {
    void first();

    void next();

    boolean isDone();

    T current();
}
