/*
 * Shows one recurring fund-purchase plan, chosen by the "scheduledProtocolId" extra, and lets the
 * user end it or open related screens. onCreate reads the access token and the intent extras,
 * binds views and click handlers in initid, then starts two GET requests. initData fills the plan
 * summary and initData1 fills the list of past purchases. Both share the same error path, which
 * reacts to error code 403017 with a logged-out dialog. The views, fundId and list are written by
 * the callbacks and read later by the click handlers, so anything tapped before a response arrives
 * sees their earlier values.
 */
package com.brisato.qdao.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.adapter.ContractManagementAdapter;
import com.brisato.qdao.bean.ContractManagementBean;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.StringCallback;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.LogUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.WindowUtils;
import com.brisato.qdao.view.CountView;
import com.brisato.qdao.view.NoDoubleClickListener;
import com.squareup.okhttp.Request;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plan detail screen; all state lives in fields because the async callbacks and click handlers run
 * after onCreate returns.
 */
public class ContractManagementActivity extends BaseActivity {

	private LinearLayout ll,ll_top;
	private ListView lv;
	private ImageView iv_back,iv_bank;
	/**
	 * fundCode starts from the intent and is overwritten by the detail response; fundId stays null
	 * until that response arrives.
	 */
	private String accessToken,scheduledProtocolId,fundCode,fundId,memo,type;
	private CountView tv_balance,tv_balance1;
	private double balance;
	private int fixDay;
	/**
	 * One Intent shared by the terminate and fund-detail handlers; its extras build up across uses
	 * because putExtra adds to the same object.
	 */
	private Intent intent;
	private TextView tv_nextdate,tv_fundTypeName,tv_fundcode,tv_startdate,tv_force,tv_fundname,tv_bianhao,tv_bank,tv_num,timemoney,tv_date,tv_balance_total,tv_change,tv_memo;
	/**
	 * Built by initData1 and null before its response; item clicks index it directly.
	 */
	private List<ContractManagementBean> list;
	private ContractManagementAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contractmanagement);
		// Falls back to the given default when no token has been stored.
		accessToken = SharedPreferencesUitl.getConfigData(getApplicationContext(),"accessToken", "");
		scheduledProtocolId = getIntent().getStringExtra("scheduledProtocolId");
		fundCode = getIntent().getStringExtra("fundCode");
		type = getIntent().getStringExtra("type");
		// Must run before the requests, because the callbacks write into the views bound here. It
		// also calls equals on type, so the "type" extra must be present.
		initid();
		// Both requests start together, and their callbacks may run in either order; each one
		// touches different views.
		initData("https://api.fundservice.example/apiv3/details/fixDetails/"+scheduledProtocolId+"?accessToken="+accessToken);
		initData1("https://api.fundservice.example/apiv3/details/applyTrades?accessToken="+accessToken+"&scheduledProtocolId="+scheduledProtocolId);
	}


	/**
	 * Loads the plan summary and writes it into the header, bank, amount, schedule and next-debit
	 * views.
	 */
	private void initData(String url) {
		OkHttpUtils
		.get()
		.url(url)
		.build()
		.execute(new StringCallback() {
			@Override
			public void onError(Request request, Exception e) {
				try {
					// The error message is parsed as a JSON body with an "errors" array. A null
					// message becomes the text "null", which fails to parse, and any JSONException
					// is only printed.
					JSONArray jsonArray = new JSONObject(String.valueOf(e.getMessage())).getJSONArray("errors");
					for(int i=0;i<jsonArray.length();i++){
						// Each entry with code 403017 turns the "Toggle" preference off and opens
						// its own dialog, so repeated entries open repeated dialogs.
						if(jsonArray.getJSONObject(i).getString("code").equals("403017")){
							getSharedPreferences("sspwd", Context.MODE_PRIVATE).edit().putString("Toggle", "off").commit();
							// The first listener returns to MainActivity with main=0 above a
							// cleared stack. The second listener dismisses the dialog, opens
							// LoginActivity and finishes this screen.
							WindowUtils.OkandCancleDialog(ContractManagementActivity.this, "账号已退出", "         已退出,请重新登录               ", "取消", "确定",
						        			 new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													Intent intent =new Intent(ContractManagementActivity.this,MainActivity.class);
												    intent.putExtra("main", 0);
													intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
													startActivity(intent);
												}
						        	}, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											Intent intent = new Intent();
											intent.setClass(getApplicationContext(), LoginActivity.class);
											intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											startActivity(intent);
											finish();
										}
						      	     });
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

			@Override
			public void onResponse(String response) {
				try {
					LogUtil.e("response", response.toString());
					// Every field is read before any view is written, so one missing key throws
					// JSONException and leaves all views unchanged.
					JSONObject jsonObject = new JSONObject(response.toString());
					String fundName = jsonObject.getString("fundName");
					fundCode = jsonObject.getString("fundCode");
					fundId = jsonObject.getString("fundId");
					String bankName = jsonObject.getString("bankName");
					String bankCardNum = jsonObject.getString("bankCardNum");
					balance = jsonObject.getDouble("balance");
					String balancea = CommonUtil.getAmout(balance);
					fixDay = jsonObject.getInt("fixDay");
					// The period count is read twice: as a double for the total below and as a
					// string for display.
					double confirmApplyTimes = jsonObject.getDouble("confirmApplyTimes");
					String confirmApplyTimes1 = jsonObject.getString("confirmApplyTimes");
					String nextFixDate = jsonObject.getString("nextFixDate");
					String fundTypeName = jsonObject.getString("fundTypeName");
					memo = jsonObject.getString("memo");
					String iconUrl = jsonObject.getString("iconUrl");
					String firstDate = jsonObject.getString("firstDate");
					tv_fundname.setText(fundName);
					// Shows the last four characters of the card number.
					tv_bank.setText("扣款渠道："+bankName+"(尾号"+bankCardNum.substring(Math.max(0, bankCardNum.length() - 4))+")");
					tv_balance.setText(balancea);
					tv_date.setText(String.valueOf("每月"+fixDay+"日"));
					tv_startdate.setText(firstDate);
					tv_num.setText(confirmApplyTimes1+"期");
					tv_nextdate.setText(nextFixDate);
					// Total invested is periods times the per-period amount, for example 12 ×
					// 500.0 = 6000.0, formatted by CommonUtil.getAmout.
					double totalmoney = confirmApplyTimes*balance;
					String totalmoney1 = CommonUtil.getAmout(totalmoney);
					tv_balance_total.setText(totalmoney1+"元");
					tv_bianhao.setText(scheduledProtocolId);
					// strToDate returns null on a parse failure, which skips the next-debit label.
					Date strToDate = strToDate(nextFixDate);
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
					if (strToDate != null) {
					String ConvestDate = DateFormat.getDateInstance(DateFormat.MEDIUM).format(strToDate);
					// The medium date format depends on the device locale; the label drops its
					// first five characters.
					timemoney.setText(ConvestDate.substring(5)+"将扣款");
					}
					tv_balance1.setText(balancea);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Loads past purchase records for this plan and shows only those whose taConfirmFlag is "0",
	 * "1" or "9".
	 */
	private void initData1(String url) {
		OkHttpUtils
		.get()
		.url(url)
		.build()
		.execute(new StringCallback() {
			@Override
			public void onError(Request request, Exception e) {
				try {
					JSONArray jsonArray = new JSONObject(String.valueOf(e.getMessage())).getJSONArray("errors");
					for(int i=0;i<jsonArray.length();i++){
						if(jsonArray.getJSONObject(i).getString("code").equals("403017")){
							getSharedPreferences("sspwd", Context.MODE_PRIVATE).edit().putString("Toggle", "off").commit();
							WindowUtils.OkandCancleDialog(ContractManagementActivity.this, "账号已退出", "         已退出,请重新登录               ", "取消", "确定",
						        			 new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													Intent intent =new Intent(ContractManagementActivity.this,MainActivity.class);
												    intent.putExtra("main", 0);
													intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
													startActivity(intent);
												}
						        	}, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											Intent intent = new Intent();
											intent.setClass(getApplicationContext(), LoginActivity.class);
											intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											startActivity(intent);
											finish();
										}
						      	     });
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

			@Override
			public void onResponse(String response) {
				try {
					LogUtil.e("response1", response.toString());
					JSONObject jsonObject = new JSONObject(response.toString());
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					// A fresh list on each response, so rows never build up across calls.
					list = new ArrayList<ContractManagementBean>();
					ContractManagementBean bean = null;
		            for (int i = 0; i < jsonArray.length(); i++) {
		            	String taConfirmFlag1 = jsonArray.getJSONObject(i).getString("taConfirmFlag");
		            	// The non-short-circuit | evaluates all three comparisons but gives the
		            	// same result as ||. Skipped records shift positions, so list index i need
		            	// not equal the JSON index i.
		            	if(taConfirmFlag1.equals("0")|taConfirmFlag1.equals("1")|taConfirmFlag1.equals("9")){
		            		double balance1 = jsonArray.getJSONObject(i).getDouble("balance");
		            		String applyDatetime1 = jsonArray.getJSONObject(i).getString("applyDatetime");
		            		String tradeAllotNo1 = jsonArray.getJSONObject(i).getString("tradeAllotNo");
		            		bean = new ContractManagementBean();
		            		bean.applyDatetime = applyDatetime1;
		        			bean.balance = balance1;
		        			bean.taConfirmFlag = taConfirmFlag1;
		        			bean.tradeAllotNo = tradeAllotNo1;
		        			list.add(bean);
		            	}
					}
		        	// The adapter is built on the same list the item-click handler reads, so row
		        	// positions line up with list indexes.
		        	adapter = new ContractManagementAdapter(list,ContractManagementActivity.this);
		    		lv.setAdapter(adapter); 
		     		// Called after setAdapter so it measures the newly supplied rows.
		     		CommonUtil.setListViewHeightBasedOnChildren(lv);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Binds views and sets the terminated state and click handlers; it needs the type field
	 * already set.
	 */
	private void initid(){
		tv_force = (TextView) findViewById(R.id.tv_force);
		tv_fundname = (TextView) findViewById(R.id.tv_fundname);
		tv_bank = (TextView) findViewById(R.id.tv_bank);
		tv_balance = (CountView) findViewById(R.id.tv_balance);
		tv_balance1 = (CountView) findViewById(R.id.tv_balance1);
		tv_balance_total = (TextView) findViewById(R.id.tv_balance_total);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_startdate = (TextView) findViewById(R.id.tv_startdate);
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_nextdate = (TextView) findViewById(R.id.tv_nextdate);
		tv_bianhao = (TextView) findViewById(R.id.tv_bianhao);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		ll_top = (LinearLayout) findViewById(R.id.ll_top);
		lv = (ListView) findViewById(R.id.lv);
		timemoney = (TextView) findViewById(R.id.timemoney);
		ll = (LinearLayout) findViewById(R.id.ll);
		// Type "1" marks an ended plan: it hides ll and shows a disabled grey "已终止" button. Type
		// "2" and any other value keep the layout's defaults.
		if(type.equals("1")){
			ll.setVisibility(View.GONE);
			tv_force.setEnabled(false);
			tv_force.setText("已终止");
			tv_force.setTextColor(Color.parseColor("#ffffff"));
			tv_force.setBackgroundColor(Color.parseColor("#c0c0c0"));
		}else if(type.equals("2")){
		}
		intent = new Intent();
		
		//终止定投合约
		tv_force.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View view) {
				// isFastDoubleClick is a second guard on top of the NoDoubleClickListener base
				// class.
				if (!CommonUtil.isFastDoubleClick()) {
					// Only the confirm button leads on: it opens the password screen with type
					// "9", fixState "H" and the plan id, while the other button just dismisses.
					WindowUtils.OkandCancleDialog(ContractManagementActivity.this, "合约管理", "   您是否决定终止定投合约?   ", "再考虑下", "确认终止",
		        			 new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
		        	}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							intent.setClass(getApplicationContext(), PayInputPassWordActivity.class);
							intent.putExtra("type", "9");
							intent.putExtra("fixState", "H");
							intent.putExtra("scheduledProtocolId", scheduledProtocolId);
							startActivity(intent);
						}
		      	     });
			}}
		});
		
		//返回
		iv_back.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View view) {
				if (!CommonUtil.isFastDoubleClick()) {
				finish();
				}
			}
		});
		
		//基金详情
		ll_top.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onClick(View view) {
				if (!CommonUtil.isFastDoubleClick()) {
				// viewMarginTop is the bar height in pixels minus 60; for example, a 150 px bar
				// gives 90.
				int m = getResources().getDimensionPixelOffset(
						R.dimen.bar_view_height);
				int viewMarginTop = m - 60;
				intent.setClass(getApplicationContext(), FundDetailsActivity.class);
				intent.putExtra("fundId", fundId);
				intent.putExtra("viewMarginTop", viewMarginTop);
				// The tapped header's measured height is sent as a string, not an int.
				intent.putExtra("viewheight", "" + view.getMeasuredHeight());
				startActivity(intent);
				// Passing zero for both animations turns off the transition into the fund detail
				// screen.
				overridePendingTransition(0, 0);
				}
			}
		});
		
		//购买详情
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// A new Intent is used here, so extras from the shared field do not carry over.
				Intent intent = new Intent();
				intent.setClass(ContractManagementActivity.this, PurchaseTransactionDetailsActivity.class);
				// Type "3" goes with the purchase record's tradeAllotNo to the transaction detail
				// screen.
				intent.putExtra("tradeAllotNo", list.get(position).tradeAllotNo);
				intent.putExtra("type", "3");
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Parses a yyyy-MM-dd string and returns null when parsing fails. SimpleDateFormat is lenient
	 * by default, so a month value of 13 rolls into the next year instead of failing.
	 */
	public Date strToDate(String strdate) {
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date strdate1 = null;
		try {
			strdate1 = formatter.parse(strdate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return strdate1;
	}

}
