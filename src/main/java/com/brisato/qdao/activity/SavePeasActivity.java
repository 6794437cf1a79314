/*
 * Screen where the user enters a coin count to exchange for yuan. A text watcher and the agreement
 * check box together decide whether the submit button is enabled. The submit click checks the
 * count against the available amount from the starting intent, then forwards a rounded-down
 * multiple of 100 to the pay-password screen with type "6". On create it clears the stored "data1"
 * string and requests the exchange limits, whose dates are appended to tv_time on the UI thread.
 * On each resume, a non-empty "data1" value is shown in an error dialog that clears it when
 * confirmed.
 */
package com.brisato.qdao.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brisato.qdao.R;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.StringCallback;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SavePeasActivity extends BaseActivity {
    private ImageView iv_back;
    private TextView tv_money, tv_login, tv_time,tv_tips;
    private ZProgressHUD progressHUD;
    private EditText et_money;
    /**
     * Last value parsed from et_money, reset to 0 when the field is emptied; the submit click
     * derives the forwarded count from it.
     */
    private double countNum;
    private CheckBox cb;
    private MyPeasActivity myPeasActivity;
    private double hint;
    private String accessToken;
    /**
     * Mirrors the check box state and starts true, matching cb.setChecked(true); the text watcher
     * enables the button only while this is true.
     */
    private boolean flag = true;
    private String numhint;
    private String countString;
    private TextView tv_rule;
    /**
     * Error text read from shared preferences in onResume and shown as the message of initDialog.
     */
    private String data1;
    private LinearLayout ll_low;
    private TextView tv_low;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_savepeas);
        tv_tips = (TextView) findViewById(R.id.tv_tips);
        tv_time = (TextView) findViewById(R.id.tv_time);

        Spannable WordToSpan = new SpannableString("兑换规则:\n1.100乾币=1元；在我的乾币页面输入兑换个数，点击兑换即可。\n2.乾币最低每次兑换500以上，且兑换个数须为100的整数倍。\n3.兑换的金额将直接为您存入乾道乾包余额中，对话到账时间为5个工作日。\n4.乾币具有有效期，请在有效期内使用和兑换，过期将清零，具体详见《乾币使用规则》。\n5.当发现用户存在恶意获取、使用乾币，乾道有权暂停、扣除、清零或拒绝发放乾币。\n");
        // One grey span covers the whole rules text, from index 0 to its length, so it renders in
        // a single colour.
        WordToSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#858585")), 0, WordToSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_tips.setText(WordToSpan);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_login = (TextView) findViewById(R.id.tv_login);
        et_money = (EditText) findViewById(R.id.et_money);
        cb = (CheckBox) findViewById(R.id.cb);
        cb.setChecked(true);
        tv_rule = (TextView) findViewById(R.id.tv_rule);
        myPeasActivity = new MyPeasActivity();
        // The limits request is asynchronous, so tv_time stays empty until the response is parsed.
        initData();

        // 清除本地的乾币数据1
        SharedPreferencesUitl.saveStringData(getApplicationContext(), "data1", "");
        // The button starts disabled and is only enabled by the watcher or the check box listener
        // once a qualifying count is present.
        tv_login.setEnabled(false);

        Intent mIntent = getIntent();
        if (mIntent != null) {
            // numhint stays null when the intent has no "peas" extra. It is shown in the field
            // hint and is the upper bound the submit click compares countNum against.
            numhint = mIntent.getStringExtra("peas");
        }
        et_money.setHint("当前可用个数：" + numhint + "个");
        iv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View view) {
                // A fast second tap is ignored; only a tap outside the double-click window closes
                // the screen.
                if (CommonUtil.isFastDoubleClick()) {
                    //双击
                } else {
                    finish();
                }
            }
        });

        tv_rule.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonUtil.isFastDoubleClick()) {
                    //双击
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), PeasHelpActivity.class);
                    startActivity(intent);
                }
            }
        });

        // Recomputes countNum, the yuan preview and the button state on every edit of the count
        // field.
        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // On empty input countNum is reset, the yuan text is cleared and the button is
                // disabled.
                if (s.length() == 0) {
                    countNum = 0;
                    tv_money.setText("");
                    tv_login.setEnabled(false);
                    return;
                } else {
                    // The whole text is parsed as a double, e.g. "1200" gives 1200.0.
                    countNum = Double.valueOf(s.toString());
                }

                // Enabled only for counts of at least 500 that are whole multiples of 100, and
                // only while flag is true: 500 and 1200 qualify, 450 and 550 do not.
                if (!(countNum < 500) && countNum % 100 == 0) {
                    if (flag) {
                        tv_login.setEnabled(true);
                    } else {
                        tv_login.setEnabled(false);
                    }
                } else {
                    tv_login.setEnabled(false);
                }
                // The yuan preview is count / 100 rounded down, with the text from the decimal
                // point cut off: 1250 gives 12.5, floor 12.0, string "12.0", shown as "12".
                String money = String.valueOf(Math.floor(countNum / 100));
                tv_money.setText(money.substring(0, money.indexOf(".")));

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();

                // A lone "0" is cleared so the count cannot start with zero. Clearing fires
                // onTextChanged again with empty text, which resets countNum and disables the
                // button.
                if (s.toString().length() == 1) {
                    if (text.equals("0")) {
                        s.clear();
                    }
                }
            }
        });

        // Re-evaluates the button when the box toggles, reading the field text rather than
        // countNum. Here a count of 100 or more that is a multiple of 100 enables it, e.g. typing
        // 300 and then checking the box enables the button.
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String money = et_money.getText().toString();
                Double num = 0.00;
                if (money.length() == 0) {
                    tv_money.setText("");
                } else {
                    num = Double.valueOf(money.toString());

                }
                if (isChecked) {
                    if (!(num < 100) && num % 100 == 0) {
                        tv_login.setEnabled(true);
                    } else {
                        tv_login.setEnabled(false);
                    }
                } else {
                    tv_login.setEnabled(false);
                }
                // flag is stored after the check, so the watcher uses the new state on the next
                // edit.
                flag = isChecked;
            }
        });

        tv_login.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtil.isFastDoubleClick()) {
                    //双击
                } else {
                    String hint = Double.toString(countNum);
                    if (hint != null && !hint.equals("")) {

                        // Counts above the available amount show an error toast and disable the
                        // button. Counts under 100 only show the toast and leave the button as it
                        // is.
                        if (countNum > Integer.parseInt(numhint)) {
                            Toast.makeText(SavePeasActivity.this,"输入有误，请重新输入",Toast.LENGTH_SHORT).show();
                            tv_login.setEnabled(false);

                        } else if (countNum < 100) {
                            Toast.makeText(SavePeasActivity.this,"输入有误，请重新输入",Toast.LENGTH_SHORT).show();
                        } else {
                            tv_login.setEnabled(true);
                            Intent intent = new Intent(SavePeasActivity.this, PayInputPassWordActivity.class);
                            // The forwarded count is rounded down to a multiple of 100 and sent as
                            // a string: countNum 1250 gives 12, then "1200".
                            int num = (int) (countNum / 100);
                            intent.putExtra("qiandouNum", "" + num * 100);
                            intent.putExtra("type", "6");
                            startActivity(intent);
                        }
                    } else {
                        Toast.makeText(SavePeasActivity.this,"请输入乾币个数",Toast.LENGTH_SHORT).show();
                        tv_login.setEnabled(false);
                    }
                }

            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume, so a message stored while another screen was on top is shown when
        // the user returns.
        data1 = SharedPreferencesUitl.getStringData(getApplicationContext(), "data1", "");
        if (!TextUtils.isEmpty(data1)) {
            initDialog();
        }
    }

    //交易失败弹出对话框
    private void initDialog() {
        // The dialog is shown before its window attributes and content are set. Its width is 80%
        // of the screen, e.g. 1080 px gives 864 px.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_tradeerror, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;  // 屏幕宽度（像素）
        params.width = (int) (width * 0.8);
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setContentView(layout);
        TextView sure = (TextView) layout.findViewById(R.id.sure);
        TextView message = (TextView) layout.findViewById(R.id.message);
        message.setText(data1);
        sure.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonUtil.isFastDoubleClick()) {
                    //双击
                } else {
                    dialog.dismiss();
                    // Clearing "data1" after dismissal keeps the same message from reappearing on
                    // the next resume.
                    SharedPreferencesUitl.saveStringData(getApplicationContext(), "data1", "");
                }
            }
        });
    }

    /**
     * 获取兑换限额和时间
     */
    public void initData() {
        // Sent without an access token. Parsing is done in parseNetworkResponse, and onResponse is
        // left empty.
        OkHttpUtils
                .get()
                .url("https://api.savings-app.example/apiv3/trades/qiandouExchangeLimits")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public String parseNetworkResponse(final Response response) throws IOException {
                        // The body is read on the callback's thread, and all view changes are
                        // posted with runOnUIThread.
                        final String body = response.body().string();
                        LogUtil.e("body", body);
                        CommonUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonObject = new JSONObject(body);
                                    String confirmDate = jsonObject.getString("confirmDate");
                                    String clearDate = jsonObject.getString("clearDate");
                                    Spannable WordToSpan1 = new SpannableString("预计于" );
                                    WordToSpan1.setSpan(new ForegroundColorSpan(Color.parseColor("#2b2b2b")), 0, WordToSpan1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    // Only the text before the first "星" in each date is kept.
                                    // Dates are coloured orange and the connecting words dark
                                    // grey.
                                    Spannable WordToSpan2 = new SpannableString(confirmDate.substring(0, confirmDate.indexOf("星")));
                                    WordToSpan2.setSpan(new ForegroundColorSpan(Color.parseColor("#ff971f")), 0, WordToSpan2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    Spannable WordToSpan3 = new SpannableString("充入乾包，");
                                    WordToSpan3.setSpan(new ForegroundColorSpan(Color.parseColor("#2b2b2b")), 0, WordToSpan3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    Spannable WordToSpan4 = new SpannableString(clearDate.substring(0, clearDate.indexOf("星")));
                                    WordToSpan4.setSpan(new ForegroundColorSpan(Color.parseColor("#ff971f")), 0, WordToSpan4.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    Spannable WordToSpan5 = new SpannableString("可用");
                                    WordToSpan5.setSpan(new ForegroundColorSpan(Color.parseColor("#2b2b2b")), 0, WordToSpan5.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    // append adds to tv_time's existing text, so the five spans
                                    // read as one sentence after whatever it already held.
                                    tv_time.append(WordToSpan1);
                                    tv_time.append(WordToSpan2);
                                    tv_time.append(WordToSpan3);
                                    tv_time.append(WordToSpan4);
                                    tv_time.append(WordToSpan5);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                        return null;
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // A toast always appears first. The exception message is then parsed as
                        // JSON with an "errors" array; for each entry with code "403017", the
                        // "Toggle" value in the "sspwd" preferences is set to "off" and a
                        // logged-out dialog is shown.
                        ToastUtil.showToast("网络异常，请稍候再试");
                        try {
                            JSONArray jsonArray = new JSONObject(String.valueOf(e.getMessage())).getJSONArray("errors");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                if (jsonArray.getJSONObject(i).getString("code").equals("403017")) {
                                    getSharedPreferences("sspwd", Context.MODE_PRIVATE).edit().putString("Toggle", "off").commit();
                                    // The first listener opens MainActivity with extra main=0. The
                                    // second dismisses the dialog, opens LoginActivity and
                                    // finishes this screen. Both use FLAG_ACTIVITY_CLEAR_TOP.
                                    WindowUtils.OkandCancleDialog(SavePeasActivity.this, "账号已退出", "         已退出,请重新登录               ", "取消", "确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(SavePeasActivity.this, MainActivity.class);
                                            intent.putExtra("main", 0);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                        }
                                    }, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            Intent intent = new Intent();
                                            intent.setClass(
                                                    getApplicationContext(),
                                                    LoginActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                                }
                            }
                        } catch (JSONException e1) {
                            // A message that is not JSON or has no "errors" array ends here, after
                            // the toast, with only a stack trace.
                            e1.printStackTrace();
                        }

                    }

                    @Override
                    public void onResponse(String response) {

                    }


                });

    }
}
