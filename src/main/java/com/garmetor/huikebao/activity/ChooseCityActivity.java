/*
 * Three-level province, city and area picker built from a raw JSON resource. The data is parsed
 * once in onCreate and handed to ChooseProvinceAdapter, so parseCityData must run before findId.
 * Each tap reports its level; the province and city taps are remembered, and an area tap packs all
 * three into a bundle, returns it with result code 4014 and finishes. Back steps the adapter up
 * one level, clearing the deeper choices, and only leaves the screen from the top level.
 */
package com.garmetor.huikebao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garmetor.huikebao.R;
import com.garmetor.huikebao.adapter.ChooseProvinceAdapter;
import com.garmetor.huikebao.model.LYCityData;
import com.garmetor.huikebao.recyclerview.DividerItemDecoration;
import com.garmetor.huikebao.utils.UtilTools;

import java.lang.reflect.Type;

/**
 * 选择城市/地区
 */
public class ChooseCityActivity extends BaseActivity {

	private LYCityData mCityData;
	private RecyclerView mRecyclerView;
	private ChooseProvinceAdapter adapter;
	/**
	 * Reused for the result; filled only when an area is picked.
	 */
	private Bundle bundle=new Bundle();
	private String mSelectProvince;
	private String mSelectCity;
	private String mSelectArea;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_city);
		
		parseCityData();// 解析城市数据
		setTitle();
		findId();
		setListener();
	}


	
	/**
	 * 解析城市数据
	 */
	private void parseCityData() {
		String jsonData = UtilTools.getStringFromInputStream(getResources().openRawResource(R.raw.citydata));
		try {
			Type type = new TypeToken<LYCityData>() {
			}.getType();
			// If parsing fails, the exception is printed and mCityData stays null, and that null
			// is what the adapter receives.
			mCityData = new Gson().fromJson(jsonData, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	@Override
	protected void findId() {
		mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL, false));
		adapter = new ChooseProvinceAdapter(this, mCityData);
		mRecyclerView.setAdapter(adapter);
		mRecyclerView.addItemDecoration(new DividerItemDecoration(this, 1, 1));
		
		
		adapter.setOnItemClickListener(new ChooseProvinceAdapter.OnSelectAreaListener() {
			
			@Override
			public void OnItemClickListener(View view, String data, int level) {
					
				// Level 0 is a province, level 1 a city and level 2 an area, which completes the
				// choice.
				if(level==0){
					mSelectProvince=data;
				}else if(level==1){
					mSelectCity=data;
				}else if(level==2){
					mSelectArea=data;
					bundle.putString("province", mSelectProvince);
					bundle.putString("city", mSelectCity);
					bundle.putString("area", mSelectArea);

					
					Intent intent = new Intent();
					// The caller reads the "address" bundle with its "province", "city" and "area"
					// keys.
					intent.putExtra("address", bundle);
					// 设置结果，并进行传送  
					ChooseCityActivity.this.setResult(4014, intent);
					ChooseCityActivity.this.finish();
				}
				
			}
		});
		
		
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void setTitle() {
		((RelativeLayout) findViewById(R.id.rl_left)).setVisibility(View.VISIBLE);
		TextView title = (TextView) findViewById(R.id.txt_title);
		title.setVisibility(View.VISIBLE);
		title.setText(R.string.choose_city);
	}

	@Override
	public void handleMsg(Message msg) {

	}

	@Override
	public void onBack(View v) {
		// Back moves the list up one level and clears the choices at and below the level being
		// left.
		if(adapter.getLevel()==2){
			mSelectArea=null;
			adapter.setLevel(1);
			adapter.notifyDataSetChanged();
		}else if(adapter.getLevel()==1){
			mSelectArea=null;
			mSelectCity=null;
			adapter.setLevel(0);
			adapter.notifyDataSetChanged();
		}else{
			// At the top level all choices are cleared and the screen closes without setting a
			// result.
			mSelectArea=null;
			mSelectCity=null;
			mSelectProvince=null;
			super.onBack(v);
			finish();
		}
		
		
	}

}
