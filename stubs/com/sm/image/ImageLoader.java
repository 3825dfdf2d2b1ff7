// Stand-in for the maker's image loader: shows the placeholder, then the URL's image fetched in the
// background.
package com.sm.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class ImageLoader {

    public ImageLoader(Context context) {
    }

    public void loadImage(final String url, int placeholderRes, final ImageView view, Object listener) {
        view.setImageResource(placeholderRes);
        view.setTag(url);
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                try (InputStream in = new URL(url).openStream()) {
                    return BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap != null && url.equals(view.getTag())) view.setImageBitmap(bitmap);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
