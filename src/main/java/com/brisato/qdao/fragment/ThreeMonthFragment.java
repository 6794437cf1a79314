/*
 * Shows a three-month net-value chart for one fund. When the page becomes visible,
 * setUserVisibleHint shows a loading spinner, and getLineData fetches the fund's net values with
 * span "month3". The response callback fills the growth-rate, category-average and ranking texts,
 * turns each net value into its percent change from the oldest point, and hands the built LineData
 * to showChart. showChart styles the axes, adds the dashed limit line built in initView and the
 * marker, and installs a touch listener that writes the shared CHART_CLICK flag. initView must run
 * before any fetch, because the callback writes to the views it finds and the URL uses the fundId
 * it reads.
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

/**
 * 近三月图表
 */
public class ThreeMonthFragment extends BaseFragment {
    private MyLineChart chart;
    private TextView spanTypeRanking;
    private TextView spanTypeRanking2;
    private TextView spanTypeAvg;
    private TextView spanGrowthRate;
    private ZProgressHUD progressHUD;
    /**
     * Dashed horizontal line at 0 on the left axis, which marks zero change from the first point;
     * it is built once in initView and attached in showChart.
     */
    private LimitLine ll;
    /**
     * Two-decimal formatter with US symbols, created again on each response; its output is both
     * shown and parsed back to float, so the dot decimal separator matters.
     */
    private DecimalFormat df;
    /**
     * Written by the touch listener and returned from it, so true consumes the touch event and
     * false lets the chart handle it.
     */
    private boolean CHART_CLICK = false;
    private LinearLayout ll_1;
    private LinearLayout ll_2;
    /**
     * Read from the fragment arguments and inserted into the request URL path.
     */
    private String fundId;

    @Override
    public View initView() {
        // The views found below are kept in fields because the network callback fills them later.
        View view = View.inflate(getActivity(), R.layout.frag_one_month, null);
        chart = (MyLineChart) view.findViewById(R.id.chart);
        spanTypeRanking = (TextView) view.findViewById(R.id.spanTypeRanking);
        spanTypeRanking2 = (TextView) view.findViewById(R.id.spanTypeRanking2);
        spanTypeAvg = (TextView) view.findViewById(R.id.spanTypeAvg);
        spanGrowthRate = (TextView) view.findViewById(R.id.spanGrowthRate);
        ll_1 = (LinearLayout) view.findViewById(R.id.ll_1);
        ll_2 = (LinearLayout) view.findViewById(R.id.ll_2);
        // The fragment must be created with an arguments bundle: getArguments() returns null
        // without one and this line then throws.
        fundId = getArguments().getString("fundId");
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

    }

    @Override
    public void onResume() {
        // Clears the inherited isLoadData flag before BaseFragment's own onResume runs.
        isLoadData = false;
        super.onResume();
    }

    /**
     * span is appended as the query value, and setUserVisibleHint passes "month3". progressHUD
     * must already be set by initProgress, since both callbacks dismiss it.
     */
    private void getLineData(String span) {
        String detailsUrl = "https://api.funds.example/apiv3/funds/" + fundId + "/net?span=" + span;
        OkHttpUtils.get().url(detailsUrl).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                progressHUD.dismissWithFailure("加载失败");
                ToastUtil.showToast("网络异常，请稍候再试");
            }

