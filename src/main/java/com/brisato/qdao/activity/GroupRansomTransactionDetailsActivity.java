/*
 * Displays the details of one grouped order fetched from a REST endpoint. onCreate reads the
 * stored access token and the groupAllotNo extra, binds every view, wires the back and list-row
 * listeners, and then issues a GET request. The response body is parsed in parseNetworkResponse,
 * which fills the shared fields jsonObject, balance, list and moneyOk and posts two Runnables to
 * the UI thread: one sets the times, the other picks status panels from taConfirmFlag, arms the
 * cancel button and finally attaches the per-fund list adapter. View binding must happen before
 * the response arrives, because both Runnables write to the view fields.
 */
package com.brisato.qdao.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.adapter.GroupRansomTransactionXqAdapter;
import com.brisato.qdao.bean.GroupRansomXqBean;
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

/**
 * The fields are shared between the network callback thread, the UI Runnables it posts, and the
 * click listeners.
 */
public class GroupRansomTransactionDetailsActivity extends BaseActivity {
	private String accessToken;
	/**
	 * Built anew on each parsed response, with one bean per element of fundTrade in array order.
	 * The row-click handler indexes it by position, so it must stay in the same order as the
	 * adapter it was handed to.
	 */
	private ArrayList<GroupRansomXqBean> list;

