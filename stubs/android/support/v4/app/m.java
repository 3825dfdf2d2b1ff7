// Stand-in for the support library's FragmentManager (obfuscated): wraps the platform one.
package android.support.v4.app;

public class m {
    final android.app.FragmentManager manager;

    m(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    public s a() {
        return new FragmentTransaction(manager);
    }
}
