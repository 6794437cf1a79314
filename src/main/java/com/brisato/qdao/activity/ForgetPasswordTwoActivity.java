/*
 * Runs the second step of password recovery, setting a new login password. It reads the ID number,
 * phone number, SMS code and smsCodeNo that ForgetPasswordActivity passed as extras. Each
 * character the user types is filtered against an allowed set. On submit the code checks the
 * format, a minimum length of 6 and that both entries match, then MD5-hashes the password and PUTs
 * all five values as JSON through its own OkHttpClient, loaded with a certificate from assets. On
 * 200 it closes the first step through CacheActivity, saves "modify" = "1" and finishes; a 403
 * toasts each server error message.
 */
package com.brisato.qdao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.apps.Constant;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.util.CacheActivity;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.LogUtil;
import com.brisato.qdao.util.MD5Encoder;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.util.WindowUtils;
import com.brisato.qdao.view.NoDoubleClickListener;
import com.brisato.qdao.view.ZProgressHUD;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码 密码设置
 */
public class ForgetPasswordTwoActivity extends BaseActivity {

    private EditText et_repwd;
    private EditText et_pwd;
    /**
     * All four come from intent extras and are null if an extra is absent.
     */
    private String smsCode, idCardNum, mobileNum, smsCodeNo;
    private TextView tv_ok;
    private ZProgressHUD progressHUDData;
    /**
     * MD5 of the confirmation entry; it stays null if encoding throws, and initData then sends the
     * text "null".
     */
    private String encoderepwd;
    private LinearLayout ll_back;
    private String type1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpwdtwo);
        type1 = getIntent().getStringExtra("type1");
        initID();
        initOnClick();
        // beforeTextChanged records the cursor, and onTextChanged takes the inserted characters
        // [mSelectionStart, mSelectionStart + count). If they fail the filter, every occurrence of
        // that substring is removed from the text. For example, typing a space after "ab" yields
        // subSequence " ", which fails, so "ab" is written back with the cursor at 2.
        et_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                mSelectionStart = et_pwd.getSelectionStart();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                CharSequence subSequence = "";
                if ((mSelectionStart + count) <= s.length()) {
                    subSequence = s.subSequence(mSelectionStart, mSelectionStart + count);
                }
                mIsMatch = pswFilter(subSequence);
                if (!mIsMatch) {
                    String temp = s.toString();
                    mResult = temp.replace(subSequence, "");
                    mSelectionEnd = start;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!mIsMatch) {
                    et_pwd.setText(mResult);
                    et_pwd.setSelection(mSelectionEnd);
                }
            }
        });
    }

    /**
     * A character class with +, used with matches(), so the whole input must consist of allowed
     * characters.
     */
    private static final String PASSWORD_REGEX = "[A-Z0-9a-z!@#$%^&*.~/\\{\\}|()'\"?><,.`\\+-=_\\[\\]:;]+";
    /**
     * These four fields carry state between the watcher's before, on and after callbacks, which
     * always run in that order for one edit.
     */
    private int mSelectionStart;
    private int mSelectionEnd;
    private boolean mIsMatch;
    private CharSequence mResult;

    /**
     * Empty or null input counts as valid, so the length check on submit is what rejects an empty
     * password.
     */
    private boolean pswFilter(CharSequence s) {
        boolean result = true;
        if (!TextUtils.isEmpty(s)) {
            Pattern pattern = Pattern.compile(PASSWORD_REGEX);
            Matcher matcher = pattern.matcher(s);
            if (!matcher.matches()) {
                result = false;
            }
        }
        return result;
    }

    private void initOnClick() {
        tv_ok.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isFastDoubleClick()) {
                    // The whole password must pass the filter and be at least 6 characters; for
                    // example "abc12" fails on length alone.
                    if (pswFilter(et_pwd.getText().toString()) && et_pwd.getText().toString().length() >= 6) {
                        String strpwd = et_pwd.getText().toString();
                        if (strpwd.equals(et_repwd.getText().toString())) {
                            try {
                                // The confirmation entry is hashed; at this point it equals the
                                // password.
                                encoderepwd = MD5Encoder.encode(et_repwd.getText().toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Runs even when encoding threw.
                            initData();
                        } else {
                            WindowUtils.OkDialog(ForgetPasswordTwoActivity.this, "温馨提示", "两次输入的登录密码不一致，请重新输入 ", "确定");
                            et_repwd.setText("");
                            et_repwd.requestFocus();
                        }
                    } else {
                        WindowUtils.OkDialog(ForgetPasswordTwoActivity.this, "温馨提示", "请输入正确格式的登录密码 ", "确定");
                        et_pwd.setText("");
                        et_pwd.requestFocus();
                    }
                }
            }
        });
        ll_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isFastDoubleClick()) {
                    ForgetPasswordTwoActivity.this.finish();
                }
            }
        });
    }

    /**
     * 初始化控件
     */
    private void initID() {
        Intent intent = getIntent();
        idCardNum = intent.getStringExtra("idCardNum");
        mobileNum = intent.getStringExtra("mobileNum");
        smsCode = intent.getStringExtra("smsCode");
        smsCodeNo = intent.getStringExtra("smsCodeNo");
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_repwd = (EditText) findViewById(R.id.et_repwd);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
    }

    /**
     * 加载加载框
     */
    private void initProgressData() {
        progressHUDData = ZProgressHUD.getInstance(this);
        progressHUDData.setMessage("加载中");
        progressHUDData.setSpinnerType(2);
        progressHUDData.show();
    }

    /**
     * 重置登录密码请求
     */
    private void initData() {
        // The HUD shown here is dismissed with failure on the network-failure and non-200 paths.
        initProgressData();
        // JSON is assembled by hand. JSONObject.quote escapes each value, and String.valueOf first
        // turns a null into the text "null".
        String json = "{\"idCardNum\":" + JSONObject.quote(String.valueOf(idCardNum)) + ",\"mobileNum\":" + JSONObject.quote(String.valueOf(mobileNum)) + "," +
                "\"smsCodeNo\":" + JSONObject.quote(String.valueOf(smsCodeNo)) + ",\"smsCode\":" + JSONObject.quote(String.valueOf(smsCode)) + "," +
                "\"loginPwd\":" + JSONObject.quote(String.valueOf(encoderepwd)) + "}";
        // A fresh client is built for each submit so the certificate can be installed on it alone.
        final OkHttpClient mOkHttpClient = new OkHttpClient();
        RequestBody requestBodyss = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        try {
            // If the asset cannot be opened, the IOException is printed and the request still goes
            // ahead on this client.
            OkHttpUtils.setQiandaoCertificates(mOkHttpClient,getAssets().open("-.qiandaojr.cer"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // PUT to the same path that the first step POSTs to when sending the SMS code.
        final Request request = new Request.Builder()
                .url("https://api.lender.example/apiv3/accounts/loginPasswords")
                .addHeader(Constant.HEADER_VERSION_KEY, getString(R.string.app_versionName))
                .put(requestBodyss)
                .build();
        Call call = mOkHttpClient.newCall(request);
        // OkHttp runs enqueue callbacks on a background thread, which is why the HUD calls are
        // wrapped in runOnUiThread.
        call.enqueue(new com.squareup.okhttp.Callback() {
            private String registerSignNo;

            @Override
            public void onFailure(Request request, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressHUDData.dismissWithFailure("加载失败");
                    }
                });
                try {
                    // String.valueOf turns a null message into "null", which fails to parse and
                    // leads to the generic toast.
                    JSONObject jsonObject = new JSONObject(String.valueOf(e.getMessage()));
                    LogUtil.e("onError", e.getMessage().toString());
                    final JSONArray jsonArray = jsonObject.getJSONArray("errors");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        final String message = jsonObject1.getString("message");
                        ToastUtil.showToast(message);
                    }
                } catch (JSONException jsonEx) {
                    ToastUtil.showToast("网络异常，请重试！");
                    jsonEx.printStackTrace();
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // 200 counts as success, 403 carries an errors array in the body, and any other
                // code gets a generic toast after the HUD is dismissed.
                int code = response.code();
                if (code != 200) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressHUDData.dismissWithFailure("加载失败");
                        }
                    });
                }
                if (code == 200) {
                    ToastUtil.showToast("修改成功");
                    //修改成功
                    CacheActivity.finishSingleActivityByClass(ForgetPasswordActivity.class);
                    SharedPreferencesUitl.saveStringData(ForgetPasswordTwoActivity.this, "modify", "1");
                    ForgetPasswordTwoActivity.this.finish();
                } else if (code == 403) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response.body().string());
                        final JSONArray jsonArray = jsonObject.getJSONArray("errors");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            final String message = jsonObject1.getString("message");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToast(message);
                                }
                            });

                        }
                    } catch (JSONException jsonEx) {
                        ToastUtil.showToast("网络异常，请重试！");
                        jsonEx.printStackTrace();
                    }
                } else {
                    ToastUtil.showToast("服务器亚历山大...");
                }
            }

        });
    }
}
