/*
 * Checks DateUtil's relative wording against timestamps built from the current day, so the
 * expected strings move with the clock.
 */
package com.dradevia.transferhouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dradevia.transferhouse.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

public class DateUtilTest {

	/**
	 * Shifts today by offset days in the default time zone and formats the result, e.g. offset -1
	 * with "MM-dd" gives yesterday's month and day.
	 */
	private static String day(int offset, String pattern) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, offset);
		return new SimpleDateFormat(pattern).format(cal.getTime());
	}

	@Test
	public void listTimeNamesTheDistanceTodayAndTheDayBefore() throws Exception {
		// Ninety seconds back must read "1分钟前", so part minutes are dropped.
		Date minuteAgo = new Date(System.currentTimeMillis() - 90 * 1000);
		String text = DateUtil.relativeToNow(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(minuteAgo));
		// A run just after midnight puts that moment on yesterday, hence the branch.
		if (new SimpleDateFormat("yyyy-MM-dd").format(minuteAgo).equals(day(0, "yyyy-MM-dd"))) {
			assertEquals("1分钟前", text);
		} else {
			assertTrue(text.startsWith("昨天 "));
		}
		assertEquals("昨天 10:05", DateUtil.relativeToNow(day(-1, "yyyy-MM-dd") + " 10:05:00"));
		assertEquals("前天 08:30", DateUtil.relativeToNow(day(-2, "yyyy-MM-dd") + " 08:30:00"));
		// Past two days the text falls back to month-day plus time, and a trailing ".0" fraction
		// is still parsed.
		assertEquals(day(-5, "MM-dd") + " 07:00", DateUtil.relativeToNow(day(-5, "yyyy-MM-dd") + " 07:00:00.0"));
	}

	@Test
	public void shortTimeNamesOnlyTheDay() throws Exception {
		assertEquals("今天", DateUtil.relativeToShortNow(day(0, "yyyy-MM-dd") + " 00:00:00"));
		// The short form keeps the trailing space but drops the time.
		assertEquals("昨天 ", DateUtil.relativeToShortNow(day(-1, "yyyy-MM-dd") + " 23:59:59"));
		assertEquals("前天 ", DateUtil.relativeToShortNow(day(-2, "yyyy-MM-dd") + " 00:00:00"));
		assertEquals(day(-3, "MM-dd"), DateUtil.relativeToShortNow(day(-3, "yyyy-MM-dd") + " 12:00:00"));
	}
}
