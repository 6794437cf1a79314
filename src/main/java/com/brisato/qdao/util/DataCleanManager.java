/*
 * cleanApplicationData empties two directories through deleteFilesIn. deleteFilesIn walks each one
 * depth first, deleting files and subdirectories but keeping the directory itself.
 */
package com.brisato.qdao.util;

import android.content.Context;

import java.io.File;

/**
 * Clears what the app cached on logout: the internal and the external cache directories. Stored
 * preferences and databases are left alone (callers clear the config preferences themselves).
 */
public class DataCleanManager {

    public static void cleanApplicationData(Context context) {
        deleteFilesIn(context.getCacheDir());
        deleteFilesIn(context.getExternalCacheDir());
    }

    /** Deletes everything inside dir, keeping dir itself. */
    private static void deleteFilesIn(File dir) {
        // getExternalCacheDir can return null when external storage is unavailable, so either
        // directory may be missing.
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Children are deleted first because File.delete fails on a directory that still
                // has entries. A failed delete is not reported.
                deleteFilesIn(file);
            }
            file.delete();
        }
    }
}
