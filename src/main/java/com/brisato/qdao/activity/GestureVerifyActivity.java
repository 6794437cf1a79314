/*
 * Checks a drawn gesture against the saved password before letting the user continue. The content
 * view runs in verify mode with QiandaoApplication.password and reports through checkedSuccess or
 * checkedFail. A success closes the screen. Each failure decrements a five-try counter, and
 * reaching zero forces a re-login: the Toggle preference is turned off, the "config" preferences
 * are cleared and LoginActivity is started. The forgot-password link offers the same re-login
 * after clearing the access token and the remembered account. The back key is swallowed, so only
 * cancel, success or re-login leave the screen.
 */
package com.brisato.qdao.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brisato.qdao.R;
import com.brisato.qdao.apps.QiandaoApplication;
import com.brisato.qdao.util.CacheActivity;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.util.WindowUtils;
import com.brisato.qdao.view.GestureContentView;
import com.brisato.qdao.view.GestureDrawline;
import com.brisato.qdao.view.NoDoubleClickListener;

/**
 * 手势密码验证界面
 * 提供手势密码验证、取消验证和忘记手势密码选择重新登录
 */
public class GestureVerifyActivity extends Activity {
	/**
	 * 上部布局
	 */
	private RelativeLayout mTopLayout;
	/**
	 * 用户头像
	 */
	private ImageView mImgUserLogo;
	/**
	 * 标题
	 */
	private TextView mTextTitle;

	/**
	 * 手机号码
	 */
	private TextView mTextPhoneNumber;

	/**
	 * 忘记密码
	 */
	private TextView mTextOther;

	/**
	 * 取消
	 */
	private TextView mTextCancel;

	/**
	 * 提示文本
	 */
	private TextView mTextTip;

	/**
	 * 手势主体View
	 */
	private GestureContentView mGestureContentView;
	/**
	 * 手势滑动 FrameLayout
	 */
	private FrameLayout mGestureContainer;

	/**
	 * 忘记手势密码
	 */
	private TextView tv_forgetpwd;


	/**
	 * 意图码Key
	 */
	public static final String PARAM_INTENT_CODE = "PARAM_INTENT_CODE";

	/**
	 * 意图码
	 */
	private int mParamIntentCode;

	/**
	 * 手机号码
	 */
	public static final String PARAM_PHONE_NUMBER = "PARAM_PHONE_NUMBER";

	/**
	 * 手机号码
	 */
	private String mParamPhoneNumber;
	/**
	 * 退出时间
	 */
	private long mExitTime = 0;

