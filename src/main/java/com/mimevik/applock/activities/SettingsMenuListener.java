/*
 * Handles taps on the settings menu. Each tap either swaps a fragment into container_body and sets
 * the action bar title, or starts another activity, asks for a runtime permission, opens a choice
 * dialog, or flips a KeyboardSettings switch and saves its "Yes"/"No" preference. The constructor
 * stores the activity and the brief-time option array in static fields, and the static dialog
 * helpers depend on them, so an instance must be created before those helpers are called. The
 * language and brief-exit dialogs write the chosen text to PrefsHelper and update the labels in
 * KeyboardSettings. A language change also sets the locale and recreates the activity.
 */
package com.mimevik.applock.activities;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.mimevik.applock.R;
import com.mimevik.applock.intruder.IntruderFragment;
import com.mimevik.applock.settings.SecuritySettingFragment;
import com.mimevik.applock.settings.UnlockSettingFragment;
import com.mimevik.applock.themes.ThemeActivity;
import com.mimevik.applock.utils.PrefsHelper;

import java.util.List;
import java.util.Locale;

public class SettingsMenuListener implements View.OnClickListener {
    /**
     * Both fields are static and are set only by the constructor. showBriefTimeDialog reads them,
     * so it depends on an instance having been created first.
     */
    public static android.support.v7.app.AppCompatActivity parentActivity;
    public static String[] briefTimeOptions;

    public SettingsMenuListener(android.support.v7.app.AppCompatActivity activity) {
        parentActivity = activity;

        // The brief-time choices are read once from the resource array. Their positions are the
        // indexes that are saved and compared in showBriefTimeDialog.
        briefTimeOptions = parentActivity.getResources().getStringArray(R.array.br_time_arr);
    }

    public static void setLocale(String lang, Activity activity) {
        // The given name is compared with the activity's localized names for English, Hindi and
        // Arabic. A name that matches none of them leaves the locale as it was.
        if (lang.equals(activity.getString(R.string.english))) {
            Locale locale = new Locale("en");
            // The JVM default locale is set, and so is the resource configuration, so that strings
            // loaded afterwards come from the chosen language.
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            activity.getResources().updateConfiguration(config, activity.getResources().getDisplayMetrics());

        } else if (lang.equals(activity.getString(R.string.hindi))) {
            Locale locale = new Locale("hi");
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            activity.getResources().updateConfiguration(config, activity.getResources().getDisplayMetrics());
        }else if (lang.equals(activity.getString(R.string.arabic))) {
            Locale locale = new Locale("ar");
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            activity.getResources().updateConfiguration(config, activity.getResources().getDisplayMetrics());
        }

    }

