/*
 * Builds the same kind of rows as PickDialog, but from Bank entries: each row shows and reports
 * the entry's area field, and nothing else of the Bank is used. The adapter exists only after
 * initListViewData.
 */
package com.brisato.qdao.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.bean.Bank;

import java.util.ArrayList;

/**
 * Bottom sheet for picking a city of the chosen province (bank branch search); the rows are
 * Bank entries shown by their area name.
 */
public class PickDialogTwo extends BasePickDialog {

    private final ArrayList<Bank> areas = new ArrayList<Bank>();

    public PickDialogTwo(Context context, PickDialogListener listener) {
        super(context, "选择城市", listener);
    }

    public void initListViewData(ArrayList<Bank> list) {
        areas.clear();
        // Copies the entries, so the caller's list may change afterwards without touching the
        // rows; each call replaces all rows.
        areas.addAll(list);
        setRows(new BaseAdapter() {
            @Override
            public int getCount() {
                return areas.size();
            }

            @Override
            public Object getItem(int position) {
                return areas.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    // Inflated only when no recycled row is handed in; a reused row only gets its
                    // text replaced.
                    convertView = View.inflate(getContext(), R.layout.view_pick_dialog_item, null);
                }
                ((TextView) convertView.findViewById(R.id.pick_item_name)).setText(areas.get(position).area);
                return convertView;
            }
        });
    }

    @Override
    protected String nameAt(int position) {
        // Reads the same list the adapter shows, so the name reported for a position is the text
        // on that row.
        return areas.get(position).area;
    }
}
