/*
 * An ImageView that shows the bitmap modelImages.getThisImage returns for a path, and is its own
 * click listener, so each click is passed to the delegate when one has been set.
 */
package com.IXRAZO.katalogBase.katalogBase.ImagesKatalog.diegocarloslima.byakugallery.lib;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.IXRAZO.katalogBase.Models.modelImages;

/**
 * Shows one slide file, decoded at screen size; a single tap is told to the delegate.
 */
public class TileTouchImageView extends ImageView implements View.OnClickListener {

    public interface vTileImageViewDelegate {
        void onDidSingleClicked();
    }

    private vTileImageViewDelegate mDelegate;

    public TileTouchImageView(Context context) {
        super(context);
        // Registering here means every page reports taps without its owner attaching a listener.
        setOnClickListener(this);
    }

    public void setDelegate(vTileImageViewDelegate delegate) {
        mDelegate = delegate;
    }

    public void setImagePath(String path) {
        setImageBitmap(modelImages.getThisImage(getContext(), path));
    }

    @Override
    public void onClick(View v) {
        // With no delegate set, the click is simply dropped.
        if (mDelegate != null) {
            mDelegate.onDidSingleClicked();
        }
    }
}
