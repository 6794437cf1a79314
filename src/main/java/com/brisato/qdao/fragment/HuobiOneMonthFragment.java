/*
 * Fetches one month of income data for a fund over HTTP, shows the span growth rate, category
 * average and ranking in four text views, and plots the seven-day annualized yield as a line
 * chart. initView inflates the layout, reads fundId from the arguments and builds a dashed limit
 * line. initData shows the progress HUD and then requests the "month" span. The response callback
 * formats the values and hands a LineData to showChart, which sets up the axes, the marker and a
 * touch listener. The callback uses fundId, the text views and progressHUD, so initView and
 * initProgress must run before getLineData.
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

// 火币基金 - 收益信息 - 1月曲线图界面
@SuppressLint("NewApi")
public class HuobiOneMonthFragment extends BaseFragment {

    /**
     * Set up in showChart only after a response arrives; until then it shows no data.
     */
    private MyLineChart chart;
    private ScrollView scollview;
    private ZProgressHUD progressHUD;
    private String fundId; // 基金id
    /**
     * Built once in initView and added to the left axis in showChart, so the dashed line sits at a
     * value of 0%.
     */
    private LimitLine ll; //七日年化收益率基准线
    /**
     * Reversed in place in onResponse; the local list declared later in the callback is the same
     * object, so it sees the reversed order too.
     */
    private List<QianbaoLineBean.data> data;
    private TextView spanTypeRanking,spanTypeRanking2,spanTypeAvg,spanGrowthRate;
    /**
     * Created in onResponse with US symbols, so the decimal separator is always a dot;
     * Float.parseFloat depends on that when it reads values back.
     */
    private DecimalFormat df;

    /**
     * Set and read only by the chart touch listener; its value is what onTouch returns, so true
     * means the event is consumed before the chart sees it.
     */
    private boolean CHART_CLICK = false;

    @Override
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public View initView() {
        View inflate = View.inflate(getActivity(), R.layout.frag_one_month, null);
        chart = (MyLineChart) inflate.findViewById(R.id.chart);
        spanTypeRanking = (TextView) inflate.findViewById(R.id.spanTypeRanking);
        spanTypeRanking2= (TextView) inflate.findViewById(R.id.spanTypeRanking2);
        spanTypeAvg= (TextView) inflate.findViewById(R.id.spanTypeAvg);
        spanGrowthRate= (TextView) inflate.findViewById(R.id.spanGrowthRate);

        // The fragment must be created with an arguments bundle that holds fundId; the string is
        // concatenated straight into the request URL.
        fundId = getArguments().getString("fundId");

        ll = new LimitLine(0f, "");
        ll.setLineColor(Color.parseColor("#aac8fa"));
        ll.setLineWidth(1.3f);
        // Dash length 10, gap 10, phase 0.
        ll.enableDashedLine(10f, 10f, 0f);
        ll.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        ll.setTextSize(10f);

        return inflate;
    }

    @Override
    public void initData() {
        initProgress();
        getLineData("month");
    }

    private void getLineData(String span) {
        // span becomes the query parameter; a null fundId would be concatenated as the text
        // "null".
        String url= "https://api.fundapp.example/apiv3/funds/"+fundId+"/income?span="+span;
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // On failure only the HUD and a toast change; the text views and chart
                        // keep whatever they showed before.
                        progressHUD.dismissWithFailure("加载失败");
                        ToastUtil.showToast("网络异常，请稍候再试");
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.e("body", response.toString());
                        // The HUD is dismissed before the activity check, so it closes even when
                        // the fragment has already been detached.
                        progressHUD.dismissWithSuccess("加载成功");
                        // The response can arrive after the fragment has lost its host; with no
                        // activity the UI work is skipped.
                        if (getActivity() == null) {
                            return;
                        }

                        QianbaoLineBean qianbaoLineBean = JsonUtil.parseJsonToBean(response ,QianbaoLineBean.class);
                        data = qianbaoLineBean.data;
                        // 反转list
                        Collections.reverse(data);
                        // 实例数据格式
                        df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));

                        // 区间涨幅
                        if(qianbaoLineBean.spanGrowthRate == 0.0){
                            // An exact zero shows "--" and leaves the text color unchanged.
                            spanGrowthRate.setText("--");
                        }else {
                            // The sign is read from the formatted text: -1.234 gives "-1.23" and
                            // is shown in green as "-1.23%", while 2.5 gives "+2.50%" in red.
                            if(String.valueOf(df.format(qianbaoLineBean.spanGrowthRate)).contains("-")){
                                spanGrowthRate.setTextColor(Color.parseColor("#1eb053"));
                                spanGrowthRate.setText(df.format(qianbaoLineBean.spanGrowthRate)+"%");
                            }else {
                                spanGrowthRate.setTextColor(Color.parseColor("#cc030d"));
                                spanGrowthRate.setText("+"+df.format(qianbaoLineBean.spanGrowthRate)+"%");
                            }
                        }

                        // 同类平均
                        if(qianbaoLineBean.spanGrowthRate == 0.0){
                            spanTypeAvg.setText("--");
                        }else {
                            // Same rule as the growth rate: 0.8 shows red "+0.80%", and -0.456
                            // shows green "-0.46%".
                            if(String.valueOf(df.format(qianbaoLineBean.spanTypeAvg)).contains("-")){
                                spanTypeAvg.setTextColor(Color.parseColor("#1eb053"));
                                spanTypeAvg.setText(df.format(qianbaoLineBean.spanTypeAvg)+"%");
                            }else {
                                spanTypeAvg.setTextColor(Color.parseColor("#cc030d"));
                                spanTypeAvg.setText("+"+df.format(qianbaoLineBean.spanTypeAvg)+"%");
                            }
                        }

                        // 排名
                        spanTypeRanking.setText(String.valueOf(qianbaoLineBean.spanTypeRanking));
                        // The ranking is split over two views, for example "5" and "/120".
                        spanTypeRanking2.setText("/"+qianbaoLineBean.typeCount);

                        List<QianbaoLineBean.data> data = qianbaoLineBean.data;
                        // X轴的数据
                        ArrayList<String> xValues = new ArrayList<String>();

                        // y轴的数据，及顺序
                        ArrayList<Entry> yValues = new ArrayList<>();
                        for (QianbaoLineBean.data d:data){
                            String endDate=d.endDate;
                            // Characters 5 to 9 of endDate become the axis label, so each endDate
                            // needs at least 10 characters or substring throws.
                            String substring = endDate.substring(5,10);
                            xValues.add(substring);
                        }

                        for (int i=0;i<data.size();i++){
                            QianbaoLineBean.data d = data.get(i);
                            // A yield of 0.0312 becomes 3.12 after scaling, is formatted as "3.12"
                            // and parsed back, which rounds each point to two decimals.
                            float yearRate = (float) d.annualizedYield7day;
                            float y= yearRate*100;
                            String format = df.format(y);
                            float y2 = Float.parseFloat(format);
                            LogUtil.e("annualizedYield7day",  yearRate+"");
                            // The second argument is the x index, so entry i is drawn against
                            // xValues.get(i); both loops walk the same list in the same order.
                            yValues.add(new Entry(y2, i));
                        }

                        // 只有一条折线的时候
                        LineDataSet lineDataSet = new LineDataSet(yValues,null);
                        // 小圆点的内颜色
                        lineDataSet.setCircleColorHole(Color.WHITE);
                        //线的宽度
                        lineDataSet.setLineWidth(1.3f);
                        // 小圆点的大小
                        lineDataSet.setCircleSize(0.0f);

                        //线的颜色
                        lineDataSet.setColor(Color.parseColor("#5290f5"));
                        lineDataSet.setCircleColor(Color.parseColor("#fe6c6a"));
                        lineDataSet.setHighLightColor(Color.parseColor("#5290f5"));

                        // 折线图填充形状
                        lineDataSet.setDrawFilled(false);
                        // Cubic smoothing draws curves between points instead of straight
                        // segments.
                        lineDataSet.setDrawCubic(true);
                        lineDataSet.setFillColor(Color.parseColor("#eb3c3f"));
                        lineDataSet.setFillAlpha(51); //透明度，最大255。0完全透明，255一点都不透明

                        // 不显示值
                        lineDataSet.setDrawValues(false);

                        ArrayList<LineDataSet> lineDataSets = new ArrayList<>();
                        lineDataSets.add(lineDataSet);

                        LogUtil.e("xValues",xValues.toArray().toString() );
                        LogUtil.e("lineDataSets",lineDataSets.toArray().toString() );

                        // Pairs the date labels with the single dataset; entry x indices refer to
                        // positions in xValues.
                        LineData lineData = new LineData(xValues, lineDataSets);

                        // 0 as an ARGB color is fully transparent, so the chart background shows
                        // the layout behind it.
                        int background =0;

                        showChart(chart, lineData, background,xValues);
                    }
                });
    }


    @Override
    public void onResume() {
        isLoadData = false;
        super.onResume();
    }

    /**
     * When called from onResponse, lineChart and the chart field are the same view, so the
     * settings made through either name apply to one chart.
     */
    @SuppressLint("NewApi")
    private void showChart(LineChart lineChart, LineData lineData, int color,ArrayList<String> xValues) {

        // Each call replaces the listener; its timing fields live in the anonymous instance, so
        // they carry over from one event to the next within a gesture.
        chart.setOnTouchListener(new View.OnTouchListener() {
            // 按住不足600毫秒就移动时禁止拖拽，超过则允许拖拽
            private float DownX;
            private float DownY;
            private long currentMS;
            private float moveX;
            private float moveY;
            private long moveTime;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int eventaction = event.getAction();

                // Actions other than down and move leave the flag as it is, so onTouch returns the
                // value set by the last move.
                switch (eventaction) {
                    case MotionEvent.ACTION_DOWN: // 按下事件
                        DownX = event.getX();
                        DownY = event.getY();
                        currentMS = System.currentTimeMillis();
                        LogUtil.e("开始", "DownX"+DownX +"DownY"+  DownY+"time" +currentMS);
                        CHART_CLICK=false;
                        break;
                    case MotionEvent.ACTION_MOVE:// 移动事件
                        moveX = event.getX() - DownX;
                        moveY =  event.getY() - DownY;
                        moveTime = System.currentTimeMillis() - currentMS;
                        // A move 300 ms after the press disables dragging and returns true, so the
                        // chart does not receive it; a move 700 ms after the press re-enables
                        // dragging and passes the event on.
                        if(moveTime < 600){  // 点击事件
                            chart.setDragEnabled(false);
                            CHART_CLICK=true;
                            LogUtil.e("不让拖拽","不让拖拽");
                        }else {  // 拖拽事件
                            chart.setDragEnabled(true);
                            CHART_CLICK=false;
                            LogUtil.e("让拖拽","让拖拽");
                        }
                        break;
                }
                LogUtil.e("CHART_CLICK","CHART_CLICK="+CHART_CLICK +"X轴距离====moveX"+ moveX +"y轴距离====="+ moveY+ "时间==" + moveTime);
                // Returning true consumes the event, so the chart never sees it. On ACTION_DOWN
                // the flag is reset, so a new gesture starts unintercepted.
                return CHART_CLICK;
            }
        });

