/*
 * Downloads one fund's one-month net value series and shows it as a line chart of percentage
 * change from the first point, next to text fields for the period growth rate, the type average
 * and the ranking. initView inflates the layout, binds the views, reads fundId from the arguments
 * and prepares a dashed limit line at zero. initData opens a progress HUD and starts the request,
 * and the response callback fills the texts, builds the chart entries and hands them to showChart.
 * The callbacks use progressHUD, the bound views and ll, so initView and initProgress must have
 * run before a response arrives.
 */
package com.brisato.qdao.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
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

@SuppressLint("NewApi") 
public class OneMonthFragment extends BaseFragment {
    private MyLineChart chart;
    /**
     * Dashed line at y = 0, built in initView and added to the left axis in showChart; because
     * every point is a change from the first point, it marks that starting level.
     */
    private LimitLine ll;
    private FundDetilsBean fundDetilsBean;
    private List<FundDetilsBean.data> data;
    private DecimalFormat df;
    private String fundId;
    private TextView spanTypeAvg;
    private TextView spanGrowthRate;
    private TextView spanTypeRanking;
    private TextView spanTypeRanking2;
    private LinearLayout ll_1;
    private LinearLayout ll_2;
    private boolean CHART_CLICK = false;;
    private ScrollView scollview;
    private ZProgressHUD progressHUD;

    @SuppressLint("NewApi") @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public View initView() {
        View inflate = View.inflate(getActivity(), R.layout.frag_one_month, null);
        super.isLoadData = false;
        chart = (MyLineChart) inflate.findViewById(R.id.chart);
        spanTypeRanking = (TextView) inflate.findViewById(R.id.spanTypeRanking);
        spanTypeRanking2 = (TextView) inflate.findViewById(R.id.spanTypeRanking2);
        spanTypeAvg = (TextView) inflate.findViewById(R.id.spanTypeAvg);
        spanGrowthRate = (TextView) inflate.findViewById(R.id.spanGrowthRate);
        ll_1 = (LinearLayout) inflate.findViewById(R.id.ll_1);
        ll_2 = (LinearLayout) inflate.findViewById(R.id.ll_2);
        // getArguments() is null when no arguments were set, so the fragment must be created with
        // a bundle holding "fundId"; the value goes straight into the request URL.
        fundId = getArguments().getString("fundId");
        ll = new LimitLine(0f, "");
        ll.setLineColor(Color.parseColor("#aac8fa"));
        ll.setLineWidth(1.3f);
        ll.enableDashedLine(10f, 10f, 0f);
        ll.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        ll.setTextSize(10f);
        return inflate;
    }
    

    @Override
    public void initData() {
        // The HUD is shown before the request starts, because both callbacks dismiss it.
        initProgress();
        getLineData("month");
    }
    
    private void getLineData(String span){
        // The span becomes the query parameter; this fragment only ever passes "month".
        String url = "https://api.funds.example/apiv3/funds/" + fundId + "/net?span=" + span ;
        LogUtil.e("url", "url=====" + url);
                OkHttpUtils.get().url(url).build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Request request, Exception e) {
                        // On failure only the HUD and a toast change, and the chart and texts keep
                        // their previous content.
                        progressHUD.dismissWithFailure("加载失败");
                        ToastUtil.showToast("网络异常，请稍候再试");
                    }

