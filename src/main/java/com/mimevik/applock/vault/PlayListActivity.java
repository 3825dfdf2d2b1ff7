/*
 * Lists the device's audio. onCreate queries the title and data of every external audio file,
 * builds a MediaItem for each row, resets PlayListAdapter's static selection lists and shows the
 * items in the list view. The activity, cursor and adapter live in static fields, so
 * startSelectionMode and other classes can reach the current screen.
 */
package com.mimevik.applock.vault;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.ActionMode;
import android.widget.ListView;

import com.mimevik.applock.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the device's audio; a tap selects a row and the selection mode (SelectionActionCallback)
 * hides the selected ones.
 */
public class PlayListActivity extends android.support.v7.app.AppCompatActivity {
    public static Cursor cursor;
    public static ActionMode actionMode;
    public static PlayListAdapter adapter;
    public static Activity activity;
    public static byte[] encryptedPin;

    /**
     * Needs onCreate to have set activity first.
     */
    public static void startSelectionMode() {
        actionMode = activity.startActionMode(new SelectionActionCallback());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.play_list);
        setSupportActionBar((Toolbar) findViewById(R.id.my_awesome_toolbar));
        getSupportActionBar().setTitle(getString(R.string.audio_vault));
        cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA}, null, null, null);
        List<MediaItem> items = new ArrayList<>();
        // Column 0 is TITLE and column 1 is DATA, following the order of the projection. The
        // cursor stays open in the static field.
        while (cursor.moveToNext()) {
            items.add(new MediaItem(cursor.getString(0), cursor.getString(1)));
        }
        // Reset on each create, so nothing stays selected from an earlier list.
        PlayListAdapter.selectedPaths = new ArrayList<>();
        PlayListAdapter.selectedNames = new ArrayList<>();
        PlayListAdapter.selectedItems = new ArrayList<>();
        PlayListAdapter.firstSelection = true;
        adapter = new PlayListAdapter(this, items);
        ((ListView) findViewById(R.id.listView1)).setAdapter(adapter);
    }
}
