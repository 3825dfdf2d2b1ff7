/*
 * Shows a licence text, read from an app asset, once per app version code and blocks the app until
 * the user answers. showEulaIfNeeded checks a boolean preference keyed by "eula_" plus the version
 * code. OK stores true under that key so the dialog is skipped next time. Cancel finishes the
 * activity and leaves the flag unset, so the dialog appears again on the next launch.
 */
package com.sm.webbrowser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.browser.app.R;

import java.io.IOException;
import java.io.InputStream;

public class EulaDialog {

    private Activity activity;
    private String prefix = "eula_";
    private String assetName = "hwbeula.txt";

    public EulaDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns null when the package name cannot be found.
     */
    private PackageInfo getPackageInfo() {
        PackageInfo pi = null;
        try {
            pi = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pi;
    }

    public void showEulaIfNeeded(final Context ctx) {
        final PackageInfo info = getPackageInfo();
        // Each new versionCode gives a new key, so every update shows the dialog again; for
        // example, version 12 uses the key "eula_12".
        final String key = prefix + info.versionCode;

        final SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(activity);
        if(!prefs.getBoolean(key, false)) {
            String title = activity.getString(R.string.app_name) + " v" + info.versionName;
            String message = readAsset(assetName, ctx);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity).
                    setTitle(title).
                    setMessage(message).
                    setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putBoolean(key, true);
                            // commit writes the flag synchronously before the dialog is dismissed.
                            editor.commit();
                            dialogInterface.dismiss();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            activity.finish();
                        }
                    });
            // The dialog is not cancelable, so back presses and outside taps cannot close it; the
            // user must pick one of the two buttons.
            builder.setCancelable(false);
            builder.create().show();
        }
    }

    /**
     * Sizes a buffer with available() and decodes it with the platform default charset. Any
     * IOException leaves the result as the empty string.
     */
    public String readAsset(String assetName, Context con) {
        String out = "";
        try {
            InputStream in = con.getAssets().open(assetName);
            int size = in.available();
            byte[] buf = new byte[size];
            in.read(buf);
            in.close();
            out = new String(buf);
        } catch (IOException e) {}
        return out;
    }
}
