/*
 * Maps category rows (id, name and owning tab id) between JSON, the categories table and objects
 * that also carry their katalogs. saveJSONTree replaces the table from a JSON array, converting
 * each element with JSON_Object2Model and inserting it with AddThis, with one opened and closed
 * model per element. getAll_ForATab reads rows back through the inherited mDatabase and fills each
 * category's katalog list by asking modelKatalog.
 */
package com.IXRAZO.katalogBase.Models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.Html;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class modelCategory extends modelMaster implements iModelMaster<modelCategory>{

    @Override
    protected String getTableName() { return TABLE_NAME; }

    public static final String TABLE_NAME = "categories";
    public static final String COL_ID = "id";
    public static final String COL_CAT_NAME = "cat_name";
    public static final String COL_CAT_TAB_ID = "cat_tab_id";

	/**
	 * The id column has no AUTOINCREMENT, so each row keeps the cat_id supplied by the JSON.
	 */
	public static final String TABLE_CREATE = "CREATE TABLE "+TABLE_NAME+" ( "+
            COL_ID + " INTEGER PRIMARY KEY  ," +
            COL_CAT_NAME + " "+" TEXT"+","+
            COL_CAT_TAB_ID+" "+" INTEGER"+
	        ")";
	
	public int cat_id;
    public int cat_tab_id;
	public String cat_name;


    /**
     * Filled only by getAll_ForATab; it stays null on models built from JSON.
     */
    public ArrayList<modelKatalog> cat_katalogModels;
	
	public modelCategory(Context context,DBOpenHelper dBOpenHelper) {
		super(context, dBOpenHelper);
	}

    public ArrayList<modelCategory> getAll_ForATab(int tab_id){
        ArrayList<modelCategory> myArr = new ArrayList<modelCategory>();

        // An empty selection adds no WHERE clause, so tab_id -1 returns every category, while 3
        // gives the selection "cat_tab_id=3".
        String conditions = "";
        if (tab_id != -1) {
            conditions = COL_CAT_TAB_ID+"="+tab_id;
        }

        Cursor cursor = mDatabase.query(TABLE_NAME, new String[] { COL_ID, COL_CAT_TAB_ID, COL_CAT_NAME },
                conditions, null, null, null, null);

        cursor.moveToFirst();

        modelCategory aModel = null;
        // One katalog model is reused for every lookup, which costs one extra query per category
        // row.
        modelKatalog tempKModel = new modelKatalog(mContext, mOpenHelper);
        // On an empty cursor moveToFirst leaves it after the last row, so the loop is skipped and
        // an empty list is returned.
        while (!cursor.isAfterLast()) {
            aModel = new modelCategory(mContext, mOpenHelper);
            aModel.cat_id = cursor.getInt(cursor.getColumnIndex(COL_ID));
            aModel.cat_name = cursor.getString(cursor.getColumnIndex(COL_CAT_NAME));
            aModel.cat_tab_id = cursor.getInt(cursor.getColumnIndex(COL_CAT_TAB_ID));
            aModel.cat_katalogModels = tempKModel.getAll_ForACategory(aModel.cat_id);

            myArr.add(aModel);
            cursor.moveToNext();
        }
        cursor.close();

        return myArr;

    }
	
	@Override
	public void AddThis() {
		mDatabase.beginTransaction();
        try {

            ContentValues values = new ContentValues();
            // The id is written explicitly; SQLiteDatabase.insert returns -1 instead of throwing
            // when that id already exists, the transaction is still marked successful, and the
            // older row stays.
            values.put(COL_ID, cat_id);
            values.put(COL_CAT_NAME, cat_name);
            values.put(COL_CAT_TAB_ID, cat_tab_id);

            mDatabase.insert(TABLE_NAME, null, values);
            mDatabase.setTransactionSuccessful(); // marks as successful so... it commits the change

        } finally {
            mDatabase.endTransaction(); // end a transaction. If a commit setSuccessful was called it commits to the database otherwise it rolls back
        }
	}


    public static modelCategory JSON_Object2Model(JSONObject anObj, Context context,DBOpenHelper openHelper) {
        modelCategory aModel = null;
        try {
            aModel = new modelCategory(context, openHelper);

            // Numbers arrive as JSON strings and are parsed here; only JSONException is caught
            // below, so a missing key yields a null model.
            aModel.cat_id = Integer.parseInt(anObj.getString("cat_id"));
            // Html.fromHtml decodes markup and entities, so "A &amp; B" is stored as "A & B".
            aModel.cat_name = Html.fromHtml(  anObj.getString("cat_name")  ).toString();
            aModel.cat_tab_id= Integer.parseInt(anObj.getString("cat_tab_id"));

        } catch (JSONException e) {
            aModel = null;
            Log.e("MyTag Main Activity", "Exception JSON Caught: ", e);
        }
        return aModel;
    }

    public static void saveJSONTree(Context context, DBOpenHelper openHelper, JSONArray objectsArr){
        try {

            //DELETE ALL OLDER ITEMS
            modelCategory tempModelForDelete = new modelCategory(context, openHelper);
            // Old rows are deleted only when new data exists, so an empty array leaves the table
            // unchanged.
            if ( objectsArr.length() > 0 ) {
                tempModelForDelete.open();
                tempModelForDelete.DeleteAll();
                tempModelForDelete.close();
            }


            // A JSONException from getJSONObject ends the loop, keeping the rows inserted up to
            // that point after the delete above.
            for (int i = 0; i < objectsArr.length(); i++) {
                JSONObject anObj = objectsArr.getJSONObject(i);
                modelCategory aModel = modelCategory.JSON_Object2Model(anObj, context, openHelper);

                // A null model from a bad JSON object is skipped, so the rest of the loop still
                // saves the other categories.
                if (aModel == null) {
                    continue;
                }
                aModel.open();
                aModel.AddThis();

                aModel.close();
            }

        } catch (JSONException e) {
            Log.e("MyTag Main Activity", "Exception JSON Caught: ", e);
        }

    }


	
}
