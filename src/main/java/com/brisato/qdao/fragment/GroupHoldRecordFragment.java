/*
 * Shows a paged list of group conversion records from the groupConverts endpoint, 20 rows per
 * page, inside a MyScrollView that belongs to the hosting activity. initData loads offset 0 and
 * replaces the shared data list, then builds the adapter and sizes the list on the UI thread.
 * onResume hooks the scroll view so that reaching the bottom raises count and calls initMoreData1,
 * which appends the next page to that same list. isLoadingMore gates a bottom hit against its
 * reply: it is set before the request and cleared when the reply or error is handled, so the
 * scroll listener keeps one page request pending at a time.
 */
package com.brisato.qdao.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.adapter.GroupHoldRecordAdapter;
import com.brisato.qdao.bean.GroupHoldRecordbean;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.Callback;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.JsonUtil;
import com.brisato.qdao.util.LogUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.view.MyScrollView;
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
 * 投顾持仓记录
 */
public class GroupHoldRecordFragment extends BaseFragment {
    private ListView listview;
    /**
     * Rows backing the adapter. initData replaces this list with the first page, and initMoreData1
     * appends later pages to it in place, so the adapter, which holds this same list, sees them
     * after notifyDataSetChanged.
     */
    public List<GroupHoldRecordbean.data> data = new ArrayList<GroupHoldRecordbean.data>();
    private GroupHoldRecordAdapter fundNoticeAdapter;
    private String groupCode;
    private String accessToken;
    private ZProgressHUD progressHUD;
    /**
     * Offset of the last page requested. Each bottom scroll that starts a request raises it before
     * the request is sent, so a page that comes back empty still leaves it advanced.
     */
    private int count = 0;
    /**
     * Used only by OnLoadingMore and loadingFinished; the scroll path uses isLoadingMore instead.
     */
    private boolean isLoading = false;
    /**
     * Written from the scroll listener and from the request callbacks, where the non-200 branch
     * clears it directly rather than through runOnUIThread; volatile makes a write on one thread
     * visible to reads on another.
     */
    private volatile boolean isLoadingMore = false;
    private View progress;
    private LinearLayout ll_title;
    private TextView tv_load;
    private RelativeLayout moredata;
    /**
     * 进度条
     */
    private View progressBarView;
    private TextView progressBarTextView;
    /**
     * 加载动画
     */
    private AnimationDrawable loadingAnimation;
    private LinearLayout ll_root;
    private String fundId;


    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Builds and shows the activity's ZProgressHUD with a loading message and spinner type 2.
     */
    private void initProgressData() {
        progressHUD = ZProgressHUD.getInstance(getActivity());
        progressHUD.setMessage("加载中");
        progressHUD.setSpinnerType(2);
        progressHUD.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // These views are looked up through the activity, not this fragment's layout, so the ids
        // must be in the hosting activity's view tree by the time onResume runs; both listeners
        // are also set again on every resume.
        final MyScrollView scrollview = (MyScrollView) getActivity().findViewById(R.id.scrollviewghr);
        final RelativeLayout rl_tiaocangjilu = (RelativeLayout) getActivity().findViewById(R.id.rl_tiaocangjilu);
        final ListView listviewghr = (ListView) getActivity().findViewById(R.id.listviewghr);
        ll_title = (LinearLayout) getActivity().findViewById(R.id.ll_title);
        progress = getActivity().findViewById(R.id.loadmore_foot_progressbar1);
        tv_load = (TextView) getActivity().findViewById(R.id.loadmore_foot_text1);
        //滑动监听
        scrollview.setOnScrollListener(new MyScrollView.OnScrollListener() {

            @Override
            @SuppressLint("NewApi")
            public void onScroll(int scrollY) {
                // The floating header shows once the scroll offset passes the list height plus the
                // title height; for example, with a 600 px list under a 100 px title it shows from
                // scrollY 701 and hides at 700 or less.
                if (scrollview.getScrollY() > listviewghr.getHeight() + ll_title.getMeasuredHeight()) {
                    rl_tiaocangjilu.setVisibility(View.VISIBLE);
                } else {
                    rl_tiaocangjilu.setVisibility(View.GONE);
                }
            }

        });
        //滑动到底部加载更多
        scrollview.setOnScrollToBottomLintener(new MyScrollView.OnScrollToBottomListener() {

            @Override
            public void onScrollBottomListener(boolean isBottom) {
                // flag is read only for the log line below and has no effect on loading.
                String flag = SharedPreferencesUitl.getStringData(getActivity(), "flag", "");
                Log.e("SCROLLVIEW", isBottom + "flag--->" + flag + "Y" + scrollview.getScrollY());
                LogUtil.e("listviewghr.getHeight()", "" + listviewghr.getHeight());
                // scrollY > 0 stops a bottom report from an unscrolled view, such as content
                // shorter than the screen, from starting a load, and isLoadingMore drops further
                // bottom hits until the pending page is handled.
                if ((isBottom && (scrollview.getScrollY() > 0)) && !isLoadingMore) {
                    isLoadingMore = true;
                    progress.setVisibility(View.VISIBLE);
                    tv_load.setVisibility(View.VISIBLE);
                    // With 20 per page, the first bottom hit asks for offset 20, the next for 40,
                    // and so on; no further page is requested until the previous reply arrives.
                    count += 20;
                    initMoreData1(String.valueOf(count));
                }
            }
        });

    }


