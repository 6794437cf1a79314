/*
 * Shows the signed-in user's fund-group holdings on a detail tab and runs group transfers over
 * them. Each resume shows a spinner and fetches the group shares with the stored access token. On
 * HTTP 200 it shows either an empty-state panel or a list whose adapter also gets the activity's
 * change bar and text. A row tap opens the group's detail screen, and the select link returns to
 * the main screen. A second request posts one transfer per group code and tallies accepted and
 * rejected results. Once every expected result is in, a dialog reports both counts, and confirming
 * it resets them.
 */
package com.brisato.qdao.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brisato.qdao.R;
import com.brisato.qdao.activity.MainActivity;
import com.brisato.qdao.activity.MyFundGroupActivity;
import com.brisato.qdao.adapter.FundGroupFragAdapter;
import com.brisato.qdao.apps.Constant;
import com.brisato.qdao.bean.ChangeBean;
import com.brisato.qdao.bean.FundGroupFragbean;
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
 * 基金组合详情 - 标签页 - 资产
 */
public class FundGroupAssetFragment extends BaseFragment {

    /**
     * Replaced as a whole by each successful load, and shared with the adapter built from it; row
     * clicks read items back through the ListView.
     */
    public  List<FundGroupFragbean.data> data=new ArrayList<FundGroupFragbean.data>();
    private String fundId;
    private ListView listview;
    private int count=0;


    private FundGroupFragAdapter fundNoticeAdapter;
    private View progressBarView;
    private TextView progressBarTextView;
    private RelativeLayout moredata;
    private boolean isLoading=false;
    private ZProgressHUD progressHUD2;
    private SharedPreferences sharedPreferences;
    private String accessToken;
    private RelativeLayout rl_has_assetgroup;
    private RelativeLayout rl_hasnot_assetgroup;
    private TextView tv_toselect;
    private RelativeLayout rl_whole;
    private LinearLayout ll_allchange;
    private TextView tv_allchange;
    private View progress;
    private TextView tv_load;
    private AnimationDrawable loadingAnimation;

