package mibenia.rng;

import java.util.concurrent.ThreadLocalRandom;

/**
 * Random numbers for the engine.
 */
public final class RandomNumberGenerator {
	private RandomNumberGenerator() {}
	
	/**
	 * Returns a random int from min (inclusive) to max (exclusive).
	 */
	public static int getInt(int min, int max) {
		// min must be less than max, or this throws IllegalArgumentException. For example,
		// getInt(0, 6) gives 0 to 5.
		return ThreadLocalRandom.current().nextInt(min, max);
	}
}
