/*
 * Static help page whose content lives in the layout. Back closes it, ignoring fast repeat taps.
 */
package com.brisato.qdao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.brisato.qdao.R;
import com.brisato.qdao.util.CommonUtil;

/**
 * 钱豆说明：钱豆怎么得、怎么用的帮助页，内容在布局里。从我的钱豆页和钱豆兑换页打开。
 */
public class PeasHelpActivity extends BaseActivity {

	private ImageView iv_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_peashelp);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!CommonUtil.isFastDoubleClick()) {
					finish();
				}
			}
		});
	}
}
