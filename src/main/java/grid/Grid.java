/*
 * Fixed-size generic grid over an Object array, with a cast on each read and with equality and
 * hashing over the stored elements.
 */
package grid;

import java.util.Arrays;

/**
 * Plain two-dimensional array. The first index runs over the rows, the second over the columns.
 */
public class Grid<T> {
    private final Object[][] items;

    private final int rowCount;

    private final int columnCount;

    public Grid(int rowCount, int columnCount) {
        this.rowCount = rowCount;
        this.columnCount = columnCount;
        this.items = new Object[rowCount][columnCount];
    }

    /**
     * The first argument selects the row and the second the column, despite the x and y names;
     * indices outside the counts throw ArrayIndexOutOfBoundsException.
     */
    @SuppressWarnings("unchecked")
    public T get(int x, int y) {
        return (T) items[x][y];
    }

    public void set(int x, int y, T item) {
        items[x][y] = item;
    }

    public int getRowCount() {
        return rowCount;
    }

    public int getColumnCount() {
        return columnCount;
    }

    @Override
    public boolean equals(Object obj) {
        // The element type is not checked, so two empty grids of the same size are equal whatever
        // T is; hashCode uses the matching deep hash, so equal grids hash alike.
        return obj instanceof Grid && Arrays.deepEquals(items, ((Grid<?>) obj).items);
    }

    @Override
    public int hashCode() {
        return Arrays.deepHashCode(items);
    }
}
