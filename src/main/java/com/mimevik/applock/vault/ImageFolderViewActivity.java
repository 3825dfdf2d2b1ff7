package com.mimevik.applock.vault;

import android.app.Activity;
import android.os.Bundle;
import android.view.ActionMode;
import android.widget.GridView;
import android.widget.ListAdapter;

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
public class ImageFolderViewActivity extends Activity {
    public static int selectionMode;
    public static ActionMode actionMode;
    static ImageFolderViewActivity instance;

    public static void enterSelectionMode() {
        actionMode = instance.startActionMode(new ImageActionModeCallback() {
            @Override
            List<String> selected() {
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
                super.onDestroyActionMode(mode);
                instance.refreshVault();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        selectionMode = 0;
        GridView grid = new GridView(this);
        grid.setNumColumns(2);
        ArrayList<HashMap<String, String>> rows = new ThemeDatabase(this).getHiddenImagesByDir(getIntent().getStringExtra("dir"));
        // The folder's rows of another type belong to the other vault.
        List<File> kept = HiddenFileInfo.files(this, fileType());
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (!kept.contains(new File(rows.get(i).get("path")))) {
                rows.remove(i);
            }
        }
        grid.setAdapter(adapter(rows));
        setContentView(grid);
    }

    ListAdapter adapter(ArrayList<HashMap<String, String>> rows) {
        ImageFolderAdapter.selectedItems = new ArrayList<>();
        return new ImageFolderAdapter(this, rows);
    }

    List<HashMap<String, String>> selection() {
        return ImageFolderAdapter.selectedItems;
    }

    String fileType() {
        return "image";
    }

    /**
     * Rebuilds the vault screen so restored files are gone from it too.
     */
    void refreshVault() {
        if (HiddenImagesActivity.instance != null) {
            HiddenImagesActivity.instance.recreate();
        }
    }
}
