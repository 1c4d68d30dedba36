/*
 * Holds a ray as a start point plus a second vector that the two-argument constructor normalizes
 * to unit length, with equality, hashing and a text form based on both vectors.
 */
package app.geometry;

import java.io.Serializable;

import com.badlogic.gdx.math.Vector3;

public class Ray implements Serializable {

    public final Vector3 start = new Vector3();
    public final Vector3 end = new Vector3();

    private final static Vector3 tmp = new Vector3();

    public Ray() {
    }

    public Ray(Vector3 start, Vector3 end) {
        this.start.set(start);
        // The second vector is stored normalized, so rays with the same start and ends (2,0,0) and
        // (5,0,0) both hold (1,0,0) and compare equal.
        this.end.set(end).nor();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        // The exact class check means an instance of a subclass never equals a Ray.
        if (obj == null || obj.getClass() != Ray.class)
            return false;

        Ray object = (Ray) obj;

        return end.equals( object.end) && start.equals( object.start);
    }

    @Override
    public int hashCode() {
        return (end.hashCode() + 73)*73 + start.hashCode();
    }

    @Override
    public String toString() {
        return "ray [" + start + ":" + end + "]";
    }

}
