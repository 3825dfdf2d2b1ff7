/*
 * Sets up a toolbar titled with the image vault string, then passes the stored "path" of one
 * ImageFolderAdapter row, the img_load drawable and the preview view through the e_2 call chain.
 */
package com.mimevik.applock.vault;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;

import com.a.a.e_2;
import com.mimevik.applock.R;

/**
 * Shows the hidden image at extra "position" of ImageFolderAdapter.items.
 */
public class ImagePreviewActivity extends android.support.v7.app.AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_preview);
        setSupportActionBar((Toolbar) findViewById(R.id.my_awesome_toolbar));
        getSupportActionBar().setTitle(getString(R.string.image_vault));
        ImageView image = (ImageView) findViewById(R.id.preview_image);
        // The position falls back to 0 when the extra is absent, and the static list must hold
        // that index.
        e_2.a(this).a(ImageFolderAdapter.items.get(getIntent().getIntExtra("position", 0)).get("path")).a(R.drawable.img_load).a(image);
    }
}
