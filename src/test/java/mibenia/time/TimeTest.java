package mibenia.time;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class TimeTest {
	@Test
	void durationUnits() {
		assertEquals(90_000, Duration.minutes(1.5).lengthMillis());
		assertEquals(1.5, Duration.minutes(1.5).lengthMinutes());
		assertEquals(36, Duration.days(1.5).lengthHours());
		assertEquals(1000, Duration.seconds(1.0009).lengthMillis());
		assertEquals(250, new Duration(1250, 1000).lengthMillis());
	}

	@Test
	void momentInDuration() {
		Moment start = new Moment(1000);
		Moment later = start.in(Duration.seconds(2));
		assertEquals(3000, later.getTimeMillis());
		assertEquals(2, new Duration(later, start).lengthSeconds());
		assertTrue(start.happened());
		assertFalse(Moment.get().in(Duration.hours(1)).happened());
	}
}
