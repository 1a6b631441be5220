/*
 * Lets the user pick a place on a Baidu map and hands it back to the caller as a PoiResultBean
 * extra named "bean" with RESULT_OK. On start it requests location; the first fix centers and
 * zooms the map, reverse-geocodes the spot to learn the current city and fills the main list with
 * nearby POIs. After that, each finished map move reverse-geocodes the new center and refreshes
 * the list. Typing in the search box runs a keyword search in the chosen or current city into an
 * overlay list, and picking a city from the popup runs a city search and jumps to its first hit.
 * The isSelectCity flag is shared by the popup, the POI search callback and the map status
 * listener so that a move caused by a city pick does not trigger a reverse geocode.
 */
package com.garmetor.huikebao.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garmetor.huikebao.R;
import com.garmetor.huikebao.adapter.KeySearchAdapter;
import com.garmetor.huikebao.adapter.MyToMapItemAdapter;
import com.garmetor.huikebao.game.ToCityListPopupWindow;
import com.garmetor.huikebao.model.PoiResultBean;
import com.garmetor.huikebao.model.TOCityBean;
import com.garmetor.huikebao.model.TOCityData;
import com.garmetor.huikebao.utils.UtilTools;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * ToMap地图
 */

public class MyToMapActivity extends BaseActivity {
    private ListView mListView;
    /**
     * Backs the main POI list; refilled in place by handlerPoiInfos so the adapter keeps the same
     * list instance.
     */
    private ArrayList<PoiResultBean> mList;
    private ArrayAdapter mAdapter;
    private GeoCoder mCoder;
    private String currentCity;
    private TextView cityTextView;
    private TOCityData mCityData;
    private View mParent;
    /**
     * Null until a city is picked in the popup; the keyword search falls back to currentCity while
     * it is null.
     */
    private String selectCity;
    private ToCityListPopupWindow mCityPop;
    private PoiSearch mPoiSearch;
    private EditText mSearchEdit;
    private LinearLayout mSearchLL;
    private ListView mSearchKeyListView;
    /**
     * Backs the keyword overlay list; its ListView also carries a footer, so positions can run one
     * past this list's size.
     */
    private ArrayList<PoiResultBean> mSearchList;
    private KeySearchAdapter mSearchAdapter;
    //百度地图start
    // 定位相关
    LocationClient mLocClient;
    public MyLocationListenner myListener = new MyLocationListenner();
    private MyLocationConfiguration.LocationMode mCurrentMode;
    // 地图相关
    MapView mMapView;
    BaiduMap mBaiduMap;
    /**
     * Set on the first location fix so centering, zooming and the first reverse geocode happen
     * only once.
     */
    private boolean isNotFirstLoc;//地图是否第一次启动
    /**
     * Raised on the first fix and cleared by the first reverse-geocode reply that has an address,
     * which is the only reply allowed to set currentCity.
     */
    private boolean mIsFirstMyLoc;//是否是第一次定位到自己
    /**
     * Starts true, so the first finished map move after launch is not reverse-geocoded; a city
     * pick sets it again and the next finished move clears it.
     */
    private boolean isSelectCity = true;//第一次启动是gps的城市信息，即是选择城市
    //百度地图end


