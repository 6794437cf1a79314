/*
 * Shows a static text page and appends to the tv_second label a gray note in parentheses listing
 * what counts as financial assets, such as bank deposits, stocks, bonds and fund shares; the back
 * icon closes the page.
 */
package com.brisato.qdao.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisato.qdao.R;

public class PrivateFundiInvestor extends BaseActivity {

	private TextView tv;
	private ImageView iv_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privatefundinvestor);
		tv = (TextView) findViewById(R.id.tv_second);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		Spannable WordToSpan2 = new SpannableString(
				"(金融资产包括银行存款、股票、债券、基金份额、资产管理计划、银行理财产品、信托计划、保险产品期货权益等)");
		// The color span covers the whole note, from 0 to its length, and append adds the note
		// after the label's existing text, so only the note turns gray.
		WordToSpan2.setSpan(new ForegroundColorSpan(Color.parseColor("#bababa")), 0, WordToSpan2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.append(WordToSpan2);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
