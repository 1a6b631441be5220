/*
 * Shows the buyer's own orders in a pull-to-refresh list that loads one page per request. The
 * first onCreateView inflates the layout once, wires the views in findId and asks for page 1.
 * Pull-down and pull-up listeners change page and isLastPage and call updateData again. Its
 * callback appends to or replaces the shared list that MyOrderAdapter draws. Tapping a row opens a
 * screen chosen from the order's state and qr_type.
 */
package com.garmetor.huikebao.fragment.order;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.garmetor.huikebao.activity.BaseActivity;
import com.garmetor.huikebao.activity.HtmlShowActivity;
import com.garmetor.huikebao.activity.PayOrderActivity;
import com.garmetor.huikebao.activity.QRSureOrderActivity;
import com.garmetor.huikebao.adapter.MyOrderAdapter;
import com.garmetor.huikebao.model.MyOrderBean;
import com.garmetor.huikebao.model.MyOrderInfoBean;
import com.garmetor.huikebao.utils.Constant;
import com.garmetor.huikebao.utils.HttpRequestUtils;
import com.garmetor.huikebao.utils.HttpRequestUtils.HttpResponseListener;
import com.garmetor.huikebao.utils.JudgeValueUtil;
import com.garmetor.huikebao.utils.SPUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 买方 订单
 *
 */
public class BuyOrderFragment extends Fragment {
	/**
	 * Kept across onCreateView calls, so a recreated view reuses this layout and does not request
	 * data again.
	 */
	private View mContentView;
	private BaseActivity mActivity;
	private TextView tv_no_data;
	private ListView listview;
	private PullToRefreshScrollView scrollview;
	private MyOrderAdapter adapter;
	/**
	 * 1-based pageNo sent with each request; a pull-up raises it before the request and onError
	 * lowers it again.
	 */
	private int page = 1;// 页数
	/**
	 * The same list object the adapter was built with, so it is changed in place and followed by
	 * notifyDataSetChanged instead of being replaced.
	 */
	private ArrayList<MyOrderInfoBean> list = new ArrayList<MyOrderInfoBean>();
	/**
	 * Set when a page after the first comes back empty, and cleared only by resetScrollView.
	 */
	private boolean isLastPage = false;

	/**
	 * Every request, toast and intent uses mActivity, so the fragment is created through this
	 * method; one the system recreates takes it in onCreateView.
	 */
	public static BuyOrderFragment getInstance(BaseActivity activity) {
		BuyOrderFragment findFragment = new BuyOrderFragment();
		findFragment.mActivity = activity;
		return findFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A fragment the system recreates was built without getInstance, so the host activity is
		// taken here.
		if (mActivity == null) mActivity = (BaseActivity) getActivity();
		if (mContentView == null) {
			mContentView = inflater.inflate(R.layout.fargment_order_buy,
					container, false);

			findId();
			// Only this first load shows the activity's progress dialog; refresh gestures pass
			// null and show none.
			updateData(mActivity.mProgressDialog);
			// Must come after findId, because it uses scrollview, which findId assigns.
			resetScrollView();
		}

		return mContentView;
	}

