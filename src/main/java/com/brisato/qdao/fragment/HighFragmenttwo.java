/*
 * Shows a fund-group web page in a WebView and switches the fragment's header into a detail mode
 * when the page follows a link on its own host. initView calls initID, which inflates the layout,
 * enables JavaScript, registers the JSCallback bridge and installs the navigation client, then
 * looks up the host activity's bottom navigation frame. The client and the back button share
 * iv_back, tv_jjzh and main_radio. Following a same-host link shows the back arrow, sets the
 * detail title and hides the navigation frame, and a back tap undoes all three. Links to other
 * hosts leave the app, and the page's script can open GroupProductActivity through groupInf.
 */
package com.brisato.qdao.fragment;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.activity.GroupProductActivity;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.view.NoDoubleClickListener;

import java.util.ArrayList;

import org.json.JSONObject;

@TargetApi(11)
public class HighFragmenttwo extends BaseFragment{
	private static final String GROUP_URL = "https://m.fundapp.example/h5/fundGroup.html";
	private SharedPreferences sp;
	private ScrollView scrollview;
	private LinearLayout ll_title;
	private TextView tv;
	private boolean STATE = false;
	private ArrayList<String> list;
	private ImageView iv_title_image;
    private PopupWindow popupWindow;
	private ScrollView sv_high;
	private FrameLayout main_radio;
	private LinearLayout frag_high;
	private LinearLayout item_high;
	private LinearLayout ll_high;
	private TextView tv_annualizedYield7day;
	private TextView tv_tenThousandIncome;
	private TextView tv_endDate1;
	private TextView tv_endDate2;
	private JSONObject object;
	private String sid;
	private String annualizedYield7day;
	private String tenThousandIncome;
	private String endDate;
	private View iv_high_image1;
	private View iv_high_image2;
	private View iv_high_image3;
	private View ll_high_image1;
	private View ll_high_image2;
	private View ll_high_image3;
	private RelativeLayout re;
	private LinearLayout ll_title_top;
	private LinearLayout ll_contain;
	private ScrollView mScrollView;
	private String millionUrl;
	private WebView webview;
	private ImageView iv;
	private TextView tv_jjzh;
	private ImageView iv_back;
	private LinearLayout frameGone;
	private String targetGroupCode;

