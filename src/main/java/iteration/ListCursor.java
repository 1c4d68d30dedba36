/*
 * Positional cursor over a List; index starts at 0, so iteration works even without first().
 */
package iteration;

import java.util.List;

/**
 * Live, index-based view over a list. Nothing is copied: changes to the list are seen by the
 * cursor.
 */
public class ListCursor<T> implements Cursor<T> {
    private final List<T> list;

    private int index;

    public ListCursor(List<T> list) {
        this.list = list;
    }

    @Override
    public void first() {
        this.index = 0;
    }

    @Override
    public void next() {
        this.index++;
    }

    @Override
    public boolean isDone() {
        return this.index >= this.list.size();
    }

    @Override
    public T current() {
        // Past the end this throws from List.get, so check isDone first; removals during iteration
        // shift later elements under the index.
        return this.list.get(this.index);
    }
}
