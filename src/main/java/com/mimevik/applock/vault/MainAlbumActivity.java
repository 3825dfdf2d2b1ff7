package com.mimevik.applock.vault;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.mimevik.applock.R;
import com.mimevik.applock.broadcast.HiddenFileInfo;
import com.mimevik.applock.themes.ThemeDatabase;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.a.a_2;

/**
 * Lists the device's images; the selected ones are hidden with "Hide". VideoAlbumActivity does the
 * same for videos.
 */
public class MainAlbumActivity extends Activity {
    public static ActionMode actionMode;
    public static byte[] password;
    static MainAlbumActivity instance;

    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static void enterSelectionMode() {
        actionMode = instance.startActionMode(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                menu.add(0, R.id.item_check, 0, R.string.vault_hide);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                new HideTask(instance, new ArrayList<>(instance.selected())).execute();
                return true;
            }

            /**
             * Leaving selection mode without hiding starts the list afresh.
             */
            @Override
            public void onDestroyActionMode(ActionMode mode) {
                if (!instance.isFinishing()) {
                    instance.recreate();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        GridView grid = new GridView(this);
        grid.setNumColumns(2);
        grid.setAdapter(adapter(getContentResolver().query(mediaUri(), new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA}, null, null, null)));
        setContentView(grid);
    }

    ListAdapter adapter(Cursor cursor) {
        MainAlbumAdapter.selectedPaths = new ArrayList<>();
        MainAlbumAdapter.selectedOldPaths = new ArrayList<>();
        MainAlbumAdapter.selectedItems = new ArrayList<>();
        MainAlbumAdapter.firstSelection = true;
        MainAlbumAdapter adapter = new MainAlbumAdapter(this);
        adapter.setItems(new ArrayList<MediaItem2>(MediaUtils.loadMediaItems(cursor, MediaType.PHOTO)));
        return adapter;
    }

    /**
     * Paths of the selected files.
     */
    List<String> selected() {
        return MainAlbumAdapter.selectedPaths;
    }

    Uri mediaUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    String fileType() {
        return "image";
    }

    Class<?> folderScreen() {
        return ImageFolderViewActivity.class;
    }

    /**
     * Rebuilds the vault screen so it shows what was hidden.
     */
    void refreshVault() {
        if (HiddenImagesActivity.instance != null) {
            HiddenImagesActivity.instance.recreate();
        }
    }

    /**
     * Moves each file into the vault folder, records its row and drops its MediaStore row. The
     * first file larger than the free space stops it with "Not enough memory"; on success the
     * folder screen of the first file opens.
     */
    static class HideTask extends AsyncTask<Void, Void, Boolean> {
        MainAlbumActivity activity;
        List<String> paths;

        HideTask(MainAlbumActivity activity, List<String> paths) {
            this.activity = activity;
            this.paths = paths;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            ThemeDatabase db = new ThemeDatabase(activity);
            for (String path : paths) {
                File file = new File(path);
                if (MediaUtils.getAvailableStorage() <= file.length()) {
                    return false;
                }
                File hidden = new File(HiddenFileInfo.vaultDir(), "." + System.nanoTime());
                try {
                    a_2.a(file, hidden);
                } catch (IOException e) {
                    e.printStackTrace();
                    continue;
                }
                db.insertHiddenFile(new HiddenFileInfo(file.getParent(), hidden.getPath(), path, activity.fileType()));
                activity.getContentResolver().delete(activity.mediaUri(), MediaStore.MediaColumns.DATA + "=?", new String[]{path});
                a_2.b(file);
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean done) {
            if (!done) {
                Toast.makeText(activity, "Not enough memory", Toast.LENGTH_SHORT).show();
                return;
            }
            activity.refreshVault();
            activity.startActivity(new Intent(activity, activity.folderScreen()).putExtra("dir", new File(paths.get(0)).getParent()));
            activity.finish();
        }
    }
}
