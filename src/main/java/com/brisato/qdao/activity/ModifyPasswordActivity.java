/*
 * Collects a new login password, filters it against an allowed character set while it is typed,
 * and submits it together with the identity and bank fields received from the launching Intent.
 * onCreate reads those extras and the stored accessToken, then looks up the views and wires the
 * listeners. The next button hashes the password with MD5Encoder, saves the hash under
 * "loginPwdNew" in SharedPreferencesUitl, and then calls initData. A 202 reply carries the fields
 * that initData forwards to ModifyTradPasswordActivity, which reads the saved hash back, so the
 * save must happen before that screen starts.
 */
package com.brisato.qdao.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brisato.qdao.R;
import com.brisato.qdao.apps.Constant;
import com.brisato.qdao.bean.ModifyPasswordBean;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改登录密码
 */
public class ModifyPasswordActivity extends BaseActivity {
	private ImageView iv_back;
	private TextView tv_next;// 下一步
	private EditText et_password;// 新登录密码
	private String bankId;
	private String idCardNum;
	private String mobileNum;
	private String realName;
	private String bankCardNum;
	private String loginPwd;
	/**
	 * Numeric form of bankId, passed to ModifyPasswordBean as an int.
	 */
	private int bankId1;
	private String accessToken;
	/**
	 * MD5 hash of the typed new password; only the next-button click sets it, and initData reads
	 * it.
	 */
	private String loginPwdNew;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifypassword);
		idCardNum = getIntent().getStringExtra("idCardNum");
		mobileNum = getIntent().getStringExtra("mobileNum");
		realName = getIntent().getStringExtra("realName");
		bankCardNum = getIntent().getStringExtra("bankCardNum");
		loginPwd = getIntent().getStringExtra("loginPwd");
		bankId = getIntent().getStringExtra("bankId");
		// bankId must be a decimal integer string; a null or non-numeric extra makes
		// Integer.valueOf throw, and onCreate fails.
		bankId1=Integer.valueOf(bankId);
		accessToken = SharedPreferencesUitl.getConfigData(getBaseContext(),
				"accessToken", "");
		// initID must run before setClick, because setClick dereferences the views that initID
		// looks up.
		initID();
		setClick();
	}

	/**
	 * State shared by the TextWatcher callbacks for one edit: mResult holds the text with the
	 * rejected insertion removed, mIsMatch records whether that insertion passed pswFilter, and
	 * the two selection ints hold the cursor before and after the edit.
	 */
	private CharSequence mResult;
	private boolean mIsMatch;
	private int mSelectionStart;
	private int mSelectionEnd;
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
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// Takes the freshly inserted chars as the span of length count that starts at the
				// cursor recorded in beforeTextChanged; a pure deletion (count 0) yields an empty
				// span, which pswFilter accepts.
				CharSequence subSequence = "";
				if (mSelectionStart + count <= s.length()) {
					subSequence = s.subSequence(mSelectionStart, mSelectionStart+ count);
				}
				mIsMatch = pswFilter(subSequence);
				if (!mIsMatch) {
					String temp = s.toString();
					// String.replace removes every occurrence of the rejected span, and the cursor
					// is put back at start; for example, "abc" plus one disallowed char typed at 3
					// becomes "abc" again with the cursor at 3.
					mResult = temp.replace(subSequence, "");
					mSelectionEnd = start;
				}
					
				// Six or more chars enable the button, matching the length > 5 check on click.
				if (s.toString().length() >= 6) {
					tv_next.setEnabled(true);
				} else {
					tv_next.setEnabled(false);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				// Recorded here because onTextChanged needs the cursor position from before the
				// edit to locate the inserted text.
				mSelectionStart = et_password.getSelectionStart();

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!mIsMatch) {
					// setText re-enters this watcher, and that pass finds no disallowed span, so
					// mIsMatch becomes true and the rewrite happens only once per rejected edit.
					et_password.setText(mResult);
					et_password.setSelection(mSelectionEnd);
				}

			}

		});
		tv_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!CommonUtil.isFastDoubleClick()) {
					// Rechecks the whole text on click, because the watcher only tests each
					// inserted span.
					if (pswFilter(et_password.getText().toString())&& et_password.getText().toString().length() > 5) {
						try {
							loginPwdNew = MD5Encoder.encode(et_password.getText().toString());
							SharedPreferencesUitl.saveStringData(getApplicationContext(), "loginPwdNew", loginPwdNew);
						} catch (Exception e) {
							e.printStackTrace();
						}
						initData();
					} else {
						ToastUtil.showToast("\u5bc6\u7801\u683c\u5f0f\u4e0d\u6b63\u786e\uff01");
					}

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
	 * Shows a two-button confirm dialog: the first listener only dismisses it, while the second
	 * starts LoginActivity with FLAG_ACTIVITY_CLEAR_TOP, so activities above an existing
	 * LoginActivity in the task are cleared.
	 */
	protected void initDialog() {
		WindowUtils.OkandCancleDialog1(ModifyPasswordActivity.this, "","\u60a8\u786e\u8ba4\u653e\u5f03\u672c\u6b21\u64cd\u4f5c\u7801\uff1f\u4e0b\u6b21\u767b\u5f55\u4ecd\u53ef\u4ee5\u7ee7\u7eed\u8bbe\u7f6e", "\u53d6\u6d88", "\u786e\u5b9a",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						Intent intent = new Intent(ModifyPasswordActivity.this, LoginActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						arg0.dismiss();
						
					}
				});
	}
	/**返回键，弹出放弃确认框*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every back press opens the abandon dialog instead of leaving directly; super.onKeyDown
		// is not called, and false is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			initDialog();
		}
		return false;
	}
	/**
	 * 网络请求
	 */
	private void initData() {
		// Posts the JSON form of ModifyPasswordBean with the app version header; the body carries
		// the old login password from the Intent, the new hash and the fixed value 3.
		OkHttpUtils.postString()
				.addHeader(Constant.HEADER_VERSION_KEY,getString(R.string.app_versionName))
				.url("https://api.service.example/apiv3/accounts/accessToken")
				.content(new Gson().toJson(new ModifyPasswordBean(idCardNum,
						loginPwd, mobileNum, 3, realName, bankCardNum,
						bankId1,loginPwdNew)))

				.build().execute(new com.brisato.qdao.okhttphelper.okhttp.callback.Callback() {
					@Override
					public Object parseNetworkResponse(Response arg0)
							throws IOException {
						int code = arg0.code();
						ResponseBody body = arg0.body();
						String string = body.string();
						LogUtil.e("Modifypacode", code + "");
						// Only 202 moves on; 200 and 201 are just logged, and the screen stays.
						if (code == 201) {
							LogUtil.e("Modifypa201", string);

						} else if (code == 200) {
							LogUtil.e("Modifypa200", string);
						} else if (code == 202) {
							LogUtil.e("Modifypa202", string);
							try {
								// Each getString throws if its key is missing, which skips the
								// navigation entirely; registerSignNo comes only from this reply.
								JSONObject object = new JSONObject(string);
								String idCardNum = object.getString("idCardNum");
								String mobileNum = object.getString("mobileNum");
								String realName = object.getString("realName");
								String bankCardNum = object.getString("bankCardNum");
								String bankId = object.getString("bankId");
								String registerSignNo = object.getString("registerSignNo");
								Intent intent = new Intent(ModifyPasswordActivity.this,ModifyTradPasswordActivity.class);
								intent.putExtra("idCardNum", idCardNum);
								intent.putExtra("mobileNum", mobileNum);
								intent.putExtra("realName", realName);
								intent.putExtra("bankCardNum", bankCardNum);
								intent.putExtra("bankId", bankId);
								intent.putExtra("registerSignNo", registerSignNo);
								startActivity(intent);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						return null;
					}

					@Override
					public void onError(Request arg0, Exception arg1) {
						try {
							// Expects the exception message to be a JSON object with an errors
							// array, and toasts each entry's message on the UI thread;
							// getInt("code") is unused, but it throws if the key is missing and
							// ends the loop.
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
						} catch (JSONException e) {
							e.printStackTrace();
							// Any JSON failure falls back to one generic toast.
							ToastUtil.showToast("\u670d\u52a1\u5668\u9519\u8bef");
						}

					}

					// Empty because parseNetworkResponse always returns null and does its own
					// handling.
					@Override
					public void onResponse(Object arg0) {

					}
				});

	}
	/**密码过滤，只允许字母、数字和常见符号*/
	private boolean pswFilter(CharSequence s) {
	      // Empty or null input counts as allowed, which lets deletions pass the watcher.
	      boolean mResult = true;
	      if (!TextUtils.isEmpty(s)) {
	          // matches() requires the whole input to be one or more chars from the class, so a
	          // single stray char such as a space or a non-Latin letter rejects it.
	          Pattern p = Pattern.compile(PASSWORD_REGEX);
	          Matcher m = p.matcher(s);
	          if (!m.matches()) {
	              mResult = false;
	          }
	      }
	      return mResult;
	  }
	  private static final String PASSWORD_REGEX = "[A-Z0-9a-z!@#$%^&*.~/\\{\\}|()'\"?><,.`\\+-=_\\[\\]:;]+";
 
}
