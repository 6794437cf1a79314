/*
 * First step of changing the bound mobile number. The tv_next handler trims the ID card, login
 * password and new number fields and encodes the password with MD5Encoder. It then checks the ID
 * card and number formats with CommonUtil and shows a dialog for the first that fails. initData
 * posts a Gson-serialized ChangePhoneNumOneBean with the access token read in onCreate. A 201
 * reply opens ChangePhoneTwoActivity with the entered values and the SMS fields from the reply.
 * onError parses the exception message for an errors array and either shows a logout dialog or
 * toasts each message.
 */
package com.brisato.qdao.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brisato.qdao.R;
import com.brisato.qdao.apps.Constant;
import com.brisato.qdao.bean.ChangePhoneNumOneBean;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.Callback;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.LogUtil;
import com.brisato.qdao.util.MD5Encoder;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.util.WindowUtils;
import com.brisato.qdao.view.NoDoubleClickListener;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePhoneOneActivity extends BaseActivity {
    private EditText et_cardnum;
    private EditText et_login;
    private EditText et_newphone;
    /**
     * Read once in onCreate with an empty default; initData appends it to the request URL.
     */
    private String accessToken;
    private String idCard;
    /**
     * loginPwd keeps the trimmed entry and is forwarded as an extra to the next step.
     * encodeloginPwd is its MD5Encoder form, used in the request body.
     */
    private String loginPwd;
    private String encodeloginPwd;
    private String newPhone;
    private ImageView iv_back;
    private TextView tv_next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changephonenumone);
        accessToken = SharedPreferencesUitl.getConfigData(getBaseContext(), "accessToken", "");
        tv_next = (TextView) findViewById(R.id.tv_next);
        et_cardnum = (EditText) findViewById(R.id.et_cardnum);
        et_login = (EditText) findViewById(R.id.et_login);
        et_newphone = (EditText) findViewById(R.id.et_newphone);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isFastDoubleClick()) {
                    finish();
                }
            }
        });
        tv_next.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View v) {
                // Fast repeated taps are ignored before any field is read.
                if (CommonUtil.isFastDoubleClick()) {
                    return;
                } else {
                    idCard = et_cardnum.getText().toString().trim();
                    loginPwd = et_login.getText().toString().trim();

                    try {
                        // If encoding throws, only the trace is printed and encodeloginPwd keeps
                        // its earlier value.
                        encodeloginPwd = MD5Encoder.encode(et_login.getText().toString().trim());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    newPhone = et_newphone.getText().toString().trim();
                    // The ID card is checked before the phone number, so only the first failing
                    // field gets a dialog and focus. The password is not format-checked here.
                    if (CommonUtil.isIDCrad(idCard)) {
                        if (CommonUtil.isMobileNum(newPhone)) {

                            initData();
                        } else {
                            WindowUtils.OkDialog(ChangePhoneOneActivity.this, "温馨提示", "手机号格式不正确！ ", "确定");
                            et_newphone.requestFocus();
                        }
                    } else {
                        WindowUtils.OkDialog(ChangePhoneOneActivity.this, "温馨提示", "身份证号格式不正确！ ", "确定");
                        et_cardnum.requestFocus();
                    }
                }
            }
        });
    }

    private void initData() {

        // Posts JSON built from the bean arguments idCard, encodeloginPwd and newPhone, with the
        // app version name under Constant.HEADER_VERSION_KEY and the access token in the query.
        OkHttpUtils.postString().addHeader(Constant.HEADER_VERSION_KEY, getString(R.string.app_versionName))
                .url("https://api.finance-app.example/apiv3/accounts/mobileNum?accessToken=" + accessToken)
                .content(new Gson().toJson(new ChangePhoneNumOneBean(idCard, encodeloginPwd, newPhone)))
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response) throws IOException {
                        // The body is read once before branching; 201 is the status that opens the
                        // next step.
                        int code = response.code();
                        final ResponseBody body = response.body();
                        final String string = body.string();
                        LogUtil.e("code", code + "");
                        if (code == 201) {
                            LogUtil.e("ResponseBody", string);
                            // These extras are added before the body is parsed, so the next screen
                            // always gets idCard, loginPwd and newPhone.
                            final Intent intent = new Intent(getBaseContext(), ChangePhoneTwoActivity.class);
                            intent.putExtra("idCard", idCard);
                            intent.putExtra("loginPwd", loginPwd);
                            intent.putExtra("newPhone", newPhone);
                            try {
                                JSONObject jsonObject = new JSONObject(string);
                                // Both values are read as strings before either is stored, so a
                                // missing key leaves out both extras while the next screen still
                                // opens.
                                String smsCodeNo = jsonObject.getString("smsCodeNo");
                                String repeatSec = jsonObject.getString("repeatSec");
                                intent.putExtra("repeatSec", repeatSec);
                                intent.putExtra("smsCodeNo", smsCodeNo);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            startActivity(intent);

                        } else if (code == 403) {
                            try {
                                JSONObject jsonObject = new JSONObject(string);
                                JSONArray jsonArray = jsonObject.getJSONArray("errors");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    jsonArray.getJSONObject(i).getString("message");
                                }
                            } catch (final JSONException e) {
                                // A 403 body that cannot be parsed as an errors array ends in the
                                // generic network-error toast.
                                CommonUtil.runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        ToastUtil.showToast("网络异常，请重试！");
                                    }
                                });
                                e.printStackTrace();
                            }
                        }
                        // onResponse receives this null; the navigation above has already
                        // happened.
                        return null;
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        try {
                            // Error details are expected as JSON in the exception message. A
                            // message that does not parse only prints the trace, and nothing is
                            // shown.
                            JSONObject jsonObject = new JSONObject(e.getMessage().toString());
                            JSONArray jsonArray = jsonObject.getJSONArray("errors");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String string1 = jsonArray.getJSONObject(i).getString("code");
                                // For code "403017", Toggle is set to off in the "sspwd"
                                // preferences and a two-button dialog is shown. For every other
                                // code, the entry's message is toasted, in array order.
                                if (string1.equals("403017")) {
                                    getSharedPreferences("sspwd", MODE_PRIVATE).edit().putString("Toggle", "off").commit();
                                    WindowUtils.OkandCancleDialog(
                                            ChangePhoneOneActivity.this,
                                            "账号已退出",
                                            "         已退出,请重新登录               ",
                                            "取消", "确定",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // The first listener opens MainActivity with extra
                                                    // main set to 0, using FLAG_ACTIVITY_CLEAR_TOP; it
                                                    // leaves this activity open.
                                                    Intent intent = new Intent(ChangePhoneOneActivity.this, MainActivity.class);
                                                    intent.putExtra("main", 0);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    startActivity(intent);

                                                }
                                            }, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    // The second listener dismisses the dialog, opens
                                                    // LoginActivity with FLAG_ACTIVITY_CLEAR_TOP and
                                                    // finishes this screen.
                                                    Intent intent = new Intent();
                                                    intent.setClass(getApplicationContext(), LoginActivity.class);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    startActivity(intent);
                                                    ChangePhoneOneActivity.this.finish();
                                                }
                                            });
                                } else {
                                    // Copied into a final local so the Runnable can read it on the
                                    // UI thread.
                                    final String string2 = jsonArray.getJSONObject(i).getString("message");
                                    CommonUtil.runOnUIThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtil.showToast(string2);
                                        }
                                    });
                                }
                            }

                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(Object response) {

                    }
                });
    }

}
