/*
 * Runs the contextual action bar for the hidden-audio list and restores selected files out of the
 * vault. Creating the action mode inflates export_menu and sets HiddenAudioActivity.selectionState
 * to 1. Destroying it sets the state back to 0, clears the selection flags on
 * HiddenAudioActivity.mediaItems and recreates the activity. The check item starts a RestoreTask
 * over AudioVaultAdapter.items, and select all fills or empties that list from
 * AudioVaultAdapter.audioList. RestoreTask calls restoreFile for each item on a background thread;
 * restoreFile copies the hidden file out, drops its database record, deletes the hidden copy and
 * asks the media scanner to index the result.
 */
package com.mimevik.applock.vault;

import android.app.ProgressDialog;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.mimevik.applock.R;
import com.mimevik.applock.themes.ThemeDatabase;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;

class HiddenAudioActionCallback implements ActionMode.Callback {
    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        // The title counts AudioVaultAdapter.items, the current selection list. Returning false
        // tells the framework the menu was not updated.
        actionMode.setTitle(AudioVaultAdapter.items.size() + " item selected");
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.item_check:
                // Flips the item's checked state; the restore below starts whichever way it flips.
                if (!menuItem.isChecked()) {
                    menuItem.setChecked(true);
                } else {
                    menuItem.setChecked(false);
                }
                MainAlbumActivity.password = PasswordUtils.getKey("1234");
                // The task is given the current AudioVaultAdapter.items list object, not a copy made here.
                new RestoreTask(HiddenAudioActivity.instance, AudioVaultAdapter.items).execute();

