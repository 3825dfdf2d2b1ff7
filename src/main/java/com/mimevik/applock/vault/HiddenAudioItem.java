package com.mimevik.applock.vault;

/**
 * A file in the vault: where it is kept now (path) and where it was hidden from (oldPath).
 */
public class HiddenAudioItem {
    private String path;
    private String oldPath;
    private boolean selected;

    public HiddenAudioItem(String path, String oldPath, boolean selected, String extra) {
        this.path = path;
        this.oldPath = oldPath;
        this.selected = selected;
    }

    public String getPath() {
        return path;
    }

    public String getOldPath() {
        return oldPath;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
