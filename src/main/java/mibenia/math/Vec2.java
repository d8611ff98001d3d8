/*
 * Two-component float vector whose public x and y fields back the base-class arithmetic;
 * getComponents copies them into a new array and setComponents reads the first two entries back.
 */
package mibenia.math;

import java.io.Serializable;

public class Vec2 extends Vec<Vec2> implements Serializable {
	public float x, y;
	
	public Vec2() { set(0, 0); }
	public Vec2(Vec2 vec) { set(vec.x, vec.y); }
	public Vec2(float x, float y) { set(x, y); }
	
	public Vec2 set(Vec2 vec) {
		set(vec.x, vec.y);
		return this;
	}
	public Vec2 set(float x, float y) {
		this.x = x;
		this.y = y;
		return this;
	}
	
	@Override
	protected float[] getComponents() { return new float[] { x, y }; }
	@Override
	protected void setComponents(float[] vec) {
		x = vec[0];
		y = vec[1];
	}
	@Override
	protected Vec2 getNewVector() { return new Vec2(); }
}
