// Stand-in for the support library's AppCompatActivity under the obfuscated name the code calls: a plain
// platform Activity whose toolbar is the platform action bar.
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.m;
import android.support.v7.widget.Toolbar;

public class e extends Activity {

    public void a(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public ActionBar g() {
        return new ActionBar(getActionBar());
    }

    public m f() {
        return new FragmentManager(getFragmentManager());
    }
}
