// Stand-in for the support library's FragmentManager (readable name).
package android.support.v4.app;

public class FragmentManager extends m {

    public FragmentManager(android.app.FragmentManager manager) {
        super(manager);
    }

    public FragmentTransaction beginTransaction() {
        return (FragmentTransaction) a();
    }
}