                break;
            case R.id.item_select_all:
                // Already checked means this tap deselects all; otherwise every audioList entry is
                // flagged and added.
                if (menuItem.isChecked()) {
                    for (int i = 0; i < AudioVaultAdapter.audioList.size(); i++) {
                        AudioVaultAdapter.audioList.get(i).setSelected(false);
                    }
                    // Assigns a new list instead of clearing the old one, so a RestoreTask already
                    // holding the old list object keeps its contents.
                    AudioVaultAdapter.items = new ArrayList<>();
                    HiddenAudioActivity.audioAdapter.notifyDataSetChanged();
                    menuItem.setIcon(R.drawable.uncheck_select);
                    menuItem.setChecked(false);
                } else {
                    menuItem.setIcon(R.drawable.check_select);
                    menuItem.setChecked(true);
                    // Replacing the list before the loop prevents duplicates: with 5 rows, 2 of
                    // them picked by hand, items ends with 5 entries in audioList order, not 7.
                    AudioVaultAdapter.items = new ArrayList<>();
                    for (int i = 0; i < AudioVaultAdapter.audioList.size(); i++) {
                        AudioVaultAdapter.audioList.get(i).setSelected(true);
                        AudioVaultAdapter.items.add(AudioVaultAdapter.audioList.get(i));
                    }
                    HiddenAudioActivity.audioAdapter.notifyDataSetChanged();
                }
                actionMode.setTitle(AudioVaultAdapter.items.size() + " item selected");
                break;
        }
        // Returning false reports the click as not handled here, so the framework's standard menu
        // handling continues.
        return false;
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        // Returning true is what lets the action mode be created; the rebind shows the rows in
        // selection state 1.
        actionMode.getMenuInflater().inflate(R.menu.export_menu, menu);
        HiddenAudioActivity.selectionState = 1;
        HiddenAudioActivity.audioAdapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        HiddenAudioActivity.selectionState = 0;
        for (int i = 0; i < HiddenAudioActivity.mediaItems.size(); i++) {
            HiddenAudioActivity.mediaItems.get(i).setSelected(false);
        }
        // Recreating the activity rebuilds the screen from scratch instead of only notifying the
        // adapter.
        HiddenAudioActivity.instance.recreate();
    }

    /**
     * Copies each file back, with a progress dialog the user cannot cancel, then removes the
     * restored entries from the adapter list on the UI thread.
     */
    private class RestoreTask extends AsyncTask<Void, Integer, Void> {
        private Context context;
        private ArrayList<HiddenAudioItem> audios;
        ProgressDialog progressDialog;
        Handler handler;

        public RestoreTask(Context context, ArrayList<HiddenAudioItem> selectedAudios) {
            this.context = context;
            // Holds the caller's list object, so onPreExecute and doInBackground see any later
            // change made to that same object.
            audios = selectedAudios;
        }

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the UI thread before doInBackground, so the dialog is up before
            // the first copy. With max set to the item count, progress k + 1 reaches max after the
            // last file.
            handler = new Handler();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                progressDialog = new ProgressDialog(this.context, R.style.AppCompatAlertDialogStyle);
            } else {
                progressDialog = new ProgressDialog(this.context);
            }
            progressDialog.setMessage(this.context.getString(R.string.importing));
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(audios.size());
            progressDialog.setProgress(0);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Example: with 3 items where the second copy fails, progress goes 1, 2, 3 and only
            // the second item has its flag cleared.
            for (int k = 0; k < audios.size(); k++) {
                // A file that could not be copied back stays hidden, so its entry stays listed.
                if (!restoreFile(context, audios.get(k).getPath(), audios.get(k).getOldPath())) {
                    audios.get(k).setSelected(false);
                }
                publishProgress(k + 1);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            progressDialog.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Walks backward so a removal does not shift entries still to be checked: with indices
            // 0 to 3 and 1 and 2 selected, removing 2 and then 1 leaves the old 0 and 3. Rows
            // whose copy failed were unflagged in doInBackground, so they survive.
            for (int k = AudioVaultAdapter.audioList.size() - 1; k >= 0; k--) {
                if (AudioVaultAdapter.audioList.get(k).isSelected()) {
                    AudioVaultAdapter.audioList.remove(k);
                }
            }
            HiddenAudioActivity.audioAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Returns the file unchanged if it is absent. Otherwise it inserts "1" before the last dot and
     * retries under Restored Audios until a name is free. Example: song.mp3 becomes song1.mp3,
     * then song11.mp3 if that is taken too; track becomes track1.
     */
    static File resolveAvailableFile(File file) {
        if (file.exists()) {
            // rename if required
            String name = file.getName();
            // Uses the last dot, so a.b.mp3 splits into base a.b and extension .mp3.
            int dot = name.lastIndexOf('.');
            String baseName = dot >= 0 ? name.substring(0, dot) : name;
            String extension = dot >= 0 ? name.substring(dot) : "";

            String newName = baseName + "1" + extension;

            // The renamed file always goes under Restored Audios, whatever folder the input file
            // was in.
            File newFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Restored Audios/" + newName);

            if (newFile.exists()) {
                return resolveAvailableFile(newFile); // recursion
            } else {
                return newFile;
            }

        } else {
            return file;
        }
    }


    /**
     * Copies the hidden file back to its original path. If a file already stands there, or that
     * path cannot be written, the copy goes to a free name under Restored Audios.
     */
    public static boolean restoreFile(Context context, String encryptedPath, String originalPath) {

        // encryptedPath is the hidden copy; originalPath is both the restore target and the
        // database key.
        File source = new File(encryptedPath);
        File destination = new File(originalPath);
        // File.canWrite is false for a path that does not exist, so a missing original also goes
        // to Restored Audios; a file at the original path is kept, not overwritten.
        if (destination.exists() || !destination.canWrite()) {
            // Only the file name of the original path is kept.
            destination = resolveAvailableFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Restored Audios/" + destination.getName()));
        }
        boolean writeStatus = true;
        try {
            // Commons IO copyFile creates the destination's missing parent directories, so
            // Restored Audios need not exist beforehand.
            FileUtils.copyFile(source, destination);
        } catch (IOException e) {
            writeStatus = false;
            e.printStackTrace();
        }
        // The record and the hidden copy are removed only after a successful copy; a failed copy
        // leaves both in place.
        if (writeStatus) {
            // remove the hidden entry from the database
            ThemeDatabase database = new ThemeDatabase(context);
            // The record is deleted by originalPath, not by the final destination, which may be a
            // renamed file.
            database.deleteHiddenFile(originalPath);
            FileUtils.deleteQuietly(source);
            // make the restored file visible to the media store
            MediaScannerConnection.scanFile(context, new String[]{destination.getAbsolutePath()}, null, null);
        }
        // doInBackground uses this result to decide whether the entry stays listed.
        return writeStatus;
    }
}
