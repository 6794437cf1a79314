/*
 * Shows a pageable list of trade records fetched over HTTP for one fixed business code, with
 * pull-down to reload the first page and pull-up to append the next. initData replaces the shared
 * data list and builds a new adapter. initMoreData appends into that list and notifies the
 * adapter, so it relies on what initData left behind. count tracks the paging offset and goes back
 * to 10 on every full reload, which onStart, setUserVisibleHint and pull-down all trigger. Tapping
 * a row opens the details screen for that record's tradeAllotNo.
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
import com.brisato.qdao.activity.PurchaseTransactionDetailsActivity;
import com.brisato.qdao.adapter.AllTransactionRansomAdapter;
import com.brisato.qdao.bean.PurchaseXqBean;
import com.brisato.qdao.bean.TransactionRecordBean;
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

public class RansomFragment extends Fragment {


	private View inflate;
	private String accessToken;
	private PullToRefreshListView refreshListView;
	/**
	 * Paging cursor: every first-page reload sets it back to 10, and the pull-up handler derives
	 * the next offset from it.
	 */
	private int count=10;

	private AllTransactionRansomAdapter allTransactionRansomAdapter;
	/**
	 * Records now listed: initData replaces the whole list, initMoreData grows it, and row clicks
	 * index into it.
	 */
	private List<TransactionRecordBean.data> data;
	private RelativeLayout rl_nodata;
	private ImageView iv_nodata;
	private TextView tv_nodata;
	private String bankName;
	private String bankCard;
	private String fundName;
	private String balance;
	private String shares;
	private String applyDatetime;
	private String fundCode;
	private String fareSx;
	private int taConfirmFlag;
	private String tradeAllotNo;
	private String undoTradeEnableSec;
	private PurchaseXqBean purchaseXqBean;
	private Intent intent;
	/**
	 * Loading spinner shown by initData; initMoreData never shows it, but its error paths dismiss
	 * it.
	 */
	private ZProgressHUD progressHUD2;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		// The layout holds both the list and the empty-state panel, and the code switches between
		// them so that only one is visible at a time.
		inflate = View.inflate(getActivity(),R.layout.frag_purchase, null);

		accessToken=SharedPreferencesUitl.getConfigData(getActivity(), "accessToken", "");

		refreshListView = (PullToRefreshListView) inflate.findViewById(R.id.listview);
		rl_nodata = (RelativeLayout) inflate.findViewById(R.id.rl_nodata);
		iv_nodata = (ImageView) inflate.findViewById(R.id.iv_nodata);
		tv_nodata = (TextView) inflate.findViewById(R.id.tv_nodata);

		// BOTH allows pulling from the top and from the bottom; onRefresh tells the two apart by
		// the current mode.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);

		//下拉刷新
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				if (refreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {// 下拉刷新
					CommonUtil.runOnUIThread(new Runnable() {
						@Override
						public void run() {

							// Resetting before the reload makes the next pull-up count from the
							// first page again.
							count=10;
							initData();

						}
					});

				} else {
					// 上拉加载更多
					CommonUtil.runOnUIThread(new Runnable() {
						@Override
						public void run() {
							// After a reset to 10, the first pull-up asks for offset 20, the next
							// for 40, and so on, one page of limit 20 apart.
							count = count + 20;
							initMoreData(String.valueOf(count - 10));
						}
					});

				}
			}
		});

		refreshListView.setOnItemClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v, int position) {

				// position minus one maps the clicked row onto data, so list position 1 reads
				// data[0].
				tradeAllotNo=data.get(position-1).tradeAllotNo;
				taConfirmFlag = data.get(position-1).taConfirmFlag;

				intent = new Intent();

				intent.putExtra("tradeAllotNo",tradeAllotNo);
				intent.putExtra("type","2");
				intent.setClass(getActivity(), PurchaseTransactionDetailsActivity.class);
				startActivity(intent);


			}
		});

		return inflate;
	}

	/**
	 * Takes the shared HUD from ZProgressHUD.getInstance and shows it with the loading text and
	 * spinner type 2 before a request.
	 */
	private void initProgress1() {
		progressHUD2 = ZProgressHUD.getInstance(getActivity());
		progressHUD2.setMessage("加载中");
		progressHUD2.setSpinnerType(2);
		progressHUD2.show();
	}

	/**
	 * Loads the first page (offset 0, limit 20) and rebuilds the list from scratch.
	 */
	public void initData(){   //最新

		initProgress1();
		// The token is read again from preferences on each call instead of using the field, so a
		// token saved after onCreateView is still used.
		String accessToken=SharedPreferencesUitl.getConfigData(getActivity(), "accessToken", "");

		OkHttpUtils
				.get()
				.url("https://api.fundapp.example/apiv3/details/applyTrades?accessToken="+accessToken+"&fundBusinCode=024&limit=20&offset=0")
				.build()
				.execute(new Callback<String>() {

					@Override
					public void onResponse(String response) {

					}

					@Override
					public String parseNetworkResponse(Response response) throws IOException {

						int code = response.code();
						ResponseBody body = response.body();
						String string = body.string();
						LogUtil.e("code",code+"");
						LogUtil.e("body",string+"");
						// Only HTTP 200 is parsed as records; any other code is handled as an
						// error body.
						if(code==200){

							final TransactionRecordBean parseJsonToBean = JsonUtil.parseJsonToBean(string, TransactionRecordBean.class);
							LogUtil.e("parseJsonToBean", parseJsonToBean.toString());

							// The field is replaced, not appended to, so a reload drops any rows
							// added by pull-up.
							data = parseJsonToBean.data;
							LogUtil.e("data",data.toString());

							CommonUtil.runOnUIThread(new Runnable() {
								@Override
								public void run() {

									// An empty first page hides the list and shows the no-records
									// panel instead.
									if(data.size()==0){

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
										// Each reload makes a new adapter over the fresh list, and
										// initMoreData reuses it.
										allTransactionRansomAdapter = new AllTransactionRansomAdapter(data, getActivity());
										refreshListView.setAdapter(allTransactionRansomAdapter);
										refreshListView.onRefreshComplete();

									}
								}
							});

						}else {

							// Non-200 bodies are read as JSON holding an errors array of objects
							// with a message. Any other shape reaches the catch and shows the
							// network-error panel.
							try {
								JSONObject object=new JSONObject(string);
								JSONArray array=object.getJSONArray("errors");
								for (int i = 0; i < array.length() ; i++) {
									JSONObject childAt =  array.getJSONObject(i);
									String message=childAt.getString("message");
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
						// Transport errors are parsed the same way, with the exception message
						// read as the errors JSON and each message toasted, so two entries give
						// two toasts. If the message isn't that JSON, the network-error panel is
						// shown instead.
						try {
							JSONObject object=new JSONObject(e.getMessage().toString());
							JSONArray array=object.getJSONArray("errors");
							for (int i = 0; i < array.length() ; i++) {
								JSONObject childAt =  array.getJSONObject(i);
								String message=childAt.getString("message");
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

				});
	}

	/**
	 * Fetches one more page of 20 records from offset start and appends it to the current list;
	 * the pull-up handler builds start from count.
	 */
	public void initMoreData(String start){

		String accessToken= SharedPreferencesUitl.getConfigData(getActivity(), "accessToken", "");

		OkHttpUtils
				.get()
				.url("https://api.fundapp.example/apiv3/details/applyTrades?accessToken="+accessToken+"&fundBusinCode=024&limit=20&offset="+start)
				.build()
				.execute(new Callback<String>() {

					@Override
					public void onResponse(String response) {

					}

					@Override
					public String parseNetworkResponse(Response response) throws IOException {

						int code = response.code();
						ResponseBody body = response.body();
						String string = body.string();
						LogUtil.e("code",code+"");
						LogUtil.e("body",string+"");
						if(code==200){

							final TransactionRecordBean parseJsonToBean = JsonUtil.parseJsonToBean(string, TransactionRecordBean.class);
							LogUtil.e("parseJsonToBean", parseJsonToBean.toString());

							// Kept apart from data so that an empty page can be reported without
							// clearing what is already listed.
							final List<TransactionRecordBean.data> data2 = parseJsonToBean.data;
							LogUtil.e("data2",data2.toString());

							CommonUtil.runOnUIThread(new Runnable() {
								@Override
								public void run() {

									// An empty page means the end of the records was reached; the
									// list stays as it is and only a toast is shown.
									if(data2.size()==0){
										ToastUtil.showToast("没有更多数据了");
										refreshListView.onRefreshComplete();
									}else{

										// Fallback when no adapter exists yet: it wraps the data
										// field as it stands.
										if(allTransactionRansomAdapter==null){
											allTransactionRansomAdapter = new AllTransactionRansomAdapter(data, getActivity());
											refreshListView.setAdapter(allTransactionRansomAdapter);
											refreshListView.onRefreshComplete();
										}else{
											// After data grows, notifyDataSetChanged asks the
											// existing adapter to redraw rather than building a
											// new one.
											data.addAll(data2);
											allTransactionRansomAdapter.notifyDataSetChanged();
											refreshListView.onRefreshComplete();
										}

										rl_nodata.setVisibility(View.GONE);
										refreshListView.setVisibility(View.VISIBLE);

									}
								}
							});

						}else {

							try {
								JSONObject object=new JSONObject(string);
								JSONArray array=object.getJSONArray("errors");
								for (int i = 0; i < array.length() ; i++) {
									JSONObject childAt =  array.getJSONObject(i);
									String message=childAt.getString("message");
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
						try {
							JSONObject object=new JSONObject(e.getMessage().toString());
							JSONArray array=object.getJSONArray("errors");
							for (int i = 0; i < array.length() ; i++) {
								JSONObject childAt =  array.getJSONObject(i);
								String message=childAt.getString("message");
								ToastUtil.showToast(message);
							}
							refreshListView.onRefreshComplete();

						} catch (JSONException e1) {
							// Unlike initData, a failed page load here keeps the rows already
							// shown. It falls back to the network-error panel only when nothing is
							// listed yet.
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

				});

	}
	/**
	 * Each time the page becomes visible to the user, the first page is reloaded and paging starts
	 * over.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			count=10;
			initData();
		}
	}

	@Override
	public void onStart() {
		// Reloading here as well as in setUserVisibleHint means both can send a first-page
		// request.
		count=10;
		initData();
		super.onStart();
	}

}
