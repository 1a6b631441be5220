/*
 * Sends a signed form POST to Constant.BASE_URL and passes the reply to a caller's listener. The
 * caller's map gets a nonce added, and each entry becomes a form field and is also fed to
 * PayUtil.createSign, whose result is sent as "sign". When the reply's JSON "success" field is 2,
 * the login flag is cleared, LoginActivity is started and the current screens are finished, and
 * the listener is not called. Transport failures reach the listener's onError with a fixed
 * message.
 */
package com.garmetor.huikebao.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import com.garmetor.huikebao.activity.LoginActivity;
import com.garmetor.huikebao.activity.MainActivity;
import com.garmetor.huikebao.fragment.HomePage1Frag;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestUtils {

    /**
     * The caller's map is changed in place, because nonce_str is put into it, so a reused map
     * carries that key forward. The three timeouts are set on the shared OkHttpUtils instance on
     * every call.
     */
    public static void httpRequestData(final int what, Map<String, String> map, final Activity activity, final HttpResponseListener responseListener) {
        String url = Constant.BASE_URL;
        OkHttpUtils.getInstance().setConnectTimeout(60, TimeUnit.SECONDS);
        OkHttpUtils.getInstance().setWriteTimeout(60, TimeUnit.SECONDS);
        OkHttpUtils.getInstance().setReadTimeout(60, TimeUnit.SECONDS);
        PostFormBuilder builder = OkHttpUtils.post();
        Map<String, String> sortMap = new HashMap<>();
        // The nonce is the Unix time in whole seconds: 1700000000123 ms gives "1700000000". Calls
        // made within the same second send the same nonce.
        String randomNum = String.valueOf(System.currentTimeMillis() / 1000);
        map.put("nonce_str", randomNum);
        String textText = "";
        // Every entry goes both into the form and into sortMap, so the signed set matches the sent
        // set, apart from sign itself.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            builder.addParams(entry.getKey(), entry.getValue());
            textText = textText + "&" + entry.getKey() + "=" + entry.getValue();
            sortMap.put(entry.getKey(), entry.getValue());
        }
        // The signature covers nonce_str too, since it was added to the map before this loop ran.
        String sign = PayUtil.createSign(sortMap, "YOUR_SIGN_KEY");
        builder.addParams("sign", sign);
        textText = textText + "&sign=" + sign;
        builder.url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                    }

                    @Override
                    public void onResponse(String response) {
                        // success starts at 0, so a reply that is not JSON, or lacks the field,
                        // still reaches the listener through the finally block.
                        int success = 0;
                        try {
                            JSONObject json = new JSONObject(response);
                            success = json.getInt("success");
                            // A value of 2 is handled as a lost login: the flag is reset, the
                            // login screen is opened, and the listener is skipped.
                            if (success == 2) {
                                HomePage1Frag.isFirstResume = true;
                                if (activity != null) {
                                    Intent intent = new Intent(activity, LoginActivity.class);
                                    // The stored username, or "" if none is stored, travels to
                                    // LoginActivity as an extra.
                                    intent.putExtra(SPUtil.username, SPUtil.getSPUser(activity).getString(SPUtil.username, ""));
                                    SPUtil.getSPUser(activity).edit().putBoolean(SPUtil.isLogin, false).apply();
                                    activity.startActivity(intent);
                                    // If the caller is MainActivity, only it is finished;
                                    // otherwise both the caller and MainActivity are finished.
                                    if (activity == MainActivity.mainActivity) {
                                        activity.finish();
                                    } else {
                                        MainActivity.mainActivity.finish();
                                        activity.finish();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // what carries the caller's request code, so one listener can tell
                            // several requests apart; obj is the raw response string.
                            Message message = new Message();
                            message.what = what;
                            message.obj = response;
                            if (responseListener != null && success != 2) {
                                responseListener.onResponse(message);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        if (responseListener != null) {
                            // The exception is dropped, so the listener gets only this fixed text.
                            responseListener.onError("网络请求失败");
                        }
                    }
                });
    }

    public interface HttpResponseListener {

        void onError(String msg);

        void onResponse(Message msg);
    }
}
