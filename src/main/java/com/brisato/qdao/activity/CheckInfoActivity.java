/*
 * Runs the bank-card binding step of account setup. It shows the name, ID and bank card passed in
 * the launching Intent and lets the user confirm the bank phone number. It then requests an SMS
 * code and submits all of the details together with that code. Both POSTs serialise a bean with
 * Gson and send it through OkHttpUtils, and each callback's parseNetworkResponse handles the
 * result by HTTP status. insertSMS must return 202 before initData is useful, because that
 * response supplies registerSmsCodeNo and registerOrderNo, which the second request echoes back.
 * On a 201 the new token is saved, the account's base info is fetched and cached in
 * SharedPreferences, and the user is routed to the wallet or main screen; Send_YzmMessage and the
 * shared Timer drive the resend countdown shown on tv_sms.
 */
package com.brisato.qdao.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brisato.qdao.R;
import com.brisato.qdao.apps.Constant;
import com.brisato.qdao.bean.CheckInfoBean;
import com.brisato.qdao.bean.CheckInfoSmsSecondBean;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.util.CacheActivity;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.LogUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.util.WindowUtils;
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

public class CheckInfoActivity extends BaseActivity {

    private EditText et_name, et_idcard, et_bankcard, et_bankphone, et_sms;
    private TextView tv_sms, tv_notme, tv_hint, tv_next;
    private ImageView iv_back;
    /**
     * Seconds left in the resend countdown. The initial 60 is replaced by the server's repeatSec
     * before each countdown starts, and each timer tick decrements it, ending at -1.
     */
    private int time = 60;
    private FrameLayout fl;
    private String idCardNum;
    private String mobileNum;
    private String realName;
    private String bankCardNum;
    private String loginPwd;
    private String bankId;
    /**
     * Numeric form of the bankId extra, parsed once in onCreate and sent in both request beans.
     */
    private int bankId1;
    /**
     * Set only when insertSMS gets a 202 response, and sent back by initData together with
     * registerOrderNo. Until a code has been issued, both stay null.
     */
    private String registerSmsCodeNo;
    private String registerOrderNo;
    private String accessToken;
    private Send_YzmMessage send_YzmMessage;
    /**
     * Read from preferences in onCreate and passed unchanged to MainActivity when the home flag
     * routes there after a successful bind.
     */
    private String noticeId, updateUrl, updateMustUrl;
    /**
     * Holds the "home" flag as it stood when onCreate ran. The stored preference is cleared after
     * use, but this copy is never re-read.
     */
    private String home;


