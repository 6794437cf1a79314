/*
 * Both public queries go through query, which opens the database, reads every row into a list of
 * Item and closes the cursor and the database before returning. openDatabase fills a fresh
 * database from the asset script only when its version is 0, then marks it 1 so that later opens
 * skip the script.
 */
package com.brisato.qdao.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brisato.qdao.bean.Item;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the provinces and their cities for the address picker. They live in the app database
 * city.db, which is built on first use from the asset city.sql (one SQL statement a line).
 */
public class BaseDBDao {

	private static final String DB_NAME = "city.db";
	private static final String DB_SCRIPT = "city.sql";

	/**
	 * All provinces, in id order.
	 */
	public static List<Item> getProvinces(Context context) {
		return query(context, "SELECT id, name FROM province ORDER BY id", null);
	}

	/**
	 * The cities of the province with the given id, in id order.
	 */
	public static List<Item> getCitys(String pId, Context context) {
		// pId is bound as a query argument; an unknown id gives an empty list.
		return query(context, "SELECT id, name FROM city WHERE pid = ? ORDER BY id", new String[]{pId});
	}

	/**
	 * Every call opens and closes its own connection, and the Items are built from copied strings,
	 * so they stay usable afterwards. No rows gives an empty list, never null.
	 */
	private static List<Item> query(Context context, String sql, String[] args) {
		List<Item> items = new ArrayList<Item>();
		SQLiteDatabase db = openDatabase(context);
		Cursor cursor = db.rawQuery(sql, args);
		try {
			while (cursor.moveToNext()) {
				items.add(new Item(cursor.getString(0), cursor.getString(1)));
			}
		} finally {
			cursor.close();
			db.close();
		}
		return items;
	}

	/**
	 * Opens city.db, running the asset script first when the database is new (version 0).
	 */
	private static synchronized SQLiteDatabase openDatabase(Context context) {
		// The method is synchronized so that two first opens cannot both see version 0 and run the
		// script twice.
		SQLiteDatabase db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
		if (db.getVersion() == 0) {
			db.beginTransaction();
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						context.getAssets().open(DB_SCRIPT), "UTF-8"));
				try {
					String line;
					while ((line = reader.readLine()) != null) {
						line = line.trim();
						// Each non-blank line must be one whole statement. Lines that start with
						// -- after trimming are skipped, so a statement split over several lines
						// would fail.
						if (line.length() > 0 && !line.startsWith("--")) {
							db.execSQL(line);
						}
					}
				} finally {
					reader.close();
				}
				// This is reached only after the whole script has run. On a read error the
				// transaction ends unsuccessful, the inserts roll back, and the next open runs the
				// script again.
				db.setVersion(1);
				db.setTransactionSuccessful();
			} catch (IOException e) {
				throw new IllegalStateException("cannot read " + DB_SCRIPT, e);
			} finally {
				db.endTransaction();
			}
		}
		return db;
	}
}
