/*
 * Runs the login screen. It reads saved device and navigation flags from shared preferences,
 * attaches click, focus and text listeners to the form, and on a valid submit registers with the
 * push agent before posting the account and the MD5 of the password to the access-token service. A
 * 202 reply opens one of three follow-up screens. A 201 reply saves the token, fetches the profile
 * with it, copies the profile fields into preferences and closes the screen. The password watcher
 * keeps shared state in encode, mIsMatch, mResult and the selection fields, and initData reads
 * encode, so the field must have been edited before a submit carries a digest.
 */
package com.brisato.qdao.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brisato.qdao.R;
import com.brisato.qdao.apps.Constant;
import com.brisato.qdao.apps.ImageLoaderOptions;
import com.brisato.qdao.bean.IdCardCodesBean;
import com.brisato.qdao.bean.MobileNumCodesBean;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.Callback;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.CustomBitmapUtils;
import com.brisato.qdao.util.LogUtil;
import com.brisato.qdao.util.MD5Encoder;
import com.brisato.qdao.util.PasswordHash;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.view.NoDoubleClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆 页面
 */
public class LoginActivity extends BaseActivityTwo {

	private LinearLayout ll_back;

	private ImageButton iv_eyes;
	private TextView tv_login;
	private TextView tv_register;
	private CheckBox iv_pwd;

	private boolean pwdMode = false;

	private TextView tv_forgetpwd;

	private EditText et_phonenumber;

	private EditText et_password;
	/**
	 * Device identifier read from the "UUID" preferences in onCreate and sent as the X-Uuid header
	 * on both login requests; it is empty when nothing was stored under "uuid".
	 */
	private String uuid;
	/**
	 * Channel name taken from the manifest meta-data by getChannelId and placed in the login
	 * request bean; it can be null or the text "null" when the entry is absent.
	 */
	private String channelId;
	private LinearLayout ll_login;
	private ImageView iv_shanchu;
	private ImageView iv_ad;
	/**
	 * Read once in onCreate together with updateUrl and only forwarded as extras to MainActivity
	 * after a successful login that follows the "home" route.
	 */
	private String updateMustUrl;
	private String updateUrl;
	String loginImgUrl;
	private SharedPreferences sharedPreferences;
	private CustomBitmapUtils utils;
	/**
	 * Notice identifier read from the "noticeId3" key and passed as the "noticeId" extra whenever
	 * this screen starts MainActivity, both on back navigation and after login.
	 */
	private String noticeId;



	/**
	 * Snapshot of the "nologin" preference taken in onCreate; the value "1" makes a successful
	 * login open QianbaoActivity. Back navigation clears the stored preference but not this
	 * in-memory copy.
	 */
	private String nologin;

