/*
 * Holds one bookmark entry: an optional thumbnail, a title, a url and the SiteEntry it came from.
 * BookmarkAdapter reads url directly and uses the source's icon when url is empty.
 */
package com.sm.webbrowser;

import android.graphics.Bitmap;

public class BookmarkItem {

	Bitmap thumbnail;
	String title;
	String url;
	SiteEntry source;

	public BookmarkItem(Bitmap thumbnail, String title, SiteEntry source, String url) {
		super();
		this.thumbnail = thumbnail;
		this.title = title;
		this.url= url;
		this.source = source;

	}

	public Bitmap getThumbnail() {
		return thumbnail;
	}

	public String getTitle() {
		return title;
	}

	public SiteEntry getSource() {
		return source;
	}

}
