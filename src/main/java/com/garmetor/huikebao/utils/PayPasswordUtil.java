/*
 * Shows a bottom password popup with its own digit keypad and hands the finished password to a
 * listener. Digit buttons append to a shared StringBuffer and copy it into the PwdEditText, and
 * the delete key trims the last digit. When PwdEditText reports input finished, the password goes
 * to the listener set through setOnClickListener. All state is static, so each initPopupWindow
 * call rebuilds the view, buffer and popup in place of the previous ones.
 */
package com.garmetor.huikebao.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.activity.PayPasswordActivity;
import com.garmetor.huikebao.view.PwdEditText;

public class PayPasswordUtil {


    /**
     * This must be set before input finishes, since onInputFinish calls it directly.
     */
    static MyOnClickListener clickListener;
    /**
     * This is public, so code outside can dismiss the popup, for example after checking the
     * password.
     */
    public static PopupWindow popupWindow;
    private static Context mContext;
    private static View view;
    public static PwdEditText pet_pwd;
    /**
     * It holds the same digits pet_pwd shows, and each key press rewrites pet_pwd from it, so code
     * that clears one has to clear the other too.
     */
    public static StringBuffer buffer;

    public static void initPopupWindow(final Context context, View parent, final Window window) {
        mContext = context;
        view = LayoutInflater.from(context).inflate(R.layout.pay_password_pop, null);
        // The popup spans the full width, wraps its content's height, and is focusable.
        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        LinearLayout ll_popup = (LinearLayout)view.findViewById(R.id.ll_popup);
        // This has to follow the inflate above because it reads view. It also starts an empty
        // buffer. The digit handlers use pet_pwd, which is assigned below but before any button
        // can be pressed.
        setMyOnClick();

        TextView tv_forget_pwd = (TextView) view.findViewById(R.id.tv_forget_pwd);
        tv_forget_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PayPasswordActivity.class);
                context.startActivity(intent);
                // The popup closes after the password activity is started.
                popupWindow.dismiss();
            }
        });
        pet_pwd = (PwdEditText) view.findViewById(R.id.pet_pwd);
        pet_pwd.setOnInputFinishListener(new PwdEditText.OnInputFinishListener() {
            @Override
            public void onInputFinish(String password) {
                // The popup stays open here; the listener decides when to dismiss it through
                // popupWindow.
                clickListener.OnClickListener(password);
            }
        });
        ImageView iv_left = (ImageView) view.findViewById(R.id.iv_left);
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Outside taps do not close it; the back arrow, the forgot link or back does.
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        Animation animation = AnimationUtils
                .loadAnimation(context , R.anim. push_bottom_in);
        // The inner layout slides in with push_bottom_in after the popup is shown.
        ll_popup.startAnimation( animation) ;
        // The dismiss listener below restores full opacity on every close path.
        configWindowAlpha(window, 0.5f);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                configWindowAlpha(window, 1.0f);
            }
        });
    }

    public static void configWindowAlpha(Window window, float alpha) {
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = alpha;
        window.setAttributes(lp);
    }

    public static void setOnClickListener(MyOnClickListener listener){
        clickListener=listener;
    }

    /**
     * A fresh buffer is made on each call, so digits from an earlier popup never carry over.
     */
    public static void setMyOnClick() {
        buffer = new StringBuffer();
        Button btn_1= (Button) view.findViewById(R.id.btn_1);
        Button btn_2= (Button) view.findViewById(R.id.btn_2);
        Button btn_3= (Button) view.findViewById(R.id.btn_3);
        Button btn_4= (Button) view.findViewById(R.id.btn_4);
        Button btn_5= (Button) view.findViewById(R.id.btn_5);
        Button btn_6= (Button) view.findViewById(R.id.btn_6);
        Button btn_7= (Button) view.findViewById(R.id.btn_7);
        Button btn_8= (Button) view.findViewById(R.id.btn_8);
        Button btn_9= (Button) view.findViewById(R.id.btn_9);
        Button btn_0= (Button) view.findViewById(R.id.btn_0);
        RelativeLayout iv_delete=(RelativeLayout)view.findViewById(R.id.iv_delete);

        /**
         * 设置1-0的点击事件
         */
        btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buffer.append("1");
                pet_pwd.setText(buffer.toString());
            }
        });

        btn_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buffer.append("2");
                pet_pwd.setText(buffer.toString());
            }
        });

        btn_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buffer.append("3");
                pet_pwd.setText(buffer.toString());
            }
        });

        btn_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buffer.append("4");
                pet_pwd.setText(buffer.toString());
            }
        });

        btn_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buffer.append("5");
                pet_pwd.setText(buffer.toString());
            }
        });

        btn_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buffer.append("6");
                pet_pwd.setText(buffer.toString());
            }
        });

        btn_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buffer.append("7");
                pet_pwd.setText(buffer.toString());
            }
        });

        btn_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buffer.append("8");
                pet_pwd.setText(buffer.toString());
            }
        });

        btn_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buffer.append("9");
                pet_pwd.setText(buffer.toString());
            }
        });

        btn_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buffer.append("0");
                pet_pwd.setText(buffer.toString());
            }
        });

        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing delete on an empty buffer does nothing; from "456" it leaves "45".
                if (buffer.length() > 0) {
                    buffer.deleteCharAt(buffer.length() - 1);
                    pet_pwd.setText(buffer.toString());
                }
            }
        });
    }

    /**
     * This is called with the password that PwdEditText reports once input is finished.
     */
    public interface MyOnClickListener {

        public void OnClickListener(String password);
    }
}
