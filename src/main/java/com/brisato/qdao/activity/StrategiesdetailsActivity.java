/*
 * Shows the text passed in the "describe" extra and closes when the back area is tapped.
 */
package com.brisato.qdao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisato.qdao.R;

public class StrategiesdetailsActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_back;
    private String describe;
    private TextView tv_describe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_strategiesdetails);


        describe = getIntent().getStringExtra("describe");
        // Called after setContentView so the views exist for findViewById; a missing "describe"
        // extra leaves the text view empty.
        initID();
    }

    private void initID() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_describe = (TextView) findViewById(R.id.tv_describe);
        tv_describe.setText(describe);

        ll_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }
}
