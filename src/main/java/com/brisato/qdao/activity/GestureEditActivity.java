/*
 * Lets the user draw a gesture pattern twice to set or change the app's gesture password. The
 * first valid drawing is kept in mFirstPassword and shown on the lock indicator, and the second
 * drawing must match it. On a match, the pattern and several flags are written to the "sspwd"
 * preferences and to static QiandaoApplication fields, and the screen closes. When the "register"
 * extra is "yes", MainActivity is also opened. mIsFirstInput and mFirstPassword are shared between
 * the drawing callback and the reset button. Leaving early through the back icon, the finish text
 * or the back key writes the Toggle preference according to the "sspwd" extra.
 */
package com.brisato.qdao.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.TextView;
import android.widget.Toast;

import com.brisato.qdao.R;
import com.brisato.qdao.apps.QiandaoApplication;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.LogUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.view.GestureContentView;
import com.brisato.qdao.view.GestureDrawline;
import com.brisato.qdao.view.LockIndicator;

/**
 * 手势密码设置
 */
public class GestureEditActivity extends Activity implements View.OnClickListener {
	/**
	 * 意图码Key
	 */
	public static final String PARAM_INTENT_CODE = "PARAM_INTENT_CODE";
	/**
	 * 第一次提示语
	 */
	public static final String PARAM_IS_FIRST_ADVICE = "PARAM_IS_FIRST_ADVICE";

	/**
	 * 手机号码
	 */
	public static final String PARAM_PHONE_NUMBER = "PARAM_PHONE_NUMBER";

	/**
	 * 意图码
	 */
	private int mParamIntentCode;

	private String mParamSetUpcode = null;

	/**
	 * 手机号码
	 */
	private String mParamPhoneNumber;

	/**
	 * 标题头部
	 */
	private TextView mTextTitle;

	/**
	 * 提示文本
	 */
	private TextView mTextTip;
	/**
	 * 重新绘制
	 */
	private TextView mTextReset;
	/**
	 * 手势主体View
	 */
	private GestureContentView mGestureContentView;
	/**
	 * 手势滑动 FrameLayout
	 */
	private FrameLayout mGestureContainer;

	/**
	 * 判断是否第一次输入
	 */
	private boolean mIsFirstInput = true;
	
	/**
	 * Small preview of the first accepted pattern, driven through updateCodeList; an empty string
	 * clears it.
	 */
	private LockIndicator mLockIndicator;

	/**
	 * 第一次输入的内容
	 */
	private String mFirstPassword = null;

	/**
	 * 第二次输入的内容
	 */
	private String mConfirmPassword = null;

