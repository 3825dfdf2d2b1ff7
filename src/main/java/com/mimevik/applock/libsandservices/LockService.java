/*
 * Runs as a sticky service that polls once per second for a locked app in the foreground and shows
 * a lock over it. pollTask reloads the locked list from AppLockStore and calls
 * detectLockedAppForeground, which sets currentPackage. It then posts to the main thread through
 * overlayView, where the lock is chosen: FakeCoverDialog, PasswordLockDialog or PatternLockDialog,
 * according to the FakeCover, LockType and BriefTime settings and the package's stored lock time.
 * When no locked app is in front, any lock still showing is closed. Screen events arrive from
 * ScreenReceiver through onScreenChanged.
 */
package com.mimevik.applock.libsandservices;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.mimevik.applock.activities.InstallDialogActivity;
import com.mimevik.applock.activities.SettingsMenuListener;
import com.mimevik.applock.password.LockPassword;
import com.mimevik.applock.password.AppLockPattern;
import com.mimevik.applock.password.PasswordLockDialog;
import com.mimevik.applock.utils.AppLockStore;
import com.mimevik.applock.utils.FakeCoverDialog;
import com.mimevik.applock.utils.PatternLockDialog;
import com.mimevik.applock.utils.PrefsHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.SortedMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

public class LockService extends Service implements ScreenStateListener {

    /**
     * Replaced with a fresh copy on every poll tick; being static, any other reader sees whatever
     * the latest tick loaded.
     */
    public static ArrayList<String> lockedPackages;
    public static String placeholderText = "";
    public static String placeholderLabel = "";
    public static String placeholderName = "";
    /**
     * Scratch values written by loadAppIcon and loadAppLabel; each call overwrites them, and when
     * a lookup fails the previous package's values remain.
     */
    public static Drawable appIcon;
    public static Bitmap appIconBitmap;
    public static String appLabel;
    public static PackageManager packageManager;
    public static ApplicationInfo appInfo;
    public static NotificationManager notificationManager;
    /**
     * Set in the poll runnable only when the handled package is not in lockedPackages, true if it
     * is this app's own package; locks are shown only while it is false, and screen on clears it.
     */
    public static boolean ownAppInForeground;
    // Relock delays in seconds, indexed like the brief time choices
    public static int[] briefTimeOptions = {0, 15, 30, 60, 300, 600, 900, 1800, 3600};
    private WindowManager windowManager;
    /**
     * Locked package last found in front by detectLockedAppForeground; left unchanged on ticks
     * where none is found.
     */
    public String currentPackage = "";
    public String lastPackage = "";
    ScreenReceiver screenReceiver = null;
    /**
     * Assigned only on API 26 and above, which is why onDestroy checks it for null.
     */
    InstallReciever installReciever;
    String lockType;
    Timer pollTimer;
    /**
     * Invisible view added to the window manager; its post() hands work from the timer thread to
     * the main thread, where dialogs can be created.
     */
    ImageView overlayView;


    /**
     * Starts LockPassword as a new task, passing the icon bitmap, label and package as the
     * "AppIcon", "AppName" and "Package" extras.
     */
    public static void launchPasswordLock(final Context context, final String AppName, final Bitmap AppIcon, String pckg) {
        Intent intent = new Intent(context, LockPassword.class);
        setLockActivityFlags(intent);
        intent.putExtra("AppIcon", AppIcon);
        intent.putExtra("AppName", AppName);
        intent.putExtra("Package", pckg);
        context.startActivity(intent);
    }

    /**
     * Takes the same extras as launchPasswordLock but opens AppLockPattern.
     */
    public static void launchPatternLock(final Context context, final String AppName, final Bitmap AppIcon, String pckg) {
        Intent intent = new Intent(context, AppLockPattern.class);
        setLockActivityFlags(intent);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("AppIcon", AppIcon);
        intent.putExtra("AppName", AppName);
        intent.putExtra("Package", pckg);
        context.startActivity(intent);
    }

