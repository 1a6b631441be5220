/*
 * One RecyclerView adapter drives a three-step province, city and area picker. level picks which
 * list is shown: 0 the provinces of cityData, 1 the cities of mProvince, 2 the areas of mCity. A
 * tap on level 0 or 1 stores the tapped entry, moves one level down and refreshes the whole list.
 * Every tap reports the tapped name and the level it was tapped on to the listener.
 */
package com.garmetor.huikebao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.LYArea;
import com.garmetor.huikebao.model.LYCity;
import com.garmetor.huikebao.model.LYCityData;
import com.garmetor.huikebao.model.LYProvince;

public class ChooseProvinceAdapter extends RecyclerView.Adapter<ChooseProvinceAdapter.MyViewHolder>{

	private Context context;
	OnSelectAreaListener itemClickListener;

    private LYCityData cityData;
    private LYProvince mProvince;
    private LYCity mCity;
    /**
     * Starts at 0; levels 1 and 2 need mProvince and mCity to have been set by earlier taps.
     */
    private int level;
	
	 public ChooseProvinceAdapter(Context context, LYCityData cityData){
		 
		 this.context = context;
		 this.cityData = cityData;
		 
	 }

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		
		return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.choose_city_item, parent, false));
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, final int position) {
		if(level == 0){
			LYProvince province = cityData.getProvinceList().get(position);
			holder.tv_name.setText(province.getProvinceName());
		}else if(level == 1){
			LYCity city = mProvince.getCitylist().get(position);
			holder.tv_name.setText(city.getCityName());
		}else if(level == 2){
			LYArea area = mCity.getArealist().get(position);
			holder.tv_name.setText(area.getAreaName());
		}
		
		if(itemClickListener != null){
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String name = null;
					// The level is saved before it changes, so the listener learns where the tap
					// happened: tapping the fourth province sets level to 1 and mProvince to
					// provinceList[3], and the listener gets that province's name with level 0.
					int currentLevel = level;
					if(level == 0){
						level = 1;
						mProvince = cityData.getProvinceList().get(position);
						name = mProvince.getProvinceName();
						notifyDataSetChanged();
					}else if(level == 1){
						level = 2;
						mCity = mProvince.getCitylist().get(position);
						name = mCity.getCityName();
						notifyDataSetChanged();
					}else if(level == 2){
						// On the last level nothing changes; only the area name is passed on.
						name = mCity.getArealist().get(position).getAreaName();
					}
					try {
						itemClickListener.OnItemClickListener(holder.itemView, name, currentLevel);
					} catch (NullPointerException e) {
					}
				}
			});
		}
		
	}

	@Override
	public int getItemCount() {
		if(level == 0)
			return cityData.getProvinceList().size();
		else if(level == 1)
			return mProvince.getCitylist().size();
		else if(level == 2)
			return mCity.getArealist().size();
		else
			return 0;
	}
	
	class MyViewHolder extends RecyclerView.ViewHolder{

		TextView tv_name;
		
		public MyViewHolder(View itemView) {
			super(itemView);
			
			tv_name = (TextView) itemView.findViewById(R.id.tv_name);
		}
	}
	
	public void setOnItemClickListener(OnSelectAreaListener listener) {
		this.itemClickListener = listener;
	}

	public interface OnSelectAreaListener{
		/**
		 * 点击City列表
		 * @param v
		 * @param areaName 地区名
		 * @param level 地区级别
		 */
		public void OnItemClickListener(View v, String areaName, int level);
	}
	
	public int getLevel() {
		return level;
	}

	/**
	 * Lets a caller step back; setting 1 or 2 is valid only once a tap has filled mProvince or
	 * mCity, and the caller has to refresh the list itself.
	 */
	public void setLevel(int level) {
		this.level = level;
	}
	
	
}
