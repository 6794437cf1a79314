/*
 * Collects a signed-in user's base profile (province and city, street address, optional email and
 * occupation) and saves it to the account's baseInfo endpoint. onCreate fills the form from cached
 * preferences and from intent extras. onClick validates the form, then sends a POST when the
 * cached address is the literal "null" or a PUT otherwise. After a successful save the profile is
 * fetched again and each returned field is written back into preferences, so the next visit starts
 * from the new values. The "issure" preference is written by the exit dialog and by initData and
 * read by getinfodata; it decides whether the refresh closes the registration screens or opens the
 * success screen. Server errors arrive as an "errors" array, and each message is shown in a
 * short-lived banner.
 */
package com.brisato.qdao.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brisato.qdao.R;
import com.brisato.qdao.apps.Constant;
import com.brisato.qdao.bean.CompleteInformationBean;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.Callback;
import com.brisato.qdao.util.CacheActivity;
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

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request needs uuid and accessToken. uuid is loaded in onCreate and accessToken in
 * onResume, and the lifecycle runs both before any click can reach onClick.
 */
public class CompleteInformationActivity extends BaseActivity implements OnClickListener{

    private ImageView iv_back;
    private LinearLayout ll_address;
    private LinearLayout ll_email;
    private EditText et_email;
    private LinearLayout ll_age;
    private TextView tv_age;
    private LinearLayout ll_occupation;
    private TextView tv_occupation;
    private TextView tv_next;
    private EditText et_detailad;
    private TextView tv_choosead;
    private TextView tv_edotor1;
    private TextView tv_edotor2;
    private EditText et_name1;
    private EditText et_name2;
    private LinearLayout ll_next;
    /**
     * Cached profile values read in onCreate. The code treats the literal string "null" as a field
     * the server has no value for, so initID and onClick compare against that literal rather than
     * against empty.
     */
    private String age;
    private String address;
    private String city;
    private String province;
    private String job;
    /**
     * Read from the cache in onCreate; the profile refreshes below overwrite the stored key after
     * a save.
     */
    private String bankId;
    private String email;
    /**
     * Device identifier, sent as the X-Uuid header on both the POST in initData and the PUT in
     * initData1.
     */
    private String uuid;
    /**
     * Token appended as the accessToken query parameter on every baseInfo request; reloaded in
     * onResume, not onCreate.
     */
    private String accessToken;
    /**
     * Intent extra that onCreate copies into the detail-address field when a chosen place arrives.
     */
    private String title;
    /**
     * Province and city names that initData and initData1 submit, taken from intent extras or,
     * when no cityName extra is present, from the cached province and city.
     */
    private String cityName;
    private String provinceName;
    private double latitude;
    private double longitude;
    /**
     * The banner dialog most recently created by showDialog(String); the auto-dismiss task reads
     * this field when it fires.
     */
    private AlertDialog alertDialog;
    private TextView tv_infoad;
    /**
     * One timer per activity instance, used only to dismiss banners 1000 ms after they appear.
     */
    private final Timer timer = new Timer();
    private TimerTask task;
    private TextView tv_detail;
    private SharedPreferences sharedPreferences;
    /**
     * Email typed before leaving for the address picker, read back from the "email" extra; when
     * non-empty it takes priority over the cached email.
     */
    private String email1;
    /**
     * Extra for the case where only the province is shown; onClick forwards it to the address
     * picker together with cityName.
     */
    private String cityName2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_completeinformation);

        // The device identifier lives in its own "UUID" preference file, separate from the
        // SharedPreferencesUitl store used for profile fields.
        SharedPreferences sharedPreferences = getSharedPreferences("UUID", MODE_PRIVATE);
        uuid = sharedPreferences.getString("uuid","");

        province = SharedPreferencesUitl.getStringData(getBaseContext(), "province", "");
        city = SharedPreferencesUitl.getStringData(getBaseContext(), "city", "");
        email = SharedPreferencesUitl.getStringData(getBaseContext(), "email", "");
        age = SharedPreferencesUitl.getStringData(getBaseContext(), "age", "");
        address = SharedPreferencesUitl.getStringData(getBaseContext(), "address", "");
        job = SharedPreferencesUitl.getStringData(getBaseContext(), "job", "");
        bankId = SharedPreferencesUitl.getStringData(getBaseContext(), "bankId", "");


        // A non-empty cityName extra means the intent carries a freshly chosen place; without it
        // onCreate falls back to the cached location.
        cityName = getIntent().getStringExtra("cityName");
        provinceName = getIntent().getStringExtra("provinceName");
        title = getIntent().getStringExtra("title");
        //不显示市，只显示省的情况下传递的城市信息
        cityName2 = getIntent().getStringExtra("cityName2");
        email1 = getIntent().getStringExtra("email");

        // Views must be bound and filled from the cache first, so that the intent branch below can
        // overwrite the location text and the detail address with the newer values.
        initID();

        if (!TextUtils.isEmpty(cityName)){

        }

        // No place was chosen, so the cached province and city become the values to submit; the
        // display set in initID stays as it is.
        if (TextUtils.isEmpty(cityName)){
            provinceName = province;
            cityName = city;

        }else{
            // When city and province carry the same name, the name is shown once. For example,
            // province "X" with city "X" shows "X", while province "X" with city "Y" shows "X-Y".
            if (cityName.equals(provinceName)) {
                tv_infoad.setText(provinceName);
                tv_choosead.setVisibility(View.GONE);
            }else {
                tv_infoad.setText(provinceName+"-"+cityName);
                tv_choosead.setVisibility(View.GONE);
            }
            // The chosen place's title fills the detail address. The cursor moves to the end and
            // the hint view is hidden so it does not overlap the text.
            et_detailad.setText(title);
            et_detailad.setSelection(et_detailad.getText().toString().length());
            tv_detail.setVisibility(View.INVISIBLE);
        }


    }

    //初始化控件
    private void initID() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        ll_email = (LinearLayout) findViewById(R.id.ll_email);
        et_email = (EditText) findViewById(R.id.et_email);
        ll_age = (LinearLayout) findViewById(R.id.ll_age);
        tv_age = (TextView) findViewById(R.id.tv_age);
        ll_occupation = (LinearLayout) findViewById(R.id.ll_occupation);
        tv_occupation = (TextView) findViewById(R.id.tv_occupation);
        tv_next = (TextView) findViewById(R.id.tv_next);
        et_detailad = (EditText) findViewById(R.id.et_detailad);
        tv_choosead = (TextView) findViewById(R.id.tv_chossead);
        tv_edotor1 = (TextView) findViewById(R.id.tv_edotor1);
        tv_edotor2 = (TextView) findViewById(R.id.tv_edotor2);
        et_name1 = (EditText) findViewById(R.id.et_name1);
        et_name2 = (EditText) findViewById(R.id.et_name2);
        ll_next = (LinearLayout) findViewById(R.id.ll_next);
        tv_infoad = (TextView) findViewById(R.id.tv_infoad);
        tv_detail = (TextView) findViewById(R.id.tv_detail);

        // Each cached field is shown only when it is not the "null" literal; otherwise the
        // layout's default text stays.
        if (!address.equals("null")) {
            et_detailad.setText(address);
            et_detailad.setSelection(et_detailad.getText().toString().length());
            tv_detail.setVisibility(View.INVISIBLE);
        }
        if (!age.equals("null")) {
            tv_age.setText(""+age);
        }
        // A cached job is taken to mean the profile was saved before, so the email and location
        // are restored from the cache as well. For email, the intent extra wins over the cached
        // value.
        if (!job.equals("null")) {
            tv_occupation.setText(job);
            if (!TextUtils.isEmpty(email1)) {
                et_email.setText(email1);
            }else {
                if (!email.equals("null")) {
                    et_email.setText(email);

                }
            }
            // Same single-name rule as in onCreate: "X" for equal names, "X-Y" otherwise.
            if (province.equals(city)) {
                tv_infoad.setText(province);
                tv_choosead.setVisibility(View.GONE);
            }else {
                tv_infoad.setText(province+"-"+city);
                tv_choosead.setVisibility(View.GONE);
            }
        }else {
            // With no cached job, only an email handed back through the intent is restored.
            if (!TextUtils.isEmpty(email1)) {
                et_email.setText(email1);
            }
        }

        // Only these five views react to clicks; the age row and the email row have no listener
        // here.
        iv_back.setOnClickListener(this);
        ll_address.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        ll_occupation.setOnClickListener(this);
        ll_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                showDialog();
                break;
            case R.id.tv_next:
                // Checks run in a fixed order: location placeholder, detail address, occupation
                // placeholder, then email. The first check that fails shows its message in a
                // banner and stops the save.
                if (!tv_choosead.getText().toString().equals("请选择省市")) {
                    if (!et_detailad.getText().toString().equals("")) {
                        if (!tv_occupation.getText().equals("其")) {
                            if ((CommonUtil.isEmail(et_email.getText().toString()) && et_email.getText().toString().indexOf("@") != 1) | et_email.getText().toString().equals("")) {
                                // A cached address of "null" means the profile has never been
                                // saved, so initData POSTs it. Otherwise initData1 PUTs an update.
                                if (address.equals("null")) {
                                    initData();
                                }else {
                                    initData1();
                                }

                            }else {
                                showDialog("请输入正确格式的邮箱");
                            }
                        }else {
                            showDialog("请选择职业 ");
                        }
                    }else {
                        showDialog("请输入详细地址 ");
                    }
                }else {
                    showDialog("请选择省市区 ");
                }
                break;
            case R.id.ll_address:
                // Opens the address picker. The typed email goes along under "email", the same
                // extra key onCreate reads into email1, so the text can survive the round trip.
                Intent intent = new Intent(this,ContactAddressActivity.class);
                //不显示市，只显示省
                if (!TextUtils.isEmpty(cityName2)){
                    intent.putExtra("cityName2",cityName2);
                    intent.putExtra("cityName",cityName);
                }else {
                    intent.putExtra("cityName2", "");
                }
                intent.putExtra("email",et_email.getText().toString());
                // FLAG_ACTIVITY_CLEAR_TOP reuses a ContactAddressActivity already in the task and
                // clears the activities above it, including this one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.ll_occupation:
                initDia();
                break;
        }
    }

    /**
     * Top-aligned banner that disappears by itself after one second. The user can also cancel it
     * with Back, but not by touching outside it.
     */
    private void showDialog(String content) {
        // Overwrites the field each time, so only the newest banner is reachable through
        // alertDialog.
        alertDialog=new AlertDialog.Builder(this).create();
        alertDialog.show();
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(false);
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height= WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.TOP);
        lp.alpha=1.0f;
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        window.setWindowAnimations(R.style.registertips_DialogAnimation);
        window.setAttributes(lp);
        window.setContentView(R.layout.dialog_register);
        TextView tv = (TextView) window.findViewById(R.id.tv);
        tv.setText(content);
        // The task reads the alertDialog field when it fires, not when it is created. If two
        // banners open within a second, both tasks dismiss whichever banner the field holds at
        // that moment.
        task = new TimerTask() {
            @Override
            public void run() {
                alertDialog.dismiss();
            }
        };
        timer.schedule(task, 1000);
    }

    /**
     * Exit confirmation. tv1 only closes the dialog. tv2 closes it, marks the visit as abandoned,
     * starts a refresh of the cached profile and closes the screen.
     */
    private void showDialog(){
        // A local final dialog shadows the field, so a pending banner timer cannot dismiss this
        // confirmation.
        final AlertDialog alertDialog=new AlertDialog.Builder(this).create();
        alertDialog.show();
        alertDialog.setCancelable(true);
        // Touching outside does not close the confirmation, but Back still cancels it because it
        // is cancelable.
        alertDialog.setCanceledOnTouchOutside(false);
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height= WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        lp.alpha = 0.9f;
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        window.setWindowAnimations(R.style.DialogAnimation);
        window.setAttributes(lp);
        window.setContentView(R.layout.dialog_investortypechange);
        TextView tv1 = (TextView) window.findViewById(R.id.tv1);
        TextView tv2 = (TextView) window.findViewById(R.id.tv2);
        TextView tv3 = (TextView) window.findViewById(R.id.tv3);
        tv1.setText("取消");
        tv2.setText("确定");
        tv2.setEnabled(true);
        tv3.setText("现在放弃设置将不保留您输入的信息，确认退出吗？");
        tv1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        tv2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // The "sure" flag must be written before getinfodata starts, because that method's
                // response handler reads it to decide what to close.
                SharedPreferencesUitl.saveStringData(CompleteInformationActivity.this, "issure", "sure");
                getinfodata();
                // Marks the "RedPoint" preference with key "firstshowdialog"; getinfodata later
                // writes the similar key "firstshowdialogc" in the same file.
                sharedPreferences = getSharedPreferences("RedPoint", MODE_PRIVATE);
                sharedPreferences.edit().putString("firstshowdialog", "a").commit();
                // The screen and both registration steps close right away; when the refresh
                // succeeds, getinfodata's "sure" branch repeats the same closes.
                finish();
                CacheActivity.finishSingleActivityByClass(RegisterActivityTwoNew.class);
                CacheActivity.finishSingleActivityByClass(RegisterActivityOne.class);
            }
        });
    }

    /**
     * Occupation picker. Choosing an option copies that option's own label into tv_occupation, so
     * the saved job is exactly the text shown in the picker layout.
     */
    private void initDia() {
        final AlertDialog alertDialog=new AlertDialog.Builder(this).create();
        alertDialog.show();
        alertDialog.setCancelable(true);
        // Touching outside closes the picker and leaves the earlier occupation unchanged.
        alertDialog.setCanceledOnTouchOutside(true);
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height= WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        window.setAttributes(lp);
        window.setContentView(R.layout.dialog_choosecareer);
        TextView tv_other = (TextView) window.findViewById(R.id.tv_other);
        TextView tv_teacher = (TextView) window.findViewById(R.id.tv_teacher);
        TextView tv_farmer = (TextView) window.findViewById(R.id.tv_farmer);
        TextView tv_student = (TextView) window.findViewById(R.id.tv_student);
        TextView tv_trade = (TextView) window.findViewById(R.id.tv_trade);
        TextView tv_worker = (TextView) window.findViewById(R.id.tv_worker);
        TextView tv_estate = (TextView) window.findViewById(R.id.tv_estate);
        TextView tv_manufactur = (TextView) window.findViewById(R.id.tv_manufactur);
        TextView tv_reporter = (TextView) window.findViewById(R.id.tv_reporter);
        TextView tv_professional = (TextView) window.findViewById(R.id.tv_professional);
        TextView tv_professional1 = (TextView) window.findViewById(R.id.tv_professional1);
        TextView tv_employee = (TextView) window.findViewById(R.id.tv_employee);
        TextView tv_lawyer = (TextView) window.findViewById(R.id.tv_lawyer);
        TextView tv_government = (TextView) window.findViewById(R.id.tv_government);
        TextView tv_teaching_staff = (TextView) window.findViewById(R.id.tv_teaching_staff);
        TextView tv_servant = (TextView) window.findViewById(R.id.tv_servant);
        TextView tv_finance = (TextView) window.findViewById(R.id.tv_finance);
        TextView tv_manager = (TextView) window.findViewById(R.id.tv_manager);
        TextView tv_owned_business = (TextView) window.findViewById(R.id.tv_owned_business);
        TextView tv_private_entrepreneur = (TextView) window.findViewById(R.id.tv_private_entrepreneur);

        // Every handler below follows the same pattern. To add an option, the view id must exist
        // in dialog_choosecareer and be given a matching listener here.
        tv_other.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_occupation.setText(tv_other.getText().toString());
                alertDialog.dismiss();
            }
        });

        tv_teacher.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_occupation.setText(tv_teacher.getText().toString());
                alertDialog.dismiss();
            }
        });

        tv_farmer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_occupation.setText(tv_farmer.getText().toString());
                alertDialog.dismiss();
            }
        });

        tv_student.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_occupation.setText(tv_student.getText().toString());
                alertDialog.dismiss();
            }
        });

        tv_trade.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_occupation.setText(tv_trade.getText().toString());
                alertDialog.dismiss();
            }
        });

        tv_worker.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_occupation.setText(tv_worker.getText().toString());
                alertDialog.dismiss();
            }
        });

        tv_estate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_occupation.setText(tv_estate.getText().toString());
                alertDialog.dismiss();
            }
        });

        tv_manufactur.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_occupation.setText(tv_manufactur.getText().toString());
                alertDialog.dismiss();
            }
        });

        tv_reporter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_occupation.setText(tv_reporter.getText().toString());
                alertDialog.dismiss();
            }
        });

        tv_professional.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_occupation.setText(tv_professional.getText().toString());
                alertDialog.dismiss();
            }
        });

        tv_professional1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_occupation.setText(tv_professional1.getText().toString());
                alertDialog.dismiss();
            }
        });

        tv_employee.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_occupation.setText(tv_employee.getText().toString());
                alertDialog.dismiss();
            }
        });

        tv_lawyer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_occupation.setText(tv_lawyer.getText().toString());
                alertDialog.dismiss();
            }
        });

        tv_government.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_occupation.setText(tv_government.getText().toString());
                alertDialog.dismiss();
            }
        });

        tv_teaching_staff.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_occupation.setText(tv_teaching_staff.getText().toString());
                alertDialog.dismiss();
            }
        });

        tv_servant.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_occupation.setText(tv_servant.getText().toString());
                alertDialog.dismiss();
            }
        });

        tv_finance.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_occupation.setText(tv_finance.getText().toString());
                alertDialog.dismiss();
            }
        });

        tv_manager.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_occupation.setText(tv_manager.getText().toString());
                alertDialog.dismiss();
            }
        });

        tv_owned_business.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_occupation.setText(tv_owned_business.getText().toString());
                alertDialog.dismiss();
            }
        });

        tv_private_entrepreneur.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_occupation.setText(tv_private_entrepreneur.getText().toString());
                alertDialog.dismiss();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The token is re-read from the config store on every resume, so a token refreshed while
        // the screen was in the background is the one sent.
        accessToken = SharedPreferencesUitl.getConfigData(getBaseContext(), "accessToken", "");
    }

    /**
     * First-time save: the body is serialized by Gson from CompleteInformationBean, and only
     * status 201 counts as success.
     */
    private void initData() {
        String emailString;
        // An empty email becomes null. Gson skips null fields by default, so the body then has no
        // email key at all, whereas initData1 sends an explicit null.
        if (et_email.getText().toString().length()== 0) {
            emailString = null;
        }else {
            emailString = et_email.getText().toString();
        }

        // The request carries the app version and uuid headers, the token in the query string, and
        // the bean as a JSON string body.
        OkHttpUtils
                .postString()
                .addHeader(Constant.HEADER_VERSION_KEY, getString(R.string.app_versionName))
                .url("https://api.service.example/apiv3/accounts/baseInfo?accessToken="+accessToken)
                .addHeader("X-Uuid", uuid)
                .content(new Gson().toJson(new CompleteInformationBean(emailString, cityName, provinceName, et_detailad.getText().toString(), tv_occupation.getText().toString())))
                .build()
                .execute(new Callback() {
                    @Override
                    public void onResponse(Object response) {

                    }

                    @Override
                    public Object parseNetworkResponse(Response response) throws IOException {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                        // The body string is read once here, because a response body can be
                        // consumed only once and both the 201 and 403 branches need it.
                        int code = response.code();
                        ResponseBody body = response.body();
                        String string = body.string();
                        LogUtil.e("code", ""+code);
                        // On 201 the body is parsed only to check that it is JSON. If parsing
                        // throws, the flag and the refresh below are skipped.
                        if (code == 201) {
                            try {
                                JSONObject jsonObject = new JSONObject(string);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // "save" tells getinfodata to open
                                        // OpenAccountSuccessActivity once the refreshed profile
                                        // has been cached.
                                        SharedPreferencesUitl.saveStringData(CompleteInformationActivity.this, "issure", "save");
                                        getinfodata();
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else if (code == 403){
                            try {
                                JSONObject jsonObject = new JSONObject(string);
                                JSONArray errors = jsonObject.getJSONArray("errors");
                                for (int i = 0; i < errors.length(); i++) {
                                    JSONObject jsonObject1 = errors.getJSONObject(i);
                                    final String msg = jsonObject1.getString("message");
                                    LogUtil.e("msg", msg);
                                    CommonUtil.runOnUIThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showDialog(msg);
                                        }
                                    });

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        return null;
                    };

                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtil.e("onError", String.valueOf(e.getMessage()));
                        try {
                            JSONObject jsonObject1 = new JSONObject(String.valueOf(e.getMessage()));
                            JSONArray errors = jsonObject1.getJSONArray("errors");

                            for (int i = 0; i < errors.length(); i++) {
                                JSONObject jsonObject2 = errors.getJSONObject(i);
                                final String string2 = jsonObject2.getString("message");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showDialog(string2);
                                    }
                                });
                            }
                        } catch (Exception e1) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToast("网络异常，请重试！");
                                }
                            });

                            e1.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Update of an existing profile sent as a PUT; only status 200 counts as success, and that
     * path re-fetches the profile itself.
     */
    private void initData1() {
        String token = "";
        String requestResult;
        // The two branches build the same URL and differ only in the email value: a JSON null for
        // an empty field, or the quoted text otherwise.
        if (et_email.getText().toString().length() == 0) {
            token = "https://api.service.example/apiv3/accounts/baseInfo?accessToken="+accessToken;
            // Province, city and job are placed as-is between quotes, while address and email go
            // through JSONObject.quote, which adds the quotes and escapes quotes, backslashes and
            // control characters. For example, 5 "A" St becomes "5 \"A\" St".
            requestResult = "{" +
                        "\"province\":\"" + provinceName + "\"," +
                        "\"city\":\"" + cityName + "\"," +
                        "\"address\":" + JSONObject.quote(et_detailad.getText().toString()) + "," +
                        "\"email\":null,"+
                        "\"job\":\"" + tv_occupation.getText().toString() + "\"" +
                    "}";

        }else {
            token = "https://api.service.example/apiv3/accounts/baseInfo?accessToken="+accessToken;
            requestResult = "{" +
                        "\"province\":\"" + provinceName + "\"," +
                        "\"city\":\"" + cityName + "\"," +
                        "\"address\":" + JSONObject.quote(et_detailad.getText().toString()) + "," +
                        "\"email\":" + JSONObject.quote(et_email.getText().toString()) + "," +
                        "\"job\":\""+ tv_occupation.getText().toString() + "\"" +
                    "}";
        }
        // Logs the request body.
        LogUtil.e("requestResult", requestResult);
        // A fresh client is built for this call, so the certificate setup below applies only to
        // this request.
        OkHttpClient mOkHttpClient = new OkHttpClient();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(JSON, requestResult);

        try {
            // Certificates are loaded from an app asset. If the asset cannot be opened, the error
            // is logged and the request is still sent with the client as it is.
            OkHttpUtils.setQiandaoCertificates(mOkHttpClient, getAssets().open("-.qiandaojr.cer"));
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        Request requestBuilder = new Request.Builder()
                                        .addHeader("X-Uuid", uuid)
                                        .addHeader(Constant.HEADER_VERSION_KEY, getString(R.string.app_versionName))
                                        .url(token)
                                        .put(requestBody)
                                        .build();
        // enqueue returns at once; the callbacks run on OkHttp's worker thread, which is why UI
        // work below goes through runOnUiThread or CommonUtil.runOnUIThread.
        Call call = mOkHttpClient.newCall(requestBuilder);
        //请求加入调度
        call.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.e("e", String.valueOf(e.getMessage()));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
                try {
                    JSONObject jsonObject1 = new JSONObject(String.valueOf(e.getMessage()));
                    JSONArray errors = jsonObject1.getJSONArray("errors");

                    for (int i = 0; i < errors.length(); i++) {
                        JSONObject jsonObject2 = errors.getJSONObject(i);
                        final String string2 = jsonObject2.getString("message");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showDialog(string2);
                            }
                        });
                    }
                } catch (JSONException e1) {
                    ToastUtil.showToast("网络异常，请重试！");
                    e1.printStackTrace();
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read before the status check so the 403 branch can parse it.
                String string = response.body().string();
                int code = response.code();
                LogUtil.e("code", code+"");
                // On 200 this path re-fetches and caches the profile, then shows a toast and
                // closes itself. It neither reads nor writes "issure".
                if (code == 200) {
                    OkHttpUtils
                            .get()
                            .url("https://api.service.example/apiv3/accounts/baseInfo?accessToken=" + accessToken)
                            .build()
                            .execute(new Callback() {

                                @Override
                                public void onResponse(Object response) {

                                }

                                @Override
                                public Object parseNetworkResponse(Response response)
                                        throws IOException {
                                    // Fields are cached one by one. getString, getInt and
                                    // getBoolean throw JSONException for a missing key, so any
                                    // keys after a missing one are not stored and finish() is
                                    // skipped, while the keys already written stay.
                                    String result = response.body().string();
                                    try {
                                        JSONObject Body = new JSONObject(result);
                                        String nickName = Body.getString("nickName");
                                        LogUtil.e("nickName", nickName);
                                        SharedPreferencesUitl.saveStringData(getBaseContext(), "nickName", nickName);
                                        String email = Body.getString("email");
                                        LogUtil.e("email", email);
                                        SharedPreferencesUitl.saveStringData(getBaseContext(), "email", email);

                                        String job = Body.getString("job");
                                        LogUtil.e("job", job);
                                        SharedPreferencesUitl.saveStringData(getBaseContext(), "job", job);
                                        String address = Body.getString("address");
                                        LogUtil.e("address", address);
                                        SharedPreferencesUitl.saveStringData(getBaseContext(), "address", address);
                                        String city = Body.getString("city");
                                        LogUtil.e("city", city);
                                        SharedPreferencesUitl.saveStringData(getBaseContext(), "city", city);
                                        String province = Body.getString("province");
                                        LogUtil.e("province", province);
                                        SharedPreferencesUitl.saveStringData(getBaseContext(), "province", province);

                                        String idCardNum = Body.getString("idCardNum");
                                        // Identity, phone and card numbers are logged only as
                                        // "empty" or "set", never as their values.
                                        LogUtil.e("idCardNum", TextUtils.isEmpty(idCardNum) ? "empty" : "set");
                                        SharedPreferencesUitl.saveStringData(getBaseContext(), "idCardNum", idCardNum);
                                        String mobileNum = Body.getString("mobileNum");
                                        LogUtil.e("mobileNum", TextUtils.isEmpty(mobileNum) ? "empty" : "set");
                                        SharedPreferencesUitl.saveStringData(getBaseContext(), "mobileNum", mobileNum);
                                        String realName = Body.getString("realName");
                                        LogUtil.e("realName", realName);
                                        SharedPreferencesUitl.saveStringData(getBaseContext(), "realName", realName);

                                        String bankCardNum = Body.getString("bankCardNum");
                                        LogUtil.e("bankCardNum", TextUtils.isEmpty(bankCardNum) ? "empty" : "set");
                                        SharedPreferencesUitl.saveStringData(getBaseContext(), "bankCardNum", bankCardNum);

                                        String bankId = Body.getString("bankId");
                                        LogUtil.e("bankId", bankId);
                                        SharedPreferencesUitl.saveStringData(getBaseContext(), "bankId", bankId);
                                        int riskLevel = Body.getInt("riskLevel");
                                        LogUtil.e("riskLevel", riskLevel+"");
                                        SharedPreferencesUitl.saveIntData(getBaseContext(), "riskLevel", riskLevel);
                                        Boolean isInvestor = Body
                                                .getBoolean("isInvestor");
                                        LogUtil.e("isInvestor", isInvestor+"");
                                        SharedPreferencesUitl.saveBooleanData(getBaseContext(), "isInvestor", isInvestor);
                                        String inviteCodeOwn = Body.getString("inviteCodeOwn");
                                        LogUtil.e("inviteCodeOwn", inviteCodeOwn+"");
                                        SharedPreferencesUitl.saveStringData(getBaseContext(), "inviteCodeOwn", inviteCodeOwn);

                                        String age = Body.getString("age");
                                        LogUtil.e("age", age+"");
                                        SharedPreferencesUitl.saveStringData(getBaseContext(), "age", age);

                                        // The success toast and finish() run only after every
                                        // field above has been stored.
                                        CommonUtil.runOnUIThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtil.showToast("保存成功");
                                                finish();
                                            }
                                        });
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    return null;
                                };

                                @Override
                                public void onError(Request request, Exception e) {
                                    // Any failure of the follow-up fetch only shows a toast; the
                                    // screen stays open even though the PUT succeeded.
                                    CommonUtil.runOnUIThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtil.showToast("请检查网络");
                                        }
                                    });
                                }
                            });
                }else if (code == 403){
                    // A 403 on the PUT shows each server message as a banner, like the POST path
                    // does.
                    try {
                        JSONObject jsonObject = new JSONObject(string);
                        JSONArray errors = jsonObject.getJSONArray("errors");
                        for (int i = 0; i < errors.length(); i++) {
                            JSONObject jsonObject1 = errors.getJSONObject(i);
                            final String msg = jsonObject1.getString("message");
                            LogUtil.e("msg", msg);
                            CommonUtil.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    showDialog(msg);
                                }
                            });

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the exit confirmation instead of closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDialog();
        }
        // Returns true for every key code, so the framework's default handling of any key,
        // including Back's own finish, never runs here.
        return true;
    }

    /**
     * Re-fetches the profile and refreshes the cache. It is used after a first-time POST and after
     * the exit confirmation, and the "issure" flag written by the caller decides what happens
     * next.
     */
    private void getinfodata() {
        OkHttpUtils
                .get()
                .url("https://api.service.example/apiv3/accounts/baseInfo?accessToken=" + accessToken)
                .build()
                .execute(new Callback() {
                    private WebView webview;

                    @Override
                    public void onResponse(Object response) {

                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(String.valueOf(e.getMessage()));
                            JSONArray errors = jsonObject.getJSONArray("errors");

                            for (int i = 0; i < errors.length(); i++) {
                                JSONObject jsonObject1 = errors.getJSONObject(i);
                                String string = jsonObject1.getString("code");
                                if (string.equals("403017")) {
                                    getSharedPreferences("sspwd", MODE_PRIVATE).edit().putString("Toggle", "off").commit();

                                }
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public Object parseNetworkResponse(Response response)
                            throws IOException {
                        // Same sequential caching as in initData1, plus isProfessional. A missing
                        // key throws, which skips both the remaining keys and the navigation
                        // below.
                        String result = response.body().string();
                        try {
                            JSONObject Body = new JSONObject(result);
                            String nickName = Body.getString("nickName");
                            LogUtil.e("nickName", nickName);
                            SharedPreferencesUitl.saveStringData(getBaseContext(), "nickName", nickName);
                            String email = Body.getString("email");
                            LogUtil.e("email", email);
                            SharedPreferencesUitl.saveStringData(getBaseContext(), "email", email);
                            String city = Body.getString("city");
                            LogUtil.e("city", city);
                            SharedPreferencesUitl.saveStringData(getBaseContext(), "city", city);
                            String province = Body.getString("province");
                            LogUtil.e("province", province);
                            SharedPreferencesUitl.saveStringData(getBaseContext(), "province", province);

                            String idCardNum = Body.getString("idCardNum");
                            LogUtil.e("idCardNum", TextUtils.isEmpty(idCardNum) ? "empty" : "set");
                            SharedPreferencesUitl.saveStringData(getBaseContext(), "idCardNum", idCardNum);
                            String mobileNum = Body.getString("mobileNum");
                            LogUtil.e("mobileNum", TextUtils.isEmpty(mobileNum) ? "empty" : "set");
                            SharedPreferencesUitl.saveStringData(getBaseContext(), "mobileNum", mobileNum);
                            String realName = Body.getString("realName");
                            LogUtil.e("realName", realName);
                            SharedPreferencesUitl.saveStringData(getBaseContext(), "realName", realName);

                            String bankCardNum = Body.getString("bankCardNum");
                            LogUtil.e("bankCardNum", TextUtils.isEmpty(bankCardNum) ? "empty" : "set");
                            SharedPreferencesUitl.saveStringData(getBaseContext(), "bankCardNum", bankCardNum);

                            String address = Body.getString("address");
                            LogUtil.e("address", address+"");
                            SharedPreferencesUitl.saveStringData(CompleteInformationActivity.this, "address", address);

                            String job = Body.getString("job");
                            LogUtil.e("job", job+"");
                            SharedPreferencesUitl.saveStringData(CompleteInformationActivity.this, "job", job);
                            String age = Body.getString("age");
                            LogUtil.e("age", age+"");
                            SharedPreferencesUitl.saveStringData(CompleteInformationActivity.this, "age", age);
                            Boolean isProfessional = Body.getBoolean("isProfessional");
                            LogUtil.e("isProfessional", isProfessional+"");
                            SharedPreferencesUitl.saveBooleanData(CompleteInformationActivity.this, "isProfessional", isProfessional);
                            String bankId = Body.getString("bankId");
                            LogUtil.e("bankId", bankId);
                            SharedPreferencesUitl.saveStringData(getBaseContext(), "bankId", bankId);
                            int riskLevel = Body.getInt("riskLevel");
                            LogUtil.e("riskLevel", riskLevel+"");
                            SharedPreferencesUitl.saveIntData(getBaseContext(), "riskLevel", riskLevel);

                            // "sure", written by the exit confirmation, closes this screen and
                            // both registration steps. "save", written by initData, opens the
                            // success screen without finishing this one. Any other value leaves
                            // the screens as they are.
                            String tag = SharedPreferencesUitl.getStringData(CompleteInformationActivity.this, "issure", "");
                            if (tag.equals("sure")) {
                                finish();
                                CacheActivity.finishSingleActivityByClass(RegisterActivityTwoNew.class);
                                CacheActivity.finishSingleActivityByClass(RegisterActivityOne.class);
                            }else if (tag.equals("save")) {
                                Intent intent = new Intent();
                                intent.setClass(CompleteInformationActivity.this, OpenAccountSuccessActivity.class);
                                startActivity(intent);
                            }
                            // The "firstshowdialogc" marker is written after either branch, but
                            // only when every field above parsed without an exception.
                            sharedPreferences = getSharedPreferences("RedPoint", MODE_PRIVATE);
                            sharedPreferences.edit().putString("firstshowdialogc", "a").commit();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                });
    }

}
