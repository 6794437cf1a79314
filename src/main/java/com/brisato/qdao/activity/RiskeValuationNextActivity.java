/*
 * Shows the user's investment risk assessment result, fetched again from the account base-info
 * endpoint each time the screen resumes. The response fills the shared riskLevel and testType
 * fields. A nonzero level shows the result panel, and initText then picks the level image and
 * stores the level and its type label in shared preferences. A missing or zero level shows the
 * no-result panel instead. The close icon, finish button and next link all finish this screen,
 * also closing the earlier registration and account-opening screens when a "nextPath" preference
 * is stored, while the retest link reopens the questionnaire.
 */
package com.brisato.qdao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.StringCallback;
import com.brisato.qdao.util.CacheActivity;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.view.NoDoubleClickListener;
import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class RiskeValuationNextActivity extends BaseActivity {
	private ImageView iv_back;
	private TextView tv_reset;//重新测试
	private Button bt;//完成测评
	private ImageView iv;//测评结果
	/**
	 * Read once in onCreate and appended as a query parameter on every resume, so a token saved
	 * later is only picked up when the activity is recreated.
	 */
	private String accessToken;
	private String riskLevel;//风险等级
	private int fen;
	private Intent intent;
	/**
	 * Stays null until the first successful response, which keeps the retest link inert until
	 * then.
	 */
	private String testType;
	private LinearLayout ll1;//有测试结果显示
	private LinearLayout ll2;//没有测试结果显示
	private TextView tv_next;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_riskevaluation_two);
		accessToken = SharedPreferencesUitl.getConfigData(getBaseContext(), "accessToken", "");
		intent = getIntent();
		// initId must run before initOnclick, which attaches listeners to the views it looks up.
		initId();
		initOnclick();
	}

	/**
	 * 初试化文字后背景图片等
	 */
	private void initText() {
		// The level is stored as an int under "riskLevel" before the image is chosen, so it is
		// saved even for values outside 1 to 5.
		int risklevel = Integer.parseInt(riskLevel);
		SharedPreferencesUitl.saveIntData(getApplicationContext(), "riskLevel",
				risklevel);
		// Levels 1 to 5 each pick their own result image and store a matching type label under
		// "Type"; any other value keeps the layout's default image and leaves the previous "Type"
		// in place.
		if (risklevel == 1) {
			iv.setImageResource(R.drawable.cpjg_01);
			SharedPreferencesUitl.saveStringData(getApplicationContext(), "Type", "安益型");
			
		} else if (risklevel == 2) {
			iv.setImageResource(R.drawable.cpjg_02);
			SharedPreferencesUitl.saveStringData(getApplicationContext(), "Type", "保守型");
		} else if (risklevel == 3) {
			iv.setImageResource(R.drawable.cpjg_03);
			SharedPreferencesUitl.saveStringData(getApplicationContext(), "Type", "稳健型");
		} else if (risklevel == 4) {
			iv.setImageResource(R.drawable.cpjg_04);
			SharedPreferencesUitl.saveStringData(getApplicationContext(), "Type", "积极型");
		} else if (risklevel == 5) {
			iv.setImageResource(R.drawable.cpjg_05);
			SharedPreferencesUitl.saveStringData(getApplicationContext(), "Type", "激进型");
		}
	}
	/**
	 * 初始化点击事件
	 */
	private void initOnclick() {
		iv_back.setOnClickListener(new NoDoubleClickListener() {
			
			@Override
			public void onClick(View view) {
				// Written before the path check, so the flag is set even when no nextPath is
				// stored.
				SharedPreferencesUitl.saveStringData(getBaseContext(), "click", "yes");
				String path = SharedPreferencesUitl.getStringData(RiskeValuationNextActivity.this, "nextPath", "");						
				// Only when a "nextPath" preference is stored are the four earlier flow screens
				// closed as well; otherwise just this screen finishes.
				if(!TextUtils.isEmpty(path)){
					CacheActivity.finishSingleActivityByClass(OpenAccountSuccessActivity.class);
					CacheActivity.finishSingleActivityByClass(CompleteInformationActivity.class);
					CacheActivity.finishSingleActivityByClass(RegisterActivityTwoNew.class);
					CacheActivity.finishSingleActivityByClass(RegisterActivityOne.class);
				}
				finish();
			}
		});
		bt.setOnClickListener(new NoDoubleClickListener() {
			
			@Override
			public void onClick(View view) {
				// Besides the listener's own guard, CommonUtil's fast-double-click check drops a
				// quick second tap; the flag is written after finish(), which only schedules
				// teardown, so the write still happens.
				if (!CommonUtil.isFastDoubleClick()) {
					String path = SharedPreferencesUitl.getStringData(RiskeValuationNextActivity.this, "nextPath", "");						
					if(!TextUtils.isEmpty(path)){
						CacheActivity.finishSingleActivityByClass(OpenAccountSuccessActivity.class);
						CacheActivity.finishSingleActivityByClass(CompleteInformationActivity.class);
						CacheActivity.finishSingleActivityByClass(RegisterActivityTwoNew.class);
						CacheActivity.finishSingleActivityByClass(RegisterActivityOne.class);
					}
					finish();
					//标记登录风险测评关闭按钮返回主页面
					SharedPreferencesUitl.saveStringData(getBaseContext(), "click", "yes");
				}
					
			}
		});
		tv_reset.setOnClickListener(new NoDoubleClickListener() {
			
			@Override
			public void onClick(View view) {
				// Nothing happens until testType has been loaded. Retaking the test reuses this
				// screen's launching intent, so its original extras travel along with risk "2".
				// Either type opens RiskeValuationOldActivity; type "1" also passes
				// type "1" on.
				if (!CommonUtil.isFastDoubleClick() && !TextUtils.isEmpty(testType)) {
					if(testType.equals("1")){
						intent.putExtra("risk", "2");
						intent.putExtra("type", "1");
						startActivity(intent.setClass(getBaseContext(), RiskeValuationOldActivity.class));
					}else{
						intent.putExtra("risk", "2");
						startActivity(intent.setClass(getBaseContext(), RiskeValuationOldActivity.class));
					}
				}
				
			}
		});
		// A plain View.OnClickListener, so CommonUtil's check is its only double-tap guard;
		// otherwise it behaves like the finish button.
		tv_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (!CommonUtil.isFastDoubleClick()) {
					String path = SharedPreferencesUitl.getStringData(RiskeValuationNextActivity.this, "nextPath", "");						
					if(!TextUtils.isEmpty(path)){
						CacheActivity.finishSingleActivityByClass(OpenAccountSuccessActivity.class);
						CacheActivity.finishSingleActivityByClass(CompleteInformationActivity.class);
						CacheActivity.finishSingleActivityByClass(RegisterActivityTwoNew.class);
						CacheActivity.finishSingleActivityByClass(RegisterActivityOne.class);
					}
					finish();
					//标记登录风险测评关闭按钮返回主页面
					SharedPreferencesUitl.saveStringData(getBaseContext(), "click", "yes");
				}
				
			}
		});
	}
	/**
	 * 初始化控件
	 */
	private void initId() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_reset = (TextView) findViewById(R.id.tv_reset);
		bt = (Button) findViewById(R.id.bt);
		iv = (ImageView) findViewById(R.id.iv);
		ll1 = (LinearLayout) findViewById(R.id.ll1);
		ll2 = (LinearLayout) findViewById(R.id.ll2);
		tv_next = (TextView) findViewById(R.id.tv_next);		
	}
	/**
	 * 获取测评结果
	 */
	private void initBaseData(String url) {
		// The callback writes the shared riskLevel and testType fields and posts all view changes
		// to the main thread through CommonUtil.runOnUIThread.
		OkHttpUtils.get().url(url).build().execute(new StringCallback() {
			@Override
			public void onError(Request request, Exception e) {
				// On failure the panels keep whatever they showed before, so an earlier result
				// stays on screen.
				ToastUtil.showToast("网络异常，请稍候再试");
			}
			private String inviteParent;
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response.toString());
					// getString throws JSONException for an absent key, which reaches the catch
					// below with the same toast; a JSON null comes back as the text "null".
					riskLevel = jsonObject.getString("riskLevel");
					testType = jsonObject.getString("testType");
					CommonUtil.runOnUIThread(new Runnable() {
						@Override
						public void run() {
							
							// The "null" text check comes first so Double.valueOf never sees it,
							// and "0" or "0.0" also counts as no result; for example "3" shows ll1
							// and loads image 3, while "0" shows ll2.
							if (!riskLevel.equals("null") && Double.valueOf(riskLevel) != 0) {
								ll1.setVisibility(View.VISIBLE);
								ll2.setVisibility(View.GONE);
								initText();
							}else{
								ll1.setVisibility(View.GONE);
								ll2.setVisibility(View.VISIBLE);
							}
						}
					});
				} catch (JSONException e) {
					ToastUtil.showToast("网络异常，请稍候再试");
					e.printStackTrace();
				}

			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Fetched on every resume, so returning from the retest screen refreshes both the result
		// and testType.
		initBaseData("https://api.service.example/apiv3/accounts/baseInfo?accessToken="
				+ accessToken);
	}

}
