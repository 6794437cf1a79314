/*
 * Shows one fund company's profile: on creation it reads the stored "orgCode", binds the views,
 * then issues one GET for that code and fills the text views from the JSON reply. initId must run
 * before initData, since the response callback writes into the views it looks up. A network
 * failure shows a toast; a reply missing any read key, or with a non-numeric fund size, is only
 * logged and leaves the views as laid out.
 */
package com.brisato.qdao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.StringCallback;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.view.NoDoubleClickListener;
import com.squareup.okhttp.Request;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import org.json.JSONException;
import org.json.JSONObject;
import java.util.Locale;

/**
 * 基金公司页面
 *
 */
public class FundCompanyActivity extends BaseActivity {
	private TextView tv_abbrName,tv_fundSize,tv_fundCount,tv_managerCount,tv_managerOldAvg,tv_managerOldMaxYear,tv_background;
	private ImageView iv_back;
	private String fundId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fundcompany);
		// An absent "orgCode" gives an empty string, so the request path then ends with nothing
		// appended.
		String orgCode = SharedPreferencesUitl.getStringData(getBaseContext(), "orgCode", "");
		initId();
		initData("https://api.fundplatform.example/apiv3/funds/investAdvisors/" + orgCode);
		iv_back.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View arg0) {
				// Finishing happens only when CommonUtil does not report this tap as a fast repeat
				// of an earlier one.
				if (!CommonUtil.isFastDoubleClick()) {
					finish();
				}
			}
		});
	}

	private void initData(String loadUrl) {
		OkHttpUtils.get().url(loadUrl).build().execute(new StringCallback() {
			private String abbrName;
			private String fundSize;
			private String fundSize1;
			private String fundCount;
			private String managerCount;
			private String managerOldAvg;
			private String managerOldMaxYear;
			private String background;
			private String managerOldAvgYear;
			private String managerOldAvgDay;
			private String managerOldMaxDay;
			@Override
			public void onError(Request request, Exception e) {
				ToastUtil.showToast("网络异常，请稍候再试");
			}
			@Override
			public void onResponse(String response) {
				// Every key is read with getString before any setText call, so the first missing
				// key throws JSONException and no view is updated at all.
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(response);
					abbrName = jsonObject.getString("abbrName");
					fundSize = jsonObject.getString("fundSize");
					fundCount = jsonObject.getString("fundCount");
					managerCount = jsonObject.getString("managerCount");
					managerOldAvg = jsonObject.getString("managerOldAvg");
					managerOldMaxYear = jsonObject.getString("managerOldMaxYear");
					background = jsonObject.getString("background");
					managerOldAvgYear = jsonObject.getString("managerOldAvgYear");
					managerOldAvgDay = jsonObject.getString("managerOldAvgDay");
					managerOldMaxDay = jsonObject.getString("managerOldMaxDay");
					// Locale.US symbols keep '.' as the decimal separator; the formatted text is
					// parsed again with Double.parseDouble, which would reject a comma separator.
					DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
					/**
					 * 公司规模
					 */
					String fundSize1 = df.format(Double.valueOf(fundSize));//格式化
					// Rescales the raw size to units of 100,000,000: e.g. "1234567890" formats to
					// "1234567890.00", divides to 12.3456789, and getAmout's result is shown with
					// 亿元 appended.
					String amout=CommonUtil.getAmout(Double.parseDouble(fundSize1)/100000000);
					tv_abbrName.setText(abbrName);
					tv_fundSize.setText(amout+"亿元");
					tv_fundCount.setText(fundCount+"只");
					tv_managerCount.setText(managerCount+"人");
					// Tenure is built from separate year and day fields, e.g. "3" and "120" give
					// 3年又120天.
					tv_managerOldAvg.setText(managerOldAvgYear+"年又"+managerOldAvgDay+"天");
					tv_managerOldMaxYear.setText(managerOldMaxYear+"年又"+managerOldMaxDay+"天");
					tv_background.setText(background);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Binds every view the response handler writes to; it must be called after setContentView.
	 */
	private void initId() {
		tv_abbrName = (TextView) findViewById(R.id.tv_abbrName);
		tv_fundSize = (TextView) findViewById(R.id.tv_fundSize);
		tv_fundCount = (TextView) findViewById(R.id.tv_fundCount);
		tv_managerCount = (TextView) findViewById(R.id.tv_managerCount);
		tv_managerOldAvg = (TextView) findViewById(R.id.tv_managerOldAvg);
		tv_managerOldMaxYear = (TextView) findViewById(R.id.tv_managerOldMaxYear);
		tv_background = (TextView) findViewById(R.id.tv_background);
		iv_back  = (ImageView) findViewById(R.id.iv_back);
	}
}
