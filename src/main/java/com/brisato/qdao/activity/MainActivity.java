/*
 * Hosts the four bottom tabs of the app: a RadioGroup picks the tab, and a FragmentPagerAdapter,
 * used without a ViewPager, creates or reuses the fragment for the chosen index inside the content
 * frame. onCreate reads launch extras, sends some deep-link uris on to other screens and builds
 * the views. chekedPage then installs the tab listener before picking the starting tab. On each
 * resume, one-shot "main"/"nologin" preference flags may switch the tab, and a base-info request
 * compares server values with those stored under "RedPoint" to show or hide a red-dot marker.
 */
package com.brisato.qdao.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.brisato.qdao.R;
import com.brisato.qdao.fragment.BaseFragment;
import com.brisato.qdao.fragment.FundFragment;
import com.brisato.qdao.fragment.HighFragmenttwo;
import com.brisato.qdao.fragment.HomeFragment;
import com.brisato.qdao.fragment.MyqdFragment;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.Callback;
import com.brisato.qdao.util.CacheActivity;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.LogUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MainActivity extends FragmentActivity implements Serializable, View.OnClickListener {
	protected static final String tag = "HomeActivity";

	private int intentTag = 0;
	/**
	 * Tab position 0 to 3 passed to the adapter. The checked-change listener sets it, and resets
	 * it to 0 when the account tab is picked without a token.
	 */
	private int index = 0;

	private Context mContext = this;

	/**
	 * Red-dot marker that initBaseData shows or hides.
	 */
	private RelativeLayout rl_main_point;
	private FrameLayout layout_content;
	private RadioGroup main_radio;

	private RadioButton rb_home;
	private RadioButton rb_fund;
	private RadioButton rb_high;
	private RadioButton rb_myqd;
	private ImageView iv_home;
	private ImageView iv_fund;
	private ImageView iv_myqd;
	private ImageView iv_high;
	/**
	 * Launch extra read only when uri is null: "1" opens the fund tab, and any other non-empty
	 * value opens the high tab.
	 */
	private String toselect;
	/**
	 * Deep-link text. Substring matches route to other screens in onCreate and choose the starting
	 * tab in chekedPage.
	 */
	private String uri;
	/**
	 * Passed to the home and account fragments, and compared with the stored notice id in
	 * initBaseData.
	 */
	private String noticeId;
	private String updateUrl;
	private String updateMustUrl;
	private String entrancePurchase;
	private String noticeIdc;
	private String noticeIdd;

	private SharedPreferences sharedPreferences;

	/**
	 * The plain fields hold server values from base info, and the Iv fields hold stored values
	 * that each resume reloads from "RedPoint"; any mismatch lights the marker.
	 */
	private String inviteDatetime;
	private String inviteDatetimeIv11;
	private String couponDatetime;
	private String couponDatetimeIv1;
	private String groupConvertDatetime;
	private String groupConvertDatetimeIv;
	
	private int size;

	/**
	 * Reread on each resume and sent as a query parameter; empty when no user is logged in.
	 */
	private String accessToken;
	private String fundId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which initview calls below, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		CacheActivity.finishSingleActivityByClass(SplashActivity.class);
		Intent intent = getIntent();
		noticeId = intent.getStringExtra("noticeId");
		// Without a notice id the last notice seen stands, so no notice counts as new.
		if (noticeId == null) {
			noticeId = getSharedPreferences("RedPoint", Context.MODE_PRIVATE).getString("noticeId", "");
		}
		updateUrl = intent.getStringExtra("updateUrl");
		updateMustUrl = intent.getStringExtra("updateMustUrl");
		toselect = intent.getStringExtra("toselect");
		entrancePurchase = intent.getStringExtra("entrancePurchase");
		uri = intent.getStringExtra("uri");
		// The launch intent itself is retargeted with setClass, so every extra it carries, uri
		// included, goes on to the opened screen. Only the first matching keyword is used.
		if (uri != null) {
			if (!"".equals(uri)) {
				if (uri.contains("login")) {
					intent.setClass(getApplicationContext(), LoginActivity.class);
					startActivity(intent);
				} else if (uri.contains("mywallet")) {
					intent.setClass(getApplicationContext(), QianbaoActivity.class);
					intent.putExtra("dismiss", "dismiss");
					startActivity(intent);
				} else if (uri.contains("fundinf")) {
					// Skips the 8 characters of "fundinf/": a uri ending in fundinf/123 gives
					// fundId "123".
					fundId = uri.toString().substring(uri.toString().indexOf("fundinf/") + 8);
					intent.setClass(getApplicationContext(), FundDetailsActivity.class);
					intent.putExtra("fundId", fundId);
					intent.putExtra("viewheight", "300");
					startActivity(intent);
				} else if (uri.contains("groupinf")) {
					// "groupinf/" is 9 characters, so a uri ending in groupinf/77 gives "77".
					fundId = uri.toString().substring(uri.toString().indexOf("groupinf/") + 9);
					intent.setClass(getApplicationContext(), GroupProductActivity.class);
					intent.putExtra("targetGroupCode", fundId);
					intent.putExtra("viewheight", "300");
					startActivity(intent);
				}
			}
		}

		if (!TextUtils.isEmpty(noticeId)) {
			LogUtil.e("noticeid_main", noticeId);
		}

		// initview must come before chekedPage, because the listener and the start-tab checks use
		// the views it finds.
		initview();
		initOnClick();
		chekedPage();
	}

	private void initOnClick() {

	}

	private void initview() {
		setContentView(R.layout.activity_main);
		layout_content = (FrameLayout) findViewById(R.id.layout_content);
		main_radio = (RadioGroup) findViewById(R.id.main_radio);
		rb_home = (RadioButton) findViewById(R.id.rb_home);
		rb_fund = (RadioButton) findViewById(R.id.rb_fund);
		rb_high = (RadioButton) findViewById(R.id.rb_high);
		rb_myqd = (RadioButton) findViewById(R.id.rb_myqd);

		iv_home = (ImageView) findViewById(R.id.iv_home);
		iv_fund = (ImageView) findViewById(R.id.iv_fund);
		iv_myqd = (ImageView) findViewById(R.id.iv_myqd);
		iv_high = (ImageView) findViewById(R.id.iv_high);

		rl_main_point = (RelativeLayout) findViewById(R.id.rl_main_point);

	}

	/**
	 * Lets callers switch tabs. Checking the button runs the tab listener, then the fragment for
	 * the argument index is instantiated and made primary again, and the adapter is notified.
	 */
	public void chekedChiledPage(int index) {
		switch (index) {
		case 0:
			main_radio.check(R.id.rb_home);
			break;

		case 1:
			main_radio.check(R.id.rb_fund);
			break;
		case 2:
			main_radio.check(R.id.rb_high);
			break;
		case 3:
			main_radio.check(R.id.rb_myqd);
			break;

		default:
			break;
		}
		// instantiateItem with the content frame as container adds the fragment for this position,
		// or re-attaches the one the FragmentManager already holds under that position's tag.
		// setPrimaryItem moves the user-visible hint to it, and finishUpdate commits the pending
		// fragment transaction.
		BaseFragment instantiateItem = (BaseFragment) fragmentPagerAdapter.instantiateItem(layout_content, index);
		fragmentPagerAdapter.setPrimaryItem(null, 0, instantiateItem);
		fragmentPagerAdapter.finishUpdate(null);
		fragmentPagerAdapter.notifyDataSetChanged();
	}

	/**
	 * getItem runs only the first time a position is instantiated, so fragment arguments take the
	 * noticeId and update urls as they stand then; onCreate sets these before chekedPage triggers
	 * the first instantiation.
	 */
	FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

		@Override
		public int getCount() {
			// Positions 0 to 3 match the home, fund, high and myqd buttons.
			return 4;
		}

		@Override
		public Fragment getItem(int position) {
			BaseFragment baseFragment = null;
			switch (position) {
			case 0:
				baseFragment = new HomeFragment();
				Bundle bundle = new Bundle();
				bundle.putString("noticeId", noticeId);
				bundle.putString("updateUrl", updateUrl);
				bundle.putString("updateMustUrl", updateMustUrl);
				baseFragment.setArguments(bundle);
				break;
			case 1:
				baseFragment = new FundFragment();
				break;
			case 2:
				baseFragment = new HighFragmenttwo();
				break;
			case 3:
				baseFragment = new MyqdFragment();
				Bundle bundle1 = new Bundle();
				bundle1.putString("noticeId", noticeId);
				baseFragment.setArguments(bundle1);
				break;
			}
			return baseFragment;
		}
	};

	/**
	 * The listener is installed before the start-tab checks below so that those checks fire it and
	 * load the first fragment. RadioGroup.check on the id already checked does not fire it again.
	 */
	public void chekedPage() {
		main_radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			// Recomputed from the stored token each time the account tab is picked.
			private boolean loginState;

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each case enables only the chosen tab's icon and sets index to that tab.
				switch (checkedId) {
				case R.id.rb_home:
					LogUtil.d("HomeActivity", "index = 0");
					iv_home.setEnabled(true);
					iv_fund.setEnabled(false);
					iv_myqd.setEnabled(false);
					iv_high.setEnabled(false);
					index = 0;
					break;
				case R.id.rb_fund:
					LogUtil.d("HomeActivity", "index = 1");
					iv_home.setEnabled(false);
					iv_fund.setEnabled(true);
					iv_myqd.setEnabled(false);
					iv_high.setEnabled(false);
					index = 1;
					break;
				case R.id.rb_high:
					LogUtil.d("HomeActivity", "index = 2");
					index = 2;
					iv_home.setEnabled(false);
					iv_fund.setEnabled(false);
					iv_myqd.setEnabled(false);
					iv_high.setEnabled(true);
					break;
				case R.id.rb_myqd:
					LogUtil.d("HomeActivity", "index = 3");
					iv_home.setEnabled(false);
					iv_fund.setEnabled(false);
					iv_myqd.setEnabled(true);
					iv_high.setEnabled(false);
					index = 3;
					// Without a token the account tab is refused: index drops to 0, the login
					// screen opens, and checking home re-enters this listener for rb_home, which
					// loads home. The outer call then instantiates home again, because index is
					// also 0.
					String accessToken = SharedPreferencesUitl.getConfigData(getBaseContext(), "accessToken", "");
					if (!TextUtils.isEmpty(accessToken)) {
						loginState = true;
					} else {
						loginState = false;
					}
					if (loginState) {
						index = 3;
						iv_home.setEnabled(false);
						iv_fund.setEnabled(false);
						iv_myqd.setEnabled(true);
						iv_high.setEnabled(false);
					} else {
						index = 0;
						iv_home.setEnabled(true);
						iv_fund.setEnabled(false);
						iv_myqd.setEnabled(false);
						iv_high.setEnabled(false);

						startActivity(new Intent(getBaseContext(), LoginActivity.class));

						main_radio.check(R.id.rb_home);
					}

					break;
				default:
					break;
				}
				// Uses index after any redirect above, so an account pick without login still
				// shows home.
				BaseFragment baseFragment = (BaseFragment) fragmentPagerAdapter.instantiateItem(layout_content, index);

				fragmentPagerAdapter.setPrimaryItem(null, 0, baseFragment);
				fragmentPagerAdapter.finishUpdate(null);
			}
		});

		fragmentPagerAdapter.notifyDataSetChanged();

		// Order of priority: a non-null uri, even an empty one, then toselect, then
		// entrancePurchase, then home. A uri that routed to another screen in onCreate also lands
		// here and selects home beneath that screen.
		if (uri != null) {
			if (uri.contains("index")) {
				main_radio.check(R.id.rb_home);
			} else if (uri.contains("fundlist")) {
				main_radio.check(R.id.rb_fund);
			} else if (uri.contains("grouplist")) {
				main_radio.check(R.id.rb_high);
			} else {
				main_radio.check(R.id.rb_home);
			}

		} else if (!TextUtils.isEmpty(toselect)) {
			if (toselect.equals("1")) {
				main_radio.check(R.id.rb_fund);
			} else {
				main_radio.check(R.id.rb_high);
			}
		} else if (!TextUtils.isEmpty(entrancePurchase)) {
			// Opens the account tab, which still passes the listener's token check, and closes the
			// group product and fund group asset screens.
			main_radio.check(R.id.rb_myqd);
			CacheActivity.finishSingleActivityByClass(GroupProductActivity.class);
			CacheActivity.finishSingleActivityByClass(FundGroupAssetActivity.class);
		} else {
			main_radio.check(R.id.rb_home);
		}
	}

	/**
	 * -1 until the first back press; after that, the time of the last press that did not exit.
	 */
	private long lastClick = -1;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (lastClick == -1) {
				ToastUtil.showToast("再按一次返回键退出程序");
				lastClick = System.currentTimeMillis();
			} else {

				// Two presses within 2000 ms exit. For example, presses at 10000 and 11500 exit,
				// while a second press at 12500 restarts the window. Returning true consumes the back
				// key.
				if (System.currentTimeMillis() - lastClick < 2000) {
					finish();
					CacheActivity.finishActivity();
				} else {
					ToastUtil.showToast("再按一次返回键退出程序");
					lastClick = System.currentTimeMillis();
				}
			}
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {

	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng session tracking for this screen, paired with the call in onPause.
		MobclickAgent.onResume(this);
		// One-shot flags are checked in this order: main "1", nologin "0" to "3", then main "0".
		// Only the matched flag is cleared, so if main is "1" and nologin is also set, nologin
		// acts on the next resume.
		String main = SharedPreferencesUitl.getStringData(getApplicationContext(), "main", "");
		String nologin = SharedPreferencesUitl.getStringData(getApplicationContext(), "nologin", "");
		// Read before initBaseData so the request carries the current login.
		accessToken = SharedPreferencesUitl.getConfigData(getBaseContext(), "accessToken", "");
		// These stored values are the baseline that the red-dot check compares against; they are
		// reloaded on every resume.
		sharedPreferences = getSharedPreferences("RedPoint", Context.MODE_PRIVATE);
		inviteDatetimeIv11 = sharedPreferences.getString("inviteDatetimeIv", "");

		sharedPreferences = getSharedPreferences("RedPoint", Context.MODE_PRIVATE);
		couponDatetimeIv1 = sharedPreferences.getString("couponDatetimeIvx", "");

		sharedPreferences = getSharedPreferences("RedPoint", Context.MODE_PRIVATE);
		groupConvertDatetimeIv = sharedPreferences.getString("groupConvertDatetimeIv", "");

		sharedPreferences = getSharedPreferences("RedPoint", Context.MODE_PRIVATE);
		noticeIdd = sharedPreferences.getString("noticeIdd", "");
		noticeIdc = sharedPreferences.getString("noticeId", "");
		if (main.equals("1")) {
			main_radio.check(R.id.rb_fund);
			SharedPreferencesUitl.saveStringData(getApplicationContext(), "main", "");
		} else if (nologin.equals("0")) {
			main_radio.check(R.id.rb_home);
			SharedPreferencesUitl.saveStringData(getApplicationContext(), "nologin", "");
		} else if (nologin.equals("1")) {
			main_radio.check(R.id.rb_myqd);
			SharedPreferencesUitl.saveStringData(getApplicationContext(), "nologin", "");
		} else if (nologin.equals("2")) {
			main_radio.check(R.id.rb_fund);
			SharedPreferencesUitl.saveStringData(getApplicationContext(), "nologin", "");
		} else if (nologin.equals("3")) {
			main_radio.check(R.id.rb_high);
			SharedPreferencesUitl.saveStringData(getApplicationContext(), "nologin", "");
		} else if (main.equals("0")) {
			main_radio.check(R.id.rb_home);
			SharedPreferencesUitl.saveStringData(getApplicationContext(), "main", "");
		}
		initBaseData();
	}

	/**
	 * Sends a GET for base info. The response handler reads three timestamps and posts the red-dot
	 * decision through CommonUtil.runOnUIThread. It returns null, so onResponse receives nothing
	 * and stays empty.
	 */
	private void initBaseData() {
		LogUtil.e("mainactivity", "https://api.finance-app.example/apiv3/accounts/baseInfo");
		OkHttpUtils.get().url("https://api.finance-app.example/apiv3/accounts/baseInfo?accessToken=" + accessToken).build()
				.execute(new Callback() {
					@Override
					public Object parseNetworkResponse(Response response) throws IOException {
						String result = response.body().string();
						LogUtil.e("APPresultmain", result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							// getString throws if a key is missing, which ends in the catch with
							// the marker unchanged. A JSON null comes back as the text "null",
							// which the UI block below can turn into "" to match an empty stored
							// value.
							couponDatetime = jsonObject.getString("couponDatetime");
							groupConvertDatetime = jsonObject.getString("groupConvertDatetime");
							inviteDatetime = jsonObject.getString("inviteDatetime");

							CommonUtil.runOnUIThread(new Runnable() {
								@Override
								public void run() {
									sharedPreferences = getSharedPreferences("RedPoint", Context.MODE_PRIVATE);
									// Reads the stored notice id fresh and compares it with
									// noticeId from onCreate. For example, stored "5" against "6"
									// lights the marker.
									String noticeIdx = sharedPreferences.getString("noticeId", "");
									if (couponDatetime == null | couponDatetime.equals("null")) {
										couponDatetime = "";
									} else if (inviteDatetime == null | inviteDatetime.equals("null")) {
										inviteDatetime = "";
									} else if (groupConvertDatetime == null | groupConvertDatetime.equals("null")) {
										groupConvertDatetime = "";
									}
									// show the red point when any stored value differs from the server's
									if (!inviteDatetimeIv11.equals(inviteDatetime) | !couponDatetimeIv1.equals(couponDatetime)
											| !groupConvertDatetimeIv.equals(groupConvertDatetime) | !noticeIdx.equals(noticeId) ) {
										rl_main_point.setVisibility(View.VISIBLE);
									} else {
										rl_main_point.setVisibility(View.GONE);
									}
								}
							});

						} catch (JSONException e) {
							e.printStackTrace();
						}

						return null;
					}

					@Override
					public void onError(Request request, Exception e) {
						CommonUtil.runOnUIThread(new Runnable() {
							@Override
							public void run() {
							}
						});
						try {
							// the error message carries the server's JSON error list
							JSONArray jsonArray = new JSONObject(e.getMessage().toString()).getJSONArray("errors");
							for (int i = 0; i < jsonArray.length(); i++) {
								jsonArray.getJSONObject(i).getString("code");
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}

					@Override
					public void onResponse(Object response) {

					}

				});
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
