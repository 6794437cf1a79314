/*
 * Shows the detail screen for one fund trade. onCreate reads the trade number and an optional flag
 * from the launching Intent and the stored access token, binds the views, then sends a single GET
 * for the trade's JSON. The response callback copies fields into the activity, switches panels by
 * the taConfirmFlag status and the business code, then fills amounts, labels and colours according
 * to the Intent's "type" extra. The cancel button gets its listener only inside that callback, so
 * it does nothing until a response has been parsed.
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
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.StringCallback;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.util.WindowUtils;
import com.squareup.okhttp.Request;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import org.json.JSONException;
import org.json.JSONObject;
import java.util.Locale;

/**
 * 申购交易详情
 *
 */
public class PurchaseTransactionDetailsActivity extends BaseActivity{
	private ImageView iv_back;
	private TextView cancel,tv,tv_yj,tv_yh,tv_return1,tv_return2;
	private View view;	
	/**
	 * tradeAllotNo comes from the Intent and accessToken from preferences; balance, netValue and
	 * the other String fields below hold raw values from the response and are parsed only when
	 * they are displayed.
	 */
	private String tradeAllotNo,balance,accessToken,netValue;
	private TextView tv_money,tv1,tv2,tv3,tv_money2;
	private String confirmShares;
	private	String fundName,fundCode;
	private TextView tv_name,tv_bankname,tv_bankcard;
	private TextView tv_start_time,tv_starting_time,tv_stop_time,tv_order_number;
	private TextView tv_time,tv_failurestate;
	private TextView tv_save;
	private String applyDatetime,bankName,bankCard,clearDate,undoTradeEnableSec;
	private String confirmBalace;
	private LinearLayout ll_success,ll_cancel,ll_failure;
	private ImageView save_start,save_ing,save_stop;
	private String incomeDate;
	private FrameLayout fl;
	/**
	 * Holds the last parsed response so the nested branches can read optional keys such as moneyOk
	 * and clearDate.
	 */
	private JSONObject jsonObject;
	private String moneyOk;
	/**
	 * df gives two decimals for money and shares, df2 gives four decimals for net value; both are
	 * built in onCreate.
	 */
	private DecimalFormat df;
	private TextView tv_shares,tv_fareSx,tv_netValue;
	private String fareSx;
	private String netDate;
	private LinearLayout ll1,ll2,ll3,ll4,ll5,ll6;
	private LinearLayout ll_rg;
	private LinearLayout ll_sg;
	private TextView tv_rg_name,tv_rg_money,tv_rg_holdmoney,tv_rg_fee,tv_rg_time,tv_rg_closetime,tv_rg_predicttime,tv_rg_information,tv_rg_ordernumber;
	private LinearLayout ll_rg_information;
	private String	issueStartDate;
	private String	issueEndDate;
	/**
	 * Any non-null value of this Intent extra hides the fl frame for the whole screen.
	 */
	private String groupransom;
	private DecimalFormat df2;
	private String memo;
	private String fundBusinCode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_purchasetransactiondetails);
		// US symbols keep the decimal separator a dot on every device locale, so 1234.5 becomes
		// "1234.50" and never "1234,50".
		df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
		// Four fixed decimals, so a net value of 1.5 shows as "1.5000".
		df2 = new DecimalFormat("##0.0000", new DecimalFormatSymbols(Locale.US));
		Intent intent = getIntent();
		// Falls back to an empty token when none is stored, and the value is appended to the query
		// string unchanged.
		accessToken = SharedPreferencesUitl.getConfigData(
				getApplicationContext(), "accessToken", "");
		tradeAllotNo = intent.getStringExtra("tradeAllotNo");
		groupransom = intent.getStringExtra("groupransom");
		// initId must run before the request so that the response callback finds every view
		// already bound.
		initId();
		initOnclick();//点击事件监听
		// The trade number is placed in the path unencoded; a missing extra becomes the text
		// "null" in the URL.
		initData1("https://api.fundapp.example/apiv3/details/applyTrades/" + tradeAllotNo + "?accessToken=" + accessToken);//交易订单详情
		// This runs right after the request starts, and the callback only ever sets fl to GONE, so
		// the hide still holds after the response arrives.
		if(groupransom != null){
			fl.setVisibility(View.GONE);
		}
	}

	private void initData1(String url) {
		OkHttpUtils.get().url(url).build().execute(new StringCallback() {
			@Override
			public void onError(Request request, Exception e) {
				// Only a toast is shown: the views keep their layout defaults and cancel never
				// gets a listener.
				ToastUtil.showToast("网络异常，请稍候再试");
			}
			@Override
			public void onResponse(String response) {
				System.out.println(response.toString());
				try {
					// Every getString below throws JSONException when its key is absent, which
					// jumps to the outer catch and leaves the rest of the screen unfilled.
					jsonObject = new JSONObject(response.toString());
					fundName = jsonObject.getString("fundName");//基金名称
					fundCode = jsonObject.getString("fundCode");//基金代码
					balance = jsonObject.getString("balance");
					confirmShares = jsonObject.getString("confirmShares");
					String shares = jsonObject.getString("shares");
					String taConfirFlag = jsonObject.getString("taConfirmFlag");
					applyDatetime = jsonObject.getString("applyDatetime");
					bankName = jsonObject.getString("bankName");
					bankCard = jsonObject.getString("bankCard");
					undoTradeEnableSec = jsonObject.getString("undoTradeEnableSec");
					netValue = jsonObject.getString("netValue");//净值
					confirmBalace = jsonObject.getString("confirmBalace");
					String confirmDate = jsonObject.getString("confirmDate");//申请交易确认日期
					memo =jsonObject.getString("memo");
					netDate = jsonObject.getString("netDate");
					String fundBusinCode = jsonObject.getString("fundBusinCode");
					fareSx = jsonObject.getString("fareSx");
					// The subscription period is shown only when both keys are present;
					// substring(2) drops the first two characters, so a yyyy-MM-dd value becomes
					// yy-MM-dd.
					if(jsonObject.has("issueStartDate")&&jsonObject.has("issueEndDate")){
						 issueStartDate = jsonObject.getString("issueStartDate");//认购时间
						 issueEndDate = jsonObject.getString("issueEndDate");
						 tv_rg_time.setText(issueStartDate.substring(2,issueStartDate.length())+"~"+issueEndDate.substring(2,issueEndDate.length()));
					}else{
						tv_rg_time.setText("--");
					}
					// applyDatetime needs at least 19 characters: characters 0–9 give the date,
					// 11–18 give the time, joined by two spaces. A shorter value throws
					// StringIndexOutOfBoundsException, which the JSONException catch does not
					// handle.
					tv_start_time.setText(applyDatetime.substring(0,10)+"  "+applyDatetime.subSequence(11,19));
					tv_starting_time.setText(confirmDate);
					tv_name.setText(fundName);
					tv_order_number.setText(tradeAllotNo);
					// Status "0": the failure panel replaces the progress panel, the detail rows
					// and fl are hidden, and the memo becomes the failure reason.
					if(taConfirFlag.equals("0")){//申请失败
						tv_order_number.setTextColor(Color.parseColor("#7f7f7f"));
						ll_success.setVisibility(View.GONE);
						ll_failure.setVisibility(View.VISIBLE);
						tv_time.setText(applyDatetime.substring(0,10)+"  "+applyDatetime.substring(11,19));	
						// TextUtils.isEmpty already returns true for null, so either test alone
						// covers a missing memo, which shows as "--".
						if( memo ==null | TextUtils.isEmpty(memo)){	
							tv_failurestate.setText("--");
						}else{
							tv_failurestate.setText(memo);
						}
						ll1.setVisibility(View.GONE);
						ll2.setVisibility(View.GONE);
						ll3.setVisibility(View.GONE);
						ll4.setVisibility(View.GONE);
						ll5.setVisibility(View.GONE);
						view.setVisibility(view.VISIBLE);
						fl.setVisibility(View.GONE);
					}else if(taConfirFlag.equals("1")){//申请确认
						if(fundBusinCode.equals("020")){
							ll_rg.setVisibility(View.VISIBLE);
							ll_sg.setVisibility(View.GONE);
							fl.setVisibility(View.GONE);
							ll_success.setVisibility(View.GONE);
							ll_failure.setVisibility(View.GONE);					
						}else{
							try {
								// moneyOk is optional. When the key is missing, the field keeps
								// its previous value (null on the first load), and that leads to
								// the else branch.
								moneyOk = jsonObject.getString("moneyOk");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// "1" enables the first two steps. Any other value enables the first
							// and third, shows tv_yj and disables save_stop.
							if("1".equals(moneyOk)){		
								tv1.setEnabled(true);
								tv2.setEnabled(true);
								tv3.setEnabled(false);
							}else{
								tv1.setEnabled(true);
								tv2.setEnabled(false);
								tv3.setEnabled(true);
								tv_yj.setVisibility(View.VISIBLE);
								save_stop.setEnabled(false);
							}
							fl.setVisibility(View.GONE);
							ll_success.setVisibility(View.VISIBLE);
							ll_failure.setVisibility(View.GONE);
						}	
					}else if(taConfirFlag.equals("3")){
						try {
							moneyOk = jsonObject.getString("moneyOk");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if("1".equals(moneyOk)){		
							tv1.setEnabled(true);
							tv2.setEnabled(true);
							tv3.setEnabled(false);
						}else{
							tv1.setEnabled(true);
							tv2.setEnabled(false);
							tv3.setEnabled(true);
							tv_yj.setVisibility(View.VISIBLE);
							save_stop.setEnabled(false);
						}
						fl.setVisibility(View.GONE);
						ll_success.setVisibility(View.VISIBLE);
						ll_failure.setVisibility(View.GONE);
					}else if(taConfirFlag.equals("4")){//申请已撤单
						tv_order_number.setTextColor(Color.parseColor("#7f7f7f"));
						ll_success.setVisibility(View.GONE);
						ll_failure.setVisibility(View.GONE);			
						ll_cancel.setVisibility(View.VISIBLE);
						ll1.setVisibility(View.GONE);
						ll2.setVisibility(View.GONE);
						ll3.setVisibility(View.GONE);
						ll4.setVisibility(View.GONE);
						ll5.setVisibility(View.GONE);
						view.setVisibility(view.VISIBLE);
						fl.setVisibility(View.GONE);
						try {
							// clearDate is optional here. A missing key leaves both refund texts
							// unchanged, prints the trace and lets the rest of the response be
							// processed.
							clearDate = jsonObject.getString("clearDate");
							tv_return1.setText("支付资金预计"+clearDate+"退回到"+bankName+"(尾号"+bankCard+")");
							tv_return2.setText(applyDatetime.substring(0,10)+"  "+applyDatetime.substring(11,19));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else if(taConfirFlag.equals("5")){
						ll_rg.setVisibility(View.VISIBLE);
						ll_sg.setVisibility(View.GONE);
						fl.setVisibility(View.GONE);
						ll_success.setVisibility(View.GONE);
						ll_failure.setVisibility(View.GONE);					
					}else if(taConfirFlag.equals("9")){
						if(fundBusinCode.equals("020")){
							ll_rg.setVisibility(View.VISIBLE);
							ll_sg.setVisibility(View.GONE);
							fl.setVisibility(View.GONE);
							ll_success.setVisibility(View.GONE);
							ll_failure.setVisibility(View.GONE);		
						}else{
							ll_success.setVisibility(View.VISIBLE);
							ll_failure.setVisibility(View.GONE);
							save_ing.setEnabled(false);
							save_stop.setEnabled(false);
							tv1.setEnabled(false);
							tv2.setEnabled(true);
							tv3.setEnabled(true);
							ll1.setVisibility(View.GONE);
							ll2.setVisibility(View.GONE);
							ll3.setVisibility(View.GONE);
							ll4.setVisibility(View.GONE);
							tv_yj.setVisibility(View.VISIBLE);
						}
					}
					// The listener is attached here so that it reads the undoTradeEnableSec value
					// from this response.
					cancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The value is parsed on every click. A positive value asks for
							// confirmation, zero shows an info dialog, and a negative value only
							// hides fl. A non-numeric value throws NumberFormatException.
							if(Double.parseDouble(undoTradeEnableSec) > 0){
								WindowUtils.OkandCancleDialog(
										PurchaseTransactionDetailsActivity.this,
										"撤单",
										"确定要对该交易申请进行撤单吗",
										"取消", "确定",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										},
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog,
													int which) {
												dialog.dismiss();
												// Hands the cancellation to
												// PayInputPassWordActivity, passing the trade number
												// and type "3".
												Intent intent = new Intent();
												intent.setClass(getApplicationContext(),
														PayInputPassWordActivity.class);
												intent.putExtra("tradeAllotNo",
														tradeAllotNo);
												intent.putExtra("type", "3");//撤单
												startActivity(intent);
											}
										});
							}else if(Double.parseDouble(undoTradeEnableSec) == 0){
								WindowUtils.OkDialog(PurchaseTransactionDetailsActivity.this, "撤单", "当前已过T日的下午3点,申请不可撤销", "确定",new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								} );
							}else {
								fl.setVisibility(View.GONE);
							}
						}
					});
					// The string is formatted before the status check, so confirmShares must parse
					// as a number even for statuses that display "--".
					String str = df.format(Double.valueOf(confirmShares));
					// Statuses "0", "9" and "4" have no confirmed shares, so they show "--".
					if (taConfirFlag.equals("0")|taConfirFlag.equals("9")|taConfirFlag.equals("4")) {
						tv_shares.setText("--");
					} else {
						tv_shares.setText(str + "份");
					}
					if (fareSx == null) {
						tv_fareSx.setText("--");
					} else if (((fareSx.equals("0"))&(taConfirFlag.equals("9")))|taConfirFlag.equals("4")|taConfirFlag.equals("0")) {
						tv_fareSx.setText("--");
					} else {
						tv_fareSx.setText(df.format(Double.parseDouble(fareSx))+ "元");
					}
					// Otherwise the net value gets four decimals plus characters 5–9 of netDate,
					// so a yyyy-MM-dd date is appended as "(MM-dd)".
					if ((netValue == null)|(taConfirFlag.equals("0"))|(taConfirFlag.equals("9"))|(taConfirFlag.equals("4"))) {
						tv_netValue.setText("--");
					} else {
						String	str1 = df2.format(Double.valueOf(netValue));
						tv_netValue.setText(str1+"("+netDate.substring(5,10)+")");
					}

					// type comes from the Intent, not the response. A missing extra makes
					// type.equals throw NullPointerException, which the catch does not handle.
					String type = getIntent().getStringExtra("type");//1买入  2卖出  3定投  4分红
					// Type "1" (buy): incomeDate is required, and its absence ends the fill
					// through the catch.
					if(type.equals("1")){
						incomeDate = jsonObject.getString("incomeDate");
						tv_stop_time.setText(incomeDate);					
						tv_save.setText("买入");
						tv_bankname.setText(bankName+"(尾号"+bankCard+")");
						tv_save.setBackgroundResource(R.drawable.shape_purchase_transaction);
						tv_save.setTextColor(Color.parseColor("#dc0003"));
						String balanceStr = df.format(Double.valueOf(balance));
						tv_money.setText(balanceStr);
						tv_money2.setText(balanceStr + "元");
						// Code "020" fills the ll_rg block. The local df shadows the field with
						// the same pattern, and fareSx must parse even when status "9" later shows
						// "--".
						if(fundBusinCode.equals("020")){//认购
							DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
							String confirmSharesStr = df.format(Double.valueOf(confirmShares));
							String fareSxStr = df.format(Double.valueOf(fareSx));
							String balStr = df.format(Double.valueOf(balance));
							tv_rg_name.setText("您已申购购买"+fundName+":");
							tv_rg_money.setText(balStr+"元");
							// The fee and held shares are set only for statuses "9", "5" and "1";
							// any other status leaves both at their layout text.
							if(taConfirFlag.equals("9")){
								tv_rg_fee.setText("--");
								tv_rg_holdmoney.setText("--");
							}else if(taConfirFlag.equals("5")){
								tv_rg_fee.setText(fareSxStr+"元");
								tv_rg_holdmoney.setText(confirmSharesStr+"份");
							}else if(taConfirFlag.equals("1")){
								tv_rg_fee.setText(fareSxStr+"元");
								tv_rg_holdmoney.setText(confirmSharesStr+"份");
							}

							tv_rg_ordernumber.setText(tradeAllotNo);
							if( memo ==null | TextUtils.isEmpty(memo)){	
								ll_rg_information.setVisibility(View.GONE);
							}else{
								// The fixed success memo hides the information row, although its
								// text is still written into tv_rg_information.
								if(memo.equals("扣款成功")){
									ll_rg_information.setVisibility(View.GONE);
								}
								tv_rg_information.setText(memo);
							}
						}else{
							if( memo ==null | TextUtils.isEmpty(memo)){	
								ll5.setVisibility(View.GONE);
							}else{
								// The same rule as for ll_rg_information: the success memo hides
								// ll5, while any other non-empty memo stays visible in tv_yh.
								if(memo.equals("扣款成功")){
									ll5.setVisibility(View.GONE);
								}
								tv_yh.setText(memo);
							}
						}
					}else if(type.equals("2")){
						ll5.setVisibility(View.GONE);
						tv_return1.setVisibility(View.GONE);
						clearDate = jsonObject.getString("clearDate");
						tv_save.setText("卖出");
						tv_bankname.setText("到"+bankName+"(尾号"+bankCard+")");
						tv_save.setBackgroundResource(R.drawable.shape_ransom_transaction);
						tv_save.setTextColor(Color.parseColor("#108ee9"));
						String sharesStr = df.format(Double.valueOf(shares));
						String confirmBalaceStr = df.format(Double.valueOf(confirmBalace));
						tv_money.setText(sharesStr+"份");
						tv_money2.setText(confirmBalaceStr + "元");
						tv2.setText("卖出金额确认");
						tv3.setText("卖出金额到账");
						tv_stop_time.setText(clearDate);
						tv.setVisibility(View.GONE);
					}else if(type.equals("3")){//定投
						fl.setVisibility(View.GONE);
						ll5.setVisibility(View.GONE);
						incomeDate = jsonObject.getString("incomeDate");
						tv_stop_time.setText(incomeDate);					
						tv_save.setText("定投");
						tv_bankname.setText(bankName+"(尾号"+bankCard+")");
						tv_save.setBackgroundResource(R.drawable.shape_dingtou_transaction);
						tv_save.setTextColor(Color.parseColor("#ffaa77"));
						String balanceStr = df.format(Double.valueOf(balance));
						tv_money.setText(balanceStr);
						tv_money2.setText(balanceStr + "元");
						if( memo ==null | TextUtils.isEmpty(memo)){	
							ll5.setVisibility(View.GONE);
						}else{
							if(memo.equals("扣款成功")){
								ll5.setVisibility(View.GONE);
							}
							tv_yh.setText(memo);
						}
					}else if(type.equals("4")){//分红
						tv_save.setText("分红");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Wires only the back arrow, which closes the screen; the cancel button is wired later, in the
	 * response callback.
	 */
	private void initOnclick() {
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}	
	/**
	 * Binds every view used by onCreate and the response callback, which is why it must run before
	 * the request is sent.
	 */
	private void initId() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		cancel = (TextView) findViewById(R.id.cancel);
		tv = (TextView) findViewById(R.id.tv);
		tv_yj = (TextView) findViewById(R.id.tv_yj);
		tv_yh = (TextView) findViewById(R.id.tv_yh);
		tv_return1 = (TextView) findViewById(R.id.tv_return1);
		tv_return2 = (TextView) findViewById(R.id.tv_return2);
		view = findViewById(R.id.view);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv3 = (TextView) findViewById(R.id.tv3);
		tv_money2 = (TextView) findViewById(R.id.tv_money2);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_bankname = (TextView) findViewById(R.id.tv_bankname);
		tv_bankcard = (TextView) findViewById(R.id.tv_bankcard);
		tv_start_time = (TextView) findViewById(R.id.tv_start_time);
		tv_starting_time = (TextView) findViewById(R.id.tv_starting_time);
		tv_stop_time = (TextView) findViewById(R.id.tv_stop_time);
		tv_order_number = (TextView) findViewById(R.id.tv_order_number);
		tv_save = (TextView) findViewById(R.id.tv_save);
		ll_success = (LinearLayout) findViewById(R.id.ll_success);
		ll_cancel = (LinearLayout) findViewById(R.id.ll_cancel);
		ll_failure = (LinearLayout) findViewById(R.id.ll_failure);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_failurestate = (TextView) findViewById(R.id.tv_failurestate);
		save_start = (ImageView) findViewById(R.id.save_start);
		save_ing = (ImageView) findViewById(R.id.save_ing);
		save_stop = (ImageView) findViewById(R.id.save_stop);
		fl = (FrameLayout) findViewById(R.id.fl);
		tv_shares = (TextView) findViewById(R.id.tv_shares);
		tv_fareSx = (TextView) findViewById(R.id.tv_fareSx);
		tv_netValue = (TextView) findViewById(R.id.tv_netValue);
		ll1 = (LinearLayout) findViewById(R.id.ll1);
		ll2 = (LinearLayout) findViewById(R.id.ll2);
		ll3 = (LinearLayout) findViewById(R.id.ll3);
		ll4 = (LinearLayout) findViewById(R.id.ll4);
		ll5 = (LinearLayout) findViewById(R.id.ll5);
		ll6 = (LinearLayout) findViewById(R.id.ll6);
		ll_rg = (LinearLayout) findViewById(R.id.ll_rg);
		ll_sg = (LinearLayout) findViewById(R.id.ll_sg);
		tv_rg_name = (TextView) findViewById(R.id.tv_rg_name);
		tv_rg_money = (TextView) findViewById(R.id.tv_rg_money);
		tv_rg_holdmoney = (TextView) findViewById(R.id.tv_rg_holdmoney);
		tv_rg_fee = (TextView) findViewById(R.id.tv_rg_fee);
		tv_rg_time = (TextView) findViewById(R.id.tv_rg_time);
		tv_rg_closetime = (TextView) findViewById(R.id.tv_rg_closetime);
		tv_rg_predicttime = (TextView) findViewById(R.id.tv_rg_predicttime);
		tv_rg_information = (TextView) findViewById(R.id.tv_rg_information);
		ll_rg_information = (LinearLayout) findViewById(R.id.ll_rg_information);
		tv_rg_ordernumber = (TextView) findViewById(R.id.tv_rg_ordernumber);
	}
}
