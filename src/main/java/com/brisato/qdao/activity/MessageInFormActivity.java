/*
 * Lists public notices in pages of 20. onCreate loads offset 0, and each pull past the last row
 * asks for the next offset and appends to the list the adapter holds. Tapping a row opens the
 * detail screen with the notice's id, title and reformatted time. The first request starts before
 * the views are looked up, and its callbacks use mPullRefreshListView, which the rest of onCreate
 * assigns.
 */
package com.brisato.qdao.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brisato.qdao.R;
import com.brisato.qdao.adapter.MessageInFormAdapter;
import com.brisato.qdao.bean.MessageBean;
import com.brisato.qdao.bean.MessageRoot;
import com.brisato.qdao.bean.Root;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.StringCallback;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.JsonUtil;
import com.brisato.qdao.util.LogUtil;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.view.NoDoubleClickListener;
import com.brisato.qdao.view.ZProgressHUD;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.squareup.okhttp.Request;

import java.util.ArrayList;

public class MessageInFormActivity extends BaseActivity {
	private ListView actualListView;
	private PullToRefreshListView mPullRefreshListView;

	private SharedPreferences sp;
	private RequestParams rq;
	private String responseInfo;
	private MessageInFormAdapter mAdapter;
	private String requestResult;
	private Root root;
	private boolean message;
	private ZProgressHUD progressHUD;
	private HttpUtils httpUtils;
	private ImageView iv_back;
	private Handler handler;
	private int tag = 1;
	private LinearLayout ll_messagetitle;
	/**
	 * Offset of the last page requested: 0, then 20, 40 and so on. It is lowered by 20 on failure
	 * so the next pull asks again for the same page.
	 */
	private int count = 0;
	/**
	 * Backing list shared with mAdapter. Later pages are appended to it in place, so
	 * notifyDataSetChanged shows them.
	 */
	private ArrayList<MessageBean> parseJsonToList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		initData("https://api.finance-app.example/apiv3/configs/publicNotices?limit=20&offset=0");
		ll_messagetitle = (LinearLayout) findViewById(R.id.ll_messagetitle);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// Only pulling up past the last row fires onRefresh, which serves as load-more.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onClick(View v) {
				if (!CommonUtil.isFastDoubleClick()) {
					finish();
				}
			}
		});
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// After the first page, count goes from 0 to 20 and offset 20 is requested; the
				// next pull asks for 40.
				count = count + 20;
				initMoreData(String.valueOf(count));
			}

		});

		mPullRefreshListView.setOnItemClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View view, int position) {
				Intent it = new Intent(getBaseContext(), MessageXqActivity.class);
				// Subtracts 1 because the pull-to-refresh list adds its header view as row 0.
				it.putExtra("noticeId", parseJsonToList.get(position - 1).noticeId);
				it.putExtra("title", parseJsonToList.get(position - 1).title);
				// Keeps characters 0 to 9 and 11 to 18 of addDatatime, drops the one at index 10,
				// and joins the two parts with three spaces. A value shorter than 19 characters
				// throws here.
				it.putExtra("time", parseJsonToList.get(position - 1).addDatatime.substring(0, 10) + "   "
						+ parseJsonToList.get(position - 1).addDatatime.substring(11, 19));
				startActivity(it);
			}
		});
	}

	private void initData(String url) {
		OkHttpUtils.get().url(url).build().execute(new StringCallback() {

			@Override
			public void onError(Request request, Exception e) {
				// On a failed first load the list is empty but present, so later pulls can append.
				// count becomes -20, and the next pull computes 0, which asks for the first page
				// again.
				parseJsonToList = new ArrayList<MessageBean>();
				mAdapter = new MessageInFormAdapter(parseJsonToList, getBaseContext());
				actualListView = mPullRefreshListView.getRefreshableView();
				actualListView.setAdapter(mAdapter);
				count = count - 20;
			}

			@Override
			public void onResponse(String response) {
				MessageRoot parseJsonToBean = JsonUtil.parseJsonToBean(response.toString(), MessageRoot.class);
				parseJsonToList = (ArrayList<MessageBean>) parseJsonToBean.data;
				LogUtil.e("messageList", parseJsonToList.toString());
				mAdapter = new MessageInFormAdapter(parseJsonToList, getBaseContext());
				actualListView = mPullRefreshListView.getRefreshableView();
				actualListView.setAdapter(mAdapter);

			}
		});
	}

	public void initMoreData(String offset) {
		OkHttpUtils.get().url("https://api.finance-app.example/apiv3/configs/publicNotices?limit=20&offset=" + offset).build()
				.execute(new StringCallback() {
					private ArrayList<MessageBean> moreMessages;

					@Override
					public void onError(Request request, Exception e) {
						count = count - 20;
						mPullRefreshListView.onRefreshComplete();
					}

					@Override
					public void onResponse(String response) {
						MessageRoot parseJsonToBean = JsonUtil.parseJsonToBean(response.toString(), MessageRoot.class);
						moreMessages = (ArrayList<MessageBean>) parseJsonToBean.data;
						if (moreMessages.size()==0) {
							ToastUtil.showToast("没有更多数据了");
							mPullRefreshListView.onRefreshComplete();
						} else {
							// Appends to the list the adapter already holds. An empty page shows a
							// toast and leaves count advanced, so the next pull asks for the
							// following offset.
							parseJsonToList.addAll(moreMessages);
							mAdapter.notifyDataSetChanged();
							mPullRefreshListView.onRefreshComplete();
						}
					}
				});

	}

}
