/*
 * Lets the user choose a contact address from a one-shot AMap location fix and AMap
 * point-of-interest searches, then passes the choice on to CompleteInformationActivity. onCreate
 * reads the intent extras, binds views in initID, starts locating in startAmap and builds the city
 * picker in initSelectCity, whose province rows are filled a second later by initDatas. The
 * location callback stores the fix in fields and calls search, which picks one of the
 * doSearchQuery overloads; each search replaces the query field, and onPoiSearched accepts only
 * results for that query. The visibility of sv, fl, fl1, lv1 and rl_nodata, together with the tag
 * string, decides whether the nearby list, the city picker or the keyword results are shown.
 */
package com.brisato.qdao.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.brisato.qdao.R;
import com.brisato.qdao.adapter.CommonAdapter;
import com.brisato.qdao.adapter.ContactAddressPoiSearchAdapter;
import com.brisato.qdao.adapter.DividerItemDecoration;
import com.brisato.qdao.adapter.HeaderRecyclerAndFooterWrapperAdapter;
import com.brisato.qdao.adapter.MeituanAdapter;
import com.brisato.qdao.adapter.OnItemClickListener;
import com.brisato.qdao.adapter.ViewHolder;
import com.brisato.qdao.bean.MeiTuanBean;
import com.brisato.qdao.bean.MeituanHeaderBean;
import com.brisato.qdao.bean.MeituanTopHeaderBean;
import com.brisato.qdao.bean.PoiSearchBean;
import com.brisato.qdao.helper.BaseIndexPinyinBean;
import com.brisato.qdao.helper.IndexBar;
import com.brisato.qdao.helper.SuspensionDecoration;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.LogUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 通讯地址(定位)
 */
@SuppressLint("NewApi")
public class ContactAddressActivity<T> extends BaseActivity implements View.OnClickListener, PoiSearch.OnPoiSearchListener {


