/*
 * Shows the password settings: one row opens PasswordScreen to change the password, and another
 * toggles vibration, stored as "Enable" or "Disable" under VibratePassword. The switch is read
 * from preferences once, when the view is created. After that, each tap on the row flips the
 * switch and writes the matching value, which keeps the two in step.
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
import com.mimevik.applock.password.PasswordScreen;
import com.mimevik.applock.utils.PrefsHelper;

public class PasswordSettingFragment extends Fragment {

	LinearLayout changePasswordLayout;
	LinearLayout vibrateLayout;

	SwitchCompat vibrateSwitch;

	View rootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.fragment_password_setting, container, false);
		bindViews(rootView);

		// Only the value Enable, compared without case, turns the switch on. Any other stored
		// value leaves it off.
		String vibrateString = PrefsHelper.getValue("VibratePassword",getActivity());

		if(vibrateString.equalsIgnoreCase("Enable")){
			vibrateSwitch.setChecked(true);
		}else{
			vibrateSwitch.setChecked(false);
		}

		changePasswordLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), PasswordScreen.class);
				startActivity(intent);
			}
		});

		// The whole row acts as the toggle, and the switch and the stored value are updated
		// together on each tap.
		vibrateLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(vibrateSwitch.isChecked()){
					vibrateSwitch.setChecked(false);
					PrefsHelper.setValue("VibratePassword","Disable",getActivity());
				}else {
					vibrateSwitch.setChecked(true);
					PrefsHelper.setValue("VibratePassword","Enable",getActivity());
				}

			}
		});

		return rootView;
	}

	/**
	 * Must run before the listeners are attached, because they use these fields.
	 */
	private void bindViews(View v){

		changePasswordLayout = (LinearLayout) v.findViewById(R.id.change_psswd_lout);
		vibrateLayout = (LinearLayout) v.findViewById(R.id.touch_pwd_vibrate_lout);

		vibrateSwitch = (SwitchCompat) v.findViewById(R.id.vibrate_password);
	}

}
