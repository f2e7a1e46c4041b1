/*
 * A LinearLayout that fills itself from the view_line2 layout; both the code and XML constructors
 * call the same inflation step after the superclass constructor runs.
 */
package com.IXRAZO.sistem.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.IXRAZO.sistem.R;

public class View_Line2 extends LinearLayout {

	public View_Line2(Context context) {
		super(context);
		initSubViews();
	}
	
	public View_Line2(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSubViews();
	}
	
	protected void initSubViews() {
		LayoutInflater mInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot true, the inflated views become children of this layout.
		mInflater.inflate(R.layout.view_line2, this, true);
	}

	
}
