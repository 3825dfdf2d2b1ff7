// Stand-in for the image-loading library the code calls under obfuscated names:
// e_2.a(activity).a(path)[.a()].a(placeholder).a(imageView) shows the placeholder, then the file decoded
// off the UI thread, scaled down to the view; a() asks for a centre crop.
package com.a.a;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.widget.ImageView;

public class e_2 {
    private String path;
    private boolean centerCrop;
    private int placeholder;

    public static e_2 a(Activity activity) {
        return new e_2();
    }

    public static e_2 b(Context context) {
        return new e_2();
    }

    public e_2 a(String path) {
        this.path = path;
        return this;
    }

    public e_2 a() {
        centerCrop = true;
        return this;
    }

    public e_2 a(int placeholderRes) {
        placeholder = placeholderRes;
        return this;
    }

    public void a(final ImageView view) {
        view.setImageResource(placeholder);
        if (centerCrop) view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        final String file = path;
        view.setTag(file);
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                return decode(file, Math.max(view.getWidth(), 256));
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap != null && file != null && file.equals(view.getTag())) view.setImageBitmap(bitmap);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    static Bitmap decode(String file, int size) {
        if (file == null) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, options);
        if (options.outWidth <= 0) {
            // Not a picture: a video's frame stands for it.
            return ThumbnailUtils.createVideoThumbnail(file, android.provider.MediaStore.Images.Thumbnails.MINI_KIND);
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= size) options.inSampleSize *= 2;
        return BitmapFactory.decodeFile(file, options);
    }
}
