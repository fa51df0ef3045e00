// Stand-in for the AirPlay ad SDK's callbacks.
package com.bdumoxf.wbkoche101910;

public interface AdCallbackListener {
	enum AdType { SMARTWALL, VIDEO }

	void onAdError(String error);

	void onAdCached(AdType adType);

	void onVideoAdShowing();

	void onVideoAdFinished();

	void onSDKIntegrationError(String error);

	void onSmartWallAdShowing();

	void onSmartWallAdClosed();
}
