/*
 * Builds and runs the home screen of a fund app. One inflated layout holds a pull-to-refresh
 * scroll view, and a second layout is added into it; the second layout carries the banner, the
 * account summary, three recommended panels and a horizontal topic grid. initView wires the views,
 * then fires separate OkHttp requests for the account balances and for four advert spaces. Each
 * callback parses JSON in parseNetworkResponse, keeps the results in fields and SharedPreferences,
 * and posts view changes through CommonUtil.runOnUIThread. Click handlers read those fields to
 * open web, fund-detail, group or wallet screens, so a tap that arrives before its response finds
 * the fields still null.
 */
package com.brisato.qdao.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.brisato.qdao.R;
import com.brisato.qdao.activity.CompleteInformationActivity;
import com.brisato.qdao.activity.FundDetailsActivity;
import com.brisato.qdao.activity.GestureVerifyActivity;
import com.brisato.qdao.activity.GroupProductActivity;
import com.brisato.qdao.activity.LoginActivity;
import com.brisato.qdao.activity.MainActivity;
import com.brisato.qdao.activity.MessageInFormActivity;
import com.brisato.qdao.activity.QianBaoJsActivity;
import com.brisato.qdao.activity.QianbaoActivity;
import com.brisato.qdao.activity.QiandaoTjActivity;
import com.brisato.qdao.activity.RegisterActivityOne;
import com.brisato.qdao.activity.WebviewActivity;
import com.brisato.qdao.adapter.HotFundAdapter;
import com.brisato.qdao.apps.ImageLoaderOptions;
import com.brisato.qdao.bean.HomeItemBean;
import com.brisato.qdao.bean.HomeUlikeItemBean;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.LogUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.util.WindowUtils;
import com.brisato.qdao.view.FlyBanner;
import com.brisato.qdao.view.NoDoubleClickListener;
import com.brisato.qdao.view.NoScrollViewPager;
import com.brisato.qdao.view.ZProgressHUD;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled", "NewApi"})
public class HomeFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {

    private static final int THUMB_SIZE = 100;

    private static final int THUMB_SIZE2 = 150;