    private static final String TAG = "zxt";
    /**
     * Coordinates of the last successful fix, written by mAMapLocationListener. While either one
     * is still 0.0, doSearchQuery(String) runs no nearby search and shows a toast instead.
     */
    private double Latitude1;
    private double Longitude1;
    /**
     * Point that locationFromLL reverse-geocodes; the shown code reads these two fields but does
     * not write them.
     */
    private double latitude;
    private double longitude;
    private TextView tv_ad, tv_locate;
    private TextView tv_locationchange;
    private PoiSearch.Query query;
    /**
     * Located city name. It stays empty until the first successful fix, and it is the city that
     * nearby searches run in.
     */
    private String city = "";
    private PoiSearch poiSearch;
    private ListView lView, lv1;
    private int juli = 1000;
    private Geocoder adGeocoder;
    private PoiResult poiResults;
    private LatLonPoint latLonPoint;
    private List<PoiItem> poiItems;
    private SharedPreferences sharedPreferences;
    /**
     * Rows behind lView, copied from poiItems when a result arrives while flag is true, so lView
     * clicks read a snapshot that later keyword searches do not replace.
     */
    private List<PoiSearchBean> list;
    private String cityName2, cityName, email;
    private TextView tv_cancle;
    private ImageView iv1_1;
    /**
     * Arrow state for tv_locationchange: "" means the down arrow with the picker hidden, and "tag"
     * means the up arrow with the picker shown. It is reset to "" whenever a city is picked or the
     * located city is applied.
     */
    private String tag = "";
    private ScrollView sv;
    private FrameLayout fl;
    private LinearLayout ll;
    private String keyWord;
    private FrameLayout fl1;
    private ImageView iv_location, iv_location1;
    private EditText et_input;
    private ContactAddressPoiSearchAdapter adapter;
    private ProgressBar pb, pb1;
    private TextView view1;
    private RecyclerView mRv;
    private MeituanAdapter mAdapter;
    private List<BaseIndexPinyinBean> mSourceDatas;
    private List<MeituanHeaderBean> mHeaderDatas;
    private Context mContext;
    private HeaderRecyclerAndFooterWrapperAdapter mHeaderAdapter;
    private SuspensionDecoration mDecoration;
    private List<MeiTuanBean> mBodyDatas;
    private IndexBar mIndexBar;
    private TextView mTvSideBarHint;
    private LinearLayoutManager mManager;
    private LinearLayout ll_back, ll_2;
    private RelativeLayout rl_nodata;
    private PoiSearch.SearchBound searchBound;
    private AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;
    private String province;
    private String district, street, aoiName;
    /**
     * When true, the next accepted search result refills lView and list, and then the flag is
     * cleared so keyword results only reach lv1. It starts true and is set true again by
     * tv_locate.
     */
    private boolean flag = true;
    private String cityTag;
    private int currentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactaddress);
        // cityName2 is the city chosen on the calling screen; when present it wins over the
        // located city in tv_locationchange. cityName, when present, is shown in the picker header
        // instead of the located city.
        cityName2 = getIntent().getStringExtra("cityName2");
        cityName = getIntent().getStringExtra("cityName");
        email = getIntent().getStringExtra("email");
        // initID must run before location starts, because the location callback and search() read
        // et_input, tv_locationchange and the panels it binds. Locating is asynchronous, so the
        // picker is built while the fix is pending.
        initID();

        startAmap();
        initSelectCity();
    }

    /**
     * Builds the city picker: a RecyclerView wrapped with header rows, sticky section titles drawn
     * by SuspensionDecoration, and an IndexBar that scrolls the list through mManager.
     */
    private void initSelectCity() {
        mContext = this;

        mRv = (RecyclerView) findViewById(R.id.rv);

        mRv.setLayoutManager(mManager = new LinearLayoutManager(this));
        mSourceDatas = new ArrayList<>();
        mHeaderDatas = new ArrayList<>();
        List<String> hotCitys = new ArrayList<>();

        // 在mSourceDatas中添加头部的定位信息
        mHeaderDatas.add(new MeituanHeaderBean(hotCitys, "当前定位城市", "#"));
        // The header beans go first in mSourceDatas, so the list shared with the index bar and the
        // decoration starts with the header entries and the body cities follow in initDatas.
        mSourceDatas.addAll(mHeaderDatas);
        // mBodyDatas is still null here; the adapter gets its rows through setDatas in initDatas.
        // Picking a city other than the one shown makes it the search city, closes the picker back
        // to the nearby list and resets the arrow. Picking the same city does nothing.
        mAdapter = new MeituanAdapter<T>(this, R.layout.meituan_item_select_city, mBodyDatas, new OnItemClickListener<T>() {
            @Override
            public void onItemClick(ViewGroup parent, View view, T t, int position) {
                TextView view2 = (TextView) view.findViewById(R.id.tvCity);
                if (!tv_locationchange.getText().equals(view2.getText())){
                    tv_locationchange.setText(view2.getText());
                    iv1_1.setBackground(getResources().getDrawable(R.drawable.down_contactaddress));
                    sv.setVisibility(View.VISIBLE);
                    fl.setVisibility(View.GONE);
                    ll.setVisibility(View.VISIBLE);//不显示暂无搜索结果
                    tag = "";//切换下箭头
                }
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, T t, int position) {
                return false;
            }
        });

        // Wraps the city adapter so header rows can be bound by layout id, ahead of the body rows.
        mHeaderAdapter = new HeaderRecyclerAndFooterWrapperAdapter(mAdapter) {
            @Override
            protected void onBindHeaderHolder(ViewHolder holder, int headerPos, int layoutId, Object o) {
                switch (layoutId) {
                    // The top header shows the current city and the relocate controls. Its views
                    // are stored in fields here so that mAMapLocationListener can update them
                    // after a fix.
                    case R.layout.meituan_item_header_top: {
                        LogUtil.e("holder", "holder");
                        ViewGroup view = (ViewGroup) holder.getView(R.id.ll_locationagain);
                        ViewGroup viewGroup = (ViewGroup) holder.getView(R.id.ll_locationagain1);
                        view1 = (TextView) holder.getView(R.id.tvCurrent);
                        pb1 = (ProgressBar) holder.getView(R.id.pb1);
                        iv_location1 = (ImageView) holder.getView(R.id.iv_location1);


                        // An intent-supplied cityName is shown in preference to the located city;
                        // the located city is used only when no cityName was passed.
                        if (! TextUtils.isEmpty(cityName)) {
                            view1.setText(cityName);
                        } else {
                            view1.setText(city);
                            iv_location1.setBackgroundResource(R.drawable.iv_location);
                        }


                        // Relocate: shows "locating" text and the spinner, then restarts the
                        // client. The listener restores the icon and text once a fix succeeds.
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                view1.setText("正在定位...");
                                iv_location1.setVisibility(View.GONE);
                                pb1.setVisibility(View.VISIBLE);
                                startAmap();

                            }
                        });

                        // Tapping the current-city entry applies the located city when no
                        // cityName2 was passed. When cityName2 was passed and differs from the
                        // shown text, the panels reset and city is set briefly, but the final
                        // setText leaves cityName2 shown in every case. For example, with
                        // cityName2 "A" and the text "B", the text ends as "A".
                        viewGroup.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (TextUtils.isEmpty(cityName2)) {
                                    if (!tv_locationchange.getText().toString().equals(city)) {
                                        fl.setVisibility(View.GONE);
                                        sv.setVisibility(View.VISIBLE);

                                        tv_locationchange.setText(city);
                                        iv1_1.setBackground(getResources().getDrawable(R.drawable.down_contactaddress));
                                        tag = "";
                                    }

                                } else {

                                    String citynamea =  tv_locationchange.getText().toString();
                                    LogUtil.e("citynamea", citynamea);
                                    if (!cityName2.equals(citynamea)){  //之前的页面传进来的值，要是有换就显示当前的位置
                                        fl.setVisibility(View.GONE);
                                        sv.setVisibility(View.VISIBLE);
                                        tv_locationchange.setText(city);
                                        iv1_1.setBackground(getResources().getDrawable(R.drawable.down_contactaddress));
                                        tag = "";

                                    }
                                    tv_locationchange.setText(cityName2);
                                }
                            }
                        });
                        break;
                    }

                    // Hot-city header: a three-column grid of the names in the bean's city list.
                    // In initSelectCity that list is created empty.
                    case R.layout.meituan_item_header: {
                        MeituanHeaderBean meituanHeaderBean = (MeituanHeaderBean) o;
                        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.rvCity);
                        recyclerView.setAdapter(new CommonAdapter<String>(mContext, R.layout.meituan_item_header_item, meituanHeaderBean.getCityList()) {
                            @Override
                            public void convert(ViewHolder holder, String cityName) {
                                holder.setText(R.id.tvName, cityName);
                                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                });
                            }

                        });
                        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
                        break;
                    }


                }
            }

        };
        // 添加头部信息
        mHeaderAdapter.setHeaderView(0, R.layout.meituan_item_header_top, new MeituanTopHeaderBean(""));
        mRv.setAdapter(mHeaderAdapter);
        // 悬停Item
        mRv.addItemDecoration(mDecoration = new SuspensionDecoration(this, mSourceDatas)
                .setmTitleHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics()))
                .setColorTitleBg(Color.parseColor("#e9e9f1"))
                .setTitleFontSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()))
                .setColorTitleFont(Color.parseColor("#878798"))
                .setHeaderViewCount(mHeaderAdapter.getHeaderViewCount() - mHeaderDatas.size()));
        // 普通Item分割线
        mRv.addItemDecoration(new DividerItemDecoration(mContext, 1));
        mTvSideBarHint = (TextView) findViewById(R.id.tvSideBarHint);//HintTextView
        mIndexBar = (IndexBar) findViewById(R.id.indexBar);//IndexBar
        mIndexBar.setmPressedShowTextView(mTvSideBarHint)//设置HintTextView
                .setNeedRealIndex(true)//设置需要真实的索引
                .setmLayoutManager(mManager)//设置RecyclerView的LayoutManager
                .setHeaderViewCount(mHeaderAdapter.getHeaderViewCount() - mHeaderDatas.size());

        // The resource array of province names supplies the picker's body rows.
        initDatas(getResources().getStringArray(R.array.provinces));
    }

    /**
     * Posted to the decor view with a 1000 ms delay, so it runs on the UI thread after onCreate
     * finishes. It sorts the body beans through the IndexBar's data helper before handing them to
     * the adapter and appending them to mSourceDatas. That keeps mSourceDatas, the index bar and
     * the decoration in the same order as the adapter rows.
     */
    private void initDatas(final String[] data) {
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                mBodyDatas = new ArrayList<>();
                for (int i = 0; i < data.length; i++) {
                    MeiTuanBean cityBean = new MeiTuanBean();
                    cityBean.setCity(data[i]);
                    mBodyDatas.add(cityBean);
                }

                mIndexBar.getDataHelper().sortSourceDatas(mBodyDatas);
                mAdapter.setDatas(mBodyDatas);
                // The wrapper is notified rather than the inner adapter, because the wrapper is
                // what the RecyclerView is attached to.
                mHeaderAdapter.notifyDataSetChanged();
                mSourceDatas.addAll(mBodyDatas);
                mIndexBar.setmSourceDatas(mSourceDatas)//设置数据
                        .invalidate();
                mDecoration.setmDatas(mSourceDatas);
            }
        }, 1000);
    }


    /**
     * Binds the views, sends clicks on the locate button, city switch, cancel, input, back and
     * current-location row to onClick, and installs the input, focus and list listeners.
     */
    @SuppressLint("NewApi")
    private void initID() {

        et_input = (EditText) findViewById(R.id.et_input);
        tv_ad = (TextView) findViewById(R.id.tv_ad);
        tv_locate = (TextView) findViewById(R.id.tv_locate);
        lView = (ListView) findViewById(R.id.lv);
        iv1_1 = (ImageView) findViewById(R.id.iv1_1);
        tv_locationchange = (TextView) findViewById(R.id.tv_locationchange);
        sv = (ScrollView) findViewById(R.id.sv);
        fl = (FrameLayout) findViewById(R.id.fl);
        tv_cancle = (TextView) findViewById(R.id.tv_cancle);
        fl1 = (FrameLayout) findViewById(R.id.fl1);
        lv1 = (ListView) findViewById(R.id.lv1);
        ll = (LinearLayout) findViewById(R.id.ll);
        pb = (ProgressBar) findViewById(R.id.pb);
        iv_location = (ImageView) findViewById(R.id.iv_location);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_2 = (LinearLayout) findViewById(R.id.ll_2);
        rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata);

        tv_locate.setOnClickListener(this);
        tv_locationchange.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);
        et_input.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        ll_2.setOnClickListener(this);
        iv1_1.setBackground(getResources().getDrawable(R.drawable.down_contactaddress));
        // Every text change runs a new search. Empty text shows the fl1 panel and hides the picker
        // and the list panel, and search() then does a nearby search. Non-empty text shows lv1 for
        // keyword results in the selected city.
        et_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (TextUtils.isEmpty(s.toString())) {
                    fl1.setVisibility(View.VISIBLE);
                    fl.setVisibility(View.GONE);
                    sv.setVisibility(View.GONE);
                } else {
                    sv.setVisibility(View.GONE);
                    fl1.setVisibility(View.GONE);
                    lv1.setVisibility(View.VISIBLE);
                }
                search();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
        // Gaining focus opens the search panel and the cancel button and searches straight away.
        // Losing focus returns to the nearby list.
        et_input.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {


                if (hasFocus) {

                    sv.setVisibility(View.GONE);
                    fl.setVisibility(View.GONE);
                    fl1.setVisibility(View.VISIBLE);
                    tv_cancle.setVisibility(View.VISIBLE);

                    search();
                } else {

                    sv.setVisibility(View.VISIBLE);
                    fl.setVisibility(View.GONE);
                }

            }
        });


        // Positions match list because list and the lView adapter were built from the same
        // poiItems in onPoiSearched. FLAG_ACTIVITY_CLEAR_TOP together with finish() leaves
        // CompleteInformationActivity on top without this screen behind it.
        lView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
                Intent intent = new Intent(ContactAddressActivity.this, CompleteInformationActivity.class);
                intent.putExtra("cityName", list.get(position).cityName);
                intent.putExtra("provinceName", list.get(position).provinceName);
                intent.putExtra("title", list.get(position).title);
                intent.putExtra("cityName2", list.get(position).cityName2);
                intent.putExtra("email",email);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }

        });


        // Reads poiItems, which holds the most recently accepted search result. cityName2 is the
        // city shown in tv_locationchange, not the POI's own city, whereas cityName and
        // provinceName come from the POI.
        lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Intent intent = new Intent(ContactAddressActivity.this, CompleteInformationActivity.class);
                intent.putExtra("cityName", poiItems.get(position).getCityName());
                intent.putExtra("provinceName", poiItems.get(position).getProvinceName());
                intent.putExtra("title", poiItems.get(position).getAdName()+poiItems.get(position).getTitle());
                intent.putExtra("cityName2",tv_locationchange.getText().toString());
                intent.putExtra("email",email);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * 高德地图开始定位
     */
    private void startAmap() {
        // Any previous client is stopped and released before a new one is built, so a relocate
        // never leaves two clients delivering fixes.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        // The client uses the application context and fresh options on each start. Address data is
        // requested because the listener reads city, province, district and street, and
        // onceLocation makes each start deliver a single fix.
        mlocationClient = new AMapLocationClient(getApplicationContext());
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(mAMapLocationListener);
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //获取地址信息
        mLocationOption.setNeedAddress(true);
        //设置是否只定位一次,默认为false
        mLocationOption.setOnceLocation(true);
        //设置是否强制刷新WIFI，默认为true，强制刷新
        mLocationOption.setWifiActiveScan(true);
        //设置是否允许模拟位置,默认为false，不允许模拟位置
        mLocationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒,默认为2000ms
        mLocationOption.setInterval(2000);
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();

    }

    /**
     * Stops and releases the client; setting it to null means a later startAmap starts from a new
     * client.
     */
    @Override
    protected void onDestroy() {
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
        super.onDestroy();
    }

    /**
     * 声明定位回调监听器
     */
    private AMapLocationListener mAMapLocationListener = new AMapLocationListener() {
        // An error code of 0 is treated as success. The fix fields are assigned before search() is
        // called, because search() and doSearchQuery read city, Latitude1 and Longitude1.
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    //可在其中解析amapLocation获取相应内容。
                    Latitude1 = amapLocation.getLatitude();//获取纬度
                    Longitude1 = amapLocation.getLongitude();//获取经度
                    String desc = amapLocation.getAddress();//获取当前设备的详细位置
                    String cityCode = amapLocation.getCityCode();//获取城市编码
                    city = amapLocation.getCity();//获取城市信息
                    province = amapLocation.getProvince();//获取省信息
                    street = amapLocation.getStreet();//获取街道信息
                    aoiName = amapLocation.getAoiName();
                    district = amapLocation.getDistrict();//获取城区信息
                    search();

                    LogUtil.e("city", city);
                    LogUtil.e("cityCode", cityCode);
                    LogUtil.e("desc", desc);
                    LogUtil.e("aoiName", aoiName);
                    LogUtil.e("Province", amapLocation.getProvince() + "--" //
                            + amapLocation.getDistrict() + "--" //
                            + amapLocation.getStreet() + "--" //
                            + amapLocation.getStreetNum() + "--" //
                            + amapLocation.getAoiName() + "--" //
                            + amapLocation.getRoad() + "--" //
                            + amapLocation.getBuildingId() + "--"//
                            + amapLocation.getDescription() + "--"//
                            + amapLocation.getLocationDetail() + "--"//
                            + amapLocation.getPoiName());// 定位到的详细信息
                    // Shows district, street and street number joined with no separator.
                    tv_ad.setText(amapLocation.getDistrict() + amapLocation.getStreet() + amapLocation.getStreetNum());

                    // Same rule as the header's current-city tap: tv_locationchange ends up
                    // showing cityName2 when it was passed, and otherwise the located city. The
                    // panels reset only when the shown text had to change.
                    if (TextUtils.isEmpty(cityName2)) {
                        if (!tv_locationchange.getText().toString().equals(city)) {
                            fl.setVisibility(View.GONE);
                            sv.setVisibility(View.VISIBLE);

                            tv_locationchange.setText(city);
                            iv1_1.setBackground(getResources().getDrawable(R.drawable.down_contactaddress));
                            tag = "";
                        }


                    } else {

                        String citynamea =  tv_locationchange.getText().toString();
                        LogUtil.e("citynamea", citynamea);
                        if (!cityName2.equals(citynamea)){
                            fl.setVisibility(View.GONE);
                            sv.setVisibility(View.VISIBLE);
                            tv_locationchange.setText(city);
                            iv1_1.setBackground(getResources().getDrawable(R.drawable.down_contactaddress));
                            tag = "";

                        }

                        tv_locationchange.setText(cityName2);
                    }
                    // Restores the header's location icon and hides its spinner, undoing the
                    // header relocate click.
                    iv_location1.setBackgroundResource(R.drawable.iv_location);
                    iv_location1.setVisibility(View.VISIBLE);
                    pb1.setVisibility(View.INVISIBLE);

                    if (!TextUtils.isEmpty(cityName)) {
                        view1.setText(cityName);
                    } else {
                        view1.setText(city);
                    }
                } else {
                    //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                    Log.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                    // On failure only a toast is shown and the error code and message are logged;
                    // the stored fix and the city field keep their previous values.
                    Toast.makeText(getApplicationContext(), "定位失败", Toast.LENGTH_LONG).show();
                }
            }
        }
    };


    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ll_back://返回

                finish();

                break;


            // Toggles the picker and the arrow. The panels are swapped only when the search box is
            // empty, so keyword results stay visible. The input is always made unfocusable and the
            // cancel button hidden, which fires the focus listener's "lost focus" branch if the
            // input had focus.
            case R.id.tv_locationchange://城市切换

                if (tag.equals("")) {//下箭头
                    iv1_1.setBackground(getResources().getDrawable(R.drawable.up_contactaddress));
                    if (TextUtils.isEmpty(et_input.getText().toString())) {
                        sv.setVisibility(View.GONE);
                        fl.setVisibility(View.VISIBLE);
                    }
                    tag = "tag";

                } else {//上箭头
                    iv1_1.setBackground(getResources().getDrawable(R.drawable.down_contactaddress));
                    if (TextUtils.isEmpty(et_input.getText().toString())) {
                        sv.setVisibility(View.VISIBLE);
                        fl.setVisibility(View.GONE);
                        ll.setVisibility(View.VISIBLE);
                    }
                    tag = "";
                }
                et_input.setFocusable(false);
                et_input.setFocusableInTouchMode(false);
                et_input.clearFocus();
                tv_cancle.setVisibility(View.GONE);


                break;
            // Focusability is re-enabled here because the city switch and cancel turn it off.
            // "input_method" is the value of Context.INPUT_METHOD_SERVICE, and SHOW_FORCED opens
            // the soft keyboard.
            case R.id.et_input:

                et_input.setFocusable(true);
                et_input.setFocusableInTouchMode(true);
                et_input.requestFocus();
                tv_cancle.setVisibility(View.VISIBLE);
                //弹出软件盘的方法：
                InputMethodManager imm1 = (InputMethodManager) getSystemService("input_method");
                imm1.showSoftInput(et_input, InputMethodManager.SHOW_FORCED);
                break;

            // Closes the search panel and returns to the nearby list without clearing the typed
            // text, then hides the keyboard using the input's window token.
            case R.id.tv_cancle:

                tv_cancle.setVisibility(View.GONE);
                sv.setVisibility(View.VISIBLE);
                fl1.setVisibility(View.GONE);

                et_input.setFocusable(false);
                et_input.setFocusableInTouchMode(false);
                et_input.clearFocus();
                //强制隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService("input_method");
                imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);
                break;

            // Sends the located city and province, with district plus street as the title. Before
            // any fix, city is the empty string and province, district and street are null, which
            // string concatenation writes into the title as "nullnull".
            case R.id.ll_2://使用当前定位地址直接跳转

                Intent intent = new Intent(this, CompleteInformationActivity.class);
                intent.putExtra("cityName", city);
                intent.putExtra("provinceName", province);
                intent.putExtra("title", district + street);
                intent.putExtra("cityName2", tv_locationchange.getText().toString());
                intent.putExtra("email",email);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;

            // Setting flag makes the next accepted result refill the nearby list, and the spinner
            // shown here is hidden again in onPoiSearched.
            case R.id.tv_locate:

                iv_location.setVisibility(View.GONE);
                pb.setVisibility(View.VISIBLE);
                flag = true;
                startAmap();
                break;


            default:
                break;
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem arg0, int arg1) {

    }

    /**
     * POI信息查询回调方法
     */
    @Override
    public void onPoiSearched(PoiResult result, int rcode) {

        // Only AMap result code 1000 is treated as success; any other code is logged and shown in
        // a toast.
        if (rcode == 1000) {
            Log.e("---", "查询结果:" + rcode);
            if (result != null && result.getQuery() != null) {
                // Each search replaces the query field, so a result whose query does not equal the
                // latest one, such as a slower response to an earlier keystroke, is dropped.
                if (result.getQuery().equals(query)) {
                    poiItems = result.getPois();//取得搜索到的poiitems
                    List<SuggestionCity> suggestionCities = result.getSearchSuggestionCitys();//如果搜索关键字明显为误输入，则会返回城市建议
                    // lv1 is updated only while it is visible. With empty input its adapter is
                    // cleared instead, so nearby results never appear in the keyword list.
                    if (lv1.getVisibility() == View.VISIBLE) {
                        if (et_input.getText().toString().equals("")) {
                            adapter = new ContactAddressPoiSearchAdapter(poiItems, this);
                            lv1.setAdapter(null);
                        } else {
                            adapter = new ContactAddressPoiSearchAdapter(poiItems, this);
                            lv1.setAdapter(adapter);
                        }
                    }
                    // Only the first accepted result after flag was set fills lView and list. The
                    // list height is recalculated because lView sits inside the ScrollView.
                    if (flag == true) {
                        adapter = new ContactAddressPoiSearchAdapter(poiItems, this);


                        lView.setAdapter(adapter);
                        CommonUtil.setListViewHeightBasedOnChildren(lView);

                        list = new ArrayList<PoiSearchBean>();
                        for (int i = 0; i < poiItems.size(); i++) {
                            PoiSearchBean poiSearchBean = new PoiSearchBean();
                            poiSearchBean.cityName = poiItems.get(i).getCityName();
                            poiSearchBean.provinceName = poiItems.get(i).getProvinceName();
                            poiSearchBean.title = poiItems.get(i).getAdName() + poiItems.get(i).getTitle();
                            poiSearchBean.cityName2 = poiItems.get(i).getCityName();
                            list.add(poiSearchBean);
                        }
                        flag = false;
                    }

                    // An empty result shows the no-data panel and hides every other panel; a
                    // non-empty one hides the no-data panel again.
                    if (poiItems.size() == 0) {
                        rl_nodata.setVisibility(View.VISIBLE);
                        sv.setVisibility(View.GONE);
                        fl.setVisibility(View.GONE);
                        fl1.setVisibility(View.GONE);
                        lv1.setVisibility(View.GONE);
                    }
                    if (poiItems.size() > 0) {
                        rl_nodata.setVisibility(View.GONE);
                        LogUtil.e("poiItems1", "" + poiItems.get(0).getSnippet());
                        LogUtil.e("poiItems2", "" + poiItems.get(0).getTitle());
                        LogUtil.e("poiItems3", "" + poiItems.get(0).getAdName());
                        LogUtil.e("poiItems4", "" + poiItems.get(0).getProvinceName());
                        LogUtil.e("poiItems5", "" + poiItems.get(0).getDistance());
                        LogUtil.e("poiItems6", "" + poiItems.get(0).getCityName());
                        LogUtil.e("poiItems7", "" + poiItems.get(0).getLatLonPoint().getLatitude());
                        LogUtil.e("poiItems8", "" + poiItems.get(0).getLatLonPoint().getLongitude());
                    }
                    // Restores the locate icon and hides the spinner that tv_locate showed.
                    iv_location.setBackgroundResource(R.drawable.iv_location);
                    iv_location.setVisibility(View.VISIBLE);
                    pb.setVisibility(View.INVISIBLE);
                    // 既没有搜索结果也没有建议城市时，提示没有搜索到相关的信息
                    if ((poiItems == null || poiItems.size() <= 0)
                            && (suggestionCities == null || suggestionCities.size() <= 0)) {
                        Toast.makeText(ContactAddressActivity.this, "未找到结果", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                // Reached when the result or its query is null.
                Toast.makeText(ContactAddressActivity.this, "该距离内没有找到结果", Toast.LENGTH_SHORT).show();
            }

        } else {
            Log.i("---", "查询结果:" + rcode);
            Toast.makeText(this, "异常代码" + "---" + rcode, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 搜索提示
     */
    private void search() {
        keyWord = et_input.getText().toString();
        if ("".equals(keyWord)) {
            doSearchQuery(city);
            LogUtil.e("1111", "1111");
        } else {
            doSearchQuery(keyWord, tv_locationchange.getText().toString());//选取当前选择的城市进行查询
        }
    }

    /**
     * 开始进行poi周边搜索
     */
    private void doSearchQuery(String city) {
        query = new PoiSearch.Query("", "", city);// 参数依次为搜索关键字、poi搜索类型、城市
        query.setPageSize(10);// 设置每页最多返回多少条poiitem

        poiSearch = new PoiSearch(this, query);
        if (Latitude1 != 0.0 && Longitude1 != 0.0) {
            poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(Latitude1, Longitude1), 6000));//设置周边搜索的中心点以及区域6000m
            poiSearch.setOnPoiSearchListener(this);//设置数据返回的监听器
            poiSearch.searchPOIAsyn();//开始搜索
        } else {
            Toast.makeText(this, "定位失败", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * 开始进行poi关键字搜索
     *
     */
    private void doSearchQuery(String keyWord, String city) {
        query = new PoiSearch.Query(keyWord, "", city);// 参数依次为搜索关键字、poi搜索类型、城市
        query.setPageSize(10);// 设置每页最多返回多少条poiitem
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);//设置数据返回的监听器
        poiSearch.searchPOIAsyn();//开始搜索
    }


    /**
     * 按照经纬度搜索
     */
    private void locationFromLL() {
        Geocoder geocoder;
        geocoder = new Geocoder(this, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            StringBuilder sb1 = new StringBuilder();
            if (addresses.size() > 0) {
                Address addresLocation = addresses.get(0);
                for (int i = 0; i < addresLocation.getMaxAddressLineIndex(); i++) {
                    sb1.append(addresLocation.getAddressLine(i)).append("\n");
                }
                SharedPreferencesUitl.saveStringData(this, "cityad", addresLocation.getLocality());//市
                sb1.append(addresLocation.getLocality()).append("_");
                sb1.append(addresLocation.getPostalCode()).append("_");
                sb1.append(addresLocation.getCountryCode()).append("_");
                sb1.append(addresLocation.getCountryName()).append("_");
                LogUtil.e("locationFromLL", sb1.toString());

            }
        } catch (IOException e) {

            Toast.makeText(this, "网络异常！", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }


    }


}
