/*
 * Tests the online mall against the server replacement: buying now and buying through the cart,
 * paying from the stored-value card with the pay password or by a method that fails, cancelling an
 * unpaid order, the stock limit, the server refusing a stale token, and managing the mall
 * addresses. goods() reaches a goods detail through grid cell 3 of the home page. Each test then
 * checks both the screens and the seeded user's JSON on the server, namely money, mall_cart,
 * shop_orders and addresses.
 */
package com.garmetor.huikebao;

import static com.garmetor.huikebao.App.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garmetor.huikebao.activity.EditAddressActivity;
import com.garmetor.huikebao.activity.HKBPayActivity;
import com.garmetor.huikebao.activity.HKBPaySuccessActivity;
import com.garmetor.huikebao.activity.OMOrderDetailActivity;
import com.garmetor.huikebao.activity.OnlineMallConfirmOrderActivity;
import com.garmetor.huikebao.fragment.HomePage1Frag;
import com.garmetor.huikebao.fragment.order.OnlineMallOrderFragment;
import com.garmetor.huikebao.model.ShopCarBean;
import com.garmetor.huikebao.utils.ToShopCarUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MallTest {

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Opens the mall from the home page's grid and the detail of the goods in the given row. */
	private static App goods(App app, int row) {
		// Cell 3 of the home grid opens the mall, and App.row lays out the mall list so the
		// requested row exists before its container is clicked.
		RecyclerView grid = (RecyclerView) app.fragment(HomePage1Frag.class).findViewById(R.id.id_recyclerview_game);
		app.click(grid.getLayoutManager().findViewByPosition(3));
		return app.click(App.row((RecyclerView) app.current.findViewById(R.id.mall_recyclerView), row).findViewById(R.id.om_container));
	}

	/**
	 * Joins the texts of a view tree, one per line. A view that is neither a TextView nor a
	 * ViewGroup gives an empty string, because the loop's condition stops at once.
	 */
	private static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder all = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			all.append(texts(((ViewGroup) view).getChildAt(i))).append('\n');
		}
		return all.toString();
	}


	@Test
	public void goodsBoughtNowAreSentToTheDefaultAddressAndPaidFromTheCard() {
		// Buys goods row 1 directly: the buy pop-up's confirm leads to the order confirmation
		// screen.
		App app = goods(App.loggedIn(), 1).click(R.id.om_buy).click(App.popup().findViewById(R.id.om_goods_sure));
		assertEquals(OnlineMallConfirmOrderActivity.class, app.current.getClass());
		// The seeded default address is the one filled in.
		assertEquals("小惠", text(app.current.getWindow().getDecorView(), R.id.to_oc_name));
		assertEquals("¥68", text(app.current.getWindow().getDecorView(), R.id.to_oc_bottom_total));
		app.click(R.id.to_oc_pay);
		assertEquals(HKBPayActivity.class, app.current.getClass());
		assertEquals("¥68.00", text(app.current.getWindow().getDecorView(), R.id.pay_price));
		// Choosing the card and typing the pay password 666666 charges 68 to the seeded 100.00,
		// which leaves 32.00.
		app.click(R.id.pay_ye).click(R.id.pay_action).typePayPassword("666666");
		assertEquals(HKBPaySuccessActivity.class, app.current.getClass());
		assertEquals("32.00", user().get("money").getAsString());
	}

	@Test
	public void theCartIsOrderedForANewAddressAndAnUnpaidOrderIsCancelledFromTheOrders() {
		App app = goods(App.loggedIn(), 0).click(R.id.om_join_car);
		// One add in the pop-up before confirming puts a count of 2 in the server's cart.
		app.click(App.popup().findViewById(R.id.om_goods_add)).click(App.popup().findViewById(R.id.om_goods_sure));
		assertEquals("2", user().getAsJsonArray("mall_cart").get(0).getAsJsonObject().get("count").getAsString());
		app.click(R.id.to_goods_d_car);
		ListView cart = (ListView) app.current.findViewById(R.id.listview);
		// The cart line must be selected before settling, or the settle button has nothing to
		// order.
		app.click(cart.getAdapter().getView(0, null, cart).findViewById(R.id.om_sc_goods_sel_img)).click(R.id.btn_settle);
		assertEquals("¥206", text(app.current.getWindow().getDecorView(), R.id.to_oc_bottom_total));

		app.click(R.id.to_oc_info_adrs).click(R.id.btn_add);
		// The region picker is opened after the other fields are typed, and three taps on each
		// list's first row choose one entry at each of its three levels.
		app.type(R.id.et_name, "小宝").type(R.id.et_phone, "13900139000").type(R.id.et_detail_address, "学院路1号").click(R.id.tv_address);
		for (int level = 0; level < 3; level++) {
			app.click(App.row((RecyclerView) app.current.findViewById(R.id.mRecyclerView), 0));
		}
		assertEquals(EditAddressActivity.class, app.current.getClass());
		app.click(R.id.btn_add);
		RecyclerView addresses = (RecyclerView) app.current.findViewById(R.id.mRecyclerView);
		// The seeded address plus the new one makes two.
		assertEquals(2, addresses.getAdapter().getItemCount());
		app.click(App.row(addresses, 1).findViewById(R.id.sel_my_addr));
		assertEquals("小宝", text(app.current.getWindow().getDecorView(), R.id.to_oc_name));

		// Paying with this method fails with the toast "未支付", but the order stays on the server
		// unpaid.
		app.click(R.id.to_oc_pay).click(R.id.pay_wx).click(R.id.pay_action);
		assertEquals("未支付", App.toast());
		JsonObject order = null;
		// Finds the order by its receiver's name; if several match, the last one is kept.
		for (JsonElement e : user().getAsJsonArray("shop_orders")) {
			if ("小宝".equals(e.getAsJsonObject().get("receiveName").getAsString())) {
				order = e.getAsJsonObject();
			}
		}
		assertEquals("1", order.get("paymentStatus").getAsString());

		// Back is sent as a key event to the confirmation screen rather than through App.back, and
		// settle then follows the result.
		app.current.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// "我的订单" opens the orders, the mall tab is chosen, and the screen is rebuilt from saved
		// state before the list is read.
		app.settle().menu("我的订单").click(R.id.vp_mall).recreate();
		ListView orders = (ListView) app.fragment(OnlineMallOrderFragment.class).findViewById(R.id.listview);
		// The row is clicked with a null view; the following settle opens the order's detail.
		orders.performItemClick(null, 0, 0);
		app.settle();
		assertEquals(OMOrderDetailActivity.class, app.current.getClass());
		app.click(R.id.order_om_bom_cancel);
		// A cancelled order has status "3", and its cancel button is then hidden.
		assertEquals("3", order.get("status").getAsString());
		assertEquals(View.GONE, app.current.findViewById(R.id.order_om_bom_cancel).getVisibility());
	}

	@Test
	public void aCartCountAboveTheStockIsRefusedAndPutBack() {
		App app = App.loggedIn();
		JsonObject line = new JsonObject();
		// A cart line with a count of 30 is written straight into the server's cart, at the limit
		// the add button must not pass.
		for (String[] field : new String[][]{{"ID", "g1"}, {"exchange_id", "g1"}, {"goodsname", "中秋月饼礼盒"}, {"readyMoney", "98.00"},
				{"goodsImg", "img/goods1.png"}, {"count", "30"}}) {
			line.addProperty(field[0], field[1]);
		}
		user().getAsJsonArray("mall_cart").add(line);
		goods(app, 0).click(R.id.to_goods_d_car);
		ListView cart = (ListView) app.current.findViewById(R.id.listview);
		app.click(cart.getAdapter().getView(0, null, cart).findViewById(R.id.om_sc_goods_add));
		assertEquals("库存不足", App.toast());
		// The refused add leaves the count at 30, and the total stays at 30 × 98.00 = 2940.00.
		assertEquals("30", ((ShopCarBean) cart.getItemAtPosition(0)).getCount());
		assertEquals("合计：¥2940.00", text(app.current.getWindow().getDecorView(), R.id.tv_total));
	}

	@Test
	public void goodsTheServerRefusesStayOutOfTheCart() {
		App app = goods(App.loggedIn(), 0);
		// The local cart is emptied and the user's token on the server is made stale, so the add
		// request is refused and nothing is added locally.
		ToShopCarUtils.getInstance().mOnlineMallGoodsShopCarList.clear();
		user().addProperty("token", "stale");
		app.click(R.id.om_join_car).click(App.popup().findViewById(R.id.om_goods_sure));
		assertEquals(0, ToShopCarUtils.getInstance().getOnlineMallGoodsCount());
	}

	@Test
	public void theCardIsRefusedAnOrderAboveItsBalance() {
		// Goods row 0 is bought for more than the card's 100.00.
		App app = goods(App.loggedIn(), 0).click(R.id.om_buy).click(App.popup().findViewById(R.id.om_goods_sure)).click(R.id.to_oc_pay);
		app.click(R.id.pay_ye).click(R.id.pay_action).typePayPassword("666666");
		assertEquals("储值卡余额不足", App.toast());
		assertEquals(HKBPayActivity.class, app.current.getClass());
		// After the refusal, the order detail pop-up still lists the goods, and the money on the
		// server is unchanged.
		app.click(R.id.pay_info);
		assertTrue(texts(App.popup()).contains("中秋月饼礼盒   x1"));
		assertEquals("100.00", user().get("money").getAsString());
	}

	@Test
	public void aMallAddressIsAddedMadeTheDefaultOnItsEditScreenAndTheOldOneDeleted() {
		App app = App.loggedIn().menu("个人资料").click(R.id.rl_user_address).click(R.id.btn_add);
		app.type(R.id.et_name, "小宝").type(R.id.et_phone, "13900139000").type(R.id.et_detail_address, "学院路1号");
		app.click(R.id.tv_address);
		for (int level = 0; level < 3; level++) {
			app.click(App.row((RecyclerView) app.current.findViewById(R.id.mRecyclerView), 0));
		}
		app.click(R.id.btn_add);
		RecyclerView addresses = (RecyclerView) app.current.findViewById(R.id.mRecyclerView);
		// The list order may change, so the seeded address is found by its name each time.
		int old = "小惠".equals(text(App.row(addresses, 0), R.id.tv_name)) ? 0 : 1;
		// The new address's edit screen makes it the default, and Back returns to the list.
		app.click(App.row(addresses, 1 - old).findViewById(R.id.tv_edit)).click(R.id.om_select_img).back();
		assertEquals(2, addresses.getAdapter().getItemCount());
		old = "小惠".equals(text(App.row(addresses, 0), R.id.tv_name)) ? 0 : 1;
		// The delete is confirmed through the dialog's right button.
		app.click(App.row(addresses, old).findViewById(R.id.tv_delete)).click(App.dialog().findViewById(R.id.buttonRight));
		assertEquals(1, addresses.getAdapter().getItemCount());
		JsonObject left = null;
		for (JsonElement e : user().getAsJsonArray("addresses")) {
			if ("0".equals(e.getAsJsonObject().get("type").getAsString())) {
				// Only one address of type "0" may remain.
				assertEquals(null, left);
				left = e.getAsJsonObject();
			}
		}
		assertEquals("小宝", left.get("contact").getAsString());
		// The one that remains is the new address, now marked as the default.
		assertEquals("1", left.get("a_default").getAsString());
	}
}
