/*
 * Shows the user's invite code and a paged list of invited friends fetched from the invites
 * endpoint, and lets the user share an invite web page through WeChat to a chat or to the
 * timeline. onCreate registers the WeChat API and requests the first page at offset 0. No layout
 * is set until that response is parsed, so the list, the back button and the share button only
 * exist after it arrives. Pulling up calls initMoreData, which appends to the same list the
 * adapter shows and moves count in steps of 20. onResume refreshes the WeChat-available flag that
 * both share buttons read, and wechatShare and onDestroy set the "photopwd" flag in the "photo"
 * preferences to true and to false.
 */
package com.brisato.qdao.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.brisato.qdao.R;
import com.brisato.qdao.adapter.InviteFriendsAdapter;
import com.brisato.qdao.bean.InviteFriendBean;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.StringCallback;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.LogUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.util.WindowUtils;
import com.brisato.qdao.view.NoDoubleClickListener;
import com.squareup.okhttp.Request;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteFriendsActivity extends BaseActivity {
    private InviteFriendsAdapter adapter;
    private PullToRefreshScrollView sv_friends;
    private ListView listView2;
    private PullToRefreshListView listview;
    /**
     * Shared by the first-page and later-page callbacks; the adapter is built on this same list,
     * so appending to it and calling notifyDataSetChanged is enough to show new rows.
     */
    private ArrayList<InviteFriendBean> list;
    /**
     * Offset of the most recently requested page; it starts at 0 to match the first request made
     * in onCreate.
     */
    private int count = 0;
    private IWXAPI api;
    private static final int THUMB_SIZE = 100;
    private static final int THUMB_SIZE2 = 150;
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private String accessToken;
    /**
     * Only read by the pull handler; it starts true and nothing in this class assigns it, so in
     * practice the pull check turns on the list mode alone.
     */
    private boolean refreshState = true;//刷新按钮的状态
    private String inviteCodeOwn;
    /**
     * Written in onResume and read by both share buttons, so it reflects WeChat's state as of the
     * last time the screen resumed.
     */
    private boolean sIsWXAppInstalledAndSupported;
    private String inviteDatetimeIv;
    /**
     * Points at the "photo" preferences; it must be assigned in onCreate before wechatShare or
     * onDestroy write the "photopwd" flag.
     */
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sp=getSharedPreferences("photo",MODE_PRIVATE);
        // The API is created and registered here, before onResume queries it and before any share
        // is sent.
        api = WXAPIFactory.createWXAPI(this, APP_ID);
        api.registerApp(APP_ID);
        // Shown in tv_code on both layouts and appended to the shared invite URL.
        inviteCodeOwn = getIntent().getStringExtra("inviteCodeOwn");
        list = new ArrayList<InviteFriendBean>();
        // Read once here; the same token goes into the first-page URL and every later-page URL.
        accessToken = SharedPreferencesUitl.getConfigData(getBaseContext(), "accessToken", "");
        // Until this response arrives the activity has no content view.
        initData("https://api.finapp.example/apiv3/accounts/invites?accessToken=" + accessToken + "&offset="
                + 0);
    }

    /**
     * Loads the first page. On success it picks the layout by whether any rows came back and wires
     * the buttons; on error it checks the returned error codes.
     */
    private void initData(final String url) {
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            private TextView tv_code;

            @Override
            public void onError(Request request, Exception e) {
                try {
                    // The exception message is read as a JSON body with an "errors" array. A
                    // message that is not such JSON ends in the JSONException catch, which shows a
                    // toast and closes the screen.
                    JSONArray jsonArray = new JSONObject(String.valueOf(e.getMessage())).getJSONArray("errors");
                    // Every error entry is checked; a matching code turns "Toggle" off in the
                    // "sspwd" preferences and opens a two-button dialog.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        if (jsonArray.getJSONObject(i).getString("code").equals("403017")) {
                            SharedPreferences sharedPreferences = getSharedPreferences("sspwd", MODE_PRIVATE);
                            // commit writes synchronously, so the flag is stored before the dialog
                            // appears.
                            sharedPreferences.edit().putString("Toggle", "off").commit();
                            // The first listener opens MainActivity with "main" set to 0; the
                            // second dismisses the dialog, opens LoginActivity and closes this
                            // screen.
                            WindowUtils.OkandCancleDialog(InviteFriendsActivity.this, "账号已退出", "         已退出,请重新登录               ", "取消", "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(InviteFriendsActivity.this, MainActivity.class);
                                    intent.putExtra("main", 0);
                                    // CLEAR_TOP removes any activities above an existing
                                    // MainActivity in the task, this one included.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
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
                    ToastUtil.showToast("网络异常，请稍候再试");
                    finish();
                }
            }

            @Override
            public void onResponse(String response) {
                try {
                    // A missing "data" key or a missing field in any entry throws here, skipping
                    // the rest of this method, layout selection included.
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String mobileNum = jsonArray.getJSONObject(i).getString("mobileNum");
                        String inviteTime = jsonArray.getJSONObject(i).getString("inviteTime");
                        String nickName = jsonArray.getJSONObject(i).getString("nickName");
                        InviteFriendBean inviteFriendBean = new InviteFriendBean();
                        inviteFriendBean.date = inviteTime;
                        inviteFriendBean.phone = mobileNum;
                        // The nickname is stored in the field named rigister, which the adapter
                        // reads for display.
                        inviteFriendBean.rigister = nickName;
                        list.add(inviteFriendBean);
                    }
                    // With at least one row the list layout is used; for example, a response of
                    // {"data":[]} leaves the list empty and shows the second layout with only the
                    // invite code.
                    if (list.size() > 0) {
                        setContentView(R.layout.activity_invitefriends);
                        /**初始化PullToRefreshListView控件*/
                        listview = (PullToRefreshListView) findViewById(R.id.listview);
                        tv_code = (TextView) findViewById(R.id.tv_code);
                        tv_code.setText(inviteCodeOwn);

                        adapter = new InviteFriendsAdapter(list, getBaseContext());
                        listView2 = listview.getRefreshableView();//初始化listview控件

                        listView2.setAdapter(adapter);
                        // Only pulling up from the bottom triggers a refresh, which is how the
                        // next page is requested.
                        listview.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
                        /** 实现上拉加载更多*/
                        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                            private String refresh;

                            @Override
                            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                                // Guards against the pull-from-start mode so only a pull up loads
                                // more.
                                if (refreshState && listview.getCurrentMode() != PullToRefreshBase.Mode.PULL_FROM_START) {
                                    CommonUtil.runOnUIThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The offset grows by 20 per pull, so the second pull
                                            // asks for offset=40. It is changed before the request,
                                            // rolled back on error, and kept on an empty page.
                                            count += 20;
                                            /** 调用加载更多数据的方法*/
                                            initMoreData("https://api.finapp.example/apiv3/accounts/invites?accessToken=" + accessToken + "&offset=" + count);
                                        }
                                    });
                                }
                            }
                        });
                    } else {

                        /*无数据*/
                        setContentView(R.layout.activity_invitefriends2);
                        // The empty layout has no list, so listview stays null and the load-more
                        // path is never set up from this branch.
                        tv_code = (TextView) findViewById(R.id.tv_code);
                        tv_code.setText(inviteCodeOwn);
                    }
                    /** 返回*/
                    ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
                    /** 分享 */
                    ImageView iv_shares = (ImageView) findViewById(R.id.iv_shares);
                    iv_back.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener type and this explicit check both filter repeated taps,
                            // so a fast double tap closes the screen only once.
                            if (!CommonUtil.isFastDoubleClick()) {
                                finish();
                            }
                        }
                    });

                    /** 分享*/
                    iv_shares.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!CommonUtil.isFastDoubleClick()) {
                                showDialog();
                            }
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Builds a bottom share sheet from the same layout as showDialog but attaches no click
     * listeners to it.
     */
    public void show() {
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        dlg.setCancelable(true);
        dlg.setCanceledOnTouchOutside(true);
        Window window = dlg.getWindow();
        // 设置窗口的内容页面,
        window.setContentView(R.layout.dialog_shares);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // 设置显示位置
        window.setGravity(Gravity.BOTTOM);
        // 设置显示动画
        window.setWindowAnimations(R.style.DialogAnimation);
        // 设置窗口大小
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Opens the share sheet at the bottom of the screen; each of its two icons closes the sheet
     * and, if WeChat was available at last resume, shares to its own target.
     */
    private void showDialog() {
        final android.app.AlertDialog   alertDialog = new android.app.AlertDialog.Builder(this).create();
        alertDialog.show();
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
        // Alpha 0.9 makes the whole sheet slightly see-through.
        lp.alpha = 0.9f;
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        window.setWindowAnimations(R.style.DialogAnimation);
        // Applies the width, height and alpha set on lp in one call; changes to lp have no effect
        // until this runs.
        window.setAttributes(lp);
        // Set after show() for the same reason as in show().
        window.setContentView(R.layout.dialog_shares);
        ImageView iv_wx = (ImageView) window.findViewById(R.id.iv_wx);
        ImageView iv_friend = (ImageView) window.findViewById(R.id.iv_friend);
        iv_wx.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isFastDoubleClick()) {
                    if (alertDialog.isShowing() && alertDialog != null) {
                        /** 关闭dialog*/
                        alertDialog.dismiss();
                        if (sIsWXAppInstalledAndSupported) {
                            /** 分享到微信*/
                            wechatShare(0);
                            // The analytics event is recorded only when a share is actually sent.
                            MobclickAgent.onEvent(getApplicationContext(),"share_invite");
                        }else{
                            ToastUtil.showToast("请先安装微信,再进行操作");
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
                        /** 关闭dialog*/
                        alertDialog.dismiss();
                        if (sIsWXAppInstalledAndSupported) {
                            /** 分享到微信朋友圈*/
                            wechatShare(1);
                            MobclickAgent.onEvent(getApplicationContext(),"share_invite");
                        }else{
                            ToastUtil.showToast("请先安装微信,再进行操作");
                        }
                    }
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Clears the flag that wechatShare sets to true, so it is false once this screen is gone.
        sp.edit().putBoolean("photopwd",false).commit();
        super.onDestroy();
    }

    /**
     * 微信好友分享
     *
     * @param flag(0:分享到微信好友，1：分享到微信朋友圈)
     */
    private void wechatShare(int flag) {
        // Set to true before the request goes to WeChat.
        sp.edit().putBoolean("photopwd",true).commit();
        // The stored avatar path is placed after the API base inside the pho parameter of the
        // invite URL.
        String stringData = SharedPreferencesUitl.getStringData(getBaseContext(), "avatar", "");
        WXWebpageObject webpage = new WXWebpageObject();
        /** 设置分享的URL路径，用户点击可以进入的网页地址*/
        webpage.webpageUrl = "https://www.finapp.example/h5/reg/invite.html?pho=https://www.finapp.example/apiv3/"+stringData+"&inviteCodeOwn="+inviteCodeOwn;

        WXMediaMessage msg = new WXMediaMessage(webpage);
        /** 设置分享的标题*/
        if (flag == 0) {
            msg.title = " 我发现了一个投资神器，快来看一下！";
            msg.description = "官方网站：https://www.finapp.example/ 更多理财门道尽在示例平台，相信专业的力量！";
        } else {
            msg.title = " 我发现了一个投资神器，快来看一下！";

        }
        // The thumbnail is decoded from the app's launcher drawable on every share.
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_luncher2);
        msg.setThumbImage(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds is used as the request's transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // Only 0 selects a single chat; any other value, not just 1, selects the timeline.
        req.scene = flag==0? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    /**
     * Returns the current millisecond time, prefixed by type when type is not null; for example
     * "img" at time 123 gives "img123".
     */
    private String buildTransaction(String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    /**
     * 上拉加载更多数据
     *
     * @param url
     */

    private void initMoreData(String url) {
        // Loads one more page at the offset already stored in count and appends it to the shown
        // list.
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // For example, a failed request for offset 40 sets count back to 20, so the next
                // pull asks for 40 again.
                count -= 20;
                listview.onRefreshComplete();
                ToastUtil.showToast("网络异常，请稍候再试");
            }

            @Override
            public void onResponse(String response) {
                LogUtil.e("FundRankingActivity", response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // For example, an empty page at offset 40 leaves count at 40, so the next pull
                    // asks for 60.
                    if (jsonArray.length() == 0) {
                        ToastUtil.showToast("没有更多数据了");
                        listview.onRefreshComplete();
                    } else {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String mobileNum = jsonArray.getJSONObject(i).getString("mobileNum");
                            String inviteTime = jsonArray.getJSONObject(i).getString("inviteTime");
                            String nickName = jsonArray.getJSONObject(i).getString("nickName");
                            InviteFriendBean inviteFriendBean = new InviteFriendBean();
                            inviteFriendBean.date = inviteTime;
                            inviteFriendBean.phone = mobileNum;
                            inviteFriendBean.rigister = nickName;
                            list.add(inviteFriendBean);
                        }
                        // Called once after all rows of the page are appended, so the list redraws
                        // a single time.
                        adapter.notifyDataSetChanged();
                        /** 刷新完成*/
                        listview.onRefreshComplete();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }


    @Override
    public void onResume() {
        // Checked again on each resume, so installing or updating WeChat while away takes effect
        // as soon as the user returns.
        sIsWXAppInstalledAndSupported = (api.isWXAppInstalled()
                && api.isWXAppSupportAPI());
        super.onResume();
    }
}
