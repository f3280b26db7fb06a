/*
 * Lets the user edit a shop's region, street address and map point, then returns them to the
 * caller as an activity result. onCreate fills the fields from either a ShopInfo extra or two text
 * extras, then sets up the map. A stored point is drawn at once; otherwise a one-shot location fix
 * is started and its listener draws the result. mLatLng is written by the map tap handler, by the
 * location listener and at start-up, so whichever wrote last is the point saved. Saving validates
 * both texts, copies mLatLng into areaInfo and returns adressArea, adressDetail and the AreaInfo
 * under bundle.
 */
package com.galmevex.ui.activity.mine.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;
import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.shop.ShopInfo;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.model.AreaInfo;
import com.galmevex.util.CommonUtil;

public class ModifyStoreAddressActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.title)
    CommonTitleBar mTitleBar;
    @Bind(R.id.address_area_text)
    TextView address_area_text;
    @Bind(R.id.detail_address_text)
    EditText detail_address_text;
    @Bind(R.id.address_area_layout)
    LinearLayout address_area_layout;
    @Bind(R.id.bmapView)
    MapView mMapView;
    @Bind(R.id.modify_store_address_btn)
    Button modify_store_address_btn;

    /**
     * Starts as the launch extras, then checkArea and checkDetails overwrite both fields with the
     * current texts just before saving.
     */
    String adressArea;
    String adressDetail;
    /**
     * Holds the region ids plus coordinates returned under the bundle extra. It is filled from the
     * shop, or replaced by the region picker's result.
     */
    private AreaInfo areaInfo;

    private BaiduMap mBaiduMap;
    private LocationClient mLocationClient;
    private MyLocationListener myListener = new MyLocationListener();
    private BDLocation mBDLocation;

    /**
     * This launcher pre-fills only the two texts and passes no ShopInfo. areaInfo stays null until
     * a region is picked, and the map starts from a location fix. The result comes back with
     * request code transdisplay.
     */
    public static void start(Activity activity, String adressArea, String adressDetails, int transdisplay) {
        Intent intent = new Intent(activity, ModifyStoreAddressActivity.class);
        intent.putExtra("adressArea", adressArea);
        intent.putExtra("adressDetails", adressDetails);
        activity.startActivityForResult(intent, transdisplay);
    }

    /**
     * This launcher passes a ShopInfo, which supplies the texts, the region ids and the stored
     * point.
     */
    public static void start(Activity activity, ShopInfo shopInfo, int requestCode) {
        Intent intent = new Intent(activity, ModifyStoreAddressActivity.class);
        intent.putExtra("shop_info", shopInfo);
        activity.startActivityForResult(intent, requestCode);
    }

    private ShopInfo mShopInfo;
    /**
     * Point that saving will send back. It stays null until the shop supplies one, the map is
     * tapped or a location fix arrives.
     */
    private LatLng mLatLng;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_store_address_activity);
        ButterKnife.bind(this);
        // With shop_info present, mLatLng gets the stored point if it is set, and areaInfo gets the
        // region ids.
        // Saving without choosing a region again still sends the shop's province, city and area.
        mShopInfo = getIntent().getParcelableExtra("shop_info");
        if (mShopInfo != null) {
            address_area_text.setText(mShopInfo.getProvince_text() + mShopInfo.getCity_text() + mShopInfo.getArea_text());
            detail_address_text.setText(mShopInfo.getAddress());
            areaInfo = new AreaInfo(mShopInfo.getProvince(), mShopInfo.getCity(), mShopInfo.getArea(), mShopInfo.getLongitude(), mShopInfo.getLatitude());
            // A longitude of 0 counts as no stored point. mLatLng stays null, so initMyLocation
            // starts a location fix instead.
            if (mShopInfo.getLongitude() != 0) {
                mLatLng = new LatLng(mShopInfo.getLatitude(), mShopInfo.getLongitude());
            }
        }
        // initData only replaces the texts when the adressArea or adressDetails extras are
        // non-empty, so on a ShopInfo launch the shop's texts stay. initMapView runs last because
        // initMyLocation reads the mLatLng set above.
        initData();
        initEvent();
        initMapView();
    }

    private void initMapView() {
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(myListener);
        mBaiduMap = mMapView.getMap();
        MyLocationConfiguration configuration = new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, true, null);
        mBaiduMap.setMyLocationConfigeration(configuration);
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            /**
             * 地图单击事件回调函数
             *
             * @param point 点击的地理坐标
             */
            @Override
            public void onMapClick(LatLng point) {
                // A tap replaces any stored or located point, and saving sends back that tapped
                // point.
                mLatLng = point;
                showMap(point);
            }

            /**
             * 地图内 Poi 单击事件回调函数
             *
             * @param mapPoi 点击的 poi 信息
             */
            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
        // The options are set before initMyLocation may start the client, so the first fix uses
        // them.
        initLocationOption();
        initMyLocation();
    }

    private void showMap(LatLng point) {
        // Clearing first removes the earlier marker, so only one marker is ever on the map.
        mBaiduMap.clear();
        MarkerOptions options = new MarkerOptions().position(point)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ease_icon_marka))
                .zIndex(4).draggable(true);
        mBaiduMap.addOverlay(options);
        // Animates the camera to centre on the point at zoom level 17.
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(point, 17);
        mBaiduMap.animateMapStatus(update);
    }

    private void initLocationOption() {
        LocationClientOption option = new LocationClientOption();
        // 打开gps
        option.setOpenGps(true);
        // 设置坐标类型
        option.setCoorType("bd09ll");
        // 定位间隔为0，只定位一次
        option.setScanSpan(0);
        option.setAddrType("all");
        mLocationClient.setLocOption(option);
    }

    private void initMyLocation() {
        mBaiduMap.setMyLocationEnabled(true);
        // With a stored point the map just shows it. Without one, the client is started, and
        // MyLocationListener draws the fix when it arrives.
        if (mLatLng == null) {
            mLocationClient.start();
        } else {
            showMap(mLatLng);
        }
    }


    private void initEvent() {
        mTitleBar.setLeftTextClickListener(this);
        address_area_layout.setOnClickListener(this);
        modify_store_address_btn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        adressArea = getIntent().getStringExtra("adressArea");
        // Missing or empty extras leave whatever onCreate already put in the fields.
        if (adressArea != null && !adressArea.equals("")) {
            address_area_text.setText(adressArea);
        }

        adressDetail = getIntent().getStringExtra("adressDetails");
        if (adressDetail != null && !adressDetail.equals("")) {
            detail_address_text.setText(adressDetail);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // A 4112 result carries an AreaInfo under cityname, which replaces the shop's
                // region ids. On save its coordinates are overwritten from mLatLng if a point
                // exists.
                case 4112:
                    areaInfo = (AreaInfo) data.getExtras().getSerializable("cityname");
                    address_area_text.setText(areaInfo.getAddressName());
                    break;
            }

        }

    }

    @OnClick({R.id.my_location_btn, R.id.set_location_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.set_location_btn:
                if (!CommonUtil.isLeastSingleClick()) {
                    return;
                }
                // This button only confirms with a toast, since mLatLng already holds the chosen
                // point. Nothing is shown while no point exists.
                if (mLatLng == null) {
                    return;
                }
                showToastSuccess("设置当前位置成功");
                break;
            case R.id.my_location_btn:
                if (mLocationClient != null) {
                    // Restarts a stopped client before asking for a fresh fix. The listener then
                    // moves the marker and replaces mLatLng with the device position, dropping any
                    // tapped point.
                    if (!mLocationClient.isStarted()) {
                        mLocationClient.start();
                    }
                    mLocationClient.requestLocation();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // Location updates stop before the map view is destroyed, so no later fix reaches the
        // listener that draws on the map.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.address_area_layout: //选择
                ChooseCityActivity.start(this);
                break;
            case R.id.modify_store_address_btn: //保存
                saveAdress();
                break;
        }

    }

    /**
     * 修改地址，保存
     */
    private void saveAdress() {
        // Both checks also refresh adressArea and adressDetail from the fields. Because of the &&,
        // checkDetails runs only when the area check passes.
        if (checkArea() && checkDetails()) {
            Intent intent = new Intent();
            intent.putExtra("adressArea", adressArea);
            intent.putExtra("adressDetail", adressDetail);
            Bundle bundle = new Bundle();
            // The chosen point goes into areaInfo only when both exist. With areaInfo null, null
            // is put under bundle and the point is not returned.
            if (mLatLng != null && areaInfo != null) {
                areaInfo.setLatitude(mLatLng.latitude);
                areaInfo.setLongitude(mLatLng.longitude);
            }
            bundle.putSerializable("bundle", areaInfo);
            intent.putExtras(bundle);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    private boolean checkArea() {
        adressArea = address_area_text.getText().toString();
        // Rejects an empty area text, or one equal to the address_area_string resource, so leaving
        // that text in place counts as no region chosen.
        if (adressArea == null || adressArea.equals("") || adressArea.equals(getResources().getString(R.string.address_area_string))) {
            showToastError("选择省/市/区");
            return false;
        }
        return true;
    }

    private boolean checkDetails() {
        adressDetail = detail_address_text.getText().toString();
        // Applies the same test as checkArea to the detail field.
        if (adressDetail == null || adressDetail.equals("") || adressDetail.equals(getResources().getString(R.string.address_area_string))) {
            showToastError("请输入详细地址");
            return false;
        }
        return true;
    }

    //定位SDK监听函数
    private class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix is ignored, so mLatLng and the marker keep their last values.
            if (location == null) {
                return;
            }
            Log.d("map", "On location change received:" + location);
            Log.d("map", "addr:" + location.getAddrStr());
            mBaiduMap.clear();
            mBDLocation = location;
            // Overwrites any stored or tapped point with the device position.
            mLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            showMap(mLatLng);
        }
    }
}
