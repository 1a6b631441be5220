/*
 * Formats millisecond durations as text, gives a compact current timestamp and measures the gap
 * between now and a parsed time.
 */
package com.garmetor.huikebao.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    /**
     * long类型转成具体时间
     */
    public static String long2String(long time) {
        //单位  秒
        int sumNum = (int) time / 1000;

        int min = sumNum / 60;

        int miao = sumNum % 60;
        if (min < 10) {
            if (miao < 10) {
                return "0" + min + ":" + "0" + miao;
            } else {
                return "0" + min + ":" + miao;
            }
        } else {
            if (miao < 10) {
                return min + ":" + "0" + miao;
            } else {
                return min + ":" + miao;
            }
        }
    }

    public static String getCurrentTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        return dateFormat.format(System.currentTimeMillis());
    }

    //将Timestamp转成String
    public static String timeString(long times) {
        String time = "";
        // For example, 90,061,000 ms is 90,061 s, which is 1 day, 1 hour, 1 minute and 1 second,
        // giving "1天1小时01分01秒". Day and hour appear only when non-zero; minutes and seconds always
        // have two digits.
        int times_ = (int) (times / 1000);
        int day = times_ / (24 * 60 * 60);
        if (day > 0) time += day + "天";
        times_ = times_ - day * (24 * 60 * 60);
        int hour = times_ / (60 * 60);
        if (hour > 0) time += hour + "小时";
        times_ = times_ - hour * 60 * 60;
        int minute = times_ / 60;
        if (minute > 9) time += minute + "分";
        else time += "0" + minute + "分";
        times_ = times_ - minute * 60;
        if (times_ > 9) time += times_ + "秒";
        else time += "0" + times_ + "秒";
        return time;
    }
    /*
     * 获取从现在到某个时间之间的差值，解析失败返回-1
     */
    public static long getIntervalTimeForNow(String time) {
        if (time == null)
            return -1;

        long intervalTime;//差值

        Date dateNow = new Date();//当前时间

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date datePost = null;

        try {
            datePost = simpleDateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return -1L;
        }

        // Positive when time lies in the future and negative when it is past; null or unparsable
        // input returns -1.
        intervalTime = datePost.getTime() - dateNow.getTime();

        return intervalTime;
    }
}
