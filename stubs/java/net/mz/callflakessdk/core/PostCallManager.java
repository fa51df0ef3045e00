// Stand-in for the post-call ad SDK: no service is reached; init prints that it was asked.
package net.mz.callflakessdk.core;

import android.content.Context;

public class PostCallManager {
	public PostCallManager(Context context) {
	}

	public void init() {
		System.err.println("PostCallManager stand-in: init requested");
	}
}
