/*
 * Shows the signed-in user's orders as a list loaded from the server one page at a time, with
 * pull-down to reload from page 1 and pull-up to fetch the next page. updateData builds each
 * request from the stored user id and token and the current page value. Its callback clears the
 * shared list for page 1, appends for later pages, and marks the last page when a later page comes
 * back empty. The refresh listener, the adapter callbacks and the response handlers all share
 * page, isLastPage and list, so page must be set before updateData is called. Order buttons open
 * the pay screen or send cancel or finish requests, and a successful cancel or finish reloads page
 * 1.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.garmetor.huikebao.R;
import com.garmetor.huikebao.activity.BaseActivity;
import com.garmetor.huikebao.activity.HKBPayActivity;
import com.garmetor.huikebao.activity.ToOrderDetailActivity;
import com.garmetor.huikebao.adapter.OrderTakeoutAdapter;
import com.garmetor.huikebao.model.BaseOrderBean;
import com.garmetor.huikebao.model.OrderInfoBean;
import com.garmetor.huikebao.utils.HttpRequestUtils;
import com.garmetor.huikebao.utils.SPUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 生活服务----外卖订单（fragment实现）
 */
public class TakeOutOrderFragment extends Fragment
{
	private BaseActivity mActivity;

	private PullToRefreshScrollView scrollview;

	private View mContentView;
	private TextView tv_no_data;

	private ListView listview;

	private OrderTakeoutAdapter adapter;
	/**
	 * One-based page number sent as pageNo; a pull-up raises it before the request and onError
	 * lowers it again.
	 */
	private int page = 1;
	/**
	 * The same list object is given to the adapter and indexed by item clicks, so it is changed in
	 * place and followed by notifyDataSetChanged rather than replaced.
	 */
	private ArrayList<OrderInfoBean> list = new ArrayList<OrderInfoBean>();

	/**
	 * Set when a page after the first returns no items; while it is true, pull-up sends no
	 * request, and resetScrollView clears it.
	 */
	private boolean isLastPage = false;

	/**
	 * Fragments are created through this method. Requests, dialogs, toasts and the adapter all
	 * depend on mActivity; a fragment the system recreates takes it in onCreateView.
	 */
	public static TakeOutOrderFragment getInstance(BaseActivity activity)
	{
		TakeOutOrderFragment fragment = new TakeOutOrderFragment();
		fragment.mActivity = activity;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The cast requires the host activity to be a BaseActivity.
		if (mActivity == null) mActivity = (BaseActivity) getActivity();
		View contentView = inflater.inflate(R.layout.fargment_order_takeout, container, false);
		// A layout is inflated on every call, but only the first one is kept; later calls return
		// the cached view, so the list, listeners and loaded data survive and no second load
		// starts here.
		if (mContentView == null)
		{
			mContentView = contentView;
			findId();
			// Only the first load shows the activity's progress dialog; refreshes pass null and
			// rely on the pull-to-refresh indicator.
			updateData(mActivity.mProgressDialog);
			resetScrollView();
		}
		return mContentView;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Reloads from page 1 each time the fragment resumes, for example after returning from
		// the pay or detail screen. adapter is null until findId has run.
		if (adapter != null)
		{
			reloadFirstPage();
		}
	}

