/*
 * Cursor that yields its one item once, then reports done until first() rewinds it.
 */
package iteration;

/**
 * Cursor over exactly one element.
 */
public class SingleCursor<T> implements Cursor<T> {
    private final T item;

    private boolean done;

    public SingleCursor(T item) {
        this.item = item;
    }

    @Override
    public void first() {
        this.done = false;
    }

    @Override
    public void next() {
        this.done = true;
    }

    @Override
    public boolean isDone() {
        return this.done;
    }

    @Override
    public T current() {
        // Returns the item even after isDone is true; a null item is yielded once as null.
        return this.item;
    }
}
