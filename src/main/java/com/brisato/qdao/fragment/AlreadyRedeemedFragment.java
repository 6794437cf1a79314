/*
 * Shows a paged list of applied trades, requested with fundBusinCode 024 and taConfirmFlag 1, and
 * opens a detail screen when a row is tapped. initData loads the first 20 rows. A touch listener
 * on the host FundAssetActivity's ScrollView calls initMoreData3 for the next 20 when a drag ends
 * at the bottom while the activity position is 2. A tap fetches that trade's details in initData1,
 * builds a PurchaseXqBean and starts a detail activity chosen by the row's business code. The data
 * list is shared by the first load, the later pages and the click handler, and each load reassigns
 * the progress HUD field.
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
import com.brisato.qdao.activity.PurchaseTransactionXqActivity;
import com.brisato.qdao.activity.RansomTransactionXqActivity;
import com.brisato.qdao.adapter.AlreadyRedeemedFragAdapter;
import com.brisato.qdao.bean.AlreadyRedeemedBean;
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

public class AlreadyRedeemedFragment extends BaseFragment {
	// 累加滑动次数
	private int index = 0;
	/**
	 * Offset of the next page: starts at 0 and grows by 20 on each bottom release (20, 40, 60...).
	 * It is never reset, and it grows only when the activity position is 2.
	 */
	private int count = 0;
	/**
	 * Set in initView by casting getActivity(), so the host must be a FundAssetActivity or the
	 * cast throws ClassCastException.
	 */
	private FundAssetActivity activity;
	/**
	 * Rows currently shown; null until a load completes, then set by initData and extended in
	 * place by initMoreData3, while the click listener reads it by position.
	 */
	private List<AlreadyRedeemedBean.data> data;
	/**
	 * This field, taConfirmFlag and fundBusinCode are copied from the tapped row before the detail
	 * request, and its callback reads them again to build the bean and pick the target activity.
	 */
	private String tradeAllotNo;
	/**
	 * Read from shared preferences in initView with an empty default, and appended to the detail
	 * URL.
	 */
	private String accessToken;
	private String fundBusinCode;
	private int taConfirmFlag;
	private ListView listview;
	private ZProgressHUD2 progressHUD;

	/**
	 * Created only by initMoreData3; the adapter set in initData is not stored here, so the first
	 * extra page installs a new adapter over the same list.
	 */
	private AlreadyRedeemedFragAdapter alreadyRedeemedFragAdapter;

	@Override
	public View initView() {
		accessToken = SharedPreferencesUitl.getConfigData(getActivity(),
				"accessToken", "");
		View inflate = View.inflate(getActivity(), R.layout.frag_alreadyredeemed, null);
		listview = (ListView) inflate.findViewById(R.id.listview);
		// Position indexes the current data list, so rows and list stay aligned only while the
		// adapter wraps this same list.
		listview.setOnItemClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v, int position) {
				tradeAllotNo = data.get(position).tradeAllotNo;
				taConfirmFlag = data.get(position).taConfirmFlag;
				fundBusinCode = data.get(position).fundBusinCode;
				initData1("https://api.fundapp.example/apiv3/details/applyTrades/" + tradeAllotNo + "?accessToken="
						+ accessToken);
				super.onNoDoubleClick(v, position);
			}
		});
		// 滑动到底部时加载更多
		activity = (FundAssetActivity) getActivity();
		// Paging is driven by the host activity's ScrollView rather than by the ListView.
		ScrollView scorll = activity.getScorll();
		scorll.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					// Counting move events lets a plain tap, down then up with no move, pass
					// without triggering a page load.
					index++;
					break;
				}
				if (event.getAction() == event.ACTION_UP) {
					if (index > 0) {
						// Reset before the bottom check, so each drag is counted once.
						index = 0;
						// The bottom test below compares the first child's height with scrollY
						// plus the visible height: a child 2000 px tall with scrollY 1200 and
						// height 800 gives 2000 <= 2000, so the next page is requested.
						ScrollView sc = (ScrollView) v;
						// 取得sc里面的第一个子view
						View view = sc.getChildAt(0);
						// 判断是否滑动到底部：子view的高度 <= 当前滚动的Y轴距离 + scrollview的可见高度
						if (view.getMeasuredHeight() <= v.getScrollY() + v.getHeight()) {
							// 加载更多数据
							CommonUtil.runOnUIThread(new Runnable() {

								@Override
								public void run() {
									// Other positions ignore the bottom release; count grows
									// before the request, so the first extra page asks for offset
									// 20.
									if (activity.getPostion() == 2) {
										count = count + 20;
										// The HUD shown here is dismissed by the callbacks of
										// initMoreData3.
										initProgress();
										initMoreData3(String.valueOf(count));
									}
								}
							});
						}
					}
				}
				// Returning false leaves the event unconsumed, so the ScrollView still scrolls
				// normally.
				return false;
			}
		});

		return inflate;
	}
	/**
	 * Fetches one trade's details and opens its detail screen; it relies on tradeAllotNo,
	 * taConfirmFlag and fundBusinCode already being set by the click listener.
	 */
	private void initData1(String url) {
		OkHttpUtils.get().url(url).build().execute(new StringCallback() {
			private Intent intent;
			private String confirmShares;
			private String netValue;
			private String confirmBalace;
			private String fareSx;

			@Override
			public void onError(Request request, Exception e) {
				// No HUD is shown for this request, so on error there is only the toast.
				ToastUtil.showToast("网络异常，请稍候再试");
			}

			@Override
			public void onResponse(String response) {
				try {
					// getString throws JSONException when any listed key is missing, which skips
					// the navigation and only prints the trace.
					JSONObject jsonObject = new JSONObject(response.toString());
					String fundName = jsonObject.getString("fundName");
					String fundCode = jsonObject.getString("fundCode");
					String balance = jsonObject.getString("balance");
					confirmShares = jsonObject.getString("confirmShares");
					String shares = jsonObject.getString("shares");
					String applyDatetime = jsonObject.getString("applyDatetime");
					String bankName = jsonObject.getString("bankName");
					String bankCard = jsonObject.getString("bankCard");
					String memo = jsonObject.getString("memo");
					String undoTradeEnableSec = jsonObject.getString("undoTradeEnableSec");
					netValue = jsonObject.getString("netValue");
					confirmBalace = jsonObject.getString("confirmBalace");
					// fareSx is read only when the flag is 1; otherwise it stays null, because
					// each request builds a fresh callback object.
					if (taConfirmFlag == 1) {
						fareSx = jsonObject.getString("fareSx");
					}
					PurchaseXqBean purchaseXqBean = new PurchaseXqBean(fundName, fundCode, tradeAllotNo, balance,
							confirmShares, shares, applyDatetime, bankCard, fareSx, bankName, undoTradeEnableSec,
							netValue, confirmBalace, memo, taConfirmFlag);
					intent = new Intent();
					// The business code picks the screen: 024 opens RansomTransactionXqActivity,
					// 143 and 029 open FenHongTransactionXqActivity, and 022 or any other code
					// opens PurchaseTransactionXqActivity.
					if(fundBusinCode.equals("024")){
						intent.setClass(getActivity(), RansomTransactionXqActivity.class);
					}else if(fundBusinCode.equals("143")){
						intent.setClass(getActivity(), FenHongTransactionXqActivity.class);
					}else if(fundBusinCode.equals("022")){
						intent.setClass(getActivity(), PurchaseTransactionXqActivity.class);
					}else if(fundBusinCode.equals("029")){
						intent.setClass(getActivity(), FenHongTransactionXqActivity.class);
					}else{
						intent.setClass(getActivity(), PurchaseTransactionXqActivity.class);
					}
					Bundle bundle=new Bundle();
					// putSerializable requires PurchaseXqBean to be Serializable; the detail
					// activity reads it under the key purchaseXqBean.
					bundle.putSerializable("purchaseXqBean", purchaseXqBean);
					intent.putExtras(bundle);
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	private void initProgress() {
		// Reassigned on every load, so later dismiss calls act on the instance from the most
		// recent load.
		progressHUD = ZProgressHUD2.getInstance(getActivity());
		progressHUD.setMessage("加载中");
		progressHUD.setSpinnerType(2);
		progressHUD.show();
	}
	@Override
	public void initData() {
		initProgress();
		// Reads the token again into a local variable that shadows the field.
		String accessToken = SharedPreferencesUitl.getConfigData(getActivity(), "accessToken", "");
		OkHttpUtils.get()
				.url("https://api.fundapp.example/apiv3/details/applyTrades?accessToken=" + accessToken
						+ "&limit=20&offset=0&fundBusinCode=024&taConfirmFlag=1")
				.build().execute(new StringCallback() {

					@Override
					public void onError(Request request, Exception e) {
						// 运行在视图线程
						CommonUtil.runOnUIThread(new Runnable() {

							@Override
							public void run() {
								progressHUD.dismissWithFailure("加载失败");
								ToastUtil.showToast("网络异常，请稍候再试");
							}
						});
					}

					@Override
					public String parseNetworkResponse(Response response) throws IOException {
						// The body is captured once as a string so that the UI-thread runnable can
						// parse it later.
						final String body = response.body().string();
						LogUtil.e("body", body);
						// 运行在视图线程
						CommonUtil.runOnUIThread(new Runnable() {

							@Override
							public void run() {
								// Skips the update when the fragment has been detached while the
								// request was in flight.
								if (getActivity() == null) {
									return;
								}
								AlreadyRedeemedBean parseJsonToBean = JsonUtil.parseJsonToBean(body,
										AlreadyRedeemedBean.class);
								// This adapter is not kept in alreadyRedeemedFragAdapter, but it
								// wraps the same list that later pages append to.
								data = parseJsonToBean.data;
								listview.setAdapter(new AlreadyRedeemedFragAdapter(data, getActivity()));
								listview.setSelector(android.R.color.transparent);
								CommonUtil.setListViewHeightBasedOnChildren(listview);
								
								progressHUD.dismissWithSuccess("加载成功");
							}
						});
						// onResponse ignores its argument, so the null return is unused.
						return null;
					}

					@Override
					public void onResponse(String arg0) {
					}
				});
	}

	/**
	 * Loads the page at the given offset and appends it. Unlike initData, it checks the HTTP
	 * status and turns a non-200 reply's errors array into toasts.
	 */
	public void initMoreData3(final String offset) {

		String accessToken = SharedPreferencesUitl.getConfigData(getActivity(), "accessToken", "");
		OkHttpUtils.get()
				.url("https://api.fundapp.example/apiv3/details/applyTrades?accessToken=" + accessToken
						+ "&limit=20&offset=" + offset + "&fundBusinCode=024&taConfirmFlag=1")
				.build().execute(new Callback<String>() {

					@Override
					public String parseNetworkResponse(Response response) throws IOException {

						int code = response.code();
						ResponseBody body2 = response.body();
						String string = body2.string();
						LogUtil.e("code", "" + code);
						LogUtil.e("body", "" + string);

						// Only a 200 reply is parsed as a page; any other status is read as an
						// errors body.
						if (code == 200) {

							AlreadyRedeemedBean parseJsonToBean = JsonUtil.parseJsonToBean(string,
									AlreadyRedeemedBean.class);
							LogUtil.e("HoldBean", parseJsonToBean.toString());
							final List<AlreadyRedeemedBean.data> data2 = parseJsonToBean.data;

							LogUtil.e("data2", String.valueOf(data2));

							// 运行在视图线程
							CommonUtil.runOnUIThread(new Runnable() {

								@Override
								public void run() {

									if (data2 != null) {
										// On the first extra page the adapter is built and stored;
										// later pages reuse it and only append and notify.
										if (alreadyRedeemedFragAdapter == null) {
											if (getActivity() == null) {
												return;
											}
											// If initData has not set data yet, this page becomes
											// the list. The adapter shares this list, so an append
											// plus notifyDataSetChanged is enough.
											if (data == null) {
												data = data2;
											} else {
												data.addAll(data2);
											}
											alreadyRedeemedFragAdapter = new AlreadyRedeemedFragAdapter(data,getActivity());
											listview.setAdapter(alreadyRedeemedFragAdapter);
											listview.setSelector(android.R.color.transparent);
											listview.setDividerHeight(0);
											CommonUtil.setListViewHeightBasedOnChildren(listview);
											
											progressHUD.dismissWithSuccess("加载成功");
										} else {
											// data is the list that the stored adapter holds, so
											// appending here and then notifying shows the new
											// rows.
											data.addAll(data2);
											alreadyRedeemedFragAdapter.notifyDataSetChanged();
											listview.setSelector(android.R.color.transparent);
											listview.setDividerHeight(0);
											// The appended rows change the list's height, so it is
											// recomputed after each page.
											CommonUtil.setListViewHeightBasedOnChildren(listview);
											
											progressHUD.dismissWithSuccess("加载成功");
										

										}

									}
								}
							});
						} else {
							try {
								JSONArray jsonArray = new JSONObject(string).getJSONArray("errors");
								// One failure dismiss and one toast are posted for each error
								// message in the array.
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject2 = jsonArray.getJSONObject(i);
									final String string2 = jsonObject2.getString("message");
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

						return null;
					}

					@Override
					public void onError(Request request, Exception e) {

						try {
							// The exception message is tried as a JSON errors body; String.valueOf
							// turns a null message into the text null, which fails to parse and
							// falls into the catch below.
							JSONArray jsonArray = new JSONObject(String.valueOf(e.getMessage())).getJSONArray("errors");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject2 = jsonArray.getJSONObject(i);
								final String string2 = jsonObject2.getString("message");
								CommonUtil.runOnUIThread(new Runnable() {

									@Override
									public void run() {
										progressHUD.dismissWithFailure("加载失败");
										ToastUtil.showToast(string2);

									}
								});
							}
						} catch (JSONException e1) {
							CommonUtil.runOnUIThread(new Runnable() {

								@Override
								public void run() {
									progressHUD.dismissWithFailure("加载失败");
								}
							});
							ToastUtil.showToast("网络异常，请重试！");
							e1.printStackTrace();
						}

					}

					@Override
					public void onResponse(String arg0) {
					}
				});

	}

}
