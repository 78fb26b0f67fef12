/*
 * Stand-in for the Facebook ad SDK's settings: it keeps the test devices, and no ad is requested.
 */
package com.facebook.ads;

import java.util.ArrayList;

public class AdSettings {

	private static final ArrayList<String> testDevices = new ArrayList<String>();

	public static void addTestDevice(String deviceHash) {
		testDevices.add(deviceHash);
	}
}
