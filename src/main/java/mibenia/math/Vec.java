/*
 * Gives fixed-size float vectors their shared arithmetic through a self-typed generic base, so
 * chained calls return the concrete subclass. Each operation reads a component array from
 * getComponents and works on it elementwise. It then writes the array back with setComponents into
 * this, into a dest vector, or into a fresh instance from getNewVector. Float-array variants check
 * the length first and throw IllegalArgumentException on a mismatch, while same-type variants loop
 * over this vector's count. Equality and hashing work on component bit patterns.
 */
package mibenia.math;

import java.util.Arrays;

import mibenia.MibeNia;

/**<p>
 * Method parameter/return type notes:<br><br>
 *
 * "Vec" and "T vec" are vectors to be calculated in
 * "this" if the method name does not end in "N". If it ends in "N",
 * then "this" will not be changed and the result will be
 * the return value.<br>
 * "float... vec" is a vector to be put into the "vec" array and processed.<br>
 * "Vec dest" is the vector that will be overwritten by the
 * result but not "this". This parameter is
 * omitted if a method name ends in "N".
 * </p><p>
 * Example usage of a chainable method:<br>
 * {@code Vec2 vec1 = new Vec2(1, 1), vec2 = new Vec2(2, 2), vec3 = new Vec2(); }<br>
 * {@code vec1.add(vec2, vec3).add(... etc. ...); }</p>
 */

public abstract class Vec<T extends Vec<T>> {
	/**
	 * Must return a new array on each call: the operations modify it in place and only store it
	 * through setComponents, so a live backing array would change this even in the N variants.
	 */
	protected abstract float[] getComponents();
	/**
	 * Shown subclasses read exactly their own count of entries from the array, so a shorter array
	 * throws ArrayIndexOutOfBoundsException.
	 */
	protected abstract void setComponents(float[] vec);
	/**
	 * Supplies the blank instance that the N variants fill; its initial values are always
	 * overwritten.
	 */
	protected abstract T getNewVector();
	
	/**
	 * Square root of the summed squares, e.g. (3, 4) gives 5.
	 */
	public float length() {
		float temp = 0;
		for(float f : getComponents())
			temp += f*f;
		return (float)Math.sqrt(temp);
	}
	public float get(int index) {
		float[] vec = getComponents();
		// Only the upper bound is checked here; a negative index reaches the array access and
		// throws ArrayIndexOutOfBoundsException there.
		if(index >= vec.length)
			throw new IndexOutOfBoundsException(MibeNia.fmt(
					"component index {} in vector with {} components",
					index, vec.length));
		return vec[index];
	}
	public int components() { return getComponents().length; }
	
	public T scale(float scale) {
		float[] vec = getComponents();
		for(int i = 0; i < vec.length; i++)
			vec[i] *= scale;
		setComponents(vec);
		return (T)this;
	}
	
	public T normalize() {
		float[] vec = getComponents();
		// length() is recomputed on each pass but stays constant, because it reads the fields and
		// setComponents only updates them after the loop; e.g. (3, 4) is divided by 5 twice,
		// giving (0.6, 0.8). A zero vector gives 0/0, so every component becomes NaN.
		for(int i = 0; i < vec.length; i++)
			vec[i] /= length();
		setComponents(vec);
		return (T)this;
	}
	
	public T add(T vec) {
		float[] vec0 = getComponents();
		float[] vec1 = vec.getComponents();
		for(int i = 0; i < vec0.length; i++)
			vec0[i] += vec1[i];
		setComponents(vec0);
		return (T)this;
	}
	public T add(float... vec) {
		float[] vec0 = getComponents();
		if(vec0.length != vec.length)
			throw new IllegalArgumentException(MibeNia.fmt(
					"'this' is a vector of length " + vec0.length +
					", given vector has length " + vec.length));
		for(int i = 0; i < vec0.length; i++)
			vec0[i] += vec[i];
		setComponents(vec0);
		return (T)this;
	}
	/**
	 * Writes the sum into dest but returns this unchanged, so a following chained call works on
	 * the original vector; passing this as dest makes it act like add(T).
	 */
	public T add(T vec, T dest) {
		float[] vec0 = getComponents();
		float[] vec1 = vec.getComponents();
		for(int i = 0; i < vec0.length; i++)
			vec0[i] += vec1[i];
		dest.setComponents(vec0);
		return (T)this;
	}
	/**
	 * Leaves this untouched because the summed array is a copy; the result goes into a new vector
	 * from getNewVector.
	 */
	public T addN(T vec) {
		float[] vec0 = getComponents();
		float[] vec1 = vec.getComponents();
		for(int i = 0; i < vec0.length; i++)
			vec0[i] += vec1[i];
		T ret = getNewVector();
		ret.setComponents(vec0);
		return ret;
	}
	public T addN(float... vec) {
		float[] vec0 = getComponents();
		if(vec0.length != vec.length)
			throw new IllegalArgumentException(MibeNia.fmt(
					"'this' is a vector of length " + vec0.length +
					", given vector has length " + vec.length));
		for(int i = 0; i < vec0.length; i++)
			vec0[i] += vec[i];
		T ret = getNewVector();
		ret.setComponents(vec0);
		return ret;
	}
	
