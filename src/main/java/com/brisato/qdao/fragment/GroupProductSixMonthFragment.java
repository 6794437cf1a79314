/*
 * Fetches six months of index closing prices and then the group's net values, turns each series
 * into percent change from its first point, and plots both on one line chart with a dashed zero
 * line. initView binds the views and builds that limit line; initData shows the progress HUD and
 * calls getLineData. Its success callback builds the index data set and the x labels, and only
 * then calls getLineData2. getLineData2 reads data, xValues and lineDataSet2 from those fields and
 * passes the finished LineData to showChart, which sets up axes, touch handling and the marker
 * view.
 */
package com.brisato.qdao.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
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
import com.brisato.qdao.bean.GroupLineOneBean;
import com.brisato.qdao.bean.GroupLineTwoBean;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.StringCallback;
import com.brisato.qdao.util.JsonUtil;
import com.brisato.qdao.util.LogUtil;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.view.MyLineChart;
import com.brisato.qdao.view.MyMarkerGroupView;
import com.brisato.qdao.view.ZProgressHUD2;
import com.squareup.okhttp.Request;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 产品组凈值走势半年Fragment页面
 *
 */
@SuppressLint("NewApi")
public class GroupProductSixMonthFragment extends BaseFragment {

	private MyLineChart chart;
	private DecimalFormat df;
	private GroupLineOneBean groupLineOneBean;
	private GroupLineTwoBean groupLineTwoBean;
	/**
	 * Index points after reversal; getLineData2 searches them for the group's first date, so they
	 * must be filled before that request is made.
	 */
	private List<GroupLineOneBean.data> data;
	/**
	 * One label per index point, in the same order as data; every Entry's x index points into this
	 * list.
	 */
	private ArrayList<String> xValues;
	/**
	 * Group net-value line, built in getLineData2 and drawn second.
	 */
	private LineDataSet lineDataSet;
	/**
	 * Index line, built in getLineData and drawn first, or alone when the group has no data.
	 */
	private LineDataSet lineDataSet2;
	private TextView tv_1, tv_2, spanTypeRanking,spanTypeAvg,spanGrowthRate;
	private List<GroupLineTwoBean.data> data2;
	/**
	 * Zero-percent reference line, added to the left axis in showChart.
	 */
	private LimitLine ll;
	/**
	 * Set by the chart's touch listener and returned from onTouch; true means the gesture is
	 * consumed.
	 */
	private boolean CHART_CLICK = false;
	private ZProgressHUD2 progressHUD;
	private String groupCode;
	private ScrollView scollview;

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public View initView() {
		View view = View.inflate(getActivity(),
				R.layout.frag_groupproductline, null);
		isLoadData =false;
		chart = (MyLineChart) view.findViewById(R.id.chart);
		tv_1 = (TextView) view.findViewById(R.id.tv_1);
		tv_2 = (TextView) view.findViewById(R.id.tv_2);
		spanTypeRanking = (TextView) view.findViewById(R.id.spanTypeRanking);
		spanTypeAvg= (TextView) view.findViewById(R.id.spanTypeAvg);
		spanGrowthRate= (TextView) view.findViewById(R.id.spanGrowthRate);
		// Reads the arguments bundle, which must carry groupCode; getLineData2 puts it into its
		// URL.
		groupCode = getArguments().getString("groupCode");

		// Limit line at y = 0 with an empty label, so it marks zero change from the first point.
		ll = new LimitLine(0f, "");
		ll.setLineColor(Color.parseColor("#aac8fa"));
		ll.setLineWidth(1.3f);
		ll.enableDashedLine(10f, 10f, 0f);
		ll.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
		ll.setTextSize(10f);

		return view;
	}

	@Override
	public void initData() {
		initProgress();
		// The span value month6 is sent as the span query parameter, and getLineData passes the
		// same value on to the group request.
		getLineData("month6");

	}

