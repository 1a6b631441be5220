/*
 * Builds an order confirmation screen from either a one-product "buy now" list with a single
 * shared count (type 1) or a list of shopping-cart items. Each entry becomes a map of image, name,
 * price and count that OMCOAdapter renders, and price times count is summed and added to a stored
 * freight amount to give the total. On creation it also requests the user's addresses and picks
 * the first one flagged as default, which the address picker can later replace through
 * onActivityResult. The submit button sends one of two order requests chosen by mType, and both
 * need mAddress set. handleMsg parses the replies: success 1 opens the payment screen, 2 opens
 * login, and anything else shows the server message.
 */
package com.garmetor.huikebao.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.LYAddress;
import com.garmetor.huikebao.model.LYAddressListBean;
import com.garmetor.huikebao.model.OrderInfoBean;
import com.garmetor.huikebao.model.ShopCarBean;
import com.garmetor.huikebao.model.ToGoodesBean;
import com.garmetor.huikebao.utils.BaseData;
import com.garmetor.huikebao.utils.PicasooUtil;
import com.garmetor.huikebao.utils.SPUtil;
import com.garmetor.huikebao.utils.ToShopCarUtils;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  确认订单
 */
public class OnlineMallConfirmOrderActivity extends BaseActivity {
	public ListView mListview;
	private OMCOAdapter mAdapter;
	/**
	 * Read from the "type" extra with default 0; onCreate treats every value other than 1 as the
	 * cart case, while the submit button reacts only to 1 or 2.
	 */
	private int mType;//1:立即购买   2:去购物车   
	/**
	 * Quantity applied to every entry of mGoodsList, both in the displayed rows and in the
	 * submitted id-count pair; defaults to 1 when the extra is absent.
	 */
	private int mGoodsCount;
	private List<ToGoodesBean> mGoodsList;
	/**
	 * Address used for submission; it stays null until the address reply names a default or the
	 * picker returns one, and both submit methods stop with a toast while it is null.
	 */
	private LYAddress mAddress;

	private TextView ct_name;// 姓名
	private TextView ct_phone;// 电话
	private TextView ct_adrs;// 收货地址
	private TextView addAddrs;// 添加收货地址
	private LinearLayout ll_change_addrs;// 切换收货地址
	private EditText msg_Edit;// 留言

