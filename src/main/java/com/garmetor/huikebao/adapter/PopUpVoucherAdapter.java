/*
 * Fills a ListView with voucher rows, each showing a PromotionTiketInfoBean title over a
 * background picked by the voucher's type.
 */
package com.garmetor.huikebao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.PromotionTiketInfoBean;

import java.util.List;

public class PopUpVoucherAdapter extends ArrayAdapter {

    public PopUpVoucherAdapter(Context context, int resource, List objects) {
        super(context, resource, objects);
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused, but no holder is kept, so the child views are looked up with
		// findViewById on every call.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.pop_voucher_item, null);
		}
		// The raw ArrayAdapter holds untyped objects, so every item must be a
		// PromotionTiketInfoBean, or this cast throws ClassCastException.
		PromotionTiketInfoBean info = (PromotionTiketInfoBean) this
				.getItem(position);
		TextView content = (TextView) convertView
				.findViewById(R.id.pop_item_content);
		ImageView bg = (ImageView) convertView.findViewById(R.id.pop_item_bg);
		String type = info.getType();
		// A type other than "1", "2" or "3" sets no image, so a recycled row keeps the background
		// of the item it showed before.
		if ("1".equals(type))// 实物券
			bg.setImageResource(R.drawable.shiwujuan);
		else if ("2".equals(type))// 折扣券
			bg.setImageResource(R.drawable.zhekoujuan);
		else if ("3".equals(type))// 现金券
			bg.setImageResource(R.drawable.daijinjuan);
		content.setText(info.getTitle());
		return convertView;
	}

}
