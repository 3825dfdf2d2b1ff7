package com.mimevik.applock.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mimevik.applock.R;
import com.mimevik.applock.vault.HiddenAudioActivity;
import com.mimevik.applock.vault.HiddenImagesActivity;
import com.mimevik.applock.vault.HiddenVideoActivity;

/**
 * The vault's home: one button for each of the image, video and audio vaults.
 */
public class VaultActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int[] titles = {R.string.image_vault, R.string.video_vault, R.string.audio_vault};
        Class<?>[] vaults = {HiddenImagesActivity.class, HiddenVideoActivity.class, HiddenAudioActivity.class};
        for (int i = 0; i < 3; i++) {
            final Intent intent = new Intent(this, vaults[i]);
            Button button = new Button(this);
            button.setText(titles[i]);
            button.setOnClickListener(v -> startActivity(intent));
            layout.addView(button);
        }
        setContentView(layout);
    }
}
