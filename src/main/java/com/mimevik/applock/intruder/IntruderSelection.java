/*
 * Static lists shared between IntruderFragment and the selection mode. intruderItems holds every
 * photo shown, and selectedItems and selectedPaths hold the chosen ones. IntruderFragment replaces
 * all three on each new view, so any reference kept to an old list goes stale.
 */
package com.mimevik.applock.intruder;

import java.util.ArrayList;
import java.util.List;

/**
 * The intruder photos shown and the ones selected, shared with IntruderActionCallback.
 */
public class IntruderSelection {
    public static ArrayList<String> selectedPaths = new ArrayList<>();
    public static ArrayList<Photo> selectedItems = new ArrayList<>();
    public static List<Photo> intruderItems = new ArrayList<>();

    public static class Photo {
        private final String path;
        boolean selected;

        Photo(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
