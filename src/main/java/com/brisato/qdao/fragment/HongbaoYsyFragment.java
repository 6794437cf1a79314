/*
 * Loads the user's coupons (request type=2) from the accounts/coupons endpoint into a
 * pull-to-refresh list, and switches between that list and an empty or no-network panel. initView
 * wires both gestures: pull-down resets the paging counter and calls initData for offset 0, and
 * pull-up grows the counter and calls initMoreData with the next offset. initData shows the
 * progress HUD, stores the first page in the data field and builds an adapter over it.
 * initMoreData appends later pages to that same field, so it depends on initData having set data,
 * the adapter and progressHUD2. Each request reads the access token from shared preferences when
 * it is made.
 */
package com.brisato.qdao.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brisato.qdao.R;
import com.brisato.qdao.adapter.HongbaoYsyAdapter;
import com.brisato.qdao.bean.MyHongbaoBean;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.Callback;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.JsonUtil;
import com.brisato.qdao.util.LogUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.view.ZProgressHUD;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HongbaoYsyFragment extends BaseFragment {
	private View inflate;
	/**
	 * Pull-up paging counter. It resets to 10 on pull-down, and each pull-up adds 20 and sends it
	 * less 10 as the offset: first pull-up sends 20, the next 40.
	 */
	private int count = 10;

	private ListView listview;
	private PullToRefreshListView refreshListView;
	private ZProgressHUD progressHUD2;
	private ImageView iv_nodata;
	private TextView tv_nodata;
	/**
	 * First page of coupons from initData; initMoreData appends each later page to this same list.
	 */
	private List<MyHongbaoBean.data> data;
	/**
	 * Rebuilt on every successful non-empty initData; initMoreData calls notifyDataSetChanged on
	 * it after appending.
	 */
	private HongbaoYsyAdapter hongbaoYsyAdapter;
	private RelativeLayout rl_nodata;

	@Override
	public View initView() {

		inflate = View.inflate(getActivity(), R.layout.frag_hongbao, null);
		refreshListView = (PullToRefreshListView) inflate
				.findViewById(R.id.listview);
		rl_nodata = (RelativeLayout) inflate.findViewById(R.id.rl_nodata);
		iv_nodata = (ImageView) inflate.findViewById(R.id.iv_nodata);
		tv_nodata = (TextView) inflate.findViewById(R.id.tv_nodata);

		// BOTH enables pull-down and pull-up on one listener, so onRefresh tells them apart by the
		// current mode.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					private String refresh;

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// PULL_FROM_START is the pull-down gesture; with Mode.BOTH any other mode
						// here is the pull-up from the end.
						if (refreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
							// 下拉刷新

							CommonUtil.runOnUIThread(new Runnable() {
								@Override
								public void run() {
									count = 10;
									initData();
								}
							});

						} else {
							// 改变count的值重新进行联网

							CommonUtil.runOnUIThread(new Runnable() {
								@Override
								public void run() {
									count = count + 20;
									initMoreData(String.valueOf(count - 10));
								}
							});
						}
					}
					
					

				});

		return inflate;
	}
	
	
