// Stand-in for the support library's ViewPager: a frame that shows the current page's fragment.
package android.support.v4.view;

import android.content.Context;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.AttributeSet;
import android.widget.FrameLayout;


public class ViewPager extends FrameLayout {
    private FragmentPagerAdapter adapter;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(FragmentPagerAdapter adapter) {
        this.adapter = adapter;
        setCurrentItem(0);
    }

    public FragmentPagerAdapter getAdapter() {
        return adapter;
    }

    public void setCurrentItem(int position) {
        // Positions at or beyond the count are ignored here, whereas the support ViewPager clamps
        // them into range.
        if (adapter != null && position < adapter.getCount()) {
            adapter.show(getId(), position);
        }
    }
}
