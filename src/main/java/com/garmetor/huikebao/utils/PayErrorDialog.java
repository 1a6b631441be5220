/*
 * Shows a pay-password error alert whose retry button closes it and notifies the static listener,
 * the last one set.
 */
package com.garmetor.huikebao.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

/**
 * Tells that the pay password was wrong; "重新输入" hands the click to the listener.
 */
public class PayErrorDialog {
	public interface MyOnClickListener {
		void OnClickListener(View v);
	}

	private static MyOnClickListener listener;

	public static void setOnClickListener(MyOnClickListener l) {
		listener = l;
	}

	public static void showDialog(Context context) {
		final AlertDialog dialog = new AlertDialog.Builder(context)
				.setMessage("支付密码错误，请重试")
				.setNegativeButton("取消", null)
				.setPositiveButton("重新输入", null)
				.create();
		dialog.show();
		// The button exists only after show. A listener set directly on it replaces the automatic
		// dismissal, hence the explicit dismiss below.
		final View retry = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		retry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.OnClickListener(v);
				}
			}
		});
	}
}
