/*
 * Four-component float vector that adds multiplication by a Mat4 to the base-class arithmetic,
 * with constructors and setters combining Vec2, Vec3 and floats in several orders. The three
 * matrix methods copy the sixteen Mat4 fields into a 4×4 array. They pass it, with a snapshot of
 * this vector's components, to a private helper that writes the product into a target: this, a
 * given dest, or a new Vec4.
 */
package mibenia.math;

import java.io.Serializable;

public class Vec4 extends Vec<Vec4> implements Serializable {
	public enum Comp { X, Y, Z, W; }
	public float x, y, z, w;
	
	/**
	 * Sets w to 1, unlike the all-zero defaults of Vec2 and Vec3; getNewVector results are
	 * overwritten, so this default only shows when the vector is constructed directly.
	 */
	public Vec4() { set(0, 0, 0, 1); }
	public Vec4(Vec4 vec) { set(vec.x, vec.y, vec.z, vec.w); }
	public Vec4(Vec3 vec, float w) { set(vec.x, vec.y, vec.z, w); }
	public Vec4(float x, Vec3 vec) { set(x, vec.x, vec.y, vec.z); }
	public Vec4(Vec2 vec1, Vec2 vec2) { set(vec1.x, vec1.y, vec2.x, vec2.y); }
	public Vec4(Vec2 vec, float z, float w) { set(vec.x, vec.y, z, w); }
	public Vec4(float x, Vec2 vec, float w) { set(x, vec.x, vec.y, w); }
	public Vec4(float x, float y, Vec2 vec) { set(x, y, vec.x, vec.y); }
	public Vec4(float x, float y, float z, float w) { set(x, y, z, w); }
	
	public Vec4 set(Vec4 vec) {
		set(vec.x, vec.y, vec.z, vec.w);
		return this;
	}
	public Vec4 set(Vec3 vec, float w) {
		set(vec.x, vec.y, vec.z, w);
		return this;
	}
	public Vec4 set(float x, Vec3 vec) {
		set(x, vec.x, vec.y, vec.z);
		return this;
	}
	public Vec4 set(Vec2 vec1, Vec2 vec2) {
		set(vec1.x, vec1.y, vec2.x, vec2.y);
		return this;
	}
	public Vec4 set(Vec2 vec, float z, float w) {
		set(vec.x, vec.y, z, w);
		return this;
	}
	public Vec4 set(float x, Vec2 vec, float w) {
		set(x, vec.x, vec.y, w);
		return this;
	}
	public Vec4 set(float x, float y, Vec2 vec) {
		set(x, y, vec.x, vec.y);
		return this;
	}
	public Vec4 set(float x, float y, float z, float w) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.w = w;
		return this;
	}
	
	public Vec4 mul(Mat4 matrix) {
		mul(getComponents(), new float[][] {
				new float[] { matrix.m00, matrix.m01, matrix.m02, matrix.m03 },
				new float[] { matrix.m10, matrix.m11, matrix.m12, matrix.m13 },
				new float[] { matrix.m20, matrix.m21, matrix.m22, matrix.m23 },
				new float[] { matrix.m30, matrix.m31, matrix.m32, matrix.m33 }
		}, this);
		return this;
	}
	/**
	 * Stores the product in dest and returns this unchanged.
	 */
	public Vec4 mul(Mat4 matrix, Vec4 dest) {
		mul(getComponents(), new float[][] {
				new float[] { matrix.m00, matrix.m01, matrix.m02, matrix.m03 },
				new float[] { matrix.m10, matrix.m11, matrix.m12, matrix.m13 },
				new float[] { matrix.m20, matrix.m21, matrix.m22, matrix.m23 },
				new float[] { matrix.m30, matrix.m31, matrix.m32, matrix.m33 }
		}, dest);
		return this;
	}
	public Vec4 mulN(Mat4 matrix) {
		Vec4 ret = new Vec4();
		mul(getComponents(), new float[][] {
				new float[] { matrix.m00, matrix.m01, matrix.m02, matrix.m03 },
				new float[] { matrix.m10, matrix.m11, matrix.m12, matrix.m13 },
				new float[] { matrix.m20, matrix.m21, matrix.m22, matrix.m23 },
				new float[] { matrix.m30, matrix.m31, matrix.m32, matrix.m33 }
		}, ret);
		return ret;
	}
	/**
	 * Result component c is the sum over i of a[i] times b[i][c], i.e. x = m00*x + m10*y + m20*z +
	 * m30*w from the rows built by the callers. Because a is a copy taken before any write, dest
	 * may be this. E.g. with a diagonal of 1, m30 = 5 and all other fields 0, (1, 2, 3, 1) becomes
	 * (6, 2, 3, 1).
	 */
	private static void mul(float[] a, float[][] b, Vec4 dest) {
		dest.x = b[0][0]*a[0] + b[1][0]*a[1] +
				b[2][0]*a[2] + b[3][0]*a[3];
		dest.y = b[0][1]*a[0] + b[1][1]*a[1] +
				b[2][1]*a[2] + b[3][1]*a[3];
		dest.z = b[0][2]*a[0] + b[1][2]*a[1] +
				b[2][2]*a[2] + b[3][2]*a[3];
		dest.w = b[0][3]*a[0] + b[1][3]*a[1] +
				b[2][3]*a[2] + b[3][3]*a[3];
	}
	
	@Override
	protected float[] getComponents() { return new float[] { x, y, z, w }; }
	@Override
	protected void setComponents(float[] vec) {
		x = vec[0];
		y = vec[1];
		z = vec[2];
		w = vec[3];
	}
	@Override
	protected Vec4 getNewVector() { return new Vec4(); }
}
