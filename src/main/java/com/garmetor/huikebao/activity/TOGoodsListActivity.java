/*
 * Shows one store's goods and store details, and keeps a running cart total for that store at the
 * bottom of the screen. onCreate binds the views and fills the header from the TOStore passed as
 * the "bean" extra, then requests the goods with action 3004. handleMsg parses the reply and hands
 * it to fillGoodsList, which builds a flat goods list and a category side list. The two lists stay
 * in step through titlePois and each item's category position. Cart contents live in
 * ToShopCarUtils, keyed by store id, and onNumChange recomputes the totals whenever the adapter,
 * the cart popup or onResume reports a change. Leaving by the back arrow or the back key first
 * posts the cart with action 3013.
 */
package com.garmetor.huikebao.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garmetor.huikebao.R;
import com.garmetor.huikebao.adapter.GoodsCategoryListAdapter;
import com.garmetor.huikebao.adapter.GoodsListAdapter;
import com.garmetor.huikebao.adapter.GoodsListBean;
import com.garmetor.huikebao.game.ToShopCarPopWindow;
import com.garmetor.huikebao.model.ShopCarBean;
import com.garmetor.huikebao.model.ShopInfoDetailBean;
import com.garmetor.huikebao.model.TOStore;
import com.garmetor.huikebao.model.ToGoodsDataBean;
import com.garmetor.huikebao.utils.BlurTransformation;
import com.garmetor.huikebao.utils.PhoneUtil;
import com.garmetor.huikebao.utils.PicasooUtil;
import com.garmetor.huikebao.utils.SPUtil;
import com.garmetor.huikebao.utils.ToShopCarUtils;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The three sticky-header callbacks are registered in initListener but have empty bodies. Header
 * behaviour comes from the adapter and the flags set there.
 */
