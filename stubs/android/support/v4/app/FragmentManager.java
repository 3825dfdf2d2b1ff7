// Stand-in for the support library's FragmentManager: wraps the platform one.
package android.support.v4.app;

public class FragmentManager {
    final android.app.FragmentManager manager;

    public FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(manager);
    }
}
