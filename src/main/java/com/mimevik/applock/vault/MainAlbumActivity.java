/*
 * Hides the chosen device photos. onCreate queries mediaUri() for the _ID and DATA columns, resets
 * MainAlbumAdapter's static selection lists and fills the grid. enterSelectionMode starts an
 * action mode on the static instance, and any of its menu items runs HideTask on a copy of the
 * selected paths. HideTask copies each file into the vault folder under a dot-prefixed name and
 * records a HiddenFileInfo row in ThemeDatabase. It then removes the file's MediaStore row and
 * deletes the original. The hooks adapter, selected, mediaUri, fileType, title and folderScreen
 * let a subclass reuse this same flow.
 */
package com.mimevik.applock.vault;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.mimevik.applock.R;
import com.mimevik.applock.broadcast.HiddenFileInfo;
import com.mimevik.applock.themes.ThemeActivity;
import com.mimevik.applock.themes.ThemeDatabase;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * Lists the device's images; the selected ones are hidden with "Hide". VideoAlbumActivity does the
 * same for videos.
 */
public class MainAlbumActivity extends android.support.v7.app.AppCompatActivity {
    /**
     * Set by enterSelectionMode. It stays null until selection mode first starts.
     */
    public static ActionMode actionMode;
    public static byte[] password;
    /**
     * Set in each onCreate, so enterSelectionMode and its callbacks act on whichever screen was
     * created last.
     */
    static MainAlbumActivity instance;

    public static int getScreenWidth(Activity activity) {
        return ThemeActivity.getScreenWidth(activity);
    }

    public static void enterSelectionMode() {
        // Must run after onCreate has set instance, because startActionMode is called on that
        // activity.
        actionMode = instance.startActionMode(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                mode.getMenuInflater().inflate(R.menu.hide_menu, menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Returning false tells the framework that the menu was not changed.
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                // Any menu item starts hiding. The selection is copied, so later changes to the
                // static list do not alter the task's paths.
                new HideTask(instance, new ArrayList<>(instance.selected())).execute();
                return true;
            }

            /**
             * Leaving selection mode without hiding starts the list afresh.
             */
            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // A screen that is already finishing is not rebuilt.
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
        setContentView(R.layout.album);
        setSupportActionBar((Toolbar) findViewById(R.id.my_awesome_toolbar));
        getSupportActionBar().setTitle(getString(title()));
        ((GridView) findViewById(R.id.grids)).setAdapter(adapter(getContentResolver().query(mediaUri(), new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA}, null, null, null)));
    }

    ListAdapter adapter(Cursor cursor) {
        // The static selection state is reset before each new adapter, so a rebuilt screen starts
        // with nothing selected and with firstSelection true.
        MainAlbumAdapter.selectedPaths = new ArrayList<>();
        MainAlbumAdapter.selectedOldPaths = new ArrayList<>();
        MainAlbumAdapter.selectedItems = new ArrayList<>();
        MainAlbumAdapter.firstSelection = true;
        MainAlbumAdapter adapter = new MainAlbumAdapter(this);
        adapter.setItems(MediaUtils.loadMediaItems(cursor, MediaType.PHOTO));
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

    int title() {
        return R.string.image_vault;
    }

    Class<?> folderScreen() {
        return ImageFolderViewActivity.class;
    }

    /**
     * Rebuilds the vault screen of that file type so it shows what was hidden or restored; the
     * video vault rebuilds itself on REFRESH.
     */
    static void refreshVault(Context context, String fileType) {
        // Only "video" takes the broadcast path. Any other type rebuilds HiddenImagesActivity, and
        // only when that screen exists.
        if (fileType.equals("video")) {
            // setPackage limits delivery of the broadcast to this app's own package.
            context.sendBroadcast(new Intent(VideoAlbumActivity.REFRESH).setPackage(context.getPackageName()));
        } else if (HiddenImagesActivity.instance != null) {
            HiddenImagesActivity.instance.recreate();
        }
    }

    /**
     * Moves each file into the vault folder, records its row and drops its MediaStore row. The
     * first file larger than the free space stops it with "Not enough memory"; otherwise the
     * folder screen of the first file opens, after a word on any file that could not be moved.
     */
    static class HideTask extends AsyncTask<Void, Void, Boolean> {
        MainAlbumActivity activity;
        List<String> paths;
        /**
         * Set on the worker thread when a copy fails, and read in onPostExecute, which runs after
         * doInBackground has returned.
         */
        boolean hideFailed;

        HideTask(MainAlbumActivity activity, List<String> paths) {
            this.activity = activity;
            this.paths = paths;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            ThemeDatabase db = new ThemeDatabase(activity);
            for (String path : paths) {
                File file = new File(path);
                // Free space must exceed the file size: with 10 MB free, a 10 MB file already
                // stops the task. Files moved earlier in the loop stay hidden.
                if (MediaUtils.getAvailableStorage() <= file.length()) {
                    return false;
                }
                // The vault copy is named from System.nanoTime with a leading dot, not from the
                // original name.
                File hidden = new File(HiddenFileInfo.vaultDir(), "." + System.nanoTime());
                try {
                    // If the copy fails, this file is skipped: no row is written, the original
                    // stays, and the loop moves on to the next path.
                    FileUtils.copyFile(file, hidden);
                } catch (IOException e) {
                    e.printStackTrace();
                    hideFailed = true;
                    continue;
                }
                // The row is written only after a successful copy and before the original is
                // removed.
                db.insertHiddenFile(new HiddenFileInfo(file.getParent(), hidden.getPath(), path, activity.fileType()));
                // The MediaStore row is matched by its DATA column being equal to the original
                // path.
                activity.getContentResolver().delete(activity.mediaUri(), MediaStore.MediaColumns.DATA + "=?", new String[]{path});
                // deleteQuietly throws nothing, so an original that cannot be deleted stays in
                // place alongside its copy and row.
                FileUtils.deleteQuietly(file);
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean done) {
            // On low space the screen stays open and no vault screen is refreshed.
            if (!done) {
                Toast.makeText(activity, "Not enough memory", Toast.LENGTH_SHORT).show();
                return;
            }
            if (hideFailed) {
                Toast.makeText(activity, "Some files could not be hidden", Toast.LENGTH_SHORT).show();
            }
            refreshVault(activity, activity.fileType());
            // The folder opened is the original parent of the first path, so the path list is
            // expected to be non-empty.
            activity.startActivity(new Intent(activity, activity.folderScreen()).putExtra("dir", new File(paths.get(0)).getParent()));
            activity.finish();
        }
    }
}
