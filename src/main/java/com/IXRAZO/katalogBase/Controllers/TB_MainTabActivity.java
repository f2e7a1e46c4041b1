package com.IXRAZO.katalogBase.Controllers;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.IXRAZO.katalogBase.Models.DBOpenHelper;
import com.IXRAZO.katalogBase.Models.modelKatalog;
import com.IXRAZO.katalogBase.Models.modelTabs;
import com.IXRAZO.katalogBase.R;
import com.IXRAZO.katalogBase.Services.MyServices;

import java.util.ArrayList;

/**
 * Hosts one pager page and one action bar tab per stored tab row, and downloads the katalogs first
 * when the database holds no tabs.
 */
public class TB_MainTabActivity extends Activity implements ActionBar.TabListener, modelKatalog.imKatalog,
		Katalogs_ListFragment.ifKatalogListDelegate {
	
	/**
	 * Defaults to 0 when no "shouldOpenTab" extra is passed, so the first tab is shown.
	 */
	public int shouldOpenTabPosition;
	
	TabsPagerFragmentAdapter mSectionsPagerAdapter;
	
	protected ArrayList<modelTabs> myTabsList;
	protected ArrayList<Katalogs_ListFragment> myTabsFragments;
	protected DBOpenHelper mOpenHelper;
	
	ProgressBar mProgressInd;
	ViewPager mViewPager;
	
	modelKatalog.Katalogs_DownloadTask mTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    // check if a tab to open was passed in
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
	        // get the tab position from the intent
	        shouldOpenTabPosition= extras.getInt("shouldOpenTab");
        }
	        
        // Subclasses override onCreateHelper to use their own layout, so the extras must be read
        // before it runs.
        onCreateHelper();
	}
	
	protected void onCreateHelper() {
		setContentView(R.layout.activity_main_tab);
		
		ActionBar actionBar = getActionBar();
		int colorCode = getResources().getColor(R.color.MAIN_1);
		ColorDrawable colorDrawable = new ColorDrawable(colorCode);
		
		myTabsList = new ArrayList<modelTabs>();
		mOpenHelper = new DBOpenHelper(this); 
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mProgressInd = (ProgressBar)findViewById(R.id.tab_ProgressInd);
		
		checkForUpdate();
	}
	
	@Override protected void onStop() {
		// Cancels only a running download, so its callbacks do not refresh views of an activity
		// that is no longer visible; onRestart starts it again.
		if(mTask!=null && mTask.getStatus() == AsyncTask.Status.RUNNING) {
			mTask.cancel(true);
		}
	
		// call the super class onStop
		super.onStop();
	}
	
	@Override protected void onRestart() {
		super.onRestart();
		// A download that onStop cancelled is started again, so its callback still fills the screen.
		if (mTask != null && mTask.isCancelled()) {
			redownloadContent();
		}
	}
	
	
	/**
	 * Local data wins: the network is only tried when the tabs table is empty, and with no network
	 * the screen is left empty.
	 */
	public void checkForUpdate() {
		modelTabs tempModel = new modelTabs(this, mOpenHelper);
		tempModel.open();
		myTabsList = tempModel.getAll();
		tempModel.close();
		
		// refreshContent runs before stopLoading so touches are only released once the adapter is
		// in place.
		if (myTabsList.size() > 0) {
			refreshContent();
			stopLoading();
			return;
		}
		
		if (MyServices.isNetworkAvailable(this)) {
			redownloadContent();
		
		} else {
			stopLoading();
			return;
		}
	    
	}
	
	protected void stopLoading() {
		mProgressInd.setVisibility(View.GONE);
		
		if(mViewPager!=null) {
			mViewPager.setOnTouchListener(null);
			// endFakeDrag throws if no fake drag is active, hence the check.
			if (mViewPager.isFakeDragging()) {
		        mViewPager.endFakeDrag();
		    }
		}
	}
	
	protected void startLoading() {
		mProgressInd.setVisibility(View.VISIBLE);
		
		if(mViewPager!=null) {
			// The fake drag and the consuming touch listener together keep the user from paging
			// while data loads; stopLoading undoes both.
			mViewPager.beginFakeDrag();
			// swallow touches while loading
			mViewPager.setOnTouchListener(new View.OnTouchListener() {
				@Override public boolean onTouch(View v, MotionEvent e) {
					return true;
				}	
		    });
		}
	}
	
	
	
	protected void refreshContent() {
		// A new adapter is built on every refresh so the pager picks up the freshly read tab list.
		mSectionsPagerAdapter = new TabsPagerFragmentAdapter(getFragmentManager(), myTabsList);
		mViewPager.setAdapter(mSectionsPagerAdapter);
	    
		loadTabsTitles();
		
	    // The requested position is ignored when it is past the last tab, which keeps
	    // setCurrentItem in range after the tab list shrinks.
	    if (mSectionsPagerAdapter.getCount()>1 && shouldOpenTabPosition<mSectionsPagerAdapter.getCount()) {
	    	mViewPager.setCurrentItem(shouldOpenTabPosition);
	    }
	    
	}
	
	protected void redownloadContent() {
		startLoading();
		
		// Checked again because swipe refresh in the gate subclass calls this directly, without
		// going through checkForUpdate.
		if (MyServices.isNetworkAvailable(this)) {
			mTask = new modelKatalog.Katalogs_DownloadTask(this, mOpenHelper, this, false);
		    mTask.execute();
		} else {
			stopLoading();
		}
	}

	protected void loadTabsTitles() {
		final ActionBar actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
		    @Override
		    public void onPageSelected(int position) {
		        // When swiping between pages, select the
		        // corresponding tab.
		        actionBar.setSelectedNavigationItem(position);
		    }
		});
		
		// Clears old tabs first, so repeated refreshes do not add a duplicate set of tabs.
		actionBar.removeAllTabs();
		// Add a tab per page, specifying the tab's text and TabListener
		for (int i = 0; i < mSectionsPagerAdapter.getCount(); i++) {
		    ActionBar.Tab aTab = actionBar.newTab();
		    // The listener here is the activity itself, which moves the pager when a tab is
		    // picked; the page listener above moves the tab when swiping, keeping both in step.
		    aTab.setText(mSectionsPagerAdapter.getPageTitle(i))
		            	.setTabListener(this);
		    
		    actionBar.addTab(aTab);
		}
	}
	
	
	@Override public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.katalogs_tabbed, menu);
		return true;
	}
	
	@Override public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	
	        case R.id.action_katalogsTabbed_search:
	            Intent myIntent = new Intent(this, Katalogs_Search.class);
	            startActivity(myIntent);
	            return true;
	
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
	
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
		mViewPager.setCurrentItem(tab.getPosition());
	}
	
	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
	}
	
	@Override
	public void onTabReselected(ActionBar.Tab tab,
			FragmentTransaction fragmentTransaction) {
	}
	
	



	/*********************************
	 * 
	 * 
	 * IMPLEMENTING METHODS
	 *  
	 *  for modelKatalog.imKatalog
	 *
	 ***************************/



	@Override
	public void onDidDownloadKatalogs_All() {
		modelTabs tempModel = new modelTabs(this, mOpenHelper);
		tempModel.open();
		myTabsList = tempModel.getAll();
		tempModel.close();
		
		refreshContent();
		stopLoading();
		
	}



	@Override
	public void onDidStartRedownloadingData() {
		startLoading();
	}



	@Override
	public void onDidRedownloadedData() {
		// A page's download can end after this screen is gone; then there is nothing to refresh.
		if (isDestroyed()) {
			return;
		}
		modelTabs tempModel = new modelTabs(this, mOpenHelper);
		tempModel.open();
		myTabsList = tempModel.getAll();
		tempModel.close();
		
		refreshContent();
		stopLoading();
	}


	/**************************************************
	 * AN ADAPTER FOR THE TABS WITH LISTS OF KATALOGS *
	 **************************************************/

	public class TabsPagerFragmentAdapter extends FragmentPagerAdapter {

	    private ArrayList<modelTabs>  myTabsList;

	    public TabsPagerFragmentAdapter(FragmentManager fm, ArrayList<modelTabs> tabList) {
	        super(fm);
			myTabsList = tabList;
	    }

	    /**
	     * Creates the fragment for a position the first time it is needed; each one gets the same
	     * open helper and this activity as its list delegate.
	     */
	    @Override public Fragment getItem(int position) {
			// Return the proper fragment from our collection...
			modelTabs aModel = myTabsList.get(position);
			
			// create a new list fragment for this tab
			return new Katalogs_ListFragment(mOpenHelper, aModel, TB_MainTabActivity.this);
	    	
	    }


	    @Override public int getCount() {
			return myTabsList.size();
	    }
	    

		/**
		 * Names each page's fragment by its tab id, so after a refresh a page finds the fragment of
		 * its own tab and not the one of the tab that stood at its position before.
		 */
		@Override public long getItemId(int position) {
			return myTabsList.get(position).tab_id;
		}

		@Override public CharSequence getPageTitle(int position) {
			modelTabs aModel = myTabsList.get(position);
			return aModel.tab_name;
		}

	}



	


}
