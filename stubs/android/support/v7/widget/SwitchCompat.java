// Stand-in for the support library's SwitchCompat: the platform Switch.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class SwitchCompat extends Switch {
    public SwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