	protected void findId()
	{
		tv_no_data = (TextView) mContentView.findViewById(R.id.tv_no_data);
		scrollview = (PullToRefreshScrollView) mContentView.findViewById(R.id.scrollview);
		// BOTH turns on pull-down and pull-up; the last-page logic narrows it to PULL_FROM_START.
		scrollview.setMode(PullToRefreshBase.Mode.BOTH);
		scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView)
			{
				// 下啦刷新
				reloadFirstPage();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView)
			{
				// 上拉加载更多
				// 直接请求接口
				if (isLastPage)
				{
					// No request is sent here, so the refresh indicator must be ended by hand or
					// it would keep spinning.
					scrollview.onRefreshComplete();
					mContentView.findViewById(R.id.tv_lastPage).setVisibility(View.VISIBLE);
					scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else
				{
					// page is raised first because updateData reads it when it builds the request.
					page++;
					updateData(null);
				}
			}
		});
		listview = (ListView) mContentView.findViewById(R.id.listview);
		adapter = new OrderTakeoutAdapter(mActivity, 0, list);
		listview.setAdapter(adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// 获取Bean，进入详情
				OrderInfoBean orderInfoBean = list.get(position);
				Intent intent = new Intent(mActivity, ToOrderDetailActivity.class);
				intent.putExtra("bean", orderInfoBean);
				startActivity(intent);
			}
		});

		adapter.setOnOrderListener(new OrderTakeoutAdapter.OTOListener()
		{
			// 立即支付
			@Override
			public void payOrderClick(OrderInfoBean orderInfoBean)
			{
				// 跳转到下单，需要带参数
				String buyType = "3";

				// The pay screen receives the whole order and a fixed buyType; onResume reloads
				// the list when the user comes back.
				Intent intent = new Intent(mActivity, HKBPayActivity.class);
				intent.putExtra("payment", orderInfoBean);
				intent.putExtra("buyType", buyType);
				startActivity(intent);
			}

			// 取消订单
			@Override
			public void cancelOrderClick(OrderInfoBean orderInfoBean)
			{
				// 请求接口
				String identityId = SPUtil.getSPUser(mActivity).getString(SPUtil.id, "1111");
				String token = SPUtil.getSPUser(mActivity).getString(SPUtil.token, "1111");
				Map<String, String> params = new HashMap<String, String>();
				params.put("action", "3019");
				params.put("user_id", identityId);
				params.put("token", token);
				params.put("order_id", orderInfoBean.getId());
				if (mActivity.mProgressDialog != null)
				{
					mActivity.mProgressDialog.show();
				}
				// Only the cancel request shows the progress dialog; the finish request below
				// shows none.
				HttpRequestUtils.httpRequestData(3019, params, mActivity, new HttpRequestUtils.HttpResponseListener()
				{

					@Override
					public void onResponse(Message msg)
					{
						if (mActivity.mProgressDialog != null)
						{
							mActivity.mProgressDialog.dismiss();
						}
						// A bad JSON body, a missing success or msg key, or a non-String msg.obj
						// all end in the generic failure toast.
						try
						{
							String result = (String) msg.obj;
							JSONObject object = new JSONObject(result);
							// 1成功
							int success = object.getInt("success");
							if (success == 1)
							{
								mActivity.showToast("订单取消成功");
								reloadFirstPage();
							} else
							{
								mActivity.showToast(object.getString("msg"));
							}
						} catch (Exception e)
						{
							e.printStackTrace();
							mActivity.showToast("取消订单失败，请稍后再试！");
						}
					}

					@Override
					public void onError(String msg)
					{
						if (mActivity.mProgressDialog != null)
						{
							mActivity.mProgressDialog.dismiss();
						}
						mActivity.showToast("请求失败");
					}
				});
			}

			// 确认完成
			@Override
			public void finishOrderClick(OrderInfoBean orderInfoBean)
			{
				// 请求接口
				String identityId = SPUtil.getSPUser(mActivity).getString(SPUtil.id, "1111");
				String token = SPUtil.getSPUser(mActivity).getString(SPUtil.token, "1111");
				Map<String, String> params = new HashMap<String, String>();
				params.put("action", "3018");
				params.put("user_id", identityId);
				params.put("token", token);
				params.put("order_id", orderInfoBean.getId());
				// On success the list reloads without a toast, and parse errors are only logged.
				HttpRequestUtils.httpRequestData(3018, params, mActivity, new HttpRequestUtils.HttpResponseListener()
				{

					@Override
					public void onResponse(Message msg)
					{
						try
						{
							String result = (String) msg.obj;
							JSONObject object = new JSONObject(result);
							// 1成功
							int success = object.getInt("success");
							if (success == 1)
							{
								reloadFirstPage();
							} else
							{
								mActivity.showToast(object.getString("msg"));
							}
						} catch (Exception e)
						{
							e.printStackTrace();
						}
					}

					@Override
					public void onError(String msg)
					{
						mActivity.showToast("请求失败");
					}
				});
			}
		});
	}

	/**
	 * Asks for page 1 again with the last-page state undone; the response clears the list rather
	 * than append to it.
	 */
	private void reloadFirstPage()
	{
		// Restoring BOTH mode and hiding the last-page text lets pull-up work again after the end
		// had been reached.
		resetScrollView();
		page = 1;
		updateData(null);
	}

	private void resetScrollView()
	{
		isLastPage = false;
		mContentView.findViewById(R.id.tv_lastPage).setVisibility(View.GONE);
		scrollview.setMode(PullToRefreshBase.Mode.BOTH);
	}

	private void setNoData(ArrayList<OrderInfoBean> list)
	{
		// Decides from the whole accumulated list, not just the latest response, so an empty later
		// page keeps the rows already shown.
		if (list.size() > 0)
		{
			tv_no_data.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
		} else
		{
			tv_no_data.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
		}
	}

	/**
	 * Requests the page held in page, 10 items per page, with order_type 1; progressDialog may be
	 * null, and then no dialog is shown or dismissed.
	 */
	public void updateData(final ProgressDialog progressDialog)
	{
		// 找数据
		String identityId = SPUtil.getSPUser(mActivity).getString(SPUtil.id, "1111");
		String token = SPUtil.getSPUser(mActivity).getString(SPUtil.token, "1111");
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "3015");
		params.put("user_id", identityId);
		params.put("token", token);
		params.put("pageNo", String.valueOf(page));
		params.put("pageSize", "10");
		params.put("order_type", "1");
		if (progressDialog != null)
		{
			progressDialog.show();
		}
		HttpRequestUtils.httpRequestData(3015, params, mActivity, new HttpRequestUtils.HttpResponseListener()
		{
			@Override
			public void onResponse(Message msg)
			{
				if (progressDialog != null)
				{
					progressDialog.dismiss();
				}
				// The refresh indicator is ended before parsing, so it stops even if the parse
				// below throws.
				scrollview.onRefreshComplete();
				try
				{
					String result = (String) msg.obj;
					Type type = new TypeToken<BaseOrderBean>()
					{
					}.getType();
					BaseOrderBean bean = new Gson().fromJson(result, type);
					// success is compared as the string "1" here, while the cancel and finish
					// handlers read it as an int; a null success throws and is caught below.
					if (bean.getSuccess().equals("1"))
					{
						// An empty page 1 is not treated as the end; setNoData shows the empty
						// text instead. For example, if page 3 returns 0 items, the end is marked
						// once, page stays 3, and the next pull-up sends nothing.
						if (bean.getData().size() < 1 && page != 1)
						{
							if (!isLastPage)
							{
								isLastPage = true;
								scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								mContentView.findViewById(R.id.tv_lastPage).setVisibility(View.VISIBLE);
								// The cast requires tv_lastPage's parent to be a RelativeLayout;
								// the rule places the text under the list.
								RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mContentView.findViewById(R.id.tv_lastPage)
										.getLayoutParams();
								params.addRule(RelativeLayout.BELOW, R.id.listview);
								mContentView.findViewById(R.id.tv_lastPage).setLayoutParams(params);
							}
						}
						// Page 1 replaces the contents and later pages append: 10 rows from page 1
						// plus 4 from page 2 give 14.
						if (page == 1)
						{
							list.clear();
						}
						if (bean.getData().size() > 0)
						{
							list.addAll(bean.getData());
						}
						adapter.notifyDataSetChanged();

						setNoData(list);
					} else
					{
						// A failed response keeps the current list and leaves page unchanged.
						mActivity.showToast(bean.getMsg());
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String msg)
			{
				scrollview.onRefreshComplete();
				// A failed pull-up asks for the same page again next time.
				if (page > 1) page--;
				mActivity.showToast(msg);
				if (progressDialog != null)
				{
					progressDialog.dismiss();
				}
			}

		});
	}
}
