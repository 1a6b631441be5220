/*
 * Shows one goods item and its store, both taken from the launching Intent, and lets the user add
 * or remove that item from the store's shop car. onCreate reads both extras and then runs findId,
 * setTitle and setListener in that order, because each later step uses the views or data the
 * earlier one set. Cart state lives in the ToShopCarUtils singleton. Adding, removing, changes
 * made in the popup and resuming all call refreshData, which redraws the item count, the store
 * badge, the total and the checkout button. A WebView under the header loads the item's URL.
 */
package com.garmetor.huikebao.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.adapter.GoodsListBean;
import com.garmetor.huikebao.game.ToShopCarPopWindow;
import com.garmetor.huikebao.model.ShopCarBean;
import com.garmetor.huikebao.model.TOStore;
import com.garmetor.huikebao.utils.PicasooUtil;
import com.garmetor.huikebao.utils.ToShopCarUtils;

import java.text.DecimalFormat;
import java.util.Map;

public class ToGoodsDetailActivity extends BaseActivity {
    private LinearLayout ll_sure;
    private ImageView mBackImgView;
    private ImageView mCarImgView;
    private ImageView mGoodsGoodsImg;
    private ImageView mGoodsSubImg;
    private ImageView mGoodsAddImg;
    private TextView mGoodsNameText;
    private TextView mGoodsSaleNumText;
    private TextView mGoodsPriceText;
    private TextView mGoodsNumText;
    // 点击进入的商品信息
    private GoodsListBean.DataEntity.GoodscatrgoryEntity.GoodsitemEntity mGoods;
    private TextView to_goods_sure_text;
    private TextView totalPrice;
    private TextView shopCartNum;
    private CardView totalGoodsCountBg;
    private ImageView bottomCarImg;
    private RelativeLayout noRestView;
    private TextView restView;
    /**
     * Store that owns the item; its id keys every store-level ToShopCarUtils call and is passed on
     * to the cart and order-confirm screens.
     */
    private TOStore mStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_goods_detail);
        // Neither extra is null-checked here, and setTitle and the listeners dereference both.
        mGoods = (GoodsListBean.DataEntity.GoodscatrgoryEntity.GoodsitemEntity) getIntent().getSerializableExtra("bean");
        mStore = (TOStore) getIntent().getSerializableExtra("store");
        findId();
        setTitle();
        setListener();
        WebView webview = (WebView) findViewById(R.id.webview);
        webview.loadUrl(mGoods.getUrl());
        // Returning true after loading the URL into the same view keeps followed links inside this
        // WebView instead of handing them to another app.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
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
        mGoodsSubImg = (ImageView) findViewById(R.id.to_goods_d_sub);
        mGoodsAddImg = (ImageView) findViewById(R.id.to_goods_d_add);
        mGoodsNameText = (TextView) findViewById(R.id.to_d_goods_name);
        mGoodsSaleNumText = (TextView) findViewById(R.id.to_d_sale_num);
        mGoodsPriceText = (TextView) findViewById(R.id.to_goods_d_price);
        mGoodsNumText = (TextView) findViewById(R.id.to_goods_d_sel_num);
        shopCartNum = (TextView) findViewById(R.id.shopCartNum);
        totalPrice = (TextView) findViewById(R.id.totalPrice);
        totalGoodsCountBg = (CardView) findViewById(R.id.to_goods_card_bg);
        ll_sure = (LinearLayout) findViewById(R.id.to_goods_sure);
        to_goods_sure_text = (TextView) findViewById(R.id.to_goods_sure_text);
        bottomCarImg = (ImageView) findViewById(R.id.image);
        noRestView = (RelativeLayout) findViewById(R.id.no_rest_view);
        restView = (TextView) findViewById(R.id.rest_view);
    }

    @Override
    protected void setTitle() {
        // 显示商品照片
        PicasooUtil.setpicBackground3(ToGoodsDetailActivity.this, mGoods.getGoods_img(), R.drawable.default_bg, mGoodsGoodsImg);
        // 显示商品名字
        mGoodsNameText.setText(mGoods.getName());
        // 显示商品库存等信息
        String saleCount = "";
        // Stock text: "-1" means plenty in stock, "0" means sold out, and any other non-null value
        // is shown as a count, so "25" gives "库存25". A null value leaves the text empty.
        if ("-1".equals(mGoods.getNum())) {
            saleCount = "库存充足";
        } else if ("0".equals(mGoods.getNum())) {
            saleCount = "已售罄";
        } else {
            if (mGoods.getNum() != null) {
                saleCount = "库存" + mGoods.getNum();
            }
        }
        // The sales prefix appears only when the store's ShowSaleCount is "1", and an empty sale
        // count is shown as 0. For example, sale count "12" with num "-1" gives "已售12单   库存充足".
        if (TextUtils.isEmpty(mGoods.getSaleCount())) {
            if ("1".equals(mStore.getShowSaleCount())) {
                mGoodsSaleNumText.setText("已售0单" + "   " + saleCount);
            } else {
                mGoodsSaleNumText.setText(saleCount);
            }
        } else {
            if ("1".equals(mStore.getShowSaleCount())) {
                mGoodsSaleNumText.setText("已售" + mGoods.getSaleCount() + "单" + "   " + saleCount);
            } else {
                mGoodsSaleNumText.setText(saleCount);
            }
        }
        // 显示商品价格
        String needPrice = "\u00A5" + mGoods.getNeed_money() + "   ";
        // A struck-through original price is added only when it is non-null, non-empty and not
        // "0"; otherwise only the current price is shown.
        if (mGoods.getOriginalPrice() == null || "0".equals(mGoods.getOriginalPrice()) || mGoods.getOriginalPrice().length() == 0) {
            mGoodsPriceText.setText(needPrice);
        } else {
            String originalPrice = "\u00A5" + mGoods.getOriginalPrice();
            // With need money 9.9 and original price 15, the text is "¥9.9   ¥15". The next three
            // spans start at needPrice.length(), so they style only "¥15".
            SpannableString spannableString = new SpannableString(needPrice + originalPrice);
            //设置删除线
            spannableString.setSpan(new StrikethroughSpan(), needPrice.length(), spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            //设置颜色
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#888888")), needPrice.length(), spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            //设置大小
            spannableString.setSpan(new RelativeSizeSpan(0.7f), needPrice.length(), spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // Shrinks only the leading ¥ sign of the current price (characters 0 to 1).
            spannableString.setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mGoodsPriceText.setText(spannableString);
        }
        // The store extra is read again, and refreshData runs only when it is non-null.
        mStore = (TOStore) getIntent().getSerializableExtra("store");
        if (mStore != null) {
            refreshData();
        }
        // Runs after refreshData, so these visibility settings replace the ones refreshData just
        // made. An Istime of "0" hides the add, subtract and count controls and shows restView
        // instead.
        if ("0".equals(mStore.getIstime())) {
            noRestView.setVisibility(View.GONE);
            restView.setVisibility(View.VISIBLE);
            mGoodsAddImg.setVisibility(View.GONE);
            mGoodsSubImg.setVisibility(View.GONE);
            mGoodsNumText.setVisibility(View.GONE);
        } else {
            noRestView.setVisibility(View.VISIBLE);
            restView.setVisibility(View.GONE);
            mGoodsAddImg.setVisibility(View.VISIBLE);
            mGoodsSubImg.setVisibility(View.VISIBLE);
            mGoodsNumText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setListener() {
        mBackImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mGoodsSubImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap removes one unit through the singleton, then refreshData redraws the
                // count and totals from the cart state.
                ToShopCarUtils.getInstance().removeItemFromShopCar(mGoods.getId(), mStore.getId());
                refreshData();
            }
        });
        mGoodsAddImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToShopCarUtils.getInstance().addGoodsToShopCar(mGoods, mStore.getId());
                refreshData();
            }
        });
        totalPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup opens only if this store's cart has at least one item.
                if (ToShopCarUtils.getInstance().getShopCarItems(mStore.getId()).size() == 0) {
                    return;
                }
                ToShopCarPopWindow shopCarPopWindow = new ToShopCarPopWindow(ToGoodsDetailActivity.this);
                shopCarPopWindow.reloadDataByStoreId(mStore.getId());
                shopCarPopWindow.showAtLocation(v, Gravity.TOP, 0, 0);
                // The listener is attached after showing; each count change made inside the popup
                // redraws this screen through refreshData.
                shopCarPopWindow.setListener(new ToShopCarPopWindow.ShopCarItemChangeListener() {
                    @Override
                    public void itemCountChage() {
                        refreshData();
                    }
                });
            }
        });
        mCarImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ToGoodsDetailActivity.this, ToShopCarActivity.class);
                intent.putExtra("store", mStore);
                startActivity(intent);
            }
        });
        ll_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reached only while ll_sure is enabled, which refreshData allows once the total
                // meets the store's minimum order.
                Intent intent = new Intent(ToGoodsDetailActivity.this, ToOrderConfirmActivity.class);
                intent.putExtra("store", mStore);
                startActivity(intent);
            }
        });

    }

    /**
     * Rebuilds every cart-dependent view from ToShopCarUtils, so it can be called repeatedly after
     * any change to the cart.
     */
    private void refreshData() {
        // Looked up by goods id alone, and a null result means the item is not in the cart, so the
        // subtract button becomes invisible.
        ShopCarBean shopCarBean = ToShopCarUtils.getInstance().getShopCarBean(mGoods.getId());
        if (shopCarBean != null) {
            mGoodsNumText.setText(shopCarBean.getCount());
            mGoodsSubImg.setVisibility(View.VISIBLE);
        } else {
            mGoodsSubImg.setVisibility(View.INVISIBLE);
            mGoodsNumText.setText("");
        }
        //如果库存为0，就已售罄
        if (mGoods.getNum() == null || Integer.parseInt(mGoods.getNum()) == 0 || Integer.parseInt(mGoods.getNum()) < -1) {
            mGoodsSubImg.setVisibility(View.GONE);
            mGoodsAddImg.setVisibility(View.GONE);
            mGoodsNumText.setVisibility(View.VISIBLE);
            mGoodsNumText.setText("已售罄");
        }
        // Counts all units in this store's cart; the badge is hidden at zero.
        int totalGoodsCountByStoreId = ToShopCarUtils.getInstance()
                .getStoreGoodsCountByStoreId(mStore.getId());
        if (totalGoodsCountByStoreId == 0) {
            totalGoodsCountBg.setVisibility(View.GONE);
            shopCartNum.setText("");
        } else {
            totalGoodsCountBg.setVisibility(View.VISIBLE);
            shopCartNum.setText(totalGoodsCountByStoreId + "");
        }
        // The map's "p" entry holds the goods subtotal, and the box (packaging) total is fetched
        // separately and added to it.
        Map<String, String> shopcartprice = ToShopCarUtils.getInstance().getTotalGoodsPriceByStoreId(mStore.getId());
        Double totalPricevalue = Double.parseDouble(shopcartprice.get("p"));
        Double boxPrice = Double.parseDouble(ToShopCarUtils.getInstance().getTotalGoodsBoxPriceByStoreId(mStore.getId()));
        // "0.##" keeps at most two decimals and drops trailing zeros, so 12.5 + 1.0 prints "¥13.5
        // " and 10.0 prints "¥10 ".
        DecimalFormat df = new DecimalFormat("0.##");
        // This local string shadows the totalPrice field, so the TextView is reached through
        // this.totalPrice below.
        String totalPrice = "\u00A5" + df.format(totalPricevalue + boxPrice) + " ";
        // Compares goods plus box total against the store's Upsend minimum. For example, 15 + 2 =
        // 17 below 20 shows "¥20元起送" and disables checkout.
        if ((totalPricevalue + boxPrice) < Double.parseDouble(mStore.getUpsend())) {
            to_goods_sure_text.setText("\u00A5" + mStore.getUpsend() + "元起送");
            to_goods_sure_text.setTextColor(Color.parseColor("#cccccc"));
            ll_sure.setBackgroundColor(Color.parseColor("#77ffffff"));
            ll_sure.setEnabled(false);
        } else {
            to_goods_sure_text.setText("去结算");
            to_goods_sure_text.setTextColor(Color.parseColor("#ffffff"));
            ll_sure.setBackgroundColor(Color.parseColor("#fffd8c2d"));
            ll_sure.setEnabled(true);
        }
        // Whether anything is chosen depends on the goods subtotal alone, without the box price;
        // the 0.001 threshold treats floating-point residue as zero.
        if (Double.parseDouble(shopcartprice.get("p")) < 0.001) {
            this.totalPrice.setText("未选购商品");
            bottomCarImg.setImageResource(R.drawable.to_car_normal);
        } else {
            bottomCarImg.setImageResource(R.drawable.to_car_highlight);
            SpannableString spannableString = new SpannableString(totalPrice);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 0, totalPrice.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new RelativeSizeSpan(1.2f), 0, totalPrice.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            this.totalPrice.setText(spannableString);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // ll_sure is set only by findId, so refreshData runs once views are bound, and coming back
        // from the cart or order screen redraws counts changed there.
        if (ll_sure != null)
            refreshData();
    }

    @Override
    public void handleMsg(Message message) {

    }
}
