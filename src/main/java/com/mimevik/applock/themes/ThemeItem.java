/*
 * Pairs a theme's label, a name or file path, with a mutable checked flag that the grids set when
 * the label matches the saved GalleryTheme preference.
 */
package com.mimevik.applock.themes;

public class ThemeItem {
    private String name;
    private boolean checked;

    public ThemeItem(String name, boolean checked) {
        this.name = name;
        this.checked = checked;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
