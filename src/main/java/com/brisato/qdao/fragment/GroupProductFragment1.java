/*
 * Builds an advisory group's product page from two requests started while the view is created. The
 * group's base properties become name/value rows inflated into ll, and the first scheme's transfer
 * list fills listview, with a transfer date shown in tv_time. The fragment is given the
 * WrapContentHeightViewPager it lives in and registers its root view at position 0 of that pager.
 * groupCode from the arguments feeds both request URLs and is also the extra passed to
 * HistoryChangeActivity when the more-changes row is tapped; initData stays empty because all
 * loading starts in initView.
 */
package com.brisato.qdao.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.activity.HistoryChangeActivity;
import com.brisato.qdao.activity.LoginActivity;
import com.brisato.qdao.activity.MainActivity;
import com.brisato.qdao.adapter.GroupProductFragmentAdapter;
import com.brisato.qdao.bean.HistoryChangeItemBean;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.StringCallback;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.WindowUtils;
import com.brisato.qdao.view.WrapContentHeightViewPager;
import com.squareup.okhttp.Request;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 投顾产品页面fragment
 *
 */
public class GroupProductFragment1 extends BaseFragment implements View.OnClickListener{

    private LinearLayout ll;
    private TextView tv_time;
    private ListView listview;
    private WrapContentHeightViewPager pager;
    private LinearLayout ll_more;
    private Intent intent;

    private String groupCode;

    private LinearLayout groupProduct;

    private ImageView iv2;
    private ImageView iv3;
    private ImageView iv4;
    private LinearLayout ll_7;
    /**
     * The pager is kept so that initView can hand it this page's root view; that is its only use.
     */
    public GroupProductFragment1(WrapContentHeightViewPager pager) {
        this.pager = pager;
    }

    @Override
    public View initView() {
        // The root is registered with the pager at position 0 before any child views are looked
        // up.
        groupProduct = (LinearLayout) View.inflate(getActivity(), R.layout.frag_groupproduct1, null);
        pager.setObjectForPosition(groupProduct,0);
        listview = (ListView) groupProduct.findViewById(R.id.listview);
        ll_more = (LinearLayout) groupProduct.findViewById(R.id.ll_more);//更多调仓事件
        ll_more.setOnClickListener(this);
        // groupCode has to be read before initId and initDataTiaoCang run, because both requests
        // build their URLs from it; moving this line lower would put the text null in the URL
        // path.
        groupCode = getArguments().getString("groupCode");
        initId();
        initDataTiaoCang();//获取调仓数据

        return groupProduct;
    }


    /**
     * tv_time and ll are looked up before the base-info request starts, because its response
     * appends rows into ll and the later scheme request writes to tv_time.
     */
    private void initId() {

        tv_time = (TextView) groupProduct.findViewById(R.id.tv_time);
        ll = (LinearLayout) groupProduct.findViewById(R.id.ll);
        initDataBase();//获取投顾基本信息的数据
    }

