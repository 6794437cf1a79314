// Stand-in for android.support.v4.util.SparseArrayCompat (not the support library itself; r7 of
// support-v4 lacks it): a map from int keys to objects, kept in the platform's SparseArray. The app
// only fills one (SlidingPagerAdapter2), so only put is here.
package android.support.v4.util;

import android.util.SparseArray;

/**
 * Only put exists here; the library's class also has get, size, remove and more.
 */
public class SparseArrayCompat<E> {
    private final SparseArray<E> mArray = new SparseArray<E>();

    public void put(int key, E value) {
        mArray.put(key, value);
    }
}
