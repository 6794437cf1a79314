/*
 * Lists group trade records for business code 024, fetched from a paged REST endpoint 20 rows at a
 * time. Pull-down reloads from offset 0 and pull-up appends the next page. initData replaces the
 * shared data list and binds a new adapter, while initMoreData adds a page to that same list and
 * notifies the adapter. Both methods handle the response inside parseNetworkResponse and post view
 * changes through CommonUtil.runOnUIThread, which shows the list, an empty panel, a network-error
 * panel or toasts of server messages. onStart and becoming visible each trigger a full reload and
 * reset the page cursor.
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
import com.brisato.qdao.activity.GroupRansomTransactionDetailsActivity;
import com.brisato.qdao.adapter.GroupTransactionRansomAdapter;
import com.brisato.qdao.bean.GroupTransactionRecordBean;
import com.brisato.qdao.bean.PurchaseXqBean;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.Callback;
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

public class GroupRansomFragment extends Fragment {
	private PullToRefreshListView refreshListView;
	/**
	 * Rows behind the adapter: each full reload replaces the list, and each non-empty pull-up page
	 * is appended to it.
	 */
	private List<GroupTransactionRecordBean.data> data;
	private GroupTransactionRansomAdapter allTransactionRansomAdapter;
	private String applyDatetime;
	private View inflate;
	private int taConfirmFlag;
	private String fundName;
	private String fundCode;
	private String undoTradeEnableSec;
	private String fareSx;
	private String shares;
	private String balance;
	/**
	 * Page cursor for pull-up loads, kept 10 ahead of the offset that is sent; every full reload
	 * sets it back to 10.
	 */
	private int count=10;
	private String bankName;
	private String bankCard;
	private String accessToken;
	private ZProgressHUD progressHUD2;
	private RelativeLayout rl_nodata;
	private ImageView iv_nodata;
	private TextView tv_nodata;
	private Intent intent;
	private String groupAllotNo;
	private PurchaseXqBean purchaseXqBean;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// rl_nodata serves both as the empty-list panel and the network-error panel, and the
		// handlers set its image and text to match.
		inflate = View.inflate(getActivity(), R.layout.frag_purchase, null);
		// Each request reads the token again from preferences, so a token saved after this view
		// was created is still used.
		accessToken=SharedPreferencesUitl.getConfigData(getActivity(), "accessToken", "");
		refreshListView = (PullToRefreshListView) inflate.findViewById(R.id.listview);
		rl_nodata = (RelativeLayout) inflate.findViewById(R.id.rl_nodata);
		iv_nodata = (ImageView) inflate.findViewById(R.id.iv_nodata);
		tv_nodata = (TextView) inflate.findViewById(R.id.tv_nodata);
		
		
		// BOTH enables pulling from either end, and getCurrentMode in onRefresh tells the reload
		// gesture from the load-more gesture.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			private String refresh;
			@Override
			public void onRefresh(final PullToRefreshBase<ListView> refreshView) {

				if (refreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					// 下拉刷新
					CommonUtil.runOnUIThread(new Runnable()  {

						@Override
						public void run() {
							// Reset so the next pull-up asks for offset 20 again, because initData
							// always fetches offset 0 with limit 20.
							count=10;
							initData();
						}
					});
				} else {
					// 上拉加载
					CommonUtil.runOnUIThread(new Runnable()  {

						@Override
						public void run() {
							// count is advanced by one page of 20 and sent less 10 as the offset of
							// the next page. From the reset value of 10, the first pull-up asks for
							// offset 20 and the second for offset 40.
							count+=20;
							initMoreData(String.valueOf(count-10));
						}
					});
				}
			}
		});
		
		refreshListView.setOnItemClickListener(new NoDoubleClickListener() {
			
			@Override
			public void onNoDoubleClick(View view, int position) {
				// The reported position is one higher than the data index, so a tap at position 1
				// opens data.get(0).
				String fundcode2 = data.get(position-1).groupAllotNo;
				groupAllotNo=fundcode2;
				intent = new Intent();
				intent.putExtra("groupAllotNo", groupAllotNo);
				
				// The detail activity receives the record's groupAllotNo together with a fixed
				// type value of "2".
				intent.putExtra("type", "2");
				intent.setClass(getActivity(), GroupRansomTransactionDetailsActivity.class);
				startActivity(intent);
				
			}
		});

		return inflate;
	}
	
	/**
	 * Shows a loading spinner. Only initData calls this, so pull-up loads run without a HUD; every
	 * initData outcome dismisses it with success or failure.
	 */
	private void initProgress1() {
		progressHUD2 = ZProgressHUD.getInstance(getActivity());
		progressHUD2.setMessage("加载中");
		progressHUD2.setSpinnerType(2);
		progressHUD2.show();
	}

	public void initData() {
		initProgress1();

		String accessToken2 = SharedPreferencesUitl.getConfigData(getActivity(), "accessToken", "");
		OkHttpUtils.get()
				.url("https://api.fundapp.example/apiv3/details/groupApplyTrades?accessToken=" + accessToken2+"&fundBusinCode="+"024"+"&limit="+"20"+"&offset="+"0")
				.build().execute(new Callback<String>() {

					

					@Override
					public String parseNetworkResponse(Response response) throws IOException {
						int code = response.code();
						ResponseBody body = response.body();
						String string = body.string();
						LogUtil.e("code", code + "");
						LogUtil.e("body", string + "");
						// A non-200 status is not an exception here, so its body is read as an
						// error document instead of a record list.
						if (code == 200) {
							GroupTransactionRecordBean parseJsonToBean = JsonUtil.parseJsonToBean(string, GroupTransactionRecordBean.class);
							LogUtil.e("parseJsonToBean", parseJsonToBean.toString());
							// The field is assigned before the runnable is posted, and the
							// runnable reads it from the field.
							data = parseJsonToBean.data;
							LogUtil.e("data", data.toString());
							
							CommonUtil.runOnUIThread(new Runnable()  {

								@Override
								public void run() {
									// Each branch calls onRefreshComplete, so the pull indicator
									// stops whether or not rows arrived.
									if (data.size()==0) {
										progressHUD2.dismissWithSuccess("加载成功");
										rl_nodata.setVisibility(View.VISIBLE);
										iv_nodata.setImageResource(R.drawable.nodata);
										tv_nodata.setText("暂无交易记录");
										refreshListView.setVisibility(View.GONE);
										refreshListView.onRefreshComplete();
									}else{
										progressHUD2.dismissWithSuccess("加载成功");
										rl_nodata.setVisibility(View.GONE);
										refreshListView.setVisibility(View.VISIBLE);
										// A full reload binds a new adapter over the new list
										// instead of notifying the old one.
										allTransactionRansomAdapter = new GroupTransactionRansomAdapter(data,getActivity());
										refreshListView.setAdapter(allTransactionRansomAdapter);
										refreshListView.onRefreshComplete();
									}										
								}
							});
						} else {
							try {
								// The expected error body is {"errors":[{"message":...}]}. The
								// messages are joined with newlines into one toast, and an empty
								// array only marks the HUD as failed.
								JSONObject jsonObject = new JSONObject(string);
								JSONArray jsonArray = jsonObject.getJSONArray("errors");
								final StringBuilder messages = new StringBuilder();
								for (int i = 0; i < jsonArray.length(); i++) {
									String jsonString = jsonArray.getJSONObject(i).getString("message");
									if (messages.length() > 0) {
										messages.append("\n");
									}
									messages.append(jsonString);
								}
								CommonUtil.runOnUIThread(new Runnable()  {

									@Override
									public void run() {
										progressHUD2.dismissWithFailure("加载失败");
										if (messages.length() > 0) {
											ToastUtil.showToast(messages.toString());
										}
										refreshListView.onRefreshComplete();
									}
								});
							} catch (JSONException e) {
								CommonUtil.runOnUIThread(new Runnable()  {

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
							JSONObject jsonObject = new JSONObject(String.valueOf(e.getMessage()));
							JSONArray jsonArray = jsonObject.getJSONArray("errors");
							for (int i = 0; i < jsonArray.length(); i++) {
								String jsonString = jsonArray.getJSONObject(i).getString("message");
								ToastUtil.showToast(jsonString);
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
					public void onResponse(String string) {
					}
				});

	}
	
	
	/**
	 * The offset comes from count-10 in the pull-up handler. The request uses the same endpoint
	 * and limit of 20 as initData.
	 */
	public void initMoreData(String offset) {
		
		String accessToken2 = SharedPreferencesUitl.getConfigData(getActivity(), "accessToken", "");
		OkHttpUtils.get()
				.url("https://api.fundapp.example/apiv3/details/groupApplyTrades?accessToken=" + accessToken2+"&fundBusinCode="+"024"+"&limit="+"20"+"&offset="+offset)
				.build().execute(new Callback<String>() {

					

					@Override
					public String parseNetworkResponse(Response response) throws IOException {
						int code = response.code();
						ResponseBody body = response.body();
						String string = body.string();
						LogUtil.e("code", code + "");
						LogUtil.e("body", string + "");
						if (code == 200) {
							GroupTransactionRecordBean parseJsonToBean = JsonUtil.parseJsonToBean(string, GroupTransactionRecordBean.class);
							LogUtil.e("parseJsonToBean", parseJsonToBean.toString());
							// The page is kept in a final local so the posted runnable can use it;
							// the data field changes only if the page is appended.
							final List<GroupTransactionRecordBean.data> data2 = parseJsonToBean.data;
							LogUtil.e("data2", data2.toString());
							
							CommonUtil.runOnUIThread(new Runnable()  {

								@Override
								public void run() {
									// An empty page means the server has no rows past this offset,
									// so the list is left as it is.
									if (data2.size()==0) {
										ToastUtil.showToast("没有更多数据了");
										refreshListView.onRefreshComplete();
									}else{
										// With no adapter bound yet, one is built over data
										// instead of appending.
										if (allTransactionRansomAdapter==null) {
											allTransactionRansomAdapter = new GroupTransactionRansomAdapter(data,getActivity());
											refreshListView.setAdapter(allTransactionRansomAdapter);
											refreshListView.onRefreshComplete();
										}else{
											// The new page is added to the end of data, and
											// notifyDataSetChanged redraws the list with the extra
											// rows.
											data.addAll(data2);
											allTransactionRansomAdapter.notifyDataSetChanged();
											refreshListView.onRefreshComplete();
										}
										rl_nodata.setVisibility(View.GONE);
										refreshListView.setVisibility(View.VISIBLE);
									}										
								}
							});
						} else {
							try {
								JSONObject jsonObject = new JSONObject(string);
								JSONArray jsonArray = jsonObject.getJSONArray("errors");
								for (int i = 0; i < jsonArray.length(); i++) {
									String jsonString = jsonArray.getJSONObject(i).getString("message");
								}
							} catch (JSONException e) {
								CommonUtil.runOnUIThread(new Runnable()  {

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
							JSONObject jsonObject = new JSONObject(e.getMessage().toString());
							JSONArray jsonArray = jsonObject.getJSONArray("errors");
							for (int i = 0; i < jsonArray.length(); i++) {
								String jsonString = jsonArray.getJSONObject(i).getString("message");
								ToastUtil.showToast(jsonString);
							}
							refreshListView.onRefreshComplete();
						} catch (JSONException e1) {
							// Rows that are already loaded stay visible after a failed pull-up;
							// the error panel replaces the list only when nothing has been loaded.
							if (data == null || data.isEmpty()) {
								iv_nodata.setImageResource(R.drawable.nonet);
								tv_nodata.setText("诶呀，网络不太稳定，请查看网络连接");
								rl_nodata.setVisibility(View.VISIBLE);
								refreshListView.setVisibility(View.GONE);
							} else {
								refreshListView.onRefreshComplete();
							}
							progressHUD2.dismissWithFailure("加载失败");
							e1.printStackTrace();
						}
					
						

					}

					@Override
					public void onResponse(String string) {
					}
				});

	}
		
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Reloads each time the fragment becomes the visible page, so switching tabs always shows
		// the first page fresh.
		if (isVisibleToUser) {
			count=10;
			initData();
		}
	}
	
	@Override
	public void onStart() {
		// onStart also runs on return from the detail activity, so the list is fetched again from
		// offset 0.
		count=10;
		initData();
		super.onStart();
	}
}
