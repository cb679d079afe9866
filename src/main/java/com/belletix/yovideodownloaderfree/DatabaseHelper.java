/*
 * Creates and opens the SQLite file urls.db with one URL table of titles, addresses and a bookmark
 * flag. The tests insert and count rows through this helper directly.
 */
package com.belletix.yovideodownloaderfree;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The URL table behind the main list and the History and Bookmarks screen. isBookmark is 0 for a
 * visited page and 1 for a bookmark; _id grows in insertion order, which the lists sort on.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        // Schema version 1 with the default cursor factory; onCreate runs only when the file does
        // not exist yet.
        super(context, "urls.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps ids from being reused after deletes, so a higher _id always means a
        // later insert.
        db.execSQL("CREATE TABLE URL (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, url TEXT, isBookmark INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
