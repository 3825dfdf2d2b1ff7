package com.mimevik.applock.password;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.mimevik.applock.R;
import com.mimevik.applock.activities.InstallDialogActivity;
import com.mimevik.applock.utils.AppLockStore;
import com.mimevik.applock.utils.PrefsHelper;

/**
 * Keypad of the password lock (LockPassword or PasswordLockDialog). A key adds its label to
 * LockPassword.enteredPassword, clear empties it and delete drops its last digit. Once it is as
 * long as LockPassword.passwordCode it is compared: the right code unlocks, a wrong one is
 * refused and cleared.
 */
public class KeypadClickListener implements View.OnClickListener {
	Object lock;
	TextView text;
	String packageName;

	public KeypadClickListener(LockPassword lock) {
		this.lock = lock;
		packageName = lock.getIntent().getStringExtra("Package");
	}

	KeypadClickListener(Dialog lock, String packageName) {
		this.lock = lock;
		this.packageName = packageName;
		text = (TextView) lock.findViewById(R.id.pass_text);
	}

	@Override
	public void onClick(View v) {
		String typed = LockPassword.enteredPassword;
		vibrate(v.getContext(), "VibratePassword");
		if (v.getId() == R.id.clear) {
			typed = "";
		} else if (v.getId() == R.id.delete) {
			typed = typed.substring(0, Math.max(0, typed.length() - 1));
		} else {
			typed += ((Button) v).getText();
		}
		if (typed.length() >= LockPassword.passwordCode.length()) {
			check(v.getContext(), typed, LockPassword.passwordCode, packageName, lock);
			typed = "";
		}
		LockPassword.enteredPassword = typed;
		(text != null ? text : LockPassword.passText).setText(typed.replaceAll(".", "*"));
	}

	/** The right code unlocks the lock (an Activity or a Dialog); a wrong one is only told. */
	public static void check(Context context, String entered, String code, String packageName, Object lock) {
		if (entered.equals(code)) {
			unlock(context, packageName, lock);
		} else {
			Toast.makeText(context, R.string.lock_wrong_code, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Records the package's unlock time, which LockService's BriefTime rules read, and closes the
	 * lock: a dialog is dismissed, an activity finishes with RESULT_OK.
	 */
	public static void unlock(Context context, String packageName, Object lock) {
		if (packageName != null) {
			new AppLockStore(context).setLockTime(packageName, InstallDialogActivity.getCurrentTime());
		}
		LockPassword.enteredPassword = "";
		if (lock instanceof Dialog) {
			((Dialog) lock).dismiss();
		} else {
			((Activity) lock).setResult(Activity.RESULT_OK);
			((Activity) lock).finish();
		}
	}

	/** Vibrates briefly when the given setting is "Enable". */
	static void vibrate(Context context, String key) {
		if (PrefsHelper.getValue(key, context).equalsIgnoreCase("Enable")) {
			((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(40);
		}
	}
}
