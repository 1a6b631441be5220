/*
 * Renders location search results for a map screen as rows of name and address, marking the first
 * entry with an icon and a bold name. The row layout id is supplied by the caller and kept in
 * resource, but the child view ids are fixed, so any layout passed in must contain them.
 */
package com.garmetor.huikebao.adapter;

import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.PoiResultBean;

import java.util.List;

/**
 * POI list items; the first entry is shown as the current location.
 */
public class MyToMapItemAdapter extends ArrayAdapter<PoiResultBean> {

	private int resource;

	public MyToMapItemAdapter(Context context, int textViewResourceId,
			List<PoiResultBean> objects) {
		super(context, textViewResourceId, objects);
		resource = textViewResourceId;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		POIViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(resource,
					parent, false);
			holder = new POIViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.map_poi_icon);
			holder.nameText = (TextView) convertView.findViewById(R.id.map_poi_name);
			holder.adrsText = (TextView) convertView.findViewById(R.id.map_poi_adrs);
			convertView.setTag(holder);
		}else {
			holder = (POIViewHolder) convertView.getTag();
		}
		PoiResultBean bean = getItem(position);
		// The paint belongs to the recycled TextView, so bold is set in both branches on every
		// bind; otherwise a reused first row would leave a later row bold.
		TextPaint tp = holder.nameText.getPaint(); 

		if(position == 0) {
			holder.icon.setVisibility(View.VISIBLE);
			holder.nameText.setText("[当前位置]" + bean.name);
			tp.setFakeBoldText(true);
		}else {
			// INVISIBLE keeps the icon's space, so names in later rows line up with the first
			// row's name.
			holder.icon.setVisibility(View.INVISIBLE);
			holder.nameText.setText(bean.name);
			tp.setFakeBoldText(false);
		}
		holder.adrsText.setText(bean.address);
		return convertView;
	}

	public class POIViewHolder {
		ImageView icon;
		TextView nameText;
		TextView adrsText;
	}
}
