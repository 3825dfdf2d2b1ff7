/*
 * Binds the hidden-video grid: each row shows a square thumbnail itemSize pixels wide, plus a
 * check icon that follows the item's selected flag. videoList and selectedPaths are static, so the
 * constructor's list is shared with any other code that reads HiddenVideoAdapter.videoList. In
 * selection mode a tap updates both the item flag and selectedPaths. A long press calls
 * HiddenVideoActivity.startSelectionMode when selectionState is 0. The constructor registers a
 * receiver for VideoAlbumActivity.REFRESH, and each such broadcast recreates
 * HiddenVideoActivity.instance.
 */
package com.mimevik.applock.vault;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.a.a.e_2;
import com.mimevik.applock.R;

import java.util.ArrayList;

/**
 * Grid adapter over hidden videos. A tap opens the preview unless
 * HiddenVideoActivity.selectionState is 1, in which case it toggles the row's selection.
 */
public class HiddenVideoAdapter extends BaseAdapter {
   private int columnCount;
    private Handler handler;
    LayoutInflater inflater;
    private RefreshReceiver refreshReceiver;
    private Activity activity;
    private byte[] passwordBytes;
    private int itemSize;
    /**
     * Static: each constructor overwrites it, so every instance reads the list passed to the
     * adapter built most recently.
     */
    public static ArrayList<HiddenAudioItem> videoList;
    static final String[] DATA_COLUMN_PROJECTION = {MediaStore.Video.Media.DATA};
    static final Uri VIDEO_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    /**
     * Holds the getPath values of rows toggled on in selection mode; toggling a row off removes
     * its path.
     */
    public static ArrayList<String> selectedPaths;

    public static class ViewHolder {
        public ImageView thumbnail;
        public ImageView checkIcon;
        public RelativeLayout container;
        public int position;
    }

    public HiddenVideoAdapter(Activity activity, byte[] passwordBytes, Handler handler, ArrayList<HiddenAudioItem> videoList, int columnCount, int itemSize) {
        this.activity = activity;
        this.passwordBytes = passwordBytes;
        this.handler = handler;
        this.inflater = LayoutInflater.from(this.activity);
        this.columnCount = columnCount;
        this.itemSize = itemSize;
        this.videoList = videoList;
        this.refreshReceiver = new RefreshReceiver();
        // On the branch that passes RECEIVER_NOT_EXPORTED, broadcasts sent by other apps are not
        // delivered to this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity.registerReceiver(this.refreshReceiver, new IntentFilter(VideoAlbumActivity.REFRESH), Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(this.refreshReceiver, new IntentFilter(VideoAlbumActivity.REFRESH));
        }
    }

    @Override
    public int getCount() {
        return this.videoList.size();
    }

    @Override
    public Object getItem(int index) {
        return this.videoList.get(index);
    }

    @Override
    public long getItemId(int index) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return index;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        // Views are inflated once per new row and cached in the holder, and the item size is
        // applied only then, because recycled views keep their layout params.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new ViewHolder();
            holder.position = position;
            convertView = inflater.inflate(R.layout.hidden_row, null);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.grid_image);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.imgCheck);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.rel);
            holder.thumbnail.getLayoutParams().width = itemSize;
            holder.thumbnail.getLayoutParams().height = itemSize;
            holder.checkIcon.getLayoutParams().width = itemSize;
            holder.checkIcon.getLayoutParams().height = itemSize;
            convertView.setTag(holder);


        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Visibility is set on every bind because a recycled view still carries the previous row's
        // check state.
        if (videoList.get(position).isSelected()) {
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            holder.checkIcon.setVisibility(View.INVISIBLE);
        }

        e_2.a(activity).a(videoList.get(position).getPath()).a(R.drawable.vid_load).a(holder.thumbnail);
        new com.b.a.c(convertView)
                .a();

        // The listeners are reattached on every bind, so a recycled view acts on the position it
        // currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (HiddenVideoActivity.selectionState != 1) {
                    String path = videoList.get(position).getPath();
                    String oldpath = videoList.get(position).getOldPath();
                    Intent i = new Intent(activity, VideoPreviewActivity.class);
                    i.setAction(Intent.ACTION_VIEW);
                    i.putExtra("path", path);
                    i.putExtra("oldpath", oldpath);
                    i.putExtra("password", PasswordUtils.getKey("1234"));
                    activity.startActivity(i);
                } else if (videoList.get(position).isSelected()) {
                    holder.checkIcon.setVisibility(View.INVISIBLE);
                    videoList.get(position).setSelected(false);
                    selectedPaths.remove(videoList.get(position).getPath());
                } else {
                    selectedPaths.add(videoList.get(position).getPath());
                    holder.checkIcon.setVisibility(View.VISIBLE);
                    videoList.get(position).setSelected(true);
                }

            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (HiddenVideoActivity.selectionState == 0) {
                    HiddenVideoActivity.startSelectionMode();
                }
                // Returning false leaves the press unconsumed, so the click listener still runs
                // when the finger lifts.
                return false;
            }
        });
        return convertView;
    }


    private class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent's contents are ignored; any REFRESH broadcast rebuilds the activity.
            HiddenVideoActivity.instance.recreate();
        }
    }

}
