/*
 * Robolectric tests of slide catalogs reached from the list of all catalogs: row 0 is catalog 1
 * and row 2 is catalog 3. Downloads are checked through the count of stored slide rows and the
 * image files in the files directory. Viewing is checked through the viewer's pager, thumbs bar
 * and share intent, and deleting through the confirmation dialog. Every test starts from openList,
 * which syncs first.
 */
package com.IXRAZO.katalogBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.IXRAZO.katalogBase.Controllers.Slides_Activity;
import com.IXRAZO.katalogBase.Models.DBOpenHelper;
import com.IXRAZO.katalogBase.Models.modelSlide;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** J6 download, J8 delete and J9 view of a slides catalog, from the list of all catalogs. */
@RunWith(RobolectricTestRunner.class)
public class SlidesTest extends AppRun {

    @Test
    public void j6_theDownloadButtonStoresTheSlidesAndTurnsToDelete() {
        ListView list = openList();
        View progress = list.getRootView().findViewById(R.id.myProgressInd);
        // While the download runs, the progress indicator shows and the row's button is hidden.
        button(list, 0).performClick();
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(View.INVISIBLE, button(list, 0).getVisibility());
        // The list binds the row again while the download runs: its button stays hidden.
        list.getAdapter().getView(0, list.getChildAt(0), list);
        assertEquals(View.INVISIBLE, button(list, 0).getVisibility());
        // The hidden button is also disabled, so a second tap cannot start another download.
        assertFalse(button(list, 0).isEnabled());
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals(app.getString(R.string.Katalogs_onDownloaded), ShadowToast.getTextOfLatestToast());
        // Catalog 1 stores three slides, each with its image and its thumb file. The button then
        // returns, showing the delete icon.
        assertEquals(3, slideRows(1));
        for (String name : Arrays.asList("sl_1.jpg", "sl_2.jpg", "sl_3.jpg", "thumb_1.jpg", "thumb_2.jpg", "thumb_3.jpg")) {
            assertTrue(name, stored(name));
        }
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(View.VISIBLE, button(list, 0).getVisibility());
        assertEquals(R.drawable.ic_deletebtn, shadowOf(button(list, 0).getBackground()).getCreatedFromResId());
    }

    @Test
    public void j6_offlineTheDownloadOnlySaysNoInternet() {
        ListView list = openList();
        // With no active network, the click only toasts. After the looper is idled, no slide rows
        // exist and the button keeps the download icon.
        goOffline();
        button(list, 0).performClick();
        assertEquals("No Internet!", ShadowToast.getTextOfLatestToast());
        waitFor(() -> true);
        assertEquals(0, slideRows(1));
        assertEquals(R.drawable.ic_downloadbtn, shadowOf(button(list, 0).getBackground()).getCreatedFromResId());
    }

    @Test
    public void j9_theViewerShowsPagesThumbsTogglesBarsAndShares() {
        ListView list = openList();
        list.getChildAt(4).performClick();
        // Clicking a catalog that has not been downloaded starts no activity.
        assertNull(shadowOf((android.app.Activity) list.getContext()).getNextStartedActivity());
        download(list, 0);
        list.getChildAt(0).performClick();
        Intent intent = shadowOf((android.app.Activity) list.getContext()).getNextStartedActivity();
        assertEquals(Slides_Activity.class.getName(), intent.getComponent().getClassName());

        Slides_Activity viewer = Robolectric.buildActivity(Slides_Activity.class, intent).setup().get();
        settle();
        assertEquals(Arrays.asList("Garden Spring"), texts(viewer.findViewById(R.id.upperSlider), R.id.textTitle));
        ViewPager pager = viewer.findViewById(R.id.viewer);
        assertEquals(3, pager.getAdapter().getCount());
        View bar = viewer.findViewById(R.id.thumbsBar2);
        assertEquals(Arrays.asList("1", "2", "3"), texts(bar, R.id.thumbText));

        // Tapping the centre of the third thumb moves the pager to index 2.
        tap(bar, ((android.view.ViewGroup) bar).getChildAt(2));
        settle();
        assertEquals(2, pager.getCurrentItem());

        View current = null;
        // The page on screen is the child whose left edge equals the pager's scrollX; the bar
        // toggle is tapped on that page.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                current = pager.getChildAt(i);
            }
        }
        tapsToggleTheBars(current, viewer);

        viewer.findViewById(R.id.shareButton).performClick();
        // peekNextStartedActivity waits for the share intent without consuming it, since the
        // intent is not started at once.
        waitFor(() -> shadowOf(viewer).peekNextStartedActivity() != null);
        Intent share = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/png", share.getType());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void j8_deleteAsksFirstAndYesRemovesTheSlides() {
        ListView list = openList();
        download(list, 2);
        assertEquals(2, slideRows(3));

        button(list, 2).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog cannot be cancelled. No closes it and keeps both slides and the delete icon.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !dialog.isShowing());
        assertEquals(2, slideRows(3));
        assertEquals(R.drawable.ic_deletebtn, shadowOf(button(list, 2).getBackground()).getCreatedFromResId());

        ShadowToast.reset();
        button(list, 2).performClick();
        // Yes removes the rows and the image files of both slides, then toasts and restores the
        // download icon.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.katalogs_onDeleted), ShadowToast.getTextOfLatestToast());
        assertEquals(0, slideRows(3));
        assertFalse(stored("sl_4.jpg") || stored("sl_5.jpg") || stored("thumb_4.jpg"));
        assertEquals(R.drawable.ic_downloadbtn, shadowOf(button(list, 2).getBackground()).getCreatedFromResId());
    }

    @Test
    public void aSecondDownloadReplacesTheSlidesAndASlideWithoutThumbStoresNone() throws Exception {
        // After catalog 3 is downloaded, a tree holding only slide 4, with an empty thumb link, is
        // saved over it.
        download(openList(), 2);
        String files = app.getString(R.string.API_URL).replace("/api", "/files/");
        JSONArray again = new JSONArray("[{\"sl_id\":\"4\",\"sl_kat_id\":3,\"sl_imgLink\":\"" + files + "slide_4.jpg\","
                + "\"sl_thumbLink\":\"\"}]");
        modelSlide slides = new modelSlide(app, new DBOpenHelper(app));
        // A do-nothing progress delegate, taking a catalog id and a percent, is supplied before
        // saving.
        slides.delegate = (katId, percent) -> { };
        slides.saveJSONTree(again);

        slides.sl_kat_id = 3;
        // Only slide 4 remains, its thumb path is null, and neither slide 5's image nor a thumb
        // for slide 4 is on disk.
        assertEquals(Arrays.asList(app.getFilesDir() + "/sl_4.jpg"), slides.getAllSlides_Paths_ForThisKATID());
        assertEquals(Arrays.asList((String) null), slides.getAllSlides_ThumbsPaths_ForThisKATID());
        assertFalse(stored("sl_5.jpg") || stored("thumb_4.jpg"));
    }
}
