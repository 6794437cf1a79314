/*
 * Shows group transaction records as fragment pages in a ViewPager, bound to a sliding tab strip.
 * Every time the screen resumes, it re-reads the access token and requests the account base info.
 * It uses that request only to detect a logged-out session: a successful reply is ignored, while
 * an error with code 403017 turns off the "Toggle" preference and shows a dialog leading to the
 * main or login screen.
 */
package com.brisato.qdao.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.brisato.qdao.R;
import com.brisato.qdao.adapter.GroupTransactionRecordFragAdapter;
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

public class GroupTransactionRecordActivity extends BaseActivity {

	private PagerSlidingTab indicatorTab;
	private ViewPager viewPager;
	private ImageView iv_back;
	private String accessToken;

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grouptransactionrecord);
		initView();
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!CommonUtil.isFastDoubleClick()) {
					finish();
				}
			}
		});

	};

	private void initView() {
		indicatorTab = (PagerSlidingTab) findViewById(R.id.indicatorTab);
		viewPager = (ViewPager) findViewById(R.id.viewPager);

		// The fragment adapter supplies the pages, and the tab strip is bound afterwards so it can
		// read them from the pager.
		viewPager.setAdapter(new GroupTransactionRecordFragAdapter(getSupportFragmentManager()));
		// 绑定
		indicatorTab.setViewPager(viewPager);
		// Keeps up to three pages on each side of the current one alive, so their fragments are
		// not torn down while swiping.
		viewPager.setOffscreenPageLimit(3);

	}
	
	@Override
	public void onResume() {
		// The token is re-read on each resume, so a login made elsewhere is used when the user
		// returns here.
		accessToken = SharedPreferencesUitl.getConfigData(this, "accessToken", "");
		initData();
		super.onResume();
	}
	
	private void initData() {
		OkHttpUtils.get().url("https://api.fundapp.example/apiv3/accounts/baseInfo?"+"accessToken=" + accessToken)
		.build().execute(new Callback() {

			@Override
			public void inProgress(float progress) {
				super.inProgress(progress);
			}

			@Override
			public void onError(Request arg0, Exception e) {
				try {
					// Treats the exception message as a JSON body with an "errors" array. Any
					// other text lands in the JSONException catch.
					JSONArray jb = new JSONObject(e.getMessage()
							.toString()).getJSONArray("errors");
					for (int i = 0; i < jb.length(); i++) {
						// A dialog is shown for each 403017 entry in the array.
						if(jb.getJSONObject(i).getString("code").equals("403017")){
							// commit() writes the "off" value synchronously before the dialog
							// appears.
							getSharedPreferences("sspwd", MODE_PRIVATE).edit().putString("Toggle", "off").commit();
							WindowUtils.OkandCancleDialog(GroupTransactionRecordActivity.this, "账号已退出","         已退出,请重新登录               ", "取消", "确定", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									// This listener returns to MainActivity with main set to 0.
									// CLEAR_TOP removes the activities stacked above it.
									Intent intent = new Intent(GroupTransactionRecordActivity.this,
			                                MainActivity.class);
			                        intent.putExtra("main", 0);
			                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			                        startActivity(intent);
								}
							}, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									// This listener dismisses the dialog and opens LoginActivity
									// with CLEAR_TOP.
									arg0.dismiss();
									Intent intent1 = new Intent();
									intent1.setClass(getApplicationContext(),
											LoginActivity.class);
									intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent1);
								}
							});
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

			@Override
			public Object parseNetworkResponse(Response arg0) throws IOException {
				// Returns the raw response unparsed, and onResponse ignores it, because only the
				// error path matters here.
				return arg0;
			}

			@Override
			public void onResponse(Object arg0) {
				
			}
			
		});
	}

}
