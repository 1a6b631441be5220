/*
 * Shows the user's saved addresses in a list and lets the user delete one, make one the default or
 * add a new one. When opened with flag 2, it also lets the user pick one address and returns it to
 * the caller. Each server call builds a parameter map from the stored user id and token and passes
 * it to getData with a request number; handleMsg matches the same number in msg.what. The reply
 * either refills the shared list and notifies the adapter or opens the login screen when success
 * is 2. Row actions come back through handler, which the adapter receives when it is built, and a
 * successful delete or default change reloads the list through update.
 */
package com.garmetor.huikebao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garmetor.huikebao.R;
import com.garmetor.huikebao.adapter.MyAddressAdapter;
import com.garmetor.huikebao.model.LYAddress;
import com.garmetor.huikebao.model.LYAddressListBean;
import com.garmetor.huikebao.recyclerview.DividerItemDecoration;
import com.garmetor.huikebao.utils.SPUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyAddressActivity extends BaseActivity {
	private RecyclerView mRecyclerView;
	private MyAddressAdapter adapter;
	private ArrayList<LYAddress> list = new ArrayList<LYAddress>();
	/**
	 * Read only once, in findId, when the adapter is constructed, so onCreate must settle it
	 * before findId runs; changing it later has no effect on the adapter.
	 */
	private boolean isSelect=true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_address);
		
		//0 编辑地址  2选择地址
		if(getIntent().getIntExtra("flag",0)==2){
			// Only flag 2 turns on pick mode; a missing extra reads as 0, and 0 or any other value
			// takes the edit branch below.
			isSelect=true;
		}else{
			isSelect=false;
		}
		// These look up views, so they must follow setContentView, and findId must come after
		// isSelect is set.
		setTitle();
		findId();
		setListener();

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume, not only on create, also picks up an address added in
		// EditAddressActivity once the user comes back.
		update();
	}
	
	//刷新
	private void update(){
		//获取user_id
		String user_id = SPUtil.getSPUser(MyAddressActivity.this).getString(
				SPUtil.id, "1111");
		String token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "4032");
		params.put("user_id", user_id);
		params.put("token", token);
		params.put("type", "0");
		// The same number 4032 is the case handleMsg uses to parse this reply as an
		// LYAddressListBean.
		getData(4032, params, mProgressDialog);
	}
	
	//删除地址接口
	private void deleteAddress(String address_id){
		//获取user_id
		String user_id = SPUtil.getSPUser(MyAddressActivity.this).getString(
				SPUtil.id, "1111");
		String token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "4034");
		params.put("user_id", user_id);
		params.put("token", token);
		params.put("address_id", address_id);
		// On a success reply, handleMsg calls update, so the row disappears through a full reload
		// rather than a local removal.
		getData(4034, params, mProgressDialog);
	}
	
	/**
	 * Asks the server to make address_id the default; as with deletion, a success reply makes
	 * handleMsg reload the whole list.
	 */
	private void setDefaultAddress(String address_id){
		//获取user_id
		String user_id = SPUtil.getSPUser(MyAddressActivity.this).getString(
				SPUtil.id, "1111");
		String token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "4035");
		params.put("user_id", user_id);
		params.put("token", token);
		params.put("address_id", address_id);
		params.put("type", "0");
		getData(4035, params, mProgressDialog);
	}
	
	@Override
	protected void findId() {
		mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(MyAddressActivity.this, LinearLayoutManager.VERTICAL, false));
		// The adapter gets this same list object, which handleMsg clears and refills in place
		// before calling notifyDataSetChanged.
		adapter = new MyAddressAdapter(MyAddressActivity.this, list, handler, isSelect);
		mRecyclerView.setAdapter(adapter);
		mRecyclerView.addItemDecoration(new DividerItemDecoration(this, 1, 10));
	}

	@Override
	protected void setListener() {
		findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MyAddressActivity.this, EditAddressActivity.class);
				startActivity(intent);
			}
		});
		
	}

	@Override
	protected void setTitle() {
		RelativeLayout leftLayout = (RelativeLayout) findViewById(R.id.rl_left);
		leftLayout.setVisibility(View.VISIBLE);
		TextView title = (TextView) findViewById(R.id.txt_title);
		title.setVisibility(View.VISIBLE);
		title.setText(R.string.my_address);

	}
	
	/**
	 * Receives row actions: what 108 carries an LYAddress to pick, while 102 and 103 carry the
	 * address id as a String for delete and make-default.
	 */
	public Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 108:
				//选择地址
				LYAddress address = (LYAddress) msg.obj;
				//0 编辑地址  2选择地址
				if(getIntent().getIntExtra("flag", 0)==2){
					// In pick mode, the chosen address goes back to the starting activity as the
					// "address" extra with RESULT_OK; in edit mode a 108 message does nothing.
					Intent intent = new Intent();		//创建一个意图对象，设置返回的数据内容
	                intent.putExtra("address", address);
	                setResult(RESULT_OK, intent);			//把数据返回给上一个页面
	                finish();									//结束当前页面
				}
				break;
			case 102://删除地址
				String address_delete_id=(String) msg.obj;
				deleteAddress(address_delete_id);
				break;
			case 103://设置默认地址
				String address_default_id=(String) msg.obj;
				setDefaultAddress(address_default_id);
				break;
			default:
				break;
			}

		}

	};

	public void onBack(View v) {
		super.onBack(v);
		finish();
	}

	@Override
	public void handleMsg(Message msg) {
		try {
			String str = (String) msg.obj;
			Gson gson = null;
			switch (msg.what) {
			case 4032:
				Type type = new TypeToken<LYAddressListBean>() {}.getType();
				gson = new Gson();
				LYAddressListBean data = gson.fromJson(str, type);
				// success 1 replaces the rows, 2 sends the user to login, and any other value
				// shows the server's msg text.
				if (data.getSuccess() == 1) {
					// An empty reply still clears the old rows, so deleting the last address
					// leaves the screen empty.
					if (data.getAddressList().size() > 0) {
						list.clear();
						list.addAll(data.getAddressList());
						adapter.notifyDataSetChanged();
					} else {
						list.clear();
						adapter.notifyDataSetChanged();
						
					}
				} else if (data.getSuccess() == 2) {
					startActivity(new Intent(MyAddressActivity.this, LoginActivity.class));
				} else {
					showToast(data.getMsg());
				}
				break;
			case 4034:
				JSONObject jsonObject2 = new JSONObject((String) msg.obj);
				String msg8 = jsonObject2.getString("msg");
				int success8 = jsonObject2.getInt("success");
				showToast(msg8);
				if (success8 == 1) {
					update();
				} else if (success8 == 2) {
					startActivity(new Intent(MyAddressActivity.this, LoginActivity.class));
				}
				break;
			case 4035:
				JSONObject jsonObject3 = new JSONObject(str);
				String msg3 = jsonObject3.getString("msg");
				// Here success is read as a string and parsed, whereas 4034 uses getInt; a
				// non-numeric value throws and ends in the catch below with no toast.
				int success3 = Integer.parseInt(jsonObject3.getString("success"));
				showToast(msg3);
				if (success3 == 1) {
					update();
				} else if (success3 == 2) {
					startActivity(new Intent(MyAddressActivity.this, LoginActivity.class));
				}
				break;
			default:
				break;
			}

		} catch (Exception e) {

		}
	}
}
