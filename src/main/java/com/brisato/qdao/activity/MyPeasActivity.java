/*
 * Shows the user's qiandou balance and two web tabs, one for invitations and one for conversion,
 * in a WebView. onResume reloads the saved profile fields and calls initData, which fetches the
 * balance with the stored accessToken and fills peasBean on the UI thread. The two tab layouts
 * swap highlight colours and load their page, adding the token when the host matches. The page
 * calls back through the JSCallback bridge to open the invite screen, or to check profile
 * completeness before conversion. The "data1" preference flag set to "success" makes onResume show
 * a short-lived dialog, which clears the flag again.
 */
package com.brisato.qdao.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.bean.MyPeasBean;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.StringCallback;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.JsonUtil;
import com.brisato.qdao.util.LogUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.util.WindowUtils;
import com.brisato.qdao.view.MyPeasPagerSlidingTab;
import com.brisato.qdao.view.NoDoubleClickListener;
import com.brisato.qdao.view.WrapContentHeightViewPager1;
import com.brisato.qdao.view.ZProgressHUD;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的钱豆
 */
public class MyPeasActivity extends BaseActivity {

    private ImageView iv_back;
    private ZProgressHUD progressHUD;
    private WrapContentHeightViewPager1 viewPager;
    private MyPeasBean peasBean;
    /**
     * List taken from the parsed response; it is refreshed on each onResume fetch.
     */
    private List<MyPeasBean.DataBean> data;
    private TextView tv_qiandounum,tv_help,dangan,gonggao;
    private MyPeasPagerSlidingTab indicatorTab;
    /**
     * Stays null until initData reads it from config, so the first page load in onCreate always
     * takes the "?accessToken=app" branch.
     */
    private String accessToken;
    /**
     * Profile values re-read from SharedPreferences on every onResume; the bridge's convert()
     * relies on bankCardNum and job being current.
     */
    private String inviteCodeOwn,idCardNum,realName,data1,bankCardNum,job;
    private LinearLayout jijindangan,jijingonggao,ll_more;
    private TextView backgroud,backgroud1;
    private Intent intent;
    private WebView webview;
    /**
     * Pattern used to pull the first dotted host-like run out of a URL, so the token is only
     * appended for the expected domain.
     */
    private Pattern p;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_mypeas);
        inviteCodeOwn = getIntent().getStringExtra("inviteCodeOwn");
        // Clears the success flag at creation, so the onResume dialog appears only when "success"
        // is written after this activity starts.
        SharedPreferencesUitl.saveStringData(getApplicationContext(),"data1","");
        ll_more = (LinearLayout)findViewById(R.id.ll_more);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_qiandounum = (TextView) findViewById(R.id.qiandounum);
        tv_help = (TextView) findViewById(R.id.tv_help);
        jijindangan = (LinearLayout)findViewById(R.id.jijindangan);
        jijingonggao = (LinearLayout)findViewById(R.id.jijingonggao);
        dangan = (TextView)findViewById(R.id.dangan);
        gonggao = (TextView)findViewById(R.id.gonggao);
        backgroud = (TextView)findViewById(R.id.backgroud);
        backgroud1 = (TextView)findViewById(R.id.backgroud1);
        webview = (WebView)findViewById(R.id.webview);
        // JavaScript must be on for the page to call the bridge registered on the next line.
        webview.getSettings().setJavaScriptEnabled(true); // 设置能够解析Javascript
        // Exposes JSCallback1 to page scripts under the global name "JSCallback".
        webview.addJavascriptInterface(new JSCallback1(), "JSCallback");
        // The lookbehind accepts "//" or nothing, so in practice the first run of word characters
        // containing at least one dot matches; for the invite URL that is "m.samplefund.example",
        // since "https" has no dot.
        p = Pattern
                .compile("(?<=//|)((\\w)+\\.)+\\w+");
        webview.setWebViewClient(new HelloWebViewClient());
        webview.getSettings().setDomStorageEnabled(true);
        // Skips the cache so each tab switch fetches a fresh page.
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        dangan.setTextColor(Color.parseColor("#0068b6"));
        gonggao.setTextColor(Color.parseColor("#414141"));
        backgroud.setBackgroundColor(Color.parseColor("#0068b6"));
        backgroud1.setBackgroundColor(Color.TRANSPARENT);

        // Loads the invitation tab by default; the colours above mark the first tab as selected to
        // match.
        String url = "https://m.samplefund.example/my-qb-invite.html";
        Matcher m = p.matcher(url);
        if (m.find()) {
            // Only the expected domain receives the access token; any other host is loaded without
            // a query string.
            if (m.group().contains("samplefund.example")) {
                if (TextUtils.isEmpty(accessToken)) {
                    webview.loadUrl(url + "?accessToken=app");
                } else {
                    webview.loadUrl(url + "?accessToken=" + accessToken);
                }
            } else {
                webview.loadUrl(url);
            }
        }

        // One Intent is reused by the help and detail buttons, and setClass retargets it before
        // each start.
        intent = new Intent();

        // First tab: highlights its label and underline, dims the other, and reloads the
        // invitation page with the current token.
        jijindangan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dangan.setTextColor(Color.parseColor("#0068b6"));
        gonggao.setTextColor(Color.parseColor("#414141"));
        backgroud.setBackgroundColor(Color.parseColor("#0068b6"));
        backgroud1.setBackgroundColor(Color.TRANSPARENT);

                String url = "https://m.samplefund.example/my-qb-invite.html";
                Matcher m = p.matcher(url);
                if (m.find()) {
                    if (m.group().contains("samplefund.example")) {
                        if (TextUtils.isEmpty(accessToken)) {
                            webview.loadUrl(url + "?accessToken=app");
                        } else {
                            webview.loadUrl(url + "?accessToken=" + accessToken);
                        }
                    } else {
                        webview.loadUrl(url);
                    }
                }

            }
        });

        // Second tab: mirrors the first tab's colour swap and loads the conversion page the same
        // way.
        jijingonggao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gonggao.setTextColor(Color.parseColor("#0068b6"));
        dangan.setTextColor(Color.parseColor("#414141"));
        backgroud1.setBackgroundColor(Color.parseColor("#0068b6"));
        backgroud.setBackgroundColor(Color.TRANSPARENT);

                String url = "https://m.samplefund.example/my-qb-convert.html";
                Matcher m = p.matcher(url);
                if (m.find()) {
                    if (m.group().contains("samplefund.example")) {
                        if (TextUtils.isEmpty(accessToken)) {
                            webview.loadUrl(url + "?accessToken=app");
                        } else {
                            webview.loadUrl(url + "?accessToken=" + accessToken);
                        }
                    } else {
                        webview.loadUrl(url);
                    }
                }
            }
        });

        tv_help.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View v) {
                    // An extra fast-click guard on top of NoDoubleClickListener, so a second tap
                    // within CommonUtil's window is ignored.
                    if(!CommonUtil.isFastDoubleClick()) {
                        intent.setClass(getApplicationContext(), PeasHelpActivity.class);
                        startActivity(intent);
                }
            }
        });

        ll_more.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isFastDoubleClick()) {
                        intent.setClass(getApplicationContext(), PeasDetailActivity.class);
                        startActivity(intent);
                }
            }
        });

        iv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isFastDoubleClick()) {
                    finish();
                }
            }
        });

     }

    /**
     * Shows the shared progress HUD with a "loading" message; initData dismisses it on success or
     * failure.
     */
    private void initProgress(){
        //对象
        progressHUD = ZProgressHUD.getInstance(this);
        //显示形式
        progressHUD.setMessage("加载中");
        progressHUD.setSpinnerType(2);
        progressHUD.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches the balance on every return to this screen, so the count updates after a
        // conversion or other change.
        initData();
        super.onResume();
        data1 = SharedPreferencesUitl.getStringData(getApplicationContext(), "data1", "");
        realName = SharedPreferencesUitl.getStringData(this, "realName", "");
        idCardNum = SharedPreferencesUitl.getStringData(this, "idCardNum", "");
        job = SharedPreferencesUitl.getStringData(this, "job", "");
        bankCardNum = SharedPreferencesUitl.getStringData(getApplicationContext(), "bankCardNum", "");


        // "data1" is "success" only if another screen set it after onCreate cleared it; initDialog
        // then clears it back to "".
        if (data1.equals("success") ) {
            initDialog();
        }

    }


    /**
     * Shows the dialog_trade layout, then after 3000 ms dismisses it and resets "data1" so it does
     * not appear again on the next resume.
     */
    private void initDialog() {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_trade, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        // The content view is set after show(), because the dialog's window is only fully set up
        // by then.
        dialog.getWindow().setContentView(layout);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                SharedPreferencesUitl.saveStringData(getApplicationContext(),"data1","");
            }
        }, 3000);
    }

    /**
     * Requests the first 20 qiandou records (offset 0) for the stored token; the balance is
     * handled in parseNetworkResponse, not onResponse.
     */
    public void initData() {
        initProgress();
        accessToken = SharedPreferencesUitl.getConfigData(this, "accessToken", "");
        OkHttpUtils
                .get()
                .url("https://api.samplefund.example/apiv3/accounts/qiandou?accessToken=" + accessToken + "&" + "limit=20&offset=0")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public String parseNetworkResponse(Response response) throws IOException {
                        // The body can be read only once, so it is captured here before the UI
                        // work is posted.
                        final String body = response.body().string();
                        LogUtil.e("body", body);
                        // Parsing and view updates are posted to the UI thread because this
                        // callback runs off it.
                        CommonUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                progressHUD.dismissWithSuccess("加载成功");
                                peasBean = JsonUtil.parseJsonToBean(body, MyPeasBean.class);
                                data = peasBean.getData();
                                // Concatenation with "" turns the numeric balance into text for
                                // setText.
                                tv_qiandounum.setText("" + peasBean.getQiandou());
                            }
                        });
                        // Returns null because all work is done above; onResponse is therefore
                        // left empty.
                        return null;
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        progressHUD.dismissWithFailure("加载失败");
                        ToastUtil.showToast("网络异常，请稍候再试");
                        try {
                            // The exception message is parsed as a JSON error body with an
                            // "errors" array; if it is not JSON, the JSONException is caught below
                            // and only the toast remains.
                            JSONObject json = new JSONObject(String.valueOf(e.getMessage()));
                            JSONArray jsonArray = json.getJSONArray("errors");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject errorJson = jsonArray.getJSONObject(i);
                                String code = errorJson.getString("code");
                                // Code "403017" marks a signed-out session: the "Toggle" flag in
                                // the "sspwd" preferences is set to "off" and a re-login prompt is
                                // shown.
                                if (code.equals("403017")) {
                                    getSharedPreferences("sspwd", MODE_PRIVATE).edit().putString("Toggle", "off").commit();
                                    // The first listener returns to MainActivity with main=0; the
                                    // second opens LoginActivity and finishes this screen.
                                    WindowUtils.OkandCancleDialog(MyPeasActivity.this, "账号已退出", "         已退出,请重新登录               ", "取消", "确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(MyPeasActivity.this,MainActivity.class);
                                            intent.putExtra("main", 0);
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
                        }
                    }

                    @Override
                    public void onResponse(String response) {

                    }
                });
    }


    /**
     * type chooses the action of the single dialog button: "1" opens registration, "2" opens
     * profile completion, and "3" relabels the dialog for an expired risk test and opens the
     * assessment with risk=1 and type=2.
     */
    private void showDialog(final String type) {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(false);
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full width and wrapped height; these only take effect once setAttributes is called
        // below.
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        lp.alpha = 1.0f;      // 设置本身透明度
        window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        window.setWindowAnimations(R.style.DialogAnimation);
        window.setAttributes(lp);
        // The layout is set after show() and after the attributes, so the views looked up next
        // exist in the window.
        window.setContentView(R.layout.dialog_completeinformation);
        TextView tv1 = (TextView) window.findViewById(R.id.tv1);
        TextView tv_content = (TextView) window.findViewById(R.id.tv_content);
        if (type.equals("3")) {
            tv_content.setText("尊敬的用户,您的风险评测信息已经过期,为保证您的交易安全,请您重新进行评测");
            tv1.setText("重新评测");
        }
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (type.equals("1")) {
                    startActivity(new Intent(MyPeasActivity.this, RegisterActivityOne.class));
                } else if (type.equals("2")) {
                    startActivity(new Intent(MyPeasActivity.this, CompleteInformationActivity.class));
                } else if (type.equals("3")) {
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), RiskeValuationOldActivity.class);
                    intent.putExtra("risk", "1");
                    intent.putExtra("type", "2");
                    startActivity(intent);
                }
                // The dialog closes after any tap, including for a type with no matching branch.
                alertDialog.dismiss();
            }
        });


    }

    /**
     * Bridge object whose methods the page invokes as JSCallback.invite() and
     * JSCallback.convert().
     */
    public class JSCallback1 {
        @JavascriptInterface
        public void invite() {
            Intent intent = new Intent(MyPeasActivity.this, InviteFriendsActivity.class);
            intent.putExtra("inviteCodeOwn", inviteCodeOwn);
            startActivity(intent);
        }
        /**
         * Checks run in order: a missing bank card leads to registration, a job stored as the
         * literal "null" leads to profile completion, and otherwise the balance is passed as a
         * string to SavePeasActivity.
         */
        @JavascriptInterface
        public void convert() {
            if (CommonUtil.isNull(bankCardNum)) {
                showDialog("1");
            } else if(job.equals("null")) {
                showDialog("2");
            } else if (peasBean != null) {
                Intent intent = new Intent();
                intent.setClass(MyPeasActivity.this,SavePeasActivity.class);
                intent.putExtra("peas",""+ peasBean.getQiandou());
                startActivity(intent);
            }
        }
    }

    private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return true;
        }

        @SuppressLint("NewApi")
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // Cancels the load on any certificate error instead of proceeding.
            handler.cancel();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Notifies the user on a load failure; the page stays whatever the WebView shows for
            // the error.
            ToastUtil.showToast("请检查网络");
        }
    }


}
