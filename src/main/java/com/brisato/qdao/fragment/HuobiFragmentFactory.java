/*
 * Builds the two fund detail pages by position, 0 as FundSurveyFragment and 1 as
 * FundNoticeFragment, each given the fund id under the "fundId" argument key. cacheCreate keeps
 * one instance per position in a static SparseArray and returns it while its fundId still matches,
 * while create builds a new instance on every call.
 */
package com.brisato.qdao.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseArray;

public class HuobiFragmentFactory {
    /**
     * Static, so the cache is shared by all callers and lasts as long as the class; keys are
     * positions.
     */
    private static SparseArray<Fragment> sparseArray = new SparseArray<>();

    public static  Fragment cacheCreate(int postion, String fundId){

        Fragment fragment = sparseArray.get(postion);
        // TextUtils.equals treats two nulls as equal, so a null fundId reuses a fragment cached
        // with a null fundId; a cached fragment without arguments is rebuilt.
        if (fragment == null || fragment.getArguments() == null
                || !TextUtils.equals(fundId, fragment.getArguments().getString("fundId"))) {
            switch (postion) {
                case 0:
                    fragment = new FundSurveyFragment();
                    break;
                case 1:
                    fragment = new FundNoticeFragment();
                    break;
            }
            // The new instance overwrites the slot, so going from fundId "A" to "B" and back to
            // "A" creates a third fragment.
            sparseArray.put(postion,fragment);
            Bundle bundle=new Bundle();
            bundle.putString("fundId", fundId);
            // A cached fragment is reused only for the same fundId; another fundId gets a new instance.
            fragment.setArguments(bundle);
        }
        return  fragment;
    }
    public static  Fragment create(int postion, String fundId){

        Fragment fragment = null;
        // Only positions 0 and 1 produce a fragment; nothing is cached or reused on this path.
        switch (postion) {
            case 0:
                fragment = new FundSurveyFragment();
                break;
            case 1:
                fragment = new FundNoticeFragment();
                break;
        }
        Bundle bundle=new Bundle();
        bundle.putString("fundId", fundId);
        fragment.setArguments(bundle);
        return  fragment;
    }
}
