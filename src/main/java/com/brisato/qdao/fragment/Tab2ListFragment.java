/*
 * Shows one fund's transaction records in a pull-to-refresh list that sits inside a tabbed page
 * with a shared scrolling header. onActivityCreated reads the token and fund code, sets up
 * row-click routing, wires the refresh and scroll listeners, adds a placeholder header and loads
 * the first page. onResume resets paging, reloads the first page and rereads the fund fields that
 * the header taps need. Pulling up appends the next page of 20 to the shared data list. Scroll
 * events are passed to scrollTabHolder, tagged with this fragment's id.
 */
package com.brisato.qdao.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brisato.qdao.R;
import com.brisato.qdao.activity.ChangeFenhongTypeActivity;
import com.brisato.qdao.activity.DingTouActivity;
import com.brisato.qdao.activity.PurchaseTransactionDetailsActivity;
import com.brisato.qdao.adapter.PageAdapterTab2;
import com.brisato.qdao.adapter.TransactionRecordAdapter;
import com.brisato.qdao.bean.TransactionRecordBean;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.JsonUtil;
import com.brisato.qdao.util.LogUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.util.WindowUtils;
import com.brisato.qdao.view.NoDoubleClickListener;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state lives in fields shared between the UI thread and the network callbacks.
 */
public class Tab2ListFragment extends ScrollTabHolderFragment {
	private PullToRefreshListView listView;
	private LinearLayout placeHolderView;
	private ArrayAdapter<String> adapter;
	private Handler handler;
	private ArrayList<String> listItems;
	private TransactionRecordAdapter transactionRecordAdapter;
	/**
	 * Backs the adapter. initData replaces it, initMoreData appends to it, and the row click
	 * handler indexes into it.
	 */
	private List<TransactionRecordBean.data> data;
	private String accessToken;
	/**
	 * Offset of the last page requested. loadOlds adds 20 and onResume resets it to 0, so two
	 * pull-ups request offset 40.
	 */
	private int count = 0;
	private String tradeAllotNo;
	private int taConfirmFlag;
	private String fundCode;
	private String fundBusinCode;
	private String fundName;
	private String fundTypeName;
	private String autoBuy;
	/**
	 * Set only in onResume. The left header tap calls equals on it, so it must be non-null by
	 * then.
	 */
	private String enabledAutoBuy;
	/**
	 * Kept so onResume can reread the fund fields each time the fragment resumes.
	 */
	Bundle arguments;
	public Tab2ListFragment() {
		// The page id from PageAdapterTab2 tags every scroll callback so the host knows which tab
		// scrolled.
		setFragmentId(PageAdapterTab2.PAGE_TAB2.fragmentId);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.page_tab_fragment_layout, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		accessToken = SharedPreferencesUitl.getConfigData(getActivity(), "accessToken", "");
		arguments = getArguments();
		// getArguments() must be non-null here. fundCode is read again in onResume.
		fundCode = arguments.getString("fundCode");

		// findViews must run first because initListView uses listView and handler, which it
		// creates.
		findViews();
		initListView();
	}
	

