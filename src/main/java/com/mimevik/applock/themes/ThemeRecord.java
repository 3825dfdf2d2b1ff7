package com.mimevik.applock.themes;

/**
 * One Theme_table row: the shown name and the theme's package, which "GalleryTheme" holds once
 * the theme is chosen.
 */
public class ThemeRecord {
    private final String themeName;
    private final String themePackage;

    public ThemeRecord(String themeName, String pName, String thPckg, boolean checked) {
        this.themeName = themeName;
        this.themePackage = thPckg;
    }

    public String getThemeName() {
        return themeName;
    }

    public String getThemePackage() {
        return themePackage;
    }
}
