/*
 * Drives the app's screens under Robolectric against the catalog server's JSON and checks what
 * each shows and stores: the tabs gate grid, the tabbed pager with its action bar, a tab's catalog
 * or category list, the single list of all catalogs, and the info screen. Helpers fake a
 * pull-to-refresh, change what the server serves, hold downloads so a screen can be left
 * mid-download, and find a pager page's fragment by the tag its adapter gives it. Two tests call
 * the models' saveJSONTree directly to check the sync rules: unlisted rows are swept, downloaded
 * PDFs are kept, an empty answer keeps everything, and malformed elements are skipped.
 */
package com.IXRAZO.katalogBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.IXRAZO.katalogBase.Controllers.InfoActivity;
import com.IXRAZO.katalogBase.Controllers.Katalogs_Search;
import com.IXRAZO.katalogBase.Controllers.Katalogs_SingleList_Activity;
import com.IXRAZO.katalogBase.Controllers.TB_MainTabActivity;
import com.IXRAZO.katalogBase.Controllers.TB_TabsGate_Activity;
import com.IXRAZO.katalogBase.Models.DBOpenHelper;
import com.IXRAZO.katalogBase.Models.modelCategory;
import com.IXRAZO.katalogBase.Models.modelKatalog;
import com.IXRAZO.katalogBase.Models.modelTabs;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J1 tabs gate, J2 tabbed catalogs, J3 a tab's list, J4 all catalogs, J11 info, and their sync rules. */
@RunWith(RobolectricTestRunner.class)
public class SyncAndBrowseTest extends AppRun {

