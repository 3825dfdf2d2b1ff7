/*
 * Sets up a toolbar titled with the video vault string, attaches a MediaController to the
 * VideoView and starts playing the file at the "path" extra at once.
 */
package com.mimevik.applock.vault;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.MediaController;
import android.widget.VideoView;

import com.mimevik.applock.R;

/**
 * Plays the hidden video at extra "path".
 */
public class VideoPreviewActivity extends android.support.v7.app.AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_preview);
        setSupportActionBar((Toolbar) findViewById(R.id.my_awesome_toolbar));
        getSupportActionBar().setTitle(getString(R.string.video_vault));
        VideoView video = (VideoView) findViewById(R.id.preview_video);
        // The MediaController gives the user play, pause and seek controls over the VideoView.
        video.setMediaController(new MediaController(this));
        video.setVideoPath(getIntent().getStringExtra("path"));
        video.start();
    }
}
