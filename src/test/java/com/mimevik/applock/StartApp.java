/*
 * Produces a snapshot of the start screen: four launcher apps are installed with
 * MainJobsTest.install, usage access is allowed for this app, and AsyncTask work is forced onto
 * the calling thread before MainActivity is built, so the list is filled when the window is drawn.
 * After checking that AppListFragment holds at least one row, the decor view is drawn into a
 * bitmap and written as PNG.
 */
package com.mimevik.applock;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.ListView;

import com.mimevik.applock.activities.MainActivity;
import com.mimevik.applock.applist.AppListFragment;
import com.mimevik.applock.utils.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as the launcher would (a password already set, a few apps installed) and saves
 * the screen to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PrefsHelper.setValue("PasswordCode", "1234", app);
        MainJobsTest.install("com.android.vending", "Play Store");
        MainJobsTest.install("com.android.settings", "Settings");
        MainJobsTest.install("com.example.chat", "Chat");
        MainJobsTest.install("com.example.notes", "Notes");
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Set before the activity is built so that loading started during setup also runs inline.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.getFragmentManager().findFragmentById(R.id.container_body) instanceof AppListFragment);
        assertTrue(((ListView) activity.findViewById(R.id.generalList)).getAdapter().getCount() > 0);

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; NATIVE graphics mode is what gives real
        // pixels here.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Creates target first so the stream can open; PNG is lossless, so the quality argument of
        // 100 is ignored.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
