/*
 * Shows a fund's current and alternative dividend mode from intent extras and, where a switch is
 * allowed, opens PayInputPassWordActivity with type "10", the fund code and the opposite autoBuy
 * value. Money-market and wealth-type funds show only dividend reinvestment, with tips and no next
 * button. autoBuy "1" and "0" offer a switch, while "10" and "11" mark a pending change and
 * disable the button.
 */
package com.brisato.qdao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.LogUtil;
import com.brisato.qdao.view.NoDoubleClickListener;

public class ChangeFenhongTypeActivity extends BaseActivity {

	private ImageView iv_back;
	private TextView tv_fundname,tv_fundcode,tv_fundtype1,tv_fundtype2,tv_next;
	/**
	 * fundTypeName and autoBuy must be non-null, because initId calls equals on them.
	 */
	private String fundName,fundCode,autoBuy,fundTypeName;
	private LinearLayout ll_fundtype2,ll_tips;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changefenhongtype);
		
		fundName = getIntent().getStringExtra("fundName");
		fundCode = getIntent().getStringExtra("fundCode");
		autoBuy = getIntent().getStringExtra("autoBuy");
		if(!TextUtils.isEmpty(autoBuy)){
		}
		fundTypeName = getIntent().getStringExtra("fundTypeName");
		
		initId();
	}

	private void initId() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_fundname = (TextView) findViewById(R.id.tv_fundname);
		tv_fundcode = (TextView) findViewById(R.id.tv_fundcode);
		tv_fundtype1 = (TextView) findViewById(R.id.tv_fundtype1);
		tv_fundtype2 = (TextView) findViewById(R.id.tv_fundtype2);
		ll_fundtype2 = (LinearLayout) findViewById(R.id.ll_fundtype2);
		ll_tips = (LinearLayout) findViewById(R.id.ll_tips);
		tv_next = (TextView) findViewById(R.id.tv_next);
		
		tv_fundname.setText(fundName);
		tv_fundcode.setText(fundCode);
		LogUtil.e("autoBuy11", autoBuy);
		// The fund type is matched by exact label text, so any other label takes the else branch.
		if (fundTypeName.equals("货币型") || fundTypeName.equals("理财型")) {
			tv_fundtype1.setText("红利再投资");
			ll_fundtype2.setVisibility(View.GONE);
			ll_tips.setVisibility(View.VISIBLE);
			tv_next.setVisibility(View.GONE);
		} else {
			// "1" leads to a confirmation that sends autoBuy "0", and "0" leads to one that sends
			// "1". For autoBuy values other than the four handled, the labels keep their layout
			// text and tv_next gets no listener.
			if (autoBuy.equals("1")) {
				tv_fundtype1.setText("现金分红");
				tv_fundtype2.setText("红利再投资");
				
				tv_next.setOnClickListener(new NoDoubleClickListener() {
					
					@Override
					public void onClick(View arg0) {
						if (!CommonUtil.isFastDoubleClick()) {
							Intent intent = new Intent(getApplicationContext(),PayInputPassWordActivity.class);
							intent.putExtra("type", "10");
							intent.putExtra("autoBuy", "0");
							intent.putExtra("fundCode", fundCode);
							startActivity(intent);
						}
					}
				});
				
			}else if (autoBuy.equals("0")) {
				tv_fundtype1.setText("份额分红");
				tv_fundtype2.setText("现金分红");
				
				tv_next.setOnClickListener(new NoDoubleClickListener() {
					
					@Override
					public void onClick(View arg0) {
						if (!CommonUtil.isFastDoubleClick()) {
							Intent intent = new Intent(getApplicationContext(),PayInputPassWordActivity.class);
							intent.putExtra("type", "10");
							intent.putExtra("autoBuy", "1");
							intent.putExtra("fundCode", fundCode);
							startActivity(intent);
						}
					}
				});
				
			}else if (autoBuy.equals("10")) {
				tv_fundtype1.setText("份额分红");
				tv_fundtype2.setText("现金分红");
				// A pending change keeps the labels of its mode but replaces the button text and
				// disables it, so no new request can start.
				tv_next.setText("正在变更中");
				tv_next.setEnabled(false);
			}else if (autoBuy.equals("11")) {
				tv_fundtype1.setText("现金分红");
				tv_fundtype2.setText("红利再投资");
				tv_next.setText("正在变更中");
				tv_next.setEnabled(false);
			}
		}
		
		
		// The back arrow closes the screen, guarded against fast double taps.
		iv_back.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!CommonUtil.isFastDoubleClick()) {
					finish();
				}
			}
		});
		
	}

}
