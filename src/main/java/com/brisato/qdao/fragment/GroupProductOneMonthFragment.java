/*
 * Shows a one-month line chart that compares the percent change of a market index with the percent
 * change of a group's unit net value, and shows each series' total change in a text view. initData
 * opens a progress HUD and requests the index series. Only after that callback parses a non-empty
 * list does it request the group series. The group callback then aligns the group points to the
 * index's x positions and passes both data sets to showChart. The two callbacks share state
 * through fields: the second one reads the index list, the x labels and the index data set that
 * the first one built. showChart installs a touch listener that blocks dragging on quick moves,
 * styles the axes and legend, and attaches the data.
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

@SuppressLint("NewApi")
public class GroupProductOneMonthFragment extends BaseFragment {
    /**
     * Dashed horizontal line at value 0 on the left axis; because both series are plotted as
     * percent change, it marks the zero-change level.
     */
    private LimitLine limitLine;
    private DecimalFormat df;
    private LineDataSet lineDataSet2;
    private LineDataSet lineDataSet;
    private ZProgressHUD2 progressHUD;
    private GroupLineOneBean groupLineOneBean;
    private List<GroupLineOneBean.data> data;
    private GroupLineTwoBean groupLineTwoBean;
    private List<GroupLineTwoBean.data> data2;
    private TextView tv_1;
    private TextView tv_2;
    private TextView spanTypeRanking;
    private TextView spanTypeAvg;
    private TextView spanGrowthRate;
    /**
     * Read from the fragment arguments in initView and used in the group request URL, so initView
     * must run before getLineData2.
     */
    private String groupCode;
    /**
     * Month-day labels, one per index point, in the order of the reversed index list; the chart
     * data and the marker view both receive this list.
     */
    private ArrayList<String> xValues;
    private MyLineChart chart;
    /**
     * Written by the touch listener and returned from onTouch; it is true while the current
     * gesture is being treated as a tap rather than a drag.
     */
    private boolean CHART_CLICK = false;
    private ScrollView scollview;

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public View initView() {
        View inflate = View.inflate(getActivity(), R.layout.frag_groupproductline,
                null);
        // Clears the inherited loading flag; onResume clears it again.
        isLoadData = false;
        chart = (MyLineChart) inflate.findViewById(R.id.chart);
        tv_1 = (TextView) inflate.findViewById(R.id.tv_1);
        tv_2 = (TextView) inflate.findViewById(R.id.tv_2);
        spanTypeRanking = (TextView) inflate.findViewById(R.id.spanTypeRanking);
        spanTypeAvg = (TextView) inflate.findViewById(R.id.spanTypeAvg);
        spanGrowthRate = (TextView) inflate.findViewById(R.id.spanGrowthRate);
        // Requires arguments to have been set on the fragment, because getArguments() returns null
        // otherwise.
        groupCode = getArguments().getString("groupCode");
        limitLine = new LimitLine(0, "");
        limitLine.setLineColor(Color.parseColor("#aac8fa"));
        limitLine.setLineWidth(1.3f);
        limitLine.enableDashedLine(10f, 10f, 0f);
        limitLine.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        limitLine.setTextSize(10f);
        return inflate;
    }

    @Override
    public void initData() {
        // The HUD is shown before the first request so that either callback can dismiss it.
        initProgress();
        // Only the index request starts here; the group request is chained from this request's
        // success callback.
        getLineData("month");
    }

    /**
     * 用于获取折线图数据
     */
    private void getLineData(String span) {
        String url = "https://api.fundapp.example/apiv3/stocks/index/sh000300/day?span=" + span;
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // On failure the chain stops: no group request is made and the chart stays
                        // empty.
                        progressHUD.dismissWithFailure("加载失败");
                        ToastUtil.showToast("网络异常，请稍候再试");
                    }

                    @Override
                    public void onResponse(String body) {
                        LogUtil.e("body", body.toString());

                        progressHUD.dismissWithSuccess("加载成功");
                        // 解析json
                        groupLineOneBean = JsonUtil.parseJsonToBean(body,
                                GroupLineOneBean.class);
                        data = groupLineOneBean.data;

                        // An empty index list ends here without requesting group data, so no chart
                        // is drawn.
                        if (!data.isEmpty()) {

                            df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
                            // Reverses the list in place; afterwards index 0 is the base point for
                            // every percentage and the last element holds the final value.
                            Collections.reverse(data);
                            /**月数据**/

                            xValues = new ArrayList<String>();
                            for (GroupLineOneBean.data gNet : data) {
                                String endDate = gNet.endDate;
                                // Keeps characters 5 to 9 of endDate; for a "yyyy-MM-dd" string
                                // that is the "MM-dd" part.
                                String substring = endDate.substring(5, 10);
                                xValues.add(substring);
                            }

                            ArrayList<Entry> yValues2 = new ArrayList<Entry>();
                            for (int i = 0; i < data.size(); i++) {
                                GroupLineOneBean.data primary = data.get(i);

                                // Percent change from the first close: a first close of 4000 and a
                                // current close of 4100 give (4100 - 4000) / 4000 = 0.025, which
                                // becomes 2.5 after the multiply below.
                                float unitNet = ((float) primary.closePrice - (float) data.get(0).closePrice) / (float) data.get(0).closePrice;
                                float parseFloat1 = unitNet * 100;

                                LogUtil.e("parseFloat1", "parseFloat1" + parseFloat1);
                                String format1 = df.format(parseFloat1);
                                // Round-trips through the two-decimal format so the plotted value
                                // is rounded; for example, 2.4987 becomes "2.50" and then 2.5.
                                float parseFloat = Float.parseFloat(format1);
                                LogUtil.e("unitNet", unitNet + "");
                                // The x position is the list index, which matches the label at the
                                // same position in xValues.
                                yValues2.add(new Entry(parseFloat, i));
                            }
                            // Total change over the period, computed unrounded from the last and
                            // first closes and then formatted to two decimals for tv_2.
                            float parseFloat_last = ((float) data.get(data.size()-1).closePrice - (float) data.get(0).closePrice) / (float) data.get(0).closePrice * 100;
                            String format_last = df.format(parseFloat_last);
                            // Negative changes show green and all others red; a tiny negative such
                            // as -0.001 formats as "-0.00" and still counts as negative.
                            if (format_last.contains("-")) {
                                tv_2.setTextColor(Color.parseColor("#1eb053"));
                            } else {
                                tv_2.setTextColor(Color.parseColor("#cc030d"));
                            }
                            tv_2.setText(format_last + "%");
                            Float.parseFloat(format_last);

                            // Kept in a field because the group callback adds it to the chart as
                            // the first data set.
                            lineDataSet2 = new LineDataSet(yValues2, null);
                            //设置折线点为空心
                            lineDataSet2.setCircleColorHole(Color.WHITE);
                            lineDataSet2.setLineWidth(1.3f);
                            lineDataSet2.setCircleSize(0);
                            lineDataSet2.setColor(Color.parseColor("#5290f5"));
                            lineDataSet2.setCircleColor(Color.parseColor("#e50206"));
                            lineDataSet2.setHighLightColor(Color.parseColor("#5290f5"));
                            lineDataSet2.setDrawCubic(true);
                            lineDataSet2.setFillAlpha(51);
                            lineDataSet2.setDrawValues(false);

                            // Started only after lineDataSet2 and xValues exist, because the group
                            // callback reads them along with the index list.
                            getLineData2("month");
                        }

                    }


                });

    }

    private void getLineData2(String span) {
        String url = "https://api.fundapp.example/apiv3/groups/" + groupCode + "/net?span=" + span;
        LogUtil.e("url", "url=====" + url);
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
                    public void onResponse(String body) {
                        LogUtil.e("body", body.toString());

                        progressHUD.dismissWithSuccess("加载成功");
                        // 解析json
                        groupLineTwoBean = JsonUtil.parseJsonToBean(body,
                                GroupLineTwoBean.class);
                        data2 = groupLineTwoBean.data;
                        // A missing or empty group list stops here, and the index series is not
                        // plotted either, since the chart is only filled further down.
                        if (data2 == null || data2.isEmpty()) {
                            return;
                        }

                        df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
                        // Same in-place reversal as for the index list, so index 0 becomes the
                        // base for the group percentages.
                        Collections.reverse(data2);
                        ArrayList<Entry> yValues = new ArrayList<Entry>();
                        // 找到组合数据起始日期在指数数据中的位置
                        int st = 0;
                        // Scans the whole index list without breaking, so the last date equal to
                        // the group's first date wins; with no match, st stays 0 and the group
                        // line starts at the first label.
                        for (int i = 0; i < data.size(); i++) {
                            if (data.get(i).endDate.equals(data2.get(0).endDate)) {
                                st = i;
                            }
                        }
                        // len is the smaller of data2's size and the index points from st on, so
                        // data2.get(i - st) stays within data2 and x stays within the labels.
                        int len;
                        if (data.size() - st > data2.size())
                            len = data2.size();
                        else len = data.size() - st;
                        // Example: 22 index points, a match at st = 5 and 20 group points give len
                        // = min(17, 20) = 17, so x runs from 5 to 21 and the group indices from 0
                        // to 16.
                        for (int i = st; i < len + st; i++) {
                            GroupLineTwoBean.data dataY = data2.get(i-st);
                            // Percent change against the group's first backUnitNet, computed the
                            // same way the index line uses its first close.
                            float unitNet = ((float) dataY.backUnitNet - (float) data2.get(0).backUnitNet) / (float) data2.get(0).backUnitNet;
                            float parseFloat1 = unitNet * 100;

                            LogUtil.e("parseFloat1", "parseFloat1" + parseFloat1);
                            String format1 = df.format(parseFloat1);
                            float parseFloat = Float.parseFloat(format1);
                            LogUtil.e("unitNet", unitNet + "");
                            yValues.add(new Entry(parseFloat, i));
                        }

                        // Computed from the last element of data2, not from the last plotted
                        // point.
                        float parseFloat_last = ((float) data2.get(data2.size()-1).backUnitNet - (float) data2.get(0).backUnitNet) / (float) data2.get(0).backUnitNet * 100;
                        String format_last = df.format(parseFloat_last);
                        if (format_last.contains("-")) {
                            tv_1.setTextColor(Color.parseColor("#1eb053"));
                        } else {
                            tv_1.setTextColor(Color.parseColor("#cc030d"));
                        }
                        tv_1.setText(format_last + "%");
                        lineDataSet = new LineDataSet(yValues, null);
                        //设置折线点为空心
                        lineDataSet.setCircleColorHole(Color.WHITE);
                        lineDataSet.setLineWidth(1.3f);
                        lineDataSet.setCircleSize(0);
                        lineDataSet.setColor(Color.parseColor("#fd7c27"));
                        lineDataSet.setCircleColor(Color.parseColor("#fe6c6a"));
                        lineDataSet.setHighLightColor(Color.parseColor("#fd7c27"));
                        lineDataSet.setDrawCubic(true);
                        lineDataSet.setFillAlpha(51);
                        lineDataSet.setDrawValues(false);


                        // This order fixes the data set indices: the index line is set 0 and the
                        // group line is set 1.
                        ArrayList<LineDataSet> lineDataSets = new ArrayList<LineDataSet>();
                        lineDataSets.add(lineDataSet2);
                        lineDataSets.add(lineDataSet);
                        LogUtil.e("lineDataSets", lineDataSets.toArray().toString());
                        // The x labels come from the index list, so group entries placed from x =
                        // st onward line up with the index's dates.
                        LineData lineData = new LineData(xValues, lineDataSets);

                        showChart(chart, lineData, 0, xValues);

                    }


                });
    }


    @Override
    public void onResume() {
        // Clears the inherited isLoadData flag before the superclass's onResume runs, as initView
        // also does.
        isLoadData = false;
        super.onResume();
    }


    @SuppressLint("NewApi")
    private void showChart(LineChart lineChart, LineData lineData, int color, ArrayList<String> xValues) {
        // setOnTouchListener replaces any earlier listener, so repeated loads do not stack
        // listeners, and each new listener starts with fresh timing fields.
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
                                             // A new gesture resets the tap flag so that the
                                             // previous gesture's state does not carry over.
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

                                         }
                                         // moveX and moveY are used only in this log message.
                                         LogUtil.e("CHART_CLICK", "CHART_CLICK=" + CHART_CLICK + "X轴距离====moveX" + moveX + "y轴距离====="
                                                 + moveY + "时间==" + moveTime);
                                         // Returning true consumes the event, so the chart's own
                                         // touch handling skips it. On ACTION_DOWN the flag is
                                         // reset, so a new gesture starts unintercepted.
                                         return CHART_CLICK;
                                     }
                                 }
        );
        // ---------X轴

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // 启用右侧Y轴
        chart.getAxisRight().setEnabled(true);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setDrawAxisLine(true);
        xAxis.setSpaceBetweenLabels(3);
        
        xAxis.setTextColor(Color.parseColor("#aeaeae"));
        // 线的颜色
        xAxis.setGridColor(Color.parseColor("#dedede"));
        xAxis.setAxisLineColor(Color.parseColor("#dedede"));
        // ---------Y轴左

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.addLimitLine(limitLine);
        // Lets the axis range follow the data, so small percentage swings are not flattened
        // against zero.
        leftAxis.setStartAtZero(false);
        // 显示标签
        leftAxis.setDrawLabels(true);
        leftAxis.setTextColor(Color.parseColor("#aeaeae"));
        leftAxis.setGridColor(Color.parseColor("#dedede"));
        leftAxis.setAxisLineColor(Color.parseColor("#dedede"));
        // 格式化字符串
        leftAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                // With Locale.US grouping and two decimals, 1234.5 becomes "   1,234.50%".
                DecimalFormat f = new DecimalFormat("#,##0.00", new DecimalFormatSymbols(Locale.US));
                return "   " + f.format(value) + "%";
            }
        });

        // ----------------Y轴右

        YAxis axisRight = chart.getAxisRight();
        // 不从0开始，按最小值自适应
        axisRight.setStartAtZero(false);
        // 显示标签
        axisRight.setDrawLabels(true);
        axisRight.setTextColor(Color.parseColor("#aeaeae"));
        axisRight.setGridColor(Color.parseColor("#dedede"));
        axisRight.setAxisLineColor(Color.parseColor("#dedede"));
        // 格式化字符串
        axisRight.setValueFormatter(new YAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, YAxis yAxis) {

                // The right axis labels are blank strings, so that axis draws its line and grid
                // with no values.
                return "               ";
            }
        });

        // 设置点击时显示的标记视图

        if (getActivity() == null) {
            return;
        }
        MyMarkerGroupView mv = new MyMarkerGroupView(getActivity(), R.layout.custom_marker_groupview,xValues);
        chart.setMarkerView(mv);

        lineChart.setDrawBorders(false);
        lineChart.setDescription("");
        lineChart.setDrawGridBackground(false);
        lineChart.setTouchEnabled(true);
        lineChart.setDragEnabled(true);
        // Scaling and pinch zoom are turned off; dragging is enabled here and then switched per
        // gesture by the touch listener.
        lineChart.setScaleEnabled(false);
        lineChart.setPinchZoom(false);

        lineChart.setBackgroundColor(color);

        lineChart.setData(lineData);

        Legend mLegend = lineChart.getLegend();

        mLegend.setForm(Legend.LegendForm.LINE);

        mLegend.setFormSize(9f);
        // 绘制文字的颜色
        mLegend.setTextColor(Color.parseColor("#aeaeae"));
        mLegend.setTextSize(6f);
        // 在图表加载时图表动画的持续时间的长度。
        lineChart.animateY(1500);

    }
    private void initProgress() {
        // The HUD is obtained for the hosting activity, so getActivity() must be non-null when
        // initData runs.
        progressHUD = ZProgressHUD2.getInstance(this.getActivity());
        progressHUD.setMessage("加载中");
        progressHUD.setSpinnerType(2);
        progressHUD.show();

    }

}
