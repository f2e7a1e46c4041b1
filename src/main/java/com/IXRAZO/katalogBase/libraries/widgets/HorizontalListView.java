/*
 * An AdapterView that builds one child per adapter item on the first layout after a reset, lays
 * the children left to right shifted by a scroll offset, and moves that offset from horizontal
 * drags fed through a GestureDetector. A data set change or a new adapter resets the offset to
 * zero and drops every child, so the next layout rebuilds them all from the adapter. Views are not
 * recycled: each item gets a view, even off screen. Selection is not supported, since
 * getSelectedView returns null and setSelection does nothing.
 */
package com.IXRAZO.katalogBase.libraries.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Lays its adapter's views in one row that scrolls sideways; a tap on an item reaches the item
 * click listener with its position.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * Pixels the row is scrolled to the left, kept by onScroll between 0 and mContentWidth minus
     * the view's width.
     */
    private int mOffset;
    /**
     * Total width of all children, recomputed at the end of each layout; onScroll reads it as its
     * upper bound.
     */
    private int mContentWidth;
    private final GestureDetector mGestures;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            reset();
        }

        @Override
        public void onInvalidated() {
            reset();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on the down event claims the gesture, so the scroll and tap
                // callbacks that follow reach this listener.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Example: offset 100 and a drag of 30 give 130, capped at 800 - 600 = 200 for 800
                // pixels of content in a 600-wide view. When the content is narrower than the view
                // the cap is negative, and Math.max keeps the offset at 0.
                mOffset = Math.max(0, Math.min(mOffset + (int) distanceX, mContentWidth - getWidth()));
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    // Only x is tested. Child index i also serves as the adapter position, because
                    // onLayout adds one child per item in adapter order.
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        performItemClick(child, i, mAdapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        // The adapter must be non-null, since the observer is registered on it directly.
        mAdapter.registerDataSetObserver(mObserver);
        reset();
    }

    private void reset() {
        mOffset = 0;
        removeAllViewsInLayout();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mAdapter == null) {
            return;
        }
        // Children are built only when there are none, which is the case after reset; otherwise
        // the existing children are just repositioned.
        if (getChildCount() == 0) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                View child = mAdapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    // A child without layout params gets wrap-content width and full height.
                    params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                // With preventRequestLayout set to true, adding a child inside onLayout does not
                // request yet another layout pass.
                addViewInLayout(child, -1, params, true);
            }
        }
        int height = bottom - top;
        int x = -mOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // An unspecified width lets each child take its natural width; its height is capped at
            // this view's height.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // x ends at the content width minus the offset, so adding the offset back gives the full
        // width. Example: children of 300, 300 and 200 with offset 50 leave x at 750, and the
        // width is 800.
        mContentWidth = x + mOffset;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestures.onTouchEvent(event);
    }
}
