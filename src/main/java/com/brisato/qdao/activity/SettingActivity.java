/*
 * Runs the account settings screen: each row opens another screen, the stored risk level is shown
 * as a label, and the account's base info is fetched to show the bank card and the inviter. It
 * also lets the user add an inviter code and switch the gesture/sign password on or off. onCreate
 * binds the views in initId before initTogle, initOnClick and initView use them. The "Toggle" key
 * ("on"/"off") in the "sspwd" preferences is shared by the toggle dialogs, onResume and the
 * base-info error handler, and onResume reloads the risk label, base info and toggle each time the
 * screen returns.
 */
package com.brisato.qdao.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.apps.Constant;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.StringCallback;
import com.brisato.qdao.ui.togglebutton.ToggleButton;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.PasswordHash;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.util.WindowUtils;
import com.brisato.qdao.view.CustomDialog;
import com.brisato.qdao.view.NoDoubleClickListener;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity {

	private LinearLayout ll_more;
	private LinearLayout ll_change_loginpwd;
	private LinearLayout ll_back;
	private LinearLayout ll_change_tradepwd;
	private RelativeLayout rl_myqb;
	private LinearLayout llg_gmjl;
	/**
	 * Risk assessment level read from preferences; 1 to 5 map to labels, anything else shows the
	 * not-assessed text.
	 */
	private int risklevel;
	private TextView tv_risklevel;
	private LinearLayout ll_idcard;
	/**
	 * Access token read once in onCreate; initInviteData appends it to its request URL, while
	 * onResume reads its own copy.
	 */
	private String accessToken;
	private LinearLayout ll_phone;
	private TextView tv_sspwdtext;
	private LinearLayout ll_changesignpwd;
	private TextView tv_idcard;
	private ToggleButton toggleBtn;
	/**
	 * Last "Toggle" value read by initTogle: "on", "off", or empty when never stored.
	 */
	private String toggle;
	/**
	 * Stored login password value from the "sspwd" preferences, checked with PasswordHash.matches
	 * against what the user types in each verification dialog. It is read after the listeners are
	 * set, which is fine because they read it only when clicked.
	 */
	private String pwd;
	private TextView tv_myinvite;

	/**
	 * initId must come first because every later init step dereferences the bound views and would
	 * throw on null fields otherwise.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		accessToken = SharedPreferencesUitl.getConfigData(
				getApplicationContext(), "accessToken", "");
		initId();
		initTogle();
		initOnClick();
		initView();
		pwd = getSharedPreferences("sspwd", Context.MODE_PRIVATE).getString(
				"pwdlogin", "");

	}

	/**
	 * Sends a GET to the given URL through OkHttpUtils. On success it fills the bank card row and
	 * the inviter row; on a session error it shows a logged-out dialog. Called from onResume and
	 * again after an inviter code is saved.
	 */
	private void initData(String url) {

		OkHttpUtils.get().url(url).build().execute(new StringCallback() {

			// Holds the inviter value from the latest response; it is only read inside onResponse.
			private String inviteParent;

			@Override
			public void onError(Request request, Exception e) {
				try {
					// The error body is expected as the exception message; String.valueOf turns a
					// null message into "null", which is not a JSON object, so that case ends in
					// the JSONException catch below.
					JSONArray jsonArray = new JSONObject(String.valueOf(e.getMessage()))
							.getJSONArray("errors");
					for (int i = 0; i < jsonArray.length(); i++) {
						// Every entry in "errors" is checked, so the dialog appears once for each
						// entry whose code is "403017".
						if (jsonArray.getJSONObject(i).getString("code")
								.equals("403017")) {
							// Forces the toggle preference off so onResume and initTogle show the
							// gesture switch as off from now on; commit writes synchronously
							// before the dialog appears.
							getSharedPreferences("sspwd", Context.MODE_PRIVATE)
							.edit().putString("Toggle", "off").commit();
							
							// The first listener opens MainActivity with extra main=0, clearing
							// activities above it; the second dismisses the dialog, opens
							// LoginActivity with CLEAR_TOP and finishes this screen.
							WindowUtils
									.OkandCancleDialog(
											SettingActivity.this,
											"账号已退出",
											"         已退出,请重新登录               ",
											"取消",
											"确定",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface arg0,
														int arg1) {
													Intent intent = new Intent(
															SettingActivity.this,
															MainActivity.class);
													intent.putExtra("main", 0);
													intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
													startActivity(intent);
												}
											},
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface arg0,
														int arg1) {
													arg0.dismiss();
													Intent intent = new Intent();
													intent.setClass(
															getApplicationContext(),
															LoginActivity.class);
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
					// getString throws when "bankName" or "bankCardNum" is missing, which skips
					// both the inviter and the card rows and only logs the exception.
					JSONObject jsonObject = new JSONObject(response.toString());
					String bankName = jsonObject.getString("bankName");
					String bankCardNum = jsonObject.getString("bankCardNum");
					// On Android a JSON null comes back from optString as the text "null", so the
					// check below treats an explicit null inviter like a missing one. The raw
					// value is shown first and replaced only in that case.
					if (jsonObject.has("inviteParent")) {
						inviteParent = jsonObject.optString("inviteParent");

						tv_myinvite.setText(inviteParent);

						if (inviteParent.equals("null")) {
							// With no inviter, the row shows a prompt to fill one in and becomes
							// clickable to open the invite-code dialog.
							tv_myinvite.setText("立即填写");

							tv_myinvite
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View arg0) {
											final CustomDialog.Builder builderChangessPwd = new CustomDialog.Builder(
													SettingActivity.this);
											builderChangessPwd.setTitle("邀请人信息");
											builderChangessPwd
													.setPositiveButton(
															"确定",
															new android.content.DialogInterface.OnClickListener() {
																public void onClick(
																		DialogInterface dialog,
																		int which) {
																	// The invite dialog layout reuses the et_loginpwd id
																	// for its input field. Blank or whitespace-only
																	// input only shows a toast and sends nothing; the
																	// dialog is dismissed either way.
																	EditText edittext = (EditText) builderChangessPwd
																			.getView()
																			.findViewById(
																					R.id.et_loginpwd);

																	if (TextUtils
																			.isEmpty(edittext
																					.getText()
																					.toString()
																					.trim())) {
																		ToastUtil
																				.showToast("请输入邀请码");
																	} else {
																		initInviteData(edittext
																				.getText()
																				.toString()
																				.trim());
																	}

																	dialog.dismiss();

																}
															});
											builderChangessPwd.setNegativeButton(
													"取消",
													new android.content.DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {
															dialog.dismiss();
														}
													});
											builderChangessPwd
													.create(R.layout.inputinvitecode_customdialog)
													.show();
										}
									});

						}

					} else {
						// Same prompt and dialog as the null-inviter case, used when the response
						// has no "inviteParent" key at all.
						tv_myinvite.setText("立即填写");
						tv_myinvite
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										final CustomDialog.Builder builderChangessPwd = new CustomDialog.Builder(
												SettingActivity.this);
										builderChangessPwd.setTitle("邀请人信息");
										builderChangessPwd
												.setPositiveButton(
														"确定",
														new android.content.DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																EditText edittext = (EditText) builderChangessPwd
																		.getView()
																		.findViewById(
																				R.id.et_loginpwd);

																if (TextUtils
																		.isEmpty(edittext
																				.getText()
																				.toString()
																				.trim())) {
																	ToastUtil
																			.showToast("请输入邀请码");
																} else {
																	initInviteData(edittext
																			.getText()
																			.toString()
																			.trim());
																}

																dialog.dismiss();

															}
														});
										builderChangessPwd.setNegativeButton(
												"取消",
												new android.content.DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
													}
												});
										builderChangessPwd
												.create(R.layout.inputinvitecode_customdialog)
												.show();
									}
								});
					}

					// Shows the bank name with the last four card digits. Example:
					// "6222000012345678" has length 16, so substring(12) gives "5678". For a card
					// shorter than four characters, Math.max keeps the index at 0 and the whole
					// number is shown.
					tv_idcard.setText(bankName
							+ "("
							+ bankCardNum.substring(Math.max(0,
									bankCardNum.length() - 4)) + ")");

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});

	}

	/**
	 * Sends the entered inviter code as a JSON PUT on a fresh OkHttpClient and reports the result
	 * with a toast. On success it re-runs initData so the inviter row is refreshed.
	 */
	private void initInviteData(String inviteCodeParent) {

		// JSONObject.quote escapes quotes and backslashes in the code; for example ab"c becomes
		// {"inviteCodeParent":"ab\"c"}, so the body stays valid JSON.
		String requestResult = "{\"inviteCodeParent\":"
				+ JSONObject.quote(inviteCodeParent) + "}";
		OkHttpClient mOkHttpClient = new OkHttpClient();
		final MediaType JSON = MediaType
				.parse("application/json; charset=utf-8");
		RequestBody requestBody = RequestBody.create(JSON, requestResult);
		// If the certificate asset cannot be opened, the IOException is only logged and the
		// request is still built and sent.
		try {
			// 加载证书
			OkHttpUtils.setQiandaoCertificates(mOkHttpClient, getAssets()
					.open("-.qiandaojr.cer"));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		final Request requestBuilder = new Request.Builder()
				.url("https://api.finance-app.example/apiv3/accounts/inviteCodeParent?accessToken="
						+ accessToken)
				.put(requestBody)
				.addHeader(Constant.HEADER_VERSION_KEY,
						getString(R.string.app_versionName)).build();
		Call call = mOkHttpClient.newCall(requestBuilder);
		// enqueue runs the callback off the main thread, which is why every toast and view update
		// below is posted back to the UI thread.
		call.enqueue(new com.squareup.okhttp.Callback() {

			private JSONObject jsonObject;
			private String inviteCodeParent;

			@Override
			public void onResponse(Response response) throws IOException {

				// The body is read before checking the status because an OkHttp response body can
				// be consumed only once, and both branches need it.
				String string = response.body().string();
				if (response.code() == 200) {

					try {
						jsonObject = new JSONObject(string);
						// A parse failure here is only logged; the success toast and the refresh
						// still run because the status was 200.
						inviteCodeParent = jsonObject
								.getString("inviteCodeParent");

					} catch (JSONException e) {
						e.printStackTrace();
					}

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastUtil.showToast("邀请人添加成功");

							// 数据更新
							initData("https://api.finance-app.example/apiv3/accounts/baseInfo?accessToken="
									+ accessToken);

						}
					});

				} else {

					try {
						jsonObject = new JSONObject(string);
						// Only the first entry of the "errors" array is shown; a body without that
						// array ends in the logged JSONException and shows no message.
						final String message = jsonObject.getJSONArray(
								"errors").getJSONObject(0).getString("message");
						CommonUtil.runOnUIThread(new Runnable() {

							@Override
							public void run() {
								ToastUtil.showToast(message);
							}
						});

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			}

			@Override
			public void onFailure(Request request, IOException e) {
			}
		});

	}

	/**
	 * Applies the stored toggle state to the switch and the change-password text, then installs
	 * the handler that asks for the login password before changing the state. An empty stored
	 * value leaves both widgets as the layout set them.
	 */
	private void initTogle() {
		toggle = getSharedPreferences("sspwd", Context.MODE_PRIVATE)
				.getString("Toggle", "");
		if (toggle.equals("on")) {
			toggleBtn.setToggleOn();
			tv_sspwdtext.setEnabled(true);

		} else if (toggle.equals("off")) {
			toggleBtn.setToggleOff();
			tv_sspwdtext.setEnabled(false);

		}

		toggleBtn.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
				// Turning on: a matching password stores "on" and opens GestureEditActivity with
				// sspwd=set. An empty entry, a wrong password or cancel stores "off" and flips the
				// switch back. An empty entry reaches its own branch only when matches rejects it,
				// since the match check runs first.
				if (on) {
					final CustomDialog.Builder builderChangessPwd = new CustomDialog.Builder(
							SettingActivity.this);
					builderChangessPwd.setTitle("登录密码验证");
					builderChangessPwd
							.setPositiveButton(
									"下一步",
									new android.content.DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											EditText edittext = (EditText) builderChangessPwd
													.getView().findViewById(
															R.id.et_loginpwd);
											// Input is trimmed before comparison, so leading or
											// trailing spaces typed in the dialog are ignored.
											if (PasswordHash.matches(edittext.getText().toString()
													.trim(), pwd)) {
												ToastUtil.showToast("密码正确");
												getSharedPreferences("sspwd",
														Context.MODE_PRIVATE)
														.edit()
														.putString("Toggle",
																"on").commit();
												toggleBtn.setToggleOn();
												tv_sspwdtext.setEnabled(true);

												Intent intent = new Intent();
												intent.setClass(
														getApplicationContext(),
														GestureEditActivity.class);
												intent.putExtra("sspwd", "set");
												startActivity(intent);

											} else if (TextUtils
													.isEmpty(edittext.getText()
															.toString().trim())) {
												getSharedPreferences("sspwd",
														Context.MODE_PRIVATE)
														.edit()
														.putString("Toggle",
																"off").commit();
												toggleBtn.setToggleOff();
												tv_sspwdtext.setEnabled(false);

												ToastUtil
														.showToast("密码不能为空,请重新输入");

											} else {
												dialog.dismiss();
												ToastUtil
														.showToast("温馨提示：密码错误，请重新验证！");
												getSharedPreferences("sspwd",
														Context.MODE_PRIVATE)
														.edit()
														.putString("Toggle",
																"off").commit();
												toggleBtn.setToggleOff();
												tv_sspwdtext.setEnabled(false);
											}

											dialog.dismiss();

										}
									});
					// Cancelling undoes the user's flip: the preference and the switch go back to
					// off.
					builderChangessPwd
							.setNegativeButton(
									"取消",
									new android.content.DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											getSharedPreferences("sspwd",
													Context.MODE_PRIVATE)
													.edit()
													.putString("Toggle", "off")
													.commit();
											toggleBtn.setToggleOff();
											tv_sspwdtext.setEnabled(false);
										}
									});
					builderChangessPwd.create(R.layout.changesspwd_customdialog)
							.show();

				} else {
					// Turning off mirrors the branch above with the states swapped: only a
					// matching password stores "off", while an empty entry, a wrong password or
					// cancel restores "on".
					final CustomDialog.Builder builderChangessPwd = new CustomDialog.Builder(
							SettingActivity.this);
					builderChangessPwd.setTitle("登录密码验证");
					builderChangessPwd
							.setPositiveButton(
									"下一步",
									new android.content.DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											EditText edittext = (EditText) builderChangessPwd
													.getView().findViewById(
															R.id.et_loginpwd);
											if (PasswordHash.matches(edittext.getText().toString()
													.trim(), pwd)) {
												ToastUtil.showToast("密码正确");
												getSharedPreferences("sspwd",
														Context.MODE_PRIVATE)
														.edit()
														.putString("Toggle",
																"off").commit();
												toggleBtn.setToggleOff();
												tv_sspwdtext.setEnabled(false);

											} else if (TextUtils
													.isEmpty(edittext.getText()
															.toString().trim())) {
												getSharedPreferences("sspwd",
														Context.MODE_PRIVATE)
														.edit()
														.putString("Toggle",
																"on").commit();
												toggleBtn.setToggleOn();
												tv_sspwdtext.setEnabled(true);

												ToastUtil
														.showToast("密码不能为空,请重新输入");

											} else {
												dialog.dismiss();
												ToastUtil
														.showToast("温馨提示：密码错误，请重新验证！");
												getSharedPreferences("sspwd",
														Context.MODE_PRIVATE)
														.edit()
														.putString("Toggle",
																"on").commit();
												toggleBtn.setToggleOn();
												tv_sspwdtext.setEnabled(true);
											}

											dialog.dismiss();

										}
									});
					builderChangessPwd
							.setNegativeButton(
									"取消",
									new android.content.DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											getSharedPreferences("sspwd",
													Context.MODE_PRIVATE)
													.edit()
													.putString("Toggle", "on")
													.commit();
											toggleBtn.setToggleOn();
											tv_sspwdtext.setEnabled(true);
										}
									});
					builderChangessPwd.create(R.layout.changesspwd_customdialog)
							.show();
				}
			}
		});
	}

	/**
	 * Maps the stored riskLevel to one of five labels; the default 0 or any value outside 1 to 5
	 * falls to the not-assessed text.
	 */
	private void initView() {
		// 评测等级1-5
		risklevel = SharedPreferencesUitl.getIntData(getApplicationContext(),
				"riskLevel", 0);

		if (risklevel == 1) {
			tv_risklevel.setText("安益型");
		} else if (risklevel == 2) {
			tv_risklevel.setText("保守型");
		} else if (risklevel == 3) {
			tv_risklevel.setText("稳健型");
		} else if (risklevel == 4) {
			tv_risklevel.setText("积极型");
		} else if (risklevel == 5) {
			tv_risklevel.setText("激进型");
		} else {
			tv_risklevel.setText("未评测");
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		initView();

		// 获取个人信息
		String accessToken = SharedPreferencesUitl.getConfigData(
				getBaseContext(), "accessToken", "");
		initData("https://api.finance-app.example/apiv3/accounts/baseInfo?accessToken="
				+ accessToken);

		// 签名和手势登录密码的所用状态
		String Toggle = getSharedPreferences("sspwd", Context.MODE_PRIVATE)
				.getString("Toggle", "");
		if (Toggle.equals("off")) {
			toggleBtn.setToggleOff();
			tv_sspwdtext.setEnabled(false);

		} else if (Toggle.equals("on")) {
			toggleBtn.setToggleOn();
			tv_sspwdtext.setEnabled(true);

		}

	}

	/**
	 * Attaches a click handler to each row. Each handler first returns early when
	 * CommonUtil.isFastDoubleClick reports a rapid repeat, then opens the matching screen or
	 * finishes this one.
	 */
	private void initOnClick() {

		// 更多
		ll_more.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onClick(View arg0) {
				if (CommonUtil.isFastDoubleClick()) {
					return;
				}
				Intent intent = new Intent();
				startActivity(intent.setClass(getBaseContext(),
						MoreActivity.class));
			}
		});
		// 设置修改登陆密码事件
		ll_change_loginpwd.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onClick(View arg0) {
				if (CommonUtil.isFastDoubleClick()) {
					return;
				}
				Intent intent = new Intent();
				startActivity(intent.setClass(getBaseContext(),
						ChangePasswordActivity.class));
			}
		});

		// 返回按钮
		ll_back.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onClick(View arg0) {
				if (CommonUtil.isFastDoubleClick()) {
					return;
				}
				finish();
			}
		});
		// 交易密码管理
		ll_change_tradepwd.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onClick(View arg0) {
				if (CommonUtil.isFastDoubleClick()) {
					return;
				}
				Intent intent = new Intent();
				startActivity(intent.setClass(getBaseContext(),
						SettingTradePwd.class));
			}
		});

		// 个人资料
		rl_myqb.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onClick(View arg0) {
				if (CommonUtil.isFastDoubleClick()) {
					return;
				}
				Intent intent = new Intent();
				startActivity(intent.setClass(getBaseContext(),
						PersonalDataActivity.class));
			}
		});
		// 风险评测
		llg_gmjl.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onClick(View arg0) {
				if (CommonUtil.isFastDoubleClick()) {
					return;
				}
				Intent intent = new Intent();
				// The risk screen is opened with extras risk="1" and type="2".
				intent.putExtra("risk", "1");
				intent.putExtra("type", "2");
				startActivity(intent.setClass(getBaseContext(),
						RiskeValuationOldActivity.class));
			}
		});

		// 银行卡管理
		ll_idcard.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onClick(View arg0) {
				if (CommonUtil.isFastDoubleClick()) {
					return;
				}
				Intent intent = new Intent();
				startActivity(intent.setClass(getBaseContext(),
						BankCardManage.class));
			}
		});

		// 换绑手机号
		ll_phone.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onClick(View arg0) {
				if (CommonUtil.isFastDoubleClick()) {
					return;
				}
				Intent intent = new Intent();
				startActivity(intent.setClass(getBaseContext(),
						ChangePhoneOneActivity.class));
			}
		});

		// 修改签名和手势密码
		tv_sspwdtext.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onClick(View arg0) {
				if (CommonUtil.isFastDoubleClick()) {
					return;
				}
				final CustomDialog.Builder builderChangessPwd = new CustomDialog.Builder(
						SettingActivity.this);
				builderChangessPwd.setTitle("登录密码验证");
				builderChangessPwd
						.setPositiveButton(
								"下一步",
								new android.content.DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										EditText edittext = (EditText) builderChangessPwd
												.getView().findViewById(
														R.id.et_loginpwd);

										if (PasswordHash.matches(edittext.getText().toString()
												.trim(), pwd)) {
											ToastUtil.showToast("密码正确");

											Intent intent = new Intent();
											intent.setClass(
													getApplicationContext(),
													GestureEditActivity.class);
											intent.putExtra("sspwd", "change");
											startActivity(intent);

										} else if (TextUtils
												.isEmpty(edittext.getText()
														.toString().trim())) {
											ToastUtil.showToast("密码不能为空,请重新输入");
										} else {
											dialog.dismiss();
											ToastUtil.showToast("温馨提示：密码错误，请重新验证！");
										}

										dialog.dismiss();

									}
								});
				builderChangessPwd
						.setNegativeButton(
								"取消",
								new android.content.DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {

										dialog.dismiss();
									}
								});
				builderChangessPwd.create(R.layout.changesspwd_customdialog)
						.show();

			}
		});

	}

	/**
	 * Binds every view field from activity_setting; the switch comes from the tb_hidesign id. It
	 * must run before any method that touches these fields.
	 */
	private void initId() {
		ll_more = (LinearLayout) findViewById(R.id.ll_more);
		ll_change_loginpwd = (LinearLayout) findViewById(R.id.ll_change_loginpwd);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_change_tradepwd = (LinearLayout) findViewById(R.id.ll_change_tradepwd);
		rl_myqb = (RelativeLayout) findViewById(R.id.rl_myqb);
		llg_gmjl = (LinearLayout) findViewById(R.id.llg_gmjl);
		tv_risklevel = (TextView) findViewById(R.id.tv_risklevel);
		ll_idcard = (LinearLayout) findViewById(R.id.ll_idcard);
		ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
		tv_sspwdtext = (TextView) findViewById(R.id.tv_sspwdtext);
		ll_changesignpwd = (LinearLayout) findViewById(R.id.ll_changesignpwd);
		tv_idcard = (TextView) findViewById(R.id.tv_idcard);
		toggleBtn = (ToggleButton) findViewById(R.id.tb_hidesign);

		tv_myinvite = (TextView) findViewById(R.id.tv_myinvite);

	}

}
