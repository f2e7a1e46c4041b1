/*
 * Robolectric tests for the PDF catalog in the second list row (id 2), covering its download, its
 * deletion and viewing it. Each test starts from openList, which syncs the store from the catalog
 * server and builds the list activity. download then taps the row's button and waits for a toast.
 * Results are checked through the saved file, the catalog row read back with modelKatalog, the
 * thumbs found with modelThumbs, and the pixel colours of the page the viewer shows.
 */
package com.IXRAZO.katalogBase;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import catalogserver.CatalogServer;

import com.IXRAZO.katalogBase.Controllers.PDF.MuPDFActivity_APR;
import com.IXRAZO.katalogBase.Models.DBOpenHelper;
import com.IXRAZO.katalogBase.Models.modelImages;
import com.IXRAZO.katalogBase.Models.modelKatalog;
import com.IXRAZO.katalogBase.Models.modelThumbs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** J7 download, J8 delete and J10 view of a PDF catalog (Kitchen Deals, id 2, three pages). */
@RunWith(RobolectricTestRunner.class)
public class PdfTest extends AppRun {

    /**
     * The file the download is expected to write: katPDF_ and the catalog id, under the app's
     * files directory.
     */
    File pdf() {
        return new File(app.getFilesDir(), "katPDF_2.pdf");
    }

    /**
     * Reads catalog 2 from the database on each call, so assertions see what is stored now rather
     * than an earlier copy.
     */
    modelKatalog kitchen() {
        return modelKatalog.getModel_ByID(2, app, new DBOpenHelper(app));
    }

    /** The colour of the image that the view shows, in the middle of its lower half. */
    static int middle(ImageView view) {
        // The view must hold a BitmapDrawable; any other drawable makes this cast throw.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Example: a 100 by 200 bitmap is sampled at (50, 150).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() * 3 / 4);
    }

    MuPDFActivity_APR openViewer(ListView list) {
        // Clicking row 1 must start the PDF viewer. The recorded intent is then used to build it,
        // so it carries the same extras the list sent.
        list.getChildAt(1).performClick();
        Intent intent = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(MuPDFActivity_APR.class.getName(), intent.getComponent().getClassName());
        MuPDFActivity_APR viewer = Robolectric.buildActivity(MuPDFActivity_APR.class, intent).setup().get();
        // Idles the main looper for two seconds, so work posted while the viewer was set up runs
        // before the caller inspects it.
        settle();
        return viewer;
    }

    int storedThumbs() {
        DBOpenHelper helper = new DBOpenHelper(app);
        int count = 0;
        // Pages 0 to 4 are checked, two past the catalog's three pages, so a count of 3 also shows
        // that no thumb exists for a page the PDF does not have.
        for (int page = 0; page < 5; page++) {
            if (new modelThumbs(app, helper).getAStoredThumbs_IDE(2, page) != null) {
                count++;
            }
        }
        helper.close();
        return count;
    }

