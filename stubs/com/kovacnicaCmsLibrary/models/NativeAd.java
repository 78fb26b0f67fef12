/*
 * Stand-in for the maker's ad CMS library: a native ad with a title, a button text and an image
 * URL. It has no extra view, and registering a view only keeps it.
 */
package com.kovacnicaCmsLibrary.models;

import android.app.Activity;
import android.view.View;

public class NativeAd {

	private final String title;
	private final String buttonText;
	private final String imageUrl;
	public View registeredView;

	public NativeAd(String title, String buttonText, String imageUrl) {
		this.title = title;
		this.buttonText = buttonText;
		this.imageUrl = imageUrl;
	}

	/** The title. */
	public String o() {
		return title;
	}

	/** The button text. */
	public String p() {
		return buttonText;
	}

	/** The image URL. */
	public String b() {
		return imageUrl;
	}

	/** Registers the view that shows this ad. */
	public void a(Activity activity, View view) {
		registeredView = view;
	}

	/** The ad's extra view: none. */
	public View a(Activity activity) {
		return null;
	}
}
