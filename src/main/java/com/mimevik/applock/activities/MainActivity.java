/*
 * Launcher and host of the main screens. onCreate applies the stored theme and language and starts
 * LockService. It then shows the app list, or, when no password or pattern is stored, starts the
 * setup screen chosen by "LockType" and lets onActivityResult decide again. The static instance
 * and drawerToggle are reached by other screens, such as fragments that turn the toolbar button
 * into back.
 */
package com.mimevik.applock.activities;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.mimevik.applock.R;
import com.mimevik.applock.applist.AppListFragment;
import com.mimevik.applock.libsandservices.LockService;
import com.mimevik.applock.password.ChangePatternActivity;
import com.mimevik.applock.password.PasswordScreen;
import com.mimevik.applock.utils.PrefsHelper;

import java.util.Arrays;
import java.util.List;

/**
 * Launcher: asks for a lock first when none is set, then shows the app list and runs LockService.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Points at the most recently created MainActivity and is null until one exists.
     */
    public static MainActivity instance;
    public static DrawerToggle drawerToggle;
    /**
     * themeStyles and themeColors are parallel: the index of the stored ThemeColor in themeColors
     * picks the style.
     */
    public static int[] themeStyles = {R.style.AppTheme};
    public static List<Integer> themeColors = Arrays.asList(PrefsHelper.DEFAULT_THEME_COLOR);
    public static int pendingRequestCode, resultCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme must come before super.onCreate for the theme to reach the window and the views
        // inflated later.
        setTheme(themeStyles[themeColors.indexOf(PrefsHelper.getInt("ThemeColor", this))]);
        super.onCreate(savedInstanceState);
        instance = this;
        // The locale is set before setContentView so the inflated layout uses the chosen
        // language's strings.
        SettingsMenuListener.setLocale(PrefsHelper.getValue("Language", this), this);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerToggle = new DrawerToggle(toolbar);
        startService(new Intent(this, LockService.class));
        if (isLockSet())
            showAppList(true);
        else
            startActivityForResult(new Intent(this, PrefsHelper.getString("LockType", this)
                    .equalsIgnoreCase("Password") ? PasswordScreen.class : ChangePatternActivity.class), 0);
    }

    /**
     * Runs when the setup screen closes, whatever its result code. Leaving setup with no code
     * stored therefore closes the app.
     */
    @Override
    protected void onActivityResult(int requestCode, int result, Intent data) {
        super.onActivityResult(requestCode, result, data);
        // Back from setting the first lock: without one there is nothing to show.
        if (isLockSet())
            showAppList(true);
        else
            finish();
    }

    /**
     * A lock counts as set when either PasswordCode or PatternCode holds something other than
     * "Nothing Found", the value that marks an unset key.
     */
    boolean isLockSet() {
        return !PrefsHelper.getString("PasswordCode", this).equals("Nothing Found")
                || !PrefsHelper.getString("PatternCode", this).equals("Nothing Found");
    }

    /**
     * Replaces whatever fragment is shown with a new app list. Only the launch paths pass true, so
     * the usage-access dialog is not offered again on returns from other screens.
     */
    void showAppList(boolean checkUsageAccess) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container_body, new AppListFragment()).commit();
        getSupportActionBar().setTitle(getString(R.string.app_name));
        AppOpsManager appOps = (AppOpsManager) getSystemService(APP_OPS_SERVICE);
        // Any mode other than MODE_ALLOWED, including the default mode, shows the dialog.
        if (checkUsageAccess && appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), getPackageName()) != AppOpsManager.MODE_ALLOWED)
            AppListFragment.showAccessibilityDialog(this);
    }

    @Override
    public void onBackPressed() {
        if (getFragmentManager().findFragmentById(R.id.container_body) instanceof AppListFragment)
            finish();
        else
            showAppList(false);
    }

    /**
     * MIUI keeps apps from showing over others until the user allows it in the app's permissions.
     */
    public static void showRedmiGuide(AppCompatActivity activity) {
        new AlertDialog.Builder(activity).setTitle(R.string.redmi_guide_title)
                .setMessage(R.string.redmi_guide).setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * The toolbar's navigation button: opens the settings list, or goes back.
     */
    public class DrawerToggle implements View.OnClickListener {
        private final Toolbar toolbar;
        private boolean settingsMode;

        DrawerToggle(Toolbar toolbar) {
            this.toolbar = toolbar;
            toolbar.setNavigationOnClickListener(this);
        }

        /**
         * In settings mode the button shows the preferences icon and a tap opens KeyboardSettings.
         * Otherwise it shows the revert icon and a tap acts as Back.
         */
        public void setDrawerIndicatorEnabled(boolean settingsMode) {
            this.settingsMode = settingsMode;
            toolbar.setNavigationIcon(settingsMode ? android.R.drawable.ic_menu_preferences
                    : android.R.drawable.ic_menu_revert);
        }

        @Override
        public void onClick(View v) {
            if (!settingsMode) {
                onBackPressed();
                return;
            }
            // After the settings list opens, the button turns into back, so the next tap goes
            // through onBackPressed.
            getSupportFragmentManager().beginTransaction().replace(R.id.container_body, new KeyboardSettings()).commit();
            setDrawerIndicatorEnabled(false);
        }
    }
}
