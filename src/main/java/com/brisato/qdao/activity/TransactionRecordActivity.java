/*
 * Shows the transaction-record screen: a tab strip bound to a ViewPager of record fragments, plus
 * a back button that closes the activity. On every resume it sends a GET for the account base
 * info, passing the stored access token in the query string. A success response is not used here.
 * On failure, the error text is parsed as JSON, and an error code of 403017 switches the saved
 * "Toggle" preference off. It then asks the user to choose between returning to MainActivity and
 * going to LoginActivity.
 */
package com.brisato.qdao.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.brisato.qdao.R;
import com.brisato.qdao.adapter.TransactionRecordFragAdapter;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.Callback;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.WindowUtils;
import com.brisato.qdao.view.NoDoubleClickListener;
import com.brisato.qdao.view.PagerSlidingTab;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易记录主类
 */
public class TransactionRecordActivity extends BaseActivity {
    private ImageView iv_back;
    /**
     * Read from config storage in onCreate, before the first onResume, so initData always sees the
     * stored value; an absent token becomes the empty string.
     */
    private String accessToken;
    private ViewPager viewPager;
    private PagerSlidingTab indicatorTab;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transactionrecord);

        initView();
        accessToken = SharedPreferencesUitl.getConfigData(this,"accessToken","");
        iv_back= (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View arg0) {
                // Besides the NoDoubleClickListener base class, the shared fast-double-click check
                // must also pass before the screen is finished.
                if (!CommonUtil.isFastDoubleClick())
                TransactionRecordActivity.this.finish();
            }
        });
    }


    private void initView() {
        indicatorTab = (PagerSlidingTab) findViewById(R.id.indicatorTab);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // The adapter is set before the tab strip is bound, so the tabs can be built from the
        // adapter's pages.
        viewPager.setAdapter(new TransactionRecordFragAdapter(getSupportFragmentManager()));

        indicatorTab.setViewPager(viewPager);
        // Keeps up to three pages on each side of the current one alive, so switching tabs does
        // not recreate their fragments.
        viewPager.setOffscreenPageLimit(3);
    }

    @Override
    public void onResume() {

        // Called on every resume, not just once, so the base-info request runs again each time the
        // user comes back to this screen.
        initData();
        super.onResume();
    }

    private void initData() {
        // With an empty token the query ends in "accessToken=" with no value.
        String url0 = "https://api.lender.example/apiv3/accounts/baseInfo?accessToken="+accessToken;
        OkHttpUtils
                .get()
                .url(url0)
                .build()
                .execute(new Callback() {

                    @Override
                    public void onResponse(Object response) {


                    }

                    @Override
                    public void inProgress(float progress) {
                        super.inProgress(progress);

                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // A null exception or message has no text to parse, so nothing is shown.
                        if (e == null || e.getMessage() == null) {
                            return;
                        }
                        try {
                            // The exception message is expected to be a JSON object whose "errors"
                            // array holds objects with a "code" field, e.g.
                            // {"errors":[{"code":"403017"}]}.
                            JSONArray jsonArray = new JSONObject(e.getMessage().toString()).getJSONArray("errors");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String judgement = jsonArray.getJSONObject(i).getString("code");
                                // Every matching entry in the array opens its own dialog, so two
                                // 403017 entries give two dialogs.
                                if (judgement.equals("403017")) {
                                    SharedPreferences setting = getSharedPreferences("sspwd", MODE_PRIVATE);
                                    // commit() writes the "off" value synchronously, before the
                                    // dialog appears.
                                    setting.edit().putString("Toggle", "off").commit();
                                    WindowUtils.OkandCancleDialog(TransactionRecordActivity.this, "账号已退出","         已退出,请重新登录               ", "取消", "确定",  new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // First listener: opens MainActivity with "main" set
                                            // to 0, and CLEAR_TOP removes the activities above it,
                                            // this one included.
                                            Intent intent =new Intent(TransactionRecordActivity.this,MainActivity.class);
                                            intent.putExtra("main",0);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                        }
                                    }, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Second listener: closes the dialog, opens
                                            // LoginActivity with CLEAR_TOP and then finishes this
                                            // screen.
                                            dialog.dismiss();
                                            Intent intent = new Intent();
                                            intent.setClass(getApplicationContext(), LoginActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                                }

                            }
                        } catch (JSONException e1) {
                            // A message that is not JSON, or that has no "errors" array or "code"
                            // field, ends up here; it is only logged and no dialog is shown.
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public Object parseNetworkResponse(Response response) throws IOException {
                        // Hands the raw Response through unchanged as the callback's result
                        // object.
                        return response;
                    }
                });

    }

}