    /**
     * NEW_TASK allows a start from a service context; with CLEAR_TASK any existing task for the
     * activity is wiped, so the lock screen starts alone, without animation and out of recents.
     */
    public static void setLockActivityFlags(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * Returns a 50x50 copy of the icon and also stores it in the static fields. An icon that isn't
     * a BitmapDrawable is drawn; if the package isn't found, the bitmap from the previous call is
     * scaled instead, or null is returned when there is none.
     */
    public static Bitmap loadAppIcon(String pck, Context context) {

        try {
            appIcon = context.getPackageManager().getApplicationIcon(pck);
            try {
                appIconBitmap = (((BitmapDrawable) appIcon).getBitmap());
            } catch (ClassCastException e) {
                // Adaptive and vector icons are not BitmapDrawables: draw them instead.
                appIconBitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
                // The bounds must be set before draw, or the drawable paints nothing into the
                // 50x50 canvas.
                appIcon.setBounds(0, 0, 50, 50);
                appIcon.draw(new android.graphics.Canvas(appIconBitmap));
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Bitmaps taken straight from a BitmapDrawable can be any size, so they are scaled too;
        // false turns off filtering while scaling.
        if (appIconBitmap != null) appIconBitmap = Bitmap.createScaledBitmap(appIconBitmap, 50, 50, false);
        return appIconBitmap;
    }

    /**
     * Returns the app's label and stores it, with the PackageManager and ApplicationInfo, in the
     * static fields; for an unknown package the previous label, or null on first use, is returned.
     */
    public static String loadAppLabel(String pck, Context context) {
        packageManager = context.getPackageManager();
        try {
            appInfo = packageManager.getApplicationInfo(pck, 0);
            appLabel = context.getPackageManager().getApplicationLabel(appInfo) + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appLabel;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, not bound, so binding yields no interface.
        return null;
    }

    @Override
    public void onCreate() {
        // Must run before the timer is scheduled, because pollTask reads lockedAppStore on its
        // first tick.
        initState();
        IntentFilter screenActionFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screenActionFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenActionFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenReceiver = new ScreenReceiver();
        // ScreenReceiver passes screen on and off back to this service through onScreenChanged.
        screenReceiver.setListener(this);
        registerReceiver(screenReceiver, screenActionFilter);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 the manifest's InstallReciever no longer gets these broadcasts.
            IntentFilter packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            // Package broadcasts carry the package name as a package: URI, so without this scheme
            // the filter matches none of them.
            packageFilter.addDataScheme("package");
            registerReceiver(installReciever = new InstallReciever(), packageFilter);
        }

        pollTimer = new Timer("LockService");
        // First run after one second, then every second, on the timer's own background thread.
        pollTimer.scheduleAtFixedRate(pollTask, 1000, 1000);

        windowManager = ((WindowManager) getSystemService(WINDOW_SERVICE));
        overlayView = new ImageView(LockService.this);
        overlayView.setVisibility(View.GONE);

        int layoutFlag;

        // Overlay windows use TYPE_APPLICATION_OVERLAY from API 26 and TYPE_PHONE before; either
        // needs the draw-over-other-apps permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutFlag = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutFlag = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // FLAG_NOT_FOCUSABLE stops the overlay from taking key input from the app underneath.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                layoutFlag,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );
        params.gravity = Gravity.TOP | Gravity.CENTER;
        params.x = getApplicationContext().getResources().getDisplayMetrics().widthPixels / 2;
        params.y = getApplicationContext().getResources().getDisplayMetrics().heightPixels / 2;
        windowManager.addView(overlayView, params);

    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {

        // Starts the service again while it is being torn down, so stopping it leads to a restart.
        Intent restartService = new Intent(this, LockService.class);
        startService(restartService);
        // Both receivers, the timer and the overlay are released so nothing keeps calling into the
        // destroyed service, and any lock dialog still showing is closed.
        unregisterReceiver(screenReceiver);
        if (installReciever != null) unregisterReceiver(installReciever);
        stopForeground(true);
        stopPolling();
        if (overlayView != null) {
            windowManager.removeView(overlayView);
        }
        try {
            if (PasswordLockDialog.dialog != null && PasswordLockDialog.dialog.isShowing()) {
                PasswordLockDialog.dialog.dismiss();
            }
            if (PatternLockDialog.dialog != null && PatternLockDialog.dialog.isShowing()) {
                PatternLockDialog.dialog.dismiss();
            }
            if (FakeCoverDialog.dialog != null && FakeCoverDialog.dialog.isShowing()) {
                FakeCoverDialog.dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Cancelling drops all future runs of pollTask; nulling the field means a second call does
     * nothing.
     */
    public void stopPolling() {
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
    }

    @Override
    public void onScreenChanged(boolean screenEnabled) {
        if (screenEnabled) {
            ownAppInForeground = false;
        }
    }

    public boolean isOwnAppInactive() {
        return !ownAppInForeground;
    }

    /**
     * Loads the locked list and copies the br_time_arr labels into
     * SettingsMenuListener.briefTimeOptions; the poll looks up the BriefTime setting in those
     * labels to get an index into this class's briefTimeOptions.
     */
    public void initState() {

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        lockedAppStore = new AppLockStore(getApplicationContext());
        lockedPackages = new ArrayList<>(lockedAppStore.getLockedApps());
        SettingsMenuListener.briefTimeOptions = getResources().getStringArray(com.mimevik.applock.R.array.br_time_arr);

    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    AppLockStore lockedAppStore;
    /**
     * Runs on the Timer thread: only store reads and detection happen here, and every dialog is
     * created inside overlayView.post on the main thread.
     */
    private TimerTask pollTask = new TimerTask() {
        @Override
        public void run() {
            // Reloaded each tick so apps locked or unlocked elsewhere take effect within about a
            // second.
            lockedPackages = new ArrayList<>(lockedAppStore.getLockedApps());
            if (detectLockedAppForeground()) {
                if (overlayView != null) {
                    overlayView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Each foreground visit is handled only once: lastPackage holds the
                            // package already handled until dismissAllDialogs clears it. matches()
                            // treats lastPackage as a regular expression, so the dots in package
                            // names match any character. A lock still showing for another
                            // package is closed first.
                            if (!currentPackage.matches(lastPackage)) {
                                dismissAllDialogs();
                                lastPackage = currentPackage;

                                System.out.println("Tracer call");
                                lockType = PrefsHelper.getString("LockType", getApplicationContext());
                                // An empty list skips all handling, including the own-app check
                                // below.
                                if (lockedPackages.size() != 0) {
                                    if (lockedPackages.contains(currentPackage)) {

                                        System.out.println("Tracer "+"lockedApps.contains(cApp)");


                                        // No lock is shown while this app itself was the last
                                        // package seen in front.
                                        if (isOwnAppInactive()) {

                                            System.out.println("Tracer "+"comapreVariable");
                                            // The icon and label feed the dialogs and are also
                                            // left in the static fields.
                                            appIconBitmap = loadAppIcon(currentPackage, getApplicationContext());
                                            appLabel = loadAppLabel(currentPackage, getApplicationContext());


                                            // The phone app is never locked.
                                            if (!currentPackage.equalsIgnoreCase("com.android.phone")) {

                                                // BriefTime picks the branch: "0 Seconds" and the
                                                // unset value "Nothing Found" lock on every visit.
                                                // "Until Screen Lock" locks once per screen-on
                                                // period. Any other value locks only once the
                                                // package's stored lock time is far enough in the
                                                // past, and a stored "No Time" locks on every visit.
                                                if (!PrefsHelper.getString("BriefTime", getApplicationContext()).equalsIgnoreCase("0 Seconds")) {
                                                    if (!PrefsHelper.getString("BriefTime", getApplicationContext()).equalsIgnoreCase("Nothing Found")) {
                                                        if (PrefsHelper.getString("BriefTime", getApplicationContext()).equalsIgnoreCase("Until Screen Lock")) {
                                                            // lockShown is shared with ScreenReceiver, which
                                                            // clears it on screen off. In this mode only the
                                                            // first locked app opened after the screen turns on
                                                            // gets a lock; later locked apps open freely until
                                                            // the next screen off.
                                                            if (!ScreenReceiver.lockShown) {
                                                                if (PrefsHelper.getString("FakeCover", getApplicationContext()).equalsIgnoreCase("Enabled")) {
                                                                    // The fake cover takes the service as its context
                                                                    // and the label; the real locks take the application
                                                                    // context and the package.
                                                                    new FakeCoverDialog(LockService.this, appIconBitmap, appLabel);
                                                                } else {
                                                                    if (PrefsHelper.getString("LockType", getApplicationContext()).equalsIgnoreCase("Password")) {
                                                                        new PasswordLockDialog(getApplicationContext(), appIconBitmap, currentPackage);
                                                                    } else {
                                                                        new PatternLockDialog(getApplicationContext(), appIconBitmap, currentPackage);
                                                                    }

                                                                }
                                                                ScreenReceiver.lockShown = true;
                                                            }

                                                        } else if (!lockedAppStore.getLockTime(currentPackage)
                                                                .equalsIgnoreCase("No Time")) {

                                                            // The stored lock time and the current time are both
                                                            // parsed with this pattern: two-digit year and a
                                                            // 24-hour clock.
                                                            SimpleDateFormat dateFormat = new SimpleDateFormat("yy/MM/dd HH:mm:ss");
                                                            String lockTimeString = lockedAppStore.getLockTime(currentPackage);
                                                            String currentTimeString = InstallDialogActivity.getCurrentTime();

                                                            Date startDate = null;
                                                            try {
                                                                startDate = dateFormat.parse(lockTimeString);
                                                            } catch (ParseException e) {
                                                                e.printStackTrace();
                                                            }

                                                            Date endDate = null;

                                                            try {
                                                                endDate = dateFormat.parse(currentTimeString);
                                                            } catch (ParseException e) {
                                                                e.printStackTrace();
                                                            }

                                                            // Example: a lock time of 10:00:00 and a current
                                                            // time of 10:01:30 on the same day give 90000 ms,
                                                            // which is 90 seconds.
                                                            long duration = endDate.getTime() - startDate.getTime();
                                                            long diffInSeconds = duration / 1000;

                                                            // The BriefTime label's position in br_time_arr
                                                            // indexes briefTimeOptions, so both must list the
                                                            // choices in the same order. If the label is the
                                                            // fifth entry, the limit is 300 seconds, and a gap
                                                            // of 90 seconds shows no lock.
                                                            if (diffInSeconds > briefTimeOptions[PrefsHelper.indexOf(SettingsMenuListener.briefTimeOptions,
                                                                    PrefsHelper.getString("BriefTime", getApplicationContext()))]) {
                                                                if (PrefsHelper.getString("FakeCover", getApplicationContext()).equalsIgnoreCase("Enabled")) {
                                                                    new FakeCoverDialog(LockService.this, appIconBitmap, appLabel);
                                                                } else {
                                                                    if (PrefsHelper.getString("LockType", getApplicationContext()).equalsIgnoreCase("Password")) {
                                                                        new PasswordLockDialog(getApplicationContext(), appIconBitmap, currentPackage);

                                                                    } else {

                                                                        new PatternLockDialog(getApplicationContext(), appIconBitmap, currentPackage);
                                                                    }

                                                                }
                                                            }

                                                        } else {
                                                            if (PrefsHelper.getString("FakeCover", getApplicationContext()).equalsIgnoreCase("Enabled")) {
                                                                new FakeCoverDialog(LockService.this, appIconBitmap, appLabel);
                                                            } else {
                                                                if (PrefsHelper.getString("LockType", getApplicationContext()).equalsIgnoreCase("Password")) {
                                                                    new PasswordLockDialog(getApplicationContext(), appIconBitmap, currentPackage);

                                                                } else {

                                                                    new PatternLockDialog(getApplicationContext(), appIconBitmap, currentPackage);
                                                                }

                                                            }
                                                        }
                                                    } else {
                                                        if (PrefsHelper.getString("FakeCover", getApplicationContext()).equalsIgnoreCase("Enabled")) {
                                                            new FakeCoverDialog(LockService.this, appIconBitmap, appLabel);
                                                        } else {
                                                            if (lockType.equalsIgnoreCase("Password")) {
                                                                new PasswordLockDialog(getApplicationContext(), appIconBitmap, currentPackage);

                                                            } else {

                                                                new PatternLockDialog(getApplicationContext(), appIconBitmap, currentPackage);
                                                            }

                                                        }
                                                    }
                                                } else {
                                                    if (PrefsHelper.getString("FakeCover", getApplicationContext()).equalsIgnoreCase("Enabled")) {
                                                        new FakeCoverDialog(LockService.this, appIconBitmap, appLabel);
                                                    } else {
                                                        if (lockType.equalsIgnoreCase("Password")) {
                                                            new PasswordLockDialog(getApplicationContext(), appIconBitmap, currentPackage);

                                                        } else {

                                                            new PatternLockDialog(getApplicationContext(), appIconBitmap, currentPackage);
                                                        }

                                                    }
                                                }

                                            }
                                        }

                                    } else {
                                        // Reached only when currentPackage is missing from the
                                        // list that was just loaded; it records whether that
                                        // package is this app itself.
                                        if (currentPackage.equalsIgnoreCase(getPackageName())) {
                                            ownAppInForeground = true;
                                        } else {
                                            ownAppInForeground = false;
                                        }
                                    }
                                }

                            }

                        }
                    });

                }

            } else {
                if (overlayView != null) {
                    overlayView.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissAllDialogs();
                        }
                    });

                }

            }
        }
    };

    /**
     * Closes every lock dialog that is showing and resets lastPackage. It runs on each tick with
     * no locked app in front, and before the lock for a newly seen package is shown.
     */
    @TargetApi(Build.VERSION_CODES.M)
    void dismissAllDialogs() {

        lastPackage = "";
        try {
            if (PasswordLockDialog.dialog != null && PasswordLockDialog.dialog.isShowing()) {
                PasswordLockDialog.dialog.dismiss();
            }
            if (PatternLockDialog.dialog != null && PatternLockDialog.dialog.isShowing()) {
                PatternLockDialog.dialog.dismiss();
            }
            if (FakeCoverDialog.dialog != null && FakeCoverDialog.dialog.isShowing()) {
                FakeCoverDialog.dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Returns true and sets currentPackage when the foreground package is in lockedPackages;
     * otherwise it returns false and leaves currentPackage alone. Up to KitKat Watch it reads the
     * top activity of the first running task; later releases use usage stats.
     */
    public boolean detectLockedAppForeground() {
        ActivityManager activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(5);

        String foregroundApp = "";


        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
            if (taskInfo.size() > 0) {
                ActivityManager.RunningTaskInfo foregroundTaskInfo = taskInfo.get(0);
                ComponentName rootActivity = foregroundTaskInfo.topActivity;
                for (int i = 0; (lockedPackages != null) && (i < lockedPackages.size()); i++) {
                    if (rootActivity.getPackageName().equals(lockedPackages.get(i))) {
                        currentPackage = lockedPackages.get(i);
                        return true;
                    }
                }
            }
        } else {
            // Replaced below whenever queryUsageStats returns a list, so it only counts when that
            // call gives null.
            foregroundApp = activityManager.getRunningAppProcesses().get(0).processName;


            UsageStatsManager usm = (UsageStatsManager) getSystemService(USAGE_STATS_SERVICE);
            long time = System.currentTimeMillis();


            // Daily buckets from the epoch to now; the package used most recently across them is
            // taken as the foreground app.
            List<UsageStats> appList = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, 0, time);


            if (appList != null) {

                // Most recently used package wins
                SortedMap<Long, UsageStats> mySortedMap = new TreeMap<>();
                for (UsageStats usageStats : appList) {

                    // Keys are last-used times, so two entries with the same time collide and the
                    // later one in the list wins; lastKey is the most recent.
                    mySortedMap.put(usageStats.getLastTimeUsed(), usageStats);

                }
                // An empty map leaves foregroundApp empty, which matches no locked package.
                if (!mySortedMap.isEmpty()) {
                    foregroundApp = mySortedMap.get(mySortedMap.lastKey())
                            .getPackageName();
                } else {
                    foregroundApp = "";
                }


            }

            // Returns on the first match, setting currentPackage to the list's own string.
            for (int i = 0; (lockedPackages != null) && (i < lockedPackages.size()); i++) {

                if (foregroundApp.equals(lockedPackages.get(i))) {
                    currentPackage = lockedPackages.get(i);
                    return true;
                }
            }
        }

        return false;
    }

}
