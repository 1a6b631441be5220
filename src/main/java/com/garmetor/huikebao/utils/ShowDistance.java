/*
 * Computes the distance between two latitude/longitude pairs with the Baidu map SDK's
 * DistanceUtil. It returns either the raw value in metres or a value scaled to metres or
 * kilometres. The checked variants treat any coordinate exactly equal to 0 as missing.
 */
package com.garmetor.huikebao.utils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class ShowDistance {

    /**
     * 计算距离,自动换算单位
     * @param lat1   自己的位置纬度
     * @param lng1  自己的位置经度
     *
     * @param lat2   被测量者纬度
     * @param lng2   被测量者经度
     */
    public static String getDistance(double lat1, double lng1, double lat2, double lng2) {
        double d = 0;

        // Any coordinate equal to 0 is treated as missing and yields an empty string.
        if (lat1==0 || lng1==0 || lat2==0 || lng2==0) {
            return "";
        } else {
            //纬度，经度
            LatLng startPt = new LatLng(lat1, lng1);
            LatLng endPt = new LatLng(lat2, lng2);
            d = DistanceUtil.getDistance(endPt, startPt);
        }
        String distance="";
        // Examples: 523.7 gives "523m" because the value is truncated, 2345 gives "2.3km", 12600
        // gives "13km", and exactly 0 gives "0m". These formats use the default locale, so the
        // decimal separator may not be a dot.
        if (d < 1000 && d > 0) {
            distance = (int)d + "m";
        } else if (d < 10000 && d >= 1000) {
            DecimalFormat df = new DecimalFormat("######0.0");
            distance = df.format(d / 1000) + "km";
        } else if (d >= 10000) {
            DecimalFormat df = new DecimalFormat("######0");
            distance = df.format(d / 1000) + "km";
        } else {
            distance = "0m";
        }

        return distance;
    }



    /**
     * 计算距离
     * @param lat1   自己的位置纬度
     * @param lng1  自己的位置经度
     *
     * @param lat2   被测量者纬度
     * @param lng2   被测量者经度
     */

    public static double storeDistance(double lat1,double lng1,double lat2,double lng2){
        double d = 0;

        // Returns 0.0 when any coordinate is 0, which is the same value as a zero distance;
        // otherwise it returns the raw metres.
        if (lat1==0 || lng1==0 || lat2==0 || lng2==0){
            return 0.0;
        }else{
            //纬度，经度
            LatLng startPt = new LatLng(lat1,lng1);
            LatLng endPt = new LatLng(lat2,lng2);
            d = DistanceUtil.getDistance(endPt,startPt);
        }
		return d;
    }

    /**纬度，经度
     * 计算距离
     *
     */
    public static double getDistanceF(double lat1, double lng1, double lat2, double lng2) {
        // There is no zero check here; the result is the raw distance in metres.
        LatLng startPt = new LatLng(lat1, lng1);
        LatLng endPt = new LatLng(lat2, lng2);
        return DistanceUtil.getDistance(endPt, startPt);
    }



    public static float getDistance_float(double lat1, double lng1, double lat2, double lng2) {
        double d = 0;

        // With a zero coordinate, d stays 0 and the method returns 0.
        if (lat1==0 || lng1==0 || lat2==0 || lng2==0) {

        } else {
            //纬度，经度
            LatLng startPt = new LatLng(lat1, lng1);
            LatLng endPt = new LatLng(lat2, lng2);
            d = DistanceUtil.getDistance(endPt, startPt);
        }
        float distance=0;
        // Uses the same bands as getDistance, but metres and kilometres come back as one unitless
        // float: 523.7 gives 523, 2345 gives 2.3 and 12600 gives 13.
        if (d < 1000 && d > 0) {
            distance =(int)d ;
        } else if (d < 10000 && d >= 1000) {
            DecimalFormat df = new DecimalFormat("######0.0");
            // US symbols make the decimal separator a dot, which Float.valueOf needs in order to
            // parse the string.
            df.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
            distance =Float.valueOf(df.format(d / 1000));
        } else if (d >= 10000) {
            DecimalFormat df = new DecimalFormat("######0");
            distance = Float.valueOf(df.format(d / 1000));
        } else {
            distance=0;
        }

        return distance;
    }





}
