/*
 * Shows a group's transaction records in a pull-to-refresh list that sits under a shared,
 * scrolling tab header, and fetches them 20 at a time. onActivityCreated reads the access token,
 * fundCode and a hold-record list from the arguments, then findViews sets up item clicks and
 * initListView adds listeners and a placeholder header and loads the first page. initData replaces
 * the shared data list and builds a new adapter over it, while a pull-up goes through loadOlds,
 * which moves count on and has initMoreData append to that same list. List scrolls and header
 * drags are passed to scrollTabHolder with this tab's fragment id, and adjustScroll lets the
 * holder line this list up with the shared header.
 */
package com.brisato.qdao.fragment;

import android.annotation.SuppressLint;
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
import com.brisato.qdao.activity.DingTouActivity;
import com.brisato.qdao.activity.FenHongTransactionXqActivity;
import com.brisato.qdao.activity.GroupHoldRecordActivity;
import com.brisato.qdao.activity.GroupPurchaseTransactionDetailsActivity;
import com.brisato.qdao.activity.GroupPurchaseTransactionXqActivity;
import com.brisato.qdao.activity.GroupRansomTransactionDetailsActivity;
import com.brisato.qdao.activity.GroupRansomTransactionXqActivity;
import com.brisato.qdao.activity.InvestmentTransactionXqActivity;
import com.brisato.qdao.adapter.GroupDetailRecordAdapter;
import com.brisato.qdao.adapter.PageAdapterTab2;
import com.brisato.qdao.bean.GroupDetailRecordBean;
import com.brisato.qdao.bean.GroupHoldRecordbean1;
import com.brisato.qdao.bean.GroupPurchaseXqBean;
import com.brisato.qdao.bean.GroupPurchaseXqBean1;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.Callback;
import com.brisato.qdao.okhttphelper.okhttp.callback.StringCallback;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.JsonUtil;
import com.brisato.qdao.util.LogUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.view.NoDoubleClickListener;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * scrollTabHolder, getFragmentId and setFragmentId are not declared here and are inherited through
 * ScrollTabHolderFragment.
 */
public class GroupDetailRecordFragment extends ScrollTabHolderFragment {

	/**
	 * Bound to the main looper in findViews; loadNews and loadOlds post onto it, so they depend on
	 * findViews having run first.
	 */
	private Handler handler;
	private ArrayAdapter<String> adapter;
	private ArrayList<String> listItems;
	private PullToRefreshListView listView;
	private LinearLayout placeHolderView;
	/**
	 * Left half of the header's button row; tapping it opens the hold-record screen.
	 */
	private View childView3;
	/**
	 * Offset of the most recent page requested; only loadOlds advances it and only initData resets
	 * it.
	 */
	private int count = 0;
	/**
	 * The list the current adapter displays. initData replaces it with each fresh first page,
	 * initMoreData appends to it, and the item click handler indexes into it.
	 */
	private List<GroupDetailRecordBean.data> data;

    /**
     * Tags this fragment with the PAGE_TAB2 id so that scroll events forwarded to the holder
     * identify this tab.
     */
    public GroupDetailRecordFragment() {
        setFragmentId(PageAdapterTab2.PAGE_TAB2.fragmentId);
    }

