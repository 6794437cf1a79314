/*
 * Shows one fund's trading information: whether purchase, redemption and pre-order are open, the
 * fees, the minimum amounts, the issue dates, and two tables of rate tiers. onCreate reads the
 * fund's values from the launching Intent and calls initId to bind the views. When tag is "1" it
 * replaces the Intent's amounts, fees and dates with those from the fund's base request. In every
 * case it then requests the fund's rate table. Rate rows with business code "020" or "022" go to
 * lv1 through MyAdapter and show fees against amount ranges; rows with "024" go to lv2 through
 * MyAdapter2 and show ratios against holding-day ranges.
 */
package com.brisato.qdao.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.bean.TradeInformationBean;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.Callback;
import com.brisato.qdao.okhttphelper.okhttp.callback.StringCallback;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.LogUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.view.NoDoubleClickListener;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Intent extras are copied into these fields in onCreate before either request is sent, so the
 * network callbacks can read and overwrite them later.
 */
public class TransactionInformationActivity extends BaseActivity {
	private ListView lv1;
	private ListView lv2;
	private Intent intent;
	/**申购*/
	private TextView tv_purchase;
	/**赎回*/
	private TextView tv_ransom;
	/**预约申购*/
	private TextView tv_pre;
	private ImageView iv_back;
	/**募集起始时间*/
	private TextView tv_raiseStartTime;
	/**募集结束时间*/
	private TextView tv_raiseStopTime;
	/**托管费*/
	private TextView tv_hosting_rate;
	/**管理费*/
	private TextView tv_manage_rate;
	/**销售费*/
	private TextView tv_sale_fee;
	/**起购份额*/
	private TextView tv_min;
	/**首次投资单日累计*/
	private TextView tv_min1;
	/**预约申购*/
	private TextView tv_min2;
	/**单日累计限额*/
	private TextView tv_limit;
	/**
	 * Shows minValueBuy, with "元" added; tv_again does the same for secondMinBuy.
	 */
	private TextView tv_first;
	private TextView tv_again;
	/**
	 * Is put into the path of both request URLs.
	 */
	private String fundId;
	/**
	 * Written by the rate response only when a row has a "discount" key, and copied into that
	 * row's bean at the same time.
	 */
	private String discount;
	/**
	 * "1" means the amounts, fees and dates come from the base request instead of the Intent
	 * extras.
	 */
	private String tag;
	/**首次投资单日累计*/
	private String minValueBuy;
	private String secondMinBuy;
	private String minValuePre;
	/**管理费*/
	private String rateManager;
	/**销售费*/
	private String rateService;
	/**托管费*/
	private String rateMonitor;
	/**
	 * Read from the shared-preferences config with an empty default and sent as a query parameter
	 * of the base request.
	 */
	private String accessToken;

