/*
 * Shows the images stored in the app's external Files directory as a grid of gallery themes.
 * onCreateView lists the files with ThemeGridFragment.listImageFiles and wraps each path in a
 * ThemeItem, checked when the path equals the saved GalleryTheme preference. It then hands the
 * list to a GalleryThemeAdapter. The grid, adapter and lists are kept in static fields.
 */
package com.mimevik.applock.themes;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.mimevik.applock.R;
import com.mimevik.applock.utils.PrefsHelper;

import java.io.File;
import java.util.ArrayList;

public class GalleryThemesFragment extends android.support.v4.app.Fragment {

    public static GridView themeGrid;
    public static GalleryThemeAdapter themeAdapter;
    public static ArrayList<String> fileThemes;
    public static ArrayList<ThemeItem> themeItems;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.crop_image, container, false);

        themeGrid = (GridView) v.findViewById(R.id.theme_grid);
        fileThemes = new ArrayList<>();
        themeItems = new ArrayList<>();
        fileThemes = com.mimevik.applock.themes.ThemeGridFragment.listImageFiles(new File(Environment.getExternalStorageDirectory() + "/Android/data/" + getActivity().getPackageName() + "/Files"));

        for (int i = 0; i < fileThemes.size(); i++) {
            // Paths are compared ignoring case, so a saved value that differs only in letter case
            // still marks the file checked.
            if (PrefsHelper.getString("GalleryTheme", getActivity()).equalsIgnoreCase(fileThemes.get(i))) {
                themeItems.add(new ThemeItem(fileThemes.get(i), true));
            } else {
                themeItems.add(new ThemeItem(fileThemes.get(i), false));
            }
        }

        // The No Path item is appended after every file item, so it closes the list.
        themeItems.add(new ThemeItem("No Path", false));

        themeAdapter = new GalleryThemeAdapter(getActivity(), themeItems, ThemeActivity.getScreenWidth(getActivity()));
        themeGrid.setAdapter(themeAdapter);
        return v;
    }

}
