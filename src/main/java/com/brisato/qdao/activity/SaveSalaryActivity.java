/*
 * Collects an amount, a monthly debit day and a bank card for a purchase, then hands them to
 * PayInputPassWordActivity. onCreate reads the launching extras and requests the purchase limits;
 * onResponse fills the bank, limit and hint labels and only then enables the amount field. The
 * text watcher keeps the amount numeric with at most two decimals and enables the confirm button
 * only inside the limits. The date dialog sets fixDay, and the confirm handler builds the extras
 * from that, the launching extras and the server data. Extras win over server values whenever they
 * are present.
 */
package com.brisato.qdao.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.adapter.GirdAdapterForDate;
import com.brisato.qdao.apps.ImageLoaderOptions;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.StringCallback;
import com.brisato.qdao.ui.togglebutton.ToggleButton;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.DaXieUtil;
import com.brisato.qdao.util.LogUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.view.NoDoubleClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import java.util.Locale;

public class SaveSalaryActivity extends BaseActivity {
    private ImageView iv_back;
    private Button bt;
    private TextView tv_title, tv_choosedate, daxie_money;
    private TextView tv_money_willpay, tv_bank, tv_money, tv_money_rate, tv_money_rate1;
    private TextView tv_titlesmall, tv_name, tv_code, tv_detail, tv_limit, tv_hint, tv_qiandou_num;
    private EditText et_money, et_beizhu;
    private ImageView iv_bank, iv_pay, iv1, iv2;
    private LinearLayout fl, ll2, ll_qiandou;
    private FrameLayout fl_tips;
    private ToggleButton tb_hidesign;
    /**
     * minValue and maxValue are the server's purchase limits as strings. The text watcher parses
     * them, so they must be set before any text reaches the amount field.
     */
    private String minValue, maxValue, accessToken, fundCode, fundId, balance, iconUrl, balance1, fixDay1, daxie, enabledSell, enabledPre, minSumBuy, enabledBuy;
    private String ischange, BankName1, BankCard1, BankName11, BankCard11, iconUrl1, bankMemo1, bankId, type, bankId1, data1;
    /**
     * fixDay stays 0 until a day is picked in the date dialog. The type branch of the confirm
     * handler reads 0 as "forward the fixDay extra from the launching intent instead".
     */
    private int extendsDay = 1, fixDay;
    private PopupWindow popupWindow;
    private double money;
    /**
     * The server's single-payment limit, replaced in onResponse by bankMaxValue1 when that is
     * non-empty; afterTextChanged compares the amount against it first.
     */
    private String bankMaxValue;
    /**
     * The empty initial value is overwritten in onCreate by getStringExtra, which yields null when
     * the extra is absent. onResponse tests it with TextUtils.isEmpty, which covers both null and
     * empty.
     */
    private String bankMaxValue1 = "";
    /**
     * Card number from the server response, used for the label and the bankCardNum extra only when
     * the BankCard1 extra is null.
     */
    private String bankCardNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_savesalaryactivity);
        initId();
        setOnClick();
        fundCode = getIntent().getStringExtra("fundCode");
        BankName1 = getIntent().getStringExtra("BankName1");
        BankName11 = getIntent().getStringExtra("BankName11");
        BankCard1 = getIntent().getStringExtra("BankCard1");
        BankCard11 = getIntent().getStringExtra("BankCard11");
        iconUrl1 = getIntent().getStringExtra("iconUrl1");
        bankMemo1 = getIntent().getStringExtra("bankMemo1");
        bankId = getIntent().getStringExtra("bankId1");
        balance1 = getIntent().getStringExtra("balance");
        fixDay1 = getIntent().getStringExtra("fixDay");
        daxie = getIntent().getStringExtra("daxie");
        type = getIntent().getStringExtra("type");
        bankMaxValue1 = getIntent().getStringExtra("bankMaxValue");
        if (type != null) {
        }


        // A missing token yields an empty string, which is still appended to the query.
        accessToken = SharedPreferencesUitl.getConfigData(getApplicationContext(), "accessToken", "");

        //查询购买限额及银行卡信息
        initData("https://api.fundapp.example/apiv3/trades/currentPurchaseLimits?" +
                "accessToken=" + accessToken + "&isFix=1");
    }

    private void setOnClick() {
        //关闭页面
        iv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!CommonUtil.isFastDoubleClick()) {
                    finish();
                }
            }
        });


        //选择日期
        tv_choosedate.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!CommonUtil.isFastDoubleClick()) {
                    initDialogDate();
                }
            }
        });
        //确认支付
        bt.setOnClickListener(new NoDoubleClickListener() {
            private String scheduledProtocolId;

            @Override
            public void onClick(View arg0) {
                if (!CommonUtil.isFastDoubleClick()) {
                    // Checks run in order: empty amount first, then whether the date label still
                    // shows its placeholder. Only when both pass is the payment screen started.
                    if (TextUtils.isEmpty(et_money.getText().toString().trim())) {
                        ToastUtil.showToast("买入金额不能为空");
                    } else if (tv_choosedate.getText().equals("选择日期")) {
                        ToastUtil.showToast("请选择扣款日期");
                    } else {
                        Intent intent = new Intent(getApplicationContext(), PayInputPassWordActivity.class);
                        // A non-null type extra sends type "12"; otherwise type "11" is sent
                        // together with fundCode.
                        if (type != null) {
                            // Zero means no day was picked here, so the day string from the
                            // launching intent is forwarded, and no daxie extra is added in this
                            // case.
                            if (fixDay == 0) {
                                LogUtil.e("fixday", "" + fixDay);
                                intent.putExtra("balance", et_money.getText().toString().trim());
                                intent.putExtra("type", "12");
                                intent.putExtra("fixDay", fixDay1);
                                // The bankId extra from the launching intent takes priority;
                                // otherwise the id returned by the server is used.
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
                            } else {
                                // A day picked in the dialog is sent as a string, e.g. fixDay 15
                                // becomes "15".
                                String fixDays = String.valueOf(fixDay);
                                intent.putExtra("balance", et_money.getText().toString().trim());
                                intent.putExtra("type", "12");
                                intent.putExtra("daxie", daxie_money.getText().toString().trim());
                                intent.putExtra("fixDay", fixDays);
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
                                LogUtil.e("fixday1", "" + fixDays);
                            }
                        } else {
                            intent.putExtra("balance", et_money.getText().toString().trim());
                            intent.putExtra("type", "11");
                            intent.putExtra("fundCode", fundCode);
                            // Here fixDay is put as an int extra, whereas the type branch puts a
                            // String.
                            intent.putExtra("fixDay", fixDay);
                            intent.putExtra("daxie", daxie_money.getText().toString().trim());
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
                    }
                }
            }
        });
        //选择银行卡
        ll2.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!CommonUtil.isFastDoubleClick()) {
                    // Opens the card picker and passes through the launching intent's type,
                    // balance, day and daxie. It does not pass the amount currently typed.
                    Intent intent = new Intent(SaveSalaryActivity.this, PayWayActivity.class);
                    intent.putExtra("bankcard", "6");

                    intent.putExtra("type", type);
                    intent.putExtra("balance", balance1);
                    intent.putExtra("fixDay", fixDay1);
                    intent.putExtra("daxie", daxie);
                    startActivity(intent);
                }
            }
        });


        //监听输入金额变化
        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field clears the amount in words and hides the below-minimum notice.
                if (TextUtils.isEmpty(s)) {// 当输入为空时
                    daxie_money.setText("");
                    fl.setVisibility(View.GONE);
                } else if (et_money.getText().toString().substring(0).equals(".")) {
                    et_money.setText("");
                    ToastUtil.showToast("请输入数字");
                } else if (et_money.getText().toString().substring(et_money.getText().toString().length() - 1).equals("0") || et_money.getText().toString().substring(et_money.getText().toString().length() - 1).equals("1") || et_money.getText().toString().substring(et_money.getText().toString().length() - 1).equals("2") ||
                        et_money.getText().toString().substring(et_money.getText().toString().length() - 1).equals("3") || et_money.getText().toString().substring(et_money.getText().toString().length() - 1).equals("4") || et_money.getText().toString().substring(et_money.getText().toString().length() - 1).equals("5") ||
                        et_money.getText().toString().substring(et_money.getText().toString().length() - 1).equals("6") || et_money.getText().toString().substring(et_money.getText().toString().length() - 1).equals("7") || et_money.getText().toString().substring(et_money.getText().toString().length() - 1).equals("8") ||
                        et_money.getText().toString().substring(et_money.getText().toString().length() - 1).equals("9")) {

                    // Reached when the last character is a digit. Two dots mean a dot was inserted
                    // elsewhere: typing "." into "12.5" at index 1 gives "1.2.5", and deleting
                    // start..start+count removes just the new dot and puts the cursor back.
                    if (s.toString().indexOf(".") != s.toString().lastIndexOf(".")) {
                        // Only the field's own text is repaired; a call for a replaced buffer just
                        // returns.
                        if (s == et_money.getText()) {
                            et_money.setText(new StringBuilder(s).delete(start, start + count));
                            et_money.setSelection(start);
                            ToastUtil.showToast("请输入数字");
                        }
                        return;
                    }
                    // The below-minimum notice fl is shown while the amount is under minValue,
                    // e.g. 50 against a minimum of 100.
                    money = Double.valueOf(s.toString());
                    if (money >= Double.parseDouble(minValue)) {
                        fl.setVisibility(View.GONE);
                    } else {
                        fl.setVisibility(View.VISIBLE);
                    }

                    // The amount is converted to words by DaXieUtil; for amounts below 1, such as
                    // 0.5, the first character of that result is dropped.
                    String moneyString = DaXieUtil.numberToRMB(Double.valueOf(et_money.getText().toString().trim()));
                    if (Double.valueOf(et_money.getText().toString()) < 1) {
                        daxie_money.setText(moneyString.substring(1, moneyString.length()));
                    } else {
                        daxie_money.setText(moneyString);


                    }
                } else if (et_money.getText().toString().substring(et_money.getText().toString().length() - 1).equals(".")) {
                    // Reached when the last character is "." on a text of at least two characters.
                    // "5.3." has a dot two places back, and "5.." ends in two dots; either way the
                    // trailing dot is removed with a toast.
                    if (et_money.getText().toString().length() > 2 && et_money.getText().toString().substring(et_money.getText().toString().length() - 2, et_money.getText().toString().length() - 1).equals(".") == false && et_money.getText().toString().substring(et_money.getText().toString().length() - 3, et_money.getText().toString().length() - 2).equals(".")) {
                        et_money.setText(et_money.getText().subSequence(0, et_money.getText().length() - 1));
                        et_money.setSelection(et_money.getText().toString().length());
                        ToastUtil.showToast("请输入数字");
                    } else if (et_money.getText().toString().substring(et_money.getText().toString().length() - 2, et_money.getText().toString().length() - 1).equals(".") && et_money.getText().toString().substring(et_money.getText().toString().length() - 1).equals(".")) {
                        et_money.setText(et_money.getText().subSequence(0, et_money.getText().length() - 1));
                        et_money.setSelection(et_money.getText().toString().length());
                        ToastUtil.showToast("请输入数字");
                    }
                    // A dot three places before the end, as in "1.23.", means two decimals already
                    // exist, so the trailing dot is removed without a toast.
                    if (et_money.getText().toString().length() > 4 && et_money.getText().toString().substring(et_money.getText().toString().length() - 4, et_money.getText().toString().length() - 3).equals(".")) {
                        et_money.setText(et_money.getText().subSequence(0, et_money.getText().length() - 1));
                        et_money.setSelection(et_money.getText().toString().length());
                    }
                } else {
                    // Any other last character, i.e. neither a digit nor a dot, is removed and the
                    // cursor is moved to the end.
                    et_money.setText(et_money.getText().subSequence(0, et_money.getText().length() - 1));
                    et_money.setSelection(et_money.getText().toString().length());
                    ToastUtil.showToast("请输入数字");
                }
            }

            @Override
            public void afterTextChanged(Editable edt) {
                // A text that onTextChanged has already replaced is left alone.
                if (edt != et_money.getText()) {
                    return;
                }
                // Checks are ordered. Above bankMaxValue, the over-limit toast shows and the
                // button is disabled. Otherwise the button is enabled only for minValue <= amount
                // <= maxValue. With min 100, max 5000 and bank limit 2000: 3000 gives the toast,
                // 50 disables the button, and 150 enables it.
                if (!TextUtils.isEmpty(et_money.getText().toString().trim())) {
                    if (Double.parseDouble(et_money.getText().toString().trim()) > Double.parseDouble(bankMaxValue)) {
                        ToastUtil.showToast("超过单次限额");
                        bt.setEnabled(false);
                        bt.setBackgroundResource(R.color.sure_pay_no);
                    } else {
                        // The non-short-circuit | evaluates both comparisons, so amounts exactly
                        // equal to minValue or maxValue count as inside the range.
                        if (Double.valueOf(et_money.getText().toString()) > Double.parseDouble(minValue) | Double.valueOf(et_money.getText().toString()) == Double.parseDouble(minValue)) {
                            if (Double.valueOf(et_money.getText().toString()) < Double.parseDouble(maxValue) | Double.valueOf(et_money.getText().toString()) == Double.parseDouble(maxValue)) {
                                bt.setEnabled(true);
                                bt.setBackgroundResource(R.color.sure_pay);
                            } else {
                                bt.setEnabled(false);
                                bt.setBackgroundResource(R.color.sure_pay_no);
                            }

                        } else {
                            bt.setEnabled(false);
                            bt.setBackgroundResource(R.color.sure_pay_no);
                        }
                    }
                }

                // 小数点后最多保留两位
                String temp = edt.toString();
                // No dot or a leading dot (posDot <= 0) skips trimming. For "12.345", posDot is 2
                // and three decimals remain, so index 5 is deleted, giving "12.34".
                int posDot = temp.indexOf(".");
                if (posDot <= 0) return;
                if (temp.length() - posDot - 1 > 2) {
                    // Deleting from the Editable fires this watcher again on the same buffer,
                    // which then has two decimals and is left unchanged.
                    edt.delete(posDot + 3, posDot + 4);
                }


            }
        });


    }

    private void initId() {
        // Only the views used by this screen's logic are looked up; the other view fields stay
        // null.
        ll2 = (LinearLayout) findViewById(R.id.ll2);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_bank = (TextView) findViewById(R.id.tv_bank);
        et_money = (EditText) findViewById(R.id.et_money);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_choosedate = (TextView) findViewById(R.id.tv_choosedate);
        fl = (LinearLayout) findViewById(R.id.fl);
        bt = (Button) findViewById(R.id.bt);
        tv_limit = (TextView) findViewById(R.id.tv_limit);
        iv_bank = (ImageView) findViewById(R.id.iv_bank);
        iv_pay = (ImageView) findViewById(R.id.iv_pay);
        tv_money_willpay = (TextView) findViewById(R.id.tv_money_willpay);
        daxie_money = (TextView) findViewById(R.id.daxie_money);
        tv_hint = (TextView) findViewById(R.id.tv_hint);
        // The field stays disabled until onResponse has set minValue, maxValue and bankMaxValue,
        // because the watcher parses them on every change.
        et_money.setEnabled(false);


    }

    /**
     * 请求网络
     */
    private void initData(String url) {
        // The GET runs asynchronously; the callbacks below fill the screen.
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                try {
                    // The exception message is parsed as JSON holding an "errors" array, and one
                    // generic toast is shown per entry. A non-JSON or null message (String.valueOf
                    // gives "null") throws JSONException, which is only printed.
                    JSONObject json = new JSONObject(String.valueOf(e.getMessage()));
                    JSONArray jsonArray = json.getJSONArray("errors");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jo = jsonArray.getJSONObject(i);
                        String code = jo.getString("code");
                        ToastUtil.showToast("网络错误，稍后再试..");


                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onResponse(String response) {
                LogUtil.e("SaveSalaryActivity", response);
                try {
                    // getString throws JSONException on any missing key. The rest of the block is
                    // then skipped, so the amount field stays disabled.
                    JSONObject jsonObject = new JSONObject(response);
                    String fundName = jsonObject.getString("fundName");
                    // This local shadows the field, so the field fundCode keeps the value from the
                    // launching intent.
                    String fundCode = jsonObject.getString("fundCode");
                    String bankName = jsonObject.getString("bankName");
                    bankCardNum = jsonObject.getString("bankCardNum");
                    minValue = jsonObject.getString("minValue");
                    maxValue = jsonObject.getString("maxValue");
                    bankMaxValue = jsonObject.getString("bankMaxValue");
                    // A non-empty bankMaxValue extra overrides the server's single-payment limit.
                    if (!TextUtils.isEmpty(bankMaxValue1)) {
                        bankMaxValue = bankMaxValue1;
                    }
                    iconUrl = jsonObject.getString("iconUrl");
                    String bankMemo = jsonObject.getString("bankMemo");
                    String fundBusinCode = jsonObject.getString("fundBusinCode");
                    // Label source priority: BankName11/BankCard11, then BankName1/BankCard1, then
                    // the server's bank name and card. The tail shown is characters 12 to 15, so
                    // this string needs at least 16 characters.
                    if (BankName11 != null) {
                        tv_bank.setText(BankName11 + "(尾号" + BankCard11.substring(12, 16) + ")");
                    } else if (BankName1 != null) {
                        LogUtil.e("BankName1", BankName1 + "---" + BankCard1);
                        // This card string is cut at characters 15 to 18, so it needs at least 19
                        // characters.
                        tv_bank.setText(BankName1 + "(尾号" + BankCard1.substring(15, 19) + ")");
                    } else {
                        tv_bank.setText(bankName + "(尾号" + bankCardNum.substring(12, 16) + ")");
                    }

                    tv_hint.setText("买入金额不能低于" + minValue + "元");
                    if (daxie != null) {
                        daxie_money.setText(daxie);
                    }
                    // A day passed in by the launching intent fills the date label, which lets the
                    // confirm handler's placeholder check pass without opening the dialog.
                    if (fixDay1 != null) {
                        tv_choosedate.setText("每月" + fixDay1 + "日");
                    }

                    if (bankMemo1 != null) {
                        tv_limit.setText(bankMemo1);
                    } else {
                        tv_limit.setText(bankMemo);
                    }

                    // Kept as the fallback bank id when the launching intent carried none.
                    bankId1 = jsonObject.getString("bankId");
                    if (iconUrl1 != null) {
                        ImageLoader.getInstance().displayImage(iconUrl1, iv_bank, ImageLoaderOptions.list_options);
                    } else {
                        ImageLoader.getInstance().displayImage(iconUrl, iv_bank, ImageLoaderOptions.list_options);
                    }

                    // A passed-in balance is prefilled as a two-decimal string; US symbols keep
                    // "." as the separator whatever the device locale, matching the watcher's dot
                    // checks. For example, "100" becomes "100.00". The limits are assigned above,
                    // so the watcher triggered by setText can parse them.
                    if (balance1 != null) {
                        DecimalFormat df1 = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
                        double db = Double.valueOf(balance1);
                        String minValueFormat = df1.format(db);
                        et_money.setText(minValueFormat + "");
                        et_money.setSelection(minValueFormat.length());
                    } else {
                        DecimalFormat df1 = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
                        double db = Double.valueOf(minValue);
                        String minValueFormat = df1.format(db);
                        // Without a balance, the minimum goes into the hint only, e.g. minValue
                        // "10" is shown as 10.00.
                        et_money.setHint("最低买入金额" + minValueFormat + "元");
                    }

                    // Reached only when every key above was present and parsed.
                    et_money.setEnabled(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private void initDialogDate() {
        // The date dialog is widened to the full screen width.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_choosedate, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        // The window attributes and content view are set after show().
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels; // 屏幕宽度（像素）
        params.width = (int) (width * 1.0);
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setContentView(layout);

        GridView gridView = (GridView) layout.findViewById(R.id.gridView);
        // Only days 1 to 28 can be picked; the two empty strings pad the grid to 30 cells.
        final String list[] = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14"
                , "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "", ""};
        gridView.setAdapter(new GirdAdapterForDate(this, list));
        gridView.setOnItemClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view, int position) {
                dialog.dismiss();
                // Tapping a padding cell only closes the dialog, leaving fixDay and the label
                // unchanged.
                if (!TextUtils.isEmpty(list[position])) {
                    tv_choosedate.setText("每月" + list[position] + "日");
                    // The picked day overrides the launching extra in the type branch of the
                    // confirm handler, because fixDay is no longer 0.
                    fixDay = Integer.parseInt(list[position]);
                    LogUtil.e("fixdayclic", "" + fixDay);
                }
            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs every time the screen returns to the foreground, so a message saved under
        // data1 while it was in the background is shown on return.
        data1 = SharedPreferencesUitl.getStringData(getApplicationContext(),
                "data1", "");
        if (!TextUtils.isEmpty(data1)) {
            initDialog();
        }
        SharedPreferencesUitl.saveStringData(getApplicationContext(), "data1", "");//提示只显示一次
    }

    private void initDialog() {
        // The message dialog is 80% of the screen width and shows the stored text until its button
        // is tapped.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_tradeerror, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels; // 屏幕宽度（像素）
        params.width = (int) (width * 0.8);
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setContentView(layout);

        TextView sure = (TextView) layout.findViewById(R.id.sure);
        TextView message = (TextView) layout.findViewById(R.id.message);
        message.setText(data1);
        sure.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!CommonUtil.isFastDoubleClick()) {
                    dialog.dismiss();
                }
            }
        });

    }
}
