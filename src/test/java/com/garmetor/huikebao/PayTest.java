/*
 * Robolectric tests of paying a desk's open bill and a scanned table code, and of paging the order
 * list. openBill() seeds a bill into the user record on a freshly reset server, logs in to that
 * server and opens the bill from the orders tab. Payments are confirmed with typePayPassword:
 * 666666 is accepted, while 123456 brings a re-enter dialog. Amounts are checked against the
 * balance of 100.00 held in the user JSON.
 */
package com.garmetor.huikebao;

import static com.garmetor.huikebao.App.user;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garmetor.huikebao.activity.PayOrderActivity;
import com.garmetor.huikebao.fragment.PayOrderFrag;
import com.garmetor.huikebao.activity.PayOrderSuccessActivity;
import com.garmetor.huikebao.activity.QROrderInfoActivity;
import com.garmetor.huikebao.activity.QRPaySuccessActivity;
import com.garmetor.huikebao.activity.QRSureOrderActivity;
import com.garmetor.huikebao.fragment.order.BuyOrderFragment;
import com.garmetor.huikebao.server.Server;
import com.garmetor.huikebao.utils.AES128Util;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

	/** A bill waits at the user's desk; the user opens it from the orders. */
	private static App openBill(String amount) {
		// The server is reset before the bill is added, so the bill sits in the fresh state that
		// loggedInToCurrentServer then uses.
		Server.start();
		Server.reset();
		JsonObject bill = new JsonObject();
		bill.addProperty("order_number", "B1");
		bill.addProperty("store_name", "惠客宝西湖店");
		bill.addProperty("desk_name", "大厅1号桌");
		bill.addProperty("consume_moeny", amount);
		bill.addProperty("real_consume_money", amount);
		bill.addProperty("coupon_name", "");
		bill.addProperty("coupon_id", "");
		user().add("bill", bill);
		App app = App.loggedInToCurrentServer().menu("我的订单");
		ListView orders = (ListView) app.fragment(BuyOrderFragment.class).findViewById(R.id.listview);
		// Two orders are listed: the seeded one and the bill, which comes first and opens
		// PayOrderActivity.
		assertEquals(2, orders.getAdapter().getCount());
		orders.performItemClick(null, 0, 0);
		assertEquals(PayOrderActivity.class, app.settle().current.getClass());
		return app;
	}


	@Test
	public void aFailedPullUpOfTheOrdersAsksForTheSamePageAgain() {
		// The first pull-up runs while the server cannot be reached. The next pull-up must fetch
		// that same page rather than skip it.
		App app = App.withCopies("orders", 10).menu("我的订单");
		View tab = app.fragment(BuyOrderFragment.class);
		assertEquals(10, ((ListView) tab.findViewById(R.id.listview)).getAdapter().getCount());
		App.unreachable(() -> app.pullUp(tab.findViewById(R.id.scrollview)));
		app.pullUp(tab.findViewById(R.id.scrollview));
		// the seeded order, its ten copies and the desk's open bill
		assertEquals(12, ((ListView) tab.findViewById(R.id.listview)).getAdapter().getCount());
	}

	@Test
	public void theBillTabShowsTheDesksOpenBillWhichIsPaidFromTheCardWithThePayPassword() {
		App app = App.loggedIn().click(R.id.rb_pay);
		View tab = app.fragment(PayOrderFrag.class);
		assertEquals("大厅1号桌", ((TextView) tab.findViewById(R.id.tv_desk_num)).getText().toString());
		// The tab shows the seeded desk's bill. 123456 is refused with a re-enter dialog before
		// 666666 pays it.
		app.click(tab.findViewById(R.id.btn_sure)).typePayPassword("123456");
		AlertDialog wrong = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("重新输入", wrong.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		app.click(wrong.getButton(DialogInterface.BUTTON_POSITIVE)).typePayPassword("666666");
		assertEquals(PayOrderSuccessActivity.class, app.current.getClass());
		// A bill of 68.00 paid from the 100.00 balance leaves 32.00, and the first order then
		// reads 实付金额:68.00.
		assertEquals("32.00", user().get("money").getAsString());
		app.back();
		// Back on the tab after paying, the hint view is visible.
		assertEquals(View.VISIBLE, tab.findViewById(R.id.rl_hint).getVisibility());
		ListView orders = (ListView) app.menu("我的订单").fragment(BuyOrderFragment.class).findViewById(R.id.listview);
		assertEquals("实付金额:68.00", ((TextView) orders.getAdapter().getView(0, null, orders).findViewById(R.id.tv_money)).getText().toString());
	}

	@Test
	public void aBillAboveTheBalanceIsRefusedUnlessTheBalanceIsUsed() {
		// A 180.00 bill exceeds the 100.00 balance, so payment is refused and the balance is
		// untouched. The negative button offers to use the balance of 100.00.
		App app = openBill("180.00").click(R.id.btn_sure).typePayPassword("666666");
		AlertDialog shortOf = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("使用余额(100.00元)", shortOf.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		assertEquals("100.00", user().get("money").getAsString());
		// Using the balance pays 100.00 and brings it down to 0.00.
		app.click(shortOf.getButton(DialogInterface.BUTTON_NEGATIVE)).typePayPassword("666666");
		assertEquals(PayOrderSuccessActivity.class, app.current.getClass());
		assertEquals("¥100.00", ((TextView) app.current.findViewById(R.id.tv_money)).getText().toString());
		assertEquals("0.00", user().get("money").getAsString());
	}

	@Test
	public void aScannedTableCodeIsOrderedWithTheBestCouponAndPaid() {
		// Camera permission is granted for the scan button. The huikebao.scan property supplies
		// the scanned text: a URL whose query is the AES encryption of s=1&t=1.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		System.setProperty("huikebao.scan", "http://127.0.0.1:8099/qr?" + AES128Util.encrypt("s=1&t=1", "YOUR_AES_KEY", "YOUR_AES_IV"));
		try {
			App app = App.loggedIn().click(R.id.rb_pay).click(R.id.btn_qrcode);
			assertEquals(QROrderInfoActivity.class, app.current.getClass());
			assertEquals("惠客宝西湖店", ((TextView) app.current.findViewById(R.id.txt_title)).getText().toString());
			app.type(R.id.qr_order_total_et, "60");
			app.click(R.id.qr_order_desk_ll);
			app.click(App.row((RecyclerView) app.current.findViewById(R.id.desk_recycler), 1)).click(R.id.desk_sure_tv);
			assertEquals("牡丹包房", ((TextView) app.current.findViewById(R.id.qr_order_desk_tv)).getText().toString());
			app.click(R.id.qr_order_coupon_ll);
			ListView coupons = (ListView) app.current.findViewById(R.id.coupon_listview);
			assertEquals(2, coupons.getAdapter().getCount());
			coupons.performItemClick(null, 1, 1);
			app.settle().click(R.id.coupon_sure_tv);
			assertEquals("8.8折券", ((TextView) app.current.findViewById(R.id.qr_order_coupon_tv)).getText().toString());
			app.click(R.id.qr_order_sure_tv);
			assertEquals(QRSureOrderActivity.class, app.current.getClass());
			// Coupon 1, 8.8折券, makes 60 × 0.88 = 52.80 to pay, leaving 100.00 − 52.80 = 47.20.
			assertEquals("52.80元", ((TextView) app.current.findViewById(R.id.qr_so_pay_money)).getText().toString());
			app.click(R.id.btn_pay).typePayPassword("666666");
			assertEquals(QRPaySuccessActivity.class, app.current.getClass());
			assertEquals("47.20", user().get("money").getAsString());
		} finally {
			// Cleared in finally so later tests do not see the scan.
			System.clearProperty("huikebao.scan");
		}
	}
}
