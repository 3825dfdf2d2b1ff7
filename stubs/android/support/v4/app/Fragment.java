// Stand-in for the support library's Fragment: the platform Fragment.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
