/*
 * Pins the texts of the time and distance helpers for fixed inputs, including under a
 * comma-decimal default locale.
 */
package com.garmetor.huikebao.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import java.util.Locale;

public class UtilsTest {
	@Test
	public void durationTextsPadMinutesAndSecondsAndDropEmptyDaysAndHours() {
		// 90061000 ms is 86400000 (one day) plus 3600000 (one hour) plus 61000 (one minute, one
		// second).
		assertEquals("1天1小时01分01秒", TimeUtils.timeString(90061000L));
		assertEquals("00分09秒", TimeUtils.timeString(9000L));
		assertEquals("30天00分00秒", TimeUtils.timeString(30L * 24 * 3600 * 1000));
		assertEquals("01:05", TimeUtils.long2String(65000L));
		// 760000 ms is 760 s, which is 12 minutes and 40 seconds.
		assertEquals("12:40", TimeUtils.long2String(760000L));
	}

	@Test
	public void anEmptyTradeTimeIsNotNew() {
		assertFalse(TimeUtil.isNewDao(""));
	}

	@Test
	public void distancesOfWholeKilometresAndCommaLocalesShowInKilometres() {
		assertEquals("1.0km", ShowDistance.getDistance(0.0001, 120, 0.009083152841195215, 120));
		Locale locale = Locale.getDefault();
		// Germany uses a decimal comma; the finally block restores the default so later tests in
		// this JVM keep theirs.
		Locale.setDefault(Locale.GERMANY);
		try {
			assertEquals(2.0f, ShowDistance.getDistance_float(0.0001, 120, 0.018, 120), 0);
		} finally {
			Locale.setDefault(locale);
		}
	}
}
