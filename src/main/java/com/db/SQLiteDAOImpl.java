/*
 * Stores and reads rows of the t_users table as TUsers objects. Every method opens a writable
 * database from the one DatabaseHandler built in the constructor, runs one statement or query,
 * then closes its cursor and the database before returning. No connection is kept between calls,
 * so callers need no open or close order. Lookups and per-row changes match on the order_id
 * column.
 */
package com.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

//增删改查的操作
public class SQLiteDAOImpl {

	private DatabaseHandler dbOpenHandler;
	/**
	 * Builds the handler for database "dbtest" at version 1 with the default cursor factory;
	 * nothing is opened until a method runs.
	 */
	public SQLiteDAOImpl(Context context) {
		// 创建数据库，建立数据库表
		dbOpenHandler = new DatabaseHandler(context, "dbtest", null, 1);
	}

	public void save(TUsers tusers) {
		SQLiteDatabase db = dbOpenHandler.getWritableDatabase();
		// Values bind by position, so the array order must match the column list; the id field of
		// TUsers is not written.
		db.execSQL("insert into t_users(order_id,order_name,num,hang_id,suppliername,partnumber) values(?,?,?,?,?,?)",
				new Object[] {tusers.order_id,tusers.order_name,tusers.num,tusers.hang_id,tusers.suppliername,tusers.partnumber });
		db.close();
	}

	public void delete(Integer id) {
		SQLiteDatabase db = dbOpenHandler.getWritableDatabase();
		// The Integer is bound as text, so it is compared with order_id as a string; a null id
		// throws NullPointerException on toString before any SQL runs.
		db.execSQL("delete from t_users where order_id=?", new Object[] { id.toString() });
		db.close();

	}
	
	//数量加一
	public void update(String order_id,int num){
		// Reads num from the first matching row, then writes that value plus one to every row with
		// this order_id: a row holding 3 becomes 4. With no match, oldnum stays 0 and the update
		// changes zero rows.
		SQLiteDatabase db = dbOpenHandler.getWritableDatabase();
		int oldnum = 0;
		//查找
		String sql = "select *from t_users where order_id=?";
		Cursor cursor = db.rawQuery(sql, new String[] { order_id.toString() });
		//修改
		if (cursor.moveToNext()) {
			oldnum = cursor.getInt(cursor.getColumnIndex("num"));
			
		}
		ContentValues values = new ContentValues();
		values.put("num",oldnum+1 );

		String whereClause = "order_id=?";
		String[] whereArgs = { order_id };
		db.update("t_users", values, whereClause, whereArgs);
		cursor.close();
		db.close();
	

	}
	
	//清除数据
	public void delete_all(){
		SQLiteDatabase db = dbOpenHandler.getWritableDatabase();
		// Removes every row but keeps the table itself.
		db.execSQL("delete from t_users");
	    db.close();
	}

	public TUsers findId(Integer id) {
		// Returns null when no row matches; if several match, only the first is mapped. The id
		// field stays 0 because no id column is read.
		SQLiteDatabase db = dbOpenHandler.getWritableDatabase();
		String sql = "select *from t_users where order_id=?";
		Cursor cursor = db.rawQuery(sql, new String[] { id.toString() });
		TUsers tusers = null;
		if (cursor.moveToNext()) {
			tusers = new TUsers();
			tusers.setNum(cursor.getInt(cursor.getColumnIndex("num")));
			tusers.setHang_id(cursor.getString(cursor.getColumnIndex("hang_id")));
			tusers.setOrder_id(cursor.getString(cursor.getColumnIndex("order_id")));
			tusers.setOrder_name(cursor
					.getString(cursor.getColumnIndex("order_name")));
			tusers.setSuppliername(cursor
					.getString(cursor.getColumnIndex("suppliername")));
			tusers.setPartnumber(cursor.getString(cursor.getColumnIndex("partnumber")));
		}
		cursor.close();
		db.close();
		return tusers;
	}

	public Boolean isData(String id) {
		SQLiteDatabase db = dbOpenHandler.getWritableDatabase();
		String sql = "select * from t_users where order_id=?";
		Cursor cursor = db.rawQuery(sql, new String[] { id });
		// Counts every matching row; any count above zero makes the result true.
		int count = cursor.getCount();
		cursor.close();
		db.close();
		return count == 0 ? false : true;// 0 说明表里不包含此数据
	}

	public List<TUsers> findAll() {
		List<TUsers> lists = new ArrayList<TUsers>();
		// Builds a fresh TUsers per row in cursor order; an empty table yields an empty list,
		// never null.
		SQLiteDatabase db = dbOpenHandler.getWritableDatabase();
		String sql = "select * from t_users";
		Cursor cursor = db.rawQuery(sql, null);
		// 创造TUsers引用类型，存储符合条件的记录
		TUsers tusers = null;
		// 移动指针
		while (cursor.moveToNext()) {
			tusers = new TUsers();
			tusers.setNum(cursor.getInt(cursor.getColumnIndex("num")));
			tusers.setHang_id(cursor.getString(cursor.getColumnIndex("hang_id")));
			tusers.setOrder_id(cursor.getString(cursor.getColumnIndex("order_id")));
			tusers.setOrder_name(cursor.getString(cursor.getColumnIndex("order_name")));
			tusers.setSuppliername(cursor.getString(cursor.getColumnIndex("suppliername")));
			tusers.setPartnumber(cursor.getString(cursor.getColumnIndex("partnumber")));
			// 把新的记录加入到集合中
			lists.add(tusers);
		}
		cursor.close();
		db.close();
		return lists;
	}
}
