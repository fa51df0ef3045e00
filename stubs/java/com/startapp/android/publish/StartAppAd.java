// Stand-in for the StartApp ad SDK's interstitial: no ad service is reached. loadAd readies a
// placeholder ad; showAd shows a ready ad once and uses it up.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppAd extends Ad {
	public StartAppAd(Context context) {
	}

	public void loadAd(AdEventListener listener) {
		System.err.println("StartAppAd stand-in: ad load requested");
		state = "READY";
		listener.onReceiveAd(this);
	}

	public void showAd(AdDisplayListener listener) {
		System.err.println("StartAppAd stand-in: ad show requested, ready = " + isReady());
		if (!isReady()) {
			return;
		}
		state = "DISPLAYED";
		listener.adDisplayed(this);
		state = "HIDDEN";
		listener.adHidden(this);
	}
}