    private GroupDetailRecordAdapter transactionRecordAdapter;
    private String accessToken;
    /**
     * groupAllotNo and fundBusinCode are written by the item click handler; initData1 later reads
     * fundBusinCode to choose its target screen.
     */
    private String groupAllotNo;
	private String fundBusinCode;
	/**
	 * Read by initData1 to decide whether fareSx is parsed; the loop there declares its own local
	 * of the same name, which does not affect this field.
	 */
	private int taConfirmFlag;
	private String tradeAllotNo;
	/**
	 * Arrives in the arguments under "list" and is passed unchanged to GroupHoldRecordActivity.
	 */
	private List<GroupHoldRecordbean1> list3;
	/**
	 * Sent as the groupCode query parameter on every page request and as the groupCode extra.
	 */
	private String fundCode;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.page_tab_fragment_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        accessToken = SharedPreferencesUitl.getConfigData(getActivity(), "accessToken","");
        final Bundle arguments = getArguments();
        // getArguments() must be non-null here; a fragment created without arguments throws
        // NullPointerException on this call.
        fundCode = arguments.getString("fundCode");
        // Unchecked cast of whatever Serializable was stored under "list".
        list3 = (List<GroupHoldRecordbean1>) arguments.getSerializable("list");
        // findViews must run before initListView, because initListView calls methods on listView,
        // which findViews assigns.
        findViews();
        initListView();
    }

	@SuppressLint("InflateParams")
	private void findViews() {
		handler = new Handler(Looper.getMainLooper());
		listView = (PullToRefreshListView) getView().findViewById(R.id.page_tab_listview);

		listView.setOnItemClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v, int position) {
				// A tap at position 1 does nothing. Position 2 reads data index 0 and position 3
				// reads index 1.
				if (position != 1) {
					// data rows come after the two header rows
					groupAllotNo = data.get(position - 2).groupAllotNo;
					fundBusinCode = data.get(position - 2).fundBusinCode;
					Intent intent = new Intent();
					// Code "024" opens ransom details with type "2", "022" opens purchase details
					// with type "1", and "039" opens purchase details with type "3". "143" starts
					// nothing, and "029" returns before the super call below.
					if (fundBusinCode.equals("024")) {
						intent.putExtra("groupAllotNo", groupAllotNo);
						intent.putExtra("type", "2");
						intent.setClass(getActivity(), GroupRansomTransactionDetailsActivity.class);
						startActivity(intent);
					} else if (fundBusinCode.equals("143")) {
					} else if (fundBusinCode.equals("022")) {
						intent.putExtra("groupAllotNo", groupAllotNo);
						intent.putExtra("type", "1");
						intent.setClass(getActivity(), GroupPurchaseTransactionDetailsActivity.class);
						startActivity(intent);
					} else if (fundBusinCode.equals("029")) {
						return;
					} else if (fundBusinCode.equals("039")) {
						intent.putExtra("groupAllotNo", groupAllotNo);
						intent.putExtra("type", "3");
						intent.setClass(getActivity(), GroupPurchaseTransactionDetailsActivity.class);
						startActivity(intent);
					}
					// This is reached for every code except "029", including codes that matched no
					// branch and started no screen.
					super.onNoDoubleClick(v, position);
				}
			}

			@Override
			public void onClick(View v) {

			}
		});
	}

	/**
	 * Fetches the given URL and reads the group-level fields and the fundTrade array. It builds
	 * the two beans and opens a detail screen chosen by the fundBusinCode field, which holds the
	 * code of the last tapped row.
	 */
	private void initData1(final String ta) {

		OkHttpUtils.get().url(ta).build().execute(new StringCallback() {

			@Override
			public void onError(Request request, Exception e) {
				// Any transport failure only shows a toast; no screen is opened.
				ToastUtil.showToast("网络异常，请稍候再试");
			}

			private String netValue;
			private String confirmBalace;
			private String confirmShares;
			private String fareSx;
			// fareSx stays null unless taConfirmFlag is 1, and it is then passed as null into
			// GroupPurchaseXqBean.
			private Intent intent;

			@Override
			public void onResponse(String result) {
				JSONObject js;
				try {
					// 得到json对象
					js = new JSONObject(result.toString());
					// 解析json数组
					JSONArray array = js.getJSONArray("fundTrade");
					// Each getString throws JSONException when its key is missing, which skips
					// everything below, so no screen opens.
					String groupAllotNo = js.getString("groupAllotNo");
					String groupName = js.getString("groupName");
					String groupCode = js.getString("groupCode");
					String balance = js.getString("balance");
					String percent = js.getString("percent");
					String applyDatetime = js.getString("applyDatetime");
					String bankName = js.getString("bankName");
					String bankCard = js.getString("bankCard");
					String undoTradeEnableSec = js.getString("undoTradeEnableSec");
					String memo = js.getString("memo");
					GroupPurchaseXqBean1 bean1 = null;
					if (array.length() != 0) {

						// Each pass overwrites bean1, so only the last fundTrade entry reaches the
						// bundle. An empty array leaves bean1 null, and null is what gets stored
						// under "purchaseXqBean1".
						for (int i = 0; i < array.length(); i++) {
							String tradeAllotNo = array.getJSONObject(i).getString("tradeAllotNo");
							String fundId = array.getJSONObject(i).getString("fundId");
							String fundName = array.getJSONObject(i).getString("fundName");
							String shares = array.getJSONObject(i).getString("shares");
							String balance1 = array.getJSONObject(i).getString("balance");
							String fundBusinCode1 = array.getJSONObject(i).getString("fundBusinCode");
							int taConfirmFlag = array.getJSONObject(i).getInt("taConfirmFlag");
							String applyDatetime1 = array.getJSONObject(i).getString("applyDatetime");
							bean1 = new GroupPurchaseXqBean1(tradeAllotNo, fundId, fundName, shares, balance1,
									fundBusinCode1, taConfirmFlag, applyDatetime1);

						}

					}

					if (taConfirmFlag == 1) {
						fareSx = js.getString("fareSx");
					}
					GroupPurchaseXqBean bean = new GroupPurchaseXqBean(groupAllotNo, groupCode, groupName, percent,
							balance, fareSx, bankCard, bankName, fundBusinCode, taConfirmFlag, applyDatetime,
							undoTradeEnableSec, memo);

					intent = new Intent();
					// Code "024", "143", "022" and "039" each select a different activity, and
					// "029" returns before anything starts. For any other code the intent has no
					// target class set.
					if (fundBusinCode.equals("024")) {
						intent.setClass(getActivity(), GroupRansomTransactionXqActivity.class);
					} else if (fundBusinCode.equals("143")) {
						intent.setClass(getActivity(), FenHongTransactionXqActivity.class);
					} else if (fundBusinCode.equals("022")) {
						intent.setClass(getActivity(), GroupPurchaseTransactionXqActivity.class);
					} else if (fundBusinCode.equals("029")) {
						return;
					} else if (fundBusinCode.equals("039")) {
						intent.setClass(getActivity(), InvestmentTransactionXqActivity.class);
					}
					Bundle bundle = new Bundle();
					bundle.putSerializable("purchaseXqBean", bean);
					bundle.putSerializable("purchaseXqBean1", bean1);
					intent.putExtras(bundle);
					startActivity(intent);

				} catch (JSONException e) {
					// Malformed JSON is only printed; the user sees nothing.
					e.printStackTrace();
				}
			}
		});
	}

    /**
     * Listeners are set and the header added before the first load, so the header's list positions
     * exist before any data adapter is attached.
     */
    private void initListView() {
		setListViewListener();
		listViewAddHeader();
		listViewLoadData();
    }

    private void setListViewListener() {
    	listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
				// Pull-down does not reload; loadNews only closes the refresh indicator.
				loadNews();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
				loadOlds();
			}
		});
    	
    	listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView absListView, int i) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The null check lets scrolling work before a holder is attached; each event
				// carries this fragment's id so the holder can tell tabs apart.
				if (scrollTabHolder != null)
					scrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, getFragmentId());
			}
		});

		listView.setOnHeaderScrollListener(new PullToRefreshListView.OnHeaderScrollListener() {
			@Override
			public void onHeaderScroll(boolean disallowInterceptTouchEvent, boolean isTop, int offset) {
				// Header drags are forwarded only while the list is at its top.
				if (scrollTabHolder != null && isTop)
					scrollTabHolder.onHeaderScroll(disallowInterceptTouchEvent, offset, getFragmentId());
			}
		});
    }

    /**
     * Builds the header as a vertical block of height max_header_height2. It holds a head11-high
     * spacer and a head22-high horizontal row split into two equal halves, since each half has
     * weight 1 out of a weightSum of 2.
     */
    private void listViewAddHeader() {
		placeHolderView = new LinearLayout(getActivity());
		AbsListView.LayoutParams placeHolderParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.max_header_height2));
		placeHolderView.setLayoutParams(placeHolderParams);
		placeHolderView.setOrientation(LinearLayout.VERTICAL);
		View childView1 = new View(getActivity());
		AbsListView.LayoutParams childView1Params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.head11));
		childView1.setLayoutParams(childView1Params);

		LinearLayout childView2 = new LinearLayout(getActivity());
		AbsListView.LayoutParams childView2Params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.head22));
		childView2.setLayoutParams(childView2Params);
		childView2.setWeightSum(2);
		childView2.setOrientation(LinearLayout.HORIZONTAL);
		childView3 = new View(getActivity());
		LinearLayout.LayoutParams childView3Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.head22), 1);
		childView3.setLayoutParams(childView3Params);
		View childView4 = new View(getActivity());
		LinearLayout.LayoutParams childView4Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.head22), 1);
		childView4.setLayoutParams(childView4Params);
		childView2.addView(childView3);
		childView2.addView(childView4);
		placeHolderView.addView(childView1);
		placeHolderView.addView(childView2);
		childView3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), GroupHoldRecordActivity.class);
				// Cast back to Serializable so the extra is stored the same way it was read from
				// the arguments.
				intent.putExtra("list", (Serializable) list3);
				intent.putExtra("groupCode", fundCode);
				getActivity().startActivity(intent);
			}
		});
		childView4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), DingTouActivity.class);
				startActivity(intent);
			}
		});
		// Goes into the inner ListView, so it takes up list positions; this is why the click
		// handler subtracts 2 and adjustScroll targets position 2.
		listView.getRefreshableView()
				.addHeaderView(placeHolderView);
    }

	protected void listViewLoadData() {
		initData();
	}

	/**
	 * Resetting count to 0 makes the next pull-up request offset 20, which follows on from this
	 * offset-0 page.
	 */
	public void initData() {
		count = 0;
		String accessToken = SharedPreferencesUitl.getConfigData(getActivity(), "accessToken", "");
		LogUtil.e("initData", "initData");
		OkHttpUtils.get()
				.url("https://api.fundapp.example/apiv3/details/groupApplyTrades?" + "accessToken=" + accessToken
						+ "&limit=20" + "&offset=0" + "&groupCode=" + fundCode)
				.build().execute(new Callback<String>() {
					@Override
					public String parseNetworkResponse(Response response) throws IOException {
						int code = response.code();
						ResponseBody body = response.body();
						String string = body.string();
						LogUtil.e("code", code + "");
						LogUtil.e("body单支交易记录", string + "");
						if (code == 200) {

							// The work happens inside parseNetworkResponse, so the adapter change
							// is posted through CommonUtil.runOnUIThread rather than done in
							// place.
							final GroupDetailRecordBean b = JsonUtil.parseJsonToBean(string, GroupDetailRecordBean.class);
							LogUtil.e("parseJsonToBean", b.toString());
							// The field is replaced before the null check. A null data array
							// therefore leaves the previous adapter in place while data itself
							// becomes null.
							data = b.data;
							LogUtil.e("data单支", String.valueOf(data));
							if (data != null) {
								CommonUtil.runOnUIThread(new Runnable() {
									@Override
									public void run() {
										transactionRecordAdapter = new GroupDetailRecordAdapter(data, getActivity());
										listView.setAdapter(transactionRecordAdapter);
									}
								});
							}

						} else {
							// For a non-200 reply, the messages in the errors array are read but
							// not shown. A toast appears only when the body is not JSON or has no
							// errors array.
							try {
								JSONObject jsonj = new JSONObject(string);
								JSONArray array = jsonj.getJSONArray("errors");
								for (int i = 0; i < array.length(); i++) {
									String message = array.getJSONObject(i).getString("message");
								}
							} catch (JSONException e) {
								ToastUtil.showToast("网络异常，请重试！");
								e.printStackTrace();
							}
						}
						// Returning null means onResponse always receives null, and it does
						// nothing with it.
						return null;
					}

					@Override
					public void onError(Request request, Exception e) {
						try {
							// The exception message is treated as a JSON body with an errors
							// array. Each message is shown as a toast and the refresh is closed.
							// If that parse fails, only a generic toast appears and the indicator
							// is not closed here.
							JSONObject jsonj = new JSONObject(String.valueOf(e.getMessage()));
							JSONArray array = jsonj.getJSONArray("errors");
							for (int i = 0; i < array.length(); i++) {
								String message = array.getJSONObject(i).getString("message");
								ToastUtil.showToast(message);
							}
							listView.onRefreshComplete();
						} catch (JSONException t) {
							ToastUtil.showToast("网络异常，请重试！");
							t.printStackTrace();
						}
					}

					@Override
					public void onResponse(String response) {
					}
				});
	}

	/**
	 * count is the offset as a string; the query is the same as in initData apart from the offset.
	 */
	public void initMoreData(final String count) {
		String accessToken = SharedPreferencesUitl.getConfigData(getActivity(), "accessToken", "");
		LogUtil.e("initData", count + "fundCode" + fundCode);
		OkHttpUtils.get()
				.url("https://api.fundapp.example/apiv3/details/groupApplyTrades?" + "accessToken=" + accessToken
						+ "&limit=20" + "&offset=" + count + "&groupCode=" + fundCode)
				.build().execute(new Callback<String>() {
					@Override
					public String parseNetworkResponse(Response response) throws IOException {
						int code = response.code();
						ResponseBody body = response.body();
						String string = body.string();
						LogUtil.e("code", code + "");
						LogUtil.e("body", string + "");
						if (code == 200) {
							final GroupDetailRecordBean b = JsonUtil.parseJsonToBean(string, GroupDetailRecordBean.class);
							LogUtil.e("parseJsonToBean", b.toString());
							final List<GroupDetailRecordBean.data> data2 = b.data;
							CommonUtil.runOnUIThread(new Runnable() {
								@Override
								public void run() {
									// An empty or missing page ends paging for this pull and
									// closes the indicator at once.
									if (data2 == null || data2.size() == 0) {
										ToastUtil.showToast("没有更多数据了");
										listView.onRefreshComplete();
									} else {
										if (transactionRecordAdapter != null) {
											// New rows are appended to data, the list that was
											// handed to the adapter. The adapter is then only
											// notified, not rebuilt, so rows already loaded stay
											// in place.
											// Both the notify and the end of the refresh animation
											// wait 3000 ms. The new rows therefore appear together
											// with the refresh indicator closing.
											new Handler().postDelayed(new Runnable() {
												@Override
												public void run() {
													data.addAll(data2);
													transactionRecordAdapter.notifyDataSetChanged();
													listView.onRefreshComplete();
												}
											}, 3000);
										} else {
											// Used when no adapter exists yet. It shows the field
											// data; data2 is not added in this branch, and the
											// refresh indicator is not closed here.
											transactionRecordAdapter = new GroupDetailRecordAdapter(data, getActivity());
											listView.setAdapter(transactionRecordAdapter);
										}
									}
								}
							});

						} else {
							try {
								JSONObject jsonj = new JSONObject(string);
								JSONArray array = jsonj.getJSONArray("errors");
								for (int i = 0; i < array.length(); i++) {
									String message = array.getJSONObject(i).getString("message");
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
							JSONObject jsonj = new JSONObject(String.valueOf(e.getMessage()));
							JSONArray array = jsonj.getJSONArray("errors");
							for (int i = 0; i < array.length(); i++) {
								String message = array.getJSONObject(i).getString("message");
								ToastUtil.showToast(message);
							}
							listView.onRefreshComplete();
						} catch (JSONException t) {
							ToastUtil.showToast("网络异常，请重试！");
							t.printStackTrace();
						}
					}

					@Override
					public void onResponse(String response) {
					}
				});
	}

	/**
	 * The 300 ms delay keeps the pull-down indicator visible briefly before it closes.
	 */
	private void loadNews() {
    	handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				stopRefresh();
			}}, 300);
    }
    
    /**
     * The indicator closes before the next page is requested, so the later close in initMoreData
     * acts on a list that has already stopped refreshing.
     */
    protected void loadOlds() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				stopRefresh();
				// count is the offset of the next page and moves in steps of 20 to match limit=20.
				// The first pull-up requests offset 20 and the second requests offset 40. initData
				// resets count when it reloads from offset 0.
				count += 20;
				initMoreData(String.valueOf(count));
			}
		}, 300);
    }

    @Override
    public void adjustScroll(int scrollHeight) {
        // With scrollHeight 0 and the first visible row at 2 or beyond, the list is already
        // scrolled past its headers and keeps its place.
        if (scrollHeight == 0 && listView.getRefreshableView().getFirstVisiblePosition() >= 2) {
            return;
        }
	    // Puts position 2 (the first data row) scrollHeight pixels below the top; scrollHeight
	    // 120, for example, places that row 120 px down.
	    listView.getRefreshableView().setSelectionFromTop(2, scrollHeight);
    }

    protected void updateListView() {
	    // Acts only on the adapter field; transactionRecordAdapter, the adapter the list actually
	    // shows, is not notified here.
	    if (adapter != null) {
	      adapter.notifyDataSetChanged();
        }
    }

    protected void stopRefresh() {
    	listView.onRefreshComplete();
    }

	@Override
	public void onResume() {
		// Reloads the first page and resets count every time the fragment resumes, before the
		// superclass handles the resume.
		initData();
		super.onResume();
	}
}