    // Application id passed to WXAPIFactory.createWXAPI and then to registerApp in initView.
    // onResume later queries the resulting api, so initView has to have run before any resume.
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    private NoScrollViewPager viewpager1;
    private FlyBanner mViewPager;
    private LinearLayout llPointGroup;
    private ImageView iv_message;
    private String job;
    private PullToRefreshScrollView sv_home1;
    private GridView gridView;
    private String noticeId;
    private List<HomeItemBean.data> list;
    private LinearLayout ll_total;
    private LinearLayout ll_nototal;
    private LinearLayout ll_group1;
    private LinearLayout ll_group2;
    private LinearLayout horizontal_ll;
    private TextView tv_savemoney;
    private TextView tv_assets;
    private TextView tv_today_assets;
    private LinearLayout ll_diandao;
    private LinearLayout frag_home;
    private ListView listView;
    private HotFundAdapter hotFundAdapter;
    private LinearLayout title;
    private View v;
    private TextView tv_group1;
    private TextView tv_group2;
    private TextView tv_group3;
    private TextView tv_group4;
    private Intent intent;
    private int currentItem = 0;
    // Parallel arrays filled by initDataImg from advert space 1004. Index i of imgs, urlweb,
    // urltitle and targtype all describe the same banner entry, and banner clicks index them by
    // page position.
    private String[] imgs;
    private String[] urlweb;
    private String[] urltitle;
    private String[] targtype;
    private String[] urlwebtopic;
    private String[] urltitle2;
    private String[] imgstopic;
    private String targetUrl1;
    private String tagline1;
    private String tagline2;
    private String tagline3;
    private String targetUrl2;
    private LinearLayout ll3;
    private LinearLayout ll2;
    private TextView tv_login;
    private String targetUrl3;
    private int currentItem1 = 0;
    private ZProgressHUD progressHUD;
    // Set only in onDestroy. The banner auto-advance thread reads it before each five-second sleep
    // and leaves its loop once it is true.
    private boolean isStop = false;
    private Timer timer = new Timer();
    private ArrayList<View> array;
    private LinearLayout ll_qianbao;
    // include1 is the logged-in account panel and include2 the logged-out one. initmoneydata shows
    // one and hides the other depending on whether the request is parsed or fails with the handled
    // error code.
    private View include1;
    // Main-thread handler with two jobs. Message 0 advances viewpager1 by one page and is posted
    // every 5 s by prepareData's thread. Message 1 restyles the title bar from the scroll position
    // and then reposts itself, forming a 100 ms polling loop that only onDestroy's
    // removeMessages(1) ends.
    private Handler handler = new Handler() {
        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Each message moves exactly one page forward. With MyAdapter's
                    // Integer.MAX_VALUE count, the index can keep growing without wrapping back to
                    // zero.
                    viewpager1.setCurrentItem(viewpager1.getCurrentItem() + 1);
                    break;
                case 1:
                    // Fades the title bar in with the scroll offset; re-checked every 100 ms
                    int h = 300;
                    // Example: a scroll offset of 150 px gives 150 / 300 = 0.5 and alpha (int)
                    // 127.5 = 127, a half-opaque white bar. At more than 300 px the bar is fully
                    // opaque. At 0 it turns transparent and the title text is hidden.
                    int top = sv_home1.getRefreshableView().getScrollY();
                    if (top <= h && top > 0) {
                        float height = (float) top / h;
                        float alpha = 255 * height;
                        title.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
                        tv.setVisibility(View.VISIBLE);
                        tv.setTextColor(Color.parseColor("#1a1a1a"));
                        // A stored noticeIdIv that differs from the current noticeId means the
                        // newest notice has not been opened, so the white bar shows the bell4
                        // variant. A match gives bell3.
                        if (!noticeIdIv.equals(noticeId)) {
                            iv_message.setImageResource(R.drawable.bell4);
                        } else {
                            iv_message.setImageResource(R.drawable.bell3);
                        }
                    } else if (top > h) {
                        tv.setVisibility(View.VISIBLE);
                        title.setBackgroundColor(Color.argb(255, 255, 255, 255));
                        tv.setTextColor(Color.parseColor("#1a1a1a"));
                        if (!noticeIdIv.equals(noticeId)) {
                            iv_message.setImageResource(R.drawable.bell4);
                        } else {
                            iv_message.setImageResource(R.drawable.bell3);
                        }
                    } else if (top <= 0) {
                        title.setBackgroundColor(Color.argb(0, 0x90, 0x97, 0xa6));
                        tv.setVisibility(View.INVISIBLE);
                    }
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    // At the very top the bell switches to bell2 or bell1, the variants used over
                    // the transparent bar. This check runs after the branch above, so it decides
                    // the icon when top is exactly 0.
                    if (top == 0) {
                        if (!noticeIdIv.equals(noticeId)) {
                            iv_message.setImageResource(R.drawable.bell2);
                        }
                        if (noticeIdIv.equals(noticeId)) {
                            iv_message.setImageResource(R.drawable.bell1);
                        }
                    }
                    // Reposting here is what keeps the loop alive. Without it the title bar would
                    // stay frozen after its first update.
                    handler.sendEmptyMessageDelayed(1, 100);
                    break;
                default:
                    break;
            }
        }
    };
    private TextView tv;
    private HomeFragment homeFragment;
    private Dialog dialog2;
    private String realName;
    private String idCardNum;
    private ImageView iv1;
    private ImageView iv2;
    private ImageView iv3;
    // advertId, targetType, targetUrl, tagline and imageUrl with suffixes 1 to 3 hold the three
    // entries of advert space 1032. onClick reads them for panels ll_group1, ll_group2 and ll_3,
    // and they stay null until initDataTjGroup parses its response.
    private String advertId1;
    private String targetType1;
    private String imageUrl1;
    private String targetType2;
    private String imageUrl2;
    private String advertId2;
    private String targetGroupCode1;
    private String targetGroupCode2;
    private LinearLayout ll_3;
    private ImageView item_iv_gridview;
    private LinearLayout pictureView;
    private LinearLayout include2;
    private Dialog floatAdDialog;
    // The banner_ fields hold the last entry of advert space 1013, read when the floating dialog
    // is built and clicked. banner_addDateTime also serves as the seen marker stored under the
    // "dialog" key of the "home" preferences.
    private String banner_imageUrl;
    private String banner_targetType;
    private String banner_targetUrl;
    private String banner_tagline;
    private String banner_targetFundId;
    private String banner_targetGroupCode;
    private String banner_addDateTime;
    private String dialog;
    private String endDate;
    private String updateUrl;
    private String updateMustUrl;
    private String targetType3;
    private String imageUrl3;
    private String advertId3;
    private LinearLayout qianbao_manage;
    private LinearLayout fund_manage;
    private LinearLayout high_manage;
    private String annualizedYield7day;
    private TextView tv_annualizedYield7day;
    protected String targtFundCode;
    private String tenThousandIncome;
    private String accessToken;
    private String fundMarkValue1;
    private TextView tv_fundMarkValue1;
    private TextView tv_min;
    private TextView tv_percent;
    private TextView tv_fundMarkName1;
    private TextView tv_shortname;
    private TextView tv_type;
    private TextView tv_level;
    private TextView tv_name;
    private ArrayList<ImageView> imageViewList;
    private ArrayList<String> urlWebList;
    private List<String> imagsList;
    private ImageView iv_picture;
    private ArrayList<ImageView> imageViewList2;
    private ArrayList<HomeUlikeItemBean> arrayList;
    private View inflate;
    private String inviteCodeOwn;
    private String fundMarkValue2;
    // The noticeId the user last opened, read from the RedPoint preferences. It is compared with
    // noticeId from the fragment arguments to choose between the unread and read bell icons.
    private String noticeIdIv;
    private LinearLayout.LayoutParams params;
    private SharedPreferences sharedPreferences;
    private boolean sIsWXAppInstalledAndSupported;
    private IWXAPI api;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    // Builds the view hierarchy and starts every initial request. Returns frag_home, with
    // pictureView added into the pull-to-refresh scroll view as its content. getArguments() is
    // dereferenced without a null check, so the fragment must be created with arguments.
    @Override
    public View initView() {
        SharedPreferences mySharedPreferences = getActivity().getSharedPreferences("sspwd", Context.MODE_PRIVATE);
        String Toggle = mySharedPreferences.getString("Toggle", "off");
        Boolean ss_password = SharedPreferencesUitl.getBooleanData(getActivity(), "ss_password", true);
        final String main = SharedPreferencesUitl.getStringData(getActivity(), "main", "00");

        // Gesture verification opens only when the lock toggle is "on", the main flag is anything
        // but "0" and ss_password is true. The & operator evaluates both of its operands.
        if (Toggle.equals("on")) {
            if (!main.equals("0") & ss_password == true) {
                Intent intent = new Intent(getActivity(), GestureVerifyActivity.class);
                startActivity(intent);
            }
        }

        // The token must be loaded before initmoneydata below, because that request embeds it in
        // its query string. An empty token still sends the request.
        accessToken = SharedPreferencesUitl.getConfigData(getActivity(), "accessToken", "");
        api = WXAPIFactory.createWXAPI(getActivity(), APP_ID);

        api.registerApp(APP_ID);

        // initID has to run first: it inflates both layouts and assigns every view that the code
        // below and the request callbacks touch.
        initID();
        initmoneydata();
        Bundle bundle = getArguments();
        // noticeId comes only from the arguments and is used by the red-dot comparisons. When it
        // is null, any stored noticeIdIv counts as different, so the unread icon is shown.
        noticeId = bundle.getString("noticeId");
        if (!TextUtils.isEmpty(noticeId)) {
            LogUtil.e("noticeId33333333333", noticeId);
        }
        updateUrl = bundle.getString("updateUrl");
        updateMustUrl = bundle.getString("updateMustUrl");

        // There are three cases. Only updateUrl set gives a cancellable dialog that opens it in a
        // browser. Only updateMustUrl set gives a dialog whose single button opens that address.
        // Both empty shows nothing, and when both are set none of the conditions holds, so no
        // dialog appears either.
        if (!TextUtils.isEmpty(updateUrl) & TextUtils.isEmpty(updateMustUrl)) {
            WindowUtils.OkandCancleDialog(getActivity(), "版本更新", "有新的版本,请选择更新...", "取消", "确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Uri myBlogUri = Uri.parse(updateUrl);
                            Intent returnIt = new Intent(Intent.ACTION_VIEW, myBlogUri);
                            startActivity(returnIt);
                        }
                    });
        } else if (TextUtils.isEmpty(updateMustUrl) ? false : true & TextUtils.isEmpty(updateUrl)) {
            WindowUtils.OkDialog(getActivity(), "版本更新", "有新的版本,请选择更新...", "确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Uri myBlogUri = Uri.parse(updateMustUrl);
                            Intent returnIt = new Intent(Intent.ACTION_VIEW, myBlogUri);
                            startActivity(returnIt);
                        }
                    });
        } else if (TextUtils.isEmpty(updateMustUrl) & TextUtils.isEmpty(updateUrl)) {
        }
        sharedPreferences = getActivity().getSharedPreferences("RedPoint", Context.MODE_PRIVATE);
        // Here the unread check picks between register_tips and messageno1. onResume and the title
        // loop later replace these with bell images.
        noticeIdIv = sharedPreferences.getString("noticeId", "");
        if (!noticeIdIv.equals(noticeId)) {
            iv_message.setImageResource(R.drawable.register_tips);
        } else {
            iv_message.setImageResource(R.drawable.messageno1);
        }
        // The pager references must exist before initDataImg runs, because its callback reaches
        // prepareData, which configures viewpager1 or the FlyBanner.
        viewpager1 = (NoScrollViewPager) pictureView.findViewById(R.id.viewpager1);
        mViewPager = (FlyBanner) pictureView.findViewById(R.id.viewpager);
        llPointGroup = (LinearLayout) pictureView.findViewById(R.id.ll_point_group);
        initDataImg();
        initDataTjGroup();
        initDataTopic();
        // pictureView is inflated separately in initID and only appears once it is added here as
        // the scroll view's child.
        sv_home1.addView(pictureView);
        return frag_home;
    }

    // Loads the horizontal topic strip from advert space 1011. Each entry becomes an Item, and the
    // GridView is then sized so every item sits in one row that scrolls sideways.
    private void initDataTopic() {
        OkHttpUtils.get().url("https://api.fundapp.example/apiv3/configs/adverts?spaceId=1011").build()
                .execute(new com.brisato.qdao.okhttphelper.okhttp.callback.Callback() {

                    private String imageUrl;
                    private ArrayList<Item> topicList;
                    private String targetType;
                    private String targetFundId;
                    private String targetUrl;
                    private String tagline;

                    @Override
                    public Object parseNetworkResponse(Response response) throws IOException {

                        try {
                            JSONArray jsonArray = new JSONObject(response.body().string())
                                    .getJSONArray("data");
                            topicList = new ArrayList<Item>();
                            // getString throws JSONException when a key is missing, which aborts
                            // the whole loop and leaves the grid without an adapter. targtFundCode
                            // is an outer field, so it ends up holding the last entry's value.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                imageUrl = jsonArray.getJSONObject(i).getString("imageUrl");
                                tagline = jsonArray.getJSONObject(i).getString("tagline");
                                targetType = jsonArray.getJSONObject(i).getString("targetType");
                                targetFundId = jsonArray.getJSONObject(i).getString("targetFundId");
                                targetUrl = jsonArray.getJSONObject(i).getString("targetUrl");
                                targtFundCode = jsonArray.getJSONObject(i).getString("targtFundCode");
                                Item item = new Item();
                                item.setimageUrl(imageUrl);
                                item.settagline(tagline);
                                item.settargetType(targetType);
                                item.settargetFundId(targetFundId);
                                item.settargetUrl(targetUrl);
                                item.settargtFundCode(targtFundCode);
                                topicList.add(item);
                            }
                            final int size = topicList.size();

                            final int columnWidth = 141;
                            final int itemWidth = 137;
                            int gridviewWidth;

                            DisplayMetrics dm = new DisplayMetrics();
                            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                            float density = dm.density;
                            // Widths are given in dp and scaled by density. Example: 4 items at
                            // density 2.0 give a grid 4 × 141 × 2 = 1128 px wide and columns 137 ×
                            // 2 = 274 px. The remaining 8 px per column leave room for the 5 px
                            // horizontal spacing.
                            gridviewWidth = (int) (size * (columnWidth) * density);
                            final int itemWidth1 = (int) (itemWidth * density);

                            final LinearLayout.LayoutParams params =
                                    new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
                            CommonUtil.runOnUIThread(new Runnable() {

                                @Override
                                public void run() {
                                    gridView.setLayoutParams(params);
                                    gridView.setColumnWidth(itemWidth1);
                                    gridView.setHorizontalSpacing(5);
                                    gridView.setStretchMode(GridView.NO_STRETCH);
                                    // One column per item together with NO_STRETCH keeps every
                                    // item on a single row at its fixed width instead of wrapping
                                    // or widening.
                                    gridView.setNumColumns(size);
                                }
                            });

                            // The adapter is built on the parsing thread but attached on the UI
                            // thread. The click listener below captures this response's topicList,
                            // so taps index the same list the adapter shows.
                            final GridViewAdapter adapter = new GridViewAdapter(getActivity(), topicList);
                            CommonUtil.runOnUIThread(new Runnable() {

                                @Override
                                public void run() {
                                    gridView.setAdapter(adapter);
                                }
                            });

                            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                private Intent intent;

                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position,
                                                        long id) {
                                    intent = new Intent();
                                    // Type "1" saves the share flag and opens the item's URL in
                                    // WebviewActivity, titled with its tagline. Type "2" opens
                                    // FundDetailsActivity with the fund id, the grid's top plus
                                    // the bar height, and its measured height as text, with no
                                    // transition animation. Any other type ignores the tap.
                                    if (topicList.get(position).gettargetType().equals("1")) {
                                        SharedPreferencesUitl.saveStringData(getActivity(), "share",
                                                "yes");
                                        intent.setClass(getActivity(), WebviewActivity.class);
                                        intent.putExtra("url", topicList.get(position).gettargetUrl());
                                        intent.putExtra("title", topicList.get(position).gettagline());
                                        startActivity(intent);
                                    } else if (topicList.get(position).gettargetType().equals("2")) {
                                        int viewMarginTop =
                                                gridView.getTop()
                                                        + getResources().getDimensionPixelOffset(
                                                        R.dimen.bar_view_height);
                                        intent.setClass(getActivity(), FundDetailsActivity.class);
                                        intent.putExtra("fundId", topicList.get(position).gettargetFundId());
                                        intent.putExtra("viewMarginTop", viewMarginTop);
                                        intent.putExtra("viewheight",
                                                "" + gridView.getMeasuredHeight());
                                        startActivity(intent);
                                        getActivity().overridePendingTransition(0, 0);
                                    }
                                }
                            });

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Only parsing does work for this request. onError and onResponse are
                        // empty, so a failed request leaves the strip empty without any message.
                        return response;
                    }

                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(Object response) {
                    }
                });

    }

    // Fetches the account summary with the current accessToken. On success it switches to the
    // logged-in panel, caches each asset and yesterday-income figure as formatted text and as a
    // float, and fills the totals. onError reacts to one specific server error code by switching
    // to the logged-out panel.
    private void initmoneydata() {
        OkHttpUtils.get()
                .url("https://api.fundapp.example/apiv3/accounts/baseInfo?accessToken=" + accessToken)
                .build()
                .execute(new com.brisato.qdao.okhttphelper.okhttp.callback.Callback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        JSONArray jsonArray;
                        try {
                            // The exception message is parsed as JSON with an "errors" array. A
                            // message that is not JSON ends in the catch below and leaves both
                            // panels as they were.
                            jsonArray = new JSONObject(e.getMessage().toString()).getJSONArray("errors");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // On code 403017 the gesture lock toggle is turned off and
                                // include2 replaces include1. Its three buttons each save a
                                // "nologin" value of 0, 1 or 3, then open login or the wallet
                                // screen.
                                if (jsonArray.getJSONObject(i).getString("code").equals("403017")) {
                                    SharedPreferences mySharedPreferences = getActivity().getSharedPreferences("sspwd", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor edit = mySharedPreferences.edit();
                                    edit.putString("Toggle", "off").commit();
                                    include1.setVisibility(View.GONE);
                                    include2.setVisibility(View.VISIBLE);
                                    tv_login = (TextView) include2.findViewById(R.id.tv_login);
                                    ll2 = (LinearLayout) include2.findViewById(R.id.ll2);
                                    ll3 = (LinearLayout) include2.findViewById(R.id.ll3);
                                    tv_login.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            SharedPreferencesUitl.saveStringData(getActivity(), "nologin", "0");
                                            startActivity(intent);
                                        }
                                    });
                                    ll2.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(getActivity(), QianBaoJsActivity.class);
                                            SharedPreferencesUitl.saveStringData(getActivity(), "nologin", "1");

                                            startActivity(intent);
                                        }
                                    });
                                    ll3.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            SharedPreferencesUitl.saveStringData(getActivity(), "nologin", "3");

                                            startActivity(intent);
                                        }
                                    });
                                }

                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                    }

                    @Override
                    public Object parseNetworkResponse(Response response) throws IOException {
                        // Any response that reaches parsing shows the logged-in panel first,
                        // before the body is checked.
                        CommonUtil.runOnUIThread(new Runnable() {

                            @Override
                            public void run() {
                                include1.setVisibility(View.VISIBLE);
                                include2.setVisibility(View.GONE);
                            }
                        });


                        String result = response.body().string();
                        JSONObject Body;
                        try {
                            Body = new JSONObject(result);
                            // The token from the body replaces the field, so the rest of this
                            // fragment uses it. onResume reloads the stored token from preferences
                            // on every return.
                            accessToken = Body.getString("accessToken");
                            // Each of the six figures follows the same steps: read as a double,
                            // cast to float, formatted with CommonUtil.getAmout, then saved as
                            // text under the name plus "Amout" and as a float under the plain
                            // name. A missing key throws and skips every later step, but figures
                            // saved before it stay stored.
                            double publicAssetDouble = Body.getDouble("publicAsset");
                            final float publicAsset = (float) publicAssetDouble;
                            LogUtil.e("publicAsset", publicAsset + "");
                            final String publicAssetAmout = CommonUtil.getAmout(publicAssetDouble);
                            SharedPreferencesUitl.saveStringData(getActivity(), "publicAssetAmout",
                                    publicAssetAmout);
                            SharedPreferencesUitl.saveFloatData(getActivity(), "publicAsset", publicAsset);
                            double publicIncomeYesterdayDouble = Body.getDouble("publicIncomeYesterday");
                            final float publicIncomeYesterday = (float) publicIncomeYesterdayDouble;
                            LogUtil.e("publicIncomeYesterday", publicIncomeYesterday + "");
                            final String publicIncomeYesterdayAmout = CommonUtil
                                    .getAmout(publicIncomeYesterdayDouble);
                            SharedPreferencesUitl.saveStringData(getActivity(),
                                    "publicIncomeYesterdayAmout", publicIncomeYesterdayAmout);
                            SharedPreferencesUitl.saveFloatData(getActivity(), "publicIncomeYesterday",
                                    publicIncomeYesterday);
                            double currentAssetDouble = Body.getDouble("currentAsset");
                            float currentAsset = (float) currentAssetDouble;
                            LogUtil.e("currentAsset", currentAsset + "");
                            String currentAssetAmout = CommonUtil.getAmout(currentAssetDouble);
                            SharedPreferencesUitl.saveStringData(getActivity(), "currentAssetAmout",
                                    currentAssetAmout);
                            SharedPreferencesUitl.saveFloatData(getActivity(), "currentAsset", currentAsset);
                            double currentIncomeYesterdayDouble = Body
                                    .getDouble("currentIncomeYesterday");
                            float currentIncomeYesterday = (float) currentIncomeYesterdayDouble;
                            LogUtil.e("currentIncomeYesterday", currentIncomeYesterday + "");
                            String currentIncomeYesterdayAmout = CommonUtil
                                    .getAmout(currentIncomeYesterdayDouble);
                            SharedPreferencesUitl.saveStringData(getActivity(),
                                    "currentIncomeYesterdayAmout", currentIncomeYesterdayAmout);
                            SharedPreferencesUitl.saveFloatData(getActivity(), "currentIncomeYesterday",
                                    currentIncomeYesterday);
                            double groupAssetDouble = Body.getDouble("groupAsset");
                            float groupAsset = (float) groupAssetDouble;
                            LogUtil.e("groupAsset", groupAsset + "");
                            String groupAssetAmout = CommonUtil.getAmout(groupAssetDouble);
                            SharedPreferencesUitl.saveStringData(getActivity(), "groupAssetAmout",
                                    groupAssetAmout);
                            SharedPreferencesUitl.saveFloatData(getActivity(), "groupAsset", groupAsset);
                            double groupIncomeYesterdayDouble = Body.getDouble("groupIncomeYesterday");
                            final float groupIncomeYesterday = (float) groupIncomeYesterdayDouble;
                            LogUtil.e("groupIncomeYesterday", groupIncomeYesterday + "");
                            final String groupIncomeYesterdayAmout = CommonUtil
                                    .getAmout(groupIncomeYesterdayDouble);
                            SharedPreferencesUitl.saveStringData(getActivity(),
                                    "groupIncomeYesterdayAmout", groupIncomeYesterdayAmout);
                            SharedPreferencesUitl.saveFloatData(getActivity(), "groupIncomeYesterday",
                                    groupIncomeYesterday);
                            // The totals add the three categories in double precision. Example:
                            // public 100.00, current 50.50 and group 0 give 150.50. Incomes of
                            // 1.20, −0.20 and 0 give 1.00, which is above zero and gets a leading
                            // "+".
                            final double assetAmout = publicAssetDouble + currentAssetDouble
                                    + groupAssetDouble;
                            final String asset = CommonUtil.getAmout(assetAmout);
                            final double yesterdayAmout = publicIncomeYesterdayDouble
                                    + currentIncomeYesterdayDouble + groupIncomeYesterdayDouble;
                            final String yesterday = CommonUtil.getAmout(yesterdayAmout);

                            inviteCodeOwn = Body.getString("inviteCodeOwn");
                            LogUtil.e("inviteCodeOwn", inviteCodeOwn + "");
                            SharedPreferencesUitl.saveStringData(getActivity(), "inviteCodeOwn",
                                    inviteCodeOwn);

                            // Profile values are saved as text. org.json's getString turns a JSON
                            // null into the string "null", which is why job is later compared with
                            // "null" rather than checked for null.
                            String address = Body.getString("address");
                            LogUtil.e("address", address + "");
                            SharedPreferencesUitl.saveStringData(getActivity(), "address", address);

                            String job = Body.getString("job");
                            LogUtil.e("job", job + "");
                            SharedPreferencesUitl.saveStringData(getActivity(), "job", job);

                            String age = Body.getString("age");
                            LogUtil.e("age", age + "");
                            SharedPreferencesUitl.saveStringData(getActivity(), "age", age);

                            Boolean isProfessional = Body.getBoolean("isProfessional");
                            LogUtil.e("isProfessional", isProfessional + "");
                            SharedPreferencesUitl.saveBooleanData(getActivity(), "isProfessional",
                                    isProfessional);

                            CommonUtil.runOnUIThread(new Runnable() {

                                @Override
                                public void run() {
                                    // The empty-state check compares the formatted total with the
                                    // text "0.00", so it depends on getAmout producing exactly
                                    // that for zero. In that case the empty panel is shown and
                                    // links to QiandaoTjActivity.
                                    if (asset.equals("0.00")) {
                                        ll_nototal.setVisibility(View.VISIBLE);
                                        ll_total.setVisibility(View.GONE);
                                        ll_nototal.setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View view) {
                                                Intent intent = new Intent(getActivity(), QiandaoTjActivity.class);
                                                startActivity(intent);
                                            }
                                        });
                                    } else {

                                        ll_nototal.setVisibility(View.GONE);
                                        ll_total.setVisibility(View.VISIBLE);
                                        tv_assets.setText(asset);
                                        // Only a strictly positive income gets a "+". Zero or a
                                        // loss shows the formatted value unchanged.
                                        if (yesterdayAmout > 0) {
                                            tv_today_assets.setText("+" + yesterday);
                                        } else {
                                            tv_today_assets.setText(yesterday);
                                        }
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        return null;
                    }

                    @Override
                    public void onResponse(Object response) {

                    }
                });
    }

    // Shows the floating advert loaded by initDataBanner. Any earlier dialog is dismissed and
    // dropped first, so floatAdDialog tracks at most one.
    private void initDialog() {
        if (floatAdDialog != null) {
            floatAdDialog.dismiss();
            floatAdDialog = null;
        }
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.pop_home,
                null);
        floatAdDialog = new AlertDialog.Builder(getActivity()).create();
        // show() comes before setContentView because AlertDialog installs its own layout when
        // first shown, which would replace content set earlier.
        floatAdDialog.show();
        Window window = floatAdDialog.getWindow();
        window.setContentView(view);
        floatAdDialog.setCanceledOnTouchOutside(false);
        ImageView iv1 = (ImageView) view.findViewById(R.id.iv1);
        ImageView iv2 = (ImageView) view.findViewById(R.id.iv2);
        ImageLoader.getInstance().displayImage(banner_imageUrl, iv1, ImageLoaderOptions.list_options);
        iv1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent();

                // Saving banner_addDateTime marks this advert as seen. initDataBanner only opens
                // the dialog when the stored value differs, so the same advert is not offered
                // again.
                getActivity().getSharedPreferences("home", getActivity().MODE_PRIVATE)
                        .edit()
                        .putString("dialog", banner_addDateTime)
                        .commit();
                floatAdDialog.dismiss();

                // Inside this listener, view is the tapped image, not the inflated layout, so the
                // offsets passed on come from the image. Type "1" opens a web page, "2" fund
                // details and "3" the wallet screen. Anything else opens a group product page, but
                // only while isLoadData is true.
                if (banner_targetType.equals("1")) {
                    SharedPreferencesUitl.saveStringData(getActivity(), "share", "yes");

                    intent.setClass(getActivity(), WebviewActivity.class);
                    intent.putExtra("url", banner_targetUrl);
                    intent.putExtra("title", banner_tagline);
                    startActivity(intent);
                } else if (banner_targetType.equals("2")) {

                    int viewMarginTop = view.getTop()
                            + getResources().getDimensionPixelOffset(R.dimen.bar_view_height);
                    intent.setClass(getActivity(), FundDetailsActivity.class);
                    intent.putExtra("fundId", banner_targetFundId);
                    intent.putExtra("viewMarginTop", viewMarginTop);

                    intent.putExtra("viewheight", view.getMeasuredHeight() + "");
                    startActivity(intent);
                    getActivity().overridePendingTransition(0, 0);

                } else if (banner_targetType.equals("3")) {
                    intent.setClass(getActivity(), QianBaoJsActivity.class);
                    startActivity(intent);
                } else {
                    if (isLoadData) {
                        int viewMarginTop = view.getTop()
                                + getResources().getDimensionPixelOffset(R.dimen.bar_view_height);
                        intent.setClass(getActivity(), GroupProductActivity.class);
                        intent.putExtra("targetGroupCode", banner_targetGroupCode);
                        intent.putExtra("viewMarginTop", viewMarginTop);
                        intent.putExtra("viewheight", view.getMeasuredHeight() + "");
                        startActivity(intent);
                        getActivity().overridePendingTransition(0, 0);

                    }

                }


            }
        });

        iv2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                floatAdDialog.dismiss();
                getActivity().getSharedPreferences("home", getActivity().MODE_PRIVATE)
                        .edit()
                        .putString("dialog", banner_addDateTime)
                        .commit();
            }
        });
        // Consuming the back key keeps the dialog open. Together with
        // setCanceledOnTouchOutside(false), this leaves the two images as the only ways to close
        // it.
        floatAdDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {


                    return true;
                } else {
                    return false;
                }
            }
        });


    }

    // Inflates the two layouts, looks up views and attaches listeners; views found under include1
    // belong to the logged-in panel. pictureView is not attached to sv_home1 here; initView does
    // that last.
    private void initID() {
        frag_home = (LinearLayout) View.inflate(getActivity(), R.layout.frag_home, null);
        sv_home1 = (PullToRefreshScrollView) frag_home.findViewById(R.id.sv_home1);
        pictureView = (LinearLayout) View.inflate(getActivity(), R.layout.layout_figurepicture, null);
        tv_assets = (TextView) pictureView.findViewById(R.id.tv_assets);
        tv_today_assets = (TextView) pictureView.findViewById(R.id.tv_today_assets);
        include1 = pictureView.findViewById(R.id.include1);
        include2 = (LinearLayout) pictureView.findViewById(R.id.include2);

        ll_group1 = (LinearLayout) include1.findViewById(R.id.ll_group1);
        ll_diandao = (LinearLayout) include1.findViewById(R.id.ll_diandao);
        item_iv_gridview = (ImageView) include1.findViewById(R.id.item_iv_gridview);
        horizontal_ll = (LinearLayout) include1.findViewById(R.id.horizontal_ll);
        ll_group2 = (LinearLayout) include1.findViewById(R.id.ll_group2);
        tv_group1 = (TextView) include1.findViewById(R.id.tv_group1);
        gridView = (GridView) include1.findViewById(R.id.grid);
        iv1 = (ImageView) include1.findViewById(R.id.iv1);
        iv2 = (ImageView) include1.findViewById(R.id.iv2);
        iv3 = (ImageView) include1.findViewById(R.id.iv3);

        ll_3 = (LinearLayout) include1.findViewById(R.id.ll_3);
        tv_group2 = (TextView) include1.findViewById(R.id.tv_group2);
        tv_group3 = (TextView) include1.findViewById(R.id.tv_group3);
        tv_group4 = (TextView) include1.findViewById(R.id.tv_group4);
        ll_total = (LinearLayout) include1.findViewById(R.id.ll_total);
        ll_nototal = (LinearLayout) include1.findViewById(R.id.ll_nototal);
        ll_qianbao = (LinearLayout) pictureView.findViewById(R.id.ll_qianbao);
        tv_annualizedYield7day = (TextView) pictureView.findViewById(R.id.tv_annualizedYield7day);
        iv_message = (ImageView) frag_home.findViewById(R.id.iv_message);
        title = (LinearLayout) frag_home.findViewById(R.id.title_view);
        tv = (TextView) frag_home.findViewById(R.id.tv);
        iv_message.setFocusable(true);
        iv_message.setFocusableInTouchMode(true);
        iv_message.requestFocus();
        iv_message.setOnClickListener(this);
        sv_home1.setOnRefreshListener(this);
        // Only pulling from the start is enabled, so onPullDownToRefresh is the callback that
        // applies.
        sv_home1.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ll_total.setOnClickListener(this);
        ll_group1.setOnClickListener(this);
        ll_group2.setOnClickListener(this);
        ll_3.setOnClickListener(this);
        ll_diandao.setOnClickListener(this);
        // The wallet entry has two guards: the NoDoubleClickListener base and
        // CommonUtil.isFastDoubleClick. Analytics event "2" is logged even for a tap that the
        // second guard rejects.
        ll_qianbao.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(getActivity(), "2");
                if (!CommonUtil.isFastDoubleClick()) {
                    Intent intent = new Intent(getActivity(), QianbaoActivity.class);
                    startActivity(intent);
                }

            }
        });
        // Starts the title-bar updates; the handler reschedules message 1 itself
        new Thread(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(100);
                handler.sendEmptyMessage(1);
            }
        }).start();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    // Runs on every return to the tab. It reloads the token and profile values from preferences,
    // re-requests the account summary and the floating advert, and resets the bell. It relies on
    // api having been created in initView.
    @Override
    public void onResume() {
        inviteCodeOwn = SharedPreferencesUitl.getStringData(getActivity(), "inviteCodeOwn", "");
        accessToken = SharedPreferencesUitl.getConfigData(getActivity(), "accessToken", "");
        sIsWXAppInstalledAndSupported = api.isWXAppInstalled()
                && api.isWXAppSupportAPI();
        accessToken = SharedPreferencesUitl.getConfigData(getActivity(), "accessToken", "");
        realName = SharedPreferencesUitl.getStringData(getActivity(), "realName", "");
        idCardNum = SharedPreferencesUitl.getStringData(getActivity(), "idCardNum", "");
        job = SharedPreferencesUitl.getStringData(getActivity(), "job", "");
        initmoneydata();
        initDataBanner();
        sharedPreferences = getActivity().getSharedPreferences("RedPoint", Context.MODE_PRIVATE);
        noticeIdIv = sharedPreferences.getString("noticeId", "");
        if (!noticeIdIv.equals(noticeId)) {
            iv_message.setImageResource(R.drawable.bell2);
        } else {
            iv_message.setImageResource(R.drawable.bell1);
        }
        super.onResume();
    }

    // Shutdown order: the timer is cancelled, then isStop is raised so the banner thread leaves
    // its loop after its current sleep, then pending title messages are removed so the 100 ms loop
    // stops reposting.
    @Override
    public void onDestroy() {
        timer.cancel();
        super.onDestroy();
        isStop = true;
        handler.removeMessages(1);
    }





    // Handles the views registered with setOnClickListener(this). The shared intent field is
    // replaced on every tap.
    @Override
    public void onClick(View v) {
        intent = new Intent();
        switch (v.getId()) {
            // ll_3 uses the third advert from initDataTjGroup, and type "2" passes advertId3 as
            // the fund id. The constant-first equals means a tap before that request completes,
            // while targetType3 is null, does nothing. isFastDoubleClick2 guards the three advert
            // panels.
            case R.id.ll_3:
                MobclickAgent.onEvent(getActivity(), "3");
                if (!CommonUtil.isFastDoubleClick2()) {
                    if ("1".equals(targetType3)) {
                        SharedPreferencesUitl.saveStringData(getActivity(), "share", "yes");
                        intent.setClass(getActivity(), WebviewActivity.class);
                        intent.putExtra("url", targetUrl3);
                        intent.putExtra("title", tagline3);
                        startActivity(intent);
                    } else if ("2".equals(targetType3)) {
                        int viewMarginTop =
                                ll_3.getTop()
                                        + getResources().getDimensionPixelOffset(R.dimen.bar_view_height);
                        intent.setClass(getActivity(), FundDetailsActivity.class);
                        intent.putExtra("fundId", advertId3);
                        intent.putExtra("viewMarginTop", viewMarginTop);
                        intent.putExtra("viewheight", ll_3.getMeasuredHeight() + "");
                        startActivity(intent);
                        getActivity().overridePendingTransition(0, 0);
                    }
                }
                break;

            // Saving the current noticeId into RedPoint marks the notice as read. After returning,
            // onResume and the title loop then pick the read bell variants.
            case R.id.iv_message:
                if (!CommonUtil.isFastDoubleClick()) {
                    intent.setClass(getActivity(), MessageInFormActivity.class);
                    sharedPreferences = getActivity().getSharedPreferences(
                            "RedPoint", Context.MODE_PRIVATE);
                    sharedPreferences.edit().putString("noticeId", noticeId).commit();
                    startActivity(intent);
                }

                break;

            // These two panels switch MainActivity's tab instead of starting an activity: ll_total
            // goes to child page 3 and ll_diandao, handled below, to page 2. The cast requires the
            // host activity to be MainActivity.
            case R.id.ll_total:
                ((MainActivity) getActivity()).chekedChiledPage(3);
                break;

            case R.id.ll_group1:
                MobclickAgent.onEvent(getActivity(), "3");
                if (!CommonUtil.isFastDoubleClick2()) {
                    if ("1".equals(targetType1)) {
                        SharedPreferencesUitl.saveStringData(getActivity(), "share", "yes");
                        intent.setClass(getActivity(), WebviewActivity.class);
                        intent.putExtra("url", targetUrl1);
                        // The web title is the part of tagline1 after its first "|", so
                        // "Steady|Low risk" gives "Low risk". With no "|", indexOf returns −1 and
                        // the whole tagline is used.
                        intent.putExtra("title", tagline1.substring(tagline1.indexOf("|") + 1));
                        startActivity(intent);
                    } else if ("2".equals(targetType1)) {
                        int viewMarginTop =
                                ll_group1.getTop()
                                        + getResources().getDimensionPixelOffset(R.dimen.bar_view_height);
                        intent.setClass(getActivity(), FundDetailsActivity.class);
                        intent.putExtra("fundId", advertId1);
                        intent.putExtra("viewMarginTop", viewMarginTop);
                        intent.putExtra("viewheight", ll_group1.getMeasuredHeight() + "");
                        startActivity(intent);
                        getActivity().overridePendingTransition(0, 0);
                    }
                }
                break;
            case R.id.ll_group2:
                if (!CommonUtil.isFastDoubleClick2()) {
                    MobclickAgent.onEvent(getActivity(), "3");
                    if ("1".equals(targetType2)) {
                        SharedPreferencesUitl.saveStringData(getActivity(), "share", "yes");
                        intent.setClass(getActivity(), WebviewActivity.class);
                        intent.putExtra("url", targetUrl2);
                        // Same split as ll_group1 but trimmed, so "Growth | Balanced" gives
                        // "Balanced".
                        intent.putExtra("title", tagline2.substring(tagline2.indexOf("|") + 1).trim());

                        startActivity(intent);
                    } else if ("2".equals(targetType2)) {
                        int viewMarginTop =
                                ll_group2.getTop()
                                        + getResources().getDimensionPixelOffset(R.dimen.bar_view_height);
                        intent.setClass(getActivity(), FundDetailsActivity.class);
                        intent.putExtra("fundId", advertId2);
                        intent.putExtra("viewMarginTop", viewMarginTop);
                        intent.putExtra("viewheight", ll_group2.getMeasuredHeight() + "");
                        startActivity(intent);
                        getActivity().overridePendingTransition(0, 0);
                    }
                }
                break;
            case R.id.ll_diandao:

                ((MainActivity) getActivity()).chekedChiledPage(2);
                break;

            default:
                break;
        }
    }

    // Methods exposed to page JavaScript through @JavascriptInterface. The WebView calls them off
    // the UI thread, and they start activities through the fragment's host.
    public class JSCallback1 {
        @JavascriptInterface
        public void showMyQianbao() {
            if (!CommonUtil.isFastDoubleClick()) {
                Intent intent = new Intent(getActivity(), QianBaoJsActivity.class);
                SharedPreferencesUitl.saveStringData(getActivity(), "nologin", "1");
                startActivity(intent);
            }
        }

        @JavascriptInterface
        public void showMyLogin(String qiandaobi) {
            if (!CommonUtil.isFastDoubleClick()) {
                intent = new Intent();
                intent.setClass(getActivity(), LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                if (qiandaobi.equals("0")) {
                    SharedPreferencesUitl.saveStringData(getActivity(), "nologin", "0");

                } else if (qiandaobi.equals("2")) {
                    SharedPreferencesUitl.saveStringData(getActivity(), "nologin", "2");
                } else if (qiandaobi.equals("3")) {
                    SharedPreferencesUitl.saveStringData(getActivity(), "nologin", "3");
                }
                startActivity(intent);
            }
        }

    }

    // initData has an empty body in this class, so a pull only shows the indicator. The indicator
    // is closed after one second whatever happened.
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        CommonUtil.runOnUIThread(new Runnable() {

            @Override
            public void run() {
                initData();
                sv_home1.postDelayed(new Runnable() {

                    @SuppressLint("NewApi")
                    @Override
                    public void run() {
                        sv_home1.onRefreshComplete();
                    }
                }, 1000);
            }
        });
    }

    // Loads the three recommended panels from advert space 1032 by the fixed indexes 0, 1 and 2.
    // The response needs at least three entries, because getJSONObject throws JSONException on a
    // missing index. The catch swallows that exception, the labels keep their old text, and fields
    // read before the failure stay set.
    public void initDataTjGroup() {
        OkHttpUtils.get().url("https://api.fundapp.example/apiv3/configs/adverts?spaceId=1032").build()
                .execute(new com.brisato.qdao.okhttphelper.okhttp.callback.Callback() {

                    @Override
                    public Object parseNetworkResponse(Response response) throws IOException {
                        try {
                            JSONArray jsonArray = new JSONObject(response.body().string())
                                    .getJSONArray("data");
                            tagline1 = jsonArray.getJSONObject(0).getString("tagline");
                            targetType1 = jsonArray.getJSONObject(0).getString("targetType");
                            imageUrl1 = jsonArray.getJSONObject(0).getString("imageUrl");
                            targetUrl1 = jsonArray.getJSONObject(0).getString("targetUrl");
                            advertId1 = jsonArray.getJSONObject(0).getString("advertId");

                            tagline2 = jsonArray.getJSONObject(1).getString("tagline");
                            targetType2 = jsonArray.getJSONObject(1).getString("targetType");
                            imageUrl2 = jsonArray.getJSONObject(1).getString("imageUrl");
                            targetUrl2 = jsonArray.getJSONObject(1).getString("targetUrl");
                            advertId2 = jsonArray.getJSONObject(1).getString("advertId");

                            targetType3 = jsonArray.getJSONObject(2).getString("targetType");
                            imageUrl3 = jsonArray.getJSONObject(2).getString("imageUrl");
                            targetUrl3 = jsonArray.getJSONObject(2).getString("targetUrl");
                            advertId3 = jsonArray.getJSONObject(2).getString("advertId");
                            tagline3 = jsonArray.getJSONObject(2).getString("tagline");
                            CommonUtil.runOnUIThread(new Runnable() {

                                @Override
                                public void run() {
                                    // Each of the first two taglines is split at its first "|":
                                    // text before fills the upper label and text after fills the
                                    // lower one, so "Steady|Low risk" becomes "Steady" and "Low
                                    // risk". The third entry shows only its image, stretched with
                                    // FIT_XY.
                                    tv_group1.setText(tagline1.substring(0, tagline1.indexOf("|")));
                                    tv_group2.setText(tagline1.substring(tagline1.indexOf("|") + 1));
                                    ImageLoader.getInstance().displayImage(imageUrl1, iv1,
                                            ImageLoaderOptions.list_options);
                                    tv_group3.setText(tagline2.substring(0, tagline2.indexOf("|")));
                                    tv_group4.setText(tagline2.substring(tagline2.indexOf("|") + 1));
                                    ImageLoader.getInstance().displayImage(imageUrl2, iv2, ImageLoaderOptions.list_options);
                                    iv3.setScaleType(ImageView.ScaleType.FIT_XY);
                                    ImageLoader.getInstance().displayImage(imageUrl3, iv3, ImageLoaderOptions.list_options);



                                }
                            });

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return response;
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // When the request fails, item_iv_gridview is made visible; the three
                        // panels keep their layout defaults.
                        item_iv_gridview.setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onResponse(Object response) {
                        System.out.println("222222222");
                    }
                });

    }
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

    }

    // Loads the top banner from advert space 1004 into the four parallel arrays, then hands off to
    // prepareData within the same callback.
    public void initDataImg() {
        OkHttpUtils.get().url("https://api.fundapp.example/apiv3/configs/adverts?spaceId=1004").build()
                .execute(new com.brisato.qdao.okhttphelper.okhttp.callback.Callback() {

                    @Override
                    public Object parseNetworkResponse(Response response) throws IOException {
                        try {

                            JSONArray jsonArray = new JSONObject(response.body().string())
                                    .getJSONArray("data");
                            // All four arrays are sized from the same length, so each index stays
                            // aligned across them. An empty data array gives zero-length arrays,
                            // and prepareData then creates no views.
                            imgs = new String[jsonArray.length()];
                            urlweb = new String[jsonArray.length()];
                            urltitle = new String[jsonArray.length()];
                            targtype = new String[jsonArray.length()];
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                String imageUrl = object.getString("imageUrl");
                                String targetUrl = object.getString("targetUrl");
                                String tagline = object.getString("tagline");
                                String targetType = object.getString("targetType");
                                urlweb[i] = targetUrl;
                                imgs[i] = imageUrl;
                                urltitle[i] = tagline;
                                targtype[i] = targetType;
                                Log.d("urrr", urlweb[i].toString() + "=====" + imgs[i].toString());
                            }
                            prepareData();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return response;
                    }

                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(Object response) {

                    }
                });

    }
    // 准备要展示的数据
    private void prepareData() {
        // Runs on the thread that parsed the response, posting each view change to the UI thread.
        // The lists are rebuilt on every call, so earlier banner views are dropped.
        imageViewList = new ArrayList<ImageView>();
        urlWebList = new ArrayList<String>();
        imagsList = new ArrayList<String>();
        for (int i = 0; i < imgs.length; i++) {
            final ImageView iv = new ImageView(getActivity());
            imagsList.add(imgs[i]);
            final int ii = i;
            LogUtil.e("imageurl", imgs[ii]);
            CommonUtil.runOnUIThread(new Runnable() {

                @SuppressWarnings("deprecation")
                @Override
                public void run() {
                    // Evicting the URL from both the disk and memory caches forces each banner
                    // image to be downloaded again, so a new image published under an unchanged
                    // URL is shown.
                    DiskCacheUtils.removeFromCache(imgs[ii].toString(), ImageLoader.getInstance()
                            .getDiskCache());
                    MemoryCacheUtils.removeFromCache(imgs[ii].toString(), ImageLoader.getInstance()
                            .getMemoryCache());

                    ImageLoader.getInstance().displayImage(imgs[ii].toString(), iv,
                            ImageLoaderOptions.list_options);
                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            });
            imageViewList.add(iv);
            CommonUtil.runOnUIThread(new Runnable() {

                @Override
                public void run() {
                    // This size check runs when the posted task executes, so it sees however many
                    // views the loop has added by then. One image uses viewpager1 with MyAdapter
                    // and scrolling disabled; more images switch to the FlyBanner. Either pager is
                    // given a height of half the screen width, for example 540 px on a 1080 px
                    // wide display.
                    if (imageViewList.size() == 1) {
                        MyAdapter mAdapter = new MyAdapter();
                        viewpager1.setAdapter(mAdapter);
                        viewpager1.setLayoutParams(new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT, getActivity().getWindowManager()
                                .getDefaultDisplay().getWidth() / 2));

                        NoScrollViewPager.noScroll = true;
                    } else {
                        viewpager1.setVisibility(View.GONE);
                        mViewPager.setVisibility(View.VISIBLE);
                        mViewPager.setLayoutParams(new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT, getActivity().getWindowManager().getDefaultDisplay()
                                .getWidth() / 2));
                        mViewPager.setImagesUrl(imagsList);
                        mViewPager.setOnItemClickListener(new FlyBanner.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                if (!CommonUtil.isFastDoubleClick()) {
                                    MobclickAgent.onEvent(getActivity(), "0");
                                    SharedPreferencesUitl.saveStringData(getActivity(), "share", "yes");
                                    Intent intent = new Intent();
                                    // Type "5" entries need a login: with no token, the tap opens
                                    // LoginActivity instead of the page.
                                    if (TextUtils.isEmpty(accessToken) && targtype[position].equals("5")) {
                                        intent.setClass(getActivity(), LoginActivity.class);
                                        startActivity(intent);
                                    } else {
                                        sharedPreferences = getActivity().getSharedPreferences("RedPoint",
                                                Context.MODE_PRIVATE);
                                        // firstshowdialog is rewritten from job on every tap and
                                        // then read straight back. A job of "null" gives "a",
                                        // which for type "5" shows the profile dialog and stores
                                        // "b". Any other job gives "b", which opens the page
                                        // directly.
                                        if (!job.equals("null")) {
                                            sharedPreferences.edit().putString("firstshowdialog", "b").commit();
                                        } else {
                                            sharedPreferences.edit().putString("firstshowdialog", "a").commit();
                                        }
                                        String flag = sharedPreferences.getString("firstshowdialog", "a");

                                        if (targtype[position].equals("5")) {

                                            if (flag.equals("a")) {
                                                initDia();
                                                sharedPreferences.edit().putString("firstshowdialog", "b")
                                                        .commit();
                                            } else {
                                                intent.setClass(getActivity(), WebviewActivity.class);
                                                intent.putExtra("url", urlweb[position]);
                                                intent.putExtra("title", urltitle[position]);
                                                startActivity(intent);
                                            }
                                        } else {
                                            // Other types open the entry's own address, titled
                                            // from urltitle.
                                            intent.setClass(getActivity(), WebviewActivity.class);
                                            intent.putExtra("url", urlweb[position]);
                                            intent.putExtra("title", urltitle[position]);
                                            startActivity(intent);
                                        }

                                    }
                                }
                            }
                        });
                    }
                }
            });
        }
        viewpager1.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                if (imageViewList.size() == 1) {

                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // Auto-advance thread, started only when the list does not hold exactly one view. Every 5
        // s it posts message 0, which moves viewpager1 forward one page. It checks isStop before
        // each sleep, so after onDestroy at most one more message is posted.
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (imageViewList.size() != 1) {
                    while (true) {
                        if (!(isStop)) {
                            {
                                SystemClock.sleep(5000);
                                handler.sendEmptyMessage(0);

                            }
                        } else {
                            break;
                        }
                    }
                }

            }
        }).start();
    }

    // Fetches the floating advert from space 1013. An empty list returns early and no dialog is
    // shown. Otherwise the loop overwrites the banner_ fields for every entry, so only the last
    // entry is kept; with three entries, for example, the values come from index 2.
    public void initDataBanner() {
        OkHttpUtils.get().url("https://api.fundapp.example/apiv3/configs/adverts?spaceId=1013").build()
                .execute(new com.brisato.qdao.okhttphelper.okhttp.callback.Callback() {

                    @Override
                    public Object parseNetworkResponse(Response response) throws IOException {
                        try {
                            JSONArray jsonArray = new JSONObject(response.body().string())
                                    .getJSONArray("data");
                            if (jsonArray.length() == 0) {
                                return null;
                            } else {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    banner_imageUrl = object.getString("imageUrl");
                                    banner_targetType = object.getString("targetType");
                                    banner_targetUrl = object.getString("targetUrl");
                                    banner_tagline = object.getString("tagline");
                                    banner_targetFundId = object.getString("targetFundId");
                                    banner_targetGroupCode = object.getString("targetGroupCode");
                                    banner_addDateTime = object.getString("addDateTime");
                                }
                                // The dialog opens only when the host activity's home radio button
                                // is checked, and only if the saved "dialog" value differs from
                                // this advert's addDateTime. That means each distinct advert is
                                // offered until one of its images is tapped.
                                final RadioButton radioButton = (RadioButton) getActivity().findViewById(
                                        R.id.rb_home);

                                CommonUtil.runOnUIThread(new Runnable() {
                                    private String dialog1;

                                    @Override
                                    public void run() {
                                        if (radioButton.isChecked()) {

                                            dialog1 = getActivity().getSharedPreferences(
                                                    "home", getActivity().MODE_PRIVATE).getString("dialog", "");
                                            if (!dialog1.equals(banner_addDateTime)) {

                                                initDialog();
                                            }
                                        }
                                    }
                                });


                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return response;
                    }

                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(Object response) {

                    }
                });
    }

    // Keeps navigation inside the WebView by loading each requested URL itself and returning true.
    // Load errors show a toast asking the user to check the network.
    private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }


        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            ToastUtil.showToast("请检查网络");
        }
    }

    // Pager adapter for the single-banner case. A count of Integer.MAX_VALUE with modulo indexing
    // lets the pager keep advancing through the same views.
    class MyAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Example: with 3 views, position 7 maps to 7 % 3 = 1. Because one ImageView serves
            // many positions, it is detached from any previous parent before being added.
            // destroyItem is empty, so views stay attached until reused here.
            final int realPosition = position % imageViewList.size();
            ImageView iv = imageViewList.get(realPosition);
            iv.setTag(realPosition);
            ViewParent vp = iv.getParent();
            if (vp != null) {
                ViewGroup parent = (ViewGroup) vp;
                parent.removeView(iv);

            }
            container.addView(iv);
            iv.setOnClickListener(new NoDoubleClickListener() {

                @Override
                public void onClick(View view) {
                    if (!CommonUtil.isFastDoubleClick()) {

                        SharedPreferencesUitl.saveStringData(getActivity(), "share", "yes");

                        Intent intent = new Intent();
                        intent.setClass(getActivity(), WebviewActivity.class);
                        // The tap indexes urlweb and urltitle by realPosition, because the raw
                        // pager position can far exceed the array length.
                        intent.putExtra("url", urlweb[realPosition]);
                        intent.putExtra("title", urltitle[realPosition]);
                        startActivity(intent);
                    }
                }
            });
            return iv;
        }
    }

    @Override
    public void initData() {

    }

    // Plain holder for one topic advert, filled from JSON in initDataTopic and read by
    // GridViewAdapter and by the grid's click listener.
    public class Item {
        private String imageUrl;
        private String tagline;
        private String targetFundId;
        private String targetType;
        private String targetUrl;
        private String targtFundCode;

        public String getimageUrl() {
            return imageUrl;
        }

        public void setimageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String gettagline() {
            return tagline;
        }

        public void settagline(String tagline) {
            this.tagline = tagline;
        }

        public String gettargetFundId() {
            return targetFundId;
        }

        public void settargetFundId(String targetFundId) {
            this.targetFundId = targetFundId;
        }

        public String gettargetType() {
            return targetType;
        }

        public void settargetType(String targetType) {
            this.targetType = targetType;
        }

        public String gettargetUrl() {
            return targetUrl;
        }

        public void settargetUrl(String targetUrl) {
            this.targetUrl = targetUrl;
        }

        public String gettargtFundCode() {
            return targtFundCode;
        }

        public void settargtFundCode(String targtFundCode) {
            this.targtFundCode = targtFundCode;
        }
    }

    // Adapter over the topic Items. The list is held by reference, each position doubles as its
    // item id, and each getView call inflates a new cell and loads that item's image through
    // ImageLoader.
    public class GridViewAdapter extends BaseAdapter {
        List<Item> list;
        Context context;

        public GridViewAdapter(Context _context, List<Item> _list) {
            this.list = _list;
            this.context = _context;
        }

        @Override
        public int getCount() {
            return this.list.size();
        }

        @Override
        public Object getItem(int position) {
            return this.list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.item_productdetails_horizontalview, null);
            ImageView item_iv = (ImageView) view.findViewById(R.id.item_iv);
            Item item = list.get(position);
            ImageLoader.getInstance().displayImage(item.getimageUrl(), item_iv,
                    ImageLoaderOptions.list_options);
            return view;
        }
    }

    // Prompt shown after a type "5" banner tap when job is "null". The window is anchored to the
    // top, 280 px down, and sized to its content; these attributes are set before show().
    @SuppressLint("NewApi")
    private void initDia() {


        LinearLayout inflate2 = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_gd_2, null);
        dialog2 = new AlertDialog.Builder(getActivity()).create();
        Window dialogWindow =  dialog2.getWindow();

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.y=280;
        lp.width=WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.TOP);

        dialog2.show();
        Window window2 = dialog2.getWindow();
        window2.setContentView(inflate2);
        dialog2.setCanceledOnTouchOutside(false);
        TextView tv_complete = (TextView) inflate2.findViewById(R.id.tv_complete);
        TextView tv_cancle = (TextView) inflate2.findViewById(R.id.tv_cancle);
        tv_complete.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View arg0) {
                // Missing identity, meaning realName or idCardNum equal to "null", leads to
                // registration first. Only when identity is present does a "null" job open
                // CompleteInformationActivity. The dialog closes in every case, and | evaluates
                // both comparisons, so both fields must be non-null.
                if (realName.equals("null") | idCardNum.equals("null")) {
                    startActivity(new Intent(getActivity(), RegisterActivityOne.class));
                } else if (job.equals("null")) {
                    startActivity(new Intent(getActivity(), CompleteInformationActivity.class));
                }
                dialog2.dismiss();
            }
        });
        tv_cancle.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onClick(View arg0) {
                // Cancelling sets firstshowdialog back to "a" and records firstshowdialog1 as "b",
                // each in its own commit.
                dialog2.dismiss();
                sharedPreferences = getActivity().getSharedPreferences("RedPoint", Context.MODE_PRIVATE);

                sharedPreferences.edit().putString("firstshowdialog", "a").commit();
                sharedPreferences.edit().putString("firstshowdialog1", "b").commit();

            }
        });

               dialog2.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {


                // This runs after every close, including those from both buttons. Once
                // firstshowdialog1 is "b", each later dismissal resets firstshowdialog to "a".
                if (dialog2 != null) {
                    sharedPreferences=getActivity().getSharedPreferences("RedPoint", Context.MODE_PRIVATE);
                    String firstshowdialog1 = sharedPreferences.getString("firstshowdialog1", "");
                    if (firstshowdialog1.equals("b")) {

                        sharedPreferences.edit().putString("firstshowdialog", "a").commit();
                    }
                }

            }
        });
    }

}