    /**
     * Pulls the list down with a finger until the spinner shows; the spinner's animation, which
     * Robolectric doesn't draw, would then call the refresh listener, so that is called here.
     */
    static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        // Every event shares this down time. The moves come 10 ms apart and the up 300 ms after
        // the down, while x stays at the layout's middle so only the vertical drag counts.
        long now = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        // Twenty moves of 30 px take the finger from y=10 to y=610, a 600 px pull, which must be
        // far enough for the layout to start refreshing.
        for (int i = 1; i <= 20; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, MotionEvent.ACTION_MOVE, x, 10 + i * 30, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, x, 610, 0));
        // Checked before the listener is called, so a gesture too short to trigger a refresh fails
        // here instead of being hidden by the direct call.
        assertTrue(layout.isRefreshing());
        // mListener is private and is set by the screen under test; reading it by reflection runs
        // that screen's own refresh code.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** Serves the catalog less the catalogs with these ids, and with tab 3 renamed. */
    static void serveWithout(String... katIds) throws Exception {
        // The lambda edits the parsed data file in place. With no katIds given, every catalog is
        // kept and only the tab is renamed.
        serveChanged(all -> {
            JSONArray kats = new JSONArray();
            for (int i = 0; i < all.getJSONArray("kats").length(); i++) {
                JSONObject kat = all.getJSONArray("kats").getJSONObject(i);
                if (!Arrays.asList(katIds).contains(kat.getString("kat_id"))) {
                    kats.put(kat);
                }
            }
            all.put("kats", kats);
            // Index 2 is the third tab in the data file's order. After a sync the app shows the
            // renamed tab second and Fashion first, as the j3 test checks.
            all.getJSONArray("tabs").getJSONObject(2).put("tab_name", "Gadgets");
        });
    }

    /**
     * Names of every catalog in the database, in the order getAll returns them; the tests compare
     * this list to see what a sync kept or swept.
     */
    static List<String> katalogNames(DBOpenHelper helper) {
        List<String> names = new ArrayList<>();
        for (modelKatalog kat : new modelKatalog(RuntimeEnvironment.getApplication(), helper).getAll()) {
            names.add(kat.kat_name);
        }
        return names;
    }

    @Test
    public void j1_gateSyncsTabsRefreshesAndOpensATab() throws Exception {
        // setup() drives the activity through create, start and resume, so the gate is live before
        // the wait below.
        TB_TabsGate_Activity gate = Robolectric.buildActivity(TB_TabsGate_Activity.class).setup().get();
        GridView grid = gate.findViewById(R.id.gridview);
        View spinner = gate.findViewById(R.id.tab_ProgressInd);
        // Three cells together with a hidden spinner mark a finished first sync.
        waitFor(() -> grid.getChildCount() == 3 && spinner.getVisibility() == View.GONE);

        assertEquals(Arrays.asList("Electronics", "Fashion", "Home & Garden"), texts(grid, R.id.textTitle));
        // Tab pictures for tab 1 are written to the app's files dir; length() is 0 for a missing
        // file, so these checks show both files exist with content.
        assertTrue(new File(app.getFilesDir(), "tab1.jpg").length() > 0);
        assertTrue(new File(app.getFilesDir(), "tabbg1.jpg").length() > 0);
        // The same sync also stores the categories and catalogs: two categories under tab 2 and
        // five catalogs over all tabs.
        assertEquals(2, new modelCategory(app, new DBOpenHelper(app)).getAll_ForATab(2).size());
        assertEquals(5, new modelKatalog(app, new DBOpenHelper(app)).getAll().size());

        // No catalog is dropped, so only the tab rename changes. Seeing "Gadgets" in the grid
        // shows the refresh reached the server and redrew the grid.
        serveWithout();
        SwipeRefreshLayout swipe = gate.findViewById(R.id.activity_main_swipe_refresh_layout);
        pullToRefresh(swipe);
        waitFor(() -> texts(grid, R.id.textTitle).contains("Gadgets"));
        // Once the refresh ends, both the swipe indicator and the spinner must be off.
        assertFalse(swipe.isRefreshing());
        assertEquals(View.GONE, spinner.getVisibility());

        // Clicking the second cell must open the tabbed screen with shouldOpenTab set to the
        // clicked position, 1.
        grid.getChildAt(1).performClick();
        Intent opened = shadowOf(gate).getNextStartedActivity();
        assertEquals(TB_MainTabActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("shouldOpenTab", -1));
    }

    @Test
    public void j1_offlineWithEmptyStoreLeavesTheGridEmpty() {
        goOffline();
        TB_TabsGate_Activity gate = Robolectric.buildActivity(TB_TabsGate_Activity.class).setup().get();
        waitFor(() -> true);
        assertEquals(View.GONE, gate.findViewById(R.id.tab_ProgressInd).getVisibility());
        // With no network and nothing stored, the gate ends with an empty grid, a hidden spinner
        // and no refresh left running.
        assertEquals(0, ((GridView) gate.findViewById(R.id.gridview)).getChildCount());
        assertFalse(((SwipeRefreshLayout) gate.findViewById(R.id.activity_main_swipe_refresh_layout)).isRefreshing());
    }

    /**
     * Opens the tabbed screen the way the gate does, with shouldOpenTab naming the page to show
     * first.
     */
    static TB_MainTabActivity openTabs(int tab) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TB_MainTabActivity.class).putExtra("shouldOpenTab", tab);
        return Robolectric.buildActivity(TB_MainTabActivity.class, intent).setup().get();
    }

    /** The fragment of the page at this position, found as the pager adapter names it. */
    static Fragment page(TB_MainTabActivity activity, int position) {
        // The tag must match the one FragmentPagerAdapter.instantiateItem builds,
        // android:switcher:<pager id>:<item id>, so getItemId is asked rather than using the
        // position. The result is null until that page has been instantiated.
        long id = ((FragmentPagerAdapter) ((ViewPager) activity.findViewById(R.id.pager)).getAdapter()).getItemId(position);
        return activity.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + id);
    }

    @Test
    public void j2_tabsAndPagesStayInStepAndTheMenuOpensSearchAndInfo() {
        // Opened with an empty store: while the first download runs, the spinner shows and the
        // pager is in a fake drag, which ends once the adapter is set.
        TB_MainTabActivity loading = openTabs(0);
        ViewPager loadingPager = loading.findViewById(R.id.pager);
        assertEquals(View.VISIBLE, loading.findViewById(R.id.tab_ProgressInd).getVisibility());
        assertTrue(loadingPager.isFakeDragging());
        waitFor(() -> loadingPager.getAdapter() != null && loading.findViewById(R.id.tab_ProgressInd).getVisibility() == View.GONE);
        assertFalse(loadingPager.isFakeDragging());
        assertEquals(3, loadingPager.getAdapter().getCount());

        // This second opening follows the finished sync, so the tabs, the pager and page 2 are
        // checked at once, with no wait.
        TB_MainTabActivity activity = openTabs(2);
        ViewPager pager = activity.findViewById(R.id.pager);
        ActionBar bar = activity.getActionBar();
        assertEquals(3, bar.getTabCount());
        assertEquals("Fashion", bar.getTabAt(1).getText().toString());
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, bar.getSelectedNavigationIndex());

        // Tab and pager selection stay in step both ways: choosing a tab moves the pager, and
        // paging selects the tab.
        bar.selectTab(bar.getTabAt(0));
        assertEquals(0, pager.getCurrentItem());
        pager.setCurrentItem(1);
        assertEquals(1, bar.getSelectedNavigationIndex());
        waitFor(() -> true);

        // Each menu click starts one activity, and getNextStartedActivity returns them in order;
        // the final null shows nothing else was started.
        shadowOf(activity).clickMenuItem(R.id.action_katalogsTabbed_search);
        assertEquals(Katalogs_Search.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.action_katalogsTabbed_info);
        assertEquals(InfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The info screen's first view in its content frame is a TextView reading "Katalogs".
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        android.view.ViewGroup content = info.findViewById(android.R.id.content);
        assertEquals("Katalogs", ((TextView) content.getChildAt(0)).getText().toString());
    }

    /** Keeps the downloads started from now on waiting until the test runs them. */
    static List<Runnable> holdDownloads() {
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        return held;
    }

    @Test
    public void j2_leavingDuringTheFirstDownloadAndComingBackStillFillsThePages() {
        // The first download is held, so that leaving finds it still under way.
        holdDownloads();
        ActivityController<TB_MainTabActivity> controller = Robolectric.buildActivity(TB_MainTabActivity.class).setup();
        ShadowPausedAsyncTask.overrideExecutor(null);
        // The full leave-and-return cycle runs while the first download is held, and that download
        // is never run, so the pages must be filled some other way.
        controller.pause().stop().restart().start().resume();
        ViewPager pager = controller.get().findViewById(R.id.pager);
        waitFor(() -> pager.getAdapter() != null && controller.get().findViewById(R.id.tab_ProgressInd).getVisibility() == View.GONE);
        assertEquals(3, pager.getAdapter().getCount());
    }

    @Test
    public void j3_aTabListsItsCatalogsOrItsCategoriesAndARefreshDropsWhatTheServerDropped() throws Exception {
        // The store is filled before the tabs open, and page 2 is then expected to list its two
        // catalogs.
        sync();
        TB_MainTabActivity activity = openTabs(2);
        waitFor(() -> page(activity, 2) != null && page(activity, 2).getView() != null
                && ((ListView) page(activity, 2).getView().findViewById(R.id.listView)).getChildCount() == 2);
        View homePage = page(activity, 2).getView();
        ListView list = homePage.findViewById(R.id.listView);
        assertEquals(Arrays.asList("Garden Spring", "Kitchen Deals"), texts(list, R.id.kat_name));
        assertEquals("Plants, tools and garden furniture", texts(list, R.id.kat_descr).get(0));
        // getCreatedFromResId gives the drawable resource the button's background was made from,
        // here the download icon.
        View button = list.getChildAt(0).findViewById(R.id.buttonDownload);
        assertEquals(R.drawable.ic_downloadbtn, shadowOf(button.getBackground()).getCreatedFromResId());
        // The page's background picture and the first thumbnail arrive after the list does, so
        // both are waited for before the checks.
        waitFor(() -> homePage.getBackground() instanceof BitmapDrawable
                && ((android.widget.ImageView) list.getChildAt(0).findViewById(R.id.kat_thumbImage)).getDrawable() != null);
        // The background is drawn at alpha 76 out of 255.
        assertEquals(76, homePage.getBackground().getAlpha());

        // Tab 1's page is an expandable list: its groups are categories and its children are
        // catalogs.
        activity.getActionBar().selectTab(activity.getActionBar().getTabAt(1));
        waitFor(() -> page(activity, 1).getView() != null
                && ((ExpandableListView) page(activity, 1).getView().findViewById(R.id.listView)).getChildCount() == 2);
        ExpandableListView groups = page(activity, 1).getView().findViewById(R.id.listView);
        // The group names are asserted with the trailing space that the rows show.
        assertEquals(Arrays.asList("Women ", "Men "), texts(groups, R.id.textName));
        groups.expandGroup(0);
        waitFor(() -> texts(groups, R.id.kat_name).contains("Women Summer"));

        // Drops catalog id 1 (Garden Spring, as the later check shows) and renames a tab. The
        // refresh is pulled on page 2's own swipe layout.
        serveWithout("1");
        pullToRefresh(page(activity, 2).getView().findViewById(R.id.activity_main_swipe_refresh_layout));
        // The new name on tab 1 and a hidden spinner show the whole sync, tabs included, has
        // finished.
        waitFor(() -> "Gadgets".equals(activity.getActionBar().getTabAt(1).getText().toString())
                && activity.findViewById(R.id.tab_ProgressInd).getVisibility() == View.GONE);
        // A catalog the server dropped is also deleted from the database.
        assertFalse(katalogNames(new DBOpenHelper(app)).contains("Garden Spring"));
        activity.getActionBar().selectTab(activity.getActionBar().getTabAt(2));
        // Page 2 must be rebuilt: its view is no longer homePage, and it lists only Kitchen Deals.
        waitFor(() -> page(activity, 2).getView() != null && page(activity, 2).getView() != homePage
                && texts(page(activity, 2).getView(), R.id.kat_name).equals(Arrays.asList("Kitchen Deals")));
        // Fashion now stands first, where Electronics stood: its page shows Fashion's categories.
        activity.getActionBar().selectTab(activity.getActionBar().getTabAt(0));
        waitFor(() -> page(activity, 0).getView() != null
                && texts(page(activity, 0).getView(), R.id.textName).equals(Arrays.asList("Women ", "Men ")));
    }

    @Test
    public void j3_leavingTheTabsWhileAPageDownloadsEndsQuietly() throws Exception {
        sync();
        Intent intent = new Intent(app, TB_MainTabActivity.class).putExtra("shouldOpenTab", 2);
        ActivityController<TB_MainTabActivity> controller = Robolectric.buildActivity(TB_MainTabActivity.class, intent).setup();
        waitFor(() -> page(controller.get(), 2) != null && page(controller.get(), 2).getView() != null);
        View homePage = page(controller.get(), 2).getView();
        // Downloads are held from here on, so the refresh's download is still pending when the
        // screen is destroyed.
        List<Runnable> held = holdDownloads();
        pullToRefresh(homePage.findViewById(R.id.activity_main_swipe_refresh_layout));
        controller.pause().stop().destroy();
        held.forEach(Runnable::run); // the download ends after the screen has gone
        TextView empty = homePage.findViewById(android.R.id.empty);
        // The page view kept from before destroy still gets the late result, and its empty view
        // then shows the empty-data text.
        waitFor(() -> app.getString(R.string.katalogs_emptyData).equals(empty.getText().toString()));
    }

    @Test
    public void j3_pagesThatTheSystemRecreatesListTheirCatalogsAgain() {
        sync();
        Intent intent = new Intent(app, TB_MainTabActivity.class).putExtra("shouldOpenTab", 2);
        ActivityController<TB_MainTabActivity> controller = Robolectric.buildActivity(TB_MainTabActivity.class, intent).setup();
        // recreate() destroys and rebuilds the activity. The adapter finds the old page fragments
        // again by their tags, and page 2 must list its catalogs anew.
        controller.recreate();
        TB_MainTabActivity activity = controller.get();
        waitFor(() -> page(activity, 2) != null && page(activity, 2).getView() != null
                && texts(page(activity, 2).getView(), R.id.kat_name).equals(Arrays.asList("Garden Spring", "Kitchen Deals")));
    }

    @Test
    public void j1_j3_aTabWithoutBackgroundImageShowsNoPictureAndItsPageStillLists() throws Exception {
        // The server turns only non-empty file names into links, so this tab arrives with an empty
        // background link.
        serveChanged(all -> all.getJSONArray("tabs").getJSONObject(0).put("tab_bgImgLink", ""));
        TB_TabsGate_Activity gate = Robolectric.buildActivity(TB_TabsGate_Activity.class).setup().get();
        GridView grid = gate.findViewById(R.id.gridview);
        waitFor(() -> grid.getChildCount() == 3);
        android.widget.ImageView electronics = grid.getChildAt(0).findViewById(R.id.imageView);
        waitFor(() -> electronics.getDrawable() != null);
        // The grid hands the cell of Electronics, with its picture, to Home & Garden.
        grid.getAdapter().getView(2, grid.getChildAt(0), grid);
        // Rebinding the reused cell must clear the picture it already held.
        assertNull(electronics.getDrawable());

        // The page still lists both catalogs even though the background link is empty.
        TB_MainTabActivity activity = openTabs(2);
        waitFor(() -> page(activity, 2) != null && page(activity, 2).getView() != null
                && texts(page(activity, 2).getView(), R.id.kat_name).equals(Arrays.asList("Garden Spring", "Kitchen Deals")));
    }

    @Test
    public void j3_offlineWithEmptyStoreShowsTheNoInternetText() {
        goOffline();
        // Opened with no network and no stored catalogs.
        Katalogs_SingleList_Activity activity = Robolectric.buildActivity(Katalogs_SingleList_Activity.class).setup().get();
        waitFor(() -> true);
        TextView empty = activity.findViewById(android.R.id.empty);
        // The empty view shows the no-internet message and is visible, while the progress
        // indicator is hidden.
        assertEquals(app.getString(R.string.katalogs_noInternet), empty.getText().toString());
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.myProgressInd).getVisibility());
    }

    @Test
    public void j4_theSingleListDownloadsAndListsEveryCatalog() {
        Katalogs_SingleList_Activity activity = Robolectric.buildActivity(Katalogs_SingleList_Activity.class).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        // Five rows: every catalog of every tab, in the order asserted below.
        waitFor(() -> list.getChildCount() == 5);
        assertEquals(Arrays.asList("Garden Spring", "Kitchen Deals", "Women Summer", "Men Classics", "Phones"),
                texts(list, R.id.kat_name));
    }

    @Test
    public void j4_leavingTheListWhileItDownloadsEndsQuietly() {
        // Downloads are held before setup, so the list's download is still pending when the list
        // is destroyed.
        List<Runnable> held = holdDownloads();
        ActivityController<Katalogs_SingleList_Activity> controller = Robolectric.buildActivity(Katalogs_SingleList_Activity.class).setup();
        TextView empty = controller.get().findViewById(android.R.id.empty);
        controller.pause().stop().destroy();
        held.forEach(Runnable::run); // the download ends after the list has gone
        // Running the held download after destroy still sets the empty-data text on the old empty
        // view.
        waitFor(() -> app.getString(R.string.katalogs_emptyData).equals(empty.getText().toString()));
    }

    static JSONArray array(String json) throws Exception {
        return new JSONArray(json);
    }

    /**
     * Builds one catalog's JSON with kat_id as a string and the name "K" plus the id. For example,
     * kat(2, 1) gives kat_id "2" and kat_name "K2" under tab 1, with an empty thumbnail link and
     * PDF "p".
     */
    static String kat(int id, int tab) {
        return "{\"kat_id\":\"" + id + "\",\"kat_name\":\"K" + id + "\",\"kat_descr\":\"d\",\"kat_tab_id\":" + tab
                + ",\"kat_cat_id\":0,\"kat_thumbLink\":\"\",\"kat_dateStart\":0,\"kat_dateEnd\":0,\"kat_slidesType\":1,\"kat_pdf\":\"p\"}";
    }

    @Test
    public void catalogSyncSweepsUnlistedCatalogsKeepsDownloadsAndAnEmptyAnswerKeepsAll() throws Exception {
        DBOpenHelper helper = new DBOpenHelper(app);
        modelKatalog.saveJSONTree(app, helper, array("[" + kat(1, 1) + "," + kat(2, 1) + "]"), false);
        // Marks catalog 2 as downloaded with a local PDF path, then saves the change with
        // EditThis.
        modelKatalog downloaded = modelKatalog.getModel_ByID(2, app, helper);
        downloaded.kat_pdfisDownloaded = 1;
        downloaded.kat_pdfLocalLink = "/x/katPDF_2.pdf";
        downloaded.EditThis(false);

        // Catalog 1 is missing from this answer, so it is swept. Catalog 2 is saved again but
        // keeps its download flag and local path.
        modelKatalog.saveJSONTree(app, helper, array("[" + kat(2, 1) + "," + kat(3, 1) + "]"), false);
        assertEquals(Arrays.asList("K2", "K3"), katalogNames(helper));
        assertTrue(modelKatalog.getModel_ByID(2, app, helper).isPDF_Downloaded());
        assertEquals("/x/katPDF_2.pdf", modelKatalog.getModel_ByID(2, app, helper).kat_pdfLocalLink);

        // An empty answer is taken as no data and deletes nothing.
        modelKatalog.saveJSONTree(app, helper, new JSONArray(), false);
        assertEquals(Arrays.asList("K2", "K3"), katalogNames(helper));

        // A catalog missing its fields is skipped; the others are still saved and the sweep runs.
        modelKatalog.saveJSONTree(app, helper, array("[" + kat(3, 1) + ",{\"kat_id\":\"7\"}," + kat(4, 1) + "]"), false);
        // The element with id 7 lacks its other fields and is skipped; K2, absent from this
        // answer, is swept.
        assertEquals(Arrays.asList("K3", "K4"), katalogNames(helper));
    }

    @Test
    public void tabsAndCategoriesAreReplacedWholeUnlessTheAnswerIsEmpty() throws Exception {
        DBOpenHelper helper = new DBOpenHelper(app);
        // Both %d slots take the same number: String.format(tab, 3, 3) gives tab_id "3" named
        // "T3".
        String tab = "{\"tab_id\":\"%d\",\"tab_name\":\"T%d\",\"tab_imgLink\":\"\",\"tab_bgImgLink\":\"\",\"tab_isCatEnabled\":0}";
        modelTabs.saveJSONTree(app, helper, array("[" + String.format(tab, 1, 1) + "," + String.format(tab, 2, 2) + "]"));
        // A second list replaces the first one whole, so T1 and T2 go and T3 stays; the empty
        // third save changes nothing.
        modelTabs.saveJSONTree(app, helper, array("[" + String.format(tab, 3, 3) + "]"));
        modelTabs.saveJSONTree(app, helper, new JSONArray());
        List<modelTabs> tabs = new modelTabs(app, helper).getAll();
        assertEquals(1, tabs.size());
        assertEquals("T3", tabs.get(0).tab_name);

        // Categories follow the same rule: B replaces A, and the empty save after it keeps B.
        modelCategory.saveJSONTree(app, helper, array("[{\"cat_id\":\"1\",\"cat_name\":\"A\",\"cat_tab_id\":\"3\"}]"));
        modelCategory.saveJSONTree(app, helper, array("[{\"cat_id\":\"2\",\"cat_name\":\"B\",\"cat_tab_id\":\"3\"}]"));
        modelCategory.saveJSONTree(app, helper, new JSONArray());
        List<modelCategory> cats = new modelCategory(app, helper).getAll_ForATab(3);
        assertEquals(1, cats.size());
        assertEquals("B", cats.get(0).cat_name);

        // An element missing its fields is skipped; the others are still saved.
        modelTabs.saveJSONTree(app, helper, array("[" + String.format(tab, 4, 4) + ",{\"tab_id\":\"5\"}," + String.format(tab, 6, 6) + "]"));
        // Tab 5 has only its id and is skipped. T4 and T6 are saved and replace T3.
        assertEquals(Arrays.asList("T4", "T6"), SearchAndLibraryTest.names(new modelTabs(app, helper).getAll()));
        modelCategory.saveJSONTree(app, helper, array("[{\"cat_id\":\"3\",\"cat_name\":\"C\",\"cat_tab_id\":\"3\"},{\"cat_id\":\"4\"},"
                + "{\"cat_id\":\"5\",\"cat_name\":\"E\",\"cat_tab_id\":\"3\"}]"));
        // Category 4 is skipped, so C and E are the two left under tab 3, replacing B.
        assertEquals(2, new modelCategory(app, helper).getAll_ForATab(3).size());
    }
}
