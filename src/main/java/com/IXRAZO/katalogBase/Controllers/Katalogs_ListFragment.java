/*
 * Shows the catalogs stored in the local database for one tab, either as a flat list or, when the
 * tab enables categories, grouped in an expandable list. isCatEnabled picks which list field, view
 * and adapter every method uses, so it must be set before onCreateView runs. onCreateView builds
 * the views, onResume takes the context from the list view and calls checkForUpdate, which fills
 * an adapter from the database or starts a download when nothing is stored. The download task
 * reports back through onDidDownloadKatalogs_All, which either notifies the delegate or reloads
 * the data and rebuilds the adapter through updateList. A swipe on the refresh layout also starts
 * a download.
 */
package com.IXRAZO.katalogBase.Controllers;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.IXRAZO.katalogBase.Controllers.KatalogsAdapters.Katalogs_Adapter;
import com.IXRAZO.katalogBase.Controllers.KatalogsAdapters.Katalogs_Adapter_Expandable;
import com.IXRAZO.katalogBase.Models.DBOpenHelper;
import com.IXRAZO.katalogBase.Models.modelCategory;
import com.IXRAZO.katalogBase.Models.modelKatalog;
import com.IXRAZO.katalogBase.Models.modelTabs;
import com.IXRAZO.katalogBase.R;
import com.IXRAZO.katalogBase.Services.MyServices;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class Katalogs_ListFragment extends Fragment implements modelKatalog.imKatalog
{
    /**
     * Host callbacks around a download: the start is reported before the task runs, and when a
     * delegate is set the completion call replaces the fragment's own reload.
     */
    public interface ifKatalogListDelegate
    {
        public void onDidRedownloadedData();
        public void onDidStartRedownloadingData();
    }

    protected Context mContext;
    /**
     * Zero selects the flat ListView path and any other value the expandable category path; it is
     * copied from the tab and is 0 when there is no tab.
     */
    protected int isCatEnabled;

    public ifKatalogListDelegate delegate;

    /**
     * Only one of the two lists is filled, the one that matches isCatEnabled.
     */
    protected ArrayList<modelKatalog> myKatalogsList;
    protected ArrayList<modelCategory> myCategoriesList;

    protected Katalogs_Adapter mAdapter;
    protected Katalogs_Adapter_Expandable mAdapter_Expandable;
    protected DBOpenHelper mOpenHelper;
    protected ListView mListView;
    protected ExpandableListView mExpandableListView;

    protected TextView mTextView;
    public ProgressBar mProgressInd;
    SwipeRefreshLayout mSwipeRefreshLayout;

    protected modelTabs mTab;

    public Katalogs_ListFragment()
    {
        super();
    }

    /**
     * The tab may be null: categories are then off and every catalog is read through getAll
     * instead of one tab's catalogs.
     */
    public Katalogs_ListFragment(DBOpenHelper dbOpenHelper, modelTabs aTab, ifKatalogListDelegate callback)
    {
        super();
        mOpenHelper = dbOpenHelper;
        mTab = aTab;
        isCatEnabled = mTab != null ? mTab.tab_isCategoriesEnabled : 0;
        delegate = callback;
        // The tab id is kept in the arguments, which the system hands back when it recreates this
        // fragment through the empty constructor.
        Bundle arguments = new Bundle();
        arguments.putInt("tab_id", mTab != null ? mTab.tab_id : -1);
        setArguments(arguments);
    }


    /**
     * Reloads from the database only the list that matches the current mode.
     */
    private void loadDataArrayList()
    {
        if(isCatEnabled == 0)
        {
            myKatalogsList = getProperKatalogsList();
        }
        else {
            myCategoriesList = getProperCategoryList();
        }
    }

    /**
     * Reads the current mode's list with no null check, so loadDataArrayList must run first.
     */
    private boolean isDataArrayListHaveItems()
    {
        boolean res = true;
        if(isCatEnabled == 0) {
            if (myKatalogsList.size() <= 0) {
                res = false;
            }
        }
        else
        {
            if(myCategoriesList.size() <= 0)
            {
                res = false;
            }
        }
        return res;
    }



    /**
     * Has three outcomes: stored rows are shown at once, an empty store with network starts a
     * download, and an empty store without network shows the no-internet text in the empty view.
     */
    public void checkForUpdate()
    {
        loadDataArrayList();
        if(isDataArrayListHaveItems())
        {
            if(isCatEnabled == 0) {
                mAdapter = new Katalogs_Adapter(mContext, getListView(), R.layout.activity_main_list, myKatalogsList, mOpenHelper, mProgressInd);
                mListView.setAdapter(mAdapter);
            }
            else
            {
                mAdapter_Expandable = new Katalogs_Adapter_Expandable(mContext, myCategoriesList, mOpenHelper, mProgressInd);
                mExpandableListView.setAdapter(mAdapter_Expandable);
            }

            // The spinner and refresh indicator are cleared here only when there is data; on the
            // download path they stay until the completion callback or the no-network branch.
            mProgressInd.setVisibility(View.GONE);
            mSwipeRefreshLayout.setRefreshing(false);
        }
        else
        {
            if(MyServices.isNetworkAvailable(mContext))
            {
                reDownloadContent();
            }
            else {
                mTextView.setText(getActivity().getString(R.string.katalogs_noInternet));
                mProgressInd.setVisibility(View.GONE);
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Passes this fragment as the listener the task calls when done, and disables the list while
     * downloading; updateList turns it back on.
     */
    public void reDownloadContent()
    {
        if (MyServices.isNetworkAvailable(mContext)) {

            if (delegate != null) {
                delegate.onDidStartRedownloadingData();
            }

            modelKatalog.Katalogs_DownloadTask myTask = new modelKatalog.Katalogs_DownloadTask(mContext, mOpenHelper, this,  false);
            myTask.execute();

            getListView().setEnabled(false);

            mTextView.setText(getActivity().getString(R.string.katalogs_Downloading));
        }
        else
        {
            mSwipeRefreshLayout.setRefreshing(false);
            mProgressInd.setVisibility(View.GONE);
            getListView().setEnabled(true);
        }
    }

    /**
     * ExpandableListView extends ListView, so either view can be returned through one type;
     * callers get whichever matches isCatEnabled.
     */
    public ListView getListView()
    {
        if(isCatEnabled == 0) {
            return mListView;
        }
        else
        {
            return mExpandableListView;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // mContext is first set here and is used by checkForUpdate, the download task and the
        // callbacks, so none of them may run before the first onResume.
        mContext = getListView().getContext();
        // Status texts written to mTextView (downloading, no internet, empty data) show only while
        // the list's adapter is empty.
        getListView().setEmptyView(mTextView);
        checkForUpdate();
    }
    @Override
    public void onStop()
    {
        // Stops the background tasks of whichever adapter is active, before the fragment stops.
        if(isCatEnabled == 0) {
            if (mAdapter != null) {
                mAdapter.stopAllTasks();
            }
        }
        else
        {
            if(mAdapter_Expandable != null)
            {
                mAdapter_Expandable.stopAllTasks();
            }
        }
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The Info item of the host's menu reaches onOptionsItemSelected only through this.
        setHasOptionsMenu(true);
        if (mOpenHelper == null)
        {
            // Recreated by the system through the empty constructor: the helper is made again and
            // the tab read back from the arguments.
            mOpenHelper = new DBOpenHelper(getActivity());
            mTab = modelTabs.getModel_ByID(getArguments().getInt("tab_id"), getActivity(), mOpenHelper);
            isCatEnabled = mTab != null ? mTab.tab_isCategoriesEnabled : 0;
        }
        View rootView;
        // Both layouts use the id listView; the cast follows the layout that was inflated, so mode
        // and layout must agree.
        if(isCatEnabled == 0) {
            rootView = inflater.inflate(R.layout.activity_main, container, false);
            mListView = (ListView) rootView.findViewById(R.id.listView);
        }
        else
        {
            rootView = inflater.inflate(R.layout.activity_main_expandable, container, false);
            mExpandableListView = (ExpandableListView) rootView.findViewById(R.id.listView);
        }
        // Load the tab background image, if any
        if(mTab != null && mTab.tab_bgImgLink != null && mTab.tab_bgImgLink.length() > 0)
        {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory()
                    .cacheOnDisc()
                    .displayer(new RoundedBitmapDisplayer(0))
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .build();
        // Initialize with a ImageLoaderConfiguration
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
            final View finalRootView = rootView;
            // The image loads asynchronously; the listener runs later and reads the root view's
            // size at that moment, by which point layout has usually set it.
            imageLoader.loadImage(mTab.tab_bgImgLink, new SimpleImageLoadingListener()
            {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
                {
                    super.onLoadingComplete(imageUri, view, loadedImage);

                    float _finalWidth = finalRootView.getWidth();
                    float _finalHeight = finalRootView.getHeight();

                    Bitmap newImage = Bitmap.createBitmap((int)_finalWidth, (int)_finalHeight, Bitmap.Config.ARGB_8888);

                    // Fits the image to the view's width and keeps its aspect ratio, centering it
                    // vertically: a 540x600 image in a 1080x1920 view scales by 2 to 1080x1200,
                    // leaving 720 pixels, so it is shifted down 360. A taller image gives a
                    // negative shift and is cropped equally at top and bottom.
                    float scaleWidth = _finalWidth / loadedImage.getWidth();
                    float scaleHeight = scaleWidth;

                    float xTranslation = 0.0f;
                    float scaledHeight = loadedImage.getHeight() * scaleHeight;
                    float emptySpaces = (_finalHeight - scaledHeight);
                    float yTranslation = emptySpaces / 2.0f;

                    Matrix transformation = new Matrix();
                    transformation.postTranslate(xTranslation, yTranslation);
                    // With postTranslate before preScale the matrix scales first and then
                    // translates, so the shift is in view pixels, not image pixels.
                    transformation.preScale(scaleWidth, scaleHeight);

                    Paint paint = new Paint();
                    paint.setFilterBitmap(true);

                    Canvas c = new Canvas(newImage);
                    c.drawBitmap(loadedImage, transformation, paint);

                    // set it to background
                    BitmapDrawable bd = new BitmapDrawable(newImage);
                    // 30 percent of 255 is 76.5, which the cast truncates to 76.
                    float alphaVal = (255.0f * 30.0f) / 100.0f;
                    bd.setAlpha((int)alphaVal);
                    bd.setGravity(Gravity.CENTER);

                    finalRootView.setBackgroundDrawable(bd);
                }
            });
        }

        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.activity_main_swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh()
            {
                reDownloadContent();
            }
        });

        mProgressInd = (ProgressBar) rootView.findViewById(R.id.myProgressInd);
        // The framework's empty id; onResume registers this view as the list's empty view.
        mTextView = (TextView) rootView.findViewById(android.R.id.empty);

        return rootView;
    }


    /**
     * Does not look at which item was chosen: any menu item that reaches this fragment opens
     * InfoActivity, and the base result is still returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        Intent nextScreen = new Intent(mContext, InfoActivity.class);
        startActivity(nextScreen);

        return super.onOptionsItemSelected(item);
    }

    /**
     * A null list shows the empty-data text; otherwise a fresh adapter replaces the old one. In
     * both cases the list is re-enabled at the end, undoing the disable done by reDownloadContent.
     */
    protected void updateList()
    {
        if(isCatEnabled == 0) {
            if (myKatalogsList == null) {
                mTextView.setText(mContext.getString(R.string.katalogs_emptyData));
            } else {
                mAdapter = new Katalogs_Adapter(mContext, getListView(), R.layout.activity_main_list, myKatalogsList, mOpenHelper, mProgressInd);
                mListView.setAdapter(mAdapter);
            }
        }
        else
        {
            if (myCategoriesList == null) {
                mTextView.setText(mContext.getString(R.string.katalogs_emptyData));
            } else {
                mAdapter_Expandable = new Katalogs_Adapter_Expandable(mContext, myCategoriesList, mOpenHelper, mProgressInd);
                mExpandableListView.setAdapter(mAdapter_Expandable);
                // ExpandableListView group expand listener
                mExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

                    @Override
                    public void onGroupExpand(int groupPosition)
                    {
                    }
                });
                // ExpandableListView on child click listener
                mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                    @Override
                    public boolean onChildClick(ExpandableListView parent, View v,
                                                int groupPosition, int childPosition, long id)
                    {
                        // Returning false leaves the child click unconsumed, so the adapter's own
                        // handling still runs.
                        return false;
                    }
                });

                // ExpandableListView Group collapse listener
                mExpandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

                    @Override
                    public void onGroupCollapse(int groupPosition) {
                    }
                });

            }

        }
        getListView().setEnabled(true);
    }

    /**
     * With a delegate set, only the host is notified: the list is not reloaded here, and the
     * spinner and refresh indicator are left for the host.
     */
    @Override
    public void onDidDownloadKatalogs_All()
    {
        // mContext, not getActivity(), which is null once the fragment has left its activity.
        mTextView.setText(mContext.getString(R.string.katalogs_emptyData));

        if(delegate != null)
        {
            delegate.onDidRedownloadedData();
        }
        else
        {
            // update object
            if(isCatEnabled == 0) {
                myKatalogsList = getProperKatalogsList();
            }
            else
            {
                myCategoriesList = getProperCategoryList();
            }
            // update list view
            updateList();

            mSwipeRefreshLayout.setRefreshing(false);
            mProgressInd.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the model, reads the tab's catalogs (or all catalogs when there is no tab), and closes
     * it before returning.
     */
    private ArrayList<modelKatalog> getProperKatalogsList()
    {
        ArrayList<modelKatalog> katalogs;
        modelKatalog tempModel = new modelKatalog(mContext, mOpenHelper);
        tempModel.open();
        if(mTab != null) {
            katalogs = tempModel.getAll_Base(mTab.tab_id);
        }
        else {
            katalogs = tempModel.getAll();
        }
        tempModel.close();
        return katalogs;
    }

    /**
     * Returns an empty list when there is no tab.
     */
    private ArrayList<modelCategory> getProperCategoryList()
    {
        ArrayList<modelCategory> models = new ArrayList<modelCategory>();

        modelCategory tempModel = new modelCategory(mContext, mOpenHelper);
        tempModel.open();
        if(mTab != null) {
            models = tempModel.getAll_ForATab(mTab.tab_id);
        }
        tempModel.close();
        return  models;
    }

}
