/*
 * Axis-aligned rectangle stored as left, top, width and height. Right, bottom and center are
 * derived on each call rather than stored. Y grows downward, since bottom is top plus height. The
 * boolean-axis methods (start edge, far edge, extent) let layout code handle both axes with one
 * code path, with true meaning horizontal. Setters change fields independently, and no method
 * clamps negative sizes.
 */
package geometry;

import game.core.Settings;

public class Rectangle {
    private double left = 0;
    private double top = 0;
    private double width = 0;
    private double height = 0;

    public Rectangle() {
        this.left = 0;
        this.top = 0;
        this.width = 0;
        this.height = 0;
    }

    public Rectangle(double left, double top, double width, double height){
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public Rectangle(Rectangle rhs) {
        this.left = rhs.left;
        this.top = rhs.top;
        this.width = rhs.width;
        this.height = rhs.height;
    }

    public double getBottom() {
        return getTop() + getHeight();
    }

    /**
     * Returns right when horizontal, else bottom. Subtracting getStartEdge for the same axis gives
     * getExtent.
     */
    public double getFarEdge(boolean isHorizontal) {
        if (isHorizontal) {
            return getRight();
        } else {
            return getBottom();
        }
    }

    public double getCenterX() {
        return getLeft() + getWidth() * 0.5;
    }

    public double getCenterY() {
        return getTop() + getHeight() * 0.5;
    }

    public double getHeight() {
        return height;
    }

    public double getLeftEdge() {
        return getLeft();
    }

    public double getStartEdge(boolean isHorizontal) {
        if (isHorizontal) {
            return getLeft();
        } else {
            return getTop();
        }
    }

    public double getRight() {
        return getLeft() + getWidth();
    }

    public double getExtent(boolean isHorizontal) {
        if (isHorizontal) {
            return getWidth();
        } else {
            return getHeight();
        }
    }

    public double getArea() {
        return getWidth() * getHeight();
    }

    public double getTopEdge() {
        return getTop();
    }

    public double getWidth() {
        return width;
    }

    public double getLeft() {
        return left;
    }

    public double getTop() {
        return top;
    }

    /**
     * Edges are exclusive, so rectangles that only touch do not intersect. For this = [0, 0, 10,
     * 10] and rect2 = [10, 0, 5, 5], rect2's left of 10 is >= this right of 10, so the result is
     * false.
     */
    public boolean intersects(Rectangle rect2) {
        return !(rect2.getLeftEdge() >= getRight() ||
                rect2.getRight() <= getLeftEdge() ||
                rect2.getTopEdge() >= getBottom() ||
                rect2.getBottom() <= getTopEdge());
    }

    public void setBounds(double left, double top, double width, double height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    /**
     * Moves only the bottom edge by recomputing height from the current top. A value above top
     * yields a negative height.
     */
    public void setBottom(double value) {
        this.height = value - getTopEdge();
    }

    public void setHeight(double height) {
        this.height = height;
    }

    /**
     * Width must be computed before left changes, since getRight reads left. With left 10 and
     * width 20 (right 30), setLeftKeepRight(5) gives width 25. Swapping the two lines would leave
     * width 20 and move the right edge.
     */
    public void setLeftKeepRight(double left) {
        this.width = getRight() - left;
        this.left = left;
    }

    public void setPosition(double left, double top) {
        this.left = left;
        this.top = top;
    }

    public void setRight(double value) {
        this.width = value - getLeftEdge();
    }

    /**
     * Same ordering rule as setLeftKeepRight, on the vertical axis.
     */
    public void setTopKeepBottom(double top) {
        this.height = getBottom() - top;
        this.top = top;
    }

    /**
     * Prints each value in grid units, rounded to whole numbers: with a grid_step of 32, a left of
     * 64 prints as 2. A grid_step of 0 prints Infinity or NaN.
     */
    public String toString() {
        double gridSize = Settings.getInstance().getDouble("grid_step");
        return String.format("[%.0f, %.0f, %.0f, %.0f]", getLeft() / gridSize, getTop() / gridSize, getWidth() / gridSize, getHeight() / gridSize);
    }

    public void setWidth(double v) {
        width = v;
    }

    public void setLeft(double v) {
        left = v;
    }

    public void setTop(double v) {
        top = v;
    }

    /**
     * Writes into a caller-supplied vector instead of allocating one, so no Vector2 is constructed
     * and its counters do not change.
     */
    public void writeCenterTo(Vector2 point) {
        double x = left + width * 0.5;
        double y = top + height * 0.5;
        point.setXComponent(x);
        point.setYComponent(y);
    }

    public void writeSizeTo(Vector2 point) {
        point.setXComponent(width);
        point.setYComponent(height);
    }

    public void writeTopLeftTo(Vector2 point) {
        point.setXComponent(left);
        point.setYComponent(top);
    }
}
