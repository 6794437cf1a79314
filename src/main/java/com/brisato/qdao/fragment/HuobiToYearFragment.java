/*
 * Shows one fund's one-year income chart along with its period return, its same-type average and
 * its ranking. initView inflates the layout, reads fundId from the arguments and prepares a dashed
 * zero line. initData shows a loading HUD and requests the income data with span "tyear". The
 * response callback fills the text views and builds one LineDataSet from each record's seven-day
 * annualized yield, then passes it to showChart, which styles the axes and installs the touch
 * listener. The chart, df, ll and progressHUD fields are written in initView or initData and read
 * later, so initView and initProgress must run before a response arrives.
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
 * 货币详情年图
 */
public class HuobiToYearFragment extends BaseFragment {
    private String    fundId;
    private TextView  spanGrowthRate; //期间收益率
    private TextView  spanTypeAvg;    //同类平均收益率
    private TextView  spanTypeRanking; //同类排名
    private TextView spanTypeRanking2;

    @Override
    public void onResume() {
        // Clears the inherited isLoadData flag before super.onResume() runs, so the base class
        // sees it as false on every resume.
        isLoadData = false;
        super.onResume();
    }

    @Override
    public View initView() {
        View     view  = View.inflate(getActivity(), R.layout.frag_one_month, null);
        chart = (MyLineChart) view.findViewById(R.id.chart);
        spanTypeRanking = (TextView) view.findViewById(R.id.spanTypeRanking);
        spanTypeRanking2 = (TextView) view.findViewById(R.id.spanTypeRanking2);
        spanTypeAvg = (TextView) view.findViewById(R.id.spanTypeAvg);
        spanGrowthRate = (TextView) view.findViewById(R.id.spanGrowthRate);

        // The fragment must be created with arguments holding "fundId", because getArguments() is
        // dereferenced directly and the id goes into the request URL.
        fundId = getArguments().getString("fundId");

        // A horizontal line at y = 0 with an empty label, added to the left axis in showChart to
        // mark the zero-percent level.
        ll = new LimitLine(0f, "");
        ll.setLineColor(Color.parseColor("#aac8fa"));
        ll.setLineWidth(1.3f);
        ll.enableDashedLine(10f, 10f, 0f); // 虚线
        ll.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        ll.setTextSize(10f);
        return view;
    }

    @Override
    public void initData() {
        initProgress();
        // The span string becomes the value of the "span" query parameter.
        getLineData("tyear");


    }


