/*
 * Mutable 2D vector whose operations change it in place rather than return new vectors, plus
 * helpers for the four-value Direction enum. Its boolean-axis methods match Rectangle's, so code
 * can pick a component by axis. Two static counters record constructions across all instances.
 */
package geometry;

/**
 * A vector in two dimensional space.
 */
public class Vector2 {
    /**
     * Each constructor increments both counters; nothing in this class decrements either.
     */
    public static int instanceCount = 0;
    public static int liveCount = 0;

    /**
     * Right and Down are the positive directions, matching a y axis that grows downward.
     */
    public enum Direction { Left, Right, Up, Down };

    private double xComponent = 0;
    private double yComponent = 0;

    public Vector2(double x, double y) {
        instanceCount++;
        liveCount++;
        xComponent = x;
        yComponent = y;
    }

    public Vector2() {
        instanceCount++;
        liveCount++;
        xComponent = 0;
        yComponent = 0;
    }

    public Vector2(Vector2 v) {
        instanceCount++;
        liveCount++;
        xComponent = v.xComponent;
        yComponent = v.yComponent;
    }

    /**
     * Reads, offsets and writes back one component; true selects x.
     */
    public void addToAxis(double offset, boolean isHorizontal) {
        setComponent(getComponent(isHorizontal) + offset, isHorizontal);
    }

    public double length () {
        return Math.sqrt(xComponent * xComponent + yComponent * yComponent);
    }

    public double getComponent(boolean isHorizontal) {
        if (isHorizontal) {
            return getXComponent();
        } else {
            return getYComponent();
        }
    }

    public double getXComponent() {
        return xComponent;
    }

    public double getYComponent() {
        return yComponent;
    }

    public void translate(double dx, double dy) {
        xComponent += dx;
        yComponent += dy;
    }

    public void add(Vector2 v) {
        xComponent += v.getXComponent();
        yComponent += v.getYComponent();
    }

    public void scale(double factor) {
        xComponent *= factor;
        yComponent *= factor;
    }

    public void scaleByAxes(double sx, double sy) {
        xComponent *= sx;
        yComponent *= sy;
    }

    /**
     * Divides both components by the length, so (3, 4) becomes (0.6, 0.8). A length under 1e-7
     * would make the division unstable or divide by zero, so such vectors become (1, 0) instead.
     */
    public void normalize() {
        double currentL = length();
        final double expectedL = 1;
        final double epsilon = 1e-7;
        if (currentL < epsilon) {
            xComponent = expectedL;
            yComponent = 0;
        } else {
            xComponent /= currentL;
            yComponent /= currentL;
        }
    }

    public void set(double x, double y) {
        xComponent = x;
        yComponent =  y;
    }

    public void setComponent(double value, boolean isHorizontal) {
        if (isHorizontal) {
            setXComponent(value);
        } else {
            setYComponent(value);
        }
    }

    public void setXComponent(double xComponent) {
        this.xComponent = xComponent;
    }

    public void setYComponent(double yComponent) {
        this.yComponent = yComponent;
    }

    public void subtractComponents(double dx, double dy) {
        xComponent -= dx;
        yComponent -= dy;
    }

    public void subtract(Vector2 v) {
        xComponent -= v.getXComponent();
        yComponent -= v.getYComponent();
    }

    /**
     * The default branch covers Right. A null value throws NullPointerException when the switch
     * reads it.
     */
    public static Direction opposite(Direction value) {
        switch (value) {
            case Down:
                return Direction.Up;
            case Up:
                return Direction.Down;
            case Left:
                return Direction.Right;
            default:
                return Direction.Left;
        }
    }

    public static boolean isHorizontal(Direction value) {
        return value == Direction.Right || value == Direction.Left;
    }

    /**
     * True for Right and Down, the directions in which coordinates increase.
     */
    public static boolean isPositive(Direction value) {
        return value == Direction.Right || value == Direction.Down;
    }

    /**
     * Two decimal places per component, for example [1.50, -2.00].
     */
    public String toString() {
        return String.format("[%.2f, %.2f]", getXComponent(), getYComponent());
    }
}
