/*
 * Static helpers that parse date strings with SimpleDateFormat, reformat them for display, measure
 * millisecond gaps and build lists of calendar days. Most parsing goes through
 * stringToDate(String, String), which returns null when the text does not match, so callers
 * receive that result. The Date-to-String overload with the same name does the reverse. Each call
 * creates a new formatter, and day arithmetic uses fixed 86,400,000 ms days in the default time
 * zone.
 */
package com.garmetor.huikebao.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimeUtil {
	/**
	 * @param time
	 * @return 戴着时间截来转换类型
	 */
	public static String changeTime(String time) {
		// When JudgeValueUtil.isTrue accepts the input, an empty string is returned and nothing is
		// parsed. Otherwise the "yyyy-MM-dd hh:mm:ss" text is reduced to its date part.
		if (JudgeValueUtil.isTrue(time)) {
			return "";
		} else {
			Date date = stringToDate(time, "yyyy-MM-dd hh:mm:ss");
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd");
			return format.format(date);
		}

	}

	/**
	 * @param time
	 *            字符串时间类型
	 * @return 时间点转换类型 '/'表示
	 */
	public static String getDate(String time) {

		Date date;
		try {
			// A failed parse gives null here, which makes format throw; the catch below turns that
			// into an empty string.
			date = stringToDate(time, "yyyy-MM-dd hh:mm:ss");
			SimpleDateFormat simple = new SimpleDateFormat("yyyy/MM/dd");
			return simple.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * @param backTime
	 *            过期时间
	 * @return 讲时间转换成xx天后过期的类型
	 */
	public static String changeTime(String createTime,String backTime) {
		SimpleDateFormat sfd=new SimpleDateFormat("yyyy-MM-dd");
		// Today is formatted and parsed back so that it sits at midnight, like backTime, so the
		// difference is a whole number of days.
		String nowTime=sfd.format(new Date());
		Date now=stringToDate(nowTime,"yyyy-MM-dd");
		Date select=stringToDate(backTime,"yyyy-MM-dd");
		long nowTimeStap=now.getTime();
		long selectTimeStap=select.getTime();
		// Integer division plus one counts the target day itself. backTime equal to today gives 0
		// + 1 = 1 ("1天后过期"), tomorrow gives 1 + 1 = 2, and yesterday gives -1 + 1 = 0, which is
		// reported as expired. Results of 8 or more return an empty string.
		int days=(int)((selectTimeStap-nowTimeStap)/1000/3600/24)+1;
		if(days<1){
			return "已过期";
		}else if(days<8){
			return String.valueOf(days)+"天后过期";
		}else{
			return "";
		}
	}

	/**
	 * @param startTime
	 * @param arriveTime
	 * @return 将时间类型通过一定的格式转换成yyy.MM.dd
	 */
	public static String fomartDate(String startTime, String arriveTime) {
		StringBuffer mTimeStr = new StringBuffer();
		Date start = stringToDate(startTime, "yyyy-MM-dd");
		Date arrive = stringToDate(arriveTime, "yyyy-MM-dd");
		String startString = new SimpleDateFormat("yyyy.MM.dd").format(start);
		String arriveString = new SimpleDateFormat("yyyy.MM.dd").format(arrive);
		// Two yyyy-MM-dd inputs come out as "yyyy.MM.dd - yyyy.MM.dd", with the start date first.
		mTimeStr.append(startString).append(" - ").append(arriveString);
		return mTimeStr.toString();
	}

	public static String fomartOneDate(String timeFormat, String times) {
		Date date = stringToDate(times, "yyyy-MM-dd");
		return new SimpleDateFormat(timeFormat).format(date);
	}

	/**
	 * 判断是否是最新的
	 * 
	 * @param time
	 * @return
	 */
	public static boolean isNewDao(String time) {
		String dateString = null;
		SimpleDateFormat mCalendar = new SimpleDateFormat("yyyy-MM-dd");
		Date timeDate = null;
		try {
			timeDate = mCalendar.parse(time); // 日期类型

			// Formatting the parsed value again normalises the text, so a trailing time of day or
			// a single-digit month still compares equal to today's string. If parsing fails,
			// dateString stays null and the comparison below is false.
			dateString = mCalendar.format(timeDate);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return mCalendar.format(new Date()).equals(dateString);

	}

	public static boolean isTrueDate(String time) {
		try {
			// The parsed date is midnight at the start of that day, so adding 86,400,000 ms keeps
			// the result true until the next midnight. A null from a failed parse throws inside
			// the try and yields false.
			long nowDate = System.currentTimeMillis();

			// 截止时间: an end date holds through the whole of its day.
			return stringToDate(time, "yyyy-MM-dd").getTime() + 24 * 60 * 60 * 1000L > nowDate;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * @param time
	 * @param format
	 *            格式
	 * @return 将字符串类型时间解析成时间类型，解析失败返回null
	 */
	public static Date stringToDate(String time, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Date date = null;
		try {
			// parse reads from the start and ignores trailing text, so "yyyy-MM-dd" also accepts a
			// full timestamp string.
			date = sdf.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * @param date
	 * @param format
	 * @return 将date类型按format转换成字符串类型
	 */
	public static String stringToDate(Date date, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(date);
	}

	/**
	 * @param date
	 *            字符串类型时间
	 * @param format
	 * @return 返回的是时间的差值
	 */
	public static long allTime(long nowTime, String date, String format) {
		Date getDate = stringToDate(date, format);
		long sendTime = getDate.getTime();// 开始时间
		// The result is an absolute millisecond gap, so which side was earlier is lost.
		return Math.abs(nowTime - sendTime);
	}

	/**
	 * @param time
	 * @param format
	 * @return 转换成相应的中文展示格式
	 */
	public static String getTime(String time, String format) {
		// 转换成指定格式输出

		SimpleDateFormat sdf;
		try {
			sdf = new SimpleDateFormat(format);
			Date date = sdf.parse(time);
			// Whatever the input pattern, the output is always year, month and day with 年, 月 and
			// 日.
			return new SimpleDateFormat("yyyy年MM月dd日").format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String getTime(long time, String format) {

		SimpleDateFormat sdr = new SimpleDateFormat(format);
		return sdr.format(new Date(time));

	}

	/**
	 * @param nowTime
	 * @param activityTime
	 * @return 两个时间点的时间差
	 */
	public static long allTime(String nowTime, String dateNow,
			String activityTime, String dateActivity) {
		Date getDate = stringToDate(nowTime, dateNow);
		long now = getDate.getTime();// 现在时间
		Date date = stringToDate(activityTime, dateActivity);
		long activity = date.getTime();// 活动时间
		return Math.abs(now - activity);
	}

	public static long allTime(long startDate, long endDate) {
		return Math.abs(startDate - endDate);
	}

	/**
	 * @param data
	 * @return 返回的是天数 + 1表示是多少天数
	 */
	public static int resultDate(long data) {

		// Integer division drops any partial day: 129,600,000 ms (1.5 days) gives 1.
		int day = (int) (data / (1000 * 60 * 60 * 24));

		return day;
	}

	/**
	 * Walks forward from today for 15 steps, adding unpadded "M-d" strings. When a step passes the
	 * end of a month, the month advances; in the 30-day branch that step adds no entry.
	 */
	public static List<String> makeRiLi() {
		// 系统当前时间
		Date nowDate = new Date();

		Calendar cal = Calendar.getInstance();
		cal.setTime(nowDate);

		// 获取年
		int year = cal.get(Calendar.YEAR);
		// 获取月
		int month = cal.get(Calendar.MONTH);

		// 获取日
		int day = cal.get(Calendar.DAY_OF_MONTH);

		List<String> dateList = new ArrayList<String>();

		boolean isleapyear = false;

		// A year is leap when divisible by 4 and not by 100, or divisible by 400. It is computed
		// once from the current year and used for every step.
		if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
			isleapyear = true;
		} else {
			isleapyear = false;
		}

		// 因为是当前月 所以月就是nowMonth+1
		month = month + 1;

		for (int i = 0; i < 15; i++) {
			// 1.首先筛选出月份是31号的月份 12 10 8 7 5 3 1月
			if (month == 1 || month == 3 || month == 5 || month == 7
					|| month == 8 || month == 10 || month == 12) {
				// After the 31st, December wraps to 1. Day 1 of the new month is added in the same
				// step, and day jumps to 2.
				if (day > 31) {
					if (month < 12) {
						month = month + 1;
					} else {
						month = 1;
					}
					dateList.add(month + "-" + 1);

					day = 2;
				} else {
					dateList.add(month + "-" + day);

					day++;
				}
			}
			// 还剩下 11 9 6 4 都是30天
			else {
				// 如果是2月 28天
				if (month == 2 && isleapyear == true) {
					if (day > 29) {
						day = 1;

						month = month + 1;
					}
					dateList.add(month + "-" + day);
					day++;
				} else if (month == 2 && isleapyear == false) {
					if (day > 28) {
						day = 1;

						month = month + 1;
					}
					dateList.add(month + "-" + day);
					day++;
				} else {
					// On overflow this step only resets day and advances the month; day 1 is added
					// on the next iteration.
					if (day > 30) {
						day = 1;

						month = month + 1;
					} else {
						dateList.add(month + "-" + day);

						day++;
					}
				}

			}
		}

		return dateList;

	}

	/**
	 * 获取每个月有多少天
	 * 
	 * @param year
	 * @param month
	 * 
	 * 
	 * @return
	 */
	public static int getMonthDateCount(int year, int month) {
		int count = 0;
		boolean isleapyear = false;

		// month is 1-based here, and any value other than 2 that is not a 31-day month counts as
		// 30 days.
		if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
			isleapyear = true;
		} else {
			isleapyear = false;
		}
		if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8
				|| month == 10 || month == 12) {
			count = 31;
		} else if (month == 2 && isleapyear) {
			count = 29;
		} else if (month == 2 && !isleapyear) {
			count = 28;
		} else {
			count = 30;
		}
		return count;
	}

	/**
	 * 获取每个月份的日期
	 * 
	 * @param date
	 * @return
	 */
	public static List<String> getMonthOfDats(Date date) {
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH is zero-based, so the month is increased by one before matching month
		// numbers.
		c.setTime(date);
		// 获取年
		int year = c.get(Calendar.YEAR);
		// 获取月
		int month = c.get(Calendar.MONTH);
		List<String> monthOfDays = new ArrayList<String>();

		boolean isleapyear = false;

		if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
			isleapyear = true;
		} else {
			isleapyear = false;
		}

		// 因为是当前月 所以月就是nowMonth+1
		month = month + 1;
		// 1.首先筛选出月份是31号的月份 12 10 8 7 5 3 1月
		int dateCount = 0;
		if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8
				|| month == 10 || month == 12) {
			dateCount = 31;
		} else if (month == 2 && isleapyear) {
			dateCount = 29;
		} else if (month == 2 && !isleapyear) {
			dateCount = 28;
		} else {
			dateCount = 30;
		}
		for (int i = 1; i <= dateCount; i++) {
			monthOfDays.add(i + "");
		}

		return monthOfDays;
	}

	/**
	 * 获取date所在月份第一天的前一天（即上月最后一天）的星期值，
	 * 星期天返回1，星期一返回2
	 * 
	 * @param date
	 * @return
	 */
	public static int getMonthFristDayOfWeek(Date date) {
		// 获取日历对象
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// 获取年
		int year = c.get(Calendar.YEAR);
		// 获取月
		int month = c.get(Calendar.MONTH);
		int weekValue = 0;
		// Built as text so that day 1 of the month is parsed at local midnight; MM and dd also
		// accept single digits.
		Date firstDate = stringToDate(year + "-" + (month + 1) + "-" + 1,
				"yyyy-MM-dd");
		System.out.println("date:"
				+ stringToDate(firstDate, "yyyy-MM-dd"));
		long time = firstDate.getTime();
		// Stepping back 86,400,000 ms lands on the last day of the previous month. For example, a
		// month that starts on a Monday gives Sunday, so 1.
		Date lastMonthDate = new Date(time - 24 * 3600 * 1000);
		c.setTime(lastMonthDate);
		weekValue = c.get(Calendar.DAY_OF_WEEK);
		return weekValue;
	}

	/**
	 * 以当前时间为起始点 返回dayNum天的日期（包含当天）
	 * 
	 * @param dayNum
	 * @return
	 */
	public static List<String> getDateStrNowAfter(int dayNum) {
		List<String> list = new ArrayList<String>();
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		long time = c.getTimeInMillis();
		long oneDay = 24 * 60 * 60 * 1000;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// A dayNum of zero or less gives an empty list. Index 0 is today, and each next entry adds
		// a fixed 86,400,000 ms.
		for (int i = 0; i < dayNum; i++) {
			list.add(format.format(new Date(time)));
			time += oneDay;
		}
		return list;
	}
}
