/*
 * Lets the user change the nickname. Input must be non-empty after trimming and at most 8
 * characters. A progress HUD is shown while a PUT carries {"nickName": …}, with the stored access
 * token as a query parameter, over an OkHttpClient set up with a certificate from assets. A 200
 * reply saves the name to shared preferences, dismisses the HUD and finishes; other replies toast
 * each message in the body's "errors" array. Both buttons are guarded by NoDoubleClickListener and
 * by CommonUtil.isFastDoubleClick.
 */
package com.brisato.qdao.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.apps.Constant;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.LogUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.view.NoDoubleClickListener;
import com.brisato.qdao.view.ZProgressHUD;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NickNameActivity extends BaseActivity {

    private TextView tv_save;
    private ImageView iv_back;
    private EditText et_nickname;
    /**
     * Last validated, trimmed nickname; it is also passed to initData.
     */
    private String nickName;
    /**
     * Shown by initProgress1 before each request. Every callback path dismisses it, either plainly
     * or with a failure text.
     */
    private ZProgressHUD progressHUD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nickname);
        et_nickname = (EditText) findViewById(R.id.et_nickname);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_save.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isFastDoubleClick()) {
                    nickName = et_nickname.getText().toString()
                            .trim();
                    if (TextUtils.isEmpty(nickName)) {
                        ToastUtil.showToast("请输入您的昵称！");
                    } else if (nickName.length() > 8) {
                        ToastUtil.showToast("输入字符超出范围");
                    } else {
                        initData(nickName);//上传服务器
                    }
                }
            }
        });
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isFastDoubleClick()) {
                    finish();
                }
            }
        });
    }

    private void initProgress1() {
        progressHUD = ZProgressHUD.getInstance(this);
        progressHUD.setMessage("加载中");
        progressHUD.setSpinnerType(2);
        progressHUD.show();
    }

    private void initData(final String name) {
        initProgress1();
        // The token comes from the config preferences, defaulting to empty. It is concatenated
        // into the query string without encoding.
        String accessToken = SharedPreferencesUitl.getConfigData(getBaseContext(), "accessToken", "");
        // JSONObject.quote escapes quotes and backslashes, so a name like a"b is sent as "a\"b".
        String requestResult = "{\"nickName\":" + JSONObject.quote(name) + "}";
        OkHttpClient mOkHttpClient = new OkHttpClient();
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, requestResult);
        try {
            // The asset certificate is applied to this new client before the call. If the asset
            // cannot be opened, the stack trace is printed and the request goes out anyway.
            OkHttpUtils.setQiandaoCertificates(mOkHttpClient, getAssets().open("-.qiandaojr.cer"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        final Request requestBuilder = new Request.Builder()
                .url("https://api.finhub.example/apiv3/accounts/baseInfo?accessToken=" + accessToken)
                .put(body)
                .addHeader(Constant.HEADER_VERSION_KEY, getString(R.string.app_versionName))
                .build();
        Call call = mOkHttpClient.newCall(requestBuilder);
        call.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                try {
                    JSONObject jb_object = new JSONObject(String.valueOf(e.getMessage()));
                    LogUtil.e("onError", e.getMessage().toString());
                    JSONArray jsonArray = jb_object.getJSONArray("errors");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        final String errorMessage = jsonObject.getString("message");
                        ToastUtil.showToast(errorMessage);
                    }
                } catch (JSONException e1) {
                    progressHUD.dismissWithFailure("加载失败");
                    ToastUtil.showToast("网络异常，请重试！");
                    e1.printStackTrace();
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read once, before the status is checked, because every branch below
                // needs it.
                final String responseString = response.body().string();
                int statusCode = response.code();
                // On success, the toast, the saved nickname and the HUD dismissal are posted to
                // the UI thread. finish() is called straight after posting, without waiting for
                // them.
                if (statusCode == 200) {
                    CommonUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast("修改成功");
                            SharedPreferencesUitl.saveStringData(NickNameActivity.this.getBaseContext(), "nickName", name);
                            progressHUD.dismiss();
                        }
                    });

                    finish();
                } else if (statusCode == 403) {
                    LogUtil.e("403", responseString);
                    try {
                        JSONObject jb_object = new JSONObject(responseString);
                        JSONArray jsonArray = jb_object.getJSONArray("errors");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            final String errorMessage = jsonObject.getString("message");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToast(errorMessage);
                                }
                            });
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressHUD.dismiss();
                            }
                        });
                    } catch (JSONException e1) {
                        progressHUD.dismissWithFailure("加载失败");
                        ToastUtil.showToast("网络异常，请重试！");
                        e1.printStackTrace();
                    }
                } else {
                    try {
                        JSONObject jb_object = new JSONObject(responseString);
                        JSONArray jsonArray = jb_object.getJSONArray("errors");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            final String errorMessage = jsonObject.getString("message");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToast(errorMessage);
                                }
                            });
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressHUD.dismiss();
                            }
                        });
                    } catch (JSONException e1) {
                        progressHUD.dismissWithFailure("加载失败");
                        ToastUtil.showToast("网络异常，请重试！");
                        e1.printStackTrace();
                    }
                }
            }
        });
    }
}
