/*
 * Shows the detail screen for one fund: it opens with an expand animation built from layout
 * measurements and intent extras, loads fund data over HTTP on every resume, and lets the user
 * mark the fund as a favorite or start a purchase. onCreate reads the extras and binds the views,
 * then waits for the first layout to compute the offsets that startAnimation scales from 0 to 1.
 * onResume re-reads the access token and requests the base record, the profile fields and the
 * announcements; the base response in turn starts the favorites lookup that sets favoriteId and
 * both favorite check boxes. The purchase buttons compare the user's stored risk level with the
 * fund's level and then open the next screen, warn in a dialog, or send the user to login or risk
 * assessment. Network callbacks post their parsed results to the UI thread through
 * CommonUtil.runOnUIThread and keep them in fields that the click handlers read later.
 */
package com.brisato.qdao.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brisato.qdao.R;
import com.brisato.qdao.adapter.FundNoticeAdapter;
import com.brisato.qdao.apps.Constant;
import com.brisato.qdao.bean.ChoiceBean;
import com.brisato.qdao.bean.FundNoticebean;
import com.brisato.qdao.bean.FundRanking;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.StringCallback;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.DisplayUtils;
import com.brisato.qdao.util.JsonUtil;
import com.brisato.qdao.util.LogUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.util.WindowUtils;
import com.brisato.qdao.view.DetailScrollView;
import com.brisato.qdao.view.NoDoubleClickListener;
import com.brisato.qdao.view.SVRootLinearLayout;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基金认购
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class FundRgDetailActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Scroll view whose scroll listener shows or hides the extra header and bottom bars; its
	 * measured height also feeds mContentBottomOffsetNum.
	 */
	private DetailScrollView mScrollView;
	/**
	 * SVRootLinearLayout
	 */
	private SVRootLinearLayout mSVRootLl;
	/**
	 * 根布局背景Drawable
	 */
	private ColorDrawable mRootCDrawable;
	/**
	 * 初始化的根布局背景颜色透明度
	 */
	private int mColorInitAlpha = 150;
	/**
	 * Starting top margin of the content, taken from the viewMarginTop extra (0 when absent); the
	 * open animation pulls the content up from here by mContentTopOffsetNum.
	 */
	private int mViewMarginTop;
	/**
	 * Icon height passed as a string extra; initView parses it with Integer.parseInt, so it must
	 * hold a decimal integer or onCreate throws.
	 */
	private String viewheight;

	/**
	 * app名字
	 */
	private String mAppName;
	private TextView tv_fundSName;
	private TextView tv_fundCode;
	private TextView tv_fundTypeName;
	private TextView tv_risk;
	private LinearLayout ll_star;
	private TextView tv_ratingOrgName;
	private TextView tv_norate;
	private ImageView iv_stars1;
	private ImageView iv_stars2;
	private ImageView iv_stars3;
	private ImageView iv_stars4;
	private ImageView iv_stars5;
	private TextView tv_state;
	private TextView tv_buy;
	private TextView tv_buy1;
	private TextView tv_minSumBuy;
	private TextView tv_rate1;
	private TextView tv_rate;
	private TextView tv_starttime;
	private TextView tv_startstop;
	private TextView tv_seeJyxx;
	private TextView tv_jjda;
	private TextView tv_money;
	private TextView tv_foundtime;
	private TextView tv_companyName;
	private TextView tv_riskRank;
	private TextView tv_name;
	private TextView tv_notice;
	private TextView tv_fund;
	private String size;
	private ListView listview;
	private String fundSize;
	private String amout;
	/**
	 * Re-read from preferences in every onResume and appended to requests; an empty value sends
	 * favorite and purchase clicks to LoginActivity.
	 */
	private String accessToken;
	/**
	 * Purchase flags from the base record: "1" enables and "2" disables the matching button, and
	 * any other value leaves the button as it was. All three flags are also forwarded as extras to
	 * the purchase and transaction screens.
	 */
	private String enabledBuy;
	private String enabledSell;
	private String enabledPre;
	private String rateBuy;
	private String foundedSize;
	/**
	 * 基金ID
	 */
	private String fundId;
	private String minSumBuy;
	private TextView tv_discount_rate;
	private TextView tv_buy_1;
	private TextView tv_buy1_1;
	private ImageView title;
	private CheckBox checkbox;
	/**
	 * Id of this fund's favorite entry, set by the favorites lookup and used to build the delete
	 * URL; it is reset to null whenever an earlier list entry does not match.
	 */
	private String favoriteId;
	private String minValueBuy;
	private String secondMinBuy;
	private String typeCount;
	private FundNoticeAdapter fundNoticeAdapter;
	// 风险等级
	private String riskLevel;
	private String manager;
	private String orgName;
	private List<FundRanking.data> listdata;
	private String fundTypeName;
	private String fundSName;
	private String fundCode;
	private LinearLayout ll_head;
	private LinearLayout ll_bottom1;
	private CheckBox iv_collection1;
	private ImageView iv_share1;
	private ImageView iv_detail_share;
	private LinearLayout ll_back1;
	private String establishmentDate;
	/**
	 * Fund risk level from the base record, expected as "1" to "5"; it stays null until that
	 * response is parsed, and the purchase handlers do nothing while it is null.
	 */
	private String riskLevelDetail;
	/**
	 * Label for the user's stored risk level 1 to 5; typeDetail holds the fund's risk label. Both
	 * are written only in onClick and read only to build the warning dialog text.
	 */
	private String Type;
	private String typeDetail;
	/**
	 * Shared by onClick and its dialog callbacks: each click assigns a fresh Intent, and a dialog
	 * button fills and starts whatever Intent the field holds when that button is pressed.
	 */
	private Intent intent;
	private LinearLayout mBottomLl;
	private String rateManager;
	private String rateMonitor;
	private String rateService;
	private String minValuePre;

	private LinearLayout mContentLl;
	private int mImageId;
	private LinearLayout mTitleLl;
	/**
	 * Horizontal distance the icon travels over the open animation; together with
	 * mImageTopOffsetNum it is applied scaled by the animator's 0 to 1 progress.
	 */
	private int mImageLeftOffsetNum;
	private int mImageTopOffsetNum;

	private TextView mAppNameTextView;
	private ImageView mIconImageView;

	/**
	 * 滑动布局顶部偏移数值
	 */
	private int mContentTopOffsetNum;
	/**
	 * 滑动布局底部偏移数值
	 */
	private int mContentBottomOffsetNum;
	/**
	 * 是否初始化过动画数据
	 */
	private boolean initData;
	/**
	 * Announcement list from the last successful initDataNotice response, handed to
	 * FundNoticeAdapter; each load replaces it rather than appending to it.
	 */
	public List<FundNoticebean.data> data = new ArrayList<FundNoticebean.data>();
	private FundRanking fundRankingBean;
	private LinearLayout ll_back;

	/**
	 * Order matters: receiveParams must fill viewheight and mViewMarginTop before initView uses
	 * them, and initAnimationData needs the views that initView binds. Data loading starts in
	 * onResume, not here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fundrgdetail);
		receiveParams();
		initView();
		initAnimationData();
	}

	/**
	 * Binds the views, sizes the icon from the viewheight extra, fixes the content's animation
	 * offsets, and registers the click, scroll, close and favorite listeners. Depends on
	 * receiveParams having run first.
	 */
	private void initView() {
		LinearLayout rootLl = (LinearLayout) findViewById(R.id.ll_root);
		Drawable rootBgDrawable = rootLl.getBackground();
		// The cast requires the layout's root background to be a plain color and throws otherwise;
		// keeping the ColorDrawable lets the listeners below change its alpha without replacing
		// the background.
		mRootCDrawable = (ColorDrawable) rootBgDrawable;
		// 初始化透明度
		mRootCDrawable.setAlpha(mColorInitAlpha);

		mScrollView = (DetailScrollView) findViewById(R.id.scrollView);// 自己修改的滚动布局
		mSVRootLl = (SVRootLinearLayout) findViewById(R.id.ll_sv_root);
		ll_head = (LinearLayout) findViewById(R.id.ll_head);
		ll_bottom1 = (LinearLayout) findViewById(R.id.ll_bottom1);
		mIconImageView = (ImageView) findViewById(R.id.imageview_icon);
		tv_fundSName = (TextView) findViewById(R.id.tv_fundName);// 基金名称
		tv_fundCode = (TextView) findViewById(R.id.tv_fundCode);// 基金代码
		tv_fundTypeName = (TextView) findViewById(R.id.tv_fundtype);// 基金类型
		tv_risk = (TextView) findViewById(R.id.tv_risktype);// 风险等级
		tv_fund = (TextView) findViewById(R.id.tv_fund);
		ll_star = (LinearLayout) findViewById(R.id.ll_star);
		tv_ratingOrgName = (TextView) findViewById(R.id.tv_ratingOrgName);
		tv_norate = (TextView) findViewById(R.id.tv_norate);
		iv_stars1 = (ImageView) findViewById(R.id.iv_stars1);
		iv_stars2 = (ImageView) findViewById(R.id.iv_stars2);
		iv_stars3 = (ImageView) findViewById(R.id.iv_stars3);
		iv_stars4 = (ImageView) findViewById(R.id.iv_stars4);
		iv_stars5 = (ImageView) findViewById(R.id.iv_stars5);

		tv_state = (TextView) findViewById(R.id.tv_state);
		tv_buy = (TextView) findViewById(R.id.tv_buy);
		tv_buy1 = (TextView) findViewById(R.id.tv_buy1);
		tv_minSumBuy = (TextView) findViewById(R.id.tv_minSumBuy);
		tv_rate = (TextView) findViewById(R.id.tv_rate);
		tv_starttime = (TextView) findViewById(R.id.tv_starttime);
		tv_startstop = (TextView) findViewById(R.id.tv_startstop);
		tv_seeJyxx = (TextView) findViewById(R.id.tv_seeJyxx);
		tv_jjda = (TextView) findViewById(R.id.tv_jjda);

		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_foundtime = (TextView) findViewById(R.id.tv_foundtime);
		tv_companyName = (TextView) findViewById(R.id.tv_companyName);

		tv_riskRank = (TextView) findViewById(R.id.tv_riskRank);
		tv_name = (TextView) findViewById(R.id.tv_name);
		listview = (ListView) findViewById(R.id.lv);
		tv_notice = (TextView) findViewById(R.id.tv_notice);// 基金公告
		tv_discount_rate = (TextView) findViewById(R.id.tv_discount_rate);
		tv_rate1 = (TextView) findViewById(R.id.tv_rate1);
		tv_buy_1 = (TextView) findViewById(R.id.tv_buy_1);
		tv_buy1_1 = (TextView) findViewById(R.id.tv_buy1_1);
		title = (ImageView) findViewById(R.id.title);

		checkbox = (CheckBox) findViewById(R.id.iv_detail_collection1);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);

		iv_share1 = (ImageView) findViewById(R.id.iv_share1);
		iv_collection1 = (CheckBox) findViewById(R.id.iv_collection1);
		ll_back1 = (LinearLayout) findViewById(R.id.ll_back1);

		// Throws NumberFormatException if the viewheight extra is missing or is not a whole
		// number; the value becomes the icon's height in pixels at full width.
		int viewheight1 = Integer.parseInt(viewheight);
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, viewheight1);
		mIconImageView.setLayoutParams(layout);

		mContentLl = (LinearLayout) findViewById(R.id.ll_content);
		mBottomLl = (LinearLayout) findViewById(R.id.ll_bottom);
		mTitleLl = (LinearLayout) findViewById(R.id.ll_title);

		/*
		 * 注册点击事件
		 */
		tv_seeJyxx.setOnClickListener(this);
		tv_buy.setOnClickListener(this);
		tv_buy1.setOnClickListener(this);
		tv_notice.setOnClickListener(this);
		title.setOnClickListener(this);
		ll_back1.setOnClickListener(this);
		tv_buy1_1.setOnClickListener(this);

		// 将ImageView顶部边距设置为控件高度
		mImageTopOffsetNum = getResources().getDimensionPixelOffset(
				R.dimen.title_view_height);
		// 设置SVRootLinearLayout的setContentInitMarginTop
		mSVRootLl.setContentInitMarginTop(mViewMarginTop);

		// Distance the content climbs during the open animation. Example: with viewMarginTop 800
		// and a view_height dimension of 120 this is 680, so at the end startAnimation passes 800
		// - 680 = 120 and the content top lands at view_height.
		mContentTopOffsetNum = mViewMarginTop
				- getResources().getDimensionPixelOffset(R.dimen.view_height);

		// 下滑关闭当前Activity
		mSVRootLl.setOnCloseListener(new SVRootLinearLayout.OnCloseListener() {

			@Override
			public void onClose() {
				// overridePendingTransition(0, 0) right after finish prevents a system exit
				// transition from playing on top of the layout's own close.
				finish();
				overridePendingTransition(0, 0);
			}
		});

		// 背景颜色
		mSVRootLl.setOnUpdateBgColorListener(new SVRootLinearLayout.OnUpdateBgColorListener() {

			@Override
			public void onUpdate(float ratio) {
				// Fades the backdrop as the layout reports close progress. Example: with the
				// initial alpha 150 and a ratio of 0.4, the alpha becomes 150 - 60 = 90; a ratio
				// of 1 makes it fully transparent.
				mRootCDrawable.setAlpha((int) (mColorInitAlpha - mColorInitAlpha
						* ratio));
			}
		});
		

		// Opens the announcement detail for the tapped row and passes its infoId; the rows come
		// from the FundNoticeAdapter set in initDataNotice.
		listview.setOnItemClickListener(new NoDoubleClickListener() {
					@Override
					public void onNoDoubleClick(View arg1, int position) {
						FundNoticebean.data data = (FundNoticebean.data) listview
								.getItemAtPosition(position);
						String infoId = data.infoId;
						Intent intent = new Intent();
						intent.setClass(FundRgDetailActivity.this,FundNoticeXqActivity.class);
						intent.putExtra("infoId", infoId);
						startActivity(intent);

					}
				});
		ScrollView parent = (ScrollView) mSVRootLl.getParent();
		 // Shows the extra header and bottom bar once the vertical scroll offset t passes 2900
		 // pixels and hides them below that. At exactly 2900 neither branch runs, so the bars keep
		 // their current state.
		 mScrollView.setScrollListener(new DetailScrollView.ScrollListener() { @Override
			 public void scrollOritention(int l, int t, int oldl, int oldt) {
			 		// 滚动超过固定位置时显示顶部和底部栏
			 		if (t > 2900) {
			 			ll_head.setVisibility(View.VISIBLE);
			 			ll_bottom1.setVisibility(View.VISIBLE);
			 			
					}else if (t < 2900) {
						ll_head.setVisibility(View.GONE);
			 			ll_bottom1.setVisibility(View.GONE);
					}
			 }
		 });

		// Both favorite check boxes start unmarked; the favorites lookup in initData(String,
		// String, String) switches them to the marked drawable when it finds the fund.
		checkbox.setBackgroundResource(R.drawable.detail_collection);
		iv_collection1.setBackgroundResource(R.drawable.detail_collection);

		// CheckBox toggles its checked state before the click listener runs, so isChecked() here
		// is the new state: checked adds the favorite, unchecked deletes it by favoriteId. Only
		// this box changes locally; the other one catches up when the request succeeds and
		// initData reloads the favorites.
		checkbox.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View view) {
				// A click that CommonUtil.isFastDoubleClick reports as repeated is ignored;
				// without a token the user is sent to login instead.
				if (!CommonUtil.isFastDoubleClick()) {
					if (TextUtils.isEmpty(accessToken)) {
											startActivity(new Intent(
												FundRgDetailActivity.this,
												LoginActivity.class));
										} else {
											CheckBox cb = (CheckBox) view;
											if (cb.isChecked()) {
												initData1();
												cb.setChecked(true);
												cb.setBackgroundResource(R.drawable.shoucang);
											} else {
												// The delete URL is built from favoriteId, so it
												// relies on the favorites lookup having found this
												// fund beforehand.
												initDataDelete(
														"https://api.fundapp.example/apiv3/favorites/fundFavs/"
																+ favoriteId+ "?accessToken="+accessToken);
												cb.setChecked(false);
												cb.setBackgroundResource(R.drawable.detail_collection);
											}
											// The same feedback animation plays for both add and
											// remove.
											cb.startAnimation(AnimationUtils
													.loadAnimation(
															FundRgDetailActivity.this,
															R.anim.dianzan_anim));
										}
								}

						}
		});

		// Same add and remove logic as checkbox, applied to the second favorite toggle.
		iv_collection1.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(final View view) {
				if (!CommonUtil.isFastDoubleClick()) {
					if (TextUtils.isEmpty(accessToken)) {
																startActivity(new Intent(
																	FundRgDetailActivity.this,
																	LoginActivity.class));
																} else {
																	CheckBox cb = (CheckBox) view;
																	if (cb.isChecked()) {
																		initData1();
																		cb.setChecked(true);
																		cb.setBackgroundResource(R.drawable.shoucang);
																	} else {
																		initDataDelete(
																				"https://api.fundapp.example/apiv3/favorites/fundFavs/"
																						+ favoriteId+ "?accessToken="+accessToken);
																		cb.setChecked(false);
																		cb.setBackgroundResource(R.drawable.detail_collection);
																	}
																	cb.startAnimation(AnimationUtils
																			.loadAnimation(
																					FundRgDetailActivity.this,
																					R.anim.dianzan_anim));
																}
									}
						}
		});

	}

	/**
	 * 接收上个界面传过来的参数
	 */
	private void receiveParams() {
		// Reads the extras viewMarginTop (int, default 0), appName, viewheight and fundId. fundId
		// is concatenated into every request URL, so a missing extra puts the text null into those
		// URLs.
		Intent intent = getIntent();
		mViewMarginTop = intent.getIntExtra("viewMarginTop", 0);
		mAppName = intent.getStringExtra("appName");
		viewheight = intent.getStringExtra("viewheight");
		fundId = getIntent().getStringExtra("fundId");
	}

	/**
	 * 初始化动画数据
	 */
	private void initAnimationData() {
		// The offsets depend on measured sizes, so they are read in a global layout callback. That
		// callback keeps firing on later layouts, and the initData flag lets only the first call
		// compute offsets and start the animation.
		mScrollView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						if (!initData) {
							// 只需要获取一次数据即可
							mContentBottomOffsetNum = mScrollView
									.getMeasuredHeight() - mContentLl.getBottom();
							mSVRootLl.setInitBottom(mContentLl.getBottom());
							mSVRootLl.setAnimationStatus(true);
							mSVRootLl.setLayoutImageView(true);
							// Horizontal travel of the icon: its left edge when centered on
							// screen, less the icon_margin dimension. Example: a 1080-pixel screen
							// and a 200-pixel icon give (1080 - 200) / 2 = 440, minus the margin.
							mImageLeftOffsetNum = (DisplayUtils
									.getScreenWidth(FundRgDetailActivity.this) - mIconImageView
									.getWidth()) / 2
									- getResources().getDimensionPixelOffset(
											R.dimen.icon_margin);

							// Set before startAnimation so that a layout pass caused by the
							// animation, or by hiding the icon, cannot start a second run.
							initData = true;

							startAnimation();
							// Hidden only after its width has been read for mImageLeftOffsetNum.
							mIconImageView.setVisibility(View.GONE);
							
						}
					}
				});
	}

	/**
	 * Drives the open animation: a 400 ms float animator, delayed by 100 ms, feeds progress from 0
	 * to 1 into SVRootLinearLayout. When it ends, the layout leaves animation mode and the bottom
	 * and title bars are made visible.
	 */
	@SuppressLint("NewApi")
	private void startAnimation() {
		// 这个是属性动画
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1).setDuration(400);
		valueAnimator.setStartDelay(100);
		valueAnimator.start();
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {

				// 动画进度，0-1的百分比
				float ratio = (Float) animation.getAnimatedValue();
				// Each offset is its full distance scaled by progress and truncated to int.
				// Example: with mContentTopOffsetNum 680 at ratio 0.5, the content top becomes
				// mViewMarginTop - 340, and the bottom, image-left and image-top offsets are
				// likewise half their full values.
				int contentTopOffset = (int) (mContentTopOffsetNum * ratio);
				int contentBottomOffset = (int) (mContentBottomOffsetNum * ratio);
				int imageLeftOffset = (int) (mImageLeftOffsetNum * ratio);
				int imageTopOffset = (int) (mImageTopOffsetNum * ratio);

				// 这里时时的刷新SVRootLinearLayout布局
				mSVRootLl.setAllViewOffset(mViewMarginTop - contentTopOffset,
						contentBottomOffset, imageLeftOffset, imageTopOffset);
			}
		});

		valueAnimator.addListener(new AnimatorListenerAdapter() { // 这是一个适配器,不用所有方法都写了

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				mSVRootLl.setAnimationStatus(false);
				mBottomLl.setVisibility(View.VISIBLE);
				 mTitleLl.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * The first back press starts the layout's exit animation instead of finishing directly, and
	 * returning true consumes the key so the default back handling does not run. Repeated key
	 * events (repeat count above 0) and all other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bool = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (mSVRootLl != null) { // 开启动画渐变退出效果
				mSVRootLl.startAnimation(mSVRootLl.getCenterVisibleViewHeight(),
						false, 0);
			}
			bool = true;
		} else {
			bool = super.onKeyDown(keyCode, event);
		}

		return bool;
	}

	/**
	 * Reloads on every resume after re-reading accessToken, so returning from login or a purchase
	 * screen refreshes the favorite state and the fund data with the current token.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		accessToken = SharedPreferencesUitl.getConfigData(getBaseContext(),
				"accessToken", "");
		initData();
		initDataSurvery();
		initDataNotice();

	}

	/**
	 * Fetches the fund's base record with the token. Fills the name, code, rates, purchase flags,
	 * type, risk and star badges, and starts the favorites lookup. Parsing and view updates run in
	 * a Runnable posted to the UI thread; parseNetworkResponse returns null, so onResponse has
	 * nothing to do.
	 */
	public void initData() {
		OkHttpUtils
				.get()
				.url("https://api.fundapp.example/apiv3/funds/"
						+ (fundId) + "/base?accessToken="+accessToken).build()
				.execute(new com.brisato.qdao.okhttphelper.okhttp.callback.Callback() {

					@Override
					public void onResponse(Object arg0) {
					}

					@SuppressLint("NewApi")
					@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
					@Override
					public Object parseNetworkResponse(Response response)
							throws IOException {
						CommonUtil.runOnUIThread(new Runnable() {
							private String unitNet1;

							// Initialized when the Runnable is constructed, so the response body
							// is read on the callback's thread inside parseNetworkResponse, before
							// the post; run() only parses the string.
							final String result = response.body().string();

							@SuppressLint("NewApi")
							@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
							@Override
							public void run() {
								try {
									LogUtil.e("result1", result);
									// JSONObject.getString throws for a missing key. That ends in
									// the catch below and skips every later assignment and view
									// update, so each key read with getString must be present.
									JSONObject jsonObject = new JSONObject(
											result);
									fundSName = jsonObject
											.getString("fundSName");
									fundTypeName = jsonObject
											.getString("fundTypeName");
									fundCode = jsonObject.getString("fundCode");
									// Starts the favorites lookup only after fundCode is assigned,
									// because that response compares each entry against fundCode.
									// It is already under way even if a later key turns out to be
									// missing.
									initData("-month", "-1", "1");
									riskLevelDetail = jsonObject
											.getString("riskLevel");
									String stars = jsonObject
											.getString("stars");
									minSumBuy = jsonObject
											.getString("minSumBuy");
									String ratingOrgName = jsonObject
											.getString("ratingOrgName");
									jsonObject.getString("ratingDate");
									enabledBuy = jsonObject
											.getString("enabledBuy");
									enabledSell = jsonObject
											.getString("enabledSell");
									enabledPre = jsonObject
											.getString("enabledPre");
									rateBuy = jsonObject.getString("rateBuy");
									rateManager = jsonObject
											.getString("rateManager");
									rateMonitor = jsonObject
											.getString("rateMonitor");
									rateService = jsonObject
											.getString("rateService");
									minValueBuy = jsonObject
											.getString("minValueBuy");
									secondMinBuy = jsonObject
											.getString("secondMinBuy");
									// minValuePre is optional; when it is absent the field keeps
									// its previous value, which is null on the first load.
									if (jsonObject.has("minValuePre")) {
										minValuePre = jsonObject
												.getString("minValuePre");
									}
									// An empty rateBuy leaves tv_rate with the text it already
									// had.
									if (!TextUtils.isEmpty(rateBuy)) {
										tv_rate.setText(rateBuy);
									}
									tv_fundSName.setText(fundSName);
									tv_fundCode.setText(fundCode);
									tv_minSumBuy.setText(minSumBuy + "元");

									LogUtil.e("ratingOrgName", ratingOrgName);

									// getString turns a JSON null into the text "null", so the
									// rating agency line is hidden on that string rather than on a
									// Java null.
									if (!ratingOrgName.equals("null")) {
										tv_ratingOrgName.setText(ratingOrgName);
									} else {
										tv_ratingOrgName.setVisibility(View.GONE);
									}
									// "1" enables and "2" disables the buy-now button, and any
									// other value leaves it untouched. enabledPre works the same
									// way for the pre-purchase button, which also gets white text
									// when disabled.
									if (enabledBuy.equals("1")) {
										tv_buy1.setEnabled(true);
									} else if (enabledBuy.equals("2")) {
										tv_buy1.setEnabled(false);
									}
									if (enabledPre.equals("1")) {
										tv_buy.setEnabled(true);
									} else if (enabledPre.equals("2")) {
										tv_buy.setEnabled(false);
										tv_buy.setTextColor(Color.parseColor("#ffffff"));
									}

									// Picks the type badge's colors and label by exact name match;
									// any name not listed falls through to the generic "其他型"
									// badge.
									if (fundTypeName.equals("债券型")) {
										tv_fundTypeName.setBackgroundColor(Color.parseColor("#f6cd82"));
										tv_fundTypeName.setText("债券型");

										tv_fundTypeName.setTextColor(Color.parseColor("#cf983b"));
									} else if (fundTypeName.equals("混合型")) {
										tv_fundTypeName.setBackgroundColor(Color.parseColor("#b9affd"));
										tv_fundTypeName.setText("混合型");
										tv_fundTypeName.setTextColor(Color.parseColor("#8174d9"));
									} else if (fundTypeName.equals("股票型")) {
										tv_fundTypeName.setBackgroundColor(Color.parseColor("#b9affd"));
										tv_fundTypeName.setText("股票型");
										tv_fundTypeName.setTextColor(Color.parseColor("#dca024"));
									} else if (fundTypeName.equals("货币型")) {
										tv_fundTypeName.setBackgroundColor(Color.parseColor("#fee2a6"));
										tv_fundTypeName.setText("货币型");
										tv_fundTypeName.setTextColor(Color.parseColor("#e7b44b"));
									} else {
										tv_fundTypeName.setBackgroundColor(Color.parseColor("#e5d8ca"));
										tv_fundTypeName.setText("其他型");
										tv_fundTypeName.setTextColor(Color.parseColor("#c7ab8d"));
									}

									// Levels "1" to "5" map to a label and color pair from low to
									// high risk; any other value hides the risk badge.
									if (riskLevelDetail.equals("1")) {
										tv_risk.setText("低风险");
										tv_risk.setBackgroundColor(Color.parseColor("#f8f5ee"));
										tv_risk.setTextColor(Color.parseColor("#ccba93"));
									} else if (riskLevelDetail.equals("2")) {
										tv_risk.setText("偏低风险");
										tv_risk.setBackgroundColor(Color.parseColor("#f5e8a0"));
										tv_risk.setTextColor(Color.parseColor("#c3b14b"));
									} else if (riskLevelDetail.equals("3")) {
										tv_risk.setText("中等风险");
										tv_risk.setBackgroundColor(Color.parseColor("#ead769"));
										tv_risk.setTextColor(Color.parseColor("#bea935"));
									} else if (riskLevelDetail.equals("4")) {
										tv_risk.setText("偏高风险");
										tv_risk.setBackgroundColor(Color.parseColor("#fedb9c"));
										tv_risk.setTextColor(Color.parseColor("#efba5c"));
									} else if (riskLevelDetail.equals("5")) {
										tv_risk.setText("高风险");
										tv_risk.setBackgroundColor(Color.parseColor("#b2b1fd"));
										tv_risk.setTextColor(Color.parseColor("#a879e4"));
									} else {
										tv_risk.setVisibility(View.GONE);
									}

									// A star count n shows the last n of the five star images, so
									// "3" shows iv_stars3 to iv_stars5 and hides the first two.
									// Any value outside "1" to "5", such as "0" or "null", hides
									// the star row and shows the no-rating text.
									if (stars.equals("1")) {
										iv_stars1.setVisibility(View.GONE);
										iv_stars2.setVisibility(View.GONE);
										iv_stars3.setVisibility(View.GONE);
										iv_stars4.setVisibility(View.GONE);
										iv_stars5.setVisibility(View.VISIBLE);
										ll_star.setVisibility(View.VISIBLE);
										tv_norate.setVisibility(View.GONE);
									} else if (stars.equals("2")) {
										iv_stars1.setVisibility(View.GONE);
										iv_stars2.setVisibility(View.GONE);
										iv_stars3.setVisibility(View.GONE);
										iv_stars4.setVisibility(View.VISIBLE);
										iv_stars5.setVisibility(View.VISIBLE);
										ll_star.setVisibility(View.VISIBLE);
										tv_norate.setVisibility(View.GONE);
									} else if (stars.equals("3")) {
										iv_stars1.setVisibility(View.GONE);
										iv_stars2.setVisibility(View.GONE);
										iv_stars3.setVisibility(View.VISIBLE);
										iv_stars4.setVisibility(View.VISIBLE);
										iv_stars5.setVisibility(View.VISIBLE);
										ll_star.setVisibility(View.VISIBLE);
										tv_norate.setVisibility(View.GONE);
									} else if (stars.equals("4")) {
										iv_stars1.setVisibility(View.GONE);
										iv_stars2.setVisibility(View.VISIBLE);
										iv_stars3.setVisibility(View.VISIBLE);
										iv_stars4.setVisibility(View.VISIBLE);
										iv_stars5.setVisibility(View.VISIBLE);
										ll_star.setVisibility(View.VISIBLE);
										tv_norate.setVisibility(View.GONE);
									} else if (stars.equals("5")) {
										iv_stars1.setVisibility(View.VISIBLE);
										iv_stars2.setVisibility(View.VISIBLE);
										iv_stars3.setVisibility(View.VISIBLE);
										iv_stars4.setVisibility(View.VISIBLE);
										iv_stars5.setVisibility(View.VISIBLE);
										ll_star.setVisibility(View.VISIBLE);
										tv_norate.setVisibility(View.GONE);
									} else {
										ll_star.setVisibility(View.GONE);
										tv_norate.setVisibility(View.VISIBLE);
									}
								} catch (JSONException e) {
									// A parse error only prints the stack trace: fields assigned
									// before the failing key keep their new values, while the
									// views stay as they were.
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
						CommonUtil.runOnUIThread(new Runnable() {
							public void run() {
							}
						});
					}
				});
	}

	/**
	 * Requests the fund list with fundSort, fundType and favs as query values (initData passes
	 * -month, -1 and 1) from offset 0, then syncs both favorite check boxes. The first entry whose
	 * fundCode equals this fund's code sets favoriteId and marks both boxes when that id is not
	 * empty; each non-matching entry before it clears the boxes and favoriteId. An empty list
	 * changes nothing.
	 */
	private void initData(String fundSort, String fundType, String favs) {
		// 查询自选基金列表，确定当前基金是否已自选
		OkHttpUtils
				.get()
				.url("https://api.fundapp.example/apiv3/funds?fundSort="
						+ fundSort + "&fundType=" + fundType + "&favs=" + favs
						+"&accessToken="+accessToken + "&offset=0").build()
				.execute(new StringCallback() {

					@Override
					public void onError(Request request, Exception e) {
						ToastUtil.showToast("网络异常，请稍候再试");
					}

					@Override
					public void onResponse(String response) {
						LogUtil.e("FundDetailsActivity1", response);
						fundRankingBean = JsonUtil.parseJsonToBean(response,
								FundRanking.class);
						listdata = fundRankingBean.data;
						// Example: with entries coded A, B and then this fund's code C, entries A
						// and B each clear the boxes and favoriteId, and C then sets favoriteId
						// and stops the loop. If C is never found, the boxes end unchecked.
						for (int i = 0; i < listdata.size(); i++) {
							if (fundCode.equals(listdata.get(i).fundCode)) {
								favoriteId = listdata.get(i).favoriteId;
								if (!TextUtils.isEmpty(favoriteId)) {
									checkbox.setChecked(true);
									checkbox.setBackgroundResource(R.drawable.shoucang);
									iv_collection1.setChecked(true);
									iv_collection1.setBackgroundResource(R.drawable.shoucang);
								}
								break;
							} else {
								checkbox.setChecked(false);
								checkbox.setBackgroundResource(R.drawable.detail_collection);
								iv_collection1.setChecked(false);
								iv_collection1.setBackgroundResource(R.drawable.detail_collection);
								favoriteId = null;
							}
						}
					}
				});
	}

	/**
	 * Handles the title, purchase, announcement, transaction-info and back clicks. Each call
	 * replaces the shared intent field before the switch, so the dialog callbacks below act on the
	 * Intent of the most recent click.
	 */
	@Override
	public void onClick(View v) {
		intent = new Intent();
		switch (v.getId()) {
		case R.id.title:// 开启动画渐变退出效果
			if (mSVRootLl != null) {
				mSVRootLl.startAnimation(
						mSVRootLl.getCenterVisibleViewHeight(), false, 0);
			}
			break;

		// Pre-purchase path to NewInvestmentContractsActivity. With no token the user goes to
		// login; with no stored risk level the user goes to risk assessment with risk "2"; a user
		// level below the fund level shows a warning first.
		case R.id.tv_buy:// 预约认购
			if (!CommonUtil.isFastDoubleClick()) {
				intent = new Intent();
				if (TextUtils.isEmpty(accessToken)) {
					intent.setClass(getBaseContext(), LoginActivity.class);
					startActivity(intent);
				} else {
					// -1 is the default returned when preferences hold no riskLevel; that case
					// goes to RiskeValuationOldActivity at the end of this branch.
					int risklevel = SharedPreferencesUitl.getIntData(
							getApplicationContext(), "riskLevel", -1);
					if (risklevel != -1) {
						if (riskLevelDetail == null) {
							// The base record has not been parsed yet, so the click is dropped
							// without feedback.
							break;
						}
						if (riskLevelDetail.equals("1")) {
							typeDetail = "低风险";
						} else if (riskLevelDetail.equals("2")) {
							typeDetail = "偏低风险";
						} else if (riskLevelDetail.equals("3")) {
							typeDetail = "中等风险";
						} else if (riskLevelDetail.equals("4")) {
							typeDetail = "偏高风险";
						} else if (riskLevelDetail.equals("5")) {
							typeDetail = "高风险";
						} else {
							// An unknown fund level hides the badge and leaves typeDetail as an
							// earlier click set it, or null.
							tv_risk.setVisibility(View.GONE);
						}
						if (risklevel == 1) {
							Type = "安益型";
						} else if (risklevel == 2) {
							Type = "保守型";
						} else if (risklevel == 3) {
							Type = "稳健型";
						} else if (risklevel == 4) {
							Type = "积极型";
						} else if (risklevel == 5) {
							Type = "激进型";
						}
						// Compares the user's level with the fund's numeric level. Example: user
						// level 3 and fund "4" give 3 < 4.0, so the warning dialog appears; user
						// level 4 and fund "4" go straight to the next screen.
						if (risklevel < Double.valueOf(riskLevelDetail)) {
							WindowUtils
									.OkandCancleDialog(
											this,
											"风险告知",
											"您是"
													+ Type
													+ "投资人，风险承受能力不适合此基金（"
													+ typeDetail + "）您希望继续或重新评测承受能力？",
											"继续", "重新评测",
											new DialogInterface.OnClickListener() {

												// Continue: opens the contracts screen with only
												// fundId, fundCode and ischange, whereas the direct
												// path below also passes the enabled flags and
												// minSumBuy.
												@Override
												public void onClick(
														DialogInterface arg0,
														int arg1) {
													// 继续
													intent.setClass(
															getApplicationContext(),
															NewInvestmentContractsActivity.class);
													intent.putExtra("fundId",
															fundId);
													intent.putExtra("fundCode",
															fundCode);
													intent.putExtra(
															"ischange", "no");
													startActivity(intent);
													arg0.dismiss();// 取消

												}
											},
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface arg0,
														int arg1) {// 评测
													// Re-evaluate: opens risk assessment with risk "1",
													// whereas users with no stored level are sent there
													// with "2".
													intent.setClass(
															getApplicationContext(),
															RiskeValuationOldActivity.class);
													intent.putExtra("risk", "1");
													startActivity(intent);
													arg0.dismiss();// 取消

												}
											});
						} else {
							intent.setClass(getApplicationContext(),
									NewInvestmentContractsActivity.class);
							intent.putExtra("fundId", fundId);
							intent.putExtra("fundCode", fundCode);
							intent.putExtra("enabledBuy", enabledBuy);
							intent.putExtra("enabledSell", enabledSell);
							intent.putExtra("enabledPre", enabledPre);
							intent.putExtra("minSumBuy", minSumBuy);
							intent.putExtra("ischange", "no");
							startActivity(intent);
						}
					} else {
						intent.setClass(getApplicationContext(),
								RiskeValuationOldActivity.class);
						intent.putExtra("risk", "2");
						startActivity(intent);
					}
				}
			}

			break;
		// Buy-now path to PurchaseActivity. The login, assessment and risk checks match the
		// pre-purchase branch, and both the continue path and the direct path pass the same
		// extras, including entrancePurchase "1".
		case R.id.tv_buy1:// 立即购买
			if (!CommonUtil.isFastDoubleClick()) {
				intent = new Intent();
				if (TextUtils.isEmpty(accessToken)) {
					intent.setClass(getBaseContext(), LoginActivity.class);
					startActivity(intent);
				} else {
					int risklevel = SharedPreferencesUitl.getIntData(
							getApplicationContext(), "riskLevel", -1);

					if (risklevel != -1) {
						if (riskLevelDetail == null) {
							break;
						}
						if (riskLevelDetail.equals("1")) {
							typeDetail = "低风险";
						} else if (riskLevelDetail.equals("2")) {
							typeDetail = "偏低风险";
						} else if (riskLevelDetail.equals("3")) {
							typeDetail = "中等风险";
						} else if (riskLevelDetail.equals("4")) {
							typeDetail = "偏高风险";
						} else if (riskLevelDetail.equals("5")) {
							typeDetail = "高风险";
						} else {
							tv_risk.setVisibility(View.GONE);
						}
						if (risklevel == 1) {
							Type = "安益型";
						} else if (risklevel == 2) {
							Type = "保守型";
						} else if (risklevel == 3) {
							Type = "稳健型";
						} else if (risklevel == 4) {
							Type = "积极型";
						} else if (risklevel == 5) {
							Type = "激进型";
						}
						if (risklevel < Double.valueOf(riskLevelDetail)) {
							WindowUtils
									.OkandCancleDialog(
											this,
											"风险告知",
											"您是"
													+ Type
													+ "投资人，风险承受能力不适合此基金（"
													+ typeDetail + "）您希望继续或重新评测承受能力？",
											"继续", "重新评测",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface arg0,
														int arg1) {
													// 继续
													intent.setClass(
															getApplicationContext(),
															PurchaseActivity.class);
													intent.putExtra("fundId",
															fundId);
													intent.putExtra("fundCode",
															fundCode);
													intent.putExtra(
															"enabledBuy",
															enabledBuy);
													intent.putExtra(
															"enabledSell",
															enabledSell);
													intent.putExtra(
															"enabledPre",
															enabledPre);
													intent.putExtra(
															"entrancePurchase",
															"1");
													startActivity(intent);
													arg0.dismiss();// 取消

												}
											},
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface arg0,
														int arg1) {// 评测
													intent.setClass(
															getApplicationContext(),
															RiskeValuationOldActivity.class);
													intent.putExtra("risk", "1");
													startActivity(intent);
													arg0.dismiss();// 取消

												}
											});
						} else {
							// 从基金详情跳转到购买页面：PurchaseActivity
							intent.setClass(getApplicationContext(),
									PurchaseActivity.class);
							intent.putExtra("fundId", fundId);
							intent.putExtra("fundCode", fundCode);
							intent.putExtra("enabledBuy", enabledBuy);
							intent.putExtra("enabledSell", enabledSell);
							intent.putExtra("enabledPre", enabledPre);
							intent.putExtra("entrancePurchase", "1");
							startActivity(intent);
						}
					} else {
						intent.setClass(getApplicationContext(),
								RiskeValuationOldActivity.class);
						intent.putExtra("risk", "2");
						startActivity(intent);
					}
				}
			}
			break;
		// Second buy-now button, with the same flow as tv_buy1.
		case R.id.tv_buy1_1:
			if (!CommonUtil.isFastDoubleClick()) {
				intent = new Intent();
				if (TextUtils.isEmpty(accessToken)) {
					intent.setClass(getBaseContext(), LoginActivity.class);
					startActivity(intent);
				} else {
					int risklevel = SharedPreferencesUitl.getIntData(
							getApplicationContext(), "riskLevel", -1);
					if (risklevel != -1) {
						if (riskLevelDetail == null) {
							break;
						}
						if (riskLevelDetail.equals("1")) {
							typeDetail = "低风险";
						} else if (riskLevelDetail.equals("2")) {
							typeDetail = "偏低风险";
						} else if (riskLevelDetail.equals("3")) {
							typeDetail = "中等风险";
						} else if (riskLevelDetail.equals("4")) {
							typeDetail = "偏高风险";
						} else if (riskLevelDetail.equals("5")) {
							typeDetail = "高风险";
						} else {
							tv_risk.setVisibility(View.GONE);
						}
						if (risklevel == 1) {
							Type = "安益型";
						} else if (risklevel == 2) {
							Type = "保守型";
						} else if (risklevel == 3) {
							Type = "稳健型";
						} else if (risklevel == 4) {
							Type = "积极型";
						} else if (risklevel == 5) {
							Type = "激进型";
						}
						if (risklevel < Double.valueOf(riskLevelDetail)) {
							WindowUtils
									.OkandCancleDialog(
											this,
											"风险告知",
											"您是"
													+ Type
													+ "投资人，风险承受能力不适合此基金（"
													+ typeDetail + "）您希望继续或重新评测承受能力？",
											"继续", "重新评测",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface arg0,
														int arg1) {
													// 继续
													intent.setClass(
															getApplicationContext(),
															PurchaseActivity.class);
													intent.putExtra("fundId",
															fundId);
													intent.putExtra("fundCode",
															fundCode);
													intent.putExtra(
															"enabledBuy",
															enabledBuy);
													intent.putExtra(
															"enabledSell",
															enabledSell);
													intent.putExtra(
															"enabledPre",
															enabledPre);
													intent.putExtra(
															"entrancePurchase",
															"1");
													startActivity(intent);
													arg0.dismiss();// 取消

												}
											},
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface arg0,
														int arg1) {// 评测
													intent.setClass(
															getApplicationContext(),
															RiskeValuationOldActivity.class);
													intent.putExtra("risk", "1");
													startActivity(intent);
													arg0.dismiss();// 取消

												}
											});
						} else {
							// 从基金详情跳转到购买页面：PurchaseActivity
							intent.setClass(getApplicationContext(),
									PurchaseActivity.class);
							intent.putExtra("fundId", fundId);
							intent.putExtra("fundCode", fundCode);
							intent.putExtra("enabledBuy", enabledBuy);
							intent.putExtra("enabledSell", enabledSell);
							intent.putExtra("enabledPre", enabledPre);
							intent.putExtra("entrancePurchase", "1");
							startActivity(intent);
						}
					} else {
						intent.setClass(getApplicationContext(),
								RiskeValuationOldActivity.class);
						intent.putExtra("risk", "2");
						startActivity(intent);
					}
				}
			}
			break;
		// Opens the transaction notes with the purchase limits and rates loaded by the base and
		// profile requests. Values not yet loaded are passed as null, except minValuePre, which
		// becomes an empty string.
		case R.id.tv_seeJyxx:// 交易须知
			intent.setClass(this, TransactionInformationActivity.class);
			intent.putExtra("tag", "1");
			intent.putExtra("fundId", fundId);
			intent.putExtra("enabledBuy", enabledBuy);
			intent.putExtra("enabledSell", enabledSell);
			intent.putExtra("enabledPre", enabledPre);
			intent.putExtra("fundId", fundId);
			intent.putExtra("minValue", minSumBuy);
			intent.putExtra("minValueBuy", minValueBuy);
			intent.putExtra("secondMinBuy", secondMinBuy);
			if (TextUtils.isEmpty(minValuePre)) {
				intent.putExtra("minValuePre", "");
			} else {
				intent.putExtra("minValuePre", minValuePre);
			}
			intent.putExtra("rateManager", rateManager);
			intent.putExtra("rateMonitor", rateMonitor);
			intent.putExtra("rateService", rateService);
			startActivity(intent);
			break;

		case R.id.tv_notice:// 基金公告
			intent.setClass(this, FundNoticeActivity.class);
			intent.putExtra("fundId", fundId);
			startActivity(intent);
			break;

		// Closes at once, without the exit animation used by the title and the back key.
		case R.id.ll_back1:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Fetches the base record again, without the access token, for the profile block: founding
	 * date, company, manager and net size. It also overwrites the three rate fields with this
	 * response's values. The parse is posted to the UI thread, and the view updates are posted
	 * once more from there.
	 */
	public void initDataSurvery() {
		OkHttpUtils
				.get()
				.url("https://api.fundapp.example/apiv3/funds/" + (fundId)
						+ "/base").build().execute(new com.brisato.qdao.okhttphelper.okhttp.callback.Callback<Object>() {
					@SuppressLint("NewApi")
					@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
					@Override
					public Object parseNetworkResponse(Response response)
							throws IOException {
						final String result = response.body().string();
						CommonUtil.runOnUIThread(new Runnable() {

							@SuppressLint("NewApi")
							@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
							@Override
							public void run() {
								try {
									JSONObject jsonObject = new JSONObject(
											result);

									// The response must contain an "asset" object; getJSONObject
									// throws otherwise, and the catch skips everything below.
									jsonObject.getJSONObject("asset");
									riskLevel = jsonObject
											.getString("riskLevel");

									foundedSize = jsonObject
											.getString("foundedSize");
									size = jsonObject.getString("size");
									rateManager = jsonObject
											.getString("rateManager");
									rateMonitor = jsonObject
											.getString("rateMonitor");
									rateService = jsonObject
											.getString("rateService");
									// net holds the raw size; a JSON null arrives as the text
									// "null".
									final String fundSize1 = jsonObject.getString("net");
									orgName = jsonObject.getString("orgName");
									manager = jsonObject.getString("manager");
									establishmentDate = jsonObject
											.getString("establishmentDate");
									// 规模
									 DecimalFormat decimalFormat = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
									 // Rounds to two decimals with a Locale.US format, so the
									 // decimal separator is always a dot and Double.parseDouble
									 // can read the result back. Example: 1234567890.456 becomes
									 // "1234567890.46".
									 if (!fundSize1.equals("null")) {
									 	fundSize = decimalFormat.format(Double.valueOf(fundSize1));
									}
									CommonUtil.runOnUIThread(new Runnable() {
										
										@Override
										public void run() {

											tv_foundtime
													.setText(establishmentDate);
											tv_companyName.setText(orgName);
											// The risk rank line always shows this placeholder
											// text, whatever the response holds.
											tv_riskRank.setText("暂无");
											tv_name.setText(manager);
											if (fundSize1.equals("null")) {
												// With no size, the label shows the text "00" with
												// the unit, and amout is recorded as "null".
												tv_money.setText("00" + "亿元");
												amout = "null";										
											} else {
												DecimalFormat decimalFormat = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
												 String fundSize = decimalFormat.format(Double.valueOf(fundSize1));
												 // Divides by 100000000 to express the size in units
												 // of 亿 for the label. Example: 1234567890.46 /
												 // 100000000 = 12.3456789046 before
												 // CommonUtil.getAmout turns it into the displayed
												 // text.
												 double parseDouble = Double.parseDouble(fundSize);
												 amout = CommonUtil.getAmout(parseDouble/100000000);
												tv_money.setText(amout + "亿元");
											}
										}
									});
								}catch (JSONException e) {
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
						// 没有网络时候
						CommonUtil.runOnUIThread(new Runnable() {
							public void run() {
							}
						});
					}

					@Override
					public void onResponse(Object response) {
					}
				});
	}

	/**
	 * Loads up to 10 announcements from offset 0 into the notice list. The work happens in
	 * parseNetworkResponse on the callback's thread: HTTP 200 parses the list and posts the
	 * adapter setup, and any other status parses an errors array from the body.
	 */
	public void initDataNotice() {
		OkHttpUtils
				.get()
				.url("https://api.fundapp.example/apiv3//funds/" + fundId
						+ "/announcements?limit=10&offset=0").build()
				.execute(new com.brisato.qdao.okhttphelper.okhttp.callback.Callback<String>() {

					@Override
					public void onError(Request request, Exception e) {
						// The exception message is parsed as a JSON body with an errors array; a
						// message that is not such JSON leads to the network-error toast.
						try {
							JSONArray jsonArray = new JSONObject(e.getMessage()
									.toString()).getJSONArray("errors");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject1 = jsonArray
										.getJSONObject(i);
								jsonObject1.getString("message");

							}
						} catch (JSONException e1) {
							ToastUtil.showToast("网络异常，请重试！");
							e1.printStackTrace();
						}
					}

					@Override
					public void onResponse(String response) {
					}

					@Override
					public String parseNetworkResponse(
							Response response) throws IOException {
						int code = response.code();
						ResponseBody body = response.body();
						String string = body.string();
						LogUtil.e("code", code + "");
						LogUtil.e("body公告", string + "");
						if (code == 200) {
							FundNoticebean parseJsonToBean = JsonUtil
									.parseJsonToBean(string,
											FundNoticebean.class);
							data = parseJsonToBean.data;
							LogUtil.e("data", data.toString());
							CommonUtil.runOnUIThread(new Runnable() {
										@Override
										public void run() {
											if (data != null) {
												// More than two announcements pass the flag "1" to
												// FundNoticeAdapter; two or fewer pass an empty
												// string.
												if (data.size() > 2) {
													fundNoticeAdapter = new FundNoticeAdapter(
															data,
															FundRgDetailActivity.this,
															"1");
												} else {
													fundNoticeAdapter = new FundNoticeAdapter(
															data,
															FundRgDetailActivity.this,
															"");
												}
												listview.setAdapter(fundNoticeAdapter);
												listview.setSelector(android.R.color.transparent);
												//用来动态设置嵌套滚动
												CommonUtil.setListViewHeightBasedOnChildren(listview);
											}
										}
									});
						} else {
							try {
								// A non-200 body is parsed for an errors array; if the body is not
								// that JSON, the network-error toast is shown.
								JSONArray jsonArray = new JSONObject(string)
										.getJSONArray("errors");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject1 = jsonArray
											.getJSONObject(i);
									jsonObject1.getString("message");
								}
							} catch (JSONException e1) {
								ToastUtil.showToast("网络异常，请重试！");
								e1.printStackTrace();
							}
						}
						return null;
					}

				});
	}

	/**
	 * 自选模块
	 */
	private void initData1() {
		// Adds this fund to the favorites with a POST whose JSON body comes from
		// ChoiceBean(fundId) and which carries the app version header. Only status 201 counts as
		// success: it shows a toast and reruns initData, whose favorites lookup stores the new
		// favoriteId that a later delete needs and marks both check boxes. Any other status is
		// silent.
		OkHttpUtils
				.postString()
				.addHeader(Constant.HEADER_VERSION_KEY,
						getString(R.string.app_versionName))
				.url("https://api.fundapp.example/apiv3/favorites/fundFavs?"
						+ "accessToken=" + accessToken)
				.content(new Gson().toJson(new ChoiceBean(fundId)))
				.build()
				.execute(new com.brisato.qdao.okhttphelper.okhttp.callback.Callback() {
					
					@Override
					public void onError(Request request, Exception e) {
						try {
							JSONArray jsonArray = new JSONObject(e.getMessage()
									.toString()).getJSONArray("errors");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject1 = jsonArray
										.getJSONObject(i);
								jsonObject1.getString("message");
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}

					@Override
					public void onResponse(Object response) {
					}

					@Override
					public Object parseNetworkResponse(
							Response response) throws IOException {
						int code = response.code();
						ResponseBody body = response.body();
						body.string();
						LogUtil.e("code", code + "");
						if (code == 201) {
							CommonUtil.runOnUIThread(new Runnable() {
								@Override
								public void run() {
									ToastUtil.showToast("自选成功");
									initData();
								}
							});
						}
						return null;
					}
				});
	}

	/**
	 * 取消自选
	 * 
	 * @param url
	 */
	private void initDataDelete(String url) {
		// Removes the favorite with an xUtils DELETE to the given URL. On success it shows a toast
		// and reruns initData so both check boxes and favoriteId follow the server. Failures are
		// ignored, which leaves the clicked box unchecked.
		requestData(HttpRequest.HttpMethod.DELETE, url, null,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {

					}

					@Override

					public void onSuccess(ResponseInfo<String> responseInfo) {
						ToastUtil.showToast("取消自选成功");
						// 重新调取一次接口
						initData();					}
				});
	}

	/**
	 * Sends one request through a new HttpUtils instance per call and hands the outcome to
	 * callBack.
	 */
	public void requestData(HttpRequest.HttpMethod httpMethod, String url,
			RequestParams params, RequestCallBack<String> callBack) {

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(httpMethod, url, params, callBack);
	}
}
