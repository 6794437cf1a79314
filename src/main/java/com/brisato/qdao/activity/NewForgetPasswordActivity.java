/*
 * Drives a password-reset screen: the user enters an 11-digit mobile number, requests an SMS code,
 * then submits the code with a new login password. insertSMS posts the number, and a 201 reply
 * stores mobileNum, repeatSec and smsCodeNo in fields and starts the resend countdown through
 * Send_YzmMessage. initData1 later reads those same fields, hashes the password with MD5Encoder
 * and sends a PUT to the same endpoint, so a code must have been requested successfully before the
 * reset carries the values the server issued. Countdown ticks and auto-closing message dialogs
 * share one Timer, and network callbacks post back to the UI thread before touching views.
 */
package com.brisato.qdao.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brisato.qdao.R;
import com.brisato.qdao.apps.Constant;
import com.brisato.qdao.bean.NewRegister1_SmsCodesBean;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.MD5Encoder;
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
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewForgetPasswordActivity extends BaseActivity {


    private EditText et_phonenum;
    private TextView tv_next;
    private TextView tv_sms;
    private EditText et_sms;
    private LinearLayout ll_back;
    private EditText et_loginpwd;
    private TextView tv;
    /**
     * mobileNum and smsCodeNo are set only from a 201 reply to the code request and are echoed
     * back unchanged in the reset request; until then they hold null.
     */
    private String mobileNum;
    /**
     * repeatSec is the server's resend delay as text; it is parsed to an int both when the reply
     * arrives and again when the countdown starts.
     */
    private String repeatSec;
    private String smsCodeNo;
    private String loginPwd;
    /**
     * Counts down once per second during the resend wait; the initial 60 is replaced by repeatSec
     * before the countdown ever reads it.
     */
    private int time=60;
    private String smsCodeNo1;
    /**
     * Holds the latest dismiss task from showDialog; the countdown keeps its own task field inside
     * Send_YzmMessage.
     */
    private TimerTask task;
    /**
     * One Timer runs both the countdown and the dialog auto-dismiss tasks, so they execute one
     * after another on its single background thread.
     */
    private Timer timer = new Timer();
    private ZProgressHUD progressHUDData;
    /**
     * Accepts one or more characters from this set of letters, digits and punctuation; any other
     * character, such as a space or a non-ASCII letter, makes the whole password fail.
     */
    private static final String PASSWORD_REGEX = "[A-Z0-9a-z!@#$%^&*.~/\\{\\}|()'\"?><,.`\\+-=_\\[\\]:;]+";
    private AlertDialog alertDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newforgetpwd);

        // Views must be looked up before listeners are attached, since initOnClick dereferences
        // every view field.
        initID();
        initOnClick();
    }

    private void initOnClick() {
        ll_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View v) {
                if(!CommonUtil.isFastDoubleClick()){
                    finish();
                }
            }
        });

        tv_sms.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View v) {
                if(!CommonUtil.isFastDoubleClick()){
                    // A number that passes the 11-character length watcher can still be rejected
                    // here by CommonUtil.isMobileNum, which shows the format message instead of
                    // sending a request.
                    if(CommonUtil.isMobileNum(et_phonenum.getText().toString())){
                        insertSMS();
                    }else{
                        showDialog("手机号格式不正确,请检查后重新输入");
                    }
                }
            }
        });

        et_phonenum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // the SMS button is only active for an 11-digit phone number
                String phonenum = et_phonenum.getText().toString().trim();
                if(phonenum.length()==11){
                    tv_sms.setEnabled(true);
                    tv_sms.setTextColor(Color.parseColor("#0068b6"));
                }else{
                    tv_sms.setTextColor(Color.parseColor("#a2a2a2"));
                    tv_sms.setEnabled(false);
                }
                et_phonenum.setTextColor(Color.parseColor("#2b2b2b"));

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        et_sms.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Next is enabled only while the phone has exactly 11 characters and the code
                // exactly 6; only typing in the code field re-evaluates this, so editing the phone
                // number afterwards leaves the button as it was.
                if(et_phonenum.getText().toString().trim().length()==11&&et_sms.getText().toString().trim().length()==6){
                    tv_next.setEnabled(true);

                }else{
                    tv_next.setEnabled(false);
                }
                et_sms.setTextColor(Color.parseColor("#2b2b2b"));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tv_next.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View v) {
                if(!CommonUtil.isFastDoubleClick()){
                    if(!TextUtils.isEmpty(et_sms.getText())){
                        // pswFilter returns true for an empty string, so the length check is what
                        // rejects an empty password; a 5-character password such as abc12 fails on
                        // length, and one containing a space fails the pattern.
                        if(pswFilter(et_loginpwd.getText().toString())&&(et_loginpwd.getText().toString().length()>=6)){
                            initData1();
                        }else{
                            showDialog("登录密码格式不正确,请检查后重新输入");
                        }
                    }else{
                        showDialog("验证码不正确,请检查后重新输入");
                    }
                }

            }
        });

        et_loginpwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                et_loginpwd.setTextColor(Color.parseColor("#2b2b2b"));
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Returns true when psw is empty and otherwise only when the whole string matches
     * PASSWORD_REGEX; the pattern is compiled again on each call.
     */
    private boolean pswFilter(CharSequence psw) {
        boolean isLegal = true;
        if(!TextUtils.isEmpty(psw)) {
            Pattern p = Pattern.compile(PASSWORD_REGEX);
            Matcher m = p.matcher(psw);
            if(!m.matches()){
                isLegal = false;
            }
        }
        return isLegal;
    }

    private void initID() {
        et_phonenum = (EditText) findViewById(R.id.et_phonenum);
        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_sms = (TextView) findViewById(R.id.tv_sms);
        et_sms = (EditText) findViewById(R.id.et_sms);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        et_loginpwd = (EditText) findViewById(R.id.et_loginpwd);
        tv = (TextView) findViewById(R.id.tv);
    }

    private void initProgressData() {

        progressHUDData = ZProgressHUD.getInstance(NewForgetPasswordActivity.this);
        progressHUDData.setMessage("加载中");
        progressHUDData.setSpinnerType(2);
        progressHUDData.show();
    }

    private void insertSMS() {
        // Posts the phone number wrapped in NewRegister1_SmsCodesBean as JSON, with the app's
        // version name in the version header.
        OkHttpUtils.postString().addHeader(Constant.HEADER_VERSION_KEY, getString(R.string.app_versionName)).url("https://api.lender.example/apiv3/accounts/loginPasswords")
                .content(new Gson().toJson(new NewRegister1_SmsCodesBean(et_phonenum.getText().toString())))
                .build()
                .execute(new com.brisato.qdao.okhttphelper.okhttp.callback.Callback() {
            private Send_YzmMessage send_YzmMessage;

            @Override
            public Object parseNetworkResponse(Response response) throws IOException {
                int code = response.code();
                ResponseBody body = response.body();
                String join = body.string();


                System.out.println("111   "+join.toString());
                // The prompt text is posted to the UI thread and is set for every reply that
                // reaches here, before the status code is checked.
                CommonUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        tv.setText("我们已向您手机发送了一条短信验证码");
                    }
                });
                // Only 201 starts the countdown; for example a repeatSec of "60" sets time to 60.
                // Any other status leaves the SMS button enabled and the three fields unchanged.
                if(code==201){
                    try {
                        JSONObject json = new JSONObject(join);
                        mobileNum = json.getString("mobileNum");
                        repeatSec = json.getString("repeatSec");
                        smsCodeNo = json.getString("smsCodeNo");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    int repeatSec2 = Integer.valueOf(repeatSec);
                    time = repeatSec2;
                    send_YzmMessage = new Send_YzmMessage();
                    send_YzmMessage.execute();
                }
                return null;
            }

            @Override
            public void onError(Request request, Exception e) {

                // The exception message is read as JSON with an errors array; each entry's message
                // opens its own top dialog, and a message that is not such JSON is only printed.
                System.out.println("222    "+e.getMessage().toString());
                try {
                    String message="";
                    JSONObject json = new JSONObject(e.getMessage().toString());
                    JSONArray errors = json.getJSONArray("errors");
                    for(int i = 0;i<errors.length();i++){
                        JSONObject jsonObject = errors.getJSONObject(i);
                        message = jsonObject.getString("message");
                        showDialog(message);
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
    // Disables the SMS button and counts down repeatSec seconds before it may be resent
    class Send_YzmMessage extends AsyncTask<Integer, Integer, Integer> {

        private TimerTask task;

        /**
         * No background work is done; the task exists so that onPostExecute sets up the countdown
         * on the UI thread.
         */
        @Override
        protected Integer doInBackground(Integer... params) {
            return 1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            tv_sms.setEnabled(false);
            task = new TimerTask() {

                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // With time 60 the first tick, run at once, shows 60s; the 60th tick
                            // shows 1s and leaves time at 0; the 61st tick, about 60 seconds in,
                            // turns the button back into a resend button and cancels the task.
                            if (time <= 0) {
                                tv_sms.setEnabled(true);
                                tv_sms.setText("重发");
                                tv_sms.setTextColor(Color.parseColor("#0068b6"));
                                task.cancel();
                            } else {
                                tv_sms.setTextColor(Color.parseColor("#a2a2a2"));
                                tv_sms.setText(time + "s");
                            }
                            time--;
                        }
                    });
                }

            };
            // time is reset from repeatSec again just before scheduling, with the first tick at
            // delay 0 and then one every 1000 ms.
            int repeatSec2 = Integer.valueOf(repeatSec);
            time = repeatSec2;
            timer.schedule(task, 0, 1000);
        }
    }

    private void initData1() {
        String loginPwd_string = et_loginpwd.getText().toString();

        try {
            // The password is sent only as its MD5Encoder hash; if encoding throws, loginPwd keeps
            // whatever value it held before.
            loginPwd = MD5Encoder.encode(loginPwd_string);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only the typed code goes through JSONObject.quote, which supplies its own quotes and
        // escaping, while the other three values are placed inside literal quotes as they are.
        final String requestResult = "{\"mobileNum\":\"" + mobileNum + "\"," + "\"smsCodeNo\":\"" + smsCodeNo + "\"," + "\"smsCode\":" + JSONObject.quote(et_sms.getText().toString()) + "," + "\"loginPwd\":\"" + loginPwd + "\"}";

        OkHttpClient mOkHttpClient = new OkHttpClient();
        final RequestBody requestBody1 = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestResult);
        try {
            // The client is set up from a certificate in the app assets; if that asset cannot be
            // opened, the error is printed and the request still goes out on the client as it is.
            OkHttpUtils.setQiandaoCertificates(mOkHttpClient, getAssets().open("-.qiandaojr.cer"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        Request request = new Request.Builder()
                .url("https://api.lender.example/apiv3/accounts/loginPasswords")
                .put(requestBody1)
                .addHeader(Constant.HEADER_VERSION_KEY, getString(R.string.app_versionName))
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new com.squareup.okhttp.Callback() {

            @Override
            public void onFailure(Request arg0, IOException arg1) {
                try {
                    // String.valueOf turns a null message into the text null, which fails to parse
                    // and falls through to the network-error toast, as does any message that is
                    // not JSON with an errors array.
                    JSONObject json = new JSONObject(String.valueOf(arg1.getMessage()));
                    JSONArray errors = json.getJSONArray("errors");
                    for(int i = 0;i<errors.length();i++){
                        JSONObject jsonObject = errors.getJSONObject(i);
                        final String message = jsonObject.getString("message");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showDialog(message);
                            }
                        });
                    }
                } catch (JSONException e1) {
                    ToastUtil.showToast("网络异常，请重试！");

                    e1.printStackTrace();
                }
            }

            @Override
            public void onResponse(Response res) throws IOException {
                String message = res.body().string();

                final int code = res.code();
                System.out.println("3         "+message+"          "+code);
                // 200 shows a confirmation dialog whose button closes this screen; 403 is reported
                // as a wrong code; any other status only prints the body.
                if(code == 200){
                    CommonUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            WindowUtils.OkDialog(NewForgetPasswordActivity.this, "提示", "密码设置成功,请重新登录账号", "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                        }
                    });
                }else if(code == 403){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showDialog("验证码不正确,请检查后重新输入");
                        }
                    });
                }

            }
        });
    }

    // Shows a message at the top of the screen that closes itself after one second
    private void showDialog(String s) {
        alertDialog = new AlertDialog.Builder(NewForgetPasswordActivity.this).create();
        alertDialog.show();
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(false);
        // The window is styled after show(): full width, wrapped height, pinned to the top, with
        // the soft keyboard kept hidden.
        Window window = alertDialog.getWindow();
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.TOP);
        lp.alpha = 1.0f;
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        window.setWindowAnimations(R.style.registertips_DialogAnimation);
        window.setAttributes(lp);
        window.setContentView(R.layout.dialog_register);
        TextView tv = (TextView) window.findViewById(R.id.tv);
        tv.setText(s);
        // The dismiss task is scheduled once, 1000 ms later, on the same timer that drives the
        // countdown.
        task = new TimerTask() {

            public void run() {
                alertDialog.dismiss();
                task.cancel();
            }

        };
        timer.schedule(task, 1000);
    }
}
