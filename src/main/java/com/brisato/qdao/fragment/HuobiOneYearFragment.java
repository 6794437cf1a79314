/*
 * Shows a fund's income figures for a one-year span: a text summary plus a line chart of the
 * seven-day annualized yield. initView binds the views, reads the fund id and builds a dashed zero
 * limit line. initData then shows a progress indicator and starts the request. The response
 * callback fills the summary TextViews, converts the data list into chart entries and hands them
 * to showChart, which styles the axes, marker and touch handling. The limit line and the fund id
 * from initView, the number format set in the callback, and the click flag used across touch
 * events are held as instance state.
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

public class HuobiOneYearFragment extends BaseFragment {

	private MyLineChart chart;
	private String fundId;
	private LimitLine ll;
	private ZProgressHUD progressHUD;
	private DecimalFormat df;
	private TextView spanGrowthRate;
	private TextView spanTypeAvg;
	private TextView spanTypeRanking;
	private TextView spanTypeRanking2;
	/**
	 * Set by the chart touch listener and returned from onTouch, so it decides whether each touch
	 * event is consumed before the chart sees it.
	 */
	private boolean CHART_CLICK = false;
	
	@Override
	public void onResume() {
		// Reset on every resume, so the superclass always sees it as false when it handles resume.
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
		
		
		// Requires a "fundId" argument; without an arguments bundle this call throws
		// NullPointerException.
		fundId = getArguments().getString("fundId");
		// Horizontal line at y = 0 on the left axis, added to the chart later in showChart.
		ll = new LimitLine(0f,"");
		ll.setLineColor(Color.parseColor("#aac8fa"));
		ll.setLineWidth(1.3f);
		ll.enableDashedLine(10f, 10f, 0f);
		ll.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
		ll.setTextSize(10f);
		
		return inflate;
	}
	
	@Override
	public void initData() {
		// Must run before the request, because both callbacks dismiss progressHUD.
		initProgress();
		getLineData("year");
	}

	private void getLineData(String span) {
		// The span value is appended unencoded, so callers pass a plain token such as "year".
		String url = "https://api.fundapp.example/apiv3/funds/"+fundId+"/income?span="+span;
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
    			// Dismisses the indicator before the detached check, so it is cleared even when
    			// the views are no longer updated.
    			progressHUD.dismissWithSuccess("加载成功");
    			if (getActivity() == null) {
    				return;
    			}
    			QianbaoLineBean parseJsonToBean = JsonUtil.parseJsonToBean(response, QianbaoLineBean.class);
    			data = parseJsonToBean.data;
    			// Collections.reverse works in place, so the list read again below for the chart
    			// is already in reversed order.
    			Collections.reverse(data);
    			// Locale.US fixes '.' as the decimal separator, which the Float.parseFloat call
    			// below depends on.
    			df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
    			// Only an exact zero shows "--"; any other value is formatted to two decimals.
    			if(parseJsonToBean.spanGrowthRate == 0.00){
    				spanGrowthRate.setText("--");
    			}else{
    				// The sign is read from the formatted text: -1.5 gives "-1.50%" in green,
    				// while 2.3 gets an explicit plus and shows "+2.30%" in red.
    				if(String.valueOf(df.format(parseJsonToBean.spanGrowthRate)).contains("-")){
    					spanGrowthRate.setTextColor(Color.parseColor("#1eb053"));
    					spanGrowthRate.setText(df.format(parseJsonToBean.spanGrowthRate)+"%");
    				}else{
    					spanGrowthRate.setTextColor(Color.parseColor("#cc030d"));
    					spanGrowthRate.setText("+"+df.format(parseJsonToBean.spanGrowthRate)+"%");
    				}
    			}
    			if(parseJsonToBean.spanGrowthRate == 0.00){
    				spanTypeAvg.setText("--");
    			}else{
    				if(String.valueOf(df.format(parseJsonToBean.spanTypeAvg)).contains("-")){
    					spanTypeAvg.setTextColor(Color.parseColor("#1eb053"));
    					spanTypeAvg.setText(df.format(parseJsonToBean.spanTypeAvg)+"%");
    				}else{
    					spanTypeAvg.setTextColor(Color.parseColor("#cc030d"));
    					spanTypeAvg.setText("+"+df.format(parseJsonToBean.spanTypeAvg)+"%");
    				}
    			}
    			spanTypeRanking.setText(String.valueOf(parseJsonToBean.spanTypeRanking));
    			// Together with the ranking view this reads as "rank/total", for example "5" and
    			// "/120".
    			spanTypeRanking2.setText("/"+parseJsonToBean.typeCount);
    			
    			List<QianbaoLineBean.data> data = parseJsonToBean.data;
    			ArrayList<Entry> yValues = new ArrayList<Entry>();
    	        ArrayList<String> xValues = new ArrayList<String>();
    	        for (QianbaoLineBean.data d : data) {
    	        	String endDate = d.endDate;
    	        	// Keeps the characters at indices 5 to 9 as the axis label; an endDate shorter
    	        	// than 10 characters throws StringIndexOutOfBoundsException.
    	        	String date = endDate.substring(5, 10);
    	        	xValues.add(date);
    	        }
    	        for (int i = 0; i < data.size(); i++) {
    				QianbaoLineBean.data d = data.get(i);
    				float annualizedYield7day = (float) d.annualizedYield7day;
    				// The yield is scaled to a percentage and rounded through the two-decimal
    				// format. For example, 0.031 becomes 3.1, then "3.10", then 3.1f, so plotted
    				// values carry at most two decimals.
    				float f1 = annualizedYield7day *100;
    				String format = df.format(f1);
    				float intValue = Float.parseFloat(format);
    				LogUtil.e("annualizedYield7day", annualizedYield7day+"");
    				// The x index is the position in the list, matching the label at the same
    				// index in xValues.
    				yValues.add(new Entry(intValue, i));
    			}
    	        
    	        LineDataSet set1 = new LineDataSet(yValues, null);
    	        set1.setCircleColorHole(Color.WHITE);
    	        set1.setLineWidth(1.3f);
    	        set1.setCircleSize(0f);
    	        set1.setColor(Color.parseColor("#5290f5"));//折线颜色
    	        set1.setCircleColor(Color.parseColor("#fe6c6a"));//小圆颜色
    	        set1.setHighLightColor(Color.parseColor("#5290f5"));//点击时十字线的颜色
    	        
    	        
    	        set1.setDrawFilled(false);
    	        set1.setDrawCubic(true);//圆滑曲线
    	        
    	        set1.setFillColor(Color.parseColor("#eb3c3f"));//填充颜色
	            set1.setFillAlpha(51);//填充颜色的透明度
	            
    	        set1.setDrawValues(false);//不显示每个坐标点上的数字
    	        
    	        ArrayList<LineDataSet> sets = new ArrayList<LineDataSet>();
    	        sets.add(set1);
    	        LineData lineData = new LineData(xValues, sets);
    	        
    	        // Passes the field chart itself, so the lineChart parameter and the chart field
    	        // refer to the same view. A background color of 0 is a fully transparent color
    	        // int.
    	        showChart(chart,lineData,0,xValues);
    		}
    	});
        
	}

	@SuppressLint("NewApi")
	private void showChart(LineChart lineChart,LineData lineData,int color,final ArrayList<String> xValues){
		// 按下后短时间内的移动视为点击，此时禁止拖动；较长时间的移动则允许拖动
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
					LogUtil.e("开始", "DownX"+DownX+"DownY"+DownY+"time"+currentMS);
					CHART_CLICK = false;
					break;
				case MotionEvent.ACTION_MOVE:
					moveX = event.getX() - DownX;
	                moveY = event.getY() - DownY;
	                moveTime = System.currentTimeMillis() - currentMS;
					// A move within 600 ms of the press disables dragging, and the listener
					// returns true so the chart does not get the event. For example, a move at 300
					// ms is consumed, while one at 800 ms re-enables dragging and is passed
					// through.
					if(moveTime < 600 ){
						chart.setDragEnabled(false);
						CHART_CLICK = true;
						LogUtil.e("不让拖拽", "不让拖拽");
					}else{
						chart.setDragEnabled(true);
						CHART_CLICK = false;
						LogUtil.e("让拖拽", "让拖拽");
					}
					break;

				}
	     	   // moveX and moveY are only logged. On ACTION_UP the flag left by the last move is
	     	   // returned unchanged.
	     	   LogUtil.e("CHART_CLICK", "CHART_CLICK="+CHART_CLICK+"X轴距离====moveX"+moveX+"y轴距离====="+moveY+"时间=="+moveTime);
	     	   return CHART_CLICK;
			}
		});
        /**
         * 获取X轴，并设置样式
         */
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//设置x轴坐标在下方
        chart.getAxisRight().setEnabled(false);//设置右边的y轴不可用的
        
        xAxis.setAvoidFirstLastClipping(true);//避免首尾标签被裁切
        xAxis.setDrawAxisLine(true);//是否绘制X轴线
        xAxis.setSpaceBetweenLabels(3);//标签之间的间隔
        xAxis.setTextColor(Color.parseColor("#aeaeae"));
        xAxis.setGridColor(Color.parseColor("#dedede"));
        xAxis.setAxisLineColor(Color.parseColor("#dedede"));
        
        /**
         * 获取y轴，并设置坐标颜色等
         */
        YAxis leftAxis = chart.getAxisLeft();
        // Lets the axis range fit the yield values instead of always including zero.
        leftAxis.setStartAtZero(false);
        leftAxis.setDrawLabels(true);
        leftAxis.addLimitLine(ll);
        
        leftAxis.setTextColor(Color.parseColor("#aeaeae"));//y轴字体颜色
        leftAxis.setGridColor(Color.parseColor("#dedede"));//网格线颜色
        leftAxis.setAxisLineColor(Color.parseColor("#dedede"));//y轴线的颜色
        
        leftAxis.setValueFormatter(new YAxisValueFormatter() {
			@Override
			public String getFormattedValue(float value, YAxis yAxis) {
				// Formats axis labels as percentages with grouping, for example 1234.5 becomes
				// "1,234.50%".
				DecimalFormat f = new DecimalFormat("#,##0.00", new DecimalFormatSymbols(Locale.US));
				return f.format(value)+"%";
			}
		});
        
        // The marker gets the date labels so a highlighted entry can be shown with its date.
        MyMarkerView mv = new MyMarkerView(getActivity(), R.layout.custom_marker_view,xValues);
        chart.setMarkerView(mv);
        lineChart.setDrawBorders(false);//是否在折线图上添加边框
        lineChart.setDescription("");//数据描述
        
        lineChart.setDrawGridBackground(false);//不绘制表格背景
        lineChart.setTouchEnabled(true); // 设置是否可以触摸
        lineChart.setDragEnabled(true);// 允许拖动图表
        lineChart.setScaleEnabled(false);//是否可以缩放
        lineChart.setPinchZoom(false);//不启用双轴同时捏合缩放

        lineChart.setBackgroundColor(color);//背景颜色
        
        // Data is set after all axis and touch setup, and the Y animation then replays the line on
        // every load.
        lineChart.setData(lineData);//填充数据
        
        Legend mLegend = lineChart.getLegend(); //获取图例
        mLegend.setForm(Legend.LegendForm.LINE); // 样式
        mLegend.setFormSize(9f); // 图例形状大小
        mLegend.setTextColor(Color.parseColor("#aeaeae")); // 颜色
        mLegend.setTextSize(6f);
       
        lineChart.animateY(1500);//执行动画
        
	}

	private void initProgress() {
		// The instance is stored in a field so both request callbacks can dismiss it.
		progressHUD = ZProgressHUD.getInstance(getActivity());
		progressHUD.setMessage("加载中");
		progressHUD.setSpinnerType(2);
		progressHUD.show();
	}
}
