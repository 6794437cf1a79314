/*
 * Fetches a fund group's scheme history by the groupCode passed in the intent and shows it as a
 * list of change batches. The response's data entries each carry a transferData array. These are
 * flattened into one array, then split into runs of consecutive entries that share a transferDate.
 * Each run becomes a HistoryChangeListBean of HistoryChangeItemBean rows for HistoryChangeAdapter.
 * An error carrying code 403017 offers to return to the main screen or to log in again.
 */
package com.brisato.qdao.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brisato.qdao.R;
import com.brisato.qdao.adapter.HistoryChangeAdapter;
import com.brisato.qdao.bean.HistoryChangeItemBean;
import com.brisato.qdao.bean.HistoryChangeListBean;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.StringCallback;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.WindowUtils;
import com.brisato.qdao.view.NoDoubleClickListener;
import com.squareup.okhttp.Request;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryChangeActivity extends BaseActivity {

    private ImageView iv_back;

    private PullToRefreshListView lv;

    /**
     * Rebuilt for each date run; each HistoryChangeListBean keeps its own list.
     */
    private ArrayList<HistoryChangeItemBean> childListBeans;
    /**
     * Created once and only appended to, so each successful response adds its runs to the list.
     */
    private ArrayList<HistoryChangeListBean> mListBeans = new ArrayList<HistoryChangeListBean>();

    private String accessToken;
    /**
     * Taken from the intent extra "groupCode" and placed in the scheme URL path.
     */
    private String groupCode;

protected void onCreate(android.os.Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_historychange);
    groupCode = getIntent().getStringExtra("groupCode");
    
    iv_back = (ImageView) findViewById(R.id.iv_back);
    iv_back.setOnClickListener(new NoDoubleClickListener() {

        @Override
        public void onClick(View arg0) {
            if (!CommonUtil.isFastDoubleClick()) {
                finish();
            }
        }
    });
    // The token is stored here, but the scheme URL below does not carry it.
    accessToken = SharedPreferencesUitl.getConfigData(
            getApplicationContext(), "accessToken", "");
    // 获取数据
    initData();
    lv = (PullToRefreshListView) findViewById(R.id.lv);
    // Pull-to-refresh is switched off, so the list never triggers a reload.
    lv.setMode(PullToRefreshBase.Mode.DISABLED);
};

private int count = 0;
public void initData() {
    OkHttpUtils.get()
            .url("https://api.fundapp.example/apiv3/groups/"+groupCode+"/scheme").build()
            .execute(new StringCallback() {

                @Override
                public void onError(Request arg0, Exception e) {
                    // Same logout handling as elsewhere. The second dialog button also finishes
                    // this screen after opening LoginActivity.
                    try {
                        JSONArray jb = new JSONObject(e.getMessage()
                                .toString()).getJSONArray("errors");
                        for (int i = 0; i < jb.length(); i++) {
                            if(jb.getJSONObject(i).getString("code").equals("403017")){
                                getSharedPreferences("sspwd", MODE_PRIVATE).edit().putString("Toggle", "off").commit();
                                WindowUtils.OkandCancleDialog(HistoryChangeActivity.this, "账号已退出","         已退出,请重新登录               ", "取消", "确定", new DialogInterface.OnClickListener() {
                                    
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        Intent intent = new Intent(HistoryChangeActivity.this,
                                                MainActivity.class);
                                        intent.putExtra("main", 0);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                    }
                                }, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        arg0.dismiss();
                                        Intent intent = new Intent();
                                        intent.setClass(getApplicationContext(),
                                                LoginActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                            }
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onResponse(String arg0) {
                    // Any exception here, including a missing key or a wrong type, is swallowed,
                    // and then no adapter is set.
                    try {
                        // Flattens the transferData items of every data entry into one array, in
                        // response order.
                        JSONArray jsonArray1 = new JSONArray();
                        JSONObject jb = new JSONObject(arg0.toString());
                        JSONArray ja = jb.getJSONArray("data");
                        for (int i = 0; i < ja.length(); i++) {
                            JSONArray ja1 = ja.getJSONObject(i).getJSONArray("transferData");
							for (int j = 0; j < ja1.length(); j++) {
								JSONObject jso = ja1.getJSONObject(j);
								jsonArray1.put(jso);
							}
						}
						
						// Groups only adjacent items that share a transferDate. Dates A, A, B, A
						// give the runs [A, A], [B], [A], so a date that reappears later starts a
						// new run.
						JSONArray jsonArray2 = new JSONArray();
						JSONArray jsonArray3 = new JSONArray();
						for (int i = 0; i < jsonArray1.length(); i++) {
							JSONObject jsonObject = jsonArray1.getJSONObject(i);
							// Each run is added to jsonArray2 as soon as it is created. Later puts
							// reach it through the same reference.
							if (jsonArray3.length() == 0) {
								jsonArray3.put(jsonObject);
								jsonArray2.put(jsonArray3);
							} else
								if (jsonArray3.getJSONObject(0).getString("transferDate")
										.equals(jsonObject.getString("transferDate"))) {
									jsonArray3.put(jsonObject);
								} else {
									jsonArray3 = new JSONArray();
									jsonArray3.put(jsonObject);
									jsonArray2.put(jsonArray3);
								}
						}
						// Re-parsing the serialized text gives a fresh nested array to read the
						// runs from.
						JSONArray jsonArray4 = new JSONArray(jsonArray2.toString());
						for (int i = 0; i < jsonArray4.length(); i++) {
							childListBeans = new ArrayList<HistoryChangeItemBean>();
							for (int j = 0; j < jsonArray4.getJSONArray(i).length(); j++) {
								String fundName = jsonArray4.getJSONArray(i).getJSONObject(j).getString("fundName");
								String fundCode = jsonArray4.getJSONArray(i).getJSONObject(j).getString("fundCode");
								String transferDate = jsonArray4.getJSONArray(i).getJSONObject(j).getString("transferDate");
								String targetPercent = jsonArray4.getJSONArray(i).getJSONObject(j).getString("targetPercent");
								// Each item keeps fundName, targetPercent, transferDate and
								// fundCode, in the order the constructor takes them.
								HistoryChangeItemBean bean = new HistoryChangeItemBean(fundName, targetPercent, transferDate, fundCode);
								childListBeans.add(bean);
							}
							HistoryChangeListBean listBean = new HistoryChangeListBean(childListBeans);
							mListBeans.add(listBean);
						}
						// Relies on lv, which onCreate assigns right after queuing the request.
						lv.setAdapter(new HistoryChangeAdapter(HistoryChangeActivity.this, mListBeans));
                    } catch (Exception e) {

                    }
                }
            });
}
}
