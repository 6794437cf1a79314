/*
 * Shows the signed-in user's trade records in a pull-to-refresh list and opens a detail screen for
 * the tapped record. initData loads the first page (limit 20, offset 0) whenever the page becomes
 * visible or is pulled down, and replaces the shared data list and adapter. initMoreData appends
 * later pages on pull-up, using offsets derived from count. Each request reads the access token
 * from shared preferences and handles the reply in parseNetworkResponse. A tap reads tradeAllotNo
 * and taConfirmFlag from data, then initData1 fetches that record's details and starts
 * SaveMoneyTransactionXqActivity with them.
 */
package com.brisato.qdao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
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
import com.brisato.qdao.activity.DailyIncomeActivity;
import com.brisato.qdao.activity.SaveMoneyTransactionXqActivity;
import com.brisato.qdao.adapter.TransactionSaveAdapter;
import com.brisato.qdao.bean.SaveMoneyTransationXqBean;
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
import com.brisato.qdao.view.ZProgressHUD;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaveFragment extends Fragment
{

	/**
	 * Pull-to-refresh wrapper; mListView is the ListView inside it that holds the adapter and the
	 * item click listener.
	 */
	private PullToRefreshListView refreshListView;
	private ListView mListView;
	private String accessToken;
	private ZProgressHUD progressHUD2;
	/**
	 * Rows shown by the adapter: initData replaces the list, initMoreData appends to it, and the
	 * click handler indexes into it, so it stays null until a page has loaded.
	 */
	private List<TransactionRecordBean.data> data;
	/**
	 * Load-more offset plus 10. It grows by 20 per pull-up, and every full reload resets it to 10.
	 */
	private int count = 10;
	/**
	 * Set by the click handler before initData1 runs, because the detail callback reads it when it
	 * builds the bean.
	 */
	private String tradeAllotNo;
	/**
	 * Decides in the detail callback whether fareSx is read from the reply.
	 */
	private int taConfirmFlag;
	private String fundName;     //基金名称
	private String fundCode;     //基金代码
	private String balance;      //交易金额
	private String shares;       //交易份额
	private String applyDatetime;       //申请日期
	private String bankName;     //银行名称
	private String bankCard;     //银行卡号
	/**
	 * Assigned only for records whose taConfirmFlag is 1.
	 */
	private String fareSx;       //手续费
	private String undoTradeEnableSec;
	private SaveMoneyTransationXqBean purchaseXqBean;
	private Intent intent;
	private TextView tv_nodata;
	private RelativeLayout rl_nodata;
	private ImageView iv_nodata;
	private TransactionSaveAdapter transactionSaveAdapter;
	DailyIncomeActivity dailyIncomeActivity = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View inflate = View.inflate(getActivity(), R.layout.save_pager, null);

		// Read once here and used only in detail URLs; initData and initMoreData read the token
		// again for every list request.
		accessToken = SharedPreferencesUitl.getConfigData(getActivity(),
				"accessToken", "");

		refreshListView = (PullToRefreshListView) inflate.findViewById(R.id.listview);

		rl_nodata = (RelativeLayout) inflate.findViewById(R.id.rl_nodata);
		iv_nodata = (ImageView) inflate.findViewById(R.id.iv_nodata);
		tv_nodata = (TextView) inflate.findViewById(R.id.tv_nodata);

		// 设置刷新模式以及添加刷新响应接口
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{
			private String refresh;

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// 判断是在顶部刷新还是在底部加载更多
				if (refreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START)
				{
					// 下拉刷新：重新加载数据列表
					CommonUtil.runOnUIThread(new Runnable()
					{
						@Override
						public void run()
						{
							// initData resets count to 10 and fetches offset 0 again, so paging
							// restarts from the top.
							initData();
						}
					});
				}
				else
				{
					// 上拉：加载更多数据
					CommonUtil.runOnUIThread(new Runnable()
					{
						@Override
						public void run()
						{
							// Offset is raised before the request, so with count starting at 10
							// the first pull-up asks for offset=20, the next for 40, and so on,
							// one page of limit=20 apart.
							count = count + 20;
							// Subtracting 10 turns the counter into the offset: count 30 sends
							// "20", and count 50 sends "40".
							initMoreData((count - 10)+"");
						}
					});
				}
			}
		});

		mListView = refreshListView.getRefreshableView();

		mListView.setOnItemClickListener(new NoDoubleClickListener()
		{   //这里的position系列从1开始
			@Override
			public void onNoDoubleClick(View v, int position)
			{
				// The position is shifted down by one to index data; the same row supplies the
				// flag that initData1's callback later reads.
				tradeAllotNo = data.get(position - 1).tradeAllotNo;
				taConfirmFlag = data.get(position - 1).taConfirmFlag;
				// The detail URL uses the token read in onCreateView and the trade number just
				// stored.
				initData1("https://api.fundapp.example/apiv3/details/applyTrades/"+tradeAllotNo+"?accessToken="+accessToken);
			}
		});
		return inflate;
	}

	/**
	 * Shown only by initData; the initData callbacks dismiss it with success or failure, and the
	 * error path of initMoreData dismisses it as well.
	 */
	private void initProgress1()
	{
		progressHUD2 = ZProgressHUD.getInstance(getActivity());
		progressHUD2.setMessage("加载中");
		progressHUD2.setSpinnerType(2);
		progressHUD2.show();
	}

	/**
	 * Shows no progress indicator; a network error only shows a toast, and a bad reply only prints
	 * a stack trace, so no screen opens.
	 */
	private void initData1(String urlPurchaseXq)
	{

		OkHttpUtils.get().url(urlPurchaseXq).build().execute(new StringCallback() {
			private String netValue;
			private String confirmBalace;
			private String confirmShares;

			@Override
			public void onError(Request request, Exception e) {
				ToastUtil.showToast("网络异常，请稍候再试");
			}

			@Override
			public void onResponse(String response) {
				Log.e("savefragment", response.toString());
				try {
					// getString throws JSONException when a key is missing, so a reply without any
					// of these keys opens nothing; only moneyOk is optional, checked with has().
					JSONObject jsonObject = new JSONObject(response.toString());
					fundName = jsonObject.getString("fundName");
					fundCode = jsonObject.getString("fundCode");
					balance = jsonObject.getString("balance");
					confirmShares = jsonObject.getString("confirmShares");
					shares = jsonObject.getString("shares");
					applyDatetime = jsonObject.getString("applyDatetime");
					bankName = jsonObject.getString("bankName");
					bankCard = jsonObject.getString("bankCard");
					undoTradeEnableSec = jsonObject.getString("undoTradeEnableSec");
					netValue = jsonObject.getString("netValue");
					confirmBalace = jsonObject.getString("confirmBalace");
					String memo = jsonObject.getString("memo");
					String confirmDate = jsonObject.getString("confirmDate");
					String incomeDate = jsonObject.getString("incomeDate");
					String moneyOK = "";
					if (taConfirmFlag == 1) {
						fareSx = jsonObject.getString("fareSx");
					}
					if (jsonObject.has("moneyOk")) {
						moneyOK = jsonObject.getString("moneyOk");
					}
					// The argument order must match the SaveMoneyTransationXqBean constructor,
					// since many of the arguments are plain strings and a swap would not fail to
					// compile.
					purchaseXqBean = new SaveMoneyTransationXqBean(fundName, fundCode,
							tradeAllotNo, balance, confirmShares, shares,
							applyDatetime, bankCard, fareSx, bankName,
							undoTradeEnableSec, netValue, confirmBalace,
							memo, taConfirmFlag, confirmDate, incomeDate, moneyOK);
					intent = new Intent(getActivity(), SaveMoneyTransactionXqActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("purchaseXqBean", purchaseXqBean);
					intent.putExtras(bundle);
					// The detail activity receives the bean under "purchaseXqBean" together with
					// the extra type "1".
					intent.putExtra("type", "1");
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 自定义的集合类型
	private List<TransactionRecordBean.data> list;

	/**
	 描述：进来的时候加载数据 */
	public void initData()
	{
		// After this reset, the next pull-up asks for offset 20.
		count = 10;
		initProgress1();

		String accessToken = SharedPreferencesUitl.getConfigData(
				getActivity(), "accessToken", "");

		OkHttpUtils.get()

				.url("https://api.fundapp.example/apiv3/details/currentApplyTrades?accessToken=" + accessToken + "&fundBusinCode=022"+ "&limit=20&offset=0")
				.build()
				.execute(new Callback<String>() {
					@Override
					public String parseNetworkResponse(Response response) throws IOException {
						int code = response.code();
						ResponseBody body = response.body();
						// The body is read once into a string; it is used both for logging and for
						// parsing.
						final String string = body.string();

						LogUtil.e("code", code + "");
						LogUtil.e("bodyPurchase", string + "");

						// Only status 200 counts as success; any other status goes to the
						// error-body parsing below.
						if (code == 200)
						{
							//创建对象进行反映接受
							TransactionRecordBean parseJsonToBean = JsonUtil.parseJsonToBean(
									string, TransactionRecordBean.class);

							LogUtil.e("parseJsonToBean", parseJsonToBean.toString());

							// The field now points to the new page's list, so the adapter built
							// below must be created around this list.
							data = parseJsonToBean.data;
							LogUtil.e("data", data.toString());

							CommonUtil.runOnUIThread(new Runnable()
							{
								@Override
								public void run()
								{
									progressHUD2
											.dismissWithSuccess("加载成功");
									// 条目数为0
									if (data.size() == 0)
									{
										rl_nodata.setVisibility(View.VISIBLE);
										iv_nodata.setImageResource(R.drawable.nodata);
										tv_nodata.setText("暂无交易记录");
										refreshListView.setVisibility(View.GONE);
										refreshListView.onRefreshComplete();

									}
									else
									{
										rl_nodata.setVisibility(View.GONE);
										refreshListView.setVisibility(View.VISIBLE);
										// A new adapter is built because data now refers to a new
										// list; notifyDataSetChanged on the old adapter would
										// still show the old rows.
										transactionSaveAdapter = new TransactionSaveAdapter(data, getActivity());
										mListView.setAdapter(transactionSaveAdapter);
										refreshListView.onRefreshComplete();
									}
								}
							});
						}else
						{
							try
							{
								// The error body is expected to be JSON with an "errors" array
								// whose items carry "message"; any other body throws, and the
								// catch then shows the no-network placeholder and fails the
								// progress indicator.
								JSONObject json = new JSONObject(string);

								JSONArray errors = json
										.getJSONArray("errors");

								for (int i = 0; i < errors.length(); i++)
								{
									JSONObject jo = errors
											.getJSONObject(i);
									String s1 = jo.getString("message");
								}

							} catch (JSONException e1)
							{
								iv_nodata.setImageResource(R.drawable.nonet);
								tv_nodata.setText("诶呀，网络不太稳定，请查看网络连接");
								rl_nodata.setVisibility(View.VISIBLE);
								refreshListView.setVisibility(View.GONE);
								progressHUD2.dismissWithFailure("加载失败");
								e1.printStackTrace();
							}
						}
						return null;
					}
					@Override
					public void onError(Request request, Exception e) {
						try
						{
							// The exception message is parsed the same way, and each message is
							// shown as a toast; a message that is not in that shape falls into the
							// placeholder branch.
							JSONObject json = new JSONObject(e.getMessage().toString());
							JSONArray errors = json
									.getJSONArray("errors");

							for (int i = 0; i < errors.length(); i++)
							{
								JSONObject jo = errors
										.getJSONObject(i);
								String s1 = jo.getString("message");
								ToastUtil.showToast(s1);
							}
							progressHUD2.dismissWithFailure("加载失败");
							refreshListView.onRefreshComplete();

						} catch (JSONException e1)
						{
							iv_nodata.setImageResource(R.drawable.nonet);
							tv_nodata.setText("诶呀，网络不太稳定，请查看网络连接");
							rl_nodata.setVisibility(View.VISIBLE);
							refreshListView.setVisibility(View.GONE);
							progressHUD2.dismissWithFailure("加载失败");
							e1.printStackTrace();
						}
					}

					// Left empty because parseNetworkResponse has already handled the reply and
					// returns null.
					@Override
					public void onResponse(String response) {

					}
				});
	}

	/**
	 描述：刷新加载更多*/

	public void initMoreData(String offset){
		String accessToken = SharedPreferencesUitl.getConfigData(
				getActivity(), "accessToken", "");

		OkHttpUtils.get()

				.url("https://api.fundapp.example/apiv3/details/currentApplyTrades?accessToken=" + accessToken+ "&fundBusinCode=022"+ "&limit=20&offset="+offset)
				.build()
				.execute(new Callback<String>() {
					@Override
					public String parseNetworkResponse(Response response) throws IOException {
						int code = response.code();
						ResponseBody body = response.body();
						final String string = body.string();

						LogUtil.e("code", code + "");
						LogUtil.e("body", string + "");

						if (code == 200)
						{
							//创建对象进行反映接受
							TransactionRecordBean parseJsonToBean = JsonUtil.parseJsonToBean(
									string, TransactionRecordBean.class);
							LogUtil.e("parseJsonToBean", parseJsonToBean.toString());
							final List<TransactionRecordBean.data> data2 = parseJsonToBean.data;
							LogUtil.e("data2", data2.toString());
							CommonUtil.runOnUIThread(new Runnable()
							{
								@Override
								public void run()
								{
									// An empty page means nothing more is returned: the user gets
									// a toast and the pull-up spinner stops.
									if (data2.size() == 0)
									{
										ToastUtil.showToast("没有更多数据了");

										refreshListView.onRefreshComplete();
										return;
									}
									else if (transactionSaveAdapter == null)
									{
										// The first page failed: this page starts the list.
										data = data2;
										transactionSaveAdapter = new TransactionSaveAdapter(data, getActivity());
										mListView.setAdapter(transactionSaveAdapter);
										refreshListView.onRefreshComplete();
									}
									else
									{
										// The adapter holds this same list, so appending to it and
										// notifying is enough to show the new rows.
										data.addAll(data2);
										transactionSaveAdapter.notifyDataSetChanged();
										refreshListView.onRefreshComplete();
									}
								}
							});
						}else
						{
							try
							{
								JSONObject json = new JSONObject(string);
								JSONArray errors = json
										.getJSONArray("errors");

								for (int i = 0; i < errors.length(); i++)
								{
									JSONObject jo = errors
											.getJSONObject(i);
									String s1 = jo.getString("message");
								}

							} catch (JSONException e1)
							{
								iv_nodata.setImageResource(R.drawable.nonet);
								tv_nodata.setText("诶呀，网络不太稳定，请查看网络连接");
								rl_nodata.setVisibility(View.VISIBLE);
								refreshListView.setVisibility(View.GONE);
								progressHUD2.dismissWithFailure("加载失败");
								e1.printStackTrace();
							}
						}
						return null;
					}
					@Override
					public void onError(Request request, Exception e) {
						// The failed page is asked for again on the next pull-up.
						count = count - 20;
						// For example, a failed first pull-up had count 30 and sent offset 20;
						// count drops back to 10, so the next pull-up sends offset 20 again.
						try
						{
							JSONObject json = new JSONObject(e.getMessage().toString());
							JSONArray errors = json
									.getJSONArray("errors");

							for (int i = 0; i < errors.length(); i++)
							{
								JSONObject jo = errors
										.getJSONObject(i);
								String s1 = jo.getString("message");
								ToastUtil.showToast(s1);
							}
							refreshListView.onRefreshComplete();

						} catch (JSONException e1)
						{
							// The placeholder replaces the list only when no rows are showing;
							// otherwise the loaded rows stay and only the spinner stops.
							if (data == null || data.isEmpty())
							{
								iv_nodata.setImageResource(R.drawable.nonet);
								tv_nodata.setText("诶呀，网络不太稳定，请查看网络连接");
								rl_nodata.setVisibility(View.VISIBLE);
								refreshListView.setVisibility(View.GONE);
							} else
							{
								refreshListView.onRefreshComplete();
							}
							progressHUD2.dismissWithFailure("加载失败");
							e1.printStackTrace();
						}
					}

					@Override
					public void onResponse(String response) {

					}
				});
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		// Every time this page becomes visible, the list reloads from offset 0 and paging
		// restarts, so rows appended by earlier pull-ups are dropped.
		if (isVisibleToUser)
		{
			initData();
		}
	}

}
