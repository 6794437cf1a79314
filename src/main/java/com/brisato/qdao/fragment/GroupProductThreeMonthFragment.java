/*
 * Draws a line chart comparing a group's net-value growth with the sh000300 index for a span (here
 * always "month3"), each curve shown as percent change from its own first point. initView inflates
 * the layout and builds a dashed zero line. initData opens a loading HUD and calls getLineData,
 * whose success callback builds the index curve and only then calls getLineData2. getLineData2
 * reads the fields data, xValues and lineDataSet2 filled by that first callback, so the two
 * requests must run in that order. It aligns the group series to the index dates and hands both
 * curves to showChart, which styles the axes and installs a touch listener.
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
 * Fragment holding two chained requests whose callbacks share results through fields; the chart is
 * filled only after both succeed.
 */
@SuppressLint("NewApi")
public class GroupProductThreeMonthFragment extends BaseFragment {

	private MyLineChart chart;
	private ZProgressHUD2 progressHUD;
	private LineDataSet lineDataSet;
	private TextView tv_1,tv_2;
	private LineDataSet lineDataSet2;
	private ScrollView scollview;
	private DecimalFormat df;
	private String groupCode;
	private GroupLineOneBean groupLineOneBean;
	private GroupLineTwoBean groupLineTwoBean;
	/**
	 * Index rows from the first response, reversed; getLineData2 searches them for the group's
	 * start date and sizes its loop from them.
	 */
	private List<GroupLineOneBean.data> data;
	private List<GroupLineTwoBean.data> data2;
	/**
	 * X labels built from the index dates; both curves share them, so group entries use positions
	 * into this list.
	 */
	private ArrayList<String> xValues;
	/**
	 * Written by the touch listener and returned from onTouch, so it decides whether the chart
	 * sees each event.
	 */
	private boolean CHART_CLICK = false;
	/**
	 * Dashed line at y=0 added to the left axis, marking where a curve crosses from loss to gain.
	 */
	private LimitLine ll;
	
	private TextView spanTypeRanking;
	private TextView spanTypeAvg;
	private TextView spanGrowthRate;

	@Override
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public View initView() {
		View inflate = View.inflate(getActivity(), R.layout.frag_groupproductline, null);
		isLoadData = false;
		chart = (MyLineChart) inflate.findViewById(R.id.chart);
		tv_1 = (TextView) inflate.findViewById(R.id.tv_1);
		tv_2 = (TextView) inflate.findViewById(R.id.tv_2);
		
		spanTypeRanking = (TextView) inflate.findViewById(R.id.spanTypeRanking);
		spanTypeAvg = (TextView) inflate.findViewById(R.id.spanTypeAvg);
		spanGrowthRate = (TextView) inflate.findViewById(R.id.spanGrowthRate);

		// Throws if the fragment was created without arguments; the code is used later to build
		// the group request URL.
		groupCode = getArguments().getString("groupCode");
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
		// Must run before any request, since both callbacks dismiss progressHUD.
		initProgress();
		//默认3个月
		getLineData("month3");
	}

