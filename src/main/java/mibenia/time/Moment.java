package mibenia.time;

import mibenia.ecb.ECB;

public class Moment {
	static {
		// Loading this class registers the pipeline that runs handlers queued by afterHappened and
		// after.
		ECB._addBasePipeline(new MomentEventExecutionPipeline());
	}
	
	/**
	 * Returns a Moment of the current time.
	 */
	public static Moment get() {
		return new Moment(System.currentTimeMillis());
	}
	
	private final long unixMillis;
	
	/**
	 * Creates a Moment at the given time in milliseconds since January 1, 1970.
	 */
	public Moment(long unixMillis) {
		this.unixMillis = unixMillis;
	}
	
	/**
	 * Returns the Moment that occurs some Duration after this Moment.
	 */
	public Moment in(Duration duration) {
		return new Moment(unixMillis + duration.lengthMillis());
	}

	/**
	 * Returns whether the moment has already happened.
	 */
	public boolean happened() {
		// Strictly greater, so a Moment equal to the current millisecond has not yet happened.
		return System.currentTimeMillis() > unixMillis;
	}
	
	/**
	 * Returns the time of this Moment in milliseconds since January 1, 1970.
	 */
	public long getTimeMillis() {
		return unixMillis;
	}
	
	/**
	 * If this Moment has passed, run the given action.
	 * Note that the handler will be immediately ran if this Moment has already passed.
	 */
	public void ifHappened(Runnable action) {
		if(happened()) action.run();
	}
	
	/**
	 * Run an action when this Moment passes.
	 * The action is executed by the moment event pipeline once this Moment has happened.
	 */
	public void afterHappened(Runnable action) {
		// The handler is only queued; it runs on a later pipeline pass once happened() is true,
		// even if that is already the case now.
		MomentEventExecutionPipeline.WhenMomentHappensExecutionBehavior.HANDLERS.add(new MomentEventExecutionPipeline.WhenMomentHappensExecutionBehavior.EventHandler(this, action));
	}
	
	/**
	 * Run an action some Duration after this Moment.
	 * The action is executed by the moment event pipeline once that Moment has happened.
	 * 
	 * @return The Moment that the action will be executed.
	 */
	public Moment after(Duration duration, Runnable action) {
		// Since Duration lengths are non-negative here, the target never comes before this Moment.
		Moment moment = in(duration);
		MomentEventExecutionPipeline.WhenMomentHappensExecutionBehavior.HANDLERS.add(new MomentEventExecutionPipeline.WhenMomentHappensExecutionBehavior.EventHandler(moment, action));
		return moment;
	}

	@Override
	public String toString() {
		return "Moment"
		 + "[timestamp=" + unixMillis + "ms]";
	}
}
