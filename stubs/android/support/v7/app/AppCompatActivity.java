// Stand-in for the support library's AppCompatActivity: a plain platform Activity whose toolbar is the
// platform action bar.
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity {

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public ActionBar getSupportActionBar() {
        return new ActionBar(getActionBar());
    }

    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }
}
