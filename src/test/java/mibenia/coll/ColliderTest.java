/*
 * Checks collisions between axis-aligned boxes and spheres, points inside each shape, a custom
 * collider that opts in to spheres, and that colliders still collide after Java serialization.
 */
package mibenia.coll;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.jupiter.api.Test;

class ColliderTest {
	/** A custom collider that, if told to, accepts and collides with every sphere; no built-in collider accepts it. */
	static final class SphereCatcher extends Collider {
		/**
		 * The acceptance rule is registered in the constructor, so an instance built with false
		 * accepts no type at all.
		 */
		SphereCatcher(boolean acceptsSpheres) {
			if (acceptsSpheres)
				acceptColliderType(SphereCollider.class, sphere -> true);
		}

		@Override
		float getCenterX() { return 0; }
		@Override
		float getCenterY() { return 0; }
		@Override
		float getCenterZ() { return 0; }
	}

	@Test
	void boxesOverlapOrStayApart() {
		AxisAlignedBoxCollider box = new AxisAlignedBoxCollider(0, 0, 0, 2, 2, 2);
		assertTrue(box.getColliding(new AxisAlignedBoxCollider(1, 1, 1, 3, 3, 3)));
		assertFalse(box.getColliding(new AxisAlignedBoxCollider(3, 0, 0, 4, 2, 2)));
		// Corners given high before low still make the box from 1 to 3 on each axis, which
		// overlaps the box from 0 to 2.
		assertTrue(box.getColliding(new AxisAlignedBoxCollider(3, 3, 3, 1, 1, 1)));
	}

	@Test
	void boxAndSphereCollideInBothOrders() {
		AxisAlignedBoxCollider box = new AxisAlignedBoxCollider(0, 0, 0, 2, 2, 2);
		// The box's nearest point to (3,1,1) is (2,1,1), 1 away and within the radius 1.5; for
		// (5,1,1) it is 3 away, so far misses.
		SphereCollider near = new SphereCollider(3, 1, 1, 1.5f);
		SphereCollider far = new SphereCollider(5, 1, 1, 1.5f);
		assertTrue(box.getColliding(near));
		assertTrue(near.getColliding(box));
		assertFalse(box.getColliding(far));
		assertFalse(far.getColliding(box));
	}

	@Test
	void spheresCollideOnlyWhenOverlapping() {
		SphereCollider a = new SphereCollider(0, 0, 0, 2);
		// The centers are sqrt(3*3+4*4) = 5 apart, so radii 2+3 only touch and are expected not to
		// collide, while 2+3.5 = 5.5 overlaps.
		assertFalse(a.getColliding(new SphereCollider(3, 4, 0, 3)));
		assertTrue(a.getColliding(new SphereCollider(3, 4, 0, 3.5f)));
	}

	@Test
	void pointInsideBoxAndSphere() {
		AxisAlignedBoxCollider box = new AxisAlignedBoxCollider(0, 0, 0, 2, 2, 2);
		assertTrue(box.getPointInside(1, 1, 1));
		// The corner (2,2,2) counts as inside, so the box's faces are included.
		assertTrue(box.getPointInside(2, 2, 2));
		assertFalse(box.getPointInside(2.5f, 1, 1));
		SphereCollider sphere = new SphereCollider(0, 0, 0, 1);
		assertTrue(sphere.getPointInside(0.5f, 0, 0));
		// (1,1,0) lies sqrt(2), about 1.41, from the center, beyond the radius 1.
		assertFalse(sphere.getPointInside(1, 1, 0));
	}

	@Test
	void customColliderNeedsOnlyOneSideToAcceptTheOther() {
		SphereCollider sphere = new SphereCollider(9, 9, 9, 1);
		assertTrue(sphere.getColliding(new SphereCatcher(true)));
		assertTrue(new SphereCatcher(true).getColliding(sphere));
		// When neither side accepts the other's type, getColliding throws instead of returning
		// false.
		assertThrows(IllegalArgumentException.class, () -> sphere.getColliding(new SphereCatcher(false)));
	}

	@Test
	void collidersStillCollideAfterSerialization() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(new AxisAlignedBoxCollider(0, 0, 0, 2, 2, 2));
			out.writeObject(new SphereCollider(3, 1, 1, 1.5f));
		}
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
			AxisAlignedBoxCollider box = (AxisAlignedBoxCollider) in.readObject();
			SphereCollider sphere = (SphereCollider) in.readObject();
			// (3,1,1) is the sphere's center, which lies outside the box but within 1.5 of its
			// face at x = 2.
			assertTrue(sphere.getColliding(box));
			assertFalse(box.getPointInside(3, 1, 1));
		}
	}
}
