/*
 * Shows the images kept in the vault as a grid and lets the user add more or enter a selection
 * mode. onCreate applies the stored theme and closes the screen on Home or recent-apps presses. It
 * lists the hidden image files on the main thread and turns each one into an item for
 * ImageVaultAdapter. Both the add button and the add menu item set MainActivity.pendingRequestCode
 * to 1 before opening MainAlbumActivity. The static fields give other classes access to the
 * adapter, current instance, item list, action mode and selection state.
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

public class HiddenImagesActivity extends android.support.v7.app.AppCompatActivity {
    /**
     * Replaced on every onCreate; nothing in this screen refreshes it on resume.
     */
    public static ImageVaultAdapter imageAdapter;
    public static HiddenImagesActivity instance;
    public static ArrayList<HiddenAudioItem> mediaItems;
    public static ActionMode actionMode;
    public static int selectionState;

    static {
        // Gives the list a non-null value before any screen is created.
        HiddenImagesActivity.mediaItems = new ArrayList<HiddenAudioItem>();
        HiddenImagesActivity.selectionState = 0;
    }

    GridView gridView;
    TextView emptyText;
    FloatingActionButton addButton;
    private com.google.common.collect.ImmutableList<File> hiddenFiles;
    private Handler handler;
    private HomeKeyMonitor monitor;

    public static void startSelectionMode() {
        // Needs instance, which is set near the end of onCreate.
        HiddenImagesActivity.actionMode = instance.startActionMode(new ImageActionModeCallback());
    }

    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int themeColor = PrefsHelper.getInt("ThemeColor", this.getApplicationContext());
        // The stored color's position in themeColors picks the style, so it must be one of those
        // colors.
        this.setTheme(MainActivity.themeStyles[MainActivity.themeColors.indexOf(themeColor)]);
        this.setContentView(R.layout.new_act);
        final Toolbar toolbar = (Toolbar) this.findViewById(R.id.my_awesome_toolbar);
        this.setSupportActionBar(toolbar);
        this.monitor = new HomeKeyMonitor(this.getApplicationContext());
        monitor.setListener(new HomeKeyListener() {
            @Override
            public void onHomeKeyPressed() {
                HiddenImagesActivity.this.finish();
            }

            @Override
            public void onRecentAppsPressed() {
                HiddenImagesActivity.this.finish();
            }
        });
        monitor.startMonitoring();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                HiddenImagesActivity.this.finish();
            }
        });
        // Clears selections and items left by an earlier screen, since these statics outlive any
        // one instance.
        ImageVaultAdapter.items = new ArrayList<>();
        HiddenImagesActivity.mediaItems = new ArrayList<HiddenAudioItem>();
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.getSupportActionBar().setTitle(this.getString(R.string.image_vault));
        this.gridView = (GridView) this.findViewById(R.id.grids);
        this.emptyText = (TextView) this.findViewById(R.id.no_images);
        this.addButton = (FloatingActionButton) this.findViewById(R.id.fab);
        // Read synchronously, so a large vault delays the screen's first draw.
        this.hiddenFiles = HiddenFileInfo.files(this, "image");
        for (int i = 0; i < this.hiddenFiles.size(); ++i) {
            // Each file becomes an item whose two path fields both hold the absolute path, with an
            // empty second field and false.
            HiddenImagesActivity.mediaItems.add(new HiddenAudioItem(this.hiddenFiles.get(i).getAbsolutePath(), "", false, this.hiddenFiles.get(i).getAbsolutePath()));
            final File file = new File(this.hiddenFiles.get(i).getAbsolutePath());
            // Writes the parent folder name of each file to standard output.
            System.out.println("Robin " + file.getParentFile().getName());
        }
        this.addButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                // Both add paths set the same code before opening the album picker.
                MainActivity.pendingRequestCode = 1;
                final Intent intent = new Intent(HiddenImagesActivity.this, MainAlbumActivity.class);
                HiddenImagesActivity.this.startActivity(intent);
            }
        });
        HiddenImagesActivity.selectionState = 0;
        HiddenImagesActivity.instance = this;
        // Created in onCreate, so it is bound to the main looper.
        this.handler = new Handler();
        // Width and height are both half the screen width, for example 540 by 540 pixels on a
        // 1080-pixel-wide screen.
        HiddenImagesActivity.imageAdapter = new ImageVaultAdapter(this, PinEncryptor.encrypt("1234"), this.handler, HiddenImagesActivity.mediaItems, MainAlbumActivity.getScreenWidth(this) / 2, MainAlbumActivity.getScreenWidth(this) / 2);
        this.gridView.setAdapter(HiddenImagesActivity.imageAdapter);
        // Based on the file count, which equals the number of items just added.
        if (this.hiddenFiles.size() > 0) {
            this.emptyText.setVisibility(View.GONE);
        } else {
            this.emptyText.setVisibility(View.VISIBLE);
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
        // Reset after super, so the next screen starts out of selection mode.
        HiddenImagesActivity.selectionState = 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with startMonitoring in onCreate so the listener stops once the screen is
        // destroyed.
        this.monitor.stopMonitoring();
    }

    public boolean onCreateOptionsMenu(final Menu menu) {
        this.getMenuInflater().inflate(R.menu.hidden_select_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.item_select) {
            // Selection mode is offered only when at least one hidden image exists.
            if (this.hiddenFiles.size() > 0) {
                startSelectionMode();
            }
        } else if (menuItem.getItemId() == R.id.item_add) {
            MainActivity.pendingRequestCode = 1;
            final Intent intent = new Intent(this, MainAlbumActivity.class);
            this.startActivity(intent);
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
