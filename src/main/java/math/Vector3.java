package math;

import com.badlogic.gdx.math.Matrix4;

import java.io.Serializable;

import com.badlogic.gdx.utils.NumberUtils;

/**
 * Mutable 3D float vector. Every operation except dot and len2 overwrites this instance and
 * returns it for chaining.
 */
public class Vector3 implements Serializable {
	public float x;
	public float y;
	public float z;

	static {
		new Vector3(1, 0, 0);
		new Vector3(0, 1, 0);
		new Vector3(0, 0, 1);
		new Vector3(0, 0, 0);
		new Matrix4();
	}

	public Vector3() {
	}

	/** Constructs a vector with the given components */
	public Vector3(float x, float y, float z) {
		set(x, y, z);
	}

	/** Adds the given vector to this component
	 * @param x The x-component of the other vector
	 * @param y The y-component of the other vector
	 * @param z The z-component of the other vector
	 * @return This vector for the purpose of chaining. */
	public Vector3 add (float x, float y, float z) {
		return set(this.x + x, this.y + y, this.z + z);
	}

	/** Adds the given vector to this vector
	 * @param vector The other vector
	 * @return This vector for chaining */
	public Vector3 add (Vector3 vector) {
		return add(vector.x, vector.y, vector.z);
	}

	/** Sets this vector to the cross product between it and the other vector.
	 * @param x The x-component of the other vector
	 * @param y The y-component of the other vector
	 * @param z The z-component of the other vector
	 * @return This vector for chaining */
	public Vector3 crs (float x, float y, float z) {
		// All three components are computed from the old values before set assigns any, so the
		// in-place cross product is correct. Example: (1,0,0) crs (0,1,0) gives (0,0,1).
		return set(this.y * z - this.z * y, this.z * x - this.x * z, this.x * y - this.y * x);
	}

	/** Sets this vector to the cross product between it and the other vector.
	 * @param vector The other vector
	 * @return This vector for chaining */
	public Vector3 crs (Vector3 vector) {
		return crs(vector.x, vector.y, vector.z);
	}

	/** @return The dot product between this vector and the given other vector */
	public float dot (Vector3 vector) {
		// Example: (1,2,3) dot (4,5,6) = 4 + 10 + 18 = 32.
		return x * vector.x + y * vector.y + z * vector.z;
	}

	@Override
	public boolean equals (Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		// The exact class is required, so an instance of a subclass never equals a Vector3.
		if (Vector3.class != obj.getClass()) return false;
		Vector3 other = (Vector3)obj;
		// Components are compared through NumberUtils.floatToIntBits, not ==, and hashCode uses the same function, so
		// equal vectors always hash equally.
		if (NumberUtils.floatToIntBits(x) != NumberUtils.floatToIntBits(other.x)) return false;
		if (NumberUtils.floatToIntBits(y) != NumberUtils.floatToIntBits(other.y)) return false;
		if (NumberUtils.floatToIntBits(z) != NumberUtils.floatToIntBits(other.z)) return false;
		return true;
	}

	/** @return The squared euclidean length */
	public float len2 () {
		// Avoids the square root. Example: (1,2,2) gives 9.
		return x * x + y * y + z * z;
	}

	/** Multiplies this vector by the given matrix
	 * @param matrix The matrix
	 * @return This vector for chaining */
	public Vector3 mul (final Matrix4 matrix) {
		// The array is read column by column, with translation in entries 12 to 14. w is taken as
		// 1 and row 3 is ignored.
		final float[] mat = matrix.val;
		return set(x * mat[0] + y * mat[4] + z * mat[8] + mat[12],
				x * mat[1] + y * mat[5] + z * mat[9] + mat[13],
				x * mat[2] + y * mat[6] + z * mat[10] + mat[14]);
	}

	/** Normalizes this vector. Does nothing if it is zero. */
	public Vector3 nor () {
		final float len2 = len2();
		// A zero vector is returned as is rather than divided by zero. A unit vector skips the
		// square root.
		if (len2 == 0f || len2 == 1f) return this;
		// Example: (3,4,0) has len2 25, so it is scaled by 0.2 to (0.6,0.8,0).
		return scl(1f / (float)Math.sqrt(len2));
	}

	@Override
	public int hashCode () {
		final int prime = 31;
		int result = 1;
		result = prime * result + NumberUtils.floatToIntBits(x);
		result = prime * result + NumberUtils.floatToIntBits(y);
		result = prime * result + NumberUtils.floatToIntBits(z);
		return result;
	}

	/** Multiplies the vector by the given {@link Matrix4}, performing a perspective division. This means that the vector is
	 * transformed by the matrix and the x,y,z components of the resulting vector are then scaled by the w component of the resulting
	 * vector. */
	public Vector3 prj (final Matrix4 mat) {
		final float[] l_mat = mat.val;
		// If the w row sums to zero, w is infinite and the result holds infinities or NaN.
		float w = 1f / (x * l_mat[3] + y * l_mat[7] + z * l_mat[11] + l_mat[15]);
		return set((x * l_mat[0] + y * l_mat[4] + z * l_mat[8] + l_mat[12]) * w,
			(x * l_mat[1] + y * l_mat[5] + z * l_mat[9] + l_mat[13]) * w,
			(x * l_mat[2] + y * l_mat[6] + z * l_mat[10] + l_mat[14]) * w);
	}

	/** Scales this vector by a scalar
	 * @return This vector for chaining */
	public Vector3 scl (float scalar) {
		return set(x * scalar, y * scalar, z * scalar);
	}

	/** Sets the components of this vector
	 * @param x The x-component
	 * @param y The y-component
	 * @param z The z-component
	 * @return This vector for chaining */
	public Vector3 set (float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
		return this;
	}

	/** Sets this vector from the given vector
	 * @param vector
	 * @return This vector for chaining */
	public Vector3 set (Vector3 vector) {
		return this.set(vector.x, vector.y, vector.z);
	}

	/** Subtracts the other vector from this vector.
	 * @param x The x-component of the other vector
	 * @param y The y-component of the other vector
	 * @param z The z-component of the other vector
	 * @return This vector for chaining */
	public Vector3 sub (float x, float y, float z) {
		return set(this.x - x, this.y - y, this.z - z);
	}

	/** Subtracts the other vector from this vector.
	 * @param a_vec The other vector
	 * @return This vector for chaining */
	public Vector3 sub (Vector3 a_vec) {
		return sub(a_vec.x, a_vec.y, a_vec.z);
	}

	@Override
	public String toString () {
		// Example output: "(1.0,2.0,3.0)".
		return "(" + x + "," + y + "," + z + ")";
	}
}