	/**
	 * 正则表达式：验证密码
	 */
	private static final String PASSWORD_REGEX = "[A-Z0-9a-z!@#$%^&*.~/\\{\\}|()'\"?><,.`\\+-=_\\[\\]:;]+";
	/**
	 * Whether the characters inserted by the latest edit passed PASSWORD_REGEX; written in
	 * onTextChanged and read in afterTextChanged, so both callbacks must see the same edit.
	 */
	private boolean mIsMatch;
	/**
	 * Cursor position captured in beforeTextChanged; onTextChanged uses it as the start of the
	 * inserted span.
	 */
	private int mSelectionStart;
	/**
	 * Password text with the rejected span removed; assigned only when mIsMatch is false and
	 * applied by afterTextChanged.
	 */
	private CharSequence mResult;
	/**
	 * Cursor position to restore after a rejected insertion, taken from onTextChanged's start
	 * argument.
	 */
	private int mSelectionEnd;
	/**
	 * MD5 of the current password text, recomputed on every edit by the watcher. initData sends
	 * this value and forwards it as loginPwd, never the raw text. It stays null until the field is
	 * first edited.
	 */
	private String encode;
	private String firstshowdialog1;
	private String pwd;
	private String requestResult;
	private String longinandgesture;
	/**
	 * Snapshot of the "home" preference; the value "home" makes a successful login open
	 * MainActivity and reset the stored preference to empty.
	 */
	private String home;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login);
		// A local variable with the same name as the field is used here, so the field
		// sharedPreferences is not assigned by onCreate.
		SharedPreferences sharedPreferences = this.getSharedPreferences(
				"UUID", Context.MODE_PRIVATE);
		uuid = sharedPreferences.getString("uuid", "");
		// May return null for a null context or a missing package, and the text "null" when the
		// channel key is absent.
		channelId = getChannelId(this);
		SharedPreferences gesture = this.getSharedPreferences("gesture",Context.MODE_PRIVATE);
		longinandgesture = gesture.getString("longinandgesture", "");
		// nologin, home, noticeId and the update URLs are read once here. Preference changes made
		// while this screen is open are not seen by the login callbacks, which use these copies.
		nologin = SharedPreferencesUitl.getStringData(getBaseContext(), "nologin", "");

		loginImgUrl = SharedPreferencesUitl.getStringData(getApplicationContext(), "loginImgUrl", "");
		home = SharedPreferencesUitl.getStringData(getBaseContext(), "home", "");
		noticeId = SharedPreferencesUitl.getStringData(getBaseContext(), "noticeId3", "");
		if (!TextUtils.isEmpty(noticeId)){
			LogUtil.e("noticeId22222222222",noticeId);
		}
		updateUrl = SharedPreferencesUitl.getStringData(getBaseContext(),"updateUrl","");

		updateMustUrl = SharedPreferencesUitl.getStringData(getBaseContext(),"updateMustUrl","");
		// initID must run before setOnClick and before iv_ad is used, because both dereference the
		// views it looks up; swapping the order would cause null dereferences.
		initID();
		setOnClick();
		// FIT_XY stretches the cached login image to the view bounds without keeping its aspect
		// ratio.
		iv_ad.setScaleType(ImageView.ScaleType.FIT_XY);
		ImageLoader.getInstance().displayImage(loginImgUrl, iv_ad,
				ImageLoaderOptions.list_options);
			}

	/**
	 * 获取渠道名
	 */
	public static String getChannelId(Context context){
		// A null context returns null at once. A missing package entry is caught and also leaves
		// channelName null.
		if (context ==null){

			return null;
		}
		String channelName = null;
		try {
			PackageManager packageManager=context.getPackageManager();
			if (packageManager !=null){
				//渠道名配置在application标签的meta-data中,所以读取ApplicationInfo
				ApplicationInfo applicationInfo=packageManager.getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
				// metaData is null when the application tag declares no meta-data. String.valueOf
				// is the Object overload, so a missing UMENG_CHANNEL key yields the four-letter
				// text "null", and a numeric value becomes its decimal text.
				if (applicationInfo!=null){
					if (applicationInfo.metaData!=null){
						//UMENG_CHANNEL为友盟渠道名称的键值
						channelName=String.valueOf(applicationInfo.metaData.get("UMENG_CHANNEL"));
					}
				}
			}
		}  catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return channelName;

	}

		/**
		 * 点击事件
		 */
	private void setOnClick() {
		// Each click handler here also checks CommonUtil.isFastDoubleClick and ignores the tap
		// whenever that reports true, on top of the NoDoubleClickListener base.
		tv_forgetpwd.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onClick(View v) {
				if (!CommonUtil.isFastDoubleClick()){
					Intent intent = new Intent(getBaseContext(),NewForgetPasswordActivity.class);
					startActivity(intent);
				}

			}
		});

		ll_back.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onClick(View v) {

				if (!CommonUtil.isFastDoubleClick()) {
					// Same routing as onKeyDown. The stored "nologin" flag is cleared on every
					// route, then the "finish" preference decides between simply closing and
					// relaunching MainActivity.
					String finish = SharedPreferencesUitl.getStringData(getApplicationContext(),"finish","");
					SharedPreferencesUitl.saveStringData(getApplicationContext(),"nologin","");
					// On the "moreactivity" route this screen finishes and MainActivity is started
					// explicitly with "main" set to "0"; "finish" is then reset to empty so a
					// later back press only closes the screen.
					if (finish.equals("moreactivity")){
						finish();
						Intent intent = getIntent();
						Uri data = intent.getData();
						String scheme = intent.getScheme();
						// Intent.getScheme is non-null only when the launch intent carried a data
						// Uri, so data is non-null inside this branch and its text becomes the
						// "uri" extra; otherwise an empty "uri" is sent.
						if (!TextUtils.isEmpty(scheme)){
							Intent intent2 = new Intent();
							intent2.setClass(LoginActivity.this, MainActivity.class);
							intent2.putExtra("noticeId", noticeId);
							intent2.putExtra("uri", data.toString());
							SharedPreferencesUitl.saveStringData(getApplicationContext(), "main", "0");
							startActivity(intent2);
							SharedPreferencesUitl.saveStringData(getApplicationContext(), "finish", "");
						}else{
							Intent intent1 = new Intent();
							intent1.setClass(LoginActivity.this,MainActivity.class);
							intent1.putExtra("noticeId", noticeId);
							intent1.putExtra("uri", "");
							SharedPreferencesUitl.saveStringData(getApplicationContext(),"main","0");
							startActivity(intent1);
							SharedPreferencesUitl.saveStringData(getApplicationContext(),"finish","");
						}

					}else {
						finish();
					}

				}

			}
		});

		tv_register.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onClick(View v) {

				if (!CommonUtil.isFastDoubleClick()){
					Intent intent1 = new Intent(getBaseContext(),NewRegisterActivityOne.class);
					startActivity(intent1);
				}

			}
		});

		tv_login.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onClick(View v) {
				// The login button uses isFastDoubleClick1, a separate guard from the one used by
				// the other buttons.
				if (!CommonUtil.isFastDoubleClick1()) {

					// The account must match the ID-card pattern or the mobile pattern. The
					// non-short-circuit & evaluates both checks but gives the same result as &&,
					// and a value matching neither shows a toast and returns before the password
					// checks.
					if (TextUtils.isEmpty(et_phonenumber.getText().toString()
							.trim())) {
						ToastUtil.showToast("身份证号或手机号码不能为空");
					} else if (!CommonUtil.isIDCrad(et_phonenumber.getText()
							.toString().trim())
							& !CommonUtil.isMobileNum(et_phonenumber.getText()
							.toString().trim())) {
						ToastUtil.showToast("请输入正确手机号与身份证号");
						return;
					}
					if (TextUtils.isEmpty(et_password.getText().toString()
							.trim())) {
						ToastUtil.showToast("密码不能为空");
					} else if (!pswFilter(et_password.getText().toString())
							&& et_password.getText().toString().length() < 6) {
						ToastUtil.showToast("密码格式不正确，请重新输入");
					} else {
						// Login does not call initData directly. It registers with the push agent
						// first and passes the returned device token, or an empty string on
						// failure, so the request includes whatever token registration produced.
						PushAgent mPushAgent = PushAgent.getInstance(LoginActivity.this);
						mPushAgent.register(new IUmengRegisterCallback(){

							@Override
							public void onSuccess(String deviceToken) {
								initData(deviceToken);
							}

							@Override
							public void onFailure(String s, String s1) {
								initData("");
							}
						});
						// Saved right away, before the push callback runs, so the typed account is
						// stored even when the later login request fails.
						String mobilephonenum = et_phonenumber.getText().toString() ;
						SharedPreferencesUitl.saveStringData(getBaseContext(), "mobilephonenum", mobilephonenum);

					}
				}

			}
		});

		et_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Repeats the account checks as soon as the password field gains focus. It only
				// shows toasts and does not move focus back.
				if (hasFocus) {
					if (TextUtils.isEmpty(et_phonenumber.getText().toString().trim())) {
						ToastUtil.showToast("手机号码或身份证号不能为空");
					} else if (!CommonUtil.isIDCrad(et_phonenumber.getText().toString().trim()) &
							!CommonUtil.isMobileNum(et_phonenumber.getText().toString().trim())) {
						ToastUtil.showToast("请输入正确手机号与身份证号");
					}
				}

			}
		});
		et_password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				try {
					// encode is rebuilt from the whole field on every change, so after the
					// filter's own setText it matches the filtered text. If encoding throws, the
					// exception is only printed and the previous digest stays.
					encode = MD5Encoder.encode(et_password.getText().toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				//这部分是处理字符的，对输入的非法字符进行过滤处理，不让输入框出现非法字符
				CharSequence str = "";
				// The inserted span is s from mSelectionStart to mSelectionStart+count. Example:
				// cursor at 2 in "ab", typing a space gives "ab " with count 1 and span " ", which
				// fails the pattern, so mResult becomes "ab" and mSelectionEnd 2. When the span
				// would run past the end, str stays empty, which pswFilter accepts.
				if (mSelectionStart + count <= s.length())
					str = s.subSequence(mSelectionStart,
							mSelectionStart + count);
				mIsMatch = pswFilter(str);
				//正则表达式匹配非法字符
				if (!mIsMatch) {
					String temp = s.toString();
					// String.replace removes every occurrence of the rejected span in the text,
					// not just the one at the cursor.
					mResult = temp.replace(str, "");
					mSelectionEnd = start;
				}
				// At six or more characters the login button is enabled and a PasswordHash of the
				// current text is written synchronously with commit to the "sspwd" preferences
				// under "pwdlogin". Below six the button is disabled, so clearing the field also
				// disables login.
				if (s.toString().length() >= 6) {
					tv_login.setEnabled(true);
					SharedPreferences sspwd = getSharedPreferences("sspwd",
							Context.MODE_PRIVATE);
					SharedPreferences.Editor edit = sspwd.edit();
					edit.putString("pwdlogin", PasswordHash.hash(et_password.getText().toString())).commit();


				} else {
					tv_login.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
				// Recorded before each edit because onTextChanged locates the inserted text from
				// this cursor position, not from its own start argument.
				mSelectionStart = et_password.getSelectionStart();
			}

			@Override
			public void afterTextChanged(Editable s) {
				//输入了非法字符时，用过滤后的内容替换
				if (!mIsMatch) {
					// setText re-enters this watcher. On that nested pass the computed span
					// typically runs past the end or passes the filter, so mIsMatch becomes true
					// and the loop ends. The cursor then returns to where the rejected insertion
					// began.
					et_password.setText(mResult);
					et_password.setSelection(mSelectionEnd);
				}

			}
		});

		iv_pwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				// Checked shows plain text through HideReturnsTransformationMethod and unchecked
				// masks it again. Swapping the transformation method can move the cursor, so both
				// branches put it back at the end.
				if (iv_pwd.isChecked()) {

					et_password.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
					//光标置最后一个字符后面
					et_password.setSelection(et_password.getText().length());

				} else {

					et_password
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
					et_password.setSelection(et_password.getText().length());
				}

			}
		});

		iv_shanchu.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the field fires the text watcher, which recomputes encode for the empty
				// text and disables the login button.
				if (!CommonUtil.isFastDoubleClick()) {
					et_password.setText("");

				}
			}
		});

	}


	public static void closeSoftKeyBoard(Activity context) {
		// peekDecorView returns null when the window has no decor view yet; there is then no
		// window token to hide the keyboard from, and nothing happens.
		View view = context.getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// Back is consumed here by returning true without calling super, so the screen closes only
		// through the branches below. Other keys keep the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Same routing as the ll_back click handler; a change to one must be made in the other
			// as well.
			String finish = SharedPreferencesUitl.getStringData(getApplicationContext(), "finish", "");
			SharedPreferencesUitl.saveStringData(getApplicationContext(),"nologin","");
			if (finish.equals("moreactivity")){
				finish();
				Intent intent = getIntent();
				Uri data = intent.getData();
				String scheme = intent.getScheme();
				if (!TextUtils.isEmpty(scheme)){
					Intent intent2 = new Intent();
					intent2.setClass(LoginActivity.this, MainActivity.class);
					intent2.putExtra("noticeId", noticeId);
					intent2.putExtra("uri", data.toString());
					SharedPreferencesUitl.saveStringData(getApplicationContext(), "main", "0");
					startActivity(intent2);
					SharedPreferencesUitl.saveStringData(getApplicationContext(), "finish", "");
				}else{
					Intent intent1 = new Intent();
					intent1.setClass(LoginActivity.this,MainActivity.class);
					intent1.putExtra("noticeId", noticeId);
					intent1.putExtra("uri", "");
					SharedPreferencesUitl.saveStringData(getApplicationContext(),"main","0");
					startActivity(intent1);
					SharedPreferencesUitl.saveStringData(getApplicationContext(),"finish","");
				}

			}else {
				finish();
			}
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * 初始化id
	 */
	private void initID() {
		tv_forgetpwd = (TextView) findViewById(R.id.tv_forgetpwd);
		ll_login = (LinearLayout) findViewById(R.id.ll_login);
		// The three form views are looked up inside ll_login, the remaining views from the whole
		// layout.
		et_phonenumber = (EditText) ll_login.findViewById(R.id.et_phonenumber);
		et_password = (EditText) ll_login.findViewById(R.id.et_password);
		tv_login = (TextView) ll_login.findViewById(R.id.tv_login);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_register = (TextView) findViewById(R.id.tv_register);


		iv_pwd = (CheckBox) findViewById(R.id.iv_pwd);
		iv_shanchu = (ImageView) findViewById(R.id.iv_shanchu);
		iv_ad = (ImageView) findViewById(R.id.iv_ad);
		utils = new CustomBitmapUtils();
	}

	/**
	 * 获取accessToken
	 */
	private void initData(final String deviceToken) {
		// The keyboard is closed before either request is sent.
		closeSoftKeyBoard(LoginActivity.this);

		// The ID-card pattern is tested first, so input matching both patterns takes the ID-card
		// request. Input matching neither sends nothing, a case the login handler already rejects.
		if (CommonUtil.isIDCrad(et_phonenumber.getText().toString())){
			// The body is a Gson-serialized IdCardCodesBean built from the account text, encode,
			// the constant 3, channelId and deviceToken. The app version header and X-Uuid
			// accompany it.
			OkHttpUtils
					.postString()
					.addHeader(Constant.HEADER_VERSION_KEY,getString(R.string.app_versionName))
					// 添加版本号
					.url("https://api.lender.example/apiv3/accounts/accessToken")
					.addHeader("X-Uuid", uuid)
					.content(new Gson().toJson(new IdCardCodesBean(et_phonenumber.getText().toString(), encode, 3, channelId,deviceToken))).build()
					.execute(new Callback() {
						@Override
						public void onError(Request request, Exception e) {
							// The exception message is expected to be JSON with an "errors" array,
							// and each entry's "message" is toasted on the UI thread in turn.
							// Anything unparseable, including a null message that String.valueOf
							// turns into "null", falls through to the generic network toast.
							try {
								LogUtil.e("onErrormombile", String.valueOf(e
										.getMessage()));
								JSONObject jsonObject = new JSONObject(String.valueOf(e
										.getMessage()));
								JSONArray jsonArray = jsonObject
										.getJSONArray("errors");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject item = jsonArray
											.getJSONObject(i);
									final String string2 = item
											.getString("message");

									CommonUtil.runOnUIThread(new Runnable() {

										@Override
										public void run() {
											ToastUtil.showToast(string2);

										}
									});

								}

							} catch (JSONException e1) {
								e1.printStackTrace();
								CommonUtil.runOnUIThread(new Runnable() {

									@Override
									public void run() {
										ToastUtil.showToast("网络异常,请稍后重试");

									}
								});
							}
						}

						// Left empty; parseNetworkResponse handles every reply itself and returns
						// null.
						@Override
						public void onResponse(Object response) {

						}

						@Override
						public Object parseNetworkResponse(Response response)
								throws IOException {
							// The body can be read only once, so it is read into string and every
							// branch parses this copy. Codes other than 201 and 202 reach return
							// null with no navigation or toast.
							int code = response.code();
							ResponseBody body = response.body();
							String string = body.string();

							LogUtil.e("code", code + "");
							// Order of checks on 202: a present "smsCode" key wins, then
							// "registerSignNo", otherwise the info-check screen opens. Each branch
							// reads its five account fields first; a missing key throws, the catch
							// prints it and no screen opens.
							if (code == 202) {

								JSONObject jsonObject = null;
								try {
									jsonObject = new JSONObject(string);
									if (jsonObject.has("smsCode")) {
										String idCardNum = jsonObject.getString("idCardNum");
										String mobileNum = jsonObject.getString("mobileNum");
										String realName = jsonObject.getString("realName");
										String bankCardNum = jsonObject.getString("bankCardNum");
										String bankId = jsonObject.getString("bankId");
										String smsCode = jsonObject.getString("smsCode");
										// ModifyPasswordActivity and CheckInfoActivity receive
										// encode as "loginPwd", while the registerSignNo branch
										// passes that sign number instead of the password digest.
										Intent intent = new Intent(LoginActivity.this, ModifyPasswordActivity.class);
										intent.putExtra("idCardNum", idCardNum);
										intent.putExtra("mobileNum", mobileNum);
										intent.putExtra("realName", realName);
										intent.putExtra("bankCardNum", bankCardNum);
										intent.putExtra("bankId", bankId);
										intent.putExtra("loginPwd", encode);
										startActivity(intent);
									} else {

										if (jsonObject.has("registerSignNo")) {
											String idCardNum = jsonObject.getString("idCardNum");
											String mobileNum = jsonObject.getString("mobileNum");
											String realName = jsonObject.getString("realName");
											String bankCardNum = jsonObject.getString("bankCardNum");
											String bankId = jsonObject.getString("bankId");
											String registerSignNo = jsonObject.getString("registerSignNo");
											Intent intent = new Intent(LoginActivity.this, ModifyTradPasswordActivity.class);
											intent.putExtra("idCardNum", idCardNum);
											intent.putExtra("mobileNum", mobileNum);
											intent.putExtra("realName", realName);
											intent.putExtra("bankCardNum", bankCardNum);
											intent.putExtra("bankId", bankId);
											intent.putExtra("registerSignNo", registerSignNo);
											startActivity(intent);
										} else {
											String idCardNum = jsonObject.getString("idCardNum");
											String mobileNum = jsonObject.getString("mobileNum");
											String realName = jsonObject.getString("realName");
											String bankCardNum = jsonObject.getString("bankCardNum");
											String bankId = jsonObject.getString("bankId");

											Intent intent = new Intent(LoginActivity.this, CheckInfoActivity.class);
											intent.putExtra("idCardNum", idCardNum);
											intent.putExtra("mobileNum", mobileNum);
											intent.putExtra("realName", realName);
											intent.putExtra("bankCardNum", bankCardNum);
											intent.putExtra("bankId", bankId);
											intent.putExtra("loginPwd", encode);
											startActivity(intent);
										}
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}


							} else if (code == 201) {
								// 201 carries the token. It is stored through saveConfigData, a
								// different store method from the profile fields, and the reply's
								// idCardNum is saved before the profile request starts.
								try {
									JSONObject jsonObject = new JSONObject(
											string);
									final String accessToken = jsonObject
											.getString("accessToken");
									String mobileNum = jsonObject
											.getString("idCardNum");

									SharedPreferencesUitl.saveConfigData(
											getBaseContext(), "accessToken",
											accessToken);
									SharedPreferencesUitl.saveStringData(
											getBaseContext(), "idCardNum",
											mobileNum);
									// The profile request passes the token as a query parameter.
									// Its success path is where this screen finishes after a 201
									// login.
									OkHttpUtils.get().url("https://api.lender.example/apiv3/accounts/baseInfo"
											+ "?accessToken="
											+ accessToken).build().execute(new Callback() {

										@Override
										public void onError(Request request,
															Exception e) {
											CommonUtil
													.runOnUIThread(new Runnable() {

														@Override
														public void run() {
															ToastUtil
																	.showToast("请检查网络");
														}
													});
										}

										@Override
										public void onResponse(Object response) {

										}

										@Override
										public Object parseNetworkResponse(
												Response response) throws IOException {
											String result = response.body()
													.string();
											LogUtil.e("APPresult", result);
											try {

												// Fields are read and stored one at a time in this
												// order. The first missing or mistyped key throws,
												// leaving the earlier fields saved and the later
												// ones unsaved, and it skips finish, navigation and
												// the success toast.
												JSONObject Body = new JSONObject(
														result);
												String nickName = Body
														.getString("nickName");
												LogUtil.e("nickName", nickName);
												SharedPreferencesUitl
														.saveStringData(
																getBaseContext(),
																"nickName",
																nickName);
												String email = Body
														.getString("email");
												LogUtil.e("email", email);
												SharedPreferencesUitl
														.saveStringData(
																getBaseContext(),
																"email", email);
												String city = Body
														.getString("city");
												LogUtil.e("city", city);
												SharedPreferencesUitl
														.saveStringData(
																getBaseContext(),
																"city", city);
												String province = Body
														.getString("province");
												LogUtil.e("province", province);
												SharedPreferencesUitl
														.saveStringData(
																getBaseContext(),
																"province",
																province);
												String idCardNum = Body
														.getString("idCardNum");
												LogUtil.e("idCardNum", idCardNum);
												SharedPreferencesUitl
														.saveStringData(
																getBaseContext(),
																"idCardNum",
																idCardNum);
												String mobileNum = Body
														.getString("mobileNum");
												LogUtil.e("mobileNum", mobileNum);
												SharedPreferencesUitl
														.saveStringData(
																getBaseContext(),
																"mobileNum",
																mobileNum);
												String realName = Body
														.getString("realName");
												LogUtil.e("realName", realName);
												SharedPreferencesUitl
														.saveStringData(
																getBaseContext(),
																"realName",
																realName);
												String bankCardNum = Body
														.getString("bankCardNum");
												LogUtil.e("bankCardNum",
														bankCardNum);
												SharedPreferencesUitl
														.saveStringData(
																getBaseContext(),
																"bankCardNum",
																bankCardNum);
												String bankId = Body
														.getString("bankId");
												LogUtil.e("bankId", bankId);
												SharedPreferencesUitl
														.saveStringData(
																getBaseContext(),
																"bankId",
																bankId);
												int riskLevel = Body
														.getInt("riskLevel");
												LogUtil.e("riskLevel", riskLevel
														+ "");
												SharedPreferencesUitl
														.saveIntData(
																getBaseContext(),
																"riskLevel",
																riskLevel);
												Boolean isInvestor = Body
														.getBoolean("isInvestor");
												LogUtil.e("isInvestor",
														isInvestor + "");
												SharedPreferencesUitl
														.saveBooleanData(
																getBaseContext(),
																"isInvestor",
																isInvestor);
												// Each money field is kept three ways: the double
												// for the totals below, a float copy under the plain
												// key via saveFloatData, and a CommonUtil.getAmout
												// string under the key with the "Amout" suffix.
												double publicAssetDouble = Body
														.getDouble("publicAsset");
												final float publicAsset = (float) publicAssetDouble;
												LogUtil.e("publicAsset", publicAsset + "");
												String publicAssetAmout = CommonUtil.getAmout(publicAssetDouble);
												SharedPreferencesUitl
														.saveStringData(
																getBaseContext(),
																"publicAssetAmout", publicAssetAmout);
												SharedPreferencesUitl
														.saveFloatData(
																getBaseContext(),
																"publicAsset",
																publicAsset);
												double publicIncomeAllDouble = Body
														.getDouble("publicIncomeAll");
												final float publicIncomeAll = (float) publicIncomeAllDouble;
												LogUtil.e("publicIncomeAll",
														publicIncomeAll + "");
												String publicIncomeAllAmout = CommonUtil.getAmout(publicIncomeAllDouble);
												SharedPreferencesUitl
														.saveStringData(
																getBaseContext(),
																"publicIncomeAllAmout", publicIncomeAllAmout);
												SharedPreferencesUitl
														.saveFloatData(
																getBaseContext(),
																"publicIncomeAll",
																publicIncomeAll);
												double publicIncomeYesterdayDouble = Body
														.getDouble("publicIncomeYesterday");
												final float publicIncomeYesterday = (float) publicIncomeYesterdayDouble;
												LogUtil.e("publicIncomeYesterday",
														publicIncomeYesterday + "");
												String publicIncomeYesterdayAmout = CommonUtil.getAmout(publicIncomeYesterdayDouble);
												SharedPreferencesUitl
														.saveStringData(
																getBaseContext(),
																"publicIncomeYesterdayAmout", publicIncomeYesterdayAmout);
												SharedPreferencesUitl
														.saveFloatData(
																getBaseContext(),
																"publicIncomeYesterday",
																publicIncomeYesterday);

												String publicYesterday = Body
														.getString("publicYesterday");
												LogUtil.e("publicYesterday",
														publicYesterday + "");
												SharedPreferencesUitl
														.saveStringData(
																getBaseContext(),
																"publicYesterday",
																publicYesterday);

												double currentAssetDouble = Body
														.getDouble("currentAsset");
												final float currentAsset = (float) currentAssetDouble;
												LogUtil.e("currentAsset",
														currentAsset + "");
												String currentAssetAmout = CommonUtil.getAmout(currentAssetDouble);
												SharedPreferencesUitl
														.saveStringData(
																getBaseContext(),
																"currentAssetAmout", currentAssetAmout);
												SharedPreferencesUitl
														.saveFloatData(
																getBaseContext(),
																"currentAsset",
																currentAsset);

												double currentIncomeAllDouble = Body
														.getDouble("currentIncomeAll");
												final float currentIncomeAll = (float) currentIncomeAllDouble;
												LogUtil.e("currentIncomeAll",
														currentIncomeAll + "");
												String currentIncomeAllAmout = CommonUtil.getAmout(currentIncomeAllDouble);
												SharedPreferencesUitl
														.saveStringData(
																getBaseContext(),
																"currentIncomeAllAmout", currentIncomeAllAmout);
												SharedPreferencesUitl
														.saveFloatData(
																getBaseContext(),
																"currentIncomeAll",
																currentIncomeAll);
												double currentIncomeYesterdayDouble = Body
														.getDouble("currentIncomeYesterday");
												final float currentIncomeYesterday = (float) currentIncomeYesterdayDouble;
												LogUtil.e("currentIncomeYesterday",
														currentIncomeYesterday + "");
												String currentIncomeYesterdayAmout = CommonUtil.getAmout(currentIncomeYesterdayDouble);
												SharedPreferencesUitl
														.saveStringData(
																getBaseContext(),
																"currentIncomeYesterdayAmout", currentIncomeYesterdayAmout);
												SharedPreferencesUitl
														.saveFloatData(
																getBaseContext(),
																"currentIncomeYesterday",
																currentIncomeYesterday);

												String currentYesterday = Body
														.getString("currentYesterday");
												LogUtil.e("currentYesterday",
														currentYesterday + "");
												SharedPreferencesUitl
														.saveStringData(
																getBaseContext(),
																"currentYesterday",
																currentYesterday);
												double groupAssetDouble = Body
														.getDouble("groupAsset");
												final float groupAsset = (float) groupAssetDouble;
												LogUtil.e("groupAsset",
														groupAsset + "");
												String groupAssetAmout = CommonUtil.getAmout(groupAssetDouble);
												SharedPreferencesUitl
														.saveStringData(
																getBaseContext(),
																"groupAssetAmout", groupAssetAmout);
												SharedPreferencesUitl
														.saveFloatData(
																getBaseContext(),
																"groupAsset",
																groupAsset);
												double groupIncomeAllDouble = Body
														.getDouble("groupIncomeAll");
												final float groupIncomeAll = (float) groupIncomeAllDouble;
												LogUtil.e("groupIncomeAll",
														groupIncomeAll + "");
												String groupIncomeAllAmout = CommonUtil.getAmout(groupIncomeAllDouble);
												SharedPreferencesUitl
														.saveStringData(
																getBaseContext(),
																"groupIncomeAllAmout", groupIncomeAllAmout);
												SharedPreferencesUitl
														.saveFloatData(
																getBaseContext(),
																"groupIncomeAll",
																groupIncomeAll);
												double groupIncomeYesterdayDouble = Body
														.getDouble("groupIncomeYesterday");
												final float groupIncomeYesterday = (float) groupIncomeYesterdayDouble;
												LogUtil.e("groupIncomeYesterday",
														groupIncomeYesterday + "");
												String groupIncomeYesterdayAmout = CommonUtil.getAmout(groupIncomeYesterdayDouble);
												SharedPreferencesUitl
														.saveStringData(
																getBaseContext(),
																"groupIncomeYesterdayAmout", groupIncomeYesterdayAmout);
												SharedPreferencesUitl
														.saveFloatData(
																getBaseContext(),
																"groupIncomeYesterday",
																groupIncomeYesterday);

												String groupYesterday = Body
														.getString("groupYesterday");
												LogUtil.e("groupYesterday",
														groupYesterday + "");
												SharedPreferencesUitl
														.saveStringData(
																getBaseContext(),
																"groupYesterday",
																groupYesterday);

												// 我的资产
												double assetAmout = publicAssetDouble + currentAssetDouble + groupAssetDouble;
												// The totals add the double values, not the float
												// copies, so float rounding does not enter them.
												// Example: publicAsset 1000.5, currentAsset 200 and
												// groupAsset 0 give 1200.5 before getAmout formats
												// it.
												String asset = CommonUtil.getAmout(assetAmout);
												SharedPreferencesUitl
														.saveStringData(
																getBaseContext(),
																"asset",
																asset);
												// 总收益
												double incomeAmout = publicIncomeAllDouble + currentIncomeAllDouble + groupIncomeAllDouble;
												String income = CommonUtil.getAmout(incomeAmout);
												SharedPreferencesUitl
														.saveStringData(
																getBaseContext(),
																"income",
																income);

												// 昨日收益
												double yesterdayAmout = publicIncomeYesterdayDouble + currentIncomeYesterdayDouble + groupIncomeYesterdayDouble;
												String yesterday = CommonUtil.getAmout(yesterdayAmout);
												SharedPreferencesUitl
														.saveStringData(
																getBaseContext(),
																"yesterday",
																yesterday);
												String avatr = Body
														.getString("avatar");
												LogUtil.e("avatar",
														avatr + "");
												SharedPreferencesUitl
														.saveStringData(
																getBaseContext(),
																"avatar", avatr);
												String inviteCodeOwn = Body
														.getString("inviteCodeOwn");
												LogUtil.e("inviteCodeOwn",
														inviteCodeOwn + "");
												SharedPreferencesUitl
														.saveStringData(
																getBaseContext(),
																"inviteCodeOwn",
																inviteCodeOwn);
												// finish runs before any navigation. A nologin value
												// of "1" takes priority over home "home", and with
												// neither set the screen simply closes.
												finish();
												if (nologin.equals("1")){
													Intent intent1 = new Intent();
													intent1.setClass(getApplicationContext(),QianbaoActivity.class);
													startActivity(intent1);
												}
												else if (home.equals("home")){
													// The stored "home" flag is reset before
													// MainActivity opens, so a later login does not
													// follow this route unless the flag is set again.
													SharedPreferencesUitl.saveStringData(getBaseContext(), "home", "");
													Intent intent = new Intent();
													intent.setClass(getApplicationContext(), MainActivity.class);
													intent.putExtra("noticeId", noticeId);
													intent.putExtra("updateUrl", updateUrl);
													intent.putExtra("updateMustUrl", updateMustUrl);
													startActivity(intent);
												}

												// The success toast is posted through runOnUIThread,
												// like every toast in these network callbacks.
												CommonUtil
														.runOnUIThread(new Runnable() {

															@Override
															public void run() {
																ToastUtil
																		.showToast("登录成功");

															}
														});
											} catch (JSONException e) {
												e.printStackTrace();
											}

											return null;
										}
									});
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
							}

							return null;
						}
					});
		} else if (CommonUtil.isMobileNum(et_phonenumber.getText().toString())) {
			// Same flow as the ID-card request but with a MobileNumCodesBean body; the 202
			// handling below matches the ID-card branch.
			OkHttpUtils
					.postString()
					.addHeader(Constant.HEADER_VERSION_KEY,getString(R.string.app_versionName))
					// 添加版本号
					.url("https://api.lender.example/apiv3/accounts/accessToken")
					.addHeader("X-Uuid", uuid)
					.content(
							new Gson().toJson(new MobileNumCodesBean(et_phonenumber.getText().toString(), encode, 3,channelId,deviceToken)))
					.build().execute(new Callback() {
				@Override
				public void onError(Request request, Exception e) {
					try {
						LogUtil.e("onErrormombile", String.valueOf(e
								.getMessage()));
						JSONObject jsonObject = new JSONObject(String.valueOf(e
								.getMessage()));
						JSONArray jsonArray = jsonObject
								.getJSONArray("errors");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject item = jsonArray
									.getJSONObject(i);
							final String string2 = item
									.getString("message");

							CommonUtil.runOnUIThread(new Runnable() {

								@Override
								public void run() {
									ToastUtil.showToast(string2);

								}
							});

						}

					} catch (JSONException e1) {
						e1.printStackTrace();
						CommonUtil.runOnUIThread(new Runnable() {

							@Override
							public void run() {
								ToastUtil.showToast("网络异常,请稍后重试");

							}
						});
					}
				}

				@Override
				public void onResponse(Object response) {
				}

				@Override
				public Object parseNetworkResponse(Response response) throws IOException {
					// As in the ID-card branch, only 201 and 202 are acted on and the body string
					// is read once.
					int code = response.code();//code 201 登录成功
					ResponseBody body = response.body();
					String string = body.string();
					LogUtil.e("code", code + "");
					if (code == 202) {

						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(string);
							if (jsonObject.has("smsCode")) {
								String idCardNum = jsonObject.getString("idCardNum");
								String mobileNum = jsonObject.getString("mobileNum");
								String realName = jsonObject.getString("realName");
								String bankCardNum = jsonObject.getString("bankCardNum");
								String bankId = jsonObject.getString("bankId");
								String smsCode = jsonObject.getString("smsCode");
								Intent intent = new Intent(LoginActivity.this, ModifyPasswordActivity.class);
								intent.putExtra("idCardNum", idCardNum);
								intent.putExtra("mobileNum", mobileNum);
								intent.putExtra("realName", realName);
								intent.putExtra("bankCardNum", bankCardNum);
								intent.putExtra("bankId", bankId);
								intent.putExtra("loginPwd", encode);
								startActivity(intent);
							} else {

								if (jsonObject.has("registerSignNo")) {
									String idCardNum = jsonObject.getString("idCardNum");
									String mobileNum = jsonObject.getString("mobileNum");
									String realName = jsonObject.getString("realName");
									String bankCardNum = jsonObject.getString("bankCardNum");
									String bankId = jsonObject.getString("bankId");
									String registerSignNo = jsonObject.getString("registerSignNo");
									Intent intent = new Intent(LoginActivity.this, ModifyTradPasswordActivity.class);
									intent.putExtra("idCardNum", idCardNum);
									intent.putExtra("mobileNum", mobileNum);
									intent.putExtra("realName", realName);
									intent.putExtra("bankCardNum", bankCardNum);
									intent.putExtra("bankId", bankId);
									intent.putExtra("registerSignNo", registerSignNo);
									startActivity(intent);
								} else {
									String idCardNum = jsonObject.getString("idCardNum");
									String mobileNum = jsonObject.getString("mobileNum");
									String realName = jsonObject.getString("realName");
									String bankCardNum = jsonObject.getString("bankCardNum");
									String bankId = jsonObject.getString("bankId");

									Intent intent = new Intent(LoginActivity.this, CheckInfoActivity.class);
									intent.putExtra("idCardNum", idCardNum);
									intent.putExtra("mobileNum", mobileNum);
									intent.putExtra("realName", realName);
									intent.putExtra("bankCardNum", bankCardNum);
									intent.putExtra("bankId", bankId);
									intent.putExtra("loginPwd", encode);
									startActivity(intent);
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					else if (code ==201) {
						try {
							JSONObject jsonObject = new JSONObject(
									string);
							final String accessToken = jsonObject
									.getString("accessToken");
							// This path saves the reply's mobileNum under "mobileNum", where the
							// ID-card path saves idCardNum under "idCardNum".
							String mobileNum = jsonObject
									.getString("mobileNum");

							SharedPreferencesUitl.saveConfigData(
									getBaseContext(), "accessToken",
									accessToken);
							SharedPreferencesUitl.saveStringData(
									getBaseContext(), "mobileNum",
									mobileNum);
							OkHttpUtils.get().url("https://api.lender.example/apiv3/accounts/baseInfo"
									+ "?accessToken="
									+ accessToken).build().execute(new Callback() {

								@Override
								public void onError(Request request,
													final Exception e) {
									// Here the exception message is logged inside the UI runnable,
									// which is why e is declared final.
									CommonUtil
											.runOnUIThread(new Runnable() {

												@Override
												public void run() {
													LogUtil.e("INFO",String.valueOf(e.getMessage()));
													ToastUtil
															.showToast("请检查网络");
												}
											});
								}

								@Override
								public void onResponse(Object response) {

								}

								@Override
								public Object parseNetworkResponse(
										Response response) throws IOException {
									String result = response.body()
											.string();
									LogUtil.e("APPresult", result);
									try {

										JSONObject Body = new JSONObject(
												result);

										// 用户昵称
										String nickName = Body
												.getString("nickName");
										LogUtil.e("nickName", nickName);
										SharedPreferencesUitl
												.saveStringData(
														getBaseContext(),
														"nickName",
														nickName);
										// 电子邮箱
										String email = Body
												.getString("email");
										LogUtil.e("email", email);
										SharedPreferencesUitl
												.saveStringData(
														getBaseContext(),
														"email", email);

										// 城市名
										String city = Body
												.getString("city");
										LogUtil.e("city", city);
										SharedPreferencesUitl
												.saveStringData(
														getBaseContext(),
														"city", city);

										// 省份名称
										String province = Body
												.getString("province");
										LogUtil.e("province", province);
										SharedPreferencesUitl
												.saveStringData(
														getBaseContext(),
														"province",
														province);
										// 身份证号码
										String idCardNum = Body
												.getString("idCardNum");
										LogUtil.e("idCardNum", idCardNum);
										SharedPreferencesUitl
												.saveStringData(
														getBaseContext(),
														"idCardNum",
														idCardNum);

										// 手机号码
										String mobileNum = Body
												.getString("mobileNum");
										LogUtil.e("mobileNum", mobileNum);
										SharedPreferencesUitl
												.saveStringData(
														getBaseContext(),
														"mobileNum",
														mobileNum);
										// 真实姓名
										String realName = Body
												.getString("realName");
										LogUtil.e("realName", realName);
										SharedPreferencesUitl
												.saveStringData(
														getBaseContext(),
														"realName",
														realName);

										// 银行卡号码
										String bankCardNum = Body
												.getString("bankCardNum");
										LogUtil.e("bankCardNum",
												bankCardNum);
										SharedPreferencesUitl
												.saveStringData(
														getBaseContext(),
														"bankCardNum",
														bankCardNum);

										// 用户绑定的银行卡id
										String bankId = Body
												.getString("bankId");
										LogUtil.e("bankId", bankId);
										SharedPreferencesUitl
												.saveStringData(
														getBaseContext(),
														"bankId",
														bankId);
										// 风险等级
										int riskLevel = Body
												.getInt("riskLevel");
										LogUtil.e("riskLevel", riskLevel
												+ "");
										SharedPreferencesUitl
												.saveIntData(
														getBaseContext(),
														"riskLevel",
														riskLevel);

										// 是否投资过
										Boolean isInvestor = Body
												.getBoolean("isInvestor");
										LogUtil.e("isInvestor",
												isInvestor + "");
										SharedPreferencesUitl
												.saveBooleanData(
														getBaseContext(),
														"isInvestor",
														isInvestor);
										// 公募产品——总资产
										double publicAssetDouble = Body
												.getDouble("publicAsset");
										final float publicAsset = (float) publicAssetDouble;
										LogUtil.e("publicAsset", publicAsset + "");

										String publicAssetAmout = CommonUtil.getAmout(publicAssetDouble);

										SharedPreferencesUitl
												.saveStringData(
														getBaseContext(),
														"publicAssetAmout", publicAssetAmout);
										SharedPreferencesUitl
												.saveFloatData(
														getBaseContext(),
														"publicAsset",
														publicAsset);
										// 公募产品——总收益
										double publicIncomeAllDouble = Body
												.getDouble("publicIncomeAll");
										final float publicIncomeAll = (float) publicIncomeAllDouble;
										LogUtil.e("publicIncomeAll",
												publicIncomeAll + "");

										String publicIncomeAllAmout = CommonUtil.getAmout(publicIncomeAllDouble);
										SharedPreferencesUitl
												.saveStringData(
														getBaseContext(),
														"publicIncomeAllAmout", publicIncomeAllAmout);

										SharedPreferencesUitl
												.saveFloatData(
														getBaseContext(),
														"publicIncomeAll",
														publicIncomeAll);
										// 公募产品——昨日收益
										double publicIncomeYesterdayDouble = Body
												.getDouble("publicIncomeYesterday");
										final float publicIncomeYesterday = (float) publicIncomeYesterdayDouble;
										LogUtil.e("publicIncomeYesterday",
												publicIncomeYesterday + "");

										String publicIncomeYesterdayAmout = CommonUtil.getAmout(publicIncomeYesterdayDouble);
										SharedPreferencesUitl
												.saveStringData(
														getBaseContext(),
														"publicIncomeYesterdayAmout", publicIncomeYesterdayAmout);
										SharedPreferencesUitl
												.saveFloatData(
														getBaseContext(),
														"publicIncomeYesterday",
														publicIncomeYesterday);
										String publicYesterday = Body
												.getString("publicYesterday");
										LogUtil.e("publicYesterday",
												publicYesterday + "");
										SharedPreferencesUitl
												.saveStringData(
														getBaseContext(),
														"publicYesterday",
														publicYesterday);
										// 现金产品——总资产
										double currentAssetDouble = Body
												.getDouble("currentAsset");
										final float currentAsset = (float) currentAssetDouble;
										LogUtil.e("currentAsset",
												currentAsset + "");
										String currentAssetAmout = CommonUtil.getAmout(currentAssetDouble);
										SharedPreferencesUitl
												.saveStringData(
														getBaseContext(),
														"currentAssetAmout", currentAssetAmout);
										SharedPreferencesUitl
												.saveFloatData(
														getBaseContext(),
														"currentAsset",
														currentAsset);
										// 现金产品 ——总收益
										double currentIncomeAllDouble = Body
												.getDouble("currentIncomeAll");
										final float currentIncomeAll = (float) currentIncomeAllDouble;
										LogUtil.e("currentIncomeAll",
												currentIncomeAll + "");
										String currentIncomeAllAmout = CommonUtil.getAmout(currentIncomeAllDouble);

										SharedPreferencesUitl
												.saveStringData(
														getBaseContext(),
														"currentIncomeAllAmout", currentIncomeAllAmout);
										SharedPreferencesUitl
												.saveFloatData(
														getBaseContext(),
														"currentIncomeAll",
														currentIncomeAll);
										// 现金产品 ——昨日收益
										double currentIncomeYesterdayDouble = Body
												.getDouble("currentIncomeYesterday");
										final float currentIncomeYesterday = (float) currentIncomeYesterdayDouble;
										LogUtil.e("currentIncomeYesterday",
												currentIncomeYesterday + "");
										String currentIncomeYesterdayAmout = CommonUtil.getAmout(currentIncomeYesterdayDouble);
										SharedPreferencesUitl
												.saveStringData(
														getBaseContext(),
														"currentIncomeYesterdayAmout", currentIncomeYesterdayAmout);
										SharedPreferencesUitl
												.saveFloatData(
														getBaseContext(),
														"currentIncomeYesterday",
														currentIncomeYesterday);
										String currentYesterday = Body
												.getString("currentYesterday");
										LogUtil.e("currentYesterday",
												currentYesterday + "");
										SharedPreferencesUitl
												.saveStringData(
														getBaseContext(),
														"currentYesterday",
														currentYesterday);
										// 定融产品——总资产
										double groupAssetDouble = Body
												.getDouble("groupAsset");
										final float groupAsset = (float) groupAssetDouble;
										LogUtil.e("groupAsset",
												groupAsset + "");
										String groupAssetAmout = CommonUtil.getAmout(groupAssetDouble);
										SharedPreferencesUitl
												.saveStringData(
														getBaseContext(),
														"groupAssetAmout", groupAssetAmout);
										SharedPreferencesUitl
												.saveFloatData(
														getBaseContext(),
														"groupAsset",
														groupAsset);
										// 定融产品——总收益
										double groupIncomeAllDouble = Body
												.getDouble("groupIncomeAll");
										final float groupIncomeAll = (float) groupIncomeAllDouble;
										LogUtil.e("groupIncomeAll",
												groupIncomeAll + "");
										String groupIncomeAllAmout = CommonUtil.getAmout(groupIncomeAllDouble);
										SharedPreferencesUitl
												.saveStringData(
														getBaseContext(),
														"groupIncomeAllAmout", groupIncomeAllAmout);
										SharedPreferencesUitl
												.saveFloatData(
														getBaseContext(),
														"groupIncomeAll",
														groupIncomeAll);
										// 定融产品——昨日收益
										double groupIncomeYesterdayDouble = Body
												.getDouble("groupIncomeYesterday");
										final float groupIncomeYesterday = (float) groupIncomeYesterdayDouble;
										LogUtil.e("groupIncomeYesterday",
												groupIncomeYesterday + "");

										String groupIncomeYesterdayAmout = CommonUtil.getAmout(groupIncomeYesterdayDouble);
										SharedPreferencesUitl
												.saveStringData(
														getBaseContext(),
														"groupIncomeYesterdayAmout", groupIncomeYesterdayAmout);

										SharedPreferencesUitl
												.saveFloatData(
														getBaseContext(),
														"groupIncomeYesterday",
														groupIncomeYesterday);
										String groupYesterday = Body
												.getString("groupYesterday");
										LogUtil.e("groupYesterday",
												groupYesterday + "");
										SharedPreferencesUitl
												.saveStringData(
														getBaseContext(),
														"groupYesterday",
														groupYesterday);

										// 我的资产
										double assetAmout = publicAssetDouble + currentAssetDouble + groupAssetDouble;
										String asset = CommonUtil.getAmout(assetAmout);
										SharedPreferencesUitl
												.saveStringData(
														getBaseContext(),
														"asset",
														asset);
										// 总收益
										double incomeAmout = publicIncomeAllDouble + currentIncomeAllDouble + groupIncomeAllDouble;
										String income = CommonUtil.getAmout(incomeAmout);
										SharedPreferencesUitl
												.saveStringData(
														getBaseContext(),
														"income",
														income);

										// 昨日收益
										double yesterdayAmout = publicIncomeYesterdayDouble + currentIncomeYesterdayDouble + groupIncomeYesterdayDouble;
										String yesterday = CommonUtil.getAmout(yesterdayAmout);
										SharedPreferencesUitl
												.saveStringData(
														getBaseContext(),
														"yesterday",
														yesterday);

										// 头像
										String avatr = Body
												.getString("avatar");
										LogUtil.e("avatar",
												avatr + "");
										SharedPreferencesUitl
												.saveStringData(
														getBaseContext(),
														"avatar", avatr);
										// address, job, age and isProfessional are read and stored
										// only on the mobile-number path; the ID-card path does
										// not touch these keys.
										String address = Body
												.getString("address");
										LogUtil.e("address",
												address + "");
										SharedPreferencesUitl
												.saveStringData(
														getBaseContext(),
														"address", address);

										String job = Body
												.getString("job");
										LogUtil.e("job",
												job + "");
										SharedPreferencesUitl
												.saveStringData(
														getBaseContext(),
														"job", job);

										String age = Body
												.getString("age");
										LogUtil.e("age",
												age + "");
										SharedPreferencesUitl
												.saveStringData(
														getBaseContext(),
														"age", age);
										Boolean isProfessional = Body
												.getBoolean("isProfessional");
										LogUtil.e("isProfessional",
												isProfessional + "");
										SharedPreferencesUitl
												.saveBooleanData(
														getBaseContext(),
														"isProfessional", isProfessional);


										// 邀请码
										String inviteCodeOwn = Body
												.getString("inviteCodeOwn");
										LogUtil.e("inviteCodeOwn",
												inviteCodeOwn + "");
										SharedPreferencesUitl
												.saveStringData(
														getBaseContext(),
														"inviteCodeOwn",
														inviteCodeOwn);
										// Same exit routing as the ID-card path: finish first,
										// then QianbaoActivity for nologin "1" or MainActivity for
										// home "home".
										finish();
										if (nologin.equals("1")){
											Intent intent1 = new Intent();
											intent1.setClass(getApplicationContext(),QianbaoActivity.class);
											startActivity(intent1);
										}
										else if (home.equals("home")){
											SharedPreferencesUitl.saveStringData(getBaseContext(), "home", "");
											Intent intent = new Intent();
											intent.setClass(getApplicationContext(), MainActivity.class);
											intent.putExtra("noticeId", noticeId);
											intent.putExtra("updateUrl", updateUrl);
											intent.putExtra("updateMustUrl", updateMustUrl);
											startActivity(intent);
										}
										CommonUtil
												.runOnUIThread(new Runnable() {

													@Override
													public void run() {
														ToastUtil
																.showToast("登录成功");

													}
												});
									} catch (JSONException e) {
										e.printStackTrace();
									}

									return null;
								}
							});
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
					return null;
				}
			});
		}

	}

	@Override
	public void onResume() {
		super.onResume();

		// A non-empty "modify" preference clears the password field on each resume. The flag is
		// not reset here, so the field keeps being cleared until other code empties it.
		String mody = SharedPreferencesUitl.getStringData(this, "modify", "");
		if (!TextUtils.isEmpty(mody)) {
			et_password.setText("");
		}
		// MobclickAgent.onResume and onPause bracket the time the screen is visible for session
		// tracking and must stay paired.
		MobclickAgent.onResume(this);

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 过滤密码特殊字符
	 */

	private boolean pswFilter(CharSequence s) {
		// Empty or null input counts as valid. Otherwise matches() requires every character to
		// belong to the PASSWORD_REGEX class: "Ab1!" passes, "ab c" fails on the space, and
		// non-ASCII letters fail. The pattern is compiled again on each call.
		boolean result = true;
		//不为空，正则表达式匹配
		if (!TextUtils.isEmpty(s)) {
			Pattern pattern = Pattern.compile(PASSWORD_REGEX);
			Matcher matcher = pattern.matcher(s);
			if (!matcher.matches()) {
				return false;
			}
		}

		return result;
	}
}
