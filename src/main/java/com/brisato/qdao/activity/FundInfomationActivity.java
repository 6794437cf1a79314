/*
 * Displays one fund's details passed in the launching Intent: onCreate binds views, reads twelve
 * string extras, rescales the size values, and maps the numeric risk level to a label before
 * setting the text views. The size, net, riskLevel and foundedSize extras must be present because
 * .equals is called on them; the literal string "null" marks an unknown value and is shown as "--"
 * for the size fields.
 */
package com.brisato.qdao.activity;

import android.content.Intent;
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

/**
 * 基金信息
 *
 */
public class FundInfomationActivity extends BaseActivity {
	private TextView tv_fundName,tv_fundCode,tv_fundTypeName,tv_riskLevel,tv_establishmentDate,tv_fundStatus,tv_foundedSize,tv_size,tv_fundSize1,tv_rateManager,tv_rateMonitor,tv_rateService;
	private ImageView iv_back;
	private String fundName,fundCode,fundTypeName,riskLevel,establishmentDate,fundStatus,foundedSize,rateManager,rateMonitor,rateService,size,fundSize1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fundinformation);
		// initId runs first because the text views it binds are written below.
		initId();
		Intent intent = getIntent();
			fundName = intent.getStringExtra("fundName");
			fundCode = intent.getStringExtra("fundCode");
			fundTypeName = intent.getStringExtra("fundTypeName");
			riskLevel = intent.getStringExtra("riskLevel");
			establishmentDate = intent.getStringExtra("establishmentDate");
			fundStatus = intent.getStringExtra("fundStatus");
			foundedSize = intent.getStringExtra("foundedSize");
			// The "net" extra is shown as-is with 亿元 appended, without the rescaling applied to
			// the other sizes.
			fundSize1 = intent.getStringExtra("net");
			rateManager = intent.getStringExtra("rateManager");
			rateMonitor = intent.getStringExtra("rateMonitor");
			rateService = intent.getStringExtra("rateService");
			size = intent.getStringExtra("size");
		// Locale.US symbols keep '.' as the decimal separator so the formatted text can be parsed
		// back with Double.parseDouble.
		DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
		
		if (size.equals("null")) {
			tv_size.setText("--万份");
		}else{
			String size1 = df.format(Double.valueOf(size));//格式化
			// Share count becomes units of 10,000: e.g. "25000" formats to "25000.00", divides to
			// 2.5, and getAmout's result gets 万份 appended.
			String amout = CommonUtil.getAmout(Double.parseDouble(size1)/10000);//单位/每1万份数字转换
			tv_size.setText(amout+"万份");
		}
		if (fundSize1.equals("null")) {
			tv_fundSize1.setText("--亿元");
		}else{
			tv_fundSize1.setText(fundSize1+"亿元");
		}
		
		tv_fundName.setText(fundName);
		tv_fundCode.setText(fundCode);
		tv_fundTypeName.setText(fundTypeName);
		// Levels "1" to "5" map from 低风险 up to 高风险; any other value leaves the label's layout text
		// unchanged.
		if (riskLevel.equals("1")) {
			tv_riskLevel.setText("低风险");
		}else if(riskLevel.equals("2")){
			tv_riskLevel.setText("偏低风险");
		}else if(riskLevel.equals("3")){
			tv_riskLevel.setText("中等风险");
		}else if(riskLevel.equals("4")){
			tv_riskLevel.setText("偏高风险");
		}else if(riskLevel.equals("5")){
			tv_riskLevel.setText("高风险");
		}
		tv_establishmentDate.setText(establishmentDate);
		tv_fundStatus.setText(fundStatus);
		// Unlike size, an empty foundedSize also shows "--"; otherwise it is divided by
		// 100,000,000, e.g. "500000000" gives 5.0 before getAmout.
		if (foundedSize.equals("null") || foundedSize.isEmpty()) {
			tv_foundedSize.setText("--亿元");
		}else{
			String foundedSize1 = df.format(Double.valueOf(foundedSize));//格式化
			String amout = CommonUtil.getAmout(Double.parseDouble(foundedSize1)/100000000);		
			tv_foundedSize.setText(amout+"亿元");
		}
		tv_rateManager.setText(rateManager);
		tv_rateMonitor.setText(rateMonitor);
		tv_rateService.setText(rateService);
	
		// The back icon finishes only when CommonUtil does not flag the tap as a fast repeat.
		iv_back.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!CommonUtil.isFastDoubleClick()) {
					finish();
				}
			}
		});
	}

	/**
	 * Binds every view that onCreate fills; it must follow setContentView.
	 */
	private void initId() {
		iv_back  = (ImageView) findViewById(R.id.iv_back);
		tv_fundName = (TextView) findViewById(R.id.tv_fundName);
		tv_fundCode = (TextView) findViewById(R.id.tv_fundCode);
		tv_fundTypeName = (TextView) findViewById(R.id.tv_fundTypeName);
		tv_riskLevel = (TextView) findViewById(R.id.tv_riskLevel);
		tv_establishmentDate = (TextView) findViewById(R.id.tv_establishmentDate);
		tv_fundStatus = (TextView) findViewById(R.id.tv_fundStatus);
		tv_foundedSize = (TextView) findViewById(R.id.tv_foundedSize);
		tv_size = (TextView) findViewById(R.id.tv_size);
		tv_fundSize1 = (TextView) findViewById(R.id.tv_fundSize1);
		tv_rateManager = (TextView) findViewById(R.id.tv_rateManager);
		tv_rateMonitor = (TextView) findViewById(R.id.tv_rateMonitor);
		tv_rateService = (TextView) findViewById(R.id.tv_rateService);
	}
}