    @Override
    public View initView() {
        Bundle arguments = getArguments();
        accessToken = SharedPreferencesUitl.getConfigData(getActivity(), "accessToken", "");
        groupCode = arguments.getString("groupCode");
        View inflate = View.inflate(getActivity(), R.layout.frag_groupholdrecord, null);
        listview = (ListView) inflate.findViewById(R.id.listview);
        ll_root = (LinearLayout) inflate.findViewById(R.id.ll_root);
        return inflate;
    }

    @Override
    public void initData() {
        // Offset 0 here matches count's starting value, so initMoreData1 picks up right after this
        // page.
        OkHttpUtils.get().url("https://api.fundapp.example/apiv3/details/groupConverts/" + groupCode + "?" +
                "accessToken=" + accessToken + "&limit=20&offset=0").build()
                .execute(new Callback<String>() {
                    @Override
                    public String parseNetworkResponse(Response response) throws IOException {
                        int code = response.code();
                        ResponseBody body = response.body();
                        String string = body.string();
                        LogUtil.e("code", "" + code);
                        LogUtil.e("groupholdrecordfrg", "" + string);
                        if (code == 200) {
                            GroupHoldRecordbean jsonToBean = JsonUtil.parseJsonToBean(string, GroupHoldRecordbean.class);
                            // Replaces the list rather than appending, so a repeated initData
                            // discards pages loaded earlier; the adapter created below holds this
                            // new list.
                            data = jsonToBean.data;
                            LogUtil.e("data", data.toString());
                            CommonUtil.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    // An empty first page hides the whole root section instead of
                                    // showing an empty list.
                                    if (data.size() == 0) {
                                        ll_root.setVisibility(View.GONE);
                                    } else {
                                        ll_root.setVisibility(View.VISIBLE);
                                        fundNoticeAdapter = new GroupHoldRecordAdapter(data, getActivity());
                                        listview.setAdapter(fundNoticeAdapter);
                                        listview.setSelector(android.R.color.transparent);
                                        // The list sits inside a scroll view, so its height is set
                                        // to fit all rows and the outer view does the scrolling.
                                        CommonUtil.setListViewHeightBasedOnChildren(listview);
                                    }
                                }
                            });

                        } else {
                            try {
                                // A non-200 body is parsed as an errors array of objects with a
                                // message field; a body that is not such JSON ends in the generic
                                // network toast.
                                JSONObject errorobj = new JSONObject(string);
                                JSONArray jsonArray = errorobj.getJSONArray("errors");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject dataj = jsonArray.getJSONObject(i);
                                    String message = dataj.getString("message");
                                }
                            } catch (JSONException e1) {
                                ToastUtil.showToast("网络异常，请重试！");
                                e1.printStackTrace();
                            }

                        }
                        return null;
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        try {
                            // String.valueOf turns a null message into the text null, which is not
                            // a JSON object, so that case also ends in the generic toast;
                            // otherwise each message in the errors array is toasted in turn.
                            JSONObject errorobj = new JSONObject(String.valueOf(e.getMessage()));
                            JSONArray jsonArray = errorobj.getJSONArray("errors");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject dataj = jsonArray.getJSONObject(i);
                                String message = dataj.getString("message");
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
     * Fetches one page at the given offset and merges it into data on the UI thread. The
     * bottom-scroll listener calls it with count already raised, and each outcome below clears
     * isLoadingMore so the next bottom hit can load again.
     */
    public void initMoreData1(String string) {
        OkHttpUtils.get().url("https://api.fundapp.example/apiv3/details/groupConverts/" + groupCode + "?" +
                "accessToken=" + accessToken + "&limit=20&offset=" + string).build()
                .execute(new Callback<String>() {
                    @Override
                    public String parseNetworkResponse(Response response) throws IOException {
                        int code = response.code();
                        ResponseBody body = response.body();
                        String string = body.string();
                        LogUtil.e("code", "" + code);
                        LogUtil.e("body1", "" + string);

                        if (code == 200) {
                            GroupHoldRecordbean jsonToBean = JsonUtil.parseJsonToBean(string, GroupHoldRecordbean.class);
                            final List<GroupHoldRecordbean.data> data2 = jsonToBean.data;
                            LogUtil.e("data2", data.toString());
                            CommonUtil.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Cleared first so that every outcome below, including an
                                    // empty page, re-enables loading on the next bottom hit.
                                    isLoadingMore = false;
                                    // An empty page is taken to mean there are no more rows. The
                                    // footer stays up for 500 ms before hiding, and because the
                                    // sleep runs inside the posted runnable it blocks the UI
                                    // thread for that time. count stays advanced, so later bottom
                                    // hits keep asking for higher offsets.
                                    if (data2.size() == 0) {
                                        SystemClock.sleep(500);
                                        progress.setVisibility(View.GONE);
                                        tv_load.setVisibility(View.GONE);
                                        ToastUtil.showToast("没有更多数据了");
                                    } else {
                                        // The adapter is still null here when initData has not set
                                        // one, for example when its first page was empty.
                                        if (fundNoticeAdapter == null) {
                                            fundNoticeAdapter = new GroupHoldRecordAdapter(data, getActivity());
                                            listview.setAdapter(fundNoticeAdapter);
                                            progress.setVisibility(View.GONE);
                                            tv_load.setVisibility(View.GONE);
                                        } else {
                                            //数据的更新
                                            data.addAll(data2);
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
                            // Cleared directly on this thread instead of through runOnUIThread;
                            // only the toasts are posted.
                            isLoadingMore = false;
                            try {
                                JSONObject errorobj = new JSONObject(string);
                                JSONArray jsonArray = errorobj.getJSONArray("errors");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject dataj = jsonArray.getJSONObject(i);
                                    final String message = dataj.getString("message");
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
                        return null;
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // Cleared before parsing, so even an error whose message is not JSON lets
                        // the next bottom hit start a new request.
                        isLoadingMore = false;
                        try {
                            JSONObject errorobj = new JSONObject(String.valueOf(e.getMessage()));
                            LogUtil.e("onError", "" + errorobj);
                            JSONArray jsonArray = errorobj.getJSONArray("errors");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject dataj = jsonArray.getJSONObject(i);
                                final String message = dataj.getString("message");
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
     * Counterpart of OnLoadingMore: it undoes that method's footer state and clears isLoading so
     * another OnLoadingMore call can schedule a load.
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
     * A timed alternative to the scroll path. After 1200 ms it raises count by 10, requests that
     * offset and calls loadingFinished right after the request starts, without waiting for its
     * reply. new Handler() binds to the calling thread's Looper, so it must be called from a
     * thread that has one, such as the UI thread.
     */
    public void OnLoadingMore() {
        progressBarView.setVisibility(View.VISIBLE);
        progressBarTextView.setVisibility(View.VISIBLE);
        loadingAnimation.start();
        if (!isLoading) {
            isLoading = true;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    count += 10;
                    initMoreData1(String.valueOf(count));
                    loadingFinished();
                }
            }, 1200);
        }
    }


}
