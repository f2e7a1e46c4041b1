/*
 * Searches the stored catalogs as the user types. The list starts with the results of an empty
 * query, and each change or submit of the query reads the matching catalogs from the database
 * again and replaces the list's adapter.
 */
package com.IXRAZO.katalogBase.Controllers;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.IXRAZO.katalogBase.Controllers.KatalogsAdapters.Katalogs_Adapter;
import com.IXRAZO.katalogBase.Models.DBOpenHelper;
import com.IXRAZO.katalogBase.Models.modelKatalog;
import com.IXRAZO.katalogBase.R;

import java.util.ArrayList;

public class Katalogs_Search extends Activity
{
    Katalogs_Adapter mAdapter;
    ListView mListView;
    FrameLayout mFrameList;
    public ProgressBar mProgressInd;
    SearchView mSearchView;

    DBOpenHelper mOpenHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Created before performSearch runs below, because that call needs it.
        mOpenHelper = new DBOpenHelper(this);

        setContentView(R.layout.activity_katalogs_search);
        mSearchView = (SearchView) findViewById(R.id.searchView);
        mProgressInd = (ProgressBar) findViewById(R.id.myProgressInd);
        mFrameList = (FrameLayout) findViewById(R.id.frame_List);
        mListView = (ListView) findViewById(R.id.listView);
        TextView tv = (TextView) findViewById(android.R.id.empty);
        mListView.setEmptyView(tv);

        // Perform search with empty text
        performSearch("");

        // Opens the search field right away rather than showing only the icon.
        mSearchView.setIconified(false);

        // Both callbacks run the search, so the list follows every keystroke; returning false
        // leaves the SearchView's default handling in place.
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                performSearch(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                performSearch(newText);
                return false;
            }
        });
    }

    /**
     * Each call builds a new adapter over the fresh results and replaces the old one on the list.
     */
    private void performSearch(String searchText)
    {
        modelKatalog tempModel = new modelKatalog(this, mOpenHelper);
        ArrayList<modelKatalog> myKatalogsList = tempModel.getAll_BySearch(searchText);

        mAdapter = new Katalogs_Adapter(this, mListView, R.layout.activity_main_list, myKatalogsList, mOpenHelper, mProgressInd);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onStop()
    {
        // mAdapter is always set by the search in onCreate, so it is not null here; this stops its
        // background tasks.
        mAdapter.stopAllTasks();
        super.onStop();
    }
}
