/*
 * GridLayoutManager that always lays items out left to right. isLayoutRTL returns false, so a
 * right-to-left locale never mirrors the grid. Each constructor passes its arguments unchanged to
 * GridLayoutManager.
 */
package com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.pin;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

public class LTRGridLayoutManager extends GridLayoutManager {
    @Override
    protected boolean isLayoutRTL() {
        return false;
    }

    public LTRGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public LTRGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public LTRGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
