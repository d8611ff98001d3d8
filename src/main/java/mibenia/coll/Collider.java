package mibenia.coll;

import java.io.Serializable;
import java.util.HashMap;
import java.util.function.Function;

import mibenia.math.Vec3;

/**
 * The Collider class allows a custom user-defined entity to be
 * used with the built-in collision detection system.<br>
 * Supported Colliders include:<br>
 * - <a href="./AxisAlignedBoxCollider.html">{@link AxisAlignedBoxCollider}</a><br>
 * - <a href="./SphereCollider.html">{@link SphereCollider}</a><br>
 * Colliders of different types are able to instantly get the collision-state
 * of each other. All that has to be done for Colliders to collide with one another
 * is to use the <a href="#getColliding(Collider)">{@link #getColliding(Collider)}</a> method.
 */
public abstract class Collider implements Serializable {
    /**
     * An acceptor function for other colliders. It is Serializable, so a lambda or method
     * reference passed as one is serialized with its collider.
     */
    protected interface Acceptor<C extends Collider> extends Function<C, Boolean>, Serializable {
    }

    /** Acceptor functions for other colliders. */
    private HashMap<Class<? extends Collider>, Function<? extends Collider, Boolean>>
            colliderHandlers = new HashMap<>();

    /**
     * Return the center X of the collider.
     */
    abstract float getCenterX();
    /**
     * Return the center Y of the collider.
     */
    abstract float getCenterY();
    /**
     * Return the center Z of the collider.
     */
    abstract float getCenterZ();

    /**
     * Return the center position of the collider.
     * @return The center position of the collider.
     */
    public Vec3 getCenter() {
        // A new Vec3 is built on each call, so changing it does not move the collider.
        return new Vec3(
                getCenterX(),
                getCenterY(),
                getCenterZ());
    }

    /**
     * For use by classes that extend Collider.<br>
     * In the constructor of subclasses, you must call this to specify the Collider
     * types this collider can accept. This is used during collision detection.<br>
     * If a Collider type is not specified by either collider, getting if a collider is colliding
     * with a collider of that type will throw an exception.
     */
    protected <C extends Collider> void acceptColliderType(Class<C> colliderClass, Acceptor<C> action) {
        // A later registration for the same class replaces the earlier handler.
        colliderHandlers.put(colliderClass, action);
    }

    /**
     * Check if a collider is colliding with another collider.
     *
     * @param collider The collider to check.
     * @return If they are colliding.
     */
    public <C extends Collider> boolean getColliding(C collider) {
        // Both directions are tried so that only one of the two types needs the real test; a side
        // that does not accept the other is skipped, and only if neither accepts does the lookup
        // throw.
        if (!((Collider) collider).colliderHandlers.containsKey(getClass()))
            return getCollidingInternal(collider);
        if (!colliderHandlers.containsKey(collider.getClass()))
            return collider.getCollidingInternal(this);
        return getCollidingInternal(collider) || collider.getCollidingInternal(this);
    }
    /**
     * Internal version of getColliding that just checks a
     * single combination of two colliders to determine if
     * they have collided or not.
     */
    <C extends Collider> boolean getCollidingInternal(C collider) {
        // The match is on the exact runtime class, so a subclass of an accepted type is not
        // recognized.
        if (!colliderHandlers.containsKey(collider.getClass()))
            throw new IllegalArgumentException("Colliders of type " + getClass().getName()
                    + " can not be checked against colliders of type " + collider.getClass().getName()
                    + " for collision.");
        // The unchecked cast holds because acceptColliderType pairs each class with a function of
        // that same type.
        return ((Function<C, Boolean>) colliderHandlers.get(collider.getClass())).apply(collider);
    }

    /**
     * Determine if a point is inside this Collider.<br>
     * Calls <a href="#getColliding(Collider)">getColliding(Collider)</a> based on a sphere with radius 0 with the given position.
     * @param x The X position.
     * @param y The Y position.
     * @param z The Z position.
     * @return If the point is inside this Collider.
     */
    public boolean getPointInside(float x, float y, float z) {
        // The point becomes a zero-radius sphere, so the result follows the sphere rules of the
        // other collider: strict for a sphere, so its surface is outside; inclusive for a box.
        return getColliding(new SphereCollider(x, y, z, 0));
    }

    /**
     * Determine if a point is inside this Collider.<br>
     * Calls <a href="#getColliding(Collider)">getColliding(Collider)</a> based on a sphere with radius 0 with the given position.
     * @param xyz The position.
     * @return If the point is inside this Collider.
     */
    public boolean getPointInside(Vec3 xyz) {
        return getColliding(new SphereCollider(xyz, 0));
    }

}
