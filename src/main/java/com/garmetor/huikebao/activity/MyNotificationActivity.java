/*
 * Shows the user's notifications, loaded page by page from the server into one list that the
 * adapter renders. Each server call goes through getData with an action code: 1018 loads a page,
 * 1020 marks notices read and 1021 deletes them. handleMsg dispatches on those same codes, and a
 * msg.what of 101 only ends the pull-to-refresh animation. The page field drives paging: pull-down
 * resets it to 1, pull-up increments it, and a 1018 reply clears the list only when page is 1. A
 * success value of 2 in any reply opens the login screen.
 */
package com.garmetor.huikebao.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.garmetor.huikebao.R;
import com.garmetor.huikebao.adapter.MyNotificationAdapter;
import com.garmetor.huikebao.model.MyNotificationBean;
import com.garmetor.huikebao.model.MyNotificationInfoDetailBean;
import com.garmetor.huikebao.pop.ActionItem;
import com.garmetor.huikebao.utils.JudgeValueUtil;
import com.garmetor.huikebao.utils.SPUtil;
import com.garmetor.huikebao.utils.TitlePopup;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyNotificationActivity extends BaseActivity {

	/**
	 * Last parsed reply to a page request, assigned in handleMsg case 1018.
	 */
	private MyNotificationBean bean;
	private String token;
	/**
	 * User id sent as user_id in every request; the parameters of deleteData and signData shadow
	 * it, so those methods read it as this.id.
	 */
	private String id;
	/**
	 * One-based number of the page to request next, sent as pageNo.
	 */
	private int page = 1;

	private TitlePopup titlePopup;
	private PullToRefreshScrollView scrollview;
	private ListView listview;
	private MyNotificationAdapter adapter;
	/**
	 * Backing list shared with the adapter; every change to it here is followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<MyNotificationInfoDetailBean> list = new ArrayList<MyNotificationInfoDetailBean>();
	/**
	 * Ids the server reported as read; it is replaced by the result of Arrays.asList, which is
	 * fixed-size.
	 */
	private List<String> readList = new ArrayList<String>();
	private TextView tv_no_data;
	private LinearLayout rl_title_background;
	private ImageView iv_right;
	private AlertDialog deleteDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_notification);

		// Both id and token fall back to "1111" when nothing is stored.
		id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
		token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");

		setTitle();
		findId();
		setListener();
		// The first page request is sent before initPopWindow runs; titlePopup is only read later,
		// when the menu icon is tapped.
		updateData(mProgressDialog);
		initPopWindow();
	}

	/**
	 * Requests page number page with 10 items per page; the reply is handled by case 1018 in
	 * handleMsg.
	 */
	public void updateData(ProgressDialog mProgressDialog) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "1018");
		map.put("user_id", id);
		map.put("pageNo", String.valueOf(page));
		map.put("pageSize", "10");
		map.put("company_id", "1");
		map.put("token", token);
		getData(1018, map, mProgressDialog);
	}

	// 删除
	public void deleteData(ProgressDialog mProgressDialog, String id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "1021");
		map.put("user_id", this.id);
		// notice_id is either one id or a comma-joined list built by the popup menu's delete-all
		// action.
		map.put("notice_id", id);
		map.put("company_id", "1");
		map.put("token", token);
		getData(1021, map, mProgressDialog);
	}

	// 标记已读
	public void signData(ProgressDialog mProgressDialog, String id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "1020");
		map.put("user_id", this.id);
		// Same format as deleteData: one id or a comma-joined list from the mark-all-read action.
		map.put("notice_id", id);
		map.put("company_id", "1");
		map.put("token", token);
		getData(1020, map, mProgressDialog);
	}

	/**
	 * Shows the empty-state text instead of the list when the list has no items.
	 */
	private void setNoData(ArrayList<MyNotificationInfoDetailBean> list) {
		if (list.size() > 0) {
			tv_no_data.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
		} else {
			tv_no_data.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
		}
	}

	@Override
	protected void findId() {
		tv_no_data = (TextView) findViewById(R.id.tv_no_data);
		scrollview = (PullToRefreshScrollView) findViewById(R.id.scrollview);
		// BOTH enables pull-down (reload from page 1) and pull-up (load the next page).
		scrollview.setMode(PullToRefreshBase.Mode.BOTH);
		scrollview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase refreshView) {
						page = 1;
						updateData(null);
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase refreshView) {
						// For example, after pages 1 and 2 are shown, a pull-up requests page 3
						// and handleMsg appends it without clearing.
						page++;
						updateData(null);
					}
				});
		listview = (ListView) findViewById(R.id.listview);

		adapter = new MyNotificationAdapter(this, list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item is flagged read locally right away; the 1020 reply only redraws the
				// list.
				signData(null, list.get(position).getId());
				list.get(position).setRead(true);
				Intent in = new Intent(MyNotificationActivity.this,
						NotificationHtmlShowActivity.class);
				// Passes the clicked item to the detail screen under the extra key "bean".
				in.putExtra("bean", adapter.getItem(position));
				startActivity(in);
			}
		});
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Confirming the dialog sends the delete with the activity's mProgressDialog
				// field, not this argument.
				showDeleteDialog(mProgressDialog, adapter.getItem(position)
						.getId());
				// Returning true consumes the long press so the item click does not also fire.
				return true;
			}
		});
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void setTitle() {

		rl_title_background = (LinearLayout) findViewById(R.id.rl_title_background);

		RelativeLayout rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		rl_left.setVisibility(View.VISIBLE);
		TextView txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setVisibility(View.VISIBLE);
		txt_title.setText(R.string.my_notification);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_right.setBackgroundResource(R.drawable.menu);
		iv_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Anchors the menu popup to the title bar.
				titlePopup.show(findViewById(R.id.rl_title_background));
			}
		});
	}

	@Override
	public void handleMsg(Message msg) {
		try {
			// A 101 message ends the refresh and nothing else; its obj is never read.
			if (msg.what == 101) {
				scrollview.onRefreshComplete();
				return;
			}
			String json = (String) msg.obj;
			switch (msg.what) {
			case 1018:
				// The refresh is ended before parsing, so the spinner stops even if parsing
				// throws.
				scrollview.onRefreshComplete();
				Type type = new TypeToken<MyNotificationBean>() {
				}.getType();
				bean = new Gson().fromJson(json, type);
				if (bean.getSuccess() == 1) {

					// Page 1 replaces the list, and later pages are appended to it.
					if (page == 1) {
						list.clear();
					}
					if (bean.getData().getList().size() > 0) {
						list.addAll(bean.getData().getList());
					}
					// When read_id passes JudgeValueUtil.isTrue, read flags are recomputed for the
					// whole list; for example "3,7" marks items with ids 3 and 7 read and all
					// others unread. Otherwise the flags and readList stay as they were.
					if (JudgeValueUtil.isTrue(bean.getData().getRead_id())) {
						readList = Arrays.asList(bean.getData().getRead_id()
								.split(","));
						for (int i = 0; i < list.size(); i++) {
							if (readList.contains(list.get(i).getId())) {
								list.get(i).setRead(true);
							} else {
								list.get(i).setRead(false);
							}
						}
					}
					adapter.notifyDataSetChanged();
					setNoData(list);
				} else if (bean.getSuccess() == 2) {
					Intent intent = new Intent(MyNotificationActivity.this,
							LoginActivity.class);
					startActivity(intent);
				}
				break;
			case 1020:
				// Only the success field of the reply is read.
				int readValue = new JSONObject(json).getInt("success");
				if (readValue == 1) {
					adapter.notifyDataSetChanged();
				} else if (readValue == 2) {
					Intent intent = new Intent(MyNotificationActivity.this,
							LoginActivity.class);
					startActivity(intent);
				}
				break;
			case 1021:
				int deleteValue = new JSONObject(json).getInt("success");
				if (deleteValue == 1) {
					// After a successful delete, paging resets, the local list is emptied and what
					// is left is loaded again.
					page = 1;
					list.clear();
					adapter.notifyDataSetChanged();
					updateData(null);
				} else if (deleteValue == 2) {
					Intent intent = new Intent(MyNotificationActivity.this,
							LoginActivity.class);
					startActivity(intent);
				}
				break;
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void onBack(View v) {
		super.onBack(v);
		finish();
	}

	private void initPopWindow() {
		titlePopup = new TitlePopup(this, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		titlePopup.setItemOnClickListener(onitemClick);

		titlePopup
				.addAction(new ActionItem(this, getResources().getString(
						R.string.all_set_read)));
		titlePopup.addAction(new ActionItem(this, getResources().getString(
				R.string.all_delete)));
	}

	/**
	 * Menu positions follow the addAction order in initPopWindow: 0 marks every loaded item read,
	 * 1 deletes every loaded item. With an empty list nothing happens.
	 */
	private TitlePopup.OnItemOnClickListener onitemClick = new TitlePopup.OnItemOnClickListener() {
		@Override
		public void onItemClick(ActionItem item, int position) {
			if (list.size() > 0) {
				// The "--" prefix lets each id be appended with a leading comma; replace then
				// strips "--," so ids 5 and 9 give "--,5,9" and then "5,9".
				String ids = "--";
				switch (position) {
				case 0:
					for (int i = 0; i < list.size(); i++) {
						// Only ids not yet in readList go into the request, and every loaded item
						// is flagged read locally.
						if (!readList.contains(list.get(i).getId())) {
							ids += ("," + list.get(i).getId());
						}
						list.get(i).setRead(true);
                     }
					// readList is not updated here; the next page load recomputes it from the
					// server.
					signData(mProgressDialog, ids.replace("--,", ""));
					break;
				case 1:
					for (int i = 0; i < list.size(); i++) {
						ids += ("," + list.get(i).getId());
					}
					// A successful delete makes handleMsg reload from page 1.
					deleteData(mProgressDialog, ids.replace("--,", ""));
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * Builds the confirmation dialog from a custom layout; it is kept in deleteDialog so both
	 * button listeners can dismiss it.
	 */
	private void showDeleteDialog(ProgressDialog mProgressDialog,
			final String id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = View.inflate(this, R.layout.dialog_delete, null);
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView message = (TextView) view.findViewById(R.id.message);
		title.setText("提示");
		title.setVisibility(View.GONE);
		message.setTextSize(20);
		message.setText("确定删除这条消息吗");
		message.setTextColor(getResources().getColor(R.color.orange));
		Button buttonLeft = (Button) view.findViewById(R.id.buttonLeft);
		Button buttonRight = (Button) view.findViewById(R.id.buttonRight);
		buttonLeft.setTextColor(getResources().getColor(R.color.black));
		buttonRight.setTextColor(getResources().getColor(R.color.black));
		// 取消
		buttonLeft.setText("取消");
		buttonLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteDialog.dismiss();
			}
		});
		// 确定
		buttonRight.setText("确定");
		buttonRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The delete request is sent before the dialog is dismissed; its reply reloads the
				// list.
				deleteData(MyNotificationActivity.this.mProgressDialog, id);
				deleteDialog.dismiss();
			}

		});
		deleteDialog = builder.create();
		// Zero spacing lets the custom layout fill the dialog.
		deleteDialog.setView(view, 0, 0, 0, 0);
		deleteDialog.show();
	}
}
