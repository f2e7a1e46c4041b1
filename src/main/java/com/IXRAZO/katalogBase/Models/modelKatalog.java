/*
 * Stores catalogue records in the SQLite table katalogs and refreshes them from a remote JSON API.
 * Katalogs_DownloadTask fetches the data tree off the UI thread and hands the kats array to
 * saveJSONTree. That method clears every origin flag, upserts each received item through
 * JSON_Object2Model and EditThis with the flag set to 1, then deletes the rows left unflagged.
 * Reads go through getAll_Base_Base and cursor2model, and writes go through getSQL_ContentValues.
 * A katalog is either a PDF (kat_slidesType 1), downloaded by DownloadPDFTask into the app files
 * directory and reported to an imKatalog_PDF listener, or a set of slides counted and deleted
 * through modelSlide.
 */
package com.IXRAZO.katalogBase.Models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.widget.ImageButton;

import com.IXRAZO.katalogBase.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance is both a row value, held in the public kat_ fields, and a database handle
 * inherited from modelMaster, whose constructor already opens it, so a new model can query at
 * once.
 */
public class modelKatalog extends modelMaster implements iModelMaster<modelKatalog> {

    //region 000 > >  DBStuff
    public static final String
            TABLE_NAME = "katalogs",
            COL_ID = "id",
            COL_KAT_NAME = "kat_name",
            COL_KAT_TAB_ID = "kat_tab_id",
            COL_KAT_CAT_ID = "kat_cat_id",
            COL_KAT_ISORIGIN = "kat_isOrigin",
            COL_KAT_DESCR = "kat_descr",
            COL_KAT_THUMBPATH = "kat_thumbPath",
            COL_KAT_DATESTART = "kat_dateStart",
            COL_KAT_DATEEND = "kat_dateEnd",
            COL_KAT_PDF_SLIDESTYPE = "kat_slidesType",
            COL_KAT_PDF_ISDOWNLOADED = "kat_pdfIsDownloaded",
            COL_KAT_PDF_ONLINELINK = "kat_pdfOnlineLink",
            COL_KAT_PDF_LOCALLINK = "kat_pdfLocalLink"
            ;

    /**
     * The id column is filled from the server id rather than assigned by SQLite, because
     * getSQL_ContentValues always puts kat_id explicitly.
     */
    public static final String TABLE_CREATE =
            "CREATE TABLE " + TABLE_NAME + " ( "
                    + COL_ID + " INTEGER PRIMARY KEY  ,"
                    + COL_KAT_NAME + "  TEXT,"
                    + COL_KAT_TAB_ID + "  INTEGER,"
                    + COL_KAT_CAT_ID + "  INTEGER,"
                    + COL_KAT_ISORIGIN + "  INTEGER,"
                    + COL_KAT_DESCR + "  TEXT,"
                    + COL_KAT_DATESTART + "  LONG,"
                    + COL_KAT_DATEEND + "  LONG,"
                    + COL_KAT_PDF_SLIDESTYPE + "  TEXT,"
                    + COL_KAT_PDF_ISDOWNLOADED + "  TEXT,"
                    + COL_KAT_PDF_ONLINELINK + "  TEXT,"
                    + COL_KAT_PDF_LOCALLINK + "  TEXT,"
                    + COL_KAT_THUMBPATH + "  TEXT)";

    /**
     * Projection used by every query here; cursor2model finds columns by name, so their order is
     * free, but every column it reads must be listed.
     */
    private static final String[] TABLE_SQL_COLUMNS = {
            COL_ID
            , COL_KAT_TAB_ID
            , COL_KAT_CAT_ID
            , COL_KAT_ISORIGIN
            , COL_KAT_NAME
            , COL_KAT_DESCR
            , COL_KAT_THUMBPATH
            , COL_KAT_PDF_SLIDESTYPE
            , COL_KAT_PDF_ISDOWNLOADED
            , COL_KAT_PDF_ONLINELINK
            , COL_KAT_PDF_LOCALLINK
            , COL_KAT_DATESTART
            , COL_KAT_DATEEND
    };

    @Override
    protected String getTableName(){
        return TABLE_NAME;
    }
    //endregion 000 <<

