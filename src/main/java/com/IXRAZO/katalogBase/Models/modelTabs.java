/*
 * Keeps the list of tabs in the SQLite table "tabs" and refreshes it from a web API. GetTabsTask
 * fetches the JSON on a background thread and hands its "data" array to saveJSONTree. saveJSONTree
 * turns each element into a model with JSON_Object2Model, empties the table, and inserts each
 * model through AddThis, which first copies the tab's images to local storage via modelImages and
 * stores their local paths. Existing rows are looked up before the table is cleared, so a tab's
 * stored favourite flag survives a refresh, and every tab written by a refresh gets tab_isOrigin =
 * 1. When the task ends, it calls delegate.onDidDownloadedTabs.
 */
package com.IXRAZO.katalogBase.Models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;

import com.IXRAZO.katalogBase.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class modelTabs extends modelMaster implements iModelMaster<modelTabs>
{

    protected String getTableName()
    {
        return TABLE_NAME;
    }


    public static final String TABLE_NAME = "tabs";

    public static final String COL_ID = "id";
    public static final String COL_TAB_NAME = "tab_name";
    public static final String COL_TAB_IMGLINK = "tab_imglink";
    public static final String COL_TAB_BGIMGLINK = "tab_bgImglink";
    public static final String COL_TAB_ISCATEGORIESENABLED = "tab_iscatenabled";
    public static final String COL_TAB_ISFAV = "tab_isfav";
    public static final String COL_TAB_ISORIGIN = "tab_isOrigin";


    public String tab_name;
    public String tab_imgLink;
    public String tab_bgImgLink;
    public int tab_id;
    public int tab_isCategoriesEnabled;
    public int tab_isFav;
    public int tab_isOrigin;

    /**
     * id comes from the API's tab_id, not from SQLite, and the three INTEGER columns are used as
     * 0/1 flags.
     */
    public static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME
            + " ( "
            + COL_ID + " INTEGER PRIMARY KEY  ,"
            + COL_TAB_ISCATEGORIESENABLED + "  INTEGER,"
            + COL_TAB_ISFAV + "  INTEGER,"
            + COL_TAB_ISORIGIN + "  INTEGER,"
            + COL_TAB_IMGLINK + "  TEXT,"
            + COL_TAB_BGIMGLINK + "  TEXT,"
            + COL_TAB_NAME + "  TEXT"
            + ")";


    /**
     * Column list shared by every query here; cursor2model looks columns up by name, so the order
     * of this array does not matter to it.
     */
    private static final String[] TABLE_FIELDS_ARR = {
            COL_ID,
            COL_TAB_NAME,
            COL_TAB_IMGLINK,
            COL_TAB_BGIMGLINK,
            COL_TAB_ISCATEGORIESENABLED,
            COL_TAB_ISFAV,
            COL_TAB_ISORIGIN
    };


    public modelTabs(Context ctx, DBOpenHelper dbOpenHelper)
    {
        super(ctx, dbOpenHelper);
    }

    /**
     * Returns every tab sorted by name, ascending; an empty table gives an empty list.
     */
    public ArrayList<modelTabs> getAll()
    {
        ArrayList<modelTabs> myArr = new ArrayList<modelTabs>();

        String orderClause = COL_TAB_NAME + " ASC";

        Cursor cursor = mDatabase.query(TABLE_NAME,
                TABLE_FIELDS_ARR,
                null,
                null,
                null,
                null,
                orderClause);

        cursor.moveToFirst();

        while (!cursor.isAfterLast())
        {
            modelTabs aModel = cursor2model(cursor, mContext, mOpenHelper);

            myArr.add(aModel);
            cursor.moveToNext();
        }
        cursor.close();
        return myArr;
    }

    public ArrayList<modelTabs> getAll_Fav()
    {
        // Only rows storing exactly 1 match, so a NULL or 0 flag is left out. No order is set,
        // unlike getAll.
        String conditionClause = COL_TAB_ISFAV + "== 1" ;

        ArrayList<modelTabs> myArr = new ArrayList<modelTabs>();
        Cursor cursor = mDatabase.query(TABLE_NAME, // a. table
                TABLE_FIELDS_ARR, // b. column names
                conditionClause, // c. selections
                null, // d. selections args
                null, // e. group by
                null, // f. having
                null // g. order by
                );
        cursor.moveToFirst();

        while (!cursor.isAfterLast())
        {
            modelTabs aModel = cursor2model(cursor, mContext, mOpenHelper);
            myArr.add(aModel);
            cursor.moveToNext();
        }
        cursor.close();
        return myArr;
    }

    public void DeleteAll_Not_Origin()
    {
        // The IS NULL part is needed because in SQL NULL != 1 is not true, so rows added without
        // the origin flag would otherwise survive. For example, flags 1, 0 and NULL leave only the
        // row with 1.
        String conditionClause = COL_TAB_ISORIGIN + "!=1 OR " + COL_TAB_ISORIGIN + " IS NULL";
        mDatabase.delete(TABLE_NAME, conditionClause, null);

    }

    public void UnOrigin_All()
    {

        // Takes its own writable database from the helper instead of mDatabase; the null where
        // clause makes the update reach every row, origin ones included.
        SQLiteDatabase database = this.mOpenHelper.getWritableDatabase();
        ContentValues args = new ContentValues();
        args.put(COL_TAB_ISORIGIN , 0 );
        database.update(TABLE_NAME,  args , null , null);
    }

    public void EditThis()
    {

        // Overwrites all six columns of the row whose id equals tab_id, so the model should hold
        // complete values first; no row changes when that id is absent.
        SQLiteDatabase database = this.mOpenHelper.getWritableDatabase();
        ContentValues args = new ContentValues();

        args.put(COL_TAB_NAME, tab_name);
        args.put(COL_TAB_IMGLINK, tab_imgLink);
        args.put(COL_TAB_BGIMGLINK, tab_bgImgLink);
        args.put(COL_TAB_ISCATEGORIESENABLED, tab_isCategoriesEnabled);
        args.put(COL_TAB_ISFAV, tab_isFav);
        args.put(COL_TAB_ISORIGIN, tab_isOrigin);
        database.update(TABLE_NAME, args, COL_ID + "=" + tab_id, null);

    }


    public static modelTabs getModel_ByID(int tabID, Context mContext, DBOpenHelper mOpenHelper)
    {
        // Static lookup that opens its own database through the helper. It returns null when no
        // row has this id, because cursor2model checks the count.
        SQLiteDatabase mDb = mOpenHelper.getWritableDatabase();

        String conditionClause = COL_ID + " == ?";

        Cursor cursor = mDb.query(TABLE_NAME, TABLE_FIELDS_ARR, conditionClause, new String[]{tabID + ""}, null, null,
                null);

        cursor.moveToFirst();

        modelTabs toReturnModel = cursor2model(cursor, mContext, mOpenHelper);
        cursor.close();

        return toReturnModel;
    }

    /**
     * Reads the row the cursor currently points at, so the caller positions it first; an empty
     * cursor gives null. The model is built but not opened.
     */
    protected static modelTabs cursor2model(Cursor cursor, Context mContext, DBOpenHelper mOpenHelper)
    {
        modelTabs toReturnModel = null;

        if (cursor.getCount() != 0)
        {
            toReturnModel = new modelTabs(mContext, mOpenHelper);

            toReturnModel.tab_id = cursor.getInt(cursor.getColumnIndex(COL_ID));
            toReturnModel.tab_name = cursor.getString(cursor.getColumnIndex(COL_TAB_NAME));
            toReturnModel.tab_imgLink = cursor.getString(cursor.getColumnIndex(COL_TAB_IMGLINK));
            toReturnModel.tab_bgImgLink = cursor.getString(cursor.getColumnIndex(COL_TAB_BGIMGLINK));


            toReturnModel.tab_isCategoriesEnabled = cursor.getInt(cursor.getColumnIndex(COL_TAB_ISCATEGORIESENABLED));
            toReturnModel.tab_isFav = cursor.getInt(cursor.getColumnIndex(COL_TAB_ISFAV));
        }

        return toReturnModel;

    }

    @Override
    public void AddThis()
    {
        // tab_imgLink and tab_bgImgLink must be non-null because length() is called on them; an
        // empty string leaves that column NULL.
        mDatabase.beginTransaction();


        try
        {
            ContentValues values = new ContentValues();

            values.put(COL_ID, tab_id);
            values.put(COL_TAB_NAME, tab_name );


            if(tab_imgLink.length() > 0) {
                // The remote link is replaced, both in the row and on this model, by the local
                // path that storeThisImage returns for a file named from the tab id, for example
                // tab7.jpg for tab 7.
                String newPath  = modelImages.storeThisImage(mContext, tab_imgLink, "tab" + tab_id + ".jpg");
                values.put(COL_TAB_IMGLINK, newPath );
                tab_imgLink = newPath;
            }

            if(tab_bgImgLink.length() > 0) {
                String newPath  = modelImages.storeThisImage(mContext, tab_bgImgLink, "tabbg" + tab_id + ".jpg");
                values.put(COL_TAB_BGIMGLINK, newPath);
                tab_bgImgLink = newPath ;
            }

            values.put(COL_TAB_ISCATEGORIESENABLED, tab_isCategoriesEnabled);
            values.put(COL_TAB_ISFAV , tab_isFav );
            values.put(COL_TAB_ISORIGIN , tab_isOrigin );


            // The id is supplied explicitly. If it collides, insert returns -1 instead of
            // throwing, and that result is not checked.
            mDatabase.insert(TABLE_NAME, null, values);

            mDatabase.setTransactionSuccessful();

        } finally
        {
            mDatabase.endTransaction();
        }



    }


    public boolean isChildrenDownloaded()
    {
        // True whenever the count from modelKatalog for this tab_id is non-zero.
        int count = getDownloadedChildrenCount();
        return  count == 0 ? false : true ;
    }

    public int getDownloadedChildrenCount()
    {
        // A separate modelKatalog is opened for the count and closed afterwards; only kat_tab_id
        // is set on it.
        modelKatalog aModel = new modelKatalog(mContext,mOpenHelper);
        aModel.open();
        aModel.kat_tab_id = this.tab_id;
        int count = aModel.getKatsCountOfThisTabID();
        aModel.close();
        return count;
    }



    public static modelTabs JSON_Object2Model(JSONObject anObj , Context mContext, DBOpenHelper mOpenHelper)
    {
        modelTabs toReturnModel;
        try
        {
            // tab_id is read as a string and then parsed with Integer.parseInt.
            int tabID = Integer.parseInt(anObj.getString("tab_id"));
            // Starting from the stored row keeps fields that the JSON does not carry, such as
            // tab_isFav; a new tab starts with all flags at 0.
            toReturnModel = getModel_ByID(tabID, mContext,mOpenHelper);

            if(toReturnModel == null)
            {
                toReturnModel = new modelTabs(mContext, mOpenHelper);
            }
            else
            {
                toReturnModel.tab_isOrigin = 1 ;
            }


            toReturnModel.tab_id = tabID;
            // Html.fromHtml decodes entities and drops markup, so a name such as "A &amp; B" is
            // stored as "A & B".
            toReturnModel.tab_name = Html.fromHtml(anObj.getString("tab_name")).toString();
            toReturnModel.tab_imgLink = Html.fromHtml(anObj.getString("tab_imgLink")).toString();
            toReturnModel.tab_bgImgLink = Html.fromHtml(anObj.getString("tab_bgImgLink")).toString();
            toReturnModel.tab_isCategoriesEnabled = anObj.getInt("tab_isCatEnabled");

            return toReturnModel;

        } catch (JSONException e)
        {
            // A missing key or a wrong type returns null, and saveJSONTree skips such elements.
            Log.e("MyTag Main Activity", "Exception JSON Caught: ", e);
        }
        return null;
    }

    public static void saveJSONTree(Context mContext, DBOpenHelper mOpenHelper, JSONArray objectsArr)
    {
        try
        {
            ArrayList<modelTabs> returnedTabs = new ArrayList<>();
            // A throwaway instance, opened only to clear the table.
            modelTabs tempModelForDelete = new modelTabs(mContext, mOpenHelper);
            tempModelForDelete.open();

            // Every element is read before the table is emptied, so a stored tab's favourite flag
            // is found and kept.
            for (int i = 0; i < objectsArr.length(); i++)
            {
                returnedTabs.add(JSON_Object2Model(objectsArr.getJSONObject(i), mContext, mOpenHelper));
            }

            // An empty array leaves the stored tabs in place instead of clearing them.
            if (objectsArr.length() > 0)
            {
                tempModelForDelete.DeleteAll();
            }

            for (modelTabs aModel : returnedTabs)
            {
                // A malformed element gives null and is skipped, so the other tabs are still saved.
                if (aModel == null)
                {
                    continue;
                }

                // Mark new Tabs as Origin
                aModel.tab_isOrigin = 1 ;

                aModel.open();
                aModel.AddThis();
                aModel.close();
            }

        } catch (JSONException e)
        {
            Log.e("MyTag Main Activity", "Exception JSON Caught: ", e);

        }
    }


    // Inner Asynch Download Class
    public class GetTabsTask extends AsyncTask<Object, Void, ArrayList<modelTabs>>
    {
        /**
         * Must be set before execute, because onPostExecute calls it after every run.
         */
        public imTabs delegate ;
        private Context mContext;
        private DBOpenHelper mOpenHelper;

        /**
         * As an inner class, the task is created from a modelTabs instance. It keeps its own
         * context and helper, which it passes on to saveJSONTree.
         */
        public GetTabsTask(Context mContext, DBOpenHelper mOpenHelper)
        {
            this.mContext = mContext;
            this.mOpenHelper = mOpenHelper;

        }

        @Override
        protected ArrayList<modelTabs> doInBackground(Object... params)
        {
            HttpURLConnection aConnection = null;
            try
            {
                String co_id = mContext.getString(R.string.companyID);
                String api_url = mContext.getString(R.string.API_URL);

                // The company id and API address both come from string resources, so the request
                // goes wherever those resources point.
                String urlString = api_url + "?class=tabs&action=_01&tab_co_id=" + co_id;


                URL apiURL = new URL(urlString);

                Log.d("myTag", "API :" + urlString);

                aConnection = (HttpURLConnection) apiURL.openConnection();
                aConnection.setRequestMethod("GET");
                aConnection.connect();
                int responseCode = aConnection.getResponseCode();
                Log.i("myTag", "API RESPONSE CODE : " + responseCode);


                // Any status other than 200 skips parsing, so the stored tabs stay as they were.
                if (responseCode == HttpURLConnection.HTTP_OK)
                {

                    InputStream IS = aConnection.getInputStream();
                    Reader reader = new InputStreamReader(IS);

                    // Reads until the end of the body, which may come in several reads and
                    // without a Content-Length.
                    StringBuilder builder = new StringBuilder();
                    char[] charArray = new char[1024];
                    int count;
                    while ((count = reader.read(charArray)) != -1)
                    {
                        builder.append(charArray, 0, count);
                    }
                    reader.close();
                    String responseData = builder.toString();


                    Log.d("myTag", "Response Data :" + responseData);

                    try
                    {
                        JSONObject jsonResponse = new JSONObject(responseData);
                        // Only the "data" array is saved. A missing key, or a body that is not
                        // JSON, is logged and nothing is saved.
                        JSONArray tree = new JSONArray(jsonResponse.getJSONArray("data").toString());
                        saveJSONTree(mContext,mOpenHelper,tree);

                    } catch (JSONException e)
                    {
                        Log.e("MyTag Main Activity", "Exception JSON Caught: ", e);
                    }

                }
            } catch (MalformedURLException e)
            {
                Log.e("MyTag Main Activity ", "Exception Caught  Malf: ", e);
            } catch (IOException e)
            {
                Log.e("MyTag Main Activity ", "Exception Caught  IO:  ", e);
            } catch (Exception e)
            {
                // The broad catch also takes runtime errors from parsing or saving, so
                // doInBackground always reaches its return.
                Log.e("MyTag Main Activity", "Exception Caught  eXC: ", e);
            } finally
            {
                if (aConnection != null)
                {
                    aConnection.disconnect();
                }
            }


            // The result is always an empty list; downloaded tabs live only in the database, and
            // callers read them from there.
            return new ArrayList<modelTabs>();
        }

        @Override
        protected void onPostExecute(ArrayList<modelTabs> models)
        {
            super.onPostExecute(models);
            // Runs on the main thread after every attempt, successful or not, so the listener
            // cannot tell a failed download from a good one.
            delegate.onDidDownloadedTabs();
        }

    }

    public interface imTabs
    {
        /**
         * Signals that the download attempt has finished and that the table may have changed.
         */
        void onDidDownloadedTabs();
    }

}
