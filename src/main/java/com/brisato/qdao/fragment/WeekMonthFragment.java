/*
 * Shows one fund's income history as a line chart with summary figures above it. initView inflates
 * the layout, reads the fund id and builds a dashed zero limit line. initData opens a progress HUD
 * and requests the "week" span. The response fills the growth-rate, type-average and ranking
 * labels, then builds x labels and percentage y values and hands them to showChart, which styles
 * the axes, marker and touch handling.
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
 * Fragment that inflates its own view and loads its chart data once it is shown; the fund id must
 * come in the arguments bundle.
 */
@SuppressLint("NewApi")
public class WeekMonthFragment extends BaseFragment {
    /**
     * Created in initProgress; both network callbacks dismiss it, so it must exist before
     * getLineData runs.
     */
    private ZProgressHUD progressHUD;
    private MyLineChart chart;
    /**
     * Holds the response's point list after it has been reversed in place.
     */
    private List<QianbaoLineBean.data> data;
    private TextView spanTypeRanking;
    private TextView spanTypeRanking2;
    private TextView spanGrowthRate;
    private TextView spanTypeAvg;//同类平均
    private String fundId;
    /**
     * Two-decimal US-locale format, created on each response and reused for every label and point
     * in it.
     */
    private DecimalFormat df;
    /**
     * Built once in initView and added to the left axis in showChart, so initView must run first.
     */
    private LimitLine ll;
    /**
     * Set by the chart touch listener and returned from it; true makes the listener consume the
     * event.
     */
    private boolean CHART_CLICK=false;
    private ScrollView scollview;
    /**
     * Looks up the summary TextViews and the chart, and reads fundId; getArguments() returning
     * null or lacking the key leaves no usable id for the request URL.
     */
    @Override
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public View initView() {
        View inflate = View.inflate(getActivity(), R.layout.frag_one_month, null);
        chart = (MyLineChart) inflate.findViewById(R.id.chart);
        spanTypeRanking = (TextView) inflate.findViewById(R.id.spanTypeRanking);
        spanTypeRanking2 = (TextView) inflate.findViewById(R.id.spanTypeRanking2);
        spanTypeAvg = (TextView) inflate.findViewById(R.id.spanTypeAvg);
        spanGrowthRate = (TextView) inflate.findViewById(R.id.spanGrowthRate);
        fundId = getArguments().getString("fundId");
        ll = new LimitLine(0, "");
        ll.setLineColor(Color.parseColor("#aac8fa"));
        ll.setLineWidth(1.3f);
        ll.enableDashedLine(10, 10, 0);
        ll.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);

        ll.setTextSize(10f);
        return inflate;
    }

    /**
     * initProgress comes first because the request's callbacks dismiss progressHUD.
     */
    @Override
    public void initData() {
        initProgress();
        getLineData("week");
    }
/**
 * Requests income data for fundId over the given span and fills the views from the response.
 */
