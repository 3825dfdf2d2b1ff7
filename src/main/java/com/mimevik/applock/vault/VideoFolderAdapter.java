/*
 * Binds a video folder grid whose rows are string maps: "path" is the thumbnail source and
 * "isselected", parsed as a boolean, is the check state. items and selectedItems are static and
 * work with VideoFolderActivity, whose selectionMode decides whether a tap opens
 * VideoPreviewActivity or toggles selection. Each row's selection lives both in its map's
 * "isselected" value and in selectedItems, and both handlers update them together and then retitle
 * the action mode. A long press outside selection mode enters that mode and selects the pressed
 * row.
 */
package com.mimevik.applock.vault;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.a.a.e_2;
import com.mimevik.applock.R;

import java.util.ArrayList;
import java.util.HashMap;

public class VideoFolderAdapter extends BaseAdapter {

    /**
     * Assigned on every getView call, so it refers to the adapter that bound a row most recently.
     */
    public static VideoFolderAdapter instance;

    Activity activity;
    LayoutInflater inflater;
    /**
     * Each constructor replaces items; selectedItems shares its map objects with items, so a flag
     * written through one list is seen through the other.
     */
    public static ArrayList<HashMap<String, String>> items, selectedItems;

    public VideoFolderAdapter(Activity activity, ArrayList<HashMap<String, String>> videoList) {
        this.activity = activity;
        items = videoList;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder {
        public ImageView thumbnail;
        public ImageView checkIcon;
        public CheckBox checkBox;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        instance = this;

        View vi = convertView;
        ViewHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new ViewHolder();

            vi = inflater.inflate(R.layout.list_item_gallery, null);
            holder.thumbnail = (ImageView) vi.findViewById(R.id.imgThumbnail);
            holder.checkIcon = (ImageView) vi.findViewById(R.id.imgCheck);
            holder.checkBox = (CheckBox) vi.findViewById(R.id.checkBox);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        e_2.a(activity)
                .a(items.get(position).get("path"))
                .a(R.drawable.img_load)
                .a(holder.thumbnail);

        // A missing or non-"true" value parses as false, so the row binds as unselected.
        if (Boolean.parseBoolean(items.get(position).get("isselected"))) {
            holder.checkIcon.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(true);
        } else {
            holder.checkIcon.setVisibility(View.GONE);
            holder.checkBox.setChecked(false);
        }

        // INVISIBLE keeps the checkbox's space in the row outside selection mode instead of
        // collapsing it.
        if (VideoFolderActivity.selectionMode != 1) {
            holder.checkBox.setVisibility(View.INVISIBLE);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
        }

        com.b.a.c animator = new com.b.a.c(vi);
        animator.a();

        final ViewHolder finalHolder = holder;
        vi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (VideoFolderActivity.selectionMode != 1) {
                    // HashMap.get returns null for a missing key, so the preview can receive null
                    // path or oldpath extras.
                    String path = items.get(position).get("path");
                    String oldpath = items.get(position).get("oldpath");
                    Intent i = new Intent(activity, VideoPreviewActivity.class);
                    i.putExtra("path", path);
                    i.putExtra("oldpath", oldpath);
                    activity.startActivity(i);
                } else {
                    // On deselect the flag is written before removal; selectedItems holds the same
                    // object, so equality still matches it.
                    if (Boolean.parseBoolean(items.get(position).get("isselected"))) {
                        finalHolder.checkIcon.setVisibility(View.INVISIBLE);
                        finalHolder.checkBox.setChecked(false);
                        items.get(position).put("isselected", "false");
                        selectedItems.remove(items.get(position));
                    } else {
                        selectedItems.add(items.get(position));
                        finalHolder.checkIcon.setVisibility(View.VISIBLE);
                        finalHolder.checkBox.setChecked(true);
                        items.get(position).put("isselected", "true");
                    }
                    // The count is selectedItems.size(); e.g. two rows ticked and one more tapped
                    // gives "3" before the item_selected text.
                    VideoFolderActivity.actionMode.setTitle(selectedItems.size() + " " + activity.getString(R.string.item_selected));
                }
            }
        });

        vi.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Only outside selection mode does a long press enter it and select the pressed
                // row. notifyDataSetChanged then rebinds every row so their checkboxes appear, and
                // the press is consumed so that no click on release deselects the row.
                if (VideoFolderActivity.selectionMode == 0) {
                    VideoFolderActivity.enterSelectionMode();
                    selectedItems.add(items.get(position));
                    finalHolder.checkIcon.setVisibility(View.VISIBLE);
                    finalHolder.checkBox.setChecked(true);
                    items.get(position).put("isselected", "true");
                    VideoFolderActivity.actionMode.setTitle(selectedItems.size() + " " + activity.getString(R.string.item_selected));
                    notifyDataSetChanged();
                    return true;
                }
                return false;
            }
        });

        return vi;
    }
}
