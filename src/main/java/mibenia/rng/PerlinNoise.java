package mibenia.rng;

import de.articdive.jnoise.generators.noisegen.perlin.PerlinNoiseGenerator;

/**
 * Perlin noise, computed by jnoise's Perlin generator.
 */
final class PerlinNoise {
	/**
	 * Uses the builder's default seed until setSeed is called.
	 */
	private PerlinNoiseGenerator generator = PerlinNoiseGenerator.newBuilder().build();
	
	/**
	 * Sets the seed. Its bits are folded into an int: fractions differ only in their high bits,
	 * and jnoise gives the same field for seeds that do.
	 */
	public void setSeed(double seed) {
		// The whole generator is replaced. Double.hashCode XORs the high and low 32 bits, so 1.0
		// (0x3FF0000000000000) gives 0x3FF00000.
		generator = PerlinNoiseGenerator.newBuilder().setSeed(Double.hashCode(seed)).build();
	}
	
	/**
	 * Returns the noise value at the given position.
	 */
	public double noise(double x, double y, double z) {
		return generator.evaluateNoise(x, y, z);
	}
}
