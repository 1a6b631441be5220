/*
 * Fills a list of account records, one DetailInfoBean per row, reusing inflated rows through a
 * ViewHolder stored in the view tag. Each row picks an icon from the record's type code and shows
 * cash plus gift as a two-decimal amount. It also shows the store name, record time and balance.
 * When the store is empty, types "2", "6" and "7" get a fixed caption instead.
 */
package com.garmetor.huikebao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.DetailInfoBean;
import com.garmetor.huikebao.utils.JudgeValueUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class DetailAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<DetailInfoBean> list;
	private Context context;

	public DetailAdapter(Context context, ArrayList<DetailInfoBean> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public DetailInfoBean getItem(int position) {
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
			convertView = inflater.inflate(R.layout.detail_item, parent, false);
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_yu_e = (TextView) convertView.findViewById(R.id.tv_yu_e);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		DetailInfoBean db = list.get(position);
		// Type codes "1" to "7" each choose an icon; "5" and "6" share one drawable, as do "4" and
		// "7".
		if (JudgeValueUtil.isTrue(db.getType())
				&& db.getType().equals("1")) {
			holder.iv_pic.setBackgroundResource(R.drawable.chongzhi);
		} else if (JudgeValueUtil.isTrue(db.getType())
				&& db.getType().equals("2")) {
			holder.iv_pic.setBackgroundResource(R.drawable.duihuan1);
		} else if (JudgeValueUtil.isTrue(db.getType())
				&& db.getType().equals("3")) {
			holder.iv_pic.setBackgroundResource(R.drawable.chongzhi_chonghong);
		} else if (JudgeValueUtil.isTrue(db.getType())
				&& db.getType().equals("4")) {
			holder.iv_pic
					.setBackgroundResource(R.drawable.xiaofei_chexiao);
		} else if (JudgeValueUtil.isTrue(db.getType())
				&& db.getType().equals("5")) {
			holder.iv_pic
					.setBackgroundResource(R.drawable.xiaodei);
		} else if (JudgeValueUtil.isTrue(db.getType())
				&& db.getType().equals("6")) {
			holder.iv_pic
					.setBackgroundResource(R.drawable.xiaodei);
		}else if (JudgeValueUtil.isTrue(db.getType())
				&& db.getType().equals("7")) {
			holder.iv_pic
					.setBackgroundResource(R.drawable.xiaofei_chexiao);
		}
		// 保留2位小数
		if (Double.valueOf(db.getCash()) > 0) {
			// The pattern always prints at least one integer digit and exactly two decimals,
			// rounding half-even, so 0.5 becomes "0.50".
			DecimalFormat df   = new DecimalFormat("######0.00");
			String sf = df.format(Double.valueOf(db.getCash())+Double.valueOf(db.getGift()));
			holder.tv_content.setText("+" + sf);
		} else {
			DecimalFormat df   = new DecimalFormat("######0.00");
			String sf = df.format(Double.valueOf(db.getCash())+Double.valueOf(db.getGift()));
			holder.tv_content.setText(sf + "");
		}
		if (JudgeValueUtil.isTrue(db.getStore())) {
			holder.tv_name.setText(db.getStore());
		} else {
			// Putting the constant first means a null type simply matches none of these captions.
			if ("2".equals(db.getType())) {
				holder.tv_name.setText("兑换消费");
			}else if ("6".equals(db.getType())) {
				holder.tv_name.setText("商城消费");
			}else if ("7".equals(db.getType())) {
				holder.tv_name.setText("商城退款");
			}
		}
		if (JudgeValueUtil.isTrue(db.getRecordTime())) {
			holder.tv_time.setText(db.getRecordTime());
		} else {
			holder.tv_time.setText("");
		}
		// A missing balance shows a zero balance rather than an empty label.
		if (JudgeValueUtil.isTrue(db.getBalance())) {
			holder.tv_yu_e.setText("余额:" + db.getBalance());
		} else {
			holder.tv_yu_e.setText("余额：0");
		}

		return convertView;
	}

	class ViewHolder {
		TextView tv_name, tv_yu_e, tv_content, tv_time;
		ImageView iv_pic;
	}
}
