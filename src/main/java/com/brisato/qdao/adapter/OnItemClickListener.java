/*
 * Callback contract for a click or long click on a list item, handing over the parent, the view,
 * the item object and its position.
 */
package com.brisato.qdao.adapter;

import android.view.View;
import android.view.ViewGroup;

public interface OnItemClickListener<T> {

    void onItemClick(ViewGroup parent, View view, T bean, int position);

    boolean onItemLongClick(ViewGroup parent, View view, T bean, int position);

}
