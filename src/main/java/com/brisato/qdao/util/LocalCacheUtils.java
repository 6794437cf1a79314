/*
 * Reads and writes both go through cacheDir and the MD5 of the url, so a given url always maps to
 * the same file. A miss returns null, and a later write overwrites the existing file.
 */
package com.brisato.qdao.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brisato.qdao.apps.QiandaoApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Second level of CustomBitmapUtils: bitmaps saved as PNG files in the app's cache directory,
 * each named by the MD5 of its url.
 */
public class LocalCacheUtils {

    private static File cacheDir() {
        return new File(QiandaoApplication.getContext().getCacheDir(), "bitmaps");
    }

    public Bitmap getBitmapFromLocal(String url) {
        File file = new File(cacheDir(), MD5Encoder.encode(url));
        if (!file.exists()) {
            return null;
        }
        // BitmapFactory.decodeFile also returns null for a file it cannot decode.
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    public void setBitmap2Local(String url, Bitmap bitmap) {
        File dir = cacheDir();
        if (!dir.exists()) {
            // The mkdirs result is not checked. If the folder cannot be made, opening the file
            // fails and the error is only printed.
            dir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(dir, MD5Encoder.encode(url)));
            // PNG is lossless, so compress ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally, so it is released whether or not compress
            // succeeded.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
