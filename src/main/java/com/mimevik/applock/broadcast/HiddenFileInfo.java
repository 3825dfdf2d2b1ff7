package com.mimevik.applock.broadcast;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;

import com.google.common.collect.ImmutableList;
import com.mimevik.applock.themes.ThemeDatabase;

import java.io.File;
import java.util.ArrayList;

/**
 * A hidden_images row: the folder and path a file was hidden from, where it is kept now, and its
 * type ("image", "video" or "audio").
 */
public class HiddenFileInfo {
    private String oldDirPath;
    private String newFilePath;
    private String oldFileName;
    private String fileType;

    public HiddenFileInfo(String oldDirPath, String newFilePath, String oldFileName, String fileType) {
        this.oldDirPath = oldDirPath;
        this.newFilePath = newFilePath;
        this.oldFileName = oldFileName;
        this.fileType = fileType;
    }

    public String getOldDirPath() {
        return oldDirPath;
    }

    public String getNewFilePath() {
        return newFilePath;
    }

    public String getOldFileName() {
        return oldFileName;
    }

    public String getFileType() {
        return fileType;
    }

    /**
     * The folder where hidden files are kept.
     */
    public static File vaultDir() {
        return new File(Environment.getExternalStorageDirectory(), "Android/Data/.Vault/.File");
    }

    /**
     * The kept files of every row of that type, in row order.
     */
    public static ImmutableList<File> files(Context context, String fileType) {
        ThemeDatabase db = new ThemeDatabase(context);
        Cursor cursor = db.getReadableDatabase().rawQuery("SELECT new_file_path FROM hidden_images WHERE file_type = ?", new String[]{fileType});
        ArrayList<File> files = new ArrayList<>();
        while (cursor.moveToNext()) {
            files.add(new File(cursor.getString(0)));
        }
        cursor.close();
        db.close();
        return ImmutableList.copyOf(files);
    }
}