	/**
	 * A scratch value that MyAdapter.getView overwrites on each call; it holds the formatted upper
	 * bound of the row being drawn.
	 */
	private String maxBalance1;
	/**
	 * Starts as the Intent value; when tag is "1" the base response overwrites it, and likewise
	 * issueEndDate.
	 */
	private String issueStartDate;
	private String issueEndDate;
	/**
	 * Sets up views and labels from the Intent, then starts one or two requests that fill the rest
	 * when they answer.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tradeinformation);
		accessToken = SharedPreferencesUitl.getConfigData(
				getApplicationContext(), "accessToken", "");
		intent=getIntent();
		// Each enabled flag is compared with "1"; any other value, a missing extra included, shows
		// "暂停" instead of "开放".
		String enabledBuy = intent.getStringExtra("enabledBuy");
		String enabledSell = intent.getStringExtra("enabledSell");
		String enabledPre = intent.getStringExtra("enabledPre");
		String minValue = intent.getStringExtra("minValue");
		fundId = intent.getStringExtra("fundId");
		// The returned value is not kept.
		intent.getStringExtra("type");
		tag = intent.getStringExtra("tag");
		minValueBuy = intent.getStringExtra("minValueBuy");
		secondMinBuy = intent.getStringExtra("secondMinBuy");
		minValuePre = intent.getStringExtra("minValuePre");
		rateManager = intent.getStringExtra("rateManager");
		rateMonitor = intent.getStringExtra("rateMonitor");
		rateService = intent.getStringExtra("rateService");
		issueStartDate = intent.getStringExtra("issueStartDate");
		issueEndDate = intent.getStringExtra("issueEndDate");
		// Has to run before the label code below, because every TextView field is null until
		// initId binds it.
		initId();
		if("1".equals(enabledBuy)) {
			tv_purchase.setText("开放");
		} else {
			tv_purchase.setText("暂停");
		}
		if("1".equals(enabledSell)) {
			tv_ransom.setText("开放");
		} else {
			tv_ransom.setText("暂停");
		}
		if("1".equals(enabledPre)) {
			tv_pre.setText("开放");
		} else {
			tv_pre.setText("暂停");
		}
		// When tag is "1", initData() fills these labels from the network; otherwise the Intent
		// extras fill them now.
		if(tag.equals("1")) {
			initData();
		}else {
			tv_min.setText(minValue+"元");
			tv_min1.setText(minValue+"元");
			
			// Both the text "null" and an empty date show "--".
			if(issueStartDate.equals("null")| issueStartDate.equals("") ) {
				tv_raiseStartTime.setText("--");
			}else {
				tv_raiseStartTime.setText(issueStartDate);
			}
			if(	issueEndDate.equals("null") | issueEndDate.equals("")) {
				tv_raiseStopTime.setText("--");
			}else {
				tv_raiseStopTime.setText(issueEndDate);
			}
			tv_manage_rate.setText(rateManager);
			tv_hosting_rate.setText(rateMonitor);
			tv_sale_fee.setText(rateService);
			tv_min2.setText(minValuePre+"元");
			tv_first.setText(minValueBuy+"元");
			tv_again.setText(secondMinBuy+"元");
		}
		
		// Sent whatever the tag is, so the two rate lists are always loaded from the network.
		initData("https://api.fundapp.example/apiv3/funds/"+fundId+"/rates");
	}
	

	/**
	 * Binds every view field from the layout and wires the back button, which finishes the
	 * activity unless CommonUtil reports a fast double click.
	 */
	private void initId() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		lv1 =  (ListView) findViewById(R.id.lv1); 
		lv2 =  (ListView) findViewById(R.id.lv2); 
		tv_purchase = (TextView) findViewById(R.id.tv_purchase);
		tv_ransom = (TextView) findViewById(R.id.tv_ransom);
		tv_pre = (TextView) findViewById(R.id.tv_pre);
		tv_min = (TextView) findViewById(R.id.tv_min);
		tv_raiseStartTime = (TextView) findViewById(R.id.tv_raiseStartTime);
		tv_raiseStopTime = (TextView) findViewById(R.id.tv_raiseStopTime);
		tv_manage_rate = (TextView) findViewById(R.id.tv_manage_rate);
		tv_hosting_rate = (TextView) findViewById(R.id.tv_hosting_rate);
		tv_sale_fee = (TextView) findViewById(R.id.tv_sale_fee);
		tv_min1 =  (TextView) findViewById(R.id.tv_min1);
		tv_min2 =  (TextView) findViewById(R.id.tv_min2);
		tv_limit =  (TextView) findViewById(R.id.tv_limit);
		tv_first =  (TextView) findViewById(R.id.tv_first);
		tv_again =  (TextView) findViewById(R.id.tv_again);
		
