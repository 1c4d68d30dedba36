package grid;

import java.util.Arrays;

/**
 * Plain two-dimensional array. The first index runs over the width, the second over the height.
 */
public class Grid<T> {
    private final Object[][] items;

    private final int width;

    private final int height;

    public Grid(int width, int height) {
        this.width = width;
        this.height = height;
        this.items = new Object[width][height];
    }

    @SuppressWarnings("unchecked")
    public T get(int x, int y) {
        return (T) items[x][y];
    }

    public void set(int x, int y, T item) {
        items[x][y] = item;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Grid && Arrays.deepEquals(items, ((Grid<?>) obj).items);
    }

    @Override
    public int hashCode() {
        return Arrays.deepHashCode(items);
    }
}
