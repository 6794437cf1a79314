/*
 * Shows a fund's one-year performance chart. initData opens a loading spinner and requests
 * net-value history for the span "tyear". The response handler fills the growth, category-average
 * and ranking labels, then turns each unit net into a percentage change from the first plotted
 * point. It hands that series to showChart for drawing. The handler relies on the views and fundId
 * set in initView, and shares the CHART_CLICK flag with the chart's touch listener.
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

public class ToYearFragment extends BaseFragment {
	private MyLineChart chart;
	private LimitLine ll;
	private TextView spanGrowthRate;
	private TextView spanTypeAvg;
	private TextView spanTypeRanking;
	private TextView spanTypeRanking2;
	private DecimalFormat df;
	private ZProgressHUD progressHUD;
	private String fundId;
	/**
	 * Written by the touch listener in showChart and returned from its onTouch, so while it is
	 * true the chart itself does not receive the event.
	 */
	private boolean CHART_CLICK = false; // 设置图表不让拖拽！

	private LinearLayout ll_1;
	private LinearLayout ll_2;

	@Override
	public void onResume() {
		// Reset before the base onResume runs, so any check of isLoadData made there sees false on
		// every resume.
		isLoadData = false;
		super.onResume();
	}

	@Override
	public View initView() {
		View inflate = View.inflate(getActivity(), R.layout.frag_one_month,
				null);
		chart = (MyLineChart) inflate.findViewById(R.id.chart);
		spanTypeRanking = (TextView) inflate.findViewById(R.id.spanTypeRanking);
		spanTypeRanking2 = (TextView) inflate
				.findViewById(R.id.spanTypeRanking2);
		spanTypeAvg = (TextView) inflate.findViewById(R.id.spanTypeAvg);
		spanGrowthRate = (TextView) inflate.findViewById(R.id.spanGrowthRate);
		ll_1 = (LinearLayout) inflate.findViewById(R.id.ll_1);
		ll_2 = (LinearLayout) inflate.findViewById(R.id.ll_2);
		// Taken from the fragment arguments and later spliced into the request URL together with
		// the span code.
		fundId = getArguments().getString("fundId");

		// Dashed horizontal line at y = 0 on the left axis; because every plotted value is a
		// percentage change from the first point, it marks "no change".
		ll = new LimitLine(0, "");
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
		getLineData("tyear");
	}

	/**
	 * Runs the request asynchronously; both the error and the success path close the spinner
	 * opened by initProgress.
	 */
	private void getLineData(String span) {
		String url = "https://api.fundapp.example/apiv3/funds/" + fundId + "/net?span="
				+ span;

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
				// The spinner is dismissed before this check so it does not stay on screen when
				// the fragment has lost its activity during the request.
				if (getActivity() == null) {
					return;
				}
				FundDetilsBean fundDetilsBean = JsonUtil.parseJsonToBean(
						response, FundDetilsBean.class);
				List<FundDetilsBean.data> data = fundDetilsBean.data;
				// A single data point swaps the ll_1 block for ll_2; with more points both keep
				// their layout visibility.
				if (data.size() == 1) {
					ll_1.setVisibility(View.GONE);
					ll_2.setVisibility(View.VISIBLE);
				}
				// Locale.US forces '.' as the decimal separator, which Float.parseFloat needs when
				// the formatted y values are parsed back below.
				df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
				// Sign is read from the formatted text: -1.234 formats as "-1.23" and gets the
				// negative color with no prefix, 1.234 shows as "+1.23%", and -0.001 gives "-0.00"
				// so it counts as negative; an exact 0.0 shows "--".
				if (fundDetilsBean.spanGrowthRate == 0.0) {
					spanGrowthRate.setText("--");
				} else if (String.valueOf(df.format(fundDetilsBean.spanGrowthRate))
						.contains("-")) {
					spanGrowthRate
							.setTextColor((Color.parseColor("#1eb053")));
					spanGrowthRate.setText(df
							.format(fundDetilsBean.spanGrowthRate) + "%");

				} else {
					spanGrowthRate
							.setTextColor((Color.parseColor("#cc030d")));
					spanGrowthRate.setText("+"
							+ df.format(fundDetilsBean.spanGrowthRate) + "%");
				}
				
				// The category average gets the same sign-based color and plus prefix as the
				// growth rate.
				if (fundDetilsBean.spanGrowthRate == 0.0) {
					spanTypeAvg.setText("--");
				} else if (String.valueOf(df.format(fundDetilsBean.spanTypeAvg))
						.contains("-")) {
					spanTypeAvg.setTextColor((Color.parseColor("#1eb053")));
					spanTypeAvg.setText(df.format(fundDetilsBean.spanTypeAvg)
							+ "%");
				} else {
					spanTypeAvg.setTextColor((Color.parseColor("#cc030d")));
					spanTypeAvg.setText("+"
							+ df.format(fundDetilsBean.spanTypeAvg) + "%");
				}
				
				spanTypeRanking.setText(String
						.valueOf(fundDetilsBean.spanTypeRanking));
				// Ranking and category size are split over two labels, e.g. "12" and "/350".
				spanTypeRanking2.setText("/" + fundDetilsBean.typeCount);
				// After reversal, index 0 is the baseline every point is measured against in the
				// loop below, and xValues are built in this same order.
				Collections.reverse(data);

				// x轴
				ArrayList<String> xValues = new ArrayList<String>();
				// y轴的数据
				ArrayList<Entry> yValues = new ArrayList<>();

				for (FundDetilsBean.data dataX : data) {
					String startDate = dataX.endDate;
					String substring = startDate.substring(5, 10);

					// Full endDate strings become the x labels; the same list is later passed to
					// MyMarkerView.
					xValues.add(startDate);
				}
				for (int i = 0; i < data.size(); i++) {
					FundDetilsBean.data dataY = data.get(i);
					
					// Percentage change from the first point: with unitNet 1.20 at index 0 and
					// 1.26 here, (1.26 - 1.20) / 1.20 = 0.05, times 100 = 5.0, formatted "5.00"
					// and parsed back, which rounds the value to two decimals.
					float unitNet = (((float) dataY.unitNet - (float) data.get(0).unitNet) / (float) data.get(0).unitNet);
					float parseFloat1 = unitNet * 100;
					LogUtil.e("parseFloat1", "parseFloat1" +parseFloat1 + "");
					String format = df.format(parseFloat1);
					float parseFloat = Float.parseFloat(format);
					LogUtil.e("unitNet", unitNet + "");
					// The entry's x index is its position in the list, which pairs it with the
					// date label at the same index in xValues.
					yValues.add(new Entry(parseFloat, i));
				}

				LineDataSet lineDataSet = new LineDataSet(yValues, null);
				// 设置圆点空的颜色
				lineDataSet.setCircleColorHole(Color.WHITE);

				lineDataSet.setLineWidth(1.3f);// 设置线的宽度
				// 设置圆点的大小
				lineDataSet.setCircleSize(0f);
				// 设置线的颜色
				lineDataSet.setColor(Color.parseColor("#5290f5"));
				// 设置圆点的颜色
				lineDataSet.setCircleColor(Color.parseColor("#fe6c6a"));
				// 设置高亮的颜色
				lineDataSet.setHighLightColor(Color.parseColor("#5290f5"));
				// 设置折线下方是否填充
				lineDataSet.setDrawFilled(false);
				// 设置为平滑曲线
				lineDataSet.setDrawCubic(true);
				// 设置折线一下的颜色
				lineDataSet.setFillColor(Color.parseColor("#eb3c3f"));
				// 设置折线一下的颜色的透明度
				lineDataSet.setFillAlpha(51);
				// 设置折线上面的文字是否显示
				lineDataSet.setDrawValues(false);

				ArrayList<LineDataSet> lineDataSets = new ArrayList<LineDataSet>();
				lineDataSets.add(lineDataSet);

				// Pairs the date labels with the single data set; showChart also receives xValues
				// for the marker view.
				LineData lineData = new LineData(xValues, lineDataSets);

				// Color 0 is an all-zero ARGB value, so the chart background is fully transparent.
				showChart(chart, lineData, 0, xValues);
			}
		});
	}

	/**
	 * Configures the axes, marker, legend and touch behavior, sets the data near the end and then
	 * animates; the touch listener and marker go on the chart field, which the single caller also
	 * passes in as lineChart.
	 */
	@SuppressLint("NewApi")
	private void showChart(LineChart lineChart, LineData lineData, int color,
			final ArrayList<String> xValues) {
		// A move within 60 ms of the down event disables dragging and returns true, which consumes
		// the event so the chart does not handle it. Later moves re-enable drag and pass events
		// through. CHART_CLICK keeps its last value into the up event; on ACTION_DOWN it is reset,
		// so a new gesture starts unintercepted.
		chart.setOnTouchListener(new View.OnTouchListener() {
			private float DownX;
			private float DownY;
			private long currentMS;
			private float moveX;
			private float moveY;
			private long moveTime;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					DownX = event.getX();
					DownY = event.getY();
					currentMS = System.currentTimeMillis();
					LogUtil.e("开始", "DownX" + DownX + "DownY" + DownY + "time"
							+ currentMS);
					CHART_CLICK = false;
					break;
				case MotionEvent.ACTION_MOVE:
					moveX = event.getX() - DownX;
					moveY = event.getY() - DownY;
					moveTime = System.currentTimeMillis() - currentMS;
					// setDragEnabled persists on the chart, so a quick gesture leaves dragging off
					// until some later move comes more than 60 ms after its own down event.
					if (moveTime < 60) {
						chart.setDragEnabled(false);
						CHART_CLICK = true;
						LogUtil.e("不让拖拽", "不让拖拽");
					} else {
						chart.setDragEnabled(true);
						CHART_CLICK = false;
						LogUtil.e("让拖拽", "让拖拽");
					}

					break;

				case MotionEvent.ACTION_UP:
					break;
				}
				LogUtil.e("CHART_CLICK", "CHART_CLICK=" + CHART_CLICK
						+ "X轴距离====moveX" + moveX + "y轴距离=====" + moveY
						+ "时间==" + moveTime);

				return CHART_CLICK;
			}
		});

		XAxis xAxis = chart.getXAxis(); // x轴配置
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM); // 设置x轴位置在底部
		chart.getAxisRight() // 右侧Y轴配置
				.setEnabled(false); // 右侧Y轴不显示
		xAxis.setAvoidFirstLastClipping(false); // 不避免两侧的X轴标签被裁剪
		xAxis.setDrawAxisLine(true); // 设置x轴线是否显示
		xAxis.setSpaceBetweenLabels(2); // 设置X轴上每个显示的间隔
		xAxis.setTextColor(Color.parseColor("#aeaeae"));
		xAxis.setGridColor(Color.parseColor("#dedede"));
		xAxis.setAxisLineColor(Color.parseColor("#dedede"));

		YAxis leftAxis = chart.getAxisLeft(); // y轴配置
		leftAxis.setStartAtZero(false); // 是否从0开始计算
		leftAxis.setDrawLabels(true); // 设置Y轴值是否显示
		leftAxis.addLimitLine(ll);
		leftAxis.setTextColor(Color.parseColor("#aeaeae")); // 设置Y轴文字颜色
		leftAxis.setGridColor(Color.parseColor("#dedede"));
		leftAxis.setAxisLineColor(Color.parseColor("#dedede"));
		leftAxis.setValueFormatter(new YAxisValueFormatter() {
			@Override
			public String getFormattedValue(float value, YAxis yAxis) {
				// The grouping pattern adds thousands separators, e.g. 1234.5 becomes "1,234.50%";
				// a new formatter is built on every call.
				DecimalFormat f = new DecimalFormat("#,##0.00", new DecimalFormatSymbols(Locale.US));
				return f.format(value) + "%"; // 返回的是拼接了单位后的字符串
			}
		});
		YAxis axisRight = chart.getAxisRight(); // y轴配置
		axisRight.setStartAtZero(false); // 是否从0开始计算
		axisRight.setDrawLabels(true); // 设置Y轴值是否显示
		axisRight.setTextColor(Color.parseColor("#aeaeae")); // 设置Y轴文字颜色
		axisRight.setGridColor(Color.parseColor("#dedede"));
		axisRight.setAxisLineColor(Color.parseColor("#dedede"));
		axisRight.setValueFormatter(new YAxisValueFormatter() {
			@Override
			public String getFormattedValue(float value, YAxis yAxis) {
				return "               "; // 右侧Y轴只显示空白占位
			}
		});
		MyMarkerView mv = new MyMarkerView(getActivity(),
				R.layout.custom_marker_groupview, xValues);
		chart.setMarkerView(mv);
		lineChart.setDrawBorders(false); // 是否在折线图上添加边框
		// no description text
		lineChart.setDescription(""); // 数据描述
		lineChart.setDrawGridBackground(false); // 是否显示表格颜色
		lineChart.setTouchEnabled(true); // 设置是否可以触摸
		lineChart.setDragEnabled(true);// 是否可以拖拽
		lineChart.setScaleEnabled(false);// 是否可以缩放
		lineChart.setPinchZoom(false);
		lineChart.setBackgroundColor(color);// 设置背景
		lineChart.setData(lineData); // 设置数据
		Legend mLegend = lineChart.getLegend(); // 设置比例图标示
		mLegend.setForm(Legend.LegendForm.LINE);// 样式
		mLegend.setFormSize(9f);// 图例形状大小
		mLegend.setTextColor(Color.parseColor("#aeaeae")); // 设置图例文字颜色
		mLegend.setTextSize(6f);
		lineChart.animateY(1500); // 立即执行的动画,y轴
	}

	// 弹窗
	private void initProgress() {
		// Spinner for the current activity from ZProgressHUD.getInstance; the callback in
		// getLineData dismisses it with success or failure text.
		progressHUD = ZProgressHUD.getInstance(getActivity());
		progressHUD.setMessage("加载中");
		progressHUD.setSpinnerType(2);
		progressHUD.show();

	}

}
