package com.IXRAZO.katalogBase.libraries.GalleryWidget;

import android.content.Context;
import android.view.ViewGroup;

import com.IXRAZO.katalogBase.katalogBase.ImagesKatalog.diegocarloslima.byakugallery.lib.TileTouchImageView;

import java.util.List;

/**
 * One page per local image path, each shown in a TileTouchImageView.
 */
public class FilePagerAdapter extends BasePagerAdapter {

    public FilePagerAdapter(Context context, List<String> resources) {
        super(context, resources);
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        // Each page gets a new view, and the base destroyItem removes it again.
        TileTouchImageView imageView = new TileTouchImageView(mContext);
        imageView.setImagePath(mResources.get(position));
        // The hosting activity hears single taps when it implements the delegate.
        if (mContext instanceof TileTouchImageView.vTileImageViewDelegate) {
            // The context must also be the delegate. Otherwise taps on the page reach no one.
            imageView.setDelegate((TileTouchImageView.vTileImageViewDelegate) mContext);
        }
        collection.addView(imageView, 0);
        // The view is returned as its own key, to match isViewFromObject's identity check.
        return imageView;
    }
}
