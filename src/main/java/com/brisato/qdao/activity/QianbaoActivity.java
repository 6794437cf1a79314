/*
 * Shows holding amounts and an income line chart. On create it builds the layout, shows a progress
 * HUD and requests chart points with span "week". On every resume it reloads the stored token and
 * identity strings and fetches the current holding. That response is parsed in the callback's
 * parse step and then posted to the UI thread, which animates three CountViews, sets the date
 * text, toggles the cunqian, tixian and tv_cungongzi buttons and builds the tips text. Button
 * handlers read realName, idCardNum, job and the stored riskLevel at click time. They either open
 * a target screen or call showDialog with a type code.
 */
package com.brisato.qdao.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.brisato.qdao.R;
import com.brisato.qdao.bean.QianbaoLineBean;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.Callback;
import com.brisato.qdao.okhttphelper.okhttp.callback.StringCallback;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.JsonUtil;
import com.brisato.qdao.util.LogUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.util.WindowUtils;
import com.brisato.qdao.view.CountView;
import com.brisato.qdao.view.MyLineChart;
import com.brisato.qdao.view.MyMarkerView;
import com.brisato.qdao.view.NoDoubleClickListener;
import com.brisato.qdao.view.ZProgressHUD;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QianbaoActivity extends BaseActivity {

	private TextView tv_cungongzi;
	private String accessToken;
	private DecimalFormat df;
	private ImageView iv_help;
	private LinearLayout ll_back;
	private RelativeLayout see_profit;
	/**
	 * initData fills these three: assets from lastDayProfit, total_assets from holdingAmount and
	 * today_assets from allProfit, each with a float and its CommonUtil.getAmout text.
	 */
	private CountView assets;           //昨日收益
	private CountView total_assets;    //当前余额
	private CountView today_assets;    //累计收益
	/**
	 * Receives the response's lastDate string exactly as sent.
	 */
	private TextView time;                //数据时间
	private ZProgressHUD progressHUD;

	/**
	 * Holds the "data1" preference read in onResume; that key is cleared in onCreate and again
	 * right after each read, so a stored value lasts for one resume only.
	 */
	private String data1;
	/**
	 * Intent extra read once in onCreate; when it equals "dismiss", the first button listener of
	 * the relogin dialog in initData only closes the dialog instead of opening MainActivity.
	 */
	private String dismiss;

	private TextView qb_need_more_tv;
	private TextView no_data_tv;
	private ScrollView scrollview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 将sharePre置为清空
		SharedPreferencesUitl.saveStringData(getApplicationContext(), "data1", "");

		dismiss = getIntent().getStringExtra("dismiss");
		// Order matters: initId sets the content view and looks up every view before initOnClick
		// attaches listeners to them, and initId also starts the chart request.
		initId();
		initOnClick();
	}

	@Override
	public void onResume() {
		// These are reloaded on every resume, so values saved by screens opened from here are seen
		// on return; initData, called next, builds its URL from the fresh accessToken.
		accessToken = SharedPreferencesUitl.getConfigData(this, "accessToken", "");
		realName = SharedPreferencesUitl.getStringData(getBaseContext(), "realName", "");
		idCardNum = SharedPreferencesUitl.getStringData(getBaseContext(), "idCardNum", "");
		job = SharedPreferencesUitl.getStringData(getBaseContext(), "job", "");
		initData();
		super.onResume();
		data1 = SharedPreferencesUitl.getStringData(getApplicationContext(), "data1", "");
		if (data1.equals("success")) {
		}
		// 将data1置为清空
		SharedPreferencesUitl.saveStringData(getApplicationContext(), "data1", "");
	}
	/**
	 * 成功提示框
	 */
	private void initDialog() {
		// show() runs before getWindow().setContentView so the dialog window exists when its
		// content is replaced by the inflated dialog_trade layout.
		LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_trade, null);
		final Dialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.getWindow().setContentView(linearLayout);
		// The dialog closes itself 3000 ms later through a Handler on the thread that created it.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				dialog.dismiss();
			}
		}, 3000);
	}



	private void initOnClick() {
		// Each handler here also checks CommonUtil.isFastDoubleClick, so a second tap in quick
		// succession does nothing.
		iv_back.setOnClickListener(new NoDoubleClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!CommonUtil.isFastDoubleClick()) {
					SharedPreferencesUitl.saveStringData(QianbaoActivity.this, "nologin", "1");
					finish();	
				}
			}
		});
		
		iv_help.setOnClickListener(new NoDoubleClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!CommonUtil.isFastDoubleClick()) {
					Intent intent = new Intent(getBaseContext(), QianbaoHelpActivity.class);
					startActivity(intent);
				}
			}
		});
		//交易记录
		see_transaction.setOnClickListener(new NoDoubleClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!CommonUtil.isFastDoubleClick()) {
					Intent intent = new Intent(getBaseContext(), TransactionRecordActivity.class);
					startActivity(intent);
				}
			}
		});
		//每日收益
		see_profit.setOnClickListener(new NoDoubleClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!CommonUtil.isFastDoubleClick()) {
					Intent intent = new Intent(getBaseContext(), DailyInActivity.class);
					startActivity(intent);
				}
			}
		});

		//存钱
		cunqian.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View v) {
				if (!CommonUtil.isFastDoubleClick()) {
					// Gate shared by cunqian, tv_cungongzi and tixian: a realName or idCardNum
					// stored as the literal string "null" gives dialog type "1", a job of "null"
					// gives type "2"; the empty-string default from onResume matches neither and
					// passes.
					if (realName.equals("null")|idCardNum.equals("null")){
						showDialog("1");
					}else if(job.equals("null")){
						showDialog("2");
					}else {

						// A riskLevel of 0, or no stored value (default -1), gives dialog type
						// "3"; any other value, e.g. 2, opens QianbaoCunqianActivity.
						int risklevel = SharedPreferencesUitl.getIntData(getApplicationContext(),"riskLevel",-1);
						if (risklevel==0||risklevel==-1){
							showDialog("3");
						}else {
							Intent intent = new Intent(getBaseContext(), QianbaoCunqianActivity.class);
							startActivity(intent);
						}
					}
				}
			}
		});
		//存工资
		tv_cungongzi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!CommonUtil.isFastDoubleClick()) {
					if (realName.equals("null")|idCardNum.equals("null")){
						showDialog("1");
					}else if(job.equals("null")){
						showDialog("2");
					}else {
						//风险评测
						int risklevel = SharedPreferencesUitl.getIntData(getApplicationContext(),"riskLevel",-1);
						if (risklevel==0||risklevel==-1){
							showDialog("3");
						}else {
							// hasPre and fundCode come from the latest holding response; before it
							// arrives hasPre is 0 and fundCode null, so the tap opens
							// SaveSalaryActivity with a null extra.
							if (hasPre > 0) {
								Intent intent = new Intent(QianbaoActivity.this, SaveSalaryPlanActivity.class);
								startActivity(intent);
							} else {
								Intent intent = new Intent(QianbaoActivity.this, SaveSalaryActivity.class);
								intent.putExtra("fundCode", fundCode);
								startActivity(intent);
							}
						}
					}
				}
			}
		});
		//提现
		tixian.setOnClickListener(new NoDoubleClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!CommonUtil.isFastDoubleClick()) {
					// tixian applies only the identity and job checks; no riskLevel check runs on
					// this path.
					if (realName.equals("null")|idCardNum.equals("null")){
						showDialog("1");
					}else if(job.equals("null")){
						showDialog("2");
					}else {
						Intent intent = new Intent(getBaseContext(), QianbaoTixianActivity.class);
						startActivity(intent);
						SharedPreferencesUitl.saveStringData(getApplicationContext(), "data1", "");
					}
				}
			}
		});
		
		ll_back.setOnClickListener(new NoDoubleClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
	}

	private void initId() {
		setContentView(R.layout.activity_qianbao12);
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		no_data_tv = (TextView) findViewById(R.id.no_data_tv);
		qb_need_more_tv = (TextView) findViewById(R.id.qb_need_more_tv);
		// Opens MainActivity with toselect "1" and finishes this screen, with no fast-double-click
		// check.
		qb_need_more_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(QianbaoActivity.this, MainActivity.class);
				intent.putExtra("toselect","1");
				startActivity(intent);
				finish();
			}
		});
		see_transaction = (RelativeLayout) findViewById(R.id.see_transaction);
		see_profit = (RelativeLayout) findViewById(R.id.see_profit);
		cunqian = (TextView) findViewById(R.id.cunqian);
		tv_cungongzi = (TextView) findViewById(R.id.tv_cungongzi);
		tv_tips = (TextView) findViewById(R.id.tv_tips);
		tixian = (TextView) findViewById(R.id.tixian);
		// tixian starts disabled and greyed; only initData's response can enable it, when
		// enabledSell is not "0".
		enableTakeMoneyBtn(false);
		chart = (MyLineChart) findViewById(R.id.chart);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		assets = (CountView) findViewById(R.id.cv_assets);
		today_assets = (CountView) findViewById(R.id.today_assets);
		total_assets = (CountView) findViewById(R.id.total_assets);
		time = (TextView) findViewById(R.id.time);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_help = (ImageView) findViewById(R.id.iv_help);
		// The HUD is shown before getLineData starts, so whichever chart callback runs has a
		// visible HUD to dismiss.
		initProgress();

		/*********进入界面先显示七天的数据*************/
		getLineData("week");
	}

	/**
	 * 显示统计图表
	 * @param chart
	 * @param lineData
	 * @param color
	 */
	private void showChart(LineChart chart, LineData lineData, int color, ArrayList<String> xValues, float parseFloat) {
		// Sets up axes, marker, style and legend, then attaches lineData and animates the Y axis
		// over 1500 ms; xValues feed MyMarkerView and parseFloat is the value of the final data
		// point.
		MyMarkerView mv;
		
		XAxis  xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        chart.getAxisRight().setEnabled(false);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setDrawAxisLine(true);
        xAxis.setSpaceBetweenLabels(3);
        xAxis.setTextColor(Color.parseColor("#aeaeae"));//x轴字体颜色
        
        YAxis leftAxis = chart.getAxisLeft();
		// Only the last point is checked: when it is above 4.8 the axis top is set to 4.901, or to
		// the data maximum when that is higher; otherwise the chart picks its own range.
		if (parseFloat>4.8) {
			// For example a last point of 4.85 with a data maximum of 4.87 gives a top of 4.901;
			// with a data maximum of 5.2 the top is 5.2.
			leftAxis.setAxisMaxValue(Math.max(4.901f, lineData.getYMax()));
		}

		//是否显示左边刻度值
		leftAxis.setStartAtZero(false);
		leftAxis.setDrawLabels(true);
		leftAxis.setTextColor(Color.parseColor("#aeaeae"));
		
		mv = new MyMarkerView(this, R.layout.custom_marker_view,xValues);
		chart.setMarkerView(mv);
		leftAxis.setValueFormatter(new YAxisValueFormatter() {
			
			@Override
			public String getFormattedValue(float value, YAxis yAxis) {
				// Labels use three decimals with US symbols whatever the device locale, e.g.
				// 4.2357 shows as "4.236" and 1234.5 as "1,234.500".
				DecimalFormat f=new DecimalFormat("#,##0.000", new DecimalFormatSymbols(Locale.US));
				return f.format(value);
			}
		});


		//设置样式
		chart.setDrawBorders(false);//设置图标边界无框
		chart.setDescription("");//标识信息描述
		chart.setNoDataTextDescription("暂无数据");//没有数据的时候显示的文字
		chart.setDrawGridBackground(false);//不显示网格背景
		chart.setGridBackgroundColor(0x70FFFFFF);//设置网格背景色为半透明白色

		//启用/禁用交互式缩放图表上两个轴。
		chart.setTouchEnabled(true);//启用/禁用所有图标的touch事件
		chart.setDragEnabled(true);//启用/禁用拖动元素这张表上
		chart.setScaleEnabled(false);//启用/禁用缩放整个图表
		chart.setPinchZoom(false);//启用/禁用捏缩放的轴

		// getLineData passes 0x00000000, a fully transparent color, so the layout behind the chart
		// shows through.
		chart.setBackgroundColor(color);
		
		//设置图表数据
		chart.setData(lineData);

		//获取图表的变量数组类，并配置一些图表特性
		Legend mLegend = chart.getLegend();
		mLegend.setForm(Legend.LegendForm.LINE);//样式  
		mLegend.setFormSize(9f);//图例大小
		mLegend.setTextColor(Color.parseColor("#aeaeae"));//字体颜色
		mLegend.setTextSize(6);

		chart.animateY(1500);

	}


	/*** 
	 * 获取图表数据
	 * @param span
	 * 		 数据区间
	 */
	private void getLineData(String span) {
		//每个数据点对应的x值数组，和x明轴有联系
		//获取对应的x轴的值
		String url = "https://api.wallet-service.example/apiv3/funds/1/income?span="+span;
		// The span is appended unencoded as the span query parameter; initId passes "week".
		OkHttpUtils.get()
				.url(url)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Request request, Exception e) {
						// On failure the chart is made INVISIBLE, keeping its space, and
						// no_data_tv takes its place.
						progressHUD.dismissWithFailure("加载失败");
						ToastUtil.showToast("网络异常，请稍候再试");
						chart.setVisibility(View.INVISIBLE);
						no_data_tv.setVisibility(View.VISIBLE);
					}
					//解析json数据
					@Override
					public void onResponse(String response) {
						LogUtil.e("body",response.toString());
						chart.setVisibility(View.VISIBLE);
						no_data_tv.setVisibility(View.GONE);
						progressHUD.dismissWithSuccess("加载成功");
						//所有年化收益率
						QianbaoLineBean qianbaoLineBean = JsonUtil.parseJsonToBean(response,QianbaoLineBean.class);
						List<QianbaoLineBean.data> data1 = qianbaoLineBean.data;
						// Reversing in place gives the element the server sent last index 0, and
						// the server's first element becomes the final chart point whose value
						// goes to showChart.
						Collections.reverse(data1);
						df = new DecimalFormat("#0.0000", new DecimalFormatSymbols(Locale.US));
						ArrayList<String> xValues = new ArrayList<String>();
						ArrayList<Entry> yValues = new ArrayList<Entry>();
						for (QianbaoLineBean.data data:data1) {
							// Characters 5 to 9 of endDate become the x label; an endDate shorter
							// than 10 characters throws StringIndexOutOfBoundsException inside
							// this callback.
							String substring = data.endDate.substring(5, 10);
							xValues.add(substring);
						}
						// Ends as the value of the last point; with an empty list it stays 0, so
						// showChart leaves the axis top to the chart.
						float parseFloat = 0;
			            for (int i = 0; i < data1.size(); i++) {
							QianbaoLineBean.data data = data1.get(i);
							float annualizedYield7day = (float) data.annualizedYield7day;
							// The value is scaled by 100, rounded to four decimals through df and
							// parsed back, e.g. 0.04235678 gives 4.235678, then "4.2357", then
							// 4.2357f; US symbols keep a dot as the separator so Float.parseFloat
							// accepts it.
							float parseFloat1 = annualizedYield7day*100;
							String format = df.format(parseFloat1);
							parseFloat = Float.parseFloat(format);
							LogUtil.e("parseFloat",""+parseFloat);
							LogUtil.e("annualizedYield7day",""+annualizedYield7day);
							// Each Entry carries its list index as the x index, so points line up
							// with xValues by position.
							yValues.add(new Entry(parseFloat, i));
			            }
			      
			        //yVals用来表示封装每个点的信息
			        LineDataSet lineDataSet = new LineDataSet(yValues, null);
			        lineDataSet.setCircleColorHole(Color.WHITE);  					//设置圆点中间的洞的颜色
			        lineDataSet.setLineWidth(1.75f);//折线宽度   LineWidth
			        lineDataSet.setCircleSize(0f);
			        lineDataSet.setColor(Color.parseColor("#e50206"));   //设置折线的颜色  lineColor
			        lineDataSet.setCircleColor(Color.parseColor("#fe6c6a"));  //圆点的颜色
			        lineDataSet.setHighLightColor(Color.parseColor("#e50206"));  	//线被点击后Y轴里出现十字线的颜色
			        lineDataSet.setDrawFilled(true);                              //将折线和X轴之间填充颜色
			        lineDataSet.setDrawCubic(false);//以折线而非曲线显示
			        lineDataSet.setFillColor(Color.parseColor("#eb3c3f"));       //填充色
			        lineDataSet.setFillAlpha(51);                                 //填充的透明度
			        lineDataSet.setDrawValues(false);                             //节点处不显示数字

			        ArrayList<LineDataSet> lineDataSets = new ArrayList<LineDataSet>();
			        lineDataSets.add(lineDataSet); // add the datasets

			        LogUtil.e("xValues",xValues.toArray().toString());
			        LogUtil.e("lineDataSets",lineDataSets.toArray().toString());
			        //用y轴的集合(LineDataSet)来创建折现数据
			        LineData lineData = new LineData(xValues, lineDataSets);
			        
			        showChart(chart, lineData, 0x00000000, xValues,parseFloat);
					}
				});
	}
	/**
	 * 初始化加载进度条
	 */
	private void initProgress() {
		// The HUD is shown at once; only the chart request's callbacks dismiss it.
		progressHUD = ZProgressHUD.getInstance(this);
		progressHUD.setMessage("加载中");
		progressHUD.setSpinnerType(2);
		progressHUD.show();
	}
	private TextView cunqian;
	private LineData mLineData;
	private TextView tixian;
	private String realName;
	private String idCardNum;
	private String job;
	private RelativeLayout see_transaction;

	private MyLineChart chart;
	private int hasPre;          //存工资计划数
	/**
	 * Set from the holding response, then passed to SaveSalaryActivity and shown in the tips text.
	 */
	private String fundCode;
	private TextView tv_tips;
	private TextView cunqian1;
	private TextView tixian1;
	/**
	 * Fetches the current holding with accessToken in the query string. All the work happens in
	 * parseNetworkResponse, which returns null, so onResponse receives null and does nothing.
	 */
	private void initData() {
		String url="https://api.wallet-service.example/";
		String url1="apiv3/details/currentShares?accessToken=";
		OkHttpUtils.get()
				.url(url + url1+accessToken)
				.build()
				.execute(new Callback() {
					@Override
					public void inProgress(float progress) {
						super.inProgress(progress);
					}
					//解析错误信息，登录失效时提示重新登录
					@Override
					public void onError(Request request, Exception e) {
						try {
							// The exception message is parsed as a JSON object holding an errors
							// array. A null message becomes "null", and any non-JSON message
							// throws a JSONException that is caught and printed, so nothing is
							// shown.
							JSONObject jsonObject = new JSONObject(String.valueOf(e.getMessage()));
							JSONArray jsonArray = jsonObject.getJSONArray("errors");
							for (int i=0;i<jsonArray.length();i++){
								String errorsCode = jsonArray.getJSONObject(i).getString("code");
								// For each error with code "403017", the "Toggle" entry in the
								// "sspwd" preferences is set to "off" and a dialog is shown, so
								// repeated entries show one dialog each.
								if (errorsCode.equals("403017")) {
									SharedPreferences  sp = getSharedPreferences("sspwd", MODE_PRIVATE);
									Editor edit = sp.edit();
									edit.putString("Toggle", "off");
									edit.commit();
									WindowUtils.OkandCancleDialog(QianbaoActivity.this, "账号已退出", "         已退出,请重新登录               ", "取消", "确定",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(DialogInterface dialog, int which) {
													// First listener: with the dismiss extra equal to
													// "dismiss" it closes the dialog; otherwise it opens
													// MainActivity with main 0 and
													// FLAG_ACTIVITY_CLEAR_TOP.
													if ("dismiss".equals(dismiss)) {
														dialog.dismiss();
													}else{
														Intent intent = new Intent(QianbaoActivity.this, MainActivity.class);
														intent.putExtra("main",0);
														intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
														startActivity(intent);
													}
												}
											}, new DialogInterface.OnClickListener() {

												@Override
												public void onClick(DialogInterface dialog, int which) {
													// Second listener: closes the dialog, opens
													// LoginActivity with FLAG_ACTIVITY_CLEAR_TOP and
													// finishes this screen.
													dialog.dismiss();
													Intent intent=new Intent();
													intent.setClass(QianbaoActivity.this.getApplicationContext(), LoginActivity.class);
													intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
													QianbaoActivity.this.startActivity(intent);
													finish();
												}
											});//提示对话框
								}
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
					@Override
					public Object parseNetworkResponse(Response response) throws IOException {
						// Each getString, getInt or getDouble throws a JSONException when its key
						// is missing, which skips the rest of this block, UI update included. Keys
						// whose values are dropped, such as fundId, must still be present.
						String result = response.body().string();
						LogUtil.e("APPresult",result);
						try {
							JSONObject Body = new JSONObject(result);
							Body.getString("fundId");
							final String fundName = Body.getString("fundName");
							Body.getString("fundTypeName");
							Body.getString("holdingUnits");
							Body.getString("lastNet");
							final String lastDate = Body.getString("lastDate");
							Body.getString("autoBuy");
							final String enabledBuy = Body.getString("enabledBuy");
							final String enabledSell = Body.getString("enabledSell");
							final String enabledPre = Body.getString("enabledPre");
							// hasPre and fundCode are written here, outside the UI runnable, and
							// read later by the tv_cungongzi click handler.
							hasPre = Body.getInt("hasPre");
							fundCode = Body.getString("fundCode");
							LogUtil.e("fundCode",fundCode+"enabledPre"+enabledPre);
							double currentAssetDouble = Body.getDouble("holdingAmount");
							LogUtil.e("currentAssetDouble",""+currentAssetDouble);
							final float currentAsset = (float) currentAssetDouble;
							LogUtil.e("currentAsset",""+currentAsset);
							// Each amount is stored twice in preferences, as the
							// CommonUtil.getAmout text and as the float, under a text key ending
							// in Amout and a float key without that suffix.
							final String currentAssetAmout = CommonUtil.getAmout(currentAssetDouble);
							SharedPreferencesUitl.saveStringData(QianbaoActivity.this, "currentAssetAmout", currentAssetAmout);
							SharedPreferencesUitl.saveFloatData(QianbaoActivity.this, "currentAsset", currentAsset);


							double currentIncomeAllDouble = Body.getDouble("allProfit");
							final float currentIncomeAll = (float) currentIncomeAllDouble;
							LogUtil.e("currentIncomeAll",""+currentIncomeAll);
							final String currentIncomeAllAmout = CommonUtil.getAmout(currentIncomeAllDouble);
							SharedPreferencesUitl.saveStringData(QianbaoActivity.this, "currentIncomeAllAmout", currentIncomeAllAmout);
							SharedPreferencesUitl.saveFloatData(QianbaoActivity.this, "currentIncomeAll", currentIncomeAll);

							double currentIncomeYesterdayDouble = Body.getDouble("lastDayProfit");
							final float currentIncomeYesterday = (float) currentIncomeYesterdayDouble;
							LogUtil.e("currentIncomeYesterday",""+currentIncomeYesterday);
							final String currentIncomeYesterdayAmout = CommonUtil.getAmout(currentIncomeYesterdayDouble);
							SharedPreferencesUitl.saveStringData(QianbaoActivity.this, "currentIncomeYesterdayAmout", currentIncomeYesterdayAmout);
							SharedPreferencesUitl.saveFloatData(QianbaoActivity.this, "currentIncomeYesterday", currentIncomeYesterday);

							// View changes are posted through CommonUtil.runOnUIThread; the final
							// locals above carry the parsed values into the runnable.
							CommonUtil.runOnUIThread(new Runnable() {
								@Override
								public void run() {
									assets.setNumber(currentIncomeYesterday);
									assets.showNumberWithAnimation(currentIncomeYesterday,currentIncomeYesterdayAmout);

									total_assets.setNumber(currentAsset);
									total_assets.showNumberWithAnimation(currentAsset,currentAssetAmout);

									today_assets.setNumber(currentIncomeAll);
									today_assets.showNumberWithAnimation(currentIncomeAll,currentIncomeAllAmout);

									time.setText(lastDate);

									// Order decides tixian's final state: the zero-balance disable
									// runs first, then the enabledSell check sets it again, so a
									// zero balance with enabledSell other than "0" ends up
									// enabled.
									if (currentAsset==0.0f){
										enableTakeMoneyBtn(false);
									}

									if (enabledBuy.equals("0")) {
										cunqian.setEnabled(false);
									}else{
										cunqian.setEnabled(true);
									}
									if (enabledSell.equals("0")) {
										enableTakeMoneyBtn(false);
									}else{
										tixian.setEnabled(true);
										enableTakeMoneyBtn(true);
									}

									if (enabledPre.equals("0")) {
										tv_cungongzi.setEnabled(false);
									} else {
										tv_cungongzi.setEnabled(true);
									}
									// A positive hasPre adds the count to the label, e.g. hasPre 2
									// gives "存工资(2)".
									if (hasPre>0) {
										tv_cungongzi.setText("存工资("+hasPre+")");
									}else {
										tv_cungongzi.setText("存工资");
									}
									// tips text is built from three spans appended in order: grey
									// text, then fundName and fundCode in orange, then grey text.
									Spannable WordToSpan = new SpannableString("恒远钱包投资于");
									WordToSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#848484")), 0, WordToSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									tv_tips.setText(WordToSpan);
									Spannable WordToSpan1 = new SpannableString(fundName+"（基金代码："+fundCode+"）");
									WordToSpan1.setSpan(new ForegroundColorSpan(Color.parseColor("#ffad00")), 0, WordToSpan1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									Spannable WordToSpan2 = new SpannableString("不等同于银行存款，也不保证最低收益");
									WordToSpan2.setSpan(new ForegroundColorSpan(Color.parseColor("#848484")), 0, WordToSpan2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									tv_tips.append(WordToSpan1);
									tv_tips.append(WordToSpan2);
								}
							});
						} catch (JSONException e) {
                            e.printStackTrace();
                        }		
						return null;
					}

					@Override
					public void onResponse(Object response) {
						
					}
				});
	}
	private ImageView iv_back;
	/**
	 * Keeps tixian's look tied to its enabled state: disabled uses the sure_pay_no background with
	 * white text, enabled a white background with orange text.
	 */
	private void enableTakeMoneyBtn(boolean enable) {
		if (!enable) {
			tixian.setBackgroundResource(R.color.sure_pay_no);
			tixian.setTextColor(Color.WHITE);
			tixian.setEnabled(false);
		}else{
			tixian.setBackgroundResource(R.color.white);
			tixian.setTextColor(Color.parseColor("#fa9900"));
			tixian.setEnabled(true);
		}
		
	}
	private TextView tv_tgsy;
	/**
	 * Shows dialog_completeinformation at full width, centered. Type "3" replaces the text and the
	 * button label, while types "1" and "2" keep the layout's own text. Outside touches are
	 * ignored, but back still cancels.
	 */
	private void showDialog(final String type) {
		final AlertDialog alertDialog = new AlertDialog.Builder(this)
				.create();
		// show() comes first so the window exists when its attributes and content view are
		// replaced below.
		alertDialog.show();
		alertDialog.setCancelable(true);
		alertDialog.setCanceledOnTouchOutside(false);
		// 使用window.setContentView,替换整个对话框窗口的布局
		Window window = alertDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.FILL_PARENT; // 宽度
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
		window.setGravity(Gravity.CENTER);
		lp.alpha = 1.0f;
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		window.setWindowAnimations(R.style.DialogAnimation);
		window.setAttributes(lp);
		window.setContentView(R.layout.dialog_completeinformation);
		TextView tv1 = (TextView) window.findViewById(R.id.tv1);
		TextView tv_content = (TextView) window.findViewById(R.id.tv_content);
		//风险评测
		if (type.equals("3")){
			tv_content.setText("尊敬的用户,您的风险评测信息已经过期,为保证您的交易安全,请您重新进行评测");
			tv1.setText("重新评测");
		}
		tv1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					// "1" opens RegisterActivityOne, "2" CompleteInformationActivity and "3"
					// RiskeValuationOldActivity; the dialog is dismissed afterwards for any type.
					if (type.equals("1")) {
						startActivity(new Intent(QianbaoActivity.this, RegisterActivityOne.class));
					}else if (type.equals("2")) {
						startActivity(new Intent(QianbaoActivity.this, CompleteInformationActivity.class));
					}else if (type.equals("3")){
						Intent intent=new Intent();
						intent.setClass(QianbaoActivity.this.getApplicationContext(), RiskeValuationOldActivity.class);
						intent.putExtra("risk","1");
						intent.putExtra("type","2");  //传入2，表示是重新评测
						startActivity(intent);
					}
				alertDialog.dismiss();
			}
		});
	}

}
