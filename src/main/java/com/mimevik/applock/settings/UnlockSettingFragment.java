/*
 * Lets the user pick pattern or password as the lock type. The password row always opens
 * PasswordScreen, while the pattern row opens ChangePatternActivity only when pattern is not
 * already selected. On every resume, the stored LockType decides which settings fragment replaces
 * the inner container, which radio is checked, and which label gets the pass_ok prefix. The radios
 * are static, so the static show methods act on whichever instance bound them last, and
 * selectLockType uses MainActivity.instance as their host.
 */
package com.mimevik.applock.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.mimevik.applock.R;
import com.mimevik.applock.activities.MainActivity;
import com.mimevik.applock.password.ChangePatternActivity;
import com.mimevik.applock.password.PasswordScreen;
import com.mimevik.applock.utils.PrefsHelper;

public class UnlockSettingFragment extends Fragment {

	FrameLayout container;

	RadioGroup radioGroup;

	/**
	 * Static so the static show methods can reach them. bindViews must run before any of those
	 * methods is called.
	 */
	public static RadioButton patternRadio, passwordRadio;

	RelativeLayout patternLayout, passwordLayout;

	View rootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated with no parent, so the root view's layout parameters are not resolved against a
		// container.
		rootView = inflater.inflate(R.layout.unlock_setting_tab, null);
		bindViews(getActivity(),rootView);

		passwordLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
					// Opens even when password is already the selected type, which lets the user
					// change it from here.
					Intent intent = new Intent(getActivity(), PasswordScreen.class);
					startActivity(intent);
			}
		});

		patternLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When pattern is already selected, tapping its row does nothing. The pattern
				// settings fragment in the container handles changing it.
				if (!UnlockSettingFragment.patternRadio.isChecked()) {
					Intent intent = new Intent(getActivity(), ChangePatternActivity.class);
					startActivity(intent);
				}
			}
		});

		return rootView;
	}

	/**
	 * Each resume goes through selectLockType and commits another replace transaction onto the
	 * back stack.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Posted after this transaction, on each resume, so a lock type just set shows.
		rootView.post(new Runnable() { public void run() { selectLockType(); } });
	}

	public void bindViews(Activity activity,View v) {
		// These two views are looked up through the rootView field, and the rest through v. Both
		// refer to the same view, since onCreateView passes rootView.
		container = (FrameLayout) rootView.findViewById(R.id.container_fragment);
		radioGroup = (RadioGroup)  rootView.findViewById(R.id.radioGroup1);

		patternRadio = (RadioButton) v.findViewById(R.id.radio_pattern);
		passwordRadio = (RadioButton) v.findViewById(R.id.radio_pwd);
		patternLayout = (RelativeLayout) v.findViewById(R.id.pat_lout);
		passwordLayout = (RelativeLayout) v.findViewById(R.id.pwd_lout);
	}

	/**
	 * Swaps PatternSettingFragment into the inner container and records the swap on the back
	 * stack. The commit is asynchronous, but the radios and labels are updated right away.
	 */
	public static void showPatternSetting(AppCompatActivity activity) {
		PatternSettingFragment fragment = new PatternSettingFragment();
		FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.container_fragment, fragment).addToBackStack(null);
		transaction.commit();
		activity.getSupportActionBar().setTitle(activity.getString(R.string.unlock_setting));
		// Both radios are set explicitly, so that updateRadioLabels finds exactly one of them
		// checked.
		patternRadio.setChecked(true);
		passwordRadio.setChecked(false);
		updateRadioLabels(activity);

	}

	public static void showPasswordSetting(AppCompatActivity activity) {
		PasswordSettingFragment fragment = new PasswordSettingFragment();
		FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.container_fragment, fragment).addToBackStack(null);
		transaction.commit();
		activity.getSupportActionBar().setTitle(activity.getString(R.string.unlock_setting));
		// Mirrors showPatternSetting, but with the password radio checked.
		patternRadio.setChecked(false);
		passwordRadio.setChecked(true);
		updateRadioLabels(activity);
	}

	//Dynamic Adding of text before radion button.
	public static void updateRadioLabels(Activity activity) {
		// With pattern checked, the pattern radio reads pass_ok followed by pattern, and the
		// password radio reads just password. With neither checked, both labels are left as they
		// were.
		if(patternRadio.isChecked()){
			patternRadio.setText(activity.getString(R.string.pass_ok) + activity.getString(R.string.pattern));
			passwordRadio.setText(activity.getString(R.string.password));
		}
		if(passwordRadio.isChecked()){
			passwordRadio.setText(activity.getString(R.string.pass_ok) + activity.getString(R.string.password));
			patternRadio.setText(activity.getString(R.string.pattern));
		}
	}

	public void selectLockType(){

		// Only Password, compared without case, selects the password screen. Any other stored
		// value shows the pattern settings.
		if(PrefsHelper.getValue("LockType",getActivity()).equalsIgnoreCase("Password")){
			// The host activity comes from the static MainActivity.instance, not from getActivity.
			showPasswordSetting(MainActivity.instance);
		}else{
			showPatternSetting(MainActivity.instance);
		}
	}

}
