/*
 * Collects a six-digit trade password on an on-screen keypad and then sends whichever transaction
 * the type extra selects, with the encoded password in the request. Digit keys append to mList1
 * and updateUi copies that list into six boxes. Filling the sixth box fires a TextWatcher that
 * locks the keypad, shows a progress bar and, two seconds later, calls one initData method. Each
 * of those sends JSON and, depending on the reply, opens a result, pay-channel or bank-info
 * screen, writes status strings to SharedPreferences, closes related screens and finishes. For
 * types 1, 4, 7, 11 and 14, an error entry coded 9999 raises a dialog that can fetch protocol data
 * for AddBankCardActivity.
 */
package com.brisato.qdao.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brisato.qdao.R;
import com.brisato.qdao.apps.Constant;
import com.brisato.qdao.bean.CancelBean;
import com.brisato.qdao.bean.ConvertQianDouBean;
import com.brisato.qdao.bean.GroupCancelBean;
import com.brisato.qdao.bean.GroupPurchaseBean;
import com.brisato.qdao.bean.GroupRansomBean;
import com.brisato.qdao.bean.NewInvestmentBean;
import com.brisato.qdao.bean.PurchaseBean;
import com.brisato.qdao.bean.QianbaoCunqianBean;
import com.brisato.qdao.bean.QianbaoTxBean;
import com.brisato.qdao.bean.RansomBean;
import com.brisato.qdao.bean.SaveSalaryBean;
import com.brisato.qdao.bean.UpdateProtocolReq;
import com.brisato.qdao.bean.UpdateProtocolResp;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.Callback;
import com.brisato.qdao.util.CacheActivity;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.LogUtil;
import com.brisato.qdao.util.MD5Encoder;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.view.NoDoubleClickListener;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in fields. Intent extras are copied either in onCreate or in the delayed
 * dispatch, next to the digit list and the encoded password that every request body reuses. The
 * network callbacks read these fields later, on their own threads, so each field a branch needs
 * must be set before that branch's initData method runs. Several branches re-read an extra into a
 * field just before the call for exactly this reason.
 */
public class PayInputPassWordActivity extends BaseActivityTwo {

    /**
     * The plain digits joined from mList1 in afterTextChanged. Only its encoded form,
     * tradepassword1, is placed in request bodies and intents.
     */
    private String tradepassword;
    private StringBuffer stringBuffer;
    /**
     * Output of MD5Encoder.encode on tradepassword. If encoding throws, the exception is only
     * printed and this keeps its previous value, which is null on the first attempt. It goes into
     * every request as buyPwd or inside a bean, and the pay-channel intents pass it on as buyPwd.
     */
    private String tradepassword1;

    private String fundCode;
    /**
     * Amount from the balance extra. Types 7, 11, 12 and 14 send it. initData13 and the reply
     * parsers use their own local balance variables, which hide this field inside those blocks.
     */
    private String balance;
    /**
     * Share amount from the shares extra. The sale request of type 2 sends it, and after a
     * successful sale it is stored under the key share.
     */
    private String shares;
    /**
     * Selects the transaction and is compared as a string against "1" to "17". The type extra must
     * be present, because onCreate and the delayed dispatch call equals on it. The 403 path of
     * initData9 sets it to the empty string so that a later dispatch matches no branch.
     */
    private String type;

    /**
     * Read from SharedPreferences under accessToken in onCreate, with an empty default. It is
     * appended as the accessToken query parameter of every request URL in this class.
     */
    private String accessToken;
    private String autoBuy;
    private String balance1;
    private String bankCardNumToPayChannel;
    /**
     * Bank id kept as text. Most branches parse it with Integer.valueOf, which throws
     * NumberFormatException for null or non-digit text. Type 15 reads it from the intent again and
     * sends it as a string. Several 202 branches forward this text unchanged as the bankId extra.
     */
    private String bankId;
    /**
     * Bank name from the bankNm extra. When the protocol-update dialog is confirmed, it is sent
     * together with bankId.
     */
    private String bankNameExtra;
    /**
     * Used only by type 16. The value purchase closes GroupPurchaseTransactionDetailsActivity
     * after a successful cancel, and any other non-null value closes
     * GroupRansomTransactionDetailsActivity. A missing extra makes that equals call throw.
     */
    private String cancel;
    /**
     * Coupon id as text, read inside the dispatch for types 1 and 14. An empty or missing value
     * becomes 0, and anything else must parse as an integer.
     */
    private String couponId;
    /**
     * Read for types 1 and 14 and forwarded unchanged as an extra to the result and pay-channel
     * screens. It is not otherwise interpreted here.
     */
    private String entrancePurchase;
    /**
     * Extra days for a plan. When the extra is missing, types 7 and 8 read it with a default of
     * -1. initData8 sends it as a quoted string, and initData7 sends it through NewInvestmentBean.
     */
    private int extendsDay;
    /**
     * Plan day. Types 7, 8 and 11 read it as an int extra with a default of 0, while types 12 and
     * 13 read a String extra into locals instead. The 202 branches of initData7 and initData11
     * forward it as an int extra.
     */
    private int fixDay;
    private String fixState;
    /**
     * Taken from the fundBusinCode extra and forwarded to ResultXqActivity or
     * PayChannelChangeActivity after a type 1 purchase. initData5 uses the value from its reply
     * instead.
     */
    private String fundBusinCode;
    /**
     * Holds the fundCode from a type 11 reply with status 202, for the pay-channel intent. If that
     * reply cannot be parsed it keeps its earlier value.
     */
    private String fundCode1;
    /**
     * Text form of the sale flag. It is parsed with Integer.valueOf before the type 2 request is
     * built.
     */
    private String fundExceedFlag;
    private String fundId;
    private String memo;
    private String money;
    private String qiandouNum;
    /**
     * Protocol id placed in the URL path by initData8 and initData9, between the fixAllots segment
     * and the query string.
     */
    private String scheduledProtocolId;
    private String sharesTx;
    /**
     * Allotment number to cancel. Type 3 reads it from the tradeAllotNo extra and type 16 from
     * groupAllotNo. After a successful cancel it is stored under the key tradeAllotNo.
     */
    private String tradeAllotNo;
    /**
     * The ten digit keys. Once the sixth box shows a digit, the watcher on pay_box6 disables all
     * of them together with the delete key, and nothing in this class enables them again.
     */
    private Button pay_keyboard_one;
    private Button pay_keyboard_two;
    private Button pay_keyboard_three;
    private Button pay_keyboard_four;
    private Button pay_keyboard_five;
    private Button pay_keyboard_sex;
    private Button pay_keyboard_seven;
    private Button pay_keyboard_eight;
    private Button pay_keyboard_nine;
    private Button pay_keyboard_zero;
    /**
     * Entered digits in order, one single-character string each. The click handlers cap it at six
     * entries. Its size drives updateUi, the request trigger in afterTextChanged, the delete key
     * and the back key.
     */
    private ArrayList<String> mList1 = new ArrayList<String>();
    private int i = -1;
    /**
     * Shared parse target written by the 500 handler of initData9 and the failure handler of
     * initData8. The other handlers parse into local variables.
     */
    JSONObject jsonObject;
    private FrameLayout fl;
    private ImageView pay_keyboard_del;
    /**
     * First of the six display boxes that updateUi fills. Only pay_box6 carries the TextWatcher
     * that locks the keypad and schedules the request.
     */
    private TextView pay_box1;
    private TextView pay_box2;
    private TextView pay_box3;
    private TextView pay_box4;
    private TextView pay_box5;
    private TextView pay_box6;
    private Button pay_cancel;
    private Button pay_hide;
    private Button pay_sure;
    private TextView pay_title;
    private RelativeLayout re;
    /**
     * Made visible when a request is scheduled. The only line that sets it to GONE is in the 403
     * path of initData9.
     */
    private LinearLayout ll_progressbar;
    /**
     * Read for types 1 and 14 with a default of 0 and written to SharedPreferences under
     * couponIndex. Nothing else in this class reads it.
     */
    private int couponIndex;
    /**
     * This activity itself. updateProtocolDialog builds the dialog with it and casts it back to
     * Activity to check isFinishing.
     */
    private Context mContext;
    /**
     * Static, so every instance of this screen shares one value. needUpdate overwrites it for each
     * error entry it sees, checkUpdatePro and the error handlers read it, and onDestroy resets it
     * to false.
     */
    private static boolean needUpdatePro = false;
    /**
     * Key of the code field inside each entry of an error reply's errors array. needUpdate is
     * given the value read under this key.
     */
    private final String ERROR_CD = "code";
    /**
     * Error code that needUpdate matches exactly, as text, to decide that the protocol-update
     * dialog is required.
     */
    private final String NEED_UPDATE_PRO = "9999";
    /**
     * Status that the OkHttpUtils-based requests treat as success. The PUT requests built directly
     * on OkHttpClient in initData8, 9, 10, 12 and 13 check 200 instead.
     */
    private final int SUCCESS_CD = 201;
    private final String BANK_NM_EXTRA = "bankNm";
    /**
     * Reply of the protocol request, parsed with Gson in getUpateProInfo. When it is not null, its
     * fields go to AddBankCardActivity.updateProStart.
     */
    private UpdateProtocolResp updateProtocolResp;
    /**
     * The what value that checkUpdatePro sends to dialogHandler and that handleMessage switches
     * on.
     */
    private final int DIALOG_MSG = 1;
    /**
     * Set to true only in the error handlers of initData7 and initData11 when needUpdate matches.
     * Nothing resets it, and it is passed as the last argument of updateProStart.
     */
    private boolean isNeedChangeUpdate = false; // 标记是否需要修改失效协议
    /**
     * Value stored under the SharedPreferences key fix uuid save. initData7 and initData11 read it
     * just before their request and send it in the request bean.
     */
    private String fixUUID = "";

