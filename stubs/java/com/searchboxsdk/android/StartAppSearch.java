// Stand-in for the search box SDK: no service is reached; each call prints what it was asked.
package com.searchboxsdk.android;

import android.app.Activity;

public class StartAppSearch {
	public static void init(Activity activity) {
		System.err.println("StartAppSearch stand-in: init requested");
	}

	public static void showSearchBox(Activity activity) {
		System.err.println("StartAppSearch stand-in: search box requested");
	}
}
