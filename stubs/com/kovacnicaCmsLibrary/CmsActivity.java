/*
 * Stand-in for the maker's ad CMS library, which is not fetched: an activity base with the CMS
 * callbacks. There is no ad network, so once the activity has started it only tells it that
 * loading is done and that the banner failed; no other callback is ever made.
 */
package com.kovacnicaCmsLibrary;

import android.support.v4.app.FragmentActivity;

public class CmsActivity extends FragmentActivity {

	public static final String BANNER = "banner";

	private boolean told;

	@Override
	protected void onStart() {
		super.onStart();
		if (!told) {
			told = true;
			onLoadingDone();
			onAdFailed(BANNER);
			onBannerFailed(BANNER);
		}
	}

	public void onLoadingDone() {
	}

	public void onAdClosed(String context) {
	}

	public void onAdLoaded(String context) {
	}

	public void onAdFailed(String context) {
	}

	public void onStickyRequested(String context) {
	}

	public void onStickyLoaded(String context) {
	}

	public void onStickyReady(String context) {
	}

	public void onNativesLoaded(String context) {
	}

	public void onInterstitialOpened(String context) {
	}

	public void onInterstitialClosed(String context) {
	}

	public void onBannerLoaded(String context) {
	}

	public void onBannerFailed(String context) {
	}
}
