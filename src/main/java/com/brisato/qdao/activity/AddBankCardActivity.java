/*
 * Runs the screen where a user binds a bank card to the account or, when launched through
 * updateProStart, sends a protocol update for a card that is already bound. onCreate loads the
 * layout, the stored access token and the real name, wires the listeners and starts fetching the
 * bank list that fills the bank picker dialog. The flow has two steps. The code button posts the
 * card number, bank id and phone to request an SMS code through insertSMS or updateProSendSMS, and
 * a 201 reply leaves order numbers in fields. The next button then sends those numbers back with
 * the typed code through bindCard or updtePro. The static needUpdatePro flag picks the branch at
 * each of these steps, and Send_YzmMessage runs the resend countdown from the repeatSec value that
 * the SMS reply stores in shared preferences.
 */
package com.brisato.qdao.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brisato.qdao.R;
import com.brisato.qdao.apps.Constant;
import com.brisato.qdao.bean.AddBankCardSmsBean;
import com.brisato.qdao.bean.AddBindbankBean;
import com.brisato.qdao.bean.Bank;
import com.brisato.qdao.bean.UpdateProBean;
import com.brisato.qdao.bean.UpdateProSmsBean;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.Callback;
import com.brisato.qdao.okhttphelper.okhttp.callback.StringCallback;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.LogUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.util.WindowUtils;
import com.brisato.qdao.view.NoDoubleClickListener;
import com.brisato.qdao.view.PickDialogListener;
import com.brisato.qdao.view.PickDialogThree;
import com.brisato.qdao.view.ZProgressHUD;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State kept in the fields below is shared across network callbacks. The SMS reply writes the
 * order numbers, and the confirm request later reads them, so the two requests must run in that
 * order.
 */
