/*
 * Shows the scheduled investment plans of one fund, whose code comes from the launching Intent, as
 * a pull-to-refresh list filled 20 rows at a time from a REST endpoint. onResume calls initData,
 * which resets the paging counter, loads offset 0 and builds a new adapter. Pulling up raises the
 * counter and calls initMoreData, which appends the next page to the shared data list. Both
 * requests parse the response in parseNetworkResponse and post view changes through
 * CommonUtil.runOnUIThread. Tapping a row opens ContractManagementActivity with the plan's
 * protocol id and a type chosen from its fixState.
 */
package com.brisato.qdao.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brisato.qdao.R;
import com.brisato.qdao.adapter.InvestmentContractsAdapter;
import com.brisato.qdao.bean.InvestmentContractsBean;
import com.brisato.qdao.bean.PurchaseXqBean;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.Callback;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.JsonUtil;
import com.brisato.qdao.util.LogUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.util.WindowUtils;
import com.brisato.qdao.view.NoDoubleClickListener;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DingTouActivity extends BaseActivity {

	private InvestmentContractsAdapter investmentContractsAdapter;
	private Intent intent;
	private ListView listview;
	private PurchaseXqBean purchaseXqBean;
	private View inflate;
	private PullToRefreshListView refreshListView;
	private ImageView iv_back;
	private ListView mListView;
	private LinearLayout ll_nodata;
	/**
	 * Rows on screen: initData replaces this list, and initMoreData appends to it and then
	 * notifies the adapter built from it. Row clicks read it by position.
	 */
	private List<InvestmentContractsBean.data> data;
	private String applyDatetime;
	private String balance;
	private String fundName;
	private String confirmShares;
	private int taConfirmFlag;
	private String bankName;
	private String bankCard;
	private String tradeAllotNo;
	private String fareSx;
	private String undoTradeEnableSec;
	private String accessToken;
	private String fundCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_dingtou);
		// Used as a path segment in both request URLs, so every page belongs to this fund.
		fundCode = getIntent().getStringExtra("fundCode");
		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
		accessToken = SharedPreferencesUitl.getConfigData(DingTouActivity.this,
				"accessToken", "");
		refreshListView = (PullToRefreshListView) findViewById(R.id.listview);
		// BOTH turns on pull-down and pull-up. onRefresh uses getCurrentMode to tell them apart.
		refreshListView.setMode(Mode.BOTH);
		refreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			private String refresh;

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down reloads the first page. Any other mode, here pull-up, loads the next
				// page.
				if (refreshListView.getCurrentMode() == Mode.PULL_FROM_START) {
					CommonUtil.runOnUIThread(new Runnable() {

						@Override
						public void run() {
							initData();
							refreshListView.onRefreshComplete();
						}
					});
				} else {
					CommonUtil.runOnUIThread(new Runnable() {

						@Override
						public void run() {
							// count starts at 0 and grows by one page before each request. The first
							// pull-up sends offset=20, the next offset=40, while every request asks
							// for limit=20.
							count = count + 20;
							initMoreData(String.valueOf(count));
							refreshListView.onRefreshComplete();
						}
					});
				}
			}
		});
		// The inner ListView gets the adapter and the click listener. The pull-to-refresh header
		// sits at position 0, so data rows start at position 1.
		mListView = refreshListView.getRefreshableView();

		iv_back = (ImageView) findViewById(R.id.iv_back);
		
		iv_back.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!CommonUtil.isFastDoubleClick()) {
					finish();
				}
			}

		});

		mListView.setOnItemClickListener(new NoDoubleClickListener() {

			// positions are shifted by one because of the pull-to-refresh header
			@Override
			public void onNoDoubleClick(View v, int position) {
				super.onNoDoubleClick(v, position);
				// A fixState of "P" or "A" sends type "2", and any other state sends type "1". For
				// example, the first data row is tapped at position 1, which reads data.get(0).
				boolean equals = data.get(position - 1).fixState.equals("A");
				if (data.get(position - 1).fixState.equals("P") | equals) {
					intent = new Intent(DingTouActivity.this,
							ContractManagementActivity.class);
					intent.putExtra("scheduledProtocolId",
							data.get(position - 1).scheduledProtocolId);
					intent.putExtra("type", "2");
					startActivity(intent);
				} else {
					intent = new Intent(DingTouActivity.this,
							ContractManagementActivity.class);
					intent.putExtra("scheduledProtocolId",
							data.get(position - 1).scheduledProtocolId);
					intent.putExtra("type", "1");
					startActivity(intent);
				}

			}

			@Override
			public void onClick(View v) {

			}
		});

	}

	/**
	 * Loads the first page (limit 20, offset 0). On HTTP 200 it replaces data, then shows either
	 * the empty view or a new adapter. Resetting count here makes the next pull-up ask for offset
	 * 20.
	 */
	public void initData() {
		count = 0;

		// The token is re-read from preferences on every call rather than taken from the
		// accessToken field, so a token saved after onCreate is still used.
		String token = SharedPreferencesUitl.getConfigData(
				DingTouActivity.this, "accessToken", "");
		OkHttpUtils
				.get()
				.url("https://api.fundapp.example/apiv3/details/fixs/"
						+ fundCode
						+ "?accessToken="
						+ token
						+ "&limit=20&offset=0")
				.build()
				.execute(new Callback<String>() {

					@Override
					public String parseNetworkResponse(Response arg0)
							throws IOException {
						int code = arg0.code();
						ResponseBody body = arg0.body();
						// The body can be read only once, so this one string serves logging, bean
						// parsing and error parsing.
						String bodyPurchase = body.string();
						LogUtil.e("code", code + "");
						LogUtil.e("bodyPurchase", bodyPurchase + "");
						if (code == 200) {
							final InvestmentContractsBean parseJsonToBean = JsonUtil
									.parseJsonToBean(bodyPurchase,
											InvestmentContractsBean.class);

							LogUtil.e("parseJsonToBean",
									parseJsonToBean.toString());

							// Assigned on the callback thread and read inside the posted Runnable,
							// so the view work sees the new list.
							data = parseJsonToBean.data;
							CommonUtil.runOnUIThread(new Runnable() {

								@Override
								public void run() {
									// An empty page 0 swaps the list for the ll_nodata view. A
									// non-empty page restores the list.
									if (data.size() == 0) {
										ll_nodata.setVisibility(View.VISIBLE);
										refreshListView.setVisibility(View.GONE);
									} else {
										ll_nodata.setVisibility(View.GONE);
										refreshListView.setVisibility(View.VISIBLE);
										// A fresh adapter drops any pages added earlier by
										// initMoreData, which matches count being reset to 0.
										investmentContractsAdapter = new InvestmentContractsAdapter(
												data, DingTouActivity.this);

										mListView
												.setAdapter(investmentContractsAdapter);
										mListView
												.setSelector(android.R.color.transparent);
										mListView.setDividerHeight(0);
									}

								}
							});
						} else {
							// For non-200 codes, the network toast appears only when the body
							// cannot be parsed as an object with an errors array.
							try {
								JSONArray jsonArr = new JSONObject(bodyPurchase)
										.getJSONArray("errors");
								for (int i = 0; i < jsonArr.length(); i++) {

									String logmsg = jsonArr.getJSONObject(i)
											.getString("message");

								}
							} catch (JSONException e) {
								ToastUtil.showToast("网络异常，请重试！");
								e.printStackTrace();
							}
						}
						// All work happens above. The null result is what onResponse receives.
						return null;
					}

					@Override
					public void onError(Request arg0, Exception arg1) {
						try {

							// The exception message is treated as a JSON error document. A null
							// message becomes the text "null", which fails to parse and falls into
							// the catch.
							JSONArray jsonArr = new JSONObject(String.valueOf(arg1.getMessage()))
									.getJSONArray("errors");
							for (int i = 0; i < jsonArr.length(); i++) {

								// Server code "403017" switches the "Toggle" preference in "sspwd"
								// to "off" and opens a two-button dialog. The first listener
								// returns to MainActivity with main=0 and CLEAR_TOP. The second
								// dismisses the dialog, opens LoginActivity and finishes this
								// screen.
								if (jsonArr.getJSONObject(i).getString("code")
										.equals("403017")) {
									getSharedPreferences("sspwd", MODE_PRIVATE)
											.edit().putString("Toggle", "off")
											.commit();
									WindowUtils.OkandCancleDialog(
											DingTouActivity.this,
											"账号已退出",
											"         已退出,请重新登录               ",
											"取消",
											"确定",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													Intent intent = new Intent(
															DingTouActivity.this,
															MainActivity.class);
													intent.putExtra("main", 0);
													intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
													startActivity(intent);
												}
											},
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
													Intent intent = new Intent();
													intent.setClass(
															getApplicationContext(),
															LoginActivity.class);
													intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
													startActivity(intent);
													finish();
												}
											}

									);
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onResponse(String arg0) {

					}

				});
	}

	/**
	 * Loads one more page at the given offset and appends it to data. The caller has already
	 * advanced count, and onError rolls it back.
	 */
	public void initMoreData(String offset) {

		String token = SharedPreferencesUitl.getConfigData(
				DingTouActivity.this, "accessToken", "");

		OkHttpUtils
				.get()
				.url("https://api.fundapp.example/apiv3/details/fixs/"
						+ fundCode
						+ "?accessToken="
						+ token
						+ "&limit=20&offset="+offset)
				.build()
				.execute(new Callback<String>() {

					@Override
					public String parseNetworkResponse(Response arg0)
							throws IOException {
						int code = arg0.code();
						ResponseBody body = arg0.body();
						String bodyPurchase = body.string();
						LogUtil.e("code", code + "");
						LogUtil.e("body", bodyPurchase + "");
						if (code == 200) {
							final InvestmentContractsBean parseJsonToBean = JsonUtil
									.parseJsonToBean(bodyPurchase,
											InvestmentContractsBean.class);

							LogUtil.e("parseJsonToBean",
									parseJsonToBean.toString());

							// Declared final so the Runnable can read it after this callback
							// returns.
							final List<InvestmentContractsBean.data> data2 = parseJsonToBean.data;
							CommonUtil.runOnUIThread(new Runnable() {

								@Override
								public void run() {
									// A null page changes nothing. When no adapter exists yet,
									// this branch only creates and attaches one over data.
									if (data2 != null) {
										if (investmentContractsAdapter == null) {
											investmentContractsAdapter = new InvestmentContractsAdapter(
													data, DingTouActivity.this);

											mListView
													.setAdapter(investmentContractsAdapter);
											mListView
													.setSelector(android.R.color.transparent);
											mListView.setDividerHeight(0);
										} else {
											// Appending keeps earlier rows in place. With offset
											// 20, the new rows become positions 20–39 of data, and
											// positions 21–40 in the ListView because of the
											// header.
											data.addAll(data2);
											investmentContractsAdapter
													.notifyDataSetChanged();
											refreshListView.onRefreshComplete();

										}

									}

								}
							});
						} else {
							try {
								JSONArray jsonArr = new JSONObject(bodyPurchase)
										.getJSONArray("errors");
								for (int i = 0; i < jsonArr.length(); i++) {

									String logmsg = jsonArr.getJSONObject(i)
											.getString("message");

								}
							} catch (JSONException e) {
								ToastUtil.showToast("网络异常，请重试！");
								e.printStackTrace();
							}
						}
						return null;
					}

					@Override
					public void onError(Request arg0, Exception arg1) {
						// Undoing the advance lets the next pull-up retry the same page. For
						// example, if the request for offset 40 fails, count drops to 20, and the
						// next pull-up sends 40 again.
						count = count - 20;
						try {

							JSONArray jsonArr = new JSONObject(String.valueOf(arg1.getMessage()))
									.getJSONArray("errors");
							for (int i = 0; i < jsonArr.length(); i++) {

								String logmsg = jsonArr.getJSONObject(i)
										.getString("message");

							}
						} catch (JSONException e) {
							ToastUtil.showToast("网络异常，请重试！");
							e.printStackTrace();
						}

					}

					@Override
					public void onResponse(String arg0) {

					}

				});
	}

	/**
	 * Offset of the last page requested. initData sets it to 0, each pull-up adds 20, and a failed
	 * page subtracts 20.
	 */
	private int count = 0;
	private long lastClickTime = 0;
	public static final int MIN_CLICK_DELAY_TIME = 1000;

	@Override
	public void onResume() {
		// Runs before super.onResume. initData resets count, so later pull-ups continue from the
		// first page.
		initData();
		super.onResume();

	}
}
