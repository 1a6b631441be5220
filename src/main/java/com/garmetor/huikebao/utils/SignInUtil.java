/*
 * Shows the daily sign-in popup: it inflates the layout, binds a seven-column grid to a fresh
 * list, dims the host window and shows the popup, then posts action 1003 to load the sign-in
 * state. getData signs and posts each request and hands the reply to handler1 tagged with the
 * action code. For 1003, handler1 fills the seven day entries and the button text; for 1004, it
 * shows the points earned and notifies successListener. Tapping sign-in while the state is "0"
 * posts 1004 and flips the sign-in face over to the success face; once the state is "1", the tap
 * just closes the popup.
 */
package com.garmetor.huikebao.utils;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.activity.IntegrateActivity;
import com.garmetor.huikebao.activity.LoginActivity;
import com.garmetor.huikebao.adapter.SignInAdapter;
import com.garmetor.huikebao.model.SignInBean;
import com.garmetor.huikebao.recyclerview.DividerItemDecoration;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONObject;

/**
 * Shows the daily sign-in popup. All state is static, so each initPopupWindow call rebinds the
 * views, list and adapter that handler1 updates.
 */
public class SignInUtil {

    private static TextView tv_integral;
    private static FrameLayout main_fl_sign_in;
    private static FrameLayout main_fl_success;
    /**
     * Null until handler1 processes a 1003 reply; while it is null, a tap on the sign-in button
     * does nothing beyond calling clickListener.
     */
    private static String sign_state;
    private static TextView tv_integral_success;
    /**
     * The latest context passed to initPopupWindow, which handler1 uses to open the login screen.
     */
    private static Context mContext;
    private static SignInAdapter adapter;
    private static FrameLayout main_fl_container;
    private static Button btn_sign_in;
    /**
     * Static, so it persists across popups until it is replaced; it receives the points string
     * from a 1004 reply.
     */
    static SignSuccessListener successListener;//成功的监听
    private static PopupWindow popupWindow;
    private static View popwindow_sign_in;
    private static ArrayList<SignInBean> list;


    /**
     * Called on every sign-in tap, before sign_state is checked.
     */
    static MyOnClickListener clickListener;

