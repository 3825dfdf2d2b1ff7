/*
 * Shows the audio files kept in the vault as a list and lets the user pick more or enter a
 * selection mode. onCreate applies the stored theme, closes the screen on Home or recent-apps
 * presses, and resets the static list and selection state shared with the adapter and action-mode
 * callback. It then runs AudioLoadTask. That task reads the hidden audio entries from
 * ThemeDatabase off the main thread, then builds the adapter and shows or hides the empty message
 * on the main thread. The static fields let other classes reach the adapter, current instance and
 * action mode. They hold only the most recently created screen.
 */
package com.mimevik.applock.vault;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mimevik.applock.R;
import com.mimevik.applock.activities.MainActivity;
import com.mimevik.applock.broadcast.HiddenFileInfo;
import com.mimevik.applock.broadcast.HomeKeyListener;
import com.mimevik.applock.broadcast.HomeKeyMonitor;
import com.mimevik.applock.themes.ThemeDatabase;
import com.mimevik.applock.utils.PrefsHelper;

import java.io.File;
import java.util.ArrayList;

public class HiddenAudioActivity extends android.support.v7.app.AppCompatActivity {
    /**
     * Null until AudioLoadTask finishes on the first start, so onResume checks it before
     * refreshing.
     */
    public static AudioVaultAdapter audioAdapter;
    /**
     * Set in onCreate; startSelectionMode depends on it being non-null.
     */
    public static HiddenAudioActivity instance;
    public static ArrayList<HiddenAudioItem> mediaItems;
    /**
     * Kept so the action-mode callback and adapter can finish or update the mode they share.
     */
    public static ActionMode actionMode;
    /**
     * 0 means normal browsing; onOptionsItemSelected sets 1 when selection mode starts.
     */
    public static int selectionState;

    static {
        // Gives the list a non-null value before any screen is created, so size checks elsewhere
        // are safe to call.
        HiddenAudioActivity.mediaItems = new ArrayList<HiddenAudioItem>();
        HiddenAudioActivity.selectionState = 0;
    }

    TextView emptyText;
    FloatingActionButton addButton;
    ListView listView;
    private com.google.common.collect.ImmutableList<File> hiddenFiles;
    private Handler handler;
    private HomeKeyMonitor monitor;
    private ProgressDialog progressDialog;

