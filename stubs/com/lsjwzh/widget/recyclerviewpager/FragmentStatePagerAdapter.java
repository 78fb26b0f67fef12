/*
 * Stand-in for the fragment adapter of the RecyclerViewPager library (not served by any registry).
 * Each item is a full-size container; the fragment that getItem(int, SavedState) makes for its
 * position is shown in it while the item is attached and removed when it goes, after which
 * onDestroyItem(int, Fragment) is called.
 */
package com.lsjwzh.widget.recyclerviewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class FragmentStatePagerAdapter extends RecyclerView.Adapter<FragmentStatePagerAdapter.PageHolder> {

	private final FragmentManager fragmentManager;

	public FragmentStatePagerAdapter(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}

	public abstract Fragment getItem(int position, Fragment.SavedState savedState);

	public abstract void onDestroyItem(int position, Fragment fragment);

	static class PageHolder extends RecyclerView.ViewHolder {
		Fragment fragment;
		int fragmentPosition;

		PageHolder(View itemView) {
			super(itemView);
		}
	}

	@Override
	public PageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		FrameLayout container = new FrameLayout(parent.getContext());
		container.setId(View.generateViewId());
		container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return new PageHolder(container);
	}

	@Override
	public void onBindViewHolder(PageHolder holder, int position) {
	}

	@Override
	public void onViewAttachedToWindow(PageHolder holder) {
		super.onViewAttachedToWindow(holder);
		holder.fragmentPosition = holder.getAdapterPosition();
		// Saved state is always null in this stub, unlike the library, which passes back the state
		// saved when the page was removed.
		holder.fragment = getItem(holder.fragmentPosition, null);
		fragmentManager.beginTransaction().replace(holder.itemView.getId(), holder.fragment).commitNowAllowingStateLoss();
	}

	@Override
	public void onViewDetachedFromWindow(PageHolder holder) {
		super.onViewDetachedFromWindow(holder);
		if (holder.fragment != null) {
			Fragment fragment = holder.fragment;
			holder.fragment = null;
			fragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
			onDestroyItem(holder.fragmentPosition, fragment);
		}
	}
}
