// Stand-in for the design library's TabLayout: one button a pager page, titled by the adapter; a click
// shows that page.
package android.support.design.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class TabLayout extends LinearLayout {

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setupWithViewPager(final ViewPager pager) {
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            final int position = i;
            Button tab = new Button(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
