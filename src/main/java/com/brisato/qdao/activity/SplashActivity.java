/*
 * Shows the splash screen, gathers device and app identifiers, registers for push messages, and
 * forwards to MainActivity from a background thread after a fixed three-second wait. The push
 * registration callback picks one of two server calls using a flag kept by SharedPreferencesUitl
 * under "data". On first runs initData1 POSTs the device profile, stores the returned uuid and
 * sets the flag; later runs use initData2 to PUT the profile with that uuid. Both calls save the
 * returned URLs and notice id to preferences and to activity fields that the launch thread copies
 * into MainActivity's extras. The wait and the network calls run independently, so MainActivity
 * gets whatever those fields hold when the wait ends, which is null if no response has arrived.
 */
package com.brisato.qdao.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brisato.qdao.R;
import com.brisato.qdao.apps.Constant;
import com.brisato.qdao.apps.QiandaoApplication;
import com.brisato.qdao.bean.AppSplashBean;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.Callback;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.LogUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {

    private static final String SHARE_APP_TAG = null;
    private QiandaoApplication application;
    /**
     * Parsed body of the first-run POST response; the PUT callback in initData2 keeps its own
     * object of the same name instead.
     */
    private JSONObject jsonObject;
    /**
     * Written by the network callbacks and read by the launch thread after its wait, then passed
     * to MainActivity as the "noticeId" extra.
     */
    private String noticeId;
    /**
     * The device profile fields below are filled in onCreate and sent in the request body of both
     * initData1 and initData2.
     */
    private String imei;
    private String mac;
    private String model;
    private String brand;
    private String deviceToken;
    private String osVer;
    private String appVer;
    private String deviceId;
    private String channelId;
    /**
     * Server-issued id, saved under "uuid" in the "UUID" preferences by initData1 and read back by
     * initData2 to identify this install.
     */
    private String uuid;
    private String loginImgUrl;
    private String qrCodeImgUrl;
    private String questionUrl;
    private String qiandouUrl;
    private String fundId;
    /**
     * Holds the "RedPoint" preferences, where each successful call stores the latest notice id
     * under "noticeIdd".
     */
    private SharedPreferences sharedPreferences;
    private String updateUrl;
    private String updateMustUrl;

    private String millionUrl;
    private TextView tv_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the platform rejects window feature requests
        // once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);

        tv_version = (TextView) findViewById(R.id.tv_version);
        application = (QiandaoApplication) getApplication();
        //  获取IMEI码
        TelephonyManager mTm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        imei = mTm.getDeviceId();

        //获取model唯一标示
        model = Build.MODEL;
        //设备的品牌
        brand = Build.BRAND;

        //  获取MAC码
        WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        mac = wifiInfo.getMacAddress();

        // If the package lookup fails, appVer stays null and the version label keeps the text from
        // the layout.
        PackageManager manager = this.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            appVer = info.versionName;
            // The label shows the manifest versionName with a "V" prefix.
            tv_version.setText("V" + appVer);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //系统的版本号
        osVer = Build.VERSION.RELEASE;
        //设备唯一标示
        deviceId = Settings.Secure.getString(this.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        //设置渠道（用户点击下载的渠道）
        channelId = getChannelId(this.getBaseContext());

        //获取启动
        new Thread() {
            @Override
            public void run() {
                try {
                    Intent intent = getIntent();

                    Uri uri = intent.getData();

                    // 获取 scheme
                    String scheme = intent.getScheme();
                    //自定义协议启动时转交URI


                    if (!TextUtils.isEmpty(scheme)) {

                        Thread.sleep(3000);


                        Intent intent1 = new Intent();
                        intent1.setClass(getApplicationContext(), MainActivity.class);
                        intent1.putExtra("noticeId", noticeId);
                        intent1.putExtra("updateUrl", updateUrl);
                        intent1.putExtra("updateMustUrl", updateMustUrl);
                        intent1.putExtra("uri", uri.toString());
                        startActivity(intent1);


                        finish();
                    } else {
                        Intent intent1;
                        if (getIntent().getStringExtra("fundinf") != null) {
                            Thread.sleep(3000);
                            intent1 = new Intent();
                            intent1.setClass(getApplicationContext(), MainActivity.class);
                            intent1.putExtra("noticeId", noticeId);
                            intent1.putExtra("updateUrl", updateUrl);
                            intent1.putExtra("updateMustUrl", updateMustUrl);
                            intent1.putExtra("uri", "qiandaoapp://fundinf/" + getIntent().getStringExtra("fundinf"));
                            startActivity(intent1);
                            finish();
                        } else if (getIntent().getStringExtra("groupinf") != null) {
                            Thread.sleep(3000);
                            intent1 = new Intent();
                            intent1.setClass(getApplicationContext(), MainActivity.class);
                            intent1.putExtra("noticeId", noticeId);
                            intent1.putExtra("updateUrl", updateUrl);
                            intent1.putExtra("updateMustUrl", updateMustUrl);
                            intent1.putExtra("uri", "qiandaoapp://groupinf/" + getIntent().getStringExtra("groupinf"));
                            startActivity(intent1);
                            finish();
                        } else if (getIntent().getStringExtra("login") != null) {
                            Thread.sleep(3000);
                            intent1 = new Intent();
                            intent1.setClass(getApplicationContext(), MainActivity.class);
                            intent1.putExtra("noticeId", noticeId);
                            intent1.putExtra("updateUrl", updateUrl);
                            intent1.putExtra("updateMustUrl", updateMustUrl);
                            intent1.putExtra("uri", "qiandaoapp://login");
                            startActivity(intent1);
                            finish();
                        } else if (getIntent().getStringExtra("mywallet") != null) {
                            Thread.sleep(3000);
                            intent1 = new Intent();
                            intent1.setClass(getApplicationContext(), MainActivity.class);
                            intent1.putExtra("noticeId", noticeId);
                            intent1.putExtra("updateUrl", updateUrl);
                            intent1.putExtra("updateMustUrl", updateMustUrl);
                            intent1.putExtra("uri", "qiandaoapp://mywallet");
                            startActivity(intent1);
                            finish();
                        } else if (getIntent().getStringExtra("index") != null) {
                            Thread.sleep(3000);
                            intent1 = new Intent();
                            intent1.setClass(getApplicationContext(), MainActivity.class);
                            intent1.putExtra("noticeId", noticeId);
                            intent1.putExtra("updateUrl", updateUrl);
                            intent1.putExtra("updateMustUrl", updateMustUrl);
                            intent1.putExtra("uri", "qiandaoapp://index");
                            startActivity(intent1);
                            finish();
                        }else if (getIntent().getStringExtra("fundlist") != null) {
                            Thread.sleep(3000);
                            intent1 = new Intent();
                            intent1.setClass(getApplicationContext(), MainActivity.class);
                            intent1.putExtra("noticeId", noticeId);
                            intent1.putExtra("updateUrl", updateUrl);
                            intent1.putExtra("updateMustUrl", updateMustUrl);
                            intent1.putExtra("uri", "qiandaoapp://fundlist");
                            startActivity(intent1);
                            finish();
                        }else if (getIntent().getStringExtra("grouplist") != null) {
                            Thread.sleep(3000);
                            intent1 = new Intent();
                            intent1.setClass(getApplicationContext(), MainActivity.class);
                            intent1.putExtra("noticeId", noticeId);
                            intent1.putExtra("updateUrl", updateUrl);
                            intent1.putExtra("updateMustUrl", updateMustUrl);
                            intent1.putExtra("uri", "qiandaoapp://grouplist");
                            startActivity(intent1);
                            finish();
                        } else {
                            Thread.sleep(3000);
                            intent1 = new Intent();
                            intent1.setClass(getApplicationContext(), MainActivity.class);
                            intent1.putExtra("noticeId", noticeId);
                            intent1.putExtra("updateUrl", updateUrl);
                            intent1.putExtra("updateMustUrl", updateMustUrl);
                            intent1.putExtra("uri", "");
                            startActivity(intent1);
                            finish();
                        }

                    }


                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }.start();
        // Both callbacks go through the same first-run check, so the device profile is still
        // reported when registration fails, with an empty token.
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {

                // The "data" entry stays empty until initData1 gets a 201, so every launch before
                // that repeats the POST.
                if (SharedPreferencesUitl.getConfigData(SplashActivity.this.getBaseContext(), "data", "").equals("")) {
                    //如果没有存到SharedPreferences里面，注册成功后再存进去
                    initData1(deviceToken);
                } else {
                    initData2(deviceToken);
                }


            }

            @Override
            public void onFailure(String s, String s1) {
                // This writes the activity field, because onFailure has no token parameter. In
                // onSuccess the parameter shadows the field, so the field is left unchanged on
                // success.
                deviceToken = "";
                if (SharedPreferencesUitl.getConfigData(SplashActivity.this.getBaseContext(), "data", "").equals("")) {
                    //如果没有存到SharedPreferences里面，注册成功后再存进去
                    initData1(deviceToken);
                } else {
                    initData2(deviceToken);
                }
            }
        });

    }

    /**
     * Reads the UMENG_CHANNEL meta-data entry from the app's manifest. Returns null for a null
     * context, a missing PackageManager, absent meta-data or a failed lookup. String.valueOf turns
     * a key that is missing from present meta-data into the text "null" rather than null, and
     * turns a numeric value such as 360 into "360".
     */
    public static String getChannelId(Context context) {
        String channelId = null;
        if (context == null) {
            return channelId;
        }
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                ApplicationInfo appInfo =
                        pm.getApplicationInfo(context.getPackageName(),
                                PackageManager.GET_META_DATA);
                if (appInfo != null && appInfo.metaData != null) {
                    channelId = String.valueOf(appInfo.metaData.get("UMENG_CHANNEL"));
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return channelId;
    }

    /**
     * POSTs the device profile as JSON through the helper's postString builder. All handling
     * happens in parseNetworkResponse, which reads the body once and fills fields and preferences;
     * onResponse receives the null returned there and does nothing.
     */
    private void initData1(String deviceToken) {

        // 发送数据
        OkHttpUtils.postString()
                .addHeader(Constant.HEADER_VERSION_KEY, getString(R.string.app_versionName))
                .url("https://api.fundapp.example/apiv3/configs/instances")
                .content(new Gson().toJson(new AppSplashBean(imei, mac, "", model, brand, osVer, appVer, channelId, deviceToken)))
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response) throws IOException {
                        int code = response.code();
                        ResponseBody responseBody = response.body();
                        // The body can be read only once, so it is kept as a string for both
                        // logging and parsing.
                        String responseString = responseBody.string();
                        LogUtil.e("code", code + "");
                        System.out.println(responseString);

                        // Only 201 counts as success; any other status returns without touching
                        // fields or preferences, so the next launch POSTs again.
                        if (code == 201) {

                            try {


                                // getString throws at the first missing key and skips every later
                                // assignment. For example, if "millionUrl" is absent, uuid is
                                // neither read nor stored and the "data" flag is not set, so the
                                // next launch repeats the POST.
                                jsonObject = new JSONObject(responseString);

                                noticeId = jsonObject.getString("noticeId");
                                questionUrl = jsonObject.getString("questionUrl");
                                qrCodeImgUrl = jsonObject.getString("qrCodeImgUrl");
                                qiandouUrl = jsonObject.getString("qiandouUrl");
                                millionUrl = jsonObject.getString("millionUrl");
                                uuid = jsonObject.getString("uuid");
                                loginImgUrl = jsonObject.getString("loginImgUrl");
                                // commit writes synchronously, so the uuid is on disk before the
                                // first-run flag below is set.
                                SharedPreferences sp = SplashActivity.this.getSharedPreferences("UUID", Context.MODE_PRIVATE);
                                sp.edit().putString("uuid", uuid).commit();
                                // Set only after the uuid is stored, so any launch that takes the
                                // initData2 path has a uuid to send.
                                SharedPreferencesUitl.saveConfigData(SplashActivity.this.getBaseContext(), "data", "data");
                                updateUrl = jsonObject.getString("updateUrl");
                                updateMustUrl = jsonObject.getString("updateMustUrl");

                                Log.d("mmmmmmmmmmmmm", loginImgUrl);
                            } catch (JSONException e) {
                                // Second attempt so the forced-update URL is still read when an
                                // earlier key was missing.
                                try {
                                    updateMustUrl = jsonObject.getString("updateMustUrl");
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                            }
                            // These saves run even when parsing stopped early. Fields that were
                            // not reached keep their earlier values, which are null on a first
                            // launch, and are saved as such.
                            SharedPreferencesUitl.saveStringData(SplashActivity.this.getBaseContext(), "loginImgUrl", loginImgUrl);
                            SharedPreferencesUitl.saveStringData(SplashActivity.this.getBaseContext(), "millionUrl", millionUrl);
                            SharedPreferencesUitl.saveStringData(SplashActivity.this.getBaseContext(), "questionUrl", questionUrl);
                            SharedPreferencesUitl.saveStringData(SplashActivity.this.getBaseContext(), "qrCodeImgUrl", qrCodeImgUrl);
                            SharedPreferencesUitl.saveStringData(SplashActivity.this.getBaseContext(), "qiandouUrl", qiandouUrl);
                            // The notice id is stored twice: under "noticeId3" through the helper
                            // and under "noticeIdd" in "RedPoint". initData2 writes only the
                            // latter.
                            SharedPreferencesUitl.saveStringData(SplashActivity.this.getBaseContext(), "noticeId3", noticeId);

                            sharedPreferences = getSharedPreferences("RedPoint", Context.MODE_PRIVATE);
                            sharedPreferences.edit().putString("noticeIdd", noticeId).commit();
                            SharedPreferencesUitl.saveStringData(SplashActivity.this.getBaseContext(), "updateUrl", updateUrl);
                            SharedPreferencesUitl.saveStringData(SplashActivity.this.getBaseContext(), "updateMustUrl", updateMustUrl);
                        }
                        return null;
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        try {
                            JSONObject jg = new JSONObject(String.valueOf(e.getMessage()));
                            JSONArray jsonArray1 = jg.getJSONArray("errors");

                            for (int i = 0; i < jsonArray1.length(); i++) {

                                JSONObject jsonObject3 = jsonArray1.getJSONObject(i);
                                String message = jsonObject3.getString("message");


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

    /**
     * Reports the device again with the uuid saved by initData1, using a PUT on a new OkHttpClient
     * and expecting 200. For a 403 response the error messages in the body are shown as toasts;
     * other status codes are ignored.
     */
    private void initData2(String deviceToken) {


        SharedPreferences sp = SplashActivity.this.getSharedPreferences("UUID", Context.MODE_PRIVATE);
        uuid = sp.getString("uuid", "");

        // The body is built by string concatenation, so a null field appears as quoted text; a
        // null mac, for example, gives "mac":"null".
        final String requestResult = "{\"imei\":\"" + imei + "\",\"mac\":\"" + mac + "\",\"deviceId\":\"" + deviceId + "\",\"model\":\"" +
                model + "\",\"brand\":\"" + brand + "\",\"osVer\":\"" + osVer + "\",\"appVer\":\"" + appVer + "\",\"channelId\":\"" +
                channelId + "\",\"uuid\":\"" + uuid + "\",\"deviceToken\":\"" + deviceToken + "\"}";
        LogUtil.e("requestResult", requestResult);

        OkHttpClient mOkHttpClient = new OkHttpClient();
        // 1 构造上传请求，类似web表单
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                requestResult);
        try {
            //加入证书锁功能
            OkHttpUtils.setQiandaoCertificates(mOkHttpClient,SplashActivity.this.getAssets().open("-.qiandaojr.cer"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        Request requestBuilder = new Request.Builder()
                .url("https://api.fundapp.example/apiv3/configs/instances")
                .put(requestBody)
                .addHeader(Constant.HEADER_VERSION_KEY, getString(R.string.app_versionName))
                .build();
        // step 3：创建 Call 对象
        Call call = mOkHttpClient.newCall(requestBuilder);
        //5.执行put 得到response
        call.enqueue(new com.squareup.okhttp.Callback() {
            // Shadows the activity field, so the fallback in onResponse checks this callback's
            // object, which stays null when the body isn't valid JSON.
            private JSONObject jsonObject;

            @Override
            public void onFailure(final Request request, IOException e) {
                try {
                    final JSONObject jg = new JSONObject(String.valueOf(e.getMessage()));
                    LogUtil.e("onError", e.getMessage().toString());
                    JSONArray jsonArray1 = jg.getJSONArray("errors");

                    for (int i = 0; i < jsonArray1.length(); i++) {

                        JSONObject jsonObject3 = jsonArray1.getJSONObject(i);
                        String message = jsonObject3.getString("message");
                        ToastUtil.showToast(message);

                    }

                } catch (JSONException e1) {
                    CommonUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast("网络异常，请重试！");
                        }
                    });

                    e1.printStackTrace();
                }
            }

            @Override
            public void onResponse(final Response response) throws IOException {
                String responseString = response.body().string();
                int code = response.code();

                // On 200 this follows the same parse-then-save sequence as initData1, but without
                // uuid or the "noticeId3" key. A missing key stops parsing, and the fields that
                // were not reached are saved with their earlier values.
                if (code == 200) {
                    try {
                        jsonObject = new JSONObject(responseString);
                        noticeId = jsonObject.getString("noticeId");
                        questionUrl = jsonObject.getString("questionUrl");
                        qrCodeImgUrl = jsonObject.getString("qrCodeImgUrl");
                        qiandouUrl = jsonObject.getString("qiandouUrl");
                        loginImgUrl = jsonObject.getString("loginImgUrl");
                        millionUrl = jsonObject.getString("millionUrl");

                        updateUrl = jsonObject.getString("updateUrl");
                        updateMustUrl = jsonObject.getString("updateMustUrl");
                    } catch (JSONException e) {
                        if (jsonObject != null) {
                            // optString returns an empty string for a missing key instead of
                            // throwing.
                            updateMustUrl = jsonObject.optString("updateMustUrl");
                        }
                    }
                    SharedPreferencesUitl.saveStringData(SplashActivity.this.getBaseContext(), "loginImgUrl", loginImgUrl);
                    SharedPreferencesUitl.saveStringData(SplashActivity.this.getBaseContext(), "questionUrl", questionUrl);
                    SharedPreferencesUitl.saveStringData(SplashActivity.this.getBaseContext(), "millionUrl", millionUrl);
                    SharedPreferencesUitl.saveStringData(SplashActivity.this.getBaseContext(), "qrCodeImgUrl", qrCodeImgUrl);
                    SharedPreferencesUitl.saveStringData(SplashActivity.this.getBaseContext(), "qiandouUrl", qiandouUrl);
                    sharedPreferences = getSharedPreferences("RedPoint", Context.MODE_PRIVATE);
                    sharedPreferences.edit().putString("noticeIdd", noticeId).commit();

                    SharedPreferencesUitl.saveStringData(SplashActivity.this.getBaseContext(), "updateUrl", updateUrl);
                    SharedPreferencesUitl.saveStringData(SplashActivity.this.getBaseContext(), "updateMustUrl", updateMustUrl);

                } else if (code == 403) {

                    LogUtil.e("403", responseString);
                    try {
                        JSONObject jg = new JSONObject(responseString);
                        JSONArray jsonArray1 = jg.getJSONArray("errors");
                        for (int i = 0; i < jsonArray1.length(); i++) {
                            JSONObject jsonObject3 = jsonArray1.getJSONObject(i);
                            String message = jsonObject3.getString("message");
                            final String finalMessage = message;
                            // Toasts are posted to the UI thread because this callback runs on an
                            // OkHttp worker thread.
                            SplashActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToast(finalMessage);
                                }
                            });

                        }
                    } catch (JSONException e) {
                        CommonUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast("网络异常，请重试！");
                            }
                        });
                        e.printStackTrace();
                    }
                }

            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //如果用户快速点击了两次

        if (keyCode == KeyEvent.KEYCODE_BACK && CommonUtil.isFastDoubleClick2()) {
            return true;
        }
        return true;
    }

}
