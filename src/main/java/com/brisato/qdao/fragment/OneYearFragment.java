/*
 * Fetches a fund's one-year net value series over HTTP, fills the summary labels with signed,
 * colored percentages, and plots each point's percentage change from the earliest point as a line
 * chart. initView inflates the layout, caches the views, reads fundId from the arguments and
 * prepares a dashed baseline. initData then shows the progress HUD and calls getLineData with span
 * "year". That request's callback dismisses the HUD, builds the LineData and hands it to
 * showChart, which installs a touch listener that toggles dragging through the shared CHART_CLICK
 * flag, styles the axes and marker, sets the data and animates it in.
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
 * Chart fragment whose views are created in initView and filled only from the network callback;
 * nothing is drawn until a response arrives.
 */
public class OneYearFragment extends BaseFragment {


    private TextView spanTypeRanking;
    private TextView spanTypeRanking2;
    private TextView spanTypeAvg;
    private TextView spanGrowthRate;
    private ZProgressHUD progressHUD;
    private LinearLayout ll_1;
    private LinearLayout ll_2;
    /**
     * Taken from the "fundId" argument and placed in the request path, so the fragment must be
     * created with an arguments bundle holding that key, otherwise initView fails on a null
     * getArguments().
     */
    private String fundId;
    private MyLineChart chart;
    /**
     * Created on each response with Locale.US symbols, so the decimal separator is always '.',
     * which the Float.parseFloat round trip in the y loop depends on.
     */
    private DecimalFormat df;
    /**
     * Baseline at y = 0, built once in initView and attached to the left axis in showChart.
     */
    private LimitLine ll;
    /**
     * Written by the chart's touch listener and used as its return value; true consumes the event
     * so the chart's own touch handling does not see it.
     */
    private boolean CHART_CLICK=false;

    /**
     * Clears the inherited isLoadData flag before super.onResume, so the base class's resume logic
     * always sees it false.
     */
    @Override
    public void onResume() {
        isLoadData=false;
        super.onResume();
    }

    @Override
    public View initView() {
        // The year view reuses the frag_one_month layout; every id looked up below must exist in
        // it.
        View inflate =  View.inflate(getActivity(), R.layout.frag_one_month,null);
        chart=(MyLineChart)inflate.findViewById(R.id.chart);
        spanTypeRanking =(TextView)inflate.findViewById(R.id.spanTypeRanking);
        spanTypeRanking2 =(TextView)inflate.findViewById(R.id.spanTypeRanking2);
        spanTypeAvg =(TextView)inflate.findViewById(R.id.spanTypeAvg);
        spanGrowthRate=(TextView)inflate.findViewById(R.id.spanGrowthRate);
        ll_1 = (LinearLayout)inflate.findViewById(R.id.ll_1);
        ll_2 = (LinearLayout)inflate.findViewById(R.id.ll_2);
        fundId = getArguments().getString("fundId");

        //基准线
        ll=new LimitLine(0, "");
        // Sits at y = 0, which is the first point's own value, because every plotted value is a
        // percentage change from that point.
        ll.setLineColor(Color.parseColor("#aac8fa"));
        ll.setLineWidth(1.3f);
        // Equal dash and gap lengths, starting at phase 0.
        ll.enableDashedLine(10, 10, 0);
        //显示限制标签位置
        ll.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        //限制线文字大小
        ll.setTextSize(10f);
        return inflate;
    }

    /**
     * The HUD must exist before the request starts, because both callbacks of getLineData dismiss
     * it.
     */
    @Override
    public void initData() {
        initProgress();
        getLineData("year");
    }

