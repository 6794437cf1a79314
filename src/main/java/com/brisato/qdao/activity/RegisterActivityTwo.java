/*
 * Runs the second registration screen, where the user enters a login password and a trade
 * password, each twice, and then creates the account. Identity and bank details come in through
 * the launching Intent, and the password hashes come from text watchers on the two confirmation
 * fields. Both are sent in a registration POST. Whatever the push SDK registration returns, the
 * screen then requests an access token and the account's base info, saves them to preferences and
 * moves on to ContactAddressActivity. onCreate must run initId before initOnclick, and the
 * progress HUD must be created before any request, because the network callbacks dismiss it.
 */
package com.brisato.qdao.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brisato.qdao.R;
import com.brisato.qdao.apps.Constant;
import com.brisato.qdao.bean.IdCardCodesBean;
import com.brisato.qdao.bean.RegisterPwdBean;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.Callback;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.LogUtil;
import com.brisato.qdao.util.MD5Encoder;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.util.WindowUtils;
import com.brisato.qdao.view.NoDoubleClickListener;
import com.brisato.qdao.view.ZProgressHUD;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivityTwo extends BaseActivity {
    /**
     * Filled from Intent extras in initId and sent in the registration body; idCardNum is also
     * sent in the access-token request.
     */
    private String idCardNum;
    private String realName;
    private String bankCardNum;
    private String bankId;
    private String bankPhone;
    /**
     * Read from the "registerSignNo" extra and sent unchanged in the registration body.
     */
    private String registerSignNo;
    private EditText et_loginpwd;
    private EditText et_reloginpwd;
    /**
     * Read from the "UUID" preferences file in onCreate and sent as the X-Uuid header on both POST
     * requests.
     */
    private String uuid;
    /**
     * MD5 of the trimmed text in the login confirmation field, recomputed on every edit of that
     * field; it stays null until the field is first edited.
     */
    private String encodeLogin;

    /**
     * MD5 of the trimmed text in the trade confirmation field, kept up to date the same way as
     * encodeLogin.
     */
    private String encodeTrade;
    private TextView tv_next;
    /**
     * Created by initProgressData just before initData; the callbacks of both requests dismiss it,
     * so no request may start before it exists.
     */
    private ZProgressHUD progressHUDData;
    private EditText et_name;
    private EditText et_idcard;
    private String bankBranchId;
    private EditText et_tradepwd;
    private EditText et_retradepwd;
    private ImageView iv_back;
    /**
     * UMENG_CHANNEL meta-data value, sent in both the registration and the access-token bodies.
     */
    private String channelId;
    /**
     * mSelectionStart, mSelectionEnd, mResult and mIsMatch pass state between the three callbacks
     * of the et_loginpwd watcher for one edit: the cursor before the edit, the cursor to restore,
     * the filtered text and whether the inserted text was accepted.
     */
    private int mSelectionStart;
    private int mSelectionEnd;
    private CharSequence mResult;
    private boolean mIsMatch;
    /**
     * The whole string must match, so every character must belong to this set, and text with a
     * space or a Chinese character fails; inside the brackets the part from + to = forms a
     * character range rather than three separate characters.
     */
    private static final String PASSWORD_REGEX = "[A-Z0-9a-z!@#$%^&*.~/\\{\\}|()\'\"?><,.`\\+-=_\\[\\]:;]+";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Falls back to an empty string when no uuid has been stored yet.
        SharedPreferences sharedPreferences = getSharedPreferences("UUID", Context.MODE_PRIVATE);
        uuid = sharedPreferences.getString("uuid", "");
        channelId = getChannelId(RegisterActivityTwo.this);
        // initId sets the content view and assigns the view fields; initOnclick attaches listeners
        // to those fields, so reversing the calls would dereference null views.
        initId();
        initOnclick();
    }

    /**
     * Reads the UMENG_CHANNEL entry from the application's manifest meta-data; returns null when
     * ctx is null, the package lookup fails or there is no meta-data bundle.
     */
    public static String getChannelId(Context ctx) {
        if (ctx == null)
            return null;
        String channelId = null;

        try {
            PackageManager packageManager = ctx.getPackageManager();
            if (packageManager != null) {
                // GET_META_DATA is needed for ApplicationInfo.metaData to be filled in; without
                // the flag the bundle is null and the method returns null.
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        // String.valueOf of a missing key gives the text "null" rather than a null
                        // reference, because metaData.get returns null and String.valueOf(Object)
                        // converts it.
                        channelId = String.valueOf(applicationInfo.metaData.get("UMENG_CHANNEL"));
                    }
                }
            }
        } catch (
                PackageManager.NameNotFoundException e
                )

        {
            // On a failed lookup the stack trace is printed and channelId stays null.
            e.printStackTrace();
        }
        return channelId;
    }
    /**
     * Intercepts the back key and asks for confirmation before leaving. The method returns true
     * for every key code, so every key event is reported as handled, whichever key it was.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if(keyCode== KeyEvent.KEYCODE_BACK){
            // The first button dismisses the dialog and finishes the activity, discarding
            // everything entered; the second only dismisses it.
            WindowUtils.OkandCancleDialog3(
                    this, "", "现在放弃设置将不保留您输入的信息，确认退出吗？",
                    "确定", "取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                            finish();
                        }
                    }, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    });
        }
        return true;
    }
    /**
     * Shows a blocking spinner with a loading message; the request callbacks later replace it with
     * a success or failure state.
     */
    private void initProgressData() {
        progressHUDData= ZProgressHUD.getInstance(this);
        progressHUDData.setMessage("加载中");
        progressHUDData.setSpinnerType(2);
        progressHUDData.show();
    }


    /**
     * Requests an access token for the new account. arry is the push device token, or an empty
     * string when push registration failed, and it goes into the IdCardCodesBean body together
     * with idCardNum and channelId. On a 201 reply the token is saved and used to fetch and store
     * the account's base info.
     */
    private void initLoginData(String arry) {
        OkHttpUtils
                .postString()
                .addHeader(Constant.HEADER_VERSION_KEY,this.getString(R.string.app_versionName))
                .url("https://api.lender.example/apiv3/accounts/accessToken")
                .addHeader("X-Uuid", uuid)
                .content(new Gson().toJson(new IdCardCodesBean(idCardNum, "",3,channelId,arry))).build().execute(new Callback() {

            @Override
            public Object parseNetworkResponse(Response response) throws IOException {
                // The HUD is switched to success as soon as any response arrives, before the
                // status code is checked.
                RegisterActivityTwo.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressHUDData.dismissWithSuccess("加载成功");
                    }
                });
                int code = response.code();
                ResponseBody body = response.body();
                // The body is read fully into a string here, so it cannot be read a second time.
                String string = body.string();




                LogUtil.e("code",code+"");
                // Only status 201 is handled; any other code returns null with no message shown.
                if (code == 201) {

                    //存储accessToken
                    try {
                        // A body that is not JSON, or has no accessToken string, throws
                        // JSONException and ends in the retry toast below.
                        JSONObject jsonObject = new JSONObject(string);
                        String accessToken = jsonObject.getString("accessToken");
                        SharedPreferencesUitl.saveConfigData(RegisterActivityTwo.this.getBaseContext(), "accessToken", accessToken);
                        // The token is passed as a query parameter on the base-info GET; this
                        // nested request's callback stores the profile and performs the
                        // navigation.
                        OkHttpUtils
                                .get()
                                .url("https://api.lender.example/apiv3/accounts/baseInfo?accessToken=" + accessToken)
                                .build()
                                .execute(new Callback() {
                                    @Override
                                    public Object parseNetworkResponse(Response response) throws IOException {
                                        final String result = response.body().string();
                                        LogUtil.e("APPresult", result);
                                        try {
                                            // Each getString, getInt, getDouble or getBoolean
                                            // throws JSONException if its key is missing or has
                                            // the wrong type. Values saved before that key stay
                                            // saved, and the navigation to the next screen is
                                            // skipped.
                                            JSONObject Body = new JSONObject(result);
                                            String nickName = Body.getString("nickName");
                                            LogUtil.e("nickName", nickName);
                                            SharedPreferencesUitl.saveStringData(RegisterActivityTwo.this.getBaseContext(), "nickName", nickName);
                                            String email = Body.getString("email");
                                            LogUtil.e("email", email);
                                            SharedPreferencesUitl.saveStringData(RegisterActivityTwo.this.getBaseContext(), "email", email);
                                            String city = Body.getString("city");
                                            LogUtil.e("city", city);
                                            SharedPreferencesUitl.saveStringData(RegisterActivityTwo.this.getBaseContext(), "city", city);
                                            String province = Body.getString("province");
                                            LogUtil.e("province", province);
                                            SharedPreferencesUitl.saveStringData(RegisterActivityTwo.this.getBaseContext(), "province", province);
                                            // These locals shadow the fields of the same names;
                                            // only preferences are written here and the activity's
                                            // fields keep their Intent values.
                                            String idCardNum = Body.getString("idCardNum");
                                            LogUtil.e("idCardNum", idCardNum);
                                            SharedPreferencesUitl.saveStringData(RegisterActivityTwo.this.getBaseContext(), "idCardNum", idCardNum);
                                            String mobileNum = Body.getString("mobileNum");
                                            LogUtil.e("mobileNum", mobileNum);
                                            SharedPreferencesUitl.saveStringData(RegisterActivityTwo.this.getBaseContext(), "mobileNum", mobileNum);
                                            String realName = Body.getString("realName");
                                            LogUtil.e("realName", realName);
                                            SharedPreferencesUitl.saveStringData(RegisterActivityTwo.this.getBaseContext(), "realName", realName);
                                            String bankCardNum = Body.getString("bankCardNum");
                                            LogUtil.e("bankCardNum", bankCardNum);
                                            SharedPreferencesUitl.saveStringData(RegisterActivityTwo.this.getBaseContext(), "bankCardNum", bankCardNum);
                                            String bankId = Body.getString("bankId");
                                            LogUtil.e("bankId", bankId);
                                            SharedPreferencesUitl.saveStringData(RegisterActivityTwo.this.getBaseContext(), "bankId", bankId);
                                            int riskLevel = Body.getInt("riskLevel");
                                            LogUtil.e("riskLevel", riskLevel + "");
                                            SharedPreferencesUitl.saveIntData(RegisterActivityTwo.this.getBaseContext(), "riskLevel", riskLevel);
                                            Boolean isInvestor = Body.getBoolean("isInvestor");
                                            LogUtil.e("isInvestor", isInvestor + "");
                                            SharedPreferencesUitl.saveBooleanData(RegisterActivityTwo.this.getBaseContext(), "isInvestor", isInvestor);
                                            // Each amount is stored twice: once as text formatted
                                            // by CommonUtil.getAmout under a key ending in
                                            // "Amout", and once as a float. The float cast can
                                            // lose digits; for example, 12345678.91 becomes
                                            // 12345679.0.
                                            double publicAssetDouble = Body.getDouble("publicAsset");
                                            float publicAsset = (float) publicAssetDouble;
                                            LogUtil.e("publicAsset", publicAsset + "");
                                            String publicAssetAmout = CommonUtil.getAmout(publicAssetDouble);
                                            SharedPreferencesUitl.saveStringData(RegisterActivityTwo.this.getBaseContext(), "publicAssetAmout", publicAssetAmout);
                                            SharedPreferencesUitl.saveFloatData(RegisterActivityTwo.this.getBaseContext(), "publicAsset", publicAsset);
                                            double publicIncomeAllDouble = Body.getDouble("publicIncomeAll");
                                            float publicIncomeAll = (float) publicIncomeAllDouble;
                                            LogUtil.e("publicIncomeAll", publicIncomeAll + "");
                                            String publicIncomeAllAmout = CommonUtil.getAmout(publicIncomeAllDouble);
                                            SharedPreferencesUitl.saveStringData(RegisterActivityTwo.this.getBaseContext(), "publicIncomeAllAmout", publicIncomeAllAmout);
                                            SharedPreferencesUitl.saveFloatData(RegisterActivityTwo.this.getBaseContext(), "publicIncomeAll", publicIncomeAll);
                                            double publicIncomeYesterdayDouble = Body.getDouble("publicIncomeYesterday");
                                            float publicIncomeYesterday = (float) publicIncomeYesterdayDouble;
                                            LogUtil.e("publicIncomeYesterday", publicIncomeYesterday + "");
                                            String publicIncomeYesterdayAmout = CommonUtil.getAmout(publicIncomeYesterdayDouble);
                                            SharedPreferencesUitl.saveStringData(RegisterActivityTwo.this.getBaseContext(), "publicIncomeYesterdayAmout", publicIncomeYesterdayAmout);
                                            SharedPreferencesUitl.saveFloatData(RegisterActivityTwo.this.getBaseContext(), "publicIncomeYesterday", publicIncomeYesterday);
                                            String publicYesterday = Body.getString("publicYesterday");
                                            LogUtil.e("publicYesterday", publicYesterday + "");
                                            SharedPreferencesUitl.saveStringData(RegisterActivityTwo.this.getBaseContext(), "publicYesterday", publicYesterday);
                                            double currentAssetDouble = Body.getDouble("currentAsset");
                                            float currentAsset = (float) currentAssetDouble;
                                            LogUtil.e("currentAsset", currentAsset + "");
                                            String currentAssetAmout = CommonUtil.getAmout(currentAssetDouble);
                                            SharedPreferencesUitl.saveStringData(RegisterActivityTwo.this.getBaseContext(), "currentAssetAmout", currentAssetAmout);
                                            SharedPreferencesUitl.saveFloatData(RegisterActivityTwo.this.getBaseContext(), "currentAsset", currentAsset);
                                            double currentIncomeAllDouble = Body.getDouble("currentIncomeAll");
                                            float currentIncomeAll = (float) currentIncomeAllDouble;
                                            LogUtil.e("currentIncomeAll", currentIncomeAll + "");
                                            String currentIncomeAllAmout = CommonUtil.getAmout(currentIncomeAllDouble);
                                            SharedPreferencesUitl.saveStringData(RegisterActivityTwo.this.getBaseContext(), "currentIncomeAllAmout", currentIncomeAllAmout);
                                            SharedPreferencesUitl.saveFloatData(RegisterActivityTwo.this.getBaseContext(), "currentIncomeAll", currentIncomeAll);
                                            double currentIncomeYesterdayDouble = Body.getDouble("currentIncomeYesterday");
                                            float currentIncomeYesterday = (float) currentIncomeYesterdayDouble;
                                            LogUtil.e("currentIncomeYesterday", currentIncomeYesterday + "");
                                            String currentIncomeYesterdayAmout = CommonUtil.getAmout(currentIncomeYesterdayDouble);
                                            SharedPreferencesUitl.saveStringData(RegisterActivityTwo.this.getBaseContext(), "currentIncomeYesterdayAmout", currentIncomeYesterdayAmout);
                                            SharedPreferencesUitl.saveFloatData(RegisterActivityTwo.this.getBaseContext(), "currentIncomeYesterday", currentIncomeYesterday);

                                            String currentYesterday = Body.getString("currentYesterday");
                                            LogUtil.e("currentYesterday", currentYesterday + "");
                                            SharedPreferencesUitl.saveStringData(RegisterActivityTwo.this.getBaseContext(), "currentYesterday", currentYesterday);
                                            // The totals are summed from the double values before
                                            // formatting. For example, publicAsset 100.5 plus
                                            // currentAsset 20.25 gives 120.75, which getAmout
                                            // turns into the "asset" string.
                                            double assetAmout = publicAssetDouble + currentAssetDouble;
                                            String asset = CommonUtil.getAmout(assetAmout);
                                            SharedPreferencesUitl.saveStringData(RegisterActivityTwo.this.getBaseContext(), "asset", asset);
                                            double incomeAmout = publicIncomeAllDouble + currentIncomeAllDouble;
                                            String income = CommonUtil.getAmout(incomeAmout);
                                            SharedPreferencesUitl.saveStringData(RegisterActivityTwo.this.getBaseContext(), "income", income);
                                            double yesterdayAmout = publicIncomeYesterdayDouble + currentIncomeYesterdayDouble;
                                            String yesterday = CommonUtil.getAmout(yesterdayAmout);
                                            SharedPreferencesUitl.saveStringData(RegisterActivityTwo.this.getBaseContext(), "yesterday", yesterday);
                                            String inviteCodeOwn = Body.getString("inviteCodeOwn");
                                            LogUtil.e("inviteCodeOwn", inviteCodeOwn + "");
                                            SharedPreferencesUitl.saveStringData(RegisterActivityTwo.this.getBaseContext(), "inviteCodeOwn", inviteCodeOwn);
                                            // Runs only after every field above has parsed and
                                            // been saved; finish() removes this screen so that
                                            // back does not return to the password form.
                                            Intent intent = new Intent(getBaseContext(), ContactAddressActivity.class);
                                            startActivity(intent);
                                            finish();

                                        } catch (JSONException e) {
                                            // A malformed base-info reply only shows the retry
                                            // toast; the access token saved earlier stays in
                                            // preferences.
                                            e.printStackTrace();
                                            RegisterActivityTwo.this.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ToastUtil.showToast("网络异常，请重试！");
                                                }
                                            });
                                        }
                                        return null;
                                    }

                                    @Override
                                    public void onError(Request request, Exception e) {
                                        // The HUD was already dismissed when the token response
                                        // arrived, so only a network toast is shown here.
                                        CommonUtil.runOnUIThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtil.showToast("请检查网络");
                                            }
                                        });
                                    }

                                    // Left empty because all handling happens in
                                    // parseNetworkResponse, which returns null.
                                    @Override
                                    public void onResponse(Object response) {

                                    }
                                });
                } catch (JSONException e) {
                    e.printStackTrace();
                    RegisterActivityTwo.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast("网络异常，请重试！");
                        }
                    });
                }

            }
            return null;
            }
            @Override
            public void onResponse(Object response) {

            }

            // Handles a failed token request by showing the failure HUD, then showing the server's
            // error messages.
            @Override
            public void onError(Request request, Exception e) {
                RegisterActivityTwo.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressHUDData.dismissWithFailure("加载失败");
                    }
                });
                try {
                    // The exception message is expected to be a JSON object with an "errors"
                    // array. String.valueOf turns a null message into "null", which is not a JSON
                    // object, so that case falls through to the generic toast.
                    JSONObject jsonObject = new JSONObject(String.valueOf(e.getMessage()));
                    JSONArray jsonArray = jsonObject.getJSONArray("errors");
                    // showToast is called once per entry in the errors array, using each entry's
                    // message field.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject errorObject = jsonArray.getJSONObject(i);
                        // Declared final so that the anonymous Runnable below can capture it.
                        final String string2 = errorObject.getString("message");
                        RegisterActivityTwo.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast(string2);
                            }
                        });
                    }


                } catch (JSONException e1) {
                    RegisterActivityTwo.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast("网络异常，请重试！");
                        }
                    });
                    e1.printStackTrace();
                }
            }
        });

    }


    /**
     * Sends the registration request: the Intent data, the two password hashes, the literal 3 and
     * channelId, serialized by Gson into a RegisterPwdBean. Once any response arrives, push
     * registration is started, and its callback always goes on to initLoginData.
     */
    private void initData() {
        OkHttpUtils
                .postString()
                .addHeader(Constant.HEADER_VERSION_KEY,this.getString(R.string.app_versionName))
                .url("https://api.lender.example/apiv3/accounts")
                .addHeader("X-Uuid",uuid)
                .content(new Gson().toJson(new RegisterPwdBean(idCardNum,realName, bankCardNum, bankId, bankPhone, registerSignNo,encodeLogin,encodeTrade,3,channelId)))
                .build()
                .execute(new Callback<String>() {
                    // The status code is not inspected here, so any response that reaches this
                    // method starts push registration and the login step.
                    @Override
                    public String parseNetworkResponse(Response response) throws IOException {
                        RegisterActivityTwo.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressHUDData.dismissWithSuccess("加载成功");
                            }
                        });
                        LogUtil.e("registertwo", "111");

                        PushAgent mPushAgent = PushAgent.getInstance(RegisterActivityTwo.this);
                        // The push registration result arrives asynchronously; both branches call
                        // initLoginData, so a failed push registration still leads to login, only
                        // without a device token.
                        mPushAgent.register(new IUmengRegisterCallback() {

                            @Override
                            public void onSuccess(String deviceToken) {
                                //注册成功会返回device token
                                initLoginData(deviceToken);

                            }

                            @Override
                            public void onFailure(String s, String s1) {

                                // An empty token stands in for the device token when push
                                // registration fails.
                                initLoginData("");
                            }
                        });
                        return null;
                    }

                    // Same error handling as the access-token request: show the failure HUD, then
                    // each message from the "errors" array, or the generic retry toast when the
                    // message is not that JSON shape.
                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtil.e("onError", String.valueOf(e.getMessage()));
                        RegisterActivityTwo.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressHUDData.dismissWithFailure("加载失败");
                            }
                        });
                        try {
                            JSONObject jsonObject = new JSONObject(String.valueOf(e.getMessage()));
                            JSONArray jsonArray = jsonObject.getJSONArray("errors");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject errorObject = jsonArray.getJSONObject(i);
                                final String string2 = errorObject.getString("message");
                                RegisterActivityTwo.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showToast(string2);
                                    }
                                });
                            }


                        } catch (JSONException e1) {
                            RegisterActivityTwo.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToast("网络异常，请重试！");
                                }
                            });
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(String response) {

                }
        });

    }

    /**
     * Wires the next button and the back icon, and installs a character filter on the login
     * password field.
     */
    private void initOnclick() {
        tv_next.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View v) {


                // A second guard against repeated taps, in addition to NoDoubleClickListener, so
                // one tap sends at most one registration request.
                if (!CommonUtil.isFastDoubleClick()) {

                    // The checks run in order: the login password must equal its confirmation, the
                    // trade password must pass CommonUtil.isTradePassword, and the trade
                    // confirmation must equal the trade password. The first check that fails shows
                    // a dialog and clears the relevant field.
                    if (!et_reloginpwd.getText().toString().equals(et_loginpwd.getText().toString())) {
                        WindowUtils.OkDialog(RegisterActivityTwo.this, "温馨提示", "两次登录密码输入不一致，请重新输入", "确定");
                        // Clearing the confirmation field fires its text watcher, which recomputes
                        // encodeLogin from the empty text.
                        et_reloginpwd.setText("");
                        et_reloginpwd.requestFocus();
                    } else if (CommonUtil.isTradePassword(et_tradepwd.getText().toString())) {
                        String tradPwd = et_tradepwd.getText().toString();
                        if (et_retradepwd.getText().toString().equals(tradPwd)) {
                            // initProgressData has to run first, because initData's callbacks
                            // dismiss progressHUDData.
                            initProgressData();
                            initData();
                        } else {
                            WindowUtils.OkDialog(RegisterActivityTwo.this, "温馨提示", "两次交易密码输入不一致，请重新输入", "确定");
                            et_retradepwd.setText("");
                            et_retradepwd.requestFocus();
                        }
                    }else{
                        WindowUtils.OkDialog(RegisterActivityTwo.this, "温馨提示", "请输入正确格式的交易密码", "确定");
                        // Only the trade password field is cleared; its confirmation keeps its
                        // text and its last hash.
                        et_tradepwd.setText("");
                        et_tradepwd.requestFocus();
                    }

                }
            }
        });
        // Rejects typed or pasted text containing characters outside PASSWORD_REGEX. Android calls
        // beforeTextChanged, then onTextChanged, then afterTextChanged, so the cursor saved first
        // is used to extract the inserted text. Example: typing "é" into "abc" with the cursor at
        // 3 gives mSelectionStart 3 and count 1, the inserted text "é" fails the filter, mResult
        // becomes "abc", and the cursor is put back at 3.
        et_loginpwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String string = "";
                // Guards the substring bounds; when they do not fit, string stays empty and
                // pswFilter accepts it, so nothing is removed.
                if (mSelectionStart + count <= s.length())
                    string = s.subSequence(mSelectionStart, mSelectionStart + count).toString();
                mIsMatch = pswFilter(string);
                if (!mIsMatch) {
                    String temp = s.toString();
                    // String.replace removes every occurrence of the inserted text anywhere in the
                    // field, not only the occurrence just inserted.
                    mResult = temp.replace(string, "");
                    mSelectionEnd = start;
                }
            }

            // Records the cursor before the change; onTextChanged uses it instead of its own start
            // argument to locate the inserted characters.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                mSelectionStart = et_loginpwd.getSelectionStart();
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!mIsMatch) {
                    // setText fires this watcher again with the filtered text, and that pass runs
                    // the same checks on the new content.
                    et_loginpwd.setText(mResult);
                    et_loginpwd.setSelection(mSelectionEnd);
                }
            }
        });


        // The back icon shows the same confirmation dialog as the hardware back key, guarded
        // against fast repeated taps.
        iv_back.setOnClickListener(new NoDoubleClickListener() {
                                       @Override
                                       public void onClick(View view) {

                                           if (!CommonUtil.isFastDoubleClick()) {
                                               WindowUtils.OkandCancleDialog3(
                                                       RegisterActivityTwo.this, "", "现在放弃设置将不保留您输入的信息，确认退出吗？",
                                                       "确定", "取消", new DialogInterface.OnClickListener() {

                                                           @Override
                                                           public void onClick(DialogInterface dialog,
                                                                               int which) {
                                                               dialog.dismiss();
                                                               finish();
                                                           }
                                                       }, new DialogInterface.OnClickListener() {

                                                           @Override
                                                           public void onClick(DialogInterface dialog,
                                                                               int which) {
                                                               dialog.dismiss();
                                                           }
                                                       });
                                           }
                                       }
                                   }
        );
    }

    /**
     * Binds the layout's views, copies the registration data from the launching Intent into
     * fields, and attaches the watchers that keep the password hashes current.
     */
    private void initId() {
        setContentView(R.layout.activity_register2);
        et_loginpwd = (EditText) findViewById(R.id.et_loginpwd);
        et_reloginpwd = (EditText) findViewById(R.id.et_reloginpwd);
        tv_next = (TextView) findViewById(R.id.tv_next);
        et_name = (EditText) findViewById(R.id.et_name);
        et_idcard = (EditText) findViewById(R.id.et_idcard);
        et_tradepwd = (EditText) findViewById(R.id.et_tradepwd);
        et_retradepwd = (EditText) findViewById(R.id.et_retradepwd);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        Intent intent = getIntent();
        // getStringExtra returns null for a missing extra; that null is then stored in the field
        // and passed to the request beans.
        idCardNum = intent.getStringExtra("idCardNum");
        realName = intent.getStringExtra("realName");
        bankCardNum = intent.getStringExtra("bankCardNum");
        bankId = intent.getStringExtra("bankId");
        registerSignNo = intent.getStringExtra("registerSignNo");
        bankPhone = intent.getStringExtra("bankPhone");



        // Only this confirmation field is hashed, not et_loginpwd; the next button requires both
        // fields to be equal before sending, so the hash also matches the first field's text,
        // apart from the trim.
        et_reloginpwd.addTextChangedListener(new TextWatcher() {


            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String reloginPwd = et_reloginpwd.getText().toString().trim();
                try {
                    // If encoding throws, the stack trace is printed and encodeLogin keeps its
                    // previous value.
                    encodeLogin = MD5Encoder.encode(reloginPwd);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


        // Keeps encodeTrade equal to the MD5 of the trimmed trade confirmation text after every
        // edit.
        et_retradepwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String retradePwd = et_retradepwd.getText().toString().trim();
                try {
                    // If encoding throws, the stack trace is printed and encodeTrade keeps its
                    // previous value.
                    encodeTrade = MD5Encoder.encode(retradePwd);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Returns true for null or empty input. Otherwise the entire string must match PASSWORD_REGEX;
     * for example, "abc1" passes and "ab c" fails. The pattern is compiled again on every call.
     */
    private boolean pswFilter(CharSequence string) {
        if (!TextUtils.isEmpty(string)) {
            Pattern p = Pattern.compile(PASSWORD_REGEX);
            Matcher m = p.matcher(string);
            if (!m.matches())
                return false;
        }
        return true;
    }
}
