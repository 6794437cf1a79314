/*
 * Shows the user's fixed-investment contracts as a pull-to-refresh list, fetched 20 at a time from
 * the platform's fixs endpoint with the stored access token. onResume and pull-down call initData,
 * which reloads the first page and installs a new adapter over the shared data list. Pull-up
 * raises count by 20 and calls initMoreData, which appends the next page to that list, or starts
 * the list with it if no adapter exists yet. Tapping a row opens ContractManagementActivity for
 * that contract. Error code 403017 in initData's error path brings up a logged-out dialog.
 */
package com.brisato.qdao.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brisato.qdao.R;
import com.brisato.qdao.adapter.InvestmentContractsAdapter;
import com.brisato.qdao.bean.InvestmentContractsBean;
import com.brisato.qdao.bean.PurchaseXqBean;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.JsonUtil;
import com.brisato.qdao.util.LogUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.util.WindowUtils;
import com.brisato.qdao.view.NoDoubleClickListener;
import com.brisato.qdao.view.ZProgressHUD;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定投管理（定投列表）
 */
public class InvestmentManagerActivity extends BaseActivity {

	private String accessToken;
	private String bankName;
	private String bankCard;
	private ImageView iv_back;
	private String confirmShares;
	private String balance;
	private String applyDatetime;
	private String undoTradeEnableSec;
	private String fareSx;
	private String fundName;
	private int taConfirmFlag;
	private String tradeAllotNo;
	private String fundCode;
	private PurchaseXqBean purchaseXqBean;
	/**
	 * Rows currently shown: initData replaces the whole list, initMoreData appends to it, and the
	 * click handler reads it by row index.
	 */
	private List<InvestmentContractsBean.data> data;
	private PullToRefreshListView refreshListView;
	private InvestmentContractsAdapter investmentContractsAdapter;
	private View inflate;
	private Intent intent;
	private ListView listview;
	private ZProgressHUD progressHUD1;
	private TextView tv_investmentmanager;

