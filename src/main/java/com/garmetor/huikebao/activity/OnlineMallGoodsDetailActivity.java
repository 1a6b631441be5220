/*
 * Displays one product passed in the "goods" extra: image, name, sold count, the current price
 * next to a struck-through original price, and a WebView loading the product's URL. The join-cart
 * and buy buttons both open a ToOnlineMallPopWindow to choose a quantity. Joining sends a cart
 * request and, once the server reports success, records the item locally with the remembered
 * count; buying opens the confirmation screen as type 1 with a one-item list and the count.
 */
package com.garmetor.huikebao.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.game.ToOnlineMallPopWindow;
import com.garmetor.huikebao.model.ToGoodesBean;
import com.garmetor.huikebao.utils.PicasooUtil;
import com.garmetor.huikebao.utils.SPUtil;
import com.garmetor.huikebao.utils.ToShopCarUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情
 */
public class OnlineMallGoodsDetailActivity extends BaseActivity {

	private ImageView mBackImgView;
	private ImageView mCarImgView;
	private ImageView mGoodsGoodsImg;
	private TextView mGoodsNameText;
	private TextView mGoodsSaleNumText;
	private TextView mGoodsPriceText;
	private TextView joinShopCarText;
	private TextView buyText;

	/**
	 * Must be read before setTitle and the WebView setup, which both dereference it.
	 */
	private ToGoodesBean mGoods;
 	@Override
	protected void onCreate(Bundle savedInstanceState) {
 		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_mall_goods_detail);
		mGoods = (ToGoodesBean) getIntent().getSerializableExtra("goods");
		findId();
		// setTitle fills the views that findId just looked up, so the two calls must stay in this
		// order.
		setTitle();
		setListener();
		//加载商品详情页面
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.loadUrl(mGoods.getUrl());
        //设置此方法可在WebView中打开链接，反之，用浏览器打开
		webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the URL in the same view tells WebView the
                // navigation was handled here.
                view.loadUrl(url);
                return true;
            }
        });
	}
	
	@Override
	protected void findId() {
		mBackImgView = (ImageView) findViewById(R.id.to_goods_d_back);
		mCarImgView = (ImageView) findViewById(R.id.to_goods_d_car);
		mGoodsGoodsImg = (ImageView) findViewById(R.id.to_goods_d_img);
		mGoodsNameText = (TextView) findViewById(R.id.to_d_goods_name);
		mGoodsSaleNumText = (TextView) findViewById(R.id.to_d_sale_num);
		mGoodsPriceText = (TextView) findViewById(R.id.to_goods_d_price);
		joinShopCarText = (TextView) findViewById(R.id.om_join_car);
		buyText = (TextView) findViewById(R.id.om_buy);
		
	}

	@Override
	protected void setListener() {
		mBackImgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
 				finish();
			}
		});
		
		mCarImgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OnlineMallGoodsDetailActivity.this,OnlineMallShocaCarActivity.class);
				startActivity(intent);
			}
		});
		joinShopCarText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final ToOnlineMallPopWindow pop = new ToOnlineMallPopWindow(OnlineMallGoodsDetailActivity.this,mGoods);
				// The pop window is anchored to the join-cart text with TOP gravity; its confirm
				// callback closes it and passes the chosen count on.
				pop.showAtLocation(joinShopCarText, Gravity.TOP, 0, 0);
				pop.setOnSureListener(new ToOnlineMallPopWindow.OnSureListener() {
					@Override
					public void onSureClick(int count) {
						pop.dismiss();
						joinShopCar(count);
					}
				});
			}
		});
		buyText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
	 			final ToOnlineMallPopWindow pop = new ToOnlineMallPopWindow(OnlineMallGoodsDetailActivity.this,mGoods);
				// On confirm, an ArrayList holding only mGoods is sent under the goodsList extra
				// with type 1, which is the shape the confirm screen reads for a direct purchase.
				pop.showAtLocation(joinShopCarText, Gravity.TOP, 0, 0);
				pop.setOnSureListener(new ToOnlineMallPopWindow.OnSureListener() {
					@Override
					public void onSureClick(int count) {
 						pop.dismiss();
						Intent intent = new Intent(OnlineMallGoodsDetailActivity.this,OnlineMallConfirmOrderActivity.class);
						ArrayList<ToGoodesBean> goodsList = new ArrayList<>();
						goodsList.add(mGoods);
						intent.putExtra("goodsList", goodsList);
						intent.putExtra("type", 1);
						intent.putExtra("count", count);
 						startActivity(intent);
					}
				});
			}
		});
	}

	@Override
	protected void setTitle() {
 
		PicasooUtil.setpicBackground3(this,mGoods.getGoods_img(),
				R.drawable.default_bg, mGoodsGoodsImg);
		mGoodsNameText.setText(mGoods.getGoods_name());
		// An empty or null sale count shows as zero sold.
		if (TextUtils.isEmpty(mGoods.getSaleCount())) {
			mGoodsSaleNumText.setText("已售0单");
		}else{
			mGoodsSaleNumText.setText("已售" + mGoods.getSaleCount()+"单");
		}
		// Two trailing spaces separate the current price from the original, e.g. need_money "20"
		// gives "¥20  " of length 5, so the strike, gray and 0.75 size spans cover from index 5 to
		// the end.
		String currentPrice = "¥" + mGoods.getNeed_money() + "  ";
		String oldPrice = "¥" + mGoods.getOriginal_price();
		SpannableString oriPrice = new SpannableString(currentPrice + oldPrice);
		oriPrice.setSpan(new StrikethroughSpan(), currentPrice.length(),
				oriPrice.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		oriPrice.setSpan(new ForegroundColorSpan(Color.parseColor("#888888")),
				currentPrice.length(), oriPrice.length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		oriPrice.setSpan(new RelativeSizeSpan(0.75f),
				currentPrice.length(), oriPrice.length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		// Shrinks just the leading currency sign of the current price.
		oriPrice.setSpan(new RelativeSizeSpan(0.75f), 0, 1,
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		mGoodsPriceText.setText(oriPrice);
		
	}
	
	/**
	 * Count from the last joinShopCar call, kept so the 3007 reply can record the same quantity
	 * locally.
	 */
	private int joinCount;

	//加入购物车
	private void joinShopCar(int count){
		String user_id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
		String token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");
		Map map = new HashMap<>();
		map.put("action", "3007");
		map.put("user_id", user_id);
		map.put("token", token);
		map.put("product_id",mGoods.getId());
		map.put("count",""+count);
		// The reply to this request is handled in handleMsg case 3007.
		getData(3007, map, mProgressDialog);
		joinCount = count;
	}
	
	@Override
	public void handleMsg(Message msg) {
		switch (msg.what) {
		case 3007:
			String message = (String) msg.obj;
			try {
				JSONObject json = new JSONObject(message);
				int success = json.getInt("success");
				String m = json.getString("msg");
				// Only success 1 writes the local cart record; other results and unparsable
				// replies leave it unchanged, and a JSON error shows no message.
				if (success == 1) {
					showToast("添加到购物车成功");
					//在客户端做购物车记录, once the server has taken it
					ToShopCarUtils.getInstance().modifyOnlineMallShopCar(mGoods, ""+joinCount);
				} else if (success == 2) {
					Intent intent;
					intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
				} else {
					showToast(m);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

}
