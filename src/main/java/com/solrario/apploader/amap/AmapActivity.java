/*
 * Lets the user pick an address on an AMap 2D map and returns it to the caller as an activity
 * result. The map's location layer sends fixes through activate and onLocationChanged, which
 * recentre the camera, record the city and start a nearby POI search. Camera moves and tab changes
 * start further searches, and onPoiSearched files each answer into one of four lists that
 * PoiPagerAdapter hands to the four tab fragments on notifyDataSetChanged. Typing in the search
 * box requests input tips, and tapping a tip reverse geocodes its point and finishes through
 * setActivityResult. The callbacks share center, city, currentType and poiQuery, so searchPoi does
 * nothing until center is set, and answers are matched against the latest poiQuery.
 */
package com.solrario.apploader.amap;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapOptions;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.solrario.apploader.R;
import com.solrario.apploader.amap.adapter.TipAdapter;
import com.solrario.apploader.amap.fragment.AllPoiFragment;
import com.solrario.apploader.amap.fragment.BuildPoiFragment;
import com.solrario.apploader.amap.fragment.SchoolPoiFragment;
import com.solrario.apploader.amap.fragment.VillagePoiFragment;
import com.solrario.apploader.util.ScreenUtil;
import com.solrario.apploader.util.ToastUtil;
import com.facebook.react.ReactActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own text watcher, click, location, camera, location-source, input-tip and
 * POI-search listener, so each callback it registers with this runs here and reads the same
 * fields.
 */
