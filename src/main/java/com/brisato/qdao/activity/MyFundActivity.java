/*
 * Shows a fund the user holds. Each time the screen resumes it fetches that holding's details over
 * HTTP, fills the header views and enables or disables the buy and sell buttons from flags in the
 * JSON. The button and row clicks start other screens, passing the fund identifiers and the flags
 * kept from the last parsed response. A shared-preferences value "data1" equal to "success" makes
 * the screen show a trade dialog for three seconds on resume, and onCreate clears that value
 * first. An error response with one particular error code switches off a stored toggle and asks
 * the user to log in again.
 */
package com.brisato.qdao.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.adapter.MyFundPagerAdapter;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.StringCallback;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.LogUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.WindowUtils;
import com.brisato.qdao.view.MyScrollView;
import com.brisato.qdao.view.NoDoubleClickListener;
import com.brisato.qdao.view.PagerSlidingTab;
import com.squareup.okhttp.Request;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import java.util.Locale;

/**
 * 已持有基金
 */
public class MyFundActivity extends BaseActivity implements MyScrollView.OnScrollListener {

    /**
     * Header views that onResponse fills. tv_purchase and tv_ransom double as the buy and sell
     * buttons, and the response flags enable or disable them.
     */
    private TextView tv_purchase, tv_ransom, tv_holdingdetail, tv_newstincome, tv_lastDayProfit, tv_lastDate, tv_holdingUnits, tv_holdingAmount, tv_allProfit;//申购,赎回
    /**
     * String state copied from the last parsed response, except fundCode and fundId, which come
     * from the launching intent. Click handlers read these fields, so before the first response
     * arrives they pass null extras.
     */
    private String enabledBuy, enabledPre, enabledSell, fundId, fundCode, availableDateText, autoBuy, fundName, fundTypeName, lastNet, holdingUnits, lastNetFormatted, holdingAmount, enabledDSell, lastDate, lastDayProfit, allProfit, hasPre, availableDate;
    private LinearLayout search01, search02, ll_kongzhi, ll_investmentContracts, ll_fenhongtype, ll_title;
    private PagerSlidingTab indicatorTab;
    private ViewPager viewPager;
    /**
     * Set in onWindowFocusChanged to the bottom edge of ll_kongzhi, once layout has given it a
     * position.
     */
    private int searchLayoutTop;
    private ImageView back;
    private MyScrollView scrollview;
    private WindowManager mWindowManager;
    private TextView tv_fundname, tv_fundcode, tv_fundTypeName, tv_lastNet, tv_fenhongtype, tv_dingtou, tv_pre;
    /**
     * data1 holds the shared-preferences flag read in onResume; accessToken is sent as a query
     * parameter on every detail request.
     */
    private String accessToken, data1;
    /**
     * Kept as a field because the availableDate check runs after the main parse block has
     * finished.
     */
    private JSONObject jsonObject;
    /**
     * One shared Intent that every click handler replaces before it starts its target screen.
     */
    private Intent intent;
    /**
     * The trade dialog currently on screen, kept so onPause can dismiss it if it is still showing.
     */
    private Dialog tradeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfund);
        // fundCode has to be read before initView, because the pager adapter is built with it
        // there.
        fundCode = getIntent().getStringExtra("fundCode");
        initView();
        // Clears the flag on creation, so the first onResume never shows the trade dialog. Only a
        // "success" value written after this point triggers it on a later resume.
        SharedPreferencesUitl.saveStringData(getApplicationContext(), "data1", "");
    }

    /**
     * Fires one GET request and handles the result in the callback: onResponse fills the views and
     * onError looks for the logout error.
     */
    private void initData(String url) {
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {

            @Override
            public void onError(Request request, Exception e) {
                try {
                    // The exception message is parsed as a JSON body with an "errors" array. A
                    // message that is not such JSON raises JSONException, which is only printed,
                    // so nothing is shown.
                    JSONObject jsonObj = new JSONObject(e.getMessage().toString());
                    JSONArray jsonArray = jsonObj.getJSONArray("errors");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each entry is checked, so a dialog opens for every matching entry in the
                        // array.
                        if (jsonArray.getJSONObject(i).getString("code").equals("403017")) {
                            // Writes "off" under "Toggle" in the private "sspwd" preferences
                            // before the dialog opens.
                            SharedPreferences savebtn = getSharedPreferences("sspwd", Activity.MODE_PRIVATE);
                            savebtn.edit().putString("Toggle", "off").commit();
                            // The first listener sends the user to MainActivity with extra "main"
                            // set to 0 and clears the activities above it. The second listener
                            // goes to LoginActivity and finishes this screen.
                            WindowUtils.OkandCancleDialog(MyFundActivity.this, "账号已退出", "         已退出,请重新登录               ", "取消", "确定",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                            Intent intent = new Intent(MyFundActivity.this, MainActivity.class);
                                            intent.putExtra("main", 0);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            MyFundActivity.this.startActivity(intent);
                                        }
                                    }, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            Intent intent = new Intent();
                                            intent.setClass(getApplicationContext(), LoginActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            MyFundActivity.this.startActivity(intent);
                                            // Finishing here removes this screen, so it is not
                                            // left on the stack behind the login screen.
                                            MyFundActivity.this.finish();
                                        }
                                    }
                            );
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onResponse(String response) {
                try {
                    // If any key is missing, getString throws and the remaining reads are skipped,
                    // and the views are not updated from this response.
                    jsonObject = new JSONObject(response);
                    fundName = jsonObject.getString("fundName");
                    fundTypeName = jsonObject.getString("fundTypeName");
                    lastNet = jsonObject.getString("lastNet");
                    lastDate = jsonObject.getString("lastDate");
                    lastDayProfit = jsonObject.getString("lastDayProfit");
                    holdingUnits = jsonObject.getString("holdingUnits");
                    holdingAmount = jsonObject.getString("holdingAmount");
                    allProfit = jsonObject.getString("allProfit");
                    autoBuy = jsonObject.getString("autoBuy");
                    enabledBuy = jsonObject.getString("enabledBuy");
                    enabledDSell = jsonObject.getString("enabledSell");
                    hasPre = jsonObject.getString("hasPre");
                    enabledPre = jsonObject.getString("enabledPre");//定投是否可申购
                    enabledSell = jsonObject.getString("enabledSell");//赎回是否可申请
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On any parse failure, returning leaves every view as the previous response
                    // set it.
                    return;
                }
                tv_fundname.setText(fundName);
                tv_fundcode.setText("(" + fundCode + ")");
                tv_fundTypeName.setText(fundTypeName);
                DecimalFormat df2 = new DecimalFormat("#0.0000", new DecimalFormatSymbols(Locale.US));
                // The server can send the literal text "null". In that case lastNetFormatted keeps
                // its previous value, which is still null if no net value has been formatted yet.
                // For example, "1.23456" becomes "1.2346" with the four-decimal pattern.
                if (!lastNet.equals("null")) {
                    lastNetFormatted = df2.format(Double.valueOf(lastNet));
                }
                // Only "0" and "1" change the label; any other value leaves its current text.
                if (autoBuy.equals("0"))
                    tv_fenhongtype.setText("份额分红");
                else if (autoBuy.equals("1"))
                    tv_fenhongtype.setText("现金分红");
                // "-1" means no plan, so the tv_pre row is hidden. Any other value is shown as a
                // count, so "2" gives "当前有2个合约".
                if (hasPre.equals("-1")) {
                    tv_dingtou.setText("没有定投该基金");
                    tv_pre.setVisibility(View.GONE);
                } else {
                    tv_dingtou.setText("当前有" + hasPre + "个合约");
                    tv_pre.setVisibility(View.VISIBLE);
                }
                tv_lastNet.setText(lastNetFormatted);
                // substring(5, 10) takes characters 5 to 9. For a date written as yyyy-MM-dd that
                // is the MM-dd part, and the same slice is used in all three labels.
                tv_holdingdetail.setText("持有金额(" + lastDate.substring(5, 10) + "   单位:元)");
                tv_newstincome.setText("最新收益(" + lastDate.substring(5, 10) + ")");
                tv_lastDate.setText("最新净值(" + lastDate.substring(5, 10) + ")");
                DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
                // Rounds with the US-symbol pattern "#0.00", then formats again with "%.2f". For
                // example, "3.14159" becomes "3.14" and then "3.14". The second step uses the
                // default locale's decimal separator.
                String lastDayProfitNew = df.format(Double.valueOf(lastDayProfit));
                tv_lastDayProfit.setText(String.format("%.2f", Double.parseDouble(lastDayProfitNew)));
                String holdingUnitsNew = df.format(Double.valueOf(holdingUnits));
                tv_holdingUnits.setText(String.format("%.2f", Double.parseDouble(holdingUnitsNew)));
                String holdingAmountNew = df.format(Double.valueOf(holdingAmount));
                tv_holdingAmount.setText(String.format("%.2f", Double.parseDouble(holdingAmountNew)));
                String allProfitNew = df.format(Double.valueOf(allProfit));
                tv_allProfit.setText(String.format("%.2f", Double.parseDouble(allProfitNew)));
                //判断能否申购
                if ("1".equals(enabledBuy)) {
                    tv_purchase.setEnabled(true);
                } else {
                    tv_purchase.setEnabled(false);
                }
                //判断能否赎回
                if ("1".equals(enabledDSell)) {
                    tv_ransom.setEnabled(true);
                    tv_ransom.setBackgroundColor(Color.parseColor("#FFFFFF"));
                } else {
                    tv_ransom.setEnabled(false);
                }
                //判断是否有锁定份额
                if (jsonObject.has("availableDate") && !jsonObject.isNull("availableDate")) {
                    availableDate = jsonObject.optString("availableDate");//可卖日期
                    tv_ransom.setText(availableDate.substring(5) + "可卖");//处理字符串，只取月和日
                    tv_ransom.setEnabled(false);
                } else {
                    tv_ransom.setText("份额卖出");
                }

            }
        });
    }

    /**
     * initId has to run before initOnClick, because the listeners attach to the views that initId
     * looks up.
     */
    private void initView() {
        initId();
        initOnClick();
        // Each page of the adapter is built for the same fundCode, and the tab strip follows this
        // pager.
        viewPager.setAdapter(new MyFundPagerAdapter(getSupportFragmentManager(), fundCode));
        indicatorTab.setViewPager(viewPager);

    }

    /**
     * Exposes the pager view to other classes. It is only valid after onCreate has run initView.
     */
    public View getViewpager() {
        return viewPager;
    }

    /**
     * Every handler acts only when CommonUtil.isFastDoubleClick() returns false, in addition to
     * being a NoDoubleClickListener.
     */
    private void initOnClick() {
        back.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onClick(View view) {
                if (!CommonUtil.isFastDoubleClick()) {
                    finish();
                }
            }
        });

        tv_purchase.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View view) {
                if (!CommonUtil.isFastDoubleClick()) {
                    // Passes the three permission flags from the last response, so
                    // PurchaseActivity receives the same "1" or other values that set this
                    // screen's buttons.
                    intent = new Intent();
                    intent.setClass(getApplicationContext(), PurchaseActivity.class);
                    intent.putExtra("fundId", fundId);
                    intent.putExtra("fundCode", fundCode);
                    intent.putExtra("enabledBuy", enabledBuy);
                    intent.putExtra("enabledSell", enabledSell);
                    intent.putExtra("enabledPre", enabledPre);
                    intent.putExtra("entrancePurchase", "");
                    startActivity(intent);
                }

            }
        });
        tv_ransom.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View view) {
                if (!CommonUtil.isFastDoubleClick()) {
                    intent = new Intent();
                    intent.setClass(getApplicationContext(), RansomActivity.class);
                    intent.putExtra("fundId", fundId);
                    intent.putExtra("fundCode", fundCode);
                    intent.putExtra("fundTypeName", fundTypeName);
                    startActivity(intent);
                }

            }
        });

        scrollview.setOnScrollListener(this);

        ll_title.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View view) {
                if (!CommonUtil.isFastDoubleClick()) {
                    intent = new Intent();
                    intent.setClass(getApplicationContext(), FundDetailsActivity.class);
                    intent.putExtra("fundId", fundId);
                    // The clicked title row's measured height is sent as a string extra.
                    intent.putExtra("viewheight", "" + view.getMeasuredHeight());
                    startActivity(intent);
                }
            }
        });
        ll_investmentContracts.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View view) {
                if (!CommonUtil.isFastDoubleClick()) {
                    intent = new Intent();
                    intent.setClass(getApplicationContext(), DingTouActivity.class);
                    intent.putExtra("fundCode", fundCode);
                    startActivity(intent);
                }

            }
        });

        ll_fenhongtype.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View view) {
                if (!CommonUtil.isFastDoubleClick()) {
                    intent = new Intent();
                    intent.setClass(getApplicationContext(), ChangeFenhongTypeActivity.class);
                    intent.putExtra("fundName", fundName);
                    intent.putExtra("fundCode", fundCode);
                    intent.putExtra("autoBuy", autoBuy);
                    intent.putExtra("fundTypeName", fundTypeName);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Looks up every view by id and also reads fundId from the launching intent. A layout without
     * one of these ids leaves that field null.
     */
    private void initId() {
        scrollview = (MyScrollView) findViewById(R.id.scrollview);
        indicatorTab = (PagerSlidingTab) findViewById(R.id.indicatorTab);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        back = (ImageView) findViewById(R.id.back);
        tv_purchase = (TextView) findViewById(R.id.tv_purchase);
        tv_ransom = (TextView) findViewById(R.id.tv_ransom);
        search01 = (LinearLayout) findViewById(R.id.search01);
        ll_kongzhi = (LinearLayout) findViewById(R.id.ll_kongzhi);
        ll_fenhongtype = (LinearLayout) findViewById(R.id.ll_fenhongtype);
        search02 = (LinearLayout) findViewById(R.id.search02);
        fundId = getIntent().getStringExtra("fundId");
        tv_fundname = (TextView) findViewById(R.id.tv_fundname);
        tv_fundcode = (TextView) findViewById(R.id.tv_fundcode);
        tv_fundTypeName = (TextView) findViewById(R.id.tv_fundTypeName);
        tv_lastNet = (TextView) findViewById(R.id.tv_lastNet);
        tv_fenhongtype = (TextView) findViewById(R.id.tv_fenhongtype);
        tv_dingtou = (TextView) findViewById(R.id.tv_dingtou);
        tv_pre = (TextView) findViewById(R.id.tv_pre);
        tv_lastDayProfit = (TextView) findViewById(R.id.tv_lastDayProfit);
        tv_holdingUnits = (TextView) findViewById(R.id.tv_holdingUnits);
        tv_holdingAmount = (TextView) findViewById(R.id.tv_holdingAmount);
        tv_allProfit = (TextView) findViewById(R.id.tv_allProfit);
        tv_lastDate = (TextView) findViewById(R.id.tv_lastDate);
        tv_newstincome = (TextView) findViewById(R.id.tv_newstincome);
        tv_holdingdetail = (TextView) findViewById(R.id.tv_holdingdetail);
        ll_title = (LinearLayout) findViewById(R.id.ll_title);
        ll_investmentContracts = (LinearLayout) findViewById(R.id.ll_investmentContracts);
    }

    public String getfundCode() {
        return fundCode;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Views only have positions once layout has run, so the bottom of ll_kongzhi is
            // recorded when the window gains focus rather than in onCreate.
            searchLayoutTop = ll_kongzhi.getBottom();
        }
    }

    @Override
    public void onScroll(int scrollY) {
    }

    public ScrollView getScorll() {
        return scrollview;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Checking isShowing first skips dialogs that were already closed by the three-second
        // timer.
        if (tradeDialog != null && tradeDialog.isShowing()) {
            tradeDialog.dismiss();
        }
    }

    /**
     * Reloads the holding on every resume, so returning from the buy, sell or dividend screens
     * shows fresh values.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The flag is read here but not cleared, so each later resume shows the dialog again for
        // as long as it stays "success".
        data1 = SharedPreferencesUitl.getStringData(getApplicationContext(), "data1", "");
        if (data1.equals("success"))
            initDialog();
        accessToken = SharedPreferencesUitl.getConfigData(getBaseContext(), "accessToken", "");
        String baseUrl = "https://api.fundapp.example/apiv3/details/shares/" + fundCode;
        // The token is appended as a query parameter. An empty stored token still sends the
        // request, with an empty value.
        String url = baseUrl + "?accessToken=" + accessToken;
        initData(url);
        // the access token is kept out of the log
        LogUtil.e("intdata", baseUrl);
    }

    /**
     * Shows an AlertDialog with the dialog_trade layout and closes it after 3000 ms through a
     * Handler on the main thread.
     */
    private void initDialog() {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_trade, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        tradeDialog = dialog;
        dialog.show();
        // The content is set after show(), so the inflated layout replaces the content the
        // AlertDialog installs when it is first shown.
        dialog.getWindow().setContentView(layout);
        // If onPause has already dismissed the dialog, this delayed dismiss runs on a dialog that
        // is no longer showing.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                dialog.dismiss();
            }
        }, 3000);

    }
}