	public static final int MIN_CLICK_DELAY_TIME = 1000;
	private long lastClickTime = 0;
	private Context context;
	/**
	 * Offset of the most recently requested page. It is reset to 0 for first-page loads, raised by
	 * 20 before each pull-up request and lowered by 20 when that request errors; after the first
	 * page, two pull-ups ask for offsets 20 and then 40.
	 */
	private int count = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dingtou);
		tv_investmentmanager = (TextView) findViewById(R.id.tv_investmentmanager);
		tv_investmentmanager.setText("定投管理");
		context = InvestmentManagerActivity.this;
		getIntent();
		// 获得本地的accessToken
		accessToken = SharedPreferencesUitl.getConfigData(InvestmentManagerActivity.this, "accessToken", "");

		refreshListView = (PullToRefreshListView) findViewById(R.id.listview);
		// BOTH enables the two gestures: pulling down reloads from the top and pulling up asks for
		// the next page.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				CommonUtil.runOnUIThread(new Runnable() {
					public void run() {
						count=0;
						initData();
						LogUtil.e("initData1", "initData");
					}
				});

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				CommonUtil.runOnUIThread(new Runnable() {
					public void run() {
						// The offset is raised before the request so the new value is the one
						// sent; from 0 this asks for rows from 20 onward.
						count=count+20;
						initMoreData(String.valueOf(count));
						LogUtil.e("initMoreData", "initMoreData");
					}
				});
			}

		});
		refreshListView.setOnItemClickListener(new NoDoubleClickListener() {

			@Override
			public void onClick(View v) {

			}

			@Override
			public void onNoDoubleClick(View v, int position) {
				super.onNoDoubleClick(v, position);
				// The click position is reduced by one to index data. A contract whose fixState is
				// "P" or "A" opens ContractManagementActivity with type "2", and any other state
				// opens it with type "1"; both carry scheduledProtocolId and fundCode.
				boolean returnvalue = data.get(position - 1).fixState.equals("A");
				if (data.get(position - 1).fixState.equals("P") | returnvalue) {
					intent = new Intent(InvestmentManagerActivity.this, ContractManagementActivity.class);
					intent.putExtra("scheduledProtocolId", data.get(position - 1).scheduledProtocolId);
					intent.putExtra("fundCode", data.get(position - 1).fundCode);
					intent.putExtra("type", "2");
					startActivity(intent);
				} else {
					intent = new Intent(InvestmentManagerActivity.this, ContractManagementActivity.class);
					intent.putExtra("scheduledProtocolId", data.get(position - 1).scheduledProtocolId);
					intent.putExtra("fundCode", data.get(position - 1).fundCode);
					intent.putExtra("type", "1");
					startActivity(intent);
				}
			}

		});
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onClick(View v) {
				// Only a tap that CommonUtil does not count as a fast repeat closes the screen.
				if (!CommonUtil.isFastDoubleClick()) {
					finish();
				}
			}
		});

	}

	/**
	 * Shows the ZProgressHUD spinner with a loading message; initData's callbacks later dismiss it
	 * with success or failure.
	 */
	private void initProgress1() {
		progressHUD1 = ZProgressHUD.getInstance(this);
		progressHUD1.setMessage("加载中");
		progressHUD1.setSpinnerType(2);
		progressHUD1.show();
	}

	// 加载数据
	public void initData() {
		// Offset 0 is always requested here, so a pull-down or resume starts over from the first
		// page whatever count holds.
		initProgress1();
		String accessToken = SharedPreferencesUitl.getConfigData(InvestmentManagerActivity.this, "accessToken", "");
		OkHttpUtils.get().url("https://api.fundplatform.example/apiv3/details/fixs/?accessToken=" + accessToken + "&limit=20&offset=0").build()
				.execute(new com.brisato.qdao.okhttphelper.okhttp.callback.Callback<String>() {
					// On HTTP 200 the body is parsed into InvestmentContractsBean, its list
					// becomes data, and the view work is posted to the UI thread. For other codes
					// the body is read as an errors array; only a body that is not such JSON shows
					// the network-error toast and dismisses the HUD. The method returns null, and
					// onResponse does nothing.
					public String parseNetworkResponse(Response response) throws IOException {

						int code = response.code();

						ResponseBody body = response.body();
						// ResponseBody.string() consumes the body, so it is read once and kept for
						// both logging and parsing.
						String bodyPurchase = body.string();
						LogUtil.e("code", code + "");
						LogUtil.e("bodyPurchase", bodyPurchase + "");
						if (code == 200) {
							InvestmentContractsBean parseJsonToBean = JsonUtil.parseJsonToBean(bodyPurchase, InvestmentContractsBean.class);
							LogUtil.e("parseJsonToBean", parseJsonToBean.toString());

							data = parseJsonToBean.data;

							CommonUtil.runOnUIThread(new Runnable() {

								@Override
								public void run() {

									progressHUD1.dismissWithSuccess("加载成功");
									if (data != null) {
										// A new adapter replaces any earlier one, so rows appended
										// by earlier pull-ups disappear after a reload.
										investmentContractsAdapter = new InvestmentContractsAdapter(data, InvestmentManagerActivity.this);
										refreshListView.setAdapter(investmentContractsAdapter);
										refreshListView.onRefreshComplete();

									}
								}

							});
						} else {
							try {
								JSONArray optJSONArray = new JSONObject(bodyPurchase).getJSONArray("errors");
								for (int i = 0; i < optJSONArray.length(); i++) {

									optJSONArray.getJSONObject(i).getString("message");
								}
							} catch (JSONException e) {
								ToastUtil.showToast("网络异常，请重试！");
								progressHUD1.dismissWithFailure("加载失败");
								e.printStackTrace();

							}
						}
						return null;

					}

					@Override
					public void onError(Request request, Exception e) {
						try {
							// The exception message is read as JSON: each error's message is shown,
							// 403017 as the logged-out dialog. Either way the HUD is dismissed
							// with a failure.
							JSONArray optJSONArray = new JSONObject(e.getMessage().toString()).getJSONArray("errors");
							for (int i = 0; i < optJSONArray.length(); i++) {
								// Code 403017 sets "Toggle" to "off" in the "sspwd" preferences
								// and asks the user to log in again; any other error's message is
								// shown as a toast.
								if (optJSONArray.getJSONObject(i).getString("code").equals("403017")) {
									getSharedPreferences("sspwd", MODE_PRIVATE).edit().putString("Toggle", "off").commit();
									WindowUtils.OkandCancleDialog(InvestmentManagerActivity.this, "账号已退出", "         已退出,请重新登录               ", "取消", "确定",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(DialogInterface dialog, int which) {
													// First listener: returns to MainActivity with
													// "main" set to 0 and FLAG_ACTIVITY_CLEAR_TOP.
													Intent intent = new Intent(InvestmentManagerActivity.this, MainActivity.class);
													intent.putExtra("main", 0);
													intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
													startActivity(intent);
												}

											}, new DialogInterface.OnClickListener() {

												@Override
												public void onClick(DialogInterface dialog, int which) {
													// Second listener: closes the dialog and opens
													// LoginActivity with FLAG_ACTIVITY_CLEAR_TOP.
													dialog.dismiss();
													Intent intent = new Intent();
													intent.setClass(getApplicationContext(), LoginActivity.class);
													intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
													startActivity(intent);

												}

											});

								} else {
									ToastUtil.showToast(optJSONArray.getJSONObject(i).getString("message"));
								}
							}
							progressHUD1.dismissWithFailure("加载失败");

						} catch (JSONException e1) {
							progressHUD1.dismissWithFailure("加载失败");
							e1.printStackTrace();
						}
						// Stops the refresh animation whether or not the error text parsed.
						refreshListView.onRefreshComplete();
					}

					@Override
					public void onResponse(String response) {
					}
				});

	}

	public void initMoreData(String start) {
		String accessToken = SharedPreferencesUitl.getConfigData(InvestmentManagerActivity.this, "accessToken", "");
		// The caller supplies the offset, so start "40" with limit 20 asks for rows 40 to 59.
		OkHttpUtils.get().url("https://api.fundplatform.example/apiv3/details/fixs/?accessToken=" + accessToken + "&limit=20&offset="+start).build()
				.execute(new com.brisato.qdao.okhttphelper.okhttp.callback.Callback<String>() {
					public String parseNetworkResponse(Response response) throws IOException {

						int code = response.code();

						ResponseBody body = response.body();
						String bod = body.string();
						LogUtil.e("code", code + "");
						LogUtil.e("body", bod + "");
						if (code == 200) {
							InvestmentContractsBean parseJsonToBean = JsonUtil.parseJsonToBean(bod, InvestmentContractsBean.class);
							LogUtil.e("parseJsonToBean", parseJsonToBean.toString());

							final List<InvestmentContractsBean.data> data2 = parseJsonToBean.data;
							LogUtil.e("data2", data2.size() + "");
							CommonUtil.runOnUIThread(new Runnable() {

								@Override
								public void run() {
									// An empty page means there is nothing further. A toast says
									// so and the animation stops, with count left at the raised
									// offset.
									if (data2.size()==0) {
										ToastUtil.showToast("没有更多数据了");
										refreshListView.onRefreshComplete();
									} else {
										if (investmentContractsAdapter == null) {
											// The first page failed: this page starts the list.
											data = data2;
											investmentContractsAdapter = new InvestmentContractsAdapter(data, InvestmentManagerActivity.this);
											refreshListView.setAdapter(investmentContractsAdapter);
											refreshListView.onRefreshComplete();
										} else {
											// Appends to data, the list given to the adapter when
											// it was created, then tells the adapter to redraw.
											data.addAll(data2);
											investmentContractsAdapter.notifyDataSetChanged();
											refreshListView.onRefreshComplete();
										}
									}
									
								}

							});
						} else {
							// Messages from a non-200 errors array are read but not shown; only a
							// body that is not such JSON produces the network-error toast.
							try {
								JSONObject jo = new JSONObject(bod);
								JSONArray jsonArray = jo.getJSONArray("errors");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject j = jsonArray.getJSONObject(i);
									String message = j.getString("message");

								}
							} catch (JSONException e) {
								ToastUtil.showToast("网络异常，请重试！");
								e.printStackTrace();

							}
						}
						return null;

					}

					@Override
					public void onError(Request request, Exception e) {

						try {
							// Every message in the errors array is shown as a toast; if the
							// exception text is not that JSON, a generic network-error toast
							// appears instead.
							JSONObject jo = new JSONObject(e.getMessage().toString());
							JSONArray jsonArray = jo.getJSONArray("errors");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject j = jsonArray.getJSONObject(i);
								String message = j.getString("message");
								ToastUtil.showToast(message);
							}
						} catch (JSONException e1) {
							ToastUtil.showToast("网络异常，请重试！");
							e1.printStackTrace();

						}
						// The failed page is asked for again on the next pull-up.
						count=count-20;
						refreshListView.onRefreshComplete();
					}

					@Override
					public void onResponse(String response) {
					}
				});

	}

	@Override
	public void onResume() {
		// The first page is reloaded every time the screen comes to the front, including right
		// after onCreate, so paging starts again from it.
		count=0;
		initData();
		super.onResume();
	}

}
