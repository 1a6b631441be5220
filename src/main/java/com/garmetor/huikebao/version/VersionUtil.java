/*
 * Reads this app's own versionName and versionCode from the PackageManager; when its package info
 * can't be found, it returns an empty name or code 0.
 */
package com.garmetor.huikebao.version;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionUtil {
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
