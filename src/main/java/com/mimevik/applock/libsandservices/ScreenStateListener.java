package com.mimevik.applock.libsandservices;

/**
 * Listener for receiving Screen active/in-active status changes.
 */
public interface ScreenStateListener {
    /**
     * Called when the screen is powered on/off
     */
	public void onScreenChanged(boolean screenEnabled);
}
