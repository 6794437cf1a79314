/*
 * Screen for creating or editing a monthly fixed-investment purchase contract for one fund.
 * onCreate copies fund, rate and bank details from the launching Intent, then initId binds views,
 * fills the rate labels and registers listeners. initData fetches the purchase limits, and only
 * after its response is the amount field enabled. The amount watcher needs those limits to check
 * each edit, show the amount in words, request fees through initData1 and initMoney, and enable
 * the submit button. Submit passes amount, day, extension flag and memo to the pay-password
 * screen. The "data1" preference, cleared in onCreate and onPause, drives a one-time error dialog
 * in onResume.
 */
package com.brisato.qdao.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.adapter.GirdAdapterForDate;
import com.brisato.qdao.apps.ImageLoaderOptions;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.StringCallback;
import com.brisato.qdao.ui.togglebutton.ToggleButton;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import java.util.Locale;

/**
 * Holds per-screen state in fields shared by the listeners and the three network callbacks. All of
 * these callbacks run after onCreate has filled the Intent-derived fields.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class NewInvestmentContractsActivity extends BaseActivity {

    private TextView tv_title, tv_titlesmall, tv_name, tv_code, tv_bank, tv_choosedate, tv_limit, tv_detail, tv_money_willpay, tv_hint;
    /**
     * Intent extras and server values, kept as strings and parsed on demand. minValue, maxValue
     * and bankMaxValue must be numeric before the amount watcher runs. The initData response sets
     * them, and that response also enables the amount field.
     */
    private String accessToken, fundId, fundCode, minValue, iconUrl, bankCardNum, enabledBuy, enabledSell, enabledPre,
            ischange, data1, maxValue, bankMaxValue, bankMaxValue1, issueStartDate, issueEndDate, minValueBuy, minValuePre, rateManager, rateMonitor, rateService, secondMinBuy, BankName1, BankCard1, iconUrl1, bankMemo1, bankId1, bankId, balance;
    private EditText et_money, et_beizhu;
    /**
     * extendsDay starts at 1 to match the toggle, which initId switches on. fixDay stays 0 until a
     * day is picked or edit mode reads it from the Intent.
     */
    private int fixDay, extendsDay = 1;
    private Button bt;
    private FrameLayout fl_tips;
    private ImageView iv_back, iv_bank, iv1, iv2;
    /**
     * Last amount that parsed successfully, sent as the balance to calcFees. An empty or rejected
     * edit leaves the previous value in place, which is 0 before the first valid amount.
     */
    private double money;
    private LinearLayout fl, ll2, ll_qiandou;
    private ToggleButton tb_hidesign;
    private PopupWindow popupWindow;
    private TextView tv_money_rate, tv_money_rate1, tv_money, daxie_money, tv_qiandou_num;
    /**
     * Both come from the Intent. They drive the initial rate labels and are passed on to
     * PayWayActivity.
     */
    private String discount, rateBuy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newinvestmentcontracts);
        // Clears any leftover error text, so onResume only shows a dialog for a message written
        // after this screen starts.
        SharedPreferencesUitl.saveStringData(getApplicationContext(), "data1", "");

        // "yes" selects edit mode. initId calls equals on this value, so the launching Intent must
        // supply it.
        ischange = getIntent().getStringExtra("ischange");
        fundId = getIntent().getStringExtra("fundId");
        fundCode = getIntent().getStringExtra("fundCode");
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
        // The "bankId1" extra fills bankId. The bankId1 field is filled later from the limits
        // response and serves as the fallback.
        bankId = getIntent().getStringExtra("bankId1");
        // A card limit from the Intent. When it is non-empty, it replaces the server's
        // bankMaxValue in afterTextChanged.
        bankMaxValue1 = getIntent().getStringExtra("bankMaxValue");

        // Must run after the extras are read, because it uses rateBuy, discount and ischange at
        // once.
        initId();
        fundId = getIntent().getStringExtra("fundId");
        fundCode = getIntent().getStringExtra("fundCode");
        accessToken = SharedPreferencesUitl.getConfigData(getApplicationContext(), "accessToken", "");

        // The allotLimits response supplies minValue, maxValue, bankMaxValue and bankId1, and
        // enables et_money. Until it arrives, the amount field stays disabled.
        initData("https://api.fundapp.example/apiv3/trades/allotLimits?accessToken=" + accessToken + "&fundCode=" + fundCode + "&isFix=" + 1);
    }

    /**
     * Binds views, shows the initial fee rates, applies the new or edit mode labels, and attaches
     * every click, toggle and text listener. It is called once from onCreate.
     */
    private void initId() {
        ll2 = (LinearLayout) findViewById(R.id.ll2);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_titlesmall = (TextView) findViewById(R.id.tv_titlesmall);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_code = (TextView) findViewById(R.id.tv_code);
        tv_bank = (TextView) findViewById(R.id.tv_bank);
        et_money = (EditText) findViewById(R.id.et_money);
        et_money = (EditText) findViewById(R.id.et_money);
        et_beizhu = (EditText) findViewById(R.id.et_beizhu);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_choosedate = (TextView) findViewById(R.id.tv_choosedate);
        fl = (LinearLayout) findViewById(R.id.fl);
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

        //原费率显示删除线

        tv_money_rate.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // This call replaces the flags set on the line above, giving the struck-through original
        // rate anti-aliased text.
        tv_money_rate.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        // With no discount ("1" or empty), rateBuy is shown as is and the struck label is hidden.
        // Otherwise rateBuy must end in one suffix character such as "%". For example, "1.50%"
        // with discount "0.4" gives 1.5 × 0.4 = 0.6, so the labels show "0.60%" and a struck
        // "1.50%". When rateBuy is non-empty, discount must be non-null.
        if (!TextUtils.isEmpty(rateBuy)) {
            if (discount.equals("1")|discount.equals("")) {
                tv_money_rate1.setText(rateBuy);
                tv_money_rate.setVisibility(View.INVISIBLE);
            } else {
                String rateBuy1 = rateBuy.substring(0, rateBuy.length() - 1);
                double rate1 = Double.parseDouble(rateBuy1);
                double discount1 = Double.parseDouble(discount);
                double rate = rate1 * discount1;
                String rateString = String.valueOf(rate);

                //现费率

                tv_money_rate1.setText(String.format("%.2f", Double.valueOf(rateString)) + "%");

                //原费率
                if (rate1 == 0) {
                    // A zero original rate has nothing to strike through, so the label is hidden.
                    tv_money_rate.setVisibility(View.INVISIBLE);
                } else {
                    tv_money_rate.setText(rateBuy);
                }
            }
        }
        tb_hidesign = (ToggleButton) findViewById(R.id.tb_hidesign);
        tb_hidesign.setToggleOn();
        // Stays disabled until the limits response arrives, so the watcher never parses limits
        // that are still null.
        et_money.setEnabled(false);

        // In edit mode the saved day, amount and memo come from the Intent. The amount and memo
        // are shown only as hints, so the amount must be typed again to pass the empty check on
        // submit. Setting the day text here also means the placeholder check does not block
        // submit.
        if (ischange.equals("yes")) {

            tv_title.setText("修改定投合约");
            fixDay = getIntent().getIntExtra("fixDay", 0);
            String balance = getIntent().getStringExtra("balance");
            String memo = getIntent().getStringExtra("memo");

            tv_choosedate.setText(String.valueOf(fixDay));
            et_money.setHint(balance);

            if (TextUtils.isEmpty(memo)) {
                et_beizhu.setHint("还未添加备注");
            } else {

                et_beizhu.setHint(memo);
            }
        } else {

            tv_title.setText("新建定投合约");
        }
        iv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View view) {
                if (!CommonUtil.isFastDoubleClick()) {

                    finish();
                }
            }
        });

        // Opens the fixed-investment notes page in WebviewActivity.
        tv_titlesmall.setOnClickListener(new NoDoubleClickListener() {

            private Intent intent;

            @Override
            public void onClick(View view) {

                if (!CommonUtil.isFastDoubleClick()) {
                    intent = new Intent();
                    intent.setClass(getApplicationContext(), WebviewActivity.class);
                    intent.putExtra("url", "http://api.fundapp.example/h5/knowThat.html");
                    intent.putExtra("title", "定投须知");
                    startActivity(intent);
                }
            }
        });

        // Opens the day picker, which sets both fixDay and the day label.
        tv_choosedate.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View view) {
                if (!CommonUtil.isFastDoubleClick()) {
                    initDialogDate();
                }
            }
        });

        // Maps the toggle to extendsDay, 1 for on and 0 for off, and redraws the toggle to match.
        // The value is sent as the "extendsDay" extra.
        tb_hidesign.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (on == true) {
                    extendsDay = 1;
                    tb_hidesign.setToggleOn();
                } else {
                    extendsDay = 0;
                    tb_hidesign.setToggleOff();
                }
            }
        });

        // Checks that an amount was entered and that the day label has left its placeholder. It
        // then opens PayInputPassWordActivity. Edit mode sends type "8" with the contract's
        // scheduledProtocolId. New contracts send type "7" with a bank id and card number.
        bt.setOnClickListener(new NoDoubleClickListener() {

            private String scheduledProtocolId;

            @Override
            public void onClick(View view) {

                if (!CommonUtil.isFastDoubleClick()) {
                    if (TextUtils.isEmpty(et_money.getText().toString().trim())) {

                        ToastUtil.showToast("买入金额不能为空");
                    } else if (tv_choosedate.getText().equals("选择日期")) {

                        ToastUtil.showToast("请选择扣款日期");
                    } else {

                        Intent intent = new Intent(getApplicationContext(), PayInputPassWordActivity.class);

                        if (ischange.equals("yes")) {

                            scheduledProtocolId = getIntent().getStringExtra("scheduledProtocolId");
                            intent.putExtra("balance", et_money.getText().toString().trim());
                            intent.putExtra("type", "8");
                            intent.putExtra("fundId", fundId);
                            intent.putExtra("fundCode", fundCode);
                            intent.putExtra("fixDay", fixDay);
                            intent.putExtra("extendsDay", extendsDay);
                            intent.putExtra("memo", et_beizhu.getText().toString().trim());
                            intent.putExtra("scheduledProtocolId", scheduledProtocolId);
                            startActivity(intent);
                        } else {

                            intent.putExtra("balance", et_money.getText().toString().trim());
                            intent.putExtra("type", "7");
                            intent.putExtra("fundId", fundId);
                            intent.putExtra("fundCode", fundCode);
                            intent.putExtra("fixDay", fixDay);
                            intent.putExtra("extendsDay", extendsDay);
                            intent.putExtra("memo", et_beizhu.getText().toString().trim());
                            intent.putExtra("extendsDay", extendsDay);
                            // The Intent's bank id and card are preferred. The values from the
                            // limits response are the fallback.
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

                            startActivity(intent);
                        }
                    }
                }
            }
        });

        // Opens the fund's trading details, forwarding the Intent-derived limits and rates. A null
        // or empty minValuePre is sent as "".
        tv_detail.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isFastDoubleClick()) {

                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), TransactionInformationActivity.class);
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
                    if (TextUtils.isEmpty(minValuePre)) {

                        intent.putExtra("minValuePre", "");
                    } else {
                        intent.putExtra("minValuePre", minValuePre);
                    }
                    intent.putExtra("rateManager", rateManager);
                    intent.putExtra("rateMonitor", rateMonitor);
                    intent.putExtra("rateService", rateService);
                    startActivity(intent);
                }
            }
        });

        // Each edit is classified in onTextChanged: empty, a lone dot, a non-digit last character,
        // or a possible number. Only a number with at most one dot is parsed. afterTextChanged
        // then sets the button state, requests fees and trims the amount to two decimals. Every
        // setText inside these methods triggers the watcher again.
        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Clearing the field also clears the amount in words and hides the minimum-amount
                // tip.
                if (TextUtils.isEmpty(s)) {

                    daxie_money.setText("");
                    fl.setVisibility(View.GONE); //隐藏提示语句
                } else if (et_money.getText().toString().substring(0).equals(".")) {

                    // A text made only of "." is cleared, and the empty text re-enters this
                    // watcher.
                    et_money.setText("");
                    ToastUtil.showToast("请输入数字");
                } else if ((!et_money.getText().toString().substring(et_money.getText().toString().length() - 1).equals("0") && !et_money.getText().toString().substring(et_money.getText().toString().length() - 1).equals("1") && !et_money.getText().toString().substring(et_money.getText().toString().length() - 1).equals("2")
                        && !et_money.getText().toString().substring(et_money.getText().toString().length() - 1).equals("3") && !et_money.getText().toString().substring(et_money.getText().toString().length() - 1).equals("4") && !et_money.getText().toString().substring(et_money.getText().toString().length() - 1).equals("5")
                        && !et_money.getText().toString().substring(et_money.getText().toString().length() - 1).equals("6") && !et_money.getText().toString().substring(et_money.getText().toString().length() - 1).equals("7") && !et_money.getText().toString().substring(et_money.getText().toString().length() - 1).equals("8")
                        && !et_money.getText().toString().substring(et_money.getText().toString().length() - 1).equals("9"))) {

                    // The last character is not a digit. A dot is kept unless the text before it
                    // already holds a dot, so "5.." and "5.5." lose their last dot. Any other
                    // character is stripped.
                    if (et_money.getText().toString().substring(et_money.getText().toString().length() - 1).equals(".")) {

                        if (et_money.getText().toString().substring(0, et_money.getText().toString().length() - 1).contains("."))

                        {
                            if (et_money.getText().toString().substring(et_money.getText().toString().length() - 1).equals("."))

                            {
                                et_money.setText(et_money.getText().subSequence(0, et_money.getText().length() - 1));
                                // setText moves the cursor to the start, so it is moved back to
                                // the end.
                                et_money.setSelection(et_money.getText().toString().length());
                                ToastUtil.showToast("请输入数字");
                            }
                        }
                    } else {

                        // Any other non-digit last character is removed and the user is warned.
                        et_money.setText(et_money.getText().subSequence(0, et_money.getText().length() - 1));
                        et_money.setSelection(et_money.getText().toString().length());
                        ToastUtil.showToast("请输入数字");
                    }
                } else {

                    if (s.toString().indexOf(".") != s.toString().lastIndexOf(".")) {
                        // Two dots: only the field's own text is repaired, by dropping what was
                        // just typed; a call for a replaced buffer just returns.
                        if (s == et_money.getText()) {
                            et_money.setText(s.subSequence(0, start).toString() + s.subSequence(start + count, s.length()));
                            et_money.setSelection(start);
                            ToastUtil.showToast("请输入数字");
                        }
                        return;
                    }
                    // At this point the text holds digits and at most one dot, so it parses.
                    money = Double.valueOf(s.toString());

                    // The tip stays visible while the amount is below minValue. With minValue
                    // "10", typing 5 shows it and typing 10 hides it.
                    if (money >= Double.parseDouble(minValue)) {
                        fl.setVisibility(View.GONE);  //隐藏提示

                    } else {
                        fl.setVisibility(View.VISIBLE);

                    }
                    // For amounts below 1, the first character of the converted text is dropped
                    // before display.
                    String moneyString = DaXieUtil.numberToRMB(Double.valueOf(et_money.getText().toString().trim()));
                    if (Double.valueOf(et_money.getText().toString()) < 1) {

                        daxie_money.setText(moneyString.substring(1, moneyString.length()));
                    } else {
                        daxie_money.setText(moneyString);
                    }
                }
                //将非数字排除非数字项,排除两个"."
                initData1("https://api.fundapp.example/apiv3/trades/calcFees?fundCode=" + fundCode + "&balance=" + money + "&bankId=" + bankId1); //计算费率
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A text that onTextChanged has already replaced is left alone.
                if (editable != et_money.getText()) {
                    return;
                }

                // The check runs only for non-empty text. The first limit is the per-transaction
                // bank limit, which shows a toast and disables the button. Otherwise the button is
                // enabled only when minValue ≤ amount ≤ maxValue. For example, with minValue 10,
                // maxValue 100000 and bankMaxValue 50000, an amount of 60000 hits the bank limit,
                // 5 is too small, and 200 is enabled.
                if (!TextUtils.isEmpty(et_money.getText().toString().trim())) {
                    if (!TextUtils.isEmpty(bankMaxValue1)) {
                        bankMaxValue = bankMaxValue1;
                    }

                    if (Double.parseDouble(et_money.getText().toString().trim()) > Double.parseDouble(bankMaxValue)) {
                        //单次限额

                        ToastUtil.showToast("超过单次限额");
                        bt.setEnabled(false);
                        bt.setBackgroundResource(R.color.sure_pay_no);
                    } else {

                        if ((Double.valueOf(et_money.getText().toString()) > Double.parseDouble(minValue)) | (Double.valueOf(et_money.getText().toString()) == Double.parseDouble(minValue))) {
                            if (!(Double.valueOf(et_money.getText().toString()) < Double.parseDouble(maxValue)) & !(Double.valueOf(et_money.getText().toString()) == Double.parseDouble(maxValue))) {

                                bt.setEnabled(false);
                                bt.setBackgroundResource(R.color.sure_pay_no);

                            } else {
                                bt.setEnabled(true);
                                bt.setBackgroundResource(R.color.sure_pay);
                            }
                        } else {
                            bt.setEnabled(false);
                            bt.setBackgroundResource(R.color.sure_pay_no);
                        }
                    }
                }
                // Requests the fee for the current text after every accepted edit, including an
                // empty one. The response fills tv_money.
                initMoney("https://api.fundapp.example/apiv3/trades/calcFees?accessToken=" + accessToken + "&fundId=" + fundId + "&balance=" + et_money.getText().toString().trim() + "&fundBusinCode=022");

                // Keeps at most two decimals by deleting the third digit after the dot. For
                // example, "1.234" becomes "1.23". Texts with no dot, or with the dot first, are
                // left unchanged.
                String temp = editable.toString();
                int posDot = temp.indexOf(".");
                if (posDot <= 0) return;
                if (temp.length() - posDot - 1 > 2) {
                    editable.delete(posDot + 3, posDot + 4);
                }
            }
        });
    }

    /**
     * Fetches the fund and bank limits with a GET request. A successful response fills the fund
     * and bank views, sets the limit fields and enables amount entry.
     */
    private void initData(String url) {
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {

                        try {
                            // The exception message is read as a JSON body holding an "errors"
                            // array. If it is not JSON, the JSONException is caught and printed
                            // and nothing else happens. Error codes other than "403017" are
                            // ignored.
                            JSONArray jsonArray = new JSONObject(e.getMessage().toString()).getJSONArray("errors");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                if (jsonArray.getJSONObject(i).getString("code").equals("403017")) {
                                    // For that code, the "Toggle" entry in the "sspwd" preferences
                                    // is set to "off" before the logged-out dialog is shown.
                                    SharedPreferences sharedPreferences = getSharedPreferences("sspwd", MODE_PRIVATE);

                                    SharedPreferences.Editor edit = sharedPreferences.edit();
                                    edit.putString("Toggle", "off");
                                    edit.commit();

                                    // The first listener opens MainActivity with main 0 and clears
                                    // the stack above it. The second dismisses the dialog, opens
                                    // LoginActivity and finishes this screen.
                                    WindowUtils.OkandCancleDialog(NewInvestmentContractsActivity.this, "账号已退出", "         已退出,请重新登录               ", "取消", "确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            Intent intent = new Intent(NewInvestmentContractsActivity.this, MainActivity.class);
                                            intent.putExtra("main", 0);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);

                                        }
                                    }, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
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
                        LogUtil.e("FundRankingActivity", response);
                        try {
                            // getString throws JSONException when a key is missing. In that case
                            // the remaining fields are not set and et_money stays disabled.
                            JSONObject jsonObject = new JSONObject(response);
                            String fundName = jsonObject.getString("fundName");
                            String fundCode = jsonObject.getString("fundCode");
                            String bankName = jsonObject.getString("bankName");
                            bankCardNum = jsonObject.getString("bankCardNum");
                            minValue = jsonObject.getString("minValue");
                            enabledBuy = jsonObject.getString("enabledBuy");
                            enabledSell = jsonObject.getString("enabledSell");
                            enabledPre = jsonObject.getString("enabledPre");
                            maxValue = jsonObject.getString("maxValue");
                            bankMaxValue = jsonObject.getString("bankMaxValue");
                            iconUrl = jsonObject.getString("iconUrl");  //銀行的圖標
                            String bankMemo = jsonObject.getString("bankMemo");
                            jsonObject.getString("fundBusinCode");

                            tv_name.setText(fundName);
                            tv_code.setText(fundCode);
                            // Bank details passed in the Intent win over the response. The tail
                            // shown in brackets is four characters cut at fixed positions: 15–19
                            // of the Intent card or 12–16 of the response card.
                            if (BankName1 != null) {

                                tv_bank.setText(BankName1 + "(尾号" + BankCard1.substring(15, 19) + ")");
                            } else {

                                tv_bank.setText(bankName + "(尾号" + bankCardNum.substring(12, 16) + ")");
                            }
                            tv_hint.setText("买入金额不能低于" + minValue + "元");
                            // A bank note from the Intent replaces the server's note in the limit
                            // text.
                            if (bankMemo1 != null) {
                                tv_limit.setText(bankMemo1);
                            } else {
                                tv_limit.setText(bankMemo);
                            }
                            // Used as the bankId in the initData1 fee query and as the submit
                            // fallback when the Intent has no bank id.
                            bankId1 = jsonObject.getString("bankId");
                            if (iconUrl1 != null) {

                                ImageLoader.getInstance().displayImage(iconUrl1, iv_bank, ImageLoaderOptions.list_options);
                            } else {

                                ImageLoader.getInstance().displayImage(iconUrl, iv_bank, ImageLoaderOptions.list_options);
                            }
                            if (!ischange.equals("yes")) {

                                // For new contracts the hint shows minValue with two
                                // decimals, so "10" becomes "10.00".
                                DecimalFormat df1 = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));

                                Double dbDouble = Double.valueOf(minValue);
                                String minValueFormat = df1.format(dbDouble);
                                et_money.setHint("最低买入金额" + minValueFormat + "元");
                            }
                            // Enabled only now, so every edit the watcher sees has minValue,
                            // maxValue and bankMaxValue set.
                            et_money.setEnabled(true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Asks calcFees for the discount and fee ratio of the last parsed amount. It recomputes both
     * rate labels from the answer, and request failures leave the labels unchanged.
     */
    private void initData1(String url) {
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
                            String discount = jsonObject.getString("discount");
                            DecimalFormat df1 = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
                            Double dbDouble = Double.valueOf(discount);
                            df1.format(dbDouble);

                            String fareRatio = jsonObject.getString("fareRatio");
                            Double frDouble = Double.valueOf(fareRatio);

                            // 折扣后的费率
                            double discountedRate = dbDouble * frDouble;

                            LogUtil.e("frDouble", dbDouble + "");
                            LogUtil.e("fareRatio", fareRatio + "");
                            LogUtil.e("sss", discountedRate + "");

                            // A discount of 1 hides the original rate. Otherwise the original rate
                            // is fareRatio × 100 ÷ discount and the current rate is fareRatio ×
                            // 100. For example, fareRatio 0.006 with discount 0.4 gives a current
                            // "0.60%" and an original "1.50%".
                            if (dbDouble == 1) {
                                tv_money_rate.setVisibility(View.INVISIBLE);
                            } else {
                                tv_money_rate.setText(String.format("%.2f",frDouble * 100 / dbDouble) + "%");// 原费率
                            }

                            tv_money_rate1.setText(String.format("%.2f",frDouble * 100) + "%");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * For the ll2 row, opens PayWayActivity with bankcard "4" and forwards the fund, limit and
     * rate extras this screen received.
     */
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.ll2:
                Intent intent = new Intent(this, PayWayActivity.class);
                intent.putExtra("bankcard", "4");
                intent.putExtra("fundCode", fundCode);
                //传参数
                intent.putExtra("ischange", ischange);
                intent.putExtra("enabledBuy", enabledBuy);
                intent.putExtra("enabledSell", enabledSell);
                intent.putExtra("enabledPre", enabledPre);
                intent.putExtra("minValue", minValue);
                intent.putExtra("fundId", fundId);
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
                //购买费率
                intent.putExtra("rateBuy", rateBuy);
                intent.putExtra("discount", discount);
                //传参数结束
                startActivity(intent);
                break;
        }
    }

    /**
     * Fetches the fee for the typed balance and writes the "fareSx" value into tv_money. Errors
     * and malformed responses leave the label unchanged.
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
     * Shows the error dialog if another screen left a message in "data1" while this one was in the
     * background.
     */
    @Override
    public void onResume() {
        super.onResume();
        data1 = SharedPreferencesUitl.getStringData(getApplicationContext(), "data1", "");

        if (!TextUtils.isEmpty(data1)) {

            initDialog();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Clearing the message here means each message is shown only once.
        SharedPreferencesUitl.saveStringData(getApplicationContext(), "data1", "");
    }

    /**
     * Shows the "data1" message in a dialog 80% of the screen wide. For example, a 1080-pixel
     * screen gives 864 pixels. show() comes first so the window exists, and the inflated layout
     * then replaces the alert's default content.
     */
    private void initDialog() {

        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_tradeerror, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels; // 屏幕宽度（像素）
        params.width = (int) (width * 0.8);
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setContentView(layout);

        TextView sure = (TextView) layout.findViewById(R.id.sure);
        TextView message = (TextView) layout.findViewById(R.id.message);

        message.setText(data1);

        sure.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View view) {
                if (!CommonUtil.isFastDoubleClick()) {

                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Shows a full-width, cancelable grid of days 1 to 28. Tapping a day closes the dialog and
     * sets both the label and fixDay. The two trailing empty cells only close the dialog.
     */
    private void initDialogDate() {

        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_choosedate, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels; // 屏幕宽度（像素）
        params.width = width * 1;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setContentView(layout);

        GridView gridView = (GridView) layout.findViewById(R.id.gridView);
        final String[] list = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "", ""};

        gridView.setAdapter(new GirdAdapterForDate(this, list));

        gridView.setOnItemClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View view, int position) {
                dialog.dismiss();

                if (!TextUtils.isEmpty(list[position])) {

                    tv_choosedate.setText("每月" + list[position] + "日");
                    // Only non-empty cells reach this line, so the value always parses to an
                    // integer from 1 to 28.
                    fixDay = Integer.parseInt(list[position]);
                }
            }
        });
    }

}
