/*
 * Shows a static help screen from the activity_qianbaohelp layout whose only wired behaviour is a
 * back button that closes the screen.
 */
package com.brisato.qdao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.view.NoDoubleClickListener;

public class QianbaoHelpActivity extends BaseActivity{

	private ImageView iv_back;
	private String version;
	private TextView tv_info;
	private ImageView iv_img;
	private TextView tv_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qianbaohelp);
		iv_back =(ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new NoDoubleClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The listener's own guard plus CommonUtil.isFastDoubleClick keeps a rapid double
				// tap from finishing twice.
				if (!CommonUtil.isFastDoubleClick()) {
					finish();
				}
			}
		});
	}

}