	private void getLineData(final String span) {
		String url = "https://api.finance.example/apiv3/stocks/index/sh000300/day?span="
				+ span;
		OkHttpUtils.get().url(url).build()
				.execute(new StringCallback() {
					@Override
					public void onError(Request request, Exception e) {
						progressHUD.dismissWithFailure("加载失败");
						ToastUtil.showToast("网络异常，请稍候再试");
					}

					@Override
					public void onResponse(String response) {
						LogUtil.e("body1", response.toString());
						progressHUD.dismissWithSuccess("加载成功");
						groupLineOneBean = JsonUtil.parseJsonToBean(
								response.toString(), GroupLineOneBean.class);

						// The data-handling block below runs only for a non-null, non-empty list;
						// otherwise nothing is drawn and getLineData2 is never called.
						data = groupLineOneBean.data;
						if (data!=null&& data.size() != 0) {
							df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
							// Reverses the list in place before any other use, so index 0 is the
							// baseline for every percent and supplies the first x label.
							Collections.reverse(data);
							xValues = new ArrayList<String>();
							for (GroupLineOneBean.data nnd : data) {
								String endDate = nnd.endDate;
								// Keeps characters 5 to 9, which is the MM-dd part of a yyyy-MM-dd
								// value; endDate must be at least 10 characters long.
								String str = endDate.substring(5, 10);
								xValues.add(str);
							}

							ArrayList<Entry> yValues2 = new ArrayList<Entry>();
							for (int i = 0; i < data.size(); i++) {
								GroupLineOneBean.data data1 = data.get(i);

								// Percent change from the first close, for example first 100 and
								// current 103.456 give 0.03456, which becomes 3.456 and is then
								// stored as 3.46.
								float unitNet = ((float) data1.closePrice - (float) data
										.get(0).closePrice)
										/ (float) data.get(0).closePrice;
								float parseFloat1 = unitNet * 100;
								LogUtil.e("parseFloat1", "parseFloat1"
										+ parseFloat1 + "");
								// The format-then-parse round trip keeps two decimals, but
								// Float.parseFloat only reads a '.' separator, so df is built with
								// US symbols to format with a dot.
								String format1 = df.format(parseFloat1);
								float parseFloat = Float.parseFloat(format1);
								LogUtil.e("unitNet", unitNet + "");
								yValues2.add(new Entry(parseFloat, i));
							}
							// The last point's change against the first gives the index's total
							// change for the label.
							float parseFloat_last = ((float) data.get(data.size()-1).closePrice - (float) data
									.get(0).closePrice) / (float) data.get(0).closePrice*100;
							String format_last = df.format(parseFloat_last);
							// A leading minus in the formatted text picks green; anything else,
							// zero included, picks red.
							if (format_last.contains("-")) {
								tv_2.setTextColor(Color
										.parseColor("#1eb053"));
							} else {
								tv_2.setTextColor(Color
										.parseColor("#cc030d"));
							}
							tv_2.setText(format_last + "%");

							Float.parseFloat(format_last);
							lineDataSet2 = new LineDataSet(yValues2, null);
							lineDataSet2.setCircleColorHole(Color.WHITE);
							lineDataSet2.setLineWidth(1.3f);
							lineDataSet2.setCircleSize(0);
							lineDataSet2.setColor(Color.parseColor("#5290f5"));
							lineDataSet2.setCircleColor(Color
									.parseColor("#e50206"));
							lineDataSet2.setHighLightColor(Color
									.parseColor("#5290f5"));
							lineDataSet2.setDrawCubic(true);
							lineDataSet2.setFillAlpha(51);
							lineDataSet2.setDrawValues(false);
							// The group request starts only here, after data, xValues and
							// lineDataSet2 are set, because its callback reads all three.
							getLineData2("month6");
						}
					}

				});
	}

