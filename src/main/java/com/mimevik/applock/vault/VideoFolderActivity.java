/*
 * Runs ImageFolderViewActivity's folder screen for videos. It swaps in VideoFolderAdapter and its
 * static selection list, and reports the type "video".
 */
package com.mimevik.applock.vault;

import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The hidden videos of one folder (extra "dir").
 */
public class VideoFolderActivity extends ImageFolderViewActivity {
    @Override
    ListAdapter adapter(ArrayList<HashMap<String, String>> rows) {
        // Reset before each new adapter, so a rebuilt screen starts with nothing selected.
        VideoFolderAdapter.selectedItems = new ArrayList<>();
        return new VideoFolderAdapter(this, rows);
    }

    @Override
    List<HashMap<String, String>> selection() {
        return VideoFolderAdapter.selectedItems;
    }

    @Override
    String fileType() {
        return "video";
    }
}
