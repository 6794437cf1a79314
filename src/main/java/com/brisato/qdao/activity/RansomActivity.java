/*
 * Redeems shares of one fund. onCreate reads the fund and optional bank-card extras, clears the
 * stored "data1" string, and requests the redeem limits for the fund code. The response fills in
 * the fund, bank and limit views, and only then enables the amount field and the sell-all link.
 * Each edit of the amount runs through a TextWatcher that strips non-numeric input, keeps at most
 * two decimals and checks the share count against the minimum, maximum and minimum-remaining
 * limits to enable the confirm button. Confirm passes the shares, bank, fund code and toggle flag
 * to the password-entry screen. Wherever an intent extra (the names ending in 1) and a server
 * value both exist, the intent extra is used.
 */
package com.brisato.qdao.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.apps.ImageLoaderOptions;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.StringCallback;
import com.brisato.qdao.ui.togglebutton.ToggleButton;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.DaXieTwoUtil;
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

public class RansomActivity extends BaseActivity {
    private ImageView iv_back;
    private Button bt;
    private EditText et_ransom;
    private TextView tv_banknum,tv_code,tv_sale,tv_money,tv_name,tv_bank,tv_have,tv_have_num,tv_day;
    private LinearLayout ll2;
    private ImageView iv1,iv2,iv_bank;
    private String iconUrl;
    private CheckBox checkbox;
    private ToggleButton toggleBtn;
    private String accessToken;
    private String fundCode;
    private String fundTypeName;
    /**
     * maxValue comes from the limits response and maxValue1 from the intent; every limit check and
     * the sell-all link use maxValue1 when it is non-null.
     */
    private String maxValue,maxValue1;
    private FrameLayout fl;
    private String minValue;
    private String secondMin;
    /**
     * Amount last parsed from the input field by the TextWatcher.
     */
    private Double share;
    private String fundId;
    private Intent intent;
    /**
     * Fields without a suffix are filled from the limits response; the suffixed ones come from the
     * intent and win in both the bank label and the extras sent on confirm.
     */
    private String bankId,bankCardNum,bankName1,iconUrl1,bankId1,bankCardNum1;
    /**
     * Read back from preferences in onResume and shown as the message of initDialog.
     */
    private String data1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ransom);
        // Empties "data1" on every creation, so a value read in onResume can only have been
        // written after this screen opened.
        SharedPreferencesUitl.saveStringData(getApplicationContext(),"data1", "");
        // Views must be bound before initData, because its callbacks write straight into them.
        initId();
        // The sell-all link and the confirm button stay off until the limits arrive; the amount
        // field is disabled inside initId for the same reason.
        tv_sale.setEnabled(false);
        bt.setEnabled(false);
        fundId = getIntent().getStringExtra("fundId");
        fundCode = getIntent().getStringExtra("fundCode");
        fundTypeName = getIntent().getStringExtra("fundTypeName");
        bankName1 = getIntent().getStringExtra("bankName");
        iconUrl1 = getIntent().getStringExtra("iconUrl");
        bankCardNum1 = getIntent().getStringExtra("bankCardNum");
        maxValue1 = getIntent().getStringExtra("maxValue");
        bankId1 = getIntent().getStringExtra("bankId1");
        if(bankId1!=null){

        }
        accessToken = SharedPreferencesUitl.getCacheStringData(getApplicationContext(),"accessToken", "");
        initData("https://api.fundtrade.example/apiv3/trades/redeemLimits?accessToken=" + accessToken + "&fundCode=" + fundCode);
        // Maps the fund type name to the settlement time shown, e.g. the money-market type shows
        // one working day; a type matching none of these leaves tv_day with its layout text.
        if("货币型".equals(fundTypeName)){
            tv_day.setText("1个工作日");
        }else if("债券型".equals(fundTypeName)){
            tv_day.setText("2-4个工作日");
        }else if("股票型".equals(fundTypeName)){
            tv_day.setText("3-4个工作日");
        }else if("QDLL".equals(fundTypeName)){
            tv_day.setText("4-15个工作日");
        }else if("混合型".equals(fundTypeName)){
            tv_day.setText("3-4个工作日");
        }
    }
    /**
     * 基金信息
     */
    private void initData(String url) {
        // Asks for the redeem limits; both callbacks touch this activity's views and fields.
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // The exception message is parsed as JSON with an "errors" array; a message that
                // is not such JSON, including a null message that becomes "null", ends in the
                // JSONException catch with no other effect.
                try {
                    //解析JSON数据
                    JSONArray jsonArray = new JSONObject(String.valueOf(e.getMessage())).getJSONArray("errors");
                    for(int i =0;i<jsonArray.length();i++ ){
                        // Error code "403017" turns the "Toggle" setting in "sspwd" off and offers
                        // two ways out: cancel returns to MainActivity with main=0, and confirm
                        // opens LoginActivity and finishes this screen. A dialog is shown for each
                        // matching entry.
                        if(jsonArray.getJSONObject(i).getString("code").equals("403017")){
                            getSharedPreferences("sspwd", Context.MODE_PRIVATE).edit().putString("Toggle","off").commit();
                            WindowUtils.OkandCancleDialog(RansomActivity.this,"账号已退出", "         已退出,请重新登录               ","取消", "确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(RansomActivity.this,MainActivity.class);
                                            intent.putExtra("main",0);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                        }
                                    },
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            Intent intent = new Intent();
                                            intent.setClass(getApplicationContext(), LoginActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }
                            );
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
            @Override
            public void onResponse(String response) {
                LogUtil.e("FundRankingActivity", response);
                JSONObject jsonObject = null;
                try {
                    // Every getString throws JSONException for a missing key; the catch below then
                    // skips the remaining steps, so the amount field and the sell-all link stay
                    // disabled.
                    jsonObject = new JSONObject(response);
                    String fundName = jsonObject.getString("fundName");
                    String bankName = jsonObject.getString("bankName");
                    bankCardNum = jsonObject.getString("bankCardNum");
                    maxValue = jsonObject.getString("maxValue");
                    minValue = jsonObject.getString("minValue");
                    secondMin = jsonObject.getString("secondMin");
                    iconUrl = jsonObject.getString("iconUrl");
                    bankId = jsonObject.getString("bankId");
                    // Formatting with US symbols keeps a dot as the decimal separator, so the
                    // result parses back with Double.valueOf; e.g. minValue "10" becomes "10.00".
                    DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
                    String min = df.format(Double.valueOf(minValue));
                    DecimalFormat df1 = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
                    String minse = df1.format(Double.valueOf(secondMin));

                    // Stores the server maximum under "maxValue" in preferences.
                    SharedPreferencesUitl.saveStringData(RansomActivity.this,"maxValue", maxValue);
                    et_ransom.setHint("最低赎"+String.format("%.2f",Double.valueOf(min)) + "份,剩余不可低于"+String.format("%.2f",Double.valueOf(minse)) + "份");
                    //判断是否可卖
                    if(maxValue1!=null){
                        if(maxValue1.equals("0")){
                            tv_have.setVisibility(View.GONE);
                        }else{
                            DecimalFormat df2 = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
                            String max1 = df2.format(Double.valueOf(maxValue1));
                            tv_have.setText("可卖"+String.format("%.2f",Double.valueOf(max1)) + "份");
                        }
                    }else{
                        if(maxValue.equals("0")){
                            tv_have.setVisibility(View.GONE);
                        }else{
                            DecimalFormat df2 = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
                            String max = df2.format(Double.valueOf(maxValue));
                            tv_have.setText("可卖"+String.format("%.2f",Double.valueOf(max)) + "份");
                        }
                    }
                    tv_name.setText(fundName);
                    tv_code.setText(fundCode);
                    // substring(12,16) takes the characters at indexes 12 to 15, the last four
                    // digits of a 16-digit card number, so the number needs at least 16
                    // characters.
                    if(bankName1!=null){
                        tv_bank.setText(bankName1+"(尾号"+bankCardNum1.substring(12,16)+")");
                    }else{
                        tv_bank.setText(bankName+"(尾号"+bankCardNum.substring(12,16)+")");
                    }
                    // The sell-all link is enabled only here, after all fields have parsed.
                    tv_sale.setEnabled(true);
                    if(iconUrl1!=null){
                        ImageLoader.getInstance().displayImage(iconUrl1,iv_bank, ImageLoaderOptions.list_options);
                    }else{
                        ImageLoader.getInstance().displayImage(iconUrl,iv_bank, ImageLoaderOptions.list_options);
                    }
                    // Input is enabled last, so the TextWatcher never runs before minValue,
                    // secondMin and maxValue are set.
                    et_ransom.setEnabled(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    private void initId() {
        iv_back =findViewById(R.id.iv_back);
        bt = findViewById(R.id.bt);
        et_ransom = findViewById(R.id.et_ransom);
        ll2 = findViewById(R.id.ll2);
        tv_money= findViewById(R.id.tv_money);
        checkbox = findViewById(R.id.checkbox);
        toggleBtn = findViewById(R.id.tb_hidesign);
        tv_name = findViewById(R.id.tv_name);
        tv_code = findViewById(R.id.tv_code);
        tv_bank = findViewById(R.id.tv_bank);
        tv_have = findViewById(R.id.tv_have);
        tv_sale = findViewById(R.id.tv_sale);
        iv2= findViewById(R.id.iv2);
        fl= findViewById(R.id.fl);
        iv_bank = findViewById(R.id.iv_bank);
        tv_have_num = findViewById(R.id.tv_have_num);
        tv_day= findViewById(R.id.tv_day);
        // Stays disabled until the limits response has filled the fields that the TextWatcher
        // reads.
        et_ransom.setEnabled(false);
        // The tag mirrors the toggle state as "1" or "0"; confirm reads it as fundExceedFlag.
        toggleBtn.setToggleOff();
        toggleBtn.setTag("0");
        toggleBtn.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if(on){
                    toggleBtn.setToggleOn();
                    toggleBtn.setTag("1");
                }else{
                    toggleBtn.setToggleOff();
                    toggleBtn.setTag("0");
                }
            }
        });
        bt.setOnClickListener(new NoDoubleClickListener(){
            @Override
            public void onClick(View view) {
                // This time check runs inside NoDoubleClickListener, so a click must get past both
                // guards.
                if (!CommonUtil.isFastDoubleClick()) {
                    // Kept in the field intent; shares are the trimmed field text, sent as typed,
                    // and type is "2".
                    intent = new Intent(getApplicationContext(),PayInputPassWordActivity.class);
                    intent.putExtra("shares",et_ransom.getText().toString().trim());
                    intent.putExtra("type","2");
                    intent.putExtra("fundId",fundId);
                    // The bank id and the card number each fall back to the server value only when
                    // the intent gave none.
                    if(bankId1!=null){
                        intent.putExtra("bankId",bankId1);
                    }else{
                        intent.putExtra("bankId",bankId);
                    }
                    if(bankCardNum1!=null){
                        intent.putExtra("bankCardNum",bankCardNum1);
                    }else{
                        intent.putExtra("bankCardNum",bankCardNum);
                    }
                    intent.putExtra("fundCode",fundCode);
                    if(toggleBtn.getTag().equals("1")){
                        intent.putExtra("fundExceedFlag","1");
                    }else{
                        intent.putExtra("fundExceedFlag","0");
                    }
                    startActivity(intent);
                }
            }
        });
        iv_back.setOnClickListener(new NoDoubleClickListener(){
            @Override
            public void onClick(View view) {
                if (!CommonUtil.isFastDoubleClick()) {
                    finish();
                }
            }
        });

        et_ransom.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // An empty field disables confirm, hides the warning block fl and clears the
                // amount text under the field.
                if(TextUtils.isEmpty(s)) {
                    bt.setEnabled(false);
                    bt.setBackgroundResource(R.color.sure_pay_no);
                    fl.setVisibility(View.GONE);
                    tv_have_num.setText("");
                } else {
                    // A lone dot is cleared; setText runs the watcher again on the empty text,
                    // which takes the branch above.
                    if(s.toString().equals(".")) {
                        et_ransom.setText("");
                    } else if(!(et_ransom.getText().toString().substring(et_ransom.getText().toString().length()-1).equals("0"))
                            &&!(et_ransom.getText().toString().substring(et_ransom.getText().toString().length()-1).equals("1"))
                            &&!(et_ransom.getText().toString().substring(et_ransom.getText().toString().length()-1).equals("2"))
                            &&!(et_ransom.getText().toString().substring(et_ransom.getText().toString().length()-1).equals("3"))
                            &&!(et_ransom.getText().toString().substring(et_ransom.getText().toString().length()-1).equals("4"))
                            &&!(et_ransom.getText().toString().substring(et_ransom.getText().toString().length()-1).equals("5"))
                            &&!(et_ransom.getText().toString().substring(et_ransom.getText().toString().length()-1).equals("6"))
                            &&!(et_ransom.getText().toString().substring(et_ransom.getText().toString().length()-1).equals("7"))
                            &&!(et_ransom.getText().toString().substring(et_ransom.getText().toString().length()-1).equals("8"))
                            &&!(et_ransom.getText().toString().substring(et_ransom.getText().toString().length()-1).equals("9"))
                    ){
                        // Reached when the last character is not a digit. A trailing dot is kept
                        // unless it makes a second dot: "12.5." (third-last is a dot) and "1.."
                        // (second-last is a dot) both lose it and show a toast.
                        if((et_ransom.getText().toString().substring(et_ransom.getText().toString().length()-1).equals("."))){
                            if(
                                    et_ransom.getText().toString().length()>2
                                            &&
                                            !(et_ransom.getText().toString().substring(et_ransom.getText().toString().length()-2,et_ransom.getText().toString().length()-1).equals("."))
                                            &&
                                            (et_ransom.getText().toString().substring(et_ransom.getText().toString().length()-3,et_ransom.getText().toString().length()-2).equals("."))
                                    ){
                                et_ransom.setText(et_ransom.getText().subSequence(0, et_ransom.getText().length()-1));
                                et_ransom.setSelection(et_ransom.getText().toString().length());
                                ToastUtil.showToast("请输入数字");
                            }else if(
                                    (et_ransom.getText().toString().substring(et_ransom.getText().toString().length()-2,et_ransom.getText().toString().length()-1).equals("."))
                                            &&
                                            (et_ransom.getText().toString().substring(et_ransom.getText().toString().length()-1).equals("."))
                                    ){
                                et_ransom.setText(et_ransom.getText().subSequence(0, et_ransom.getText().length()-1));
                                et_ransom.setSelection(et_ransom.getText().toString().length());
                                ToastUtil.showToast("请输入数字");
                            }


                            // Removes a dot typed after two decimals, e.g. "1.23." becomes "1.23",
                            // without a toast. Because setText above may already have re-run the
                            // watcher, this check reads the current field text.
                            if(et_ransom.getText().toString().length()>4&&
                                    (et_ransom.getText().toString().substring(et_ransom.getText().toString().length()-4,et_ransom.getText().toString().length()-3).equals("."))){
                                et_ransom.setText(et_ransom.getText().subSequence(0, et_ransom.getText().length()-1));
                                et_ransom.setSelection(et_ransom.getText().toString().length());
                            }

                        }else{
                            // Any other trailing character is removed with a toast, e.g. "12a"
                            // becomes "12"; setText runs the watcher again on "12".
                            et_ransom.setText(et_ransom.getText().subSequence(0, et_ransom.getText().length()-1));
                            et_ransom.setSelection(et_ransom.getText().toString().length());
                            ToastUtil.showToast("请输入数字");
                        }

                    }else{
                        // By this point the last character is a digit. If the change left a second
                        // dot anywhere in the field's own text, the inserted characters are removed
                        // again; a call for a replaced buffer just returns.
                        if(s.toString().indexOf(".")!=s.toString().lastIndexOf(".")){
                            if(s==et_ransom.getText()){
                                String t = s.toString();
                                // Drops just the characters this change inserted, e.g. inserting
                                // "." at index 1 of "1.25" gives "1..25", which start=1 and
                                // count=1 cut back to "1.25".
                                et_ransom.setText(t.substring(0,start)+t.substring(start+count));
                                et_ransom.setSelection(start);
                                ToastUtil.showToast("请输入数字");
                            }
                            // Returning skips the limit checks and leaves the confirm state from
                            // the previous valid text.
                            return;
                        }
                        // Only digits and at most one dot reach here, so this parse succeeds; ".5"
                        // parses as 0.5.
                        share = Double.valueOf(s.toString());
                        // The maximum is rounded to two decimals, so the value put in by the
                        // sell-all link matches it exactly; that case enables confirm at once and
                        // returns before the minimum-remaining check and the amount text below.
                        if(maxValue1!=null){
                            //判断是否超过可卖的份额
                            DecimalFormat df2 = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
                            String max = df2.format(Double.valueOf(maxValue1));
                            if(share.doubleValue()==Double.valueOf(String.format(Locale.US, "%.2f",Double.valueOf(max))).doubleValue()){
                                fl.setVisibility(View.GONE);
                                bt.setEnabled(true);
                                bt.setBackgroundResource(R.color.sure_pay);
                                return;
                            } else if(share<Double.valueOf(minValue.toString())|share>Double.valueOf(maxValue1.toString())){
                                fl.setVisibility(View.VISIBLE);
                                bt.setEnabled(false);
                                bt.setBackgroundResource(R.color.sure_pay_no);
                            }else if( ((Double.valueOf(maxValue1.toString())-share)<Double.valueOf(secondMin.toString()))&&((Double.valueOf(maxValue1.toString())-share)!=0)){
                                ToastUtil.showToast("剩余份额不能低于规定剩余最低份额");
                                fl.setVisibility(View.VISIBLE);
                                bt.setEnabled(false);
                                bt.setBackgroundResource(R.color.sure_pay_no);
                            }else{
                                fl.setVisibility(View.GONE);
                                bt.setEnabled(true);
                                bt.setBackgroundResource(R.color.sure_pay);
                            }
                        }else{
                            //判断是否超过可卖的份额
                            DecimalFormat df2 = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
                            // Same checks as above, against the server maximum.
                            String max = df2.format(Double.valueOf(maxValue));
                            if(share.doubleValue()==Double.valueOf(String.format(Locale.US, "%.2f",Double.valueOf(max))).doubleValue()){
                                fl.setVisibility(View.GONE);
                                bt.setEnabled(true);
                                bt.setBackgroundResource(R.color.sure_pay);
                                return;
                            }else if(share<Double.valueOf(minValue.toString())|share>Double.valueOf(maxValue.toString())) {
                                fl.setVisibility(View.VISIBLE);
                                bt.setEnabled(false);
                                bt.setBackgroundResource(R.color.sure_pay_no);
                            }else if( (Double.valueOf(maxValue.toString())-share<Double.valueOf(secondMin.toString())) &&(Double.valueOf(maxValue.toString())-share!=0)) {
                                ToastUtil.showToast("剩余份额不能低于规定剩余最低份额");
                                fl.setVisibility(View.VISIBLE);
                                bt.setEnabled(false);
                                bt.setBackgroundResource(R.color.sure_pay_no);
                            }else{

                                // The remainder is rounded to two decimals before a second
                                // comparison, e.g. secondMin 10.003 and a raw remainder of 10.004
                                // pass the raw check above but round to 10.00 and are rejected.
                                double maxValua = Double.valueOf(maxValue.toString())-share;
                                String maxValub = String.valueOf(maxValua);
                                DecimalFormat df3 = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
                                String maxValuc = df3.format(Double.valueOf(maxValub));
                                double maxValud = Double.valueOf(maxValuc);
                                if(maxValud<Double.valueOf(secondMin.toString())) {

                                    ToastUtil.showToast("剩余份额不能低于规定剩余最低份额");
                                    fl.setVisibility(View.VISIBLE);
                                    bt.setEnabled(false);
                                    bt.setBackgroundResource(R.color.sure_pay_no);
                                }else{
                                    fl.setVisibility(View.GONE);
                                    bt.setEnabled(true);
                                    bt.setBackgroundResource(R.color.sure_pay);
                                }
                            }
                        }
                        //大写
                        tv_have_num.setText(DaXieTwoUtil.numberToRMB(Double.valueOf(et_ransom.getText().toString().trim())));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable edt) {
                // A text that onTextChanged has already replaced is left alone.
                if (edt != et_ransom.getText()) {
                    return;
                }
                String temp = edt.toString();
                int posDot = temp.indexOf(".");
                // A result of -1 (no dot) or 0 (leading dot) means there are no decimals to trim.
                if (posDot <= 0) return;
                // Deletes the third decimal, e.g. "1.234" becomes "1.23"; the deletion fires the
                // watcher again, so a longer tail loses one character per pass until two decimals
                // remain.
                if (temp.length() - posDot - 1 > 2)
                {
                    edt.delete(posDot + 3, posDot + 4);
                }
            }

        });
        tv_sale.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isFastDoubleClick()) {
                    // Fills in the whole sellable amount at two decimals, intent maximum first,
                    // and moves the cursor to the end; setText runs the watcher, which accepts it
                    // as the exact maximum.
                    if(maxValue1!=null){
                        DecimalFormat df2 = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
                        String max = df2.format(Double.valueOf(maxValue1));
                        et_ransom.setText(String.format("%.2f",Double.valueOf(max)));
                        et_ransom.setSelection(String.format("%.2f",Double.valueOf(max)).length());
                    }else{
                        DecimalFormat df2 = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
                        String max = df2.format(Double.valueOf(maxValue));
                        et_ransom.setText(String.format("%.2f",Double.valueOf(max)));
                        et_ransom.setSelection(String.format("%.2f",Double.valueOf(max)).length());
                    }
                }

            }
        });
    }
    /**
     * Dispatches by view id and handles ll2 only, opening ShareActivity for this fund code and
     * type; other ids do nothing.
     */
    public void onClick(View view){
        switch (view.getId()) {
            case R.id.ll2:
                Intent intent = new Intent(RansomActivity.this,ShareActivity.class);
                intent.putExtra("fundCode",fundCode);
                intent.putExtra("fundTypeName",fundTypeName);
                startActivity(intent);
                break;
        }
    }

    /**
     * Requests the given URL and shows its "fareSx" string in tv_money; errors change nothing, and
     * a missing key is only printed.
     */
    private void initMoney(String url) {
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {

            }
            @Override
            public void onResponse(String response) {
                LogUtil.e("FundRankingActivity",response);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    String fareSx = jsonObject.getString("fareSx");
                    tv_money.setText(fareSx);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reads "data1" back on each resume; onCreate has just emptied it, so it is non-empty only
        // if something wrote it afterwards.
        data1 =  SharedPreferencesUitl.getStringData(getApplicationContext(),"data1", "");
        if(!TextUtils.isEmpty(data1)){

        }
    }
    private void initDialog() {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_tradeerror, null);
        final Dialog dialog = new AlertDialog.Builder(RansomActivity.this).create();
        // Shown before the window attributes are read and changed, and the content view is set
        // after that.
        dialog.show();
        //调整dialog背景大小
        WindowManager.LayoutParams params =
                dialog.getWindow().getAttributes();
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;  // 屏幕宽度（像素）
        // The dialog takes 80% of the screen width, e.g. 1080 px gives 864 px; the cast drops any
        // fraction.
        params.width = (int) (width * 0.8); //宽度为屏幕宽度80%
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setContentView(layout);
        TextView sure = layout.findViewById(R.id.sure);
        TextView message = layout.findViewById(R.id.message);
        // Shows the text last read from "data1" in onResume.
        message.setText(data1);
        sure.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View view) {
                if (!CommonUtil.isFastDoubleClick()) {
                    dialog.dismiss();
                }
            }
        });
    }
}
