/*
 * Forwards context, database name, package and resource id unchanged to the BaseDBManager
 * constructor.
 */
package com.brisato.qdao.dao;

import android.content.Context;

public class GYMDatabase extends BaseDBManager{

	public GYMDatabase(Context context, String dbname, String apppackage,
			int dbResources) {
		super(context, dbname, apppackage, dbResources);
			
	 }
}
