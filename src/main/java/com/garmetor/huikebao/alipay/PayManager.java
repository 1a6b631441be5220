package com.garmetor.huikebao.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Hands an order string to Alipay on a background thread and tells the listener, on that thread,
 * how it went: resultStatus 9000 paid, 6001 cancelled, anything else failed.
 */
public class PayManager {
	public interface PayResultLinstener {
		void onPaySuccess(String resultInfo);

		void onPayFailed(String resultInfo);

		void onPayCancel();
	}

	public static void play(final Activity activity, final String orderInfo, final PayResultLinstener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
				String status = result.get("resultStatus");
				if ("9000".equals(status)) {
					listener.onPaySuccess(result.get("result"));
				} else if ("6001".equals(status)) {
					listener.onPayCancel();
				} else {
					listener.onPayFailed(result.get("memo"));
				}
			}
		}).start();
	}
}
