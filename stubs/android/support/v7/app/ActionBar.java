// Stand-in for the support library's ActionBar: wraps the platform action bar.
package android.support.v7.app;

public class ActionBar {
    private final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    public void setTitle(CharSequence title) {
        bar.setTitle(title);
    }

    public void setDisplayShowHomeEnabled(boolean showHome) {
        bar.setDisplayShowHomeEnabled(showHome);
    }

    public void setDisplayHomeAsUpEnabled(boolean homeAsUp) {
        bar.setDisplayHomeAsUpEnabled(homeAsUp);
    }
}
