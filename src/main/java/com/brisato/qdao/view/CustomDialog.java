/*
 * The Builder setters only store the title, button texts and listeners. create inflates the frame
 * layout, puts the caller's layout into its body, binds each button through bindButton and sets
 * the result as the dialog's content. getView returns that inflated frame, so callers must call
 * create before looking up their fields in it.
 */
package com.brisato.qdao.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brisato.qdao.R;

/**
 * Dialog with a title, a body given as a layout (for example a password field) and up to two
 * buttons. Made with its Builder; getView gives the dialog's views so the caller can read the
 * body's fields in a button's listener. The buttons do not close the dialog by themselves.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    /**
     * Collects title and buttons, then create(layout) makes the dialog around that body.
     */
    public static class Builder {

        private final Context context;
        private String title;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        /**
         * Set by create and replaced on each later create, so it always holds the views of the
         * most recently created dialog.
         */
        private View view;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /**
         * The dialog's views, the body included; null before create.
         */
        public View getView() {
            return view;
        }

        /**
         * Reads the stored title, texts and listeners at this moment; setters called after create
         * do not change the dialog it returned.
         */
        public CustomDialog create(int layoutResId) {
            final CustomDialog dialog = new CustomDialog(context);
            // Requested before setContentView below, as the platform requires for window features.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Inflated without a parent; the layout params passed to setContentView size it
            // instead.
            view = View.inflate(context, R.layout.view_custom_dialog, null);
            ((TextView) view.findViewById(R.id.custom_dialog_title)).setText(title);
            FrameLayout body = (FrameLayout) view.findViewById(R.id.custom_dialog_body);
            // With body as root, the caller's layout is attached inside the body frame, and its
            // ids can then be found through getView.
            View.inflate(context, layoutResId, body);
            bindButton(dialog, (TextView) view.findViewById(R.id.custom_dialog_positive),
                    positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            bindButton(dialog, (TextView) view.findViewById(R.id.custom_dialog_negative),
                    negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            // Wrapping content in both directions lets the body decide the dialog's size.
            dialog.setContentView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return dialog;
        }

        private void bindButton(final CustomDialog dialog, TextView button, String text,
                                final DialogInterface.OnClickListener listener, final int which) {
            // A button whose text was never set keeps the visibility it has in the layout and gets
            // no click handler.
            if (text == null) {
                return;
            }
            button.setText(text);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a null listener the button is still visible but does nothing when
                    // tapped.
                    if (listener != null) {
                        // Passes the dialog as the DialogInterface and BUTTON_POSITIVE or
                        // BUTTON_NEGATIVE as which. One listener can therefore serve both buttons
                        // and dismiss the dialog when it is ready.
                        listener.onClick(dialog, which);
                    }
                }
            });
        }
    }
}
