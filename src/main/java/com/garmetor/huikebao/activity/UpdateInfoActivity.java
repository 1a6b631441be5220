/*
 * Shows the signed-in user's profile from shared preferences and lets them change sex, avatar and
 * session. The sex change and logout go through the inherited getData request, and their replies
 * arrive in handleMsg keyed by action number (4010, 4025). The avatar goes through camera or
 * gallery, then a crop; onActivityResult saves the cropped bitmap to a PNG on external storage,
 * and commitHead uploads that file with OkHttpUtils. Each successful change is written back to the
 * user preferences. onResume reloads those preferences into the views every time the screen
 * returns, so edits made on other screens show up here too.
 */
package com.garmetor.huikebao.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.fragment.HomePage1Frag;
import com.garmetor.huikebao.utils.CommonUtil;
import com.garmetor.huikebao.utils.Constant;
import com.garmetor.huikebao.utils.PicasooUtil;
import com.garmetor.huikebao.utils.SPUtil;
import com.garmetor.huikebao.utils.UploadingPictureUtils;
import com.garmetor.huikebao.view.CircleImageView;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更改个人信息页面
 */
public class UpdateInfoActivity extends BaseActivity {

	/**
	 * Bitmap from the last crop result, kept only so savePic can write it out.
	 */
	private Bitmap photo;
	/**
	 * Written by savePic and uploaded by commitHead, so savePic must run first in each avatar
	 * cycle.
	 */
	private File tempFile;
	/**
	 * The radio listener dismisses the sex dialog through this field, which is assigned after the
	 * listener is built but before the dialog is shown.
	 */
	private AlertDialog dialog;
	private AlertDialog logoutDialog;// 退出账号选择
	
	/**
	 * userid and token are refreshed in onResume and read by commitHead; the sex and logout
	 * requests reread them from preferences instead, with "1111" as their default.
	 */
	private String userid;
	private String user_img;
	private String nickname;
	private String sex;
	private String token;
	
	private CircleImageView civ_avator;// 用户头像
	private TextView tv_user_name;// 用户昵称
	private TextView tv_user_sex;// 用户性别
	private TextView tv_date;// 用户注册日期
	private TextView tv_user_phone;// 用户绑定手机号码

	/* 照相权限 */
	private String[] PERMISSIONS = new String[] {
			Manifest.permission.CAMERA, };

	/**
	 * Views are bound once here; filling them is left to onResume, so it reruns after
	 * ChangeActivity returns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_info);
		setTitle();
		findId();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		SharedPreferences spUser = SPUtil.getSPUser(UpdateInfoActivity.this);
		userid = spUser.getString(SPUtil.id, "");
		// A missing and an empty stored image both become "1111", so the loader is always handed a
		// non-empty string.
		user_img = spUser.getString(SPUtil.user_img, "1111");
		user_img = !user_img.isEmpty() ? user_img : "1111";
		nickname = spUser.getString(SPUtil.nickname, "");
		sex = spUser.getString(SPUtil.sex, "");
		token = spUser.getString(SPUtil.token, "");
		String username = spUser.getString(SPUtil.username, "");
		
		tv_user_name.setText(nickname);
		tv_user_sex.setText(sex);
		tv_user_phone.setText(username);
		// The avatar comes from the stored value, which commitHead replaces after a successful
		// upload.
		PicasooUtil.setpicBackground(UpdateInfoActivity.this, user_img, R.drawable.default_avatar, 
				civ_avator);
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void findId() {
		civ_avator = (CircleImageView) findViewById(R.id.civ_avator);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_user_sex = (TextView) findViewById(R.id.tv_user_sex);
		tv_user_phone = (TextView) findViewById(R.id.tv_user_phone);
	}

	@Override
	protected void setTitle() {
		findViewById(R.id.rl_left).setVisibility(View.VISIBLE);
		TextView txt_actionTitle = (TextView) findViewById(R.id.txt_title);
		txt_actionTitle.setVisibility(View.VISIBLE);
		txt_actionTitle.setText("我的资料");
	}

	@Override
	public void onBack(View v) {
		super.onBack(v);
		finish();
	}

	/**
	 * Click handler for the profile rows; the nickname row passes the shown name to
	 * ChangeActivity, and onResume picks up the result on return; any id not listed does nothing.
	 */
	public void setOnclick(View v) {
		switch (v.getId()) {
		case R.id.rl_user_name://修改昵称
			Intent changeName = new Intent(UpdateInfoActivity.this, ChangeActivity.class);
			changeName.putExtra(SPUtil.nickname, tv_user_name.getText().toString().trim());
			startActivity(changeName);
			break;
		case R.id.rl_user_sex://修改性别
			String text_sex = tv_user_sex.getText().toString().trim();
			showUpdateSexDialog(text_sex);
			break;
		// The picture chooser opens right after the permission request is made; the chosen image
		// comes back through onActivityResult.
		case R.id.rl_user_avator://修改头像
			//1. 获取权限
			checkPermissions(PERMISSIONS);
			//2. 显示选择图片对话框
			UploadingPictureUtils.UpPictureDialog(UpdateInfoActivity.this, R.id.ll_update_info);
			break;
		case R.id.rl_user_takeout_address://外卖收货地址管理
			startActivity(new Intent(UpdateInfoActivity.this, MyTakeoutAddressActivity.class));
			break;
		case R.id.rl_user_address://收获地址管理
			startActivity(new Intent(UpdateInfoActivity.this, MyAddressActivity.class));
			break;
		case R.id.rl_exist://退出登录
			showDialog();// 退出账号选择
			break;
		default:
			break;
		}
	}

