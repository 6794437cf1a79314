/*
 * Shows the account-opened screen and labels the user 普通投资者 or 专业投资者 from the saved isProfessional
 * flag. The 知道啦 button, the back icon and the hardware back key all leave the same way: this
 * screen finishes, and CacheActivity is asked to finish CompleteInformationActivity,
 * RegisterActivityTwoNew and RegisterActivityOne. The risk button stores nextPath and opens
 * RiskeValuationOldActivity with type "2". The iv image opens a full-width dialog built from
 * dialog_investors_difference.
 */
package com.brisato.qdao.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.util.CacheActivity;
import com.brisato.qdao.util.SharedPreferencesUitl;

/**
 * 开户成功
 * Description:开户成功Activity
 */
public class OpenAccountSuccessActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_know;// 知道啦
    private TextView tv_risk;// 风险测评
    private ImageView iv_back;
    private ImageView iv;
    /**
     * Read once in onCreate; a missing key yields false, so the label falls back to 普通投资者.
     */
    private Boolean isProfessional;
    private TextView tv_isprofessionnal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_openaccountsuccess);
        isProfessional = SharedPreferencesUitl.getBooleanData(getBaseContext(), "isProfessional", false);
        // Views must be bound before the label is set, or tv_isprofessionnal would still be null.
        initID();
        if (isProfessional == false) {
            tv_isprofessionnal.setText("普通投资者");
        } else if (isProfessional == true) {
            tv_isprofessionnal.setText("专业投资者");
        }
    }

    /**
     * Binds the four clickable views to this activity's onClick; tv_isprofessionnal is only
     * written, never clicked.
     */
    private void initID() {
        tv_know = (android.widget.TextView) findViewById(R.id.tv_know);
        tv_risk = (android.widget.TextView) findViewById(R.id.tv_risk);
        iv_back = (android.widget.ImageView) findViewById(R.id.iv_back);
        iv = (android.widget.ImageView) findViewById(R.id.iv);
        tv_isprofessionnal = (TextView) findViewById(R.id.tv_isprofessionnal);
        tv_know.setOnClickListener(this);
        tv_risk.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_know:
                finish();
                // finish() only schedules the teardown, so the CacheActivity calls below still run
                // in this same handler.
                CacheActivity.finishSingleActivityByClass(CompleteInformationActivity.class);
                CacheActivity.finishSingleActivityByClass(RegisterActivityTwoNew.class);
                CacheActivity.finishSingleActivityByClass(RegisterActivityOne.class);
                break;

            case R.id.tv_risk:
                // nextPath is written before startActivity, so the value is already in
                // SharedPreferences when RiskeValuationOldActivity starts.
                SharedPreferencesUitl.saveStringData(this, "nextPath", "path");
                Intent intent = new Intent(this, RiskeValuationOldActivity.class);
                intent.putExtra("type", "2");
                startActivity(intent);
                break;
            case R.id.iv_back:
                finish();
                CacheActivity.finishSingleActivityByClass(CompleteInformationActivity.class);
                CacheActivity.finishSingleActivityByClass(RegisterActivityTwoNew.class);
                CacheActivity.finishSingleActivityByClass(RegisterActivityOne.class);
                break;
            case R.id.iv:
showDialog();
                break;
        }

    }
    /**
     * Creates an empty AlertDialog and shows it, then stretches its window to full width with
     * wrapped height, centres it and keeps the keyboard hidden; the changed attributes only take
     * effect once setAttributes runs.
     */
    private void showDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        Window window = alertDialog.getWindow();
        LayoutParams lp = window.getAttributes();
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_HIDDEN | LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        window.setAttributes(lp);
        // Setting the content after show() stops the dialog's own layout, which is installed
        // during show(), from replacing it.
        window.setContentView(R.layout.dialog_investors_difference);//此句设置在后面
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and given the same three-step exit as tv_know and iv_back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 监控/拦截/屏蔽返回键
            finish();
            CacheActivity.finishSingleActivityByClass(CompleteInformationActivity.class);
            CacheActivity.finishSingleActivityByClass(RegisterActivityTwoNew.class);
            CacheActivity.finishSingleActivityByClass(RegisterActivityOne.class);
            return true;
        }
        return true;
    }
}