    public static void initPopupWindow(final Context context, View parentView, final Window window ) {
        mContext = context;
        // Both values fall back to "1111" when they are absent from the user preferences, and both
        // are sent with every request from this popup.
        final String id = SPUtil.getSPUser(mContext).getString(SPUtil.id, "1111");
        final String token = SPUtil.getSPUser(mContext).getString(SPUtil.token, "1111");
        popwindow_sign_in = LayoutInflater.from(context).inflate(R.layout.sign_in_main, null);
        // 屏幕的宽
        int width = context.getResources().getDisplayMetrics().widthPixels - ScreenUtils.dp2px(context, 40);
        // 屏幕的高
        int height = context.getResources().getDisplayMetrics().heightPixels;    // PopupWindow的宽高
        // 创建一个PopuWidow对象
        popupWindow = new PopupWindow(popwindow_sign_in, width, height / 2, true);
        // The popup created above is focusable, as wide as the screen minus 40dp and half the
        // screen tall; on a 1920 px tall screen that is 960 px.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        tv_integral = (TextView) popwindow_sign_in.findViewById(R.id.tv_integral);
        main_fl_sign_in = (FrameLayout) popwindow_sign_in.findViewById(R.id.main_fl_sign_in);
        main_fl_success = (FrameLayout) popwindow_sign_in.findViewById(R.id.main_fl_success);
        main_fl_container = (FrameLayout) popwindow_sign_in.findViewById(R.id.main_fl_container);

        main_fl_container.setClickable(false);
        main_fl_container.setFocusable(false);


        final RecyclerView mRecyclerView = (RecyclerView) popwindow_sign_in.findViewById(R.id.mRecyclerView);

        // Each call starts with an empty list and a new adapter; handler1 later appends to this
        // list and refreshes this adapter when the reply arrives.
        list = new ArrayList<>();
        // Seven spans give one column per day.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(7, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new SignInAdapter(context, list);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(context, 0, 10));
        btn_sign_in = (Button) popwindow_sign_in.findViewById(R.id.btn_sign_in);
        btn_sign_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (clickListener!=null){
                    clickListener.OnClickListener(v);
                }

                if (sign_state==null){
                    return;
                }
                // The request and the card flip start together. The flip does not wait for the
                // reply; handler1 writes the earned points into tv_integral_success later.
                if (sign_state.equals("0")) { //0未签到，1已签到
                    Map<String, String> data1 = new HashMap<>();
                    data1.put("action", "1004");
                    data1.put("user_id", id);
                    data1.put("company_id", "1");
                    data1.put("token", token);
                    getData(1004, data1, null);


                    // Disabling the grid, then its item listener, and finally the button stops
                    // further taps from reaching them, so this popup posts 1004 only once.
                    mRecyclerView.setFocusable(false);
                    mRecyclerView.setClickable(false);

                    adapter.setOnItemClickListener(null);
                    adapter.notifyDataSetChanged();
                    setAnimators(context);

                    btn_sign_in.setFocusable(false);
                    btn_sign_in.setClickable(false);
                } else if (sign_state.equals("1")) {
                    popupWindow.dismiss();

                }


            }
        });
        tv_integral_success = (TextView) popwindow_sign_in.findViewById(R.id.tv_integral_success);
        Button btn_look_up = (Button) popwindow_sign_in.findViewById(R.id.btn_look_up);
        btn_look_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, IntegrateActivity.class);
                context.startActivity(intent);
                popupWindow.dismiss();
            }
        });
        Button btn_know = (Button) popwindow_sign_in.findViewById(R.id.btn_know);
        btn_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Outside touches do not dismiss the popup; every dismissal still runs the listener below,
        // which restores the window alpha.
        popupWindow.setOutsideTouchable(false);
        // 设置弹窗位置
        popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
        //给弹出效果
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        configWindowAlpha(window, 0.5f);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // 恢复屏幕的透明度
                configWindowAlpha(window, 1f);
            }
        });


        // Default text until the 1003 reply sets it from sign_state.
        btn_sign_in.setText("今日签到");

        // Loads the sign-in state; handler1 handles the reply under message code 1003.
        Map<String, String> data1 = new HashMap<>();
        data1.put("action", "1003");
        data1.put("user_id", id);
        data1.put("company_id", "1");
        data1.put("token", token);
        getData(1003, data1, null);

    }

    /**
     * 配置Window的透明度
     *
     * @param widow 需要配置的窗口
     * @param alpha 要配置的值
     */
    public static void configWindowAlpha(Window widow, float alpha) {
        // Writing the attributes back is what applies the alpha; 0.5f dims the window and 1f
        // restores it.
        WindowManager.LayoutParams params = widow.getAttributes();
        params.alpha = alpha;
        widow.setAttributes(params);
    }



    /**
     * Loads the out and in animators and starts both at once, so the sign-in face turns away while
     * the success face turns in at the same time.
     */
    private static void setAnimators(Context context) {

        AnimatorSet set_out = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.anim_out);
        AnimatorSet set_in = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.anim_in);
        //签到界面动画开始时不可点击
        set_out.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart( Animator animation) {
                super.onAnimationStart(animation);
                main_fl_sign_in.setClickable(false);
            }
        });
        //签到成功界面动画结束后可点击跳转页面
        set_in.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd( Animator animation) {
                super.onAnimationEnd(animation);
                main_fl_success.setClickable(true);
            }
        });

        //设置翻转时的镜头距离
        setCameraDistance(context);

        set_out.setTarget(main_fl_sign_in);
        set_in.setTarget(main_fl_success);


        set_out.start();
        set_in.start();

    }

    private static void setCameraDistance(Context context) {
        // The camera distance is the screen density times 16000, for example 3.0 × 16000 = 48000
        // on a 3x screen; a larger distance flattens the perspective of the rotation.
        int distance = 16000;
        float scale = context.getResources().getDisplayMetrics().density * distance;
        main_fl_sign_in.setCameraDistance(scale);
        main_fl_success.setCameraDistance(scale);
    }



    /**
     * Posts data as a form to Constant.BASE_URL and reports the reply to handler1 with what as the
     * message code, or with 101 on error. The optional customDialog is shown before the request
     * and dismissed on either outcome.
     */
    public static void getData(final int what, Map<String, String> data, final CustomDialog customDialog) {
        // These timeouts are set on the OkHttpUtils instance on every call, before the request is
        // built.
        OkHttpUtils.getInstance().setConnectTimeout(30, TimeUnit.SECONDS);
        OkHttpUtils.getInstance().setWriteTimeout(60, TimeUnit.SECONDS);
        // 调整读取超时时间
        OkHttpUtils.getInstance().setReadTimeout(60, TimeUnit.SECONDS);
        PostFormBuilder builder = OkHttpUtils.post();
        Map<String, String> requestMap = new HashMap<>();//签名用
        // Adds the seconds since the epoch as nonce_str to the caller's own map, so this call
        // changes that map and the nonce becomes one of the signed fields.
        data.put("nonce_str", System.currentTimeMillis() / 1000 + "");

        for (Map.Entry<String, String> entry : data.entrySet()) {
            System.out.println(entry.getKey() + "--->" + entry.getValue());
            builder.addParams(entry.getKey(), entry.getValue());
            requestMap.put(entry.getKey(), entry.getValue());
        }
        // The signature covers every field, including nonce_str; "sign" itself is added only to
        // the form, not to requestMap.
        String sign = PayUtil.createSign(requestMap, "YOUR_SIGN_KEY");
        builder.addParams("sign", sign);
        builder.url(Constant.BASE_URL)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        Log.i("huikebao", "mallFrag" + "---------" + "onBefore" + "----");
                        if (customDialog != null) {
                            customDialog.show();
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("huikebao", "mallFrag" + "---------" + "onResponse" + "----");
                        if (customDialog != null) {
                            customDialog.dismiss();
                        }
                        // The action code travels in what, so handler1 knows how to read the
                        // reply.
                        Message message = new Message();
                        message.what = what;
                        message.obj = response;
                        handler1.sendMessage(message);
                    }

                    @Override
                    public void onError(Call call, final Exception e) {
                        Log.i("huikebao", "mallFrag" + "---------" + "onError" + "----");
                        if (customDialog != null) {
                            customDialog.dismiss();
                        }
                        // Errors carry no body, only the 101 code.
                        handler1.sendEmptyMessage(101);
                    }


                });

    }

    /**
     * Created without an explicit Looper, so it uses the looper of the thread that initializes the
     * class.
     */
    public static Handler handler1 = new Handler() {

        @Override

        public void handleMessage(Message msg) {

            try {

                String json = (String) msg.obj;
                final JSONObject object = new JSONObject(json);
                // success is read as an int and compared as a string: "1" means the request
                // succeeded, "2" sends the user to the login screen, and any other value is
                // ignored.
                String status = object.getInt("success") + "";
                String message = object.getString("msg");
                if (status.equals("1")) {
                    if (msg.what == 1004) {
                        String integral = object.getString("data");
                        //获得积分
                        tv_integral_success.setText(integral);

                        //设置签到成功的回调
                        if (successListener!=null){
                            successListener.signSuccess(integral);
                        }

                    } else
                        //初始化数据
                        if (msg.what == 1003) {
                            // A missing field or a non-numeric sign_count throws, and the catch
                            // below prints the exception and skips the remaining updates.
                            JSONObject jso = object.getJSONObject("data");
                            String todayInte = jso.getString("reward_integral");
                            //签到天数
                            String signDay = jso.getString("sign_count");
                            sign_state = jso.getString("sign_state");
                            String sign_integral = jso.getString("sign_integral");
                            // Builds seven entries titled 1天 to 6天 and then 七天礼包. An entry is
                            // marked signed when its index is below sign_count, so a sign_count of
                            // 3 marks the first three days.
                            for (int i = 0; i < 7; i++) {
                                SignInBean signInBean = new SignInBean();
                                if (i == 6) {
                                    signInBean.setTitle("七天礼包");
                                    signInBean.setSign(false);
                                } else {
                                    signInBean.setTitle((i + 1) + "天");

                                }
                                if (i <= Integer.valueOf(signDay) && i != Integer.valueOf(signDay)) {
                                    signInBean.setSign(true);
                                } else {
                                    signInBean.setSign(false);

                                }
                                // Entries are appended to the list bound to the current adapter.
                                list.add(signInBean);

                            }
                            tv_integral.setText(todayInte);

                            adapter.notifyDataSetChanged();

                            // The button text follows sign_state, which also decides what the next
                            // tap on the button does.
                            if (sign_state.equals("1")) {
                                btn_sign_in.setText("今日已签到");
                            } else {
                                btn_sign_in.setText("今日签到");
                            }
                        }
                } else if (status.equals("2")) {
                    // Uses mContext, the context from the latest initPopupWindow call.
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }

        }

    };


    /**
     * Implemented by callers that want the points from a successful sign-in.
     */
    public interface SignSuccessListener {
        public void signSuccess(String integral);

    }

    public static void setSuccessListener(SignSuccessListener successListener) {
        SignInUtil.successListener = successListener;
    }


    public static void setOnClickListener(MyOnClickListener onClickListener){
        clickListener = onClickListener;
    }

    /**
     * Lets callers observe every tap on the sign-in button, whatever the sign-in state.
     */
    public interface MyOnClickListener {
        public void OnClickListener(View v);
    }
}