	public T sub(T vec) {
		float[] vec0 = getComponents();
		float[] vec1 = vec.getComponents();
		for(int i = 0; i < vec0.length; i++)
			vec0[i] -= vec1[i];
		setComponents(vec0);
		return (T)this;
	}
	public T sub(float... vec) {
		float[] vec0 = getComponents();
		if(vec0.length != vec.length)
			throw new IllegalArgumentException(MibeNia.fmt(
					"'this' is a vector of length " + vec0.length +
					", given vector has length " + vec.length));
		for(int i = 0; i < vec0.length; i++)
			vec0[i] -= vec[i];
		setComponents(vec0);
		return (T)this;
	}
	public T sub(T vec, T dest) {
		float[] vec0 = getComponents();
		float[] vec1 = vec.getComponents();
		for(int i = 0; i < vec0.length; i++)
			vec0[i] -= vec1[i];
		dest.setComponents(vec0);
		return (T)this;
	}
	public T subN(T vec) {
		float[] vec0 = getComponents();
		float[] vec1 = vec.getComponents();
		for(int i = 0; i < vec0.length; i++)
			vec0[i] -= vec1[i];
		T ret = getNewVector();
		ret.setComponents(vec0);
		return ret;
	}
	public T subN(float... vec) {
		float[] vec0 = getComponents();
		if(vec0.length != vec.length)
			throw new IllegalArgumentException(MibeNia.fmt(
					"'this' is a vector of length " + vec0.length +
					", given vector has length " + vec.length));
		for(int i = 0; i < vec0.length; i++)
			vec0[i] -= vec[i];
		T ret = getNewVector();
		ret.setComponents(vec0);
		return ret;
	}
	
	public T mul(T vec) {
		float[] vec0 = getComponents();
		float[] vec1 = vec.getComponents();
		for(int i = 0; i < vec0.length; i++)
			vec0[i] *= vec1[i];
		setComponents(vec0);
		return (T)this;
	}
	public T mul(float... vec) {
		float[] vec0 = getComponents();
		if(vec0.length != vec.length)
			throw new IllegalArgumentException(MibeNia.fmt(
					"'this' is a vector of length " + vec0.length +
					", given vector has length " + vec.length));
		for(int i = 0; i < vec0.length; i++)
			vec0[i] *= vec[i];
		setComponents(vec0);
		return (T)this;
	}
	public T mul(T vec, T dest) {
		float[] vec0 = getComponents();
		float[] vec1 = vec.getComponents();
		for(int i = 0; i < vec0.length; i++)
			vec0[i] *= vec1[i];
		dest.setComponents(vec0);
		return (T)this;
	}
	public T mulN(T vec) {
		float[] vec0 = getComponents();
		float[] vec1 = vec.getComponents();
		for(int i = 0; i < vec0.length; i++)
			vec0[i] *= vec1[i];
		T ret = getNewVector();
		ret.setComponents(vec0);
		return ret;
	}
	public T mulN(float... vec) {
		float[] vec0 = getComponents();
		if(vec0.length != vec.length)
			throw new IllegalArgumentException(MibeNia.fmt(
					"'this' is a vector of length " + vec0.length +
					", given vector has length " + vec.length));
		for(int i = 0; i < vec0.length; i++)
			vec0[i] *= vec[i];
		T ret = getNewVector();
		ret.setComponents(vec0);
		return ret;
	}
	
