/*
 * New-password screen: tapping tv_ok runs CommonUtil.isPassword on the entry and toasts on a bad
 * format, while a text watcher enables tv_ok once the entry reaches six characters.
 */
package com.brisato.qdao.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.view.NoDoubleClickListener;
import com.brisato.qdao.view.ZProgressHUD;

public class ChangePasswordTwoActivity extends BaseActivity {

    private EditText et_newpwd;
    private TextView tv_ok;
    /**
     * Set up in initID from ZProgressHUD.getInstance with a loading message and spinner type.
     */
    private ZProgressHUD progressHUD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepasswordtwo);
        initID();
        initOnClick();
    }

    private void initOnClick() {
        tv_ok.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isFastDoubleClick()) {
                    // A failed format check shows a toast asking for a correctly formatted
                    // password and returns.
                    if (!CommonUtil.isPassword(et_newpwd.getText().toString())) {
                        ToastUtil.showToast("请输入正确格式的密码");
                        return;
                    }
                }
            }
        });
        et_newpwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field rather than s. Once six characters are reached the button is
                // enabled, and nothing here disables it again if the text gets shorter.
                if (et_newpwd.getText().toString().length() >= 6) {
                    tv_ok.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initID() {
        // The HUD is configured here, before the views are looked up.
        progressHUD = ZProgressHUD.getInstance(this);
        progressHUD.setMessage("加载中");
        progressHUD.setSpinnerType(2);
        et_newpwd = (EditText) findViewById(R.id.et_newpwd);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
    }

    private void initData(final String verification) {

    }


}
