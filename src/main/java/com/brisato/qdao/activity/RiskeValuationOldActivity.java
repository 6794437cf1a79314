/*
 * Runs an eleven-question risk questionnaire in an Android activity and submits the total score to
 * a remote account service. onCreate binds the views, fills in the question and option texts, then
 * registers the listeners, and it must keep that order. Each check change in a question's radio
 * group marks that question as answered in a set and records a score from 5 down to 1 in a map
 * keyed by question number. The submit button sums the map only once all eleven questions are
 * answered, then sends the sum in an asynchronous PUT. On HTTP 200 the returned risk level is
 * stored in shared preferences and both this activity and RiskeValuationNextActivity are finished.
 */
package com.brisato.qdao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.apps.Constant;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.util.CacheActivity;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.DrawableUtil;
import com.brisato.qdao.util.LogUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.util.WindowUtils;
import com.brisato.qdao.view.NoDoubleClickListener;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own check listener, so one onCheckedChanged serves all eleven radio groups
 * and tells them apart by the group's view id.
 */
public class RiskeValuationOldActivity extends BaseActivityTwo implements RadioGroup.OnCheckedChangeListener{
	private TextView tv_one;
	private ScrollView scrollView;
	private LinearLayout bt_next;
	private Button bt;
	private TextView tv_num;
	private ImageView iv_back;
	private TextView pass;

	/**
	 * Each rg_N group holds the five buttons questionN_1 to questionN_5, and tv_questionN shows
	 * that question's text; the first button in a group scores 5 and the fifth scores 1.
	 */
	private RadioGroup rg_1;
	private RadioButton question1_1;
	private RadioButton question1_2;
	private RadioButton question1_3;
	private RadioButton question1_4;
	private RadioButton question1_5;
	private TextView tv_question1;
	private RadioGroup rg_2;
	private TextView tv_question2;
	private RadioButton question2_1;
	private RadioButton question2_2;
	private RadioButton question2_3;
	private RadioButton question2_4;
	private RadioButton question2_5;
	private RadioGroup rg_3;
	private TextView tv_question3;
	private RadioButton question3_1;
	private RadioButton question3_2;
	private RadioButton question3_3;
	private RadioButton question3_4;
	private RadioButton question3_5;
	private RadioGroup rg_4;
	private TextView tv_question4;
	private RadioButton question4_1;
	private RadioButton question4_2;
	private RadioButton question4_3;
	private RadioButton question4_4;
	private RadioButton question4_5;
	private RadioGroup rg_5;
	private TextView tv_question5;
	private RadioButton question5_1;
	private RadioButton question5_2;
	private RadioButton question5_3;
	private RadioButton question5_4;
	private RadioButton question5_5;
	private RadioGroup rg_6;
	private TextView tv_question6;
	private RadioButton question6_1;
	private RadioButton question6_2;
	private RadioButton question6_3;
	private RadioButton question6_4;
	private RadioButton question6_5;
	private RadioGroup rg_7;
	private TextView tv_question7;
	private RadioButton question7_1;
	private RadioButton question7_2;
	private RadioButton question7_3;
	private RadioButton question7_4;
	private RadioButton question7_5;
	private RadioGroup rg_8;
	private TextView tv_question8;
	private RadioButton question8_1;
	private RadioButton question8_2;
	private RadioButton question8_3;
	private RadioButton question8_4;
	private RadioButton question8_5;
	private RadioGroup rg_9;
	private TextView tv_question9;
	private RadioButton question9_1;
	private RadioButton question9_2;
	private RadioButton question9_3;
	private RadioButton question9_4;
	private RadioButton question9_5;
	private RadioGroup rg_10;
	private TextView tv_question10;
	private RadioButton question10_1;
	private RadioButton question10_2;
	private RadioButton question10_3;
	private RadioButton question10_4;
	private RadioButton question10_5;
	private RadioGroup rg_11;
	private TextView tv_question11;
	private RadioButton question11_1;
	private RadioButton question11_2;
	private RadioButton question11_3;
	private RadioButton question11_4;
	private RadioButton question11_5;

