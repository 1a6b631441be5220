/*
 * Shows the user's points balance with a paged history of point records, plus a second tab listing
 * ways to earn points. Each history page is requested with action 1014 using the stored user id
 * and token. The reply arrives in handleMsg, which updates the balance, caches it, and appends or
 * replaces records in the list shared with the adapter. Pulling down reloads from page 1, and
 * pulling up asks for the next page until an empty page marks the end. Completing a share from the
 * earn tab posts action 1029.
 */
package com.garmetor.huikebao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.garmetor.huikebao.R;
import com.garmetor.huikebao.adapter.IntegrateDetailAdapter;
import com.garmetor.huikebao.adapter.IntegrateMoreAdapter;
import com.garmetor.huikebao.cn.sharesdk.onekeyshare.OnekeyShare;
import com.garmetor.huikebao.model.IntegrateDetailBean;
import com.garmetor.huikebao.model.IntegrateDetailInfoDetailBean;
import com.garmetor.huikebao.model.IntegrateMoreBean;
import com.garmetor.huikebao.recyclerview.DividerItemDecoration;
import com.garmetor.huikebao.recyclerview.MyOnItemClickListener;
import com.garmetor.huikebao.utils.BaseData;
import com.garmetor.huikebao.utils.Constant;
import com.garmetor.huikebao.utils.JudgeValueUtil;
import com.garmetor.huikebao.utils.SPUtil;
import com.garmetor.huikebao.utils.SignInUtil;
import com.garmetor.huikebao.utils.SingleUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegrateActivity extends BaseActivity {

	private IntegrateDetailAdapter adapter;
	private PullToRefreshScrollView scrollview;
	private RecyclerView recyclerView_more;
	private RelativeLayout tv_more_integrate, rl_integrate_detail;
	private View view_red_1, view_red_2;

	private TextView tv_integrate;// 我的积分
	private ListView listview;
	private String id, token;
	/**
	 * Current history page, counted from 1. It is reset to 1 on pull-down and advanced on pull-up.
	 */
	private int page = 1;
	/**
	 * Backs the history adapter, so it is changed in place and followed by notifyDataSetChanged
	 * rather than replaced.
	 */
	private ArrayList<IntegrateDetailInfoDetailBean> list = new ArrayList<IntegrateDetailInfoDetailBean>();
	/**
	 * Static, so the url last taken from a 1014 reply is shared by all instances and outlives this
	 * activity.
	 */
	private static String drawUrl = "11";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integrate);
		id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
		token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");

		setTitle();
		findId();
		setListener();
		initData();
		updateData();
		resetScrollView();
		// An extra morescore of "1" opens the earn-points tab by clicking it in code. This works
		// only because setListener has already attached its handler.
		String morescore = null;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			morescore = extras.getString("morescore", null);
			if (morescore != null && morescore.equals("1")) {
				tv_more_integrate.callOnClick();
			}
		}
	}

	/**
	 * Set when a page after the first comes back empty. Further pull-ups then stop without sending
	 * a request.
	 */
	private boolean isLastPage = false;

	@Override
	protected void findId() {
		tv_integrate = (TextView) findViewById(R.id.tv_integrate);
		view_red_1 = findViewById(R.id.view_red_1);
		view_red_2 = findViewById(R.id.view_red_2);
		rl_integrate_detail = (RelativeLayout) findViewById(R.id.rl_integrate_detail);
		tv_more_integrate = (RelativeLayout) findViewById(R.id.tv_more_integrate);
		scrollview = (PullToRefreshScrollView) findViewById(R.id.scrollview);
		recyclerView_more = (RecyclerView) findViewById(R.id.recyclerView_more);
		scrollview.setMode(Mode.BOTH);
		scrollview.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				resetScrollView();
				page = 1;
				updateData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Ends the refresh at once so the indicator does not keep spinning with no request
				// pending, and allows only pull-down from then on.
				if (isLastPage) {
					scrollview.onRefreshComplete();
					findViewById(R.id.tv_lastPage).setVisibility(View.VISIBLE);
					scrollview.setMode(Mode.PULL_FROM_START);
					return;
				}
				page++;
				updateData();
			}
		});

		listview = (ListView) findViewById(R.id.listview);
		adapter = new IntegrateDetailAdapter(this, list);
		listview.setAdapter(adapter);

	}

	/**
	 * Undoes the last-page state. It is called on pull-down and on each tab switch, so a
	 * restricted pull mode never carries over.
	 */
	private void resetScrollView() {
		isLastPage = false;
		findViewById(R.id.tv_lastPage).setVisibility(View.GONE);
		scrollview.setMode(Mode.BOTH);
	}

	public void updateData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "1014");
		map.put("user_id", id);
		map.put("pageNo", String.valueOf(page));
		map.put("company_id", "1");
		map.put("token", token);
		// The reply comes back through handleMsg under case 1014.
		getData(1014, map, mProgressDialog);
	}

	@Override
	protected void setListener() {
		rl_integrate_detail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				resetScrollView();
				view_red_1.setVisibility(View.VISIBLE);
				view_red_2.setVisibility(View.INVISIBLE);
				scrollview.setVisibility(View.VISIBLE);
				recyclerView_more.setVisibility(View.GONE);
			}
		});
		tv_more_integrate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				resetScrollView();
				view_red_1.setVisibility(View.INVISIBLE);
				view_red_2.setVisibility(View.VISIBLE);
				scrollview.setVisibility(View.GONE);
				recyclerView_more.setVisibility(View.VISIBLE);
			}
		});

	}

	@Override
	protected void setTitle() {
		RelativeLayout rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		rl_left.setVisibility(View.VISIBLE);
		TextView txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setVisibility(View.VISIBLE);
		txt_title.setText(R.string.integral_card);
	}

	@Override
	public void handleMsg(Message msg) {
		// Any exception while parsing or updating leaves the list as it was, with a message.
		try {
			// A message with what 101 only ends the refresh, so the indicator stops.
			if (msg.what == 101) {
				scrollview.onRefreshComplete();
			} else {
				String manageData = (String) msg.obj;
				switch (msg.what) {
				case 1014:
					scrollview.onRefreshComplete();
					Type type = new TypeToken<IntegrateDetailBean>() {
					}.getType();
					IntegrateDetailBean bean = new Gson().fromJson(manageData,
							type);
					if (bean.getSuccess() == 1) {
						if (JudgeValueUtil.isTrue(bean.getData().getUrl())) {
							drawUrl = bean.getData().getUrl();
						}
						// An empty list on page 1 only means there are no records, but on a later
						// page it marks the end. For example, page 3 returning nothing sets
						// isLastPage, restricts pulling to the start, and places the last-page
						// label below the list.
						if (bean.getData().getList().size() < 1 && page != 1) {
							if (!isLastPage) {
								isLastPage = true;
								scrollview.setMode(Mode.PULL_FROM_START);
								findViewById(R.id.tv_lastPage).setVisibility(
										View.VISIBLE);
								RelativeLayout.LayoutParams lp = (LayoutParams) findViewById(
										R.id.tv_lastPage).getLayoutParams();
								lp.addRule(RelativeLayout.BELOW, R.id.listview);
								findViewById(R.id.tv_lastPage).setLayoutParams(
										lp);
							}
						}
						tv_integrate.setText(bean.getData().getScore());
						// The score is cached under BaseData.integral, where the turntable item
						// reads it, with "0" as the default when nothing is stored.
						BaseData.getSPData(this).edit()
								.putString(BaseData.integral, bean.getData().getScore())
								.apply();
						// Page 1 replaces the list, so a pull-down refresh does not duplicate
						// records; later pages append.
						if (page == 1) {
							list.clear();
						}
						if (bean.getData().getList().size() > 0) {
							list.addAll(bean.getData().getList());
						}
						adapter.notifyDataSetChanged();
					}
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			showToast("解析失败");
		}
	}

	@Override
	public void onBack(View v) {
		super.onBack(v);
		finish();
	}

	public void initData() {
		// The name, icon and content arrays are read by the same index, and the loop runs over
		// name.length, so all three need equal length. Entries go into a local list that is
		// separate from the history field.
		String[] name = { "签到送积分", "分享送积分", "玩转盘送积分", "充值送积分" };
		int[] icon = { R.drawable.had_choose1, R.drawable.share,
				R.drawable.play, R.drawable.maney };
		String[] content = { "连续签到7天额外有奖哟", "赶快邀请好友", "以门店活动为准", "以门店活动为准" };
		ArrayList<IntegrateMoreBean> list = new ArrayList<IntegrateMoreBean>();
		for (int i = 0; i < name.length; i++) {
			IntegrateMoreBean bean = new IntegrateMoreBean();
			bean.setName(name[i]);
			bean.setIcon(icon[i]);
			bean.setContent(content[i]);
			list.add(bean);
		}
		recyclerView_more.setLayoutManager(new LinearLayoutManager(this,
				LinearLayoutManager.VERTICAL, false));
		IntegrateMoreAdapter adapter = new IntegrateMoreAdapter(this, list);
		recyclerView_more.setAdapter(adapter);
		recyclerView_more.addItemDecoration(new DividerItemDecoration(this,
				1, 10));
		adapter.setOnItemClickListener(new MyOnItemClickListener() {
			@Override
			public void OnItemClickListener(View v, int position) {
				// Positions follow the array order. 0 opens the sign-in popup, 1 shares, 2 opens
				// the turntable only when SingleUtils reports one is available, and 3 starts
				// SaveMoneyCardActivity.
				if (position == 0) {
					SignInUtil.initPopupWindow(IntegrateActivity.this, v,
							getWindow());
				} else if (position == 1) {
					showShare();
				} else if (position == 2) {
					if (SingleUtils.getInstance().isContainerTurnable) {
						String string = BaseData.getSPData(IntegrateActivity.this).getString(BaseData.integral,
								"0");
						GameTurnableActivity.startGameTurnableActivity(
								IntegrateActivity.this, string);
					} else {
						showToast("暂无商家活动");
					}
				} else if (position == 3) {
					Intent intent = new Intent(IntegrateActivity.this,
							SaveMoneyCardActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	private void showShare() {
		try {
			JSONObject myShare = Constant.getMyShare();
			String shareUrl = myShare.getString("shareUrl");
			JSONObject shareJSON = myShare.getJSONObject("share");
			String title = shareJSON.getString("newTitle");
			String description = shareJSON.getString("introduce");
			// These two values are discarded, but getString throws JSONException when a key is
			// missing, so either key being absent still cancels the share.
			shareJSON.getString("content");
			shareJSON.getString("score");
			final String imageUrl = shareJSON.getString("shareImg");
			// The user id is appended directly after shareUrl with no separator added, so any
			// separator before userId has to come from shareUrl itself.
			String url = shareUrl + "userId=" + SPUtil.getSPUser(this).getString(SPUtil.id, "1111");

			OnekeyShare oks = new OnekeyShare();
			// 关闭sso授权
			oks.disableSSOWhenAuthorize();
			// title标题，微信、QQ和QQ空间等平台使用
			oks.setTitle(title);
			// titleUrl QQ和QQ空间跳转链接
			oks.setTitleUrl(url);
			// text是分享文本，所有平台都需要这个字段
			oks.setText(description + ":" + url);
			// imageUrl在微信、Linked-In、微信朋友圈和QQ好友使用，callback是分享回调
			oks.setImageUrl(imageUrl);
			// url仅在微信（包括好友和朋友圈）中使用
			oks.setUrl(url);
			// comment是我对这条分享的评论，仅在人人网和QQ空间使用
			oks.setComment(description);
			// site是分享此内容的网站名称，仅在QQ空间使用
			oks.setSite("ShareSDK");
			// siteUrl是分享此内容的网站地址，仅在QQ空间使用
			oks.setSiteUrl(url);// 我的积分分享的网站

			oks.setCallback(new PlatformActionListener() {
				@Override
				public void onError(Platform arg0, int arg1, Throwable t) {
					showToast("分享失败");
				}
				@Override
				public void onComplete(Platform platform, int action,
						HashMap<String, Object> res) {
					showToast("分享成功");
					// Only a completed share is reported to the server, through commitData; errors
					// and cancels just show a toast.
					commitData();
				}

				@Override
				public void onCancel(Platform arg0, int arg1) {
					showToast("取消分享");
				}
			});
			oks.show(this);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 提交数据
	 */
	private void commitData() {
		// Reads id and token afresh from SPUtil, defaulting each to "1111", rather than using the
		// fields loaded in onCreate.
		Map<String, String> map = new HashMap<String, String>();
		String mUserId = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
		String mToken = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");

		map.put("action", "1029");
		map.put("user_id", mUserId);
		map.put("company_id", "1");
		map.put("token", mToken);
		map.put("id", "3");
		map.put("type", "download");
		// No progress dialog is passed, and handleMsg has no case for 1029, so its reply falls to
		// the default branch and changes nothing.
		getData(1029, map, null);
	}

}
