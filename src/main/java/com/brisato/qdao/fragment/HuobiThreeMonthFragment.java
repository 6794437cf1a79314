/*
 * Shows the last three months of a money fund's income: it reads a fund id from the fragment
 * arguments, fetches JSON over HTTP, fills summary text views and draws a line chart of the
 * seven-day annualized yield. initView binds the views and builds the zero limit line, and
 * initData opens the progress HUD and then requests the "month3" span. The response callback
 * parses the JSON, reverses the point list, formats the rates and builds one data set, then passes
 * it to showChart to set up the axes, marker, legend and touch handling. The callback relies on
 * chart, ll, fundId and progressHUD already being set, so initView and initProgress must run
 * before any response arrives.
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

/**
 * 货币基金详情中近3个月的页面
 */
public class HuobiThreeMonthFragment extends BaseFragment {

    // 折线图控件
    private MyLineChart chart;
    //控件
    private TextView spanTypeRanking, spanTypeRanking2;
    /**
     * Average and growth-rate labels; the callback sets both their text and their color from the
     * sign of the formatted value.
     */
    private TextView spanTypeAvg;
    private TextView spanGrowthRate;
    /**
     * Horizontal dashed line at y = 0. It is built in initView and added to the left axis in
     * showChart, so initView has to run first.
     */
    private LimitLine ll;
    //数字格式
    private DecimalFormat df;
    //基金ID
    private String fundId;
    /**
     * Created in initProgress and dismissed by both the error and the response callbacks, which is
     * why initData opens it before starting the request.
     */
    private ZProgressHUD progressHUD;
    // 为true时拦截图表的触摸事件
    private boolean CHART_CLICK = false;

    @Override
    public View initView() {
        // The layout is reused from another screen, so every id looked up below must exist in it.
        View view = View.inflate(getActivity(), R.layout.frag_one_month, null);

        // The same instance is later passed to showChart as lineChart, so both names set up one
        // chart.
        chart = (MyLineChart) view.findViewById(R.id.chart);
        //绑定控件
        spanTypeRanking = (TextView) view.findViewById(R.id.spanTypeRanking);
        spanTypeRanking2 = (TextView) view.findViewById(R.id.spanTypeRanking2);
        spanTypeAvg = (TextView) view.findViewById(R.id.spanTypeAvg);
        spanGrowthRate = (TextView) view.findViewById(R.id.spanGrowthRate);

        //获得基金ID
        fundId = getArguments().getString("fundId");
        //限制线的相关设置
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
        //加载框
        initProgress();
        //获取数据
        getLineData("month3");
    }

    //确保每次都能重新加载
    @Override
    public void onResume() {
        // Cleared before the base onResume runs, so the inherited flag is already false when the
        // base logic checks it.
        isLoadData = false;
        super.onResume();
    }

