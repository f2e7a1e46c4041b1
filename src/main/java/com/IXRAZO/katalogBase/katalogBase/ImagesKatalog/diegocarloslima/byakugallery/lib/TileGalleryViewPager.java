package com.IXRAZO.katalogBase.katalogBase.ImagesKatalog.diegocarloslima.byakugallery.lib;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the slide viewer; each page is a TileTouchImageView.
 */
public class TileGalleryViewPager extends ViewPager {

    public TileGalleryViewPager(Context context) {
        super(context);
    }

    /**
     * Layouts need this constructor to inflate the pager from XML.
     */
    public TileGalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
