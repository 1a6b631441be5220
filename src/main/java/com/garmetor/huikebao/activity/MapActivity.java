/*
 * Shows one shop on a Baidu map next to the user's live position and offers to hand navigation off
 * to an installed map app. onCreate reads the shop's coordinates from the intent's serialized
 * bean, places a marker there and starts a location client whose fixes arrive in
 * MyLocationListenner. The first fix frames both points; later fixes only refresh the user's dot
 * and the stored user coordinates. The stored shop and user coordinates are shared by the
 * centering buttons, the info window, Baidu navigation and the Amap link.
 */
package com.garmetor.huikebao.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.utils.DistanceUtil;
import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.ShopInfoDetailBean;
import com.garmetor.huikebao.utils.MapCoordinateUtil;
import com.garmetor.huikebao.utils.ScreenUtils;

import java.util.ArrayList;

public class MapActivity extends BaseActivity {

    MapView mMapView;
    BaiduMap mBaiduMap;
    LocationClient mLocClient;
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Cleared by the first location fix so the camera is framed only once; later fixes leave the
     * camera where the user put it.
     */
    boolean isFirstLoc = true;
    // UI相关
    private MyLocationConfiguration.LocationMode mCurrentMode;
    private ShopInfoDetailBean bean;
    /**
     * Shop coordinates, parsed once in onCreate and read by the marker, the centering button and
     * both navigation paths.
     */
    private double latitude;
    private double longitude;
    /**
     * User position from the latest fix; both stay 0 until the first fix arrives, so centering on
     * the user or starting Baidu navigation before then uses latitude 0, longitude 0.
     */
    private double mLatitude=0;
    private double mLongitude=0;
    /**
     * Both are assigned in showPopWindow and replaced each time the chooser opens.
     */
    private PopupWindow pop;
    private LinearLayout ll_popup;
    /**
     * The shop marker, kept so its info window can be opened without a tap.
     */
    private Marker mMarkerB;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Baidu SDK must be initialized before setContentView inflates the MapView.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_map);
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
        checkPermissions(permissions);
        bean = (ShopInfoDetailBean) getIntent().getSerializableExtra("bean");
        // Coor_x is read as longitude and Coor_y as latitude; a missing bean or a non-numeric
        // value throws here and the screen does not open.
        longitude = Double.valueOf(bean.getCoor_x());
        latitude = Double.valueOf(bean.getCoor_y());
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        mMapView = (MapView) findViewById(R.id.bmapView);
        mMapView.removeViewAt(2);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        // Location data pushed by the listener is drawn through this layer; NORMAL mode does not
        // move the camera with each fix.
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode,true,null));
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // bd09ll is the coordinate system the Baidu map draws in, so fixes can be used directly as
        // LatLng values.
        option.setCoorType("bd09ll");
        // Requests a fix every 1000 ms; each one is delivered to myListener.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
        initOverlay();
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

            public boolean onMarkerClick(final Marker marker) {
                myMarkerClick(marker);
                // Returning true consumes the click, so the map's default marker handling does not
                // run.
                return true;
            }
        });
    }

    /**
     * Builds a two-line bubble in code, the shop name over its address, and shows it as the map's
     * info window at the marker's position. Showing another info window replaces this one. Text
     * width is capped at the top bar's width minus 40 px, so the result depends on that bar having
     * been laid out.
     */
    public boolean myMarkerClick(Marker marker){
        LinearLayout linearLayout = new LinearLayout(getApplicationContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundResource(R.drawable.bg_dutu);

        TextView mine_tv_namet = new TextView(linearLayout.getContext());
        mine_tv_namet.setText(bean.getName());
        mine_tv_namet.setMaxWidth(findViewById(R.id.rl_map_top).getWidth() - 40);
        mine_tv_namet.setLines(1);
        mine_tv_namet.setGravity(Gravity.CENTER);
        mine_tv_namet.setSingleLine();
        mine_tv_namet.setTextColor(Color.BLACK);
        mine_tv_namet.setPadding(ScreenUtils.dp2px(MapActivity.this, 10), ScreenUtils
                .dp2px(MapActivity.this, 4), ScreenUtils.dp2px(MapActivity.this, 10), 0);
        linearLayout.addView(mine_tv_namet);

        TextView stall_tv_namet = new TextView(getApplicationContext());
        stall_tv_namet.setText(bean.getAddress());
        stall_tv_namet.setMaxWidth(findViewById(R.id.rl_map_top).getWidth() - 40);
        stall_tv_namet.setSingleLine(true);
        stall_tv_namet.setLines(1);
        stall_tv_namet.setTextSize(11F);
        stall_tv_namet.setEllipsize(TextUtils.TruncateAt.END);
        stall_tv_namet.setGravity(Gravity.CENTER);
        stall_tv_namet.setTextColor(Color.BLACK);
        stall_tv_namet.setPadding(ScreenUtils.dp2px(MapActivity.this, 10), 0, ScreenUtils
                .dp2px(MapActivity.this, 10), ScreenUtils.dp2px(MapActivity.this, 10));
        linearLayout.addView(stall_tv_namet);

        LatLng latLng = marker.getPosition();
        InfoWindow mInfoWindow = new InfoWindow(linearLayout, latLng, -105);
        mBaiduMap.showInfoWindow(mInfoWindow);
        return true;
    }

    /**
     * Places the shop marker with a drop animation; zIndex 5 draws it above overlays with a lower
     * z-index.
     */
    private void initOverlay(){
        LatLng llB = new LatLng(latitude,longitude);
        BitmapDescriptor bdB = BitmapDescriptorFactory.fromResource(R.drawable.mall_location);
        MarkerOptions ooB = new MarkerOptions().position(llB).icon(bdB)
                .zIndex(5);
        ooB.animateType(MarkerOptions.MarkerAnimateType.drop);
        mMarkerB = (Marker)(mBaiduMap.addOverlay(ooB));
    }

    /**
     * Maps a distance in metres to a zoom level by returning 21 minus the index of the first scale
     * strictly greater than dis, or 3 when dis exceeds the largest scale. For example, 300 m first
     * fits under 500 at index 3, giving 18; 30 m gives 21 and 50 m gives 20, which the caller
     * clamps to 18.
     */
    private float calcZoomByDistance(double dis) {
        int[] scales = {50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000,
                25000, 50000, 100000, 200000, 500000, 1000000, 2000000};
        for (int i = 0; i < scales.length; i++) {
            // This test does not depend on i, so it decides on the first pass: 3,000,000 m returns
            // 3 at once.
            if (0 > scales[scales.length - 1] - dis) {
                return 3;
            } else if (scales[i] - dis > 0) {
                return 18 - i + 3;
            }
        }
        return 3;// 返回地图缩放级别
    }

    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null)
                return;
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            mLatitude = location.getLatitude();
            mLongitude = location.getLongitude();
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng cent = new LatLng(location.getLatitude(), location.getLongitude());
                // The camera is aimed at the midpoint of the user and the shop.
                double latitude = (location.getLatitude() + MapActivity.this.latitude) / 2;
                double longitude = (location.getLongitude() + MapActivity.this.longitude) / 2;

                LatLng latLng = new LatLng(latitude,longitude);
                // This is the distance from the midpoint to the user, about half the user-to-shop
                // separation. A user 3 km away gives about 1500 m, which first fits under 2000 at
                // index 5, so the zoom is 16.
                double distance = DistanceUtil.getDistance(latLng, cent);

                float zoom = calcZoomByDistance(distance);
                // calcZoomByDistance can return up to 21, so the zoom is capped at 18; the floor
                // of 3 matches its smallest result.
                if (zoom > 18){
                    zoom = 18;
                }else if (zoom < 3){
                    zoom = 3;
                }
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(latLng).zoom(zoom);

                // 对地图的中心点和缩放比例同时改变
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder
                        .build()));
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }
    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus){
            // Runs on every regain of focus, not only the first, so returning to the screen
            // re-centers on the shop and reopens its bubble after 500 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onMallLocation(findViewById(R.id.rl_mall_location));
                    // mMarkerB was set by initOverlay during onCreate, so it exists by the time
                    // focus arrives.
                    myMarkerClick(mMarkerB);
                }
            }, 500);
        }
    }

    @Override
    protected void onDestroy() {
        // Location updates are stopped before the map is torn down.
        mLocClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        // The listener's null check relies on this field being cleared, so fixes that arrive after
        // destruction are dropped.
        mMapView = null;
        super.onDestroy();
    }

    @Override
    public void onBack(View view) {
        super.onBack(view);
        finish();
    }

    public void onRight(View view){
        getappData(view);

    }
    public void onMyLocation(View view){
        setlevel(new LatLng(mLatitude, mLongitude));
    }
    public void onMallLocation(View view){
        setlevel(new LatLng(latitude, longitude));
    }

    /**
     * Animates to latLng at a fixed zoom of 17, regardless of the zoom chosen on the first fix.
     */
    private void setlevel(LatLng latLng){
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(latLng).zoom(17);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder
                .build()));
    }

    /**
     * Offers only clients whose packages are installed; with none, only a toast appears.
     * showPopWindow must run before the animation and show calls because it creates pop and
     * ll_popup.
     */
    private void getappData(View view){
        ArrayList<String> appData=new ArrayList<>();
        if (isInstallByread("com.baidu.BaiduMap")){
            appData.add("百度地图");
        }
        if (isInstallByread("com.autonavi.minimap")){
            appData.add("高德地图");
        }
        if (appData.size()==0){
            showToast("没有可用地图客户端");
        }else {
            showPopWindow(appData);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_bottom_in));
            pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Builds a fresh popup on each call. A client's button is shown only when its label is in
     * appData, so these labels must match the ones added in getappData exactly.
     */
    private void showPopWindow(final ArrayList<String> appData) {
        pop = new PopupWindow(this);
        View view = getLayoutInflater().inflate(R.layout.item_popupwindows1, null);
        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        pop.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        pop.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // A background drawable is what lets a PopupWindow close on outside touches on older
        // platform versions.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);

        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
        Button bt1 = (Button) view
                .findViewById(R.id.item_popupwindows_camera);
        Button bt2 = (Button) view
                .findViewById(R.id.item_popupwindows_Photo);
        Button bt3 = (Button) view
                .findViewById(R.id.item_popupwindows_cancel);

        if (appData.contains("百度地图")){
            bt1.setVisibility(View.VISIBLE);
        }else {
            bt1.setVisibility(View.GONE);
        }
        if (appData.contains("高德地图")){
            bt2.setVisibility(View.VISIBLE);
        }else {
            bt2.setVisibility(View.GONE);
        }

        // Taps on the parent layout close the chooser and stop the slide-in animation.
        parent.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        bt1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // bt1 starts Baidu navigation, and bt2 below opens Amap.
                badu();
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        bt2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                StringBuffer stringBuffer  = new StringBuffer("androidamap://navi?sourceApplication=")
                        .append("高德地图");
                // The shop's coordinates pass through MapCoordinateUtil.bd_decrypt before going to
                // Amap; the result holds longitude at index 0 and latitude at index 1, as the
                // appends below read them.
                double[] latLng = MapCoordinateUtil.bd_decrypt(latitude,
                        longitude);
                stringBuffer.append("&lat=")
                        .append(latLng[1])
                        .append("&lon=")
                        .append(latLng[0])
                        .append("&dev=")
                        .append(0)
                        .append("&style=")
                        .append(4);
                Intent intent = new Intent("android.intent.action.VIEW", android.net.Uri.parse(stringBuffer.toString()));
                // Limiting the intent to the Amap package keeps other apps from handling the URI;
                // if that package cannot resolve it, startActivity throws
                // ActivityNotFoundException.
                intent.setPackage("com.autonavi.minimap");
                context.startActivity(intent);
                pop.dismiss();
                ll_popup.clearAnimation();

            }
        });

        bt3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });

    }

    /**
     * Navigates from the user's last fix to the shop in the Baidu Maps app. If the app is missing
     * or cannot navigate, the exception is caught and a toast is shown instead.
     */
    private void badu() {
        LatLng latLngs = new LatLng(mLatitude,mLongitude);
        LatLng latLng = new LatLng(latitude,longitude);
        NaviParaOption para = new NaviParaOption();
        para.startPoint(latLngs);
        para.startName("从这里开始");
        para.endPoint(latLng);
        para.endName("到这里结束");
        try {
            BaiduMapNavigation.openBaiduMapNavi(para, this);
        } catch (BaiduMapAppNotSupportNaviException e) {
            e.printStackTrace();
            showToast("您尚未安装百度地图app或app版本过低，点击确认安装？");
        }
    }


    /**
     * An app counts as installed when the package manager knows it.
     */
    private boolean isInstallByread( String packageName) {
        try {
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void setTitle() {

    }

    @Override
    protected void findId() {
    }

    @Override
    protected void setListener() {
    }

    @Override
    public void handleMsg(Message msg) {
    }
}