	/**
	 * Index request; on success it builds lineDataSet2 and xValues, then starts the group request.
	 */
	private void getLineData(String span) {
		String url = "https://api.fundapp.example/apiv3/stocks/index/sh000300/day?span=" + span;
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
				groupLineOneBean = JsonUtil.parseJsonToBean(response,
						GroupLineOneBean.class);
				data = groupLineOneBean.data;
				// Returning here never calls getLineData2, so the chart stays empty while the HUD
				// already shows success.
				if(data==null||data.size()==0){
					return;
				}
				// US symbols force '.' as decimal separator, so Float.parseFloat can read the
				// formatted text back; a ',' locale would make it fail.
				df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
				// After reversing, index 0 is the base point for every percentage and the left end
				// of the x axis.
				Collections.reverse(data);
				xValues = new ArrayList<String>();
				for (GroupLineOneBean.data dataX : data) {
					String endDate = dataX.endDate;
					// Takes characters 5 to 9 of endDate; a date shorter than 10 characters throws
					// here.
					String substring = endDate.substring(5, 10);
					xValues.add(substring);
				}
				
				
				ArrayList<Entry> yValues2 = new ArrayList<Entry>();
				for (int i = 0; i < data.size(); i++) {
					GroupLineOneBean.data dataY = data.get(i);
					// Change from the first close: base 4000 and close 4100 give (4100-4000)/4000
					// = 0.025, then 2.5 after the next line.
					float unitNet = (((float) dataY.closePrice - (float) data.get(0).closePrice) / (float) data.get(0).closePrice);
					float parseFloat1 = unitNet * 100;
					LogUtil.e("parseFloat1","parseFloat1"+parseFloat1);
					// Formatting and parsing back rounds to two decimals, e.g. 2.5371 becomes
					// "2.54" and then 2.54f.
					String format1 = df.format(parseFloat1);
					float parseFloat = Float.parseFloat(format1);
					LogUtil.e("unitNet",unitNet+"");
					yValues2.add(new Entry(parseFloat, i));
				}
				
				// Headline change from first to last close, shown in tv_2.
				float parseFloat_last = ((float) data.get(data.size() - 1).closePrice - (float) data
						.get(0).closePrice) / (float) data.get(0).closePrice * 100;
				// 图表右上角文字,涨跌
				String format_last = df.format(parseFloat_last);
				// A minus sign in the text selects green, anything else red.
				if (format_last.contains("-")) {
					tv_2.setTextColor(Color.parseColor("#1eb053"));
				} else {
					tv_2.setTextColor(Color.parseColor("#cc030d"));
				}
				tv_2.setText(format_last + "%");
				float f = Float.parseFloat(format_last);
				// 图表曲线
				lineDataSet2 = new LineDataSet(yValues2, null);
				lineDataSet2.setCircleColorHole(Color.WHITE);
				lineDataSet2.setLineWidth(1.3f);
				lineDataSet2.setCircleSize(0f);// 设置拐点大小
				lineDataSet2.setColor(Color.parseColor("#5290f5"));
				lineDataSet2.setCircleColor(Color.parseColor("#e50206"));
				lineDataSet2.setHighLightColor(Color.parseColor("#5290f5"));
				lineDataSet2.setDrawCubic(true);
				lineDataSet2.setFillAlpha(51);// 设置曲线以下取色范围
				lineDataSet2.setDrawValues(false);// 去掉每个点的数字
				
				// 第二条折线加载完成后再一起显示图表
				getLineData2("month3");
			}
		});
	}

	/**
	 * Group request; it must only be reached from getLineData's success path, since it needs data,
	 * xValues and lineDataSet2.
	 */
	private void getLineData2(String span) {
		String url = "https://api.fundapp.example/apiv3/groups/" + groupCode + "/net?span=" + span;
		LogUtil.e("url", "url=====" + url);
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
				groupLineTwoBean = JsonUtil.parseJsonToBean(response,
						GroupLineTwoBean.class);
				data2 = groupLineTwoBean.data;
				if(data2==null||data2.size()==0){
					return;
				}
				df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
				
				Collections.reverse(data2);
				ArrayList<Entry> yValues = new ArrayList<Entry>();

				//取到第一条数据在时间线上的下表，以此位置作为第二条折线移动的坐标原点
				int ii = 0 ;
				// Finds where the group series starts on the index timeline; with duplicate dates
				// the last match wins, and ii stays 0 when nothing matches.
				for(int i = 0;i<data.size() ; i++){
					if(data.get(i).endDate.equals(data2.get(0).endDate)){
						ii = i ;
					}
				}
				//保证折线数据:第二条折线的双坐标y不超过第一条折线的X坐标,否则数组越界
				//取到前面两个数组中小数组的长度
				int d1 ; 
				// d1 is the smaller of the group length and the index points left after ii.
				// Example: 60 index rows, match at ii=10, 55 group rows gives d1 = min(55, 50) =
				// 50, so entries go at x 10..59.
				if(data.size()-ii>data2.size()){
					d1 = data2.size();
				}else{
					d1 = data.size()-ii;
				}
				// Entries use the index position i as x, so each group point sits under the
				// matching index date.
				for (int i = ii; i < d1+ii; i++) {
					GroupLineTwoBean.data dataY = data2.get(i-ii);
					// Base is the group's own first point, not the index point at ii, so both
					// curves start at 0%.
					float unitNet = (((float) dataY.backUnitNet - (float) data2.get(0).backUnitNet) / (float) data2.get(0).backUnitNet);
					float parseFloat1 = unitNet * 100;
					LogUtil.e("parseFloat1","parseFloat1"+parseFloat1);
					String format1 = df.format(parseFloat1);
					float parseFloat = Float.parseFloat(format1);
					LogUtil.e("unitNet",unitNet+"");
					yValues.add(new Entry(parseFloat, i));
				}

				// Uses the whole group list, including rows past d1 that are not plotted.
				float parseFloat_last = ((float) data2.get(data2.size() - 1).backUnitNet - (float) data2
						.get(0).backUnitNet) / (float) data2.get(0).backUnitNet * 100;
				// 图表右上角文字,涨跌
				String format_last = df.format(parseFloat_last);
				if (format_last.contains("-")) {
					tv_1.setTextColor(Color.parseColor("#1eb053"));
				} else {
					tv_1.setTextColor(Color.parseColor("#cc030d"));
				}
				tv_1.setText(format_last + "%");
				// 图表曲线
				lineDataSet = new LineDataSet(yValues, null);
				lineDataSet.setCircleColorHole(Color.WHITE);
				lineDataSet.setLineWidth(1.3f);
				lineDataSet.setCircleSize(0f);// 设置拐点大小
				lineDataSet.setColor(Color.parseColor("#fd7c27"));
				lineDataSet.setCircleColor(Color.parseColor("#fe6c6a"));
				lineDataSet.setHighLightColor(Color.parseColor("#fd7c27"));
				lineDataSet.setDrawCubic(true);
				lineDataSet.setFillAlpha(51);// 设置曲线以下取色范围
				lineDataSet.setDrawValues(false);// 去掉每个点的数字
				final ArrayList<LineDataSet> lineDataSets = new ArrayList<LineDataSet>();

				// Index curve first, group curve second.
				lineDataSets.add(lineDataSet2);
				lineDataSets.add(lineDataSet);
				LogUtil.e("lineDataSets", lineDataSets.toArray().toString());
				LineData lineData = new LineData(xValues,
						lineDataSets);
				// Stops if the fragment is detached; showChart needs getActivity() for the marker
				// view.
				if (getActivity() == null) {
					return;
				}
				showChart(chart, lineData, 0, xValues);
			}
		});
	}
	
	@Override
	public void onResume() {
		// Clears the inherited flag before super.onResume() runs, so the base class sees it as
		// false on every resume.
		isLoadData = false;
		super.onResume();
	}

	@SuppressLint("NewApi")
	private void showChart(LineChart lineChart, LineData lineData, int color,
			ArrayList<String> xValues) {
		// Replaces any earlier listener each time showChart runs; its state lives in this
		// anonymous instance.
		chart.setOnTouchListener(new View.OnTouchListener() {
			private float DownX;
			private float DownY;
			private float moveX;
			private float moveY;
			private long currentMS;
			private long moveTime;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A move within 60 ms of the down event sets CHART_CLICK and disables dragging. A
				// slower move clears it. ACTION_DOWN resets it, so a new gesture starts unintercepted.
				// Other actions keep the last state.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					DownX = event.getX();
					DownY = event.getY();
					currentMS = System.currentTimeMillis();
					LogUtil.e("开始", "DownX"+DownX+"DownY"+DownY+"time"+currentMS);
					CHART_CLICK = false;
					break;
				case MotionEvent.ACTION_MOVE:
					moveX = event.getX() - DownX;
					moveY = event.getY() - DownY;
					moveTime = System.currentTimeMillis() - currentMS;
					if (moveTime < 60) {// 时间上判断,点击X轴时间短
							chart.setDragEnabled(false);
							CHART_CLICK = true;
							LogUtil.e("不让拖拽", "不让拖拽");
					}else{
						chart.setDragEnabled(true);
						CHART_CLICK = false;
						LogUtil.e("让拖拽", "让拖拽");
					}
				}
				LogUtil.e("CHART_CLICK", "CHART_CLICK="+CHART_CLICK+"X轴距离====moveX"+moveX+"y轴距离====="+moveY+"时间=="+moveTime);
				// Returning true consumes the event, so the chart's own touch handling (drag,
				// highlight marker) is skipped for it.
				return CHART_CLICK;
			}
		});

		XAxis xAxis = chart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		chart.getAxisRight().setEnabled(true);
		xAxis.setAvoidFirstLastClipping(true);
		xAxis.setDrawAxisLine(true);
		xAxis.setSpaceBetweenLabels(3);
		xAxis.setTextColor(Color.parseColor("#aeaeae"));
		xAxis.setGridColor(Color.parseColor("#dedede"));
		xAxis.setAxisLineColor(Color.parseColor("#dedede"));

		YAxis leftAxis = chart.getAxisLeft();
		// 添加限制线 ，也可以设置多个ＬｉｍｉｔＬｉｎｅ
		leftAxis.addLimitLine(ll);
		// Lets the axis range follow the data, including negative percentages, rather than
		// starting at 0.
		leftAxis.setStartAtZero(false);
		leftAxis.setDrawLabels(true);
		leftAxis.setTextColor(Color.parseColor("#aeaeae"));
		leftAxis.setGridColor(Color.parseColor("#dedede"));
		leftAxis.setAxisLineColor(Color.parseColor("#dedede"));
		leftAxis.setValueFormatter(new YAxisValueFormatter() {

			@Override
			public String getFormattedValue(float value, YAxis yAxis) {
				// Example: 2.5 gives "   2.50%", 1234.5 gives "   1,234.50%".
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
		// Every right-axis label is only spaces, so no values appear on that side even though the
		// axis is enabled.
		axisRight.setValueFormatter(new YAxisValueFormatter() {// 去掉右边y坐标值

					@Override
					public String getFormattedValue(float value, YAxis yAxis) {
						return "               ";
					}
				});

		// The marker gets the same x labels as the chart, so a highlighted point can show its
		// date.
		MyMarkerGroupView mv = new MyMarkerGroupView(getActivity(),
				R.layout.custom_marker_groupview, xValues);
		chart.setMarkerView(mv);

		lineChart.setDrawBorders(false);
		lineChart.setDescription("");
		lineChart.setDrawGridBackground(false);
		lineChart.setTouchEnabled(true);
		lineChart.setDragEnabled(true);
		// Scaling and pinch zoom are off, so the only gesture left is dragging, which the touch
		// listener toggles.
		lineChart.setScaleEnabled(false);
		lineChart.setPinchZoom(false);
		lineChart.setBackgroundColor(color);
		lineChart.setData(lineData);
		Legend mLegend = lineChart.getLegend();
		mLegend.setForm(Legend.LegendForm.LINE);
		mLegend.setFormSize(9f);
		mLegend.setTextColor(Color.parseColor("#aeaeae"));
		mLegend.setTextSize(6f);
		// Reveals the curves vertically over 1500 ms each time data is set.
		lineChart.animateY(1500);

	}

	private void initProgress() {
		// Stored in a field so the request callbacks can dismiss this HUD.
		progressHUD = ZProgressHUD2.getInstance(getActivity());
		progressHUD.setMessage("加载中");
		progressHUD.setSpinnerType(2);
		progressHUD.show();
	}
}
