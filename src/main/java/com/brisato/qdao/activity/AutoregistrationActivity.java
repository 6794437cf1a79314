/*
 * Lets the user set a registered province and city in one of two ways: by tapping a province and
 * then a city from lists loaded through BaseDBDao, or by using the latest continuous AMap location
 * fix. Both routes write the choice into per-phone SharedPreferences and then call initData.
 * initData PUTs a small JSON body to the account endpoint with OkHttp, reports the result by toast
 * and closes the screen on status 200. The location listener keeps the last accepted province and
 * city in fields that the location row later submits. initView must run before the other setup
 * steps, since it binds the views and opens the preference file they use.
 */
package com.brisato.qdao.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.brisato.qdao.R;
import com.brisato.qdao.adapter.ListAdapter;
import com.brisato.qdao.adapter.ListCheckBoxAdapter;
import com.brisato.qdao.apps.Constant;
import com.brisato.qdao.bean.Item;
import com.brisato.qdao.dao.BaseDBDao;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.LogUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.view.NoDoubleClickListener;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手动勾选登记地址
 */
public class AutoregistrationActivity extends BaseActivity {

    private LinearLayout ll_hidesign;
    private FrameLayout frame1;
    private FrameLayout frame2;
    private ListView mLv_province;
    private List<Item> provinces;
    private ListAdapter mProvinceAdapter;
    private List<Item> districts;
    private ListView mLv_city;
    private List<Item> cities;
    private Context mContext;
    private ListAdapter mCityAdapter;
    private FrameLayout frame3;
    private ListView mLv_district;
    ListCheckBoxAdapter mDistrictAdapter;
    /**
     * Last province and city accepted by the location listener; both stay null until a fix passes
     * its checks, and the location row submits them as they stand.
     */
    private String province;
    private String city;
    private TextView tv_dw;
    private ImageView iv_back;
    /**
     * The editor and preferences for the file named after the stored phone number plus
     * "PersonalData", opened in initView; every handler writes through this editor.
     */
    private SharedPreferences.Editor personalDataedit;
    private SharedPreferences sp;
    private String provinceName;
    /**
     * Id of the tapped province; it stays null until a province row is clicked, and the city
     * handler uses that as its guard.
     */
    private String pId;
    private String cId;
    private String dId;
    private Item districtsItem;
    private Item cityItem;
    /**
     * At most one client is held at a time, because startAmap destroys any earlier one before
     * creating the next.
     */
    private AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: initView sets sp, personalDataedit and the list views that
        // initAdapter and the listeners use, and location starts at once so tv_dw can fill in
        // before the user taps anything.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_autoregistration);
        mContext = this;
        initView();
        initAdapter();
        initOnItemClick();