private void getLineData(String span)
{
    String weekURL = "https://api.fundapp.example/apiv3/funds/" + fundId+"/income?span="+span;
    LogUtil.e("weekURL", "weekURL==" + weekURL+"---------------------");
        OkHttpUtils.get()
                .url(weekURL)
                .build()
                .execute(new StringCallback() {
                    // On failure, only the HUD and a toast report it; the chart and labels keep
                    // whatever they showed before.
                    @Override
                    public void onError(Request request, Exception e) {
                        progressHUD.dismissWithFailure("加载失败");
                        ToastUtil.showToast("网络异常，请稍候再试");
                    }

                    // The HUD is dismissed before the detach check, so it closes even when the
                    // fragment is no longer attached.
                    @Override
                    public void onResponse(String response) {
                        LogUtil.e("body", response.toString());
                        progressHUD.dismissWithSuccess("加载成功");
                        // With no activity the views are not filled in; the parsed data field is
                        // not updated either.
                        if (getActivity() == null) {
                            return;
                        }
                        QianbaoLineBean qianbaoLineBean = JsonUtil.parseJsonToBean(response, QianbaoLineBean.class);
                        data = qianbaoLineBean.data;
                        // Reverses the parsed list in place; the local list at 135 is the same
                        // object, so the chart also uses the reversed order.
                        Collections.reverse(data);
                       df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
                        // An exact 0.0 shows "--" instead of "0.00%".
                        if(qianbaoLineBean.spanGrowthRate==0.0)
                        {
                            spanGrowthRate.setText("--");

                        }else {
                            // The sign is read from the formatted text: 1.234 gives "+1.23%" with
                            // the positive color, -0.5 gives "-0.50%" with the negative color.
                            if (String.valueOf(df.format(qianbaoLineBean.spanGrowthRate)).contains("-")) {
                                spanGrowthRate.setTextColor(Color.parseColor("#1eb053"));
                                spanGrowthRate.setText(df.format(qianbaoLineBean.spanGrowthRate) + "%");
                            } else {
                                spanGrowthRate.setTextColor(Color.parseColor("#cc030d"));
                                spanGrowthRate.setText("+" + df.format(qianbaoLineBean.spanGrowthRate) + "%");
                            }
                        }
                        // Same rule as the growth rate: exact zero shows "--", otherwise a signed
                        // two-decimal percentage.
                        if(qianbaoLineBean.spanTypeAvg==0.0)
                        {

                            spanTypeAvg.setText("--");
                        }
                        else {
                            if (String.valueOf(df.format(qianbaoLineBean.spanTypeAvg)).contains("-")) {
                                spanTypeAvg.setTextColor(Color.parseColor("#1eb053"));
                                spanTypeAvg.setText(df.format(qianbaoLineBean.spanTypeAvg) + "%");
                            } else {
                                spanTypeAvg.setTextColor(Color.parseColor("#cc030d"));
                                spanTypeAvg.setText("+" + df.format(qianbaoLineBean.spanTypeAvg) + "%");
                            }
                        }
                        // Displays rank and type count as two labels, for example "12" and "/340".
                        spanTypeRanking.setText(String.valueOf(qianbaoLineBean.spanTypeRanking));
                        spanTypeRanking2.setText("/"+qianbaoLineBean.typeCount);
                        List<QianbaoLineBean.data> data = qianbaoLineBean.data;
                        final ArrayList<String> xValues = new ArrayList<>();
                        ArrayList<Entry> yValues=new ArrayList<Entry>();
                        for (QianbaoLineBean.data dataX : data) {
                            String endDate = dataX.endDate;
                            // Keeps characters 5 to 9 of endDate as the x label; an endDate
                            // shorter than 10 characters throws StringIndexOutOfBoundsException.
                            String substring = endDate.substring(5, 10);
                            xValues.add(substring);
                        }
                        for (int i = 0 ; i < data.size(); i++) {
                            QianbaoLineBean.data dataY = data.get(i);
                             // The yield is scaled by 100 and rounded through df: 0.0256 becomes
                             // 2.56 and is plotted as 2.56 at x index i.
                             float annualizedYield7day =(float) dataY.annualizedYield7day;
                            float percent=annualizedYield7day*100;
                            String format = df.format(percent);
                            float v = Float.parseFloat(format);
                            LogUtil.e("annualizedYield7day", annualizedYield7day + "");
                            // The x index i matches the position in xValues, so each point lines
                            // up with its label.
                            yValues.add(new Entry(v, i));
                        }
                        // A null label leaves the legend without series text.
                        LineDataSet lineDataSet = new LineDataSet(yValues, null);
                        lineDataSet.setCircleColorHole(Color.WHITE);
                        lineDataSet.setLineWidth(1.3f);// 线宽度
                        // A circle size of 0 hides the point markers, so the circle colors set
                        // around it have no visible effect.
                        lineDataSet.setCircleSize(0f);
                        lineDataSet.setColor(Color.parseColor("#5290f5"));
                        lineDataSet.setCircleColor(Color.parseColor("#fe6c6a"));
                        lineDataSet.setHighLightColor(Color.parseColor("#5290f5"));
                        // Fill is off, so the fill color and alpha (51 of 255) set below do not
                        // show.
                        lineDataSet.setDrawFilled(false);//填充色
                      lineDataSet.setDrawCubic(true);//线条弧度
                        lineDataSet.setFillColor(Color.parseColor("#eb3c3f"));
                        lineDataSet.setFillAlpha(51);
                        lineDataSet.setDrawValues(false);
                        ArrayList<LineDataSet> lineDataSets = new ArrayList<LineDataSet>();
                        lineDataSets.add(lineDataSet);
                        LogUtil.e("xValues", xValues.toArray().toString());
                        LogUtil.e("lineDataSets", lineDataSets.toArray().toString());
                        LineData lineData = new LineData(xValues, lineDataSets);
                        // Background color 0 is fully transparent.
                        showChart(chart, lineData, 0,xValues);
                    }
                });

}
    /**
     * Clears the inherited isLoadData flag before the base onResume runs, so the base class sees
     * it as false.
     */
    @Override
    public void onResume() {
        isLoadData = false;
        super.onResume();
    }

    /**
     * 设置显示的样式
     */
    private void showChart(LineChart lineChart, LineData lineData, int color, final ArrayList<String> xValues) {
        // Separates quick touches from drags by the time since ACTION_DOWN. Within 600 ms a move
        // disables dragging and consumes the event; after that, dragging is re-enabled and the
        // chart handles it.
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
                    case MotionEvent.ACTION_DOWN://按下
                        DownX = event.getX();
                        DownY = event.getY();
                        // The start time is kept so that ACTION_MOVE can measure how long the
                        // finger has been down.
                        currentMS = System.currentTimeMillis();
                        LogUtil.e("开始", "DownX" + DownX + "DownY" + DownY + "time" + currentMS);
                        // Each new gesture starts unconsumed, whatever the previous gesture left
                        // behind.
                        CHART_CLICK = false;
                        break;

                    case MotionEvent.ACTION_MOVE://移动
                        // moveX and moveY are only logged; the choice depends on elapsed time
                        // alone.
                        moveX = event.getX() - DownX;
                        moveY = event.getY() - DownY;
                        moveTime = System.currentTimeMillis() - currentMS;
                        // The drag setting stays disabled after this gesture until a later move
                        // passes 600 ms.
                        if (moveTime < 600) {//判断为点击，不能拖拽

                                                chart.setDragEnabled(false);

                            CHART_CLICK = true;

                            LogUtil.e("不让拖拽", "不让拖拽");
                        } else {
                            chart.setDragEnabled(true);
                            CHART_CLICK = false;
                            LogUtil.e("让拖拽", "让拖拽");
                        }
                        break;
                }
                LogUtil.e("CHART_CLICK", "CHART_CLICK=" + CHART_CLICK + "X轴距离====moveX" + moveX + "y轴距离=====" + moveY+"时间=="+moveTime);
                // Returning true consumes the event, so the chart's own touch handling is skipped.
                // On ACTION_UP the flag keeps its last value; on ACTION_DOWN it is reset, so a new
                // gesture starts unintercepted.
                return CHART_CLICK;
            }

        });

        // Axis, marker and touch setup go through the field chart, while the later settings go
        // through the lineChart parameter; the only caller passes chart, so both reach the same
        // view.
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        chart.getAxisRight().setEnabled(false);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setDrawAxisLine(true);//底部坐标轴是否显示
        xAxis.setSpaceBetweenLabels(3);

        xAxis.setTextColor(Color.parseColor("#aeaeae"));
        xAxis.setGridColor(Color.parseColor("#dedede"));
        xAxis.setAxisLineColor(Color.parseColor("#dedede"));

        final YAxis leftAxis = chart.getAxisLeft();
        // The y range follows the data instead of being forced to include zero.
        leftAxis.setStartAtZero(false);//设置最小Y起始值
        leftAxis.setDrawLabels(true);//坐标显示
        // The dashed line sits at y = 0 and has an empty label.
        leftAxis.addLimitLine(ll);

        leftAxis.setTextColor(Color.parseColor("#aeaeae"));
        leftAxis.setGridColor(Color.parseColor("#dedede"));
        leftAxis.setAxisLineColor(Color.parseColor("#dedede"));
        leftAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                // A fresh formatter is built on each label call; 2.5 renders as "2.50%" and 1234.5
                // as "1,234.50%".
                DecimalFormat f = new DecimalFormat("#,##0.00", new DecimalFormatSymbols(Locale.US));
                return f.format(value) + "%";
            }
        });
        // The marker gets the same label list as the chart so that it can match highlighted points
        // to their x labels.
        MyMarkerView mv = new MyMarkerView(getActivity(),R.layout.custom_marker_view,xValues);
        chart.setMarkerView(mv);

        lineChart.setDrawBorders(false);
        lineChart.setDescription("");
        lineChart.setDrawGridBackground(false);//不绘制网格背景
        lineChart.setTouchEnabled(true);//可以操作
        lineChart.setDragEnabled(true);
        // Scaling and pinch zoom are off, so horizontal dragging is the only gesture the touch
        // listener toggles.
        lineChart.setScaleEnabled(false);
        lineChart.setPinchZoom(false);
        lineChart.setBackgroundColor(color);//设置背景
        lineChart.setData(lineData);
        Legend mLegend = lineChart.getLegend();
        mLegend.setForm(Legend.LegendForm.LINE);
         mLegend.setFormSize(9f);
        mLegend.setTextColor(Color.parseColor("#aeaeae"));
       mLegend.setTextSize(6f);
        // Setting data and starting the animation come last, after all styling, so the first draw
        // already uses the configured axes.
        lineChart.animateY(1500);
    }

    /**
     * Gets the HUD for the current activity and shows it with a loading message and spinner type
     * 2.
     */
    private void initProgress() {
        progressHUD = ZProgressHUD.getInstance(getActivity());
        progressHUD.setMessage("加载中");
        progressHUD.setSpinnerType(2);
        progressHUD.show();
    }

}
