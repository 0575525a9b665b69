/*
 * Date helpers built on Calendar.getInstance, so all results use the device's default time zone.
 * milliSecToDate and currentTimeInReadFormat format a millisecond timestamp or the current moment
 * as text. getTimeInMilliToDelete turns a timestamp into a retention cutoff: it steps back
 * Constants.LOGS_KEEPING_DURATION days and truncates to midnight. The two timestamp-based methods
 * return null when their input cannot be parsed as a long.
 */
package com.brisaria.jockey.app;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Utils {


	public static String milliSecToDate(String dateInMilli) {

		String dateInFormat = null;
		SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");

		Calendar calendar = Calendar.getInstance();

		try {
			// A null or non-numeric string throws NumberFormatException, which is caught, so the
			// method returns null.
			long reqDate = Long.valueOf(dateInMilli);
			calendar.setTimeInMillis(reqDate);
			dateInFormat = formatter.format(calendar.getTime());

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return dateInFormat;
	}

	public static String currentTimeInReadFormat() {

		String dateInFormat = null;
		// HH is the 24-hour clock, so 3 pm prints as 15.
		SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
		Calendar calendar = Calendar.getInstance();

		try {

			dateInFormat = formatter.format(calendar.getTime());

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return dateInFormat;
	}
	
	/**
	 * Mutates and returns the same Calendar, truncating it to the start of its day.
	 */
	private static Calendar clearTimes(Calendar c) {
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	/**
	 * This method takes the current time (in milliseconds). From this, it
	 * calculates up to the time that is to be deleted and returns it as a
	 * string.
	 */
	public static String getTimeInMilliToDelete(String currentTimeInMilli) {

		String timeInMilliToDelete = null;

		Calendar calendar = Calendar.getInstance();

		try {
			long reqDate = Long.valueOf(currentTimeInMilli);
			calendar.setTimeInMillis(reqDate);

			// Worked example: with a duration of 7, an input of 15:30 on the 10th becomes 15:30 on
			// the 3rd, then clearTimes makes it 00:00:00.000 on the 3rd.
			calendar.add(Calendar.DAY_OF_YEAR, -Constants.LOGS_KEEPING_DURATION);

			calendar = clearTimes(calendar);

			timeInMilliToDelete = String.valueOf(calendar.getTimeInMillis());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return timeInMilliToDelete;
	}

}
