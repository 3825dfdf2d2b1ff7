/*
 * Decodes an image file on a background thread and places the result in one ImageView on the UI
 * thread. doInBackground passes the files to decodeFiles, which reads only the first file. When
 * BrowserActivity.lockEnabled is set it makes a downsampled decode, otherwise a full-size one.
 * onPostExecute then hands the bitmap to showBitmap.
 */
package com.sm.webbrowser;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class BitmapLoadTask extends AsyncTask<File, Void, Bitmap>{

	private ImageView imageView;

	public BitmapLoadTask(ImageView imageView) {

		this.imageView = imageView;
	}

	@Override
	protected Bitmap doInBackground(File... params) {

		return decodeFiles(params);
	}


	@Override
	protected void onPostExecute(Bitmap result) {
		
		showBitmap(result);
	}


	/**
	 * Only file[0] is read, so an empty array throws here. When the full decode hits an
	 * IOException it returns null, and showBitmap then sets that null on the view, clearing it.
	 */
	protected Bitmap decodeFiles(File... file) {
		if (BrowserActivity.lockEnabled) {
			return decodeSampled(file[0]);
		} else {
			try (FileInputStream in = new FileInputStream(file[0])) {
				BitmapFactory.Options o = new BitmapFactory.Options();
				return BitmapFactory.decodeStream(in, null, o);
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}

	}

	protected void showBitmap(Bitmap result) {
		super.onPostExecute(result);
		this.imageView.setImageBitmap(result);
	}

	private Bitmap decodeSampled(File f) {
		final int REQUIRED_WIDTH = 70;
		final int REQUIRED_HEIGHT = 70;
		//decode image size
		try (FileInputStream bounds = new FileInputStream(f); FileInputStream in = new FileInputStream(f)) {
			BitmapFactory.Options o = new BitmapFactory.Options();
			// With inJustDecodeBounds set, the decode fills outWidth and outHeight without
			// allocating any pixels.
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(bounds,null,o);

			//find the correct scale value. It should be the power of 2.
			int scale = 1;
			// Doubles the scale while halving both sides once more would still leave them at 70
			// pixels or more. For a 1000x600 image the scale goes 1, 2, 4, 8 and stops, because
			// 1000/8/2 = 62 is below 70; the decoded image is then 125x75.
			while(o.outWidth / scale / 2 >= REQUIRED_WIDTH && o.outHeight / scale / 2 >= REQUIRED_HEIGHT)
				scale *=2;

			//decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options ();
			o2.inSampleSize = scale;
			return BitmapFactory.decodeStream(in,null,o2);
		} catch (IOException e){
			return null;
		}
	}

}
