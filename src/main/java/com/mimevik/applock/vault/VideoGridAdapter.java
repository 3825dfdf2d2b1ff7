package com.mimevik.applock.vault;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.a.a.e_2;
import com.mimevik.applock.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows GalleryItem entries as a grid of square video thumbnails half the screen wide, and turns
 * taps into a multi-selection kept in static name, path and item lists shared by every instance.
 * The first selected item starts VideoAlbumActivity's selection mode and emptying the selection
 * finishes it, with firstSelection tracking which of these is due. setSelectable can switch taps
 * off, and setItems sorts the incoming list before handing it to ItemAdapter.
 */
public class VideoGridAdapter extends ItemAdapter<GalleryItem> {
    private Activity activity;
    /**
     * When false, taps are ignored and the selection stays as it is.
     */
    private boolean selectable;

    public void setSelectable(boolean b) {
        selectable = b;
    }

    public static class GridViewHolder {
        public int position;
        public GalleryItem item;
        public ImageView thumbnail;
        public ImageView checkIcon;
        public CheckBox selectBox;
        public RelativeLayout container;
    }

    /**
     * Static state outlives any adapter instance, so a new adapter starts with whatever selection
     * the last one left.
     */
    public static boolean firstSelection = true;

    public static ArrayList<String> selectedPaths = new ArrayList<String>();
    public static ArrayList<String> selectedNames = new ArrayList<String>();

    public static ArrayList<GalleryItem> selectedItems = new ArrayList<>();
    Exception trace;

    public VideoGridAdapter(Activity activity) {
        this.activity = activity;
        selectable = true;
        trace = new Exception();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new GridViewHolder();
            holder.position = position;
            convertView = inflater.inflate(R.layout.list_item_gallery, null);

            holder.thumbnail = (ImageView) convertView.findViewById(R.id.imgThumbnail);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.imgCheck);
            holder.selectBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.rel);

            // Width and height are both half the screen width, giving a square cell: a 1080-pixel
            // screen gives 540 by 540. Sizing runs only when a view is inflated, and recycled
            // views keep it.
            holder.thumbnail.getLayoutParams().width = MainAlbumActivity.getScreenWidth(activity) / 2;
            holder.thumbnail.getLayoutParams().height = MainAlbumActivity.getScreenWidth(activity) / 2;

            holder.checkIcon.getLayoutParams().width = MainAlbumActivity.getScreenWidth(activity) / 2;
            holder.checkIcon.getLayoutParams().height = MainAlbumActivity.getScreenWidth(activity) / 2;
            convertView.setTag(holder);
        } else {
            holder = (GridViewHolder) convertView.getTag();
        }
        holder.thumbnail.setBackgroundColor(Color.parseColor("#ffffff"));

        // The holder's item is replaced on every bind and the click listener reads it at click
        // time, so a tap acts on the item the cell shows now.
        holder.item = getItem(position);

        // Icon and checkbox are reset from the item's flag so that a recycled cell drops the
        // previous item's marks.
        if (holder.item.isSelected()) {
            holder.checkIcon.setVisibility(View.VISIBLE);
            holder.selectBox.setChecked(true);
        } else {
            holder.checkIcon.setVisibility(View.INVISIBLE);
            holder.selectBox.setChecked(false);
        }

        e_2.a(activity).a(holder.item.getPath()).a().a(R.drawable.vid_load).a(holder.thumbnail);

        final GridViewHolder clickedHolder = holder;

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selectable) {
                    return;
                }
                // Here the item's own flag, not the checkbox, decides the toggle. Removing by name
                // or by path drops the first equal entry.
                if (clickedHolder.item.isSelected()) {
                    selectedItems.remove(clickedHolder.item);
                    selectedNames.remove(clickedHolder.item.getName());
                    selectedPaths.remove(clickedHolder.item.getPath());
                    clickedHolder.checkIcon.setVisibility(View.INVISIBLE);
                    clickedHolder.selectBox.setChecked(false);
                    clickedHolder.item.setSelected(false);
                } else {
                    selectedItems.add(clickedHolder.item);
                    selectedNames.add(clickedHolder.item.getName());
                    selectedPaths.add(clickedHolder.item.getPath());
                    clickedHolder.item.setSelected(true);
                    clickedHolder.checkIcon.setVisibility(View.VISIBLE);
                    clickedHolder.selectBox.setChecked(true);
                }
                // Only the step from zero to one selected path starts a mode; later additions just
                // update the title, and falling back to zero finishes the mode and re-arms
                // firstSelection.
                if (selectedPaths.size() > 0) {
                    if (firstSelection) {
                        VideoAlbumActivity.startSelectionMode();
                        firstSelection = false;
                    }
                } else {
                    VideoAlbumActivity.actionMode.finish();
                    firstSelection = true;
                }

                VideoAlbumActivity.actionMode.setTitle(VideoGridAdapter.selectedPaths.size() + " " + activity.getString(R.string.item_selected));
            }
        });
        return convertView;
    }

    @Override
    public void setItems(List<GalleryItem> list) {
        // Collections.sort orders the caller's list in place by GalleryItem's natural order; a
        // null list is passed on unsorted.
        if (list != null) {
            Collections.sort(list);
        }
        super.setItems(list);
    }
}
