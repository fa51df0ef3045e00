// Stand-in for the StartApp ad SDK's ad: no ad service is reached.
package com.startapp.android.publish;

public class Ad {
	String state = "UN_INITIALIZED";

	public String getState() {
		return state;
	}

	public boolean isReady() {
		return state.equals("READY");
	}
}
