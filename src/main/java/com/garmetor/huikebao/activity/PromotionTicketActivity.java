/*
 * Shows the signed-in user's coupons in two tabs that share one pull-to-refresh scroll view. Each
 * tab has its own list, adapter, page counter and pending-request flag, and coupon_type selects
 * which set is active: "2" uses list1, listview1 and page1, and "1" uses list2, listview2 and
 * page2. Pull-down, onResume and tab switches reset paging and call updateData, which posts
 * request 1006 for the current page. handleMsg parses the reply, clears the matching list first on
 * page 1, appends the items and detects the last page. A single isLastPage flag serves both tabs,
 * so every tab switch resets it.
 */
package com.garmetor.huikebao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.garmetor.huikebao.R;
import com.garmetor.huikebao.adapter.PromotionTicketAdapter1;
import com.garmetor.huikebao.adapter.PromotionTicketAdapter2;
import com.garmetor.huikebao.model.PromotionTiketBean;
import com.garmetor.huikebao.model.PromotionTiketInfoBean;
import com.garmetor.huikebao.utils.Constant;
import com.garmetor.huikebao.utils.SPUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 优惠券列表页面（抵扣券、实物券）
 */
public class PromotionTicketActivity extends BaseActivity {

	private RadioGroup radiogroup;
	/** 抵扣券ListView */
	private ListView listview1;
	/** 实物券ListView */
	private ListView listview2;
	private PullToRefreshScrollView scrollview;
	private TextView tv_no_data;

	/**
	 * token and id are read from SPUtil in onCreate and go out with every list request as token
	 * and user_id.
	 */
	private String token;
	private String id;
	/**
	 * 1-based page of the deduction list (coupon_type "2"); while it is 1, the next reply replaces
	 * list1 instead of appending to it.
	 */
	private int page1 = 1;
	/**
	 * Same role for list2 (coupon_type "1").
	 */
	private int page2 = 1;
	/** 1:实物券 2:抵扣券 */
	private String coupon_type = "1";

	private ArrayList<PromotionTiketInfoBean> list1 = new ArrayList<PromotionTiketInfoBean>();
	private ArrayList<PromotionTiketInfoBean> list2 = new ArrayList<PromotionTiketInfoBean>();
	private PromotionTicketAdapter1 adapter1;
	private PromotionTicketAdapter2 adapter2;

	/**
	 * Set once a page after the first comes back empty; pull-up stays off until resetScrollView
	 * clears it.
	 */
	private boolean isLastPage = false;