    public int kat_id;
    public String kat_name;
    public int kat_tab_id;
    public int kat_cat_id;
    public int kat_isOrigin;
    public String kat_descr;
    public String kat_thumbPath;
    public long kat_dateStart;
    public long kat_dateEnd;
    public int kat_slidesType;
    public int kat_pdfisDownloaded;
    public String kat_pdfOnlineLink;
    public String kat_pdfLocalLink;


    public modelKatalog(Context context, DBOpenHelper DBH_Helper) {
        super(context, DBH_Helper);
    }
    public ArrayList<modelKatalog> getAll_Base(int katalog_tab_id) {
        String whereClause = "";
        String[] whereArgs = {};
        // -1 means no tab filter: the empty where clause and empty argument array return every
        // row. Tab 3 instead gives "kat_tab_id= ?" bound to "3".
        if (katalog_tab_id != -1) {
            whereClause = COL_KAT_TAB_ID + "= ? ";
            String aStr = katalog_tab_id + "";
            whereArgs = new String[]{aStr};
        }
        return getAll_Base_Base(whereClause, whereArgs);
    }
    public ArrayList<modelKatalog> getAll_BySearch(String key) {
        // The key is wrapped in % wildcards, so "sale" matches any name or description containing
        // it; % or _ inside the key also act as wildcards, and SQLite LIKE ignores ASCII case.
        String aStr = "%" + key + "%";
        String whereClause = COL_KAT_NAME + " LIKE ? "+
                " OR "+
                COL_KAT_DESCR+ " LIKE  ? " ;

        String[] whereArgs = {aStr, aStr};

        return getAll_Base_Base(whereClause, whereArgs);
    }
    protected static modelKatalog cursor2model(Cursor aCursor, Context aContext, DBOpenHelper DBH_Helper){
        modelKatalog aModel;
        // A cursor with no rows yields null, which getModel_ByID passes on to mean the id is
        // unknown; otherwise only the current row is read, so callers must position the cursor
        // first.
        if (aCursor.getCount() == 0){
            aModel = null;
        } else {
            aModel = new modelKatalog(aContext, DBH_Helper);
            aModel.kat_id = aCursor.getInt(aCursor.getColumnIndex(COL_ID));
            aModel.kat_name = aCursor.getString(aCursor.getColumnIndex(modelKatalog.COL_KAT_NAME));
            aModel.kat_tab_id = aCursor.getInt(aCursor.getColumnIndex(modelKatalog.COL_KAT_TAB_ID));
            aModel.kat_cat_id = aCursor.getInt(aCursor.getColumnIndex(modelKatalog.COL_KAT_CAT_ID));
            aModel.kat_isOrigin = aCursor.getInt(aCursor.getColumnIndex(modelKatalog.COL_KAT_ISORIGIN));
            aModel.kat_descr = aCursor.getString(aCursor.getColumnIndex(modelKatalog.COL_KAT_DESCR));
            aModel.kat_thumbPath = aCursor.getString(aCursor.getColumnIndex(modelKatalog.COL_KAT_THUMBPATH));
            aModel.kat_dateStart = aCursor.getLong(aCursor.getColumnIndex(modelKatalog.COL_KAT_DATESTART));
            aModel.kat_dateEnd = aCursor.getLong(aCursor.getColumnIndex(modelKatalog.COL_KAT_DATEEND));
            aModel.kat_slidesType = aCursor.getInt(aCursor.getColumnIndex(modelKatalog.COL_KAT_PDF_SLIDESTYPE));

            aModel.kat_pdfisDownloaded = aCursor.getInt(aCursor.getColumnIndex(modelKatalog.COL_KAT_PDF_ISDOWNLOADED));
            aModel.kat_pdfOnlineLink = (aCursor.getString(aCursor.getColumnIndex(modelKatalog.COL_KAT_PDF_ONLINELINK)));
            aModel.kat_pdfLocalLink = (aCursor.getString(aCursor.getColumnIndex(modelKatalog.COL_KAT_PDF_LOCALLINK)));
        }
        return aModel;
    } //cursor2model

    public ArrayList<modelKatalog> getAll_ForACategory(int aCatID){
        // The category id is bound as a string argument, e.g. 5 becomes "5".
        String whereClause = COL_KAT_CAT_ID + " = ? ";
        String[] whereArgs = {aCatID + ""};
        return getAll_Base_Base(whereClause, whereArgs);
    }//getAll_ForACategory

