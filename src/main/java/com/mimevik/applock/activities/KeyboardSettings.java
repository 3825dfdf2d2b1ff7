package com.mimevik.applock.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimevik.applock.R;
import com.mimevik.applock.utils.PrefsHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The settings list. Its switches and labels are static so SettingsMenuListener and
 * RandomKeyboardFragment can update them; only the slots they use are filled.
 */
public class KeyboardSettings extends Fragment {
    public static SwitchCompat[] switches = new SwitchCompat[9];
    public static TextView[] labels = new TextView[5];

    int[] rowIds = {
            R.id.share, R.id.feedback, R.id.anti_lost_guide, R.id.about, R.id.eula, R.id.submit_review,
            R.id.lock_screen_thm, R.id.unlock_setting, R.id.security_setting, R.id.random_key, R.id.redmi,
            R.id.intruder_selfie, R.id.br_exit, R.id.cover, R.id.choose_language, R.id.lock_new_app,
            R.id.finger_print_lock, R.id.screen_saver
    };

    /**
     * The ten digits in a new random order; LockPassword labels its keys in this order.
     */
    public static Set<Integer> getRandomNumbers() {
        List<Integer> digits = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            digits.add(i);
        }
        Collections.shuffle(digits);
        return new LinkedHashSet<>(digits);
    }

    public static Set getDigitSet() {
        return getRandomNumbers();
    }

    /**
     * IntruderActionCallback is package-private, so the intruder list opens its selection mode here.
     */
    public static void startIntruderSelection(Activity activity) {
        activity.startActionMode(new IntruderActionCallback());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.settings_list, container, false);
        SettingsMenuListener listener = new SettingsMenuListener((android.support.v7.app.AppCompatActivity) getActivity());
        for (int id : rowIds) {
            view.findViewById(id).setOnClickListener(listener);
        }
        switches[0] = (SwitchCompat) view.findViewById(R.id.lock_new_app_switch);
        switches[1] = (SwitchCompat) view.findViewById(R.id.finger_print_switch);
        switches[3] = (SwitchCompat) view.findViewById(R.id.random_key_switch);
        switches[6] = (SwitchCompat) view.findViewById(R.id.screen_saver_switch);
        switches[8] = (SwitchCompat) view.findViewById(R.id.brief_exit_switch);
        labels[0] = (TextView) view.findViewById(R.id.language_label);
        labels[4] = (TextView) view.findViewById(R.id.brief_exit_label);

        // The readers treat "No" as off for new-app locking and fingerprint, so unset means on.
        switches[0].setChecked(!PrefsHelper.getString("LockNewInstalledApp", getActivity()).equalsIgnoreCase("No"));
        switches[1].setChecked(!PrefsHelper.getString("FingerPrintEnable", getActivity()).equalsIgnoreCase("No"));
        switches[3].setChecked(PrefsHelper.getString("RandomKeyboard", getActivity()).equalsIgnoreCase("Enabled"));
        switches[6].setChecked(PrefsHelper.getString("ScreenSaver", getActivity()).equalsIgnoreCase("Yes"));
        String language = PrefsHelper.getString("Language", getActivity());
        labels[0].setText(language.equals("Nothing Found") ? getString(R.string.english) : language);
        // indexOf gives 0, the off entry, for an unset value.
        int brief = PrefsHelper.indexOf(SettingsMenuListener.briefTimeOptions, PrefsHelper.getString("BriefTime", getActivity()));
        labels[4].setText(SettingsMenuListener.briefTimeOptions[brief]);
        switches[8].setChecked(brief != 0);
        return view;
    }
}
