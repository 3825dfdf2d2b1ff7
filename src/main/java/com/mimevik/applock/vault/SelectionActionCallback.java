/*
 * Drives the contextual action bar over PlayListActivity's audio list and hides the chosen files.
 * Select-all toggles every row into or out of the static selection lists that PlayListAdapter also
 * edits, and closing the mode clears them. The check action starts HideAudioTask, which makes five
 * hidden folders under external storage and picks one at random. Through hideFile, the task copies
 * each selected file there under a timestamp name, records it in ThemeDatabase, adds it to
 * HiddenAudioActivity.mediaItems and removes its MediaStore row. The task's outcome picks between
 * a storage warning, a failure toast or a success dialog.
 */
package com.mimevik.applock.vault;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.mimevik.applock.R;
import com.mimevik.applock.broadcast.HiddenFileInfo;
import com.mimevik.applock.themes.ThemeDatabase;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import org.apache.commons.io.FileUtils;

/**
 * Action mode callback for selecting and hiding audio files.
 */
class SelectionActionCallback implements ActionMode.Callback {

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.contextual_menu, menu);
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {

        // Flags are cleared through the old list before it is replaced; replacing first would
        // leave those items marked selected.
        for (int i = 0; i < PlayListAdapter.selectedItems.size(); i++) {
            PlayListAdapter.selectedItems.get(i).setSelected(false);
        }
        // New lists are assigned rather than cleared, so a HideAudioTask that was handed the old
        // path and item lists still sees them whole.
        PlayListAdapter.selectedPaths = new ArrayList<String>();
        PlayListAdapter.selectedNames = new ArrayList<String>();
        PlayListAdapter.selectedItems = new ArrayList<>();

        PlayListActivity.adapter.notifyDataSetChanged();
        // Re-arms PlayListAdapter so the next tap opens a new selection mode.
        PlayListAdapter.firstSelection = true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        mode.setTitle(PlayListAdapter.selectedPaths.size() + " item selected");
        return false;
    }

    @Override
    public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_check:
                if (!item.isChecked()) {
                    item.setChecked(true);
                } else {
                    item.setChecked(false);
                }
                PlayListActivity.encryptedPin = PinEncryptor.encrypt("1234");
                // The task gets the current path and item lists by reference and runs with
                // PlayListActivity.activity as its context, so its progress and result dialogs
                // appear there.
                new HideAudioTask(PlayListActivity.activity, PlayListAdapter.selectedPaths, PlayListAdapter.selectedItems).execute();
                break;

            case R.id.item_select_all:
                // The checked state records whether everything is selected, so a second press
                // undoes the first.
                if (item.isChecked()) {
                    // Unselecting walks selectedItems, which covers single picks as well as a full
                    // select-all.
                    for (int i = 0; i < PlayListAdapter.selectedItems.size(); i++) {
                        PlayListAdapter.selectedItems.get(i).setSelected(false);
                    }
                    PlayListAdapter.selectedPaths = new ArrayList<String>();
                    PlayListAdapter.selectedNames = new ArrayList<String>();
                    PlayListAdapter.selectedItems = new ArrayList<>();

                    PlayListActivity.adapter.notifyDataSetChanged();

                    item.setIcon(R.drawable.uncheck_select);
                    item.setChecked(false);
                } else {
                    item.setIcon(R.drawable.check_select);
                    item.setChecked(true);

                    // The lists are rebuilt before filling so rows already picked are not added
                    // twice: with 3 items and 1 picked, each list ends with exactly 3 entries.
                    PlayListAdapter.selectedPaths = new ArrayList<String>();
                    PlayListAdapter.selectedNames = new ArrayList<String>();
                    PlayListAdapter.selectedItems = new ArrayList<>();

                    for (int i = 0; i < PlayListAdapter.items.size(); i++) {
                        PlayListAdapter.items.get(i).setSelected(true);
                        PlayListAdapter.selectedItems.add(PlayListAdapter.items.get(i));
                        PlayListAdapter.selectedPaths.add(PlayListAdapter.items.get(i).getPath());
                        PlayListAdapter.selectedNames.add(PlayListAdapter.items.get(i).getName());
                    }
                    PlayListActivity.adapter.notifyDataSetChanged();
                }

                mode.setTitle(PlayListAdapter.selectedPaths.size() + " item selected");
                break;
        }
        return false;
    }

    /**
     * The target name is "." plus the current millis inside dir. For example, a clock of 5000 gives
     * <dir>/.5000. A name already taken in dir, as by a file hidden in the same millisecond, moves on
     * to the next number.
     */
    public static boolean hideFile(Context context, String path, File dir) {
        long timeStamp = System.currentTimeMillis();
        while (new File(dir.getAbsoluteFile() + "/." + timeStamp).exists()) {
            timeStamp++;
        }
        File file = new File(path);
        String hiddenPath = dir.getAbsoluteFile() + "/." + timeStamp;
        File hiddenFile = new File(hiddenPath);
        boolean success = true;
        try {
            // The original is copied, not moved. On an IOException nothing is recorded and the
            // MediaStore row stays.
            FileUtils.copyFile(file, hiddenFile);
        } catch (IOException e) {
            e.printStackTrace();
            success = false;
        }
        if (success) {
            ThemeDatabase db = new ThemeDatabase(context);
            // The record keeps the original's parent folder, the hidden path, the original path
            // and the type "audio".
            boolean insert = db.insertHiddenFile(new HiddenFileInfo(file.getParent(), hiddenPath, path, "audio"));
            // Only the in-memory list of HiddenAudioActivity depends on the insert; once the copy
            // has worked, the MediaStore row is removed either way.
            if (insert) {
                HiddenAudioActivity.mediaItems.add(new HiddenAudioItem(hiddenPath, path, false, ""));
            }
            // Deletes the external audio MediaStore row whose data column equals the original
            // path, so the track leaves media listings.
            context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{file.getPath()});
            System.out.println("Corvin insert " + insert);
        }
        // The result reflects the copy alone, not the database insert.
        return success;
    }

    public static class HideAudioTask extends AsyncTask<Void, Integer, String> {

        ProgressDialog progressDialog;
        /**
         * Set by doInBackground and read by onPostExecute, which AsyncTask runs after the
         * background work ends.
         */
        boolean notEnoughMemory = false;
        boolean hideFailed = false;
        Context context;
        ArrayList<String> paths;
        ArrayList<MediaItem> items;
        Handler handler;

        /**
         * Stores the caller's lists by reference, not as copies.
         */
        public HideAudioTask(Context context, ArrayList<String> paths, ArrayList<MediaItem> items) {
            this.context = context;
            this.paths = paths;
            this.items = items;
        }

        @Override
        protected void onPreExecute() {
            handler = new Handler();
            // The styled dialog constructor is used from Lollipop upwards, and the plain one below
            // it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                progressDialog = new ProgressDialog(context, R.style.AppCompatAlertDialogStyle);
            } else {
                progressDialog = new ProgressDialog(context);
            }
            progressDialog.setMessage(context.getString(R.string.importing));
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Max is the item count and progress counts the items done, so 3 items report 1, 2, 3
            // of 3.
            progressDialog.setMax(items.size());
            progressDialog.setProgress(0);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // create five hidden folders and store the files in a randomly chosen one
            ArrayList<File> hiddenFolder = new ArrayList<>();
            for (int i = 0; i < 5; i++) {
                // Each name joins the millis and the index as text: at 5000 millis, index 2 gives
                // the folder ".50002". All five folders are created, but only one receives files.
                File folder = new File(Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/Android/Data/.Vault/.File/."
                        + System.currentTimeMillis() + i);
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                hiddenFolder.add(folder);
            }
            // nextInt(5) returns 0 to 4, so any of the five folders can be chosen, and every file
            // of this run goes into the same one.
            File f = hiddenFolder.get(new Random().nextInt(5));
            for (int i = 0; i < items.size(); i++) {
                // The task's own path list says what to hide: ending the selection mode clears
                // the items' flags while this loop may still run.
                if (paths.contains(items.get(i).getPath())) {
                    notEnoughMemory = false;
                    // A file as large as or larger than the free space stops the whole task at
                    // once; files after it are not processed and no further progress is published.
                    if (MediaUtils.getAvailableStorage() <= new File(items.get(i).getPath()).length()) {
                        notEnoughMemory = true;
                        return null;
                    }
                    // A failed copy only marks the run, and the loop goes on with the next file.
                    if (!hideFile(context, items.get(i).getPath(), f)) {
                        hideFailed = true;
                    }
                }
                // Progress advances for every item, selected or not, so the bar still reaches its
                // maximum.
                publishProgress(i + 1);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            progressDialog.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            progressDialog.dismiss();
            // A storage shortage wins over copy failures. Only a run with neither shows the
            // success dialog, and dismissing that dialog finishes PlayListActivity.activity.
            if (notEnoughMemory) {
                Toast.makeText(context, "Not enough memory", Toast.LENGTH_SHORT).show();
            } else if (hideFailed) {
                Toast.makeText(context, "Some files could not be hidden", Toast.LENGTH_SHORT).show();
            } else {
                MediaUtils.showSuccessDialog(PlayListActivity.activity, PlayListActivity.activity.getString(R.string.aud_hide_success));
            }
        }
    }
}
