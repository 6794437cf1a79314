/*
 * Shows an introduction screen for a money-fund wallet and fills it with the fund's latest income
 * figures fetched over HTTP when the screen is created. getLineData requests the data, stores the
 * seven-day annualized yield, income per ten thousand and end date in fields, then formats them
 * into text views. A floating tv button hides while the user drags the scroll view and reappears
 * on release. Tapping it closes this screen and opens login or the wallet, depending on whether an
 * access token was stored. Leaving through the back arrow or back key first stores an empty
 * "nologin" preference.
 */
package com.brisato.qdao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.StringCallback;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.LogUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.view.NoDoubleClickListener;
import com.squareup.okhttp.Request;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import java.util.Locale;

public class QianBaoJsActivity extends BaseActivityTwo {
    private Intent intent;
    private ScrollView scrollview;
    private TextView tv;
    private TextView tv1, tv2;
    private ImageView iv_back;
    private TextView tv_annualizedYield7day;
    private TextView tv_tenThousandIncome;
    /**
     * Raw strings taken from the response; they stay null until a response with at least one data
     * entry has been parsed, and null is shown as "--".
     */
    private String annualizedYield7day;
    private String tenThousandIncome;
    private String endDate;
    private TextView tv_endDate1,tv_endDate2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qianbaojstwo);

        scrollview = (ScrollView) findViewById(R.id.scrollview);
        tv = (TextView) findViewById(R.id.tv);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_annualizedYield7day = (TextView) findViewById(R.id.tv_annualizedYield7day);
        tv_tenThousandIncome = (TextView) findViewById(R.id.tv_tenThousandIncome);
        tv_endDate1=(TextView) findViewById(R.id.tv_endDate1);
        tv_endDate2=(TextView) findViewById(R.id.tv_endDate2);
        // Only the "week" span is requested, and only once per creation of the screen.
        getLineData("week");

        scrollview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The button is hidden only after the content has scrolled more than 10 px.
                // Returning false lets the ScrollView still handle the touch and scroll normally.
                int y1 = scrollview.getScrollY();
                if (motionEvent.getAction() == MotionEvent.ACTION_MOVE && y1 > 10) {
                    tv.setVisibility(View.INVISIBLE);
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    tv.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });

        iv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isFastDoubleClick()) {
                    SharedPreferencesUitl.saveStringData(getApplicationContext(), "nologin", "");
                    finish();
                }
            }
        });

        // The token is read once here and captured by the click listener below, so a login
        // completed while this screen stays open does not change where tv leads.
        final String accessToken = SharedPreferencesUitl.getConfigData(this, "accessToken", "");

        tv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isFastDoubleClick()) {
                    // The screen is finished before the next one starts, so it is not left on the
                    // back stack.
                    finish();
                    Intent intent = new Intent();

                    if (accessToken.equals("")) {
                        // 没有登录，先进入登录界面
                        intent.setClass(getBaseContext(), LoginActivity.class);
                        // CLEAR_TOP means that if a login screen is already in the task, the
                        // activities above it are removed and that instance is reused.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    } else {
                        intent.setClass(getBaseContext(), QianbaoActivity.class);
                    }
                    startActivity(intent);
                }
            }
        });

        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QianBaoJsActivity.this, WebviewActivity.class);
                intent.putExtra("url", "https:/m.fundapp.example/protocol/openRegister/fourth.html");
                intent.putExtra("title", "\"星河钱包\"快速取现服务协议");
                startActivity(intent);
            }
        });

        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The top margin passed on is the bar height in pixels plus 200, for example 150 +
                // 200 = 350.
                int viewMarginTop = getResources().getDimensionPixelOffset(R.dimen.bar_view_height) + 200;
                Intent intent = new Intent(QianBaoJsActivity.this, FundDetailsActivity.class);
                intent.putExtra("viewMarginTop", viewMarginTop);
                intent.putExtra("viewheight", "200");
                intent.putExtra("fundId", "116776");
                startActivity(intent);
                // Zero resource ids turn off the transition animation for the detail screen.
                overridePendingTransition(0, 0);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default back handling does not also run
        // after the preference write and finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SharedPreferencesUitl.saveStringData(getApplicationContext(), "nologin", "");
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * span is appended unencoded as the span query parameter.
     */
    private void getLineData(String span) {
        String url = "https://api.fundapp.example/apiv3/funds/1/income?span=" + span;
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtil.showToast("网络异常，请稍候再试");
                    }
                    @Override
                    public void onResponse(String response) {
                        LogUtil.e("body", response.toString());
                        try {
                            JSONObject object = new JSONObject(response.toString());
                            // Each entry in the "data" array carries the three values. If the
                            // array is empty, the fields keep their earlier values, and "--"
                            // appears when nothing has been parsed yet.
                            JSONArray array = object.getJSONArray("data");
                            for (int j = 0; j < array.length(); j++) {
                                JSONObject subObj = array.getJSONObject(0);
                                annualizedYield7day = subObj.getString("annualizedYield7day");
                                endDate = subObj.getString("endDate");
                                tenThousandIncome = subObj.getString("tenThousandIncome");

                            }
                            // Locale.US fixes '.' as the decimal separator, so the formatted text
                            // can be parsed back with Double.valueOf.
                            DecimalFormat df2 = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
                            DecimalFormat df4 = new DecimalFormat("0.0000", new DecimalFormatSymbols(Locale.US));

                            // Android's getString returns a JSON null as the text "null", so both
                            // forms mean no value.
                            if (annualizedYield7day == null || annualizedYield7day.equals("null")) {
                                tv_annualizedYield7day.setText("--");
                            } else {
                                // The fraction is turned into a percentage with two decimals, for
                                // example "0.0251" × 100 becomes "2.51" and is shown as "2.51%".
                                String a = df2.format(Double.parseDouble(annualizedYield7day) * 100);
                                tv_annualizedYield7day.setText(String.format("%.2f", Double.valueOf(a)) + "%");
                            }
                            if (tenThousandIncome == null || tenThousandIncome.equals("null")) {
                                tv_tenThousandIncome.setText("--");
                            } else {
                                // The value is padded or rounded to four decimals, for example
                                // "0.6" becomes "0.6000".
                                tv_tenThousandIncome.setText(df4.format((Double.parseDouble(tenThousandIncome))));
                            }
                            tv_endDate1.setText(endDate);
                            tv_endDate2.setText(endDate);
                            // Replaces the layout's label with a fixed fund name and code,
                            // matching the fund opened by the tv2 click.
                            tv2.setText("金鹰增益货币A("+"004372"+")");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