	private int num = 0;
	/**
	 * Holds the question numbers "1" to "11" that have had any check event. Because it is a set,
	 * answering the same question again does not grow it, so its size counts distinct answered
	 * questions and reaches 11 only when every group has been touched.
	 */
	private HashSet<String> set;
	private Set<Integer> set2;
	/**
	 * Maps question number 1..11 to the score of its current choice. put replaces the earlier
	 * score when an answer is changed, so the sum always uses the latest selection.
	 */
	private HashMap<Integer, Integer> map;
	private Iterator<Integer> iterator;
	private Integer integer;
	private Integer integer2;
	/**
	 * Total score sent as riskTest. With eleven questions worth 1 to 5 points each, it lies
	 * between 11 and 55.
	 */
	private int fen;
	private String risk;
	private ArrayList<String> list;
	
	
	/**
	 * initId must run before initText and initView, because both of those dereference the view
	 * fields it assigns. requestWindowFeature has to come before setContentView, as Android
	 * requires.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_oldriskevaluation_one);
		initId();
		initText();
		initView();
	}




	/**
	 * Reads the access token from shared preferences, with an empty default. It builds the body by
	 * string concatenation and quotes both values as strings, so fen = 37 gives
	 * {"riskTest":"37","testType":"0"}.
	 */
	private void initData() {
		String accessToken = SharedPreferencesUitl.getConfigData(
				getBaseContext(), "accessToken", "");

			final String JSON = "{" + "\"riskTest" + "\":" + "\"" + fen + "\""
					+ "," + "\"testType" + "\":" + "\"" + 0 + "\"" + "}";


		// A fresh client is created for each submission, and the bundled certificate is applied to
		// it before the request is built. If opening the asset throws, the trace is printed and
		// the call still goes out on this client.
		OkHttpClient mOkHttpClient = new OkHttpClient();
		com.squareup.okhttp.RequestBody body = com.squareup.okhttp.RequestBody
				.create(com.squareup.okhttp.MediaType
						.parse("application/json; charset=utf-8"), JSON);

		try {
			OkHttpUtils.setQiandaoCertificates(mOkHttpClient, getAssets().open(
					"-.qiandaojr.cer"));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// Sends a PUT with the access token as a query parameter and the app's version name in a
		// header.
		Request request = new Request.Builder().url("https://api.finance-app.example/apiv3/accounts/riskLevel?accessToken=" + accessToken)
				.addHeader(Constant.HEADER_VERSION_KEY,
						getString(R.string.app_versionName)).put(body).build();


		Call call = mOkHttpClient.newCall(request);
		// enqueue returns at once and the callbacks run on an OkHttp worker thread, which is why
		// the toast and preference work below is posted to the UI thread.
		call.enqueue(new com.squareup.okhttp.Callback() {
			String registerSignNo;
			JSONObject jsonObject;

			// Treats the exception message itself as JSON with an "errors" array and shows each
			// entry's "message". A null message becomes the text "null", which makes the
			// constructor throw JSONException, so the generic network-error toast is shown
			// instead.
			@Override
			public void onFailure(Request request, IOException arg1) {
				try {
					jsonObject = new JSONObject(String.valueOf(arg1.getMessage()));
					LogUtil.e("onError", arg1.getMessage().toString());
					JSONArray array = jsonObject.getJSONArray("errors");
					for (int i = 0; i < array.length(); i++) {
						String string2 = array.getJSONObject(i).getString(
								"message");
						ToastUtil.showToast(string2);
					}
				} catch (JSONException e) {
					ToastUtil.showToast("网络异常，请重试！");
					e.printStackTrace();
				}
			}

			@Override
			public void onResponse(final Response response) throws IOException {


				// The body can be read only once, so it is read into a final string before
				// branching; this also lets the runnables below capture it.
				final String string = response.body().string();
				final int code = response.code();

				// A 200 status means success, and every other status is read as an error body
				// holding an "errors" array of objects with a "message" field.
				if (code == 200) {
					// 风险等级返回
					CommonUtil.runOnUIThread(new Runnable() {
						String riskLevel;
						@Override
						public void run() {

							ToastUtil.showToast("修改成功");
							// riskLevel is read with getString and then parsed as an int, so a
							// numeric value arrives in preferences as an int under "riskLevel"
							// whether the JSON holds it as a number or as a numeric string.
							try {
								jsonObject = new JSONObject(string);
								riskLevel = jsonObject.getString("riskLevel");
								SharedPreferencesUitl.saveIntData(getApplicationContext(), "riskLevel", Integer.parseInt(riskLevel));
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					});
					// The runnable above is only queued at this point, so both activities are
					// finished without waiting for the toast or the save. The save uses the
					// application context rather than this activity for that reason.
					finish();
					CacheActivity.finishSingleActivityByClass(RiskeValuationNextActivity.class);
				} else if (code == 403) {
					LogUtil.e("403", string);
					try {
						JSONObject jsonObject = new JSONObject(string);
						JSONArray array = jsonObject.getJSONArray("errors");
						for (int i = 0; i < array.length(); i++) {
							final String string2 = array.getJSONObject(i)
									.getString("message");
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									ToastUtil.showToast(string2);
								}
							});
						}
					} catch (JSONException e) {
						ToastUtil.showToast("网络异常，请重试！");
						e.printStackTrace();
					}
				} else {

					try {
						JSONObject jsonObject = new JSONObject(string);
						JSONArray array = jsonObject.getJSONArray("errors");
						for (int i = 0; i < array.length(); i++) {
							final String string2 = array.getJSONObject(i)
									.getString("message");
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									ToastUtil.showToast(string2);
								}
							});
						}
					} catch (JSONException e) {
						ToastUtil.showToast("网络异常，请重试！");
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Applies the left drawable to all 55 option buttons, then creates set and map, then wires the
	 * click and check listeners. The collections are created before any group listener is
	 * registered, so onCheckedChanged always finds them non-null.
	 */
	private void initView() {
		DrawableUtil.setDrawableLeft(question1_1);
		DrawableUtil.setDrawableLeft(question1_2);
		DrawableUtil.setDrawableLeft(question1_3);
		DrawableUtil.setDrawableLeft(question1_4);
		DrawableUtil.setDrawableLeft(question1_5);
		DrawableUtil.setDrawableLeft(question2_1);
		DrawableUtil.setDrawableLeft(question2_2);
		DrawableUtil.setDrawableLeft(question2_3);
		DrawableUtil.setDrawableLeft(question2_4);
		DrawableUtil.setDrawableLeft(question2_5);
		DrawableUtil.setDrawableLeft(question3_1);
		DrawableUtil.setDrawableLeft(question3_2);
		DrawableUtil.setDrawableLeft(question3_3);
		DrawableUtil.setDrawableLeft(question3_4);
		DrawableUtil.setDrawableLeft(question3_5);
		DrawableUtil.setDrawableLeft(question4_1);
		DrawableUtil.setDrawableLeft(question4_2);
		DrawableUtil.setDrawableLeft(question4_3);
		DrawableUtil.setDrawableLeft(question4_4);
		DrawableUtil.setDrawableLeft(question4_5);
		DrawableUtil.setDrawableLeft(question5_1);
		DrawableUtil.setDrawableLeft(question5_2);
		DrawableUtil.setDrawableLeft(question5_3);
		DrawableUtil.setDrawableLeft(question5_4);
		DrawableUtil.setDrawableLeft(question5_5);
		DrawableUtil.setDrawableLeft(question6_1);
		DrawableUtil.setDrawableLeft(question6_2);
		DrawableUtil.setDrawableLeft(question6_3);
		DrawableUtil.setDrawableLeft(question6_4);
		DrawableUtil.setDrawableLeft(question6_5);
		DrawableUtil.setDrawableLeft(question7_1);
		DrawableUtil.setDrawableLeft(question7_2);
		DrawableUtil.setDrawableLeft(question7_3);
		DrawableUtil.setDrawableLeft(question7_4);
		DrawableUtil.setDrawableLeft(question7_5);
		DrawableUtil.setDrawableLeft(question8_1);
		DrawableUtil.setDrawableLeft(question8_2);
		DrawableUtil.setDrawableLeft(question8_3);
		DrawableUtil.setDrawableLeft(question8_4);
		DrawableUtil.setDrawableLeft(question8_5);
		DrawableUtil.setDrawableLeft(question9_1);
		DrawableUtil.setDrawableLeft(question9_2);
		DrawableUtil.setDrawableLeft(question9_3);
		DrawableUtil.setDrawableLeft(question9_4);
		DrawableUtil.setDrawableLeft(question9_5);
		DrawableUtil.setDrawableLeft(question10_1);
		DrawableUtil.setDrawableLeft(question10_2);
		DrawableUtil.setDrawableLeft(question10_3);
		DrawableUtil.setDrawableLeft(question10_4);
		DrawableUtil.setDrawableLeft(question10_5);
		DrawableUtil.setDrawableLeft(question11_1);
		DrawableUtil.setDrawableLeft(question11_2);
		DrawableUtil.setDrawableLeft(question11_3);
		DrawableUtil.setDrawableLeft(question11_4);
		DrawableUtil.setDrawableLeft(question11_5);

		set = new HashSet<String>();
		map = new HashMap<Integer, Integer>();
		
		// The back button closes the screen. It is guarded both by NoDoubleClickListener and by
		// CommonUtil.isFastDoubleClick, so a rapid second tap does nothing.
		iv_back.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!CommonUtil.isFastDoubleClick()) {
					finish();
				}
			}
		});

