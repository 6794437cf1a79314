/*
 * Loads one group redemption order by its allotment number, fills the header views, and shows a
 * cancel entry only while the server reports time left to undo the trade. initData fetches the
 * group record, builds the per-fund list and posts the view updates to the UI thread. Tapping a
 * list row calls initData1 with that row's trade number; its response fills a PurchaseXqBean,
 * which is handed to RansomTransactionXqActivity. Both requests reuse the access token read in
 * onCreate.
 */
package com.brisato.qdao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.adapter.GroupRansomTransactionXqAdapter;
import com.brisato.qdao.bean.GroupRansomXqBean;
import com.brisato.qdao.bean.PurchaseXqBean;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.Callback;
import com.brisato.qdao.okhttphelper.okhttp.callback.StringCallback;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.view.NoDoubleClickListener;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupRansomTransactionXqActivity extends BaseActivity {

	private GroupRansomTransactionXqAdapter mAdapter;
	/**
	 * These string fields are filled from the single-trade response in initData1 and passed into
	 * PurchaseXqBean; each tapped row overwrites them.
	 */
	private String fundName;
	private String fundCode;
	/**
	 * Holds the intent extra groupAllotNo and keys the group detail URL.
	 */
	private String tradeAllotNo;
	private String balance;
	private String shares;
	private String applyDatetime;
	private String bankCard;
	private String fareSx;
	private String bankName;
	/**
	 * Read once in onCreate and appended as a query parameter to both detail URLs.
	 */
	private String accessToken;
	private TextView tv_fundName;
	private TextView tv_tradeAllotNo;
	private TextView tv_balance;
	private TextView cancel;
	private ListView listview;
	private TextView tv_applyDatetime;
	private TextView tv_shares;
	private TextView tv_confirmBalace;
	private TextView tv_way;
	private TextView tv_netValue;
	private TextView tv_memo;
	private ImageView iv;
	private TextView tv;
	private ImageView iv_back;
	private TextView tv_taConfirmFlag;
	private FrameLayout fl;
	/**
	 * Built from the fundTrade array in response order, so a list row position indexes into it to
	 * pick the tradeAllotNo for the single-trade request.
	 */
	private ArrayList<GroupRansomXqBean> list;
	private TextView tv_fareSx;

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groupransomtransactionxq);
		// The token and allotment number must be read before initData because the URL is built
		// from them. initId must run before initOnclick because the listeners attach to the views
		// it finds.
		accessToken = SharedPreferencesUitl.getConfigData(getApplicationContext(), "accessToken", "");
		tradeAllotNo = getIntent().getStringExtra("groupAllotNo");
		initId();
		initOnclick();
		initData("https://api.fundapp.example/apiv3/details/groupApplyTrades/"+tradeAllotNo+"?accessToken=" + accessToken);
	};

	private void initAdapter(ArrayList<GroupRansomXqBean> list) {
	}

	@SuppressWarnings("deprecation")
	public void initData(final String url) {
		OkHttpUtils.get().url(url)
				.build()
				.execute(new Callback<String>() {

					@Override
					public String parseNetworkResponse(Response response) throws IOException {
						
						
						int code = response.code();
						ResponseBody responseBody = response.body();
						// All parsing and view work happens in this parse step. It returns null,
						// so onResponse has nothing to handle.
						String result = responseBody.string();
						try {
							JSONObject jo = new JSONObject(result);
							final String groupName = jo.getString("groupName");
							final String groupAllotNo = jo.getString("groupAllotNo");
							final String percent = jo.getString("percent");
							final String applyDatetime = jo.getString("applyDatetime");
							final String bankName = jo.getString("bankName");
							final String bankCard = jo.getString("bankCard");
							final String undoTradeEnableSec = jo.getString("undoTradeEnableSec");

							// Each fundTrade entry becomes one GroupRansomXqBean. Any missing key
							// throws JSONException, which skips every view update below.
							JSONArray ja = jo.getJSONArray("fundTrade");
							list = new ArrayList<GroupRansomXqBean>();
							for (int i = 0; i < ja.length(); i++) {
								String fundName = ja.getJSONObject(i).getString("fundName");
								String taConfirmFlag = ja.getJSONObject(i).getString("taConfirmFlag");
								String fundId = ja.getJSONObject(i).getString("fundId");
								String tradeAllotNo =  ja.getJSONObject(i).getString("tradeAllotNo");
								GroupRansomXqBean groupRansomXqBean = new GroupRansomXqBean();
								groupRansomXqBean.fundId = fundId;
								groupRansomXqBean.fundName = fundName;
								groupRansomXqBean.taConfirmFlag = taConfirmFlag;
								groupRansomXqBean.tradeAllotNo = tradeAllotNo;
								list.add(groupRansomXqBean);   
							}

							// Views are changed inside CommonUtil.runOnUIThread rather than
							// directly in this parse step.
							CommonUtil.runOnUIThread(new Runnable() {

								@Override
								public void run() {
									tv_fundName.setText(groupName);
									tv_tradeAllotNo.setText(groupAllotNo);
									// percent is parsed as a double and shown with two decimals,
									// so "12.3" becomes "12.30(%)".
									tv_balance.setText(String.format("%.2f", Double.parseDouble(percent))+"(%)");
									// Takes characters 0–9 and 11–18, dropping the separator at
									// index 10 and anything after the seconds. The string needs at
									// least 19 characters.
									tv_applyDatetime.setText(applyDatetime.substring(0, 10) + "  " + applyDatetime.substring(11, 19));
									// Shows the bank name followed by the card tail number in
									// parentheses.
									tv_way.setText(bankName + "(尾号"+bankCard+")");
									// Any value above zero means the undo window is still open.
									// "0" or a negative value hides the cancel container.
									if (Double.parseDouble(undoTradeEnableSec)>0) {
										fl.setVisibility(View.VISIBLE);
										// cancel is looked up only here, once the undo window is
										// known to be open, and not in initId.
										cancel =(TextView) findViewById(R.id.cancel);
										cancel.setOnClickListener(new NoDoubleClickListener(){

											@Override
											public void onClick(View arg0) {
												// NoDoubleClickListener and isFastDoubleClick both
												// guard the click. The password screen gets the
												// group allotment number plus the type and cancel
												// extras.
												if(!CommonUtil.isFastDoubleClick()){
													Intent intent = new Intent();
													intent.setClass(getApplicationContext(),PayInputPassWordActivity.class);
													intent.putExtra("groupAllotNo", groupAllotNo);
													intent.putExtra("type", "16");
													intent.putExtra("cancel", "ransom");
													startActivity(intent);
												}
											
											}});
									}else{
										// INVISIBLE rather than GONE keeps the container's space
										// in the layout.
										fl.setVisibility(View.INVISIBLE);
									}
									initAdapter(list);
								}
							});

						} catch (JSONException e) {
							e.printStackTrace();
						}

						return null;
					}

					@Override
					public void onResponse(String arg0) {

					}

					@Override
					public void onError(Request arg0, Exception e) {
						try {
							JSONArray jb = new JSONObject(e.getMessage().toString()).getJSONArray("errors");
							for (int i = 0; i < jb.length(); i++) {
								String message = jb.getJSONObject(i).getString("message");
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}

					}
				});
	}

	private void initOnclick() {
		iv_back.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!CommonUtil.isFastDoubleClick()) {
					finish();
				}
			}
		});
		/**
		 * listview的item点击事件
		 */
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				
				// The row position picks the matching fundTrade entry, and its tradeAllotNo keys
				// the single-trade detail request.
				initData1("https://api.fundapp.example/apiv3/details/applyTrades/"+list.get(arg2).tradeAllotNo+"?"+ "accessToken=" + accessToken);
			}
		});
	}

	private void initData1(String url) {
		OkHttpUtils.get().url(url).build().execute(new StringCallback() {

			// Per-request state held on the callback; only the activity-level fields are shared
			// with other code.
			private Intent intent; // 意图
			private PurchaseXqBean purchaseXqBean; // 赎回的bean类
			private String confirmShares; // 确认份额
			private String netValue; // 确认净值
			private String confirmBalace; // 确认金额
			private String undoTradeEnableSec;

			@Override
			public void onError(Request arg0, Exception arg1) {
				// Any request failure shows a network-error toast, and no screen is opened.
				ToastUtil.showToast("网络异常，请稍候再试");
			}

			@Override
			public void onResponse(String arg0) {
				try {
					// A missing key throws JSONException before the bean is built, so no screen
					// opens and only a stack trace is printed.
					JSONObject jb = new JSONObject(arg0.toString());
					fundName = jb.getString("fundName");
					fundCode = jb.getString("fundCode");
					balance = jb.getString("balance");
					confirmShares = jb.getString("confirmShares");
					shares = jb.getString("shares");
					applyDatetime = jb.getString("applyDatetime");
					bankName = jb.getString("bankName");
					bankCard = jb.getString("bankCard");
					undoTradeEnableSec = jb.getString("undoTradeEnableSec");
					netValue = jb.getString("netValue");
					confirmBalace = jb.getString("confirmBalace");
					String taConfirmFlag2 = jb.getString("taConfirmFlag");
					String memo = jb.getString("memo");
					fareSx = jb.getString("fareSx");
					// taConfirmFlag arrives as a string and is parsed to int for the bean
					// constructor.
					int taConfirmFlag = Integer.parseInt(taConfirmFlag2);
					purchaseXqBean = new PurchaseXqBean(fundName, fundCode, tradeAllotNo, balance, confirmShares, shares,
							applyDatetime, bankCard, fareSx, bankName, undoTradeEnableSec, netValue, confirmBalace,
							memo, taConfirmFlag);
					intent = new Intent(GroupRansomTransactionXqActivity.this,
							RansomTransactionXqActivity.class);
					Bundle bundle = new Bundle();
					// The bean travels as a Serializable extra under "purchaseXqBean" for
					// RansomTransactionXqActivity to read.
					bundle.putSerializable("purchaseXqBean", purchaseXqBean);
					intent.putExtras(bundle);
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void initId() {

		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_fundName = (TextView) findViewById(R.id.tv_fundName);
		tv_tradeAllotNo = (TextView) findViewById(R.id.tv_tradeAllotNo);
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		listview = (ListView) findViewById(R.id.listview);
		tv_applyDatetime = (TextView) findViewById(R.id.tv_applyDatetime);
		tv_way = (TextView) findViewById(R.id.tv_way);
		fl = (FrameLayout) findViewById(R.id.fl);
	}

}
