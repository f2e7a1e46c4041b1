/*
 * A LinearLayout that fills itself from the view_line1 layout, whether built in code or from XML;
 * each constructor inflates it once the superclass is set up.
 */
package com.IXRAZO.sistem.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.IXRAZO.sistem.R;

public class View_Line1 extends LinearLayout {

	public View_Line1(Context context) {
		super(context);
		initSubViews();
	}
	
	public View_Line1(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSubViews();
	}
	
	protected void initSubViews() {
		LayoutInflater mInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing true for attachToRoot adds the inflated views as children of this layout.
		mInflater.inflate(R.layout.view_line1, this, true);
	}
	
}
