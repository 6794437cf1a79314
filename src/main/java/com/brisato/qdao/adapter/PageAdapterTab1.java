/*
 * Gives the two scrollable pages fixed ids, 1 and 2, read through fragmentId.
 */
package com.brisato.qdao.adapter;

/**
 * 两个可滚动标签页的编号（第二页“确认中”，第三页“已卖出”）。
 * 各页据此向共用的ScrollTabHolder报告自己的滚动。
 */
public enum PageAdapterTab1 {
    PAGE_TAB2(1),
    PAGE_TAB3(2);

    public final int fragmentId;

    PageAdapterTab1(int fragmentId) {
        this.fragmentId = fragmentId;
    }
}
