/*
 * Shows the pattern settings with three rows: one opens ChangePatternActivity, one toggles
 * vibration stored under VibratePattern, and one toggles pattern visibility stored under
 * VisiblePattern. The two toggles use opposite defaults. Visibility is on unless the stored value
 * is Disable, and vibration is off unless it is Enable, so with neither key set the screen shows
 * visible on and vibrate off. Each tap flips the switch and writes the matching Enable or Disable
 * value.
 */
package com.mimevik.applock.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mimevik.applock.R;
import com.mimevik.applock.password.ChangePatternActivity;
import com.mimevik.applock.utils.PrefsHelper;

public class PatternSettingFragment extends Fragment {

	LinearLayout changePatternLayout;
	LinearLayout showPatternLayout;
	LinearLayout vibratePatternLayout;

	SwitchCompat vibratePatternSwitch, visiblePatternSwitch;

	View rootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.fragment_pattern_setting, container, false);

		bindViews(rootView);

		String visible = PrefsHelper.getValue("VisiblePattern",getActivity());
		// Only Disable, compared without case, turns visibility off. Any other value, including
		// anything unexpected, shows it on.
		if(visible.equalsIgnoreCase("Disable")){
			visiblePatternSwitch.setChecked(false);;
		}else{
			visiblePatternSwitch.setChecked(true);
		}

		String vibrate = PrefsHelper.getValue("VibratePattern",getActivity());
		// The opposite rule: only Enable turns vibration on.
		if(vibrate.equalsIgnoreCase("Enable")){
			vibratePatternSwitch.setChecked(true);
		}else{
			vibratePatternSwitch.setChecked(false);
		}

		changePatternLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ChangePatternActivity.class);
				startActivity(intent);

			}
		});

		// Flips the vibrate switch and stores the new state in the same step, so the preference
		// always matches what is shown.
		vibratePatternLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(vibratePatternSwitch.isChecked()){
					vibratePatternSwitch.setChecked(false);
					PrefsHelper.setValue("VibratePattern","Disable",getActivity());
				}else {
					vibratePatternSwitch.setChecked(true);
					PrefsHelper.setValue("VibratePattern","Enable",getActivity());
				}
			}
		});

		// The same flip-and-store step, for pattern visibility.
		showPatternLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(visiblePatternSwitch.isChecked()){
					visiblePatternSwitch.setChecked(false);
					PrefsHelper.setValue("VisiblePattern","Disable",getActivity());
				}else {
					visiblePatternSwitch.setChecked(true);
					PrefsHelper.setValue("VisiblePattern","Enable",getActivity());
				}


			}
		});


		return rootView;
	}

	/**
	 * Binds all five views. The listeners set in onCreateView depend on these fields being filled
	 * first.
	 */
	private void bindViews(View v){
		changePatternLayout = (LinearLayout) v.findViewById(R.id.change_pattern_lout);
		vibratePatternLayout = (LinearLayout) v.findViewById(R.id.touch_pat_vibrate_lout);
		showPatternLayout = (LinearLayout) v.findViewById(R.id.show_pattern_lout);

		vibratePatternSwitch = (SwitchCompat) v.findViewById(R.id.vibrate_pattern);
		visiblePatternSwitch = (SwitchCompat) v.findViewById(R.id.pattern_visible);
	}

}
