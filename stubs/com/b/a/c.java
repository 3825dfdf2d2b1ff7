// Stand-in for the view-animation library the code calls under obfuscated names: a() fades the view in.
package com.b.a;

import android.view.View;

public class c {
    private final View view;

    public c(View view) {
        this.view = view;
    }

    public void a() {
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(200).start();
    }
}
