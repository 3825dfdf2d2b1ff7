/*
 * Exercises the app's main jobs under Robolectric: asking for a lock on first launch, tapping rows
 * to lock and unlock, splitting the list into sections, the lock dialogs LockService raises when a
 * locked package comes to the front, the relock delay choices, and package install and removal
 * broadcasts. setUp clears static fields on several classes so no value leaks between tests, then
 * installs two launcher apps. startLockService must run before visit, which adds a usage record
 * for a package and runs the service's poll task once, so each tick sees a foreground package the
 * test picked.
 */
package com.mimevik.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.mimevik.applock.activities.InstallDialogActivity;
import com.mimevik.applock.activities.MainActivity;
import com.mimevik.applock.activities.SettingsMenuListener;
import com.mimevik.applock.applist.AppListFragment;
import com.mimevik.applock.broadcast.AppItem;
import com.mimevik.applock.libsandservices.LockService;
import com.mimevik.applock.libsandservices.ScreenReceiver;
import com.mimevik.applock.password.ChangePatternActivity;
import com.mimevik.applock.password.PasswordLockDialog;
import com.mimevik.applock.password.PasswordScreen;
import com.mimevik.applock.themes.ThemeDatabase;
import com.mimevik.applock.utils.AppLockStore;
import com.mimevik.applock.utils.FakeCoverDialog;
import com.mimevik.applock.utils.PatternLockDialog;
import com.mimevik.applock.utils.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimerTask;

