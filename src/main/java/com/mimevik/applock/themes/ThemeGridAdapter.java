/*
 * Shows theme choices in a three-column grid and stores a tap as the "GalleryTheme" preference.
 * Each cell's item name decides both its image and the stored value. "Default_Theme" is stored as
 * "Nothing Found", an existing file path is stored as is, and any other name is looked up in
 * ThemeGridFragment.dbThemes for its package. The "No Path" cell instead starts an image pick,
 * whose result the hosting activity handles.
 */
package com.mimevik.applock.themes;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.a.a.e_2;
import com.mimevik.applock.R;
import com.mimevik.applock.password.LockPassword;
import com.mimevik.applock.utils.PrefsHelper;
import com.mimevik.applock.vault.ItemAdapter;

import java.io.File;
import java.util.ArrayList;

/**
 * Theme cells: "Default_Theme", saved image files, database themes by name, and "No Path", the
 * cell that picks a new image. A tap stores the choice under "GalleryTheme".
 */
public class ThemeGridAdapter extends ItemAdapter<ThemeItem> {
    Activity activity;
    int cellWidth;

    public ThemeGridAdapter(Activity activity, ArrayList<ThemeItem> items, int screenWidth) {
        this.activity = activity;
        // Three cells per row, and each cell is 16/9 as tall as it is wide: a 1080-pixel screen
        // gives 360 by 640.
        this.cellWidth = screenWidth / 3;
        setItems(items);
    }

    /**
     * ThemeGridFragment lists database themes by name; "GalleryTheme" holds their package.
     */
    static String themePackage(String themeName) {
        // Scans the shared list in order, so the first matching name wins when names repeat.
        for (ThemeRecord record : ThemeGridFragment.dbThemes) {
            if (record.getThemeName().equals(themeName)) {
                return record.getThemePackage();
            }
        }
        // With no match the name itself comes back, so a name missing from the list is stored
        // unchanged.
        return themeName;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views keep their size, so layout params are set only when a view is inflated.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.grid_cell, parent, false);
            convertView.setLayoutParams(new GridView.LayoutParams(cellWidth, cellWidth * 16 / 9));
        }
        final ThemeItem item = getItem(position);
        final String name = item.getName();
        ImageView image = (ImageView) convertView.findViewById(R.id.cell_image);
        if (name.equals("Default_Theme")) {
            image.setImageResource(R.drawable.default_th);
        } else if (name.equals("No Path")) {
            image.setImageResource(android.R.drawable.ic_input_add);
        } else if (new File(name).isFile()) {
            e_2.a(activity).a(name).a().a(R.drawable.img_load).a(image);
        } else {
            // Any other name is treated as a database theme, and the "back_ground" drawable is
            // loaded from its package.
            image.setImageDrawable(LockPassword.loadThemeDrawable(themePackage(name), "back_ground", activity));
        }
        // The checked flag on the item is what survives view recycling; the click handler below
        // sets it.
        convertView.findViewById(R.id.cell_check).setVisibility(item.isChecked() ? View.VISIBLE : View.GONE);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (name.equals("No Path")) {
                    // ThemeActivity crops the picked image (request codes other than 0 and 1) and saves it.
                    activity.startActivityForResult(new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2);
                    return;
                }
                // "Default_Theme" is stored as "Nothing Found", the same value PrefsHelper returns
                // for an unset key, so it reads back like no choice was made.
                String theme = name.equals("Default_Theme") ? "Nothing Found"
                        : new File(name).isFile() ? name : themePackage(name);
                PrefsHelper.setString("GalleryTheme", theme, activity);
                // Leaves exactly one item checked, the tapped one, matched by reference.
                for (int i = 0; i < getCount(); i++) {
                    getItem(i).setChecked(getItem(i) == item);
                }
                // Redraws the cells so the check marks follow the new choice.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
