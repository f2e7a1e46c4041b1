/*
 * Shows the catalogue tabs as a grid of cells instead of a tab pager, reusing the parent's loading
 * flow. The parent's onCreate calls the overridden onCreateHelper, which builds this layout and
 * calls checkForUpdate. That method shows stored tabs or starts a download, whose callbacks then
 * call the overridden refreshContent and stopLoading.
 */
package com.IXRAZO.katalogBase.Controllers;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.IXRAZO.katalogBase.Models.DBOpenHelper;
import com.IXRAZO.katalogBase.Models.modelTabs;
import com.IXRAZO.katalogBase.R;

import java.util.ArrayList;

public class TB_TabsGate_Activity extends TB_MainTabActivity {
	
	TB_TabsGate_Adaptor mAdapter; 
	GridView mGridView;
	
	SwipeRefreshLayout mSwipeRefreshLayout;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * The parent's setup is not called, so mViewPager stays null; the parent's loading methods
	 * skip it, and refreshContent here never uses it.
	 */
	@Override protected void onCreateHelper() {
		// init UI
		setContentView(R.layout.activity_tabs_gate);
		
		mGridView = (GridView) findViewById(R.id.gridview);
		myTabsList = new ArrayList<modelTabs>();
		mOpenHelper = new DBOpenHelper(this); 
		mProgressInd = (ProgressBar)findViewById(R.id.tab_ProgressInd);
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
	    // hook swipe refresh to reload data call
	    mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
	        @Override public void onRefresh() {
	        	redownloadContent();
	        }
	    });
	    
	    
	    // and finally load content
	    checkForUpdate();
	}
	
	@Override protected void refreshContent() {
	    // A new adapter is built on each refresh, over the tab list just reloaded from the
	    // database.
	    mAdapter = new TB_TabsGate_Adaptor(this, R.layout.view_tabs_gate_cell, mGridView, myTabsList);
	    mGridView.setAdapter(mAdapter);
	}
	
	@Override
	protected void stopLoading() {
		super.stopLoading();
		// Also stops the swipe spinner, so the no-network path and each download callback end it.
		mSwipeRefreshLayout.setRefreshing(false);
	}

}
