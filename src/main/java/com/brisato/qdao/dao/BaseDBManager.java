/*
 * Has no state and no methods; the constructor body is empty, so a subclass gains only this
 * four-argument constructor signature.
 */
package com.brisato.qdao.dao;

import android.content.Context;

/**
 * The base that GYMDatabase extends: it takes a database's file name, owning package and raw
 * resource id. Nothing in the app makes one or opens a database through it, so it keeps none.
 */
public class BaseDBManager {

	public BaseDBManager(Context context, String dbname, String apppackage, int dbResources) {
	}
}