	private ImageView iv_back;
	private ListView listview;
	private GroupRansomTransactionXqAdapter mAdapter;
	private TextView tv_money;
	private TextView tv1, tv2, tv3;
	private TextView tv_money2;
	private TextView tv_name;
	private TextView tv_bankname;
	private TextView tv_bankcard;
	private TextView tv_start_time;
	private TextView tv_starting_time;
	private TextView tv_stop_time;
	private TextView tv_order_number;
	private TextView tv_save;
	private LinearLayout ll_success, ll_cancel, ll_failure;
	private TextView tv_time;
	private TextView tv_failurestate;
	private ImageView save_start, save_ing, save_stop;
	private String groupAllotNo;
	private FrameLayout fl;
	private TextView cancel;
	private TextView tv_shares;
	private TextView tv_fareSx;
	private TextView tv_netValue;
	/**
	 * Both formats use Locale.US symbols, so the decimal separator is a dot on any device; "#0.00"
	 * turns 3.5 into "3.50".
	 */
	private DecimalFormat df;
	/**
	 * Keeps four decimals, so 1.23456 becomes "1.2346".
	 */
	private DecimalFormat df2;
	private TextView tv_yj;
	private TextView tv_return1;
	private TextView tv_return2;
	private String balance;
	/**
	 * Read from the response only for flags 1, 3 and 5; "1" decides which progress steps are
	 * enabled and is also handed to the adapter.
	 */
	private String moneyOk;
	/**
	 * Kept as a field so the UI Runnable can read optional keys (moneyOk, clearDate) after
	 * parsing, catching their absence separately.
	 */
	private JSONObject jsonObject;
	private LinearLayout ll6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_ransomtransactiondetails);
		df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
		df2 = new DecimalFormat("##0.0000", new DecimalFormatSymbols(Locale.US));
		getIntent();
		// Falls back to an empty string when no token has been stored yet.
		accessToken = SharedPreferencesUitl.getConfigData(
				getApplicationContext(), "accessToken", "");
		groupAllotNo = getIntent().getStringExtra("groupAllotNo");
		initId();

		// initId must already have run, because the listeners are attached to views looked up
		// there.
		initOnclick();
		// The order number goes into the path and the token into the query string.
		initData("https://api.fundapp.example/apiv3/details/groupApplyTrades/"
				+ groupAllotNo + "?accessToken=" + accessToken);
	}

	/**
	 * Uses the current value of moneyOk, so it has to be called after the status branch has set
	 * it.
	 */
	private void initAdapter(ArrayList<GroupRansomXqBean> list) {
		mAdapter = new GroupRansomTransactionXqAdapter(this, list, moneyOk);
		listview.setAdapter(mAdapter);
		// Runs after setAdapter so the helper works with the rows of the new adapter.
		CommonUtil.setListViewHeightBasedOnChildren(listview);
	}

	public void initData(String url) {
		// Runs asynchronously; parseNetworkResponse does all parsing and UI posting, and the
		// string it returns is null.
		OkHttpUtils.get().url(url).build()
				.execute(new Callback<String>() {

					@Override
					public void onResponse(String response) {

					}

					@Override
					public void onError(Request request, Exception e) {
						try {
							// The exception message is expected to be a JSON object with an
							// "errors" array; any other message ends in the JSONException branch.
							JSONArray array2 = new JSONObject(e.getMessage()
									.toString()).getJSONArray("errors");
							for (int i = 0; i < array2.length(); i++) {
								String message = array2.getJSONObject(i)
										.getString("message");
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}

					@Override
					public String parseNetworkResponse(Response response)
							throws IOException {
						int code = response.code();
						ResponseBody body = response.body();
						// The body can be read only once, so the whole text is taken here and
						// parsed from the string.
						String string = body.string();
						try {
							// Each getString below throws JSONException when its key is missing,
							// which skips both Runnables and leaves the screen unfilled.
							jsonObject = new JSONObject(string);

							final String groupName = jsonObject
									.getString("groupName");
							final String percent = jsonObject
									.getString("percent");
							final String groupAllotNo = jsonObject
									.getString("groupAllotNo");
							balance = jsonObject
									.getString("balance");
							final String applyDatetime = jsonObject
									.getString("applyDatetime");
							final String memo = jsonObject
									.getString("memo");
							final String bankName = jsonObject
									.getString("bankName");
							final String bankCard = jsonObject
									.getString("bankCard");
							final String taConfirmFlag = jsonObject
									.getString("taConfirmFlag");
							final String undoTradeEnableSec = jsonObject
									.getString("undoTradeEnableSec");
							final String fareSx = jsonObject.getString("fareSx");
							final String confirmDate = jsonObject
									.getString("confirmDate");
							// The timestamp is split by index: characters 0–9 form the date and
							// 11–18 the time, with the separator at index 10 replaced by two
							// spaces. A value shorter than 19 characters throws
							// StringIndexOutOfBoundsException on the UI thread.
							CommonUtil.runOnUIThread(new Runnable() {
								@Override
								public void run() {
									tv_start_time.setText(applyDatetime.substring(0, 10)
											+ "  " + applyDatetime.subSequence(11, 19));
									tv_starting_time.setText(confirmDate);
								}
							});

							final JSONArray fundTrade = jsonObject
									.getJSONArray("fundTrade");
							list = new ArrayList<GroupRansomXqBean>();
							// An empty fundTrade array produces an empty list and an empty
							// adapter.
							for (int i = 0; i < fundTrade.length(); i++) {
								final String fundName = fundTrade
										.getJSONObject(i).getString("fundName");
								final String taConfirmFlag1 = fundTrade
										.getJSONObject(i)
										.getString("taConfirmFlag");
								final String fundId = fundTrade
										.getJSONObject(i).getString("fundId");
								final String tradeAllotNo = fundTrade
										.getJSONObject(i).getString(
												"tradeAllotNo");
								GroupRansomXqBean bean = new GroupRansomXqBean();
								bean.fundId = fundId;
								bean.fundName = fundName;
								bean.taConfirmFlag = taConfirmFlag1;
								bean.tradeAllotNo = tradeAllotNo;
								list.add(bean);

							}
							DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
							DecimalFormat df2 = new DecimalFormat("##0.0000", new DecimalFormatSymbols(Locale.US));
							// clearDate lives in this Runnable, so the flag-4 branch and the
							// type-"2" block below share its value.
							CommonUtil.runOnUIThread(new Runnable() {
								String clearDate;

								@Override
								public void run() {
									tv_name.setText(groupName);
									tv_bankname.setText("到" + bankName + "(尾号"
											+ bankCard + ")");
									tv_order_number.setText(groupAllotNo);
									// The flag selects the layout: "0" shows the failure panel,
									// "1", "3" and "5" the success panel with steps chosen by
									// moneyOk, "4" the cancel panel, and "9" the success panel
									// with its last steps. Any other value leaves every panel as
									// inflated.
									if (taConfirmFlag.equals("0")) {
										tv_order_number.setTextColor(Color
												.parseColor("#7f7f7f"));
										ll_success.setVisibility(View.GONE);
										ll_failure.setVisibility(View.VISIBLE);
										tv_time.setText(applyDatetime.substring(
												0, 10)
												+ "  "
												+ applyDatetime.substring(11, 19));
										// A null or empty memo is shown as "--".
										if ((memo == null) | TextUtils.isEmpty(memo)) {
											tv_failurestate.setText("--");
										} else {
											tv_failurestate.setText(memo);
										}
										fl.setVisibility(View.GONE);
										listview.setVisibility(View.GONE);

									} else if (taConfirmFlag.equals("1")) {
										try {
											moneyOk = jsonObject
													.getString("moneyOk");
										} catch (JSONException e) {
											e.printStackTrace();
										}
										// The string literal comes first, so a moneyOk left null
										// by a missing key selects the else branch instead of
										// throwing.
										if ("1".equals(moneyOk)) {
											tv1.setEnabled(true);
											tv2.setEnabled(true);
											tv3.setEnabled(false);
										} else {
											tv1.setEnabled(true);
											tv2.setEnabled(false);
											tv3.setEnabled(true);
											tv_yj.setVisibility(View.VISIBLE);
											save_stop.setEnabled(false);
										}
										fl.setVisibility(View.GONE);
										ll_success.setVisibility(View.VISIBLE);
										ll_failure.setVisibility(View.GONE);

									} else if (taConfirmFlag.equals("3")) {
										try {
											moneyOk = jsonObject
													.getString("moneyOk");
										} catch (JSONException e) {
											e.printStackTrace();
										}
										if ("1".equals(moneyOk)) {
											tv1.setEnabled(true);
											tv2.setEnabled(true);
											tv3.setEnabled(false);
										} else {
											tv1.setEnabled(true);
											tv2.setEnabled(false);
											tv3.setEnabled(true);
											tv_yj.setVisibility(View.VISIBLE);
											save_stop.setEnabled(false);
										}
										fl.setVisibility(View.GONE);
										ll_success.setVisibility(View.VISIBLE);
										ll_failure.setVisibility(View.GONE);
									} else if (taConfirmFlag.equals("4")) {
										tv_order_number.setTextColor(Color
												.parseColor("#7f7f7f"));
										ll_success.setVisibility(View.GONE);
										ll_failure.setVisibility(View.GONE);
										// Flag "4" hides the list and both status panels and shows
										// only the cancel panel.
										ll_cancel.setVisibility(View.VISIBLE);
										fl.setVisibility(View.GONE);
										listview.setVisibility(View.GONE);
										try {
											// If clearDate is missing, neither return label is
											// set, because the exception is thrown before both
											// setText calls.
											clearDate = jsonObject
													.getString("clearDate");
											tv_return1.setText("支付资金预计"
													+ clearDate + "退回到"
													+ bankName + "(尾号"
													+ bankCard + ")");
											tv_return2
													.setText(applyDatetime
															.substring(0, 10)
															+ "  "
															+ applyDatetime
																	.substring(
																			11,
																			19));
										} catch (JSONException e) {
											e.printStackTrace();
										}

									} else if (taConfirmFlag.equals("5")) {
										try {
											moneyOk = jsonObject
													.getString("moneyOk");
										} catch (JSONException e) {
											e.printStackTrace();
										}
										if ("1".equals(moneyOk)) {
											tv1.setEnabled(true);
											tv2.setEnabled(true);
											tv3.setEnabled(false);
										} else {
											tv1.setEnabled(true);
											tv2.setEnabled(false);
											tv3.setEnabled(true);
											tv_yj.setVisibility(View.VISIBLE);
											save_stop.setEnabled(false);
										}
										fl.setVisibility(View.GONE);
										ll_success.setVisibility(View.VISIBLE);
										ll_failure.setVisibility(View.GONE);
									} else if (taConfirmFlag.equals("9")) {
										// Flag "9" enables tv2 and tv3 but disables tv1 and the
										// save_ing and save_stop images.
										ll_success.setVisibility(View.VISIBLE);
										ll_failure.setVisibility(View.GONE);
										save_ing.setEnabled(false);
										save_stop.setEnabled(false);
										tv1.setEnabled(false);
										tv2.setEnabled(true);
										tv3.setEnabled(true);
										tv_yj.setVisibility(View.VISIBLE);
									}

									// Tapping parses undoTradeEnableSec as a double. For example,
									// "120" opens the confirmation dialog, "0" opens an
									// information-only dialog, and "-5" hides fl. A non-numeric
									// value throws NumberFormatException when tapped.
									cancel.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View arg0) {

											if (Double
													.parseDouble(undoTradeEnableSec) > 0) {

												// The first listener only dismisses the dialog; the
												// second dismisses it and opens the password screen
												// that carries out the cancellation.
												WindowUtils
														.OkandCancleDialog(
																GroupRansomTransactionDetailsActivity.this,
																"撤单",
																"确定要对该交易申请进行撤单吗",
																"取消",
																"确定",
																new DialogInterface.OnClickListener() {
																	@Override
																	public void onClick(
																			DialogInterface arg0,
																			int arg1) {
																		arg0.dismiss();
																	}
																},
																new DialogInterface.OnClickListener() {
																	@Override
																	public void onClick(
																			DialogInterface arg0,
																			int arg1) {
																		arg0.dismiss();
																		Intent intent = new Intent();
																		intent.setClass(
																				getApplicationContext(),
																				PayInputPassWordActivity.class);
																		intent.putExtra(
																				"groupAllotNo",
																				groupAllotNo);
																		intent.putExtra(
																				"type",
																				"16");
																		intent.putExtra(
																				"cancel",
																				"");
																		startActivity(intent);
																	}
																});

											} else {
												if (Double
														.parseDouble(undoTradeEnableSec) == 0) {
													WindowUtils
															.OkDialog(
																	GroupRansomTransactionDetailsActivity.this,
																	"撤单",
																	"当前已过T日的下午3点,申请不可撤销",
																	"确定",
																	new DialogInterface.OnClickListener() {

																		@Override
																		public void onClick(
																				DialogInterface arg0,
																				int arg1) {
																			arg0.dismiss();

																		}
																	});
												} else { // 剩余时间为负数
													fl.setVisibility(View.GONE);
												}

											}
										}
									});
									// Needs a "type" extra on the launching Intent; if it is
									// absent, getStringExtra returns null and equals throws
									// NullPointerException.
									if (getIntent().getStringExtra("type")
											.equals("2")) {
										tv_return1.setVisibility(View.GONE);
										try {
											clearDate = jsonObject
													.getString("clearDate");
										} catch (JSONException e) {
											e.printStackTrace();
										}
										// clearDate either comes from this read or keeps the value
										// set in the flag-4 branch; it is null if the key is
										// absent in both places.
										tv_stop_time.setText(clearDate);
										tv_save.setText("卖出");
										// percent is shown with a "%" appended, so "30" appears as
										// "30%".
										tv_money.setText(percent + "%");
										tv2.setText("卖出金额确认");
										tv3.setText("卖出金额到账");
									}
									// Called last, so the adapter gets the moneyOk chosen by the
									// status branch above.
									initAdapter(list);
								}
							});
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						return null;
					}
				});
	}

	private void initOnclick() {
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// The row position indexes list directly, so a tap before the first response would find
		// list still null.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			private Intent intent;

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				intent = new Intent();
				intent.putExtra("tradeAllotNo", list.get(arg2).tradeAllotNo);
				// Opens the single-fund detail screen with the row's tradeAllotNo, type "2" and
				// the "groupransom" marker.
				intent.putExtra("type", "2");
				intent.putExtra("groupransom", "groupransom");
				intent.setClass(GroupRansomTransactionDetailsActivity.this,
						PurchaseTransactionDetailsActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Looks up every view field; it must run before initOnclick and before the response Runnables
	 * use these fields.
	 */
	private void initId() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		cancel = (TextView) findViewById(R.id.cancel);
		tv_yj = (TextView) findViewById(R.id.tv_yj);
		tv_return1 = (TextView) findViewById(R.id.tv_return1);
		tv_return2 = (TextView) findViewById(R.id.tv_return2);
		listview = (ListView) findViewById(R.id.listview);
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
		ll6 = (LinearLayout) findViewById(R.id.ll6);

	}
}