	private void getLineData2(final String span) {
		String url = "https://api.finance.example/apiv3/groups/" + groupCode
				+ "/net?span=" + span;

		LogUtil.e("url", "url=====" + url);
		OkHttpUtils.get().url(url).build()
				.execute(new StringCallback() {
					@Override
					public void onError(Request request, Exception e) {
						progressHUD.dismissWithFailure("加载失败");
						ToastUtil.showToast("网络异常，请稍候再试");
					}

					@Override
					public void onResponse(String response) {
						LogUtil.e("body2", response.toString());
						progressHUD.dismissWithSuccess("加载成功");
						groupLineTwoBean = JsonUtil.parseJsonToBean(
								response.toString(), GroupLineTwoBean.class);

						data2 = groupLineTwoBean.data;
						df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
						// A missing or empty data2 shows the index line alone.
						if (data2 == null || data2.size() == 0) {
							ArrayList<LineDataSet> indexOnly = new ArrayList<LineDataSet>();
							indexOnly.add(lineDataSet2);
							// Passes the index set alone so the chart still draws when the group
							// returns nothing.
							showChart(chart, new LineData(xValues, indexOnly), 0, xValues);
							return;
						}
						// Reversed the same way as data, so element 0 is the group's baseline
						// point.
						Collections.reverse(data2);
						int num = 0;

						ArrayList<Entry> yValues = new ArrayList<Entry>();
						// 找到组合首个净值日期在指数数据中的位置
						for (int i = 0; i < data.size(); i++) {
							if (data.get(i)
									.endDate
									.equals(data2.get(0).endDate)) {
								num = i;
							}
						}
						// For example, 120 index points, a match at num 20 and 110 group points
						// leave 100 index slots, so size becomes 100.
						int size = 0;
						// Plots at most the shorter of data2 and the index points from num on.
						if (data.size() - num > data2.size()) {
							size = data2.size();
						} else {
							size = data.size() - num;
						}

						// x starts at num so the group line begins under the label of its first
						// date instead of at the chart's left edge.
						for (int i = num; i < size + num; i++) {
							GroupLineTwoBean.data nnd = data2.get(i - num);

							// Same percent-from-first formula as the index, with backUnitNet in
							// place of closePrice.
							float unitNet = ((float) nnd.backUnitNet - (float) data2
									.get(0).backUnitNet)
									/ (float) data2.get(0).backUnitNet;
							float parseFloat1 = unitNet * 100;
							LogUtil.e("parseFloat1", "parseFloat1"
									+ parseFloat1 + "");
							String format1 = df.format(parseFloat1);
							float parseFloat = Float.parseFloat(format1);
							LogUtil.e("unitNet", unitNet + "");
							yValues.add(new Entry(parseFloat, i));
						}
						// Total change uses the final data2 entry, which can lie past the plotted
						// points when size was clipped to the index length.
						float parseFloat_last = ((float) data2.get(data2.size()-1).backUnitNet - (float) data2
								.get(0).backUnitNet) / (float) data2.get(0).backUnitNet*100;
						String format_last = df.format(parseFloat_last);
						if (format_last.contains("-")) {
							tv_1.setTextColor(Color
									.parseColor("#1eb053"));
						} else {
							tv_1.setTextColor(Color
									.parseColor("#cc030d"));
						}
						tv_1.setText(format_last + "%");

						lineDataSet = new LineDataSet(yValues, null);
						lineDataSet.setCircleColorHole(Color.WHITE);
						lineDataSet.setLineWidth(1.3f);
						lineDataSet.setCircleSize(0);
						lineDataSet.setColor(Color.parseColor("#fd7c27"));
						lineDataSet.setCircleColor(Color.parseColor("#fe6c6a"));
						lineDataSet.setHighLightColor(Color.parseColor("#fd7c27"));
						lineDataSet.setDrawCubic(true);
						lineDataSet.setFillAlpha(51);
						lineDataSet.setDrawValues(false);

						// 根据LineDataSet对象来构造ArrayList
						ArrayList<LineDataSet> lineDataSets = new ArrayList<LineDataSet>();
						// Adds the index set first and the group set second; the two lines differ
						// only in color, blue for the index and orange for the group.
						lineDataSets.add(lineDataSet2);
						lineDataSets.add(lineDataSet);
						// 构造一个LineData对象
						LineData lineData = new LineData(xValues, lineDataSets);

						// 显示图表
						showChart(chart, lineData, 0,
								xValues);
					}
				});
	}

	@Override
	public void onResume() {
		// Clears isLoadData, as initView does, before the base class handles the resume.
		isLoadData=false;
		super.onResume();
	}

