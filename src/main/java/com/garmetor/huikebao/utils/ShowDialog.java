/*
 * Builds and shows a centred, full-width alert dialog from a custom layout with a title, an orange
 * message and a face icon. type 1 shows the smile icon and a cancel button; any other value shows
 * the cry icon and hides that button. The use button notifies the shared static listener, if one
 * is set, and then closes the dialog.
 */
package com.garmetor.huikebao.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;

/**
 * 描述：展示dialog
 */

public class ShowDialog {
    /**
     * Reassigned on every showDialog call; the button handlers dismiss the dialog this field
     * refers to at the moment of the click.
     */
    private static AlertDialog dialog;
    /**
     * Shared by every dialog this class shows, so setting it once also affects every later dialog.
     */
    private static OnUseCouponListener listener;

    public static void showDialog(final Context context,String title,String message,int type) {
        Button buttonLeft, buttonCancel;
        TextView tvTitle, tvMessage;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View viewDialog = View.inflate(context, R.layout.dialog_duihuan, null);

        //设置标题
        tvTitle = (TextView) viewDialog.findViewById(R.id.title);
        tvTitle.setText(title);

        //设置表情：
        ImageView imageView = (ImageView) viewDialog.findViewById(R.id.iv_pic);
        if(type==1){
            imageView.setBackgroundResource(R.drawable.smail);
        }else {
            imageView.setBackgroundResource(R.drawable.cry);
        }

        // 设置内容
        tvMessage = (TextView) viewDialog.findViewById(R.id.message);
        tvMessage.setText(message);
        tvMessage.setTextColor(context.getResources().getColor(R.color.orange));
        // 设置按钮一
        buttonCancel = (Button) viewDialog.findViewById(R.id.buttonCancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }

        });

        if(type==1){
            buttonCancel.setVisibility(View.VISIBLE);
        }else {
            buttonCancel.setVisibility(View.GONE);
        }



        // 设置按钮二
        buttonLeft = (Button) viewDialog.findViewById(R.id.buttonLeft);
        buttonLeft.setText("去使用");
        // The listener runs before dismiss, so its work starts while the dialog is still on
        // screen.
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            // 确定按钮的监听事件
            @Override
            public void onClick(View v) {

                if(listener!=null){
                    listener.useCouponClick();
                }

                dialog.dismiss();

            }
        });

        dialog = builder.create();
        /***
         * 去除掉自带的边框margin 上下左右为零时才会贴近布局边缘；这里是全屏的dialog
         */
        dialog.setView(viewDialog, 0, 0, 0, 0);
        // Zero view spacing lets the layout reach the dialog's edges, and a MATCH_PARENT width
        // widens the dialog window to fill the width available to it.
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }


    public static OnUseCouponListener getListener() {
        return listener;
    }

    public static void setListener(OnUseCouponListener listener) {
        ShowDialog.listener = listener;
    }

    public interface OnUseCouponListener{
        void useCouponClick();
    }



}
