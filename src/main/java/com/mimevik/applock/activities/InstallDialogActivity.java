/*
 * Asks whether to lock a newly installed app. The message names the app from extra "AppName", the
 * lock button adds extra "Package" to AppLockStore, and either button closes the screen.
 * getCurrentTime gives the timestamp string that the unlock code stores.
 */
package com.mimevik.applock.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mimevik.applock.R;
import com.mimevik.applock.utils.AppLockStore;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Offers to lock an app that was just installed (extras "AppName" and "Package").
 */
public class InstallDialogActivity extends Activity implements View.OnClickListener {

    /**
     * Now in the format LockService parses lock times with.
     */
    public static String getCurrentTime() {
        // Two-digit year and 24-hour clock, with a new formatter on each call in the default
        // locale and time zone.
        return new SimpleDateFormat("yy/MM/dd HH:mm:ss").format(new Date());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.install_dialog);
        ((TextView) findViewById(R.id.message)).setText(getString(R.string.lock_new_app_msg, getIntent().getStringExtra("AppName")));
        findViewById(R.id.lock_button).setOnClickListener(this);
        findViewById(R.id.cancel_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lock_button)
            new AppLockStore(this).addApp(getIntent().getStringExtra("Package"));
        finish();
    }
}
