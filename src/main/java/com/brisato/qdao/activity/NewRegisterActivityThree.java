/*
 * Last screen of the registration flow: it logs the new account in, caches the profile, and lets
 * the user submit an invite code or skip it. onCreate reads the phone number and password from the
 * launching intent and the channel from manifest metadata. It then registers with the push
 * service, whose callback starts initLoginData with or without a device token. A 201 login
 * response saves the access token, and a follow-up request stores profile and asset fields. The
 * next button and the back key both submit the invite code through initYqm, which reads the saved
 * token, or offer a skip dialog when the field is empty.
 */
package com.brisato.qdao.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brisato.qdao.R;
import com.brisato.qdao.apps.Constant;
import com.brisato.qdao.bean.MobileNumCodesBean;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.Callback;
import com.brisato.qdao.util.CacheActivity;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.LogUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.util.WindowUtils;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the click listener for the next button, so onClick must handle that button's id.
 */
public class NewRegisterActivityThree extends BaseActivity implements View.OnClickListener {
    private TextView tv_next;
    private EditText et_yqm;
    /**
     * Password extra as passed by the previous screen; it goes into the login body without being
     * changed here.
     */
    private String encode_loginPwd;
    private String mobileNum;
    /**
     * Read once in onCreate from the "UUID" preferences file and sent as the X-Uuid header on the
     * invite-code request; an empty string when nothing is stored.
     */
    private String uuid;
    /**
     * Result of getChannelId, used in both the login body and the invite-code body; it can be null
     * or the text "null".
     */
    private String channelId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newregister3);
        // Both extras are null if the launching intent did not supply them, and the login request
        // is built from them as they are.
        encode_loginPwd = getIntent().getStringExtra("encode_loginPwd");
        mobileNum = getIntent().getStringExtra("mobileNum");
        // Resolved before any request is built, because initLoginData and initYqm both read this
        // field instead of calling getChannelId again.
        channelId = getChannelId(this);
        SharedPreferences preferences = getSharedPreferences(
                "UUID", Context.MODE_PRIVATE);
        uuid = preferences.getString("uuid", "");
        initId();
        // Login waits for the push registration result so the device token can go into the login
        // body.
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.register( new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                // The token from a successful registration goes into the login body with the
                // password passed to this screen.
                initLoginData(deviceToken,encode_loginPwd);
            }
            @Override
            public void onFailure(String s, String s1) {
                // Registration failure still logs in, but with an empty device token, so the login
                // happens on either outcome.
                initLoginData("",encode_loginPwd);
            }
        });
    }
    /**
     * Reads the UMENG_CHANNEL entry from the application's manifest metadata and returns null for
     * a null context or an unknown package. String.valueOf on a missing key gives the text "null",
     * not null. For example, no metadata entry leads to "null", which initYqm then sends as the
     * channel.
     */
    public static String getChannelId(Context ctx) {
        if (ctx == null) {
            return null;
        }
        String channel = null;
        try {
            PackageManager packageManager = ctx.getPackageManager();
            if (packageManager != null) {
                // GET_META_DATA is needed, or info.metaData is left empty and the channel is never
                // read.
                ApplicationInfo info = packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
                if (info != null && info.metaData != null) {
                    channel = String.valueOf(info.metaData.get("UMENG_CHANNEL"));
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channel;
    }
    /**
     * Binds the next button and the invite-code field. Nothing in this class assigns the two view
     * fields anywhere else, so onClick and onKeyDown rely on this call in onCreate.
     */
    private void initId() {
        tv_next = (TextView) findViewById(R.id.tv_next);
        et_yqm = (EditText) findViewById(R.id.et_yqm);
        tv_next.setOnClickListener(this);
        et_yqm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Resets the text color to dark grey on every edit, whatever color the field had
                // before.
                et_yqm.setTextColor(Color.parseColor("#2b2b2b"));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Analytics session tracking is paired with onPause, so both calls stay together.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    /**
     * A non-empty invite code is submitted at once. An empty field opens a confirmation dialog
     * instead of moving on.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next:
                if (et_yqm.getText()!=null&&!TextUtils.isEmpty(et_yqm.getText())){
                    initYqm();
                }else{
                    // The dialog reads "Reminder / Filling in an invite code gives the other
                    // person a chance at a reward, are you sure you want to skip?", with the
                    // buttons "Skip" and "Look again".
                    CommonUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            WindowUtils.OkandCancleDialog(NewRegisterActivityThree.this, "提醒", "填写邀请码,对方有机会获得奖励,您确定跳过?", "直接跳过", "再看看", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Skipping closes this screen and any cached login and
                                    // registration screens, then opens gesture setup. This path
                                    // also adds register=yes, which the success path of initYqm
                                    // does not add.
                                    finish();
                                    CacheActivity.finishSingleActivityByClass(LoginActivity.class);
                                    CacheActivity.finishSingleActivityByClass(NewRegisterActivityTwo.class);
                                    CacheActivity.finishSingleActivityByClass(NewRegisterActivityOne.class);
                                    Intent intent=new Intent();
                                    intent.setClass(getApplicationContext(), GestureEditActivity.class);
                                    intent.putExtra("sspwd", "set");
                                    intent.putExtra("register","yes");
                                    startActivity(intent);
                                    }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // "Look again" only closes the dialog, leaving the user on
                                    // this screen to type a code.
                                    dialog.dismiss();
                                }
                            });
                        }
                    });

                }
                break;

        }
    }
    /**
     * Sends the entered invite code as JSON in a PUT to the inviteCodeParent endpoint,
     * asynchronously. The access token comes from config storage, so it is empty unless the 201
     * branch of initLoginData has already saved one. A 200 reply moves on to gesture setup. A 403
     * or any other status shows each "message" from the body's "errors" array as a toast.
     */
    private void initYqm() {
        // Same storage key that initLoginData writes on a 201 login; the token is appended to the
        // URL as a query parameter.
        String accessToken = SharedPreferencesUitl.getConfigData(getBaseContext(), "accessToken", "");
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("inviteCodeParent", et_yqm.getText().toString());
            // Uses the same client type value 3 that the login body passes to MobileNumCodesBean.
            requestJson.put("clientType", "3");
            // String.valueOf turns a null channel into the text "null", so the key is always
            // present in the body.
            requestJson.put("channel", String.valueOf(channelId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Kept final so the response callback can print the sent body.
        final String requestResult = requestJson.toString();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody mbody = RequestBody.create(JSON, requestResult);
        InputStream asset = null;
        try {
            // Loads a certificate from assets into this client. If the asset can't be opened, the
            // IOException is only printed and the request still goes out on the client as
            // configured so far.
            asset = this.getAssets().open("-.qiandaojr.cer");
            OkHttpUtils.setQiandaoCertificates(mOkHttpClient, asset);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The app version header comes from the app_versionName string resource, and the uuid read
        // in onCreate is sent as X-Uuid.
        Request mrequest = new Request.Builder()
                .addHeader(Constant.HEADER_VERSION_KEY, getString(R.string.app_versionName))
                .url("https://api.finance-app.example/apiv3/accounts/inviteCodeParent?accessToken=" + accessToken)
                .addHeader("X-Uuid",uuid)
                .put(mbody)
                .build();
        Call mcall = mOkHttpClient.newCall(mrequest);
        mcall.enqueue(new com.squareup.okhttp.Callback() {

            private String registerSignNo;

            // Called for transport failures. The exception message is tried as a JSON error body
            // with an "errors" array, and each entry's "message" is shown. Any message that is not
            // such JSON, including a null message read as "null", falls to the generic toast.
            @Override
            public void onFailure(Request request, IOException e) {
                System.out.println("22222222     " + e.getMessage());
                JSONObject json = null;
                JSONArray json_array = null;
                String msg = "";
                try {
                    json = new JSONObject(String.valueOf(e.getMessage()));
                    LogUtil.e("onError", e.getMessage().toString());
                    json_array = json.getJSONArray("errors");
                    for (int i = 0; i < json_array.length(); i++) {
                        msg = json_array.getJSONObject(i).getString(
                                "message");
                        ToastUtil.showToast(msg);
                    }
                } catch (
                        JSONException e1
                        )

                {
                    // Generic text, "Network error, please retry!"; the same text is used in every
                    // parse-failure branch of this class.
                    ToastUtil.showToast("网络异常，请重试！");
                    e1.printStackTrace();
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // An OkHttp body can be read only once, so it is read here and the final string is
                // shared by all the branches below.
                final String s = response.body().string();
                System.out.println("11111111     " + s);
                System.out.println(requestResult.toString());
                int errorCode = response.code();
                // Only 200 counts as success here. Any other status, including other 2xx codes,
                // goes to the error branches.
                if (errorCode == 200) {
                    finish();
                    CacheActivity.finishSingleActivityByClass(LoginActivity.class);
                    CacheActivity.finishSingleActivityByClass(NewRegisterActivityTwo.class);
                    CacheActivity.finishSingleActivityByClass(NewRegisterActivityOne.class);
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), GestureEditActivity.class);
                    intent.putExtra("sspwd", "set");
                    // Unlike the skip dialog, this intent carries only sspwd=set, with no register
                    // extra.
                    startActivity(intent);
                } else {
                    if (errorCode == 403) {
                        LogUtil.e("403", s);
                        // The whole 403 parse runs on the UI thread through CommonUtil, so its
                        // toasts need no further posting.
                        CommonUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONArray json_array = null;
                                    String msg = "";
                                    JSONObject json = new JSONObject(s);
                                    json_array = json.getJSONArray("errors");
                                    for (int i = 0; i < json_array.length(); i++) {
                                        msg = json_array.getJSONObject(i).getString("message");
                                        ToastUtil.showToast(msg);
                                    }
                                } catch (JSONException e) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtil.showToast("网络异常，请重试！");
                                        }
                                    });
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        // Log tag reads "not 200 and 403". Here the parse runs on the callback
                        // thread, and each toast is posted to the UI separately.
                        LogUtil.e("不是200和403", s);
                        try {
                            JSONArray json_array = null;
                            JSONObject json = new JSONObject(s);
                            json_array = json.getJSONArray("errors");
                            // Each entry in "errors" gives one toast. For a body like
                            // {"errors":[{"message":"A"},{"message":"B"}]}, "A" and then "B" are
                            // shown.
                            for (int i = 0; i < json_array.length(); i++) {
                                final String msg = json_array.getJSONObject(i).getString("message");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showToast(msg);
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToast("网络异常，请重试！");
                                }
                            });
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }
//登录方法
    private void initLoginData(String deviceToken,String encode_loginPwd) {
        // Posts the phone number, password, client type 3, channel and device token, serialized
        // with Gson, to the accessToken endpoint. All work is done in parseNetworkResponse;
        // onResponse is empty. Only a 201 status saves the token and starts the profile fetch. Any
        // other status is read and then dropped without a message.
        OkHttpUtils
                .postString()
                .url("https://api.finance-app.example/apiv3/accounts/accessToken")
                .content(new Gson().toJson(new MobileNumCodesBean(mobileNum, encode_loginPwd,3,channelId,deviceToken)))
                .build()
                .execute(new Callback() {
            // Same error-body handling as the invite-code failure path, but every toast is posted
            // with runOnUiThread. The exception message is dereferenced before parsing here, with
            // no String.valueOf.
            @Override
            public void onError(Request request, Exception e) {
                System.out.println("4444444444444     " + e.getMessage().toString());
                JSONArray json_array = null;
                JSONObject json = null;
                try {
                    json = new JSONObject(e.getMessage().toString());

                    json_array = json.getJSONArray("errors");
                    for (int i = 0; i < json_array.length(); i++) {
                        final String msg = json_array.getJSONObject(i).getString("message");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast(msg);
                            }
                        });
                    }
                } catch (
                        JSONException e1
                        )

                {
                    runOnUiThread(new Runnable() {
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

            @Override
            public Object parseNetworkResponse(Response response) throws IOException {
                int errorCode = response.code();
                ResponseBody body = response.body();
                String string = body.string();
                // 201 is the only status treated as a successful login here. The body must be a
                // JSON object with an "accessToken" string, or the JSONException is only printed.
                if (errorCode == 201){
                    // 将字符串转换成JSONObject对象
                    try {
                        JSONObject item = new JSONObject(string);
                        final String accessToken = item.getString("accessToken");
                        // Saved before the profile request, so the token is already stored when
                        // baseInfo returns and when initYqm later reads it.
                        SharedPreferencesUitl.saveConfigData(getBaseContext(), "accessToken", accessToken);
                        // The token saved just above is reused at once in the baseInfo URL, and
                        // that response fills the profile cache in parseNetworkResponse.
                        OkHttpUtils
                                .get()
                                .url("https://api.finance-app.example/apiv3/accounts/baseInfo?accessToken="+accessToken)
                                .build()
                                .execute(new Callback() {
                                    @Override
                                    public Object parseNetworkResponse(Response response) throws IOException {
                                        String result = response.body().string();
                                        JSONObject Body = null;
                                        try {
                                            Body = new JSONObject(result);
                                            String nickName = Body.getString("nickName");
                                            SharedPreferencesUitl.saveStringData(getBaseContext(), "nickName", nickName);
                                            String email = Body.getString("email");
                                            SharedPreferencesUitl.saveStringData(getBaseContext(), "email", email);
                                            String city = Body.getString("city");
                                            SharedPreferencesUitl.saveStringData(getBaseContext(), "city", city);
                                            String province = Body.getString("province");
                                            SharedPreferencesUitl.saveStringData(getBaseContext(), "province", province);
                                            String address = Body.getString("address");
                                            LogUtil.e("address", address + "");
                                            SharedPreferencesUitl.saveStringData(getBaseContext(), "address", address);
                                            String job = Body.getString("job");
                                            LogUtil.e("job", job + "");
                                            SharedPreferencesUitl.saveStringData(getBaseContext(), "job", job);
                                            String age = Body.getString("age");
                                            LogUtil.e("age", age + "");
                                            SharedPreferencesUitl.saveStringData(getBaseContext(), "age", age);
                                            String isProfessional = Body.getString("isProfessional");
                                            LogUtil.e("isProfessional", isProfessional + "");
                                            SharedPreferencesUitl.saveStringData(getBaseContext(), "isProfessional", isProfessional);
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
                                            // riskLevel and isInvestor are stored with their own
                                            // typed savers, not as strings.
                                            int riskLevel = Body.getInt("riskLevel");
                                            SharedPreferencesUitl.saveIntData(getBaseContext(), "riskLevel", riskLevel);
                                            Boolean isInvestor = Body.getBoolean("isInvestor");
                                            SharedPreferencesUitl.saveBooleanData(getBaseContext(), "isInvestor", isInvestor);

                                            // Each money field is stored twice: as a float for
                                            // calculations and as text formatted by
                                            // CommonUtil.getAmout under the name with "Amout"
                                            // added. The float cast can lose precision that the
                                            // double keeps.
                                            double publicAssetDouble = Body.getDouble("publicAsset");
                                            float publicAsset = (float) publicAssetDouble;
                                            String publicAssetAmout = CommonUtil.getAmout(publicAssetDouble);
                                            SharedPreferencesUitl.saveStringData(getBaseContext(), "publicAssetAmout", publicAssetAmout);
                                            SharedPreferencesUitl.saveFloatData(getBaseContext(), "publicAsset", publicAsset);
                                            double publicIncomeAllDouble = Body.getDouble("publicIncomeAll");
                                            float publicIncomeAll = (float) publicIncomeAllDouble;
                                            String publicIncomeAllAmout = CommonUtil.getAmout(publicIncomeAllDouble);
                                            SharedPreferencesUitl.saveStringData(getBaseContext(), "publicIncomeAllAmout", publicIncomeAllAmout);
                                            SharedPreferencesUitl.saveFloatData(getBaseContext(), "publicIncomeAll", publicIncomeAll);
                                            double publicIncomeYesterdayDouble = Body.getDouble("publicIncomeYesterday");
                                            float publicIncomeYesterday = (float) publicIncomeYesterdayDouble;
                                            String publicIncomeYesterdayAmout = CommonUtil.getAmout(publicIncomeYesterdayDouble);
                                            SharedPreferencesUitl.saveStringData(getBaseContext(), "publicIncomeYesterdayAmout", publicIncomeYesterdayAmout);
                                            SharedPreferencesUitl.saveFloatData(getBaseContext(), "publicIncomeYesterday", publicIncomeYesterday);
                                            String publicYesterday = Body.getString("publicYesterday");
                                            SharedPreferencesUitl.saveStringData(getBaseContext(), "publicYesterday", publicYesterday);
                                            double currentAssetDouble = Body.getDouble("currentAsset");
                                            float currentAsset = (float) currentAssetDouble;
                                            String currentAssetAmout = CommonUtil.getAmout(currentAssetDouble);
                                            SharedPreferencesUitl.saveStringData(getBaseContext(), "currentAssetAmout", currentAssetAmout);
                                            SharedPreferencesUitl.saveFloatData(getBaseContext(), "currentAsset", currentAsset);
                                            double currentIncomeAllDouble = Body.getDouble("currentIncomeAll");
                                            float currentIncomeAll = (float) currentIncomeAllDouble;
                                            String currentIncomeAllAmout = CommonUtil.getAmout(currentIncomeAllDouble);
                                            SharedPreferencesUitl.saveStringData(getBaseContext(), "currentIncomeAllAmout", currentIncomeAllAmout);
                                            SharedPreferencesUitl.saveFloatData(getBaseContext(), "currentIncomeAll", currentIncomeAll);
                                            double currentIncomeYesterdayDouble = Body.getDouble("currentIncomeYesterday");
                                            float currentIncomeYesterday = (float) currentIncomeYesterdayDouble;
                                            String currentIncomeYesterdayAmout = CommonUtil.getAmout(currentIncomeYesterdayDouble);
                                            SharedPreferencesUitl.saveStringData(getBaseContext(), "currentIncomeYesterdayAmout", currentIncomeYesterdayAmout);
                                            SharedPreferencesUitl.saveFloatData(getBaseContext(), "currentIncomeYesterday", currentIncomeYesterday);
                                            String currentYesterday = Body.getString("currentYesterday");
                                            SharedPreferencesUitl.saveStringData(getBaseContext(), "currentYesterday", currentYesterday);
                                            // Totals are summed from the doubles before
                                            // formatting. For example, publicAsset 100.5 and
                                            // currentAsset 20.25 store getAmout(120.75) as
                                            // "asset"; "income" and "yesterday" are built the same
                                            // way.
                                            double assetAmout = publicAssetDouble + currentAssetDouble;
                                            String asset = CommonUtil.getAmout(assetAmout);
                                            SharedPreferencesUitl.saveStringData(getBaseContext(), "asset", asset);
                                            double incomeAmout = publicIncomeAllDouble + currentIncomeAllDouble;
                                            String income = CommonUtil.getAmout(incomeAmout);
                                            SharedPreferencesUitl.saveStringData(getBaseContext(), "income", income);
                                            double yesterdayAmout = publicIncomeYesterdayDouble + currentIncomeYesterdayDouble;
                                            String yesterday = CommonUtil.getAmout(yesterdayAmout);
                                            SharedPreferencesUitl.saveStringData(getBaseContext(), "yesterday", yesterday);
                                            String inviteCodeOwn = Body.getString("inviteCodeOwn");
                                            SharedPreferencesUitl.saveStringData(getBaseContext(), "inviteCodeOwn", inviteCodeOwn);

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // Always returns null, so the empty onResponse gets
                                        // nothing to use.
                                        return null;
                                    }

                                    // Profile fetch failures only show "Please check the network"
                                    // on the UI thread; the access token saved earlier stays
                                    // stored.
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
                                });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Returns null for every status, since the results are stored as side effects and
                // not passed on.
                return null;
            }
        });
    }
//系统返回键的处理
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key triggers the invite-code or skip logic, but every key press returns
        // true below.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With a code entered, back submits it the same way the next button does, instead of
            // leaving the screen.
            if (et_yqm.getText()!=null&&!TextUtils.isEmpty(et_yqm.getText())){
                initYqm();
            }else{
                CommonUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // Same dialog text as the next button, but skipping here only closes the
                        // cached login and registration screens, this one included, and starts no
                        // gesture setup.
                        WindowUtils.OkandCancleDialog(NewRegisterActivityThree.this, "提醒", "填写邀请码,对方有机会获得奖励,您确定跳过?", "直接跳过", "再看看", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                CacheActivity.finishSingleActivityByClass(LoginActivity.class);
                                CacheActivity.finishSingleActivityByClass(NewRegisterActivityOne.class);
                                CacheActivity.finishSingleActivityByClass(NewRegisterActivityTwo.class);
                                CacheActivity.finishSingleActivityByClass(NewRegisterActivityThree.class);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                    }
                });
            }
        }
        // Returning true for every key consumes it, so the default back handling never runs and
        // leaving this screen depends on the paths above.
        return true;
    }
}
