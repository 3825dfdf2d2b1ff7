/*
 * Shows the videos kept in the vault as a grid and lets the user add more or enter a selection
 * mode. onCreate applies the stored theme and closes the screen on Home or recent-apps presses. It
 * lists the hidden video files on the main thread and wraps each path in an item for
 * HiddenVideoAdapter. Both add paths set MainActivity.pendingRequestCode to 2 before opening
 * VideoAlbumActivity. Static fields expose the adapter, current instance, items, action mode and
 * selection state to other classes.
 */
package com.mimevik.applock.vault;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.mimevik.applock.R;
import com.mimevik.applock.activities.MainActivity;
import com.mimevik.applock.broadcast.HiddenFileInfo;
import com.mimevik.applock.broadcast.HomeKeyListener;
import com.mimevik.applock.broadcast.HomeKeyMonitor;
import com.mimevik.applock.utils.PrefsHelper;

import java.io.File;
import java.util.ArrayList;

public class HiddenVideoActivity extends android.support.v7.app.AppCompatActivity {
    /**
     * Rebuilt on each onCreate; nothing here refreshes it on resume.
     */
    public static HiddenVideoAdapter videoAdapter;
    public static HiddenVideoActivity instance;
    public static ArrayList<HiddenAudioItem> mediaItems;
    public static ActionMode actionMode;
    public static int selectionState;

    static {
        // Gives the list a non-null value before any screen is created.
        HiddenVideoActivity.mediaItems = new ArrayList<HiddenAudioItem>();
        HiddenVideoActivity.selectionState = 0;
    }

    GridView gridView;
    TextView emptyText;
    FloatingActionButton addButton;
    private com.google.common.collect.ImmutableList<File> hiddenFiles;
    private Handler handler;
    private HomeKeyMonitor monitor;

    public static void startSelectionMode() {
        // Needs instance, which onCreate sets only after the list is built.
        HiddenVideoActivity.actionMode = instance.startActionMode(new VideoActionModeCallback());
    }

    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int themeColor = PrefsHelper.getInt("ThemeColor", this.getApplicationContext());
        // The stored color must appear in themeColors, since its position picks the style.
        this.setTheme(MainActivity.themeStyles[MainActivity.themeColors.indexOf(themeColor)]);
        this.setContentView(R.layout.new_act);
        final Toolbar toolbar = (Toolbar) this.findViewById(R.id.my_awesome_toolbar);
        this.setSupportActionBar(toolbar);
        // Clears selections left by an earlier screen, as this static outlives any one instance.
        HiddenVideoAdapter.selectedPaths = new ArrayList<>();
        HiddenVideoActivity.mediaItems = new ArrayList<HiddenAudioItem>();
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Uses the application context; stopped again in onDestroy.
        this.monitor = new HomeKeyMonitor(this.getApplicationContext());
        monitor.setListener(new HomeKeyListener() {
            @Override
            public void onHomeKeyPressed() {
                HiddenVideoActivity.this.finish();
            }

            @Override
            public void onRecentAppsPressed() {
                HiddenVideoActivity.this.finish();
            }
        });
        monitor.startMonitoring();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                HiddenVideoActivity.this.finish();
            }
        });
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.getSupportActionBar().setTitle(this.getString(R.string.video_vault));
        this.gridView = (GridView) this.findViewById(R.id.grids);
        this.emptyText = (TextView) this.findViewById(R.id.no_images);
        this.addButton = (FloatingActionButton) this.findViewById(R.id.fab);
        // Read synchronously on the main thread during onCreate.
        this.hiddenFiles = HiddenFileInfo.files(this, "video");
        for (int i = 0; i < this.hiddenFiles.size(); ++i) {
            // Each item stores the absolute path in both path fields, with an empty second field
            // and false.
            HiddenVideoActivity.mediaItems.add(new HiddenAudioItem(this.hiddenFiles.get(i).getAbsolutePath(), "", false, this.hiddenFiles.get(i).getAbsolutePath()));
        }
        HiddenVideoActivity.selectionState = 0;
        HiddenVideoActivity.instance = this;
        // Created in onCreate, so it posts to the main looper.
        this.handler = new Handler();
        // Square cells half the screen width on each side, for example 360 by 360 on a 720-pixel
        // screen.
        HiddenVideoActivity.videoAdapter = new HiddenVideoAdapter(this, PinEncryptor.encrypt("1234"), this.handler, HiddenVideoActivity.mediaItems, VideoAlbumActivity.getScreenWidth(this) / 2, VideoAlbumActivity.getScreenWidth(this) / 2);
        this.gridView.setAdapter(HiddenVideoActivity.videoAdapter);
        this.addButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                // Code 2 pairs with VideoAlbumActivity, where the image screen uses 1 with
                // MainAlbumActivity.
                MainActivity.pendingRequestCode = 2;
                final Intent intent = new Intent(HiddenVideoActivity.this, VideoAlbumActivity.class);
                HiddenVideoActivity.this.startActivity(intent);
            }
        });
        // The empty message gets its text from R.string.no_hid_video only when no hidden videos
        // were found.
        if (this.hiddenFiles.size() > 0) {
            this.emptyText.setVisibility(View.GONE);
        } else {
            this.emptyText.setText(this.getString(R.string.no_hid_video));
            this.emptyText.setVisibility(View.VISIBLE);
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
        // Reset after super, so a later screen starts out of selection mode.
        HiddenVideoActivity.selectionState = 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.monitor.stopMonitoring();
    }

    public boolean onCreateOptionsMenu(final Menu menu) {
        this.getMenuInflater().inflate(R.menu.hidden_select_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.item_select) {
            // Selection mode starts only when hidden videos exist.
            if (this.hiddenFiles.size() > 0) {
                startSelectionMode();
            }
        } else if (menuItem.getItemId() == R.id.item_add) {
            MainActivity.pendingRequestCode = 2;
            final Intent intent = new Intent(this, VideoAlbumActivity.class);
            this.startActivity(intent);
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
