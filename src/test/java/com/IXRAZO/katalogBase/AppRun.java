package com.IXRAZO.katalogBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import catalogserver.CatalogServer;

import com.IXRAZO.katalogBase.Controllers.Katalogs_SingleList_Activity;
import com.IXRAZO.katalogBase.Models.DBOpenHelper;
import com.IXRAZO.katalogBase.Models.modelKatalog;
import com.IXRAZO.katalogBase.Models.modelSlide;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as a user would: the stand-in catalog server up on API_URL, the main looper idled
 * while background work finishes.
 */
public abstract class AppRun {

    protected Context app;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each test starts from catalog.json. serveChanged may point the server at another file
        // later.
        CatalogServer.catalog = new File(CatalogServer.DATA, "catalog.json");
        // The server listens at the app's own API_URL, so the app needs no other setting.
        CatalogServer.start(app.getString(R.string.API_URL));
    }

    @After
    public void stopImageLoader() {
        // ImageLoader is a singleton. Destroying it keeps the next test from finding it already
        // set up by this one.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
    }

    /** Idles the main looper until the condition holds, for at most 30 seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // Background results are posted to the main looper, and idling runs them before each
            // check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The check comes right after idling. So waitFor(() -> true) just runs whatever is
            // queued once and returns.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // The short sleep lets background threads make progress between idles.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    interface Edit {
        void on(JSONObject all) throws Exception;
    }

    /** Has the server answer from a copy of its current data file, changed by edit. */
    static void serveChanged(Edit edit) throws Exception {
        // This reads the file in use now, so edits stack when serveChanged is called more than
        // once.
        JSONObject all = new JSONObject(new String(Files.readAllBytes(CatalogServer.catalog.toPath()), "UTF-8"));
        edit.on(all);
        // A temp file leaves the data file in DATA unchanged for later tests.
        File changed = File.createTempFile("catalog", ".json");
        Files.write(changed.toPath(), all.toString().getBytes("UTF-8"));
        CatalogServer.catalog = changed;
    }

    /** Syncs the store from the server through the app's own download task. */
    protected void sync() {
        // The one-element array lets the lambda set a flag that the wait can read.
        boolean[] done = {false};
        new modelKatalog.Katalogs_DownloadTask(app, new DBOpenHelper(app), () -> done[0] = true, false).execute();
        waitFor(() -> done[0]);
    }

    protected void goOffline() {
        // With no active network, MyServices.isNetworkAvailable returns false.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** The texts of the views with this id under root, in layout order. */
    public static List<String> texts(View root, int id) {
        List<String> found = new ArrayList<>();
        // Only TextViews with the id count. Children are visited depth first in index order.
        if (root.getId() == id && root instanceof TextView) {
            found.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }

    /** Waits until the group has children and the image view with this id in each shows an image. */
    static void imagesShown(ViewGroup group, int id) {
        waitFor(() -> {
            for (int i = 0; i < group.getChildCount(); i++) {
                if (((ImageView) group.getChildAt(i).findViewById(id)).getDrawable() == null) {
                    return false;
                }
            }
            // An empty group is not done. Otherwise the wait would pass before the bar is filled.
            return group.getChildCount() > 0;
        });
    }

    /** The synced list of all catalogs: Garden Spring, Kitchen Deals, Women Summer, Men Classics, Phones. */
    protected ListView openList() {
        sync();
        Katalogs_SingleList_Activity activity = Robolectric.buildActivity(Katalogs_SingleList_Activity.class).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        waitFor(() -> list.getChildCount() == 5);
        return list;
    }

    static View button(ListView list, int row) {
        return list.getChildAt(row).findViewById(R.id.buttonDownload);
    }

    static void download(ListView list, int row) {
        ShadowToast.reset();
        button(list, row).performClick();
        // The toast marks the end of the download, on success or failure.
        waitFor(() -> ShadowToast.getLatestToast() != null);
    }

    int slideRows(int katId) {
        modelSlide slides = new modelSlide(app, new DBOpenHelper(app));
        slides.sl_kat_id = katId;
        return slides.getSlidesCountOfThisKatID();
    }

    boolean stored(String name) {
        return new File(app.getFilesDir(), name).exists();
    }

    /** Taps the view at its centre, as a finger does. */
    static void tap(View parent, View child) {
        long now = SystemClock.uptimeMillis();
        // The coordinates come from the child's bounds, so they are in the parent's space.
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up at the same point 50 ms apart count as a tap, not a scroll.
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    static void settle() {
        // This runs posts due within two seconds, so the bar moves have finished before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** A tap on the page moves the title bar above the screen and the thumb bar below it; the next brings both back. */
    static void tapsToggleTheBars(View page, android.app.Activity viewer) {
        View upper = viewer.findViewById(R.id.upperSlider);
        View thumbs = viewer.findViewById(R.id.thumbsFrame);
        // This is the bottom edge of the bars' parent. A hidden thumb bar sits at or below it.
        int bottom = ((View) thumbs.getParent()).getHeight();
        page.performClick();
        settle();
        // When hidden, the title bar sits its own height above the top.
        assertEquals(-upper.getHeight(), upper.getY(), 0.5);
        assertTrue(thumbs.getY() >= bottom);
        page.performClick();
        settle();
        assertEquals(0, upper.getY(), 0.5);
        assertEquals(bottom - thumbs.getHeight(), thumbs.getY(), 0.5);
    }
}
