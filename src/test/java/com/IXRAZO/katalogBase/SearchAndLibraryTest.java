/*
 * Robolectric tests of catalog search, and of model and view classes called directly: the home
 * slider, the cache table, the tabs download task, the line views, image storage and decoding, and
 * the catalog date text. Every test runs against the catalog server that AppRun starts. Tests that
 * need catalog data call sync first. The model tests build their models on a fresh DBOpenHelper,
 * and the image test calls modelImages statically.
 */
package com.IXRAZO.katalogBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ListView;

import com.IXRAZO.katalogBase.Controllers.Katalogs_Search;
import com.IXRAZO.katalogBase.Controllers.TB_MainTabActivity;
import com.IXRAZO.katalogBase.Models.DBOpenHelper;
import com.IXRAZO.katalogBase.Models.modelCache;
import com.IXRAZO.katalogBase.Models.modelHomeSlider;
import com.IXRAZO.katalogBase.Models.modelImages;
import com.IXRAZO.katalogBase.Models.modelKatalog;
import com.IXRAZO.katalogBase.Models.modelTabs;
import com.IXRAZO.sistem.views.View_Line1;
import com.IXRAZO.sistem.views.View_Line2;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J5 search, and the library calls J12 home slider, J13 cache, J14 tabs sync, J15 line views, J16 images, J17 dates. */
@RunWith(RobolectricTestRunner.class)
public class SearchAndLibraryTest extends AppRun {

    /**
     * The base URL of static files, made from API_URL by replacing each "/api" with "/files/".
     */
    String files() {
        return app.getString(R.string.API_URL).replace("/api", "/files/");
    }

    /**
     * With submit set to false, setQuery only changes the text. The main looper is idled once
     * before the names of the rows now in the list are read.
     */
    static List<String> showsAfter(SearchView search, ListView list, String query) {
        search.setQuery(query, false);
        waitFor(() -> true);
        return texts(list, R.id.kat_name);
    }

