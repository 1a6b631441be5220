/*
 * Sends action 1040 with this build's versionCode and, when the answer reports success and a
 * higher version_code, shows a dialog whose update button opens the returned url. The atStart flag
 * silences both the error toast and the up-to-date toast, so a check made at launch stays quiet
 * unless there is an update to offer.
 */
package com.garmetor.huikebao.version;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.garmetor.huikebao.utils.HttpRequestUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server (action 1040) for the newest version; when it is newer than this one, offers to
 * download it. At the start nothing is said when there is no newer version.
 */
public class CheckUpdate {
	private final Activity activity;
	private final boolean atStart;

	/**
	 * Defaults atStart to false, so a check made this way reports errors and the up-to-date state
	 * by toast.
	 */
	public CheckUpdate(Activity activity, View parent, Window window) {
		this(activity, parent, window, false);
	}

	public CheckUpdate(Activity activity, View parent, Window window, boolean atStart) {
		this.activity = activity;
		this.atStart = atStart;
	}

	public void check() {
		Map<String, String> map = new HashMap<>();
		map.put("action", "1040");
		map.put("company_id", "1");
		map.put("version_code", String.valueOf(VersionUtil.getVersionCode(activity)));
		HttpRequestUtils.httpRequestData(1040, map, null, new HttpRequestUtils.HttpResponseListener() {
			@Override
			public void onError(String msg) {
				if (!atStart) {
					Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onResponse(Message msg) {
				try {
					JSONObject json = new JSONObject((String) msg.obj);
					JSONObject data = json.getJSONObject("data");
					// With installed versionCode 1, a server version_code of 2 offers the update,
					// while equal codes give the up-to-date toast unless atStart. data is read
					// before success is checked, so an answer without it throws and shows nothing.
					if (json.getInt("success") == 1 && data.getInt("version_code") > VersionUtil.getVersionCode(activity)) {
						offer(data.getString("version_name"), data.getString("content"), data.getString("url"));
					} else if (!atStart) {
						Toast.makeText(activity, "已是最新版本", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void offer(String versionName, String content, final String url) {
		// When the activity is finishing by the time the answer is handled, the offer is dropped.
		if (activity.isFinishing()) {
			return;
		}
		new AlertDialog.Builder(activity).setTitle("发现新版本 v" + versionName).setMessage(content)
				.setNegativeButton("以后再说", null)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The download is left to whichever activity handles the url; this class
						// fetches no file.
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				}).show();
	}
}
