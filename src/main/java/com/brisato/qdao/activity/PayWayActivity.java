/*
 * Lets the user pick a bank card from a list loaded from the server, then passes that card and any
 * fund details it was given to the screen that matches its "bankcard" mode extra. onCreate copies
 * every intent extra into fields, sets up the back button and the list click handler, and then
 * loads data. Mode "1" loads through initData1 and every other mode through initData. Both loaders
 * turn the JSON response into BankCardBean objects in the shared arrayList and attach a
 * PayWayAdapter, so the click handler finds the chosen card by list position. Picking a card
 * closes this screen and the target screen class, then starts a new target screen.
 */
package com.brisato.qdao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.adapter.PayWayAdapter;
import com.brisato.qdao.bean.BankCardBean;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.StringCallback;
import com.brisato.qdao.util.CacheActivity;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.LogUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.view.NoDoubleClickListener;
import com.squareup.okhttp.Request;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//付款方式  即银行卡
public class PayWayActivity extends BaseActivity {

    /**
     * Shows arrayList through PayWayAdapter, so a row's position is also that card's index in
     * arrayList.
     */
    private ListView mListView;
    private TextView tv_title;
    private String minValue;
    private ImageView mImageView;
    private String title;
    /**
     * Mode string taken from the "bankcard" extra. The code checks the values "1" to "7". The mode
     * picks the loader, the target screen and the set of extras that are forwarded, and it is also
     * passed to the adapter.
     */
    private String bankcard;
    private String fundCode;
    private String enabledBuy;
    private String enabledSell;
    private String enabledPre;
    private String fundId;
    private String minValueBuy;
    private String secondMinBuy;
    private String minValuePre;
    private String issueStartDate;
    private String issueEndDate;
    private String rateManager;
    private String rateMonitor;
    private String rateService;
    private String discount;
    private String rateBuy;
    /**
     * Read only when the mode is "3" and forwarded only in that branch; in every other mode it
     * stays null.
     */
    private String entrancePurchase;
    /**
     * Filled by whichever loader runs. It is only ever added to, never cleared, and the click
     * handler reads it by row position.
     */
    private ArrayList<BankCardBean> arrayList = new ArrayList<BankCardBean>();
    /**
     * Written once for each card inside initData's loop, so afterwards it holds the last card's
     * value; the value for each card lives in its bean.
     */
    private String bankMaxValue;
    /**
     * Comes from the "balance" extra and is forwarded only in mode "6", together with fixDay1,
     * daxie and type.
     */
    private String balance1;
    private String fixDay1;
    private String daxie;
    /**
     * Forwarded only in mode "7"; ischange is forwarded only in mode "4".
     */
    private String groupCode;
    private String type;
    private String ischange;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payway);
        tv_title = (TextView) findViewById(R.id.tv_title);
        mImageView = (ImageView) findViewById(R.id.iv_back);
        mListView = (ListView) findViewById(R.id.lv_bankcard);

        // Every later check calls bankcard.equals(...), so the caller has to supply the "bankcard"
        // extra.
        bankcard = getIntent().getStringExtra("bankcard");
        fundCode = getIntent().getStringExtra("fundCode");
        ischange=getIntent().getStringExtra("ischange");
        type=getIntent().getStringExtra("type");
        title = getIntent().getStringExtra("title");
        groupCode = getIntent().getStringExtra("groupCode");
        enabledBuy = getIntent().getStringExtra("enabledBuy");
        enabledSell = getIntent().getStringExtra("enabledSell");
        enabledPre = getIntent().getStringExtra("enabledPre");
        minValue = getIntent().getStringExtra("minValue");
        fundId = getIntent().getStringExtra("fundId");
        minValueBuy = getIntent().getStringExtra("minValueBuy");
        secondMinBuy = getIntent().getStringExtra("secondMinBuy");
        minValuePre = getIntent().getStringExtra("minValuePre");
        rateManager = getIntent().getStringExtra("rateManager");
        rateMonitor = getIntent().getStringExtra("rateMonitor");
        rateService = getIntent().getStringExtra("rateService");
        issueStartDate = getIntent().getStringExtra("issueStartDate");
        issueEndDate = getIntent().getStringExtra("issueEndDate");
        rateBuy = getIntent().getStringExtra("rateBuy");
        discount = getIntent().getStringExtra("discount");
        // The entrance purchase fee is read only for mode "3", the only branch that sends it on.
        if (bankcard.equals("3")){
            entrancePurchase = getIntent().getStringExtra("entrancePurchase");
        }
        balance1 =  getIntent().getStringExtra("balance");
        fixDay1 = getIntent().getStringExtra("fixDay");
        daxie = getIntent().getStringExtra("daxie");
        // If there is no "title" extra, the text from the layout stays in place.
        if (title != null) {
            tv_title.setText(title);
        }

        // The back arrow is guarded twice, by NoDoubleClickListener and by
        // CommonUtil.isFastDoubleClick(), before it calls finish().
        mImageView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isFastDoubleClick()) {
                    finish();
                }
            }
        });
        // The item callback onNoDoubleClick(View, int) gets the clicked row position and uses it
        // as the index into arrayList.
        mListView.setOnItemClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View arg1, int position) {
                // Each branch below creates the intent for one mode. The branches differ in target
                // screen and in which extras they copy, and the single startActivity call at the
                // end launches whichever intent was built.
                Intent intent = null;
                //1:转出至银行卡    2:存钱罐
                if (bankcard.equals("1")) {
                    intent = new Intent(PayWayActivity.this, QianbaoTixianActivity.class);
                    intent.putExtra("BankName1", arrayList.get(position).BankName);
                    intent.putExtra("BankCard1", arrayList.get(position).BankCard);

                    intent.putExtra("iconUrl1", arrayList.get(position).iconUrl);
                    intent.putExtra("bankMemo1", arrayList.get(position).maxValue);
                    intent.putExtra("bankId1", arrayList.get(position).bankId);

                    // As in every branch, this class and the target class go to
                    // CacheActivity.finishSingleActivityByClass first, and startActivity runs
                    // after the if-chain.
                    CacheActivity.finishSingleActivityByClass(PayWayActivity.class);
                    CacheActivity.finishSingleActivityByClass(QianbaoTixianActivity.class);
                } else if (bankcard.equals("2")) {
                    // Mode 2 sends bankMemo and bankMaxValue, which initData fills from the card
                    // list response.
                    intent = new Intent(PayWayActivity.this, QianbaoCunqianActivity.class);
                    intent.putExtra("BankName1", arrayList.get(position).BankName);
                    intent.putExtra("BankCard1", arrayList.get(position).BankCard);

                    intent.putExtra("iconUrl1", arrayList.get(position).iconUrl);
                    intent.putExtra("bankMemo1", arrayList.get(position).bankMemo);
                    intent.putExtra("bankId1", arrayList.get(position).bankId);
                    intent.putExtra("bankMaxValue", arrayList.get(position).bankMaxValue);

                    CacheActivity.finishSingleActivityByClass(PayWayActivity.class);
                    CacheActivity.finishSingleActivityByClass(QianbaoCunqianActivity.class);
                } else if (bankcard.equals("3")) {
                    // Mode 3 sends the fund's purchase details received in onCreate along with the
                    // chosen card.
                    intent = new Intent(PayWayActivity.this, PurchaseActivity.class);
                    //各种detail参数 + bankcard字段  +可能用到的maxvalue
                    intent.putExtra("fundCode", fundCode);
                    intent.putExtra("BankName1", arrayList.get(position).BankName);
                    intent.putExtra("BankCard1", arrayList.get(position).BankCard);

                    intent.putExtra("iconUrl1", arrayList.get(position).iconUrl);
                    intent.putExtra("bankMemo1", arrayList.get(position).bankMemo);
                    intent.putExtra("bankId1", arrayList.get(position).bankId);
                    intent.putExtra("bankMaxValue", arrayList.get(position).bankMaxValue);
                    intent.putExtra("enabledBuy", enabledBuy);
                    intent.putExtra("enabledSell", enabledSell);
                    intent.putExtra("enabledPre", enabledPre);
                    intent.putExtra("minValue", minValue);
                    intent.putExtra("fundId", fundId);

                    intent.putExtra("entrancePurchase", entrancePurchase);//入口费

                    intent.putExtra("issueStartDate", issueStartDate);
                    intent.putExtra("issueEndDate", issueEndDate);
                    intent.putExtra("minValueBuy", minValueBuy);
                    intent.putExtra("secondMinBuy", secondMinBuy);
                    // A null or empty minValuePre is sent as "", so the receiving screen always
                    // gets a non-null string. For example, a missing extra arrives as "".
                    if (TextUtils.isEmpty(minValuePre)) {
                        intent.putExtra("minValuePre", "");
                    } else {
                        intent.putExtra("minValuePre", minValuePre);
                    }
                    intent.putExtra("rateManager", rateManager);
                    intent.putExtra("rateMonitor", rateMonitor);
                    intent.putExtra("rateService", rateService);
                    intent.putExtra("rateBuy", rateBuy);
                    intent.putExtra("discount", discount);

                    CacheActivity.finishSingleActivityByClass(PayWayActivity.class);
                    CacheActivity.finishSingleActivityByClass(PurchaseActivity.class);
                } else if (bankcard.equals("4")) {
                    // Mode 4 sends the same fund and card extras as mode 3 and adds ischange, but
                    // it leaves out entrancePurchase.
                    intent = new Intent(PayWayActivity.this, NewInvestmentContractsActivity.class);
                    intent.putExtra("fundCode", fundCode);
                    intent.putExtra("ischange",ischange);
                    intent.putExtra("BankName1", arrayList.get(position).BankName);
                    intent.putExtra("BankCard1", arrayList.get(position).BankCard);

                    intent.putExtra("iconUrl1", arrayList.get(position).iconUrl);
                    intent.putExtra("bankMemo1", arrayList.get(position).bankMemo);
                    intent.putExtra("bankId1", arrayList.get(position).bankId);
                    intent.putExtra("bankMaxValue", arrayList.get(position).bankMaxValue);
                    intent.putExtra("enabledBuy", enabledBuy);
                    intent.putExtra("enabledSell", enabledSell);
                    intent.putExtra("enabledPre", enabledPre);
                    intent.putExtra("minValue", minValue);
                    intent.putExtra("fundId", fundId);
                    intent.putExtra("issueStartDate", issueStartDate);
                    intent.putExtra("issueEndDate", issueEndDate);
                    intent.putExtra("minValueBuy", minValueBuy);
                    intent.putExtra("secondMinBuy", secondMinBuy);
                    if (TextUtils.isEmpty(minValuePre)) {
                        intent.putExtra("minValuePre", "");
                    } else {
                        intent.putExtra("minValuePre", minValuePre);
                    }
                    intent.putExtra("rateManager", rateManager);
                    intent.putExtra("rateMonitor", rateMonitor);
                    intent.putExtra("rateService", rateService);
                    intent.putExtra("rateBuy", rateBuy);
                    intent.putExtra("discount", discount);
                    CacheActivity.finishSingleActivityByClass(PayWayActivity.class);
                    CacheActivity.finishSingleActivityByClass(NewInvestmentContractsActivity.class);
                } else if (bankcard.equals("5")) {
                    // Mode 5 sends fewer extras: fundCode and the card's name, number, icon and
                    // memo, but no bankId and no max value.
                    intent = new Intent(PayWayActivity.this, RansomActivity.class);
                    intent.putExtra("fundCode", fundCode);
                    intent.putExtra("BankName1", arrayList.get(position).BankName);
                    intent.putExtra("BankCard1", arrayList.get(position).BankCard);

                    intent.putExtra("iconUrl1", arrayList.get(position).iconUrl);
                    intent.putExtra("bankMemo1", arrayList.get(position).bankMemo);

                    CacheActivity.finishSingleActivityByClass(PayWayActivity.class);
                    CacheActivity.finishSingleActivityByClass(RansomActivity.class);
                } else if (bankcard.equals("6")) {//工薪计划
                    // Mode 6 sends the card fields plus balance, fixDay, daxie and type from the
                    // incoming intent.
                    intent = new Intent(PayWayActivity.this, SaveSalaryActivity.class);
                    intent.putExtra("BankName1", arrayList.get(position).BankName);
                    intent.putExtra("BankCard1", arrayList.get(position).BankCard);
                    intent.putExtra("iconUrl1", arrayList.get(position).iconUrl);
                    intent.putExtra("bankMemo1", arrayList.get(position).bankMemo);
                    intent.putExtra("bankId1", arrayList.get(position).bankId);
                    intent.putExtra("bankMaxValue", arrayList.get(position).bankMaxValue);
                    intent.putExtra("balance", balance1);
                    intent.putExtra("fixDay", fixDay1);
                    intent.putExtra("daxie", daxie);
                    intent.putExtra("type", type);
                    CacheActivity.finishSingleActivityByClass(PayWayActivity.class);
                    CacheActivity.finishSingleActivityByClass(SaveSalaryActivity.class);
                } else if (bankcard.equals("7")) {

                    // Mode 7 sends the card fields plus enabledBuy, enabledPre, minValue and
                    // groupCode, but not enabledSell.
                    intent = new Intent(PayWayActivity.this, PurchaseGroupActivity1.class);
                    intent.putExtra("BankName1", arrayList.get(position).BankName);
                    intent.putExtra("BankCard1", arrayList.get(position).BankCard);

                    intent.putExtra("iconUrl1", arrayList.get(position).iconUrl);
                    intent.putExtra("bankMemo1", arrayList.get(position).bankMemo);
                    intent.putExtra("bankId1", arrayList.get(position).bankId);
                    intent.putExtra("bankMaxValue", arrayList.get(position).bankMaxValue);
                    intent.putExtra("enabledBuy", enabledBuy);
                    intent.putExtra("enabledPre", enabledPre);
                    intent.putExtra("minValue", minValue);
                    intent.putExtra("groupCode", groupCode);
                    CacheActivity.finishSingleActivityByClass(PayWayActivity.class);
                    CacheActivity.finishSingleActivityByClass(PurchaseGroupActivity1.class);
                }
                // Runs after whichever branch matched, once the close calls for that branch have
                // been made.
                startActivity(intent);
            }
        });
        // The access token comes from shared preferences with "" as the default and is added to
        // the request URL as a query parameter.
        String access_token = SharedPreferencesUitl.getConfigData(getBaseContext(), "accessToken", "");  //app端accessToken验证


        // Mode 1 asks the sale-limits endpoint with fundId=1. Every other mode asks the bank card
        // list endpoint, and their JSON shapes differ.
        if (bankcard.equals("1")){

            initData1("https://api.wealthapp.example/apiv3/trades/currentSaleLimits?accessToken="+access_token+"&fundId=1");
        }else {
            initData("https://api.wealthapp.example/apiv3/accounts/bankCards?accessToken=" + access_token);
            // Logs the endpoint path without the token.
            LogUtil.e("bankcard", "https://api.wealthapp.example/apiv3/accounts/bankCards");
        }
    }

    /**
     * Runs the GET request through OkHttpUtils and handles the result in a StringCallback. On
     * success it reads the "data" array, turns each entry into a BankCardBean in arrayList, and
     * sets the adapter only after the whole loop has finished.
     */
    private void initData(String url) {

        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // On a network error only a toast is shown, so the list has no adapter and
                        // shows nothing.
                        ToastUtil.showToast("网络异常，请稍候再试");
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            // Throws JSONException if the body is not a JSON object or has no
                            // "data" array. The catch below then prints the stack trace and the
                            // list stays empty.
                            JSONObject jsonObject = new JSONObject(response.toString());
                            JSONArray arr = jsonObject.getJSONArray("data");
                            LogUtil.e("PayWayActivity", arr.toString());
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject obj = arr.getJSONObject(i);
                                // getString throws if any of these keys is missing from an entry.
                                // That ends the loop before setAdapter, so cards parsed before
                                // that entry stay in arrayList but are not shown.
                                String bankCardNum = obj.getString("bankCardNum");
                                String bankId = obj.getString("bankId");
                                String bankName = obj.getString("bankName");
                                String iconUrl = obj.getString("iconUrl");
                                String bankMemo = obj.getString("bankMemo");
                                // Written into the field rather than a local variable, so it is
                                // overwritten on each pass.
                                bankMaxValue = obj.getString("bankMaxValue");

                                // Each entry gets a new bean, and its fields are set directly from
                                // the parsed strings.
                                BankCardBean bankCardBean = new BankCardBean();

                                bankCardBean.BankName = bankName;
                                bankCardBean.BankCard = bankCardNum;
                                bankCardBean.bankId = bankId;
                                bankCardBean.iconUrl = iconUrl;
                                bankCardBean.bankMemo = bankMemo;
                                bankCardBean.bankMaxValue = bankMaxValue;

                                // Added in response order, which becomes the row order in the
                                // list.
                                arrayList.add(bankCardBean);
                            }
                            // The adapter gets bankcard as well as the list, so it can show each
                            // card according to the mode.
                            mListView.setAdapter(new PayWayAdapter(arrayList, PayWayActivity.this, bankcard));
                        } catch (JSONException e) {
                            // A parse failure is only printed; the user sees no message.
                            e.printStackTrace();
                        }
                    }
                });
    }
    /**
     * Loader used for mode 1 only, with the same request and callback pattern as initData. It
     * reads the "bank" array instead of "data" and fills maxValue and holdingAmount instead of
     * bankMemo and bankMaxValue.
     */
    private void initData1(String url) {

        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Same network error handling as initData: a toast and an empty list.
                        ToastUtil.showToast("网络异常，请稍候再试");
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            // Throws JSONException if the top-level "bank" array is missing, and
                            // the list stays empty.
                            JSONArray arr = jsonObject.getJSONArray("bank");
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject obj = arr.getJSONObject(i);
                                String bankCardNum = obj.getString("bankCardNum");
                                String bankId = obj.getString("bankId");
                                String bankName = obj.getString("bankName");
                                String iconUrl = obj.getString("iconUrl");
                                // The local named bankMemo actually holds the "maxValue" key. It
                                // is stored in the bean's maxValue field, which mode 1's click
                                // handler sends as "bankMemo1".
                                String bankMemo = obj.getString("maxValue");
                                // holdingAmount is stored only on the bean; the click handler
                                // never forwards it.
                                String holdingAmount = obj.getString("holdingAmount");

                                BankCardBean bankCardBean = new BankCardBean();

                                bankCardBean.BankName = bankName;
                                bankCardBean.BankCard = bankCardNum;
                                bankCardBean.bankId = bankId;
                                bankCardBean.iconUrl = iconUrl;
                                bankCardBean.maxValue = bankMemo;
                                bankCardBean.holdingAmount = holdingAmount;

                                // The order of entries in the response becomes the row order, just
                                // as in initData.
                                arrayList.add(bankCardBean);
                            }
                            // The adapter gets mode "1" here, because this loader runs only for
                            // that mode.
                            mListView.setAdapter(new PayWayAdapter(arrayList, PayWayActivity.this, bankcard));
                        } catch (JSONException e) {
                            // As in initData, a missing key or a bad entry stops parsing without
                            // any message shown.
                            e.printStackTrace();
                        }
                    }
                });
    }

}
