/*
 * Both constructors pass straight to Gallery and nothing is overridden, so scrolling, selection
 * and adapter handling are all Gallery's own.
 */
package com.brisato.qdao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The picture gallery type of the fund page (FundPagerFrag1 declares one and does not use it);
 * it behaves as Gallery.
 */
@SuppressWarnings("deprecation")
public class MyGallery extends Gallery {

    public MyGallery(Context context) {
        super(context);
    }

    public MyGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
