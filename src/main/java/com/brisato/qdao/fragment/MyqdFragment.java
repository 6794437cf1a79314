/*
 * Shows the account page: total assets, cumulative earnings and yesterday's earnings summed over
 * three product types (fund, wallet, group), with per-product rows, holding counts, notification
 * dots, an avatar and links to the related screens. initView inflates and wires the layout and
 * paints cached figures. onResume repeats that paint and calls initBaseData, whose response
 * handler writes every field into SharedPreferences and then updates the rows on the UI thread.
 * animRefrash re-reads those preferences about 500 ms later to animate the totals. The CHECKSTATE
 * and LOGINSTATE flags decide whether figures or zeros are shown and whether taps lead to the
 * login screen.
 */
package com.brisato.qdao.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.brisato.qdao.R;
import com.brisato.qdao.activity.FundAssetActivity3;
import com.brisato.qdao.activity.FundGroupAssetActivity;
import com.brisato.qdao.activity.InvestmentManagerActivity;
import com.brisato.qdao.activity.InviteFriendsActivity;
import com.brisato.qdao.activity.LoginActivity;
import com.brisato.qdao.activity.MainActivity;
import com.brisato.qdao.activity.MessageInFormActivity;
import com.brisato.qdao.activity.MyPeasActivity;
import com.brisato.qdao.activity.MyhongbaoHuoQuActivity;
import com.brisato.qdao.activity.PersonCenterActivity;
import com.brisato.qdao.activity.QianbaoActivity;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.Callback;
import com.brisato.qdao.okhttphelper.okhttp.callback.FileCallBack;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.DataCleanManager;
import com.brisato.qdao.util.LogUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.util.WindowUtils;
import com.brisato.qdao.view.CountView;
import com.brisato.qdao.view.UserGuideView;
import com.brisato.qdao.view.XCRoundRectImageView;
import com.brisato.qdao.view.ZProgressHUD;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click listener for every tappable view registered in initOnclick, and as the
 * pull listener of the scroll view. Only the pull-down callback does work, because initId limits
 * the view to PULL_DOWN_TO_REFRESH.
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class MyqdFragment extends BaseFragment implements OnClickListener,OnRefreshListener2<ScrollView> {
    private ImageView setting_Button;
    private LinearLayout ll_myyq; //我的邀请
    private TextView login;
    private XCRoundRectImageView tx;
    private TextView username;
    private TextView myhy_new;    //new 购卡码
    private TextView myhb_new;  //new 礼包码
    private CountView assets; //资产
    private CountView today_assets; //昨日收益
    private CountView total_assets; //累计收益
    private LinearLayout ll_myzh; //我的组合
    private LinearLayout llg_myqb; //我的钱宝
    private LinearLayout llg_myjj;  //我的基金
    private LinearLayout ll_myhy;  //我的高体验
    private LinearLayout ll_myhb;  //我的福利
    private LinearLayout ll_dintou;
    private LinearLayout ll_myyy;  /*我的优惠*/
    private Bitmap head;
    /**
     * Static directory for avatar files. The local lookup, the download target and the
     * isInsideHeadDir check all build paths by appending the avatar name directly to this string,
     * so the trailing separator is part of every path.
     */
    private static String path = "/sdcard/myHead/";
    private FrameLayout frag_myqd;
    private SharedPreferences sharedPreferences;
     /**
      * Notice id passed in through the fragment arguments. onResume compares it with the copy
      * stored under noticeId in the RedPoint preferences to pick the bell icon, and tapping the
      * bell stores it there.
      */
     private String noticeId;
     private String noticeIdI;
     private String noticeIdIv;
     /**
      * Latest coupon time from the last parsed baseInfo response; it is null until a response has
      * been parsed. It is compared with couponDatetimeIvx in the RedPoint preferences to decide
      * the coupon dot, and is stored under that key when the coupon row is opened.
      */
     private String couponDatetime;
     private String couponDatetimeIv;
     private ImageView my_tiaocang_icon;
     private ImageView my_tiaocang_icon1;
     private String couponDatetime1;//我的优惠缓存
     /**
      * Group conversion time from the last response, kept only in this field. Before it is
      * compared with groupConvertDatetimeIv, the text null is turned into an empty string, so a
      * missing server value with nothing stored shows no dot.
      */
     private String groupConvertDatetime;
     private String groupConvertDatetimeIv;
     private PullToRefreshScrollView scrollView;
     private float currentIncomeAll;//钱宝累计收益
     private float currentIncomeYesterday;//钱宝昨天收益
     private float currentAsset;//钱宝当前资产
     private String accessToken;
     /**
      * Set to false when baseInfo fails, and to true only after a response has been parsed in
      * full. animRefrash reads it to choose between repainting the saved figures and zeroing the
      * counters.
      */
     private boolean CHECKSTATE;
     /**
      * True when a non-empty accessToken is stored in the config data. It is recomputed on each
      * checkState call, so onClick routes taps by the state seen at the last initView or onResume,
      * not by a fresh read.
      */
     private boolean LOGINSTATE;
     private String phoneNumber;
     private float publicAsset;
     private float publicIncomeAll;
     private float groupAsset;
     private float groupIncomeAll;
     private float groupIncomeYesterday;
     private float publicIncomeYesterday;
     private CountView cv_holding_jjzc;
     private CountView cv_holding_zhzc;
     
     private TextView total_assets_qianbao;//钱宝资产
     private TextView total_assets_jjzc;//基金资产
     private TextView total_assets_zhzc;//组合资产
     private TextView today_earnings_qianbao;//钱宝今日收益
     private TextView today_earnings_jjzc;//基金今日收益
     private TextView today_earnings_zhzc;//组合今日收益
     private LinearLayout ll_assets_qianbao;//有无钱宝资产
     private LinearLayout ll_assets_jjzc;//有无基金资产
     private LinearLayout ll_assets_zhzc;//有无组合资产
     private ImageView iv_zh_red_point;//组合小红点
     private RelativeLayout rl_myqd_point;//我的钱道上的小红点
     private RelativeLayout rl_myyq_point;//我的邀请上的小红点
     private String inviteCodeOwn;
     /**
      * Invite time from the last response. It is compared with inviteDatetimeIv in the RedPoint
      * preferences to show the invite dot, and is written there when the invite screen is opened.
      */
     private String inviteDatetime;
     private String inviteDatetimeIv;
     private ImageView new_hb;
     private LinearLayout ll_myjj_1;//资产界面的第一个布局的item
     private LinearLayout ll_myjj_2;//资产界面的第二个布局的item
     private LinearLayout ll_myzh_1;//我的组合
     private LinearLayout ll_myzh_2;//我的组合
     private TextView tv_today_earnings_zhzc_time;//组合昨日收益时间
     private TextView tv_today_earnings_jjzc_time;//基金昨日收益时间
     private TextView tv_today_earnings_qianbao_time;//钱宝昨日收益时间
     private TextView jj_message;
      private TextView tv_assets_message;//资产界面小问号
      private ImageView iv_assets_message;//资产界面小问号
      private ImageView iv_qdmyyouhui;//我的优惠右箭头
      private UserGuideView guideView;
      private Button refrash;
      private ZProgressHUD progressHUDData;
    public MyqdFragment() {
        super();
    }
    @Override
    public View initView() {
        initId();
         initOnclick();
         checkState();
        return frag_myqd;
    }


/**
 * Registers this fragment on twelve views. onClick dispatches on the view id, so a view added here
 * needs a case in both the logged-in and logged-out switches there; otherwise it falls through to
 * default and does nothing.
 */
private void initOnclick(){
    login.setOnClickListener(this);
    llg_myqb.setOnClickListener(this);
    llg_myjj.setOnClickListener(this);
    ll_myhb.setOnClickListener(this);
    ll_myyy.setOnClickListener(this);
    setting_Button.setOnClickListener(this);
    iv_assets_message.setOnClickListener(this);
    tv_assets_message.setOnClickListener(this);
    ll_dintou.setOnClickListener(this);
    tx.setOnClickListener(this);
    ll_myzh.setOnClickListener(this);
    ll_myyq.setOnClickListener(this);
}
private void initProgressData() {
    // Gets the progress HUD for the host activity, sets the loading text and spinner type, and
    // shows it at once. Nothing in this method hides it again.
    progressHUDData = ZProgressHUD.getInstance(getActivity());
    progressHUDData.setMessage("加载中");
    progressHUDData.setSpinnerType(2);
    progressHUDData.show();
}
/**
 * Paints the three header counters from cached preferences only, with no network call, so the page
 * shows the last known figures before initBaseData answers. With no saved data, every float read
 * defaults to 0 and every preformatted string defaults to empty.
 */
private void checkState(){
    //登录
    accessToken=SharedPreferencesUitl.getConfigData(getActivity(), "accessToken", "");
    // Any non-empty token counts as logged in. Whether the token is still accepted is only learned
    // when the baseInfo request answers, and its error path clears the token.
    if(!TextUtils.isEmpty(accessToken)){
        LOGINSTATE=true;
    }else{
        LOGINSTATE=false;
    }
  //已登录
    if(LOGINSTATE){
      
        tx.setVisibility(View.VISIBLE);
        login.setVisibility(View.GONE);
        
        // The 40 px left margin is applied even though login is hidden in this branch.
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParam.setMargins(40, 0, 0, 0);
        login.setLayoutParams(layoutParam);
        
        // The avatar name comes from the last saved response, so a fresh install shows the bundled
        // head image until initBaseData has stored one.
        initHeadIcon();

        publicAsset = SharedPreferencesUitl.getFloatData(getActivity(), "publicAsset", 0);//基金资产
        currentAsset = SharedPreferencesUitl.getFloatData(getActivity(), "currentAsset", 0);//钱宝资产
        groupAsset = SharedPreferencesUitl.getFloatData(getActivity(), "groupAsset", 0);//组合资产
        if(!TextUtils.isEmpty(groupAsset+"")){
            LogUtil.e("groupAsset", groupAsset+"");
        }
        // Each total is the float sum of the three stored parts. For example, fund 100.5, wallet
        // 20.25 and group 0 give 120.75. This sum is passed together with the string that
        // initBaseData formatted from the double values.
        float asset = publicAsset+currentAsset+groupAsset;      
        assetString = SharedPreferencesUitl.getStringData(getActivity(), "asset", "");
     
        assets.setNumber(asset);
        assets.showNumberWithAnimation(asset,assetString);

        publicIncomeAll = SharedPreferencesUitl.getFloatData(getActivity(), "publicIncomeAll", 0);//累计收益
        currentIncomeAll = SharedPreferencesUitl.getFloatData(getActivity(), "currentIncomeAll", 0);
        groupIncomeAll = SharedPreferencesUitl.getFloatData(getActivity(), "groupIncomeAll", 0);
        float income = publicIncomeAll+currentIncomeAll+groupIncomeAll;      
        incomeString = SharedPreferencesUitl.getStringData(getActivity(), "income", "");
      
        total_assets.setNumber(income);
        total_assets.showNumberWithAnimation(income,incomeString);       

        publicIncomeYesterday = SharedPreferencesUitl.getFloatData(getActivity(), "publicIncomeYesterday", 0);//昨日收益
        currentIncomeYesterday = SharedPreferencesUitl.getFloatData(getActivity(), "currentIncomeYesterday", 0);
        groupIncomeYesterday = SharedPreferencesUitl.getFloatData(getActivity(), "groupIncomeYesterday", 0);
        float yesterday = publicIncomeYesterday+currentIncomeYesterday+groupIncomeYesterday;    
        yesterdayString = SharedPreferencesUitl.getStringData(getActivity(), "yesterday", "");
        today_assets.setNumber(yesterday);
        today_assets.showNumberWithAnimation(yesterday,yesterdayString);      
        
        LogUtil.e("groupIncomeYesterday", groupIncomeYesterday+"");
    }else{
        // Logged-out state: the avatar is hidden, the login link is shown, and the three counters
        // are set to 0 without animation. The per-product rows and dots keep whatever they last
        // displayed.
        tx.setVisibility(View.GONE);
        login.setVisibility(View.VISIBLE);
        assets.setNumber(0);
        total_assets.setNumber(0);
        today_assets.setNumber(0);
    }
}
/**
 * Fills the user name from the nickName preference written by initBaseData. It shows empty text
 * when no response has been saved yet.
 */
private void initNickName(){
    String nickName= SharedPreferencesUitl.getStringData(getActivity(), "nickName", "");//@首页昵称
    username.setText(nickName);
}
/**
 * Reads the stored token and phone number, inflates frag_myqd and looks up every view used
 * elsewhere. The fragment must be created with arguments, because getArguments() is dereferenced
 * here to read noticeId.
 */
private void initId(){
    accessToken=SharedPreferencesUitl.getConfigData(getActivity(), "accessToken", "");
    phoneNumber= SharedPreferencesUitl.getStringData(getActivity(), "phoneNumber", "");
    frag_myqd = (FrameLayout) View.inflate(getActivity(), R.layout.frag_myqd, null);
    scrollView = (PullToRefreshScrollView)frag_myqd.findViewById(R.id.scrollView);
    tx=(XCRoundRectImageView) frag_myqd.findViewById(R.id.iv_tx);
    username =(TextView) frag_myqd.findViewById(R.id.username_TextView);
    assets=(CountView) frag_myqd.findViewById(R.id.cv_assets);
    today_assets=(CountView) frag_myqd.findViewById(R.id.today_assets);
    total_assets=(CountView) frag_myqd.findViewById(R.id.total_assets);
    ll_myyq=(LinearLayout) frag_myqd.findViewById(R.id.ll_myyq);
    login=(TextView) frag_myqd.findViewById(R.id.login);
    llg_myqb=(LinearLayout)frag_myqd.findViewById(R.id.llg_myqb);
    llg_myjj=(LinearLayout)frag_myqd.findViewById(R.id.llg_myjj);
    ll_myhb=(LinearLayout)frag_myqd.findViewById(R.id.ll_myhb);
    ll_dintou=(LinearLayout)frag_myqd.findViewById(R.id.ll_dintou);
    iv_qdmyyouhui=(ImageView)frag_myqd.findViewById(R.id.iv_qdmyyouhui);
    ll_myyq=(LinearLayout) frag_myqd.findViewById(R.id.ll_myyq);
    my_tiaocang_icon= (ImageView) frag_myqd.findViewById(R.id.my_tiaocang_icon);
    my_tiaocang_icon1= (ImageView) frag_myqd.findViewById(R.id.my_tiaocang_icon1);
    rl_myqd_point=(RelativeLayout) frag_myqd.findViewById(R.id.rl_myqd_point);
    rl_myyq_point=(RelativeLayout) frag_myqd.findViewById(R.id.rl_myyq_point);
    ll_myyy=(LinearLayout) frag_myqd.findViewById(R.id.ll_myyy);

    setting_Button=(ImageView)frag_myqd.findViewById(R.id.setting_Button);
    iv_assets_message=(ImageView)frag_myqd.findViewById(R.id.iv_assets_message);
    tv_assets_message=(TextView)frag_myqd.findViewById(R.id.tv_assets_message);
   
    ll_myzh=(LinearLayout) frag_myqd.findViewById(R.id.ll_myzh);
    total_assets_qianbao=(TextView) frag_myqd.findViewById(R.id.total_assets_qianbao);
    total_assets_jjzc=(TextView) frag_myqd.findViewById(R.id.total_assets_jjzc);
    total_assets_zhzc=(TextView) frag_myqd.findViewById(R.id.total_assets_zhzc);
    today_earnings_qianbao=(TextView) frag_myqd.findViewById(R.id.today_earnings_qianbao);
    today_earnings_jjzc=(TextView) frag_myqd.findViewById(R.id.today_earnings_jjzc);
    today_earnings_zhzc=(TextView) frag_myqd.findViewById(R.id.today_earnings_zhzc);
    cv_holding_jjzc=(CountView) frag_myqd.findViewById(R.id.cv_holding_jjzc);
    cv_holding_zhzc=(CountView) frag_myqd.findViewById(R.id.cv_holding_zhzc);
    ll_assets_qianbao=(LinearLayout) frag_myqd.findViewById(R.id.ll_assets_qianbao);
    ll_assets_jjzc=(LinearLayout) frag_myqd.findViewById(R.id.ll_assets_jjzc);
    ll_assets_zhzc=(LinearLayout) frag_myqd.findViewById(R.id.ll_assets_zhzc);
    ll_myjj_1 = (LinearLayout) frag_myqd.findViewById(R.id.ll_myjj_1);
    ll_myjj_2 = (LinearLayout) frag_myqd.findViewById(R.id.ll_myjj_2);
    ll_myzh_1 = (LinearLayout)frag_myqd.findViewById(R.id.ll_myzh_1);
    ll_myzh_2 = (LinearLayout)frag_myqd.findViewById(R.id.ll_myzh_2);
    noticeId = getArguments().getString("noticeId"); 
    scrollView.setOnRefreshListener(this);
    // Only pull-down is enabled, so onPullDownToRefresh is the single refresh entry point and
    // onPullUpToRefresh is never triggered.
    scrollView.setMode(Mode.PULL_DOWN_TO_REFRESH);
}


   /**
 * 获取头像
 */
private void initHeadIcon() {
    // Loads the avatar in two tiers: a file under path with the saved name, then a download into
    // that same location. An empty name, or one that resolves outside the head directory, skips
    // both tiers and shows the bundled head image.
    String avatar= SharedPreferencesUitl.getStringData(getActivity(), "avatar", "");
    if (!isInsideHeadDir(avatar)) {
        tx.setImageResource(R.drawable.head);
        return;
    }
    
try {
    // 文件是否有目录
        String substring = avatar.substring(0, 18);
        File destDir1 = new File(path +substring);//文件的路径  
        if (!destDir1.exists()) {//判断文件夹是否存在  
            destDir1.mkdirs();  
        }
} catch (Exception e) {
}
// A null bitmap covers both a missing file and one that cannot be decoded, and both cases lead to
// the download below.
Bitmap bt = BitmapFactory.decodeFile(path +avatar);//从Sd中找头像，转换成Bitmap
   if (bt != null) {
    @SuppressWarnings("deprecation")
    Drawable drawable = new BitmapDrawable(bt);//转换成drawable
    tx.setImageDrawable(drawable);
   } else {

       // The request URL is the API base with the avatar name appended. FileCallBack saves the
       // result under path with the same name, so the next call decodes it locally and skips the
       // network.
       OkHttpUtils.get().url("https://api.app.example/apiv3/"+avatar).build().execute(new FileCallBack(path,avatar) {//下载
      @Override
      public void onResponse(File response) {
          final String absolutePath = response.getAbsolutePath();
          LogUtil.e("file path", absolutePath);
          // The download callback does not touch the view directly on success. The bitmap is
          // decoded and applied through CommonUtil.runOnUIThread, which does not need the
          // fragment to still be attached.
          CommonUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Bitmap bt = BitmapFactory.decodeFile(absolutePath);
                @SuppressWarnings("deprecation")
                Drawable drawable = new BitmapDrawable(bt);//转换成drawable
                tx.setImageDrawable(drawable);
            }
        });
      }

        @Override
        public void onError(Request request, Exception e) {
            // A failed download leaves the default head image. Nothing retries until initHeadIcon
            // runs again from checkState or animRefrash.
            tx.setImageResource(R.drawable.head);
        }

        @Override
        public void inProgress(float progress) {
            // Download progress is only logged; no progress is shown on screen.
            LogUtil.e("progress", ""+progress);
        }
    });
    }
}
/**
 * Accepts a name only if the canonical form of path plus name lies under the canonical head
 * directory followed by a separator. For example, a/b.png resolves beneath it and passes, and
 * ../x.png resolves beside it and fails. An empty name resolves to the directory itself, which
 * lacks the trailing separator, so it also fails. An IOException while resolving counts as
 * outside.
 */
