package com.mimevik.applock.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.mimevik.applock.R;
import com.mimevik.applock.libsandservices.LockService;
import com.mimevik.applock.password.PasswordLockDialog;

/**
 * A fake "has stopped" message over a locked app. OK goes home; a long press on OK opens the real
 * lock dialog of the lock type. It shows itself on construction; the last one is in {@link #dialog}.
 */
public class FakeCoverDialog extends Dialog {
	public static Dialog dialog;

	public FakeCoverDialog(final Context context, final Bitmap appIcon, String appLabel) {
		super(context, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
		dialog = this;
		setContentView(R.layout.lock_fake_cover);
		((TextView) findViewById(R.id.fake_text)).setText(context.getString(R.string.lock_fake_stopped, appLabel));
		View ok = findViewById(R.id.fake_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				dismiss();
			}
		});
		ok.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				dismiss();
				// LockService passes itself: its current package is the app being covered.
				String packageName = context instanceof LockService ? ((LockService) context).currentPackage : null;
				if (PrefsHelper.getString("LockType", context).equalsIgnoreCase("Password")) {
					new PasswordLockDialog(context.getApplicationContext(), appIcon, packageName);
				} else {
					new PatternLockDialog(context.getApplicationContext(), appIcon, packageName);
				}
				return true;
			}
		});
		PasswordLockDialog.showOver(this);
	}
}
