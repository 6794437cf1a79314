/*
 * Maps positions 0, 1 and 2 to new SaveFragment, SaveSalaryFragment and WithDrawFragment
 * instances; any other position returns null.
 */
package com.brisato.qdao.fragment;

import android.support.v4.app.Fragment;

public class TransactionFragmentFactory {
    public static Fragment create(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new SaveFragment();
                break;
            case 1:
                fragment = new SaveSalaryFragment();
                break;
            case 2:
                fragment = new WithDrawFragment();
                break;
        }
        return fragment;
    }
}
