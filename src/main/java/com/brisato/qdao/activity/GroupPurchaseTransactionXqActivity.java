/*
 * Loads and shows the detail of one group purchase order, identified by the groupAllotNo extra.
 * onCreate reads the stored access token, binds the views and back button, then calls initData.
 * The callback in initData parses the JSON reply and posts every view update to the UI thread. The
 * status flag picks the status text, icon and colour, and a positive undoTradeEnableSec reveals a
 * cancel control that opens the password screen with the order number. A failed request or parse
 * only logs, and the screen keeps its layout defaults.
 */
package com.brisato.qdao.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.bean.PurchaseXqBean;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.view.NoDoubleClickListener;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import java.util.Locale;

public class GroupPurchaseTransactionXqActivity extends BaseActivity {
	private ImageView iv_back;
	private TextView tv_fundName;
	private TextView tv_tradeAllotNo;
	private TextView tv_balance;
	private TextView tv_applyDatetime;
	private TextView tv_way;
	private TextView tv;
	private ImageView iv;
	private FrameLayout fl;
	private TextView cancel;
	private TextView tv_fareSx;
	private TextView tv_memo;
	private TextView tv_netValue;
	private TextView tv_shares;
	private TextView tv_taConfirmFlag;

	private String accessToken;
	private String applyDatetime;
	private String balance;
	private String bankCard;
	private String bankName;
	private String fareSx;
	private String fundCode;
	private String fundName;
	private PurchaseXqBean purchaseXqBean;
	private String shares;
	private int taConfirmFlag;
	private String tradeAllotNo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grouppurchasetransactionxq);
		// With no stored token, the empty default is still sent as the accessToken query value.
		accessToken = SharedPreferencesUitl.getConfigData(getApplicationContext(),"accessToken", "");
		String groupAllotNo = getIntent().getStringExtra("groupAllotNo");
		initId();
		initOnclick();
		// initId and initOnclick run before the request, so the callback always finds the view
		// fields set.
		initData("https://api.fundapp.example/apiv3/details/groupApplyTrades/"+groupAllotNo+"?accessToken="+accessToken);
	}

	public void initData(String url) {
		OkHttpUtils.get().url(url).build().execute(new com.brisato.qdao.okhttphelper.okhttp.callback.Callback<String>() {
			@Override
            public String parseNetworkResponse(Response response) throws IOException {
                int code = response.code();

                ResponseBody body = response.body();
                // body.string() reads the entire response body, and the body can be consumed only
                // once.
                final String string = body.string();
                try {
					// getString throws JSONException when any of the eight keys is missing, so a
					// partial reply skips every view update and goes to the catch below.
					JSONObject jsonObject = new JSONObject(string);
					final String groupName = jsonObject.getString("groupName");
					final String groupAllotNo = jsonObject.getString("groupAllotNo");
					final String balance = jsonObject.getString("balance");
					final String applyDatetime = jsonObject.getString("applyDatetime");
					final String bankName = jsonObject.getString("bankName");
					final String bankCard = jsonObject.getString("bankCard");
					final String taConfirmFlag = jsonObject.getString("taConfirmFlag");
					final String undoTradeEnableSec = jsonObject.getString("undoTradeEnableSec");

					DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
					DecimalFormat df1 = new DecimalFormat("##0.0000", new DecimalFormatSymbols(Locale.US));
					// Views may only be changed on the UI thread, so all updates are posted
					// through CommonUtil.runOnUIThread.
					CommonUtil.runOnUIThread(new Runnable() {
						@Override
						public void run() {
							tv_fundName.setText(groupName);
							tv_tradeAllotNo.setText(groupAllotNo);
							String balance1 = df.format(Double.valueOf(balance));
							tv_balance.setText(balance1);
							// Keeps characters 0–9 and 11–18, so a value of the form "yyyy-MM-dd
							// HH:mm:ss" shows its full date and time with two spaces between them.
							tv_applyDatetime.setText(applyDatetime.substring(0, 10)+"  "+applyDatetime.substring(11, 19));
							tv_way.setText(bankName+"(尾号"+bankCard+")");
							// Flags are compared as strings; any value other than 0, 1, 3, 4, 5 or
							// 9 leaves the status text and icon from the layout.
							if (taConfirmFlag.equals("0")) {
								tv.setText("买入失败");
								iv.setImageResource(R.drawable.xq_fail);
								tv.setTextColor(Color.parseColor("#9e9e9e"));
							}else if (taConfirmFlag.equals("1")) {
								tv.setText("买入成功");
								iv.setImageResource(R.drawable.xq_orange);
								tv.setTextColor(Color.parseColor("#fb9000"));
							}else if (taConfirmFlag.equals("3")) {
								tv.setText("实时买入成功");
								iv.setImageResource(R.drawable.xq_orange);
								tv.setTextColor(Color.parseColor("#fb9000"));
							}else if (taConfirmFlag.equals("4")) {
								tv.setText("撤单");
								iv.setImageResource(R.drawable.xq_red);
								tv.setTextColor(Color.parseColor("#DC0002"));
							}else if (taConfirmFlag.equals("5")) {
								tv.setText("认购买入成功");
								iv.setImageResource(R.drawable.xq_orange);
								tv.setTextColor(Color.parseColor("#fb9000"));
							}else if (taConfirmFlag.equals("9")) {
								tv.setText("确认中");
								iv.setImageResource(R.drawable.xq_green);
								tv.setTextColor(Color.parseColor("#199c27"));
							}
							// undoTradeEnableSec must parse as a number. A positive value such as
							// "30" shows the cancel frame, while 0 or less hides it with INVISIBLE
							// so the layout keeps its space.
							if (Double.parseDouble(undoTradeEnableSec) > 0) {
								fl.setVisibility(View.VISIBLE);
								// cancel is looked up here instead of in initId. Its listener
								// passes groupAllotNo, type "16" and cancel "purchase" to
								// PayInputPassWordActivity.
								cancel = (TextView)findViewById(R.id.cancel);
								cancel.setOnClickListener(new NoDoubleClickListener() {
									public void onClick(View arg0) {
										if (!CommonUtil.isFastDoubleClick()) {
											Intent intent = new Intent();
											intent.setClass(getApplicationContext(),PayInputPassWordActivity.class);
											intent.putExtra("groupAllotNo", groupAllotNo);
											intent.putExtra("type", "16");
											intent.putExtra("cancel", "purchase");
											startActivity(intent);
										}
									}
								});
							}else {
								fl.setVisibility(View.INVISIBLE);
							}
						}
					});


				} catch (JSONException e) {
					e.printStackTrace();
				}

                return null;
            }

			@Override
			public void onError(Request request, Exception e) {
				// Expects the exception message to be a JSON object with an errors array, and
				// reads the message of each entry; any other text ends in the logged
				// JSONException.
				try {
                    JSONObject jsonObject = new JSONObject(e.getMessage().toString());
                    JSONArray jsonArray = jsonObject.getJSONArray("errors");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        String message = object.getString("message");
                    }
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

            }

            @Override
            public void onResponse(String response) {

            }
		});
	}
	private void initOnclick() {
		iv_back.setOnClickListener(new NoDoubleClickListener() {
			public void onClick(View arg0) {
				if (!CommonUtil.isFastDoubleClick()) {
					finish();
				}
			}
		});
	}
	private void initId() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_fundName = (TextView) findViewById(R.id.tv_fundName);
		tv_tradeAllotNo = (TextView) findViewById(R.id.tv_tradeAllotNo);
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		tv_applyDatetime = (TextView) findViewById(R.id.tv_applyDatetime);
		tv_way = (TextView) findViewById(R.id.tv_way);
		tv = (TextView) findViewById(R.id.tv);
		iv = (ImageView) findViewById(R.id.iv);
		fl = (FrameLayout) findViewById(R.id.fl);
	}
}
