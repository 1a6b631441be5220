/*
 * Binds message records into list rows that show the store name, nickname, avatar, time, text, a
 * picture grid, a reply list, an optional voice clip and an inline reply box. Deleting and
 * replying are not done here: both are posted as Messages to the caller's Handler, with the row
 * position in arg1. Voice rows share the AudioPlayUtils singleton, and mLastPlayViewHolder
 * remembers the last row tapped so that starting another clip resets the earlier row's animation.
 * The public isPopReply flag switches every row between showing the delete icon and showing the
 * reply time and gift text.
 */
package com.garmetor.huikebao.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import android.widget.TextView;
import android.widget.Toast;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.MessageRecordInfoBean;
import com.garmetor.huikebao.utils.AudioPlayUtils;
import com.garmetor.huikebao.utils.JudgeValueUtil;
import com.garmetor.huikebao.utils.PicasooUtil;
import com.garmetor.huikebao.utils.TimeUtils;

import java.util.ArrayList;

/**
 * 留言记录适配器
 */
public class MessageRecordAdapter extends BaseAdapter {

	/**
	 * Read on each getView call. When true, rows hide the delete icon and show re_time and the
	 * "赠送:" voucher names instead. A change shows only after rows are bound again, for example
	 * after notifyDataSetChanged.
	 */
	public boolean isPopReply = false;
	private LayoutInflater inflater;
	private Context context;
	private ArrayList<MessageRecordInfoBean> list;
	/**
	 * Holds the most recently built delete dialog. Both dialog buttons dismiss through this field,
	 * so they act on whichever dialog was created last.
	 */
	private AlertDialog dialog;
	/**
	 * Receives the delete and reply requests. The adapter never removes or edits records in the
	 * list itself.
	 */
	private Handler handler;

