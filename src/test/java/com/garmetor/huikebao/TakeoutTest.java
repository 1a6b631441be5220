/*
 * Drives the takeout flow through the whole app under Robolectric: each test logs in through App,
 * opens the takeout shop list from the home grid, picks a shop by name and adds goods, then checks
 * the confirm, pay, order-detail, address or map screens. The helpers menu, add and orderAndPay
 * return the App so steps chain, and App.user() is the account record checked after payment,
 * refund and address changes.
 */
package com.garmetor.huikebao;

import static com.garmetor.huikebao.App.user;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garmetor.huikebao.activity.HKBPayActivity;
import com.garmetor.huikebao.activity.HKBPaySuccessActivity;
import com.garmetor.huikebao.activity.ToOrderConfirmActivity;
import com.garmetor.huikebao.fragment.HomePage1Frag;
import com.garmetor.huikebao.fragment.order.TakeOutOrderFragment;
import com.garmetor.huikebao.model.PoiResultBean;
import com.garmetor.huikebao.model.TOCityBean;
import com.garmetor.huikebao.model.TOStore;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(RobolectricTestRunner.class)
public class TakeoutTest {

	/**
	 * Reads the shown text of a view on App.current; this fails if the id is missing from that
	 * screen or is not a TextView.
	 */
	private static String text(App app, int id) {
		return ((TextView) app.current.findViewById(id)).getText().toString();
	}

	/** Opens the takeout shops from the home page's grid, then the named shop's menu. */
	private static App menu(String name) {
		App app = App.loggedIn();
		RecyclerView grid = (RecyclerView) app.fragment(HomePage1Frag.class).findViewById(R.id.id_recyclerview_game);
		// Grid item 2 opens the takeout shop list; findViewByPosition gives null for an item not
		// laid out, so at least three items must be laid out for this click.
		app.click(grid.getLayoutManager().findViewByPosition(2));
		ListView shops = (ListView) app.current.findViewById(R.id.to_store_list);
		// There is no break: each row whose name matches is clicked, and a name not found clicks
		// nothing, leaving the shop list as the current screen.
		for (int row = 0; row < shops.getCount(); row++) {
			if (name.equals(((TOStore) shops.getItemAtPosition(row)).getName())) {
				shops.performItemClick(null, row, row);
			}
		}
		return app.settle();
	}

	private static App add(App app, int row) {
		StickyListHeadersListView goods = (StickyListHeadersListView) app.current.findViewById(R.id.goodsList);
		// The row is made anew by the adapter, not taken from the screen, so its add button is
		// reached even when that row is off-screen.
		return app.click(goods.getAdapter().getView(row, null, goods.getWrappedList()).findViewById(R.id.iv_add));
	}

	private static App orderAndPay() {
		App app = add(add(menu("惠客宝西湖店"), 0), 1).click(R.id.to_goods_sure);
		app.click(R.id.to_oc_pay);
		return app.click(R.id.pay_ye).click(R.id.pay_action).typePayPassword("666666");
	}

	@Test
	public void anOrderFromAShopsMenuIsDeliveredToTheDefaultAddressAndPaidFromTheCard() {
		App app = add(add(menu("惠客宝西湖店"), 0), 1).click(R.id.to_goods_sure);
		assertEquals(ToOrderConfirmActivity.class, app.current.getClass());
		assertEquals("文一路8号3幢201", text(app, R.id.to_oc_adrs));
		// The confirm total for rows 0 and 1 is 39, so paying it takes the balance from 100.00 to
		// 61.00 below.
		assertEquals("¥39", text(app, R.id.to_oc_bottom_total));
		app.click(R.id.to_oc_pay);
		assertEquals(HKBPayActivity.class, app.current.getClass());
		app.click(R.id.pay_ye).click(R.id.pay_action).typePayPassword("666666");
		assertEquals(HKBPaySuccessActivity.class, app.current.getClass());
		assertEquals("61.00", user().get("money").getAsString());
		assertEquals(0, user().getAsJsonArray("takeout_cart").size());
	}

	@Test
	public void goodsAddedOnTheirDetailAreInTheCartScreenAndOrderedFromIt() {
		App app = menu("惠客宝西湖店");
		StickyListHeadersListView goods = (StickyListHeadersListView) app.current.findViewById(R.id.goodsList);
		app.click(goods.getAdapter().getView(0, null, goods.getWrappedList()));
		app.click(R.id.to_goods_d_add).click(R.id.to_goods_d_add);
		assertEquals("2", text(app, R.id.to_goods_d_sel_num));
		app.click(R.id.to_goods_d_car);
		ListView cart = (ListView) app.current.findViewById(R.id.to_sc_listview);
		// Cart rows are taken by position: row 1 holds the goods added on the detail, and row 2's
		// buy button opens confirmation, here with a total of 41.
		assertEquals("红烧肉饭", ((TextView) cart.getAdapter().getView(1, null, cart).findViewById(R.id.to_sc_goods_name)).getText().toString());
		app.click(cart.getAdapter().getView(2, null, cart).findViewById(R.id.to_sc_goods_buy));
		assertEquals(ToOrderConfirmActivity.class, app.current.getClass());
		assertEquals("¥41", text(app, R.id.to_oc_bottom_total));
	}

