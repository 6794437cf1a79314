/*
 * Shows a fixed notice screen about subscriptions: onCreate inflates the layout, fills the tips
 * text with five numbered rules, and makes the back icon close the screen.
 */
package com.brisato.qdao.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.view.NoDoubleClickListener;
import com.brisato.qdao.view.ZProgressHUD;

/** 
 * 认购信息
 */
public class SubscriptionNoticeActivity extends BaseActivity {
	private String noticeId;
	private LinearLayout ll_messagexq;
	private TextView tv_content;
	private ImageView iv_back;
	private TextView tv_tips;
	private ZProgressHUD progressHUD;
	private WebView webview = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subscriptionnotice);
		// Both views must be looked up after setContentView, because findViewById searches the
		// layout that was just set.
		tv_tips = (TextView) findViewById(R.id.tv_tips);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		// Each rule begins and ends with a newline, so a blank line separates consecutive rules.
		tv_tips.setText("\n1. 一般情况下，您在交易日15:00以后提交的认购申请，系统将自动按照下一个工作日处理;\n"
				+ "\n2. 认购委托一旦提交成功，无法撤销;\n" + "\n3. 您提交的认购委托未必能够最终成交或全额成交，未成交款项将退还至投资者在开户时设定的银行账户中;\n"
				+ "\n4. 从认购委托确认日至新发基金成立，委托资金所产生的利息收入通常将转化为基金份额归投资人所有;\n"
				+ "\n5. 新发基金在成立后会有一至三个月封闭期（多数为一个月），封闭期间您无法对该基金进行买入、卖出、转换等操作;\n");
		iv_back.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View v) {
				// The screen closes only when CommonUtil.isFastDoubleClick returns false, which is
				// a check on top of the NoDoubleClickListener base.
				if (!CommonUtil.isFastDoubleClick()) {
					finish();
				}
			}
		});
	}
}
