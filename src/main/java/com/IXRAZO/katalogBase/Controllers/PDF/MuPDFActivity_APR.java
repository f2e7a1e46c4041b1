/*
 * Turns the MuPDF viewer into a catalog screen with a title, a share button and a horizontal strip
 * of page thumbnails. setupMainContentView inflates the layout and lets SetupBars read the
 * launching intent's extras and wire the views. It then places the PDF view inside the content
 * frame. Tapping a thumbnail jumps to its page, and the share button sends either a link or an
 * image of the current page. The top slider and the thumbnail frame slide in and out together, and
 * mIsAnimationHidden records which way they last moved.
 */
package com.IXRAZO.katalogBase.Controllers.PDF;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.IXRAZO.katalogBase.Controllers.PDF.thumbsAdapts.thumbsPDFAdapter;
import com.IXRAZO.katalogBase.R;
import com.IXRAZO.katalogBase.libraries.widgets.HorizontalListView;
import com.artifex.mupdfdemo.MuPDFActivity;

public class MuPDFActivity_APR extends MuPDFActivity {
    //Views----------------------------
    private HorizontalListView mThumbsBar;
    TextView mTextTitle;
    ImageButton mButtonShare;
    thumbsPDFAdapter mThumbsAdapter;
    //Data --------------------------
    String title;
    int kat_id;
    /**
     * Only the value 1 switches sharing to a text link; any other value, including the 0 kept when
     * the extra is absent, shares the page image instead.
     */
    int sharesPDFLink=0;
    String sharePDF_Link;

    public boolean mIsAnimationHidden;
    RelativeLayout mRootView;
    FrameLayout mUpperSlider;
    FrameLayout mThumbsFrame;

    private FrameLayout mPDFContainer;

    @Override
    protected void SetupBars() {
        mTextTitle = (TextView) findViewById(R.id.textTitle);
        mButtonShare = (ImageButton) findViewById(R.id.shareButton);
        mThumbsBar = (HorizontalListView) findViewById(R.id.thumbsBar2);
        mUpperSlider=(FrameLayout)findViewById(R.id.upperSlider);
        mPDFContainer=(FrameLayout)findViewById(R.id.pdfFrame);
        mThumbsFrame=(FrameLayout)findViewById(R.id.thumbsFrame);
        mRootView=(RelativeLayout)findViewById(R.id.root);



        //Trying to get PDF Info--------------------------------------

        Bundle extras = getIntent().getExtras();
        // Without extras, title stays null and kat_id and sharesPDFLink keep 0, so the page-image
        // share branch is used.
        if(extras !=null)
        {
            title = extras.getString("pdf_title");
            kat_id = extras.getInt("pdf_id");
            sharesPDFLink = extras.getInt("pdf_sharesPDF");
            if (sharesPDFLink==1)
            {
                sharePDF_Link=extras.getString("pdf_sharePDF_Link");
            }
        }
        mTextTitle.setText(title);

        // The adapter takes the page count as its item count, plus the catalog id under which
        // rendered thumbnails are stored and looked up again.
        mThumbsAdapter = new thumbsPDFAdapter(this, R.id.thumbText, APR_getPagesCount(),kat_id);
        mThumbsBar.setAdapter(mThumbsAdapter);
        mThumbsBar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked list position is handed to APR_gotoPage unchanged.
                APR_gotoPage(i);
            }
        });

        mButtonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /*
                Share either the PDF link or the current page as an image
                 */
                if (sharesPDFLink==1)
                {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_SUBJECT, title);
                    share.putExtra(Intent.EXTRA_TEXT, sharePDF_Link);

                    startActivity(Intent.createChooser(share, "Share link!"));
                }
                else
                {
                Bitmap image = getCurrentPage_AsBitmap();

                // The current page bitmap is written to the shared image store, and the returned
                // content address becomes the stream attached to the share intent.
                String pathofBmp = MediaStore.Images.Media.insertImage(getContentResolver(),
                        image, getString(R.string.app_name), null);
                // insertImage gives null when the page has no bitmap or the image store refuses
                // it; then there is nothing to send.
                if (pathofBmp == null) {
                    return;
                }
                Uri bmpUri = Uri.parse(pathofBmp);

                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);

                shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, bmpUri);
                shareIntent.setType("image/png");

                // Unlike the link branch, this starts the send intent directly, without a chooser.
                startActivity(shareIntent);
                }
            }
        });



    }

    @Override
    protected void onStop() {

        // Cancelling with interruption wakes the render loop out of its wait; the render loop
        // catches the interrupt and ends, so thumbnail rendering stops once the screen is no
        // longer visible. A task that is pending or already finished is left alone.
        if (mThumbsAdapter.mRenderCore!=null)
        {
        if (mThumbsAdapter.mRenderCore.getStatus()== AsyncTask.Status.RUNNING)
        {
            mThumbsAdapter.mRenderCore.cancel(true);
        }
        }

        super.onStop();
    }

    protected void setupUI()
    {
    }
    @Override
    public void createUI(Bundle savedInstanceState) {
        super.createUI(savedInstanceState);
    }



    @Override
    protected void setupMainContentView() {

        setContentView(R.layout.slides_pdf_activity);
        // SetupBars must run after setContentView, because it looks up views in this layout, and
        // before addView, because addView needs mPDFContainer.
        SetupBars();
        mPDFContainer.addView(getPDFView());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The bars are shown again each time the screen resumes.
        showAnimation();
    }

    @Override
    public Uri getPDFUri() {
        // The file location comes from the pdf_filename extra and is parsed as a Uri as it stands.
        String fileName=getIntent().getExtras().getString("pdf_filename");
        Uri uri = Uri.parse(fileName);
        return uri;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // This runs both when the window gains focus and when it loses it. By then layout has been
        // measured, so the thumbnail frame has a height and the guard in showAnimation lets it
        // move.
        showAnimation();
    }

    @Override
    public void performAnimation()
    {
        // mIsAnimationHidden decides the direction, so each call flips the bars between shown and
        // hidden.
        if (mIsAnimationHidden)
        {
            showAnimation();
        }
        else
        {
            hideAnimation();
        }
    }
    @Override
    protected void showAnimation()
    {

        int selfHeight=mThumbsFrame.getHeight();

        // The strip is placed so the bar's bottom meets the container's bottom: a container at y 0
        // with height 1000 and a bar 120 high gives y 880.
        float shownThumbsY=mPDFContainer.getY()+mPDFContainer.getHeight()-mThumbsBar.getHeight();
        // Before layout the frame's height is 0, so the strip is left where it is while the top
        // slider still moves.
        if (selfHeight>0)
        {

            mThumbsFrame.animate().y(shownThumbsY);
        }
        float sliderY=0;
        mUpperSlider.animate().y(sliderY);
        mIsAnimationHidden=false;
    }

    @Override
    protected void hideAnimation()
    {
        // The frame is pushed below the container's bottom edge by its own height: y 0, height
        // 1000 and a frame 150 high give y 1150, fully out of view.
        float hiddenThumbsY=mPDFContainer.getY()+mPDFContainer.getHeight()+mThumbsFrame.getHeight();
        mThumbsFrame.animate().y(hiddenThumbsY);
        // A negative offset equal to the slider's own height moves it just above the top edge.
        float hiddenSliderY=-mUpperSlider.getHeight();
        mUpperSlider.animate().y(hiddenSliderY);
        mIsAnimationHidden=true;
    }

}
