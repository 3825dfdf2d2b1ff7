// Stand-in for the support library's FragmentPagerAdapter: getItem(i) is page i, getCount() the count,
// getPageTitle(i) the title; ViewPager shows the pages through it.
package android.support.v4.app;

public abstract class FragmentPagerAdapter {
    private final FragmentManager fragmentManager;

    public FragmentPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract Fragment getItem(int position);

    public abstract int getCount();

    public CharSequence getPageTitle(int position) {
        return null;
    }

    /** Puts page position in the container, as the pager does when a page is shown. */
    public void show(int containerId, int position) {
        fragmentManager.beginTransaction().replace(containerId, getItem(position)).commit();
    }
}
