/*
 * Shows a paged list of messages of one type, taken from the intent extra "type". It loads pages
 * with request 1034 through getData, and handleMsg receives the reply under the same code.
 * Pull-down reloads page 1. Pull-up asks for the next page until an empty later page sets
 * isLastPage. Tapping an item opens a ticket screen chosen by its state and type. A long press, or
 * the top-right button, opens a confirm dialog that sends request 1036 with one id or a
 * comma-joined list of ids. The fields page, isLastPage, isAllDelete and deletePosition are
 * written before a request and read when its reply reaches handleMsg.
 */
package com.garmetor.huikebao.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.garmetor.huikebao.R;
import com.garmetor.huikebao.adapter.MsgDetaildapter;
import com.garmetor.huikebao.model.MsgDetailBean;
import com.garmetor.huikebao.model.MsgDetailInfoBean;
import com.garmetor.huikebao.utils.JudgeValueUtil;
import com.garmetor.huikebao.utils.SPUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgDetailActivity extends BaseActivity {
	/**
	 * Left empty; all listeners are attached in findId and setTitle, which onCreate calls first.
	 */
	@Override
	protected void setListener() {

	}

	private PullToRefreshScrollView scrollview;
	private ListView listview;
	private MsgDetaildapter adapter;

	private String id;// 用户id
	private String token;// 用户token
	/**
	 * Page number, starting at 1; its value when a 1034 reply arrives decides whether handleMsg
	 * replaces the list (page 1) or appends to it.
	 */
	private int page = 1;
	private String type;// 消息类型
	private ArrayList<MsgDetailInfoBean> list = new ArrayList<MsgDetailInfoBean>();
	private AlertDialog dialog;

	private TextView tv_no_data;

	/**
	 * Set by the "delete all" button and cleared by the long-press handler; the 1036 reply checks
	 * it before deletePosition.
	 */
	private boolean isAllDelete = false;// 是否全部删除
	/**
	 * Index of the long-pressed row; -1 means no single row is chosen, so a successful reply
	 * removes nothing unless isAllDelete is set.
	 */
	private int deletePosition = -1; // 删除的条目
	/**
	 * Set when a later page comes back empty; while true, pull-up only ends the spinner instead of
	 * requesting.
	 */
	private boolean isLastPage = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_detail);
		// Read before findId and onResume, because updateData sends it as the "type" parameter.
		type = getIntent().getStringExtra("type");
		setTitle();
		findId();
		setListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
		token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");
		// Each return to this screen reloads from page 1 and turns pull-up back on, so the list
		// reflects any changes made elsewhere.
		page = 1;
		updateData();
		resetScrollView();
	}

	@Override
	protected void findId() {
		tv_no_data = (TextView) findViewById(R.id.tv_no_data);
		scrollview = (PullToRefreshScrollView) findViewById(R.id.scrollview);
		scrollview.setMode(PullToRefreshBase.Mode.BOTH);
		scrollview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						resetScrollView();
						page = 1;
						updateData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Past the last page, the pull-up finishes the spinner, shows the
						// last-page label and limits the view to pull-down.
						if (isLastPage) {
							scrollview.onRefreshComplete();
							findViewById(R.id.tv_lastPage).setVisibility(View.VISIBLE);
							scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							return;
						}
						page += 1;
						updateData();
					}
				});
		listview = (ListView) findViewById(R.id.listview);
		adapter = new MsgDetaildapter(this, list);
		listview.setAdapter(adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				// When JudgeValueUtil.isTrue passes for state, type "1" or "2" opens
				// GuoqiPromotionTicketActivity and type "0" or "3" opens PromotionTicketActivity;
				// any other type does nothing. Otherwise only a coupon_id that passes isTrue opens
				// PromotionTicketActivity.
				if (JudgeValueUtil.isTrue(list.get(position).getState())){
					if (list.get(position).getType().equals("1") || list.get(position).getType().equals("2")){//过期的消息
						Intent intent=new Intent(MsgDetailActivity.this,GuoqiPromotionTicketActivity.class);
						startActivity(intent);
					}else if(list.get(position).getType().equals("0")||list.get(position).getType().equals("3")){
						Intent intent=new Intent(MsgDetailActivity.this,PromotionTicketActivity.class);
						startActivity(intent);
					}
				} else {
					if (JudgeValueUtil.isTrue(list.get(position).getCoupon_id())){
						Intent intent=new Intent(MsgDetailActivity.this,PromotionTicketActivity.class);
						startActivity(intent);
					}
				}
			}
		});
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
										   int position, long id) {
				// The flags are set while the dialog is open, before any confirm, so the 1036
				// reply sees which row was chosen.
				showDeleteDialog(list.get(position).getId(), "确定要删除这条消息吗");
				isAllDelete = false;
				deletePosition = position;
				return true;
			}

		});

	}

	/**
	 * Undoes the last-page state set in handleMsg or in the pull-up handler.
	 */
	private void resetScrollView() {
		isLastPage = false;
		findViewById(R.id.tv_lastPage).setVisibility(View.GONE);
		scrollview.setMode(PullToRefreshBase.Mode.BOTH);
	}

	public void updateData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "1034"); // 用户操作类型
		map.put("user_id", id); // 用户id
		map.put("company_id", "1");
		map.put("token", token);
		map.put("type", type);
		map.put("pageNo", String.valueOf(page));
		// The code 1034 is the msg.what under which handleMsg receives this reply.
		getData(1034, map, null);
	}

	@Override
	protected void setTitle() {
		String title = getIntent().getStringExtra("title");
		RelativeLayout rl_left = (RelativeLayout) this
				.findViewById(R.id.rl_left);
		rl_left.setVisibility(View.VISIBLE);

		TextView tv_title = (TextView) this.findViewById(R.id.txt_title);
		tv_title.setVisibility(View.VISIBLE);
		tv_title.setText(title);

		// 全部删除
		TextView middleBtn1 = (TextView) this.findViewById(R.id.txt_right);
		middleBtn1.setVisibility(View.VISIBLE);
		middleBtn1.setText("全部删除");
		middleBtn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (list.size() > 0) {
					// Joins all ids after a "--" marker, then strips "--,"; for example, ids 5 and
					// 7 give "--,5,7", which becomes "5,7".
					String msgId = "--";

					for (int i = 0; i < list.size(); i++) {
						msgId = msgId + "," + list.get(i).getId();
					}

					showDeleteDialog(msgId.replace("--,", ""), "确定要删除全部消息吗");

					isAllDelete = true;

				}

			}
		});

	}

	/**
	 * 处理响应数据
	 */
	@Override
	public void handleMsg(Message msg) {
		try {
			// Code 101 only stops the spinner; page keeps any value a pull-up just added.
			if (msg.what == 101) {
				scrollview.onRefreshComplete();
				return;
			}

			String result = (String) msg.obj;
			switch (msg.what) {
				case 1034:
					scrollview.onRefreshComplete();
					Type type = new TypeToken<MsgDetailBean>() {
					}.getType();
					MsgDetailBean bean = (MsgDetailBean) new Gson().fromJson(
							result, type);
					if (bean.getSuccess() == 1) {
						// An empty reply for a page after the first marks the end. For example,
						// page 3 returning no rows sets isLastPage, limits pulling to pull-down
						// and places the last-page label below the list.
						if (bean.getData().size() < 1 && page != 1 && !isLastPage ) {
							isLastPage = true;
							scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							findViewById(R.id.tv_lastPage).setVisibility(
									View.VISIBLE);
							RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) findViewById(
									R.id.tv_lastPage)
									.getLayoutParams();
							layoutParams.addRule(RelativeLayout.BELOW,
									R.id.listview);
							findViewById(R.id.tv_lastPage).setLayoutParams(
									layoutParams);
						}

						// Page 1 replaces the contents; later pages append.
						if (page == 1) {
							list.clear();
						}
						if (bean.getData().size() > 0) {// 添加内容数据
							list.addAll(bean.getData());
						}

						if (list.size() > 0) {
							tv_no_data.setVisibility(View.GONE);
							listview.setVisibility(View.VISIBLE);
						} else {
							tv_no_data.setVisibility(View.VISIBLE);
							listview.setVisibility(View.GONE);
						}

						adapter.notifyDataSetChanged();

					} else if (bean.getSuccess() == 2) {
						// A success value of 2 opens LoginActivity instead of updating the list.
						startActivity(new Intent(this, LoginActivity.class));
					}
					break;
				case 1036:
					try {
						JSONObject object = new JSONObject(result);
						String msg1 = object.getString("msg");
						int success = object.getInt("success");
						showToast(msg1);
						if (success == 1) {
							// On success the list is cleared or one row is removed, and both flags
							// are reset so a later reply cannot reuse them.
							if (isAllDelete) {
								list.clear();
							} else {
								if (deletePosition != -1) {
									list.remove(deletePosition);
								}
							}

							isAllDelete = false;
							deletePosition = -1;

							adapter.notifyDataSetChanged();

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;

				default:
					break;
			}

		} catch (Exception e) {
			// Any exception from parsing or from missing data is printed and the reply is dropped.
			e.printStackTrace();
		}
	}

	@Override
	public void onBack(View v) {
		super.onBack(v);
		finish();
	}

	/**
	 * 删除消息
	 */
	private void deleteMessage(String s) {
		// Reads id and token again instead of using the fields filled in onResume.
		String id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
		String token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");
		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "1036"); // 用户操作类型
		map.put("user_id", id); // 用户id
		map.put("company_id", "1");
		map.put("token", token);
		map.put("id", s);
		// Unlike the list request, this call passes mProgressDialog to getData.
		getData(1036, map, mProgressDialog);
	}

	/**
	 * 消息删除提示
	 */
	private void showDeleteDialog(final String myStr, String content) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		View v = inflater.inflate(R.layout.dialog_delete, null);
		TextView msg = (TextView) v.findViewById(R.id.message);
		TextView title = (TextView) v.findViewById(R.id.title);
		title.setVisibility(View.GONE);

		msg.setTextSize(20);
		msg.setText(content);
		msg.setTextColor(getResources().getColor(R.color.orange));
		Button buttonLeft = (Button) v.findViewById(R.id.buttonLeft);
		Button buttonRight = (Button) v.findViewById(R.id.buttonRight);
		buttonLeft.setTextColor(getResources().getColor(R.color.black));
		buttonRight.setTextColor(getResources().getColor(R.color.black));
		buttonLeft.setText("取消");
		buttonLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The dialog field holds the most recently shown dialog; both buttons dismiss it
				// through that field.
				dialog.dismiss();
			}
		});
		buttonRight.setText("确定");
		buttonRight.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only the confirm button sends the delete request; cancel leaves isAllDelete and
				// deletePosition as they were set.
				deleteMessage(myStr);
				dialog.dismiss();
			}
		});
		dialog = dialogBuilder.create();
		dialog.setView(v, 0, 0, 0, 0);
		dialog.show();
	}

}
