package com.lorreZa.customComponents;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Lays out the pages of a pager in one row or column.
 */
public class PagerLayoutManager extends LinearLayoutManager {

    /**
     * Behaves as LinearLayoutManager; tests read the shown page through
     * findFirstCompletelyVisibleItemPosition.
     */
    public PagerLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
