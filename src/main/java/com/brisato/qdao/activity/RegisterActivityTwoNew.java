/*
 * Implements the second registration step: the user sets a trade password and confirms it, and the
 * screen then stores the resulting account profile. On a valid submit, initData1 PUTs the MD5 of
 * the trade password with the saved accessToken. On HTTP 200 it fetches the account's base info,
 * copies each field into SharedPreferencesUitl, and moves on to CompleteInformationActivity.
 * initData and initLoginData form a second chain that registers the account, registers push to get
 * a device token, logs in for a token, and caches base info before opening ContactAddressActivity.
 * The field values, the shared Timer and the login-password watcher state all pass between these
 * callbacks, and initId must run before initOnclick.
 */
package com.brisato.qdao.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brisato.qdao.R;
import com.brisato.qdao.apps.Constant;
import com.brisato.qdao.bean.IdCardCodesBean;
import com.brisato.qdao.bean.RegisterPwdBean;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.util.CacheActivity;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.LogUtil;
import com.brisato.qdao.util.MD5Encoder;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.view.NoDoubleClickListener;
import com.brisato.qdao.view.ZProgressHUD;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//注册页面 2

public class RegisterActivityTwoNew extends BaseActivity{

	/**
	 * Login password input; its watcher in initOnclick strips any just-typed text that pswFilter
	 * rejects.
	 */
	private EditText et_loginpwd;
	private EditText et_reloginpwd;
	private TextView tv_next;
	private EditText et_name;
	private EditText et_idcard;
	/**
	 * Trade password and its repeat; the click handler compares them, and the repeat's watcher
	 * keeps encodeTrade and the enabled state of tv_next in step.
	 */
	private EditText et_tradepwd;
	private EditText et_retradepwd;
	private ImageView iv_back;

	/**
	 * Device id read from the "UUID" preferences in onCreate and sent as the X-Uuid header on
	 * every request; it is the empty string when nothing is stored.
	 */
	private String uuid;
	/**
	 * These come from the launching Intent in initId and are null when an extra is absent;
	 * initData and initLoginData put them in the request bodies.
	 */
	private String idCardNum;//身份证号
	private String realName;//真名
	private String bankId;//银行id
	private String bankCardNum;//银行卡号
	private String bankPhone;//手机号
	private String registerSignNo;//签名
	private String protocol_no;//协议号
	private String encodeLogin;//登录密码
	/**
	 * MD5 of the trimmed repeat trade password, recomputed after every edit of et_retradepwd; it
	 * stays null before the first edit or if MD5Encoder throws.
	 */
	private String encodeTrade;//交易密码
	/**
	 * Channel read from the UMENG_CHANNEL manifest meta-data by getChannelId; sent inside the
	 * registration and login bodies.
	 */
	private String channelId;//渠道号
	/**
	 * Token read from config preferences at creation and used as the accessToken query parameter
	 * by initData1; initLoginData saves a fresh one under the same key but does not update this
	 * field.
	 */
	private String accessToken;


	//定时器
	private final Timer timer = new Timer();
	//定时器任务
	private TimerTask task;

	/**
	 * False when the text just typed into et_loginpwd failed pswFilter; onTextChanged sets it and
	 * afterTextChanged reads it within the same edit.
	 */
	private boolean mIsMatch;
	//登录密码允许的字符
	private static final String PASSWORD_REGEX = "[A-Z0-9a-z!@#$%^&*.~/\\{\\}|()'\"?><,.`\\+-=_\\[\\]:;]+";
	/**
	 * mResult is the text with the rejected input removed, mSelectionStart is the cursor before
	 * the edit, and mSelectionEnd is where the cursor goes after the cleaned text is written back.
	 */
	private CharSequence mResult;
	private int mSelectionStart;
	private int mSelectionEnd;
	//Dialog
	private AlertDialog alertDialog;

	//加载框
	private ZProgressHUD progressHUDData;
	//保存本地数据
	private SharedPreferences sharedPreferences;

