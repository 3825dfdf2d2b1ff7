/*
 * Shows the static anti_lost layout and switches the toolbar button from settings to back, so a
 * tap goes through MainActivity.onBackPressed.
 */
package com.mimevik.applock.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mimevik.applock.R;

/**
 * How to get back in after forgetting the lock.
 */
public class AntiLostGuideFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        MainActivity.drawerToggle.setDrawerIndicatorEnabled(false);
        return layoutInflater.inflate(R.layout.anti_lost, viewGroup, false);
    }
}
