// Stand-in for the support library's ActionBar (obfuscated members): wraps the platform action bar, which
// may be absent.
package android.support.v7.app;

public class ActionBar {
    private final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    public void a(String title) {
        if (bar != null) bar.setTitle(title);
    }

    public void a(boolean homeAsUp) {
        if (bar != null) bar.setDisplayHomeAsUpEnabled(homeAsUp);
    }

    public void b(boolean showHome) {
        if (bar != null) bar.setDisplayShowHomeEnabled(showHome);
    }
}
