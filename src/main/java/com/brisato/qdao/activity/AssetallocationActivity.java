/*
 * Shows a fund's asset allocation. The intent supplies the fund id, parallel lists of category
 * labels ("key") and fractional shares ("value"), and a total amount ("net"). onCreate builds a
 * pie chart of up to four slices from the two lists, with the total in the centre, then fetches
 * the fund's holdings and fills a list view below the chart. The scroll view reports scrolling
 * back to this activity, and the bottom of ll_kongzhi is recorded once the window has focus.
 */
package com.brisato.qdao.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.brisato.qdao.R;
import com.brisato.qdao.adapter.FundSurveyAdapter;
import com.brisato.qdao.bean.FundSurveybean;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.StringCallback;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.view.MyScrollView;
import com.brisato.qdao.view.NoDoubleClickListener;
import com.squareup.okhttp.Request;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssetallocationActivity extends BaseActivity implements MyScrollView.OnScrollListener{

	private ImageView iv_back;
	private ListView listView;
	/**
	 * Category labels, kept index-aligned with list2.
	 */
	private ArrayList<String> list1;
	/**
	 * Fractional shares as strings, for example "0.25" for 25%. Index i belongs to the label at
	 * list1 index i.
	 */
	private ArrayList<String> list2;
	private PieData mPieData;
	private PieChart pie_chart;
	private float quarterly1, quarterly2,quarterly3,quarterly4;
	private String fundId,amout,amout2;
	private LinearLayout ll_head;

	private LinearLayout search01;

	private LinearLayout ll_kongzhi;
	private LinearLayout search02;
	private MyScrollView scrollview;
	private int searchLayoutTop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assetallocation);

		fundId = getIntent().getStringExtra("fundId");
		list1 = getIntent().getStringArrayListExtra("key");
		list2 = getIntent().getStringArrayListExtra("value");

		amout = getIntent().getStringExtra("net");

		listView = (ListView) findViewById(R.id.fund_survey_listview);
		ll_kongzhi = (LinearLayout) findViewById(R.id.ll_kongzhi);
		pie_chart = (PieChart) findViewById(R.id.pie_chart);
		ll_head = (LinearLayout) findViewById(R.id.ll_head);

		search01 = (LinearLayout) findViewById(R.id.search01);
		search02 = (LinearLayout) findViewById(R.id.search02);

		scrollview = (MyScrollView) findViewById(R.id.scrollview);
		scrollview.setOnScrollListener(this);

		// Only sizes 1 to 4 build data. With any other size mPieData stays null, and that null is
		// passed to showChart.
		if (list1.size() == 1) {
			mPieData = getPieData(1, 100);
		} else if (list1.size() == 2) {
			mPieData = getPieData(2, 100);
		} else if (list1.size() == 3) {
			mPieData = getPieData(3, 100);
		} else if (list1.size() == 4) {
			mPieData = getPieData(4, 100);
		}

		// The chart is drawn from the intent data right away. The holdings list arrives later
		// through the asynchronous request in initData.
		showChart(pie_chart, mPieData);
		initData();

		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View view) {
				if (!CommonUtil.isFastDoubleClick()) {
					finish();
				}
			}
		});
	}
	//基金调查
	public void initData() {
		// Fetches the fund's holdings. The fund id is placed in the path unencoded.
		String url = "https://api.fundapp.example/apiv3/funds/" + fundId + "/assetDetails";
		OkHttpUtils.get().url(url).build().execute(new StringCallback() {
			@Override
			public void onError(Request request, Exception e) {
				CommonUtil.runOnUIThread(new Runnable() {
					@Override
					public void run() {
						ToastUtil.showToast("网络异常，请稍候再试");
					}
				});
			}
			@Override
			public void onResponse(String response) {
				ArrayList<FundSurveybean> data = new ArrayList<FundSurveybean>();
				try {
					// Holdings are read from data[0].data. Each item maps secuAbbr, secuCode,
					// marketValue and ratioInNV to the bean's name, dm, sz and assets fields.
					JSONArray array = new JSONObject(response)
							.getJSONArray("data").getJSONObject(0)
							.getJSONArray("data");
					for (int i = 0; i < array.length(); i++) {
						FundSurveybean bean = new FundSurveybean();
						bean.name = array.getJSONObject(i).getString("secuAbbr");
						bean.dm = array.getJSONObject(i).getString("secuCode");
						bean.sz = array.getJSONObject(i).getDouble(
								"marketValue");
						bean.assets = array.getJSONObject(i).getDouble("ratioInNV");
						data.add(bean);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				listView.setAdapter(new FundSurveyAdapter(data,
						AssetallocationActivity.this));
				listView.setSelector(android.R.color.transparent);
				listView.setDividerHeight(0);
				// This runs after the adapter is set, so the list height is computed from the new
				// rows.
				CommonUtil.setListViewHeightBasedOnChildren(listView);
			}
		});
	}
	private void showChart(PieChart pieChart, PieData pieData) {
		pieChart.setHoleColorTransparent(true);
		pieChart.setHoleRadius(60f);
		pieChart.setDescription("");
		pieChart.setDrawCenterText(true);
		pieChart.setDrawHoleEnabled(true);
		pieChart.setRotationAngle(90);
		pieChart.setRotationEnabled(true);
		pieChart.setUsePercentValues(true);
		pieChart.setCenterTextSize(15f);
		pieChart.setCenterTextColor(Color.parseColor("#555555"));
		DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
		// Double.valueOf throws if the "net" extra is missing or not numeric. The amount is
		// rounded to two decimals with US symbols so the decimal point is always ".", and the
		// result is then parsed back.
		String c=df.format(Double.valueOf(amout));
		// Divides by 10000 to express the amount in units of ten thousand. For example,
		// "1234567.891" becomes "1234567.89", then 123.456789, which is formatted by
		// CommonUtil.getAmout.
		amout2 =CommonUtil.getAmout(Double.parseDouble(c) / 10000);
		
		pieChart.setCenterText("资产总额 (万元)   "+amout2);
		pieChart.setData(pieData);
		
		Legend mLegend = pieChart.getLegend();
		mLegend.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
		mLegend.setForm(Legend.LegendForm.SQUARE);
		mLegend.setXEntrySpace(20f);
		mLegend.setYEntrySpace(5f);
		mLegend.setTextColor(Color.parseColor("#545454"));
		mLegend.setTextSize(12f);
		
		pieChart.animateXY(3000, 3000);
		
	}

	/**
	 * count and range are not read. The number of slices comes from list1.size() instead.
	 */
	private PieData getPieData(int count, float range) {
		ArrayList<String> xValues = new ArrayList<String>();
		ArrayList<Entry> yValues = new ArrayList<Entry>();	
		DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
		if (list1.size() == 1) {
			// Each legend label is the category name followed by its share as a percentage. For
			// example, "股票" with "0.4567" becomes "股票45.67%", and the slice value stays 0.4567.
			String one = df.format(Double.parseDouble(list2.get(0)) * 100);
			xValues.add(list1.get(0) + one + "%");
			quarterly1 = Float.parseFloat(list2.get(0));
			yValues.add(new Entry(quarterly1, 0));
		} else if (list1.size() == 2) {
			String one = df.format(Double.parseDouble(list2.get(0)) * 100);
			String two = df.format(Double.parseDouble(list2.get(1)) * 100);
			xValues.add(list1.get(0) + one + "%");
			xValues.add(list1.get(1) + two + "%");
			quarterly1 = Float.parseFloat(list2.get(0));
			quarterly2 = Float.parseFloat(list2.get(1));
			yValues.add(new Entry(quarterly1, 0));
			yValues.add(new Entry(quarterly2, 1));
		} else if (list1.size() == 3) {
			String one = df.format(Double.parseDouble(list2.get(0)) * 100);
			String two = df.format(Double.parseDouble(list2.get(1)) * 100);
			String three = df.format(Double.parseDouble(list2.get(2)) * 100);
			xValues.add(list1.get(0) + one + "%");
			xValues.add(list1.get(1) + two + "%");
			xValues.add(list1.get(2) + three + "%");
			quarterly1 = Float.parseFloat(list2.get(0));
			quarterly2 = Float.parseFloat(list2.get(1));
			quarterly3 = Float.parseFloat(list2.get(2));
			yValues.add(new Entry(quarterly1, 0));
			yValues.add(new Entry(quarterly2, 1));
			yValues.add(new Entry(quarterly3, 2));
		} else if (list1.size() == 4) {
			String one = df.format(Double.parseDouble(list2.get(0)) * 100);
			String two = df.format(Double.parseDouble(list2.get(1)) * 100);
			String three = df.format(Double.parseDouble(list2.get(2)) * 100);
			String four = df.format(Double.parseDouble(list2.get(3)) * 100);
			xValues.add(list1.get(0) + one + "%");
			xValues.add(list1.get(1) + two + "%");
			xValues.add(list1.get(2) + three + "%");
			xValues.add(list1.get(3) + four + "%");
			quarterly1 = Float.parseFloat(list2.get(0));
			quarterly2 = Float.parseFloat(list2.get(1));
			quarterly3 = Float.parseFloat(list2.get(2));
			quarterly4 = Float.parseFloat(list2.get(3));
			yValues.add(new Entry(quarterly1, 0));
			yValues.add(new Entry(quarterly2, 1));
			yValues.add(new Entry(quarterly3, 2));
			yValues.add(new Entry(quarterly4, 3));
		}
		// Slice i gets x-index i, matching the i-th label in xValues.
		PieDataSet pieDataSet = new PieDataSet(yValues, null);
		pieDataSet.setSliceSpace(-1f);
		
		ArrayList<Integer> colors = new ArrayList<Integer>();
		// The four colours are assigned to slices in order, one for each possible slice.
		colors.add(Color.parseColor("#814eea"));
		colors.add(Color.parseColor("#ffdf71"));
		colors.add(Color.parseColor("#ff9519"));
		colors.add(Color.parseColor("#6b9cff"));

	    // A value text size of 0 hides the numbers on the slices, so the percentages appear only
	    // through the legend labels.
	    pieDataSet.setValueTextSize(0);
		pieDataSet.setColors(colors);
		
		float px = 5 * (getResources().getDisplayMetrics().densityDpi / 160f);
		pieDataSet.setSelectionShift(0f);
		// The x labels and the data set are combined here. Because the chart uses percent values,
		// slices are drawn in proportion to their shares.
		PieData pieData = new PieData(xValues, pieDataSet);
		return pieData;
	}
	@Override
	public void onResume() {
		// The entry animation replays every time the screen returns to the foreground, not only on
		// first display.
		pie_chart.animateXY(3000, 3000);
		super.onResume();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super .onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// A view's bottom is only meaningful after layout. Gaining focus happens after the
			// first layout, so the value is read here rather than in onCreate.
			searchLayoutTop = ll_kongzhi.getBottom();
		}
	}

	@Override
	public void onScroll(int scrollY) {
	}

	/**
	 * Exposes the scroll view to callers outside this activity.
	 */
	public ScrollView getScorll() {
		return  scrollview;
	}
}