        String province = sp.getString("provinceName", "");
        String city = sp.getString("cityName", "");
        //开启定位
        startAmap();
    }

    private void initOnItemClick() {
        mLv_province.setOnItemClickListener(new NoDoubleClickListener() {

            private Item proItem;

            @Override
            public void onNoDoubleClick(View view, int position) {

                // Shows the city column only after a province is chosen, and swaps in a fresh
                // adapter holding that province's cities; for example, tapping the second row
                // loads the cities whose parent id is that row's id.
                frame2.setVisibility(View.VISIBLE);
                mProvinceAdapter.setSelectedPosition(position);
                mProvinceAdapter.notifyDataSetInvalidated();
                proItem = (Item) mProvinceAdapter.getItem(position);
                pId = proItem.getId();
                cities = BaseDBDao.getCitys(pId, mContext);
                mCityAdapter = new ListAdapter(mContext, cities, 0);
                mCityAdapter.notifyDataSetChanged();
                mLv_city.setAdapter(mCityAdapter);
                provinceName = proItem.getName();
            }
        });
        mLv_city.setOnItemClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v, int position) {
                // Before any province tap, a city tap submits Beijing for both parts, whichever
                // row was touched.
                if (pId == null) {
                    initData("北京市", "北京市");
                } else
                {
                    mCityAdapter.setSelectedPosition(position);
                    mCityAdapter.notifyDataSetInvalidated();
                    Item proItem = (Item) mCityAdapter.getItem(position);
                    cId = proItem.getId();
                    // The city name comes from a second lookup for the same pId, indexed by the
                    // clicked position, so it relies on getCitys returning rows in the same order
                    // as the adapter's list.
                    List<Item> citys = BaseDBDao.getCitys(pId,mContext);
                    cityItem = citys.get(position);
                    // Each put is committed on its own, and the names are then read back from sp,
                    // so initData receives what was stored.
                    personalDataedit.putString("provinceName", provinceName).commit();
                    personalDataedit.putString("cityName", cityItem.getName()).commit();
                    String provinceName = sp.getString("provinceName", "");
                    String cityName = sp.getString("cityName", "");
                    // The manual path stores "false" under "s or z", while the location row stores
                    // "true"; "sdlocation" holds the pair joined by a hyphen, e.g. "河北省-石家庄市".
                    personalDataedit.putString("s or z", "false").commit();
                    personalDataedit.putString("sdlocation", provinceName + "-" + cityName).commit();
                    initData(provinceName , cityName);
                }
            }
        });

        //返回
        iv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that CommonUtil.isFastDoubleClick reports as too soon after the previous
                // one is ignored.
                if (!CommonUtil.isFastDoubleClick()) {
                    finish();
                }
            }
        });

        //定位
        ll_hidesign.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View v) {
                //勾选提交到接口
                if (!CommonUtil.isFastDoubleClick()) {
                    // The location request runs asynchronously, so the submission below uses the
                    // fields from the previous accepted fix rather than waiting for a new one.
                    startAmap();
                    // Submits whatever the location listener last stored in the fields; before the
                    // first fix both are still null and nothing is submitted.
                    if (province != null && city != null) {
                        personalDataedit.putString("s or z", "true").commit();
                        initData(province, city);
                    }
                }
            }
        });
    }

    private void initData(final String province, final String city) {
        // The access token comes from the config preferences; an empty token still produces a
        // request, with an empty query value.
        final String accessToken = SharedPreferencesUitl.getConfigData(getBaseContext(), "accessToken", "");
        // Builds the body by plain concatenation; for example, 河北省 and 石家庄市 give
        // {"province":"河北省","city":"石家庄市"}.
        String s = "{\"province\":" + "\"" + province + "\"" + "," + "\"city\":" + "\"" +
                city + "\"" + "}";

        // A new client is made for each call and given the bundled certificate; if the asset
        // cannot be opened, the stack trace is printed and the request is still sent without that
        // step.
        OkHttpClient mOkHttpClient = new OkHttpClient();
        final RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), s);
        try {
            OkHttpUtils.setQiandaoCertificates(mOkHttpClient, getAssets().open("-.qiandaojr.cer"));
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The change goes out as a PUT with the JSON body, the token as a query parameter and the
        // app version name in the header named by Constant.HEADER_VERSION_KEY.
        final Request request = new Request.Builder()
                .url("https://api.lending.example/apiv3/accounts/baseInfo?accessToken=" + accessToken)
                .put(requestBody)
                .addHeader(Constant.HEADER_VERSION_KEY, getString(R.string.app_versionName))//       APP版本号
                .build();
        Call call = mOkHttpClient.newCall(request);

        // enqueue returns at once and both callbacks run off the main thread, which is why toasts
        // wrapped in Runnables are posted to the UI thread.
        call.enqueue(new com.squareup.okhttp.Callback() {

            private String registerSignNo;

            @Override
            public void onFailure(Request request, IOException e) {
                try {
                    // The exception message is parsed as a JSON body with an errors array; a null
                    // message becomes the string "null", which fails to parse and leads to the
                    // generic network toast.
                    JSONObject jsonObject = new JSONObject(String.valueOf(e.getMessage()));
                    LogUtil.e("onError", e.getMessage().toString());
                    JSONArray errors = jsonObject.getJSONArray("errors");
                    for (int i = 0; i < errors.length(); i++) {
                        JSONObject errorObj = errors.getJSONObject(i);
                        String message = errorObj.getString("message");
                        ToastUtil.showToast(message);
                    }
                } catch (JSONException e1) {
                    CommonUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast("网络异常，请稍候再试");
                        }
                    });

                    e1.printStackTrace();
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {

                // Province and city are saved through SharedPreferencesUitl before the status code
                // is checked, so they are stored even when the server rejects the change.
                SharedPreferencesUitl.saveStringData(getBaseContext(), "city", city);
                SharedPreferencesUitl.saveStringData(getBaseContext(), "province", province);

                // The body can be read only once, so it is kept in string for the error branches.
                String string = response.body().string();
                int code = response.code();
                if (code == 200) {
                    CommonUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checks the province saved just above; a missing value shows a prompt
                            // to choose again instead of the success toast.
                            if (SharedPreferencesUitl.getStringData(getBaseContext(), "province", null) == null)
                            {
                                ToastUtil.showToast("请重新选择");
                            } else
                            {
                                ToastUtil.showToast("修改成功");
                            }
                        }
                    });
                    // The screen closes only on status 200; on any other code the user stays here
                    // and can pick again.
                    finish();
                } else if (code == 403) {
                    // A 403 is logged with its body and then parsed: each entry in errors yields
                    // one toast, so two messages give two toasts.
                    LogUtil.e("403", string);
                    try {
                        JSONObject jsonObject = new JSONObject(string);
                        JSONArray errors = jsonObject.getJSONArray("errors");
                        for (int i = 0; i < errors.length(); i++) {
                            JSONObject errorObj = errors.getJSONObject(i);
                            final String message = errorObj.getString("message");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToast(message);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        CommonUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast("网络异常，请稍候再试");
                            }
                        });

                        e.printStackTrace();
                    }
                } else
                    try {
                        // Any other status takes the same path without logging; a body that is not
                        // JSON or has no errors array gives the generic network toast.
                        JSONObject jsonObject = new JSONObject(string);
                        JSONArray errors = jsonObject.getJSONArray("errors");
                        for (int i = 0; i < errors.length(); i++) {
                            JSONObject errorObj = errors.getJSONObject(i);
                            final String message = errorObj.getString("message");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToast(message);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        CommonUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast("网络异常，请稍候再试");
                            }
                        });

                        e.printStackTrace();
                    }
            }
        });
    }

    private void initAdapter() {
        //province放到列表适配器中
        provinces = BaseDBDao.getProvinces(mContext);
        // The province list fills first, and the city column is prefilled with the cities of the
        // first province; an empty province list makes provinces.get(0) throw.
        mProvinceAdapter = new ListAdapter(mContext, provinces, 0);
        mLv_province.setAdapter(mProvinceAdapter);
        //载入city列表
        cities = BaseDBDao.getCitys(provinces.get(0).getId(), mContext);
        mCityAdapter = new ListAdapter(mContext, cities, 0);
        mLv_city.setAdapter(mCityAdapter);
    }

    private void initView() {

        frame1 = (FrameLayout) findViewById(R.id.frame1);
        frame2 = (FrameLayout) findViewById(R.id.frame2);
        ll_hidesign = (LinearLayout) findViewById(R.id.ll_hidesign);
        mLv_province = (ListView) findViewById(R.id.list_province);
        mLv_city = (ListView) findViewById(R.id.list_city);

        tv_dw = (TextView) findViewById(R.id.tv_dw);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        // The phone number stored in config names the personal preference file, so phone "123"
        // gives "123PersonalData" and each account keeps its own saved location.
        String phone = getSharedPreferences("config", MODE_PRIVATE).getString("phoneNumber", "");
        sp = getSharedPreferences(phone+"PersonalData", Context.MODE_PRIVATE);
        personalDataedit = sp.edit();
    }

    private void stopAmap() {
        // The null check and the reset make repeated calls harmless, so both onDestroy and
        // startAmap can call this.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
    }

    @Override
    protected void onDestroy() {
        stopAmap();
        super.onDestroy();
    }

    private void startAmap() {

        // Stopping first keeps a single active client, so repeated taps on the location row do not
        // stack listeners. The options ask for continuous high-accuracy fixes every 2000 ms, with
        // the address data the listener needs for province and city names, and refuse mock
        // locations.
        stopAmap();
        //初始化定位
        mlocationClient = new AMapLocationClient(getApplicationContext());
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(mAMapLocationListener);
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置返回地址信息
        mLocationOption.setNeedAddress(true);
        //持续定位
        mLocationOption.setOnceLocation(false);
        //设置强制刷新WiFi
        mLocationOption.setWifiActiveScan(true);
        //设置是否允许模拟位置
        mLocationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }


    /**
     * Runs for each fix from the continuous client and keeps the last usable province and city.
     */
    private AMapLocationListener mAMapLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {

                // Fixes without usable names are skipped and leave the fields as they were: a city
                // shorter than three characters or a missing province makes the handler return.
                String on_location = aMapLocation.getCity();
                aMapLocation.getCityCode();
                // 定位失败时城市名或省份为空
                if (on_location == null || on_location.length() < 3 || aMapLocation.getProvince() == null) {
                    return;
                }
                // The province comes from the location result, e.g. "石家庄市" gives "河北省".
                province = aMapLocation.getProvince();
                city = on_location;

                // For the four municipalities the city is set to the same name, giving "北京市-北京市";
                // other places store the province with the full city name.
                if (province.equals("北京市")){
                    city = "北京市";
                    tv_dw.setText(province + "-" + city);
                    personalDataedit.putString("zdlocation", province + "-" + city).commit();
                } else if (province.equals("上海市"))
                {
                    city = "上海市";
                    tv_dw.setText(province + "-" + city);
                    personalDataedit.putString("zdlocation", province + "-" + city).commit();
                } else if (province.equals("天津市"))
                {
                    city = "天津市";
                    tv_dw.setText(province + "-" + city);
                    personalDataedit.putString("zdlocation", province + "-" + city).commit();
                } else if (province.equals("重庆市"))
                {
                    city = "重庆市";
                    tv_dw.setText(province + "-" + city);
                    personalDataedit.putString("zdlocation", province + "-" + city).commit();
                } else
                {
                    // Every accepted fix rewrites tv_dw and "zdlocation", and each synchronous
                    // commit rewrites the file, roughly every 2000 ms while location runs.
                    tv_dw.setText(province + "-" + city);
                    personalDataedit.putString("zdlocation", province + "-" + city).commit();
                }
            }
        }
    };
}
