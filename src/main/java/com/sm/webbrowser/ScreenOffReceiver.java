/*
 * Handles screen broadcasts: on ACTION_SCREEN_OFF it saves lock mode 1 through
 * BrowserActivity.saveLockMode, and other actions are only logged.
 */
package com.sm.webbrowser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ScreenOffReceiver extends BroadcastReceiver {

    public static long lastEventTime= 0;
    private long clickCounter = 0;

    public static boolean isEnabled  = true;

    @Override
    public void onReceive(Context context, Intent intent) {
		Log.e("test", "onReceive");

        System.out.println("clickCounter onReceive");

        BrowserActivity.logDebug("Debug  onReceive");
        
        // Of the screen actions, only ACTION_SCREEN_OFF passes both tests.
        if (!intent.getAction().equals(Intent.ACTION_SCREEN_ON)
                && intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            BrowserActivity.logDebug("Debug  onReceive setScreenOffON 1");
            BrowserActivity.saveLockMode(context, 1);
        }
    }

}
