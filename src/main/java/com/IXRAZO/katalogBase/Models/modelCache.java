package com.IXRAZO.katalogBase.Models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

/**
 * Key/value text cache where each identifier holds at most one row, kept by AddThis deleting
 * before inserting.
 */
public class modelCache extends modelMaster implements iModelMaster<modelCache>{

    /**
     * Each identifier is its own string, so the katalogs entry and the about entry are kept apart.
     */
    public static final String IDENTIFIER_KATALOGS = "katalogs";
    public static final String IDENTIFIER_ABOUT = "about";

    @Override
    protected String getTableName() { return TABLE_NAME; }

    public static final String TABLE_NAME = "cachedata";
    public static final String COL_ID = "id";
    public static final String COL_CACHE_IDENTIFIER = "cache_identifier";
    public static final String COL_CACHE_DATATEXT = "cache_dataText";

    public static final String TABLE_CREATE =
            "CREATE TABLE " + TABLE_NAME + " ( " +
                    COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," +
                    COL_CACHE_IDENTIFIER + " " + " TEXT" + "," +
                    COL_CACHE_DATATEXT + " " + " TEXT" + "" +
                    ")";

    private static final String[] TABLE_COLUMNS_ARR = {
            COL_ID, COL_CACHE_IDENTIFIER, COL_CACHE_DATATEXT };

    public int cache_id;
    public String cache_identifier;
    public String cache_dataText;

	
	public modelCache(Context context,DBOpenHelper dBOpenHelper) {
		super(context, dBOpenHelper);
	}

    /**
     * Returns the first row stored for the identifier, or null when none exists.
     */
    public modelCache getAStored_IDE (String identifier) {
        Cursor cursor = mDatabase.query(TABLE_NAME, TABLE_COLUMNS_ARR,
                COL_CACHE_IDENTIFIER + " = ?", new String[] {"" + identifier}, null, null, null, null);
        cursor.moveToFirst();

        modelCache aModel = null;

        if (cursor.getCount() > 0 ) {
            aModel = new modelCache(mContext, mOpenHelper);
            aModel.cache_id = cursor.getInt(cursor.getColumnIndex(COL_ID));
            aModel.cache_identifier = cursor.getString(cursor.getColumnIndex(COL_CACHE_IDENTIFIER));
            aModel.cache_dataText = cursor.getString(cursor.getColumnIndex(COL_CACHE_DATATEXT));
        }
        cursor.close();
        return aModel;
    }

    public void DeleteAll_ForIdentifier(String identifier) {
        // A null or empty identifier deletes nothing, so AddThis then only adds a row.
        if (identifier == null || identifier.length() == 0)
            return;

        mDatabase.delete(TABLE_NAME,
                COL_CACHE_IDENTIFIER + " = ?", new String[] {"" + identifier});
    }

    // Replaces any stored entry with the same identifier
    @Override
    public void AddThis() {
        // Delete and insert share one transaction, so a failed insert rolls back the delete and
        // keeps the old entry.
        mDatabase.beginTransaction();
        try {
            DeleteAll_ForIdentifier(cache_identifier);

            ContentValues values = new ContentValues();
            values.put(COL_CACHE_DATATEXT, cache_dataText);
            values.put(COL_CACHE_IDENTIFIER, cache_identifier);

            long result = mDatabase.insert(TABLE_NAME, null, values);
            Log.i("MYTag", "CACHE DATA inserted with result:" + result);
            mDatabase.setTransactionSuccessful(); // marks as successful so... it commits the change
         } finally {
             mDatabase.endTransaction(); // end a transaction. If a commit setSuccessful was called it commits to the database otherwise it rolls back
        }
    }

}
