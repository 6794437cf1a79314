/*
 * Loads the signed-in user's coupon counts and builds a three-page ViewPager with a tab strip
 * whose titles carry those counts. onCreate stores the couponDatetime extra in shared preferences,
 * wires the back button and starts the request. The callback fills the static tabs array first and
 * then posts the pager setup to the UI thread, so the titles are in place before any adapter is
 * created. On a failed request, or an error body that is not the expected JSON, the pager is still
 * built, with every count shown as zero.
 */
package com.brisato.qdao.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.brisato.qdao.R;
import com.brisato.qdao.adapter.HongbaoFragAdapter;
import com.brisato.qdao.bean.MyHongbaoBean;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.Callback;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.JsonUtil;
import com.brisato.qdao.util.LogUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.view.NoDoubleClickListener;
import com.brisato.qdao.view.PagerSlidingTab;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyhongbaoHuoQuActivity extends BaseActivity {


    /**
     * Pager tab titles, rebuilt from each coupon response. Being static, the array outlives this
     * activity and is shared by every instance of it.
     */
    public static String[] tabs;

    private ImageView iv_back;
    private PagerSlidingTab indicatorTab;
    private ViewPager viewPager;


    /**
     * Base labels in tab order (unused, used, expired). Counts from the server are matched to them
     * by position.
     */
    public static String[] tabss = new String[]{"未使用", "已使用", "已过期"};
    /**
     * Per-type counts from the last successful response, taken as strings from the parsed bean.
     */
    public String[] tab;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myhongbaohuoqu);
        // If the extra is missing, getStringExtra returns null and that null is passed on to be
        // saved under couponDatetime2.
        String couponDatetime = getIntent().getStringExtra("couponDatetime");
        SharedPreferencesUitl.saveStringData(getBaseContext(), "couponDatetime2", couponDatetime);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View arg0) {
                // A click that comes too soon after the previous one is dropped, so a quick double
                // tap does not act twice.
                if (CommonUtil.isFastDoubleClick()) {
                    return;
                } else {
                    finish();
                }
            }
        });
        initView();
    }

    /**
     * The pager views are not looked up here. They are found later on the UI thread, once the
     * response has settled the tab titles.
     */
    private void initView() {

        initData();
    }

    public void initData() {

        // The stored token is appended to the query string as it is. The request asks for the
        // first page of up to 20 coupons of type 1.
        String accessToken = SharedPreferencesUitl.getConfigData(this, "accessToken", "");
        OkHttpUtils
                .get()
                .url("https://api.fundapp.example/apiv3/accounts/coupons?accessToken=" + accessToken + "&type=1&limit=20&offset=0")
                .build()
                .execute(new Callback<String>() {
                    @Override
                    public String parseNetworkResponse(Response response) throws IOException {
                        int code = response.code();
                        ResponseBody responsebody = response.body();
                        // The body can be read only once, so the text is kept in bodyPurchase and
                        // reused for both the bean and the JSON checks.
                        String bodyPurchase = responsebody.string();
                        LogUtil.e("code", code + "");
                        LogUtil.e("bodyPurchase", bodyPurchase + "");

                        if (code == 200) {
                            // The counts come from the bean, while the JSONObject below is used
                            // only to test whether the key is present.
                            MyHongbaoBean parseBean = JsonUtil.parseJsonToBean(bodyPurchase, MyHongbaoBean.class);
                            LogUtil.e("parseJsonToBean", parseBean.toString());

                            try {
                                JSONObject jsonObject = new JSONObject(bodyPurchase);
                                if (jsonObject.has("totalCountTypeArray")) {
                                    // tab titles with the coupon count of each type, e.g. "未使用(2)"
                                    tab = parseBean.totalCountTypeArray;
                                    tabs = new String[3];
                                    // Both tabss and the new tabs hold three entries, so the
                                    // counts array is expected to have at most three items, one
                                    // per label.
                                    for (int i = 0; i < tab.length; i++) {
                                        String tabsstr = tab[i];
                                        String tabssstr = tabss[i];
                                        String str = tabssstr + "(" + tabsstr + ")";
                                        tabs[i] = str + "";
                                    }
                                } else {
                                    // Without a counts array, plain labels without numbers are
                                    // used.
                                    tabs = new String[]{"未使用", "已使用", "已过期"};
                                }
                            } catch (JSONException e) {
                                // On a JSON parse failure, tabs keeps whatever value it had
                                // before.
                                e.printStackTrace();
                            }


                            // Adapter and tab setup touch views, so they are posted to the UI
                            // thread after tabs has been assigned.
                            CommonUtil.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    indicatorTab = (PagerSlidingTab) findViewById(R.id.indicatorTab);
                                    viewPager = (ViewPager) findViewById(R.id.viewPager);

                                    viewPager.setAdapter(new HongbaoFragAdapter(getSupportFragmentManager()));
                                    // A limit of 3 keeps all three coupon pages alive while the
                                    // user swipes between them.
                                    viewPager.setOffscreenPageLimit(3);
                                    indicatorTab.setViewPager(viewPager);
                                }
                            });
                        } else {
                            try {
                                // An error body is expected to look like
                                // {"errors":[{"message":...}]}. The messages are read but not
                                // shown. Only a body that does not parse this way reaches the
                                // catch below.
                                JSONArray jsonArray = new JSONObject(bodyPurchase).getJSONArray("errors");

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    jsonArray.getJSONObject(i).getString("message");

                                }

                            } catch (JSONException e) {
                                ToastUtil.showToast("网络异常，请重试！");

                                // Zero counts keep the three-tab layout, for example "已使用(0)", so
                                // the pager still opens.
                                tabs = new String[]{"未使用(0)", "已使用(0)", "已过期(0)"};
                                CommonUtil.runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        indicatorTab = (PagerSlidingTab) findViewById(R.id.indicatorTab);
                                        viewPager = (ViewPager) findViewById(R.id.viewPager);

                                        viewPager.setAdapter(new HongbaoFragAdapter(getSupportFragmentManager()));
                                        viewPager.setOffscreenPageLimit(3);
                                        indicatorTab.setViewPager(viewPager);
                                    }
                                });

                                e.printStackTrace();
                            }
                        }


                        // The value returned here is not used, because all handling happens above.
                        return null;
                    }


                    @Override
                    public void onError(Request request, Exception e) {
                        try {
                            // The exception message is parsed as an error body of the same
                            // {"errors":[...]} shape. If parsing fails, the pager is built with
                            // zero counts, just as for a bad response.
                            JSONArray jsonArray = new JSONObject(e.getMessage().toString()).getJSONArray("errors");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                jsonArray.getJSONObject(i).getString("message");

                            }

                        } catch (JSONException e1) {
                            ToastUtil.showToast("网络异常，请重试！");
                            tabs = new String[]{"未使用(0)", "已使用(0)", "已过期(0)"};
                            CommonUtil.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    indicatorTab = (PagerSlidingTab) findViewById(R.id.indicatorTab);
                                    viewPager = (ViewPager) findViewById(R.id.viewPager);

                                    viewPager.setAdapter(new HongbaoFragAdapter(getSupportFragmentManager()));
                                    viewPager.setOffscreenPageLimit(3);
                                    indicatorTab.setViewPager(viewPager);
                                }
                            });
                            e1.printStackTrace();
                        }
                    }

                    // Left empty: parseNetworkResponse already does the parsing and the view
                    // setup.
                    @Override
                    public void onResponse(String response) {

                    }
                });
    }
}
