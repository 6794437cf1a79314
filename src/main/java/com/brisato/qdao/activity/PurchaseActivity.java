/*
 * Runs a fund purchase screen. It reads fund and bank details from the launching intent, fetches
 * purchase limits, the bank card and coupons from a server, and lets the user type an amount. Each
 * edit to the amount is filtered to a number with at most two decimals. The edit is then checked
 * against the fund minimum and maximum and the bank's single limit to enable the pay button,
 * matched to the best qualifying coupon, and sent to two fee requests whose answers fill the rate
 * and fee labels. The pay button hands amount, card, coupon and fund codes to a password screen.
 * Coupon choice and a pending message travel through shared preferences, which onResume reads and
 * onPause and onDestroy reset.
 */
package com.brisato.qdao.activity;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.apps.ImageLoaderOptions;
import com.brisato.qdao.bean.CheapBean;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.StringCallback;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.DaXieUtil;
import com.brisato.qdao.util.LogUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.util.WindowUtils;
import com.brisato.qdao.view.NoDoubleClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state lives in fields: strings from intent extras, strings from the allotLimits response,
 * and views found in initId. The network callbacks and the text watcher read and overwrite the
 * same fields, so the order in which they run decides what is shown and sent.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class PurchaseActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_code;
    private TextView tv_bank;
    private EditText et_money;
    private TextView tv_money;
    private String accessToken;
    private String fundId;
    private String balance;
    private Button bt;
    /**
     * Upper purchase amount from the allotLimits response; afterTextChanged disables the pay
     * button for any amount above it.
     */
    private String maxValue;
    /**
     * Minimum purchase amount. It starts as the intent value, is replaced by initData's response,
     * and drives both the button check and the hint panel fl.
     */
    private String minValue;
    private TextView tv_limit;
    private ImageView iv_back;
    private ImageView iv_bank;
    /**
     * Card number from the response; used for display and payment only when no BankCard1 extra was
     * passed in.
     */
    private String bankCardNum;
    private TextView tv_detail;
    private TextView daxie_money;
    /**
     * Last amount parsed in onTextChanged. It keeps its previous value when the field is emptied
     * and is sent as the balance of the fee request.
     */
    private double money;
    private TextView tv_money_willpay;
    private TextView tv_hongbao;
    private LinearLayout ll_hongbao;
    /**
     * Coupons from the allotLimits response, rebuilt on each response; null until the first
     * response has been parsed.
     */
    private ArrayList<CheapBean> list;
    private String couponId;
    /**
     * Position in list of the chosen coupon, or -1 for none. Set by the watcher's best-coupon
     * search or read back from preferences in onResume.
     */
    private int couponIndex;
    private String name;
    private String rewardValue;
    private String fundCode;
    /**
     * Bank id passed in as the "bankId1" extra; preferred over bankId1 when paying.
     */
    private String bankId;
    private TextView tv_title;
    private LinearLayout ll_tips;
    private TextView tv_titlesmall;
    /**
     * Buy, sell and pre-order flags come from the intent, are replaced by the response, and are
     * forwarded to the detail and card screens.
     */
    private String enabledBuy;
    private String enabledSell;
    private String enabledPre;
    private TextView tv_money_rate;
    /**
     * Buy rate text from the intent; initId strips its last character before multiplying it by
     * discount.
     */
    private String rateBuy;
    private String discount;
    /**
     * Last fee-calculation response, stored by initData1.
     */
    private JSONObject jsonObject;
    private LinearLayout ll2;
    private FrameLayout fl;
    private TextView tv_hint;
    private String minValueBuy;
    private String secondMinBuy;
    private String issueStartDate;
    private String issueEndDate;
    private TextView tv_money_rate1;
    private String minValuePre;
    private String rateService;
    private String rateManager;
    private String rateMonitor;
    private String fundBusinCode;
    private TextView tv_name;
    private LinearLayout ll_qiandou;
    private PopupWindow popupWindow;
    /**
     * Message read from the "data1" preference in onResume; a non-empty value makes initDialog
     * show it.
     */
    private String data1;
    private TextView tv_qiandou_num;
    private FrameLayout fl_tips;
    /**
     * The values ending in 1 come from the launching screen and, when present, win over the bank
     * name, card, icon and memo in the response, so a card picked elsewhere stays shown.
     */
    private String iconUrl1;
    private String BankName1;
    private String bankMemo1;
    private String BankCard1;
    /**
     * Bank id from the allotLimits response; set only once initData succeeds.
     */
    private String bankId1;
    private JSONArray array;
    /**
     * Entry marker from the intent. An empty value makes onCreate request fees at once and makes
     * tv_detail send only a short set of extras.
     */
    private String entrancePurchase;
    /**
     * Bank single-transaction limit from the response; afterTextChanged overwrites it with
     * bankMaxValue1 when that extra is non-empty.
     */
    private String bankMaxValue;
    private String bankMaxValue1;
    private String iconUrl;
    /**
     * Bank name from the response, used for payment only when no BankName1 extra was given.
     */
    private String respBankNm;
    private ImageView iv1, iv2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);
        // Clearing "data1" here means a message stored before this screen opened is not shown by
        // the first onResume.
        SharedPreferencesUitl.saveStringData(getApplicationContext(),"data1","");
        //绑定数据
        fundCode = getIntent().getStringExtra("fundCode");
        fundId = getIntent().getStringExtra("fundId");
        enabledBuy = getIntent().getStringExtra("enabledBuy");
        enabledSell = getIntent().getStringExtra("enabledSell");
        enabledPre = getIntent().getStringExtra("enabledPre");
        minValue = getIntent().getStringExtra("minValue");
        minValueBuy = getIntent().getStringExtra("minValueBuy");
        secondMinBuy = getIntent().getStringExtra("secondMinBuy");
        minValuePre = getIntent().getStringExtra("minValuePre");
        rateManager = getIntent().getStringExtra("rateManager");
        rateMonitor = getIntent().getStringExtra("rateMonitor");
        rateService = getIntent().getStringExtra("rateService");
        issueStartDate = getIntent().getStringExtra("issueStartDate");
        issueEndDate = getIntent().getStringExtra("issueEndDate");
        rateBuy = getIntent().getStringExtra("rateBuy");
        discount = getIntent().getStringExtra("discount");
        BankName1 = getIntent().getStringExtra("BankName1");
        BankCard1 = getIntent().getStringExtra("BankCard1");
        iconUrl1 = getIntent().getStringExtra("iconUrl1");
        bankMemo1 = getIntent().getStringExtra("bankMemo1");
        bankId = getIntent().getStringExtra("bankId1");
        bankMaxValue1 = getIntent().getStringExtra("bankMaxValue");
        entrancePurchase = getIntent().getStringExtra("entrancePurchase");
        // Token appended to the allotLimits and fee URLs; an empty default is used when none is
        // stored.
        accessToken = SharedPreferencesUitl.getConfigData(getApplicationContext(), "accessToken", "");
        // initId must run before any request, because the responses write into the views it finds.
        initId();
        if (entrancePurchase.equals("")){
            // Asks for fees on a balance of 0 so the rate labels are filled before any amount is
            // typed; bankId1 is filled only later by initData.
            initData1("https://api.fundtrade.example/apiv3/trades/calcFees?fundCode=" + fundCode + "&balance=0"+"&bankId="+bankId1);
        }

    }

    /**
     * 添加监听
     */

    private void initId() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_hongbao = (TextView) findViewById(R.id.tv_hongbao);
        tv_titlesmall = (TextView) findViewById(R.id.tv_titlesmall);
        ll_tips = (LinearLayout) findViewById(R.id.ll_tips);
        ll_hongbao = (LinearLayout) findViewById(R.id.ll_hongbao);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_code = (TextView) findViewById(R.id.tv_code);
        tv_bank = (TextView) findViewById(R.id.tv_bank);
        et_money = (EditText) findViewById(R.id.et_money);
        et_money = (EditText) findViewById(R.id.et_money);
        tv_money = (TextView) findViewById(R.id.tv_money);
        fl = (FrameLayout) findViewById(R.id.fl);
        bt = (Button) findViewById(R.id.bt);
        tv_limit = (TextView) findViewById(R.id.tv_limit);
        iv_bank = (ImageView) findViewById(R.id.iv_bank);
        tv_detail = (TextView) findViewById(R.id.tv_detail);
        tv_money_willpay = (TextView) findViewById(R.id.tv_money_willpay);
        tv_money_rate = (TextView) findViewById(R.id.tv_money_rate);
        tv_money_rate1 = (TextView) findViewById(R.id.tv_money_rate1);
        daxie_money = (TextView) findViewById(R.id.daxie_money);
        tv_qiandou_num = (TextView) findViewById(R.id.tv_qiandou_num);
        ll_qiandou = (LinearLayout) findViewById(R.id.ll_qiandou);
        tv_hint = (TextView) findViewById(R.id.tv_hint);
        ll2 = (LinearLayout) findViewById(R.id.ll2);
        // With no discount ("1" or empty), rateBuy is shown as is and the struck-through original
        // is hidden. Otherwise the trailing character of rateBuy is dropped and the rest is
        // multiplied by discount, then shown with two decimals and a percent sign. For example
        // "1.50%" with discount "0.4" gives 1.5 × 0.4 = 0.6, shown as "0.60%", while "1.50%" stays
        // struck through.
        if (!TextUtils.isEmpty(rateBuy)) {
            if (discount.equals("1")|discount.equals("")) {
                tv_money_rate1.setText(rateBuy);
                tv_money_rate.setVisibility(View.INVISIBLE);
            } else {
                String substring = rateBuy.substring(0, rateBuy.length() - 1);
                double v = Double.parseDouble(substring);
                double v2 = Double.parseDouble(discount);
                double v1 = v * v2;//单位乘以折扣
                String s = String.valueOf(v1);
                tv_money_rate1.setText(String.format("%.2f", Double.valueOf(s))+"%");
                // A zero base rate leaves nothing worth striking through, so the original-rate
                // label is hidden.
                if (v==0){
                    tv_money_rate.setVisibility(View.INVISIBLE);

                }else {
                    tv_money_rate.setText(rateBuy);
                }

            }
        }
        tv_money_rate.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // setFlags replaces the flags set on the line above, so the label ends up both
        // anti-aliased and struck through.
        tv_money_rate.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
        // Only the coupon row gets this activity as its click listener; its case in onClick opens
        // the coupon list.
        ll_hongbao.setOnClickListener(this);
        //EditText不可编辑
        et_money.setEnabled(false);
        //返回
        iv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View arg0) {
                // isFastDoubleClick filters repeated taps on top of NoDoubleClickListener; only a
                // tap that passes it closes the screen.
                if (!CommonUtil.isFastDoubleClick()) {
                    finish();
                }
            }
        });

        //确认支付
        bt.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!CommonUtil.isFastDoubleClick()) {
                    // The empty check is the only one here; the amount limits are enforced earlier
                    // by disabling this button in afterTextChanged.
                    String trim = et_money.getText().toString().trim();
                    if (TextUtils.isEmpty(trim)) {
                        ToastUtil.showToast("买入金额不能为空");
                        return;
                    } else {
                        // The password screen receives the amount as typed, type "1", the fund id,
                        // fund and business codes, and the coupon index.
                        Intent intent = new Intent(getApplicationContext(), PayInputPassWordActivity.class);
                        intent.putExtra("balance", et_money.getText().toString().trim());
                        intent.putExtra("type", "1");
                        intent.putExtra("fundId", fundId);
                        intent.putExtra("fundCode", fundCode);
                        intent.putExtra("fundBusinCode", fundBusinCode);
                        intent.putExtra("couponIndex", couponIndex);
                        // Each pair below prefers the value passed in by the launching screen and
                        // falls back to the one from the allotLimits response.
                        if (bankId != null) {
                            intent.putExtra("bankId", bankId);
                        } else {
                            intent.putExtra("bankId", bankId1);
                        }

                        if (BankCard1 != null) {
                            intent.putExtra("bankCardNum", BankCard1);
                        } else {
                            intent.putExtra("bankCardNum", bankCardNum);
                        }

                        // -1 means no coupon qualified or none was chosen, so an empty coupon id
                        // is sent.
                        if (couponIndex == -1) {
                            intent.putExtra("couponId", "");
                        } else {
                            intent.putExtra("couponId", couponId);
                        }
                        intent.putExtra("entrancePurchase", entrancePurchase);

                        if (BankName1 != null) {
                            intent.putExtra("bankNm", BankName1);
                        } else {
                            intent.putExtra("bankNm", respBankNm);
                        }

                        startActivity(intent);
                    }
                }

            }
        });

        //点击交易信息跳转
        tv_detail.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onClick(View v) {
                if (!CommonUtil.isFastDoubleClick()) {
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), TransactionInformationActivity.class);
                    // With an empty entry marker only the fund id, tag "1" and the enable flags
                    // are passed; otherwise the full set of limits, issue dates and rates goes
                    // along with tag "".
                    if (entrancePurchase.equals("")) {
                        intent.putExtra("fundId", fundId);
                        intent.putExtra("tag", "1");
                        intent.putExtra("enabledBuy", enabledBuy);
                        intent.putExtra("enabledSell", enabledSell);
                        intent.putExtra("enabledPre", enabledPre);
                    } else {
                        intent.putExtra("enabledBuy", enabledBuy);
                        intent.putExtra("enabledSell", enabledSell);
                        intent.putExtra("enabledPre", enabledPre);
                        intent.putExtra("minValue", minValue);
                        intent.putExtra("fundId", fundId);
                        intent.putExtra("issueStartDate", issueStartDate);
                        intent.putExtra("issueEndDate", issueEndDate);
                        intent.putExtra("tag", "");
                        intent.putExtra("minValueBuy", minValueBuy);
                        intent.putExtra("secondMinBuy", secondMinBuy);
                        // An empty or null minValuePre is sent as "", so the receiver gets a
                        // string in both cases.
                        if (TextUtils.isEmpty(minValuePre)) {
                            intent.putExtra("minValuePre", "");
                        } else {
                            intent.putExtra("minValuePre", minValuePre);
                        }
                        intent.putExtra("rateManager", rateManager);
                        intent.putExtra("rateMonitor", rateMonitor);
                        intent.putExtra("rateService", rateService);
                    }
                    startActivity(intent);
                }

            }
        });

        //监听输入的金额
        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                // Emptied field: clear the payable and written-amount labels and hide the minimum
                // hint panel.
                if (TextUtils.isEmpty(arg0)) {
                    tv_money_willpay.setText("");
                    daxie_money.setText("");
                    fl.setVisibility(View.GONE);
                } else if (et_money.getText().toString().substring(0).equals(".")) {
                    et_money.setText("");
                    ToastUtil.showToast("请输入数字");
                } else if (!et_money.getText().toString().substring(et_money.getText().toString().length() - 1).equals("0")
                        && !et_money.getText().toString().substring(et_money.getText().toString().length() - 1).equals("1")
                        && !et_money.getText().toString().substring(et_money.getText().toString().length() - 1).equals("2")
                        && !et_money.getText().toString().substring(et_money.getText().toString().length() - 1).equals("3")
                        && !et_money.getText().toString().substring(et_money.getText().toString().length() - 1).equals("4")
                        && !et_money.getText().toString().substring(et_money.getText().toString().length() - 1).equals("5")
                        && !et_money.getText().toString().substring(et_money.getText().toString().length() - 1).equals("6")
                        && !et_money.getText().toString().substring(et_money.getText().toString().length() - 1).equals("7")
                        && !et_money.getText().toString().substring(et_money.getText().toString().length() - 1).equals("8")
                        && !et_money.getText().toString().substring(et_money.getText().toString().length() - 1).equals("9")) {
                    // The last character is not a digit. A trailing dot is dropped when another
                    // dot sits one or two places before it, as in "1.." or "12.3.". Each setText
                    // re-enters this watcher with the shorter text, and setSelection puts the
                    // cursor back at the end.
                    if (et_money.getText().toString().substring(et_money.getText().toString().length() - 1).equals(".")) {
                        if (et_money.getText().toString().length() > 2 && !et_money.getText().toString().substring(et_money.getText().toString().length() - 2, et_money.getText().toString().length() - 1).equals(".")
                                && et_money.getText().toString().substring(et_money.getText().toString().length() - 3, et_money.getText().toString().length() - 2).equals(".")) {
                            et_money.setText(et_money.getText().subSequence(0, et_money.getText().length() - 1));
                            et_money.setSelection(et_money.getText().toString().length());
                            ToastUtil.showToast("请输入数字");
                        } else if (et_money.getText().toString().substring(et_money.getText().toString().length() - 2, et_money.getText().toString().length() - 1).equals(".")
                                && et_money.getText().toString().substring(et_money.getText().toString().length() - 1).equals(".")) {
                            et_money.setText(et_money.getText().subSequence(0, et_money.getText().length() - 1));
                            et_money.setSelection(et_money.getText().toString().length());
                            ToastUtil.showToast("请输入数字");
                        }

                        // A dot four places from the end, as in "1.23.", means two decimals are
                        // already present, so the new dot is dropped without a toast.
                        if (et_money.getText().toString().length() > 4 && et_money.getText().toString().substring(et_money.getText().toString().length() - 4, et_money.getText().toString().length() - 3).equals(".")) {
                            et_money.setText(et_money.getText().subSequence(0, et_money.getText().length() - 1));
                            et_money.setSelection(et_money.getText().toString().length());

                        }
                    } else {
                        // Any other non-digit last character is removed and a toast is shown.
                        et_money.setText(et_money.getText().subSequence(0, et_money.getText().length() - 1));
                        et_money.setSelection(et_money.getText().toString().length());
                        ToastUtil.showToast("请输入数字");
                    }

                } else {
                    // The last character is a digit. A second dot typed in the middle, e.g. "1.2"
                    // becoming "1..2", passes the last-character checks, so dots are counted here.
                    // arg1 is the insert position and arg3 the inserted length; cutting that range
                    // restores "1.2".
                    if (arg0.toString().indexOf(".") != arg0.toString().lastIndexOf(".")) {
                        // Two dots: only the field's own text is repaired, by dropping what was
                        // just typed; a call for a replaced buffer just returns.
                        if (arg0 == et_money.getText()) {
                            et_money.setText(arg0.subSequence(0, arg1).toString() + arg0.subSequence(arg1 + arg3, arg0.length()));
                            et_money.setSelection(arg1);
                            ToastUtil.showToast("请输入数字");
                        }
                        return;
                    }
                    // money keeps this amount for the fee request at the end of the method.
                    money = Double.valueOf((arg0.toString()));
                    // At or above minValue the payable label shows the amount with two decimals,
                    // e.g. 1000 becomes "￥1000.00". Below it the hint panel fl appears and the
                    // label is cleared.
                    if (money >= Double.parseDouble(minValue)) {
                        fl.setVisibility(View.GONE);
                        tv_money_willpay.setText("￥" + String.format("%.2f", money));
                    } else {
                        fl.setVisibility(View.VISIBLE);
                        tv_money_willpay.setText("");
                    }
                    // numberToRMB gives the amount in written form; for amounts under 1 the first
                    // character of its result is dropped before display.
                    String moneyString = DaXieUtil.numberToRMB(Double.valueOf(et_money.getText().toString().trim()));
                    if (Double.valueOf(et_money.getText().toString()) < 1) {
                        daxie_money.setText(moneyString.substring(1, moneyString.length()));
                    } else {
                        daxie_money.setText(moneyString);
                    }
                }
                // Among coupons whose minValue is at most the amount, the highest rewardValue
                // wins, and a tie goes to the earlier validityEndDate by string order. With amount
                // 500 and coupons A (min 100, reward 10), B (min 1000, reward 50) and C (min 200,
                // reward 10, earlier end), B is out of reach and C beats A. The field is enabled
                // only after initData has built list.
                if (list.size() > 0) {
                    // The pick starts over on every edit, so a choice read back in onResume is
                    // replaced by the best qualifying coupon.
                    couponIndex = -1;
                    for (int i = 0; i < list.size(); i++) {
                        // An empty field ends the method here, which also skips couponId and the
                        // fee request below.
                        if (TextUtils.isEmpty(et_money.getText().toString())) {
                            tv_hongbao.setText("查看我的优惠券");
                            return;
                        }
                        // Each comparison parses the text again. A coupon above the amount resets
                        // the label to the default text, which a later qualifying pick overwrites.
                        if (Double.parseDouble(et_money.getText().toString()) >= Double.parseDouble(list.get(i).minValue)) {
                            if (couponIndex < 0) {
                                couponIndex = i;
                            } else {
                                if (Double.parseDouble(list.get(couponIndex).rewardValue) < Double.parseDouble(list.get(i).rewardValue)) {
                                    couponIndex = i;
                                } else if (Double.parseDouble(list.get(couponIndex).rewardValue) == Double.parseDouble(list.get(i).rewardValue) && list.get(couponIndex).validityEndDate.compareTo(list.get(i).validityEndDate) > 0) {
                                    couponIndex = i;
                                }
                            }
                        } else {
                            tv_hongbao.setText("查看我的优惠券");
                        }
                    }
                    if (TextUtils.isEmpty(et_money.getText().toString())) {
                        tv_hongbao.setText("查看我的优惠券");
                    } else {
                        // When no coupon qualifies the method returns here, leaving couponId
                        // unchanged and skipping the fee request.
                        if (couponIndex == -1) {
                            return;
                        } else {
                            tv_hongbao.setText("已选择" + list.get(couponIndex).rewardValue + "元优惠券");
                        }
                    }

                    // Reached only with a valid pick, so couponIndex is within list.
                    couponId = list.get(couponIndex).couponId;
                }
                // Recomputes fees for the new amount; the answer reaches the rate labels through
                // initData1.
                initData1("https://api.fundtrade.example/apiv3/trades/calcFees?fundCode=" + fundCode + "&balance=" + money + "&bankId=" + bankId1);
                Log.d("ww", "https://api.fundtrade.example/apiv3/trades/calcFees?fundCode=" + fundCode + "&balance=" + money + "&bankId=" + bankId1);
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable edt) {
                // A text that onTextChanged has already replaced is left alone.
                if (edt != et_money.getText()) {
                    return;
                }

                //校验限额并设置按钮状态
                if (!TextUtils.isEmpty(et_money.getText().toString().trim())) {
                    // A bank limit passed in by the launching screen overrides the one from the
                    // response.
                    if (!TextUtils.isEmpty(bankMaxValue1)) {
                        bankMaxValue = bankMaxValue1;
                    }
                    // The button is enabled only when the amount is between minValue and maxValue
                    // inclusive and not above the bank limit. With min 10, max 50000 and bank
                    // limit 20000: 25000 is refused with a toast, 5 and 60000 just disable the
                    // button, and 100 enables it.
                    if (Double.parseDouble(et_money.getText().toString().trim()) > Double.parseDouble(bankMaxValue)) {
                        ToastUtil.showToast("超过单次限额");
                        bt.setEnabled(false);
                        bt.setBackgroundResource(R.color.sure_pay_no);
                    } else if ((Double.valueOf(et_money.getText().toString()) > Double.parseDouble(minValue)) | (Double.valueOf(et_money.getText().toString()) == Double.parseDouble(minValue))) {
                        if ((Double.valueOf(et_money.getText().toString()) < Double.parseDouble(maxValue)) | (Double.valueOf(et_money.getText().toString()) == (Double.parseDouble(maxValue)))) {
                            bt.setEnabled(true);
                            bt.setBackgroundResource(R.color.sure_pay);
                        } else {
                            bt.setEnabled(false);
                            bt.setBackgroundResource(R.color.sure_pay_no);
                        }
                    } else {
                        bt.setEnabled(false);
                        bt.setBackgroundResource(R.color.sure_pay_no);

                    }
                }
                //手续费
                initMoney("https://api.fundtrade.example/apiv3/trades/calcFees?accessToken=" + accessToken + "&fundId=" + fundId + "&balance=" + et_money.getText().toString().trim() + "&fundBusinCode=022");

                // 限制小数点后最多两位
                String temp = edt.toString();
                // initMoney above asks for the handling fee of the current text. For trimming,
                // posDot 0 (leading dot) or -1 (no dot) needs nothing. For "12.345" posDot is 2
                // and 6 − 2 − 1 = 3 digits follow, so index 5 is deleted, giving "12.34". The
                // delete runs this watcher again on the new text.
                int posDot = temp.indexOf(".");
                if (posDot <= 0) return;
                if (temp.length() - posDot - 1 > 2) {
                    edt.delete(posDot + 3, posDot + 4);
                }
            }
        });
    }

    /**
     * Fetches the fund's purchase limits, bank card and coupons and fills the screen. onResume
     * calls it whenever no coupon is pre-selected or list is still null, so it can run many times,
     * and each run rebuilds list.
     */
    private void initData(String url) {
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // The error message is parsed as a JSON body with an "errors" array; a
                        // message that is not such JSON ends in the JSONException catch with
                        // nothing shown.
                        try {
                            JSONObject jsonObject = new JSONObject(e.getMessage().toString());
                            JSONArray jsonArray = jsonObject.getJSONArray("errors");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Code 403017 switches "Toggle" in the "sspwd" preferences to
                                // "off" and raises a dialog for each matching entry. Its first
                                // listener returns to MainActivity with "main" 0; the second
                                // dismisses, opens LoginActivity and closes this screen.
                                if (jsonArray.getJSONObject(i).getString("code").equals("403017")) {
                                    SharedPreferences sharedPreferences = getSharedPreferences("sspwd", MODE_PRIVATE);
                                    SharedPreferences.Editor edit = sharedPreferences.edit();
                                    // commit writes the preference change synchronously before the
                                    // dialog is built.
                                    edit.putString("Toggle", "off").commit();
                                    WindowUtils.OkandCancleDialog(PurchaseActivity.this, "账号已退出", "         已退出,请重新登录               ", "取消", "确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface arg0, int arg1) {
                                            Intent intent = new Intent(PurchaseActivity.this, MainActivity.class);
                                            intent.putExtra("main", 0);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                        }
                                    }, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface arg0, int arg1) {
                                            arg0.dismiss();

                                            Intent intent = new Intent();
                                            intent.setClass(getApplicationContext(), LoginActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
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
                        LogUtil.e("PurchaseActivity", response.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String fundName = jsonObject.getString("fundName");
                            // This local fundCode shadows the field, so the field keeps the
                            // intent's value for later URLs and extras.
                            String fundCode = jsonObject.getString("fundCode");
                            String bankName = jsonObject.getString("bankName");
                            respBankNm = bankName;
                            bankCardNum = jsonObject.getString("bankCardNum");
                            fundId = jsonObject.getString("fundId");
                            // minValue, the enable flags and the limits from the response replace
                            // the intent values used for the checks and for the screens opened
                            // later.
                            minValue = jsonObject.getString("minValue");
                            enabledBuy = jsonObject.getString("enabledBuy");
                            enabledSell = jsonObject.getString("enabledSell");
                            enabledPre = jsonObject.getString("enabledPre");
                            maxValue = jsonObject.getString("maxValue");
                            bankMaxValue = jsonObject.getString("bankMaxValue");
                            iconUrl = jsonObject.getString("iconUrl");
                            String bankMemo = jsonObject.getString("bankMemo");
                            fundBusinCode = jsonObject.getString("fundBusinCode");
                            array = jsonObject.getJSONArray("coupon");
                            // A fresh list is built for each response. Coupon fields are stored as
                            // strings; minValue and rewardValue are parsed only when the amount
                            // changes.
                            list = new ArrayList<CheapBean>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                String couponId = object.getString("couponId");
                                String memo = object.getString("memo");
                                String minValue = object.getString("minValue");
                                String name = object.getString("name");
                                String rewardValue = object.getString("rewardValue");
                                String validityBeginDate = object.getString("validityBeginDate");
                                String validityEndDate = object.getString("validityEndDate");
                                CheapBean cheapBean = new CheapBean();
                                cheapBean.couponId = couponId;
                                cheapBean.memo = memo;
                                cheapBean.minValue = minValue;
                                cheapBean.name = name;
                                cheapBean.rewardValue = rewardValue;
                                cheapBean.validityBeginDate = validityBeginDate;
                                cheapBean.validityEndDate = validityEndDate;
                                list.add(cheapBean);
                            }
                            // No coupons: grey label and the row stops taking taps. Otherwise: red
                            // label and a tappable row.
                            if (array.length() == 0) {
                                tv_hongbao.setText("暂无优惠券可用 ");
                                tv_hongbao.setTextColor(Color.parseColor("#9d9d9d"));
                                ll_hongbao.setClickable(false);
                            } else {
                                tv_hongbao.setText("查看我的优惠券");
                                tv_hongbao.setTextColor(Color.parseColor("#d50003"));
                                ll_hongbao.setClickable(true);
                            }
                            // fundBusinCode 020 shows the subscription title, the tips row and a
                            // link to SubscriptionNoticeActivity. 022 hides the tips row and shows
                            // the plain buy title. Other codes leave the layout as inflated.
                            if (fundBusinCode.equals("020")) {
                                tv_titlesmall.setText("认购须知");
                                tv_title.setText("买入基金");
                                ll_tips.setVisibility(View.VISIBLE);
                                ll_hongbao.setVisibility(View.VISIBLE);
                                tv_titlesmall.setOnClickListener(new NoDoubleClickListener() {
                                    private Intent intent;

                                    @Override
                                    public void onClick(View arg0) {
                                        intent = new Intent();
                                        intent.setClass(getApplicationContext(),
                                                SubscriptionNoticeActivity.class);
                                        startActivity(intent);
                                    }
                                });
                            } else if (fundBusinCode.equals("022")) {
                                ll_tips.setVisibility(View.GONE);
                                ll_hongbao.setVisibility(View.VISIBLE);
                                tv_titlesmall.setText("");
                                tv_title.setText("买入");
                            }
                            //买入基金页面赋值
                            tv_name.setText(fundName);
                            tv_code.setText(fundCode);

                            // The card tail is cut from fixed positions: characters 15 to 18 of
                            // BankCard1, or 12 to 15 of bankCardNum.
                            if (BankName1 != null) {
                                tv_bank.setText(BankName1 + "(尾号" + BankCard1.substring(15, 19) + ")");

                            } else {
                                tv_bank.setText(bankName + "(尾号" + (bankCardNum.substring(12, 16)) + ")");
                            }
                            // The minimum is first formatted with a US-locale pattern so the
                            // decimal separator is a dot, then parsed and formatted to two places
                            // for the hint, e.g. "100" becomes "100.00".
                            DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
                            String min = df.format(Double.valueOf(minValue));
                            et_money.setHint("最低买入金额" + String.format("%.2f", Double.valueOf(min)) + "元");
                            tv_hint.setText("买入金额不能低于" + minValue + "元");
                            if (bankMemo1 != null) {
                                tv_limit.setText(bankMemo1);
                            } else {
                                tv_limit.setText(bankMemo);
                            }
                            // bankId1 is set only here, so fee requests sent before this point
                            // carry its earlier value.
                            bankId1 = jsonObject.getString("bankId");
                            if (iconUrl1 != null) {
                                ImageLoader.getInstance().displayImage(iconUrl1, iv_bank, ImageLoaderOptions.list_options);
                            } else {
                                ImageLoader.getInstance().displayImage(iconUrl, iv_bank, ImageLoaderOptions.list_options);
                            }

                            // The amount field opens only after a successful parse, so the watcher
                            // runs with list and the limits already set.
                            et_money.setEnabled(true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Asks the fee service for discount and fareRatio and fills the two rate labels; errors are
     * ignored, so the labels keep their previous text.
     */
    private void initData1(String url) {
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    private String qiandou1;
                    private int qiandou;

                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.e("FundRankingActivity", response);
                        try {
                            // discount 折扣，fareRatio 费率
                            jsonObject = new JSONObject(response);
                            String discount = jsonObject.getString("discount");
                            DecimalFormat df1 = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
                            Double dbDouble = Double.valueOf(discount);
                            df1.format(dbDouble);
                            String fareRatio = jsonObject.getString("fareRatio");
                            DecimalFormat df2 = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
                            Double frDouble = Double.valueOf(fareRatio);
                            // A discount of 1 or 0 shows only the current rate. Otherwise the
                            // original rate is rebuilt as fareRatio × 100 ÷ discount: fareRatio
                            // 0.006 and discount 0.4 give current 0.60% and original 1.50%.
                            // Dividing only in this branch keeps zero out of the divisor.
                            if ((dbDouble == 1) | (dbDouble == 0)) {
                                tv_money_rate.setVisibility(View.INVISIBLE);
                            } else {
                                double v = frDouble * 100 / dbDouble;
                                String v1 = String.format("%.2f", v);
                                tv_money_rate.setText(v1 + "%");
                            }

                            String v2 = String.format("%.2f", frDouble * 100);
                            tv_money_rate1.setText(v2 + "%");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                });

    }

    @Override
    public void onClick(View v) {
        // Shared click handler; each case repeats the fast-double-click guard before starting its
        // screen.
        switch (v.getId()) {
            //选择银行卡
            case R.id.ll2:
                if (!CommonUtil.isFastDoubleClick()) {
                    Intent intent = new Intent(PurchaseActivity.this, PayWayActivity.class);
                    // Opens PayWayActivity with "bankcard" "3" plus the fund's limits, rates,
                    // dates and entry marker.
                    intent.putExtra("bankcard", "3");
                    intent.putExtra("fundCode", fundCode);
                    intent.putExtra("enabledBuy", enabledBuy);
                    intent.putExtra("enabledSell", enabledSell);
                    intent.putExtra("enabledPre", enabledPre);
                    intent.putExtra("minValue", minValue);
                    intent.putExtra("fundId", fundId);
                    intent.putExtra("entrancePurchase", entrancePurchase);
                    intent.putExtra("issueStartDate", issueStartDate);
                    intent.putExtra("issueEndDate", issueEndDate);
                    intent.putExtra("minValueBuy", minValueBuy);
                    intent.putExtra("secondMinBuy", secondMinBuy);
                    if (TextUtils.isEmpty(minValuePre)) {
                        intent.putExtra("minValuePre", "");
                    } else {
                        intent.putExtra("minValuePre", minValuePre);
                    }
                    intent.putExtra("rateManager", rateManager);
                    intent.putExtra("rateMonitor", rateMonitor);
                    intent.putExtra("rateService", rateService);
                    intent.putExtra("rateBuy", rateBuy);
                    intent.putExtra("discount", discount);
                    startActivity(intent);
                }
                break;
            //优惠券
            case R.id.ll_hongbao:
                if (!CommonUtil.isFastDoubleClick()) {
                    Intent intent = new Intent(getApplicationContext(), MyhongbaoActivity.class);
                    // Hands the whole coupon list, the current pick and the amount ("0" when
                    // empty) to the coupon screen.
                    intent.putExtra("list", list);
                    intent.putExtra("couponIndex", couponIndex);
                    if (TextUtils.isEmpty(et_money.getText().toString().trim())) {
                        intent.putExtra("money", "0");
                    } else {
                        intent.putExtra("money", et_money.getText().toString().trim());
                    }
                    startActivity(intent);
                }
                break;
        }

    }

    /**
     * Fetches the handling fee for the typed amount and shows fareSx in tv_money exactly as
     * received; errors leave the label unchanged.
     */
    private void initMoney(String url) {
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.e("FundRankingActivity", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String fareSx = jsonObject.getString("fareSx");
                            tv_money.setText(fareSx);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Shows a full-width, wrap-height popup built from item_setpaypassword over a translucent grey
     * background, placed at the top-left with the dialog animation.
     */
    private void showPopupWindow1() {
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int i1 = frame.top - 25;
        View parentView = getLayoutInflater().inflate(R.layout.activity_purchase, null);
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.item_setpaypassword, null);
        RelativeLayout re = (RelativeLayout) contentView
                .findViewById(R.id.re);
        re.setBackgroundColor(Color.parseColor("#9fe5e5e5"));

        popupWindow = new PopupWindow(contentView,
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        // Returning false lets each touch go on to the popup's normal handling.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // 设置一个PopupWindow背景，这样才能触发外部事件
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources()));
        // 点击外面的控件也可以使得PopUpWindow dimiss
        popupWindow.setOutsideTouchable(true);

        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * A non-empty data1 preference is shown in a dialog; onPause clears it, so each message
     * appears once.
     */
    @Override
    public void onResume() {
        super.onResume();
        data1 = SharedPreferencesUitl.getStringData(getApplicationContext(), "data1", "");
        if (!TextUtils.isEmpty(data1)){
            initDialog();
        }
        // Coupon choice comes from preferences that onDestroy resets. With a pick and a loaded
        // list only the label changes; otherwise limits and coupons are fetched again. The first
        // resume always fetches, since list is still null.
        couponIndex = SharedPreferencesUitl.getIntData(getBaseContext(), "couponIndex", -1);
        couponId = SharedPreferencesUitl.getStringData(getBaseContext(), "couponId", "");
        name = SharedPreferencesUitl.getStringData(getBaseContext(), "name", "");
        rewardValue = SharedPreferencesUitl.getStringData(getBaseContext(), "rewardValue", "");

        if (couponIndex != -1 && list != null) {
            tv_hongbao.setText("已选择" + list.get(couponIndex).rewardValue + "元优惠券");
        } else {
            //加载网络
            initData("https://api.fundtrade.example/apiv3/trades/allotLimits?accessToken=" + accessToken + "&fundCode=" + fundCode);
        }
    }


    @Override
    protected void onDestroy() {
        // Resetting the coupon keys keeps a choice made here from carrying over to the next
        // purchase screen.
        SharedPreferencesUitl.saveIntData(getBaseContext(), "couponIndex", -1);
        SharedPreferencesUitl.saveStringData(getBaseContext(), "couponId", "");
        SharedPreferencesUitl.saveStringData(getBaseContext(), "name", "");
        SharedPreferencesUitl.saveStringData(getBaseContext(), "rewardValue", "");
        super.onDestroy();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Clears the message so it is not shown again on the next resume.
        SharedPreferencesUitl.saveStringData(getApplicationContext(), "data1", "");
    }
    /**
     * Shows data1 in a dialog 80% of the screen wide, e.g. 1080 px becomes 864 px. The window is
     * sized and given its content after show, and the sure button closes it.
     */
    private void initDialog() {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_tradeerror,null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;  // 屏幕宽度（像素）
        params.width = (int) (width * 0.8);
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setContentView(layout);
        TextView sure = (TextView) layout.findViewById(R.id.sure);
        TextView message = (TextView) layout.findViewById(R.id.message);
        message.setText(data1);
        sure.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

    }

}
