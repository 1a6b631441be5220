/*
 * Shares a web page through ShareSDK, then asks the server whether the share earns its reward
 * before notifying the listener. The constructor fixes the page's title, text, link, image and
 * game type. share picks the platform and registers callbacks; the completion callback calls
 * report, which posts the request and reads the answer. Errors and cancellations at the platform
 * only show a toast. Every message goes through toast, which moves onto the activity's UI thread.
 */
package com.garmetor.huikebao.utils;

import android.app.Activity;
import android.os.Message;
import android.widget.Toast;

import com.garmetor.huikebao.activity.MyApplication;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Shares a game's page on the chosen platform ("qq", "qqSpace", "weixin", "circleFriends",
 * "weibo"); a completed share is reported to the server (action 1029, with the game's type) and,
 * when the server grants it (data other than "0"), to the listener.
 */
public class GameShareUtil {
	public interface GameShareListener {
		void onShareSuccessComplete();
	}

	private final Activity activity;
	private final String type;
	private final String title;
	private final String imageUrl;
	private final String url;
	private final String content;
	/**
	 * Optional. It is read in the response callback, so it can be set any time before the server
	 * answers.
	 */
	private GameShareListener listener;

	public GameShareUtil(Activity activity, String type, String title, String imageUrl, String url, String content) {
		this.activity = activity;
		this.type = type;
		this.title = title;
		this.imageUrl = imageUrl;
		this.url = url;
		this.content = content;
	}

	public void setListener(GameShareListener listener) {
		this.listener = listener;
	}

	public void share(String platformName) {
		// Any name not matched, null included, falls through to Sina Weibo.
		String name = "qq".equals(platformName) ? QQ.NAME : "qqSpace".equals(platformName) ? QZone.NAME
				: "weixin".equals(platformName) ? Wechat.NAME : "circleFriends".equals(platformName) ? WechatMoments.NAME
				: SinaWeibo.NAME;
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(title);
		sp.setText(content);
		sp.setTitleUrl(url);
		sp.setUrl(url);
		sp.setSiteUrl(url);
		sp.setImageUrl(imageUrl);
		sp.setShareType(Platform.SHARE_WEBPAGE);
		Platform platform = ShareSDK.getPlatform(activity, name);
		// Only completion leads to the server report; an error or a cancel ends with a toast.
		platform.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				report();
			}

			@Override
			public void onError(Platform platform, int action, Throwable t) {
				toast("分享失败");
			}

			@Override
			public void onCancel(Platform platform, int action) {
				toast("取消分享");
			}
		});
		platform.share(sp);
	}

	private void toast(final String text) {
		// The share and request callbacks are not assumed to run on the UI thread, so the toast is
		// posted there.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(MyApplication.applicationContext, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void report() {
		Map<String, String> map = new HashMap<>();
		map.put("action", "1029");
		map.put("company_id", "1");
		// The user id and token fall back to "1111" when the user store has none.
		map.put("user_id", SPUtil.getSPUser(activity).getString(SPUtil.id, "1111"));
		map.put("token", SPUtil.getSPUser(activity).getString(SPUtil.token, "1111"));
		map.put("type", type);
		HttpRequestUtils.httpRequestData(1029, map, activity, new HttpRequestUtils.HttpResponseListener() {
			@Override
			public void onError(String msg) {
				toast(msg);
			}

			@Override
			public void onResponse(Message msg) {
				try {
					org.json.JSONObject json = new org.json.JSONObject((String) msg.obj);
					// A missing success field throws and ends in the failure toast. Any success
					// other than 1, or data "0", shows the server's own msg and skips the
					// listener.
					if (json.getInt("success") != 1 || "0".equals(json.optString("data"))) {
						toast(json.getString("msg"));
						return;
					}
				} catch (org.json.JSONException e) {
					toast("分享失败");
					return;
				}
				// Reached only with success 1 and data other than "0".
				toast("分享成功");
				if (listener != null) {
					listener.onShareSuccessComplete();
				}
			}
		});
	}
}
