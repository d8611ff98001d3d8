/*
 * Checks vector arithmetic. Plain operations change the receiver and return it for chaining, the
 * forms with a destination or an N suffix leave the receiver unchanged, and equals and hashCode
 * compare by value. The matrix test pins Vec4 times Mat4 as a row vector, with translation in m30
 * to m32.
 */
package mibenia.math;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.Test;

class VecTest {
	@Test
	void operationsChainInPlaceIntoDestAndIntoNewVectors() {
		Vec2 a = new Vec2(1, 2);
		// (1,2)+(3,4) gives (4,6), and scaling by 2 gives (8,12); a itself now holds (8,12).
		assertEquals(new Vec2(8, 12), a.add(new Vec2(3, 4)).scale(2));
		Vec2 dest = new Vec2();
		// (8,12)−(1,1) goes into dest as (7,11), while a stays (8,12).
		a.sub(new Vec2(1, 1), dest);
		assertEquals(new Vec2(7, 11), dest);
		assertEquals(new Vec2(16, 24), a.mulN(2, 2));
		assertEquals(new Vec2(8, 12), a);

		Vec3 b = new Vec3(3, 4, 0);
		assertEquals(5, b.length(), 1e-6);
		// Componentwise (3/3, 4/2, 0/1) gives (1,2,0) with b unchanged, so normalize then divides
		// (3,4,0) by its length 5.
		assertEquals(new Vec3(1, 2, 0), b.divN(new Vec3(3, 2, 1)));
		assertEquals(new Vec3(0.6f, 0.8f, 0), b.normalize());
		assertTrue(new HashSet<>(List.of(new Vec3(1, 2, 3))).contains(new Vec3(1, 2, 3)));
	}

	@Test
	void vec4TimesMatrixIsARowVectorProduct() {
		Mat4 translate = new Mat4();
		// With w = 1, the row-vector product adds the bottom row to xyz: (1+5, 2+6, 3+7) gives
		// (6,8,10).
		translate.m30 = 5;
		translate.m31 = 6;
		translate.m32 = 7;
		Vec4 v = new Vec4(1, 2, 3, 1);
		assertEquals(new Vec4(6, 8, 10, 1), v.mulN(translate));
		// mulN left v as it was, and mul then changes v in place.
		assertEquals(new Vec4(1, 2, 3, 1), v);
		assertEquals(new Vec4(6, 8, 10, 1), v.mul(translate));
		// A newly constructed Mat4 maps the vector to itself.
		assertEquals(new Vec4(1, 2, 3, 1), new Vec4(1, 2, 3, 1).mul(new Mat4()));
	}
}
