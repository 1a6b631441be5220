/*
 * Builds a borderless prize dialog from the pan_win_dialog layout. The user cannot dismiss it with
 * the back key or an outside tap, so the caller fills the public text views and must wire
 * panCloseBtn to close it.
 */
package com.garmetor.huikebao.game;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garmetor.huikebao.R;

/**
 * 转盘抽奖提示框
 */
public class PanWinDialog extends Dialog {

    /**
     * Public so callers can set the result and info text and attach a click listener after the
     * constructor has inflated the layout.
     */
    public TextView panWinView;
    public  Button panCloseBtn;
    public TextView infoTextView;
    public PanWinDialog(Context context) {
        super(context, R.style.no_border_dialog);
        setCustomDialog();
    }

    public PanWinDialog(Context context, int theme) {
        super(context, R.style.no_border_dialog);
        setCustomDialog();
    }

    private void setCustomDialog() {
        View mView = LayoutInflater.from(getContext()).inflate(
                R.layout.pan_win_dialog, null);
        super.setContentView(mView);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        panWinView = (TextView) mView.findViewById(R.id.pwd_win_view);
        panCloseBtn=(Button)mView.findViewById(R.id.pwd_close_btn);
        infoTextView=(TextView)mView.findViewById(R.id.pan_win_info);

        panWinView.setText("李明华");

    }

}
