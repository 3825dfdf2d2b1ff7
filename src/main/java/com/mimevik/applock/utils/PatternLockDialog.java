package com.mimevik.applock.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.mimevik.applock.R;
import com.mimevik.applock.password.KeypadClickListener;
import com.mimevik.applock.password.PasswordLockDialog;
import com.mimevik.applock.password.PatternView;

/**
 * The pattern lock shown by LockService as a dialog over the locked app. It shows itself on
 * construction; the last one built is in {@link #dialog}.
 */
public class PatternLockDialog extends Dialog implements PatternView.PatternListener {
	public static Dialog dialog;
	String packageName;

	public PatternLockDialog(Context context, Bitmap appIcon, String packageName) {
		super(context, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
		dialog = this;
		this.packageName = packageName;
		setContentView(R.layout.lock_pattern);
		((ImageView) findViewById(R.id.app_icon)).setImageBitmap(appIcon);
		((PatternView) findViewById(R.id.pattern_view)).listener = this;
		PasswordLockDialog.showOver(this);
	}

	@Override
	public void onPattern(String pattern) {
		KeypadClickListener.check(getContext(), pattern, PrefsHelper.getString("PatternCode", getContext()), packageName, this);
	}
}
