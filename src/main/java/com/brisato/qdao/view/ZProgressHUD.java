/*
 * One dialog at a time is kept in a static field and rebuilt when asked for with another Context.
 * A Handler on the main looper runs the result display and the delayed close, which is why the two
 * dismiss calls work from any thread. show resets the box that a previous result changed, since
 * the same instance is reused.
 */
package com.brisato.qdao.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brisato.qdao.R;

/**
 * Loading HUD: a small modal box with a spinner and a message ("加载中"). Screens take the one
 * instance of their Context with getInstance, show it before a request and close it with
 * dismissWithSuccess / dismissWithFailure, which show the result text for a moment first.
 * Those two may be called from any thread.
 */
public class ZProgressHUD extends Dialog {

    /** How long the result text stays before the HUD closes. */
    private static final long RESULT_SHOW_TIME = 800;

    /**
     * Not cleared on dismiss, so the next getInstance with the same Context gets the same dialog.
     */
    private static ZProgressHUD instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private FrameLayout spinnerBox;
    private TextView resultView;
    private TextView messageView;

    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    /**
     * Protected so ZProgressHUD2 can build on it; touching outside doesn't close the HUD.
     */
    protected ZProgressHUD(Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_zprogresshud);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
        spinnerBox = (FrameLayout) findViewById(R.id.hud_spinner_box);
        resultView = (TextView) findViewById(R.id.hud_result);
        messageView = (TextView) findViewById(R.id.hud_message);
    }

    /**
     * The HUD of this Context; a new one is made when the Context changes.
     */
    public static ZProgressHUD getInstance(Context context) {
        // != compares identity, so a second instance of the same screen gets a new HUD.
        if (instance == null || instance.context != context) {
            instance = new ZProgressHUD(context);
        }
        return instance;
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    /**
     * Puts the framework's small spinner in the box; every caller passes 2, right after getInstance.
     */
    public void setSpinnerType(int type) {
        // The old spinner is removed first, so repeated calls keep one.
        spinnerBox.removeAllViews();
        ProgressBar spinner = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
        spinner.setIndeterminate(true);
        spinnerBox.addView(spinner, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void show() {
        // A close still pending from an earlier result would otherwise shut this new showing
        // within 800 ms.
        handler.removeCallbacks(dismissRunnable);
        // Brings the spinner back and hides the result, undoing what the last dismissWithResult
        // set.
        spinnerBox.setVisibility(View.VISIBLE);
        resultView.setVisibility(View.GONE);
        super.show();
    }

    public void dismissWithSuccess(String message) {
        dismissWithResult("\u2713", message);
    }

    public void dismissWithFailure(String message) {
        dismissWithResult("\u2715", message);
    }

    /**
     * Swaps the spinner for the result mark and text, then closes the HUD shortly after.
     */
    private void dismissWithResult(final String mark, final String message) {
        // Posted to the main looper, since views may only be changed there and callers may be on
        // any thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                spinnerBox.setVisibility(View.GONE);
                resultView.setText(mark);
                resultView.setVisibility(View.VISIBLE);
                messageView.setText(message);
                // Only the last of several quick results closes the HUD, 800 ms after it.
                handler.removeCallbacks(dismissRunnable);
                handler.postDelayed(dismissRunnable, RESULT_SHOW_TIME);
            }
        });
    }
}
