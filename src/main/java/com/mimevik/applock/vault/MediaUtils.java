/*
 * Reads media rows from a cursor into GalleryItem objects, remembering every path and the last
 * file in static fields, and offers standalone helpers: pulling a lowercase extension from a path
 * or URL, measuring free bytes on external storage, and showing a full-screen success dialog whose
 * dismissal finishes the calling activity. The helpers share no state; only loadMediaItems touches
 * the static fields, rewriting them on each call.
 */
package com.mimevik.applock.vault;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mimevik.applock.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for loading media entries, file extensions, free storage and dialogs
 */


public class MediaUtils {
    /**
     * Shared between calls and callers; after loadMediaItems it points at the file of the cursor's
     * last row, and it keeps its earlier value when the cursor has no rows.
     */
    public static File currentFile;
    /**
     * Holds one path per row in cursor order, with duplicates kept.
     */
    public static ArrayList<String> paths;
    /**
     * Expects column 0 to be an int id and column 1 a file path. A null or empty cursor yields an
     * empty list, and a non-null cursor is closed. paths is reset on every call,
     * and currentFile ends at the last row.
     */
    public static List<GalleryItem> loadMediaItems(Cursor cursor, MediaType mediaType) {
        List<GalleryItem> items = new ArrayList<>();
        paths = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String path = cursor.getString(1);
                // File.lastModified gives 0 for a missing file, so such rows still load, with a
                // date of 0.
                long date = getLastModified(path);
                paths.add(path);
                currentFile = new File(path);
                // Every item starts unselected, and the path fills two constructor slots.
                GalleryItem mediaItem = new GalleryItem(cursor.getInt(0),
                        path, mediaType, date, false, path);
                items.add(mediaItem);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return items;
    }

    private static long getLastModified(String path) {
        File file = new File(path);
        return file.lastModified();
    }

    /***
     * Extract the ext
     * */
    public static String getFileExtension(String url) {
        // Precondition: url is non-null. A query part is dropped first, so "dir/song.MP3?v=2"
        // becomes "dir/song.MP3" and yields "mp3".
        if (url.indexOf("?") > -1) {
            url = url.substring(0, url.indexOf("?"));
        }
        // The last dot anywhere counts, even in a folder name: "dir.v1/file" gives "v1/file",
        // which the slash cut below trims to "v1". With no dot at all the result is null.
        if (url.lastIndexOf(".") == -1) {
            return null;
        } else {
            String ext = url.substring(url.lastIndexOf(".") + 1);
            // Stops at an encoded character, so "clip.mp4%20x" gives "mp4".
            if (ext.indexOf("%") > -1) {
                ext = ext.substring(0, ext.indexOf("%"));
            }
            if (ext.indexOf("/") > -1) {
                ext = ext.substring(0, ext.indexOf("/"));
            }
            return ext.toLowerCase();
        }
    }

    public static long getAvailableStorage() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Both counts are held as long, so the product is computed in long arithmetic: 1,000,000
        // blocks of 4096 bytes is 4,096,000,000, past the int range.
        long availableBlocks = statFs.getAvailableBlocks();
        long blockSize = statFs.getBlockSize();
        return availableBlocks * blockSize;
    }

    public static void showSuccessDialog(final Activity activity, String msg) {
        final Dialog dialog = new Dialog(activity);
        // requestFeature has to run before setContentView, or Android rejects the call.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Touches outside do not close it, but the back key still cancels it, which also dismisses
        // it and so finishes the activity.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.success_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        ((TextView) dialog.findViewById(R.id.msg)).setText(msg);
        dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Any dismissal, whether by the OK button or by a cancel, finishes the activity that
        // opened the dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.finish();
            }
        });
        dialog.show();
    }
}
