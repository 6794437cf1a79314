/*
 * Shows a single fund announcement. onCreate reads infoId from the launching intent, binds the
 * title, date and content views and the back button, then requests that announcement. The response
 * body fills the three text views.
 */
package com.brisato.qdao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.StringCallback;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.view.NoDoubleClickListener;
import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class FundNoticeXqActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fundnoticexq);
        infoId = getIntent().getStringExtra("infoId");
        tv_infoTitle = (TextView) findViewById(R.id.tv_infoTitle);
        tv_publicDate = (TextView) findViewById(R.id.tv_publicDate);
        tv_content = (TextView) findViewById(R.id.tv_content);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!CommonUtil.isFastDoubleClick()) {
                    finish();
                }

            }
        });
        // The announcement is fetched by the infoId that FundNoticeActivity put in the intent.
        initData("https://api.fundapp.example/apiv3/funds/announcements/"+infoId);

    }

    private void initData(String url){
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // On failure only a toast is shown, and the text views keep whatever the
                        // layout gave them.
                        ToastUtil.showToast("网络异常，请稍候再试");
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            // The body is expected as a flat object with infoTitle, publicDate and
                            // content. All three are read before any view is set, so one missing
                            // key throws and leaves every view unchanged.
                            JSONObject jsonObject = new JSONObject(response.toString());
                            String infoTitle = jsonObject.getString("infoTitle");
                            String publicDate = jsonObject.getString("publicDate");
                            String content = jsonObject.getString("content");
                            tv_infoTitle.setText(infoTitle);
                            tv_publicDate.setText(publicDate);
                            tv_content.setText(content);
                        } catch (JSONException e) {
                            // A malformed body or missing key is only printed, and the screen
                            // stays blank.
                            e.printStackTrace();
                        }

                    }

                });
    }

    private ImageView iv_back;
    private String infoId;
    private TextView tv_infoTitle,tv_publicDate,tv_content;
}
