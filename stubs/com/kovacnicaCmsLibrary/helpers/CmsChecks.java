/*
 * Stand-in for the maker's ad CMS library: its developer warnings are never turned off.
 */
package com.kovacnicaCmsLibrary.helpers;

import android.content.Context;

public class CmsChecks {

	public static boolean isWarningDisabled(Context context) {
		return false;
	}
}
