/*
 * Reuses ImageActionModeCallback for the video vault by pointing its selection list, screen and
 * selection-state hooks at HiddenVideoAdapter and HiddenVideoActivity.
 */
package com.mimevik.applock.vault;

import android.app.Activity;

import java.util.List;

/**
 * Selection mode of the video vault.
 */
public class VideoActionModeCallback extends ImageActionModeCallback {
    @Override
    List<String> selected() {
        return HiddenVideoAdapter.selectedPaths;
    }

    @Override
    Activity screen() {
        return HiddenVideoActivity.instance;
    }

    @Override
    void select(int state) {
        HiddenVideoActivity.selectionState = state;
    }
}
