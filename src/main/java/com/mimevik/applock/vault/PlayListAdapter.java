package com.mimevik.applock.vault;

import android.content.Context;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.a.a.e_2;
import com.mimevik.applock.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds a static list of MediaItem rows to a list view showing title, folder and a checkbox, and
 * turns taps into a multi-selection kept in three parallel static lists of names, paths and items.
 * The first selected row starts PlayListActivity's selection mode and clearing the last one
 * finishes it, with firstSelection marking which of these is due. SelectionActionCallback reads
 * and replaces the same static lists, so the adapter and that callback share one selection state.
 * The lists must be assigned before the first tap.
 */
public class PlayListAdapter extends BaseAdapter {

    Context context;
    int dataColumnIndex;
    /**
     * Static, so the most recently constructed adapter decides what every reader of
     * PlayListAdapter.items sees.
     */
    public static List<MediaItem> items;
    public static ArrayList<String> selectedPaths;

    /**
     * True while no selection mode is running; it turns false once a mode has been started and
     * true again when the selection empties.
     */
    public static boolean firstSelection = true;
    public static ArrayList<String> selectedNames;
    public static ArrayList<MediaItem> selectedItems;

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public PlayListAdapter(Context context, List<MediaItem> items) {
        this.context = context;
        PlayListAdapter.items = items;
        // PlayListActivity.cursor must already be set when the adapter is built.
        dataColumnIndex = PlayListActivity.cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PlayListViewHolder holder;
        // Views are recycled: a new row is inflated only when none is handed back, and its views
        // are cached in a holder on the tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new PlayListViewHolder();

            convertView = inflater.inflate(R.layout.play_list_row, null);

            holder.name = (TextView) convertView.findViewById(R.id.song_name);
            holder.icon = (ImageView) convertView.findViewById(R.id.song_icon);
            holder.folder = (TextView) convertView.findViewById(R.id.song_folder);
            holder.selectBox = (CheckBox) convertView.findViewById(R.id.check_icon);

            convertView.setTag(holder);
        } else {
            holder = (PlayListViewHolder) convertView.getTag();
        }
        holder.name.setText(items.get(position).getTitle());
        holder.folder.setText(items.get(position).getFolder());

        // Checkbox state comes from the item on every bind, so a recycled row does not show the
        // previous item's tick.
        holder.selectBox.setChecked(items.get(position).isSelected());

        e_2.b(context).a(items.get(position).getPath()).a(R.drawable.music).a(holder.icon);
        new com.b.a.c(convertView).a();
        final PlayListViewHolder clickedHolder = holder;

        // A fresh listener is attached on each bind so that it captures the position the row now
        // shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle follows the checkbox, which was set from the item's flag at bind
                // time. Removing by name and by path drops the first equal entry in each list.
                if (clickedHolder.selectBox.isChecked()) {
                    selectedNames.remove(items.get(position).getName());
                    selectedPaths.remove(items.get(position).getPath());
                    items.get(position).setSelected(false);
                    selectedItems.remove(items.get(position));
                    clickedHolder.selectBox.setChecked(false);
                } else {
                    selectedNames.add(items.get(position).getName());
                    selectedPaths.add(items.get(position).getPath());
                    items.get(position).setSelected(true);
                    selectedItems.add(items.get(position));
                    clickedHolder.selectBox.setChecked(true);
                }
                // Example: tapping row 0 gives size 1 and starts selection mode; tapping row 2
                // gives size 2 and starts nothing; untapping both gives size 0, which finishes the
                // mode and re-arms firstSelection.
                if (selectedPaths.size() > 0) {
                    if (firstSelection) {
                        PlayListActivity.startSelectionMode();
                        firstSelection = false;
                    }
                } else {
                    PlayListActivity.actionMode.finish();
                    firstSelection = true;
                }
                PlayListActivity.actionMode.setTitle(selectedPaths.size() + " item selected");
            }
        });
        return convertView;
    }
    private class PlayListViewHolder {
        private TextView name;
        private TextView folder;
        private ImageView icon;
        private CheckBox selectBox;
    }
}
