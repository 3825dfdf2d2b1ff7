/*
 * Overrides MainAlbumActivity's hooks so that onCreate queries the video MediaStore table and
 * builds a VideoGridAdapter. HideTask then records each file as "video" and afterwards opens
 * VideoFolderActivity.
 */
package com.mimevik.applock.vault;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListAdapter;

import com.mimevik.applock.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the device's videos; the selected ones are hidden with "Hide".
 */
public class VideoAlbumActivity extends MainAlbumActivity {
    /**
     * Broadcast on which the video vault rebuilds itself (HiddenVideoAdapter.RefreshReceiver).
     */
    static final String REFRESH = "com.mimevik.applock.vault.REFRESH";

    /**
     * Runs MainAlbumActivity's selection callback on its static instance, which is this screen
     * once it has been created.
     */
    public static void startSelectionMode() {
        enterSelectionMode();
    }

    @Override
    ListAdapter adapter(Cursor cursor) {
        // VideoGridAdapter's static selection is reset before each new adapter, the same way the
        // photo screen resets MainAlbumAdapter.
        VideoGridAdapter.selectedPaths = new ArrayList<>();
        VideoGridAdapter.selectedNames = new ArrayList<>();
        VideoGridAdapter.selectedItems = new ArrayList<>();
        VideoGridAdapter.firstSelection = true;
        VideoGridAdapter adapter = new VideoGridAdapter(this);
        adapter.setItems(MediaUtils.loadMediaItems(cursor, MediaType.VIDEO));
        return adapter;
    }

    /**
     * VideoGridAdapter keeps the file paths under selectedNames.
     */
    @Override
    List<String> selected() {
        return VideoGridAdapter.selectedNames;
    }

    @Override
    Uri mediaUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    String fileType() {
        // This value makes refreshVault send REFRESH instead of rebuilding the image vault.
        return "video";
    }

    @Override
    int title() {
        return R.string.video_vault;
    }

    @Override
    Class<?> folderScreen() {
        return VideoFolderActivity.class;
    }
}
