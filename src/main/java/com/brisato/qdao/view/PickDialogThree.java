/*
 * Fills a BasePickDialog with one row per Bank, each built from three fields of that bank, and
 * gives the base class the bank's valueName for a row position. Only initListViewData installs the
 * adapter, so rows appear only after it is called.
 */
package com.brisato.qdao.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisato.qdao.R;
import com.brisato.qdao.bean.Bank;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Bottom sheet for picking the bank of a card (registration, adding a card): each row shows the
 * bank's logo, name and its note on limits.
 */
public class PickDialogThree extends BasePickDialog {

    private final ArrayList<Bank> banks = new ArrayList<Bank>();

    public PickDialogThree(Context context, PickDialogListener listener) {
        super(context, "选择银行", listener);
    }

    public void initListViewData(ArrayList<Bank> list) {
        banks.clear();
        // Copies the caller's list, so later changes to it don't reach the rows; calling again
        // replaces all rows with a new adapter.
        banks.addAll(list);
        setRows(new BaseAdapter() {
            @Override
            public int getCount() {
                return banks.size();
            }

            @Override
            public Object getItem(int position) {
                return banks.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = View.inflate(getContext(), R.layout.view_pick_dialog_bank_item, null);
                }
                // Name, memo and icon are all set on every call, so a recycled row keeps nothing
                // from the bank it showed before.
                Bank bank = banks.get(position);
                ((TextView) convertView.findViewById(R.id.pick_item_name)).setText(bank.valueName);
                ((TextView) convertView.findViewById(R.id.pick_item_memo)).setText(bank.bankMemo);
                ImageLoader.getInstance().displayImage(bank.iconUrl,
                        (ImageView) convertView.findViewById(R.id.pick_item_icon));
                return convertView;
            }
        });
    }

    @Override
    protected String nameAt(int position) {
        // Returns the same valueName the row shows, read from the adapter's own list so positions
        // stay in line; memo and icon URL are not passed on.
        return banks.get(position).valueName;
    }
}