	private TextView freight_price;// 运费
	private TextView to_oc_bottom_total;//总价格
	private TextView to_oc_bottom_pay;//提交订单
	/**
	 * Row data for the adapter, one map per product under the keys goodsImg, goodsName, goodsPrice
	 * and goodsCount.
	 */
	private List<Map> mList;
	private List<ShopCarBean> mShopCarItemList;
	
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_online_mall_confirm_order);
		mType = getIntent().getIntExtra("type", 0);
		// Filled here, before findId hands this same list to OMCOAdapter.
		mList = new ArrayList<>();
		Double totleMoney = 0.0;
		if (mType == 1) {
			mGoodsList = (List<ToGoodesBean>) (List) getIntent().getCharSequenceArrayListExtra("goodsList");
			mGoodsCount = getIntent().getIntExtra("count", 1);
			for (ToGoodesBean item : mGoodsList) {
				Map map = new HashMap<>();
				map.put("goodsImg", item.getGoods_img());
				map.put("goodsName", item.getGoods_name());
				map.put("goodsPrice", item.getNeed_money());
				map.put("goodsCount", "" + mGoodsCount);
				mList.add(map);
				// Each product adds its price times the shared count, e.g. need_money "12.5" with
				// count 2 adds 25.0; a price that is not a number makes parseDouble throw here.
				totleMoney += Double.parseDouble(item.getNeed_money()) * mGoodsCount;
			}
		}else{
			mShopCarItemList = (List<ShopCarBean>) (List) getIntent().getCharSequenceArrayListExtra("shopCarItemList");
			for(ShopCarBean item:mShopCarItemList){
				Map map = new HashMap<>();
				map.put("goodsImg", item.getGoodsImg());
				map.put("goodsName", item.getGoodsname());
				map.put("goodsPrice", item.getReadyMoney());
				map.put("goodsCount", "" + item.getCount());
				mList.add(map);
				// The per-item count is parsed from its string, e.g. ready money "3" with count
				// "4" adds 12.0 to the running total.
				totleMoney += Double.parseDouble(item.getReadyMoney()) * Integer.parseInt(item.getCount());

			}
		}
		setTitle();
		// findId must run before setListener and before the total and freight texts are set below,
		// because it assigns every view those steps use.
		findId();
		setListener();
		// The address request is sent without a progress dialog; its reply is handled in the 4032
		// case of handleMsg.
		httpRequestData();
		//设置总价格
		DecimalFormat df   = new DecimalFormat("0.##");
		String price_freight = BaseData.getSPData(this).getString(BaseData.onlineMallFreight, "0.00");//运费
		Double fprice =Double.parseDouble(price_freight);
		Double sumPrice = totleMoney+fprice;
		to_oc_bottom_total.setText("¥"+df.format(sumPrice));
		// Freight is shown as the raw stored string, while the total uses its parsed value.
		freight_price.setText("¥"+price_freight);
		
	}

	@Override
	protected void findId() {
		ct_name = (TextView) findViewById(R.id.to_oc_name);
		ct_phone = (TextView) findViewById(R.id.to_oc_tel);
		ct_adrs = (TextView) findViewById(R.id.to_oc_adrs);
		addAddrs = (TextView) findViewById(R.id.to_oc_add_adrs);
		ll_change_addrs = (LinearLayout) findViewById(R.id.to_oc_info_adrs);
		mListview = (ListView) findViewById(R.id.om_co_listview);
		// The message box and the freight text live in this footer, so they are looked up through
		// headView rather than the activity.
		View headView = LayoutInflater.from(this).inflate( R.layout.om_oc_item_footer,null,false);
		mListview.addFooterView(headView);
		mAdapter = new OMCOAdapter(this, R.layout.om_oc_item, mList);
		mListview.setAdapter(mAdapter);
		
		//底部布局
		msg_Edit = (EditText) headView.findViewById(R.id.to_oc_msg);
		freight_price = (TextView) headView.findViewById(R.id.freight_price);
		to_oc_bottom_total = (TextView) findViewById(R.id.to_oc_bottom_total);
		to_oc_bottom_pay = (TextView) findViewById(R.id.to_oc_pay);
	}

	@Override
	protected void setListener() {
		ll_change_addrs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				intent = new Intent(OnlineMallConfirmOrderActivity.this, MyAddressActivity.class);
				// Both address entries start the same picker with flag 2 and request code 2;
				// onActivityResult accepts the chosen address only for that code.
				intent.putExtra("flag", 2);
				startActivityForResult(intent, 2);
			}
		});

		addAddrs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				intent = new Intent(OnlineMallConfirmOrderActivity.this, MyAddressActivity.class);
				intent.putExtra("flag", 2);
				startActivityForResult(intent, 2);
			}
		});
		
		to_oc_bottom_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mType == 1) {
					httpBuySubmitOrder();
				}else if (mType == 2) {
					httpShopCarSubmitOrder();
				}
			}

		});

	}

	@Override
	protected void setTitle() {
		((RelativeLayout) findViewById(R.id.rl_left)).setVisibility(View.VISIBLE);
		TextView titleText = (TextView) findViewById(R.id.txt_title);
		titleText.setVisibility(View.VISIBLE);
		titleText.setText("订单确认");
	}

	//立即购买提交订单
	private void httpBuySubmitOrder() {
		if (mAddress == null) {
			showToast("请选择收货地址");
			return;
		}
		// Only the first product in mGoodsList is ordered, combined with the shared mGoodsCount.
		ToGoodesBean goodesBean = null;
		if (mGoodsList != null && mGoodsList.size() > 0) {
			goodesBean = mGoodsList.get(0);
		}
		if (goodesBean == null || mGoodsCount == 0) {
			showToast("需要购买的商品不能为空");
			return;
		}
		String msg = msg_Edit.getText().toString();
		String user_id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
		String token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");
		Map map = new HashMap<>();
		map.put("action", "3017");
		map.put("user_id", user_id);
		map.put("token", token);
		map.put("addressId", mAddress.getId());
		map.put("exchang_type", "3");
		// Sent as "id-count", e.g. goods id 5 bought 3 times gives "5-3".
		map.put("ids", goodesBean.getId()+"-"+mGoodsCount);
		// The comments field is sent only when the message box has text.
		if (!TextUtils.isEmpty(msg)) {
			map.put("comments", msg);
		}
		getData(3017,map, mProgressDialog);
	}

	//去购物车提交订单
	private void httpShopCarSubmitOrder() {
		if (mAddress == null) {
			showToast("请选择收货地址");
			return;
		}
		if (mShopCarItemList == null || mShopCarItemList.size() == 0 ) {
			showToast("需要购买的商品不能为空");
			return;
		}
		// Joins the cart item IDs with commas and no trailing comma, e.g. IDs 7, 9 and 12 give
		// "7,9,12"; counts are not sent in this request.
		String ids = "";
		for(int i = 0;i < mShopCarItemList.size() ;i ++){
			ShopCarBean item = mShopCarItemList.get(i);
			ids+=item.getID();
			if (i != mShopCarItemList.size()-1) {
				ids+=",";
			}
		}
 		String msg = msg_Edit.getText().toString();
		String user_id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
		String token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");
		Map<String, String> map = new HashMap<>();
		map.put("action", "3016");
		map.put("user_id", user_id);
		map.put("token", token);
		map.put("addressId", mAddress.getId());
		map.put("exchang_type", "3");
		map.put("ids", ids);
		if (!TextUtils.isEmpty(msg)) {
			map.put("comments", msg);
		}
		getData(3016,map, mProgressDialog);
	}

	// 请求收货地址
	private void httpRequestData() {
		String user_id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
		String token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");
		Map<String, String> map = new HashMap<>();
		map.put("action", "4032");
		map.put("user_id", user_id);
		map.put("token", token);
		map.put("type", "0");
		getData(4032, map, null);
	}

	@Override
	public void handleMsg(Message msg) {
		// Every reply arrives as a JSON string in msg.obj, and msg.what selects which request it
		// answers.
		String message = (String) msg.obj;
		switch (msg.what) {
		case 4032:
			Type type0 = new TypeToken<LYAddressListBean>() {
			}.getType();
			LYAddressListBean mAddressListBean = (LYAddressListBean) new Gson().fromJson(message, type0);
			// 1 means success, 2 sends the user to login, and other values show the server
			// message; an empty list leaves the address area as it was.
			if (mAddressListBean.getSuccess() == 1) {
				if (mAddressListBean.getAddressList().size() > 0) {
					for (LYAddress item : mAddressListBean.getAddressList()) {
						// The first entry whose a_default is "1" or "true" wins; if none is
						// flagged, mAddress keeps its earlier value, and when that is null
						// refreshAddressInfo shows the add-address prompt.
						if (item.getA_default().equals("1") || item.getA_default().equals("true")) {
							mAddress = item;
							break;
						}
					}
					refreshAddressInfo();
				}
			} else if (mAddressListBean.getSuccess() == 2) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				showToast(mAddressListBean.getMsg());
			}
			break;
		case 3017:
			try {
				JSONObject json = new JSONObject(message);
				int success = json.getInt("success");
				String m =  json.getString("msg");
				if (success == 1) {
					Type type = new TypeToken<OrderInfoBean>() {
					}.getType();//订单信息
					// The order object is parsed from the "data" string and handed to the payment
					// screen with buyType "2"; the cart path below passes no buyType.
					OrderInfoBean orderInfo=  new Gson().fromJson(json.getString("data"), type);
					Intent intent;
					intent = new Intent(this, HKBPayActivity.class);
					intent.putExtra("payment", orderInfo);
					intent.putExtra("buyType", "2");
					startActivity(intent);
				}else if (success == 2) {
					Intent intent;
					intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
				}else {
					showToast(m);
				}
			} catch (JSONException e) {
				// A reply that is not valid JSON or lacks success or msg lands here and shows an
				// order-failed toast.
				e.printStackTrace();
				showToast("下单失败");
			}
			break;
		case 3016:
			try {
				JSONObject json = new JSONObject(message);
				int success = json.getInt("success");
				String m =  json.getString("msg");
				if (success == 1) {
					// Each ordered item is removed from the local cart by its exchange id before
					// the payment screen opens.
					for(ShopCarBean item:mShopCarItemList){
						ToShopCarUtils.getInstance().removeAllOnlineMallShopCar(item.getExchange_id());
					}
					Type type = new TypeToken<OrderInfoBean>() {
					}.getType();//订单信息
					OrderInfoBean orderInfo=  new Gson().fromJson(json.getString("data"), type);
					Intent intent;
					intent = new Intent(this, HKBPayActivity.class);
					intent.putExtra("payment", orderInfo);
					startActivity(intent);
				}else if (success == 2) {
					Intent intent;
					intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
				}else {
					showToast(m);
				}
			} catch (JSONException e) {
				showToast("下单失败");
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shows either the filled address block or the add-address prompt, never both, by toggling
	 * their visibility on whether mAddress is set.
	 */
	private void refreshAddressInfo() {
		if (mAddress != null) {
			ll_change_addrs.setVisibility(View.VISIBLE);
			addAddrs.setVisibility(View.GONE);
			ct_name.setText(mAddress.getContact());
			ct_phone.setText(mAddress.getTel());
			// Province, city and getCountry parts are concatenated without separators, skipping
			// null ones, and the detail address is always appended last.
			String address = "";
			if (mAddress.getProvince() != null) {
				address += mAddress.getProvince();
			}
			if (mAddress.getCity() != null) {
				address += mAddress.getCity();
			}
			if (mAddress.getCountry() != null) {
				address += mAddress.getCountry();
			}
			address += mAddress.getDetail_address();
			ct_adrs.setText(address);
		}else {
			addAddrs.setVisibility(View.VISIBLE);
			ll_change_addrs.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK for request code 2 replaces mAddress; a cancelled pick keeps the current
		// one.
		if (requestCode == 2 && resultCode == RESULT_OK) {
			mAddress = (LYAddress) data.getSerializableExtra("address");
			refreshAddressInfo();
		}
	}

	@Override
	public void onBack(View v) {
		super.onBack(v);
		finish();
	}

	/**
	 * Renders the mList maps into the row layout given at construction, keeping an OMCOHolder in
	 * each row's tag.
	 */
	class OMCOAdapter extends ArrayAdapter<Map> {

		private int resId;

		public OMCOAdapter(Context context, int resource, List<Map> objects) {
			super(context, resource, objects);
			resId = resource;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			OMCOHolder holder;
			// A row is inflated and given a holder only when there is nothing to recycle, so
			// findViewById runs once per row view.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(resId, parent, false);
				holder = new OMCOHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (OMCOHolder) convertView.getTag();
			}
			Map item = getItem(position);
			holder.goodsNameText.setText((CharSequence) item.get("goodsName"));
			PicasooUtil.setpicBackground3(getContext(), (String) item.get("goodsImg"), R.drawable.default_bg,
					holder.goodsImg);
			// Price and count are cast to String, so those map values must be strings.
			holder.goodsPriceText.setText("¥" + (String) item.get("goodsPrice"));
			holder.goodsNumText.setText("x" + (String) item.get("goodsCount"));
			return convertView;
		}

		public class OMCOHolder {
			public ImageView goodsImg;
			public TextView goodsNameText;
			public TextView goodsPriceText;
			public TextView goodsNumText;

			public OMCOHolder(View view) {
				goodsImg = (ImageView) view.findViewById(R.id.om_oc_goods_img);
				goodsNameText = (TextView) view.findViewById(R.id.om_oc_goods_name);
				goodsPriceText = (TextView) view.findViewById(R.id.om_oc_goods_price);
				goodsNumText = (TextView) view.findViewById(R.id.om_oc_goods_count);
			}
		}
	}
}
