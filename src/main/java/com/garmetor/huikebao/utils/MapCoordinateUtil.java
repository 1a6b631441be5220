/*
 * Reverses the BD-09 coordinate offset, using a fixed shift followed by a small polar correction.
 */
package com.garmetor.huikebao.utils;

public class MapCoordinateUtil {
    public static double x_pi=52.35987755982988;

    //BD09加密算法逆推
    public static double[] bd_decrypt(double bd_lat, double bd_lon)
    {
        double x = bd_lon - 0.0065;
        double y = bd_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
        double[] a = new double[2];
        a[0] = z * Math.cos(theta);
        a[1] = z * Math.sin(theta);
        return a;
    }
}
