/*
 * Lists the user's own reviews, each with store name, rating, author, time, text, an image grid
 * and a thread of replies, and lets the user delete a review or reply to it. The adapter does no
 * network work itself: delete and reply requests are posted as Messages to the Handler passed in,
 * with the row position in arg1 and either the record id or a Bundle of id and content in obj.
 * Each row's ViewHolder remembers the bean it last showed, so an opened reply box survives redraws
 * of the same record. The list is kept by reference, so the caller changes it and then calls
 * notifyDataSetChanged to refresh.
 */
package com.garmetor.huikebao.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.MessageRecordInfoBean;
import com.garmetor.huikebao.utils.JudgeValueUtil;
import com.garmetor.huikebao.utils.PicasooUtil;

import java.util.ArrayList;

public class MyCommentDetailAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<MessageRecordInfoBean> list;
	/**
	 * Target of the delete and reply requests; the adapter only posts messages to it and never
	 * waits for a result.
	 */
	private Handler handler;
	/**
	 * Holds the most recently built delete confirmation; the button listeners in showDialog
	 * dismiss whatever dialog this field holds when they run.
	 */
	private AlertDialog dialog;

	public MyCommentDetailAdapter(Context context, ArrayList<MessageRecordInfoBean> list, Handler handler) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public MessageRecordInfoBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		// Row ids are plain positions, so an id shifts when records before that row are removed.
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		// Child views are looked up only for a freshly inflated row; recycled rows reuse the
		// holder stored in their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.my_comment_detail_item, arg2, false);
			holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
			holder.iv_avator = (ImageView) convertView.findViewById(R.id.iv_avator);
			holder.tv_shop_name = (TextView) convertView.findViewById(R.id.tv_shop_name);
			holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.gridview = (GridView) convertView.findViewById(R.id.gridview);
			holder.listview = (ListView) convertView.findViewById(R.id.listview);
			holder.tv_receive = (TextView) convertView.findViewById(R.id.tv_receive);
			holder.ll_data = (LinearLayout) convertView.findViewById(R.id.ll_data);
			holder.rl_info = (LinearLayout) convertView.findViewById(R.id.rl_info);
			holder.btn_send = (Button) convertView.findViewById(R.id.btn_send);
			holder.et_content = (EditText) convertView.findViewById(R.id.et_content);
			holder.rb_comment = (RatingBar) convertView.findViewById(R.id.rb_comment);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MessageRecordInfoBean bean = list.get(position);
		// A row reused for another record closes its reply box and drops the draft.
		if (holder.bean != bean) {
			holder.bean = bean;
			holder.et_content.setText("");
			holder.rl_info.setVisibility(View.GONE);
			holder.tv_receive.setVisibility(View.VISIBLE);
		}
		if (JudgeValueUtil.isTrue(bean.getStore_name())) {
			holder.tv_shop_name.setText(bean.getStore_name());
		} else {
			holder.tv_shop_name.setText("");
		}
		// A missing score shows five stars; otherwise the string is parsed, so a score of "3.5"
		// gives a rating of 3.5.
		if (JudgeValueUtil.isTrue(bean.getTotal_score())) {
			float count = Float.valueOf(bean.getTotal_score());
			holder.rb_comment.setRating(count);
		} else {
			holder.rb_comment.setRating(5);
		}
		if (JudgeValueUtil.isTrue(bean.getNickname())) {
			holder.tv_user_name.setText(bean.getNickname());
		} else {
			holder.tv_user_name.setText("");
		}
		PicasooUtil.setpicBackground(context, bean.getUser_img(), R.drawable.default_avatar, holder.iv_avator);
		if (JudgeValueUtil.isTrue(bean.getCreatetime())) {
			holder.tv_time.setText(bean.getCreatetime());
		} else {
			holder.tv_time.setText("");
		}
		if (JudgeValueUtil.isTrue(bean.getContent())) {
			holder.tv_content.setText(bean.getContent());
		} else {
			holder.tv_content.setText("");
		}

		// Pic_url is a comma-separated list, so "a.jpg,b.jpg" becomes two grid cells; a new
		// picture adapter is built on every bind.
		if (JudgeValueUtil.isTrue(bean.getPic_url())) {
			holder.gridview.setVisibility(View.VISIBLE);
			String pic[] = bean.getPic_url().split(",");
			MessageRecordPicAdapter adapter = new MessageRecordPicAdapter(context, pic);
			holder.gridview.setAdapter(adapter);
		} else {
			holder.gridview.setVisibility(View.GONE);
		}
		// The reply thread block and the reply toggle are shown only when the record already has
		// at least one reply.
		if (bean.getReply().size() > 0) {
			holder.ll_data.setVisibility(View.VISIBLE);
			holder.listview.setVisibility(View.VISIBLE);
			MessageRecordTextAdapter adapter = new MessageRecordTextAdapter(context, bean.getReply());
			holder.listview.setAdapter(adapter);
			// Copied to a final local so the click listener, created on each bind, acts on this
			// row's holder.
			final ViewHolder mViewHolder = holder;
			holder.tv_receive.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					mViewHolder.et_content.setText("");
					mViewHolder.rl_info.setVisibility(View.VISIBLE);
					mViewHolder.tv_receive.setVisibility(View.GONE);
					// The redraw keeps the opened box because holder.bean still matches the
					// record, so getView skips its reset branch.
					notifyDataSetChanged();
				}
			});
		} else {
			holder.ll_data.setVisibility(View.GONE);
			holder.listview.setVisibility(View.GONE);
		}
		// The listener captures this bind's bean and position, so a recycled row deletes the
		// record it currently shows.
		holder.iv_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(bean.getId(), position);
			}
		});
		final ViewHolder mViewHolder1 = holder;
		holder.btn_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Whitespace-only input trims to empty and only raises a toast asking for reply
				// text; no message is sent.
				String content = mViewHolder1.et_content.getEditableText().toString().trim();
				if (content.equals("")) {
					Toast.makeText(context, "请输入回复内容", Toast.LENGTH_SHORT).show();
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("id", bean.getId());
					bundle.putString("content", content);
					Message msg = new Message();
					// reply request, handled by the owner of the handler
					msg.what = 1016;
					msg.obj = bundle;
					msg.arg1 = position;
					handler.sendMessage(msg);
					// The box closes right after posting, before the handler's owner reports any
					// result; the typed draft stays in the field and is cleared only when the box
					// is reopened or the row shows another record.
					mViewHolder1.tv_receive.setVisibility(View.VISIBLE);
					mViewHolder1.rl_info.setVisibility(View.GONE);
					notifyDataSetChanged();
				}
			}
		});
		return convertView;
	}

	/**
	 * Builds a centred confirmation dialog from the dialog_delete layout; only the confirm button
	 * posts the delete message, and both buttons close the dialog.
	 */
	private void showDialog(final String id, final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = View.inflate(context, R.layout.dialog_delete, null);
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView message = (TextView) view.findViewById(R.id.message);
		title.setText("提示");
		message.setText("确定删除这条评价吗");
		Button left = (Button) view.findViewById(R.id.buttonLeft);
		Button right = (Button) view.findViewById(R.id.buttonRight);
		left.setText("取消");
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		right.setText("确认");
		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Message msg = new Message();
				// delete request, handled by the owner of the handler
				msg.what = 1017;
				msg.obj = id;
				msg.arg1 = position;
				handler.sendMessage(msg);
				dialog.dismiss();
			}
		});
		dialog = builder.create();
		// Zero spacing on every side lets the custom layout fill the dialog frame.
		dialog.setView(view, 0, 0, 0, 0);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		// MATCH_PARENT width, applied through the window attributes after create(), makes the
		// dialog span the screen instead of the default dialog width.
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	class ViewHolder {
		/**
		 * Compared by identity in getView to decide whether the reply box must be reset for a
		 * different record.
		 */
		MessageRecordInfoBean bean;
		ImageView iv_delete;
		ImageView iv_avator;
		TextView tv_shop_name;
		TextView tv_user_name;
		TextView tv_time;
		TextView tv_content;
		GridView gridview;
		TextView tv_receive;
		ListView listview;
		LinearLayout ll_data;
		LinearLayout rl_info;
		Button btn_send;
		EditText et_content;
		RatingBar rb_comment;
	}

}