    //获取图表中的数据
    private void getLineData(String span) {

        // The span is sent as a query parameter; initData asks for "month3", which gives this
        // screen its three-month range.
        String url = "https://api.fundapp.example/apiv3/funds/" + fundId + "/income?span=" + span;

        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            // Holds the parsed point list on the callback object; the local variable declared
            // later refers to the same list.
            private List<QianbaoLineBean.data> data;

            @Override
            public void onError(Request request, Exception e) {
                // The HUD shows the failure and a toast explains it; the chart and labels keep
                // whatever they showed before.
                progressHUD.dismissWithFailure("加载失败");
                ToastUtil.showToast("网络异常，请稍候再试");
            }

            @Override
            public void onResponse(String response) {
                LogUtil.e("body", response.toString());
                // The HUD is dismissed before the activity check, so it closes even when the
                // fragment has been detached.
                progressHUD.dismissWithSuccess("加载成功");
                // Without an activity the views can no longer be updated, so the response is
                // dropped.
                if (getActivity() == null) {
                    return;
                }
                QianbaoLineBean qianbaoLineBean = JsonUtil.parseJsonToBean(response, QianbaoLineBean.class);
                //对数据的处理
                data = qianbaoLineBean.data;
                // Reverses the list in place, so the x-axis labels and entries built below run in
                // the reversed order. The later local data comes from the same bean field and sees
                // this order.
                Collections.reverse(data);

                //数字格式
                df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
                //三月涨幅
                if (qianbaoLineBean.spanGrowthRate == 0) {
                    spanGrowthRate.setText("--");
                } else if (String.valueOf(df.format(qianbaoLineBean.spanGrowthRate)).contains("-")) {
                    spanGrowthRate.setTextColor(Color.parseColor("#1eb053"));
                    spanGrowthRate.setText(df.format(qianbaoLineBean.spanGrowthRate) + "%");
                } else {
                    spanGrowthRate.setTextColor(Color.parseColor("#cc030d"));
                    spanGrowthRate.setText("+" + df.format(qianbaoLineBean.spanGrowthRate) + "%");
                }
                //进行数字格式化，判断是否有增减符号
                //三月日均
                if (qianbaoLineBean.spanGrowthRate == 0) {
                    spanTypeAvg.setText("--");
                } else if (String.valueOf(df.format(qianbaoLineBean.spanTypeAvg)).contains("-")) {
                    spanTypeAvg.setTextColor(Color.parseColor("#1eb053"));
                    spanTypeAvg.setText(df.format(qianbaoLineBean.spanTypeAvg) + "%");
                } else {
                    spanTypeAvg.setTextColor(Color.parseColor("#cc030d"));
                    spanTypeAvg.setText("+" + df.format(qianbaoLineBean.spanTypeAvg) + "%");
                }
                //近三月类别排名
                spanTypeRanking.setText(String.valueOf(qianbaoLineBean.spanTypeRanking));
                spanTypeRanking2.setText("/" + qianbaoLineBean.typeCount);
                //公式:annualizedYield * 100
                /**
                 * 折线图的设置
                 */
                //获得折线图中的数据
                List<QianbaoLineBean.data> data = qianbaoLineBean.data;
                //处理X轴上的数据
                ArrayList<String> xValues = new ArrayList<String>();
                ArrayList<Entry> yValues = new ArrayList<Entry>();

                for (QianbaoLineBean.data dataX : data) {
                    String endDate = dataX.endDate;
                    // Keeps characters 5 to 9, so an endDate of the form yyyy-MM-dd becomes
                    // "MM-dd". A string shorter than 10 characters would throw.
                    String substring = endDate.substring(5, 10);
                    xValues.add(substring);
                }
                // The loop index is the entry's x position, pairing entry i with the label
                // xValues.get(i).
                for (int i = 0; i < data.size(); i++) {
                    QianbaoLineBean.data dataY = data.get(i);
                    float annualizedYield7day = (float) dataY.annualizedYield7day;
                    float b = annualizedYield7day * 100;
                    String format = df.format(b);
                    // The yield is turned into a percent rounded to two decimals: 0.03456 × 100 =
                    // 3.456, formatted as "3.46" and parsed back to about 3.46.
                    float yValue = Float.parseFloat(format);
                    LogUtil.e("annualizedYield7day", annualizedYield7day + "");
                    yValues.add(new Entry(yValue, i));
                }
                // 每一个LineDataSet代表一条线
                LineDataSet dataSet = new LineDataSet(yValues, null);
                dataSet.setCircleColorHole(Color.WHITE);
                dataSet.setLineWidth(1.3f);
                // Circle size 0 hides the point markers, so only the smoothed cubic line is drawn.
                dataSet.setCircleSize(0f);
                dataSet.setColor(Color.parseColor("#5290f5"));
                dataSet.setCircleColor(Color.parseColor("#fe6c6a"));
                dataSet.setHighLightColor(Color.parseColor("#5290f5"));
                dataSet.setDrawFilled(false);
                dataSet.setDrawCubic(true);
                //填充色
                dataSet.setFillColor(Color.parseColor("#eb3c3f"));
                //透明度
                dataSet.setFillAlpha(51);
                dataSet.setDrawValues(false);
                //PS:线上的值不显示出来
                // 添加多条线,此处只有一条线
                ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
                dataSets.add(dataSet);

                // LineData takes the x labels and the data sets as two parallel lists, so xValues
                // must have one label per entry index.
                LineData lineData = new LineData(xValues, dataSets);
                // 开始绘制
                showChart(chart, lineData, 0, xValues);
            }
        });
    }

    /**
     * The color argument becomes the chart background; the callback passes 0, which is a
     * transparent color on Android.
     */
    @SuppressLint("NewApi")
    //主要功能是画出折线图//控件/折线图里面的数据/背景
    private void showChart(LineChart lineChart, LineData lineData, int color, final ArrayList<String> xValues) {

        /**
         * 解决滑动冲突
         */
        chart.setOnTouchListener(new View.OnTouchListener() {

            // 手指按下x坐标（起点坐标）
            private float DownX;
            // 手指按下Y坐标（起点坐标）
            private float DownY;
            // 当前时间
            private long currentMS;
            // 移动时x坐标与按下时x坐标的距离
            private float moveX;
            // 移动时y坐标与按下时y坐标的距离
            private float moveY;
            // 按下后经过的时间
            private long moveTime;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                // The listener's result decides whether the chart sees the event: returning true
                // consumes it, and returning false lets the chart's own touch handling run.
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        DownX = event.getX();
                        DownY = event.getY();
                        currentMS = System.currentTimeMillis();
                        CHART_CLICK = false;
                        LogUtil.e("开始", "DownX" + DownX + "DownY" + DownY + "time" + currentMS);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        moveX = event.getX() - DownX;
                        moveY = event.getY() - DownY;
                        // The time since ACTION_DOWN, not the distance moved, decides the outcome.
                        // A move 400 ms after the press sets CHART_CLICK and consumes the event,
                        // while a move at 700 ms enables dragging and returns false.
                        moveTime = System.currentTimeMillis() - currentMS;
                        // 按下不足600毫秒时禁止拖拽，否则允许拖拽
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
                    // ACTION_UP and other actions change nothing, so they return the CHART_CLICK
                    // value left by the last move.
                    default:
                        break;
                }
                // On ACTION_DOWN the flag is reset, so a new gesture starts unintercepted.
                LogUtil.e("CHART_CLICK", "CHART_CLICK=" + CHART_CLICK + "X轴距离====moveX" + moveX + "y轴距离=====" + moveY + "时间==" + moveTime);
                return CHART_CLICK;
            }
        });

		/* X轴的设置 */
        XAxis xAxis = chart.getXAxis();
        // X轴显示在底部，取消右侧Y轴
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Only the left Y axis stays visible; the limit line and the percent formatter are
        // attached to it below.
        chart.getAxisRight().setEnabled(false);
        xAxis.setAvoidFirstLastClipping(true);
        // 轴线
        xAxis.setDrawAxisLine(true);
        // 标签间距
        xAxis.setSpaceBetweenLabels(3);
        // X坐标轴文字颜色
        xAxis.setTextColor(Color.parseColor("#aeaeae"));
        // X网格线颜色
        xAxis.setGridColor(Color.parseColor("#dedede"));
        // X坐标轴线颜色
        xAxis.setAxisLineColor(Color.parseColor("#dedede"));
		/* Y轴的设置 */
        YAxis leftAxis = chart.getAxisLeft();
        // 不从零开始
        leftAxis.setStartAtZero(false);
        // 显示Y轴数值
        leftAxis.setDrawLabels(true);
        // 添加限制线
        leftAxis.addLimitLine(ll);
        // Y坐标轴文字颜色
        leftAxis.setTextColor(Color.parseColor("#aeaeae"));
        // Y网格线颜色
        leftAxis.setGridColor(Color.parseColor("#dedede"));
        // Y坐标轴线颜色
        leftAxis.setAxisLineColor(Color.parseColor("#dedede"));
        //格式化数字为2位小数
        leftAxis.setValueFormatter(new YAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                // Adds grouping and a percent sign to each axis value: 1234.5 becomes "1,234.50%".
                DecimalFormat f = new DecimalFormat("#,##0.00", new DecimalFormatSymbols(Locale.US));
                return f.format(value) + "%";

            }
        });

        // 点击时显示被选中点的标记视图
        MyMarkerView mv = new MyMarkerView(
                getActivity(), R.layout.custom_marker_view, xValues);
        chart.setMarkerView(mv);

        /* 折线图的设置 */
        // 不显示边框
        lineChart.setDrawBorders(false);
        // 禁用描述部分
        lineChart.setDescription("");
        //  隐藏网格
        lineChart.setDrawGridBackground(false);
        // 允许拖拽
        lineChart.setTouchEnabled(true);
        // Dragging starts enabled; after that the touch listener switches it on or off on every
        // move.
        lineChart.setDragEnabled(true);
        // 不允许放大缩小
        lineChart.setScaleEnabled(false);
        lineChart.setPinchZoom(false);
        // 背景颜色
        lineChart.setBackgroundColor(color);
        // 设置折线图数据
        lineChart.setData(lineData);

        /* 图例的设置 */
        Legend mLegend = lineChart.getLegend();
        // 图例的形状
        mLegend.setForm(Legend.LegendForm.LINE);
        // 图例大小
        mLegend.setFormSize(9f);
        // 字体颜色
        mLegend.setTextColor(Color.parseColor("#aeaeae"));
        // 大小
        mLegend.setTextSize(6f);

        // 设置动画，y轴动画时间
        lineChart.animateY(1500);
    }

    //实例化加载框
    private void initProgress() {
        // Sets up the progress HUD that the request callbacks later dismiss, so it must run before
        // getLineData.
        progressHUD = ZProgressHUD.getInstance(getActivity());
        progressHUD.setMessage("加载中");
        progressHUD.setSpinnerType(2);
        progressHUD.show();
    }
}
