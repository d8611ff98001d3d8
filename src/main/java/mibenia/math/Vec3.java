/*
 * Three-component float vector that plugs public x, y and z fields into the base-class arithmetic.
 * Its constructors and setters can assemble it from a Vec2 plus a float placed before or after it.
 */
package mibenia.math;

import java.io.Serializable;

public class Vec3 extends Vec<Vec3> implements Serializable {
	public float x, y, z;
	
	public Vec3() { set(0, 0, 0); }
	public Vec3(Vec3 vec) { set(vec.x, vec.y, vec.z); }
	public Vec3(Vec2 vec, float z) { set(vec.x, vec.y, z); }
	/**
	 * The float becomes x and the Vec2 fills y and z.
	 */
	public Vec3(float x, Vec2 vec) { set(x, vec.x, vec.y); }
	public Vec3(float x, float y, float z) { set(x, y, z); }
	
	public Vec3 set(Vec3 vec) {
		set(vec.x, vec.y, vec.z);
		return this;
	}
	public Vec3 set(Vec2 vec, float z) {
		set(vec.x, vec.y, z);
		return this;
	}
	public Vec3 set(float x, Vec2 vec) {
		set(x, vec.x, vec.y);
		return this;
	}
	public Vec3 set(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
		return this;
	}
	
	@Override
	protected float[] getComponents() { return new float[] { x, y, z }; }
	@Override
	protected void setComponents(float[] vec) {
		x = vec[0];
		y = vec[1];
		z = vec[2];
	}
	@Override
	protected Vec3 getNewVector() { return new Vec3(); }
}
