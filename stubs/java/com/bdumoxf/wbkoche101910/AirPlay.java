// Stand-in for the AirPlay ad SDK: no ad service is reached; each wall prints what it was asked.
package com.bdumoxf.wbkoche101910;

import android.app.Activity;

public class AirPlay {
	public AirPlay(Activity activity, AdCallbackListener listener, boolean caching) {
	}

	public void startSmartWallAd() {
		System.err.println("AirPlay stand-in: smart wall ad requested");
	}

	public void startAppWall() {
		System.err.println("AirPlay stand-in: app wall requested");
	}
}