    public ArrayList<modelKatalog> getAll_Base_Base(String whereClause, String[] whereArgs) {
        //Shared query for the getAll_ variants
        ArrayList<modelKatalog> myArr = new ArrayList<>();

        // No grouping or ordering is requested, so rows come back in the order SQLite returns
        // them.
        Cursor dbCursor = mDatabase.query(modelKatalog.TABLE_NAME, TABLE_SQL_COLUMNS, whereClause, whereArgs, null, null, null);
        // On an empty result moveToFirst leaves the cursor past the end, so the loop is skipped
        // and an empty list is returned.
        dbCursor.moveToFirst();
        while (!dbCursor.isAfterLast()) {
            modelKatalog aModel = cursor2model(dbCursor, mContext, mOpenHelper);
            myArr.add(aModel);
            dbCursor.moveToNext();
        }
        dbCursor.close();
        return myArr;
    } //getAll_Base_Base

    public ArrayList<modelKatalog> getAll() {
        // -1 makes getAll_Base skip the tab filter.
        return getAll_Base(-1);
    }

    protected ContentValues getSQL_ContentValues(boolean saveImage){
        ContentValues cv = new ContentValues();
        cv.put(COL_ID, kat_id);
        cv.put(COL_KAT_NAME, kat_name);
        cv.put(COL_KAT_TAB_ID, kat_tab_id);
        cv.put(COL_KAT_CAT_ID, kat_cat_id);
        cv.put(COL_KAT_ISORIGIN, kat_isOrigin);

        cv.put(COL_KAT_DESCR, kat_descr);

        cv.put(COL_KAT_DATESTART, kat_dateStart);
        cv.put(COL_KAT_DATEEND, kat_dateEnd);

        cv.put(COL_KAT_PDF_ONLINELINK, kat_pdfOnlineLink);
        cv.put(COL_KAT_PDF_LOCALLINK, kat_pdfLocalLink);
        cv.put(COL_KAT_PDF_ISDOWNLOADED, kat_pdfisDownloaded);
        cv.put(COL_KAT_PDF_SLIDESTYPE, kat_slidesType);

        // The thumbnail column is written only for a non-empty path. With saveImage the image is
        // stored through modelImages under a name built from the id, e.g. id 12 gives kat12.jpg;
        // if that returns null the column is left out, so an update keeps the stored value.
        if ((kat_thumbPath != null) && (kat_thumbPath.length() > 0)){
            if (saveImage)  {
                String newPath = modelImages.storeThisImage(mContext, kat_thumbPath, "kat" + kat_id + ".jpg");
                if (newPath != null) {
                    cv.put(COL_KAT_THUMBPATH, newPath);
                    // The field is updated too, so this object matches what was written.
                    kat_thumbPath = newPath;
                }
            }else{
                cv.put(COL_KAT_THUMBPATH, kat_thumbPath);
            }//if (saveImage)

        }//if (kat_thumbPath != null
        return cv;
    }//getSQL_ContentValues

    public void AddThis_Base(boolean saveImage){
        // One insert inside a transaction. Since the id is set explicitly, an id already present
        // makes insert return -1 instead of throwing, and the existing row stays as it was.
        mDatabase.beginTransaction();
        try {
            ContentValues cv = getSQL_ContentValues(saveImage);

            mDatabase.insert(modelKatalog.TABLE_NAME, null, cv);
            mDatabase.setTransactionSuccessful();
        } finally {
            mDatabase.endTransaction();
        }
    }
    @Override
    public void AddThis(){
        // AddThis never stores the image; AddThis_Base(true) is the path that does.
        AddThis_Base(false);
    }


    public void EditThis(boolean saveImage){

        mDatabase.beginTransaction();
        try {

            ContentValues cv = getSQL_ContentValues(saveImage);

            // The row is matched by kat_id, an int, so it is concatenated into the clause. If no
            // row has that id nothing is written, which is why JSON_Object2Model inserts a stub
            // row first.
            mDatabase.update(modelKatalog.TABLE_NAME, cv, COL_ID + " = " + kat_id, null);

            mDatabase.setTransactionSuccessful();
        } finally {
            mDatabase.endTransaction();
        }
    }
    //endregion 000 < DBStuff