    public void showLanguageDialog(final Activity activity) {
        String selectedLang = PrefsHelper.getValue("Language", activity);
        int langNum = 0;
        // The stored name is turned into a list position. Anything other than Hindi or Arabic,
        // including an unset value, selects English at position 0.
        if (selectedLang.equalsIgnoreCase(activity.getString(R.string.hindi))) {
            langNum = 1;
        } else if (selectedLang.equalsIgnoreCase(activity.getString(R.string.arabic))) {
            langNum = 2;
        }
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(parentActivity.getString(R.string.language));
        // The order here, English, Hindi, Arabic, has to match both langNum above and the
        // positions checked in onClick.
        builder.setSingleChoiceItems(new String[]{activity.getString(R.string.english), activity.getString(R.string.hindi), activity.getString(R.string.arabic)},
                langNum, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        android.support.v7.app.AlertDialog d = (android.support.v7.app.AlertDialog) dialog;
                        // The position is read from the dialog's list view. The saved preference
                        // is the language's display name in the current locale, and this is the
                        // same string that setLocale compares against.
                        if (d.getListView().getCheckedItemPosition() == 0) {
                            KeyboardSettings.labels[0].setText(activity.getString(R.string.english));
                            PrefsHelper.putValue("Language", activity.getString(R.string.english), activity);
                            setLocale(activity.getString(R.string.english), parentActivity);
                            dialog.dismiss();
                            // The activity is recreated after the locale is set, so its views load
                            // again with the new language's strings.
                            activity.recreate();

                        } else if (d.getListView().getCheckedItemPosition() == 1) {
                            KeyboardSettings.labels[0].setText(activity.getString(R.string.hindi));
                            PrefsHelper.putValue("Language", activity.getString(R.string.hindi), activity);
                            setLocale(activity.getString(R.string.hindi), parentActivity);
                            dialog.dismiss();
                            activity.recreate();
                        } else if (d.getListView().getCheckedItemPosition() == 2) {
                            KeyboardSettings.labels[0].setText(activity.getString(R.string.arabic));
                            PrefsHelper.putValue("Language", activity.getString(R.string.arabic), activity);
                            setLocale(activity.getString(R.string.arabic), parentActivity);
                            dialog.dismiss();
                            activity.recreate();
                        }
                    }
                });
        android.support.v7.app.AlertDialog dialog = builder.create();
        dialog.show();

    }

    public static void shareApp(Activity activity) {
        try {
            // A plain-text share carrying the app name as the subject and a Play Store link built
            // from this package name. The try block discards any exception, so a failure shows
            // nothing to the user.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
            String download_from = "Download " + activity.getString(R.string.app_name) + " from \n";
            intent.putExtra(Intent.EXTRA_TEXT, download_from +
                    "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
            activity.startActivity(Intent.createChooser(intent, "Share Using "));
        } catch (Exception e) {

        }

    }

    // Feedback
    public static void sendFeedback(Activity activity) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("plain/text");
        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
        // The subject adds the device manufacturer, model and Android release, each in square
        // brackets, after the app name.
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback " + activity.getString(R.string.app_name)
                + " [" + Build.MANUFACTURER + "]"
                + " [" + Build.MODEL + "]"
                + " [" + Build.VERSION.RELEASE + "]");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Please describe the problem and how to reproduce (if applicable) / Suggest a feature");

        // Prefer a Gmail app when one is installed
        ResolveInfo best = null;
        final List<ResolveInfo> matches = activity.getPackageManager().queryIntentActivities(sendIntent, 0);
        // A handler is preferred if its package name ends in ".gm" or its class name contains
        // "gmail". When several match, the last one in the list wins.
        for (final ResolveInfo info : matches)
            if (info.activityInfo.packageName.endsWith(".gm") ||
                    info.activityInfo.name.toLowerCase().contains("gmail")) best = info;
        // When a preferred handler was found, the intent is pinned to that component and no
        // chooser is shown. Otherwise the system picks from all matching handlers.
        if (best != null) sendIntent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
        // With no app for this type nothing is started and the screen stays as it was.
        try {
            activity.startActivity(sendIntent);
        } catch (ActivityNotFoundException e) {
        }
    }

    @Override
    public void onClick(View view) {

        // Each screen change below replaces whatever is in container_body and then sets the action
        // bar title to match the new screen.
        switch (view.getId()) {
            case R.id.share:
                shareApp(parentActivity);
                break;

            case R.id.feedback:
                sendFeedback(parentActivity);
                break;

            case R.id.anti_lost_guide:
                AntiLostGuideFragment antiLostFragment = new AntiLostGuideFragment();
                FragmentTransaction ft6 = parentActivity.getSupportFragmentManager().beginTransaction();
                ft6.replace(R.id.container_body, antiLostFragment);
                ft6.commit();
                parentActivity.getSupportActionBar().setTitle(parentActivity.getString(R.string.anti_lost));
                break;

            case R.id.about:
                AboutFragment about = new AboutFragment();
                FragmentTransaction ft1 = parentActivity.getSupportFragmentManager().beginTransaction();
                ft1.replace(R.id.container_body, about);
                ft1.commit();
                parentActivity.getSupportActionBar().setTitle(parentActivity.getString(R.string.about));
                break;

            case R.id.eula:
                PolicyFragment eula = new PolicyFragment();
                FragmentTransaction ft5 = parentActivity.getSupportFragmentManager().beginTransaction();
                ft5.replace(R.id.container_body, eula);
                ft5.commit();
                parentActivity.getSupportActionBar().setTitle(parentActivity.getString(R.string.eula));
                break;
            case R.id.submit_review:
                PrefsHelper.rateApp(parentActivity);
                break;

            case R.id.lock_screen_thm:
                // Without storage read access, a request is made with code 190 and the theme
                // screen is not opened on this tap. The result comes back to parentActivity.
                // From API 33 that permission is never granted and the image picker needs none.
                boolean hasPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || (ContextCompat.checkSelfPermission(parentActivity,
                        Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
                if (!hasPermission)
                    android.support.v4.app.ActivityCompat.requestPermissions(parentActivity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 190);
                else {
                    Intent intent = new Intent(parentActivity, ThemeActivity.class);
                    parentActivity.startActivity(intent);
                }

                break;

            case R.id.unlock_setting:

                UnlockSettingFragment unlockFragment = new UnlockSettingFragment();
                FragmentTransaction ftU = parentActivity.getSupportFragmentManager().beginTransaction();
                ftU.replace(R.id.container_body, unlockFragment);
                ftU.commit();
                parentActivity.getSupportActionBar().setTitle(parentActivity.getString(R.string.unlock_setting));
                break;

            case R.id.security_setting:
                SecuritySettingFragment securityFragment = new SecuritySettingFragment();
                FragmentTransaction ft7 = parentActivity.getSupportFragmentManager().beginTransaction();
                ft7.replace(R.id.container_body, securityFragment);
                ft7.commit();
                parentActivity.getSupportActionBar().setTitle(parentActivity.getString(R.string.security_setting));
                break;
            case R.id.random_key:
                RandomKeyboardFragment keyboardFragment = new RandomKeyboardFragment();
                FragmentTransaction ft8 = parentActivity.getSupportFragmentManager().beginTransaction();
                ft8.replace(R.id.container_body, keyboardFragment);
                ft8.commit();
                parentActivity.getSupportActionBar().setTitle(parentActivity.getString(R.string.random_keyboard));
                break;
            case R.id.redmi:
                MainActivity.showRedmiGuide(parentActivity);
                break;

            case R.id.intruder_selfie:
                // Only the camera permission is checked, but the request asks for both camera and
                // storage write access, with request code 0. The intruder screen is not opened on
                // the tap that makes the request.
                boolean hasCameraPermission = (ContextCompat.checkSelfPermission(parentActivity, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED);
                if (!hasCameraPermission)
                    android.support.v4.app.ActivityCompat.requestPermissions(parentActivity,
                            new String[]{Manifest.permission.CAMERA,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                else {
                    IntruderFragment intruderFragment = new IntruderFragment();
                    FragmentTransaction ft9 = parentActivity.getSupportFragmentManager().beginTransaction();
                    ft9.replace(R.id.container_body, intruderFragment);
                    ft9.commit();
                    parentActivity.getSupportActionBar().setTitle(parentActivity.getString(R.string.intruder_selfie));
                }
                break;

            case R.id.br_exit:
                showBriefTimeDialog(parentActivity);
                break;

            case R.id.cover:
                Intent intent = new Intent(parentActivity, FakeCoverActivity.class);
                parentActivity.startActivity(intent);
                break;

            case R.id.choose_language:
                showLanguageDialog(parentActivity);
                break;

            // Switches
            case R.id.lock_new_app:
                // Each settings switch flips its KeyboardSettings switch and saves "Yes" or "No"
                // under its key. switches[0] controls locking newly installed apps, switches[1]
                // the fingerprint option, and switches[6] the screen saver.
                if (KeyboardSettings.switches[0].isChecked()) {
                    KeyboardSettings.switches[0].setChecked(false);
                    PrefsHelper.putValue("LockNewInstalledApp", "No", parentActivity);
                } else {
                    KeyboardSettings.switches[0].setChecked(true);
                    PrefsHelper.putValue("LockNewInstalledApp", "Yes", parentActivity);
                }
                break;
            case R.id.finger_print_lock:
                if (KeyboardSettings.switches[1].isChecked()) {
                    KeyboardSettings.switches[1].setChecked(false);
                    PrefsHelper.putValue("FingerPrintEnable", "No", parentActivity);
                } else {
                    KeyboardSettings.switches[1].setChecked(true);
                    PrefsHelper.putValue("FingerPrintEnable", "Yes", parentActivity);
                }

                break;
            case R.id.screen_saver:
                if (KeyboardSettings.switches[6].isChecked()) {
                    PrefsHelper.putValue("ScreenSaver", "No", parentActivity);
                    KeyboardSettings.switches[6].setChecked(false);
                } else {
                    PrefsHelper.putValue("ScreenSaver", "Yes", parentActivity);
                    KeyboardSettings.switches[6].setChecked(true);
                }


                break;
        }

    }

    /**
     * Opens the intruder screen the same way as the menu entry, but skips the camera permission
     * check. IntruderActionCallback calls it to reload the list after files are deleted.
     */
    public static void showIntruderSelfie(android.support.v7.app.AppCompatActivity activity) {
        IntruderFragment intruderFragment = new IntruderFragment();
        FragmentTransaction ft1 = activity.getSupportFragmentManager().beginTransaction();
        ft1.replace(R.id.container_body, intruderFragment);
        ft1.commit();
        activity.getSupportActionBar().setTitle(activity.getString(R.string.intruder_selfie));
    }


    public static void showBriefTimeDialog(final Activity activity) {
        String selectedTime = PrefsHelper.getValue("BriefTime", activity);
        int selectedIndex = 0;
        // "Nothing Found" is matched as the stored value, and it selects the first option. Any
        // other value is looked up by its text in briefTimeOptions.
        if (selectedTime.equalsIgnoreCase("Nothing Found")) {
            selectedIndex = 0;
        } else {
            selectedIndex = PrefsHelper.indexOf(briefTimeOptions, selectedTime);
        }
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
        // The title comes from the static parentActivity, not from the activity that was passed
        // in.
        builder.setTitle(parentActivity.getString(R.string.brief_exit));
        builder.setSingleChoiceItems(briefTimeOptions, selectedIndex, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                android.support.v7.app.AlertDialog d = (android.support.v7.app.AlertDialog) dialog;
                // The option text itself is saved and shown in labels[4]. Choosing position 0
                // turns switches[8] off, and any later position turns it on. For example, picking
                // the third option saves briefTimeOptions[2] and switches it on.
                PrefsHelper.putValue("BriefTime", briefTimeOptions[d.getListView().getCheckedItemPosition()], activity);
                KeyboardSettings.labels[4].setText(briefTimeOptions[d.getListView().getCheckedItemPosition()]);
                if (d.getListView().getCheckedItemPosition() == 0) {
                    KeyboardSettings.switches[8].setChecked(false);

                } else {
                    KeyboardSettings.switches[8].setChecked(true);

                }
                dialog.dismiss();
            }
        });
        android.support.v7.app.AlertDialog dialog = builder.create();
        dialog.show();

    }

}
