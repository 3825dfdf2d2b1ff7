// Stand-in for the support library's FragmentTransaction: replace(id, fragment) replaces, commit()
// commits and runs the transaction at once.
package android.support.v4.app;

public class FragmentTransaction {
    final android.app.FragmentManager manager;
    final android.app.FragmentTransaction transaction;

    FragmentTransaction(android.app.FragmentManager manager) {
        this.manager = manager;
        this.transaction = manager.beginTransaction();
    }

    public FragmentTransaction replace(int containerId, Fragment fragment) {
        transaction.replace(containerId, fragment);
        return this;
    }

    public FragmentTransaction addToBackStack(String name) {
        transaction.addToBackStack(name);
        return this;
    }

    public int commit() {
        int id = transaction.commitAllowingStateLoss();
        manager.executePendingTransactions();
        return id;
    }
}
