/*
 * Shows the detail of one savings purchase record passed in as a serialized bean under the
 * "purchaseXqBean" extra, with the "type" extra choosing the heading between a regular save and a
 * salary save. All work happens once in onCreate: views are bound, the back handler is attached,
 * and then amount, fund, bank and order number are filled in. taConfirmFlag chooses between a
 * failure panel with apply time and reason and a success panel whose step markers and label
 * colours follow moneyOk. The three step times are filled in for every record.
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
import com.brisato.qdao.bean.SaveMoneyTransationXqBean;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.view.NoDoubleClickListener;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 存钱理财的详情
 * 
 */
public class SaveMoneyTransactionXqActivity extends BaseActivity {
	private ImageView iv_back;
	private TextView tv_name;
	private TextView tv_money;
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
	/**
	 * Read once from the launching intent and never refreshed while the screen is open.
	 */
	private SaveMoneyTransationXqBean purchaseXqBean;
	private ImageView save_start;
	private ImageView save_ing;
	private ImageView save_stop;
	private TextView tv_starting_state;
	private TextView tv_stop_state;
	private TextView tv_start_state;
	private TextView tv_get_state;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_savemoneytransactionxq);
		// Must run before initOnclick and the text setters below, which use the fields it fills.
		initId();
		initOnclick();
		// The "type" extra must be present, since equals is called on it directly; values other
		// than "1" or "2" keep the layout's own text.
		String type = getIntent().getStringExtra("type");
		if(type.equals("1")){
			tv_save.setText("存钱");
		}else if(type.equals("2")){
			tv_save.setText("存工资");
		}
		// Fixed US symbols keep the decimal separator a dot whatever the device locale; "#0.00"
		// gives two places and a leading zero, so "1234.5" shows as 1234.50 and "0.3" as 0.30.
		DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
		DecimalFormat df1 = new DecimalFormat("##0.0000", new DecimalFormatSymbols(Locale.US));
		// The bean must be present, as every field below is read from it without a null check.
		purchaseXqBean = (SaveMoneyTransationXqBean)getIntent().getSerializableExtra("purchaseXqBean");
		tv_order_number.setText(purchaseXqBean.tradeAllotNo);
		// balance must be numeric text, or Double.valueOf throws NumberFormatException.
		String balance = df.format(Double.valueOf(purchaseXqBean.balance));
		tv_money.setText(balance);
		tv_name.setText(purchaseXqBean.fundName);
		// The card tail goes into the bank name view in brackets after the label.
		tv_bankname.setText(purchaseXqBean.bankName+"(尾号"+purchaseXqBean.bankCard+")");
		// Flag 0 shows the failure panel, 1 to 5 share the same success handling, and 9 shows
		// success with the later steps disabled; any other flag leaves both panels as the layout
		// declares them.
		if(purchaseXqBean.taConfirmFlag==0){
			ll_success.setVisibility(View.GONE);
			ll_failure.setVisibility(View.VISIBLE);
			// Characters 5 to 9 and 11 to 18 of a "yyyy-MM-dd HH:mm:ss" value give month-day and
			// clock time joined by two spaces, so applyDatetime needs at least 19 characters or
			// substring throws.
			tv_time.setText(purchaseXqBean.applyDatetime.substring(5, 10)+"  "+purchaseXqBean.applyDatetime.substring(11, 19));
			// An absent or empty memo shows "--" as the failure reason.
			if(purchaseXqBean.memo==null|TextUtils.isEmpty(purchaseXqBean.memo)){
				tv_failurestate.setText("--");
			}else{
				tv_failurestate.setText(purchaseXqBean.memo);	
			}
			// Only the failure case greys out the order number.
			tv_order_number.setTextColor(Color.parseColor("#7f7f7f"));
		}else if(purchaseXqBean.taConfirmFlag==1){
			ll_success.setVisibility(View.VISIBLE);
			ll_failure.setVisibility(View.GONE);
			// With moneyOk "0" the stop marker stays disabled and the middle step label turns
			// blue, and with "1" the stop marker is enabled and the last step label turns blue
			// instead. Any other value leaves markers and colours as they are, and moneyOk must be
			// non-null here.
			if(purchaseXqBean.moneyOk.equals("0")){
				
				
				save_stop.setEnabled(false);
				tv_start_state.setTextColor(Color.parseColor("#1e1e1e"));
				tv_starting_state.setTextColor(Color.parseColor("#108ee9"));
			}else if(purchaseXqBean.moneyOk.equals("1")){
				save_stop.setEnabled(true);
				tv_start_state.setTextColor(Color.parseColor("#1e1e1e"));
				tv_stop_state.setTextColor(Color.parseColor("#108ee9"));
			}
		}else if(purchaseXqBean.taConfirmFlag==2){
			ll_success.setVisibility(View.VISIBLE);
			ll_failure.setVisibility(View.GONE);
			if(purchaseXqBean.moneyOk.equals("0")){
				
				save_stop.setEnabled(false);
				tv_start_state.setTextColor(Color.parseColor("#1e1e1e"));
				tv_starting_state.setTextColor(Color.parseColor("#108ee9"));
			}else if(purchaseXqBean.moneyOk.equals("1")){
				save_stop.setEnabled(true);
				tv_start_state.setTextColor(Color.parseColor("#1e1e1e"));
				tv_stop_state.setTextColor(Color.parseColor("#108ee9"));
			}
		}else if(purchaseXqBean.taConfirmFlag==3){
			ll_success.setVisibility(View.VISIBLE);
			ll_failure.setVisibility(View.GONE);
			if(purchaseXqBean.moneyOk.equals("0")){
				
				save_stop.setEnabled(false);
				tv_start_state.setTextColor(Color.parseColor("#1e1e1e"));
				tv_starting_state.setTextColor(Color.parseColor("#108ee9"));
			}else if(purchaseXqBean.moneyOk.equals("1")){
				save_stop.setEnabled(true);
				tv_start_state.setTextColor(Color.parseColor("#1e1e1e"));
				tv_stop_state.setTextColor(Color.parseColor("#108ee9"));
			}
		}else if(purchaseXqBean.taConfirmFlag==4){
			ll_success.setVisibility(View.VISIBLE);
			ll_failure.setVisibility(View.GONE);
			if(purchaseXqBean.moneyOk.equals("0")){
				
				save_stop.setEnabled(false);
				tv_start_state.setTextColor(Color.parseColor("#1e1e1e"));
				tv_starting_state.setTextColor(Color.parseColor("#108ee9"));
			}else if(purchaseXqBean.moneyOk.equals("1")){
				save_stop.setEnabled(true);
				tv_start_state.setTextColor(Color.parseColor("#1e1e1e"));
				tv_stop_state.setTextColor(Color.parseColor("#108ee9"));
			}
		}else if(purchaseXqBean.taConfirmFlag==5){
			ll_success.setVisibility(View.VISIBLE);
			ll_failure.setVisibility(View.GONE);
			if(purchaseXqBean.moneyOk.equals("0")){
				
				save_stop.setEnabled(false);
				tv_start_state.setTextColor(Color.parseColor("#1e1e1e"));
				tv_starting_state.setTextColor(Color.parseColor("#108ee9"));
			}else if(purchaseXqBean.moneyOk.equals("1")){
				save_stop.setEnabled(true);
				tv_start_state.setTextColor(Color.parseColor("#1e1e1e"));
				tv_stop_state.setTextColor(Color.parseColor("#108ee9"));
			}
		}else if(purchaseXqBean.taConfirmFlag==9){
			
			ll_success.setVisibility(View.VISIBLE);
			ll_failure.setVisibility(View.GONE);
			// Flag 9 disables both the middle and last markers, changes no label colour and never
			// reads moneyOk.
			save_ing.setEnabled(false);
			save_stop.setEnabled(false);
		}
		// Runs for every flag, failure included, so applyDatetime, confirmDate and incomeDate must
		// all be set; the latter two drop their first five characters, which for a "yyyy-MM-dd"
		// value leaves "MM-dd".
		tv_start_time.setText(purchaseXqBean.applyDatetime.substring(5, 10)+"  "+purchaseXqBean.applyDatetime.substring(11, 19));
		tv_starting_time.setText(purchaseXqBean.confirmDate.substring(5));
		tv_stop_time.setText(purchaseXqBean.incomeDate.substring(5));	
	}
	private void initOnclick() {
		// Back only closes this screen; CommonUtil's fast-double-click check adds a second guard
		// on top of the listener's own.
		iv_back.setOnClickListener(new NoDoubleClickListener() {
			
			@Override
			public void onClick(View view) {
				if (!CommonUtil.isFastDoubleClick()) {
					finish();
				}
			}
		});
	}
	/**
	 * Looks up every view in activity_savemoneytransactionxq, so it must follow setContentView or
	 * findViewById returns null.
	 */
	private void initId() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_name = (TextView) findViewById(R.id.tv_name);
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
		tv_starting_state = (TextView) findViewById(R.id.tv_starting_state);
		tv_stop_state = (TextView) findViewById(R.id.tv_stop_state);
		tv_get_state = (TextView) findViewById(R.id.tv_get_state);
		tv_start_state = (TextView) findViewById(R.id.tv_start_state);
	}
}
