/*
 * Shows the user's online-mall orders in a pull-to-refresh list, one page of ten orders per
 * request. Each order from the response is flattened into several adapter rows that all refer to
 * that order. The adapter reports pay, cancel and finish taps through OrderOnlineMallListener:
 * paying opens the payment screen, while cancel and finish post to the server and reload page 1.
 * reloadFirstPage, page and isLastPage form the shared paging state used by the refresh gestures,
 * onResume and the order actions.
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
import com.garmetor.huikebao.activity.HKBPayActivity;
import com.garmetor.huikebao.activity.OMOrderDetailActivity;
import com.garmetor.huikebao.adapter.OrderOnlineMallAdapter;
import com.garmetor.huikebao.adapter.OrderOnlineMallAdapter.OnlineMallOrderItem;
import com.garmetor.huikebao.adapter.OrderOnlineMallAdapter.OrderOnlineMallListener;
import com.garmetor.huikebao.model.BaseOrderBean;
import com.garmetor.huikebao.model.OrderInfoBean;
import com.garmetor.huikebao.model.ShopCarBean;
import com.garmetor.huikebao.utils.HttpRequestUtils;
import com.garmetor.huikebao.utils.HttpRequestUtils.HttpResponseListener;
import com.garmetor.huikebao.utils.SPUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 网上商城订单
 *
 */
public class OnlineMallOrderFragment extends Fragment {
	private View mContentView;
	private BaseActivity mActivity;
	private TextView tv_no_data;
	private ListView listview;
	private PullToRefreshScrollView scrollview;
	private OrderOnlineMallAdapter adapter;
	private int page = 1;// 页数
	/**
	 * Flattened display rows rather than orders, so its size is the row count, not the order
	 * count.
	 */
	private ArrayList<OnlineMallOrderItem> list = new ArrayList<OnlineMallOrderItem>();
	private boolean isLastPage = false;

