package com.garmetor.huikebao.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeUtilsTest {
	@Test
	public void durationTextsPadMinutesAndSecondsAndDropEmptyDaysAndHours() {
		assertEquals("1天1小时01分01秒", TimeUtils.timeString(90061000L));
		assertEquals("00分09秒", TimeUtils.timeString(9000L));
		assertEquals("01:05", TimeUtils.long2String(65000L));
		assertEquals("12:40", TimeUtils.long2String(760000L));
	}
}
