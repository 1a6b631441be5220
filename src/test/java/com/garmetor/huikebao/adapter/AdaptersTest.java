/*
 * Builds each adapter from records parsed out of JSON, inflates rows into an unattached frame and
 * reads the bound views by id. Passing an earlier row back as the reused view shows whether
 * binding clears what the last record left.
 */
package com.garmetor.huikebao.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.DetailInfoBean;
import com.garmetor.huikebao.model.MallInfoDetailBean;
import com.garmetor.huikebao.model.MessageRecordInfoBean;
import com.garmetor.huikebao.model.MyOrderInfoBean;
import com.garmetor.huikebao.model.SaveMoneyCardInfoDetailBean;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Rows bound from records the server may send half filled, and rows reused for another record. */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
	/**
	 * The context is Robolectric's application; parent is only passed to getView and
	 * onCreateViewHolder and is never shown in a window.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	private final FrameLayout parent = new FrameLayout(context);

	/**
	 * A new Gson reads each string into one record, so fields the JSON leaves out stay null or
	 * zero; Gson accepts the single-quoted names.
	 */
	private static <T> ArrayList<T> list(Class<T> type, String... json) {
		ArrayList<T> list = new ArrayList<>();
		for (String one : json) {
			list.add(new Gson().fromJson(one, type));
		}
		return list;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void mallGoodsPastTheirEndDateAreSoldOutWhateverTheirStock() {
		MallAdapter adapter = new MallAdapter(context, list(MallInfoDetailBean.class,
				"{'end_time':'2000-01-01','surplus_num':'5'}", "{'end_time':'2999-12-31','surplus_num':'5'}"));
		// Both records have stock 5, so only the end date decides: 2000-01-01 shows the sold-out
		// mark and 2999-12-31 hides it.
		assertEquals(View.VISIBLE, adapter.getView(0, null, parent).findViewById(R.id.iv_no_goods).getVisibility());
		assertEquals(View.GONE, adapter.getView(1, null, parent).findViewById(R.id.iv_no_goods).getVisibility());
	}

	@Test
	public void rechargeOrdersShowTheirAmountAndNoShopNameOfAnotherOrder() {
		MyOrderAdapter adapter = new MyOrderAdapter(context, list(MyOrderInfoBean.class,
				"{'type':'pay','store_name':'惠客宝西湖店','recharge_money':'20'}", "{'type':'recharge','recharge_money':'50','scene':''}"));
		// Row 0's view, bound to the pay order with a shop name, is handed back as the reused view
		// for the recharge order.
		View row = adapter.getView(1, adapter.getView(0, null, parent), parent);
		assertEquals("充值金额:50", text(row, R.id.tv_money));
		assertEquals("", text(row, R.id.tv_shop_name));
	}

	@Test
	public void aCardWithOnlyACouponGivesTheCoupon() {
		SaveMoneyCardAdapter adapter = new SaveMoneyCardAdapter(context, list(SaveMoneyCardInfoDetailBean.class,
				"{'recharge_money':'100','coupon_name':'5元代金券'}"));
		// View type 0 is passed, and the holder's tv_send is read straight after binding.
		SaveMoneyCardAdapter.MyViewHolder holder = adapter.onCreateViewHolder(parent, 0);
		adapter.onBindViewHolder(holder, 0);
		assertEquals("赠送:5元代金券", holder.tv_send.getText().toString());
	}

	@Test
	public void aBalanceRecordWithoutStoreOrTypeIsListed() {
		DetailAdapter adapter = new DetailAdapter(context, list(DetailInfoBean.class, "{'cash':'10','gift':'0'}"));
		// With gift 0 and no store or type, cash 10 shows as +10.00.
		assertEquals("+10.00", text(adapter.getView(0, null, parent), R.id.tv_content));
	}

	@Test
	public void aRowReusedForAnotherCommentHasItsReplyBoxClosedAndEmpty() {
		MyCommentAdapter adapter = new MyCommentAdapter(context, list(MessageRecordInfoBean.class,
				"{'id':'1','reply':[{'type':'boss','content':'谢谢'}]}", "{'id':'2','reply':[{'type':'boss','content':'欢迎'}]}"),
				new Handler());
		View row = adapter.getView(0, null, parent);
		// The reply box is opened and typed into before the row is reused for comment 2.
		row.findViewById(R.id.tv_receive).performClick();
		((TextView) row.findViewById(R.id.et_content)).setText("好的");
		row = adapter.getView(1, row, parent);
		assertEquals(View.GONE, row.findViewById(R.id.rl_info).getVisibility());
		assertEquals("", text(row, R.id.et_content));
	}

	@Test
	public void aTappedPictureOpensItselfPastEmptyEntries() {
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		MessageRecordPicAdapter adapter = new MessageRecordPicAdapter(activity, new String[]{"", "http://127.0.0.1:8099/img/b.png"});
		adapter.getView(1, null, parent).findViewById(R.id.iv_pic).performClick();
		// Entry 0 is empty, so the tapped entry 1 is expected at position 0; -1 would mean the
		// started intent lacks the extra.
		assertEquals(0, Shadows.shadowOf(activity).getNextStartedActivity().getIntExtra("position", -1));
	}
}