	protected void findId() {
		tv_no_data = (TextView) mContentView.findViewById(R.id.tv_no_data);
		scrollview = (PullToRefreshScrollView) mContentView
				.findViewById(R.id.scrollview);
		scrollview.setMode(Mode.BOTH);
		scrollview
				.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						resetScrollView();
						// Page goes back to 1 before the request so that the response clears the
						// list instead of appending to it.
						page = 1;
						updateData(null);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Once the end is known, no request is made: the spinner stops and only
						// pull-down stays enabled.
						if (isLastPage) {
							scrollview.onRefreshComplete();
							mContentView.findViewById(R.id.tv_lastPage)
									.setVisibility(View.VISIBLE);
							scrollview.setMode(Mode.PULL_FROM_START);
						} else {
							page++;
							updateData(null);
						}
					}
				});
		listview = (ListView) mContentView.findViewById(R.id.listview);
		adapter = new MyOrderAdapter(mActivity, list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MyOrderInfoBean myOrderInfoBean=adapter.getItem(position);
				// Rows whose state JudgeValueUtil.isTrue rejects ignore the tap.
				if(JudgeValueUtil.isTrue(myOrderInfoBean.getState())){
					// State "2" is routed by qr_type; any other state opens the HTML detail page,
					// e.g. id 57 gives Constant.getOrderDetails() + "?id=57".
					if("2".equals(myOrderInfoBean.getState())){
						if("1".equals(myOrderInfoBean.getQr_type())){//一码一签
							//跳转二维码签收页面
							Intent in = new Intent(mActivity,
									QRSureOrderActivity.class);
							in.putExtra("order_id", myOrderInfoBean.getId());
							startActivity(in);
						}else{
							//直接跳转 我的-待签收
							Intent in = new Intent(mActivity,
									PayOrderActivity.class);
							startActivity(in);
						}
					}else{
						// 跳转至订单详情页面
						Intent intent = new Intent(mActivity,
								HtmlShowActivity.class);
						intent.putExtra("HTML_URL",
								Constant.getOrderDetails() + "?id="
										+ adapter.getItem(position).getId());
						startActivity(intent);
					}
				}



			}
		});
	}
	private void resetScrollView() {
		isLastPage = false;
		mContentView.findViewById(R.id.tv_lastPage).setVisibility(View.GONE);
		scrollview.setMode(Mode.BOTH);
	}

	/**
	 * With an empty list the no-data text replaces the list view; otherwise the list is shown.
	 */
	private void setNoData(ArrayList< MyOrderInfoBean> list) {
		if (list.size() > 0) {
			tv_no_data.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
		} else {
			tv_no_data.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the request from the stored user id and token plus the current page, and fills the
	 * list from the response; the dialog, if given, stays up until one of the callbacks dismisses
	 * it.
	 */
	public void updateData(final ProgressDialog customDialog) {
		String user_id = SPUtil.getSPUser(mActivity).getString(SPUtil.id,
				"1111");
		String token = SPUtil.getSPUser(mActivity).getString(SPUtil.token,
				"1111");
		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "4022");
		map.put("user_id", user_id);
		map.put("pageNo", page + "");
		map.put("company_id", "1");
		map.put("token", token);
		if (customDialog != null) {
			customDialog.show();
		}
		HttpRequestUtils.httpRequestData(4022, map, mActivity,
				new HttpResponseListener() {

					@Override
					public void onError(String errormsg) {
						// Stops the pull spinner even when no pull started the request.
						scrollview.onRefreshComplete();
						// A failed pull-up asks for the same page again next time.
						if (page > 1) page--;
						mActivity.showToast(errormsg);
						if (customDialog != null) {
							customDialog.dismiss();
						}
					}

					@Override
					public void onResponse(Message msg) {
						if (customDialog != null) {
							customDialog.dismiss();
						}
						scrollview.onRefreshComplete();
						try {
							String result = (String) msg.obj;
							Type listType = new TypeToken<MyOrderBean>() {
							}.getType();
							MyOrderBean baseSondList = (MyOrderBean) new Gson()
									.fromJson(result, listType);

							// Any other success value only shows the server's msg and leaves the
							// list and page unchanged.
							if (baseSondList.getSuccess() == 1) {
								// E.g. page 4 returns no rows: the end is marked, tv_lastPage is
								// pinned below the list and pull-up is disabled; page stays 4
								// until a pull-down resets it. An empty page 1 is not treated as
								// the end and only shows the no-data text.
								if ((baseSondList.getData().size() < 1)
										&& (page != 1) && (isLastPage == false)) {
									isLastPage = true;
									scrollview.setMode(Mode.PULL_FROM_START);
									mContentView.findViewById(R.id.tv_lastPage)
											.setVisibility(View.VISIBLE);
									LayoutParams lp = (LayoutParams) mContentView
											.findViewById(R.id.tv_lastPage)
											.getLayoutParams();
									lp.addRule(RelativeLayout.BELOW,
											R.id.listview);
									mContentView.findViewById(R.id.tv_lastPage)
											.setLayoutParams(lp);
								}
								// Clearing only after a successful page-1 response keeps the old
								// rows visible while that refresh is loading.
								if (page == 1) {
									list.clear();
								}
								if (baseSondList.getData().size() > 0) {
									list.addAll(baseSondList.getData());
								}
								adapter.notifyDataSetChanged();
								setNoData(list);
							} else {
								mActivity.showToast(baseSondList.getMsg());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

	}
}
