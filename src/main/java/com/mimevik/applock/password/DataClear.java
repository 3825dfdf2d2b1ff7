/*
 * Shows a manage-space screen that reports the sizes of the app's cache and files folders and lets
 * the user wipe either one. onCreate fills the static instance, prefs and size labels, then wires
 * two rows: the cache row deletes the cache folder through deleteRecursive and closes the screen,
 * and the data row opens showClearDataDialog. On confirm, that dialog clears MyApplication's data,
 * the "MyContacts" preferences and every entry beside the cache folder except lib, then kills the
 * process. The dialog reads the static prefs, so onCreate must have run first. A HomeKeyMonitor
 * closes the screen on Home or Recents and is stopped in onDestroy.
 */
package com.mimevik.applock.password;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimevik.applock.R;
import com.mimevik.applock.activities.MainActivity;
import com.mimevik.applock.activities.MyApplication;
import com.mimevik.applock.broadcast.HomeKeyListener;
import com.mimevik.applock.broadcast.HomeKeyMonitor;
import com.mimevik.applock.utils.PrefsHelper;

import java.io.File;

public class DataClear extends android.support.v7.app.AppCompatActivity {
	RelativeLayout cacheLayout, dataLayout;
	/**
	 * Set in onCreate and read by the static dialog code, which has no activity fields of its own;
	 * prefs is the store the Delete button empties.
	 */
	public static DataClear instance;
	public static SharedPreferences prefs;
	public static TextView cacheSizeText, dataSizeText;
	HomeKeyMonitor keyMonitor;
	
	/**
	 * Deletes depth first: every child of a directory goes before the directory itself, and the
	 * first child that fails stops the walk with false, leaving the rest in place. A plain file
	 * skips the loop and is deleted directly.
	 */
	public static boolean deleteRecursive(File fileOrDirectory) {
		if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
			String[] children = fileOrDirectory.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteRecursive(new File(fileOrDirectory, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return fileOrDirectory.delete();
	}

	/**
	 * Total size in bytes of the files in a folder and the folders below it.
	 */
	public static long folderSize(File fileOrDirectory) {
		// listFiles gives null for a plain file or a folder it cannot list, so that item counts
		// its own length; a folder sums its children, e.g. files of 1000 and 24 bytes in nested
		// folders give 1024.
		File[] children = fileOrDirectory.listFiles();
		if (children == null) {
			return fileOrDirectory.length();
		}
		long size = 0;
		for (File child : children) {
			size += folderSize(child);
		}
		return size;
	}
	
	public static void showClearDataDialog(final Activity activity) {
		final Dialog dialog = new Dialog(activity);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// Reuses the custom_accessibility layout and rewrites its title, message and button text
		// below.
		dialog.setContentView(R.layout.custom_accessibility);
		
		TextView title = (TextView) dialog.findViewById(R.id.title);
		TextView message = (TextView) dialog.findViewById(R.id.message);
		Button finishButton = (Button) dialog.findViewById(R.id.positive_button);
		title.setText("Clear App Data");
		message.setText("App will loose all saved data, Do you want to delete all data?");
		finishButton.setText("Delete");
		
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.windowAnimations = R.style.dialog_animation;
		
		dialog.findViewById(R.id.positive_button).setOnClickListener(new android.view.View.OnClickListener() {
			@SuppressWarnings("deprecation")
			public void onClick(View v) {
				// Order matters: app-level data, then preferences, then files on disk, and the
				// process is killed last, which drops any in-memory state still holding the old
				// values. Any exception on the way, such as prefs still null, only closes the
				// dialog and finishes the activity.
				MyApplication.getInstance().clearData();
				SharedPreferences.Editor editor;
				try {
					editor = prefs.edit();
					editor.clear();
					// commit writes synchronously, so the cleared preferences reach disk before
					// killProcess a few lines below; an asynchronous apply could be cut off.
					editor.commit();
					
					clearAppData(activity);
					dialog.dismiss();
					android.os.Process.killProcess(android.os.Process.myPid());
				} catch (Exception e) {
					dialog.dismiss();
					activity.finish();
				}
			}
		});
		
		dialog.findViewById(R.id.close_button).setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// Held in a static field so the static showClearDataDialog can clear the same store.
		prefs = getSharedPreferences("MyContacts", MODE_PRIVATE);
		int colorValue = PrefsHelper.getInt("ThemeColor", getApplicationContext());
		int themeIndex = MainActivity.themeColors.indexOf(colorValue);
		setTheme(MainActivity.themeStyles[themeIndex]);
		setContentView(R.layout.clear_act);
		cacheLayout = (RelativeLayout) findViewById(R.id.clear_cache_lout);
		dataLayout = (RelativeLayout) findViewById(R.id.clear_data_lout);
		dataSizeText = (TextView) findViewById(R.id.clear_data_sub);
		cacheSizeText = (TextView) findViewById(R.id.clear_cache_sub);
		// Both labels show whole KB: the byte count is integer-divided by 1024, so 1500 bytes
		// shows as 1 KB.
		cacheSizeText.setText("Data : " + getCacheSize() + " KB");
		dataSizeText.setText("Data : " + folderSize(getFilesDir()) / 1024 + " KB");
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		keyMonitor=new HomeKeyMonitor(getApplicationContext());
		keyMonitor.setListener(new HomeKeyListener() {
			@Override
			public void onHomeKeyPressed() {
				finish();
			}
			
			@Override
			public void onRecentAppsPressed() {
				finish();
			}
		});
		keyMonitor.startMonitoring();
		
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.manage_space_title));
		if (getFilesDir().length() / 1024 < 0) {
			cacheLayout.setEnabled(false);
			dataLayout.setEnabled(false);
		}
		dataLayout.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// instance is this activity, so the dialog is attached here and its fallback
				// finish closes this screen.
				showClearDataDialog(instance);
			}
		});
		cacheLayout.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the cache folder goes; getCacheDir makes it anew when next asked.
				deleteRecursive(getCacheDir());
				finish();
			}
		});
	}
	
	/**
	 * Takes the app's data folder as the cache folder's parent and recursively deletes each entry
	 * in it except the one named lib, so folders such as files and cache are removed while lib
	 * stays.
	 */
	public static void clearAppData(Activity activity) {
		File actCache = activity.getCacheDir();
		File appDir = new File(actCache.getParent());
		if (appDir.exists()) {
			String[] children = appDir.list();
			for (String s : children) {
				if (!s.equals("lib")){
					deleteRecursive(new File(appDir, s));
				}
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances startMonitoring in onCreate so the listener stops calling finish on a destroyed
		// screen.
		keyMonitor.stopMonitoring();
	}
	
	/**
	 * The division runs in long arithmetic before widening to double, so 2560 bytes gives 2.0, not
	 * 2.5; a missing cache folder gives 0.
	 */
	public double getCacheSize() {
		File cacheDir = getCacheDir();
		if (cacheDir.exists()) {
			return folderSize(cacheDir) / 1024;
		}
		return 0;
	}
}
