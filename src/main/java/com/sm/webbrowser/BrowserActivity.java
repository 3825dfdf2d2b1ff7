package com.sm.webbrowser;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

/**
 * Base of the browser screen. Holds the lock state: lock mode (0 open, 1 screen went off,
 * 2 open if the lock-screen mode is 1, 3 closed), lock time and lock-screen mode live in the
 * "settings" file; lockEnabled follows "facedownlock", resumedFromPause tells that the browser was
 * away since its lock time.
 */
public class BrowserActivity extends Activity {

	public static boolean lockEnabled = false;
	public static boolean resumedFromPause = false;

	private static SharedPreferences settings(Context context) {
		return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	public static void logDebug(String message) {
		Log.d("BrowserActivity", message);
	}

	public static void saveLockMode(Context context, int mode) {
		settings(context).edit().putInt("lockmode", mode).commit();
	}

	public static int getLockMode(Context context) {
		return settings(context).getInt("lockmode", 0);
	}

	public static void saveLockTime(Context context, long time) {
		settings(context).edit().putLong("locktime", time).commit();
	}

	public static long getLockTime(Context context) {
		return settings(context).getLong("locktime", 0);
	}

	public static int getLockScreenMode(Context context) {
		return settings(context).getInt("lockscreenmode", 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SessionTracker.attach(this, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SessionTracker.resume();
		lockEnabled = settings(this).getBoolean("facedownlock", false);
		MotionController.getInstance(this, this);
		MotionController.onResume();
	}

	@Override
	protected void onPause() {
		MotionController.onPause();
		SessionTracker.pause();
		super.onPause();
	}
}
