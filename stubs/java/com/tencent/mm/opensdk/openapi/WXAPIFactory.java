// Stand-in for WeChat's open SDK (a billing service). There is no WeChat here: every payment
// request is answered, on the main thread, as cancelled by the user (unpaid).
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			private IWXAPIEventHandler handler;

			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler eventHandler) {
				handler = eventHandler;
				return true;
			}

			@Override
			public boolean sendReq(final BaseReq req) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						PayResp resp = new PayResp();
						resp.errCode = BaseResp.ERR_USER_CANCEL;
						resp.prepayId = req instanceof PayReq ? ((PayReq) req).prepayId : null;
						if (handler != null) {
							handler.onResp(resp);
						}
					}
				});
				return true;
			}
		};
	}
}