    // 定时器
    private Timer timer = new Timer();
    /**
     * One Timer serves every countdown. Each successful code request schedules a fresh TimerTask
     * on it, and that task cancels itself when time reaches 0, which leaves the Timer free for the
     * next task.
     */
    private TimerTask task;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_checkinfo);
        idCardNum = getIntent().getStringExtra("idCardNum");
        mobileNum = getIntent().getStringExtra("mobileNum");
        realName = getIntent().getStringExtra("realName");
        bankCardNum = getIntent().getStringExtra("bankCardNum");
        loginPwd = getIntent().getStringExtra("loginPwd");
        bankId = getIntent().getStringExtra("bankId");
        // Integer.valueOf throws NumberFormatException when the bankId extra is missing or not a
        // decimal integer. For example, "12" gives 12, while null or "" fails here, so every
        // launcher of this screen must supply it.
        bankId1 = Integer.valueOf(bankId);
        home = SharedPreferencesUitl.getStringData(getBaseContext(),"home","");
        noticeId =SharedPreferencesUitl.getStringData(getBaseContext(),"noticeId","");
        updateUrl = SharedPreferencesUitl.getStringData(getBaseContext(),"updateUrl","");
        updateMustUrl = SharedPreferencesUitl.getStringData(getBaseContext(),"updateMustUrl","");
        // Listeners are attached before the fields are filled. Because of that order, setting the
        // phone text at the end of onCreate already triggers the TextWatcher, so a prefilled
        // number of 11 or more characters enables tv_sms at once.
        initID();
        setClick();

        // Name, ID and card come from the previous screen and are shown read-only. Only the bank
        // phone number stays editable.
        et_name.setText(realName);
        et_name.setFocusable(false);
        et_idcard.setText(idCardNum);
        et_idcard.setFocusable(false);
        et_bankcard.setText(bankCardNum);
        et_bankcard.setFocusable(false);
        et_bankphone.setText(mobileNum);
    }


    private void setClick() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isFastDoubleClick()) {
                    // The back arrow asks for confirmation through the same dialog as the hardware
                    // back key.
                    initDialog1();
                }
            }
        });
        tv_notme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isFastDoubleClick()) {
                    // Offers a call to customer service instead of editing the prefilled details.
                    initDialog();
                }
            }
        });


        tv_sms.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View view) {
                if (!CommonUtil.isFastDoubleClick()) {
                    // Checks run in the order name, ID card, bank card, phone. The first one that
                    // fails shows a format dialog, clears that field and focuses it, and later
                    // fields are not checked. Only when all four pass is insertSMS sent.
                    if (CommonUtil.isName(et_name.getText().toString())) {
                        if (CommonUtil.isIDCrad(et_idcard.getText().toString())) {
                            if (CommonUtil.isBankCard(et_bankcard.getText().toString())) {
                                if (CommonUtil.isMobileNum(et_bankphone.getText().toString())) {
                                    insertSMS();
                                } else {
                                    WindowUtils.OkDialog(CheckInfoActivity.this, "温馨提示", "请输入正确格式的手机号码 ", "确定");
                                    et_bankphone.setText("");
                                    et_bankphone.requestFocus();
                                }

                            } else {
                                WindowUtils.OkDialog(CheckInfoActivity.this, "温馨提示", "请输入正确格式的银行卡号 ", "确定");
                                et_bankcard.setText("");
                                et_bankcard.requestFocus();

                            }


                        } else {
                            WindowUtils.OkDialog(CheckInfoActivity.this, "温馨提示", "请输入正确格式的身份证 ", "确定");
                            et_idcard.setText("");
                            et_idcard.requestFocus();

                        }
                    } else {
                        WindowUtils.OkDialog(CheckInfoActivity.this, "温馨提示", "请输入正确格式的姓名", "确定");

                        et_name.setText("");
                        et_name.requestFocus();
                    }
                }

            }
        });
        et_bankphone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the cursor at the end of the text after every change.
                et_bankphone.setSelection(s.toString().length());
                // Only the length is checked here. For example, 10 characters keep tv_sms disabled
                // and the 11th enables it. The real format check runs on click through
                // isMobileNum.
                if (et_bankphone.getText().toString().length() >= 11) {
                    tv_sms.setEnabled(true);
                } else {
                    tv_sms.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isFastDoubleClick()) {
                    // Accepts six or more characters. "12345" shows the six-digit dialog, while
                    // "1234567" is submitted as typed and the server decides whether it matches.
                    if (et_sms.getText().toString().length() >= 6) {
                        initData();
                    } else {
                        WindowUtils.OkDialog(CheckInfoActivity.this, "温馨提示", "验证码为6位数字！ ", "确定");

                    }
                }
            }
        });
    }


    protected void initDialog() {
        // The left button only closes the dialog. The right button places the call at once with
        // ACTION_CALL instead of opening the dialer, which Android allows only when the CALL_PHONE
        // permission has been granted.
        WindowUtils.OkandCancleDialog1(CheckInfoActivity.this, "提示", "如果不是您本人，请联系客服人员进行咨询", "取消", "拨打400电话",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        Uri data = Uri.parse("tel:" + "4000000000");
                        intent.setData(data);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
    }


    private void initID() {
        // The token is read once. Both requests go to accounts/accessToken without it, as the
        // login's do.
        accessToken = SharedPreferencesUitl.getConfigData(getBaseContext(), "accessToken", "");
        et_name = (EditText) findViewById(R.id.et_bankname);
        et_idcard = (EditText) findViewById(R.id.et_idcard);
        tv_notme = (TextView) findViewById(R.id.tv_notme);
        et_bankcard = (EditText) findViewById(R.id.et_bankcard);
        et_bankphone = (EditText) findViewById(R.id.et_phonenum);
        et_sms = (EditText) findViewById(R.id.et_sms);
        tv_sms = (TextView) findViewById(R.id.tv_sms);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        fl = (FrameLayout) findViewById(R.id.fl);
        tv_hint = (TextView) findViewById(R.id.tv_hint);
        tv_next = (TextView) findViewById(R.id.tv_next);
    }


    /**
     * 获取短信验证码
     */

    private void insertSMS() {
        // Sends the user's details without a code. The response status tells whether a code was
        // issued (202) or the details were accepted without one (200).
        OkHttpUtils
                .postString()
                .addHeader(Constant.HEADER_VERSION_KEY, getString(R.string.app_versionName))
                .url("https://api.lender.example/apiv3/accounts/accessToken")
                .content(new Gson().toJson(new CheckInfoBean(idCardNum, loginPwd, mobileNum, 3, realName, bankCardNum, bankId1)))
                .build()
                .execute(new com.brisato.qdao.okhttphelper.okhttp.callback.Callback() {
                    @Override
                    public void onError(Request request, Exception e) {


                        try {
                            // The error body is expected in the exception message as JSON with an
                            // errors array. A null message becomes the text "null", which fails to
                            // parse and falls through to the generic server-error toast in the
                            // catch.
                            JSONObject jsonObject = new JSONObject(String.valueOf(e.getMessage()));
                            JSONArray jsonArray = jsonObject.getJSONArray("errors");
                            // Each entry in errors posts its own toast to the UI thread, so two
                            // entries give two toasts in order. The code value is read but not
                            // used.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                jsonObject1.getInt("code");
                                final String errorString1 = jsonObject1.getString("message");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showToast(errorString1);
                                    }
                                });
                            }

                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            ToastUtil.showToast("服务器错误");

                        }
                    }

                    @Override
                    public void onResponse(Object response) {
                    }

                    @Override
                    public Object parseNetworkResponse(Response response) throws IOException {
                        int code = response.code();
                        ResponseBody body = response.body();
                        // Reads the whole body once as text. The status code then decides how it
                        // is parsed.
                        String string = body.string();
                        LogUtil.e("codeinsertSMS", code + "");

                        // On 202 the two reference numbers are kept in fields for initData and
                        // repeatSec is stored for the countdown. If any of these keys is missing,
                        // getString throws and no UI change happens.
                        if (code == 202) {
                            try {
                                JSONObject jsonObject = new JSONObject(string);
                                registerSmsCodeNo = jsonObject.getString("registerSmsCodeNo");
                                registerOrderNo = jsonObject.getString("registerOrderNo");
                                String repeatSec = jsonObject.getString("repeatSec");
                                // Stored in preferences rather than a field because
                                // Send_YzmMessage reads it back from there when it starts the
                                // countdown.
                                SharedPreferencesUitl.saveStringData(CheckInfoActivity.this,"repeatSec",repeatSec);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        tv_next.setEnabled(true);
                                        ToastUtil.showToast("已发送验证码到您的手机，请注意查收！");
                                        et_name.setFocusable(false);
                                        et_idcard.setFocusable(false);
                                        et_bankcard.setFocusable(false);
                                        et_bankphone.setFocusable(false);
                                        et_bankphone.setFocusable(false);

                                        // Starts only after repeatSec has been saved, so
                                        // onPostExecute finds it. A new instance is created each
                                        // time because an AsyncTask can be executed only once.
                                        send_YzmMessage = new Send_YzmMessage();
                                        send_YzmMessage.execute();
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (code == 200) {

                            try {
                                new JSONObject(string);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        tv_next.setEnabled(true);
                                        et_name.setFocusable(false);
                                        et_idcard.setFocusable(false);
                                        et_bankcard.setFocusable(false);
                                        et_bankphone.setFocusable(false);
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // onResponse does nothing, so returning null loses nothing. Every outcome
                        // is handled by the side effects above.
                        return null;
                    }
                });
    }

    /**
     * 注册接口
     */

    private void initData() {
        // Submits the same details plus the two reference numbers from insertSMS and the code
        // typed in et_sms.
        OkHttpUtils
                .postString()
                .addHeader(Constant.HEADER_VERSION_KEY, getString(R.string.app_versionName))
                .url("https://api.lender.example/apiv3/accounts/accessToken")
                .content(new Gson().toJson(new CheckInfoSmsSecondBean(idCardNum, loginPwd, mobileNum, 3, realName, bankCardNum, bankId1, registerSmsCodeNo, registerOrderNo, et_sms.getText().toString())))
                .build()
                .execute(new com.brisato.qdao.okhttphelper.okhttp.callback.Callback() {
                    @Override
                    public void onError(final Request request, final Exception e) {

                        try {
                            // Uses the same error-body format as insertSMS. Non-JSON errors end in
                            // the generic server-error toast.
                            JSONObject jsonObject = new JSONObject(String.valueOf(e.getMessage()));
                            JSONArray jsonArray = jsonObject.getJSONArray("errors");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                                final String errorString1 = jsonObject1.getString("message");
                                final int code1 = jsonObject1.getInt("code");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // These three codes show the server's message in tv_hint
                                        // inside fl, and any other code hides fl. When there are
                                        // several errors, each posts its own runnable, so the last
                                        // entry decides whether fl ends up visible. The single |
                                        // evaluates all three comparisons but gives the same
                                        // result as ||.
                                        if (code1 == 403007 | code1 == 403014 | code1 == 403009) {
                                            tv_hint.setText(errorString1);
                                            fl.setVisibility(View.VISIBLE);
                                        } else {
                                            fl.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                });

                            }


                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            ToastUtil.showToast("服务器错误");

                        }
                    }

                    @Override
                    public void onResponse(Object response) {
                    }

                    @Override
                    public Object parseNetworkResponse(Response response) throws IOException {
                        int code = response.code();
                        ResponseBody body = response.body();
                        String string = body.string();
                        LogUtil.e("CheckInfocode", code + "");
                        // A 201 response means the card is bound and a session token is issued.
                        if (code == 201) {
                            try {
                                JSONObject jsonObject = new JSONObject(string);
                                // This local variable shadows the field, so the field keeps the
                                // value read in initID. The new token is saved with
                                // saveConfigData, the same store that initID reads with
                                // getConfigData.
                                String accessToken = jsonObject.getString("accessToken");
                                SharedPreferencesUitl.saveConfigData(getBaseContext(), "accessToken", accessToken);


                                OkHttpUtils

                                        .get()
                                        .url("https://api.lender.example/apiv3/accounts/baseInfo?accessToken=" + accessToken)
                                        .build()
                                        .execute(new com.brisato.qdao.okhttphelper.okhttp.callback.Callback() {
                                            @Override
                                            public void onError(Request request, Exception e) {
                                                CommonUtil.runOnUIThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ToastUtil.showToast("请检查网络");

                                                    }
                                                });

                                            }

                                            @Override
                                            public void onResponse(Object response) {

                                            }

                                            @Override
                                            public Object parseNetworkResponse(Response response) throws IOException {
                                                String result = response.body().string();
                                                try {
                                                    // Each get call throws JSONException if its key is
                                                    // missing or has the wrong type. The catch then
                                                    // skips everything after that key, so values saved
                                                    // earlier stay stored, but neither the navigation
                                                    // nor the success toast happens.
                                                    JSONObject Body = new JSONObject(result);

                                                    String nickName = Body.getString("nickName");
                                                    LogUtil.e("nickName", nickName);
                                                    SharedPreferencesUitl.saveStringData(getBaseContext(), "nickName", nickName);


                                                    String email = Body.getString("email");
                                                    SharedPreferencesUitl.saveStringData(getBaseContext(), "email", email);


                                                    String city = Body.getString("city");

                                                    LogUtil.e("city", city);
                                                    SharedPreferencesUitl.saveStringData(getBaseContext(), "city", city);


                                                    String province = Body.getString("province");
                                                    LogUtil.e("province", province);
                                                    SharedPreferencesUitl.saveStringData(getBaseContext(), "province", province);


                                                    // These locals shadow the fields of the same names,
                                                    // so the values this screen submitted are unchanged.
                                                    // Only the stored preferences take the server's
                                                    // values.
                                                    String idCardNum = Body.getString("idCardNum");
                                                    SharedPreferencesUitl.saveStringData(getBaseContext(), "idCardNum", idCardNum);


                                                    String mobileNum = Body.getString("mobileNum");
                                                    SharedPreferencesUitl.saveStringData(getBaseContext(), "mobileNum", mobileNum);


                                                    String realName = Body.getString("realName");
                                                    SharedPreferencesUitl.saveStringData(getBaseContext(), "realName", realName);


                                                    String bankCardNum = Body.getString("bankCardNum");
                                                    SharedPreferencesUitl.saveStringData(getBaseContext(), "bankCardNum", bankCardNum);

                                                    String bankId = Body.getString("bankId");
                                                    SharedPreferencesUitl.saveStringData(getBaseContext(), "bankId", bankId);


                                                    int riskLevel = Body.getInt("riskLevel");
                                                    LogUtil.e("riskLevel", riskLevel + "");
                                                    SharedPreferencesUitl.saveIntData(getBaseContext(), "riskLevel", riskLevel);


                                                    Boolean isInvestor = Body.getBoolean("isInvestor");
                                                    LogUtil.e("isInvestor", isInvestor + "");
                                                    SharedPreferencesUitl.saveBooleanData(getBaseContext(), "isInvestor", isInvestor);


                                                    // Each amount is stored twice. The float copy can
                                                    // lose digits; for example, 1234567.89 becomes about
                                                    // 1234567.9. The text copy is formatted by getAmout
                                                    // from the full double.
                                                    double publicAssetDouble = Body.getDouble("publicAsset");
                                                    float publicAsset = (float) publicAssetDouble;
                                                    LogUtil.e("publicAsset", publicAsset + "");
                                                    String publicAssetAmout = CommonUtil.getAmout(publicAssetDouble);
                                                    SharedPreferencesUitl.saveStringData(getBaseContext(), "publicAssetAmout", publicAssetAmout);
                                                    SharedPreferencesUitl.saveFloatData(getBaseContext(), "publicAsset", publicAsset);


                                                    double publicIncomeAllDouble = Body.getDouble("publicIncomeAll");
                                                    float publicIncomeAll = (float) publicIncomeAllDouble;
                                                    LogUtil.e("publicIncomeAll", publicIncomeAll + "");
                                                    String publicIncomeAllAmout = CommonUtil.getAmout(publicIncomeAllDouble);
                                                    SharedPreferencesUitl.saveStringData(getBaseContext(), "publicIncomeAllAmout", publicIncomeAllAmout);
                                                    SharedPreferencesUitl.saveFloatData(getBaseContext(), "publicIncomeAll", publicIncomeAll);


                                                    double publicIncomeYesterdayDouble = Body.getDouble("publicIncomeYesterday");
                                                    float publicIncomeYesterday = (float) publicIncomeYesterdayDouble;
                                                    LogUtil.e("publicIncomeYesterday", publicIncomeYesterday + "");
                                                    String publicIncomeYesterdayAmout = CommonUtil.getAmout(publicIncomeYesterdayDouble);
                                                    SharedPreferencesUitl.saveStringData(getBaseContext(), "publicIncomeYesterdayAmout", publicIncomeYesterdayAmout);
                                                    SharedPreferencesUitl.saveFloatData(getBaseContext(), "publicIncomeYesterday", publicIncomeYesterday);


                                                    String publicYesterday = Body.getString("publicYesterday");

                                                    LogUtil.e("publicYesterday", publicYesterday + "");
                                                    SharedPreferencesUitl.saveStringData(getBaseContext(), "publicYesterday", publicYesterday);


                                                    double currentAssetDouble = Body.getDouble("currentAsset");
                                                    float currentAsset = (float) currentAssetDouble;
                                                    LogUtil.e("currentAsset", currentAsset + "");
                                                    String currentAssetAmout = CommonUtil.getAmout(currentAssetDouble);
                                                    SharedPreferencesUitl.saveStringData(getBaseContext(), "currentAssetAmout", currentAssetAmout);
                                                    SharedPreferencesUitl.saveFloatData(getBaseContext(), "currentAsset", currentAsset);


                                                    double currentIncomeAllDouble = Body.getDouble("currentIncomeAll");
                                                    float currentIncomeAll = (float) currentIncomeAllDouble;
                                                    LogUtil.e("currentIncomeAll", currentIncomeAll + "");
                                                    String currentIncomeAllAmout = CommonUtil.getAmout(currentIncomeAllDouble);
                                                    SharedPreferencesUitl.saveStringData(getBaseContext(), "currentIncomeAllAmout", currentIncomeAllAmout);
                                                    SharedPreferencesUitl.saveFloatData(getBaseContext(), "currentIncomeAll", currentIncomeAll);


                                                    double currentIncomeYesterdayDouble = Body.getDouble("currentIncomeYesterday");
                                                    float currentIncomeYesterday = (float) currentIncomeYesterdayDouble;
                                                    LogUtil.e("currentIncomeYesterday", currentIncomeYesterday + "");
                                                    String currentIncomeYesterdayAmout = CommonUtil.getAmout(currentIncomeYesterdayDouble);
                                                    SharedPreferencesUitl.saveStringData(getBaseContext(), "currentIncomeYesterdayAmout", currentIncomeYesterdayAmout);
                                                    SharedPreferencesUitl.saveFloatData(getBaseContext(), "currentIncomeYesterday", currentIncomeYesterday);

                                                    String currentYesterday = Body.getString("currentYesterday");

                                                    LogUtil.e("currentYesterday", currentYesterday + "");
                                                    SharedPreferencesUitl.saveStringData(getBaseContext(), "currentYesterday", currentYesterday);

                                                    // Totals are summed from the doubles, not the
                                                    // floats. For example, publicAsset 100.5 plus
                                                    // currentAsset 200.25 gives 300.75 before
                                                    // formatting.
                                                    double assetAmout = publicAssetDouble + currentAssetDouble;
                                                    String asset = CommonUtil.getAmout(assetAmout);
                                                    SharedPreferencesUitl.saveStringData(getBaseContext(), "asset", asset);


                                                    double incomeAmout = publicIncomeAllDouble + currentIncomeAllDouble;
                                                    String income = CommonUtil.getAmout(incomeAmout);
                                                    SharedPreferencesUitl.saveStringData(getBaseContext(), "income", income);


                                                    double yesterdayAmout = publicIncomeYesterdayDouble + currentIncomeYesterdayDouble;
                                                    String yesterday = CommonUtil.getAmout(yesterdayAmout);
                                                    SharedPreferencesUitl.saveStringData(getBaseContext(), "yesterday", yesterday);

                                                    String avatar = Body.getString("avatar");
                                                    LogUtil.e("avatar", avatar + "");
                                                    SharedPreferencesUitl.saveStringData(getBaseContext(), "avatar", avatar);


                                                    String inviteCodeOwn = Body.getString("inviteCodeOwn");
                                                    LogUtil.e("inviteCodeOwn", inviteCodeOwn + "");
                                                    SharedPreferencesUitl.saveStringData(getBaseContext(), "inviteCodeOwn", inviteCodeOwn);

                                                    // An empty string is the default, so only a stored
                                                    // value of exactly "1" takes the wallet route below.
                                                    String nologin = SharedPreferencesUitl.getStringData(getBaseContext(), "nologin", "");

                                                    // finish() only marks this activity to close, so the
                                                    // startActivity calls below still run.
                                                    finish();

                                                    // The wallet route closes MainActivity through
                                                    // CacheActivity, clears the flag so it applies once,
                                                    // and opens QianbaoActivity. This branch and the
                                                    // home branch are independent, so both can start an
                                                    // activity.
                                                    if (nologin.equals("1")) {
                                                        CacheActivity.finishSingleActivityByClass(MainActivity.class);
                                                        Intent intent = new Intent();
                                                        intent.setClass(getApplicationContext(), QianbaoActivity.class);
                                                        SharedPreferencesUitl.saveStringData(getApplicationContext(), "nologin", "");
                                                        startActivity(intent);
                                                    }
                                                    // Uses the home value captured in onCreate. It then
                                                    // clears the stored flag and opens MainActivity with
                                                    // the notice and update values read at that time.
                                                    if (home.equals("home")) {
                                                        SharedPreferencesUitl.saveStringData(getBaseContext(),"home","");
                                                        Intent intent = new Intent();
                                                        intent.setClass(getApplicationContext(), MainActivity.class);
                                                        intent.putExtra("noticeId",noticeId);
                                                        intent.putExtra("updateUrl",updateUrl);
                                                        intent.putExtra("updateMustUrl",updateMustUrl);
                                                        startActivity(intent);
                                                    }


                                                    // The success toast and the closing of this screen
                                                    // and LoginActivity through CacheActivity are posted
                                                    // to the UI thread.
                                                    CommonUtil.runOnUIThread(new Runnable() {
                                                        @Override
                                                        public void run() {

                                                            ToastUtil.showToast("绑卡成功");
                                                            CacheActivity.finishSingleActivityByClass(CheckInfoActivity.class);
                                                            CacheActivity.finishSingleActivityByClass(LoginActivity.class);
                                                        }
                                                    });


                                                } catch (JSONException e) {
                                                    e.printStackTrace();

                                                }
                                                return null;
                                            }
                                        });

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else if (code == 200) {
                            // On 200 the token is saved with saveStringData under the same key,
                            // not with saveConfigData as in the 201 branch. MainActivity then
                            // opens without fetching baseInfo.
                            try {
                                JSONObject jsonObject = new JSONObject(string);
                                String accessToken = jsonObject.getString("accessToken");
                                SharedPreferencesUitl.saveStringData(CheckInfoActivity.this, "accessToken", accessToken);
                                startActivity(new Intent(CheckInfoActivity.this, MainActivity.class));
                                ToastUtil.showToast("绑卡成功！");
                                CacheActivity.finishSingleActivityByClass(CheckInfoActivity.class);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (code == 202) {
                            // On 202 the server returns account details, which are forwarded to
                            // ModifyPasswordActivity together with the loginPwd this screen
                            // received. This activity stays open underneath.
                            try {
                                JSONObject jsonObject = new JSONObject(string);
                                String idCardNum = jsonObject.getString("idCardNum");
                                String mobileNum = jsonObject.getString("mobileNum");
                                String realName = jsonObject.getString("realName");
                                String bankCardNum = jsonObject.getString("bankCardNum");
                                String bankId = jsonObject.getString("bankId");
                                Intent intent = new Intent(CheckInfoActivity.this, ModifyPasswordActivity.class);
                                intent.putExtra("idCardNum", idCardNum);
                                intent.putExtra("mobileNum", mobileNum);
                                intent.putExtra("realName", realName);
                                intent.putExtra("bankCardNum", bankCardNum);
                                intent.putExtra("bankId", bankId);
                                intent.putExtra("loginPwd", loginPwd);
                                startActivity(intent);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Any other status falls through with no UI change.
                        return null;
                    }
                });
    }


    /***
     * 自定义一个dialog
     */
    protected void initDialog1() {
        // Confirming opens LoginActivity with FLAG_ACTIVITY_CLEAR_TOP. If a LoginActivity is
        // already in the task, every activity above it, this one included, is finished; otherwise
        // a new LoginActivity is placed on top.
        WindowUtils.OkandCancleDialog1(CheckInfoActivity.this, "", "您确认放弃本次操作码？下次登录仍可以继续设置", "取消", "确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(CheckInfoActivity.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);


                dialog.dismiss();
            }
        });
    }

    /**
     * 监听手机虚拟按钮方法
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back-key press shows the leave-confirmation dialog. super.onKeyDown is never
        // called, and false is returned for all keys.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            initDialog1();
        }

        return false;
    }

    /**
     * 短信验证码倒计时
     */

    class Send_YzmMessage extends AsyncTask<Integer, Integer, Integer> {
        /**
         * The background step does no work and returns at once. It exists so that onPostExecute
         * sets up the countdown on the main thread.
         */
        @Override
        protected Integer doInBackground(Integer... params) {


            return 1;
        }


        @Override
        protected void onPostExecute(Integer result) {
            // Keeps the button disabled for the whole countdown. By the time this runs, the phone
            // field has been made non-focusable, so the TextWatcher cannot re-enable the button by
            // typing.
            tv_sms.setEnabled(false);
            task = new TimerTask() {
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Trace with repeatSec "60": the first tick shows "60秒后重试", and each
                            // later second shows one less. The tick at 60 seconds sees 0,
                            // re-enables the button, restores its label and cancels the task. time
                            // ends at -1 and is reset from repeatSec before the next run.
                            if (time <= 0) {
                                tv_sms.setEnabled(true);
                                tv_sms.setText("获取验证码");
                                task.cancel();
                            } else {
                                tv_sms.setText(time + "秒后重试");
                            }
                            time--;
                        }
                    });
                }
            };
          String repeatSec = SharedPreferencesUitl.getStringData(CheckInfoActivity.this,"repeatSec","");
            // Integer.valueOf throws if the stored text is empty or not a decimal integer. Here it
            // was saved just before, from the same 202 body that started this task.
            int repeatSec2 = Integer.valueOf(repeatSec);
            time = repeatSec2;
            // Runs with no initial delay and a 1000 ms period. The task runs on the Timer's own
            // thread and posts each tick to the UI thread.
            timer.schedule(task, 0, 1000);
        }

    }


}
