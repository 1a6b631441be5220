/*
 * Shows the user's coupons in two paged lists inside one pull-to-refresh scroll view, and the
 * field type ("1" or "2") chooses which list is active. Tab clicks, pulls and onResume adjust that
 * tab's page counter and call updateData, which sends request 1026 through getData. The reply
 * comes back in handleMsg, which parses it with Gson, clears or appends to the matching list and
 * refreshes its adapter. The flags page1IsSend and page2IsSend, together with type, drop replies
 * for a tab that is no longer current. isLastPage is shared by both tabs and is cleared by
 * resetScrollView.
 */
package com.garmetor.huikebao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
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
import com.garmetor.huikebao.adapter.GuoQiPromotionTicketAdapter;
import com.garmetor.huikebao.model.PromotionTiketBean;
import com.garmetor.huikebao.model.PromotionTiketInfoBean;
import com.garmetor.huikebao.utils.Constant;
import com.garmetor.huikebao.utils.SPUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 类 说 明：过期推广券
 * 
 */
public class GuoqiPromotionTicketActivity extends BaseActivity {
	private PullToRefreshScrollView scrollview;
	private ListView listview1;// 已使用
	private ListView listview2;// 过期
	private RelativeLayout rl_yishiyong;
	private RelativeLayout rl_yiguoqi;
	private TextView tv_no_data;
	private GuoQiPromotionTicketAdapter adapter1;
	private GuoQiPromotionTicketAdapter adapter2;
	/**
	 * Both are read from the user preferences, and "1111" is used when nothing is stored.
	 */
	private String id, token;
	private int page1 = 1;
	private int page2 = 1;
	private String type = "1";// 推广券类型
	/**
	 * Each adapter is built on one of these lists, so the lists are changed in place and never
	 * reassigned; notifyDataSetChanged then shows the new contents.
	 */
	private ArrayList<PromotionTiketInfoBean> list1 = new ArrayList<PromotionTiketInfoBean>();
	private ArrayList<PromotionTiketInfoBean> list2 = new ArrayList<PromotionTiketInfoBean>();
	// 判断是否是最后一页
	private boolean isLastPage = false;
	/**
	 * Set by updateData for the tab whose request was sent last; after any call exactly one of the
	 * two is true.
	 */
	private boolean page1IsSend = false;
	private boolean page2IsSend = false;
	private View view_red_1;
	private View view_red_2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guoqi_promotion_ticket);
		id = SPUtil.getSPUser(GuoqiPromotionTicketActivity.this).getString(SPUtil.id, "1111");
		token = SPUtil.getSPUser(GuoqiPromotionTicketActivity.this).getString(SPUtil.token, "1111");
		setTitle();
		findId();
		setListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only the selected tab restarts at page 1 and is reloaded; the other keeps its pages.
		if(type.equals("1")){
			page1 = 1;
		}else{
			page2 = 1;
		}
		updateData();
		resetScrollView();
	}
	@Override
	protected void findId() {
		tv_no_data = (TextView) findViewById(R.id.tv_no_data);
		view_red_1= findViewById(R.id.view_red_1);
		view_red_2= findViewById(R.id.view_red_2);
		rl_yishiyong = (RelativeLayout) findViewById(R.id.rl_yishiyong);
		rl_yiguoqi = (RelativeLayout) findViewById(R.id.rl_yiguoqi);
		scrollview = (PullToRefreshScrollView) findViewById(R.id.scrollview);
		// BOTH allows pull-down, which reloads page 1, and pull-up, which loads the next page; the
		// mode drops to PULL_FROM_START once the last page is reached.
		scrollview.setMode(Mode.BOTH);
		scrollview.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// Pull-down clears the last-page state and reloads the current tab from page 1,
				// which handleMsg then treats as a replacement of the list.
				resetScrollView();
				if(type.equals("1")){
					page1 = 1;
				}else{
					page2 = 1;
				}
				updateData();
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// On the last page no request is sent; the refresh spinner is stopped at once and
				// pull-up is turned off.
				if (!isLastPage) {
					if(type.equals("1")){
						page1++;
					}else{
						page2++;
					}
					updateData();
				} else {
					scrollview.onRefreshComplete();
					findViewById(R.id.tv_lastPage).setVisibility(View.VISIBLE);
					scrollview.setMode(Mode.PULL_FROM_START);
				}
			}

		});
		listview1 = (ListView) findViewById(R.id.listview1);
		listview2 = (ListView) findViewById(R.id.listview2);
		adapter1 = new GuoQiPromotionTicketAdapter(GuoqiPromotionTicketActivity.this, list1);
		adapter2 = new GuoQiPromotionTicketAdapter(GuoqiPromotionTicketActivity.this, list2);
		listview1.setAdapter(adapter1);
		listview2.setAdapter(adapter2);
		listview1.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(
					AdapterView<?> parent,
					View view,
					int position, long id) {
				Intent intent = new Intent(GuoqiPromotionTicketActivity.this,HtmlShowActivity.class);
				// The detail URL is the coupon-details base from Constant plus "?id=" and the
				// tapped item's id, so an item with id 42 gives base + "?id=42".
				intent.putExtra("HTML_URL",Constant.getCouponDetails()+"?id="+adapter1.getItem(position).getId());
				startActivity(intent);
			}
		});
		listview2.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(
					AdapterView<?> parent,
					View view,
					int position, long id) {
				Intent intent = new Intent(GuoqiPromotionTicketActivity.this,HtmlShowActivity.class);
				intent.putExtra("HTML_URL",Constant.getCouponDetails()+"?id="+adapter2.getItem(position).getId());
				startActivity(intent);
				
			}
		});
	}

	/**
	 * Called on tab switch, pull-down and onResume, so a last-page state left by one tab or load
	 * does not block paging in the next.
	 */
	private void resetScrollView() {
		isLastPage = false;
		findViewById(R.id.tv_lastPage).setVisibility(View.GONE);
		scrollview.setMode(Mode.BOTH);
	}
	/**
	 * Takes the current tab's list. A non-empty list shows only that tab's ListView; an empty one
	 * hides both lists and shows the no-data text.
	 */
	private void setNoData(ArrayList<PromotionTiketInfoBean> list) {
		if(type.equals("1")) {
			if (list.size() > 0) {
				tv_no_data.setVisibility(View.GONE);
				listview1.setVisibility(View.VISIBLE);
				listview2.setVisibility(View.GONE);
			} else {
				tv_no_data.setVisibility(View.VISIBLE);
				listview1.setVisibility(View.GONE);
				listview2.setVisibility(View.GONE);
			}
		}else{
			if (list.size() > 0) {
				tv_no_data.setVisibility(View.GONE);
				listview2.setVisibility(View.VISIBLE);
				listview1.setVisibility(View.GONE);
			} else {
				tv_no_data.setVisibility(View.VISIBLE);
				listview2.setVisibility(View.GONE);
				listview1.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 获取数据
	 */

	public void updateData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "1026");
		params.put("user_id", id);
		// The page sent is the current tab's counter, so after two pull-ups on tab "1" pageNo is
		// "3".
		if(type.equals("1")){
			params.put("pageNo", String.valueOf(page1));
			page1IsSend = true;
			page2IsSend = false;
		}else{
			params.put("pageNo", String.valueOf(page2));
			page2IsSend = true;
			page1IsSend = false;
		}
		params.put("company_id", "1");
		params.put("token",token);
		params.put("type", type);
		getData(1026, params, mProgressDialog);

	}

	@Override
	protected void setListener() {

		rl_yishiyong.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				tv_no_data.setVisibility(View.GONE);
				resetScrollView();
				view_red_1.setVisibility(View.VISIBLE);
				view_red_2.setVisibility(View.INVISIBLE);
				type = "1";
					// A tab that already holds items is shown from memory without a request; only
					// an empty list triggers a fetch of its current page.
					if (list1 == null || list1.size() <= 0) {
						updateData();
					}
				listview1.setVisibility(View.VISIBLE);
				listview2.setVisibility(View.GONE);
			}
		});

		rl_yiguoqi.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				tv_no_data.setVisibility(View.GONE);
				resetScrollView();
				view_red_1.setVisibility(View.INVISIBLE);
				view_red_2.setVisibility(View.VISIBLE);
				type = "2";
					if (list2 == null || list2.size() <= 0) {
						updateData();
					}
				listview2.setVisibility(View.VISIBLE);
				listview1.setVisibility(View.GONE);
				
			}
		});

	}

	
	@Override
	protected void setTitle() {
		// Shows the left back area and sets the title text.
		findViewById(R.id.rl_left).setVisibility(View.VISIBLE);
		TextView txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText("失效券");
		txt_title.setVisibility(View.VISIBLE);
	}
	@Override
	public void handleMsg(Message msg) {
		try {

			// 101 only ends the refresh animation; no body is parsed.
			if (msg.what == 101) {
				scrollview.onRefreshComplete();
				return;
			}
			String mResultValue = (String) msg.obj;
			scrollview.onRefreshComplete();
			// This local type shadows the field, which is why the tab checks below use this.type.
			Type type = new TypeToken<PromotionTiketBean>() {
			}.getType();
			PromotionTiketBean data = new Gson().fromJson(mResultValue, type);
			if (data.getSuccess() == 1) {
				// The reply is applied only when the matching flag was set by the last updateData
				// and the same tab is still selected, so a late reply for the other tab is
				// ignored.
				if (msg.arg1 == 1) {
					if(page1IsSend &&  this.type.equals("1")){
						// An empty reply on a page after the first marks the end. For example,
						// page1 at 3 with no items sets isLastPage, limits pulling to the start
						// and places the last-page text below listview1.
						if (data.getData().size() < 1 && page1 != 1 && !isLastPage) {
							isLastPage = true;
							scrollview.setMode(Mode.PULL_FROM_START);
							findViewById(R.id.tv_lastPage).setVisibility(View.VISIBLE);
							LayoutParams layoutParams = (RelativeLayout.LayoutParams)findViewById(R.id.tv_lastPage).getLayoutParams();
							layoutParams.addRule(RelativeLayout.BELOW, R.id.listview1);
							findViewById(R.id.tv_lastPage).setLayoutParams(layoutParams);
						}
						// Page 1 replaces the list contents; later pages append to them.
						if (page1 == 1)
							list1.clear();
						if (data.getData().size() > 0)
							list1.addAll(data.getData());
						setNoData(list1);
						adapter1.notifyDataSetChanged();
					}
				} else if (msg.arg1 == 2) {
					if(page2IsSend && this.type.equals("2")){
						// Same end-of-list rule as the first tab, with the last-page text placed
						// below listview2.
						if (data.getData().size() < 1 && page2 != 1 && !isLastPage) {
							isLastPage = true;
							scrollview.setMode(Mode.PULL_FROM_START);
							findViewById(R.id.tv_lastPage).setVisibility(View.VISIBLE);
							LayoutParams layoutParams = (RelativeLayout.LayoutParams)findViewById(R.id.tv_lastPage).getLayoutParams();
							layoutParams.addRule(RelativeLayout.BELOW, R.id.listview2);
							findViewById(R.id.tv_lastPage).setLayoutParams(layoutParams);
						}
						if (page2 == 1)
							list2.clear();
						if (data.getData().size() > 0)
							list2.addAll(data.getData());
						setNoData(list2);
						adapter2.notifyDataSetChanged();
					}
				}

			} else if (data.getSuccess() == 2) {
				// A success value of 2 opens LoginActivity without finishing this screen.
				Intent intent = new Intent(GuoqiPromotionTicketActivity.this,LoginActivity.class);
				startActivity(intent);
			}

		} catch (Exception e) {
		}
	}

	@Override
	public void onBack(View v) {
		// finish() closes this screen after the base class has handled the back view.
		super.onBack(v);
		finish();
	}
}
