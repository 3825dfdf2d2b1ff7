/*
 * Lists one folder's hidden images and runs the shared restore action on the selected ones.
 * onCreate loads the folder's database rows, keeps only those whose path is among the files
 * HiddenFileInfo reports for fileType(), and hands them to an adapter. enterSelectionMode reads
 * everything through the static instance, so onCreate must run before it. fileType and adapter are
 * separate methods, so an override can switch them.
 */
package com.mimevik.applock.vault;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.ActionMode;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.mimevik.applock.R;
import com.mimevik.applock.broadcast.HiddenFileInfo;
import com.mimevik.applock.themes.ThemeDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The hidden images of one folder (extra "dir"). A long press starts selection mode, whose
 * "Restore" puts the selected files back. VideoFolderActivity does the same for videos.
 */
public class ImageFolderViewActivity extends android.support.v7.app.AppCompatActivity {
    /**
     * 1 while selection mode runs, otherwise 0; onCreate resets it.
     */
    public static int selectionMode;
    public static ActionMode actionMode;
    static ImageFolderViewActivity instance;

    public static void enterSelectionMode() {
        // Reuses ImageActionModeCallback's restore flow, swapping in this screen's selection,
        // activity and mode flag for the image vault's.
        actionMode = instance.startActionMode(new ImageActionModeCallback() {
            @Override
            List<String> selected() {
                // Turns the selected row maps into their "path" values.
                return paths(instance.selection());
            }

            @Override
            Activity screen() {
                return instance;
            }

            @Override
            void select(int state) {
                selectionMode = state;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // super resets the flag and recreates the screen first; then the vault is
                // refreshed for this file type.
                super.onDestroyActionMode(mode);
                MainAlbumActivity.refreshVault(instance, instance.fileType());
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // After a recreate, such as the one a restore triggers, the screen starts outside
        // selection mode.
        selectionMode = 0;
        setContentView(R.layout.folder_view);
        setSupportActionBar((Toolbar) findViewById(R.id.my_awesome_toolbar));
        getSupportActionBar().setTitle(new File(getIntent().getStringExtra("dir")).getName());
        ArrayList<HashMap<String, String>> rows = new ThemeDatabase(this).getHiddenImagesByDir(getIntent().getStringExtra("dir"));
        // The folder's rows of another type belong to the other vault.
        List<File> kept = HiddenFileInfo.files(this, fileType());
        // Walks backwards, so removing by index does not skip the row that follows.
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (!kept.contains(new File(rows.get(i).get("path")))) {
                rows.remove(i);
            }
        }
        ((GridView) findViewById(R.id.grids)).setAdapter(adapter(rows));
    }

    ListAdapter adapter(ArrayList<HashMap<String, String>> rows) {
        // A new list each time the adapter is built, so selections from an earlier screen never
        // carry over.
        ImageFolderAdapter.selectedItems = new ArrayList<>();
        return new ImageFolderAdapter(this, rows);
    }

    List<HashMap<String, String>> selection() {
        return ImageFolderAdapter.selectedItems;
    }

    String fileType() {
        return "image";
    }
}