	/**
	 * The device id, channel and token are loaded before the views are built. initId must come
	 * before initOnclick because initOnclick attaches listeners to the views that initId finds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获得UUID
		SharedPreferences sharePreference = getSharedPreferences("UUID", Context.MODE_PRIVATE);
		uuid = sharePreference.getString("uuid", "");

		channelId = getChannelId(this);
		accessToken = SharedPreferencesUitl.getConfigData(getBaseContext(), "accessToken", "");
		//初始化控件
		initId();
		initOnclick();
	}
	/**
	 * 获取渠道号
	 */
	public static String getChannelId(Context ctx) {
		// Returns null for a null context, for missing meta-data, or when the package lookup
		// throws. If meta-data exists but lacks the key, String.valueOf(null) yields the
		// four-letter string "null".
		String channelId = null;

		if (ctx == null) {
			return null;
		}

		try {
			PackageManager pm = ctx.getPackageManager();
			if (pm != null) {
				ApplicationInfo appInfo = pm.getApplicationInfo(ctx.getPackageName(),
						PackageManager.GET_META_DATA);
				if (appInfo != null && appInfo.metaData != null) {
					Object value = appInfo.metaData.get("UMENG_CHANNEL");
					channelId = String.valueOf(value);
				}
			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return channelId;
	}

	/**
	 * Returns true for every key, so the activity consumes all key events; Back only opens the
	 * exit confirmation and never closes the screen by itself.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				//提示框
				showDialog();
				break;
		}
		return true;
	}

	/**
	 * 加载框
	 */
	private void initProgressData() {
		// Shows the shared HUD with a spinner; the response callbacks of the requests started
		// after it dismiss it with a success or failure message.
		progressHUDData = ZProgressHUD.getInstance(this);
		progressHUDData.setMessage("加载中");
		progressHUDData.setSpinnerType(2);
		progressHUDData.show();
	}

	/**
	 *获取登录token
	 */
	private void initLoginData(final String deviceToken) {
		// Logs in with the id number and the password stored under "password", tagged with 3, the
		// channel and the push device token. It is called only from the push registration
		// callbacks in initData, with an empty token when push registration fails.
		final String password = SharedPreferencesUitl.getStringData(getBaseContext(), "password","");
		OkHttpUtils
				.postString()
				.addHeader(Constant.HEADER_VERSION_KEY, getString(R.string.app_versionName))
				.url("https://api.fund.example/apiv3/accounts/accessToken")
				.addHeader("X-Uuid", uuid)
				.content(new Gson().toJson(new IdCardCodesBean(idCardNum, password, 3,channelId,deviceToken)))
				.build()
				.execute(new com.brisato.qdao.okhttphelper.okhttp.callback.Callback() {
					@Override
					public Object parseNetworkResponse(Response response) throws IOException {
						// runOnUiThread runs the dismissal at once on the UI thread and queues it
						// otherwise, so the HUD is touched only from the main thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								progressHUDData.dismissWithSuccess("加载成功");
							}
						});
						// Only 201 counts as a login success. Any other code is logged and
						// dropped, leaving the HUD already marked as success and the user on this
						// screen.
						int code = response.code();
						ResponseBody body = response.body();
						String string = body.string();
						LogUtil.e("code", code + "");
						if (code == 201) {
							try {
								JSONObject Body = new JSONObject(string);
								String accessToken = Body.getString("accessToken");
								SharedPreferencesUitl.saveConfigData(getBaseContext(),"accessToken",accessToken);
								// Passes the new token explicitly because the accessToken field
								// still holds the value read in onCreate.
								Get_AppHomeData(accessToken);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						return null;
					}
					// Fetches base info with the token as a query parameter. Each getString,
					// getBoolean, getInt or getDouble throws JSONException when a key is missing
					// or the wrong type, which stops the remaining saves and skips the navigation
					// at the end.
					private void Get_AppHomeData(String accessToken) {
						OkHttpUtils
								.get()
								.url("https://api.fund.example/apiv3/accounts/baseInfo" + "?" + "accessToken" + "=" + accessToken)
								.build()
								.execute(new com.brisato.qdao.okhttphelper.okhttp.callback.Callback() {
									@Override
									public void onError(Request request, Exception e) {
										CommonUtil.runOnUIThread(new Runnable() {
											@Override
											public void run() {
												ToastUtil.showToast("请检查网络");
											}
										});
									}
									@Override
									public Object parseNetworkResponse(Response response) throws IOException {
										String result = response.body().string();
										LogUtil.e("APPresult", result);
										//解析数据
										try {
											JSONObject Body = new JSONObject(result);
											String nickName = Body.getString("nickName");
											LogUtil.e("nickName", nickName);
											SharedPreferencesUitl.saveStringData(getBaseContext(), "nickName",nickName);
											String email = Body.getString("email");
											LogUtil.e("email", email);
											SharedPreferencesUitl.saveStringData(getBaseContext(), "email",email);
											String city = Body.getString("city");
											LogUtil.e("city", city);
											SharedPreferencesUitl.saveStringData(getBaseContext(), "city",city);
											String province = Body.getString("province");
											LogUtil.e("province", province);
											SharedPreferencesUitl.saveStringData(getBaseContext(), "province",province);
											String idCardNum = Body.getString("idCardNum");
											LogUtil.e("idCardNum", idCardNum);
											SharedPreferencesUitl.saveStringData(getBaseContext(), "idCardNum",idCardNum);
											String mobileNum = Body.getString("mobileNum");
											LogUtil.e("mobileNum", mobileNum);
											SharedPreferencesUitl.saveStringData(getBaseContext(), "mobileNum",mobileNum);
											String realName = Body.getString("realName");
											LogUtil.e("realName", realName);
											SharedPreferencesUitl.saveStringData(getBaseContext(), "realName",realName);
											String bankCardNum = Body.getString("bankCardNum");
											LogUtil.e("bankCardNum", bankCardNum);
											SharedPreferencesUitl.saveStringData(getBaseContext(), "bankCardNum",bankCardNum);
											String bankId = Body.getString("bankId");
											LogUtil.e("bankId", bankId);
											SharedPreferencesUitl.saveStringData(getBaseContext(), "bankId",bankId);
											Boolean isProfessional = Body.getBoolean("isProfessional");
											LogUtil.e("isProfessional", isProfessional + "");
											SharedPreferencesUitl.saveBooleanData(getBaseContext(), "isProfessional",isProfessional);
											int riskLevel = Body.getInt("riskLevel");
											LogUtil.e("riskLevel", riskLevel + "");
											SharedPreferencesUitl.saveIntData(getBaseContext(), "riskLevel", riskLevel);
											Boolean isInvestor = Body.getBoolean("isInvestor");
											LogUtil.e("isInvestor", isInvestor + "");
											SharedPreferencesUitl.saveBooleanData(getBaseContext(), "isInvestor", isInvestor);
											// Each money value is stored twice: as a float for
											// numeric use and as the CommonUtil.getAmout string
											// under the same key plus "Amout". The float cast can
											// drop precision on large values.
											double publicAssetDouble = Body.getDouble("publicAsset");
											float publicAsset = (float) publicAssetDouble;
											LogUtil.e("publicAsset", publicAsset + "");
											String publicAssetAmout = CommonUtil.getAmout(publicAssetDouble);
											SharedPreferencesUitl.saveStringData(getBaseContext(), "publicAssetAmout", publicAssetAmout);
											SharedPreferencesUitl.saveFloatData(getBaseContext(), "publicAsset", publicAsset);
											double publicIncomeAllDouble = Body.getDouble("publicIncomeAll");
											float publicIncomeAll = (float) publicIncomeAllDouble;
											LogUtil.e("publicIncomeAll", publicIncomeAll + "");
											String publicIncomeAllAmout = CommonUtil.getAmout(publicIncomeAllDouble);
											SharedPreferencesUitl.saveStringData(getBaseContext(), "publicIncomeAllAmout", publicIncomeAllAmout);
											SharedPreferencesUitl.saveFloatData(getBaseContext(), "publicIncomeAll", publicIncomeAll);
											double publicIncomeYesterdayDouble = Body.getDouble("publicIncomeYesterday");
											float publicIncomeYesterday = (float) publicIncomeYesterdayDouble;
											LogUtil.e("publicIncomeYesterday", publicIncomeYesterday + "");
											String publicIncomeYesterdayAmout = CommonUtil.getAmout(publicIncomeYesterdayDouble);
											SharedPreferencesUitl.saveStringData(getBaseContext(), "publicIncomeYesterdayAmout", publicIncomeYesterdayAmout);
											SharedPreferencesUitl.saveFloatData(getBaseContext(), "publicIncomeYesterday", publicIncomeYesterday);
											String publicYesterday = Body.getString("publicYesterday");
											LogUtil.e("publicYesterday", publicYesterday + "");
											SharedPreferencesUitl.saveStringData(getBaseContext(), "publicYesterday", publicYesterday);
											double currentAssetDouble = Body.getDouble("currentAsset");
											float currentAsset = (float) currentAssetDouble;
											LogUtil.e("currentAsset", currentAsset + "");
											String currentAssetAmout = CommonUtil.getAmout(currentAssetDouble);
											SharedPreferencesUitl.saveStringData(getBaseContext(), "currentAssetAmout", currentAssetAmout);
											SharedPreferencesUitl.saveFloatData(getBaseContext(), "currentAsset", currentAsset);
											double currentIncomeAllDouble = Body.getDouble("currentIncomeAll");
											float currentIncomeAll = (float) currentIncomeAllDouble;
											LogUtil.e("currentIncomeAll", currentIncomeAll + "");
											String currentIncomeAllAmout = CommonUtil.getAmout(currentIncomeAllDouble);
											SharedPreferencesUitl.saveStringData(getBaseContext(), "currentIncomeAllAmout", currentIncomeAllAmout);
											SharedPreferencesUitl.saveFloatData(getBaseContext(), "currentIncomeAll", currentIncomeAll);
											double currentIncomeYesterdayDouble = Body.getDouble("currentIncomeYesterday");
											float currentIncomeYesterday = (float) currentIncomeYesterdayDouble;
											LogUtil.e("currentIncomeYesterday", currentIncomeYesterday + "");
											String currentIncomeYesterdayAmout = CommonUtil.getAmout(currentIncomeYesterdayDouble);
											SharedPreferencesUitl.saveStringData(getBaseContext(), "currentIncomeYesterdayAmout", currentIncomeYesterdayAmout);
											SharedPreferencesUitl.saveFloatData(getBaseContext(), "currentIncomeYesterday", currentIncomeYesterday);
											String currentYesterday = Body.getString("currentYesterday");
											LogUtil.e("currentYesterday", currentYesterday + "");
											SharedPreferencesUitl.saveStringData(getBaseContext(), "currentYesterday", currentYesterday);
											// Totals add the public and current parts in double
											// before formatting. For example, publicAsset 100.5
											// and currentAsset 20 store getAmout(120.5) under
											// "asset"; income and yesterday are summed the same
											// way.
											double assetAmout = publicAssetDouble + currentAssetDouble;
											String asset = CommonUtil.getAmout(assetAmout);
											SharedPreferencesUitl.saveStringData(getBaseContext(), "asset", asset);
											double incomeAmout = publicIncomeAllDouble + currentIncomeAllDouble;
											String income = CommonUtil.getAmout(incomeAmout);
											SharedPreferencesUitl.saveStringData(getBaseContext(), "income", income);
											double yesterdayAmout = publicIncomeYesterdayDouble + currentIncomeYesterdayDouble;
											String yesterday = CommonUtil.getAmout(yesterdayAmout);
											SharedPreferencesUitl.saveStringData(getBaseContext(), "yesterday", yesterday);
											String inviteCodeOwn = Body.getString("inviteCodeOwn");
											LogUtil.e("inviteCodeOwn", inviteCodeOwn + "");
											SharedPreferencesUitl.saveStringData(getBaseContext(), "inviteCodeOwn", inviteCodeOwn);
											// Navigation happens only after every key above
											// parsed, and finish removes this step from the back
											// stack.
											Intent intent1 = new Intent(getBaseContext(), ContactAddressActivity.class);
											startActivity(intent1);
											finish();
										} catch (JSONException e) {
											e.printStackTrace();
										}
										return null;
									}
									@Override
									public void onResponse(Object response) {

									}
								});
					}

					@Override
					public void onError(Request request, final Exception e) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								progressHUDData.dismissWithFailure("加载失败");
							}
						});
						try {
							JSONObject object = new JSONObject(String.valueOf(e.getMessage()));
							JSONArray jsonArray = object.getJSONArray("errors");
							for (int i = 0; i < jsonArray.length(); i++) {
								final String string2 = jsonArray.getJSONObject(i).getString("message");
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										ToastUtil.showToast(string2);
									}
								});
							}
						} catch (JSONException e2) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									ToastUtil.showToast("网络异常，请重试！");
								}
							});
							e2.printStackTrace();
						}
					}
					@Override
					public void onResponse(Object response) {

					}
				});
	}

	/**
	 * 交易密码
	 */
	private void initData() {
		// Registers the account with the Intent data, an empty string, encodeTrade, 3 and the
		// channel. On any parsed response it dismisses the HUD as success and starts push
		// registration, whose callbacks continue into initLoginData.
		OkHttpUtils
				.postString()
				.addHeader(Constant.HEADER_VERSION_KEY, getString(R.string.app_versionName))
				.url("https://api.fund.example/apiv3/accounts")
				.addHeader("X-Uuid", uuid)
				.content(new Gson().toJson(new RegisterPwdBean(idCardNum,realName,bankCardNum,bankId,bankPhone,registerSignNo,"",encodeTrade,3,channelId)))
				.build()
				.execute(new com.brisato.qdao.okhttphelper.okhttp.callback.Callback<String>() {
					@Override
					public String parseNetworkResponse(Response response) throws IOException {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								progressHUDData.dismissWithSuccess("加载成功");
							}
						});
						LogUtil.e("registertwo", "111");
						//注册友盟推送
						PushAgent mPushAgent =  PushAgent.getInstance(RegisterActivityTwoNew.this);
						mPushAgent.register(new IUmengRegisterCallback() {
							@Override
							public void onSuccess(String deviceToken) {
								initLoginData(deviceToken);
							}

							@Override
							public void onFailure(String s, String s1) {
								// An empty token is sent in place of the push device token.
								initLoginData("");
							}
						});

						return null;
					}

					@Override
					public void onError(Request request, Exception e) {
						// Same "errors" array handling as initLoginData, with the raw message
						// logged first.
						LogUtil.e("onError",String.valueOf(e.getMessage()));
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								progressHUDData.dismissWithFailure("加载失败");
							}
						});
						try {
							JSONObject object = new JSONObject(String.valueOf(e.getMessage()));
							JSONArray jsonArray = object.getJSONArray("errors");
							for (int i = 0; i < jsonArray.length(); i++) {
								final String string2 = jsonArray.getJSONObject(i).getString("message");
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										ToastUtil.showToast(string2);
									}
								});
							}
						} catch (JSONException e2) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									ToastUtil.showToast("网络异常，请重试！");
								}
							});
							e2.printStackTrace();
						}
					}

					@Override
					public void onResponse(String response) {
					}
				});
	}
	/*
	点击监听
	 */

	private void initOnclick() {

		//下一步
		tv_next.setOnClickListener(new NoDoubleClickListener() {
			// The order of checks is: a fast double-click guard, then the trade password format
			// via CommonUtil.isTradePassword, then equality with the repeat. Only when both pass
			// is the HUD shown and initData1 sent. A format failure clears both fields; a mismatch
			// clears only the repeat.
			@Override
			public void onClick(View v) {
				//防止控件快速点击报错
				if (!CommonUtil.isFastDoubleClick()) {
					//判断密码正确性
					if (CommonUtil.isTradePassword(et_tradepwd.getText().toString())){
						//交易密码
						String tradPwd = et_tradepwd.getText().toString();
						//交易密码
						String retradPwd = et_retradepwd.getText().toString();
						//匹配交易密码
						if (retradPwd.equals(tradPwd)) {
							//加载框
							initProgressData();
							//交易密码提交
							initData1();
						} else {
							// The hint dialog closes itself after one second, see
							// showDialog(String).
							showDialog("两次交易密码输入不一致，请重新输入");
							et_retradepwd.setText("");
							et_retradepwd.requestFocus();
						}
					} else {
						showDialog("请输入正确格式的交易密码");
						et_tradepwd.setText("");
						et_retradepwd.setText("");
						et_tradepwd.requestFocus();
					}
				}
			}
		});

		//密码输入
		et_loginpwd.addTextChangedListener(new TextWatcher() {

			// Takes the inserted text from the cursor position recorded before the edit. For
			// example, with "abc" and the cursor at 3, typing a space gives count 1 and changeStr
			// " ". pswFilter rejects it, so mResult is "abc" and mSelectionEnd is 3. The bounds
			// check leaves changeStr empty, which passes, when the recorded cursor plus count runs
			// past the text.
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				CharSequence changeStr = "";
				if (mSelectionStart + count <= s.length())
					changeStr = s.subSequence(mSelectionStart, mSelectionStart + count);

				mIsMatch = pswFilter(changeStr);
				if (!mIsMatch) { //字符串不符合密码格式(正则)
					//摘取有效密码并记录此时光标位置
					String temp = s.toString();
					// String.replace removes every occurrence of the rejected text in the field,
					// not only the copy just typed.
					mResult = temp.replace(changeStr, "");
					mSelectionEnd = start;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Must run before onTextChanged, which depends on this cursor position to find the
				// inserted characters.
				mSelectionStart = et_loginpwd.getSelectionStart(); //监听前的光标
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Writing mResult back calls this watcher again; that nested edit passes the
				// filter when the remaining text is valid, so it does not loop.
				if (!mIsMatch) {//字符串不符合密码格式(正则)，使用处理后的字符串
					et_loginpwd.setText(mResult);
					et_loginpwd.setSelection(mSelectionEnd); //光标设置到改变之前的位置（未处理）
				}
			}
		});

		//返回
		iv_back.setOnClickListener(new NoDoubleClickListener() {
			// The back arrow shares the exit confirmation with the hardware Back key.
			@Override
			public void onClick(View v) {
				if (!CommonUtil.isFastDoubleClick()) {
					showDialog();
				}
			}
		});

	}

	/*
    组件id
     */
	private void initId() {
		//基本页面
		setContentView(R.layout.activity_register2);
		//登录密码
		et_loginpwd = (EditText) findViewById(R.id.et_loginpwd);
		//重复登录密码
		et_reloginpwd = (EditText) findViewById(R.id.et_reloginpwd);
		//下一步
		tv_next = (TextView) findViewById(R.id.tv_next);
		//姓名
		et_name = (EditText) findViewById(R.id.et_name);
		//身份证号
		et_idcard = (EditText) findViewById(R.id.et_idcard);
		//交易密码
		et_tradepwd = (EditText) findViewById(R.id.et_tradepwd);
		//重复交易密码
		et_retradepwd = (EditText) findViewById(R.id.et_retradepwd);
		//返回
        iv_back = (ImageView) findViewById(R.id.iv_back);
		// 获取传递的数据
		Intent intent = getIntent();
		//身份证号
		idCardNum = intent.getStringExtra("idCardNum");
		//真名name
		realName = intent.getStringExtra("realName");
		//银行卡号
		bankCardNum = intent.getStringExtra("bankCardNum");
		//银行id
		bankId = intent.getStringExtra("bankId");
		//签名
		registerSignNo = intent.getStringExtra("registerSignNo");
		//手机号
		bankPhone = intent.getStringExtra("bankPhone");
		//协议id
		if (intent.hasExtra("protocol_no")){
			// protocol_no keeps its previous value, null on a fresh activity, when the extra is
			// missing.
			protocol_no = intent.getStringExtra("protocol_no");
		}

		//交易密码输入监听
		et_retradepwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// tv_next is enabled exactly when the repeat field holds at least one character,
			// spaces included. The format and equality checks are left to the click handler.
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.toString().length() >= 1) {
					tv_next.setEnabled(true);
				} else {
					tv_next.setEnabled(false);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The value is trimmed before hashing while the click handler compares untrimmed
				// text, so " 123456" and "123456 " hash alike. If encoding throws, encodeTrade
				// keeps its previous value.
				String trim = et_retradepwd.getText().toString().trim();
				try {
					encodeTrade = MD5Encoder.encode(trim);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 判断输入内容是否符合密码格式，空内容视为符合
	 * @param s
	 * @return
	 */
	private boolean pswFilter(CharSequence s) {
		// Empty input counts as valid. Otherwise the whole text must match PASSWORD_REGEX,
		// compiled on every call. Inside that class, the escaped plus followed by "-=" forms a
		// range from '+' to '=', which covers digits, comma, hyphen, dot, slash, colon, semicolon,
		// '<' and '='. A space or any non-ASCII character makes the result false.
		boolean pattern = true;
		if (!TextUtils.isEmpty(s)) {
			Pattern passwordPattern = Pattern.compile(PASSWORD_REGEX);
			Matcher passwordRegexMatcher = passwordPattern.matcher(s);
			pattern = passwordRegexMatcher.matches();
		}
		return pattern;
	}
	/*
	交易密码确认
	 */
	private void initData1() {
		// Builds the JSON by concatenation around encodeTrade; when encodeTrade is null the body
		// becomes {"buyPwd":"null"}.
		String requestResult = "{\"buyPwd\":\"" + encodeTrade + "\"}";
		// A new client is made on every submit and given the certificate from the assets file. If
		// that file cannot be opened, the exception is logged and the request is still sent on the
		// unconfigured client.
		OkHttpClient mOkHttpClient = new OkHttpClient();
		MediaType JSON = MediaType.parse("application/json; charset=utf-8");
		//request的body
		RequestBody requestBody = RequestBody.create(JSON, requestResult);

		try {
			OkHttpUtils.setQiandaoCertificates(mOkHttpClient,getAssets().open("-.qiandaojr.cer"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		//构建request
		Request request = new Request.Builder()
				.addHeader("X-Uuid", uuid)
				.addHeader(Constant.HEADER_VERSION_KEY, getString(R.string.app_versionName))
				.url("https://api.fund.example/apiv3/accounts/buyPasswords?" + "accessToken" + "=" + accessToken)
				.put(requestBody)
				.build();

		// enqueue sends the request asynchronously, so both callbacks below may run off the UI
		// thread.
		Call call = mOkHttpClient.newCall(request);
		//异步请求
		call.enqueue(new com.squareup.okhttp.Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				LogUtil.e("e",String.valueOf(e.getMessage()));
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressHUDData.dismissWithFailure("加载失败");
					}
				});
				// Same "errors" array parsing as in initLoginData. Here the toasts are issued
				// directly from the callback rather than through runOnUiThread.
				try {
					JSONObject object = new JSONObject(String.valueOf(e.getMessage()));
					LogUtil.e("onError",e.getMessage().toString());
					JSONArray jsonArray = object.getJSONArray("errors");
					for (int i = 0; i < jsonArray.length(); i++) {
						final String string2 = jsonArray.getJSONObject(i).getString("message");
						ToastUtil.showToast(string2);
					}
				} catch (JSONException e2) {
					ToastUtil.showToast("网络异常，请重试！");
					e2.printStackTrace();
				}
			}

			@Override
			public void onResponse(final Response response) throws IOException {
				// The HUD outcome follows the status code: 200 is shown as success and everything
				// else as failure.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (response.code() == 200) {
							progressHUDData.dismissWithSuccess("加载成功");
						} else {
							progressHUDData.dismissWithFailure("加载失败");
						}
					}
				});

				// The body is read before the code check because it can be consumed only once; it
				// is only logged here.
				String string = response.body().string();
				int code = response.code();
				LogUtil.e("code", code + "");
				LogUtil.e("string",string);
				// Only 200 continues to base info; any other code just leaves the failure HUD and
				// the user on this screen.
				if (code == 200) {
					OkHttpUtils
							.get()
							.url("https://api.fund.example/apiv3/accounts/baseInfo?" + "accessToken" + "=" + accessToken)
							.build()
							.execute(new com.brisato.qdao.okhttphelper.okhttp.callback.Callback() {
								@Override
								public void onError(Request request, Exception e) {
									CommonUtil.runOnUIThread(new Runnable() {
										@Override
										public void run() {
											ToastUtil.showToast("请检查网络");
										}
									});
								}

								@Override
								public Object parseNetworkResponse(Response response) throws IOException {
									String result = response.body().string();
									LogUtil.e("APPresult", result);
									//解析数据
									try {
										// This parse stores a smaller set of keys than
										// initLoginData plus "age". Any missing key throws
										// JSONException, which skips the navigation and the
										// preference write below.
										JSONObject Body = new JSONObject(result);
										String nickName = Body.getString("nickName");
										LogUtil.e("nickName", nickName);
										SharedPreferencesUitl.saveStringData(getBaseContext(), "nickName",nickName);
										String email = Body.getString("email");
										LogUtil.e("email", email);
										SharedPreferencesUitl.saveStringData(getBaseContext(), "email",email);
										String city = Body.getString("city");
										LogUtil.e("city", city);
										SharedPreferencesUitl.saveStringData(getBaseContext(), "city",city);
										String province = Body.getString("province");
										LogUtil.e("province", province);
										SharedPreferencesUitl.saveStringData(getBaseContext(), "province",province);
										String idCardNum = Body.getString("idCardNum");
										LogUtil.e("idCardNum", idCardNum);
										SharedPreferencesUitl.saveStringData(getBaseContext(), "idCardNum",idCardNum);
										String mobileNum = Body.getString("mobileNum");
										LogUtil.e("mobileNum", mobileNum);
										SharedPreferencesUitl.saveStringData(getBaseContext(), "mobileNum",mobileNum);
										String realName = Body.getString("realName");
										LogUtil.e("realName", realName);
										SharedPreferencesUitl.saveStringData(getBaseContext(), "realName",realName);
										String bankCardNum = Body.getString("bankCardNum");
										LogUtil.e("bankCardNum", bankCardNum);
										SharedPreferencesUitl.saveStringData(getBaseContext(), "bankCardNum",bankCardNum);
										String bankId = Body.getString("bankId");
										LogUtil.e("bankId", bankId);
										SharedPreferencesUitl.saveStringData(getBaseContext(), "bankId",bankId);
										int riskLevel = Body.getInt("riskLevel");
										LogUtil.e("riskLevel", riskLevel + "");
										SharedPreferencesUitl.saveIntData(getBaseContext(), "riskLevel", riskLevel);
										Boolean isInvestor = Body.getBoolean("isInvestor");
										LogUtil.e("isInvestor", isInvestor + "");
										SharedPreferencesUitl.saveBooleanData(getBaseContext(), "isInvestor", isInvestor);
										String inviteCodeOwn = Body.getString("inviteCodeOwn");
										LogUtil.e("inviteCodeOwn", inviteCodeOwn + "");
										SharedPreferencesUitl.saveStringData(getBaseContext(), "inviteCodeOwn", inviteCodeOwn);
										String age = Body.getString("age");
										LogUtil.e("age", age + "");
										SharedPreferencesUitl.saveStringData(getBaseContext(), "age", age);
										Intent intent1 = new Intent();
										intent1.setClass(RegisterActivityTwoNew.this,CompleteInformationActivity.class);
										startActivity(intent1);
										// Resets the "identification_yes" flag in the "RedPoint"
										// preferences to the empty string after a successful trade
										// password setup.
										sharedPreferences = getSharedPreferences("RedPoint", Context.MODE_PRIVATE);
										sharedPreferences.edit().putString("identification_yes", "").commit();
										finish();
									} catch (JSONException e) {
										e.printStackTrace();
									}
									return null;
								}

								@Override
								public void onResponse(Object response) {

								}
							});
				}
			}
		});
	}
	/*
	Dialog
	 */
	private void showDialog(String text) {
		// Builds a top-anchored hint dialog and assigns it to the alertDialog field, so a newer
		// hint replaces the reference that the timer task will dismiss.
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		//设置是否可以取消
		alertDialog.setCancelable(true);
		//设置点击外部是否可以消失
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
		// The custom layout is set after show, because the dialog window only holds its content
		// once shown.
		window.setContentView(R.layout.dialog_register);
		//管理Window的内容区域，包括dialog的布局
		TextView tv = (TextView) window.findViewById(R.id.tv);
		tv.setText(text);

		//添加定时线程
		task = new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer's own thread one second after scheduling. It dismisses
				// whatever dialog the field holds when it fires, which is the newest one if two
				// hints were opened within that second.
				alertDialog.dismiss();
			}
		};
		//定时器设置
		timer.schedule(task, 1000);
	}


	/**
	 * 弹出对话框
	 */
	private void showDialog() {
		// Builds a centered confirmation in a local variable, separate from the auto-closing hint
		// dialog, with Cancel and Confirm buttons.
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();

		alertDialog.show();
		//设置是否可以取消
		alertDialog.setCancelable(true);
		//设置点击外部是否可以消失
		alertDialog.setCanceledOnTouchOutside(false);
		Window window = alertDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setGravity(Gravity.CENTER);
		lp.alpha = 0.9f;
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		window.setWindowAnimations(R.style.DialogAnimation);
		window.setAttributes(lp);
		window.setContentView(R.layout.dialog_investortypechange);
		//管理Window的内容区域，包括dialog的布局
		TextView tv1 = (TextView) window.findViewById(R.id.tv1);
		TextView tv2 = (TextView) window.findViewById(R.id.tv2);
		TextView tv3 = (TextView) window.findViewById(R.id.tv3);
		tv1.setText("取消");
		tv2.setText("确定");
		tv2.setEnabled(true);
		tv3.setText("现在放弃设置将不保留您输入的信息，确认退出吗？");
		tv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Cancel only closes the dialog and leaves the entered data on screen.
				alertDialog.dismiss();
			}
		});
		tv2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Confirm sets "firstshowdialog" to "a" and "identification_yes" to "yes" in the
				// "RedPoint" preferences, closes this screen, and also finishes
				// RegisterActivityOne through CacheActivity, so the user leaves both registration
				// steps.
				sharedPreferences = getSharedPreferences("RedPoint", Context.MODE_PRIVATE);
				sharedPreferences.edit().putString("firstshowdialog", "a").commit();
				sharedPreferences.edit().putString("identification_yes", "yes").commit();
				alertDialog.dismiss();
				finish();
				CacheActivity.finishSingleActivityByClass(RegisterActivityOne.class);
			}
		});
	}
}
