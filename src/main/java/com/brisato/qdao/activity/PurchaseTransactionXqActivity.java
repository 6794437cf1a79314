/*
 * Displays one fund purchase record, passed in as the PurchaseXqBean extra purchaseXqBean,
 * entirely within onCreate and with no network call. Amounts get two decimals and the net value
 * four, using US symbols so the decimal mark is a dot. taConfirmFlag decides the status text, icon
 * and colour, and for flags 0, 4 and 9 replaces shares, net value and in some cases the fee with
 * --. A cancel control appears only when undoTradeEnableSec is positive; it opens
 * PayInputPassWordActivity with type 3 and the trade number.
 */
package com.brisato.qdao.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.bean.PurchaseXqBean;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.view.NoDoubleClickListener;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class PurchaseTransactionXqActivity extends BaseActivity {

    private TextView tv_fundName;
    private TextView tv_tradeAllotNo;
    private TextView tv_balance;
    private TextView tv_shares;
    private TextView tv_taConfirmFlag;
    private TextView tv_applyDatetime;
    private TextView tv_way;
    private TextView tv_fareSx;
    private TextView tv_netValue;
    private ImageView iv_back;
    private String fundName;
    private String tradeAllotNo;
    private String accessToken;
    private String balance;
    private String shares;
    private int taConfirmFlag;
    private String applyDatetime;
    private String fundCode;
    private String bankName;
    private String bankCard;
    private String fareSx;
    /**
     * Supplied by the launching Intent; onCreate reads its fields at once, so the extra must be
     * present.
     */
    private PurchaseXqBean purchaseXqBean;
    private TextView tv;
    private ImageView iv;
    private FrameLayout fl;
    private TextView cancel;
    private TextView tv_memo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchasetransactionxq);
        accessToken = SharedPreferencesUitl.getConfigData(getApplicationContext(), "accessToken", "");
        // initId runs before initOnclick and before any setText, because both use the fields it
        // assigns.
        initId();

        initOnclick();

        // df turns 1234.5 into 1234.50 and df2 turns 1.23456 into 1.2346; the US symbols keep a
        // dot as the decimal mark whatever the device locale.
        DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));//保留两位小数
        DecimalFormat df2 = new DecimalFormat("##0.0000", new DecimalFormatSymbols(Locale.US));//保留四位小数
        purchaseXqBean = (PurchaseXqBean) getIntent().getSerializableExtra("purchaseXqBean");
        tv_fundName.setText(purchaseXqBean.fundName + "(" + purchaseXqBean.fundCode + ")");
        tv_tradeAllotNo.setText(purchaseXqBean.tradeAllotNo);
        // balance and confirmShares must be numeric strings, because Double.valueOf throws on
        // anything else.
        String balance = df.format(Double.valueOf(purchaseXqBean.balance));
        tv_balance.setText(balance);


        String confirmShares = df.format(Double.valueOf(purchaseXqBean.confirmShares));

        // Shares show -- for flags 0, 4 and 9, which the status chain below labels failure,
        // cancellation and confirming.
        boolean equals2 = purchaseXqBean.taConfirmFlag == 0;
        equals2 |= purchaseXqBean.taConfirmFlag == 9;
        equals2 |= purchaseXqBean.taConfirmFlag == 4;

        if (equals2) {
            tv_shares.setText("--");
        } else {
            tv_shares.setText(confirmShares);
        }

        // applyDatetime needs at least 19 characters laid out as yyyy-MM-dd HH:mm:ss. The date and
        // time parts are rejoined with two spaces, and the character at index 10 is dropped.
        tv_applyDatetime.setText(purchaseXqBean.applyDatetime.substring(0, 10) + "  " + purchaseXqBean.applyDatetime.substring(11, 19));
        tv_way.setText(purchaseXqBean.bankName + "(尾号" + purchaseXqBean.bankCard + ")");
        // A null fee shows -- whatever the flag.
        if(purchaseXqBean.fareSx==null){
            tv_fareSx.setText("--");
        }else{
            // Because &= runs before |=, the fee is hidden when it is 0 with flag 9, for flag 4 at
            // any value, or for flag 0. For example, fee 0 with flag 9 gives --, while fee 1.5
            // with flag 9 shows 1.5.
            boolean equals1 = purchaseXqBean.fareSx.equals("0");
            equals1&=purchaseXqBean.taConfirmFlag == 9;
            equals1|=purchaseXqBean.taConfirmFlag == 4;
            if (purchaseXqBean.taConfirmFlag == 0|equals1) {
                tv_fareSx.setText("--");
            } else {
                tv_fareSx.setText(purchaseXqBean.fareSx);
            }
        }

        // The net value shows -- when it is null or the flag is 0, 4 or 9; otherwise it is printed
        // with four decimals.
        boolean equals = purchaseXqBean.netValue==null;
        equals|=purchaseXqBean.taConfirmFlag == 0;
        equals|=purchaseXqBean.taConfirmFlag == 9;
        equals|=purchaseXqBean.taConfirmFlag == 4;

        if (equals) {
            tv_netValue.setText("--");
        } else {
            String netValue = df2.format(Double.valueOf(purchaseXqBean.netValue));
            tv_netValue.setText(netValue);
        }

        if(purchaseXqBean.memo==null){
            tv_memo.setText("--");
        }else{
            tv_memo.setText(purchaseXqBean.memo);
        }

        // undoTradeEnableSec is parsed as a number, so it must be non-null and numeric. Any
        // positive value, such as 0.5, shows the cancel frame, and the cancel view is only looked
        // up and wired in that case.
        if (Double.parseDouble(purchaseXqBean.undoTradeEnableSec) > 0) {
            fl.setVisibility(View.VISIBLE);
            cancel = (TextView) findViewById(R.id.cancel);
            cancel.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CommonUtil.isFastDoubleClick()) {
                        Intent intent = new Intent();
                        intent.setClass(getApplicationContext(), PayInputPassWordActivity.class);
                        intent.putExtra("tradeAllotNo", purchaseXqBean.tradeAllotNo);
                        // The password screen receives the trade number together with type 3.
                        intent.putExtra("type", "3");
                        startActivity(intent);
                    }
                }
            });
        } else {
            // INVISIBLE keeps the frame's space in the layout instead of collapsing it.
            fl.setVisibility(View.INVISIBLE);
        }


        // Flags 1, 3 and 5 share the orange style, 0 is grey, 4 red and 9 green, and each of these
        // six sets the same type label. Any other flag leaves the status text, icon, colour and
        // label as the layout defines them.
        if (purchaseXqBean.taConfirmFlag == 0) {
            tv.setText("买入失败");
            iv.setImageResource(R.drawable.xq_fail);
            tv.setTextColor(Color.parseColor("#9e9e9e"));
            tv_taConfirmFlag.setText("基金买入");
        } else if (purchaseXqBean.taConfirmFlag == 1) {
            tv.setText("买入成功");
            iv.setImageResource(R.drawable.xq_orange);
            tv.setTextColor(Color.parseColor("#fb9000"));
            tv_taConfirmFlag.setText("基金买入");
        } else if (purchaseXqBean.taConfirmFlag == 3) {
            tv.setText("实时买入成功");
            iv.setImageResource(R.drawable.xq_orange);
            tv.setTextColor(Color.parseColor("#fb9000"));
            tv_taConfirmFlag.setText("基金买入");
        } else if (purchaseXqBean.taConfirmFlag == 4) {
            tv.setText("撤单");
            iv.setImageResource(R.drawable.xq_red);
            tv.setTextColor(Color.parseColor("#DC0002"));
            tv_taConfirmFlag.setText("基金买入");
        } else if (purchaseXqBean.taConfirmFlag == 5) {
            tv.setText("认购买入成功");
            iv.setImageResource(R.drawable.xq_orange);
            tv.setTextColor(Color.parseColor("#fb9000"));
            tv_taConfirmFlag.setText("基金买入");
        } else if (purchaseXqBean.taConfirmFlag == 9) {
            tv.setText("确认中");
            iv.setImageResource(R.drawable.xq_green);
            tv.setTextColor(Color.parseColor("#199c27"));
            tv_taConfirmFlag.setText("基金买入");
        }
    }

    /**
     * Back finishes this screen only when CommonUtil.isFastDoubleClick reports no rapid repeat.
     */
    private void initOnclick() {
        iv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isFastDoubleClick()) {
                    PurchaseTransactionXqActivity.this.finish();
                }
            }
        });
    }

    /**
     * The cancel view is not bound here; it is looked up later, only when the record can be
     * cancelled.
     */
    private void initId() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_fundName = (TextView) findViewById(R.id.tv_fundName);
        tv_tradeAllotNo = (TextView) findViewById(R.id.tv_tradeAllotNo);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        tv_shares = (TextView) findViewById(R.id.tv_shares);
        tv_taConfirmFlag = (TextView) findViewById(R.id.tv_taConfirmFlag);
        tv_applyDatetime = (TextView) findViewById(R.id.tv_applyDatetime);
        tv_way = (TextView) findViewById(R.id.tv_way);
        tv_fareSx = (TextView) findViewById(R.id.tv_fareSx);
        tv_netValue = (TextView) findViewById(R.id.tv_netValue);
        tv_memo = (TextView) findViewById(R.id.tv_memo);
        tv = (TextView) findViewById(R.id.tv);
        iv = (ImageView) findViewById(R.id.iv);
        fl = (FrameLayout) findViewById(R.id.fl);
    }
}
