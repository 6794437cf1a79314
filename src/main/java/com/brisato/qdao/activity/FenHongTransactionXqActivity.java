/*
 * Shows the details of one dividend transaction, all taken from the "tardedetail" Bundle in the
 * launching Intent, without any network call. onCreate copies the Bundle values into fields,
 * initID binds the TextViews, and setView formats the values into them. setView must run after
 * initID because it writes to those views.
 */
package com.brisato.qdao.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.view.NoDoubleClickListener;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

@SuppressLint("NewApi")
public class FenHongTransactionXqActivity extends BaseActivity {

	private TextView tv_fundname;
	private TextView tv_balance;
	private TextView tv_tradetype;
	private TextView tv_tradetime;
	private TextView tv_tradebank;
	private String bankName;
	private String bankCard;
	private int taConfirmFlag;
	private String fundName;
	private ImageView iv_back;
	private String fundCode;
	private String balance;
	private String tradeDatetime;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fenhongtransactionxq);
		Bundle tardedetail = getIntent().getBundleExtra("tardedetail");
		// Each string key defaults to null and taConfirmFlag defaults to 0 when the key is absent.
		fundName = tardedetail.getString("fundName", null);
		balance = tardedetail.getString("balance", null);
		bankName = tardedetail.getString("bankName", null);
		bankCard = tardedetail.getString("bankCard", null);
		fundCode = tardedetail.getString("fundCode", null);
		tradeDatetime = tardedetail.getString("tradeDatetime", null);
		taConfirmFlag = tardedetail.getInt("taConfirmFlag", 0);

		initID();
		setView();
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!CommonUtil.isFastDoubleClick()) {
					finish();
				}
			}

		});

	}

	private void setView() {
		tv_fundname.setText(fundName + "(" + fundCode + ")");
		// US symbols force '.' as the decimal separator, so Double.valueOf can parse the formatted
		// text back. For example, "1234.5" becomes "1234.50", then 1234.5, then "1234.50元".
		DecimalFormat fd = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));
		String money = fd.format(Double.valueOf(balance));
		tv_balance.setText(String.format("%.2f", Double.valueOf(money))
						+ "元");
		// Only flag 1 sets the "分红" label. Any other value leaves the layout's text.
		if (taConfirmFlag == 1) {
			tv_tradetype.setText("分红");
		}
		// Expects a "YYYY-MM-DD?hh:mm:ss" string of at least 19 characters. The date (0–9) and
		// time (11–18) are joined with two spaces, skipping the separator at index 10. A shorter
		// string throws StringIndexOutOfBoundsException.
		tv_tradetime.setText(tradeDatetime.substring(0, 10) + "  "
				+ tradeDatetime.substring(11, 19));

		// bankCard is shown after "尾号", the label for the card's last digits.
		tv_tradebank.setText(bankName + "(尾号" + bankCard + ")");

	}

	private void initID() {
		tv_fundname = (TextView) findViewById(R.id.tv_fundname);
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		tv_tradetype = (TextView) findViewById(R.id.tv_tradetype);
		tv_tradetime = (TextView) findViewById(R.id.tv_tradetime);
		tv_tradebank = (TextView) findViewById(R.id.tv_tradebank);

	}
}
