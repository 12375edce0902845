package com.quaderia.ppt;

import java.util.Calendar;
import java.util.Comparator;

class SessionComparer implements Comparator<Session> {

	@Override
	public int compare(Session first, Session second) {
		// startTime is read as "hh:mm AM" or "hh:mm PM": the hour sits at index 0-1 and the
		// minutes at 3-4. Stored months are 1-based, Calendar's are 0-based. The milliseconds
		// that getInstance carries are cleared, so equal start times compare equal.
		Calendar firstDate = Calendar.getInstance();
		firstDate.set(Calendar.MILLISECOND, 0);
		firstDate.set(first.startYear, first.startMonth - 1,
				first.startDay, getHourOfDay(first.startTime), Integer
						.parseInt(first.startTime.substring(3, 5)), 0);

		Calendar secondDate = Calendar.getInstance();
		secondDate.set(Calendar.MILLISECOND, 0);
		secondDate.set(second.startYear, second.startMonth - 1,
				second.startDay, getHourOfDay(second.startTime),
				Integer.parseInt(second.startTime.substring(3, 5)), 0);

		return firstDate.compareTo(secondDate);
	}

	protected int getHourOfDay(String s) {
		// helper function to restore 24 hour format from AM/PM string
		boolean isPM = false;
		// Only a 'P' at index 6 counts as afternoon; anything else is AM. "12:15 AM" gives 0,
		// "01:15 PM" gives 13.
		int hour = Integer.parseInt(s.substring(0, 2));
		if (s.charAt(6) == 'P')
			isPM = true;

		if (isPM && hour < 12)
			hour = hour + 12;

		if (!isPM && hour == 12)
			hour = 0;

		return hour;
	}
}
