// Stand-in for the support library's FragmentTransaction (obfuscated): a(id, fragment) replaces, c()
// commits and runs the transaction at once.
package android.support.v4.app;

public class s {
    final android.app.FragmentManager manager;
    final android.app.FragmentTransaction transaction;

    s(android.app.FragmentManager manager) {
        this.manager = manager;
        this.transaction = manager.beginTransaction();
    }

    public s a(int containerId, h fragment) {
        transaction.replace(containerId, fragment);
        return this;
    }

    public s addToBackStack(String name) {
        transaction.addToBackStack(name);
        return this;
    }

    public int c() {
        int id = transaction.commitAllowingStateLoss();
        manager.executePendingTransactions();
        return id;
    }
}
