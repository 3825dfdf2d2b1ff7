package com.sm.webbrowser;

/**
 * A speed-dial site: icon is an http URL or a drawable resource name (BookmarkAdapter).
 */
public class SiteEntry extends LinkInfo {
	public String icon;

	public SiteEntry(String name, String url, String icon) {
		this.name = name;
		this.url = url;
		this.icon = icon;
	}
}
