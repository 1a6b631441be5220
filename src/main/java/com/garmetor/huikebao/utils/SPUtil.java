/*
 * Gives lazily cached access to two private SharedPreferences files, one for user fields and one
 * for other data, together with the key names used to read and write the user fields.
 */
package com.garmetor.huikebao.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtil {
    private static SharedPreferences spUser;
    private static SharedPreferences spData;

    /**
     * Each of these fields holds the preference key string, which is the same as the field's own
     * name.
     */
    public static String username="username";
    public static String id="id";
    public static String user_img="user_img";
    public static String nickname="nickname";
    public static String token="token";
    public static String sex="sex";
    public static String regtime="regtime";
    public static String money="money"; //可用余额
    public static String store_id="store_id"; //店铺id
    public static String integral="integral"; //积分
    public static String companyid="companyid";


    public static String cash_money = "cash_money"; //可提现余额
    public static String gift_money = "gift_money";//礼品余额
    public static String savings_total = "savings_total";//累计充值

    public static String consume_total = "consume_total";//累计消费
    public static String birthday = "birthday";//用户生日
    public static String birthday_type = "birthday_type";//创建用户收到的生日券
    public static String isLogin="isLogin";



    /**
     * The file is opened on the first call and cached, so the context passed to any later call is
     * not used.
     */
    public static SharedPreferences getSPUser(Context context){
        if (spUser == null) {
            spUser = context.getSharedPreferences("hgsUser", Context.MODE_PRIVATE);
        }
        return spUser;
    }

    /**
     * Cached in the same way as getSPUser, but for the hgsData file.
     */
    public static SharedPreferences getSPData(Context context){
        if (spData == null) {
            spData = context.getSharedPreferences("hgsData", Context.MODE_PRIVATE);
        }
        return spData;
    }


}
