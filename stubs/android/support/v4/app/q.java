// Stand-in for the support library's FragmentPagerAdapter (obfuscated): a(i) is page i, b() the count,
// c(i) the title; ViewPager shows the pages through it.
package android.support.v4.app;

public abstract class q {
    private final m fragmentManager;

    public q(m fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract h a(int position);

    public abstract int b();

    public CharSequence c(int position) {
        return null;
    }

    /** Puts page position in the container, as the pager does when a page is shown. */
    public void show(int containerId, int position) {
        fragmentManager.a().a(containerId, a(position)).c();
    }
}
