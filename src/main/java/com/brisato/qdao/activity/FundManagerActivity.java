/*
 * Shows one tab per manager of a fund. onCreate binds the tab strip and pager, reads the fund id
 * from the launching intent, wires the back button, and requests the fund's manager list. When the
 * response arrives, the manager names become the page titles of a ViewPager. That pager's adapter
 * also receives the fund id, and the tab strip is bound to the pager only after the adapter is
 * set.
 */
package com.brisato.qdao.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.brisato.qdao.R;
import com.brisato.qdao.adapter.FundManagerFragAdapter;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.StringCallback;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.view.NoDoubleClickListener;
import com.brisato.qdao.view.PagerSlidingTab;
import com.squareup.okhttp.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FundManagerActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fundmanager);
        // The views must be bound before the request is sent, because the response callback writes
        // straight into viewPager and indicatorTab.
        initView();
        // fundId is used twice: in the request path at the end of onCreate, and again by the pager
        // adapter once names arrive.
        fundId = getIntent().getStringExtra("fundId");
        iv_back= (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View arg0) {
                // Finishing is skipped when CommonUtil reports a fast repeat click.
                if (!CommonUtil.isFastDoubleClick()) {
                    finish();
                }

            }
        });

        initData1("https://api.fundapp.example/apiv3/funds/"+fundId+"/managers");

    }

    private void initView() {
        indicatorTab = (PagerSlidingTab)findViewById(R.id.indicatorTab);
        viewPager = (ViewPager)findViewById(R.id.viewPager);
    }
    private PagerSlidingTab indicatorTab;
    private ViewPager viewPager;
    private ImageView iv_back;
    private String fundId;


    private void initData1(String url){
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // On a network failure only a toast is shown, and the pager keeps no
                        // adapter.
                        ToastUtil.showToast("网络异常，请稍候再试");
                    }

                    @Override
                    public void onResponse(String response) {
                        JSONArray jsonArray;
                        try {
                            // The body is expected as {"data":[{"name":...},...]}, and names gets
                            // exactly one slot per array entry.
                            jsonArray = new JSONObject(response).getJSONArray("data");
                            names = new String[jsonArray.length()];

                            // An empty array leaves names zero-length and sets no adapter, so the
                            // pager and tab strip show nothing.
                            if(jsonArray.length()!=0){
                                for(int j=0;j<jsonArray.length();j++){
                                    String name = jsonArray.getJSONObject(j).getString("name");

                                    names[j] = name;
                                }

                                viewPager.setAdapter(new FundManagerFragAdapter(getSupportFragmentManager(),names,fundId));
                                indicatorTab.setViewPager(viewPager);
                                // The offscreen limit equals the page count so every manager page
                                // is kept alive; with 3 managers the limit is 3.
                                viewPager.setOffscreenPageLimit(jsonArray.length());
                            }

                        } catch (JSONException e) {
                            // A missing "data" or "name" key lands here, and the pager is left
                            // without an adapter.
                            e.printStackTrace();
                        }

                    }

                });
    }

    private String[] names;
}
