/*
 * Settings screen for the random keyboard, with a toggle row and a preview made of ten
 * TextSwitcher digits. Tapping the row flips the switch and saves "Enabled" or "Disabled" under
 * the "RandomKeyboard" preference. It also updates switches[3] in KeyboardSettings, so both
 * screens show the same state. When the view is created, a Handler timer reads
 * KeyboardSettings.getDigitSet several times and fades the digits in that order into the ten
 * switchers.
 */
package com.mimevik.applock.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.mimevik.applock.R;
import com.mimevik.applock.utils.PrefsHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class RandomKeyboardFragment extends Fragment implements ViewSwitcher.ViewFactory {
    View rootView;

    /**
     * Index i of this array matches index i of digitIds, so the tenth switcher (index 9) shows the
     * key for zero.
     */
    TextSwitcher[] digitSwitchers = new TextSwitcher[10];
    int digitIds[] = {
            R.id.one, R.id.two, R.id.three, R.id.four, R.id.five,
            R.id.six, R.id.seven, R.id.eight, R.id.nine, R.id.zero
    };

    Animation fadeInAnimation;
    Animation fadeOutAnimation;
    LinearLayout randomKeyboardLayout;
    SwitchCompat randomSetSwitch;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        rootView = layoutInflater.inflate(R.layout.textswitcher, viewGroup, false);
        fadeInAnimation = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
        fadeOutAnimation = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out);
        initViews(rootView);


        // Only a stored value equal to "Enabled", ignoring case, turns the switch on, and any
        // other value leaves it off.
        if (PrefsHelper.getValue("RandomKeyboard", getActivity()).equalsIgnoreCase("Enabled")) {
            randomSetSwitch.setChecked(true);
        } else {
            randomSetSwitch.setChecked(false);
        }

        randomKeyboardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The local switch, the "RandomKeyboard" preference and
                // KeyboardSettings.switches[3] are always set together so they do not disagree.
                if (!randomSetSwitch.isChecked()) {
                    randomSetSwitch.setChecked(true);
                    PrefsHelper.putValue("RandomKeyboard", "Enabled", getActivity());
                    KeyboardSettings.switches[3].setChecked(true);

                } else {
                    KeyboardSettings.switches[3].setChecked(false);
                    randomSetSwitch.setChecked(false);
                    PrefsHelper.putValue("RandomKeyboard", "Disabled", getActivity());
                }
            }
        });


        final Handler handler = new Handler();

        // Shuffles the shown digits a few times as a preview
        Runnable runnable = new Runnable() {
            public void run() {
                // The set is copied into a list on each tick, and the order it iterates in is the
                // order the digits are shown. It must hold at least ten elements, or get(i)
                // throws.
                Set s = KeyboardSettings.getDigitSet();

                final List randomNumbers = new ArrayList<>(s);
                tickCount++;
                // tickCount is incremented before the check, so the digits are updated for counts
                // 1 to 19. The first update comes at 100 ms and the rest come 200 ms apart, so the
                // last one is at 100 + 18 × 200 = 3700 ms. The run at count 20 stops the loop.
                if (tickCount < 20) {

                    for (int i = 0; i < 10; i++) {
                        digitSwitchers[i].setText(randomNumbers.get(i) + "");
                    }

                    handler.postDelayed(this, 200);
                }
            }
        };
        // The counter is reset before the first post, so each new view plays the whole preview
        // again.
        tickCount = 0;
        handler.postDelayed(runnable, 100);


        return rootView;
    }


    int tickCount = 0;

    @Override
    public View makeView() {
        TextView t = new TextView(getActivity());
        t.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        t.setTextSize(26);
        t.setTextColor(Color.parseColor("#ffffff"));
        t.setGravity(Gravity.CENTER);
        return t;
    }


    private void initViews(View rootView) {
        for (int i = 0; i < digitIds.length; i++) {
            digitSwitchers[i] = (TextSwitcher) rootView.findViewById(digitIds[i]);
            digitSwitchers[i].setFactory(this);
            digitSwitchers[i].setInAnimation(fadeInAnimation);
            digitSwitchers[i].setOutAnimation(fadeOutAnimation);
        }
        randomKeyboardLayout = (LinearLayout) rootView.findViewById(R.id.random_keyboard_layout);
        randomSetSwitch = (SwitchCompat) rootView.findViewById(R.id.random_set_switch);
    }

    private int counter =0;

}
