/*
 * Registers every screen built on this base with the CacheActivity stack in onCreate and drops it
 * in onDestroy, so each such screen is on the stack from its creation until its destruction.
 */
package com.brisato.qdao.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.brisato.qdao.util.CacheActivity;

/**
 * Base of most screens. It is a support FragmentActivity, so screens can host support fragments,
 * and it puts each screen on the CacheActivity stack while it lives, so that other screens can
 * close it with CacheActivity.finishSingleActivityByClass.
 */
public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CacheActivity.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        CacheActivity.removeActivity(this);
        super.onDestroy();
    }
}
