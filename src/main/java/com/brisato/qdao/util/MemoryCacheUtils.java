/*
 * get and put go straight to one static LruCache, so every instance sees the same bitmaps. A miss
 * returns null.
 */
package com.brisato.qdao.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * First level of CustomBitmapUtils: bitmaps kept in memory by url, in one cache shared by every
 * instance and limited to an eighth of the heap.
 */
public class MemoryCacheUtils {

    /**
     * The capacity is counted in bytes because sizeOf returns getByteCount. A 256 MB heap limit
     * gives a 32 MB cache, and the least recently used bitmaps are evicted beyond that.
     */
    private static final LruCache<String, Bitmap> cache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    public Bitmap getBitmapFromMemory(String url) {
        return cache.get(url);
    }

    public void setBitmap2Memory(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }
}
