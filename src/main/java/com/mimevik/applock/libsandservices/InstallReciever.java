/*
 * Handles package install and removal broadcasts. For a fresh install that is not an update, it
 * opens InstallDialogActivity with the app's label and package so the user can choose to lock it.
 * It skips that when the "LockNewInstalledApp" setting is "No" or the package is a theme. A theme
 * package is instead stored in ThemeDatabase and made the "GalleryTheme" selection. On removal,
 * the package is dropped from AppLockStore and, if it was a stored theme, from ThemeDatabase,
 * which resets the selection when it was the active theme.
 */
package com.mimevik.applock.libsandservices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.widget.Toast;

import com.mimevik.applock.activities.InstallDialogActivity;
import com.mimevik.applock.themes.ThemeDatabase;
import com.mimevik.applock.utils.AppLockStore;
import com.mimevik.applock.utils.PrefsHelper;

/**
 * Reacts to packages being installed or removed: offers to lock newly
 * installed apps and applies or drops theme packages.
 */
public class InstallReciever extends BroadcastReceiver {

	String currentPackage;
	AppLockStore appLockStore;
	ThemeDatabase themeManager;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Both stores are built again on every broadcast, so nothing carries over between
		// deliveries; the fields only hold them for the rest of this call.
		appLockStore = new AppLockStore(context);
		themeManager = new ThemeDatabase(context);
		currentPackage = intent.getData().getSchemeSpecificPart();
		// An update arrives as a remove plus an add with EXTRA_REPLACING true; skipping those
		// keeps an upgraded app's lock entry and theme row. Missing extras or a missing key count
		// as a fresh install or a full removal.
		if ((intent.getExtras() == null)
				|| (!intent.getExtras().containsKey(Intent.EXTRA_REPLACING))
				|| (!intent.getExtras().getBoolean(Intent.EXTRA_REPLACING,
						false))) {

			if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
				String pkg = intent.getData().getSchemeSpecificPart();

				{

					if (!PrefsHelper.getString("LockNewInstalledApp",
							context).equalsIgnoreCase("No")) {


						// Used as the dialog's label when the lookup below throws, since that
						// exception is swallowed.
						String appName = "Name Not Found";
						try {
							appName = context
									.getPackageManager()
									.getApplicationLabel(
											context.getPackageManager()
													.getApplicationInfo(
															pkg,
															PackageManager.GET_META_DATA))
									.toString();
						} catch (Exception e) {

						}
						// Theme packages expose this resource; they are not offered for locking
						if (getAppResourceString(pkg, "thm_tm_url_ns", context)
								.equalsIgnoreCase("")) {
							// NEW_TASK is needed to start an activity from a receiver's context;
							// with CLEAR_TASK the dialog starts alone in a fresh task, and
							// EXCLUDE_FROM_RECENTS keeps it out of recents.
							Intent appInstalledLockActivity = new Intent(
									context, InstallDialogActivity.class);
							appInstalledLockActivity
									.putExtra("AppName", appName);
							appInstalledLockActivity.putExtra("Package", pkg);
							appInstalledLockActivity
									.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
											| Intent.FLAG_ACTIVITY_CLEAR_TOP
											| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
											| Intent.FLAG_ACTIVITY_CLEAR_TASK);
							context.startActivity(appInstalledLockActivity);
						}
						System.out.println("Animmmm14");
					}
				}
				// Runs whatever the LockNewInstalledApp setting says, so a theme is applied even
				// when locking of new apps is off.
				if (!getAppResourceString(pkg, "thm_tm_url_ns", context)
						.equalsIgnoreCase("")) {
					PrefsHelper.setString("GalleryTheme",
							pkg,
							context);

					// Stores the theme's app_name, thm_tm_url_ns and pckg_nme_thme strings plus
					// two values of 1; any resource that can't be read is stored as an empty
					// string.
					themeManager
							.insertTheme(getAppResourceString(pkg, "app_name",
									context),
									getAppResourceString(pkg, "thm_tm_url_ns", context),
									getAppResourceString(pkg, "pckg_nme_thme", context),
									1,
									1);
					Toast.makeText(context, "Theme Applied", Toast.LENGTH_SHORT)
							.show();

				}
			}

			if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
				appLockStore
						.removeApp(intent.getData().getSchemeSpecificPart());
				// The selected theme is reset to "Nothing Found" only when deleteThemeByPackage reports at
				// least one removed row and the removed package is the selected theme, so removing an
				// ordinary app or another theme leaves it alone.
				if (themeManager
						.deleteThemeByPackage(intent.getData().getSchemeSpecificPart()) > 0) {
					if (PrefsHelper.getString("GalleryTheme", context)
							.equals(intent.getData().getSchemeSpecificPart()))
						PrefsHelper.setString("GalleryTheme",
								"Nothing Found", context);

					Toast.makeText(context, "Theme Removed", Toast.LENGTH_SHORT)
							.show();
				}

			}

		}
	}

	/**
	 * Reads a string resource from another installed package by its qualified name, such as
	 * "pkg:string/app_name". Any failure (package not installed, name not found, resource missing)
	 * is caught and yields "", which callers treat as absence.
	 */
	public static String getAppResourceString(String packageName,
			String appResTag, Context context) {
		try {
			Resources res = context.getPackageManager().getResourcesForApplication(packageName);
			return res.getString(res.getIdentifier(packageName + ":string/" + appResTag, null, null));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

}
