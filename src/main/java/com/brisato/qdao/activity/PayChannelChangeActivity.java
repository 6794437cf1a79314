/*
 * Collects a bank phone number and an SMS code to confirm a trade on a changed bank card, then
 * submits the trade in two posts. onCreate reads a trade type from the intent ("1", "8", "9",
 * "11", "12" or "13") and the trade fields that type needs, and fills the name, card and phone
 * from shared preferences. Tapping the SMS button calls insertSMS, which picks an endpoint and
 * request bean by type, posts it, and on a 202 keeps the returned registration numbers and starts
 * a resend countdown. Tapping next calls initData1, which posts to the same URL again with those
 * numbers and the typed code, and on a 201 moves on to a screen chosen by type.
 */
package com.brisato.qdao.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brisato.qdao.R;
import com.brisato.qdao.apps.Constant;
import com.brisato.qdao.bean.PayChangeSmeSaveSalaryBean;
import com.brisato.qdao.bean.PayChangeSmeSaveSalaryBean1;
import com.brisato.qdao.bean.PayChangeSmsCodesBean;
import com.brisato.qdao.bean.PayChangeSmsCodesBean1;
import com.brisato.qdao.bean.PayChangeSmsConvertQianDouBean;
import com.brisato.qdao.bean.PayChangeSmsConvertQianDouBean1;
import com.brisato.qdao.bean.PayChangeSmsNewInvestmentBean;
import com.brisato.qdao.bean.PayChangeSmsNewInvestmentBean1;
import com.brisato.qdao.bean.PayChangeSmsSaveMBean;
import com.brisato.qdao.bean.PayChangeSmsSaveMBean1;
import com.brisato.qdao.bean.PayChangesSmsGroupPurchaseBean;
import com.brisato.qdao.bean.PayChangesSmsGroupPurchaseBean1;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.Callback;
import com.brisato.qdao.util.CacheActivity;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.LogUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.view.NoDoubleClickListener;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that is also the click listener for the back arrow; the SMS and next buttons use their
 * own NoDoubleClickListener instances, set up in initid.
 */
