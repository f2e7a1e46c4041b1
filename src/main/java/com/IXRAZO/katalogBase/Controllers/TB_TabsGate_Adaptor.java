package com.IXRAZO.katalogBase.Controllers;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.IXRAZO.katalogBase.Models.modelTabs;
import com.IXRAZO.katalogBase.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * Grid adapter that owns no list copy: it reads the caller's tab list directly and uses the grid
 * to map a clicked view back to its position.
 */
public class TB_TabsGate_Adaptor extends ArrayAdapter implements View.OnClickListener {
	Context mContext;
	ArrayList<modelTabs> mTabs;
	GridView mGrid;
	
	
	public TB_TabsGate_Adaptor(Context context, int resource, GridView gridView, ArrayList<modelTabs> models) {
		super(context, resource);
		
		mContext = context;
		mTabs = models;
		mGrid = gridView;
	}
	
	
	@Override
	public int getCount() {
		return mTabs.size();
	}
	
	@Override public View getView(int position, View convertView, ViewGroup parent) {
		View viewForList = convertView;
		
		if (viewForList == null) {
			// this a new view so instantiate it
			LayoutInflater viewInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			viewForList = viewInflater.inflate(R.layout.view_tabs_gate_cell, null, true);
			}

		// Recycling view or a newly inflated one, we set data
		
		// get title image (if any)
		modelTabs aModel = mTabs.get(position);
		String  imgURL = aModel.tab_bgImgLink;
		
		// RESIZE the imageView programmatically 1/3 of the gridView width
		ImageView imageView = (ImageView) viewForList.findViewById(R.id.imageView);
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		// The height depends on the grid's current width; before the grid is laid out that width
		// is 0 and the image gets height 0.
		params.height = mGrid.getWidth()/3;
		imageView.setLayoutParams(params);


		// Clears the picture a recycled cell may still show, also for a tab with no image link.
		imageView.setImageDrawable(null);

		// If the view's imageView is not null and URL is set, then load the image
		if ((imgURL != null) && imageView != null) {
			// Initialise ImageLoader with configuration.
			ImageLoader imageLoader = ImageLoader.getInstance();
		    imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
			// showing image
			imageLoader.displayImage(imgURL, imageView);
		}
		
		// set title
		TextView textViewName = (TextView) viewForList.findViewById(R.id.textTitle);
		textViewName.setText(Html.fromHtml("<b>" + aModel.tab_name + "</b>"));
		// Both the title and the whole cell get the same listener, so a tap on either opens the
		// same tab.
		textViewName.setOnClickListener(this);
		
        // attach click listener to the cell container too
        viewForList.setOnClickListener(this);

        
        
		return viewForList;
	}


	@Override public void onClick(View v) {
		
		// Works for the cell or any child view of it, since the grid resolves a view to the row
		// that contains it.
		int position = mGrid.getPositionForView(v);
		
		// open standard MainTabActivity
		// with position, so it opens the specific TAB at start
		Intent intent = new Intent(mContext, TB_MainTabActivity.class);
		// Read back in TB_MainTabActivity.onCreate as the tab to show first.
		intent.putExtra("shouldOpenTab", position);
        mContext.startActivity(intent);
	}
}
