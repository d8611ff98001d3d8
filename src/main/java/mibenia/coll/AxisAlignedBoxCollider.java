package mibenia.coll;

import java.io.Serializable;

import mibenia.math.Vec3;

/**
 * A collider class which collides with axis-aligned boxes and spheres.
 */
public final class AxisAlignedBoxCollider extends Collider implements Serializable{

    /** Point 1. */
    private float x1;
    /** Point 1. */
    private float y1;
    /** Point 1. */
    private float z1;
    /** Point 2. */
    private float x2;
    /** Point 2. */
    private float y2;
    /** Point 2. */
    private float z2;

    /**
     * A collider class which collides with axis-aligned boxes and spheres.
     * @param x1 The x position of point 1.
     * @param y1 The y position of point 1.
     * @param z1 The z position of point 1.
     * @param x2 The x position of point 2.
     * @param y2 The y position of point 2.
     * @param z2 The z position of point 2.
     */
    public AxisAlignedBoxCollider(float x1, float y1, float z1, float x2, float y2, float z2) {
        // Handlers are keyed by exact class, so both accepted types must be registered here for
        // getColliding to work against them.
        setPoints(x1, y1, z1, x2, y2, z2);
        acceptColliderType(AxisAlignedBoxCollider.class, this::getColliding);
        acceptColliderType(SphereCollider.class, this::getColliding);
    }

    /**
     * A collider class which collides with axis-aligned boxes and spheres.
     * @param pos1 Position of point 1.
     * @param pos2 Position of point 2.
     */
    public AxisAlignedBoxCollider(Vec3 pos1, Vec3 pos2) {
        setPoints(pos1.x, pos1.y, pos1.z, pos2.x, pos2.y, pos2.z);
        acceptColliderType(AxisAlignedBoxCollider.class, this::getColliding);
        acceptColliderType(SphereCollider.class, this::getColliding);
    }
    

    /** @hidden Acceptor for this box and another collider. */
    private boolean getColliding(AxisAlignedBoxCollider collider) {
        // Overlap on all three axes means intersection; touching faces count. Either point may be
        // the lower corner on any axis.
        return (Math.min(x1, x2) <= Math.max(collider.x1, collider.x2) && Math.max(x1, x2) >= Math.min(collider.x1, collider.x2))
                && (Math.min(y1, y2) <= Math.max(collider.y1, collider.y2) && Math.max(y1, y2) >= Math.min(collider.y1, collider.y2))
                && (Math.min(z1, z2) <= Math.max(collider.z1, collider.z2) && Math.max(z1, z2) >= Math.min(collider.z1, collider.z2));
    }

    /** @hidden Acceptor for this box and another collider. */
    private boolean getColliding(SphereCollider collider) {
        
        // Distance from the sphere center to the nearest point of the box; a center inside the box
        // gives 0.
        final float distanceToCenter
                = (float) Math.sqrt(
                    Math.pow(Math.abs(closestPointX( collider.getCenterX()) - collider.getCenterX()), 2)
                +   Math.pow(Math.abs(closestPointY( collider.getCenterY()) - collider.getCenterY()), 2)
                +   Math.pow(Math.abs(closestPointZ( collider.getCenterZ()) - collider.getCenterZ()), 2));
        
        // Less-or-equal, so a sphere that touches the box surface collides, as touching boxes do,
        // and a point (a sphere of radius 0) inside or on the box is inside.
        return distanceToCenter <= collider.getRadius();
    }
    
    /** @hidden */
    private float closestPointX(float pointX) {
        // Clamp pointX into the box's X span regardless of which point is smaller: with x1=4,
        // x2=0, 7 clamps to 4, and -2 clamps to 0.
        return Math.max(
                Math.min(x1, x2),
                Math.min(
                Math.max(x1, x2),
                        pointX
        ));
    }
    
    /** @hidden */
    private float closestPointY(float pointY) {
        return Math.max(
                Math.min(y1, y2),
                Math.min(
                Math.max(y1, y2),
                        pointY
        ));
    }
    
    /** @hidden */
    private float closestPointZ(float pointZ) {
        return Math.max(
                Math.min(z1, z2),
                Math.min(
                Math.max(z1, z2),
                        pointZ
        ));
    }
    
    /**
     * Set point 1.
     * @param x The X position.
     * @param y The Y position.
     * @param z The Z position.
     * @return <b>This</b>
     */
    public AxisAlignedBoxCollider setPoint1(float x, float y, float z) {
        x1 = x;
        y1 = y;
        z1 = z;
        return this;
    }

    /**
     * Set point 1.
     * @param xyz The new position.
     * @return <b>This</b>
     */
    public AxisAlignedBoxCollider setPoint1(Vec3 xyz) {
        x1 = xyz.x;
        y1 = xyz.y;
        z1 = xyz.z;
        return this;
    }

    /**
     * Set point 2.
     * @param x The X position.
     * @param y The Y position.
     * @param z The Z position.
     * @return <b>This</b>
     */
    public AxisAlignedBoxCollider setPoint2(float x, float y, float z) {
        x2 = x;
        y2 = y;
        z2 = z;
        return this;
    }

    /**
     * Set point 2.
     * @param xyz The new position.
     * @return <b>This</b>
     */
    public AxisAlignedBoxCollider setPoint2(Vec3 xyz) {
        x2 = xyz.x;
        y2 = xyz.y;
        z2 = xyz.z;
        return this;
    }

    /**
     * Set both points.
     * @param x1 Point 1's X position.
     * @param y1 Point 1's Y position.
     * @param z1 Point 1's Z position.
     * @param x2 Point 2's X position.
     * @param y2 Point 2's Y position.
     * @param z2 Point 2's Z position.
     * @return <b>This</b>
     */
    public AxisAlignedBoxCollider setPoints(float x1, float y1, float z1, float x2, float y2, float z2) {
        setPoint1(x1, y1, z1);
        setPoint2(x2, y2, z2);
        return this;
    }

    /**
     * Set both points.
     * @param p1 Point 1's position.
     * @param p2 Point 2's position.
     * @return <b>This</b>
     */
    public AxisAlignedBoxCollider setPoints(Vec3 p1, Vec3 p2) {
        setPoint1(p1.x, p1.y, p1.z);
        setPoint2(p2.x, p2.y, p2.z);
        return this;
    }

    @Override
    public float getCenterX() {
        // Midpoint of the two corners, e.g. x1=0, x2=4 gives 2; the order of the points does not
        // matter.
        return (x1 + x2) / 2;
    }
    @Override
    public float getCenterY() {
        return (y1 + y2) / 2;
    }
    @Override
    public float getCenterZ() {
        return (z1 + z2) / 2;
    }

    @Override
    public String toString() {
        return "AxisAlignedBoxCollider[p1=[" + x1 + ", " + y1 + ", " + z1 + "], p2=[" + x2 + ", " + y2 + ", " + z2 + "]]";
    }
}
