/*
 * Mirrors the "FakeCover" preference in a switch. The switch starts checked only when the stored
 * value is "Enabled" in any letter case, so an unset value shows as off. Each toggle writes
 * "Enabled" or "Disabled" at once, with no separate save step.
 */
package com.mimevik.applock.activities;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.widget.CompoundButton;

import com.mimevik.applock.R;
import com.mimevik.applock.utils.PrefsHelper;

/**
 * Turns the fake cover on or off; LockService shows FakeCoverDialog while "FakeCover" is "Enabled".
 */
public class FakeCoverActivity extends android.support.v7.app.AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fake_cover);
        setSupportActionBar((Toolbar) findViewById(R.id.my_awesome_toolbar));
        getSupportActionBar().setTitle(getString(R.string.row_cover));
        SwitchCompat coverSwitch = (SwitchCompat) findViewById(R.id.fake_cover_switch);
        coverSwitch.setChecked(PrefsHelper.getString("FakeCover", this).equalsIgnoreCase("Enabled"));
        coverSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // Writing on every change keeps the stored value in step with the switch however
                // the screen is left.
                PrefsHelper.putValue("FakeCover", checked ? "Enabled" : "Disabled", FakeCoverActivity.this);
            }
        });
    }
}