    /**
     * Views are bound and the keypad wired before the extras are read and the TextWatcher is
     * attached. Both initOnclick and the watcher dereference the fields that initID fills, so
     * initID must come first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setpaypassword);
        mContext = this;
        fundId = getIntent().getStringExtra("fundId");
        initID();
        initOnclick();
        // The token is read once here. A token that changes in SharedPreferences while this screen
        // is open is not picked up by the requests.
        accessToken = SharedPreferencesUitl.getConfigData(
                getApplicationContext(), "accessToken", "");
        balance = getIntent().getStringExtra("balance");
        shares = getIntent().getStringExtra("shares");
        type = getIntent().getStringExtra("type");// 交易类型
        fundCode = getIntent().getStringExtra("fundCode");
        bankId = getIntent().getStringExtra("bankId");
        bankNameExtra = getIntent().getStringExtra(BANK_NM_EXTRA);
        fundBusinCode = getIntent().getStringExtra("fundBusinCode");
        bankCardNumToPayChannel = getIntent().getStringExtra("bankCardNum");
        // Only purchases of types 1 and 14 record the coupon index. The value comes from the
        // intent with a default of 0 and is stored under the key couponIndex.
        if (type.equals("1") || type.equals("14")) {// type为1或14时保存couponIndex
            couponIndex = getIntent().getIntExtra("couponIndex", 0);
            SharedPreferencesUitl.saveIntData(getApplicationContext(),
                    "couponIndex", couponIndex);
        }
        /**
         * 按操作按钮发生的动作
         */
        pay_box6.addTextChangedListener(new TextWatcher() {

            // Runs on every setText of pay_box6, including the clears that updateUi performs when
            // fewer than six digits are held. Only non-empty text locks the keys. That stops
            // further digits or deletes from changing mList1 while the dispatch is scheduled or
            // the request is in flight.
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
                if (!TextUtils.isEmpty(arg0.toString())) {
                    pay_keyboard_one.setEnabled(false);
                    pay_keyboard_two.setEnabled(false);
                    pay_keyboard_three.setEnabled(false);
                    pay_keyboard_four.setEnabled(false);
                    pay_keyboard_five.setEnabled(false);
                    pay_keyboard_sex.setEnabled(false);
                    pay_keyboard_seven.setEnabled(false);
                    pay_keyboard_eight.setEnabled(false);
                    pay_keyboard_nine.setEnabled(false);
                    pay_keyboard_zero.setEnabled(false);
                    pay_keyboard_del.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            // Runs on every rewrite of pay_box6, not only on the first digit placed there. When
            // updateUi writes the sixth box again while six digits are held, this schedules
            // another dispatch.
            @Override
            public void afterTextChanged(Editable arg0) {
                // The size check means clearing writes, with fewer than six digits, do nothing
                // here. Only a full entry builds the password and schedules a request.
                if (mList1.size() == 6) {// 当用户输入完成6位数后显示进度条并做网络请求
                    stringBuffer = new StringBuffer();
                    // 当用户输入完成6位数后,拼接集合总的元素
                    for (int i = 0; i < mList1.size(); i++) {
                        stringBuffer.append(mList1.get(i));
                    }
                    // Entries are joined in pressing order. For example, pressing 9, 0, 7, 3, 1
                    // and 4 gives mList1 [9, 0, 7, 3, 1, 4] and tradepassword 907314.
                    tradepassword = stringBuffer.toString();
                    try {
                        // A failure to encode is printed and otherwise ignored. The request still
                        // goes out with whatever tradepassword1 held before.
                        tradepassword1 = MD5Encoder.encode(tradepassword);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The bar becomes visible as soon as the sixth digit is entered. The request
                    // itself starts only after the delay below.
                    ll_progressbar.setVisibility(View.VISIBLE);
                    // This Handler is created on the UI thread inside a TextWatcher callback. The
                    // dispatch therefore runs on the main thread 2000 ms after the sixth digit,
                    // and each initData method starts its network work from there.
                    new Handler().postDelayed(new Runnable() {
                        // Fields of the runnable rather than locals. Types 14 and 15 fill them
                        // from the intent right before passing them on.
                        private String groupCode;
                        private String percent;

                        @Override
                        public void run() {
                            // Type 1, single-fund purchase. bankId must parse as an integer. An
                            // empty or missing couponId gives 0 and "15" gives 15; then initData1
                            // sends the purchase.
                            if (type.equals("1")) {
                                int bankId1 = Integer.valueOf(bankId);
                                int couponId1;
                                couponId = getIntent().getStringExtra("couponId");
                                if (TextUtils.isEmpty(couponId)) {
                                    couponId1 = 0;
                                } else {
                                    couponId1 = Integer.valueOf(couponId);
                                }
                                entrancePurchase = getIntent()
                                        .getStringExtra("entrancePurchase");
                                initData1(bankId1, couponId1);
                            } else if (type.equals("2")) {
                                // Type 2, sale. Both fundExceedFlag and bankId must parse as
                                // integers, otherwise NumberFormatException is thrown on the UI
                                // thread before any request is built.
                                fundExceedFlag = getIntent().getStringExtra("fundExceedFlag");
                                int exceedFlag = Integer.valueOf(fundExceedFlag);
                                int bank2 = Integer.valueOf(bankId);
                                initData2(exceedFlag, bank2);
                            } else if (type.equals("3")) {
                                // Type 3, cancel of a single-fund order. The allotment number
                                // comes from the tradeAllotNo extra.
                                tradeAllotNo = getIntent().getStringExtra("tradeAllotNo");
                                initData3();

                            } else if (type.equals("4")) {// 钱宝存钱
                                // The coupon id is fixed at 0 on this path. money is read from the
                                // intent here rather than in onCreate, and bankId must parse as an
                                // integer.
                                money = getIntent().getStringExtra("money");
                                int bank4 = Integer.valueOf(bankId);
                                initData4(bank4, 0);

                            } else if (type.equals("5")) {// 钱宝提现
                                // Type 5 sends the sharesTx extra together with the parsed bank
                                // id. bankId must be numeric here as well.
                                sharesTx = getIntent().getStringExtra("sharesTx");
                                int bank5 = Integer.valueOf(bankId);

                                initData5(bank5, sharesTx);
                            } else if (type.equals("6")) {// 钱豆兑换
                                // Type 6 needs only the qiandouNum extra and the encoded password.
                                qiandouNum = getIntent().getStringExtra("qiandouNum");
                                initData6();

                            } else if (type.equals("7")) { // 新建合同

                                // Type 7 reads the plan day with a default of 0 and the extra days
                                // with a default of -1. The memo is sent as given.
                                fixDay = getIntent().getIntExtra("fixDay", 0);
                                extendsDay = getIntent().getIntExtra("extendsDay", -1);
                                memo = getIntent().getStringExtra("memo");
                                int bank7 = Integer.valueOf(bankId);
                                initData7(bank7);

                            } else if (type.equals("8")) {// 修改合同
                                // Type 8 reads the same plan fields as type 7, plus the protocol
                                // id that initData8 puts in the URL path.
                                fixDay = getIntent().getIntExtra("fixDay", 0);
                                extendsDay = getIntent().getIntExtra("extendsDay", -1);
                                memo = getIntent().getStringExtra("memo");
                                scheduledProtocolId = getIntent().getStringExtra(
                                        "scheduledProtocolId");

                                initData8();

                            } else if (type.equals("9")) {// 合同管理开启与关闭
                                // Type 9 sends only fixState with the password, for the protocol
                                // id named in the URL path.
                                fixState = getIntent().getStringExtra("fixState");
                                scheduledProtocolId = getIntent().getStringExtra(
                                        "scheduledProtocolId");
                                initData9();

                            } else if (type.equals("10")) {// 修改分红方式
                                // fundCode is read again here, so this branch uses the fundCode
                                // extra even if it was changed after onCreate.
                                autoBuy = getIntent().getStringExtra("autoBuy");
                                fundCode = getIntent().getStringExtra("fundCode");
                                initData10();

                            } else if (type.equals("11")) {// 加入定投
                                // Type 11 reads fixDay as an int extra and the bank id as a parsed
                                // integer.
                                fixDay = getIntent().getIntExtra("fixDay", 0);
                                int bank11 = Integer.valueOf(bankId);
                                initData11(bank11);

                            } else if (type.equals("12")) {// 修改定投
                                // Unlike types 7, 8 and 11, this branch reads fixDay as a String
                                // extra; initData12 parses it. A missing or non-numeric value
                                // throws there.
                                String fixDay12 = getIntent().getStringExtra("fixDay");
                                int bank12 = Integer.valueOf(bankId);
                                initData12(fixDay12, bank12);

                            } else if (type.equals("13")) {// 退出定投(服务终止)

                                // This local balance hides the field, so the amount sent is taken
                                // from the balance extra at this moment, and fixDay must be
                                // numeric text.
                                String fixDay13 = getIntent().getStringExtra("fixDay");
                                String balance = getIntent().getStringExtra("balance");
                                initData13(fixDay13, balance);
                            } else if (type.equals("14")) {// 买入组合基金
                                // Type 14, group purchase. It parses coupon and bank ids the same
                                // way as type 1: an empty or missing couponId gives 0.
                                int bank14 = Integer.valueOf(bankId);
                                int couponId14;
                                couponId = getIntent().getStringExtra("couponId");
                                if (TextUtils.isEmpty(couponId)) {
                                    couponId14 = 0;
                                } else {
                                    couponId14 = Integer.valueOf(couponId);
                                }
                                groupCode = getIntent().getStringExtra("groupCode");
                                entrancePurchase = getIntent().getStringExtra("entrancePurchase");
                                initData14(bank14, couponId14, groupCode);
                            } else if (type.equals("15")) {// 卖出组合基金
                                // Type 15 re-reads bankId from the intent and passes it as text.
                                // Group code and percent go straight into GroupRansomBean.
                                groupCode = getIntent().getStringExtra("groupCode");
                                percent = getIntent().getStringExtra("percent");
                                bankId = getIntent().getStringExtra("bankId");
                                initData15(groupCode, percent, bankId);
                            } else if (type.equals("16")) {// 组合基金撤单
                                //groupAllotNo   点击撤单的时候传过来的；
                                tradeAllotNo = getIntent().getStringExtra("groupAllotNo");
                                // Type 16 reads the allotment number from the groupAllotNo extra
                                // into tradeAllotNo. This cancel value then picks which details
                                // screen is closed on success.
                                cancel = getIntent().getStringExtra("cancel");
                                initData16();
                            } else if (type.equals("17")) {
                            }
                        }
                    }, 2000);
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // needUpdatePro is static, so it is reset when the screen is destroyed. An error reply
        // with an empty errors array never calls needUpdate, and would otherwise see a value left
        // by an earlier instance.
        needUpdatePro = false;
    }

    /**
     * Posts a CancelBean built from groupCode and the encoded password to the group transfers
     * endpoint. On 201 it toasts twice, closes this screen through CacheActivity, finishes, and
     * closes RansomTransactionXqActivity. Any other non-error status is ignored.
     */
    private void initData17(String groupCode) {
        OkHttpUtils.postString()
                .addHeader(Constant.HEADER_VERSION_KEY,
                        getString(R.string.app_versionName))
                .url("https://api.fundtrade.example/apiv3/trades/groupTransfers?accessToken=" + accessToken)
                .content(new Gson().toJson(new CancelBean(groupCode, tradepassword1)))
                .build()
                .execute(new Callback() {


                    @Override
                    public void onResponse(Object response) {
                    }

                    @Override
                    public Object parseNetworkResponse(Response response)
                            throws IOException {
                        // The body is read once into a string. A response body can be consumed
                        // only once, so every branch below works from this string.
                        int code = response.code();
                        ResponseBody responseBody = response.body();
                        String string = responseBody.string();
                        LogUtil.e("code", code + "");
                        if (code == SUCCESS_CD) {
                            LogUtil.e("ResponseBody", string);
                            try {
                                JSONObject jsonObject = new JSONObject(string);

                                // Toasts and activity closing are posted to the UI thread. The
                                // finish and CacheActivity calls after these runnables run on the
                                // callback thread instead.
                                CommonUtil.runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showToast("正在调仓");
                                        CacheActivity.finishSingleActivityByClass(PayInputPassWordActivity.class);// 正在调仓，结束验证交易密码的界面
                                    }
                                });
                                CommonUtil.runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showToast("撤销成功");
                                    }
                                });
                                finish();
                                CacheActivity.finishSingleActivityByClass(RansomTransactionXqActivity.class);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        return null;
                    }

                    // Expects the exception message to hold the server's error JSON with an errors
                    // array. Each entry's message is toasted and finish is called for each entry.
                    // A message that is not such JSON falls through to the generic network toast
                    // and finish.
                    @Override
                    public void onError(Request request, Exception e) {
                        try {
                            JSONObject jsonObject = new JSONObject(e
                                    .getMessage().toString());
                            JSONArray jsonArray = jsonObject
                                    .getJSONArray("errors");
                            for (int i2 = 0; i2 < jsonArray.length(); i2++) {
                                JSONObject jsonObject2 = jsonArray
                                        .getJSONObject(i2);
                                String message = jsonObject2
                                        .getString("message");
                                ToastUtil.showToast(message);
                                PayInputPassWordActivity.this.finish();
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            ToastUtil.showToast("网络异常，请稍后再试");
                            PayInputPassWordActivity.this.finish();
                        }
                    }
                });
    }

    /**
     * Cancels a group order by posting GroupCancelBean with tradeAllotNo and the encoded password.
     * On 201 the UI thread toasts, stores tradeAllotNo, finishes and closes one of the two group
     * details screens. Errors are toasted entry by entry before finishing.
     */
    private void initData16() {
        OkHttpUtils.postString()
                .addHeader(Constant.HEADER_VERSION_KEY,
                        getString(R.string.app_versionName))
                .url("https://api.fundtrade.example/apiv3/trades/groupCancels?accessToken=" + accessToken)
                .content(new Gson().toJson(new GroupCancelBean(tradeAllotNo, tradepassword1)))
                .build()
                .execute(new Callback() {


                    @Override
                    public void onResponse(Object response) {
                    }

                    @Override
                    public Object parseNetworkResponse(Response response)
                            throws IOException {
                        int code = response.code();
                        ResponseBody responseBody = response.body();
                        String string = responseBody.string();
                        LogUtil.e("code", code + "");
                        if (code == SUCCESS_CD) {
                            LogUtil.e("ResponseBody", string);
                            try {
                                JSONObject jsonObject = new JSONObject(string);
                                CommonUtil.runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showToast("撤销成功");
                                        // Stores the cancelled number under tradeAllotNo in
                                        // SharedPreferences, on the UI thread before this screen
                                        // is finished.
                                        SharedPreferencesUitl.saveStringData(PayInputPassWordActivity.this, "tradeAllotNo", tradeAllotNo);
                                        // The value purchase closes the purchase details screen.
                                        // Every other value, including an empty string, closes the
                                        // ransom details screen.
                                        if (cancel.equals("purchase")) {
                                            finish();
                                            CacheActivity.finishSingleActivityByClass(GroupPurchaseTransactionDetailsActivity.class);
                                        } else {
                                            finish();
                                            CacheActivity.finishSingleActivityByClass(GroupRansomTransactionDetailsActivity.class);
                                        }
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        return null;
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        try {
                            JSONObject jsonObject = new JSONObject(e
                                    .getMessage().toString());
                            JSONArray jsonArray = jsonObject
                                    .getJSONArray("errors");
                            for (int i2 = 0; i2 < jsonArray.length(); i2++) {
                                JSONObject jsonObject2 = jsonArray
                                        .getJSONObject(i2);
                                String message = jsonObject2
                                        .getString("message");
                                ToastUtil.showToast(message);
                                PayInputPassWordActivity.this.finish();
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            ToastUtil.showToast("网络异常，请稍后再试");
                            PayInputPassWordActivity.this.finish();
                        }
                    }
                });
    }

    /**
     * Group sale: posts GroupRansomBean with group code, percent, the encoded password and bank id
     * as text. On 201 it opens ResultDetailsActivity as type 10, stores the reply's percent,
     * closes GroupRansomActivity and MyFundGroupActivity and toasts. Errors are toasted and the
     * last message is stored under data1.
     */
    private void initData15(String groupCode, String percent, String bankId) {
        OkHttpUtils.postString()
                .addHeader(Constant.HEADER_VERSION_KEY,
                        getString(R.string.app_versionName))
                .url("https://api.fundtrade.example/apiv3/trades/groupSales?accessToken=" + accessToken)
                .content(new Gson().toJson(new GroupRansomBean(groupCode, percent, tradepassword1, bankId)))
                .build()
                .execute(new Callback() {


                    // Instance fields of the callback. tagline holds the advert tagline, and
                    // errorString keeps the most recent error message for storage after the loop.
                    private String tagline;
                    private String errorString;

                    @Override
                    public void onResponse(Object response) {
                    }

                    @Override
                    public Object parseNetworkResponse(Response response)
                            throws IOException {
                        int code = response.code();
                        ResponseBody responseBody = response.body();
                        String string = responseBody.string();
                        LogUtil.e("response", response.toString());
                        try {
                            // Only 201 is handled. Any other status that reaches this parser
                            // returns without changing screens, and the keypad stays locked.
                            if (code == SUCCESS_CD) {
                                JSONObject jsonObject = new JSONObject(string);
                                LogUtil.e("jsonObjectresponse", jsonObject.toString());
                                // getString throws JSONException when any of these six keys is
                                // missing. That skips the screen change and leads to the catch
                                // block, which toasts and finishes.
                                String groupAllotNo = jsonObject.getString("groupAllotNo");
                                String confirmDate = jsonObject.getString("confirmDate");
                                String groupName = jsonObject.getString("groupName");
                                String percent = jsonObject.getString("percent");
                                String bankName = jsonObject.getString("bankName");
                                String bankCardNum = jsonObject.getString("bankCardNum");
                                Intent intent = new Intent();
                                intent.setClass(
                                        getApplicationContext(),
                                        ResultDetailsActivity.class);
                                // FLAG_ACTIVITY_CLEAR_TOP brings an existing ResultDetailsActivity
                                // in the task forward and removes the activities above it, instead
                                // of stacking a second copy.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("groupAllotNo", groupAllotNo);
                                // Type 10 tells ResultDetailsActivity that this is a group sale
                                // result. Other methods in this class use 8 and 9 for the same
                                // screen.
                                intent.putExtra("type", "10");
                                intent.putExtra("confirmDate", confirmDate);
                                intent.putExtra("groupName", groupName);
                                intent.putExtra("percent", percent);
                                intent.putExtra("confirmDate", confirmDate);
                                intent.putExtra("bankName", bankName);
                                intent.putExtra("bankCardNum", bankCardNum);
                                intent.putExtra("groupAllotNo", groupAllotNo);

                                // 推广奖励
                                if (jsonObject.has("rewardValue")) {
                                    String rewardValue = jsonObject.getString("rewardValue");
                                    intent.putExtra("rewardValue", rewardValue);
                                } else {
                                    intent.putExtra("rewardValue", "");
                                }
                                // 取得广告属性
                                String targetType;
                                String imageUrl;
                                String targetFundId;
                                String targetUrl;
                                String targetFundCode;
                                String targetGroupCode;
                                String isExist;
                                // When the reply has an advert object, all seven of its fields
                                // must be present or getString throws. isExist then becomes 0.
                                // Without an advert, isExist is 1 and the advert extras are left
                                // unset on this path.
                                if (jsonObject.has("advert")) {
                                    JSONObject jsonObject2 = jsonObject
                                            .getJSONObject("advert");
                                    targetType = jsonObject2.getString("targetType");
                                    imageUrl = jsonObject2.getString("imageUrl");
                                    targetFundId = jsonObject2
                                            .getString("targetFundId");
                                    targetUrl = jsonObject2.getString("targetUrl");
                                    // The reply key is read as targtFundCode, while the intent
                                    // extra it fills is named targetFundCode. Any change must keep
                                    // both names as they are.
                                    targetFundCode = jsonObject2.getString("targtFundCode");
                                    targetGroupCode = jsonObject2.getString("targetGroupCode");
                                    tagline = jsonObject2.getString("tagline");
                                    isExist = "0";
                                    intent.putExtra("tagline", tagline);
                                    intent.putExtra("targetType", targetType);
                                    intent.putExtra("imageUrl", imageUrl);
                                    intent.putExtra("targetFundId", targetFundId);
                                    intent.putExtra("targetUrl", targetUrl);
                                    intent.putExtra("targetFundCode", targetFundCode);
                                    intent.putExtra("targetGroupCode", targetGroupCode);

                                } else {
                                    isExist = "1";
                                }
                                intent.putExtra("isExist", isExist);
                                startActivity(intent);
                                // The percent stored here comes from the reply, not from the
                                // intent, because the local variable in this block hides the
                                // runnable's field.
                                SharedPreferencesUitl.saveStringData(PayInputPassWordActivity.this, "percent", percent);
                                // This screen is finished first, then the sale input screen and
                                // the group holdings screen are closed through CacheActivity. The
                                // result screen started above remains on top.
                                finish();
                                CacheActivity.finishSingleActivityByClass(GroupRansomActivity.class);
                                CacheActivity.finishSingleActivityByClass(MyFundGroupActivity.class);
                                CommonUtil.runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showToast("卖出成功");
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A parse failure on a 201 reply still finishes the screen, after a
                            // generic network toast.
                            ToastUtil.showToast("网络异常，请稍后再试");
                            finish();
                        }

                        // This parser returns the raw response while the other parsers return
                        // null. onResponse is empty here, so the returned value is not used by
                        // this callback.
                        return response;
                    }

                    // Unlike the success path, finish runs once after the loop. errorString keeps
                    // the last entry's message and is stored under data1; for example, two entries
                    // leave only the second message stored.
                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtil.e("1111111111111111", request.toString());
                        LogUtil.e("222222222222222", e.getMessage().toString());
                        try {
                            JSONObject jsonObject = new JSONObject(e
                                    .getMessage().toString());
                            JSONArray jsonArray = jsonObject
                                    .getJSONArray("errors");
                            for (int i2 = 0; i2 < jsonArray.length(); i2++) {
                                JSONObject jsonObject2 = jsonArray
                                        .getJSONObject(i2);
                                errorString = jsonObject2
                                        .getString("message");
                                ToastUtil.showToast(errorString);
                            }
                            finish();
                            // The key data1 carries either an error message or the text success,
                            // depending on which handler wrote it last.
                            SharedPreferencesUitl.saveStringData(
                                    getApplicationContext(), "data1",
                                    errorString);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            ToastUtil.showToast("网络异常，请稍后再试");
                            finish();
                        }


                    }

                });
    }

    /**
     * Group purchase: posts GroupPurchaseBean with group code, the balance field, the encoded
     * password, coupon id and bank id. A 201 opens ResultDetailsActivity as type 9. A 202 sends
     * the user to PayChannelChangeActivity with the purchase inputs. Errors may raise the
     * protocol-update dialog instead of finishing.
     */
    private void initData14(int bankId, int couponIdPurchase, String groupCode) {
        OkHttpUtils.postString()
                .addHeader(Constant.HEADER_VERSION_KEY,
                        getString(R.string.app_versionName))
                .url("https://api.fundtrade.example/apiv3/trades/groupPurchases?accessToken=" + accessToken)
                .content(new Gson().toJson(new GroupPurchaseBean(groupCode, balance, tradepassword1, couponIdPurchase, bankId)))
                .build()
                .execute(new Callback() {

                    // Callback fields shared by both reply branches. errorString keeps the last
                    // error message for storage under data1.
                    private String tagline;
                    private String errorString;
                    private String targetType;

                    @Override
                    public Object parseNetworkResponse(Response response)
                            throws IOException {
                        // One intent serves both the 201 and the 202 branch. Each branch sets its
                        // own target class and extras before starting it.
                        Intent intent = new Intent();
                        int code = response.code();
                        ResponseBody responseBody = response.body();
                        String string = responseBody.string();
                        LogUtil.e("code", code + "");
                        LogUtil.e("response", string);
                        if (code == SUCCESS_CD) {
                            try {
                                JSONObject jsonObject = new JSONObject(string);
                                LogUtil.e("jsonObjectresponse", jsonObject.toString());
                                String groupAllotNo = jsonObject.getString("groupAllotNo");
                                String confirmDate = jsonObject.getString("confirmDate");
                                String incomeDate = jsonObject.getString("incomeDate");
                                // This local balance is the reply's amount and hides the field
                                // sent in the request. The result screen shows the server's value.
                                String balance = jsonObject.getString("balance");
                                String bankCardNum = jsonObject.getString("bankCardNum");
                                String groupName = jsonObject.getString("groupName");
                                String bankName = jsonObject.getString("bankName");

                                intent.setClass(
                                        getApplicationContext(),
                                        ResultDetailsActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("groupAllotNo", groupAllotNo);
                                intent.putExtra("type", "9");
                                intent.putExtra("confirmDate", confirmDate);
                                intent.putExtra("incomeDate", incomeDate);
                                intent.putExtra("balance", balance);
                                intent.putExtra("bankCardNum", bankCardNum);
                                intent.putExtra("groupName", groupName);
                                intent.putExtra("bankName", bankName);
                                // 推广奖励
                                if (jsonObject.has("rewardValue")) {
                                    String rewardValue = jsonObject.getString("rewardValue");
                                    intent.putExtra("rewardValue", rewardValue);
                                } else {
                                    intent.putExtra("rewardValue", "");
                                }
                                // 取得广告属性
                                String targetUrl;
                                String targetFundCode;
                                String targetGroupCode;
                                String imageUrl;
                                String targetFundId;
                                String isExist;
                                if (jsonObject.has("advert")) {
                                    JSONObject jsonObject2 = jsonObject
                                            .getJSONObject("advert");
                                    targetType = jsonObject2.getString("targetType");
                                    imageUrl = jsonObject2.getString("imageUrl");
                                    targetFundId = jsonObject2
                                            .getString("targetFundId");
                                    targetUrl = jsonObject2.getString("targetUrl");
                                    targetFundCode = jsonObject2.getString("targtFundCode");
                                    targetGroupCode = jsonObject2.getString("targetGroupCode");
                                    tagline = jsonObject2.getString("tagline");
                                    isExist = "0";
                                    intent.putExtra("tagline", tagline);
                                    intent.putExtra("targetType", targetType);
                                    intent.putExtra("imageUrl", imageUrl);
                                    intent.putExtra("targetFundId", targetFundId);
                                    intent.putExtra("targetUrl", targetUrl);

                                    intent.putExtra("targetFundCode", targetFundCode);
                                    intent.putExtra("targetGroupCode", targetGroupCode);
                                } else {
                                    isExist = "1";
                                }
                                // entrancePurchase is forwarded in both branches, so the next
                                // screen receives the value that the calling screen passed in.
                                intent.putExtra("entrancePurchase", entrancePurchase);
                                intent.putExtra("isExist", isExist);
                                startActivity(intent);
                                // Both purchase input screens are closed through CacheActivity
                                // before this screen finishes. A success flag of 1 is stored under
                                // ssuccess.
                                CacheActivity.finishSingleActivityByClass(PurchaseGroupActivity1.class);
                                CacheActivity.finishSingleActivityByClass(PurchaseGroupActivity.class);
                                SharedPreferencesUitl.saveStringData(PayInputPassWordActivity.this, "ssuccess", "1");
                                finish();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtil.showToast("网络异常，请稍后再试");
                                finish();
                            }
                        } else if (code == 202) {
                            // Status 202 means the payment channel must change. The reply must
                            // include balance, bankCardNum, groupName, bankName, groupCode and
                            // bankPhone, or the catch toasts and finishes instead.
                            try {
                                JSONObject jsonObject = new JSONObject(string);
                                String balance = jsonObject.getString("balance");
                                String bankCardNum = jsonObject.getString("bankCardNum");
                                String groupName = jsonObject.getString("groupName");
                                String bankName = jsonObject.getString("bankName");
                                String groupCode = jsonObject.getString("groupCode");
                                String bankPhone = jsonObject.getString("bankPhone");

                                // The bank phone from the reply is stored under bankPhoneToPayCC
                                // before PayChannelChangeActivity starts.
                                SharedPreferencesUitl.saveStringData(getBaseContext(),
                                        "bankPhoneToPayCC", bankPhone);
                                intent.setClass(
                                        getApplicationContext(),
                                        PayChannelChangeActivity.class);
                                // 推广奖励
                                if (jsonObject.has("rewardValue")) {
                                    String rewardValue = jsonObject.getString("rewardValue");
                                    intent.putExtra("rewardValue", rewardValue);
                                } else {
                                    intent.putExtra("rewardValue", "");
                                }
                                // 取得广告属性
                                String targetType;
                                String imageUrl;
                                String targetFundId;
                                String targetUrl;
                                String targetFundCode;
                                String targetGroupCode;
                                String isExist;
                                if (jsonObject.has("advert")) {
                                    JSONObject jsonObject2 = jsonObject
                                            .getJSONObject("advert");
                                    targetType = jsonObject2.getString("targetType");
                                    imageUrl = jsonObject2.getString("imageUrl");
                                    targetFundId = jsonObject2
                                            .getString("targetFundId");
                                    targetUrl = jsonObject2.getString("targetUrl");
                                    targetFundCode = jsonObject2.getString("targtFundCode");
                                    targetGroupCode = jsonObject2.getString("targetGroupCode");
                                    tagline = jsonObject2.getString("tagline");
                                    isExist = "0";
                                    intent.putExtra("tagline", tagline);
                                    intent.putExtra("targetType", targetType);
                                    intent.putExtra("imageUrl", imageUrl);
                                    intent.putExtra("targetFundId", targetFundId);
                                    intent.putExtra("targetUrl", targetUrl);

                                    intent.putExtra("targetFundCode", targetFundCode);
                                    intent.putExtra("targetGroupCode", targetGroupCode);
                                } else {
                                    isExist = "1";
                                }
                                intent.putExtra("entrancePurchase", entrancePurchase);
                                intent.putExtra("isExist", isExist);
                                intent.putExtra("groupCode", groupCode);
                                intent.putExtra("balance", balance);
                                // These extras carry what the purchase request used: the encoded
                                // password, bank id as text, group code, balance, coupon id under
                                // couponId_purchase, and type 9.
                                intent.putExtra("buyPwd", tradepassword1);
                                intent.putExtra("bankId", "" + bankId);
                                intent.putExtra("type", "9");
                                intent.putExtra("couponId_purchase", couponIdPurchase);
                                intent.putExtra("bankCardNum", bankCardNum);

                                intent.putExtra("groupName", groupName);
                                intent.putExtra("bankName", bankName);
                                intent.putExtra("buyPwd", tradepassword1);

                                startActivity(intent);
                                SharedPreferencesUitl.saveStringData(PayInputPassWordActivity.this, "ssuccess", "1");
                                // Stores the card number from the bankCardNum extra read in
                                // onCreate, not the one in the reply, under
                                // bankCardNumToPayChannel.
                                SharedPreferencesUitl.saveStringData(getBaseContext(), "bankCardNumToPayChannel", bankCardNumToPayChannel);
                                finish();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtil.showToast("网络异常，请稍后再试");
                                finish();
                            }
                        }

                        return null;
                    }


                    // Walks every error entry and calls needUpdate on each, so needUpdatePro
                    // reflects the last entry. Each 9999 entry on the way also posts a dialog
                    // message through checkUpdatePro.
                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtil.e("", request.toString());
                        LogUtil.e("", e.getMessage().toString());
                        try {
                            JSONObject jsonObject = new JSONObject(e
                                    .getMessage().toString());
                            JSONArray jsonArray = jsonObject
                                    .getJSONArray("errors");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject2 = jsonArray
                                        .getJSONObject(i);
                                errorString = jsonObject2
                                        .getString("message");
                                // needUpdate sets the static flag as a side effect. checkUpdatePro
                                // then posts the dialog message only when that flag is true.
                                if (needUpdate(jsonObject2.getString(ERROR_CD))) {
                                    checkUpdatePro();
                                }
                            }
                            // Finishes only when the last entry was not 9999, which leaves the
                            // activity alive for the dialog. With codes [9999, 1002], the dialog
                            // is queued but the screen still finishes, and updateProtocolDialog
                            // then skips show.
                            if (!needUpdatePro) {
                                finish();
                            }
                            // errorString holds the last entry's message, or stays null when the
                            // errors array is empty. That value is stored under data1.
                            SharedPreferencesUitl.saveStringData(
                                    getApplicationContext(), "data1",
                                    errorString);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            ToastUtil.showToast("网络异常，请稍后再试");
                            finish();
                        }

                    }

                    @Override
                    public void onResponse(Object response) {

                    }

                });
    }

    /**
     * Ends the current plan. It PUTs a hand-built JSON body with fixState H to the
     * currentFixAllots endpoint through a new OkHttpClient that is given a certificate from the
     * app assets. For fixDay13 "8" and balance "500" the body is
     * {"balance":"500","buyPwd":"<encoded>","fixDay":8,"fixState":"H"}.
     */
    private void initData13(String fixDay13, String balance) {
        // fixDay13 must be numeric text. null or other text throws NumberFormatException on the UI
        // thread before anything is sent.
        int fixDay1 = Integer.valueOf(fixDay13);
        String json = "{\"balance\":\"" + balance + "\",\"buyPwd\":\""
                + tradepassword1 + "\",\"fixDay\":" + fixDay1
                + ",\"fixState\":\"H\"}";
        // A new client is built for each call, so these PUT requests do not share configuration
        // with the OkHttpUtils-based posts.
        OkHttpClient mOkHttpClient = new OkHttpClient();
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), json);
        // If the certificate asset cannot be opened, the IOException is printed and the request is
        // still sent on this client.
        try {
            OkHttpUtils.setQiandaoCertificates(mOkHttpClient,
                    getAssets().open("-.qiandaojr.cer"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        Request request = new Request.Builder()
                .url("https://api.fundtrade.example/apiv3/trades/currentFixAllots?accessToken="
                        + accessToken).put(body)
                .addHeader(Constant.HEADER_VERSION_KEY, getString(R.string.app_versionName))
                .build();
        Call call = mOkHttpClient.newCall(request);
        // enqueue runs the call off the main thread and delivers onResponse and onFailure on an
        // OkHttp worker thread. That is why the UI work below is posted with runOnUiThread.
        call.enqueue(new com.squareup.okhttp.Callback() {

            @Override
            public void onResponse(Response arg0) throws IOException {
                String string = arg0.body().string();
                final int code = arg0.code();
                LogUtil.e("code", code + "-----" + string);
                // This endpoint reports success as 200, not the 201 that SUCCESS_CD holds.
                // Statuses other than 200, 403 and 500 are ignored.
                if (code == 200) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast("删除成功");
                            finish();
                            CacheActivity.finishSingleActivityByClass(PayInputPassWordActivity.class);
                            CacheActivity.finishSingleActivityByClass(SaveSalaryPlanActivity.class);
                        }
                    });
                } else if (code == 403) {
                    // On 403 the toast is posted to the UI thread while finish runs right away on
                    // the callback thread.
                    CommonUtil.runOnUIThread(new Runnable() {

                        @Override
                        public void run() {
                            ToastUtil.showToast("交易密码错误,请重新输入!");
                        }
                    });
                    finish();
                } else if (code == 500) {
                    // On 500 each error message is stored under data2, not data1, and this screen
                    // is closed through CacheActivity once per entry.
                    try {
                        JSONObject jsonObject = new JSONObject(string);
                        JSONArray jsonArray = jsonObject.getJSONArray("errors");
                        for (int i2 = 0; i2 < jsonArray.length(); i2++) {
                            JSONObject jsonObject2 = jsonArray.getJSONObject(i2);
                            String message = jsonObject2.getString("message");
                            SharedPreferencesUitl.saveStringData(getApplicationContext(),
                                    "data2", message);
                            CacheActivity.finishSingleActivityByClass(PayInputPassWordActivity.class);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.showToast("网络异常，请稍后再试");
                        finish();
                    }
                }

            }

            // Transport failures arrive here. The exception message is still parsed as error JSON;
            // text that is not such JSON leads to the generic toast and finish. When the parse
            // succeeds, finish runs before the loop.
            @Override
            public void onFailure(Request arg0, IOException arg1) {
                try {
                    JSONObject jsonObject = new JSONObject(arg1.getMessage()
                            .toString());
                    JSONArray jsonArray = jsonObject.getJSONArray("errors");
                    finish();
                    for (int i2 = 0; i2 < jsonArray.length(); i2++) {
                        JSONObject jsonObject2 = jsonArray.getJSONObject(i2);
                        String message = jsonObject2.getString("message");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast("网络异常，请稍后再试");
                    finish();
                }

            }

        });
    }

    /**
     * Changes the current plan with a PUT of balance, encoded password, plan day and bank id to
     * the currentFixAllots endpoint. For balance "300", fixDay12 "10" and bank 2 the body is
     * {"balance":"300","buyPwd":"<encoded>","fixDay":10,"bankId":2}.
     */
    private void initData12(String fixDay12, int bank12) {
        // fixDay12 must be numeric text, or Integer.valueOf throws before the request is built.
        int fixDay1 = Integer.valueOf(fixDay12);
        String json = "{\"balance\":\"" + balance + "\",\"buyPwd\":\""
                + tradepassword1 + "\",\"fixDay\":" + fixDay1 + ",\"bankId\":"
                + bank12 + "}";
        OkHttpClient mOkHttpClient = new OkHttpClient();
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), json);
        try {
            OkHttpUtils.setQiandaoCertificates(mOkHttpClient,
                    getAssets().open("-.qiandaojr.cer"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        Request request = new Request.Builder()
                .addHeader(Constant.HEADER_VERSION_KEY, getString(R.string.app_versionName))
                .url("https://api.fundtrade.example/apiv3/trades/currentFixAllots?accessToken="
                        + accessToken).put(body).build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new com.squareup.okhttp.Callback() {

            @Override
            public void onResponse(Response arg0) throws IOException {
                String string = arg0.body().string();
                int code = arg0.code();
                LogUtil.e("code12", code + "---->" + string);
                // On 200 the UI thread toasts, opens SaveSalaryPlanActivity with num set to 1,
                // finishes, and closes the plan, input and password screens through CacheActivity.
                if (code == 200) {
                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast("修改成功");
                                Intent intent = new Intent(
                                        PayInputPassWordActivity.this,
                                        SaveSalaryPlanActivity.class);
                                intent.putExtra("num", "1");
                                startActivity(intent);
                                finish();
                                CacheActivity.finishSingleActivityByClass(SaveSalaryPlanActivity.class);
                                CacheActivity.finishSingleActivityByClass(PayInputPassWordActivity.class);
                                CacheActivity.finishSingleActivityByClass(SaveSalaryActivity.class);
                                CacheActivity.finishSingleActivityByClass(PayInputPassWordActivity.class);
                            }
                        });
                    } catch (Exception e) {
                        ToastUtil.showToast("网络异常，请稍后再试");
                        finish();
                    }

                } else if (code == 403) {
                    // On 403 every error message is stored under data1, so the last one remains.
                    // The screen then finishes and is also closed through CacheActivity.
                    try {
                        JSONObject jsonObject = new JSONObject(string);
                        JSONArray jsonArray = jsonObject.getJSONArray("errors");
                        for (int i2 = 0; i2 < jsonArray.length(); i2++) {
                            JSONObject jsonObject2 = jsonArray.getJSONObject(i2);
                            String message = jsonObject2.getString("message");
                            SharedPreferencesUitl.saveStringData(getApplicationContext(),
                                    "data1", message);
                        }
                        finish();
                        CacheActivity.finishSingleActivityByClass(PayInputPassWordActivity.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.showToast("网络异常，请稍后再试");
                        finish();
                    }
                } else if (code == 500) {
                    // On 500 messages are stored under data1 the same way as for 403, but the
                    // screen is closed only through CacheActivity.
                    try {
                        JSONObject jsonObject = new JSONObject(string);
                        JSONArray jsonArray = jsonObject.getJSONArray("errors");
                        for (int i2 = 0; i2 < jsonArray.length(); i2++) {
                            JSONObject jsonObject2 = jsonArray.getJSONObject(i2);
                            String message = jsonObject2.getString("message");
                            SharedPreferencesUitl.saveStringData(getApplicationContext(),
                                    "data1", message);
                        }
                        CacheActivity.finishSingleActivityByClass(PayInputPassWordActivity.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.showToast("网络异常，请稍后再试");
                        finish();
                    }
                } else if (code == 404) {
                    // On 404 the error messages are read but not stored, and the screen is closed
                    // through CacheActivity.
                    try {
                        JSONObject jsonObject = new JSONObject(string);
                        JSONArray jsonArray = jsonObject.getJSONArray("errors");
                        for (int i2 = 0; i2 < jsonArray.length(); i2++) {
                            JSONObject jsonObject2 = jsonArray.getJSONObject(i2);
                            String message = jsonObject2.getString("message");
                        }
                        CacheActivity.finishSingleActivityByClass(PayInputPassWordActivity.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.showToast("网络异常，请稍后再试");
                        finish();
                    }
                }

            }

            // Transport failure: if the exception message parses as error JSON, finish is called
            // before and after the loop. Otherwise the generic toast is shown and the screen
            // finishes.
            @Override
            public void onFailure(Request arg0, IOException arg1) {
                try {
                    JSONObject jsonObject = new JSONObject(arg1.getMessage()
                            .toString());
                    JSONArray jsonArray = jsonObject.getJSONArray("errors");
                    finish();
                    for (int i2 = 0; i2 < jsonArray.length(); i2++) {
                        JSONObject jsonObject2 = jsonArray.getJSONObject(i2);
                        String message = jsonObject2.getString("message");

                    }
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast("网络异常，请稍后再试");
                    finish();
                }

            }

        });
    }

    /**
     * Joins a plan by posting SaveSalaryBean with balance, encoded password, plan day, bank id and
     * the stored fixUUID, with a 5000 ms connect timeout. A 201 opens SaveSalaryPlanActivity, a
     * 202 opens PayChannelChangeActivity as type 12, and errors may raise the protocol-update
     * dialog.
     */
    private void initData11(int bank11) {
        // Reads whatever is stored under fix uuid save, with an empty default. The value is sent
        // once, and the key is emptied when any response is parsed.
        fixUUID = SharedPreferencesUitl.getStringData(getApplicationContext(),
                "fix uuid save", "");
        OkHttpUtils.postString()
                .addHeader(Constant.HEADER_VERSION_KEY,
                        getString(R.string.app_versionName))
                .url("https://api.fundtrade.example/apiv3/trades/currentFixAllots?accessToken=" + accessToken)
                .content(new Gson().toJson(new SaveSalaryBean(balance,
                        tradepassword1, fixDay, bank11, fixUUID))).build()
                .connTimeOut(5000).execute(new Callback() {

                    @Override
                    public void onResponse(Object response) {
                    }

                    @Override
                    public Object parseNetworkResponse(Response response)
                            throws IOException {
                        int code = response.code();
                        ResponseBody responseBody = response.body();
                        final String string = responseBody.string();
                        LogUtil.e("code", code + "");
                        // The stored id is cleared before the status is checked, so every parsed
                        // reply consumes it, including replies that are not 201 or 202.
                        SharedPreferencesUitl.saveStringData(
                                getApplicationContext(), "fix uuid save", "");
                        // On 201 the UI thread toasts and stores have as 1, while this thread
                        // starts SaveSalaryPlanActivity and closes this screen and
                        // SaveSalaryActivity.
                        if (code == SUCCESS_CD) {
                            LogUtil.e("ResponseBody", string);
                            try {
                                JSONObject jsonObject = new JSONObject(string);
                                CommonUtil.runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showToast("操作成功");
                                        SharedPreferencesUitl.saveStringData(PayInputPassWordActivity.this,
                                                "have", "1");
                                    }
                                });
                                Intent intent = new Intent(
                                        PayInputPassWordActivity.this,
                                        SaveSalaryPlanActivity.class);
                                startActivity(intent);
                                CacheActivity
                                        .finishSingleActivityByClass(PayInputPassWordActivity.class);
                                CacheActivity
                                        .finishSingleActivityByClass(SaveSalaryActivity.class);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (code == 202) {// 切换支付通道

                            // fundCode1 and balance1 come from the reply. If parsing fails they
                            // keep their earlier values, which are null on first use, and the
                            // intent below is still sent.
                            try {
                                JSONObject jsonObject = new JSONObject(string);
                                String bankPhone = jsonObject
                                        .getString("bankPhone");
                                fundCode1 = jsonObject.getString("fundCode");
                                balance1 = jsonObject.getString("balance");
                                SharedPreferencesUitl.saveStringData(
                                        getBaseContext(), "bankPhoneToPayCC",
                                        bankPhone);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Intent intent = new Intent();
                            intent.setClass(getApplicationContext(),
                                    PayChannelChangeActivity.class);
                            intent.putExtra("fundCode", fundCode1);
                            intent.putExtra("balance", balance1);
                            intent.putExtra("buyPwd", tradepassword1);
                            // bankId goes on as the original text extra and fixDay as an int. Type
                            // 12 tells PayChannelChangeActivity which flow this is.
                            intent.putExtra("bankId", bankId);
                            intent.putExtra("fixDay", fixDay);
                            intent.putExtra("type", "12");
                            startActivity(intent);
                            finish();
                            SharedPreferencesUitl.saveStringData(getBaseContext(),
                                    "bankCardNumToPayChannel",
                                    bankCardNumToPayChannel);
                        }
                        return null;
                    }

                    // Here finish is decided inside the loop for each entry. A 9999 entry marks
                    // isNeedChangeUpdate and queues the dialog. A later entry with another code
                    // resets the flag, and that entry calls finish.
                    @Override
                    public void onError(Request request, Exception e) {
                        try {
                            JSONObject jsonObject = new JSONObject(e
                                    .getMessage().toString());
                            JSONArray jsonArray = jsonObject
                                    .getJSONArray("errors");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject2 = jsonArray
                                        .getJSONObject(i);
                                String errorString = jsonObject2
                                        .getString("message");
                                if (needUpdate(jsonObject2.getString(ERROR_CD))) {
                                    // This flag travels to updateProStart and separates these plan
                                    // flows from the purchase flows, which never set it.
                                    isNeedChangeUpdate = true;
                                    checkUpdatePro();
                                }
                                if (!needUpdatePro) {
                                    finish();
                                }
                                SharedPreferencesUitl.saveStringData(
                                        getApplicationContext(), "data1",
                                        errorString);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            ToastUtil.showToast("网络异常，请稍后再试");
                            finish();
                        }
                    }

                });
    }

    /**
     * Changes the dividend method with a PUT of autoBuy, encoded password and fundCode. For
     * autoBuy "0" and fundCode "12345" the body is
     * {"autoBuy":"0","buyPwd":"<encoded>","fundCode":"12345"}. On 200 it toasts, finishes and
     * closes ChangeFenhongTypeActivity.
     */
    private void initData10() {
        String json = "{\"autoBuy\":\"" + autoBuy + "\",\"buyPwd\":\""
                + tradepassword1 + "\",\"fundCode\":\"" + fundCode + "\"}";
        OkHttpClient mOkHttpClient = new OkHttpClient();
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), json);
        try {
            OkHttpUtils.setQiandaoCertificates(mOkHttpClient,
                    getAssets().open("-.qiandaojr.cer"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        Request request = new Request.Builder()
                .addHeader(Constant.HEADER_VERSION_KEY, getString(R.string.app_versionName))
                .url("https://api.fundtrade.example/apiv3/trades/dividendMethods?accessToken="
                        + accessToken).put(body).build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new com.squareup.okhttp.Callback() {

            @Override
            public void onResponse(Response arg0) throws IOException {
                String string = arg0.body().string();
                int code = arg0.code();
                // Only 200 and 403 are handled here. Any other status returns without a change on
                // screen.
                if (code == 200) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast("修改成功");
                            finish();
                            CacheActivity.finishSingleActivityByClass(ChangeFenhongTypeActivity.class);
                        }
                    });
                } else if (code == 403) {
                    // On 403 a password error toast is posted to the UI thread and the screen
                    // finishes from the callback thread.
                    CommonUtil.runOnUIThread(new Runnable() {

                        @Override
                        public void run() {
                            ToastUtil.showToast("交易密码错误,请重新输入");
                        }
                    });
                    finish();
                }

            }

            // Transport failure: if the message parses as error JSON the screen finishes and the
            // messages are read but not shown; otherwise a generic toast appears and the screen
            // finishes.
            @Override
            public void onFailure(Request arg0, IOException arg1) {
                try {
                    JSONObject jsonObject = new JSONObject(arg1.getMessage()
                            .toString());
                    JSONArray jsonArray = jsonObject.getJSONArray("errors");
                    finish();
                    for (int i2 = 0; i2 < jsonArray.length(); i2++) {
                        JSONObject jsonObject2 = jsonArray.getJSONObject(i2);
                        String message = jsonObject2.getString("message");
                    }
                } catch (JSONException e) {
                    ToastUtil.showToast("网络异常，请稍后再试");
                    finish();
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Switches a plan on or off by PUTting buyPwd and fixState to the fixAllots endpoint for
     * scheduledProtocolId. For fixState "A" the body is {"buyPwd":"<encoded>","fixState":"A"}. It
     * handles 200, 403 and 500.
     */
    private void initData9() {
        String json = "{\"buyPwd\":\"" + tradepassword1 + "\",\"fixState\":\""
                + fixState + "\"}";
        OkHttpClient mOkHttpClient = new OkHttpClient();
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), json);
        try {
            OkHttpUtils.setQiandaoCertificates(mOkHttpClient,
                    getAssets().open("-.qiandaojr.cer"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        Request request = new Request.Builder()
                .addHeader(Constant.HEADER_VERSION_KEY, getString(R.string.app_versionName))
                .url("https://api.fundtrade.example/apiv3/trades/fixAllots/"
                        + scheduledProtocolId + "?accessToken="
                        + accessToken).put(body).build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new com.squareup.okhttp.Callback() {

            @Override
            public void onResponse(Response arg0) throws IOException {
                String string = arg0.body().string();
                int code = arg0.code();
                LogUtil.e("string", string);
                LogUtil.e("code", code + "");
                if (code == 200) {
                    // On 200 the UI thread toasts, finishes and closes ContractManagementActivity.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast("修改成功");
                            finish();
                            CacheActivity.finishSingleActivityByClass(ContractManagementActivity.class);

                        }
                    });
                } else if (code == 403) {
                    // updateUi rewrites pay_box6 while six digits are still held, which runs
                    // afterTextChanged again. That shows the bar again and schedules another
                    // dispatch two seconds later. Clearing type afterwards makes that dispatch
                    // match no branch.
                    CommonUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast("交易密码错误,请重新输入");
                            finish();
                            ll_progressbar.setVisibility(View.GONE);
                            updateUi();
                            type = "";

                        }
                    });
                } else if (code == 500) {
                    // On 500 only the first error entry is read. An empty errors array makes
                    // getJSONObject(0) throw, which is caught and printed, and the screen then
                    // stays open.
                    try {
                        jsonObject = new JSONObject(string);
                        JSONArray jsonArray = jsonObject.getJSONArray("errors");
                        JSONObject jsonObject2 = jsonArray.getJSONObject(0);
                        final String string2 = jsonObject2.getString("message");
                        finish();
                        CommonUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast(string2);
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }

            // On transport failure the messages are only logged when the exception text parses.
            // Otherwise a generic toast is shown from this thread, the screen finishes, and a
            // second toast and finish are posted to the UI thread.
            @Override
            public void onFailure(Request arg0, IOException arg1) {
                try {
                    JSONObject jsonObject = new JSONObject(arg1.getMessage()
                            .toString());
                    JSONArray jsonArray = jsonObject.getJSONArray("errors");
                    finish();
                    for (int i2 = 0; i2 < jsonArray.length(); i2++) {
                        JSONObject jsonObject2 = jsonArray.getJSONObject(i2);
                        String message = jsonObject2.getString("message");
                        LogUtil.e("message", message + "1");
                    }
                } catch (JSONException e) {

                    ToastUtil.showToast("网络异常，请稍后再试");
                    finish();
                    e.printStackTrace();
                    CommonUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast("网络异常，请稍后再试");
                            finish();

                        }
                    });
                }
            }
        });
    }

    /**
     * Edits a plan with a PUT of fundCode, balance, encoded password, plan day, extra days and
     * memo to the fixAllots endpoint for scheduledProtocolId. fixDay and extendsDay are sent as
     * quoted strings: fixDay 15 and extendsDay -1 give "fixDay":"15","extendsDay":"-1".
     */
    private void initData8() {
        // memo为用户输入，需转义后再拼入JSON
        String json = "{\"fundCode\":\"" + fundCode + "\",\"balance\":\""
                + balance + "\",\"buyPwd\":\"" + tradepassword1 + "\","
                + "\"fixDay\":\"" + fixDay + "\",\"extendsDay\":\""
                + extendsDay + "\",\"memo\":" + JSONObject.quote(memo) + "}";
        // quote escapes quotes and backslashes in the memo. For example, the memo He said "hi" is
        // written as "He said \"hi\"" in the body.
        OkHttpClient mOkHttpClient = new OkHttpClient();
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), json);
        try {
            OkHttpUtils.setQiandaoCertificates(mOkHttpClient,
                    getAssets().open("-.qiandaojr.cer"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        Request request = new Request.Builder()
                .addHeader(Constant.HEADER_VERSION_KEY, getString(R.string.app_versionName))
                .url("https://api.fundtrade.example/apiv3/trades/fixAllots/"
                        + scheduledProtocolId + "?accessToken="
                        + accessToken).put(body).build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new com.squareup.okhttp.Callback() {

            @Override
            public void onResponse(Response arg0) throws IOException {
                String string = arg0.body().string();
                int code = arg0.code();
                // On 200 the UI thread toasts, finishes, and closes the new-contract,
                // contract-management and DingTouActivity screens.
                if (code == 200) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast("修改成功");
                            finish();
                            CacheActivity.finishSingleActivityByClass(NewInvestmentContractsActivity.class);
                            CacheActivity.finishSingleActivityByClass(ContractManagementActivity.class);
                            CacheActivity.finishSingleActivityByClass(DingTouActivity.class);
                        }
                    });
                } else if (code == 403) {
                    // On 403 the screen finishes with a failure toast. Other statuses return
                    // without a change on screen.
                    finish();
                    ToastUtil.showToast("修改失败");
                }

            }

            // Neither branch of this failure handler finishes the screen. Parse trouble posts a
            // retry toast to the UI thread.
            @Override
            public void onFailure(Request arg0, IOException arg1) {
                try {
                    jsonObject = new JSONObject(String.valueOf(arg1.getMessage()));
                    JSONArray jsonArray = jsonObject.getJSONArray("errors");
                    String string = jsonArray.getJSONObject(i).getString(
                            "message");
                    ToastUtil.showToast(string);
                } catch (JSONException e) {
                    CommonUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast("网络异常，请重试！");
                        }
                    });

                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Creates a plan by posting NewInvestmentBean with fundCode, balance, encoded password, plan
     * day, extra days, memo, bank id and the stored fixUUID. A 201 finishes with a success toast,
     * a 202 opens PayChannelChangeActivity as type 11, and errors may raise the protocol-update
     * dialog.
     */
    private void initData7(int bank7) {

        // Same one-shot id as in initData11. It is read from fix uuid save here and emptied as
        // soon as any reply is parsed.
        fixUUID = SharedPreferencesUitl.getStringData(getApplicationContext(),
                "fix uuid save", "");
        OkHttpUtils.postString()
                .addHeader(Constant.HEADER_VERSION_KEY,
                        getString(R.string.app_versionName))
                .url(
                        "https://api.fundtrade.example/apiv3/trades/fixAllots?accessToken="
                                + accessToken)
                .content(new Gson().toJson(new NewInvestmentBean(fundCode,
                        balance, tradepassword1, fixDay, extendsDay, memo, bank7, fixUUID)))
                .build().execute(new Callback() {

                    // Keeps the last error message so it can be stored under data1 after the loop.
                    private String errorString;

                    @Override
                    public void onResponse(Object response) {
                    }

                    @Override
                    public Object parseNetworkResponse(Response response)
                            throws IOException {
                        Intent intent = new Intent();
                        int code = response.code();
                        ResponseBody responseBody = response.body();
                        String string = responseBody.string();
                        LogUtil.e("code", "" + code);
                        LogUtil.e("string", string);
                        SharedPreferencesUitl.saveStringData(
                                getApplicationContext(), "fix uuid save", "");
                        // On 201 no result screen is opened. This screen finishes, the
                        // new-contract screen is closed, and a toast is posted to the UI thread.
                        if (code == SUCCESS_CD) {
                            finish();
                            CacheActivity
                                    .finishSingleActivityByClass(NewInvestmentContractsActivity.class);
                            CommonUtil.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToast("定投成功");
                                }
                            });
                        } else if (code == 202) {// 切换支付通道
                            // If the 202 reply lacks bankPhone, the exception is printed and the
                            // pay-channel intent is still started with the plan inputs.
                            try {
                                JSONObject jsonObject = new JSONObject(string);
                                String bankPhone = jsonObject
                                        .getString("bankPhone");
                                SharedPreferencesUitl.saveStringData(
                                        getBaseContext(), "bankPhoneToPayCC",
                                        bankPhone);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            intent.setClass(getApplicationContext(),
                                    PayChannelChangeActivity.class);
                            intent.putExtra("fundCode", fundCode);
                            intent.putExtra("balance", balance);
                            intent.putExtra("buyPwd", tradepassword1);
                            intent.putExtra("bankId", bankId);
                            // couponId is always 0 for plans. The plan fields fixDay, extendsDay
                            // and memo go along so the next screen receives what this request
                            // sent.
                            intent.putExtra("couponId", 0);
                            intent.putExtra("fixDay", fixDay);
                            intent.putExtra("extendsDay", extendsDay);
                            intent.putExtra("memo", memo);
                            intent.putExtra("type", "11");
                            startActivity(intent);
                            finish();
                            SharedPreferencesUitl.saveStringData(
                                    PayInputPassWordActivity.this, "ssuccess",
                                    "1");
                            SharedPreferencesUitl.saveStringData(
                                    getBaseContext(), "bankCardNumToPayChannel",
                                    bankCardNumToPayChannel);
                        }
                        return null;
                    }

                    // The same rule as in initData14: each entry runs needUpdate, so the last
                    // entry decides whether finish is called. A 9999 entry also marks
                    // isNeedChangeUpdate.
                    @Override
                    public void onError(Request request, Exception e) {
                        try {
                            JSONObject jsonObject = new JSONObject(e
                                    .getMessage().toString());
                            JSONArray jsonArray = jsonObject
                                    .getJSONArray("errors");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject2 = jsonArray
                                        .getJSONObject(i);
                                errorString = jsonObject2
                                        .getString("message");
                                if (needUpdate(jsonObject2.getString(ERROR_CD))) {
                                    isNeedChangeUpdate = true;
                                    checkUpdatePro();
                                }
                            }
                            if (!needUpdatePro) {
                                finish();
                            }
                            SharedPreferencesUitl.saveStringData(
                                    getApplicationContext(), "data1",
                                    errorString);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            ToastUtil.showToast("网络异常，请稍后再试");
                            finish();
                        }

                    }

                });
    }

    /**
     * Single-fund purchase: posts PurchaseBean with fundCode, balance, encoded password, coupon id
     * and bank id. A 201 opens ResultXqActivity as type 1; a 202 opens PayChannelChangeActivity
     * with the purchase inputs. Errors may raise the protocol-update dialog.
     */
    private void initData1(int bank, int couponId1) {
        OkHttpUtils
                .postString()
                .addHeader(Constant.HEADER_VERSION_KEY,
                        getString(R.string.app_versionName))
                .url(
                        "https://api.fundtrade.example/apiv3/trades/purchases?accessToken="
                                + accessToken)
                .content(
                        new Gson().toJson(new PurchaseBean(fundCode, balance,
                                tradepassword1, couponId1, bank))).build()
                .execute(new Callback() {

                    private String errorString;

                    @Override
                    public Object parseNetworkResponse(Response response)
                            throws IOException {
                        int code = response.code();
                        ResponseBody responseBody = response.body();
                        String string = responseBody.string();
                        LogUtil.e("code", code + "");
                        LogUtil.e("string", string);
                        // A 201 reply must include allotNo, confirmDate, incomeDate and
                        // addDatetime. A missing key is only printed, and the screen then stays
                        // open with the keypad locked.
                        if (code == SUCCESS_CD) {
                            Intent intent = new Intent();
                            try {
                                JSONObject jsonObject = new JSONObject(string);
                                String allotNo = jsonObject.getString("allotNo");
                                String confirmDate = jsonObject
                                        .getString("confirmDate");
                                String incomeDate = jsonObject
                                        .getString("incomeDate");
                                String addDatetime = jsonObject
                                        .getString("addDatetime");
                                // 取得广告属性
                                String targetType = null;
                                String imageUrl = null;
                                String targetFundId = null;
                                String targetUrl = null;
                                String targetFundCode = null;
                                String targetGroupCode = null;
                                String tagline = null;
                                String isExist;
                                // The advert values are taken into locals first. They are copied
                                // into the intent below only when isExist is 0.
                                if (jsonObject.has("advert")) {
                                    JSONObject jsonObject2 = jsonObject
                                            .getJSONObject("advert");
                                    targetType = jsonObject2
                                            .getString("targetType");
                                    imageUrl = jsonObject2
                                            .getString("imageUrl");
                                    targetFundId = jsonObject2
                                            .getString("targetFundId");
                                    targetUrl = jsonObject2
                                            .getString("targetUrl");
                                    targetFundCode = jsonObject2
                                            .getString("targtFundCode");
                                    targetGroupCode = jsonObject2
                                            .getString("targetGroupCode");
                                    tagline = jsonObject2.getString("tagline");
                                    isExist = "0";
                                } else {
                                    isExist = "1";
                                }
                                // PurchaseActivity is closed and the success flag stored before
                                // the result screen starts, so that screen's opening does not
                                // depend on them.
                                CacheActivity
                                        .finishSingleActivityByClass(PurchaseActivity.class);
                                SharedPreferencesUitl.saveStringData(PayInputPassWordActivity.this,
                                        "ssuccess", "1");

                                intent.setClass(getApplicationContext(),
                                        ResultXqActivity.class);
                                intent.putExtra("allotNo", allotNo);
                                intent.putExtra("addDatetime", addDatetime);
                                intent.putExtra("confirmDate", confirmDate);
                                intent.putExtra("incomeDate", incomeDate);
                                intent.putExtra("fundBusinCode", fundBusinCode);
                                // 推广奖励
                                if (jsonObject.has("rewardValue")) {
                                    String rewardValue = jsonObject
                                            .getString("rewardValue");
                                    intent.putExtra("rewardValue", rewardValue);
                                } else {
                                    intent.putExtra("rewardValue", "");
                                }
                                // On this path every advert extra is always set. With an advert
                                // present the reply values are used, and without one each extra is
                                // an empty string, so the next screen never sees a missing advert
                                // extra.
                                if (isExist.equals("0")) {
                                    intent.putExtra("targetGroupCode",
                                            targetGroupCode);
                                    intent.putExtra("imageUrl", imageUrl);
                                    intent.putExtra("targetFundId",
                                            targetFundId);
                                    intent.putExtra("targetUrl", targetUrl);
                                    intent.putExtra("targetType", targetType);
                                    intent.putExtra("targetFundCode",
                                            targetFundCode);
                                    intent.putExtra("tagline", tagline);
                                } else if (isExist.equals("1")) {
                                    intent.putExtra("targetGroupCode", "");
                                    intent.putExtra("imageUrl", "");
                                    intent.putExtra("targetFundId", "");
                                    intent.putExtra("targetUrl", "");
                                    intent.putExtra("targetType", "");
                                    intent.putExtra("targetFundCode", "");
                                    intent.putExtra("tagline", "");
                                }
                                intent.putExtra("isExist", isExist);
                                // Type 1 marks the single-fund purchase result in ResultXqActivity
                                // and, in the 202 branch, in PayChannelChangeActivity.
                                intent.putExtra("type", "1");
                                intent.putExtra("entrancePurchase", entrancePurchase);
                                startActivity(intent);
                                finish();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (code == 202) {// 切换支付通道
                            // The 202 branch collects the same advert and reward extras as the 201
                            // branch and adds the purchase inputs. The reply must carry bankPhone,
                            // or the catch prints and the screen stays open.
                            Intent intent = new Intent();
                            try {
                                JSONObject jsonObject = new JSONObject(string);
                                String bankPhone = jsonObject
                                        .getString("bankPhone");
                                SharedPreferencesUitl.saveStringData(
                                        getBaseContext(), "bankPhoneToPayCC",
                                        bankPhone);

                                String targetType = null;
                                String imageUrl = null;
                                String targetFundId = null;
                                String targetUrl = null;
                                String targetFundCode = null;
                                String targetGroupCode = null;
                                String tagline = null;
                                String isExist;
                                if (jsonObject.has("advert")) {
                                    JSONObject jsonObject2 = jsonObject
                                            .getJSONObject("advert");
                                    targetType = jsonObject2
                                            .getString("targetType");
                                    imageUrl = jsonObject2
                                            .getString("imageUrl");
                                    targetFundId = jsonObject2
                                            .getString("targetFundId");
                                    targetUrl = jsonObject2
                                            .getString("targetUrl");
                                    targetFundCode = jsonObject2
                                            .getString("targtFundCode");
                                    targetGroupCode = jsonObject2
                                            .getString("targetGroupCode");
                                    tagline = jsonObject2.getString("tagline");
                                    isExist = "0";
                                } else {
                                    isExist = "1";
                                }
                                // Both SharedPreferences values are written before
                                // PayChannelChangeActivity starts: the success flag and the card
                                // number from the bankCardNum extra.
                                SharedPreferencesUitl.saveStringData(PayInputPassWordActivity.this,
                                        "ssuccess", "1");
                                SharedPreferencesUitl.saveStringData(
                                        getBaseContext(), "bankCardNumToPayChannel",
                                        bankCardNumToPayChannel);
                                intent.setClass(getApplicationContext(),
                                        PayChannelChangeActivity.class);
                                intent.putExtra("fundBusinCode", fundBusinCode);
                                // 推广奖励
                                if (jsonObject.has("rewardValue")) {
                                    String rewardValue = jsonObject
                                            .getString("rewardValue");
                                    intent.putExtra("rewardValue", rewardValue);
                                } else {
                                    intent.putExtra("rewardValue", "");
                                }
                                if (isExist.equals("0")) {
                                    intent.putExtra("targetGroupCode",
                                            targetGroupCode);
                                    intent.putExtra("imageUrl", imageUrl);
                                    intent.putExtra("targetFundId",
                                            targetFundId);
                                    intent.putExtra("targetUrl", targetUrl);
                                    intent.putExtra("targetType", targetType);
                                    intent.putExtra("targetFundCode",
                                            targetFundCode);
                                    intent.putExtra("tagline", tagline);
                                } else if (isExist.equals("1")) {
                                    intent.putExtra("targetGroupCode", "");
                                    intent.putExtra("imageUrl", "");
                                    intent.putExtra("targetFundId", "");
                                    intent.putExtra("targetUrl", "");
                                    intent.putExtra("targetType", "");
                                    intent.putExtra("targetFundCode", "");
                                    intent.putExtra("tagline", "");
                                }
                                intent.putExtra("isExist", isExist);
                                intent.putExtra("type", "1");
                                intent.putExtra("entrancePurchase", entrancePurchase);
                                intent.putExtra("fundCode", fundCode);
                                intent.putExtra("balance", balance);
                                intent.putExtra("buyPwd", tradepassword1);
                                intent.putExtra("bankId", bankId);
                                // couponId is put as an int, while bankId is put as the original
                                // text.
                                intent.putExtra("couponId", couponId1);
                                startActivity(intent);
                                finish();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        return null;
                    }


                    // Error handling as in initData14: needUpdate runs on every entry, the last
                    // entry decides whether finish is called, and the last message is stored under
                    // data1.
                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtil.e("request", request.toString());
                        LogUtil.e("e", e.getMessage().toString());
                        try {
                            JSONObject jsonObject = new JSONObject(e
                                    .getMessage().toString());
                            JSONArray jsonArray = jsonObject
                                    .getJSONArray("errors");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject2 = jsonArray
                                        .getJSONObject(i);
                                errorString = jsonObject2
                                        .getString("message");
                                if (needUpdate(jsonObject2.getString(ERROR_CD))) {
                                    checkUpdatePro();
                                }
                            }
                            if (!needUpdatePro) {
                                finish();
                            }
                            SharedPreferencesUitl.saveStringData(
                                    getApplicationContext(), "data1",
                                    errorString);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            ToastUtil.showToast("网络异常，请稍后再试");
                            finish();
                        }

                    }

                    @Override
                    public void onResponse(Object response) {
                    }

                });
    }

    /**
     * Sale: posts RansomBean with fundCode, shares, encoded password, the parsed exceed flag and
     * bank id. A 201 opens ResultXqActivity as type 2 after closing RansomActivity and
     * MyFundActivity; a 202 opens BankInfoActivity.
     */
    private void initData2(int exceedFlag, int bank) {
        OkHttpUtils
                .postString()
                .addHeader(Constant.HEADER_VERSION_KEY,
                        getString(R.string.app_versionName))
                .url(
                        "https://api.fundtrade.example/apiv3/trades/sales?accessToken="
                                + accessToken)
                .content(
                        new Gson().toJson(new RansomBean(fundCode, shares,
                                tradepassword1, exceedFlag, bank))).build()
                .execute(new Callback() {

                    @Override
                    public Object parseNetworkResponse(Response response)
                            throws IOException {
                        int code = response.code();
                        ResponseBody responseBody = response.body();
                        String string = responseBody.string();
                        LogUtil.e("code", code + "");
                        if (code == SUCCESS_CD) {
                            LogUtil.e("ResponseBody", string);
                            try {
                                JSONObject jsonObject = new JSONObject(string);
                                // All five reply keys must be present; getString throws otherwise,
                                // and the catch only prints.
                                final String allotNo = jsonObject
                                        .getString("allotNo");
                                final String confirmDate = jsonObject
                                        .getString("confirmDate");
                                String clearDate = jsonObject
                                        .getString("clearDate");
                                String addDatetime = jsonObject
                                        .getString("addDatetime");
                                final String fundCode1 = jsonObject
                                        .getString("fundCode");
                                // 取得广告属性
                                String targetType = null;
                                String imageUrl = null;
                                String targetFundId = null;
                                String targetUrl = null;
                                String targetFundCode = null;
                                String targetGroupCode = null;
                                String tagline = null;
                                String isExist;
                                if (jsonObject.has("advert")) {
                                    JSONObject jsonObject2 = jsonObject
                                            .getJSONObject("advert");
                                    targetType = jsonObject2
                                            .getString("targetType");
                                    imageUrl = jsonObject2
                                            .getString("imageUrl");
                                    targetFundId = jsonObject2
                                            .getString("targetFundId");
                                    targetUrl = jsonObject2
                                            .getString("targetUrl");
                                    targetFundCode = jsonObject2
                                            .getString("targtFundCode");
                                    targetGroupCode = jsonObject2
                                            .getString("targetGroupCode");
                                    tagline = jsonObject2.getString("tagline");
                                    isExist = "0";
                                } else {
                                    isExist = "1";
                                }
                                // This screen finishes and both fund screens close before the
                                // result screen is started. The success marker and the sold shares
                                // are stored in between.
                                finish();
                                CacheActivity
                                        .finishSingleActivityByClass(RansomActivity.class);
                                CacheActivity
                                        .finishSingleActivityByClass(MyFundActivity.class);
                                SharedPreferencesUitl.saveStringData(
                                        getApplicationContext(), "data1",
                                        "success");
                                // Stores the shares field that was sent in the request under
                                // share, not any amount from the reply.
                                SharedPreferencesUitl.saveStringData(PayInputPassWordActivity.this, "share", shares);
                                Intent intent = new Intent(
                                        PayInputPassWordActivity.this,
                                        ResultXqActivity.class);
                                intent.putExtra("allotNo", allotNo);
                                intent.putExtra("type", "2");
                                intent.putExtra("confirmDate", confirmDate);
                                intent.putExtra("clearDate", clearDate);
                                intent.putExtra("addDatetime", addDatetime);
                                intent.putExtra("fundCode", fundCode1);

                                // As in initData1, every advert extra is set: with values from the
                                // reply when an advert exists, or as empty strings otherwise.
                                if (isExist.equals("0")) {
                                    intent.putExtra("targetGroupCode",
                                            targetGroupCode);
                                    intent.putExtra("imageUrl", imageUrl);
                                    intent.putExtra("targetFundId",
                                            targetFundId);
                                    intent.putExtra("targetUrl", targetUrl);
                                    intent.putExtra("targetType", targetType);
                                    intent.putExtra("targetFundCode",
                                            targetFundCode);
                                    intent.putExtra("tagline", tagline);

                                } else if (isExist.equals("1")) {
                                    intent.putExtra("targetGroupCode", "");
                                    intent.putExtra("imageUrl", "");
                                    intent.putExtra("targetFundId", "");
                                    intent.putExtra("targetUrl", "");
                                    intent.putExtra("targetType", "");
                                    intent.putExtra("targetFundCode", "");
                                    intent.putExtra("tagline", "");

                                }
                                intent.putExtra("isExist", isExist);
                                startActivity(intent);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (code == 202) {// 银行账户信息为空，绑定银行账户
                            // For a sale, 202 opens BankInfoActivity with FLAG_ACTIVITY_CLEAR_TOP
                            // and finishes. No reply body is parsed on this branch.
                            Intent intent = new Intent();
                            intent.setClass(getApplicationContext(),
                                    BankInfoActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                        return null;
                    }


                    // Each error entry finishes the screen and overwrites data1 with its message,
                    // so the last message remains. No toast is shown here.
                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtil.e("e", e.getMessage().toString());
                        try {
                            JSONObject jsonObject = new JSONObject(e
                                    .getMessage().toString());
                            JSONArray jsonArray = jsonObject
                                    .getJSONArray("errors");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject2 = jsonArray
                                        .getJSONObject(i);
                                String message = jsonObject2
                                        .getString("message");
                                finish();
                                SharedPreferencesUitl.saveStringData(
                                        getApplicationContext(), "data1",
                                        message);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            ToastUtil.showToast("网络异常，请稍后再试");
                            finish();
                        }

                    }

                    @Override
                    public void onResponse(Object response) {
                    }

                });
    }

    /**
     * Cancels a single-fund order by posting CancelBean with tradeAllotNo and the encoded
     * password. On 201 it toasts, stores tradeAllotNo, and closes this screen and
     * PurchaseTransactionDetailsActivity. Errors are toasted entry by entry before finishing.
     */
    private void initData3() {
        OkHttpUtils
                .postString()
                .addHeader(Constant.HEADER_VERSION_KEY,
                        getString(R.string.app_versionName))
                .url(
                        "https://api.fundtrade.example/apiv3/trades/cancels?accessToken="
                                + accessToken)
                .content(
                        new Gson().toJson(new CancelBean(tradeAllotNo,
                                tradepassword1))).build()
                .execute(new Callback() {

                    @Override
                    public Object parseNetworkResponse(Response response)
                            throws IOException {
                        int code = response.code();
                        ResponseBody responseBody = response.body();
                        String string = responseBody.string();
                        LogUtil.e("code", code + "");
                        if (code == SUCCESS_CD) {
                            LogUtil.e("ResponseBody", string);
                            try {
                                JSONObject jsonObject = new JSONObject(string);
                                // The first runnable toasts, stores the number and closes this
                                // screen on the UI thread. Meanwhile this thread also finishes and
                                // closes the details screen.
                                CommonUtil.runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showToast("撤销成功");
                                        SharedPreferencesUitl.saveStringData(PayInputPassWordActivity.this, "tradeAllotNo", tradeAllotNo);
                                        finish();
                                        CacheActivity.finishSingleActivityByClass(PayInputPassWordActivity.class);
                                    }
                                });
                                CommonUtil.runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showToast("撤销成功");
                                    }
                                });
                                finish();
                                CacheActivity.finishSingleActivityByClass(PurchaseTransactionDetailsActivity.class);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        return null;
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        try {
                            JSONObject jsonObject = new JSONObject(e
                                    .getMessage().toString());
                            JSONArray jsonArray = jsonObject
                                    .getJSONArray("errors");
                            for (int i2 = 0; i2 < jsonArray.length(); i2++) {
                                JSONObject jsonObject2 = jsonArray
                                        .getJSONObject(i2);
                                String message = jsonObject2
                                        .getString("message");
                                ToastUtil.showToast(message);
                                PayInputPassWordActivity.this.finish();
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            ToastUtil.showToast("网络异常，请稍后再试");
                            PayInputPassWordActivity.this.finish();
                        }
                    }

                    @Override
                    public void onResponse(Object response) {
                    }


                });
    }

    /**
     * Posts QianbaoCunqianBean with the fixed value "1", encoded password, money, coupon id and
     * bank id, with a 5000 ms connect timeout. A 201 opens ResultDetailsActivity as type 8; a 202
     * opens PayChannelChangeActivity as type 8.
     */
    private void initData4(int bankId4, int couponIdInt) {
        OkHttpUtils
                .postString()
                .addHeader(Constant.HEADER_VERSION_KEY,
                        getString(R.string.app_versionName))
                .url(
                        "https://api.fundtrade.example/apiv3/trades/currentPurchases?accessToken="
                                + accessToken)
                .content(
                        new Gson().toJson(new QianbaoCunqianBean("1",
                                tradepassword1, money, couponIdInt, bankId4)))
                .build().connTimeOut(5000).execute(new Callback() {// 钱宝存钱

                    // Advert values are held in callback fields shared by both branches. When the
                    // reply has no advert, their extras are not set, and isExist 1 is sent
                    // instead.
                    private String errorString;
                    private String targetType;
                    private String imageUrl;
                    private String targetFundId;
                    private String targetUrl;
                    private String targetFundCode;
                    private String targetGroupCode;
                    private String tagline;
                    private String isExist;

                    @Override
                    public Object parseNetworkResponse(Response response)
                            throws IOException {
                        int code = response.code();
                        ResponseBody responseBody = response.body();
                        String string = responseBody.string();
                        LogUtil.e("code", code + "");
                        System.out.println(string);
                        // On 201 the reply must include balance, bankName, bankCardNum,
                        // confirmDate and allotNo; a missing key is printed and skips the screen
                        // change.
                        if (code == SUCCESS_CD) {
                            LogUtil.e("ResponseBody", string);
                            try {
                                JSONObject jsonObject = new JSONObject(string);
                                String balance = jsonObject
                                        .getString("balance");
                                String bankName = jsonObject
                                        .getString("bankName");
                                String bankCardNum = jsonObject
                                        .getString("bankCardNum");
                                String confirmDate = jsonObject
                                        .getString("confirmDate");
                                String allotNo1 = jsonObject.getString("allotNo");
                                Intent intent = new Intent();
                                intent.setClass(
                                        getApplicationContext(),
                                        ResultDetailsActivity.class);
                                intent.putExtra("confirmDate", confirmDate);
                                intent.putExtra("bankCardNum", bankCardNum);
                                intent.putExtra("bankName", bankName);
                                intent.putExtra("balance", balance);
                                intent.putExtra("allotNo", allotNo1);
                                intent.putExtra("type", "8");
                                // 推广奖励
                                if (jsonObject.has("rewardValue")) {
                                    String rewardValue = jsonObject.getString("rewardValue");
                                    intent.putExtra("rewardValue", rewardValue);
                                } else {
                                    intent.putExtra("rewardValue", "");
                                }
                                // 取得广告属性
                                if (jsonObject.has("advert")) {
                                    JSONObject jsonObject2 = jsonObject.getJSONObject("advert");
                                    targetType = jsonObject2.getString("targetType");
                                    imageUrl = jsonObject2.getString("imageUrl");
                                    targetFundId = jsonObject2.getString("targetFundId");
                                    targetUrl = jsonObject2.getString("targetUrl");
                                    targetFundCode = jsonObject2.getString("targtFundCode");
                                    targetGroupCode = jsonObject2.getString("targetGroupCode");
                                    tagline = jsonObject2.getString("tagline");
                                    isExist = "0";

                                    intent.putExtra("tagline", tagline);
                                    intent.putExtra("targetType", targetType);
                                    intent.putExtra("imageUrl", imageUrl);
                                    intent.putExtra("targetFundId", targetFundId);
                                    intent.putExtra("targetUrl", targetUrl);
                                    intent.putExtra("targetFundCode", targetFundCode);
                                    intent.putExtra("targetGroupCode", targetGroupCode);

                                } else {
                                    isExist = "1";
                                }
                                intent.putExtra("isExist", isExist);
                                startActivity(intent);
                                finish();
                                // After the result screen starts, the input screen is closed and
                                // success is stored under data1.
                                CacheActivity.finishSingleActivityByClass(QianbaoCunqianActivity.class);
                                SharedPreferencesUitl.saveStringData(
                                        getApplicationContext(), "data1",
                                        "success");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (code == 202) {// 切换支付通道
                            // The 202 reply must also carry fundCode, fundId and bankPhone. These
                            // locals hide the fields of the same names, so the reply's values are
                            // forwarded.
                            LogUtil.e("ResponseBody", string);
                            try {
                                JSONObject jsonObject = new JSONObject(string);
                                String balance = jsonObject
                                        .getString("balance");
                                String bankName = jsonObject
                                        .getString("bankName");
                                String bankCardNum = jsonObject
                                        .getString("bankCardNum");
                                String fundCode = jsonObject
                                        .getString("fundCode");
                                String fundId = jsonObject.getString("fundId");
                                String bankPhone = jsonObject
                                        .getString("bankPhone");

                                SharedPreferencesUitl.saveStringData(
                                        getBaseContext(), "bankPhoneToPayCC",
                                        bankPhone);
                                Intent intent = new Intent();
                                intent.setClass(
                                        getApplicationContext(),
                                        PayChannelChangeActivity.class);
                                intent.putExtra("fundId", fundId);
                                intent.putExtra("bankCardNum", bankCardNum);
                                intent.putExtra("bankName", bankName);
                                intent.putExtra("balance", balance);
                                intent.putExtra("type", "8");
                                // 推广奖励
                                if (jsonObject.has("rewardValue")) {
                                    String rewardValue = jsonObject.getString("rewardValue");
                                    intent.putExtra("rewardValue", rewardValue);
                                } else {
                                    intent.putExtra("rewardValue", "");
                                }
                                // 取得广告属性
                                if (jsonObject.has("advert")) {
                                    JSONObject jsonObject2 = jsonObject.getJSONObject("advert");
                                    targetType = jsonObject2.getString("targetType");
                                    imageUrl = jsonObject2.getString("imageUrl");
                                    targetFundId = jsonObject2.getString("targetFundId");
                                    targetUrl = jsonObject2.getString("targetUrl");
                                    targetFundCode = jsonObject2.getString("targtFundCode");
                                    targetGroupCode = jsonObject2.getString("targetGroupCode");
                                    tagline = jsonObject2.getString("tagline");
                                    isExist = "0";

                                    intent.putExtra("tagline", tagline);
                                    intent.putExtra("targetType", targetType);
                                    intent.putExtra("imageUrl", imageUrl);
                                    intent.putExtra("targetFundId", targetFundId);
                                    intent.putExtra("targetUrl", targetUrl);
                                    intent.putExtra("targetFundCode", targetFundCode);
                                    intent.putExtra("targetGroupCode", targetGroupCode);
                                } else {
                                    isExist = "1";
                                }
                                intent.putExtra("isExist", isExist);
                                intent.putExtra("fundCode", fundCode);
                                intent.putExtra("balance", balance);
                                intent.putExtra("buyPwd", tradepassword1);
                                // The int bank id is turned back into text for the extra, matching
                                // the text form the other 202 branches forward.
                                intent.putExtra("bankId", String.valueOf(bankId4));
                                startActivity(intent);
                                finish();
                                SharedPreferencesUitl.saveStringData(
                                        getBaseContext(), "bankCardNumToPayChannel",
                                        bankCardNumToPayChannel);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        return null;
                    }


                    // finish is decided for each entry inside the loop, as in initData11. An entry
                    // with another code after a 9999 entry resets the flag and finishes the
                    // screen.
                    @Override
                    public void onError(Request request, Exception e) {
                        try {
                            JSONObject jsonObject = new JSONObject(e
                                    .getMessage().toString());
                            JSONArray jsonArray = jsonObject
                                    .getJSONArray("errors");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject2 = jsonArray
                                        .getJSONObject(i);
                                errorString = jsonObject2
                                        .getString("message");
                                if (needUpdate(jsonObject2.getString(ERROR_CD))) {
                                    checkUpdatePro();
                                }
                                if (!needUpdatePro) {
                                    finish();
                                }
                                SharedPreferencesUitl.saveStringData(
                                        getApplicationContext(), "data1",
                                        errorString);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            ToastUtil.showToast("网络异常，请稍后再试");
                            finish();
                        }

                    }

                    @Override
                    public void onResponse(Object response) {
                    }

                });
    }

    /**
     * Withdrawal: posts QianbaoTxBean with the number 1, sharesTx2, encoded password and bank id.
     * A 201 opens ResultXqActivity as type 4 and closes QianbaoTixianActivity; a 202 opens
     * BankInfoActivity.
     */
    private void initData5(int bank5, String sharesTx2) {
        OkHttpUtils
                .postString()
                .addHeader(Constant.HEADER_VERSION_KEY,
                        getString(R.string.app_versionName))
                .url(
                        "https://api.fundtrade.example/apiv3/trades/currentSales?accessToken="
                                + accessToken)
                .content(
                        new Gson().toJson(new QianbaoTxBean(1, sharesTx2,
                                tradepassword1, bank5))).build()
                .execute(new Callback() {

                    @Override
                    public Object parseNetworkResponse(Response response)
                            throws IOException {
                        int code = response.code();
                        ResponseBody responseBody = response.body();
                        String string = responseBody.string();
                        LogUtil.e("initData5code", code + "");
                        if (code == SUCCESS_CD) {
                            LogUtil.e("ResponseBody", string);
                            try {
                                JSONObject jsonObject = new JSONObject(string);
                                String allotNo = jsonObject.getString("allotNo");
                                // This local fundBusinCode comes from the reply and hides the
                                // field read in onCreate.
                                String fundBusinCode = jsonObject
                                        .getString("fundBusinCode");
                                String addDatetime = jsonObject
                                        .getString("addDatetime");
                                // 取得广告属性
                                String targetType = null;
                                String imageUrl = null;
                                String targetFundId = null;
                                String targetUrl = null;
                                String targetFundCode = null;
                                String targetGroupCode = null;
                                String tagline = null;
                                String isExist;
                                if (jsonObject.has("advert")) {
                                    JSONObject jsonObject2 = jsonObject
                                            .getJSONObject("advert");
                                    targetType = jsonObject2
                                            .getString("targetType");
                                    imageUrl = jsonObject2
                                            .getString("imageUrl");
                                    targetFundId = jsonObject2
                                            .getString("targetFundId");
                                    targetUrl = jsonObject2
                                            .getString("targetUrl");
                                    targetFundCode = jsonObject2
                                            .getString("targtFundCode");
                                    targetGroupCode = jsonObject2
                                            .getString("targetGroupCode");
                                    tagline = jsonObject2.getString("tagline");
                                    isExist = "0";
                                } else {
                                    isExist = "1";
                                }
                                Intent intent = new Intent();
                                intent.setClass(getApplicationContext(),
                                        ResultXqActivity.class);
                                intent.putExtra("allotNo", allotNo);
                                intent.putExtra("fundBusinCode", fundBusinCode);
                                intent.putExtra("type", "4");
                                // clearDate is preferred. clearDateTime is forwarded only when
                                // clearDate is absent, and neither extra is set when both are
                                // missing.
                                if (jsonObject.has("clearDate")) {
                                    // 到账时间
                                    String clearDate = jsonObject.getString("clearDate");
                                    intent.putExtra("clearDate", clearDate);
                                } else if (jsonObject.has("clearDateTime")) {
                                    // 到账时间
                                    String clearDateTime = jsonObject.getString("clearDateTime");
                                    intent.putExtra("clearDateTime", clearDateTime);
                                }

                                intent.putExtra("addDatetime", addDatetime);
                                // The advert extras are filled with reply values or empty strings,
                                // so every one is set, as in initData1 and initData2.
                                if (isExist.equals("0")) {
                                    intent.putExtra("targetGroupCode",
                                            targetGroupCode);
                                    intent.putExtra("imageUrl", imageUrl);
                                    intent.putExtra("targetFundId",
                                            targetFundId);
                                    intent.putExtra("targetUrl", targetUrl);
                                    intent.putExtra("targetType", targetType);
                                    intent.putExtra("targetFundCode",
                                            targetFundCode);
                                    intent.putExtra("tagline", tagline);

                                } else if (isExist.equals("1")) {
                                    intent.putExtra("targetGroupCode", "");
                                    intent.putExtra("imageUrl", "");
                                    intent.putExtra("targetFundId", "");
                                    intent.putExtra("targetUrl", "");
                                    intent.putExtra("targetType", "");
                                    intent.putExtra("targetFundCode", "");
                                    intent.putExtra("tagline", "");

                                }
                                intent.putExtra("isExist", isExist);
                                startActivity(intent);
                                finish();
                                CacheActivity
                                        .finishSingleActivityByClass(QianbaoTixianActivity.class);
                                SharedPreferencesUitl.saveStringData(
                                        getApplicationContext(), "data1",
                                        "success");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (code == 202) {// 银行账户信息为空，绑定银行账户
                            // On 202 BankInfoActivity is opened with FLAG_ACTIVITY_CLEAR_TOP and
                            // this screen finishes. The body is not parsed.
                            Intent intent = new Intent();
                            intent.setClass(getApplicationContext(),
                                    BankInfoActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                        return null;
                    }

                    // Each error entry finishes the screen, stores its message under data1 and
                    // toasts it.
                    @Override
                    public void onError(Request request, Exception e) {
                        try {
                            JSONObject jsonObject = new JSONObject(e
                                    .getMessage().toString());
                            JSONArray jsonArray = jsonObject
                                    .getJSONArray("errors");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject2 = jsonArray
                                        .getJSONObject(i);
                                String errorString = jsonObject2
                                        .getString("message");
                                finish();
                                SharedPreferencesUitl.saveStringData(
                                        getApplicationContext(), "data1",
                                        errorString);
                                ToastUtil.showToast(errorString);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            ToastUtil.showToast("网络异常，请稍后再试");
                            finish();
                        }

                    }

                    @Override
                    public void onResponse(Object response) {
                    }

                });
    }

    /**
     * Exchanges the qiandouNum amount by posting ConvertQianDouBean with the encoded password. A
     * 201 closes SavePeasActivity and finishes; a 202 opens PayChannelChangeActivity as type 13.
     * Both store success under data1.
     */
    private void initData6() {
        OkHttpUtils
                .postString()
                .addHeader(Constant.HEADER_VERSION_KEY,
                        getString(R.string.app_versionName))
                .url(
                        "https://api.fundtrade.example/apiv3/trades/qiandouExchange?accessToken="
                                + accessToken)
                .content(
                        new Gson().toJson(new ConvertQianDouBean(qiandouNum,
                                tradepassword1))).build()
                .execute(new Callback() {

                    @Override
                    public Object parseNetworkResponse(Response response)
                            throws IOException {
                        int code = response.code();
                        ResponseBody responseBody = response.body();
                        String string = responseBody.string();
                        LogUtil.e("code", code + "");
                        if (code == SUCCESS_CD) {
                            LogUtil.e("ResponseBody", string);
                            try {
                                JSONObject jsonObject = new JSONObject(string);
                                // On 201 no result screen is opened; the body only has to parse as
                                // JSON before the screens close.
                                CacheActivity
                                        .finishSingleActivityByClass(SavePeasActivity.class);
                                finish();
                                SharedPreferencesUitl.saveStringData(
                                        getApplicationContext(), "data1",
                                        "success");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (code == 202) {// 切换支付通道
                            // The 202 branch does not parse the body. It forwards qiandouNum with
                            // type 13, and data1 is also set to success.
                            Intent intent = new Intent();
                            intent.setClass(getApplicationContext(),
                                    PayChannelChangeActivity.class);
                            intent.putExtra("qiandouNum", qiandouNum);
                            intent.putExtra("type", "13");
                            startActivity(intent);
                            finish();
                            SharedPreferencesUitl.saveStringData(
                                    getApplicationContext(), "data1",
                                    "success");
                        }
                        return null;

                    }

                    // Each error entry finishes the screen and stores its message under data1; the
                    // last message remains.
                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtil.e("e", e.getMessage().toString());
                        try {
                            JSONObject jsonObject = new JSONObject(e
                                    .getMessage().toString());
                            JSONArray jsonArray = jsonObject
                                    .getJSONArray("errors");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject2 = jsonArray
                                        .getJSONObject(i);
                                String errorString = jsonObject2
                                        .getString("message");
                                finish();
                                SharedPreferencesUitl.saveStringData(
                                        getApplicationContext(), "data1",
                                        errorString);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            ToastUtil.showToast("网络异常，请稍后再试");
                            finish();
                        }

                    }

                    @Override
                    public void onResponse(Object response) {
                    }

                });
    }

    /**
     * Each digit key appends its digit only while fewer than six are held, then always calls
     * updateUi. The sixth append is what makes updateUi fill pay_box6 and start the request.
     */
    private void initOnclick() {
        pay_keyboard_one.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onClick(View arg0) {
                // The cap keeps mList1 at six entries at most. A seventh press still runs
                // updateUi, which rewrites the same six digits.
                if (mList1.size() < 6) {
                    mList1.add("1");
                }
                updateUi();
            }
        });

        pay_keyboard_two.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mList1.size() < 6) {
                    mList1.add("2");
                }
                updateUi();
            }
        });
        pay_keyboard_three.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mList1.size() < 6) {
                    mList1.add("3");
                }
                updateUi();
            }
        });
        pay_keyboard_four.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mList1.size() < 6) {
                    mList1.add("4");
                }
                updateUi();
            }
        });
        pay_keyboard_five.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mList1.size() < 6) {
                    mList1.add("5");
                }
                updateUi();
            }
        });
        // Appends 6; this field is bound to R.id.pay_keyboard_six in initID.
        pay_keyboard_sex.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mList1.size() < 6) {
                    mList1.add("6");
                }
                updateUi();
            }
        });
        pay_keyboard_seven.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mList1.size() < 6) {
                    mList1.add("7");
                }
                updateUi();
            }
        });
        pay_keyboard_eight.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mList1.size() < 6) {
                    mList1.add("8");
                }
                updateUi();
            }
        });
        pay_keyboard_nine.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mList1.size() < 6) {
                    mList1.add("9");
                }
                updateUi();
            }
        });
        pay_keyboard_zero.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mList1.size() < 6) {
                    mList1.add("0");
                }
                updateUi();
            }
        });

        // Delete never calls updateUi when nothing changes, so it cannot re-trigger the pay_box6
        // watcher.
        pay_keyboard_del.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onClick(View arg0) {
                // With six digits this key does nothing, so the entry cannot be shortened once the
                // request is scheduled. With zero digits nothing happens either.
                if (mList1.size() == 6) {

                } else if (mList1.size() > 0) {
                    // Removes the newest digit; for example [9, 0, 7] becomes [9, 0], then
                    // updateUi clears box 3.
                    mList1.remove(mList1.size() - 1);
                    updateUi();
                }
            }
        });
    }

    /**
     * Must run before initOnclick and before the watcher is attached in onCreate, since both use
     * these fields.
     */
    private void initID() {
        pay_keyboard_one = (Button) findViewById(R.id.pay_keyboard_one);
        pay_keyboard_two = (Button) findViewById(R.id.pay_keyboard_two);
        pay_keyboard_three = (Button) findViewById(R.id.pay_keyboard_three);
        pay_keyboard_four = (Button) findViewById(R.id.pay_keyboard_four);
        pay_keyboard_five = (Button) findViewById(R.id.pay_keyboard_five);
        // The six key is kept in the field pay_keyboard_sex.
        pay_keyboard_sex = (Button) findViewById(R.id.pay_keyboard_six);
        pay_keyboard_seven = (Button) findViewById(R.id.pay_keyboard_seven);
        pay_keyboard_eight = (Button) findViewById(R.id.pay_keyboard_eight);
        pay_keyboard_nine = (Button) findViewById(R.id.pay_keyboard_nine);
        pay_keyboard_zero = (Button) findViewById(R.id.pay_keyboard_zero);
        pay_keyboard_del = (ImageView) findViewById(R.id.pay_keyboard_delete);
        pay_box1 = (TextView) findViewById(R.id.pay_box1);
        pay_box2 = (TextView) findViewById(R.id.pay_box2);
        pay_box3 = (TextView) findViewById(R.id.pay_box3);
        pay_box4 = (TextView) findViewById(R.id.pay_box4);
        pay_box5 = (TextView) findViewById(R.id.pay_box5);
        pay_box6 = (TextView) findViewById(R.id.pay_box6);
        re = (RelativeLayout) findViewById(R.id.re);
        ll_progressbar = (LinearLayout) findViewById(R.id.ll_progressbar);
    }

    /**
     * Rewrites all six boxes from mList1: box n shows entry n-1 when it exists and is blank
     * otherwise. For [9, 0, 7], boxes 1 to 3 show 9, 0 and 7 and boxes 4 to 6 are cleared. Every
     * call sets pay_box6 and therefore runs its TextWatcher.
     */
    private void updateUi() {
        if (mList1.size() == 0) {
            pay_box1.setText("");
            pay_box2.setText("");
            pay_box3.setText("");
            pay_box4.setText("");
            pay_box5.setText("");
            pay_box6.setText("");
        } else if (mList1.size() == 1) {
            pay_box1.setText(mList1.get(0));
            pay_box2.setText("");
            pay_box3.setText("");
            pay_box4.setText("");
            pay_box5.setText("");
            pay_box6.setText("");
        } else if (mList1.size() == 2) {
            pay_box1.setText(mList1.get(0));
            pay_box2.setText(mList1.get(1));
            pay_box3.setText("");
            pay_box4.setText("");
            pay_box5.setText("");
            pay_box6.setText("");
        } else if (mList1.size() == 3) {
            pay_box1.setText(mList1.get(0));
            pay_box2.setText(mList1.get(1));
            pay_box3.setText(mList1.get(2));
            pay_box4.setText("");
            pay_box5.setText("");
            pay_box6.setText("");
        } else if (mList1.size() == 4) {
            pay_box1.setText(mList1.get(0));
            pay_box2.setText(mList1.get(1));
            pay_box3.setText(mList1.get(2));
            pay_box4.setText(mList1.get(3));
            pay_box5.setText("");
            pay_box6.setText("");
        } else if (mList1.size() == 5) {
            pay_box1.setText(mList1.get(0));
            pay_box2.setText(mList1.get(1));
            pay_box3.setText(mList1.get(2));
            pay_box4.setText(mList1.get(3));
            pay_box5.setText(mList1.get(4));
            pay_box6.setText("");
        } else if (mList1.size() == 6) {
            // Only this branch writes a digit into pay_box6. That is the point where the watcher
            // locks the keypad and afterTextChanged schedules the request.
            pay_box1.setText(mList1.get(0));
            pay_box2.setText(mList1.get(1));
            pay_box3.setText(mList1.get(2));
            pay_box4.setText(mList1.get(3));
            pay_box5.setText(mList1.get(4));
            pay_box6.setText(mList1.get(5));
        }
    }

    /**
     * Back returns false without finishing once six digits are held, so this key cannot close the
     * screen while the delayed request or its reply is pending. With fewer digits it finishes and
     * still passes the event on. Other keys go straight to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mList1.size() == 6) {
                return false;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns true only for non-empty text equal to NEED_UPDATE_PRO, and stores the same answer in
     * needUpdatePro. For example, "9999" gives true; "", null or "1002" give false and clear the
     * flag.
     */
    private boolean needUpdate(String code) {
        boolean isNeedUpdate = true;
        if (!TextUtils.isEmpty(code) && NEED_UPDATE_PRO.equals(code)) {
            isNeedUpdate = true;
            needUpdatePro = true;
        } else {
            isNeedUpdate = false;
            needUpdatePro = false;
        }
        return isNeedUpdate;
    }

    /**
     * Posts to dialogHandler rather than showing the dialog directly, so the callback thread that
     * found the error never builds UI itself.
     */
    private void checkUpdatePro() {
        if (needUpdatePro) {
            dialogHandler.sendEmptyMessage(DIALOG_MSG);
        }
    }

    /**
     * 提示用户 协议需要更新
     */
    private Handler dialogHandler = new Handler() {

        // dialogHandler is created during field initialization of the activity, so it delivers on
        // the main looper. runOnUiThread then runs the dialog code at once, because it is already
        // on the UI thread.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DIALOG_MSG:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateProtocolDialog();
                        }
                    });

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 协议更新提示对话框
     */
    private void updateProtocolDialog() {
        // Builds a custom full-width dialog on this activity. Its cancel button ends the screen,
        // and its confirm button asks the server for protocol data.
        AlertDialog alertDialog = new AlertDialog.Builder(
                mContext).create();
        // Skips show when the activity is finishing. For example, an error handler may have called
        // finish because a later error entry reset the flag. The set-up below still runs on the
        // unshown dialog.
        if (!(((Activity)mContext).isFinishing())) {
            // show方法必须在Activity.onResume之后调用
            alertDialog.show();
        }
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(false);
        // The window is configured and given its layout after show. An AlertDialog installs its
        // own content when first shown, so setting the content earlier would be replaced.
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        lp.alpha = 1.0f; // 设置本身透明度
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        //设置窗口进入和退出的动画样式
        window.setWindowAnimations(R.style.DialogAnimation);
        window.setAttributes(lp);
        // The layout must contain views with the ids message, btn_confirm and btn_cancel, or the
        // calls on them below get null.
        window.setContentView(R.layout.deal_dialog_ok_cancel);

        TextView tvhintMsg = (TextView) window.findViewById(R.id.message);
        Button btnConfirm = (Button) window.findViewById(R.id.btn_confirm);
        Button btnCancel = (Button) window.findViewById(R.id.btn_cancel);
        // 设置文本颜色
        SpannableString spannableString = new SpannableString(getApplication().getResources().getString(R.string.update_agreement_hint));
        // Colours characters 8 to 16 and 19 to 26 of the hint string, since end indices are
        // exclusive. The string must be at least 27 characters long, or setSpan throws
        // IndexOutOfBoundsException.
        ForegroundColorSpan centralSpan = new ForegroundColorSpan(Color.parseColor("#ff8502"));
        spannableString.setSpan(centralSpan, 8, 17, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan netSpan = new ForegroundColorSpan(Color.parseColor("#ff8502"));
        spannableString.setSpan(netSpan, 19, 27, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvhintMsg.setText(spannableString);

        // Cancel both closes the dialog and finishes this screen, so the password entry is
        // dropped.
        btnCancel.setOnClickListener(new View.OnClickListener() {// 关闭对话框并结束页面

            @Override
            public void onClick(View v) {
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                finish();
            }
        });

        // Asks for protocol data only when bankId is non-empty, and Integer.valueOf still requires
        // it to be digits. The dialog closes either way; the request's reply or error then
        // finishes the screen.
        btnConfirm.setOnClickListener(new View.OnClickListener() {// 请求协议更新信息

            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(bankId)) {
                    getUpateProInfo(Integer.valueOf(bankId), bankNameExtra);
                }
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }

        });
    }

    /*
      * 联网请求协议更新信息
      */
    private void getUpateProInfo(int bankId, String bankNm) {
        // Sends the bank id and name to the updateProtocol endpoint. A 201 reply with a body is
        // parsed into UpdateProtocolResp and handed to AddBankCardActivity.updateProStart. The
        // screen is then finished. Errors are toasted and the last message is stored under
        // getUpateProInfo.
        UpdateProtocolReq updateProtocolReq = new UpdateProtocolReq();
        updateProtocolReq.setBankId(bankId);
        updateProtocolReq.setBankName(bankNm);
        OkHttpUtils.postString().addHeader(Constant.HEADER_VERSION_KEY, getString(R.string.app_versionName))
                .url("https://api.fundtrade.example/apiv3/accounts/updateProtocol?accessToken=" + accessToken)
                .content(new Gson().toJson(updateProtocolReq)).build().execute(new Callback() {

            private String errorString;

            @Override
            public void onResponse(Object response) {
            }

            @Override
            public Object parseNetworkResponse(Response response) throws IOException {
                int code = response.code();
                ResponseBody responseBody = response.body();
                String string = responseBody.string();
                LogUtil.e("code", code + "");
                LogUtil.e("string", string);
                // Needs status 201 and a non-empty body. Any other reply skips the hand-off, but
                // still reaches finish below.
                if (SUCCESS_CD == code && !TextUtils.isEmpty(string)) {
                    // The TypeToken gives Gson the target type. A body that does not match is not
                    // guarded here, and an empty JSON result leaves the response null, which the
                    // next check skips.
                    updateProtocolResp = new Gson().fromJson(string, new TypeToken<UpdateProtocolResp>() {
                    }.getType());
                    // updateProStart receives the reply's bank name, card number, phone, bank id
                    // as text, ID card number and real name. It also gets isNeedChangeUpdate,
                    // which is true only after initData7 or initData11 saw a 9999 entry.
                    if (updateProtocolResp != null) {
                        // 跳转去修改协议
                        AddBankCardActivity.updateProStart(PayInputPassWordActivity.this,
                                updateProtocolResp.getBankName(),
                                updateProtocolResp.getBankCardNum(),
                                updateProtocolResp.getBankPhone(),
                                String.valueOf(updateProtocolResp.getBankId()),
                                updateProtocolResp.getIdCardNum(),
                                updateProtocolResp.getRealName(),
                                isNeedChangeUpdate
                        );
                    }
                }
                // Finish runs for every reply that reaches this parser, whether or not the
                // hand-off happened.
                finish();
                return null;
            }

            // Keeps only the last entry's message. It is toasted when non-empty, and stored under
            // getUpateProInfo after finish.
            @Override
            public void onError(Request request, Exception e) {
                LogUtil.e("request", request.toString());
                LogUtil.e("e", e.getMessage().toString());
                try {
                    JSONObject jsonObject = new JSONObject(e.getMessage()
                            .toString());
                    JSONArray jsonArray = jsonObject.getJSONArray("errors");
                    for (int i2 = 0; i2 < jsonArray.length(); i2++) {
                        JSONObject jsonObject2 = jsonArray.getJSONObject(i2);
                        errorString = jsonObject2.getString("message");
                    }
                    if (!TextUtils.isEmpty(errorString)) {
                        ToastUtil.showToast(errorString);
                    }
                    finish();
                    SharedPreferencesUitl.saveStringData(
                            getApplicationContext(), "getUpateProInfo",
                            errorString);
                } catch (JSONException e1) {
                    e1.printStackTrace();

                    ToastUtil.showToast("网络异常，请稍后再试");
                    finish();
                }
            }
        });

    }
}
