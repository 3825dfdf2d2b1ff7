package com.mimevik.applock.vault;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.a.a.e_2;
import com.mimevik.applock.R;

/**
 * Shows the hidden image at extra "position" of ImageFolderAdapter.items.
 */
public class ImagePreviewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        setContentView(image);
        e_2.a(this).a(ImageFolderAdapter.items.get(getIntent().getIntExtra("position", 0)).get("path")).a(R.drawable.img_load).a(image);
    }
}
