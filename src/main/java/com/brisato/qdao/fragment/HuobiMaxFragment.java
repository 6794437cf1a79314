/*
 * Loads a fund's income history for the span "yearAll" over HTTP and shows it as a line chart,
 * with growth rate, type average and ranking in text views. initView inflates the layout, reads
 * fundId from the arguments and builds a dashed limit line at zero. initData shows the progress
 * spinner before the request, so both callbacks can dismiss it. The response callback fills the
 * text views, builds chart entries and passes them to showChart, which sets up the axes, marker
 * and touch handling. The fragment field CHART_CLICK is written by the chart's touch listener and
 * returned as its result.
 */
package com.brisato.qdao.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.brisato.qdao.R;
import com.brisato.qdao.bean.QianbaoLineBean;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.StringCallback;
import com.brisato.qdao.util.JsonUtil;
import com.brisato.qdao.util.LogUtil;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.view.MyLineChart;
import com.brisato.qdao.view.MyMarkerView;
import com.brisato.qdao.view.ZProgressHUD;
import com.squareup.okhttp.Request;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class HuobiMaxFragment extends BaseFragment {

	private MyLineChart chart;
	private LimitLine ll;
	private TextView spanTypeRanking;
	private TextView spanTypeRanking2;
	private TextView spanTypeAvg;
	private TextView spanGrowthRate;
	private ZProgressHUD progressHUD;
	private String fundId;
	/**
	 * Assigned anew in each response callback with US symbols, so the decimal separator is always
	 * '.', and the later Float.parseFloat can read its output.
	 */
	private DecimalFormat df;

	/**
	 * Holds the result of the chart's touch listener; true means the current event is consumed
	 * before the chart handles it.
	 */
	private boolean CHART_CLICK = false;

	@Override
	public void onResume() {
		// Clears the inherited isLoadData flag before the base class resumes.
		isLoadData = false;
		super.onResume();
	}

	@Override
	public View initView() {
		View inflate = View.inflate(getActivity(), R.layout.frag_one_month, null);
		chart = (MyLineChart) inflate.findViewById(R.id.chart);
		spanTypeRanking = (TextView) inflate.findViewById(R.id.spanTypeRanking);
		spanTypeRanking2 = (TextView) inflate.findViewById(R.id.spanTypeRanking2);
		spanTypeAvg = (TextView) inflate.findViewById(R.id.spanTypeAvg);
		spanGrowthRate = (TextView) inflate.findViewById(R.id.spanGrowthRate);

		// Requires arguments holding "fundId"; without arguments getString is called on null and
		// throws.
		fundId = getArguments().getString("fundId");
		// Value 0 with an empty label; added to the left axis in showChart, whose range is not
		// forced to include zero.
		ll = new LimitLine(0f, "");
		ll.setLineColor(Color.parseColor("#aac8fa"));
		ll.setLineWidth(1.3f);
		ll.enableDashedLine(10f, 10f, 0f);
		ll.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
		ll.setTextSize(10f);
		return inflate;
	}

	@Override
	public void initData() {
		initProgress();
		getLineData("yearAll");
	}

	private void getLineData(String span) {
		String url = "https://api.fundsite.example/apiv3/funds/" + fundId + "/income?span=" + span;
		OkHttpUtils.get().url(url).build().execute(new StringCallback() {

			private List<QianbaoLineBean.data> data;

			@Override
			public void onError(Request request, Exception e) {
				progressHUD.dismissWithFailure("加载失败");
				ToastUtil.showToast("网络异常，请稍候再试");
			}

			@Override
			public void onResponse(String response) {
				LogUtil.e("body", response.toString());
				progressHUD.dismissWithSuccess("加载成功");
				QianbaoLineBean qianbaoLineBean = JsonUtil.parseJsonToBean(response, QianbaoLineBean.class);
				// Stored in the callback field, then reversed in place; the local at 127 reads the
				// same list from the bean, so labels and entries below use the reversed order.
				data = qianbaoLineBean.data;
				// 把数据顺序倒过来
				Collections.reverse(data);
				df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
				
				// Zero shows "--". Otherwise the sign is read from the formatted text: -1.234
				// gives "-1.23%" in green, and 2.5 gives "+2.50%" in red.
				if(qianbaoLineBean.spanGrowthRate == 0){
					spanGrowthRate.setText("--");
				}else if (String.valueOf(df.format(qianbaoLineBean.spanGrowthRate)).contains("-")) {
					spanGrowthRate.setTextColor(Color.parseColor("#1eb053"));
					spanGrowthRate.setText(df.format(qianbaoLineBean.spanGrowthRate) + "%");
				} else {
					spanGrowthRate.setTextColor(Color.parseColor("#cc030d"));
					spanGrowthRate.setText("+" + df.format(qianbaoLineBean.spanGrowthRate) + "%");
				}
				
				if(qianbaoLineBean.spanTypeAvg == 0){
					spanTypeAvg.setText("--");
				}else if (String.valueOf(df.format(qianbaoLineBean.spanTypeAvg)).contains("-")) {
					spanTypeAvg.setTextColor(Color.parseColor("#1eb053"));
					spanTypeAvg.setText(df.format(qianbaoLineBean.spanTypeAvg) + "%");
				} else {
					spanTypeAvg.setTextColor(Color.parseColor("#cc030d"));
					spanTypeAvg.setText("+" + df.format(qianbaoLineBean.spanTypeAvg) + "%");
				}
				
				spanTypeRanking.setText(String.valueOf(qianbaoLineBean.spanTypeRanking));
				spanTypeRanking2.setText("/" + qianbaoLineBean.typeCount);
				List<QianbaoLineBean.data> data = qianbaoLineBean.data;
				ArrayList<String> xValues = new ArrayList<String>();
				ArrayList<Entry> yValues = new ArrayList<Entry>();

				for (QianbaoLineBean.data dataX : data) {
					String endDate = dataX.endDate;
					// Keeps characters 5 to 9, which is the month-day part of a year-month-day
					// date with a four-digit year; an endDate shorter than 10 characters throws.
					String substring = endDate.substring(5, 10);
					xValues.add(substring);
				}
				for (int i = 0; i < data.size(); i++) {
					QianbaoLineBean.data dataY = data.get(i);
					float f = (float) dataY.annualizedYield7day;
					// Scales to percent and rounds to two decimals through df: 0.031 becomes 3.1,
					// formats as "3.10" and parses back to 3.1.
					float parseFloat1 = f * 100;
					String format1 = df.format(parseFloat1);
					float parseFloat = Float.parseFloat(format1);
					LogUtil.e("annualizedYield7day", f+"");
					// The x index i matches position i in xValues, because both loops walk the
					// same list in the same order.
					yValues.add(new Entry(parseFloat, i));
				}

				LineDataSet lineDataSet = new LineDataSet(yValues, null);

				lineDataSet.setCircleColorHole(Color.WHITE);
				lineDataSet.setLineWidth(1.3f);
				lineDataSet.setCircleSize(0);// 点的大小
				lineDataSet.setColor(Color.parseColor("#5290f5")); // 线的颜色
				lineDataSet.setCircleColor(Color.parseColor("#fe6c6a"));
				lineDataSet.setHighLightColor(Color.parseColor("#5290f5"));// 上面那条辅助竖线的颜色
				lineDataSet.setDrawFilled(false);
				// 使线带弧度
				lineDataSet.setDrawCubic(true);

				lineDataSet.setFillColor(Color.parseColor("#eb3c3f"));
				lineDataSet.setFillAlpha(51);// 阴影透明度
				// 不显示数据点上的数值
				lineDataSet.setDrawValues(false);

				ArrayList<LineDataSet> lineDataSets = new ArrayList<LineDataSet>();
				lineDataSets.add(lineDataSet);

				// Pairs the date labels with the single data set by index.
				LineData lineData = new LineData(xValues, lineDataSets);

				// Stops when the fragment is no longer attached; the text views are already filled
				// by this point, but the marker view needs the activity.
				if (getActivity() == null) {
					return;
				}
				// A colour of 0 is fully transparent, so the chart background stays clear.
				showChart(chart, lineData, 0, xValues);
			}

		});

	}

	@SuppressLint("NewApi")
	private void showChart(LineChart lineChart, LineData lineData, int color, final ArrayList<String> xValues) {

		chart.setOnTouchListener(new View.OnTouchListener() {
			// These fields live in the listener, and each showChart call installs a new listener
			// that starts from zero.
			private float DownX;
			private float DownY;
			private long currentMS;
			private long moveTime;
			private float moveX;
			private float moveY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// 用户按下时
					DownX = event.getX();
					DownY = event.getY();
					currentMS = System.currentTimeMillis();
					LogUtil.e("开始", "DownX" + DownX + "DownY" + DownY + "time" + currentMS);
					CHART_CLICK = false;
					break;
				case MotionEvent.ACTION_MOVE:
					// 用户滑动时
					moveX = event.getX() - DownX;
					moveY = event.getY() - DownY;
					moveTime = System.currentTimeMillis() - currentMS;
					// A move within 600 ms of the press turns dragging off and returns true, so
					// the chart never sees it. For example, a move at 400 ms is swallowed, but a
					// move at 700 ms turns dragging back on and passes through to the chart.
					if (moveTime < 600) {
						chart.setDragEnabled(false);
						CHART_CLICK = true;
						LogUtil.e("不让拖拽", "不让拖拽");
					} else {
						chart.setDragEnabled(true);
						CHART_CLICK = false;
						LogUtil.e("让拖拽", "让拖拽");
					}
					break;
				default:
					break;
				}
				LogUtil.e("CHART_CLICK", "CHART_CLICK=" + CHART_CLICK + "X轴距离====moveX" + moveX + "y轴距离=====" + moveY + "时间==" + moveTime);

				// CHART_CLICK is set on moves and reset on a press, so a new gesture starts
				// unintercepted; a release returns whatever the previous move set.
				return CHART_CLICK;
			}
		});
		XAxis xAxis = chart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		YAxis axisRight = chart.getAxisRight();
		axisRight.setEnabled(false);
		xAxis.setAvoidFirstLastClipping(true);
		xAxis.setDrawAxisLine(true);
		xAxis.setSpaceBetweenLabels(3);
		xAxis.setTextColor(Color.parseColor("#aeaeae"));
		xAxis.setGridColor(Color.parseColor("#dedede"));
		xAxis.setAxisLineColor(Color.parseColor("#dedede"));

		YAxis leftAxis = chart.getAxisLeft();
		// The axis range follows the data instead of starting at zero, so small yield changes stay
		// visible.
		leftAxis.setStartAtZero(false); // 设置轴是否从0开始。
		leftAxis.setDrawLabels(true);
		leftAxis.addLimitLine(ll);
		leftAxis.setTextColor(Color.parseColor("#aeaeae"));
		leftAxis.setGridColor(Color.parseColor("#dedede"));
		leftAxis.setAxisLineColor(Color.parseColor("#dedede"));

		leftAxis.setValueFormatter(new YAxisValueFormatter() {

			@Override
			public String getFormattedValue(float val, YAxis yAxis) {
				// Adds grouping and two decimals: 1234.5 becomes "1,234.50%".
				java.text.DecimalFormat f = new DecimalFormat("#,##0.00", new DecimalFormatSymbols(Locale.US));
				return f.format(val) + "%";
			}
		});
		// The marker is given the same label list that was passed to LineData.
		MyMarkerView mv = new MyMarkerView(getActivity(), R.layout.custom_marker_view, xValues);
		chart.setMarkerView(mv);

		lineChart.setDrawBorders(false);
		/** 圖表主體的描述 */
		lineChart.setDescription("");
		/** 不繪製網格背景 */
		lineChart.setDrawGridBackground(false);
		/** 可触摸 */
		lineChart.setTouchEnabled(true);
		/** 可拖拽 */
		lineChart.setDragEnabled(true);
		/** 禁止缩放 */
		lineChart.setScaleEnabled(false);
		lineChart.setPinchZoom(false);

		lineChart.setBackgroundColor(color);// 设置背景
		// 加载数据
		lineChart.setData(lineData);
		Legend mLegend = lineChart.getLegend(); // 设置比例图标
		mLegend.setForm(Legend.LegendForm.LINE);// 样式
		mLegend.setFormSize(9f);// 图例大小
		mLegend.setTextColor(Color.parseColor("#aeaeae"));// 颜色
		mLegend.setTextSize(6f);// 大小

		lineChart.animateY(1500); // Y轴方向的动画
	}

	// 加载圆形进度条
	private void initProgress() {

		// Must run before getLineData, since both response callbacks call progressHUD and would
		// otherwise hit null.
		progressHUD = ZProgressHUD.getInstance(getActivity());
		progressHUD.setMessage("加载中");
		progressHUD.setSpinnerType(2);
		progressHUD.show();
	}
}