		iv_back.setOnClickListener(new NoDoubleClickListener() {
			
			@Override
			public void onClick(View v) {
				if (CommonUtil.isFastDoubleClick()) {
					return;
				}else {
					finish();
				}
			}
		});
	}

	/**
	 * GETs the given rate URL; on failure it only shows a network-error toast, and on success it
	 * reads the "data" array into the two lists.
	 */
	private void initData(String url) {

		OkHttpUtils.get().url(url).build()
				.execute(new StringCallback() {
			// These callback fields are reused for each row of the loop; only the bean is created
			// fresh for each row.
			private TradeInformationBean tradeInformationBean;
			private String maxBalance;
			private String minBalance;
			private String fare;
			private String ratio;
			@Override
					public void onError(Request request, Exception e) {
						ToastUtil.showToast("网络异常，请稍候再试");
					}

					@Override
					public void onResponse(String response) {
						// list holds the purchase-fee rows for lv1 and list2 holds the
						// holding-period rows for lv2.
						ArrayList<TradeInformationBean> list = new ArrayList<TradeInformationBean>();
						ArrayList<TradeInformationBean> list2 = new ArrayList<TradeInformationBean>();
						try {
							JSONObject jsonObject = new JSONObject(response);
							JSONArray jsonArray = jsonObject
									.getJSONArray("data");
							LogUtil.e("response", response.toString());
							for (int i = 0; i < jsonArray.length(); i++) {
								String fundBusinCode = jsonArray.getJSONObject(i)
										.getString("fundBusinCode");
								// A bean is created for every row, but only rows with code "020",
								// "022" or "024" are added to a list.
								tradeInformationBean = new TradeInformationBean();
								if("020".equals(fundBusinCode)||"022".equals(fundBusinCode)) {
									minBalance = jsonArray.getJSONObject(i)
											.getString("minBalance");
									maxBalance = jsonArray.getJSONObject(i)
											.getString("maxBalance");
									ratio = jsonArray.getJSONObject(i)
											.getString("ratio");
									fare = jsonArray.getJSONObject(i)
											.getString("fare");
									// Without a "discount" key the bean's discount is never set,
									// and MyAdapter then treats the row as undiscounted.
									if (jsonArray.getJSONObject(i)
											.has("discount")) {
										discount = jsonArray.getJSONObject(i)
												.getString("discount");
										tradeInformationBean.discount = discount;
									}
									tradeInformationBean.minBalance = minBalance;
									tradeInformationBean.maxBalance = maxBalance;
									tradeInformationBean.ratio = ratio;
									tradeInformationBean.fare = fare;
									list.add(tradeInformationBean);
									// The adapter is rebuilt and lv1's height is computed again
									// from its children after each matching row, so lv1 ends up
									// showing all of them.
									lv1.setAdapter(new MyAdapter(list,getApplicationContext()));
									CommonUtil.setListViewHeightBasedOnChildren(lv1);
								}
								// These rows carry holding-day bounds minHold and maxHold in place
								// of balances; the local ratio and fare hide the callback fields
								// of the same names.
								if("024".equals(fundBusinCode)) {
									String minHold = jsonArray.getJSONObject(i)
											.getString("minHold");
									String maxHold = jsonArray.getJSONObject(i)
											.getString("maxHold");
									String ratio = jsonArray.getJSONObject(i)
											.getString("ratio");
									String fare = jsonArray.getJSONObject(i)
											.getString("fare");
									if (jsonArray.getJSONObject(i)
											.has("discount")) {
										discount = jsonArray.getJSONObject(i)
												.getString("discount");
										tradeInformationBean.discount = discount;
									}
									tradeInformationBean.minHold = minHold;
									tradeInformationBean.maxHold = maxHold;
									tradeInformationBean.ratio = ratio;
									tradeInformationBean.fare = fare;
									list2.add(tradeInformationBean);
									lv2.setAdapter(new MyAdapter2(list2,getApplicationContext()));
									CommonUtil.setListViewHeightBasedOnChildren(lv2);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	/**
	 * 查看基金购买限制
	 * */
	public void initData() {
		OkHttpUtils
			.get()
			.url("https://api.fundapp.example/apiv3/funds/" + fundId + "/base?accessToken=" + accessToken)
			.build()
			.execute(new Callback<Object>() {
	
				@SuppressLint("NewApi")
				@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
				@Override
				public Object parseNetworkResponse(final Response response)
					throws IOException {
						CommonUtil.runOnUIThread(new Runnable() {
							private String unitNet1;
							// Runs when the Runnable is built, on the thread calling
							// parseNetworkResponse, so the body is read there before run() is
							// posted.
							final String result = response.body().string();
							@SuppressLint("NewApi")
							@Override
							@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
							public void run() {
								try {
									LogUtil.e("result",result);
									JSONObject jsonObject = new JSONObject(result);
									String minSumBuy = jsonObject.getString("minSumBuy");
									String rateManager1 = jsonObject.getString("rateManager");
									String rateMonitor1 = jsonObject.getString("rateMonitor");
									String rateService1 = jsonObject.getString("rateService");
									String minValuePre1;
									// These three keys may be absent; a missing one shows "--"
									// followed by "元".
									if (jsonObject.has("minValuePre")) {
										minValuePre1 = jsonObject.getString("minValuePre");
									}else {
										minValuePre1 = "--";
									}
									
									String minValueBuy1;
									if (jsonObject.has("minValueBuy")) {
										minValueBuy1 = jsonObject.getString("minValueBuy");
									}else {
										minValueBuy1 = "--";
									}
									String secondMinBuy1;
									if (jsonObject.has("secondMinBuy")) {
										secondMinBuy1 = jsonObject.getString("secondMinBuy");
									}else {
										secondMinBuy1 = "--";
									}
									
									// The issue dates overwrite the Intent values; a missing key
									// becomes "", which shows "--".
									if(jsonObject.has("issueStartDate")) {
										issueStartDate = jsonObject.getString("issueStartDate");
									}else {
										issueStartDate = "";
									}
									if(jsonObject.has("issueEndDate")) {
										issueEndDate = jsonObject.getString("issueEndDate");
									}else {
										issueEndDate = "";
									}

									// On Android, org.json's getString returns the text "null" for
									// a JSON null, so that case shows "--" too.
									if(issueStartDate.equals("null")| issueStartDate.equals("") ) {
										tv_raiseStartTime.setText("--");
									}else {
										tv_raiseStartTime.setText(issueStartDate);
									}
									if(	issueEndDate.equals("null") | issueEndDate.equals("")) {
										tv_raiseStopTime.setText("--");
									}else {
										tv_raiseStopTime.setText(issueEndDate);
									}
									// minSumBuy fills both tv_min and tv_min1.
									tv_min.setText(minSumBuy+"元");
									tv_min1.setText(minSumBuy+"元");
									tv_manage_rate.setText(rateManager1);
									tv_hosting_rate.setText(rateMonitor1);
									tv_sale_fee.setText(rateService1);
									tv_min2.setText(minValuePre1+"元");
									tv_first.setText(minValueBuy1+"元");
									tv_again.setText(secondMinBuy1+"元");
								} catch (JSONException e) {
									e.printStackTrace();
								}catch(Exception e) {
									e.printStackTrace();
								}
							}
		
						});
						return null;
				}
				// Posts an empty Runnable, so a failed base request leaves the labels as they
				// were, with no message.
				@Override
				public void onError(Request request, Exception e){
					CommonUtil.runOnUIThread(new Runnable(){					
						@Override
						public void run(){
						}
					});
				}
				@Override
				public void onResponse(Object response) {			
				}
			});
	}
	
	/**
	 * Draws lv1's purchase-fee rows. tv_percent holds the crossed-out original fee, tv_percent1
	 * the fee actually charged, and tv_balance the amount range.
	 */
	public class MyAdapter extends BaseAdapter {
		private Context context;
		private List<TradeInformationBean> list; 
		private View tv_percent;
		public MyAdapter(ArrayList<TradeInformationBean> list, Context context) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Holder pattern: the row is inflated and its TextViews are looked up once, then a
			// reused convertView gets them back from its tag.
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.item_tradeinformation, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_percent = (TextView) convertView
						.findViewById(R.id.tv_percent);
				viewHolder.tv_balance = (TextView) convertView
						.findViewById(R.id.tv_balance);
				viewHolder.tv_percent1 = (TextView) convertView
						.findViewById(R.id.tv_percent1);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			TradeInformationBean mInfo = list.get(position);
			// With no discount the crossed-out view is hidden. A ratio of "0" means a fixed fare
			// in 元; otherwise the ratio is shown as a percentage, for example "0.015" gives
			// "1.50%".
			if (TextUtils.isEmpty(mInfo.discount)) {
				viewHolder.tv_percent.setVisibility(View.GONE);
				
				if ("0".equals(mInfo.ratio)) {
					viewHolder.tv_percent1
							.setText(String.format("%.2f", Double.valueOf(mInfo.fare)) + "元");
				} else {
					viewHolder.tv_percent1.setText(
							String.format("%.2f", Double.valueOf(mInfo.ratio) * 100) + "%");
				}
			} else {

				// A discounted fixed fare is fare × discount, so fare "1000" with discount "0.1"
				// shows "100.00元". When maxBalance is "0" the original fare is hidden; otherwise
				// it is shown crossed out.
				if ("0".equals(mInfo.ratio)) {
					if(mInfo.maxBalance.equals("0")){
						viewHolder.tv_percent.setVisibility(View.GONE);
						// The discount is first rounded to two decimals using US symbols, so the
						// text always has a '.' decimal and parseDouble accepts it; "0.456"
						// becomes 0.46.
						DecimalFormat df1 = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
						String format2 = df1.format(Double.valueOf(mInfo.discount));
						Double valueOf2 = Double.parseDouble(format2);
						viewHolder.tv_percent1.setText(String.format("%.2f", Double.valueOf(mInfo.fare) * valueOf2) + "元");
					}else {
						viewHolder.tv_percent.setText(mInfo.fare+"元");
						DecimalFormat df1 = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
						String format2 = df1.format(Double.valueOf(mInfo.discount));
						Double valueOf2 = Double.parseDouble(format2);
						viewHolder.tv_percent1.setText(String.format("%.2f", Double.valueOf(mInfo.fare) * valueOf2) + "元");
					}
						// setFlags replaces every paint flag, so the second call is what leaves
						// both strike-through and anti-aliasing on.
						viewHolder.tv_percent.getPaint().setFlags(
								Paint.STRIKE_THRU_TEXT_FLAG);
						viewHolder.tv_percent.getPaint().setFlags(
								Paint.STRIKE_THRU_TEXT_FLAG
										| Paint.ANTI_ALIAS_FLAG);
				} else {
					// A discounted ratio shows the original percentage crossed out and ratio × 100
					// × discount beside it; ratio "0.012" with discount "0.4" shows "1.20%" and
					// "0.48%".
					viewHolder.tv_percent.setText(
							String.format("%.2f", Double.valueOf(mInfo.ratio) * 100) + "%");
					viewHolder.tv_percent.getPaint().setFlags(
							Paint.STRIKE_THRU_TEXT_FLAG);
					viewHolder.tv_percent.getPaint().setFlags(
							Paint.STRIKE_THRU_TEXT_FLAG
									| Paint.ANTI_ALIAS_FLAG);
					DecimalFormat df1 = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
					String format2 = df1.format(Double.valueOf(mInfo.discount));
					Double valueOf2 = Double.parseDouble(format2);
					viewHolder.tv_percent1.setText(String.format("%.2f",
							Double.valueOf(mInfo.ratio) * 100 * valueOf2)
							+ "%");
				}
			}
			
			// The lower bound is always shown in 万元 (divided by 10000). Only the text before the
			// first '.' of CommonUtil.getAmout's result is kept, so that result must contain a
			// '.'.
			DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
			String format2 = df.format(Double.valueOf(mInfo.minBalance));
			Double d2 = Double.parseDouble(format2);
			Double valueOf = d2 / (10000);
			String minBalance = CommonUtil.getAmout(valueOf);
			String maxBalance = df.format(Double.valueOf(mInfo.maxBalance));
			d2 = Double.parseDouble(maxBalance);
			// Only a maximum strictly above 100000000 is shown in 亿元; exactly 100000000 stays in
			// the 万元 branch. For example, 1000000 to 500000000 reads "100万元-5亿元".
			if (d2 > 100000000) {
				valueOf = d2 / (100000000);
				maxBalance1 = CommonUtil.getAmout(valueOf);
				viewHolder.tv_balance.setText(minBalance.substring(0, minBalance.indexOf("."))
						+ "万元-" + maxBalance1.substring(0, maxBalance1.indexOf("."))
						+ "亿元");
			} else {
				valueOf = d2 / (10000);
				maxBalance1 = CommonUtil.getAmout(valueOf);
				String substring = maxBalance1.substring(0, maxBalance1.indexOf("."));
				// Any maximum whose 万 value has an integer part of 0, "0" included, is treated as
				// open-ended.
				if(substring.equals("0")) {
					// no upper bound: show the lower bound only
					viewHolder.tv_balance.setText(minBalance.substring(0, minBalance.indexOf("."))+ "万元以上");
				}else {
					// For example, 1000000 to 5000000 reads "100万元-500万元".
					viewHolder.tv_balance.setText(minBalance.substring(0, minBalance.indexOf("."))
							+ "万元-" + maxBalance1.substring(0, maxBalance1.indexOf("."))
							+ "万元");
				}
				
			}
			return convertView;
		}

		class ViewHolder {
			TextView tv_percent;
			TextView tv_balance;
			TextView tv_percent1;
		}
	}
	
/**
 * Draws lv2's holding-period rows with the same item layout. tv_percent shows the ratio as a
 * percentage, and tv_percent1, used only by MyAdapter, is hidden.
 */
public class MyAdapter2 extends BaseAdapter {
		
		private Context context;
		private List<TradeInformationBean> list; 
		private View tv_percent;
		public MyAdapter2(ArrayList<TradeInformationBean> list, Context context) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.item_tradeinformation, null);
				viewHolder = new ViewHolder();

				viewHolder.tv_percent = (TextView) convertView
						.findViewById(R.id.tv_percent);
				viewHolder.tv_balance = (TextView) convertView
						.findViewById(R.id.tv_balance);
				viewHolder.tv_percent1 = (TextView) convertView
						.findViewById(R.id.tv_percent1);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			TradeInformationBean mInfo = list.get(position);
			DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
			String maxHold = df.format(Double.valueOf(mInfo.maxHold));
			Double valueOf = Double.parseDouble(maxHold);
			// A maxHold above 100000000 counts as no upper limit and shows "minHold日以上"; the
			// getAmout result on the line below is not used.
			if (valueOf > 100000000) {
				CommonUtil.getAmout(valueOf / (100000000));
				viewHolder.tv_balance.setText(mInfo.minHold+"日以上");
			} else {
				// The check against "0" is on the raw text, so "0" shows "不限", while "7" and "30"
				// show "7日-30日".
				if(mInfo.maxHold.equals("0")) {
					viewHolder.tv_balance.setText("不限");
				}else {
					viewHolder.tv_balance.setText(mInfo.minHold+"日-"+mInfo.maxHold+"日");
				}
			}
			// For example, ratio "0.005" shows "0.50%".
			viewHolder.tv_percent.setText(String.format("%.2f", Double.valueOf(mInfo.ratio) * 100) + "%");
			viewHolder.tv_percent1.setVisibility(View.GONE);
			return convertView;
			}

		class ViewHolder {
			TextView tv_percent;
			TextView tv_balance;
			TextView tv_percent1;
		}
	}
}