// 加载数据
	@Override
	public void initData() {
		
		// Creates and shows the HUD here; the callbacks below dismiss it, and initMoreData's
		// failure paths reuse this same instance.
		initProgress1();
		String accessToken = SharedPreferencesUitl.getConfigData(
				getActivity(), "accessToken", "");
		// Always fetches the first page, 20 items at offset 0, matching the 20-item steps used by
		// pull-up.
		OkHttpUtils
				.get()
				.url("https://api.lender.example/apiv3/accounts/coupons?accessToken=" + accessToken
						+ "&type=2&limit=20&offset=0").build()
				.execute(new Callback<String>() {

					@Override
					public String parseNetworkResponse(Response response)
							throws IOException {
						int code = response.code();
						ResponseBody body = response.body();
						String string = body.string();
						LogUtil.e("code", "" + code);
						LogUtil.e("HongbaoYsyFragment", "" + string);

						// Only HTTP 200 is parsed as a MyHongbaoBean; any other status goes to the
						// errors branch below.
						if (code == 200) {

							MyHongbaoBean parseJsonToBean = JsonUtil
									.parseJsonToBean(string,
											MyHongbaoBean.class);
							LogUtil.e("parseJsonToBean",
									parseJsonToBean.toString());
							// Replaces the shared list as a whole, so pages appended by earlier
							// pull-ups are dropped on reload.
							data = parseJsonToBean.data;

							LogUtil.e("data", data.toString());

							// View changes in this branch are posted through
							// CommonUtil.runOnUIThread rather than made in place.
							CommonUtil.runOnUIThread(new Runnable() {

								@Override
								public void run() {

									// An empty first page shows the no-coupons panel and hides the
									// list, still completing the refresh indicator.
									if (data.size() == 0) {

										progressHUD2.dismissWithSuccess("加载成功");

										rl_nodata.setVisibility(View.VISIBLE);
										iv_nodata
												.setImageResource(R.drawable.nodata);
										tv_nodata.setText("暂无优惠券");

										refreshListView.setVisibility(View.GONE);
										refreshListView.onRefreshComplete();

									} else {
										progressHUD2.dismissWithSuccess("加载成功");
										refreshListView
												.setVisibility(View.VISIBLE);

										rl_nodata.setVisibility(View.GONE);

										// A fresh adapter is built on each reload instead of
										// reusing the previous one.
										hongbaoYsyAdapter = new HongbaoYsyAdapter(
												data, getActivity());
										refreshListView
												.setAdapter(hongbaoYsyAdapter);
										refreshListView.onRefreshComplete();
									}

								}
							});

						} else {
							// The error body is expected as a JSON object whose "errors" array
							// holds objects with a "message" string.
							JSONArray errors;
							try {
								errors = new JSONObject(string)
										.getJSONArray("errors");
								for (int i = 0; i < errors.length(); i++) {
									String string2 = errors.getJSONObject(i)
											.getString("message");

								}
							} catch (JSONException e) {

								// A body that is not such a JSON object lands here and replaces
								// the list with the no-network panel and a failed HUD.
								iv_nodata.setImageResource(R.drawable.nonet);
								tv_nodata.setText("诶呀，网络不太稳定，请查看网络连接");
								rl_nodata.setVisibility(View.VISIBLE);
								refreshListView.setVisibility(View.GONE);
								progressHUD2.dismissWithFailure("加载失败");
								e.printStackTrace();
							}

						}

						return null;
					}

					@Override
					public void onError(Request request, Exception e) {
						JSONArray errors;
						try {
							// The exception message is read as JSON in the same errors/message
							// shape, and each message is toasted in turn.
							errors = new JSONObject(e.getMessage().toString())
									.getJSONArray("errors");
							for (int i = 0; i < errors.length(); i++) {
								String string2 = errors.getJSONObject(i)
										.getString("message");
								ToastUtil.showToast(string2);
							}
							progressHUD2.dismissWithFailure("加载失败");
							refreshListView.onRefreshComplete();
						} catch (JSONException e2) {

							// When the message is not that JSON, the failure is shown as the
							// no-network panel instead of toasts.
							iv_nodata.setImageResource(R.drawable.nonet);
							tv_nodata.setText("诶呀，网络不太稳定，请查看网络连接");
							rl_nodata.setVisibility(View.VISIBLE);
							refreshListView.setVisibility(View.GONE);
							progressHUD2.dismissWithFailure("加载失败");
							e2.printStackTrace();

						}

					}

					@Override
					public void onResponse(String response) {

					}

				});
	

	}


/**
 * 加载更多数据
 */