    /**
     * 
     * 投顾基本信息的数据
     *
     */
    public void initDataBase() {
        OkHttpUtils.get().url("https://api.fundapp.example/apiv3/groups/" + groupCode).build().execute(new StringCallback() {
            private String groupPag;
            private String profile;

            @Override
            public void onError(Request request, Exception e) {
                // A null message cannot be parsed as a JSON error body, so the failure is only
                // printed.
                if (e.getMessage() == null) {
                    e.printStackTrace();
                    return;
                }
                try {
                    JSONObject errorobj = new JSONObject(e.getMessage().toString());
                    JSONArray jsonArray = errorobj.getJSONArray("errors");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject dataj = jsonArray.getJSONObject(i);
                        String code = dataj.getString("code");
                        // For this code the Toggle setting in the sspwd preferences is set to off
                        // and a two-button dialog is shown. One listener returns to MainActivity
                        // with main=0; the other dismisses the dialog and opens LoginActivity;
                        // both use FLAG_ACTIVITY_CLEAR_TOP. Other codes are ignored, and a dialog
                        // is shown for each matching entry in the array.
                        if (code.equals("403017")) {// 账号已退出登录
                            SharedPreferences sharedPreferences = getActivity().getSharedPreferences(
                                    "sspwd", 0);
                            // commit writes the change synchronously, before the dialog is built.
                            sharedPreferences.edit()
                                    .putString("Toggle", "off")
                                    .commit();
                            WindowUtils.OkandCancleDialog(getActivity(), "账号已退出",
                                    "         已退出,请重新登录               ", "取消",
                                    "确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface arg0,
                                                            int arg1) {
                                            Intent intent = new Intent(getActivity(), MainActivity.class);
                                            intent.putExtra("main", 0);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                        }
                                    },
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface arg0,
                                                            int arg1) {

                                            arg0.dismiss();
                                            Intent intent = new Intent();
                                            intent.setClass(getActivity(),
                                                    LoginActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                        }
                                    });

                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }

            @Override
            public void onResponse(String response) {
                // The fragment may be detached by the time the reply arrives; with no activity
                // there is no context for inflating rows, so the reply is dropped.
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONObject result = new JSONObject(response.toString());
                    JSONArray data = result.getJSONArray("propertyBase");
                    String[] propertyName = new String[data.length()];
                    String[] propertyValue = new String[data.length()];
                    // Each propertyBase entry inflates one row that is appended to ll; rows are
                    // never removed, so calling initDataBase again adds a second set.
                    for (int i = 0; i < data.length(); i++) {
                        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.item_groupproductfragment, null);

                        TextView tv1 = (TextView) inflate.findViewById(R.id.tv1);
                        TextView tv2 = (TextView) inflate.findViewById(R.id.tv2);

                        String propertyName1 = data.getJSONObject(i).getString("propertyName");
                        String propertyValue1 = data.getJSONObject(i).getString("propertyValue");
                        propertyName[i] = propertyName1;
                        propertyValue[i] = propertyValue1;

                        tv1.setText(propertyName1);
                        tv2.setText(propertyValue1);
                        ll.addView(inflate);
                    }



                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void initData() {

    }

    /**
     * 
     *  获取调仓数据
     *
     */
    public void initDataTiaoCang() {
        OkHttpUtils.get().url("https://api.fundapp.example/apiv3/groups/" + groupCode +"/scheme").build()
                .execute(new StringCallback() {


                    // Holds the last bean built by the loop; after the loop it supplies the date
                    // for tv_time.
                    private HistoryChangeItemBean bean;

                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        if (getActivity() == null) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            JSONArray data = jsonObject.getJSONArray("data");
                            // Only the first element of data is read. An empty data array or a
                            // missing transferData field throws JSONException, which is caught and
                            // printed, and the list and date stay unchanged.
                            JSONObject data2 = data.getJSONObject(0);
                            JSONArray transferData = data2.getJSONArray("transferData");
                            ArrayList<HistoryChangeItemBean> list = new ArrayList<HistoryChangeItemBean>();
                            for (int i = 0; i < transferData.length(); i++) {
                                String fundCode = transferData.getJSONObject(i).getString("fundCode");
                                String fundName = transferData.getJSONObject(i).getString("fundName");
                                String targetPercent = transferData.getJSONObject(i).getString("targetPercent");
                                String transferDate2 = transferData.getJSONObject(i).getString("transferDate");

                                bean = new HistoryChangeItemBean(fundName, targetPercent, transferDate2,fundCode);
                                list.add(bean);
                            }
                            // tv_time shows the transferDate of the last transfer entry; with no
                            // entries bean stays null and the date is left as it was.
                            if (bean != null) {
                                tv_time.setText(bean.transferDate);
                            }
                            // After the adapter is set, the list's height is fixed to fit all its
                            // rows so the page that contains it shows every entry.
                            listview.setAdapter(new GroupProductFragmentAdapter(getActivity(), list));
                            CommonUtil.setListViewHeightBasedOnChildren(listview);//设置listview的高度
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 
     * 按钮跳转事件
     *
     */
    @Override
    public void onClick(View arg0) {
        // Only ll_more registers this listener, in initView; a tap opens HistoryChangeActivity
        // with the same groupCode used for this page's requests.
        switch (arg0.getId()) {
            case R.id.ll_more:
                intent = new Intent();
                intent.setClass(getActivity(), HistoryChangeActivity.class);
                intent.putExtra("groupCode", groupCode);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

 
}
