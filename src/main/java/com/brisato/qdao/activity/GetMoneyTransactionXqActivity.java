/*
 * Shows one transaction record that the calling screen passes in as a serialized bean, along with
 * a type code and a business code as string extras. onCreate binds the views through initId and
 * wires the back button. It then fills the header label, amount, bank line and order number from
 * the bean. The bean's confirmation flag decides whether the failure panel or the progress panel
 * shows and whether the last progress icon is enabled, and the business code decides how the
 * confirmation time is written. Nothing is fetched over the network; all content comes from the
 * launching Intent.
 */
package com.brisato.qdao.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.bean.GetMoneyTransatioinXqBean;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.view.NoDoubleClickListener;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class GetMoneyTransactionXqActivity extends BaseActivity {
	private ImageView iv_back;
	private TextView tv_money;
	private TextView tv_name;
	private TextView tv_bankname;
	private TextView tv_bankcard;
	private TextView tv_start_time;
	private TextView tv_starting_time;
	private TextView tv_stop_time;
	private TextView tv_order_number;
	private TextView tv_save;
	private LinearLayout ll_success;
	private LinearLayout ll_failure;
	private TextView tv_time;
	private TextView tv_failurestate;
	private ImageView save_start;
	private ImageView save_ing;
	private ImageView save_stop;
	private LinearLayout ll_getmoney;
	private ImageView get_start;
	private ImageView get_stop;
	private TextView tv_geting_time;
	private TextView tv_get_time;

	/**
	 * Record supplied under the "purchaseXqBean" extra; every value shown in onCreate is read from
	 * it, so a missing extra leaves it null and the first read throws.
	 */
	private GetMoneyTransatioinXqBean purchaseXqBean;
	private TextView tv_getstop_state;
	private TextView tv_get_state;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_savemoneytransactionxq);
		// initId has to run after setContentView so findViewById can resolve the layout's views,
		// and before any setText below, otherwise those fields are still null.
		initId();
		initOnclick();
		String type = getIntent().getStringExtra("type");
		String fundBusinCode = getIntent().getStringExtra("fundBusinCode");
		// Types "1" and "2" only change the label text, while "3" also swaps text colour and
		// background. Any other value keeps the layout's own label, and a missing extra makes type
		// null so equals throws.
		if (type.equals("1")) {
			tv_save.setText("存钱");
		} else if (type.equals("2")) {
			tv_save.setText("存工资");
		} else if (type.equals("3")) {
			tv_save.setText("取钱");
			tv_save.setTextColor(Color.parseColor("#108ee9"));
			tv_save.setBackgroundResource(R.drawable.get_tv_bg);
		}
		DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
		DecimalFormat df1 = new DecimalFormat("##0.0000", new DecimalFormatSymbols(Locale.US));
		purchaseXqBean = (GetMoneyTransatioinXqBean) getIntent()
				.getSerializableExtra("purchaseXqBean");
		tv_order_number.setText(purchaseXqBean.tradeAllotNo);
		// Locale.US fixes the decimal separator to a dot; the shares string is parsed and rounded
		// to two places, so "1234.5" shows as "1234.50".
		String shares = df.format(Double.valueOf(purchaseXqBean.shares));
		tv_money.setText(shares);
		tv_bankname.setText("到"+purchaseXqBean.bankName + "(尾号"+purchaseXqBean.bankCard+")");
		// Flag 0 shows the failure panel, 1, 3 and 5 share the same handling, and 9 shows progress
		// with the last step disabled; 4 and any unlisted value leave both panels as the layout
		// defines them.
		if (purchaseXqBean.taConfirmFlag == 0) {
			ll_getmoney.setVisibility(View.GONE);
			ll_failure.setVisibility(View.VISIBLE);
			// An empty or null memo is shown as "--" instead of a blank line.
			if (purchaseXqBean.memo == null | TextUtils.isEmpty(purchaseXqBean.memo)) {
				tv_failurestate.setText("--");
			}else {
				tv_failurestate.setText(purchaseXqBean.memo);
			}
			// Takes characters 5–9 and 11–18 of applyDatetime, which are month-day and time when
			// the value has the form "yyyy-MM-dd HH:mm:ss"; a shorter string throws
			// StringIndexOutOfBoundsException.
			tv_time.setText(purchaseXqBean.applyDatetime.substring(5, 10)
					+ "  " + purchaseXqBean.applyDatetime.substring(11, 19));
			tv_order_number.setTextColor(Color.parseColor("#7f7f7f"));
		} else if(purchaseXqBean.taConfirmFlag == 1){
			// moneyOK "0" disables the last progress icon, and "1" enables it and recolours both
			// state labels; an empty string leaves the icon as it was. moneyOK must not be null
			// here.
			if (!purchaseXqBean.moneyOK.equals("")) {
				if (purchaseXqBean.moneyOK.equals("0")) {
					get_stop.setEnabled(false);
				}else if (purchaseXqBean.moneyOK.equals("1")) {
					get_stop.setEnabled(true);
					tv_get_state.setTextColor(Color.parseColor("#1e1e1e"));
					tv_getstop_state.setTextColor(Color.parseColor("#108ee9"));
				}
			}
			ll_getmoney.setVisibility(View.VISIBLE);
			ll_failure.setVisibility(View.GONE);
		}else if(purchaseXqBean.taConfirmFlag == 3){
			if (!purchaseXqBean.moneyOK.equals("")) {
				if (purchaseXqBean.moneyOK.equals("0")) {
					get_stop.setEnabled(false);
				}else if (purchaseXqBean.moneyOK.equals("1")) {
					get_stop.setEnabled(true);
					tv_get_state.setTextColor(Color.parseColor("#1e1e1e"));
					tv_getstop_state.setTextColor(Color.parseColor("#108ee9"));
				}
			}
			ll_getmoney.setVisibility(View.VISIBLE);
			ll_failure.setVisibility(View.GONE);
		}else if(purchaseXqBean.taConfirmFlag == 4){
			// 无需处理
		}else if(purchaseXqBean.taConfirmFlag == 5){
			if (!purchaseXqBean.moneyOK.equals("")) {
				if (purchaseXqBean.moneyOK.equals("0")) {
					get_stop.setEnabled(false);
				}else if (purchaseXqBean.moneyOK.equals("1")) {
					get_stop.setEnabled(true);
					tv_get_state.setTextColor(Color.parseColor("#1e1e1e"));
					tv_getstop_state.setTextColor(Color.parseColor("#108ee9"));
				}
			}
			ll_getmoney.setVisibility(View.VISIBLE);
			ll_failure.setVisibility(View.GONE);
		}else if(purchaseXqBean.taConfirmFlag == 9){
			ll_getmoney.setVisibility(View.VISIBLE);
			ll_failure.setVisibility(View.GONE);
			get_stop.setEnabled(false);
		}
		// This runs for every flag value, so applyDatetime needs at least 19 characters even on
		// the failure path.
		tv_get_time.setText(purchaseXqBean.applyDatetime.substring(5, 10)
				+ "  " + purchaseXqBean.applyDatetime.substring(11, 19));
		// Business code "098" shows the exact month-day and time from confirmDate; any other code
		// shows a prefix plus confirmDate from index 5 onward, which then needs only 5 characters.
		if (fundBusinCode.equals("098")) {
			tv_geting_time.setText(purchaseXqBean.confirmDate.substring(5, 10)+"  "+purchaseXqBean.confirmDate.substring(11, 19));
		}else {
			tv_geting_time.setText("预计"+purchaseXqBean.confirmDate.substring(5));
		}

	}

	private void initOnclick() {
		// Besides the NoDoubleClickListener wrapper, CommonUtil.isFastDoubleClick is checked, so
		// finish is skipped for any click it reports as a rapid repeat.
		iv_back.setOnClickListener(new NoDoubleClickListener() {
			public void onClick(View arg0) {
				if (!CommonUtil.isFastDoubleClick()) {
					finish();
				}
			}
		});
	}
	/**
	 * Looks up views by id in activity_savemoneytransactionxq; a cast fails at runtime if an id
	 * belongs to a different widget type.
	 */
	private void initId() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_bankname = (TextView) findViewById(R.id.tv_bankname);
		tv_bankcard = (TextView) findViewById(R.id.tv_bankcard);
		tv_start_time = (TextView) findViewById(R.id.tv_start_time);
		tv_starting_time = (TextView) findViewById(R.id.tv_starting_time);
		tv_stop_time = (TextView) findViewById(R.id.tv_stop_time);
		tv_order_number = (TextView) findViewById(R.id.tv_order_number);
		tv_save = (TextView) findViewById(R.id.tv_save);
		ll_success = (LinearLayout) findViewById(R.id.ll_success);
		ll_failure = (LinearLayout) findViewById(R.id.ll_failure);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_failurestate = (TextView) findViewById(R.id.tv_failurestate);
		save_start = (ImageView) findViewById(R.id.save_start);
		save_ing = (ImageView) findViewById(R.id.save_ing);
		save_stop = (ImageView) findViewById(R.id.save_stop);
		ll_getmoney = (LinearLayout) findViewById(R.id.ll_getmoney);
		get_start = (ImageView) findViewById(R.id.get_start);
		get_stop = (ImageView) findViewById(R.id.get_stop);
		tv_geting_time = (TextView) findViewById(R.id.tv_geting_time);
		tv_get_time = (TextView) findViewById(R.id.tv_get_time);

		tv_getstop_state = (TextView)findViewById(R.id.tv_getstop_state);
		tv_get_state = (TextView)findViewById(R.id.tv_get_state);
	}
}