    private void getLineData(String span) {
        //请求数据
        String url= "https://api.fundapp.example/apiv3/funds/" +fundId+"/income?span="+span;
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Request request, Exception e) {
                        // On a network failure the HUD switches to its failure state and a toast
                        // is shown, and the chart stays empty.
                        progressHUD.dismissWithFailure("加载失败");
                        ToastUtil.showToast("网络异常，请稍候再试");

                    }
                    // Holds the same list object as lineBean.data, so reversing it also reverses
                    // the list the chart is built from.
                    private List<QianbaoLineBean.data> data;
                    @Override
                    public void onResponse(String body) {
                        LogUtil.e("body",body.toString());
                        // The HUD is dismissed before the activity check, so it also closes when
                        // the fragment has already been detached. The early return then keeps the
                        // callback from touching views that no longer belong to an activity.
                        progressHUD.dismissWithSuccess("加载成功");
                        if (getActivity() == null) {
                            return;
                        }
                        QianbaoLineBean lineBean = JsonUtil.parseJsonToBean(body, QianbaoLineBean.class);
                        data = lineBean.data;
                        // Reverses the list in place. data1 below is the same list, so x labels
                        // and entries come out in the reversed order.
                        Collections.reverse(data); //集合倒序输出
                        // US symbols force '.' as the decimal separator, which Float.parseFloat
                        // needs when it reads the formatted y values back.
                        df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
                        // An exact 0 shows "--". Otherwise the sign is read from the formatted
                        // text: 1.234 becomes "+1.23%" in red, and -0.5 becomes "-0.50%" in green.
                        if (lineBean.spanGrowthRate==0){
                            spanGrowthRate.setText("--");
                        }else{
                            boolean spanGrowthRate1 = String.valueOf(df.format(lineBean.spanGrowthRate)).contains("-");
                            if (spanGrowthRate1==true){
                                spanGrowthRate.setTextColor(Color.parseColor("#1eb053")); //设置文字颜色 绿色
                                spanGrowthRate.setText(df.format(lineBean.spanGrowthRate)+"%");
                            }else {
                                spanGrowthRate.setTextColor(Color.parseColor("#cc030d")); //红色
                                spanGrowthRate.setText("+"+df.format(lineBean.spanGrowthRate)+"%");
                            }
                        }


                        if (lineBean.spanGrowthRate==0){
                            spanTypeAvg.setText("--");
                        }else {
                            // Uses the same scheme as the period return: a negative value keeps
                            // its minus sign in green, and any other value gets a "+" prefix in
                            // red.
                            boolean spanTypeAvg1 = String.valueOf(df.format(lineBean.spanTypeAvg)).contains("-");
                            if (spanTypeAvg1==true){
                                spanTypeAvg.setTextColor(Color.parseColor("#1eb053")); //设置文字颜色
                                spanTypeAvg.setText(df.format(lineBean.spanTypeAvg)+"%");
                            }else {
                                spanTypeAvg.setTextColor(Color.parseColor("#cc030d"));
                                spanTypeAvg.setText("+"+df.format(lineBean.spanTypeAvg)+"%");
                            }
                        }

                        // The two views together read like "12" followed by "/300": the rank, then
                        // the number of funds of the same type.
                        spanTypeRanking.setText(String.valueOf(lineBean.spanTypeRanking));
                        spanTypeRanking2.setText("/"+(lineBean.typeCount));

                        //添加数据
                        List<QianbaoLineBean.data> data1 = lineBean.data;
                        ArrayList<String> xValues = new ArrayList<String>();
                        ArrayList<Entry> yValues = new ArrayList<Entry>();

                        for (QianbaoLineBean.data dataX : data1) {
                            //获取时间成分
                            String endDate = dataX.endDate;
                            // Takes characters 5 to 9 of endDate. For a text date laid out
                            // year-month-day with a four-digit year, that is the "MM-dd" part. A
                            // string shorter than 10 characters throws
                            // StringIndexOutOfBoundsException.
                            String substring = endDate.substring(5, 10);
                            xValues.add(substring);
                        }

                        for (int i = 0; i < data1.size(); i++) {
                            //y轴数据
                            QianbaoLineBean.data data = data1.get(i);
                            // Converts the fraction to a percentage rounded to two decimals by
                            // formatting and reparsing. For example, 0.031 becomes 3.1, then
                            // "3.10", then 3.1f. The entry's x index i matches the label at index
                            // i in xValues.
                            float acc_mailPlus = (float)data.annualizedYield7day;
                            float percent = acc_mailPlus*100;
                            // 设置float类型保留两位小数
                            String s = df.format(percent);
                            float parseFloat = Float.parseFloat(s);
                            LogUtil.e("annualizedYield7day",acc_mailPlus+"");
                            yValues.add(new Entry(parseFloat, i));
                            // y 轴的数据集合
                        }
                        // 3.生成数据管家（Line 曲线图的数据集合）
                        LineDataSet lineDataSet = new LineDataSet(yValues, null);
                        lineDataSet.setCircleColorHole(0xffffffff);// 设置拐点的理空的颜色，我设置为白色
                        // 拐点之间的线条宽度
                        lineDataSet.setLineWidth(1.3f);
                        // 拐点圆的大小
                        lineDataSet.setCircleSize(0f);
                        // 设置线条的颜色
                        lineDataSet.setColor(Color.parseColor("#5290f5"));
                        // 设拐点的点颜色
                        lineDataSet.setCircleColor(Color.parseColor("#fe6c6a"));
                        //点击坐标轴显示点的颜色
                        lineDataSet.setHighLightColor(Color.parseColor("#5290f5"));
                        // With filling off, the fill color and alpha set below have no visible
                        // effect until this is turned on.
                        lineDataSet.setDrawFilled(false);//是否填充颜色

                        lineDataSet.setDrawCubic(true);//改变折线样式，用曲线。
                        //设置拐点颜色填充
                        lineDataSet.setFillColor(Color.parseColor("#eb3c3f"));
                        //设置填充透明度
                        lineDataSet.setFillAlpha(51);
                        //不显示数值
                        lineDataSet.setDrawValues(false);

                        ArrayList<LineDataSet> lineDataSets = new ArrayList<LineDataSet>();

                        lineDataSets.add(lineDataSet); // add the datasets

                        // create a LineData object with the datasets
                        LineData lineData = new LineData(xValues, lineDataSets);
                        // Passing 0 as the color makes the chart background fully transparent.
                        showChart(chart,lineData,0,xValues);
                    }
                });


    }

    private ZProgressHUD progressHUD;
    private MyLineChart chart;
    private DecimalFormat df;
    private LimitLine ll;

    //点击MarkerView不触发拖拽事件
    private boolean CHART_CLICK = false;

    /**
     * Also receives the chart through the lineChart parameter, while the touch, axis and marker
     * setup uses the chart field. Both refer to the same object when called from onResponse.
     */
    @SuppressLint("NewApi")
    private void showChart(LineChart lineChart, LineData pieData, int color, final ArrayList<String> xValues) {

        // Every call replaces the previous listener. A move within 600 ms of the press disables
        // dragging and returns true, so the chart's own touch handling skips that event, which
        // lets a quick tap on the marker avoid starting a drag. For example, a move at 400 ms is
        // consumed, while a move at 800 ms re-enables dragging and returns false.
        chart.setOnTouchListener(new View.OnTouchListener() {
            // These fields live in the listener instance and keep their values from the down event
            // through the moves that follow it.
            private float DownX;
            private float DownY;
            private long currentMS;
            private long moveTime;
            private float moveX;
            private float moveY;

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
                        if (moveTime < 600) { //点击
                            chart.setDragEnabled(false);
                            CHART_CLICK = true;
                            LogUtil.e("不让拖拽", "不让拖拽");
                        } else {
                            chart.setDragEnabled(true);
                            CHART_CLICK = false; //滑动
                            LogUtil.e("让拖拽", "让拖拽");
                        }
                        break;
                    // Changes nothing, so ACTION_UP returns whatever CHART_CLICK the last move
                    // left behind.
                    case MotionEvent.ACTION_UP:
                        break;
                }
                LogUtil.e("CHART_CLICK", "CHART_CLICK=" + CHART_CLICK + "X轴距离====moveX" + moveX + "y轴距离=====" + moveY + "时间==" + moveTime);
                return CHART_CLICK;
            }
        });
        //x轴设置数据


        XAxis xAxis = chart.getXAxis();
        //设置x轴显示的位置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        chart.getAxisRight().setEnabled(false);//设置右侧的Y轴不显示
        //避免第一个和x轴的粘在一起
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setDrawAxisLine(true);

        //避免坐标值太多，隔3个label 显示一个
        xAxis.setSpaceBetweenLabels(3);
        // 设置X轴文字颜色
        xAxis.setTextColor(Color.parseColor("#aeaeae"));
        //x轴网格的颜色
        xAxis.setGridColor(Color.parseColor("#dedede"));
        //x轴颜色
        xAxis.setAxisLineColor(Color.parseColor("#dedede"));
        //left y轴数据
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setStartAtZero(false);//是否从0开始
        // 显示标签
        leftAxis.setDrawLabels(true);
        // Draws the dashed zero line prepared in initView.
        leftAxis.addLimitLine(ll);
        // 设置左Y轴文字颜色
        leftAxis.setTextColor(Color.parseColor("#aeaeae"));
        //y轴网格颜色
        leftAxis.setGridColor(Color.parseColor("#dedede"));
        //y轴颜色
        leftAxis.setAxisLineColor(Color.parseColor("#dedede"));
        leftAxis.setValueFormatter(new YAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                // Groups thousands and keeps two decimals, so 1234.5 is shown as "1,234.50%".
                DecimalFormat f  = new DecimalFormat("#,##0.00", new DecimalFormatSymbols(Locale.US));
                return f.format(value) + "%";
            }
        });
        // The marker gets the same x label list as the chart data, so a highlighted entry index
        // maps to its date label.
        MyMarkerView mv = new MyMarkerView(getActivity(), R.layout.custom_marker_view, xValues);
        chart.setMarkerView(mv);

        // 是否取消画在chart上的边框
        lineChart.setDrawBorders(false);
        // An empty description keeps the library's default description text off the chart.
        lineChart.setDescription(""); // left is label

        // 去掉 网格 背景
        lineChart.setDrawGridBackground(false);

        //允许触摸
        lineChart.setTouchEnabled(true);
        // 允许手动拖拽
        lineChart.setDragEnabled(true);
        //设置是否可以缩放
        lineChart.setScaleEnabled(false);

        // Together with setScaleEnabled(false), this blocks every kind of zooming, so dragging is
        // the only gesture the chart handles.
        lineChart.setPinchZoom(false);
        // 设置背景颜色
        lineChart.setBackgroundColor(color);

        // 1.其实折线图/曲线图也可以像柱状图/等表格一样用for循环去拿数据。
        // 2.x轴坐标数据直接读取list集合（所以需要在写一个获取X轴坐标的集合）；
        // 3.y轴数据采用Line曲线的数据集合去添加。
        // 4.最后也需要LineData，把X轴，Y轴的数据都给添加进去
        lineChart.setData(pieData);
        // 图例
        Legend mLegend = lineChart.getLegend();
        // 图例样式
        mLegend.setForm(Legend.LegendForm.LINE);
        // The legend uses the line form, and it has no label text because the data set was created
        // with a null label.
        mLegend.setFormSize(9f);
        // 图例字体颜色
        mLegend.setTextColor(Color.parseColor("#aeaeae"));
        // 图例 字体 大小
        mLegend.setTextSize(6f);
        //Y轴方向动画
        lineChart.animateY(1500);

    }

    /**
     * Must run before getLineData, because both callbacks dismiss this HUD.
     */
    private void initProgress() {
        //显示加载对话框
        progressHUD = ZProgressHUD.getInstance(getActivity());
        progressHUD.setMessage("加载中");
        progressHUD.setSpinnerType(2);
        progressHUD.show();
    }
}