public class PayChannelChangeActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_name;
    private TextView tv_bankcard;
    private EditText et_bankphone;
    private TextView tv_sms;
    private EditText et_sms;
    private TextView tv_next;
    /**
     * Read from config preferences in onCreate and appended as a query parameter to every endpoint
     * URL built in insertSMS.
     */
    private String accessToken;
    /**
     * Trade kind from the intent extra "type"; the branches in onCreate, insertSMS and initData1
     * all compare against it, and a value none of them lists matches no branch.
     */
    private String type;
    /**
     * Seconds left on the resend countdown; set from repeatSec in Send_YzmMessage and decremented
     * once per timer tick on the UI thread.
     */
    private int time;
    private ImageView iv_back;
    //定义参数接收购买基金信息
    private String fundBusinCode;
    private String fundCode;
    private String targetGroupCode;
    private String imageUrl;
    private String targetFundId;
    private String tagline;
    private String targetUrl;
    private String targetType;
    private String targetFundCode;
    private String entrancePurchase;
    private String rewardValue;
    /**
     * Read for types 1, 11 and 12 with a default of 0 when the extra is absent; only the type 1
     * beans send it.
     */
    private int couponId;
    private String balance;
    /**
     * Parsed with Integer.parseInt for every type except 13, so for those types it must hold a
     * decimal integer string.
     */
    private String bankId;
    private String tradepassword;
    //优加定投
    private int fixDay;
    private int extendsDay;
    private String memo;
    /**
     * Set and sent only for type 13.
     */
    private int qiandouNum;

    /**
     * Countdown task scheduled by Send_YzmMessage; it cancels itself when time runs out.
     */
    private TimerTask task;
    /**
     * Holds the most recent dialog from showDialog; task3 dismisses whichever dialog this field
     * refers to when it fires.
     */
    private AlertDialog alertDialog;
    private String repeatSec;
    /**
     * Endpoint chosen by insertSMS; initData1 posts to this same value, so insertSMS must have run
     * before the next button submits.
     */
    private String url;
    /**
     * JSON body of the first step, built by Gson from the type's request bean.
     */
    private String contentBody;
    /**
     * JSON body of the second step, the same fields plus the registration numbers and the typed
     * code.
     */
    private String contentBody1;
    /**
     * Taken from the 202 reply to insertSMS and sent back in the initData1 body together with
     * registerOrderNo; both stay null if no 202 arrived.
     */
    private String registerSmsCodeNo;
    private String registerOrderNo;
    /**
     * Created anew on each 202 so the countdown can start; the countdown refers to it when it
     * finishes.
     */
    private Send_YzmMessage send_YzmMessage;
    private NewRegisterActivityTwo.Send_YzmMessage0 send_YzmMessage0;
    private TimerTask task1;
    private String allotNo;
    private String confirmDate;
    /**
     * Filled from the 201 reply for types 1 and 8 and forwarded to the result screen with
     * confirmDate1.
     */
    private String allotNo1;
    private String confirmDate1;
    //存钱罐
    private String bankCardNum;
    private String bankName;
    //精选宝
    private String groupCode;
    private String groupName;
    /**
     * Coupon for type 9, defaulting to 0 when the extra is absent.
     */
    private int couponId_purchase;
    /**
     * Auto-dismiss task for the dialog; replaced on each showDialog call.
     */
    private TimerTask task3;
    private String url1;
    private String percent;
    /**
     * groupAllotNo and incomeDate are only filled from a type 9 reply.
     */
    private String groupAllotNo;
    private String incomeDate;
    private String fundId;
    private String clearDate;
    private String addDatetime;
    private String clearDateTime;
    private String smsCodeNo;
    private String mobileNum;

    private String isExist;

    /**
     * Reads the intent extras for the trade type, then the display values from preferences, then
     * wires the views. initid has to run before the setText calls because the view fields stay
     * null until it finds them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_paychannelchange);
        //得到购买基金的code值，以及targetGroupCode
        type = getIntent().getStringExtra("type");
        // Each branch copies only the extras its type later sends or forwards; type 13 needs only
        // the qiandou count, and every other field keeps null or 0.
        if (type.equals("1")) {
            fundBusinCode = getIntent().getStringExtra("fundBusinCode");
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
            rewardValue = getIntent().getStringExtra("rewardValue");
            couponId = getIntent().getIntExtra("couponId", 0);
            balance = getIntent().getStringExtra("balance");
            tradepassword = getIntent().getStringExtra("buyPwd");
            bankId = getIntent().getStringExtra("bankId");

        } else if (type.equals("8")) {
            //存钱罐保存到修改银行卡
            fundBusinCode = getIntent().getStringExtra("fundBusinCode");
            fundId = getIntent().getStringExtra("fundId");
            targetGroupCode = getIntent().getStringExtra("targetGroupCode");
            imageUrl = getIntent().getStringExtra("imageUrl");
            targetFundId = getIntent().getStringExtra("targetFundId");
            targetUrl = getIntent().getStringExtra("targetUrl");
            targetType = getIntent().getStringExtra("targetType");
            targetFundCode = getIntent().getStringExtra("targetFundCode");
            isExist = getIntent().getStringExtra("isExist");
            tagline = getIntent().getStringExtra("tagline");
            rewardValue = getIntent().getStringExtra("rewardValue");
            bankCardNum = getIntent().getStringExtra("bankCardNum");
            bankName = getIntent().getStringExtra("bankName");
            balance = getIntent().getStringExtra("balance");
            bankId = getIntent().getStringExtra("bankId");
            tradepassword = getIntent().getStringExtra("buyPwd");
        } else if (type.equals("9")) {
            //精选宝买入修改银行卡
            fundBusinCode = getIntent().getStringExtra("fundBusinCode");
            groupCode = getIntent().getStringExtra("groupCode");
            targetGroupCode = getIntent().getStringExtra("targetGroupCode");
            imageUrl = getIntent().getStringExtra("imageUrl");
            targetFundId = getIntent().getStringExtra("targetFundId");
            targetUrl = getIntent().getStringExtra("targetUrl");
            targetType = getIntent().getStringExtra("targetType");
            targetFundCode = getIntent().getStringExtra("targetFundCode");
            isExist = getIntent().getStringExtra("isExist");
            tagline = getIntent().getStringExtra("tagline");
            entrancePurchase = getIntent().getStringExtra("entrancePurchase");
            rewardValue = getIntent().getStringExtra("rewardValue");
            bankCardNum = getIntent().getStringExtra("bankCardNum");
            bankName = getIntent().getStringExtra("bankName");
            balance = getIntent().getStringExtra("balance");
            groupName = getIntent().getStringExtra("groupName");
            bankId = getIntent().getStringExtra("bankId");
            couponId_purchase = getIntent().getIntExtra("couponId_purchase",0);
            tradepassword = getIntent().getStringExtra("buyPwd");
        } else if (type.equals("11")) {
            //优加定投
            fundCode = getIntent().getStringExtra("fundCode");
            couponId = getIntent().getIntExtra("couponId", 0);
            balance = getIntent().getStringExtra("balance");
            tradepassword = getIntent().getStringExtra("buyPwd");
            bankId = getIntent().getStringExtra("bankId");
            fixDay = getIntent().getIntExtra("fixDay", 0);
            // The default is the field's current value, which is still 0 at this point, so a
            // missing extra gives 0.
            extendsDay = getIntent().getIntExtra("extendsDay", extendsDay);
            memo = getIntent().getStringExtra("memo");
        } else if (type.equals("12")) {
            //薪金管家
            fundCode = getIntent().getStringExtra("fundCode");
            couponId = getIntent().getIntExtra("couponId", 0);
            balance = getIntent().getStringExtra("balance");
            tradepassword = getIntent().getStringExtra("buyPwd");
            bankId = getIntent().getStringExtra("bankId");
            fixDay = getIntent().getIntExtra("fixDay", 0);
        } else if (type.equals("13")) {
            qiandouNum = getIntent().getIntExtra("qiandouNum", 0);
        }

        // The local bankCardNum and mobileNum below shadow the fields, so the preference values
        // only reach the views, and the bankCardNum field keeps what the intent gave for types 8
        // and 9.
        accessToken = SharedPreferencesUitl.getConfigData(getApplicationContext(), "accessToken", "");
        String realName = SharedPreferencesUitl.getStringData(getBaseContext(), "realName", "");
        String bankCardNum = SharedPreferencesUitl.getStringData(getBaseContext(), "bankCardNumToPayChannel", "");
        String mobileNum = SharedPreferencesUitl.getStringData(getBaseContext(), "bankPhoneToPayCC", "");
        initid();
        tv_bankcard.setText(bankCardNum);
        tv_name.setText(realName);
        // Setting the phone text fires the phone TextWatcher, which runs the length check that
        // enables or disables the SMS button for the prefilled number.
        et_bankphone.setText(mobileNum);
        iv_back.setOnClickListener(this);
    }

    /**
     * Finds the views and attaches the listeners that gate the two buttons: the SMS button follows
     * the length of the phone number, and next stays off until a code is typed or the SMS request
     * succeeds.
     */
    private void initid() {
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_bankcard = (TextView) findViewById(R.id.tv_bankcard);
        et_bankphone = (EditText) findViewById(R.id.et_bankphone);
        tv_sms = (TextView) findViewById(R.id.tv_sms);
        et_sms = (EditText) findViewById(R.id.et_sms);
        tv_next = (TextView) findViewById(R.id.tv_next);
        // Turned on when et_sms gets text while the phone is non-empty, or when the SMS request
        // returns 202; nothing here turns it off again.
        tv_next.setEnabled(false);

        iv_back = (ImageView) findViewById(R.id.iv_back);

        et_bankphone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the length is checked here: 11 characters enable the button and 10 disable
                // it. The format check runs on click through CommonUtil.isMobileNum.
                if (et_bankphone.getText().toString().length() >= 11) {
                    tv_sms.setEnabled(true);
                    tv_sms.setTextColor(Color.parseColor("#0068b6"));

                } else {
                    tv_sms.setEnabled(false);
                    tv_sms.setTextColor(Color.parseColor("#ffc8c7cd"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tv_sms.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View v) {
                // A second guard against repeat taps on top of NoDoubleClickListener; a fast
                // repeat is dropped without feedback.
                if (!CommonUtil.isFastDoubleClick()) {
                    // An invalid number clears and refocuses the field instead of sending, and
                    // clearing it also disables the SMS button through the phone watcher.
                    if (!CommonUtil.isMobileNum(et_bankphone.getText().toString())) {
                        showDialog("请输入正确的手机号 ");
                        et_bankphone.setText("");
                        et_bankphone.requestFocus();
                    } else {
                        insertSMS();
                    }
                }
            }
        });


        et_sms.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This only ever enables: deleting the code afterwards leaves next enabled, which
                // is why the click handler checks the length again.
                if (!TextUtils.isEmpty(et_bankphone.getText().toString()) && s.length() != 0) {
                    tv_next.setEnabled(true);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tv_next.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isFastDoubleClick()) {
                    // Four or more characters submit; 1 to 3 characters show a toast that the code
                    // is too short; an empty field does nothing.
                    if (et_sms.getText().toString().length() >= 4) {
                        initData1();
                    } else if (et_sms.getText().toString().length() >= 1 && et_sms.getText().toString().length() <= 3) {
                        ToastUtil.showToast("验证码位数不够");
                    }
                }
            }
        });
    }

    /**
     * Handles only the back arrow, registered in onCreate; finishing drops any registration
     * numbers already received.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

        }
    }

    /**
     * 支付信息保存，获取短信
     */
    private void insertSMS() {
        // First step: builds the type's body from the intent fields and the typed phone and posts
        // it with the app version header. On a 202 it stores the registration numbers and
        // repeatSec and starts the countdown. For a type not listed, url and contentBody keep
        // their earlier values.
        if (type.equals("1")) {
            url = "https://api.fundapp.example/apiv3/trades/purchases?accessToken=" + accessToken;
            // bankId is parsed to int while the bean is built, so a non-numeric bankId throws
            // before any request is sent.
            contentBody = new Gson().toJson(new PayChangeSmsCodesBean(fundCode, balance, tradepassword, couponId, Integer.parseInt(bankId), et_bankphone.getText().toString()));
        } else if (type.equals("8")) {
            url = "https://api.fundapp.example/apiv3/trades/currentPurchases?accessToken=" + accessToken;
            // Type 8 sends a fixed first argument "1" and a coupon of 0 instead of intent values.
            contentBody = new Gson().toJson(new PayChangeSmsSaveMBean("1", balance, tradepassword, 0, Integer.parseInt(bankId), et_bankphone.getText().toString()));
        } else if (type.equals("11")) {
            url = "https://api.fundapp.example/apiv3/trades/fixAllots?accessToken=" + accessToken;
            contentBody = new Gson().toJson(new PayChangeSmsNewInvestmentBean(fundCode, balance, tradepassword, fixDay, extendsDay, memo, Integer.parseInt(bankId), et_bankphone.getText().toString()));

        } else if (type.equals("12")) {
            url = "https://api.fundapp.example/apiv3/trades/currentFixAllots?accessToken=" + accessToken;
            contentBody = new Gson().toJson(new PayChangeSmeSaveSalaryBean(balance, tradepassword, fixDay, Integer.parseInt(bankId), et_bankphone.getText().toString()));
        } else if (type.equals("13")) {
            url = "https://api.fundapp.example/apiv3/trades/qiandouExchange?accessToken=" + accessToken;
            // Type 13 sends only the qiandou count, trade password and phone, with no balance or
            // bankId.
            contentBody = new Gson().toJson(new PayChangeSmsConvertQianDouBean(qiandouNum, tradepassword, et_bankphone.getText().toString()));
        } else if (type.equals("9")) {
            url = "https://api.fundapp.example/apiv3/trades/groupPurchases?accessToken=" + accessToken;
            contentBody = new Gson().toJson(new PayChangesSmsGroupPurchaseBean(groupCode, balance, tradepassword, couponId_purchase, Integer.parseInt(bankId), et_bankphone.getText().toString()));
        }
        // All handling happens in parseNetworkResponse, which returns null, so onResponse gets
        // null and does nothing; its UI changes are posted with runOnUiThread.
        OkHttpUtils.postString().addHeader(Constant.HEADER_VERSION_KEY, getString(R.string.app_versionName)).url(url).content(contentBody).build().execute(new Callback() {
            @Override
            public Object parseNetworkResponse(Response response) throws IOException {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
                int code = response.code();
                ResponseBody responseBody = response.body();
                String string = responseBody.string();
                LogUtil.e("code", code + "");
                LogUtil.e("string", string + "");
                // 202 is the only status that moves the flow on; the reply must hold all three
                // keys, otherwise the JSONException is printed and nothing on screen changes.
                if (code == 202) {
                    try {
                        JSONObject dataJson = new JSONObject(string);
                        registerSmsCodeNo = dataJson.getString("registerSmsCodeNo");
                        registerOrderNo = dataJson.getString("registerOrderNo");
                        String repeatSec = dataJson.getString("repeatSec");
                        // repeatSec goes through preferences because Send_YzmMessage reads it back
                        // from there, not from this local variable.
                        SharedPreferencesUitl.saveStringData(PayChannelChangeActivity.this, "repeatSec", repeatSec);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_next.setEnabled(true);
                                ToastUtil.showToast("已发送验证码到您的手机，请注意查收！");
                                // Locking the phone field keeps the number the code was sent to
                                // fixed; the countdown unlocks it when it reaches zero.
                                et_bankphone.setFocusable(false);
                                et_bankphone.setTextColor(Color.parseColor("#ffc8c7cd"));
                                send_YzmMessage = new Send_YzmMessage();
                                send_YzmMessage.execute();
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (code == 200) {
                    LogUtil.e("ResponseBody", string);
                    try {
                        JSONObject jsonObject = new JSONObject(string);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            public void onError(Request request, final Exception e) {
                // The exception message is read as a JSON body with an errors array, and each
                // message gets its own dialog on the UI thread; a message that is not such JSON
                // falls back to a network-error toast.
                LogUtil.e("onError", e.getMessage().toString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                try {
                    JSONObject jb = new JSONObject(e.getMessage().toString());
                    JSONArray jsonarr = jb.getJSONArray("errors");
                    for (int j = 0; j < jsonarr.length(); j++) {
                        JSONObject job = jsonarr.getJSONObject(j);
                        final String message = job.getString("message");
                        PayChannelChangeActivity.this.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                showDialog(message);
                            }
                        });
                    }

                } catch (JSONException e1) {
                    PayChannelChangeActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast("网络异常，请重试！");
                        }
                    });
                    e1.printStackTrace();
                }
            }

            @Override
            public void onResponse(Object response) {
            }
        });

    }

    //支付修改完成
    private void initData1() {
        // Second step: rebuilds the same type's body with the registration numbers from insertSMS
        // and the typed code, and posts it to the url insertSMS set. The bean classes ending in 1
        // carry those three extra values.
        if (type.equals("1")) {
            contentBody1 = new Gson().toJson(new PayChangeSmsCodesBean1(fundCode, balance, tradepassword, couponId, Integer.parseInt(bankId), et_bankphone.getText().toString(), registerSmsCodeNo, registerOrderNo, et_sms.getText().toString()));
        } else if (type.equals("8")) {
            contentBody1 = new Gson().toJson(new PayChangeSmsSaveMBean1("1", balance, tradepassword, 0, Integer.parseInt(bankId), et_bankphone.getText().toString(), registerSmsCodeNo, registerOrderNo, et_sms.getText().toString()));
        } else if (type.equals("11")) {
            contentBody1 = new Gson().toJson(new PayChangeSmsNewInvestmentBean1(fundCode, balance, tradepassword, fixDay, extendsDay, memo, Integer.parseInt(bankId), et_bankphone.getText().toString(), registerSmsCodeNo, registerOrderNo, et_sms.getText().toString()));
        } else if (type.equals("12")) {
            contentBody1 = new Gson().toJson(new PayChangeSmeSaveSalaryBean1(balance, tradepassword, fixDay, Integer.parseInt(bankId), et_bankphone.getText().toString(), registerSmsCodeNo, registerOrderNo, et_sms.getText().toString()));
        } else if (type.equals("13")) {
            contentBody1 = new Gson().toJson(new PayChangeSmsConvertQianDouBean1(qiandouNum, tradepassword, et_bankphone.getText().toString(), registerSmsCodeNo, registerOrderNo, et_sms.getText().toString()));
        } else if (type.equals("9")) {
            contentBody1 = new Gson().toJson(new PayChangesSmsGroupPurchaseBean1(groupCode, balance, tradepassword, couponId_purchase, Integer.parseInt(bankId), et_bankphone.getText().toString(), registerSmsCodeNo, registerOrderNo, et_sms.getText().toString()));
        }
        // A 201 means the trade went through and leads to a screen chosen by type; 403 is only
        // logged; any other status shows each errors message as a toast.
        OkHttpUtils.postString().addHeader(Constant.HEADER_VERSION_KEY, getString(R.string.app_versionName)).url(url).content(contentBody1).build().execute(new Callback() {
            @Override
            public Object parseNetworkResponse(Response response) throws IOException {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
                ResponseBody responseBody = response.body();
                String string = responseBody.string();
                int code = response.code();
                LogUtil.e("code", code + "--" + string);
                if (code == 201) {
                    if (type.equals("1")) {//交易银行卡变更
                        try {
                            JSONObject jsonObject = new JSONObject(string);
                            // If parsing fails, the stack trace is printed and the intent still
                            // goes out with whatever allotNo1 and confirmDate1 held before, which
                            // is null on a first try.
                            allotNo1 = jsonObject.getString("allotNo");
                            confirmDate1 = jsonObject.getString("confirmDate");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Intent intent = new Intent();
                        intent.setClass(getBaseContext(), ResultXqActivity.class);
                        intent.putExtra("allotNo", allotNo1);
                        intent.putExtra("fundBusinCode", fundBusinCode);
                        intent.putExtra("targetGroupCode", targetGroupCode);
                        intent.putExtra("imageUrl", imageUrl);
                        intent.putExtra("targetFundId", targetFundId);
                        intent.putExtra("targetUrl", targetUrl);
                        intent.putExtra("targetType", targetType);
                        intent.putExtra("targetFundCode", targetFundCode);
                        intent.putExtra("tagline", tagline);
                        intent.putExtra("isExist", isExist);
                        intent.putExtra("type", "1");
                        intent.putExtra("entrancePurchase", entrancePurchase);
                        intent.putExtra("rewardValue", rewardValue);
                        intent.putExtra("confirmDate", confirmDate1);
                        startActivity(intent);
                        // Asks CacheActivity to finish the PurchaseActivity screen once the result
                        // screen is started.
                        CacheActivity.finishSingleActivityByClass(PurchaseActivity.class);

                    } else if (type.equals("8")) {//银行卡变更
                        try {
                            JSONObject jsonObject = new JSONObject(string);
                            allotNo1 = jsonObject.getString("allotNo");
                            confirmDate1 = jsonObject.getString("confirmDate");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Type 8 forwards the intent's bankCardNum, bankName and balance
                        // unchanged.
                        Intent intent = new Intent();
                        intent.setClass(getBaseContext(), ResultDetailsActivity.class);
                        intent.putExtra("allotNo", allotNo1);
                        intent.putExtra("fundBusinCode", fundBusinCode);
                        intent.putExtra("targetGroupCode", targetGroupCode);
                        intent.putExtra("imageUrl", imageUrl);
                        intent.putExtra("targetFundId", targetFundId);
                        intent.putExtra("targetUrl", targetUrl);
                        intent.putExtra("targetType", targetType);
                        intent.putExtra("targetFundCode", targetFundCode);
                        intent.putExtra("tagline", tagline);
                        intent.putExtra("isExist", isExist);
                        intent.putExtra("confirmDate", confirmDate1);
                        intent.putExtra("bankCardNum", bankCardNum);
                        intent.putExtra("bankName", bankName);
                        intent.putExtra("balance", balance);
                        intent.putExtra("rewardValue",rewardValue);
                        intent.putExtra("type", "8");
                        startActivity(intent);
                        CacheActivity.finishSingleActivityByClass(QianbaoCunqianActivity.class);
                        finish();

                    } else if (type.equals("11")) {// 定期定投
                        ToastUtil.showToast("定投成功");
                        CacheActivity.finishSingleActivityByClass(NewInvestmentContractsActivity.class);
                        finish();
                    } else if (type.equals("12")) {
                        startActivity(new Intent(PayChannelChangeActivity.this, SaveSalaryPlanActivity.class));
                        ToastUtil.showToast("操作成功");
                        // Stores "have" as "1" in preferences after a successful type 12 call,
                        // next to opening the plan screen.
                        SharedPreferencesUitl.saveStringData(PayChannelChangeActivity.this, "have", "1");
                        CacheActivity.finishSingleActivityByClass(SaveSalaryActivity.class);
                        finish();
                    } else if (type.equals("13")) {
                        finish();
                        CacheActivity.finishSingleActivityByClass(SavePeasActivity.class);
                    } else if (type.equals("9")) {//精选宝
                        try {
                            JSONObject jsonObject = new JSONObject(string);
                            // Reads six keys from the reply; a missing key stops the rest, and the
                            // intent is still sent with whatever the fields held.
                            groupAllotNo = jsonObject.getString("groupAllotNo");
                            confirmDate1 = jsonObject.getString("confirmDate");
                            incomeDate = jsonObject.getString("incomeDate");
                            bankName =  jsonObject.getString("bankName");
                            bankCardNum =  jsonObject.getString("bankCardNum");
                            balance =  jsonObject.getString("balance");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Intent intent = new Intent();
                        intent.setClass(getBaseContext(), ResultDetailsActivity.class);
                        intent.putExtra("groupAllotNo", groupAllotNo);
                        intent.putExtra("fundBusinCode", fundBusinCode);
                        intent.putExtra("targetGroupCode", targetGroupCode);
                        intent.putExtra("imageUrl", imageUrl);
                        intent.putExtra("targetFundId", targetFundId);
                        intent.putExtra("targetUrl", targetUrl);
                        intent.putExtra("targetType", targetType);
                        intent.putExtra("targetFundCode", targetFundCode);
                        intent.putExtra("tagline", tagline);
                        intent.putExtra("isExist", isExist);
                        intent.putExtra("type", "9");
                        intent.putExtra("entrancePurchase", entrancePurchase);
                        intent.putExtra("rewardValue", rewardValue);
                        intent.putExtra("groupName",groupName);
                        intent.putExtra("confirmDate", confirmDate1);
                        intent.putExtra("incomeDate", incomeDate);
                        intent.putExtra("bankName", bankName);
                        intent.putExtra("bankCardNum", bankCardNum);
                        intent.putExtra("balance", balance);
                        startActivity(intent);
                        finish();
                        // Both group purchase screens are finished so neither stays under the
                        // result screen.
                        CacheActivity.finishSingleActivityByClass(PurchaseGroupActivity1.class);
                        CacheActivity.finishSingleActivityByClass(PurchaseGroupActivity.class);
                    }

                } else if (code == 403) {
                    LogUtil.e("403", string);
                    // This runnable posts nothing visible, so a 403 has no on-screen effect.
                    CommonUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                } else {
                    LogUtil.e("不是200和403", string);
                    try {
                        // Each entry's message becomes its own toast, so several errors show one
                        // after another.
                        JSONObject jsonObject = new JSONObject(string);
                        JSONArray jsonarr = jsonObject.getJSONArray("errors");
                        for (int i = 0; i < jsonarr.length(); i++) {
                            JSONObject obj = jsonarr.getJSONObject(i);
                            final String message = obj.getString("message");

                            PayChannelChangeActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToast("" + message);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        // A body that is not JSON with an errors array shows a generic
                        // network-error toast instead.
                        PayChannelChangeActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast("网络异常，请重试！");
                            }
                        });
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            public void onError(Request request, Exception e) {
                // Unlike the first step's onError, this one calls showDialog and ToastUtil
                // directly rather than posting them with runOnUiThread.
                LogUtil.e("onError", e.getMessage().toString());
                try {
                    JSONObject jb = new JSONObject(e.getMessage().toString());
                    LogUtil.e("onError", e.getMessage().toString());
                    JSONArray jsonarr = jb.getJSONArray("errors");
                    for (int j = 0; j < jsonarr.length(); j++) {
                        JSONObject job = jsonarr.getJSONObject(j);
                        final String message = job.getString("message");
                        showDialog(message);
                    }
                } catch (JSONException e1) {
                    ToastUtil.showToast("网络异常，请重试！");
                    e1.printStackTrace();
                }
            }

            @Override
            public void onResponse(Object response) {

            }
        });
    }

    /**
     * Shows the message in a full-width dialog pinned to the top with the registertips animation,
     * then schedules task3 on the shared timer to dismiss it after 1000 ms. Each call replaces
     * both alertDialog and task3.
     */
    private void showDialog(String message) {
        alertDialog = new AlertDialog.Builder(this).create();
        // The layout is set on the window after show() so that it replaces the AlertDialog's
        // default content.
        alertDialog.show();
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(false);
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.TOP);
        lp.alpha = 1.0f;
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        window.setWindowAnimations(R.style.registertips_DialogAnimation);
        window.setAttributes(lp);
        window.setContentView(R.layout.dialog_register);
        TextView tv = (TextView) window.findViewById(R.id.tv);
        tv.setText(message);
        task3 = new TimerTask() {
            @Override
            public void run() {
                alertDialog.dismiss();
                task3.cancel();
            }
        };
        // One-shot delay of 1000 ms with no repeat period.
        timer.schedule(task3, 1000);
    }

    //短息
    private Timer timer = new Timer();

    /**
     * AsyncTask used only to get back to the UI thread: doInBackground returns 1 at once, and
     * onPostExecute starts the one-second countdown.
     */
    class Send_YzmMessage extends AsyncTask<Integer, Integer, Integer> {

        @Override
        protected Integer doInBackground(Integer... params) {
            return 1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            tv_sms.setEnabled(false);
            String repeatSec = SharedPreferencesUitl.getStringData(PayChannelChangeActivity.this, "repeatSec", "");
            // repeatSec must be an integer string; an empty or missing preference makes
            // Integer.valueOf throw NumberFormatException.
            int seconds = Integer.valueOf(repeatSec);
            PayChannelChangeActivity.this.time = seconds;
            task = new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // With repeatSec "60", the first tick at 0 ms shows 60s and tick 60
                            // shows 1s, leaving time at 0. Tick 61 then re-enables the SMS button,
                            // unlocks the phone field, labels the button for resending and cancels
                            // the task.
                            if (time <= 0) {
                                tv_sms.setEnabled(true);
                                et_bankphone.setFocusableInTouchMode(true);
                                et_bankphone.setFocusable(true);
                                et_bankphone.requestFocus();
                                send_YzmMessage.cancel(true);
                                tv_sms.setEnabled(true);
                                tv_sms.setText("重新发送");
                                et_bankphone.setTextColor(Color.parseColor("#ff2b2b2b"));
                                tv_sms.setTextColor(Color.parseColor("#0068b6"));
                                task.cancel();
                            } else {
                                tv_sms.setText(time + "s");
                                tv_sms.setTextColor(Color.parseColor("#ffc8c7cd"));
                            }
                            // The decrement runs after either branch, so time ends at -1 once the
                            // task has cancelled itself.
                            time--;
                        }
                    });
                }
            };
            // Delay 0 and period 1000 ms, so the first label appears at once and then once a
            // second.
            timer.schedule(task, 0, 1000);
        }
    }
}
