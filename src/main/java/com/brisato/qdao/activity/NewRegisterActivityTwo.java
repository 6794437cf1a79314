/*
 * Runs the second registration step: it shows a masked phone number, counts down until a new SMS
 * code may be requested, and collects the SMS code and a login password. The mobile number, resend
 * interval and code id arrive as intent extras from the previous step. Submitting posts the
 * number, code id, typed code and an MD5 hash of the password as JSON, and a 201 reply opens the
 * third step. Tapping the resend label requests a new code, takes fresh values from the reply and
 * restarts the countdown. Both countdowns and the auto-closing error dialog share one Timer and
 * the `time` field, and they touch views only through runOnUiThread.
 */
package com.brisato.qdao.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brisato.qdao.R;
import com.brisato.qdao.apps.Constant;
import com.brisato.qdao.bean.NewRegister1_SmsCodesBean;
import com.brisato.qdao.bean.NewRegister2_Bean;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.Callback;
import com.brisato.qdao.util.MD5Encoder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册填写信息界面
 */
public class NewRegisterActivityTwo extends BaseActivity implements
		View.OnClickListener {

	private TextView tv_next;
	private TextView tv_sms, tv_phone;
	private ImageView iv_back;
	private EditText et_sms, et_loginpwd;
	/**
	 * Resend interval in seconds, held as text. It is parsed with Integer.valueOf before every
	 * countdown, so a non-numeric value throws NumberFormatException.
	 */
	private String repeatSec;
	/**
	 * Seconds left on the resend label. Whichever countdown task is running decrements it once per
	 * tick on the UI thread, and it ends at -1.
	 */
	private int time;
	/**
	 * One Timer for the whole activity. Its single background thread runs the countdown tasks and
	 * the dialog-dismiss task.
	 */
	private Timer timer = new Timer();
	private TimerTask task, task1, task3;
	private String mobileNum;
	/**
	 * Id of the SMS code that was sent. It is returned with the typed code on submit and replaced
	 * when a new code is requested.
	 */
	private String smsCodeNo;
	private Intent intent;
	private AlertDialog alertDialog;
	private String channelId;
	private String deviceToken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newregister2);
		// mobileNum must be non-null and at least 7 characters long, because initId masks it with
		// substring(7).
		mobileNum = getIntent().getStringExtra("mobileNum");
		repeatSec = getIntent().getStringExtra("repeatSec");
		smsCodeNo = this.getIntent().getStringExtra("smsCodeNo");
		channelId = getChannelId(NewRegisterActivityTwo.this);
		initId();
		// 验证码倒计时
		send_YzmMessage0 = new Send_YzmMessage0();
		// Send_YzmMessage0 does no real background work. Its onPostExecute starts the first
		// countdown on the UI thread, after initId has bound tv_sms.
		send_YzmMessage0.execute();

	}

	/**
	 * Reads one manifest meta-data entry for this package. It returns null for a null context, for
	 * missing metadata or when the package lookup fails. A key missing from existing metadata
	 * gives the text "null", through String.valueOf(null).
	 */
	public static String getChannelId(Context ctx) {
		String channelId = null;
		if (ctx == null) {
			return channelId;
		}
		try {
			PackageManager pm = ctx.getPackageManager();
			if (pm != null) {
				ApplicationInfo ai = pm.getApplicationInfo(ctx.getPackageName(),
						PackageManager.GET_META_DATA);
				if (ai != null && ai.metaData != null) {
					channelId =String.valueOf(ai.metaData.get("UMENG_CHANNEL"));
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return channelId;
	}


	private void initId() {
		tv_next = (TextView) findViewById(R.id.tv_next);
		tv_sms = (TextView) findViewById(R.id.tv_sms);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		et_sms = (EditText) findViewById(R.id.et_sms);
		et_loginpwd = (EditText) findViewById(R.id.et_loginpwd);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_next.setOnClickListener(this);
		tv_sms.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		// Keeps characters from index 7 onward. For example, 12345678901 is shown as ****8901.
		tv_phone.setText("****" + mobileNum.substring(7));

		et_sms.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any edit resets the text to the normal dark colour.
				et_sms.setTextColor(Color.parseColor("#2b2b2b"));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Next is enabled only while both fields are non-empty. The password watcher
				// repeats the same check, so an edit in either field refreshes the button. The
				// single & evaluates both sides.
				boolean canNext = !TextUtils
						.isEmpty(et_sms.getText().toString())

						& !TextUtils.isEmpty(et_loginpwd.getText().toString());
				if (canNext) {
					tv_next.setEnabled(true);
				} else {
					tv_next.setEnabled(false);
				}
			}
		});

		et_loginpwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				et_loginpwd.setTextColor(Color.parseColor("#2b2b2b"));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				boolean canNext = !TextUtils
						.isEmpty(et_sms.getText().toString())
						& !TextUtils.isEmpty(et_loginpwd.getText().toString());
				if (canNext) {
					tv_next.setEnabled(true);
				} else {
					tv_next.setEnabled(false);
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 匹配密码
	 */
	private static final String PASSWORD_REGEX = "[A-Z0-9a-z!@#$%^&*.~/\\{\\}|()\'\"?><,.`\\+-=_\\[\\]:;]+";

	/**
	 * Returns true for empty input. Otherwise it returns true only if every character is in
	 * PASSWORD_REGEX's class, so whitespace and non-ASCII characters fail; for example, "abc 123"
	 * is rejected. Inside the class, the sequence \+-= is read as a range from '+' to '=', which
	 * also admits the characters between them. The pattern is compiled again on every call.
	 */
	private boolean pswFilter(CharSequence str) {
		boolean isValid = true;
		if (!TextUtils.isEmpty(str)) {
			Pattern pattern = Pattern.compile(PASSWORD_REGEX);
			Matcher matcher = pattern.matcher(str);
			if (!matcher.matches()) {
				isValid = false;
			}
		}
		return isValid;
	}

	/**
	 * Password hash recomputed after a 201 reply and handed to the third step.
	 */
	String encode_loginPwd;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_sms:
			insertSMS();
			break;
		case R.id.tv_next:
			// An empty password passes pswFilter but fails the length test. For example, "abc12"
			// shows the format dialog and "abc123" proceeds to initData.
			if (pswFilter(et_loginpwd.getText().toString())
					&& et_loginpwd.getText().toString().length() >= 6) {
				initData();
			} else {
				showDialog("登录密码格式不正确,请检查后重新输入");
			}
			break;
		default:
			break;
		}
	}

	private void initData() {
		String str = et_loginpwd.getText().toString().trim();
		// If hashing throws, loginPwd stays null and the request is still sent.
		String loginPwd = null;
		try {
			loginPwd = MD5Encoder.encode(str);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The body is the Gson JSON of NewRegister2_Bean, built from the number, the code id, the
		// trimmed typed code and the hash. A version header is taken from a string resource.
		OkHttpUtils
				.postString()
				.addHeader(Constant.HEADER_VERSION_KEY,
						getString(R.string.app_versionName))
				.url("https://api.finhub.example/apiv3/accounts/mobileNum")
				.content(
						new Gson().toJson(new NewRegister2_Bean(mobileNum,
								smsCodeNo, et_sms.getText().toString().trim(),
								loginPwd))).build()
				.execute(new Callback() {
					@Override
					public Object parseNetworkResponse(Response response)
							throws IOException {
						// The whole body is read before the status is checked. Only 201 moves on;
						// any other status falls through and returns null.
						int statusCode = response.code();
						ResponseBody body = response.body();
						String result = body.string();
						System.out.println(result);

						// The hash is computed again from the current field text and sent with the
						// number to the third step. This activity is not finished, so it stays
						// under the new screen.
						if (statusCode == 201) {
							String str = et_loginpwd.getText()
									.toString().trim();
							try {
								encode_loginPwd = MD5Encoder.encode(str);
							} catch (Exception e) {
								e.printStackTrace();
							}

							Intent intent = new Intent(getBaseContext(),
									NewRegisterActivityThree.class);
							intent.putExtra("encode_loginPwd", encode_loginPwd);
							intent.putExtra("mobileNum", mobileNum);
							startActivity(intent);
						}
						return null;
					}

					@Override
					public void onError(Request request, Exception e) {
						String result = e.getMessage().toString();
						System.out.println("2           " + result);

						try {
							JSONObject jb_object = new JSONObject(e
									.getMessage().toString());
							JSONArray jsonArray = jb_object
									.getJSONArray("errors");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray
										.getJSONObject(i);
								final String errorMessage = jsonObject
										.getString("message");
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										if (errorMessage.equals("验证码错误")) {
											showDialog("验证码不正确,请检查后重新输入");
										} else {
											showDialog(errorMessage);
										}
									}
								});

							}

						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}

					@Override
					public void onResponse(Object response) {
					}
				});
	}

	/**
	 * Asks the server for a new code by posting the number as NewRegister1_SmsCodesBean JSON. A
	 * 201 reply overwrites mobileNum, repeatSec and smsCodeNo before Send_YzmMessage restarts the
	 * countdown.
	 */
	private void insertSMS() {
		OkHttpUtils
				.postString()
				.addHeader(Constant.HEADER_VERSION_KEY,
						getString(R.string.app_versionName))
				.url("https://api.finhub.example/apiv3/accounts/mobileNum")
				.content(
						new Gson().toJson(new NewRegister1_SmsCodesBean(
								mobileNum))).build()
				.execute(new Callback() {
					@Override
					public Object parseNetworkResponse(Response response)
							throws IOException {
						int statusCode = response.code();
						ResponseBody body = response.body();
						String result = body.string();
						System.out.println("111   " + result);

						if (statusCode == 201) {
							try {
								JSONObject jobj = new JSONObject(result);
								mobileNum = jobj.getString("mobileNum");
								repeatSec = jobj.getString("repeatSec");
								smsCodeNo = jobj.getString("smsCodeNo");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// If the reply fails to parse, repeatSec keeps its earlier value, so
							// the new countdown reuses the old interval.
							time = Integer.valueOf(repeatSec);
							send_YzmMessage = new Send_YzmMessage();
							send_YzmMessage.execute();
						}
						return null;
					}

					@Override
					public void onError(Request request, Exception e) {
						System.out.println("222    "
								+ e.getMessage().toString());
						try {
							JSONObject jb_object = new JSONObject(e
									.getMessage().toString());
							JSONArray jsonArray = jb_object
									.getJSONArray("errors");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray
										.getJSONObject(i);
								String errorMessage = jsonObject
										.getString("message");
								// Each error entry opens a separate dialog.
								showDialog(errorMessage);
							}

						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}

					@Override
					public void onResponse(Object response) {
					}
				});
	}

	/**
	 * Shows a full-width, top-aligned dialog with the dialog_register layout and the message in
	 * its tv view. Each call replaces alertDialog and task3, and the dialog closes itself one
	 * second later.
	 */
	private void showDialog(String error) {
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();

		alertDialog.setCancelable(true);
		alertDialog.setCanceledOnTouchOutside(false);
		Window window = alertDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setGravity(Gravity.TOP);
		lp.alpha = 1f;
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		window.setWindowAnimations(R.style.registertips_DialogAnimation);
		window.setAttributes(lp);
		window.setContentView(R.layout.dialog_register);
		TextView tv = (TextView) window.findViewById(R.id.tv);
		tv.setText(error);

		// One-shot task that dismisses the dialog held in alertDialog after 1000 ms. The cancel
		// call only stops it from running again.
		task3 = new TimerTask() {
			@Override
			public void run() {
				alertDialog.dismiss();
				task3.cancel();
			}
		};
		timer.schedule(task3, 1000);

	}

	private Send_YzmMessage send_YzmMessage;
	private Send_YzmMessage0 send_YzmMessage0;

	/**
	 * Countdown for the code sent by the previous step, using repeatSec from the intent.
	 */
	class Send_YzmMessage0 extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {
			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			tv_sms.setEnabled(false);

			// Each tick shows "Ns" in grey while time is above zero. At zero or below, it
			// re-enables the label, shows the resend text in blue and cancels itself, and time is
			// decremented after either branch. For example, repeatSec "3" shows 3s, 2s and 1s,
			// then the resend text on the fourth tick. The label stays disabled until then, so
			// onClick cannot request a code mid-countdown.
			task1 = new TimerTask() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (time <= 0) {
								tv_sms.setEnabled(true);
								tv_sms.setText("重发");
								tv_sms.setTextColor(Color.parseColor("#0068b6"));
								task1.cancel();
							} else {
								tv_sms.setText(time + "s");
								tv_sms.setTextColor(Color.parseColor("#a2a2a2"));
							}
							time--;
						}
					});
				}
			};
			time = Integer.valueOf(repeatSec);
			// The first tick runs at once, and later ticks follow every 1000 ms.
			timer.schedule(task1, 0, 1000);
		}
	}

	/**
	 * Same countdown as Send_YzmMessage0, started after a successful resend. time is reset from
	 * the reply's repeatSec before the task is scheduled.
	 */
	class Send_YzmMessage extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {
			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			tv_sms.setEnabled(false);
			time = Integer.valueOf(repeatSec);
			task = new TimerTask() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (time <= 0) {
								tv_sms.setEnabled(true);
								tv_sms.setText("重发");
								tv_sms.setTextColor(Color.parseColor("#0068b6"));
								task.cancel();
							} else {
								tv_sms.setText(time + "s");
								tv_sms.setTextColor(Color.parseColor("#a2a2a2"));
							}
							time--;
						}
					});
				}
			};
			timer.schedule(task, 0, 1000);
		}
	}

}