    //region 1- Download and Delete Katalog
    public boolean isDownloaded_ALL(){
        // A PDF katalog counts as downloaded by its flag; any other counts as downloaded once it
        // has at least one slide row.
        if (isPDF()) {
            return (isPDF() && isPDF_Downloaded());
        } else {
            return isThisKatalogDownloadedOfThisKat();
        }
    }
    public boolean isThisKatalogDownloadedOfThisKat() {
        int downloadedCount = getCountOfDownloadedSlidesOfThisKat();
        if (downloadedCount == 0) {
            return false;
        } else {
            return true;
        }
    }
    public boolean isPDF() {
        // Only slidesType 1 is a PDF; every other value, including 0 on a freshly built model, is
        // treated as slides.
        if (kat_slidesType == 1) {
            return true;
        } else {
            return false;
        }
    }
    public boolean isPDF_Downloaded() {
        // The flag is set to 1 by DownloadPDFTask.onPostExecute and reset to 0 by deletePDF.
        if (kat_pdfisDownloaded == 1) {
            return true;
        } else {
            return false;
        }
    }

    public AsyncTask downloadPDF(imKatalog_PDF aDelegate, ImageButton sender) {
        // The task is returned so the caller can cancel it; on cancellation AsyncTask calls
        // onCancelled instead of onPostExecute, so the finished callback and the database update
        // are skipped.
        DownloadPDFTask downTask =  new DownloadPDFTask(mContext, aDelegate, this, sender);
        downTask.execute();

        return downTask;
    }
    public void deletePDF() {
        // Acts only on a PDF marked downloaded: the file is removed, then the link and flag are
        // cleared and saved with EditThis(false) so the thumbnail is not stored again.
        if ((isPDF() == true) && (isPDF_Downloaded() == true)) {
            try {
                File myFile = new File(kat_pdfLocalLink);
                myFile.delete();
                kat_pdfLocalLink = "";
                kat_pdfisDownloaded = 0;
                EditThis(false);
            } catch (Exception e) {
            }
        }
    }
    public void deleteSlides_ALL(){ //when userWants to delete
        if (isPDF())
            deletePDF();
        else{ //NOT PDF
            // Slide rows are deleted through a temporary modelSlide whose sl_kat_id must be set
            // before the delete call reads it.
            modelSlide tempModelForDelete = new modelSlide(mContext, mOpenHelper);
            tempModelForDelete.open();
            tempModelForDelete.sl_kat_id = kat_id;
            tempModelForDelete.DeleteAllSlidesForThisKatID();
        }
    }
    public String getPDFSavingLink(){
        // A name relative to the app files directory, e.g. id 7 gives katPDF_7.pdf;
        // DownloadPDFTask joins it with getFilesDir().
        return "katPDF_" + kat_id + ".pdf";
    }
    public int getCountOfDownloadedSlidesOfThisKat() {
        // The count comes from modelSlide for this kat_id; isThisKatalogDownloadedOfThisKat treats
        // any count above 0 as downloaded.
        modelSlide slideModel = new modelSlide(mContext, mOpenHelper);
        slideModel.open();
        slideModel.sl_kat_id = kat_id;
        int count = slideModel.getSlidesCountOfThisKatID();
        slideModel.close();
        return count;
    }
    //endregion 1- Download and Delete Katalog


    //region 2- DATA Handling
    public int getKatsCountOfThisTabID() {
        // COUNT(*) always returns exactly one row, so getInt(0) gives 0 when no katalog shares
        // this model's kat_tab_id.
        String myqueryString = "SELECT COUNT(*)  FROM " + TABLE_NAME + " WHERE " + COL_KAT_TAB_ID + " == " + kat_tab_id;
        Cursor cursor = mDatabase.rawQuery(myqueryString, null);
        int count = 0;
        if (cursor != null) {
            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();
        }
        return count;
    } //getKatsCountOfThisTabID
    public String getDateText(){
        String s = "";
        // Only the start stamp decides whether text is produced; the result has the form "1 March
        // - 15 March".
        if (kat_dateStart > 0) {
            String s1 = dateStampToString(kat_dateStart);
            String s2 = dateStampToString(kat_dateEnd);
            s = s1 + " - " + s2;
        }
        return s;
    }
    /**
     * The stamps are in seconds, so they are multiplied by 1000 for Date: 86400 becomes 86400000
     * ms. Pattern "d LLLL" gives the day of the month and standalone month name, in the fixed
     * GMT+2 zone.
     */
    private static String dateStampToString(long aTS){
        Date date = new Date(aTS * 1000);
        // Month names follow the device's default locale, since no locale is passed.
        SimpleDateFormat sdf = new SimpleDateFormat("d LLLL");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+2"));
        String formattedDate = sdf.format(date);
        return formattedDate;
    }
    public static modelKatalog getModel_ByID(int aModel_ID, Context aContext, DBOpenHelper DBH_Helper){
        // Being static, the method takes its own writable handle from the helper; the id is bound
        // as an argument, and cursor2model returns null when no row matches.
        SQLiteDatabase mDatabase = DBH_Helper.getWritableDatabase();
        String where = COL_ID + " == " + "?";
        Cursor dbCursor = mDatabase.query(TABLE_NAME, TABLE_SQL_COLUMNS, where, new String[]{aModel_ID + ""}, null, null, null);
        dbCursor.moveToFirst();

        modelKatalog model = cursor2model(dbCursor, aContext, DBH_Helper);
        dbCursor.close();
        return model;
    }//getModel_ByID

