/*
 * Covers Duration conversions between units, Moment arithmetic, and Moment.after, which runs a
 * handler inside a running test game.
 */
package mibenia.time;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

import mibenia.MibeNia;
import mibenia.desktop.TestGame;

class TimeTest {
	@Test
	void durationUnits() {
		// 1.5 minutes is 90000 ms, and later 1.5 days is 36 hours.
		assertEquals(90_000, Duration.minutes(1.5).lengthMillis());
		assertEquals(1.5, Duration.minutes(1.5).lengthMinutes());
		assertEquals(36, Duration.days(1.5).lengthHours());
		// 1.0009 s is 1000.9 ms, which reads back as 1000.
		assertEquals(1000, Duration.seconds(1.0009).lengthMillis());
		// With two millisecond arguments, the length is the first minus the second: 1250 − 1000 =
		// 250.
		assertEquals(250, new Duration(1250, 1000).lengthMillis());
	}

	@Test
	void momentInDuration() {
		Moment start = new Moment(1000);
		// in adds the duration to the moment: 1000 + 2000 = 3000 ms; the Duration from later back
		// to start is then 2 s.
		Moment later = start.in(Duration.seconds(2));
		assertEquals(3000, later.getTimeMillis());
		assertEquals(2, new Duration(later, start).lengthSeconds());
		// A moment at 1000 ms has already passed, while now plus one hour has not.
		assertTrue(start.happened());
		assertFalse(Moment.get().in(Duration.hours(1)).happened());
	}

	@Test
	void afterRunsItsHandlerOnceOnAFrameAfterItsMoment() throws Exception {
		ArrayList<String> threads = new ArrayList<>();
		long[] ranAt = new long[1];
		Moment[] moment = new Moment[1];
		TestGame.run(() -> {
			// The handler records its thread name and its wall-clock time; the exit scheduled at
			// 200 ms ends the frame loop so that run returns.
			moment[0] = Moment.get().after(Duration.millis(50), () -> {
				threads.add(Thread.currentThread().getName());
				ranAt[0] = System.currentTimeMillis();
			});
			Moment.get().after(Duration.millis(200), MibeNia::exit);
		});
		// The handler ran exactly once, on a pipeline thread, and strictly after the moment's
		// time.
		assertEquals(1, threads.size());
		assertTrue(threads.get(0).startsWith("MibeNia-Pipeline-"));
		assertTrue(ranAt[0] > moment[0].getTimeMillis());
	}
}
