/*
 * Lets a RecyclerView's vertical scrolling be switched off at run time through a public flag, and
 * stops exceptions thrown while laying out children from propagating by printing them instead.
 * Both constructors pass their arguments straight to LinearLayoutManager.
 */
package com.pellania.mp3converter;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class MyLinearLayoutManager extends LinearLayoutManager {
    public MyLinearLayoutManager(final Context context, final int orientation, final boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public MyLinearLayoutManager(final Context context, final AttributeSet attributeSet, final int defStyleAttr, final int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    /**
     * Read on every canScrollVertically call, so changing it needs no relayout; horizontal
     * scrolling never consults it.
     */
    public boolean scrollingEnabled = true;

    // Scrolling is allowed only while scrollingEnabled is set
    @Override
    public boolean canScrollVertically() {
        return scrollingEnabled && super.canScrollVertically();
    }

    // Layout errors are logged instead of crashing
    @Override
    public void onLayoutChildren(final RecyclerView.Recycler recycler, final RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
}
