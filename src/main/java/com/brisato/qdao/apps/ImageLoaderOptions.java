/*
 * Holds one shared, immutable options object for image display calls.
 */
package com.brisato.qdao.apps;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * The universal-image-loader display options the app shares: bank icons, adverts and photos are
 * kept in memory and on disk, decoded as RGB_565.
 */
public class ImageLoaderOptions {

    /**
     * RGB_565 takes 2 bytes a pixel and drops alpha, so a 100×100 image decodes to 20,000 bytes
     * instead of 40,000 with ARGB_8888.
     */
    public static final DisplayImageOptions list_options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
}
