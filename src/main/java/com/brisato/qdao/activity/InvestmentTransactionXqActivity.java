/*
 * Shows the details of one fixed-investment transaction from the PurchaseXqBean passed as the
 * "purchaseXqBean" extra. onCreate binds the views, wires the back button, and fills in amount,
 * shares, fee, time and payment card. While undoTradeEnableSec is positive, it also offers a
 * cancel button. A chain of taConfirmFlag checks then sets the status text, icon and colour, and
 * decides whether net value, shares and memo are shown or replaced by "--".
 */
package com.brisato.qdao.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.bean.PurchaseXqBean;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.view.NoDoubleClickListener;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class InvestmentTransactionXqActivity extends BaseActivity {

	private TextView tv_taConfirmFlag;
	private ImageView iv_back;
	private String balance;
	private String applyDatetime;
	private String bankCard;
	private String bankName;
	private String shares;
	private PurchaseXqBean investContractsXqBean;
	private String fareSx;
	private String fundCode;
	private String fundName;
	private String accessToken;
	private int taConfirmFlag;
	private String tradeAllotNo;
	private TextView tv_fundName;
	private TextView tv_tradeAllotNo;
	private TextView tv_balance;
	private TextView tv_shares;
	private TextView tv_applyDatetime;
	private TextView tv_way;
	private TextView tv_fareSx;
	private TextView tv_netValue;
	private TextView tv_memo;
	private TextView cancel;
	private TextView tv;
	private ImageView iv;
	private FrameLayout fl;
	private LinearLayout ll_memo;
	private TextView tv_buy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_purchasetransactionxq);
		accessToken = SharedPreferencesUitl.getConfigData(getApplicationContext(), "accessToken", "");
		// initId must run first, because every view field used below, including ll_memo and
		// iv_back, is null until it assigns them.
		initId();
		// The memo row starts hidden. The failure branches below make it visible when memo text is
		// filled in.
		ll_memo.setVisibility(View.INVISIBLE);
		initOnclick();
		tv_buy.setText("定投金额（元）");
		// Locale.US symbols keep '.' as the decimal separator on any device. df gives two decimals
		// (balance "1000" becomes "1000.00", shares "100.5" becomes "100.50") and df1 gives four
		// for net value ("1.23456" becomes "1.2346").
		final DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
		DecimalFormat df1 = new DecimalFormat("##0.0000", new DecimalFormatSymbols(Locale.US));
		// A missing bean, or a null balance, confirmShares, applyDatetime or undoTradeEnableSec,
		// makes the parsing below throw.
		investContractsXqBean = (PurchaseXqBean) getIntent().getSerializableExtra("purchaseXqBean");

		tv_fundName.setText(investContractsXqBean.fundName + "(" + investContractsXqBean.fundCode + ")");
		tv_tradeAllotNo.setText(investContractsXqBean.tradeAllotNo);
		double parseDouble = Double.valueOf(investContractsXqBean.balance);
		String format = df.format(parseDouble);

		tv_balance.setText(format);
		double parseDouble1 = Double.valueOf(investContractsXqBean.confirmShares);
		String format1 = df.format(parseDouble1);
		tv_shares.setText(format1);
		if (investContractsXqBean.fareSx == null) {
			tv_fareSx.setText("--");
		} else {
			// & binds tighter than |, so this reads as (fee "0" and flag 9) or flag 4. Fee "0"
			// with flag 9 shows "--", fee "0" with flag 1 shows "0", and flag 4 or 0 shows "--"
			// whatever the fee.
			boolean returnvalue = (investContractsXqBean.fareSx.equals("0") & investContractsXqBean.taConfirmFlag == 9 | investContractsXqBean.taConfirmFlag == 4);
			if ((investContractsXqBean.taConfirmFlag == 0 | returnvalue)) {
				tv_fareSx.setText("--");
			} else {
				tv_fareSx.setText(investContractsXqBean.fareSx);
			}
		}
		// Takes characters 0–9 and 11–15, so a value laid out as date, one separator, then hours
		// and minutes shows as the date, two spaces and HH:mm, with seconds dropped. A value
		// shorter than 16 characters throws.
		tv_applyDatetime.setText(investContractsXqBean.applyDatetime.subSequence(0, 10) + "  " + investContractsXqBean.applyDatetime.subSequence(11, 16));
		// Bank name followed by the card tail in brackets: name "X" with card "1234" gives
		// "X(尾号1234)".
		tv_way.setText(investContractsXqBean.bankName + "(" + "尾号" + investContractsXqBean.bankCard + ")");

		// A positive number of seconds left to undo shows the cancel frame, whose button opens
		// PayInputPassWordActivity with type "3" and the tradeAllotNo. Zero or less makes the
		// frame INVISIBLE, which keeps its space in the layout.
		if (Double.parseDouble(investContractsXqBean.undoTradeEnableSec) > 0) {
			fl.setVisibility(View.VISIBLE);
			cancel = (TextView) findViewById(R.id.cancel);
			cancel.setOnClickListener(new NoDoubleClickListener() {

				@Override
				public void onClick(View v) {
					if (!CommonUtil.isFastDoubleClick()) {
						Intent intent = new Intent();
						intent.setClass(getApplicationContext(), PayInputPassWordActivity.class);
						intent.putExtra("tradeAllotNo", investContractsXqBean.tradeAllotNo);
						intent.putExtra("type", "3");
						startActivity(intent);
					}
				}
			});
		} else {
			fl.setVisibility(View.INVISIBLE);
		}

		// Flags 0 and 4 show as failures with the memo row, 1, 2, 3 and 5 as successes with net
		// value and shares, and 9 as pending. Any other flag leaves the status text, icon and
		// label as the layout sets them, and keeps the shares formatted above.
		if (investContractsXqBean.taConfirmFlag == 0) {

			tv.setText("定投失败");
			iv.setImageResource(R.drawable.xq_fail1);
			tv.setTextColor(Color.parseColor("#DC0002"));

			tv_taConfirmFlag.setText("基金定投");
			tv_netValue.setText("--");

			ll_memo.setVisibility(View.VISIBLE);
			if (investContractsXqBean.memo == null) {
				tv_memo.setText("--");
			} else {
				tv_memo.setText(investContractsXqBean.memo);
			}

			tv_netValue.setText("--");
			tv_shares.setText("--");
		} else if (investContractsXqBean.taConfirmFlag == 1) {
			tv.setText("定投成功");
			iv.setImageResource(R.drawable.xq_green);
			tv.setTextColor(Color.parseColor("#199c27"));
			tv_taConfirmFlag.setText("基金定投");
			// A null net value shows "--"; otherwise it is shown to four decimals through df1.
			if (investContractsXqBean.netValue == null) {
				tv_netValue.setText("--");
			} else {
				double parseDouble2 = Double.valueOf(investContractsXqBean.netValue);
				String format2 = df1.format(parseDouble2);
				tv_netValue.setText(format2);
			}

			// Shares are formatted to two decimals again, overwriting nothing but the same value
			// set before the branch.
			double parseDouble2 = Double.valueOf(investContractsXqBean.confirmShares);
			String format2 = df.format(parseDouble2);
			tv_shares.setText(format2);
		} else if (investContractsXqBean.taConfirmFlag == 2) {
			tv.setText("定投成功");
			iv.setImageResource(R.drawable.xq_green);
			tv.setTextColor(Color.parseColor("#199c27"));
			tv_taConfirmFlag.setText("基金定投");
			if (investContractsXqBean.netValue == null) {
				tv_netValue.setText("--");
			} else {
				double parseDouble2 = Double.valueOf(investContractsXqBean.netValue);
				String format2 = df1.format(parseDouble2);
				tv_netValue.setText(format2);
			}
			double parseDouble2 = Double.valueOf(investContractsXqBean.confirmShares);
			String format2 = df.format(parseDouble2);
			tv_shares.setText(format2);
		} else if (investContractsXqBean.taConfirmFlag == 3) {
			tv.setText("定投成功");
			iv.setImageResource(R.drawable.xq_green);
			tv.setTextColor(Color.parseColor("#199c27"));
			tv_taConfirmFlag.setText("基金定投");
			if (investContractsXqBean.netValue == null) {
				tv_netValue.setText("--");
			} else {
				double parseDouble2 = Double.valueOf(investContractsXqBean.netValue);
				String format2 = df1.format(parseDouble2);
				tv_netValue.setText(format2);
			}
			double parseDouble2 = Double.valueOf(investContractsXqBean.confirmShares);
			String format2 = df.format(parseDouble2);
			tv_shares.setText(format2);
		} else if (investContractsXqBean.taConfirmFlag == 4) {
			// Flag 4 differs from flag 0 only in using the red icon; both hide net value and
			// shares behind "--".
			tv.setText("定投失败");
			iv.setImageResource(R.drawable.xq_red);
			tv.setTextColor(Color.parseColor("#DC0002"));
			tv_netValue.setText("--");
			ll_memo.setVisibility(View.VISIBLE);
			if (investContractsXqBean.memo == null) {
				tv_memo.setText("--");
			} else {
				tv_memo.setText(investContractsXqBean.memo);
			}
			tv_taConfirmFlag.setText("基金定投");
			tv_netValue.setText("--");
			tv_shares.setText("--");
		} else if (investContractsXqBean.taConfirmFlag == 5) {
			tv.setText("定投成功");
			iv.setImageResource(R.drawable.xq_green);
			tv.setTextColor(Color.parseColor("#199c27"));
			tv_taConfirmFlag.setText("基金定投");
			if (investContractsXqBean.netValue == null) {
				tv_netValue.setText("--");
			} else {
				double parseDouble2 = Double.valueOf(investContractsXqBean.netValue);
				String format2 = df1.format(parseDouble2);
				tv_netValue.setText(format2);
			}
			double parseDouble2 = Double.valueOf(investContractsXqBean.confirmShares);
			String format2 = df.format(parseDouble2);
			tv_shares.setText(format2);
		} else if (investContractsXqBean.taConfirmFlag == 9) {
			// Pending confirmation has no net value or share count yet, so both show "--" and the
			// memo row stays hidden.
			tv.setText("确认中");
			iv.setImageResource(R.drawable.xq_orange);
			tv.setTextColor(Color.parseColor("#fb9000"));
			tv_taConfirmFlag.setText("基金定投");
			tv_netValue.setText("--");
			tv_shares.setText("--");
		}
	}

	/**
	 * Back closes the screen unless CommonUtil reports the tap as a fast repeat.
	 */
	private void initOnclick() {
		iv_back.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onClick(View v) {
				if(!CommonUtil.isFastDoubleClick()){
					finish();
				}
			}
		});
	}

	/**
	 * Looks up the views the screen fills; the cancel button is looked up separately, and only
	 * when the undo frame is shown.
	 */
	private void initId() {
		ll_memo = (LinearLayout) findViewById(R.id.ll_memo);
		tv_buy = (TextView) findViewById(R.id.tv_buy);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_fundName = (TextView) findViewById(R.id.tv_fundName);
		tv_tradeAllotNo = (TextView) findViewById(R.id.tv_tradeAllotNo);
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		tv_shares = (TextView) findViewById(R.id.tv_shares);
		tv_taConfirmFlag = (TextView) findViewById(R.id.tv_taConfirmFlag);
		tv_applyDatetime = (TextView) findViewById(R.id.tv_applyDatetime);
		tv_way = (TextView) findViewById(R.id.tv_way);
		tv_fareSx = (TextView) findViewById(R.id.tv_fareSx);
		tv_netValue = (TextView) findViewById(R.id.tv_netValue);
		tv_memo = (TextView) findViewById(R.id.tv_memo);
		tv = (TextView) findViewById(R.id.tv);
		iv = (ImageView) findViewById(R.id.iv);
		fl = (FrameLayout) findViewById(R.id.fl);

	}
}
