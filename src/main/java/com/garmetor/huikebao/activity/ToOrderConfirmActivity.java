/*
 * Builds the order confirmation screen for one store's cart: it shows the cart lines plus
 * packing-fee and freight rows, the chosen delivery address and a total, then submits the order
 * and opens the payment screen. onCreate sends two requests, the address list (4032) and the order
 * preview (3013), and handleMsg dispatches each reply by its code. A 3013 success fills the rows
 * through setData. A 4032 reply picks the default address, and refreshAddressInfo then asks for
 * distance and price (3020), whose reply reaches dealAddress, which redraws the rows and gates the
 * pay button on the store's delivery range. Picking another address in MyTakeoutAddressActivity
 * restarts the 3020 step, and tapping pay sends 3012.
 */
package com.garmetor.huikebao.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.garmetor.huikebao.model.TOStore;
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

public class ToOrderConfirmActivity extends BaseActivity {

    private TextView ct_name;

    private TextView ct_phone;

    private TextView ct_adrs;

    private EditText msg_Edit;

    private TextView store_name_text;

    private TextView totalText;

    private TextView freightRuleText;

    private ListView listView;

    /**
     * Backing list shared with itemAdapter; setData clears and refills it, so the adapter must be
     * notified after each change.
     */
    private List<ShopCarBean> carBeanList;

    /**
     * Warning row, shown by dealAddress when the distance is unknown or beyond the store's
     * delivery scope.
     */
    private LinearLayout warn_container;

    TextView payText;//新建及支付按钮

    TextView bottomPriceText;//底部支付价钱

    private LinearLayout ll_change_addrs;//更换地址

    private TextView addAddrs;//添加地址

    private TextView change_adrs;//更换收货信息

    /**
     * Addresses from the latest successful 4032 reply that contained at least one address.
     */
    private ArrayList<LYAddress> mAddressList;

    /**
     * Address the order ships to; it stays null until a default is found or one comes back from
     * the address screen, and both submitting and the distance request need it.
     */
    private LYAddress mAddress;

    private ItemAdapter itemAdapter;

    /**
     * Store passed in by the caller under "store"; onCreate reads its id right away, so the extra
     * must be present.
     */
    TOStore mStore;

    /**
     * Distance string from the 3020 reply; it is divided by 1000 for a km label and compared with
     * the delivery scope times 1000. It is null until a reply succeeds and is reset on each
     * address change.
     */
    private String takeoutDistance;

    /**
     * Freight price string from the same 3020 reply; setData treats null as "0".
     */
    private String takeoutPrice;

    private TextView takeoutTv, selftakeTv, sendTimeTv;

    private EditText phoneEv;

    private ImageView sendNextIv;

