/*
 * The constructor builds the whole sheet and wires every control to the one PickDialogListener. A
 * subclass calls setRows once its data arrives and implements nameAt so that row events can report
 * a name. Row taps and both title buttons first dismiss and then call the listener. A long press
 * calls the listener without closing the sheet, and cancelling the sheet reports onCancel.
 */
package com.brisato.qdao.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brisato.qdao.R;

/**
 * What the three pick dialogs share: a sheet at the bottom of the screen with a title bar and a
 * list that says "加载中…" until the screen hands in its rows. A tap on a row tells the
 * PickDialogListener and closes the sheet; so do the title bar's buttons.
 */
abstract class BasePickDialog extends Dialog {

    /**
     * Shared with subclasses; every event handler wired in the constructor reports to it.
     */
    protected final PickDialogListener listener;
    private final ListView listView;
    private final View emptyView;

    BasePickDialog(Context context, String title, final PickDialogListener listener) {
        super(context);
        this.listener = listener;
        // Must come before setContentView, because the window rejects feature requests once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_pick_dialog);
        Window window = getWindow();
        // Bottom gravity, full width and wrapped height make the dialog a sheet along the lower
        // edge of the screen.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.DialogAnimation);

        ((TextView) findViewById(R.id.pick_title)).setText(title);
        listView = (ListView) findViewById(R.id.pick_list);
        // The placeholder stays visible until setRows hides it.
        emptyView = findViewById(R.id.pick_empty);

        findViewById(R.id.pick_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is closed before the listener runs, so a listener that opens another
                // dialog does so after this one is gone.
                dismiss();
                listener.onLeftBtnClick();
            }
        });
        findViewById(R.id.pick_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onRightBtnClick();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                // position indexes the adapter given to setRows, and nameAt turns it into the name
                // passed to the listener.
                listener.onListItemClick(position, nameAt(position));
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onListItemLongClick(position, nameAt(position));
                // Returning true consumes the long press, so no item click follows and the sheet
                // stays open.
                return true;
            }
        });
        // Reached through the back key or a tap outside the sheet. The title buttons and row taps
        // call dismiss, which does not trigger this listener.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onCancel();
            }
        });
    }

    /** Shows the rows the screen handed in. */
    protected void setRows(BaseAdapter adapter) {
        emptyView.setVisibility(View.GONE);
        // Setting a new adapter replaces all rows, so setRows can be called again with fresh data.
        listView.setAdapter(adapter);
    }

    /** The name of the row at position, as handed to the listener. */
    protected abstract String nameAt(int position);
}
