/*
 * A value object for one history entry, used by HistoryDatabase to return rows. Items sort by
 * title through compareTo. equals and hashCode use id, url, title, icon and flags but ignore
 * description and label, so two items that differ only in those fields count as equal.
 */
package com.sm.webbrowser;

import android.graphics.Bitmap;

public class HistoryItem implements Comparable {
    /**
     * Stays 0 until setId is called; rows from HistoryDatabase set it from the id column.
     */
    private int id = 0;
    /**
     * The non-null defaults matter because equals, hashCode and compareTitle call methods on url
     * and title; setting either to null makes those calls throw.
     */
    private String url = "";
    private String title = "";
    private String description = "";
    private Bitmap icon = null;
    private int flags = 0;
    private String label = "";

    @Override
    public int compareTo(Object another){
        return compareTitle((HistoryItem)another);
    }
    
    public HistoryItem() {

    }

    public HistoryItem(String url, String title) {
    	this.url = url;
    	this.title = title;
    	icon = null;
    }

    public HistoryItem(String url, String title, int flags) {
        this.url = url;
        this.title = title;
        icon = null;
        this.flags = flags;
    }
    
    public void setId(int id) {
        this.id = id;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return this.label;
    }

    public String getDescription() {
        return this.description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString()
    {
        return title;
    }
    
    /**
     * Uses String.compareTo, so ordering is case-sensitive: "Zoo" sorts before "apple".
     */
    public int compareTitle(HistoryItem h) {
        return this.title.compareTo(h.title);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        HistoryItem that = (HistoryItem) o;

        if (id != that.id) return false;
        if (flags != that.flags) return false;
        if (icon != null ? !icon.equals(that.icon) : that.icon != null)
            return false;
        if (!title.equals(that.title)) return false;
        if (!url.equals(that.url)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same fields that equals checks, using the multiplier 31, so equal items
        // always get equal hashes.
        int result = id;
        result = 31 * result + url.hashCode();
        result = 31 * result + title.hashCode();
        result = 31 * result + (icon != null ? icon.hashCode() : 0);
        result = 31 * result + flags;
        return result;
    }
}