            @Override
            public void onResponse(String body) {
                LogUtil.e("body", body.toString());
                progressHUD.dismissWithSuccess("加载成功");
                // The response can arrive after the fragment is detached; getActivity() is then
                // null and nothing is drawn, although the spinner was already dismissed above.
                if (getActivity() == null) {
                    return;
                }
                FundDetilsBean fundDetilsBean = JsonUtil.parseJsonToBean(body, FundDetilsBean.class);
                final List<FundDetilsBean.data> data = fundDetilsBean.data;
                // With exactly one point, ll_1 is hidden and ll_2 shown; with any other count the
                // visibility is left as the layout sets it.
                if (data.size() == 1) {
                    ll_1.setVisibility(View.GONE);
                    ll_2.setVisibility(View.VISIBLE);
                }
                df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
                //本基金近n个月涨跌幅
                if (fundDetilsBean.spanGrowthRate == 0.0) {
                    // Only an exact 0.0 shows "--".
                    spanGrowthRate.setText("--");
                } else {
                    // The sign is read from the formatted text: a value containing '-' is shown
                    // green with no prefix, and any other value is shown red with a '+' prefix,
                    // e.g. 3.456 gives "+3.46%" and -1.2 gives "-1.20%".
                    if (String.valueOf(df.format(fundDetilsBean.spanGrowthRate)).contains("-")) {
                        spanGrowthRate.setTextColor(Color.parseColor("#1eb053"));
                        spanGrowthRate.setText(df.format(fundDetilsBean.spanGrowthRate) + "%");
                    } else {
                        spanGrowthRate.setTextColor(Color.parseColor("#cc030d"));
                        spanGrowthRate.setText("+" + df.format(fundDetilsBean.spanGrowthRate) + "%");
                    }
                }
                //同类平均涨跌幅
                if (fundDetilsBean.spanGrowthRate == 0.0) {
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
                // Shown as two pieces, e.g. ranking 5 and typeCount 120 display as "5" and "/120".
                spanTypeRanking.setText(String.valueOf(fundDetilsBean.spanTypeRanking));
                spanTypeRanking2.setText("/" + fundDetilsBean.typeCount);
                // The reversal happens in place on the parsed list, so data.get(0) in the loop
                // below is the oldest point, and label i lines up with entry i.
                Collections.reverse(data);  //顺序翻转,变成从小到大哦
                ArrayList<String> xValues = new ArrayList<>();
                ArrayList<Entry> yValues = new ArrayList<>();

                for (FundDetilsBean.data xData : data) {
                    String x = xData.endDate;
                    x.substring(5, 10);
                    // Labels are added in the same order as the entries, and this list is also
                    // passed to the marker view.
                    xValues.add(x);
                }

                for (int i = 0; i < data.size(); i++) {
                    FundDetilsBean.data yData = data.get(i);
                    // Percent change from the oldest point is (unitNet - first) / first * 100;
                    // e.g. a first value of 1.25 and a current value of 1.30 give 0.05 / 1.25 *
                    // 100 = 4.0. The first entry is therefore 0 when its net value is non-zero.
                    float parseFloat1 = (((float) yData.unitNet - (float) data.get(0).unitNet) / (float) data.get(0).unitNet) * 100;
                    LogUtil.e("parseFloat1", "parseFloat1" + parseFloat1);
                    //采取四舍五入方法
                    String format = df.format(parseFloat1);
                    // Round-trips the value through df so that the plotted value keeps two
                    // decimals, e.g. 3.14159 becomes "3.14" and then 3.14; parseFloat needs the
                    // '.' that Locale.US supplies.
                    float parseFloat = Float.parseFloat(format);
                    float unitNet = ((float) yData.unitNet - (float) data.get(0).unitNet) / (float) data.get(0).unitNet;
                    LogUtil.e("unitNet", unitNet + "");
                    // The second argument is the x index, which ties the point to xValues.get(i).
                    yValues.add(new Entry(parseFloat, i));
                }
                // Circle size 0 hides the point markers, and values are not drawn, so only the
                // smooth line shows.
                LineDataSet set = new LineDataSet(yValues, null);
                set.setCircleColorHole(Color.WHITE);
                set.setLineWidth(1.3f);
                set.setCircleSize(0f);
                set.setColor(Color.parseColor("#5290f5"));
                set.setCircleColor(Color.parseColor("#fe6c6a"));
                set.setHighLightColor(Color.parseColor("#5290f5"));
                set.setDrawFilled(false);     //是否将线下面的图像填充
                set.setDrawCubic(true);//平滑曲线
                set.setFillColor(Color.parseColor("#eb3c3f"));
                set.setFillAlpha(51);//透明度
                set.setDrawValues(false);     //影藏标签
                ArrayList<LineDataSet> dataSets = new ArrayList<>();
                dataSets.add(set);

                // Pairs the date labels with the single data set; color 0 becomes the chart
                // background, which is transparent.
                LineData lineData = new LineData(xValues, dataSets);
                showChart(chart, lineData, 0, xValues);
            }
        });
    }

    /**
     * Runs on every successful response, configuring the chart and then setting the data;
     * lineChart and the chart field are the same object when called from getLineData.
     */
    @SuppressLint("NewApi")
    private void showChart(LineChart lineChart, LineData lineData, int color, final ArrayList<String> xValues) {
        // Tells quick moves from drags by time alone: a move within 60 ms of the press turns chart
        // dragging off and returns true, and later moves turn it back on and return false. moveX
        // and moveY are only logged.
        chart.setOnTouchListener(new View.OnTouchListener() {
            private float moveX;
            private float moveY;
            private long moveTime;
            private float DownX;
            private float DownY;
            private long currentMS;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        DownX = event.getX();
                        DownY = event.getY();
                        currentMS = System.currentTimeMillis();
                        LogUtil.e("开始", "DownX" + DownX + "DownY" + DownY + "time" + currentMS);
                        CHART_CLICK = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        moveX = event.getX() - DownX;
                        moveY = event.getY() - DownY;
                        moveTime = System.currentTimeMillis() - currentMS;
                        // E.g. a press at 1000 ms with a move at 1040 ms gives moveTime 40, so
                        // dragging is off; a move at 1100 ms gives 100, so dragging is back on.
                        if (moveTime < 60) {
                            chart.setDragEnabled(false);      //中断图标拖拽事件
                            CHART_CLICK = true;
                            LogUtil.e("不让拖拽", "不让拖拽");
                        } else {
                            chart.setDragEnabled(true);
                            CHART_CLICK = false;
                            LogUtil.e("让拖拽", "让拖拽");
                        }
                        break;
                }
                LogUtil.e("CHART_CLICK", "CHART_CLICK=" + CHART_CLICK + "X轴距离====moveX" + moveX + "y轴距离=====" + moveY + "时间==" + moveTime);
                // On ACTION_DOWN CHART_CLICK is reset, so a new gesture starts unintercepted.
                return CHART_CLICK;
            }
        });
        //x轴控件
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        //隐藏右侧y轴控件
        chart.getAxisRight().setEnabled(false);
        xAxis.setAvoidFirstLastClipping(false);
        //显示x轴线
        xAxis.setDrawAxisLine(true);
        xAxis.setSpaceBetweenLabels(2);       //显示间隔都跳过2个值
        xAxis.setTextColor(Color.parseColor("#aeaeae"));    //字体颜色
        xAxis.setGridColor(Color.parseColor("#dedede"));    //网格线颜色
        xAxis.setAxisLineColor(Color.parseColor("#dedede"));
        //左侧y轴外形
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setStartAtZero(false);   //设置y轴起始值不为零
        leftAxis.setDrawLabels(true);     //显示y轴标签
        // Adds the zero line, so points above and below it show gain or loss against the first
        // day.
        leftAxis.addLimitLine(ll);
        leftAxis.setTextColor(Color.parseColor("#aeaeae"));
        leftAxis.setGridColor(Color.parseColor("#dedede"));
        leftAxis.setAxisLineColor(Color.parseColor("#dedede"));
        //设置y轴文字
        leftAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                // Left-axis labels get grouping, two decimals and a percent sign, e.g. 1234.5
                // becomes "1,234.50%".
                DecimalFormat f = new DecimalFormat("#,##0.00", new DecimalFormatSymbols(Locale.US));
                return f.format(value) + "%";

            }
        });
        //右侧y轴文字
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setStartAtZero(false);   //右侧y轴起始值不为零
        rightAxis.setDrawLabels(true);     //右侧y轴显示
        rightAxis.setTextColor(Color.parseColor("#aeaeae"));
        rightAxis.setGridColor(Color.parseColor("#dedede"));
        rightAxis.setAxisLineColor(Color.parseColor("#dedede"));
        rightAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {

                // Right-axis labels are blank spaces; the right axis itself was disabled earlier
                // in this method.
                return "               ";

            }
        });

        // The marker view receives the same label list that was built in the response callback.
        final MyMarkerView mv = new MyMarkerView(getActivity(), R.layout.custom_marker_groupview, xValues);
        chart.setMarkerView(mv);

        // no description text
        lineChart.setDrawBorders(false);
        lineChart.setDescription("");

        lineChart.setDrawGridBackground(false);
        //触摸图标事件
        lineChart.setTouchEnabled(true);

        // enable dragging
        lineChart.setDragEnabled(true);
        //是否可以缩放(放大或缩小)不会两方向同时缩放，要不就是X轴，要不就是y轴
        lineChart.setScaleEnabled(false);
        //同时在两个轴上缩放
        lineChart.setPinchZoom(false);

        // Receives 0 from getLineData, which is a fully transparent color.
        lineChart.setBackgroundColor(color);

        // set data
        lineChart.setData(lineData);

        Legend mLegend = lineChart.getLegend();
        mLegend.setForm(Legend.LegendForm.LINE);
        mLegend.setFormSize(9f);
        mLegend.setTextColor(Color.parseColor("#aeaeae"));
        mLegend.setTextSize(6f);
        // The line grows vertically over 1500 ms each time data is set.
        lineChart.animateY(1500);
    }

    //初始化圆圈
    private void initProgress() {
        // Must run before getLineData, because the request callbacks dismiss this spinner.
        progressHUD = ZProgressHUD.getInstance(getActivity());
        progressHUD.setMessage("加载中");
        progressHUD.setSpinnerType(2);
        progressHUD.show();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The fetch runs on every transition to visible rather than in initData, so each return to
        // this page shows the spinner again and reloads the data.
        if (isVisibleToUser) {
            initProgress();
            getLineData("month3");
        }
    }

}
