/*
 * Shows the announcements of one fund as a paged list inside a scroll view owned by the host
 * activity. initData fetches the first ten items at offset 0 and binds them to a new adapter.
 * initMoreData1 fetches later pages when the scroll view reports its bottom and appends them to
 * the same shared data list. Each reply is handled inside parseNetworkResponse, which posts list
 * updates to the UI thread, and the count and isLoadingMore fields carry paging state between the
 * scroll listener and the callbacks. Tapping a row opens the detail activity for that row's
 * infoId.
 */
package com.brisato.qdao.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.activity.FundNoticeXqActivity;
import com.brisato.qdao.adapter.FundNoticeAdapter;
import com.brisato.qdao.bean.FundNoticebean;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.Callback;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.JsonUtil;
import com.brisato.qdao.util.LogUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.view.MyScrollView;
import com.brisato.qdao.view.NoDoubleClickListener;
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
 * 基金公告
 */
@SuppressLint("NewApi")
public class FundNoticeFragment extends BaseFragment {

    private ListView listview;
    private FundNoticeAdapter fundNoticeAdapter;
    /**
     * Rows behind the adapter: initData replaces this list with the first page, and initMoreData1
     * appends later pages to it before notifying the adapter built over it.
     */
    public List<FundNoticebean.data> data = new ArrayList<>();
    private String fundId;
    private View progress;
    private TextView tv_load;
    private View progressBarView;
    private TextView progressBarTextView;
    private AnimationDrawable loadingAnimation;
    /**
     * Offset of the most recently requested page, shared by the scroll listener and OnLoadingMore.
     */
    private int count = 0;
    /**
     * Guards OnLoadingMore so that only one delayed request is queued at a time; loadingFinished
     * clears it.
     */
    private boolean isLoading = false;
    /**
     * True while a scroll-triggered page request is in flight. It is set on the UI thread and
     * cleared both there and in callbacks that run off it, hence volatile.
     */
    private volatile boolean isLoadingMore = false;
    private RelativeLayout moredata;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // These views are looked up in the host activity rather than in this fragment's layout, so
        // the activity must contain these ids; the listener is attached again on every resume.
        final MyScrollView scrollview = (MyScrollView) getActivity().findViewById(R.id.scrollview121);
        progress = getActivity().findViewById(R.id.loadmore_foot_progressbar1);
        tv_load = (TextView)getActivity().findViewById(R.id.loadmore_foot_text1);

