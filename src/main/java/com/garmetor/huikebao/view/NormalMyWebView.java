/*
 * Intercepts one exact url, a login-again signal, by showing a long toast and starting
 * LoginActivity from the stored context. Any other url returns false, so the WebView loads it
 * itself.
 */
package com.garmetor.huikebao.view;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.garmetor.huikebao.activity.LoginActivity;

/**
 * WebViewClient for plain H5 pages: the page's forced re-login opens LoginActivity, every other
 * link opens in the same view.
 */
public class NormalMyWebView extends WebViewClient {
	/**
	 * Matched with equals, so only this exact string, message included, triggers the login; a
	 * different query or encoding loads normally.
	 */
	private static final String LOGIN_AGAIN = "http://error?type=loginAgain&msg=您的账号已在另外一台设备上登录";
	private final Context mContext;
	private final String mUrl;
	private final String mImgUrl;
	private String title;

	public NormalMyWebView(Context context, String title, String url, String imgUrl) {
		mContext = context;
		this.title = title;
		mUrl = url;
		mImgUrl = imgUrl;
	}

	public void setMyTitle(String myTitle) {
		title = myTitle;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView webView, String url) {
		if (LOGIN_AGAIN.equals(url)) {
			Toast.makeText(mContext, "您的账号已在另外一台设备上登录", Toast.LENGTH_LONG).show();
			// The intent carries no FLAG_ACTIVITY_NEW_TASK, so the context given to the
			// constructor needs to be an Activity.
			mContext.startActivity(new Intent(mContext, LoginActivity.class));
			return true;
		}
		return false;
	}
}
