/*
 * Pattern lock shown over a locked app, with that app's icon taken from extra "AppIcon". A drawn
 * pattern goes to KeypadClickListener.check against the stored "PatternCode". A match records the
 * unlock time for extra "Package" and finishes with RESULT_OK, and a mismatch only shows a toast.
 * The forgot link opens ForgotActivity instead.
 */
package com.mimevik.applock.password;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.mimevik.applock.R;
import com.mimevik.applock.utils.PrefsHelper;

/** Pattern lock screen: the stored "PatternCode" unlocks it; Back goes home like LockPassword's. */
public class AppLockPattern extends Activity implements PatternView.PatternListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lock_pattern);
		((ImageView) findViewById(R.id.app_icon)).setImageBitmap((Bitmap) getIntent().getParcelableExtra("AppIcon"));
		((PatternView) findViewById(R.id.pattern_view)).listener = this;
		findViewById(R.id.forgot_password_1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AppLockPattern.this, ForgotActivity.class));
				finish();
			}
		});
	}

	@Override
	public void onPattern(String pattern) {
		KeypadClickListener.check(this, pattern, PrefsHelper.getString("PatternCode", this), getIntent().getStringExtra("Package"), this);
	}

	@Override
	public void onBackPressed() {
		ManageSpaceActivity.isLockShown = false;
		// Back goes to the home screen instead of returning to the app behind the lock.
		startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		finish();
	}
}
