/*
 * Keeps the home-screen slide list, which holds slide ids with the local file link of each
 * downloaded image. saveJSONTree clears the table when new data arrives, then for each JSON
 * element downloads the image through modelImages.storeThisImage and inserts the row with AddThis.
 * getAllModels reads every row back, and getAllSlides_Paths reduces those rows to their links for
 * display code.
 */
package com.IXRAZO.katalogBase.Models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class modelHomeSlider extends modelMaster implements iModelMaster<modelHomeSlider>{

    @Override
    protected String getTableName() { return TABLE_NAME; }

	public static final String TABLE_NAME = "home_slides";
    public static final String COL_ID = "id";
	public static final String COL_SL_IMGLINK = "sl_imgLink";

	/**
	 * No AUTOINCREMENT; ids come from the JSON sld_id values.
	 */
	public static final String TABLE_CREATE = "CREATE TABLE " +TABLE_NAME+" ( "+
            COL_ID + " INTEGER PRIMARY KEY  ," +
            COL_SL_IMGLINK + " "+" TEXT"+
	        ")";
	
	public int sl_id;
	public String sl_imgLink;

	
	public modelHomeSlider(Context context,DBOpenHelper dBOpenHelper) {
		super(context, dBOpenHelper);
	}

    /**
     * Returns the stored image paths in query order.
     */
    public ArrayList<String> getAllSlides_Paths(){
        ArrayList<modelHomeSlider> myArr = getAllModels();
        ArrayList<String> returnedArr = new ArrayList<String>();

        for (int i = 0; i< myArr.size(); i++) {
            modelHomeSlider aModel = myArr.get(i);
            returnedArr.add(aModel.sl_imgLink);
        }
        return returnedArr;
    }

    /**
     * The query has no selection or ORDER BY, so rows come back in SQLite's own order; an empty
     * table yields an empty list.
     */
    public ArrayList<modelHomeSlider> getAllModels(){
        ArrayList<modelHomeSlider> myArr = new ArrayList<modelHomeSlider>();
        Cursor cursor = mDatabase.query(TABLE_NAME, new String[] { COL_ID, COL_SL_IMGLINK },
                null, null, null, null, null, null);

        cursor.moveToFirst();


        modelHomeSlider aModel = null;
        while (!cursor.isAfterLast()) {
            aModel = new modelHomeSlider(mContext, mOpenHelper);
            aModel.sl_id = cursor.getInt(cursor.getColumnIndex(COL_ID));
            aModel.sl_imgLink = cursor.getString(cursor.getColumnIndex(COL_SL_IMGLINK));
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
            // Inserting an id that already exists makes insert return -1, which is logged as the
            // result without throwing.
            values.put(COL_ID, sl_id);
            values.put(COL_SL_IMGLINK, sl_imgLink);

            long result = mDatabase.insert(TABLE_NAME, null, values);
            Log.i("MYTag", "data inserted with result:"+result);
            mDatabase.setTransactionSuccessful(); // marks as successful so... it commits the change

        } finally {
            mDatabase.endTransaction(); // end a transaction. If a commit setSuccessful was called it commits to the database otherwise it rolls back
        }
	}


    // Replaces all stored slides, downloading each slide image to local storage
    public void  saveJSONTree(JSONArray objectsArr){
        try {
            modelHomeSlider tempModelForDelete = null;
            // Deleting only for a non-empty array keeps the old slides when the server sends none.
            if ( objectsArr.length() > 0 ) {
                JSONObject anObj = objectsArr.getJSONObject(0);
                tempModelForDelete = new modelHomeSlider(mContext, mOpenHelper);

                tempModelForDelete.open();
                tempModelForDelete.DeleteAll();
                tempModelForDelete.close();
            }

            for (int i = 0; i < objectsArr.length(); i++) {
                JSONObject anObj = objectsArr.getJSONObject(i);
                // New models take this instance's context and open helper, so saveJSONTree must be
                // called on an instance built with both.
                modelHomeSlider aModel = new modelHomeSlider(mContext, mOpenHelper);
                aModel.sl_id = Integer.parseInt(anObj.getString("sld_id"));
                aModel.sl_imgLink = modelImages.storeThisImage(mContext, anObj.getString("sld_imgLink"), "homeslider_"+aModel.sl_id+".jpg");
                aModel.open();
                aModel.AddThis();
                aModel.close();
            }

        } catch (JSONException e) {
            // A JSONException stops the loop, keeping the slides already inserted after the table
            // was cleared.
            Log.e("MyTag Main Activity", "Exception JSON Caught: ", e);
        }
    }


	
	
	
}
