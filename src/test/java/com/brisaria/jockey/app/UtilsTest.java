/*
 * Tests the Utils date helpers. A millisecond string is formatted as day-month-year, and the
 * delete time is local midnight of that day moved back by LOGS_KEEPING_DURATION days. The current
 * time must match day-month-year hour:minute:second, and input that is not a number gives null.
 */
package com.brisaria.jockey.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

public class UtilsTest {

	@Test
	public void datesAreFormattedAndTheDeleteTimeIsMidnightDaysBefore() {
		long time = new GregorianCalendar(2026, Calendar.DECEMBER, 18, 15, 30, 45).getTimeInMillis();
		assertEquals("18-12-2026", Utils.milliSecToDate(String.valueOf(time)));

		Calendar midnight = new GregorianCalendar(2026, Calendar.DECEMBER, 18);
		// With LOGS_KEEPING_DURATION at 7, seven days are taken off midnight, so the time of day
		// is dropped.
		midnight.add(Calendar.DAY_OF_YEAR, -Constants.LOGS_KEEPING_DURATION);
		assertEquals(String.valueOf(midnight.getTimeInMillis()), Utils.getTimeInMilliToDelete(String.valueOf(time)));

		assertTrue(Utils.currentTimeInReadFormat().matches("\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d:\\d\\d"));
	}

	@Test
	public void aTimeThatIsNoNumberGivesNull() {
		assertNull(Utils.milliSecToDate("yesterday"));
		assertNull(Utils.getTimeInMilliToDelete("yesterday"));
	}
}