    //endregion 2- DATA Handling

    //region 3- Help Me
    public static modelKatalog JSON_Object2Model(JSONObject anObj, Context aContext, DBOpenHelper DBH_Helper) {
        modelKatalog aModel;
        try {
            // Upsert step: if no row has this id, a stub row holding only the id is inserted, so
            // the later EditThis in saveJSONTree has a row to update. The stub has kat_isOrigin 0,
            // so if reading the rest of the object fails, the final sweep in saveJSONTree deletes
            // it.
            int obj_id = anObj.getInt("kat_id");
            modelKatalog modelInDatabase = modelKatalog.getModel_ByID(obj_id, aContext, DBH_Helper);
            if (modelInDatabase == null){
                modelInDatabase = new modelKatalog(aContext, DBH_Helper);
                modelInDatabase.kat_id = Integer.parseInt(anObj.getString("kat_id"));
                modelInDatabase.AddThis();
            }
            aModel = modelInDatabase;

            aModel.kat_id = Integer.parseInt(anObj.getString("kat_id"));
            // Html.fromHtml turns the HTML name and description into plain text, decoding entities
            // and dropping tags.
            aModel.kat_name = Html.fromHtml(anObj.getString("kat_name")).toString();
            aModel.kat_descr = Html.fromHtml(anObj.getString("kat_descr")).toString();
            aModel.kat_tab_id = anObj.getInt("kat_tab_id");
            aModel.kat_cat_id = anObj.getInt("kat_cat_id");
            // JSON key kat_thumbLink fills the thumbnail path and kat_pdf the online link. The
            // origin flag, download flag and local PDF link are not taken from the JSON, so an
            // existing row keeps its downloaded state across refreshes.
            aModel.kat_thumbPath = anObj.getString("kat_thumbLink");
            aModel.kat_dateStart = anObj.getLong("kat_dateStart");
            aModel.kat_dateEnd = anObj.getLong("kat_dateEnd");
            aModel.kat_slidesType = anObj.getInt("kat_slidesType");
            aModel.kat_pdfOnlineLink = anObj.getString("kat_pdf");

        } catch (JSONException e) {
            Log.e("MyTag Main Activity", "Exception JSON Caught: ", e);
            // Any missing or mistyped key ends here, and the null tells saveJSONTree to skip the
            // object.
            aModel = null;
        }
        return aModel;
    } //JSON_Object2Model
    public void UnOrigin_All(){
        // Clears the origin flag on every row, the first phase of the sweep in saveJSONTree.
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();

        ContentValues args = new ContentValues();
        args.put(COL_KAT_ISORIGIN, 0);
        db.update(TABLE_NAME, args, null, null);
    }
    public void DeleteAll_Not_Origin(){
        // The IS NULL branch is needed because "!=1" is not true for NULL in SQL, so rows with no
        // flag would otherwise survive.
        String deleteClause = COL_KAT_ISORIGIN + "!=1" + " OR " + COL_KAT_ISORIGIN + " IS NULL";
        mDatabase.delete(TABLE_NAME, deleteClause, null);
    }
    public static void saveJSONTree(Context context, DBOpenHelper DBH_Helper, JSONArray objectsArr, boolean saveImages) {
        try {
            modelKatalog tempModelForDelete = new modelKatalog(context, DBH_Helper);
            // An empty array changes nothing: no flags are cleared and nothing is deleted, so the
            // stored katalogs stay.
            if (objectsArr.length() > 0) {
                tempModelForDelete.open();
                tempModelForDelete.UnOrigin_All();
                tempModelForDelete.close();
            }

            for (int i = 0; i < objectsArr.length(); i++) {
                JSONObject anObj = objectsArr.getJSONObject(i);

                modelKatalog aModel = JSON_Object2Model(anObj, context, DBH_Helper);

                // A katalog that JSON_Object2Model could not read (null) is skipped, so the rest
                // are still saved and flagged.
                if (aModel == null) {
                    continue;
                }
                // Marking the row 1 is what saves it from DeleteAll_Not_Origin at the end.
                aModel.kat_isOrigin = 1;
                aModel.open();
                // EditThis is an update, which works because JSON_Object2Model made sure the row
                // exists.
                aModel.EditThis(saveImages);
                aModel.close();

            }//ForEach Obj

            if (objectsArr.length() > 0) {
                // modelMaster.close() does nothing, so tempModelForDelete still holds an open
                // database here. A JSONException from getJSONObject skips this step.
                tempModelForDelete.DeleteAll_Not_Origin();
            }

        } catch (JSONException e) {
            Log.e("MyTag Main Activity", "Exception JSON Caught: ", e);
        }
    } //saveJsonTree

