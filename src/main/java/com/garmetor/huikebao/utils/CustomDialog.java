package com.garmetor.huikebao.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The waiting dialog shown while a request runs.
 */
public class CustomDialog extends ProgressDialog {
	public CustomDialog(Context context) {
		super(context);
		setMessage("玩命加载中...");
		setCanceledOnTouchOutside(false);
	}
}
