package com.mimevik.applock.password;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mimevik.applock.utils.PrefsHelper;

/** The system's "manage space" screen: asks for the lock of the lock type, then opens DataClear. */
public class ManageSpaceActivity extends Activity {
	/** True while the lock asked for here shows; the lock clears it when left by Home or Back. */
	public static boolean isLockShown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			isLockShown = true;
			boolean password = PrefsHelper.getString("LockType", this).equalsIgnoreCase("Password");
			startActivityForResult(new Intent(this, password ? LockPassword.class : AppLockPattern.class), 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		isLockShown = false;
		if (resultCode == RESULT_OK) startActivity(new Intent(this, DataClear.class));
		finish();
	}
}
