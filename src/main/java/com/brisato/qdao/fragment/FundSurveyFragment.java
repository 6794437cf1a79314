/*
 * Shows one fund's summary page. initView reads the fund id from the fragment arguments, starts a
 * GET for that fund's base data, then inflates the layout and wires five clickable rows. When the
 * response arrives, the body is read as text and a runnable posted to the UI thread parses it.
 * That runnable fills the organisation, manager, size, date and up to four asset-allocation rows,
 * and keeps the parsed strings in fields. onClick later reads those fields to open detail screens,
 * so the values it forwards stay null until a response has been handled.
 */
package com.brisato.qdao.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.brisato.qdao.R;
import com.brisato.qdao.activity.AssetallocationActivity;
import com.brisato.qdao.activity.DividendSplitActivity;
import com.brisato.qdao.activity.FundCompanyActivity;
import com.brisato.qdao.activity.FundInfomationActivity;
import com.brisato.qdao.activity.FundManagerActivity;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.Callback;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.LogUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class FundSurveyFragment extends BaseFragment implements
		View.OnClickListener {
	private LinearLayout fundSurvey;
	private LinearLayout ll_jbxx, ll_zcpz, ll_jjgs, ll_jjjl, ll_fhfc;
	private TextView tv_orgName, tv_manager, tv_fundSize, tv_establishmentDate,
			tv_assetone, tv_assettwo, tv_assetthree, tv_assetfour,
			tv_nameone, tv_nametwo, tv_namethree, tv_namefour;
	private ImageView iv1, iv2, iv3, iv4;
	private PieChart pie_chart;
	private ListView listView;
	/**
	 * Strings taken from the response. fundSize1 holds the unformatted "net" value, while amout
	 * holds that value formatted in units of 100000000, or the text "null".
	 */
	private String fundId, size, fundSize1, fundStatus, establishmentDate,
			amout, foundedSize, fundName, rateService, rateMonitor,
			rateManager, orgName, fundTypeName, manager, fundCode, riskLevel;
	private Intent intent;
	/**
	 * Asset names and their value strings, kept parallel by index and holding only entries whose
	 * value is not exactly "0". Both lists are passed to the asset screen.
	 */
	private ArrayList<String> list1;
	private ArrayList<String> list2;

	@Override
	public View initView() {
		// The arguments must carry a "fundId" string. It goes into the request path and is
		// forwarded by every row except ll_jbxx.
		fundId = getArguments().getString("fundId");
		OkHttpUtils.get().url("https://api.fundapp.example/apiv3/funds/" + fundId + "/base").build()
				.execute(new Callback() {
					@SuppressLint("NewApi")
					@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
					@Override
					public Object parseNetworkResponse(Response response)
							throws IOException {
						// The body is read here, before posting, and only the resulting string is
						// handed to the UI thread. The method returns null because all results are
						// applied inside the runnable rather than through onResponse.
						final String result = response.body().string();
						// The runnable reads the view fields assigned further down in initView, so
						// those must be set before it runs.
						CommonUtil.runOnUIThread(new Runnable() {

							@SuppressLint("NewApi")
							@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
							@Override
							public void run() {
								// getString throws when a key is missing, which aborts the rest of
								// this block. Any field or view already set before the failure
								// keeps its new value.
								try {
									LogUtil.e("result", result);
									JSONObject jsonObject = new JSONObject(
											result);
									JSONObject asset = jsonObject
											.getJSONObject("asset");
									fundName = jsonObject.getString("fundName");
									fundTypeName = jsonObject
											.getString("fundTypeName");
									fundCode = jsonObject.getString("fundCode");
									riskLevel = jsonObject
											.getString("riskLevel");
									// these fields are required but their values are not used
									jsonObject.getString("stars");
									jsonObject.getString("minSumBuy");
									jsonObject.getString("ratingOrgName");
									jsonObject.getString("ratingDate");
									jsonObject.getString("enabledBuy");
									jsonObject.getString("updateDate");
									jsonObject.getString("unitNet");
									jsonObject.getString("day");
									fundStatus = jsonObject
											.getString("fundStatus");
									foundedSize = jsonObject
											.getString("foundedSize");
									size = jsonObject.getString("size");
									rateManager = jsonObject
											.getString("rateManager");
									rateMonitor = jsonObject
											.getString("rateMonitor");
									rateService = jsonObject
											.getString("rateService");
									jsonObject.getString("typeRankingMonth3");
									orgName = jsonObject.getString("orgName");
									manager = jsonObject.getString("manager");
									jsonObject.getString("orgCode");
									establishmentDate = jsonObject
											.getString("establishmentDate");
									// A JSON null arrives here as the text "null", which the size
									// step checks for below.
									fundSize1 = jsonObject.getString("net");
									// 资产配置
									Iterator<String> keys = asset.keys();
									list1 = new ArrayList<String>();
									list2 = new ArrayList<String>();
									// Runs asset.length() times, pulling one key per step, so the
									// list order follows the object's key order. A value such as
									// "0.0" is kept, because only the exact text "0" is skipped.
									for (int i = 0; i < asset.length(); i++) {
										String key = keys.next().toString();
										String value = asset.getString(key);

										if (!value.equals("0")) {
											list1.add(key);
											list2.add(value);
										}
									}
									// Each branch fills as many rows as there are kept entries and
									// hides the unused icons with INVISIBLE, which keeps their
									// layout space. With zero or more than four entries, no asset
									// row or icon is changed. Values are fractions, so "0.4567"
									// times 100 gives "45.67%".
									if (list2.size() == 1) {
										// These formatters use the default locale's symbols,
										// unlike the Locale.US formatter used for the size below.
										DecimalFormat df = new DecimalFormat(
												"#0.00");
										String assetone = df.format(Double
												.parseDouble(list2.get(0)) * 100)
												+ "%";
										tv_assetone.setText(assetone);

										tv_nameone.setText(list1.get(0));
										// iv1 is not hidden anywhere here, so the first icon stays
										// visible whatever the count.
										iv2.setVisibility(View.INVISIBLE);
										iv3.setVisibility(View.INVISIBLE);
										iv4.setVisibility(View.INVISIBLE);
									} else if (list2.size() == 2) {
										DecimalFormat df = new DecimalFormat(
												"#0.00");
										String assetone = df.format(Double
												.parseDouble(list2.get(0)) * 100)
												+ "%";
										DecimalFormat df1 = new DecimalFormat(
												"#0.00");
										String assettwo = df1.format(Double
												.parseDouble(list2.get(1)) * 100)
												+ "%";
										tv_assetone.setText(assetone);
										tv_assettwo.setText(assettwo);
										tv_nameone.setText(list1.get(0));
										tv_nametwo.setText(list1.get(1));
										iv3.setVisibility(View.INVISIBLE);
										iv4.setVisibility(View.INVISIBLE);
									} else if (list2.size() == 3) {
										DecimalFormat df = new DecimalFormat(
												"#0.00");
										String assetone = df.format(Double
												.parseDouble(list2.get(0)) * 100)
												+ "%";
										DecimalFormat df1 = new DecimalFormat(
												"#0.00");
										String assettwo = df1.format(Double
												.parseDouble(list2.get(1)) * 100)
												+ "%";
										DecimalFormat df2 = new DecimalFormat(
												"#0.00");
										String assetthree = df2
												.format(Double
														.parseDouble(list2
																.get(2)) * 100)
												+ "%";
										tv_assetone.setText(assetone);
										tv_assettwo.setText(assettwo);
										tv_assetthree.setText(assetthree);
										tv_nameone.setText(list1.get(0));
										tv_nametwo.setText(list1.get(1));
										tv_namethree.setText(list1.get(2));
										iv4.setVisibility(View.INVISIBLE);
									} else if (list2.size() == 4) {
										DecimalFormat df = new DecimalFormat(
												"#0.00");
										String assetone = df.format(Double
												.parseDouble(list2.get(0)) * 100)
												+ "%";
										DecimalFormat df1 = new DecimalFormat(
												"#0.00");
										String assettwo = df1.format(Double
												.parseDouble(list2.get(1)) * 100)
												+ "%";
										DecimalFormat df2 = new DecimalFormat(
												"#0.00");
										String assetthree = df2
												.format(Double
														.parseDouble(list2
																.get(2)) * 100)
												+ "%";
										DecimalFormat df3 = new DecimalFormat(
												"#0.00");
										String assetfour = df3
												.format(Double
														.parseDouble(list2
																.get(3)) * 100)
												+ "%";
										tv_assetone.setText(assetone);
										tv_assettwo.setText(assettwo);
										tv_assetthree.setText(assetthree);
										tv_assetfour.setText(assetfour);
										tv_nameone.setText(list1.get(0));
										tv_nametwo.setText(list1.get(1));
										tv_namethree.setText(list1.get(2));
										tv_namefour.setText(list1.get(3));
									}
									// When net is JSON null, a fixed placeholder is shown and
									// amout becomes the text "null", which is what the info screen
									// then receives.
									if (fundSize1.equals("null")) {
										tv_fundSize.setText("00亿元");
										amout = "null";
									} else {
										// Formatting with US symbols gives a dot decimal
										// separator, so the string can be parsed straight back,
										// rounded to two decimals. For example, net
										// "1234567890.456" becomes "1234567890.46".
										DecimalFormat df = new DecimalFormat(
												"#0.00", new DecimalFormatSymbols(Locale.US));
										String fundSize = df
												.format(Double
														.valueOf(fundSize1));
										double fundSize2 = Double
												.parseDouble(fundSize);
										// Dividing by 100000000 gives units of 亿, matching the
										// suffix: 1234567890.46 becomes 12.3456789046 before
										// getAmout formats it.
										amout = CommonUtil.getAmout(fundSize2 / 100000000);
										tv_fundSize.setText(amout + "亿元");
									}
									tv_establishmentDate
											.setText(establishmentDate);
									tv_orgName.setText(orgName);
									tv_manager.setText(manager);
								} catch (JSONException e) {
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						});
						return null;
					}

					@Override
					public void onError(Request request, Exception e) {
						// On failure an empty runnable is posted, so nothing on screen changes and
						// the fields keep whatever they held.
						CommonUtil.runOnUIThread(new Runnable() {

							@Override
							public void run() {

							}
						});

					}

					// Left empty because parseNetworkResponse already applies the result.
					@Override
					public void onResponse(Object response) {

					}
				});

		// Inflated without a parent root. The view lookups below run against this tree.
		fundSurvey = (LinearLayout) View.inflate(getActivity(),
				R.layout.frag_fundfile, null);

		ll_jbxx = (LinearLayout) fundSurvey.findViewById(R.id.ll_jbxx);
		ll_zcpz = (LinearLayout) fundSurvey.findViewById(R.id.ll_zcpz);
		ll_jjgs = (LinearLayout) fundSurvey.findViewById(R.id.ll_jjgs);
		ll_jjjl = (LinearLayout) fundSurvey.findViewById(R.id.ll_jjjl);
		ll_fhfc = (LinearLayout) fundSurvey.findViewById(R.id.ll_fhfc);

		tv_orgName = (TextView) fundSurvey.findViewById(R.id.tv_orgName);
		tv_manager = (TextView) fundSurvey.findViewById(R.id.tv_manager);
		tv_fundSize = (TextView) fundSurvey.findViewById(R.id.tv_fundSize);
		tv_establishmentDate = (TextView) fundSurvey
				.findViewById(R.id.tv_establishmentDate);
		tv_assetone = (TextView) fundSurvey.findViewById(R.id.tv_assetone);
		tv_assettwo = (TextView) fundSurvey.findViewById(R.id.tv_assettwo);
		tv_assetthree = (TextView) fundSurvey.findViewById(R.id.tv_assetthree);
		tv_assetfour = (TextView) fundSurvey.findViewById(R.id.tv_assetfour);

		tv_nameone = (TextView) fundSurvey.findViewById(R.id.tv_nameone);
		tv_nametwo = (TextView) fundSurvey.findViewById(R.id.tv_nametwo);
		tv_namethree = (TextView) fundSurvey.findViewById(R.id.tv_namethree);
		tv_namefour = (TextView) fundSurvey.findViewById(R.id.tv_namefour);

		iv1 = (ImageView) fundSurvey.findViewById(R.id.iv1);
		iv2 = (ImageView) fundSurvey.findViewById(R.id.iv2);
		iv3 = (ImageView) fundSurvey.findViewById(R.id.iv3);
		iv4 = (ImageView) fundSurvey.findViewById(R.id.iv4);

		// All five rows share this fragment as their listener, and onClick tells them apart by
		// view id.
		ll_jbxx.setOnClickListener(this);
		ll_zcpz.setOnClickListener(this);
		ll_jjgs.setOnClickListener(this);
		ll_jjjl.setOnClickListener(this);
		ll_fhfc.setOnClickListener(this);

		return fundSurvey;
	}

	/**
	 * Does nothing, since all loading starts in initView.
	 */
	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		// A fresh Intent is built per click, so extras from an earlier row never carry over.
		intent = new Intent();
		switch (v.getId()) {
		case R.id.ll_jjgs:
			intent.setClass(getActivity(), FundCompanyActivity.class);
			intent.putExtra("fundId", fundId);
			startActivity(intent);
			break;
		case R.id.ll_jjjl:
			intent.setClass(getActivity(), FundManagerActivity.class);
			intent.putExtra("fundId", fundId);
			startActivity(intent);
			break;
		// The asset screen gets the filtered name and value lists plus the raw net string, not the
		// formatted amout. The lists are null if no response has been parsed.
		case R.id.ll_zcpz:
			intent.setClass(getActivity(), AssetallocationActivity.class);
			intent.putExtra("fundId", fundId);
			intent.putStringArrayListExtra("key", list1);
			intent.putStringArrayListExtra("value", list2);
			intent.putExtra("net", fundSize1);
			startActivity(intent);
			break;
		case R.id.ll_fhfc:
			intent.setClass(getActivity(), DividendSplitActivity.class);
			intent.putExtra("fundId", fundId);
			startActivity(intent);
			break;
		// The info screen receives the parsed strings directly instead of the fund id. It gets
		// amout under "net", so it sees the formatted 亿 value or the text "null".
		case R.id.ll_jbxx:
			intent.setClass(getActivity(), FundInfomationActivity.class);
			intent.putExtra("fundName", fundName);
			intent.putExtra("fundCode", fundCode);
			intent.putExtra("fundTypeName", fundTypeName);
			intent.putExtra("riskLevel", riskLevel);
			intent.putExtra("establishmentDate", establishmentDate);
			intent.putExtra("fundStatus", fundStatus);
			intent.putExtra("foundedSize", foundedSize);
			intent.putExtra("size", size);
			intent.putExtra("net", amout);
			intent.putExtra("rateManager", rateManager);
			intent.putExtra("rateMonitor", rateMonitor);
			intent.putExtra("rateService", rateService);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
