/*
 * Shows a red-packet popup centred over a parent view, dimming the host window to half opacity
 * while it is open and restoring full opacity when it is dismissed. The collect button closes the
 * popup and starts PromotionTicketActivity with the caller's type as an extra, while the close
 * icon only dismisses. configWindowAlpha does the dimming and can also be called on its own.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.activity.PromotionTicketActivity;

/**
 * 描述：领取红包的dialog
 */

public class RedPaketUtil {
	/**
	 * Holds the most recently created popup; each initPopupWindow call replaces it, and both click
	 * handlers dismiss whatever it refers to when they are tapped.
	 */
	private static PopupWindow popupWindow;
	private static View popwindow_sign_in;

	/**
	 * Views are inflated with context, but the promotion screen is launched from maincontext.
	 */
	public static void initPopupWindow(final Context maincontext, Context context, View parentView, final Window window, String msgText, final String type, String marketType, String cashMoney) {
		popwindow_sign_in = LayoutInflater.from(context).inflate(R.layout.red_paket, null);
		TextView tv_text = (TextView) popwindow_sign_in.findViewById(R.id.tv_text);
		tv_text.setText(msgText);
		// 屏幕的宽
		int width = context.getResources().getDisplayMetrics().widthPixels - ScreenUtils.dp2px(context, 40);
		// 屏幕的高
		int height = context.getResources().getDisplayMetrics().heightPixels;    // PopupWindow的宽高
		// 创建一个PopuWidow对象
		popupWindow = new PopupWindow(popwindow_sign_in, width, height, false);

		// The popup created above is as wide as the screen minus 40dp, for example 1080 - 120 =
		// 960 px at 3x density, as tall as the screen, and not focusable.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		Button btn_get = (Button) popwindow_sign_in.findViewById(R.id.btn_get);
		ImageView iv_delete = (ImageView) popwindow_sign_in.findViewById(R.id.iv_delete);

		btn_get.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// dismiss runs the dismiss listener, so the window alpha is already restored when
				// the promotion screen starts.
				Intent intent = new Intent(maincontext, PromotionTicketActivity.class);
				intent.putExtra("type", type);
				maincontext.startActivity(intent);
			}
		});
		iv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		popupWindow.setOutsideTouchable(false);
		// 设置弹窗位置
		//给弹出效果
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
		// Dimming is applied after the popup is shown, and the dismiss listener below undoes it.
		configWindowAlpha(window, 0.5f);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// 恢复屏幕的透明度
				configWindowAlpha(window, 1f);
			}
		});
	}

	/**
	 * 配置Window的透明度
	 *
	 * @param widow 需要配置的窗口
	 * @param alpha 要配置的值
	 */
	public static void configWindowAlpha(Window widow, float alpha) {
		// The attributes must be written back with setAttributes for the new alpha to take effect;
		// 0.5f dims the window and 1f restores it.
		WindowManager.LayoutParams params = widow.getAttributes();
		params.alpha = alpha;
		widow.setAttributes(params);
	}
}
