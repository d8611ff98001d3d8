/*
 * Checks that NoiseGenerator output depends only on its seed and stays within 0 to 1 for both
 * Perlin and OpenSimplex noise. It also checks that changing the seed by one changes the values.
 */
package mibenia.rng;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class NoiseGeneratorTest {
	@Test
	void sameSeedSameValuesWithinZeroToOne() {
		NoiseGenerator a = new NoiseGenerator(1234), b = new NoiseGenerator(1234);
		float perlinA = 0, perlinB = 0, simplexA = 0, simplexB = 0;
		for (int i = 0; i < 200; i++) {
			float x = i * 0.37f, y = i * 0.11f, z = i * 0.53f;
			// Two generators built from the same seed must agree exactly, not just approximately,
			// at every sample point.
			assertEquals(a.getPerlin(x, y, z), b.getPerlin(x, y, z));
			assertEquals(a.getOpenSimplex(x, y, z), b.getOpenSimplex(x, y, z));
			// Both noise kinds are checked against the closed range [0, 1] at each of the 200
			// points.
			for (float v : new float[] { a.getPerlin(x, y, z), a.getOpenSimplex(x, y, z) })
				assertTrue(v >= 0 && v <= 1, "noise value " + v);
			perlinA += a.getPerlin(x, y, z);
			simplexA += a.getOpenSimplex(x, y, z);
		}
		NoiseGenerator c = new NoiseGenerator(1235);
		for (int i = 0; i < 200; i++) {
			float x = i * 0.37f, y = i * 0.11f, z = i * 0.53f;
			perlinB += c.getPerlin(x, y, z);
			simplexB += c.getOpenSimplex(x, y, z);
		}
		// Both sums cover the same 200 points for seeds 1234 and 1235; equal sums would mean the
		// seed had no visible effect on these samples.
		assertNotEquals(perlinA, perlinB);
		assertNotEquals(simplexA, simplexB);
	}
}