	public static OnlineMallOrderFragment getInstance(BaseActivity activity) {
		OnlineMallOrderFragment findFragment = new OnlineMallOrderFragment();
		findFragment.mActivity = activity;
		return findFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mActivity == null) mActivity = (BaseActivity) getActivity();
		// Inflated on every call, but only the first inflation is kept; later calls return the
		// cached view and make no request.
		View view =  inflater.inflate(R.layout.fargment_order_online_mall,
				container, false);
		if (mContentView == null) {
			mContentView = view;

			findId();
			// Only this first load passes the activity's progress dialog; every reload passes
			// null.
			updateData(mActivity.mProgressDialog);
			resetScrollView();
		}
		return mContentView;

	}
	@Override
	public void onResume() {
		super.onResume();
		// adapter exists only after findId, so this reload is skipped until the view is wired.
		// Resuming after pay or detail screens reloads from page 1.
		if(adapter!=null){
			reloadFirstPage();
		}
	}

	protected void findId() {
		tv_no_data = (TextView) mContentView.findViewById(R.id.tv_no_data);
		scrollview = (PullToRefreshScrollView) mContentView
				.findViewById(R.id.scrollview);
		// BOTH enables pull-down for reload and pull-up for the next page.
		scrollview.setMode(Mode.BOTH);
		scrollview
		.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				reloadFirstPage();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// Once the end is known, no request is made: the spinner stops and only pull-down
				// stays enabled.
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
		adapter = new OrderOnlineMallAdapter(mActivity, list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Header, item and footer rows all carry the same order, so a tap on any row of an
				// order opens that order's detail screen.
				OnlineMallOrderItem item=list.get(position);
				Intent intent = new Intent(mActivity,
						OMOrderDetailActivity.class);
				intent.putExtra("bean", item.order);
				startActivity(intent);
			}
		});
		adapter.setListener(new OrderOnlineMallListener() {

			@Override
			public void payOrderClick(OrderInfoBean order) {
				Intent in = new Intent(mActivity,
						HKBPayActivity.class);
				// The whole OrderInfoBean goes to the payment screen together with the buyType
				// value "3".
				in.putExtra("payment", order);
				in.putExtra("buyType", "3");
				startActivity(in);
				
				
			}

			@Override
			public void cancelOrderClick(OrderInfoBean order) {
				String user_id = SPUtil.getSPUser(mActivity).getString(
						SPUtil.id, "1111");
				String token = SPUtil.getSPUser(mActivity).getString(
						SPUtil.token, "1111");

				Map<String, String> map = new HashMap<String, String>();
				map.put("action", "3019");
				map.put("user_id", user_id);
				map.put("token", token);
				// Cancel and finish share a pattern: on success the list reloads from page 1; on
				// failure the server's msg is shown.
				map.put("order_id", order.getId());
					HttpRequestUtils.httpRequestData(3019, map, mActivity,
						new HttpResponseListener() {
						@Override
						public void onResponse(Message msg) {
							try {
								String result = (String) msg.obj;
								JSONObject json = new JSONObject(result);
								// getInt throws when "success" is missing or not numeric; that
								// lands in the catch, so nothing is shown and the list is not
								// reloaded.
								int success = json.getInt("success");
								if (success == 1) {
									reloadFirstPage();
								} else {
										mActivity.showToast(json.getString("msg"));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onError(String errormsg) {
							// The server's errormsg is not shown here; the user sees a fixed
							// failure text instead.
							mActivity.showToast("请求失败");
						}
					});
				
			}

			@Override
			public void finishOrderClick(OrderInfoBean order) {
				String user_id = SPUtil.getSPUser(mActivity).getString(
						SPUtil.id, "1111");
				String token = SPUtil.getSPUser(mActivity).getString(
						SPUtil.token, "1111");

				Map<String, String> map = new HashMap<String, String>();
				// Same request fields as cancel; only the action code differs.
				map.put("action", "3018");
				map.put("user_id", user_id);
				map.put("token", token);
				map.put("order_id", order.getId());
					HttpRequestUtils.httpRequestData(3018, map, mActivity,
						new HttpResponseListener() {
						@Override
						public void onResponse(Message msg) {
							try {
								String result = (String) msg.obj;
								JSONObject json = new JSONObject(result);
								int success = json.getInt("success");
								if (success == 1) {
									reloadFirstPage();
								} else {

										mActivity.showToast(json.getString("msg"));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onError(String errormsg) {
								mActivity.showToast("请求失败");
						}
					});

			
			}
		});
	}

	/** Asks for page 1 again with the last-page state undone. */
	private void reloadFirstPage() {
		// resetScrollView comes first so that a response to this request can mark the end again
		// from a clean state.
		resetScrollView();
		page = 1;
		updateData(null);
	}

	private void resetScrollView() {
		isLastPage = false;
		mContentView.findViewById(R.id.tv_lastPage).setVisibility(View.GONE);
		scrollview.setMode(Mode.BOTH);
	}

	/**
	 * Only the size is read, so any list type fits.
	 */
	private void setNoData(ArrayList<?> list) {
		if (list.size() > 0) {
			tv_no_data.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
		} else {
			tv_no_data.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
		}
	}

	/**
	 * Requests one page of orders with page size 10 and order_type "2", using the stored user id
	 * and token; the dialog, if given, stays up until one of the callbacks dismisses it.
	 */
	public void updateData(final ProgressDialog customDialog) {
		String user_id = SPUtil.getSPUser(mActivity).getString(SPUtil.id,
				"1111");
		String token = SPUtil.getSPUser(mActivity).getString(SPUtil.token,
				"1111");
		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "3015");
		map.put("user_id", user_id);
		map.put("token", token);
		map.put("pageNo", page + "");
		map.put("pageSize","10");
		map.put("order_type", "2");

		if (customDialog != null) {
			customDialog.show();
		}
		HttpRequestUtils.httpRequestData(3015, map, mActivity,
				new HttpResponseListener() {

					@Override
					public void onError(String errormsg) {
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
							Type listType = new TypeToken<BaseOrderBean>() {
							}.getType();
							BaseOrderBean baseSondList = (BaseOrderBean) new Gson()
							.fromJson(result, listType);
							// success is compared here as the string "1".
							if (baseSondList.getSuccess().equals("1")) {
								// E.g. page 3 returns no orders: the end is marked, tv_lastPage is
								// pinned below the list and pull-up is disabled; page stays 3
								// until reloadFirstPage. An empty page 1 only shows the no-data
								// text.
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
								// rows on screen while the reload is in progress.
								if (page == 1) {
									list.clear();
								}
								if (baseSondList.getData().size() > 0) {
									// 每个订单展开为：店铺头、各商品行、底部栏
									for(OrderInfoBean order: baseSondList.getData()){
										OnlineMallOrderItem item = new OnlineMallOrderItem();
										item.type = 1;
										item.order=order;
										list.add(item);
										for(ShopCarBean bean:order.getItem_list()){
											OnlineMallOrderItem item1 = new OnlineMallOrderItem();
											item1.type=2;
											item1.order=order;
											item1.bean=bean;
											list.add(item1);
										}
										item = new OnlineMallOrderItem();
										item.type =3;
										item.order=order;
										list.add(item);
									}
								}
								// A single notify after all orders are expanded, so the adapter
								// sees the whole page at once.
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
