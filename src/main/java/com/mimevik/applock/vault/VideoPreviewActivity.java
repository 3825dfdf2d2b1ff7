package com.mimevik.applock.vault;

import android.app.Activity;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the hidden video at extra "path".
 */
public class VideoPreviewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView video = new VideoView(this);
        setContentView(video);
        video.setMediaController(new MediaController(this));
        video.setVideoPath(getIntent().getStringExtra("path"));
        video.start();
    }
}
