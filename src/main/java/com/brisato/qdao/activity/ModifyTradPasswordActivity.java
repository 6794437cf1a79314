/*
 * Collects a trade password and submits it along with two things from ModifyPasswordActivity: the
 * login-password hash it saved, and the fields it forwarded from its 202 reply. onCreate reads the
 * extras and the "loginPwdNew" preference, then looks up the views and wires the listeners. The
 * TextWatcher keeps buyPwd as the MD5 hash of the current text, and the next button sends
 * everything through initData. A reply of 200, 201 or 202 returns to LoginActivity and finishes
 * this screen; errors are shown as toasts.
 */
package com.brisato.qdao.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brisato.qdao.R;
import com.brisato.qdao.apps.Constant;
import com.brisato.qdao.bean.ModifyTradPasswordBean;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.util.CacheActivity;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.LogUtil;
import com.brisato.qdao.util.MD5Encoder;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.util.WindowUtils;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置交易密码
 */
public class ModifyTradPasswordActivity extends BaseActivity {
	private ImageView iv_back;
	private TextView tv_next;// 下一步
	private EditText et_password;// 交易密码
	private String bankId;
	private String idCardNum;
	private String mobileNum;
	private String realName;
	private String bankCardNum;
	/**
	 * Numeric bankId, sent as an int in ModifyTradPasswordBean.
	 */
	private int bankId1;
	private String loginPwd;
	private String accessToken;
	/**
	 * MD5 hash of the current input, refreshed on every text change, so it stays null until the
	 * first keystroke.
	 */
	private String buyPwd;
	private String loginPwdNew;
	private String registerSignNo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifytradpassword);
		idCardNum = getIntent().getStringExtra("idCardNum");
		mobileNum = getIntent().getStringExtra("mobileNum");
		realName = getIntent().getStringExtra("realName");
		bankCardNum = getIntent().getStringExtra("bankCardNum");
		registerSignNo = getIntent().getStringExtra("registerSignNo");
		bankId = getIntent().getStringExtra("bankId");
		// bankId must be a decimal integer string, or Integer.valueOf throws.
		bankId1=Integer.valueOf(bankId);
		// Hash written by ModifyPasswordActivity before it starts this screen; an empty string if
		// it was never saved.
		loginPwdNew = SharedPreferencesUitl.getStringData(getApplicationContext(), "loginPwdNew", "");
		accessToken = SharedPreferencesUitl.getConfigData(getBaseContext(),"accessToken", "");
		initID();
		setClick();
	}

	/**
	 * 设置交互事件
	 */
	private void setClick() {
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!CommonUtil.isFastDoubleClick()) {
					initDialog();
				}
			}
		});
		et_password.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Six or more chars enable the button; unlike the login-password screen, no
				// character filter applies here.
				if (et_password.getText().toString().length() >= 6) {
					tv_next.setEnabled(true);

				} else {
					tv_next.setEnabled(false);

				}
				try {
					// Because every edit is hashed here, the click handler reads a ready value
					// instead of hashing itself.
					buyPwd = MD5Encoder.encode(et_password.getText().toString());
				} catch (Exception e) {
					e.printStackTrace();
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
		tv_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!CommonUtil.isFastDoubleClick()) {
					// There is no length or content check on click; the enabled state set by the
					// watcher is the only gate.
					initData();
				}

			}
		});
	}

	private void initID() {
		et_password = (EditText) findViewById(R.id.et_password);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_next = (TextView) findViewById(R.id.tv_next);

	}

	/**
	 * Same abandon dialog as the login-password screen: the first listener dismisses it, and the
	 * second clears back to LoginActivity.
	 */
	protected void initDialog() {
		WindowUtils.OkandCancleDialog1(ModifyTradPasswordActivity.this, "","\u60a8\u786e\u8ba4\u653e\u5f03\u672c\u6b21\u64cd\u4f5c\u7801\uff1f\u4e0b\u6b21\u767b\u5f55\u4ecd\u53ef\u4ee5\u7ee7\u7eed\u8bbe\u7f6e", "\u53d6\u6d88", "\u786e\u5b9a",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						Intent intent = new Intent(ModifyTradPasswordActivity.this, LoginActivity.class);
						intent.setFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						arg0.dismiss();
						
					}
				});
	}
	/**返回键，弹出放弃确认框*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always shows the dialog; false is returned for every key, and super.onKeyDown is
		// not called.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			initDialog();
		}
		return false;
	
	}
	private void initData() {
		// Sends ModifyTradPasswordBean to the same endpoint as the login-password screen; the body
		// differs by adding registerSignNo and buyPwd and still carries the fixed value 3.
		OkHttpUtils.postString()
				.addHeader(Constant.HEADER_VERSION_KEY,getString(R.string.app_versionName))
				.url("https://api.service.example/apiv3/accounts/accessToken")
				.content(new Gson().toJson(new ModifyTradPasswordBean(idCardNum,
						loginPwdNew, mobileNum, 3, realName, bankCardNum,
						bankId1,registerSignNo,buyPwd)))

				.build().execute(new com.brisato.qdao.okhttphelper.okhttp.callback.Callback() {
					@Override
					public Object parseNetworkResponse(Response arg0)
							throws IOException {
						int code = arg0.code();
						ResponseBody body = arg0.body();
						String string = body.string();
						LogUtil.e("Modifytcode", code + "");
						// 201 navigates without looking at the body, whereas 200 and 202 below
						// first require the body to parse as JSON.
						if (code == 201) {
							LogUtil.e("Modifyt1", string);
							try {
								// Navigation and the toast go through CommonUtil.runOnUIThread;
								// CacheActivity then finishes this activity by class.
								CommonUtil.runOnUIThread(new Runnable() {
									@Override
									public void run() {
										Intent intent = new Intent(ModifyTradPasswordActivity.this,LoginActivity.class);
										intent.setFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(intent);
										ToastUtil.showToast("\u5b8c\u6210\uff0c\u8bf7\u91cd\u65b0\u4f7f\u7528\u65b0\u5bc6\u7801\u767b\u5f55\uff01");
										CacheActivity.finishSingleActivityByClass(ModifyTradPasswordActivity.class);
									}
								});
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						else if (code == 200) {
							LogUtil.e("Modifyt0", string);
							try {
								// Parsed only as a gate: a non-JSON body throws JSONException and
								// skips the navigation.
								new JSONObject(string);
								CommonUtil.runOnUIThread(new Runnable() {
									@Override
									public void run() {
										Intent intent = new Intent(ModifyTradPasswordActivity.this,LoginActivity.class);
										intent.setFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(intent);
										ToastUtil.showToast("\u5b8c\u6210\uff0c\u8bf7\u91cd\u65b0\u4f7f\u7528\u65b0\u5bc6\u7801\u767b\u5f55\uff01");
										CacheActivity.finishSingleActivityByClass(ModifyTradPasswordActivity.class);
									}
								});
								
							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else if (code == 202) {
							LogUtil.e("Modifyt2", string);
							try {
								new JSONObject(string);
								CommonUtil.runOnUIThread(new Runnable() {
									@Override
									public void run() {
										Intent intent = new Intent(ModifyTradPasswordActivity.this,LoginActivity.class);
										intent.setFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(intent);
										ToastUtil.showToast("\u5b8c\u6210\uff0c\u8bf7\u91cd\u65b0\u4f7f\u7528\u65b0\u5bc6\u7801\u767b\u5f55\uff01");
										CacheActivity.finishSingleActivityByClass(ModifyTradPasswordActivity.class);
									}
								});
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						return null;
					}

					@Override
					public void onError(Request arg0, Exception arg1) {
						try {
							// Same error format as the login-password screen, but catching
							// Exception here also turns a null message or any other failure into
							// the generic toast.
							JSONObject obj = new JSONObject((arg1.getMessage().toString()));
							JSONArray jsonArray = obj.getJSONArray("errors");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								final String errorString = jsonObject.getString("message");
								jsonObject.getInt("code");
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										ToastUtil.showToast(errorString);
									}
								});

							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtil.showToast("\u670d\u52a1\u5668\u9519\u8bef");
						}

					}

					@Override
					public void onResponse(Object arg0) {

					}
				});

	}

}
