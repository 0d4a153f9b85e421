package com.vellelin.chatAdapter;

/** Elapsed-time text for chat headers. */
public class TimeUtils {

	/**
	 * Time since the given epoch millis, e.g. "2 days, 3 hours, 4 minutes and 5 seconds"; under a
	 * second it is "0 seconds".
	 */
	public static String millisToLongDHMS(long millis) {
		// Times in the future clamp to 0 rather than giving negative parts.
		long s = Math.max(0, (System.currentTimeMillis() - millis) / 1000);
		long[] values = { s / 86400, s / 3600 % 24, s / 60 % 60, s % 60 };
		String[] units = { "day", "hour", "minute", "second" };
		StringBuilder text = new StringBuilder();
		// Days to minutes are joined with ", ". Seconds are joined with " and ": 3725 s gives "1
		// hour, 2 minutes and 5 seconds".
		for (int i = 0; i < 3; i++)
			if (values[i] > 0)
				text.append(text.length() > 0 ? ", " : "").append(values[i]).append(' ').append(units[i])
						.append(values[i] > 1 ? "s" : "");
		// Seconds show when non-zero or when nothing else does, so exactly one hour reads "1
		// hour".
		if (values[3] > 0 || text.length() == 0)
			text.append(text.length() > 0 ? " and " : "").append(values[3]).append(" second")
					.append(values[3] == 1 ? "" : "s");
		return text.toString();
	}
}
