/*
 * Shows whether the signed-in account is an ordinary or a professional investor, and lets the user
 * ask to switch. Each onResume reads the access token from preferences and calls initData.
 * initData fetches account info, stores the flag as a string field and in preferences, and
 * relabels the screen. The change button acts on that string: "false" opens a web page, and "true"
 * opens a confirmation dialog. In that dialog, confirmation stays locked behind a 10-second
 * countdown run on a shared Timer. Confirming sends a PUT that sets the flag to false.
 */
package com.brisato.qdao.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.apps.Constant;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvestorTypeActivity extends BaseActivity implements OnClickListener{

	private ImageView iv_back;
	private TextView tv_change;
	private String accessToken;
	private TextView tv_type;
	private AlertDialog alertDialog;
	private TextView tv2;
	private Intent intent;
	private ImageView iv1;
	private ImageView iv2;
	/**
	 * Raw flag from the last initData response, null until one is parsed. onClick only compares it
	 * with "false" and "true", so any other value makes the change button do nothing.
	 */
	private String isProfessional;
    // 定义全局变量
    private Timer timer = new Timer();
    /**
     * The countdown currently scheduled on timer, kept so it can be cancelled on dismissal or
     * before a new countdown starts.
     */
    private TimerTask task;
    // 10秒倒计时
    private int time = 10;
	private LinearLayout ll_tips;
	private Boolean isProfessional1;
	private Send_YzmMessage send_YzmMessage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_investortype);
		iv_back=(ImageView)findViewById(R.id.iv_back);
		tv_change=(TextView)findViewById(R.id.tv_change);
		tv_type=(TextView)findViewById(R.id.tv_type);
		iv1=(ImageView)findViewById(R.id.iv1);
		iv2=(ImageView)findViewById(R.id.iv2);
		ll_tips=(LinearLayout)findViewById(R.id.ll_tips);
		iv_back.setOnClickListener(this);
		tv_change.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_change:
			if("false".equals(isProfessional)){
				intent=new Intent();
				intent.setClass(getApplicationContext(), WebviewActivity.class);
				intent.putExtra("url", "https://m.finance-app.example/h5/typeDeclaration.html");
				intent.putExtra("title", "投资者类型转换");
				startActivity(intent);
			}else if("true".equals(isProfessional)){
				showDialog();
			}
			break;

		default:
			break;
		}
	}
	
	private void showDialog() {
		// Starting the task before tv2 is assigned works because onPostExecute is posted to the
		// main thread and cannot run until showDialog returns.
		send_YzmMessage = new Send_YzmMessage();
		send_YzmMessage.execute();
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		alertDialog.setCancelable(true);
		alertDialog.setCanceledOnTouchOutside(false);
		// The window is styled after show() and gets its layout through setContentView, so the
		// dialog uses the custom layout instead of a builder layout.
		Window window = alertDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setGravity(Gravity.CENTER);
		lp.alpha = 0.9f;
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE );
		window.setWindowAnimations(R.style.DialogAnimation);
		window.setAttributes(lp);
		// 得到控件
		window.setContentView(R.layout.dialog_investortypechange);
		TextView tv1=(TextView)window.findViewById(R.id.tv1);
		tv2=(TextView)window.findViewById(R.id.tv2);
		tv1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
	            alertDialog.dismiss();
	            // Stops the countdown so ticks do not keep rewriting tv2 after the dialog is gone.
	            task.cancel();
			}
		});
		tv2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Reachable only once the countdown has re-enabled tv2.
				initDataChange();
				
			}
		});
	
	}
	/**
	 * The body is read on the network callback thread, and the JSON handling is posted to the UI
	 * thread because it touches views. The onError and onResponse overrides are empty, so a failed
	 * request leaves the screen unchanged.
	 */
	public void initData() {
		OkHttpUtils
		.get()
		.url("https://api.finance-app.example/apiv3/accounts/baseInfo?accessToken="+accessToken)
		.build()
		.execute(new com.brisato.qdao.
				okhttphelper.okhttp.callback.Callback() {

			@SuppressLint("NewApi")
			@TargetApi(16)
			@Override
			public Object parseNetworkResponse(Response response)
					throws IOException {
				CommonUtil.runOnUIThread(new Runnable() {

					// As a field initializer, this reads the body while the Runnable is being
					// built, on the callback thread, before it is posted.
					final String result = response.body().string();

					@SuppressLint("NewApi")
					@TargetApi(16)
					@Override
					public void run() {
						System.out.println(result);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(result);
							// The same JSON boolean is kept twice: getString yields "true" or
							// "false" for onClick, and getBoolean gives the value saved to
							// preferences.
							isProfessional=jsonObject.getString("isProfessional");
							isProfessional1=jsonObject.getBoolean("isProfessional");
							SharedPreferencesUitl.saveBooleanData(InvestorTypeActivity.this, "isProfessional", isProfessional1);
							System.out.println(isProfessional);
							if(isProfessional.equals("false")){
								tv_type.setText("普通投资者");
								iv1.setVisibility(View.VISIBLE);
								iv2.setVisibility(View.GONE);
								tv_change.setText("如何成为专业投资者");
								ll_tips.setVisibility(View.GONE);
							}else if(isProfessional.equals("true")){
								tv_type.setText("专业投资者");
								iv1.setVisibility(View.GONE);
								iv2.setVisibility(View.VISIBLE);
								tv_change.setText("申请成为普通投资者");
								ll_tips.setVisibility(View.VISIBLE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				return null;
			}

			@Override
			public void onError(Request request, Exception e) {
				
			}

			@Override
			public void onResponse(Object response) {
			}
		});
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume, with an empty default when no token is stored.
		accessToken=SharedPreferencesUitl.getConfigData(getBaseContext(), "accessToken", "");
		// Refetching on resume updates the screen after the user comes back from the web page.
		initData();
	}
	/**
	 * Builds its own client rather than going through OkHttpUtils. It sends a JSON body with the
	 * app version header as a PUT to the same baseInfo URL.
	 */
	private void initDataChange() {
		   OkHttpClient mOkHttpClient = new OkHttpClient();
			RequestBody requestBody = RequestBody.create(
			MediaType.parse("application/json; charset=utf-8"),
			"{\"isProfessional\":false}");
			try {
				// If the asset cannot be opened, the error is only printed and the request is
				// still sent.
				OkHttpUtils.setQiandaoCertificates(mOkHttpClient, getAssets().open("-.qiandaojr.cer"));
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			Request requestBuilder=new Request.Builder().url("https://api.finance-app.example/apiv3/accounts/baseInfo?accessToken="+accessToken)
				    .put(requestBody)
					.addHeader(Constant.HEADER_VERSION_KEY, getString(R.string.app_versionName))
					.build();
			Call call = mOkHttpClient.newCall(requestBuilder);
			call.enqueue(new com.squareup.okhttp.Callback() {
				@Override
				public void onResponse(Response response) throws IOException {
					String result=response.body().string();
					System.out.println("1         "+result);
					System.out.println("{\"isProfessional\":false}".toString());
					// Only status 200 counts as success. Any other code gives no feedback and
					// leaves the dialog open.
					if(response.code()==200){
						// enqueue callbacks run off the main thread, so the dialog and toast work
						// is posted back.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ToastUtil.showToast("成功");
								alertDialog.dismiss();
								initData();
							}
						});
					}
				}	
				@Override
				public void onFailure(Request request, IOException e) {
					System.out.println("2     "+ e.getMessage());
					try {
						// Parses the exception message as JSON with an "errors" array. Whether
						// parsing succeeds or not, the activity finishes, and only the
						// parse-failure path shows a toast.
						JSONObject jsonObject = new JSONObject(String.valueOf(e.getMessage()));
						JSONArray array=jsonObject.getJSONArray("errors");
						InvestorTypeActivity.this.finish();
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonObject2=array.getJSONObject(i);
							String string=jsonObject2.getString("message");
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
						ToastUtil.showToast("网络异常，请稍后再试");
						InvestorTypeActivity.this.finish();
					}
				}
			});
	   }
	
	/**
	 * doInBackground does no work and only returns 1. The task exists so that onPostExecute starts
	 * the countdown on the main thread.
	 */
	class Send_YzmMessage extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {
			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
            // Cancelling any earlier task keeps two countdowns from decrementing time together.
            if(task!=null){
                task.cancel();
            }
            time=10;
            tv2.setEnabled(false);
            task = new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {      // UI thread
                        @Override
                        public void run() {
                            // Tick trace: ticks at 0 s through 9 s show "(10s)" down to "(1s)". At
                            // 10 s time is 0, so the button unlocks, the task cancels itself, and
                            // time ends at -1.
                            if(time<=0){
                            		tv2.setEnabled(true);
                            		tv2.setText("坚决转换");
                            		tv2.setTextColor(Color.parseColor("#6c6c6c"));
                                    task.cancel();
                            }else{
                            		tv2.setText("坚决转换("+time+"s)");
                            		tv2.setTextColor(Color.parseColor("#bebebe"));
                            }
                            time--;
                        }
                    });
                }
            };
            // Zero delay makes the first label appear at once, then one tick per 1000 ms.
            timer.schedule(task, 0, 1000);

        }
	}
    
}
