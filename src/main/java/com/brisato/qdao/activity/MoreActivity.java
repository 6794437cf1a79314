/*
 * Builds the "more" screen: onCreate binds the views, shows the installed version name, attaches
 * the click handlers and sets up the toggle. Each row opens another activity, confirms a phone
 * call, opens an update link stored in shared preferences, or shows a logout choice anchored to
 * the bottom of the screen. Logging out clears stored session values, closes SettingActivity
 * through CacheActivity, finishes this screen and starts LoginActivity. showPopupWindow1 offers
 * the same choice as a PopupWindow that dims this window and restores it on dismissal. The field
 * intent is reused by several handlers, and tv_cancle and tv_photos are rebound each time a dialog
 * or popup is built.
 */
package com.brisato.qdao.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.ui.togglebutton.ToggleButton;
import com.brisato.qdao.util.CacheActivity;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.view.CustomDialog;
import com.brisato.qdao.view.NoDoubleClickListener;

public class MoreActivity extends BaseActivity {

	private LinearLayout ll_back, ll_more, ll_aboutme, ll_name, ll_feedback, ll_callme,ll_message_center,
			ll_checkversion;
	private TextView tv_cancle, tv_photos,tv_version;
	private Intent intent;
	private PopupWindow popupWindow;
	private LinearLayout ll_exit;
	private ToggleButton toggleBtn;
	private String appVer;
	private Uri myBlogUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		// initId must run first, because the version text, initOnClick and initTogle all
		// dereference the fields it fills.
		initId();
		// 获得软件版本信息
		PackageManager manager = this.getPackageManager();
		PackageInfo info;
		// The version is looked up with flags 0 for this package; if the lookup throws, appVer
		// keeps its default null and that is what setText receives.
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
			appVer = info.versionName; // 版本名
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		tv_version.setText(appVer);
		initOnClick();
		initTogle();
	}

	private void initTogle() {
		// toggle() runs before setOnToggleChanged, so this first flip happens before the listener
		// below is attached.
		toggleBtn.toggle();
		toggleBtn.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
				// The listener only reapplies the on or off colours; it stores nothing and
				// notifies no other code.
				if (on) {
					toggleBtn.setToggleOn(); // 设置为on状态颜色
				} else {
					toggleBtn.setToggleOff(); // 设置为off状态颜色
				}
			}
		});
	}

	private void initOnClick() {
		ll_back.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View v) {
				// Besides NoDoubleClickListener, each handler also asks
				// CommonUtil.isFastDoubleClick, and a click flagged as fast does nothing.
				if (!CommonUtil.isFastDoubleClick()) {
					finish();
				}
			}
		});
		ll_exit.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View v) {
				if (!CommonUtil.isFastDoubleClick()) {
					showDialog();
				}
			}
		});
		ll_aboutme.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View v) {
				if (!CommonUtil.isFastDoubleClick()) {
					// The new Intent goes into the shared field, so whichever row was clicked last
					// owns it.
					intent = new Intent();
					intent.setClass(getBaseContext(), AboutMeActivity.class);
					startActivity(intent);// 指定的activity
				}
			}
		});
		ll_name.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View v) {
				if (!CommonUtil.isFastDoubleClick()) {
					intent = new Intent();
					intent.setClass(getBaseContext(),
							FrequentQuestionActivity.class);
					startActivity(intent);// 指定的activity
				}
			}
		});
		ll_feedback.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View v) {
				if (!CommonUtil.isFastDoubleClick()) {
					intent = new Intent();
					intent.setClass(getBaseContext(), FeedBackActivity.class);
					startActivity(intent);// 指定的activity
				}
			}
		});
		ll_callme.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View v) {
				if (!CommonUtil.isFastDoubleClick()) {
					// The positive button starts ACTION_CALL with a tel: URI, which places the
					// call directly instead of opening the dialer and needs the CALL_PHONE
					// permission; the negative button only dismisses.
					CustomDialog.Builder builderCallMe = new CustomDialog.Builder(
							MoreActivity.this);
					builderCallMe.setTitle("是否拨打电话");
					builderCallMe.setPositiveButton("拨打",
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(
											Intent.ACTION_CALL);
									intent.setData(Uri
											.parse("tel:4000000000"));
									startActivity(intent);
									dialog.dismiss();
								}
							});
					builderCallMe.setNegativeButton("取消",
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builderCallMe.create(R.layout.more_callme_customdialog).show();
				}
			}
		});
		ll_message_center.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View v) {
				if (!CommonUtil.isFastDoubleClick()) {
					intent = new Intent();
					intent.setClass(getBaseContext(), MessageInFormActivity.class);
					startActivity(intent);// 指定的activity
				}
			}
		});
		ll_checkversion.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View v) {
				if (!CommonUtil.isFastDoubleClick()) {
					// Both values default to "". Traced: updateUrl "x" and updateMustUrl "" opens
					// x; "" and "y" opens y; both empty shows the latest-version toast; both
					// non-empty matches no branch and nothing happens.
					String updateUrl = SharedPreferencesUitl.getStringData(
							getApplicationContext(), "updateUrl", "");
					String updateMustUrl = SharedPreferencesUitl.getStringData(
							getApplicationContext(), "updateMustUrl", "");
					if (!TextUtils.isEmpty(updateUrl)
							& TextUtils.isEmpty(updateMustUrl)) {
						myBlogUri = Uri.parse(updateUrl);
						Intent returnIt = new Intent(Intent.ACTION_VIEW,
								myBlogUri);
						startActivity(returnIt);
					} else if (TextUtils.isEmpty(updateUrl)
							& !TextUtils.isEmpty(updateMustUrl)) {
						myBlogUri = Uri.parse(updateMustUrl);
						Intent returnIt = new Intent(Intent.ACTION_VIEW,
								myBlogUri);
						startActivity(returnIt);
					} else if (TextUtils.isEmpty(updateUrl)
							& TextUtils.isEmpty(updateMustUrl)) {
						ToastUtil.showToast("当前是最新版本 ");
					}
				}
			}
		});
	}

	private void initId() {

		// Every id must exist in activity_more; otherwise findViewById returns null and the later
		// setOnClickListener or setText call throws.
		toggleBtn = (ToggleButton) findViewById(R.id.tb_hidesign);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_more = (LinearLayout) findViewById(R.id.ll_more);
		ll_exit = (LinearLayout) findViewById(R.id.ll_exit);
		ll_aboutme = (LinearLayout) findViewById(R.id.ll_aboutme);
		ll_name = (LinearLayout) findViewById(R.id.ll_name);
		ll_feedback = (LinearLayout) findViewById(R.id.ll_feedback);
		ll_callme = (LinearLayout) findViewById(R.id.ll_callme);
		ll_message_center = (LinearLayout) findViewById(R.id.ll_message_center);
		ll_checkversion = (LinearLayout) findViewById(R.id.ll_checkversion);
		
		tv_version = (TextView)findViewById(R.id.tv_version);
	}

	// 自定义Android dialog
	private void showDialog() {
		// The dialog is shown before its window is changed, and setContentView on that window then
		// replaces the default dialog content with back_popup_window, full-width, bottom-aligned
		// and at alpha 0.9.
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		lp.alpha = 0.9f;
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
		                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		window.setWindowAnimations(R.style.DialogAnimation);
		window.setAttributes(lp);
		window.setContentView(R.layout.back_popup_window);

		tv_cancle = (TextView) window.findViewById(R.id.tv_cancle);
		tv_photos = (TextView) window.findViewById(R.id.tv_photos);
		// Logout order: empty accessToken, set Toggle to "off" in "sspwd", delete the config data,
		// finish SettingActivity, clear couponDatetime2, store "moreactivity" under "finish",
		// finish this activity, and start LoginActivity with FLAG_ACTIVITY_CLEAR_TOP.
		tv_photos.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View v) {
				// 清除配置信息
				SharedPreferencesUitl.saveConfigData(getBaseContext(), "accessToken", "");
				getSharedPreferences("sspwd", MODE_PRIVATE).edit()
				.putString("Toggle", "off").commit();
				SharedPreferencesUitl.DeletConfigData(getBaseContext());
				CacheActivity.finishSingleActivityByClass(SettingActivity.class);
				SharedPreferencesUitl.saveStringData(getBaseContext(), "couponDatetime2", "");
				SharedPreferencesUitl.saveStringData(getApplicationContext(), "finish", "moreactivity");
				finish();
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

		tv_cancle.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only dismisses the dialog; no stored values are changed.
				alertDialog.dismiss();
			}
		});
	}

	/**
	 * Popup variant of showDialog: parentView is a freshly inflated copy of activity_more that is
	 * used only as the anchor for showAtLocation, and the popup content is back_popup_window.
	 */
	private void showPopupWindow1() {

		View parentView = getLayoutInflater().inflate(R.layout.activity_more,
				null);
		// 一个自定义的布局，作为显示的内容
		View contentView = LayoutInflater.from(MoreActivity.this).inflate(R.layout.back_popup_window, null);
		tv_cancle = (TextView) contentView.findViewById(R.id.tv_cancle);
		tv_photos = (TextView) contentView.findViewById(R.id.tv_photos);
		// Same logout sequence as in showDialog, except that LoginActivity is started without
		// FLAG_ACTIVITY_CLEAR_TOP.
		tv_photos.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View v) {
				// 清除配置信息
				SharedPreferencesUitl.saveConfigData(getBaseContext(), "accessToken", "");
				getSharedPreferences("sspwd", MODE_PRIVATE).edit()
						.putString("Toggle", "off").commit();
				SharedPreferencesUitl.DeletConfigData(getBaseContext());
				CacheActivity.finishSingleActivityByClass(SettingActivity.class);
				SharedPreferencesUitl.saveStringData(getBaseContext(), "couponDatetime2", "");
				SharedPreferencesUitl.saveStringData(getApplicationContext(), "finish", "moreactivity");
				finish();
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), LoginActivity.class);
				startActivity(intent);
			}
		});

		// Dismissing here also triggers poponDismissListener, because the dismiss listener is
		// attached after the popup is shown and is in place before any click arrives.
		tv_cancle.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		// 创建一个PopuWindow对象
		popupWindow = new PopupWindow(contentView,
				WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);

		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);

		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
				return false;
			}
		});

		// Dims this activity's window to half opacity while the popup is open; the dismiss
		// listener sets it back to 1.
		backgroundAlpha(0.5f);// 透明度

		// A non-null background drawable, together with setOutsideTouchable, lets a touch outside
		// the popup dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources()));
		// 设置点击窗口外边窗口消失
		popupWindow.setOutsideTouchable(true);
		// 给PopupWindow添加动画效果
		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		// 在底部显示
		popupWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		// popWindow消失监听方法
		popupWindow.setOnDismissListener(new poponDismissListener());

	}

	// 设置背景半透明
	public void backgroundAlpha(float bgAlpha) {
		// Changes the alpha of this activity's own window, which runs from 0 (transparent) to 1
		// (opaque); the values used here are 0.5 to dim and 1 to restore.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	// popupWindow消失时是背景透明度恢复方法
	class poponDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			// Restores full opacity so the screen does not stay dimmed however the popup was
			// closed, whether by cancel, an outside touch or back.
			backgroundAlpha(1f);
		}

	}

}
