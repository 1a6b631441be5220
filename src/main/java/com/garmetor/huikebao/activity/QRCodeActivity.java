/*
 * Hosts a QR scanner for paying bills. A CaptureFragment using the my_camera layout fills the
 * container; each decoded text is passed as the "url" extra to QROrderInfoActivity, and a failed
 * decode only shows a toast. When the camera permission is not granted, a dialog offers to open
 * this app's system settings page. A flashlight icon toggles the torch through CodeUtils, and
 * onPause switches it off. If the activity is recreated from saved state, it starts the app's
 * launch activity after 100 ms.
 */
package com.garmetor.huikebao.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.utils.QRPayDialog;
import com.garmetor.huikebao.utils.QRPayDialog.QRPayClickListener;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.uuzuche.lib_zxing.activity.CodeUtils.AnalyzeCallback;

public class QRCodeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrcode);

		if (savedInstanceState != null) {// “内存重启”时调用
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// 重新打开启动页
					Intent intent = getPackageManager()
							.getLaunchIntentForPackage(
									getApplication().getPackageName());
					// CLEAR_TOP removes activities above an existing instance of the launch
					// activity, so the back stack returns to it.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}, 100);
		}

		setTitle();
		findId();

		AnalyzeCallback analyzeCallback = getCallBack();
		CaptureFragment captureFragment = new CaptureFragment();
		// 为二维码扫描界面设置定制化界面
		CodeUtils.setFragmentArgs(captureFragment, R.layout.my_camera);
		captureFragment.setAnalyzeCallback(analyzeCallback);
		// replace keeps a single scanner fragment in fl_my_container.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fl_my_container, captureFragment).commit();

		// The scanner is added whether or not the permission is granted; the dialog only guides
		// the user to settings, and declining it does nothing.
		if (!selfPermissionGranted(Manifest.permission.CAMERA)) {
			QRPayDialog.showDialog(this, "温馨提示", "你的相机访问权限未开启，请去设置中开启", "去开启",
					null, false);
			QRPayDialog
					.setOnClickListener(new QRPayClickListener() {
						@Override
						public void onClickListener(boolean isConfirm) {
							if (isConfirm) {
								// 自动跳出权限设置界面-设置中
								Intent mIntent = new Intent();
								mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								// API 9 and later open the system details page for this package;
								// the other branch covers API 8 and below through the settings
								// app's InstalledAppDetails screen.
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
									mIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
									mIntent.setData(Uri.fromParts(
											"package", getPackageName(), null));
								} else if (Build.VERSION.SDK_INT <= 8) {
									mIntent.setAction(Intent.ACTION_VIEW);
									mIntent.setClassName(
											"com.android.settings",
											"com.android.settings.InstalledAppDetails");
									mIntent.putExtra(
											"com.android.settings.ApplicationPkgName",
											getPackageName());
								}
								startActivity(mIntent);
							}
						}
					});
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// 关闭扫码界面，需要关闭闪光灯
		lightImgView.setImageResource(R.drawable.qr_light_close);
		// Leaving the screen always turns the flashlight off, and the next tap turns it on.
		CodeUtils.isLightEnable(false);
		isOpenLight = false;
	}

	@Override
	protected void setListener() {

	}

	public CodeUtils.AnalyzeCallback getCallBack() {
		CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
			@Override
			public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
				Intent intent = new Intent(QRCodeActivity.this,
						QROrderInfoActivity.class);
				// result is the raw decoded text, passed on unchanged.
				intent.putExtra("url", result);
				startActivity(intent);
			}

			@Override
			public void onAnalyzeFailed() {
				showToast("解析失败");
			}
		};
		return analyzeCallback;
	}

	@Override
	public void handleMsg(Message msg) {

	}

	private ImageView lightImgView;
	/**
	 * Mirrors the torch state shown by lightImgView; each tap switches the torch and icon, then
	 * flips this flag.
	 */
	private boolean isOpenLight = false;

	@Override
	protected void findId() {
		lightImgView = (ImageView) findViewById(R.id.light_img);
		lightImgView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isOpenLight) {
					lightImgView.setImageResource((R.drawable.qr_light_close));
					CodeUtils.isLightEnable(false);
				} else {
					CodeUtils.isLightEnable(true);
					lightImgView.setImageResource((R.drawable.qr_light_open));
				}
				isOpenLight = !isOpenLight;
			}
		});
	}

	@Override
	protected void setTitle() {
		RelativeLayout rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		rl_left.setVisibility(View.VISIBLE);
		TextView txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setVisibility(View.VISIBLE);
		txt_title.setText("扫码买单");
	}

	@Override
	public void onBack(View view) {
		finish();
	}

	/*************************************************
	 * *****************动态申请权限相关***************
	 **********************************************************/
	/**
	 * 检查是否有权限
	 * @param permission 权限名
	 * @return true有权限，false没权限
	 */
	public boolean selfPermissionGranted(String permission) {
		// Below Android 6.0 permissions are granted at install time, so the default true is
		// returned.
		boolean result = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int targetSdkVersion = getApplicationInfo().targetSdkVersion;
			// Apps that target 6.0 or later are checked with ContextCompat; older targets running
			// on 6.0 or later use PermissionChecker, which also reflects permissions the user
			// revoked in system settings.
			if (targetSdkVersion >= Build.VERSION_CODES.M) {
				// 6.0 才用动态权限
				result = ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
			}
			else {
				// 6.0 以下 检测权限时 用这种方式判断
				result = PermissionChecker.checkSelfPermission(this, permission) == PermissionChecker.PERMISSION_GRANTED;
			}
		}
		return result;
	}
}