	@Override
	public View initView() {

		// initID must run first, because it assigns iv_back, webview, tv_jjzh and main_radio,
		// which the listener below dereferences.
		initID();
		iv_back.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onClick(View v) {
				if(!CommonUtil.isFastDoubleClick()){//过滤掉用户快速点击
					// Only one history step is taken, and the header goes back to its top-level
					// state whenever any history exists; with no history the tap does nothing.
					if (webview.canGoBack()) {
						webview.goBack();
						iv_back.setVisibility(View.INVISIBLE);
						tv_jjzh.setText("点道");
						main_radio.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		return frag_high;
	}

	private void initID(){
		// frag_high is the root that initView returns; item_high below is inflated separately from
		// a second layout.
		frag_high = (LinearLayout) View.inflate(this.getActivity(), R.layout.frag_high, null);
		sv_high = (ScrollView) frag_high.findViewById(R.id.sv_high);

		iv_back = (ImageView) frag_high.findViewById(R.id.iv);
		tv_jjzh = (TextView) frag_high.findViewById(R.id.tv_jjzh);
		item_high = (LinearLayout) View.inflate(this.getActivity(), R.layout.activity_qianbaojstwo, null);
		ll_title_top = (LinearLayout) frag_high.findViewById(R.id.ll_title_top);
		webview = (WebView) frag_high.findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);//设置支持Javascript
		// Page scripts reach groupInf below as JSCallback.groupInf(id).
		webview.addJavascriptInterface(new WebGroupProductInterface(), "JSCallback");//则js的关键字就是JSCallback
		webview.loadUrl(GROUP_URL);
		// This client decides where each clicked link goes and updates the header to match.
		webview.setWebViewClient(new GroupProductWebViewClient1());
		// LOAD_NO_CACHE makes every load fetch from the network rather than from cached copies.
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		scrollview = (ScrollView) item_high.findViewById(R.id.scrollview);
		ll_title = (LinearLayout) item_high.findViewById(R.id.ll_title);
		tv = (TextView) item_high.findViewById(R.id.tv);
		tv_annualizedYield7day = (TextView) item_high.findViewById(R.id.tv_annualizedYield7day);
		tv_tenThousandIncome = (TextView) item_high.findViewById(R.id.tv_tenThousandIncome);
		tv_endDate1 = (TextView) item_high.findViewById(R.id.tv_endDate1);
		tv_endDate2 = (TextView) item_high.findViewById(R.id.tv_endDate2);
		ll_title.setVisibility(View.GONE);
		// This is looked up in the activity's view tree, not the fragment's, so the fragment must
		// be attached and the activity layout must contain fl.
		main_radio = (FrameLayout) getActivity().findViewById(R.id.fl);
		scrollview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				//当前滚动的高
				int height = scrollview.getScrollY();
				// While a drag moves with the view scrolled more than 10 px, tv is hidden; lifting
				// the finger shows it again.
				if(event.getAction() == MotionEvent.ACTION_MOVE && height > 10){
						tv.setVisibility(View.GONE);
				} if(event.getAction() == MotionEvent.ACTION_UP){
					tv.setVisibility(View.VISIBLE);
				}
				// Returning false leaves the event to the ScrollView, so scrolling still happens.
				return false;
			}
		});
	}

	@Override
	public void initData() {
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	/**
	 * A URL counts as in-app when its scheme and host match GROUP_URL, ignoring case; the path and
	 * query are not compared. A URL with no scheme or host gives null, equalsIgnoreCase(null) is
	 * false, and so it is treated as external.
	 */
	private boolean isGroupPage(String url) {
		Uri uri = Uri.parse(url);
		Uri base = Uri.parse(GROUP_URL);
		return base.getScheme().equalsIgnoreCase(uri.getScheme())
				&& base.getHost().equalsIgnoreCase(uri.getHost());
	}
	/**
	 * The URL is handed to whatever app handles ACTION_VIEW; if there is none, the
	 * ActivityNotFoundException is only logged and the tap has no visible effect.
	 */
	private void openExternally(String url) {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Routes links the same way as the installed client below, but leaves the header unchanged.
	 */
	private class GroupProductWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (isGroupPage(url)) {
				view.loadUrl(url);
			} else {
				openExternally(url);
			}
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
	/**
	 * Returning true in every case means the WebView never follows a link on its own. Same-host
	 * links are reloaded explicitly after the header switches to detail mode, and all others go to
	 * openExternally.
	 */
	private class GroupProductWebViewClient1 extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (!isGroupPage(url)) {
				openExternally(url);
				return true;
			}
			// 进入详情页：显示返回键并隐藏底部导航
			iv_back.setVisibility(View.VISIBLE);
			tv_jjzh.setText("组合知多少");
			main_radio.setVisibility(View.GONE);
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// This legacy error callback reports load failures, and a toast asks the user to check
			// the network.
			super.onReceivedError(view, errorCode, description, failingUrl);
			ToastUtil.showToast("请检查网络");
		}
	}
	public class WebGroupProductInterface{
		@JavascriptInterface
		public void groupInf( String groupId) {
			// The top margin is the bar height plus a fixed 100 px, so a bar_view_height of 48 px
			// gives 148. The height extra is sent as a string, not an int.
			int px = getResources().getDimensionPixelOffset(R.dimen.bar_view_height);
			int qsz = 100;
			int marginTop = qsz+px;
			Intent intent = new Intent(getActivity(), GroupProductActivity.class);
			intent.putExtra("targetGroupCode", groupId);
			intent.putExtra("viewMarginTop", marginTop);
			intent.putExtra("viewheight", "500");
			startActivity(intent);
			// Passing 0, 0 suppresses the transition animation between activities.
			getActivity().overridePendingTransition(0, 0);
		}
	}
}
