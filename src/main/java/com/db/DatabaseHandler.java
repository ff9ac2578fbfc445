/*
 * Opens the local SQLite database of scan records, kept in the single table t_users with an
 * autoincrement id plus order, hang, supplier and part-number columns.
 */
package com.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 扫描记录的本地数据库, 表 t_users
 */
public class DatabaseHandler extends SQLiteOpenHelper {

	public DatabaseHandler(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table t_users(id integer primary key autoincrement, order_id varchar(50),"
				+ " order_name varchar(50), num integer, hang_id varchar(50),"
				+ " suppliername varchar(50), partnumber varchar(50))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and creates it again empty, so stored records are
		// lost on upgrade.
		db.execSQL("drop table if exists t_users");
		onCreate(db);
	}
}
