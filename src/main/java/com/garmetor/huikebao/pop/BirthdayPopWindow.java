/*
 * Popup that lists vouchers. initView titles it with the list size followed by a fixed message,
 * fills a ListView through PopUpVoucherAdapter, and on a row tap opens PromotionTicketActivity
 * with that voucher's type as the 'type' extra, then dismisses.
 */
package com.garmetor.huikebao.pop;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.activity.PromotionTicketActivity;
import com.garmetor.huikebao.adapter.PopUpVoucherAdapter;
import com.garmetor.huikebao.model.PromotionTiketInfoBean;

import java.util.List;

public class BirthdayPopWindow extends BasePopWindow {

	/**
	 * These fields have no initializers, so the values set by initView during the superclass
	 * constructor are not reset afterward.
	 */
	private TextView titleView;
	private ListView listView;

	public BirthdayPopWindow(Context context, int idLayout,
			List dataList) {
		super(context, idLayout, dataList);
	}

	@Override
	public void initView() {
		super.initView();
		titleView = (TextView) mContentView.findViewById(R.id.title_text);
		// With a null list the count is left out and the title is only the message; a list of 3
		// gives '3' followed by the message.
		String title = "";
		if (getmDataList() != null) {
			title = getmDataList().size() + "";
		}
		title = title + "张优惠券已放入您的账户中";
		titleView.setText(title);
		listView = (ListView) mContentView.findViewById(R.id.listview);
		PopUpVoucherAdapter adapter = new PopUpVoucherAdapter(mContext,
				R.layout.pop_voucher_item, getmDataList());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The adapter and this lookup use the same list, so the row position indexes it
				// directly; each element is cast to PromotionTiketInfoBean.
				PromotionTiketInfoBean bean = (PromotionTiketInfoBean)getmDataList().get(position);
				Intent intent = new Intent(mContext,
						PromotionTicketActivity.class);
				intent.putExtra("type", bean.getType());
				mContext.startActivity(intent);
				dismiss();
			}
		});
	}
}
