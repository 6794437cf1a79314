/*
 * Shows a web page in a WebView, loading the URL carried in the intent's describe extra, and
 * closes when the back icon is tapped, unless CommonUtil.isFastDoubleClick reports a fast repeat.
 */
package com.brisato.qdao.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.view.NoDoubleClickListener;
import com.brisato.qdao.view.ZProgressHUD;

public class PolicyDetailsActivity extends BaseActivity {

    private TextView tv_content;
    private String noticeId;
    private LinearLayout ll_messagexq;
    private WebView webview;
    private ZProgressHUD progressHUD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policydetails);
        String describe = getIntent().getStringExtra("describe");
        ll_messagexq = (LinearLayout) findViewById(R.id.ll_messagexq);
        webview = (WebView) findViewById(R.id.webview);
        // describe is not checked; whatever string the caller put in the extra goes straight to
        // loadUrl.
        webview.loadUrl(describe);
        findViewById(R.id.iv_back).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View view) {
                if(!CommonUtil.isFastDoubleClick()){
                    finish();
                }
            }
        });
    }
}
