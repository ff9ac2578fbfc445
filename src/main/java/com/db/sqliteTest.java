/*
 * Instrumentation tests that run SQLiteDAOImpl against the device database through the test
 * context.
 */
package com.db;

import android.test.AndroidTestCase;
import android.util.Log;

public class sqliteTest extends AndroidTestCase {

    public void testDelete(){
        SQLiteDAOImpl sqlite_dao = new SQLiteDAOImpl(getContext());
		sqlite_dao.delete(19);
	}

   public void testFindall(){
	     SQLiteDAOImpl sqlite_dao=new SQLiteDAOImpl(getContext());
       sqlite_dao.findAll();
	    // get(0) needs at least one row; on an empty table it throws IndexOutOfBoundsException and
	    // fails the test.
	    Log.v("=========",  sqlite_dao.findAll().get(0).toString());
	     
	 }
}
