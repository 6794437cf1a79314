/*
 * Shows the result screen for one fund trade or one group trade, with its labels, amounts and
 * dates chosen by the "type" extra from the launching Intent. onCreate reads the extras, binds
 * views through initId and sets up a banner image whose tap target depends on targetType. It then
 * starts the network requests: group trade details through initData when groupAllotNo is
 * non-empty, otherwise single trade details through initData1, and in both cases the latest income
 * figures through getLineData. The response handlers store parsed values in activity fields and
 * post view changes through CommonUtil.runOnUIThread. Some tap handlers read fields that only
 * those responses fill, so a tap before a response arrives sees null values. onClick routes the
 * back, title, finish and see-holdings taps, and several of those paths also close
 * PayChannelChangeActivity through CacheActivity.
 */
package com.brisato.qdao.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.apps.ImageLoaderOptions;
import com.brisato.qdao.bean.GetMoneyTransatioinXqBean;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.Callback;
import com.brisato.qdao.okhttphelper.okhttp.callback.StringCallback;
import com.brisato.qdao.util.CacheActivity;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.LogUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import java.util.Locale;

/**
 * Its fields are shared between onCreate, the tap handlers and the network callbacks: onCreate
 * fills some from Intent extras, and the response handlers fill others.
 */
public class ResultXqActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back, save_ing, save_start, save_stop;
    /**
     * Of these, type, allotNo, fundBusinCode1, the target* values, imageUrl, isExist, tagline and
     * entrancePurchase come from Intent extras. The fund, bank and share values come from the
     * initData1 response, groupCode from initData, and tenThousandIncome, endDate and
     * annualizedYield7day from getLineData.
     */
    private String type, confirmDate, allotNo, clearDate, addDatetime, fundName, fundCode, tenThousandIncome, groupCode, targetUrl, imageUrl, isExist, endDate, fundBusinCode1, targetType, fundId, shares, applyDatetime,
            bankName, bankCard, undoTradeEnableSec, fareSx, fundBusinCode, entrancePurchase, annualizedYield7day, tagline, balance, targetGroupCode, targetFundId, targetFundCode;
    /**
     * Parsed with getInt from the single-trade response and passed into the
     * GetMoneyTransatioinXqBean constructor.
     */
    private int taConfirmFlag;
    private TextView tv_save, tv_name, tv_money, tv_bankname, tv_date, tv_seeasset, tv_finish, tv_rmb,
            tv_bank_state, tv_date_state, tv_get_state, tv_getdate, tv_start_time, tv_starting_time, tv_stop_time,
            tv_starting_state, tv_stop_state, tv_get_time, tv_geting_time, tv_geting_state, tv_time,
            tv_order_number, tv_instructions, tv_fundname, tv_balance, tv_bankcard;
    private LinearLayout ll_rengou, ll_getmoney, ll_failure, ll_success, ll_information, ll_getdate, ll_activity, ll_title;
    private TextView tv_failurestate, tv_fare;
    private ImageView iv_photo, get_stop;
    private RelativeLayout rl_information;
    /**
     * Built only in initData1's response handler and passed as a Serializable extra when the title
     * row is tapped with type "4". It stays null until that response has been parsed.
     */
    private GetMoneyTransatioinXqBean purchaseXqBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resultxq1);
        // The token defaults to "" when nothing is stored, and it is appended as the accessToken
        // query parameter of the trade detail URL.
        String accessToken = SharedPreferencesUitl.getConfigData(getApplicationContext(), "accessToken", "");
        allotNo = getIntent().getStringExtra("allotNo");
        // A non-empty groupAllotNo selects the group-trade endpoint further down; otherwise
        // allotNo selects the single-trade endpoint.
        String groupAllotNo = getIntent().getStringExtra("groupAllotNo");
        // This is the business code passed in by the caller. The separate fundBusinCode field is
        // filled later from the initData1 response.
        fundBusinCode1 = getIntent().getStringExtra("fundBusinCode");
        type = getIntent().getStringExtra("type");
        fundCode = getIntent().getStringExtra("fundCode");
        targetGroupCode = getIntent().getStringExtra("targetGroupCode");
        imageUrl = getIntent().getStringExtra("imageUrl");
        targetFundId = getIntent().getStringExtra("targetFundId");
        targetUrl = getIntent().getStringExtra("targetUrl");
        targetType = getIntent().getStringExtra("targetType");
        targetFundCode = getIntent().getStringExtra("targetFundCode");
        isExist = getIntent().getStringExtra("isExist");
        tagline = getIntent().getStringExtra("tagline");
        entrancePurchase = getIntent().getStringExtra("entrancePurchase");
        // initId must run before any view field is touched, starting with ll_activity just below.
        initId();
        // An isExist of "0" shows the activity block and "1" hides it. Any other value leaves the
        // visibility from the layout.
        if (isExist.equals("0")) {
            ll_activity.setVisibility(View.VISIBLE);
        } else if (isExist.equals("1")) {
            ll_activity.setVisibility(View.GONE);
        }
        // The banner spans the full width and is a third of the screen width tall. For example, a
        // 1080 px wide display gives a 360 px high banner, and FIT_XY stretches the image to fill
        // it.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                width / 3);

        iv_photo.setScaleType(ImageView.ScaleType.FIT_XY);
        // The 30 top margin is in raw pixels, not density-independent units.
        layout.setMargins(0, 30, 0, 0);
        iv_photo.setLayoutParams(layout);
        ImageLoader.getInstance().displayImage(imageUrl, iv_photo, ImageLoaderOptions.list_options);

        // targetType picks where a banner tap goes: "1" opens a web page, "2" fund details, "3"
        // the wallet income screen, "4" a group product. Any other value builds an Intent but
        // starts nothing.
        iv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if (targetType.equals("1")) {
                    intent.setClass(ResultXqActivity.this, WebviewActivity.class);
                    intent.putExtra("url", targetUrl);
                    intent.putExtra("title", tagline);
                    startActivity(intent);
                } else if (targetType.equals("2")) {
                    // The offset is the banner's top plus the bar_view_height dimension. For
                    // example, a top of 200 px with a 48 px bar gives 248. It is sent together
                    // with the banner's measured height as a string, and
                    // overridePendingTransition(0, 0) turns off the switch animation.
                    int viewMarginTop = iv_photo.getTop() + getResources().getDimensionPixelOffset(R.dimen.bar_view_height);
                    intent.setClass(ResultXqActivity.this, FundDetailsActivity.class);
                    intent.putExtra("fundId", targetFundId);
                    intent.putExtra("viewMarginTop", viewMarginTop);
                    intent.putExtra("viewheight", iv_photo.getMeasuredHeight() + "");
                    startActivity(intent);
                    ResultXqActivity.this.overridePendingTransition(0, 0);
                } else if (targetType.equals("3")) {
                    // These three values come from getLineData's response, so they are null if
                    // that request has not finished or has failed.
                    intent.setClass(ResultXqActivity.this, QianBaoJsActivity.class);
                    intent.putExtra("annualizedYield7day", annualizedYield7day);
                    intent.putExtra("endDate", endDate);
                    intent.putExtra("tenThousandIncome", tenThousandIncome);
                    startActivity(intent);
                } else if (targetType.equals("4")) {
                    int viewMarginTop = iv_photo.getTop() + getResources().getDimensionPixelOffset(R.dimen.bar_view_height);
                    intent.setClass(ResultXqActivity.this, GroupProductActivity.class);
                    intent.putExtra("targetGroupCode", targetGroupCode);
                    intent.putExtra("viewMarginTop", viewMarginTop);
                    intent.putExtra("viewheight", iv_photo.getMeasuredHeight() + "");
                    startActivity(intent);
                    ResultXqActivity.this.overridePendingTransition(0, 0);
                }
            }
        });

        // For a fund buy (type "1") with business code "020", the date status line is replaced by
        // a dark note that net value updates after the closed-period build-up ends, and the date
        // itself is hidden.
        if (type.equals("1")) {
            if (fundBusinCode1.equals("020")) {
                tv_date_state.setText("该笔交易为认购交易,待封闭期建仓结束后更新净值");
                tv_date_state.setTextColor(Color.parseColor("#1e1e1e"));
                tv_date.setVisibility(View.GONE);
            } else if (fundBusinCode1.equals("022")) {
            }
            // A rewardValue that is null, empty or "0" hides the reward area; anything else shows
            // it. For types "2" and "4", initData1 hides this area again once its response
            // arrives.
            String rewardValue = getIntent().getStringExtra("rewardValue");
            if (rewardValue == null || rewardValue.equals("") || rewardValue.equals("0")) {
                rl_information.setVisibility(View.GONE);
            } else {
                rl_information.setVisibility(View.VISIBLE);
            }
        }
        // TextUtils.isEmpty treats null and "" alike, so both fall through to the single-trade
        // request keyed by allotNo.
        if (!TextUtils.isEmpty(groupAllotNo)) {
            initData("https://api.wealth-portal.example/apiv3/details/groupApplyTrades/" + groupAllotNo + "?accessToken=" + accessToken);
        } else {
            initData1("https://api.wealth-portal.example/apiv3/details/applyTrades/" + allotNo + "?accessToken=" + accessToken);
        }
        // The income request runs for every type; only the banner's targetType "3" path reads its
        // results.
        getLineData("week");
        iv_back.setOnClickListener(this);
        tv_seeasset.setOnClickListener(this);
        tv_finish.setOnClickListener(this);
        ll_title.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // A tap is ignored whenever CommonUtil.isFastDoubleClick returns true.
                if (!CommonUtil.isFastDoubleClick()) {
                    Intent intent5 = new Intent();
                    // For a sell (type "2"), back goes to FundAssetActivity3 with
                    // FLAG_ACTIVITY_CLEAR_TOP instead of calling finish(). Every other type simply
                    // finishes this screen.
                    if (type.equals("2")) {
                        intent5.setClass(this, FundAssetActivity3.class);
                        intent5.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent5);
                    } else {
                        finish();
                    }

                    // Runs in both branches, so PayChannelChangeActivity is closed whichever way
                    // back is handled.
                    CacheActivity.finishSingleActivityByClass(PayChannelChangeActivity.class);
                }
                break;
            case R.id.ll_title:
                // Types "1" and "2" open PurchaseTransactionDetailsActivity with allotNo and the
                // same type value. Type "4" opens the withdrawal detail screen instead, and types
                // "3", "5" and "6" do nothing.
                if (type.equals("1")) {
                    Intent intent1 = new Intent();
                    intent1.putExtra("tradeAllotNo", allotNo);
                    intent1.putExtra("type", "1");
                    intent1.setClass(this, PurchaseTransactionDetailsActivity.class);
                    startActivity(intent1);
                } else if (type.equals("2")) {
                    Intent intent1 = new Intent();
                    intent1.putExtra("tradeAllotNo", allotNo);
                    intent1.putExtra("type", "2");
                    intent1.setClass(this, PurchaseTransactionDetailsActivity.class);
                    startActivity(intent1);
                } else if (type.equals("3")) {
                } else if (type.equals("4")) {
                    // The bean passed here is the one built by initData1, or null if that response
                    // has not been parsed yet. The receiver gets type "3" together with the
                    // fundBusinCode from the response.
                    Intent intent = new Intent(ResultXqActivity.this, GetMoneyTransactionXqActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("purchaseXqBean", purchaseXqBean);
                    intent.putExtras(bundle);
                    intent.putExtra("type", "3");
                    intent.putExtra("fundBusinCode", fundBusinCode);
                    startActivity(intent);
                } else if (type.equals("5")) {
                } else if (type.equals("6")) {
                }
                break;
            case R.id.tv_finish:
                // Like back, the finish button is guarded by the double-tap check and closes
                // PayChannelChangeActivity before closing this screen.
                if (!CommonUtil.isFastDoubleClick()) {
                    CacheActivity.finishSingleActivityByClass(PayChannelChangeActivity.class);
                    finish();
                }
                break;
            case R.id.tv_seeasset:// 查看持仓
                // Types "1" and "2" go to FundAssetActivity3, "3" and "4" to QianbaoActivity, and
                // "5" and "6" to FundGroupAssetActivity, each with FLAG_ACTIVITY_CLEAR_TOP. This
                // screen is then finished.
                Intent intent = new Intent();
                if (type.equals("1")) {
                    intent.setClass(this, FundAssetActivity3.class);
                    // Only the fund-buy path stores entrancePurchase in shared preferences, under
                    // the same key, before leaving.
                    SharedPreferencesUitl.saveStringData(ResultXqActivity.this, "entrancePurchase", entrancePurchase);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                } else if (type.equals("2")) {
                    intent.setClass(this, FundAssetActivity3.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                } else if (type.equals("3")) {
                    intent.setClass(this, QianbaoActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                } else if (type.equals("4")) {
                    intent.setClass(this, QianbaoActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                } else if (type.equals("5")) {
                    intent.setClass(this, FundGroupAssetActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                } else if (type.equals("6")) {
                    intent.setClass(this, FundGroupAssetActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                CacheActivity.finishSingleActivityByClass(PayChannelChangeActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * Binds only the views this screen writes to. Note that tv_bankname is bound to R.id.tv_bank
     * and ll_activity to R.id.ll_activities.
     */
    private void initId() {
        iv_back = (ImageView) this.findViewById(R.id.iv_back);
        tv_save = (TextView) this.findViewById(R.id.tv_save);
        tv_name = (TextView) this.findViewById(R.id.tv_name);
        tv_money = (TextView) this.findViewById(R.id.tv_money);
        tv_bankname = (TextView) this.findViewById(R.id.tv_bank);
        tv_date = (TextView) this.findViewById(R.id.tv_date);
        tv_seeasset = (TextView) this.findViewById(R.id.tv_seeasset);
        tv_finish = (TextView) this.findViewById(R.id.tv_finish);
        tv_bank_state = (TextView) this.findViewById(R.id.tv_bank_state);
        tv_date_state = (TextView) this.findViewById(R.id.tv_date_state);
        tv_get_state = (TextView) this.findViewById(R.id.tv_get_state);
        tv_getdate = (TextView) this.findViewById(R.id.tv_getdate);
        ll_getdate = (LinearLayout) this.findViewById(R.id.ll_getdate);
        ll_activity = (LinearLayout) this.findViewById(R.id.ll_activities);
        rl_information = (RelativeLayout) this.findViewById(R.id.rl_information);
        ll_title = (LinearLayout) this.findViewById(R.id.ll_title);
        iv_photo = (ImageView) this.findViewById(R.id.iv_photo);
        tv_rmb = (TextView) this.findViewById(R.id.tv_rmb);
        tv_start_time = (TextView) this.findViewById(R.id.tv_start_time);
        tv_starting_time = (TextView) this.findViewById(R.id.tv_starting_time);
        tv_stop_time = (TextView) this.findViewById(R.id.tv_stop_time);
        tv_starting_state = (TextView) this.findViewById(R.id.tv_starting_state);
        tv_stop_state = (TextView) this.findViewById(R.id.tv_stop_state);
    }
    /**
     * Fetches the single-trade record, keeps its fields, builds purchaseXqBean from them, then
     * fills the views according to type ("1" buy, "2" sell, "3" deposit, "4" withdrawal).
     */
    private void initData1(String url) {

        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    // These callback-local fields are needed only to build the bean.
                    private String confirmShares;
                    private String netValue;
                    private String confirmBalace;

                    @Override
                    public void onError(com.squareup.okhttp.Request request, Exception e) {
                        // On a failed request only a toast is shown, so the fields, the bean and
                        // the views stay as they were.
                        ToastUtil.showToast("网络异常，请稍候再试");
                    }

                    @Override
                    public void onResponse(final String response) {
                        try {
                            LogUtil.e("responserf", response.toString());
                            // Each getString and getInt throws JSONException when its key is
                            // missing. One missing key skips the rest of the handler, so neither
                            // the bean nor the views get updated.
                            JSONObject jsonObject = new JSONObject(response.toString());
                            fundName = jsonObject.getString("fundName");
                            fundCode = jsonObject.getString("fundCode");
                            fundId = jsonObject.getString("fundId");
                            balance = jsonObject.getString("balance");
                            confirmShares = jsonObject.getString("confirmShares");
                            shares = jsonObject.getString("shares");
                            applyDatetime = jsonObject.getString("applyDatetime");
                            bankName = jsonObject.getString("bankName");
                            bankCard = jsonObject.getString("bankCard");
                            undoTradeEnableSec = jsonObject.getString("undoTradeEnableSec");
                            netValue = jsonObject.getString("netValue");
                            confirmBalace = jsonObject.getString("confirmBalace");
                            taConfirmFlag = jsonObject.getInt("taConfirmFlag");
                            String memo = jsonObject.getString("memo");
                            fareSx = jsonObject.getString("fareSx");
                            fundBusinCode = jsonObject.getString("fundBusinCode");
                            // The settlement date is taken from "clearDate" if present, otherwise
                            // from "clearDateTime". If neither key exists it stays null inside the
                            // bean.
                            String date = null;
                            if (jsonObject.has("clearDate")) {
                                date = jsonObject.getString("clearDate");
                            } else if (jsonObject.has("clearDateTime")) {
                                date = jsonObject.getString("clearDateTime");
                            }
                            if (taConfirmFlag == 1) {
                                fareSx = jsonObject.getString("fareSx");
                            }
                            // "moneyOk" is optional. When it is absent, the bean receives an empty
                            // string in its place.
                            if (jsonObject.has("moneyOk")) {
                                String getmoneypoz = jsonObject.getString("moneyOk");
                                purchaseXqBean = new GetMoneyTransatioinXqBean(fundName, fundCode, allotNo, balance,
                                        confirmShares, shares, applyDatetime, bankCard, fareSx, bankName,
                                        undoTradeEnableSec, netValue, confirmBalace, memo, taConfirmFlag, date, getmoneypoz);
                            } else {
                                purchaseXqBean = new GetMoneyTransatioinXqBean(fundName, fundCode, allotNo, balance,
                                        confirmShares, shares, applyDatetime, bankCard, fareSx, bankName,
                                        undoTradeEnableSec, netValue, confirmBalace, memo, taConfirmFlag, date, "");
                            }

                            // All view changes are posted through CommonUtil.runOnUIThread rather
                            // than made directly in the callback.
                            CommonUtil.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    tv_name.setText(fundName);
                                    if (type.equals("1")) {
                                        tv_save.setText("买入");
                                        tv_bankname.setText(bankName + "(尾号" + bankCard + ")");
                                        // The "#0.00" pattern with US symbols always gives two
                                        // decimals with a dot separator, whatever the device
                                        // locale. For example, a balance of "1234.5" becomes
                                        // "1234.50" and "0" becomes "0.00".
                                        DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
                                        String money = df.format(Double.valueOf(balance));
                                        tv_money.setText(money);
                                        String confirmDate = getIntent().getStringExtra("confirmDate");
                                        // substring(5) drops the first five characters, so a
                                        // yyyy-MM-dd value keeps only MM-dd. This date comes from
                                        // the Intent extras, not from the response.
                                        tv_date.setText(confirmDate.substring(5));
                                    } else if (type.equals("2")) {//卖出
                                        rl_information.setVisibility(View.GONE);
                                        tv_finish.setVisibility(View.GONE);
                                        tv_rmb.setVisibility(View.GONE);
                                        tv_save.setText("卖出");
                                        tv_save.setTextColor(Color.parseColor("#108ee9"));
                                        tv_save.setBackgroundResource(R.drawable.get_tv_bg);
                                        tv_bankname.setText(bankName + "(尾号" + bankCard + ")");
                                        DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
                                        String number = df.format(Double.valueOf(shares));
                                        tv_money.setText(number + "份");
                                        tv_bank_state.setText("赎回至");
                                        confirmDate = getIntent().getStringExtra("confirmDate");
                                        tv_date.setText(confirmDate.substring(5));
                                    } else if (type.equals("3")) {//存钱
                                        tv_save.setText("存钱");
                                        tv_seeasset.setText("查看我的乾包");
                                        tv_bankname.setText(bankName + "(尾号" + bankCard + ")");
                                        tv_name.setText("乾道乾包");
                                        DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
                                        String money = df.format(Double.valueOf(balance));
                                        tv_money.setText(money);

                                        // This local shadows the applyDatetime field and reads the
                                        // "addDatetime" extra instead of the response value.
                                        String applyDatetime = getIntent().getStringExtra("addDatetime");
                                        String confirmDate = getIntent().getStringExtra("confirmDate");
                                        String incomeDate = getIntent().getStringExtra("incomeDate");

                                        // substring(5, 10) and substring(11, 19) take MM-dd and
                                        // HH:mm:ss from a yyyy-MM-dd HH:mm:ss value and join them
                                        // with two spaces. The value must therefore be at least 19
                                        // characters long.
                                        tv_start_time.setText(applyDatetime.substring(5, 10) + "  " +
                                                applyDatetime.substring(11, 19));
                                        tv_starting_time.setText(confirmDate.substring(5));
                                        tv_stop_time.setText("预计 " + incomeDate.substring(5));
                                    } else if (type.equals("4")) {//取钱
                                        ll_getdate.setVisibility(View.VISIBLE);
                                        tv_finish.setVisibility(View.GONE);
                                        rl_information.setVisibility(View.GONE);
                                        tv_save.setText("取钱");
                                        tv_save.setTextColor(Color.parseColor("#108ee9"));
                                        tv_save.setBackgroundResource(R.drawable.get_tv_bg);
                                        tv_bankname.setText(bankName + "(尾号" + bankCard + ")");
                                        DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
                                        String money = df.format(Double.valueOf(shares));
                                        tv_money.setText(money);
                                        tv_seeasset.setText("查看我的乾包");
                                        tv_name.setText("乾道乾包");
                                        tv_bank_state.setText("赎回至");
                                        tv_date_state.setText("赎回方式");
                                        tv_get_state.setText("预计到账日期");
                                        // The response's business code "098" marks the instant
                                        // path: the arrival time comes from the "clearDateTime"
                                        // extra as date plus time. Any other code uses the
                                        // "clearDate" extra as an expected date, labelled as
                                        // normal T+1 arrival.
                                        if (fundBusinCode.equals("098")) {
                                            tv_date.setText("快速实时到账");
                                            String clearDateTime = getIntent().getStringExtra("clearDateTime");
                                            tv_getdate.setText(clearDateTime.substring(5, 10) + "  " +
                                                    clearDateTime.substring(11, 19));
                                        } else {
                                            String clearDate = getIntent().getStringExtra("clearDate");
                                            tv_getdate.setText("预计" + clearDate.substring(5));
                                            tv_date.setText("普通T+1日到账");
                                        }
                                    }

                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Fetches a group trade through a raw Callback. All parsing and view updates happen inside
     * parseNetworkResponse, which returns null, and onResponse has an empty body.
     */
    public void initData(String url) {
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new Callback<String>() {

                    @Override
                    public String parseNetworkResponse(Response response) throws IOException {
                        final int code = response.code();
                        final ResponseBody body = response.body();
                        // body.string() reads the whole response body into memory before it is
                        // parsed.
                        String string = body.string();
                        try {
                            JSONObject jsonObject = new JSONObject(string);
                            final String groupName = jsonObject.getString("groupName");
                            // Of the parsed values, only groupCode is kept in a field. The rest
                            // are final locals captured by the runnable below.
                            groupCode = jsonObject.getString("groupCode");
                            LogUtil.e("222222222222",groupCode);
                            String groupAllotNo = jsonObject.getString("groupAllotNo");
                            final String balance = jsonObject.getString("balance");
                            String applyDatetime = jsonObject.getString("applyDatetime");
                            final String bankName = jsonObject.getString("bankName");
                            final String bankCard = jsonObject.getString("bankCard");
                            String taConfirmFlag = jsonObject.getString("taConfirmFlag");
                            String undoTradeEnableSec = jsonObject.getString("undoTradeEnableSec");
                            final String percent = jsonObject.getString("percent");

                            DecimalFormat df1 = new DecimalFormat("##0.0000", new DecimalFormatSymbols(Locale.US));
                            CommonUtil.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Type "5" (group buy) shows the amount and the apply, confirm
                                    // and income dates. Type "6" (group sell) shows the percentage
                                    // sold, for example "50" becomes "50%", relabels the last two
                                    // steps and uses the "clearDate" extra for the final one.
                                    if (type.equals("5")) {
                                        tv_save.setText("买入");
                                        tv_name.setText(groupName);
                                        tv_bankname.setText(bankName + "(尾号" + bankCard + ")");
                                        DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
                                        String money = df.format(Double.valueOf(balance));
                                        tv_money.setText(money);

                                        String applyDatetime = getIntent().getStringExtra("addDatetime");
                                        String confirmDate = getIntent().getStringExtra("confirmDate");
                                        String incomeDate = getIntent().getStringExtra("incomeDate");

                                        tv_start_time.setText(applyDatetime.substring(5, 10) + "  " +
                                                applyDatetime.substring(11, 19));
                                        tv_starting_time.setText(confirmDate.substring(5));
                                        tv_stop_time.setText("预计 " + incomeDate.substring(5));
                                    }
                                    else if (type.equals("6")) {//卖出周期产品
                                        tv_save.setText("卖出");
                                        tv_name.setText(groupName);
                                        tv_save.setTextColor(Color.parseColor("#108ee9"));
                                        tv_save.setBackgroundResource(R.drawable.get_tv_bg);
                                        // The bank line gets an extra leading character for sells,
                                        // unlike the buy branch just above.
                                        tv_bankname.setText("到" + bankName + "(尾号" + bankCard + ")");
                                        tv_money.setText(percent + "%");
                                        tv_starting_state.setText("卖出金额确认");
                                        tv_stop_state.setText("卖出金额到账");

                                        String confirmDate = getIntent().getStringExtra("confirmDate");
                                        String clearDate = getIntent().getStringExtra("clearDate");
                                        String applyDatetime = getIntent().getStringExtra("addDatetime");

                                        tv_start_time.setText(applyDatetime.substring(5, 10) + "  " +
                                                applyDatetime.substring(11, 19));
                                        tv_starting_time.setText(confirmDate.substring(5));
                                        tv_stop_time.setText("预计 " + clearDate.substring(5));
                                    }

                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        try {
                            // The exception message is expected to hold a JSON object with an
                            // "errors" array, and each entry's "message" is read in turn. A
                            // message that is not JSON ends in the caught JSONException.
                            final JSONObject jsonObject = new JSONObject(e.getMessage().toString());
                            JSONArray meta = jsonObject.getJSONArray("errors");
                            // 每个循环对应一个json对象
                            for (int j = 0; j < meta.length(); j++) {
                                JSONObject jsonObject1 = meta.getJSONObject(j);
                                final String message = jsonObject1.getString("message");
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
     * Fetches the income series for the given span and keeps only the first data entry's
     * ten-thousand income, end date and seven-day yield. The banner's targetType "3" path then
     * reads these values.
     */
    private void getLineData(String week) {
        String url = "https://api.wealth-portal.example/apiv3/funds/1/income?span=" + week;
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtil.showToast("网络异常，请稍候再试");
                    }

                    @Override
                    public void onResponse(final String response) {
                        LogUtil.e("body", response.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            // An empty "data" array makes getJSONObject(0) throw a JSONException.
                            // That exception is caught, so the three fields keep their previous
                            // values.
                            JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                            tenThousandIncome = jsonObject1.getString("tenThousandIncome");
                            endDate = jsonObject1.getString("endDate");
                            annualizedYield7day = jsonObject1.getString("annualizedYield7day");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
