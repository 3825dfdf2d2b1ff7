// Stand-in for the maker's ad service (not rebuilt): shows no ad, so the container stays empty.
package com.sm.ads;

import android.view.View;
import android.view.ViewGroup;

public class AdManager {

    public static void showNativeAd(ViewGroup container) {
        container.setVisibility(View.GONE);
    }
}