    @Override
    public void initData() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These views belong to the host activity, not this fragment's layout, so they are looked
        // up on the activity once it exists.
        rl_whole = (RelativeLayout) getActivity().findViewById(R.id.rl_whole);
        ll_allchange = (LinearLayout) getActivity().findViewById(R.id.ll_allchange);
        tv_allchange = (TextView) getActivity().findViewById(R.id.tv_allchange);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Called on every resume, so coming back from a group's detail screen reloads the
        // holdings.
        initDataBase();
        MyScrollView scrollview11 = (MyScrollView) getActivity().findViewById(R.id.scrollview11);
        progress = getActivity().findViewById(R.id.loadmore_foot_progressbar1);
        tv_load = (TextView) getActivity().findViewById(R.id.loadmore_foot_text1);
    }
    private void initProgress1() {

        // Every load shows this spinner. The success branches and every failure branch dismiss
        // it.
        progressHUD2 = ZProgressHUD.getInstance(getActivity());
        progressHUD2.setMessage("加载中");
        progressHUD2.setSpinnerType(2);
        progressHUD2.show();
    }
    @Override
    public View initView() {
        View view = View.inflate(getActivity(), R.layout.frag_fundgroup, null);
        listview= (ListView)view.findViewById(R.id.listview);
        rl_has_assetgroup = (RelativeLayout) view.findViewById(R.id.rl_has_assetgroup);
        rl_hasnot_assetgroup = (RelativeLayout) view.findViewById(R.id.rl_hasnot_assetgroup);
        tv_toselect = (TextView) view.findViewById(R.id.tv_toselect);
        
        // Read once when the view is built; both requests append it as a query parameter, and it
        // is the empty string when nothing was saved.
        accessToken = SharedPreferencesUitl.getConfigData(getActivity(), "accessToken", "");
        listview.setOnItemClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view, int position) {
                FundGroupFragbean.data data= (FundGroupFragbean.data) listview.getItemAtPosition(position);
                String groupCode = data.groupCode;

                // A row opens only when its group is not still being bought, or when it already
                // holds something. For example, buying "1" with holdingAmount "0" gives the toast,
                // while buying "0" opens the detail whatever the amount.
                if (!"0".equals(data.buying)&&data.holdingAmount.equals("0")){
                    ToastUtil.showToast("该组合正在购买，暂无详情");
                }else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), MyFundGroupActivity.class);
                    intent.putExtra("groupCode", groupCode);
                    startActivity(intent);
                }
            }
        });

        //跳到去选择界面
        tv_toselect.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),MainActivity.class);
                intent.putExtra("toselect","1");
                // The saved "ss_password" flag is cleared before the main activity starts. This
                // activity then finishes, so Back does not return to it.
                SharedPreferencesUitl.saveBooleanData(getActivity(), "ss_password", false);

               startActivity(intent);
                getActivity().finish();
            }
        });

        return view;

    }
   public void  initDataBase(){
       initProgress1();

        // Everything is handled in parseNetworkResponse, which returns null, so onResponse
        // receives nothing and stays empty; view changes are posted with CommonUtil.runOnUIThread.
        OkHttpUtils.get().url("https://api.fundapp.example/apiv3/details/groupShares?accessToken=" + accessToken).build().execute(new Callback<String>() {

            @Override
            public String parseNetworkResponse(Response response) throws IOException {
                final int code = response.code();
                ResponseBody body = response.body();
                String responsebody = body.string();
                    LogUtil.e("code", "" + code);
                    LogUtil.e("body公告", "" + responsebody);
                    if (code == 200) {
                        FundGroupFragbean fundfragbean = JsonUtil.parseJsonToBean(responsebody, FundGroupFragbean.class);
                        data=fundfragbean.data;
                        LogUtil.e("data", data.toString());

                        // Rebuilt on each successful load with one entry per group whose
                        // enabledConvert is "1"; only its size is used, as the number of transfer
                        // results to wait for. For example, groups flagged "1", "0", "1" give a
                        // size of 2.
                        list_tc=new ArrayList<String>();
                       for (int i=0;i<data.size();i++){
                           if ("1".equals(data.get(i).enabledConvert)){
                               list_tc.add(data.get(i).enabledConvert);
                           }
                       }


                        CommonUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {

                                // An empty array shows the no-holdings panel with the select link
                                // and hides the list; the spinner is dismissed as a success either
                                // way.
                                if (data.size() == 0) {
                                    rl_hasnot_assetgroup.setVisibility(View.VISIBLE);
                                    rl_has_assetgroup.setVisibility(View.GONE);
                                    progressHUD2.dismissWithSuccess("加载成功");

                                } else {
                                    rl_hasnot_assetgroup.setVisibility(View.GONE);
                                    rl_has_assetgroup.setVisibility(View.VISIBLE);
                                    progressHUD2.dismissWithSuccess("加载成功");
                                    // A new adapter is made on each load over the fresh data list,
                                    // rather than reusing and refreshing the old one.
                                    fundNoticeAdapter = new FundGroupFragAdapter(data, getActivity(), ll_allchange, tv_allchange, listview);
                                    listview.setAdapter(fundNoticeAdapter);
                                    listview.setSelector(android.R.color.transparent);
                                    // Called after setAdapter so the helper works from the newly
                                    // bound rows.
                                    CommonUtil.setListViewHeightBasedOnChildren(listview);

                                }

                            }
                        });

            }else {
                        try {
                            // A non-200 body is expected to look like
                            // {"errors":[{"message":...}]}, and each message is toasted in order.
                            // Any other body shape falls to the generic network toast.
                            JSONArray errors = new JSONObject(responsebody).getJSONArray("errors");
                            for (int i = 0; i < errors.length(); i++) {
                                String message = errors.getJSONObject(i).getString("message");
                                ToastUtil.showToast(message);
                            }
                            progressHUD2.dismissWithFailure("加载失败");

                        } catch (JSONException e) {
                            ToastUtil.showToast("网络异常，请重试！");
                            progressHUD2.dismissWithFailure("加载失败");
                            e.printStackTrace();
                        }
                }
                return null;

            }

            @Override
            public void onError(Request request, Exception e) {
                LogUtil.e("requestonError",request.toString());
                LogUtil.e("e",String.valueOf(e.getMessage()));
                try {
                    // The exception message is parsed as that same error body; a null message
                    // becomes the text "null", which fails to parse and lands in the generic toast
                    // branch.
                    JSONArray errors = new JSONObject(String.valueOf(e.getMessage())).getJSONArray("errors");
                    for (int i = 0; i < errors.length(); i++) {
                        String message = errors.getJSONObject(i).getString("message");
                        ToastUtil.showToast(message);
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
    /**
     * These tallies add up across transfer responses and are reset to zero only when the summary
     * dialog is confirmed.
     */
    private int count_true=0;
    private int count_false=0;
    private ArrayList<String> list_tc;

    /**
     * Posts a transfer request for one group code with the app-version header; each call adds at
     * most one result to the tallies.
     */
    private void initData17( final String groupcode){

        final Gson gson = new Gson();
        // The body is ChangeBean(groupcode) turned into JSON by Gson.
        OkHttpUtils.postString().addHeader(Constant.HEADER_VERSION_KEY,getString(R.string.app_versionName)).url("https://api.fundapp.example/apiv3/trades/groupTransfers?accessToken=" + accessToken).content(gson.toJson(new ChangeBean(groupcode))).build().execute(new Callback() {
            @Override
            public Object parseNetworkResponse(Response response) throws IOException {
                final int code = response.code();
                ResponseBody body = response.body();
                String responsebody = body.string();
                LogUtil.e("code", "" +code);

                // Only HTTP 201 is counted; any other status, or a body without "result", adds
                // nothing to the tallies and shows no message.
                if (code == 201) {

                    LogUtil.e("ResponseBody", responsebody);
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(responsebody);
                        final String result = jsonObject.getString("result");
                        CommonUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                // A result of "1" counts as executed, and any other value counts
                                // as not executed.
                                if ("1".equals(result)) {

                                    count_true++;
                                } else {
                                    count_false++;
                                }

                                // The dialog opens when the results received match the number of
                                // convertible groups. For example, with list_tc size 2, one "1"
                                // then one "0" gives 1 and then 2; the dialog opens on the second
                                // response and reports 1 executed and 1 not.
                                if ((count_true + count_false) == list_tc.size()) {
                                    initDialogTc();
                                } else if (count_true == list_tc.size()) {
                                    initDialogTc();
                                }

                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                return null;
            }

            @Override
            public void onError(Request request, Exception e) {
                try {
                    // If the message is null, toString throws, so control goes to the catch below
                    // rather than to the JSON branch.
                    JSONArray errors = new JSONObject(e.getMessage().toString()).getJSONArray("errors");
                    for (int i = 0; i < errors.length(); i++) {
                        final String message = errors.getJSONObject(i).getString("message");
                        ToastUtil.showToast(message);

                        // While results are still missing, the activity's change bar is shown
                        // again.
                        if ((count_true+count_false)<list_tc.size()){
                            ll_allchange.setVisibility(View.VISIBLE);
                        }

                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                    if ((count_true+count_false)<list_tc.size()){
                        ll_allchange.setVisibility(View.VISIBLE);
                    }
                    ToastUtil.showToast("网络异常，请重试！");

                    // Only the generic-error path schedules the summary. After one second it shows
                    // whatever the tallies hold, even if results are still missing.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initDialogTc();
                        }
                    },1000);
                }


            }

            @Override
            public void onResponse(Object response) {

            }
        });
    }

    private void initDialogTc() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_tradeerror, null);
        final Dialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.show();

        // The width is set after show(), when the window exists: 80% of the screen width, so a
        // 1080 px wide screen gives an 864 px dialog.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        int widthPixels = metric.widthPixels;
        params.width = (int) (widthPixels * 0.8);
        dialog.getWindow().setAttributes(params);
        // The custom layout is placed straight into the dialog's window, so the builder's own
        // title and buttons are not used.
        dialog.getWindow().setContentView(view);

        TextView title= (TextView) view.findViewById(R.id.title);
        TextView sure = (TextView) view.findViewById(R.id.sure);
        TextView message = (TextView) view.findViewById(R.id.message);

        title.setText("提示");
        // For example, 2 executed and 1 not gives "已执行调仓数2个,未执行1个" followed by the note line.
        message.setText("已执行调仓数" + String.valueOf(count_true) + "个," + "未执行" + String.valueOf(count_false) + "个" + "\n(未执行可能由于当前转换金额过小，请后续关注调仓提醒)");
        sure.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View v) {
                // Both a no-double-click listener and the fast-click check guard the button; the
                // counters are cleared only when the click passes the check, so the next batch of
                // transfers starts from zero.
                if (!CommonUtil.isFastDoubleClick()) {
                dialog.dismiss();
                count_true = 0;
                count_false = 0;
                }

            }
        });


    }


}
