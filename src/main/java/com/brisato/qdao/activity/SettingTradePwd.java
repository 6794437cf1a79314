/*
 * Changes the user's trade password. A tap on the next button checks three six-character inputs,
 * MD5-hashes the current and confirmation values into two fields, and then calls initData.
 * initData sends those hashes in a JSON PUT, with the stored access token as a query parameter.
 * Replies arrive on an OkHttp worker thread. Toasts and finish are posted back to the main thread.
 * The forget link only shows an informational dialog, and the back row closes the screen.
 */
package com.brisato.qdao.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.apps.Constant;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.LogUtil;
import com.brisato.qdao.util.MD5Encoder;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.util.WindowUtils;
import com.brisato.qdao.view.NoDoubleClickListener;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置交易密码
 */

public class SettingTradePwd extends BaseActivity {
    private TextView tv_next;
    private EditText et_pwd;
    private EditText et_newpwd;
    private EditText et_repwd;
    private TextView tv_forget;
    private LinearLayout ll_back;
    private FrameLayout fl;
    private TextView error_desc;
    /**
     * Hash of the current password. It is set only on the validation path just before initData
     * runs, and initData reads it when it builds the request body.
     */
    private String encodepwd;
    /**
     * Hash of the confirmation field. After the equality check this is the same text as the new
     * password, so it is sent as the new password.
     */
    private String encoderepwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settingtrade_pwd);
        // initID must come first, because initOnClick dereferences tv_next, tv_forget and ll_back
        // to attach listeners.
        initID();
        initOnClick();

    }

    private void initOnClick() {
        tv_next.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View view) {
                // Tap guard from CommonUtil, on top of NoDoubleClickListener. A repeated tap
                // inside its window is ignored, so one tap cannot send two PUT requests.
                if (!CommonUtil.isFastDoubleClick()) {

                    // Checks run in order: current length 6, new length 6, then new equals
                    // confirmation. The first check that fails shows the error panel with its
                    // message and focuses that field. Example: current "12345" fails here whatever
                    // the other fields hold. Lengths are measured on the raw text, while the
                    // hashes below use trimmed text.
                    if (et_pwd.getText().toString().length() == 6) {
                        // Each passed stage hides the panel, so an error left from an earlier tap
                        // disappears once its check passes.
                        fl.setVisibility(View.GONE);
                        if (et_newpwd.getText().toString().length() == 6) {
                            fl.setVisibility(View.GONE);
                            String newPwd = et_newpwd.getText().toString();
                            // Exact string comparison. For example, "123456" against "123457"
                            // shows the mismatch message and focuses the confirmation field.
                            if (newPwd.equals(et_repwd.getText().toString())) {
                                fl.setVisibility(View.GONE);
                                try {
                                    // Both values are trimmed before hashing. The confirmation is
                                    // hashed in place of the new-password field, which the
                                    // equality check has just proven identical.
                                    encodepwd = MD5Encoder.encode(et_pwd.getText().toString().trim());
                                    encoderepwd = MD5Encoder.encode(et_repwd.getText().toString().trim());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                initData();

                            } else {

                                fl.setVisibility(View.VISIBLE);
                                error_desc.setText("两次输入的密码不一致！ ");
                                et_repwd.requestFocus();

                            }
                        } else {
                            fl.setVisibility(View.VISIBLE);
                            error_desc.setText("新密码格式不正确！ ");
                            et_newpwd.requestFocus();

                        }
                    } else {
                        fl.setVisibility(View.VISIBLE);
                        error_desc.setText("新密码格式不正确！ ");
                        et_pwd.requestFocus();


                    }

                }
            }
        });
        tv_forget.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View view) {
                if (!CommonUtil.isFastDoubleClick()) {
                    // The dialog is shown through CommonUtil's UI-thread runner. Its only button
                    // dismisses it.
                    CommonUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            WindowUtils.OkDialog(SettingTradePwd.this, "提醒", "手机暂不支持找回，请到官网进行修改", "我知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                        }
                    });

                }
            }
        });
        ll_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View view) {
                if (!CommonUtil.isFastDoubleClick()) {
                    // Closes the screen with no request sent.
                    finish();
                }
            }
        });

    }

    private void initID() {
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_newpwd = (EditText) findViewById(R.id.et_newpwd);
        et_repwd = (EditText) findViewById(R.id.et_repwd);
        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_forget = (TextView) findViewById(R.id.tv_forget);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        fl = (FrameLayout) findViewById(R.id.fl);
        error_desc = (TextView) findViewById(R.id.error_desc);


    }

    private void initData() {
        // The token comes from the config preferences and defaults to an empty string. It is sent
        // as the accessToken query parameter.
        String accessToken = SharedPreferencesUitl.getConfigData(getBaseContext(), "accessToken", "");
        // Body shape: {"buyPwdOld":<hash of current>,"buyPwd":<hash of confirmation>}. It is built
        // by plain string concatenation.
        String requestResult =

                "{\"buyPwdOld\":\"" + encodepwd + "\",\"buyPwd\":\"" + encoderepwd +"\"}"
                ;


        // A fresh client is created for every submission. Certificates read from a bundled asset
        // are installed on it before the call. If the asset cannot be opened, the trace is printed
        // and the request still goes out on this client.
        OkHttpClient mOkHttpClient = new OkHttpClient();
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), requestResult);

        try {
            InputStream mInputStream = getAssets().open("-.qiandaojr.cer");
            OkHttpUtils.setQiandaoCertificates(mOkHttpClient, mInputStream);
        } catch (IOException e1) {
            e1.printStackTrace();
        }


        // The version header carries the app version name from string resources. The hashed body
        // is sent with PUT.
        final Request requestBuilder = new Request.Builder().addHeader(Constant.HEADER_VERSION_KEY, getString(R.string.app_versionName))
                .url("https://api.lender.example/apiv3/accounts/buyPasswords?" + "accessToken=" + accessToken).put(body).
                        build();


        Call call = (mOkHttpClient.newCall(requestBuilder));

        // The call is asynchronous, and both callbacks run off the main thread. That is why the UI
        // work below is wrapped in runOnUiThread or CommonUtil.runOnUIThread.
        call.enqueue(new com.squareup.okhttp.Callback() {
            private String registerSignNo;

            @Override
            public void onFailure(Request request, IOException e) {
                SettingTradePwd.this.runOnUiThread(new Runnable() {
                    public void run() {
                    }
                });

                JSONObject jsonObject;
                try {
                    // String.valueOf turns a null message into the text "null". That text is not a
                    // JSON object, so the constructor throws before the log line and the generic
                    // toast is shown.
                    jsonObject = new JSONObject(String.valueOf(e.getMessage()));
                    LogUtil.e("onError",e.getMessage().toString());
                    JSONArray jsonArray = jsonObject.getJSONArray("errors");
                    for(int i = 0;i<jsonArray.length();i++){
                        JSONObject arr= jsonArray.getJSONObject(i);
                        final  String itemMessage = arr.getString("message");
                        ToastUtil.showToast(itemMessage);
                    }


                } catch (JSONException e1) {
                    ToastUtil.showToast("网络异常，请重试！");
                    e1.printStackTrace();
                }

            }

            @Override
            public void onResponse(final Response response) throws IOException {
                // The body is read into a string once, before branching, because an OkHttp
                // response body can be consumed only once. Every branch reuses this string.
                String responseBody = response.body().string();
                int code = response.code();
                // 200 means success: toast, then close the screen. 403 and every other code share
                // the same error parsing, {"errors":[{"message":...}]}, with one toast per
                // message.
                switch (code) {
                    case 200:
                        CommonUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast("修改成功");
                                finish();
                            }
                        });

                        break;
                    case 403:
                        LogUtil.e("403", responseBody);
                        try {
                            JSONObject jsonObject1 = new JSONObject(responseBody);
                            JSONArray jsonArray = jsonObject1.getJSONArray("errors");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject arr = jsonArray.getJSONObject(i);
                                final String itemMessage = arr.getString("message");
                                // Each message is posted on its own. Two entries in errors
                                // therefore produce two toasts, in array order.
                                SettingTradePwd.this.runOnUiThread(new Runnable() {
                                    public void run() {

                                        ToastUtil.showToast(itemMessage);

                                        return;

                                    }
                                });

                            }
                        } catch (JSONException e) {
                            // Reached when the body is not JSON or has no errors array, for
                            // example an empty body. A single generic network-error toast is
                            // shown.
                            SettingTradePwd.this.runOnUiThread(new Runnable() {
                                public void run() {

                                    ToastUtil.showToast("网络异常，请重试！");

                                }
                            });

                            e.printStackTrace();
                        }


                        break;
                    // Same parsing and toasting as the 403 branch, applied to any code other than
                    // 200 or 403.
                    default:
                        LogUtil.e("403", responseBody);
                        try {
                            JSONObject jsonObject1 = new JSONObject(responseBody);

                            JSONArray jsonArray = jsonObject1.getJSONArray("errors");
                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject arr = jsonArray.getJSONObject(i);
                                final String itemMessage = arr.getString("message");
                                SettingTradePwd.this.runOnUiThread(new Runnable() {
                                    public void run() {
                                        ToastUtil.showToast(itemMessage);
                                        return;

                                    }
                                });


                            }
                        } catch (JSONException e) {
                            SettingTradePwd.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    ToastUtil.showToast("网络异常，请重试！");
                                    return;

                                }
                            });
                            e.printStackTrace();
                        }
                        break;
                }


            }


        });


    }
}
