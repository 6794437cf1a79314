/*
 * Shows a pull-to-refresh list of trade records from the applyTrades endpoint, with a placeholder
 * panel for the empty and error states. initData fetches the first page of 20 rows and builds a
 * new adapter on it. initMoreData fetches the page at a given offset and appends it to the data
 * list the adapter was built from. The pull listener picks one or the other by which edge was
 * pulled, and count carries the paging offset between load-more calls. Both loaders do their work
 * in parseNetworkResponse, and onError handles failures the HTTP helper reports.
 */
package com.brisato.qdao.fragment;

import android.os.Bundle;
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
import com.brisato.qdao.adapter.AllTransactionFenHongAdapter;
import com.brisato.qdao.bean.FenhongBean;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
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

public class FenHongFragment extends android.support.v4.app.Fragment {
	private View inflate;
	private PullToRefreshListView refreshListView;
	/**
	 * Placeholder shown in place of the list. Its image and text are set for each case, either the
	 * empty-data look or the no-network look.
	 */
	private RelativeLayout rl_nodata;
	private ImageView iv_nodata;
	private TextView tv_nodata;
	/**
	 * Spinner created by initProgress1 on each fresh load. The response paths dismiss it with a
	 * success or failure message.
	 */
	private ZProgressHUD progressHUD2;
	/**
	 * Rows behind the adapter. initData replaces it with each fresh first page and initMoreData
	 * appends later pages to it, so new rows appear only if the adapter is built on this same
	 * list.
	 */
	private List<FenhongBean.data> data;
	/**
	 * This is the offset sent by load-more, plus 10. A fresh load resets it to 10, and each
	 * load-more adds 20 before the request. The first load-more therefore sends offset=20 and the
	 * next sends 40.
	 */
	private int count = 10;
	/**
	 * Stays null until a fresh load returns at least one row. initMoreData uses that to choose
	 * between building an adapter and notifying the existing one.
	 */
	private AllTransactionFenHongAdapter allTransactionFenHongAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		inflate = View.inflate(getActivity(), R.layout.frag_fenhong, null);
		refreshListView = (PullToRefreshListView) inflate.findViewById(R.id.listview);
		rl_nodata=(RelativeLayout) inflate.findViewById(R.id.rl_nodata);
		iv_nodata=(ImageView) inflate.findViewById(R.id.iv_nodata);
		tv_nodata=(TextView) inflate.findViewById(R.id.tv_nodata);
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					private String refresh;

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// PULL_FROM_START is a pull-down at the top, which restarts from the first
						// page. Any other mode is a pull-up at the bottom, which loads the next
						// page.
						if (refreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
							CommonUtil.runOnUIThread(new Runnable() {

								@Override
								public void run() {
									count = 10;
									// 下拉刷新业务代码
									initData();
								}
							});
						} else {
							CommonUtil.runOnUIThread(new Runnable() {

								@Override
								public void run() {
									// 上拉加载更多业务代码
									count = count + 20;
									initMoreData(String.valueOf(count - 10));
								}
							});
						}

					}
				});
		if (getUserVisibleHint()) {
			initData();
		}
		return inflate;
	}
	/**
	 * Shows the loading spinner. Only initData calls it, so a load-more runs with no spinner.
	 */
	private void initProgress1() {
		progressHUD2 = ZProgressHUD.getInstance(getActivity());
		progressHUD2.setMessage("加载中");
		progressHUD2.setSpinnerType(2);
		progressHUD2.show();
	}
	/**
	 * Loads the first page from scratch. On success the list shows only this page, or the empty
	 * panel if it has no rows. On failure the server's error messages are toasted or the
	 * no-network panel is shown.
	 */
	public void initData() {
		initProgress1();
		String accessToken = SharedPreferencesUitl.getConfigData(getActivity(),
				"accessToken", "");
		// offset=0 with limit=20 asks for rows 0 to 19, the same page size that load-more pages
		// by.
		OkHttpUtils
				.get()
				.url("https://api.lender.example/apiv3/details/applyTrades?accessToken="
						+ accessToken + "&fundBusinCode=143&limit=20&offset=0")
				.build()
				.execute(new com.brisato.qdao.okhttphelper.okhttp.callback.Callback<String>() {

					@Override
					public void onResponse(String response) {
					}

					@Override
					public String parseNetworkResponse(Response response) throws IOException {
						 // The body is read into a string once, and that string serves the log,
						 // the bean parse and the error parse.
						 int code = response.code();
						ResponseBody body = response.body();
						String string = body.string();
						LogUtil.e("code", code+"");
						 LogUtil.e("body", string+"");
						if (code == 200) {
							FenhongBean parseJsonToBean = JsonUtil
									.parseJsonToBean(string,
											FenhongBean.class);
							LogUtil.e("parseJsonToBean",
									parseJsonToBean.toString());
							// The parsed list replaces the shared data field, which is what a
							// later load-more appends to.
							data = parseJsonToBean.data;
							LogUtil.e("data", data.toString());
							CommonUtil.runOnUIThread(new Runnable() {

								@Override
								public void run() {
									// An empty first page hides the list and shows the no-data
									// image and message instead. Any old adapter is left on the
									// hidden list.
									if (data.size() == 0) {
										// 没有数据
										progressHUD2
												.dismissWithSuccess("加载成功");
										rl_nodata.setVisibility(View.VISIBLE);
										iv_nodata
												.setImageResource(R.drawable.nodata);
										tv_nodata
												.setText("暂无交易记录");
										refreshListView
												.setVisibility(View.GONE);
										refreshListView.onRefreshComplete();
									} else {
										// 有数据
										progressHUD2
												.dismissWithSuccess("加载成功");
										rl_nodata.setVisibility(View.GONE);
										refreshListView
												.setVisibility(View.VISIBLE);
										// A new adapter on the new list drops any rows appended by
										// earlier load-more calls, so after a pull-down the list
										// holds exactly the first page.
										allTransactionFenHongAdapter = new AllTransactionFenHongAdapter(
												data, getActivity());
										refreshListView
												.setAdapter(allTransactionFenHongAdapter);
										refreshListView.onRefreshComplete();
									}
								}
							});
						} else {
							// A non-200 body is expected to carry an "errors" array. Its messages
							// are shown as toasts. Only a body that is not such JSON switches
							// to the network-error panel.
							try {
								JSONArray jsonArray = new JSONObject(string)
										.getJSONArray("errors");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject = jsonArray
											.getJSONObject(i);
									final String codee = jsonObject
											.getString("message");
									// codee is a final copy, so each posted Runnable toasts its
									// own message. Three error entries give three toasts.
									CommonUtil.runOnUIThread(new Runnable() {
										@Override
										public void run() {
											ToastUtil.showToast(codee);
										}
									});
								}
								// The list is not hidden here, so rows from an earlier load stay
								// on screen while the spinner reports failure.
								CommonUtil.runOnUIThread(new Runnable() {
									@Override
									public void run() {
										progressHUD2.dismissWithFailure("加载失败");
										refreshListView.onRefreshComplete();
									}
								});
							} catch (JSONException e) {
								CommonUtil.runOnUIThread(new Runnable() {
									@Override
									public void run() {
										iv_nodata
										.setImageResource(R.drawable.nonet);
										tv_nodata
										.setText("诶呀，网络不太稳定，请查看网络连接");
										rl_nodata.setVisibility(View.VISIBLE);
										refreshListView.setVisibility(View.GONE);
										progressHUD2.dismissWithFailure("加载失败");
									}
								});
								e.printStackTrace();
							}
						}
						// Returning null leaves onResponse, which is empty, with nothing to do.
						return null;
					}

					@Override
					public void onError(Request request, Exception e) {
						try {
							JSONArray jsonArray = new JSONObject(String.valueOf(e.getMessage()))
							.getJSONArray("errors");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray
								.getJSONObject(i);
						String string = jsonObject
								.getString("message");
						ToastUtil.showToast(string);
					}
							progressHUD2.dismissWithFailure("加载失败");
							refreshListView.onRefreshComplete();
						} catch (JSONException e1) {
							iv_nodata
							.setImageResource(R.drawable.nonet);
					tv_nodata
							.setText("诶呀，网络不太稳定，请查看网络连接");
							rl_nodata.setVisibility(View.VISIBLE);
							refreshListView.setVisibility(View.GONE);
							progressHUD2.dismissWithFailure("加载失败");
							e1.printStackTrace();
						}
					}
				});

	}
	/**
	 * Loads one page of 20 rows starting at offset strpageno and appends it below the current
	 * rows. After the first pull-up count is 30, so strpageno is "20" and rows 20 to 39 are
	 * requested.
	 */
	public void initMoreData(String strpageno) {
		String accessToken = SharedPreferencesUitl.getConfigData(getActivity(),
				"accessToken", "");
		OkHttpUtils
				.get()
				.url("https://api.lender.example/apiv3/details/applyTrades?accessToken="
						+ accessToken + "&fundBusinCode=143" + "&limit=20"
						+ "&offset=" + strpageno)
				.build()
				.execute(new com.brisato.qdao.okhttphelper.okhttp.callback.Callback<String>() {

					@Override
					public void onResponse(String response) {
					}

					@Override
					public String parseNetworkResponse(Response response) throws IOException {
						int code = response.code();
						ResponseBody body = response.body();
						String string1 = body.string();
						LogUtil.e("code", code+"");
						LogUtil.e("body", string1+"");
						if (code == 200) {
							FenhongBean parseJsonToBean = JsonUtil
									.parseJsonToBean(string1,
											FenhongBean.class);
							LogUtil.e("parseJsonToBean",
									parseJsonToBean.toString());
							final List<FenhongBean.data> data2 = parseJsonToBean.data;
							LogUtil.e("data2", data2.toString());
							CommonUtil.runOnUIThread(new Runnable() {
								@Override
								public void run() {
									// An empty page is taken as the end of the records. A toast
									// says so and the current rows stay.
									if (data2.size() == 0) {
										ToastUtil.showToast("没有更多数据了");
										refreshListView.onRefreshComplete();
									} else {
										// No adapter yet means no fresh load has produced rows, so
										// this page becomes the whole list.
										if (allTransactionFenHongAdapter == null) {
											data = data2;
											allTransactionFenHongAdapter = new AllTransactionFenHongAdapter(
													data, getActivity());
											refreshListView
													.setAdapter(allTransactionFenHongAdapter);
											refreshListView.onRefreshComplete();
										} else {
											// Appending to the list the adapter was built on, then
											// notifying it, shows the new rows below the old ones.
											data.addAll(data2);
											allTransactionFenHongAdapter
													.notifyDataSetChanged();
											refreshListView.onRefreshComplete();
										}
										// Restores the list in case an earlier failure or empty
										// result had swapped in the placeholder panel.
										rl_nodata.setVisibility(View.GONE);
										refreshListView
												.setVisibility(View.VISIBLE);
									}
								}
							});
						} else {
							try {
								JSONArray jsonArray = new JSONObject(string1)
										.getJSONArray("errors");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject = jsonArray
											.getJSONObject(i);
									String codee = jsonObject
											.getString("message");
									ToastUtil.showToast(codee);
								}
								CommonUtil.runOnUIThread(new Runnable() {
									@Override
									public void run() {
										refreshListView.onRefreshComplete();
									}
								});
							} catch (JSONException e) {
								CommonUtil.runOnUIThread(new Runnable() {
									@Override
									public void run() {
										// The full-screen no-network panel is used only when
										// nothing is loaded. With rows on screen, a toast is shown
										// instead so the rows stay visible.
										if (data == null || data.isEmpty()) {
											iv_nodata
											.setImageResource(R.drawable.nonet);
											tv_nodata
											.setText("诶呀，网络不太稳定，请查看网络连接");
											rl_nodata.setVisibility(View.VISIBLE);
											refreshListView.setVisibility(View.GONE);
										} else {
											ToastUtil.showToast("诶呀，网络不太稳定，请查看网络连接");
										}
										progressHUD2.dismissWithFailure("加载失败");
										refreshListView.onRefreshComplete();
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
							JSONArray jsonArray = new JSONObject(String.valueOf(e.getMessage()))
							.getJSONArray("errors");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray
								.getJSONObject(i);
						String string = jsonObject
								.getString("message");
						ToastUtil.showToast(string);
					}
							refreshListView.onRefreshComplete();
						} catch (JSONException e1) {
							// Same rule as the non-200 fallback: the panel appears only when no
							// rows are loaded, otherwise a toast.
							if (data == null || data.isEmpty()) {
								iv_nodata
								.setImageResource(R.drawable.nonet);
								tv_nodata
								.setText("诶呀，网络不太稳定，请查看网络连接");
								rl_nodata.setVisibility(View.VISIBLE);
								refreshListView.setVisibility(View.GONE);
							} else {
								ToastUtil.showToast("诶呀，网络不太稳定，请查看网络连接");
							}
							progressHUD2.dismissWithFailure("加载失败");
							refreshListView.onRefreshComplete();
							e1.printStackTrace();
						}
					}
				});
	}

	/**
	 * Called when this page is shown in a pager. Each time its view exists, it resets the paging
	 * offset and reloads from the start; otherwise onCreateView does the first load.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && getView() != null) {
			count=10;
			initData();
		}
	}
}
