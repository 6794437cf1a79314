/*
 * Runs the first registration screen, which collects a mobile number and enables the next button
 * only when the field holds 11 characters and the agreement box is ticked. Tapping next checks the
 * number's format, posts it as JSON with a version header and a stored device id, and on an HTTP
 * 201 reply opens NewRegisterActivityTwo with the mobileNum, repeatSec and smsCodeNo from the
 * body. Format and server errors appear in top-anchored dialogs that one shared Timer dismisses
 * after a second. The uuid and channelId fields are read in onCreate before the layout and
 * listeners are set up.
 */
package com.brisato.qdao.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brisato.qdao.R;
import com.brisato.qdao.apps.Constant;
import com.brisato.qdao.bean.NewRegister1_SmsCodesBean;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.Callback;
import com.brisato.qdao.util.CommonUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewRegisterActivityOne extends BaseActivity implements View.OnClickListener {

    private TextView tv_next;
    private EditText et_bankphone;
    private TextView tv_zcxy;
    private ImageView iv_back;
    private String uuid;
    private CheckBox cb;
    private AlertDialog alertDialog;
    /**
     * A single Timer serves every dialog, and each showDialog call schedules one more one-shot
     * task on it.
     */
    private final Timer timer=new Timer();
    /**
     * Holds only the most recently scheduled dismiss task, because each showDialog call overwrites
     * it.
     */
    private TimerTask task;
    /**
     * Filled inside the network callback and used to start the next screen.
     */
    private Intent intent;
    private String channelId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the private "UUID" preference file, with an empty string when nothing is
        // stored, and later sent as the X-Uuid header.
        uuid = getSharedPreferences("UUID",MODE_PRIVATE).getString("uuid","");
        channelId = NewRegisterActivityOne.getChannelId(this);
        setContentView(R.layout.activity_newregister1);
        initId();
    }


    /**
     * 获取友盟渠道id
     */
    public static String getChannelId(Context context) {
        // A null context gives null straight away, without touching the package manager.
        if (context == null) {
            return null;
        }
        String appKey = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo != null && appInfo.metaData != null) {
                    Object str = appInfo.metaData.get("UMENG_CHANNEL");
                    // String.valueOf turns a missing key into the four-letter text "null", while
                    // missing metadata leaves appKey as null.
                    appKey = String.valueOf(str);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A lookup failure is only printed, and the method then returns null.
            e.printStackTrace();
        }
        return appKey;
    }

    private void initId() {
        tv_next = (TextView) findViewById(R.id.tv_next);
        et_bankphone = (EditText) findViewById(R.id.et_bankphone);
        tv_zcxy = (TextView) findViewById(R.id.tv_zcxy);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        cb = (CheckBox) findViewById(R.id.cb);
        tv_next.setOnClickListener(this);
        tv_zcxy.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        // This listener and the text watcher below apply the same rule, so the button state stays
        // right whichever input changes last; for example, 11 digits with the box unticked keep it
        // disabled.
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The non-short-circuit & still evaluates both sides, and since neither has side
                // effects the result is the same as with &&.
                if (et_bankphone.getText().toString().length() == 11 & isChecked) {
                    tv_next.setEnabled(true);
                } else {
                    tv_next.setEnabled(false);
                }
            }
        });
        et_bankphone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (et_bankphone.getText().toString().length() == 11 & cb.isChecked()) {
                    tv_next.setEnabled(true);
                } else {
                    tv_next.setEnabled(false);
                }
                // Every edit resets the text to the normal colour.
                et_bankphone.setTextColor(Color.parseColor("#2b2b2b"));
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume is paired with the onPause call below, so the analytics agent can time the
        // screen.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_next:
                // Taps that CommonUtil reports as fast repeats are ignored, so a double tap sends
                // one request.
                if (!CommonUtil.isFastDoubleClick()) {
                    // The 11-character rule only enables the button, and the real format check is
                    // isMobileNum; a failure shows a dialog and nothing is sent.
                    if (CommonUtil.isMobileNum(et_bankphone.getText()
                            .toString())) {
                        insertSMS();
                    } else {
                        showDialog("手机号格式不正确,请检查后重新输入");
                    }
                }
                break;

            case R.id.tv_zcxy:
                // This local intent shadows the field of the same name.
                Intent intent = new Intent(getBaseContext(), WebviewActivity.class);
                intent.putExtra("url", "https://m.lender.example/protocol/openRegister/fifth.html");
                intent.putExtra("title", "示例理财注册协议");
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    private void insertSMS() {

        // Posts the number as a JSON body built from NewRegister1_SmsCodesBean, carrying the app
        // version name and uuid as headers.
        OkHttpUtils

                .postString().addHeader(Constant.HEADER_VERSION_KEY, getString(R.string.app_versionName))//版本号
                .url("https://api.lender.example/apiv3/accounts/mobileNum")
                .addHeader("X-Uuid", uuid)
                .content(new Gson().toJson(new NewRegister1_SmsCodesBean(et_bankphone.getText().toString()))).build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response) throws IOException {
                        // Only HTTP 201 moves to the next screen, and any other code falls through
                        // to return null with no further action here.
                        int code = response.code();
                        ResponseBody s = response.body();
                        // The body is read once into a string before the status is checked.
                        String responseText = new String(s.string());
                        if(code==HttpURLConnection.HTTP_CREATED){
                            try {
                                JSONObject jsonObject = new JSONObject(responseText);
                                // getString throws if any of the three keys is missing, so a
                                // partial reply is printed and no screen opens.
                                String mobileNum= jsonObject.getString("mobileNum");
                                String repeatSec= jsonObject.getString("repeatSec");
                                String smsCodeNo= jsonObject.getString("smsCodeNo");
                                intent =
                                        new Intent();
                                intent.setClass(getApplicationContext(),
                                        NewRegisterActivityTwo.class);
                                intent.putExtra("mobileNum", mobileNum);
                                intent.putExtra("repeatSec", repeatSec);
                                intent.putExtra("smsCodeNo", smsCodeNo);
                                startActivity(intent);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Navigation happens here rather than in onResponse, which receives this
                        // null and does nothing.
                        return null;
                    }
                    @Override
                    public void onError(Request request, Exception e) {
                        try {
                            // The error message is expected to be a JSON object with an "errors"
                            // array. Each entry opens its own dialog. A message that is not such
                            // JSON is logged and a general notice is shown.
                            JSONArray jsonArray=new JSONObject(String.valueOf(e.getMessage())).getJSONArray("errors");
                            // Each entry opens its own dialog, so two errors give two stacked
                            // dialogs, each with its own one-second dismiss task.
                            for (int i=0;i<jsonArray.length();i++){
                                String message=jsonArray.getJSONObject(i).getString("message");
                                showDialog(message);

                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            showDialog("网络异常,请稍后重试");
                        }
                    }

                    @Override
                    public void onResponse(Object response) {
                    }
                });

    }

    private void showDialog(String message) {
        // The dialog is shown before its window is configured, and its content view is set only
        // afterwards.
        alertDialog = new android.app.AlertDialog.Builder(this).create();
        alertDialog.show();
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(false);
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The width is set to match the parent, so the tip spans the screen under the top gravity
        // set below.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.TOP);
        lp.alpha = 1f; // 透明度
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        window.setWindowAnimations(R.style.registertips_DialogAnimation);// 添加动画
        // The edited attributes take effect only once they are written back here.
        window.setAttributes(lp);
        window.setContentView(R.layout.dialog_register);
        TextView tv = ((TextView) window.findViewById(R.id.tv));
        tv.setText(message);

        // Each call builds a new task and replaces the field, which the run method then cancels
        // after dismissing.
        task=new TimerTask() {
            @Override
            public void run() {
                alertDialog.dismiss();
                task.cancel();
            }
        };

        // Schedules one dismissal 1000 ms later, run on the Timer's own thread rather than the UI
        // thread.
        timer .schedule(task,1000);

    }
}
