// Stand-in for the maker's ad service (not rebuilt): starts the screen at once, with no ad.
package com.sm.ads;

import android.content.Context;
import android.content.Intent;

public class AdHelper {

    public static void startActivityWithAd(Context context, Intent intent, Object listener) {
        context.startActivity(intent);
    }
}
