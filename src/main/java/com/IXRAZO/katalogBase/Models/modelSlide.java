/*
 * Stores and loads the slide rows of one catalogue in the SQLite table "slides", each row holding
 * a catalogue id and two local file paths. Most methods act on the catalogue id held in sl_kat_id
 * of the instance they are called on, so that field is set before querying, counting or deleting.
 * saveJSONTree rebuilds a catalogue's slides from a JSON array. It clears the stored rows and
 * files for that catalogue, saves each image through modelImages, inserts one row per element with
 * a fresh instance opened and closed around AddThis, and reports progress through delegate.
 */
package com.IXRAZO.katalogBase.Models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class modelSlide extends modelMaster implements iModelMaster<modelSlide>
{

    protected String getTableName()
    {
        return TABLE_NAME;
    }
    public static final String TABLE_NAME = "slides";

    public static final String COL_ID = "id";
    public static final String COL_SL_KAT_ID = "sl_kat_id";
    public static final String COL_SL_IMGLINK = "sl_imgLink";
    public static final String COL_SL_THUMBLINK = "sl_thumbLink";


    public String sl_imgLink;
    public String sl_thumbLink;
    public int sl_id;
    public int sl_kat_id;

    /**
     * id is written from the JSON sl_id rather than generated by SQLite, so AddThis needs a
     * distinct sl_id for each slide.
     */
    public static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME
            + " ( "
            + COL_ID + " INTEGER PRIMARY KEY  ,"
            + COL_SL_KAT_ID + "  INTEGER,"
            + COL_SL_IMGLINK + "  TEXT,"
            + COL_SL_THUMBLINK + "  TEXT"
            + ")";


    public modelSlide(Context ctx, DBOpenHelper dbOpenHelper)
    {
        super(ctx, dbOpenHelper);
    }

    /**
     * Same rows as getAllSlides_ForThisKATID, in the same order, reduced to their image paths; a
     * catalogue with no slides gives an empty list.
     */
    public ArrayList<String> getAllSlides_Paths_ForThisKATID()
    {
        ArrayList<modelSlide> myArr = getAllSlides_ForThisKATID();

        ArrayList<String> returnedArr = new ArrayList<>();

        for (int i = 0; i < myArr.size(); i++)
        {
            modelSlide aModel = myArr.get(i);
            returnedArr.add(aModel.sl_imgLink);
        }
        return returnedArr;
    }

    /**
     * Parallel to the image path list; an entry is null for a slide that was saved without a
     * thumbnail.
     */
    public ArrayList<String> getAllSlides_ThumbsPaths_ForThisKATID()
    {
        ArrayList<modelSlide> myArr = getAllSlides_ForThisKATID();

        ArrayList<String> returnedArr = new ArrayList<>();

        for (int i = 0; i < myArr.size(); i++)
        {
            modelSlide aModel = myArr.get(i);
            returnedArr.add(aModel.sl_thumbLink);
        }
        return returnedArr;
    }

    /**
     * Each row becomes a new, unopened modelSlide built on the same context and helper. The cursor
     * is walked from first to after-last, so zero matching rows give an empty list. No order
     * clause is given, so rows come in whatever order SQLite returns.
     */
    public ArrayList<modelSlide> getAllSlides_ForThisKATID()
    {

        ArrayList<modelSlide> myArr = new ArrayList<modelSlide>();
        String conditionClause = COL_SL_KAT_ID + " == ?";

        Cursor cursor = mDatabase.query(TABLE_NAME,
                new String[]{COL_ID, COL_SL_KAT_ID, COL_SL_IMGLINK, COL_SL_THUMBLINK},
                conditionClause, new String[]{this.sl_kat_id + ""}, null, null,
                null, null);

        cursor.moveToFirst();

        while (!cursor.isAfterLast())
        {

            modelSlide aModel = new modelSlide(mContext, mOpenHelper);


            aModel.sl_id = cursor.getInt(cursor.getColumnIndex(COL_ID));
            aModel.sl_kat_id = cursor.getInt(cursor.getColumnIndex(COL_SL_KAT_ID));
            aModel.sl_imgLink = cursor.getString(cursor.getColumnIndex(COL_SL_IMGLINK));
            aModel.sl_thumbLink = cursor.getString(cursor.getColumnIndex(COL_SL_THUMBLINK));
            myArr.add(aModel);
            cursor.moveToNext();
        }
        cursor.close();
        return myArr;
    }

    public void AddThis()
    {

        // insert reports a failed insert, such as a reused id, by returning -1 rather than
        // throwing, so the result is only logged and the transaction is still marked successful.
        mDatabase.beginTransaction();

        try
        {

            ContentValues values = new ContentValues();

            values.put(COL_ID, this.sl_id);
            values.put(COL_SL_KAT_ID, this.sl_kat_id);
            values.put(COL_SL_IMGLINK, this.sl_imgLink);
            values.put(COL_SL_THUMBLINK, this.sl_thumbLink);

            long result = mDatabase.insert(TABLE_NAME, null, values);
            Log.i("MYTag", "data inserted with result:" + result);
            mDatabase.setTransactionSuccessful();

        } finally
        {
            mDatabase.endTransaction();
        }
    }


    public void DeleteAllSlidesForThisKatID()
    {

        // Files are removed before the rows, while their paths can still be read from the
        // database.
        ArrayList<modelSlide> myList = getAllSlides_ForThisKATID();

        for (modelSlide aSlide : myList)
        {
            // Image and thumbnail share one try, so an exception on the image path also skips the
            // thumbnail. Any exception is dropped, and the rows are still deleted below.
            try
            {
                File myFile = new File(aSlide.sl_imgLink);
                myFile.delete();
                // Thumbs are stored with a file:// scheme, so the file's path is taken from it.
                File myThumbFile = new File(Uri.parse(aSlide.sl_thumbLink).getPath());
                myThumbFile.delete();
            } catch (Exception e)
            {

            }
        }

        String conditionClause = COL_SL_KAT_ID + " == ?";

        mDatabase.delete(TABLE_NAME,
                conditionClause, new String[]{this.sl_kat_id + ""});

    }

    public int getSlidesCountOfThisKatID()
    {
        // COUNT(*) always yields one row, holding 0 when the catalogue has none, so reading column
        // 0 after moveToFirst is valid.
        String myqueryString = "SELECT COUNT(*)  FROM " + TABLE_NAME + " WHERE " + COL_SL_KAT_ID + " == " + this.sl_kat_id;

        Cursor cursor = mDatabase.rawQuery(myqueryString, null);
        int count = 0;
        if (cursor != null)
        {
            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();
        }
        return count;

    }


    // Reports slide download progress
    public interface imSlides_Download
    {
         /**
          * AmountInPercent runs from 0 up to below 100, as computed in saveJSONTree.
          */
         void onDownload_progress(int katID, float AmountInPercent);
    }

    /**
     * Must be set before saveJSONTree runs with a non-empty array, because it is called for every
     * element.
     */
    public imSlides_Download delegate ;


    public void saveJSONTree(JSONArray objectsArr)
    {

        int count = objectsArr.length();

        try
        {
            int max = 100 ;

            // Only the first element's sl_kat_id chooses which catalogue is cleared, so the array
            // is expected to hold slides of one catalogue; an empty array clears nothing.
            if (objectsArr.length() > 0)
            {
                JSONObject anItemObj = objectsArr.getJSONObject(0);
                int kat_id = anItemObj.getInt("sl_kat_id");
                // A separate instance does the clearing, so this instance's sl_kat_id is left
                // unchanged.
                modelSlide tempModelForDelete = new modelSlide(mContext, mOpenHelper);
                tempModelForDelete.open();
                tempModelForDelete.sl_kat_id = kat_id;
                tempModelForDelete.DeleteAllSlidesForThisKatID();
                tempModelForDelete.close();

            }


            for (int i = 0; i < objectsArr.length(); i++)
            {
                JSONObject anObj = objectsArr.getJSONObject(i);
                modelSlide aModel = new modelSlide(mContext, mOpenHelper);

                // A JSONException on any element ends the loop, leaving the catalogue with only
                // the slides saved before it.
                aModel.sl_id = Integer.parseInt(anObj.getString("sl_id"));
                aModel.sl_kat_id = anObj.getInt("sl_kat_id");
                aModel.sl_imgLink = modelImages.storeThisImage_Base(mContext,anObj.getString("sl_imgLink"), "sl_" + aModel.sl_id + ".jpg",false);

                // A missing or null thumbnail link gives null here, and sl_thumbLink stays null in
                // the row.
                String thumbWebLink = anObj.isNull("sl_thumbLink") ? null : anObj.getString("sl_thumbLink");
                if(thumbWebLink != null && thumbWebLink.length() > 0)
                {
                    aModel.sl_thumbLink = modelImages.storeThisImage(mContext,thumbWebLink, "thumb_" + aModel.sl_id + ".jpg");
                }

                aModel.open();
                aModel.AddThis();
                aModel.close();

                // The division is done on integers before the float conversion. With 3 elements, i
                // = 0, 1, 2 gives 0, 33 and 66, so 100 is never reported.
                float progress = max * i / count;
                delegate.onDownload_progress(aModel.sl_kat_id, progress );
            }

        } catch (JSONException e)
        {
            Log.e("MyTag Main Activity", "Exception JSON Caught: ", e);

        }

    }


}