// X Axis
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        YAxis yAxisRight = chart.getAxisRight();
        yAxisRight.setEnabled(false);
// 避免第一个和最后一个label超出图表
        xAxis.setAvoidFirstLastClipping(true);
// 绘制X轴线
        xAxis.setDrawAxisLine(true);
// 显示坐标按数坐标轴的间隔，也就是说坐标显示的密集度
        xAxis.setSpaceBetweenLabels(3);
        xAxis.setTextColor(Color.parseColor("#aeaeae"));
        xAxis.setGridColor(Color.parseColor("#dedede"));
        xAxis.setAxisLineColor(Color.parseColor("#dedede"));

        YAxis leftAxis = chart.getAxisLeft();
        // Lets the axis range fit the data instead of always including zero.
        leftAxis.setStartAtZero(false);
        leftAxis.setDrawLabels(true);
        leftAxis.addLimitLine(ll);
        leftAxis.setTextColor(Color.parseColor("#aeaeae")); //左侧Y轴文字颜色
        // 左Y轴
        leftAxis.setGridColor(Color.parseColor("#dedede"));
        leftAxis.setAxisLineColor(Color.parseColor("#dedede"));
        leftAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis axis) {
                // Left-axis labels get grouping and two decimals: 1234.5 shows as "1,234.50%".
                DecimalFormat df = new DecimalFormat("#,##0.00", new DecimalFormatSymbols(Locale.US));
                return df.format(value)+"%";
            }
        });
        // The marker receives the same label list, so it can show the date for the index it
        // highlights.
        MyMarkerView mv = new MyMarkerView(this.getActivity(), R.layout.custom_marker_view,xValues);
        chart.setMarkerView(mv);

