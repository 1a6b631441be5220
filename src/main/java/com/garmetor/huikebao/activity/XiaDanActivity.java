/*
 * Screen for placing an order with a coupon passed in through the intent: it loads the user's
 * stores, then the desks of the chosen store, and sends the order after a confirm dialog. Each
 * request goes through getData with an action code (1007 stores, 1008 desks, 1023 order). Its
 * reply is handled in handleMsg under that same code, which fills list or list1 or ends the
 * screen. The store tap, the desk tap and the commit button share store_id, desk_id and the two
 * TextViews, whose text also records whether a choice was made. A reply with success 2 opens
 * LoginActivity.
 */
package com.garmetor.huikebao.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.AddMessageRecordShopBean;
import com.garmetor.huikebao.model.AddMessageRecordShopInfoBean;
import com.garmetor.huikebao.model.ChooseDeskBean;
import com.garmetor.huikebao.model.ChooseDeskInfoBean;
import com.garmetor.huikebao.recyclerview.MyOnItemClickListener;
import com.garmetor.huikebao.utils.ChooseDeskUtil;
import com.garmetor.huikebao.utils.ChooseShopUtil;
import com.garmetor.huikebao.utils.Constant;
import com.garmetor.huikebao.utils.HideSoftInputFromWindowUtil;
import com.garmetor.huikebao.utils.JudgeValueUtil;
import com.garmetor.huikebao.utils.SPUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class XiaDanActivity extends BaseActivity{
	
	//控件Ui
	private TextView tv_shop_name;
	private TextView tv_desk;
	
	/**
	 * Stores from the 1007 reply, in reply order; the store popup and its item clicks index into
	 * it by position.
	 */
	private ArrayList<AddMessageRecordShopInfoBean> list = new ArrayList<AddMessageRecordShopInfoBean>();
	/**
	 * Desks of the current store from the 1008 reply, with nameless entries removed; it is cleared
	 * whenever the store changes or a new desk reply succeeds.
	 */
	private ArrayList<ChooseDeskInfoBean> list1 = new ArrayList<ChooseDeskInfoBean>();
	
	//用户验证必须
	private String id;
	/**
	 * id and token are read from saved user preferences in onCreate, defaulting to an empty
	 * string, and are sent with every request.
	 */
	private String token;
	private String mobile;  //手机号
	
	/**
	 * Stays null until a store is picked, which is what makes updateDesk refuse to run before
	 * that.
	 */
	private String store_id; //门店id
	private String desk_id;  //餐桌id
	/**
	 * Both come from the launching intent and are null if it carried no such extras; only
	 * coupon_id is sent with the order.
	 */
	private String coupon_id; //优惠券id
	private String coupon_name; //优惠券名
	
	//dialog
	private AlertDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xia_dan);
		
		coupon_id = getIntent().getStringExtra("coupon_id");
		coupon_name = getIntent().getStringExtra("coupon_name");
		
		id = SPUtil.getSPUser(this).getString(SPUtil.id, "");
		token = SPUtil.getSPUser(this).getString(SPUtil.token, "");
		mobile = SPUtil.getSPUser(this).getString(SPUtil.username, "");

		update();
		
		setTitle();
		findId();
		setListener();
	}
	
	/**
	 * Asks for the desks of store_id; with no store chosen it only shows a toast, so a desk tap
	 * before a store tap sends nothing.
	 */
	private void updateDesk(){
		if(store_id == null){
			showToast("请选择门店");
			return;
		}
		
		Map<String, String> map = new HashMap<>();
		map.put("action", "1008");
		map.put("user_id", id);
		map.put("company_id", "1");
		map.put("token", token);
		map.put("store_id", store_id);
		getData(1008, map, mProgressDialog);
	
	}
	
	private void update(){
		Map<String, String> map = new HashMap<>();
		map.put("action", "1007");
		map.put("user_id", id);
		map.put("company_id", "1");
		map.put("token", token);
		getData(1007, map, mProgressDialog);
	}
	
	@Override
	public void handleMsg(Message msg) {
		// Code 101 returns before msg.obj is read as a JSON string.
		if(msg.what == 101)
			return;
		// Any parse failure or missing field lands in the catch below and is only printed.
		try {
			String json = (String) msg.obj;
			switch (msg.what) {
			case 1007:  //商家
				Type type = new TypeToken<AddMessageRecordShopBean>(){}.getType();
				AddMessageRecordShopBean bean_shop = new Gson().fromJson(json, type);
				// success 1 appends the stores to list without clearing it; an empty data array
				// leaves it empty, so the next store tap asks again.
				if(bean_shop.getSuccess() == 1){
					if(bean_shop.getData().size() > 0)
						list.addAll(bean_shop.getData());

				}else if(bean_shop.getSuccess() == 2){
					startActivity(new Intent(XiaDanActivity.this, LoginActivity.class));
				}
				
				break;
			case 1008:
				Type type1 = new TypeToken<ChooseDeskBean>(){}.getType();
				ChooseDeskBean bean = new Gson().fromJson(json, type1);
				if(bean.getSuccess() == 1){
					// Cleared first so a second desk reply for the same store replaces the rows
					// rather than adding to them; an empty reply leaves no desks and shows a
					// toast.
					list1.clear();
					if(bean.getData().size() > 0){
						list1.addAll(fomartDesk(bean.getData()));
					}else{
						showToast("所选门店没有添加桌号");
					}
						
					
				}else if(bean.getSuccess() == 2){
					startActivity(new Intent(XiaDanActivity.this, LoginActivity.class));
				}
				
				break;
				
			case 1023:
				// The order reply is read with org.json rather than Gson and needs only msg and
				// success; a missing key throws and is caught below.
				JSONObject object = new JSONObject(json);
				String msg_xia = object.getString("msg");
				int success = object.getInt("success");
				// On success the caller receives result code 1 with the extra result set to
				// Constant.xiadanSuccess before the screen closes; any code other than 1 or 2 just
				// shows the server message.
				if(success == 1){
					showToast(msg_xia);
					Intent intent = new Intent();
					intent.putExtra("result", Constant.xiadanSuccess);
					setResult(1, intent);
					finish();
				}else if(success == 2){
					startActivity(new Intent(XiaDanActivity.this, LoginActivity.class));
				}else if(success == 3){
					showToast(msg_xia);
				}else{
					showToast(msg_xia);
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * Removes in place every entry whose name JudgeValueUtil.isTrue rejects and returns the same
	 * list, so the desk popup shows no blank row.
	 */
	public ArrayList<ChooseDeskInfoBean> fomartDesk(ArrayList<ChooseDeskInfoBean> list){
		
		// Walking from the end keeps the indices of entries not yet visited stable when one is
		// removed; with names [A, empty, B], i goes 2, 1, 0, index 1 is removed and the result is
		// [A, B].
		for (int i = list.size() - 1; i >= 0; i--) {
			ChooseDeskInfoBean bean = list.get(i);
			if (!JudgeValueUtil.isTrue(bean.getName())) {
				list.remove(bean);
			}
		}
		
		return list;
		
	}

	@Override
	protected void findId() {
		tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
		tv_desk = (TextView) findViewById(R.id.tv_desk);
		
		tv_shop_name.setOnClickListener(new View.OnClickListener() {  //门店
			@Override
			public void onClick(View v) {
				HideSoftInputFromWindowUtil.hide(XiaDanActivity.this);
				
				// With no stores loaded, the tap re-requests them instead of opening the popup, so
				// the user taps again once the reply has arrived.
				if(list.size() > 0){
					ChooseShopUtil.initPopupWindow(XiaDanActivity.this, list, v, configWindowAlpha());
					ChooseShopUtil.setOnItemClickListener(new MyOnItemClickListener() {
						@Override
						public void OnItemClickListener(View v, int position) {
							tv_shop_name.setText(list.get(position).getName());
							tv_shop_name.setTextColor(getResources().getColor(R.color.black));	
							store_id = list.get(position).getId();
							
							// Putting the prompt text back is what stops commit until a desk of
							// the new store is picked. The old store's desks and desk_id go, so
							// only the new store's desks can be picked.
							tv_desk.setText(R.string.pressed_suozai_baofang);
							list1.clear();
							desk_id = null;
							updateDesk();
						}
					});
				}else{
					update();
				}
				
				
			}
		});
		
		tv_desk.setOnClickListener(new View.OnClickListener() { //餐桌
			@Override
			public void onClick(View v) {
				HideSoftInputFromWindowUtil.hide(XiaDanActivity.this);
				// An empty desk list triggers a desk request instead, which is refused with a
				// toast if no store has been picked yet.
				if(list1.size() > 0){
					
					ChooseDeskUtil.initPopupWindow(XiaDanActivity.this, list1, v, configWindowAlpha());
					ChooseDeskUtil.setOnItemClickListener(new MyOnItemClickListener() {
						@Override
						public void OnItemClickListener(View v, int position) {
							tv_desk.setText(list1.get(position).getName());
							tv_desk.setTextColor(getResources().getColor(R.color.black));	
							
							desk_id = list1.get(position).getId();
						}
					});
				}else{
					updateDesk();
				}
			}
		});

	}
	
	/**
	 * 返回当前Activity的Window
	 */
	public Window configWindowAlpha() {
		return getWindow();
	}

	@Override
	protected void setListener() {
		findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String shop = tv_shop_name.getText().toString().trim();
				String desk = tv_desk.getText().toString().trim();
				// Readiness is judged by the shown text: the order is confirmed only when neither
				// field still holds its prompt string.
				if(shop.equals(getResources().getString(R.string.pressed_suo_zai_can_ting))){
					showToast("请选择门店");
				}else if(desk.equals(getResources().getString(R.string.pressed_suozai_baofang))){
					showToast("请选择餐桌");
				}else{
					showDialog();
				}
				
			}
		});
	}
	
	
	/**
	 * 提示dialog
	 */
	private void showDialog(){
		
		// The button listeners read the dialog field, which is assigned below before show, so they
		// dismiss this dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		View view = View.inflate(context, R.layout.dialog_delete, null);
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView dialogMsg = (TextView) view.findViewById(R.id.message);
		
		
		title.setText("提示");
		dialogMsg.setText("确定要下单吗");
		
		
		Button dialogLeftBtn = (Button) view.findViewById(R.id.buttonLeft);
		dialogLeftBtn.setText("取消");
		dialogLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		Button dialogRightBtn = (Button) view.findViewById(R.id.buttonRight);
		dialogRightBtn.setText("确认");
		dialogRightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The order request is sent before the dialog is dismissed; its outcome arrives in
				// handleMsg under 1023.
				shiwuquanXiaDan();
				dialog.dismiss();
			}
		});
		
		dialog = builder.create();
		dialog.setView(view, 0, 0, 0, 0);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		
		params.width = WindowManager.LayoutParams.MATCH_PARENT;   //屏幕自适应
		
		window.setAttributes(params);
		
		dialog.show();
	}
	
	/**
	 * 实物券下单
	 */
	private void shiwuquanXiaDan() {
		// Sends store_id and desk_id as last picked; the store picker resets the desk text
		// together with desk_id, so the commit text checks keep the two in step.
		Map<String, String> map = new HashMap<>();
		map.put("action", "1023");
		map.put("user_id", id);
		map.put("company_id", "1");
		map.put("token", token);
		map.put("coupon_id", coupon_id);
		map.put("store_id", store_id);
		map.put("desk_id", desk_id);
		map.put("mobile", mobile);
		
		getData(1023, map, mProgressDialog);
		
	}
	

	@Override
	protected void setTitle() {
		
		RelativeLayout rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		rl_left.setVisibility(View.VISIBLE);
		
		TextView title = (TextView) findViewById(R.id.txt_title);
		title.setVisibility(View.VISIBLE);
		title.setText(R.string.xia_dan);
	}
	
	/**
	 * "back"被调用
	 */
	@Override
	public void onBack(View view) {
		super.onBack(view);
		finish();
	}
}
