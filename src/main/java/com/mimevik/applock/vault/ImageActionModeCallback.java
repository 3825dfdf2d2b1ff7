package com.mimevik.applock.vault;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.mimevik.applock.R;
import com.mimevik.applock.themes.ThemeDatabase;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * Selection mode of the image vault: "Restore" puts the selected files back. Subclasses serve the
 * video vault and the folder screens.
 */
public class ImageActionModeCallback implements ActionMode.Callback {
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.restore_menu, menu);
        select(1);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        for (String path : new ArrayList<>(selected())) {
            restore(screen(), path);
        }
        mode.finish();
        return true;
    }

    /**
     * Rebuilds the screen, so restored files are gone from it and nothing stays selected.
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        select(0);
        screen().recreate();
    }

    List<String> selected() {
        return ImageVaultAdapter.items;
    }

    Activity screen() {
        return HiddenImagesActivity.instance;
    }

    void select(int state) {
        HiddenImagesActivity.selectionState = state;
    }

    static List<String> paths(List<HashMap<String, String>> rows) {
        List<String> paths = new ArrayList<>();
        for (HashMap<String, String> row : rows) {
            paths.add(row.get("path"));
        }
        return paths;
    }

    /**
     * The path a kept file was hidden from, or null when no row has it.
     */
    static String oldPath(Context context, String path) {
        ThemeDatabase db = new ThemeDatabase(context);
        Cursor cursor = db.getReadableDatabase().rawQuery("SELECT old_file_name FROM hidden_images WHERE new_file_path = ?", new String[]{path});
        String oldPath = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        db.close();
        return oldPath;
    }

    /**
     * Moves a kept file back to the path it was hidden from and drops its row. A file that now
     * stands at that path is kept: the copy takes a free name beside it, with "1" added before
     * the extension.
     */
    static void restore(Context context, String path) {
        String oldPath = oldPath(context, path);
        if (oldPath == null) {
            return;
        }
        File destination = new File(oldPath);
        while (destination.exists()) {
            String name = destination.getName();
            int dot = name.lastIndexOf('.');
            destination = new File(destination.getParent(), dot >= 0 ? name.substring(0, dot) + "1" + name.substring(dot) : name + "1");
        }
        try {
            FileUtils.copyFile(new File(path), destination);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        new ThemeDatabase(context).deleteHiddenFile(oldPath);
        FileUtils.deleteQuietly(new File(path));
        MediaScannerConnection.scanFile(context, new String[]{destination.getAbsolutePath()}, null, null);
    }
}
