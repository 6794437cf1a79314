/*
 * Lets a logged-in user change their login password. The tv_next click handler checks the old, new
 * and repeated entries against PASSWORD_REGEX and a six-character minimum, and shows the first
 * problem in the fl/error_desc panel. If all checks pass, it encodes the old and repeated
 * passwords with MD5Encoder into fields, then calls initData. initData sends those fields as a
 * JSON PUT with the stored accessToken through OkHttp. The asynchronous callbacks move back to the
 * UI thread to dismiss the progress HUD and show results. A 200 reply leads to a dialog whose
 * confirmation wipes the stored token and app data and opens LoginActivity.
 */
package com.brisato.qdao.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.apps.Constant;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.util.CacheActivity;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.DataCleanManager;
import com.brisato.qdao.util.MD5Encoder;
import com.brisato.qdao.util.LogUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.util.WindowUtils;
import com.brisato.qdao.view.NoDoubleClickListener;
import com.brisato.qdao.view.ZProgressHUD;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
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

public class ChangePasswordActivity extends BaseActivity {
    private EditText et_pwd;
    private EditText et_newpwd;
    private EditText et_repwd;
    private TextView tv_next;
    private LinearLayout ll_back;
    private TextView tv_forget;
    /**
     * Hold the encoded old password and the encoded repeated new password. The tv_next click
     * handler writes them just before it calls initData, which splices them into the request body.
     */
    private String encodepwd;
    private String encoderepwd;
    private TextView error_desc;
    /**
     * Error panel: hidden by every check that passes, and made visible together with an error_desc
     * message when a check fails.
     */
    private FrameLayout fl;
    /**
     * Created anew by initProgressData on each submit and dismissed from the network callbacks.
     */
    private ZProgressHUD progressHUDData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initID looks up views, and initID must run before
        // initOnClick attaches listeners to them.
        setContentView(R.layout.activity_changepwd);
        initID();
        initOnClick();
    }

    private void initOnClick() {
        tv_next.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in the order old password, new password, match. The first that fails
                // sets the message, and the later ones are skipped.
                if (!CommonUtil.isFastDoubleClick()) {
                    // pswFilter accepts an empty string, so the length test is what rejects blank
                    // input; for example "abc12" passes the pattern but fails at length 5.
                    if (pswFilter(et_pwd.getText().toString()) && et_pwd.getText().toString().length() >= 6) {
                        fl.setVisibility(View.GONE);
                        if (pswFilter(et_newpwd.getText().toString()) && et_newpwd.getText().toString().length() >= 6) {
                            fl.setVisibility(View.GONE);
                            String newpwd = et_newpwd.getText().toString();
                            String repwd = et_repwd.getText().toString();

                            // Compared untrimmed, so "abc123 " and "abc123" count as different.
                            // The repeat field is not run through pswFilter itself, but equality
                            // means it matches the new password that already passed.
                            if (newpwd.equals(repwd)) {
                                fl.setVisibility(View.GONE);
                                try {
                                    // Both values are trimmed before encoding, unlike the checks
                                    // above. The repeated entry is what is sent as the new
                                    // password.
                                    encodepwd = MD5Encoder.encode(et_pwd.getText().toString().trim());
                                    encoderepwd = MD5Encoder.encode(et_repwd.getText().toString().trim());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                initData();
                            } else {
                                fl.setVisibility(View.VISIBLE);
                                String desc = "两次输入的密码不一致！";
                                error_desc.setText(desc);
                            }
                        } else {
                            fl.setVisibility(View.VISIBLE);
                            String desc = "新密码格式不正确！";
                            error_desc.setText(desc);
                        }

                    } else {
                        fl.setVisibility(View.VISIBLE);
                        String desc = "旧密码格式不正确！";
                        error_desc.setText(desc);
                    }
                }
            }
        });
        ll_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isFastDoubleClick()) {
                    finish();
                }
            }
        });
        // Removes freshly typed characters that the password pattern does not allow
        et_newpwd.addTextChangedListener(new TextWatcher() {
            // State carried across the three callbacks of one edit: mSelectionStart comes from
            // beforeTextChanged, and mIsMatch, mResult and mSelectionEnd come from onTextChanged
            // for afterTextChanged to apply.
            private CharSequence mResult;
            private int mSelectionStart;
            private int mSelectionEnd;
            private boolean mIsMatch;


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The inserted chunk is the count characters starting at the cursor recorded
                // before the edit. If that range runs past the text, or count is 0 as in a
                // deletion, the chunk stays empty, which pswFilter accepts.
                CharSequence input = "";
                if (mSelectionStart + count <= s.length())
                    input = s.subSequence(mSelectionStart, mSelectionStart + count);
                mIsMatch = pswFilter(input);
                if (!mIsMatch) {
                    String temp = s.toString();
                    // String.replace removes every occurrence of the rejected chunk. For example,
                    // with text "abc" and the cursor at 3, typing a space gives input " ", mResult
                    // "abc" and mSelectionEnd 3.
                    mResult = temp.replace(input, "");
                    mSelectionEnd = start;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // Recorded before the edit is applied, because the selection has already moved by
                // the time onTextChanged runs.
                mSelectionStart = et_newpwd.getSelectionStart();
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!mIsMatch) {
                    // setText runs this watcher again with the replacement text as the change;
                    // setSelection then puts the cursor where the rejected chunk began.
                    et_newpwd.setText(mResult);
                    et_newpwd.setSelection(mSelectionEnd);
                }
            }

        });
    }

    /**
     * Gets the HUD from ZProgressHUD.getInstance, sets the loading message and spinner type, and
     * shows it until a network callback dismisses it.
     */
    private void initProgressData() {
        progressHUDData = ZProgressHUD.getInstance(this);
        progressHUDData.setMessage("加载中");
        progressHUDData.setSpinnerType(2);
        progressHUDData.show();
    }

    private void initID() {
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_newpwd = (EditText) findViewById(R.id.et_newpwd);
        et_repwd = (EditText) findViewById(R.id.et_repwd);
        tv_next = (TextView) findViewById(R.id.tv_next);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        fl = (FrameLayout) findViewById(R.id.fl);
        error_desc = (TextView) findViewById(R.id.error_desc);
    }

    private void initData() {
        initProgressData();
        // With the empty default, a missing token is sent as an empty query value.
        String accessToken = SharedPreferencesUitl.getConfigData(getBaseContext(), "accessToken", "");
        // loginPwdOld carries the encoded old password, and loginPwd the encoded repeated new one.
        String requestResult = "{\"loginPwdOld\":" + "\"" + encodepwd + "\"" + "," +
                "\"loginPwd\":" + "\"" + encoderepwd + "\"" + "}";
        // A new client is built for each submit, so the certificate setup below applies only to
        // this call.
        OkHttpClient mOkHttpClient = new OkHttpClient();
        final RequestBody requestBody = RequestBody.create(MediaType.parse(
                "application/json; charset=utf-8"), requestResult);


        try {
            // Passes this client and an asset stream to OkHttpUtils.setQiandaoCertificates. If
            // opening the asset throws, the trace is printed and the request is still sent.
            OkHttpUtils.setQiandaoCertificates(mOkHttpClient,this.getAssets().open("-.qiandaojr.cer"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // PUT with the access token in the query and the app version name under
        // Constant.HEADER_VERSION_KEY.
        final Request okRequest = new Request.Builder()
                .url("https://api.finance-app.example/apiv3/accounts/loginPasswords?accessToken=" + accessToken)
                .put(requestBody)
                .addHeader(Constant.HEADER_VERSION_KEY, getString(R.string.app_versionName))
                .build();
        Call call = mOkHttpClient.newCall(okRequest);
        // enqueue runs the request off the main thread and calls back there too, which is why the
        // HUD and dialog updates below go through runOnUiThread.
        call.enqueue(new Callback() {
            private String registerSignNo;

            @Override
            public void onFailure(Request request, final IOException e) {
                ChangePasswordActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        progressHUDData.dismissWithFailure("加载失败");
                    }
                });
                try {
                    // Treats the exception message as JSON with an errors array and toasts each
                    // message. String.valueOf turns a null message into "null", which fails to
                    // parse and falls to the generic toast.
                    JSONObject jsonObject = new JSONObject(String.valueOf(e.getMessage()));
                    LogUtil.e("onError", String.valueOf(e.getMessage()));
                    JSONArray jsonArray = jsonObject.getJSONArray("errors");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        final String string2 = jsonArray.getJSONObject(i).getString("message");

                        ToastUtil.showToast(string2);
                    }
                } catch (JSONException e2) {
                    // Any parse failure, including a message that is not JSON, ends in the generic
                    // network-error toast.
                    CommonUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast("网络异常，请重试！");
                        }
                    });
                    e2.printStackTrace();
                }

            }

            @Override
            public void onResponse(Response response) throws IOException {

                ChangePasswordActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Runs for every HTTP status, so the HUD reports success even when the
                        // status below is an error.
                        progressHUDData.dismissWithSuccess("加载成功");
                    }
                });
                // The body is read once, before the status check, and reused by both branches.
                final String string = response.body().string();
                int code = response.code();
                // Only 200 counts as success; every other status goes to the error branch.
                if (code == 200) {
                    ChangePasswordActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast("修改成功");
                            // The logout steps run only when the user confirms this dialog, not
                            // when the request completes.
                            WindowUtils.OkDialog(ChangePasswordActivity.this, "提示", "密码修改成功，请重新登录", "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Clears the token, then app data and the config preferences,
                                    // closes this screen and SettingActivity, and starts
                                    // LoginActivity so the user signs in again.
                                    SharedPreferencesUitl.saveConfigData(getBaseContext(), "accessToken", "");
                                    //清除缓存
                                    DataCleanManager.cleanApplicationData(getApplicationContext());
                                    SharedPreferencesUitl.DeletConfigData(getBaseContext());
                                    finish();
                                    CacheActivity.finishSingleActivityByClass(SettingActivity.class);
                                    SharedPreferencesUitl.saveStringData(getBaseContext(), "couponDatetime2", "");
                                    CacheActivity.finishSingleActivityByClass(SettingActivity.class);
                                    startActivity(new Intent(getBaseContext(), LoginActivity.class));
                                    dialog.dismiss();
                                }
                            });


                        }
                    });

                } else {
                    // Logged under the tag "403" whatever the actual status.
                    LogUtil.e("403", string);
                    try {

                        // Each entry in errors gets its own toast on the UI thread. A body that is
                        // not JSON, or lacks errors or message, gives the generic toast instead.
                        JSONObject jsonObject = new JSONObject(string);
                        JSONArray jsonArray = jsonObject.getJSONArray("errors");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            final String string2 = jsonArray.getJSONObject(i).getString("message");
                            ChangePasswordActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToast(string2);
                                }
                            });

                        }

                    } catch (JSONException e2) {
                        CommonUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast("网络异常，请重试！");
                            }
                        });
                        e2.printStackTrace();
                    }
                }

            }
        });
    }


    /**
     * Every character must be an ASCII letter, a digit or one of the listed symbols, so spaces and
     * non-ASCII characters never match.
     */
    private static final String PASSWORD_REGEX = "[A-Z0-9a-z!@#$%^&*.~/\\{\\}|()'\"?><,.`\\+-=_\\[\\]:;]+";

    /**
     * Returns true for null or empty input, so callers add their own length check. Otherwise the
     * whole sequence must match PASSWORD_REGEX, which is compiled again on each call.
     */
    private boolean pswFilter(CharSequence input) {
        if (!TextUtils.isEmpty(input)) {
            Pattern pattern = Pattern.compile(PASSWORD_REGEX);
            Matcher matcher = pattern.matcher(input);
            return matcher.matches();
        }

        return true;
    }
}
