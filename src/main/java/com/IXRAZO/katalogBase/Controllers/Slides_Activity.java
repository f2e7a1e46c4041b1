/*
 * Shows the slides of one catalog, chosen by the id and name in the intent extras, in a swipeable
 * pager with a thumbnail strip and a share button. The slide and thumbnail paths are read from the
 * database once in onCreate, and the pager and thumbnail strip index the same positions. A single
 * tap on an image arrives through the tile view delegate and toggles the top bar and thumbnail
 * frame in or out with animations, with mIsAnimationHidden tracking which state is shown. Sharing
 * loads the current slide's file, adds it to the media store and sends it with an ACTION_SEND
 * intent.
 */
package com.IXRAZO.katalogBase.Controllers;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.IXRAZO.katalogBase.Models.DBOpenHelper;
import com.IXRAZO.katalogBase.Models.modelSlide;
import com.IXRAZO.katalogBase.R;
import com.IXRAZO.katalogBase.katalogBase.ImagesKatalog.diegocarloslima.byakugallery.lib.TileGalleryViewPager;
import com.IXRAZO.katalogBase.katalogBase.ImagesKatalog.diegocarloslima.byakugallery.lib.TileTouchImageView;
import com.IXRAZO.katalogBase.libraries.GalleryWidget.BasePagerAdapter;
import com.IXRAZO.katalogBase.libraries.GalleryWidget.FilePagerAdapter;
import com.IXRAZO.katalogBase.libraries.widgets.HorizontalListView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class Slides_Activity extends Activity implements TileTouchImageView.vTileImageViewDelegate
{
    private TileGalleryViewPager mViewPager;
    private HorizontalListView mThumbsBar;
    private FrameLayout mThumbsFrame;
    private FrameLayout mUpperSlider;
    private ArrayList<String> mItems;
    private ArrayList<String> mThumbsItems;
    private final boolean isOnlineBased = false;

    private InterstitialAd interstitial;
    private final boolean mShowAds = false;

    /**
     * Catalog id whose slides are shown; it stays 0 when the intent has no extras.
     */
    private int mKatNo;
    private String mKatName;
    private TextView mTitleText;
    private TextView mPageNoText;
    private DBOpenHelper mOpenHelper;

    private ImageButton mShareButton;
    private ImageButton mBackButton;
    private ImageButton mNextButton;

    private boolean mIsAnimationHidden = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            // getInt gives 0 when the key is absent.
            mKatNo = extras.getInt("kat_id");
            mKatName = extras.getString("kat_name");
        }

        // The layout must be set before ConnectIDS, since it looks up views in it.
        setContentView(R.layout.slides_no_thumbs_activity);

        mOpenHelper = new DBOpenHelper(this);

        // Connect the outlets with the ones in the view
        ConnectIDS();

        mTitleText.setText(mKatName);

        // Get items
        mItems = getItems();
        mThumbsItems = getThumbsItems();
        // Create view pager adapter
        FilePagerAdapter pagerAdapter = new FilePagerAdapter(this, mItems);
        // The position is zero-based; changePageNoTextTitle adds one for display.
        pagerAdapter.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {
            @Override
            public void onItemChange(int currentPosition) {

                changePageNoTextTitle(currentPosition);
            }
        });

        mShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pager adapter was built from mItems, so the pager's index picks the matching
                // path.
                int currentPos = mViewPager.getCurrentItem();

                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheInMemory()
                        .cacheOnDisc()
                        .displayer(new RoundedBitmapDisplayer(0))
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .build();
                // Initialize with a ImageLoaderConfiguration
                ImageLoader imageLoader = ImageLoader.getInstance();
                imageLoader.init(ImageLoaderConfiguration.createDefault(
                        Slides_Activity.this));

                // Slide paths are stored without a scheme, which the image loader needs.
                imageLoader.loadImage("file://" + mItems.get(currentPos),
                        new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(
                                    String imageUri, View view,
                                    Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view,
                                        loadedImage);

                                // Writes the bitmap into the shared image store under the app's
                                // name and returns a content URI string for it.
                                String pathofBmp = MediaStore.Images.Media.insertImage(getContentResolver(),
                                        loadedImage,getString(R.string.app_name),null);
                                // insertImage gives null when the image store refuses the image;
                                // then there is nothing to send.
                                if (pathofBmp == null) {
                                    return;
                                }
                                Uri bmpUri = Uri.parse(pathofBmp);
                                final Intent shareIntent = new Intent(Intent.ACTION_SEND);

                                shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                                shareIntent.setType("image/png");

                                startActivity(shareIntent);
                            }
                        });

            }

        });

        // Keeps three pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(pagerAdapter);


        thumbsAdapter myThumbsAdapter = new thumbsAdapter(this, R.id.thumbText, mThumbsItems);
        mThumbsBar.setAdapter(myThumbsAdapter);
        // The clicked position is used directly as the pager index, so the thumbnail list must be
        // in the same order as the slide list and no longer than it.
        mThumbsBar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                mViewPager.setCurrentItem(position, true);
            }
        });
    }

    /**
     * Position 0 of 12 slides shows "1/12"; nothing is written while mPageNoText is null.
     */
    private void changePageNoTextTitle(int position)
    {
        if(mPageNoText != null)
        {
            mPageNoText.setText((position + 1) + "/" + mItems.size());
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns 0 or -1, then closes both streams, so the
     * caller hands over the input stream too.
     */
    public void copy(InputStream in, File dst) throws IOException
    {
        OutputStream out = new FileOutputStream(dst);
        byte[] buf = new byte[1024];
        int len;
        while((len = in.read(buf)) > 0){
            out.write(buf, 0, len);
        }
        in.close();
        out.close();
    }


    /**
     * The catalog id must be set on the model before the query, which returns this catalog's slide
     * paths.
     */
    private ArrayList<String> getItems()
    {
        modelSlide aModel = new modelSlide(this, mOpenHelper);
        aModel.sl_kat_id = mKatNo;
        aModel.open();
        ArrayList<String> myList = aModel.getAllSlides_Paths_ForThisKATID();
        aModel.close();

        return myList;
    }

    private ArrayList<String> getThumbsItems()
    {
        modelSlide aModel = new modelSlide(this, mOpenHelper);
        aModel.sl_kat_id = mKatNo;
        aModel.open();
        ArrayList<String> myList = aModel.getAllSlides_ThumbsPaths_ForThisKATID();
        aModel.close();

        return myList;
    }

    /**
     * Runs on every focus change, gained or lost, and always brings the bars back, resetting the
     * hidden state.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        animateShow();
    }

    /**
     * ConnectIDS is called first in case the views have not been looked up yet; the tap toggles
     * between shown and hidden.
     */
    public void performAnimation()
    {
        ConnectIDS();
        if (mIsAnimationHidden)
        {
            animateShow();
        }
        else
        {
            animateHide();
        }
    }

    private void animateShow()
    {

        // Heights are 0 before layout, so the thumbnail frame is only moved once it has a size.
        // With the pager at y 0 and 1000 high and a 120-high strip, the frame goes to y 880.
        int selfHeight = mThumbsFrame.getHeight();
        float lastY = mViewPager.getY() + mViewPager.getHeight() - mThumbsBar.getHeight();

        if(selfHeight > 0)
        {
            mThumbsFrame.animate().y(lastY);
        }

        // The top bar returns to the top edge.
        lastY = 0;

        mUpperSlider.animate().y(lastY);

        mIsAnimationHidden = false;
    }


    @TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB_MR1)
    private void animateHide()
    {
        // Moves the thumbnail frame below the pager by its own height (0 + 1000 + 150 = 1150 for a
        // 150-high frame) and the top bar up by its height, so both slide off screen.
        float lastY = mViewPager.getY() + mViewPager.getHeight() + mThumbsFrame.getHeight();
        mThumbsFrame.animate().y(lastY);

        lastY = -mUpperSlider.getHeight();
        mUpperSlider.animate().y(lastY);
        mIsAnimationHidden = true;
    }

    /**
     * Looks up each view only while its field is still null, so calling it again costs little.
     */
    private void ConnectIDS()
    {
        if (mViewPager == null)
        {
            mViewPager = (TileGalleryViewPager) findViewById(R.id.viewer);
        }
        if(mThumbsBar == null)
        {
            mThumbsBar = (HorizontalListView) findViewById(R.id.thumbsBar2);
        }
        if (mThumbsFrame == null)
        {
            mThumbsFrame = (FrameLayout) findViewById(R.id.thumbsFrame);
        }
        if (mTitleText == null)
        {
            mTitleText = (TextView) findViewById(R.id.textTitle);
        }
        if (mUpperSlider == null)
        {
            mUpperSlider = (FrameLayout) findViewById(R.id.upperSlider);
        }

        if(mShareButton == null)
        {
            mShareButton= (ImageButton) findViewById(R.id.shareButton);
        }
    }

    public void displayInterstitial()
    {
        // If Ads are loaded, show Interstitial else show nothing.
        if (interstitial.isLoaded())
        {
            interstitial.show();
        }
    }
    /**
     * Called by the tile image view on a single tap; it toggles the bars.
     */
    @Override
    public void onDidSingleClicked()
    {
        performAnimation();
    }
}
