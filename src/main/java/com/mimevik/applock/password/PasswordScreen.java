/*
 * Saves a new numeric password when Save is tapped. The first field must hold at least four digits
 * and equal the second exactly. Otherwise a toast shows the rule and nothing is stored. On success
 * the code and the lock type "Password" are written, then the screen closes.
 */
package com.mimevik.applock.password;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.mimevik.applock.R;
import com.mimevik.applock.utils.PrefsHelper;

/** Sets the password: 4 or more digits typed twice alike become "PasswordCode" and the lock type. */
public class PasswordScreen extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lock_set_password);
		final EditText first = (EditText) findViewById(R.id.new_password);
		final EditText second = (EditText) findViewById(R.id.confirm_password);
		findViewById(R.id.save_password).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = first.getText().toString();
				// For example, "1234" typed twice passes. "123" and "12a4" fail the pattern, and
				// "1234" against "1235" fails the match.
				if (!code.matches("\\d{4,}") || !code.equals(second.getText().toString())) {
					Toast.makeText(PasswordScreen.this, R.string.lock_password_rule, Toast.LENGTH_SHORT).show();
					return;
				}
				PrefsHelper.setValue("PasswordCode", code, PasswordScreen.this);
				PrefsHelper.setValue("LockType", "Password", PasswordScreen.this);
				finish();
			}
		});
	}
}
