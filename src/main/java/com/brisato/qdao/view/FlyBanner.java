/*
 * The constructor stacks a ViewPager under a row of dots. setImagesUrl copies the urls, gives the
 * pager a fresh BannerAdapter, builds one dot per url and starts the timer. The flip Runnable
 * advances the pager and reposts itself on a main-thread Handler, while the page change listener
 * lights the matching dot. The playing flag ties the timer to attachment: detaching stops it, and
 * attaching restarts it if pictures are set.
 */
package com.brisato.qdao.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Advert banner: the pictures of setImagesUrl in a pager that turns to the next one every few
 * seconds (after the last comes the first again), with a row of dots marking the current one.
 * A tap on a picture goes to OnItemClickListener with its position in the list.
 */
public class FlyBanner extends RelativeLayout {

    /**
     * Milliseconds between automatic flips.
     */
    private static final long FLIP_INTERVAL = 4000;

    private final ViewPager pager;
    private final LinearLayout dots;
    /**
     * Bound to the main Looper, so flip, which moves the pager, always runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<String> urls = new ArrayList<String>();
    private OnItemClickListener onItemClickListener;
    /**
     * True while a flip is queued; it keeps onAttachedToWindow from starting a second chain.
     */
    private boolean playing;

    private final Runnable flip = new Runnable() {
        @Override
        public void run() {
            // With three urls, item 2 moves to (2 + 1) % 3 = 0. With one url or none the Runnable
            // neither flips nor reposts, so the chain ends.
            if (urls.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % urls.size());
                // Reposting itself keeps a single chain going; a manual swipe does not reset the
                // wait.
                handler.postDelayed(this, FLIP_INTERVAL);
            }
        }
    };

    public FlyBanner(Context context) {
        this(context, null);
    }

    public FlyBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        dots.setOrientation(LinearLayout.HORIZONTAL);
        dots.setGravity(Gravity.CENTER);
        LayoutParams dotsParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        dotsParams.addRule(ALIGN_PARENT_BOTTOM);
        dotsParams.bottomMargin = dp(8);
        addView(dots, dotsParams);
        // Keeps the dots in step with the page, whether the timer or a swipe changed it.
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    public void setImagesUrl(List<String> imagesUrl) {
        urls.clear();
        urls.addAll(imagesUrl);
        // A new adapter starts the pager again at page 0, so the dots are lit from 0 below.
        pager.setAdapter(new BannerAdapter());
        dots.removeAllViews();
        // A single picture gets no dots, and startPlay gives it no timer.
        if (urls.size() > 1) {
            for (int i = 0; i < urls.size(); i++) {
                View dot = new View(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
                params.leftMargin = dp(3);
                params.rightMargin = dp(3);
                dots.addView(dot, params);
            }
        }
        // Lights dot 0 for the first page. With no dots the loop in selectDot does nothing.
        selectDot(0);
        startPlay();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private void selectDot(int position) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            // Each dot gets a fresh oval every time: white for the current page and translucent
            // white for the others.
            circle.setColor(i == position ? Color.WHITE : Color.parseColor("#80FFFFFF"));
            dots.getChildAt(i).setBackgroundDrawable(circle);
        }
    }

    private void startPlay() {
        // Removing the pending flip first means that calling startPlay again never leaves two
        // chains posting.
        handler.removeCallbacks(flip);
        playing = urls.size() > 1;
        if (playing) {
            handler.postDelayed(flip, FLIP_INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the timer after reattachment, but only if pictures were set and no chain is
        // queued.
        if (!urls.isEmpty() && !playing) {
            startPlay();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the chain while the banner is off screen, and clears playing so the next attach
        // starts it again.
        handler.removeCallbacks(flip);
        playing = false;
        super.onDetachedFromWindow();
    }

    private int dp(float dp) {
        // Converts with the view's own display metrics, like DisplayUtils.dp2px, but truncates
        // instead of rounding.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // A new ImageView per page. Its click listener keeps the page position, which is also
            // the index into urls.
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
            // ImageLoader fills the view on its own, so the page is added to the container before
            // its picture arrives.
            ImageLoader.getInstance().displayImage(urls.get(position), image);
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are discarded when the pager no longer keeps them and are rebuilt by
            // instantiateItem when needed again.
            container.removeView((View) object);
        }
    }

    /**
     * Told the list position of a tapped picture.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
