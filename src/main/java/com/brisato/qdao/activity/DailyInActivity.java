/*
 * Shows today's income records in a sticky-header list, loading 20 records at a time from the
 * currentDayIncomes endpoint with the stored access token. initData fetches offset 0 and replaces
 * the list contents. Scrolling to the end calls OnLoadingMore, which waits 1200 ms, advances count
 * by 20 and calls initMoreData to append the next page, then calls loadingFinished to reset the
 * footer. The shared datas list, the adapter built over it, and the count and isLoading fields tie
 * these steps together. Error bodies are read as JSON, and one error code leads to a logout
 * dialog.
 */
package com.brisato.qdao.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;
import com.google.gson.Gson;
import com.brisato.qdao.R;
import com.brisato.qdao.adapter.DailyInAdapter;
import com.brisato.qdao.bean.Entity;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.StringCallback;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.LogUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.util.WindowUtils;
import com.brisato.qdao.view.NoDoubleClickListener;
import com.brisato.qdao.view.ZProgressHUD;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyInActivity extends BaseActivity implements
		StickyListHeadersListView.OnLoadingMoreLinstener {

	private RelativeLayout moredata;
	private ImageView iv_back;
	/**
	 * True from the moment OnLoadingMore schedules a page until loadingFinished runs, so repeated
	 * scroll events do not queue a second delayed request.
	 */
	private boolean isLoading=false;
	private StickyListHeadersListView listView;

	private ZProgressHUD progressHUD2;
	private LayoutInflater inflater;
	private DailyInAdapter adapter;
	private View progressBarView;
	private TextView progressBarTextView;
	private AnimationDrawable loadingAnimation;
	/**
	 * The adapter holds this same list instance, so initData and initMoreData change its contents
	 * in place rather than assigning a new list.
	 */
	private List<Entity.DataEntity> datas;

	// 网络请求所需的token
	private String accessToken;

	/**
	 * Offset of the most recent extra page requested. It starts at 0, rises by 20 before each
	 * extra load and drops by 20 when that load fails.
	 */
	private int count = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daylyin);

		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new NoDoubleClickListener() {
                  @Override
                 public void onClick(View v) {
                     if (!CommonUtil.isFastDoubleClick()) {
                    	 DailyInActivity.this.finish();
                     }
                 }
			});

		// Read once at creation and defaults to an empty string; both request URLs append it as
		// is.
		accessToken = SharedPreferencesUitl.getConfigData(getApplicationContext(),
				"accessToken", "");

		initView();
		initData();
	}

	private void initProgress() {
		progressHUD2 = ZProgressHUD.getInstance(this);
		progressHUD2.setMessage("加载中");
		progressHUD2.setSpinnerType(2);
		progressHUD2.show();
	}

	private void initView() {
		listView = (StickyListHeadersListView) findViewById(R.id.listview);
		// The footer's progress view background must be an AnimationDrawable, or the cast below
		// throws.
		moredata = (RelativeLayout) getLayoutInflater().inflate(R.layout.moredata, null);
		progressBarView = moredata.findViewById(R.id.loadmore_foot_progressbar);
		progressBarTextView = (TextView) moredata.findViewById(R.id.loadmore_foot_text);
		loadingAnimation = (AnimationDrawable) progressBarView.getBackground();
		datas = new ArrayList<Entity.DataEntity>();
		adapter = new DailyInAdapter(this, datas);
		listView.addFooterView(moredata);
		listView.setAdapter(adapter);
		listView.setLoadingMoreListener(this);

	}

	// 请求数据
		public void initData() {
			// The HUD shown here is dismissed by every branch of the callback below.
			initProgress();
			OkHttpUtils
					.get()
					.url("https://api.fundapp.example/apiv3/details/currentDayIncomes?accessToken=" + accessToken + "&limit=20&offset=0")
					.build().execute(new StringCallback() {
						@Override
						public void onError(Request request, Exception e) {
							try {
								// The exception message is expected to be a JSON body with an
								// errors array; any other text throws JSONException and ends in
								// the generic toast branch.
								JSONObject jsonObject=new JSONObject(String.valueOf(e.getMessage()));
								JSONArray jsonArray=jsonObject.getJSONArray("errors");
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObject2=jsonArray.getJSONObject(i);
										JSONObject jsonObject3=jsonObject2;
										String code = jsonObject3.getString("code");
										// An entry with code 403017 turns the Toggle value in the
										// sspwd preferences off and opens a two-button dialog; the
										// loop keeps going, so several matching entries open
										// several dialogs.
										if (code.equals("403017")) {
											//登录失效，关闭sspwd中的Toggle开关
											DailyInActivity.this.getSharedPreferences("sspwd", Context.MODE_PRIVATE).edit().putString("Toggle", "off").commit();
											WindowUtils.OkandCancleDialog(DailyInActivity.this,"账号已退出", "         已退出,请重新登录               ","取消","确定",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {
															// First listener: CLEAR_TOP brings an existing
															// MainActivity forward and removes the activities
															// above it, passing main=0 as an extra.
															Intent intent = new Intent(DailyInActivity.this, MainActivity.class);//跳转到主页面
															intent.putExtra("main",0);
															intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//清除其上的页面
															startActivity(intent);
														}
													},
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {
															dialog.dismiss();
															// Second listener: closes the dialog, opens
															// LoginActivity and finishes this screen.
															Intent intent = new Intent();
															intent.setClass(getApplicationContext(), LoginActivity.class);
															intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
															startActivity(intent);
															finish();
														}
													});
										}}
								// The failure HUD is shown even when the logout dialog was opened.
								progressHUD2.dismissWithFailure("加载失败");

							} catch (JSONException e1) {
								e1.printStackTrace();
								progressHUD2.dismissWithFailure("加载失败");
								ToastUtil.showToast("网络异常，请重试！");
							}
						}

						@Override
						public void onResponse(String response) {
							LogUtil.e("response", response.toString());
							Gson gson = new Gson();
							Entity entity = gson.fromJson(response.toString(),
									Entity.class);
							// Clearing and refilling keeps the adapter's list instance, so
							// notifyDataSetChanged redraws the new first page.
							datas.clear();
							datas.addAll(entity.getData());
							adapter.notifyDataSetChanged();
							progressHUD2.dismissWithSuccess("加载成功");
						}
					});
		}

		// 请求更多数据
		public void initMoreData(String offset) {
			OkHttpUtils
					.get()
					.url("https://api.fundapp.example/apiv3/details/currentDayIncomes?accessToken=" + accessToken + "&limit=20&offset=" + count)
					.build().execute(new StringCallback() {
						@Override
						public void onError(Request request, Exception e) {
							// Rolls the offset back so the next scroll asks for the same page
							// again; for example 20 becomes 0, and the retry requests offset 20.
							count=count-20;

							try {
								JSONObject jsonObject=new JSONObject(String.valueOf(e.getMessage()));
								JSONArray jsonArray=jsonObject.getJSONArray("errors");
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObject2=jsonArray.getJSONObject(i);
										JSONObject jsonObject3=jsonObject2;
										String message = jsonObject3.getString("message");
										ToastUtil.showToast(message);
										}

							} catch (JSONException e1) {
								CommonUtil.runOnUIThread(new Runnable() {					
									@Override
									public void run() {
										ToastUtil.showToast("网络异常，请重试！");
									}
								});
								e1.printStackTrace();
							}
						}

						@Override
						public void onResponse(String response) {
							LogUtil.e("response1", response.toString());
							Gson gson = new Gson();
							Entity entity = gson.fromJson(response.toString(),
									Entity.class);
							// An empty page only shows a toast; count stays advanced and the list
							// is unchanged.
							if (entity.getData().size() == 0) {
								ToastUtil.showToast("没有更多数据了");
							} else {	
								datas.addAll(entity.getData());
								adapter.notifyDataSetChanged();
							}
							
						}
					});
		}
		
		/**
		 * 加载完毕
		 */
		public void loadingFinished() {
			// 加载完毕，动画消失
			if (loadingAnimation != null && loadingAnimation.isRunning()) {
				loadingAnimation.stop();
			}
			// 加载完毕，进度不可见
			progressBarView.setVisibility(View.INVISIBLE);
			// 加载完毕，文本不可见
			progressBarTextView.setVisibility(View.INVISIBLE);
			
			// Clearing the flag allows the next scroll to schedule another page. Because this runs
			// right after initMoreData sends its request, it can happen before that response
			// arrives.
			isLoading=false;
			// 通知刷新数据
			adapter.notifyDataSetChanged();
		}

		@Override
		public void OnLoadingMore() {
			// The footer is shown and the animation started on every call, even when a load is
			// already pending; only the delayed request is guarded by isLoading.
			progressBarView.setVisibility(View.VISIBLE);
			// 显示加载文本
			progressBarTextView.setVisibility(View.VISIBLE);
			loadingAnimation.start();
			// 延迟1200毫秒后加载更多
			if (!isLoading) {
				isLoading=true;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// Runs 1200 ms after the scroll. The first extra load moves count from 0
						// to 20 and requests offset 20; the second moves it to 40.
						count=count+20;
						initMoreData(String.valueOf(count));
						loadingFinished();
						
					}
				}, 1200);
			}

		}
}
