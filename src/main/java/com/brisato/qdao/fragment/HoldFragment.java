/*
 * Lists the user's fund holdings from an authenticated shares endpoint and opens MyFundActivity
 * for a tapped row. initView builds the list and attaches a touch listener to the host
 * FundAssetActivity's ScrollView that checks whether a drag ended at the bottom. initData shows a
 * progress HUD, reads the access token from shared preferences and fetches the list. initMoreData1
 * fetches up to 20 more rows from a given offset and appends them. Both requests read the response
 * inside parseNetworkResponse and post view updates through CommonUtil.runOnUIThread. data,
 * accessToken and progressHUD are set by initData and reused by initMoreData1, so initData must
 * have completed first.
 */
package com.brisato.qdao.fragment;

import android.content.Intent;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import com.brisato.qdao.R;
import com.brisato.qdao.activity.FundAssetActivity;
import com.brisato.qdao.activity.MyFundActivity;
import com.brisato.qdao.adapter.HoldFragAdapter;
import com.brisato.qdao.bean.HoldBean;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.Callback;
import com.brisato.qdao.okhttphelper.okhttp.callback.StringCallback;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.JsonUtil;
import com.brisato.qdao.util.LogUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.view.NoDoubleClickListener;
import com.brisato.qdao.view.ZProgressHUD2;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the user's fund holdings inside the activity's ScrollView. Tapping a row opens
 * MyFundActivity.
 */
