/*
 * Robolectric tests of the stored-value card, coupons, points and the points mall, each reached by
 * a logged-in user from a home page card or the mall tab. card() opens a card by its position in
 * the home card list, item() clicks an entry of a popup list or grid after laying it out, and
 * text() reads a TextView of the current activity. Payment outcomes are driven from the test: a
 * WeChat result is posted on EventBus, and the pay password is tapped on the popup keypad. Results
 * are checked against the user JSON read with user(): balance, points, coupon flags and records.
 */
package com.garmetor.huikebao;

import static com.garmetor.huikebao.App.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garmetor.huikebao.activity.DetailActivity;
import com.garmetor.huikebao.activity.GuoqiPromotionTicketActivity;
import com.garmetor.huikebao.activity.IntegrateActivity;
import com.garmetor.huikebao.activity.MallHtmlShowActivity;
import com.garmetor.huikebao.activity.PromotionTicketActivity;
import com.garmetor.huikebao.activity.RechargeSuccessActivity;
import com.garmetor.huikebao.activity.RechargeWayActivity;
import com.garmetor.huikebao.activity.SaveMoneyCardActivity;
import com.garmetor.huikebao.activity.XiaDanActivity;
import com.garmetor.huikebao.fragment.HomePage1Frag;
import com.garmetor.huikebao.fragment.MallFrag;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MoneyTest {
	/** Opens a card of the home page: 0 stored value, 1 coupons, 2 points. */
	private static App card(int position) {
		App app = App.loggedIn();
		RecyclerView cards = (RecyclerView) app.fragment(HomePage1Frag.class).findViewById(R.id.id_recyclerview_card);
		// findViewByPosition only returns a child the layout manager has laid out, so the position
		// must be one the home page already shows.
		return app.click(cards.getLayoutManager().findViewByPosition(position));
	}

	private static String text(App app, int id) {
		return ((TextView) app.current.findViewById(id)).getText().toString();
	}

	private static void item(App app, AdapterView<?> list, int position) {
		// Measures the list and lays it out at 1000 by 5000 so its children have a size before the
		// click. The clicked row is built fresh from the adapter and passed in as the view.
		list.measure(0, 0);
		list.layout(0, 0, 1000, 5000);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		app.settle();
	}


	@Test
	public void storedValueCardShowsTheBalanceTheCardsToBuyAndTheRecord() {
		App app = card(0);
		assertEquals(SaveMoneyCardActivity.class, app.current.getClass());
		// The seeded balance is 100.00, which the payment tests also start from.
		assertEquals("100.00", text(app, R.id.tv_money));
		assertEquals(2, ((RecyclerView) app.current.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
		app.click(R.id.txt_right);
		assertEquals(DetailActivity.class, app.current.getClass());
		assertEquals(2, ((ListView) app.current.findViewById(R.id.listview)).getAdapter().getCount());
	}

	@Test
	public void rechargeStaysUnpaidWithTheBillingStandInsAndSucceedsWhenWeChatAnswersPaid() {
		App app = card(0);
		RecyclerView grid = (RecyclerView) app.current.findViewById(R.id.recyclerView);
		// Committing with no card chosen stays on this screen. Choosing card 1 and committing
		// leads to RechargeWayActivity with 300.00.
		app.click(R.id.btn_recycler_commit);
		assertEquals(SaveMoneyCardActivity.class, app.current.getClass());
		app.click(App.row(grid, 1)).click(R.id.btn_recycler_commit);
		assertEquals(RechargeWayActivity.class, app.current.getClass());
		assertEquals("300.00元", text(app, R.id.tv_chongzhi_money));
		app.click(R.id.rl_weixin);
		// Choosing WeChat does not finish the recharge: the toast reports it unpaid and the screen
		// stays.
		assertEquals("未支付", App.toast());
		assertEquals(RechargeWayActivity.class, app.current.getClass());
		// A BaseResp with ERR_OK, posted on the default EventBus, plays the part of WeChat's
		// answer and leads to the success screen showing 300.00.
		BaseResp paid = new BaseResp();
		paid.errCode = BaseResp.ERR_OK;
		EventBus.getDefault().post(paid);
		app.settle();
		assertEquals(RechargeSuccessActivity.class, app.current.getClass());
		assertTrue(text(app, R.id.tv_money).contains("300.00"));
	}

	@Test
	public void couponsOfBothKindsAndTheExpiredOnes() {
		App app = card(1);
		assertEquals(PromotionTicketActivity.class, app.current.getClass());
		// Each radio button shows its own list: two coupons of the first kind and one of the
		// second. The right icon opens the expired coupons, whose rows show iv_guoqi.
		app.click(R.id.rb_ticket_1);
		assertEquals(2, ((ListView) app.current.findViewById(R.id.listview1)).getAdapter().getCount());
		app.click(R.id.rb_ticket_2);
		assertEquals(1, ((ListView) app.current.findViewById(R.id.listview2)).getAdapter().getCount());
		app.click(R.id.iv_right);
		assertEquals(GuoqiPromotionTicketActivity.class, app.current.getClass());
		app.click(R.id.rl_yiguoqi);
		ListView expired = (ListView) app.current.findViewById(R.id.listview2);
		assertEquals(1, expired.getAdapter().getCount());
		assertEquals(View.VISIBLE, expired.getAdapter().getView(0, null, expired).findViewById(R.id.iv_guoqi).getVisibility());
	}

	@Test
	public void aGoodsCouponIsOrderedAtAShopsDesk() {
		// The single goods coupon's amount text opens XiaDanActivity.
		App app = card(1).click(R.id.rb_ticket_2);
		ListView list = (ListView) app.current.findViewById(R.id.listview2);
		app.click(list.getAdapter().getView(0, null, list).findViewById(R.id.tv_money));
		assertEquals(XiaDanActivity.class, app.current.getClass());
		// Committing before a store is chosen is refused with the "请选择门店" toast.
		app.click(R.id.btn_commit);
		assertEquals("请选择门店", App.toast());
		app.click(R.id.tv_shop_name);
		// The store and desk pickers are popups whose entries are clicked through item().
		item(app, (ListView) App.popup(), 0);
		app.click(R.id.tv_desk);
		item(app, (ListView) App.popup(), 1);
		assertEquals("牡丹包房", text(app, R.id.tv_desk));
		// After confirming, the app returns to the coupon screen and the goods coupon list is
		// empty.
		app.click(R.id.btn_commit).click(App.dialog().findViewById(R.id.buttonRight));
		assertEquals(PromotionTicketActivity.class, app.current.getClass());
		assertEquals(0, ((ListView) app.current.findViewById(R.id.listview2)).getAdapter().getCount());
		// Checks every coupon: has("used") must be true exactly when coupon_id is 103.
		for (JsonElement c : user().getAsJsonArray("coupons")) {
			assertEquals("103".equals(c.getAsJsonObject().get("coupon_id").getAsString()), c.getAsJsonObject().has("used"));
		}
	}

	@Test
	public void pointsRecordAndAShareThatEarnsPoints() {
		App app = card(2);
		assertEquals(IntegrateActivity.class, app.current.getClass());
		// The screen shows 500 points and two records. Row 1 of the more-points grid opens a list
		// dialog whose first entry raises the points from 500 to 510.
		assertEquals("500", text(app, R.id.tv_integrate));
		assertEquals(2, ((ListView) app.current.findViewById(R.id.listview)).getAdapter().getCount());
		app.click(R.id.tv_more_integrate);
		app.click(App.row((RecyclerView) app.current.findViewById(R.id.recyclerView_more), 1));
		((AlertDialog) App.dialog()).getListView().performItemClick(null, 0, 0);
		app.settle();
		assertEquals("510", user().get("integral").getAsString());
	}

	@Test
	public void anOfflinePullDownOnTheMallStopsSpinning() {
		App app = App.loggedIn().click(R.id.rb_mall);
		// A null active network puts the device offline; the pull refresh must still end, so
		// isRefreshing turns false.
		shadowOf((ConnectivityManager) app.current.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		PullToRefreshBase<?> pull =
				(PullToRefreshBase<?>) app.fragment(MallFrag.class).findViewById(R.id.scrollview);
		pull.setRefreshing();
		app.settle();
		assertEquals(false, pull.isRefreshing());
	}

	@Test
	public void mallGoodsAreExchangedForPointsAndMoneyWithThePayPassword() {
		App app = App.loggedIn().click(R.id.rb_mall);
		View mall = app.fragment(MallFrag.class);
		assertEquals("500", ((TextView) mall.findViewById(R.id.tv_score)).getText().toString());
		GridView goods = (GridView) mall.findViewById(R.id.gridview);
		assertEquals(2, goods.getAdapter().getCount());
		// Goods 0 opens its detail page. Three taps on add followed by commit ask for more points
		// than the 500 held, shown as "积分不足" in a dialog.
		item(app, goods, 0);
		assertEquals(MallHtmlShowActivity.class, app.current.getClass());
		app.click(R.id.btn_add).click(R.id.btn_add).click(R.id.btn_add);
		app.click(R.id.btn_commit);
		assertEquals("积分不足", ((TextView) App.dialog(R.id.message).findViewById(R.id.message)).getText().toString());
		App.dialog().dismiss();
		// Two taps on reduce lower the quantity before paying.
		app.click(R.id.btn_reduce).click(R.id.btn_reduce).click(R.id.btn_commit);
		for (char digit : "123456".toCharArray()) {
			// Each keypad key is found by its resource name, btn_ followed by the digit, in the
			// app's package.
			app.click(App.popup().findViewById(App.popup().getResources().getIdentifier("btn_" + digit, "id", "com.garmetor.huikebao")));
		}
		// The wrong password 123456 brings a dialog whose positive button reads "重新输入", and the
		// points stay at 500.
		AlertDialog wrong = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("重新输入", wrong.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("500", user().get("integral").getAsString());
		app.click(wrong.getButton(DialogInterface.BUTTON_POSITIVE));
		for (char digit : "666666".toCharArray()) {
			app.click(App.popup().findViewById(App.popup().getResources().getIdentifier("btn_" + digit, "id", "com.garmetor.huikebao")));
		}
		// With 666666 the exchange goes through: points fall from 500 to 100 and money from 100.00
		// to 90.00, recorded as a -10.00 cash entry at index 2 of records.
		assertEquals("100", user().get("integral").getAsString());
		assertEquals("90.00", user().get("money").getAsString());
		assertEquals("-10.00", user().getAsJsonArray("records").get(2).getAsJsonObject().get("cash").getAsString());
	}
}
