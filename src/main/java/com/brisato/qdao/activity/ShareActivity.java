/*
 * Redemption payment screen that lists the bank cards a fund can be sold back to. onCreate reads
 * fundCode and fundTypeName from the intent and the token from the cache store, then sends a GET
 * for redeem limits. The response's bank array is parsed into the shared list, and the adapter is
 * only attached after that. Tapping a row forwards that card's fields plus the fund data to
 * RansomActivity, then asks CacheActivity to finish this screen and RansomActivity by class.
 */
package com.brisato.qdao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.apps.ImageLoaderOptions;
import com.brisato.qdao.bean.BankCardBean;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.StringCallback;
import com.brisato.qdao.util.CacheActivity;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.LogUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.view.NoDoubleClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 赎回支付的界面
 */

public class ShareActivity extends BaseActivity {
    private ImageView mImageView;
    private ListView mListView;
    /**
     * Filled only by the fetch callback. Row positions index straight into it, so row order
     * follows the order of the bank array.
     */
    private List<BankCardBean> list = new ArrayList<>();
    private String fundCode;
    private String fundTypeName;
    private String accessToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        mImageView = (ImageView) findViewById(R.id.iv_back);
        mListView = (ListView) findViewById(R.id.lv_bankshare);
        fundCode = getIntent().getStringExtra("fundCode");
        fundTypeName = getIntent().getStringExtra("fundTypeName");
        // The token is read through getCacheStringData, not the config store used by the password
        // screen. It defaults to an empty string.
        accessToken = SharedPreferencesUitl.getCacheStringData(getApplicationContext(), "accessToken", "");
        initData("https://api.lender.example/apiv3/trades/redeemLimits?" + "accessToken=" + accessToken + "&fundCode=" + fundCode);
        // The debug log repeats the URL with the token left out.
        LogUtil.d("ShareActivity", "https://api.lender.example/apiv3/trades/redeemLimits?" + "fundCode=" + fundCode);
        mImageView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isFastDoubleClick()) {
                    finish();
                }
            }
        });
        mListView.setOnItemClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view, int position) {
                // The card fields are copied from the tapped row's bean. The bank id goes under
                // the extra key "bankId1".
                Intent intent = new Intent(ShareActivity.this, RansomActivity.class);
                intent.putExtra("bankName", list.get(position).bankName);
                intent.putExtra("iconUrl", list.get(position).iconUrl);
                intent.putExtra("bankCardNum", list.get(position).bankCardNum);
                intent.putExtra("maxValue", list.get(position).maxValue);
                intent.putExtra("bankId1", list.get(position).bankId);
                intent.putExtra("fundCode", fundCode);
                intent.putExtra("fundTypeName",fundTypeName);
                startActivity(intent);
                // Runs after startActivity, so the new screen is already requested before
                // CacheActivity finishes activities of these two classes.
                CacheActivity.finishSingleActivityByClass(ShareActivity.class);
                CacheActivity.finishSingleActivityByClass(RansomActivity.class);

            }
        });


    }

    /**
     * onError is empty, so a failed request leaves the list empty with no message and no adapter
     * set.
     */
    private void initData(String url) {
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {

                        LogUtil.e("ShareActivity", response);
                        //获取银行卡信息
                        try {
                            JSONObject jsonObejcts = new JSONObject(response);
                            // Expects
                            // {"bank":[{bankName,iconUrl,bankCardNum,maxValue,bankId},...]}. A
                            // missing key makes getString throw partway through. The items before
                            // it stay in the list, but setAdapter is skipped, so no rows appear.
                            JSONArray jArray = jsonObejcts.getJSONArray("bank");
                            LogUtil.e("ShareActivity", jArray.toString());
                            for (int i = 0; i < jArray.length(); i++) {
                                String bankName = jArray.getJSONObject(i).getString("bankName");
                                String iconUrl = jArray.getJSONObject(i).getString("iconUrl");
                                String bankCardNum = jArray.getJSONObject(i).getString("bankCardNum");
                                String maxValue = jArray.getJSONObject(i).getString("maxValue");
                                String bankId = jArray.getJSONObject(i).getString("bankId");
                                BankCardBean bankCardBean = new BankCardBean();
                                bankCardBean.bankName = bankName;
                                bankCardBean.iconUrl = iconUrl;
                                bankCardBean.bankCardNum = bankCardNum;
                                bankCardBean.maxValue = maxValue;
                                bankCardBean.bankId = bankId;
                                list.add(bankCardBean);
                            }
                            // The adapter is attached only after the whole array has been parsed,
                            // so getView never sees a partly filled list.
                            mListView.setAdapter(new MyAdapter());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

    }

    /**
     * Reads the activity's list directly. Count, items and ids all follow it.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just its position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // A new row view is inflated only when none is recycled. Its child views are cached in
            // a ViewHolder stored as the view's tag, so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = View.inflate(ShareActivity.this, R.layout.item_listview_payway, null);
                holder = new ViewHolder();
                holder.bankname = (TextView) convertView.findViewById(R.id.bankname);
                holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
                holder.bankicon = (ImageView) convertView.findViewById(R.id.iv_bankicon);
                holder.iv_moren = (ImageView) convertView.findViewById(R.id.iv_moren);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            //获取list中的每一个bank对象
            BankCardBean bankCardBean = list.get(position);
            // 截取银行卡的后四位号码
            CharSequence bankcard1 = bankCardBean.bankCardNum
                    .subSequence(Math.max(0, bankCardBean.bankCardNum.length() - 4), bankCardBean.bankCardNum.length());
            //deafault银行名称
            String bankName = SharedPreferencesUitl.getStringData(ShareActivity.this, "BankName", "");
            // The default-card marker is always hidden here.
            holder.iv_moren.setVisibility(View.INVISIBLE);
            // maxValue is formatted to two decimals with US symbols, then parsed and formatted
            // again with %.2f. For example, "1234.5" becomes "1234.50" and the row shows
            // 可卖出1234.50份. A non-numeric maxValue throws NumberFormatException.
            DecimalFormat df2 = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
            String max = df2.format(Double.valueOf(bankCardBean.maxValue));
            holder.tv_money.setText("可卖出" + String.format("%.2f", Double.valueOf(max)) + "份");
            // bankcard1 holds the last four characters of the card number, or the whole number if
            // it is shorter. For example, "6222021234" shows 尾号(1234).
            holder.bankname.setText(bankCardBean.bankName + "  尾号(" + bankcard1 + ")");
            // The bank icon is loaded asynchronously by the shared ImageLoader using the list
            // display options.
            ImageLoader.getInstance().displayImage(bankCardBean.iconUrl, holder.bankicon,
                    ImageLoaderOptions.list_options);

            return convertView;
        }

    }

    /**
     * Holds one row's child views so that recycled rows can reuse them.
     */
    static class ViewHolder {
        TextView bankname;
        TextView bankcard;
        TextView tv_money;
        ImageView bankicon;
        ImageView iv_moren;
    }
}
