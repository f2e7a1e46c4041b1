/*
 * Records one thumbnail path per catalogue page in the SQLite table "thumbs", with each row keyed
 * by an id that SQLite generates. getAStoredThumbs_IDE looks a page up by catalogue id and page
 * number, and AddThis runs that lookup first so that each page is inserted only once.
 */
package com.IXRAZO.katalogBase.Models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

public class modelThumbs extends modelMaster implements iModelMaster<modelThumbs>
{

    protected String getTableName()
    {
        return TABLE_NAME;
    }

    public static final String TABLE_NAME = "thumbs";

    public static final String COL_ID = "id";
    public static final String COL_THUMB_PAGENO = "thumb_pageNo";
    public static final String COL_THUMB_KAT_ID = "thumb_kat_id";
    public static final String COL_THUMB_THUMBLINK = "thumb_thumbLink";


    public int thumb_id;
    public int thumb_pageNo;
    public int thumb_kat_id;
    public String thumb_thumbLink;

    /**
     * The id is generated by SQLite. The catalogue-and-page pair is kept distinct by AddThis, not
     * by a table constraint.
     */
    public static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME
            + " ( "
            + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ,"
            + COL_THUMB_KAT_ID + "  INTEGER,"
            + COL_THUMB_PAGENO + "  INTEGER,"
            + COL_THUMB_THUMBLINK + "  TEXT"
            + ")";


    private static final String[] TABLE_COLUMNS_ARR = {
            COL_ID,
            COL_THUMB_PAGENO,
            COL_THUMB_KAT_ID,
            COL_THUMB_THUMBLINK
    };

    public modelThumbs(Context ctx, DBOpenHelper dbOpenHelper)
    {
        super(ctx, dbOpenHelper);
    }



    /**
     * Returns a model for the first row matching both the catalogue id and the page number, or
     * null when there is none; the model is not opened.
     */
    public modelThumbs getAStoredThumbs_IDE(int katalog_id, int pageNo)
    {

        final String whereClause = COL_THUMB_KAT_ID + " = ? AND  " + COL_THUMB_PAGENO + " =  ? " ;
        Cursor cursor = mDatabase.query(TABLE_NAME, TABLE_COLUMNS_ARR, whereClause , new String[]{katalog_id + "", pageNo + ""}, null, null, null, null);

        cursor.moveToFirst();

        modelThumbs returnedModel ;

        if(cursor.getCount() > 0)
        {
            returnedModel = new modelThumbs(mContext, mOpenHelper);
            returnedModel.thumb_id = cursor.getInt(cursor.getColumnIndex(COL_ID));
            returnedModel.thumb_pageNo = cursor.getInt(cursor.getColumnIndex(COL_THUMB_PAGENO));
            returnedModel.thumb_kat_id = cursor.getInt(cursor.getColumnIndex(COL_THUMB_KAT_ID));
            returnedModel.thumb_thumbLink = cursor.getString(cursor.getColumnIndex(COL_THUMB_THUMBLINK));

        }else
        {
            returnedModel = null ;
        }
        cursor.close();



        return returnedModel;
    }


    public void AddThis()
    {
        mDatabase.beginTransaction();

        try
        {
            // check if exists Then Quit
            modelThumbs getStoredModel = getAStoredThumbs_IDE(thumb_kat_id, thumb_pageNo);
            // Returning here ends the transaction in finally without marking it successful, and
            // nothing has been written yet. A repeated call for page 3 of catalogue 5 therefore
            // keeps the first stored link.
            if( getStoredModel != null)
            {
                return;
            }


            ContentValues values = new ContentValues();

            // thumb_id is not written, so AUTOINCREMENT gives the row a new id.
            values.put(COL_THUMB_PAGENO, thumb_pageNo);
            values.put(COL_THUMB_KAT_ID, thumb_kat_id);
            values.put(COL_THUMB_THUMBLINK, thumb_thumbLink);


            // insert returns the new row id, or -1 on failure; either value is only logged.
            long result = mDatabase.insert(TABLE_NAME, null, values);
            Log.i("MYTag" , "data inserted with result:" + result );
            mDatabase.setTransactionSuccessful();

        } finally
        {
            mDatabase.endTransaction();
        }



    }



}
