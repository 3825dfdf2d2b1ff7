package com.sm.webbrowser;

/**
 * Set by SettingsActivityRed, so the browser's next resume knows it comes back from its own settings.
 */
public class BrowserState {
	public static boolean fromSettings = false;
}
