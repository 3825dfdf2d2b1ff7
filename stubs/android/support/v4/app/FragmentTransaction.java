// Stand-in for the support library's FragmentTransaction (readable name); d() commits.
package android.support.v4.app;

public class FragmentTransaction extends s {

    FragmentTransaction(android.app.FragmentManager manager) {
        super(manager);
    }

    public int d() {
        return c();
    }
}
