package com.artifex.mupdfdemo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

/**
 * Stand-in for MuPDF's viewer activity, a renderer that no registry here serves: it keeps only the
 * members that the app calls or overrides. Opening, counting and rendering the pages of the file
 * is handed to Apache PDFBox; the page view shows one page and a tap on it calls performAnimation.
 */
public class MuPDFActivity extends Activity {

    private PDDocument mDocument;
    private PDFRenderer mRenderer;
    private ImageView mPageView;
    private int mCurrentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            mDocument = Loader.loadPDF(new File(getPDFUri().getPath()));
            mRenderer = new PDFRenderer(mDocument);
        } catch (IOException e) {
            // A file that cannot be opened is only logged in this stub, and the page view still
            // comes up empty with a page count of 0. MuPDF's activity instead shows a cannot-open
            // alert and builds no viewer.
            Log.e("MuPDFActivity", "Cannot open the PDF", e);
        }
        createUI(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        try {
            if (mDocument != null) {
                mDocument.close();
            }
        } catch (IOException ignored) {
        }
        super.onDestroy();
    }

    public void createUI(Bundle savedInstanceState) {
        mPageView = new ImageView(this);
        mPageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performAnimation();
            }
        });
        setupMainContentView();
        APR_gotoPage(0);
    }

    protected void setupMainContentView() {
        setContentView(mPageView);
    }

    protected void SetupBars() {
    }

    public View getPDFView() {
        return mPageView;
    }

    public Uri getPDFUri() {
        return getIntent().getData();
    }

    public void performAnimation() {
    }

    protected void showAnimation() {
    }

    protected void hideAnimation() {
    }

    /**
     * The document's number of pages; 0 when it could not be opened.
     */
    public int APR_getPagesCount() {
        return mDocument == null ? 0 : mDocument.getNumberOfPages();
    }

    public void APR_gotoPage(int page) {
        if (page >= 0 && page < APR_getPagesCount()) {
            mCurrentPage = page;
            mPageView.setImageBitmap(getCurrentPage_AsBitmap());
        }
    }

    public Bitmap getCurrentPage_AsBitmap() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return getImageBitmap(mCurrentPage, metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Renders the page to fit within width x height, keeping its shape; null when it can't.
     */
    public synchronized Bitmap getImageBitmap(int page, int width, int height) {
        try {
            PDRectangle box = mDocument.getPage(page).getCropBox();
            float scale = Math.min(width / box.getWidth(), height / box.getHeight());
            BufferedImage image = mRenderer.renderImage(page, scale);
            int w = image.getWidth();
            int h = image.getHeight();
            int[] pixels = image.getRGB(0, 0, w, h, null, 0, w);
            return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        } catch (IOException e) {
            Log.e("MuPDFActivity", "Cannot render page " + page, e);
            return null;
        }
    }
}
