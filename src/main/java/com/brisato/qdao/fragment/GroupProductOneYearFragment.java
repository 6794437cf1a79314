/*
 * Draws a one-year line chart that compares a market index with a group's net value, both as
 * percent change from their first point, and shows each series' final change in a text view.
 * initData shows a progress dialog and requests the index series. That callback builds the x
 * labels and the index data set, then requests the group series. The group callback reads the
 * fields the first callback left behind (data, xValues, lineDataSet2), lines the group points up
 * with the index dates and hands both sets to showChart, so the two requests must complete in that
 * order.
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

/**
 * Fragment for the one-year span; each load clears isLoadData in initView and onResume, and
 * initData runs the two chained requests.
 */
@SuppressLint("NewApi")
public class GroupProductOneYearFragment extends BaseFragment {

    //x轴数据
    private ArrayList<String> xValues;
    /**
     * Chart view from the layout; showChart configures it, installs the touch listener and sets
     * its data.
     */
    private MyLineChart chart;
    /**
     * Shows the group series' final percent change, set by the second response.
     */
    private TextView tv_1;
    /**
     * Shows the index series' final percent change, set by the first response.
     */
    private TextView tv_2;
    private TextView spanTypeRanking;
    private TextView spanTypeAvg;
    private TextView spanGrowthRate;
    private ZProgressHUD2 progressHUD;
    //请求数据的相关属性
    private GroupLineOneBean groupLineOneBean;
    /**
     * Index points from the first response, reversed in place; the second response uses them to
     * find where the group series starts and how far it may run.
     */
    private List<GroupLineOneBean.data> data;
    /**
     * Two-decimal formatter with US symbols, created again in each response before formatting
     * values.
     */
    private DecimalFormat df;
    /**
     * Index data set from the first response; it is added to the chart first, ahead of the group
     * set.
     */
    private LineDataSet lineDataSet2;
    /**
     * Group points from the second response, reversed in place so index 0 is the baseline.
     */
    private List<GroupLineTwoBean.data> data2;
    private GroupLineTwoBean groupLineTwoBean;
    private LineDataSet lineDataSet;
    /**
     * Group identifier from the fragment arguments, used in the second request's path.
     */
    private String groupCode;
    /**
     * Dashed reference line at value 0 on the left axis; both series start at 0 percent, so it
     * marks each one's starting level.
     */
    private LimitLine ll;
    private ScrollView scollview;
    /**
     * Result of the last move event in the chart's touch listener; onTouch returns it.
     */
    private boolean CHART_CLICK=false;

    @SuppressLint("NewApi")
    @Override
    @TargetApi(11)
    public View initView() {
        // Inflated without a parent; the returned view is the fragment's content.
        View inflate = View.inflate(getActivity(), R.layout.frag_groupproductline, null);
        isLoadData=false;
        chart = (MyLineChart) inflate.findViewById(R.id.chart);
        tv_1 = (TextView) inflate.findViewById(R.id.tv_1);
        tv_2 = (TextView) inflate.findViewById(R.id.tv_2);
        spanTypeRanking = (TextView) inflate.findViewById(R.id.spanTypeRanking);
        spanTypeAvg = (TextView) inflate.findViewById(R.id.spanTypeAvg);
        spanGrowthRate = (TextView) inflate.findViewById(R.id.spanGrowthRate);
        // The fragment must be created with arguments containing "groupCode".
        groupCode = getArguments().getString("groupCode");
        // Value 0 with an empty label, so the line is drawn with no text beside it.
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
        // Shows the dialog before the request, because both callbacks dismiss it.
        initProgress();
        // Starts the chain; the group request is only sent from inside this request's success
        // path.
        getLineData("year");
    }