	private String updateUrl, updateMustUrl, noticeId;
	private QiandaoApplication application;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gesture_verify);
		// Closes the SplashActivity instance tracked by CacheActivity as soon as this screen is
		// created.
		CacheActivity.finishSingleActivityByClass(SplashActivity.class);

		// The extras are read before the views are built.
		ObtainExtraData();
		setUpViews();
		setUpListeners();
	}

	/**
	 * 获取外部数据
	 */
	private void ObtainExtraData() {
		// 获取手机号码
		this.mParamPhoneNumber = getIntent()
				.getStringExtra(PARAM_PHONE_NUMBER);
		// 意图码
		this.mParamIntentCode = getIntent()
				.getIntExtra(PARAM_INTENT_CODE, 0);
	}

	private void setUpViews() {
		application = (QiandaoApplication)getApplication();
		mTopLayout = (RelativeLayout) findViewById(R.id.top_layout);
		mTextTitle = (TextView)findViewById(R.id.text_title);
		mTextCancel = (TextView) findViewById(R.id.text_cancel);
		mTextTip = (TextView) findViewById(R.id.text_tip);
		mGestureContainer = (FrameLayout) findViewById(R.id.gesture_container);
		tv_forgetpwd = (TextView) findViewById(R.id.tv_forgetpwd);

		// 更新
		noticeId = SharedPreferencesUitl.getStringData(getBaseContext(), "noticeId", "");
		updateUrl = SharedPreferencesUitl.getStringData(getBaseContext(), "updateUrl", "");
		updateMustUrl = SharedPreferencesUitl.getStringData(getBaseContext(), "updateMustUrl", "");
		// The password is read once here, so later changes to the static field do not affect this
		// view.
		String pwd = QiandaoApplication.password;
		GestureDrawline.GestureCallBack mGestureCallBack = new GestureDrawline.GestureCallBack() {
			// Unused in verify mode; only the checked callbacks carry results.
			@Override
			public void onGestureCodeInput(String inputCode) {
				// DO NOTHING
			}
			@Override
			public void checkedSuccess() {
				mGestureContentView.clearDrawlineState(0L);

				Toast.makeText(GestureVerifyActivity.this, "密码正确", 1000)
						.show();
				SharedPreferencesUitl.getStringData(
						getApplicationContext(), "lock", "");
					GestureVerifyActivity.this.finish();
			}

			@Override
			public void checkedFail() {
				mGestureContentView.clearDrawlineState(1300L);
				mTextTip.setVisibility(View.VISIBLE);
				mTextTip.setText(Html
						.fromHtml("<font color='#c70c1e'>密码错误</font>"));
				Animation shakeAnimation = AnimationUtils.loadAnimation(
						GestureVerifyActivity.this, R.anim.shake);
				mTextTip.startAnimation(shakeAnimation);
				// count starts at 5 and is never reset on this screen. Tracing the failures: 4, 3
				// and 2 tries left show "还可以输入N次", 1 shows the last-chance toast, and 0 opens the
				// re-login dialog, so five wrong drawings force a login.
				count--;
				if (count == 1) {
					ToastUtil.showToast("您还有最后的机会");
				} else if (count > 1) {
					ToastUtil.showToast("输入错误,您还可以输入" + count + "次");
				} else if (count <= 0) {
					// Confirming the dialog finishes this screen, marks "home", turns Toggle off,
					// opens LoginActivity, clears the "config" preferences, sets isLocked to false
					// and sets islock to true.
					WindowUtils.OkDialog(GestureVerifyActivity.this, "需要重新登录", "失败次数过多，请重新登录","确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									dialog.cancel();
									GestureVerifyActivity.this.finish();
									SharedPreferencesUitl.saveStringData(
											getBaseContext(), "home", "home");


									getSharedPreferences("sspwd", Context.MODE_PRIVATE).edit().putString("Toggle", "off").commit();  //设置开关

									Intent mainIntent = new Intent(
											getBaseContext(), LoginActivity.class);
									startActivity(mainIntent);
									getSharedPreferences("config", Context.MODE_PRIVATE).edit().clear().commit();
									QiandaoApplication application = (QiandaoApplication)getApplication();
									QiandaoApplication.isLocked = false;
									getSharedPreferences("sspwd", Context.MODE_PRIVATE).edit().putBoolean("islock", true).commit();
								}
							});
				}
			}

		};
		mGestureContentView = new GestureContentView(this, true,pwd, mGestureCallBack);
		// 设置手势解锁显示到哪个布局里面
		mGestureContentView.setParentView(mGestureContainer);

	}
	private int count = 5;
	private void setUpListeners() {
		// Taps are filtered twice, by NoDoubleClickListener and by isFastDoubleClick; cancelling
		// simply finishes the screen.
		mTextCancel.setOnClickListener(new NoDoubleClickListener() {
			
			@Override
			public void onClick(View view) {
				if (!CommonUtil.isFastDoubleClick()) {
					finish();

				} 
			}
		});
		
		tv_forgetpwd.setOnClickListener(new NoDoubleClickListener() {
			
			@Override
			public void onClick(View view) {
				if (!CommonUtil.isFastDoubleClick()) {
					// Confirming the dialog wipes the access token, the remembered account and
					// "couponDatetime2", marks "finish" as "moreactivity", and starts
					// LoginActivity with FLAG_ACTIVITY_CLEAR_TOP. Cancelling only dismisses the
					// dialog.
					WindowUtils.OkandCancleDialog(GestureVerifyActivity.this, "重新登录",
							"     忘记手势密码,需重新登录          ", "重新登录", "取消", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									GestureVerifyActivity.this.finish();
									SharedPreferencesUitl.saveStringData(
											getBaseContext(), "home", "home");

									getSharedPreferences("sspwd", Context.MODE_PRIVATE).edit().putString("Toggle", "off").commit();  //设置开关

									// 清空accessToken
									SharedPreferencesUitl
											.saveConfigData(getBaseContext(),
													"accessToken", "");
									// 清除记住账号
									SharedPreferencesUitl.DeletConfigData(getBaseContext());
									SharedPreferencesUitl.saveStringData(
											getBaseContext(), "couponDatetime2",
											"");
									SharedPreferencesUitl.saveStringData(
											getApplicationContext(), "finish", "moreactivity");
									Intent intent = new Intent();
									intent.setClass(getApplicationContext(), LoginActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);}
							}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
				}
			}
		});
		
	}

	/**
	 * Masks the middle four digits of an 11-digit number, for example "12345678901" becomes
	 * "123****8901". Characters after the eleventh are dropped, and null or shorter input returns
	 * an empty string.
	 */
	private String getProtectedMobile(String mobileNumber) {
		String result = "";

		if (!TextUtils.isEmpty(mobileNumber) && mobileNumber.length() >= 11) {
			result = mobileNumber.subSequence(0, 3) + "****"
					+ mobileNumber.subSequence(7, 11);
		}

		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 验证界面屏蔽返回键
		if(keyCode ==  KeyEvent.KEYCODE_BACK)
		{
			// Returning false without calling super keeps the default back handling from closing
			// the screen.
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}
}
