/*
 * Builds the installed-themes grid from two sources: image files in the app's external Files
 * directory and theme rows read from ThemeDatabase. Items go in a fixed order: a Default_Theme
 * entry, each file path, each database theme by name, then a closing No Path entry. Each item is
 * checked when it matches the saved GalleryTheme preference. The views, lists and database are
 * static so ThemeActivity.saveCroppedImage can rebuild the same list and swap the adapter after a
 * new image is saved.
 */
package com.mimevik.applock.themes;

import android.net.Uri;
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
import java.util.List;

public class ThemeGridFragment extends android.support.v4.app.Fragment {

    public static GridView themeGrid;
    public static ThemeGridAdapter themeAdapter;
    public static Uri cropUri;
    public static List<String> dbThemeNames;
    public static List<ThemeRecord> dbThemes;
    public static ArrayList<String> fileThemes;
    public static ArrayList<ThemeItem> themeItems;
    public static ThemeDatabase database;

    /**
     * Returns the paths of the non-directory entries of parentDir, in listFiles order; a missing
     * or unreadable directory makes listFiles return null, which gives an empty list.
     */
    public static ArrayList<String> listImageFiles(File parentDir) {
        File[] files = parentDir.listFiles();
        ArrayList<String> inFiles = new ArrayList<>();
        if (files != null) {
            if (files.length > 0) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        listImageFiles(file);
                    } else {
                        inFiles.add(file.getPath());
                    }
                }
            }
        }
        return inFiles;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.crop_image, container, false);

        database = new ThemeDatabase(getActivity());
        dbThemes = new ArrayList<>();
        dbThemeNames = new ArrayList<>();
        dbThemes = database.getAllThemes();
        dbThemeNames = database.getThemeNames();
        System.out.println("Marlow " + dbThemeNames.toString());
        themeGrid = (GridView) v.findViewById(R.id.theme_grid);
        fileThemes = new ArrayList<>();
        themeItems = new ArrayList<>();
        fileThemes = listImageFiles(new File(Environment.getExternalStorageDirectory() + "/Android/data/" + getActivity().getPackageName() + "/Files"));

        // The Default_Theme entry is checked only when the preference holds Nothing Found,
        // compared ignoring case.
        if (PrefsHelper.getString("GalleryTheme", getActivity()).equalsIgnoreCase("Nothing Found")) {
            themeItems.add(new ThemeItem("Default_Theme", true));
        } else {
            themeItems.add(new ThemeItem("Default_Theme", false));
        }

        for (int i = 0; i < fileThemes.size(); i++) {
            if (PrefsHelper.getString("GalleryTheme", getActivity()).equalsIgnoreCase(fileThemes.get(i))) {
                themeItems.add(new ThemeItem(fileThemes.get(i), true));
            } else {
                themeItems.add(new ThemeItem(fileThemes.get(i), false));
            }
        }


        if (dbThemes.size() > 0) {
            for (int ic = 0; ic < dbThemes.size(); ic++) {
                // Database themes are matched by package but shown by name, so a preference
                // holding a theme's package checks the item labelled with its theme name.
                if (PrefsHelper.getString("GalleryTheme", getActivity()).equalsIgnoreCase(dbThemes.get(ic).getThemePackage())) {
                    themeItems.add(new ThemeItem(dbThemes.get(ic).getThemeName(), true));
                } else {
                    themeItems.add(new ThemeItem(dbThemes.get(ic).getThemeName(), false));
                }
            }
        }

        // No Path is appended after all other items, so it is the final grid cell.
        themeItems.add(new ThemeItem("No Path", false));

        themeAdapter = new ThemeGridAdapter(getActivity(), themeItems, ThemeActivity.getScreenWidth(getActivity()));
        themeGrid.setAdapter(themeAdapter);
        return v;
    }

}
