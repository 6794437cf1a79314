/*
 * Shows one fund's trade applications as a list inside MyFundActivity, and opens a detail screen
 * when a row is tapped. initView reads the access token and the fund code from the host and wires
 * the row click. initData loads the first 20 records into the shared data list and adapter.
 * initMoreData fetches later pages by offset, appends them to the same list and resizes the host's
 * view pager to the list's new height. A row click fetches that record's details in initData1 and
 * starts one of four detail activities, chosen by the row's business code.
 */
package com.brisato.qdao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brisato.qdao.R;
import com.brisato.qdao.activity.FenHongTransactionXqActivity;
import com.brisato.qdao.activity.InvestmentTransactionXqActivity;
import com.brisato.qdao.activity.MyFundActivity;
import com.brisato.qdao.activity.PurchaseTransactionXqActivity;
import com.brisato.qdao.activity.RansomTransactionXqActivity;
import com.brisato.qdao.adapter.TransactionRecordAdapter;
import com.brisato.qdao.bean.PurchaseXqBean;
import com.brisato.qdao.bean.TransactionRecordBean;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.Callback;
import com.brisato.qdao.okhttphelper.okhttp.callback.StringCallback;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.JsonUtil;
import com.brisato.qdao.util.LogUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.view.NoDoubleClickListener;
import com.brisato.qdao.view.ViewUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 账户--资产详情--交易记录
 */
public class TransactionRecordFragment extends BaseFragment {

	private ListView mListView;
	private int count = 0;
	private int index = 0;
	private PullToRefreshListView refreshListView;
	private MyFundActivity myFundActivity;
	private View inflate;
	private Handler handler;
	private String accessToken;
	private ListView listview;
	/**
	 * Rows currently listed: set by initData, grown by initMoreData, and indexed by click
	 * position, so it must keep the adapter's order.
	 */
	private List<TransactionRecordBean.data> data;
	private TransactionRecordAdapter transactionRecordAdapter;
	/**
	 * Taken from the host in initView; both list requests filter by it, so initView must run
	 * before initData or initMoreData.
	 */
	private String fundCode;
	/**
	 * These three are copied from the tapped row and read later in initData1's response callback,
	 * so a second tap before the reply arrives replaces them.
	 */
	private String fundBusinCode;
	private String tradeAllotNo;
	private int taConfirmFlag;

	public View initView() {
		accessToken = SharedPreferencesUitl.getConfigData(getActivity(), "accessToken", "");
		// The cast throws ClassCastException unless the fragment is hosted by MyFundActivity.
		MyFundActivity activity = (MyFundActivity) getActivity();
		fundCode = activity.getfundCode();
		inflate = View.inflate(getActivity(), R.layout.frag_transactionrecord, null);
		listview = (ListView) inflate.findViewById(R.id.listview);
		// Both names point to the same ListView; initData uses listview and initMoreData uses
		// mListView.
		mListView = listview;

		listview.setOnItemClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v, int position) {
				// Position indexes data directly, so the list must already hold the rows loaded by
				// initData.
				tradeAllotNo = data.get(position).tradeAllotNo;
				taConfirmFlag = data.get(position).taConfirmFlag;
				fundBusinCode = data.get(position).fundBusinCode;
				// The record is addressed by its tradeAllotNo in the path, with the token as a
				// query parameter.
				String url = "https://api.fundtrade.example/apiv3/details/applyTrades/" + tradeAllotNo + "?" + "accessToken="
						+ accessToken;
				initData1(url);

				super.onNoDoubleClick(v, position);
			}

