/*
 * Popup that shows a message pushed to members. initView puts the msg_reply of the first PopupBean
 * in the list into the pop_boss_msg view. The see button copies the whole list into an ArrayList,
 * passes it as the 'list' extra to PopBossMsgActivity and dismisses.
 */
package com.garmetor.huikebao.pop;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.activity.PopBossMsgActivity;
import com.garmetor.huikebao.model.PopupModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 给会员推送消息
 */
public class BossMsgPopWindow extends BasePopWindow {

	private TextView titleView;
	private TextView seeTextView;
	private TextView contentView;

	public BossMsgPopWindow(Context context, List dataList) {
		super(context, R.layout.pop_win_boss_msg, dataList);
	}

	public BossMsgPopWindow(Context context, int idLayout, List dataList) {
		super(context, idLayout, dataList);
	}

	@Override
	public void initView() {
		super.initView();
		titleView = (TextView) mContentView.findViewById(R.id.title_text);
		TextView bossMsg = (TextView) mContentView
				.findViewById(R.id.pop_boss_msg);
		// A null or empty list sets empty text; only the first element is shown, even when the
		// list holds more.
		if (getmDataList() != null && getmDataList().size() > 0) {
			PopupModel.PopupBean popupData = (PopupModel.PopupBean) getmDataList()
					.get(0);
			bossMsg.setText(popupData.getMsg_reply());

		} else {
			bossMsg.setText("");
		}
		TextView seeBtn = (TextView) mContentView.findViewById(R.id.see_btn);
		seeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An ArrayList fits the putExtra overload for Serializable values; a null data
				// list sends an empty list.
				ArrayList<PopupModel.PopupBean> list = new ArrayList<>();
				if (getmDataList() != null) list.addAll((List<? extends PopupModel.PopupBean>) getmDataList());
				Intent intent = new Intent(mContext, PopBossMsgActivity.class);
				intent.putExtra("list", list);
				mContext.startActivity(intent);
				dismiss();
			}
		});
	}
}
