/*
 * getBitmapFromNet starts a thread that fetches the url synchronously and decodes the body. It
 * writes the bitmap to LocalCacheUtils and then MemoryCacheUtils, and finally posts the
 * setImageBitmap call to the main thread. Nothing is returned. A failed response, a body that does
 * not decode, or an IOException leaves the view as it was.
 */
package com.brisato.qdao.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Last level of CustomBitmapUtils: downloads the image on a background thread with the app's
 * OkHttp client, stores it on disk and in memory, and sets it on the view from the main thread.
 */
public class NetCacheUtils {

    /**
     * Each instance has its own LocalCacheUtils, while the MemoryCacheUtils beside it shares its
     * static cache with every other instance.
     */
    private final LocalCacheUtils localCacheUtils = new LocalCacheUtils();
    private final MemoryCacheUtils memoryCacheUtils = new MemoryCacheUtils();

    public void getBitmapFromNet(final ImageView ivPic, final String url) {
        // execute blocks until the response arrives, so each request runs on a fresh thread and
        // never on the caller's thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    Response response = OkHttpUtils.getInstance().getOkHttpClient()
                            .newCall(new Request.Builder().url(url).build()).execute();
                    if (!response.isSuccessful()) {
                        // The body is closed on both the failure path and the read path so the
                        // connection is released.
                        response.body().close();
                        return;
                    }
                    // decodeStream returns null when the body is not a decodable image; that case
                    // returns below without caching anything.
                    final Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                    response.body().close();
                    if (bitmap == null) {
                        return;
                    }
                    // Disk is written before memory, and both are keyed by the url exactly as
                    // given.
                    localCacheUtils.setBitmap2Local(url, bitmap);
                    memoryCacheUtils.setBitmap2Memory(url, bitmap);
                    // An ImageView may only be changed on the main thread, which is why the update
                    // is posted there.
                    CommonUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            ivPic.setImageBitmap(bitmap);
                        }
                    });
                } catch (IOException e) {
                    // Only IOException is caught; the failure is logged with the url.
                    LogUtil.e("NetCacheUtils", "download failed: " + url);
                }
            }
        }.start();
    }
}
