/*
 * Fetches a fund's net-value series for the "yearAll" span over HTTP and draws it as a line chart
 * of percentage change, with labels for growth rate, type average and ranking. initData shows the
 * progress HUD and then starts the request. The async callback dismisses the HUD, fills the labels
 * and builds the x labels and y entries, then hands them to showChart. showChart styles the axes,
 * legend and marker and installs a touch listener that separates quick taps from drags. It relies
 * on initView having already set fundId, the views and the dashed limit line.
 */
package com.brisato.qdao.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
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
import com.brisato.qdao.bean.FundDetilsBean;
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

public class MaxFragment extends BaseFragment {
	private MyLineChart chart;
	private TextView spanTypeRanking;
	private String fundId;

	private LimitLine ll;
	private ZProgressHUD progressHUD;
	private LinearLayout ll_1, ll_2;
	private TextView spanGrowthRate, spanTypeAvg, spanTypeRanking2;
	private DecimalFormat df;
	/**
	 * True while the current gesture counts as a tap. The touch listener returns it, so a true
	 * value consumes the event before the chart's own handling sees it.
	 */
	private boolean CHART_CLICK = false;

	@Override
	public void onResume() {
		// Reset before the base class resumes, so whatever BaseFragment does with isLoadData on
		// resume always sees false.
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
		ll_1 = (LinearLayout) inflate.findViewById(R.id.ll_1);
		ll_2 = (LinearLayout) inflate.findViewById(R.id.ll_2);
		// A missing "fundId" argument yields null, and "null" then ends up in the request URL. A
		// null arguments Bundle throws instead.
		fundId = getArguments().getString("fundId");
		// Sits at y = 0, which on this chart is the first plotted point's value, because every y
		// value is a change relative to that point.
		ll = new LimitLine(0f, "");
		ll.setLineColor(Color.parseColor("#aac8fa"));
		ll.setLineWidth(1.3f);// 设置虚线大小宽度
		ll.enableDashedLine(10f, 10f, 0f);// 画虚线 虚线长短，虚线之间间隔，偏移位置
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
		// The span query parameter selects the period; initData always passes "yearAll".
		String url = "https://api.fundservice.example/apiv3/funds/" + fundId + "/net?span=" + span;
		OkHttpUtils.get().url(url).build().execute(new StringCallback() {
			@Override
			public void onError(Request request, Exception e) {
				progressHUD.dismissWithFailure("加载失败");
				ToastUtil.showToast("网络异常，请稍候再试");
			}

			@Override
			public void onResponse(String response) {
				LogUtil.e("body", response.toString());
				progressHUD.dismissWithSuccess("加载成功");
				// The HUD is dismissed first. If the fragment has lost its activity, every view
				// update below is skipped.
				if (getActivity() == null) {
					return;
				}
				FundDetilsBean fundDetilsBean = JsonUtil.parseJsonToBean(response, FundDetilsBean.class);
				List<FundDetilsBean.data> data = fundDetilsBean.data;
				// With a single data point, ll_1 is hidden and ll_2 is shown.
				if (data.size() == 1) {
					ll_1.setVisibility(View.GONE);
					ll_2.setVisibility(View.VISIBLE);
				}
				df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
				// An exact zero growth rate is shown as "--" rather than "+0.00%".
				if (fundDetilsBean.spanGrowthRate == 0) {
					spanGrowthRate.setText("--");
				} else {
					// The sign is read from the formatted text. For example, -1.234 gives "-1.23%"
					// in green, and 1.234 gives "+1.23%" in red.
					if (String.valueOf(df.format(fundDetilsBean.spanGrowthRate)).contains("-")) {
						spanGrowthRate.setTextColor(Color.parseColor("#1eb053"));
						spanGrowthRate.setText(df.format(fundDetilsBean.spanGrowthRate) + "%");
					} else {
						spanGrowthRate.setTextColor(Color.parseColor("#cc030d"));
						spanGrowthRate.setText("+" + df.format(fundDetilsBean.spanGrowthRate) + "%");
					}
				}
				if (fundDetilsBean.spanGrowthRate == 0) {
					spanTypeAvg.setText("--");
				} else {
					if (String.valueOf(df.format(fundDetilsBean.spanTypeAvg)).contains("-")) {
						spanTypeAvg.setTextColor(Color.parseColor("#1eb053"));
						spanTypeAvg.setText(df.format(fundDetilsBean.spanTypeAvg) + "%");
					} else {
						spanTypeAvg.setTextColor(Color.parseColor("#cc030d"));
						spanTypeAvg.setText("+" + df.format(fundDetilsBean.spanTypeAvg) + "%");
					}

				}
				spanTypeRanking.setText(fundDetilsBean.spanTypeRanking + "");
				spanTypeRanking2.setText("/" + fundDetilsBean.typeCount);
				// Reversed in place, so index 0 used below is the last element of the response,
				// and x labels and entries follow the reversed order.
				Collections.reverse(data);
				ArrayList<String> xValues = new ArrayList<String>();
				ArrayList<Entry> yValues = new ArrayList<Entry>();
				for (FundDetilsBean.data dataX : data) {
					String endDate = dataX.endDate;
					endDate.substring(5, 10);
					xValues.add(endDate);
				}
				for (int i = 0; i < data.size(); i++) {
					FundDetilsBean.data dataY = data.get(i);
					// Relative change from the first point. For example, a base of 1.2500 and a
					// point of 1.3000 give (1.30 - 1.25) / 1.25 = 0.04, which becomes 4.0 below.
					// The first entry is therefore always 0. A zero base unitNet makes the
					// quotient infinite or NaN.
					float unitNet = ((float) dataY.unitNet - (float) data.get(0).unitNet) / (float) data.get(0).unitNet;
					float parseFloat1 = unitNet*100;
					LogUtil.e("parseFloat1", "parseFloat1"+parseFloat1);
					// Rounds to two decimals by formatting and re-parsing, so 4.0123 becomes
					// "4.01" and then 4.01. Locale.US keeps '.' as the decimal separator, which
					// Float.parseFloat requires.
					String format1 = df.format(parseFloat1);
					float parseFloat = Float.parseFloat(format1);
					LogUtil.e("unitNet", unitNet+"");

					// Entry(value, xIndex) pairs entry i with xValues.get(i), so both lists must
					// keep the same order and length.
					yValues.add(new Entry(parseFloat, i));
				}

				LineDataSet lineDataSet = new LineDataSet(yValues, null);
				lineDataSet.setCircleColorHole(Color.WHITE);
				lineDataSet.setLineWidth(1.3f);
				// Circle size 0 and no drawn values leave only the smooth cubic line visible.
				lineDataSet.setCircleSize(0);
				lineDataSet.setColor(Color.parseColor("#5290f5"));
				lineDataSet.setCircleColor(Color.parseColor("#fe6c6a"));
				lineDataSet.setHighLightColor(Color.parseColor("#5290f5"));
				lineDataSet.setDrawFilled(false);
				lineDataSet.setDrawCubic(true);
				lineDataSet.setFillColor(Color.parseColor("#eb3c3f"));
				lineDataSet.setFillAlpha(51);
				lineDataSet.setDrawValues(false);
				ArrayList<LineDataSet> lineDataSets = new ArrayList<LineDataSet>();
				lineDataSets.add(lineDataSet);
				LineData lineData = new LineData(xValues, lineDataSets);
				showChart(chart, lineData, 0, xValues);
			}
		});

	}

