/*
 * Hosts the two theme tabs and turns an image chosen for a theme into a new theme file. onCreate
 * applies the saved color style, then fills a ViewPager with the featured and installed fragments.
 * Image results arrive in onActivityResult and go to the system crop action. saveCroppedImage
 * writes the returned bitmap under the app's external Files directory, then rebuilds
 * ThemeGridFragment's static lists and adapter in place. ThemeGridFragment.cropUri carries the
 * image between these steps. Camera permission is requested on Android M and later, and a denial
 * closes the activity.
 */
package com.mimevik.applock.themes;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.View;
import android.widget.Toast;

import com.mimevik.applock.R;
import com.mimevik.applock.activities.MainActivity;
import com.mimevik.applock.utils.PrefsHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ThemeActivity extends android.support.v7.app.AppCompatActivity {
    public static int lastThemeIndex;
    Intent cropIntent;
    private Toolbar toolbar;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Width in pixels of the activity's default display; it is static so both grid fragments can
     * use it to size their adapters.
     */
    public static int getScreenWidth(Activity context) {
        Display display = context.getWindowManager().getDefaultDisplay();
        int outWidth = display.getWidth();
        return outWidth;
    }

    public int getScreenHeight(Activity context) {
        Display display = context.getWindowManager().getDefaultDisplay();
        int outHeight = display.getHeight();
        return outHeight;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int themeColor = PrefsHelper.getInt("ThemeColor", getApplicationContext());
        // The saved color is looked up in MainActivity.themeColors, and its index picks the style
        // at the same position in themeStyles, so both arrays must stay aligned; setTheme has to
        // run before setContentView to take effect.
        setTheme(MainActivity.themeStyles[MainActivity.themeColors.indexOf(themeColor)]);
        setContentView(R.layout.themes_grid);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The camera permission is requested only on Android M and later, where runtime
        // permissions exist; a denial later finishes the activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestCameraPermission();
        }

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Linked after setupViewPager so the tabs take their titles from the adapter's
        // getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }


    private void setupViewPager(ViewPager viewPager) {
        ThemePagerAdapter adapter = new ThemePagerAdapter(getSupportFragmentManager());
        // Featured is page 0 and installed is page 1; saveCroppedImage selects page 1 by that
        // index.
        adapter.addFragment(new FeaturedThemesFragment(), getString(R.string.featured));
        adapter.addFragment(new ThemeGridFragment(), getString(R.string.installed));
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 crops the image already held in ThemeGridFragment.cropUri, and code 1 is
        // the crop result. Any other code carries a chosen image's Uri, which is stored and then
        // cropped.
        if (requestCode == 0) {
            cropImage();
        } else if (requestCode == 1) {
            if (data != null) {
                Bundle extras = data.getExtras();
                // The crop was started with return-data set, so the cropped bitmap arrives under
                // the data extra.
                Bitmap selectedBitmap = extras.getParcelable("data");
                saveCroppedImage(selectedBitmap);
            }
        } else {
            if (data != null) {
                ThemeGridFragment.cropUri = data.getData();
                cropImage();
            }

        }
    }

    public void cropImage() {
        try {
            cropIntent = new Intent("com.android.camera.action.CROP");
            cropIntent.setDataAndType(ThemeGridFragment.cropUri, "image/*");
            cropIntent.putExtra("crop", "true");
            // Output is a third of the screen and the aspect ratio matches the screen: on a 1080
            // by 1920 display the crop is 360 by 640, with an aspect of 1080 to 1920.
            cropIntent.putExtra("outputX", getScreenWidth(ThemeActivity.this) / 3);
            cropIntent.putExtra("outputY", getScreenHeight(ThemeActivity.this) / 3);
            cropIntent.putExtra("aspectX", getScreenWidth(ThemeActivity.this));
            cropIntent.putExtra("aspectY", getScreenHeight(ThemeActivity.this));
            cropIntent.putExtra("scaleUpIfNeeded", true);
            cropIntent.putExtra("return-data", true);
            startActivityForResult(cropIntent, 1);
        } catch (ActivityNotFoundException anfe) {

            // Reached when no installed app handles the crop action.
            String errorMessage = "Not allowed to crop";
            Toast toast = Toast.makeText(ThemeActivity.this, errorMessage, Toast.LENGTH_LONG);
            toast.show();
        }
    }

    public void requestCameraPermission() {
        boolean hasCameraPermission = (ContextCompat.checkSelfPermission(ThemeActivity.this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);

        if (!hasCameraPermission) {
            // Request code 191 is the one onRequestPermissionsResult checks.
            android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, 191);
        }
    }

    /**
     * Writes the cropped bitmap to a new file, shows the installed tab and rebuilds its list in
     * the same order as ThemeGridFragment.onCreateView: Default_Theme, each file, each database
     * theme, then No Path. It reads ThemeGridFragment.dbThemes and themeGrid, so that fragment's
     * view must already exist. If the directory cannot be created, the bitmap is dropped without
     * notice; a write failure shows a toast.
     */
    private void saveCroppedImage(Bitmap selectedBitmap) {
        File photoFile = createImageFile();
        if (photoFile == null) {
            return;
        }
        try {
            FileOutputStream out = new FileOutputStream(photoFile);

            selectedBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);

            out.close();
            viewPager.setCurrentItem(1);
            ThemeGridFragment.fileThemes = new ArrayList<>();
            ThemeGridFragment.themeItems = new ArrayList<>();

            // The rescan includes the file just written, so the new image appears as a grid item.
            ThemeGridFragment.fileThemes = ThemeGridFragment.listImageFiles(new File(Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName() + "/Files"));
            if (PrefsHelper.getString("GalleryTheme", ThemeActivity.this).equalsIgnoreCase("Nothing Found")) {
                ThemeGridFragment.themeItems.add(new ThemeItem("Default_Theme", true));
            } else {
                ThemeGridFragment.themeItems.add(new ThemeItem("Default_Theme", false));
            }

            for (int i = 0; i < ThemeGridFragment.fileThemes.size(); i++) {
                if (PrefsHelper.getString("GalleryTheme", ThemeActivity.this).equalsIgnoreCase(ThemeGridFragment.fileThemes.get(i))) {
                    ThemeGridFragment.themeItems.add(new ThemeItem(ThemeGridFragment.fileThemes.get(i), true));
                } else {
                    ThemeGridFragment.themeItems.add(new ThemeItem(ThemeGridFragment.fileThemes.get(i), false));
                }
            }

            if (ThemeGridFragment.dbThemes.size() > 0) {
                for (int ic = 0; ic < ThemeGridFragment.dbThemes.size(); ic++) {
                    if (PrefsHelper.getString("GalleryTheme", ThemeActivity.this).equalsIgnoreCase(ThemeGridFragment.dbThemes.get(ic).getThemePackage())) {
                        ThemeGridFragment.themeItems.add(new ThemeItem(ThemeGridFragment.dbThemes.get(ic).getThemeName(), true));
                    } else {
                        ThemeGridFragment.themeItems.add(new ThemeItem(ThemeGridFragment.dbThemes.get(ic).getThemeName(), false));
                    }
                }
            }

            ThemeGridFragment.themeItems.add(new ThemeItem("No Path", false));

            // A fresh adapter is set on the existing grid instead of updating the old one, and the
            // static themeAdapter is pointed at it.
            ThemeGridFragment.themeAdapter = new ThemeGridAdapter(ThemeActivity.this, ThemeGridFragment.themeItems, getScreenWidth(ThemeActivity.this));
            ThemeGridFragment.themeGrid.setAdapter(ThemeGridFragment.themeAdapter);

        } catch (IOException ignored) {
            Toast.makeText(ThemeActivity.this, "Image not saved", Toast.LENGTH_LONG).show();
        }
    }

    private File createImageFile() {
        File themesDir = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + getApplicationContext().getPackageName() + "/Files");
        // If the directory is missing and mkdirs fails, null tells saveCroppedImage to skip
        // saving.
        if (!themesDir.exists()) {
            if (!themesDir.mkdirs()) {
                return null;
            }
        }
        // The name carries the day, month, year, hour and minute of the save.
        String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmm").format(new Date());
        String imageFileName = "MI_" + timeStamp + ".jpg";
        return new File(themesDir.getPath() + File.separator + imageFileName);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {

        switch (requestCode) {

            case 191: {

                // A cancelled request delivers empty results and counts as denied
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {

                    finish();
                }
                return;
            }
        }
    }

    /**
     * The fragments and titles lists are parallel and share indexes. getItem returns the fragment at a
     * position, getCount the count, and getPageTitle the tab title.
     */
    class ThemePagerAdapter extends FragmentPagerAdapter {
        private final List<android.support.v4.app.Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public ThemePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * The order of calls sets the tab positions.
         */
        public void addFragment(android.support.v4.app.Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
