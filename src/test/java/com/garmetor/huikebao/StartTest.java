/*
 * Robolectric tests of app start: first run, login, and the start pictures. The first test goes
 * from start to guide to login to main, then builds the start screen again and expects it to go on
 * to main directly. The second seeds two start pictures on a reset server and checks that the
 * start screen waits for the enter button on the last page or the skip button.
 */
package com.garmetor.huikebao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.garmetor.huikebao.activity.GuideActivity;
import com.garmetor.huikebao.activity.HtmlShow1Activity;
import com.garmetor.huikebao.activity.LoginActivity;
import com.garmetor.huikebao.activity.MainActivity;
import com.garmetor.huikebao.activity.StartActvity;
import com.garmetor.huikebao.server.Server;
import com.garmetor.huikebao.utils.Constant;
import com.garmetor.huikebao.utils.WholeUrlUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void firstRunReachesGuideThenLoginReachesMainAndTheNextStartTooStraightAway() throws Exception {
		App app = App.start();
		assertEquals(GuideActivity.class, app.current.getClass());
		// Starting stores the register agreement URL in preferences and the share URL in
		// Constant's share object, both on the local server.
		assertEquals("http://127.0.0.1:8099/h5/register_agreement_url",
				WholeUrlUtil.getSpEditor(app.current).getString(WholeUrlUtil.register_agreement_url, null));
		assertEquals("http://127.0.0.1:8099/h5/recommend?", Constant.getMyShare().getString("shareUrl"));
		app.click(R.id.btn_login);
		assertEquals(LoginActivity.class, app.current.getClass());
		app.type(R.id.et_phone, "13800138000").type(R.id.et_password, "123456").click(R.id.btn_login);
		assertEquals(MainActivity.class, app.current.getClass());
		// A new start screen after login goes on to MainActivity once settled, without passing
		// through the guide.
		app.current = Robolectric.buildActivity(StartActvity.class).setup().get();
		assertEquals(MainActivity.class, app.settle().current.getClass());
	}

	@Test
	public void startPicturesWaitForTheEnterButtonOnTheLastPageOrTheSkipButton() {
		Server.start();
		Server.reset();
		// Seeds two start pictures with relative pic and url paths, giving the pager two pages.
		for (String pic : new String[]{"start1", "start2"}) {
			JsonObject o = new JsonObject();
			o.addProperty("id", pic);
			o.addProperty("pic", "img/" + pic + ".png");
			o.addProperty("url", "h5/" + pic);
			Server.state().startPictures.add(o);
		}
		App app = App.launch();
		assertEquals(StartActvity.class, app.current.getClass());
		Activity startScreen = app.current;
		ViewPager pager = (ViewPager) app.current.findViewById(R.id.vp_activity_start_viewpager);
		View enter = app.current.findViewById(R.id.btn_activity_start_into_main);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(View.INVISIBLE, enter.getVisibility());
		// Clicking a page opens its URL in HtmlShow1Activity; app.current is then set back to the
		// start screen.
		app.click(pager.getChildAt(0));
		assertEquals(HtmlShow1Activity.class, app.current.getClass());
		app.current = startScreen;
		// On the last page the enter button becomes visible and leads to GuideActivity.
		pager.setCurrentItem(1);
		assertEquals(View.VISIBLE, enter.getVisibility());
		assertEquals(GuideActivity.class, app.click(enter).current.getClass());

		// A second launch with the same pictures reaches GuideActivity straight away through the
		// skip button btn_activity_start_tiaoguo.
		app = App.launch();
		assertEquals(GuideActivity.class, app.click(R.id.btn_activity_start_tiaoguo).current.getClass());
	}
}
