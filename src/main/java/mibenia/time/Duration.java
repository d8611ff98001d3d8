package mibenia.time;

public class Duration {
	
	/**
	 * Creates a Duration of the given milliseconds.
	 */
	public static Duration millis(long millis) {
		return new Duration(millis);
	}
	
	/**
	 * Creates a Duration of the given seconds.
	 */
	public static Duration seconds(double seconds) {
		// The cast truncates toward zero, so fractions below a millisecond are dropped; 1.0009
		// seconds gives 1000 ms.
		return new Duration((long) (seconds * 1000));
	}
	
	/**
	 * Creates a Duration of the given minutes.
	 */
	public static Duration minutes(double minutes) {
		return new Duration((long) (minutes * 60 * 1000));
	}
	
	/**
	 * Creates a Duration of the given hours.
	 */
	public static Duration hours(double hours) {
		return new Duration((long) (hours * 60 * 60 * 1000));
	}
	
	/**
	 * Creates a Duration of the given days.
	 */
	public static Duration days(double days) {
		// Multiplying in double before the cast means very large day counts saturate at
		// Long.MAX_VALUE instead of wrapping around.
		return new Duration((long) (days * 24 * 60 * 60 * 1000));
	}
	
	private final long lengthMillis;
	
	/**
	 * Creates a Duration of the given milliseconds.
	 */
	public Duration(long duration) {
		lengthMillis = duration;
	}
	
	/**
	 * Creates a Duration between the two given times in milliseconds.
	 */
	public Duration(long startMillis, long endMillis) {
		// Argument order does not matter; the length is always non-negative unless the subtraction
		// overflows.
		lengthMillis = Math.abs(startMillis - endMillis);
	}
	
	/**
	 * Creates a Duration between the two given Moments.
	 */
	public Duration(Moment start, Moment end) {
		lengthMillis = Math.abs(start.getTimeMillis() - end.getTimeMillis());
	}

	/**
	 * Returns the length of this Duration in milliseconds.
	 */
	public long lengthMillis() {
		return lengthMillis;
	}
	
	/**
	 * Returns the length of this Duration in seconds.
	 */
	public double lengthSeconds() {
		return lengthMillis / 1000.;
	}
	
	/**
	 * Returns the length of this Duration in minutes.
	 */
	public double lengthMinutes() {
		return lengthMillis / 1000. / 60.;
	}
	
	/**
	 * Returns the length of this Duration in hours.
	 */
	public double lengthHours() {
		return lengthMillis / 1000. / 60. / 60.;
	}
	
	/**
	 * Returns the length of this Duration in days.
	 */
	public double lengthDays() {
		return lengthMillis / 1000. / 60. / 60. / 24.;
	}

	@Override
	public String toString() {
		return "Duration"
		 + "[length=" + lengthMillis + "ms]";
	}
}
