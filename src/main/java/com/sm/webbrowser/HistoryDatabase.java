/*
 * Stores visited pages in a SQLite table named history, with columns id, url, title and type, and
 * hands them back as HistoryItem lists. The constructor opens a writable database into the static
 * field database, which all instances share and every query method uses. A HistoryDatabase must
 * therefore be constructed before any other call. recordVisit deletes existing rows for a url
 * before inserting it again, and both readers walk the cursor backwards from the last row.
 */
package com.sm.webbrowser;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class HistoryDatabase extends SQLiteOpenHelper {
	
	public static SQLiteDatabase database;

	public HistoryDatabase(Context context) {
		// Uses the application context. The version number is 1; raising it runs onUpgrade, which
		// drops all stored history.
		super(context.getApplicationContext(), "HSDBManagerRed", null, 1);
		
		//Initialize database
		database = getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String CREATE_HISTORY_TABLE = "CREATE TABLE history(" 
		        + "id INTEGER PRIMARY KEY," + "url TEXT,"
		        + "title TEXT,"
				+ "type INTEGER)";
				db.execSQL(CREATE_HISTORY_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		 // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS history");
        
        // Create tables again
        onCreate(db);
	}
	
	public boolean isOpen(){

		if(database!=null)
			return database.isOpen();
		else
			return false;
	}
	
	@Override
	public synchronized void close() {
		if(database!=null)
			database.close();
		super.close();
	}

	public synchronized void deleteHistory(String url) {
		database.delete("history", "url = ?",
		        new String[] { url });
	}

	/**
	 * Deleting before inserting keeps each url to a single row, and the new row gets a fresh id.
	 * The type column is left unset.
	 */
	public synchronized void recordVisit(String url, String title) {
		System.out.println("HSDBManager.visitHistoryItem() url " + url + "title " + title);
		database.delete("history", "url = ?",
		        new String[] { url });
		ContentValues values = new ContentValues();
		values.put("url", url);
		values.put("title", title);		

		// Inserting Row
        database.insert("history", null, values);
	}
	
	public List<HistoryItem> searchHistory(String keyword)
    {
        List<HistoryItem> itemList = new ArrayList<HistoryItem>();
        
        int maxCount = 5;
        // The cursor is walked backwards from the last match, so the 5 results are the most recent.
        String selectQuery = "SELECT * FROM history WHERE title LIKE ? OR " + "url LIKE ?";        
        // The keyword is bound as a parameter, but any % or _ inside it still acts as a LIKE
        // wildcard. For example, "news" matches any title or url that contains "news".
        String pattern = "%" + keyword + "%";
        Cursor cursor = database.rawQuery(selectQuery, new String[] { pattern, pattern });
        int count = 0;
        
        if (cursor.moveToLast()) {
            do {
                HistoryItem item = new HistoryItem();
                item.setId(Integer.parseInt(cursor.getString(0)));
                item.setUrl(cursor.getString(1));
                item.setTitle(cursor.getString(2));

                itemList.add(item);
                count++;
            } while (cursor.moveToPrevious() && count < maxCount);
        }
        
        cursor.close();

        return itemList;
    }
	
	public List<HistoryItem> getRecentHistory()
    {
        List<HistoryItem> itemList = new ArrayList<HistoryItem>();
        
        // Uses the same backward walk as searchHistory, but with no filter and a cap of 100 items.
        int maxCount = 100;
        String selectQuery = "SELECT  * FROM history";        
        Cursor cursor = database.rawQuery(selectQuery, null);
        int count = 0;
        
        if (cursor.moveToLast()) {
            do {
                HistoryItem item = new HistoryItem();
                item.setId(Integer.parseInt(cursor.getString(0)));
                item.setUrl(cursor.getString(1));
                item.setTitle(cursor.getString(2));

                itemList.add(item);
                count++;
            } while (cursor.moveToPrevious() && count < maxCount);
        }
        
        cursor.close();

        return itemList;
    }

}
