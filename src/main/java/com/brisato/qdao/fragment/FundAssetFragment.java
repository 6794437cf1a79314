/*
 * Loads the user's held funds and shows them in a list, refreshing each time the fragment resumes.
 * onResume calls initDataBase, which shows a loading HUD and sends a GET request carrying the
 * access token read in initView. parseNetworkResponse does all the response handling: it replaces
 * the shared data list and posts to the UI thread to bind a HoldFragAdapter. The row click
 * listener reads that same list by position. For non-200 responses and request errors, each
 * "message" in the JSON "errors" array is shown as a toast and the HUD is dismissed with failure.
 */
package com.brisato.qdao.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.activity.MyFundActivity;
import com.brisato.qdao.adapter.FundGroupFragAdapter;
import com.brisato.qdao.adapter.HoldFragAdapter;
import com.brisato.qdao.bean.HoldBean;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.Callback;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.JsonUtil;
import com.brisato.qdao.util.LogUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.view.MyScrollView;
import com.brisato.qdao.view.NoDoubleClickListener;
import com.brisato.qdao.view.ZProgressHUD;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基金资产tab的fragment（持有基金、基金组合）
 *
 */
public class FundAssetFragment extends BaseFragment {
	private TextView tv_toselect;
	/**
	 * Replaced as a whole, not appended to, by each successful load. The click handler indexes it
	 * by list position, so it has to stay the same list the current adapter was built from.
	 */
	public  List<HoldBean.data> data = new ArrayList<HoldBean.data>();
	private ListView listview;
	private FundGroupFragAdapter fundNoticeAdapter;
	private int count = 0;
	private boolean isLoading = false;
	private TextView tv_load;
	private View progressBarView;
	private TextView progressBarTextView;
	private LinearLayout ll_allchange;
	private View progress;
	private AnimationDrawable loadingAnimation;
	private RelativeLayout moredata;
	/**
	 * Read from config preferences in initView with an empty-string default, then appended to the
	 * request URL.
	 */
	private String accessToken;
	
	private String data1;
	private RelativeLayout rl_has_assetgroup;
	private RelativeLayout rl_hasnot_assetgroup;
	private TextView tv_allchange;
	private String fundId;

	/**
	 * Reassigned by initProgress1 on every load; the callbacks dismiss whichever instance the
	 * field holds when they run.
	 */
	private ZProgressHUD progressHUD2;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		//每次显示时刷新基金持有数据
		initDataBase();
		MyScrollView view = (MyScrollView) getActivity().findViewById(R.id.scrollviewfaa4);
		//从MyFundActivity页面回来的标记
		data1 = SharedPreferencesUitl.getStringData(getActivity(), "data1", "");
		if (data1.equals("success")) {
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clears the flag, so a later onResume sees "success" only if something stored it again in
		// between.
		SharedPreferencesUitl.saveStringData(getActivity(), "data1", "");
	}