    @Override
    public void handleMsg(Message message) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: findId creates mSearchAdapter, which the location listener uses; setTitle
        // binds cityTextView and mSearchEdit; setupBaiDuMap must come before setupLocation because
        // the latter uses mBaiduMap.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_to_map);
        findId();
        setTitle();
        setupBaiDuMap();
        setupLocation();
        setListener();
        parseData();
    }

    @Override
    protected void findId() {
        //地图数据
        mListView = (ListView) findViewById(R.id.map_poi_list);
        mList = new ArrayList<>();
        mAdapter = new MyToMapItemAdapter(this, R.layout.to_map_list_item, mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The main list has no header or footer, so position indexes mList directly.
                PoiResultBean bean = mList.get(position);
                //返回值
                Intent intent = new Intent();
                intent.putExtra("bean", bean);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        /**
         关键字搜索
         */
        //搜索框数据
        mSearchLL = (LinearLayout) findViewById(R.id.city_search_container);
        mSearchKeyListView = (ListView) findViewById(R.id.city_serachList_view);
        mSearchList = new ArrayList<>();
        mSearchAdapter = new KeySearchAdapter(this, R.layout.to_map_keyword_item, mSearchList);
        mSearchKeyListView.setAdapter(mSearchAdapter);
        mSearchKeyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the footer gives a position equal to mSearchList.size(), which this
                // guard ignores.
                if (position < mSearchList.size()) {
                    PoiResultBean bean = mSearchList.get(position);
                    //返回值
                    Intent intent = new Intent();
                    intent.putExtra("bean", bean);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        //设置尾布局
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View footerView = inflater.inflate(R.layout.to_key_search_footer, null);
        mSearchKeyListView.addFooterView(footerView);
        TextView toCity = (TextView) footerView.findViewById(R.id.change_city);
        toCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCityPopWin();
            }
        });

    }

    /**
     * 根据经纬获取地图信息
     */
    private void reverseGeoCoder(LatLng point) {
        // The geocoder and its listener are created on first use and reused for every later
        // lookup, until onDestroy destroys it.
        if (mCoder == null) {
            mCoder = GeoCoder.newInstance();
            mCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                @Override
                public void onGetGeoCodeResult(GeoCodeResult result) {
                    Log.i("Search", "搜索结束");
                }

                @Override
                public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                    // 如果是我的位置，则显示当前城市 (a failed reply has no address and waits for the next)
                    if (mIsFirstMyLoc && result.getAddressDetail() != null) {
                        mIsFirstMyLoc = false;
                        currentCity = result.getAddressDetail().city;
                        if (mCityPop != null) {
                            mCityPop.currentCityText.setText(currentCity);
                        }
                        cityTextView.setText(currentCity);
                    }
                    Log.i("Search", "搜索结束");
                    // Runs even for a reply without an address; a null POI list becomes an empty
                    // list and clears the main list.
                    handlerPoiInfos(result.getPoiList());
                }
            });
        }
        mCoder.reverseGeoCode(new ReverseGeoCodeOption().location(point));
    }

    /**
     * 处理地图信息,更新列表
     */
    private void handlerPoiInfos(List<PoiInfo> poiInfo) {
        // Replaces the whole list content rather than appending, so each geocode or city search
        // shows only its own results.
        List<PoiResultBean> list = transformPoiInfos(poiInfo);
        mList.clear();
        mList.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 拷贝poiInfo属性
     */
    private List<PoiResultBean> transformPoiInfos(List<PoiInfo> poiInfo) {
        List<PoiResultBean> list = new ArrayList<>();
        // Null or empty input yields an empty list, never null.
        if (poiInfo != null && poiInfo.size() > 0) {
            for (int i = 0; i < poiInfo.size(); i++) {
                PoiInfo info = poiInfo.get(i);
                PoiResultBean bean = new PoiResultBean();

                bean.name = info.name;
                bean.address = info.address;
                bean.uid = info.uid;
                bean.city = info.city;
                bean.phoneNum = info.phoneNum;
                bean.postCode = info.postCode;
                // A POI without a location keeps the bean's default coordinates.
                if (info.location != null) {
                    bean.latitude = info.location.latitude;
                    bean.longitude = info.location.longitude;
                }

                bean.hasCaterDetails = info.hasCaterDetails;
                bean.isPano = info.isPano;

                list.add(bean);
            }
        }
        return list;
    }

    /**
     * 初始化百度地图
     */
    private void setupBaiDuMap() {
        //在使用SDK各组件之前初始化context信息，传入ApplicationContext
        SDKInitializer.initialize(getApplicationContext());
        //请求位置权限
        checkPermissions(new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION});

        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        // 获取地图控件引用
        mMapView = (MapView) findViewById(R.id.bmapView);
        //关闭缩放按钮
        mMapView.removeViewAt(2);
        // 地图初始化
        mBaiduMap = mMapView.getMap();
    }

    /**
     * 定位初始化
     */
    private void setupLocation() {
        // 开启定位图层,首先开始当前点的定位
        mBaiduMap.setMyLocationEnabled(true);
        // 定位初始化
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, null));
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Location is reported every 1000 ms; later fixes only move the location marker, since the
        // listener centers the map only once.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    /**
     * 进入地图首先定位当前位置,并且缩小适当的程度
     */
    private void setlevel(LatLng ll) {
        MapStatus.Builder builder = new MapStatus.Builder();
        // Zoom 18 is applied both on the first fix and when jumping to a city search's first
        // result.
        builder.target(ll).zoom(18.0f);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    @Override
    protected void setListener() {
        setMapStatusChangeListener();
        setMapPoiListener();
    }

    /**
     * 地图周边搜索聚合监听
     */
    private void setMapPoiListener() {
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                Log.i("Search", "搜索结束");
                //关键字搜索
                if (mSearchLL.getVisibility() == View.VISIBLE) {
                    List<PoiResultBean> list = transformPoiInfos(poiResult.getAllPoi());
                    mSearchList.clear();
                    mSearchList.addAll(list);
                    mSearchAdapter.notifyDataSetChanged();
                }
                // After a city pick, the results also replace the main list and the map animates
                // to the first POI; the status listener then sees isSelectCity still true, skips
                // the reverse geocode for that move and clears the flag.
                if (isSelectCity) {//选择城市
                    handlerPoiInfos(poiResult.getAllPoi());
                    if (poiResult.getAllPoi() != null && poiResult.getAllPoi().size() > 0) {
                        PoiInfo info = poiResult.getAllPoi().get(0);
                        setlevel(info.location);
                    }
                }

            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
                Log.i("Search", "搜索结束");
            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
                Log.i("Search", "搜索结束");
            }
        });
    }

    /**
     * 地图的移动状态监听
     */
    public void setMapStatusChangeListener() {
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus arg0) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus arg0) {
                LatLng ll = arg0.target;
                // For example: pick a city, isSelectCity becomes true, the search result calls
                // setlevel, that move finishes without a geocode and resets the flag, and the next
                // drag by the user is reverse-geocoded.
                if (!isSelectCity) {//不是选择城市引起的移动
                    reverseGeoCoder(ll);
                }
                isSelectCity = false;
            }

            @Override
            public void onMapStatusChange(MapStatus arg0) {
            }
        });
    }

    /**
     * 定位接口获取位置信息
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // 如果不显示定位精度圈，将accuracy赋值为0即可
            // 设置定位数据, 只有先允许定位图层后设置数据
            if (location == null || mMapView == null) {
                return;
            }
            // Accuracy comes from the fix radius, while the direction is a fixed value.
            MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);

            if (!isNotFirstLoc) {
                isNotFirstLoc = true;
                //第一次定位到自己的位置
                mIsFirstMyLoc = true;
                //开始适当缩放
                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                //把当前经纬度传给搜索适配器
                mSearchAdapter.setLanLon(location.getLatitude(), location.getLongitude());
                setlevel(ll);
                //根据经纬度反查地址
                reverseGeoCoder(ll);
            }

        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * 选择城市的pop
     */
    private void showCityPopWin() {
        // A new popup is built on each open; keeping it in mCityPop lets the first reverse geocode
        // update its current-city text if the popup already exists. It needs mCityData from
        // parseData, which stays null if parsing failed.
        final ToCityListPopupWindow pop = new ToCityListPopupWindow(this, mCityData, currentCity);
        pop.showAtLocation(mParent, Gravity.BOTTOM, 0, 0);
        pop.setOnSelectCityListener(new ToCityListPopupWindow.OnSelectCityListener() {
            @Override
            public void onSelectCity(TOCityBean city) {
                selectCity = city.getName();
                cityTextView.setText(selectCity);
                isSelectCity = true;
                //获取搜索内容
                String content = mSearchEdit.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    // With an empty search box, a fixed default keyword is searched so that the
                    // chosen city still returns POIs to jump to.
                    content = "政府";
                }
                // Unlike the text watcher, this search passes the city name unchanged.
                mPoiSearch.searchInCity((new PoiCitySearchOption()).city(selectCity).keyword(content));
                pop.dismiss();
            }
        });
        mCityPop = pop;
    }

    @Override
    protected void setTitle() {
        ImageView imageView = (ImageView) findViewById(R.id.iv_back);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack(null);
            }
        });

        mParent = (LinearLayout) findViewById(R.id.to_map_title);
        LinearLayout toCityLL = (LinearLayout) findViewById(R.id.to_sel_city);
        toCityLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCityPopWin();
            }
        });
        cityTextView = (TextView) findViewById(R.id.to_map_sel_city);
        /**
         * 关键字搜索
         */
        mSearchEdit = (EditText) findViewById(R.id.to_map_key_edit);
        mSearchEdit.addTextChangedListener(new TextWatcher() {
            /**
             * 编辑框内容变化之前执行
             */
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
                Log.e("输入前确认执行该方法", "开始输入");
            }

            /**
             * 编辑框内容变化的时候执行
             */
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
                // A search is issued on every text change, and results arrive later in
                // onGetPoiResult.
                String content = mSearchEdit.getText().toString();//获得文本框中的数据
                if (TextUtils.isEmpty(content)) {
                    mSearchLL.setVisibility(View.GONE);
                    return;
                }
                mSearchLL.setVisibility(View.VISIBLE);
                // With no picked city and no reverse-geocoded city yet, nothing is searched, but
                // the overlay stays visible with its earlier results.
                String city = selectCity == null ? currentCity : selectCity;
                if (city == null) return;
                // A city name containing 市 has that character removed; replace drops every
                // occurrence, not only a trailing one.
                if (city.contains("市")) {
                    city = city.replace("市", "");
                }

                // The boolean only reports whether the request was sent and is used solely for
                // logging.
                if (mPoiSearch.searchInCity((new PoiCitySearchOption())
                        .city(city).keyword(content))) {
                    Log.e("搜索成功", " search内容：" + content + "     搜索城市：" + city);
                } else {
                    Log.e("搜索失败", " search内容：" + content + "     搜索城市：" + city);
                }
            }

            /**
             * 编辑框内容变化之后执行
             */
            @Override
            public void afterTextChanged(Editable arg0) {
                Log.e("输入结束执行该方法", "输入结束");

            }
        });


    }

    @Override
    protected void onPause() {
        // The MapView has to receive the activity's lifecycle calls to pause and resume its
        // rendering.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // 退出时销毁
        mLocClient.stop();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        // Location updates are stopped and the location layer is turned off before the map view is
        // destroyed; then the search objects are released.
        mMapView.onDestroy();
        if (mCoder != null) mCoder.destroy();
        if (mPoiSearch != null) mPoiSearch.destroy();
        mMapView = null;
        super.onDestroy();
    }

    @Override
    public void onBack(View view) {
        super.onBack(view);
        finish();
    }

    /**
     * 解析城市数据
     */
    private void parseData() {
        // Loads the city list JSON from a raw resource; on a parse failure the exception is only
        // printed and mCityData stays null.
        String json = UtilTools.getStringFromInputStream(getResources().openRawResource(R.raw.tocity));

        try {
            Type listType = new TypeToken<TOCityData>() {
            }.getType();
            mCityData = new Gson().fromJson(json, listType);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
