package com.velrolor.photowidget;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Wraps db2.db and its single table, table01, of icon records. The handle is static, so every
 * instance shares it.
 */
public class IconDatabase
{
	private Context context = null;
	public static SQLiteDatabase database = null;
		
	public IconDatabase(Context ctx) {
		context = ctx;
	}
	
	public void open() {
	      // The previous shared handle is closed first, because a new open replaces it.
	      if(database != null) database.close();
	      // Open the database file (or create if it does not exist)
	      database = context.openOrCreateDatabase(
	         "db2.db", Context.MODE_PRIVATE, null);
	      
	      // Create a database table
	      try {
	      // "if not exists" makes open() safe to call on every start, and any failure is
	      // swallowed. SQLite gives the INTERGER columns integer affinity because the type name
	      // contains INT.
	      database.execSQL(
	         "create table if not exists table01 " +
	         "(_id INTEGER PRIMARY KEY," +
	   	        "uri TEXT," +
	   	        "iconfile TEXT," +
	   	        "x INTERGER," +
	   	        "y INTERGER," +
	   	        "size INTERGER," +
	   	        "page INTERGER )");
	      }catch(Exception e)
	      {} 
	} // end open()
	public void close() {
	      // Close the database file
	      if(database != null) database.close();
	} // end close()
	
	/**
	 * Returns all rows in no set order. The caller closes the cursor.
	 */
	public Cursor queryIcons()
	{
	   // Specify column names for the query
	   String[] columns = {"_id", "uri", "iconfile", "x", "y", "size", "page"                };
	   // Perform the query
	      return database.query(
	         "table01",
	         columns,  // columns to return
	         null,     // WHERE clause
	         null,
	         null,     // don't group rows
	         null,
	         null,     // don't order rows
	         null);
	} // end queryIcons()
}
