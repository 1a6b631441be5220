/*
 * Sets up process-wide services and shared state. onCreate starts the map SDK, crash reporting,
 * JPush, ShareSDK, QR display and the keyboard observer, then publishes the context, the instance
 * and a Picasso object in static fields. getData and getShareData post form requests to
 * Constant.BASE_URL and copy the URLs or share objects from the reply into Constant through its
 * setters. mList records open activities; exit, goHomeActivity and the to...Activity methods walk
 * it to finish every screen, every screen but MainActivity, or every screen above a target.
 */
package com.garmetor.huikebao.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.multidex.MultiDexApplication;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.baidu.mapapi.SDKInitializer;
import com.garmetor.huikebao.utils.Constant;
import com.garmetor.huikebao.utils.KeyboardVisibilityObserver;
import com.garmetor.huikebao.utils.SPUtil;
import com.squareup.picasso.Picasso;
import com.tencent.bugly.crashreport.CrashReport;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONObject;

public class MyApplication extends MultiDexApplication {
	public static Context applicationContext;
	public static Picasso picasso;

	public static MyApplication instance;
	public static Bitmap bimap;
	@Override
	public void onCreate() {
		//百度地图
		SDKInitializer.initialize(this);
		super.onCreate();
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
		inint();
		//初始化ShareSDK
		ShareSDK.initSDK(this);
		
		// These statics are assigned only after the SDK setup calls above, so any code reached
		// from those calls would still see them as null.
		applicationContext = this;
		instance = this;
		picasso = Picasso.with(this);
		//初始化二维码
		ZXingLibrary.initDisplayOpinion(this);
		//监听软键盘是否显示
		KeyboardVisibilityObserver.getInstance().init(this);
	}
	private void inint() {
		// 设置开启日志,发布时请关闭日志
		JPushInterface.setDebugMode(true);
		// 初始化 JPush
		JPushInterface.init(this);
	    JPushInterface.getRegistrationID(this);
	}
	public static Picasso getPicasso() {
		// Only builds a new Picasso when the field is null; once onCreate has run, this returns
		// the shared instance.
		if(picasso==null){
			picasso = Picasso.with(applicationContext);
		}
		return picasso;
	}
	public static MyApplication getInstance(){
		return instance;
	}
	
	//获取接口地址
		public void getData(){
			// The timeouts are set on the shared object returned by getInstance, not on this
			// single request.
			OkHttpUtils.getInstance().setConnectTimeout(30, TimeUnit.SECONDS);
			OkHttpUtils.getInstance().setWriteTimeout(60, TimeUnit.SECONDS);
			OkHttpUtils.getInstance().setReadTimeout(60, TimeUnit.SECONDS);
			PostFormBuilder post = OkHttpUtils.post();
			Map<String,String> params=new HashMap<String,String>();
			params.put("action","1011");
			params.put("company_id","1");
			// Each entry is printed and added as a form field; HashMap order means the field order
			// is not fixed.
			Iterator<Entry<String,String>> it = params.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String,String> entry = it.next();

				System.out.println(entry.getKey() + "--->" + entry.getValue());
				post.addParams(entry.getKey(),entry.getValue());
			}

			RequestCall requestCall = post.url(Constant.BASE_URL).build();

