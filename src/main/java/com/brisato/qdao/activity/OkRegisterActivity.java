/*
 * Shows the final confirmation after registration or password setup. Tapping finish closes the
 * login screen and the three registration screens by class through CacheActivity, then closes
 * itself, behind a double-click guard.
 */
package com.brisato.qdao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.util.CacheActivity;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.view.NoDoubleClickListener;

/** 注册或者设置密码完成提示界面
 *
 */
public class OkRegisterActivity extends BaseActivity {

    private TextView tv_next;
    private TextView tv_finish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initId();
        initOnclick();
    }

    private void initOnclick() {

        tv_finish.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isFastDoubleClick()){
                    // The earlier flow screens are closed first and this activity last, so none of
                    // them remain in the stack.
                    CacheActivity.finishSingleActivityByClass(LoginActivity.class);
                    CacheActivity.finishSingleActivityByClass(RegisterActivityOne.class);
                    CacheActivity.finishSingleActivityByClass(RegisterActivityTwo.class);
                    CacheActivity.finishSingleActivityByClass(RegisterActivityThree.class);
                    finish();
                }
            }
        });
    }

    private void initId() {
        // The layout must be set before the findViewById calls below.
        setContentView(R.layout.activity_okregister);
        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
    }
}
