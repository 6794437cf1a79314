/*
 * Shows one fixed web page in a WebView and lets that page open native screens. initView finds the
 * host in the URL with a regex. When the host contains the app's domain, it adds the JSCallback1
 * bridge and appends an accessToken query; otherwise it loads the URL as it is. The page then
 * calls the bridge methods, which start the fund, login or group activities. HelloWebViewClient
 * handles page navigation and load errors for the same WebView.
 */
package com.brisato.qdao.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.brisato.qdao.R;
import com.brisato.qdao.activity.FundAssetActivity;
import com.brisato.qdao.activity.FundDetailsActivity;
import com.brisato.qdao.activity.GroupProductActivity;
import com.brisato.qdao.activity.LoginActivity;
import com.brisato.qdao.adapter.InPossessionFragAdapter;
import com.brisato.qdao.bean.InPossessionBean;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.view.ZProgressHUD2;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PeasTwoFragment extends BaseFragment {
    private List<InPossessionBean.data> data;
    private ListView listview;
    private String fundBusinCode;
    private String tradeAllotNo;
    private int taConfirmFlag;
    private InPossessionFragAdapter inPossessionFragAdapter;
    private String accessToken;
    private FundAssetActivity activity;
    private ZProgressHUD2 progressHUD;
    private int count = 0;
    private int index = 0;
    private WebView webview;
    private String url;

    @Override
    public View initView() {
        View inflate = View.inflate(getActivity(),R.layout.frag_mypeas,null);
        webview = (WebView) inflate.findViewById(R.id.webview);
        url = "https://www.toutiao.com/a6427784321611858178/";
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);

        Pattern p = Pattern.compile("(?<=//|)((\\w)+\\.)+\\w+");
        Matcher m = p.matcher(url);
        if(m.find()){
            // This is a substring test, so any host that merely contains the text also matches.
            if(m.group().contains("fundapp.example")){
                // Only the app's own pages get the bridge that opens screens and logs out.
                webview.addJavascriptInterface(new JSCallback1(), "JSCallback");
                // TextUtils.isEmpty is true for both null and empty, so in either case the
                // placeholder value app is sent as the token.
                if (TextUtils.isEmpty(accessToken)) {
                    webview.loadUrl(url+"?accessToken=app");
                }else {
                    webview.loadUrl(url+"?accessToken="+accessToken);
                }
            }else {
                webview.loadUrl(url);
            }
        }
        // The client and the settings below are applied after loadUrl has been called.
        webview.setWebViewClient(new HelloWebViewClient());
        webview.getSettings().setDomStorageEnabled(true);
        // LOAD_NO_CACHE fetches every load from the network, so offline loads fail and reach
        // onReceivedError.
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Together with overview mode, this makes the page zoom out to fit the screen width.
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        return inflate;
    }

    @Override
    public void initData() {

    }
    /**
     * The page's script calls these methods by name under the JSCallback object, passing plain
     * strings.
     */
    public class JSCallback1 {
        @JavascriptInterface
        public void showFund(String productId) {
            Intent intent = new Intent(getActivity(), FundDetailsActivity.class);
            intent.putExtra("fundId",productId);
            int dimension = getResources().getDimensionPixelOffset(R.dimen.bar_view_height);
            // The top margin is the bar height plus 100 pixels, so a 48-pixel bar gives 148.
            int viewMarginTop=dimension+100;
            intent.putExtra("viewMarginTop",viewMarginTop);
            intent.putExtra("viewheight","300");
            startActivity(intent);
        }
        @JavascriptInterface
        public void showMyLogin(String falg) {
            Intent intent = new Intent();
            intent.setClass(getActivity(),LoginActivity.class);
            // CLEAR_TOP reuses an existing LoginActivity in the task and finishes the activities
            // above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Only the flag "0" writes nologin=0 to preferences, and this happens before the login
            // screen starts.
            if (falg.equals("0")) {
                SharedPreferencesUitl.saveStringData(getActivity(), "nologin", "0");
            }
            startActivity(intent);
        }
        @JavascriptInterface
        public void groupInf(String groupCode) {
            Intent intent = new Intent(getActivity(), GroupProductActivity.class);
            intent.putExtra("targetGroupCode",groupCode);
            intent.putExtra("viewheight", "300");
            startActivity(intent);

        }

    }
    private class HelloWebViewClient extends WebViewClient {

        // Page navigation inside the WebView is blocked
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return true;
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
        @Override
        public void onReceivedError(WebView view, int errorCode, String
                description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // This override handles main-frame failures with the older error callback signature.
            ToastUtil.showToast("请检查网络");
        }
    }
}
