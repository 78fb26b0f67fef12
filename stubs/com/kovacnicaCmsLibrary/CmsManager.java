/*
 * Stand-in for the maker's ad CMS library, which is not fetched. It has no ad network: no
 * interstitial, banner or sticky is ever shown or loaded. Its natives are the ones handed to it
 * with setNatives, which only a test calls; otherwise there are none.
 */
package com.kovacnicaCmsLibrary;

import android.app.Activity;
import android.view.ViewGroup;

import com.kovacnicaCmsLibrary.models.NativeAd;

import java.util.ArrayList;

public class CmsManager {

	private static ArrayList<NativeAd> natives = new ArrayList<NativeAd>();

	public static void init(boolean settingsFromServer, String facebookStartEmbed, String appLovinStartEmbed, boolean crossPromotion) {
	}

	public static void setNatives(ArrayList<NativeAd> handed) {
		natives = new ArrayList<NativeAd>(handed);
	}

	public static ArrayList<NativeAd> getNatives(Activity activity, String context) {
		return new ArrayList<NativeAd>(natives);
	}

	/** Returns whether an interstitial was shown: never. */
	public static boolean showInterstitial(Activity activity, String context) {
		return false;
	}

	public static boolean isAdShowing() {
		return false;
	}

	public static boolean isAdLoaded(Activity activity, String context) {
		return false;
	}

	public static ViewGroup getBanner(Activity activity, String context) {
		return null;
	}

	public static ViewGroup getSticky(Activity activity, String context) {
		return null;
	}

	public static ViewGroup getStickyView(Activity activity, String context) {
		return null;
	}

	public static void showSticky(Activity activity, String context) {
	}

	public static void loadSticky(Activity activity, String context) {
	}
}
