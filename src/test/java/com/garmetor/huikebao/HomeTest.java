/*
 * Tests MainActivity's three tabs and the home fragment: the card row, the game grid, the
 * scrolling subtitle, the carousel, the message badge, the daily sign-in, and the chain of pop-ups
 * shown after login. Tests that need a particular user reseed the server, edit the seeded user,
 * and then log in with loggedInToCurrentServer so the login reads the edits. Where a click only
 * has to open a screen, App.nextStarted takes the intent without following it, so the home page
 * stays current and the next click still reaches it.
 */
package com.garmetor.huikebao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garmetor.huikebao.activity.HtmlShowActivity;
import com.garmetor.huikebao.activity.MapActivity;
import com.garmetor.huikebao.activity.MessageRecordActivity;
import com.garmetor.huikebao.activity.PromotionTicketActivity;
import com.garmetor.huikebao.activity.SaveMoneyCardActivity;
import com.garmetor.huikebao.activity.TOStoreListActivity;
import com.garmetor.huikebao.fragment.HomePage1Frag;
import com.garmetor.huikebao.fragment.ShopFrag;
import com.garmetor.huikebao.server.Server;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Reads a row as it is already laid out; unlike App.row, this does no layout first.
	 */
	private static String text(RecyclerView list, int position, int id) {
		return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(id)).getText().toString();
	}

	@Test
	public void mainTabsSwitchAmongHomeShopsAndMall() {
		App app = App.loggedIn();
		ViewPager pager = (ViewPager) app.current.findViewById(R.id.vp_main);
		app.click(R.id.rb_shop);
		// The pager's pages are ordered home 0, shop 1, mall 2, matching the three tab buttons.
		assertEquals(1, pager.getCurrentItem());
		assertEquals(View.GONE, app.fragment(HomePage1Frag.class).getVisibility());
		assertEquals(View.VISIBLE, app.fragment(ShopFrag.class).getVisibility());
		app.click(R.id.rb_mall);
		assertEquals(2, pager.getCurrentItem());
		app.click(R.id.rb_home);
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void homePageShowsTheCardsGridSubtitlesCarouselAndBadgeAndOpensTheirScreens() {
		Server.start();
		Server.reset();
		// Twelve unread messages are seeded so the badge at the end shows "9+", which checks that
		// a two-digit count is capped.
		Server.state().user("id", "1").addProperty("unread_messages", 12);
		App app = App.loggedInToCurrentServer();
		View home = app.fragment(HomePage1Frag.class);
		RecyclerView cards = (RecyclerView) home.findViewById(R.id.id_recyclerview_card);
		// Card 0 shows the card's money and card 2 the points, both as seeded.
		assertEquals("100.00", text(cards, 0, R.id.tv_count));
		assertEquals("500", text(cards, 2, R.id.tv_count));
		assertEquals(View.VISIBLE, cards.getLayoutManager().findViewByPosition(1).findViewById(R.id.tv_num).getVisibility());
		RecyclerView grid = (RecyclerView) home.findViewById(R.id.id_recyclerview_game);
		assertEquals(6, grid.getAdapter().getItemCount());
		assertEquals("会员日全场9折", ((TextView) home.findViewById(R.id.vst_text)).getText().toString());
		assertEquals(5, ((ViewPager) home.findViewById(R.id.id_viewpager)).getAdapter().getCount());
		assertEquals("9+", ((TextView) home.findViewById(R.id.tv_num)).getText().toString());

		// Cards 0 and 1 open the stored-value card screen and the coupon screen; each intent is
		// taken without being followed.
		Class<?>[] screens = {SaveMoneyCardActivity.class, PromotionTicketActivity.class};
		for (int i = 0; i < screens.length; i++) {
			cards.getLayoutManager().findViewByPosition(i).performClick();
			assertEquals(screens[i].getName(), App.nextStarted().getComponent().getClassName());
		}
		// Grid cells 2, 4 and 5 open the store list, the HTML page and the messages screen.
		int[] entries = {2, 4, 5};
		Class<?>[] opened = {TOStoreListActivity.class, HtmlShowActivity.class, MessageRecordActivity.class};
		for (int i = 0; i < entries.length; i++) {
			grid.getLayoutManager().findViewByPosition(entries[i]).performClick();
			Intent intent = App.nextStarted();
			assertEquals(opened[i].getName(), intent.getComponent().getClassName());
			// Only the HTML page (i == 1) has its URL checked; it carries user_id=1 and points at
			// the local server.
			assertTrue(i != 1 || intent.getStringExtra("HTML_URL").startsWith("http://127.0.0.1:8099/h5/activity?user_id=1"));
		}
		((ViewPager) home.findViewById(R.id.id_viewpager)).getChildAt(0).performClick();
		// The first carousel page opens a screen given the banner's image URL.
		assertTrue(App.nextStarted().getStringExtra("imgUrl").startsWith("http://127.0.0.1:8099/img/banner"));
	}

	@Test
	public void dailySignInAddsItsPointsToTheCardAndItsRecordOnceADay() {
		App app = App.loggedIn();
		View home = app.fragment(HomePage1Frag.class);
		app.click(home.findViewById(R.id.rl_left));
		View popup = App.popup();
		assertEquals("今日签到", ((TextView) popup.findViewById(R.id.btn_sign_in)).getText().toString());
		// Signing in adds 5 points, so the server's 500 becomes 505 at once.
		app.click(popup.findViewById(R.id.btn_sign_in));
		assertEquals("5", ((TextView) popup.findViewById(R.id.tv_integral_success)).getText().toString());
		assertEquals("505", Server.state().user("id", "1").get("integral").getAsString());
		RecyclerView cards = (RecyclerView) home.findViewById(R.id.id_recyclerview_card);
		// The card is read only after a further settle, and then shows 505.
		app.settle();
		assertEquals("505", text(cards, 2, R.id.tv_count));
		app.click(home.findViewById(R.id.rl_left));
		// Reopening the pop-up on the same day shows the day as already signed.
		assertEquals("今日已签到", ((TextView) App.popup().findViewById(R.id.btn_sign_in)).getText().toString());
		// Tapping the points card opens its record list, which holds three entries, the newest
		// being the +5 sign-in.
		ListView record = (ListView) app.click(App.row(cards, 2)).current.findViewById(R.id.listview);
		assertEquals(3, record.getAdapter().getCount());
		assertEquals("+5", ((TextView) record.getAdapter().getView(0, null, record).findViewById(R.id.tv_data)).getText().toString());
	}

	@Test
	public void theSeedsWaitingCouponsAndReplyPopUpOneAfterTheOtherThenAGiftAndARedPacket() {
		Server.start();
		Server.reset();
		// Adds a cash gift and a red packet to the seeded user's pending pop-ups before login.
		JsonObject popups = Server.state().user("id", "1").getAsJsonObject("popups");
		JsonObject gift = new JsonObject();
		gift.addProperty("type", "cash");
		gift.addProperty("money", "50");
		gift.addProperty("title", "新人礼包");
		JsonArray gifts = new JsonArray();
		gifts.add(gift);
		popups.add("gift", gifts);
		JsonObject redPacket = new JsonObject();
		redPacket.addProperty("msg", "恭喜获得红包");
		redPacket.addProperty("type", "1");
		popups.add("red_packet", redPacket);
		App app = App.loggedInToCurrentServer();
		assertEquals("1张优惠券已放入您的账户中", ((TextView) App.popup().findViewById(R.id.title_text)).getText().toString());
		// Tapping the coupon pop-up dismisses it, and the next one, a reply message, is shown.
		app.click(App.popup());
		assertEquals("已为您安排靠窗座位", ((TextView) App.popup().findViewById(R.id.pop_boss_msg)).getText().toString());
		Activity main = app.current;
		// The message's button opens PopBossMsgActivity; the main activity is kept so the test can
		// check the return to it.
		app.click(App.popup().findViewById(R.id.see_btn));
		assertEquals("PopBossMsgActivity", app.current.getClass().getSimpleName());
		assertEquals("1张优惠券已放入你的账户中", ((TextView) App.popup().findViewById(R.id.tv_data)).getText().toString());
		ListView list = (ListView) App.popup().findViewById(R.id.listview);
		// Tapping the first coupon row starts the coupon screen, which is inspected but not
		// followed.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals(PromotionTicketActivity.class.getName(), App.nextStarted().getComponent().getClassName());
		// The red packet is still pending on the server while that screen is open.
		assertTrue(Server.state().user("id", "1").getAsJsonObject("popups").has("red_packet"));
		app.back();
		// Back returns to the main activity, where the red packet then pops up and the server's
		// pop-up list is emptied.
		assertEquals(main, app.current);
		assertEquals("恭喜获得红包", ((TextView) App.popup().findViewById(R.id.tv_text)).getText().toString());
		assertEquals(0, Server.state().user("id", "1").getAsJsonObject("popups").size());
	}
}
