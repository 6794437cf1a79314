package com.brisato.qdao.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brisato.qdao.R;
import com.brisato.qdao.adapter.FundNoticeAdapter;
import com.brisato.qdao.adapter.FundPagerAdapter;
import com.brisato.qdao.adapter.FundPagerOneAdapter;
import com.brisato.qdao.adapter.FundPagerOneHuobiAdapter;
import com.brisato.qdao.apps.Constant;
import com.brisato.qdao.bean.ChoiceBean;
import com.brisato.qdao.bean.FundNoticebean;
import com.brisato.qdao.bean.FundRanking;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.Callback;
import com.brisato.qdao.okhttphelper.okhttp.callback.StringCallback;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.DisplayUtils;
import com.brisato.qdao.util.JsonUtil;
import com.brisato.qdao.util.LogUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.view.DetailScrollView;
import com.brisato.qdao.view.MyLineChart;
import com.brisato.qdao.view.NoDoubleClickListener;
import com.brisato.qdao.view.PagerSlidingTab;
import com.brisato.qdao.view.SVRootLinearLayout;
import com.brisato.qdao.view.ZProgressHUD;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基金详情
 */
@SuppressLint("NewApi")
public class FundDetailsActivity extends BaseActivityTwo implements OnClickListener {
	/**
	 * Shared Intent used by several click paths. Most handlers assign a fresh Intent here, and the
	 * risk dialogs and the expired-assessment prompt then add extras to whichever Intent the last
	 * handler created before starting it.
	 */
	private Intent intent;
	private ImageView title;
	private TextView tv_orgName;
	FundRankingActivity.MyAdapter myAdapter;
	private TextView tv_manager;
	private TextView tv_fundSize;
	private TextView tv_establishmentDate;
	private TextView tv_assetone;
	private TextView tv_assettwo;
	private TextView tv_assetthree;
	private TextView tv_assetfour;
	private TextView tv_nameone;
	private TextView tv_nametwo;
	private TextView tv_namethree;
	private TextView tv_namefour;
	private TextView tv_shape1;
	private TextView tv_shape2;
	private TextView tv_shape3;
	private TextView tv_shape4;
	private TextView tv_fundSName;
	private TextView tv_fundTypeName;
	private TextView tv_fundCode;
	private TextView tv_risk;
	private LinearLayout ll_more;
	private TextView tv_rateChange, tv_rg_startTime, tv_rg_stopTime, tv_rateWord, tv_discount_rate;
	/**
	 * Raw minSumBuy string from the token-bearing base response. It is shown formatted in the
	 * header and forwarded to the transaction-information screen under the key minValue.
	 */
	private String minSumBuy;
	private TextView tv_minSumBuy;
	private TextView tv_ratingOrgName;
	private TextView tv_ratingDate;
	private TextView tv_updateDate;
	private TextView tv_unitNet;
	private TextView tv_day, rzdf;
	private TextView tv_rate, tv_rate1, tv_norate;
	/**
	 * Fund identifier from the launching intent. Every request URL and every child screen's fundId
	 * extra is built from it; string concatenation turns a null id into the text "null".
	 */
	private String fundId;
	private String typeDetail;
	/**
	 * Flags and rates copied verbatim from the base response. enabledBuy and enabledPre are
	 * compared with "1" and "0" to enable buttons, and all of them are forwarded as string extras.
	 * favoriteId is the server id of this fund's favorite entry, or null when the last favorites
	 * response had none.
	 */
	private String enabledBuy, enabledSell, enabledPre, rateBuy, favoriteId;
	/**
	 * riskLevel comes from the overview request and is not read again. riskLevelDetail comes from
	 * the base request, has "null" replaced by "-2", and is what every purchase click compares
	 * with the user's stored level; the purchase handlers do nothing while it is still null.
	 */
	private String riskLevel, riskLevelDetail;
	/** 三种购买方式 */
	private TextView tv_buy_1, tv_buy1_1, tv_buy1;
	/**
	 * Entry rows handled by the activity's onClick: ll_zcpz opens the asset-allocation screen,
	 * ll_jjgs the company screen, ll_jjjl the manager screen and ll_fhfc the dividend screen.
	 */
	private LinearLayout ll_zcpz, ll_jjgs, ll_jjjl, ll_fhfc;
	/** 布局 */
	private TextView tv1, tv_fund, tv_fundnotice, tv_fundsname;
	private LinearLayout ll_head, ll_bottom1, ll_notice;
	private RelativeLayout rl_1;
	private LinearLayout ll_1, rl_2, ll_2, ll_3, ll_jinggao, ll_rg_startTime, ll_rg_stopTime;
	private View view, view1, view2, view3;
	private TextView tv_jinggao;
	/**
	 * fundStatusCode "1" switches the page to the subscription-period layout and tells the scroll
	 * listener to measure rl_2 instead of ll_3; failed favorites or announcement requests also
	 * force it to "1". A non-empty flagString is set only by those failures and stops the "more"
	 * row from opening the transaction-information screen.
	 */
	private String fundStatusCode, flagString;
	/** 评级 */
	private ImageView iv_stars1, iv_stars2, iv_stars3, iv_stars4, iv_stars5;
	private LinearLayout ll_star, ll_back1;
	private ViewPager viewPager, viewPager1, viewPager2;
	private PagerSlidingTab indicatorTab;
	/** 折线图 */
	private MyLineChart chart;
	/**
	 * Two favorite toggles. The favorites response sets both to the same state, but a tap changes
	 * only the tapped box until the refresh after a successful add or delete.
	 */
	private CheckBox checkbox, iv_collection1;
	/**
	 * Items of the last favorites response, scanned once per response to find this fund's entry by
	 * fundCode.
	 */
	private List<FundRanking.data> listdata;
	private FundRanking fundRankingBean;

	private RadioGroup radiogroup, radiogroup2;
	/**
	 * Overview fields filled by initDataSurvery. fundSize1 holds the raw net value string, or
	 * "null", and is checked by the asset-allocation click. amout holds the size divided by
	 * 100,000,000 as formatted by CommonUtil.getAmout, or "null".
	 */
	private String fundName, fundSize, fundSize1, establishmentDate, fundStatus, accessToken, amout;
	/**
	 * rateManager, rateMonitor and rateService are set only from the overview response and
	 * forwarded to the purchase and information screens; they stay null until that response is
	 * parsed.
	 */
	private String orgName, manager, typeCount, foundedSize, size, rateManager, rateMonitor, rateService;
	public List<FundNoticebean.data> data = new ArrayList<FundNoticebean.data>();
	private ListView listview;
	private String fundSName;
	private String fundTypeName;
	private String fundCode;
	/**
	 * Purchase minimums from the base response. A missing key is stored as "--", so the later
	 * isEmpty checks only turn a still-null value into an empty extra.
	 */
	private String minValuePre;
	private String minValueBuy;
	private String secondMinBuy;
	/**
	 * Subscription window dates. A missing key becomes "", and both "" and the JSON null string
	 * are displayed as "--".
	 */
	private String issueStartDate;
	private String issueEndDate;
	private TextView ljsg, dingtou;

	/**
	 * WeChat app id used to create the API client and to register it in onCreate.
	 */
	private static final String APP_ID = "YOUR_WECHAT_APP_ID"; // 微信appId
	private IWXAPI api;
	/**
	 * Static, so a single value is shared by every instance of this activity; setFlag is its only
	 * writer here.
	 */
	public static boolean flag = false;
	private ImageView iv_share, iv_share1;
	/**
	 * click, realName, idCardNum and job are reloaded from preferences on every resume. The
	 * purchase gates treat only the literal string "null" as missing, so an empty default value
	 * counts as present.
	 */
	private String text, click, realName, idCardNum, job, Type;
	/**
	 * Fee discount factor from the base response, or "" when the key is absent; it is multiplied
	 * with rateBuy to show the discounted fee.
	 */
	private String discount;
	/**
	 * Preferences file "photo"; wechatShare sets its photopwd flag to true before each share.
	 */
	private SharedPreferences sp;
	private ImageView iv1, iv2, iv3, iv4;
	/**
	 * Parallel lists of asset-allocation keys and share strings, rebuilt by each overview
	 * response: list1 at index i names the share in list2 at index i. They stay null until that
	 * response arrives.
	 */
	private ArrayList<String> list1, list2;
	private ZProgressHUD progressHUD;
	private String mAppName;
	private TextView mAppNameTextView;

	/**
	 * Icon height in pixels, passed as a decimal string. initId parses it and throws on a missing
	 * or non-numeric extra.
	 */
	private String viewheight;

	private SVRootLinearLayout mSVRootLl;
	private DetailScrollView mScrollView;
	/**
	 * Top margin of the content when the entry animation starts, from the viewMarginTop extra (0
	 * when absent).
	 */
	private int mViewMarginTop;
	/**
	 * One-shot guard for the global-layout listener, so the offsets are measured and the animation
	 * started only on the first layout pass.
	 */
	private boolean initData;

	// 背景初始透明度
	private int mColorInitAlpha = 150;

	/**
	 * Root background whose alpha follows the close gesture through OnUpdateBgColorListener.
	 */
	private ColorDrawable mRootCDrawable;
	private int mImageId;

	// Animation的偏移量
	private int mContentTopOffsetNum, mContentBottomOffsetNum;
	/**
	 * Pixel distances each animated part travels as the animation ratio goes from 0 to 1: content
	 * top, content bottom, icon left and icon top. initId fills the top offsets and the first
	 * layout pass fills the others.
	 */
	private int mImageLeftOffsetNum, mImageTopOffsetNum;
	/**
	 * Content, bottom bar and title bar containers; the bottom and title bars are made visible
	 * only when the entry animation ends.
	 */
	private LinearLayout mContentLl, mBottomLl, mTitleLl;
	private ImageView mIconImageView;

