/*
 * Shows the current salary deposit plan. The details request is sent in onCreate, and again in
 * each onResume when the "num" extra is present, so on first start with "num" it is sent twice.
 * Its JSON fills the bank, amount and date views on the UI thread. fixDay and balance from that
 * response are forwarded with type "13" to the pay-password screen when the user confirms deleting
 * the plan. On resume, a non-empty "data2" preference is shown in an error dialog, which clears it
 * when confirmed.
 */
package com.brisato.qdao.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.StringCallback;
import com.brisato.qdao.util.CacheActivity;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.LogUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.WindowUtils;
import com.brisato.qdao.view.NoDoubleClickListener;
import com.squareup.okhttp.Request;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工资存入计划
 */
public class SaveSalaryPlanActivity extends BaseActivity {
	private TextView tv_bankname, tv_money, tv_savedate, tv_startdate,
			tv_nextdate;
	private ImageView iv_bankicon, tv_deleteplan, iv_modifyplan,
			iv_backqiaobao;

	/**
	 * Read from config in initID; it is embedded as a query parameter in every details request.
	 */
	private String accessToken;// 用户登录授权码

	private String bankName; // 银行名称
	private String bankCardNum; // 银行卡号
	private String bankMemo;
	private String iconURL;
	private String bankId;
	/**
	 * Set only by the details response; until it arrives, confirming deletion forwards null for
	 * this and balance.
	 */
	private String fixDay;
	private String balance;
	/**
	 * Only checked for null in onResume, where it decides whether the details are fetched again.
	 */
	private String num;
	private String daxie;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_savesalaryplanactivity);
		daxie = getIntent().getStringExtra("daxie");

		num = getIntent().getStringExtra("num");

		// initID must run first: it loads accessToken, which the URL below embeds, and finds the
		// two views that setClick wires.
		initID();
		setClick();
		initData("https://api.savings-app.example/apiv3/details/currentFixDetails"
				+ "?accessToken=" + accessToken);// 工资存入计划详情

	}


	/**
	 *  控件设置点击事件
	 */
	private void setClick() {
		tv_deleteplan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initDialog();

			}
		});
		//返回乾包

		iv_backqiaobao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns to QianbaoActivity with FLAG_ACTIVITY_CLEAR_TOP, then removes this
				// screen through CacheActivity.
				Intent intent = new Intent(SaveSalaryPlanActivity.this, QianbaoActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				CacheActivity.finishSingleActivityByClass(SaveSalaryPlanActivity.class);
			}
		});
	}


	private void initID() {
		accessToken = SharedPreferencesUitl.getConfigData(
				getApplicationContext(), "accessToken", "");
		tv_bankname = (TextView) findViewById(R.id.tv_bankname);
		tv_deleteplan = (ImageView) findViewById(R.id.tv_deleteplan);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_savedate = (TextView) findViewById(R.id.tv_savedate);
		tv_startdate = (TextView) findViewById(R.id.tv_startdate);
		tv_nextdate = (TextView) findViewById(R.id.tv_nextdate);
		iv_bankicon = (ImageView) findViewById(R.id.iv_bankicon);
		// 返回乾包
		iv_backqiaobao = (ImageView) findViewById(R.id.iv_backqiaobao);
	}


	private void initData(String url) {
		OkHttpUtils.get().url(url).build().execute(new StringCallback() {
			@Override
			public void onError(Request request, Exception e) {
				try {
					JSONArray jsonArray = new JSONObject(String.valueOf(e.getMessage()))
							.getJSONArray("errors");
					for (int i = 0; i < jsonArray.length(); i++) {
						String code = jsonArray.getJSONObject(i).getString(
								"code");
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

			@Override
			public void onResponse(String response) {
				LogUtil.e("SaveSalaryPlanActivity", response);
				try {

					// 传入计划详情
					JSONObject body = new JSONObject(response);
					// Each getString throws JSONException when its key is missing; then no view is
					// updated and the stored fields keep only what was assigned before the
					// failure.
					balance = body.getString("balance");
					fixDay = body.getString("fixDay");
					String fixState = body.getString("fixState");
					final String firstDate = body.getString("firstDate");
					bankId = body.getString("bankId");
					final String nextFixDate = body.getString("nextFixDate");
					bankCardNum = body.getString("bankCardNum");
					bankName = body.getString("bankName");
					bankMemo = body.getString("bankMemo");
					iconURL = body.getString("iconUrl");
					LogUtil.e("bankName", bankName + "----fixDay" + fixDay);

					CommonUtil.runOnUIThread(new Runnable() {
						@Override
						public void run() {
							// The last four characters of bankCardNum are shown.
							tv_bankname.setText(bankName + "(尾号"
									+ bankCardNum.substring(Math.max(0, bankCardNum.length() - 4)) + ")");
							// balance is first formatted with a US-locale pattern, so its decimal
							// separator is a dot that parseDouble accepts. It is then formatted
							// again with %.2f: "1234.5" gives "1234.50".
							DecimalFormat df = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));
							String minMoney = df.format(Double.valueOf(balance));
							String s = String.format("%.2f", Double.parseDouble(minMoney));
							tv_money.setText(s);
							tv_savedate.setText("每月" + fixDay + "日");
							tv_startdate.setText(firstDate);
							tv_nextdate.setText(nextFixDate);
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		if (num != null) {
			initData("https://api.savings-app.example/apiv3/details/currentFixDetails"
					+ "?accessToken=" + accessToken);// 工资存入计划详情
		}
		// 从本地获取数据
		String dataString = SharedPreferencesUitl.getStringData(SaveSalaryPlanActivity.this, "data2", "");
		if (!dataString.equals("")) {
			initDialog1(dataString);
		}
	}

	/**
	 * 交易失败相应信息
	 */
	private void initDialog1(String data1) {

		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_tradeerror, null);

		final Dialog dialog = new AlertDialog.Builder(this).create();

		dialog.show();

		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();

		DisplayMetrics metric = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(metric);

		int width = metric.widthPixels; // 屏幕宽度（像素）

		// The dialog takes 80% of the screen width, e.g. 720 px gives 576 px, and is shown before
		// its attributes and content are set.
		params.width = (int) (width * 0.8);

		dialog.getWindow().setAttributes(params);

		dialog.getWindow().setContentView(layout);

		TextView sure = (TextView) layout.findViewById(R.id.sure);
		TextView message = (TextView) layout.findViewById(R.id.message);
		message.setText(data1);

		sure.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View view) {
				if (CommonUtil.isFastDoubleClick()) {
					//双击
				} else {
					dialog.dismiss();
					// Clearing "data2" stops the same message from showing again on the next
					// resume.
					SharedPreferencesUitl.saveStringData(SaveSalaryPlanActivity.this, "data2", "");
				}

			}
		});
	}


	/**
	 * 删除计划的弹窗
	 */
	protected void initDialog() {
		// The first listener only closes the dialog; the second opens the pay-password screen with
		// the plan's fixDay and balance.
		WindowUtils.OkandCancleDialog(SaveSalaryPlanActivity.this, "提示",
				"确定要删除工资存入计划吗？", "取消", "确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 跳转到输支付密码界面
						Intent intent = new Intent(SaveSalaryPlanActivity.this,
								PayInputPassWordActivity.class);
						intent.putExtra("fixDay", fixDay);
						intent.putExtra("type", "13");
						intent.putExtra("balance", balance);
						startActivity(intent);
						dialog.dismiss();
					}
				});
	}

}
