package com.garmetor.huikebao.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A title, a message and a button, with a second one when showOther is set; the listener hears
 * true for the first button and false for the second.
 */
public class QRPayDialog {
	public interface QRPayClickListener {
		void onClickListener(boolean isSubmit);
	}

	private static QRPayClickListener listener;

	public static void setOnClickListener(QRPayClickListener l) {
		listener = l;
	}

	public static void showDialog(Context context, String title, String message, String submitText,
			String otherText, boolean showOther) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(submitText, click(true));
		if (showOther) {
			builder.setNegativeButton(otherText == null ? "取消" : otherText, click(false));
		}
		builder.show();
	}

	private static DialogInterface.OnClickListener click(final boolean isSubmit) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) {
					listener.onClickListener(isSubmit);
				}
			}
		};
	}
}
