/*
 * Supplies rows for a flat list of katalogs. The count comes from the list passed to the
 * constructor. Each row is inflated once, then reused and filled by a shared helper that binds the
 * thumbnail, texts, download button and click listeners. The helper is built here from the
 * context, progress bar and database helper, and it holds the download state for all rows.
 * stopAllTasks forwards to it to cancel a running download and clear that state.
 */
package com.IXRAZO.katalogBase.Controllers.KatalogsAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.IXRAZO.katalogBase.Models.DBOpenHelper;
import com.IXRAZO.katalogBase.Models.modelKatalog;
import com.IXRAZO.katalogBase.R;

import java.util.ArrayList;

/**
 * Custom Adapter Class for katalog List view on Main ACtivity
 *  This class uses an HELPER class for adapter functionality So
 *  It can be also used ExpandableListView on MainACtivity
 */
public class Katalogs_Adapter extends ArrayAdapter {
    /**
     * ArrayAdapter's own item storage is never filled, because the super constructor gets no
     * items; getCount and getView read this list instead.
     */
    private ArrayList<modelKatalog> mKatalogs;
    private  ArrayList<View>  mTempViews;

    /**
     * Owns the per-row binding and the download state that all rows share.
     */
    Katalogs_Adapter_HELPER mAdapterHelper;
    private Context mContext;
    private ProgressBar mProgressInd;
    private ListView mListView;

    public Katalogs_Adapter(Context context, ListView lv, int mainViewResourceID, ArrayList<modelKatalog> items, DBOpenHelper openHelper, ProgressBar progressInd) {
        super(context, mainViewResourceID);
        this.mKatalogs = items;
        this.mContext = context;
        this.mListView = lv;
        this.mProgressInd = progressInd;
        mTempViews = new ArrayList<View>();

        mAdapterHelper = new Katalogs_Adapter_HELPER(this.mContext, mProgressInd, openHelper);

    }



    @Override
    public int getCount() {
        // Overrides ArrayAdapter's count, which would stay zero since the super constructor
        // receives no items.
        return mKatalogs.size();
    }



    public View getView(int position, View convertView, ViewGroup parent) {

        View viewForList = convertView;
        // A recycled row is reused when the list offers one, so everything the helper sets must be
        // set again on each call, not only after inflation.
        if (viewForList == null) {
            LayoutInflater viewInflater  = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            viewForList = viewInflater.inflate(R.layout.activity_main_list, null,true);
        }

        modelKatalog myKatalog = mKatalogs.get(position);
        // Rebinds all row contents, including the button state for rows recycled away from a
        // downloading katalog.
        mAdapterHelper.setupListItem(myKatalog, viewForList);

        return viewForList;
    }

    /**
     * Stop All running Tasks and handlers
     */
    public void stopAllTasks() {
        mAdapterHelper.stopAllTasks();
    };
}
