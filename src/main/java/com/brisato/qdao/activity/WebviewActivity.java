/*
 * Hosts an H5 page in a WebView and can share that page to WeChat. Each onResume clears the view,
 * then reads again the access token, the intent's "url" and "title" extras and the "share" flag.
 * After that it reconfigures the WebView and loads the page, adding the token only for
 * lender.example hosts. The page's JavaScript can open fund, group and login screens through the
 * object exposed as "JSCallback". When the "share" flag is "yes", a share button opens a bottom
 * dialog whose two icons send the page to a WeChat chat or to the timeline. onDestroy clears the
 * "share" flag, so each launch must set it again.
 */
package com.brisato.qdao.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.view.NoDoubleClickListener;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * h5的webview
 */
@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
public class WebviewActivity extends BaseActivity {
    private String url;
    private ImageView iv_back;
    private TextView tv_title;
    private String title;
    private WebView webview;
    private WebSettings settings;
    private String accessToken;
    // Set near the end of onResume from the WeChat API; the share dialog reads it to decide
    // between sharing and showing an install prompt.
    private boolean sIsWXAppInstalledAndSupported;
    private LinearLayout ll;
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private IWXAPI api;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        ll = (LinearLayout) findViewById(R.id.ll);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        webview = (WebView) findViewById(R.id.webview);

    }
    
    @Override
    public void onPause() {
      super.onPause();
      // pauseTimers is process-wide in WebView, so it pauses JavaScript timers for every WebView
      // in the app, not just this one; onResume resumes them.
      webview.onPause();
      webview.pauseTimers();
   }

    @Override
    protected void onDestroy() {
        // Clearing the flag stops the share button from appearing in a later WebView screen unless
        // the caller stores "yes" again.
        SharedPreferencesUitl.saveStringData(WebviewActivity.this,"share","");
        super.onDestroy();
        // The WebView is detached from its parent before destroy(), since WebView.destroy expects
        // a view that is no longer attached.
        ll.removeView(webview);

        webview.destroy();
        webview = null;
    }




    private void showDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        // The dialog is shown first and its window styled afterward; the layout is put in with
        // setContentView only after the attributes are applied.
        alertDialog.show();
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full width and content height, with gravity set to bottom-center, make the dialog a
        // bottom sheet.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.alpha = 0.90f;
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);// 设置窗口弹出方式
        window.setWindowAnimations(R.style.DialogAnimation);
        window.setAttributes(lp);
        window.setContentView(R.layout.dialog_shares);
        final ImageView iv_wx = (ImageView) window.findViewById(R.id.iv_wx);
        final ImageView iv_friend = (ImageView) window.findViewById(R.id.iv_friend);
        iv_wx.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isFastDoubleClick()) {
                    if ((alertDialog.isShowing()) && (alertDialog != null)) {
                        // The dialog is dismissed before the WeChat check, so the user sees either
                        // the install toast or the WeChat share, never the dialog again.
                        alertDialog.dismiss();
                        if (!sIsWXAppInstalledAndSupported) {
                            ToastUtil.showToast("请先安装微信,再进行操作");
                            return;
                        } else {
                            // Flag 0 sends to a WeChat chat session.
                            wechatShare(0);
                        }
                    }
                }
            }
        });
        iv_friend.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isFastDoubleClick()) {
                    if ((alertDialog.isShowing()) && (alertDialog != null)) {
                        alertDialog.dismiss();
                        if (!sIsWXAppInstalledAndSupported) {
                            ToastUtil.showToast("请先安装微信,再进行操作");
                            return;
                        } else {
                            // Flag 1 sends to the WeChat timeline.
                            wechatShare(1);
                        }
                    }
                }
            }
        });

    }

    private void wechatShare(int flag) {
        WXWebpageObject webpage = new WXWebpageObject();
        // The shared link is the raw intent URL, without the accessToken query that initId may add
        // when loading.
        webpage.webpageUrl = url;

        WXMediaMessage msg = new WXMediaMessage(webpage);
        // For a chat share the page title is the headline and the fixed site text is the
        // description; the timeline share uses the fixed text as its title.
        if (flag == 0) {
            msg.title = title;


            msg.description = "官方网站：https://www.lender.example/ 更多理财门道尽在示例平台，相信专业的力量！";
        } else {
            msg.title = "官方网站：https://www.lender.example/ 更多理财门道尽在示例平台，相信专业的力量！";
        }

        Bitmap thumb = BitmapFactory.decodeResource(WebviewActivity.this.getResources(), R.drawable.ic_luncher2);
        msg.setThumbImage(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds is used as the request's transaction id, so requests
        // sent at different times get different ids.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // Maps flag 0 to WXSceneSession (chat) and any other value to WXSceneTimeline.
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        // 调用api接口发送数据到微信
        api.sendReq(req);
    }



    private void initOnclick() {
        iv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isFastDoubleClick())
                    WebviewActivity.this.finish();
            }
        });
    }

    @SuppressLint("NewApi")
    private void initId() {
        tv_title.setText(title);

        webview.getSettings().setJavaScriptEnabled(true);
        // Exposed under the JavaScript names "Interface" and "JSCallback"; only methods annotated
        // @JavascriptInterface can be called from the page.
        webview.addJavascriptInterface(new WebAppInterface(), "Interface");
        webview.addJavascriptInterface(new JSCallback1(), "JSCallback");

        // 只有自家域名的页面才附带accessToken
        Pattern p = Pattern.compile("(?<=//|)((\\w)+\\.)+\\w+");
        // The pattern looks for a dotted word sequence such as "m.lender.example"; if the URL has
        // none, nothing is loaded at all.
        Matcher m = p.matcher(url);
        if (m.find()) {
            if (isOwnHost(url)) {
                if (TextUtils.isEmpty(accessToken)) {
                    webview.loadUrl(url + "?accessToken=app");
                }else{
                    webview.loadUrl(url + "?accessToken=" + accessToken);
                }
            } else {
                webview.loadUrl(url);
            }
        }
        webview.setWebViewClient(new HelloWebViewClient());
        // 启用本地DOM Storage
        webview.getSettings().setDomStorageEnabled(true);
        // Settings take effect in the order called, so a later call to the same setter overrides
        // this one; the cache mode left in effect is the LOAD_NO_CACHE at the end.
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 不加载缓存内容
        webview.getSettings().setUseWideViewPort(true);// 将图片调整到适合webview的大小
        webview.getSettings().setLoadWithOverviewMode(true); // 调整到适合webview大小
        webview.getSettings().setLoadsImagesAutomatically(true);//设置自动加载图片
        webview.getSettings().setBlockNetworkImage(false);

        webview.setWebChromeClient(new WebChromeClient());

        webview.getSettings().setPluginState(WebSettings.PluginState.OFF);

        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and above, compatibility mode lets an HTTPS page load some HTTP
            // subresources.
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webview.getSettings().setLoadWithOverviewMode(true); //支持内容重新布局
        webview.getSettings().setBuiltInZoomControls(true);//设置内置的缩放控件。若为false，则该WebView不可缩放
        webview.getSettings().setJavaScriptEnabled(true); // enable javascript
        webview.getSettings().setUseWideViewPort(true); //将图片调整到适合WebView的大小
        webview.getSettings().setSupportZoom(true); // 支持缩放
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);//支持JS打开新窗口
        webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webview.getSettings().setGeolocationEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setDatabaseEnabled(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setAllowFileAccess(true);//设置启用或禁用文件访问
        webview.getSettings().setSupportZoom(true);//设置支持缩放
        webview.getSettings().setLoadWithOverviewMode(true);

        webview.getSettings().setPluginState(WebSettings.PluginState.ON);

        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Links that start with "http" stay in the WebView (false). Any other scheme, e.g. "tel:",
        // is handed to the system with ACTION_VIEW and reported as handled.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url1) {
                if (url1.startsWith("http") || url1.startsWith("https")) {
                    return false;
                } else {
                    try {
                        // A failure here, such as having no app for the scheme, is swallowed; true
                        // is still returned, so the WebView does not try to load that URL itself.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url1)));
                    } catch (Exception e) {
                    }
                    return true;

                }
            }

        });

    }

    private static boolean isOwnHost(String link) {
        // A URL with no host, such as a relative path, yields null and is treated as not owned.
        String host = Uri.parse(link).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.US);
        // Matches the bare domain or any subdomain: "lender.example" and "m.lender.example" pass,
        // but "xlender.example" does not, because the suffix test needs the leading dot.
        return host.equals("lender.example") || host.endsWith(".lender.example");
    }

    @Override
    public void onResume() {
        // Blanks the view before the page is loaded again, so the old content is not shown during
        // the reload.
        webview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);

        // The token and the WeChat API are refreshed on every resume, so a login made in another
        // screen is used when the user comes back.
        accessToken = SharedPreferencesUitl.getConfigData(getBaseContext(), "accessToken", "");
        api = WXAPIFactory.createWXAPI(this, APP_ID);
        api.registerApp(APP_ID);
        url = getIntent().getStringExtra("url");

        title = getIntent().getStringExtra("title");

        // initId must follow the reads of url, title and accessToken, because it loads the page
        // from those fields.
        initId();
        initOnclick();
        String yes=SharedPreferencesUitl.getStringData(getApplicationContext(),"share","");
        // Only the exact string "yes" shows the share button; the default "" leaves it hidden.
        if(yes.equals("yes")){
            ImageView iv_shares = (ImageView) findViewById(R.id.iv_shares);
            iv_shares.setVisibility(View.VISIBLE);
            iv_shares.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (!CommonUtil.isFastDoubleClick())
                        showDialog();
                }
            });
        }

        // Both conditions must hold: WeChat installed, and a version that supports the API.
        sIsWXAppInstalledAndSupported = api.isWXAppInstalled() && api.isWXAppSupportAPI();
        super.onResume();
        // Resumes the WebView and the process-wide timers that onPause paused.
        webview.onResume();
        webview.resumeTimers();
    }


    // Bridge object that page JavaScript calls as "JSCallback"; each method starts another
    // activity from this one.
    public class JSCallback1 {

        @JavascriptInterface
        public void showFund(String fundId) {
            Intent intent = new Intent(WebviewActivity.this, FundDetailsActivity.class);
            intent.putExtra("fundId", fundId);
            // Passes a top margin of the bar_view_height dimension plus 100 pixels, e.g. 150 px
            // for a bar height of 50 px, together with a fixed "viewheight" of "300".
            int	viewMarginTop = getResources().getDimensionPixelOffset(R.dimen.bar_view_height)+100;
            intent.putExtra("viewMarginTop", viewMarginTop);
            intent.putExtra("viewheight", "300");
            startActivity(intent);
            overridePendingTransition(0,0);
        }
        @JavascriptInterface
        public void showMyLogin(String login) {
            Intent intent = new Intent();
            intent.setClass(WebviewActivity.this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // A value of "0" stores "nologin" = "0" before LoginActivity opens; any other value
            // opens it without that flag.
            if (login.equals("0")) {
                 SharedPreferencesUitl.saveStringData(WebviewActivity.this, "nologin", "0");
            }
            startActivity(intent);

        }
        @JavascriptInterface
        public void groupInf(String groupId) {
            Intent intent = new Intent(WebviewActivity.this, GroupProductActivity.class);
            // The page's group id is passed on as "targetGroupCode".
            intent.putExtra("targetGroupCode", groupId);
            intent.putExtra("viewheight", "300");
            startActivity(intent);
        }
    }


    public class WebAppInterface {
        WebAppInterface() {
        }


        public void clickOnWebview() {
        }

    }


    private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url1) {
            boolean override = false;
            if (WebviewActivity.this.url.startsWith("http:") || WebviewActivity.this.url.startsWith("https:")) {
                override = false;
            } else {
                try {
                    override = true;
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(WebviewActivity.this.url));
                    startActivity(intent);
                } catch (Exception e) {

                }
            }

            return override;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }


        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Any main-frame load error shows a generic check-your-network toast on top of the
            // default handling.
            ToastUtil.showToast("请检查网络");
        }
    }
}