                    @Override
                    public void onResponse(String body) {
                        LogUtil.e("body", body.toString());
                        progressHUD.dismissWithSuccess("加载成功");
                        // The HUD is dismissed before this check so it closes even when the
                        // fragment has been detached; returning here avoids touching views and
                        // passing a null activity to the marker view.
                        if (getActivity() == null) {
                            return;
                        }
                        fundDetilsBean = JsonUtil.parseJsonToBean(body,FundDetilsBean.class );
                        data = fundDetilsBean.data;
                        // With a single point ll_1 is hidden and ll_2 shown, but the chart is
                        // still built from that one point.
                        if(data.size() == 1){
                            ll_1.setVisibility(View.GONE);
                            ll_2.setVisibility(View.VISIBLE);
                        }
                        // Locale.US fixes '.' as the decimal separator, which Float.parseFloat
                        // below needs when it reads the formatted strings back.
                        df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
                        // Zero shows "--". Otherwise the sign is taken from the formatted text:
                        // -1.234 gives "-1.23%" in green, and 2.5 gives "+2.50%" in red with an
                        // explicit plus.
                        if(fundDetilsBean.spanGrowthRate == 0){
                            spanGrowthRate.setText("--");
                        }else if(String.valueOf(df.format(fundDetilsBean.spanGrowthRate)).contains("-")){
                            spanGrowthRate.setTextColor(Color.parseColor("#1eb053"));
                            spanGrowthRate.setText(df.format(fundDetilsBean.spanGrowthRate) + "%");
                        }else{
                            spanGrowthRate.setTextColor(Color.parseColor("#cc030d"));
                            spanGrowthRate.setText("+" + df.format(fundDetilsBean.spanGrowthRate) + "%");
                        }
                        if(fundDetilsBean.spanGrowthRate == 0){
                            spanTypeAvg.setText("--");
                        }else if(String.valueOf(df.format(fundDetilsBean.spanTypeAvg)).contains("-")){
                            spanTypeAvg.setTextColor(Color.parseColor("#1eb053"));
                            spanTypeAvg.setText(df.format(fundDetilsBean.spanTypeAvg) + "%");
                        }else{
                            spanTypeAvg.setTextColor(Color.parseColor("#cc030d"));
                            spanTypeAvg.setText("+" + df.format(fundDetilsBean.spanTypeAvg) + "%");
                        }
                        // Shown as two pieces, for example "12" and "/345".
                        spanTypeRanking.setText(String.valueOf(fundDetilsBean.spanTypeRanking));
                        spanTypeRanking2.setText("/" + fundDetilsBean.typeCount);
                        // Reverses the list in place, so index 0, the base of every percentage
                        // below, is the item that came last in the response.
                        Collections.reverse(data);
                        ArrayList<String> xValues = new ArrayList<String>();
                        ArrayList<Entry> yValues = new ArrayList<Entry>();
                        // The loop variable shadows the field. Each endDate string is added at the
                        // same index as its entry in the next loop, which keeps labels and values
                        // paired.
                        for (FundDetilsBean.data data : data) {
                            String endDate = data.endDate;
                            endDate.substring(5, 10);
                            xValues.add(endDate);   
}
                        for (int i = 0; i < data.size(); i++) {
                            FundDetilsBean.data data2 = data.get(i);
                            // change of the net value relative to the first point
                            float unitNet = (((float)data2.unitNet-(float)data.get(0).unitNet)/(float)data.get(0).unitNet);
                            // Worked example: a first unitNet of 1.20 and a current one of 1.23
                            // give 0.03 / 1.20 = 0.025, which becomes 2.5 here and 2.50 after
                            // formatting; the first point is always 0.
                            float parseFloat1 = unitNet * 100;
                            LogUtil.e("parseFloat1", "parseFloat1" + parseFloat1);
                            String format1 = df.format(parseFloat1);
                            // Formatting and parsing back rounds the value to two decimals, so
                            // marker and axis show the same rounded figure.
                            float parseFloat = Float.parseFloat(format1);
                            LogUtil.e("unitNet", unitNet + "");
                            // The entry's x index is the loop counter, matching the label at the
                            // same index in xValues.
                            yValues.add(new Entry(parseFloat, i));
                        }
                        LineDataSet lineDataSet = new LineDataSet(yValues, null);
                        lineDataSet.setCircleColorHole(Color.WHITE);
                        lineDataSet.setLineWidth(1.3f);
                        // A circle size of 0 hides the point markers. Fill is off, so the fill
                        // color and alpha set below have no visible effect.
                        lineDataSet.setCircleSize(0f);
                        lineDataSet.setColor(Color.parseColor("#5290f5"));
                        lineDataSet.setCircleColor(Color.parseColor("#fe6c6a"));
                        lineDataSet.setHighLightColor(Color.parseColor("#5290f5"));
                        lineDataSet.setDrawFilled(false);
                        lineDataSet.setDrawCubic(true);
                        lineDataSet.setFillColor(Color.parseColor("#eb3c3f"));
                        lineDataSet.setFillAlpha(51);
                        lineDataSet.setDrawValues(false);
                        ArrayList<LineDataSet> lineDataSets = new ArrayList<LineDataSet>();
                        lineDataSets.add(lineDataSet);
                        LogUtil.e("xValues", xValues.toArray().toString());
                        LogUtil.e("lineDataSets", lineDataSets.toArray().toString());
                        // LineData matches labels to entries by index, so xValues and yValues must
                        // have the same length and order.
                        LineData lineData = new LineData(xValues, lineDataSets);
                        // 0 passed as the color is fully transparent, so the chart background
                        // shows whatever lies behind it.
                        showChart(chart,lineData, 0, xValues);
                    }
                });
    }
    
    @Override
    public void onResume() {
        isLoadData = false;
        super.onResume();
    }

    @SuppressLint("NewApi")
    private void showChart(LineChart lineChart, LineData lineData, int color,
            ArrayList<String> xValues) {
        // Axes and marker are set through the chart field, and the rest through the lineChart
        // parameter; in the only call they are the same object.
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAvoidFirstLastClipping(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setSpaceBetweenLabels(2);
        xAxis.setTextColor(Color.parseColor("#aeaeae"));
        xAxis.setGridColor(Color.parseColor("#dedede"));
        xAxis.setAxisLineColor(Color.parseColor("#dedede"));
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.addLimitLine(ll);
        // Not forcing zero lets the axis fit the actual range of changes, so a move between 1% and
        // 3% still fills the height.
        leftAxis.setStartAtZero(false);
        leftAxis.setDrawLabels(true);
        leftAxis.setTextColor(Color.parseColor("#aeaeae"));
        leftAxis.setGridColor(Color.parseColor("#dedede"));
        leftAxis.setAxisLineColor(Color.parseColor("#dedede"));
        // Left labels get two decimals, grouping and a percent sign, for example 1234.5 becomes
        // "1,234.50%".
        leftAxis.setValueFormatter(new YAxisValueFormatter() {
            
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                DecimalFormat f = new DecimalFormat("#,##0.00", new DecimalFormatSymbols(Locale.US));
                return f.format(value)+"%";
            }
        });
        YAxis axisRight = chart.getAxisRight();
        axisRight.setStartAtZero(false);
        axisRight.setDrawLabels(true);
        axisRight.setTextColor(Color.parseColor("#aeaeae"));
        axisRight.setGridColor(Color.parseColor("#dedede"));
        axisRight.setAxisLineColor(Color.parseColor("#dedede"));
        // The right axis returns a fixed run of spaces, so its labels still take up width but draw
        // no text.
        axisRight.setValueFormatter(new YAxisValueFormatter() {
            
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                return "               ";
            }
        });
        // The marker gets the same x label list that the chart data uses.
        MyMarkerView mv = new MyMarkerView(getActivity(),
                R.layout.custom_marker_groupview,xValues);
        chart.setMarkerView(mv);
        lineChart.setDrawBorders(false);
        lineChart.setDescription("");
        lineChart.setDrawGridBackground(false);
        lineChart.setTouchEnabled(true);
        lineChart.setDragEnabled(true);
        // Dragging stays on but scaling and pinch zoom are off, so the user can move the highlight
        // without changing the zoom.
        lineChart.setScaleEnabled(false);
        lineChart.setPinchZoom(false);
        lineChart.setBackgroundColor(color);
        lineChart.setData(lineData);
        Legend mLegend = lineChart.getLegend();
        mLegend.setForm(Legend.LegendForm.LINE); 
        mLegend.setFormSize(9f); 
        mLegend.setTextColor(Color.parseColor("#aeaeae")); 
        mLegend.setTextSize(6f); 
        
        // The data is set before animating, and the line grows vertically over 1500 ms.
        lineChart.animateY(1500);
    }
    
    /**
     * Called from initData right before the request, because both callbacks dismiss this HUD.
     */
    private void initProgress() {
        progressHUD = ZProgressHUD.getInstance(getActivity());
        progressHUD.setMessage("加载中");
        progressHUD.setSpinnerType(2);
        progressHUD.show();
    }
    
}
