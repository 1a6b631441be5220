/*
 * Shows a full-screen splash that loads start pictures and walks through three requests in a fixed
 * order before moving on. initData asks for the pictures, and handleMsg's case codes match the
 * codes passed to getData in initData, getAllUrl and getShareData. Each reply triggers the next
 * request: pictures, then page addresses saved to preferences, then share settings saved in
 * Constant. With pictures, a ViewPager with radio-button dots waits until the user skips, taps the
 * last-page button or flings left on the last page. Without pictures, enterHome runs after the
 * last reply and picks the main or guide screen from the login flag.
 */
package com.garmetor.huikebao.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garmetor.huikebao.R;
import com.garmetor.huikebao.adapter.StartViewPagerAdapter;
import com.garmetor.huikebao.model.StartBean;
import com.garmetor.huikebao.model.StartInfoBean;
import com.garmetor.huikebao.utils.Constant;
import com.garmetor.huikebao.utils.SPUtil;
import com.garmetor.huikebao.utils.WholeUrlUtil;
import com.garmetor.huikebao.version.CheckUpdate;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class StartActvity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
	
    /**
     * Holds the pictures from the 1001 reply. When no pictures arrive it stays empty, so the catch
     * branch in handleMsg leaves the screen and onFling's last-page test (size - 1 = -1) can never
     * match.
     */
    private ArrayList<StartInfoBean> list=new ArrayList<StartInfoBean>();

	private StartViewPagerAdapter adapter;
	private RadioGroup rg;
	
	/**
	 * Index of the current page, set in onPageSelected. It starts at 0, so with a single picture
	 * the first page already counts as the last one for onFling.
	 */
	private int SelectView;
	private int flaggingWidth;// 滑动距离
	private GestureDetector gestureDetector;// 手势识别器
	RelativeLayout btnIntoMain;
	private ViewPager viewpager;
	/**
	 * Set when the picture reply fails or is empty, and read only in the 1027 case to leave the
	 * screen without waiting for the user.
	 */
	private Boolean noStartPic=false;

    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Touches reach this detector from dispatchTouchEvent, before the ViewPager sees them, so
		// a fling is caught even though the pager also scrolls.
		gestureDetector = new GestureDetector(new GuideViewTouch());
		flaggingWidth = 200;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_start);
		findId();
		noStartPic=false;
		// This must come after findId, because it receives btnIntoMain, which is null until findId
		// has run.
		new CheckUpdate(this, btnIntoMain, getWindow(), true).check();
    }
    
    protected void findId(){
		viewpager=(ViewPager)this.findViewById(R.id.vp_activity_start_viewpager);
		btnIntoMain = (RelativeLayout) this.findViewById(R.id.btn_activity_start_into_main);
		findViewById(R.id.btn_activity_start_tiaoguo).setOnClickListener(this);
        // Sends the first request of the chain, so the pictures are asked for as soon as the views
        // exist.
        initData();
    }
    protected void setListener() {
	}

    protected void setTitle() {
	}
   
    /**
     * Adds one dot per picture and makes the dots non-clickable, so only setCurrentPoint changes
     * the selection. It is called only when list is non-empty; with no children, getChildAt(0)
     * would return null.
     */
    public void initPoint() {
		rg = (RadioGroup) this.findViewById(R.id.rg);
		for(int i=0; i<list.size() ;i++){
			RadioButton rb = new RadioButton(StartActvity.this);
			rb.setClickable(false);
			rb.setFocusable(false);
			rb.setBackgroundResource(0);
			rb.setButtonDrawable(R.drawable.auto_radiobutton_selector);
			rb.setPadding(40, 0, 0,0);
			rg.addView(rb);
		}
		//默认选中第一个
		RadioButton rb=(RadioButton) rg.getChildAt(0);
		rb.setChecked(true);
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		setCurrentPoint(position);
		SelectView=position;
		// The enter button shows only on the last page. With 3 pictures, position 2 shows it and
		// positions 0 and 1 hide it.
		btnIntoMain.setVisibility(position == list.size() - 1 ? View.VISIBLE : View.INVISIBLE);
	}
	
	private void setCurrentPoint(int position) {
		// rg stays null until initPoint runs, so a page event before the dots exist is ignored.
		if(rg==null)
			return;
		RadioButton rb=(RadioButton) rg.getChildAt(position);
		rb.setChecked(true);
	}


	@Override
	public void handleMsg(Message msg) {
		// Messages with what 101 are dropped before the cast and parse below.
		if (msg.what==101) {
			return;
		}
		// Any exception, including a missing JSON key, ends the chain at that step. No later
		// request is sent; without start pictures to swipe, the screen goes on by itself.
		try {
			String json = (String)msg.obj;
			switch (msg.what) {
			case 1001://首次进入 获取图片
				Type type = new TypeToken<StartBean>(){}.getType();  
				Gson gson=new Gson();  
				StartBean answer = gson.fromJson(json, type);  
				// Both failure branches only mark noStartPic, and the chain goes on to getAllUrl
				// either way.
				if(answer.getSuccess()==1){
					if(answer.getData().size()>0){
						list.addAll(answer.getData());
						adapter = new StartViewPagerAdapter(this, list);
						// Keeps up to five pages on each side of the current one alive, so swiping
						// back and forth does not rebuild the picture pages.
						viewpager.setOffscreenPageLimit(5);
						viewpager.setAdapter(adapter);	
						viewpager.setOnPageChangeListener(this);
						btnIntoMain.setOnClickListener(this);
						btnIntoMain.setVisibility(View.INVISIBLE);
						initPoint();
					}else{
						noStartPic=true;
					}
				}else{
					noStartPic=true;
				}
				// This runs in every branch, so page addresses and share data load whether or not
				// pictures came back.
				getAllUrl();
				break;
			case 1011://h5页面地址
				JSONObject jsonObject=new JSONObject(json);
				if (jsonObject.getInt("success")==1) {
					JSONObject object=jsonObject.getJSONObject("data");
					SharedPreferences sp = WholeUrlUtil.getSpEditor(StartActvity.this);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString(WholeUrlUtil.register_agreement_url, object.getString("register_agreement_url"));
					editor.putString(WholeUrlUtil.stored_value_agreement_url, object.getString("stored_value_agreement_url"));
					editor.putString(WholeUrlUtil.goodsOrderRecord, object.getString("goodsOrderRecord"));
					editor.putString(WholeUrlUtil.winningRecord, object.getString("winningRecord"));
					editor.putString(WholeUrlUtil.couponDetails, object.getString("couponDetails"));
					editor.putString(WholeUrlUtil.cardDetails, object.getString("cardDetails"));
					editor.putString(WholeUrlUtil.store_details_url, object.getString("store_details_url"));
					editor.putString(WholeUrlUtil.brand_story_url, object.getString("brand_story_url"));
					editor.putString(WholeUrlUtil.rolling_diagram_details_url, object.getString("rolling_diagram_details_url"));
					editor.putString(WholeUrlUtil.exchange_record_url,object.getString("exchange_record_url"));
					editor.putString(WholeUrlUtil.exchange_rules_url, object.getString("exchange_rules_url"));
					editor.putString(WholeUrlUtil.exchange_commodity_details_url, object.getString("exchange_commodity_details_url"));
					editor.putString(WholeUrlUtil.noticeDetails, object.getString("noticeDetails"));
					editor.putString(WholeUrlUtil.moneyDetail, object.getString("moneyDetail"));
					editor.putString(WholeUrlUtil.orderDetails, object.getString("orderDetails"));
					// commit writes synchronously, so the addresses are stored before the next
					// request is sent.
					editor.commit();
				}
				getShareData();
				break;
			case 1027:
				JSONObject jsonObjectNet=new JSONObject(json);
				if (jsonObjectNet.getInt("success")==1) {
					JSONObject jsonob=jsonObjectNet.getJSONObject("data");
					Constant.setMyShare(jsonob.getJSONObject("MyShare"));
					Constant.setScoreShare(jsonob.getJSONObject("ScoreShare"));
				}
				// When pictures were shown, this reply leaves the screen alone, and the user
				// leaves through onClick or onFling instead.
				if (noStartPic) {
					enterHome();
				}
				break;
			}
		} catch (Exception e) {
			// 解析失败时忽略
			if (list.isEmpty()) {
				enterHome();
			}
		}
    }
	
	 /**
     * 进入主页或引导页
     */
    private void enterHome() {
    	// When the flag is absent, the false default sends the user to GuideActivity.
    	if(SPUtil.getSPUser(StartActvity.this).getBoolean(SPUtil.isLogin, false)){
    		Intent intent=new Intent(this,MainActivity.class);
    		startActivity(intent);
    	}else{
    		Intent intent=new Intent(this,GuideActivity.class);
    		startActivity(intent);
    	}
    	// finish removes the splash, so Back from the next screen does not return here.
    	finish();
	}
	/**
     * 初始化访问网络
     */
    private void initData(){
		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "1001");
	    map.put("company_id", "1");
		getData(1001,map,null);
    } 
    public void getShareData(){
		Map<String, String> map=new HashMap<String, String>();
		map.put("action", "1027");
		map.put("company_id", "1");
		map.put("version", "v_recommend");
		getData(1027,map,null);
	}
    
    /**
	 * 获取服务器  所有h5页面地址  注册使用协议  充值使用协议
	 */
	public void getAllUrl(){
		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "1011");
	    map.put("company_id", "1");
		getData(1011,map,null);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_activity_start_tiaoguo:
			enterHome();
			break;
		case R.id.btn_activity_start_into_main:
			enterHome();
			break;
		default:
			// Any other view that uses this listener must carry an Integer tag holding a page
			// index, or the cast fails.
			int position=(Integer)(view.getTag());
			viewpager.setCurrentItem(position);
			break;
		}
	}
	
	
	/**
	 * 滑动监听
	 * 
	 */
	private class GuideViewTouch extends
			GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// Example: on the last page, a fling from x=600 to x=350 gives 250 ≥ 200 and leaves
			// the screen. A rightward fling gives a negative value and is ignored.
			if(SelectView == list.size()-1){//最后一个界面开始判断
				if (e1.getX() - e2.getX() >= flaggingWidth) {// 手势是从右到左，位移是左减右
					enterHome();
					return true;
				}
			}
			return false;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (gestureDetector.onTouchEvent(event)) {
			// Once the detector has handled a fling, the event goes on as a cancel, so child views
			// drop the gesture instead of treating it as a tap or drag.
			event.setAction(MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(event);
	}


}
