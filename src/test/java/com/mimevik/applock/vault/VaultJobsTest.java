/*
 * Runs the media vault end to end: picking device images, videos and audio to hide, listing hidden
 * files from ThemeDatabase rows, previewing or playing them, and restoring them to their old
 * paths. Media, registered under the media authority, answers MediaStore queries from an in-memory
 * list of paths and deletes a file together with its row, so each test can check both disk and
 * table. Files made by deviceFile carry their own relative path as content, which lets the restore
 * checks tell which file came back. Screens are reached through real clicks, with next building
 * whatever the last screen started.
 */
package com.mimevik.applock.vault;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.mimevik.applock.R;
import com.mimevik.applock.activities.MainActivity;
import com.mimevik.applock.activities.VaultActivity;
import com.mimevik.applock.broadcast.HiddenFileInfo;
import com.mimevik.applock.password.DataClear;
import com.mimevik.applock.password.LockPassword;
import com.mimevik.applock.themes.ThemeDatabase;
import com.mimevik.applock.utils.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VaultJobsTest {
    /** MediaStore as the device keeps it: one list of file paths per table; deleting a row deletes its file. */
    public static class Media extends ContentProvider {
        /**
         * Static because Robolectric builds the provider instance itself. Tests fill it through
         * deviceFile and read it back, and setUp replaces it for each test. Keys are MediaStore
         * table URIs and values are full file paths.
         */
        static Map<Uri, List<String>> rows = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The columns are exactly the requested projection, and selection, args and order are
            // ignored, so every path in the table comes back. For row i, _id is i, title is the
            // file name, and any other column gets the full path. For example, paths
            // [root/DCIM/a.jpg] with projection {_id, title, _data} give {0, "a.jpg",
            // root/DCIM/a.jpg}.
            MatrixCursor cursor = new MatrixCursor(projection);
            // A table that was never filled gives an empty cursor rather than null.
            List<String> paths = rows.getOrDefault(uri, new ArrayList<>());
            for (int i = 0; i < paths.size(); i++) {
                Object[] row = new Object[projection.length];
                for (int j = 0; j < projection.length; j++)
                    row[j] = projection[j].equals("_id") ? i : projection[j].equals("title") ? new File(paths.get(i)).getName() : paths.get(i);
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // args[0] is taken as the file path and the selection text is not read. The file is
            // removed from disk before its row, and the count is 1 only when the path was listed.
            new File(args[0]).delete();
            return rows.get(uri).remove(args[0]) ? 1 : 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Inserts are not stored, so the tables change only through deviceFile and delete.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Keeps the controller of each activity built by next, so a test can later drive that
     * activity's lifecycle, as the audio test does with pause and resume.
     */
    Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();
    Application app;
    File root;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The storage root: deviceFile writes below it, StatFs figures are registered for it, and
        // restores are checked against it.
        root = Environment.getExternalStorageDirectory();
        // AsyncTask background work runs at once on the calling thread; anything it posts to the
        // main looper still needs idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // 100000 blocks with 50000 free and available, enough for every hide; the low-space test
        // registers 0 free blocks to make hiding fail.
        ShadowStatFs.registerStats(root, 100000, 50000, 50000);
        Media.rows = new HashMap<>();
        ProviderInfo info = new ProviderInfo();
        info.authority = "media";
        // The media authority is the one MediaStore content URIs use, so the app's queries and
        // deletes reach Media.
        Robolectric.buildContentProvider(Media.class).create(info);
        // Vault screens publish themselves in these statics; clearing them and making a new player
        // keeps one test's screen or playback state out of the next.
        HiddenImagesActivity.instance = null;
        HiddenVideoActivity.instance = null;
        AudioVaultAdapter.mediaPlayer = new MediaPlayer();
    }

    /** A device file with the given text, listed in MediaStore's table. */
    File deviceFile(Uri table, String name) throws Exception {
        // Example: deviceFile(images, "DCIM/b.jpg") creates root/DCIM/b.jpg holding the bytes of
        // "DCIM/b.jpg" and lists its full path in the image table; later checks compare restored
        // bytes with this text.
        File file = new File(root, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), name.getBytes());
        Media.rows.computeIfAbsent(table, k -> new ArrayList<>()).add(file.getPath());
        return file;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds and shows the activity that the given one started last. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T next(Activity from) throws Exception {
        // Reads what from started, not what the application started, so only that screen's
        // launches are seen. The class is loaded from the intent's component name and built with
        // the intent, so its extras arrive.
        Intent intent = shadowOf(from).getNextStartedActivity();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        controllers.put(controller.get(), controller);
        // Runs work the new screen posted, such as loading its grid, before the test looks at it.
        idle();
        return (T) controller.get();
    }

    /** Opens one of the vaults from the vault's home as a user would. */
    <T extends Activity> T openVault(int button) throws Exception {
        // A fresh vault home is built on each call.
        VaultActivity home = Robolectric.buildActivity(VaultActivity.class).setup().get();
        home.findViewById(button).performClick();
        return next(home);
    }

    static AdapterView<?> grid(Activity activity) {
        return (AdapterView<?>) activity.findViewById(R.id.grids);
    }

    static View cell(AdapterView<?> grid, int position) {
        // Measuring and laying out at 1080 by 1920 makes the AdapterView create its child views.
        // getChildAt counts visible children, so the position equals the adapter position only
        // while the first item is on screen.
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        return grid.getChildAt(position);
    }

    /** A long press as the touch screen makes it: unless the long press is consumed, lifting the finger clicks. */
    static void longPress(View view) {
        if (!view.performLongClick()) {
            view.performClick();
        }
        idle();
    }

    static void tapMenu(android.view.ActionMode mode) {
        // Fires the check item of the current action mode as a tap on it would, then runs the work
        // it posted.
        mode.getMenu().performIdentifierAction(R.id.item_check, 0);
        idle();
    }

    int rows(String type) {
        // Number of hidden-file rows of the given type in ThemeDatabase.
        return new ThemeDatabase(app).countFilesByType(type);
    }

    /**
     * The vault row of MainActivity opens VaultActivity, whose images, videos and audios buttons
     * start the image, video and audio vaults in that order.
     */
    @Test
    public void vaultRowOfTheAppListLeadsToTheThreeVaults() throws Exception {
        PrefsHelper.setValue("PasswordCode", "1234", app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.findViewById(R.id.vault_lay).performClick();
        VaultActivity home = next(main);
        assertEquals(app.getString(R.string.vault_row), home.getActionBar().getTitle());
        int[] buttons = {R.id.images, R.id.videos, R.id.audios};
        Class<?>[] vaults = {HiddenImagesActivity.class, HiddenVideoActivity.class, HiddenAudioActivity.class};
        for (int i = 0; i < 3; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(vaults[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imagesAreHiddenShownPreviewedAndRestored() throws Exception {
        Uri table = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        File a = deviceFile(table, "DCIM/a.jpg"), b = deviceFile(table, "DCIM/b.jpg");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // a gets a real 1x1 blue PNG so its thumbnail decodes; b keeps its text content, which
        // does not decode as an image.
        Bitmap.createBitmap(new int[] {Color.BLUE}, 1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Files.write(a.toPath(), png.toByteArray());
        HiddenImagesActivity vault = openVault(R.id.images);
        assertEquals(View.VISIBLE, vault.findViewById(R.id.no_images).getVisibility());

        vault.findViewById(R.id.fab).performClick();
        MainAlbumActivity album = next(vault);
        AdapterView<?> pictures = grid(album);
        assertEquals(2, pictures.getCount());
        // Selecting both album cells and tapping check hides both. The originals leave DCIM, the
        // vault directory holds two files, two image rows exist, and the provider's table is
        // emptied through delete.
        cell(pictures, 0).performClick();
        cell(pictures, 1).performClick();
        // Redraw before moving the files: Robolectric's native decodeFile creates a missing file.
        idle();
        tapMenu(MainAlbumActivity.actionMode);

        assertFalse(a.exists() || b.exists());
        assertEquals(2, HiddenFileInfo.vaultDir().list().length);
        assertEquals(2, rows("image"));
        assertTrue(Media.rows.get(table).isEmpty());
        assertTrue(album.isFinishing());
        // The album finishes, so the vault is reached through its static instance.
        vault = HiddenImagesActivity.instance;
        assertEquals(View.GONE, vault.findViewById(R.id.no_images).getVisibility());
        assertEquals(2, grid(vault).getCount());
        // The real picture is decoded into its cell; the other file keeps the placeholder.
        List<Integer> shown = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            ImageView thumbnail = (ImageView) cell(grid(vault), i).findViewById(R.id.grid_image);
            idle();
            shown.add(((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getPixel(0, 0));
        }
        // The grid order of a and b is not fixed, so the test only counts one blue first pixel
        // among the two thumbnails.
        assertEquals(1, Collections.frequency(shown, Color.BLUE));

        // Opening one shows the hidden images of its folder; a tap there previews it.
        cell(grid(vault), 0).performClick();
        ImageFolderViewActivity folder = next(vault);
        assertEquals(2, grid(folder).getCount());
        cell(grid(folder), 0).performClick();
        ImagePreviewActivity preview = next(folder);
        // The preview keeps the shown path as its image view's tag, and that tag must equal the
        // first folder item's path.
        assertEquals(ImageFolderAdapter.items.get(0).get("path"), preview.findViewById(R.id.preview_image).getTag());

        View first = cell(grid(vault), 0);
        // A long click starts selection, and the click picks the first cell before the restore
        // menu item is tapped.
        first.performLongClick();
        first.performClick();
        idle();
        tapMenu(HiddenImagesActivity.actionMode);

        // Exactly one of the two files comes back, depending on which one the first cell held. It
        // must hold its original bytes: the PNG for a, or the name text for b.
        assertTrue(a.exists() ^ b.exists());
        File back = a.exists() ? a : b;
        assertArrayEquals(back == a ? png.toByteArray() : "DCIM/b.jpg".getBytes(), Files.readAllBytes(back.toPath()));
        assertEquals(1, rows("image"));
        assertEquals(1, HiddenFileInfo.vaultDir().list().length);
        assertEquals(1, grid(HiddenImagesActivity.instance).getCount());
    }

    @Test
    public void videosAreHiddenShownPlayedAndRestored() throws Exception {
        Uri table = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        File clip = deviceFile(table, "Movies/clip.mp4");
        deviceFile(table, "Movies/trip.mp4");
        HiddenVideoActivity vault = openVault(R.id.videos);
        assertEquals(app.getString(R.string.no_hid_video), ((TextView) vault.findViewById(R.id.no_images)).getText().toString());

        vault.findViewById(R.id.fab).performClick();
        VideoAlbumActivity album = next(vault);
        // Each cell loads its own video's frame, not its folder.
        assertTrue(new File((String) cell(grid(album), 0).findViewById(R.id.imgThumbnail).getTag()).isFile());
        cell(grid(album), 0).performClick();
        cell(grid(album), 1).performClick();
        // The video album is driven through MainAlbumActivity.actionMode, the same static the
        // image album uses.
        tapMenu(MainAlbumActivity.actionMode);

        assertEquals(2, rows("video"));
        assertTrue(Media.rows.get(table).isEmpty());
        // After hiding, the album starts VideoFolderActivity, which lists the two hidden clips.
        VideoFolderActivity folder = next(album);
        assertEquals(2, grid(folder).getCount());
        vault = HiddenVideoActivity.instance;
        assertEquals(2, grid(vault).getCount());

        cell(grid(vault), 0).performClick();
        VideoPreviewActivity play = next(vault);
        // Tapping a hidden video opens VideoPreviewActivity, whose VideoView must be given the
        // path of the first item in HiddenVideoActivity.mediaItems.
        assertEquals(HiddenVideoActivity.mediaItems.get(0).getPath(), shadowOf((VideoView) play.findViewById(R.id.preview_video)).getVideoPath());

        View first = cell(grid(vault), 0);
        first.performLongClick();
        first.performClick();
        tapMenu(HiddenVideoActivity.actionMode);
        assertEquals(1, rows("video"));
        assertEquals(1, grid(HiddenVideoActivity.instance).getCount());
        // Which clip came back depends on grid order, so either original path may exist.
        assertTrue(clip.exists() || new File(root, "Movies/trip.mp4").exists());
    }

    @Test
    public void audioIsHiddenListedPlayedAndRestored() throws Exception {
        Uri table = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        File song = deviceFile(table, "Music/song.mp3");
        deviceFile(table, "Music/tune.mp3");
        HiddenAudioActivity vault = openVault(R.id.audios);
        TextView empty = (TextView) vault.findViewById(R.id.textView);
        assertEquals("No Hidden Audio", empty.getText().toString());

        vault.findViewById(R.id.fab).performClick();
        PlayListActivity playList = next(vault);
        AdapterView<?> list = (AdapterView<?>) playList.findViewById(R.id.listView1);
        cell(list, 0).performClick();
        cell(list, 1).performClick();
        tapMenu(PlayListActivity.actionMode);
        // Audio hiding asks for confirmation; OK is pressed on the latest dialog, and idle runs
        // the work it posts.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        idle();
        assertTrue(playList.isFinishing());
        assertEquals(2, rows("audio"));
        assertFalse(song.exists());

        // Pause and resume through the stored controller make the vault list reload the two hidden
        // songs and hide the empty text.
        controllers.get(vault).pause().resume();
        AdapterView<?> hidden = (AdapterView<?>) vault.findViewById(R.id.listView1);
        assertEquals(2, hidden.getCount());
        assertEquals(View.GONE, empty.getVisibility());
        String kept = AudioVaultAdapter.audioList.get(0).getPath();
        // ShadowMediaPlayer needs media info for a data source before it can prepare it, so the
        // first item's path is registered with a 1000 ms duration before the tap starts playback.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(kept), new ShadowMediaPlayer.MediaInfo(1000, 0));
        cell(hidden, 0).performClick();
        assertTrue(AudioVaultAdapter.mediaPlayer.isPlaying());

        View first = cell(hidden, 0);
        first.performLongClick();
        first.performClick();
        // A new file now stands at the old path: it is kept, and the copy goes to Restored Audios.
        File now = new File(AudioVaultAdapter.items.get(0).getOldPath());
        Files.write(now.toPath(), "new".getBytes());
        tapMenu(HiddenAudioActivity.actionMode);
        assertEquals(1, rows("audio"));
        assertEquals(1, hidden.getAdapter().getCount());
        assertEquals("new", new String(Files.readAllBytes(now.toPath())));
        File restored = new File(root, "Restored Audios/" + now.getName());
        // The restored copy sits in Restored Audios under the same name and keeps the bytes
        // deviceFile wrote. For root/Music/song.mp3 that is the text Music/song.mp3, the path with
        // root and its separator cut off.
        assertArrayEquals(now.getPath().substring(root.getPath().length() + 1).getBytes(), Files.readAllBytes(restored.toPath()));
    }

    @Test
    public void aFileThatIsGoneIsNotReportedHidden() throws Exception {
        // The path stays listed in MediaStore while the file itself is deleted, so hiding it
        // fails.
        deviceFile(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music/gone.mp3").delete();
        PlayListActivity playList = Robolectric.buildActivity(PlayListActivity.class).setup().get();
        cell((AdapterView<?>) playList.findViewById(R.id.listView1), 0).performClick();
        tapMenu(PlayListActivity.actionMode);
        // The failure shows a toast, adds no row and leaves the picker open.
        assertEquals("Some files could not be hidden", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows("audio"));
        assertFalse(playList.isFinishing());

        // Resetting toasts makes the next check read the image album's toast, not the audio one.
        ShadowToast.reset();
        deviceFile(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/gone.jpg").delete();
        MainAlbumActivity album = Robolectric.buildActivity(MainAlbumActivity.class).setup().get();
        cell(grid(album), 0).performClick();
        tapMenu(MainAlbumActivity.actionMode);
        assertEquals("Some files could not be hidden", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows("image"));
    }

    @Test
    public void restoringFromAFolderPutsTheFileBackAndRefreshesTheVault() throws Exception {
        File kept = new File(HiddenFileInfo.vaultDir(), ".1"), old = new File(root, "DCIM/a.jpg");
        kept.getParentFile().mkdirs();
        Files.write(kept.toPath(), "hidden".getBytes());
        // A row is written straight to the database for a file already in the vault dir, giving
        // the folder, vault path, old path and type, so the restore starts without a hide.
        new ThemeDatabase(app).insertHiddenFile(new HiddenFileInfo(old.getParent(), kept.getPath(), old.getPath(), "image"));
        HiddenImagesActivity vault = Robolectric.buildActivity(HiddenImagesActivity.class).setup().get();
        cell(grid(vault), 0).performClick();
        ImageFolderViewActivity folder = next(vault);
        // Selects the folder's only cell with a long press and restores it through the folder's
        // action mode.
        longPress(cell(grid(folder), 0));
        tapMenu(ImageFolderViewActivity.actionMode);

        // The vault file's content is now at the old path, the row is gone, and the vault grid,
        // read through its static instance, is empty.
        assertEquals("hidden", new String(Files.readAllBytes(old.toPath())));
        assertEquals(0, rows("image"));
        assertEquals(0, grid(HiddenImagesActivity.instance).getCount());

        // The same in a folder of hidden videos, where a new file now stands at the old path.
        File clip = new File(HiddenFileInfo.vaultDir(), ".2"), movie = deviceFile(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies/clip.mp4");
        Files.write(clip.toPath(), "video".getBytes());
        new ThemeDatabase(app).insertHiddenFile(new HiddenFileInfo(movie.getParent(), clip.getPath(), movie.getPath(), "video"));
        // The dir extra picks the folder whose hidden videos the screen lists.
        VideoFolderActivity videos = Robolectric.buildActivity(VideoFolderActivity.class, new Intent().putExtra("dir", movie.getParent())).setup().get();
        longPress(cell(grid(videos), 0));
        // The video folder is driven through ImageFolderViewActivity.actionMode.
        tapMenu(ImageFolderViewActivity.actionMode);
        // The file already at Movies/clip.mp4 keeps its own bytes, and the restored video goes to
        // Movies/clip1.mp4 beside it.
        assertEquals("Movies/clip.mp4", new String(Files.readAllBytes(movie.toPath())));
        assertEquals("video", new String(Files.readAllBytes(new File(root, "Movies/clip1.mp4").toPath())));
        assertEquals(0, rows("video"));
    }

    @Test
    public void homeKeyClosesEachWatchedScreenAndTheWatchEndsWithIt() throws Exception {
        // The broadcast a home-key press sends: close-system-dialogs with reason homekey.
        Intent home = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey");
        for (Class<? extends Activity> screen : Arrays.asList(HiddenImagesActivity.class, HiddenVideoActivity.class, HiddenAudioActivity.class, LockPassword.class, DataClear.class)) {
            ActivityController<? extends Activity> vault = Robolectric.buildActivity(screen).setup();
            app.sendBroadcast(home);
            idle();
            // Each listed screen finishes on that broadcast, and once it is destroyed no receiver
            // for the intent is left registered.
            assertTrue(vault.get().isFinishing());
            vault.pause().stop().destroy();
            assertFalse(shadowOf(app).hasReceiverForIntent(home));
        }
    }

    @Test
    public void eachVaultAndFolderShowsOnlyTheRowsOfItsType() throws Exception {
        // One image row, two video rows and one audio row share folder /d; Math.random keeps each
        // vault path distinct.
        ThemeDatabase db = new ThemeDatabase(app);
        for (String type : new String[]{"image", "video", "video", "audio"})
            db.insertHiddenFile(new HiddenFileInfo("/d", "/kept/" + Math.random(), "/d/" + type, type));
        // Each vault and each folder screen for /d counts only rows of its own type: 1 image and 2
        // videos.
        assertEquals(1, grid(Robolectric.buildActivity(HiddenImagesActivity.class).setup().get()).getCount());
        assertEquals(2, grid(Robolectric.buildActivity(HiddenVideoActivity.class).setup().get()).getCount());
        Intent folder = new Intent().putExtra("dir", "/d");
        assertEquals(1, grid(Robolectric.buildActivity(ImageFolderViewActivity.class, folder).setup().get()).getCount());
        assertEquals(2, grid(Robolectric.buildActivity(VideoFolderActivity.class, folder).setup().get()).getCount());
    }

    @Test
    public void hidingWithTooLittleFreeSpaceSaysNotEnoughMemory() throws Exception {
        File picture = deviceFile(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/a.jpg");
        // Re-registering the root with 0 free and available blocks makes hiding fail with a toast;
        // the picture stays, no row is added and the album stays open.
        ShadowStatFs.registerStats(root, 100, 0, 0);
        MainAlbumActivity album = Robolectric.buildActivity(MainAlbumActivity.class).setup().get();
        cell(grid(album), 0).performClick();
        tapMenu(MainAlbumActivity.actionMode);
        assertEquals("Not enough memory", ShadowToast.getTextOfLatestToast());
        assertTrue(picture.exists());
        assertEquals(0, rows("image"));
        assertFalse(album.isFinishing());
    }
}
