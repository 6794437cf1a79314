/*
 * Shows a purchase form for a fund group: it loads the user's bank cards, then the group's limits
 * and coupons, and lets the user type an amount, pick a coupon and move on to the password screen.
 * onCreate reads card and limit values from the intent and starts initData1, whose success
 * callback fills arrayList and then starts initData. initData's success callback sets minValue,
 * maxValue, enabledBuy, the coupon list and bankMaxValue, and only then enables the amount field.
 * The watcher on et_money repairs malformed input, shows the amount in words, keeps the best
 * coupon selected and enables the buy button only inside the limits. Coupon choice and a pending
 * message live in SharedPreferences keys that onResume reads and onPause and onDestroy reset.
 */
package com.brisato.qdao.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.apps.ImageLoaderOptions;
import com.brisato.qdao.bean.BankCardBean;
import com.brisato.qdao.bean.CheapBean;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.StringCallback;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.DaXieUtil;
import com.brisato.qdao.util.LogUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.util.WindowUtils;
import com.brisato.qdao.view.NoDoubleClickListener;
import com.brisato.qdao.view.ZProgressHUD2;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseGroupActivity1 extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private Button bt;
    private TextView tv_name;
    private TextView tv_bank;
    private EditText et_money;
    private TextView tv_money;
    private FrameLayout fl;
    private String enabledPre;
    /**
     * Purchase flag from the group response; the buy button is only enabled when
     * "1".endsWith(enabledBuy) is true, which the value "1" satisfies.
     */
    private String enabledBuy;
    private String accessToken;
    /**
     * Minimum purchase amount, first taken from the intent and then replaced by the group
     * response; the watcher parses it with Double.parseDouble, so it must hold a number before
     * typing starts.
     */
    private String minValue;
    /**
     * Upper purchase limit from the group response, used together with enabledBuy to decide
     * whether the buy button is enabled.
     */
    private String maxValue;
    private TextView tv_limit;
    private ImageView iv_bank;
    private TextView tv_detail;
    private TextView daxie_money;
    private TextView tv_hint;
    private TextView tv_money_willpay;
    private LinearLayout ll_hongbao;
    private LinearLayout ll2;
    private TextView tv_hongbao;
    /**
     * Index into list of the chosen coupon, or -1 when none is chosen; it is passed on to the
     * coupon and password screens.
     */
    private int couponIndex;
    private String couponId;
    /**
     * Coupons of the group, built by initData; the watcher and onResume index into it with
     * couponIndex, so both depend on initData having run.
     */
    private ArrayList<CheapBean> list;
    private String iconUrl;
    private String BankName1;
    private String BankCard1;
    /**
     * Card id passed in the intent under the key "bankId1"; when it is null the buy intent falls
     * back to bankId1 from the group response.
     */
    private String bankId;
    private String data1;
    private String iconUrl1;
    private String name;
    private String rewardValue;
    private String bankMemo1;
    private String bankId1;
    /**
     * Single-order limit checked in afterTextChanged; initData1 first sets it to the last card's
     * value, and initData replaces it with the intent value or the value of the card whose id
     * matches the response's bankId.
     */
    private String bankMaxValue;
    private String bankMaxValue1;
    private String groupCode;
    private String entrancePurchase;
    /**
     * Cards loaded by initData1; initData looks up the name, limit, memo and icon of the
     * response's card here when the intent gave none.
     */
    private ArrayList<BankCardBean> arrayList = new ArrayList<BankCardBean>();
    /**
     * Card number of the last card in the initData1 response, used as the buy intent's card number
     * when BankCard1 is null.
     */
    private String bankCardNum;
    /**
     * Amount last parsed by the watcher; it is only updated when the text ends in a digit and has
     * at most one dot.
     */
    private double money;
    private TextView tv_code;
    private ZProgressHUD2 progressHUD2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchasegroup1);
        initId();
        BankName1 = getIntent().getStringExtra("BankName1");
        entrancePurchase = getIntent().getStringExtra("entrancePurchase");
        BankCard1 = getIntent().getStringExtra("BankCard1");
        iconUrl1 = getIntent().getStringExtra("iconUrl1");
        bankMemo1 = getIntent().getStringExtra("bankMemo1");
        // The field bankId receives the extra "bankId1", while the field bankId1 is filled later
        // from the group response; the buy button prefers the former.
        bankId = getIntent().getStringExtra("bankId1");
        minValue = getIntent().getStringExtra("minValue");
        groupCode = getIntent().getStringExtra("groupCode");
        bankMaxValue1 = getIntent().getStringExtra("bankMaxValue");
        // The token is read once here and reused in both request URLs; an empty default still
        // produces a request.
        accessToken = SharedPreferencesUitl.getConfigData(getApplicationContext(), "accessToken", "");
        String URL1 = "https://api.fundapp.example/apiv3/accounts/bankCards?accessToken=" + accessToken;
        // The bank card request must finish first, because initData is only started from its
        // success callback and needs arrayList filled.
        initData1(URL1);
        // Only writes the group limits URL to the log; the real request adds the access token and
        // is built in initData1.
        Log.e("zz", "https://api.fundapp.example/apiv3/trades/groupAllotLimits?groupCode=" + groupCode);
    }

    /**
     * Shows a spinner with a loading message; no call site appears in this class, so the HUD in
     * progressHUD2 is never dismissed here.
     */
    private void initProgress() {
        progressHUD2 = ZProgressHUD2.getInstance(this);
        progressHUD2.setMessage("加载中");
        progressHUD2.setSpinnerType(2);
        progressHUD2.show();
    }

    private void initId() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_bank = (TextView) findViewById(R.id.tv_bank);
        et_money = (EditText) findViewById(R.id.et_money);
        tv_money = (TextView) findViewById(R.id.tv_money);
        fl = (FrameLayout) findViewById(R.id.fl);
        bt = (Button) findViewById(R.id.bt);
        tv_limit = (TextView) findViewById(R.id.tv_limit);
        iv_bank = (ImageView) findViewById(R.id.iv_bank);
        tv_detail = (TextView) findViewById(R.id.tv_detail);
        daxie_money = (TextView) findViewById(R.id.daxie_money);
        tv_hint = (TextView) findViewById(R.id.tv_hint);
        tv_money_willpay = (TextView) findViewById(R.id.tv_money_willpay);
        ll2 = (LinearLayout) findViewById(R.id.ll2);
        ll_hongbao = (LinearLayout) findViewById(R.id.ll_hongbao);
        // Coupon row stays disabled until initData's success callback enables it, so it cannot
        // open the coupon screen before list exists.
        ll_hongbao.setEnabled(false);
        tv_hongbao = (TextView) findViewById(R.id.tv_hongbao);
        ll2.setOnClickListener(this);
        ll_hongbao.setOnClickListener(this);
        bt.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        // Amount entry is disabled until initData succeeds, because the watcher parses minValue,
        // maxValue and bankMaxValue and reads list, none of which are set before then. If either
        // request fails the field stays disabled.
        et_money.setEnabled(false);
        et_money.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the field hides the below-minimum warning and empties the payable
                // amount and the amount in words.
                if (TextUtils.isEmpty(s)) {
                    tv_money_willpay.setText("");
                    daxie_money.setText("");
                    fl.setVisibility(View.GONE);
                } else {
                    // substring(0) is the whole text, so this only matches a field holding just
                    // "."; it is emptied, which calls this watcher again with empty text.
                    if (et_money
                            .getText()
                            .toString()
                            .substring(0)
                            .equals(".")) {
                        et_money.setText("");
                        ToastUtil.showToast("请输入数字");
                    } else {
                        // This branch runs when the last character is a digit, checked one digit
                        // at a time; anything else falls through to the dot or non-digit handling
                        // below.
                        if (et_money
                                .getText()
                                .toString()
                                .substring(
                                        et_money.getText().toString()
                                                .length() - 1).equals("0")
                                || et_money
                                        .getText()
                                        .toString()
                                        .substring(
                                                et_money.getText().toString()
                                                        .length() - 1)
                                        .equals("1")
                                || et_money
                                        .getText()
                                        .toString()
                                        .substring(
                                                et_money.getText().toString()
                                                        .length() - 1)
                                        .equals("2")
                                || et_money
                                        .getText()
                                        .toString()
                                        .substring(
                                                et_money.getText().toString()
                                                        .length() - 1)
                                        .equals("3")
                                || et_money
                                        .getText()
                                        .toString()
                                        .substring(
                                                et_money.getText().toString()
                                                        .length() - 1)
                                        .equals("4")
                                || et_money
                                        .getText()
                                        .toString()
                                        .substring(
                                                et_money.getText().toString()
                                                        .length() - 1)
                                        .equals("5")
                                || et_money
                                        .getText()
                                        .toString()
                                        .substring(
                                                et_money.getText().toString()
                                                        .length() - 1)
                                        .equals("6")
                                || et_money
                                        .getText()
                                        .toString()
                                        .substring(
                                                et_money.getText().toString()
                                                        .length() - 1)
                                        .equals("7")
                                || et_money
                                        .getText()
                                        .toString()
                                        .substring(
                                                et_money.getText().toString()
                                                        .length() - 1)
                                        .equals("8")
                                || et_money
                                        .getText()
                                        .toString()
                                        .substring(
                                                et_money.getText().toString()
                                                        .length() - 1)
                                        .equals("9")) {
                            // indexOf and lastIndexOf differ only when the text holds two or more
                            // dots, e.g. "1.2.3"; the characters just typed (from start to
                            // start+count) are then removed.
                            if (s.toString().indexOf(".") != s.toString().lastIndexOf(".")) {
                                // Only the field's own text is repaired, by dropping what was
                                // just typed; a call for a replaced buffer just returns.
                                if (s == et_money.getText()) {
                                    et_money.setText(s.subSequence(0, start).toString()
                                            + s.subSequence(start + count, s.length()));
                                    et_money.setSelection(start);
                                    ToastUtil.showToast("请输入数字");
                                }
                                return;
                            }
                            // Double.valueOf accepts forms such as "12." or ".5", so a partial
                            // amount still parses here.
                            money = Double.valueOf(s.toString());

                            // Example: minValue "100" and input "150" gives "￥150.00" and hides
                            // the warning; input "50" shows the warning frame and empties the
                            // payable amount.
                            if (money >= Double.parseDouble(minValue)) {
                                fl.setVisibility(View.GONE);
                                tv_money_willpay.setText("￥"
                                        + String.format("%.2f", money));
                            } else {// 当输入的金额小于最小限额的时候
                                fl.setVisibility(View.VISIBLE);
                                tv_money_willpay.setText("");

                            }

                            // 将小写数字转化为大写数字
                            String moneyString = DaXieUtil
                                    .numberToRMB(Double.valueOf(et_money
                                            .getText().toString().trim()));

                            // For amounts below 1 the first character of the converted text is
                            // dropped before it is shown; larger amounts show the converted text
                            // unchanged.
                            if (Double.valueOf(et_money.getText().toString()) < 1) {
                                daxie_money.setText(moneyString.substring(1,
                                        moneyString.length()));

                            } else {
                                daxie_money.setText(moneyString);

                            }
                        } else {
                            // Text ends in a dot: the three checks below remove that dot when the
                            // text already holds another one, and since setText calls the watcher
                            // again the repaired text is checked afresh.
                            if (et_money
                                    .getText()
                                    .toString()
                                    .substring(
                                            et_money.getText().toString()
                                                    .length() - 1).equals(".")) {
                                // Matches a dot typed after one decimal digit, e.g. "1.5." (length
                                // 4, third-last character "."), which becomes "1.5".
                                if (et_money.getText().toString().length() > 2
                                        && !et_money
                                                .getText()
                                                .toString()
                                                .substring(
                                                        et_money.getText()
                                                                .toString()
                                                                .length() - 2,
                                                        et_money.getText()
                                                                .toString()
                                                                .length() - 1)
                                                .equals(".")
                                        && et_money
                                                .getText()
                                                .toString()
                                                .substring(
                                                        et_money.getText()
                                                                .toString()
                                                                .length() - 3,
                                                        et_money.getText()
                                                                .toString()
                                                                .length() - 2)
                                                .equals(".")) {
                                    et_money.setText(et_money.getText()
                                            .subSequence(0,
                                                    et_money.getText()
                                                            .length() - 1));
                                    et_money.setSelection(et_money.getText()
                                            .toString().length());
                                    ToastUtil.showToast("请输入数字");
                                } else if (et_money
                                        .getText()
                                        .toString()
                                        .substring(
                                                et_money.getText().toString()
                                                        .length() - 2,
                                                et_money.getText().toString()
                                                        .length() - 1).equals(".")
                                        && et_money
                                                .getText()
                                                .toString()
                                                .substring(
                                                        et_money.getText()
                                                                .toString()
                                                                .length() - 1)
                                                .equals(".")) {
                                    et_money.setText(et_money.getText()
                                            .subSequence(0,
                                                    et_money.getText()
                                                            .length() - 1));
                                    et_money.setSelection(et_money.getText()
                                            .toString().length());
                                    ToastUtil.showToast("请输入数字");
                                }
                                // Matches a dot typed after two decimal digits, e.g. "1.25."
                                // (length 5, character at length-4 is "."), which becomes "1.25"
                                // with no message.
                                if (et_money.getText().toString().length() > 4
                                        && et_money
                                                .getText()
                                                .toString()
                                                .substring(
                                                        et_money.getText()
                                                                .toString()
                                                                .length() - 4,
                                                        et_money.getText()
                                                                .toString()
                                                                .length() - 3)
                                                .equals(".")) {
                                    et_money.setText(et_money.getText()
                                            .subSequence(0,
                                                    et_money.getText()
                                                            .length() - 1));
                                    et_money.setSelection(et_money.getText()
                                            .toString().length());
                                }

                            } else {
                                // Last character is neither a digit nor a dot, e.g. "12a"; it is
                                // removed so the text becomes "12", and the cursor moves to the
                                // end.
                                et_money.setText(et_money.getText().subSequence(
                                        0, et_money.getText().length() - 1));
                                et_money.setSelection(et_money.getText()
                                        .toString().length());
                                ToastUtil.showToast("请输入数字");
                            }
                        }
                    }
                }
                // Picks the qualifying coupon (its minValue not above the amount) with the highest
                // rewardValue, taking the earlier validityEndDate by string order on a tie.
                // Example: amount 500 with coupons of minimum/reward 100/5, 200/10 and 1000/20
                // selects the 200/10 coupon. Runs after the repair steps above, so it sees the
                // text as repaired.
                if (list.size() > 0) {
                    // Reset on every change so a coupon chosen for an earlier amount is dropped
                    // when it no longer qualifies.
                    couponIndex = -1;
                    for (int i = 0; i < list.size(); i++) {
                        if (TextUtils
                                .isEmpty(et_money.getText().toString())) {
                            tv_hongbao.setText("查看我的优惠券");
                            return;
                        } else {
                            if (Double.parseDouble(et_money.getText().toString())>= Double
                                    .parseDouble(list.get(i).minValue)) {
                                if (couponIndex < 0) {
                                    couponIndex = i;
                                } else {
                                    // Replaces the current pick when the new coupon pays more, or
                                    // pays the same and the current pick's end date string sorts
                                    // after the new one's.
                                    if (Double.parseDouble(list.get(couponIndex).rewardValue) < Double
                                            .parseDouble(list.get(i).rewardValue)
                                            || (Double.parseDouble(list
                                                    .get(couponIndex).rewardValue) == Double
                                                    .parseDouble(list.get(i).rewardValue) && (list
                                                    .get(couponIndex).validityEndDate)
                                                    .compareTo(list.get(i).validityEndDate) > 0)) {
                                        couponIndex = i;

                                    }
                                }

                            } else {
                                // Set for each coupon that does not qualify; a qualifying coupon
                                // later replaces this label below.
                                tv_hongbao.setText("查看我的优惠券");

                            }
                        }

                    }
                    if (TextUtils.isEmpty(et_money
                            .getText().toString())) {
                        tv_hongbao.setText("查看我的优惠券");

                    } else {
                        // With no qualifying coupon, couponId is cleared before returning.
                        if (couponIndex == -1) {
                            couponId = "";
                            return;
                        }
                        // The label shows the reward of the chosen coupon, e.g. reward "10" gives
                        // "已选择10元优惠券".
                        tv_hongbao
                                .setText("已选择" + list.get(couponIndex).rewardValue
                                        + "元优惠券");
                    }

                    couponId = list.get(couponIndex).couponId;

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable edt) {
                // A text that onTextChanged has already replaced is left alone.
                if (edt != et_money.getText()) {
                    return;
                }
                if (!TextUtils.isEmpty(et_money.getText().toString()
                        .trim())) {
                    // The bank's single-order limit is checked first; exceeding it disables the
                    // button regardless of minValue and maxValue.
                    if (Double.parseDouble(et_money.getText().toString()
                            .trim()) > Double.parseDouble(bankMaxValue)) {
                        ToastUtil.showToast("超过单次限额");
                        bt.setEnabled(false);
                        bt.setBackgroundResource(R.color.sure_pay_no); // 设置背景色
                    } else {
                        // The non-short-circuit | evaluates both comparisons; together they mean
                        // the amount is at least minValue.
                        if ((Double.valueOf(et_money.getText().toString()) > Double
                                .parseDouble(minValue)) | (Double
                                        .valueOf(et_money.getText().toString()) == Double
                                        .parseDouble(minValue))) {
                            // Because | binds tighter than &&, this reads (amount < maxValue or
                            // amount == maxValue) && enabledBuy check. Example: minValue 100,
                            // maxValue 50000, bankMaxValue 20000: 500 enables the button, 50 and
                            // 25000 disable it.
                            if (Double.valueOf(et_money
                                    .getText().toString()) < Double
                                    .parseDouble(maxValue)
                                    | (Double.valueOf(et_money
                                            .getText().toString()) == Double
                                            .parseDouble(maxValue)) && "1".endsWith(enabledBuy)) {
                                bt.setEnabled(true);
                                bt.setBackgroundResource(R.color.sure_pay); // 设置背景色
                            } else {

                                bt.setEnabled(false);
                                bt.setBackgroundResource(R.color.sure_pay_no); // 设置背景色

                            }
                        } else {
                            bt.setEnabled(false);
                            bt.setBackgroundResource(R.color.sure_pay_no); // 设置背景色

                        }
                    }
                }
                // Keeps at most two decimals: for "12.345" the dot is at 2, 6-2-1 = 3 > 2, so the
                // character at index 5 is deleted, giving "12.34". A dot at index 0 or no dot ends
                // the method here.
                String temp = edt.toString();
                int posDot = temp.indexOf(".");
                if (posDot <= 0)
                    return;
                if (temp.length() - posDot - 1 > 2) {
                    // Only one character is removed per call; the delete calls the watcher again,
                    // which trims further if needed.
                    edt.delete(posDot + 3, posDot + 4);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // The intent is replaced in each branch that starts a screen; this empty one is never
        // started.
        Intent intent = new Intent();
        switch (v.getId()) {
        case R.id.iv_back:// 返回键
            // isFastDoubleClick guards every branch so a quick second tap does not start the same
            // action twice.
            if (!CommonUtil.isFastDoubleClick())
                finish();
            break;
        case R.id.ll2:// paywayedit
            if (!CommonUtil.isFastDoubleClick()) {
                // Opens the payment method screen with the group's code, purchase flags and
                // current minimum; the literal "7" is passed as the bankcard extra.
                Intent intent1 = new Intent(this, PayWayActivity.class);
                intent1.putExtra("bankcard", "7");
                intent1.putExtra("groupCode", groupCode);
                intent1.putExtra("enabledBuy", enabledBuy);
                intent1.putExtra("enabledPre", enabledPre);
                intent1.putExtra("minValue", minValue);

                startActivity(intent1);
            }
            break;
        case R.id.bt:

            if (!CommonUtil.isFastDoubleClick()) {
                // An empty amount stops here with a message; the button's enabled state alone does
                // not guarantee a non-empty field.
                if (TextUtils.isEmpty(et_money.getText().toString().trim())) {
                    ToastUtil.showToast("买入金额不能为空");
                    return;
                }

                // Hands the amount, group, coupon and card on to the password screen, which
                // receives the type code "14".
                intent = new Intent(getApplicationContext(),
                        PayInputPassWordActivity.class);
                intent.putExtra("balance", et_money.getText().toString().trim());
                intent.putExtra("type", "14");// 购买
                intent.putExtra("groupCode", groupCode);
                intent.putExtra("couponId", couponId);
                intent.putExtra("couponIndex", couponIndex);
                intent.putExtra("entrancePurchase", entrancePurchase);
                // A card id given in the intent wins over the id from the group response;
                // BankCard1 likewise wins over the last card number from initData1.
                if (bankId != null) {
                    intent.putExtra("bankId", bankId);

                } else {
                    intent.putExtra("bankId", bankId1);

                }
                if (BankCard1 != null) {
                    intent.putExtra("bankCardNum", BankCard1);

                } else {
                    intent.putExtra("bankCardNum", bankCardNum);

                }

                startActivity(intent);
            }
            break;
        case R.id.ll_hongbao:
            if (!CommonUtil.isFastDoubleClick()) {
                // Opens the coupon screen with the whole coupon list, the current choice and the
                // typed amount, or "0" when the field is empty.
                intent = new Intent(getApplicationContext(),
                        MyhongbaoActivity.class);
                intent.putExtra("list", list);
                intent.putExtra("couponIndex", couponIndex);
                if (TextUtils
                        .isEmpty(et_money.getText().toString().trim())) {
                    intent.putExtra("money", "0");

                } else {
                    intent.putExtra("money", et_money.getText().toString()
                            .trim());

                }
                startActivity(intent);
            }
            break;
        default:
            break;
        }
    }

    private void initData(String url) {
        // Loads the group's limits, flags and coupons; it is only called from initData1's success
        // callback, after arrayList is filled.
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {

            @Override
            public void onError(Request arg0, Exception arg1) {
                try {
                    // The error message is parsed as a JSON object with an "errors" array; a
                    // message in another form throws JSONException, which is only printed.
                    JSONObject jsonObject = new JSONObject(arg1.getMessage()
                            .toString());
                    JSONArray tokenArray = jsonObject.getJSONArray("errors");
                    for (int i = 0; i < tokenArray.length(); i++) {
                        JSONObject tokenObj = tokenArray.getJSONObject(i);
                        String str = tokenObj.getString("code");
                        // Error code "403017" turns the "Toggle" entry in the "sspwd" preferences
                        // off and shows a two-button dialog.
                        if (str.equals("403017")) {
                            SharedPreferences sp = getSharedPreferences("sspwd", Context.MODE_PRIVATE);
                            sp.edit().putString("Toggle", "off").commit();
                            WindowUtils.OkandCancleDialog(PurchaseGroupActivity1.this, "账号已退出",
                                    "         已退出,请重新登录               ", "取消", "确定", new DialogInterface.OnClickListener() {
                                        
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // First listener returns to MainActivity with "main"
                                            // set to 0, clearing activities above it.
                                            Intent intent = new Intent(
                                                    PurchaseGroupActivity1.this, MainActivity.class);
                                            intent.putExtra("main", 0);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                        }
                                    }, new DialogInterface.OnClickListener() {
                                        
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Second listener opens LoginActivity with
                                            // FLAG_ACTIVITY_CLEAR_TOP and closes this screen.
                                            dialog.dismiss();
                                            Intent intent = new Intent();
                                            intent.setClass(getApplicationContext(), LoginActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponse(String arg0) {
                LogUtil.e("PurchaseGroup1", arg0.toString());

                try {
                    JSONObject jsonObject = new JSONObject(arg0);
                    String fundName = jsonObject.getString("groupName");
                    // This local bankId hides the field of the same name; the lookups below
                    // compare the response's card id, not the one from the intent.
                    String bankId = jsonObject.getString("bankId");
                    minValue = jsonObject.getString("minValue");
                    enabledBuy = jsonObject.getString("enabledBuy");
                    enabledPre = jsonObject.getString("enabledPre");
                    maxValue = jsonObject.getString("maxValue");
                    // Coupon row is enabled only now, because list is created a few lines below.
                    ll_hongbao.setEnabled(true);
                    JSONArray coupon = jsonObject.getJSONArray("coupon");
                    // A new list replaces any earlier one, so each response starts from an empty
                    // coupon set.
                    list = new ArrayList<CheapBean>();
                    for (int i = 0; i < coupon.length(); i++) {
                        JSONObject object = coupon.getJSONObject(i);
                        String couponId = object.getString("couponId");
                        String memo = object.getString("memo");
                        // This local minValue is the coupon's own minimum and hides the field that
                        // holds the group minimum.
                        String minValue = object.getString("minValue");
                        String name = object.getString("name");
                        String rewardValue = object.getString("rewardValue");
                        String validityBeginDate = object
                                .getString("validityBeginDate");
                        String validityEndDate = object
                                .getString("validityEndDate");
                        CheapBean cheapBean = new CheapBean();
                        cheapBean.couponId = couponId;
                        cheapBean.memo = memo;
                        cheapBean.minValue = minValue;
                        cheapBean.name = name;
                        cheapBean.rewardValue = rewardValue;
                        cheapBean.validityBeginDate = validityBeginDate;
                        cheapBean.validityEndDate = validityEndDate;

                        list.add(cheapBean);
                    }
                    // With no coupons the row turns grey and is made unclickable; list stays
                    // empty, so the watcher's coupon code does nothing.
                    if (coupon.length() == 0) {
                        tv_hongbao.setText("暂无优惠券可用 ");
                        tv_hongbao.setTextColor(Color.parseColor("#9d9d9d"));
                        ll_hongbao.setClickable(false);
                    }
                    tv_name.setText(fundName);
                    if (BankName1 != null) {
                        // Shows characters 16 to 19 of the card string, so BankCard1 needs at
                        // least 19 characters; a shorter one throws, and the catch below skips all
                        // remaining setup, leaving et_money disabled.
                        tv_bank.setText(BankName1 + "(尾号"
                                + BankCard1.substring(15, 19) + ")");

                    } else {
                        // Without a card from the intent, the card whose id matches the response
                        // is shown; if several match, the last one wins.
                        for (int i = 0; i < arrayList.size(); i++) {
                            if (bankId.equals(arrayList.get(i).bankId)) {
                                tv_bank.setText(arrayList.get(i).BankName
                                        + "(尾号"
                                        + arrayList.get(i).BankCard.substring(15,
                                                19) + ")");
                            }
                        }

                    }

                    // Limit from the intent wins; otherwise the matching card's limit replaces the
                    // value initData1 left from the last card.
                    if (bankMaxValue1 != null) {
                        bankMaxValue = bankMaxValue1;
                    } else {
                        for (int i = 0; i < arrayList.size(); i++) {
                            if (bankId.equals(arrayList.get(i).bankId)) {
                                bankMaxValue = arrayList.get(i).bankMaxValue;
                            }
                        }
                    }
                    
                    // US symbols force a dot separator, so the formatted text parses back with
                    // Double.valueOf; e.g. minValue "100" gives "100.00" in the hint.
                    DecimalFormat df=new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)); 
                    String min=df.format(Double.valueOf(minValue));
                    
                    et_money.setHint("最低买入金额" + String.format("%.2f", Double.valueOf(min)) + "元");
                    // The warning shows minValue exactly as the server sent it, without the
                    // two-decimal formatting of the hint.
                    tv_hint.setText("买入金额不能低于" + minValue + "元");
                    if (bankMemo1 != null) {
                        tv_limit.setText(bankMemo1);

                    } else {
                        for (int i = 0; i < arrayList.size(); i++) {
                            if (bankId.equals(arrayList.get(i).bankId)) {
                                tv_limit.setText(arrayList.get(i).bankMemo);
                            }
                        }

                    }
                    // Kept as the fallback card id for the buy intent when no "bankId1" extra was
                    // given.
                    bankId1 = jsonObject.getString("bankId");

                    if (iconUrl1 != null) {
                        ImageLoader.getInstance().displayImage(iconUrl1,
                                iv_bank, ImageLoaderOptions.list_options);
                    } else {
                        for (int i = 0; i < arrayList.size(); i++) {
                            if (bankId.equals(arrayList.get(i).bankId)) {
                                ImageLoader.getInstance().displayImage(
                                        arrayList.get(i).iconUrl, iv_bank,
                                        ImageLoaderOptions.list_options);
                            }
                        }
                    }

                    // Sets the button's initial state from the purchase flag alone;
                    // afterTextChanged later refines it per amount.
                    if ("1".endsWith(enabledBuy)) {
                        bt.setEnabled(true);
                    } else {
                        bt.setEnabled(false);
                    }
                    // Last step, so typing is only allowed once every value the watcher reads is
                    // set; an exception above leaves the field disabled.
                    et_money.setEnabled(true);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A non-empty "data1" message is shown in a dialog; onPause clears it, so each message
        // appears at most once.
        data1 = SharedPreferencesUitl.getStringData(getApplicationContext(),
                "data1", "");
        if (!(TextUtils.isEmpty(data1))) {
            initDialog();
        }
        // The coupon choice is restored from preferences each time the screen returns, replacing
        // the watcher's own pick.
        couponIndex = SharedPreferencesUitl.getIntData(getBaseContext(),
                "couponIndex", -1);
        couponId = SharedPreferencesUitl.getStringData(getBaseContext(),
                "couponId", "");
        name = SharedPreferencesUitl.getStringData(getBaseContext(), "name", "");
        rewardValue = SharedPreferencesUitl.getStringData(getBaseContext(),
                "rewardValue", "");
        if (couponIndex == -1) {
            tv_hongbao.setText("查看我的优惠券");

        } else {
            // Reads list, so a stored index other than -1 needs initData to have built list first,
            // and the index must be within its size.
            tv_hongbao
                    .setText("已选择" + list.get(couponIndex).rewardValue + "元优惠券");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing "data1" on pause keeps the same message from showing again when the screen
        // resumes.
        SharedPreferencesUitl.saveStringData(getApplicationContext(), "data1",
                "");
    }

    @Override
    protected void onDestroy() {
        // Resets the coupon keys to the defaults onResume reads, so the next instance of this
        // screen starts with no coupon chosen.
        SharedPreferencesUitl
                .saveIntData(getBaseContext(), "couponIndex", -1);
        SharedPreferencesUitl.saveStringData(getBaseContext(), "couponId", "");
        SharedPreferencesUitl.saveStringData(getBaseContext(), "name", "");
        SharedPreferencesUitl.saveStringData(getBaseContext(), "rewardValue",
                "");
        super.onDestroy();
    }

    private void initDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(
                R.layout.dialog_tradeerror, null);
        // The dialog is shown before its window is sized and given the custom layout.
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels; // 屏幕宽度（像素）
        // Dialog width is 80% of the screen width, e.g. 1080 pixels gives 864.
        params.width = (int) (width * 0.8);
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setContentView(linearLayout);
        TextView sure = (TextView) linearLayout.findViewById(R.id.sure);
        TextView message = (TextView) linearLayout.findViewById(R.id.message);
        message.setText(data1);

        sure.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onClick(View src) {
                dialog.dismiss();

            }
        });

    }

    /**
     * Loads the user's bank cards and, on success only, starts the group request; on a network
     * error only a message is shown and initData never runs.
     */
    private void initData1(String url) {
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {

            @Override
            public void onError(Request arg0, Exception arg1) {
                ToastUtil.showToast("网络异常，请稍候再试");

            }

            @Override
            public void onResponse(String arg0) {

                try {
                    JSONObject jsonObject = new JSONObject(arg0.toString());
                    JSONArray data = jsonObject.getJSONArray("data");
                    LogUtil.e("PurChasegroupActivity1", data.toString());
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject object = data.getJSONObject(i);
                        // bankCardNum and bankMaxValue are fields overwritten on each pass, so
                        // after the loop they hold the last card's values.
                        bankCardNum = object.getString("bankCardNum");
                        String bankId = object.getString("bankId");
                        String bankName = object.getString("bankName");
                        String iconUrl = object.getString("iconUrl");
                        String bankMemo = object.getString("bankMemo");
                        bankMaxValue = object.getString("bankMaxValue");
                        
                        BankCardBean bean = new BankCardBean();
                        bean.BankName = bankName;
                        bean.BankCard = bankCardNum;
                        bean.bankId = bankId;
                        bean.iconUrl = iconUrl;
                        bean.bankMemo = bankMemo;
                        bean.bankMaxValue = bankMaxValue;
                        arrayList.add(bean);
                    }
                    // Started after the loop so initData's card lookups see every card; a JSON
                    // error above skips this call.
                    initData("https://api.fundapp.example/apiv3/trades/groupAllotLimits?accessToken=" + accessToken + "&groupCode="
                            + groupCode);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }
}
