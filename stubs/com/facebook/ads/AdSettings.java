/*
 * Stand-in for the Facebook ad SDK's settings: no ad is ever requested, so test devices change
 * nothing.
 */
package com.facebook.ads;

public class AdSettings {

	/**
	 * Ignored here; the real SDK registers the hash as a test device.
	 */
	public static void addTestDevice(String deviceHash) {
	}
}
