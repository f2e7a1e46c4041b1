/*
 * Creates and upgrades the SQLite file behind the model classes, building each table from the
 * TABLE_CREATE string that its model class defines.
 */
package com.IXRAZO.katalogBase.Models;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "Katalogs.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on devices that already have the
     * file.
     */
    private static final int DB_VERSION = 3;
	
	protected Context mContext;
	
	public DBOpenHelper(Context context) {
		super(context, DB_NAME,null, DB_VERSION);
		mContext = context;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
        db.execSQL(modelKatalog.TABLE_CREATE);
        db.execSQL(modelSlide.TABLE_CREATE);
        db.execSQL(modelTabs.TABLE_CREATE);
        db.execSQL(modelCategory.TABLE_CREATE);
        db.execSQL(modelThumbs.TABLE_CREATE);
        db.execSQL(modelCache.TABLE_CREATE);
        db.execSQL(modelHomeSlider.TABLE_CREATE);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs only the thumbs, cache and home-slider create statements; the katalog, slide, tab
        // and category tables keep their rows.
        db.execSQL(modelThumbs.TABLE_CREATE);
        db.execSQL(modelCache.TABLE_CREATE);
        db.execSQL(modelHomeSlider.TABLE_CREATE);
	}

}