	@SuppressLint("NewApi")
	private void showChart(final LineChart lineChart, LineData lineData, int color, ArrayList<String> xValues) {
		// A move within 60 ms of the down event counts as a tap: dragging is disabled and the
		// event is consumed. A later move re-enables dragging.
		chart.setOnTouchListener(new View.OnTouchListener() {
			private float DownX;
			private float DownY;
			private float moveX;
			private float moveY;
			private long currentMS;
			private long moveTime;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:// 点击事件获取初始坐标 和起始时间
					DownX = event.getX();
					DownY = event.getY();
					currentMS = System.currentTimeMillis();
					LogUtil.e("开始", "DownX" + DownX + "DownY" + DownY + "time" + currentMS);

					CHART_CLICK = false;
					break;
				case MotionEvent.ACTION_MOVE:// 点击后移动的事件 获取结束的坐标 和结束时间
					moveX = event.getX() - DownX;
					moveY = event.getY() - DownY;
					// For example, a move at 40 ms sets CHART_CLICK true and returns true. A move
					// at 150 ms sets it false and lets the chart drag.
					moveTime = System.currentTimeMillis() - currentMS;
					// 开始点击的时间与移动时间之差小于60ms 视为单击图表事件
					if (moveTime < 60) {
						chart.setDragEnabled(false);
						CHART_CLICK = true;
						LogUtil.e("不让拖拽", "不让拖拽");
					} else {
						chart.setDragEnabled(true); // 允许拖拽
						CHART_CLICK=false;
						LogUtil.e("让拖拽", "让拖拽");
					}
					break;

				case MotionEvent.ACTION_UP:// 放开事件 不做处理

					break;
				}

				// CHART_CLICK is a field that ACTION_DOWN resets, so a new gesture starts
				// unintercepted.
				LogUtil.e("CHART_CLICK",
						"CHART_CLICK=" + CHART_CLICK + "X轴距离====moveX" + moveX + "y轴距离=====" + moveY + "时间==" + moveTime);
				return CHART_CLICK;
			}
		});

		XAxis xAxis = chart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		// The right axis is disabled here. axis2 below fetches the same axis object.
		YAxis axis = chart.getAxisRight();
		axis.setEnabled(false);
		xAxis.setAvoidFirstLastClipping(false);

		xAxis.setDrawAxisLine(true);
		xAxis.setSpaceBetweenLabels(2);

		xAxis.setTextColor(Color.parseColor("#aeaeae"));
		xAxis.setGridColor(Color.parseColor("#dedede")); // 竖线颜色
		xAxis.setAxisLineColor(Color.parseColor("#dedede"));

		YAxis leftAxis = chart.getAxisLeft();

		leftAxis.setStartAtZero(false);
		leftAxis.setDrawLabels(true);
		leftAxis.addLimitLine(ll);
		leftAxis.setTextColor(Color.parseColor("#aeaeae"));
		leftAxis.setGridColor(Color.parseColor("#dedede"));
		leftAxis.setAxisLineColor(Color.parseColor("#dedede"));

		leftAxis.setValueFormatter(new YAxisValueFormatter() {
			@Override
			public String getFormattedValue(float value, YAxis yAxis) {
				// The grouping separator applies here, so 1234.5 becomes "1,234.50%".
				DecimalFormat f = new DecimalFormat("#,##0.00", new DecimalFormatSymbols(Locale.US));
				return f.format(value) + "%";
			}
		});

		YAxis axis2 = chart.getAxisRight();
		axis2.setStartAtZero(false);
		axis2.setDrawLabels(true);
		axis2.setTextColor(Color.parseColor("#aeaeae"));
		axis2.setGridColor(Color.parseColor("#dedede"));
		axis2.setAxisLineColor(Color.parseColor("#dedede"));
		axis2.setValueFormatter(new com.github.mikephil.charting.formatter.YAxisValueFormatter() {
			@Override
			public String getFormattedValue(float value, YAxis yAxis) {
				// Every label is the same run of spaces, so no value text appears on this axis.
				return "               ";
			}
		});

		// The marker gets the same xValues list that labels the x axis.
		MyMarkerView mv = new MyMarkerView(getActivity(), R.layout.custom_marker_groupview, xValues);
		chart.setMarkerView(mv);

		lineChart.setDrawBorders(false);
		lineChart.setDescription("");// 曲线描述

		lineChart.setDrawGridBackground(false);
		lineChart.setTouchEnabled(true); // 设置是否可以触摸，如为false，则不能拖动，缩放等

		lineChart.setDragEnabled(true); // 设置是否可以拖拽
		lineChart.setScaleEnabled(false);// 禁止放大缩小
		lineChart.setPinchZoom(false);// 禁止双指缩放
		// The caller passes 0, which is Color.TRANSPARENT.
		lineChart.setBackgroundColor(color);
		lineChart.setData(lineData);
		Legend mLegend = lineChart.getLegend();
		mLegend.setForm(Legend.LegendForm.LINE);// 设置显示类型，LINE CIRCLE SQUARE EMPTY 等等 多种方式，查看LegendForm 即可
		mLegend.setFormSize(9f);// 图例形状大小
		mLegend.setTextColor(Color.parseColor("#aeaeae"));// 颜色
		mLegend.setTextSize(6);
	}

	private void initProgress() {
		// The HUD is created and shown here, and both request callbacks dismiss it, so this must
		// run before getLineData.
		progressHUD = ZProgressHUD.getInstance(getActivity());
		progressHUD.setMessage("加载中");
		progressHUD.setSpinnerType(2);
		progressHUD.show();

	}

}
