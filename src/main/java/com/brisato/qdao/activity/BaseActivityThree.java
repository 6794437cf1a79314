/*
 * Removes the screen from the CacheActivity stack in onDestroy. Subclasses must add themselves if
 * they want to be closable by class; the removal call runs for every such screen, including ones
 * that never added themselves.
 */
package com.brisato.qdao.activity;

import android.support.v4.app.FragmentActivity;

import com.brisato.qdao.util.CacheActivity;

/**
 * Base of the two asset screens (FundAssetActivity3, FundGroupAssetActivity). It is a support
 * FragmentActivity that does not put itself on the CacheActivity stack: a screen of this kind
 * that must be closable by class adds itself, and leaves the stack again when it is destroyed.
 */
public class BaseActivityThree extends FragmentActivity {

    @Override
    protected void onDestroy() {
        CacheActivity.removeActivity(this);
        super.onDestroy();
    }
}
