/*
 * Shows the picture urls of one message record as grid cells, and opens ImageBrowserActivity on
 * the tapped picture. The constructor keeps the raw array for the cells and also builds urls, a
 * copy without null or empty entries, which is what the browser receives. Because the two lists
 * can differ, a tap's position is converted to an index into urls.
 */
package com.garmetor.huikebao.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.activity.ImageBrowserActivity;
import com.garmetor.huikebao.utils.PicasooUtil;

import java.util.ArrayList;

public class MessageRecordPicAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private Context context;
	private ArrayList<String> urls;
	private String[] list;
	public MessageRecordPicAdapter(Context context,
			String[] list) {
		urls = new ArrayList<String>();
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		// Filtering {"a","","b"} gives urls [a, b].
		for(int i=0;i<list.length;i++){
			if(list[i]!=null && !list[i].equals("")){
				urls.add(list[i]);
			}
		}
	}
	
	@Override
	public int getCount() {
		// Counts the raw array, empty entries included, so cell positions line up with list rather
		// than with urls.
		return list.length;
	}

	@Override
	public Object getItem(int position) {			
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.message_record_pic_item, parent, false);
			holder.iv_pic = (ImageView)convertView.findViewById(R.id.iv_pic);	
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PicasooUtil.setpicBackgroundForMessageRecord(context, list[position], R.drawable.default_bg, holder.iv_pic);
		holder.iv_pic.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ImageBrowserActivity.class);
				intent.putStringArrayListExtra("urls", urls);
				// The browser gets the filtered urls, so only the pictures before this cell count.
				int index = 0;
				// Given {"a","","b"}, tapping position 2 counts one non-empty entry before it, so
				// index 1 opens "b" in urls.
				for (int i = 0; i < position; i++) {
					if (list[i] != null && !list[i].equals("")) {
						index++;
					}
				}
				intent.putExtra("position", index);
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}
	class ViewHolder {
		ImageView iv_pic;
	}

}
