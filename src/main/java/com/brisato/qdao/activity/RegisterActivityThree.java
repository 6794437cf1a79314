/*
 * Runs the last registration step, where the user may enter an invitation code before going on to
 * gesture-password setup or to a risk assessment screen. onCreate reads a stored device id and a
 * manifest channel value, then builds the layout and wires two click handlers. Each handler sets
 * the shared field type before it may call initYqm. initYqm sends the code in a PUT request and,
 * on a 200 reply, branches on type to choose where to go next. Error replies are parsed for an
 * "errors" array, and each message in it is shown as a toast.
 */
package com.brisato.qdao.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.apps.Constant;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.util.CacheActivity;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.LogUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.util.WindowUtils;
import com.brisato.qdao.view.NoDoubleClickListener;
import com.brisato.qdao.view.ZProgressHUD;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivityThree extends BaseActivity {
	private String idCardNum;
	private String loginPwd;
	private TextView tv_next;
	private EditText et_yqm;
	private TextView tv_tips;
	private String uuid;
	/**
	 * Set to 1 by the next button and 2 by the tips text, and read later by onResponse on the
	 * OkHttp worker thread to choose navigation after a successful reply.
	 */
	private int type;
	private ZProgressHUD progressHUDData;
	private String channelId;
	private TextView tv_finish;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//获取手机uuid
		SharedPreferences share = getSharedPreferences("UUID", MODE_PRIVATE);
		uuid = share.getString("uuid", "");
		// Read before any click is possible, so initYqm always sees the final value, which may be
		// null.
		channelId = getChannelId(this);
		initId();
		initOnclick();
	}
	//获取渠道号
	public static String getChannelId(Context ctx){
		if(ctx == null){
			return null;
		}
		String channelId = null;
		try {
			PackageManager pm = ctx.getPackageManager();
			if(pm != null){
				ApplicationInfo appInfo = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
				if(appInfo != null && appInfo.metaData != null){
					channelId = String.valueOf(appInfo.metaData.get("UMENG_CHANNEL"));
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return channelId;
	}
	private void initOnclick() {
		tv_next.setOnClickListener(new NoDoubleClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clicks are ignored when CommonUtil.isFastDoubleClick reports a rapid repeat.
				if (!CommonUtil.isFastDoubleClick()) {
					type=1;
					// With a code, navigation waits for the server reply in onResponse; without
					// one, a dialog lets the user confirm skipping.
					if(!TextUtils.isEmpty(et_yqm.getText())){
						//直接填写了邀请码,直接请求网络,跳设置手势
						initYqm();
					}else{
						//没有填写,直接跳过去,弹提示框
						CommonUtil.runOnUIThread(new Runnable() {
							@Override
							public void run() {
								WindowUtils.OkandCancleDialog(RegisterActivityThree.this,"提醒","填写邀请码,对方有机会获得奖励,您确定跳过?", "直接跳过", "再看看", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										//确定
										RegisterActivityThree.this.finish();
										CacheActivity.finishSingleActivityByClass(LoginActivity.class);
										//注册成功,跳转设置手势密码界面
										Intent intent = new Intent();
										intent.setClass(getApplicationContext(), GestureEditActivity.class);
										intent.putExtra("sspwd", "set");
										startActivity(intent);
									}
								}, new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										//取消
										dialog.dismiss();
									}
								});
							}
						});
					}
				}
				
			}
		});
		//风险测评
		tv_tips.setOnClickListener(new NoDoubleClickListener() {
			
			private Intent intent;

			@Override
			public void onClick(View v) {
				if(!CommonUtil.isFastDoubleClick()){
					type=2;
					// With a code, the request is sent and the risk screen opens at once without
					// waiting for the reply; a later 200 with type 2 only closes the login screen.
					if(!TextUtils.isEmpty(et_yqm.getText())){
						initYqm();
						intent = new Intent();
						intent.setClass(getApplicationContext(), RiskeValuationOldActivity.class);
						intent.putExtra("risk", "1");
						intent.putExtra("type", "2");
						startActivity(intent);
					}else{
						// With no request sent, nothing else will close the login screen, so it is
						// closed here.
						CacheActivity.finishSingleActivityByClass(LoginActivity.class);
						intent = new Intent();
						intent.setClass(getApplicationContext(), RiskeValuationOldActivity.class);
						intent.putExtra("risk", "1");
						intent.putExtra("type", "2");
						startActivity(intent);
					}
					
				}
				
			}
		});
	}
	private void initYqm() {
		// The HUD is shown first and stored in a field so that either callback can dismiss it.
		initProgressData();
		String accessToken = SharedPreferencesUitl.getConfigData(getBaseContext(),"accessToken","");
		// JSONObject.quote escapes the user text, so input like ab"c becomes "ab\"c" and cannot
		// break the JSON; channelId is inserted unescaped, so a null becomes the string "null".
		String requestResult = "{\"inviteCodeParent\":" + JSONObject.quote(et_yqm.getText().toString()) + ",\"clientType\":\"3\",\"channel\":\""+channelId+"\"}";
        OkHttpClient mOkHttpClient = new OkHttpClient();
        final RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestResult);
        // If the certificate asset cannot be opened, the error is only printed and the request is
        // still sent with the client as configured so far.
        try {
			OkHttpUtils.setQiandaoCertificates(mOkHttpClient,getAssets().open("-.qiandaojr.cer"));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
        final Request request = new Request.Builder()
                .url("https://api.app.example/apiv3/accounts/inviteCodeParent"+"?accessToken="+accessToken)
                .addHeader("X-Uuid", uuid)
                .addHeader(Constant.HEADER_VERSION_KEY, getString(R.string.app_versionName))
                .put(body)
                .build();
        final Call call = mOkHttpClient.newCall(request);
        // enqueue runs the call asynchronously; callbacks arrive off the main thread, which is why
        // HUD and toast updates are posted with runOnUiThread.
        call.enqueue(new Callback() {
            private String registerSignNo;

			@Override
            public void onFailure(Request failedRequest, IOException exception) {
            	//错误返回json数据
            	runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressHUDData.dismissWithFailure("加载失败");
					}
				});
				// The exception message is tried as a JSON error body; any non-JSON message,
				// including a null one turned into "null", falls to the generic retry toast.
				try {
					JSONObject jsonObject = new JSONObject(String.valueOf(exception.getMessage()));
					LogUtil.e("onError", exception.getMessage().toString());
					JSONArray jsonArray = jsonObject.getJSONArray("errors");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject2 = jsonArray.getJSONObject(i);
						String localizedMessage = jsonObject2.getString("message");
						ToastUtil.showToast(localizedMessage);
					}
				} catch (JSONException e) {
					ToastUtil.showToast("网络异常，请重试！");
					e.printStackTrace();
				}
            }
            @Override
            public void onResponse(Response response) throws IOException {
            	runOnUiThread(new Runnable() {
    				
    				@Override
    				public void run() {
    					progressHUDData.dismissWithSuccess("加载成功");
    				}
    			});
                // The body is read once, before the status check, so each branch below reuses
                // responseStr.
                final String responseStr = response.body().string();
                int code = response.code();
						// Only 200 counts as success; type 1 opens gesture setup, type 2 only
						// closes the login screen because the risk screen was already started.
						if(code==200){
							LogUtil.e("请求成功返回", responseStr);
							if (type == 1) {
								RegisterActivityThree.this.finish();
								CacheActivity.finishSingleActivityByClass(LoginActivity.class);
								//注册成功,跳转设置手势密码界面
								Intent intent = new Intent();
								intent.setClass(getApplicationContext(), GestureEditActivity.class);
								intent.putExtra("sspwd", "set");
								startActivity(intent);							
							} else if(type == 2){
								CacheActivity.finishSingleActivityByClass(LoginActivity.class);
							}
						}else if(code==403){
							LogUtil.e("403", responseStr);
							CommonUtil.runOnUIThread(new Runnable() {
								
								@Override
								public void run() {
									try {
										JSONObject jsonObject = new JSONObject(responseStr);
										//错误信息
										JSONArray jsonArray = jsonObject.getJSONArray("errors");
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject jsonObject2 = jsonArray.getJSONObject(i);
											final String localizedMessage = jsonObject2.getString("message");
												ToastUtil.showToast(localizedMessage);
										}
									} catch (JSONException e) {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												ToastUtil.showToast("网络异常，请重试！");
											}
										});
										e.printStackTrace();
									}
								}
							});
						}else{
							// Other codes are parsed on the callback thread, and each error
							// message is posted to the UI thread separately.
							LogUtil.e("不是200和403", responseStr);
							try {
								JSONObject jsonObject = new JSONObject(responseStr);
								//错误信息
								JSONArray jsonArray = jsonObject.getJSONArray("errors");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject2 = jsonArray.getJSONObject(i);
									final String localizedMessage = jsonObject2.getString("message");
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												ToastUtil.showToast(localizedMessage);
											}
										});
								}
							} catch (JSONException e) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										ToastUtil.showToast("网络异常，请重试！");
									}
								});
								e.printStackTrace();
							}
						}
            }

        });
	}
	private void initProgressData() {
		// The HUD is configured and shown on every request.
		progressHUDData = ZProgressHUD.getInstance(this);
		progressHUDData.setMessage("加载中");
		progressHUDData.setSpinnerType(2);
		progressHUDData.show();
	}

	private void initId() {
		setContentView(R.layout.activity_register3);
		tv_next = (TextView) findViewById(R.id.tv_next);
		et_yqm = (EditText) findViewById(R.id.et_yqm);
		Intent intent = getIntent();
		// Both values come from the intent that started this screen and are null if the extras are
		// absent.
		loginPwd = intent.getStringExtra("loginPwd");
		idCardNum = intent.getStringExtra("idCardNum");
		tv_tips = (TextView) findViewById(R.id.tv_tips);
		// The whole tip is grey, and the appended "风险评测" text is red; the click listener is on the
		// entire TextView, not only on the red part.
		Spannable WordToSpan = new SpannableString("为保证您的投资安全,我们将默认您的风险偏好类型为最低安益型,或您可以尝试重新进行");
		WordToSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#808080")), 0, WordToSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_tips.setText(WordToSpan);
		Spannable WordToSpan1 = new SpannableString("   风险评测");
		WordToSpan1.setSpan(new ForegroundColorSpan(Color.parseColor("#c70003")), 0, WordToSpan1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_tips.append(WordToSpan1);
	}
}