    /**
     * Callable from other classes, such as the adapter on a long press, only after onCreate has
     * set instance. Unlike the menu path, it leaves selectionState unchanged.
     */
    public static void startSelectionMode() {
        HiddenAudioActivity.actionMode = instance.startActionMode(new HiddenAudioActionCallback());
    }

    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored color must be one of MainActivity.themeColors, because its position picks the
        // style. For example, the third color selects themeStyles[2].
        final int themeColor = PrefsHelper.getInt("ThemeColor", this.getApplicationContext());
        // Applied before setContentView so the inflated views use the chosen theme.
        this.setTheme(MainActivity.themeStyles[MainActivity.themeColors.indexOf(themeColor)]);
        this.setContentView(R.layout.hidden_audio);
        HiddenAudioActivity.instance = this;
        final Toolbar toolbar = (Toolbar) this.findViewById(R.id.my_awesome_toolbar);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.getSupportActionBar().setTitle(this.getString(R.string.audio_vault));
        this.listView = (ListView) this.findViewById(R.id.listView1);
        this.addButton = (FloatingActionButton) this.findViewById(R.id.fab);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                HiddenAudioActivity.this.finish();
            }
        });
        // Built on the application context and stopped in onDestroy, so it does not keep firing
        // after the screen is gone.
        this.monitor = new HomeKeyMonitor(this.getApplicationContext());
        monitor.setListener(new HomeKeyListener() {
            @Override
            public void onHomeKeyPressed() {
                HiddenAudioActivity.this.finish();
            }

            @Override
            public void onRecentAppsPressed() {
                HiddenAudioActivity.this.finish();
            }
        });
        monitor.startMonitoring();
        this.emptyText = (TextView) this.findViewById(R.id.textView);
        // Used only to decide whether the select menu item may start selection mode; the list
        // itself comes from the database.
        this.hiddenFiles = HiddenFileInfo.files(this, "audio");
        // Clears state left by an earlier screen, since these statics outlive any one instance.
        HiddenAudioActivity.mediaItems = new ArrayList<HiddenAudioItem>();
        AudioVaultAdapter.items = new ArrayList<>();
        HiddenAudioActivity.selectionState = 0;
        // Loading runs asynchronously, so the list stays empty and audioAdapter stays unset until
        // onPostExecute runs.
        new AudioLoadTask(this).execute();
        this.addButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                // Stops current playback before leaving for the playlist picker, so audio does not
                // keep playing behind it.
                if (AudioVaultAdapter.mediaPlayer.isPlaying()) {
                    AudioVaultAdapter.mediaPlayer.stop();
                }
                final Intent intent = new Intent(HiddenAudioActivity.this, PlayListActivity.class);
                HiddenAudioActivity.this.startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes rows after returning from another screen. This only hides the empty message
        // and never shows it again.
        if (HiddenAudioActivity.audioAdapter != null) {
            HiddenAudioActivity.audioAdapter.notifyDataSetChanged();
            if (HiddenAudioActivity.mediaItems.size() > 0) {
                this.emptyText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback whenever the screen is left; the null check covers the case where no
        // player exists yet.
        if (AudioVaultAdapter.mediaPlayer != null && AudioVaultAdapter.mediaPlayer.isPlaying()) {
            AudioVaultAdapter.mediaPlayer.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.monitor.stopMonitoring();
    }

    public boolean onCreateOptionsMenu(final Menu menu) {
        this.getMenuInflater().inflate(R.menu.export_select, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        // Selection mode starts only when the hidden-files listing found at least one audio file.
        if (menuItem.getItemId() == R.id.item_select && this.hiddenFiles.size() > 0) {
            HiddenAudioActivity.actionMode = this.startActionMode(new HiddenAudioActionCallback());
            HiddenAudioActivity.selectionState = 1;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Inner class, so its callbacks can reach this screen's progress dialog, list view and empty
     * text.
     */
    public class AudioLoadTask extends AsyncTask<Void, Void, Void> {
        Context context;

        @Override
        protected Void doInBackground(final Void... params) {
            // Replaces the shared static list rather than filling the old one, so earlier
            // references keep the old contents.
            HiddenAudioActivity.mediaItems = new ThemeDatabase(this.context).getHiddenAudioFiles();
            return null;
        }

        public AudioLoadTask(final Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Uses the context passed in, the activity itself, which a dialog needs in order to be
            // shown.
            HiddenAudioActivity.this.progressDialog = new ProgressDialog(this.context);
            HiddenAudioActivity.this.progressDialog.setMessage("Loading...");
            HiddenAudioActivity.this.progressDialog.show();
        }

        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);
            // Guards against the dialog being missing or already closed before dismissing it.
            if (HiddenAudioActivity.this.progressDialog != null && HiddenAudioActivity.this.progressDialog.isShowing()) {
                HiddenAudioActivity.this.progressDialog.dismiss();
            }
            // Created here, on the main thread, so the handler posts back to the main looper.
            HiddenAudioActivity.this.handler = new Handler();
            HiddenAudioActivity.audioAdapter = new AudioVaultAdapter(this.context, PinEncryptor.encrypt("1234"), HiddenAudioActivity.mediaItems, HiddenAudioActivity.this.handler);
            HiddenAudioActivity.this.listView.setAdapter(HiddenAudioActivity.audioAdapter);
            // Shows the "No Hidden Audio" text only when the database returned no entries.
            if (HiddenAudioActivity.mediaItems.size() > 0) {
                HiddenAudioActivity.this.emptyText.setVisibility(View.GONE);
            } else {
                HiddenAudioActivity.this.emptyText.setVisibility(View.VISIBLE);
                HiddenAudioActivity.this.emptyText.setText("No Hidden Audio");
            }
        }
    }
}
