/*
 * Runs the password management screen: rows that open the login and trade password change screens,
 * and a toggle for the gesture password stored as "on" or "off" under key "Toggle" in the "sspwd"
 * preferences. Turning the toggle on or off, or tapping the gesture text, first asks for the login
 * password in a dialog. The typed text is checked with PasswordHash.matches against the "pwdlogin"
 * value held in pwd. onCreate must call initId before initTogle and initOnClick, because both use
 * the views initId looks up. onResume reloads the toggle so the screen matches any change made
 * while another screen was on top.
 */
package com.brisato.qdao.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.ui.togglebutton.ToggleButton;
import com.brisato.qdao.ui.togglebutton.ToggleButton.OnToggleChanged;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.PasswordHash;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.view.CustomDialog;
import com.brisato.qdao.view.CustomDialog.Builder;
import com.brisato.qdao.view.NoDoubleClickListener;

/**
 * 密码管理
 */
public class PassWordManageActivity extends BaseActivity {
	/**
	 * Shows, and on tap changes, the "Toggle" value in the "sspwd" preferences.
	 */
	private ToggleButton toggleBtn;// 账户签名
	private LinearLayout ll_change_loginpwd;
	private LinearLayout ll_change_tradepwd;
	private LinearLayout ll_back;
	private LinearLayout ll_changesignpwd;
	private LinearLayout ll_isshowtradepwd;
	private String accessToken;
	/**
	 * Only "on" and "off" change the view; any other value, including the empty default, leaves
	 * the button and text as the layout set them.
	 */
	private String toggle;
	/**
	 * Stored "pwdlogin" value that every password dialog compares against; it is empty when
	 * nothing was saved.
	 */
	private String pwd;
	private TextView tv_myinvite;
	private TextView tv_sspwdtext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_passwordmanage);
		accessToken = SharedPreferencesUitl.getConfigData(getApplicationContext(), "accessToken", "");

		initId();
		initTogle();
		initOnClick();
		// Reading pwd after the listeners are attached still works, because pwd is only read when
		// a dialog button is clicked, which happens after onCreate returns.
		SharedPreferences spf = getSharedPreferences("sspwd", MODE_PRIVATE);
		pwd = spf.getString("pwdlogin", "");

	}

	private void initTogle() {
		SharedPreferences spf = getSharedPreferences("sspwd", MODE_PRIVATE);
		toggle = spf.getString("Toggle", "");
		if (toggle.equals("on")) {
			toggleBtn.setToggleOn();
			tv_sspwdtext.setEnabled(true);
		} else if (toggle.equals("off")) {
			toggleBtn.setToggleOff();
			tv_sspwdtext.setEnabled(false);
		}
		// Each branch writes "Toggle" and sets both the button and tv_sspwdtext itself, so a
		// failed or cancelled check puts the preference and the view back to the state before the
		// tap.
		toggleBtn.setOnToggleChanged(new OnToggleChanged() {
			
			@Override
			public void onToggle(boolean on) {
				// Turning on: a correct password stores "on" and opens GestureEditActivity with
				// extra "sspwd" = "set". Empty input, a wrong password or Cancel all store "off".
				if (on) {
					final Builder builderChangessPwd = new CustomDialog.Builder(PassWordManageActivity.this);
					builderChangessPwd.setTitle("登录密码验证");
					builderChangessPwd.setPositiveButton("下一步", new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							EditText edittext = (EditText) builderChangessPwd.getView().findViewById(
									R.id.et_loginpwd);
							// Input is trimmed before matching, so " abc " is checked as "abc".
							// The empty check comes second, so empty input only reaches it when it
							// does not match pwd.
							if (PasswordHash.matches(edittext.getText().toString().trim(), pwd)) {
								ToastUtil.showToast("密码正确");
								SharedPreferences spf = getSharedPreferences("sspwd", MODE_PRIVATE);
								SharedPreferences.Editor editor = spf.edit();
								// commit writes at once, so onResume reads the new value when
								// GestureEditActivity returns.
								editor.putString("Toggle", "on").commit();
								toggleBtn.setToggleOn();
								tv_sspwdtext.setEnabled(true);
								Intent intent = new Intent();
								intent.setClass(getApplicationContext(), GestureEditActivity.class);
								intent.putExtra("sspwd", "set");
								startActivity(intent);
							} else if (TextUtils.isEmpty(edittext.getText().toString().trim())) {
								SharedPreferences spf = getSharedPreferences("sspwd", MODE_PRIVATE);
								SharedPreferences.Editor editor = spf.edit();
								editor.putString("Toggle", "off").commit();
								toggleBtn.setToggleOff();
								tv_sspwdtext.setEnabled(false);
								ToastUtil.showToast("密码不能为空,请重新输入");

							} else {
								dialog.dismiss();
								ToastUtil.showToast("温馨提示：密码错误，请重新验证！");
								SharedPreferences spf = getSharedPreferences("sspwd", MODE_PRIVATE);
								SharedPreferences.Editor editor = spf.edit();
								editor.putString("Toggle", "off").commit();
								toggleBtn.setToggleOff();
								tv_sspwdtext.setEnabled(false);
							}
							// The dialog closes on every outcome, including empty input, so to try
							// again the user must tap the toggle again.
							dialog.dismiss();

						}
					});

					builderChangessPwd.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							SharedPreferences spf = getSharedPreferences("sspwd", MODE_PRIVATE);
							SharedPreferences.Editor editor = spf.edit();
							editor.putString("Toggle", "off").commit();
							toggleBtn.setToggleOff();
							tv_sspwdtext.setEnabled(false);
						}
					});
					builderChangessPwd.create(R.layout.changesspwd_customdialog).show();

				} else {
					final Builder builderChangessPwd = new CustomDialog.Builder(PassWordManageActivity.this);
					builderChangessPwd.setTitle("登录密码验证");
					builderChangessPwd.setPositiveButton("下一步", new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							EditText edittext = (EditText) builderChangessPwd.getView().findViewById(
									R.id.et_loginpwd);
							if (PasswordHash.matches(edittext.getText().toString().trim(), pwd)) {
								ToastUtil.showToast("密码正确");
								SharedPreferences spf = getSharedPreferences("sspwd", MODE_PRIVATE);
								SharedPreferences.Editor editor = spf.edit();
								editor.putString("Toggle", "off").commit();
								toggleBtn.setToggleOff();
								tv_sspwdtext.setEnabled(false);
							} else if (TextUtils.isEmpty(edittext.getText().toString().trim())) {
								SharedPreferences spf = getSharedPreferences("sspwd", MODE_PRIVATE);
								SharedPreferences.Editor editor = spf.edit();
								editor.putString("Toggle", "on").commit();
								toggleBtn.setToggleOn();
								tv_sspwdtext.setEnabled(true);
								ToastUtil.showToast("密码不能为空,请重新输入");

							} else {
								dialog.dismiss();
								ToastUtil.showToast("温馨提示：密码错误，请重新验证！");
								SharedPreferences spf = getSharedPreferences("sspwd", MODE_PRIVATE);
								SharedPreferences.Editor editor = spf.edit();
								editor.putString("Toggle", "on").commit();
								toggleBtn.setToggleOn();
								tv_sspwdtext.setEnabled(true);
								
							}
							dialog.dismiss();

						}
					});

					builderChangessPwd.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							SharedPreferences spf = getSharedPreferences("sspwd", MODE_PRIVATE);
							SharedPreferences.Editor editor = spf.edit();
							editor.putString("Toggle", "on").commit();
							toggleBtn.setToggleOn();
							tv_sspwdtext.setEnabled(true);
						}
					});
					builderChangessPwd.create(R.layout.changesspwd_customdialog).show();
				}

			}
		});
	}

	/**
	 * Syncs the toggle with the stored value each time the screen returns, for example after
	 * GestureEditActivity sets or clears the gesture. An empty or unknown value leaves the view
	 * unchanged.
	 */
	@Override
	public void onResume() {
		super.onResume();
		SharedPreferencesUitl.getConfigData(getBaseContext(), "accessToken", "");
		SharedPreferences spf = getSharedPreferences("sspwd", MODE_PRIVATE);
		String Toggle = spf.getString("Toggle", "");
		if (Toggle.equals("off")) {
			toggleBtn.setToggleOff();
			tv_sspwdtext.setEnabled(false);
		} else if (Toggle.equals("on")) {
			toggleBtn.setToggleOn();
			tv_sspwdtext.setEnabled(true);
		}

	}

	// 单击事件
	private void initOnClick() {
		ll_change_loginpwd.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!CommonUtil.isFastDoubleClick()) {
					Intent intent = new Intent();
					startActivity(intent.setClass(getBaseContext(), ChangePasswordActivity.class));
				}
			}
		});

		ll_back.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!CommonUtil.isFastDoubleClick()) {
					finish();
				}
			}
		});
		ll_change_tradepwd.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!CommonUtil.isFastDoubleClick()) {
					Intent intent = new Intent();
					startActivity(intent.setClass(getBaseContext(), TradePassWordActivity.class));
				}
			}
		});

		// Changes an existing gesture password. It opens GestureEditActivity with "change" after a
		// correct login password and leaves "Toggle" unchanged. The other code only enables this
		// text while the stored toggle is "on".
		tv_sspwdtext.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!CommonUtil.isFastDoubleClick()) {
					final Builder builderChangessPwd = new CustomDialog.Builder(PassWordManageActivity.this);
					builderChangessPwd.setTitle("登录密码验证");
					builderChangessPwd.setPositiveButton("下一步", new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							EditText edittext = (EditText) builderChangessPwd.getView().findViewById(
									R.id.et_loginpwd);
							if (PasswordHash.matches(edittext.getText().toString().trim(), pwd)) {
								ToastUtil.showToast("密码正确");
								Intent intent = new Intent();
								intent.setClass(getApplicationContext(), GestureEditActivity.class);
								intent.putExtra("sspwd", "change");
								startActivity(intent);
							} else if (TextUtils.isEmpty(edittext.getText().toString().trim())) {
							
								ToastUtil.showToast("密码不能为空,请重新输入");

							} else {
								dialog.dismiss();
								ToastUtil.showToast("温馨提示：密码错误，请重新验证！");
							}
							dialog.dismiss();

						}
					});

					// Cancel here only closes the dialog; no preference or view changes, unlike
					// the toggle dialogs.
					builderChangessPwd.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						
						}
					});
					builderChangessPwd.create(R.layout.changesspwd_customdialog).show();

				}

			}
		});

	}

	/**
	 * Looks up the views used by initTogle and initOnClick, and decides whether the trade password
	 * row is shown from the stored identity data.
	 */
	private void initId() {
		ll_change_loginpwd = (LinearLayout) findViewById(R.id.ll_change_loginpwd);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_change_tradepwd = (LinearLayout) findViewById(R.id.ll_change_tradepwd);
		tv_sspwdtext = (TextView) findViewById(R.id.tv_sspwdtext);
		ll_changesignpwd = (LinearLayout) findViewById(R.id.ll_changesignpwd);
		toggleBtn = (ToggleButton) findViewById(R.id.tb_hidesign);
		ll_isshowtradepwd = (LinearLayout) findViewById(R.id.ll_isshowtradepwd);
		String realName = SharedPreferencesUitl.getStringData(this, "realName", "");
		String idCardNum = SharedPreferencesUitl.getStringData(this, "idCardNum", "");
		// The row is hidden when either value is the literal string "null". The missing-key
		// default "" keeps it visible. The non-short-circuit | gives the same result as || here,
		// since both sides are plain equals calls.
		if (realName.equals("null") | idCardNum.equals("null")) {
			ll_isshowtradepwd.setVisibility(View.GONE);
		} else {
			ll_isshowtradepwd.setVisibility(View.VISIBLE);
		}
	}
}
