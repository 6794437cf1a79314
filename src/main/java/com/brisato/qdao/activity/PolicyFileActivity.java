/*
 * Displays four name/value pairs from a group's property rules. onCreate reads groupCode from the
 * intent, binds the labels and the back button in initId, and then initDatabase2 requests the
 * group from the server and fills the labels from the response. The back button simply finishes
 * the activity.
 */
package com.brisato.qdao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.StringCallback;
import com.squareup.okhttp.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PolicyFileActivity extends BaseActivity {

    private ImageView iv_back;
    /**
     * Labels numbered 5 to 8 match the propertyRule entries at indexes 4 to 7; the _1 labels hold
     * the values and the plain ones hold the names.
     */
    private TextView tv5,tv6,tv7,tv8;
    private TextView tv5_1,tv6_1,tv7_1,tv8_1;
    private String groupCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policyfile);
        // groupCode is appended directly to the request path, so it must be read before
        // initDatabase2 runs.
        groupCode = getIntent().getStringExtra("groupCode");
        initId();
        initDatabase2();
    }

    private void initId() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv5 = (TextView) findViewById(R.id.tv5);
        tv6 = (TextView) findViewById(R.id.tv6);
        tv7 = (TextView) findViewById(R.id.tv7);
        tv8 = (TextView) findViewById(R.id.tv8);
        tv5_1 = (TextView) findViewById(R.id.tv5_1);
        tv6_1 = (TextView) findViewById(R.id.tv6_1);
        tv7_1 = (TextView) findViewById(R.id.tv7_1);    
        tv8_1 = (TextView) findViewById(R.id.tv8_1);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Shows only the propertyRule entries at indexes 4 to 7, the fifth to eighth rules. All eight
     * strings are read before any label is set, so if the array has fewer than eight entries or a
     * key is missing, the caught JSONException leaves all four pairs unchanged. A failed request
     * also leaves the labels as laid out.
     */
    public void initDatabase2() {

        OkHttpUtils
                .get()
                .url("https://api.finance-app.example/apiv3/groups/" +groupCode)
                .build()
                .execute(new StringCallback() {
                    private String profile;
                    private String groupPag;

                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject oj = new JSONObject(response.toString());
                            JSONArray array=oj.getJSONArray("propertyRule");
                            String propertyName5=array.getJSONObject(4).getString("propertyName");
                            String propertyValue5=array.getJSONObject(4).getString("propertyValue");
                            String propertyName6=array.getJSONObject(5).getString("propertyName");
                            String propertyValue6=array.getJSONObject(5).getString("propertyValue");
                            String propertyName7=array.getJSONObject(6).getString("propertyName");
                            String propertyValue7=array.getJSONObject(6).getString("propertyValue");
                            String propertyName8=array.getJSONObject(7).getString("propertyName");
                            String propertyValue8=array.getJSONObject(7).getString("propertyValue");

                            tv5.setText(propertyName5);
                            tv5_1.setText(propertyValue5);
                            tv6.setText(propertyName6);
                            tv6_1.setText(propertyValue6);
                            tv7.setText(propertyName7);
                            tv7_1.setText(propertyValue7);
                            tv8.setText(propertyName8);
                            tv8_1.setText(propertyValue8);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

}
