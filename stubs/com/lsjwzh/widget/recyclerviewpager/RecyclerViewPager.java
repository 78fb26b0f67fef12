/*
 * Stand-in for the RecyclerViewPager library, which no package registry serves: a RecyclerView
 * that snaps to whole pages and tells its listeners which page it moved to. Only the members the
 * app calls are here.
 */
package com.lsjwzh.widget.recyclerviewpager;

import android.content.Context;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class RecyclerViewPager extends RecyclerView {

	/** Told of each page change, old page first. */
	public interface OnPageChangedListener {
		void OnPageChanged(int oldPosition, int newPosition);
	}

	private final ArrayList<OnPageChangedListener> listeners = new ArrayList<OnPageChangedListener>();
	private final PagerSnapHelper snapHelper = new PagerSnapHelper();
	private int currentPosition = NO_POSITION;

	public RecyclerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		snapHelper.attachToRecyclerView(this);
	}

	public void addOnPageChangedListener(OnPageChangedListener listener) {
		listeners.add(listener);
	}

	/** The page is taken once the jump has been handed to the layout, so later listeners hear it too. */
	@Override
	public void scrollToPosition(final int position) {
		super.scrollToPosition(position);
		post(new Runnable() {
			@Override
			public void run() {
				pageChanged(position);
			}
		});
	}

	@Override
	public void onScrollStateChanged(int state) {
		super.onScrollStateChanged(state);
		if (state == SCROLL_STATE_IDLE) {
			View page = snapHelper.findSnapView(getLayoutManager());
			int position = page == null ? NO_POSITION : getChildAdapterPosition(page);
			if (position != NO_POSITION && position != currentPosition)
				pageChanged(position);
		}
	}

	private void pageChanged(int position) {
		int oldPosition = currentPosition;
		currentPosition = position;
		for (OnPageChangedListener listener : new ArrayList<OnPageChangedListener>(listeners))
			listener.OnPageChanged(oldPosition, position);
	}
}
