/*
 * Stand-in for support-v4 r7's android.support.v4.app.FragmentManager, which takes its place on
 * the class path: the members that the app and r7's own classes (DialogFragment, the pager
 * adapters, FragmentManagerImpl, BackStackRecord) call on it, plus getFragments(), which the app's
 * SlidingPagerAdapter2 calls and r7 lacks. FragmentManagerImpl of the r7 jar extends it.
 */
package android.support.v4.app;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public abstract class FragmentManager {

    /** Implemented by r7's BackStackRecord; nothing calls through it. */
    public interface BackStackEntry {
    }

    public interface OnBackStackChangedListener {
        void onBackStackChanged();
    }

    public abstract FragmentTransaction beginTransaction();

    public abstract boolean executePendingTransactions();

    public abstract Fragment findFragmentByTag(String tag);

    public abstract void popBackStack(int id, int flags);

    public abstract void putFragment(Bundle bundle, String key, Fragment fragment);

    public abstract Fragment getFragment(Bundle bundle, String key);

    public abstract Fragment.SavedState saveFragmentInstanceState(Fragment f);

    /** The fragments this manager holds, or null when it has held none yet. */
    public List<Fragment> getFragments() {
        List<Fragment> active = ((FragmentManagerImpl) this).mActive;
        if (active == null) {
            return null;
        }
        List<Fragment> fragments = new ArrayList<Fragment>();
        for (Fragment fragment : active) {
            if (fragment != null) {
                fragments.add(fragment);
            }
        }
        return fragments;
    }
}
