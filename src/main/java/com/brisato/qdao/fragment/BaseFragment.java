/*
 * Subclasses supply initView and initData. The base calls initView from onCreateView and initData
 * from onResume, guarded by isLoadData.
 */
package com.brisato.qdao.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's support fragments. Each page builds its view in initView and loads its data
 * in initData. The data is loaded on the first resume only: isLoadData turns true once initData
 * has run, and a page that wants a fresh load on every resume clears it before super.onResume().
 */
public abstract class BaseFragment extends Fragment {

    /**
     * True once initData has run for this fragment.
     */
    protected boolean isLoadData = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs every time the view is rebuilt, but isLoadData belongs to the fragment instance. A
        // rebuilt view of a kept fragment therefore gets no new initData call unless the flag is
        // cleared.
        return initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isLoadData) {
            // The flag is set before the call, so an initData that clears the flag itself gets
            // another load on the next resume.
            isLoadData = true;
            initData();
        }
    }

    /**
     * Builds and returns the fragment's view.
     */
    public abstract View initView();

    /**
     * Requests the data the page shows.
     */
    public abstract void initData();
}
