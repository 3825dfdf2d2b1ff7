/*
 * Holds a title, a file path and a changeable selected flag. The folder and the file name are both
 * derived from the path.
 */
package com.mimevik.applock.vault;

import java.io.File;

/**
 * A device audio file offered for hiding.
 */
public class MediaItem {
    private String title;
    private String path;
    private boolean selected;

    public MediaItem(String title, String path) {
        this.title = title;
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public String getFolder() {
        // Gives the parent folder's name: for /sdcard/Music/a.mp3 this is Music.
        return new File(path).getParentFile().getName();
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        // For /sdcard/Music/a.mp3 this gives a.mp3.
        return new File(path).getName();
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
