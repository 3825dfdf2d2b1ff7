/*
 * Listens for the broadcast that closes system dialogs and forwards its home-key and recent-apps
 * reasons to a HomeKeyListener. setListener creates the receiver, so it must be called before
 * startMonitoring; until then, start and stop do nothing. Calls to stopMonitoring should pair with
 * a successful startMonitoring, because unregistering a receiver that was never registered throws
 * IllegalArgumentException.
 */
package com.mimevik.applock.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

public class HomeKeyMonitor {
	private Context context;
	private IntentFilter intentFilter;
	private DialogReceiver receiver;
	private HomeKeyListener listener;
	public HomeKeyMonitor(Context context){
		this.context=context;
		intentFilter=new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
	}
	public void setListener(HomeKeyListener listener){
		this.listener = listener;
		// Replaces the receiver on each call, so calling this again after starting leaves the
		// registered receiver out of reach of stopMonitoring.
		receiver=new DialogReceiver();
	}
	public void startMonitoring(){
		if(receiver!=null)
			context.registerReceiver(receiver, intentFilter);
	}
	public void stopMonitoring(){
		if(receiver!=null)
			context.unregisterReceiver(receiver);
	}

	class DialogReceiver extends BroadcastReceiver {

		final String reasonKey="reason";
		final String globalActionsValue="globalactions";
		final String recentAppsValue="recentapps";
		final String homeKeyValue="homekey";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action=intent.getAction();
			if(action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)){
				String reason=intent.getStringExtra(reasonKey);
				// Any broadcast with a reason is logged. Reasons other than homekey and
				// recentapps, such as globalactions, cause no callback.
				if(reason!=null){
					Log.e("hg", "action:"+action+",reason:"+reason);
					if(listener!=null){
						if(reason.equals(homeKeyValue)){
							listener.onHomeKeyPressed();
						}else if(reason.equals(recentAppsValue)){
							listener.onRecentAppsPressed();
						}
					}
				}
			}
		}
	}
}
