/*
 * Screen for a forgotten trade password that only shows its layout and closes when the back row is
 * tapped; initID must run before initOnClick because the listener is attached to ll_back.
 */
package com.brisato.qdao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.brisato.qdao.R;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.view.NoDoubleClickListener;

/**
 * 忘记交易密码界面
 */
public class ForgetTardePassword extends BaseActivity {

	private LinearLayout ll_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgettradepwd);
		initID();
		initOnClick();
	}

	/**
	 * 点击事件
	 */
	private void initOnClick() {
		ll_back.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View arg0) {
				// Taps that CommonUtil.isFastDoubleClick() flags are dropped, so only a spaced tap
				// finishes the screen.
				if (!CommonUtil.isFastDoubleClick())
					finish();
			}
		});

	}

	/**
	 * 初始化id
	 */
	private void initID() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
	}

}
