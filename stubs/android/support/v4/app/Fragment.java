// Stand-in for the support library's Fragment (readable name).
package android.support.v4.app;

public class Fragment extends h {
}
