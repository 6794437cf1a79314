/*
 * Runs the first step of password recovery, where the user enters an ID-card number, an 11-digit
 * phone number and a 6-digit SMS code. Tapping the SMS button posts the phone and ID numbers to
 * the server. It keeps the returned smsCodeNo, stores repeatSec in shared preferences and starts a
 * countdown that holds the button disabled. Tapping next posts the phone number, smsCodeNo and
 * typed code, and from that callback's parseNetworkResponse it opens ForgetPasswordTwoActivity
 * with all four values as extras. The sMS flag and the time counter are shared by the phone
 * watcher, the AsyncTask and the timer task, and smsCodeNo is only set once a send has succeeded.
 */
package com.brisato.qdao.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brisato.qdao.R;
import com.brisato.qdao.apps.Constant;
import com.brisato.qdao.bean.ForgetLoginSmsBody;
import com.brisato.qdao.bean.SmsBody;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.Callback;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.LogUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.util.WindowUtils;
import com.brisato.qdao.view.NoDoubleClickListener;
import com.brisato.qdao.view.ZProgressHUD;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码
 */
public class ForgetPasswordActivity extends BaseActivity {

    private EditText et_idcard, et_phonenum, et_sms;
    private TextView tv_next, tv_sms;
    private ZProgressHUD progressHUDData;
    /**
     * smsCodeNo is the server-issued id from the send request; the verify request sends it back
     * and it is forwarded to the next screen.
     */
    private String smsCodeNo,smsCodeNo1;
    private LinearLayout ll_back;
    /**
     * Only a starting value: onPostExecute overwrites it with repeatSec before each countdown, and
     * the timer task decrements it once per tick.
     */
    private int time = 60;//验证码重发时间
    /**
     * One Timer is shared by every countdown this activity starts.
     */
    private Timer timer = new Timer();
    /**
     * True from the start of a countdown until it reaches zero, so the phone watcher will not
     * re-enable the SMS button while a countdown is still running.
     */
    private boolean sMS = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpwd);
        initID();
        initOnClick();
    }

    private void initOnClick() {

        ll_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View v) {
                // A second guard on top of NoDoubleClickListener; a tap counted as a fast repeat
                // is ignored.
                if (!CommonUtil.isFastDoubleClick()) {
                    ForgetPasswordActivity.this.finish();
                }
            }
        });
        tv_sms.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isFastDoubleClick()) {
                    initcheckCode();
                }
            }
        });
        // The SMS button is enabled only when the trimmed phone text is exactly 11 characters and
        // no countdown is running; any other length disables it, even mid-countdown.
        et_phonenum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String phonenum = et_phonenum.getText().toString().trim();
                if (phonenum.length() == 11) {
                    if (!sMS) {
                        tv_sms.setEnabled(true);
                    }
                } else {
                    tv_sms.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Next is enabled only for an 11-character phone number and a 6-character code. This check
        // runs only when the code field changes, so a later edit to the phone field does not
        // re-evaluate it.
        et_sms.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String phonenum = et_phonenum.getText().toString().trim();
                String sms = et_sms.getText().toString().trim();
                if (phonenum.length() == 11 && sms.length() == 6) {
                    tv_next.setEnabled(true);
                } else {
                    tv_next.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Checks run in order: ID format, then phone format, then a non-empty code. The first
        // failure shows a dialog, clears that field (the code field is not cleared) and focuses
        // it, and the request is sent only if all three pass.
        tv_next.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isFastDoubleClick()) {
                    if (CommonUtil.isIDCrad(et_idcard.getText().toString())) {
                        if (CommonUtil.isMobileNum(et_phonenum.getText().toString())) {
                            if (!TextUtils.isEmpty(et_sms.getText())) {
                                initdata();
                            } else {
                                WindowUtils.OkDialog(ForgetPasswordActivity.this, "温馨提示", "验证码不能为空！ ", "确定");
                                et_sms.requestFocus();
                            }
                        } else {
                            WindowUtils.OkDialog(ForgetPasswordActivity.this, "温馨提示", "请输入正确格式的手机号码 ", "确定");
                            et_phonenum.setText("");
                            et_phonenum.requestFocus();
                        }
                    } else {
                        WindowUtils.OkDialog(ForgetPasswordActivity.this, "温馨提示", "请输入正确格式的身份证号码 ", "确定");
                        et_idcard.setText("");
                        et_idcard.requestFocus();
                    }
                }
            }
        });
    }

    /**
     * Must run before initOnClick, because every listener there dereferences these views.
     */
    private void initID() {
        et_phonenum = (EditText) findViewById(R.id.et_phonenum);
        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_sms = (TextView) findViewById(R.id.tv_sms);
        et_sms = (EditText) findViewById(R.id.et_sms);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        et_idcard = (EditText) findViewById(R.id.et_idcard);
    }

    /**
     * Called from doInBackground, so the flag is set before onPostExecute starts the timer.
     */
    private void insertSMS() {
        sMS = true;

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
     * 发送验证码
     */
    private void initcheckCode() {

        // Sends the code. The JSON body is built by Gson from SmsBody with the raw, untrimmed
        // phone and ID text.
        OkHttpUtils
                .postString()
                .addHeader(Constant.HEADER_VERSION_KEY, getString(R.string.app_versionName))
                .url("https://api.lender.example/apiv3/accounts/loginPasswords")
                .content(new Gson().toJson(new SmsBody(et_phonenum.getText().toString(), et_idcard.getText().toString())))
                .build()
                .execute(new Callback<String>() {
                    @Override
                    public String parseNetworkResponse(Response response) throws IOException {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            // If smsCodeNo or repeatSec is missing, getString throws
                            // JSONException, which is caught here, so neither the toast nor the
                            // countdown happens.
                            smsCodeNo = jsonObject.getString("smsCodeNo");
                            String repeatSec = jsonObject.getString("repeatSec");
                            // repeatSec is passed to the countdown through shared preferences
                            // rather than a field, and is read back in onPostExecute.
                            SharedPreferencesUitl.saveStringData(ForgetPasswordActivity.this, "repeatSec", repeatSec);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToast("已发送验证码到您的手机，请注意查收！");
                                    // The countdown starts only after both fields were parsed; UI
                                    // work is posted with runOnUiThread.
                                    new Send_YzmMessage().execute();
                                }
                            });

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Returning null means onResponse receives null, and it does nothing.
                        return null;
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        try {
                            // The exception message is expected to be a JSON body with an errors
                            // array, and each entry's message is toasted. Text that is not JSON
                            // falls into the catch and shows the generic network-error toast.
                            JSONObject jsonObject = new JSONObject(e.getMessage().toString());
                            LogUtil.e("onError", e.getMessage().toString());
                            final JSONArray jsonArray = jsonObject.getJSONArray("errors");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                final String message = jsonObject1.getString("message");
                                CommonUtil.runOnUIThread(new Runnable() {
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

                    }

                    @Override
                    public void onResponse(String response) {

                    }
                });
    }

    //验证码重发倒计时
    class Send_YzmMessage extends AsyncTask<Integer, Integer, Integer> {
        /**
         * Kept in a field so the runnable can cancel its own task when the count reaches zero.
         */
        private TimerTask task;

        @Override
        protected Integer doInBackground(final Integer... params) {
            // Runs off the UI thread only to set sMS; the return value is not used.
            insertSMS();
            return 1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            tv_sms.setEnabled(false);
            // Each tick shows the remaining seconds and then decrements. For example, repeatSec 3
            // shows "3秒后重试", "2秒后重试" and "1秒后重试" at 0, 1 and 2 seconds; at 3 seconds time is 0, so
            // the button resets, sMS clears and the task cancels, leaving time at -1.
            task = new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (time <= 0) {
                                //重置布局
                                tv_sms.setEnabled(true);
                                tv_sms.setText("获取验证码");
                                sMS = false;
                                task.cancel();
                            } else {
                                tv_sms.setText(time + "秒后重试");
                            }
                            time--;
                        }
                    });
                }
            };
            //倒计时秒数取服务端返回的 repeatSec
            String times = SharedPreferencesUitl.getStringData(ForgetPasswordActivity.this, "repeatSec", "");
            // Integer.valueOf throws NumberFormatException if the stored value is empty or not
            // numeric.
            int repeatSec = Integer.valueOf(times);
            time = repeatSec;
            // The first tick is immediate (delay 0), and later ticks follow every 1000 ms on the
            // shared timer thread.
            timer.schedule(task, 0, 1000);
        }
    }

    /**
     * 校验验证码
     */
    private void initdata() {
        // Verifies the code by posting the phone number, the smsCodeNo from the last successful
        // send, and the typed code from ForgetLoginSmsBody.
        OkHttpUtils
                .postString()
                .addHeader(Constant.HEADER_VERSION_KEY, getString(R.string.app_versionName))
                .url("https://api.lender.example/apiv3/accounts/smsCode")
                .content(new Gson().toJson(new ForgetLoginSmsBody(et_phonenum.getText().toString(), smsCodeNo, et_sms.getText().toString())))
                .build()
                .execute(new Callback<String>() {
                    @Override
                    public String parseNetworkResponse(Response response) throws IOException {
                        // The extra keys match the ones ForgetPasswordTwoActivity.initID reads.
                        // The three text values are trimmed here, while the verify body used the
                        // untrimmed text.
                        Intent intent = new Intent();
                        intent.putExtra("idCardNum", et_idcard.getText().toString().trim());
                        intent.putExtra("mobileNum", et_phonenum.getText().toString().trim());
                        intent.putExtra("smsCode", et_sms.getText().toString().trim());
                        intent.putExtra("smsCodeNo", smsCodeNo);
                        intent.setClass(getApplicationContext(), ForgetPasswordTwoActivity.class);
                        startActivity(intent);
                        return null;
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                        // Error handling is the same as in initcheckCode: each errors[].message is
                        // toasted, and anything that is not JSON gets the generic toast.
                        try {
                            JSONObject jsonObject = new JSONObject(e.getMessage().toString());
                            LogUtil.e("onError", e.getMessage().toString());
                            final JSONArray jsonArray = jsonObject.getJSONArray("errors");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                final String message = jsonObject1.getString("message");
                                CommonUtil.runOnUIThread(new Runnable() {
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
                    }

                    @Override
                    public void onResponse(String response) {

                    }
                });

    }
}
