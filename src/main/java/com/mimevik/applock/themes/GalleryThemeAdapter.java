package com.mimevik.applock.themes;

import android.app.Activity;

import java.util.ArrayList;

/**
 * The gallery grid's cells (saved images and the pick cell) behave as the Installed tab's.
 */
public class GalleryThemeAdapter extends ThemeGridAdapter {

    public GalleryThemeAdapter(Activity activity, ArrayList<ThemeItem> items, int screenWidth) {
        super(activity, items, screenWidth);
    }
}
