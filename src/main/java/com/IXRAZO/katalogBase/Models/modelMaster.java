/*
 * Base for table models: it holds the context, the helper and a writable database opened in the
 * constructor. close() does nothing, so mDatabase stays usable after it.
 */
package com.IXRAZO.katalogBase.Models;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class modelMaster {
    protected Context mContext;
    protected DBOpenHelper mOpenHelper;
    protected SQLiteDatabase mDatabase;

    protected String getTableName(){ return null;}

    public modelMaster(Context context, DBOpenHelper openHelper) {
        mContext = context;
        mOpenHelper = openHelper;
        open();
    }
    public modelMaster(Context context, DBOpenHelper openHelper, int o_id) {
        this(context, openHelper);
    }

    //region 0- DBMaster Methods
    public void open() {
        mDatabase = mOpenHelper.getWritableDatabase();
    }
    public void close() {
    }

    public void DeleteAll() {
        // Deletes every row of the subclass table; it needs getTableName overridden, since the
        // base returns null.
        mDatabase.delete(getTableName(), null, null);
    }
    //endregion 0- DBMaster Methods




    abstract class MasterSuper{
       public abstract String getTableName();
    } //MasterSuper





}
