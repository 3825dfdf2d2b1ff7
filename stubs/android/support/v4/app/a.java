// Stand-in for the support library's ActivityCompat (obfuscated): permission request and check.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;

public class a {

    public static void a(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public static int a(Context context, String permission) {
        return android.support.v4.a.a_2.a(context, permission);
    }
}