    /**
     * Requests the index series for the given span and, on success, builds the index data set and
     * then calls getLineData2 with the same "year" span.
     */
    private void getLineData(String span) {
        final String path = "https://api.fundapp.example/apiv3/stocks/index/sh000300/day?span=" + span;
        OkHttpUtils
                .get()
                .url(path)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // On failure the dialog shows a failure message, a toast is shown, and the
                        // group request is never made.
                        progressHUD.dismissWithFailure("加载失败");
                        ToastUtil.showToast("网络异常，请稍候再试");
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.e("body", response.toString());
                        // The dialog is dismissed as soon as any response arrives, even if the
                        // list turns out empty.
                        progressHUD.dismissWithSuccess("加载成功");
                        groupLineOneBean = JsonUtil.parseJsonToBean(response, GroupLineOneBean.class);
                        data = groupLineOneBean.data;
                        // An empty or missing list ends the load here, so no chart is drawn and
                        // the group request is not sent.
                        if (data == null || data.size() == 0) {
                            return;
                        }
                        // US symbols keep the decimal separator a dot, so the formatted strings
                        // below parse with Float.parseFloat whatever the device locale.
                        df = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));
                        // After reversing, index 0 is the element the server listed last; it is
                        // the baseline for every percent value below.
                        Collections.reverse(data);
                        xValues = new ArrayList<>();
                        for (GroupLineOneBean.data dataX : data) {
                            String endDate = dataX.endDate;
                            // Characters 5 through 9 of endDate become the x label, so every
                            // endDate needs at least 10 characters.
                            String substring = endDate.substring(5, 10);
                            xValues.add(substring);
                        }
                        // y轴的数据  A组数据
                        ArrayList<Entry> yValues2 = new ArrayList<>();
                        for (int i = 0; i < data.size(); i++) {
                            GroupLineOneBean.data dataY = data.get(i);
                            // Change relative to the baseline close; for a baseline of 100 and a
                            // close of 105, (105 - 100) / 100 = 0.05, which becomes 5.0 after
                            // multiplying by 100.
                            float unitNet = ((float) dataY.closePrice - (float) data.get(0).closePrice) / (float) data.get(0).closePrice;
                            float parseFloat1 = unitNet * 100;

                            LogUtil.e("parseFloat1", "parseFloat1" + parseFloat1);
                            // Formatting and parsing back rounds to two decimals, for example
                            // 5.0371 becomes "5.04" and then 5.04f.
                            String format1 = df.format(parseFloat1);
                            float parseFloat = Float.parseFloat(format1);

                            LogUtil.e("unitNet", unitNet + "");
                            // The x index is the list position, so entry i lines up with label
                            // xValues[i].
                            Entry entry = new Entry(parseFloat, i);
                            yValues2.add(entry);
                        }
                        // Same formula as the last entry's value, kept as a string for the summary
                        // text.
                        float parseFloat_last = ((float) data.get(data.size() - 1).closePrice - (float) data.get(0).closePrice) / (float) data.get(0).closePrice * 100;
                        String format_last = df.format(parseFloat_last);


                        // The sign of the formatted text chooses the color: one for a leading
                        // minus, another for zero or positive.
                        if (format_last.contains("-")) {

                            tv_2.setTextColor(Color.parseColor("#1eb053"));
                        } else {

                            tv_2.setTextColor(Color.parseColor("#cc030d"));
                        }
                        tv_2.setText(format_last + "%");

                        Float.parseFloat(format_last);
                        // A null label gives the set no legend name.
                        lineDataSet2 = new LineDataSet(yValues2, null);
                        lineDataSet2.setCircleColorHole(Color.WHITE);//点中间空心的颜色
                        lineDataSet2.setLineWidth(1.3f);//线的宽度
                        lineDataSet2.setCircleSize(0f);//点的大小
                        lineDataSet2.setColor(Color.parseColor("#5290f5"));//线的颜色
                        lineDataSet2.setCircleColor(Color.parseColor("#e50206"));//点的颜色
                        lineDataSet2.setHighLightColor(Color.parseColor("#5290f5"));//选中状态的颜色
                        lineDataSet2.setDrawCubic(true);
                        lineDataSet2.setFillAlpha(51);//线下面背景颜色的透明度
                        lineDataSet2.setDrawValues(false);//不在点上显示y轴的数值
                        getLineData2("year");

                    }
                });


    }

    /**
     * Requests the group series, lines it up on the index dates and, on success, draws both sets
     * with showChart.
     */
    private void getLineData2(String span) {
        String path = "https://api.fundapp.example/apiv3/groups/" + groupCode + "/net?span=" + span;
        LogUtil.e("url", "url=====" + path);
        OkHttpUtils
                .get()
                .url(path)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Request request, Exception e) {
                        progressHUD.dismissWithFailure("加载失败");
                        ToastUtil.showToast("网络异常，请稍候再试");
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.e("body", response.toString());
                        // Dismissed again here; the dialog was already dismissed by the first
                        // response.
                        progressHUD.dismissWithSuccess("加载成功");
                        groupLineTwoBean = JsonUtil.parseJsonToBean(response, GroupLineTwoBean.class);
                        data2 = groupLineTwoBean.data;
                        // With no group points the index set built earlier is never drawn.
                        if (data2 == null || data2.size() == 0) {
                            return;
                        }

                        df = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));
                        // Reversed like the index list, so index 0 is this series' baseline.
                        Collections.reverse(data2);
                        //y轴的数据  B组数据
                        ArrayList<Entry> yValues = new ArrayList<>();
                        // Stays 0 if no index date matches the group's first date, so the group
                        // series is then drawn from the first label.
                        int ii=0;
                        int d1;
                        // The loop does not stop at a match; if a date repeats, the last matching
                        // position wins.
                        for (int i = 0; i < data.size(); i++) {
                            if (data.get(i).endDate.equals(data2.get(0).endDate)) {
                                ii = i;
                            }
                        }

                        // d1 is the smaller of data2's size and the index points from ii on, so no
                        // group point is plotted past the last index date.
                        if (data.size() - ii > data2.size()) {
                            d1 = data2.size();
                        } else {
                            d1 = data.size() - ii;
                        }
                        // Example: 250 index points, a match at ii = 200 and 60 group points give
                        // d1 = 50, so group points 0 to 49 are drawn at x indexes 200 to 249.
                        for (int i = ii; i < d1+ii; i++) {
                            GroupLineTwoBean.data dataY = data2.get(i - ii);
                            // Percent change from the first group value, rounded to two decimals
                            // the same way as the index series.
                            float unitNet = ((float) dataY.backUnitNet - (float) data2.get(0).backUnitNet) / (float) data2.get(0).backUnitNet;
                            float parseFloat1 = unitNet * 100;
                            LogUtil.e("parseFloat1", "parseFloat1" + parseFloat1);
                            String format1 = df.format(parseFloat1);
                            float parseFloat = Float.parseFloat(format1);
                            LogUtil.e("unitNet", unitNet + "");
                            // The x index is i, not i - ii, so each group point sits on the index
                            // date it was lined up with.
                            Entry entry = new Entry(parseFloat, i);
                            yValues.add(entry);
                        }
                        // Uses the group's real last value even when fewer points were drawn, so
                        // tv_1 can show a change past the last plotted point.
                        float parseFloat_last = ((float) data2.get(data2.size() - 1).backUnitNet - (float) data2.get(0).backUnitNet) / (float) data2.get(0).backUnitNet * 100;
                        String format_last = df.format(parseFloat_last);
                        if (format_last.contains("-")) {
                            tv_1.setTextColor(Color.parseColor("#1eb053"));
                        } else {
                            tv_1.setTextColor(Color.parseColor("#cc030d"));
                        }
                        tv_1.setText(format_last + "%");
                        lineDataSet = new LineDataSet(yValues, null);
                        lineDataSet.setCircleColorHole(Color.WHITE);//点中间空心的颜色
                        lineDataSet.setLineWidth(1.3f);//线的宽度
                        lineDataSet.setCircleSize(0f);//点的大小
                        lineDataSet.setColor(Color.parseColor("#fd7c27"));//线的颜色
                        lineDataSet.setCircleColor(Color.parseColor("#fe6c6a"));//点的颜色
                        lineDataSet.setHighLightColor(Color.parseColor("#fd7c27"));//选中状态的颜色
                        lineDataSet.setDrawCubic(true);
                        lineDataSet.setFillAlpha(51);//线下面背景颜色的透明度
                        lineDataSet.setDrawValues(false);//不在点上显示y轴的数值
                        ArrayList<LineDataSet> lineDataSets = new ArrayList<>();
                        // Index set first, group set second; both share the index's x labels.
                        lineDataSets.add(lineDataSet2);
                        lineDataSets.add(lineDataSet);
                        LogUtil.e("lineDataSets", lineDataSets.toArray().toString());
                        LineData lineData = new LineData(xValues, lineDataSets);

                        // Background color 0 is fully transparent.
                        showChart(chart, lineData, 0, xValues);

                    }
                });


    }


    @Override
    public void onResume() {
        // Cleared before super.onResume so any check made during the resume sees false.
        isLoadData=false;
        super.onResume();
    }

    /**
     * 展示曲线
     *
     * @param lineChart
     * @param lineData
     * @param color
     * @param xValues
     */
    @SuppressLint("NewApi")
    private void showChart(LineChart lineChart, LineData lineData, int color, ArrayList<String> xValues) {
        // The callbacks can arrive after the fragment has left its activity; in that case nothing
        // is drawn.
        if (getActivity() == null) {
            return;
        }
        //按下后很快移动时禁止拖动并拦截触摸，否则允许拖动
        chart.setOnTouchListener(new View.OnTouchListener() {
            // Gesture state lives in this listener instance and is overwritten by each
            // ACTION_DOWN.
            private float DownX;
            private float DownY;
            private float moveX;
            private float moveY;
            private long currentMS;
            private long moveTime;


            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                int action = arg1.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        DownX = arg1.getX();
                        DownY = arg1.getY();
                        currentMS = System.currentTimeMillis();
                        LogUtil.e("开始", "DownX" + DownX + "DownY" + DownY + "time" + currentMS);
                        CHART_CLICK=false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        moveX = arg1.getX() - DownX;
                        moveY = arg1.getY() - DownY;
                        moveTime = System.currentTimeMillis() - currentMS;
                        // A first move under 60 ms after the press turns off chart dragging and
                        // consumes the events; a slower move turns dragging back on.
                        if (moveTime < 60) {
                            chart.setDragEnabled(false);
                            // CHART_CLICK is a field, so ACTION_UP and other non-down actions return
                            // whatever the last move decided. On ACTION_DOWN the flag is reset,
                            // so a new gesture starts unintercepted.
                            CHART_CLICK=true;
                            LogUtil.e("不让拖拽", "不让拖拽");
                        } else {
                            // Dragging is enabled again here, so a slow gesture can drag the chart
                            // even after a fast one disabled it.
                            chart.setDragEnabled(true);
                            CHART_CLICK=false;
                            LogUtil.e("让拖拽", "让拖拽");
                        }
                        break;
                    default:
                        break;

                }
                LogUtil.e("CHART_CLICK", "CHART_CLICK=" + CHART_CLICK + "X轴距离====moveX" + moveX + "y轴距离=====" + moveY + "时间==" + moveTime);
                /**
                 * 移动时间小于60毫秒时返回true
                 */
                return CHART_CLICK;

            }
        });

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        chart.getAxisRight().setEnabled(true);
        xAxis.setAvoidFirstLastClipping(true);//避免首尾标签被截断
        xAxis.setDrawAxisLine(true);//是否绘制轴线
        // Skips labels between drawn ones so the dates do not overlap.
        xAxis.setSpaceBetweenLabels(3);//设置x轴上标签之间的间隔
        xAxis.setTextColor(Color.parseColor("#aeaeae"));
        xAxis.setGridColor(Color.parseColor("#dedede"));
        xAxis.setAxisLineColor(Color.parseColor("#dedede"));
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setStartAtZero(false);//Y轴的数值不从0开始
        leftAxis.setDrawLabels(true);
        // Attaches the dashed zero line to the left axis only.
        leftAxis.addLimitLine(ll);
        leftAxis.setTextColor(Color.parseColor("#aeaeae"));
        leftAxis.setGridColor(Color.parseColor("#dedede"));
        leftAxis.setAxisLineColor(Color.parseColor("#dedede"));
        leftAxis.setValueFormatter(new YAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                // Example: 1234.5 becomes "   1,234.50%"; the leading spaces widen the label.
                DecimalFormat f = new DecimalFormat("#,##0.00", new DecimalFormatSymbols(Locale.US));
                return "   " + f.format(value) + "%";
            }

        });
        YAxis axisRight = chart.getAxisRight();
        // Not starting at zero lets the right axis fit the data range like the left one.
        axisRight.setStartAtZero(false);
        axisRight.setDrawLabels(true);
        axisRight.setTextColor(Color.parseColor("#aeaeae"));
        axisRight.setGridColor(Color.parseColor("#dedede"));
        axisRight.setAxisLineColor(Color.parseColor("#dedede"));

        axisRight.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                // The right axis draws only spaces, so it shows no digits while its labels still
                // take up room.
                return "               ";
            }
        });
        // The marker gets the same x labels so it can show the date of the highlighted point.
        MyMarkerGroupView mv = new MyMarkerGroupView(getActivity(), R.layout.custom_marker_groupview, xValues);
        chart.setMarkerView(mv);

        lineChart.setDrawBorders(false);
        lineChart.setDescription("");
        lineChart.setDrawGridBackground(false);
        lineChart.setTouchEnabled(true);
        lineChart.setDragEnabled(true);
        // Scaling and pinch zoom are off; the chart can only be dragged, and the touch listener
        // can turn that off too.
        lineChart.setScaleEnabled(false);
        lineChart.setPinchZoom(false);
        /* 背景颜色 */
        lineChart.setBackgroundColor(color);
        /* 设置数据 */
        lineChart.setData(lineData);

        /* 图例 折线名字 */
        Legend mLegend = lineChart.getLegend();
        // Legend entries use a line shape; both data sets have null labels.
        mLegend.setForm(Legend.LegendForm.LINE);
        mLegend.setFormSize(9f);
        mLegend.setTextColor(Color.parseColor("#aeaeae"));
        mLegend.setTextSize(6f);
        // Animates the lines along the y axis over 1500 ms after the data is set.
        lineChart.animateY(1500);
    }

    private void initProgress() {
        // Gets the dialog for the current activity; it is shown here and dismissed by whichever
        // callback runs.
        progressHUD = ZProgressHUD2.getInstance(getActivity());
        progressHUD.setMessage("加载中");
        progressHUD.setSpinnerType(2);
        progressHUD.show();

    }

}