	private QiandaoApplication application;
	private ImageView iv_back;
	private TextView text_finish,tv_title;
	/**
	 * sspwd holds the "sspwd" extra: "change" retitles the screen, and on early exit "set" writes
	 * Toggle "off" while "change" writes Toggle "on". When register is "yes", MainActivity is
	 * opened after a successful save.
	 */
	private String sspwd,register;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gesture_edit);
		// Every time this screen is created, "longinandgesture" is set to "yes" in the separate
		// "gesture" preferences file.
		SharedPreferences sharedPreferences = getSharedPreferences("gesture", Context.MODE_PRIVATE);
		sharedPreferences.edit().putString("longinandgesture", "yes").commit();
		sspwd = getIntent().getStringExtra("sspwd");
		tv_title = (TextView) findViewById(R.id.tv_title);
		// The caller is expected to pass the sspwd extra, since equals is called on it here and
		// again in every exit path.
		if(sspwd.equals("change")){
			tv_title.setText("修改手势密码");
		}
		register = getIntent().getStringExtra("register");
		// A missing extra becomes empty, so the later register.equals("yes") check simply fails
		// instead of dereferencing null.
		if(register==null){
			register = "";
		}
		setUpViews();
		setUpListeners();

	}

	private void setUpViews() {
		application = (QiandaoApplication)getApplication();
		iv_back = (ImageView) findViewById(R.id.iv_back);
		mTextReset = (TextView) findViewById(R.id.text_reset);
		mTextReset.setClickable(false);
		mLockIndicator = (LockIndicator) findViewById(R.id.lock_indicator);  //九宫格
		mTextTip = (TextView) findViewById(R.id.text_tip);	//手势密码下面的文字
		text_finish = (TextView) findViewById(R.id.text_finish);
		mGestureContainer = (FrameLayout) findViewById(R.id.gesture_container);	//中间的九宫格
		// The saved password from the static field is handed to the content view. The false flag
		// puts the view in the mode whose results this screen handles in onGestureCodeInput.
		String password = QiandaoApplication.password;
		
		// 初始化一个显示各个点的viewGroup
		GestureDrawline.GestureCallBack mGestureCallBack = new GestureDrawline.GestureCallBack() {
			// Left empty because this screen acts only on onGestureCodeInput.
			@Override
			public void checkedSuccess() {
				// 不需要实现
			}

			@Override
			public void checkedFail() {
				// 不需要实现
			}

			@Override
			public void onGestureCodeInput(String inputCode) {
				if (!isInputPassValidate(inputCode)) {
					mTextTip.setText(Html
							.fromHtml("<font color='#c70c1e'>最少链接4个点, 请重新输入</font>"));
					mGestureContentView.clearDrawlineState(0L);
					return;
				}
				// On the first valid drawing, the code is remembered, mirrored on the indicator
				// and the reset button is enabled.
				if (mIsFirstInput) {
					mTextTip.setText(Html
							.fromHtml("<font color='#c70c1e'>请再次绘制手势密码</font>"));
					// 提示
					mFirstPassword = inputCode;
					updateCodeList(inputCode);
					mGestureContentView.clearDrawlineState(0L);
					mTextReset.setVisibility(View.VISIBLE);
					mTextReset.setClickable(true);
					mTextReset.setText(getString(R.string.reset_gesture_code));
				} else {
					// The second drawing succeeds only when it equals the stored first code
					// exactly.
					if (inputCode.equals(mFirstPassword)) {
						Toast.makeText(GestureEditActivity.this, "设置成功",
								Toast.LENGTH_SHORT).show();
						mGestureContentView.clearDrawlineState(0L);
						
						// Each preference is committed separately to "sspwd": Toggle on, pwd as
						// the drawn code, and the isSettingPwd, isOneLogin, isLogin, isPwd and
						// islock flags.
						getSharedPreferences("sspwd", Context.MODE_PRIVATE).edit().putString("Toggle", "on").commit();  //设置开关
						QiandaoApplication.password = inputCode;
						getSharedPreferences("sspwd", Context.MODE_PRIVATE).edit().putString("pwd", QiandaoApplication.password).commit();
						QiandaoApplication.isLocked = true;
						getSharedPreferences("sspwd", Context.MODE_PRIVATE).edit().putBoolean("isSettingPwd", true).commit();
						getSharedPreferences("sspwd", Context.MODE_PRIVATE).edit().putBoolean("isOneLogin", false).commit();	//记录是不是第一次
						getSharedPreferences("sspwd", Context.MODE_PRIVATE).edit().putBoolean("isLogin", true).commit();
						getSharedPreferences("sspwd", Context.MODE_PRIVATE).edit().putBoolean("isPwd", true).commit();
						GestureEditActivity.this.finish();
						LogUtil.e("isLocked",QiandaoApplication.isLocked + "");
						getSharedPreferences("sspwd", Context.MODE_PRIVATE).edit().putBoolean("islock", false).commit();
						GestureEditActivity.this.finish();
						// Only a registration flow continues to MainActivity, with the "main"
						// value first saved as "0".
						if(register.equals("yes")){
							Intent it = new Intent();
							it.setClass(getApplicationContext(), MainActivity.class);
							SharedPreferencesUitl.saveStringData(getApplicationContext(), "main", "0");
							startActivity(it);
						}

					} else {
						// mFirstPassword is kept on a mismatch, so the user can keep retrying the
						// second drawing until it matches or reset is tapped.
						mTextTip.setText(Html
								.fromHtml("<font color='#c70c1e'>与上一次绘制不一致，请重新绘制</font>"));
						// 左右移动动画
						Animation shakeAnimation = AnimationUtils
								.loadAnimation(GestureEditActivity.this,
										R.anim.shake);
						mTextTip.startAnimation(shakeAnimation);
						// 保持绘制的线，1.3秒后清除

						mGestureContentView.clearDrawlineState(1300L);
					}
				}
				// Runs after any valid drawing, including a mismatch, so every later drawing is
				// compared with mFirstPassword until reset sets this back to true.
				mIsFirstInput = false;
			}

		};
		// 参数（上下文，模式标志，已保存的手势密码，手势滑动界面的回调函数）
		mGestureContentView = new GestureContentView(this, false, password,
				mGestureCallBack);

		mGestureContentView.setParentView(mGestureContainer);
		// The indicator starts empty until a first pattern is accepted.
		updateCodeList("");
	}

	private void setUpListeners() {
		iv_back.setOnClickListener(this);
		mTextReset.setOnClickListener(this);
		text_finish.setOnClickListener(this);

	}

	/**
	 * 更新指示器
	 * 
	 * @param password
	 */
	private void updateCodeList(String password) {
		// 更新选择的图案
		mLockIndicator.setPath(password);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// isFastDoubleClick drops rapid repeated taps, so the preference write and finish run
			// once.
			if (!CommonUtil.isFastDoubleClick()) {
				if(sspwd.equals("set")){			
					getSharedPreferences("sspwd", Context.MODE_PRIVATE).edit().putString("Toggle", "off").commit();  //设置开关
				}
				else if(sspwd.equals("change")){
					getSharedPreferences("sspwd", Context.MODE_PRIVATE).edit().putString("Toggle", "on").commit();  //设置开关

				}
				finish();
			} 
			break;
		// 重新绘制
		case R.id.text_reset:
			if (!CommonUtil.isFastDoubleClick()) {
				// Going back to the first step means the next valid drawing replaces
				// mFirstPassword; the indicator is cleared and the tip text restored.
				this.mIsFirstInput = true;
				updateCodeList("");
				mTextTip.setText(getString(R.string.set_gesture_pattern));
			} 
			
			break;
		case R.id.text_finish:
			if (!CommonUtil.isFastDoubleClick()) {
				if(sspwd.equals("set")){			
					getSharedPreferences("sspwd", Context.MODE_PRIVATE).edit().putString("Toggle", "off").commit();  //设置开关
				}
				else if(sspwd.equals("change")){
					getSharedPreferences("sspwd", Context.MODE_PRIVATE).edit().putString("Toggle", "on").commit();  //设置开关

				}
				finish();
			} 
			break;
		}
	}


	/**
	 * 手势是否有效：至少连接4个点
	 * 
	 * @param inputPassword
	 * @return
	 */
	private boolean isInputPassValidate(String inputPassword) {
		// Null or empty input counts as invalid. For example, a code of length 3 fails and one of
		// length 4 passes.
		if (TextUtils.isEmpty(inputPassword) || inputPassword.length() < 4) {
			return false;
		}

		return true;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key writes the same Toggle values as the back icon. The method returns false
		// whether or not the key is back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			if(sspwd.equals("set")){			
				getSharedPreferences("sspwd", Context.MODE_PRIVATE).edit().putString("Toggle", "off").commit();  //设置开关
			}
			else if(sspwd.equals("change")){
				getSharedPreferences("sspwd", Context.MODE_PRIVATE).edit().putString("Toggle", "on").commit();  //设置开关

			}
		}
		return false;

	}
}