	/**
	 * Keeps the caller's list reference, so records the caller adds or removes appear after
	 * notifyDataSetChanged.
	 */
	public MessageRecordAdapter(Context context,
			ArrayList<MessageRecordInfoBean> list, Handler handler) {
		this.inflater = LayoutInflater.from(context);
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
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.message_record_item, parent, false);
			holder.iv_delete = (ImageView) convertView
					.findViewById(R.id.iv_delete);
			holder.iv_avator = (ImageView) convertView
					.findViewById(R.id.iv_avator);
			holder.tv_shop_name = (TextView) convertView
					.findViewById(R.id.tv_shop_name);
			holder.tv_user_name = (TextView) convertView
					.findViewById(R.id.tv_user_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.gridview = (GridView) convertView
					.findViewById(R.id.gridview);
			holder.listview = (ListView) convertView
					.findViewById(R.id.listview);
			holder.tv_receive = (TextView) convertView
					.findViewById(R.id.tv_receive);
			holder.ll_data = (LinearLayout) convertView
					.findViewById(R.id.ll_data);
			holder.rl_info = (LinearLayout) convertView
					.findViewById(R.id.rl_info);
			holder.btn_send = (Button) convertView
					.findViewById(R.id.btn_send);
			holder.et_content = (EditText) convertView
					.findViewById(R.id.et_content);
			holder.voice_container = (LinearLayout) convertView.findViewById(R.id.item_voice_container);
			holder.voice_play = (LinearLayout) convertView.findViewById(R.id.item_voice_play);
			holder.voice_animate_img = (ImageView) convertView.findViewById(R.id.item_voice_img);
			holder.voice_timetext = (TextView) convertView.findViewById(R.id.item_voice_time);
			// 语音播放动画
			holder.animationDrawable = (AnimationDrawable) holder.voice_animate_img.getDrawable();
			holder.reply_gift = (TextView) convertView.findViewById(R.id.reply_gift);
			holder.reply_time = (TextView) convertView.findViewById(R.id.tv_re_time);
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
		// Each text field is set to "" when JudgeValueUtil.isTrue rejects the value, so a recycled
		// row does not keep the last record's text.
		if(JudgeValueUtil.isTrue(bean.getStore_name())){
			holder.tv_shop_name.setText(bean.getStore_name());
		}else{
			holder.tv_shop_name.setText("");
		}
		if(JudgeValueUtil.isTrue(bean.getNickname())){
			holder.tv_user_name.setText(bean.getNickname());
		}else{
			holder.tv_user_name.setText("");
		}
		PicasooUtil.setPicBackgroundForCircular(context, bean.getUser_img(), R.drawable.default_avatar, holder.iv_avator);
		if(JudgeValueUtil.isTrue(bean.getCreatetime())){
			holder.tv_time.setText(bean.getCreatetime());
		}else{
			holder.tv_time.setText("");
		}
		if(JudgeValueUtil.isTrue(bean.getContent())){
			holder.tv_content.setText(bean.getContent());
		}else{
			holder.tv_content.setText("");
		}
		if (JudgeValueUtil.isTrue(bean.getPic_url())) {
			holder.gridview.setVisibility(View.VISIBLE);
			// pic_url is a comma-separated list: "a.jpg,b.jpg" gives two grid cells. A new picture
			// adapter is built on every bind.
			String[] tabs = bean.getPic_url().split(",");
			MessageRecordPicAdapter adapter = new MessageRecordPicAdapter(
					context, tabs);
			holder.gridview.setAdapter(adapter);
		}else{
			holder.gridview.setVisibility(View.GONE);
		}
		// getReply() must return a list. The reply list is shown only when it holds entries.
		// Tapping tv_receive opens the reply box with an empty draft and hides tv_receive, then
		// calls notifyDataSetChanged so the list re-measures the taller row.
		if(bean.getReply().size()>0){
			holder.ll_data.setVisibility(View.VISIBLE);
			holder.listview.setVisibility(View.VISIBLE);
			MessageRecordTextAdapter adapter = new MessageRecordTextAdapter(context, bean.getReply());
			holder.listview.setAdapter(adapter);
			final ViewHolder itemHolder = holder;
			holder.tv_receive.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					itemHolder.et_content.setText("");
					itemHolder.rl_info.setVisibility(View.VISIBLE);
					itemHolder.tv_receive.setVisibility(View.GONE);
					notifyDataSetChanged();
				}
			});
		}else{
			holder.ll_data.setVisibility(View.GONE);
			holder.listview.setVisibility(View.GONE);
		}
		// Captured by the listeners below. Each holder belongs to one row view, so the listeners
		// always change that row's views.
		final ViewHolder itemHolder = holder;
		if (TextUtils.isEmpty(bean.getAudio())) {
			holder.voice_container.setVisibility(View.GONE);
		} else {
			holder.voice_container.setVisibility(View.VISIBLE);
			// audioTime holds whole seconds as a string, and an empty value counts as "0". "15"
			// becomes 15000 ms before TimeUtils.long2String formats it. A non-numeric value makes
			// Integer.parseInt throw NumberFormatException.
			String seconds = bean.getAudioTime();
			if (TextUtils.isEmpty(seconds))
				seconds = "0";
			String formatTime = TimeUtils.long2String(Integer.parseInt(seconds) * 1000);
			holder.voice_timetext.setText(formatTime);
			// 初始化播放动画
			holder.animationDrawable.selectDrawable(2);
			holder.voice_play.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each tap toggles this row. If the last row tapped was a different one, only
					// its animation is reset here. If this row is animating, its audio is stopped;
					// otherwise playAudio starts the clip and its onStop and onComplete callbacks
					// reset the animation.
					if (mLastPlayViewHolder != null&& itemHolder != mLastPlayViewHolder) {
						// 停止上一个语音条播放
						mLastPlayViewHolder.animationDrawable.stop();
						mLastPlayViewHolder.animationDrawable.selectDrawable(2);
					}
					if (itemHolder.animationDrawable.isRunning()) {
						AudioPlayUtils.getInstance()
								.stopAudio();
						itemHolder.animationDrawable.stop();
						itemHolder.animationDrawable.selectDrawable(2);
					} else {
						AudioPlayUtils.getInstance()
								.playAudio(bean.getAudio(),
										new AudioPlayUtils.OnPlayingListener() {
											@Override
											public void onStart() {

											}

											@Override
											public void onStop() {
												itemHolder.animationDrawable
														.stop();
												itemHolder.animationDrawable
														.selectDrawable(2);
											}

											@Override
											public void onComplete() {
												itemHolder.animationDrawable.stop();
												itemHolder.animationDrawable
														.selectDrawable(2);
											}
										});

						itemHolder.animationDrawable.selectDrawable(2);
						itemHolder.animationDrawable.start();
					}
					// Updated on every tap, including taps that stop playback, so the next tap on
					// another row resets this one.
					mLastPlayViewHolder = itemHolder;
				}
			});
		}
		holder.iv_delete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Delete needs confirmation first. The record id and the position are captured
				// when the row is bound.
				showDialog(bean.getId(),position);				
			}
		});
		holder.btn_send.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The text is trimmed, so a reply made only of spaces gets the toast and is not
				// sent. On send, the Bundle carries "id" and "content" and arg1 the position, and
				// the box closes. The draft is cleared only when the box is reopened or the row is
				// bound to another record.
				String name = itemHolder.et_content.getEditableText().toString().trim();
				if(name.equals("")){
					Toast.makeText(context, "请输入回复内容", Toast.LENGTH_SHORT).show();
				}else{
					Bundle bundle = new Bundle();
					bundle.putString("id", bean.getId());
					bundle.putString("content", name);
					Message msg = new Message();
					// 发送回复
					msg.what = 1016;
					msg.obj = bundle;
					msg.arg1 = position;
					handler.sendMessage(msg);
					itemHolder.tv_receive.setVisibility(View.VISIBLE);
					itemHolder.rl_info.setVisibility(View.GONE);
					notifyDataSetChanged();
				}
				
			}
		});
		if(isPopReply){
			holder.iv_delete.setVisibility(View.GONE);
			holder.reply_time.setVisibility(View.VISIBLE);
			holder.reply_time.setText(bean.getRe_time());
			holder.reply_gift.setVisibility(View.VISIBLE);
			holder.reply_gift.setText("赠送:"+bean.getVoucherNames());
		}else{
			holder.iv_delete.setVisibility(View.VISIBLE);
			holder.reply_time.setVisibility(View.GONE);
			holder.reply_gift.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * Shared by all rows. It stays null until the first voice tap.
	 */
	private MessageRecordAdapter.ViewHolder mLastPlayViewHolder;
	/**
	 * bean records which record the row last showed, so getView can tell when a recycled row has
	 * moved to a different record.
	 */
	class ViewHolder {
		MessageRecordInfoBean bean;
		ImageView iv_delete,iv_avator;
		TextView tv_shop_name,tv_content,tv_user_name,tv_time,tv_receive,reply_time,reply_gift;
		GridView gridview;
		ListView listview;
		LinearLayout ll_data,rl_info,voice_container,voice_play;
		ImageView voice_animate_img;
		Button btn_send;
		AnimationDrawable animationDrawable;
		EditText et_content;
		TextView voice_timetext;
	}
	
	/**
	 * Builds a centred, full-width dialog from dialog_delete. Confirm posts a Message with the id
	 * in obj and the position in arg1 to the handler. Both buttons close the dialog.
	 */
	private void showDialog(final String id,final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View layout = View.inflate(context, R.layout.dialog_delete, null);
		TextView tv_title = (TextView) layout.findViewById(R.id.title);
		TextView tv_msg = (TextView) layout.findViewById(R.id.message);
		tv_title.setText("提示");
		tv_msg.setText("确定删除这条记录吗");

		Button btn_left = (Button) layout.findViewById(R.id.buttonLeft);
		Button btn_right = (Button) layout.findViewById(R.id.buttonRight);
		btn_left.setText("取消");
		btn_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btn_right.setText("确认");
		btn_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				// 删除记录
				msg.what = 1017;
				msg.obj = id;
				msg.arg1 = position;
				handler.sendMessage(msg);
				dialog.dismiss();
			}
		});

		dialog = builder.create();
		// Zero spacing lets the custom layout fill the dialog without the default inset.
		dialog.setView(layout, 0, 0, 0, 0);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		dialog.show();
	}

}