    @Test
    public void j7_theDownloadButtonSavesThePdfAndFlagsTheCatalog() throws Exception {
        ListView list = openList();
        ProgressBar progress = list.getRootView().findViewById(R.id.myProgressInd);
        download(list, 1);

        // A successful download must toast, write a byte-for-byte copy of the server's
        // katalog.pdf, and flag the catalog with the local path. It must also leave the progress
        // bar determinate at 100 and hidden, with the row's button switched to the delete icon.
        assertEquals(app.getString(R.string.Katalogs_onDownloaded), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(Files.readAllBytes(new File(CatalogServer.DATA, "katalog.pdf").toPath()), Files.readAllBytes(pdf().toPath()));
        assertTrue(kitchen().isPDF_Downloaded());
        assertEquals(pdf().getPath(), kitchen().kat_pdfLocalLink);
        assertFalse(progress.isIndeterminate());
        assertEquals(100, progress.getProgress());
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(R.drawable.ic_deletebtn, shadowOf(button(list, 1).getBackground()).getCreatedFromResId());
    }

    @Test
    public void j7_aFailedDownloadLeavesTheCatalogToDownload() throws Exception {
        // Row 1 of the server's kats array is pointed at missing.pdf, a file this test expects the
        // download to fail on. The catalog then stays unflagged and keeps the download icon.
        serveChanged(all -> all.getJSONArray("kats").getJSONObject(1).put("kat_pdf", "missing.pdf"));
        ListView list = openList();
        download(list, 1);
        assertFalse(kitchen().isPDF_Downloaded());
        assertEquals(R.drawable.ic_downloadbtn, shadowOf(button(list, 1).getBackground()).getCreatedFromResId());
    }

    @Test
    public void j10_theViewerShowsPagesAndRenderedThumbsTogglesBarsAndShares() {
        ListView list = openList();
        download(list, 1);
        MuPDFActivity_APR viewer = openViewer(list);

        // The title bar shows the catalog name, and the thumbs bar labels its thumbs with page
        // numbers from 1.
        assertEquals(Arrays.asList("Kitchen Deals"), texts(viewer.findViewById(R.id.upperSlider), R.id.textTitle));
        ImageView page = (ImageView) viewer.getPDFView();
        ViewGroup bar = viewer.findViewById(R.id.thumbsBar2);
        assertEquals(Arrays.asList("1", "2", "3"), texts(bar, R.id.thumbText));
        // The first page's colour at the sampled point. After the second thumb is tapped, the page
        // must show the second page's colour instead.
        assertEquals(Color.rgb(204, 51, 51), middle(page));

        // Once every thumb shows an image, one thumb is stored per page, and page 0's file is
        // named after the catalog id and page index.
        imagesShown(bar, R.id.thumbImage);
        assertEquals(3, storedThumbs());
        assertTrue(new File(app.getFilesDir(), "thumb_kat_2_p0").exists());

        tap(bar, bar.getChildAt(1));
        assertEquals(Color.rgb(51, 153, 77), middle(page));

        tapsToggleTheBars(page, viewer);

        // Without link sharing, the viewer shares the page as a PNG image stream.
        viewer.findViewById(R.id.shareButton).performClick();
        Intent share = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/png", share.getType());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM) != null);

        // With pdf_sharesPDF set to 1 and a share link given, the viewer must instead send the
        // link as plain text, wrapped in a chooser intent.
        Intent linkIntent = new Intent(app, MuPDFActivity_APR.class).putExtra("pdf_filename", pdf().getPath())
                .putExtra("pdf_id", 2).putExtra("pdf_title", "Kitchen Deals")
                .putExtra("pdf_sharesPDF", 1).putExtra("pdf_sharePDF_Link", "http://example.invalid/k.pdf");
        MuPDFActivity_APR linkViewer = Robolectric.buildActivity(MuPDFActivity_APR.class, linkIntent).setup().get();
        linkViewer.findViewById(R.id.shareButton).performClick();
        Intent chooser = shadowOf(linkViewer).getNextStartedActivity();
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", sent.getType());
        assertEquals("http://example.invalid/k.pdf", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void thumbsAreStoredOncePerPageAndReadBackOnTheNextOpen() {
        ListView list = openList();
        download(list, 1);
        MuPDFActivity_APR first = openViewer(list);
        // The first open renders and stores the thumbs. Page 0's stored file is then overwritten
        // with a blue bitmap.
        imagesShown(first.findViewById(R.id.thumbsBar2), R.id.thumbImage);
        first.finish();

        Bitmap blue = Bitmap.createBitmap(40, 75, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        modelImages.storeThisBitmap(app, blue, "thumb_kat_2_p0");
        MuPDFActivity_APR again = openViewer(list);
        ViewGroup bar = again.findViewById(R.id.thumbsBar2);
        imagesShown(bar, R.id.thumbImage);
        // A blue first thumb shows the second open read the stored file rather than rendering it
        // again, and there is still one stored thumb for each of pages 0 to 2.
        assertEquals(Color.BLUE, middle(bar.getChildAt(0).findViewById(R.id.thumbImage)));
        assertEquals(3, storedThumbs());
    }

    @Test
    public void j8_deleteRemovesThePdfAndItsFlag() {
        ListView list = openList();
        download(list, 1);
        ShadowToast.reset();
        button(list, 1).performClick();
        // Deleting first asks in a dialog; the positive button confirms it, and the toast marks
        // the end of the deletion.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals(app.getString(R.string.katalogs_onDeleted), ShadowToast.getTextOfLatestToast());
        assertFalse(pdf().exists());
        assertFalse(kitchen().isPDF_Downloaded());
        // Once the file and its flag are gone, the button goes back to the download icon.
        assertEquals(R.drawable.ic_downloadbtn, shadowOf(button(list, 1).getBackground()).getCreatedFromResId());
    }
}
