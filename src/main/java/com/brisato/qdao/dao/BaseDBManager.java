package com.brisato.qdao.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens a ready-made SQLite database shipped as a raw resource. On first open the resource is
 * copied to the app's databases directory under the given name; later opens use that copy.
 */
public class BaseDBManager {

    private final Context context;
    private final File dbFile;
    private final int dbResources;

    /**
     * @param dbname      file name of the database in the databases directory
     * @param apppackage  package of the app that owns the database (its data directory holds it)
     * @param dbResources raw resource id of the shipped database file
     */
    public BaseDBManager(Context context, String dbname, String apppackage, int dbResources) {
        this.context = context;
        this.dbResources = dbResources;
        File dataDir = new File(context.getApplicationInfo().dataDir).getParentFile();
        this.dbFile = new File(new File(new File(dataDir, apppackage), "databases"), dbname);
    }

    /**
     * Opens the database, copying it from the raw resource first if it is not there yet.
     */
    public SQLiteDatabase openDatabase() throws IOException {
        if (!dbFile.exists()) {
            dbFile.getParentFile().mkdirs();
            InputStream in = context.getResources().openRawResource(dbResources);
            OutputStream out = new FileOutputStream(dbFile);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
        }
        return SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    }
}