    private LinearLayout sendPhoneLl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_order_confirm);
        // The cast assumes the caller put a TOStore in the intent.
        mStore = (TOStore) getIntent().getSerializableExtra("store");
        mAddressList = new ArrayList<>();
        setTitle();
        findId();
        setListener();
        // The address list and the order preview go out back to back, and either reply may arrive
        // first; setData is rerun from dealAddress, so the freight row updates once the distance
        // arrives.
        httpRequestData();
        postData(mStore.getId());
    }

    private void httpRequestData() {
        // When preferences hold no user id or token, "1111" is sent in their place.
        String userid = SPUtil.getSPUser(ToOrderConfirmActivity.this).getString(SPUtil.id, "1111");
        String token = SPUtil.getSPUser(ToOrderConfirmActivity.this).getString(
                SPUtil.token, "1111");
        Map<String, String> map = new HashMap<>();
        map.put("action", "4032");
        map.put("user_id", userid);
        map.put("token", token);
        map.put("type", "1");
        getData(4032, map, null);
    }

    /**
     * Guards run in order, so with no store the address toast never appears; the order uses
     * mAddress and the store id, and the optional buyer message.
     */
    private void httpSubmitOrder() {
        if (mStore == null) {
            showToast("门店不能为空");
            return;
        }
        if (mAddress == null) {
            showToast("请选择收货地址");
            return;
        }
        String msg = msg_Edit.getText().toString();
        String userid = SPUtil.getSPUser(ToOrderConfirmActivity.this).getString(
                SPUtil.id, "1111");
        String token = SPUtil.getSPUser(ToOrderConfirmActivity.this).getString(
                SPUtil.token, "1111");
        Map<String, String> map = new HashMap<>();
        map.put("action", "3012");
        map.put("user_id", userid);
        map.put("token", token);
        map.put("addressId", mAddress.getId());
        map.put("exchang_type", "2");
        map.put("store_id", mStore.getId());
        // The comments key is sent only for a non-empty message, so an empty box adds nothing.
        if (!TextUtils.isEmpty(msg)) {
            map.put("comments", msg);
        }
        getData(3012, map, mProgressDialog);
    }

    /**
     * Asks for the order preview, listing each cart line of this store as exchange id and count.
     */
    private void postData(String store_id) {
        String userid = SPUtil.getSPUser(ToOrderConfirmActivity.this).getString(
                SPUtil.id, "1111");
        String token = SPUtil.getSPUser(ToOrderConfirmActivity.this).getString(
                SPUtil.token, "1111");
        Map<String, String> map = new HashMap<>();
        map.put("action", "3013");
        map.put("user_id", userid);
        map.put("token", token);
        map.put("store_id", store_id);

        List<ShopCarBean> shopCarItems = ToShopCarUtils.getInstance().getShopCarItems(store_id);
        String ids = "";
        // For cart lines (12, count 2) and (15, count 1) the loop builds "12-2,15-1"; no comma
        // follows the last line.
        for (int i = 0; i < shopCarItems.size(); i++) {
            ShopCarBean shopCarBean = shopCarItems.get(i);
            String exid = shopCarBean.getExchange_id();
            String count = shopCarBean.getCount();
            String s = exid + "-" + count;
            if (i != shopCarItems.size() - 1) {
                s = s + ",";
            }
            ids = ids + s;
        }
        // An empty cart leaves ids out of the request entirely.
        if (ids.length() > 0) {
            map.put("ids", ids);
        }

        getData(3013, map, mProgressDialog);
    }

    /**
     * Reads mAddress without a null check; refreshAddressInfo, its only shown caller, calls it
     * only after confirming an address exists.
     */
    public void httpGetDistance() {

        String userid = SPUtil.getSPUser(ToOrderConfirmActivity.this).getString(
                SPUtil.id, "1111");
        String token = SPUtil.getSPUser(ToOrderConfirmActivity.this).getString(
                SPUtil.token, "1111");
        Map<String, String> map = new HashMap<>();
        map.put("action", "3020");
        map.put("user_id", userid);
        map.put("token", token);
        map.put("addressId", mAddress.getId());
        map.put("store_id", mStore.getId());
        getData(3020, map, mProgressDialog);


    }

    @Override
    protected void findId() {
        this.ct_name = (TextView) this.findViewById(R.id.to_oc_name);
        this.ct_phone = (TextView) this.findViewById(R.id.to_oc_tel);
        this.ct_adrs = (TextView) this.findViewById(R.id.to_oc_adrs);
        this.msg_Edit = (EditText) this.findViewById(R.id.to_oc_msg);
        this.store_name_text = (TextView) this.findViewById(R.id.to_oc_store_name);
        this.listView = (ListView) this.findViewById(R.id.to_oc_listview);
        this.addAddrs = (TextView) this.findViewById(R.id.to_oc_add_adrs);
        this.ll_change_addrs = (LinearLayout) this
                .findViewById(R.id.to_oc_info_adrs);
        this.payText = (TextView) this.findViewById(R.id.to_oc_pay);
        this.bottomPriceText = (TextView) this
                .findViewById(R.id.to_oc_bottom_total);
        // Pay stays disabled until setData has run, so it cannot be tapped before the preview
        // reply succeeds.
        this.payText.setEnabled(false);
        this.change_adrs = (TextView) this.findViewById(R.id.change_addrs);
        this.warn_container = (LinearLayout) findViewById(R.id.warn_container);
        this.warn_container.setVisibility(View.GONE);
        carBeanList = new ArrayList<>();
        // The list shows carBeanList through ItemAdapter, and the footer added below holds the
        // total, the freight rule and the delivery-mode views.
        itemAdapter = new ItemAdapter(context, R.layout.item_oc_goods, carBeanList);
        listView.setAdapter(itemAdapter);
        View footView = LayoutInflater.from(context).inflate(
                R.layout.item_oc_goods_footer, null, false);
        totalText = (TextView) footView.findViewById(R.id.to_oc_totalPrice);
        freightRuleText = (TextView) footView.findViewById(R.id.to_oc_freight_rule);
        listView.addFooterView(footView);
        takeoutTv = (TextView) footView.findViewById(R.id.st_takeout_tv);
        selftakeTv = (TextView) footView.findViewById(R.id.st_selftake_tv);
        sendTimeTv = (TextView) footView.findViewById(R.id.st_sendtime_tv);
        sendNextIv = (ImageView) footView.findViewById(R.id.st_next_img);
        phoneEv = (EditText) footView.findViewById(R.id.st_phone_tv);
        sendPhoneLl = (LinearLayout) footView.findViewById(R.id.st_phone_ll);
    }

    /**
     * Rebuilds the rows from the cart held for this store, then appends a packing row and a
     * freight row in that order, because ItemAdapter treats the last two rows as fees. It then
     * recomputes the footer and bottom totals.
     */
    private void setData() {

        if (mStore.getFreightNote() != null && mStore.getFreightNote().length() > 0) {
            freightRuleText.setText("运费规则：" + mStore.getFreightNote());
        } else {
            freightRuleText.setText("");
        }
        payText.setEnabled(true);
        List<ShopCarBean> shopCarItems = ToShopCarUtils.getInstance().getShopCarItems(mStore.getId());
        ShopCarBean packingRow = new ShopCarBean();
        packingRow.setGoodsname("包装费");
        packingRow.setReadyMoney(ToShopCarUtils.getInstance().getTotalGoodsBoxPriceByStoreId(mStore.getId()));
        // A count of "0" makes ItemAdapter leave the count column blank; the packing row keeps it,
        // and the freight row keeps it too while the distance is unknown.
        String count = "0";
        packingRow.setCount(count);
        shopCarItems.add(packingRow);

        // With no distance reply yet, freight is shown and added to the total as 0.
        String price = takeoutPrice;
        if (price == null) {
            price = "0";
        }

        // A distance of "2350" becomes 2.35 and is shown as "2.35km" in the freight row's count
        // column in place of a quantity.
        if (takeoutDistance != null) {
            double distance = Double.parseDouble(takeoutDistance);
            DecimalFormat df = new DecimalFormat("0.##");
            count = df.format(distance / 1000) + "km";
        }

        ShopCarBean freightRow = new ShopCarBean();
        freightRow.setGoodsname("运费");
        freightRow.setReadyMoney(price);
        freightRow.setCount(count);
        shopCarItems.add(freightRow);

        // Clearing first means repeated calls from 3013 and dealAddress replace the rows and never
        // stack extra fee rows.
        carBeanList.clear();
        carBeanList.addAll(shopCarItems);
        itemAdapter.notifyDataSetChanged();
        store_name_text.setText(mStore.getAddress());

        // The goods subtotal is read from key "p" of the cart's price map and must parse as a
        // double.
        Map<String, String> priceInfo = ToShopCarUtils.getInstance().getTotalGoodsPriceByStoreId(mStore.getId());
        String totalPrice = priceInfo.get("p");
        // The total is goods + freight + packing, e.g. 25.5 + 3 + 1 gives 29.5, shown as "29.5"
        // because "0.##" drops trailing zeros.
        double total = Double.parseDouble(totalPrice) + Double.parseDouble(price) + Double.parseDouble(ToShopCarUtils.getInstance().getTotalGoodsBoxPriceByStoreId(mStore.getId()));

        DecimalFormat df = new DecimalFormat("0.##");
        totalPrice = df.format(total);

        SpannableString spannableString = new SpannableString(
                "合计：¥" + totalPrice);
        ForegroundColorSpan span = new ForegroundColorSpan(
                Color.parseColor("#444444"));
        // In "合计：¥" the first three characters, the label and colon, get the grey color.
        spannableString.setSpan(span, 0, 3,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.7f);
        // The size span runs one character further, shrinking the label and the ¥ sign together
        // and leaving the amount at full size.
        spannableString.setSpan(sizeSpan, 0, 4,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        this.totalText.setText(spannableString);
        this.bottomPriceText.setText("¥" + totalPrice);
    }

    @Override
    protected void setListener() {
        // The three address controls open the same address screen with flag 2 and request code 2,
        // and onActivityResult handles that request code.
        ll_change_addrs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ToOrderConfirmActivity.this,
                        MyTakeoutAddressActivity.class);
                intent.putExtra("flag", 2);
                startActivityForResult(intent, 2);
            }
        });

        addAddrs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ToOrderConfirmActivity.this,
                        MyTakeoutAddressActivity.class);
                intent.putExtra("flag", 2);
                startActivityForResult(intent, 2);
            }
        });

        change_adrs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ToOrderConfirmActivity.this,
                        MyTakeoutAddressActivity.class);
                intent.putExtra("flag", 2);
                startActivityForResult(intent, 2);
            }
        });

        payText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                httpSubmitOrder();
            }
        });

        // The takeout tab's click handler is empty, so tapping it changes nothing.
        takeoutTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    @Override
    protected void setTitle() {
        RelativeLayout rl_left = (RelativeLayout) findViewById(R.id.rl_left);
        rl_left.setVisibility(View.VISIBLE);
        TextView tv_title = (TextView) this.findViewById(R.id.txt_title);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText("订单确认");
    }

    @Override
    public void handleMsg(Message msg) {
        // Each reply body comes in as the message's string object, and msg.what tells which
        // request it answers.
        String value = (String) msg.obj;
        int success = 0;
        String desc = "";
        JSONObject object = null;
        switch (msg.what) {
            // Each path, success, error or bad JSON, ends in dealAddress, so the address is shown
            // either way; only success sets the distance and price, and otherwise pay stays
            // blocked if no distance is known.
            case 3020://距离
                try {
                    JSONObject jsonObject = new JSONObject(value);
                    success = jsonObject.getInt("success");
                    desc = jsonObject.getString("msg");
                    if (success == 1) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        takeoutDistance = data.getString("distance");
                        takeoutPrice = data.getString("price");
                        dealAddress();
                    } else {
                        dealAddress();
                        showToast(desc);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dealAddress();
                    showToast("请求失败，请稍后再试");
                }
                break;
            // A preview success only triggers setData, which draws from the cart and store already
            // held; the reply's data is not read.
            case 3013:

                try {
                    object = new JSONObject(value);
                    success = object.getInt("success");
                    desc = object.getString("msg");
                    if (success == 1) {
                        setData();
                    } else if (success == 2) {
                        Intent intent3 = new Intent(ToOrderConfirmActivity.this,
                                LoginActivity.class);
                        startActivity(intent3);
                    } else {
                        showToast(desc);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("请求失败，请稍后再试");
                }

                break;

            case 3012:
                try {
                    object = new JSONObject(value);
                    success = object.getInt("success");
                    desc = object.getString("msg");
                    if (success == 1) {
                        // The store's cart is emptied before the payment screen opens, so going
                        // back here leaves no cart lines.
                        ToShopCarUtils.getInstance().removeAllItems(mStore.getId());
                        TypeToken<OrderInfoBean> genericToken = new TypeToken<OrderInfoBean>() {
                        };
                        Type type = genericToken.getType();
                        // The reply's data string is parsed into the order bean handed to
                        // HKBPayActivity along with buyType "1".
                        OrderInfoBean paymentBean = new Gson().fromJson(object.getString("data"), type);
                        Intent intent = new Intent(ToOrderConfirmActivity.this,
                                HKBPayActivity.class);
                        intent.putExtra("payment", paymentBean);
                        intent.putExtra("buyType", "1");
                        startActivity(intent);

                    } else if (success == 2) {
                        Intent intent3 = new Intent(ToOrderConfirmActivity.this,
                                LoginActivity.class);
                        startActivity(intent3);
                    } else {
                        showToast(desc);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            // The whole reply is parsed with Gson instead of JSONObject; an empty address list on
            // success changes nothing on screen.
            case 4032:

                TypeToken<LYAddressListBean> addressToken = new TypeToken<LYAddressListBean>() {
                };
                Type type1 = addressToken.getType();
                LYAddressListBean addressListObject = new Gson().fromJson(
                        value, type1);
                if (addressListObject.getSuccess() == 1) {
                    if (addressListObject.getAddressList().size() > 0) {
                        mAddressList.clear();
                        mAddressList.addAll(addressListObject.getAddressList());
                        // The first address whose default flag is "1" or "true" wins; with none
                        // flagged, mAddress keeps its earlier value.
                        for (LYAddress address : mAddressList) {
                            String a_default = address.getA_default();
                            if (a_default.equals("1") || a_default.equals("true")) {
                                mAddress = address;
                                break;
                            }
                        }
                        refreshAddressInfo();
                        return;
                    }
                } else if (addressListObject.getSuccess() == 2) {
                    Intent intent3 = new Intent(ToOrderConfirmActivity.this,
                            LoginActivity.class);
                    startActivity(intent3);
                } else {
                    showToast(addressListObject.getMsg());
                }
                break;
        }
    }

    /**
     * With an address it fetches distance and price, and the reply later draws the address through
     * dealAddress; without one it shows only the add-address prompt.
     */
    private void refreshAddressInfo() {
        if (mAddress != null) {
            httpGetDistance();
        } else {
            addAddrs.setVisibility(View.VISIBLE);
            ll_change_addrs.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws the rows so fresh freight shows, fills in the address, then sets whether pay can be
     * tapped. It requires mAddress to be non-null.
     */
    public void dealAddress() {
        setData();
        ll_change_addrs.setVisibility(View.VISIBLE);
        addAddrs.setVisibility(View.GONE);
        ct_name.setText(mAddress.getContact());
        ct_phone.setText(mAddress.getTel());
        String detail = mAddress.getDetail_address() + mAddress.getHouse_number();
        ct_adrs.setText(detail);
        // No known distance blocks paying and shows the warning, because range cannot be checked.
        if (takeoutDistance == null) {
            payText.setClickable(false);
            payText.setBackgroundColor(Color.parseColor("#717171"));
            warn_container.setVisibility(View.VISIBLE);
            return;
        }
        double distance = Double.parseDouble(takeoutDistance);

        double deliveryDistance = 0d;
        try {
            // The store's delivery scope is parsed as kilometres; an unreadable value allows
            // paying.
            deliveryDistance = Double.parseDouble(mStore.getDeliveryScope());
        } catch (Exception e) {
            // an unreadable delivery scope does not restrict ordering
            e.printStackTrace();
            warn_container.setVisibility(View.GONE);
            payText.setClickable(true);
            payText.setBackgroundColor(Color.parseColor("#fffd8c2d"));
            return;
        }
        // Converting to metres matches the distance units: a scope of "3" becomes 3000, so a
        // distance of 2500 allows paying and 3500 blocks it.
        deliveryDistance = deliveryDistance * 1000;
        // A scope of zero or less counts as unlimited range.
        if (deliveryDistance <= 0) {
            warn_container.setVisibility(View.GONE);
            payText.setClickable(true);
            payText.setBackgroundColor(Color.parseColor("#fffd8c2d"));
            return;
        }
        if (distance <= deliveryDistance) {
            warn_container.setVisibility(View.GONE);
            payText.setClickable(true);
            payText.setBackgroundColor(Color.parseColor("#fffd8c2d"));
        } else {
            payText.setClickable(false);
            payText.setBackgroundColor(Color.parseColor("#717171"));
            warn_container.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBack(View v) {
        super.onBack(v);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a confirmed result from the address screen applies; the old distance and price are
        // cleared first so stale freight cannot show while the new 3020 request is pending.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            takeoutDistance = null;
            takeoutPrice = null;
            mAddress = (LYAddress) data.getSerializableExtra("address");
            refreshAddressInfo();
        }
    }

    /**
     * Draws one row per cart line or fee, reading the last two rows as the packing and freight
     * rows appended by setData.
     */
    private class ItemAdapter extends ArrayAdapter<ShopCarBean> {

        public int resId;

        public ItemAdapter(Context context, int resource, List<ShopCarBean> objects) {
            super(context, resource, objects);
            resId = resource;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each inflated row stores its holder as a tag, so a recycled view gets its text views
            // back without another lookup.
            ItemHolder itemHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(resId, parent, false);
                itemHolder = new ItemHolder(convertView);
            } else {
                itemHolder = (ItemHolder) convertView.getTag();
            }
            ShopCarBean item = getItem(position);
            itemHolder.nameTxet.setText(item.getGoodsname());
            // A null or "0" count leaves the count column empty, which hides it for the packing
            // row.
            if (item.getCount() == null || item.getCount().equals("0")) {
                itemHolder.countTxet.setText("");
            } else {
                // The freight row's count is a distance label such as "2.35km", so it gets no "x"
                // prefix.
                if ("运费".equals(item.getGoodsname())) {
                    itemHolder.countTxet.setText(item.getCount());
                } else {
                    itemHolder.countTxet.setText("x" + item.getCount());
                }
            }

            // the last two rows are the packing fee and the freight
            if (position < getCount() - 2) {
                // Cart lines show count times unit price: count 3 at "2.5" shows "¥7.5". The count
                // must parse as an integer here.
                int count = Integer.parseInt(item.getCount());
                Double readyMoney = Double.parseDouble(item.getReadyMoney());
                double total = count * readyMoney;
                DecimalFormat df = new DecimalFormat("0.##");
                itemHolder.priceTxet.setText("¥" + df.format(total));
            } else {
                Double readyMoney = Double.parseDouble(item.getReadyMoney());
                DecimalFormat df = new DecimalFormat("0.##");
                itemHolder.priceTxet.setText("¥" + df.format(readyMoney));
            }

            return convertView;
        }

        /**
         * Caches the three text views of one row so getView can refill them on reuse.
         */
        private class ItemHolder {

            public View root;

            public TextView nameTxet;

            public TextView countTxet;

            public TextView priceTxet;


            public ItemHolder(View root) {
                this.root = root;
                nameTxet = (TextView) root.findViewById(R.id.to_oc_goods_name);
                countTxet = (TextView) root.findViewById(R.id.to_oc_goods_count);
                priceTxet = (TextView) root.findViewById(R.id.to_oc_goods_price);
                // Tagging the root with the holder lets getView get it back from a recycled
                // convertView.
                root.setTag(this);
            }
        }
    }


}