	@SuppressLint("InflateParams")
	private void findViews() {
		// Bound to the main looper so the delayed runnables in loadNews and loadOlds can touch the
		// list.
		handler = new Handler(Looper.getMainLooper());
		listView = (PullToRefreshListView) getView().findViewById(R.id.page_tab_listview);
		listView.setOnItemClickListener(new NoDoubleClickListener() {
			private Intent intent;
			@Override
			public void onClick(View v) {
			}
			@Override
			public void onNoDoubleClick(View v, int position) {
				// position 1 is the placeholder header; data rows start at position 2
				if(position != 1) {
					// With data rows starting at position 2, position 2 reads data[0]. A click
					// before data loads would hit a null list.
					tradeAllotNo = data.get(position-2).tradeAllotNo;
					taConfirmFlag = data.get(position-2).taConfirmFlag;
					fundBusinCode = data.get(position-2).fundBusinCode;
					// Picks the detail "type" extra from the business code: "024" sends "2", "039"
					// sends "3", and "022" and any unlisted code send "1". "143" opens nothing but
					// still reaches the super call.
					if (fundBusinCode.equals("024")) {
						intent = new Intent();
						intent.putExtra("tradeAllotNo", tradeAllotNo);
						intent.putExtra("type", "2");
						intent.setClass(getActivity(), PurchaseTransactionDetailsActivity.class);
						startActivity(intent);
					} else if (fundBusinCode.equals("143")){
						
					} else if (fundBusinCode.equals("022")) {
						intent = new Intent();
						intent.putExtra("tradeAllotNo", tradeAllotNo);
						intent.putExtra("type", "1");
						intent.setClass(getActivity(), PurchaseTransactionDetailsActivity.class);
						startActivity(intent);
					} else if (fundBusinCode.equals("029")) {
						// Returns before super.onNoDoubleClick, unlike every other branch.
						return;
					} else if (fundBusinCode.equals("039")) {
						intent = new Intent();
						intent.putExtra("tradeAllotNo", tradeAllotNo);
						intent.putExtra("type", "3");
						intent.setClass(getActivity(), PurchaseTransactionDetailsActivity.class);
						startActivity(intent);
					} else {
						intent = new Intent();
						intent.putExtra("tradeAllotNo", tradeAllotNo);
						intent.putExtra("type", "1");
						intent.setClass(getActivity(), PurchaseTransactionDetailsActivity.class);
						startActivity(intent);
					}
					// Runs after navigation for every handled code except "029".
					super.onNoDoubleClick(v, position);
				}
			}
			
		});
	}

	
	/**
	 * The header is added before any adapter is set, and the first load comes last.
	 */
	private void initListView() {
		setListViewListener();
		listViewAddHeader();
		listViewLoadData();
	}

