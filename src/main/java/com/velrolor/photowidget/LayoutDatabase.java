package com.velrolor.photowidget;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Wraps db3.db and its single table, table01, of layout records. The handle is static, so every
 * instance shares it.
 */
public class LayoutDatabase
{
	private Context context = null;
	public static SQLiteDatabase database = null;
		
	public LayoutDatabase(Context ctx) {
		context = ctx;
	}
	
	public void open() {
	      // The previous shared handle is closed first, because a new open replaces it.
	      if(database != null) database.close();
	      // Open the database file (or create if it does not exist)
	      database = context.openOrCreateDatabase(
	         "db3.db", Context.MODE_PRIVATE, null);
	      
	      // Create a database table
	      try {
	      // After the first run this CREATE throws because the table exists. The empty catch
	      // swallows that, so existing rows are kept.
	      database.execSQL(
	         "CREATE TABLE table01 " +
	         "(_id INTEGER PRIMARY KEY," +
	   	        "uri TEXT," +
	   	        "iconfile TEXT," +
	   	        "page INTERGER," +
	   	        "layout INTERGER )");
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
	public Cursor queryLayouts()
	{
	   // Specify column names for the query
	   String[] columns = {"_id", "uri", "iconfile", "page", "layout" };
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
	} // end queryLayouts()
	
	/**
	 * Requires open(). Returns the new row id, or -1 when the insert fails.
	 */
	public long insertLayout(String _uri, String _iconfile, int _page, int _layout)
	{	   
	   ContentValues newValues = new ContentValues();
	   newValues.put("uri", _uri);
	   newValues.put("iconfile", _iconfile);
	   newValues.put("page", _page);
	   newValues.put("layout", _layout);
	      
	   return database.insert( "table01", null, newValues);	   
	} // end insertLayout()
	
	/**
	 * Deletes every row. Returns true only if at least one row was removed, so an empty table
	 * gives false.
	 */
	public boolean clearLayouts()
	{
		return database.delete("table01", null, null) > 0;
	}
}
