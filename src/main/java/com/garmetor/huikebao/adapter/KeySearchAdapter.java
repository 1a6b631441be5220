/*
 * Shows place search results in a list, each row giving a POI's name, address and distance from
 * the user's position. The caller sets that position with setLanLon. getView reuses rows through
 * TOPoiHolder in the row tag and asks ShowDistance for the distance text.
 */
package com.garmetor.huikebao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.PoiResultBean;
import com.garmetor.huikebao.utils.ShowDistance;

import java.util.List;

public class KeySearchAdapter extends ArrayAdapter<PoiResultBean> {
	private int resId;

	/**
	 * Both start at 0, which getView treats as no known position, so distances stay blank until
	 * setLanLon is called.
	 */
	private double myLat;
	private double myLon;

	public void setLanLon(double myLat, double myLon) {
		this.myLat = myLat;
		this.myLon = myLon;
	}

	public KeySearchAdapter(Context context, int resourceId,
			List<PoiResultBean> objects) {
		super(context, resourceId, objects);
		resId = resourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		TOPoiHolder holder;
		if (convertView == null) {
			view = LayoutInflater.from(getContext()).inflate(resId, parent,
					false);
			holder = new TOPoiHolder();
			holder.nameText = (TextView) view
					.findViewById(R.id.to_map_poi_name);
			holder.distanceText = (TextView) view
					.findViewById(R.id.to_map_poi_distance);
			holder.detailText = (TextView) view
					.findViewById(R.id.to_map_poi_detail);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (TOPoiHolder) view.getTag();
		}
		PoiResultBean poi = getItem(position);
		holder.nameText.setText(poi.getName());
		holder.detailText.setText(poi.getAddress());
		// Every coordinate must exceed 0.001, so unset zeros, and any negative coordinate south of
		// the equator or west of Greenwich, leave the distance empty.
		if (poi.getLatitude() > 0.001 && poi.getLongitude() > 0.001
				&& myLat > 0.001 && myLon > 0.001) {
			String distance = ShowDistance.getDistance(myLat, myLon,
					poi.getLatitude(), poi.getLongitude());
			holder.distanceText.setText(distance);
		} else {
			holder.distanceText.setText("");
		}
		return view;
	}

	class TOPoiHolder {
		private TextView nameText;
		private TextView detailText;
		private TextView distanceText;
	}
}
