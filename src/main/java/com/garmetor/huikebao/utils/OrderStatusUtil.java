/*
 * Reads an order's string status codes to decide whether it has timed out, to return its numeric
 * status, and to build a payment label.
 */
package com.garmetor.huikebao.utils;

import com.garmetor.huikebao.model.OrderInfoBean;

public class OrderStatusUtil {

    /**
     * It is true only when the payment status is 1 and the remaining interval is at most 0. A
     * status that is not numeric makes parseInt throw NumberFormatException.
     */
    public static boolean isTimeoutForOrder(OrderInfoBean order) {
        return Integer.parseInt(order.getPaymentStatus())==1 && TimeUtils.getIntervalTimeForNow(order.getRemaining_time())<=0;
    }

    public static int orderStatusCode(OrderInfoBean order){
        return Integer.parseInt(order.getStatus());
    }

    /**
     * Unknown codes, and a null code, give "". Code 2 with order status "3" gets the longer
     * merchant-confirmed label.
     */
    public static String payTextWithOrder(OrderInfoBean order){
        String text="";
        String code=order.getPaymentStatus();
        if ("1".equals(code)) {
            text="未支付";
        } else if ("2".equals(code)) {
            if ("3".equals(order.getStatus())) {
                text = "已支付（商户已确认订单）";
            } else {
                text = "已支付";
            }
        } else if ("3".equals(code)) {
            text = "已退款";
        } else if ("4".equals(code)) {
            text="已超时";
        }
        return text;
    }
}
