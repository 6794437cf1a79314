/*
 * Shows the user's fund assets: three animated counters filled from cached preference values, a
 * ViewPager of asset pages with a tab strip, and links to the transaction, daily profit and
 * investment manager screens. onCreate inflates the layout, then initView runs initId, initOnClick
 * and the pager setup in that order, since listeners and adapter need the found views. Each
 * onResume refreshes the counters and sends an invite request whose only effect is handling an
 * expired login. As the custom scroll view moves, onScroll shifts the tab strip between two
 * holders so it sticks at the top.
 */
package com.brisato.qdao.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.adapter.FundAssetPagerAdapter;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.StringCallback;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.WindowUtils;
import com.brisato.qdao.view.CountView;
import com.brisato.qdao.view.FundAssetPagerSlidingTab;
import com.brisato.qdao.view.MyScrollView;
import com.brisato.qdao.view.NoDoubleClickListener;
import com.squareup.okhttp.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资产主页面
 */
public class FundAssetActivity extends BaseActivity implements MyScrollView.OnScrollListener {

	private Intent intent;
	private LinearLayout search01, search02;// 上下指示器
	private TextView tv_transaction;// 所有交易记录
	private TextView tv_dailypl;// 每日收益
	private TextView tv_investmentmanager;
	private LinearLayout ll_back;// 返回键按钮布局
	private FundAssetPagerSlidingTab indicatorTab;// 上边指示器
	private ViewPager viewPager;// pager
	private TextView newshouyi;
	private MyScrollView scrollview;// 自定义scrollview
	private LinearLayout ll_kongzhi;// 控制键布局

	private static WindowManager.LayoutParams suspendLayoutParams;

	private static View suspendView;

	private WindowManager mWindowManager;
	private int buyLayoutTop;
	private int myScrollViewTop;
	/**
	 * Scroll offset at which the tab strip switches holders; set from ll_kongzhi's bottom once the
	 * window gains focus, and 0 until then.
	 */
	private int searchLayoutTop;
	private int buyLayoutHeight;
	private String accessToken;
	// 自定义textview
	private CountView assets, today_assets, total_assets;
	private TextView lastDate, time;

