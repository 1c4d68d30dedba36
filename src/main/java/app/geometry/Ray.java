package app.geometry;

import java.io.Serializable;

import math.j_2;

/**
 * Equality and hashing use only start and end; the static tmp takes part in neither.
 */
public class Ray implements Serializable {

    public final j_2 start = new j_2();
    public final j_2 end = new j_2();

    private final static j_2 tmp = new j_2();

    public Ray() {
    }

    public Ray(j_2 start, j_2 end) {
        this.start.l(start);
        this.end.l(end).h();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        // Exact class match, so a subclass instance never equals a Ray even with equal points.
        if (obj == null || obj.getClass() != Ray.class)
            return false;

        Ray object = (Ray) obj;

        return end.equals( object.end) && start.equals( object.start);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields that equals compares, so equal rays always hash alike.
        return (end.hashCode() + 73)*73 + start.hashCode();
    }

    @Override
    public String toString() {
        return "ray [" + start + ":" + end + "]";
    }

}
