package com.chatlockslide.view;

/**
 * HomeKeyListener under other names: primary exit = home key, secondary exit = recent apps.
 */
public interface ExitListener {
	public void onPrimaryExit();
	public void onSecondaryExit();
}
