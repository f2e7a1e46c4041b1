package com.IXRAZO.katalogBase.Controllers;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.IXRAZO.katalogBase.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/**
 * Adapter for page thumbnails; each item is a local image path or file URI, and the label shows
 * the page number or page pair.
 */
public class thumbsAdapter extends ArrayAdapter<String> {

	private List<String> mItems;
	private Context mContext;
	
	// double paged browse (ON=TRUE) vs single page (OFF=false)
	private boolean isDoublePaged = false;
	
    public thumbsAdapter(Context context, int textViewResourceId, List<String> items) {
        super(context, textViewResourceId);
        mItems = items;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
            View viewForList = convertView;

            if (viewForList == null) {
                LayoutInflater viewInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
                viewForList = viewInflater.inflate(R.layout.slides_thumbs_control, null, true);
                }

            // Recycling view or a newly inflated one, we set data
            
            String  imgURL = mItems.get(position);
            
            ImageView imageView;
            imageView =(ImageView) viewForList.findViewById(R.id.thumbImage);
            
            // If the view's imageView is not null and URL is not empty, then load the image
            if ((imgURL != null) && (imgURL.length()>0)) {
                    if (imageView != null) {

                		// get correct size picture
                		BitmapFactory.Options options=new BitmapFactory.Options();
                		// Only the bounds are read here, so no bitmap memory is allocated; the
                		// real loading is left to ImageLoader.
                		options.inJustDecodeBounds=true;
                		
                		String myURL = Uri.parse(imgURL).getPath();
                		BitmapFactory.decodeFile(myURL, options);

                		int bWidth = options.outWidth;								// orinigal width
                		int bHeight = options.outHeight; 								// original height
                		int hDPS = 75; 															// our wanted height DPS
                		float scale = getContext().getResources().getDisplayMetrics().density;
                		// The 0.5 rounds to the nearest pixel, for example 75 dp at density 2.0
                		// gives 150 px and at 1.5 gives 113 px.
                		int hPixels = (int) (hDPS * scale + 0.5f); 			// height pixels + scaled
                		// Keeps the aspect ratio: a 600x800 image at 150 px high gets 600*150/800
                		// = 112 px wide. If the file cannot be decoded, outHeight is not positive
                		// and this division fails.
                		int wPixels = (bWidth * hPixels / bHeight); 		// width pixels + scaled

                		// size equivalent otulined above
                		ViewGroup.LayoutParams params = imageView.getLayoutParams();
                		params.height = hPixels;
                		params.width = wPixels;
                		imageView.setLayoutParams(params);

                        // Initialise ImageLoader with configuration.
                        ImageLoader imageLoader = ImageLoader.getInstance();
                        imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));

                        // showing image
                        imageLoader.displayImage(imgURL, imageView);
                    }
            } else {
                     // Clear the view because there is no image for this item
                     imageView.setImageDrawable(null);
            }
            
            
            // get a text view and update number
            TextView textView;
            textView =(TextView) viewForList.findViewById(R.id.thumbText);        
            
            if (textView != null) {
            	// In double mode item 0 is the single cover page 1, middle item n holds pages 2n
            	// and 2n+1, and the last item is the single page 2n; for example item 3 shows "6"
            	// and "7".
            	if (isDoublePaged) {
            		if (position == 0) {
            			textView.setText("1");
            		} else if (position == (mItems.size()-1)) {
            			textView.setText("" + (position*2));
            		} else {
            			textView.setText("" + (position*2) + "                            " + (position*2+1));
            		}
            	} else {
            		textView.setText(""+(position+1));
            	}
				textView.setTextColor(Color.WHITE);
			}
            
            return viewForList;
    }
}
