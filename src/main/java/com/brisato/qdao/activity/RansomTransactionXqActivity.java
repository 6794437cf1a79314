/*
 * Shows the details of one fund sell (redemption) transaction, taken from the PurchaseXqBean
 * passed as the "purchaseXqBean" extra. onCreate binds views through initId before anything writes
 * to them, then fills each field. Amounts use two decimals and the net value four.
 * Confirmation-dependent values show "--" while taConfirmFlag is 0, 4 or 9. When
 * undoTradeEnableSec is positive, a cancel section opens PayInputPassWordActivity for the trade.
 * The status header text, icon and colour are chosen from the same taConfirmFlag.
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

/**
 * 赎回交易详情
 */
public class RansomTransactionXqActivity extends BaseActivity {

    private ImageView iv_back;
    private String accessToken;
    private TextView tv_fundName;
    private TextView tv_tradeAllotNo;
    private TextView tv_balance;
    private TextView tv_netValue;
    private TextView tv_confirmBalace;
    private TextView tv_applyDatetime;
    private TextView tv_way;
    private TextView tv_fareSx;
    private TextView tv_memo;
    private String tradeAllotNo;
    private TextView tv_taConfirmFlag;
    private TextView tv_shares;
    private TextView tv;
    private ImageView iv;
    private TextView cancel;
    private String fundCode;
    private String fundName;
    private String shares;
    private String balance;
    private String bankCard;
    private String bankName;
    private String applyDatetime;
    private String fareSx;
    private PurchaseXqBean purchaseXqBean;
    private FrameLayout fl;
    private int taConfirmFlag;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ransomtransactionxq);
        accessToken = SharedPreferencesUitl.getConfigData(getApplicationContext(), "accessToken", "");
        tradeAllotNo = getIntent().getStringExtra("tradeAllotNo");
        // Defaults to 0 when the extra is absent. The display logic below reads the bean's own
        // taConfirmFlag.
        taConfirmFlag=getIntent().getIntExtra("taConfirmFlag",0);
        // initId must run first because every setText below and initOnclick use the views it
        // binds.
        initId();
        initOnclick();
        // US symbols force a '.' decimal separator on any device locale, so 1234.5 shows as
        // "1234.50" and, with df1, 1.2345678 shows as "1.2346".
        DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
        DecimalFormat df1 = new DecimalFormat("##0.0000", new DecimalFormatSymbols(Locale.US));
        // The extra is required, since every following line dereferences purchaseXqBean.
        purchaseXqBean = (PurchaseXqBean) getIntent().getSerializableExtra("purchaseXqBean");

        tv_fundName.setText(purchaseXqBean.fundName+"("+purchaseXqBean.fundCode+")");
        tv_tradeAllotNo.setText(purchaseXqBean.tradeAllotNo);
        // Double.valueOf throws on a null or non-numeric string, so shares and confirmShares must
        // hold numbers.
        String str1=df.format(Double.valueOf(purchaseXqBean.shares));

        tv_balance.setText(str1);
        // Formatted before the flag check, so confirmShares must parse even when it ends up
        // hidden.
        String str=df.format(Double.valueOf(purchaseXqBean.confirmShares));
        // The non-short-circuit | evaluates all three comparisons. The result matches ||, showing
        // "--" for flags 9, 4 and 0.
        if (purchaseXqBean.taConfirmFlag==9 |purchaseXqBean.taConfirmFlag==4|purchaseXqBean.taConfirmFlag==0){
            tv_shares.setText("--");
        }else {
            tv_shares.setText(str);
        }
        // Joins characters 0–9 and 11–18 with two spaces and drops the separator at index 10. A
        // value shorter than 19 characters throws StringIndexOutOfBoundsException.
        tv_applyDatetime.setText(purchaseXqBean.applyDatetime.substring(0,10)+"  "+purchaseXqBean.applyDatetime.substring(11,19));
        tv_way.setText(purchaseXqBean.bankName+"(尾号"+purchaseXqBean.bankCard+")");
        if (purchaseXqBean.fareSx==null){
            tv_fareSx.setText("--");
        }else {
            // The grouping is (fee "0" and flag 9) or flag 4 or flag 0. A fee of "0" with flag 1
            // therefore still shows "0".
            if ((purchaseXqBean.fareSx.equals("0")& purchaseXqBean.taConfirmFlag==9)|(purchaseXqBean.taConfirmFlag==4)|(purchaseXqBean.taConfirmFlag==0)){
                tv_fareSx.setText("--");
            }else {
                tv_fareSx.setText(purchaseXqBean.fareSx);
            }
        }
        // No operand dereferences netValue, so a null value safely reaches the "--" branch despite
        // | evaluating everything.
        if (purchaseXqBean.netValue==null|(purchaseXqBean.taConfirmFlag==0)|(purchaseXqBean.taConfirmFlag==9)|(purchaseXqBean.taConfirmFlag==4)){
            tv_netValue.setText("--");
        }else {
            String str3=df1.format(Double.valueOf(purchaseXqBean.netValue));
            tv_netValue.setText(str3);
        }
        // Same rule as the net value, but formatted to two decimals.
        if (purchaseXqBean.confirmBalace==null|(purchaseXqBean.taConfirmFlag==0)|(purchaseXqBean.taConfirmFlag==9)|(purchaseXqBean.taConfirmFlag==4)){
            tv_confirmBalace.setText("--");
        }else {
            String str2=df.format(Double.valueOf(purchaseXqBean.confirmBalace));
            tv_confirmBalace.setText(str2);
        }
        if (purchaseXqBean.memo == null) {
            tv_memo.setText("--");
        } else {
            tv_memo.setText(purchaseXqBean.memo);
        }
        // parseDouble throws on null or non-numeric text, so undoTradeEnableSec must always be
        // numeric. A positive value reveals the cancel section.
        double d = Double.parseDouble(purchaseXqBean.undoTradeEnableSec);
        if (d > 0) {
            fl.setVisibility(View.VISIBLE);
            // The cancel view is looked up only in this branch, so it is never bound when
            // cancelling is unavailable.
            cancel = (TextView) findViewById(R.id.cancel);
            cancel.setOnClickListener(new NoDoubleClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (!CommonUtil.isFastDoubleClick()) {
                        // Cancelling continues in PayInputPassWordActivity. This screen does not
                        // finish, so it stays underneath.
                        Intent intent = new Intent();
                        intent.setClass(getApplicationContext(), PayInputPassWordActivity.class);
                        intent.putExtra("tradeAllotNo", purchaseXqBean.tradeAllotNo);
                        intent.putExtra("type", "3");
                        startActivity(intent);
                    }
                }
            });
        } else {
            // INVISIBLE keeps the section's space in the layout, unlike GONE.
            fl.setVisibility(View.INVISIBLE);
        }
         // Flag 0 gives a grey failure, 1 to 3 orange success variants, 4 a red cancellation and 9
         // a green pending state. Any other value leaves the layout's defaults.
         if (purchaseXqBean.taConfirmFlag==0){
             tv.setText("卖出失败");
             iv.setImageResource(R.drawable.xq_fail);
             tv.setTextColor(Color.parseColor("#9e9e9e"));
             tv_taConfirmFlag.setText("基金卖出");
         }else if (purchaseXqBean.taConfirmFlag==1){
             tv.setText("卖出成功");
             iv.setImageResource(R.drawable.xq_orange);
             tv.setTextColor(Color.parseColor("#fb9000"));
             tv_taConfirmFlag.setText("基金卖出");
         }else if(purchaseXqBean.taConfirmFlag==2){
             tv.setText("部分卖出成功");
             iv.setImageResource(R.drawable.xq_orange);
             tv.setTextColor(Color.parseColor("#fb9000"));
             tv_taConfirmFlag.setText("基金卖出");
         }else if (purchaseXqBean.taConfirmFlag==3){
             tv.setText("实时卖出成功");
             iv.setImageResource(R.drawable.xq_orange);
             tv.setTextColor(Color.parseColor("#fb9000"));
             tv_taConfirmFlag.setText("基金卖出");
         }else if (purchaseXqBean.taConfirmFlag==4){
             tv.setText("撤单");
             iv.setImageResource(R.drawable.xq_red);
             tv.setTextColor(Color.parseColor("#DC0002"));
             tv_taConfirmFlag.setText("基金卖出");
         }else if (purchaseXqBean.taConfirmFlag==9){
             tv.setText("确认中");
             iv.setImageResource(R.drawable.xq_green);
             tv.setTextColor(Color.parseColor("#199c27"));
             tv_taConfirmFlag.setText("基金卖出");
         }
    }

    /**
     * Only the back button gets a listener here. The cancel listener is attached in onCreate once
     * its visibility is known.
     */
    private void initOnclick() {
        iv_back.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!CommonUtil.isFastDoubleClick()) {
                    finish();
                }
            }
        });
    }

    /**
     * Binds every view the screen writes to. The cancel view is left to onCreate's conditional
     * branch.
     */
    private void initId() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_fundName = (TextView) findViewById(R.id.tv_fundName);
        tv_tradeAllotNo = (TextView) findViewById(R.id.tv_tradeAllotNo);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        tv_shares = (TextView) findViewById(R.id.tv_shares);
        tv_taConfirmFlag= (TextView) findViewById(R.id.tv_taConfirmFlag);
        tv_applyDatetime = (TextView) findViewById(R.id.tv_applyDatetime);
        tv_way = (TextView) findViewById(R.id.tv_way);
        tv_fareSx = (TextView) findViewById(R.id.tv_fareSx);
        tv_netValue = (TextView) findViewById(R.id.tv_netValue);
        tv_confirmBalace = (TextView) findViewById(R.id.tv_confirmBalace);
        tv_memo = (TextView) findViewById(R.id.tv_memo);
        tv = (TextView) findViewById(R.id.tv);
        iv = (ImageView) findViewById(R.id.iv);
        fl = (FrameLayout) findViewById(R.id.fl);
    }

}
