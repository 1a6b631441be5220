/*
 * Shows the cart across stores, kept in the ToShopCarUtils singleton. onCreate posts the local
 * cart of the intent's store with action 3013. When that reply has success 1, handleMsg requests
 * the cart with action 3006, resets the singleton from the reply and rebuilds the list through
 * loadData. The adapter callbacks either empty a store's cart and sync again, or check the store
 * is open and meets its minimum before opening ToOrderConfirmActivity. A success code of 2 on
 * either reply opens LoginActivity.
 */
package com.garmetor.huikebao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garmetor.huikebao.R;
import com.garmetor.huikebao.adapter.ToShopCarAdapter;
import com.garmetor.huikebao.model.ShopCarBean;
import com.garmetor.huikebao.model.TOStore;
import com.garmetor.huikebao.model.ToShopCarListBean;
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

public class ToShopCarActivity extends BaseActivity{

    private TOStore mStore;
    /**
     * A flat row list shared with the adapter. loadData clears and refills this same object and
     * then notifies the adapter, so it must not be replaced.
     */
    private ArrayList mList;
    private ToShopCarAdapter mAdapter;
    private ListView mListview;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_shop_car);
        mStore = (TOStore) getIntent().getSerializableExtra("store");
        setTitle();
        mList = new ArrayList();
        mListview = (ListView) findViewById(R.id.to_sc_listview);
        mAdapter = new ToShopCarAdapter(this, mList);
        mListview.setAdapter(mAdapter);
        mAdapter.setListener(new ToShopCarAdapter.ShopCarAcatperListener() {
            @Override
            public void removeItemsByStoreId(String storeId) {
                // Emptying the local cart first means postData finds no items for this store and
                // leaves out the ids key.
                ToShopCarUtils.getInstance().removeAllItems(storeId);
                // 请求
                postData(storeId);
            }

            @Override
            public void buyItemsByStoreId(String storeId) {
                TOStore toStore = ToShopCarUtils.getInstance().getStore(storeId);

                if("0".equals(toStore.getIstime())){  //是否营业
                    showToast("本店打烊啦");
                    return;
                }

                String weight = ToShopCarUtils.getInstance().getTotalGoodsBoxPriceByStoreId(storeId);   /// 包装金额
                String totalPrice = ToShopCarUtils.getInstance().getTotalGoodsPriceByStoreId(storeId).get("p");
                // The packaging total and the goods total are both parsed from strings. For
                // example, box "2" and goods "18.5" give 20.5.
                Double totalNumber = Double.parseDouble(weight) + Double.parseDouble(totalPrice);
                // A null upsend skips the minimum check. With upsend "20", a total of 19 shows
                // "本店满20元起送" and stops.
                if (toStore.getUpsend() != null && totalNumber < Double.parseDouble(toStore.getUpsend())) {
                    DecimalFormat df = new DecimalFormat("0.##");
                    showToast("本店满"  + df.format(Double.parseDouble(toStore.getUpsend())) + "元起送");
                    return;
                }



                Intent intent = new Intent(ToShopCarActivity.this, ToOrderConfirmActivity.class);
                intent.putExtra("store", toStore);
                startActivity(intent);
            }
        });

        // The first sync uses the store from the intent. A missing extra makes this call throw.
        postData(mStore.getId());
    }

    @Override
    protected void findId() {

    }


    /**
     * Posts action 3013 with this store's local cart. When the reply has success 1, handleMsg
     * follows up by fetching the whole cart.
     */
    private void postData(String storeId) {
        String id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
        String token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("action", String.valueOf(3013));
        maps.put("user_id", id);
        maps.put("token", token);
        maps.put("store_id", storeId);
        List<ShopCarBean> beanList = ToShopCarUtils.getInstance().getShopCarItems(storeId);

        // "exchangeId-count" pairs, comma separated
        String lastString = "";

        for (int i = 0; i < beanList.size(); i++) {


            ShopCarBean shopCarBean = beanList.get(i);
            String countK = shopCarBean.getExchange_id()+ "-"+ shopCarBean.getCount();
            // A comma only goes between entries. For example, (a1, count 2) and (b7, count 1) give
            // "a1-2,b7-1".
            if (i != beanList.size() - 1) {
                countK += ",";
            }
            lastString += countK;

        }

        // For an empty cart, the ids key is left out entirely rather than sent empty.
        if (lastString.length() > 0) {
            maps.put("ids", lastString);
        }

        getData(3013, maps, mProgressDialog);
    }



    @Override
    protected void setListener() {

    }

    /**
     * Requests the cart with action 3006 and exchang_type "2". handleMsg receives the reply.
     */
    public void httpGetData() {
        String id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
        String token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("action", String.valueOf(3006));
        maps.put("user_id", id);
        maps.put("token", token);
        maps.put("exchang_type", "2");
        getData(3006, maps, mProgressDialog);
    }

    private void loadData() {
        // If the singleton has no store list yet, this returns and the current rows stay
        // unchanged.
        if (ToShopCarUtils.getInstance().mToStoreList == null) {
            return;
        }
        mList.clear();
        for (TOStore toStore : ToShopCarUtils.getInstance().mToStoreList) {
            ArrayList<ShopCarBean> list = ToShopCarUtils.getInstance().getShopCarItems(toStore.getId());
            // Stores with no cart items add no rows, not even a header.
            if (list.size() > 0) {

            }else {
                continue;
            }
            // Each store adds a type 1 header, one type 2 row per item, then a type 3 price
            // footer.
            ToShopCarAdapter.ShopCarItem storeItem = new ToShopCarAdapter.ShopCarItem();
            storeItem.type = 1;
            storeItem.storename = toStore.getName();
            storeItem.storeId = toStore.getId();
            mList.add(storeItem);
            for (ShopCarBean shopCarBean : list) {

                ToShopCarAdapter.ShopCarItem item = new ToShopCarAdapter.ShopCarItem();
                item.type = 2;
                item.bean = shopCarBean;
                mList.add(item);
            }


            ToShopCarAdapter.ShopCarItem priceItem = new ToShopCarAdapter.ShopCarItem();
            priceItem.type = 3;
            // The footer uses storename to carry the goods total from the "p" entry, not a name.
            priceItem.storename = ToShopCarUtils.getInstance().getTotalGoodsPriceByStoreId(toStore.getId()).get("p");
            priceItem.storeId = toStore.getId();
            mList.add(priceItem);


        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void setTitle() {
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_left);
        rl.setVisibility(View.VISIBLE);
        TextView title = (TextView) findViewById(R.id.txt_title);
        title.setVisibility(View.VISIBLE);
        title.setText("购物车");
    }

    public void onBack(View v) {
        super.onBack(v);
        finish();
    }

    @Override
    public void handleMsg(Message msg) {
        // msg.what matches the action code the request was sent with.
        if (msg.what == 3006) {

            String jsonStr = (String) msg.obj;


            try {
                JSONObject jsonObject = new JSONObject(jsonStr);

                int success = jsonObject.getInt("success");
                // getString throws JSONException when "msg" is missing, so even a success reply
                // without it goes to the catch block.
                String errorMessage = jsonObject.getString("msg");
                if (success == 1) {
                    Gson gsonx = new Gson();
                    Type typex = new TypeToken<ToShopCarListBean>() {
                    }.getType();
                    ToShopCarListBean listx = gsonx.fromJson(jsonObject.getString("data"), typex);


                    // The singleton cart is replaced before loadData runs, so the rebuilt rows
                    // show the server's items.
                    ToShopCarUtils.getInstance().resetShopCar(listx.getItems_list());
                    loadData();
                } else if (success == 2) {
                    // success 2 opens the login screen on top, and this screen stays underneath.
                    startActivity(new Intent(ToShopCarActivity.this, LoginActivity.class));
                } else {
                    showToast(errorMessage);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (msg.what == 3013) {
            String jsonStr = (String) msg.obj;
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);

                int success = jsonObject.getInt("success");
                String errorMessage = jsonObject.getString("msg");
                if (success == 1) {
                    // A successful sync triggers the cart fetch, so the list is rebuilt from the
                    // server's cart after every successful post.
                    httpGetData();
                } else if (success == 2) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    showToast(errorMessage);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
