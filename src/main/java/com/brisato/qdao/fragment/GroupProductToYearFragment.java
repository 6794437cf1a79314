/*
 * Shows a fragment with a line chart that compares an index's percentage change with a group's
 * net-value percentage change over one span. initData shows a progress dialog, then getLineData
 * fetches the index series. On a non-empty result, getLineData builds the x labels and the index
 * line, then calls getLineData2. getLineData2 fetches the group series, lines it up with the index
 * dates and hands both lines to showChart. The two requests share the fields data, xValues,
 * lineDataSet2 and df, so the group request must only run after the index callback has filled
 * them.
 */
package com.brisato.qdao.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Color;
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

@SuppressLint("NewApi")
public class GroupProductToYearFragment extends BaseFragment{
	private TextView tv_1;
	private TextView tv_2;
	private TextView spanTypeRanking;
	private TextView spanTypeAvg;
	private TextView spanGrowthRate;
	private MyLineChart chart;
	/**
	 * lineDataSet2 holds the index line and lineDataSet the group line; both are drawn together
	 * once the second response arrives.
	 */
	private LineDataSet lineDataSet,lineDataSet2;
	private GroupLineTwoBean groupLineTwoBean;
	private List<GroupLineTwoBean.data> data2;
	private GroupLineOneBean groupLineOneBean;
	/**
	 * Index points after reversal; index 0 is the base for every index percentage, and
	 * getLineData2 matches group dates against it.
	 */
	private List<GroupLineOneBean.data> data;
	private ZProgressHUD2 progressHUD;
	private LimitLine ll;
	private ScrollView   scollview;
	/**
	 * One label per index point, shared by the chart data and the marker view, so entry x
	 * positions index into it.
	 */
	private ArrayList<String> xValues;
	private DecimalFormat df;
	private String groupCode;
	@SuppressLint("NewApi")
	@TargetApi(11)
	@Override
	public View initView() {
		View view = View.inflate(getActivity(), R.layout.frag_groupproductline, null);
		isLoadData = false;
		chart = (MyLineChart) view.findViewById(R.id.chart);
		tv_1 = (TextView) view.findViewById(R.id.tv_1);
		tv_2 = (TextView)view.findViewById(R.id.tv_2);
		spanTypeRanking = (TextView)view.findViewById(R.id.spanTypeRanking);
		spanTypeAvg = (TextView)view.findViewById(R.id.spanTypeAvg);
		spanGrowthRate = (TextView)view.findViewById(R.id.spanGrowthRate);
		// Requires the fragment to be created with an arguments bundle; a missing bundle throws
		// here.
		groupCode = getArguments().getString("groupCode");

		// The line sits at y = 0, so it marks the zero-percent baseline on the left axis.
		ll = new LimitLine(0, "");//创建限制线，设置限制线上显示的信息  第二个参数是显示在虚线右侧的方块里面的值
		ll.setLineColor(Color.parseColor("#aac8fa")); //设置限制线的颜色
		ll.setLineWidth(1.3f);   //设置限制线的宽度
		ll.enableDashedLine(10f, 10f, 0f);    //设置限制线  第一个参数  第一个坐标轴长度  第二个表示 两段之间的空格

		//第三个参数表示起始那一段与最左边的距离(可能是首段相隔物理距离)
		ll.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM); //设置限制线上显示的值 的位置 左上  偏右上   左下 高位下
		ll.setTextSize(10f);    //设置在图中显示的限制线的值 的大小
		return view;
	}

	@Override
	public void initData() {
		// The dialog must exist before the request starts, because both callbacks dismiss it.
		initProgress();
		getLineData("tyear");
	}
	/**
	 * 获取指数折线数据
	 */
	private void getLineData(String span) {
		// The span value goes straight into the query string; initData always passes "tyear".
		String url = "https://api.fundapp.example/apiv3/stocks/index/sh000300/day?span="+span;
		OkHttpUtils
				.get()
				.url(url)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Request request, Exception e) {
						// On failure nothing is plotted and the second request is never made.
						progressHUD.dismissWithFailure("加载失败");
						ToastUtil.showToast("网络异常，请稍候再试");
					}
					@Override
					public void onResponse(String response) {
						LogUtil.e("body", response.toString());
						progressHUD.dismissWithSuccess("加载成功");
						groupLineOneBean = JsonUtil.parseJsonToBean(response, GroupLineOneBean.class);
						data = groupLineOneBean.data;
						if (data!=null&&data.size() !=0) {
							df= new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
							// After reversal the first element is the base point, and x positions
							// run in the new list order.
							Collections.reverse(data);
							xValues = new ArrayList<String>();
							for (GroupLineOneBean.data e : data) {
								String endDate = e.endDate;
								// Keeps characters 5 through 9 as the axis label; an endDate
								// shorter than 10 characters throws here.
								String substring = endDate.substring(5, 10);
								xValues.add(substring);
							}
							//Y的数据
							ArrayList<Entry> yValues2 = new ArrayList<Entry>();
							for (int i = 0; i < data.size(); i++) {
								GroupLineOneBean.data data1 = data.get(i);
								// Percentage change from the first close, e.g. base 4000 and close
								// 4100 give (4100-4000)/4000 = 0.025, then 2.50 after the next
								// step.
								float  unitNet=((float)data1.closePrice-(float) data.get(0).closePrice)/(float) data.get(0).closePrice;
								float parseFloat1 = 100*unitNet;
								LogUtil.e("parseFloat1","parseFloat1"+parseFloat1);
								String format1 = df.format(parseFloat1);

								// Formatting and parsing back rounds the value to two decimals;
								// Locale.US keeps the separator a dot so parseFloat accepts it.
								Float  parseFloat=Float.parseFloat(format1);
								LogUtil.e("unitNet",unitNet+"");
								// The entry's x index i is the position of its label in xValues.
								yValues2.add(new Entry(parseFloat,i));
							}
							float data_last = ((float)data.get(data.size()-1).closePrice-(float) data.get(0).closePrice)/(float) data.get(0).closePrice*100;
							String format_last = df.format(data_last);
							// Any negative result, including a small loss that rounds to "-0.00",
							// is shown in green; zero or gains are shown in red.
							if(format_last.contains("-")){
							tv_2.setTextColor(Color.parseColor("#1eb053"));
							}else{
								tv_2.setTextColor(Color.parseColor("#cc030d"));
							}
							tv_2.setText(format_last+"%");
							Float.parseFloat(format_last);
							lineDataSet2 = new LineDataSet(yValues2,null);

							lineDataSet2.setCircleColorHole(0xFFFFFFFF);
							lineDataSet2.setLineWidth(1.3f);//设置线宽
							lineDataSet2.setCircleSize(0f);//设置焦点圆心的大小
							lineDataSet2.setColor(Color.parseColor("#5290f5"));//设置线的颜色
							lineDataSet2.setCircleColor(Color.parseColor("#e50206"));//设置焦点圆心的颜色

							lineDataSet2.setHighLightColor(Color.parseColor("#5290f5"));
							lineDataSet2.setDrawCubic(true);//设置曲线为圆滑的线
							lineDataSet2.setFillAlpha(51);//设置填充透明度
							lineDataSet2.setDrawValues(false);//设置是否在交点处显示值
							//开始请求判断数据
							getLineData2("tyear");
						}

					}
				});
	}
	private void getLineData2(String span) {
		String url="https://api.fundapp.example/apiv3/groups/"+groupCode+"/net?span="+span;
		LogUtil.e("url","url====="+url);
		OkHttpUtils
				.get()
				.url(url)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Request request, Exception e) {
						progressHUD.dismissWithFailure("加载失败");
						ToastUtil.showToast("网络异常，请稍候再试");
					}
					@Override
					public void onResponse(String response) {
						// The dialog is dismissed again here; it was already dismissed by the
						// first callback.
						LogUtil.e("body", response.toString());
						progressHUD.dismissWithSuccess("加载成功");
						groupLineTwoBean = JsonUtil.parseJsonToBean(response, GroupLineTwoBean.class);
						data2 = groupLineTwoBean.data;
						// An empty group series returns without drawing, so the index line built
						// earlier is never shown.
						if (data2==null||data2.size()==0) {
							return;
						}
						df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
						Collections.reverse(data2);
						ArrayList<Entry> yValues = new ArrayList<Entry>();
						//进行日期对比，将结果进行保留
						int ii=0;
						int dataSize;
						// Finds the last index date equal to the group's first date; if no date
						// matches, ii stays 0 and the group line starts at the first label.
						for (int i = 0; i < data.size(); i++) {
							if(data.get(i).endDate.equals(data2.get(0).endDate)){
								ii=i;
							}
						}
						// Caps the count so that neither list is read past its end.
						if (data.size()-ii>data2.size()) {
							dataSize=data2.size();
						}else{
							dataSize=data.size()-ii;
						}
						// Plots min(data.size() - ii, data2.size()) group points at x positions ii
						// onward. For example, with 250 index days and 100 group days starting at
						// index day 150, the entries get x = 150..249 and use data2[0..99].
						for (int i = ii; i <dataSize+ii; i++) {
							GroupLineTwoBean.data data1 = data2.get(i-ii);
							// Percentage change from the group's first net value, computed the
							// same way as the index line, so both lines start at 0% on the day
							// they first meet.
							float  unitNet=((float)data1.backUnitNet-(float) data2.get(0).backUnitNet)/(float) data2.get(0).backUnitNet;
							float parseFloat1 = 100*unitNet;
							LogUtil.e("parseFloat1","parseFloat1"+parseFloat1);
							String format1 = df.format(parseFloat1);
							Float  parseFloat=Float.parseFloat(format1);
							LogUtil.e("unitNet",unitNet+"");
							yValues.add(new Entry(parseFloat,i));
						}
						// Total change of the whole group series, from the first to the last
						// backUnitNet, even when some points were cut off by the cap above.
						float data_last = ((float)data2.get(data2.size()-1).backUnitNet-(float) data2.get(0).backUnitNet)/(float) data2.get(0).backUnitNet*100;
						String format_last = df.format(data_last);
						if(format_last.contains("-")){
							tv_1.setTextColor(Color.parseColor("#1eb053"));
						}else{
							tv_1.setTextColor(Color.parseColor("#cc030d"));
						}
						tv_1.setText(format_last+"%");
						lineDataSet = new LineDataSet(yValues,null);
						lineDataSet.setCircleColorHole(0xFFFFFFFF);
						lineDataSet.setLineWidth(1.3f);//设置线宽
						lineDataSet.setCircleSize(0f);//设置焦点圆心的大小
						lineDataSet.setColor(Color.parseColor("#fd7c27"));//设置线的颜色
						lineDataSet.setCircleColor(Color.parseColor("#fe6c6a"));//设置焦点圆心的颜色
						lineDataSet.setHighLightColor(Color.parseColor("#fd7c27"));
						lineDataSet.setDrawCubic(true);//设置曲线为圆滑的线
						lineDataSet.setFillAlpha(51);//设置填充透明度
						lineDataSet.setDrawValues(false);//设置是否在交点处显示值
						//用于存放线
						ArrayList<LineDataSet> lineDataSets = new ArrayList<LineDataSet>();
						// The index line is added first and the group line second; the legend and
						// marker see them in this order.
						lineDataSets.add(lineDataSet2);//添加第一条线
						lineDataSets.add(lineDataSet);//添加第二条线

						LogUtil.e("lineDataSets", lineDataSets.toArray().toString());
						LineData lineData = new LineData(xValues, lineDataSets);
						showChart(chart, lineData, Color.TRANSPARENT, xValues);
					}
				});
	}
	@Override
	public void onResume() {
		// Clears the flag each time the fragment comes back to the front.
		isLoadData = false;
		super.onResume();
	}
	/**
	 * Returned from the touch listener; true consumes the event before the chart sees it. The
	 * value is reset on ACTION_DOWN, so a new gesture starts unintercepted, and move events
	 * then set it.
	 */
	private boolean CHART_CLICK=false;
	@SuppressLint("NewApi")
	private void showChart(LineChart lineChart, LineData lineData, int color, ArrayList<String> xValues) {
		// Skips drawing if the response arrives after the fragment has left its activity.
		if (getActivity() == null) {
			return;
		}
		//根据按下到移动的时间决定是否允许拖拽
		chart.setOnTouchListener(new View.OnTouchListener() {
			private float DownY;
			private float DownX;
			private float moveY;
			private float moveX;
			private long currentMS;
			private long moveTime;

			@Override
			public boolean onTouch(View v,MotionEvent event) {
				int action = event.getAction();

				switch (action) {
					case MotionEvent.ACTION_DOWN:
						DownX = event.getX();
						DownY = event.getY();
						currentMS = System.currentTimeMillis();
						LogUtil.e("开始", "DownX"+DownX + "DownY" + DownY + "time" + currentMS);
						//按下
						CHART_CLICK=false;
						break;
					case MotionEvent.ACTION_MOVE:
						//滑动时的状态
						moveX = event.getX()-DownX;
						moveY = event.getY() -DownY;
						moveTime=System.currentTimeMillis() - currentMS;
						// For example, a move 40 ms after the press returns true, while one 200 ms
						// after returns false and lets the chart scroll its highlight.
						if(moveTime<60){
							chart.setDragEnabled(false);
							CHART_CLICK=true;
							LogUtil.e("不让拖拽","不让拖拽");
						}else{
							chart.setDragEnabled(true);
							CHART_CLICK=false;
							LogUtil.e("让拖拽","让拖拽");
						}
						break;
					case MotionEvent.ACTION_UP:
						//抬起时地状态
						break;
					default:
						break;
				}
				LogUtil.e("CHART_CLICK","CHART_CLICK="+CHART_CLICK+"X轴距离===="+"moveX"+moveX+"y轴距离====="+moveY+"时间=="+moveTime);
				return CHART_CLICK;
			}
		});

		XAxis xAxis = chart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		chart.getAxisRight().setEnabled(true);
		xAxis.setAvoidFirstLastClipping(true);
		xAxis.setDrawAxisLine(true);  //绘制X型的轴线 默认为true
		xAxis.setSpaceBetweenLabels(3);//设置标签间的间隔3个单位 默认值为4
		xAxis.setTextColor(Color.parseColor("#aeaeae"));
		xAxis.setGridColor(Color.parseColor("#dedede"));
		xAxis.setAxisLineColor(Color.parseColor("#dedede"));//设置x,y轴线的颜色

		YAxis leftAxis = chart.getAxisLeft();
		// Adds the zero baseline created in initView; a further call would add ll to the axis
		// again.
		leftAxis.addLimitLine(ll);   //添加限制线的信息
		leftAxis.setStartAtZero(false); //y轴不从零开始，从最小值到最大值
		leftAxis.setDrawLabels(true);//是否显示y轴值
		leftAxis.setTextColor(Color.parseColor("#aeaeae"));
		leftAxis.setGridColor(Color.parseColor("#dedede"));
		leftAxis.setAxisLineColor(Color.parseColor("#dedede"));//设置x,y轴线的颜色
		leftAxis.setValueFormatter(new YAxisValueFormatter() {
			@Override
			public String getFormattedValue(float value, YAxis yAxis) {

				// Left-axis labels get leading spaces, thousands grouping and a percent sign, e.g.
				// 1234.5 becomes "   1,234.50%".
				DecimalFormat f = new DecimalFormat("#,##0.00", new DecimalFormatSymbols(Locale.US));
				return "   "+f.format(value)+"%";
			}
		});
		YAxis axisRight = chart.getAxisRight();
		axisRight.setStartAtZero(false);
		axisRight.setDrawLabels(true);//是否显示y轴值
		axisRight.setTextColor(Color.parseColor("#aeaeae"));
		axisRight.setGridColor(Color.parseColor("#dedede"));
		axisRight.setAxisLineColor(Color.parseColor("#dedede"));//设置x,y轴线的颜色
		axisRight.setValueFormatter(new YAxisValueFormatter() {
			@Override
			public String getFormattedValue(float value, YAxis yAxis) {

				// The right axis is enabled but shows only blank labels, which reserves space on
				// that side without text.
				return "               ";
			}
		});
		// The marker gets the same label list, so it can show the date for a highlighted x index.
		MyMarkerGroupView mv = new MyMarkerGroupView(getActivity(), R.layout.custom_marker_groupview,xValues
		);
		chart.setMarkerView(mv);//添加数据描述显示框

		lineChart.setDrawBorders(false);//在折线图上添加边框 默认为false
		lineChart.setDescription("");//数据描述
		lineChart.setDrawGridBackground(false);//表格颜色
		//设置为true，绘制背景
		lineChart.setTouchEnabled(true); //设置是否可以触摸 默认为true 可以触摸
		lineChart.setDragEnabled(true); //是否可以拖拽 默认为true 可以拖拽
		lineChart.setScaleEnabled(false);//是否可以缩放x,y轴
		lineChart.setPinchZoom(false);//是否可以捏拉

		lineChart.setBackgroundColor(color);
		// Data is set after the axes, marker and touch settings are in place, and the animation
		// below then draws it.
		lineChart.setData(lineData);
		//设置比例图标示，就是那个一組y的value的
		Legend mLegend = lineChart.getLegend();
		mLegend.setForm(Legend.LegendForm.LINE);//设置样式，默认是正方形
		mLegend.setFormSize(9f);//图例形状大小
		mLegend.setTextColor(Color.parseColor("#aeaeae"));//颜色
		mLegend.setTextSize(6f);//大小
		lineChart.animateY(1500);//立即执行的动画,y轴
	}

	private void initProgress() {
		// 创建提示框
		progressHUD = ZProgressHUD2.getInstance(getActivity());
		progressHUD.setMessage("加载中");
		progressHUD.setSpinnerType(2);
		progressHUD.show();
	}

}
