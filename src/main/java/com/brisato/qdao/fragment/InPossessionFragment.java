/*
 * Shows the user's in-transit fund trades in a list that loads 20 rows per request, appends more
 * when the host screen is scrolled to the bottom, and opens a detail screen when a row is tapped.
 * initData runs on every resume and fetches the first page, replacing `data` and the adapter and
 * resetting `count`. The host ScrollView's touch listener triggers initMoreData2 with the next
 * offset, which appends to the same `data` list. A row tap stores that row's allotment number,
 * confirm flag and business code in fields, which initData1's detail callback reads to build the
 * detail request and choose the screen to open. Each request first calls initProgress, so
 * `progressHUD` holds the HUD that its callbacks dismiss.
 */
package com.brisato.qdao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import com.brisato.qdao.R;
import com.brisato.qdao.activity.FenHongTransactionXqActivity;
import com.brisato.qdao.activity.FundAssetActivity;
import com.brisato.qdao.activity.InvestmentTransactionXqActivity;
import com.brisato.qdao.activity.PurchaseTransactionXqActivity;
import com.brisato.qdao.activity.RansomTransactionXqActivity;
import com.brisato.qdao.adapter.InPossessionFragAdapter;
import com.brisato.qdao.bean.InPossessionBean;
import com.brisato.qdao.bean.PurchaseXqBean;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.Callback;
import com.brisato.qdao.okhttphelper.okhttp.callback.StringCallback;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.JsonUtil;
import com.brisato.qdao.util.LogUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.view.NoDoubleClickListener;
import com.brisato.qdao.view.ZProgressHUD2;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在途交易
 */
public class InPossessionFragment extends BaseFragment {
	/**
	 * Set from the tapped row before initData1 runs; the detail callback reads it as the allotment
	 * number it passes on to the detail screen.
	 */
	private String tradeAllotNo;
	private String accessToken;
	private List<InPossessionBean.data> data;
	private String fundBusinCode;
	private FundAssetActivity activity;
	private InPossessionFragAdapter inPossessionFragAdapter;
	private ListView listview;
	/**
	 * The tapped row's confirm flag; the detail callback reads fareSx only when this is 1.
	 */
	private int taConfirmFlag;
	private ZProgressHUD2 progressHUD;

	/**
	 * Offset of the last page requested: 0 after a fresh load, 20 after one load-more, 40 after
	 * two.
	 */
	private int count = 0;

