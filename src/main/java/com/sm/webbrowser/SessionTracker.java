package com.sm.webbrowser;

import android.app.Activity;
import android.content.Context;

/**
 * Follows the browser screen in front: the moment it leaves the front is the lock time.
 */
public class SessionTracker {

	private static Context context;

	public static void attach(Context c, Activity activity) {
		context = c.getApplicationContext();
	}

	public static void resume() {
		BrowserActivity.resumedFromPause = BrowserActivity.getLockTime(context) > 0;
	}

	public static void pause() {
		BrowserActivity.saveLockTime(context, System.currentTimeMillis());
	}
}