	private void setListViewListener() {
		// Pulling down only ends the indicator (loadNews). Pulling up fetches the next page
		// (loadOlds).
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				Tab2ListFragment.this.loadNews();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				Tab2ListFragment.this.loadOlds();
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The holder may not be attached yet, so events are dropped until it is.
				if (scrollTabHolder != null)
					scrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, getFragmentId());
			}
		});

		listView.setOnHeaderScrollListener(new PullToRefreshListView.OnHeaderScrollListener() {
			@Override
			public void onHeaderScroll(boolean isRefreashing, boolean istop, int value) {
				// Header drag is forwarded only while the list is at its top.
				if (scrollTabHolder != null && istop)
					scrollTabHolder.onHeaderScroll(isRefreashing, value, getFragmentId());
			}
		});
	}

	/**
	 * Builds a transparent header max_header_height tall: a head1-high spacer, then a head2-high
	 * row split into two equal halves (weightSum 2, weight 1 each). The left half is view2 and the
	 * right half is view3.
	 */
	private void listViewAddHeader() {
		placeHolderView = new LinearLayout(getActivity());
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.max_header_height));
		placeHolderView.setLayoutParams(params);
		placeHolderView.setOrientation(LinearLayout.VERTICAL);
		View view = new View(getActivity());
		AbsListView.LayoutParams params1 = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.head1));
		view.setLayoutParams(params1);
		
		LinearLayout linearLayout = new LinearLayout(getActivity());
		AbsListView.LayoutParams params2 = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.head2));
		linearLayout.setLayoutParams(params2);
		linearLayout.setWeightSum(2);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		View view2 = new View(getActivity());
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.head2), 1);
		view2.setLayoutParams(params3);
		View view3 = new View(getActivity());
		LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.head2), 1);
		view3.setLayoutParams(params4);
		
		linearLayout.addView(view2);
		linearLayout.addView(view3);
		placeHolderView.addView(view);
		placeHolderView.addView(linearLayout);
		
		view2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// "1" opens the dividend-type screen with the fund fields from onResume. Any other
				// value shows an info dialog instead.
				if (enabledAutoBuy.equals("1")) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), ChangeFenhongTypeActivity.class);
					intent.putExtra("fundName", fundName);
					intent.putExtra("fundCode", fundCode);
					intent.putExtra("autoBuy", autoBuy);
					intent.putExtra("fundTypeName", fundTypeName);
					startActivity(intent);
				} else {
					// The dialog is posted to the UI thread through CommonUtil and closes on its
					// single button.
					CommonUtil.runOnUIThread(new Runnable() {
						@Override
						public void run() {
							WindowUtils.OkDialog(getActivity(), "提示", "货币基金或者策略组合等基金不允许修改分红方式", "我知道了", new DialogInterface.OnClickListener() {
				
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
						}
					});
				}
				
			}
		});
		
		// The right half opens DingTouActivity for the current fund code.
		view3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), DingTouActivity.class);
				intent.putExtra("fundCode", fundCode);
				startActivity(intent);
				
			}
		});
		
		
		
		// Added to the inner ListView from getRefreshableView(), which shifts data rows down to
		// position 2.
		listView.getRefreshableView().addHeaderView(placeHolderView);
	}

	protected void listViewLoadData() {
		initData();

	}
	
	/**
	 * Always requests offset 0 with limit 20. The token is reread into a local that shadows the
	 * field.
	 */
	public void initData() {
		String accessToken = SharedPreferencesUitl.getConfigData(getActivity(), "accessToken", "");
		LogUtil.e("initData", "initData");
		OkHttpUtils
		.get()
		.url("https://api.fundapp.example/apiv3/details/applyTrades?accessToken=" + accessToken
				+ "&limit=20&offset=" + 0 + "&fundCode=" + fundCode)
		.build()
		.execute(new com.brisato.qdao.okhttphelper.okhttp.callback.Callback<String>() {
			@Override
			public void onResponse(String response) {

			}

			@Override
			public String parseNetworkResponse(Response response) throws IOException {
				int code = response.code();
				ResponseBody body = response.body();
				String string = body.string();
				LogUtil.e("code", code+"");
				LogUtil.e("body单支交易记录", string+"");
				if(code == 200) {
					
					TransactionRecordBean parseJsonToBean = JsonUtil.parseJsonToBean(string, TransactionRecordBean.class);
					LogUtil.e("parseJsonToBean", parseJsonToBean.toString());
					// Replaces the shared list, so later pages append to this fresh first page.
					data = parseJsonToBean.data;
					LogUtil.e("data单支", String.valueOf(data));
					/**
					 * 设置适配器
					 */
					if(data!=null){
						// A new adapter is made each time, so a reload resets the list. If data is
						// null, nothing is set and the old adapter stays.
						CommonUtil.runOnUIThread(new Runnable() {
							@Override
							public void run() {
								transactionRecordAdapter = new TransactionRecordAdapter(data, getActivity());
								listView.setAdapter(transactionRecordAdapter);
							}
						});
					}
				} else {
					// A non-200 body is parsed for an "errors" array. The toast appears only when
					// that parse throws.
					try {
						JSONArray jsonArray = new JSONObject(string).getJSONArray("errors");
						for (int i = 0; i < jsonArray.length(); i++) {
							String message = jsonArray.getJSONObject(i).getString("message");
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
				// Treats the exception message as a JSON error body. A toast appears only when it
				// is not such JSON.
				try {
					JSONArray jsonArray = new JSONObject(e.getMessage().toString()).getJSONArray("errors");
					for (int i = 0; i < jsonArray.length(); i++) {
						String message = jsonArray.getJSONObject(i).getString("message");
					}
				} catch (JSONException e2) {
					ToastUtil.showToast("网络异常，请重试！");
					e2.printStackTrace();
				}
			}
			});
	}
	
	/**
	 * Same endpoint as initData, but with the offset passed by loadOlds. Results are merged into
	 * data rather than replacing it.
	 */
	public void initMoreData(final String offset) {
		String accessToken = SharedPreferencesUitl.getConfigData(getActivity(), "accessToken", "");
		LogUtil.e("initData", offset+"fundCode"+fundCode);
		OkHttpUtils
		.get()
		.url("https://api.fundapp.example/apiv3/details/applyTrades?accessToken=" + accessToken
				+ "&limit=20&offset=" + offset + "&fundCode=" + fundCode)
		.build()
		.execute(new com.brisato.qdao.okhttphelper.okhttp.callback.Callback<String>() {
			@Override
			public void onResponse(String response) {

			}

			@Override
			public String parseNetworkResponse(Response response) throws IOException {
				int code = response.code();
				ResponseBody body = response.body();
				String string = body.string();
				LogUtil.e("code", code+"");
				LogUtil.e("body", string+"");
				if(code == 200) {
					TransactionRecordBean parseJsonToBean = JsonUtil.parseJsonToBean(string, TransactionRecordBean.class);
					LogUtil.e("parseJsonToBean", parseJsonToBean.toString());
					// Final so the UI-thread runnable can read it.
					final List<TransactionRecordBean.data> newData = parseJsonToBean.data;
					CommonUtil.runOnUIThread(new Runnable() {
						@Override
						public void run() {
							// An empty page ends the refresh with a "no more data" toast. count
							// has already advanced past it.
							if(newData.size() == 0) {
								ToastUtil.showToast("没有更多数据了");
								listView.onRefreshComplete();
							} else {
								/**
								 * 给数据重新赋值
								 */
								if(transactionRecordAdapter==null){
									if (data == null) data = new ArrayList<TransactionRecordBean.data>();
									data.addAll(newData);
									transactionRecordAdapter = new TransactionRecordAdapter(data, getActivity());
									listView.setAdapter(transactionRecordAdapter);
								} else {
									data.addAll(newData);
									// The new rows are shown after a 3000 ms delay. This Handler
									// is created on the UI thread because it runs inside
									// runOnUIThread.
									new Handler().postDelayed(new Runnable() {

										@Override
										public void run() {
											transactionRecordAdapter.notifyDataSetChanged();
											listView.onRefreshComplete();
										}
									}, 3000);
								}
							}
						}
					});
				} else {
					try {
						JSONArray jsonArray = new JSONObject(string).getJSONArray("errors");
						for (int i = 0; i < jsonArray.length(); i++) {
							String message = jsonArray.getJSONObject(i).getString("message");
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
					JSONArray jsonArray = new JSONObject(e.getMessage().toString()).getJSONArray("errors");
					for (int i = 0; i < jsonArray.length(); i++) {
						String message = jsonArray.getJSONObject(i).getString("message");
					}
				} catch (JSONException e2) {
					ToastUtil.showToast("网络异常，请重试！");
					e2.printStackTrace();
				}
			}
			});
	}

	/**
	 * Pull-down does not reload. The indicator just closes after 300 ms, and fresh data comes only
	 * from onResume.
	 */
	private void loadNews() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				stopRefresh();
			}
		}, 300);
	}

	/**
	 * After 300 ms the indicator closes and the next offset is requested. Starting from 0, the
	 * first pull-up asks for offset 20.
	 */
	protected void loadOlds() {
		
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				stopRefresh();
				count = count+20;
				initMoreData(String.valueOf(count));
			}
		}, 300);
	}

	@Override
	public void adjustScroll(int scrollHeight) {
		// With scrollHeight 0, a list already scrolled to position 2 or past it is left as is.
		if (scrollHeight == 0 && listView.getRefreshableView().getFirstVisiblePosition() >= 2) {
			return;
		}

		// Puts position 2 scrollHeight pixels from the top. For example, 150 aligns it 150 px down
		// to match the shared header.
		listView.getRefreshableView().setSelectionFromTop(2, scrollHeight);
	}

	protected void updateListView() {
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	protected void stopRefresh() {
		listView.onRefreshComplete();
	}

	@Override
	public void onResume() {
		// Runs on every resume, so returning from a detail screen reloads page one and restarts
		// paging at offset 0.
		count = 0;
		initData();
		super.onResume();
		// The header taps read these fields, so they are valid only after the first onResume.
		fundName = arguments.getString("fundName");
		fundTypeName = arguments.getString("fundTypeName");
		autoBuy = arguments.getString("autoBuy");
		fundCode = arguments.getString("fundCode");
		enabledAutoBuy = arguments.getString("enabledAutoBuy");
		
	}

}
