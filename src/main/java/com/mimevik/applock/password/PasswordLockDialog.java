/*
 * Builds the password lock as a full-screen overlay dialog for one locked package, and shares
 * LockPassword's static entry state and key ids. Construction clears the typed digits and loads
 * the saved code from "PasswordCode". It may relabel the keys in a random digit order, wires every
 * key to one KeypadClickListener bound to this dialog and package, then shows itself. showOver
 * also serves the pattern and fake-cover dialogs, so the window type and cancel rule for all three
 * are set there.
 */
package com.mimevik.applock.password;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.mimevik.applock.R;
import com.mimevik.applock.activities.KeyboardSettings;
import com.mimevik.applock.utils.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * LockPassword's keypad shown by LockService as a dialog over the locked app. It shows itself on
 * construction; the last one built is in {@link #dialog}.
 */
public class PasswordLockDialog extends Dialog {
	/**
	 * Each new instance overwrites this, including ones built by FakeCoverDialog's long press, so
	 * it holds only the latest.
	 */
	public static Dialog dialog;

	public PasswordLockDialog(Context context, Bitmap appIcon, String packageName) {
		super(context, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
		dialog = this;
		setContentView(R.layout.lock_password);
		((ImageView) findViewById(R.id.app_icon)).setImageBitmap(appIcon);
		findViewById(R.id.finger_print).setVisibility(View.INVISIBLE);
		// Cleared before any key is wired, so digits left from an earlier dialog never count
		// toward this attempt.
		LockPassword.enteredPassword = "";
		LockPassword.passwordCode = PrefsHelper.getString("PasswordCode", context);
		List<Integer> digits = new ArrayList<Integer>();
		// Any value but "Enabled" keeps the layout's own labels, including the "Nothing Found"
		// read when the key is unset.
		if (PrefsHelper.getString("RandomKeyboard", context).equalsIgnoreCase("Enabled")) {
			digits.addAll(KeyboardSettings.getRandomNumbers());
		}
		KeypadClickListener keypad = new KeypadClickListener(this, packageName);
		for (int i = 0; i < LockPassword.keyIds.length; i++) {
			Button key = (Button) findViewById(LockPassword.keyIds[i]);
			key.setOnClickListener(keypad);
			// Keys past the random list's size keep their layout text; with the list empty, no key
			// is relabelled.
			if (i < digits.size()) key.setText("" + digits.get(i));
		}
		findViewById(R.id.forgot_password_1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getContext().startActivity(new Intent(getContext(), ForgotActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				dismiss();
			}
		});
		showOver(this);
	}

	/** Shows a lock dialog over other apps. It can't be cancelled: Home is the way out. */
	public static void showOver(Dialog dialog) {
		// Uses TYPE_APPLICATION_OVERLAY from Android O on and TYPE_PHONE before it, so the dialog
		// can sit above other apps' windows.
		dialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE);
		dialog.setCancelable(false);
		dialog.show();
	}
}
