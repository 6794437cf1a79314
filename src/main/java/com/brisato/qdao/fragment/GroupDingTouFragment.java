/*
 * Shows a pull-to-refresh list of group purchase transaction records. Records come from the
 * groupApplyTrades endpoint with fundBusinCode 039, 20 at a time, and tapping a row opens a detail
 * screen. Becoming visible or pulling from the top calls initData, which loads offset 0, replaces
 * the shared data list and builds a fresh adapter. Pulling from the bottom calls initMoreData with
 * the advanced count, which appends into that same list. Both loaders handle responses inside
 * parseNetworkResponse, post view changes through CommonUtil.runOnUIThread, and switch between the
 * list and a no-data or no-network panel.
 */
package com.brisato.qdao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brisato.qdao.R;
import com.brisato.qdao.activity.GroupPurchaseTransactionDetailsActivity;
import com.brisato.qdao.activity.InvestmentTransactionXqActivity;
import com.brisato.qdao.adapter.GroupTransactionDingTouAdapter;
import com.brisato.qdao.bean.InvestContractsXqBean;
import com.brisato.qdao.bean.InvestmentTransactionRecordBean;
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
import com.brisato.qdao.view.ZProgressHUD;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupDingTouFragment extends Fragment {

	private View inflate;
	private ImageView iv_nodata;
	private TextView tv_nodata;
	private RelativeLayout rl_nodata;
	private PullToRefreshListView refreshListView;
	private ListView listview;
	private GroupTransactionDingTouAdapter allTransactionDingTouAdapter;
	public static final int MIN_CLICK_DELAY_TIME = 1000;
	private long lastClickTime = 0;
	private String accessToken;
	/**
	 * The offset of the last page loaded. The first-page request always uses offset 0, and
	 * a refresh or the page becoming visible sets this back to 0.
	 */
	private int count=0;
	private ZProgressHUD progressHUD2;
	/**
	 * Holds the rows on screen. initData replaces it with each first page and hands it to a new
	 * adapter, initMoreData appends later pages to it, and row clicks index into it. It stays null
	 * until the first successful load.
	 */
	private List<InvestmentTransactionRecordBean.data> data;
	private Intent intent;
	private InvestContractsXqBean investContractsXqBean;
	private String fundName;
	private String fundCode;
	private String balance;
	private String confirmShares;
	private String applyDatetime;
	private String bankName;
	private String bankCard;
	private String undoTradeEnableSec;
	private int taConfirmFlag;
	private String fareSx;
	/**
	 * Set from the tapped row just before the group detail screen opens; initData1 also passes it
	 * into the bean it builds.
	 */
	private String groupAllotNo;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Inflated without a parent; the view is returned from this method for the fragment to
		// attach.
		inflate = View
				.inflate(getActivity(), R.layout.frag_dingtou, null);

		// Read once here, but both loaders read the token again from preferences on every request.
		accessToken = SharedPreferencesUitl.getConfigData(getActivity(),
				"accessToken", "");

		refreshListView = (PullToRefreshListView) inflate
				.findViewById(R.id.listview);

		rl_nodata = (RelativeLayout) inflate.findViewById(R.id.rl_nodata);
		iv_nodata = (ImageView) inflate.findViewById(R.id.iv_nodata);
		tv_nodata = (TextView) inflate.findViewById(R.id.tv_nodata);
			
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			private String refresh;
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Mode BOTH lets the user pull from either end. A pull from the top resets the
				// paging counter and reloads the first page. A pull from the bottom raises count
				// by 20 and sends it as the offset, so after a reset the first load-more asks for
				// offset 20, then 40, and so on.
				if (refreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {

					CommonUtil.runOnUIThread(new Runnable() {
						public void run() {
							count=0;
								initData();
						}
					});

				} else {
					CommonUtil.runOnUIThread(new Runnable() {
						public void run() {
							count=count+20;
								initMoreData(String.valueOf(count));
							}
						});
					}
					
				}

		});

		refreshListView.setOnItemClickListener(new NoDoubleClickListener() {

			@Override
			public void onClick(View v) {
				
			}

			@Override
			public void onNoDoubleClick(View arg1, int arg2) {
				// The click position runs one ahead of the data index, so a tap at position 1
				// reads data.get(0). That row's tradeAllotNo goes to the group purchase detail
				// screen as groupAllotNo, with type "3".
				groupAllotNo = data.get(arg2-1).tradeAllotNo;
				intent = new Intent();
				intent.putExtra("groupAllotNo", groupAllotNo);
				intent.putExtra("type", "3");
				intent.setClass(getActivity(), GroupPurchaseTransactionDetailsActivity.class);
				startActivity(intent);
				
			
				super.onNoDoubleClick(arg1, arg2);
			}
		});
		return inflate;
	}
	private void initProgress1() {
		// progressHUD2 is assigned only here, and only initData calls this method. The failure
		// paths in initMoreData that dismiss the HUD therefore depend on an earlier initData call.
		progressHUD2 = ZProgressHUD.getInstance(getActivity());
		progressHUD2.setMessage("加载中");
		progressHUD2.setSpinnerType(2);
		progressHUD2.show();
		
	}
	/**
	 * Fetches one transaction's details from the given URL and copies them into fields and a
	 * PurchaseXqBean. It then opens InvestmentTransactionXqActivity with the bean in the extras.
	 * fareSx is read from the response only when taConfirmFlag is 1; otherwise the bean gets
	 * whatever fareSx already holds.
	 */
	private void initData1(String url) {
		OkHttpUtils.get().url(url).build().execute(new StringCallback() {

			private String netValue;
			private String confirmBalace;

			@Override
			public void onError(Request request, Exception e) {
				ToastUtil.showToast("网络异常，请稍候再试");
			}

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response.toString());
					fundName = jsonObject.getString("fundName");
					fundCode = jsonObject.getString("fundCode");
					balance = jsonObject.getString("balance");
					confirmShares = jsonObject.getString("confirmShares");
					String shares = jsonObject.getString("shares");
					applyDatetime = jsonObject.getString("applyDatetime");
					bankName = jsonObject.getString("bankName");
					bankCard = jsonObject.getString("bankCard");
					undoTradeEnableSec = jsonObject.getString("undoTradeEnableSec");
					netValue = jsonObject.getString("netValue");
					confirmBalace = jsonObject.getString("confirmBalace");
					String memo = jsonObject.getString("memo");
				
					if (taConfirmFlag == 1) {
						fareSx = jsonObject.getString("fareSx");
						
					}
					PurchaseXqBean purchaseXqBean = new PurchaseXqBean(
							fundName, fundCode, groupAllotNo, balance,
							confirmShares, shares,
							applyDatetime, bankCard,
							fareSx, bankName,
							undoTradeEnableSec, netValue,confirmBalace,memo,
							taConfirmFlag);

					intent = new Intent(getActivity(),
							InvestmentTransactionXqActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("purchaseXqBean", purchaseXqBean);
					intent.putExtras(bundle);
					startActivity(intent);
				} catch (JSONException e) {
					// getString throws when a key is absent, so a response missing any read field
					// opens nothing and only prints the stack trace.
					e.printStackTrace();
				}

			}
		});
	}
	/**
	 * Loads the first page (limit 20, offset 0) behind the progress HUD. Every response and error
	 * path below dismisses the HUD, with either success or failure.
	 */
	public void initData() {
		initProgress1();
	// This local token shadows the field, so a token stored after the view was created is still
	// sent.
	String accessToken = SharedPreferencesUitl.getConfigData(getActivity(),
			"accessToken", "");
	OkHttpUtils.get()
	.url("https://api.fundapp.example/apiv3/details/groupApplyTrades?accessToken=" + accessToken+"&fundBusinCode=039&limit=20&offset=0")
	.build()
	.execute(new Callback<String>() {

		@Override
		public String parseNetworkResponse(Response response)
				throws IOException {
			 // All handling happens here rather than in onResponse. The method returns null, so
			 // onResponse gets nothing and is left empty, and view changes are wrapped in
			 // runOnUIThread.
			 int code = response.code();
             ResponseBody body = response.body();
             String string = body.string();
             LogUtil.e("code", code+"");
             LogUtil.e("bodyPurchase", string+"");
			//根据返回结果，做相应的逻辑处理
             if (code == 200) {
					InvestmentTransactionRecordBean parseJsonToBean = JsonUtil.parseJsonToBean(string, InvestmentTransactionRecordBean.class);
					LogUtil.e("parseJsonToBean", parseJsonToBean.toString());
					// Replacing the list drops any rows that earlier load-more calls appended.
					data = parseJsonToBean.data;
					LogUtil.e("data", data.toString());
					CommonUtil.runOnUIThread(new Runnable() {
						@Override
						public void run() {
							// An empty first page hides the list and shows the no-data panel with
							// the no-records text instead.
							if (data.size() == 0) {
								progressHUD2.dismissWithSuccess("加载成功");
								rl_nodata.setVisibility(View.VISIBLE);
								iv_nodata.setImageResource(R.drawable.nodata);
								tv_nodata.setText("暂无交易记录");
								refreshListView.setVisibility(View.GONE);
								refreshListView.onRefreshComplete();
							} else {
								progressHUD2.dismissWithSuccess("加载成功");
								refreshListView.setVisibility(View.VISIBLE);
								rl_nodata.setVisibility(View.GONE);
								// A new adapter over the new list is set on each first-page load.
								allTransactionDingTouAdapter = new GroupTransactionDingTouAdapter(data, getActivity());
								refreshListView.setAdapter(allTransactionDingTouAdapter);
								refreshListView.onRefreshComplete();
							}
						}
					});

				} else {
					try {
						// Error bodies are read as {"errors":[{"message":...}]}. The loop keeps
						// only the last message, so with two errors only the second is toasted,
						// and an empty array leaves the default failure text.
						JSONArray jsonArray = new JSONObject(string).getJSONArray("errors");
						String message = "加载失败";
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
						message =	jsonObject.getString("message");

						}
						final String errorMessage = message;
						CommonUtil.runOnUIThread(new Runnable() {
							@Override
							public void run() {
								ToastUtil.showToast(errorMessage);
								progressHUD2.dismissWithFailure("加载失败");
								refreshListView.onRefreshComplete();
							}
						});
					} catch (JSONException e) {
						// A body that does not have that JSON shape switches to the no-network
						// panel instead of showing a toast.
						CommonUtil.runOnUIThread(new Runnable() {
							@Override
							public void run() {
								iv_nodata.setImageResource(R.drawable.nonet);
								tv_nodata.setText("诶呀，网络不太稳定，请查看网络连接");
								rl_nodata.setVisibility(View.VISIBLE);
								refreshListView.setVisibility(View.GONE);
								progressHUD2.dismissWithFailure("加载失败");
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
				// The exception message is parsed as the same errors JSON, and each message gets
				// its own toast. A null message becomes the text "null" through String.valueOf,
				// which fails to parse and lands in the catch, showing the no-network panel.
				JSONArray jsonArray = new JSONObject(String.valueOf(e.getMessage())).getJSONArray("errors");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					String message = jsonObject.getString("message");
					ToastUtil.showToast(message);
				}
				progressHUD2.dismissWithFailure("加载失败");
				refreshListView.onRefreshComplete();
			} catch (JSONException e1) {
				iv_nodata.setImageResource(R.drawable.nonet);
				tv_nodata.setText("诶呀，网络不太稳定，请查看网络连接");
				rl_nodata.setVisibility(View.VISIBLE);
				refreshListView.setVisibility(View.GONE);
				progressHUD2.dismissWithFailure("加载失败");
				e1.printStackTrace();
			}

		}

		@Override
		public void onResponse(String response) {

		}
	});
	}
	/**
	 * Requests the page at the given offset, for example "20" on the first load-more after a
	 * reset, and appends it to data instead of replacing it. No progress HUD is shown for these
	 * requests.
	 */
	public void initMoreData(String offset) {
		String accessToken = SharedPreferencesUitl.getConfigData(getActivity(),
				"accessToken", "");

		OkHttpUtils
				.get()
				.url("https://api.fundapp.example/apiv3/details/groupApplyTrades?accessToken=" + accessToken+"&fundBusinCode=039&limit=20&offset="+offset)
				.build()
				.execute(new Callback<String>() {

					@Override
					public String parseNetworkResponse(Response response)
							throws IOException {
						 int code = response.code();
		                 ResponseBody body = response.body();
		                 String string = body.string();
		                 LogUtil.e("code", code+"");
		                 LogUtil.e("body", string+"");
						//根据返回结果，做相应的逻辑处理
		                 if (code == 200) {
								InvestmentTransactionRecordBean parseJsonToBean = JsonUtil.parseJsonToBean(string, InvestmentTransactionRecordBean.class);
								LogUtil.e("parseJsonToBean", parseJsonToBean.toString());
								final List<InvestmentTransactionRecordBean.data> data2 = parseJsonToBean.data;
								LogUtil.e("data2", data2.toString());
								CommonUtil.runOnUIThread(new Runnable() {

									@Override
									public void run() {
										// An empty page only toasts that there is no more data,
										// and count is not rolled back. After an empty result at
										// offset 40, the next bottom pull asks for 60.
										if (data2.size() == 0) {
											ToastUtil.showToast("没有更多数据了");
											refreshListView.onRefreshComplete();
										} else {
											if (allTransactionDingTouAdapter == null) {
												allTransactionDingTouAdapter = new GroupTransactionDingTouAdapter(data, getActivity());
												refreshListView
														.setAdapter(allTransactionDingTouAdapter);
												refreshListView.onRefreshComplete();
											} else {
												// The new rows go into data, the same list initData
												// gave the adapter, and notifyDataSetChanged redraws
												// it.
												data.addAll(data2);
												allTransactionDingTouAdapter.notifyDataSetChanged();
												refreshListView.onRefreshComplete();
											}
											// Any non-empty page shows the list and hides the
											// panel, undoing the no-data view left by an empty
											// first page.
											rl_nodata.setVisibility(View.GONE);
											refreshListView.setVisibility(View.VISIBLE);
										}
									}
								});

							} else {
								try {
									// Uses the same error-body handling as initData, but the HUD
									// is left alone because this request never showed it.
									JSONArray jsonArray = new JSONObject(string).getJSONArray("errors");
									String message = "加载失败";
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObject = jsonArray.getJSONObject(i);
									message =	jsonObject.getString("message");

									}
									final String errorMessage = message;
									CommonUtil.runOnUIThread(new Runnable() {
										@Override
										public void run() {
											ToastUtil.showToast(errorMessage);
											refreshListView.onRefreshComplete();
										}
									});
								} catch (JSONException e) {
									CommonUtil.runOnUIThread(new Runnable() {
										@Override
										public void run() {
											iv_nodata.setImageResource(R.drawable.nonet);
											tv_nodata.setText("诶呀，网络不太稳定，请查看网络连接");
											rl_nodata.setVisibility(View.VISIBLE);
											refreshListView.setVisibility(View.GONE);
											progressHUD2.dismissWithFailure("加载失败");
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
							// Same parsing as initData's onError, but a readable error only toasts
							// and ends the pull, without touching the HUD.
							JSONArray jsonArray = new JSONObject(String.valueOf(e.getMessage())).getJSONArray("errors");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								String message = jsonObject.getString("message");
								ToastUtil.showToast(message);
							}
							refreshListView.onRefreshComplete();
						} catch (JSONException e1) {
							iv_nodata.setImageResource(R.drawable.nonet);
							tv_nodata.setText("诶呀，网络不太稳定，请查看网络连接");
							rl_nodata.setVisibility(View.VISIBLE);
							refreshListView.setVisibility(View.GONE);
							progressHUD2.dismissWithFailure("加载失败");
							e1.printStackTrace();
						}

					}

					@Override
					public void onResponse(String response) {

					}
				});
	}
	/**
	 * Runs whenever the fragment's visibility to the user changes. Each time it turns visible, the
	 * paging counter resets and the first page reloads, so coming back always shows fresh offset-0
	 * data.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		
		super.setUserVisibleHint(isVisibleToUser);
		
		if (isVisibleToUser) {
			count = 0;
			initData();

		}
	}}
