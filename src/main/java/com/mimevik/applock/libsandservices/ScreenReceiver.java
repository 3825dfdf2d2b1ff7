/*
 * Tracks screen power state. Screen off clears the static lockShown flag that LockService sets in
 * "Until Screen Lock" mode; both screen off and screen on are forwarded to the listener given to
 * setListener, if one is set.
 */
package com.mimevik.applock.libsandservices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * The receiver for handling screen on/off changes
 */
public class ScreenReceiver extends BroadcastReceiver {
	public static boolean	lockShown	= false;
	ScreenStateListener		listener	= null;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			Log.i("GLock", "GLock ScreenReceiver  off.");
			lockShown = false;
			if (listener != null) {
				listener.onScreenChanged(false);
			}
		} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			if (listener != null) {
				listener.onScreenChanged(true);
			}
		}
	}

	public void setListener(ScreenStateListener listener) {
		this.listener = listener;
	}

}
