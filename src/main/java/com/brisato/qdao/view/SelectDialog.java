/*
 * Wraps a Dialog whose window is made full width, bottom-aligned and transparent so the layout's
 * own background shows, and fills its item container with TextViews built in code. builder()
 * creates the dialog and finds its views; every other method uses them, so it must be called
 * first.
 */
package com.brisato.qdao.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisato.qdao.R;

/**
 * Action sheet at the bottom of the screen: an optional title, the choices the caller adds
 * (each with its colour and listener) and a 取消 button. Built by chained calls:
 * new SelectDialog(context).builder().setTitle(..).addSelectItem(..)...show().
 * A tapped choice closes the sheet and tells its listener its index (0 for the first added).
 */
public class SelectDialog {

    private final Context context;
    private Dialog dialog;
    private TextView titleView;
    private LinearLayout itemsView;

    public SelectDialog(Context context) {
        this.context = context;
    }

    public SelectDialog builder() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.view_select_dialog);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.DialogAnimation);
        titleView = (TextView) dialog.findViewById(R.id.select_title);
        itemsView = (LinearLayout) dialog.findViewById(R.id.select_items);
        // The cancel button only dismisses; no item listener is called.
        dialog.findViewById(R.id.select_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return this;
    }

    public SelectDialog setTitle(String title) {
        // The title shows only after this call; otherwise it keeps the visibility the layout gives
        // it.
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public SelectDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public SelectDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public SelectDialog addSelectItem(String text, SelectItemColor color,
                                      final OnSelectItemClickListener listener) {
        // The index is the number of choices already added, taken now and kept by this item's
        // listener: the third choice added gets 2.
        final int which = itemsView.getChildCount();
        TextView item = new TextView(context);
        item.setText(text);
        // parseColor reads the enum's hex string; a string it can't parse throws here.
        item.setTextColor(Color.parseColor(color.getColor()));
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        item.setGravity(Gravity.CENTER);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first, then the listener is told; the listener is called without a
                // null check, so it must not be null.
                dialog.dismiss();
                listener.onClick(which);
            }
        });
        // 48 dp converted to pixels for this screen: at density 3 a row is 144 px tall.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                context.getResources().getDisplayMetrics());
        itemsView.addView(item, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height));
        return this;
    }

    public void show() {
        dialog.show();
    }

    /**
     * Colours of a choice's text.
     */
    public enum SelectItemColor {
        Green("#1AAD19");

        private final String color;

        SelectItemColor(String color) {
            this.color = color;
        }

        public String getColor() {
            return color;
        }
    }

    /**
     * Told the index of the choice tapped.
     */
    public interface OnSelectItemClickListener {
        void onClick(int which);
    }
}
