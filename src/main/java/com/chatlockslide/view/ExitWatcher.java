/*
 * Adapts HomeKeyMonitor to an ExitListener. setExitListener wraps the listener so home-key presses
 * reach onPrimaryExit and recent-apps presses reach onSecondaryExit, and startWatch starts the
 * monitor.
 */
package com.chatlockslide.view;

import android.content.Context;

import com.mimevik.applock.broadcast.HomeKeyListener;
import com.mimevik.applock.broadcast.HomeKeyMonitor;

/**
 * HomeKeyMonitor under other names, reporting to an ExitListener.
 */
public class ExitWatcher extends HomeKeyMonitor {
	public ExitWatcher(Context context){
		super(context);
	}
	public void setExitListener(final ExitListener listener){
		setListener(new HomeKeyListener() {
			public void onHomeKeyPressed(){ listener.onPrimaryExit(); }
			public void onRecentAppsPressed(){ listener.onSecondaryExit(); }
		});
	}
	public void startWatch(){
		startMonitoring();
	}
}
