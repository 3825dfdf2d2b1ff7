package com.mimevik.applock.vault;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ActionMode;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the device's audio; a tap selects a row and the selection mode (SelectionActionCallback)
 * hides the selected ones.
 */
public class PlayListActivity extends Activity {
    public static Cursor cursor;
    public static ActionMode actionMode;
    public static PlayListAdapter adapter;
    public static Activity activity;
    public static byte[] encryptedPin;

    public static void startSelectionMode() {
        actionMode = activity.startActionMode(new SelectionActionCallback());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA}, null, null, null);
        List<MediaItem> items = new ArrayList<>();
        while (cursor.moveToNext()) {
            items.add(new MediaItem(cursor.getString(0), cursor.getString(1)));
        }
        PlayListAdapter.selectedPaths = new ArrayList<>();
        PlayListAdapter.selectedNames = new ArrayList<>();
        PlayListAdapter.selectedItems = new ArrayList<>();
        PlayListAdapter.firstSelection = true;
        ListView list = new ListView(this);
        adapter = new PlayListAdapter(this, items);
        list.setAdapter(adapter);
        setContentView(list);
    }
}
