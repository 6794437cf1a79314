/*
 * Shows the detail screen for one fund group, slides it into place from a position the caller
 * passes in, and puts the purchase buttons behind login, identity and risk-level checks. onCreate
 * reads the group code from a deep-link URI or from an extra, registers the WeChat API, binds
 * views in initId, loads the property rows once, and installs a one-shot layout listener that
 * starts the entry animation. Each onResume rereads login and identity values from preferences,
 * then sends three GET requests whose callbacks fill the header figures, tags, warning banner,
 * chart pager, holdings list and rule rows. Purchase clicks compare the stored user risk level
 * with the product's riskLevel to choose between buying, a warning dialog and a blocking dialog.
 * The shared intent field carries that navigation into the dialogs' buttons.
 */
package com.brisato.qdao.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.adapter.GroupProductFragmentAdapter;
import com.brisato.qdao.adapter.GroupProductLinePagerAdapter;
import com.brisato.qdao.bean.HistoryChangeItemBean;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.StringCallback;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.DisplayUtils;
import com.brisato.qdao.util.LogUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.util.WindowUtils;
import com.brisato.qdao.view.DetailScrollView;
import com.brisato.qdao.view.NoDoubleClickListener;
import com.brisato.qdao.view.SVRootLinearLayout;
import com.squareup.okhttp.Request;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资产组合币
 *
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class GroupProductActivity extends BaseActivityTwo implements View.OnClickListener{

    /**
     * Shows the fund holdings from the scheme request. Its focus is removed in initId, and its
     * height is recomputed from its children after each adapter change.
     */
    private ListView listview;
    private TextView tv, tv_groupSName, tv_month3, tv_day, tv_time, tv_name, tv_profile;
    /**
     * Name and value pairs for the first four propertyRule entries, filled in order by
     * initDatabase2: tv1 with tv1_1, through tv4 with tv4_1.
     */
    private TextView tv1, tv2, tv3, tv4, tv1_1, tv2_1, tv3_1, tv4_1;
    /**
     * Up to four tag views filled from the comma-separated groupPag field. When the last tag is an
     * exact risk label, it gets its own background and text color.
     */
    private TextView tv_1, tv_2, tv_3, tv_4;
    /**
     * Return figures for the year, year2, year3 and yearAll fields. Each shows "--" when the
     * server sends JSON null.
     */
    private TextView tv_buy1_1, tv_year, tv_year2, tv_year3, tv_yearAll;
    private TextView tv_more,tv_jinggao;
    /**
     * ll gets one inflated row per propertyBase entry. The scroll listener toggles ll_head and
     * ll_bottom1. ll_jinggao is the risk banner that initData shows and any key press hides.
     */
    private LinearLayout ll, ll_more,ll_ljsg,ll_head,ll_bottom1,ll_back1,ll_jinggao;

    /**
     * WeChat application id, passed to both createWXAPI and registerApp in onCreate.
     */
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Refreshed in every onResume from the WeChat API, so the share buttons reflect whether WeChat
     * is present each time the screen returns to the front.
     */
    private boolean sIsWXAppInstalledAndSupported;
    private IWXAPI api;
    /**
     * Product risk level from the group response, a numeric string compared as a double against
     * the user's stored level. It stays null until the first response arrives, and the purchase
     * handlers ignore clicks while it is null.
     */
    private String riskLevelDetail;
    /**
     * Raw strings from the group response. The return fields may hold the text "null", because
     * org.json's getString renders a JSON null that way.
     */
    private String groupSName, orgAbbrName, year, year2, year3, yearAll, month3, day;
    /**
     * Only enabledBuy equal to "1" enables the purchase button. realName, idCardNum and job are
     * read from preferences in onResume, and the literal text "null" marks a missing value. An
     * empty accessToken means the user is not logged in.
     */
    private String enabledBuy, enabledPre, groupCode, realName, idCardNum, job,accessToken;

    /**
     * Shared by onClick and the dialog buttons. onClick replaces it on every click, and dialog
     * listeners call setClass on whichever instance is current when they are tapped.
     */
    private Intent intent;
    /**
     * The "photo" preferences file, written only by wechatShare.
     */
    private SharedPreferences sp;
    private ImageView title, iv_share,iv_share1;
    private TextView ljsg;

    //avtivity跳转动画
    private ColorDrawable mRootCDrawable;
    /**
     * Starting alpha of the root background, on the 0–255 scale. The close gesture fades it
     * linearly: a ratio of 0.4 gives 150 - 60 = 90.
     */
    private int mColorInitAlpha = 150;
    /**
     * Top margin in pixels from the viewMarginTop extra, 0 when absent. The content starts at this
     * margin and animates upward from it.
     */
    private int mViewMarginTop;
    private DetailScrollView mScrollView;
    private SVRootLinearLayout mSVRootLl;
    private LinearLayout mContentLl, mBottomLl, mTitleLl;
    /**
     * Icon height in pixels, sent as a decimal string extra. When present it replaces the icon's
     * layout height.
     */
    private String viewheight;
    private ImageView mIconImageView;
    private int mImageId;
    private String mAppName;
    private TextView mAppNameTextView;

    //内容的顶部偏移量
    private int mContentTopOffsetNum;
    /**
     * Distance from the content block's bottom to the scroll view's bottom. It is measured on the
     * first layout pass and is the bottom offset's end value in the animation.
     */
    private int mContentBottomOffsetNum;
    /**
     * End value of the icon's vertical offset, taken from the title bar height dimension in
     * initId.
     */
    private int mImageTopOffsetNum;
    /**
     * End value of the icon's horizontal offset: half the free screen width minus the icon margin
     * dimension.
     */
    private int mImageLeftOffsetNum;

    /**
     * Guards the one-shot measuring in the global layout listener. Once it is true, later layout
     * passes do nothing.
     */
    private boolean initData;

    /**
     * Group code used in the request URLs, the document screen extra and the shared link. It comes
     * from the deep-link URI or from the targetGroupCode extra.
     */
    private String targetGroupCode;
    private String unitNet1;

    private RadioButton btn_1;
    private ViewPager viewPager1;
    /**
     * Its buttons btn_1 through btn_5 mirror viewPager1 pages 0 to 4 in both directions.
     */
    private RadioGroup radiogroup;

    /**
     * Order matters here. receiveParams must run before initId, because initId reads viewheight
     * and mViewMarginTop. initId must run before initDataBase and initAnimationData, which use the
     * views it binds. The three resume-time requests start later, from onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupproduct_new);

        //获得传入的groupcode
        Intent intent = getIntent();
        // For a deep link, the group code is everything after the "groupinf/" marker. The 9 added
        // to indexOf is the marker's length, so a URI ending in groupinf/ABC yields ABC.
        Uri uri = intent.getData();
        String scheme = intent.getScheme();
        if (!TextUtils.isEmpty(scheme)) {
            //若scheme存在，说明是scheme调起的
            targetGroupCode = uri.toString().substring(uri.toString().indexOf("groupinf/")+9);
        }else{
            // Without a scheme, the code must come as the targetGroupCode extra; otherwise it
            // stays null and ends up inside the request URLs.
            targetGroupCode = intent.getStringExtra("targetGroupCode");
        }
        sp = getSharedPreferences("photo", MODE_PRIVATE);

        // The same API object is used in onResume to check WeChat support and in wechatShare to
        // send.
        api = WXAPIFactory.createWXAPI(this, APP_ID);
        api.registerApp(APP_ID);
        //设置activity的布局为透明
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);

        receiveParams();
        initId();
        initDataBase();
        initAnimationData();
    }


    /***数据解析***/
    public void initData(){
        //资产组合币基本信息
        OkHttpUtils.get().url("https://api.fundgroup.example/apiv3/groups/" + targetGroupCode).build().execute(new StringCallback() {

            // The callback for the group request that initData sends on every onResume. It fills
            // the name, return figures, tag row, purchase button state, chart pager and risk
            // banner. The values go into activity fields so that later clicks and the scroll
            // listener can read them.
            private String groupPag;
            private String profile;

            // Expects the exception message to be a JSON body with an errors array. For each entry
            // with the one code compared below, it turns off the stored password toggle and shows
            // a re-login dialog. A message that is not such JSON ends in the caught JSONException,
            // and nothing is shown.
            @Override
            public void onError(Request request, Exception e) {
                try {
                    JSONArray jsonArray = new JSONObject(e.getMessage().toString()).getJSONArray("errors");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String code = jsonArray.getJSONObject(i).getString("code");
                        // Only this error code triggers the logout handling. Entries with other
                        // codes are skipped.
                        if (code.equals("403017")) {

                            //清空密码保存状态
                            SharedPreferences sspwd = GroupProductActivity.this.getSharedPreferences("sspwd", MODE_PRIVATE);
                            // Writes "off" under Toggle in the "sspwd" preferences and commits it
                            // synchronously before the dialog appears.
                            SharedPreferences.Editor edit = sspwd.edit();
                            edit.putString("Toggle", "off");
                            edit.commit();

                            // The first listener opens MainActivity with main=0 and CLEAR_TOP. The
                            // second dismisses the dialog, opens LoginActivity with CLEAR_TOP and
                            // finishes this screen.
                            WindowUtils.OkandCancleDialog(GroupProductActivity.this,"账号已退出","         已退出,请重新登录               ", "取消", "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    Intent i = new Intent(GroupProductActivity.this, MainActivity.class);
                                    i.putExtra("main", 0);
                                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(i);

                                }
                            }, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    arg0.dismiss();
                                    Intent intent = new Intent();
                                    intent.setClass(getApplicationContext(), LoginActivity.class);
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
                // getString throws JSONException for a missing key. Any absent field therefore
                // stops this method at that point, and the views handled after it keep their
                // previous state.
                try {
                    LogUtil.e("responsegroupproactivity", response.toString());
                    // Every field below is required except that yearly values may be JSON null.
                    // month3 and day are parsed directly.
                    JSONObject jsonObject = new JSONObject(response.toString());
                    groupSName = jsonObject.getString("groupName");
                    orgAbbrName = jsonObject.getString("orgAbbrName");
                    groupCode = jsonObject.getString("groupCode");
                    enabledPre = jsonObject.getString("enabledPre");
                    enabledBuy = jsonObject.getString("enabledBuy");
                    year = jsonObject.getString("year");
                    year2 = jsonObject.getString("year2");
                    year3 = jsonObject.getString("year3");
                    yearAll = jsonObject.getString("yearAll");
                    month3 = jsonObject.getString("month3");
                    day = jsonObject.getString("day");
                    profile = jsonObject.getString("profile");
                    groupPag = jsonObject.getString("groupPag");

                    // Kept as a string. Later code parses it with Double.valueOf and also matches
                    // it against "1" through "5".
                    riskLevelDetail = jsonObject.getString("riskLevel");

                    //设置近一月的收益率
                    DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
                    // df uses Locale.US, so the decimal point is a dot whatever the device locale.
                    // The pattern keeps two decimals: 1.236 becomes 1.24 and 0.5 becomes 0.50.
                    String df_month3 = df.format(Double.valueOf(month3));
                    String df_day = df.format(Double.valueOf(day));
                    tv_groupSName.setText(groupSName);
                    // The sign is read from the formatted text. Negatives keep their minus and get
                    // one color. Everything else gets a leading + and the other color, so 2.5
                    // shows as +2.50. Unlike the yearly figures, these two get no % suffix.
                    if(df_month3.contains("-")){
                        tv_month3.setTextColor(Color.parseColor("#1eb053"));
                        tv_month3.setText(df_month3);
                    }else{
                        tv_month3.setTextColor(Color.parseColor("#cc030d"));
                        tv_month3.setText("+"+df_month3);
                    }
                    if(df_day.contains("-")){
                        tv_day.setTextColor(Color.parseColor("#1eb053"));
                        tv_day.setText(df_day);
                    }else{
                        tv_day.setTextColor(Color.parseColor("#cc030d"));
                        tv_day.setText("+"+df_day);
                    }


                    // A JSON null arrives as the text "null" and is shown as "--" without parsing.
                    // Other values follow the sign rule above and add a % suffix, so -3.1 becomes
                    // -3.10% and 4 becomes +4.00%.
                    if(year.equals("null")){
                        tv_year.setText("--");
                    }else{
                        String df_year = df.format(Double.valueOf(year));
                        if(df_year.contains("-")){
                            tv_year.setTextColor(Color.parseColor("#1eb053"));
                            tv_year.setText(df_year+"%");
                        }else{
                            tv_year.setTextColor(Color.parseColor("#cc030d"));
                            tv_year.setText("+"+df_year+"%");
                        }
                    }

                    if(year2.equals("null")){
                        tv_year2.setText("--");
                    }else{
                        String df_year2 = df.format(Double.valueOf(year2));
                        if(df_year2.contains("-")){
                            tv_year2.setTextColor(Color.parseColor("#1eb053"));
                            tv_year2.setText(df_year2+"%");
                        }else{
                            tv_year2.setTextColor(Color.parseColor("#cc030d"));
                            tv_year2.setText("+"+df_year2+"%");
                        }
                    }

                    if(year3.equals("null")){
                        tv_year3.setText("--");
                    }else{
                        String df_year3 = df.format(Double.valueOf(year3));
                        if(df_year3.contains("-")){
                            tv_year3.setTextColor(Color.parseColor("#1eb053"));
                            tv_year3.setText(df_year3+"%");
                        }else{
                            tv_year3.setTextColor(Color.parseColor("#cc030d"));
                            tv_year3.setText("+"+df_year3+"%");
                        }
                    }

                    if(yearAll.equals("null")){
                        tv_yearAll.setText("--");
                    }else{
                        String df_yearAll = df.format(Double.valueOf(yearAll));
                        if(df_yearAll.contains("-")){
                            tv_yearAll.setTextColor(Color.parseColor("#1eb053"));
                            tv_yearAll.setText(df_yearAll+"%");
                        }else{
                            tv_yearAll.setTextColor(Color.parseColor("#cc030d"));
                            tv_yearAll.setText("+"+df_yearAll+"%");
                        }
                    }

                    // The profile text goes in curly quotes, followed by a dash and the short
                    // organisation name.
                    tv_profile.setText("“"+profile+"” — "+orgAbbrName);
                    // String.split drops trailing empty pieces, so "A,B," gives two tags. An empty
                    // groupPag gives one empty tag. Only the last piece is checked for a risk
                    // label, and views beyond the piece count are hidden.
                    String[] split = groupPag.split(",");

                    // Piece counts from 1 to 4 each have a branch. Five or more pieces leave all
                    // four tag views as they were.
                    if (split.length == 1) {
                        // If the last piece contains the risk word but matches none of the five
                        // exact labels, this branch updates nothing, not even visibility.
                        if (split[0].contains("风险")) {
                            if (split[0].equals("低风险")) {
                                tv_1.setText("低风险");
                                tv_1.setBackgroundColor(Color.parseColor("#f8f5ee"));
                                tv_1.setTextColor(Color.parseColor("#ccba93"));
                                tv_1.setVisibility(View.VISIBLE);
                                tv_2.setVisibility(View.GONE);
                                tv_3.setVisibility(View.GONE);
                                tv_4.setVisibility(View.GONE);
                            } else if (split[0].equals("偏低风险")) {
                                tv_1.setText("偏低风险");
                                tv_1.setBackgroundColor(Color.parseColor("#f5e8a0"));
                                tv_1.setTextColor(Color.parseColor("#c3b14b"));
                                tv_1.setVisibility(View.VISIBLE);
                                tv_2.setVisibility(View.GONE);
                                tv_3.setVisibility(View.GONE);
                                tv_4.setVisibility(View.GONE);
                            } else if (split[0].equals("中等风险")) {
                                tv_1.setText("中等风险");
                                tv_1.setBackgroundColor(Color.parseColor("#ead769"));
                                tv_1.setTextColor(Color.parseColor("#bea935"));
                                tv_1.setVisibility(View.VISIBLE);
                                tv_2.setVisibility(View.GONE);
                                tv_3.setVisibility(View.GONE);
                                tv_4.setVisibility(View.GONE);
                            } else if (split[0].equals("偏高风险")) {
                                tv_1.setText("偏高风险");
                                tv_1.setBackgroundColor(Color.parseColor("#fedb9c"));
                                tv_1.setTextColor(Color.parseColor("#efba5c"));
                                tv_1.setVisibility(View.VISIBLE);
                                tv_2.setVisibility(View.GONE);
                                tv_3.setVisibility(View.GONE);
                                tv_4.setVisibility(View.GONE);
                            } else if (split[0].equals("高风险")) {
                                tv_1.setText("高风险");
                                tv_1.setBackgroundColor(Color.parseColor("#d2b1fd"));
                                tv_1.setTextColor(Color.parseColor("#a879e4"));
                                tv_1.setVisibility(View.VISIBLE);
                                tv_2.setVisibility(View.GONE);
                                tv_3.setVisibility(View.GONE);
                                tv_4.setVisibility(View.GONE);
                            }
                        } else {
                            // For a single non-risk tag, only text and visibility are set.
                            // Background and color stay as the layout or an earlier response left
                            // them.
                            tv_1.setText(split[0]);
                            tv_1.setVisibility(View.VISIBLE);
                            tv_2.setVisibility(View.GONE);
                            tv_3.setVisibility(View.GONE);
                            tv_4.setVisibility(View.GONE);
                        }
                    } else if (split.length == 2) {
                        // With two pieces, the first always goes to tv_1 as plain text. The second
                        // goes to tv_2 and is styled only when it is a risk label.
                        if (split[1].contains("风险")) {
                            if (split[1].equals("低风险")) {
                                tv_2.setText("低风险");
                                tv_2.setBackgroundColor(Color.parseColor("#f8f5ee"));
                                tv_2.setTextColor(Color.parseColor("#ccba93"));
                                tv_1.setText(split[0]);
                                tv_1.setVisibility(View.VISIBLE);
                                tv_2.setVisibility(View.VISIBLE);
                                tv_3.setVisibility(View.GONE);
                                tv_4.setVisibility(View.GONE);
                            } else if (split[1].equals("偏低风险")) {
                                tv_2.setText("偏低风险");
                                tv_2.setBackgroundColor(Color.parseColor("#f5e8a0"));
                                tv_2.setTextColor(Color.parseColor("#c3b14b"));
                                tv_1.setText(split[0]);
                                tv_1.setVisibility(View.VISIBLE);
                                tv_2.setVisibility(View.VISIBLE);
                                tv_3.setVisibility(View.GONE);
                                tv_4.setVisibility(View.GONE);
                            } else if (split[1].equals("中等风险")) {
                                tv_2.setText("中等风险");
                                tv_2.setBackgroundColor(Color.parseColor("#ead769"));
                                tv_2.setTextColor(Color.parseColor("#bea935"));
                                tv_1.setText(split[0]);
                                tv_1.setVisibility(View.VISIBLE);
                                tv_2.setVisibility(View.VISIBLE);
                                tv_3.setVisibility(View.GONE);
                                tv_4.setVisibility(View.GONE);
                            } else if (split[1].equals("偏高风险")) {
                                tv_2.setText("偏高风险");
                                tv_2.setBackgroundColor(Color.parseColor("#fedb9c"));
                                tv_2.setTextColor(Color.parseColor("#efba5c"));
                                tv_1.setText(split[0]);
                                tv_1.setVisibility(View.VISIBLE);
                                tv_2.setVisibility(View.VISIBLE);
                                tv_3.setVisibility(View.GONE);
                                tv_4.setVisibility(View.GONE);
                            } else if (split[1].equals("高风险")) {
                                tv_2.setText("高风险");
                                tv_2.setBackgroundColor(Color.parseColor("#b2b1fd"));
                                tv_2.setTextColor(Color.parseColor("#a879e4"));
                                tv_1.setText(split[0]);
                                tv_1.setVisibility(View.VISIBLE);
                                tv_2.setVisibility(View.VISIBLE);
                                tv_3.setVisibility(View.GONE);
                                tv_4.setVisibility(View.GONE);
                            }
                        } else {
                            tv_1.setText(split[0]);
                            tv_2.setText(split[1]);
                            tv_1.setVisibility(View.VISIBLE);
                            tv_2.setVisibility(View.VISIBLE);
                            tv_3.setVisibility(View.GONE);
                            tv_4.setVisibility(View.GONE);
                        }
                    } else if (split.length == 3) {
                        // With three pieces, the first two go to tv_1 and tv_2 as plain text, and
                        // the third goes to tv_3 with risk styling when it matches a label.
                        if (split[2].contains("风险")) {
                            if (split[2].equals("低风险")) {
                                tv_3.setText("低风险");
                                tv_3.setBackgroundColor(Color.parseColor("#f8f5ee"));
                                tv_3.setTextColor(Color.parseColor("#ccba93"));
                                tv_1.setText(split[0]);
                                tv_2.setText(split[1]);
                                tv_1.setVisibility(View.VISIBLE);
                                tv_2.setVisibility(View.VISIBLE);
                                tv_3.setVisibility(View.VISIBLE);
                                tv_4.setVisibility(View.GONE);
                            } else if (split[2].equals("偏低风险")) {
                                tv_3.setText("偏低风险");
                                tv_3.setBackgroundColor(Color.parseColor("#f5e8a0"));
                                tv_3.setTextColor(Color.parseColor("#c3b14b"));
                                tv_1.setText(split[0]);
                                tv_2.setText(split[1]);
                                tv_1.setVisibility(View.VISIBLE);
                                tv_2.setVisibility(View.VISIBLE);
                                tv_3.setVisibility(View.VISIBLE);
                                tv_4.setVisibility(View.GONE);
                            } else if (split[2].equals("中等风险")) {
                                tv_3.setText("中等风险");
                                tv_3.setBackgroundColor(Color.parseColor("#ead769"));
                                tv_3.setTextColor(Color.parseColor("#bea935"));
                                tv_1.setText(split[0]);
                                tv_2.setText(split[1]);
                                tv_1.setVisibility(View.VISIBLE);
                                tv_2.setVisibility(View.VISIBLE);
                                tv_3.setVisibility(View.VISIBLE);
                                tv_4.setVisibility(View.GONE);
                            } else if (split[2].equals("偏高风险")) {
                                tv_3.setText("偏高风险");
                                tv_3.setBackgroundColor(Color.parseColor("#fedb9c"));
                                tv_3.setTextColor(Color.parseColor("#efba5c"));
                                tv_1.setText(split[0]);
                                tv_2.setText(split[1]);
                                tv_1.setVisibility(View.VISIBLE);
                                tv_2.setVisibility(View.VISIBLE);
                                tv_3.setVisibility(View.VISIBLE);
                                tv_4.setVisibility(View.GONE);
                            } else if (split[2].equals("高风险")) {
                                tv_3.setText("高风险");
                                tv_3.setBackgroundColor(Color.parseColor("#b2b1fd"));
                                tv_3.setTextColor(Color.parseColor("#a879e4"));
                                tv_1.setText(split[0]);
                                tv_2.setText(split[1]);
                                tv_1.setVisibility(View.VISIBLE);
                                tv_2.setVisibility(View.VISIBLE);
                                tv_3.setVisibility(View.VISIBLE);
                                tv_4.setVisibility(View.GONE);
                            }
                        } else {
                            tv_1.setText(split[0]);
                            tv_2.setText(split[1]);
                            tv_3.setText(split[2]);
                            tv_1.setVisibility(View.VISIBLE);
                            tv_2.setVisibility(View.VISIBLE);
                            tv_3.setVisibility(View.VISIBLE);
                            tv_4.setVisibility(View.GONE);
                        }
                    } else if (split.length == 4) {
                        // With four pieces, all four views become visible, and tv_4 carries the
                        // risk styling when the last piece matches a label.
                        if (split[3].contains("风险")) {
                            if (split[3].equals("低风险")) {
                                tv_4.setText("低风险");
                                tv_4.setBackgroundColor(Color.parseColor("#f8f5ee"));
                                tv_4.setTextColor(Color.parseColor("#ccba93"));
                                tv_1.setText(split[0]);
                                tv_2.setText(split[1]);
                                tv_3.setText(split[2]);
                                tv_1.setVisibility(View.VISIBLE);
                                tv_2.setVisibility(View.VISIBLE);
                                tv_3.setVisibility(View.VISIBLE);
                                tv_4.setVisibility(View.VISIBLE);
                            } else if (split[3].equals("偏低风险")) {
                                tv_4.setText("偏低风险");
                                tv_4.setBackgroundColor(Color.parseColor("#f5e8a0"));
                                tv_4.setTextColor(Color.parseColor("#c3b14b"));
                                tv_1.setText(split[0]);
                                tv_2.setText(split[1]);
                                tv_3.setText(split[2]);
                                tv_1.setVisibility(View.VISIBLE);
                                tv_2.setVisibility(View.VISIBLE);
                                tv_3.setVisibility(View.VISIBLE);
                                tv_4.setVisibility(View.VISIBLE);
                            } else if (split[3].equals("中等风险")) {
                                tv_4.setText("中等风险");
                                tv_4.setBackgroundColor(Color.parseColor("#ead769"));
                                tv_4.setTextColor(Color.parseColor("#bea935"));
                                tv_1.setText(split[0]);
                                tv_2.setText(split[1]);
                                tv_3.setText(split[2]);
                                tv_1.setVisibility(View.VISIBLE);
                                tv_2.setVisibility(View.VISIBLE);
                                tv_3.setVisibility(View.VISIBLE);
                                tv_4.setVisibility(View.VISIBLE);
                            } else if (split[3].equals("偏高风险")) {
                                tv_4.setText("偏高风险");
                                tv_4.setBackgroundColor(Color.parseColor("#fedb9c"));
                                tv_4.setTextColor(Color.parseColor("#efba5c"));
                                tv_1.setText(split[0]);
                                tv_2.setText(split[1]);
                                tv_3.setText(split[2]);
                                tv_1.setVisibility(View.VISIBLE);
                                tv_2.setVisibility(View.VISIBLE);
                                tv_3.setVisibility(View.VISIBLE);
                                tv_4.setVisibility(View.VISIBLE);
                            } else if (split[3].equals("高风险")) {
                                tv_4.setText("高风险");
                                tv_4.setBackgroundColor(Color.parseColor("#b2b1fd"));
                                tv_4.setTextColor(Color.parseColor("#a879e4"));
                                tv_1.setText(split[0]);
                                tv_2.setText(split[1]);
                                tv_3.setText(split[2]);
                                tv_1.setVisibility(View.VISIBLE);
                                tv_2.setVisibility(View.VISIBLE);
                                tv_3.setVisibility(View.VISIBLE);
                                tv_4.setVisibility(View.VISIBLE);
                            }
                        } else {
                            tv_1.setText(split[0]);
                            tv_2.setText(split[1]);
                            tv_3.setText(split[2]);
                            tv_4.setText(split[3]);
                            tv_1.setVisibility(View.VISIBLE);
                            tv_2.setVisibility(View.VISIBLE);
                            tv_3.setVisibility(View.VISIBLE);
                            tv_4.setVisibility(View.VISIBLE);
                        }
                    }

                    // Only the exact string "1" enables the button. Any other value, including
                    // "null", disables it.
                    if (enabledBuy.equals("1")) {
                        ljsg.setEnabled(true);
                    }else{
                        ljsg.setEnabled(false);
                    }

                    // A new pager adapter is built on every response. It is keyed by the server's
                    // groupCode rather than by targetGroupCode.
                    viewPager1.setAdapter(new GroupProductLinePagerAdapter(getSupportFragmentManager(), groupCode));
                    // Mirrors page changes onto the radio group. Positions past 4 leave the
                    // selection unchanged.
                    viewPager1.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageSelected(int position) {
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
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });

                    // The user's stored risk level, with -1 passed as the default. The banner is
                    // prepared only when this level is at least the product's. User 3 with product
                    // "2" passes, user 2 with product "3" does not, and -1 never passes for a
                    // positive product level.
                    int risklevel = SharedPreferencesUitl.getIntData(getApplicationContext(),"riskLevel",-1);
                    // Levels 0 and 1 take this branch, and every other level takes the else
                    // branch. Both apply the same comparison and build the same banner text.
                    if (risklevel==0|risklevel==1) {
                        if (!(risklevel<Double.valueOf(riskLevelDetail))) {
                            // The banner becomes visible one second later on the UI thread. It
                            // appears only if realName, idCardNum and job all differ from the text
                            // "null".
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(1000);
                                        CommonUtil.runOnUIThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!realName.equals("null") & (!idCardNum.equals("null") & (!job.equals("null")))) {
                                                    ll_jinggao.setVisibility(View.VISIBLE);
                                                }

                                            }
                                        });
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }).start();
                            // The banner is built from three spans: a colored lead-in, the level
                            // name in bold, and a colored tail. setText replaces earlier text
                            // before the two appends, so repeated responses do not stack it.
                            // Product levels outside "1" to "5" leave the text as it was.
                            if ((riskLevelDetail).equals("1")) {
                                Spannable WordToSpan = new SpannableString("您将要购买的是 ");
                                WordToSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#ffb000")), 0, WordToSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                tv_jinggao.setText(WordToSpan);
                                Spannable WordToSpan1 = new SpannableString(" 低风险 ");
                                WordToSpan1.setSpan(new StyleSpan(Typeface.BOLD), 0, WordToSpan1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                Spannable WordToSpan2 = new SpannableString("产品,该类型产品标的风险低,但投资均有风险,请谨慎!");
                                WordToSpan2.setSpan(new ForegroundColorSpan(Color.parseColor("#ffb000")), 0, WordToSpan2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                tv_jinggao.append(WordToSpan1);
                                tv_jinggao.append(WordToSpan2);
                            } else if ((riskLevelDetail).equals("2")) {
                                Spannable WordToSpan = new SpannableString("您将要购买的是 ");
                                WordToSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#ffb000")), 0, WordToSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                tv_jinggao.setText(WordToSpan);
                                Spannable WordToSpan1 = new SpannableString(" 中低风险 ");
                                WordToSpan1.setSpan(new StyleSpan(Typeface.BOLD), 0, WordToSpan1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                Spannable WordToSpan2 = new SpannableString("产品,该类型产品标的风险较低,但投资均有风险,请谨慎!");
                                WordToSpan2.setSpan(new ForegroundColorSpan(Color.parseColor("#ffb000")), 0, WordToSpan2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                tv_jinggao.append(WordToSpan1);
                                tv_jinggao.append(WordToSpan2);
                            } else if ((riskLevelDetail).equals("3")) {
                                Spannable WordToSpan = new SpannableString("您将要购买的是 ");
                                WordToSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#ffb000")), 0, WordToSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                tv_jinggao.setText(WordToSpan);
                                Spannable WordToSpan1 = new SpannableString(" 中等风险");
                                WordToSpan1.setSpan(new StyleSpan(Typeface.BOLD), 0, WordToSpan1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                Spannable WordToSpan2 = new SpannableString("产品,该类型产品标的具有一定风险性,请谨慎购买!");
                                WordToSpan2.setSpan(new ForegroundColorSpan(Color.parseColor("#ffb000")), 0, WordToSpan2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                tv_jinggao.append(WordToSpan1);
                                tv_jinggao.append(WordToSpan2);
                            } else if ((riskLevelDetail).equals("4")) {
                                Spannable WordToSpan = new SpannableString("您将要购买的是 ");
                                WordToSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#ffb000")), 0, WordToSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                tv_jinggao.setText(WordToSpan);
                                Spannable WordToSpan1 = new SpannableString(" 中高风险 ");
                                WordToSpan1.setSpan(new StyleSpan(Typeface.BOLD), 0, WordToSpan1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                Spannable WordToSpan2 = new SpannableString("产品,该类型产品标的风险较高,请谨慎购买!");
                                WordToSpan2.setSpan(new ForegroundColorSpan(Color.parseColor("#ffb000")), 0, WordToSpan2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                tv_jinggao.append(WordToSpan1);
                                tv_jinggao.append(WordToSpan2);
                            } else if ((riskLevelDetail).equals("5")) {
                                Spannable WordToSpan = new SpannableString("您将要购买的是 ");
                                WordToSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#ffb000")), 0, WordToSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                tv_jinggao.setText(WordToSpan);
                                Spannable WordToSpan1 = new SpannableString(" 高风险 ");
                                WordToSpan1.setSpan(new StyleSpan(Typeface.BOLD), 0, WordToSpan1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                Spannable WordToSpan2 = new SpannableString("产品,该类型产品标的风险高,请谨慎购买!");
                                WordToSpan2.setSpan(new ForegroundColorSpan(Color.parseColor("#ffb000")), 0, WordToSpan2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                tv_jinggao.append(WordToSpan1);
                                tv_jinggao.append(WordToSpan2);
                            }
                        }
                    } else{
                        // Same check and delayed reveal as above, for stored levels other than 0
                        // and 1, including the -1 default.
                        if (!(risklevel<Double.valueOf(riskLevelDetail))) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(1000);
                                        CommonUtil.runOnUIThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!realName.equals("null") & (!idCardNum.equals("null") & (!job.equals("null")))) {
                                                    ll_jinggao.setVisibility(View.VISIBLE);
                                                }

                                            }
                                        });
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }).start();
                            if ((riskLevelDetail).equals("1")) {
                                Spannable WordToSpan = new SpannableString("您将要购买的是 ");
                                WordToSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#ffb000")), 0, WordToSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                tv_jinggao.setText(WordToSpan);
                                Spannable WordToSpan1 = new SpannableString(" 低风险 ");
                                WordToSpan1.setSpan(new StyleSpan(Typeface.BOLD), 0, WordToSpan1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                Spannable WordToSpan2 = new SpannableString("产品,该类型产品标的风险低,但投资均有风险,请谨慎!");
                                WordToSpan2.setSpan(new ForegroundColorSpan(Color.parseColor("#ffb000")), 0, WordToSpan2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                tv_jinggao.append(WordToSpan1);
                                tv_jinggao.append(WordToSpan2);
                            } else if ((riskLevelDetail).equals("2")) {
                                Spannable WordToSpan = new SpannableString("您将要购买的是 ");
                                WordToSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#ffb000")), 0, WordToSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                tv_jinggao.setText(WordToSpan);
                                Spannable WordToSpan1 = new SpannableString(" 中低风险 ");
                                WordToSpan1.setSpan(new StyleSpan(Typeface.BOLD), 0, WordToSpan1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                Spannable WordToSpan2 = new SpannableString("产品,该类型产品标的风险较低,但投资均有风险,请谨慎!");
                                WordToSpan2.setSpan(new ForegroundColorSpan(Color.parseColor("#ffb000")), 0, WordToSpan2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                tv_jinggao.append(WordToSpan1);
                                tv_jinggao.append(WordToSpan2);
                            } else if ((riskLevelDetail).equals("3")) {
                                Spannable WordToSpan = new SpannableString("您将要购买的是 ");
                                WordToSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#ffb000")), 0, WordToSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                tv_jinggao.setText(WordToSpan);
                                Spannable WordToSpan1 = new SpannableString(" 中等风险");
                                WordToSpan1.setSpan(new StyleSpan(Typeface.BOLD), 0, WordToSpan1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                Spannable WordToSpan2 = new SpannableString("产品,该类型产品标的具有一定风险性,请谨慎购买!");
                                WordToSpan2.setSpan(new ForegroundColorSpan(Color.parseColor("#ffb000")), 0, WordToSpan2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                tv_jinggao.append(WordToSpan1);
                                tv_jinggao.append(WordToSpan2);
                            } else if ((riskLevelDetail).equals("4")) {
                                Spannable WordToSpan = new SpannableString("您将要购买的是 ");
                                WordToSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#ffb000")), 0, WordToSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                tv_jinggao.setText(WordToSpan);
                                Spannable WordToSpan1 = new SpannableString(" 中高风险 ");
                                WordToSpan1.setSpan(new StyleSpan(Typeface.BOLD), 0, WordToSpan1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                Spannable WordToSpan2 = new SpannableString("产品,该类型产品标的风险较高,请谨慎购买!");
                                WordToSpan2.setSpan(new ForegroundColorSpan(Color.parseColor("#ffb000")), 0, WordToSpan2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                tv_jinggao.append(WordToSpan1);
                                tv_jinggao.append(WordToSpan2);
                            } else if ((riskLevelDetail).equals("5")) {
                                Spannable WordToSpan = new SpannableString("您将要购买的是 ");
                                WordToSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#ffb000")), 0, WordToSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                tv_jinggao.setText(WordToSpan);
                                Spannable WordToSpan1 = new SpannableString(" 高风险 ");
                                WordToSpan1.setSpan(new StyleSpan(Typeface.BOLD), 0, WordToSpan1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                Spannable WordToSpan2 = new SpannableString("产品,该类型产品标的风险高,请谨慎购买!");
                                WordToSpan2.setSpan(new ForegroundColorSpan(Color.parseColor("#ffb000")), 0, WordToSpan2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                tv_jinggao.append(WordToSpan1);
                                tv_jinggao.append(WordToSpan2);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /***组件初始化***/
    private void initId() {

        // Binds every view and wires the listeners. viewheight and mViewMarginTop must already be
        // set by receiveParams. The root background must be a ColorDrawable, because it is cast
        // and its alpha is then driven by mColorInitAlpha and the close-gesture ratio.
        LinearLayout rootLl = (LinearLayout) findViewById(R.id.ll_root);
        Drawable rootBgDrawable = rootLl.getBackground();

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

        //传入的视图高度
        if (viewheight != null) {
            // Integer.parseInt throws NumberFormatException for a non-numeric extra. When the
            // extra is absent, the layout's own icon height is kept.
            int viewheight1 = Integer.parseInt(viewheight);

            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, viewheight1);
            mIconImageView.setLayoutParams(layout);
        }

        mContentLl = (LinearLayout) findViewById(R.id.ll_content);
        mBottomLl = (LinearLayout) findViewById(R.id.ll_bottom_group);
        mTitleLl = (LinearLayout) findViewById(R.id.ll_title);
        iv_share1 = (ImageView) findViewById(R.id.iv_share1);
        iv_share = (ImageView) findViewById(R.id.iv_share);

        // Animation end values are fixed here. The icon moves down by the title bar height. The
        // content moves up by mViewMarginTop minus the view_height dimension: with a 600 px margin
        // and 200 px for that dimension, it moves 400 px and ends 200 px from the top.
        mImageTopOffsetNum = getResources().getDimensionPixelOffset(R.dimen.title_view_height);
        //滑动view顶部位置以及底部底部的高度设置
        mSVRootLl.setContentInitMarginTop(mViewMarginTop);
        //内容顶部的位移
        mContentTopOffsetNum = mViewMarginTop - getResources().getDimensionPixelOffset(R.dimen.view_height);

        title = (ImageView) findViewById(R.id.title);
        ll_back1 = (LinearLayout) findViewById(R.id.ll_back1);
        ljsg = (android.widget.TextView) findViewById(R.id.ljsg);
        tv_buy1_1 = (android.widget.TextView) findViewById(R.id.tv_buy1_1);
        tv_groupSName = (android.widget.TextView) findViewById(R.id.tv_groupSName);
        tv_month3 = (android.widget.TextView) findViewById(R.id.tv_month3);
        tv_day = (android.widget.TextView) findViewById(R.id.tv_day);
        tv_year = (android.widget.TextView) findViewById(R.id.tv_year);
        tv_year2 = (android.widget.TextView) findViewById(R.id.tv_year2);
        tv_year3 = (android.widget.TextView) findViewById(R.id.tv_year3);
        tv_yearAll = (android.widget.TextView) findViewById(R.id.tv_yearAll);
        tv_profile = (android.widget.TextView) findViewById(R.id.tv_profile);

        tv_name = (android.widget.TextView) findViewById(R.id.tv_name);

        tv_1 = (android.widget.TextView) findViewById(R.id.tv_1);
        tv_2 = (android.widget.TextView) findViewById(R.id.tv_2);
        tv_3 = (android.widget.TextView) findViewById(R.id.tv_3);
        tv_4 = (android.widget.TextView) findViewById(R.id.tv_4);

        // The views bound from here on are mostly filled by the three response callbacks, which
        // run only after this method has returned.
        tv = (android.widget.TextView) findViewById(R.id.tv);
        listview = (ListView) findViewById(R.id.listview);
        ll_more = (LinearLayout) findViewById(R.id.ll_more);
        tv_time = (android.widget.TextView) findViewById(R.id.tv_time);
        ll = (LinearLayout) findViewById(R.id.ll);
        tv1 = (android.widget.TextView) findViewById(R.id.tv1);
        tv2 = (android.widget.TextView) findViewById(R.id.tv2);
        tv3 = (android.widget.TextView) findViewById(R.id.tv3);
        tv4 = (android.widget.TextView) findViewById(R.id.tv4);
        tv1_1 = (android.widget.TextView) findViewById(R.id.tv1_1);
        tv2_1 = (android.widget.TextView) findViewById(R.id.tv2_1);
        tv3_1 = (android.widget.TextView) findViewById(R.id.tv3_1);
        tv4_1 = (android.widget.TextView) findViewById(R.id.tv4_1);
        radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
        btn_1 = (RadioButton) findViewById(R.id.btn_1);
        ll_ljsg = (LinearLayout) findViewById(R.id.ll_buy);
        tv_more = (android.widget.TextView) findViewById(R.id.tv_more);

        //消除ListView焦点
        listview.setFocusable(false);

        // These eight views share this activity's onClick, which switches on the view id.
        ll_more.setOnClickListener(this);
        ljsg.setOnClickListener(this);
        tv_buy1_1.setOnClickListener(this);
        ll_back1.setOnClickListener(this);
        iv_share1.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        title.setOnClickListener(this);
        tv_more.setOnClickListener(this);

        // The first button is checked before the change listener is attached. This avoids calling
        // setCurrentItem while viewPager1 is still unassigned; viewPager1 is bound at the end of
        // this method.
        radiogroup.check(R.id.btn_1);

        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Buttons btn_1 through btn_5 map to pages 0 to 4. Any other id does nothing.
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

        // The close gesture finishes the activity and passes 0, 0 to overridePendingTransition, so
        // no window animation plays.
        mSVRootLl.setOnCloseListener(new SVRootLinearLayout.OnCloseListener() {
            @Override
            public void onClose() {
                finish();
                overridePendingTransition(0, 0);
            }
        });

        // Fades the root background as the layout reports progress: alpha = 150 - 150 × ratio,
        // truncated to int. A ratio of 0 gives 150, 0.33 gives 100, and 1 gives 0.
        mSVRootLl.setOnUpdateBgColorListener(new SVRootLinearLayout.OnUpdateBgColorListener() {
            @Override
            public void onUpdate(float ratio) {
                mRootCDrawable.setAlpha((int) (mColorInitAlpha - mColorInitAlpha * ratio));
            }
        });

        // Shows the compact header and bottom bar once the scroll position passes a threshold: 110
        // dp plus the buy row's measured height plus its bottom edge. With 110 dp at 330 px, a 150
        // px row and a bottom at 900 px, the threshold is 1380. A position exactly equal to the
        // threshold changes nothing.
        mScrollView.setScrollListener(new DetailScrollView.ScrollListener() {
            @Override
            public void scrollOritention(int l, int t, int oldl, int oldt) {
                LogUtil.e("scrollOritention", "l-->" + l + "---t-->" + t + "---oldl-->" + oldl + "---oldt-->" + oldt + "---");
                int height = DisplayUtils.dp2px(GroupProductActivity.this, 110)+ll_ljsg.getMeasuredHeight()+ll_ljsg.getBottom();
                if (t > height) {
                    ll_head.setVisibility(View.VISIBLE);
                    ll_bottom1.setVisibility(View.VISIBLE);
                    // groupSName is null until the first group response, so the header name stays
                    // empty before then.
                    tv_name.setText(groupSName);
                } else if (t < height) {
                    ll_head.setVisibility(View.GONE);
                    ll_bottom1.setVisibility(View.GONE);
                }
            }
        });

        // Bound last. Its adapter is set only in the group response, and the radio listener drives
        // its page after this point.
        viewPager1 = (ViewPager) findViewById(R.id.viewPager1);
    }

    /***接受传递过来的参数***/
    private void receiveParams() {
        // Both extras are optional: viewMarginTop defaults to 0 and viewheight to null.
        Intent intent = getIntent();
        mViewMarginTop = intent.getIntExtra("viewMarginTop", 0);
        viewheight = intent.getStringExtra("viewheight");
    }

    /**
     * Defers measuring until the scroll view has been laid out, because bottoms, heights and
     * widths read before layout are zero. The listener stays registered, and the initData flag
     * makes later layout passes skip the work. After measuring, it starts the entry animation and
     * hides the source icon.
     */
    private void initAnimationData() {
        //监听scrollview 并获取其属性
        mScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // A 1600 px scroll view whose content ends at 1200 px gives a bottom offset of
                // 400. A 1080 px screen with a 300 px icon and a 40 px icon margin gives a left
                // offset of (1080 - 300) / 2 - 40 = 350.
                if (!initData) {
                    //ScrolleView核心内容部分底部据scrollview部的偏移量
                    mContentBottomOffsetNum = mScrollView.getMeasuredHeight() - mContentLl.getBottom();
                    //ContentLayout的初始底部位置
                    mSVRootLl.setInitBottom(mContentLl.getBottom());
                    // The layout is put into animating mode before the animator runs. The
                    // animator's end listener switches the mode off again.
                    mSVRootLl.setAnimationStatus(true);
                    mSVRootLl.setLayoutImageView(true);

                    //图片左侧的偏移量
                    mImageLeftOffsetNum = (DisplayUtils.getScreenWidth(GroupProductActivity.this) - mIconImageView.getWidth()) / 2 - getResources().getDimensionPixelOffset(R.dimen.icon_margin);

                    // The flag is set before the animation starts, so any layout pass the
                    // animation triggers does not measure or start it again.
                    initData = true;
                    startAnimation();
                    mIconImageView.setVisibility(View.GONE);

                }
            }
        });
    }

    /**
     * Runs a 400 ms animation from 0 to 1 after a 100 ms delay. Each frame moves every part by the
     * same fraction of its end value. At ratio 0.5, with a 600 px margin and a 400 px top offset,
     * the content sits at 600 - 200 = 400 px. When it ends, the layout leaves animating mode and
     * the bottom and title bars appear.
     */
    @SuppressLint("NewApi")
    private void startAnimation() {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1).setDuration(400);
        valueAnimator.setStartDelay(100);
        valueAnimator.start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float ratio = (Float) animation.getAnimatedValue();
                // The int cast truncates toward zero, so intermediate offsets can be up to one
                // pixel short. At ratio 1 they equal the end values.
                int contentTopOffset = (int) (mContentTopOffsetNum * ratio);
                int contentBottomOffset = (int) (mContentBottomOffsetNum * ratio);
                int imageLeftOffset = (int) (mImageLeftOffsetNum * ratio);
                int imageTopOffset = (int) (mImageTopOffsetNum * ratio);

                mSVRootLl.setAllViewOffset(mViewMarginTop - contentTopOffset, contentBottomOffset, imageLeftOffset, imageTopOffset);
            }
        });
        // The bottom and title bars appear only when the animation ends, which keeps them hidden
        // while the content slides in.
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mSVRootLl.setAnimationStatus(false);
                mBottomLl.setVisibility(View.VISIBLE);
                mTitleLl.setVisibility(View.VISIBLE);
            }
        });
    }

    //产品基本属性填充
    public void initDataBase() {
        // Fetches the group resource once, from onCreate, and appends one inflated name and value
        // row to ll for each propertyBase entry. Rows are added and never cleared. Errors are
        // ignored. A missing array stops before any row is added; a missing field stops at that
        // entry and keeps the rows already added.
        OkHttpUtils.get().url("https://api.fundgroup.example/apiv3/groups/"+targetGroupCode).build().execute(new StringCallback() {

            private String profile;
            private String groupPag;

            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jsonArray = new JSONObject(response.toString()).getJSONArray("propertyBase");
                    String[] name = new String[jsonArray.length()];
                    String[] value = new String[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Inflated with a null parent, so the item root's layout attributes are
                        // dropped and ll applies its default layout params when the row is added.
                        View item_groupproductfragment = LayoutInflater.from(GroupProductActivity.this).inflate(R.layout.item_groupproductfragment, null);
                        TextView tv1 = (TextView) item_groupproductfragment.findViewById(R.id.tv1);
                        TextView tv2 = (TextView) item_groupproductfragment.findViewById(R.id.tv2);
                        String propertyName = jsonArray.getJSONObject(i).getString("propertyName");
                        String propertyValue = jsonArray.getJSONObject(i).getString("propertyValue");

                        name[i] = propertyName;
                        value[i] = propertyValue;
                        tv1.setText(propertyName);
                        tv2.setText(propertyValue);
                        ll.addView(item_groupproductfragment);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads the group's scheme on every onResume and shows the transferData of the first data
     * entry in listview, replacing the adapter each time. An empty data array or a missing key
     * ends in the caught JSONException before anything is shown.
     */
    public void initDataTiaoCang() {

        OkHttpUtils.get().url("https://api.fundgroup.example/apiv3/groups/"+targetGroupCode+"/scheme").build().execute(new StringCallback() {
            private HistoryChangeItemBean bean;

            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                try {
                    // Only data[0] is read, and any later entries are ignored.
                    JSONArray jsonArray2 = new JSONObject(response.toString()).getJSONArray("data").getJSONObject(0).getJSONArray("transferData");
                    ArrayList<HistoryChangeItemBean> list = new ArrayList<HistoryChangeItemBean>();
                    for (int i = 0; i < jsonArray2.length(); i++) {
                        String fundCode = jsonArray2.getJSONObject(i).getString("fundCode");
                        String fundName = jsonArray2.getJSONObject(i).getString("fundName");
                        String targetPercent = jsonArray2.getJSONObject(i).getString("targetPercent");
                        String transferDate = jsonArray2.getJSONObject(i).getString("transferDate");
                        bean = new HistoryChangeItemBean(fundName , targetPercent ,transferDate , fundCode);
                        list.add(bean);
                    }

                    // bean holds the last parsed item. It is null only when transferData is empty,
                    // in which case tv_time keeps its previous text.
                    if (bean != null) {
                        // substring(5) drops the first five characters, so a YYYY-MM-DD value
                        // shows as (MM-DD).
                        tv_time.setText("("+bean.transferDate.substring(5)+")");
                    }
                    // A new adapter is made on every response, so a reload replaces the list
                    // instead of appending to it.
                    listview.setAdapter(new GroupProductFragmentAdapter(GroupProductActivity.this, list));
                    // Called after setAdapter so that the height is computed from the new rows.
                    CommonUtil.setListViewHeightBasedOnChildren(listview);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //产品数据填充
    public void initDatabase2() {
        // Fills the four rule rows from propertyRule entries 0 to 3, on every onResume. All eight
        // values are read before any view is touched. Fewer than four entries throw JSONException
        // and leave every row unchanged; entries past the fourth are ignored.
        OkHttpUtils.get().url("https://api.fundgroup.example/apiv3/groups/"+targetGroupCode).build().execute(new StringCallback() {
            private String profile;
            private String groupPag;

            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                try {
                    // Reads the same group resource as initData, but uses only this array.
                    JSONArray jsonArray = new JSONObject(response.toString()).getJSONArray("propertyRule");

                    String propertyName1 = jsonArray.getJSONObject(0).getString("propertyName");
                    String propertyValue1 = jsonArray.getJSONObject(0).getString("propertyValue");
                    String propertyName2 = jsonArray.getJSONObject(1).getString("propertyName");
                    String propertyValue2 = jsonArray.getJSONObject(1).getString("propertyValue");
                    String propertyName3 = jsonArray.getJSONObject(2).getString("propertyName");
                    String propertyValue3 = jsonArray.getJSONObject(2).getString("propertyValue");
                    String propertyName4 = jsonArray.getJSONObject(3).getString("propertyName");
                    String propertyValue4 = jsonArray.getJSONObject(3).getString("propertyValue");

                    //再平衡规则
                    tv1.setText(propertyName1);
                    // Each entry's name goes in the left view and its value in the matching _1
                    // view.
                    tv1_1.setText(propertyValue1);
                    tv2.setText(propertyName2);
                    tv2_1.setText(propertyValue2);
                    tv3.setText(propertyName3);
                    tv3_1.setText(propertyValue3);
                    tv4.setText(propertyName4);
                    tv4_1.setText(propertyValue4);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Routes clicks by view id. Both purchase views run the same checks in order: login token,
     * double-click guard and loaded product level, identity fields, stored risk level, then the
     * comparison of that level with the product's. A fresh Intent is created first, and dialogs
     * opened from here reuse that same field instance for their own navigation.
     */
    @Override
    public void onClick(View v) {
        // Replaced on every click, so extras from an earlier click do not carry over into this
        // one.
        intent = new Intent();
        switch (v.getId()) {
            // The title starts the layout's closing animation, the same path the back key takes.
            case R.id.title:
                if (mSVRootLl != null) {
                    mSVRootLl.startAnimation(mSVRootLl.getCenterVisibleViewHeight(), false, 0);
                }
                break;
            case R.id.ljsg:
                //立即申购
                if (!TextUtils.isEmpty(accessToken)) {

                    // Clicks before the group response arrives are ignored, because
                    // riskLevelDetail is still null until then.
                    if (!CommonUtil.isFastDoubleClick() && riskLevelDetail != null) {
                        //检查用户是否实名认证
                        if (realName.equals("null")|idCardNum.equals("null")) {
                            // A missing name or id number asks for registration. Only when both
                            // are present does a missing job ask to complete the information form.
                            showDialog("1");
                        }else if(job.equals("null")){
                            showDialog("2");
                        }else {
                            //检查用户风险评估是否有效
                            int risklevel = SharedPreferencesUitl.getIntData(getApplicationContext(),"riskLevel",-1);
                            // A stored -1, which is also the default when nothing is stored, and a
                            // stored 0 both ask for a new evaluation before buying.
                            if (risklevel==-1|risklevel==0) {
                                //未评测或已过期  重新测评
                                showDialog("3");
                            }else if (risklevel==1) {
                                // A level-1 user below the product's level is blocked: product "2"
                                // shows the dialog with no buy option, while product "1" goes
                                // straight to purchase.
                                if (risklevel<Double.valueOf(riskLevelDetail)) {
                                    //风险承受能力过低,不提供购买
                                    showRiskDialog2(riskLevelDetail);
                                }else {
                                    // The purchase screen gets entrancePurchase "1" and the server
                                    // groupCode.
                                    intent.setClass(getApplicationContext(), PurchaseGroupActivity.class);
                                    intent.putExtra("entrancePurchase", "1");
                                    intent.putExtra("groupCode",groupCode);
                                    startActivity(intent);
                                }
                            }else {
                                // Levels 2 and up that fall short get the warning dialog, which
                                // still allows buying. User 3 with product "4" is warned; user 4
                                // with product "4" buys directly.
                                if (risklevel<Double.valueOf(riskLevelDetail)) {
                                    showRiskDialog1(riskLevelDetail);
                                }else {
                                    intent.setClass(getApplicationContext(), PurchaseGroupActivity.class);
                                    intent.putExtra("entrancePurchase", "1");
                                    intent.putExtra("groupCode",groupCode);
                                    startActivity(intent);
                                }
                            }
                        }
                    }
                } else {
                    // An empty token, which is the default when none is stored, sends the user to
                    // login instead.
                    intent.setClass(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            // The change-history screen is keyed by the server groupCode, while the document
            // screen below uses targetGroupCode.
            case R.id.ll_more:
                intent = new Intent();
                intent.setClass(this, HistoryChangeActivity.class);
                intent.putExtra("groupCode", groupCode);
                startActivity(intent);
                break;
            case R.id.tv_more:
                intent = new Intent();
                intent.setClass(this, PolicyFileActivity.class);
                intent.putExtra("groupCode", targetGroupCode);
                startActivity(intent);
                break;
            // Same checks and outcomes as the ljsg button, for the second purchase view.
            case R.id.tv_buy1_1:
                if (!TextUtils.isEmpty(accessToken)) {

                    if (!CommonUtil.isFastDoubleClick() && riskLevelDetail != null) {
                        //检查用户是否实名认证
                        if (realName.equals("null")|idCardNum.equals("null")) {
                            showDialog("1");
                        }else if(job.equals("null")){
                            showDialog("2");
                        }else {
                            //检查用户风险评估是否有效
                            int risklevel = SharedPreferencesUitl.getIntData(getApplicationContext(),"riskLevel",-1);
                            if (risklevel==-1|risklevel==0) {
                                //未评测或已过期  重新测评
                                showDialog("3");
                            }else if (risklevel==1) {
                                if (risklevel<Double.valueOf(riskLevelDetail)) {
                                    //风险承受能力过低,不提供购买
                                    showRiskDialog2(riskLevelDetail);
                                }else {
                                    intent.setClass(getApplicationContext(), PurchaseGroupActivity.class);
                                    intent.putExtra("entrancePurchase", "1");
                                    intent.putExtra("groupCode",groupCode);
                                    startActivity(intent);
                                }
                            }else {
                                if (risklevel<Double.valueOf(riskLevelDetail)) {
                                    showRiskDialog1(riskLevelDetail);
                                }else {
                                    intent.setClass(getApplicationContext(), PurchaseGroupActivity.class);
                                    intent.putExtra("entrancePurchase", "1");
                                    intent.putExtra("groupCode",groupCode);
                                    startActivity(intent);
                                }
                            }
                        }
                    }
                } else {
                    intent.setClass(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            // Finishes directly, without the closing animation that the back key and title use.
            case R.id.ll_back1:
                finish();
                break;
            // Both share icons open the same bottom sheet.
            case R.id.iv_share1:
                showDialog();
                break;
            case R.id.iv_share:
                showDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Shows a bottom share sheet at 0.9 window alpha that closes on an outside touch. Each of its
     * two buttons dismisses the sheet, then either warns that WeChat is missing or shares, using
     * the flag cached in onResume. The first button shares to a chat, the second to the timeline,
     * and each share also logs the share_invite analytics event.
     */
    private void showDialog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        // AlertDialog installs its own content when first shown, so the window attributes and
        // custom layout are applied after show().
        alertDialog.show();
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);

        Window window = alertDialog.getWindow();
        LayoutParams lp = window.getAttributes();
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.WRAP_CONTENT;
        // Bottom gravity with full width and wrap-content height makes the dialog sit as a sheet
        // along the bottom edge.
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.alpha = 0.9f;
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        window.setWindowAnimations(R.style.DialogAnimation);
        window.setAttributes(lp);

        window.setContentView(R.layout.dialog_shares);

        ImageView iv_wx = (ImageView) window.findViewById(R.id.iv_wx);
        ImageView iv_friend = (ImageView) window.findViewById(R.id.iv_friend);

        iv_wx.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View v) {

                // The fast-double-click check ignores a repeated tap that lands before the sheet
                // has closed.
                if (!CommonUtil.isFastDoubleClick()) {
                    if (alertDialog.isShowing() && alertDialog != null) {
                        alertDialog.dismiss();
                        // Relies on the flag refreshed in onResume rather than asking the API
                        // again at tap time.
                        if (!sIsWXAppInstalledAndSupported) {
                            ToastUtil.showToast("请先安装微信,再进行操作");
                        } else {
                            wechatShare(0);
                            MobclickAgent.onEvent(GroupProductActivity.this.getApplicationContext(), "share_invite");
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
                            MobclickAgent.onEvent(GroupProductActivity.this.getApplicationContext(), "share_invite");
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds a WeChat webpage message linking to the group's page by targetGroupCode. Flag 0 sends
     * to a chat with a title and a description; any other value sends to the timeline with the
     * title only. Before sending, it sets photopwd to true in the photo preferences.
     */
    private void wechatShare(int flag) {
        sp.edit().putBoolean("photopwd", true).commit();

        SharedPreferencesUitl.getStringData(getBaseContext(), "avatar", "");

        WXWebpageObject webpage = new WXWebpageObject();
        // The link uses targetGroupCode, the code this screen was opened with, not the groupCode
        // from the response.
        webpage.webpageUrl = "https://m.fundgroup.example/fundGroup_inf.html?groupCode=" + targetGroupCode;

        WXMediaMessage msg = new WXMediaMessage(webpage);

        if (flag == 0) {
            msg.description = " 您的好友向您推荐了一款产品";
            msg.title = "我发现了一个不错的理财产品,不看你就亏大了-示例理财";
        } else {
            msg.title = "我发现了一个不错的理财产品,不看你就亏大了-示例理财";
        }

        // The thumbnail is decoded from the launcher drawable again on every share.
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_luncher2);
        msg.setThumbImage(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds gives each send request its own transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    /**
     * Warning for users whose level is 2 or more but below the product's. It labels the product's
     * level, explains the mismatch, and offers two paths: re-evaluate, or buy anyway. Both buttons
     * reuse the intent field created by the click that opened the dialog, then dismiss it.
     */
    private void showRiskDialog1(final String riskLevelDetail) {
        final android.app.AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        alertDialog.setCancelable(true);
        // An outside touch does not close it, but the back key does, because it stays cancelable.
        alertDialog.setCanceledOnTouchOutside(false);

        Window window = alertDialog.getWindow();
        LayoutParams lp = window.getAttributes();
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        lp.alpha = 1.0f;
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        window.setWindowAnimations(R.style.DialogAnimation);
        window.setAttributes(lp);

        window.setContentView(R.layout.dialog_funddetail_risk);

        TextView tv_next1 = (TextView) window.findViewById(R.id.tv_next1);
        TextView tv_next2 = (TextView) window.findViewById(R.id.tv_next2);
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

        // Users reaching this dialog have level 2 or higher and a lower level than the product, so
        // the product's level is at least 3. These three cases cover every such product on the 1–5
        // scale.
        if (riskLevelDetail.equals("3")) {
            tv_dialog.setText("您将要购买的是 中等风险 产品,该类型产品投资标的风险较高,已经超过了您所承受的风险!");
        } else if (riskLevelDetail.equals("4")) {
            tv_dialog.setText("您将要购买的是 中高风险 产品,该类型产品投资标的风险较高,已经超过了您所承受的风险!");
        } else if (riskLevelDetail.equals("5")) {
            tv_dialog.setText("您将要购买的是 高风险 产品,该类型产品投资标的风险高,已经超过了您所承受的风险!");
        }

        // Opens the evaluation screen with risk "1" and type "2", the same extras as the other
        // evaluation entry points in this activity.
        tv_next1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                intent.setClass(getApplicationContext(), RiskeValuationOldActivity.class);
                intent.putExtra("risk", "1");
                intent.putExtra("type", "2");
                startActivity(intent);

                alertDialog.dismiss();
            }
        });

        // Continues to purchase despite the warning, with the same extras as a direct purchase.
        tv_next2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                intent.setClass(getApplicationContext(), PurchaseGroupActivity.class);
                intent.putExtra("entrancePurchase", "1");
                intent.putExtra("groupCode",groupCode);
                startActivity(intent);

                alertDialog.dismiss();
            }
        });
    }

    /**
     * Blocking dialog for level-1 users facing a higher-level product. It labels the product's
     * level, explains the refusal, and offers only a back icon or re-evaluation, never purchase.
     */
    private void showRiskDialog2(final String riskLevelDetail) {
        final android.app.AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(false);

        Window window = alertDialog.getWindow();
        LayoutParams lp = window.getAttributes();
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        lp.alpha = 1.0f;
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        window.setWindowAnimations(R.style.DialogAnimation);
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

        // Only levels 2 to 5 get text. That covers every product a level-1 user can reach here,
        // because the caller requires the product's level to exceed 1.
        if (riskLevelDetail.equals("2")) {
            tv_dialog.setText("您将要购买的是 中低风险 产品,该类型产品投资标的风险偏低,您的风险承受能力过低,为保障您的资产安全,暂不提供购买");
        }else if (riskLevelDetail.equals("3")) {
            tv_dialog.setText("您将要购买的是 中等风险 产品,该类型产品投资标的具有一定风险性,您的风险承受能力过低,为保障您的资产安全,暂不提供购买");
        }else if (riskLevelDetail.equals("4")) {
            tv_dialog.setText("您将要购买的是 中高风险 产品,该类型产品投资标的风险较高,您的风险承受能力过低,为保障您的资产安全,暂不提供购买");
        }else if (riskLevelDetail.equals("5")) {
            tv_dialog.setText("您将要购买的是 高风险 产品,该类型产品投资标的风险高,您的风险承受能力过低,为保障您的资产安全,暂不提供购买");
        }

        // The back icon only dismisses the dialog; the user stays on this screen with nothing
        // bought.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                alertDialog.dismiss();
            }
        });

        // Re-evaluation is the only way forward from this dialog. It reuses the intent field from
        // the opening click.
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                intent.setClass(getApplicationContext(), RiskeValuationOldActivity.class);
                intent.putExtra("risk", "1");
                intent.putExtra("type", "2");
                startActivity(intent);

                alertDialog.dismiss();
            }
        });
    }

    /**
     * Reloads WeChat support, the login token and the identity fields before starting the three
     * requests, so their callbacks and later clicks see current values. Because it runs on each
     * return to the screen, the header, holdings and rules are fetched again each time; the
     * propertyBase rows loaded in onCreate are not.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Both conditions must hold: WeChat installed and supporting the API.
        sIsWXAppInstalledAndSupported = api.isWXAppInstalled() && api.isWXAppSupportAPI();
        //获取做登陆标志
        accessToken = SharedPreferencesUitl.getConfigData(this,"accessToken","");
        //从本地获取realName
        realName = SharedPreferencesUitl.getStringData(getBaseContext(), "realName", "");
        // The preference defaults are empty strings, so only a stored text "null" counts as
        // missing in the identity checks.
        idCardNum = SharedPreferencesUitl.getStringData(getBaseContext(), "idCardNum", "");
        job = SharedPreferencesUitl.getStringData(getBaseContext(), "job", "");

        // The three requests are independent, and their callbacks may complete in any order.
        initData();
        initDataTiaoCang();
        initDatabase2();
    }

    /**
     * Hides the risk banner on every key press. The first back press, ignoring auto-repeats,
     * starts the layout's closing animation and consumes the event; the close listener then
     * finishes the activity. Other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        CommonUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                ll_jinggao.setVisibility(View.GONE);
            }
        });
        boolean isConsume = false;
        // getRepeatCount() == 0 ignores the repeats of a held back key, so one hold starts only
        // one closing animation.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (mSVRootLl != null) {
                mSVRootLl.startAnimation(mSVRootLl.getCenterVisibleViewHeight(), false, 0);
            }
            isConsume = true;
        } else {
            isConsume = super.onKeyDown(keyCode, event);
        }
        return isConsume;
    }

    /**
     * 用户是否完整信息
     */
    private void showDialog(final String type) {
        // Prompt for incomplete information. "1" opens registration, "2" opens the information
        // form, and "3" swaps in an expired-evaluation message and opens the evaluation screen
        // through the shared intent field. Any other value shows the layout's default text, and
        // the button only dismisses.
        final android.app.AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(false);

        Window window = alertDialog.getWindow();
        LayoutParams lp = window.getAttributes();
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        lp.alpha = 1.0f;
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        window.setWindowAnimations(R.style.DialogAnimation);
        window.setAttributes(lp);

        window.setContentView(R.layout.dialog_completeinformation);

        TextView tv1 = (TextView) window.findViewById(R.id.tv1);
        TextView tv_content = (TextView) window.findViewById(R.id.tv_content);

        // Only type 3 changes the dialog text. Types 1 and 2 share the layout's default message
        // and button label.
        if (type.equals("3")) {
            tv_content.setText("尊敬的用户,您的风险评测信息已经过期,为保证您的交易安全,请您重新进行评测");
            tv1.setText("重新评测");
        }

        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Types 1 and 2 build new Intents and do not depend on the intent field; type 3
                // uses the one set by the click that opened this dialog.
                if (type.equals("1")) {
                    startActivity(new Intent(GroupProductActivity.this, RegisterActivityOne.class));
                } else if (type.equals("2")) {
                    startActivity(new Intent(GroupProductActivity.this, CompleteInformationActivity.class));
                } else if (type.equals("3")) {
                    intent.setClass(getApplicationContext(), RiskeValuationOldActivity.class);
                    intent.putExtra("risk", "1");
                    intent.putExtra("type", "2");
                    startActivity(intent);
                }
                alertDialog.dismiss();
            }
        });
    }
}
