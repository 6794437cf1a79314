/*
 * Shows the user's fund-portfolio totals and hosts a FundGroupAssetFragment in the containgroup
 * area. Each onResume requests the account base info with the stored access token;
 * parseNetworkResponse saves total asset, cumulative income, yesterday's income and yesterday's
 * date in shared preferences, then posts a UI task that reads them back to animate three
 * CountViews and label lastDate. A failed request whose error body lists code 403017 opens a
 * two-choice dialog leading to MainActivity or LoginActivity. Clicks route through onClick to the
 * transaction record screen or back navigation.
 */
package com.brisato.qdao.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.bean.FundGroupFragbean;
import com.brisato.qdao.fragment.FundGroupAssetFragment;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.Callback;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.LogUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.WindowUtils;
import com.brisato.qdao.view.CountView;
import com.brisato.qdao.view.ZProgressHUD;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我得基金理财
 */
@SuppressLint("Recycle") @TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class FundGroupAssetActivity extends BaseActivityThree implements View.OnClickListener{
	/**
	 * assets shows groupAsset, total_assets shows groupIncomeAll and today_assets shows
	 * groupIncomeYesterday; they are filled only inside the UI task posted by initBaseData.
	 */
	private  CountView total_assets, today_assets, assets;
	private TextView lastDate;
	private FragmentManager fragmentManager;
	private FragmentTransaction ft;
	private FundGroupAssetFragment fgaf;
	private  List<FundGroupFragbean.data> data;
	private Intent intent;
	private TextView tv_allchange;
	/**
	 * Read once in onCreate and sent as a query parameter on every base-info request; an absent
	 * value gives an empty string.
	 */
	private String accessToken;
	private TextView tv_transaction;//交易记录
	private TextView									time;
	private RelativeLayout								rl_loadmore;
	/**
	 * 还没投资组合
	 */
	private LinearLayout				ll_kongzhi;
	/**
	 * 有组合没有资产
	 */
	private LinearLayout				ll_nozhzc;
	/**
     * 表头
     */
	private LinearLayout ll_allchange;
	/**
	 * 加载进度
	 */
	private ZProgressHUD		progressHUD2;
    private LinearLayout ll_back;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState );
		 setContentView(R.layout.activity_fundgroupasset);
		 accessToken = SharedPreferencesUitl.getConfigData(FundGroupAssetActivity.this, "accessToken", "");
		 // ll_back and tv_transaction are bound here, before findViews, because findViews attaches
		 // the click listener to them.
		 ll_back = (LinearLayout) findViewById(R.id.ll_back);
		 tv_transaction = (TextView) findViewById(R.id.tv_transaction);
		 findViews();
		 fragmentManager = getSupportFragmentManager();
		 ft = fragmentManager.beginTransaction();
		 fgaf = new FundGroupAssetFragment();
		 // commitAllowingStateLoss lets the replace go through even if the activity state was
		 // already saved, accepting that the transaction may be lost on restore.
		 ft.replace(R.id.containgroup,fgaf).commitAllowingStateLoss();
	}
        /**
         * Binds the remaining views and registers this activity as click listener for the back
         * area, the transaction link and the header row.
         */
        private void findViews() {
        	assets = (CountView) findViewById(R.id.assets);
        	today_assets = (CountView) findViewById(R.id.today_assets);
        	total_assets = (CountView) findViewById(R.id.total_assets);
        	lastDate = (TextView) findViewById(R.id.lastDate);
        	time = (TextView) findViewById(R.id.time);
        	ll_kongzhi = (LinearLayout) findViewById(R.id.ll_kongzhi);
        	ll_nozhzc = (LinearLayout) findViewById(R.id.ll_nozhzc);
        	ll_allchange = (LinearLayout) findViewById(R.id.ll_allchange);
        	tv_allchange = (TextView) findViewById(R.id.tv_allchange);
        	rl_loadmore = (RelativeLayout) findViewById(R.id.rl_loadmore);
        	ll_back.setOnClickListener(this);
        	tv_transaction.setOnClickListener(this);
        	ll_allchange.setOnClickListener(this);
        }

		/**
		 * Shows the shared spinner HUD with the loading text and keeps the instance in
		 * progressHUD2.
		 */
		private void initProgress1() {
		    progressHUD2 = ZProgressHUD.getInstance(FundGroupAssetActivity.this);
		    progressHUD2.setMessage("加载中");
		    progressHUD2.setSpinnerType(2);
		    progressHUD2.show();
				
		}
		
		/**
		 * Shows the trade dialog layout and closes it 3000 ms later; the content view is set only
		 * after show(), and the Handler posts the dismissal on the looper of the calling thread.
		 */
		private void initDialog() {
			@SuppressLint("InflateParams") LinearLayout layout = (LinearLayout) LayoutInflater.from(FundGroupAssetActivity.this).inflate(R.layout.dialog_trade, null);
			final	Dialog dialog = new AlertDialog.Builder(FundGroupAssetActivity.this).create();	
			dialog.show();
			dialog.getWindow().setContentView(layout);
			   new Handler().postDelayed(new Runnable() {                                                                     	  
		            public void run() {                                                                             
		               dialog.dismiss();             
		            }                                                                                               
		        }, 3000);    
			
		}
        /**
         * 基础信息
         */
		private void initBaseData() {
			LogUtil.d("qqqqq", "https://api.fundplatform.example/apiv3/accounts/baseInfo");
			// All parsing happens in parseNetworkResponse, which returns null, so onResponse
			// receives null and does nothing.
			OkHttpUtils.get().url("https://api.fundplatform.example/apiv3/accounts/baseInfo?accessToken="+accessToken ).build().execute(new Callback() {

				@Override
				public void onError(Request request, Exception e) {
					// The error message is parsed as a JSON body with an errors array; if it is
					// not JSON the JSONException is caught and only printed.
					try {
						JSONObject json = new JSONObject(e.getMessage().toString());
						JSONArray errors = json.getJSONArray("errors");
						for(int i =0;i<errors.length();i++){
							String codestr = errors.getJSONObject(i).getString("code");
							// Only code 403017 triggers the logged-out dialog, and one dialog is
							// shown for each matching entry in the array.
							if (codestr.equals("403017")) {
									if (codestr.equals("403017")) {
									   WindowUtils.OkandCancleDialog(FundGroupAssetActivity.this, "账号已退出", "         已退出,请重新登录               ", "取消", "确定",
										 new DialogInterface.OnClickListener() {
											 @Override
											 public void onClick(DialogInterface arg0, int arg1) {			      	  
											 	 // This listener returns to MainActivity with main=0
											 	 // and an empty uri, clearing activities above it;
											 	 // this screen itself is not finished here.
											 	 Intent intent = new Intent(FundGroupAssetActivity.this,MainActivity.class);
												 intent.putExtra("main",0);
												 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
												 intent.putExtra("uri","");
												 startActivity(intent);			 

											 }
									}, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0, int arg1) {																   
									  // This listener stores "finish"="moreactivity", sends the
									  // user to LoginActivity with clear-top and finishes this
									  // screen.
									  arg0.dismiss();
									  SharedPreferencesUitl.saveStringData(getApplicationContext(), "finish", "moreactivity");
									  Intent intent = new Intent();
									  intent.setClass(getApplicationContext(), LoginActivity.class);
									  intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									  startActivity(intent);
									  finish();
											 
										}
									});
								}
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
				// A response body can be read only once, so the string is kept in result, logged,
				// and then parsed.
				String	result = response.body().string();
					LogUtil.e("APPresult", result);
					try {
						JSONObject Body = new JSONObject(result);

						// Each money value is saved twice: as the amount string formatted from the
						// full double, and as a float for the count animation; the float cast
						// rounds large values, e.g. 12345678.91 becomes 12345679.0.
						double groupAssetDouble = Body.getDouble("groupAsset");
						final float groupAsset = (float)groupAssetDouble;
						LogUtil.e("groupAsset", groupAsset+"");


						final String groupAssetAmout=CommonUtil.getAmout(groupAssetDouble);
				    	SharedPreferencesUitl.saveStringData(getBaseContext(), "groupAssetAmout", groupAssetAmout);
				    	SharedPreferencesUitl.saveFloatData(getBaseContext(), "groupAsset", groupAsset);

						double groupIncomeAllDouble = Body.getDouble("groupIncomeAll");
						final float groupIncomeAll = (float)groupIncomeAllDouble;
						LogUtil.e("groupIncomeAll", groupIncomeAll+"");
					 final	String groupIncomeAllAmout=CommonUtil.getAmout(groupIncomeAllDouble);
				    	SharedPreferencesUitl.saveStringData(getBaseContext(), "groupIncomeAllAmout", groupIncomeAllAmout);
				    	SharedPreferencesUitl.saveFloatData(getBaseContext(), "groupIncomeAll", groupIncomeAll);
			  

						double groupIncomeYesterdayDouble = Body.getDouble("groupIncomeYesterday");
						final float groupIncomeYesterday = (float)groupIncomeYesterdayDouble;
						LogUtil.e("groupIncomeYesterday", groupIncomeYesterday+"");
					 final	String groupIncomeYesterdayAmout=CommonUtil.getAmout(groupIncomeYesterdayDouble);
				    	SharedPreferencesUitl.saveStringData(getBaseContext(), "groupIncomeYesterdayAmout", groupIncomeYesterdayAmout);
				    	SharedPreferencesUitl.saveFloatData(getBaseContext(), "groupIncomeYesterday", groupIncomeYesterday);

				     // Read as plain text and later shown inside the daily income label.
				     final String groupYesterday = Body.getString("groupYesterday") ;
				     				LogUtil.e("groupYesterday", groupYesterday+"");
				    	SharedPreferencesUitl.saveStringData(getBaseContext(), "groupYesterday", groupYesterday);
				     
				     // Views are touched only in this posted task, since this method runs off the
				     // UI thread; preferences are the hand-off, so if any key above was missing
				     // the JSONException skips this post, the views keep their old numbers, and
				     // values saved before the failing key stay stored.
				     CommonUtil.runOnUIThread(new Runnable() {
							
							@Override
							public void run() {
						    	String groupAssetAmout = SharedPreferencesUitl.getStringData(getBaseContext(), "groupAssetAmout", "");
						    	float groupAsset = SharedPreferencesUitl.getFloatData(getBaseContext(), "groupAsset", 0);
								assets.setNumber(groupAsset);
				        		assets.showNumberWithAnimation( groupAsset,groupAssetAmout);
						    	
						    	String groupIncomeAllAmout = SharedPreferencesUitl.getStringData(getBaseContext(), "groupIncomeAllAmout", "");
						    	float groupIncomeAll = SharedPreferencesUitl.getFloatData(getBaseContext(), "groupIncomeAll", 0);
						    	total_assets.setNumber(groupIncomeAll);
				        		total_assets.showNumberWithAnimation(groupIncomeAll,groupIncomeAllAmout);
						    	
						    	String groupIncomeYesterdayAmout = SharedPreferencesUitl.getStringData(getBaseContext(), "groupIncomeYesterdayAmout", "");
						    	float groupIncomeYesterday = SharedPreferencesUitl.getFloatData(getBaseContext(), "groupIncomeYesterday", 0);
						    	today_assets.setNumber(groupIncomeYesterday);
				        		today_assets.showNumberWithAnimation(groupIncomeYesterday,groupIncomeYesterdayAmout);

						    	 String groupYesterday = SharedPreferencesUitl.getStringData(getBaseContext(), "groupYesterday", "");
							     // The date is wrapped in full-width parentheses after 日收益; an
							     // absent value leaves them empty.
							     lastDate.setText("日收益（"+groupYesterday+"）");
							}
						});

					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					return null;
				}
			});
		}
		 @Override
			public void onResume() {
				super.onResume();
				// Reloads base info every time the screen returns to the foreground, so the
				// figures refresh after the user comes back from another screen.
				initBaseData();
				String ssuccess = SharedPreferencesUitl.getStringData(this, "ssuccess", "");
				if (!TextUtils.isEmpty(ssuccess)) {//成功了
				 
					}
				
			}
		 @Override
		public void onPause() {
			    // Clears the "ssuccess" flag before pausing, so the next onResume reads it as
			    // empty unless it is set again while this screen is away.
			    SharedPreferencesUitl.saveStringData(this, "ssuccess", "");

			super.onPause();
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_transaction:
				// Ignores a tap that CommonUtil flags as a fast repeat, so the record screen is
				// not opened twice.
				if (!CommonUtil.isFastDoubleClick()) {
			        intent = new Intent();
				    intent.setClass(getApplicationContext(), GroupTransactionRecordActivity.class);
					startActivity(intent);
				}
				break;
			case R.id. ll_back:
				// When the stored "entrancePurchase" is "1", going back finishes this screen and
				// opens MainActivity with that extra set to "1"; any other value, including the
				// empty default, only finishes.
				if (SharedPreferencesUitl.getStringData(this, "entrancePurchase", "").equals("1")) {
					finish();
					Intent intent = new Intent(FundGroupAssetActivity.this, MainActivity.class);
					intent.putExtra("entrancePurchase", "1");
					startActivity(intent);
				}else{
					finish();
				}
			break;
			}
		}
}
