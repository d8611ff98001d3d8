package mibenia.rng;

import de.articdive.jnoise.generators.noisegen.opensimplex.FastSimplexNoiseGenerator;

/**
 * OpenSimplex noise, computed by jnoise's FastSimplex generator.
 */
final class OpenSimplexNoise {
	/**
	 * Final: the seed is fixed at construction, unlike PerlinNoise, which rebuilds its generator
	 * for each seed.
	 */
	private final FastSimplexNoiseGenerator generator;
	
	/**
	 * Creates the noise for a seed; the same seed gives the same noise.
	 */
	public OpenSimplexNoise(long seed) {
		generator = FastSimplexNoiseGenerator.newBuilder().setSeed(seed).build();
	}
	
	/**
	 * Returns the noise value at the given position, in [-1, 1].
	 */
	public double eval(double x, double y, double z) {
		return generator.evaluateNoise(x, y, z);
	}
}
