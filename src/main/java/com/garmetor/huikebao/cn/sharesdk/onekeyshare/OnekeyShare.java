/*
 * Collects share content in one Platform.ShareParams through the setters. show() opens a dialog of
 * platform names, and the index picked in NAMES selects the same index in PLATFORMS, so the two
 * arrays must keep the same order and length. The chosen platform gets the callback and shares
 * params. disableSSOWhenAuthorize does nothing.
 */
package com.garmetor.huikebao.cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * One-key share: show() lists the platforms, and the one picked shares what the setters gave,
 * telling the callback how it went.
 */
public class OnekeyShare {
	private static final String[] NAMES = {"微信好友", "微信朋友圈", "QQ", "QQ空间", "新浪微博"};
	private static final String[] PLATFORMS = {Wechat.NAME, WechatMoments.NAME, QQ.NAME, QZone.NAME, SinaWeibo.NAME};
	private final Platform.ShareParams params = new Platform.ShareParams();
	private PlatformActionListener callback;

	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		params.setTitle(title);
	}

	public void setTitleUrl(String titleUrl) {
		params.setTitleUrl(titleUrl);
	}

	public void setText(String text) {
		params.setText(text);
	}

	public void setImageUrl(String imageUrl) {
		params.setImageUrl(imageUrl);
	}

	/**
	 * Giving a url also marks the share as a web page.
	 */
	public void setUrl(String url) {
		params.setUrl(url);
		params.setShareType(Platform.SHARE_WEBPAGE);
	}

	/**
	 * comment and site have no typed setter on ShareParams here, so they go straight into its
	 * params map under these keys.
	 */
	public void setComment(String comment) {
		params.params.put("comment", comment);
	}

	public void setSite(String site) {
		params.params.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		params.setSiteUrl(siteUrl);
	}

	/**
	 * Read only when a platform is tapped, so the callback and the content can still be set after
	 * show() as long as this happens before the pick.
	 */
	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void show(final Context context) {
		new AlertDialog.Builder(context).setTitle("分享到").setItems(NAMES, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Platform platform = ShareSDK.getPlatform(context, PLATFORMS[which]);
				platform.setPlatformActionListener(callback);
				platform.share(params);
			}
		}).show();
	}
}