/**
 * The 1200dp-tall screen gives the list room to lay out every row, which row() needs because it
 * searches only the child views that exist.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class MainJobsTest {
    static final String CHAT = "com.example.chat", NOTES = "com.example.notes";
    Application app;
    AppLockStore store;
    LockService service;
    /**
     * Raised by one per visit so every usage record added is strictly later than the earlier ones;
     * it starts at zero for each test instance.
     */
    long usageClock;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        store = new AppLockStore(app);
        // Runs AsyncTask work inline on the calling thread, so the app list is loaded before the
        // test reads it instead of waiting on a background executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Static state is reset here so a test starts with no own-app-in-front flag, no lock shown
        // and no open dialog left by an earlier test.
        LockService.ownAppInForeground = false;
        ScreenReceiver.lockShown = false;
        SettingsMenuListener.briefTimeOptions = null;
        PasswordLockDialog.dialog = null;
        PatternLockDialog.dialog = null;
        FakeCoverDialog.dialog = null;
        install(CHAT, "Chat");
        install(NOTES, "Notes");
    }

    /**
     * Registers a package with a label, an icon and one activity answering MAIN with the LAUNCHER
     * category, so queries for launchable apps return it; StartApp reuses this helper.
     */
    static void install(String pkg, String label) throws Exception {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = pkg;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = pkg;
        packageInfo.applicationInfo.nonLocalizedLabel = label;
        packages.installPackage(packageInfo);
        // Not a BitmapDrawable, like the adaptive icons of today's apps.
        packages.setApplicationIcon(pkg, new ColorDrawable(Color.BLUE));
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // The activity is registered before its intent filter, since the shadow attaches filters
        // only to activities it already knows.
        packages.addActivityIfNotPresent(main);
        packages.addIntentFilterForActivity(main, launcher);
    }

    /**
     * Builds MainActivity through create, start and resume, then drains the main looper so work it
     * queued there has run before the caller looks.
     */
    static MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Reads the adapter rather than the views, so every entry is returned, header rows included;
     * headers are the items whose packageName is empty.
     */
    static List<AppItem> rows(Activity activity) {
        ListView list = activity.findViewById(R.id.generalList);
        List<AppItem> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) items.add((AppItem) list.getAdapter().getItem(i));
        return items;
    }

    /**
     * Finds the laid-out row whose app_name text equals the label, e.g. "Chat", and fails the test
     * naming the label if none matches.
     */
    static View row(Activity activity, String name) {
        ListView list = activity.findViewById(R.id.generalList);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.app_name)).getText().toString().equals(name)) return row;
        }
        throw new AssertionError(name + " not shown");
    }

    /**
     * Sets this app's usage-stats app-op mode; j1 uses MODE_ERRORED to get the usage-access offer,
     * the other tests MODE_ALLOWED.
     */
    void setUsageAccess(int mode) {
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
    }

    /**
     * With Password chosen and no code stored, MainActivity is expected to start PasswordScreen
     * for a result and to start LockService. Saving a code and returning RESULT_OK then brings up
     * AppListFragment and, with usage access denied, a dialog whose positive button opens the
     * usage-access settings.
     */
    @Test
    public void j1_withoutLockAsksForOneThenShowsListAndOffersUsageAccess() {
        PrefsHelper.setValue("LockType", "Password", app);
        setUsageAccess(AppOpsManager.MODE_ERRORED);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        Intent setLock = shadow.getNextStartedActivityForResult().intent;
        assertEquals(PasswordScreen.class.getName(), setLock.getComponent().getClassName());
        assertEquals(LockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // A code is stored first, then RESULT_OK is delivered, matching a lock that was just set.
        PrefsHelper.setValue("PasswordCode", "1234", app);
        shadow.receiveResult(setLock, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.container_body) instanceof AppListFragment);
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadow.getNextStartedActivity().getAction());
    }

    /**
     * With no LockType stored, the set-lock request goes to ChangePatternActivity, and cancelling
     * it is expected to finish MainActivity.
     */
    @Test
    public void otherLockTypeAsksForPatternAndLeavingUnsetCloses() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent setLock = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ChangePatternActivity.class.getName(), setLock.getComponent().getClassName());
        shadowOf(activity).receiveResult(setLock, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    /**
     * Clicking the Chat row locks it in AppLockStore and ticks its checkbox; a fresh MainActivity
     * then lists the locked header first with Chat right after, and clicking that row unlocks it
     * again.
     */
    @Test
    public void j2_tapLocksAndUnlocksAndLockedSectionFollows() {
        PrefsHelper.setValue("PatternCode", "01258", app);
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        View chat = row(startMain(), "Chat");
        chat.performClick();
        assertTrue(store.isLocked(CHAT));
        assertTrue(((CheckBox) chat.findViewById(R.id.lock_box)).isChecked());

        MainActivity restarted = startMain();
        List<AppItem> items = rows(restarted);
        assertEquals(app.getString(R.string.locked_apps), items.get(0).appName);
        assertEquals(CHAT, items.get(1).packageName);
        row(restarted, "Chat").performClick();
        assertFalse(store.isLocked(CHAT));
    }

    /**
     * Every package in AppLockStore is listed under the locked header even when not installed,
     * such as com.android.settings and IncomingcallPacakge. The advanced section holds
     * com.android.vending and com.android.packageinstaller, the latter never installed here, and
     * the general section keeps only NOTES because CHAT already appears as locked.
     */
    @Test
    public void sectionsSkipLockedAndOwnPackages() throws Exception {
        PrefsHelper.setValue("PasswordCode", "1234", app);
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        for (String pkg : new String[]{CHAT, "com.android.settings", "IncomingcallPacakge"}) store.addApp(pkg);
        install("com.android.vending", "Play Store");
        List<String> packages = new ArrayList<>();
        List<String> headers = new ArrayList<>();
        for (AppItem item : rows(startMain())) {
            packages.add(item.packageName);
            if (item.packageName.isEmpty()) headers.add(item.appName);
        }
        assertEquals(Arrays.asList("", "IncomingcallPacakge", "com.android.settings", CHAT,
                "", "com.android.vending", "com.android.packageinstaller", "", NOTES), packages);
        assertEquals(Arrays.asList(app.getString(R.string.locked_apps), app.getString(R.string.advance),
                app.getString(R.string.general)), headers);
    }

    /**
     * Reports one running process named after this app before creating the service, then calls
     * stopPolling; visit runs the pollTask field itself afterwards.
     */
    void startLockService() {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        service = Robolectric.buildService(LockService.class).create().get();
        service.stopPolling();
    }

    /** Puts the package in front and lets the service run one tick of its timer. */
    void visit(String pkg) throws Exception {
        usageClock++;
        // All three timestamps equal the clock, so the newest record names the package just
        // visited.
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(pkg)
                        .setFirstTimeStamp(usageClock).setLastTimeStamp(usageClock).setLastTimeUsed(usageClock).build());
        // pollTask is private, so reflection reads it; running it on the test thread gives one
        // tick without waiting on a timer.
        java.lang.reflect.Field task = LockService.class.getDeclaredField("pollTask");
        task.setAccessible(true);
        ((TimerTask) task.get(service)).run();
        // Drains the main looper so anything the tick queued there, such as showing or dismissing
        // a dialog, runs before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean shown(Dialog dialog) {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Formats the wall-clock time that many seconds back as yy/MM/dd HH:mm:ss, e.g. 40 gives a
     * moment 40000 ms before now; 1000L keeps the product in long arithmetic.
     */
    static String unlockedSecondsAgo(int seconds) {
        return new SimpleDateFormat("yy/MM/dd HH:mm:ss").format(new Date(new Date().getTime() - seconds * 1000L));
    }

    /**
     * Only the locked CHAT gets a PasswordLockDialog; NOTES in front first creates none, and
     * moving back to NOTES afterwards leaves the chat dialog hidden.
     */
    @Test
    public void j3_lockedAppInFrontGetsTheLockDialogOthersNone() throws Exception {
        store.addApp(CHAT);
        PrefsHelper.setValue("LockType", "Password", app);
        startLockService();
        visit(NOTES);
        assertNull(PasswordLockDialog.dialog);
        visit(CHAT);
        assertTrue(shown(PasswordLockDialog.dialog));
        visit(NOTES);
        assertFalse(shown(PasswordLockDialog.dialog));
    }

    /**
     * Going straight from CHAT's lock to NOTES, also locked, should dismiss the first dialog and
     * show a new one; the first is kept aside because the static field is replaced.
     */
    @Test
    public void goingStraightToAnotherLockedAppClosesTheFirstLock() throws Exception {
        store.addApp(CHAT);
        store.addApp(NOTES);
        PrefsHelper.setValue("LockType", "Password", app);
        startLockService();
        visit(CHAT);
        Dialog chatLock = PasswordLockDialog.dialog;
        visit(NOTES);
        assertFalse(shown(chatLock));
        assertTrue(shown(PasswordLockDialog.dialog));
    }

    /**
     * With no LockType stored the lock is a pattern; once FakeCover is Enabled, the next arrival
     * of CHAT is expected to show FakeCoverDialog and no pattern dialog.
     */
    @Test
    public void fakeCoverComesBeforeTheLockTypeWhosePatternIsTheDefault() throws Exception {
        store.addApp(CHAT);
        startLockService();
        visit(CHAT);
        assertTrue(shown(PatternLockDialog.dialog));
        PrefsHelper.setValue("FakeCover", "Enabled", app);
        // Visiting NOTES in between makes CHAT come to the front anew instead of staying there.
        visit(NOTES);
        visit(CHAT);
        assertTrue(shown(FakeCoverDialog.dialog));
        assertFalse(shown(PatternLockDialog.dialog));
    }

    /**
     * With a 0 Seconds delay, an unlock time of now still leads to a pattern lock, and so does
     * returning after NOTES.
     */
    @Test
    public void zeroSecondsLocksOnEveryVisitEvenRightAfterUnlock() throws Exception {
        store.addApp(CHAT);
        PrefsHelper.setValue("BriefTime", "0 Seconds", app);
        startLockService();
        store.setLockTime(CHAT, InstallDialogActivity.getCurrentTime());
        visit(CHAT);
        assertTrue(shown(PatternLockDialog.dialog));
        visit(NOTES);
        visit(CHAT);
        assertTrue(shown(PatternLockDialog.dialog));
    }

    /**
     * The first visit locks because no unlock time is stored. An unlock 10 seconds ago is inside
     * the 30-second window, so CHAT comes back unlocked; 40 seconds ago is past it, so the lock
     * returns.
     */
    @Test
    public void delayRelocksOnlyWhenItsSecondsHavePassedSinceUnlock() throws Exception {
        store.addApp(CHAT);
        // Index 2 of the choices is the 30-second delay (LockService.briefTimeOptions).
        PrefsHelper.setValue("BriefTime", app.getResources().getStringArray(R.array.br_time_arr)[2], app);
        startLockService();
        visit(CHAT);
        assertTrue("no unlock time yet", shown(PatternLockDialog.dialog));
        store.setLockTime(CHAT, unlockedSecondsAgo(10));
        visit(NOTES);
        visit(CHAT);
        assertFalse(shown(PatternLockDialog.dialog));
        store.setLockTime(CHAT, unlockedSecondsAgo(40));
        visit(NOTES);
        visit(CHAT);
        assertTrue(shown(PatternLockDialog.dialog));
    }

    /**
     * Under Until Screen Lock, CHAT is locked on its first arrival but not on the next one; a
     * SCREEN_OFF broadcast is expected to re-arm it so the following arrival locks again.
     */
    @Test
    public void untilScreenLockLocksOncePerScreenOn() throws Exception {
        store.addApp(CHAT);
        PrefsHelper.setValue("BriefTime", "Until Screen Lock", app);
        startLockService();
        visit(CHAT);
        assertTrue(shown(PatternLockDialog.dialog));
        visit(NOTES);
        visit(CHAT);
        assertFalse(shown(PatternLockDialog.dialog));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        visit(NOTES);
        visit(CHAT);
        assertTrue(shown(PatternLockDialog.dialog));
    }

    /**
     * The package is locked but never installed, so looking it up fails; with no cached icon
     * either, a pattern dialog is still expected.
     */
    @Test
    public void lockedAppWhosePackageLookupFailsStillGetsTheLock() throws Exception {
        LockService.appIconBitmap = null;
        store.addApp("com.example.hidden");
        startLockService();
        visit("com.example.hidden");
        assertTrue(shown(PatternLockDialog.dialog));
    }

    /**
     * Sends a package broadcast whose data is package:com.example.chat, then drains the looper so
     * registered receivers have run.
     */
    void packageBroadcast(String action) {
        app.sendBroadcast(new Intent(action, Uri.parse("package:" + CHAT)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * PACKAGE_ADDED should make the service start an offer activity; built from that intent,
     * InstallDialogActivity names the app by its label, and its lock button locks CHAT and closes
     * the dialog. PACKAGE_REMOVED then drops CHAT from the lock list.
     */
    @Test
    public void j13_newAppIsOfferedForLockingAndRemovalDropsTheLock() {
        startLockService();
        packageBroadcast(Intent.ACTION_PACKAGE_ADDED);
        Intent offer = shadowOf(app).getNextStartedActivity();
        InstallDialogActivity dialog = Robolectric.buildActivity(InstallDialogActivity.class, offer).setup().get();
        assertEquals(app.getString(R.string.lock_new_app_msg, "Chat"), ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.findViewById(R.id.lock_button).performClick();
        assertTrue(store.isLocked(CHAT));
        assertTrue(dialog.isFinishing());

        packageBroadcast(Intent.ACTION_PACKAGE_REMOVED);
        assertFalse(store.isLocked(CHAT));
    }

    /**
     * A theme stored under CHAT's package is deleted when CHAT is removed, while the selected
     * gallery theme, a different package, is left as it was.
     */
    @Test
    public void removingAThemeOtherThanTheSelectedOneKeepsTheSelection() {
        new ThemeDatabase(app).insertTheme("Chat theme", "url", CHAT, 1, 1);
        PrefsHelper.setString("GalleryTheme", "com.theme.blue", app);
        startLockService();
        packageBroadcast(Intent.ACTION_PACKAGE_REMOVED);
        assertEquals("com.theme.blue", PrefsHelper.getString("GalleryTheme", app));
        assertEquals(0, new ThemeDatabase(app).getThemePackages().size());
    }

    /**
     * With LockNewInstalledApp set to No after the service starts, an install broadcast starts no
     * activity.
     */
    @Test
    public void noOfferWhenLockingNewAppsIsOff() {
        startLockService();
        PrefsHelper.putValue("LockNewInstalledApp", "No", app);
        packageBroadcast(Intent.ACTION_PACKAGE_ADDED);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
