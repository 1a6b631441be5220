package com.garmetor.huikebao;

import static org.junit.Assert.assertEquals;

import com.garmetor.huikebao.activity.GuideActivity;
import com.garmetor.huikebao.activity.LoginActivity;
import com.garmetor.huikebao.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void firstRunReachesGuideThenLoginReachesMain() {
		App app = App.start();
		assertEquals(GuideActivity.class, app.current.getClass());
		app.click(R.id.btn_login);
		assertEquals(LoginActivity.class, app.current.getClass());
		app.type(R.id.et_phone, "13800138000").type(R.id.et_password, "123456").click(R.id.btn_login);
		assertEquals(MainActivity.class, app.current.getClass());
	}
}
