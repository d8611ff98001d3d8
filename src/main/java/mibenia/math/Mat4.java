package mibenia.math;

/**
 * A 4x4 matrix with public fields that can be written directly; mRC is the value at row R,
 * column C. A new Mat4 is the identity.
 */
public class Mat4 {
	/**
	 * Only the diagonal fields start at 1; all others default to 0, which gives the identity.
	 */
	public float m00 = 1, m01, m02, m03;
	public float m10, m11 = 1, m12, m13;
	public float m20, m21, m22 = 1, m23;
	public float m30, m31, m32, m33 = 1;
}
