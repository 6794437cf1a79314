/*
 * Lets the user enter a deposit amount, checks it against purchase limits fetched from the server,
 * and hands it to PayInputPassWordActivity. onCreate builds the views with the amount field
 * disabled, reads any bank card chosen earlier from the Intent, and requests the limits with the
 * stored access token. The response fills in the bank display and the min, max and
 * single-transaction limits, then enables the field. A TextWatcher repairs the typed text, shows
 * the formatted and uppercase amount, and enables the next button only inside the limits. onResume
 * shows a dialog when a trade error message is stored under "data1".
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
 * The limit strings written by the network callback are parsed on every keystroke and click, so
 * the amount field stays disabled until they are set.
 */
public class QianbaoCunqianActivity extends BaseActivity {

    /**
     * Read from the "accessToken" config preference in onCreate and appended to the limits URL.
     */
    private String accessToken;
    /**
     * 取值范围
     */
    private String minValue;
    /**
     * Upper purchase limit as sent by the server; afterTextChanged parses it on each change.
     */
    private String maxValue;
    /**
     * 具体储蓄的钱数
     */
    private double money;
    private TextView tv_next;
    private String name;
    private LinearLayout ll_bankcard;
    private ImageView iv_back;
    /**
     * 银行的bankId
     */
    private String bankId;
    /**
     * bankMaxValue is the single-transaction limit, which the Intent value may replace; data1
     * holds the stored trade error message shown by initDialog.
     */
    private String bankCardNum, bankMaxValue, data1;
    private TextView tv_limit;
    private ImageView iv_bank;
    private FrameLayout fl;
    /**
     * Values from the Intent; when non-null, each takes precedence over the matching server value
     * for display and for what the next button passes on.
     */
    private String BankName1, BankCard1, iconUrl1, bankMemo1, bankId1;
    private TextView tv_bank;
    private LinearLayout ll_intructure;
    private LinearLayout ll_root;
    private TextView tv_intructure;
    private TextView tv_money;
    private TextView tv_daxie_money;
    private TextView tv_low;
    private LinearLayout shiyonghongbao;
    private TextView tv_name;
    /**
     * Intent传入的bankMaxValue的值
     */
    private String bankMaxValue1 = "";
    /**
     * Forwarded to the payment screen as the "couponId" extra.
     */
    private String couponId;
    private TextView tv_rewardValue;
    /**
     * When non-empty, parsed and added to the typed amount before it is passed on.
     */
    private String rewardValue;
    /**
     * Disabled in initId and enabled only after the limits response is parsed.
     */
    private EditText et_money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first: it sets the layout and disables the amount field that the response
        // callback later fills in and enables.
        initView();
        //得到银行卡选中后传过来的值
        BankName1 = getIntent().getStringExtra("BankName1");
        BankCard1 = getIntent().getStringExtra("BankCard1");
        iconUrl1 = getIntent().getStringExtra("iconUrl1");
        bankMemo1 = getIntent().getStringExtra("bankMemo1");
        bankId1 = getIntent().getStringExtra("bankId1");
        bankMaxValue1 = getIntent().getStringExtra("bankMaxValue");
        // onResume runs after onCreate, so clearing here means only a trade error stored after
        // this screen opened gets shown.
        SharedPreferencesUitl.saveStringData(getApplicationContext(), "data1", "");
        //得到accessToken
        accessToken = SharedPreferencesUitl.getConfigData(getApplicationContext(), "accessToken", "");
        //请求购买限额数据
        String url = "https://api.wallet.example/apiv3/trades/currentPurchaseLimits?accessToken=" + accessToken + "&fundId=1";
        // The request is asynchronous; until onResponse runs, the amount field stays disabled.
        initData(url);
    }

    /**
     * 初始Id和监听
     */
    private void initView() {
        initId();
        initOnClick();
    }

    /**
     * Fetches the purchase limits and bank info; onResponse fills the fields and views, while
     * onError only handles the session-expired code.
     */
    private void initData(String url) {
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            private String iconUrl;

            @Override
            public void onError(Request request, Exception error) {
                try {
                    // The error message is parsed as a JSON body carrying an "errors" array; if it
                    // does not parse, the JSONException is printed and nothing is shown.
                    JSONObject jsonObject = new JSONObject(error.getMessage().toString());
                    JSONArray jsonArray = jsonObject.getJSONArray("errors");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        String code = jsonObject1.getString("code");
                        // For code 403017 the "Toggle" flag in "sspwd" is set to off and a logout
                        // dialog is shown, once for each matching entry.
                        if (code.equals("403017")) {
                            //设置按钮为关的状态
                            getSharedPreferences("sspwd", MODE_PRIVATE).edit().putString("Toggle", "off").commit();
                            // Cancel returns to MainActivity with "main" 0; confirm opens
                            // LoginActivity and finishes this screen. Both use
                            // FLAG_ACTIVITY_CLEAR_TOP.
                            WindowUtils.OkandCancleDialog(QianbaoCunqianActivity.this, "账号已退出",
                                    "         已退出,请重新登录               ",
                                    "取消", "确定",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface arg0, int arg1) {
                                            Intent intent = new Intent(QianbaoCunqianActivity.this, MainActivity.class);
                                            intent.putExtra("main",0);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                        }
                                    }, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface arg0, int arg1) {
                                            arg0.dismiss();
                                            Intent intent = new Intent();
                                            intent.setClass(getApplicationContext(), LoginActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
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
                LogUtil.e("QianBaoCunqianActivity", response);
                try {
                    // Any missing key throws JSONException, which skips the rest of this block, so
                    // the views stay empty and the amount field stays disabled.
                    JSONObject jsonObject = new JSONObject(response);
                    // The result is discarded, but a missing "coupon" array still aborts the parse
                    // here.
                    jsonObject.getJSONArray("coupon");
                    //银行名称
                    String bankName = jsonObject.getString("bankName");
                    bankCardNum = jsonObject.getString("bankCardNum");
                    //最小购买额度
                    minValue = jsonObject.getString("minValue");
                    //最高购买额度
                    maxValue = jsonObject.getString("maxValue");
                    //单笔限额
                    bankMaxValue = jsonObject.getString("bankMaxValue");
                    //Intent传入的单笔限额优先
                    if (!TextUtils.isEmpty(bankMaxValue1)) {
                        bankMaxValue = bankMaxValue1;
                    }
                    bankId = jsonObject.getString("bankId");
                    //银行卡说明
                    String bankMemo = jsonObject.getString("bankMemo");
                    iconUrl = jsonObject.getString("iconUrl");
                    // Shows the last four digits: for a 16-character server number, substring(12,
                    // 16) of "1111222233334444" gives "4444". An Intent card number is cut at 15
                    // to 19, so it must be at least 19 characters long.
                    if (BankName1 != null) {
                        tv_bank.setText(BankName1 + "(尾号"
                                + BankCard1.substring(15, 19) + ")");
                    } else {
                        //显示银行卡的信息,并把它处理成xxxx(尾号xxxx)
                        tv_bank.setText(bankName + "(尾号"
                                + bankCardNum.substring(12, 16) + ")");
                    }
                    //获取最低购买额度
                    DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
                    // Formats with a US decimal point, then parses again for the hint: a minValue
                    // of "100" gives the hint 最低买入金额100.00元. tv_low shows the raw string.
                    String minMoney = df.format(Double.valueOf(minValue));
                    et_money.setHint("最低买入金额" + String.format("%.2f", Double.parseDouble(minMoney)) + "元");
                    //设置最低购买额度
                    tv_low.setText("存钱金额不能低于" + minValue + "元");
                    //设置银行卡的购买限制
                    if (bankMemo1 != null) {
                        tv_limit.setText(bankMemo1);
                    } else {
                        tv_limit.setText(bankMemo);
                    }
                    //加载网络图片
                    if (iconUrl1 != null) {
                        ImageLoader.getInstance().displayImage(iconUrl1, iv_bank, ImageLoaderOptions.list_options);
                    } else {
                        ImageLoader.getInstance().displayImage(iconUrl, iv_bank, ImageLoaderOptions.list_options);
                    }
                    // Enabled last, so typing can only begin once minValue, maxValue and
                    // bankMaxValue are all set.
                    et_money.setEnabled(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * 初始监听
     */
    private void initOnClick() {
        // Opens PayWayActivity with "bankcard" set to "2" to pick another card.
        ll_bankcard.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onClick(View v) {
                if (!CommonUtil.isFastDoubleClick()) {
                    Intent intent = new Intent(QianbaoCunqianActivity.this, PayWayActivity.class);
                    intent.putExtra("bankcard", "2");
                    startActivity(intent);
                }
            }
        });
        // Submits the amount after checking it is non-empty and not below minValue; the upper
        // limits are enforced by disabling this button in afterTextChanged.
        tv_next.setOnClickListener(new NoDoubleClickListener() {
            // Reused across clicks; it holds the amount sent on the latest submit.
            private Double d;

            @Override
            public void onClick(View arg0) {
                if (!CommonUtil.isFastDoubleClick()) {
                    if (TextUtils.isEmpty(et_money.getText().toString())) {
                        WindowUtils.OkDialog(QianbaoCunqianActivity.this, "温馨提示",
                                "金额不能为空！请重新输入", "确定");
                    } else {
                        // Below the minimum, the error dialog is shown and the field is cleared,
                        // which runs the watcher again and clears the amount displays.
                        if (Double.valueOf(et_money.getText().toString()) < Double.parseDouble(minValue)) {
                            WindowUtils.OkDialog(QianbaoCunqianActivity.this, "温馨提示",
                                    "您输入的金额有误，请重新输入", "确定");
                            et_money.setText("");
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(getBaseContext(), PayInputPassWordActivity.class);
                            //存钱：4
                            intent.putExtra("type", "4");
                            // Intent values for bankId and bankCardNum take precedence over the
                            // server values, as they do on the display.
                            intent.putExtra("couponId", couponId);
                            if (bankId1 != null) {
                                intent.putExtra("bankId", bankId1);
                            } else {
                                intent.putExtra("bankId", bankId);
                            }
                            //传值用的变量
                            if (TextUtils.isEmpty(rewardValue)) {
                                d = Double.valueOf(et_money.getText().toString());
                            } else {
                                // With input "100.5" and rewardValue "10", 110.5 is sent; without
                                // a reward it is 100.5.
                                d = Double.valueOf(et_money.getText().toString()) + Double.valueOf(rewardValue);
                            }
                            // Double.toString sends the raw double, for example "110.5", without
                            // two-decimal formatting.
                            intent.putExtra("money", Double.toString(d));
                            if (BankCard1 != null) {
                                intent.putExtra("bankCardNum", BankCard1);
                            } else {
                                intent.putExtra("bankCardNum", bankCardNum);
                            }
                            startActivity(intent);
                        }
                    }
                }
            }
        });
        iv_back.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!CommonUtil.isFastDoubleClick()) {
                    finish();
                }
            }
        });
    }

    /**
     * 初始Id
     */
    private void initId() {
        // Sets the layout before any findViewById lookup, which would return null otherwise.
        setContentView(R.layout.activity_qianbaocunqian);
        ll_bankcard = (LinearLayout) findViewById(R.id.ll_bankcard1);
        tv_next = (TextView) findViewById(R.id.tv_next);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        et_money = (EditText) findViewById(R.id.et_money);
        fl = (FrameLayout) findViewById(R.id.fl);
        tv_bank = (TextView) findViewById(R.id.tv_bank);
        tv_limit = (TextView) findViewById(R.id.tv_limit);
        iv_bank = (ImageView) findViewById(R.id.iv_bank);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_daxie_money = (TextView) findViewById(R.id.tv_daxie_money);
        tv_low = (TextView) findViewById(R.id.tv_low);
        // Kept disabled until onResponse has set the limits that the watcher parses.
        et_money.setEnabled(false);
        ll_intructure = (LinearLayout) findViewById(R.id.ll_intructure);
        ll_root = (LinearLayout) findViewById(R.id.ll_root);
        tv_intructure = (TextView) findViewById(R.id.tv_intructure);
        // onTextChanged repairs bad dots and updates the amount displays; afterTextChanged gates
        // the next button and trims extra decimals. Each setText or delete here fires the watcher
        // again.
        et_money.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
                //监听edittext金额
                if (TextUtils.isEmpty(arg0)) {
                    tv_money.setText("");
                    tv_daxie_money.setText("");
                    fl.setVisibility(View.GONE);
                } else {
                    // substring(0) is the whole text, so this matches only when the field holds
                    // exactly ".".
                    if (et_money.getText().toString().substring(0).equals(".")) {
                        et_money.setText("");
                        ToastUtil.showToast("请输入数字");
                    } else {
                        // Only text ending in a digit is parsed into money; other endings are
                        // repaired first.
                        if (et_money.getText().toString().substring(et_money.getText().toString().length() - 1).equals("0")
                                || et_money.getText().toString().substring(et_money.getText().toString().length() - 1).equals("1")
                                || et_money.getText().toString().substring(et_money.getText().toString().length() - 1).equals("2")
                                || et_money.getText().toString().substring(et_money.getText().toString().length() - 1).equals("3")
                                || et_money.getText().toString().substring(et_money.getText().toString().length() - 1).equals("4")
                                || et_money.getText().toString().substring(et_money.getText().toString().length() - 1).equals("5")
                                || et_money.getText().toString().substring(et_money.getText().toString().length() - 1).equals("6")
                                || et_money.getText().toString().substring(et_money.getText().toString().length() - 1).equals("7")
                                || et_money.getText().toString().substring(et_money.getText().toString().length() - 1).equals("8")
                                || et_money.getText().toString().substring(et_money.getText().toString().length() - 1).equals("9")) {
                            // Example: typing "." at index 1 of "1.25" gives "1..25"; start 1 and
                            // count 1 remove the inserted dot, giving "1.25" with the cursor at 1.
                            if (arg0.toString().indexOf(".") != arg0.toString().lastIndexOf(".")) {
                                // Two dots: only the field's own text is repaired, by dropping what
                                // was just typed; a call for a replaced buffer just returns.
                                if (arg0 == et_money.getText()) {
                                    et_money.setText(arg0.subSequence(0, arg1).toString() + arg0.subSequence(arg1 + arg3, arg0.length()));
                                    et_money.setSelection(arg1);
                                    ToastUtil.showToast("请输入数字");
                                }
                                return;
                            }
                            // Parsing is safe here because the text ends in a digit and has at
                            // most one dot.
                            money = Double.valueOf(arg0.toString());
                        } else {
                            // A trailing dot is accepted only as the first dot; a second one is
                            // removed.
                            if (et_money.getText().toString().substring(et_money.getText().toString().length() - 1).equals(".")) {
                                // A dot after one decimal, as in "1.2.", is removed, giving "1.2".
                                if (et_money.getText().toString().length() > 2
                                        && !et_money.getText().toString().substring(et_money.getText().toString().length() - 2, et_money.getText().toString().length() - 1).equals(".")
                                        && et_money.getText().toString().substring(et_money.getText().toString().length() - 3, et_money.getText().toString().length() - 2).equals(".")) {
                                    et_money.setText(et_money.getText().subSequence(0, et_money.getText().length() - 1));
                                    et_money.setSelection(et_money.getText().toString().length());
                                    ToastUtil.showToast("请输入数字");
                                } else if (et_money.getText().toString().substring(et_money.getText().toString().length() - 2, et_money.getText().toString().length() - 1).equals(".")
                                        && et_money.getText().toString().substring(et_money.getText().toString().length() - 1).equals(".")) {
                                    // A doubled dot, as in "1..", is dropped back to "1.".
                                    et_money.setText(et_money.getText().subSequence(0, et_money.getText().length() - 1));
                                    et_money.setSelection(et_money.getText().toString().length());
                                    ToastUtil.showToast("请输入数字");
                                }
                            }
                            // A trailing extra character after two decimals, as in "1.23.", is
                            // removed, giving "1.23".
                            if (et_money.getText().toString().length() > 4) {
                                if (et_money.getText().toString().substring(et_money.getText().toString().length() - 4, et_money.getText().toString().length() - 3).equals(".")) {
                                    et_money.setText(et_money.getText().subSequence(0, et_money.getText().length() - 1));
                                    et_money.setSelection(et_money.getText().toString().length());
                                }
                            }
                        }
                        // money still holds the last value parsed from digit-ending text, so after
                        // a repair these checks use that earlier amount.
                        if (money < Double.valueOf(minValue)) {
                            fl.setVisibility(View.VISIBLE);
                        } else {
                            fl.setVisibility(View.GONE);
                        }
                        // With minValue "100" and input "150", this shows ￥150.00; below the
                        // minimum it is blank while the warning frame fl is shown.
                        if (money >= Double.valueOf(minValue)) {
                            tv_money.setText("￥" + String.format("%.2f", money));
                        } else {
                            tv_money.setText("");
                        }
                        // The local money string shadows the field and holds the DaXieUtil
                        // conversion of the trimmed text; Java parses a trailing dot, so "12."
                        // gives 12.0.
                        if (!TextUtils.isEmpty(et_money.getText().toString().trim())) {
                            //格式化大写金额
                            String money = DaXieUtil.numberToRMB(
                                    Double.valueOf(et_money.getText().toString().trim()));
                            // For amounts below 1, the first character of the converted text is
                            // dropped before it is shown.
                            if (Double.valueOf(et_money.getText().toString()) < 1) {
                                tv_daxie_money.setText(money.substring(1,
                                        money.length()));
                            } else {
                                tv_daxie_money.setText(money);
                            }
                        }
                        // Clears the displays again if the text passed in has become empty by this
                        // point.
                        if (arg0.length() == 0) {
                            tv_money.setText("");
                            tv_daxie_money.setText("");
                            fl.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }

            // Runs after onTextChanged, so it sees text already repaired; when the field is empty,
            // the button state is left as it was.
            @Override
            public void afterTextChanged(Editable edt) {
                // A text that onTextChanged has already replaced is left alone.
                if (edt != et_money.getText()) {
                    return;
                }
                //判断金额是否在限额范围内
                if (!TextUtils.isEmpty(et_money.getText().toString().trim())) {
                    LogUtil.e("2222", bankMaxValue);
                    // Example with bankMaxValue "20000", minValue "100" and maxValue "50000":
                    // 25000 shows the limit toast and disables the button, 150 enables it, and 50
                    // disables it.
                    if (Double.parseDouble(et_money.getText().toString().trim()) > Double.parseDouble(bankMaxValue)) {
                        ToastUtil.showToast("超过单次限额");
                        tv_next.setEnabled(false);
                        tv_next.setBackgroundResource(R.color.sure_pay_no);
                    } else if
                            (Double.valueOf(et_money.getText().toString()) > Double.
                            parseDouble(minValue) |
                            Double.valueOf(et_money.getText().toString()) == Double.
                                    parseDouble(minValue)) {
                        // The non-short-circuit | joins two comparisons, so each of these checks
                        // means less than or equal to the limit.
                        if (Double.
                                valueOf(et_money.getText().toString()) < Double.
                                parseDouble(maxValue) |
                                Double.valueOf(et_money.getText().toString()) == Double.
                                        parseDouble(maxValue)) {
                            tv_next.setEnabled(true);
                            tv_next.setBackgroundResource(R.color.sure_pay);
                        } else {
                            tv_next.setEnabled(false);
                            tv_next.setBackgroundResource(R.color.sure_pay_no);
                        }
                    } else {
                        tv_next.setEnabled(false);
                        tv_next.setBackgroundResource(R.color.sure_pay_no);
                    }
                }
                //金额的小数点截取
                String temp = edt.toString();
                // Deletes one character past two decimals: "12.345" has posDot 2 and three
                // decimals, so delete(5, 6) leaves "12.34". A dot at index 0 is skipped.
                int posDot = temp.indexOf(".");
                if (posDot > 0) {
                    if (temp.length() - posDot - 1 > 2) {
                        edt.delete(posDot + 3, posDot + 4);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        // Re-reads "data1" on every resume, so a message stored while another screen was on top
        // shows on return.
        super.onResume();
        //得到交易的错误信息
        data1 = SharedPreferencesUitl.getStringData(getApplicationContext(),
                "data1", "");
        if (!TextUtils.isEmpty(data1)) {
            initDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows the stored trade error in a custom dialog whose width is 80% of the screen.
     */
    private void initDialog() {
        LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_tradeerror, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        // The dialog is shown before its window attributes and content view are changed.
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels; // 屏幕宽度（像素）
        // On a 1080-pixel-wide screen the dialog is 864 pixels wide.
        params.width = (int) (width * 0.8);
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setContentView(root);
        TextView sure = (TextView) root.findViewById(R.id.sure);
        TextView message=(TextView)root.findViewById(R.id.message);
        message.setText(data1);
        sure.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!CommonUtil.isFastDoubleClick()) {
                    dialog.dismiss();
                    // Only this button clears the stored message; if the dialog is closed another
                    // way, the message stays and the dialog shows again on the next onResume.
                    SharedPreferencesUitl.saveStringData(getApplicationContext(),
                            "data1", "");
                }
            }
        });
    }
}
