/*
 * Shows a fund group's purchase summary before the user goes on to buy. onCreate reads groupCode
 * and entrancePurchase from the launching Intent and binds the views. initData then fetches the
 * group's allotment data with the stored access token. A successful reply fills the fund list, the
 * count and one inflated row per property, and keeps the fund array and describe value in fields
 * for later taps. List taps open fund details by position, the button forwards both extras to
 * PurchaseGroupActivity1, and the details row and agreement text open WebviewActivity.
 */
package com.brisato.qdao.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.adapter.FootviewAdapter;
import com.brisato.qdao.bean.StationImage;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.StringCallback;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.LogUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.util.WindowUtils;
import com.brisato.qdao.view.ZProgressHUD;
import com.squareup.okhttp.Request;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class PurchaseGroupActivity extends BaseActivity implements View.OnClickListener {

    private ListView listview;
    private LinearLayout ll_back;
    private TextView tv_num;
    private String accessToken;
    private ZProgressHUD progressHUD2;
    private String groupCode;
    private LinearLayout ll_contain;
    private TextView tv_condition;
    private TextView tv_time;
    private TextView tv_day;
    private TextView tv_fenhongtype;
    private TextView tv_gaofengxian;
    private LinearLayout ll_strategiesdetails;
    /**
     * Set from the reply's describe value only when that value is a JSON string, and null until
     * then; the details row passes it as the WebView url even while it is null.
     */
    private String describe;
    private Button bt;
    private TextView tv_yewuguize;
    /**
     * Fund array from the latest successful reply; item clicks index it by list position, so it
     * must line up one-to-one with the adapter rows built from it. It is null until the reply
     * arrives.
     */
    private JSONArray jsonArray;
    /**
     * Read from the launch Intent and only forwarded unchanged to PurchaseGroupActivity1.
     */
    private String entrancePurchase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchasegroup);
        Intent intent = getIntent();
        groupCode = intent.getStringExtra("groupCode");
        entrancePurchase = intent.getStringExtra("entrancePurchase");
        // initId must run before the span setup below, because it assigns tv_yewuguize.
        initId();
        // With no saved token the default is an empty string, and that still goes into the query.
        accessToken = SharedPreferencesUitl.getConfigData(getApplicationContext(), "accessToken", "");
        // The request is sent once per onCreate. Each successful reply appends property rows to
        // ll_contain, so a second call would add duplicate rows.
        initData("https://api.fundapp.example/apiv3/" + "trades/groupAllotLimits?"
                + "accessToken=" + accessToken
                + "&groupCode=" + groupCode);
        Log.e("zzzzzzzzzzzzzz","https://api.fundapp.example/apiv3/" + "trades/groupAllotLimits?"
                + "groupCode=" + groupCode);

        // The agreement sentence is built from three spans appended in order to one TextView: grey
        // text, the red agreement title, then grey text. The whole view is clickable, not just the
        // red part.
        Spannable WordToSpan = new SpannableString("我已知晓产品风险、交易规则并确认根据");
        WordToSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#848484")), 0, WordToSpan.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tv_yewuguize.setText(WordToSpan);

        Spannable WordToSpan1 = new SpannableString("《组合用户服务协议》");
        WordToSpan1.setSpan(new ForegroundColorSpan(Color.parseColor("#cc030d")), 0, WordToSpan1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        Spannable WordToSpan2 = new SpannableString("执行并交易");
        WordToSpan2.setSpan(new ForegroundColorSpan(Color.parseColor("#848484")), 0, WordToSpan2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        tv_yewuguize.append(WordToSpan1);
        tv_yewuguize.append(WordToSpan2);
    }

    /**
     * Creates and shows the HUD that initData's callbacks dismiss later; progressHUD2 is only
     * non-null after this runs, so initData must call it before sending the request.
     */
    private void initProgress() {
        progressHUD2 = ZProgressHUD.getInstance(this);
        progressHUD2.setMessage("加载中");
        progressHUD2.setSpinnerType(2);
        progressHUD2.show();
    }

    /**
     * Binds the views and routes the details row, back button, button and agreement text to this
     * activity's onClick, while list items get their own listener.
     */
    private void initId() {
        tv_num = (TextView) findViewById(R.id.tv_num);
        listview = (ListView) findViewById(R.id.listview_group);
        ll_contain = (LinearLayout) findViewById(R.id.ll_contain);
        tv_condition = (TextView) findViewById(R.id.tv_condition);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_day = (TextView) findViewById(R.id.tv_day);
        tv_fenhongtype = (TextView) findViewById(R.id.tv_fenhongtype);
        tv_gaofengxian = (TextView) findViewById(R.id.tv_gaofengxian);
        ll_strategiesdetails = (LinearLayout) findViewById(R.id.ll_strategiesdetails);
        bt = (Button) findViewById(R.id.bt);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_yewuguize = (TextView) findViewById(R.id.tv_yewuguize);
        ll_strategiesdetails.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        bt.setOnClickListener(this);
        tv_yewuguize.setOnClickListener(this);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The offset passed on is the row's top plus a fixed 100 plus the bar height;
                    // for example, a top of 240 px and a 120 px bar give 460.
                    int viewMarginTop = view.getTop() + 100 + getResources().getDimensionPixelOffset(R.dimen.bar_view_height);
                    Intent intent = new Intent(PurchaseGroupActivity.this, FundDetailsActivity.class);
                    // Any exception here, such as jsonArray still null before the reply or an
                    // entry without fundId, ends the click without opening the details page.
                    intent.putExtra("fundId", jsonArray.getJSONObject(position).getString("fundId"));
                    intent.putExtra("viewMarginTop", viewMarginTop);
                    intent.putExtra("viewheight", "" + view.getMeasuredHeight());
                    startActivity(intent);
                    // Zero animation ids turn off the activity transition.
                    overridePendingTransition(0, 0);
                } catch (Exception e) {
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        // One Intent serves every case; only the cases that call setClass use it, and back just
        // finishes.
        Intent intent=new Intent();
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.bt:
                intent.setClass(this,PurchaseGroupActivity1.class);
                intent.putExtra("groupCode",groupCode);
                intent.putExtra("entrancePurchase",entrancePurchase);
                startActivity(intent);
                break;
            case R.id.ll_strategiesdetails:
                intent.setClass(this,WebviewActivity.class);
                // describe is null before a successful reply, and also when the reply's value is
                // not a string.
                intent.putExtra("url",describe);
                startActivity(intent);
                break;
            case R.id.tv_yewuguize:
                intent.setClass(this, WebviewActivity.class);
                intent.putExtra("url", "https://www.fundapp.example/h5/Protocol-description.html");
                intent.putExtra("title", "组合用户服务协议");
                startActivity(intent);
                break;
        }
    }

    //数据初始化
    private void initData(String url) {
        // The HUD is dismissed on success, on a JSON parse failure, or per error entry other than
        // "403017". The "403017" branch leaves it showing under the dialog.
        initProgress();
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        try {
                            // The error message is expected to be a JSON object with an errors
                            // array. A null message becomes the text null, and that or any other
                            // non-object text lands in the JSONException catch and shows failure.
                            JSONObject jsonobject = new JSONObject(String.valueOf(e.getMessage()));
                            JSONArray jsonArray = jsonobject.getJSONArray("errors");
                            // Each error entry is handled in turn, so several non-403017 entries
                            // dismiss the HUD several times, and an empty array leaves it showing.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String code = jsonArray.getJSONObject(i).getString("code");
                                // Code 403017 switches the Toggle entry in the sspwd preferences
                                // off, with a synchronous commit, before the dialog appears.
                                if (code.equals("403017")) {
                                    // 获取SharedPreferences对象
                                    // Context.MODE_PRIVATE = 0
                                    // 指定操作模式
                                    // 存入数据
                                    getSharedPreferences("sspwd", Context.MODE_PRIVATE).
                                            edit().putString("Toggle", "off").commit();
                                    WindowUtils.OkandCancleDialog(PurchaseGroupActivity.this, "账号已退出", "         已退出,请重新登录               ", "取消", "确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // This first listener opens MainActivity with main set
                                            // to 0 and CLEAR_TOP, but does not finish this
                                            // activity.
                                            Intent intent = new Intent(PurchaseGroupActivity.this, MainActivity.class);
                                            intent.putExtra("main", 0);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                        }
                                    }, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // This second listener dismisses the dialog, opens
                                            // LoginActivity with CLEAR_TOP and finishes this
                                            // screen.
                                            dialog.dismiss();
                                            Intent intent = new Intent();
                                            intent.setClass(getApplicationContext(), LoginActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });

                                } else if (code.equals("500")) {
                                    // Code 500 shows the entry's message as a toast before the HUD
                                    // shows failure.
                                    String msg = jsonArray.getJSONObject(i).getString("message");
                                    ToastUtil.showToast(msg);
                                    progressHUD2.dismissWithFailure("加载失败");
                                } else {
                                    progressHUD2.dismissWithFailure("加载失败");
                                }
                            }
                        } catch (JSONException e1) {
                            progressHUD2.dismissWithFailure("加载失败");
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.e("PurchaseGroupActivity", response.toString());
                        try {
                            // A missing fund, property or describe key, or a fund entry without
                            // fundName or fundCode, throws JSONException and goes to the failure
                            // branch before the adapter is set.
                            JSONObject jsonObject = new JSONObject(response);
                            // Assigned to the field rather than a local so that the item click
                            // listener can look up fundId by position.
                            jsonArray = jsonObject.getJSONArray("fund");
                            JSONArray jsonArray1 = jsonObject.getJSONArray("property");
                            // Only a JSON string is kept for "describe"; any other value leaves it
                            // null. Its value becomes the url of the strategy details page.
                            Object describeValue = jsonObject.get("describe");
                            describe = describeValue instanceof String ? (String) describeValue : null;
                            ArrayList<StationImage> mStationImages = new ArrayList<>();
                            // Each fund becomes one StationImage holding its name and code in
                            // array order, so list position i matches fund i.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                StationImage mStationImage = new StationImage();
                                mStationImage.setImg_name(jsonArray.getJSONObject(i).getString("fundName"));
                                mStationImage.setImg_code(jsonArray.getJSONObject(i).getString("fundCode"));
                                mStationImages.add(mStationImage);
                            }
                            // A new adapter is attached on every successful reply and then given
                            // the list.
                            FootviewAdapter mFootviewAdapter = new FootviewAdapter(PurchaseGroupActivity.this, listview);
                            listview.setAdapter(mFootviewAdapter);
                            mFootviewAdapter.setAdapterData(mStationImages);

                            // The HUD, the count label and the property rows are all updated
                            // inside CommonUtil.runOnUIThread.
                            CommonUtil.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressHUD2.dismissWithSuccess("加载成功");
                                    // The count is the fund array length; for example, three funds
                                    // show 数量：3.
                                    tv_num.setText("数量：" + jsonArray.length());
                                    // One grouppurchaseinflate row per property entry is appended
                                    // to ll_contain. An entry missing a key still gets its row,
                                    // with the name set only if propertyName could be read.
                                    for (int i = 0; i < jsonArray1.length(); i++) {
                                        View view = LayoutInflater.from(PurchaseGroupActivity.this).inflate(R.layout.grouppurchaseinflate, null);
                                        TextView propertyname = (TextView) view.findViewById(R.id.tv_propertyname);
                                        TextView propertyvalue = (TextView) view.findViewById(R.id.tv_propertyvalue);
                                        try {
                                            propertyname.setText(jsonArray1.getJSONObject(i).getString("propertyName"));
                                            propertyvalue.setText(jsonArray1.getJSONObject(i).getString("propertyValue"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        ll_contain.addView(view);
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            progressHUD2.dismissWithFailure("加载失败");
                            e.printStackTrace();
                        }
                    }
                });
    }
}