	private ImageView iv_huobi;
	private LinearLayout ll_jjda;
	private ImageView iv_detail_share;
	/**
	 * Whether WeChat is installed and supports the API; re-read on each resume and checked by both
	 * share buttons.
	 */
	private boolean sIsWXAppInstalledAndSupported;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_jijinxq_new);

		// Must run before initId, which parses viewheight and derives the content offset from
		// mViewMarginTop.
		receiveParams();

		// 基金ID
		fundId = getIntent().getStringExtra("fundId");
		sp = this.getSharedPreferences("photo", Context.MODE_PRIVATE);

		// Creates the WeChat client and registers this app id with it; wechatShare sends through
		// this client.
		api = WXAPIFactory.createWXAPI(this, APP_ID);
		api.registerApp(APP_ID);

		SharedPreferencesUitl.saveStringData(this, "flag", "");

		// initId finds every view, attaches listeners and sets up the pagers. It must precede
		// initAnimationData, which reads mScrollView, and the requests, whose callbacks write to
		// the views.
		initId();

		initAnimationData();

		// The token read here serves the two requests below; onResume reads it again before the
		// base request.
		click = SharedPreferencesUitl.getStringData(getBaseContext(),
				"click", "");
		accessToken = SharedPreferencesUitl.getConfigData(getBaseContext(),
				"accessToken", "");
		// The overview request carries no token. The token-bearing base request runs from
		// onResume, so it repeats on every return to this screen.
		initDataSurvery();
		initDataNotice();

	}

	/**
	 * Reads the two layout extras from the launching intent. viewMarginTop defaults to 0;
	 * viewheight has no default and stays null when absent.
	 */
	private void receiveParams() {
		Intent intent = getIntent();
		mViewMarginTop = intent.getIntExtra("viewMarginTop", 0);
		viewheight = intent.getStringExtra("viewheight");
	}

	/**
	 * 初始化动画数值
	 */
	private void initAnimationData() {
		// Measuring waits for a layout pass because mScrollView and mContentLl have no size during
		// onCreate. The listener stays attached for every later pass, and the initData guard makes
		// each of those calls return at once.
		mScrollView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						if (!initData) {
							// Distance from the content's bottom edge to the bottom of the scroll
							// view; a 1800 px scroll view with content ending at 1200 px gives 600
							// px of travel.
							mContentBottomOffsetNum = mScrollView
									.getMeasuredHeight()
									- mContentLl.getBottom();
							// Hands the measured starting bottom and the animating state to the
							// root layout before the animation begins.
							mSVRootLl.setInitBottom(mContentLl.getBottom());

							mSVRootLl.setAnimationStatus(true);
							mSVRootLl.setLayoutImageView(true);

							// Horizontal travel that centers the icon, less its margin. With a
							// 1080 px screen, a 200 px icon and a 40 px icon_margin: (1080 - 200)
							// / 2 - 40 = 400 px.
							mImageLeftOffsetNum = (DisplayUtils.getScreenWidth(FundDetailsActivity.this) - mIconImageView
									.getWidth()) / 2
									- getResources().getDimensionPixelOffset(
											R.dimen.icon_margin);

							// Set before startAnimation, so a layout pass caused by the animation
							// cannot start a second one.
							initData = true;
							startAnimation();
							// The icon is hidden as soon as the animation is scheduled; the
							// animator moves views only through mSVRootLl's offsets.
							mIconImageView.setVisibility(View.GONE);
						}
					}
				});
	}

	private void startAnimation() {
		// Animates a ratio from 0 to 1 over 400 ms after a 100 ms delay. The listeners are added
		// after start(), but this runs on the main thread and the delay is still pending, so no
		// frame fires before they are attached.
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1).setDuration(
				400);
		valueAnimator.setStartDelay(100);
		valueAnimator.start();
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Each frame scales the four offsets by the ratio. With mViewMarginTop 600 and
				// mContentTopOffsetNum 400, the content top is 600 at ratio 0, 400 at 0.5 and 200
				// at 1, which is the view_height dimension the offset was derived from.
				float ratio = (Float) animation.getAnimatedValue();
				int contentTopOffset = (int) (mContentTopOffsetNum * ratio);
				int contentBottomOffset = (int) (mContentBottomOffsetNum * ratio);
				int imageLeftOffset = (int) (mImageLeftOffsetNum * ratio);
				int imageTopOffset = (int) (mImageTopOffsetNum * ratio);
				mSVRootLl.setAllViewOffset(mViewMarginTop - contentTopOffset,
						contentBottomOffset, imageLeftOffset, imageTopOffset);
			}
		});

		valueAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// Ends the animating state, then reveals the bars that stayed hidden during the
				// entry.
				mSVRootLl.setAnimationStatus(false);
				mBottomLl.setVisibility(View.VISIBLE);
				mTitleLl.setVisibility(View.VISIBLE);
			}
		});
	}

	/** 基金基本信息 */
	public void initData() {
		// Token-bearing base request; the favorites lookup it triggers uses the same token.
		// onError and onResponse do nothing, so all work happens in parseNetworkResponse, which
		// returns null.
		OkHttpUtils.get()
				.url("https://api.fundapp.example/apiv3/funds/" + fundId + "/base?accessToken="
						+ accessToken).build()
				.execute(new Callback() {

					@Override
					public void onError(Request request, Exception e) {
						CommonUtil.runOnUIThread(new Runnable() {
							@Override
							public void run() {
							}
						});
					}

					@Override
					public void onResponse(Object response) {
					}

					@SuppressLint("NewApi")
					@TargetApi(16)
					@Override
					public Object parseNetworkResponse(final Response response)
							throws IOException {
						CommonUtil.runOnUIThread(new Runnable() {
							// Instance initializers run when the Runnable is constructed, so the
							// body is read inside parseNetworkResponse before posting, not later
							// when run() executes.
							final String result = response.body().string();
							private String unitNet1;

							@SuppressLint("NewApi")
							@TargetApi(16)
							@Override
							public void run() {
								// A JSONException or any other exception stops the update where it
								// occurs, keeping the views set so far and skipping the rest.
								// Every key read with getString must be present, including those
								// whose value is discarded.
								try {
									LogUtil.e("result", result);
									JSONObject jsonObject = new JSONObject(
											result);
									fundSName = jsonObject.getString("fundSName");
									fundTypeName = jsonObject
											.getString("fundTypeName");
									fundCode = jsonObject.getString("fundCode");
									// Starts the favorites lookup as soon as fundCode is assigned,
									// because its callback matches list items by fundCode.
									initData("-month", "-1", "1");
									// getString returns a JSON null as the four-character string
									// "null", which is why the checks below compare with "null"
									// instead of testing for null.
									riskLevelDetail = jsonObject
											.getString("riskLevel");
									String stars = jsonObject.getString("stars");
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
									// 折扣
									if (jsonObject.has("discount")) {
										discount = jsonObject
												.getString("discount");
									} else {
										discount = "";
									}
									String updateDate = jsonObject
											.getString("updateDate");
									String unitNet = jsonObject
											.getString("unitNet");
									String day = jsonObject.getString("day");
									String typeRankingMonth3 = jsonObject
											.getString("typeRankingMonth3");
									typeCount = jsonObject
											.getString("typeCount");
									jsonObject.getString("orgName");
									jsonObject.getString("manager");
									String orgCode = jsonObject.getString("orgCode");
									jsonObject.getString("establishmentDate");
									// This local shadows the fundSize1 field; only initDataSurvery
									// sets the field that the asset-allocation click reads.
									String fundSize1 = jsonObject.getString("net");
									LogUtil.e("fundSize1", "fundSize1="
											+ fundSize1);
									String tenThousandIncome = jsonObject
											.getString("tenThousandIncome");
									if (jsonObject.has("minValuePre")) {
										minValuePre = jsonObject
												.getString("minValuePre");
									} else {
										minValuePre = "--";
									}

									if (jsonObject.has("minValueBuy")) {
										minValueBuy = jsonObject
												.getString("minValueBuy");
									} else {
										minValueBuy = "--";
									}

									if (jsonObject.has("secondMinBuy")) {
										secondMinBuy = jsonObject
												.getString("secondMinBuy");
									} else {
										secondMinBuy = "--";
									}

									// 募集起始日
									if (jsonObject.has("issueStartDate")) {
										issueStartDate = jsonObject
												.getString("issueStartDate");
									} else {
										issueStartDate = "";
									}

									// 募集截止日
									if (jsonObject.has("issueEndDate")) {
										issueEndDate = jsonObject
												.getString("issueEndDate");
									} else {
										issueEndDate = "";
									}

									if (issueStartDate.equals("null")
											| issueStartDate.equals("")) {
										tv_rg_startTime.setText("--");
									} else {
										tv_rg_startTime
												.setText(issueStartDate);
									}

									if (issueEndDate.equals("null")
											| issueEndDate.equals("")) {
										tv_rg_stopTime.setText("--");
									} else {
										tv_rg_stopTime.setText(issueEndDate);
									}

									// 基金状态码
									if (jsonObject.has("fundStatusCode")) {
										fundStatusCode = jsonObject
												.getString("fundStatusCode");
									} else {
										fundStatusCode = "";
									}
									// 1为募集期
									if (fundStatusCode.equals("1")) {
										// Status "1": shows the subscription blocks and end date,
										// hides the regular-investment button, relabels the fee as
										// a subscription fee, and hides the net-value rows,
										// dividers, and the asset-allocation and dividend entries.
										// Any other status, including "" for a missing key, takes
										// the branch below.
										rl_1.setVisibility(View.VISIBLE);
										rl_2.setVisibility(View.VISIBLE);
										ll_rg_stopTime.setVisibility(View.VISIBLE);
										tv_buy_1.setVisibility(View.INVISIBLE);
										tv_rateChange.setText("认购费率");
										tv_rateWord.setText("认购费  ");
										tv_fund.setVisibility(View.VISIBLE);
										ll_1.setVisibility(View.GONE);
										ll_2.setVisibility(View.GONE);
										ll_3.setVisibility(View.GONE);
										view.setVisibility(View.GONE);
										view1.setVisibility(View.GONE);
										view2.setVisibility(View.GONE);
										view3.setVisibility(View.GONE);
										ll_zcpz.setVisibility(View.GONE);
										ll_fhfc.setVisibility(View.GONE);
									} else {
										// 更新时间
										tv_updateDate.setText("最新净值(元)("
												+ updateDate.substring(5) + ")");
										// The label above keeps updateDate from its sixth
										// character on; for a yyyy-MM-dd value that drops the year
										// and its dash. A value shorter than five characters
										// throws, and the outer catch ends the update there.
										ll_1.setVisibility(View.VISIBLE);
										ll_2.setVisibility(View.VISIBLE);
										ll_3.setVisibility(View.VISIBLE);
										view.setVisibility(View.VISIBLE);
										view1.setVisibility(View.VISIBLE);
										rl_1.setVisibility(View.GONE);
										rl_2.setVisibility(View.GONE);
										tv_fund.setVisibility(View.GONE);
									}

									// US symbols give a dot decimal separator whatever the device
									// locale. "#0.00" keeps at least one integer digit and exactly
									// two decimals, so 0.5 becomes "0.50".
									DecimalFormat df = new DecimalFormat(
											"#0.00", new DecimalFormatSymbols(Locale.US));

									if (!fundSize1.equals("null")) {
										fundSize = df.format(Double
												.valueOf(fundSize1));
									}

									// Maps a JSON null risk level to "-2" so the Double.valueOf
									// comparisons further down can parse it. "-2" matches none of
									// the branches for 1 to 5, so the risk tag is hidden and no
									// warning text is built.
									if (riskLevelDetail.equals("null")) {
										riskLevelDetail = "-2";
									}

									// Levels "1" to "5" each get their own label and colors; any
									// other value hides the tag.
									if (riskLevelDetail.equals("1")) {
										tv_risk.setText("低风险");
										tv_risk.setBackgroundColor(Color
												.parseColor("#f8f5ee"));
										tv_risk.setTextColor(Color
												.parseColor("#ccba93"));
									} else if (riskLevelDetail.equals("2")) {
										tv_risk.setText("中低风险");
										tv_risk.setBackgroundColor(Color
												.parseColor("#f5e8a0"));
										tv_risk.setTextColor(Color
												.parseColor("#c3b14b"));
									} else if (riskLevelDetail.equals("3")) {
										tv_risk.setText("中等风险");
										tv_risk.setBackgroundColor(Color
												.parseColor("#ead769"));
										tv_risk.setTextColor(Color
												.parseColor("#bea935"));
									} else if (riskLevelDetail.equals("4")) {
										tv_risk.setText("中高风险");
										tv_risk.setBackgroundColor(Color
												.parseColor("#fedb9c"));
										tv_risk.setTextColor(Color
												.parseColor("#efba5c"));
									} else if (riskLevelDetail.equals("5")) {
										tv_risk.setText("高风险");
										tv_risk.setBackgroundColor(Color
												.parseColor("#d2b1fd"));
										tv_risk.setTextColor(Color
												.parseColor("#a879e4"));
									} else {
										tv_risk.setVisibility(View.GONE);
									}
									SharedPreferencesUitl.saveStringData(
											getBaseContext(), "orgCode",
											orgCode);

									// 申购费率
									if (!TextUtils.isEmpty(rateBuy)) {
										// A discount of "1" (no reduction) or an absent or null
										// discount shows the plain rate and hides the
										// struck-through original.
										if (discount.equals("1")
												| discount.equals("")
												| discount.equals("null")) {
											tv_discount_rate.setText(rateBuy);
											tv_rate1
													.setVisibility(View.INVISIBLE);
										} else {
											// Strips the last character of rateBuy, the percent
											// sign, before parsing. Example: rateBuy "1.50%" and
											// discount "0.4" give 1.5 × 0.4 = 0.6000000000000001,
											// shown as "0.60%", while the struck-through original
											// shows "1.50%".
											double rate1 = Double
													.parseDouble(rateBuy
															.substring(
																	0,
																	rateBuy.length() - 1));
											double discount1 = Double
													.parseDouble(discount);
											String rateString = String
													.valueOf(rate1 * discount1);
											tv_discount_rate.setText(String
													.format("%.2f",
															Double.valueOf(rateString))
													+ "%");
											// A zero base rate has nothing to strike through, so
											// the original is hidden.
											if (rate1 == 0) {
												tv_rate1
														.setVisibility(View.INVISIBLE);
											} else {
												tv_rate1.setText(rateBuy);
												tv_rate1.getPaint()
														.setFlags(
																Paint.STRIKE_THRU_TEXT_FLAG);
												// The second setFlags replaces the first, leaving
												// strike-through plus anti-aliasing on the original
												// rate's paint.
												tv_rate1.getPaint()
														.setFlags(
																Paint.STRIKE_THRU_TEXT_FLAG
																		| Paint.ANTI_ALIAS_FLAG);
											}

										}

										// Whenever rateBuy is non-empty, tv_rate gets the
										// undiscounted string as it arrived.
										tv_rate.setText(rateBuy);
									}

									// Net values use four decimals: "1.23456" becomes "1.2346",
									// and a JSON null shows "--".
									DecimalFormat df1 = new DecimalFormat(
											"#0.0000", new DecimalFormatSymbols(Locale.US));
									if (unitNet.equals("null")) {
										unitNet1 = "--";
									} else {
										unitNet1 = df1.format(Double
												.parseDouble(unitNet));
									}
									tv_unitNet.setText(unitNet1);
									// A daily change containing '-' keeps its own sign and gets a
									// distinct text color; any other value gets a '+' prefix. So
									// "0.5" shows "+0.50" and "-0.5" shows "-0.50".
									if (day.equals("null")) {
										tv_day.setText("--");
									} else if (day.contains("-")) {

										tv_day.setText(df.format(Double
												.parseDouble(day)));
										tv_day.setTextColor(Color
												.parseColor("#199c28"));
									} else {
										tv_day.setText("+"
												+ df.format(Double
														.parseDouble(day)));
									}
									if (typeRankingMonth3.equals("null")) {
									}
									tv_fundSName.setText(fundSName);
									tv_fundCode.setText(fundCode);
									// minSumBuy "100" shows "100.00元", and a JSON null "--".
									tv_minSumBuy.setText(minSumBuy.equals("null") ? "--"
											: String.format("%.2f",
											Double.valueOf(minSumBuy))
											+ "元");
									// A JSON null rating agency hides its label; the star block
									// below can hide it as well.
									if (ratingOrgName.equals("null")) {
										tv_ratingOrgName.setVisibility(View.GONE);
									} else {
										tv_ratingOrgName.setText(ratingOrgName);
									}
									// "1" enables the three purchase buttons and "0" disables
									// them; any other value leaves their current state.
									if (enabledBuy.equals("1")) {
										ljsg.setEnabled(true);
										tv_buy1_1.setEnabled(true);
										tv_buy1.setEnabled(true);
									} else if (enabledBuy.equals("0")) {
										ljsg.setEnabled(false);
										tv_buy1_1.setEnabled(false);
										tv_buy1.setEnabled(false);
									}

									// The regular-investment buttons follow enabledPre the same
									// way; only the enabling branch also sets their text color.
									if (enabledPre.equals("1")) {
										dingtou.setEnabled(true);
										tv_buy_1.setEnabled(true);
										tv_buy_1.setTextColor(Color.parseColor("#0169b4"));
										dingtou.setTextColor(Color.parseColor("#0169b4"));
									} else if (enabledPre.equals("0")) {
										dingtou.setEnabled(false);
										tv_buy_1.setEnabled(false);
									}
									// The fund type picks the tag's label and colors. The
									// money-market type also replaces the performance tabs and the
									// headline figures; unknown types get the generic label.
									if (fundTypeName.equals("债券型")) {
										tv_fundTypeName
												.setBackgroundColor(Color
														.parseColor("#f6cd82"));
										tv_fundTypeName.setText("债券型");
										tv_fundTypeName.setTextColor(Color
												.parseColor("#cf983b"));

									} else if (fundTypeName.equals("混合型")) {
										tv_fundTypeName
												.setBackgroundColor(Color
														.parseColor("#b9affd"));
										tv_fundTypeName.setText("混合型");
										tv_fundTypeName.setTextColor(Color
												.parseColor("#8174d9"));

									} else if (fundTypeName.equals("股票型")) {
										tv_fundTypeName
												.setBackgroundColor(Color
														.parseColor("#fecb43"));
										tv_fundTypeName.setText("股票型");
										tv_fundTypeName.setTextColor(Color
												.parseColor("#dca024"));
									} else if (fundTypeName.equals("保本型")) {
										tv_fundTypeName
												.setBackgroundColor(Color
														.parseColor("#fff0cf"));
										tv_fundTypeName.setText("保本型");
										tv_fundTypeName.setTextColor(Color
												.parseColor("#ffc64a"));
									} else if (fundTypeName.equals("货币型")) {
										tv_fundTypeName
												.setBackgroundColor(Color
														.parseColor("#fee2a6"));
										tv_fundTypeName.setText("货币型");
										tv_fundTypeName.setTextColor(Color
												.parseColor("#e7b44b"));

										// Outside the subscription period a money-market fund gets
										// its own pager and radio group in place of the general
										// ones, kept in step both ways: button i selects page i
										// and page i checks button i, for six pages.
										if (!fundStatusCode.equals("1")) {
											viewPager2
													.setAdapter(new FundPagerOneHuobiAdapter(
															getSupportFragmentManager(),
															fundId));
											viewPager1
													.setVisibility(View.GONE);
											radiogroup
													.setVisibility(View.GONE);
											radiogroup2
													.setVisibility(View.VISIBLE);
											// Checked before the listener is attached, so this
											// first check does not move the pager.
											radiogroup2
													.check(R.id.btn_2_1);
											// Buttons btn_2_1 to btn_2_6 map to pages 0 to 5; any
											// other id leaves the page alone.
											radiogroup2
													.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

														@Override
														public void onCheckedChanged(
																RadioGroup group,
																int checkedId) {
															switch (checkedId) {
															case R.id.btn_2_1:
																viewPager2
																		.setCurrentItem(0);
																break;
															case R.id.btn_2_2:
																viewPager2
																		.setCurrentItem(1);
																break;
															case R.id.btn_2_3:
																viewPager2
																		.setCurrentItem(2);
																break;
															case R.id.btn_2_4:
																viewPager2
																		.setCurrentItem(3);
																break;
															case R.id.btn_2_5:
																viewPager2
																		.setCurrentItem(4);
																break;
															case R.id.btn_2_6:
																viewPager2
																		.setCurrentItem(5);
																break;
															default:
																break;
															}
														}
													});
											// Swiping checks the matching button. Checking the
											// already-checked button does nothing, and setting the
											// page that is already current does not reselect it,
											// so the two listeners settle after one round.
											viewPager2
													.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

														@Override
														public void onPageSelected(
																int position) {
															switch (position) {
															case 0:
																radiogroup2
																		.check(R.id.btn_2_1);
																break;
															case 1:
																radiogroup2
																		.check(R.id.btn_2_2);
																break;
															case 2:
																radiogroup2
																		.check(R.id.btn_2_3);
																break;
															case 3:
																radiogroup2
																		.check(R.id.btn_2_4);
																break;
															case 4:
																radiogroup2
																		.check(R.id.btn_2_5);
																break;
															case 5:
																radiogroup2
																		.check(R.id.btn_2_6);
																break;
															}
														}

														@Override
														public void onPageScrolled(
																int arg0,
																float arg1,
																int arg2) {
														}

														@Override
														public void onPageScrollStateChanged(
																int arg0) {
														}
													});
											// Keeps up to six pages on each side alive, which
											// covers all six tabs.
											viewPager2.setOffscreenPageLimit(6);
										}

										// These overwrite the net-value label and figures set
										// above: the headline becomes income per ten thousand
										// units and the day figure becomes the seven-day
										// annualized yield. This also runs in the subscription
										// period.
										tv_updateDate.setText("万份收益(元)("
												+ updateDate.substring(5) + ")");
										rzdf.setText("七日年化(%)");

										// A JSON null income shows "--"; otherwise it uses four
										// decimals, as the net value does.
										if (tenThousandIncome.equals("null")) {
											tv_unitNet.setText("--");
										} else {
											String tenThousandIncome1 = df1
													.format(Double
															.parseDouble(tenThousandIncome));
											tv_unitNet
													.setText(tenThousandIncome1);
										}
										// Reads the yield twice: as a string to detect a JSON
										// null, then with getDouble for the number.
										String annualizedYield7day1 = jsonObject
												.getString("annualizedYield7day");
										if (annualizedYield7day1
												.equals("null")) {
											tv_day.setText("--");
										} else {
											// The yield is multiplied by 100 for the percent
											// label: 0.0235 becomes 2.35 and is shown as "2.35".
											double day7 = (jsonObject
													.getDouble("annualizedYield7day")) * 100;
											String format = df.format(day7);

											tv_day.setText(format);
										}

									} else {
										tv_fundTypeName
												.setBackgroundColor(Color
														.parseColor("#e5d8ca"));
										tv_fundTypeName.setText("其他型");
										tv_fundTypeName.setTextColor(Color
												.parseColor("#c7ab8d"));
									}
									// Stars are revealed from the fifth image backward: "1" shows
									// only iv_stars5 and "3" shows iv_stars3 to iv_stars5. Any
									// value outside "1" to "5" hides the star row and the agency
									// name and shows the no-rating text.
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
										tv_ratingOrgName.setVisibility(View.GONE);
									}

									/** 风险评测 */
									int risklevel = SharedPreferencesUitl
											.getIntData(
													getApplicationContext(),
													"riskLevel", -1);
									System.out.println(risklevel + "      "
											+ riskLevelDetail);
									// The user's stored level defaults to -1 when never saved.
									// Both branches below do the same work: when the stored level
									// is at least the fund's level, the warning text for the
									// fund's level is built now and a worker thread posts, after
									// one second, a task that shows the warning panel. Example:
									// stored 4 and fund "3" build the medium-risk text; stored 2
									// and fund "3" build nothing.
									if (risklevel != 0 && risklevel != 1) {
										if (!(risklevel < Double
												.valueOf(riskLevelDetail))) {
											// Sleeps on its own thread so the main thread is not
											// held; the visibility change is posted back through
											// runOnUIThread.
											new Thread(new Runnable() {
												@Override
												public void run() {
													try {
														Thread.sleep(1000);
														CommonUtil
																.runOnUIThread(new Runnable() {
																	@Override
																	public void run() {
																		// The identity fields are read when the posted task
																		// runs, one second later, and the panel shows only
																		// if none of the three is the string "null".
																		boolean flag1 = !realName
																				.equals("null");
																		boolean flag2 = !idCardNum
																				.equals("null");
																		boolean flag3 = !job
																				.equals("null");
																		if (flag1
																				& flag2
																				& flag3) {
																			ll_jinggao
																					.setVisibility(View.VISIBLE);
																		}

																	}
																});
													} catch (InterruptedException e) {
														e.printStackTrace();
													}

												}
											}).start();

											// The warning is built from three spans: a colored
											// lead-in set with setText, the bold level name
											// appended, and a colored explanation appended.
											// setText resets the text first, so a later response
											// replaces an earlier warning instead of adding to it.
											if (riskLevelDetail.equals("1")) {
												Spannable WordToSpan = new SpannableString(
														"您将要购买的是 ");
												WordToSpan
														.setSpan(
																new ForegroundColorSpan(
																		Color.parseColor("#ffb000")),
																0, WordToSpan.length(),
																Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
												tv_jinggao.setText(WordToSpan);

												Spannable WordToSpan1 = new SpannableString(
														" 低风险 ");
												WordToSpan1
														.setSpan(
																new StyleSpan(
																		Typeface.BOLD),
																0, WordToSpan1.length(),
																Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

												Spannable WordToSpan2 = new SpannableString(
														"产品,该类型产品标的风险低,但投资均有风险,请谨慎!");
												WordToSpan2
														.setSpan(
																new ForegroundColorSpan(
																		Color.parseColor("#ffb000")),
																0, WordToSpan2.length(),
																Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
												tv_jinggao.append(WordToSpan1);
												tv_jinggao.append(WordToSpan2);

											} else if (riskLevelDetail
													.equals("2")) {
												Spannable WordToSpan = new SpannableString(
														"您将要购买的是 ");
												WordToSpan
														.setSpan(
																new ForegroundColorSpan(
																		Color.parseColor("#ffb000")),
																0, WordToSpan.length(),
																Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
												tv_jinggao.setText(WordToSpan);

												Spannable WordToSpan1 = new SpannableString(
														" 中低风险 ");
												WordToSpan1
														.setSpan(
																new StyleSpan(
																		Typeface.BOLD),
																0, WordToSpan1.length(),
																Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

												Spannable WordToSpan2 = new SpannableString(
														"产品,该类型产品标的风险较低,但投资均有风险,请谨慎!");
												WordToSpan2
														.setSpan(
																new ForegroundColorSpan(
																		Color.parseColor("#ffb000")),
																0, WordToSpan2.length(),
																Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
												tv_jinggao.append(WordToSpan1);
												tv_jinggao.append(WordToSpan2);

											} else if (riskLevelDetail
													.equals("3")) {
												Spannable WordToSpan = new SpannableString(
														"您将要购买的是 ");
												WordToSpan
														.setSpan(
																new ForegroundColorSpan(
																		Color.parseColor("#ffb000")),
																0, WordToSpan.length(),
																Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
												tv_jinggao.setText(WordToSpan);

												Spannable WordToSpan1 = new SpannableString(
														" 中等风险");
												WordToSpan1
														.setSpan(
																new StyleSpan(
																		Typeface.BOLD),
																0, WordToSpan1.length(),
																Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

												Spannable WordToSpan2 = new SpannableString(
														"产品,该类型产品标的具有一定风险性,请谨慎购买!");
												WordToSpan2
														.setSpan(
																new ForegroundColorSpan(
																		Color.parseColor("#ffb000")),
																0, WordToSpan2.length(),
																Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
												tv_jinggao.append(WordToSpan1);
												tv_jinggao.append(WordToSpan2);

											} else if (riskLevelDetail
													.equals("4")) {
												Spannable WordToSpan = new SpannableString(
														"您将要购买的是 ");
												WordToSpan
														.setSpan(
																new ForegroundColorSpan(
																		Color.parseColor("#ffb000")),
																0, WordToSpan.length(),
																Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
												tv_jinggao.setText(WordToSpan);

												Spannable WordToSpan1 = new SpannableString(
														" 中高风险 ");
												WordToSpan1
														.setSpan(
																new StyleSpan(
																		Typeface.BOLD),
																0, WordToSpan1.length(),
																Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

												Spannable WordToSpan2 = new SpannableString(
														"产品,该类型产品标的风险较高,请谨慎购买!");
												WordToSpan2
														.setSpan(
																new ForegroundColorSpan(
																		Color.parseColor("#ffb000")),
																0, WordToSpan2.length(),
																Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
												tv_jinggao.append(WordToSpan1);
												tv_jinggao.append(WordToSpan2);

											} else if (riskLevelDetail
													.equals("5")) {
												Spannable WordToSpan = new SpannableString(
														"您将要购买的是 ");
												WordToSpan
														.setSpan(
																new ForegroundColorSpan(
																		Color.parseColor("#ffb000")),
																0, WordToSpan.length(),
																Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
												tv_jinggao.setText(WordToSpan);

												Spannable WordToSpan1 = new SpannableString(
														" 高风险 ");
												WordToSpan1
														.setSpan(
																new StyleSpan(
																		Typeface.BOLD),
																0, WordToSpan1.length(),
																Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
												Spannable WordToSpan2 = new SpannableString(
														"产品,该类型产品标的风险高,请谨慎购买!");
												WordToSpan2
														.setSpan(
																new ForegroundColorSpan(
																		Color.parseColor("#ffb000")),
																0, WordToSpan2.length(),
																Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
												tv_jinggao.append(WordToSpan1);
												tv_jinggao.append(WordToSpan2);

											}
										}

									} else {
										// Reached when the stored level is 0 or 1, and it builds
										// the same warning and delayed panel as the branch above,
										// level for level.
										if (!(risklevel < Double
												.valueOf(riskLevelDetail))) {
											new Thread(new Runnable() {
												@Override
												public void run() {
													try {
														Thread.sleep(1000);
														CommonUtil
																.runOnUIThread(new Runnable() {
																	@Override
																	public void run() {
																		boolean flag1 = !realName
																				.equals("null");
																		boolean flag2 = !idCardNum
																				.equals("null");
																		boolean flag3 = !job
																				.equals("null");
																		if (flag1
																				& flag2
																				& flag3) {
																			ll_jinggao
																					.setVisibility(View.VISIBLE);
																		}

																	}
																});
													} catch (InterruptedException e) {
														e.printStackTrace();
													}

												}
											}).start();

											if (riskLevelDetail.equals("1")) {
												Spannable WordToSpan = new SpannableString(
														"您将要购买的是 ");
												WordToSpan
														.setSpan(
																new ForegroundColorSpan(
																		Color.parseColor("#ffb000")),
																0, WordToSpan.length(),
																Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
												tv_jinggao.setText(WordToSpan);

												Spannable WordToSpan1 = new SpannableString(
														" 低风险 ");
												WordToSpan1
														.setSpan(
																new StyleSpan(
																		Typeface.BOLD),
																0, WordToSpan1.length(),
																Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

												Spannable WordToSpan2 = new SpannableString(
														"产品,该类型产品标的风险低,但投资均有风险,请谨慎!");
												WordToSpan2
														.setSpan(
																new ForegroundColorSpan(
																		Color.parseColor("#ffb000")),
																0, WordToSpan2.length(),
																Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
												tv_jinggao.append(WordToSpan1);
												tv_jinggao.append(WordToSpan2);

											} else if (riskLevelDetail
													.equals("2")) {
												Spannable WordToSpan = new SpannableString(
														"您将要购买的是 ");
												WordToSpan
														.setSpan(
																new ForegroundColorSpan(
																		Color.parseColor("#ffb000")),
																0, WordToSpan.length(),
																Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
												tv_jinggao.setText(WordToSpan);

												Spannable WordToSpan1 = new SpannableString(
														" 中低风险 ");
												WordToSpan1
														.setSpan(
																new StyleSpan(
																		Typeface.BOLD),
																0, WordToSpan1.length(),
																Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

												Spannable WordToSpan2 = new SpannableString(
														"产品,该类型产品标的风险较低,但投资均有风险,请谨慎!");
												WordToSpan2
														.setSpan(
																new ForegroundColorSpan(
																		Color.parseColor("#ffb000")),
																0, WordToSpan2.length(),
																Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
												tv_jinggao.append(WordToSpan1);
												tv_jinggao.append(WordToSpan2);

											} else if (riskLevelDetail
													.equals("3")) {
												Spannable WordToSpan = new SpannableString(
														"您将要购买的是 ");
												WordToSpan
														.setSpan(
																new ForegroundColorSpan(
																		Color.parseColor("#ffb000")),
																0, WordToSpan.length(),
																Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
												tv_jinggao.setText(WordToSpan);

												Spannable WordToSpan1 = new SpannableString(
														" 中等风险");
												WordToSpan1
														.setSpan(
																new StyleSpan(
																		Typeface.BOLD),
																0, WordToSpan1.length(),
																Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

												Spannable WordToSpan2 = new SpannableString(
														"产品,该类型产品标的具有一定风险性,请谨慎购买!");
												WordToSpan2
														.setSpan(
																new ForegroundColorSpan(
																		Color.parseColor("#ffb000")),
																0, WordToSpan2.length(),
																Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
												tv_jinggao.append(WordToSpan1);
												tv_jinggao.append(WordToSpan2);

											} else if (riskLevelDetail
													.equals("4")) {
												Spannable WordToSpan = new SpannableString(
														"您将要购买的是 ");
												WordToSpan
														.setSpan(
																new ForegroundColorSpan(
																		Color.parseColor("#ffb000")),
																0, WordToSpan.length(),
																Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
												tv_jinggao.setText(WordToSpan);

												Spannable WordToSpan1 = new SpannableString(
														" 中高风险 ");
												WordToSpan1
														.setSpan(
																new StyleSpan(
																		Typeface.BOLD),
																0, WordToSpan1.length(),
																Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

												Spannable WordToSpan2 = new SpannableString(
														"产品,该类型产品标的风险较高,请谨慎购买!");
												WordToSpan2
														.setSpan(
																new ForegroundColorSpan(
																		Color.parseColor("#ffb000")),
																0, WordToSpan2.length(),
																Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
												tv_jinggao.append(WordToSpan1);
												tv_jinggao.append(WordToSpan2);

											} else if (riskLevelDetail
													.equals("5")) {
												Spannable WordToSpan = new SpannableString(
														"您将要购买的是 ");
												WordToSpan
														.setSpan(
																new ForegroundColorSpan(
																		Color.parseColor("#ffb000")),
																0, WordToSpan.length(),
																Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
												tv_jinggao.setText(WordToSpan);

												Spannable WordToSpan1 = new SpannableString(
														" 高风险 ");
												WordToSpan1
														.setSpan(
																new StyleSpan(
																		Typeface.BOLD),
																0, WordToSpan1.length(),
																Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
												Spannable WordToSpan2 = new SpannableString(
														"产品,该类型产品标的风险高,请谨慎购买!");
												WordToSpan2
														.setSpan(
																new ForegroundColorSpan(
																		Color.parseColor("#ffb000")),
																0, WordToSpan2.length(),
																Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
												tv_jinggao.append(WordToSpan1);
												tv_jinggao.append(WordToSpan2);

											}

										}
									}
								} catch (JSONException e1) {
									e1.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
						// Returns null because onResponse ignores its argument; all view work
						// lives in the posted Runnable.
						return null;
					}
				});
	}

	/**
	 * Sets up the general fund's tab pager and the net-value row. It is called at the end of
	 * initId, after viewPager1 and radiogroup are found; the money-market setup in initData may
	 * later hide this pager.
	 */
	private void initView() {
		viewPager1.setAdapter(new FundPagerOneAdapter(
				getSupportFragmentManager(), fundId));
		// Keeps up to six pages on each side in memory, which covers all five tabs.
		viewPager1.setOffscreenPageLimit(6);
		viewPager1.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Keeps the radio buttons in step when the user swipes; the button-to-page
				// direction is set in initId.
				switch (position) {
				case 0:
					radiogroup.check(R.id.btn_1);
					break;
				case 1:
					radiogroup.check(R.id.btn_2);
					break;
				case 2:
					radiogroup.check(R.id.btn_3);
					break;
				case 3:
					radiogroup.check(R.id.btn_4);
					break;
				case 4:
					radiogroup.check(R.id.btn_5);
					break;
				default:
					break;
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		new FundPagerAdapter(getSupportFragmentManager(), fundId);
		chart = (MyLineChart) findViewById(R.id.chart);

		// Opens the net-value history, using a separate screen for money-market funds. The
		// constant-first equals is false for a null fundTypeName, so before any base response the
		// general screen opens.
		ll_1.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onClick(View v) {
				if (!CommonUtil.isFastDoubleClick()) {
					// 净值详情
					intent = new Intent();
					intent.putExtra("fundId", fundId);
					if ("货币型".equals(fundTypeName)) {
						intent.setClass(getApplicationContext(),
								HuoBiNetValueActivity.class);
					} else {
						intent.setClass(getApplicationContext(),
								NetValueActivity.class);
					}
					startActivity(intent);
				}

			}

		});
	}

	public ViewPager getViewpager() {
		return viewPager;
	}

	private void initOnCheck() {
	}

	/**
	 * Static setter for the shared flag, usable without an instance.
	 */
	public static void setFlag(boolean flag) {
		FundDetailsActivity.flag = flag;
	}

	/**
	 * Finds the views, wires the listeners and finishes with initView. The header views are looked
	 * up near the end but still inside onCreate, so they exist before onResume's base response
	 * writes to them.
	 */
	private void initId() {
		LinearLayout rootLl = (LinearLayout) findViewById(R.id.ll_root);
		Drawable rootBgDrawable = rootLl.getBackground();
		// The cast needs ll_root's background to be a ColorDrawable; any other drawable type
		// throws ClassCastException here.
		mRootCDrawable = (ColorDrawable) rootBgDrawable;
		mRootCDrawable.setAlpha(mColorInitAlpha);

		mScrollView = (DetailScrollView) findViewById(R.id.scrollView);
		mSVRootLl = (SVRootLinearLayout) findViewById(R.id.ll_sv_root);

		mIconImageView = (ImageView) findViewById(R.id.imageview_icon);
		mIconImageView.setImageResource(mImageId);
		ll_head = (LinearLayout) findViewById(R.id.ll_head);
		ll_bottom1 = (LinearLayout) findViewById(R.id.ll_bottom1);
		ll_jinggao = (LinearLayout) findViewById(R.id.ll_jinggao);
		tv_jinggao = (TextView) findViewById(R.id.tv_jinggao);
		// Parses the viewheight extra; a null or non-numeric value throws NumberFormatException
		// and onCreate fails. The icon is then sized to full width and that height.
		int viewheight1 = Integer.parseInt(viewheight);
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				viewheight1);
		mIconImageView.setLayoutParams(layout);
		mContentLl = (LinearLayout) findViewById(R.id.ll_content);
		mBottomLl = (LinearLayout) findViewById(R.id.ll_bottom);
		mTitleLl = (LinearLayout) findViewById(R.id.ll_title);
		title = (ImageView) findViewById(R.id.title);
		checkbox = (CheckBox) findViewById(R.id.iv_detail_collection1);
		ll_back1 = (LinearLayout) findViewById(R.id.ll_back1);
		iv_share1 = (ImageView) findViewById(R.id.iv_share1);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_collection1 = (CheckBox) findViewById(R.id.iv_collection1);
		ll_notice = (LinearLayout) findViewById(R.id.ll_notice);

		tv1 = (TextView) findViewById(R.id.tv1);
		tv_fund = (TextView) findViewById(R.id.tv_fund);

		// The icon's vertical travel during the entry animation equals the title bar height.
		mImageTopOffsetNum = getResources().getDimensionPixelOffset(
				R.dimen.title_view_height);
		// The content starts at mViewMarginTop and rises by mContentTopOffsetNum, ending at the
		// view_height dimension: a 600 px margin and a 200 px view_height give 400 px of travel.
		mSVRootLl.setContentInitMarginTop(mViewMarginTop);
		mContentTopOffsetNum = mViewMarginTop
				- getResources().getDimensionPixelOffset(R.dimen.view_height);

		viewPager2 = (ViewPager) findViewById(R.id.viewPager2);
		ljsg = (TextView) findViewById(R.id.ljsg);
		dingtou = (TextView) findViewById(R.id.dingtou);
		viewPager1 = (ViewPager) findViewById(R.id.viewPager1);
		radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
		radiogroup2 = (RadioGroup) findViewById(R.id.radiogroup2);
		ll_star = (LinearLayout) findViewById(R.id.ll_star);
		tv_norate = (TextView) findViewById(R.id.tv_norate);
		listview = (ListView) findViewById(R.id.listview);

		ll_zcpz = (LinearLayout) findViewById(R.id.ll_zcpz);
		ll_jjgs = (LinearLayout) findViewById(R.id.ll_jjgs);
		ll_jjjl = (LinearLayout) findViewById(R.id.ll_jjjl);
		ll_fhfc = (LinearLayout) findViewById(R.id.ll_fhfc);
		tv_orgName = (TextView) findViewById(R.id.tv_orgName);
		tv_manager = (TextView) findViewById(R.id.tv_manager);
		tv_fundSize = (TextView) findViewById(R.id.tv_fundSize);
		tv_establishmentDate = (TextView) findViewById(R.id.tv_establishmentDate);

		tv_assetone = (TextView) findViewById(R.id.tv_assetone);
		tv_assettwo = (TextView) findViewById(R.id.tv_assettwo);
		tv_assetthree = (TextView) findViewById(R.id.tv_assetthree);
		tv_assetfour = (TextView) findViewById(R.id.tv_assetfour);
		tv_nameone = (TextView) findViewById(R.id.tv_nameone);
		tv_nametwo = (TextView) findViewById(R.id.tv_nametwo);
		tv_namethree = (TextView) findViewById(R.id.tv_namethree);
		tv_namefour = (TextView) findViewById(R.id.tv_namefour);
		tv_shape1 = (TextView) findViewById(R.id.tv_shape1);
		tv_shape2 = (TextView) findViewById(R.id.tv_shape2);
		tv_shape3 = (TextView) findViewById(R.id.tv_shape3);
		tv_shape4 = (TextView) findViewById(R.id.tv_shape4);

		rl_1 = (RelativeLayout) findViewById(R.id.rl_1);
		rl_2 = (LinearLayout) findViewById(R.id.rl_2);
		ll_1 = (LinearLayout) findViewById(R.id.ll_1);
		ll_2 = (LinearLayout) findViewById(R.id.ll_2);
		ll_3 = (LinearLayout) findViewById(R.id.ll_3);
		view = findViewById(R.id.view);
		view1 = findViewById(R.id.view1);
		view2 = findViewById(R.id.view2);
		view3 = findViewById(R.id.view3);

		// 三种购买方式 定投、买入、加仓
		tv_buy_1 = (TextView) findViewById(R.id.tv_buy_1);
		tv_buy1_1 = (TextView) findViewById(R.id.tv_buy1_1);
		tv_buy1 = (TextView) findViewById(R.id.tv_buy1);
		ll_rg_stopTime = (LinearLayout) findViewById(R.id.ll_rg_stopTime);

		// 点击“更多”
		ll_more = (LinearLayout) findViewById(R.id.ll_more);

		// 募集起始日、截止日
		tv_rg_startTime = (TextView) findViewById(R.id.tv_rg_startTime);
		tv_rg_stopTime = (TextView) findViewById(R.id.tv_rg_stopTime);
		tv_rateChange = (TextView) findViewById(R.id.tv_rateChange);
		ll_jjda = (LinearLayout) findViewById(R.id.ll_jjda);
		tv_rateWord = (TextView) findViewById(R.id.tv_rateWord);

		tv_discount_rate = (TextView) findViewById(R.id.tv_discount_rate);
		tv_rate1 = (TextView) findViewById(R.id.tv_rate1);

		listview.setFocusable(false);
		// The activity's onClick handles these views by id. tv_buy_1, tv_buy1_1 and tv_buy1 get
		// their own listeners further down, which replace this one, since a view holds a single
		// click listener.
		ll_zcpz.setOnClickListener(this);
		ll_jjgs.setOnClickListener(this);
		ll_jjjl.setOnClickListener(this);
		ll_fhfc.setOnClickListener(this);
		title.setOnClickListener(this);
		ll_back1.setOnClickListener(this);
		ll_more.setOnClickListener(this);
		ll_notice.setOnClickListener(this);
		tv_buy_1.setOnClickListener(this);
		tv_buy1_1.setOnClickListener(this);
		tv_buy1.setOnClickListener(this);
		iv_share1.setOnClickListener(this);
		iv_share.setOnClickListener(this);

		// Checked before the listener is attached, so the first tab is selected without a page
		// change.
		radiogroup.check(R.id.btn_1);
		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Button i selects page i, from btn_1 to btn_5; other ids are ignored.
				switch (checkedId) {
				case R.id.btn_1:
					viewPager1.setCurrentItem(0);
					break;
				case R.id.btn_2:
					viewPager1.setCurrentItem(1);
					break;
				case R.id.btn_3:
					viewPager1.setCurrentItem(2);
					break;
				case R.id.btn_4:
					viewPager1.setCurrentItem(3);
					break;
				case R.id.btn_5:
					viewPager1.setCurrentItem(4);
					break;
				default:
					break;

				}
			}
		});

		// 关闭时结束页面
		mSVRootLl.setOnCloseListener(new SVRootLinearLayout.OnCloseListener() {

			@Override
			public void onClose() {
				// Passing 0, 0 turns off the window exit animation for this finish.
				FundDetailsActivity.this.finish();
				FundDetailsActivity.this.overridePendingTransition(0, 0);
			}
		});

		// 背景颜色变化
		mSVRootLl
				.setOnUpdateBgColorListener(new SVRootLinearLayout.OnUpdateBgColorListener() {

					@Override
					public void onUpdate(float ratio) {
						// Fades the backdrop as the close gesture progresses: ratio 0 keeps alpha
						// 150, ratio 0.4 gives 150 - 60 = 90, and ratio 1 gives 0.
						mRootCDrawable
								.setAlpha((int) (mColorInitAlpha - (mColorInitAlpha * ratio)));
					}
				});
		mScrollView.setScrollListener(new DetailScrollView.ScrollListener() {

			@Override
			public void scrollOritention(int l, int t, int oldl, int oldt) {

				// Shows the pinned header and bottom bar once the scroll passes a threshold built
				// from rl_2 in the subscription period and from ll_3 otherwise; nothing happens
				// until a status code is known. Example: with dp2px(110) returning 330, ll_3 100
				// px tall and ending at 900 px, the threshold is 1330, so t 1400 shows the bars
				// and t 1200 hides them. A t equal to the threshold changes nothing.
				if (!TextUtils.isEmpty(fundStatusCode)) {
					if (fundStatusCode.equals("1")) {
						int height = DisplayUtils.dp2px(FundDetailsActivity.this, 110) + rl_2.getMeasuredHeight() + rl_2.getBottom();
						if (t > height) {
							tv1.setText(fundSName);
							ll_head.setVisibility(View.VISIBLE);
							ll_bottom1.setVisibility(View.VISIBLE);
						} else if (t < height) {
							ll_head.setVisibility(View.GONE);
							ll_bottom1.setVisibility(View.GONE);
						}
					} else {
						int height = DisplayUtils.dp2px(FundDetailsActivity.this, 110) + ll_3.getMeasuredHeight() + ll_3.getBottom();
						if (t > height) {
							tv1.setText(fundSName);
							ll_head.setVisibility(View.VISIBLE);
							ll_bottom1.setVisibility(View.VISIBLE);
						} else if (t < height) {
							ll_head.setVisibility(View.GONE);
							ll_bottom1.setVisibility(View.GONE);
						}
					}
				}
			}
		});
		// Both favorite checkboxes start unfilled; the favorites response fills them once it finds
		// this fund.
		checkbox.setBackgroundResource(R.drawable.detail_collection);
		iv_collection1.setBackgroundResource(R.drawable.detail_collection);
		// A CheckBox toggles before onClick runs, so isChecked is already the new state: checked
		// adds the favorite and unchecked deletes it. Without a token the tap opens login instead
		// and leaves the toggled state as it is.
		checkbox.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onClick(View view) {
				if (!CommonUtil.isFastDoubleClick()) {
					if (TextUtils.isEmpty(accessToken)) {
						startActivity(new Intent(FundDetailsActivity.this,
								LoginActivity.class));
					} else {
						CheckBox cb = (CheckBox) view;
						if (cb.isChecked()) {
							initData1();
							cb.setChecked(true);
							cb.setBackgroundResource(R.drawable.shoucang);
						} else {
							// The delete is addressed by the favorite entry id from the last
							// favorites response, not by fundId.
							initDataDelete("https://api.fundapp.example/apiv3/favorites/fundFavs/" + favoriteId
									+ "?accessToken=" + accessToken);
							cb.setChecked(false);
							cb.setBackgroundResource(R.drawable.detail_collection);
						}
						cb.startAnimation(AnimationUtils.loadAnimation(
								FundDetailsActivity.this, R.anim.dianzan_anim));
					}
				}
			}
		});
		// Same logic for the second favorite checkbox; only the tapped box changes until the
		// refresh after a successful request sets both.
		iv_collection1.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onClick(View view) {
				if (!CommonUtil.isFastDoubleClick()) {
					if (TextUtils.isEmpty(accessToken)) {
						startActivity(new Intent(FundDetailsActivity.this,
								LoginActivity.class));
					} else {
						CheckBox cb = (CheckBox) view;
						if (cb.isChecked()) {
							initData1();
							cb.setChecked(true);
							cb.setBackgroundResource(R.drawable.shoucang);
						} else {
							initDataDelete("https://api.fundapp.example/apiv3/favorites/fundFavs/" + favoriteId
									+ "?accessToken=" + accessToken);
							cb.setChecked(false);
							cb.setBackgroundResource(R.drawable.detail_collection);
						}
						cb.startAnimation(AnimationUtils.loadAnimation(
								FundDetailsActivity.this, R.anim.dianzan_anim));
					}
				}
			}
		});
		// 公告
		listview.setOnItemClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v, int position) {
				// Opens the tapped announcement by its infoId.
				FundNoticebean.data data1 = (FundNoticebean.data) listview
						.getItemAtPosition(position);
				String infoId = data1.infoId;
				Intent intent = new Intent();
				intent.setClass(FundDetailsActivity.this,
						FundNoticeXqActivity.class);
				intent.putExtra("infoId", infoId);
				startActivity(intent);

			}
		});

		// 申购
		ljsg.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onClick(View v) {
				// Purchase gate: without a token it opens login; a realName or idCardNum of "null"
				// asks to register identity (dialog "1"); a job of "null" asks to complete the
				// profile (dialog "2"); nothing happens while riskLevelDetail is null; a stored
				// level of 0 or -1 asks to redo the assessment (dialog "3"). Otherwise the stored
				// level is compared with the fund's level.
				if (!CommonUtil.isFastDoubleClick()) {
					intent = new Intent();

					if (TextUtils.isEmpty(accessToken)) {
						intent.setClass(getBaseContext(), LoginActivity.class);
						startActivity(intent);
					} else {
						if (realName.equals("null")
								| idCardNum.equals("null")) {
							showDialog("1");
						} else if (job.equals("null")) {
							showDialog("2");
						} else if (riskLevelDetail != null) {
							int risklevel = SharedPreferencesUitl.getIntData(
									getApplicationContext(), "riskLevel", -1);
							// Stored levels of 2 and up that are below the fund's level get
							// showRiskDialog1, which still offers to continue; level 1 below it
							// gets showRiskDialog2, which offers only reassessment. Example:
							// stored 3 and fund "4" open the first dialog, stored 1 and fund "2"
							// the second, stored 1 and fund "1" the purchase screen.
							if (risklevel != 0 && risklevel != -1) {
								if (risklevel != 0 && risklevel != 1) {
									if (risklevel < Double
											.valueOf(riskLevelDetail)) {
										showRiskDialog1(riskLevelDetail, "");
									} else {
										// Forwards fund id and code, the buy flags, subscription
										// dates, minimums, fee rates and discount to the purchase
										// screen; a null or empty minValuePre is sent as "".
										intent.setClass(getApplicationContext(),
												PurchaseActivity.class);
										intent.putExtra("fundId", fundId);
										intent.putExtra("fundCode", fundCode);
										intent.putExtra("enabledBuy",
												enabledBuy);
										intent.putExtra("enabledSell",
												enabledSell);
										intent.putExtra("enabledPre",
												enabledPre);
										intent.putExtra("entrancePurchase", "1");// 认购，申购入口
										intent.putExtra("issueStartDate",
												issueStartDate);
										intent.putExtra("issueEndDate",
												issueEndDate);
										intent.putExtra("minValueBuy",
												minValueBuy);
										intent.putExtra("secondMinBuy",
												secondMinBuy);
										if (TextUtils.isEmpty(minValuePre)) {
											intent.putExtra("minValuePre", "");
										} else {
											intent.putExtra("minValuePre",
													minValuePre);
										}
										intent.putExtra("rateManager",
												rateManager);
										intent.putExtra("rateMonitor",
												rateMonitor);
										intent.putExtra("rateService",
												rateService);
										intent.putExtra("rateBuy", rateBuy);
										intent.putExtra("discount", discount);
										startActivity(intent);
									}
								} else {
									if (risklevel < Double
											.valueOf(riskLevelDetail)) {
										showRiskDialog2(riskLevelDetail, "");
									} else {
										intent.setClass(getApplicationContext(),
												PurchaseActivity.class);
										intent.putExtra("fundId", fundId);
										intent.putExtra("fundCode", fundCode);
										intent.putExtra("enabledBuy",
												enabledBuy);
										intent.putExtra("enabledSell",
												enabledSell);
										intent.putExtra("enabledPre",
												enabledPre);
										intent.putExtra("entrancePurchase", "1");// 认购，申购入口
										intent.putExtra("issueStartDate",
												issueStartDate);
										intent.putExtra("issueEndDate",
												issueEndDate);
										intent.putExtra("minValueBuy",
												minValueBuy);
										intent.putExtra("secondMinBuy",
												secondMinBuy);
										if (TextUtils.isEmpty(minValuePre)) {
											intent.putExtra("minValuePre", "");
										} else {
											intent.putExtra("minValuePre",
													minValuePre);

										}
										intent.putExtra("rateManager",
												rateManager);
										intent.putExtra("rateMonitor",
												rateMonitor);
										intent.putExtra("rateService",
												rateService);
										intent.putExtra("rateBuy", rateBuy);
										intent.putExtra("discount", discount);
										startActivity(intent);
									}
								}

							} else {
								showDialog("3");
							}
						}
					}
				}

			}
		});

		// 定投
		dingtou.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onClick(View v) {
				// Same gate as the purchase button, but the target is
				// NewInvestmentContractsActivity with an extra ischange, and the risk dialogs get
				// type "ding" so that continuing also leads there.
				if (!CommonUtil.isFastDoubleClick()) {

					intent = new Intent();
					if (TextUtils.isEmpty(accessToken)) {
						intent.setClass(getBaseContext(), LoginActivity.class);
						startActivity(intent);
					} else {
						if (realName.equals("null")
								| idCardNum.equals("null")) {
							showDialog("1");
						} else if (job.equals("null")) {
							showDialog("2");
						} else if (riskLevelDetail != null) {

							int risklevel = SharedPreferencesUitl.getIntData(
									getApplicationContext(), "riskLevel", -1);
							if (risklevel != 0 && risklevel != -1) {
								if (risklevel != 0 && risklevel != 1) {
									if (risklevel < Double
											.valueOf(riskLevelDetail)) {
										showRiskDialog1(riskLevelDetail,
												"ding");
									} else {
										intent.setClass(getApplicationContext(),
												NewInvestmentContractsActivity.class);
										intent.putExtra("fundId", fundId);
										intent.putExtra("fundCode", fundCode);
										intent.putExtra("enabledBuy",
												enabledBuy);
										intent.putExtra("enabledSell",
												enabledSell);
										intent.putExtra("enabledPre",
												enabledPre);
										intent.putExtra("entrancePurchase", "1");// 认购，申购入口
										intent.putExtra("issueStartDate",
												issueStartDate);
										intent.putExtra("issueEndDate",
												issueEndDate);
										intent.putExtra("minValueBuy",
												minValueBuy);
										intent.putExtra("secondMinBuy",
												secondMinBuy);
										if (TextUtils.isEmpty(minValuePre)) {
											intent.putExtra("minValuePre", "");
										} else {
											intent.putExtra("minValuePre",
													minValuePre);
										}
										intent.putExtra("rateManager",
												rateManager);
										intent.putExtra("rateMonitor",
												rateMonitor);
										intent.putExtra("rateService",
												rateService);
										intent.putExtra("rateBuy", rateBuy);
										intent.putExtra("discount", discount);
										intent.putExtra("ischange", "ischange");
										startActivity(intent);
									}

								} else {
									if (risklevel < Double
											.valueOf(riskLevelDetail)) {
										showRiskDialog2(riskLevelDetail,
												"ding");
									} else {
										intent.setClass(getApplicationContext(),
												NewInvestmentContractsActivity.class);
										intent.putExtra("fundId", fundId);
										intent.putExtra("fundCode", fundCode);
										intent.putExtra("enabledBuy",
												enabledBuy);
										intent.putExtra("enabledSell",
												enabledSell);
										intent.putExtra("enabledPre",
												enabledPre);
										intent.putExtra("entrancePurchase", "1");// 认购，申购入口
										intent.putExtra("issueStartDate",
												issueStartDate);
										intent.putExtra("issueEndDate",
												issueEndDate);
										intent.putExtra("minValueBuy",
												minValueBuy);
										intent.putExtra("secondMinBuy",
												secondMinBuy);
										if (TextUtils.isEmpty(minValuePre)) {
											intent.putExtra("minValuePre", "");
										} else {
											intent.putExtra("minValuePre",
													minValuePre);

										}
										intent.putExtra("rateManager",
												rateManager);
										intent.putExtra("rateMonitor",
												rateMonitor);
										intent.putExtra("rateService",
												rateService);
										intent.putExtra("rateBuy", rateBuy);
										intent.putExtra("discount", discount);
										intent.putExtra("ischange", "ischange");
										startActivity(intent);
									}
								}
							} else {
								showDialog("3");
							}
						}
					}
				}

			}
		});

		// 立即申购
		tv_buy1_1.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onClick(View v) {
				// Same gate, extras and purchase target as ljsg.
				if (!CommonUtil.isFastDoubleClick()) {

					intent = new Intent();
					if (TextUtils.isEmpty(accessToken)) {
						intent.setClass(getBaseContext(), LoginActivity.class);
						startActivity(intent);
					} else {
						if (realName.equals("null")
								| idCardNum.equals("null")) {
							showDialog("1");
						} else if (job.equals("null")) {
							showDialog("2");
						} else if (riskLevelDetail != null) {
							int risklevel = SharedPreferencesUitl.getIntData(
									getApplicationContext(), "riskLevel", -1);
							if (risklevel != 0 && risklevel != -1) {
								if (risklevel != 0 && risklevel != 1) {
									if (risklevel < Double
											.valueOf(riskLevelDetail)) {
										showRiskDialog1(riskLevelDetail, "");
									} else {
										intent.setClass(getApplicationContext(),
												PurchaseActivity.class);
										intent.putExtra("fundId", fundId);
										intent.putExtra("fundCode", fundCode);
										intent.putExtra("enabledBuy",
												enabledBuy);
										intent.putExtra("enabledSell",
												enabledSell);
										intent.putExtra("enabledPre",
												enabledPre);
										intent.putExtra("entrancePurchase", "1");// 认购，申购入口
										intent.putExtra("issueStartDate",
												issueStartDate);
										intent.putExtra("issueEndDate",
												issueEndDate);
										intent.putExtra("minValueBuy",
												minValueBuy);
										intent.putExtra("secondMinBuy",
												secondMinBuy);
										if (TextUtils.isEmpty(minValuePre)) {
											intent.putExtra("minValuePre", "");
										} else {
											intent.putExtra("minValuePre",
													minValuePre);
										}
										intent.putExtra("rateManager",
												rateManager);
										intent.putExtra("rateMonitor",
												rateMonitor);
										intent.putExtra("rateService",
												rateService);
										intent.putExtra("rateBuy", rateBuy);
										intent.putExtra("discount", discount);
										startActivity(intent);
									}
								} else {
									if (risklevel < Double
											.valueOf(riskLevelDetail)) {
										showRiskDialog2(riskLevelDetail, "");
									} else {
										intent.setClass(getApplicationContext(),
												PurchaseActivity.class);
										intent.putExtra("fundId", fundId);
										intent.putExtra("fundCode", fundCode);
										intent.putExtra("enabledBuy",
												enabledBuy);
										intent.putExtra("enabledSell",
												enabledSell);
										intent.putExtra("enabledPre",
												enabledPre);
										intent.putExtra("entrancePurchase", "1");// 认购，申购入口
										intent.putExtra("issueStartDate",
												issueStartDate);
										intent.putExtra("issueEndDate",
												issueEndDate);
										intent.putExtra("minValueBuy",
												minValueBuy);
										intent.putExtra("secondMinBuy",
												secondMinBuy);
										if (TextUtils.isEmpty(minValuePre)) {
											intent.putExtra("minValuePre", "");
										} else {
											intent.putExtra("minValuePre",
													minValuePre);

										}
										intent.putExtra("rateManager",
												rateManager);
										intent.putExtra("rateMonitor",
												rateMonitor);
										intent.putExtra("rateService",
												rateService);
										intent.putExtra("rateBuy", rateBuy);
										intent.putExtra("discount", discount);
										startActivity(intent);
									}
								}

							} else {
								showDialog("3");
							}
						}
					}
				}

			}
		});

		tv_buy_1.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onClick(View v) {
				// Same gate and target as dingtou, including the ischange extra and type "ding"
				// for the risk dialogs.
				if (!CommonUtil.isFastDoubleClick()) {

					intent = new Intent();
					if (TextUtils.isEmpty(accessToken)) {
						intent.setClass(getBaseContext(), LoginActivity.class);
						startActivity(intent);
					} else {
						if (realName.equals("null")
								| idCardNum.equals("null")) {
							showDialog("1");
						} else if (job.equals("null")) {
							showDialog("2");
						} else if (riskLevelDetail != null) {
							int risklevel = SharedPreferencesUitl.getIntData(
									getApplicationContext(), "riskLevel", -1);
							if (risklevel != 0 && risklevel != -1) {
								if (risklevel != 0 && risklevel != 1) {
									if (risklevel < Double
											.valueOf(riskLevelDetail)) {
										showRiskDialog1(riskLevelDetail, "ding");
									} else {
										intent.setClass(getApplicationContext(),
												NewInvestmentContractsActivity.class);
										intent.putExtra("fundId", fundId);
										intent.putExtra("fundCode", fundCode);
										intent.putExtra("enabledBuy",
												enabledBuy);
										intent.putExtra("enabledSell",
												enabledSell);
										intent.putExtra("enabledPre",
												enabledPre);
										intent.putExtra("entrancePurchase", "1");// 认购，申购入口
										intent.putExtra("issueStartDate",
												issueStartDate);
										intent.putExtra("issueEndDate",
												issueEndDate);
										intent.putExtra("minValueBuy",
												minValueBuy);
										intent.putExtra("secondMinBuy",
												secondMinBuy);
										if (TextUtils.isEmpty(minValuePre)) {
											intent.putExtra("minValuePre", "");
										} else {
											intent.putExtra("minValuePre",
													minValuePre);
										}
										intent.putExtra("rateManager",
												rateManager);
										intent.putExtra("rateMonitor",
												rateMonitor);
										intent.putExtra("rateService",
												rateService);
										intent.putExtra("rateBuy", rateBuy);
										intent.putExtra("discount", discount);
										intent.putExtra("ischange", "ischange");
										startActivity(intent);
									}

								} else {
									if (risklevel < Double
											.valueOf(riskLevelDetail)) {
										showRiskDialog2(riskLevelDetail, "ding");
									} else {
										intent.setClass(getApplicationContext(),
												NewInvestmentContractsActivity.class);
										intent.putExtra("fundId", fundId);
										intent.putExtra("fundCode", fundCode);
										intent.putExtra("enabledBuy",
												enabledBuy);
										intent.putExtra("enabledSell",
												enabledSell);
										intent.putExtra("enabledPre",
												enabledPre);
										intent.putExtra("entrancePurchase", "1");// 认购，申购入口
										intent.putExtra("issueStartDate",
												issueStartDate);
										intent.putExtra("issueEndDate",
												issueEndDate);
										intent.putExtra("minValueBuy",
												minValueBuy);
										intent.putExtra("secondMinBuy",
												secondMinBuy);
										if (TextUtils.isEmpty(minValuePre)) {
											intent.putExtra("minValuePre", "");
										} else {
											intent.putExtra("minValuePre",
													minValuePre);

										}
										intent.putExtra("rateManager",
												rateManager);
										intent.putExtra("rateMonitor",
												rateMonitor);
										intent.putExtra("rateService",
												rateService);
										intent.putExtra("rateBuy", rateBuy);
										intent.putExtra("discount", discount);
										intent.putExtra("ischange", "ischange");
										startActivity(intent);
									}
								}
							} else {
								showDialog("3");
							}
						}
					}
				}

			}

		});

		tv_buy1.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onClick(View v) {
				// Same gate, extras and purchase target as ljsg.
				if (!CommonUtil.isFastDoubleClick()) {

					intent = new Intent();
					if (TextUtils.isEmpty(accessToken)) {
						intent.setClass(getBaseContext(), LoginActivity.class);
						startActivity(intent);
					} else {
						if (realName.equals("null")
								| idCardNum.equals("null")) {
							showDialog("1");
						} else if (job.equals("null")) {
							showDialog("2");
						} else if (riskLevelDetail != null) {
							int risklevel = SharedPreferencesUitl.getIntData(
									getApplicationContext(), "riskLevel", -1);
							if (risklevel != 0 && risklevel != -1) {
								if (risklevel != 0 && risklevel != 1) {
									if (risklevel < Double
											.valueOf(riskLevelDetail)) {
										showRiskDialog1(riskLevelDetail, "");
									} else {
										intent.setClass(getApplicationContext(),
												PurchaseActivity.class);
										intent.putExtra("fundId", fundId);
										intent.putExtra("fundCode", fundCode);
										intent.putExtra("enabledBuy",
												enabledBuy);
										intent.putExtra("enabledSell",
												enabledSell);
										intent.putExtra("enabledPre",
												enabledPre);
										intent.putExtra("entrancePurchase", "1");// 认购，申购入口
										intent.putExtra("issueStartDate",
												issueStartDate);
										intent.putExtra("issueEndDate",
												issueEndDate);
										intent.putExtra("minValueBuy",
												minValueBuy);
										intent.putExtra("secondMinBuy",
												secondMinBuy);
										if (TextUtils.isEmpty(minValuePre)) {
											intent.putExtra("minValuePre", "");
										} else {
											intent.putExtra("minValuePre",
													minValuePre);
										}
										intent.putExtra("rateManager",
												rateManager);
										intent.putExtra("rateMonitor",
												rateMonitor);
										intent.putExtra("rateService",
												rateService);
										intent.putExtra("rateBuy", rateBuy);
										intent.putExtra("discount", discount);
										startActivity(intent);
									}

								} else {
									if (risklevel < Double
											.valueOf(riskLevelDetail)) {
										showRiskDialog2(riskLevelDetail, "");
									} else {
										intent.setClass(getApplicationContext(),
												PurchaseActivity.class);
										intent.putExtra("fundId", fundId);
										intent.putExtra("fundCode", fundCode);
										intent.putExtra("enabledBuy",
												enabledBuy);
										intent.putExtra("enabledSell",
												enabledSell);
										intent.putExtra("enabledPre",
												enabledPre);
										intent.putExtra("entrancePurchase", "1");// 认购，申购入口
										intent.putExtra("issueStartDate",
												issueStartDate);
										intent.putExtra("issueEndDate",
												issueEndDate);
										intent.putExtra("minValueBuy",
												minValueBuy);
										intent.putExtra("secondMinBuy",
												secondMinBuy);
										if (TextUtils.isEmpty(minValuePre)) {
											intent.putExtra("minValuePre", "");
										} else {
											intent.putExtra("minValuePre",
													minValuePre);

										}
										intent.putExtra("rateManager",
												rateManager);
										intent.putExtra("rateMonitor",
												rateMonitor);
										intent.putExtra("rateService",
												rateService);
										intent.putExtra("rateBuy", rateBuy);
										intent.putExtra("discount", discount);
										startActivity(intent);
									}
								}
							} else {
								showDialog("3");
							}

						}
					}
				}

			}
		});
		// Header views that the base response writes to; they are found here, still inside
		// onCreate, before onResume sends that request.
		tv_fundSName = (TextView) findViewById(R.id.tv_fundSName);
		tv_fundTypeName = (TextView) findViewById(R.id.tv_fundTypeName);
		tv_fundCode = (TextView) findViewById(R.id.tv_fundCode);
		tv_risk = (TextView) findViewById(R.id.tv_risk);
		iv_stars1 = (ImageView) findViewById(R.id.iv_stars1);
		iv_stars2 = (ImageView) findViewById(R.id.iv_stars2);
		iv_stars3 = (ImageView) findViewById(R.id.iv_stars3);
		iv_stars4 = (ImageView) findViewById(R.id.iv_stars4);
		iv_stars5 = (ImageView) findViewById(R.id.iv_stars5);
		tv_minSumBuy = (TextView) findViewById(R.id.tv_minSumBuy);
		tv_ratingOrgName = (TextView) findViewById(R.id.tv_ratingOrgName);
		tv_ratingDate = (TextView) findViewById(R.id.tv_ratingDate);
		tv_updateDate = (TextView) findViewById(R.id.tv_updateDate);
		tv_unitNet = (TextView) findViewById(R.id.tv_unitNet);
		tv_day = (TextView) findViewById(R.id.tv_day);
		rzdf = (TextView) findViewById(R.id.rzdf);
		tv_rate = (TextView) findViewById(R.id.tv_rate);
		// Runs last so the pager setup and the net-value row listener see every view found above.
		initView();
	}

	/** 自选 */
	private void initData1() {

		// Adds this fund to the favorites by POSTing a JSON ChoiceBean holding fundId, with the
		// app version header. Only status 201 counts as success: it shows a toast and reloads the
		// base data, which reruns the favorites lookup and sets both checkboxes. Other status
		// codes change nothing on screen.
		OkHttpUtils.postString()
				.addHeader(Constant.HEADER_VERSION_KEY,
						getString(R.string.app_versionName))
				.url("https://api.fundapp.example/apiv3/favorites/fundFavs?accessToken=" + accessToken)
				.content(new Gson().toJson(new ChoiceBean(fundId)))
				.build().execute(new Callback() {
					@Override
					public void onError(Request request, Exception e) {
						// Expects the error message to be a JSON object with an errors array;
						// anything else throws JSONException, which is only printed.
						try {
							JSONArray jsonArray = new JSONObject(e
									.getMessage().toString())
									.getJSONArray("errors");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject object = jsonArray.getJSONObject(i);
								String message = object.getString("message");
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}

					@Override
					public void onResponse(Object response) {
					}

					@Override
					public Object parseNetworkResponse(final Response response)
							throws IOException {
						final int code = response.code();
						ResponseBody body = response.body();
						// Only the status code matters; string() reads the body to its end and
						// closes it.
						body.string();
						LogUtil.e("code", "" + code);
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

	@Override
	public void onResume() {
		super.onResume();
		// 微信分享
		sIsWXAppInstalledAndSupported = api.isWXAppInstalled()
				&& api.isWXAppSupportAPI();
		MobclickAgent.onResume(this);
		// Reloads the token and identity fields on each return to this screen, such as after the
		// login or registration screens opened from here.
		click = SharedPreferencesUitl.getStringData(getBaseContext(), "click",
				"");
		accessToken = SharedPreferencesUitl.getConfigData(
				getBaseContext(), "accessToken", "");
		realName = SharedPreferencesUitl.getStringData(getBaseContext(),
				"realName", "");
		idCardNum = SharedPreferencesUitl.getStringData(getBaseContext(),
				"idCardNum", "");
		job = SharedPreferencesUitl.getStringData(getBaseContext(), "job",
				"");
		// Must come after the token is read, because the base and favorites URLs embed it.
		initData();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/** 自选---列表 */
	private void initData(String fundSort, String fundType, String favs) {

		// Fetches the favorites-filtered fund list (favs "1") at offset 0 with the given sort and
		// type, then looks for this fund in that page.
		OkHttpUtils
				.get()
				.url("https://api.fundapp.example/apiv3/funds?fundSort=" + fundSort + "&fundType="
						+ fundType + "&favs=" + favs + "&accessToken="
						+ accessToken + "&offset=" + 0).build()
				.execute(new StringCallback() {
					@Override
					public void onError(Request request, Exception e) {
						// A failed lookup disables the asset-allocation entry, forces the status
						// code to "1", and sets flagString so the "more" row stops opening its
						// screen.
						ToastUtil.showToast("网络异常，请稍候再试");
						ll_zcpz.setEnabled(false);
						fundStatusCode = "1";
						flagString = "1";
					}

					@Override
					public void onResponse(String response) {
						LogUtil.e("FundDetailsActivity1", response);
						fundRankingBean = JsonUtil.parseJsonToBean(response,
								FundRanking.class);
						listdata = fundRankingBean.data;
						// Items before the match reset both boxes and clear favoriteId; the first
						// item whose fundCode matches sets favoriteId and, if it is non-empty,
						// checks both boxes, then the loop stops. With no match every pass resets;
						// with an empty list nothing changes. Example: a match at index 2 resets
						// at 0 and 1, then checks.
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

	/** 取消自选 */
	private void initDataDelete(String url) {
		// Removes the favorite with an xUtils DELETE. Success shows a toast and reloads the base
		// data, which resets the checkboxes through the favorites lookup; failures are ignored.
		requestData(HttpRequest.HttpMethod.DELETE, url, null,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ToastUtil.showToast("取消自选成功");
						initData();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}

	/**
	 * Sends one request through a new xUtils HttpUtils, which delivers the body to the callback as
	 * a String.
	 */
	public void requestData(HttpRequest.HttpMethod httpMethod, String url,
			RequestParams params, RequestCallBack<String> requestCallBack) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(httpMethod, url, params, requestCallBack);
	}

	@Override
	public void onClick(View v) {
		// A fresh Intent for each click; cases that start nothing leave it unused, and the risk
		// dialogs may reuse it later.
		intent = new Intent();
		switch (v.getId()) {
		case R.id.title:
			// A title tap plays the same closing animation as the back key.
			if (mSVRootLl != null) {
				mSVRootLl.startAnimation(mSVRootLl.getCenterVisibleViewHeight(),
						false, 0);
			}
			break;
		case R.id.iv_share:
			showDialog();
			break;
		case R.id.ll_more:// 交易信息说明
			// Skipped after a failed favorites or announcement request, since those set
			// flagString.
			if (TextUtils.isEmpty(flagString)) {
				intent.setClass(this, TransactionInformationActivity.class);
				intent.putExtra("fundId", fundId);
				intent.putExtra("enabledBuy", enabledBuy);
				intent.putExtra("enabledSell", enabledSell);
				intent.putExtra("enabledPre", enabledPre);
				intent.putExtra("fundId", fundId);
				// minSumBuy is forwarded under the key minValue.
				intent.putExtra("minValue", minSumBuy);
				intent.putExtra("issueStartDate", issueStartDate);
				intent.putExtra("issueEndDate", issueEndDate);
				intent.putExtra("tag", "");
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
			}
			break;

		// The company, manager, dividend and announcement entries each open their screen with
		// fundId as the only extra.
		case R.id.ll_jjgs:// 基金公司
			intent.setClass(this, FundCompanyActivity.class);
			intent.putExtra("fundId", fundId);
			startActivity(intent);
			break;

		case R.id.ll_jjjl:// 基金经理
			intent.setClass(this, FundManagerActivity.class);
			intent.putExtra("fundId", fundId);
			startActivity(intent);
			break;

		case R.id.ll_zcpz:// 资产配置
			intent.setClass(this, AssetallocationActivity.class);
			intent.putExtra("fundId", fundId);

			// fundSize1 is null until the overview response is parsed, so a tap before then opens
			// nothing.
			if (fundSize1 == null) {
				break;
			}
			// For a JSON null net value, the allocation lists from the response are replaced by
			// one key "其他" with share "1", and net is sent as "1".
			if (fundSize1.equals("null")) {

				list1.clear();
				list2.clear();
				list1.add("其他");
				list2.add("1");

				intent.putExtra("net", "1");
				intent.putStringArrayListExtra("key", list1);
				intent.putStringArrayListExtra("value", list2);
			} else {
				intent.putExtra("net", fundSize1);
				intent.putStringArrayListExtra("key", list1);
				intent.putStringArrayListExtra("value", list2);
			}

			startActivity(intent);
			break;

		case R.id.ll_fhfc:// 分红分拆（历史）
			intent.setClass(this, DividendSplitActivity.class);
			intent.putExtra("fundId", fundId);
			startActivity(intent);
			break;

		case R.id.ll_notice:// 公告
			intent.setClass(this, FundNoticeActivity.class);
			intent.putExtra("fundId", fundId);
			startActivity(intent);
			break;
		case R.id.ll_back1:
			finish();
			break;
		case R.id.iv_share1:
			showDialog();
			break;

		default:
			break;
		}

	}

	/**
	 * Share sheet: a full-width dialog at the bottom of the screen at 90% opacity, with
	 * dialog_shares as its content. The first button shares to a chat (0) and the second to the
	 * timeline (1).
	 */
	private void showDialog() {
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		alertDialog.setCancelable(true);
		alertDialog.setCanceledOnTouchOutside(true);
		Window window = alertDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL); // 此处可以设置dialog显示的位置
		lp.alpha = 0.9f;
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		window.setWindowAnimations(R.style.DialogAnimation); // 添加动画
		window.setAttributes(lp);
		// Replaces the dialog's content with the share layout; the two buttons are looked up in
		// the window after this.
		window.setContentView(R.layout.dialog_shares);
		ImageView iv_wx = (ImageView) window.findViewById(R.id.iv_wx);
		ImageView iv_friend = (ImageView) window.findViewById(R.id.iv_friend);

		iv_wx.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onClick(View v) {
				if (!CommonUtil.isFastDoubleClick()) {
					// Dismisses first, then either warns that WeChat is missing or shares; the
					// availability flag comes from the last onResume.
					if (alertDialog.isShowing() && alertDialog != null) {
						alertDialog.dismiss();
						if (!sIsWXAppInstalledAndSupported) {
							ToastUtil.showToast("请先安装微信,再进行操作");
						} else {
							// Scene 0 sends to a chat session; the Umeng share_invite event is
							// logged after each send.
							wechatShare(0);
							MobclickAgent.onEvent(getApplicationContext(),
									"share_invite");
						}
					}
				}

			}
		});

		iv_friend.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View v) {
				if (!CommonUtil.isFastDoubleClick()) {
					if (alertDialog.isShowing() && alertDialog != null) {
						alertDialog.dismiss();
						if (!sIsWXAppInstalledAndSupported) {
							ToastUtil.showToast("请先安装微信,再进行操作");
						} else {
							wechatShare(1);
							MobclickAgent.onEvent(getApplicationContext(),
									"share_invite");
						}

					}
				}
			}
		});

	}

	/**
	 * Builds a WeChat webpage message that links to this fund's page. Flag 0 targets a chat
	 * session and sets a description as well as the title; any other value targets the timeline
	 * with the title only.
	 */
	private void wechatShare(int flag) {
		// commit() writes the photopwd flag synchronously before the share is sent.
		sp.edit().putBoolean("photopwd", true).commit();
		String avatar = SharedPreferencesUitl.getStringData(getBaseContext(),
				"avatar", "");
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "https://m.fundapp.example/fundDetails/fundAnnouncement.html?fundId="
				+ fundId;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		if (flag == 0) {
			msg.description = " 您的好友向您推荐了一款产品";
			msg.title = "我发现了一个不错的理财产品,不看你就亏大了-示例财富";
		} else {
			msg.title = "我发现了一个不错的理财产品,不看你就亏大了-示例财富";
		}
		// Decodes the launcher drawable on each share for use as the message thumbnail.
		Bitmap thumb = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_luncher2);
		msg.setThumbImage(thumb);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The millisecond timestamp gives each request its own transaction id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}

	/** 概况 */
	public void initDataSurvery() {
		// Overview request for the same base resource, sent without the token. It fills the fund
		// facts (size, founding date, company, manager), the asset-allocation rows and the rate
		// fields forwarded to the purchase screens; a missing key stops the update at that point.
		OkHttpUtils.get()

				.url("https://api.fundapp.example/apiv3/funds/" + fundId + "/base").build()
				.execute(new Callback() {
					@Override
					public void onError(Request request, Exception e) {
						CommonUtil.runOnUIThread(new Runnable() {
							@Override
							public void run() {
							}
						});
					}

					@Override
					public void onResponse(Object response) {
					}

					@SuppressLint("NewApi")
					@TargetApi(16)
					@Override
					public Object parseNetworkResponse(final Response response)
							throws IOException {
						// The body is read inside parseNetworkResponse, before the Runnable is
						// posted.
						final String result = response.body().string();
						CommonUtil.runOnUIThread(new Runnable() {
							@SuppressLint("NewApi")
							@TargetApi(16)
							@Override
							public void run() {
								try {
									LogUtil.e("result", result);
									JSONObject jsonObject = new JSONObject(
											result);
									// getJSONObject throws when asset is missing or JSON null, so
									// such a response sets none of the fields below.
									JSONObject asset = jsonObject
											.getJSONObject("asset");
									fundName = jsonObject.getString("fundName");
									fundTypeName = jsonObject
											.getString("fundTypeName");
									fundCode = jsonObject.getString("fundCode");
									riskLevel = jsonObject.getString("riskLevel");
									String stars = jsonObject.getString("stars");
									jsonObject.getString("minSumBuy");
									String ratingOrgName = jsonObject
											.getString("ratingOrgName");
									String ratingDate = jsonObject.getString("ratingDate");
									jsonObject.getString("enabledBuy");
									String updateDate = jsonObject.getString("updateDate");
									String unitNet = jsonObject.getString("unitNet");
									String day = jsonObject.getString("day");
									fundStatus = jsonObject.getString("fundStatus");
									foundedSize = jsonObject.getString("foundedSize");
									size = jsonObject.getString("size");
									rateManager = jsonObject.getString("rateManager");
									rateMonitor = jsonObject.getString("rateMonitor");
									rateService = jsonObject.getString("rateService");
									jsonObject.getString("typeRankingMonth3");
									orgName = jsonObject.getString("orgName");
									manager = jsonObject.getString("manager");
									jsonObject.getString("orgCode");
									establishmentDate = jsonObject	.getString("establishmentDate");
									fundSize1 = jsonObject.getString("net");

									/** 资产配置start */
									Iterator<String> keys = asset.keys();
									// New lists on each response, so the asset-allocation click
									// always sends the latest allocation.
									list1 = new ArrayList<String>();
									list2 = new ArrayList<String>();
									// Visits every key once, counting up to asset.length(). A
									// share of exactly "0" is skipped, but "0.0" is kept.
									for (int i = 0; i < asset.length(); i++) {
										String key = keys.next().toString();
										String value = asset.getString(key);
										if (!value.equals("0")) {
											list1.add(key);
											list2.add(value);
										}

									}
									// Only 1 to 4 kept entries fill rows; 0 or 5 and more leave
									// every row as the layout has it. Colors go by position, not
									// by key, so the first entry gets shape_gupiao whatever its
									// name. Shares are multiplied by 100, so "0.652" shows
									// "65.20%".
									if (list2.size() == 1) {
										DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
										String assetone = df.format(Double.valueOf(Double
												.parseDouble(list2.get(0)) * 100))
												+ "%";
										tv_assetone.setText(assetone);
										tv_nameone.setText(list1.get(0));
										tv_shape1.setBackgroundResource(R.drawable.shape_gupiao);

									} else if (list2.size() == 2) {
										DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
										String assetone = df.format(Double.valueOf(Double
												.parseDouble(list2.get(0)) * 100))
												+ "%";
										String assettwo = df.format(Double.valueOf(Double
												.parseDouble(list2.get(1)) * 100))
												+ "%";
										tv_assetone.setText(assetone);
										tv_assettwo.setText(assettwo);
										tv_nameone.setText(list1.get(0));
										tv_nametwo.setText(list1.get(1));

										tv_shape1.setBackgroundResource(R.drawable.shape_gupiao);
										tv_shape2.setBackgroundResource(R.drawable.shape_zhaijuan);

									} else if (list2.size() == 3) {
										DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
										String assetone = df.format(Double.valueOf(Double
												.parseDouble(list2.get(0)) * 100))
												+ "%";
										String assettwo = df.format(Double.valueOf(Double
												.parseDouble(list2.get(1)) * 100))
												+ "%";
										String assetthree = df.format(Double
												.valueOf(Double.parseDouble(list2
														.get(2)) * 100)) + "%";
										tv_assetone.setText(assetone);
										tv_assettwo.setText(assettwo);
										tv_assetthree.setText(assetthree);
										tv_nameone.setText(list1.get(0));
										tv_nametwo.setText(list1.get(1));
										tv_namethree.setText(list1.get(2));

										tv_shape1.setBackgroundResource(R.drawable.shape_gupiao);
										tv_shape2.setBackgroundResource(R.drawable.shape_zhaijuan);
										tv_shape3.setBackgroundResource(R.drawable.shape_xianjin);

									} else if (list2.size() == 4) {
										DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
										String assetone = df.format(Double.valueOf(Double
												.parseDouble(list2.get(0)) * 100))
												+ "%";
										String assettwo = df.format(Double.valueOf(Double
												.parseDouble(list2.get(1)) * 100))
												+ "%";
										String assetthree = df.format(Double
												.valueOf(Double.parseDouble(list2
														.get(2)) * 100)) + "%";
										String assetfour = df.format(Double
												.valueOf(Double.parseDouble(list2
														.get(3)) * 100)) + "%";

										tv_assetone.setText(assetone);
										tv_assettwo.setText(assettwo);
										tv_assetthree.setText(assetthree);
										tv_assetfour.setText(assetfour);
										tv_nameone.setText(list1.get(0));
										tv_nametwo.setText(list1.get(1));
										tv_namethree.setText(list1.get(2));
										tv_namefour.setText(list1.get(3));
										tv_shape1.setBackgroundResource(R.drawable.shape_gupiao);
										tv_shape2.setBackgroundResource(R.drawable.shape_zhaijuan);
										tv_shape3.setBackgroundResource(R.drawable.shape_xianjin);
										tv_shape4.setBackgroundResource(R.drawable.shape_qita);
									}

									/** 资产配置end */

									if (fundSize1.equals("null")) {
										// A JSON null net value shows a fixed placeholder size and
										// marks amout as "null".
										tv_fundSize.setText("00亿元");
										amout = "null";
									} else {
										// Rounds to two decimals, parses back, and divides by
										// 100,000,000 before getAmout formats it: "1234567890.123"
										// becomes 1234567890.12, then 12.3456789012.
										DecimalFormat df = new DecimalFormat(
												"#0.00", new DecimalFormatSymbols(Locale.US));
										String fundSize = df.format(Double
												.valueOf(fundSize1));

										double parseDouble = Double
												.parseDouble(fundSize);
										amout = CommonUtil.getAmout(parseDouble / 100000000);
										tv_fundSize.setText(amout + "亿元");

									}

									tv_establishmentDate
											.setText(establishmentDate);
									tv_orgName.setText(orgName);
									tv_manager.setText(manager);

								} catch (JSONException e) {
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
						return null;
					}
				});
	}

	/** 公告 */
	public void initDataNotice() {
		// Loads the first ten announcements. parseNetworkResponse does all the work and returns
		// null; onResponse ignores it.
		OkHttpUtils
				.get()
				.url("https://api.fundapp.example/apiv3//funds/" + fundId
						+ "/announcements?limit=10&offset=0").build()
				.execute(new Callback<String>() {

					// Shadows the activity's public data list, so the announcements are held here
					// instead.
					private List<FundNoticebean.data> data;

					@Override
					public String parseNetworkResponse(final Response response)
							throws IOException {
						final int code = response.code();
						ResponseBody body = response.body();
						final String result = body.string();
						LogUtil.e("code", "" + code);
						LogUtil.e("body公告", "" + result);
						// Status 200 fills the list when it has items; an empty list leaves the
						// list view without an adapter.
						if (code == 200) {
							FundNoticebean fundNoticebean = JsonUtil
									.parseJsonToBean(result,
											FundNoticebean.class);
							data = fundNoticebean.data;
							LogUtil.e("data", "" + data.toString());
							CommonUtil.runOnUIThread(new Runnable() {
								private FundNoticeAdapter fundNoticeAdapter;

								@Override
								public void run() {
									if (data.size() != 0) {
										fundNoticeAdapter = new FundNoticeAdapter(
												data, FundDetailsActivity.this,
												"1");
										listview.setAdapter(fundNoticeAdapter);
										listview.setSelector(android.R.color.transparent); // 设置点击后的颜色为透明
										CommonUtil
												.setListViewHeightBasedOnChildren(listview);
									}
								}
							});
						} else {
							// A non-200 body is parsed as a JSON errors array. Only when that
							// parse fails does it show the network toast and set the same failure
							// state as the favorites error: asset allocation disabled, status "1",
							// flagString "1".
							try {
								JSONArray jsonArray = new JSONObject(result)
										.getJSONArray("errors");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject object = jsonArray
											.getJSONObject(i);
									String message = object.getString("message");
								}
							} catch (JSONException e) {
								ToastUtil.showToast("网络异常，请重试！");
								ll_zcpz.setEnabled(false);
								fundStatusCode = "1";
								flagString = "1";
								e.printStackTrace();
							}
						}
						return null;
					}

					@Override
					public void onError(Request request, Exception e) {
						// A failed request is handled the same way: an error message that is not
						// JSON with an errors array sets the failure state.
						try {
							JSONArray jsonArray = new JSONObject(e.getMessage()
									.toString()).getJSONArray("errors");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject object = jsonArray.getJSONObject(i);
								String message = object.getString("message");
							}
						} catch (JSONException e1) {
							ToastUtil.showToast("网络异常，请重试！");
							ll_zcpz.setEnabled(false);
							fundStatusCode = "1";
							flagString = "1";
							e1.printStackTrace();
						}

					}

					@Override
					public void onResponse(String response) {
					}
				});
	}

	/** 物理键盘监听退出事件 KeyEvent.KEYCODE_BACK*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 这里重写返回键
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// Hides the risk warning panel, then starts the closing animation. Returning true
			// consumes the key, so the default back handling does not finish the activity at once;
			// repeats from a held key fall through to super.
			CommonUtil.runOnUIThread(new Runnable() {
				@Override
				public void run() {
					ll_jinggao.setVisibility(View.GONE);
				}
			});
			if (mSVRootLl != null) {
				mSVRootLl.startAnimation(mSVRootLl.getCenterVisibleViewHeight(),
						false, 0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns the display size in pixels as (width, height), such as Point(1080, 1920) on a 1080 ×
	 * 1920 screen; static, so any Context works.
	 */
	public static Point getScreenMetrics(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int w_screen = dm.widthPixels;
		int h_screen = dm.heightPixels;
		return new Point(w_screen, h_screen);
	}

	/**
	 * Warning for a stored level of 2 or more that is below the fund's level. It names the fund's
	 * level; the explanation is set only for levels 3 to 5, so lower levels keep the layout's
	 * text. One button opens the reassessment, the other continues to the order screen chosen by
	 * type, and both add to the intent field the clicking handler just created.
	 */
	private void showRiskDialog1(String riskLevelDetail, final String type) {
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		alertDialog.setCancelable(true);
		// The back key cancels it, but a touch outside does not.
		alertDialog.setCanceledOnTouchOutside(false);
		Window window = alertDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setGravity(Gravity.CENTER); // 此处可以设置dialog显示的位置
		lp.alpha = 1.0f;
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		window.setWindowAnimations(R.style.DialogAnimation); // 添加动画
		window.setAttributes(lp);
		window.setContentView(R.layout.dialog_funddetail_risk);
		TextView tv_next1 = (TextView) window.findViewById(R.id.tv_next1);
		TextView tv_next2 = (TextView) window.findViewById(R.id.tv_next2);
		TextView tv_dialog = (TextView) window.findViewById(R.id.tv_dialog);
		TextView tv_txt = (TextView) window.findViewById(R.id.tv_txt);
		// Level label for the dialog; values outside "1" to "5" keep the layout's label.
		if (riskLevelDetail.equals("1")) {
			tv_txt.setText("低风险");
		} else if (riskLevelDetail.equals("2")) {
			tv_txt.setText("中低风险");
		} else if (riskLevelDetail.equals("3")) {
			tv_txt.setText("中等风险");
		} else if (riskLevelDetail.equals("4")) {
			tv_txt.setText("中高风险");
		} else if (riskLevelDetail.equals("5")) {
			tv_txt.setText("高风险");
		}

		if (riskLevelDetail.equals("3")) {
			tv_dialog
					.setText("您将要购买的是 中等风险 产品,该类型产品投资标的风险较高,已经超过了您所承受的风险!");
		} else if (riskLevelDetail.equals("4")) {
			tv_dialog
					.setText("您将要购买的是 中高风险 产品,该类型产品投资标的风险较高,已经超过了您所承受的风险!");
		} else if (riskLevelDetail.equals("5")) {
			tv_dialog
					.setText("您将要购买的是 高风险 产品,该类型产品投资标的风险高,已经超过了您所承受的风险!");
		}
		tv_next1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				intent.setClass(getApplicationContext(),
						RiskeValuationOldActivity.class);
				intent.putExtra("risk", "1");
				intent.putExtra("type", "2");
				startActivity(intent);
				alertDialog.dismiss();
			}
		});
		// 直接跳转下单界面
		tv_next2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// "ding" continues to the regular-investment screen with ischange; any other type
				// goes to the purchase screen. Both carry the same fund extras as the buy buttons.
				if (type.equals("ding")) {
					intent.setClass(getApplicationContext(),
							NewInvestmentContractsActivity.class);
					intent.putExtra("fundId", fundId);
					intent.putExtra("fundCode", fundCode);
					intent.putExtra("enabledBuy", enabledBuy);
					intent.putExtra("enabledSell", enabledSell);
					intent.putExtra("enabledPre", enabledPre);
					intent.putExtra("entrancePurchase", "1");// 认购，申购入口
					intent.putExtra("issueStartDate", issueStartDate);
					intent.putExtra("issueEndDate", issueEndDate);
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
					intent.putExtra("rateBuy", rateBuy);
					intent.putExtra("discount", discount);
					intent.putExtra("ischange", "ischange");
					startActivity(intent);
				} else {
					intent.setClass(getApplicationContext(),
							PurchaseActivity.class);
					intent.putExtra("fundId", fundId);
					intent.putExtra("fundCode", fundCode);
					intent.putExtra("enabledBuy", enabledBuy);
					intent.putExtra("enabledSell", enabledSell);
					intent.putExtra("enabledPre", enabledPre);
					intent.putExtra("entrancePurchase", "1");// 认购，申购入口
					intent.putExtra("issueStartDate", issueStartDate);
					intent.putExtra("issueEndDate", issueEndDate);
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
					intent.putExtra("rateBuy", rateBuy);
					intent.putExtra("discount", discount);
					startActivity(intent);
				}

				alertDialog.dismiss();
			}
		});
	}

	/**
	 * Blocking dialog for a stored level of 1 when the fund's level is higher: it offers no way to
	 * continue, only reassessment or closing. The explanation is set for levels 2 to 5, and both
	 * type branches open the same reassessment screen.
	 */
	private void showRiskDialog2(String riskLevelDetail, final String type) {
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		alertDialog.setCancelable(true);
		alertDialog.setCanceledOnTouchOutside(false);
		Window window = alertDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setGravity(Gravity.CENTER); // 此处可以设置dialog显示的位置
		lp.alpha = 1.0f;
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		window.setWindowAnimations(R.style.DialogAnimation); // 添加动画
		window.setAttributes(lp);
		window.setContentView(R.layout.dialog_groupproduct_risk);
		ImageView iv_back = (ImageView) window.findViewById(R.id.iv_back);
		TextView tv_next = (TextView) window.findViewById(R.id.tv_next);
		TextView tv_dialog = (TextView) window.findViewById(R.id.tv_dialog);
		TextView tv_txt = (TextView) window.findViewById(R.id.tv_txt);
		if (riskLevelDetail.equals("1")) {
			tv_txt.setText("低风险");
		} else if (riskLevelDetail.equals("2")) {
			tv_txt.setText("中低风险");
		} else if (riskLevelDetail.equals("3")) {
			tv_txt.setText("中等风险");
		} else if (riskLevelDetail.equals("4")) {
			tv_txt.setText("中高风险");
		} else if (riskLevelDetail.equals("5")) {
			tv_txt.setText("高风险");
		}

		if (riskLevelDetail.equals("2")) {
			tv_dialog
					.setText("您将要购买的是 中低风险 产品,该类型产品投资标的风险偏低,您的风险承受能力过低,为保障您的资产安全,暂不提供购买");
		} else if (riskLevelDetail.equals("3")) {
			tv_dialog
					.setText("您将要购买的是 中等风险 产品,该类型产品投资标的具有一定风险性,您的风险承受能力过低,为保障您的资产安全,暂不提供购买");
		} else if (riskLevelDetail.equals("4")) {
			tv_dialog
					.setText("您将要购买的是 中高风险 产品,该类型产品投资标的风险较高,您的风险承受能力过低,为保障您的资产安全,暂不提供购买");
		} else if (riskLevelDetail.equals("5")) {
			tv_dialog
					.setText("您将要购买的是 高风险 产品,该类型产品投资标的风险高,您的风险承受能力过低,为保障您的资产安全,暂不提供购买");
		}
		// The back icon only closes the dialog.
		iv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		tv_next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type.equals("ding")) {
					intent.setClass(getApplicationContext(),
							RiskeValuationOldActivity.class);
					intent.putExtra("risk", "1");
					intent.putExtra("type", "2");
					startActivity(intent);
				} else {
					intent.setClass(getApplicationContext(),
							RiskeValuationOldActivity.class);
					intent.putExtra("risk", "1");
					intent.putExtra("type", "2");
					startActivity(intent);
				}
				alertDialog.dismiss();
			}
		});
	}

	/**
	 * Prompt for a missing prerequisite: "1" opens identity registration, "2" opens the profile
	 * form, and "3" rewrites the text to an expired-assessment notice and opens the reassessment.
	 * Any other type shows the layout's default text, and its button only closes the dialog.
	 */
	private void showDialog(final String type) {
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		alertDialog.setCancelable(true);
		alertDialog.setCanceledOnTouchOutside(false);
		Window window = alertDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setGravity(Gravity.CENTER); // 此处可以设置dialog显示的位置
		lp.alpha = 1.0f;
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		window.setWindowAnimations(R.style.DialogAnimation); // 添加动画
		window.setAttributes(lp);
		window.setContentView(R.layout.dialog_completeinformation);
		TextView tv1 = (TextView) window.findViewById(R.id.tv1);
		TextView tv_content = (TextView) window.findViewById(R.id.tv_content);
		if (type.equals("3")) {
			tv_content
					.setText("尊敬的用户,您的风险评测信息已经过期,为保证您的交易安全,请您重新进行评测");
			tv1.setText("重新评测");
		}
		tv1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type.equals("1")) {
					startActivity(new Intent(FundDetailsActivity.this,
							RegisterActivityOne.class));

				} else if (type.equals("2")) {
					startActivity(new Intent(FundDetailsActivity.this,
							CompleteInformationActivity.class));
				} else if (type.equals("3")) {
					// Only this case adds to the intent field; the other two build new Intents.
					intent.setClass(getApplicationContext(),
							RiskeValuationOldActivity.class);
					intent.putExtra("risk", "1");
					intent.putExtra("type", "2");
					startActivity(intent);
				}
				alertDialog.dismiss();
			}
		});
	}

}
