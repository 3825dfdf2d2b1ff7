/*
 * Binds hidden audio rows and routes taps by HiddenAudioActivity.selectionState. In state 1 a tap
 * toggles the row's selection and keeps the static items list in step; otherwise the row's kept
 * file plays through one shared MediaPlayer. A long press in state 0 asks the activity to start
 * selection mode. The list, the selection and the player are static, so every instance shares them
 * and they outlive any one adapter.
 */
package com.mimevik.applock.vault;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mimevik.applock.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * List of hidden audio (also what HiddenAudioActionCallback reads). A tap plays the row, or in
 * selection mode toggles it; a long press starts selection mode.
 */
public class AudioVaultAdapter extends ItemAdapter<HiddenAudioItem> {
    /**
     * The selected rows, the list a restore works on.
     */
    public static ArrayList<HiddenAudioItem> items = new ArrayList<>();
    /**
     * Points at the list passed to the most recent constructor.
     */
    public static List<HiddenAudioItem> audioList;
    /**
     * One player serves every row; each play resets it, so only one track plays at a time.
     */
    public static MediaPlayer mediaPlayer = new MediaPlayer();
    private Context context;

    public AudioVaultAdapter(Context context, byte[] key, ArrayList<HiddenAudioItem> audioList, Handler handler) {
        this.context = context;
        AudioVaultAdapter.audioList = audioList;
        setItems(audioList);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.play_list_row, parent, false);
        }
        final HiddenAudioItem item = getItem(position);
        // The name and folder shown come from the original location, while a tap plays the vault
        // copy.
        File file = new File(item.getOldPath());
        ((TextView) view.findViewById(R.id.song_name)).setText(file.getName());
        ((TextView) view.findViewById(R.id.song_folder)).setText(file.getParent());
        final CheckBox check = (CheckBox) view.findViewById(R.id.check_icon);
        check.setChecked(item.isSelected());
        // The check box shows only in selection mode, and its state comes from the item, so
        // recycled rows show the right marks.
        check.setVisibility(HiddenAudioActivity.selectionState == 1 ? View.VISIBLE : View.GONE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HiddenAudioActivity.selectionState != 1) {
                    play(item.getPath());
                    return;
                }
                // The item's flag and the static items list change together; items must mirror the
                // selected flags.
                item.setSelected(!item.isSelected());
                check.setChecked(item.isSelected());
                if (item.isSelected()) {
                    items.add(item);
                } else {
                    items.remove(item);
                }
                // Invalidates the action mode so it can update for the new selection.
                HiddenAudioActivity.actionMode.invalidate();
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (HiddenAudioActivity.selectionState == 0) {
                    HiddenAudioActivity.startSelectionMode();
                }
                // Not consumed: the click that follows selects the pressed row.
                return false;
            }
        });
        return view;
    }

    private static void play(String path) {
        try {
            // reset comes before setDataSource because a player that is already prepared or
            // playing cannot take a new source.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            // A failed load is only logged, and the player is left reset and silent.
            e.printStackTrace();
        }
    }
}
