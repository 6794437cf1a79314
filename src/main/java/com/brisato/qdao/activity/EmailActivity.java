/*
 * Lets the user change the account email. The save button validates the trimmed input with
 * CommonUtil.isEmail, then initData shows a progress HUD and PUTs {"email": …} to the account
 * baseInfo endpoint with the access token and an app-version header. An HTTP 200 response stores
 * the email in preferences and closes the screen. A 403 shows a fixed format message, other codes
 * show the server's error messages, and transport failures try to read errors from the exception
 * message.
 */
package com.brisato.qdao.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.apps.Constant;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.LogUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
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

public class EmailActivity extends BaseActivity {
	private ImageView iv_back;
	private TextView tv_save;
	private EditText et_email;
	private SharedPreferences sp;
	private ZProgressHUD progressHUD;
	private String phoneNumber;
	private String email;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_email);
		et_email = (EditText) findViewById(R.id.et_email);
		tv_save = (TextView) findViewById(R.id.tv_save);
		sp = getSharedPreferences("config", MODE_PRIVATE);
		phoneNumber = sp.getString("phoneNumber", "");

		tv_save.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onClick(View arg0) {
				 // isFastDoubleClick skips taps that come too soon after the previous one, so a
				 // quick double tap sends only one request.
				 if (!CommonUtil.isFastDoubleClick()) {
				 email = et_email.getText().toString().trim();
				 
				 // Invalid input only shows a toast. No request is sent and no HUD is shown.
				 if (CommonUtil.isEmail(email)) {
					initData(email);
				}else{
					ToastUtil.showToast("请输入正确邮箱格式");
				}	
			}
		}
		});
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onClick(View arg0) {
				 if (!CommonUtil.isFastDoubleClick()) {
					 finish();
				}
			
			}
		});
	}

	/**
	 * Shows the spinner before the request. Each response branch dismisses it, plainly or with a
	 * failure message.
	 */
	private void initProgress1() {

		progressHUD = ZProgressHUD.getInstance(this);
		progressHUD.setMessage("加载中");
		progressHUD.setSpinnerType(2);

		progressHUD.show();
	}

	private void initData(final String email) {
		initProgress1();
		String token = SharedPreferencesUitl.getConfigData(getBaseContext(),
				"accessToken", "");
		String str = "{" + "\"email\":" + JSONObject.quote(email) + "}";
		// A client is built for each request, so the certificate setup below applies only to this
		// call. If the asset cannot be opened, the IOException is printed and the request is still
		// sent.
		OkHttpClient mOkHttpClient = new OkHttpClient();
		RequestBody body = RequestBody.create(MediaType
				.parse("application/json; charset=utf-8"), str);
		try {
			OkHttpUtils.setQiandaoCertificates(mOkHttpClient, getAssets().open(
					"-.qiandaojr.cer"));
		} catch (IOException e) {
			e.printStackTrace();
		}

		Request request = new Request.Builder()
				.addHeader(Constant.HEADER_VERSION_KEY,
						getString(R.string.app_versionName))
				.url("https://api.fundapp.example/apiv3/accounts/baseInfo?accessToken="+ token)
				.put(body)
				.build();
		Call call = mOkHttpClient.newCall(request);
		// OkHttp runs enqueue callbacks off the main thread, so HUD and toast changes are posted
		// to the UI thread.
		call.enqueue(new Callback() {
			private String registerSignNo;

			@Override
			public void onFailure(Request request, IOException e) {
				try {
					// A null or non-JSON message, for example plain connection-error text, lands
					// in the catch. The catch fails the HUD and shows the network toast.
					JSONObject object = new JSONObject(String.valueOf(e.getMessage()));
					LogUtil.e("onError", e.getMessage().toString());
					JSONArray jsonArr = object.getJSONArray("errors");

					for (int i = 0; i < jsonArr.length(); i++) {
						String string = jsonArr.getJSONObject(i).getString("message");

						ToastUtil.showToast(string);
					}
				} catch (JSONException e1) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							progressHUD.dismissWithFailure("加载失败");
							ToastUtil.showToast("网络异常，请重试！");
						}
					});
					e1.printStackTrace();
				}
			}

			@Override
			public void onResponse(Response response) throws IOException {
				// Read before the status check so every branch can parse the same body.
				final String string2 = response.body().string();
				int code = response.code();
				if (code == 200) {
					CommonUtil.runOnUIThread(new Runnable() {
						
						@Override
						public void run() {
							ToastUtil.showToast("修改成功");
							progressHUD.dismiss();
							SharedPreferencesUitl.saveStringData(
									getBaseContext(), "email", email);
						}
					});
					
					// finish() is requested right after posting the success Runnable, and that
					// Runnable still saves the email and dismisses the HUD.
					finish();
				} else if (code == 403) {
					LogUtil.e("403", string2);
					try {
						JSONArray jsonArr = new JSONObject(string2)
								.getJSONArray("errors");
						for (int i = 0; i < jsonArr.length(); i++) {
							String message = jsonArr.getJSONObject(i).getString("message");
							
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									progressHUD.dismiss();
									ToastUtil.showToast("邮箱格式不正确");
								}
							});
						}
					} catch (final JSONException e1) {
						 runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								progressHUD.dismiss();
								ToastUtil.showToast("邮箱格式不正确");
							}
						});
						e1.printStackTrace();
					}
				} else {
					// Other statuses toast each server message. A body without an errors array
					// fails the HUD and shows the network toast.
					try {
						JSONArray jsonArr = new JSONObject(string2).getJSONArray("errors");

						for (int i = 0; i < jsonArr.length(); i++) {
							final String message = jsonArr.getJSONObject(i).getString("message");
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									progressHUD.dismiss();
									ToastUtil.showToast(message);
								}
							});
							
						}
					} catch (JSONException e1) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								progressHUD.dismissWithFailure("加载失败");
								ToastUtil.showToast("网络异常，请重试！");
							}
						});
						e1.printStackTrace();
					}
				}

			}
		});

	}
}
