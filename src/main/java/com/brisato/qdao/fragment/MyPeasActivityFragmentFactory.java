/*
 * Maps a pager position to a new fragment instance on each call: 0 gives PeasOneFragment, 1 gives
 * PeasTwoFragment, and any other position returns null.
 */
package com.brisato.qdao.fragment;

import android.support.v4.app.Fragment;

public class MyPeasActivityFragmentFactory {

    public static Fragment create(int position) {
        Fragment fragment = null;

        switch (position) {
            case 0:
                fragment = new PeasOneFragment();
                break;
            case 1:
                fragment = new PeasTwoFragment();
                break;

            default:
                break;
        }
        return fragment;
    }

}
