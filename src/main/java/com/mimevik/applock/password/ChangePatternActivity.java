/*
 * Two-step pattern setup on the lock layout. firstPattern holds the first drawing. A matching
 * second drawing is saved as "PatternCode", sets "LockType" to "Pattern" and closes the screen; a
 * different one starts over.
 */
package com.mimevik.applock.password;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mimevik.applock.R;
import com.mimevik.applock.utils.PrefsHelper;

/** Sets the pattern: drawn twice alike, it becomes "PatternCode" and pattern the lock type. */
public class ChangePatternActivity extends Activity implements PatternView.PatternListener {
	String firstPattern;
	TextView text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lock_pattern);
		text = (TextView) findViewById(R.id.pattern_text);
		text.setText(R.string.lock_draw_new_pattern);
		// The shared lock layout's forgot link has no use while a pattern is being set.
		findViewById(R.id.forgot_password_1).setVisibility(View.GONE);
		((PatternView) findViewById(R.id.pattern_view)).listener = this;
	}

	@Override
	public void onPattern(String pattern) {
		if (firstPattern == null) {
			firstPattern = pattern;
			text.setText(R.string.lock_draw_pattern_again);
		} else if (pattern.equals(firstPattern)) {
			PrefsHelper.setValue("PatternCode", pattern, this);
			PrefsHelper.setValue("LockType", "Pattern", this);
			finish();
		} else {
			// Clearing firstPattern makes the next drawing the first of a new pair.
			firstPattern = null;
			text.setText(R.string.lock_draw_new_pattern);
			Toast.makeText(this, R.string.lock_pattern_mismatch, Toast.LENGTH_SHORT).show();
		}
	}
}
