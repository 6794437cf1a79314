/*
 * Stand-in for support-v4 r7's android.support.v4.app.FragmentManager, which takes its place on
 * the class path: the same members as r7's, plus getFragments(), which the app's
 * SlidingPagerAdapter2 calls and r7 lacks. FragmentManagerImpl of the r7 jar extends it.
 */
package android.support.v4.app;

import android.os.Bundle;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public abstract class FragmentManager {

    public static final int POP_BACK_STACK_INCLUSIVE = 1;

    public interface BackStackEntry {
        int getId();

        String getName();

        int getBreadCrumbTitleRes();

        int getBreadCrumbShortTitleRes();

        CharSequence getBreadCrumbTitle();

        CharSequence getBreadCrumbShortTitle();
    }

    public interface OnBackStackChangedListener {
        void onBackStackChanged();
    }

    public abstract FragmentTransaction beginTransaction();

    public FragmentTransaction openTransaction() {
        return beginTransaction();
    }

    public abstract boolean executePendingTransactions();

    public abstract Fragment findFragmentById(int id);

    public abstract Fragment findFragmentByTag(String tag);

    public abstract void popBackStack();

    public abstract boolean popBackStackImmediate();

    public abstract void popBackStack(String name, int flags);

    public abstract boolean popBackStackImmediate(String name, int flags);

    public abstract void popBackStack(int id, int flags);

    public abstract boolean popBackStackImmediate(int id, int flags);

    public abstract int getBackStackEntryCount();

    public abstract BackStackEntry getBackStackEntryAt(int index);

    public abstract void addOnBackStackChangedListener(OnBackStackChangedListener listener);

    public abstract void removeOnBackStackChangedListener(OnBackStackChangedListener listener);

    public abstract void putFragment(Bundle bundle, String key, Fragment fragment);

    public abstract Fragment getFragment(Bundle bundle, String key);

    public abstract Fragment.SavedState saveFragmentInstanceState(Fragment f);

    public abstract void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args);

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

    public static void enableDebugLogging(boolean enabled) {
        FragmentManagerImpl.DEBUG = enabled;
    }
}