public class AddBankCardActivity extends BaseActivity {
    /**
     * Read from shared preferences in initName. An empty value means the user has no verified name
     * and a placeholder is shown instead.
     */
    private String realName;
    private TextView tv_bank;
    private LinearLayout ll_bank;
    private String bankNm;
    private String bankNo;
    /**
     * In update mode this comes from the intent extra. In add mode it comes from the Bank row
     * picked in the dialog. insertSMS and bindCard send it as a string, while the update requests
     * parse it with Integer.valueOf.
     */
    private String bankId;
    /**
     * Only filled from the intent in update mode, where it pre-fills and locks the phone field.
     */
    private String reservedPhone;
    private EditText et_sms;
    private EditText et_checknum;
    private TextView tv_sms;
    /**
     * Seconds left on the resend countdown. Send_YzmMessage overwrites it with the server's
     * repeatSec before each countdown, so the initial 60 only matters if nothing sets it.
     */
    private int time = 60;
    /**
     * One Timer lives for the whole activity. Each countdown schedules a fresh TimerTask on it
     * rather than creating a new thread.
     */
    private Timer timer = new Timer();
    /**
     * The countdown task currently scheduled. The task cancels itself through this field once time
     * reaches zero.
     */
    private TimerTask task;
    private String THIS = "AddBankCardActivity";
    private EditText et_idcard;
    private EditText et_bankcard;
    private String idCard;
    private EditText et_bankphone;
    private TextView tv_next;
    private EditText et_pwd;
    private String bankCityId;
    private String bankBranchId;
    private EditText et_repwd;
    private String accessToken;
    private TextView tv_name;
    private LinearLayout ll_bank1;
    private TextView tv_bank1;
    /**
     * Filled asynchronously by initData from the banks endpoint. Positions in this list are the
     * positions the picker dialog reports back in onListItemClick.
     */
    private ArrayList<Bank> list = new ArrayList<Bank>();
    /**
     * Set to true once a bank has been picked from the dialog.
     */
    private boolean BANK_STATE = false;
    /**
     * A new instance is created for every countdown, because an AsyncTask instance can be executed
     * only once.
     */
    private Send_YzmMessage send_YzmMessage;
    private EditText et_phone;
    private ImageView ivChooseBank;
    private ZProgressHUD progressHUDData;
    private ZProgressHUD progressHUDSms;
    private TextView tv_dqdetz;
    private TextView tv_internet_trade;
    private TextView tv_quick;
    private TextView tv_qyrxz;
    private ImageView iv_back;
    /**
     * Mode flag shared by every instance of this activity. updateProStart sets it before the
     * launch and onDestroy clears it unless the screen is being recreated, so it chooses
     * update-protocol mode or add-card mode. The intent extras do not.
     */
    private static boolean needUpdatePro = false;
    /**
     * Set from the 201 reply of either SMS request and echoed back by bindCard and updtePro. It
     * stays null if the user confirms before any code was requested.
     */
    private String registerSmsCodeNo;//短信验证随机码
    private String registerOrderNo;//短信订单号
    /**
     * Only set when insertSMS gets a 200 reply, meaning the card was bound without SMS
     * verification.
     */
    private String registerSignNo;//签约订单号
    /**
     * Taken from the protocol_no key of the SMS reply and passed on to the confirm request of the
     * same mode.
     */
    private String protocolNo; //连连支付协议
    private TextView tvTitle;
    /**
     * Container for tv_hint. It is shown only for the error codes 403007 and 403014 from the
     * confirm requests, and hidden again when the SMS field is emptied.
     */
    private FrameLayout fl;
    private TextView tv_hint;
    private String realNm;
    /**
     * Read from the NEED_CHANGE_UPDATE extra and forwarded in both update-mode request bodies.
     */
    private boolean isNeedChangeUpdate = false;
    /**
     * Intent extra keys shared by updateProStart, which writes them, and initBandCardView, which
     * reads them back. The two must stay identical.
     */
    private static final String BANK_NM = "bank name";
    private static final String BANK_NO = "bank card number";
    private static final String PHONE_NO = "phone number";
    private static final String BANK_ID = "bank id";
    private static final String ID_CARD = "id card";
    private static final String REAL_NAME = "real name";
    private static final String NEED_CHANGE_UPDATE = "need change update";
    /**
     * JSON key read from a successful updtePro reply. Its value is stored under a different
     * preference key.
     */
    private static final String FIX_UUID = "fixUuid";
    private String message;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Appended to every request URL as the accessToken query parameter. When the preference is
        // missing, the empty default is sent as is.
        accessToken = SharedPreferencesUitl.getConfigData(this.getBaseContext(), "accessToken", "");
        initId();
        initName();
        initOnclick();
        // Returns immediately. The bank list arrives later in the callback, so the picker can be
        // opened before list has any entries.
        initData("https://api.lending.example/apiv3/configs/banks?type=1");
        initBandCardView();
    }
    /**
     * Does nothing in add mode. In update mode it retitles the screen, copies the extras into
     * fields and makes bank, card and phone read-only. The user can then only request a code and
     * confirm it for the card that was passed in.
     */
    private void initBandCardView () {
        if (needUpdatePro) {
            //更换协议
            tvTitle.setText(getResources().getString(R.string.update_protocol_title));
            tv_next.setText(getResources().getString(R.string.btn_update_protocol_hint));
            //得到intent值
            if (getIntent()!=null) {
                bankNm = getIntent().getStringExtra(BANK_NM);
                bankNo = getIntent().getStringExtra(BANK_NO);
                reservedPhone = getIntent().getStringExtra(PHONE_NO);
                bankId = getIntent().getStringExtra(BANK_ID);
                idCard = getIntent().getStringExtra(ID_CARD);
                realNm = getIntent().getStringExtra(REAL_NAME);
                isNeedChangeUpdate = getIntent().getBooleanExtra(NEED_CHANGE_UPDATE, false);
            }

            //设置银行卡
            ll_bank.setClickable(false);
            // Hiding the chevron and disabling ll_bank clicks leaves the bank that came from the
            // extras unchangeable.
            ivChooseBank.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(bankNm)) {
                tv_bank.setText(bankNm);
            }
            tv_bank.setTextColor(Color.parseColor("#ff333333"));
            // Setting both unfocusable and disabled keeps the keyboard off and ignores input, so
            // the prefilled card number and phone are exactly what the update requests send.
            et_bankcard.setFocusable(false);
            et_bankcard.setEnabled(false);
            et_bankphone.setFocusable(false);
            et_bankphone.setEnabled(false);
            if (!TextUtils.isEmpty(bankNo)) {
                et_bankcard.setText(bankNo);
            }
            if (!TextUtils.isEmpty(reservedPhone)) {
                et_bankphone.setText(reservedPhone);
            }
        }
    }

    @Override
    protected void onDestroy () {
        super.onDestroy();
        // Clearing it here means a later launch that does not go through updateProStart opens in
        // add-card mode. A screen destroyed only to be recreated (on rotation) keeps its mode.
        if (!isChangingConfigurations()) {
            needUpdatePro = false;
        }
    }

    /**
     * Parses the data array of the reply into Bank objects appended to list. getString throws if
     * any of the four keys is missing. The catch then ends the loop, so only the rows before the
     * bad one are kept. A failed request leaves list empty.
     */
    private void initData (String url) {
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError (Request request, Exception e) {
            }

            @Override
            public void onResponse (String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // Each iteration maps bankName to valueName, which is the text shown in
                    // tv_bank after a pick.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jo = jsonArray.getJSONObject(i);
                        String bankName = jo.getString("bankName");
                        String bankId = jo.getString("bankId");
                        String iconUrl = jo.getString("iconUrl");
                        String bankMemo = jo.getString("bankMemo");
                        Bank b = new Bank();
                        b.valueName = bankName;
                        b.bankId = bankId;
                        b.iconUrl = iconUrl;
                        b.bankMemo = bankMemo;
                        list.add(b);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * An empty stored name shows a fixed not-verified label in place of the name.
     */
    private void initName () {
        realName = SharedPreferencesUitl.getStringData(getBaseContext(), "realName", "");
        if (realName.equals("")) {
            tv_name.setText("未实名认证");
        } else {
            tv_name.setText(realName);
        }
    }

    /**
     * Gets the ZProgressHUD instance for this activity, sets its loading message and spinner type,
     * and shows it at once.
     */
    private void initProgressData () {
        progressHUDData = ZProgressHUD.getInstance(this);
        progressHUDData.setMessage("加载中");
        progressHUDData.setSpinnerType(2);
        progressHUDData.show();
    }

    /**
     * Same setup as initProgressData but kept in its own field, so the SMS spinner can be handled
     * separately from the data spinner.
     */
    private void initProgressSms () {
        progressHUDSms = ZProgressHUD.getInstance(this);
        progressHUDSms.setMessage("加载中");
        progressHUDSms.setSpinnerType(2);
        progressHUDSms.show();
    }

    /**
     * Must run first, since every findViewById below returns views from the layout set here.
     */
    private void initId () {
        setContentView(R.layout.activity_addbankcard);
        tvTitle = (TextView) findViewById(R.id.tv_add_bank_card_title);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_bank = (TextView) findViewById(R.id.tv_bank);
        et_bankcard = (EditText) findViewById(R.id.et_bankcard);
        et_bankphone = (EditText) findViewById(R.id.et_bankphone);
        et_sms = (EditText) findViewById(R.id.et_sms);
        tv_sms = (TextView) findViewById(R.id.tv_sms);
        ll_bank = (LinearLayout) findViewById(R.id.ll_bank);
        tv_next = (TextView) findViewById(R.id.tv_next);
        fl = (FrameLayout) findViewById(R.id.fl);
        tv_hint= (TextView) findViewById(R.id.tv_hint);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        ivChooseBank= (ImageView) findViewById(R.id.iv_add_bank_choose_bank);
    }

    /**
     * Wires the bank pickers, the phone-length watchers, the code button, the confirm button,
     * back, and the SMS field watcher. Both the label and its row open the same picker, so a tap
     * anywhere on the bank row works.
     */
    private void initOnclick () {
        tv_bank.setOnClickListener(new NoDoubleClickListener() {
            private PickDialogThree pickDialogThree;
            private String bankName;

            @Override
            public void onClick (View arg0) {
                // A new dialog is built on every tap, so a pick always updates the latest dialog's
                // owner fields.
                pickDialogThree = new PickDialogThree(AddBankCardActivity.this, new PickDialogListener() {

                    @Override
                    public void onRightBtnClick () {

                    }

                    @Override
                    public void onListItemLongClick (int position, String bankName) {

                    }

                    @Override
                    public void onListItemClick (int position, String bankName) {
                        // The position indexes list directly, which holds because the same list
                        // object is the one handed to the dialog below.
                        tv_bank.setText(list.get(position).valueName);

                        tv_bank.setTextColor(Color.parseColor("#ff333333"));

                        bankId = list.get(position).bankId;
                        // Besides setting the field, the chosen id is cached in preferences under
                        // bankId.
                        SharedPreferencesUitl.saveCacheStringData(getApplicationContext(), "bankId", list.get(position).bankId);
                        BANK_STATE = true;

                    }

                    @Override
                    public void onLeftBtnClick () {

                    }

                    @Override
                    public void onCancel () {

                    }
                });
                pickDialogThree.show();
                // Hands list to the dialog one second after it is shown, reading whatever rows
                // initData has added by then.
                new Handler().postDelayed(new Runnable() {
                    public void run () {
                        pickDialogThree.initListViewData(list);
                    }
                }, 1000);
            }
        });

        // Same picker as on tv_bank, attached to the surrounding row. initBandCardView later sets
        // this row unclickable in update mode.
        ll_bank.setOnClickListener(new NoDoubleClickListener() {
            private PickDialogThree pickDialogThree;
            private String bankName;

            @Override
            public void onClick (View arg0) {
                pickDialogThree = new PickDialogThree(AddBankCardActivity.this, new PickDialogListener() {

                    @Override
                    public void onRightBtnClick () {

                    }

                    @Override
                    public void onListItemLongClick (int position, String bankName) {

                    }

                    @Override
                    public void onListItemClick (int position, String bankName) {
                        tv_bank.setText(list.get(position).valueName);

                        tv_bank.setTextColor(Color.parseColor("#ff333333"));

                        bankId = list.get(position).bankId;
                        SharedPreferencesUitl.saveCacheStringData(getApplicationContext(), "bankId", list.get(position).bankId);
                        BANK_STATE = true;

                    }

                    @Override
                    public void onLeftBtnClick () {

                    }

                    @Override
                    public void onCancel () {

                    }
                });
                pickDialogThree.show();
                new Handler().postDelayed(new Runnable() {
                    public void run () {
                        pickDialogThree.initListViewData(list);
                    }
                }, 1000);
            }
        });

        // The code button is enabled only while the phone field holds at least 11 characters. For
        // example, 10 digits keeps it disabled, and typing the 11th enables it. The exact format
        // is checked later by isMobileNum.
        et_bankphone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged (CharSequence arg0, int arg1, int arg2, int arg3) {
                if (et_bankphone.getText().toString().length() >= 11) {
                    tv_sms.setEnabled(true);
                } else {
                    tv_sms.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged (CharSequence arg0, int arg1, int arg2,
                                           int arg3) {
            }

            @Override
            public void afterTextChanged (Editable arg0) {
            }
        });

        // Validates in a fixed order: bank text present, then card number format, then phone
        // format. The first failure shows a dialog, and for card or phone it also clears and
        // refocuses that field. Only when all three pass does the mode pick the SMS request.
        tv_sms.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onClick (View arg0) {
                // Only checks that the bank label has text. It does not check that a bank id was
                // actually picked.
                if (!TextUtils.isEmpty(tv_bank.getText())) {
                    LogUtil.e("tv_bank.getText().toString()", tv_bank
                            .getText().toString());
                    if (CommonUtil.isBankCard(et_bankcard.getText().toString())) {
                        if (CommonUtil.isMobileNum(et_bankphone.getText().toString())) {
                            //更新协议发送短信
                            if (needUpdatePro) {
                                updateProSendSMS();
                            } else {
                                insertSMS();
                            }
                        } else {
                            WindowUtils.OkDialog(AddBankCardActivity.this,
                                    "温馨提示", "请输入正确格式的手机号码 ", "确定");

                            // Clearing the field also drops its length below 11, so the phone
                            // watchers disable the code button until a new number is typed.
                            et_bankphone.setText("");
                            et_bankphone.requestFocus();
                        }
                    } else {
                        WindowUtils.OkDialog(AddBankCardActivity.this, "温馨提示",
                                "请输入正确格式的银行卡号 ", "确定");
                        et_bankcard.setText("");
                        et_bankcard.requestFocus();
                    }
                } else {
                    WindowUtils.OkDialog(AddBankCardActivity.this, "温馨提示",
                            "请选择银行 ", "确定");

                }
            }
        });
        et_bankphone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged (CharSequence arg0, int arg1, int arg2, int arg3) {
                if (et_bankphone.getText().toString().length() >= 11) {
                    tv_sms.setEnabled(true);
                } else {
                    tv_sms.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged (CharSequence arg0, int arg1, int arg2,
                                           int arg3) {
            }

            @Override
            public void afterTextChanged (Editable arg0) {
            }
        });

        // Only the length of the code is checked here. For example, 5 characters opens the
        // six-digit hint dialog and sends nothing, while 6 or more goes to the server for the
        // current mode.
        tv_next.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onClick (View arg0) {
                if (et_sms.getText().toString().length() >= 6) {
                    //更换更新协议网络请求
                    if (needUpdatePro) {
                        updtePro();
                    } else {
                        bindCard();

                    }
                } else {
                    WindowUtils.OkDialog(AddBankCardActivity.this, "温馨提示",
                            "验证码为6位数字！ ", "确定");
                }
            }
        });
        iv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick (View arg0) {
                finish();
            }
        });
        // 验证码清空时隐藏错误提示
        et_sms.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged (CharSequence s, int start, int before, int count) {
                // Emptying the code field hides the 403007/403014 hint, so the user starts a retry
                // without the previous error showing.
                if (s.length() == 0)
                    fl.setVisibility(View.INVISIBLE);
            }

            @Override
            public void beforeTextChanged (CharSequence s, int start, int count,
                                           int after) {

            }

            @Override
            public void afterTextChanged (Editable s) {
            }
        });
    }

    /**
     * Requests an SMS code for a new card by posting the card number, bank id and phone as JSON to
     * the bankCards endpoint. The reply is handled entirely in parseNetworkResponse, which returns
     * null, so onResponse receives nothing to act on.
     */
    private void insertSMS () {
        OkHttpUtils.postString()
                .addHeader(Constant.HEADER_VERSION_KEY, getString(R.string.app_versionName))
                .url("https://api.lending.example/apiv3/accounts/bankCards" + "?accessToken=" + accessToken)
                .content(new Gson().toJson(new AddBankCardSmsBean(et_bankcard.getText().toString(), bankId, et_bankphone.getText().toString())))
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse (Response response) throws IOException {
                        // Only 201 and 200 are acted on here. Other successful codes fall through
                        // with no UI change, while failures arrive in onError.
                        int code = response.code();
                        ResponseBody body = response.body();
                        String string = body.string();
                        LogUtil.e("code", code + "");
                        //响应
                        if (code == 201) {//需要短信验证
                            LogUtil.e("ResponseBody", string);
                            try {
                                JSONObject object = new JSONObject(string);
                                registerSmsCodeNo = object.getString("registerSmsCodeNo");
                                registerOrderNo = object.getString("registerOrderNo");
                                String repeacSec = object.getString("repeatSec");
                                protocolNo = object.getString("protocol_no");//连连支付协议（不是更换的协议）
                                // Stores the resend interval so that Send_YzmMessage, started a
                                // few lines below, can read it back for the countdown.
                                SharedPreferencesUitl.saveStringData(AddBankCardActivity.this, "repeatSec", repeacSec);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run () {
                                        tv_next.setEnabled(true);
                                        ToastUtil.showToast("已发送验证码到您的手机，请注意查收！");
                                        // Once a code has been sent, bank, card and phone are
                                        // locked, so the confirm request uses the same values the
                                        // code was issued for.
                                        ll_bank.setClickable(false);
                                        tv_bank.setEnabled(false);
                                        et_bankcard.setFocusable(false);
                                        et_bankphone.setFocusable(false);
                                        send_YzmMessage = new Send_YzmMessage();
                                        // The countdown starts only after the reply is parsed and
                                        // repeatSec is saved. If the JSON parse fails, no
                                        // countdown runs and nothing is locked.
                                        send_YzmMessage.execute();
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (code == 200) {//直接绑卡成功
                            // Direct binding keeps registerSignNo, enables confirm and locks the
                            // inputs, but starts no countdown and shows no toast.
                            LogUtil.e("ResponseBody", string);
                            try {
                                JSONObject object = new JSONObject(string);
                                registerSignNo = object.getString("registerSignNo");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run () {
                                        tv_next.setEnabled(true);
                                        ll_bank.setClickable(false);
                                        tv_bank.setEnabled(false);
                                        et_bankcard.setFocusable(false);
                                        et_bankphone.setFocusable(false);
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        return null;
                    }
                    // Expects the exception message to be a JSON object with an errors array and
                    // toasts each entry's message. If the message is not that shape, it falls back
                    // to a single generic network-error toast.
                    @Override
                    public void onError (Request request, Exception e) {
                        try {
                            JSONArray jsonArray = new JSONObject(e.getMessage().toString()).getJSONArray("errors");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObjects = jsonArray.getJSONObject(i);
                                final String string2 = jsonObjects.getString("message");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run () {
                                        ToastUtil.showToast(string2);
                                    }
                                });
                            }
                        } catch (JSONException e1) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run () {
                                    ToastUtil.showToast("网络异常，请重试！");
                                }
                            });
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse (Object response) {

                    }
                });
    }

    private void updateProSendSMS () {
        // bankId must hold a decimal integer string here, or Integer.valueOf throws
        // NumberFormatException while the request body is built. In update mode it comes from the
        // BANK_ID extra.
        OkHttpUtils.postString()
                .addHeader(Constant.HEADER_VERSION_KEY, getString(R.string.app_versionName))
                .url("https://api.lending.example/apiv3/accounts/smsCodes?accessToken="+accessToken)
                .content(new Gson().toJson(new UpdateProSmsBean(idCard, realNm, et_bankcard.getText().toString(), Integer.valueOf(bankId), et_bankphone.getText().toString(), isNeedChangeUpdate)))
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse (Response response) throws IOException {
                        int code = response.code();
                        ResponseBody body = response.body();
                        String string = body.string();
                        LogUtil.e("code", code + "");
                        // A 201 reply is handled exactly like the one in insertSMS: the order
                        // numbers and protocol number are stored, the inputs are locked and the
                        // countdown starts.
                        if (code == 201) {//需要短信验证
                            LogUtil.e("ResponseBody", string);
                            try {
                                JSONObject object = new JSONObject(string);
                                registerSmsCodeNo = object.getString("registerSmsCodeNo");
                                registerOrderNo = object.getString("registerOrderNo");
                                String repeacSec = object.getString("repeatSec");
                                protocolNo = object.getString("protocol_no");
                                SharedPreferencesUitl.saveStringData(AddBankCardActivity.this, "repeatSec", repeacSec);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run () {
                                        tv_next.setEnabled(true);
                                        ToastUtil.showToast("已发送验证码到您的手机，请注意查收！");
                                        ll_bank.setClickable(false);
                                        tv_bank.setEnabled(false);
                                        et_bankcard.setFocusable(false);
                                        et_bankphone.setFocusable(false);
                                        send_YzmMessage = new Send_YzmMessage();
                                        send_YzmMessage.execute();
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Any other status shows the unknown-error text, and only in update
                            // mode, which is the only mode that calls this method.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run () {
                                    if (needUpdatePro)
                                        ToastUtil.showToast(getApplicationContext().getResources().getString(R.string.unknown_error));
                                }
                            });
                        }
                        return null;
                    }

                    @Override
                    public void onError (Request request, Exception e) {
                        try {
                            JSONArray jsonArray = new JSONObject(e.getMessage().toString()).getJSONArray("errors");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObjects = jsonArray.getJSONObject(i);
                                final String string2 = jsonObjects.getString("message");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run () {
                                        ToastUtil.showToast(string2);
                                    }
                                });
                            }
                        } catch (JSONException e1) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run () {
                                    ToastUtil.showToast("网络异常，请重试！");
                                }
                            });
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse (Object response) {

                    }
                });
    }

    /**
     * Confirms the protocol update by posting the same identity and card data plus protocolNo, the
     * two order numbers from the SMS reply and the typed code. It must follow a 201 from
     * updateProSendSMS, otherwise those fields are null in the body.
     */
    private void updtePro () {
        OkHttpUtils.postString()
                .addHeader(Constant.HEADER_VERSION_KEY, getString(R.string.app_versionName))
                .url("https://api.lending.example/apiv3/accounts/smsCodes?accessToken="+accessToken)
                .content(new Gson().toJson(new UpdateProBean(idCard, realNm, et_bankcard.getText().toString(), Integer.valueOf(bankId), et_bankphone.getText().toString(), isNeedChangeUpdate, protocolNo, registerSmsCodeNo, registerOrderNo, et_sms.getText().toString())))
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse (Response response) throws IOException {
                        int code = response.code();
                        ResponseBody body = response.body();
                        String string = body.string();
                        // On 200 the success toast is posted first. Then the data1 preference is
                        // cleared and any fixUuid in the body is stored.
                        if (code == 200) {
                            SharedPreferencesUitl.saveStringData(getApplicationContext(), "data1", "");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run () {
                                    ToastUtil.showToast("加载成功");
                                }
                            });
                            try {
                                JSONObject object = new JSONObject(string);
                                // optString returns an empty string for a missing key, so the
                                // isEmpty check skips the save instead of storing a blank value.
                                String fixUUID = object.optString(FIX_UUID);
                                if(!TextUtils.isEmpty(fixUUID)) {
                                    SharedPreferencesUitl.saveStringData(getApplicationContext(), "fix uuid save", fixUUID);
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run () {
                                        // Finishes only while still in update mode. Clearing the
                                        // flag through onDestroy before the reply arrives would
                                        // leave the screen open.
                                        if (needUpdatePro) {
                                            ToastUtil.showToast(getApplicationContext().getResources().getString(R.string.update_protocol_success));
                                            finish();
                                        }
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run () {
                                    if (needUpdatePro)
                                        ToastUtil.showToast(getApplicationContext().getResources().getString(R.string.unknown_error));
                                }
                            });
                        }
                        return null;
                    }

                    @Override
                    public void onError (Request request, Exception e) {
                        // Shows the failure toast first, then tries to read the errors array for
                        // codes that have their own inline hint.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run () {
                                ToastUtil.showToast("加载失败");
                            }
                        });
                        try {
                            JSONArray jsonArray = new JSONObject(e.getMessage().toString()).getJSONArray("errors");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObjects = jsonArray.getJSONObject(i);
                                final int code = jsonObjects.getInt("code");
                                LogUtil.e("codeonError", code + "");
                                final String string2 = jsonObjects.getString("message");
                                LogUtil.e("string2", string2);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run () {
                                        // Only codes 403007 and 403014 place their server message
                                        // in tv_hint and show the frame. Every other error code
                                        // hides it, so with several errors the last one processed
                                        // decides the visibility.
                                        if (code == 403007 | code == 403014) {
                                            tv_hint.setText(string2);
                                            System.out.printf("string2", string2);
                                            fl.setVisibility(View.VISIBLE);
                                        } else {
                                            fl.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                });
                            }
                        } catch (JSONException e1) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run () {
                                    ToastUtil.showToast("网络异常，请重试！");
                                }
                            });
                            e1.printStackTrace();
                        }
                    }
                    @Override
                    public void onResponse (Object response) {

                    }
                });
    }

    /**
     * Confirms a new card with the typed code and the SMS reply's order numbers and protocol
     * number. needUpdatePro is included in the body, so one request shape serves both modes.
     */
    private void bindCard () {
        OkHttpUtils.postString()
                .addHeader(Constant.HEADER_VERSION_KEY, getString(R.string.app_versionName))
                .url("https://api.lending.example/apiv3/accounts/bankCards"+"?accessToken="+accessToken)
                .content(new Gson().toJson(new AddBindbankBean(et_bankcard.getText().toString(), bankId, et_bankphone.getText().toString(), registerSmsCodeNo, registerOrderNo, et_sms.getText().toString(), protocolNo,needUpdatePro)))
                .build()
                .execute(new Callback() {

                    @Override
                    public Object parseNetworkResponse (Response response) throws IOException {
                        // The toast is posted before the status is read, so it appears for every
                        // reply that reaches this method, including 403.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run () {
                                ToastUtil.showToast("加载成功");
                            }
                        });
                        int code = response.code();
                        ResponseBody body = response.body();
                        String string = body.string();
                        // On 201, update mode shows the protocol success toast and closes. Add
                        // mode opens the card management screen.
                        if (code == 201) {
                            LogUtil.e("ResponseBodybc", string);
                            try {
                                JSONObject object = new JSONObject(string);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run () {
                                        if (needUpdatePro) {
                                            ToastUtil.showToast(getApplicationContext().getResources().getString(R.string.update_protocol_success));
                                            finish();
                                        } else {
                                            Intent intent = new Intent(AddBankCardActivity.this, BankCardManage.class);
                                            // FLAG_ACTIVITY_CLEAR_TOP finishes the activities
                                            // stacked above an existing BankCardManage, this one
                                            // included, so back does not return to the finished
                                            // form.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                            ToastUtil.showToast("绑定成功");
                                        }
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (code == 200) {
                            // A 200 reply always goes to card management, whatever the mode.
                            LogUtil.e("ResponseBody200", string);

                            try {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run () {
                                        Intent intent = new Intent(AddBankCardActivity.this, BankCardManage.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        ToastUtil.showToast("绑定成功");
                                    }
                                });
                            } catch (Exception e) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run () {
                                        ToastUtil.showToast("网络异常，请重试！");
                                    }
                                });
                                e.printStackTrace();
                            }
                        } else if (code == 403) {
                            // A 403 body is read for its errors array, and each message is toasted
                            // in order. A body that is not that JSON gives the generic
                            // network-error toast instead.
                            LogUtil.e("ResponseBody403", string);
                            try {
                                JSONObject object = new JSONObject(string);
                                JSONArray array = object.getJSONArray("errors");
                                for (int i = 0;i < array.length();i++) {
                                    JSONObject obj = array.getJSONObject(i);
                                    String string2 = obj.getString("message");
                                    ToastUtil.showToast(string2);
                                }
                            } catch (JSONException e) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run () {
                                        ToastUtil.showToast("网络异常，请重试！");
                                    }
                                });
                                e.printStackTrace();
                            }
                        }
                        return null;
                    }
                    @Override
                    public void onError (Request request, Exception e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run () {
                                ToastUtil.showToast("加载失败");
                            }
                        });
                        // Same handling as in updtePro: 403007 or 403014 shows the server message
                        // inline, and any other code hides the hint frame.
                        try {
                            JSONArray jsonArray = new JSONObject(e.getMessage().toString()).getJSONArray("errors");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObjects = jsonArray.getJSONObject(i);
                                final int code = jsonObjects.getInt("code");
                                LogUtil.e("codeonError", code + "");
                                final String string2 = jsonObjects.getString("message");
                                LogUtil.e("string2", string2);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run () {
                                        if (code == 403007 | code == 403014) {
                                            tv_hint.setText(string2);
                                            System.out.printf("string2", string2);
                                            fl.setVisibility(View.VISIBLE);
                                        } else {
                                            fl.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                });
                            }
                        } catch (JSONException e1) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run () {
                                    ToastUtil.showToast("网络异常，请重试！");
                                }
                            });
                            e1.printStackTrace();
                        }
                    }
                    @Override
                    public void onResponse (Object response) {

                    }
                });
    }

    /**
     * Entry point for update mode. It passes the card details as extras and sets the static flag,
     * because initBandCardView reads the flag rather than the extras to decide the mode.
     */
    public static void updateProStart(Context context, String bankNm, String cardNo, String phoneNo, String bankId, String idCardNum, String realName, boolean needChangeUpdate) {
        Intent intent = new Intent(context, AddBankCardActivity.class);
        // Must be set before startActivity, because the new instance checks the flag in onCreate.
        needUpdatePro = true;
        intent.putExtra(BANK_NM, bankNm);
        intent.putExtra(BANK_NO, cardNo);
        intent.putExtra(PHONE_NO, phoneNo);
        intent.putExtra(BANK_ID, bankId);
        intent.putExtra(ID_CARD, idCardNum);
        intent.putExtra(REAL_NAME, realName);
        intent.putExtra(NEED_CHANGE_UPDATE, needChangeUpdate);
        context.startActivity(intent);
    }
    /**
     * Starts the resend countdown on the UI thread. doInBackground does no work, so the task only
     * serves to get onPostExecute, which sets up the Timer.
     */
    class Send_YzmMessage extends AsyncTask<Integer, Integer, Integer> {

        @Override
        protected Integer doInBackground (Integer... pa) {
            // The result value is not used by onPostExecute.
            return 1;
        }

        @Override
        protected void onPostExecute (Integer resultCodeId) {
            // Disables the code button for the whole countdown. The text then changes every second
            // until the button is enabled again.
            tv_sms.setEnabled(false);
            task = new TimerTask() {
                public void run () {
                    runOnUiThread(new Runnable() {
                        public void run () {
                            // For example, with repeatSec 60 the first tick shows 60, and later
                            // ticks count down to 1. The tick at 0 restores the button text,
                            // enables it and cancels the task, so the button is locked for about
                            // 60 seconds.
                            if (time <= 0) {
                                tv_sms.setEnabled(true);
                                tv_sms.setText("获取验证码");
                                task.cancel();
                            } else {
                                tv_sms.setText(time + "秒后重试");
                            }
                            // Runs even on the cancelling tick, so time ends at -1 until the next
                            // countdown overwrites it.
                            time--;
                        }
                    });
                }
            };
            // Reads the value that the SMS 201 handler saved before it started this task.
            String repeacSec = SharedPreferencesUitl.getStringData(AddBankCardActivity.this, "repeatSec", "");
            // An empty or non-numeric repeatSec makes Integer.valueOf throw NumberFormatException
            // here, before any task is scheduled.
            int i = Integer.valueOf(repeacSec);
            time = i;
            // A delay of 0 makes the first tick run at once, and a period of 1000 ms makes each
            // later tick one second apart on the shared timer.
            timer.schedule(task, 0, 1000);
        }
    }
}
