/*
 * Runs a withdrawal-amount screen: it fetches the current sale limits for the signed-in token,
 * shows the bank card, checks the typed amount and hands it to a password screen. Card name,
 * number, icon, id and a limit may arrive as intent extras, and each extra that is present
 * replaces the server's value. The server response fills the limit fields that the amount watcher,
 * the "all" button and the next button read, so the input and the "all" button stay disabled until
 * that response has been parsed. A status string kept in shared preferences under "data1" is
 * reread on every resume and also decides whether the next button can be enabled.
 */
package com.brisato.qdao.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.apps.ImageLoaderOptions;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.StringCallback;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.DaXieUtil;
import com.brisato.qdao.util.LogUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.util.WindowUtils;
import com.brisato.qdao.view.NoDoubleClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import java.util.Locale;

/**
 * Fields below hold the views bound in initId, card values taken from the launching intent (the
 * names ending in 1) and limits parsed from the server response.
 */
public class QianbaoTixianActivity extends BaseActivity {

    private TextView tv_next;
    private ImageView iv_back;
    private TextView quanbu;
    private TextView tv_bankName;
    private LinearLayout ll_bankcard;
    private EditText et_pwd;
    private TextView tv_bankNum;
    /**
     * Card choice passed in by the launcher; when non-null, each one replaces the matching server
     * value, both on screen and in the extras sent to the next screen.
     */
    private String BankName1;
    private String BankCard1;
    private String iconUrl1;
    /**
     * Limit from the intent; when non-null it replaces maxValue as the cap used by the watcher,
     * the hint and the "all" button.
     */
    private String bankMemo1;
    private String bankId1;
    private TextView tv_limit;
    private ImageView iv_bank;
    /**
     * Container shown while the typed amount is above the active cap and hidden otherwise.
     */
    private FrameLayout fl;
    private TextView tv_daxie_money;
    /**
     * Last amount parsed by onTextChanged from a text ending in a digit.
     */
    private Double money;
    private String accessToken;
    /**
     * Cap from the server, used whenever bankMemo1 is null; it stays null until the response
     * arrives.
     */
    private String maxValue;
    private TextView tv_tixian;
    /**
     * Status string reread from preferences in onResume; an empty value, "success" and the
     * password-error text let the next button enable, and any other value keeps it off.
     */
    private String data1;
    private String bankMaxValue;
    private String bankId;
    private String bankCardNum;
    /**
     * Server flag; "0" keeps the next button disabled whatever the amount.
     */
    private String enabledSell;
    private String bankMemo2;
    private TextView tv_bankmemo;
    /**
     * Amount threshold: above it the arrival text reads two working days, otherwise within two
     * hours.
     */
    private String fastMaxValue;
    private TextView tv_day;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qianbaotixian);
        initId();
        // onResponse re-enables it only after maxValue is set, so the click handler never parses a
        // null cap.
        quanbu.setEnabled(false);//数据加载完成前不允许点击全部
        // Absent extras come back as null, and null is exactly what every later fallback to the
        // server values checks for.
        BankName1 = getIntent().getStringExtra("BankName1");
        BankCard1 = getIntent().getStringExtra("BankCard1");
        iconUrl1 = getIntent().getStringExtra("iconUrl1");
        bankMemo1 = getIntent().getStringExtra("bankMemo1");
        bankId1 = getIntent().getStringExtra("bankId1");

        // With no stored token this is an empty string, and the request is still sent with it.
        accessToken = SharedPreferencesUitl.getConfigData(getApplicationContext(), "accessToken", "");
        // fundId is fixed at 1; the result arrives asynchronously in the callback built by
        // initData.
        initData("https://api.wallet.example/apiv3/trades/currentSaleLimits?accessToken=" + accessToken + "&fundId=1");
    }

    private void initId() {
        tv_next = (TextView) findViewById(R.id.tv_next);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        quanbu = (TextView) findViewById(R.id.quanbu);
        tv_bankName = (TextView) findViewById(R.id.tv_bankName);
        tv_bankNum = (TextView) findViewById(R.id.tv_bankNum);
        ll_bankcard = (LinearLayout) findViewById(R.id.ll_bankcard);
        tv_limit = (TextView) findViewById(R.id.tv_limit);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        fl = (FrameLayout) findViewById(R.id.fl);
        iv_bank = (ImageView) findViewById(R.id.iv_bank);
        tv_daxie_money = (TextView) findViewById(R.id.tv_daxie_money);
        tv_day = (TextView) findViewById(R.id.tv_day);
        tv_tixian = (TextView) findViewById(R.id.tv_tixian);
        tv_bankmemo = (TextView) findViewById(R.id.tv_bankmemo);
        // Input stays disabled until onResponse has filled maxValue, fastMaxValue and enabledSell,
        // which the watcher parses without null checks.
        et_pwd.setEnabled(false);
        //选择银行卡
        ll_bankcard.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isFastDoubleClick()) {
                    Intent intent = new Intent(QianbaoTixianActivity.this, PayWayActivity.class);
                    intent.putExtra("title", "取钱金额");
                    intent.putExtra("bankcard", "1");
                    startActivity(intent);
                }
            }
        });
        quanbu.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isFastDoubleClick()) {
                    // Fills the field with the active cap rounded to two decimals, e.g. bankMemo1
                    // "1234.567" becomes "1234.57"; setting the text runs the watcher, which then
                    // sets the next button.
                    if (bankMemo1 != null) {
                        // US symbols make the formatter emit a dot as separator, so
                        // Double.parseDouble can read its output back.
                        DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
                        String minMoney = df.format(Double.valueOf(bankMemo1));
                        et_pwd.setText(String.format("%.2f", Double.parseDouble(minMoney)));
                    } else {
                        DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
                        String minMoney = df.format(Double.valueOf(maxValue));
                        et_pwd.setText(String.format("%.2f", Double.parseDouble(minMoney)));
                    }

                }

            }
        });
        tv_tixian.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isFastDoubleClick()) {
                    Intent intent = new Intent(QianbaoTixianActivity.this, WebviewActivity.class);
                    intent.putExtra("url", "https://m.wallet.example/h5/UnionPay.html");
                    intent.putExtra("title", "取钱说明");
                    startActivity(intent);
                }
            }
        });
        tv_next.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isFastDoubleClick()) {
                    // Only emptiness is checked here; the watcher has already kept the button
                    // disabled for amounts above the cap or at zero.
                    if (TextUtils.isEmpty(et_pwd.getText().toString())) {
                        WindowUtils.OkDialog(QianbaoTixianActivity.this, "温馨提示", "金额不能为空！请重新输入", "确定");
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(getBaseContext(), PayInputPassWordActivity.class);
                        // Type "5" and the "sharesTx" key carry the typed text to the password
                        // screen unchanged, e.g. "12.5".
                        intent.putExtra("type", "5");
                        intent.putExtra("sharesTx", et_pwd.getText().toString());//请求金额
                        // Intent card values win over the server defaults, matching what
                        // onResponse displayed.
                        if (bankId1 != null) {
                            intent.putExtra("bankId", bankId1);
                        } else {
                            intent.putExtra("bankId", bankId);
                        }
                        if (BankCard1 != null) {
                            intent.putExtra("bankCardNum", BankCard1);
                        } else {
                            intent.putExtra("bankCardNum", bankCardNum);
                        }
                        startActivity(intent);
                    }
                }
            }
        });
        iv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isFastDoubleClick()) {
                    finish();
                }
            }
        });
        // Cleans the amount as it is typed: onTextChanged rejects bad characters and updates the
        // arrival text, warning box and written-out amount, then afterTextChanged sets the next
        // button and trims extra decimals. Every setText below installs a new buffer and re-enters
        // both callbacks with the new text.
        et_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the field resets the button, the written-out amount and the warning
                // box.
                if (TextUtils.isEmpty(s)) {
                    tv_next.setEnabled(false);
                    tv_daxie_money.setText("");
                    fl.setVisibility(View.GONE);
                } else {
                    // substring(0) is the whole text, so this matches a field holding only a dot,
                    // e.g. "." typed as the first character.
                    if (et_pwd.getText().toString().substring(0).equals(".")) {
                        et_pwd.setText("");
                        ToastUtil.showToast("请输入数字");

                    } else {
                        // Branches on the last character: a digit, a dot, or anything else, which
                        // is cut off.
                        if (et_pwd.getText().toString().substring(et_pwd.getText().toString().length() - 1).equals("0") || et_pwd.getText().toString().substring(et_pwd.getText().toString().length() - 1).equals("1") ||
                                et_pwd.getText().toString().substring(et_pwd.getText().toString().length() - 1).equals("2") || et_pwd.getText().toString().substring(et_pwd.getText().toString().length() - 1).equals("3") ||
                                et_pwd.getText().toString().substring(et_pwd.getText().toString().length() - 1).equals("4") || et_pwd.getText().toString().substring(et_pwd.getText().toString().length() - 1).equals("5") ||
                                et_pwd.getText().toString().substring(et_pwd.getText().toString().length() - 1).equals("6") || et_pwd.getText().toString().substring(et_pwd.getText().toString().length() - 1).equals("7") ||
                                et_pwd.getText().toString().substring(et_pwd.getText().toString().length() - 1).equals("8") || et_pwd.getText().toString().substring(et_pwd.getText().toString().length() - 1).equals("9")) {
                            // Two dots mean this change added a second one, e.g. a dot inserted at
                            // index 1 of "12.5" gives "1.2.5".
                            if (s.toString().indexOf(".") != s.toString().lastIndexOf(".")) {
                                // Only the field's own text is repaired; a call for a replaced
                                // buffer just returns.
                                if (s == et_pwd.getText()) {
                                    // Removes exactly the characters this change inserted, e.g.
                                    // "1.2.5" with start 1 and count 1 goes back to "12.5".
                                    et_pwd.setText(new StringBuilder(s).delete(start, start + count));
                                    et_pwd.setSelection(start);
                                    ToastUtil.showToast("请输入数字");
                                }
                                // Returning skips the limit checks, which could not parse a text
                                // with two dots.
                                return;
                            }
                            money = Double.valueOf(s.toString()).doubleValue();
                            // Amounts strictly above fastMaxValue get the two-working-day text; an
                            // amount equal to it still gets the two-hour text.
                            if (money > Double.parseDouble(fastMaxValue)) {
                                tv_day.setText("2个工作日");
                            } else {
                                tv_day.setText("2个小时内");
                            }
                            // The box appears only for amounts strictly above the cap rounded to
                            // two decimals, e.g. a cap of 100.004 rounds to 100.00, so 100.00
                            // hides it and 100.01 shows it.
                            if (bankMemo1 != null) {
                                DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
                                String minMoney = df.format(Double.valueOf(bankMemo1));
                                if (money > Double.parseDouble(String.format(Locale.US, "%.2f", Double.parseDouble(minMoney)))) {
                                    fl.setVisibility(View.VISIBLE);
                                } else {
                                    fl.setVisibility(View.GONE);
                                }
                            } else {
                                DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
                                String minMoney = df.format(Double.valueOf(maxValue));
                                if (money > Double.parseDouble(String.format(Locale.US, "%.2f", Double.parseDouble(minMoney)))) {
                                    fl.setVisibility(View.VISIBLE);
                                } else {
                                    fl.setVisibility(View.GONE);
                                }
                            }
                            if (!TextUtils.isEmpty(et_pwd.getText().toString().trim())) {
                                String moneyString = DaXieUtil.numberToRMB(Double.valueOf(et_pwd.getText().toString().trim()));
                                // For amounts below 1, the first character of DaXieUtil's output
                                // is dropped before display.
                                if (Double.valueOf(et_pwd.getText().toString()) < 1) {
                                    tv_daxie_money.setText(moneyString.substring(1, moneyString.length()));
                                } else {
                                    tv_daxie_money.setText(moneyString);
                                }
                            }
                        } else if (et_pwd.getText().toString().substring(et_pwd.getText().toString().length() - 1).equals(".")) {
                            // Text ending in a dot is checked three ways; the text is at least two
                            // characters long here because a lone dot was cleared above. This
                            // first check cuts a dot after one decimal, e.g. "1.5." becomes "1.5".
                            if (et_pwd.getText().toString().length() > 2 && !et_pwd.getText().toString().substring(et_pwd.getText().toString().length() - 2, et_pwd.getText().toString().length() - 1).equals(".")
                                    && et_pwd.getText().toString().substring(et_pwd.getText().toString().length() - 3, et_pwd.getText().toString().length() - 2).equals(".")) {
                                et_pwd.setText(et_pwd.getText().subSequence(0, et_pwd.getText().length() - 1));
                                et_pwd.setSelection(et_pwd.getText().toString().length());
                                ToastUtil.showToast("请输入数字");
                            } else if (et_pwd.getText().toString().substring(et_pwd.getText().toString().length() - 2, et_pwd.getText().toString().length() - 1).equals(".")
                                    && et_pwd.getText().toString().substring(et_pwd.getText().toString().length() - 1).equals(".")) {
                                // Cuts a doubled dot, e.g. "1.." becomes "1.".
                                et_pwd.setText(et_pwd.getText().subSequence(0, et_pwd.getText().length() - 1));
                                et_pwd.setSelection(et_pwd.getText().toString().length());
                                ToastUtil.showToast("请输入数字");
                            }
                            // Cuts a dot after two decimals, e.g. "1.23." becomes "1.23"; it reads
                            // the field again, so it sees any cut just made above.
                            if (et_pwd.getText().toString().length() > 4 && et_pwd.getText().toString().substring(et_pwd.getText().toString().length() - 4, et_pwd.getText().toString().length() - 3).equals(".")) {
                                et_pwd.setText(et_pwd.getText().subSequence(0, et_pwd.getText().length() - 1));
                                et_pwd.setSelection(et_pwd.getText().toString().length());
                            }
                        } else {
                            // Any other last character is dropped and the cursor moves to the end,
                            // e.g. "12a" becomes "12".
                            et_pwd.setText(et_pwd.getText().subSequence(0, et_pwd.getText().length() - 1));
                            et_pwd.setSelection(et_pwd.getText().toString().length());
                            ToastUtil.showToast("请输入数字");
                        }
                    }
                    if (s.length() == 0) {
                        tv_next.setEnabled(false);
                        tv_daxie_money.setText("");
                        fl.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable edt) {
                // A text that onTextChanged has already replaced is left alone.
                if (edt != et_pwd.getText()) {
                    return;
                }
                // Sets the next button from the current text: it is off when the field is empty,
                // the amount is above the cap or not above zero, data1 holds any other status, or
                // enabledSell is "0"; otherwise it is on.
                if (et_pwd.getText().toString().trim().length() > 0) {
                    if (bankMemo1 != null) {
                        DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
                        String minMoney = df.format(Double.valueOf(bankMemo1));
                        // Uses the same two-decimal cap as onTextChanged, so the button turns off
                        // exactly when the warning box is shown.
                        if (Double.parseDouble(et_pwd.getText().toString().trim()) > Double.parseDouble(String.format(Locale.US, "%.2f", Double.parseDouble(minMoney)))) {
                            tv_next.setEnabled(false);
                            tv_next.setBackgroundResource(R.color.sure_pay_no);
                        } else {
                            if (Double.parseDouble(et_pwd.getText().toString().trim()) > 0) {
                                // An empty status, "success" and the password-error text all allow
                                // the button, the same values onResume treats as allowed.
                                if (TextUtils.isEmpty(data1) || data1.equals("success")) {
                                    tv_next.setEnabled(true);
                                    tv_next.setBackgroundResource(R.color.sure_pay);
                                } else if (data1.equals("交易密码验证错误")) {
                                    tv_next.setEnabled(true);
                                    tv_next.setBackgroundResource(R.color.sure_pay);
                                } else {
                                    tv_next.setEnabled(false);
                                    tv_next.setBackgroundResource(R.color.sure_pay_no);
                                }
                                // Checked last so that it overrides any enable made just above.
                                if (enabledSell.equals("0")) {
                                    tv_next.setEnabled(false);
                                    tv_next.setBackgroundResource(R.color.sure_pay_no);
                                }
                            } else {
                                tv_next.setEnabled(false);
                                tv_next.setBackgroundResource(R.color.sure_pay_no);
                            }
                        }
                    } else {
                        // Same checks against maxValue when no limit came with the intent.
                        DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
                        String minMoney = df.format(Double.valueOf(maxValue));
                        if (Double.parseDouble(et_pwd.getText().toString().trim()) > Double.parseDouble(String.format(Locale.US, "%.2f", Double.parseDouble(minMoney)))) {
                            tv_next.setEnabled(false);
                            tv_next.setBackgroundResource(R.color.sure_pay_no);
                        } else {
                            if (Double.parseDouble(et_pwd.getText().toString().trim()) > 0) {
                                if (TextUtils.isEmpty(data1) || data1.equals("success")) {
                                    tv_next.setEnabled(true);
                                    tv_next.setBackgroundResource(R.color.sure_pay);
                                } else if (data1.equals("交易密码验证错误")) {
                                    tv_next.setEnabled(true);
                                    tv_next.setBackgroundResource(R.color.sure_pay);
                                } else {
                                    tv_next.setEnabled(false);
                                    tv_next.setBackgroundResource(R.color.sure_pay_no);
                                }
                                if (enabledSell.equals("0")) {
                                    tv_next.setEnabled(false);
                                    tv_next.setBackgroundResource(R.color.sure_pay_no);
                                }
                            } else {
                                tv_next.setEnabled(false);
                                tv_next.setBackgroundResource(R.color.sure_pay_no);
                            }
                        }
                    }
                } else {
                    tv_next.setEnabled(false);
                    tv_next.setBackgroundResource(R.color.sure_pay_no);
                }
                // Runs after every button branch, including an empty field, where indexOf returns
                // -1.
                String temp = edt.toString(); //获取EditText的字符串
                int posDot = temp.indexOf(".");
                // No dot, or a leading dot, leaves the text as it is.
                if (posDot <= 0) return;
                if (temp.length() - posDot - 1 > 2) { //如果有超过两位则进行截取
                    // Deletes one digit past the second decimal; the edit re-fires the watcher, so
                    // a pasted "1.23456" loses one digit per pass until it is "1.23".
                    edt.delete(posDot + 3, posDot + 4); //保留小数点后两位
                }
            }
        });

    }

    /**
     * Fetches the limits from url once; onError handles a signed-out reply, and onResponse fills
     * the card views and limit fields, then unlocks the input.
     */
    private void initData(String url) {
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            // Server icon URL, used only when no icon came with the intent.
            private String iconUrl;

            @Override
            public void onError(Request request, Exception e) {
                try {
                    // The exception message is parsed as JSON with an "errors" array; any other
                    // message lands in the JSONException branch and is only printed.
                    JSONArray jsonArray1 = new JSONObject(String.valueOf(e.getMessage())).getJSONArray("errors");

                    for (int i = 0; i < jsonArray1.length(); i++) {
                        // Code 403017 opens a two-button dialog: the first listener goes to
                        // MainActivity with main=0 on a cleared stack, and the second goes to
                        // LoginActivity and finishes this screen.
                        if (jsonArray1.getJSONObject(i).getString("code").equals("403017")) {//账号已退出
                            WindowUtils.OkandCancleDialog(QianbaoTixianActivity.this, "账号已退出", "         已退出,请重新登录               ", "取消", "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(QianbaoTixianActivity.this, MainActivity.class);
                                    intent.putExtra("main", 0);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent1 = new Intent();
                                    intent1.setClass(getApplicationContext(), LoginActivity.class);
                                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent1);
                                    finish();
                                }
                            });
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onResponse(String response) {
                LogUtil.e("QianbaoTiXianActivity", response);
                try {
                    // Each getString throws JSONException on a missing key, skipping every line
                    // after it, so the input and the "all" button then stay disabled.
                    JSONObject jsonObject = new JSONObject(response);
                    String bankName = jsonObject.getString("bankName");
                    bankCardNum = jsonObject.getString("bankCardNum");
                    bankMaxValue = jsonObject.getString("bankMaxValue");
                    maxValue = jsonObject.getString("maxValue");
                    fastMaxValue = jsonObject.getString("fastMaxValue");
                    iconUrl = jsonObject.getString("iconUrl");
                    bankId = jsonObject.getString("bankId");
                    enabledSell = jsonObject.getString("enabledSell");
                    String bankMemo = jsonObject.getString("bankMemo");
                    if (BankName1 != null) {
                        tv_bankName.setText(BankName1);
                    } else {
                        tv_bankName.setText(bankName);
                    }
                    // Enabled only after maxValue is assigned, because the "all" handler parses
                    // it.
                    quanbu.setEnabled(true);
                    if (BankCard1 != null) {
                        // Shows the last four characters of the card number, or the whole number
                        // when it is shorter.
                        tv_bankNum.setText("(尾号" + BankCard1.substring(Math.max(0, BankCard1.length() - 4)) + ")");
                    } else {
                        tv_bankNum.setText("(尾号" + bankCardNum.substring(Math.max(0, bankCardNum.length() - 4)) + ")");
                    }
                    // The hint shows the active cap, bankMemo1 when it was passed and maxValue
                    // otherwise, each rounded to two decimals.
                    DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
                    String minMoney = df.format(Double.valueOf(maxValue));
                    if (bankMemo1 != null) {
                        DecimalFormat df1 = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
                        String bankMemo2 = df1.format(Double.valueOf(bankMemo1));
                        et_pwd.setHint("可变现金额为:" + String.format("%.2f", Double.parseDouble(bankMemo2)) + "元");
                    } else {
                        et_pwd.setHint("可变现金额为:" + String.format("%.2f", Double.parseDouble(minMoney)) + "元");
                    }
                    tv_bankmemo.setText(bankMemo);


                    if (iconUrl1 != null) {
                        ImageLoader.getInstance().displayImage(iconUrl1, iv_bank, ImageLoaderOptions.list_options);
                    } else {
                        ImageLoader.getInstance().displayImage(iconUrl, iv_bank, ImageLoaderOptions.list_options);
                    }
                    // Unlocked last, once every field the watcher reads has been set.
                    et_pwd.setEnabled(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reread on each resume: an empty value leaves the button as it is, "success" enables it,
        // the password-error text enables it and opens the error dialog, and any other text
        // disables it.
        data1 = SharedPreferencesUitl.getStringData(getApplicationContext(), "data1", "");
        if (!TextUtils.isEmpty(data1)) {
            if (!data1.equals("success")) {
                if (data1.equals("交易密码验证错误")) {
                    tv_next.setEnabled(true);
                    tv_next.setBackgroundResource(R.color.sure_pay);
                    initDialog();
                } else {
                    tv_next.setEnabled(false);
                    tv_next.setBackgroundResource(R.color.sure_pay_no);
                }
            } else {
                tv_next.setEnabled(true);
                tv_next.setBackgroundResource(R.color.sure_pay);
            }
        }
    }

    /**
     * Shows data1 in a custom dialog 80% of the screen wide, e.g. 864 px on a 1080 px screen.
     */
    private void initDialog() {
        final LinearLayout layout = (LinearLayout) LayoutInflater.from(QianbaoTixianActivity.this).inflate(R.layout.dialog_tradeerror, null);
        final Dialog dialog = new AlertDialog.Builder(QianbaoTixianActivity.this).create();
        // show() comes first because AlertDialog installs its own content when first shown;
        // setting the window content afterwards replaces it with this layout.
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;
        params.width = (int) (width * 0.8);
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setContentView(layout);
        TextView sure = (TextView) layout.findViewById(R.id.sure);
        TextView message = (TextView) layout.findViewById(R.id.message);
        message.setText(data1);
        sure.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isFastDoubleClick()) {
                    // Clearing the stored status stops the next onResume from opening this dialog
                    // again; the in-memory data1 keeps its value until that reread.
                    SharedPreferencesUitl.saveStringData(getApplicationContext(), "data1", "");
                    dialog.dismiss();
                }
            }
        });

    }

}
