/*
 * Shows one button whose background comes from the int extra "color", or
 * PrefsHelper.DEFAULT_THEME_COLOR when the starter passes none; tapping it starts MainActivityRed.
 */
package com.chatlockslide.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.browser.app.R;
import com.mimevik.applock.utils.PrefsHelper;
import com.sm.webbrowser.MainActivityRed;

/**
 * Entry of the private browser: one button, in the theme colour of extra "color", opens it.
 */
public class Introduction extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.introduction);
		Button open = (Button) findViewById(R.id.open_browser);
		open.setBackgroundColor(getIntent().getIntExtra("color", PrefsHelper.DEFAULT_THEME_COLOR));
		open.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Introduction.this, MainActivityRed.class));
				// Finishing here keeps Back in the browser from returning to this screen.
				finish();
			}
		});
	}
}
