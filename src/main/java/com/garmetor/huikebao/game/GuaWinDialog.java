/*
 * Builds a prize dialog from the gua_win_dialog layout in the no_border_dialog style. Back and
 * outside touches do not close it, so the caller must dismiss it, for example from a handler on
 * the public close button.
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
 * 刮刮卡获奖dialog
 */
public class GuaWinDialog extends Dialog
{
	public TextView panWinView;
	public Button panCloseBtn;
	
	/**
	 * 获奖dialog获奖信息
	 * @param context
	 */
	public GuaWinDialog(Context context)
	{
		super(context,R.style.no_border_dialog);
		setCustomDialog();
	}
	/**
	 * The theme argument is ignored; both constructors use the same style.
	 */
	public GuaWinDialog(Context context, int theme)
	{
		super(context,R.style.no_border_dialog);
		setCustomDialog();
	}

	private void setCustomDialog()
	{
		View view = LayoutInflater.from(getContext()).inflate(R.layout.gua_win_dialog, null);
		super.setContentView(view);
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		panWinView = (TextView)view.findViewById(R.id.pwd_win_view);
		panCloseBtn = (Button)view.findViewById(R.id.pwd_close_btn);
		// Sets a fixed starting text, which callers can replace through the public panWinView.
		panWinView.setText("王小明");
	}
}
