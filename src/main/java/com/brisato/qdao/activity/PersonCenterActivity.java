/*
 * Builds the personal center screen. On every resume it reloads name, phone, avatar, risk level,
 * investor type and verification state from SharedPreferencesUitl, asks the server for the bank
 * card count, and shows the results. onCreate binds views in initId and attaches listeners in
 * initOnClick, so onResume, which runs after it, can write to those views. Network results arrive
 * through OkHttpUtils callbacks that write into the labels, the avatar view and the
 * riskLevel/testType fields. The exit row opens a bottom dialog whose confirm button clears stored
 * login state and returns to LoginActivity.
 */
package com.brisato.qdao.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.FileCallBack;
import com.brisato.qdao.okhttphelper.okhttp.callback.StringCallback;
import com.brisato.qdao.util.CacheActivity;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.LogUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.view.NoDoubleClickListener;
import com.brisato.qdao.view.XCRoundRectImageView;
import com.squareup.okhttp.Request;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonCenterActivity extends BaseActivity {

    private String realName;
    private String accessToken;
    private LinearLayout ll_back, ll_help, ll_exit, ll_about;
    private TextView tv_banknum, username, tv_phonenum, tv_risklevel,tv_investors_type;
    private RelativeLayout ll_personaldata, rl_bankcard, rl_passwordmanage,rl_investors_type;
    private LinearLayout llg_gmjl;
    /**
     * Buttons of the exit dialog; showDialog looks them up again from the dialog window each time
     * it runs.
     */
    private TextView tv_cancle;
    private TextView tv_photos;
    /**
     * Stored bank card and ID card numbers. When CommonUtil.isNull reports bankCardNum as null,
     * several rows open RegisterActivityOne instead of their own screen.
     */
    private String bankCardNum, idCardNum ;
    private XCRoundRectImageView tx;
    /**
     * Local folder for cached avatar images; the stored avatar key is appended to it both to look
     * up a cached bitmap and to name the downloaded file.
     */
    private static String path = "/sdcard/myHead/";
    private boolean isProfessional;
    private String job;
    /**
     * Numeric risk level from preferences, turned into a label by initView; separate from the
     * riskLevel string below, which comes from a server response.
     */
    private int risklevel;
    /**
     * Filled by initBaseData's response and passed, together with testType, as extras when the
     * risk evaluation row is opened.
     */
    private String riskLevel;
    private String testType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personcenter);
        // Views must be bound before listeners are attached to them and before onResume fills
        // them.
        initId();
        initOnClick();
    }

    /**
     * Turns the stored integer into a label: 1 to 5 become C1 to C5, so a stored 3 shows C3. Any
     * other value, including the default 0 for a missing key, shows 未评测 (not evaluated).
     */
    private void initView() {
        risklevel = SharedPreferencesUitl.getIntData(getApplicationContext(), "riskLevel", 0);
        if (risklevel == 1) {
            tv_risklevel.setText("C1");
        } else if (risklevel == 2) {
            tv_risklevel.setText("C2");
        } else if (risklevel == 3) {
            tv_risklevel.setText("C3");
        } else if (risklevel == 4) {
            tv_risklevel.setText("C4");
        } else if (risklevel == 5) {
            tv_risklevel.setText("C5");
        } else {
            tv_risklevel.setText("未评测");
        }
    }

    @Override
    public void onResume() {
        initView();
        String accessToken = SharedPreferencesUitl.getConfigData(getBaseContext(),
                "accessToken", "");
        bankCardNum = SharedPreferencesUitl.getStringData(PersonCenterActivity.this, "bankCardNum", "");
        realName = SharedPreferencesUitl.getStringData(PersonCenterActivity.this, "realName", "");
        idCardNum = SharedPreferencesUitl.getStringData(PersonCenterActivity.this, "idCardNum", "");
        job = SharedPreferencesUitl.getStringData(PersonCenterActivity.this, "job", "");
        isProfessional = SharedPreferencesUitl.getBooleanData(getBaseContext(), "isProfessional", false);
        // The stored strings are compared with the literal text "null", which marks a missing real
        // name or ID card number; if either matches, the card count, risk level and investor type
        // are all hidden. The single | evaluates both comparisons, which has no side effect here.
        if (realName.equals("null") | idCardNum.equals("null")) {
            tv_banknum.setVisibility(View.INVISIBLE);
            tv_risklevel.setVisibility(View.INVISIBLE);
            tv_investors_type.setVisibility(View.INVISIBLE);
        } else {
            // For a verified user the investor type shows only when a job is stored; GONE also
            // frees its space, while the branch above uses INVISIBLE and keeps it.
            if(!job.equals("null")) {
                tv_investors_type.setVisibility(View.VISIBLE);
            } else {
                tv_investors_type.setVisibility(View.GONE);
            }
            // isProfessional defaults to false, so a missing key shows 普通投资者 (ordinary investor)
            // rather than 专业投资者 (professional investor).
            if (!isProfessional) {
                tv_investors_type.setText("普通投资者");
            } else {
                tv_investors_type.setText("专业投资者");
            }
            tv_risklevel.setVisibility(View.VISIBLE);
            tv_banknum.setVisibility(View.VISIBLE);
        }
        // The bank card count is fetched fresh on each resume with the stored access token as a
        // query parameter; the label changes later, in initData's callback.
        initData("https://api.finance-app.example/apiv3/accounts/bankCards?" + "accessToken=" + accessToken);
        initHeadIcon();
        initNickName();
        initPhone();
        super.onResume();
    }

    private void initNickName() {
        String nickName = SharedPreferencesUitl.getStringData(PersonCenterActivity.this, "nickName", "");
        username.setText(nickName);
    }

    private void initPhone() {
        String mobileNum = SharedPreferencesUitl.getStringData(getBaseContext(), "mobileNum", "");
        tv_phonenum.setText(mobileNum);
    }

    /**
     * Shows the avatar from the local cache under path when it decodes; otherwise it downloads the
     * image from the server to the same location and shows it once the file is saved.
     */
    private void initHeadIcon() {
        String avatar = SharedPreferencesUitl.getStringData(PersonCenterActivity.this, "avatar", "");
        Bitmap bt;
        try {
            // Prepares a folder under path named by the first 18 characters of the avatar key. A
            // key shorter than 18 characters throws StringIndexOutOfBoundsException, which the
            // empty catch swallows, so no folder is made and the method goes on.
            String substring = avatar.substring(0, 18);
            File destDir = new File(path + substring);
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
        } catch (Exception e) {
        }
        // decodeFile returns null when the file is missing or cannot be decoded, and that null is
        // what sends the method to the download branch.
        bt = BitmapFactory.decodeFile(path + avatar);
        if (bt != null) {
            Drawable drawable = new BitmapDrawable(bt);
            tx.setImageDrawable(drawable);
        } else {
            // The URL is the API base plus the avatar key, and FileCallBack receives path and the
            // key as folder and file name, so a later resume finds the file at path + avatar.
            OkHttpUtils.get()
                    .url("https://api.finance-app.example/apiv3/" + avatar)
                    .build()
                    .execute(new FileCallBack(path, avatar) {

                        @Override
                        public void onResponse(File response) {
                            final String absolutePath = response.getAbsolutePath();
                            LogUtil.e("file path", absolutePath);
                            // Decoding and setting the image are posted through runOnUiThread
                            // before tx is touched.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Bitmap bt = BitmapFactory.decodeFile(absolutePath);
                                    Drawable drawable = new BitmapDrawable(bt);
                                    tx.setImageDrawable(drawable);
                                }
                            });
                        }

                        @Override
                        public void onError(Request request, Exception e) {

                            // On failure the bundled default head drawable is shown.
                            tx.setImageResource(R.drawable.head);
                        }

                        @Override
                        public void inProgress(float progress) {
                            LogUtil.e("progress", progress + "");
                        }
                    });
        }
    }

    /**
     * Every row listener except the investor type row is a NoDoubleClickListener that also checks
     * CommonUtil.isFastDoubleClick and ignores the click when that returns true.
     */
    private void initOnClick() {
        ll_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View view) {
                if (!CommonUtil.isFastDoubleClick()) {
                    finish();
                }
            }
        });
        llg_gmjl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View view) {
                if (!CommonUtil.isFastDoubleClick()) {
                    // Without a bank card the user goes to RegisterActivityOne. Otherwise the risk
                    // evaluation screen opens with the testType and riskLevel strings currently
                    // held in the fields.
                    if (CommonUtil.isNull(bankCardNum)) {
                        startActivity(new Intent(PersonCenterActivity.this, RegisterActivityOne.class));
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("testType", testType);
                        intent.putExtra("riskLevel", riskLevel);
                        startActivity(intent.setClass(getBaseContext(), RiskeValuationNextActivity.class));
                    }
                }
            }
        });
        ll_personaldata.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View view) {
                if (!CommonUtil.isFastDoubleClick()) {
                    startActivity(new Intent(PersonCenterActivity.this, PersonalDataActivity.class));
                }
            }
        });
        rl_bankcard.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View view) {
                if (!CommonUtil.isFastDoubleClick()) {
                    if (CommonUtil.isNull(bankCardNum)) {
                        startActivity(new Intent(PersonCenterActivity.this, RegisterActivityOne.class));
                    } else {
                        startActivity(new Intent(PersonCenterActivity.this, BankCardManage.class));
                    }
                }
            }
        });
        ll_help.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View view) {
                if (!CommonUtil.isFastDoubleClick()) {
                    startActivity(new Intent(PersonCenterActivity.this, FrequentQuestionActivity.class));
                }
            }
        });
        rl_passwordmanage.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View view) {
                if (!CommonUtil.isFastDoubleClick()) {
                    startActivity(new Intent(PersonCenterActivity.this, PassWordManageActivity.class));
                }
            }
        });
        ll_about.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View view) {
                if (!CommonUtil.isFastDoubleClick()) {
                    Intent intent = new Intent();
                    intent.setClass(getBaseContext(), AboutMeActivity.class);
                    startActivity(intent);
                }
            }
        });
        ll_exit.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View view) {
                if (!CommonUtil.isFastDoubleClick()) {
                    showDialog();
                }
            }
        });
        // This row uses a plain listener with no fast-click check. It routes in two steps: no bank
        // card leads to RegisterActivityOne, a job stored as "null" leads to
        // CompleteInformationActivity, and otherwise InvestorTypeActivity opens.
        rl_investors_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtil.isNull(bankCardNum)) {
                    startActivity(new Intent(PersonCenterActivity.this, RegisterActivityOne.class));
                } else {
                    if (job.equals("null")) {
                        startActivity(new Intent(PersonCenterActivity.this, CompleteInformationActivity.class));
                    } else {
                        startActivity(new Intent(PersonCenterActivity.this, InvestorTypeActivity.class));
                    }
                }
            }
        });
    }

    private void initId() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        rl_bankcard = (RelativeLayout) findViewById(R.id.rl_bankcard);
        tv_banknum = (TextView) findViewById(R.id.tv_banknum);
        llg_gmjl = (LinearLayout) findViewById(R.id.llg_gmjl);
        tv_risklevel = (TextView) findViewById(R.id.tv_risklevel);
        ll_personaldata = (RelativeLayout) findViewById(R.id.ll_personaldata);
        tx = (XCRoundRectImageView) findViewById(R.id.iv_tx);
        username = (TextView) findViewById(R.id.username_TextView);
        tv_phonenum = (TextView) findViewById(R.id.tv_phonenum);
        ll_help = (LinearLayout) findViewById(R.id.ll_help);
        rl_passwordmanage = (RelativeLayout) findViewById(R.id.rl_passwordmanage);
        ll_exit = (LinearLayout) findViewById(R.id.ll_exit);
        ll_about = (LinearLayout) findViewById(R.id.ll_about);
        tv_investors_type=(TextView)findViewById(R.id.tv_investors_type);
        rl_investors_type=(RelativeLayout)findViewById(R.id.rl_investors_type);
    }

    private void showDialog() {
        // The dialog is shown before its window is adjusted. The custom back_popup_window layout
        // is set on the window afterwards, replacing the default alert content, and the two
        // buttons can only be found once that layout is in place.
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full width and content height, anchored to the bottom edge at 90 percent opacity.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.alpha = 0.9f;// 灰度深浅
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        window.setWindowAnimations(R.style.DialogAnimation); // 添加动画
        window.setAttributes(lp);
        window.setContentView(R.layout.back_popup_window);

        tv_cancle = (TextView) window.findViewById(R.id.tv_cancle);
        tv_photos = (TextView) window.findViewById(R.id.tv_photos);

        // The confirm action logs the user out. It blanks the access token, turns the sspwd Toggle
        // off, deletes the config data, finishes this activity through CacheActivity, clears
        // couponDatetime2 and the gesture login key, and records moreactivity under finish.
        tv_photos.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferencesUitl.saveConfigData(
                        getBaseContext(), "accessToken", "");
                SharedPreferences preferences = getSharedPreferences("sspwd", MODE_PRIVATE);
                preferences.edit().putString("Toggle", "off").commit();
                SharedPreferencesUitl.DeletConfigData(getBaseContext());
                CacheActivity.finishSingleActivityByClass(PersonCenterActivity.class);
                SharedPreferencesUitl.saveStringData(getBaseContext(), "couponDatetime2", "");
                SharedPreferencesUitl.saveStringData(getApplicationContext(), "finish", "moreactivity");
                SharedPreferences preferences2 = getSharedPreferences("gesture", MODE_PRIVATE);
                preferences2.edit().putString("longinandgesture", "").commit();
                // firstshowdialog is written as b only when firstshowdialogc holds a; in every
                // other case, including a missing key, it becomes a.
                if (getSharedPreferences("RedPoint", MODE_PRIVATE).getString("firstshowdialogc", "").equals("a")) {
                    getSharedPreferences("RedPoint", MODE_PRIVATE).edit().putString("firstshowdialog", "b").commit();
                } else {
                    getSharedPreferences("RedPoint", MODE_PRIVATE).edit().putString("firstshowdialog", "a").commit();
                }
                // After finishing, LoginActivity starts with FLAG_ACTIVITY_CLEAR_TOP, which closes
                // any activities above an existing LoginActivity instance in the task.
                finish();
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        tv_cancle.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only closes the dialog; no stored data changes.
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Counts the bank cards returned by the server by showing the length of the response's data
     * array with the unit 张, so a two-entry array shows 2张. A malformed body is only logged with
     * printStackTrace, and a failed request does nothing, so the label keeps its previous text.
     */
    private void initData(String url) {
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        JSONArray dataArray;
                        try {
                            dataArray = new JSONObject(response.toString())
                                    .getJSONArray("data");
                            LogUtil.e("response", response.toString());
                            tv_banknum.setText(dataArray.length() + "张");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Requests the given URL and stores its top-level riskLevel and testType strings in the fields
     * that the risk evaluation row passes on. getString throws JSONException for a missing key: if
     * riskLevel is absent neither field changes, and if only testType is absent, riskLevel is
     * still updated.
     */
    private void initBaseData(String url){
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    private String inviteParent;

                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            riskLevel=jsonObject.getString("riskLevel");
                            testType=jsonObject.getString("testType");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
