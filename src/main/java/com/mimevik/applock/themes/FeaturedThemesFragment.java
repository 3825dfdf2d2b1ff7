package com.mimevik.applock.themes;

/**
 * The Featured tab: the saved gallery images and the cell that picks a new one.
 */
public class FeaturedThemesFragment extends GalleryThemesFragment {
}
