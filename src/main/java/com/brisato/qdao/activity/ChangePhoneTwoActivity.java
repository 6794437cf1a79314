/*
 * Runs the second step of changing the account's mobile number. It takes the ID card number, login
 * password, new number and SMS serial number passed in by the previous screen, lets the user type
 * the SMS code, and sends all of them in one PUT to the mobile-number endpoint. When the screen
 * opens it only starts the resend countdown. Tapping the SMS label POSTs the same details again to
 * get a fresh code, and a 201 reply may replace the stored serial number that the later PUT sends.
 * Both countdowns share one Timer and one seconds counter, which the repeatSec extra seeds.
 */
package com.brisato.qdao.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brisato.qdao.R;
import com.brisato.qdao.apps.Constant;
import com.brisato.qdao.bean.ChangePhoneNumOneBean;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.util.CacheActivity;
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
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps every request input in a field, so the click handlers, network callbacks and countdown
 * tasks all read the same values. smsCodeNo is the only intent value that changes after onCreate.
 */
public class ChangePhoneTwoActivity extends BaseActivity {
    //返回
    private ImageView iv_back;
    //新手机号码
    private String newPhone;
    //登录密码
    private String loginPwd;
    //身份证号码
    private String idCard;
    //验证码短信序列号
    private String smsCodeNo;
    //验证码
    private String smsCode;
    //重新获取时间间隔
    private String repeatSec;
    //登录账户
    private String accessToken;
    /**
     * Seconds left in the resend countdown. Whichever countdown task is running lowers it once per
     * tick, and it is overwritten with repeatSec whenever that extra is present.
     */
    private int time = 60;
    /**
     * One Timer for the whole screen, so each countdown task runs on the same background thread.
     */
    private  Timer timer = new Timer();
    private TextView tv_sms;
    private EditText et_sms;
    private TextView tv_next;
    /**
     * MD5 digest of loginPwd from MD5Encoder. Both the resend POST and the final PUT send this
     * value instead of the plain password.
     */
    private String encodeloginPwd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changephonenumtwo);
        // Empty string when no token is stored. It is appended to both request URLs as the
        // accessToken query parameter.
        accessToken = SharedPreferencesUitl.getConfigData(getBaseContext(),"accessToken","");
        Intent intent = getIntent();
        repeatSec = intent.getStringExtra("repeatSec");
        if(!TextUtils.isEmpty(repeatSec)) {
            LogUtil.e("repeatSecCPTA", repeatSec);
        }
        // onPostExecute runs on the main thread, so it cannot run before onCreate returns. That is
        // why starting the countdown before the findViewById calls still finds tv_sms assigned.
        new Send_YzmMessage2().execute();
        tv_next = (TextView) findViewById(R.id.tv_next);
        et_sms = (EditText) findViewById(R.id.et_sms);
        tv_sms = (TextView) findViewById(R.id.tv_sms);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View v) {
                // Extra guard on top of NoDoubleClickListener: a tap that CommonUtil treats as a
                // fast double click is ignored.
                if (!CommonUtil.isFastDoubleClick()) {
                    finish();
                }
            }
        });
        idCard = intent.getStringExtra("idCard");
        loginPwd = intent.getStringExtra("loginPwd");
        try {
            // The password is encoded once here and reused for every request; loginPwd itself is
            // never put in a request body.
            encodeloginPwd = MD5Encoder.encode(loginPwd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        newPhone = intent.getStringExtra("newPhone");
        smsCodeNo = intent.getStringExtra("smsCodeNo");
        tv_sms.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isFastDoubleClick()) {
                    // Sends a new SMS request and then restarts the countdown, which disables this
                    // label again until time reaches zero.
                    new Send_YzmMessage().execute();
                }
            }
        });
        tv_next.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isFastDoubleClick()) {
                    smsCode = et_sms.getText().toString().trim();
                    // Only the length is checked, so any input of six or more characters reaches
                    // initData; shorter input shows a dialog and sends nothing.
                    if (et_sms.getText().toString().length() >= 6) {
                        initData();
                    } else {
                        //验证码过短
                        WindowUtils.OkDialog(ChangePhoneTwoActivity.this, "温馨提示", "验证码为6位数字！ ", "确定");
                    }

                }
            }
        });
    }

    /**
     * Builds the JSON body by joining strings from the five fields and sends it as a PUT.
     * Callbacks from enqueue run on an OkHttp worker thread, which is why UI work inside them is
     * posted to the main thread.
     */
    private void initData() {
        //修改手机号码
        String requestResult = "{\"idCardNum\":\"" + idCard + "\",\"loginPwd\":\"" + encodeloginPwd + "\", \"mobileNum\":\""
                + newPhone + "\", \"smsCodeNo\":\"" + smsCodeNo + "\", \"smsCode\":\"" + smsCode + "\"}";
        OkHttpClient mOkHttpClient = new OkHttpClient();
        final com.squareup.okhttp.RequestBody requestBody = com.squareup.okhttp.RequestBody.create(
                com.squareup.okhttp.MediaType.parse("application/json; charset=utf-8"), requestResult);
        try {
            // Passes the bundled certificate asset to OkHttpUtils for this client before the
            // request is built. An IOException while opening it is only printed, and the request
            // is still sent.
            OkHttpUtils.setQiandaoCertificates(mOkHttpClient, getAssets().open("-.qiandaojr.cer"));
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        com.squareup.okhttp.Request requestBuilder = new com.squareup.okhttp.Request.Builder()
                .url("https://api.lender-app.example/apiv3/accounts/mobileNum?accessToken=" + accessToken)
                .put(requestBody).addHeader(Constant.HEADER_VERSION_KEY, getString(R.string.app_versionName))
                .build();
        Call call = mOkHttpClient.newCall(requestBuilder);
        call.enqueue(new com.squareup.okhttp.Callback() {
            private String registerSignNo;

            @Override
            public void onFailure(com.squareup.okhttp.Request request, IOException e) {
                try {
                    // Reads the exception message as a JSON error document. A null message becomes
                    // the text "null", which does not parse as an object and falls through to the
                    // generic network toast.
                    JSONObject jsonObject = new JSONObject(String.valueOf(e.getMessage()));
                    LogUtil.e("onError", e.getMessage().toString());
                    // Each entry in errors is expected to carry a message field, and each message
                    // is shown as its own toast.
                    JSONArray jsonArray = jsonObject.getJSONArray("errors");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                        String string2 = jsonObject2.getString("message");
                        ToastUtil.showToast(string2);
                    }

                } catch (JSONException e2) {
                    CommonUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            //404等其他异常
                            ToastUtil.showToast("网络异常，请重试！");
                        }
                    });
                    e2.printStackTrace();
                }

            }

            @Override
            public void onResponse(com.squareup.okhttp.Response response) throws IOException {
                // The body can be read only once, so it is stored before the status branches that
                // parse it.
                final String string = response.body().string();
                int code = response.code();
                // 200 is the only success status here; every other status is treated as an error
                // document with an errors array.
                if (code == 200) {
                    CommonUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            //修改成功
                            ToastUtil.showToast("修改成功");
                            // Closes the first step through CacheActivity as well as closing this
                            // screen.
                            CacheActivity.finishSingleActivityByClass(ChangePhoneOneActivity.class);
                            finish();
                        }
                    });
                    //修改成功
                    finish();

                } else if (code == 403) {
                    LogUtil.e("403", string);
                    //其他异常
                    try {
                        // Example: {"errors":[{"message":"a"},{"message":"b"}]} gives two toasts,
                        // a then b. A body without an errors array lands in the catch.
                        JSONObject jsonObject = new JSONObject(string);
                        JSONArray jsonArray = jsonObject.getJSONArray("errors");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                            final String string2 = jsonObject2.getString("message");

                            ChangePhoneTwoActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToast(string2);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        ToastUtil.showToast("网络异常，请重试！");
                        e.printStackTrace();
                    }
                } else {
                    // 400,500
                    try {
                        // Same parsing as the 403 branch, used for every other non-200 status,
                        // including 400 and 500.
                        JSONObject jsonObject = new JSONObject(string);
                        JSONArray jsonArray = jsonObject.getJSONArray("errors");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                            final String string2 = jsonObject2.getString("message");

                            ChangePhoneTwoActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToast(string2);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        // Reached when the body is not JSON or has no errors array with message
                        // fields.
                        CommonUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                //404等其他异常
                                ToastUtil.showToast("网络异常，请重试！");
                            }
                        });
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * POSTs a ChangePhoneNumOneBean built from the ID card, encoded password and new number to the
     * same URL as the final PUT. The reply is handled in parseNetworkResponse; onResponse does
     * nothing.
     */
    private void insertSMS() {
        //点击发送验证码
        OkHttpUtils
                .postString().addHeader(Constant.HEADER_VERSION_KEY, getString(R.string.app_versionName))
                .url("https://api.lender-app.example/apiv3/accounts/mobileNum?accessToken=" + accessToken)
                .content(new Gson().toJson(new ChangePhoneNumOneBean(idCard, encodeloginPwd, newPhone))).build()
                .execute(new com.brisato.qdao.okhttphelper.okhttp.callback.Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response) throws IOException {
                        final int code = response.code();
                        ResponseBody body = response.body();
                        final String string = body.string();
                        LogUtil.e("code", code + "");
                        // Only 201 counts as a sent code. Other statuses are logged and show no
                        // message here.
                        if (code == 201) {
                            try {
                                // optString falls back to the current value, so a reply without
                                // smsCodeNo keeps the serial number from the previous screen or
                                // from the last resend. The PUT in initData sends whatever value
                                // is stored when the user taps next.
                                smsCodeNo = new JSONObject(string).optString("smsCodeNo", smsCodeNo);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            CommonUtil.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToast("发送验证码成功");
                                }
                            });

                        }
                        // Returns no result; all handling of the reply happens above.
                        return null;
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        try {
                            // Uses the same errors format as initData. Only a message that fails
                            // to parse shows the generic network toast.
                            JSONObject jsonObject = new JSONObject(String.valueOf(e.getMessage()));

                            JSONArray jsonArray = jsonObject
                                    .getJSONArray("errors");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject2 = jsonArray
                                        .getJSONObject(i);
                                String string2 = jsonObject2.getString("message");

                            }
                        } catch (JSONException e1) {
                            CommonUtil.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    //404等其他异常
                                    ToastUtil.showToast("网络异常，请重试！");
                                }
                            });

                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(Object response) {

                    }
                });

    }


    /**
     * 设置获取验证码的触发方式，加上一个延迟响应
     */
    class Send_YzmMessage extends AsyncTask<Integer, Integer, Integer> {


        /**
         * Kept as a field so the tick can cancel its own task once the count reaches zero.
         */
        private TimerTask task;

        @Override
        protected Integer doInBackground(Integer... params) {
            // Starts the resend request from the AsyncTask background thread. The countdown starts
            // in onPostExecute after this returns.
            insertSMS();
            return 1;
        }


        @Override
        protected void onPostExecute(Integer result) {
            // Disabled before the first tick, so another tap cannot start a second request or
            // countdown.
            tv_sms.setEnabled(false);
            // Each tick is posted to the main thread because the Timer thread must not touch
            // views. Trace with repeatSec "60": ticks show 60 down to 1 over the first 60 seconds,
            // then the 61st tick, at 60 s, sees 0, re-enables the label and cancels the task.
            task = new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (time <= 0) {
                                tv_sms.setEnabled(true);
                                tv_sms.setText("获取验证码");
                                task.cancel();
                            } else {
                                tv_sms.setText(time + "秒后重试");
                                tv_sms.setEnabled(false);
                            }
                            // Also runs after the zero check, so time is -1 once a countdown has
                            // finished.
                            time--;
                        }

                    });

                }
            };
            // Without the first screen's repeatSec the countdown keeps its current value.
            if (!TextUtils.isEmpty(repeatSec)) {
                // Integer.parseInt throws NumberFormatException for a non-numeric extra, and here
                // that happens on the main thread.
                int repeatSec1 = Integer.parseInt(repeatSec);
                time = repeatSec1;
            }
            // The first tick runs immediately, then one runs every 1000 ms.
            timer.schedule(task, 0, 1000);

        }

    }


    /**
     * 设置获取验证码的触发方式，加上一个延迟响应
     */
    class Send_YzmMessage2 extends AsyncTask<Integer, Integer, Integer> {


        /**
         * Same role as the task field in Send_YzmMessage: the tick uses it to cancel itself at
         * zero.
         */
        private TimerTask task;

        @Override
        protected Integer doInBackground(Integer... params) {
            // Makes no request; this task only starts the countdown on the main thread after
            // onCreate.
            return 1;
        }


        @Override
        protected void onPostExecute(Integer result) {
            // Same countdown as Send_YzmMessage, started when the screen opens so the label is
            // locked from the start.
            tv_sms.setEnabled(false);
            task = new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (time <= 0) {
                                tv_sms.setEnabled(true);
                                tv_sms.setText("获取验证码");
                                task.cancel();
                            } else {
                                tv_sms.setText(time + "秒后重试");
                                tv_sms.setEnabled(false);
                            }
                            time--;
                        }

                    });

                }
            };
            // Without the first screen's repeatSec the countdown keeps its current value.
            if (!TextUtils.isEmpty(repeatSec)) {
                // The same repeatSec extra seeds this countdown and every resend countdown, so
                // each resend restarts from the full interval.
                int repeatSec1 = Integer.parseInt(repeatSec);
                time = repeatSec1;
            }
            timer.schedule(task, 0, 1000);

        }

    }

}
