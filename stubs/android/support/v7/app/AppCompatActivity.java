// Stand-in for the support library's AppCompatActivity (readable name), built on the obfuscated one.
package android.support.v7.app;

import android.support.v4.app.FragmentManager;

public class AppCompatActivity extends e {

    public FragmentManager getSupportFragmentManager() {
        return (FragmentManager) f();
    }

    public ActionBar getSupportActionBar() {
        return g();
    }
}
