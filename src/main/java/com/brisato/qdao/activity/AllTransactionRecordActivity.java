/*
 * Hosts a tab strip bound to a pager of transaction-record fragments. On every resume it reloads
 * the access token from config storage and requests the account's base info. Only the error path
 * acts on the result. When the error message parses as JSON whose errors include code 403017, it
 * turns the "Toggle" flag in the "sspwd" preferences off and shows a signed-out dialog that leads
 * either to the main screen or to login.
 */
package com.brisato.qdao.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.brisato.qdao.R;
import com.brisato.qdao.adapter.AllTransactionRecordFragAdapter;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.Callback;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.WindowUtils;
import com.brisato.qdao.view.NoDoubleClickListener;
import com.brisato.qdao.view.PagerSlidingTab;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllTransactionRecordActivity extends BaseActivity{

	private ImageView iv_back;
	private PagerSlidingTab indicatorTab;
	private ViewPager viewPager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alltransactionrecord);

		initView();

		iv_back = (ImageView) this.findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View view) {
				if (!CommonUtil.isFastDoubleClick()) {
					finish();
				}
			}
		});

	}


	//初始化视图
	private void initView() {
		indicatorTab  = (PagerSlidingTab)findViewById(R.id.indicatorTab);
		viewPager = (ViewPager)findViewById(R.id.viewPager);
		// The adapter uses the support fragment manager, so the pages are fragments owned by this
		// activity.
		viewPager.setAdapter(new AllTransactionRecordFragAdapter(getSupportFragmentManager()));
		indicatorTab.setViewPager(viewPager);
		// Keeping three pages on each side alive means switching between nearby tabs does not
		// recreate their fragments.
		viewPager.setOffscreenPageLimit(3);
	}
	
	private String accessToken ;
	@Override
	public void onResume() {
		// The token is read on every resume, not only in onCreate, so a token that changed while
		// this screen was in the background is used for the request.
		accessToken  = SharedPreferencesUitl.getConfigData(this,
				"accessToken", "");
		initData();
		super.onResume();
	}


	//初始化视图数据
	private void initData() {
		{
			// The token is concatenated into the query string as is. An empty token from the
			// default is still sent.
			String url = "https://api.fundapp.example/apiv3/accounts/baseInfo?accessToken=" + accessToken;
			OkHttpUtils.get()
					.url(url)
					.build()
					.execute(new Callback() {
						@Override
						public void inProgress(float progress) {
							super.inProgress(progress);
						}

						@Override
						public void onError(Request request, Exception e) {

							// With no message there is nothing to parse, so no dialog appears.
							if (e.getMessage() == null) {
								return;
							}
							try {
								// The message is expected to be a JSON body such as
								// {"errors":[{"code":"403017"}]}. A message that is not JSON
								// throws a JSONException, which is caught and printed below. One
								// dialog is shown for each matching entry.
								JSONArray array = new JSONObject(e.getMessage().toString()).getJSONArray("errors");
								for (int i = 0; i < array.length(); i++) {
									JSONObject ob_i = array.getJSONObject(i);
									String code = ob_i.getString("code");
									if (code.equals("403017")) {
										SharedPreferences sp2 = getSharedPreferences("sspwd",   MODE_PRIVATE);
										SharedPreferences.Editor editor2 = sp2.edit();
										// commit writes synchronously, so the flag is saved before
										// the dialog appears.
										editor2.putString("Toggle", "off");
										editor2.commit();
										WindowUtils.OkandCancleDialog(AllTransactionRecordActivity.this, "账号已退出", "         已退出,请重新登录               ", "取消", "确定",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														// The first listener opens MainActivity with extra
														// main=0. FLAG_ACTIVITY_CLEAR_TOP removes the
														// activities above an existing MainActivity in the
														// task.
														Intent intent = new Intent(AllTransactionRecordActivity.this,
																MainActivity.class);
														intent.putExtra("main", 0);
														intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
														startActivity(intent);
													}
												}, new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														// The second listener dismisses the dialog first,
														// then opens the login screen with the same
														// clear-top behaviour.
														dialog.dismiss();
														Intent intent = new Intent();
														intent.setClass(getApplicationContext(), LoginActivity.class);
														intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
														startActivity(intent);
													}
												}

										);
									}
								}
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						}

						@Override
						public void onResponse(Object response) {

						}

						@Override
						public Object parseNetworkResponse(Response response) throws IOException {
							// The raw Response is returned unparsed, and this object is what
							// onResponse receives.
							return response;
						}
					});
		}
	}
}
