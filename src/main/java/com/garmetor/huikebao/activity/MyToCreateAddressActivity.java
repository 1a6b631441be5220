/*
 * Form for creating or editing one delivery address, opened for result by the address list. In
 * edit mode (int extra edit equal to 1) the serializable "bean" address fills the fields and
 * coordinates and shows the delete button; otherwise the form starts empty. Picking a place opens
 * the map screen with request code 1, and its result sets the two address parts and starts a
 * reverse geocode that fills province, city and country when its callback runs. Submit validates
 * the form and sends action 4031 to create or 4033 to update, delete sends 4034, and handleMsg
 * finishes with RESULT_OK on success so the list reloads.
 */
package com.garmetor.huikebao.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.LYAddress;
import com.garmetor.huikebao.model.PoiResultBean;
import com.garmetor.huikebao.utils.PhoneUtil;
import com.garmetor.huikebao.utils.SPUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 新建或编辑送货地址的页面
 */
public class MyToCreateAddressActivity extends BaseActivity {


    private RadioButton maleRadio, femaleRadio;
    private RadioButton homeRadio, comRadio;

    private TextView addressText;
    private EditText nameText;
    private EditText phoneText;
    private EditText doorText;

    /**
     * Created on the first place pick and destroyed in onDestroy.
     */
    private GeoCoder mGeoCoder;
    private TextView deleteText;

    /**
     * Taken either from the edited address or from the latest pick and its reverse geocode, then
     * sent unchanged on submit; in create mode they stay null or 0 until a place is picked.
     */
    private String province;
    private String city;
    private String country;
    private double lat;
    private double lon;
    /**
     * The two parts of detail_address, the picked place's address and its name: submit joins them
     * with one space, and edit mode splits the stored text on a space.
     */
    private String deatilAddress;
    private String deatilAddressName;