	@Override
	public View initView() {
		// Read once when the view is built and used only for detail URLs; the list requests read
		// the token again.
		accessToken = SharedPreferencesUitl.getConfigData(getActivity(),
				"accessToken", "");
		View v = View.inflate(getActivity(), R.layout.frag_inpossession, null);
		listview = (ListView) v.findViewById(R.id.listview);

		// 设置条目的点击事件
		listview.setOnItemClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v, int position) {
				// `position` indexes `data`, the same list the adapter shows, so the row tapped
				// and the fields read match.
				tradeAllotNo = data.get(position).tradeAllotNo;
				taConfirmFlag = data.get(position).taConfirmFlag;
				fundBusinCode = data.get(position).fundBusinCode;
				initData1("https://api.fundapp.example/apiv3/details/applyTrades/"
						+ tradeAllotNo + "?accessToken=" + accessToken);
			}
		});
		activity = (FundAssetActivity) getActivity();
		// The list is stretched to its full height, so scrolling happens in the host activity's
		// ScrollView, and bottom-of-list detection has to be done here.
		ScrollView scorll = activity.getScorll();
		scorll.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					// Counting move events means a plain tap with no drag never starts a
					// load-more.
					index++;
					break;
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (index > 0) {
						index = 0;
						ScrollView scrollView = (ScrollView) v;
						View view = scrollView.getChildAt(0);
						// Bottom test: child height <= scrollY + viewport height; e.g. content
						// 2000, viewport 800, scrollY 1200 gives 2000 <= 2000, so it loads.
						if (view.getMeasuredHeight() <= scrollView.getScrollY()
								+ scrollView.getHeight()) {
							// 加载更多数据
							CommonUtil.runOnUIThread(new Runnable() {

								@Override
								public void run() {
									// 确保Fragment 在显示状态下 才去加载数据
									if (activity.getPostion() == 1) {
										// Increment before the request, so the first load-more
										// asks for offset 20, the next for 40.
										count = count + 20;
										initProgress();
										initMoreData2(String.valueOf(count));
									}

								}
							});

						}
					}
				}
				// Returning false leaves the touch to the ScrollView so it still scrolls.
				return false;
			}
		});

		return v;
	}

	/**
	 * 通过item条目点击获取对应的详情
	 */
	private void initData1(String url) {
		// If any expected key is missing, getString or getInt throws JSONException, which is only
		// printed, and no screen opens.
		OkHttpUtils.get().url(url).build().execute(new StringCallback() {
			private Intent intent;
			private String confirmShares;
			private String netValue;
			private String confirmBalace;
			private String fareSx;

			@Override
			public void onError(Request request, Exception e) {
				ToastUtil.showToast("网络异常，请稍候再试");
			}

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response.toString());
					String fundName = jsonObject.getString("fundName");
					String fundCode = jsonObject.getString("fundCode");
					String balance = jsonObject.getString("balance");
					confirmShares = jsonObject.getString("confirmShares");
					String shares = jsonObject.getString("shares");
					String applyDatetime = jsonObject.getString("applyDatetime");
					String bankName = jsonObject.getString("bankName");
					String bankCard = jsonObject.getString("bankCard");
					String undoTradeEnableSec = jsonObject
							.getString("undoTradeEnableSec");
					netValue = jsonObject.getString("netValue");
					confirmBalace = jsonObject.getString("confirmBalace");
					String memo = jsonObject.getString("memo");
					int taConfirmFlags = jsonObject.getInt("taConfirmFlag");

					// Tests the field saved from the tapped row, not the flag parsed from this
					// response; when it is not 1, fareSx stays null in this new callback object.
					if (taConfirmFlag == 1) {
						fareSx = jsonObject.getString("fareSx");
					}

					PurchaseXqBean purchaseXqBean = new PurchaseXqBean(fundName, fundCode,
							tradeAllotNo, balance, confirmShares, shares,
							applyDatetime, bankCard, fareSx, bankName,
							undoTradeEnableSec, netValue, confirmBalace, memo,
							taConfirmFlags);

					intent = new Intent();
					// The business code from the tapped row picks the detail screen; any code not
					// listed falls back to the purchase screen.
					if (fundBusinCode.equals("024")) {
						intent.setClass(getActivity(),
								RansomTransactionXqActivity.class);// 赎回
					} else if (fundBusinCode.equals("143")) {
						intent.setClass(getActivity(),
								FenHongTransactionXqActivity.class);// 分红方式
					} else if (fundBusinCode.equals("039")) {
						intent.setClass(getActivity(),
								InvestmentTransactionXqActivity.class);// 定投
					} else if (fundBusinCode.equals("022")) {
						intent.setClass(getActivity(),
								PurchaseTransactionXqActivity.class);// 申购
					} else if (fundBusinCode.equals("029")) {
						intent.setClass(getActivity(),
								FenHongTransactionXqActivity.class);// 分红
					} else {
						intent.setClass(getActivity(),
								PurchaseTransactionXqActivity.class);// 申购
					}
					Bundle bundle = new Bundle();
					// Every detail screen gets the same bean under the key "purchaseXqBean".
					bundle.putSerializable("purchaseXqBean", purchaseXqBean);
					intent.putExtras(bundle);
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	@Override
	public void initData() {
		// Creating the HUD before the request ensures `progressHUD` is set when the callbacks
		// dismiss it.
		initProgress();
		// 加载最新的交易记录
		String accessToken = SharedPreferencesUitl.getConfigData(getActivity(),
				"accessToken", "");
		// First page only: offset 0, 20 rows, with the fixed filter taConfirmFlag=9.
		OkHttpUtils
				.get()
				.url("https://api.fundapp.example/apiv3/details/applyTrades?accessToken="
						+ accessToken
						+ "&limit=20&offset=0&taConfirmFlag=9")
				.build().execute(new StringCallback() {

					@Override
					public String parseNetworkResponse(Response response)
							throws IOException {

						// The body is read in parseNetworkResponse, and the list update is posted
						// to the UI thread; onResponse is left empty because this returns null.
						final String body = response.body().string();
						LogUtil.e("body", body);

						CommonUtil.runOnUIThread(new Runnable() {
							@Override
							public void run() {
								progressHUD.dismissWithSuccess("加载成功");
								InPossessionBean inPossessionBean = JsonUtil
										.parseJsonToBean(body,
												InPossessionBean.class);
								// Replaces the list outright and resets `count`, so the next
								// load-more asks for offset 20 again.
								data = inPossessionBean.data;
								count = 0;

								inPossessionFragAdapter = new InPossessionFragAdapter(
										data, getActivity());
								listview.setAdapter(inPossessionFragAdapter);
								listview.setSelector(android.R.color.transparent);
								// Sizes the ListView to all its rows so the outer ScrollView can
								// scroll it.
								CommonUtil
										.setListViewHeightBasedOnChildren(listview);

							}
						});

						return null;
					}

					@Override
					public void onError(Request request, Exception e) {
						CommonUtil.runOnUIThread(new Runnable() {
							@Override
							public void run() {
								// A failed first load dismisses the HUD as failed and shows a
								// retry toast.
								progressHUD.dismissWithFailure("加载失败");
								ToastUtil.showToast("网络异常，请稍候再试");
							}
						});
					}

					@Override
					public void onResponse(String response) {

					}
				});

	}

	/**
	 * Number of move events since the last release; the touch listener zeroes it after each drag
	 * that ends.
	 */
	private int index = 0;

	/**
	 * 初始化进度条
	 */
	private void initProgress() {
		// Fetches a HUD for the current activity and shows it, replacing whatever HUD the field
		// held before.
		progressHUD = ZProgressHUD2.getInstance(getActivity());
		progressHUD.setMessage("加载中");
		progressHUD.setSpinnerType(2);
		progressHUD.show();
	}

	/**
	 * 根据索引获取集合中更多的数据（加载更多的时候调用）
	 */
	public void initMoreData2(String offset) {
		// `offset` is sent as is; the touch listener passes the updated `count`, e.g. "20".
		String accessToken = SharedPreferencesUitl.getConfigData(getActivity(),
				"accessToken", "");
		OkHttpUtils
				.get()
				.url("https://api.fundapp.example/apiv3/details/applyTrades?accessToken="
						+ accessToken
						+ "&limit=20&offset="
						+ offset
						+ "&taConfirmFlag=9")
				.build()
				.execute(new Callback<String>() {

					@Override
					public void onResponse(String response) {

					}

					@Override
					public String parseNetworkResponse(Response response)
							throws IOException {
						final int code = response.code();
						ResponseBody responseBody = response.body();
						String string = responseBody.string();

						LogUtil.e("code", code + "");
						LogUtil.e("body", string + "");

						// Only a 200 response is parsed as a page; any other status is read as an
						// error body with an "errors" array of objects holding "message".
						if (code == 200) {
							InPossessionBean bean = JsonUtil.parseJsonToBean(
									string, InPossessionBean.class);

							LogUtil.e("InPossessionBean", bean.toString());

							final List<InPossessionBean.data> data2 = bean.data;

							// Logs the list already shown, not the new page.
							LogUtil.e("data2", data.toString());

							CommonUtil.runOnUIThread(new Runnable() {

								@Override
								public void run() {
									// When the page carries no data list, the list and HUD are
									// left as they are.
									if (data2 != null) {
										// This branch builds the adapter over `data` after
										// appending the new rows.
										if (inPossessionFragAdapter == null) {

											// 如果没有设置过adapter
											data.addAll(data2);
											inPossessionFragAdapter = new InPossessionFragAdapter(
													data, getActivity());
											listview.setAdapter(inPossessionFragAdapter);// 设置adapter
											listview.setSelector(android.R.color.transparent);
											listview.setDividerHeight(0);
											CommonUtil
													.setListViewHeightBasedOnChildren(listview);

											// 请求数据成功
											progressHUD.dismissWithSuccess("加载成功");

										} else {
											// 如果设置过adapter
											data.addAll(data2);
											// The adapter wraps the same `data` list that was just
											// extended, so a notify is enough to show the new
											// rows.
											inPossessionFragAdapter
													.notifyDataSetChanged();
											listview.setSelector(android.R.color.transparent);
											listview.setDividerHeight(0);
											CommonUtil
													.setListViewHeightBasedOnChildren(listview);

											// 加载成功
											progressHUD.dismissWithSuccess("加载成功");
										}
									}

								}
							});
						} else {
							try {
								JSONArray jsonArray = new JSONObject(string)
										.getJSONArray("errors");
								// Posts one UI task per error entry, each dismissing the HUD and
								// showing its own message.
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject = jsonArray
											.getJSONObject(i);
									final String string2 = jsonObject
											.getString("message");
									CommonUtil.runOnUIThread(new Runnable() {

										@Override
										public void run() {
											progressHUD.dismissWithFailure("加载失败");
											ToastUtil.showToast(string2);
										}
									});
								}
							} catch (JSONException e) {
								// A non-JSON error body falls back to a generic retry toast.
								CommonUtil.runOnUIThread(new Runnable() {

									@Override
									public void run() {
										ToastUtil.showToast("网络异常，请重试！");
										progressHUD.dismissWithFailure("加载失败");
									}
								});
								e.printStackTrace();
							}
						}

						return null;
					}

					@Override
					public void onError(Request request, Exception e) {
						try {
							// Treats the exception message as a JSON error body with the same
							// "errors" shape; if it does not parse, the catch shows a generic
							// toast.
							JSONArray jsonArray = new JSONObject(e

							.getMessage().toString()).getJSONArray("errors");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray
										.getJSONObject(i);
								final String string2 = jsonObject
										.getString("message");
								CommonUtil.runOnUIThread(new Runnable() {

									@Override
									public void run() {
										progressHUD.dismissWithFailure("加载失败");
										ToastUtil.showToast(string2);
									}
								});
							}
						} catch (JSONException e1) {
							progressHUD.dismissWithFailure("加载失败");
							ToastUtil.showToast("网络异常，请重试！");
							e1.printStackTrace();
						}
					}

				});
	}

	@Override
	public void onResume() {
		// Runs on every resume, so coming back from a detail screen reloads the list from offset
		// 0.
		initData();
		super.onResume();
	}
}