	/**
	 * Raised by updateData and lowered when handleMsg applies a reply to that list, so replies
	 * nobody asked for are ignored.
	 */
	private boolean page1IsSend = false;
	private boolean page2IsSend = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_promotion_ticket);
		
        String str = null;  
        Bundle extras = getIntent().getExtras();  
        if(extras != null)  
        {  
            str = extras.getString("type",null);  
        }  
        // Only the exact strings "1" and "2" pick the tab; a missing or different "type" extra
        // keeps the default "1".
        if("1".equals(str)){
        	coupon_type = "1";
        }else if("2".equals(str)){
        	coupon_type = "2";
        }
		
		id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
		token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");
		setTitle();
		findId();
		setListener();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data == null)
			return;

		String result = data.getExtras().getString("result", null);
		// With no result, or a result other than Constant.xiadanSuccess, the list stays as it is.
		if (result != null && result.equals(Constant.xiadanSuccess)) {
			updateData();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Only the selected tab restarts at page 1 and is refreshed; the other keeps its pages,
		// and reloads when it is switched to and its list is empty.
		if(coupon_type.equals("2"))
			page1 = 1;
		else
			page2 = 1;
		doRefresh();
		resetScrollView();
	}

	public void doRefresh() {
		// After 500 ms, setRefreshing shows the header and runs onPullDownToRefresh, which reloads
		// page 1 of the selected tab.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				scrollview.setRefreshing();
			}
		}, 500);
	}

	@Override
	protected void findId() {
		tv_no_data = (TextView) findViewById(R.id.tv_no_data);

		radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
		// The radio button is checked before setListener attaches the change listener, so this
		// only selects the tab and starts no load; onResume does the loading.
		if("1".equals(coupon_type))
			((RadioButton) radiogroup.getChildAt(0)).setChecked(true);
		else
			((RadioButton) radiogroup.getChildAt(1)).setChecked(true);

		scrollview = (PullToRefreshScrollView) findViewById(R.id.scrollview);
		// BOTH allows pull-down refresh and pull-up paging; a detected last page narrows it to
		// PULL_FROM_START.
		scrollview.setMode(Mode.BOTH);

		scrollview.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				resetScrollView();
				if(coupon_type.equals("2"))
					page1 = 1;
				else
					page2 = 1;
				updateData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// When the last page is already known, no request is sent and the page counter
				// does not move; only the end marker is shown and pull-up is switched off.
				if (isLastPage) {
					scrollview.onRefreshComplete();
					findViewById(R.id.tv_lastPage).setVisibility(View.VISIBLE);
					scrollview.setMode(Mode.PULL_FROM_START);
					return;
				}

				// Only the selected tab's counter advances, e.g. page1 goes from 2 to 3 and
				// updateData then asks for pageNo 3.
				if(coupon_type.equals("2"))
					page1++;
				else
					page2++;

				updateData();
			}
		});

		listview1 = (ListView) findViewById(R.id.listview1);
		listview2 = (ListView) findViewById(R.id.listview2);

		adapter1 = new PromotionTicketAdapter1(this, list1);
		adapter2 = new PromotionTicketAdapter2(this, list2);
		listview1.setAdapter(adapter1);
		listview2.setAdapter(adapter2);
		listview1.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(PromotionTicketActivity.this, HtmlShowActivity.class);
				// HtmlShowActivity receives the coupon details address with the tapped coupon's id
				// appended as the id query parameter.
				intent.putExtra("HTML_URL", Constant.getCouponDetails() + "?id=" + adapter1.getItem(position).getId());
				startActivity(intent);
			}
		});

		listview2.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(PromotionTicketActivity.this, HtmlShowActivity.class);
				intent.putExtra("HTML_URL", Constant.getCouponDetails() + "?id=" + adapter2.getItem(position).getId());
				startActivity(intent);
			}
		});
	}

	/** 重新设置上拉加载，下拉刷新状态 */
	private void resetScrollView() {
		isLastPage = false;
		findViewById(R.id.tv_lastPage).setVisibility(View.GONE);
		scrollview.setMode(Mode.BOTH);
	}

	/**
	 * Shows the selected tab's list when the given list has items, otherwise only the empty-state
	 * text; the other tab's list is hidden in every case.
	 */
	private void setNoData(ArrayList<PromotionTiketInfoBean> list){
		if(coupon_type.equals("2")){
			if(list.size()>0){
				tv_no_data.setVisibility(View.GONE);
				listview1.setVisibility(View.VISIBLE);
				listview2.setVisibility(View.GONE);
			}else{
				tv_no_data.setVisibility(View.VISIBLE);
				listview1.setVisibility(View.GONE);
				listview2.setVisibility(View.GONE);
			}
		}else{
			if(list.size()>0){
				tv_no_data.setVisibility(View.GONE);
				listview2.setVisibility(View.VISIBLE);
				listview1.setVisibility(View.GONE);
			}else{
				tv_no_data.setVisibility(View.VISIBLE);
				listview2.setVisibility(View.GONE);
				listview1.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 请求当前类型优惠券的分页列表
	 */
	public void updateData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "1006");
		map.put("user_id", id);
		// Overwritten just below by the selected tab's page counter.
		map.put("pageNo", "1");

		// Raising the flag here lets handleMsg accept only the reply for the tab that asked.
		if(coupon_type.equals("2")){
			map.put("pageNo", String.valueOf(page1));
			page1IsSend = true;
		}else{
			map.put("pageNo", String.valueOf(page2));
			page2IsSend = true;
		}

		// Ten items per page; a short page still counts as more to come, and only an empty page
		// ends paging.
		map.put("pageSize", "10");

		map.put("company_id", "1");
		map.put("token", token);

		map.put("coupon_type", coupon_type);

		getData(1006, map, null);
	}

	@Override
	protected void setListener() {
		radiogroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Ends any refresh in progress and clears the shared last-page state, since
				// isLastPage described whichever tab was showing before.
				scrollview.onRefreshComplete();
				tv_no_data.setVisibility(View.GONE);
				resetScrollView();

				switch (checkedId) {
				case R.id.rb_ticket_1:
					tv_no_data.setText("暂无抵扣券");
					coupon_type = "2";
					// A tab that already holds items is shown as it is, without a new request.
					if (list1 == null || list1.size() <= 0)
						doRefresh();

					listview1.setVisibility(View.VISIBLE);
					listview2.setVisibility(View.GONE);
					break;

				case R.id.rb_ticket_2:
					tv_no_data.setText("暂无实物券");
					coupon_type = "1";
					if (list2 == null || list2.size() <= 0)
						doRefresh();

					listview2.setVisibility(View.VISIBLE);
					listview1.setVisibility(View.GONE);
					break;
				}
			}
		});
	}

	@Override
	protected void setTitle() {
		RelativeLayout rl_left = (RelativeLayout) findViewById(R.id.rl_left);

		rl_left.setVisibility(View.VISIBLE);
		ImageView right_iv = (ImageView) findViewById(R.id.iv_right);
		right_iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PromotionTicketActivity.this, GuoqiPromotionTicketActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void handleMsg(Message msg) {
		try {
			// A message with what 101 only stops the refresh indicator and leaves the lists
			// unchanged.
			if (msg.what == 101) {
				scrollview.onRefreshComplete();
				return;
			}

			String json = (String) msg.obj;
			scrollview.onRefreshComplete();

			Type type = new TypeToken<PromotionTiketBean>() {
			}.getType();
			PromotionTiketBean ticketBean = new Gson().fromJson(json, type);

			if (ticketBean.getSuccess() == 1) {
				// The reply goes to list1 only if arg1 is 2, a list1 request is pending and that
				// tab is still selected; a late reply after a tab switch is dropped and its flag
				// stays raised.
				if (msg.arg1 == 2 && page1IsSend && coupon_type.equals("2")) {
					// Example: page1 is 3 and the reply is empty, so pull-up stops, page1 stays at
					// 3 and list1 keeps its items. An empty page 1 is never marked last; it just
					// leads to the empty text.
					if (ticketBean.getData().size() < 1 && page1 != 1 && !isLastPage) {
						isLastPage = true;
						scrollview.setMode(Mode.PULL_FROM_START);
						findViewById(R.id.tv_lastPage).setVisibility(View.VISIBLE);
						// Places the end marker under listview1 so it follows the visible list.
						RelativeLayout.LayoutParams lp = (LayoutParams) findViewById(R.id.tv_lastPage).getLayoutParams();
						lp.addRule(RelativeLayout.BELOW, R.id.listview1);
						findViewById(R.id.tv_lastPage).setLayoutParams(lp);
					}

					if (page1 == 1) {//刷新操作，必须先将之前数据清空
						list1.clear();
					}
					if(ticketBean.getData().size() > 0)
					list1.addAll(ticketBean.getData());
					page1IsSend = false;
					adapter1.notifyDataSetChanged();
					setNoData(list1);
				} else if (msg.arg1 == 1 && page2IsSend && coupon_type.equals("1")) {
					// Same rules as above, applied to list2, page2 and listview2.
					if (ticketBean.getData().size() < 1 && page2 != 1 && !isLastPage) {
						isLastPage = true;
						scrollview.setMode(Mode.PULL_FROM_START);
						findViewById(R.id.tv_lastPage).setVisibility(View.VISIBLE);
						RelativeLayout.LayoutParams lp = (LayoutParams) findViewById(R.id.tv_lastPage).getLayoutParams();
						lp.addRule(RelativeLayout.BELOW, R.id.listview2);
						findViewById(R.id.tv_lastPage).setLayoutParams(lp);
					}

					if (page2 == 1) {//刷新操作，必须先将之前数据清空
						list2.clear();
					}
					if(ticketBean.getData().size() > 0)
						list2.addAll(ticketBean.getData());
					page2IsSend = false;
					adapter2.notifyDataSetChanged();
					setNoData(list2);
				}
			} else if (ticketBean.getSuccess() == 2) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void onBack(View view) {
		super.onBack(view);

		finish();
	}
}
