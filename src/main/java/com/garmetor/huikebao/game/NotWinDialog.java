/*
 * Builds a no-prize dialog from the not_win_dialog layout that back or outside touches cannot
 * close. Its title, image and button are public, so the caller sets the text and the click
 * handling. setType picks one of two image and button looks, and construction starts with type 1.
 */
package com.garmetor.huikebao.game;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.huikebao.R;

/**
 * 未中奖dialog
 */
public class NotWinDialog extends Dialog
{
	public TextView titleView;
	public ImageView imageView;
	public Button knowView;
	
	/**
	 * 未中奖dialog
	 * @param context
	 */
	public NotWinDialog(Context context)
	{
		super(context,R.style.no_border_dialog);
		setCustomDialog();
	}
	/**
	 * The theme argument is ignored; both constructors use the same style.
	 */
	public NotWinDialog(Context context, int theme)
	{
		super(context,R.style.no_border_dialog);
		setCustomDialog();
	}

	private void setCustomDialog()
	{
		View view = LayoutInflater.from(getContext()).inflate(R.layout.not_win_dialog, null);
		super.setContentView(view);
		titleView = (TextView)view.findViewById(R.id.nwd_title_view);
		imageView = (ImageView)view.findViewById(R.id.nwd_bg_imgView);
		knowView = (Button)view.findViewById(R.id.nwd_know_btn);
		
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		
		// Must run after the views are looked up, because setType writes to imageView and
		// knowView.
		setType(1);
	}
	
	
	//设置dialog的类型：1 与其他值使用不同的背景图和按钮
	public void setType(int type)
	{
		// Every value other than 1 picks the second look; setType(0) and setType(2) both give
		// game_losing with game_know_btn2.
		if (type == 1)
		{
			imageView.setImageResource(R.drawable.game_losing1);
			knowView.setBackgroundResource(R.drawable.game_know_btn1);
		}else
		{
			imageView.setImageResource(R.drawable.game_losing);
			knowView.setBackgroundResource(R.drawable.game_know_btn2);
		}
	}
}
