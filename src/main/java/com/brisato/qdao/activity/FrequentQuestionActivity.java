/*
 * Shows the frequent-questions page in a WebView, loading the URL cached under 'questionUrl' with
 * JavaScript enabled. A private WebViewClient keeps followed links inside the view, shows a
 * network toast on load errors and cancels on certificate errors. The header back icon and the
 * system back key both step back through web history before closing the screen, but by different
 * rules.
 */
package com.brisato.qdao.activity;

import android.annotation.SuppressLint;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.brisato.qdao.R;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.view.NoDoubleClickListener;

/**
 * 常见问题
 */
@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public class FrequentQuestionActivity extends BaseActivity {
	private ImageView iv_back;
	private WebView webview;
	private String questionUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frequentquestion);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		webview = (WebView) findViewById(R.id.webview);

		// With the empty default, a missing preference loads an empty URL; the value is kept in a
		// field so onBackPressed can compare the current page against it.
		questionUrl = SharedPreferencesUitl.getStringData(getBaseContext(),
				"questionUrl", "");
		webview.getSettings().setJavaScriptEnabled(true);
		webview.loadUrl(questionUrl);
		webview.setWebViewClient(new HelloWebViewClient());
		iv_back.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onClick(View arg0) {
				// Header back steps back whenever history exists, even from the start page.
				if (!CommonUtil.isFastDoubleClick())
					if (webview.canGoBack()) {
						webview.goBack();

					} else {
						finish();
					}
			}
		});
	}

	/**
	 * WebViewClient主要帮助WebView处理各种通知、请求事件 用于显示的，比如 goBack forwad等
	 */
	private class HelloWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true keeps navigation inside this WebView instead
			// of handing it to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// The toast follows the default handling and appears for every reported load error.
			ToastUtil.showToast("请检查网络");
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) { // 证书校验失败时中止加载
			handler.cancel();

		}
	}

	/**
	 * 返回键：网页可后退且不在首页时后退网页，否则关闭界面
	 */
	@Override
	public void onBackPressed() {
		if (webview.canGoBack()) {
			// On the start page the screen closes even when history remains, unlike the header
			// icon.
			if (webview.getUrl().equals(questionUrl)) {
				super.onBackPressed();
			} else {
				webview.goBack();
			}
		} else {
			super.onBackPressed();
		}
	}
}