			requestCall.execute(new StringCallback() {
			
				@Override
				public void onBefore(Request request) {
					super.onBefore(request);
				}

				@Override
				public void onError(Call call, Exception e) {
				}

				@Override
				public void onResponse(String response) {
					try {
						JSONObject json=new JSONObject(response);
						int success=json.getInt("success");
						// Only success 1 changes Constant. If a key is missing partway through,
						// getString throws: setters already run keep their new values, later ones
						// are skipped, and the catch prints the error.
						if(success==1){
							JSONObject json2=json.getJSONObject("data");
							Constant.setBaseUrl(json2.getString("apiVisitUrl"));
							Constant.setImgUrl(json2.getString("imgUrl"));
							Constant.setRegister_agreement_url(json2.getString("register_agreement_url"));
							Constant.setStored_value_agreement_url(json2.getString("stored_value_agreement_url"));
							Constant.setGoodsOrderRecord(json2.getString("goodsOrderRecord"));
							Constant.setWinningRecord(json2.getString("winningRecord"));
							Constant.setRecommendationCode(json2.getString("recommendationCode"));
							Constant.setCouponDetails(json2.getString("couponDetails"));
							Constant.setCardDetails(json2.getString("cardDetails"));
							Constant.setRechargeIntegration(json2.getString("rechargeIntegration"));
							Constant.setShareIntegration(json2.getString("shareIntegration"));
							Constant.setPlayTurntableIntegration(json2.getString("playTurntableIntegration"));
							Constant.setStore_details_url(json2.getString("store_details_url"));
							Constant.setBrand_story_url(json2.getString("brand_story_url"));
							Constant.setRolling_diagram_details_url(json2.getString("rolling_diagram_details_url"));
							Constant.setExchange_record_url(json2.getString("exchange_record_url"));
							Constant.setExchange_rules_url(json2.getString("exchange_rules_url"));
							Constant.setExchange_commodity_details_url(json2.getString("exchange_commodity_details_url"));
							Constant.setNoticeDetails(json2.getString("noticeDetails"));
							Constant.setImgUrl(json2.getString("imgUrl"));
							Constant.setMoneyDetail(json2.getString("moneyDetail"));
							Constant.setOrderDetails(json2.getString("orderDetails"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			});

		}
		
		//获取分享的数据
		public void getShareData(){
			OkHttpUtils.getInstance().setConnectTimeout(60, TimeUnit.SECONDS);
			OkHttpUtils.getInstance().setWriteTimeout(60, TimeUnit.SECONDS);
			OkHttpUtils.getInstance().setReadTimeout(60, TimeUnit.SECONDS);
			PostFormBuilder post = OkHttpUtils.post();
			// When no user is stored, both values fall back to "1111" and the request is still
			// sent.
			String user_id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
			String token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");
			Map<String,String> params=new HashMap<String,String>();
			params.put("action","1027");
			params.put("version","v_recommend");
			params.put("company_id","1");
			params.put("user_id", user_id);
			params.put("token", token);
			Iterator<Entry<String,String>> it = params.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String,String> entry = it.next();

				System.out.println(entry.getKey() + "--->" + entry.getValue());
				post.addParams(entry.getKey(),entry.getValue());
			}

			RequestCall requestCall = post.url(Constant.BASE_URL).build();

			requestCall.execute(new StringCallback() {
			
				@Override
				public void onBefore(Request request) {
					super.onBefore(request);
				}

				@Override
				public void onError(Call call, Exception e) {
				}

				@Override
				public void onResponse(String response) {
					try {
						JSONObject json=new JSONObject(response);
						int success=json.getInt("success");
						if(success==1){
							
							JSONObject json2=json.getJSONObject("data");
							// Both share objects are stored whole; if either key is absent,
							// getJSONObject throws before either setter runs.
							JSONObject MyShare=json2.getJSONObject("MyShare");
							JSONObject ScoreShare=json2.getJSONObject("ScoreShare");
							Constant.setMyShare(MyShare);
							Constant.setScoreShare(ScoreShare);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			});
		}
		
		
	
		
	//新建List 存放activity以便推出的时候finish Activity  
    private List<Activity> mList = new LinkedList<Activity>();
	
    //将Activity 添加到列表
    public void addActivity(Activity activity){
    	// BaseActivity adds each activity on create and removes it on destroy. The methods below
    	// check for null and, in goHomeActivity, also for isFinishing.
    	mList.add(activity);
    }

    //将Activity 移出列表
    public void removeActivity(Activity activity){
    	// List.remove matches by equals and drops only the first occurrence; an activity not in
    	// the list leaves it unchanged.
    	mList.remove(activity);
    }
    
    //退出应用程序
    public void exit(){
    	// Every non-null activity is finished, and the finally block ends the process even if
    	// finishing one throws.
    	try{
    		for(Activity activity : mList)
    		{
    			if(activity!=null)
    			{
    				activity.finish();
    			}
    		}
    	}catch(Exception e)
    	{
    		e.printStackTrace();
    	}finally{
    		System.exit(0);
    	}
    }
    
    //返回首页
    public void goHomeActivity(){
    	try{
    		for(Activity activity : mList)
    		{
    			// Skips MainActivity and screens already finishing, so the main screen stays open
    			// and a second call does not finish the same screen again.
    			if((activity!=null)&&!(activity instanceof MainActivity)&&!(activity.isFinishing()))
    			{
    				activity.finish();
    			}
    		}
    	}catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }
    //中间商商品列表
    public void toGoodsListActivity(){
    	try{
    		// j stays 0 when no TOGoodsListActivity is found, so the loop below then finishes
    		// every entry except index 0.
    		int j = 0;  
    		  if (mList != null && mList.size() != 0)  
    		  {  
    		    int i = mList.size()-1;   		      
    		    // Scans from the newest entry downward and stops at the most recent
    		    // TOGoodsListActivity, whose index becomes j.
    		    for (i = mList.size()-1; i >= 0; i--)  
    		    {  
    		    	Activity activity = mList.get(i);
    		    	if (activity instanceof TOGoodsListActivity)  
        		      {  
        		        j = i;//得到目标的位置  
        		        break;  
        		      }  
    		     
    		    }  
    		    i = mList.size()-1;   
    		    // Finishes entries from the top down to just above j; for example, [MainActivity,
    		    // TOGoodsListActivity, detail, cart] gives j = 1 and finishes indices 3 and 2,
    		    // leaving the goods list on top.
    		    while (i > j)  
    		    {  
    		      Activity activity = mList.get(i);  
    		      if (activity!=null)  
    		      {
    		        activity.finish();  
    		      }  
    		      i--;  
    		    }  
  		  
    		  }  
    	}catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }
    //网上商城
    public void toOnlineMallActivity(){
    	try{
    		int j = 0;  
    		  // Same scan as toGoodsListActivity, with OnlineMallActivity as the target; without
    		  // one, every entry above index 0 is finished.
    		  if (mList != null && mList.size() != 0)  
    		  {  
    		    int i = mList.size()-1;   		      
    		    for (i = mList.size()-1; i >= 0; i--)  
    		    {  
    		    	Activity activity = mList.get(i);
    		    	if (activity instanceof OnlineMallActivity)  
        		      {  
        		        j = i;//得到目标的位置  
        		        break;  
        		      }  
    		     
    		    }  
    		    i = mList.size()-1;   
    		    // With [MainActivity, OnlineMallActivity, product] the target sits at index 1, so
    		    // only index 2 is finished.
    		    while (i > j)  
    		    {  
    		      Activity activity = mList.get(i);  
    		      if (activity!=null)  
    		      {
    		        activity.finish();  
    		      }  
    		      i--;  
    		    }  
  		  
    		  }  
    	}catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }
    //我的订单
    public void toMyOrderActivity(){
    	try{
    		int j = 0;  
    		  // Same pattern with MyOrderActivity as the target; the scan stops at the newest
    		  // match, so [MainActivity, MyOrderActivity, MyOrderActivity, detail] gives j = 2 and
    		  // finishes only index 3.
    		  if (mList != null && mList.size() != 0)  
    		  {  
    		    int i = mList.size()-1;   		      
    		    for (i = mList.size()-1; i >= 0; i--)  
    		    {  
    		    	Activity activity = mList.get(i);
    		    	if (activity instanceof MyOrderActivity)  
        		      {  
        		        j = i;//得到目标的位置  
        		        break;  
        		      }  
    		     
    		    }  
    		    i = mList.size()-1;   
    		    // Entries at or below j, including the target itself, are never finished.
    		    while (i > j)  
    		    {  
    		      Activity activity = mList.get(i);  
    		      if (activity!=null)  
    		      {
    		        activity.finish();  
    		      }  
    		      i--;  
    		    }  
  		  
    		  }  
    	}catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }
    
    
}