	/**
	 * Index of the last page reported by onPageSelected, read through getPostion.
	 */
	private int i;
	private int screenWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fundasset1);
		initView();
	}

	/**
	 * 弹出框，3秒后自动关闭
	 */
	private void initDialog() {
		// The dialog_trade layout is shown over a plain AlertDialog and dismissed after 3000 ms.
		LinearLayout lay = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_trade, null);

		final Dialog dlg = new AlertDialog.Builder(this).create();

		dlg.show();

		// Content is swapped only after show(), because AlertDialog builds its own layout when
		// first shown and would replace anything set earlier.
		dlg.getWindow().setContentView(lay);

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				dlg.dismiss();

			}

		}, 3000);

	}

	private void initView() {
		initId();
		initOnClick();
		// The 'pager' extra is compared with equals, so launching intents are expected to carry
		// it; "1" opens the second page and shows the timed dialog, any other value leaves the
		// pager on its default page.
		String pager = getIntent().getStringExtra("pager");
		FundAssetPagerAdapter adapter = new FundAssetPagerAdapter(getSupportFragmentManager());

		viewPager.setAdapter(adapter);
		if (pager.equals("0")) {
			viewPager.setCurrentItem(0);
		} else if (pager.equals("1")) {
			viewPager.setCurrentItem(1);
			initDialog();

		}
		// Keeps up to three pages on each side of the current one alive, so switching tabs does
		// not rebuild them.
		viewPager.setOffscreenPageLimit(3);

		indicatorTab.setViewPager(viewPager);

		initXF();

	}

	private void initXF() {
		mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		screenWidth = mWindowManager.getDefaultDisplay().getWidth();

	}

	/**
	 * 点击事件
	 */
	private void initOnClick() {

		tv_transaction.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View arg0) {

				// Taps flagged by CommonUtil.isFastDoubleClick() are ignored, so one tap starts
				// one screen.
				if (!CommonUtil.isFastDoubleClick()) {
					intent = new Intent();
					intent.setClass(FundAssetActivity.this.getApplicationContext(), AllTransactionRecordActivity.class);
					startActivity(intent);
				}

			}
		});
		tv_dailypl.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!CommonUtil.isFastDoubleClick()) {
					intent = new Intent();
					intent.setClass(FundAssetActivity.this.getApplicationContext(), DailyProfitLossActivity.class);
					startActivity(intent);
				}
			}
		});
		ll_back.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!CommonUtil.isFastDoubleClick())
					finish();
			}
		});
		// The activity itself receives scroll offsets through onScroll.
		scrollview.setOnScrollListener(this);
		tv_investmentmanager.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View v) {
				if (!CommonUtil.isFastDoubleClick()) {
					intent = new Intent();
					intent.setClass(FundAssetActivity.this.getApplicationContext(), InvestmentManagerActivity.class);
					startActivity(intent);
				}
			}
		});

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Only the selected index is kept; the other two callbacks just log.
				i = position;
				Log.d("zz", "position" + position);

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				Log.d("00", "arg0" + arg0);
				Log.d("11", "arg1" + arg1);
				Log.d("22", "arg2" + arg2);

			}

			@Override
			public void onPageScrollStateChanged(int status) {
				Log.d("rr", "status" + status);

			}
		});
	}

	/**
	 * 初始化id
	 */
	private void initId() {
		scrollview = (MyScrollView) findViewById(R.id.scrollview);
		indicatorTab = (FundAssetPagerSlidingTab) findViewById(R.id.indicatorTab);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		tv_transaction = (TextView) findViewById(R.id.tv_transaction);
		tv_investmentmanager = (TextView) findViewById(R.id.tv_investmentmanager);
		tv_dailypl = (TextView) findViewById(R.id.tv_dailypl);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		newshouyi = (TextView) findViewById(R.id.newshouyi);
		assets = (CountView) findViewById(R.id.assets);
		today_assets = (CountView) findViewById(R.id.today_assets);
		total_assets = (CountView) findViewById(R.id.total_assets);
		lastDate = (TextView) findViewById(R.id.lastDate);
		time = (TextView) findViewById(R.id.time);
		ll_kongzhi = (LinearLayout) findViewById(R.id.ll_kongzhi);
		search01 = (LinearLayout) findViewById(R.id.search01);
		search02 = (LinearLayout) findViewById(R.id.search02);
	}

	/**
	 * Returns the last selected page index, 0 before any selection has been reported.
	 */
	public int getPostion() {

		return i;
	}

	@Override
	public void onResume() {
		// 待收收益
		String publicAssetAmout = SharedPreferencesUitl.getStringData(getBaseContext(), "publicAssetAmout", "");
		// Each counter gets a float value to set and animate plus a matching text value,
		// defaulting to 0 and empty when missing.
		float publicAsset = SharedPreferencesUitl.getFloatData(getBaseContext(), "publicAsset", 0f);
		assets.setNumber(publicAsset);
		assets.showNumberWithAnimation(publicAsset, publicAssetAmout);

		// 累计收益
		String publicIncomeAllAmout = SharedPreferencesUitl.getStringData(getBaseContext(), "publicIncomeAllAmout",
				"");
		float publicIncomeAll = SharedPreferencesUitl.getFloatData(getBaseContext(), "publicIncomeAll", 0f);
		total_assets.setNumber(publicIncomeAll);
		total_assets.showNumberWithAnimation(publicIncomeAll, publicIncomeAllAmout);
		// 昨日收益
		String publicIncomeYesterdayAmout = SharedPreferencesUitl.getStringData(getBaseContext(),
				"publicIncomeYesterdayAmout", "");
		float publicIncomeYesterday = SharedPreferencesUitl.getFloatData(getBaseContext(), "publicIncomeYesterday",
				0f);
		today_assets.setNumber(publicIncomeYesterday);
		today_assets.showNumberWithAnimation(publicIncomeYesterday, publicIncomeYesterdayAmout);
		// lastDate shows the cached date of the daily figure inside its label.
		String publicYesterday = SharedPreferencesUitl.getStringData(getBaseContext(), "publicYesterday", "");
		lastDate.setText("日收益（" + publicYesterday + "）");
		// The token is read with getConfigData rather than getStringData, and an empty token still
		// builds and sends the request.
		accessToken = SharedPreferencesUitl.getConfigData(FundAssetActivity.this, "accessToken", "");
		// The response body is ignored because onResponse is empty; only onError acts on the
		// result.
		String url_welfare = "https://api.finance.example/apiv3/accounts/invites?accessToken=" + accessToken
				+ "&offset=0";
		initData(url_welfare);
		super.onResume();
	}

	/**
	 * 请求邀请信息，登录失效时提示重新登录
	 */
	private void initData(String url) {
		OkHttpUtils.get().url(url).build().execute(new StringCallback() {
			private TextView tv_code;

			@Override
			public void onError(Request request, Exception e) {
				// A null message leaves no JSON to inspect, so nothing happens.
				if (e.getMessage() == null) {
					return;
				}
				try {
					// The exception message is parsed as a JSON object holding an 'errors' array;
					// a message in any other shape throws JSONException, which is only logged.
					JSONArray jsonArray = new JSONObject(e.getMessage().toString()).getJSONArray("errors");
					for (int i = 0; i < jsonArray.length(); i++) {

						// Each entry with code "403017" opens its own dialog, so duplicate entries
						// stack dialogs.
						if (jsonArray.getJSONObject(i).getString("code").equals("403017")) {

							// Turns the 'Toggle' flag in the 'sspwd' preferences off with a
							// synchronous commit before the dialog appears.
							getSharedPreferences("sspwd", MODE_PRIVATE).edit().putString("Toggle", "off")
									.commit();

							// Which button each listener belongs to is decided inside
							// WindowUtils.OkandCancleDialog.
							WindowUtils.OkandCancleDialog(FundAssetActivity.this, "账号已退出",
									"         已退出,请重新登录               ", "取消", "确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int arg1) {
											// First listener: return to MainActivity with extra
											// main=0, with CLEAR_TOP dropping activities above an
											// existing instance.
											Intent intent = new Intent(FundAssetActivity.this, MainActivity.class);
											intent.putExtra("main", 0);
											intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											startActivity(intent);
										}

									}, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											// Second listener: dismiss, open LoginActivity with
											// CLEAR_TOP, and finish this screen so back does not
											// return here.
											Intent intent = new Intent();
											intent.setClass(getApplicationContext(),
													LoginActivity.class);
											intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											startActivity(intent);
											finish();
										}
									});
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

			}

			@Override
			public void onResponse(String response) {

			}

		});

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {

			// ll_kongzhi's bottom is read on focus gain because view positions are only known
			// after layout, which has happened by then.
			searchLayoutTop = ll_kongzhi.getBottom();
		}
	}

	@Override
	public void onScroll(int scrollY) {

		// Example: with searchLayoutTop 480, scrollY 500 puts the strip in the upper holder
		// search01 and scrollY 300 returns it to search02.
		if (scrollY >= searchLayoutTop) {
			// The parent checks stop repeated scroll events from re-adding the strip, and it is
			// removed from the other holder first because a view that has a parent cannot be added
			// again.
			if (indicatorTab.getParent() != search01) {
				search02.removeView(indicatorTab);
				search01.addView(indicatorTab);

			}
		} else {
			if (indicatorTab.getParent() != search02) {
				search01.removeView(indicatorTab);
				search02.addView(indicatorTab);
			}
		}

	}

	/*
	 * 获取自定义滑动
	 */
	public ScrollView getScorll() {

		// Exposes the custom scroll view to callers, typed as a plain ScrollView.
		return scrollview;
	}
}
