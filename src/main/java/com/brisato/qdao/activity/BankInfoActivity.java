/*
 * Runs a two-step fund purchase that is confirmed by an SMS code. Intent extras supply the fund
 * code, the amount, the purchase password and the bank id. Tapping tv_sms posts a first request
 * with the phone number. A 202 or 201 reply stores registerSmsCodeNo and registerOrderNo and
 * enables tv_next. tv_next posts a second request that carries those two numbers and the typed
 * code, and a 200, 201 or 202 reply closes this screen and PayInputPassWordActivity.
 */
package com.brisato.qdao.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brisato.qdao.R;
import com.brisato.qdao.apps.Constant;
import com.brisato.qdao.bean.NewPaySmsFirst;
import com.brisato.qdao.bean.NewPaySmsSecondBean;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.Callback;
import com.brisato.qdao.util.CacheActivity;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.LogUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.view.NoDoubleClickListener;
import com.brisato.qdao.view.ZProgressHUD;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankInfoActivity extends BaseActivity {
	private EditText et_phonenum, et_sms;
	/**
	 * registerOrderNo and registerSmsCodeNo are filled from the first request's reply and sent
	 * back in the second; smsCode is read only from a 201 reply.
	 */
	private String fundCode, accessToken, balance, buyPwd, message,
			registerOrderNo, registerSmsCodeNo, bankId, smsCode;
	private TextView tv_sms, tv_next, tv_hint;
	private FrameLayout fl;

	/**
	 * Seconds left in the resend countdown. Send_YzmMessage overwrites the default 60 with the
	 * server's repeatSec before the timer starts.
	 */
	private int time = 60;
	private ZProgressHUD progressHUDData;
	/**
	 * One Timer serves the whole activity. Each countdown schedules a fresh TimerTask on it.
	 */
	private Timer timer = new Timer();
	private TimerTask task;
	private Send_YzmMessage send_YzmMessage;
	/**
	 * Integer form of the bankId extra, passed to both request beans.
	 */
	private int bankId1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bankinfo);

		fundCode = getIntent().getStringExtra("fundCode");
		balance = getIntent().getStringExtra("balance");
		buyPwd = getIntent().getStringExtra("buyPwd");
		bankId = getIntent().getStringExtra("bankId");
		// parseInt throws NumberFormatException if the bankId extra is missing or not numeric, so
		// the caller must pass a numeric string.
		bankId1 = Integer.parseInt(bankId);
		initID();
		// Must follow initID, because it writes into et_phonenum. The phone watcher is added
		// afterwards in setOnClick, so this prefilled text does not trigger it.
		initPhone();
		setOnClick();
	}

	private void setOnClick() {
		tv_sms.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onClick(View v) {
				initData();
			}
		});
		et_sms.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Emptying the code field hides the error frame that initData1's onError may have
				// shown.
				if (s.length() == 0) {
					fl.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		tv_next.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onClick(View v) {
				// A second fast-click check on top of NoDoubleClickListener, so one tap sends one
				// confirmation request.
				if (!CommonUtil.isFastDoubleClick()) {
					initData1();
				}
			}
		});
		et_phonenum.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The SMS button is enabled only at 11 or more characters: 10 typed characters
				// leave it disabled, 11 enable it.
				if (et_phonenum.getText().toString().length() >= 11) {
					tv_sms.setEnabled(true);
				} else {
					tv_sms.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void initPhone() {
		String mobileNum = SharedPreferencesUitl.getStringData(
				getBaseContext(), "mobilephonenum", "");
		et_phonenum.setText(mobileNum);
		// Enabled directly because setting the text above happens before the watcher exists.
		tv_sms.setEnabled(true);
	}

	private void initID() {
		// Read from the config preferences and appended as a query parameter to both request URLs.
		accessToken = SharedPreferencesUitl.getConfigData(getBaseContext(),
				"accessToken", "");
		et_phonenum = (EditText) findViewById(R.id.et_phonenum);
		et_sms = (EditText) findViewById(R.id.et_sms);
		tv_sms = (TextView) findViewById(R.id.tv_sms);
		tv_next = (TextView) findViewById(R.id.tv_next);
		tv_hint = (TextView) findViewById(R.id.tv_hint);
		fl = (FrameLayout) findViewById(R.id.fl);
	}

	private void initData() {

		Gson gson = new Gson();
		// First step: NewPaySmsFirst carries the purchase data and the phone number but no SMS
		// code.
		OkHttpUtils
				.postString()
				.addHeader(Constant.HEADER_VERSION_KEY,
						getString(R.string.app_versionName))
				.url("https://api.fundapp.example/apiv3/trades/purchases?accessToken="
						+ accessToken)
				.content(
						gson.toJson(new NewPaySmsFirst(fundCode, balance,
								buyPwd, 0, bankId1, et_phonenum.getText()
										.toString()))).build()
				.execute(new Callback() {
					@Override
					public Object parseNetworkResponse(Response response)
							throws IOException {

						int code = response.code();
						ResponseBody body = response.body();
						// The body is read once here and reused by each branch below.
						String string = body.string();
						LogUtil.e("code201", code + "");
						// 202 means an SMS was sent. repeatSec is saved to preferences so
						// Send_YzmMessage.onPostExecute can read it and start the countdown.
						if (code == 202) {
							LogUtil.e("ResponseBody1", string);
							try {
								JSONObject jsonObject = new JSONObject(string);
								registerSmsCodeNo = jsonObject
										.getString("registerSmsCodeNo");
								registerOrderNo = jsonObject
										.getString("registerOrderNo");
								String repeatSec = jsonObject
										.getString("repeatSec");
								//保存从后台获取的等待秒数
								SharedPreferencesUitl.saveStringData(
										BankInfoActivity.this, "repeatSec",
										repeatSec);
								// View changes are posted to the UI thread. Making the phone field
								// unfocusable stops edits to the number the registration numbers
								// were issued for.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										tv_next.setEnabled(true);
										ToastUtil.showToast("已发送验证码到您的手机，请注意查收！");
										et_phonenum.setFocusable(false);
										send_YzmMessage = new Send_YzmMessage();
										send_YzmMessage.execute();
									}
								});
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else if (code == 201) {
							try {
								JSONObject jsonObject = new JSONObject(string);
								registerSmsCodeNo = jsonObject
										.getString("registerSmsCodeNo");
								registerOrderNo = jsonObject
										.getString("registerOrderNo");
								smsCode = jsonObject.getString("smsCode");
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										tv_next.setEnabled(true);
										et_phonenum.setFocusable(false);
									}
								});
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// All handling happens above, so onResponse stays empty.
						return null;
					}

					@Override
					public void onError(Request request, Exception e) {
						try {
							// The exception message is expected to be a JSON body with an "errors"
							// array, and each entry's message is toasted. A null message becomes
							// "null", which fails to parse and falls to the generic server-error
							// toast in the catch.
							JSONObject jsonObject = new JSONObject(String.valueOf(e.getMessage()));
							JSONArray jsonArray = jsonObject.getJSONArray("errors");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject2 = jsonArray.getJSONObject(i);
								// The value is discarded, but an entry without "code" throws here
								// and skips the remaining entries.
								jsonObject2.getInt("code");
								final String errorString = jsonObject2.getString("message");
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										ToastUtil.showToast(errorString);
									}
								});
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
							ToastUtil.showToast("服务器错误");
						}
					}

					@Override
					public void onResponse(Object response) {
					}
				});
	}

	private void initData1() {
		Gson gson = new Gson();
		// Second step: NewPaySmsSecondBean adds the two registration numbers from the first reply
		// and the typed SMS code.
		OkHttpUtils
				.postString()
				.addHeader(Constant.HEADER_VERSION_KEY,
						getString(R.string.app_versionName))
				.url("https://api.fundapp.example/apiv3/trades/purchases?accessToken="
						+ accessToken)
				.content(
						gson.toJson(new NewPaySmsSecondBean(fundCode, balance,
								buyPwd, 0, bankId1, et_phonenum.getText().toString(),
								registerSmsCodeNo, registerOrderNo,
								et_sms.getText().toString()))).build()
				.execute(new Callback() {
					@Override
					public Object parseNetworkResponse(Response response)
							throws IOException {
						int code = response.code();
						ResponseBody body = response.body();
						String string = body.string();
						LogUtil.e("code2", code + "");

						// 201, 200 and 202 are all handled the same way as success; any other
						// status does nothing here.
						if (code == 201) {
							ToastUtil.showToast("操作成功");
							CacheActivity
									.finishSingleActivityByClass(BankInfoActivity.class);
							CacheActivity
									.finishSingleActivityByClass(PayInputPassWordActivity.class);
						} else if (code == 200) {
							ToastUtil.showToast("操作成功");
							CacheActivity
									.finishSingleActivityByClass(BankInfoActivity.class);
							CacheActivity
									.finishSingleActivityByClass(PayInputPassWordActivity.class);
						} else if (code == 202) {
							ToastUtil.showToast("操作成功");
							CacheActivity
									.finishSingleActivityByClass(BankInfoActivity.class);
							CacheActivity
									.finishSingleActivityByClass(PayInputPassWordActivity.class);
						}
						return null;
					}

					@Override
					public void onError(Request request, Exception e) {
						try {
							JSONObject jsonObject = new JSONObject(String.valueOf(e.getMessage()));
							JSONArray jsonArray = jsonObject.getJSONArray("errors");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject2 = jsonArray.getJSONObject(i);
								final int code = jsonObject2.getInt("code");
								final String errorString = jsonObject2.getString("message");
								LogUtil.e("errorString", errorString);
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// The non-short-circuit | checks all three codes. Only
										// 403007, 403013 and 403014 show their message in the
										// frame, and any other code hides it. With several error
										// entries, the last runnable decides the final visibility.
										if (code == 403007|code==403013|code==403014) {
											tv_hint.setText(errorString);
											fl.setVisibility(View.VISIBLE);
										} else {
											fl.setVisibility(View.INVISIBLE);
										}
									}
								});
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
							ToastUtil.showToast("服务器错误");
						}
					}

					@Override
					public void onResponse(Object response) {
					}
				});
	}

	/**
	 * Shows an error dialog 80% of the screen width with a fixed title and the given message.
	 */
	private void initDialog(String errorString) {
		LinearLayout baseview = (LinearLayout) LayoutInflater
				.from(BankInfoActivity.this).inflate(
						R.layout.dialog_tradeerror, null);
		final Dialog dialog = new AlertDialog.Builder(BankInfoActivity.this)
				.create();
		// show() runs before window.setContentView, so the AlertDialog's own content is installed
		// first and then replaced by baseview.
		dialog.show();
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();

		DisplayMetrics metric = new DisplayMetrics();
		BankInfoActivity.this.getWindowManager().getDefaultDisplay()
				.getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度
		// For example, a 1080-pixel-wide screen gives 864.
		params.width = (int) (width * 0.8);
		dialog.getWindow().setAttributes(params);

		Window window = dialog.getWindow();
		window.setContentView(baseview);

		TextView sure = (TextView) baseview.findViewById(R.id.sure);
		TextView message = (TextView) baseview.findViewById(R.id.message);
		TextView title = (TextView) baseview.findViewById(R.id.title);
		title.setText("操作失败");
		message.setText(errorString);

		sure.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onClick(View v) {
				if (!CommonUtil.isFastDoubleClick()) {
					dialog.dismiss();
				}
			}
		});
	}

	/**
	 * doInBackground only returns 1; the real work is in onPostExecute, which runs on the UI
	 * thread where the button and timer are touched.
	 */
	class Send_YzmMessage extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {
			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			tv_sms.setEnabled(false);
			// Each tick shows the current time, then decrements it. When time reaches 0 it
			// re-enables the button, restores its label and cancels itself. With repeatSec "3",
			// the ticks show 3, 2 and 1, and the fourth tick restores the button.
			task = new TimerTask() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (time <= 0) {
								tv_sms.setEnabled(true);
								tv_sms.setText("获取验证码");
								task.cancel();
							} else {
								tv_sms.setText(time + "秒后重试");
							}
							time--;
						}
					});
				}
			};
			String repeatSec = SharedPreferencesUitl.getStringData(
					BankInfoActivity.this, "repeatSec", "");
			// Integer.valueOf throws NumberFormatException if repeatSec was never saved, because
			// the default is an empty string.
			int repeatSec2 = Integer.valueOf(repeatSec);
			time = repeatSec2;
			// 立即开始，每秒执行一次
			timer.schedule(task, 0, 1000);
		}
	}
}