private static boolean isInsideHeadDir(String name) {
    try {
        String base = new File(path).getCanonicalPath() + File.separator;
        return new File(path + name).getCanonicalPath().startsWith(base);
    } catch (IOException e) {
        return false;
    }
}
/**
 * Left empty. Loading starts from onResume and from pull-to-refresh instead.
 */
@Override
public void initData() {
}

    /**
     * Fetches account info with the stored access token and spreads it across preferences and
     * views. parseNetworkResponse does all the success work and returns null, which is why
     * onResponse is empty. onError clears CHECKSTATE and, for one error code, logs the user out
     * locally.
     */
    private void initBaseData(){//基本数据接口
        LogUtil.d("qqqqq", "https://api.app.example/apiv3/accounts/baseInfo");
        OkHttpUtils.get().url("https://api.app.example/apiv3/accounts/baseInfo?accessToken="+accessToken).build().execute(new Callback() {
            /*
             * 失败时
             */
            @Override
            public void onError(Request request, Exception e) {
               // The flag is cleared on the UI thread, the same thread on which animRefrash reads
               // it.
               CommonUtil.runOnUIThread(new Runnable() {//在UI线程执行
                @Override
                public void run() {
                    CHECKSTATE = false;
                }
            });
              try {
                // The exception message is expected to hold the server's JSON body with an errors
                // array. A message in any other form fails to parse here, and only its stack trace
                // is printed.
                JSONObject json = new JSONObject(e.getMessage().toString());
                JSONArray errors= json.getJSONArray("errors");
                for(int i = 0; i < errors.length(); i++){
                    // An error entry with code 403017 drops the session. The sspwd Toggle is
                    // turned off, the token is blanked, application data and config data are
                    // cleared, and couponDatetime2 is blanked. All of this happens before any
                    // dialog appears.
                    if(errors.getJSONObject(i).getString("code").equals("403017")){
                        getActivity().getSharedPreferences("sspwd", Context.MODE_PRIVATE)
                        .edit().putString("Toggle", "off").commit();
                
                        SharedPreferencesUitl.saveConfigData(getActivity(), "accessToken", "");
                
                        DataCleanManager.cleanApplicationData(getActivity());
                        SharedPreferencesUitl.DeletConfigData(getActivity());
                       
                    SharedPreferencesUitl.saveStringData(getActivity(), "couponDatetime2", "");
                    // The dialog appears only when the rb_myqd tab of the host activity is
                    // checked. A failure while another tab is showing clears the session without
                    // telling the user.
                    RadioButton radioButton = (RadioButton)getActivity().findViewById(R.id.rb_myqd);
                        if(radioButton.isChecked()){
                            WindowUtils.OkandCancleDialog(getActivity(), "账号已退出","         已退出,请重新登录               ", "取消", "确定", new DialogInterface.OnClickListener() {
                                
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The first listener dismisses the dialog and switches
                                    // MainActivity to child page 0.
                                    dialog.dismiss();
                                    
                            ((MainActivity)getActivity()).chekedChiledPage(0);
                                }
                            }, new DialogInterface.OnClickListener() {
                                
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The second listener records finish=moreactivity, then opens
                                    // LoginActivity with FLAG_ACTIVITY_CLEAR_TOP and dismisses the
                                    // dialog.
                                    SharedPreferencesUitl.saveStringData(getActivity(), "finish", "moreactivity");
                                    Intent intent = new Intent();
                                    intent.setClass(getActivity(), LoginActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    dialog.dismiss();
                                }
                            });
                        }
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
               
            }

            /*
             * 成功时
             */
            @Override
            public Object parseNetworkResponse(Response response) throws IOException {
                // Handles a successful response and does all the work here. It reads the body,
                // stores each field in preferences, posts the UI update, and finally sets
                // CHECKSTATE.
                couponDatetime1=SharedPreferencesUitl.getStringData(getActivity(), "couponDatetime1", "");//@优惠券起始查询时间
                SharedPreferencesUitl.getStringData(getActivity(), "couponDatetime2", "");//@优惠券起始查询时间
          
                // The response body can be read only once, so the text is kept in a local and
                // parsed from there.
                String string = response.body().string();
                LogUtil.e("APPresult", string);
                try {
                    final JSONObject Body = new JSONObject(string);            
      //-----------------优惠券-------------------------------------------------------------------------------------
                    try {
                        // Every field below is read with a throwing getter inside one try block.
                        // If any key is missing or has the wrong type, the later fields are not
                        // saved, the UI runnable is not posted and CHECKSTATE keeps its old value.
                        // Fields saved before the failure stay in preferences.
                        couponDatetime = Body.getString("couponDatetime");//@优惠券起始查询时间
                        LogUtil.e("couponDatetime", couponDatetime);
                        SharedPreferencesUitl.saveStringData(getActivity(), "couponDatetime1", couponDatetime);//@优惠券起始查询时间
   //-----------------昵称-------------------------------------------------------------------------------------
                        String nickName = Body.getString("nickName");
                        LogUtil.e("nickName", nickName);
                        SharedPreferencesUitl.saveStringData(getActivity(), "nickName", nickName);
   //-----------------email-------------------------------------------------------------------------------------
                        String email = Body.getString("email");
                        LogUtil.e("email", email);
                        SharedPreferencesUitl.saveStringData(getActivity(), "email", email);
   //-----------------city-------------------------------------------------------------------------------------
                        String city = Body.getString("city");
                        LogUtil.e("city", city);
                        SharedPreferencesUitl.saveStringData(getActivity(), "city", city);    
                    
       //-----------------province-------------------------------------------------------------------------------------
                        String province = Body.getString("province");
                        LogUtil.e("province", province);
                        SharedPreferencesUitl.saveStringData(getActivity(), "province", province);    
       //-----------------身份证-------------------------------------------------------------------------------------
                        String idCardNum = Body.getString("idCardNum");
                        LogUtil.e("idCardNum", idCardNum);
                        SharedPreferencesUitl.saveStringData(getActivity(), "idCardNum", idCardNum);    
       //-----------------mobileNum-----------------------------------------------------------
                        String mobileNum = Body.getString("mobileNum");
                        LogUtil.e("mobileNum", mobileNum);
                        SharedPreferencesUitl.saveStringData(getActivity(), "mobileNum", mobileNum);
       //-----------------真实姓名-------------------------------------------------------------------------------------
                        String realName = Body.getString("realName");
                        LogUtil.e("realName", realName);
                        SharedPreferencesUitl.saveStringData(getActivity(), "realName", realName);
    //-----------------银行卡号-------------------------------------------------------------------------------------
                        String bankCardNum = Body.getString("bankCardNum");
                        LogUtil.e("bankCardNum", bankCardNum);
                        SharedPreferencesUitl.saveStringData(getActivity(), "bankCardNum", bankCardNum);
    //-----------------银行卡ID-------------------------------------------------------------------------------------
                        String bankId = Body.getString("bankId");
                        LogUtil.e("bankId", bankId);
                        SharedPreferencesUitl.saveStringData(getActivity(), "bankId", bankId);
    //-----------------银行卡名-------------------------------------------------------------------------------------
                        String bankName = Body.getString("bankName");
                        LogUtil.e("bankName", bankName);
                        SharedPreferencesUitl.saveStringData(getActivity(), "bankName", bankName);
    //-----------------风险偏好-------------------------------------------------------------------------------------
                        int riskLevel = Body.getInt("riskLevel");
                        LogUtil.e("riskLevel", riskLevel + "");
                        SharedPreferencesUitl.saveIntData(getActivity(), "riskLevel", riskLevel);
    //-----------------买没买过基金-------------------------------------------------------------------------------------
                        Boolean isInvestor = Body.getBoolean("isInvestor");
                        LogUtil.e("isInvestor", isInvestor + "");
                        SharedPreferencesUitl.saveBooleanData(getActivity(), "isInvestor", isInvestor);
       //-------------------------基金资产-----------（double无确定小数点）-------- 
                        double pa = Body.getDouble("publicAsset");
                        float publicAsset = (float)pa;
                        LogUtil.e("publicAsset", publicAsset+"");
                        String publicAssetAmout = CommonUtil.getAmout(pa);
                        SharedPreferencesUitl.saveStringData(getActivity(), "publicAssetAmout", publicAssetAmout);
                        SharedPreferencesUitl.saveFloatData(getActivity(), "publicAsset", publicAsset);
                        
    //-------------------------基金累计收益-----------（double无确定小数点）-------
                        double pia = Body.getDouble("publicIncomeAll");
                        float publicIncomeAll = (float)pia;
                        LogUtil.e("publicIncomeAll", publicIncomeAll+"");
                        String publicIncomeAllAmout = CommonUtil.getAmout(pia);
                        SharedPreferencesUitl.saveStringData(getActivity(), "publicIncomeAllAmout", publicIncomeAllAmout);
                        SharedPreferencesUitl.saveFloatData(getActivity(), "publicIncomeAll", publicIncomeAll);
     //-------------------- --基金昨日收益-----------（double无确定小数点）-------
                        double piy = Body.getDouble("publicIncomeYesterday");
                        float publicIncomeYesterday = (float)piy;
                        LogUtil.e("publicIncomeYesterday", publicIncomeYesterday+"");
                        String publicIncomeYesterdayAmout = CommonUtil.getAmout(piy);
                        SharedPreferencesUitl.saveStringData(getActivity(), "publicIncomeYesterdayAmout", publicIncomeYesterdayAmout);
                        SharedPreferencesUitl.saveFloatData(getActivity(), "publicIncomeYesterday", publicIncomeYesterday);
   //----------------------------基金昨日收益日期------
                        String publicYesterday = Body.getString("publicYesterday");
                        LogUtil.e("publicYesterday", publicYesterday+"");
                        SharedPreferencesUitl.saveStringData(getActivity(), "publicYesterday", publicYesterday);
        //-------------------------钱宝资产-----------（double无确定小数点）--------
                        double ca = Body.getDouble("currentAsset");
                        float currentAsset = (float)ca;
                        LogUtil.e("currentAsset", currentAsset+"");
                        String currentAssetAmout = CommonUtil.getAmout(ca);
                        SharedPreferencesUitl.saveStringData(getActivity(), "currentAssetAmout", currentAssetAmout);
                        SharedPreferencesUitl.saveFloatData(getActivity(), "currentAsset", currentAsset);
                        
    //-------------------------钱宝累计收益-----------（double无确定小数点）-------
                        double cia = Body.getDouble("currentIncomeAll");
                        float currentIncomeAll = (float)cia;
                        LogUtil.e("currentIncomeAll", currentIncomeAll+"");
                        String currentIncomeAllAmout = CommonUtil.getAmout(cia);
                        SharedPreferencesUitl.saveStringData(getActivity(), "currentIncomeAllAmout", currentIncomeAllAmout);
                        SharedPreferencesUitl.saveFloatData(getActivity(), "currentIncomeAll", currentIncomeAll);
     //--------------------钱宝昨日收益-----------（double无确定小数点）-------
                        double ciy = Body.getDouble("currentIncomeYesterday");
                        float currentIncomeYesterday = (float)ciy;
                        LogUtil.e("currentIncomeYesterday", currentIncomeYesterday+"");
                        String currentIncomeYesterdayAmout = CommonUtil.getAmout(ciy);
                        SharedPreferencesUitl.saveStringData(getActivity(), "currentIncomeYesterdayAmout", currentIncomeYesterdayAmout);
                        SharedPreferencesUitl.saveFloatData(getActivity(), "currentIncomeYesterday", currentIncomeYesterday);
   //----------------------------钱宝昨日收益日期------
                        String currentYesterday = Body.getString("currentYesterday");
                        LogUtil.e("currentYesterday", currentYesterday+"");
                        SharedPreferencesUitl.saveStringData(getActivity(), "currentYesterday", currentYesterday);
        //-------------------------组合资产-----------（double无确定小数点）-------
                        double ga = Body.getDouble("groupAsset");
                        float groupAsset = (float)ga;
                        LogUtil.e("groupAsset", groupAsset+"");
                        String groupAssetAmout = CommonUtil.getAmout(ga);
                        SharedPreferencesUitl.saveStringData(getActivity(), "groupAssetAmout", groupAssetAmout);
                        SharedPreferencesUitl.saveFloatData(getActivity(), "groupAsset", groupAsset);
                        
    //-------------------------组合累计收益-----------（double无确定小数点）-------
                        double gia = Body.getDouble("groupIncomeAll");
                        float groupIncomeAll = (float)gia;
                        LogUtil.e("groupIncomeAll", groupIncomeAll+"");
                        String groupIncomeAllAmout = CommonUtil.getAmout(gia);
                        SharedPreferencesUitl.saveStringData(getActivity(), "groupIncomeAllAmout", groupIncomeAllAmout);
                        SharedPreferencesUitl.saveFloatData(getActivity(), "groupIncomeAll", groupIncomeAll);
     //--------------------组合昨日收益-----------（double无确定小数点）-------
                        double giy = Body.getDouble("groupIncomeYesterday");
                        float groupIncomeYesterday = (float)giy;
                        LogUtil.e("groupIncomeYesterday", groupIncomeYesterday+"");
                        String groupIncomeYesterdayAmout = CommonUtil.getAmout(giy);
                        SharedPreferencesUitl.saveStringData(getActivity(), "groupIncomeYesterdayAmout", groupIncomeYesterdayAmout);
                        SharedPreferencesUitl.saveFloatData(getActivity(), "groupIncomeYesterday", groupIncomeYesterday);
   //----------------------------组合昨日收益日期------
                        String groupYesterday = Body.getString("groupYesterday");
                        LogUtil.e("groupYesterday", groupYesterday+"");
                        SharedPreferencesUitl.saveStringData(getActivity(), "groupYesterday", groupYesterday);
   // ----------------------------累加的结果------
                        double double1 =  pa + ca + ga;
                        String asset = CommonUtil.getAmout(double1);
                        SharedPreferencesUitl.saveStringData(getActivity(), "asset", asset);
                        
                        double double2 =  pia + cia + gia;
                        String income = CommonUtil.getAmout(double2);
                        SharedPreferencesUitl.saveStringData(getActivity(), "income", income);
    
                        double double3 =  piy + ciy + giy;
                        String yesterday = CommonUtil.getAmout(double3);
                        SharedPreferencesUitl.saveStringData(getActivity(), "yesterday", yesterday);     
   //---------------------------邀请码-------------------------------------------------------------------------------------
                        inviteCodeOwn = Body.getString("inviteCodeOwn");
                        LogUtil.e("inviteCodeOwn", inviteCodeOwn+"");
                        SharedPreferencesUitl.saveStringData(getActivity(), "inviteCodeOwn", inviteCodeOwn);
   //---------------------------头像-------------------------------------------------------------------------------------
                        String avatar = Body.getString("avatar");
                        LogUtil.e("avatar", avatar+"");
                        SharedPreferencesUitl.saveStringData(getActivity(), "avatar", avatar);
   //---------------------------组合转换时间-------------------------------------------------------------------------------------
                         groupConvertDatetime = Body.getString("groupConvertDatetime");
   //----------------------------邀请好友时间------------------------------------------------------------------------------------
                          inviteDatetime = Body.getString("inviteDatetime");
   //----------------------------------基金总持有产品的个数----------------------                                      
                        String publicCount = Body.getString("publicCount");
                        LogUtil.e("publicCount", publicCount+"");
                        SharedPreferencesUitl.saveStringData(getActivity(), "publicCount", publicCount);   
                        
   //----------------------------------组合总持有产品的个数----------------------                                     
                        String groupCount = Body.getString("groupCount");
                        LogUtil.e("groupCount", groupCount+"");
                        SharedPreferencesUitl.saveStringData(getActivity(), "groupCount", groupCount);   
        
                     // 在UiThread中进行回调
                        CommonUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                // animRefrash returns at once and repaints the totals about 500 ms
                                // later. By then CHECKSTATE has normally been set to true below.
                                animRefrash();
                                
//--------------------------------------------钱宝---------------------------------------------------------------------------
                                if(currentAssetAmout.equals("0.00")){
                                    ll_assets_qianbao.setVisibility(View.GONE);
                                }else{
                                    ll_assets_qianbao.setVisibility(View.VISIBLE);
                                    total_assets_qianbao.setText(currentAssetAmout+"元");
                                    total_assets_qianbao.setTextColor(Color.rgb(227,17,34));//红色
                                    
                                }
                                today_earnings_qianbao.setText(currentIncomeYesterdayAmout+"元");
//--------------------------------------------基金---------------------------------------------------------------
                        if(publicAssetAmout.equals("0.00")){
                            ll_assets_jjzc.setVisibility(View.GONE);
                        }else{
                            ll_assets_jjzc.setVisibility(View.VISIBLE);
                            total_assets_jjzc.setText(publicAssetAmout+"元");
                            total_assets_jjzc.setTextColor(Color.rgb(227,17,34));//红色
                        }
                                today_earnings_jjzc.setText(publicIncomeYesterdayAmout+"元");
//-----------------------------------------------组合--------------------------------------------------------------------
                        if(groupAssetAmout.equals("0.00")){
                            ll_assets_zhzc.setVisibility(View.GONE);
                        }else{
                            ll_assets_zhzc.setVisibility(View.VISIBLE);
                            total_assets_zhzc.setText(groupAssetAmout+"元");
                            total_assets_zhzc.setTextColor(Color.rgb(227,17,34));//红色
                        }
                                today_earnings_zhzc.setText(groupIncomeYesterdayAmout+"元");
                        
                    
//---------------------------------------------我的基金持有

                                if(publicCount.equals("0")){
                                    ll_myjj_1.setVisibility(View.VISIBLE);
                                    ll_myjj_2.setVisibility(View.GONE);
                                }else{
                                    ll_myjj_2.setVisibility(View.VISIBLE);
                                    ll_myjj_1.setVisibility(View.GONE);
                                    cv_holding_jjzc.setText("持有中"+publicCount);
                                    cv_holding_jjzc.setTextColor(Color.rgb(175,175,175));//灰色
                                }
                                
//-----------------------------------------------我的组合持有                              
                                if(groupCount.equals("0")){
                                    ll_myzh_1.setVisibility(View.VISIBLE);
                                    ll_myzh_2.setVisibility(View.GONE);
                                    
                                }else{
                                    ll_myzh_2.setVisibility(View.VISIBLE);
                                    ll_myzh_1.setVisibility(View.GONE);
                                    cv_holding_zhzc.setText("持有中"+groupCount);
                                    cv_holding_zhzc.setTextColor(Color.rgb(175,175,175));//灰色
                                }

//-----------------------------小红点的更新
                              
                                if(!TextUtils.isEmpty(inviteDatetime)){
                                    LogUtil.e("inviteDatetimemyqd", inviteDatetime);
                                    
                                }
                            
                             
                            // All dot updates share one try block whose catch ignores errors. If
                            // one comparison throws, the dots after it keep their previous state.
                            try {
                                sharedPreferences = getActivity().getSharedPreferences("RedPoint", Context.MODE_PRIVATE);
                                 String inviteDatetimeIv11 =sharedPreferences.getString("inviteDatetimeIv", "");
                                 
                                if(!TextUtils.isEmpty(inviteDatetimeIv11)){
                                    LogUtil.e("inviteDatetimeIv11myqd", inviteDatetimeIv11);
                                }
                                // Each dot stays visible while the stored seen value differs from
                                // the current one. For example, with nothing stored and
                                // inviteDatetime A, the dot shows. Opening the invite screen
                                // stores A, and the next refresh hides the dot.
                                if(!inviteDatetimeIv11.equals(inviteDatetime)){    
                                    rl_myyq_point.setVisibility(View.VISIBLE);
                                }else{
                                    rl_myyq_point.setVisibility(View.GONE);
                                }
                       
                        if(!TextUtils.isEmpty(couponDatetime)){
                            LogUtil.e("couponDatetimemyqd", couponDatetime);
                        }
                        //登陆了有红点
                        
                        sharedPreferences = getActivity().getSharedPreferences("RedPoint", Context.MODE_PRIVATE);
                        String couponDatetimeIv11 =sharedPreferences.getString("couponDatetimeIvx", "");
                        
                        if(!TextUtils.isEmpty(couponDatetimeIv11)){
                            LogUtil.e("couponDatetimeIvmyqd", couponDatetimeIv11);
                        }
                        // Same rule for the coupon dot, using the couponDatetimeIvx key written
                        // when the coupon row is opened.
                        if(!couponDatetimeIv11.equals(couponDatetime)){    
                            rl_myqd_point.setVisibility(View.VISIBLE); 
                }else{
                    rl_myqd_point.setVisibility(View.GONE); 
                        }
                        
                        
                    //组合调仓小红点
                        
                        sharedPreferences = getActivity().getSharedPreferences("RedPoint", Context.MODE_PRIVATE);
                        String groupConvertDatetimeIv = sharedPreferences.getString("groupConvertDatetimeIv", "");
                        
                        if(!TextUtils.isEmpty(groupConvertDatetimeIv)){
                            LogUtil.e("groupConvertDatetimeIvmyqd", groupConvertDatetimeIv);
                        }
                        
                        // A JSON null comes back from getString as the text null. It is turned
                        // into an empty string so that it matches a key that was never stored.
                        if(groupConvertDatetime==null|groupConvertDatetime.equals("null")){
                            groupConvertDatetime="";
                        }
                        
                        if(!groupConvertDatetimeIv.equals(groupConvertDatetime)){    
                            // Which icon changes depends on the group layout that the count block
                            // above left visible, so that block must run first. Only the icon for
                            // the current layout is touched; the other keeps its earlier
                            // visibility.
                            if(ll_myzh_1.getVisibility()==View.GONE){
                                my_tiaocang_icon.setVisibility(View.VISIBLE);
                            }else{
                                my_tiaocang_icon1.setVisibility(View.VISIBLE);
                            }
                }else{
                    if(ll_myzh_1.getVisibility()==View.GONE){
                        my_tiaocang_icon.setVisibility(View.GONE);
                    }else{
                        my_tiaocang_icon1.setVisibility(View.GONE);
                    }
                        }
                        } catch (Exception e) {
                            //什么都没操作
                        }
                        
                            }
                        });
                        // This runs after the UI runnable is posted. The 500 ms wait in
                        // animRefrash is what lets that runnable see true for this response.
                        CHECKSTATE = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
            @Override
            public void onResponse(Object response) {
            }
        });
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Adds nothing to BaseFragment's view creation.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private Animation operatingAnim;
    /**
     * Preformatted totals read from preferences. They are shared by checkState and animRefrash and
     * passed to CountView alongside the float sums.
     */
    private String assetString;
    private String incomeString;
    private String yesterdayString;
    @Override
    public void onResume() {
        // Runs on every return to the page. Cached figures are painted first, then a fresh request
        // goes out, then the bell icon is chosen.
        operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_refrash_myqd);
        checkState();
        initBaseData();
       
//根据noticeId显示消息小红点
        sharedPreferences = getActivity().getSharedPreferences("RedPoint", Context.MODE_PRIVATE);
         noticeIdIv =sharedPreferences.getString("noticeId", "");
        // The empty default keeps noticeIdIv non-null. A null noticeId argument never equals it,
        // so bell2 shows in that case; bell1 shows once the stored id matches the argument.
        if (!noticeIdIv.equals(noticeId)) {
           setting_Button.setImageResource(R.drawable.bell2);
        } else {
            setting_Button.setImageResource(R.drawable.bell1);
        }
        
        super.onResume();
    }
    @Override
    public void onClick(View v) {
        
        // When logged in, each row opens its screen, and some rows first store the seen value for
        // their dot. When logged out, most rows open LoginActivity, the invite row only shows a
        // toast, and the asset help popup opens either way.
        if(LOGINSTATE){
            // One Intent is shared by the cases that call setClass on it; the other cases build
            // their own.
            Intent intent = new Intent();
            switch (v.getId()) {
                //点击头像跳转到个人中心
            case R.id.iv_tx:
                startActivity(new Intent(getActivity(), PersonCenterActivity.class));
                break;
                
              //点击跳转到消息
            case R.id.setting_Button:
                intent.setClass(getActivity(), MessageInFormActivity.class);
//根据noticeId记录小红点
                           sharedPreferences = getActivity().getSharedPreferences("RedPoint", Context.MODE_PRIVATE);
                           // The seen id is committed before the message screen opens, so the next
                           // onResume shows bell1 even if the user backs out at once.
                           sharedPreferences.edit().putString("noticeId", noticeId).commit();                                                    
                           
                startActivity(intent);
                break;
                
            case R.id.login:
                startActivity(new Intent(getActivity(),LoginActivity.class));
                break;
                
            case R.id.tv_assets_message:
                initPopupWindow();
                break;
            case R.id.iv_assets_message:
                initPopupWindow();
                break;
                
           case R.id.ll_myhb:
               intent.setClass(getActivity(), MyPeasActivity.class);
               // The invite code comes from the last parsed response and is null before one
               // arrives.
               intent.putExtra("inviteCodeOwn", inviteCodeOwn);
               startActivity(intent);
               break;
               
           case R.id.ll_myyy:
               intent.setClass(getActivity(), MyhongbaoHuoQuActivity.class);                                                       
               
//记录优惠券小红点
                                      sharedPreferences = getActivity().getSharedPreferences("RedPoint", Context.MODE_PRIVATE);
                                      // Marks the coupon dot as seen by storing the current
                                      // couponDatetime, which the dot comparison in initBaseData
                                      // reads on its next run.
                                      sharedPreferences.edit().putString("couponDatetimeIvx", couponDatetime).commit();
                                     
               intent.putExtra("couponDatetime", couponDatetime);
               startActivity(intent);
               break;
               
           case R.id.ll_myyq:
               intent.setClass(getActivity(), InviteFriendsActivity.class);
               //存储小红点  
            sharedPreferences = getActivity().getSharedPreferences("RedPoint", Context.MODE_PRIVATE);
            sharedPreferences.edit().putString("inviteDatetimeIv", inviteDatetime).commit();
           
               intent.putExtra("inviteCodeOwn", inviteCodeOwn);
               startActivity(intent);
               break;
               
           case R.id.ll_dintou:
               startActivity(new Intent(getActivity(),InvestmentManagerActivity.class));
               break;
               
           case R.id.llg_myqb:
               // Opens the wallet screen only when CommonUtil.isFastDoubleClick2 returns false;
               // the fund and group rows below use the same check.
               if(!CommonUtil.isFastDoubleClick2()){
               Intent intent3 = new Intent(getActivity(), QianbaoActivity.class);
               startActivity(intent3);
               }
               break;
               
           case R.id.llg_myjj:
               if(!CommonUtil.isFastDoubleClick2()){
               
                intent.setClass(getActivity(),  FundAssetActivity3.class);
               // The fund screen receives the extra pager with the value 0.
               intent.putExtra("pager", "0");
               startActivity(intent);
               }
               break;
               
            case  R.id.ll_myzh:
               if(!CommonUtil.isFastDoubleClick2()){
               
                   intent.setClass(getActivity(), FundGroupAssetActivity.class);
                   
//记录组合调仓小红点
                   sharedPreferences = getActivity().getSharedPreferences("RedPoint", Context.MODE_PRIVATE);
                   // Stores the group conversion time as seen before opening the group screen. The
                   // tiaocang icon then hides on the next successful refresh.
                   sharedPreferences.edit().putString("groupConvertDatetimeIv", groupConvertDatetime).commit();
                   
                   startActivity(intent); 
               }
               break;
           default:
               break;
        }
        }else{
            // Logged-out routing. Every destination is the login screen, except the asset help
            // popups and the invite row, which only shows a toast.
            switch (v.getId()) {
            
              //未登录时跳转到登录
            case R.id.setting_Button:
               startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
                
            case R.id.login:
                startActivity(new Intent(getActivity(),LoginActivity.class));
                break;
                
            case R.id.tv_assets_message:
                initPopupWindow();
                break;
            case R.id.iv_assets_message:
                initPopupWindow();
                break;    
        
            case R.id.ll_myhb:
                startActivity(new Intent(getActivity(),LoginActivity.class));
                break;
            case R.id.ll_myyq:
                ToastUtil.showToast("请先登录");
                break;
            case R.id.ll_dintou:
                startActivity(new Intent(getActivity(),LoginActivity.class));
                break;
            case R.id.llg_myqb:
                startActivity(new Intent(getActivity(),LoginActivity.class));
                break;
            case R.id.llg_myjj:
                startActivity(new Intent(getActivity(),LoginActivity.class));
                break;
            case R.id.ll_myzh:
                startActivity(new Intent(getActivity(),LoginActivity.class));
            default:
                break;
        }
        }
        
    }

    private SharedPreferences getSharedPreferences(String string, int mode_PRIVATE) {
        return null;
    }
    
    /*
     * 延迟后用保存的数据刷新资产显示
     */
    private void animRefrash() {
        // Starts a new thread for each call, sleeps 500 ms, then posts the repaint. An interrupt
        // during the sleep skips the repaint. When CHECKSTATE is true, the totals are re-read and
        // animated; otherwise the counters drop to 0.
        new Thread(){
            @Override
            public void run() {
                try {
                    sleep(500);
                    CommonUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if(CHECKSTATE){

                                publicAsset = SharedPreferencesUitl.getFloatData(getActivity(), "publicAsset", 0);//基金资产
                                currentAsset = SharedPreferencesUitl.getFloatData(getActivity(), "currentAsset", 0);//钱宝资产
                                groupAsset = SharedPreferencesUitl.getFloatData(getActivity(), "groupAsset", 0);//组合资产
                                float asset = publicAsset+currentAsset+groupAsset;   
                                
                                assetString = SharedPreferencesUitl.getStringData(getActivity(), "asset", "");
                             
                                assets.setNumber(asset);
                                assets.showNumberWithAnimation(asset,assetString);
                
                                publicIncomeAll = SharedPreferencesUitl.getFloatData(getActivity(), "publicIncomeAll", 0);//累计收益
                                currentIncomeAll = SharedPreferencesUitl.getFloatData(getActivity(), "currentIncomeAll", 0);
                                groupIncomeAll = SharedPreferencesUitl.getFloatData(getActivity(), "groupIncomeAll", 0);
                                float income = publicIncomeAll+currentIncomeAll+groupIncomeAll;      
                                
                                incomeString = SharedPreferencesUitl.getStringData(getActivity(), "income", "");
                              
                                total_assets.setNumber(publicIncomeAll);
                                total_assets.showNumberWithAnimation(income,incomeString);      
                
                                publicIncomeYesterday = SharedPreferencesUitl.getFloatData(getActivity(), "publicIncomeYesterday", 0);//昨日收益
                                currentIncomeYesterday = SharedPreferencesUitl.getFloatData(getActivity(), "currentIncomeYesterday", 0);
                                groupIncomeYesterday = SharedPreferencesUitl.getFloatData(getActivity(), "groupIncomeYesterday", 0);
                                float yesterday = publicIncomeYesterday+currentIncomeYesterday+groupIncomeYesterday;   
                                
                                yesterdayString = SharedPreferencesUitl.getStringData(getActivity(), "yesterday", "");
                             
                                today_assets.setNumber(yesterday);
                                today_assets.showNumberWithAnimation(yesterday,yesterdayString);      
                                
                                // The avatar is reloaded because the response just saved may have
                                // changed the avatar name.
                                initHeadIcon();
                            }else{
                                assets.setNumber(0);
                                total_assets.setNumber(0);
                                today_assets.setNumber(0);
                            }
                    
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
    @Override
    public void onPause() {
        
        super.onPause();
    }
    
    /**
     * 弹出popupwindow，显示详情
     */
    
    private View inflate;
    PopupWindow pop;
    /**
     * Builds a new full-screen popup from assets_popup_window on each call, replaces the pop
     * reference, and centres the popup over the fragment root.
     */
    private void initPopupWindow() {
        inflate = getActivity().getLayoutInflater().inflate(
                R.layout.assets_popup_window, null);
        pop = new PopupWindow(inflate, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
         
        pop.setOutsideTouchable(true);  
        pop.setFocusable(true);  
        // A non-null background is set because older PopupWindow versions only handle outside
        // touches when one is present.
        pop.setBackgroundDrawable(new ColorDrawable());
        pop.setAnimationStyle(R.style.mypopwindow_anim_style);
        pop.update(); 
        pop.setTouchable(true); 
        pop.showAtLocation(frag_myqd,Gravity.CENTER, 0, 0);
        pop.setTouchInterceptor(new OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any ACTION_DOWN or outside touch is consumed and dismisses the popup, so the
                // first tap anywhere closes it.
                if(event.getAction() == MotionEvent.ACTION_OUTSIDE||event.getAction() == MotionEvent.ACTION_DOWN){
                    pop.dismiss();
                    return true;
                }
                return false;
            }
        });
        pop.getContentView().setFocusableInTouchMode(true);
        inflate.setFocusableInTouchMode(true);
          
    }
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Starts the request and ends the refresh indicator after a fixed 1000 ms, whether or not
        // the response has arrived. The figures update whenever the response is handled.
        CommonUtil.runOnUIThread(new Runnable() {    
            
            @Override
            public void run() {
                initBaseData();
                
                scrollView.postDelayed(new Runnable() {
                    
                    @Override
                    public void run() {
                        scrollView.onRefreshComplete();
                        
                    }
                }, 1000);
            }
        });

        
    }
    /**
     * Left empty because initId enables pull-down only.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        
    } 

}