    /**
     * Builds a GET URL from fundId and the span value and runs it asynchronously; on success it
     * updates the labels and then builds and shows the chart.
     */
    private void getLineData(String span) {
        String url = "https://api.fundapp.example/apiv3/funds/"+fundId+"/net?span="+span;
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // On failure the HUD closes with an error message and a toast appears; the
                        // labels and chart keep their previous contents.
                        progressHUD.dismissWithFailure("加载失败");
                        ToastUtil.showToast("网络异常，请稍候再试");

                    }
                    @Override
                    public void onResponse(String response) {
                        LogUtil.e("body", response.toString());
                        // The HUD is dismissed before parsing, so it closes even if the body can't
                        // be turned into a bean.
                        progressHUD.dismissWithSuccess("加载成功");
                        FundDetilsBean fundDetilsBean = JsonUtil.parseJsonToBean(response, FundDetilsBean.class);
                        List<FundDetilsBean.data> data1 = fundDetilsBean.data;
                        // With exactly one point, ll_1 is hidden and ll_2 shown; for any other
                        // count both layouts keep the visibility they already have.
                        if (data1.size()==1) {
                            ll_1.setVisibility(View.GONE);
                            ll_2.setVisibility(View.VISIBLE);
                        }
                        // "#0.00" gives two decimals and at least one integer digit, e.g. 0.5
                        // becomes "0.50" and -3.2 becomes "-3.20".
                        df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
                        // A rate of exactly 0 is shown as "--" with no color change.
                        if (fundDetilsBean.spanGrowthRate==0) {
                            spanGrowthRate.setText("--");
                        }else {
                            // The sign is read from the formatted text: a negative value keeps its
                            // own minus and gets the green color, anything else gets red and an
                            // explicit plus, e.g. 12.5 shows "+12.50%" and -3.2 shows "-3.20%".
                            if (String.valueOf(df.format(fundDetilsBean.spanGrowthRate)).contains("-")) {
                                //设置深绿
                                spanGrowthRate.setTextColor(Color.parseColor("#1eb053"));
                                spanGrowthRate.setText(df.format(fundDetilsBean.spanGrowthRate) + "%");
                            } else {
                                //设置浅红
                                spanGrowthRate.setTextColor(Color.parseColor("#cc030d"));
                                spanGrowthRate.setText("+" + df.format(fundDetilsBean.spanGrowthRate) + "%");
                            }
                        }
                        if (fundDetilsBean.spanGrowthRate==0) {
                            spanTypeAvg.setText("--");
                        }else {
                            // Same sign test and coloring as the growth rate label, applied to
                            // spanTypeAvg.
                            if (String.valueOf(df.format(fundDetilsBean.spanTypeAvg)).contains("-")) {
                                //设置深绿
                                spanTypeAvg.setTextColor(Color.parseColor("#1eb053"));
                                spanTypeAvg.setText(df.format(fundDetilsBean.spanTypeAvg) + "%");
                            } else {
                                //设置浅红
                                spanTypeAvg.setTextColor(Color.parseColor("#cc030d"));
                                spanTypeAvg.setText("+" + df.format(fundDetilsBean.spanTypeAvg) + "%");
                            }
                        }
                        // The rank and the count sit in two labels that read together as, for
                        // example, "12" and "/340".
                        spanTypeRanking.setText(String.valueOf(fundDetilsBean.spanTypeRanking));
                        spanTypeRanking2.setText("/"+fundDetilsBean.typeCount);
                        //X轴 Y轴数据
                        Collections.reverse(data1);//集合反转
                        // data1 has just been reversed in place, so index 0 is now the element
                        // that came last in the response; both loops below treat it as the start
                        // of the series.
                        ArrayList<String> xValues = new ArrayList<>();
                        ArrayList<Entry> yValues = new ArrayList<Entry>();
                        //日期
                        for (FundDetilsBean.data dataX : data1) {
                            // Each point's endDate string is added as its x label, in the same
                            // order as the y entries, so label i pairs with entry i.
                            String endDate = dataX.endDate;
                            endDate.substring(5, 10);
                            xValues.add(endDate);
                        }
                        // Each y value is the percentage change from data1.get(0), which must have
                        // a non-zero unitNet; e.g. base 1.25 and point 1.30 give (1.30 - 1.25) /
                        // 1.25 = 0.04, then 4.0, and the first point is always 0.
                        for (int i= 0;i<data1.size();i++){
                            FundDetilsBean.data dataY = data1.get(i);
                            float unitNet = ((float)dataY.unitNet-(float)data1.get(0).unitNet)/(float)data1.get(0).unitNet;
                            float parseFloat1 = unitNet*100;
                            LogUtil.e("parseFloat1",new StringBuilder().append("parseFloat1").append(parseFloat1).toString());
                            // Rounds to two decimals by formatting and parsing back; with any
                            // locale that uses a comma separator, the parse would throw instead.
                            String format1 = df.format(parseFloat1);
                            float parseFloat = Float.parseFloat(format1);
                            LogUtil.e("unitNet",unitNet+"");
                            // The entry's x index i refers to xValues.get(i).
                            yValues.add(new Entry(parseFloat, i));
                        }
                        // Passing null as the label leaves the data set without a name.
                        LineDataSet lineDataSet = new LineDataSet(yValues,null);
                        lineDataSet.setCircleColorHole(Color.WHITE);
                        lineDataSet.setLineWidth(1.3f);//线宽
                        // Size 0 hides the point circles, so only the smoothed curve from
                        // setDrawCubic is drawn.
                        lineDataSet.setCircleSize(0f);//显示的圆形大小
                        lineDataSet.setColor(Color.parseColor("#5290f5"));//显示颜色
                        lineDataSet.setCircleColor(Color.parseColor("#fe6c6a"));//圆形的颜色
                        lineDataSet.setHighLightColor(Color.parseColor("#5290f5")); //高亮的线的颜色
                        lineDataSet.setDrawFilled(false);//设置是否显示该条线阴影填充（线下方染色）
                        lineDataSet.setDrawCubic(true);
                        lineDataSet.setFillColor(Color.parseColor("#eb3c3f"));//设置阴影填充（线下方染色）的颜色
                        lineDataSet.setFillAlpha(51);//填充阴影的透明度
                        lineDataSet.setDrawValues(false);//不在节点上显示数值
                        // The chart gets a single data set; LineData pairs its entries with
                        // xValues by index.
                        ArrayList<LineDataSet> lineDataSets = new ArrayList<LineDataSet>();
                        lineDataSets.add(lineDataSet);

                        //数据源
                        LineData lineData = new LineData(xValues, lineDataSets);
                        //显示在图表，背景色透明
                        showChart(chart, lineData, 0,xValues);

                    }
                });
        }

        /**
         * lineChart and the chart field are the same view here; the touch listener, axes and
         * marker are set on the field, the remaining options on the parameter. A color of 0 has
         * zero alpha, so the background is transparent.
         */
        @SuppressLint("NewApi")
        private void showChart(LineChart lineChart, LineData lineData, int color, ArrayList<String> x) {
            //--------图表监听start-------------------------------------------------------------
            chart.setOnTouchListener(new View.OnTouchListener() {
                // Down position and time persist in the listener between events, so each
                // ACTION_MOVE measures against the most recent ACTION_DOWN.
                private float DownX;
                private float DownY;
                private float moveX;
                private float moveY;
                private long currentMS;
                private long moveTime;

                // A move within 60 ms of the down disables dragging and consumes the event; later
                // moves re-enable dragging and pass the event on. E.g. a move 40 ms after the down
                // returns true, one at 200 ms returns false. Other actions, such as ACTION_UP,
                // return whatever the last move set; moveX and moveY are only logged.
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            DownX = event.getX();
                            DownY = event.getY();
                            currentMS = System.currentTimeMillis();
                            LogUtil.e("开始","DownX"+DownX+"DownY"+DownY+"time"+currentMS);
                            // Each new gesture starts unconsumed, so the down event reaches the
                            // chart.
                            CHART_CLICK = false;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            moveX = event.getX() - DownX;
                            moveY = event.getY() - DownY;
                            moveTime = System.currentTimeMillis() - currentMS;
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
                    }
                    LogUtil.e("CHART_CLICK", "CHART_CLICK=" + CHART_CLICK + "X轴距离====moveX" + moveX + "y轴距离=====" + moveY + "时间==" + moveTime);
                    return CHART_CLICK;
                }
            });
            //--------图表监听end---------------------------------------------------------------

            //--------x轴参考线start------------------------------------------------------------
            XAxis xAxis = chart.getXAxis();
            //设置x轴样式
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM); //X轴显示在底部
            chart.getAxisRight().setEnabled(false);//不显示右侧竖轴
            xAxis.setAvoidFirstLastClipping(false);//设置X轴值大于实际数据是否显示(截断)  true:不截取  false：截取
            xAxis.setDrawAxisLine(true);//绘制轴线
            xAxis.setSpaceBetweenLabels(2);
            xAxis.setTextColor(Color.parseColor("#aeaeae"));//X轴字颜色
            xAxis.setGridColor(Color.parseColor("#dedede"));//X轴参考线颜色
            xAxis.setAxisLineColor(Color.parseColor("#dedede"));//X轴线颜色
            //--------x轴参考线end--------------------------------------------------------------

            //-------y左轴参考线start---------------------------------------------------------
            YAxis leftAxis = chart.getAxisLeft();
            // Without a zero floor the axis range follows the data, which keeps small percentage
            // swings readable.
            leftAxis.setStartAtZero(false);//起点不从0开始
            leftAxis.setDrawLabels(true);//显示和隐藏标签值
            leftAxis.addLimitLine(ll);
            leftAxis.setTextColor(Color.parseColor("#aeaeae"));//Y轴字颜色
            leftAxis.setGridColor(Color.parseColor("#dedede"));//Y轴网格线颜色
            leftAxis.setAxisLineColor(Color.parseColor("#dedede"));//Y轴线颜色
            // Left labels get thousands grouping, two decimals and a "%" suffix, e.g. 1234.5
            // becomes "1,234.50%" and -3 becomes "-3.00%"; a new formatter is built on each call.
            leftAxis.setValueFormatter(new YAxisValueFormatter(){
                @Override
                public String getFormattedValue(float value, YAxis yAxis) {
                    DecimalFormat f =new DecimalFormat("#,##0.00", new DecimalFormatSymbols(Locale.US));
                    return f.format(value)+"%";
                }
            });
            //--------y右轴参考线start-------------------------------------------------------------
            YAxis axisRight = chart.getAxisRight();
            axisRight.setStartAtZero(false);
            axisRight.setDrawLabels(true);//显示和隐藏标签值
            axisRight.setTextColor(Color.parseColor("#aeaeae"));//y右轴值颜色
            axisRight.setGridColor(Color.parseColor("#dedede"));//y右轴网格线颜色
            axisRight.setAxisLineColor(Color.parseColor("#dedede"));//y右轴线颜色
            // Right-axis labels are always a fixed run of spaces, so no value text appears there.
            axisRight.setValueFormatter(new YAxisValueFormatter(){
                @Override
                public String getFormattedValue(float value, YAxis yAxis) {
                    return "               ";
                }
            });
            //---------y右轴参考线end---------------------------------------------------------
            //--------显示具体数值start-----------------------------------------------------------
            MyMarkerView mv = new MyMarkerView (getActivity(), R.layout.custom_marker_groupview, x);
            chart.setMarkerView(mv);
            //--------显示具体数值end-----------------------------------------------------------

            lineChart.setDrawBorders(false); //最外边线
            lineChart.setDescription(""); //右下角描述
            lineChart.setDrawGridBackground(false); //图表网格背景

            lineChart.setTouchEnabled(true);//可点击
            // This is only the starting state; the touch listener switches dragging on and off
            // during each gesture.
            lineChart.setDragEnabled(true); //能否拖拽
            lineChart.setScaleEnabled(false);  //能否放大缩小
            lineChart.setPinchZoom(false); //双指缩放
            lineChart.setBackgroundColor(color); //图表背景色
            // Data is set after all axis and marker settings, just before the legend is styled and
            // the animation starts.
            lineChart.setData(lineData); //数据
            //-----------曲线描述属性-----------
            Legend mLegend = lineChart.getLegend();  //设置比例图标示
            mLegend.setForm(Legend.LegendForm.LINE);//样式
            mLegend.setFormSize(9f);//图例形状大小
            mLegend.setTextColor(Color.parseColor("#aeaeae"));//字体颜色
            mLegend.setTextSize(6f);

            lineChart.animateY(1500);//1500是时间毫秒
    }

    /**
     * Shows the loading HUD; it must be called before getLineData so that progressHUD is non-null
     * when either callback runs.
     */
    private void initProgress(){
        progressHUD = ZProgressHUD.getInstance(getActivity());
        progressHUD.setMessage("加载中");
        progressHUD.setSpinnerType(2);
        progressHUD.show();
    }
}