public class TOGoodsListActivity extends BaseActivity implements StickyListHeadersListView.OnHeaderClickListener,
        StickyListHeadersListView.OnStickyHeaderChangedListener, StickyListHeadersListView.OnStickyHeaderOffsetChangedListener, View.OnClickListener, GoodsListAdapter.OnShopCartGoodsChangeListener {
    private ImageView backView;
    private ImageView carView;
    private ToGoodsDataBean mGoodsData;
    /**
     * Categories that end up with at least one item, in display order. A trailing "无分类" entry is
     * added when some goods have no category id.
     */
    private List<GoodsListBean.DataEntity.GoodscatrgoryEntity> goodscatrgoryEntities;
    /**
     * Every displayed item in one flat list, in the same order as the rows of goodsList. onScroll
     * reads it by the row index it is given.
     */
    private List<GoodsListBean.DataEntity.GoodscatrgoryEntity.GoodsitemEntity> goodsitemEntities;
    private ListView goodsCateGoryList;
    private StickyListHeadersListView goodsList;
    private Context ctx;
    private GoodsCategoryListAdapter goodsCategoryListAdapter;
    private GoodsListAdapter goodsAdapter;
    /**
     * Index into goodscatrgoryEntities of the category currently highlighted in the side list.
     * Starts at 0 and is updated only by onScroll when the top row's category changes.
     */
    private int lastTitlePoi;
    /**
     * For each category index, the row in goodsList where that category's first item sits. It is
     * filled by fillGoodsList and read when a side-list entry is tapped.
     */
    private List<Integer> titlePois = new ArrayList<>();
    private MyOnGoodsScrollListener myOnGoodsScrollListener;
    private RelativeLayout shopCartMain;
    private ImageView image;
    private ImageView storeBgImageView;
    private ImageView storeImgView;
    private TextView storeNameView;
    private TextView storeAdrsView;
    private TOStore mStore;
    private TextView goods_text;
    private TextView goods_line;
    private TextView store_line;
    private TextView store_text;
    private TextView store_time_text;
    private TextView store_adrs_text;
    private TextView store_tel_text;
    private LinearLayout ll_goods;
    private LinearLayout ll_store;
    private LinearLayout ll_goods_info;
    private LinearLayout ll_store_info;
    private LinearLayout ll_store_tel;
    private LinearLayout ll_store_adrs;
    private LinearLayout ll_sure;
    private RelativeLayout noRestView;
    private TextView restView;
    private CardView totalGoodsCountBg;
    private TextView to_goods_sure_text;
    private TextView shopCartNum;
    private TextView totalPrice;
    private ImageView bottomCarImg;


    private void assignViews() {
        goodsCateGoryList = (ListView) findViewById(R.id.goodsCateGoryList);
        goodsList = (StickyListHeadersListView) findViewById(R.id.goodsList);
        shopCartMain = (RelativeLayout) findViewById(R.id.shopCartMain);
        image = (ImageView) findViewById(R.id.image);
        shopCartNum = (TextView) findViewById(R.id.shopCartNum);
        totalPrice = (TextView) findViewById(R.id.totalPrice);
        totalGoodsCountBg = (CardView) findViewById(R.id.to_goods_card_bg);
        ll_sure = (LinearLayout) findViewById(R.id.to_goods_sure);
        to_goods_sure_text = (TextView) findViewById(R.id.to_goods_sure_text);
        // Looks up the same view id as image above, so the two fields refer to one view.
        bottomCarImg = (ImageView) findViewById(R.id.image);
        // The checkout bar starts disabled. onNumChange enables it only once the cart reaches the
        // store's minimum order.
        ll_sure.setClickable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_togoods_list);
        // The order of these calls matters. The views must be bound before setTitle fills them.
        // setTitle assigns mStore, which the request and onNumChange need. setListener calls
        // setOnClickListener, which makes ll_sure clickable again, so onNumChange must run after
        // it to restore the correct state.
        assignViews();
        findId();
        setTitle();
        setListener();
        ctx = this;
        initListener();
        // The goods arrive asynchronously through handleMsg. Until they do, goodsAdapter stays
        // null.
        httpRequestStoreListData();
        // Sets the bottom bar from any cart items already stored for this store, before the goods
        // list has loaded.
        onNumChange();

    }

    @Override
    protected void setTitle() {
        // Requires a TOStore under "bean" in the intent. Every later use of mStore relies on it
        // being set here.
        TOStore tmp = (TOStore) getIntent().getSerializableExtra("bean");
        this.mStore = tmp;
        // The same store picture is loaded twice: blurred as the header background, and plain as
        // the store icon.
        Picasso.with(this).load(tmp.getVisual_graph()).placeholder(R.drawable.default_bg).error(R.drawable.default_bg).transform(new BlurTransformation(this)).into(storeBgImageView);
        PicasooUtil.setpicBackground3(context, tmp.getVisual_graph(), R.drawable.default_bg, storeImgView);
        storeNameView.setText(tmp.getName());
        storeAdrsView.setText(tmp.getAddress());
        String week = mStore.getWeek();
        String s = "营业周期：\n";
        if (week != null) {
            String[] strings = mStore.getWeek().split(",");
            // The week string must be a comma-separated list of integers, because Integer.parseInt
            // throws on anything else. Values outside 1 to 7 add no day name but still get a
            // separator. Example: "1,3,5" becomes 星期一、星期三、星期五.
            for (int i = 0; i < strings.length; i++) {
                switch (Integer.parseInt(strings[i])) {
                    case 1:
                        s = s + "星期一";
                        break;
                    case 2:
                        s = s + "星期二";
                        break;
                    case 3:
                        s = s + "星期三";
                        break;
                    case 4:
                        s = s + "星期四";
                        break;
                    case 5:
                        s = s + "星期五";
                        break;
                    case 6:
                        s = s + "星期六";
                        break;
                    case 7:
                        s = s + "星期日";
                        break;
                    default:
                        break;
                }
                // Puts a separator between entries but not after the last one.
                if (i != strings.length - 1) {
                    s = s + "、";
                }
            }
        }
        s += "\n\n营业时段：\n";
        // Lists one begin~end range per line. getTimes() must not be null.
        for (TOStore.ShopTime i : tmp.getTimes()) {
            s += i.getShopBegin() + "~" + i.getShopEnd();
            // Compares by reference with the last element to skip the trailing newline. If the
            // same ShopTime object appears more than once, the newline is also skipped at its
            // earlier position.
            if (!(i == tmp.getTimes().get(tmp.getTimes().size() - 1))) {
                s += "\n";
            }
        }
        store_time_text.setText(s);
        store_tel_text.setText(tmp.getPhone());
        store_adrs_text.setText(tmp.getAddress());
        // An istime of "0" shows the rest notice instead of the normal view. fillGoodsList passes
        // the same test to the adapter as isRest.
        if ("0".equals(mStore.getIstime())) {
            noRestView.setVisibility(View.GONE);
            restView.setVisibility(View.VISIBLE);
        } else {
            noRestView.setVisibility(View.VISIBLE);
            restView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void findId() {
        backView = (ImageView) findViewById(R.id.to_g_back);
        carView = (ImageView) findViewById(R.id.to_g_car);
        storeBgImageView = (ImageView) findViewById(R.id.to_g_store_img_bg);
        storeImgView = (ImageView) findViewById(R.id.to_g_store_img);
        storeNameView = (TextView) findViewById(R.id.to_g_store_name);
        storeAdrsView = (TextView) findViewById(R.id.to_g_store_adrs);
        ll_goods = (LinearLayout) findViewById(R.id.to_g_goods);
        ll_store = (LinearLayout) findViewById(R.id.to_g_store);
        ll_goods_info = (LinearLayout) findViewById(R.id.to_goods_info);
        ll_store_info = (LinearLayout) findViewById(R.id.to_store_info);
        goods_text = (TextView) findViewById(R.id.to_goods_text);
        goods_line = (TextView) findViewById(R.id.to_goods_line);
        store_text = (TextView) findViewById(R.id.to_store_text);
        store_line = (TextView) findViewById(R.id.to_store_line);
        store_time_text = (TextView) findViewById(R.id.to_store_time);
        store_adrs_text = (TextView) findViewById(R.id.to_store_adrs);
        store_tel_text = (TextView) findViewById(R.id.to_store_tel);
        ll_store_tel = (LinearLayout) findViewById(R.id.to_store_tel_ll);
        ll_store_adrs = (LinearLayout) findViewById(R.id.to_store_adrs_ll);
        noRestView = (RelativeLayout) findViewById(R.id.no_rest_view);
        restView = (TextView) findViewById(R.id.rest_view);
    }

    @Override
    protected void setListener() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Syncs the cart to the server before the activity closes. onKeyDown does the same
                // for the hardware back key.
                postData();
                finish();
            }
        });
        // The goods and store tabs switch which panel is visible and move the highlight colour and
        // underline to the chosen tab.
        ll_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_goods_info.setVisibility(View.VISIBLE);
                ll_store_info.setVisibility(View.GONE);
                goods_line.setVisibility(View.VISIBLE);
                goods_text.setTextColor(Color.parseColor("#fd8c2d"));
                store_text.setTextColor(Color.parseColor("#333333"));
                store_line.setVisibility(View.GONE);
            }
        });
        ll_store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_goods_info.setVisibility(View.GONE);
                ll_store_info.setVisibility(View.VISIBLE);
                goods_line.setVisibility(View.GONE);
                goods_text.setTextColor(Color.parseColor("#333333"));
                store_text.setTextColor(Color.parseColor("#fd8c2d"));
                store_line.setVisibility(View.VISIBLE);
            }
        });
        ll_store_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tel = mStore.getPhone();
                // Stops with a toast when the store has no phone number.
                if (TextUtils.isEmpty(tel)) {
                    showToast("暂无联系电话");
                    return;
                }
                String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE};
                checkPermissions(permissions);
                PhoneUtil.callPhone(TOGoodsListActivity.this, tel);
            }
        });
        ll_store_adrs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the store fields the map screen reads into a ShopInfoDetailBean, because
                // MapActivity expects that type under "bean".
                ShopInfoDetailBean tmp = new ShopInfoDetailBean();
                tmp.setId(mStore.getId());
                tmp.setName(mStore.getName());
                tmp.setAddress(mStore.getAddress());
                tmp.setCoor_x(mStore.getCoor_x());
                tmp.setCoor_y(mStore.getCoor_y());
                tmp.setPhone(mStore.getPhone());
                tmp.setVisual_graph(mStore.getVisual_graph());
                Intent intent = new Intent(BaseActivity.context, MapActivity.class);
                intent.putExtra("bean", tmp);
                BaseActivity.context.startActivity(intent);
            }
        });
        carView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TOGoodsListActivity.this, ToShopCarActivity.class);
                intent.putExtra("store", mStore);
                startActivity(intent);
            }
        });
        // Clicks only get through while onNumChange has left ll_sure clickable, which means the
        // minimum order has been reached.
        ll_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TOGoodsListActivity.this, ToOrderConfirmActivity.class);
                intent.putExtra("store", mStore);
                startActivity(intent);
            }
        });
    }

    private void httpRequestStoreListData() {
        // Reads the user id and token from preferences, falling back to "1111" when either is
        // missing.
        String user_id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
        String token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");
        Map<String, String> parmas = new HashMap<>();
        parmas.put("action", "3004");
        parmas.put("user_id", user_id);
        parmas.put("token", token);
        parmas.put("store_id", mStore.getId());
        // The reply comes back through handleMsg with msg.what 3004, and a progress dialog is
        // passed for this request.
        getData(3004, parmas, mProgressDialog);
    }

    // Syncs the local shopping cart of this store to the server as "exchangeId-count" pairs
    private void postData() {
        String user_id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
        String token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");
        Map<String, String> parmas = new HashMap<>();
        parmas.put("action", "3013");
        parmas.put("user_id", user_id);
        parmas.put("token", token);
        parmas.put("store_id", mStore.getId());
        List<ShopCarBean> tmpList = ToShopCarUtils.getInstance().getShopCarItems(mStore.getId());
        // Builds the list by concatenating entries, adding a comma after every one but the last.
        // Example: exchange 7 with count 2 and exchange 9 with count 1 give "7-2,9-1".
        String ids = "";
        for(int i = 0; i < tmpList.size(); i++) {
            ShopCarBean item = tmpList.get(i);
            String tmp = item.getExchange_id() + "-" + item.getCount();
            if (i != tmpList.size() - 1) {
                tmp += ",";
            }
            ids += tmp;
        }
        // With an empty cart the "ids" key is left out entirely instead of being sent empty.
        if (ids.length() > 0) {
            parmas.put("ids", ids);
        }
        // Passes null where the load request passes mProgressDialog. The result is only logged in
        // handleMsg.
        getData(3013, parmas, null);
    }

    @Override
    public void handleMsg(Message msg) {
        // The success field decides the outcome. A value of 1 carries "data", 2 opens the login
        // screen, and any other value shows the server's msg. A malformed reply is only printed,
        // and the list stays empty.
        if (msg.what == 3004) {
            String jsonStr = (String) msg.obj;
            JSONObject json = null;
            try {
                json = new JSONObject(jsonStr);
                int success = json.getInt("success");
                String message = json.getString("msg");
                if (success == 1) {
                    Type type = new TypeToken<ToGoodsDataBean>() {
                    }.getType();
                    // The "data" field is read as a string and then parsed a second time by Gson
                    // into ToGoodsDataBean.
                    mGoodsData = new Gson().fromJson(json.getString("data"), type);
                    fillGoodsList();
                } else if (success == 2) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    showToast(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (msg.what == 3013) {
            // Only logs whether the cart sync succeeded, because the activity has usually finished
            // by the time the reply arrives.
            String jsonStr = (String) msg.obj;
            JSONObject json = null;
            try {
                json = new JSONObject(jsonStr);
                int success = json.getInt("success");
                String message = json.getString("msg");
                if (success == 1) {
                    Log.i("shop_car", "购物车数据同步成功");
                } else {
                    Log.e("shop_car", "购物车数据同步失败");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("shop_car", "购物车数据同步失败");
            }
        }
    }

    private void initListener() {
        goodsList.setOnHeaderClickListener(this);
        goodsList.setOnStickyHeaderChangedListener(this);
        goodsList.setOnStickyHeaderOffsetChangedListener(this);
        goodsList.setDrawingListUnderStickyHeader(true);
        goodsList.setAreHeadersSticky(true);
        goodsList.setVerticalScrollBarEnabled(false);
        goodsList.setHorizontalScrollBarEnabled(false);
        shopCartMain.setOnClickListener(this);
        bottomCarImg.setOnClickListener(this);
        // Jumps goodsList to the first row of the tapped category and highlights that category.
        // This relies on titlePois having one entry per category, in the same order as
        // goodscatrgoryEntities.
        goodsCateGoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // If this runs before fillGoodsList, the list is empty, so get throws
                // IndexOutOfBoundsException.
                goodsList.setSelection(titlePois.get(position));
                goodsCategoryListAdapter.setCheckID(position);
                goodsCategoryListAdapter.notifyDataSetChanged();
            }
        });
        totalPrice.setOnClickListener(this);
    }

    /**
     * Groups the goods by matching each item's category_id against each category id, checking
     * every item against every category. The flat list therefore follows category order rather
     * than server order.
     */
    private void fillGoodsList() {
        goodscatrgoryEntities = new ArrayList<>();
        goodsitemEntities = new ArrayList<>();
        int catePosition = 0;
        int goodsPosition = 0;
        for (int i = 0; i < this.mGoodsData.getCategory_list().size(); i++) {
            GoodsListBean.DataEntity.GoodscatrgoryEntity category = mGoodsData.getCategory_list().get(i);
            List<GoodsListBean.DataEntity.GoodscatrgoryEntity.GoodsitemEntity> pi = new ArrayList<>();
            for (int j = 0; j < this.mGoodsData.getExchange_list().size(); j++) {
                GoodsListBean.DataEntity.GoodscatrgoryEntity.GoodsitemEntity item = mGoodsData.getExchange_list().get(j);
                // Items with an empty category id never match here. They are collected by the loop
                // after this one.
                if (!TextUtils.isEmpty(item.getCategory_id()) && item.getCategory_id().equals(category.getId())) {
                    item.setCategoryPosition(catePosition);
                    pi.add(item);
                    goodsitemEntities.add(item);
                }
            }
            category.setGoodsitem(pi);
            // Empty categories are skipped, so catePosition counts only the categories that are
            // shown. Example: A has 2 items, B has 0 and C has 3. titlePois becomes [0, 2], A's
            // items get position 0, C's items get position 1, and B is left out.
            if (pi.size() > 0) {
                goodscatrgoryEntities.add(category);
                titlePois.add(goodsPosition);
                goodsPosition += pi.size();
                catePosition++;
            }
        }
        // Goods without a category are grouped under an extra trailing category
        GoodsListBean.DataEntity.GoodscatrgoryEntity notCategory = new GoodsListBean.DataEntity.GoodscatrgoryEntity();
        notCategory.setName("无分类");
        List<GoodsListBean.DataEntity.GoodscatrgoryEntity.GoodsitemEntity> pi = new ArrayList<>();
        // Each uncategorized item gets the index that notCategory will have once it is appended,
        // which is the number of categories kept so far.
        for (GoodsListBean.DataEntity.GoodscatrgoryEntity.GoodsitemEntity i : mGoodsData.getExchange_list()) {
            if (TextUtils.isEmpty(i.getCategory_id())) {
                i.setCategoryPosition(goodscatrgoryEntities.size());
                // Adds a titlePois entry for each uncategorized item, and every entry holds the
                // same starting row, goodsPosition.
                titlePois.add(goodsPosition);
                pi.add(i);
                goodsitemEntities.add(i);
            }
        }
        notCategory.setGoodsitem(pi);
        if (pi.size() > 0) {
            goodscatrgoryEntities.add(notCategory);
        }
        // The same istime test as in setTitle is passed to the adapter as isRest.
        boolean isRest = "0".equals(mStore.getIstime());
        goodsAdapter = new GoodsListAdapter(goodsitemEntities, ctx, goodscatrgoryEntities, mStore.getId(), isRest);
        goodsAdapter.setmActivity(this);
        // Gives the adapter the badge views so it can update the cart count on them directly.
        goodsAdapter.totalGoodsCountBg = this.totalGoodsCountBg;
        goodsAdapter.setShopCart(this.shopCartNum);
        goodsList.setAdapter(goodsAdapter);
        // The adapter calls onNumChange through this listener whenever item counts change.
        goodsAdapter.setOnShopCartGoodsChangeListener(this);
        goodsCategoryListAdapter = new GoodsCategoryListAdapter(goodscatrgoryEntities, ctx);
        goodsCateGoryList.setAdapter(goodsCategoryListAdapter);
        myOnGoodsScrollListener = new MyOnGoodsScrollListener();
        goodsList.setOnScrollListener(myOnGoodsScrollListener);
        goodsAdapter.setOnClickGoodsItemListener(new GoodsListAdapter.OnClickGoodsItemListener() {
            @Override
            public void clickGoodsItem(GoodsListBean.DataEntity.GoodscatrgoryEntity.GoodsitemEntity goodsitemEntity) {
                Intent intent = new Intent(TOGoodsListActivity.this, ToGoodsDetailActivity.class);
                intent.putExtra("bean", goodsitemEntity);
                intent.putExtra("store", mStore);
                startActivity(intent);
            }
        });
        // Refreshes the adapter's cart display from the stored cart right after the list is built.
        goodsAdapter.changeShopCart();
    }

    @Override
    public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {

    }

    @Override
    public void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId) {

    }

    @Override
    public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {

    }

    /**
     * The total price text and the cart image both open the cart popup, but only when this store's
     * cart has at least one item.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.totalPrice:
            case R.id.image:
                String storeId = mStore.getId();
                List<ShopCarBean> beans = ToShopCarUtils.getInstance().getShopCarItems(storeId);
                if (beans.size() == 0) {
                    return;
                }
                ToShopCarPopWindow window = new ToShopCarPopWindow(this);
                window.reloadDataByStoreId(storeId);
                window.showAtLocation(v, Gravity.TOP, 0, 0);
                // When counts change inside the popup, the totals are recomputed and the list rows
                // are reloaded so both show the new quantities.
                window.setListener(new ToShopCarPopWindow.ShopCarItemChangeListener() {
                    @Override
                    public void itemCountChage() {
                        onNumChange();
                        if (goodsAdapter != null) {
                            goodsAdapter.reloadData();
                        }
                    }
                });
                break;
        }
    }

    /**
     * Recomputes the bottom bar from ToShopCarUtils. The goods total comes from key "p" and the
     * box fee total is added to it. Both strings, and the store's upsend minimum, must parse as
     * doubles.
     */
    @Override
    public void onNumChange() {
        String storeId = mStore.getId();
        Map<String, String> prices = ToShopCarUtils.getInstance().getTotalGoodsPriceByStoreId(storeId);
        double sPrice = Double.parseDouble(prices.get("p"));
        double bPrice = Double.parseDouble(ToShopCarUtils.getInstance().getTotalGoodsBoxPriceByStoreId(storeId));
        // "0.##" keeps at most two decimals and drops trailing zeros. Example: goods 12.5 plus box
        // 1 gives "¥13.5 ", and 10.0 gives "¥10 ".
        DecimalFormat fnum = new DecimalFormat("0.##");
        sPrice += bPrice;
        String pp = "¥" + fnum.format(sPrice) + " ";
        // Checkout stays disabled while there are no goods, or while goods plus box fees fall
        // below upsend. Example: with upsend "20", goods 15 plus box 2 gives 17, so "¥20元起送" is
        // shown. Goods 19 plus box 2 gives 21, which enables "去结算".
        if(Double.parseDouble(prices.get("p")) <= 0 || sPrice < Double.parseDouble(mStore.getUpsend())) {
            to_goods_sure_text.setText("¥" + mStore.getUpsend() + "元起送");
            to_goods_sure_text.setTextColor(Color.parseColor("#cccccc"));
            ll_sure.setBackgroundColor(Color.parseColor("#77ffffff"));
            ll_sure.setClickable(false);
        } else {
            to_goods_sure_text.setText("去结算");
            to_goods_sure_text.setTextColor(Color.parseColor("#ffffff"));
            ll_sure.setBackgroundColor(Color.parseColor("#fffd8c2d"));
            ll_sure.setClickable(true);
        }
        // Uses a small threshold instead of an exact zero check on the parsed goods total. The box
        // fee is ignored when deciding whether the cart counts as empty.
        if(Double.parseDouble(prices.get("p")) < 0.001) {
            totalPrice.setText("未选购商品");
            bottomCarImg.setImageResource(R.drawable.to_car_normal);
        }else {
            bottomCarImg.setImageResource(R.drawable.to_car_highlight);
            totalPrice.setText(pp);
        }

    }
    /**
     * Keeps the side list's highlight on the category of the top visible row.
     */
    private class MyOnGoodsScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Returns before any goods have loaded, so the lookups below are skipped on an empty
            // list.
            if (goodsitemEntities == null || goodsitemEntities.size() == 0) {
                return;
            }
            // firstVisibleItem is used directly as an index into goodsitemEntities. This relies on
            // goodsList rows matching that list one to one.
            if (lastTitlePoi != goodsitemEntities.get(firstVisibleItem).getCategoryPosition()) {
                lastTitlePoi = goodsitemEntities.get(firstVisibleItem).getCategoryPosition();
                goodsCategoryListAdapter.setCheckID(goodsitemEntities.get(firstVisibleItem).getCategoryPosition());
                goodsCategoryListAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Syncs the cart before finishing, as the back arrow does. The key event is then
                // reported as unhandled by returning false.
                postData();
                finish();
                break;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips the refresh until the goods have loaded. Once they have, it reapplies the totals
        // and reloads the rows, so cart changes made on other screens show up here.
        if (goodsAdapter != null) {
            onNumChange();
            goodsAdapter.reloadData();
        }
    }
}
