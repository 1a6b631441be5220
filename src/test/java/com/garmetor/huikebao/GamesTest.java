/*
 * Tests the two games in the home page's grid against the server replacement: the wheel in cell 0
 * and the scratch card in cell 1. Most tests reseed the server, sometimes edit the seeded user's
 * JSON, and then log in through the current server so the app reads those edits. Each test then
 * drives the game and checks the screen together with the user's record on the server. Points are
 * read back from the server, so each assertion compares amounts after the server has charged for
 * the game and paid out any prize.
 */
package com.garmetor.huikebao;

import static com.garmetor.huikebao.App.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.garmetor.huikebao.activity.GameGuaGuaLeActivity;
import com.garmetor.huikebao.activity.GameTurnableActivity;
import com.garmetor.huikebao.fragment.HomePage1Frag;
import com.garmetor.huikebao.game.NotWinDialog;
import com.garmetor.huikebao.game.PanWinDialog;
import com.garmetor.huikebao.server.Server;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class GamesTest {

	/**
	 * The server keeps the points as a string under "integral", so they are parsed here; a value
	 * that is not numeric makes parseInt throw.
	 */
	private static int points() {
		return Integer.parseInt(user().get("integral").getAsString());
	}

	/** Opens the game in the given cell of the home page's grid. */
	private static App game(int cell) {
		App app = App.loggedIn();
		// The grid is found inside the home fragment's view, and findViewByPosition returns null
		// for a cell that has not been laid out yet.
		RecyclerView grid = (RecyclerView) app.fragment(HomePage1Frag.class).findViewById(R.id.id_recyclerview_game);
		return app.click(grid.getLayoutManager().findViewByPosition(cell));
	}

	@Test
	public void theWheelTakesItsPointsAndStopsOnThePrizeTheServerDrew() {
		// Gives every media source an empty MediaInfo, because ShadowMediaPlayer rejects a data
		// source it has no info for.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		App app = game(0);
		assertEquals(GameTurnableActivity.class, app.current.getClass());
		int coupons = user().getAsJsonArray("coupons").size();
		app.click(R.id.go);
		// Runs ten seconds of delayed main-looper work, long enough for the spin to end, before
		// settle follows whatever that work started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		app.settle();
		Dialog shown = App.dialog();
		// The seeded 500 points less the 50 one spin costs leaves 450. A 100-point prize raises
		// that to 550, so won is 100; a coupon or no prize leaves won at 0, and the two are told
		// apart by the coupon count.
		int won = points() - 450;
		if (won > 0) {
			assertEquals("100积分", ((PanWinDialog) shown).panWinView.getText().toString());
		} else if (user().getAsJsonArray("coupons").size() > coupons) {
			assertEquals("5元代金券", ((PanWinDialog) shown).panWinView.getText().toString());
		} else {
			assertEquals(0, won);
			assertEquals("谢谢参与", ((NotWinDialog) shown).titleView.getText().toString());
		}
		// Three spins a day, and one has been used, so two are left.
		assertEquals("每日可转3次，每次50积分，剩余2次", ((TextView) app.current.findViewById(R.id.chance)).getText().toString());
	}

	@Test
	public void theWheelIgnoresGoWhileItHasNoGame() {
		App app = App.loggedIn();
		// With the server out of reach, the wheel is built directly with a SCORE extra, so it
		// never receives a game; Go staying enabled is the sign that no spin began.
		App.unreachable(() -> {
			GameTurnableActivity wheel = Robolectric.buildActivity(GameTurnableActivity.class,
					new Intent().putExtra(GameTurnableActivity.SCORE, "500")).setup().get();
			app.settle();
			wheel.findViewById(R.id.go).performClick();
			assertTrue(wheel.findViewById(R.id.go).isEnabled());
		});
	}

	@Test
	public void aWheelWithoutChancesOffersAShareThatGivesOneMoreOnceADay() {
		Server.start();
		Server.reset();
		JsonObject played = new JsonObject();
		// Three plays recorded under today's date in yyyy-MM-dd use up the day's chances, so Go
		// offers the share pop-up instead of spinning.
		played.addProperty("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		played.addProperty("played", 3);
		user().getAsJsonObject("plays").add("turn", played);
		App app = App.loggedInToCurrentServer();
		RecyclerView grid = (RecyclerView) app.fragment(HomePage1Frag.class).findViewById(R.id.id_recyclerview_game);
		app.click(grid.getLayoutManager().findViewByPosition(0)).click(R.id.go);
		View share = App.popup().findViewById(R.id.share_btn_wx);
		app.click(share);
		assertEquals("每日可转3次，每次50积分，剩余1次", ((TextView) app.current.findViewById(R.id.chance)).getText().toString());
		// The share raised the points from the seeded 500 to 510.
		assertEquals(510, points());
		// A second share on the same day is refused with a toast and adds no chance.
		app.click(share);
		assertEquals("今日已分享", App.toast());
		assertEquals("每日可转3次，每次50积分，剩余1次", ((TextView) app.current.findViewById(R.id.chance)).getText().toString());
	}

	/** Opens the scratch card with the given points and touches the card. */
	private static App scratch(int integral) {
		Server.start();
		Server.reset();
		user().addProperty("integral", String.valueOf(integral));
		App app = App.loggedInToCurrentServer();
		RecyclerView grid = (RecyclerView) app.fragment(HomePage1Frag.class).findViewById(R.id.id_recyclerview_game);
		app.click(grid.getLayoutManager().findViewByPosition(1));
		assertEquals(GameGuaGuaLeActivity.class, app.current.getClass());
		// The touch event uses uptime as its time, and only ACTION_DOWN is sent, at (10, 10) on
		// the card.
		long now = SystemClock.uptimeMillis();
		app.current.findViewById(R.id.guaguaka).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		return app.settle();
	}

	@Test
	public void theScratchCardDrawsOnTheFirstTouch() {
		App app = scratch(500);
		// A scratch costs 20 points: 500 less 20 is 480 with no prize, and 530 means 50 points
		// were won.
		assertTrue(points() == 480 || points() == 530);
		assertEquals("·每日可刮3次，每次20积分，剩余2次·", ((TextView) app.current.findViewById(R.id.chanceTextView)).getText().toString());
	}

	@Test
	public void theScratchCardIsRefusedWithoutThePointsItCosts() {
		scratch(10);
		assertEquals("积分不足", ((NotWinDialog) App.dialog()).titleView.getText().toString());
		// A refused scratch records no play at all.
		assertEquals(0, user().getAsJsonObject("plays").size());
	}
}
