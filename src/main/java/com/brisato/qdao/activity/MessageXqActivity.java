/*
 * Shows the title and time passed in the intent extras, and closes on back, ignoring fast repeat
 * taps.
 */
package com.brisato.qdao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.util.CommonUtil;

/**
 * 一条消息公告的详情：显示消息列表传来的标题与发布时间（extra "title"、"time"）。
 */
public class MessageXqActivity extends BaseActivity {

	private ImageView iv_back;
	private TextView tv_title;
	private TextView tv_time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messagexq);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_time = (TextView) findViewById(R.id.tv_time);
		// The texts come only from the extras; nothing is loaded from the network.
		tv_title.setText(getIntent().getStringExtra("title"));
		tv_time.setText(getIntent().getStringExtra("time"));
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
