/*
 * Checks network reach in three ways: a static check that combines Wi-Fi and active-network state,
 * an instance check that shows a toast when offline, and a probe that asks whether a URL answers
 * with HTTP 200.
 */
package com.garmetor.huikebao.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.Toast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 网络状态工具类
 */
public class NetWorkUtil {
	/**
	 * This shared static holds the latest result of isConnectingToInternet and is overwritten on
	 * each call.
	 */
	private static boolean falge;

	public static boolean isConnectingToInternet(Context context) {

		WifiManager wifi_service = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiinfo = wifi_service.getConnectionInfo();
		int ip = 0;
		if (wifiinfo == null) {
			ip = 0;
		} else {
			ip = wifiinfo.getIpAddress();
		}
		// The Wi-Fi result is provisional: below, a missing manager or a null active network
		// forces false, even if Wi-Fi is on with an IP address.
		if (wifi_service.isWifiEnabled() && ip != 0)
			falge = true;
		else
			falge = false;

		ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMgr == null) {
			falge = false;
		} else {
			NetworkInfo networkinfo = conMgr.getActiveNetworkInfo();
			if (networkinfo == null) {
				falge = false;
			} else if (networkinfo.isAvailable())
				falge = true;
		}
		return falge;
	}

	/**
	 * Only the Wi-Fi and mobile types count, so any other connected type returns false and still
	 * shows the toast.
	 */
	public boolean checkNetWorkStatus(Context ctx) {
		boolean netWorkState = false;
		// 得到连接管理器对象
		ConnectivityManager connectivityManager = (ConnectivityManager)
				ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo.State wifiState = wifi == null ? null : wifi.getState();
		NetworkInfo.State mobileState = mobile == null ? null : mobile.getState();
		if (wifiState == NetworkInfo.State.CONNECTED) {
			netWorkState = true; // 判断网络是连接的状态
		} else if (mobileState == NetworkInfo.State.CONNECTED) {
			netWorkState = true;
		}
		if (netWorkState == false) {
			// The toast has to be shown from a thread that has a Looper, such as the main thread.
			Toast.makeText(ctx, "您的网络连接已中断", Toast.LENGTH_LONG).show();
		}
		return netWorkState;
	}

	/**
	 * 测试当前URL的可用性
	 *
	 * @param url 测试的URL
	 * @return true: 可用
	 */
	public boolean checkURL(String url) {
		try {
			URL u = new URL(url);
			HttpURLConnection huc = (HttpURLConnection) u.openConnection();
			if (huc.getResponseCode() == 200) {
				return true;
			} else {
				return false;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
}
