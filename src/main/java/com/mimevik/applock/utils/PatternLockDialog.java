/*
 * Shows the pattern lock as a full-screen overlay for one package. Construction wires the
 * PatternView listener and the forgot link, then shows the dialog through
 * PasswordLockDialog.showOver. Each finished pattern goes to KeypadClickListener.check together
 * with the saved "PatternCode" and this dialog.
 */
package com.mimevik.applock.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.mimevik.applock.R;
import com.mimevik.applock.password.ForgotActivity;
import com.mimevik.applock.password.KeypadClickListener;
import com.mimevik.applock.password.PasswordLockDialog;
import com.mimevik.applock.password.PatternView;

/**
 * The pattern lock shown by LockService as a dialog over the locked app. It shows itself on
 * construction; the last one built is in {@link #dialog}.
 */
public class PatternLockDialog extends Dialog implements PatternView.PatternListener {
	public static Dialog dialog;
	/**
	 * Null when FakeCoverDialog built this from a context that is not LockService.
	 */
	String packageName;

	public PatternLockDialog(Context context, Bitmap appIcon, String packageName) {
		super(context, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
		dialog = this;
		this.packageName = packageName;
		setContentView(R.layout.lock_pattern);
		((ImageView) findViewById(R.id.app_icon)).setImageBitmap(appIcon);
		((PatternView) findViewById(R.id.pattern_view)).listener = this;
		findViewById(R.id.forgot_password_1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getContext().startActivity(new Intent(getContext(), ForgotActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				// Dismissed once ForgotActivity starts, so the overlay does not cover it.
				dismiss();
			}
		});
		PasswordLockDialog.showOver(this);
	}

	@Override
	public void onPattern(String pattern) {
		// The pattern arrives as dot indexes in the order drawn, for example "0124", and is
		// checked against the stored code.
		KeypadClickListener.check(getContext(), pattern, PrefsHelper.getString("PatternCode", getContext()), packageName, this);
	}
}
