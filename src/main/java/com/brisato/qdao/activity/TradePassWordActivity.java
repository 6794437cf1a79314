/*
 * Shows the trade-password menu screen: onCreate inflates the layout, initID looks up three rows,
 * and initOnClick then attaches their handlers, so this order is required because the handlers are
 * set on the fields that initID fills. Back closes the screen, the change row starts
 * SettingTradePwd, and the forgot row opens a dialog saying recovery is not available on the
 * phone. Every handler acts only when CommonUtil.isFastDoubleClick returns false.
 */
package com.brisato.qdao.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.view.NoDoubleClickListener;

public class TradePassWordActivity extends BaseActivity {
	private LinearLayout ll_back;
	private LinearLayout ll_forgot_tradepwd;
	private LinearLayout ll_change_tradepwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tradepassword);
		initID();
		initOnClick();

	}

	private void initOnClick() {
		ll_back.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View v) {
				if (!CommonUtil.isFastDoubleClick()) {
				finish();
				}
			}
		});

		ll_forgot_tradepwd.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View v) {
				if (!CommonUtil.isFastDoubleClick()) {
					initDialog();
				}
			}
		});

		ll_change_tradepwd.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View v) {
				if (!CommonUtil.isFastDoubleClick()) {
					startActivity(new Intent(TradePassWordActivity.this,
							SettingTradePwd.class));
				}
			}
		});

	}

	private void initID() {

		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_forgot_tradepwd = (LinearLayout) findViewById(R.id.ll_forgot_tradepwd);
		ll_change_tradepwd = (LinearLayout) findViewById(R.id.ll_change_tradepwd);
	}

	@SuppressWarnings("deprecation")
	private void initDialog() {
		LinearLayout dialogView = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.dialog_tradepwd, null);
		final Dialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);

		int width = metric.widthPixels; // 屏幕宽度（像素）

		// For example, on a 1080-pixel-wide screen the dialog is 864 pixels wide, and the cast
		// drops any fraction.
		params.width = (int) (width * (0.8));
		dialog.getWindow().setAttributes(params);
		dialog.getWindow().setContentView(dialogView);
		TextView sure = (TextView) dialogView.findViewById(R.id.sure);
		TextView et_content = (TextView) dialogView.findViewById(R.id.message);
		et_content.setText("手机暂不支持找回，请到官网进行修改");
		sure.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View v) {
				if (!CommonUtil.isFastDoubleClick()) {
					// The dialog is declared final so this listener can capture it and dismiss it.
					dialog.dismiss();
				}
			}
		});

	}

}
