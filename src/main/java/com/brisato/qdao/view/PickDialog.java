/*
 * Fills a BasePickDialog with plain text rows, one per name in the list handed in, and gives the
 * base class the name at a row position. Rows exist only after initListViewData has run, since
 * only that call installs the adapter.
 */
package com.brisato.qdao.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brisato.qdao.R;

import java.util.ArrayList;

/**
 * Bottom sheet for picking a province from a list of names (bank branch search).
 */
public class PickDialog extends BasePickDialog {

    private final ArrayList<String> names = new ArrayList<String>();

    public PickDialog(Context context, PickDialogListener listener) {
        super(context, "选择省份", listener);
    }

    public void initListViewData(ArrayList<String> list) {
        // Copies the caller's list instead of keeping it, so later changes to that list don't
        // alter the rows; a second call replaces every row and installs a new adapter.
        names.clear();
        names.addAll(list);
        setRows(new BaseAdapter() {
            @Override
            public int getCount() {
                return names.size();
            }

            @Override
            public Object getItem(int position) {
                return names.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row keeps its layout and only gets new text; a row is inflated only
                // when the list has none to reuse.
                if (convertView == null) {
                    convertView = View.inflate(getContext(), R.layout.view_pick_dialog_item, null);
                }
                ((TextView) convertView.findViewById(R.id.pick_item_name)).setText(names.get(position));
                return convertView;
            }
        });
    }

    @Override
    protected String nameAt(int position) {
        return names.get(position);
    }
}