	/**
	 * Division by a zero component follows float rules and gives infinity or NaN rather than an
	 * exception.
	 */
	public T div(T vec) {
		float[] vec0 = getComponents();
		float[] vec1 = vec.getComponents();
		for(int i = 0; i < vec0.length; i++)
			vec0[i] /= vec1[i];
		setComponents(vec0);
		return (T)this;
	}
	public T div(float... vec) {
		float[] vec0 = getComponents();
		if(vec0.length != vec.length)
			throw new IllegalArgumentException(MibeNia.fmt(
					"'this' is a vector of length " + vec0.length +
					", given vector has length " + vec.length));
		for(int i = 0; i < vec0.length; i++)
			vec0[i] /= vec[i];
		setComponents(vec0);
		return (T)this;
	}
	public T div(T vec, T dest) {
		float[] vec0 = getComponents();
		float[] vec1 = vec.getComponents();
		for(int i = 0; i < vec0.length; i++)
			vec0[i] /= vec1[i];
		dest.setComponents(vec0);
		return (T)this;
	}
	public T divN(T vec) {
		float[] vec0 = getComponents();
		float[] vec1 = vec.getComponents();
		for(int i = 0; i < vec0.length; i++)
			vec0[i] /= vec1[i];
		T ret = getNewVector();
		ret.setComponents(vec0);
		return ret;
	}
	public T divN(float... vec) {
		float[] vec0 = getComponents();
		if(vec0.length != vec.length)
			throw new IllegalArgumentException(MibeNia.fmt(
					"'this' is a vector of length " + vec0.length +
					", given vector has length " + vec.length));
		for(int i = 0; i < vec0.length; i++)
			vec0[i] /= vec[i];
		T ret = getNewVector();
		ret.setComponents(vec0);
		return ret;
	}
	
	/**
	 * Squares each difference in double via Math.pow, and the compound assignment narrows back to
	 * float; e.g. (0, 0) to (3, 4) sums 9 + 16 = 25 and returns 5.
	 */
	public float distance(T vec) {
		float[] vec0 = getComponents();
		float[] vec1 = vec.getComponents();
		float temp = 0;
		for(int i = 0; i < vec0.length; i++)
			temp += Math.pow(vec0[i]-vec1[i], 2d);
		return (float)Math.sqrt(temp);
	}
	
	public float dot(T vec) {
		float[] vec0 = getComponents();
		float[] vec1 = vec.getComponents();
		float dot = 0;
		for(int i = 0; i < vec0.length; i++)
			dot += vec0[i]*vec1[i];
		return dot;
	}
	/**
	 * Returns radians in [0, π] from acos of the dot product over both lengths; e.g. (1, 0) and
	 * (0, 1) give acos(0) = π/2. A zero-length operand divides by zero and yields NaN.
	 */
	public float angle(T vec) {
		return (float)Math.acos(dot(vec) / (length()*vec.length()));
	}
	
	/**
	 * Mutates this through scale; zero components become -0.0, which equals() treats as different
	 * from 0.0.
	 */
	public T negate() {
		return scale(-1);
	}
	
	/**
	 * Componentwise minimum stored in this; e.g. (1, 5) with (3, 2) gives (1, 2).
	 */
	public T min(T vec) {
		float[] vec0 = getComponents();
		float[] vec1 = vec.getComponents();
		for(int i = 0; i < vec0.length; i++)
			vec0[i] = Math.min(vec0[i], vec1[i]);
		setComponents(vec0);
		return (T)this;
	}
	
	public T max(T vec) {
		float[] vec0 = getComponents();
		float[] vec1 = vec.getComponents();
		for(int i = 0; i < vec0.length; i++)
			vec0[i] = Math.max(vec0[i], vec1[i]);
		setComponents(vec0);
		return (T)this;
	}
	
	public T abs() {
		float[] vec = getComponents();
		for(int i = 0; i < vec.length; i++)
			vec[i] = Math.abs(vec[i]);
		setComponents(vec);
		return (T)this;
	}
	
	@Override
	public boolean equals(Object obj) {
		if(this == obj)
			return true;
		if(obj == null)
			return false;
		try {
			// A non-Vec argument makes this cast throw ClassCastException, which the catch turns
			// into false.
			Vec vec = (Vec)obj;
			float[] oval = vec.getComponents();
			float[] tval = getComponents();
			// Vectors are compared by component count and values, not by class.
			if(oval.length != tval.length)
				return false;
			boolean diff = false;
			for(int i = 0; i < oval.length; i++) {
				// Comparing bits makes NaN equal NaN and 0.0 differ from -0.0, matching
				// Arrays.hashCode below.
				if(Float.floatToIntBits(oval[i]) != Float.floatToIntBits(tval[i])) {
					diff = true;
					break;
				}
			}
			return !diff;
		} catch(Exception e) {
			return false;
		}
	}
	
	/**
	 * Hashes the components' bit patterns, so vectors that are equal hash alike.
	 */
	@Override
	public int hashCode() {
		return Arrays.hashCode(getComponents());
	}
	
	@Override
	public String toString() {
		StringBuilder ret = new StringBuilder("[");
		for(float f : getComponents())
			ret.append(f).append(", ");
		// Drops the trailing ", " after the last component, so (1, 2) prints as [1.0, 2.0].
		ret.delete(ret.length()-2, ret.length());
		ret.append("]");
		return ret.toString();
	}
}
