package mibenia.coll;

import java.io.Serializable;

import mibenia.math.Vec3;

/**
 * A collider class which collides with spheres and axis-aligned boxes.
 */
public final class SphereCollider extends Collider implements Serializable {
	

	/**
	 * Coordinates are the sphere's center, and no check is made on the sign of the radius.
	 */
	public SphereCollider(float x, float y, float z, float radius) {
		setPosition(x, y, z);
		setRadius(radius);
		// Box-sphere collisions are handled by AxisAlignedBoxCollider.
		acceptColliderType(AxisAlignedBoxCollider.class, collider -> false);
		acceptColliderType(SphereCollider.class, this::getColliding);
	}

	public SphereCollider(Vec3 xyz, float radius) {
		setPosition(xyz);
		setRadius(radius);
		acceptColliderType(AxisAlignedBoxCollider.class, collider -> false);
		acceptColliderType(SphereCollider.class, this::getColliding);
	}

	/** @hidden Acceptor for this sphere and another sphere. */
	private boolean getColliding(SphereCollider collider) {

		// Euclidean distance between the centers: centers (0,0,0) and (3,4,0) are 5 apart.
		final float distance
				= (float) Math.sqrt(
						Math.pow(Math.abs(x - collider.x), 2)
				+ 		Math.pow(Math.abs(y - collider.y), 2)
				+ 		Math.pow(Math.abs(z - collider.z), 2));

		// Strict less-than, so spheres that just touch do not collide; radii 2 and 3 at distance 5
		// give false.
		return distance < radius + collider.radius;
	}

	/** The X position. */
	private float x;
	/** The Y position. */
	private float y;
	/** The Z position. */
	private float z;
	/** The radius. */
	private float radius;
	
	/**
	 * Set the position.
	 * @param x The X position.
	 * @param y The Y position.
	 * @param z The Z position.
	 * @return <b>This</b>
	 */
	public SphereCollider setPosition(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
		return this;
	}
	
	/**
	 * Set the position.
	 * @param xyz The new position.
	 * @return <b>This</b>
	 */
	public SphereCollider setPosition(Vec3 xyz) {
		x = xyz.x;
		y = xyz.y;
		z = xyz.z;
		return this;
	}
	
	/**
	 * Set the radius.
	 * @param radius The radius.
	 * @return <b>This</b>
	 */
	public SphereCollider setRadius(float radius) {
		this.radius = radius;
		return this;
	}

	@Override
	public float getCenterX() {
		return x;
	}
	@Override
	public float getCenterY() {
		return y;
	}
	@Override
	public float getCenterZ() {
		return z;
	}

	/**
	 * Get the radius.
	 * @return The radius of the SphereCollider.
	 */
	public float getRadius() {
		return radius;
	}
	@Override
	public String toString() {
		return "SphereCollider[center=[" + x + ", " + y + ", " + z + "], radius=" + radius + "]";
	}
}