		bt.setOnClickListener(new NoDoubleClickListener() {
			private Intent intent;

			@Override
			public void onClick(View arg0) {
				if (!CommonUtil.isFastDoubleClick()) {
					// Submission needs all eleven distinct questions in set; otherwise a dialog
					// asks the user to finish the remaining questions and nothing is sent.
					if(set.size()==11){
						
						// Adds up every stored score. HashMap iteration order does not affect a
						// sum, and fen is rewritten on each pass, so after the loop it holds the
						// full total. For example, six answers worth 4 and five worth 2 give 24 +
						// 10 = 34, and all first options give 55.
						int flag = 0;
						set2 = map.keySet();
						iterator = set2.iterator();
						while(iterator.hasNext()){
							integer = iterator.next();
							integer2 = map.get(integer);
							flag+=integer2;
							fen = flag;
						}
						// Must come after the loop, because initData reads fen when it builds the
						// request body.
						initData();

					}else{
						WindowUtils.OkDialog(RiskeValuationOldActivity.this, "未完成", "您还有部分题目没有回答，请完善", "确定");
					}
				}
			}
		});
		
		// All eleven groups share this activity as their listener, so each check event is routed
		// to onCheckedChanged with the group that fired it.
		rg_1.setOnCheckedChangeListener(this);
		rg_2.setOnCheckedChangeListener(this);
		rg_3.setOnCheckedChangeListener(this);
		rg_4.setOnCheckedChangeListener(this);
		rg_5.setOnCheckedChangeListener(this);
		rg_6.setOnCheckedChangeListener(this);
		rg_7.setOnCheckedChangeListener(this);
		rg_8.setOnCheckedChangeListener(this);
		rg_9.setOnCheckedChangeListener(this);
		rg_10.setOnCheckedChangeListener(this);
		rg_11.setOnCheckedChangeListener(this);
	}

	/**
	 * arg0 is the group that changed and arg1 is the id of the newly checked button. The switch
	 * picks the question from the group id, and the inner chain turns the button id into that
	 * question's score.
	 */
	@Override
	public void onCheckedChanged(RadioGroup arg0, int arg1) {
		switch (arg0.getId()) {
		// For example, checking question1_3 stores (1, 3). Switching to question1_1 replaces it
		// with (1, 5), and since "1" is already in set, the counter stays the same.
		case R.id.rg_1:
			set.add("1");
			if(arg1 == R.id.question1_1){
				map.put(1, 5);
			}else if(arg1 == R.id.question1_2){
				map.put(1, 4);
			}else if(arg1 == R.id.question1_3){
				map.put(1, 3);
			}else if(arg1 == R.id.question1_4){
				map.put(1, 2);
			}else if(arg1 == R.id.question1_5){
				map.put(1, 1);
			}
			// Shows how many distinct questions have been answered so far, which is the same count
			// the submit check compares with 11.
			tv_num.setText(Integer.toString(set.size()));
			break;

		// Questions 2 to 10 follow the same pattern as question 1: the first button scores 5 and
		// the fifth scores 1, keyed by the question number.
		case R.id.rg_2:
			set.add("2");
			if(arg1 == R.id.question2_1){
				map.put(2, 5);
			}else if(arg1 == R.id.question2_2){
				map.put(2, 4);
			}else if(arg1 == R.id.question2_3){
				map.put(2, 3);
			}else if(arg1 == R.id.question2_4){
				map.put(2, 2);
			}else if(arg1 == R.id.question2_5){
				map.put(2, 1);
			}
			tv_num.setText(Integer.toString(set.size()));
			break;
			
		case R.id.rg_3:
			set.add("3");
			if(arg1 == R.id.question3_1){
				map.put(3, 5);
			}else if(arg1 == R.id.question3_2){
				map.put(3, 4);
			}else if(arg1 == R.id.question3_3){
				map.put(3, 3);
			}else if(arg1 == R.id.question3_4){
				map.put(3, 2);
			}else if(arg1 == R.id.question3_5){
				map.put(3, 1);
			}
			tv_num.setText(Integer.toString(set.size()));
			break;
			
		case R.id.rg_4:
			set.add("4");
			if(arg1 == R.id.question4_1){
				map.put(4, 5);
			}else if(arg1 == R.id.question4_2){
				map.put(4, 4);
			}else if(arg1 == R.id.question4_3){
				map.put(4, 3);
			}else if(arg1 == R.id.question4_4){
				map.put(4, 2);
			}else if(arg1 == R.id.question4_5){
				map.put(4, 1);
			}
			tv_num.setText(Integer.toString(set.size()));
			break;
			
		case R.id.rg_5:
			set.add("5");
			if(arg1 == R.id.question5_1){
				map.put(5, 5);
			}else if(arg1 == R.id.question5_2){
				map.put(5, 4);
			}else if(arg1 == R.id.question5_3){
				map.put(5, 3);
			}else if(arg1 == R.id.question5_4){
				map.put(5, 2);
			}else if(arg1 == R.id.question5_5){
				map.put(5, 1);
			}
			tv_num.setText(Integer.toString(set.size()));
			break;
			
		case R.id.rg_6:
			set.add("6");
			if(arg1 == R.id.question6_1){
				map.put(6, 5);
			}else if(arg1 == R.id.question6_2){
				map.put(6, 4);
			}else if(arg1 == R.id.question6_3){
				map.put(6, 3);
			}else if(arg1 == R.id.question6_4){
				map.put(6, 2);
			}else if(arg1 == R.id.question6_5){
				map.put(6, 1);
			}
			tv_num.setText(Integer.toString(set.size()));
			break;
			
		case R.id.rg_7:
			set.add("7");
			if(arg1 == R.id.question7_1){
				map.put(7, 5);
			}else if(arg1 == R.id.question7_2){
				map.put(7, 4);
			}else if(arg1 == R.id.question7_3){
				map.put(7, 3);
			}else if(arg1 == R.id.question7_4){
				map.put(7, 2);
			}else if(arg1 == R.id.question7_5){
				map.put(7, 1);
			}
			tv_num.setText(Integer.toString(set.size()));
			break;
			
		case R.id.rg_8:
			set.add("8");
			if(arg1 == R.id.question8_1){
				map.put(8, 5);
			}else if(arg1 == R.id.question8_2){
				map.put(8, 4);
			}else if(arg1 == R.id.question8_3){
				map.put(8, 3);
			}else if(arg1 == R.id.question8_4){
				map.put(8, 2);
			}else if(arg1 == R.id.question8_5){
				map.put(8, 1);
			}
			tv_num.setText(Integer.toString(set.size()));
			break;
			
		case R.id.rg_9:
			set.add("9");
			if(arg1 == R.id.question9_1){
				map.put(9, 5);
			}else if(arg1 == R.id.question9_2){
				map.put(9, 4);
			}else if(arg1 == R.id.question9_3){
				map.put(9, 3);
			}else if(arg1 == R.id.question9_4){
				map.put(9, 2);
			}else if(arg1 == R.id.question9_5){
				map.put(9, 1);
			}
			tv_num.setText(Integer.toString(set.size()));
			break;
			
		case R.id.rg_10:
			set.add("10");
			if(arg1 == R.id.question10_1){
				map.put(10, 5);
			}else if(arg1 == R.id.question10_2){
				map.put(10, 4);
			}else if(arg1 == R.id.question10_3){
				map.put(10, 3);
			}else if(arg1 == R.id.question10_4){
				map.put(10, 2);
			}else if(arg1 == R.id.question10_5){
				map.put(10, 1);
			}
			tv_num.setText(Integer.toString(set.size()));
			break;
			
		// Question 11 completes the set; its string "11" must match the size threshold used by the
		// submit button only by count, not by value.
		case R.id.rg_11:
			set.add("11");
			if(arg1 == R.id.question11_1){
				map.put(11, 5);
			}else if(arg1 == R.id.question11_2){
				map.put(11, 4);
			}else if(arg1 == R.id.question11_3){
				map.put(11, 3);
			}else if(arg1 == R.id.question11_4){
				map.put(11, 2);
			}else if(arg1 == R.id.question11_5){
				map.put(11, 1);
			}
			tv_num.setText(Integer.toString(set.size()));
			break;

		// Check events from any other group leave set, map and the counter unchanged.
		default:
			break;
		}
	}
	
	/**
	 * Binds every field to its view in the layout set in onCreate, so it must run after
	 * setContentView. Each cast throws ClassCastException if the layout declares a different view
	 * type for that id.
	 */
	private void initId() {
		tv_one = (TextView) findViewById(R.id.tv_one);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		bt_next = (LinearLayout) findViewById(R.id.bt_next);
		bt = (Button) findViewById(R.id.bt);
		tv_num = (TextView) findViewById(R.id.tv_num);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		pass = (TextView) findViewById(R.id.pass);
		
		rg_1 = (RadioGroup) findViewById(R.id.rg_1);
		rg_2 = (RadioGroup) findViewById(R.id.rg_2);
		rg_3 = (RadioGroup) findViewById(R.id.rg_3);
		rg_4 = (RadioGroup) findViewById(R.id.rg_4);
		rg_5 = (RadioGroup) findViewById(R.id.rg_5);
		rg_6 = (RadioGroup) findViewById(R.id.rg_6);
		rg_7 = (RadioGroup) findViewById(R.id.rg_7);
		rg_8 = (RadioGroup) findViewById(R.id.rg_8);
		rg_9 = (RadioGroup) findViewById(R.id.rg_9);
		rg_10 = (RadioGroup) findViewById(R.id.rg_10);
		rg_11 = (RadioGroup) findViewById(R.id.rg_11);

		tv_question1 = (TextView) findViewById(R.id.tv_question1);
		question1_1 = (RadioButton) findViewById(R.id.question1_1);
		question1_2 = (RadioButton) findViewById(R.id.question1_2);
		question1_3 = (RadioButton) findViewById(R.id.question1_3);
		question1_4 = (RadioButton) findViewById(R.id.question1_4);
		question1_5 = (RadioButton) findViewById(R.id.question1_5);
		tv_question2 = (TextView) findViewById(R.id.tv_question2);
		question2_1 = (RadioButton) findViewById(R.id.question2_1);
		question2_2 = (RadioButton) findViewById(R.id.question2_2);
		question2_3 = (RadioButton) findViewById(R.id.question2_3);
		question2_4 = (RadioButton) findViewById(R.id.question2_4);
		question2_5 = (RadioButton) findViewById(R.id.question2_5);
		tv_question3 = (TextView) findViewById(R.id.tv_question3);
		question3_1 = (RadioButton) findViewById(R.id.question3_1);
		question3_2 = (RadioButton) findViewById(R.id.question3_2);
		question3_3 = (RadioButton) findViewById(R.id.question3_3);
		question3_4 = (RadioButton) findViewById(R.id.question3_4);
		question3_5 = (RadioButton) findViewById(R.id.question3_5);
		tv_question4 = (TextView) findViewById(R.id.tv_question4);
		question4_1 = (RadioButton) findViewById(R.id.question4_1);
		question4_2 = (RadioButton) findViewById(R.id.question4_2);
		question4_3 = (RadioButton) findViewById(R.id.question4_3);
		question4_4 = (RadioButton) findViewById(R.id.question4_4);
		question4_5 = (RadioButton) findViewById(R.id.question4_5);
		tv_question5 = (TextView) findViewById(R.id.tv_question5);
		question5_1 = (RadioButton) findViewById(R.id.question5_1);
		question5_2 = (RadioButton) findViewById(R.id.question5_2);
		question5_3 = (RadioButton) findViewById(R.id.question5_3);
		question5_4 = (RadioButton) findViewById(R.id.question5_4);
		question5_5 = (RadioButton) findViewById(R.id.question5_5);
		tv_question6 = (TextView) findViewById(R.id.tv_question6);
		question6_1 = (RadioButton) findViewById(R.id.question6_1);
		question6_2 = (RadioButton) findViewById(R.id.question6_2);
		question6_3 = (RadioButton) findViewById(R.id.question6_3);
		question6_4 = (RadioButton) findViewById(R.id.question6_4);
		question6_5 = (RadioButton) findViewById(R.id.question6_5);
		tv_question7 = (TextView) findViewById(R.id.tv_question7);
		question7_1 = (RadioButton) findViewById(R.id.question7_1);
		question7_2 = (RadioButton) findViewById(R.id.question7_2);
		question7_3 = (RadioButton) findViewById(R.id.question7_3);
		question7_4 = (RadioButton) findViewById(R.id.question7_4);
		question7_5 = (RadioButton) findViewById(R.id.question7_5);
		tv_question8 = (TextView) findViewById(R.id.tv_question8);
		question8_1 = (RadioButton) findViewById(R.id.question8_1);
		question8_2 = (RadioButton) findViewById(R.id.question8_2);
		question8_3 = (RadioButton) findViewById(R.id.question8_3);
		question8_4 = (RadioButton) findViewById(R.id.question8_4);
		question8_5 = (RadioButton) findViewById(R.id.question8_5);
		tv_question9 = (TextView) findViewById(R.id.tv_question9);
		question9_1 = (RadioButton) findViewById(R.id.question9_1);
		question9_2 = (RadioButton) findViewById(R.id.question9_2);
		question9_3 = (RadioButton) findViewById(R.id.question9_3);
		question9_4 = (RadioButton) findViewById(R.id.question9_4);
		question9_5 = (RadioButton) findViewById(R.id.question9_5);
		tv_question10 = (TextView) findViewById(R.id.tv_question10);
		question10_1 = (RadioButton) findViewById(R.id.question10_1);
		question10_2 = (RadioButton) findViewById(R.id.question10_2);
		question10_3 = (RadioButton) findViewById(R.id.question10_3);
		question10_4 = (RadioButton) findViewById(R.id.question10_4);
		question10_5 = (RadioButton) findViewById(R.id.question10_5);
		tv_question11 = (TextView) findViewById(R.id.tv_question11);
		question11_1 = (RadioButton) findViewById(R.id.question11_1);
		question11_2 = (RadioButton) findViewById(R.id.question11_2);
		question11_3 = (RadioButton) findViewById(R.id.question11_3);
		question11_4 = (RadioButton) findViewById(R.id.question11_4);
		question11_5 = (RadioButton) findViewById(R.id.question11_5);
	}
	
	/**
	 * Sets the question and option texts in code. In each question the options run from the answer
	 * scoring 5 down to the one scoring 1, which matches the mapping in onCheckedChanged; for
	 * example, the age question gives 5 for under 30 and 1 for over 60.
	 */
	private void initText() {
		tv_one.setText("　　根据证监会推出的《证券投资基金销售适用性指导意见》基金销售机构在销售基金和相关产品的过程中，应该根据基金投资者不同的风险承受能力销售不同风险等级的产品即把合适的产品卖给合适的基金投资者，需要您完成以下几个问题。");
		tv_question1.setText("1. 您觉得下面哪个选项可以最好的描述您的投资目标？");
		question1_1.setText("激进成长");
		question1_2.setText("显著增长");
		question1_3.setText("稳健增值");
		question1_4.setText("谨慎增值");
		question1_5.setText("避免亏损");
		tv_question2.setText("2. 在正常的市场情况下，您对这项投资的收益有何期望？");
		question2_1.setText("获得超越股市表现的高收益，同时愿意承受比股市更大的波动");
		question2_2.setText("获得和股市相近的收益，同时愿意承受与股市相近的波动");
		question2_3.setText("逊于股市表现，但能取得适度盈利，同时波动较小");
		question2_4.setText("长期收益高于定期存款，同时波动较小");
		question2_5.setText("收益保持高度稳定，但略有薄利");
		tv_question3.setText("3. 您的年龄在以下哪个范围内？");
		question3_1.setText("３０岁以下");
		question3_2.setText("３０岁至４０岁");
		question3_3.setText("４０岁至５０岁");
		question3_4.setText("５０岁至６０岁");
		question3_5.setText("６０岁以上");
		tv_question4.setText("4. 一般情况下，投资期限越长，能够承担的风险越高。您计划的投资期限有多长？");
		question4_1.setText("10年以上");
		question4_2.setText("5至10年");
		question4_3.setText("3至5年");
		question4_4.setText("１至3年");
		question4_5.setText("１年以内");
		tv_question5.setText("5. 分级基金、ETF、保本基金、专户理财，这四类投资品种您深入了解几种？");
		question5_1.setText("全部都很了解");
		question5_2.setText("了解三种");
		question5_3.setText("了解两种");
		question5_4.setText("了解一种");
		question5_5.setText("全都不了解");
		tv_question6.setText("6. 您有多少年的证券投资经验？");
		question6_1.setText("１０年以上");
		question6_2.setText("５到１０年");
		question6_3.setText("３到5年");
		question6_4.setText("１到3年");
		question6_5.setText("小于1年");
		tv_question7.setText("7. 您家庭每年的税后总收入大致范围在？");
		question7_1.setText("５０万元以上");
		question7_2.setText("２０万到５０万元");
		question7_3.setText("１０万到２０万元");
		question7_4.setText("５万到１０万元");
		question7_5.setText("５万元以下");
		tv_question8.setText("8. 在您每月的家庭收入中，大概有多少可以用于储蓄和投资?");
		question8_1.setText("超过５０%");
		question8_2.setText("２５%到５０%");
		question8_3.setText("１０%到２５%");
		question8_4.setText("０%到１０%");
		question8_5.setText("０%");
		tv_question9.setText("9. 您所储备的能够应付不时之需的资金，大约相当于多长时间您所需要负担的家庭开支？");
		question9_1.setText("2年以上");
		question9_2.setText("1至2年");
		question9_3.setText("6个月至1年");
		question9_4.setText("3个月至6个月");
		question9_5.setText("不到3个月");
		tv_question10.setText("10. 投资有风险，在金融危机中，市场大幅波动，有些投资品的价格短期内可能大幅下跌。您能够承受的投资组合下跌的极限是多少？");
		question10_1.setText("无所谓，我能够承受任何下跌，甚至跌幅超过50%");
		question10_2.setText("跌幅介于25%和50%之间");
		question10_3.setText("跌幅介于5%和25%之间");
		question10_4.setText("跌幅不超过5%");
		question10_5.setText("难以承受任何下跌");
		tv_question11.setText("11. 下面哪一种描述最符合您对今后三年投资表现的态度？");
		question11_1.setText("我不介意亏损");
		question11_2.setText("我能容忍亏损");
		question11_3.setText("我能容忍少量亏损");
		question11_4.setText("我难以容忍任何亏损");
		question11_5.setText("我期望至少能略有回报");
	}

}