			@Override
			public void onClick(View v) {

			}
		});
		myFundActivity = (MyFundActivity) getActivity();
		myFundActivity.getScorll();

		return inflate;

	}

	/**
	 * Fetches one record's details, packs them into a PurchaseXqBean and starts the matching
	 * detail activity; a network failure only shows a toast.
	 */
	private void initData1(String url) {
		OkHttpUtils.get()
		.url(url)
		.build()
		.execute(new StringCallback() {

			// Kept as callback fields so they survive from parsing to the bean constructor; a new
			// callback is made per call, so fareSx starts null each time.
			private String confirmShares;
			private String netValue;
			private String confirmBalace;
			private String fareSx;
			private Intent intent;

			@Override
			public void onError(Request arg0, Exception arg1) {
	     		ToastUtil.showToast("网络异常，请稍候再试");
			}

			@Override
			public void onResponse(String response) {
				try {
					// getString throws JSONException when any listed key is missing, so no screen
					// opens and only a stack trace is printed.
					JSONObject jsonObject = new JSONObject(response.toString());
					String fundName = jsonObject.getString("fundName");
					String fundCode = jsonObject.getString("fundCode");
					String balance = jsonObject.getString("balance");
					confirmShares = jsonObject.getString("confirmShares");
					String shares = jsonObject.getString("shares");
					String applyDatetime = jsonObject.getString("applyDatetime");
					String bankName = jsonObject.getString("bankName");
					String bankCard = jsonObject.getString("bankCard");
					String undoTradeEnableSec = jsonObject.getString("undoTradeEnableSec");
					netValue = jsonObject.getString("netValue");
					confirmBalace = jsonObject.getString("confirmBalace");
					String memo = jsonObject.getString("memo");
					// fareSx is read only for confirmed records; for any other flag it stays null
					// in the bean.
					if (taConfirmFlag == 1) {
						fareSx = jsonObject.getString("fareSx");
					}
					PurchaseXqBean purchaseXqBean = new PurchaseXqBean(fundName, fundCode, tradeAllotNo, balance,
							confirmShares, shares, applyDatetime, bankCard, fareSx, bankName, undoTradeEnableSec,
							netValue, confirmBalace, memo, taConfirmFlag);
					intent = new Intent();
					// Code 024 opens RansomTransactionXqActivity, 143 and 029 both open
					// FenHongTransactionXqActivity, 039 opens InvestmentTransactionXqActivity, and
					// 022 or any other code opens PurchaseTransactionXqActivity.
					if (fundBusinCode.equals("024")) {
						intent.setClass(getActivity(), RansomTransactionXqActivity.class);
					} else if (fundBusinCode.equals("143")) {
						intent.setClass(getActivity(), FenHongTransactionXqActivity.class);
					} else if (fundBusinCode.equals("022")) {
						intent.setClass(getActivity(), PurchaseTransactionXqActivity.class);
					} else if (fundBusinCode.equals("029")) {
						intent.setClass(getActivity(), FenHongTransactionXqActivity.class);
					} else if (fundBusinCode.equals("039")) {
						intent.setClass(getActivity(), InvestmentTransactionXqActivity.class);
					} else {
						intent.setClass(getActivity(), PurchaseTransactionXqActivity.class);
					}

					Bundle bundle = new Bundle();
					// The receiving activity must read the bean under this same key.
					bundle.putSerializable("purchaseXqBean", purchaseXqBean);
					intent.putExtras(bundle);
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Loads the first page, offset 0 and limit 20, and replaces data and the adapter with it.
	 */
	public void initData() {
		String accessToken = SharedPreferencesUitl.getConfigData(getActivity(), "accessToken", "");
		LogUtil.e("initData", "initData");
		OkHttpUtils.get()
		.url("https://api.fundtrade.example/apiv3/details/applyTrades?" + "accessToken=" + accessToken + "&limit=20&offset=0"
				+ "&fundCode=" + fundCode)
		.build()
		.execute(new Callback<String>() {

			@Override
			public String parseNetworkResponse(Response arg0) throws IOException {
				int code = arg0.code();
				ResponseBody body = arg0.body();
				// The body can be read only once, so the string is kept and used for both logging
				// and parsing.
				String string = body.string();
				LogUtil.e("code", code + "");
				LogUtil.e("body单支交易记录", string + "");
				if (code == 200) {
					TransactionRecordBean parseJsonToBean = JsonUtil.parseJsonToBean(string,
							TransactionRecordBean.class);
					LogUtil.e("parseJsonToBean", parseJsonToBean.toString());
					data = parseJsonToBean.data;
					LogUtil.e("data单支", data + "");
					if (data != null) {
						// View work is posted to the UI thread because this callback handles the
						// raw response itself; a null data field leaves the list as it was.
						CommonUtil.runOnUIThread(new Runnable() {

							@Override
							public void run() {
								transactionRecordAdapter = new TransactionRecordAdapter(data, getActivity());
								listview.setAdapter(transactionRecordAdapter);
								listview.setSelector(android.R.color.transparent);
								listview.setDividerHeight(0);
								// Sizes the ListView to all its rows so it can sit inside the
								// host's scrolling layout.
								CommonUtil.setListViewHeightBasedOnChildren(listview);
							}
						});
					}
				} else {
					// On a non-200 status the body is parsed as an errors array; the messages are
					// read but not shown, and a toast appears only when the body has another
					// shape.
					try {
						JSONObject jsonObject = new JSONObject(string);
						JSONArray jsonArray = jsonObject.getJSONArray("errors");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject2 = jsonArray.getJSONObject(i);
							String message = jsonObject2.getString("message");
						}

					} catch (JSONException e) {
						ToastUtil.showToast("网络异常，请重试！");
						e.printStackTrace();
					}
				}

				// Returning null leaves onResponse with nothing to do; all handling happens above.
				return null;

			}

			@Override
			public void onError(Request arg0, Exception arg1) {
				// Treats the exception message as a JSON errors body; any message that is not such
				// JSON ends in the retry toast.
				try {
					JSONObject jsonObject = new JSONObject(arg1.getMessage().toString());
					JSONArray jsonArray = jsonObject.getJSONArray("errors");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject2 = jsonArray.getJSONObject(i);
						String message = jsonObject2.getString("message");
					}
				} catch (JSONException e) {
					ToastUtil.showToast("网络异常，请重试！");
					e.printStackTrace();
				}

			}

			@Override
			public void onResponse(String response) {

			}
		});

	}

	// 刷新加载更多
	public void initMoreData(final String offset) {
		// The offset string goes into the query unchanged, so the caller picks the page; with
		// limit 20, offset 40 asks for rows 41 to 60.
		String accessToken = SharedPreferencesUitl.getConfigData(getActivity(), "accessToken", "");
		LogUtil.e("initData", offset + "fundCode" + fundCode);
		OkHttpUtils.get()
		.url("https://api.fundtrade.example/apiv3/details/applyTrades?" + "accessToken=" + accessToken + "&limit=20"
				+ "&offset=" + offset + "&fundCode=" + fundCode)
		.build()
		.execute(new Callback<String>() {
			@Override
			public String parseNetworkResponse(Response arg0) throws IOException {
				int code = arg0.code();
				ResponseBody body = arg0.body();
				String string = body.string();
				LogUtil.e("code", code + "");
				LogUtil.e("body", string + "");
				if (code == 200) {
					TransactionRecordBean parseJsonToBean = JsonUtil.parseJsonToBean(string,
							TransactionRecordBean.class);
					LogUtil.e("parseJsonToBean", parseJsonToBean.toString());
					final List<TransactionRecordBean.data> data2 = parseJsonToBean.data;
					CommonUtil.runOnUIThread(new Runnable() {
						@Override
						public void run() {
							// An empty or null page changes nothing, so a request past the last
							// record leaves the list as it is.
							if (data2 != null && data2.size() != 0) {
								// When initData has not built an adapter, one is built over the
								// existing data list instead of appending.
								if (transactionRecordAdapter == null) {
									transactionRecordAdapter = new TransactionRecordAdapter(data,
											getActivity());
									mListView.setAdapter(transactionRecordAdapter);
									mListView.setSelector(android.R.color.transparent);
									mListView.setDividerHeight(0);
								} else {
									// New rows go into the same list the adapter holds, so
									// positions seen by the click handler stay in step.
									data.addAll(data2);
									transactionRecordAdapter.notifyDataSetChanged();
									// A second adapter notify and the end of the refresh both run
									// 3000 ms later, through a Handler created here.
									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											// 通知适配器数据集已经改变
											transactionRecordAdapter.notifyDataSetChanged();
											// 通知ListView停止刷新数据. refreshListView stays unbound, as this
											// screen's list is a plain ListView.
											if (refreshListView != null) {
												refreshListView.onRefreshComplete();
											}
										}
									}, 3000);
									mListView.setSelector(android.R.color.transparent);
									mListView.setDividerHeight(0);
									// The pager is resized to the list's measured height so every
									// row shows; a list measuring 1200 px sets the pager height to
									// 1200.
									View viewpager = myFundActivity.getViewpager();
									int listViewHeight = ViewUtil.setListViewHeightBasedOnChildren1(mListView);
									ViewGroup.LayoutParams pager = viewpager.getLayoutParams();
									pager.height = listViewHeight;
									viewpager.setLayoutParams(pager);
								}
							}
						}
					});
				} else {
					try {
						JSONObject jsonObject = new JSONObject(string);
						JSONArray jsonArray = jsonObject.getJSONArray("errors");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject2 = jsonArray.getJSONObject(i);
							String message = jsonObject2.getString("message");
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
				try {
					JSONObject jsonObject = new JSONObject(arg1.getMessage().toString());
					JSONArray jsonArray = jsonObject.getJSONArray("errors");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject2 = jsonArray.getJSONObject(i);
						String message = jsonObject2.getString("message");
					}
				} catch (JSONException e) {
					ToastUtil.showToast("网络异常，请重试！");
					e.printStackTrace();
				}

			}

			@Override
			public void onResponse(String response) {

			}
		});

	}

}
