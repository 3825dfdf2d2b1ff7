package com.sm.webbrowser;

/**
 * Keys of the default SharedPreferences read by the browser.
 */
public class PrefKeys {
	/** The recovery email, as SecuritySettingFragment saves it. */
	public static final String EMAIL = "Email";
}
