package com.mimevik.applock.vault;

/**
 * MediaItem2 under the name MediaUtils and VideoGridAdapter use.
 */
public class GalleryItem extends MediaItem2 {
    public GalleryItem(int id, String name, MediaType type, long date, boolean selected, String path) {
        super(id, name, type, date, selected, path);
    }
}