public class AmapActivity extends ReactActivity implements TextWatcher, View.OnClickListener, AMapLocationListener,
        AMap.OnCameraChangeListener, LocationSource, Inputtips.InputtipsListener, PoiSearch.OnPoiSearchListener{
    /**
     * Blue border of the accuracy circle around the location dot, with alpha 180 of 255; the fill
     * below has alpha 10, so it is nearly transparent.
     */
    private static final int STROKE_COLOR = Color.argb(180, 3, 145, 255);
    private static final int FILL_COLOR = Color.argb(10, 0, 0, 180);
    /**
     * City of the latest successful fix; it stays null until then and goes into both the POI query
     * and the input-tip query.
     */
    private String city;
    private MapView mapView;
    private AMap aMap;
    AMapLocationClient locationClient;
    /**
     * Set by activate and cleared by deactivate; onLocationChanged drops fixes while it is null.
     */
    LocationSource.OnLocationChangedListener locationChangedListener;
    AMapLocationClientOption locationOption;
    private ViewPager addressViewPager;
    private LinearLayout addressTitleLayout;
    private ImageView backButton;
    private EditText locationNameEdit;
    private ImageView poiIndicator;
    private PoiPagerAdapter pagerAdapter;
    private PoiSearch.Query poiQuery;
    private PoiResult poiResult;
    private int pageNum;
    private List<PoiItem> poiItems;
    private boolean isSearchFocused;
    /**
     * lastSearchCenter is the center of the last search actually sent; searchPoi compares it with
     * center to decide whether stored results can be reused.
     */
    private LatLng lastSearchCenter, center;
    private LinearLayout searchPoiLayout;
    private ListView searchPoiList;
    private int currentTab;
    private TipAdapter tipAdapter;
    private PoiSearch poiSearch;
    /**
     * One result list per tab, filled by onPoiSearched and handed to the fragments in
     * PoiPagerAdapter.getItemPosition.
     */
    private List<PoiItem> allPois;
    private List<PoiItem> buildPois;
    private List<PoiItem> villagePois;
    private List<PoiItem> schoolPois;
    private List<Tip> tips;
    /**
     * Search keyword per tab, indexed like tabViews and the pager pages, with index 0 holding the
     * empty keyword for the first tab; onPoiSearched matches a result's keyword against these
     * strings to choose its list.
     */
    private String[] poiTypes = { "", "写字楼", "小区", "学校" };
    private String currentType = poiTypes[0];
    /**
     * Tab labels in page order, filled in initView and given click listeners in initListeners.
     */
    private TextView[] tabViews = new TextView[4];
    /**
     * Selecting a page, by swipe or by onClick's setCurrentItem, moves the indicator, recolours
     * the tabs, switches the keyword and searches again around the current center.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            moveIndicator(position);
            selectTab(position);
            currentType = poiTypes[position];
            searchPoi();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        @Override
        public void onPageScrollStateChanged(int state) {}
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: mapView.onCreate must get the saved state before initView calls getMap,
        // initPoiList uses views found in initView, and initListeners needs both aMap and
        // tabViews.
        super.onCreate(savedInstanceState);
        //隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_location_and_poi_search);
        mapView = findViewById(R.id.amap);
        mapView.onCreate(savedInstanceState);
        initView();
        initPoiList();
        initListeners();
    }
    private void initView() {
        // The map is fetched and configured only the first time initView runs.
        if (aMap == null) {
            aMap = mapView.getMap();
            initMap();
        }

        addressViewPager = findViewById(R.id.address_viewpager);
        addressTitleLayout = findViewById(R.id.address_title_layout);
        backButton = findViewById(R.id.back);
        locationNameEdit = findViewById(R.id.location_name);
        poiIndicator = findViewById(R.id.poi_indicator);
        searchPoiLayout = findViewById(R.id.edit_search_poi);
        searchPoiList = findViewById(R.id.edit_search_poi_list);

        // The indicator under the tabs is a quarter of the screen width, one slot per tab,
        // matching the step used by moveIndicator.
        ViewGroup.LayoutParams params = poiIndicator.getLayoutParams();
        params.width = ScreenUtil.getScreenSize(getApplicationContext()).x / 4;
        Log.i("AmapActivity", "initView: params.width" + params.width);
        poiIndicator.setLayoutParams(params);

        tabViews[0] = findViewById(R.id.all_poi);
        tabViews[1] = findViewById(R.id.build_poi);
        tabViews[2] = findViewById(R.id.village_poi);
        tabViews[3] = findViewById(R.id.school_poi);

        // Giving the title layout focus keeps the search box unfocused at start, so the suggestion
        // panel stays hidden until the user taps the box.
        addressTitleLayout.setFocusable(true);
        addressTitleLayout.setFocusableInTouchMode(true);
        addressTitleLayout.requestFocus();
        
        isSearchFocused = false;

        locationNameEdit.addTextChangedListener(this);
        // 设置获取焦点的效果
        locationNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus){
                    //获取焦点  相关处理
                    searchPoiLayout.setVisibility(LinearLayout.VISIBLE);
                }else{
                    //失去焦点

                    searchPoiLayout.setVisibility(LinearLayout.GONE);

                }
                // Mirrors the box's focus so onKeyDown knows whether back should close the
                // suggestion panel or leave the activity.
                isSearchFocused = hasFocus;
            }
        });

    }

    private void initMap(){

        // The map drives location through this LocationSource, calling activate to start fixes and
        // deactivate to stop them.
        aMap.setLocationSource(this);// 设置定位监听
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMap.getUiSettings().setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_RIGHT);
        aMap.setMyLocationEnabled(true);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        setLocationStyle();

    }

    private void initPoiList() {
        allPois = new ArrayList<PoiItem>();
        buildPois = new ArrayList<PoiItem>();
        villagePois = new ArrayList<PoiItem>();
        schoolPois = new ArrayList<PoiItem>();
        tips = new ArrayList<Tip>();
        // The adapter creates the four fragments once; refreshed lists reach them only through
        // notifyDataSetChanged.
        pagerAdapter = new PoiPagerAdapter(getSupportFragmentManager());
        addressViewPager.setAdapter(pagerAdapter);
        addressViewPager.setOnPageChangeListener(pageChangeListener);
        // The tips list is handed to TipAdapter here; later updates change this same list object
        // and then call notifyDataSetChanged.
        tipAdapter = new TipAdapter(getApplicationContext(), tips);
        searchPoiList.setAdapter(tipAdapter);
        searchPoiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items come from the tips list, so each is a Tip.
                Tip tip = (Tip)parent.getItemAtPosition(position);
                Log.i("Tip", "Tip: getAddress());" + tip.getAddress());
                Log.i("Tip", "Tip: getName());" + tip.getName());
                Log.i("Tip", "Tip: getDistrict());" + tip.getDistrict());
                Log.i("Tip", "Tip: getAdcode());" + tip.getAdcode());
                Log.i("Tip", "Tip: getPoiID());" + tip.getPoiID());
                Log.i("Tip", "Tip: getTypeCode());" + tip.getTypeCode());
                Log.i("Tip", "Tip: describeContents());" + tip.describeContents());
                // A picked suggestion is reverse geocoded with showResult true, which ends the
                // activity with the suggestion's own address text. A keyword-only suggestion has
                // no point and finds nothing.
                if (tip.getPoint() == null) {
                    ToastUtil.showToast(AmapActivity.this, R.string.no_result);
                    return;
                }
                reverseGeocode(tip.getPoint(), true, tip.getAddress());

            }
        });
    }
    private void initListeners() {
        tabViews[0].setOnClickListener(this);
        tabViews[1].setOnClickListener(this);
        tabViews[2].setOnClickListener(this);
        tabViews[3].setOnClickListener(this);
        backButton.setOnClickListener(this);
        aMap.setOnCameraChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        // Tab clicks only change the pager page; the page change listener then does the indicator,
        // colours and search.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.all_poi:
                addressViewPager.setCurrentItem(0);
                break;
            case R.id.build_poi:
                addressViewPager.setCurrentItem(1);
                break;
            case R.id.village_poi:
                addressViewPager.setCurrentItem(2);
                break;
            case R.id.school_poi:
                addressViewPager.setCurrentItem(3);
                break;
            default:
                break;
        }
    }

    /**
     * 设置自定义定位蓝点
     */
    private void setLocationStyle(){
        MyLocationStyle myLocationStyle;
        myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.mipmap.gps_point));// 设置小蓝点的图标
        myLocationStyle.strokeColor(STROKE_COLOR);// 设置圆形的边框颜色
        myLocationStyle.strokeWidth(3.0f);// 设置圆形的边框粗细
        myLocationStyle.radiusFillColor(FILL_COLOR);// 设置圆形的填充颜色
        aMap.setMyLocationStyle(myLocationStyle);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 如果当前正在编辑POI时返回，将重置此EditText并返回
            if (isSearchFocused) {
                searchPoiLayout.setVisibility(View.GONE);
                locationNameEdit.setText("");
                locationNameEdit.clearFocus();
                // Emptying the tips clears the old suggestions so they do not reappear when the
                // box is opened again.
                tips.clear();
                tipAdapter.notifyDataSetChanged();
                addressTitleLayout.setFocusable(true);
                addressTitleLayout.setFocusableInTouchMode(true);
                addressTitleLayout.requestFocus();

                isSearchFocused = false;
                return true;
            }
            // Leaving without setResult ends the activity with no RESULT_OK, which AmapModule
            // treats as a cancelled pick.
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * currentTab still names the previous tab while its colour is reset, so it is updated only
     * after both setTextColor calls; it starts at 0, the first tab.
     */
    private void selectTab(int tab) {
        moveIndicator(tab);
        addressViewPager.setCurrentItem(tab);
        tabViews[currentTab].setTextColor(getResources().getColor(R.color.poi_normal_color));
        tabViews[tab].setTextColor(getResources().getColor(R.color.poi_blue_color));
        currentTab = tab;
    }

    private void moveIndicator(int offset) {
        Point point = ScreenUtil.getScreenSize(getApplicationContext());
        // The division runs first: on a 1080 px wide screen, offset 2 gives 1080 / 4 * 2 = 540 px;
        // on a 1081 px screen 1081 / 4 is still 270.
        poiIndicator.setTranslationX(point.x / 4 * offset);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Text is read again and trimmed; blank text sends no query and leaves the current tips
        // showing.
        String newText = locationNameEdit.getText().toString().trim();
        if (newText.equals("") || newText.length() == 0) {
            return;
        }

        // Tips are looked up by keyword with the last fix's city, and results arrive
        // asynchronously in onGetInputtips.
        InputtipsQuery inputquery = new InputtipsQuery(newText, city);
        inputquery.setCityLimit(false);//不限制在当前城市
        Inputtips inputTips = new Inputtips(this, inputquery);
        inputTips.setInputtipsListener(this);
        inputTips.requestInputtipsAsyn();
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // A finished pan or zoom makes the camera target the new search center; clearing all four
        // lists first rules out the stored-result shortcut in searchPoi, so the new area is
        // searched.
        center = cameraPosition.target;
        //搜索POI的方法
        allPois.clear();
        buildPois.clear();
        schoolPois.clear();
        villagePois.clear();
        searchPoi();

    }

    @Override
    public void onGetInputtips(List<Tip> list, int rCode) {
        // 1000 is the success code checked in every search callback here; other codes go to
        // ToastUtil.showErrorCode.
        if (rCode == 1000) {
            tips.clear();
            // The contents are swapped inside the existing list, the one given to TipAdapter,
            // rather than replacing the list.
            tips.addAll(list);
            tipAdapter.notifyDataSetChanged();
            if (tips.size() == 0) {
                Toast.makeText(getApplicationContext(),"暂无数据信息",Toast.LENGTH_LONG).show();
            }
        } else {
            ToastUtil.showErrorCode(getApplicationContext(),rCode);
        }
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        locationChangedListener = listener;
        // A client is built only when none exists; a repeated activate just swaps the listener,
        // and deactivate destroys and nulls the client so the next activate builds a new one.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            locationClient.setLocationListener(this);
            //设置高精度定位
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //保证返回的定位结果是最近3s以内的定位信息，而不是缓存的定位信息
            locationOption.setOnceLocationLatest(true);
            locationClient.setLocationOption(locationOption);   //设置定位参数
            locationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        locationChangedListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // aMapLocation 定位成功/失败后的回调都会走到这里
        if (locationChangedListener == null || aMapLocation == null) {
            return;
        }
        if (aMapLocation != null
                && aMapLocation.getErrorCode() == 0) {
            // A good fix records the city for later queries, shows the dot, recentres at zoom
            // level 21 and searches around the new center with the current tab's keyword.
            city = aMapLocation.getCity();
            locationChangedListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
            center = new LatLng(aMapLocation.getLatitude(),aMapLocation.getLongitude());
            //设置地图中心点以及缩放级别
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(center,21));
            searchPoi();
        } else {
            String errText = "定位失败," + aMapLocation.getErrorCode()+ ": " + aMapLocation.getErrorInfo();
            Log.e("AmapErr",errText);
            ToastUtil.showToast(getApplicationContext(),errText);
        }
    }

    /**
     * Returns at once until a center exists, which first happens on a fix or a finished camera
     * move.
     */
    protected void searchPoi() {
        if (center == null) {
            return;
        }
        // Each call builds a new query for page 0 with 15 results per page; onPoiSearched accepts
        // only answers to this latest query.
        pageNum = 0;
        poiQuery = new PoiSearch.Query(currentType, "", city);
        poiQuery.setPageSize(15);
        poiQuery.setPageNum(pageNum);

        // 中心点未变且各类结果都已存在时只刷新页面
        if (center == lastSearchCenter && ( 0 != allPois.size() &&
                0 != buildPois.size() && 0 != schoolPois.size() && 0 != villagePois.size())) {
            pagerAdapter.notifyDataSetChanged();
            return;
        }

        // The center is recorded before the asynchronous search starts, and the area is limited to
        // a radius of 2000 around it.
        lastSearchCenter = center;
        poiSearch = new PoiSearch(this, poiQuery);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(center.latitude, center.longitude), 2000, true));
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        if (rCode == 1000) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // A search overtaken by a newer one, for example after a quick tab switch, no
                // longer equals poiQuery and its answer is dropped.
                if (result.getQuery().equals(poiQuery)) {// 是否是同一条
                    poiResult = result;
                    poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                    if (poiItems != null && poiItems.size() > 0) {
                        // The keyword chooses the list: an answer for poiTypes[1] refills
                        // buildPois only and leaves the other three lists as they were.
                        if (poiResult.getQuery().getQueryString().equals(poiTypes[0])){
                            Log.i("AmapActivity", "onPoiSearched: " + poiTypes[0]);
                            allPois.clear();
                            allPois.addAll(poiResult.getPois());
                        }
                        else if(poiResult.getQuery().getQueryString().equals(poiTypes[1])){
                            Log.i("AmapActivity", "onPoiSearched: " + poiTypes[1]);
                            buildPois.clear();
                            buildPois.addAll(poiResult.getPois());
                        }
                        else if(poiResult.getQuery().getQueryString().equals(poiTypes[2])){
                            Log.i("AmapActivity", "onPoiSearched: " + poiTypes[2]);
                            villagePois.clear();
                            villagePois.addAll(poiResult.getPois());
                        }
                        else if(poiResult.getQuery().getQueryString().equals(poiTypes[3])){
                            Log.i("AmapActivity", "onPoiSearched: " + poiTypes[3]);
                            schoolPois.clear();
                            schoolPois.addAll(poiResult.getPois());
                        }
                    } else {
                        ToastUtil.showToast(getApplicationContext(), com.solrario.apploader.R.string.no_result);
                    }
                    // The refresh also runs when no POIs came back, so each fragment receives its
                    // list as it stands.
                    pagerAdapter.notifyDataSetChanged();
                }
            } else {
                ToastUtil.showToast(getApplicationContext(), com.solrario.apploader.R.string.no_result);
            }
        } else {
            ToastUtil.showErrorCode(getApplicationContext(), rCode);
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    /**
     * Writes the extras under the names AmapModule reads, returns RESULT_OK and closes the
     * activity. Province and city go through AddressUtil, county is the raw district, and
     * coordinates travel as text, so a latitude of 39.5 becomes "39.5".
     */
    private void setActivityResult(RegeocodeAddress regeocodeAddress, String address, String latitude, String longitude) {
        // Activity finish return data
        Intent intent = new Intent();
        Log.i("AmapActivity", "setActivityResult: getProvince()" + regeocodeAddress.getProvince());
        Log.i("AmapActivity", "setActivityResult: getCity())" + regeocodeAddress.getCity());
        Log.i("AmapActivity", "setActivityResult: getDistrict()" + regeocodeAddress.getDistrict());
        intent.putExtra("amapProvince", AddressUtil.formatProvince( regeocodeAddress.getProvince()));
        intent.putExtra("amapCity",     AddressUtil.formatCity(regeocodeAddress.getProvince(), regeocodeAddress.getCity(), regeocodeAddress.getDistrict()));
        intent.putExtra("amapCounty",   regeocodeAddress.getDistrict());
        intent.putExtra("amapAddress", address);
        intent.putExtra("amapLatitude", latitude);
        intent.putExtra("amapLongitude", longitude);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Reverse geocodes latLonPoint with radius 200 asynchronously; on success the region fields
     * come from the lookup while the address text is the caller's. With showResult false a success
     * does nothing.
     */
    public void reverseGeocode(final LatLonPoint latLonPoint, final boolean showResult, final String address) {
        final GeocodeSearch geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.getFromLocationAsyn(new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP));
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener(){

            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {

                if (rCode == 1000) {
                    final RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
                    if (showResult) {
                       setActivityResult(regeocodeAddress, address, Double.toString(latLonPoint.getLatitude()), Double.toString(latLonPoint.getLongitude()));
                    }
                } else {
                    ToastUtil.showToast(AmapActivity.this, R.string.no_result);
                }

            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * The map view is destroyed and nulled before super; a location client still present because
     * deactivate did not run after the last activate is destroyed here as well.
     */
    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        mapView = null;
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        super.onDestroy();
    }
    /**
     * Serves four fixed fragments in tab order; getItem creates nothing, so the pager always
     * receives the same instances.
     */
    private class PoiPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        private AllPoiFragment allPoiFragment;
        private BuildPoiFragment buildPoiFragment;
        private VillagePoiFragment villagePoiFragment;
        private SchoolPoiFragment schoolPoiFragment;

        public PoiPagerAdapter(FragmentManager fm) {
            super(fm);
            allPoiFragment = new AllPoiFragment();
            buildPoiFragment = new BuildPoiFragment();
            villagePoiFragment = new VillagePoiFragment();
            schoolPoiFragment = new SchoolPoiFragment();
            fragments = new ArrayList<Fragment>();
            fragments.add(allPoiFragment);
            fragments.add(buildPoiFragment);
            fragments.add(villagePoiFragment);
            fragments.add(schoolPoiFragment);

        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        // 刷新时把各类POI结果交给对应的页面
        @Override
        public int getItemPosition(Object object) {
            Log.d("AmapActivity", "getItemPosition("+object.getClass().getSimpleName()+")");
            if (object instanceof AllPoiFragment) {
                ((AllPoiFragment)object).setPoiItems(allPois);
            } else if(object instanceof BuildPoiFragment) {
                ((BuildPoiFragment)object).setPoiItems(buildPois);
            }else if(object instanceof VillagePoiFragment) {
                ((VillagePoiFragment)object).setPoiItems(villagePois);
            }else if(object instanceof SchoolPoiFragment) {
                ((SchoolPoiFragment)object).setPoiItems(schoolPois);
            }
            // notifyDataSetChanged asks this for each attached fragment, and that is when the
            // matching list is handed over; returning the default position keeps the fragment in
            // place instead of recreating it.
            return super.getItemPosition(object);
        }
    }
}
