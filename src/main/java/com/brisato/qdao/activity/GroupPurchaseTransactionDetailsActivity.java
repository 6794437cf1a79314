/*
 * Shows the details of one group purchase order. onCreate binds the views, reads the stored access
 * token and the order number passed in the Intent, and issues a single GET for that order.
 * parseNetworkResponse parses the reply, stores several values in fields, builds the list of
 * confirmed share rows and posts the rendering through CommonUtil.runOnUIThread. Rendering
 * branches on taConfirmFlag to choose between the failure, success and refund layouts, and on the
 * type extra to label the order as a buy or a fixed investment. initOnclick runs only after a full
 * parse succeeds, and it wires the back button and the fee breakdown dialog.
 */
package com.brisato.qdao.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.adapter.GroupPurchaseTransactionDetailsAdapter;
import com.brisato.qdao.bean.GroupPurchaseTransactionDetailsBean;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.Callback;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.WindowUtils;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupPurchaseTransactionDetailsActivity extends BaseActivity {

    private ImageView iv_back,save_ing,save_start,save_stop,iv_faresx;
    private TextView tv_name,tv_bankname,tv_bankcard,tv_start_time,tv_order_number,tv_save,tv_money,tv_money2,tv_failurestate,tv_time,tv_starting_time,tv_stop_time;
    private LinearLayout ll_success,ll_failure;
    private FrameLayout fl;
    private TextView tv1,tv2,tv3,tv_shares,tv_fareSx,tv_netValue,tv_yh,tv_yj,tv_return1,tv_return2,cancel;
    private View view;
    /**
     * The parsed response is kept in a field so the posted UI code can read the optional keys
     * moneyOk, clearDate and incomeDate after parsing has finished.
     */
    private JSONObject jsonObject;
    /**
     * Parsing writes balance, memo, fareSx and fareSxConvert, and the UI runnable and initOnclick
     * read them later. accessToken and groupAllotNo are set in onCreate before the request starts.
     */
    private String accessToken,groupAllotNo,balance,memo,fareSx,incomeDate,fareSxConvert;
    private LinearLayout ll5,ll1,ll2,ll6;
    private LinearLayout ll_cancel;
    private ListView listview;
    /**
     * Holds the confirmed share rows, one per element of confirmShares, which are handed to the
     * list adapter in the confirmed states.
     */
    private ArrayList<GroupPurchaseTransactionDetailsBean> arrayList;
    /**
     * Two-decimal formatter with US symbols, so the decimal separator is a dot whatever the device
     * locale. The fee dialog in initOnclick uses it.
     */
    private DecimalFormat df;
    private DecimalFormat df2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initId looks up the views in it.
        setContentView(R.layout.activity_group_purchasetransactiondetails);
        // For example, 7 formats as "7.00" and 1234.5 as "1234.50". The 0 before the point keeps
        // at least one integer digit, so 0.5 gives "0.50".
        df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
        df2 = new DecimalFormat("##0.0000", new DecimalFormatSymbols(Locale.US));
        getIntent();
        // Reads the token from preferences. When it is absent, the empty default is still appended
        // to the URL.
        accessToken = SharedPreferencesUitl.getConfigData(getApplicationContext(), "accessToken", "");
        groupAllotNo = getIntent().getStringExtra("groupAllotNo");
        // Views must be bound before the request starts, because the response handler writes into
        // them.
        initId();
        // The order number goes in the path and the token in the query string.
        String URL = "https://api.service.example/apiv3/details/groupApplyTrades/"+groupAllotNo+"?accessToken="+accessToken;
        initData(URL);
    }


    /**
     * Issues the GET for the order details. Parsing and rendering both happen in
     * parseNetworkResponse, which returns null, so onResponse is left empty.
     */
    public void initData(String url){
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new Callback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Expects the exception message to be a JSON body with an errors array and
                        // reads each entry's message. A message that is not JSON ends in the
                        // JSONException catch.
                        try {
                            JSONObject json = new JSONObject(e.getMessage().toString());
                            JSONArray array = json.getJSONArray("errors");
                            for (int i=0;i<array.length();i++){
                                JSONObject object = array.getJSONObject(i);

                                String message = object.getString("message");
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(String response) {

                    }

                    // Reads the whole body as a string, extracts the order fields and schedules
                    // the UI update. Each getString throws on a missing key, and the catch then
                    // skips everything after it, including initOnclick, so nothing is rendered for
                    // that response.
                    @Override
                    public String parseNetworkResponse(Response response) throws IOException {
                        int rCode = response.code();
                        ResponseBody body = response.body();
                        // string() reads the body to its end, so the body can be consumed only
                        // once.
                        String string = body.string();
                        System.out.println(string);
                        try {
                            // getString turns a JSON null into the text "null". That is why fareSx
                            // is later compared with "null" as a string.
                            jsonObject = new JSONObject(string);
                            final String groupName = jsonObject.getString("groupName");
                            final String groupAllotNo = jsonObject.getString("groupAllotNo");
                            balance = jsonObject.getString("balance");
                            final String applyDatetime = jsonObject.getString("applyDatetime");
                            memo = jsonObject.getString("memo");
                            final String bankName = jsonObject.getString("bankName");
                            final String bankCard = jsonObject.getString("bankCard");
                            final String taConfirmFlag = jsonObject.getString("taConfirmFlag");
                            final String undoTradeEnableSec = jsonObject.getString("undoTradeEnableSec");
                            fareSx = jsonObject.getString("fareSx");
                            fareSxConvert = jsonObject.getString("fareSxConvert");
                            final String confirmDate = jsonObject.getString("confirmDate");
                            JSONArray confirmShares = jsonObject.getJSONArray("confirmShares");
                            arrayList = new ArrayList<>();
                            // Each element must carry fundName, shares and netDate, which are
                            // passed to the bean constructor in that order.
                            for (int i = 0 ; i< confirmShares.length();i++){
                                String fundName = confirmShares.getJSONObject(i).getString("fundName");
                                String shares = confirmShares.getJSONObject(i).getString("shares");
                                String netDate = confirmShares.getJSONObject(i).getString("netDate");
                                GroupPurchaseTransactionDetailsBean bean = new GroupPurchaseTransactionDetailsBean(fundName,shares,netDate);
                                arrayList.add(bean);
                            }
                            // View writes are posted through CommonUtil.runOnUIThread instead of
                            // being made in this callback.
                            CommonUtil.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Keeps characters 0 to 9 and 11 to 18 of applyDatetime,
                                    // joined by two spaces. This drops the separator at index 10
                                    // and anything past index 18. The value must be at least 19
                                    // characters long, or substring throws.
                                    tv_start_time.setText(applyDatetime.substring(0,10)+"  "+applyDatetime.subSequence(11,19));
                                    tv_starting_time.setText(confirmDate);
                                }
                            });
                            // Local formatters with the same patterns as the fields, which they
                            // shadow inside the runnable below.
                            final DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
                            final DecimalFormat df2 = new DecimalFormat("##0.0000", new DecimalFormatSymbols(Locale.US));
                            CommonUtil.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    tv_name.setText(groupName);
                                    tv_bankname.setText(bankName+"(尾号"+bankCard+")");
                                    tv_order_number.setText(groupAllotNo);
                                    // A JSON null fee arrives as the text "null" and is shown as
                                    // "--".
                                    if (fareSx == null | fareSx.equals("null")){
                                        tv_fareSx.setText("--");
                                    }else if (fareSx.equals("0")&taConfirmFlag.equals("9")|taConfirmFlag.equals("4")|taConfirmFlag.equals("0")){
                                        tv_fareSx.setText("--");
                                    }else {
                                        // Otherwise the fee is shown with two decimals; for
                                        // example, "1.5" becomes "1.50元".
                                        tv_fareSx.setText(df.format(Double.parseDouble(fareSx)) + "元");
                                    }
                                    // Failure: the failure block replaces the success block and
                                    // shows the apply time and the memo. The rows, the fl frame
                                    // and the share list are hidden.
                                    if (taConfirmFlag.equals("0")){//确认状态为失败
                                            tv_order_number.setTextColor(Color.parseColor("#7f7f7f"));
                                            ll_success.setVisibility(View.GONE);
                                            ll_failure.setVisibility(View.VISIBLE);
                                            tv_time.setText(applyDatetime.substring(0,10)+"  "+applyDatetime.substring(11,19));
                                            // An empty memo shows "--" instead of a blank reason.
                                            if (memo == null | TextUtils.isEmpty(memo)){
                                                tv_failurestate.setText("--");
                                            }else {
                                                tv_failurestate.setText(memo);
                                            }
                                            view.setVisibility(View.VISIBLE);
                                            ll1.setVisibility(View.GONE);
                                            ll2.setVisibility(View.GONE);
                                            ll5.setVisibility(View.GONE);
                                            fl.setVisibility(View.GONE);
                                            listview.setVisibility(View.GONE);
                                    }else if (taConfirmFlag.equals("1")){
                                        // Confirmed states "1", "3" and "5" run the same steps:
                                        // fill the share list, size it to its rows, and set the
                                        // three button states from moneyOk.
                                        GroupPurchaseTransactionDetailsAdapter adapter = new GroupPurchaseTransactionDetailsAdapter(GroupPurchaseTransactionDetailsActivity.this,arrayList);
                                        listview.setAdapter(adapter);
                                        // Height is computed from the adapter's rows, so this call
                                        // must follow setAdapter.
                                        CommonUtil.setListViewHeightBasedOnChildren(listview);
                                        //确认状态为成功
                                        //按钮显示情况
                                        String moneyOk = "";
                                        try {
                                            // moneyOk is optional. If it is missing, the value
                                            // stays "" and the else branch below applies.
                                            moneyOk = jsonObject.getString("moneyOk");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // With moneyOk "1", tv1 and tv2 are enabled and tv3 is
                                        // disabled. Any other value swaps tv2 and tv3, shows tv_yj
                                        // and disables save_stop.
                                        if (moneyOk.equals("1")){
                                            tv1.setEnabled(true);
                                            tv2.setEnabled(true);
                                            tv3.setEnabled(false);
                                        }else {
                                            tv1.setEnabled(true);
                                            tv2.setEnabled(false);
                                            tv3.setEnabled(true);
                                            //显示一键解冻字样
                                            tv_yj.setVisibility(View.VISIBLE);
                                            //定投停用按钮
                                            save_stop.setEnabled(false);
                                        }
                                        fl.setVisibility(View.GONE);
                                        ll_success.setVisibility(View.VISIBLE);
                                        ll_failure.setVisibility(View.GONE);
                                    }else if (taConfirmFlag.equals("3")){
                                        // Same steps as the branch for flag "1".
                                        GroupPurchaseTransactionDetailsAdapter adapter = new GroupPurchaseTransactionDetailsAdapter(GroupPurchaseTransactionDetailsActivity.this,arrayList);
                                        listview.setAdapter(adapter);
                                        CommonUtil.setListViewHeightBasedOnChildren(listview);
                                        //确认状态为成功部分确认
                                        //按钮显示情况
                                        String moneyOk = "";
                                        try {
                                            moneyOk = jsonObject.getString("moneyOk");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        if (moneyOk.equals("1")){
                                            tv1.setEnabled(true);
                                            tv2.setEnabled(true);
                                            tv3.setEnabled(false);
                                        }else {
                                            tv1.setEnabled(true);
                                            tv2.setEnabled(false);
                                            tv3.setEnabled(true);
                                            //显示一键解冻字样
                                            tv_yj.setVisibility(View.VISIBLE);
                                            //定投停用按钮
                                            save_stop.setEnabled(false);
                                        }

                                        fl.setVisibility(View.GONE);
                                        ll_success.setVisibility(View.VISIBLE);
                                        ll_failure.setVisibility(View.GONE);
                                    }else if (taConfirmFlag.equals("4")){
                                        //确认状态为全额返回
                                        try {
                                            // clearDate is read only in this branch. If it is
                                            // missing, the two return texts stay unset, but the
                                            // layout changes below still apply.
                                            String clearDate = jsonObject.getString("clearDate");
                                            tv_return1.setText("支付资金预计"+clearDate+"退回到"+bankName+"(尾号"+bankCard+")");
                                            tv_return2.setText(applyDatetime.substring(0,10)+"  "+applyDatetime.substring(11,19));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // Refund: ll_cancel is the only one of the three status
                                        // blocks shown, and the same rows are hidden as in the
                                        // failure case.
                                        tv_order_number.setTextColor(Color.parseColor("#7f7f7f"));
                                        ll_success.setVisibility(View.GONE);
                                        ll_failure.setVisibility(View.GONE);
                                        ll_cancel.setVisibility(View.VISIBLE);
                                        view.setVisibility(View.VISIBLE);
                                        ll1.setVisibility(View.GONE);
                                        ll2.setVisibility(View.GONE);
                                        ll5.setVisibility(View.GONE);
                                        fl.setVisibility(View.GONE);
                                        listview.setVisibility(View.GONE);
                                    }else if (taConfirmFlag.equals("5")){
                                        // Same steps as the branches for flags "1" and "3".
                                        GroupPurchaseTransactionDetailsAdapter adapter = new GroupPurchaseTransactionDetailsAdapter(GroupPurchaseTransactionDetailsActivity.this,arrayList);
                                        listview.setAdapter(adapter);
                                        CommonUtil.setListViewHeightBasedOnChildren(listview);
                                        //确认状态为全部确认
                                        //按钮显示情况
                                        String moneyOk = "";
                                        try {
                                            moneyOk = jsonObject.getString("moneyOk");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        if (moneyOk.equals("1")){
                                            tv1.setEnabled(true);
                                            tv2.setEnabled(true);
                                            tv3.setEnabled(false);
                                        }else {
                                            tv1.setEnabled(true);
                                            tv2.setEnabled(false);
                                            tv3.setEnabled(true);
                                            //显示一键解冻字样
                                            tv_yj.setVisibility(View.VISIBLE);
                                            //定投停用按钮
                                            save_stop.setEnabled(false);
                                        }
                                        fl.setVisibility(View.GONE);
                                        ll_success.setVisibility(View.VISIBLE);
                                        ll_failure.setVisibility(View.GONE);
                                    }else if (taConfirmFlag.equals("9")){
                                        // Flag "9" shows the success block without the share list.
                                        // It disables save_ing, save_stop and tv1, enables tv2 and
                                        // tv3, and shows tv_yj. A flag matched by none of these
                                        // branches leaves the status blocks as they were.
                                        ll_success.setVisibility(View.VISIBLE);
                                        ll_failure.setVisibility(View.GONE);
                                        save_ing.setEnabled(false);
                                        save_stop.setEnabled(false);
                                        tv1.setEnabled(false);
                                        tv2.setEnabled(true);
                                        tv3.setEnabled(true);
                                        ll1.setVisibility(View.GONE);
                                        ll2.setVisibility(View.GONE);
                                        //显示一键解冻字样
                                        tv_yj.setVisibility(View.VISIBLE);
                                        listview.setVisibility(View.GONE);
                                    }
                                    //撤单按钮的点击事件
                                    cancel.setOnClickListener(new View.OnClickListener() {
                                        // undoTradeEnableSec is parsed on each click. Above zero,
                                        // a confirmation dialog opens the payment password screen;
                                        // exactly zero shows a one-button notice; below zero, fl
                                        // is hidden. A non-numeric value makes parseDouble throw.
                                        @Override
                                        public void onClick(View view) {
                                            if (Double.parseDouble(undoTradeEnableSec)>0) {
                                                WindowUtils.OkandCancleDialog(GroupPurchaseTransactionDetailsActivity.this, "撤单", "确定要对该交易申请进行撤单吗", "取消", "确定", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                }, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        // groupAllotNo here is the value from the response,
                                                        // which shadows the field. type "16" and cancel
                                                        // "purchase" are sent along with it as extras.
                                                        Intent intent = new Intent();
                                                        intent.setClass(getApplicationContext(),PayInputPassWordActivity.class);
                                                        intent.putExtra("groupAllotNo",groupAllotNo);
                                                        intent.putExtra("type","16");
                                                        intent.putExtra("cancel","purchase");
                                                        startActivity(intent);
                                                    }
                                                });
                                            }else if(Double.parseDouble(undoTradeEnableSec) == 0){
                                                WindowUtils.OkDialog(GroupPurchaseTransactionDetailsActivity.this, "撤单", "当前已过T日的下午3点,申请不可撤销", "确定", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                            }else {
                                                fl.setVisibility(View.GONE);
                                            }
                                        }
                                    });
                                    // The caller must pass a type extra, and only "1" and "3" are
                                    // handled. A missing extra makes equals throw.
                                    String type = getIntent().getStringExtra("type");
                                    if (type.equals("1")){
                                        //代表是买入
                                        try {
                                            // incomeDate is optional. If it is missing, the field
                                            // keeps its previous value, which is null on first
                                            // load.
                                            incomeDate = jsonObject.getString("incomeDate");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        tv_stop_time.setText(incomeDate);
                                        tv_save.setText("买入");
                                        tv_save.setBackgroundResource(R.drawable.shape_purchase_transaction);
                                        tv_save.setTextColor(Color.parseColor("#dc0003"));
                                        // balance is shown with two decimals; for example, "1000"
                                        // gives "1000.00" and "1000.00元". A non-numeric balance
                                        // makes valueOf throw.
                                        String balance1 = df.format(Double.valueOf(balance));
                                        tv_money.setText(balance1);
                                        tv_money2.setText(balance1+"元");
                                        boolean a = memo == null;
                                        // An empty memo hides ll5. Otherwise the memo is written
                                        // to tv_yh, and ll5 is also hidden when the memo equals
                                        // "扣款成功".
                                        if (TextUtils.isEmpty(memo)|a){
                                            ll5.setVisibility(View.GONE);
                                        }else {
                                            if (memo.equals("扣款成功")){
                                                ll5.setVisibility(View.GONE);
                                            }
                                            tv_yh.setText(memo);
                                        }
                                    }else if (type.equals("3")){
                                        //代表是定投
                                        fl.setVisibility(View.GONE);
                                        // For this type, ll5 and fl are hidden up front, so the
                                        // memo check below only sets tv_yh's text.
                                        ll5.setVisibility(View.GONE);
                                        try {
                                            incomeDate = jsonObject.getString("incomeDate");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        tv_stop_time.setText(incomeDate);
                                        tv_save.setText("定投");
                                        tv_save.setBackgroundResource(R.drawable.shape_dingtou_transaction);
                                        tv_save.setTextColor(Color.parseColor("#ffaa77"));
                                        String balance1 = df.format(Double.valueOf(balance));
                                        tv_money.setText(balance1);
                                        tv_money2.setText(balance1+"元");

                                        boolean a = memo == null;
                                        if (TextUtils.isEmpty(memo)|a){
                                            ll5.setVisibility(View.GONE);
                                        }else {
                                            if (memo.equals("扣款成功")){
                                                ll5.setVisibility(View.GONE);
                                            }
                                            tv_yh.setText(memo);
                                        }
                                    }

                                }
                            });
                            // Runs right after the render is posted and reads fareSx and
                            // fareSxConvert from this parse. It is reached only when every
                            // required key was present.
                            initOnclick();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Returns null, so onResponse receives no value.
                        return null;
                    }
                });
    }
    /**
     * Wires the back button and, when a fee exists, the fee breakdown dialog. It depends on
     * parseNetworkResponse having stored fareSx and fareSxConvert first.
     */
    private void initOnclick() {
        //返回
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // A JSON null fee ("null") gets no dialog listener. Otherwise both fareSx and
        // fareSxConvert must parse as numbers, or parseDouble throws.
        if (!fareSx.equals("null")){
            // The purchase fee is the total minus the conversion fee and is computed once here;
            // for example, fareSx "10" and fareSxConvert "3" give 7.0.
            final Double sg = Double.parseDouble(fareSx)-Double.parseDouble(fareSxConvert);
            iv_faresx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String purchaseFee = df.format(sg);
                    String conversionFee = df.format(Double.parseDouble(fareSxConvert));
                    String totalFee = df.format(Double.parseDouble(fareSx));
                    // With the numbers above, the dialog lists 7.00, 3.00 and a total of 10.00.
                    WindowUtils.OkDialog(GroupPurchaseTransactionDetailsActivity.this, "提示", "手续费包含初始基金的申购费"+purchaseFee+"元,基金转换费用"+conversionFee+"元,总计"+totalFee+"元", "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
            });
        }
    }

    /**
     * Binds every view field by id. It must run before initData, since the response handler writes
     * to these fields without null checks.
     */
    private void initId(){
        //返回
        iv_back = (ImageView) findViewById(R.id.iv_back);
        // This icon's click listener is set in initOnclick, and only when the fee is not "null".
        iv_faresx = (ImageView) findViewById(R.id.iv_faresx);
        //银行,一键买回
        tv_yh = (TextView) findViewById(R.id.tv_yh);
        //listview
        listview = (ListView) findViewById(R.id.listview);
        //撤单
        cancel = (TextView) findViewById(R.id.cancel);
        //一键解冻
        tv_yj = (TextView) findViewById(R.id.tv_yj);
        //退回信息
        tv_return1 = (TextView) findViewById(R.id.tv_return1);
        tv_return2 = (TextView) findViewById(R.id.tv_return2);
        //退回条目
        view = findViewById(R.id.view);
        //金额
        tv_money =  (TextView) findViewById(R.id.tv_money);
        //金额后面的图片
        tv1 = (TextView) findViewById(R.id.tv1);
        // The response handler enables or disables tv1, tv2 and tv3 according to taConfirmFlag and
        // moneyOk.
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        //总金额
        tv_money2 = (TextView) findViewById(R.id.tv_money2);
        //产品名称
        tv_name = (TextView) findViewById(R.id.tv_name);
        //银行名称
        tv_bankname = (TextView) findViewById(R.id.tv_bankname);
        //银行卡号
        tv_bankcard = (TextView) findViewById(R.id.tv_bankcard);
        //开始时间
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        //开始计息时间
        tv_starting_time = (TextView) findViewById(R.id.tv_starting_time);
        //结束计息时间
        tv_stop_time = (TextView) findViewById(R.id.tv_stop_time);
        //订单号
        tv_order_number = (TextView) findViewById(R.id.tv_order_number);
        //买入,定投
        tv_save = (TextView) findViewById(R.id.tv_save);
        //成功的布局
        ll_success = (LinearLayout) findViewById(R.id.ll_success);
        //撤单的布局
        ll_cancel = (LinearLayout) findViewById(R.id.ll_cancel);
        //失败的布局
        ll_failure = (LinearLayout) findViewById(R.id.ll_failure);
        //失败的时间
        tv_time =  (TextView) findViewById(R.id.tv_time);
        //失败的原因
        tv_failurestate =  (TextView) findViewById(R.id.tv_failurestate);
        //状态
        save_start = (ImageView) findViewById(R.id.save_start);
        // save_ing and save_stop are disabled for flag "9", and save_stop also whenever moneyOk is
        // not "1" in a confirmed state.
        save_ing = (ImageView) findViewById(R.id.save_ing);
        save_stop = (ImageView) findViewById(R.id.save_stop);
        //进去后解冻的布局
        fl =  (FrameLayout) findViewById(R.id.fl);
        //左上边的份额
        tv_shares =  (TextView) findViewById(R.id.tv_shares);
        //手续费
        tv_fareSx =  (TextView) findViewById(R.id.tv_fareSx);
        //净值
        tv_netValue =  (TextView) findViewById(R.id.tv_netValue);
        //撤单的分割线
        ll1 = (LinearLayout) findViewById(R.id.ll1);
        // ll1 and ll2 are hidden for flags "0", "4" and "9".
        ll2 = (LinearLayout) findViewById(R.id.ll2);

        // ll5 is hidden for flags "0" and "4", for type "3", and when the memo is empty or "扣款成功".
        ll5 = (LinearLayout) findViewById(R.id.ll5);
        ll6 = (LinearLayout) findViewById(R.id.ll6);
    }

}
