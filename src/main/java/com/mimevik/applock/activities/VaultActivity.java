/*
 * Vault home screen with three buttons. Each button starts the vault activity at the same index in
 * the buttons and vaults arrays, so both arrays must keep the same order and length.
 */
package com.mimevik.applock.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.mimevik.applock.R;
import com.mimevik.applock.vault.HiddenAudioActivity;
import com.mimevik.applock.vault.HiddenImagesActivity;
import com.mimevik.applock.vault.HiddenVideoActivity;

/**
 * The vault's home: one button for each of the image, video and audio vaults.
 */
public class VaultActivity extends android.support.v7.app.AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vault_home);
        setSupportActionBar((Toolbar) findViewById(R.id.my_awesome_toolbar));
        getSupportActionBar().setTitle(getString(R.string.vault_row));
        int[] buttons = {R.id.images, R.id.videos, R.id.audios};
        Class<?>[] vaults = {HiddenImagesActivity.class, HiddenVideoActivity.class, HiddenAudioActivity.class};
        for (int i = 0; i < 3; i++) {
            // A fresh Intent is made on each pass and captured as final, so each listener keeps
            // its own target instead of sharing one.
            final Intent intent = new Intent(this, vaults[i]);
            findViewById(buttons[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(intent);
                }
            });
        }
    }
}
