package com.sm.webbrowser;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * Alerts and short messages of the browser screens.
 */
public class MessageHelper {

	public static void showAlert(Context context, String title, String message) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	public static void showMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Runs on the clearing thread after the history file is deleted: the shared handle every
	 * HistoryDatabase uses is moved to a new, empty file.
	 */
	public static void onHistoryCleared(Context context) {
		if (HistoryDatabase.database != null)
			HistoryDatabase.database.close();
		new HistoryDatabase(context);
	}
}
