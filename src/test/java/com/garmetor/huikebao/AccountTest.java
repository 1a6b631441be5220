/*
 * Walks the account screens on Robolectric through an App helper that clicks, types and follows
 * the current activity, against a local Server whose state the checks read and change directly.
 * Each case begins with App.start() or App.loggedIn(), runs a flow such as login, registration,
 * password reset, phone or profile change, avatar upload or the settings, and then checks the
 * screen reached, the toast or dialog shown, the stored user preferences and the server's user
 * record.
 */
package com.garmetor.huikebao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garmetor.huikebao.activity.ChangeActivity;
import com.garmetor.huikebao.activity.ChangeLoginPasswordActivity;
import com.garmetor.huikebao.activity.ChangePhoneOneActivity;
import com.garmetor.huikebao.activity.ChangePhoneTwoActivity;
import com.garmetor.huikebao.activity.CompleteInfoActivity;
import com.garmetor.huikebao.activity.ForgetPasswordActivity;
import com.garmetor.huikebao.activity.LoginActivity;
import com.garmetor.huikebao.activity.MainActivity;
import com.garmetor.huikebao.activity.PayPasswordActivity;
import com.garmetor.huikebao.activity.RegisterActivity;
import com.garmetor.huikebao.activity.SettingActivity;
import com.garmetor.huikebao.activity.UpdateInfoActivity;
import com.garmetor.huikebao.activity.VerificationActivity;
import com.garmetor.huikebao.fragment.HomePage1Frag;
import com.garmetor.huikebao.server.Server;
import com.garmetor.huikebao.utils.SPUtil;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric runs the activities on the JVM with shadowed framework classes, which lets shadowOf
 * deliver activity results below.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * The registered account; the password cases treat 123456 as its password.
	 */
	private static final String USER = "13800138000";

	/** Logs in from LoginActivity (reached however) with phone and password. */
	private static App login(App app, String phone, String password) {
		return app.type(R.id.et_phone, phone).type(R.id.et_password, password).click(R.id.btn_login);
	}

	/** Asks for a code on a verification screen and types the one the server sent. */
	private static App verify(App app, String phone) {
		app.type(R.id.et_phone, phone).click(R.id.btn_get_verification);
		// The code is read from the server's state by phone after the request, so the one just
		// issued is typed.
		return app.type(R.id.et_verification, Server.state().codes.get(phone)).click(R.id.btn_next);
	}

	/** Picks the solar birthday the date wheels start on, 1990-01-01. */
	private static App pickBirthday(App app) {
		app.click(R.id.ll_birthday);
		app.click(App.popup().findViewById(R.id.btn_type_1));
		return app.click(App.popup().findViewById(R.id.btn_ok));
	}

	/**
	 * Row indices used here: 1 checks the version, 2 changes the login password, 3 sets the pay
	 * password and 4 changes the phone.
	 */
	private static App settingsRow(App app, int row) {
		// The menu is opened only when the settings are not already current, so several rows can
		// be reached in a row.
		if (!(app.current instanceof SettingActivity)) {
			app.menu("设置");
		}
		RecyclerView list = (RecyclerView) app.current.findViewById(R.id.mRecyclerView);
		// findViewByPosition returns null for a row not laid out, so only rows on screen can be
		// used.
		return app.click(list.getLayoutManager().findViewByPosition(row));
	}

	@Test
	public void loginRefusesAWrongPasswordAndKeepsTheUserOut() {
		// A wrong password keeps the user on the login screen with isLogin unset.
		App app = login(App.start().click(R.id.btn_login), USER, "654321");
		assertEquals(LoginActivity.class, app.current.getClass());
		assertEquals("手机号或密码错误", App.toast());
		assertFalse(SPUtil.getSPUser(app.current).getBoolean(SPUtil.isLogin, false));
		// A ten-digit phone gets the format toast instead.
		login(app, "1380013800", "123456");
		assertEquals("请输入正确的手机号", App.toast());
	}

	@Test
	public void aLoggedOutAnswerReturnsToLoginWithTheUsername() {
		App app = App.loggedIn().menu("个人资料").click(R.id.rl_user_name);
		// Dropping the token on the server makes the next request, the nickname save, come back as
		// logged out.
		Server.state().user("username", USER).remove("token");
		app.type(R.id.et_name, "新昵称").tap("保存");
		assertEquals(LoginActivity.class, app.current.getClass());
		assertEquals(USER, ((EditText) app.current.findViewById(R.id.et_phone)).getText().toString());
		// The default of true means the flag has to have been written as false, not just left
		// missing.
		assertFalse(SPUtil.getSPUser(app.current).getBoolean(SPUtil.isLogin, true));
	}

	@Test
	public void newAccountIsVerifiedCompletedAndRegisteredEndingOnMain() {
		App app = App.start().click(R.id.btn_register);
		assertEquals(VerificationActivity.class, app.current.getClass());
		// A new phone that passes verification leads on to CompleteInfoActivity.
		verify(app, "13900139000");
		assertEquals(CompleteInfoActivity.class, app.current.getClass());
		app.type(R.id.et_name, "小宝").click(R.id.rb_sex_woman);
		// pickBirthday sets the solar date, and the birthday row is then opened again for the
		// cancel check below.
		pickBirthday(app).click(R.id.ll_birthday);
		// the lunar type chosen and then cancelled leaves the solar date as it was
		app.click(App.popup().findViewById(R.id.btn_type_2));
		app.click(App.popup().findViewById(R.id.btn_dissmiss)).click(R.id.btn_next);
		assertEquals(RegisterActivity.class, app.current.getClass());
		app.type(R.id.et_password, "abcdef").click(R.id.btn_next);
		assertEquals(MainActivity.class, app.current.getClass());
		// The registration gift: one coupon announced in a popup and counted in the card row at
		// index 1 of the home page.
		assertEquals("1张优惠券已放入您的账户中", ((TextView) App.popup().findViewById(R.id.title_text)).getText().toString());
		RecyclerView cards = (RecyclerView) app.fragment(HomePage1Frag.class).findViewById(R.id.id_recyclerview_card);
		assertEquals("1", ((TextView) App.row(cards, 1).findViewById(R.id.tv_count)).getText().toString());
		// The nickname reaches the server, while sex and the unchanged 1990-01-01 birthday are
		// stored locally.
		assertEquals("小宝", Server.state().user("username", "13900139000").get("nickname").getAsString());
		assertEquals("女", SPUtil.getSPUser(app.current).getString(SPUtil.sex, null));
		assertEquals("1990-01-01", SPUtil.getSPUser(app.current).getString(SPUtil.birthday, null));
	}

	@Test
	public void verificationRefusesAWrongCodeAndOffersLoginForARegisteredPhone() {
		App app = App.start().click(R.id.btn_register);
		app.type(R.id.et_phone, "13900139000").click(R.id.btn_get_verification);
		// Types 000000 unless that happens to be the real code, in which case 111111, so the typed
		// code is surely wrong.
		app.type(R.id.et_verification, "000000".equals(Server.state().codes.get("13900139000")) ? "111111" : "000000").click(R.id.btn_next);
		assertEquals(VerificationActivity.class, app.current.getClass());
		assertEquals("验证码错误", App.toast());
		app.type(R.id.et_phone, USER).click(R.id.btn_get_verification);
		// A phone that is already registered brings a dialog, whose positive button goes to login
		// with the phone filled in.
		AlertDialog dialog = (AlertDialog) App.dialog();
		app.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals(LoginActivity.class, app.current.getClass());
		assertEquals(USER, ((EditText) app.current.findViewById(R.id.et_phone)).getText().toString());
	}

	@Test
	public void forgottenPasswordIsResetWithACodeAndLogsIn() {
		App app = App.start().click(R.id.btn_login).type(R.id.et_phone, USER).click(R.id.tv_forget);
		app.type(R.id.et_phone, USER).click(R.id.btn_get_verification);
		// The click goes through performClick instead of app.click, so the next edit is made
		// before the app is settled.
		app.type(R.id.et_verification, Server.state().codes.get(USER)).current.findViewById(R.id.btn_next).performClick();
		// an edit after 下一步 is not what was verified
		app.type(R.id.et_verification, "000000").settle();
		assertEquals(ForgetPasswordActivity.class, app.current.getClass());
		app.type(R.id.et_password, "newpass").type(R.id.et_password_sure, "newpass").click(R.id.btn_next);
		// Ending on MainActivity shows the reset also logs in, and the server keeps the new
		// password.
		assertEquals(MainActivity.class, app.current.getClass());
		assertEquals("newpass", Server.state().user("username", USER).get("password").getAsString());
	}

	@Test
	public void loginPasswordIsChangedWithTheOldOne() {
		App app = settingsRow(App.loggedIn(), 2);
		assertEquals(ChangeLoginPasswordActivity.class, app.current.getClass());
		// A wrong old password gets a toast; only the old field is retyped next, so the new ones
		// typed here are reused.
		app.type(R.id.et_old_password, "000000").type(R.id.et_password, "abcdef").type(R.id.et_password_sure, "abcdef")
				.click(R.id.btn_next);
		assertEquals("原密码错误", App.toast());
		app.type(R.id.et_old_password, "123456").click(R.id.btn_next);
		assertEquals(SettingActivity.class, app.current.getClass());
		assertEquals("abcdef", Server.state().user("username", USER).get("password").getAsString());
	}

	@Test
	public void phoneNumberIsChangedAfterTheBirthdayAndACodeForTheNewOne() {
		// The first step is answered with pickBirthday's 1990-01-01, which this account accepts.
		App app = settingsRow(App.loggedIn(), 4);
		assertEquals(ChangePhoneOneActivity.class, app.current.getClass());
		pickBirthday(app).click(R.id.btn_next);
		assertEquals(ChangePhoneTwoActivity.class, app.current.getClass());
		verify(app, "13700137000");
		assertEquals(SettingActivity.class, app.current.getClass());
		assertEquals("13700137000", SPUtil.getSPUser(app.current).getString(SPUtil.username, null));
		// The record found under the new phone keeps id 1, so the same user was renamed rather
		// than a new one made.
		assertEquals("1", Server.state().user("username", "13700137000").get("id").getAsString());
	}

	@Test
	public void personalInfoChangesNicknameAndSexAndLogsOutClosingTheMainScreen() {
		App app = App.loggedIn();
		// Kept so that logging out can be shown to finish the main screen, not just cover it.
		Activity main = app.current;
		app.menu("个人资料");
		assertEquals(UpdateInfoActivity.class, app.current.getClass());
		app.click(R.id.rl_user_name);
		assertEquals(ChangeActivity.class, app.current.getClass());
		app.type(R.id.et_name, "惠惠").tap("保存");
		assertEquals("惠惠", Server.state().user("username", USER).get("nickname").getAsString());
		assertEquals("惠惠", SPUtil.getSPUser(app.current).getString(SPUtil.nickname, null));
		assertEquals(UpdateInfoActivity.class, app.current.getClass());
		assertEquals("惠惠", ((TextView) app.current.findViewById(R.id.tv_user_name)).getText().toString());
		// Choosing 女 in the sex dialog is sent to the server and shown on the row at once.
		app.click(R.id.rl_user_sex).click(App.dialog().findViewById(R.id.rb_sex_woman));
		assertEquals("女", Server.state().user("username", USER).get("sex").getAsString());
		assertEquals("女", ((TextView) app.current.findViewById(R.id.tv_user_sex)).getText().toString());
		// Confirming the exit dialog drops the server token and returns to login.
		app.click(R.id.rl_exist).click(App.dialog().findViewById(R.id.buttonRight));
		assertEquals(LoginActivity.class, app.current.getClass());
		assertFalse(Server.state().user("username", USER).has("token"));
		assertTrue(main.isFinishing());
	}

	@Test
	public void anAvatarFromTheGalleryIsCroppedAndUploaded() {
		App app = App.loggedIn().menu("个人资料");
		app.click(R.id.rl_user_avator);
		AlertDialog dialog = (AlertDialog) App.dialog();
		// Item 1 of the picture dialog is 从相册选择, which starts ACTION_PICK.
		dialog.getListView().performItemClick(null, 1, 1);
		app.settle();
		// app.external is the intent last started for another app, answered below through the
		// shadow activity.
		assertEquals(Intent.ACTION_PICK, app.external.getAction());
		// A content uri as the gallery's answer must lead on to the crop intent.
		shadowOf(app.current).receiveResult(app.external, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		app.settle();
		assertEquals("com.android.camera.action.CROP", app.external.getAction());
		// The crop answer is a bitmap under data, as return-data asks for.
		Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
		shadowOf(app.current).receiveResult(app.external, Activity.RESULT_OK, cropped);
		app.settle();
		String img = Server.state().user("username", USER).get("user_img").getAsString();
		// The server names the stored file img/head-1-…, and the app saves it with the server's
		// base address in front.
		assertTrue(img.startsWith("img/head-1-"));
		assertEquals("http://127.0.0.1:8099/" + img, SPUtil.getSPUser(app.current).getString(SPUtil.user_img, null));
	}

	@Test
	public void anAvatarFromTheCameraIsCroppedUploadedAndServedBack() throws Exception {
		App app = App.loggedIn().menu("个人资料");
		app.click(R.id.rl_user_avator);
		((AlertDialog) App.dialog()).getListView().performItemClick(null, 0, 0);
		app.settle();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, app.external.getAction());
		// The camera answers with no intent, since the photo went to the EXTRA_OUTPUT uri; the app
		// must still go on to crop.
		shadowOf(app.current).receiveResult(app.external, Activity.RESULT_OK, null);
		app.settle();
		assertEquals("com.android.camera.action.CROP", app.external.getAction());
		Bitmap photo = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		shadowOf(app.current).receiveResult(app.external, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		app.settle();
		// tempFile is read by reflection: the bytes the screen uploaded must equal those served at
		// the saved address.
		File sent = (File) ReflectionHelpers.getField(app.current, "tempFile");
		String address = SPUtil.getSPUser(app.current).getString(SPUtil.user_img, null);
		// try-with-resources closes the connection's stream even when the check fails.
		try (InputStream in = new URL(address).openStream()) {
			assertTrue(Arrays.equals(Files.readAllBytes(sent.toPath()), in.readAllBytes()));
		}
	}

	@Test
	public void settingsCheckTheVersionAndSetThePayPassword() {
		App app = settingsRow(App.loggedIn(), 1);
		// With the server's version not above the app's, the check reports it is up to date.
		assertEquals("已是最新版本", App.toast());
		// 2 is above the app's versionCode, so the same row now shows the update dialog.
		Server.state().version.addProperty("version_code", 2);
		settingsRow(app, 1);
		assertTrue(((AlertDialog) App.dialog()).isShowing());
		App.dialog().dismiss();
		settingsRow(app, 3);
		assertEquals(PayPasswordActivity.class, app.current.getClass());
		// A five-digit pay password is refused with the six-digit toast; the login password stays
		// typed for the retry.
		app.type(R.id.et_login_password, "123456").type(R.id.et_password, "12345").type(R.id.et_password_sure, "12345")
				.click(R.id.btn_next);
		assertEquals("支付密码为6位数字", App.toast());
		app.type(R.id.et_password, "135790").type(R.id.et_password_sure, "135790").click(R.id.btn_next);
		// The six-digit retry is stored on the server as the pay password.
		assertEquals("135790", Server.state().user("username", USER).get("pay_password").getAsString());
	}
}
