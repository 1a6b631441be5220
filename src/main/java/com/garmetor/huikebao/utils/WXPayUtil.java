/*
 * Builds a PayReq from the order JSON and sends it through an IWXAPI created and registered with
 * the order's own appid. The handler given to handleIntent with the activity's intent forwards any
 * response it gets to EventBus's default bus.
 */
package com.garmetor.huikebao.utils;

import android.app.Activity;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Hands the server's WeChat order (appid, partnerid, prepayid, package, noncestr, timestamp,
 * sign) to WeChat; WeChat's answer is posted on EventBus for the paying screen's onResp.
 */
public class WXPayUtil {
	public void wxPay(Activity activity, JSONObject msg) {
		try {
			// getString throws on any missing key. The catch then only prints it, so no request is
			// sent and the caller is told nothing.
			String appId = msg.getString("appid");
			IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
			api.registerApp(appId);
			api.handleIntent(activity.getIntent(), new IWXAPIEventHandler() {
				@Override
				public void onReq(BaseReq req) {
				}

				@Override
				public void onResp(BaseResp resp) {
					EventBus.getDefault().post(resp);
				}
			});
			PayReq req = new PayReq();
			req.appId = appId;
			req.partnerId = msg.getString("partnerid");
			req.prepayId = msg.getString("prepayid");
			req.packageValue = msg.getString("package");
			req.nonceStr = msg.getString("noncestr");
			// getString turns a numeric timestamp into its text, so the server may send it either
			// way.
			req.timeStamp = msg.getString("timestamp");
			req.sign = msg.getString("sign");
			api.sendReq(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
