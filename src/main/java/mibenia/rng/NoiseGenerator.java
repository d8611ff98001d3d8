package mibenia.rng;

/**
 * Noise Generator - A class for generating Perlin and OpenSimplex noise values
 * with floating-point coordinates.
 * <p>
 * Each generator object can be assigned its own seed, which is used for both
 * noise algorithms. Returned values are scaled to lie roughly between 0 and 1.
 */
public final class NoiseGenerator {
	private static final float SCALE = 1f / 4;
	private static final float PERLIN_SCALE = SCALE * 5;
	private static final float OPENSIMPLEX_SCALE = SCALE / 4;
	
	private final PerlinNoise perlinNoise;
	private OpenSimplexNoise openSimplexNoise;
	private long seed;
	
	public NoiseGenerator() {
		perlinNoise = new PerlinNoise();
		setSeed(RandomNumberGenerator.getInt(0, Integer.MAX_VALUE));
	}

	public NoiseGenerator(long seed) {
		this.perlinNoise = new PerlinNoise();
		setSeed(seed);
	}
	
	public NoiseGenerator setSeed(long seed) {
		// The Perlin seed comes from the seed divided by 256 and taken modulo 256, so seeds that
		// differ by less than 256 give the same value; for example 1000 gives 3.90625.
		this.perlinNoise.setSeed((seed / 256.) % 256.);
		this.openSimplexNoise = new OpenSimplexNoise(seed);
		this.seed = seed;
		return this;
	}
	
	public long getSeed() {
		return seed;
	}
	
	public float getPerlin(float x, float y, float z) {
		// Adding 1.5 and dividing by 3 maps a raw value in [-1.5, 1.5] to [0, 1]; a raw value of 0
		// gives 0.5.
		return ((float)perlinNoise.noise(x * PERLIN_SCALE, y * PERLIN_SCALE, z * PERLIN_SCALE) + 1.5f) / 3;
	}

	public float getOpenSimplex(float x, float y, float z) {
		// Adding 1 and halving maps a raw value in [-1, 1] to [0, 1].
		return ((float)openSimplexNoise.eval(x * OPENSIMPLEX_SCALE, y * OPENSIMPLEX_SCALE, z * OPENSIMPLEX_SCALE) + 1) / 2;
	}
}