	@SuppressLint("NewApi")
	private void showChart(LineChart lineChart, LineData lineData, int color,
			ArrayList<String> xValues) {
		// Stops when the fragment is no longer attached, because the marker view below needs the
		// Activity.
		if (getActivity() == null) {
			return;
		}

		// Returning true consumes the event before the chart's own touch handling. CHART_CLICK is
		// a field that DOWN resets and UP leaves unchanged, so a new gesture starts
		// unintercepted.
		chart.setOnTouchListener(new View.OnTouchListener() {

			// DownX, DownY and currentMS hold where and when the gesture started; moveX and moveY
			// are only logged.
			private float DownX;
			private float DownY;
			private float moveX;
			private float moveY;
			private long currentMS;
			private long moveTime;

			@SuppressLint("NewApi")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int eventaction = event.getAction();
				switch (eventaction) {

				case MotionEvent.ACTION_DOWN: // 按下事件

					DownX = event.getX();
					DownY = event.getY();
					currentMS = System.currentTimeMillis();
					LogUtil.e("开始", "DownX" + DownX + "DownY" + DownY + "time"+currentMS);
					CHART_CLICK = false;
					break;
				case MotionEvent.ACTION_MOVE: // 移动事件
					moveX = event.getX() - DownX;
					moveY = event.getY() - DownY;
					moveTime=System.currentTimeMillis()-currentMS;
					// 按下后很快移动视为点击，禁止拖拽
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
				case MotionEvent.ACTION_UP: // 移开事件
					break;
				}
				LogUtil.e("CHART_CLICK", "CHART_CLICK=" + CHART_CLICK
						+ "X轴距离====moveX" + moveX + "y轴距离=====" + moveY+"时间=="+moveTime);
				return CHART_CLICK;
			}
		});
		// 得到x轴
		XAxis xAxis = chart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		chart.getAxisRight().setEnabled(true);
		xAxis.setAvoidFirstLastClipping(true);
		xAxis.setDrawAxisLine(true);
		xAxis.setSpaceBetweenLabels(3);
		xAxis.setTextColor(Color.parseColor("#aeaeae"));
		xAxis.setGridColor(Color.parseColor("#dedede"));
		xAxis.setAxisLineColor(Color.parseColor("#dedede"));
		// 得到y轴
		YAxis leftAxis = chart.getAxisLeft();
		leftAxis.addLimitLine(ll);
		// Lets the left axis range follow the data, so negative percentages stay visible instead
		// of being clipped at zero.
		leftAxis.setStartAtZero(false);
		leftAxis.setDrawLabels(true);
		leftAxis.setTextColor(Color.parseColor("#aeaeae"));
		leftAxis.setGridColor(Color.parseColor("#dedede"));
		leftAxis.setAxisLineColor(Color.parseColor("#dedede"));
		leftAxis.setValueFormatter(new YAxisValueFormatter() {

			@Override
			public String getFormattedValue(float value, YAxis yAxis) {
				// Formats with grouping and two decimals after leading spaces, for example 1234.5
				// gives "   1,234.50%".
				DecimalFormat f = new DecimalFormat("#,##0.00", new DecimalFormatSymbols(Locale.US));
				return "   " + f.format(value) + "%";
			}
		});

		YAxis axisRight = chart.getAxisRight();
		axisRight.setStartAtZero(false);
		axisRight.setDrawLabels(true);
		axisRight.setTextColor(Color.parseColor("#aeaeae"));
		axisRight.setGridColor(Color.parseColor("#dedede"));
		axisRight.setAxisLineColor(Color.parseColor("#dedede"));
		axisRight.setValueFormatter(new YAxisValueFormatter() {

			@Override
			public String getFormattedValue(float value, YAxis yAxis) {
				// Returns only spaces, so the right axis shows no numbers while its labels still
				// take up width.
				return "               ";
			}

		});

		// The marker receives the same label list so it can show the date for a highlighted x
		// index.
		MyMarkerGroupView mv = new MyMarkerGroupView(getActivity(),
				R.layout.custom_marker_groupview, xValues);
		chart.setMarkerView(mv);

		lineChart.setDrawBorders(false);

		// 设置描述文本
		lineChart.setDescription("");
		lineChart.setDrawGridBackground(false);
		lineChart.setTouchEnabled(true);
		lineChart.setDragEnabled(true);
		// Scaling and pinch zoom are off, so horizontal dragging is the only gesture left to the
		// chart.
		lineChart.setScaleEnabled(false);
		lineChart.setPinchZoom(false);
		// The caller passes 0, which is Color.TRANSPARENT.
		lineChart.setBackgroundColor(color);
		// 设置数据
		lineChart.setData(lineData);

		Legend mLegend = lineChart.getLegend(); // 设置比例图标示，就是那个一组y的value的

		mLegend.setForm(Legend.LegendForm.LINE); // 样式
		mLegend.setFormSize(9f); // 字号
		mLegend.setTextColor(Color.parseColor("#aeaeae")); // 颜色
		mLegend.setTextSize(6f);

		// 设置动画效果
		lineChart.animateY(1500);

	}

	/**
	 * 加载进度小环环、
	 */
	private void initProgress() {
		// Runs from initData before either request, and each request's callback dismisses it.
		progressHUD = ZProgressHUD2.getInstance(getActivity());
		progressHUD.setMessage("加载中");// 显示的提示内容
		progressHUD.setSpinnerType(2);
		progressHUD.show();
	}

}