	@Test
	public void aPaidOrderCancelledFromItsDetailIsRefunded() {
		App app = orderAndPay().click(R.id.ps_see_order);
		ListView orders = (ListView) app.fragment(TakeOutOrderFragment.class).findViewById(R.id.listview);
		orders.performItemClick(null, 0, 0);
		assertEquals("储值卡支付", text(app.settle(), R.id.od_order_pay_way));
		app.click(R.id.od_order_cancel);
		assertEquals("订单取消成功", App.toast());
		// Cancelling refunds the 39 paid, so the balance goes from 61.00 back to 100.00, and the
		// cancel button is hidden afterwards.
		assertEquals("100.00", user().get("money").getAsString());
		assertEquals(View.GONE, app.current.findViewById(R.id.od_order_cancel).getVisibility());
	}

	@Test
	public void aNewDeliveryAddressIsFoundOnTheMapSavedAndChosenForTheOrder() {
		App app = add(add(menu("惠客宝西湖店"), 0), 1).click(R.id.to_goods_sure).click(R.id.to_oc_info_adrs);
		app.click(R.id.create_address).type(R.id.to_adr_name, "小宝").type(R.id.to_adr_phone, "1390013900");
		// A 10-digit phone is refused first; with 11 digits, the missing map address is refused
		// next.
		app.type(R.id.to_adr_door, "5楼").click(R.id.to_adrs_submit);
		assertEquals("请输入有效的11位手机号码", App.toast());
		app.type(R.id.to_adr_phone, "13900139000").click(R.id.to_adrs_submit);
		assertEquals("请选择收货地址", App.toast());
		app.click(R.id.select_to_adr);
		ListView nearby = (ListView) app.current.findViewById(R.id.map_poi_list);
		PoiResultBean place = (PoiResultBean) nearby.getItemAtPosition(0);
		nearby.performItemClick(null, 0, 0);
		app.settle().click(R.id.to_adrs_submit);
		ListView addresses = (ListView) app.current.findViewById(R.id.to_listview);
		assertEquals(2, addresses.getCount());
		addresses.performItemClick(null, 1, 1);
		app.settle();
		assertEquals(ToOrderConfirmActivity.class, app.current.getClass());
		assertEquals("小宝", text(app, R.id.to_oc_name));
		// The address shows as the place's address, a space, its name, then the door text with no
		// separator.
		assertEquals(place.address + " " + place.name + "5楼", text(app, R.id.to_oc_adrs));
		// The account holds three addresses, and the new one, at index 2, has a_default 1.
		assertEquals(3, user().getAsJsonArray("addresses").size());
		assertEquals("1", user().getAsJsonArray("addresses").get(2).getAsJsonObject().get("a_default").getAsString());
	}

	@Test
	public void aCartBelowTheMinimumIsToppedUpInItsPopupAndAnAddressOutOfRangeCannotOrder() {
		App app = add(menu("惠客宝西湖店"), 1);
		// Row 1 alone is under the 20 minimum, so the confirm button is not clickable.
		assertEquals("¥20元起送", text(app, R.id.to_goods_sure_text));
		assertEquals(false, app.current.findViewById(R.id.to_goods_sure).isClickable());
		app.click(R.id.image);
		ListView popup = (ListView) App.popup().findViewById(R.id.listview);
		// One more of the popup's first row raises the cart to the minimum, which turns the button
		// text to 去结算.
		app.click(popup.getAdapter().getView(0, null, popup).findViewById(R.id.to_goods_d_add));
		assertEquals("去结算", text(app, R.id.to_goods_sure_text));
		// Every saved address gets the same new coordinates, so the confirm screen shows the range
		// warning and refuses to pay.
		for (JsonElement a : user().getAsJsonArray("addresses")) {
			a.getAsJsonObject().addProperty("coor_x", "116.4110");
			a.getAsJsonObject().addProperty("coor_y", "39.9140");
		}
		app.click(R.id.to_goods_sure);
		assertEquals(View.VISIBLE, app.current.findViewById(R.id.warn_container).getVisibility());
		assertEquals(false, app.current.findViewById(R.id.to_oc_pay).isClickable());
	}

	@Test
	public void theMapFindsPlacesByKeywordInTheCityChosenFromItsList() {
		App app = App.loggedIn().menu("个人资料").click(R.id.rl_user_takeout_address).click(R.id.create_address).click(R.id.select_to_adr);
		app.type(R.id.to_map_key_edit, "广场").settle();
		ListView found = (ListView) app.current.findViewById(R.id.city_serachList_view);
		assertEquals("西湖文化广场", ((PoiResultBean) found.getItemAtPosition(0)).name);
		app.click(R.id.to_sel_city);
		ListView cities = (ListView) App.popup().findViewById(R.id.city_listview);
		// The loop starts at row 1, so row 0 is never compared; there is no break, so every match
		// is clicked.
		for (int row = 1; row < cities.getCount(); row++) {
			if ("北京市".equals(((TOCityBean) cities.getItemAtPosition(row)).getName())) {
				cities.performItemClick(null, row, row);
			}
		}
		app.settle();
		assertEquals("北京市", text(app, R.id.to_map_sel_city));
		// Footer views are taken off the count, so exactly one place matches the keyword in the
		// new city.
		assertEquals(1, found.getCount() - found.getFooterViewsCount());
		found.performItemClick(null, 0, 0);
		app.settle();
		assertEquals("天安门广场", text(app, R.id.to_adr_adrs));
	}

}
