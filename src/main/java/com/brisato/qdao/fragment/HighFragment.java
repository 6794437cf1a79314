/*
 * Builds a scrollable page whose content first shows the panel re. Tapping its text view hides the
 * panel and reveals a WebView that is already loading the URL stored under "millionUrl". initView
 * assembles the hierarchy through initID and returns the root, while initData does nothing.
 * HelloWebViewClient sends every link tapped in the page to WebviewActivity instead of navigating
 * in place. Three private helpers present the pop_high layout as a dialog sized to the display, as
 * a dialog the user cannot dismiss with back or an outside touch, or as a popup that dims ll_high.
 */
package com.brisato.qdao.fragment;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.activity.WebviewActivity;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.view.NoDoubleClickListener;

@TargetApi(11)
public class HighFragment extends BaseFragment implements View.OnClickListener {
	private boolean STATE = false;
	private TextView tv;
	private RelativeLayout re;

	private String sid;
	private SharedPreferences sp;
	private ImageView iv;

	private String millionUrl;
	private View iv_high_image1;
	private View iv_high_image2;
	private PopupWindow popupWindow;
	private LinearLayout ll_high;
	private View iv_high_image3;
	private View ll_high_image2;
	private View ll_high_image3;
	private LinearLayout frag_high;
	private ScrollView sv_high;
	private LinearLayout item_high;
	private LinearLayout frameGone;
	private View ll_high_image1;
	private WebView webview;
	private ScrollView mScrollView;

	@Override
	public View initView() {
		// initID must run first, because it creates both sv_high and item_high before item_high is
		// added as the scroll view's single child.
		initID();
		sv_high.addView(item_high);
		return frag_high;
	}

	private void initDialog() {
		// The dialog window is sized to the full display width and height after show(), once
		// getWindow has a window to resize.
		WindowManager manager = getActivity().getWindowManager();
		Display display = manager.getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		View inflate = View.inflate(getActivity(), R.layout.pop_high, null);

		final Dialog dialog = new AlertDialog.Builder(getActivity()).create();
		dialog.show();
		dialog.getWindow().setLayout(width, height);
		dialog.getWindow().setContentView(R.layout.pop_high);

		TextView tv = (TextView) inflate.findViewById(R.id.tv);
		tv.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
	}

	private void initDia() {
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.pop_high, null);
		final Dialog dialog = new AlertDialog.Builder(getActivity()).create();
		dialog.show();
		dialog.getWindow().setContentView(layout);
		// Both an outside touch and the back key are blocked, so tapping tv is the only way to
		// close this dialog.
		dialog.setCanceledOnTouchOutside(false);
		TextView tv = (TextView) layout.findViewById(R.id.tv);
		tv.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
				// Returning true consumes the back key, so the dialog stays open.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				} else
					return false;
			}
		});
	}

	private void showPopupWindow1() {
		// ll_high stays half transparent while the popup is shown, and the dismiss listener below
		// restores full opacity.
		ll_high.setAlpha(0.5f);
		// 设置PopupWindow的View
		View parentView = View.inflate(getActivity(), R.layout.item_high2, null);
		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_high, null);
		tv = (TextView) contentView.findViewById(R.id.tv);
		tv.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
			}
		});
		
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		// The interceptor returns false, so every touch reaches the popup's own content unchanged.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		popupWindow.setOutsideTouchable(false);
		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				ll_high.setAlpha(1);
			}
		});

	}

	private void initID() {
		frag_high = (LinearLayout) View.inflate(getActivity(), R.layout.frag_high, null);
		sv_high = (ScrollView) frag_high.findViewById(R.id.sv_high);
		item_high = (LinearLayout) View.inflate(getActivity(), R.layout.item_high2, null);
		// The tv and re views set up here belong to item_high, which initView later places inside
		// sv_high.
		tv = (TextView) item_high.findViewById(R.id.tv);
		re = (RelativeLayout) item_high.findViewById(R.id.re);
		ll_high = (LinearLayout) item_high.findViewById(R.id.ll_high);
		webview = (WebView) item_high.findViewById(R.id.webview);
	    

		tv.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onClick(View view) {
				// Hides the panel, shows the WebView that has been loading since initID, and turns
				// ll_high's background white behind it.
				re.setVisibility(View.GONE);
				webview.setVisibility(View.VISIBLE);
				ll_high.setBackgroundColor(Color.parseColor("#FFFFFF"));
			}
		});
		 
	    // Local lookup with an empty default. The page is loaded as soon as the view is built,
	    // before tv is tapped.
	    String millionUrl = SharedPreferencesUitl.getStringData(getActivity(), "millionUrl", "");
	    webview.getSettings().setJavaScriptEnabled(true);
	    webview.loadUrl(millionUrl);
	    // Without this client, links would open in the page itself; with it, every link is handed
	    // to shouldOverrideUrlLoading.
	    webview.setWebViewClient(new HelloWebViewClient());

	}

	@Override
	public void initData() {
	}

	private SharedPreferences getSharedPreferences(String string, int modePrivate) {
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	
	@Override
	public void onResume() {
			
		super.onResume();
	}

	@Override
	public void onClick(View view) {
	}
	 private class HelloWebViewClient extends WebViewClient {
		    @Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		    	Intent intent = new Intent();
				intent.putExtra("url", url);
				intent.putExtra("title", "高端理财");
				intent.setClass(getActivity(), WebviewActivity.class);
				startActivity(intent);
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
	 
}
