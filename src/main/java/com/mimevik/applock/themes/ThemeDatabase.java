/*
 * Stores two SQLite tables in one database: Theme_table, for the theme apps that insertTheme
 * records, and hidden_images, with one row per hidden file holding its former directory, current
 * path, former name and type. Every method opens its own handle and closes it before returning.
 * Rows are read by column position, so the readers depend on the column order set in onCreate.
 * Raising the version drops both tables and recreates them empty.
 */
package com.mimevik.applock.themes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.mimevik.applock.broadcast.HiddenFileInfo;
import com.mimevik.applock.vault.HiddenAudioItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ThemeDatabase extends SQLiteOpenHelper {

    public static String defaultValue = "";
    Context context;

    public ThemeDatabase(Context context) {
        // Version 1; raising it runs onUpgrade, which discards every stored row.
        super(context, "AppLock_table", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column positions 1 to 3 are theme_name, p_name and th_pckg, which getAllThemes reads by
        // index.
        String createQuery = "CREATE TABLE Theme_table(id INTEGER PRIMARY KEY ," +
                "theme_name TEXT,p_name TEXT,th_pckg TEXT,installed INTEGER,checked INTEGER)";

        db.execSQL(createQuery);

        // Readers rely on positions 1 old_dir_path, 2 new_file_path and 3 old_file_name.
        createQuery = "CREATE TABLE hidden_images(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "old_dir_path TEXT,new_file_path TEXT,old_file_name TEXT,file_type TEXT)";

        db.execSQL(createQuery);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both tables are dropped before onCreate rebuilds them, so stored themes and hidden-file
        // records are lost.
        String dropQuery = "DROP TABLE IF EXISTS Theme_table";
        db.execSQL(dropQuery);
        dropQuery = "DROP TABLE IF EXISTS hidden_images";
        db.execSQL(dropQuery);
        onCreate(db);
    }

    /**
     * Stores one hidden file's four fields; the id is assigned by AUTOINCREMENT.
     */
    public boolean insertHiddenFile(HiddenFileInfo image) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("old_dir_path", image.getOldDirPath());
        contentValues.put("new_file_path", image.getNewFilePath());
        contentValues.put("old_file_name", image.getOldFileName());
        contentValues.put("file_type", image.getFileType());

        long insert = db.insert("hidden_images", null, contentValues);
        db.close();
        // SQLiteDatabase.insert returns -1 on failure, so the result is false only then.
        return insert != -1;
    }

    public int countFilesByType(String fileType) {
        try {
            String sqlQuery = "SELECT * FROM hidden_images WHERE  file_type = ?";
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(sqlQuery, new String[]{String.valueOf(fileType)});
            // The count comes from the cursor's row count; any exception returns 0, so a failure
            // looks the same as no rows.
            int count = cursor.getCount();
            cursor.close();
            db.close();
            return count;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public boolean deleteHiddenFile(String fileName) {
        SQLiteDatabase db = this.getWritableDatabase();
        int delete = db.delete("hidden_images", "old_file_name = ?", new String[]{fileName});
        db.close();
        // Every row with that old_file_name is removed; the result is true when at least one was.
        return delete != 0;
    }

    public ArrayList<HashMap<String, String>> getHiddenImagesByDir(String imageDir) {
        ArrayList<HashMap<String, String>> imagesList = new ArrayList<>();
        // Matches the former directory path exactly.
        String sqlQuery = "SELECT * FROM hidden_images WHERE  old_dir_path = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(sqlQuery, new String[]{String.valueOf(imageDir)});

        if (cursor != null) {
            while (cursor.moveToNext()) {

                HashMap<String, String> hashMap = new HashMap<>();
                // path holds the file's current location and oldpath its former name; isselected
                // starts as the string false, for the caller's selection state.
                hashMap.put("path", cursor.getString(2));
                hashMap.put("oldpath", cursor.getString(3));
                hashMap.put("isselected", "false");
                imagesList.add(hashMap);
            }
        }
        cursor.close();
        db.close();
        return imagesList;

    }

    public ArrayList<HiddenAudioItem> getHiddenAudioFiles() {
        ArrayList<HiddenAudioItem> audioList = new ArrayList<>();
        // Only rows whose type is exactly audio are returned, each built from its current path and
        // former name.
        String sqlQuery = "SELECT * FROM hidden_images WHERE  file_type = 'audio'";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(sqlQuery, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                HiddenAudioItem audioItem = new HiddenAudioItem(cursor.getString(2),cursor.getString(3),false,"");
                audioList.add(audioItem);
            }
        }
        cursor.close();
        db.close();
        return audioList;

    }

    public ArrayList<HiddenAudioItem> getHiddenFiles() {
        ArrayList<HiddenAudioItem> fileList = new ArrayList<>();
        // Same as getHiddenAudioFiles, but for rows of type file.
        String sqlQuery = "SELECT * FROM hidden_images WHERE  file_type = 'file'";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(sqlQuery, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                HiddenAudioItem audioItem = new HiddenAudioItem(cursor.getString(2),cursor.getString(3),false,"");
                fileList.add(audioItem);
            }
        }
        cursor.close();
        db.close();
        return fileList;

    }

    public ArrayList<HashMap<String, String>> getExistingFilesByType(String fileType) {

        ArrayList<HashMap<String, String>> filesList = new ArrayList<>();
        ArrayList<String> checkList = new ArrayList<>();
        String sqlQuery = "SELECT * FROM hidden_images WHERE  file_type = ?";
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sqlQuery, new String[]{String.valueOf(fileType)});
        } catch (SQLiteException e) {
            e.printStackTrace();
        }

        if (cursor != null) {
            while (cursor.moveToNext()) {

                HashMap<String, String> hashMap = new HashMap<>();
                String previewPath = cursor.getString(2);
                File previewFile = new File(previewPath);
                // Only rows whose current file still exists are listed, each keyed by directory
                // name, directory path and a preview path.
                if (previewFile.exists()) {
                    String dirPath = cursor.getString(1);
                    String dirName = new File(dirPath).getName();
                    hashMap.put("name", dirName);
                    hashMap.put("path", dirPath);
                    hashMap.put("previmg", previewPath);
                    // Deduplication uses the directory's last path segment, so rows from /a/Pics
                    // and /b/Pics both have the name Pics and only the first one read is listed.
                    if (!checkList.contains(dirName)) {
                        // Each directory is listed only once
                        checkList.add(dirName);
                        filesList.add(hashMap);
                    }
                } else {
                    // A row whose hidden file is gone is deleted by its old_file_name, on this
                    // connection, which the cursor still reads.
                    String restorePath = cursor.getString(3);
                    db.delete("hidden_images", "old_file_name = ?", new String[]{restorePath});
                }
            }
        }
        cursor.close();
        db.close();
        return filesList;
    }

    public void insertTheme(String t_name, String p_name, String th_pckg, int installed, int checked) {

        // Apostrophes become backticks, e.g. Dark's Theme is stored as Dark`s Theme.
        if (t_name.contains("'")) {
            t_name = t_name.replaceAll("'", "`");
        }

        // The lookup uses th_pckg, not the name, to detect an existing row.
        Cursor cursor = this.getReadableDatabase().rawQuery("select p_name from Theme_table" + " where th_pckg = ?", new String[]{String.valueOf(th_pckg)});
        SQLiteDatabase db = this.getWritableDatabase();

        // A row is added only when no row already has this th_pckg and th_pckg does not equal this
        // app's package name ignoring case, so repeated calls for one package insert once.
        if (cursor.getCount() == 0 && !th_pckg.equalsIgnoreCase(context.getPackageName())) {
            ContentValues values = new ContentValues();
            values.put("theme_name", t_name);
            values.put("p_name", p_name);
            values.put("th_pckg", th_pckg);
            values.put("installed", installed);
            values.put("checked", checked);
            db.insert("Theme_table", null, values);
        }
        cursor.close();
        db.close();
    }

    public String getThemePackage(String app_name) {
        String themePackage = "";

        String selectQuery = "SELECT th_pckg FROM Theme_table WHERE  p_name = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(app_name)});

        // Each matching row overwrites the result, so with several rows for one p_name the last
        // one read wins; no match returns an empty string.
        if (cursor.moveToFirst()) {
            do {
                themePackage = cursor.getString(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return themePackage;
    }

    /**
     * Returns the p_name column of every row in cursor order, or an empty list when the table is
     * empty.
     */
    public List<String> getThemeNames() {
        List<String> appNameList = new ArrayList<>();
        String selectQuery = "SELECT  p_name FROM Theme_table";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                appNameList.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return appNameList;
    }

    /**
     * Returns the th_pckg column of every row, in the same cursor order.
     */
    public List<String> getThemePackages() {
        List<String> packNameList = new ArrayList<>();
        String selectQuery = "SELECT  th_pckg FROM Theme_table";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                packNameList.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return packNameList;
    }

    public List<ThemeRecord> getAllThemes() {
        List<ThemeRecord> themesList = new ArrayList<>();

        String selectQuery = "SELECT * FROM Theme_table";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                // Built from theme_name, p_name and th_pckg in that order; installed and checked
                // are not read, and the flag is always false.
                ThemeRecord tr = new ThemeRecord(cursor.getString(1), cursor.getString(2), cursor.getString(3), false);
                themesList.add(tr);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return themesList;
    }

    public int deleteThemeByPackage(String toDel) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns the number of rows removed, 0 when the package had none; the log tag embeds that
        // count.
        int delete = db.delete("Theme_table", "th_pckg = ?", new String[]{String.valueOf(toDel)});
        Log.i("Deleted" +delete, "Uninstalled App deleted from DataBase - " + toDel);
        db.close();
        return delete;
    }
}