// 是否显示边界
        lineChart.setDrawBorders(false);
// 不显示描述
        lineChart.setDescription("");
        lineChart.setDrawGridBackground(false);
// 是否可以触摸
        lineChart.setTouchEnabled(true);
// 是否可以拖拽
        lineChart.setDragEnabled(true);
// 是否缩放
        lineChart.setScaleEnabled(false);
//设置能否进行触屏缩放
        lineChart.setPinchZoom(false);
        lineChart.setBackgroundColor(color);
// 绑定数据
        lineChart.setData(lineData);
// 图例设置线颜色样式及文字样式
        Legend mLegend = lineChart.getLegend();
        mLegend.setForm(Legend.LegendForm.LINE); // 样式
        mLegend.setFormSize(9f); // 图例大小
        mLegend.setTextColor(Color.parseColor("#aeaeae"));
        mLegend.setTextSize(6f);

        // The line grows along the y axis over 1500 ms each time data is bound.
        lineChart.animateY(1500); // 立即执行的动画,y轴
    }

    private void initProgress(){
        // Obtained through getInstance on every call; the callbacks later dismiss this same
        // instance with a success or failure message.
        progressHUD=ZProgressHUD.getInstance(getActivity());
        progressHUD.setMessage("加载中");
        progressHUD.setSpinnerType(2);
        progressHUD.show();
    }

}
