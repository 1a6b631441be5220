/*
 * Lists stores sorted by distance from the current location and badges each row with its count of
 * items in the shared cart. onCreate sends two independent requests: 3008 for the store list and
 * 3006 for the cart contents. Either reply may arrive first, because each one only refreshes the
 * adapter, and getView reads cart counts from the ToShopCarUtils singleton each time a row is
 * drawn. The sorted store list is also published to that singleton. Tapping a row opens
 * TOGoodsListActivity with the chosen store.
 */
package com.garmetor.huikebao.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.TOStore;
import com.garmetor.huikebao.model.TOStoreListBean;
import com.garmetor.huikebao.model.ToShopCarListBean;
import com.garmetor.huikebao.utils.LocationUtils;
import com.garmetor.huikebao.utils.PicasooUtil;
import com.garmetor.huikebao.utils.SPUtil;
import com.garmetor.huikebao.utils.ShowDistance;
import com.garmetor.huikebao.utils.ToShopCarUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TOStoreListActivity extends BaseActivity {

	/**
	 * Last parsed store-list reply; its store_list is replaced by the sorted copy before use.
	 */
	private TOStoreListBean mStoreListBean;
	
	private ListView mListview;
	/**
	 * Backing list the adapter was built on. It is filled in place, so the adapter keeps the same
	 * reference.
	 */
	private ArrayList<TOStore> mList;

	private TOStoreListAdapter mAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tostore_list);
		setTitle();
		findId();
		setListener();
		httpRequestStoreListData();
		httpGetData();
	}

	@Override
	protected void setTitle() {
		RelativeLayout rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		rl_left.setVisibility(RelativeLayout.VISIBLE);
		
		TextView txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setVisibility(TextView.VISIBLE);
		txt_title.setText("外卖");
	}

	@Override
	protected void findId() {
		mListview = (ListView) findViewById(R.id.to_store_list);
		mList = new ArrayList<TOStore>();
		mAdapter = new TOStoreListAdapter(this, R.layout.to_store_list_item, mList);
		mListview.setAdapter(mAdapter);
	}

	@Override
	protected void setListener() {
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(TOStoreListActivity.this, TOGoodsListActivity.class);
				// Passes the TOStore at the tapped position, so the order of mList must match the
				// order shown.
				intent.putExtra("bean", mList.get(position));
				startActivity(intent);
			}
		});
	}
	
	public void onBack(View view) {
		super.onBack(view);
		finish();
	}
	
	private void httpRequestStoreListData(){
		
		// When the user preferences have no id or token, "1111" is sent in their place.
		String id = SPUtil.getSPUser(this).getString(SPUtil.id,"1111");
		String token = SPUtil.getSPUser(this).getString(SPUtil.token,"1111");
		Map<String, String> map = new HashMap<String, String>();
	    map.put("action", "3008");
		map.put("user_id",id);	
		map.put("token",token);		
		getData(3008,map,mProgressDialog);
	}
	
	public void httpGetData(){
		String id = SPUtil.getSPUser(this).getString(SPUtil.id,"1111");
		String token = SPUtil.getSPUser(this).getString(SPUtil.token,"1111");
		Map<String, String> map = new HashMap<String, String>();
	    map.put("action", "3006");
		map.put("user_id",id);	
		map.put("token",token);
		map.put("exchang_type","2");
		getData(3006,map,mProgressDialog);
	}
	
	@Override
	public void handleMsg(Message msg) {
		
		if(msg.what == 3008){
			String json = (String) msg.obj;
			try {
				JSONObject jsonObject = new JSONObject(json);
				// success is read as three cases: 1 shows data, 2 sends the user to login, and any
				// other value shows msg as a toast.
				int success = jsonObject.getInt("success");
				String msgTxt = jsonObject.getString("msg");
				if(success==1){	
					Type type = new TypeToken<TOStoreListBean>() {
					}.getType();
					Gson gson = new Gson();
					mStoreListBean = gson.fromJson(jsonObject.getString("data"), type);
					// The list is sorted before it is copied, so mList and the singleton's
					// mToStoreList share the same order.
					mStoreListBean.setStore_list(storeSort(mStoreListBean.getStore_list()));
					// Clearing first makes a repeated reply replace the rows instead of adding to
					// them.
					mList.clear();
					mList.addAll(mStoreListBean.getStore_list());
					mAdapter.notifyDataSetChanged();
					ToShopCarUtils.getInstance().mToStoreList = mStoreListBean.getStore_list();
				}else if(success==2){
					Intent intent = new Intent(TOStoreListActivity.this,LoginActivity.class);
					startActivity(intent);
				}else{
					showToast(msgTxt);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}	
		}else if(msg.what == 3006){
			String json = (String) msg.obj;
			try {
				JSONObject jsonObject = new JSONObject(json);
				int success = jsonObject.getInt("success");
				jsonObject.getString("msg");
				if(success==1){	
					Type type = new TypeToken<ToShopCarListBean>() {
					}.getType();
					Gson gson = new Gson();
					ToShopCarListBean bean = gson.fromJson(jsonObject.getString("data"), type);
					// The cart is replaced with the server's items, then the rows are redrawn so
					// their badges match.
					ToShopCarUtils.getInstance().resetShopCar(bean.getItems_list());
					mAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}	
		}
	}
	
	public class TOStoreListAdapter extends ArrayAdapter<TOStore> {
		
		private int resId;
		/**
		 * Both coordinates are read once, when the adapter is built, so rows keep the location
		 * from that moment while storeSort reads it fresh each time.
		 */
		private double myLat = LocationUtils.getInstance().lat;
		private double myLon = LocationUtils.getInstance().lon;
		
		public TOStoreListAdapter(Context context, int textViewResourceId,
				List<TOStore> objects) {
			super(context, textViewResourceId, objects);
			resId = textViewResourceId;	
		}

		@Override
		public android.view.View getView(int position, View convertView,
				ViewGroup parent) {
			View view;
			StoreHolder holer;
			// Views are looked up once per inflated row and kept in its tag. Every branch below
			// sets both states, so a reused row shows none of the old row's text or visibility.
			if (convertView == null) {
				view = LayoutInflater.from(getContext()).inflate(resId, parent,
						false);
				holer = new StoreHolder();
				holer.storeImageView = (ImageView) view.findViewById(R.id.store_image);
				holer.storeNameTextView = (TextView) view.findViewById(R.id.store_name);
				holer.storeSaleTextView = (TextView) view.findViewById(R.id.store_sale);
				holer.storeInfoTextView = (TextView) view.findViewById(R.id.store_info);
				holer.storeDistanceTextView = (TextView) view.findViewById(R.id.store_distance);
				holer.carBgView = (CardView) view.findViewById(R.id.to_s_bg);
				holer.numText = (TextView) view.findViewById(R.id.to_s_num);
				holer.rest_view=(TextView)view.findViewById(R.id.rest_view);
				view.setTag(holer);
			} else {
				view = convertView;
				holer = (StoreHolder) view.getTag();
			}

			TOStore bean = getItem(position);
			holer.storeNameTextView.setText(bean.getName());
			
			// Sales show only when showSaleCount is "1". An empty totalsales then shows as 0
			// orders; otherwise the text is cleared.
			if(TextUtils.isEmpty(bean.getTotalsales())){
				if("1".equals(bean.getShowSaleCount())){
					holer.storeSaleTextView.setText("已售0单");
				}else{
					holer.storeSaleTextView.setText("");
				}	
			}else{
				if("1".equals(bean.getShowSaleCount())){
					holer.storeSaleTextView.setText("已售"+bean.getTotalsales()+"单");
				}else{
					holer.storeSaleTextView.setText("");
				}	
			}
			
			// The delivery fee is appended only when showFreight is "1".
			if("1".equals(bean.getShowFreight())){
				holer.storeInfoTextView.setText("¥"+bean.getUpsend()+"元起送 | 配送费¥"+bean.getDistribution()+"元起");
			}else{
				holer.storeInfoTextView.setText("¥"+bean.getUpsend()+"元起送");
			}
			
			// coor_y is read as latitude and coor_x as longitude. A location of 0.001 or less on
			// either axis counts as unknown and leaves the distance blank.
			if(bean.getCoor_x()!=null && bean.getCoor_y()!=null 
					&& myLat>0.001 && myLon>0.001){
				double desLat = Double.parseDouble(bean.getCoor_y());
				double desLon = Double.parseDouble(bean.getCoor_x());
				String distance = ShowDistance.getDistance(myLat, myLon, desLat, desLon);
				holer.storeDistanceTextView.setText(distance);
			}else{
				holer.storeDistanceTextView.setText("");
			}

			PicasooUtil.setpicBackground3(BaseActivity.context, bean.getVisual_graph(),
					R.drawable.default_bg, holer.storeImageView);
			
			// The count comes from the cart singleton by store id, so onResume and the 3006 reply
			// refresh it by redrawing.
			int num = ToShopCarUtils.getInstance().getShopCarItemsCount(bean.getId());
			
			if(num>0){
				holer.carBgView.setVisibility(View.VISIBLE);
				holer.numText.setText(num+"");
			}else{
				holer.carBgView.setVisibility(View.GONE);
				holer.numText.setText("");
			}
			
			// When istime is "0", the rest label shows and the name turns grey; any other value
			// hides the label and uses dark text.
			if("0".equals(bean.getIstime())){
				holer.rest_view.setVisibility(View.VISIBLE);
				holer.storeNameTextView.setTextColor(Color.parseColor("#999999"));
			}else{
				holer.rest_view.setVisibility(View.GONE);
				holer.storeNameTextView.setTextColor(Color.parseColor("#333333"));
			}
			
			return view;
		};

		public class StoreHolder {
			public ImageView storeImageView;
			public TextView storeNameTextView;
			public TextView storeSaleTextView;
			public TextView storeInfoTextView;
			public TextView storeDistanceTextView;
			public TextView rest_view;
			
			public CardView carBgView;
			public TextView numText;
		}
	}
	
	
	private ArrayList<TOStore> storeSort(ArrayList<TOStore> list){
		
		// A null list is returned unchanged.
		if(list==null) return null;
		
		final double myLat = LocationUtils.getInstance().lat;
		final double myLon = LocationUtils.getInstance().lon;
		
		// Stores without coordinates, or any store while the location is unknown, get distance 0
		// and sort first. Example: A at 1.2 and B with no coordinates gives B(0) before A(1.2).
		// Collections.sort is stable, so when the location is unknown every key is 0 and the
		// server order is kept.
		Collections.sort(list, new Comparator<TOStore>() {

			@Override
			public int compare(TOStore lhs, TOStore rhs) {
				
				double l_distance = 0;
				double r_distance = 0;
				
				if(lhs.getCoor_x()!=null && lhs.getCoor_y()!=null 
						&& myLat>0.001 && myLon>0.001){

					double l_desLat = Double.parseDouble(lhs.getCoor_y());
					double l_desLon = Double.parseDouble(lhs.getCoor_x());
					l_distance = ShowDistance.storeDistance(myLat, myLon, l_desLat, l_desLon);

				}
				
				if(rhs.getCoor_x()!=null && rhs.getCoor_y()!=null 
						&& myLat>0.001 && myLon>0.001){

					double r_desLat = Double.parseDouble(rhs.getCoor_y());
					double r_desLon = Double.parseDouble(rhs.getCoor_x());
					r_distance = ShowDistance.storeDistance(myLat, myLon, r_desLat, r_desLon);
				}
				
				return Double.compare(l_distance, r_distance);
				
			}
		});
    	
    	return list;			
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Redraws rows when the screen comes back, so the badges are re-read from the cart
		// singleton.
		if(mAdapter!=null){
			mAdapter.notifyDataSetChanged();
		}
	}

}
