/*
 * Builds the app-lock list screen. A background task reads the locked packages from AppLockStore,
 * then appends entries to the shared appItems list in three sections: locked apps, the advanced
 * entries that are not locked, and launcher apps that are neither locked nor reserved. The
 * finished list goes to an AppListAdapter on the UI thread. The steps must run in that order,
 * because each one reads fields the step before it fills. Two header tiles open the vault and the
 * introduction screen, and a static helper shows a dialog that leads to the usage access settings.
 */
package com.mimevik.applock.applist;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.chatlockslide.view.Introduction;
import com.mimevik.applock.R;
import com.mimevik.applock.activities.MainActivity;
import com.mimevik.applock.activities.VaultActivity;
import com.mimevik.applock.adapter.AppListAdapter;
import com.mimevik.applock.broadcast.AppItem;
import com.mimevik.applock.utils.AppLockStore;
import com.mimevik.applock.utils.PrefsHelper;
import com.sm.ads.AdHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppListFragment extends Fragment implements View.OnClickListener{

    private RelativeLayout vaultLayout, browserLayout;
    private ListView appListView;
    private AppListAdapter adapter;
    /**
     * The single list every loading step appends to. Section headers are AppItems with an empty
     * package and type, and the adapter receives the list in exactly the order the steps produced.
     */
    private List<AppItem> appItems;
    /**
     * Set at the start of doInBackground. Every later step filters on it, so it must be filled
     * before any of them runs.
     */
    private List<String> lockedPackages;
    /**
     * The packages reserved for the advanced section, plus this app's own package as the last
     * element. addAdvancedApps builds it, and addLauncherApps reads it to keep these packages out
     * of the general section.
     */
    private ArrayList<String> systemPackages;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated from the container's context, so this assumes the fragment is
        // given a non-null container.
        View customView = LayoutInflater.from(container.getContext()).inflate(R.layout.main_fragment, container, false);
		MainActivity.drawerToggle.setDrawerIndicatorEnabled(true);
        // The list is recreated on each view creation, so returning to this screen reloads it from
        // scratch instead of appending to the old entries.
        appItems = new ArrayList<AppItem>();
        vaultLayout = (RelativeLayout) customView.findViewById(R.id.vault_lay);
        vaultLayout.setOnClickListener(this);
        browserLayout = (RelativeLayout) customView.findViewById(R.id.brower_lay);
        browserLayout.setOnClickListener(this);
        appListView = (ListView) customView.findViewById(R.id.generalList);
        new LoadAppsTask(getActivity()).execute();
        return customView;
    }

	/**
	 * The title feature is requested before setContentView because window features can no longer
	 * be requested once content is set. Both buttons dismiss the dialog, and the positive one
	 * first opens the usage access settings screen.
	 */
	public static void showAccessibilityDialog(final Activity activity){
		final Dialog dialog=new Dialog(activity);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.custom_accessibility);

		// A transparent window background lets the custom layout's own shape show without the
		// default dialog frame.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().getAttributes().windowAnimations=R.style.dialog_animation;

		dialog.findViewById(R.id.positive_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
				dialog.dismiss();
			}
		});

		dialog.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId())
		{
		case R.id.vault_lay :
			Intent vault = new Intent(getActivity(), VaultActivity.class);
			AdHelper.startActivityWithAd(v.getContext(),vault,null);
			break;

		case R.id.brower_lay :
			Intent browser = new Intent(getActivity(),Introduction.class);
			// Passes the stored ThemeColor integer to the next screen under the "color" extra.
			browser.putExtra("color", PrefsHelper.getIntValue("ThemeColor",getActivity()));
			AdHelper.startActivityWithAd(v.getContext(),browser,null);
			break;

		}
	}

    /**
     * Shows a blocking progress dialog, builds appItems off the UI thread, and attaches the
     * adapter once loading is done. The adapter only sees the list after doInBackground has
     * finished.
     */
    public class LoadAppsTask extends AsyncTask<Void, Void, Void> {
        Context context;
        public ProgressDialog progressDialog;
        public List<ResolveInfo> launcherActivities;

        public LoadAppsTask(Context context) {
            this.context = context;
            // The dialog is built with the context passed in, which is the fragment's activity
            // when the task is started from onCreateView.
            this.progressDialog = new ProgressDialog(this.context, R.style.AppCompatAlertDialogStyle);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Loading...");
            progressDialog.setCanceledOnTouchOutside(false);
            // The dialog cannot be cancelled, so the user waits until the adapter is attached and
            // the dialog is dismissed below.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void[] params) {
            AppLockStore appLockStore = new AppLockStore(context);
            // The first step: the locked set must exist before addInstalledApps and
            // addAdvancedApps read it.
            lockedPackages = new ArrayList<String>(appLockStore.getLockedApps());
            addInstalledApps(context);
            // Must run before addLauncherApps, because it creates the systemPackages list that the
            // launcher filter reads.
            addAdvancedApps(context);
			loadLauncherActivities(context);
			addLauncherApps(context, launcherActivities);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // A NullPointerException raised while creating or attaching the adapter is only
            // logged, so the progress dialog below is still dismissed.
            try {
                adapter = new AppListAdapter(getActivity(), appItems);
                appListView.setAdapter(adapter);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
		public void loadLauncherActivities(Context context) {
			final PackageManager packageManager = context.getPackageManager();
			final Intent launcherIntent = new Intent(Intent.ACTION_MAIN, null);
			launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			// Returns one entry per launcher activity, not per package, and the results are then
			// sorted by their display labels.
			launcherActivities = packageManager.queryIntentActivities(launcherIntent, PackageManager.GET_META_DATA);

			//Sorting By APp Name
			Collections.sort(launcherActivities, new ResolveInfo.DisplayNameComparator(packageManager));
		}

		public void addLauncherApps(Context context, List<ResolveInfo> launcherActivities) {
			final PackageManager packageManager = context.getPackageManager();
			// Section header for the general apps, with empty package and type strings.
			appItems.add(new AppItem(context.getResources().getString(R.string.general),"", ""));
			for (int i = 0; i < launcherActivities.size(); i++) {
				final ResolveInfo ri = launcherActivities.get(i);
				final String appName = ri.activityInfo.loadLabel(packageManager).toString();
				final String packageName = ri.activityInfo.packageName;
				String appTypeString;
				try {
					// If the package lookup throws, the row is still added, but with the
					// unidentified-app label.
					ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
					appTypeString = getAppTypeLabel(appInfo);
				}catch (Exception unidentifiedApp) {
					appTypeString = context.getString(R.string.unidentified_app);
				}
				// Skips reserved and locked packages. For example, an unlocked
				// com.android.settings is skipped here because the advanced section already lists
				// it. This app's own package is always in systemPackages, so it never appears in
				// this section.
				if (!systemPackages.contains(packageName) && !lockedPackages.contains(packageName))
					appItems.add(new AppItem(appName,packageName , appTypeString));
			}
		}
    }

    /**
     * Adds one row per locked package, preceded by a header only when at least one package is
     * locked. Only the header is guarded against the IllegalStateException that getString throws
     * when the fragment is no longer attached.
     */
    public void addInstalledApps(Context context) {

        if (lockedPackages.size() > 0) {
            try {
                appItems.add(new AppItem(getString(R.string.locked_apps), "", ""));
            }catch (IllegalStateException e) {e.printStackTrace();}
        }

        for (int i = 0; i < lockedPackages.size(); i++) {
            // A locked name that does not resolve to an installed package keeps the name ??? and
            // falls through to the unidentified-app type.
            String appName = "???";
            String appTypeString;
            ApplicationInfo appInfo = null;
            final PackageManager packageManager = context.getPackageManager();
            try {
                appInfo = packageManager.getApplicationInfo(lockedPackages.get(i), 0);
            } catch (final PackageManager.NameNotFoundException e) {}
            if (appInfo != null) {
                appName = (String) packageManager.getApplicationLabel(appInfo);
            }
            try {
                // A second lookup, used only to read the flags that decide the type label.
                ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(lockedPackages.get(i), PackageManager.GET_META_DATA);
                appTypeString = getAppTypeLabel(applicationInfo);
            }catch (Exception unidentifiedApp)   {
                appTypeString = getString(R.string.unidentified_app);
            }
            appItems.add(new AppItem(appName, lockedPackages.get(i), appTypeString));
        }
    }

	/**
	 * Tests the FLAG_SYSTEM bit: any flags value with that bit set gives the system-app label, and
	 * everything else gives the third-party label.
	 */
	public String getAppTypeLabel(ApplicationInfo appInfo) {
		if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
			return getString(R.string.system_app);
		} else {
			return getString(R.string.third_party_app);
		}
	}


	/**
	 * Fills systemPackages and appends the advanced section. A package that is already locked is
	 * left out here, because the locked section lists it instead.
	 */
	public void addAdvancedApps(Context context) {

        systemPackages = new ArrayList<>();
        if (!lockedPackages.contains("com.android.vending"))
            systemPackages.add("com.android.vending");
        if (!lockedPackages.contains("com.android.settings"))
            systemPackages.add("com.android.settings");
        // Always appended last, so the loop below can stop one element early to leave it out.
        systemPackages.add(context.getPackageName());

        String appName = "";
        // Starts as the system-app label and is replaced for the two known packages. The value is
        // carried over between loop iterations.
        String appTypeString = getString(R.string.system_app);

        appItems.add(new AppItem(getString(R.string.advance), "", ""));

        // The last entry is this app's own package and is not listed, nor is a package not installed
        for (int j = 0; j < systemPackages.size() - 1; j++) {
            try {
                appName = context.getPackageManager().getApplicationLabel(context.getPackageManager().getApplicationInfo(systemPackages.get(j), PackageManager.GET_META_DATA)).toString();
            } catch (final PackageManager.NameNotFoundException e) { e.printStackTrace(); continue;}
            if (systemPackages.get(j).equals("com.android.vending"))
                appTypeString = getString(R.string.prevent_playstore);
            if (systemPackages.get(j).equals("com.android.settings"))
                appTypeString = getString(R.string.preventing_setting);

            appItems.add(new AppItem(appName,systemPackages.get(j), appTypeString));
        }

        // These two rows are added only when their names are not in the locked set, and they are
        // added without checking for an installed package.
        if (!lockedPackages.contains("IncomingcallPacakge"))
            appItems.add(new AppItem(getString(R.string.incoming_calls), "IncomingcallPacakge", getString(R.string.prevent_call)));
        if (!lockedPackages.contains("com.android.packageinstaller"))
            appItems.add(new AppItem(getString(R.string.install_uninstall), "com.android.packageinstaller", getString(R.string.prevent_uninstall)));

    }


}