        // scrollview滑到底部加载更多
        scrollview.setOnScrollToBottomLintener(new MyScrollView.OnScrollToBottomListener() {

            @Override
            public void onScrollBottomListener(boolean isBottom) {

                String flag = SharedPreferencesUitl.getStringData(getActivity(), "flag", "");
                Log.e("SCROLLVIEW", isBottom + "flag--->" + flag + "Y" + scrollview.getScrollY());

                // Paging runs only while the shared preference "flag" holds "1"; any other value,
                // including the empty default, ignores bottom events.
                if (!TextUtils.isEmpty(flag) && flag.equals("1")) {
                    // 滑到底部后加载下一页
                    if (isBottom && scrollview.getScrollY() > 0 && !isLoadingMore) {
                        isLoadingMore = true;

                        progress.setVisibility(View.VISIBLE);
                        tv_load.setVisibility(View.VISIBLE);

                        // The count is the offset of the next page, and it grows by the page size
                        // of 10 on each bottom hit that starts a request; no further page is
                        // requested until the previous reply arrives. The first page uses offset 0,
                        // so later pages ask for offsets 10, 20, and so on. The count is never
                        // reset here, and it still grows after an empty page is returned.
                        count = count + 10;
                        initMoreData1(String.valueOf(count));

                    }
                }
            }
        });


    }

    @Override
    public View initView() {
        // Every request URL is built from this fund id.
        fundId = getArguments().getString("fundId");
        View view = View.inflate(getActivity(), R.layout.frag_fundnotice, null);
        listview = (ListView) view.findViewById(R.id.listview);
        // A tap opens FundNoticeXqActivity and passes the tapped row's infoId as the "infoId"
        // extra.
        listview.setOnItemClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View arg1, int position) {
                FundNoticebean.data notice = (FundNoticebean.data) listview.getItemAtPosition(position);
                String infoId = notice.infoId;
                Intent i = new Intent();
                i.setClass(getActivity(), FundNoticeXqActivity.class);
                i.putExtra("infoId", infoId);
                startActivity(i);
            }
        });

        return view;
    }

    @Override
    public void initData() {


        // Fetches the first page (limit 10, offset 0). All handling happens in
        // parseNetworkResponse, which returns null, so onResponse has nothing to use.
        OkHttpUtils.get().url("https://api.fundsapp.example/apiv3//funds/" + fundId + "/announcements?limit=10&offset=0").build()
                .execute(new Callback<String>() {
                    @Override
                    public String parseNetworkResponse(Response response) throws IOException {

                        int code = response.code();
                        ResponseBody body = response.body();
                        String string = body.string();
                        LogUtil.e("code", "" + code);
                        LogUtil.e("body公告", "" + string);
                        if (code == 200) {
                            FundNoticebean fundNoticebean = JsonUtil.parseJsonToBean(string, FundNoticebean.class);
                            // Replaces the shared list wholesale, so the adapter built below shows
                            // only the first page; a body without data leaves the list null and no
                            // adapter is set.
                            data = fundNoticebean.data;
                            LogUtil.e("data", String.valueOf(data));
                            // Views may only be touched on the UI thread, so the adapter is bound
                            // inside a posted Runnable.
                            CommonUtil.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (data != null) {
                                        fundNoticeAdapter = new FundNoticeAdapter(data, getActivity(), "");
                                        listview.setAdapter(fundNoticeAdapter);
                                        listview.setSelector(android.R.color.transparent);
                                        CommonUtil.setListViewHeightBasedOnChildren(listview);
                                    }
                                }
                            });
                        } else {
                            // On a non-200 status the body is read as
                            // {"errors":[{"message":...}]}. Only a body that fails to parse in
                            // that shape shows the generic network-error toast.
                            try {
                                JSONArray errors = new JSONObject(string).getJSONArray("errors");
                                for (int i = 0; i < errors.length(); i++) {
                                    JSONObject jsonObject = errors.getJSONObject(i);
                                    String message = jsonObject.getString("message");
                                }
                            } catch (JSONException e) {
                                ToastUtil.showToast("网络异常，请重试！");
                                e.printStackTrace();
                            }
                        }
                        return null;
                    }

                    @Override
                    public void onError(Request request, Exception e) {

                        try {
                            // String.valueOf turns a null message into "null", which fails to
                            // parse as a JSON object and falls through to the generic toast;
                            // otherwise each error message is toasted in turn.
                            JSONObject jsonObject = new JSONObject(String.valueOf(e.getMessage()));
                            JSONArray errors = jsonObject.getJSONArray("errors");
                            for (int i = 0; i < errors.length(); i++) {
                                JSONObject jsonObject1 = errors.getJSONObject(i);
                                String message = jsonObject1.getString("message");
                                ToastUtil.showToast(message);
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

    /**
     * Requests the page at offset str and appends it to the shared list. The caller has already
     * advanced count, and the success, error-status and onError paths each clear isLoadingMore so
     * a later bottom hit can page again.
     */
    public void initMoreData1(final String str) {

        OkHttpUtils.get().url("https://api.fundsapp.example/apiv3//funds/" + fundId + "/announcements?limit=10&offset=" + str).build()
                .execute(new Callback<String>() {
                    @Override
                    public String parseNetworkResponse(Response response) throws IOException {

                        int code = response.code();
                        ResponseBody body = response.body();
                        String string = body.string();
                        LogUtil.e("code", "" + code);
                        LogUtil.e("body1", "" + string);
                        if (code == 200) {
                            FundNoticebean fundNoticebean = JsonUtil.parseJsonToBean(string, FundNoticebean.class);
                            // Declared final so the UI Runnable below can capture it.
                            final List<FundNoticebean.data> data1 = fundNoticebean.data;
                            LogUtil.e("data2", data.toString());
                            CommonUtil.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Cleared first so that a later bottom hit can request again
                                    // whether or not this page had rows.
                                    isLoadingMore = false;
                                    // An empty or missing page ends this attempt: after a 500 ms
                                    // pause on the UI thread the footer is hidden and a
                                    // no-more-data toast is shown.
                                    if (data1 == null || data1.size() == 0) {
                                        SystemClock.sleep(500);
                                        progress.setVisibility(View.GONE);
                                        tv_load.setVisibility(View.GONE);
                                        ToastUtil.showToast("没有更多数据了");
                                    } else {
                                        // If initData has not set an adapter yet, one is built
                                        // over the shared list and the footer is hidden.
                                        if (fundNoticeAdapter == null) {
                                            fundNoticeAdapter = new FundNoticeAdapter(data, getActivity(), "");
                                            listview.setAdapter(fundNoticeAdapter);
                                            progress.setVisibility(View.GONE);
                                            tv_load.setVisibility(View.GONE);
                                        } else {
                                            // Appends to the list the adapter was built over, then
                                            // notifies the adapter so the new rows render; for
                                            // example, a page at offset 10 takes a 10-row list to
                                            // as many as 20 rows.
                                            data.addAll(data1);
                                            fundNoticeAdapter.notifyDataSetChanged();
                                            progress.setVisibility(View.GONE);
                                            tv_load.setVisibility(View.GONE);
                                            listview.setSelector(android.R.color.transparent);
                                            CommonUtil.setListViewHeightBasedOnChildren(listview);
                                        }
                                    }
                                }
                            });
                        } else {
                            // This path posts no Runnable that would clear the guard, so it is
                            // cleared here directly.
                            isLoadingMore = false;
                            try {
                                JSONArray errors = new JSONObject(string).getJSONArray("errors");
                                for (int i = 0; i < errors.length(); i++) {
                                    JSONObject jsonObject = errors.getJSONObject(i);
                                    final String message = jsonObject.getString("message");
                                    // Each server error message is posted to the UI thread as its
                                    // own toast.
                                    CommonUtil.runOnUIThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            ToastUtil.showToast(message);
                                        }
                                    });
                                }
                            } catch (JSONException e) {

                                ToastUtil.showToast("网络异常，请重试！");
                                e.printStackTrace();
                            }
                        }
                        return null;
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        isLoadingMore = false;
                        try {
                            // Same errors-array parsing as initData's onError, but the parsed
                            // object is logged and each message is posted to the UI thread.
                            JSONObject jsonObject = new JSONObject(String.valueOf(e.getMessage()));
                            LogUtil.e("onError", "" + jsonObject);
                            JSONArray errors = jsonObject.getJSONArray("errors");
                            for (int i = 0; i < errors.length(); i++) {
                                JSONObject jsonObject1 = errors.getJSONObject(i);
                                final String message = jsonObject1.getString("message");
                                CommonUtil.runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        ToastUtil.showToast(message);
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

    /**
     * Stops the footer animation if it is running, hides the progress views, releases the
     * isLoading guard and refreshes the adapter.
     */
    public void loadingFinished() {
        if (loadingAnimation != null && loadingAnimation.isRunning()) {
            loadingAnimation.stop();
        }
        progressBarView.setVisibility(View.INVISIBLE);
        progressBarTextView.setVisibility(View.INVISIBLE);
        isLoading = false;
        fundNoticeAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the progress views and starts the animation. Unless a load is already pending, it then
     * waits 1200 ms on a Handler bound to the calling thread's Looper before advancing count by 10
     * and requesting that page.
     */
    public void OnLoadingMore() {
        progressBarView.setVisibility(View.VISIBLE);
        progressBarTextView.setVisibility(View.VISIBLE);

        loadingAnimation.start();

        if (!isLoading) {
            isLoading = true;
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    count = count + 10;
                    initMoreData1(String.valueOf(count));
                    // Runs right after the request is started, so the progress views are hidden
                    // and isLoading is released before the page arrives; the appended rows appear
                    // later through initMoreData1.
                    loadingFinished();
                }
            }, 1200);
        }
    }


}
