/*
 * Shows a paged list of records that the server returns for request 1012, with pull-to-refresh at
 * both ends, and opens a card-detail page in HtmlShowActivity when an item is tapped. The fields
 * page, isMore and list are shared by the refresh listener, updateData and handleMsg. updateData
 * sends the current page, and handleMsg parses the reply into list and refreshes the adapter.
 * onCreate must read the user id and token, and findId must build the adapter, before updateData
 * runs.
 */
package com.garmetor.huikebao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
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
import com.garmetor.huikebao.adapter.DetailAdapter;
import com.garmetor.huikebao.model.DetailBean;
import com.garmetor.huikebao.model.DetailInfoBean;
import com.garmetor.huikebao.utils.Constant;
import com.garmetor.huikebao.utils.SPUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DetailActivity extends BaseActivity
{
	private PullToRefreshScrollView scrollview;
	private ListView listview;
	private DetailAdapter adapter;
	/**
	 * One-based page number, sent as pageNo. A pull-down resets it to 1, and only a page-1 reply
	 * clears the list.
	 */
	private int page = 1;
	/**
	 * Backing list for the adapter. handleMsg changes it in place and then calls
	 * notifyDataSetChanged.
	 */
	private ArrayList<DetailInfoBean> list = new ArrayList<DetailInfoBean>();
	/**
	 * Set to false once a page comes back empty. While false, a pull-up sends no request.
	 */
	private boolean isMore = true;
	private String id;
	private TextView tv_all_display;
	private String token;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		// Both values go into every request, so they are read before updateData. "1111" is used
		// when nothing is stored.
		id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
		token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");
		setTitle();
		findId();
		setListener();
		updateData();
	}
	
	@Override
	protected void findId()
	{
		tv_all_display = (TextView) findViewById(R.id.tv_all_display);
		tv_all_display.setVisibility(View.GONE);
		scrollview = (PullToRefreshScrollView) findViewById(R.id.scrollview);
		// BOTH allows pull-down and pull-up. After the last page it is narrowed to
		// PULL_FROM_START, and the next pull-down widens it again.
		scrollview.setMode(PullToRefreshBase.Mode.BOTH);
		scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>()
		{
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView)
			{
				// A pull-down restarts at page 1 and brings back pull-up and the "more" flag, so
				// an exhausted list can be paged again.
				page = 1;
				updateData();
				tv_all_display.setVisibility(View.GONE);
				isMore = true;
				scrollview.setMode(PullToRefreshBase.Mode.BOTH);
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView)
			{
				// Example: pages 1 and 2 have loaded and page 3 came back empty. page is now 3 and
				// isMore is false, so the next pull-up sends nothing and shows the end-of-list
				// text.
				if (isMore)
				{
					page++ ;
					updateData();
				}
				else
				{
					tv_all_display.setVisibility(View.VISIBLE);
					// No request is made on this branch, so the refresh indicator must be stopped
					// here.
					scrollview.onRefreshComplete();
					scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			}
		});
		listview = (ListView) findViewById(R.id.listview);
		adapter = new DetailAdapter(this, list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent = new Intent(DetailActivity.this, HtmlShowActivity.class);
				// The id comes from the adapter item at the tapped position and is appended to the
				// card-details URL as a query parameter.
				intent.putExtra("HTML_URL", Constant.getCardDetails() + "?id=" + adapter.getItem(position).getId());
				startActivity(intent);
			}
		});
	}
	
	@Override
	protected void setListener()
	{}
	
	public void updateData()
	{
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("action", "1012");
		paramMap.put("user_id", id);
		paramMap.put("pageNo", page + "");
		paramMap.put("company_id", "1");
		paramMap.put("token", token);
		getData(1012, paramMap, null);
	}
	
	@Override
	protected void setTitle()
	{
		RelativeLayout rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		rl_left.setVisibility(View.VISIBLE);
		TextView txt_title = (TextView) this.findViewById(R.id.txt_title);
		txt_title.setVisibility(View.VISIBLE);
		txt_title.setText(R.string.detail);
	}
	
	@Override
	public void handleMsg(Message msg)
	{
		try
		{
			// A message with what 101 only stops the refresh indicator. Nothing is parsed.
			if (msg.what == 101)
			{
				scrollview.onRefreshComplete();
				return;
			}
			String json = (String) msg.obj;
			scrollview.onRefreshComplete();
			Gson gson = new Gson();
			Type type = new TypeToken<DetailBean>()
			{
			}.getType();
			DetailBean result = gson.fromJson(json, type);
			// success 1 merges the data and success 2 opens the login screen. Any other value
			// leaves the list untouched and shows nothing.
			if (result.getSuccess() == 1)
			{
				if (page == 1)
				{
					// Clearing only on page 1 means a pull-down replaces the list, while later
					// pages append to it.
					list.clear();
				}
				if (result.getData() != null && result.getData().size() > 0)
				{
					list.addAll(result.getData());
				}
				else if (result.getData() == null || result.getData().size() == 0)
				{
					isMore = false;
				}
				adapter.notifyDataSetChanged();
			}
			else if (result.getSuccess() == 2)
			{
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
		}
		catch (Exception e)
		{
			// Malformed JSON lands here, and so does a null body, because Gson then returns null
			// and getSuccess throws.
			showToast("解析失败");
		}
	}
	
	@Override
	public void onBack(View view)
	{
		super.onBack(view);
		finish();
	}
}