	/** 修改性别选择 **/
	private void showUpdateSexDialog(final String text_sex) {
		// Shows a two-option picker preselected from the displayed text; picking an option sends
		// action 4010 at once and closes the dialog, with the reply handled in handleMsg.
		AlertDialog.Builder builder = new AlertDialog.Builder(UpdateInfoActivity.this);
		final View view = View.inflate(UpdateInfoActivity.this, R.layout.dialog_update_sex, null);
		// The group's children at indexes 0 and 2 are taken as the man and woman buttons, so the
		// layout must keep that order; any other displayed text leaves nothing checked.
		RadioGroup rg_sex = (RadioGroup) view.findViewById(R.id.rg_sex);
		// 勾选对话框显示当值
		if (text_sex.equals("男")) {
			((RadioButton) rg_sex.getChildAt(0)).setChecked(true);
		} else if (text_sex.equals("女")) {
			((RadioButton) rg_sex.getChildAt(2)).setChecked(true);
		}
		rg_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Starts from the displayed value so an unlisted id resends the current sex
				// unchanged.
				String sex = text_sex;
				switch (checkedId) {
				case R.id.rb_sex_man:
					sex = "男";
					break;
				case R.id.rb_sex_woman:
					sex = "女";
					break;
				default:
					break;
				}
				String userid = SPUtil.getSPUser(UpdateInfoActivity.this).getString(SPUtil.id, "1111");
				String token = SPUtil.getSPUser(UpdateInfoActivity.this).getString(SPUtil.token, "1111");
				Map<String, String> params = new HashMap<String, String>();
				params.put("action", "4010");
				params.put("user_id", userid);
				params.put("sex", CommonUtil.convertSex(sex));
				params.put("company_id", "1");
				params.put("token", token);
				getData(4010, params, mProgressDialog);
				dialog.dismiss();
			}
		});

		dialog = builder.create();
		dialog.setView(view, 0, 0, 0, 0);
		dialog.show();
	}

	//启动相册
	public static final int NONE = 0;
	/**
	 * Request codes read in onActivityResult: 1 crops the image at UploadingPictureUtils.photoUri,
	 * 2 crops the URI carried in the result intent, 3 brings back the cropped bitmap.
	 */
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESOULT = 3;// 结果
	
	@Override 
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 0 is the platform's cancel result code, so a cancelled camera, picker or crop changes
		// nothing.
		if (resultCode == NONE)
			return;
		if (requestCode == PHOTOHRAPH) {
			picture = new File(Environment.getExternalStorageDirectory() + "/temp.png");
			// Both crop calls pass the same four numbers, so camera and gallery images are cropped
			// alike; the crop itself answers with code 3.
			UploadingPictureUtils.startPhotoZoom(UpdateInfoActivity.this, UploadingPictureUtils.photoUri(this), 1, 1, 256, 256);
		}
		if (requestCode == PHOTOZOOM) {
			UploadingPictureUtils.startPhotoZoom(UpdateInfoActivity.this, data.getData(), 1, 1, 256, 256);
		}
		if (requestCode == PHOTORESOULT) {
			// The crop returns its bitmap in the "data" extra; it is saved to disk first because
			// commitHead uploads tempFile, not the bitmap.
			Bundle extras = data.getExtras();
			if (extras != null) {
				photo = extras.getParcelable("data");
				savePic(photo);
				commitHead();
			}
		}
	}

	/** 提交修改后的个人头像图片 **/
	private void commitHead() {
		// Multipart upload of tempFile as field uploadFile named head.png, with user id and token
		// as form fields; onBefore shows the progress dialog, and both onResponse and onError
		// dismiss it.
		OkHttpUtils.post()
					.addParams("user_id", userid)
					.addParams("token", token)
					.addFile("uploadFile", "head.png", tempFile)
			.url(Constant.UPDATE_HEAD_IMG_URL)
			.build()
			.execute(new StringCallback() {
						@Override 
						public void onBefore(Request request) { 
							super.onBefore(request); 
							mProgressDialog.show();
						} 

						@Override 
						public void onResponse(String response) {
							mProgressDialog.dismiss(); 
							try {
								JSONObject result = new JSONObject(response);
								// success 1 stores the returned image URL in preferences and shows
								// it, 2 opens the login screen, and any other value only shows the
								// server's msg as a toast.
								int success = result.getInt("success");
								String msg = result.getString("msg");
								showToast(msg);
								if (success == 1) {
									String user_img = result.getJSONObject("data").getString(SPUtil.user_img);
									SPUtil.getSPUser(UpdateInfoActivity.this).edit().putString(SPUtil.user_img,
											user_img).apply(); 
									Picasso.with(UpdateInfoActivity.this)
														.load(user_img).placeholder(R.drawable.default_avatar)
														.into(civ_avator);
									
								} else if (success == 2) {
									Intent intent = new Intent(UpdateInfoActivity.this, LoginActivity.class);
									startActivity(intent);
								}
							} catch (JSONException e) { 
								e.printStackTrace(); 
							} catch (Exception e) {
								e.printStackTrace(); 
							} 
						} 

						@Override 
						public void onError(Call call, Exception e) {
							mProgressDialog.dismiss(); 
						} 
					});
	}

	private File picture;

	/** 保存照片到sd卡 **/
	public void savePic(Bitmap photo) {
		// Encodes the bitmap as full-quality PNG in memory, then writes the bytes to a new
		// timestamped file under HkbPhoto on external storage; an IOException is only printed.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] photoBytes = baos.toByteArray();
		FileOutputStream fileOutputStream = null; 
		try {
			// The folder must exist before the FileOutputStream opens a file inside it.
			createFile();
			tempFile = new File(Environment.getExternalStorageDirectory() + "/HkbPhoto/", getPhotoFileName());
			fileOutputStream = new FileOutputStream(tempFile);
			fileOutputStream.write(photoBytes);
			fileOutputStream.close();
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 创建照片文件夹 **/
	public void createFile() {
		// mkdir creates only the last level, so this relies on the external storage root existing;
		// an existing folder is left as is.
		String path = Environment.getExternalStorageDirectory() + "/HkbPhoto/";
		File file = new File(path);
		if (!file.exists()) {
			file.mkdir();
		}
	}

	@SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {
		// Names take the form PNG_, the eight-digit date, then hour, minute and second joined by
		// underscores, then .png; two saves within the same second share one name, and the later
		// one overwrites the earlier.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'PNG'_yyyyMMdd_HH_mm_ss");
		return dateFormat.format(date) + ".png";
	}

	/**
	 * Builds the logout prompt on the dialog_delete layout, hiding its title and restyling message
	 * and buttons; cancel only closes it, while confirm sends the logout request and then closes
	 * it.
	 */
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(UpdateInfoActivity.this);
		final View view = View.inflate(UpdateInfoActivity.this, R.layout.dialog_delete, null);
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView message = (TextView) view.findViewById(R.id.message);
		title.setText("提示");
		title.setVisibility(View.GONE);
		message.setTextSize(20);
		message.setText("退出当前账号");
		message.setTextColor(getResources().getColor(R.color.orange));
		Button buttonLeft = (Button) view.findViewById(R.id.buttonLeft);
		Button buttonRight = (Button) view.findViewById(R.id.buttonRight);
		buttonLeft.setTextColor(getResources().getColor(R.color.black));
		buttonRight.setTextColor(getResources().getColor(R.color.black));
		buttonLeft.setText("取消");
		buttonLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logoutDialog.dismiss();
			}
		});
		buttonRight.setText("确定");
		buttonRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitLogin();
				logoutDialog.dismiss();
			}
		});

		// The field is set before show, so the button listeners, which read logoutDialog only when
		// clicked, find the dialog.
		logoutDialog = builder.create();
		logoutDialog.setView(view, 0, 0, 0, 0);
		logoutDialog.show();
	}

	/** 退出登录 */
	private void exitLogin() {
		// Sends action 4025 with the stored user id and token; the reply lands in handleMsg.
		String userid = SPUtil.getSPUser(UpdateInfoActivity.this).getString(SPUtil.id, "1111");
		String token = SPUtil.getSPUser(UpdateInfoActivity.this).getString(SPUtil.token, "1111");
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "4025");
		params.put("user_id", userid);
		params.put("company_id", "1");
		params.put("token", token);
		getData(4025, params, mProgressDialog);
	}

	@Override
	public void handleMsg(Message msg) {
		// Messages with what 101 are dropped before msg.obj is cast to a string.
		if (msg.what == 101) {
			return;
		}
		String result = (String) msg.obj;
		try {
			JSONObject object;
			String status;
			int success;
			switch (msg.what) {
			// The sex returned by the server, not the option picked, goes into preferences and the
			// label, so both show what the server accepted.
			case 4010:// 获取修改后性别
				object = new JSONObject(result);
				success = object.getInt("success");
				status = object.getString("msg");
				showToast(status);
				if (success == 1) {
					JSONObject data = object.getJSONObject("data");
					String sex = data.getString(SPUtil.sex);
					SharedPreferences.Editor edit = SPUtil.getSPUser(UpdateInfoActivity.this).edit();
					edit.putString(SPUtil.sex, sex);
					tv_user_sex.setText(sex);
					edit.apply();
				} else if (success == 2) {
					startActivity(new Intent(UpdateInfoActivity.this, LoginActivity.class));
				}
				break;
			case 4025:// 退出登录返回
				// No reply field is read here, so any reply to 4025 ends the session locally: the
				// home fragment is flagged to treat its next resume as a first one, the main
				// activity is finished through its static reference, isLogin is cleared, and login
				// opens prefilled with the stored username before this screen finishes.
				HomePage1Frag.isFirstResume = true;
				Intent intent1 = new Intent(UpdateInfoActivity.this, LoginActivity.class);
				String username = SPUtil.getSPUser(UpdateInfoActivity.this).getString(SPUtil.username, "");
				intent1.putExtra(SPUtil.username, username);
				MainActivity.mainActivity.finish();
				SPUtil.getSPUser(UpdateInfoActivity.this).edit().putBoolean(SPUtil.isLogin, false).apply();
				startActivity(intent1);
				finish();
				break;
			default:
				break;
			}
		} catch (JSONException e) {
			// A reply that is not valid JSON or lacks an expected key is only logged, and no toast
			// is shown.
			e.printStackTrace();
		}
	}

}
