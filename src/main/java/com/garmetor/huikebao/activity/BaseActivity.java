/*
 * Base for the app's screens. It sets up a translucent status bar and a shared loading dialog, and
 * registers each activity with MyApplication. It also sends signed form POSTs to a server and
 * routes the replies through a Handler back to the subclass. A subclass calls getData with a
 * numeric what and a parameter map. The request adds a seconds-based nonce_str and a sign, and the
 * reply string arrives in the subclass's handleMsg as a Message with the same what, or with what
 * 101 on failure. Subclasses also supply setTitle, findId and setListener, and may override
 * onBack.
 */
package com.garmetor.huikebao.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.fragment.HomePage1Frag;
import com.garmetor.huikebao.utils.Constant;
import com.garmetor.huikebao.utils.NetWorkUtil;
import com.garmetor.huikebao.utils.PayUtil;
import com.garmetor.huikebao.utils.SPUtil;
import com.garmetor.huikebao.utils.StatusBarUtil;
import com.garmetor.huikebao.utils.SystemStatusManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import didikee.com.permissionshelper.PermissionsHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends FragmentActivity {
	/**
	 * Created in onCreate with the holo light theme, and it cannot be cancelled by touching
	 * outside it; subclasses pass it to getData so it shows while a request runs.
	 */
	public ProgressDialog mProgressDialog;
	public String TAG="BaseActivity";
	/**用于权限申请的封装类**/
	public PermissionsHelper permissionsHelper;
	@Override   
	protected void onCreate(Bundle savedInstanceState) {   
		super.onCreate(savedInstanceState); 
		//透明状态栏，沉浸在状态栏状态
		setTranslucentStatus();
		// Stored in a static field shared by every activity, so after this line isConnected and
		// showToast in any instance use the most recently created activity as their Context.
		context=this;
		mProgressDialog=new ProgressDialog(this, AlertDialog.THEME_HOLO_LIGHT);
		mProgressDialog.setMessage("玩命加载中...");
		mProgressDialog.setCanceledOnTouchOutside(false);
		// Paired with removeActivity in onDestroy, so the application's list holds only activities
		// that have not been destroyed.
		MyApplication.getInstance().addActivity(this);
		//设置状态栏字体颜色
		if(!getClass().getName().equals(MainActivity.class.getName())){
			// Applied to every subclass except MainActivity, which is matched by its class name.
			StatusBarUtil.StatusBarLightMode(this);
		}
	}   

	@Override
	protected void onDestroy() {
		MyApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}


	/**
	 * 设置状态栏颜色透明。
	 */
	private void setTranslucentStatus() {
		// FLAG_TRANSLUCENT_STATUS is set only on KITKAT and later, while the tint manager below
		// runs on every version.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			win.setAttributes(winParams);
		}
		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);
	}

	@Override   
	protected void onResume() { 
		super.onResume();
	}   

	@Override   
	protected void onPause() {   
		super.onPause();  
	}   

	@Override   
	protected void onSaveInstanceState(Bundle outState) {   
		super.onSaveInstanceState(outState);   
	}   

	@Override   
	protected void onRestoreInstanceState(Bundle savedInstanceState) {   
		super.onRestoreInstanceState(savedInstanceState);   
	}   
	@Override   
	protected void onStop() {   
		super.onStop();
	}   
	/**
	 * 检查网络是否连接
	 *
	 * @return 是否连接，连接会吐司提示用户
	 */
	public boolean isConnected() {
		// Returns false and shows a toast when offline; getData relies on this, so an offline
		// request is dropped with only that toast.
		if (NetWorkUtil.isConnectingToInternet(context)) {
			return true;
		} else {
			showToast("当前网络连接已断开");
			return false;
		}
	}
	/**吐司*/
	protected static Context context;
	/**
	 * Static, so at most one custom toast exists across all activities; showToast cancels it
	 * before building a new one, so rapid calls replace the message instead of queuing.
	 */
	private static Toast toast;
	/**
	 * 自定义吐司
	 *
	 * @param text 吐司文字
	 */
	public void showToast(String text) {
		if (toast != null) {
			toast.cancel();
		}
		TextView textView = new TextView(context);
		textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		textView.setBackgroundResource(R.drawable.toast_bg);
		textView.setTextColor(Color.WHITE);
		textView.setPadding(25,15, 25, 15);
		textView.setText(text);
		toast = new Toast(context);
		toast.setView(textView);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}
	public void log(String s){
		Log.i(TAG, s);
	}
	//设置title
	protected abstract void setTitle();

	public void onBack(View v){
	}

	public abstract void handleMsg(Message msg);
	/**
	 * Bound to the looper of the thread that constructs the activity, and forwards every message
	 * to the subclass's handleMsg; getData posts both replies and the failure code 101 here.
	 */
	public Handler handler=new Handler() {
		@Override
		public void handleMessage(Message msg) {
			handleMsg(msg);
		}
	};
	protected abstract void setListener();
	protected abstract void findId();
	/**
	 * Posts map as a signed form to Constant.BASE_URL and delivers the reply to handleMsg, with
	 * msg.what set to what and msg.obj holding the raw body. The caller's map is modified, because
	 * nonce_str is added to it. A reply whose success field is 2 is handled here by logging the
	 * user out, and never reaches handleMsg.
	 */
	public void getData(final int what, final Map<String, String> map, final ProgressDialog customDialog){
		if (!isConnected()) {
			return;
		}
		// Each call resets the connect, write and read timeouts on the OkHttpUtils singleton to 60
		// seconds before the request is built.
		OkHttpUtils.getInstance().setConnectTimeout(60, TimeUnit.SECONDS);
		OkHttpUtils.getInstance().setWriteTimeout(60, TimeUnit.SECONDS);
		OkHttpUtils.getInstance().setReadTimeout(60, TimeUnit.SECONDS);
		PostFormBuilder postFormBuilder = OkHttpUtils.post();
		Map<String, String> requestMap = new HashMap<String,String>();
		// Seconds since the epoch: for example, 1234567890123 ms becomes the string 1234567890. It
		// goes into the caller's map, so it is both sent and covered by the signature.
		map.put("nonce_str", System.currentTimeMillis()/1000 + "");
		for (Map.Entry<String,String>entry:map.entrySet()) {
			postFormBuilder.addParams(entry.getKey(), entry.getValue());
			requestMap.put(entry.getKey(), entry.getValue());
		}
		// The signature covers every sent parameter, including nonce_str, but not sign itself,
		// which is appended afterwards.
		String sign = PayUtil.createSign(requestMap, "YOUR_SIGN_KEY");
		postFormBuilder.addParams("sign", sign);
		postFormBuilder.url(Constant.BASE_URL).build().execute(new StringCallback() {
			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
				// The dialog is not shown once the activity is finishing; the url overload below
				// skips this check.
				if (customDialog!=null&&!isFinishing()) {
					customDialog.show();
				}
			}
			@Override
			public void onError(Call call, Exception e) {
				if (customDialog!=null) {
					customDialog.dismiss();
				}
				// 101 tells handleMsg that no body arrived, and msg.obj stays null.
				handler.sendEmptyMessage(101);
			}
			@Override
			public void onResponse(String string) {
				if (customDialog!=null) {
					customDialog.dismiss();
				}
				try {
					JSONObject jsonObject=new JSONObject(string);
					// getInt throws JSONException when the body is not JSON or lacks success; the
					// exception is only logged, and the body is still passed on to handleMsg.
					int results=jsonObject.getInt("success");
					// When success is 2, the reply shows the server message and clears the saved
					// isLogin flag. It opens LoginActivity with the stored username as an extra,
					// then finishes this screen, and also MainActivity.mainActivity when this is
					// not that activity.
					if (results==2) {
						showToast(jsonObject.getString("msg"));
						HomePage1Frag.isFirstResume=true;
						Intent intent;
						intent=new Intent(BaseActivity.this,LoginActivity.class);
						intent.putExtra(SPUtil.username, SPUtil.getSPUser(BaseActivity.this).getString(SPUtil.username, ""));
						SPUtil.getSPUser(BaseActivity.this).edit().putBoolean(SPUtil.isLogin,false).apply();
						startActivity(intent);
						if (BaseActivity.this==MainActivity.mainActivity) {
							finish();
						}else {
							finish();
							MainActivity.mainActivity.finish();
						}
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.what = what;
				msg.obj = string;
				// For these three actions, arg1 records a request parameter so handleMsg can tell
				// replies apart. For 1006 it is 1 when coupon_type is 1; for 1026 it is 1 when
				// type is 1; for 4026 it is 1 when type is 0; otherwise it is 2. The map must
				// contain that key for these codes, because its value is compared without a null
				// check.
				if (what==1006) {
					if (map.get("coupon_type").equals("1")) {
						msg.arg1=1;
					}else {
						msg.arg1=2;
					}
				}
				if (what==1026) {
					if (map.get("type").equals("1")) {
						msg.arg1=1;
					}else {
						msg.arg1=2;
					}
				}
				if (what==4026) {
					if (map.get("type").equals("0")) {
						msg.arg1=1;
					}else {
						msg.arg1=2;
					}
				}
				handler.sendMessage(msg);
			}
		});
	}
	/**
	 * Sends the same signed POST to an explicit url, but without the success-2 logout handling or
	 * the arg1 mapping, so every reply body reaches handleMsg unchanged.
	 */
	public void getData(final int what, final Map<String, String> map, final ProgressDialog customDialog,String url){
		if (!isConnected()) {
			return;
		}
		OkHttpUtils.getInstance().setConnectTimeout(60, TimeUnit.SECONDS);
		OkHttpUtils.getInstance().setWriteTimeout(60, TimeUnit.SECONDS);
		OkHttpUtils.getInstance().setReadTimeout(60, TimeUnit.SECONDS);
		PostFormBuilder postFormBuilder = OkHttpUtils.post();
		Map<String, String> requestMap = new HashMap<String,String>();
		map.put("nonce_str", System.currentTimeMillis()/1000 + "");
		for (Map.Entry<String,String>entry:map.entrySet()) {
			System.out.println(entry.getKey()+"--->"+entry.getValue());
			postFormBuilder.addParams(entry.getKey(), entry.getValue());
			requestMap.put(entry.getKey(), entry.getValue());
		}
		String sign = PayUtil.createSign(requestMap, "YOUR_SIGN_KEY");
		postFormBuilder.addParams("sign", sign);
		postFormBuilder.url(url).build().execute(new StringCallback() {
			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
				if (customDialog!=null) {
					customDialog.show();
				}
			}
			@Override
			public void onError(Call call, Exception e) {
				if (customDialog!=null) {
					customDialog.dismiss();
				}
				handler.sendEmptyMessage(101);
			}
			@Override
			public void onResponse(String string) {
				if (customDialog!=null) {
					customDialog.dismiss();
				}
				Message msg = new Message();
				msg.what = what;
				msg.obj = string;
				handler.sendMessage(msg);
			}
		});
	}
	/**调用权限包*/
	public void checkPermissions(String[]permissions) {
		// If every permission is already granted, the helper is released at once; otherwise the
		// request starts, and a denial shows a toast. onRequestPermissionsResult forwards results
		// to this helper, so it relies on checkPermissions having run first.
		permissionsHelper=new PermissionsHelper(this, permissions);
		if (permissionsHelper.checkAllPermissions(permissions)) {
			permissionsHelper.onDestroy();
		}else{
			permissionsHelper.startRequestNeedPermissions();
		}
		permissionsHelper.setonAllNeedPermissionsGrantedListener(new PermissionsHelper.onAllNeedPermissionsGrantedListener() {
			@Override
			public void onPermissionsDenied() {
				showToast("没有权限进行相关操作，请先开启相应权限");
			}
			@Override
			public void onAllNeedPermissionsGranted() {
			}
		});
	}
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		permissionsHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