    private String tag;
    private int sex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_to_create_address);
        setTitle();
        findId();
    }

    /**
     * 反地址解析，根据经纬度获取省、市、国家
     */
    private void reverseGeoCoder(double latitude, double longitude) {
        // Coordinates are stored at once, but province, city and country change only when the
        // callback runs, so until then they keep their earlier values.
        lat = latitude;
        lon = longitude;
        // One GeoCoder and one listener are reused for every later pick.
        if (mGeoCoder == null) {
            mGeoCoder = GeoCoder.newInstance();
            mGeoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                @Override
                public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                }

                @Override
                public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                    ReverseGeoCodeResult.AddressComponent component = reverseGeoCodeResult.getAddressDetail();
                    // A failed reverse geocode carries no address and keeps the last one.
                    if (component == null) return;
                    province = component.province;
                    city = component.city;
                    country = component.countryName;
                }
            });
        }
        LatLng location = new LatLng(latitude, longitude);
        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption().location(location);
        mGeoCoder.reverseGeoCode(reverseGeoCodeOption);
    }

    @Override
    protected void findId() {

        LinearLayout selectAdrLayout = (LinearLayout) findViewById(R.id.select_to_adr);
        selectAdrLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyToCreateAddressActivity.this, MyToMapActivity.class);
                startActivityForResult(intent, 1);
            }
        });

        nameText = (EditText) findViewById(R.id.to_adr_name);
        phoneText = (EditText) findViewById(R.id.to_adr_phone);
        doorText = (EditText) findViewById(R.id.to_adr_door);
        addressText = (TextView) findViewById(R.id.to_adr_adrs);
        maleRadio = (RadioButton) findViewById(R.id.to_adr_male);
        femaleRadio = (RadioButton) findViewById(R.id.to_adr_female);
        homeRadio = (RadioButton) findViewById(R.id.to_adr_home);
        comRadio = (RadioButton) findViewById(R.id.to_adr_com);

        TextView submitText = (TextView) findViewById(R.id.to_adrs_submit);
        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                httpAddAddress();
            }
        });

        deleteText = (TextView) findViewById(R.id.to_adrs_delete);
        final int edit = getIntent().getIntExtra("edit", 0);
        if (edit == 1) {
            deleteText.setVisibility(View.VISIBLE);

            LYAddress address = (LYAddress) getIntent().getSerializableExtra("bean");
            nameText.setText(address.getContact());
            phoneText.setText(address.getTel());
            doorText.setText(address.getHouse_number());
            addressText.setText(address.getDetail_address());
            province = address.getProvince();
            city = address.getCity();
            country = address.getCountry();
            // coor_y holds latitude and coor_x longitude, matching how httpAddAddress sends them;
            // a value that is not a number makes parseDouble throw here.
            lat = Double.parseDouble(address.getCoor_y());
            lon = Double.parseDouble(address.getCoor_x());

            // "true" or "1" checks male and "false" or "0" checks female; null or any other value
            // leaves both unchecked, and submit then sends no gender field.
            String sex = address.getGender();
            if (sex == null) sex = "";
            if (sex.equals("true") || sex.equals("1")) {
                maleRadio.setChecked(true);
            } else if (sex.equals("false") || sex.equals("0")) {
                femaleRadio.setChecked(true);
            }

            // Only the exact home and company labels check a radio, and submit writes the same two
            // labels back.
            String houseTag = address.getTally();
            if (houseTag == null) houseTag = "";
            if (houseTag.equals("家")) {
                homeRadio.setChecked(true);
            } else if (houseTag.equals("公司")) {
                comRadio.setChecked(true);
            }


            deleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    httpDeleteAddress();
                }
            });

            // 详细地址以空格分隔为 地址 + 地点名称
            String addr = address.getDetail_address();
            // For example "Road5 Mall" gives the address "Road5" and the name "Mall", while "Road
            // 5 Mall" splits into three parts, so the whole text becomes the address and the name
            // is empty.
            String[] addressArr = addr.split(" ");
            if (addressArr.length == 2) {
                deatilAddress = addressArr[0];
                deatilAddressName = addressArr[1];
            } else {
                deatilAddress = addr;
                deatilAddressName = "";
            }
        } else {
            deleteText.setVisibility(View.GONE);
        }
    }


    /**
     * Reads the bean extra again for its id; this runs only from the delete button, which is
     * visible only in edit mode.
     */
    private void httpDeleteAddress() {
        String user_id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
        String token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");

        Map<String, String> map = new HashMap<String, String>();

        LYAddress address = (LYAddress) getIntent().getSerializableExtra("bean");

        map.put("user_id", user_id);
        map.put("token", token);
        map.put("action", "4034");
        map.put("address_id", address.getId());
        getData(4034, map, mProgressDialog);
    }

    /**
     * Checks run in order and stop at the first failure with a toast: name, empty phone, phone
     * format per PhoneUtil, a picked address (at least one part non-empty), and door number. Name
     * and phone are trimmed and door is not, so a door of only spaces passes.
     */
    private void httpAddAddress() {
        String name = nameText.getEditableText().toString().trim();
        String phone = phoneText.getEditableText().toString().trim();
        // Built before validation; with an empty name, for example "Road5" plus "", the result
        // ends in a space.
        String address = this.deatilAddress + " " + deatilAddressName;
        String door = doorText.getText().toString();
        if (TextUtils.isEmpty(name)) {
            showToast("请填写姓名");
            return;
        } else if (TextUtils.isEmpty(phone)) {
            showToast("手机号不能为空");
            return;
        } else if (!PhoneUtil.isMobileNO(phone)) {
            showToast("请输入有效的11位手机号码");
            return;
        } else if (TextUtils.isEmpty(deatilAddress) && TextUtils.isEmpty(deatilAddressName)) {
            showToast("请选择收货地址");
            return;
        } else if (TextUtils.isEmpty(door)) {
            showToast("详细地址不能为空");
            return;
        }

        String user_id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
        String token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");

        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", user_id);
        map.put("token", token);
        map.put("contact", name);
        map.put("tel", phone);
        map.put("province", province);
        map.put("city", city);
        map.put("country", country);
        map.put("type", "1");
        // The doubles are sent in their string form, for example 31.2 becomes "31.2".
        map.put("coor_x", lon + "");
        map.put("coor_y", lat + "");
        map.put("detail_address", address);
        map.put("house_number", door);
        // When neither radio in a pair is checked, gender or tally is left out of the map.
        if (maleRadio.isChecked()) {
            map.put("gender", "1");
        } else if (femaleRadio.isChecked()) {
            map.put("gender", "0");
        }
        if (homeRadio.isChecked()) {
            map.put("tally", "家");
        } else if (comRadio.isChecked()) {
            map.put("tally", "公司");
        }
        // Edit mode sends the address's current default flag and its id; a new address is always
        // sent with default "0".
        int edit = getIntent().getIntExtra("edit", 0);
        if (edit == 1) {
            LYAddress address2 = (LYAddress) getIntent().getSerializableExtra("bean");
            map.put("action", "4033");
            map.put("default", address2.getA_default());
            map.put("address_id", address2.getId());
            getData(4033, map, mProgressDialog);
        } else {
            map.put("action", "4031");
            map.put("default", "0");
            getData(4031, map, mProgressDialog);
        }

    }


    @Override
    protected void setListener() {
    }

    @Override
    protected void setTitle() {
        ((RelativeLayout) findViewById(R.id.rl_left)).setVisibility(View.VISIBLE);
        TextView title = (TextView) findViewById(R.id.txt_title);
        title.setVisibility(View.VISIBLE);
        title.setText(R.string.my_address);
    }

    /**
     * All three replies are handled the same way: success 1 shows a toast and finishes with
     * RESULT_OK, 2 opens the login screen, and any other value shows msg. msg is read before
     * success, so a reply without msg throws and, like any parse error, ends in the empty catch
     * with no feedback while the form stays open.
     */
    @Override
    public void handleMsg(Message msg) {
        try {
            if (msg.what == 4031) {
                String json = (String) msg.obj;
                JSONObject jsonObject = new JSONObject(json);
                String msg1 = jsonObject.getString("msg");
                int success = jsonObject.getInt("success");
                if (success == 1) {
                    showToast("添加收货地址成功");
                    finishNeedRefresh();
                } else if (success == 2) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    showToast(msg1);
                }
            } else if (msg.what == 4033) {
                String json = (String) msg.obj;

                JSONObject jsonObject = new JSONObject(json);
                String msg1 = jsonObject.getString("msg");
                int success = jsonObject.getInt("success");
                if (success == 1) {
                    showToast("修改收货地址成功");
                    finishNeedRefresh();
                } else if (success == 2) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    showToast(msg1);
                }
            } else if (msg.what == 4034) {
                String json = (String) msg.obj;
                JSONObject jsonObject = new JSONObject(json);
                String msg1 = jsonObject.getString("msg");
                int success = jsonObject.getInt("success");
                if (success == 1) {
                    showToast("删除地址成功");
                    finishNeedRefresh();
                } else if (success == 2) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    showToast(msg1);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * The list screen reloads based on RESULT_OK and request code 1; it does not read this success
     * extra.
     */
    private void finishNeedRefresh() {
        Intent intent = new Intent();
        intent.putExtra("success", 1);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // The geocoder exists only if a place was picked, hence the null check.
        if (mGeoCoder != null) mGeoCoder.destroy();
        super.onDestroy();
    }

    @Override
    public void onBack(View view) {
        super.onBack(view);
        finish();
    }

    /**
     * The text shows only the place name while deatilAddress keeps its address, and the geocode
     * started here fills province, city and country later.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == RESULT_OK) {
            PoiResultBean bean = (PoiResultBean) data.getSerializableExtra("bean");
            reverseGeoCoder(bean.latitude, bean.longitude);
            deatilAddressName = bean.name;
            deatilAddress = bean.getAddress();

            addressText.setText(deatilAddressName);
            addressText.setTextColor(Color.rgb(33, 33, 33));
        }
    }
}
