/*
 * Callbacks that HomeKeyMonitor calls when the home key or the recent-apps key is pressed.
 */
package com.mimevik.applock.broadcast;

public interface HomeKeyListener {
	public void onHomeKeyPressed();
	public void onRecentAppsPressed();
}