public void initMoreData(String offset) {
			String accessToken = SharedPreferencesUitl.getConfigData(
					getActivity(), "accessToken", "");
			// Same endpoint and page size as initData; only the offset differs, taken from the
			// pull-up counter.
			OkHttpUtils
					.get()
					.url("https://api.lender.example/apiv3/accounts/coupons?accessToken=" + accessToken
							+ "&type=2&limit=20&offset="+offset).build()
					.execute(new Callback<String>() {

						@Override
						public String parseNetworkResponse(Response response)
								throws IOException {
							int code = response.code();
							ResponseBody body = response.body();
							String string = body.string();
							LogUtil.e("code", "" + code);
							LogUtil.e("body","" + string);

							if (code == 200) {
								MyHongbaoBean parseJsonToBean = JsonUtil.parseJsonToBean(string, MyHongbaoBean.class);
								LogUtil.e("parseJsonToBean", parseJsonToBean.toString());
								List<MyHongbaoBean.data> data2 = parseJsonToBean.data;

								LogUtil.e("data2", data2.toString());

								CommonUtil.runOnUIThread(new Runnable() {

									@Override
									public void run() {

										// An empty page marks the end: only a toast and the
										// indicator change, and the current list stays as it is.
										if (data2.size() == 0) {
											ToastUtil.showToast("没有更多数据了");
											refreshListView.onRefreshComplete();

										} else {
											// When no adapter exists yet, one is created over the
											// shared data field; otherwise the new page is
											// appended below.
											if (hongbaoYsyAdapter == null) {
												
												hongbaoYsyAdapter = new HongbaoYsyAdapter(
														data, getActivity());
												refreshListView.setAdapter(hongbaoYsyAdapter);
												refreshListView.onRefreshComplete();
											}else {
												// Appending keeps earlier pages, so after two
												// pull-ups the list holds up to 60 coupons: 20 from
												// initData plus 20 per page.
												data.addAll(data2);
												hongbaoYsyAdapter.notifyDataSetChanged();
												refreshListView.onRefreshComplete();
											}
											
											// Any non-empty page shows the list and hides the
											// empty panel, undoing an earlier no-data state.
											rl_nodata.setVisibility(View.GONE);
											refreshListView
													.setVisibility(View.VISIBLE);

										}

									}
								});

							} else {
								JSONArray errors;
								try {
									errors = new JSONObject(string)
											.getJSONArray("errors");
									for (int i = 0; i < errors.length(); i++) {
										String string2 = errors.getJSONObject(i)
												.getString("message");

									}
								} catch (JSONException e) {

									iv_nodata.setImageResource(R.drawable.nonet);
									tv_nodata.setText("诶呀，网络不太稳定，请查看网络连接");
									rl_nodata.setVisibility(View.VISIBLE);
									refreshListView.setVisibility(View.GONE);
									progressHUD2.dismissWithFailure("加载失败");
									e.printStackTrace();
								}

							}

							return null;
						}

						@Override
						public void onError(Request request, Exception e) {
							JSONArray errors;
							try {
								// Same JSON error shape as in initData's onError; each message is
								// toasted and the list stays in place.
								errors = new JSONObject(e.getMessage()
										.toString()).getJSONArray("errors");
								for (int i = 0; i < errors.length(); i++) {
									String string2 = errors.getJSONObject(i)
											.getString("message");
									ToastUtil.showToast(string2);
								}
								refreshListView.onRefreshComplete();
							} catch (JSONException e2) {

								// Already-loaded coupons stay on screen when a later page fails;
								// the no-network panel replaces the list only when nothing has
								// been loaded.
								if (data == null || data.isEmpty()) {
									iv_nodata.setImageResource(R.drawable.nonet);
									tv_nodata.setText("诶呀，网络不太稳定，请查看网络连接");
									rl_nodata.setVisibility(View.VISIBLE);
									refreshListView.setVisibility(View.GONE);
								} else {
									refreshListView.onRefreshComplete();
								}
								progressHUD2.dismissWithFailure("加载失败");
								e2.printStackTrace();

							}

						}

						@Override
						public void onResponse(String response) {

						}

					});
		
	}
	
	/**
	 * Fetches the HUD through ZProgressHUD.getInstance for the current activity, sets its text and
	 * spinner type, and shows it; keeping it in progressHUD2 lets the network callbacks dismiss
	 * it.
	 */
	private void initProgress1() {
		progressHUD2 = ZProgressHUD.getInstance(getActivity());
		progressHUD2.setMessage("加载中");
		progressHUD2.setSpinnerType(2);
		progressHUD2.show();
	}

}
