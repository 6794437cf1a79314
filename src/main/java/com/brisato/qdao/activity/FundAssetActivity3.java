/*
 * Shows the user's fund asset summary and refreshes account data each time the screen comes to the
 * foreground. onCreate inflates the layout, binds views and click handlers in findViews, and
 * places a FundAssetFragment in the container. onResume reads the access token, then starts two
 * GET requests: initBaseData saves every account and asset field to SharedPreferencesUitl and then
 * shows the public figures in the CountView widgets, while initData only acts on errors. Both
 * error handlers look for code 403017 in a JSON "errors" array: one shows a re-login dialog, the
 * other sets a preference flag.
 */
package com.brisato.qdao.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brisato.qdao.R;
import com.brisato.qdao.bean.HoldBean;
import com.brisato.qdao.fragment.FundAssetFragment;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.Callback;
import com.brisato.qdao.okhttphelper.okhttp.callback.StringCallback;
import com.brisato.qdao.util.CacheActivity;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.LogUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.WindowUtils;
import com.brisato.qdao.view.CountView;
import com.brisato.qdao.view.NoDoubleClickListener;
import com.brisato.qdao.view.NoPreloadViewPager;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the views filled from the baseInfo response, the token shared by both requests, and the
 * fragment placed by onCreate.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class FundAssetActivity3 extends BaseActivityThree {

    /**
     * After a successful baseInfo request the UI block fills these from the public figures: assets
     * gets the asset value, total_assets the all-time income and today_assets yesterday's income.
     */
    private CountView assets, today_assets, total_assets;
    /**
     * One Intent field that every click handler in findViews overwrites before starting an
     * activity; the back handler uses its own local instead.
     */
    private Intent intent;
    private LinearLayout ll_kongzhi;
    private TextView tv_investmentmanager;
    private ListView listView;
    private PullToRefreshListView listview;
    private TextView newshouyi;
    private TextView time;
    private String entrancePurchase;
    private NoPreloadViewPager viewPager;
    private TextView lastDate;
    private LinearLayout ll_dailypl, ll_total_assets;
    private LinearLayout ll_back;
    private TextView tv_transaction;
    private List<HoldBean.data> data;
    private FragmentManager fragmentManager;
    private FragmentTransaction ft;
    private FundAssetFragment fgaf;

    private int headerTranslationDis;
    private int headerHeight;
    /**
     * Set in onResume before any request is built, and appended as a query parameter to both the
     * baseInfo and invites URLs, so neither request should be started before onResume has run.
     */
    private String accessToken;

    private LinearLayout header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fundasset3);
        // Registers this activity with CacheActivity before any view lookup.
        CacheActivity.addActivity(this);

        // ll_back and tv_transaction must be bound before findViews runs, because findViews
        // attaches listeners to both; calling it earlier would throw a NullPointerException on
        // those fields.
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_transaction = (TextView) findViewById(R.id.tv_transaction);
        findViews();

        fragmentManager = getSupportFragmentManager();
        ft = fragmentManager.beginTransaction();
        fgaf = new FundAssetFragment();
        // replace() removes any fragment already in containgroupx, and commit() schedules the
        // transaction, so the fragment is attached after onCreate returns rather than right away.
        ft.replace(R.id.containgroupx, fgaf).commit();

    }

    /**
     * Binds the header and summary views and wires four click handlers, two of which use fields
     * that onCreate assigns just before this call.
     */
    private void findViews() {
        header = (LinearLayout)findViewById(R.id.header);
        ll_dailypl = (LinearLayout) findViewById(R.id.ll_dailypl);
        assets = (CountView) findViewById(R.id.assets);
        today_assets = (CountView) findViewById(R.id.today_assets);
        total_assets = (CountView) findViewById(R.id.total_assets);
        lastDate = (TextView) findViewById(R.id.lastDate);
        time = (TextView) findViewById(R.id.time);
        ll_kongzhi = (LinearLayout) findViewById(R.id.ll_kongzhi);
        ll_total_assets = (LinearLayout) findViewById(R.id.ll_total_assets);


        // Both the daily profit row and the total assets row open DailyProfitLossActivity with an
        // explicit class Intent.
        ll_dailypl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent();
                intent.setClass(getApplicationContext(), DailyProfitLossActivity.class);
                FundAssetActivity3.this.startActivity(intent);
            }
        });
        ll_total_assets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent();
                intent.setClass(getApplicationContext(), DailyProfitLossActivity.class);
                FundAssetActivity3.this.startActivity(intent);
            }
        });

        // Guarded twice: by NoDoubleClickListener and again by CommonUtil.isFastDoubleClick, so a
        // quick second tap does not open a second transaction record screen.
        tv_transaction.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isFastDoubleClick()) {
                    intent = new Intent();
                    intent.setClass(getApplicationContext(), AllTransactionRecordActivity.class);
                    FundAssetActivity3.this.startActivity(intent);
                }
            }
        });

        ll_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isFastDoubleClick()) {
                    // When the stored "entrancePurchase" flag equals "1", back opens MainActivity
                    // and passes the same flag along without finishing this screen; any other
                    // value, including the "" default, just finishes this activity.
                    String entrance = SharedPreferencesUitl.getStringData(FundAssetActivity3.this, "entrancePurchase", "");
                    if (entrance.equals("1")) {
                        Intent intent = new Intent(FundAssetActivity3.this, MainActivity.class);
                        intent.putExtra("entrancePurchase", "1");
                        startActivity(intent);
                    } else {
                        finish();
                    }
                }

            }
        });

    }


    /**
     * Sends a GET to the given URL; success is not handled here, and onError only checks the
     * server's error codes.
     */
    private void initData(String url) {
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            private TextView tv_code;

            @Override
            public void onError(Request request, Exception e) {
                try {
                    // The exception message is expected to be a JSON object with an "errors"
                    // array. A null message becomes the text "null" through String.valueOf, which
                    // is not valid JSON, so the JSONException branch catches it and only prints a
                    // stack trace.
                    JSONArray jsonArray = new JSONObject(String.valueOf(e.getMessage())).getJSONArray("errors");
                    // Every entry is checked, so if two entries both carry 403017, two dialogs are
                    // shown.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // 403017: the account has been logged out
                        if(jsonArray.getJSONObject(i).getString("code").equals("403017")){
                            // The listeners are passed in order: the first returns to MainActivity
                            // and the second goes to login. Which on-screen button each one serves
                            // is decided inside WindowUtils.OkandCancleDialog.
                            WindowUtils.OkandCancleDialog(FundAssetActivity3.this,"账号已退出", "         已退出,请重新登录               ",
                                    "取消", "确定", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            Intent intent=new Intent(FundAssetActivity3.this,MainActivity.class);
                                            // Passes 0 under "main" and uses
                                            // FLAG_ACTIVITY_CLEAR_TOP, so an existing MainActivity
                                            // in the task is brought forward and the activities
                                            // above it are closed.
                                            intent.putExtra("main",0);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                        }
                                    }, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                            Intent intent=new Intent();
                                            intent.setClass(getApplicationContext(), LoginActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                            // Finishing after starting LoginActivity takes this
                                            // screen off the back stack, so back from login does
                                            // not come back to it.
                                            finish();
                                        }
                                    });
                        }

                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }

            @Override
            public void onResponse(String response) {


            }
        });

    }

    /**
     * Shows the dialog_trade layout in a bare AlertDialog and closes it by itself after 3000 ms.
     * setContentView is called on the window only after show(), because show() builds the
     * AlertDialog's own content and would otherwise replace the custom view.
     */
    private void initDialog(){
        LinearLayout root_view = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.dialog_trade, null);
        final Dialog dialog= new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(root_view);
        // A Handler created without arguments binds to the calling thread's Looper, so the dismiss
        // runs on that same (UI) thread three seconds later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, 3000);
    }

    /**
     * Fetches baseInfo for the current accessToken, saves each field to preferences, computes
     * combined totals and then shows the public figures. Parsing happens in parseNetworkResponse,
     * and view updates are posted through CommonUtil.runOnUIThread rather than made there
     * directly.
     */
    private void initBaseData() {
        // Logs only the base endpoint, not the full URL that carries the token.
        LogUtil.d("qqqqq", "https://api.fundapp.example/apiv3/accounts/baseInfo");
        OkHttpUtils.get().url("https://api.fundapp.example/apiv3/accounts/baseInfo?accessToken=" + accessToken).build().execute(new Callback() {

            @Override
            public Object parseNetworkResponse(Response response) throws IOException {
                // body().string() reads the whole response body and can be read only once, so it
                // is kept in result.
                String result = response.body().string();
                try {
                    // Fields are read with getString, getInt, getDouble and getBoolean, which
                    // throw when a key is missing or has the wrong type. A failure stops the rest
                    // of the block. For example, if "bankId" is absent, nickName through
                    // bankCardNum are already saved, but bankId, all amounts, the totals and
                    // avatar are not, and the UI block is never posted.
                    JSONObject Body = new JSONObject(result);

                    String nickName = Body.getString("nickName");
                    LogUtil.e("nickName", nickName + "");
                    SharedPreferencesUitl.saveStringData(FundAssetActivity3.this, "nickName", nickName);

                    String email = Body.getString("email");
                    LogUtil.e("email", email);
                    SharedPreferencesUitl.saveStringData(FundAssetActivity3.this, "email", email);

                    String city = Body.getString("city");
                    LogUtil.e("city", city);
                    SharedPreferencesUitl.saveStringData(FundAssetActivity3.this, "city", city);

                    String province = Body.getString("province");
                    LogUtil.e("province", province);
                    SharedPreferencesUitl.saveStringData(FundAssetActivity3.this, "province", province);

                    String idCardNum = Body.getString("idCardNum");
                    // For idCardNum, mobileNum and bankCardNum only "empty" or "set" is logged,
                    // never the value.
                    LogUtil.e("idCardNum", TextUtils.isEmpty(idCardNum) ? "empty" : "set");
                    SharedPreferencesUitl.saveStringData(FundAssetActivity3.this, "idCardNum", idCardNum);

                    String mobileNum = Body.getString("mobileNum");
                    LogUtil.e("mobileNum", TextUtils.isEmpty(mobileNum) ? "empty" : "set");
                    SharedPreferencesUitl.saveStringData(FundAssetActivity3.this, "mobileNum", mobileNum);

                    String realName = Body.getString("realName");
                    LogUtil.e("realName", realName);
                    SharedPreferencesUitl.saveStringData(FundAssetActivity3.this, "realName", realName);

                    String bankCardNum = Body.getString("bankCardNum");
                    LogUtil.e("bankCardNum", TextUtils.isEmpty(bankCardNum) ? "empty" : "set");
                    SharedPreferencesUitl.saveStringData(FundAssetActivity3.this, "bankCardNum", bankCardNum);

                    String bankId = Body.getString("bankId");
                    LogUtil.e("bankId", bankId);
                    SharedPreferencesUitl.saveStringData(FundAssetActivity3.this, "bankId", bankId);

                    String bankName = Body.getString("bankName");
                    LogUtil.e("bankName", bankName);
                    SharedPreferencesUitl.saveStringData(FundAssetActivity3.this, "bankName", bankName);

                    int riskLevel = Body.getInt("riskLevel");
                    LogUtil.e("riskLevel", riskLevel + "");
                    SharedPreferencesUitl.saveIntData(FundAssetActivity3.this, "riskLevel", riskLevel);

                    Boolean isInvestor = Body.getBoolean("isInvestor");
                    LogUtil.e("isInvestor", isInvestor + "");
                    SharedPreferencesUitl.saveBooleanData(FundAssetActivity3.this, "isInvestor", isInvestor);

                    // Each amount is stored twice: a text form from CommonUtil.getAmout under the
                    // "…Amout" key, and a float under the plain key. The float cast keeps only
                    // about seven significant digits, so 12345678.91 is stored as 12345679.0,
                    // while the text form comes from the full double.
                    double publicAssetDouble = Body.getDouble("publicAsset");
                    float publicAsset=(float)publicAssetDouble;
                    LogUtil.e("publicAsset", publicAsset + "");
                    String publicAssetAmout= CommonUtil.getAmout(publicAssetDouble);
                    SharedPreferencesUitl.saveStringData(FundAssetActivity3.this, "publicAssetAmout", publicAssetAmout);
                    SharedPreferencesUitl.saveFloatData(FundAssetActivity3.this, "publicAsset", publicAsset);

                    double publicIncomeAllDouble = Body.getDouble("publicIncomeAll");
                    float publicIncomeAll=(float)publicIncomeAllDouble;
                    LogUtil.e("publicIncomeAll", publicIncomeAll + "");
                    String publicIncomeAllAmout= CommonUtil.getAmout(publicIncomeAllDouble);
                    SharedPreferencesUitl.saveStringData(FundAssetActivity3.this, "publicIncomeAllAmout", publicIncomeAllAmout);
                    SharedPreferencesUitl.saveFloatData(FundAssetActivity3.this, "publicIncomeAll", publicIncomeAll);

                    double publicIncomeYesterdayDouble = Body.getDouble("publicIncomeYesterday");
                    float publicIncomeYesterday=(float)publicIncomeYesterdayDouble;
                    LogUtil.e("publicIncomeYesterday", publicIncomeYesterday + "");
                    String publicIncomeYesterdayAmout= CommonUtil.getAmout(publicIncomeYesterdayDouble);
                    SharedPreferencesUitl.saveStringData(FundAssetActivity3.this, "publicIncomeYesterdayAmout", publicIncomeYesterdayAmout);
                    SharedPreferencesUitl.saveFloatData(FundAssetActivity3.this, "publicIncomeYesterday", publicIncomeYesterday);

                    String publicYesterday = Body.getString("publicYesterday");
                    LogUtil.e("publicYesterday", publicYesterday + "");
                    SharedPreferencesUitl.saveStringData(FundAssetActivity3.this, "publicYesterday", publicYesterday);

                    double currentAssetDouble = Body.getDouble("currentAsset");
                    float currentAsset=(float)currentAssetDouble;
                    LogUtil.e("currentAsset", currentAsset + "");
                    String currentAssetAmout= CommonUtil.getAmout(currentAssetDouble);
                    SharedPreferencesUitl.saveStringData(FundAssetActivity3.this, "currentAssetAmout", currentAssetAmout);
                    SharedPreferencesUitl.saveFloatData(FundAssetActivity3.this, "currentAsset", currentAsset);

                    double currentIncomeAllDouble = Body.getDouble("currentIncomeAll");
                    float currentIncomeAll=(float)currentIncomeAllDouble;
                    LogUtil.e("currentIncomeAll", currentIncomeAll + "");
                    String currentIncomeAllAmout= CommonUtil.getAmout(currentIncomeAllDouble);
                    SharedPreferencesUitl.saveStringData(FundAssetActivity3.this, "currentIncomeAllAmout", currentIncomeAllAmout);
                    SharedPreferencesUitl.saveFloatData(FundAssetActivity3.this, "currentIncomeAll", currentIncomeAll);

                    double currentIncomeYesterdayDouble = Body.getDouble("currentIncomeYesterday");
                    float currentIncomeYesterday=(float)currentIncomeYesterdayDouble;
                    LogUtil.e("currentIncomeYesterday", currentIncomeYesterday + "");
                    String currentIncomeYesterdayAmout= CommonUtil.getAmout(currentIncomeYesterdayDouble);
                    SharedPreferencesUitl.saveStringData(FundAssetActivity3.this, "currentIncomeYesterdayAmout", currentIncomeYesterdayAmout);
                    SharedPreferencesUitl.saveFloatData(FundAssetActivity3.this, "currentIncomeYesterday", currentIncomeYesterday);

                    String currentYesterday = Body.getString("currentYesterday");
                    LogUtil.e("currentYesterday", currentYesterday + "");
                    SharedPreferencesUitl.saveStringData(FundAssetActivity3.this, "currentYesterday", currentYesterday);

                    double groupAssetDouble = Body.getDouble("groupAsset");
                    float groupAsset=(float)groupAssetDouble;
                    LogUtil.e("groupAsset", groupAsset + "");
                    String groupAssetAmout= CommonUtil.getAmout(groupAssetDouble);
                    SharedPreferencesUitl.saveStringData(FundAssetActivity3.this.getBaseContext(), "groupAssetAmout", groupAssetAmout);
                    SharedPreferencesUitl.saveFloatData(FundAssetActivity3.this.getBaseContext(), "groupAsset", groupAsset);

                    double groupIncomeAllDouble = Body.getDouble("groupIncomeAll");
                    float groupIncomeAll=(float)groupIncomeAllDouble;
                    LogUtil.e("groupIncomeAll", groupIncomeAll + "");
                    String groupIncomeAllAmout= CommonUtil.getAmout(groupIncomeAllDouble);
                    SharedPreferencesUitl.saveStringData(FundAssetActivity3.this.getBaseContext(), "groupIncomeAllAmout", groupIncomeAllAmout);
                    SharedPreferencesUitl.saveFloatData(FundAssetActivity3.this.getBaseContext(), "groupIncomeAll", groupIncomeAll);

                    double groupIncomeYesterdayDouble = Body.getDouble("groupIncomeYesterday");
                    float groupIncomeYesterday=(float)groupIncomeYesterdayDouble;
                    LogUtil.e("groupIncomeYesterday", groupIncomeYesterday + "");
                    String groupIncomeYesterdayAmout= CommonUtil.getAmout(groupIncomeYesterdayDouble);
                    SharedPreferencesUitl.saveStringData(FundAssetActivity3.this.getBaseContext(), "groupIncomeYesterdayAmout", groupIncomeYesterdayAmout);
                    SharedPreferencesUitl.saveFloatData(FundAssetActivity3.this.getBaseContext(), "groupIncomeYesterday", groupIncomeYesterday);

                    String groupYesterday = Body.getString("groupYesterday");
                    LogUtil.e("groupYesterday", groupYesterday + "");
                    SharedPreferencesUitl.saveStringData(FundAssetActivity3.this.getBaseContext(), "groupYesterday", groupYesterday);

                    // Totals across public, current and group holdings
                    double assetAmout=publicAssetDouble+currentAssetDouble+groupAssetDouble;
                    // The totals are summed from the double values, not the float copies, so the
                    // rounding above does not affect them. For example, 1000.5 + 200.25 + 0 gives
                    // 1200.75 before formatting.
                    String asset=CommonUtil.getAmout(assetAmout);
                    SharedPreferencesUitl.saveStringData(FundAssetActivity3.this.getBaseContext(), "asset", asset);

                    double incomeAmout=publicIncomeAllDouble+currentIncomeAllDouble+groupIncomeAllDouble;
                    String income=CommonUtil.getAmout(incomeAmout);
                    SharedPreferencesUitl.saveStringData(FundAssetActivity3.this.getBaseContext(), "income", income);

                    double yesterdayAmout=publicIncomeYesterdayDouble+currentIncomeYesterdayDouble+groupIncomeYesterdayDouble;
                    String yesterday=CommonUtil.getAmout(yesterdayAmout);
                    SharedPreferencesUitl.saveStringData(FundAssetActivity3.this.getBaseContext(), "yesterday", yesterday);

                    String avatar = Body.getString("avatar");
                    LogUtil.e("avatar", avatar + "");
                    SharedPreferencesUitl.saveStringData(FundAssetActivity3.this, "avatar", avatar);

                    // The UI block reads back from preferences the public values just saved, with
                    // defaults "" and 0.00f. Only the public figures are shown; the current, group
                    // and combined totals are only stored.
                    CommonUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            String publicAssetAmout = SharedPreferencesUitl.getStringData(getBaseContext(), "publicAssetAmout", "");
                            float publicAsset = SharedPreferencesUitl.getFloatData(getBaseContext(), "publicAsset", 0.00f);
                            assets.setNumber(publicAsset);
                            assets.showNumberWithAnimation(publicAsset, publicAssetAmout);

                            String publicIncomeAllAmout = SharedPreferencesUitl.getStringData(getBaseContext(), "publicIncomeAllAmout", "");
                            float publicIncomeAll=SharedPreferencesUitl.getFloatData(getBaseContext(), "publicIncomeAll", 0.00f);
                            total_assets.setNumber(publicIncomeAll);
                            total_assets.showNumberWithAnimation(publicIncomeAll, publicIncomeAllAmout);

                            String publicIncomeYesterdayAmout = SharedPreferencesUitl.getStringData(getBaseContext(), "publicIncomeYesterdayAmout", "");
                            float publicIncomeYesterday=SharedPreferencesUitl.getFloatData(getBaseContext(), "publicIncomeYesterday", 0.00f);
                            today_assets.setNumber(publicIncomeYesterday);
                            today_assets.showNumberWithAnimation(publicIncomeYesterday, publicIncomeYesterdayAmout);

                            String publicYesterday = SharedPreferencesUitl.getStringData(getBaseContext(), "publicYesterday", "");
                            // The label puts the stored publicYesterday date in parentheses after
                            // the fixed text.
                            lastDate.setText("日收益（" + publicYesterday + "）");
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Returns null, so the onResponse override below always receives null.
                return null;
            }

            // On error code 403017, stores "off" under "Toggle" in the private "sspwd"
            // preferences. Any other code, or a message that is not JSON, changes nothing except
            // for a printed stack trace.
            @Override
            public void onError(Request request, Exception e) {
                CommonUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                try {
                    JSONArray jsonArray = new JSONObject(String.valueOf(e.getMessage())).getJSONArray("errors");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        if(jsonArray.getJSONObject(i).getString("code").equals("403017")){
                            // commit() writes to disk synchronously and returns a success flag,
                            // unlike apply().
                            getSharedPreferences("sspwd", MODE_PRIVATE).edit().putString("Toggle", "off").commit();
                        }

                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onResponse(Object response) {
            }
        });
    }

    /**
     * Everything is reloaded on every resume, so coming back from the detail or transaction
     * screens fetches fresh data with whatever token is stored now.
     */
    @Override
    public void onResume() {
        super.onResume();

        // The token is read again on each resume, before the two requests that use it are built,
        // so a token saved after a new login is picked up.
        accessToken = SharedPreferencesUitl.getConfigData(this, "accessToken", "");
        String success = SharedPreferencesUitl.getStringData(this, "ssuccess", "");
        if (!TextUtils.isEmpty(success)) {
        }
        // "ssuccess" is reset to "" on every resume, whatever value it held.
        SharedPreferencesUitl.saveStringData(this, "ssuccess", "");
        initBaseData();

        // Asks the invites endpoint for results starting at offset 0.
        String urlreturn = "https://api.fundapp.example/apiv3/accounts/invites?accessToken=" + accessToken + "&offset=0";
        initData(urlreturn);

    }
}