public class HoldFragment extends BaseFragment {
	private ListView listview;
	private static final long serialVersionUID = 9138160689361853029L;
	private HoldFragAdapter holdFragAdapter;
	private FundAssetActivity activity;
	private List<HoldBean.data> data;
	private String accessToken;
	private int  count = 0;
	private int index = 0;
	private ZProgressHUD2 progressHUD;
	@Override
	public View initView() {
		View inflate = View.inflate(getActivity(), R.layout.frag_inpossession, null);
		listview = (ListView) inflate.findViewById(R.id.listview);
		listview.setOnItemClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View view, int position) {
					// position indexes data, the same list given to the adapter, so a tap can only
					// resolve once a load has set data.
					String fundCode = data.get(position).fundCode;
					String fundId = data.get(position).fundId;
					Intent intent = new Intent(getActivity(), MyFundActivity.class);
					intent.putExtra("fundId", fundId);
					intent.putExtra("fundCode", fundCode);
					startActivity(intent);
			}
		});
		// The cast fails unless the host is FundAssetActivity, which supplies the outer
		// ScrollView.
		activity = (FundAssetActivity) getActivity();
		ScrollView  scorll = activity.getScorll();

		scorll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// index counts ACTION_MOVE events since the last lift; ACTION_DOWN does nothing.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					
					break;
				case MotionEvent.ACTION_MOVE:
					index ++;
					break;
				}
				
				// A lift after at least one move resets the counter and checks for the bottom.
				// Content 2000 high in an 800-high viewport scrolled to 1200 gives 2000 <= 2000,
				// so the bottom counts as reached.
				if(event.getAction() == MotionEvent.ACTION_UP && index > 0){
					index = 0;
					ScrollView s = (ScrollView) v;
					View childAt = s.getChildAt(0);//获取ScrollView下的第一个孩子View
					int measuredHeight = childAt.getMeasuredHeight();//内容的高度
					// 已滑到底部
					if (measuredHeight <= s.getScrollY() + s.getHeight()) {
						
						CommonUtil.runOnUIThread(new Runnable() {
							@Override
							public void run() {
							}
						});
					}
				}
				
				// Returning false lets the ScrollView handle the touch as usual.
				return false;
			}
		});
		return inflate;
	}
	private void initProgress(){
		// The HUD is kept in progressHUD so that both loaders' callbacks can dismiss it with
		// success or failure.
		progressHUD = ZProgressHUD2.getInstance(getActivity());
		progressHUD.setMessage("加载中");
		progressHUD.setSpinnerType(2);
		progressHUD.show();
	}
	
	@Override
	public void initData() {
		initProgress();
		// A missing token gives an empty string, and the request is still sent with it.
		accessToken = SharedPreferencesUitl.getConfigData(getActivity(), "accessToken", "");

		OkHttpUtils.get()
				.url("https://api.fundapp.example/apiv3/details/shares?accessToken=" + accessToken)
				
				.build()
				.execute(new StringCallback() {
					@Override
					public String parseNetworkResponse(Response response) throws IOException {
						// The status and body are captured before posting, because an OkHttp body
						// can be read only once and the runnable runs later.
						final int code = response.code();
						final String body = response.body().string();
						LogUtil.e("body2",body);
						CommonUtil.runOnUIThread(new Runnable() {
							@Override
							public void run() {
								// A non-200 status, a body that doesn't parse into a bean, and a
								// bean with no data all end in the failure dismissal.
								HoldBean holdBean = code == 200 ? JsonUtil.parseJsonToBean(body,HoldBean.class) : null;
								if (holdBean == null || holdBean.data == null) {
									progressHUD.dismissWithFailure("加载失败");
									return;
								}
								progressHUD.dismissWithSuccess("加载成功");
								// The adapter created next is not stored in holdFragAdapter, so a
								// later initMoreData1 call still takes its first-branch path and
								// builds a new adapter over this same list.
								data = holdBean.data;
								//设置适配器
								listview.setAdapter(new HoldFragAdapter(data,getActivity()));
								// The logged paging URL masks the token as ***.
								Log.d("qqqqsa","https://api.fundapp.example/apiv3/details/shares?accessToken=***&limit=20&offset="+0);
								listview.setSelector(android.R.color.transparent);
								CommonUtil.setListViewHeightBasedOnChildren(listview);
							}
						});
						// All handling happens in the posted runnable; onResponse is left empty.
						return null;
					}

					@Override
					public void onError(Request request, Exception e) {
						CommonUtil.runOnUIThread(new Runnable() {
							@Override
							public void run() {
								progressHUD.dismissWithFailure("加载失败");
								ToastUtil.showToast("网络异常，请稍候再试");
							}
						});
					}
					@Override
					public void onResponse(String response) {

					}

				});
	}

	/**
	 * Requests up to 20 rows starting at the given offset and appends them to data; addAll is
	 * called on data, so it must already exist from initData.
	 */
	public void initMoreData1(String offset){
		OkHttpUtils.get()
				.url("https://api.fundapp.example/apiv3/details/shares?accessToken="+accessToken+"&limit=20&offset="+offset)
				.build()
				.execute(new Callback<String>() {
					@Override
					public String parseNetworkResponse(Response response) throws IOException {
						int code = response.code();
						ResponseBody body = response.body();
						String string = body.string();
						LogUtil.e("code",""+code);
						LogUtil.e("body1",""+string);
						if(code==200){
							HoldBean holdBean = JsonUtil.parseJsonToBean(string,HoldBean.class);
							LogUtil.e("HoldBean",holdBean.toString());
							final List<HoldBean.data> data2 = holdBean.data;
							LogUtil.e("data2",data.toString());
							CommonUtil.runOnUIThread(new Runnable() {
								@Override
								public void run() {
									// A null page leaves the list and the HUD as they are.
									if(data2 != null){
										// The first call creates and stores the adapter over the
										// shared data list, and later calls only notify it. Both
										// branches append to the same list, re-measure the list
										// height and dismiss the HUD.
										if(holdFragAdapter == null){
											data.addAll(data2);
											holdFragAdapter = new HoldFragAdapter(data, getActivity());
											listview.setAdapter(holdFragAdapter);
											//去掉空白
											listview.setSelector(android.R.color.transparent);
											listview.setDividerHeight(0);
											CommonUtil.setListViewHeightBasedOnChildren(listview);
											progressHUD.dismissWithSuccess("加载成功");
										} else {
											data.addAll(data2);
											holdFragAdapter.notifyDataSetChanged();
											listview.setSelector(android.R.color.transparent);
											listview.setDividerHeight(0);
											CommonUtil.setListViewHeightBasedOnChildren(listview);
											progressHUD.dismissWithSuccess("加载成功");
										}
									}
								}
							});
						}else {
							// For a non-200 status the body is expected to hold an errors array.
							// Each entry's message is shown as a toast with a failure dismissal,
							// and a body without that shape gets a generic retry toast instead.
							try {
								JSONObject jsonObject = new JSONObject(string);
								JSONArray errors = jsonObject.getJSONArray("errors");
								for (int i = 0; i <errors.length() ; i++) {
									JSONObject object = errors.getJSONObject(i);
									final String string1 = object.getString("message");
									CommonUtil.runOnUIThread(new Runnable() {
										@Override
										public void run() {
											progressHUD.dismissWithFailure("加载失败");
											ToastUtil.showToast(string1);
										}
									});
								}
							} catch (JSONException e) {
								ToastUtil.showToast("网络异常，请重试！");
								progressHUD.dismissWithFailure("加载失败");
								e.printStackTrace();
							}
						}
						return null;
					}
					@Override
					public void onError(Request request, Exception e) {
						try {
							// onError parses the exception message itself as a JSON errors body; a
							// message that isn't such JSON falls through to the generic retry
							// toast.
							JSONObject jsonObject = new JSONObject(e.getMessage().toString());
							LogUtil.e("onError",""+jsonObject);
							JSONArray errors = jsonObject.getJSONArray("errors");
							for (int i = 0; i <errors.length() ; i++) {
								JSONObject object = errors.getJSONObject(i);
								final String string = object.getString("message");
								CommonUtil.runOnUIThread(new Runnable() {
									@Override
									public void run() {
										progressHUD.dismissWithFailure("加载失败");
										ToastUtil.showToast(string);
									}
								});
							}
						} catch (JSONException e1) {
							ToastUtil.showToast("网络异常，请重试！");
							e1.printStackTrace();
						}
					}
					@Override
					public void onResponse(String response) {

					}
				});
	}
	
}