    //endregion 3- Help Me

    //region 4+ PDF Download
    /*
    PDF DOWNLOAD AND DELETE
    * */
    public interface imKatalog_PDF {
        /**
         * Callbacks run on the UI thread through AsyncTask: start before the download, progress as
         * a percentage from 0 to 100, and finish on both success and failure.
         */
        void onDidStartedDownloadPDF(modelKatalog theKatalog, ImageButton sender);
        void onDownloadPDF_progress(modelKatalog theKatalog, float progress, ImageButton sender);
        void onDidFinishedDownloadPDF(modelKatalog theKatalog, ImageButton sender);
    }
    public ImageButton mCurrentDownloadButton;
     /**
      * Non-static, so the callbacks can pass modelKatalog.this; through downloadPDF that is the
      * same object as katalog.
      */
     private class DownloadPDFTask extends AsyncTask<Object, Integer, String> {

        private Context context;
        private modelKatalog katalog;
        private imKatalog_PDF delegate;

        private ImageButton mSender;

        public DownloadPDFTask(Context context, imKatalog_PDF delegate, modelKatalog theModel, ImageButton sender) {
            this.context = context;
            this.katalog = theModel;
            this.delegate = delegate;
            this.mSender = sender;
        }

        @Override
        protected String doInBackground(Object... arg0) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            String publicName = null;
            // Reports 0 first, so the listener starts from an empty bar even when the server gives
            // no length.
            publishProgress(0);
            try {
                URL url = new URL(katalog.kat_pdfOnlineLink);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // this will be useful to display download percentage might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                // download the file
                input = connection.getInputStream();
                long total = 0;
                int count;

                File sdCard = context.getFilesDir();
                File file = new File(sdCard, katalog.getPDFSavingLink());
                output = new FileOutputStream(file);
                // The body is copied in 16 KiB chunks.
                byte data[] = new byte[1024 * 16];

                while ((count = input.read(data)) != -1) {
                    // allow canceling
                    if (isCancelled()) {
                        input.close();
                        // Returning null on cancel means no path is reported.
                        return null;
                    }
                    // total is a long, so total * 100 cannot overflow: 8192 bytes of 32768 gives
                    // 819200 / 32768 = 25 percent.
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                } //while

                // The path is set only after the whole body is copied; any exception leaves it
                // null.
                publicName = file.getPath();
            } catch (Exception e) {
                e.fillInStackTrace();
                Log.e("DOWNLOADING PDF", e.toString());
            } finally {
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                }
                catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();
            }
            return publicName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
             // Runs on the UI thread before doInBackground starts.
             delegate.onDidStartedDownloadPDF(modelKatalog.this, mSender);
        } //onPreExecute

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            delegate.onDownloadPDF_progress(modelKatalog.this, progress[0], mSender);
        } //onProgressUpdate

        @Override
        protected void onPostExecute(String publicName) {
            super.onPostExecute(publicName);
            //Save PDF name in Database, only when the whole file was saved (publicName is null on failure)
            if (publicName != null) {
                katalog.kat_pdfLocalLink = publicName;
                katalog.kat_pdfisDownloaded = 1;
                katalog.EditThis(false);
            }
            delegate.onDidFinishedDownloadPDF(modelKatalog.this, mSender);
        } //onPostExecute
    } //DownLoadTask ASYNCTask

    //endregion 4+ PDF Download

    //region 5+ Asynk-Load ALL Tree
    public interface imKatalog {
        /**
         * Called once the task ends, whether or not the refresh succeeded.
         */
        void onDidDownloadKatalogs_All();
    }

    /**
     * Fetches the whole catalogue tree in the background and stores tabs, categories and katalogs
     * in that order.
     */
    public static class Katalogs_DownloadTask extends AsyncTask<Object, Void, Void> {

        private imKatalog mListener;
        private int mTabID;
        private Context mContext;
        private DBOpenHelper mOpenHelper;
        private boolean mSaveImages;

        public Katalogs_DownloadTask(Context contextLocal, DBOpenHelper openHelper, imKatalog caller, boolean saveImagesLocal) {

            this.mContext = contextLocal;
            this.mOpenHelper = openHelper;

            this.mListener = caller;
            this.mSaveImages = saveImagesLocal;
        }

        @Override
        protected Void doInBackground(Object... arg0) {
            HttpURLConnection conn = null;
            try {

                String co_id = mContext.getString(R.string.companyID) ;
                String api_url = mContext.getString(R.string.API_URL) ;

                // The endpoint and company id come from string resources, giving a URL of the form
                // API_URL?class=katalogs&action=_05&co_id=ID.
                String urlString =  api_url + "?class=katalogs&action=_05&co_id=" + co_id;

                Log.d("myTag","API :"+ urlString);

                URL url = new URL(urlString);

                StringBuilder builder = new StringBuilder();
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                int responseCode = conn.getResponseCode();

                // Any status other than 200 leaves the database untouched.
                if(responseCode == HttpURLConnection.HTTP_OK){

                    InputStream content = new BufferedInputStream((conn.getInputStream()));
                    BufferedReader reader = new BufferedReader(new InputStreamReader(content));
                    String line = "";
                    while((line = reader.readLine())!=null){
                        // Lines are joined without separators, which JSON parsing does not need.
                        builder.append(line);
                    }
                    reader.close();
                    String responseData = builder.toString();
                    Log.d("myTag", "Response Data :" + responseData);

                    try {

                        JSONObject aResponseObj = new JSONObject(responseData);

                        JSONObject dataTree = aResponseObj.getJSONObject("data");

                        //region Tab
                        JSONArray dataTree_Tabs = dataTree.getJSONArray("tabs");
                        // Each array is looked up just before it is saved, so a missing "cats" or
                        // "kats" key stops the later saves while the earlier ones are kept.
                        modelTabs.saveJSONTree(mContext, mOpenHelper, dataTree_Tabs);
                        //endregion Tab


                        //region Cat
                        JSONArray dataTree_Cats = dataTree.getJSONArray("cats");
                        modelCategory.saveJSONTree(mContext, mOpenHelper, dataTree_Cats);
                        //endregion Cat


                        //region KatalogS
                        JSONArray dataTree_Kats = dataTree.getJSONArray("kats");
                        modelKatalog.saveJSONTree(mContext, mOpenHelper, dataTree_Kats, mSaveImages);

                        //endregion KatalogS

                    } catch (JSONException e) {
                        Log.e("MyTag Main Activity", "Exception JSON Caught: ", e);
                    }
                }//returnedValue 200
            } catch (MalformedURLException e) {
                Log.e("MyTag Main Activity ", "Exception Caught  Malf: ",e);
            } catch (IOException e) {
                Log.e("MyTag Main Activity ", "Exception Caught  IO:  ",e);
            } catch (Exception e){
                Log.e("MyTag Main Activity", "Exception Caught  eXC: ", e);
            } finally {
                if (conn != null)
                    conn.disconnect();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the UI thread whenever the task is not cancelled; errors are only logged, so
            // the listener is told even after a failure.
            mListener.onDidDownloadKatalogs_All();
        } //onPost
    } //asyncTask

    //endregion 5+ Asynk-Load ALL Tree
}