	/*
	 * 弹出自定义提示框
	 */
	private void initDialog() {
		// Builds a dialog from the dialog_trade layout and closes it 3000 ms after showing it.
		LinearLayout ll_root = (LinearLayout) LayoutInflater.from(getActivity())
				.inflate(R.layout.dialog_trade, null);
		final Dialog dialog = new AlertDialog.Builder(getActivity()).create();
		dialog.show();
		// 注意此处要放在show之后
		dialog.getWindow().setContentView(ll_root);

		// A Handler built without a Looper posts to the calling thread's looper, so the dismiss
		// runs on that thread.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// 三秒后自动消失
				dialog.dismiss();
			}
		}, 3000);
	}
	
	/**
	 * 加载数据等待框
	 */
	private void initProgress1(){
		// Message, spinner type 2 and show are applied before the request starts; the response and
		// error paths later call dismissWithSuccess or dismissWithFailure on it.
		progressHUD2 = ZProgressHUD.getInstance(getActivity());
		progressHUD2.setMessage("加载中");
		progressHUD2.setSpinnerType(2);
		progressHUD2.show();
	}

	/**
	 * 设置组件
	 */
	@Override
	public View initView() {
		View view = View.inflate(getActivity(), R.layout.frag_fundasset, null);
		listview = (ListView) view.findViewById(R.id.listview);
		rl_has_assetgroup = (RelativeLayout) view.findViewById(R.id.rl_has_assetgroup);
		rl_hasnot_assetgroup = (RelativeLayout) view.findViewById(R.id.rl_hasnot_assetgroup);
		tv_toselect = (TextView) view.findViewById(R.id.tv_toselect);
		
		// Read once when the view is built; later loads reuse this value.
		accessToken = SharedPreferencesUitl.getConfigData(getActivity(), "accessToken", "");
		listview.setOnItemClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View arg1, int position) {
				// Comparison is by exact string. Example: buying "1" with holdingAmount "0" shows
				// the toast, while holdingAmount "100", or buying "0", opens the details page.
				if (!data.get(position).buying.equals("0")&&data.get(position).holdingAmount.equals("0")) {
					ToastUtil.showToast("该基金正在购买，暂无详情");
				}else{
					// 跳转基金详情 基金ID、基金代码
					String fundCode = data.get(position).fundCode;
					// This local shadows the fundId field, which is left unchanged.
					String fundId = data.get(position).fundId;
					Intent intent = new Intent(getActivity(),MyFundActivity.class);
					intent.putExtra("fundId", fundId);
					intent.putExtra("fundCode", fundCode);
					startActivity(intent);
				}
			}
		});

		return view;
	}

	@Override
	public void initData() {
	}

	//请求基金持有
	public void initDataBase() {
		//加载数据的等待框
		initProgress1();
		
		// onResponse is empty because all handling happens in parseNetworkResponse.
		OkHttpUtils.get()//
				.url("https://api.fundapp.example/apiv3/details/shares?accessToken="+accessToken)
				.build()//
				.execute(new Callback<String>() {

					@Override
					public String parseNetworkResponse(Response response)
							throws IOException {
						int code = response.code();
						ResponseBody body = response.body();
						// An OkHttp response body can be consumed only once, so the text is read
						// into a string here and reused for both logging and parsing.
						String string = body.string();
						LogUtil.e("code", code+"");
						LogUtil.e("body公告", string+"");
						if (code == 200) {
							HoldBean holdBean = JsonUtil.parseJsonToBean(string, HoldBean.class);
							// The list is swapped on the callback thread before the UI runnable
							// below runs.
							data = holdBean.data;
							CommonUtil.runOnUIThread(new Runnable() {//在UI线程设置显示
								@Override
								public void run() {
									// On an empty list the HUD is dismissed and an empty
									// adapter is set.
									if (data.size() == 0) {
										progressHUD2.dismissWithSuccess("加载成功");
										listview.setAdapter(new HoldFragAdapter(data, getActivity()));
										CommonUtil.setListViewHeightBasedOnChildren(listview);
									} else {
										progressHUD2.dismissWithSuccess("加载成功");
										// Both branches bind a new adapter and recompute the list
										// height; only the non-empty branch also sets a
										// transparent selector.
										listview.setAdapter(new HoldFragAdapter(data, getActivity()));
										listview.setSelector(android.R.color.transparent);
										CommonUtil.setListViewHeightBasedOnChildren(listview);
									}
								}
							});
						} else {
							// Expects a body like {"errors":[{"message":"A"},{"message":"B"}]},
							// which produces two toasts in order before the HUD is dismissed on
							// the UI thread.
							JSONObject jsonObject;
							String string2;
							try {
								jsonObject = new JSONObject(string);
								JSONArray jsonArray = jsonObject.getJSONArray("errors");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jSONObject3 = jsonArray.getJSONObject(i);
									string2 = jSONObject3.getString("message");
									ToastUtil.showToast(string2);
								}
								CommonUtil.runOnUIThread(new Runnable() {
									@Override
									public void run() {
										progressHUD2.dismissWithFailure("加载失败");
									}
								});

							} catch (JSONException e) {
								 	// Reached when the error body is not a JSON object with an
								 	// "errors" array of objects that each have a "message".
								 	ToastUtil.showToast("网络异常，请重试！");
								 	progressHUD2.dismissWithFailure("加载失败");
								e.printStackTrace();
							}
						}
						// The returned value is ignored here, since onResponse does nothing.
						return null;
					}

					@Override
					public void onError(Request request, Exception e) {
						// 只记录请求方法，避免把URL里的accessToken写进日志
						LogUtil.e("requestonError", request.method());
						// String.valueOf turns a null message into the text "null". new
						// JSONObject("null") then throws JSONException, so that case ends at the
						// generic network toast.
						LogUtil.e("e", String.valueOf(e.getMessage()));
						try {
							JSONObject jsonObject = new JSONObject(String.valueOf(e
									.getMessage()));
							JSONArray jsonArray = jsonObject.getJSONArray("errors");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jSONObject3 = jsonArray.getJSONObject(i);
								String string = jSONObject3.getString("message");
								ToastUtil.showToast(string);
							}
							progressHUD2.dismissWithFailure("加载失败");
						} catch (JSONException e1) {
							ToastUtil.showToast("网络异常，请重试！");
							progressHUD2.dismissWithFailure("加载失败");
							e1.printStackTrace();
						}
					}

					@Override
					public void onResponse(String response) {
					}
				});
	}
}
