// Stand-in for the support library's ActionBar (obfuscated members): wraps the platform action bar.
package android.support.v7.app;

public class ActionBar {
    private final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    public void a(String title) {
        bar.setTitle(title);
    }

    public void a(boolean showHome) {
        bar.setDisplayShowHomeEnabled(showHome);
    }

    public void b(boolean homeAsUp) {
        bar.setDisplayHomeAsUpEnabled(homeAsUp);
    }
}