    @Test
    public void j5_searchListsTheCatalogsWhoseNameOrDescriptionHoldsTheQuery() {
        // Syncing before the tabs open gives the search screen all five catalogs to list.
        sync();
        TB_MainTabActivity tabs = SyncAndBrowseTest.openTabs(0);
        shadowOf(tabs).clickMenuItem(R.id.action_katalogsTabbed_search);
        Intent intent = shadowOf(tabs).getNextStartedActivity();
        Katalogs_Search activity = Robolectric.buildActivity(Katalogs_Search.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        SearchView search = activity.findViewById(R.id.searchView);
        waitFor(() -> list.getChildCount() == 5);

        // Each query must list exactly the catalogs whose name or description contains it. "zzz"
        // matches none and shows the empty view, and an empty query brings back all five.
        assertEquals(Arrays.asList("Men Classics"), showsAfter(search, list, "shoes"));
        assertEquals(Arrays.asList("Phones"), showsAfter(search, list, "phones"));
        assertEquals(Arrays.asList(), showsAfter(search, list, "zzz"));
        assertEquals(View.VISIBLE, activity.findViewById(android.R.id.empty).getVisibility());
        assertEquals(5, showsAfter(search, list, "").size());
    }

    /**
     * Builds the array the home slider model reads: each entry has sld_id as a string and
     * sld_imgLink pointing at slide_<id>.jpg under files().
     */
    JSONArray homeSlides(int... ids) throws Exception {
        JSONArray slides = new JSONArray();
        for (int id : ids) {
            slides.put(new org.json.JSONObject().put("sld_id", "" + id).put("sld_imgLink", files() + "slide_" + id + ".jpg"));
        }
        return slides;
    }

    @Test
    public void j12_theHomeSliderStoresItsImagesAndReplacesOldSlidesUnlessEmpty() throws Exception {
        modelHomeSlider slider = new modelHomeSlider(app, new DBOpenHelper(app));
        slider.saveJSONTree(homeSlides(1, 2));
        assertEquals(Arrays.asList("file://" + app.getFilesDir() + "/homeslider_1.jpg", "file://" + app.getFilesDir() + "/homeslider_2.jpg"),
                slider.getAllSlides_Paths());
        assertTrue(new File(app.getFilesDir(), "homeslider_2.jpg").length() > 0);

        // A non-empty tree replaces the earlier slides, while an empty array changes nothing, so
        // only slide 3 remains.
        slider.saveJSONTree(homeSlides(3));
        slider.saveJSONTree(new JSONArray());
        assertEquals(Arrays.asList("file://" + app.getFilesDir() + "/homeslider_3.jpg"), slider.getAllSlides_Paths());
    }

    @Test
    public void j13_theCacheKeepsOneEntryPerIdentifier() {
        // Adding the same identifier twice keeps only the later text and a single row in
        // cachedata. An unknown identifier reads back as null.
        DBOpenHelper helper = new DBOpenHelper(app);
        for (String text : Arrays.asList("first", "second")) {
            modelCache entry = new modelCache(app, helper);
            entry.cache_identifier = modelCache.IDENTIFIER_ABOUT;
            entry.cache_dataText = text;
            entry.AddThis();
        }
        modelCache cache = new modelCache(app, helper);
        assertEquals("second", cache.getAStored_IDE(modelCache.IDENTIFIER_ABOUT).cache_dataText);
        assertEquals(1, helper.getReadableDatabase().rawQuery("SELECT id FROM cachedata", null).getCount());
        assertNull(cache.getAStored_IDE("unknown"));

        // An entry under another identifier is stored beside the first and leaves it unchanged.
        modelCache katalogs = new modelCache(app, helper);
        katalogs.cache_identifier = modelCache.IDENTIFIER_KATALOGS;
        katalogs.cache_dataText = "katalogs";
        katalogs.AddThis();
        assertEquals("second", cache.getAStored_IDE(modelCache.IDENTIFIER_ABOUT).cache_dataText);
        assertEquals("katalogs", cache.getAStored_IDE(modelCache.IDENTIFIER_KATALOGS).cache_dataText);
    }

    static List<String> names(List<modelTabs> tabs) {
        List<String> names = new ArrayList<>();
        for (modelTabs tab : tabs) {
            names.add(tab.tab_name);
        }
        return names;
    }

    @Test
    public void j14_tabsOnlySyncReplacesTheTabsAndFavouritesAreFlagOneOnly() {
        DBOpenHelper helper = new DBOpenHelper(app);
        modelTabs model = new modelTabs(app, helper);
        boolean[] told = {false};
        // GetTabsTask is an inner class, so it is created on a model instance. Its delegate runs
        // when the task ends, and the test waits on that.
        modelTabs.GetTabsTask task = model.new GetTabsTask(app, helper);
        task.delegate = () -> told[0] = true;
        task.execute();
        waitFor(() -> told[0]);

        List<modelTabs> tabs = model.getAll();
        // A tabs-only sync stores the three tabs in this order, with none of them marked as having
        // its children downloaded.
        assertEquals(Arrays.asList("Electronics", "Fashion", "Home & Garden"), names(tabs));
        assertFalse(tabs.get(0).isChildrenDownloaded());
        // Only tab_isFav equal to 1 counts as a favourite: the tab set to 2 is left out of
        // getAll_Fav.
        tabs.get(1).tab_isFav = 1;
        tabs.get(1).EditThis();
        tabs.get(2).tab_isFav = 2;
        tabs.get(2).EditThis();
        assertEquals(Arrays.asList("Fashion"), names(model.getAll_Fav()));

        // A full sync marks the first tab's children downloaded and keeps the favourite flag set
        // before it.
        sync();
        assertTrue(model.getAll().get(0).isChildrenDownloaded());
        assertEquals(Arrays.asList("Fashion"), names(model.getAll_Fav()));
    }

    @Test
    public void j15_lineViewsInflateTheirOwnLayoutFromCodeAndXml() {
        // One line view is built from code and one as from XML with an empty attribute set. Each
        // must inflate exactly one child, and line2's child must take the colour R.color.line2.
        View_Line1 line1 = new View_Line1(app);
        View_Line2 line2 = new View_Line2(app, Robolectric.buildAttributeSet().build());
        assertEquals(1, line1.getChildCount());
        assertEquals(1, line2.getChildCount());
        assertEquals(app.getColor(R.color.line2), ((android.graphics.drawable.ColorDrawable) line2.getChildAt(0).getBackground()).getColor());
    }

    @Test
    public void j16_imagesAreStoredFromALinkOrABitmapAndDecodedScaled() {
        String stored = modelImages.storeThisImage(app, files() + "slide_1.jpg", "kept.jpg");
        assertEquals("file://" + app.getFilesDir() + "/kept.jpg", stored);
        assertEquals(new File(catalogserver.CatalogServer.DATA, "slide_1.jpg").length(), new File(app.getFilesDir(), "kept.jpg").length());
        assertEquals("error", modelImages.storeThisImage(app, files() + "missing.jpg", "missing.jpg"));

        // Asked for 100 by 100, this stored image decodes to 120 by 160. Its stored thumb decodes
        // to 240 wide, and a missing source again yields "error".
        Bitmap small = modelImages.getThisImage(app.getFilesDir() + "/kept.jpg", 100, 100);
        assertEquals(120, small.getWidth());
        assertEquals(160, small.getHeight());
        String thumb = modelImages.storeThisImage_AsThumb(app, app.getFilesDir() + "/kept.jpg", "kept_thumb.png");
        assertEquals(240, modelImages.getThisImage(thumb, 1000, 1000).getWidth());
        assertEquals("error", modelImages.storeThisImage_AsThumb(app, app.getFilesDir() + "/missing.jpg", "missing_thumb.png"));

        Bitmap red = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        String png = modelImages.storeThisBitmap(app, red, "red.png");
        assertEquals(Color.RED, modelImages.getThumbImage(png.substring("file://".length())).getPixel(5, 5));
    }

    @Test
    public void j17_theDateTextShowsTheDayOfTheMonthOrNothingWithoutAStart() {
        modelKatalog katalog = new modelKatalog(app, new DBOpenHelper(app));
        katalog.kat_dateStart = 1773568800; // 15 March 2026, noon GMT+2
        katalog.kat_dateEnd = 1776679200; // 20 April 2026, noon GMT+2
        // The text is the start and end day with the month name, joined by " - ".
        assertEquals("15 March - 20 April", katalog.getDateText());
        // A start of zero makes the date text empty, whatever the end.
        katalog.kat_dateStart = 0;
        assertEquals("", katalog.getDateText());
    }
}
