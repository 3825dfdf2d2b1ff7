/*
 * Builds the about page by putting the app name, its installed version name and the about text
 * into one TextView. It also switches the toolbar button to its back action.
 */
package com.mimevik.applock.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimevik.applock.R;

/**
 * The app's name, version and purpose.
 */
public class AboutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.about, viewGroup, false);
        MainActivity.drawerToggle.setDrawerIndicatorEnabled(false);
        String version = "";
        // If the package lookup fails, the version stays empty and the text starts with just the
        // name and a space.
        try {
            version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        ((TextView) view.findViewById(R.id.about_info)).setText(getString(R.string.app_name) + " " + version + "\n\n" + getString(R.string.about_text));
        return view;
    }
}
