/*
 * Exercises the settings reached from MainActivity: switch rows and choice dialogs that write
 * PrefsHelper values, language choice, the share, feedback and rating intents, the security
 * question form, the random keyboard, the fake cover, lock-screen themes and intruder photos.
 * setUp gives KeyboardSettings, ThemeGridFragment and IntruderSelection fresh static state and
 * stores a password code. Tests go through openSettings, which keeps one MainActivity per test in
 * main, backs out to the app list and clicks the toolbar's image button to reach KeyboardSettings;
 * click and choose then act on rows and on the latest list dialog.
 */
package com.mimevik.applock.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ActionMenuView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.mimevik.applock.R;
import com.mimevik.applock.applist.AppListFragment;
import com.mimevik.applock.intruder.IntruderFragment;
import com.mimevik.applock.intruder.IntruderSelection;
import com.mimevik.applock.password.LockPassword;
import com.mimevik.applock.settings.SecuritySettingFragment;
import com.mimevik.applock.themes.ThemeActivity;
import com.mimevik.applock.themes.ThemeDatabase;
import com.mimevik.applock.themes.ThemeGridFragment;
import com.mimevik.applock.utils.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    Application app;
    MainActivity main;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Fresh arrays, so switch and label views from an earlier test's activity are never read;
        // the tests index switches up to 8 and labels up to 4.
        KeyboardSettings.switches = new SwitchCompat[9];
        KeyboardSettings.labels = new TextView[5];
        MainActivity.resultCode = 0;
        ThemeGridFragment.themeGrid = null;
        ThemeGridFragment.dbThemes = null;
        IntruderSelection.selectedPaths = new ArrayList<>();
        IntruderSelection.selectedItems = new ArrayList<>();
        PrefsHelper.setString("PasswordCode", "1234", app);
    }

    void openSettings() {
        if (main == null) main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // When a settings page is open, one back press is relied on to return to the app list.
        if (!(shown() instanceof AppListFragment)) main.onBackPressed();
        ViewGroup toolbar = (ViewGroup) main.findViewById(R.id.toolbar);
        // Clicks every ImageButton among the toolbar's children, which is how the settings page is
        // opened here.
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        assertTrue(shown() instanceof KeyboardSettings);
    }

    /**
     * Drains the main looper after the click so fragment changes and dialogs it caused are in
     * place.
     */
    void click(int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    Object shown() {
        return main.getFragmentManager().findFragmentById(R.id.container_body);
    }

    /**
     * Clicks a row of the newest AlertDialog's list, building that row's view and passing the
     * position as both position and id.
     */
    void choose(int position) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * Writes a 4x4 solid blue PNG into dir, creating the folder first; the content is PNG even
     * when the name ends in .jpg.
     */
    static File image(File dir, String name) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.BLUE);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Depth-first search of the view tree for the first ActionMenuView; non-group views end the
     * loop at once, and null means none was found.
     */
    static ActionMenuView actionMenu(View view) {
        if (view instanceof ActionMenuView) return (ActionMenuView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ActionMenuView found = actionMenu(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /**
     * The lock-new-app switch starts on and a click turns it off and stores No; the screen-saver
     * row stores Yes. Choosing position 9 of the brief-exit dialog stores Until Screen Lock, shows
     * it in label 4 and turns on switch 8. Then the about, anti-lost guide and EULA rows each open
     * their page.
     */
    @Test
    public void settingsRowsFlipSwitchesChooseBriefExitAndOpenPages() throws Exception {
        openSettings();
        assertTrue(KeyboardSettings.switches[0].isChecked());
        click(R.id.lock_new_app);
        assertFalse(KeyboardSettings.switches[0].isChecked());
        assertEquals("No", PrefsHelper.getString("LockNewInstalledApp", app));
        click(R.id.screen_saver);
        assertEquals("Yes", PrefsHelper.getString("ScreenSaver", app));

        click(R.id.br_exit);
        choose(9);
        assertEquals("Until Screen Lock", PrefsHelper.getString("BriefTime", app));
        assertEquals("Until Screen Lock", KeyboardSettings.labels[4].getText().toString());
        assertTrue(KeyboardSettings.switches[8].isChecked());

        int[] rows = {R.id.about, R.id.anti_lost_guide, R.id.eula};
        Class<?>[] pages = {AboutFragment.class, AntiLostGuideFragment.class, PolicyFragment.class};
        for (int i = 0; i < rows.length; i++) {
            // Each pass returns to the settings list first, since the previous row left its page
            // open.
            openSettings();
            click(rows[i]);
            assertEquals(pages[i], shown().getClass());
        }
        assertEquals(((PolicyFragment) shown()).policyUrl, shadowOf((WebView) main.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /**
     * Stored values are shown on opening: FingerPrintEnable No clears switch 1, RandomKeyboard
     * Enabled sets switch 3, a 1 Minute delay fills label 4 and sets switch 8, and Hindi fills
     * label 0. Switch 0 is on with no LockNewInstalledApp stored.
     */
    @Test
    public void settingsListShowsStoredChoices() {
        PrefsHelper.putValue("FingerPrintEnable", "No", app);
        PrefsHelper.putValue("RandomKeyboard", "Enabled", app);
        PrefsHelper.putValue("BriefTime", "1 Minute", app);
        PrefsHelper.putValue("Language", "Hindi", app);
        openSettings();
        assertTrue(KeyboardSettings.switches[0].isChecked());
        assertFalse(KeyboardSettings.switches[1].isChecked());
        assertTrue(KeyboardSettings.switches[3].isChecked());
        assertTrue(KeyboardSettings.switches[8].isChecked());
        assertEquals("1 Minute", KeyboardSettings.labels[4].getText().toString());
        assertEquals("Hindi", KeyboardSettings.labels[0].getText().toString());

        click(R.id.br_exit);
        // Position 0 is 0 Seconds, and switch 8 turns off with it, while 1 Minute and Until Screen
        // Lock both leave it on.
        choose(0);
        assertEquals("0 Seconds", PrefsHelper.getString("BriefTime", app));
        assertFalse(KeyboardSettings.switches[8].isChecked());
        click(R.id.choose_language);
        choose(0);
        assertEquals("English", PrefsHelper.getString("Language", app));
        shadowOf(Looper.getMainLooper()).idle();
        // The test continues with the activity MainActivity.instance holds after the language
        // change has been handled.
        main = MainActivity.instance;
        openSettings();
        click(R.id.choose_language);
        choose(1);
        // The device qualifier is set to en after choosing position 1, yet the fresh activity's
        // vault label is expected in Devanagari, so the stored language wins over the device
        // locale.
        RuntimeEnvironment.setQualifiers("en");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("वॉल्ट", ((TextView) ((ViewGroup) main.findViewById(R.id.vault_lay)).getChildAt(0)).getText().toString());
    }

    /**
     * Position 2 is Arabic; choosing it is expected to store Arabic and switch the default Locale
     * to ar.
     */
    @Test
    public void arabicIsOfferedAndChosen() {
        openSettings();
        click(R.id.choose_language);
        choose(2);
        assertEquals("Arabic", PrefsHelper.getString("Language", app));
        assertEquals("ar", java.util.Locale.getDefault().getLanguage());
    }

    /**
     * checkActivities(true) makes Robolectric refuse intents no installed activity answers, so the
     * feedback mail intent cannot start; the click must start nothing and leave MainActivity
     * running.
     */
    @Test
    public void feedbackWithoutAMailAppLeavesTheScreen() {
        openSettings();
        shadowOf(app).checkActivities(true);
        click(R.id.feedback);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
    }

    /**
     * Share starts a chooser, feedback an ACTION_SEND, the review row a market: link, and the
     * redmi row shows a dialog.
     */
    @Test
    public void shareFeedbackRateAndRedmiRowsReachOutside() {
        openSettings();
        click(R.id.share);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
        click(R.id.feedback);
        assertEquals(Intent.ACTION_SEND, shadowOf(main).getNextStartedActivity().getAction());
        click(R.id.submit_review);
        assertEquals("market", shadowOf(main).getNextStartedActivity().getData().getScheme());
        click(R.id.redmi);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * "ab " is three characters but is rejected as under 3 letters, so the space does not count; a
     * malformed email is rejected next. Security Answer still reads Nothing Found after both
     * failures, and only a valid answer with a valid email stores the question, answer and email.
     */
    @Test
    public void securitySettingsSaveOnlyAValidAnswerAndEmail() {
        openSettings();
        click(R.id.security_setting);
        assertTrue(shown() instanceof SecuritySettingFragment);
        ((EditText) main.findViewById(R.id.sec_quesion)).setText("First pet?");
        EditText answer = (EditText) main.findViewById(R.id.sec_answer);
        EditText email = (EditText) main.findViewById(R.id.email_edit);
        answer.setText("ab ");
        email.setText("me@mail.example");
        click(R.id.save_security);
        assertEquals("Security answer must have minimum 3 letters", ShadowToast.getTextOfLatestToast());
        answer.setText("Rex");
        email.setText("not-an-email");
        click(R.id.save_security);
        assertEquals("Please Enter Valid Mail", ShadowToast.getTextOfLatestToast());
        assertEquals("Nothing Found", PrefsHelper.getString("Security Answer", app));

        email.setText("me@mail.example");
        click(R.id.save_security);
        assertEquals("First pet?", PrefsHelper.getString("Security Question", app));
        assertEquals("Rex", PrefsHelper.getString("Security Answer", app));
        assertEquals("me@mail.example", PrefsHelper.getString("Email", app));
    }

    /**
     * Of two accounts, only the one of type com.google fills the empty email field; the other type
     * is passed over.
     */
    @Test
    public void unsetEmailShowsTheDevicesEmailAccount() {
        shadowOf(AccountManager.get(app)).addAccount(new Account("Work phone", "com.other"));
        shadowOf(AccountManager.get(app)).addAccount(new Account("owner@mail.example", "com.google"));
        openSettings();
        click(R.id.security_setting);
        assertEquals("owner@mail.example", ((EditText) main.findViewById(R.id.email_edit)).getText().toString());
    }

    /**
     * Clicking the layout turns RandomKeyboard to Enabled and sets switch 3. Four seconds of
     * looper time let the preview settle, after which its ten digit views show ten different
     * digits. Two LockPassword screens must each show all ten digits, in different orders; a
     * second click turns the setting back off.
     */
    @Test
    public void randomKeyboardRowShufflesTheLockKeys() {
        openSettings();
        click(R.id.random_key);
        assertTrue(shown() instanceof RandomKeyboardFragment);
        click(R.id.random_keyboard_layout);
        assertEquals("Enabled", PrefsHelper.getString("RandomKeyboard", app));
        assertTrue(KeyboardSettings.switches[3].isChecked());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        HashSet<String> preview = new HashSet<>();
        for (int id : new RandomKeyboardFragment().digitIds)
            preview.add(((TextView) ((TextSwitcher) main.findViewById(id)).getCurrentView()).getText().toString());
        assertEquals(10, preview.size());

        List<String> keys = lockKeys(), again = lockKeys();
        assertEquals(new HashSet<>(List.of("0", "1", "2", "3", "4", "5", "6", "7", "8", "9")), new HashSet<>(keys));
        assertFalse(keys.equals(again));

        click(R.id.random_keyboard_layout);
        assertEquals("Disabled", PrefsHelper.getString("RandomKeyboard", app));
        assertFalse(KeyboardSettings.switches[3].isChecked());
    }

    /**
     * Builds a LockPassword screen and reads the labels of its ten keys in keyIds order.
     */
    static List<String> lockKeys() {
        LockPassword lock = Robolectric.buildActivity(LockPassword.class).setup().get();
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < 10; i++) keys.add(((Button) lock.findViewById(LockPassword.keyIds[i])).getText().toString());
        return keys;
    }

    /**
     * The cover row starts FakeCoverActivity, titled with row_cover. Its switch starts off; each
     * click flips FakeCover between Enabled and Disabled, and a rebuilt activity shows the stored
     * state.
     */
    @Test
    public void fakeCoverRowTurnsTheCoverOnAndOff() {
        openSettings();
        click(R.id.cover);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(FakeCoverActivity.class.getName(), intent.getComponent().getClassName());
        Activity cover = Robolectric.buildActivity(FakeCoverActivity.class, intent).setup().get();
        assertEquals(app.getString(R.string.row_cover), cover.getActionBar().getTitle());
        SwitchCompat coverSwitch = (SwitchCompat) cover.findViewById(R.id.fake_cover_switch);
        assertFalse(coverSwitch.isChecked());
        coverSwitch.performClick();
        assertEquals("Enabled", PrefsHelper.getString("FakeCover", app));
        cover = Robolectric.buildActivity(FakeCoverActivity.class, intent).setup().get();
        coverSwitch = (SwitchCompat) cover.findViewById(R.id.fake_cover_switch);
        assertTrue(coverSwitch.isChecked());
        coverSwitch.performClick();
        assertEquals("Disabled", PrefsHelper.getString("FakeCover", app));
    }

    /**
     * Opens the theme screen from settings and checks its two tabs, Featured then Installed,
     * before returning it.
     */
    ThemeActivity openThemes() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        openSettings();
        click(R.id.lock_screen_thm);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ThemeActivity.class.getName(), intent.getComponent().getClassName());
        ThemeActivity themes = Robolectric.buildActivity(ThemeActivity.class, intent).setup().get();
        ViewGroup tabs = (ViewGroup) themes.findViewById(R.id.tabs);
        assertEquals("Featured", ((Button) tabs.getChildAt(0)).getText().toString());
        assertEquals("Installed", ((Button) tabs.getChildAt(1)).getText().toString());
        return themes;
    }

    /**
     * Builds the cell view for a position straight from the adapter, with no recycled view;
     * clicking that view drives the selection.
     */
    View cell(ThemeActivity themes, int position) {
        GridView grid = (GridView) themes.findViewById(R.id.theme_grid);
        return grid.getAdapter().getView(position, null, grid);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void installedThemesListAndSelectTheLockBackground() throws Exception {
        // An image in the app's external Files folder, the same folder the crop test reads,
        // becomes an installed theme listed by its path.
        File saved = image(new File(Environment.getExternalStorageDirectory(), "Android/data/" + app.getPackageName() + "/Files"), "MI_1.jpg");
        new ThemeDatabase(app).insertTheme("Blue", "Blue theme", "com.theme.blue", 1, 1);
        // The same theme is inserted twice, yet Blue is expected only once in the list.
        new ThemeDatabase(app).insertTheme("Blue", "Blue theme", "com.theme.blue", 1, 1);
        ThemeActivity themes = openThemes();
        ((ViewGroup) themes.findViewById(R.id.tabs)).getChildAt(1).performClick();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < ThemeGridFragment.themeItems.size(); i++) names.add(ThemeGridFragment.themeItems.get(i).getName());
        assertEquals(List.of("Default_Theme", saved.getPath(), "Blue", "No Path"), names);

        // Selecting Blue stores its package name; selecting the image stores its path and moves
        // the checked mark from item 2 to item 1.
        cell(themes, 2).performClick();
        assertEquals("com.theme.blue", PrefsHelper.getString("GalleryTheme", app));
        cell(themes, 1).performClick();
        assertEquals(saved.getPath(), PrefsHelper.getString("GalleryTheme", app));
        assertTrue(ThemeGridFragment.themeItems.get(1).isChecked());
        assertFalse(ThemeGridFragment.themeItems.get(2).isChecked());

        // A new LockPassword screen then draws the chosen image: the background bitmap is 4 pixels
        // wide and blue.
        LockPassword lock = Robolectric.buildActivity(LockPassword.class).setup().get();
        BitmapDrawable background = (BitmapDrawable) lock.findViewById(R.id.loginLayout).getBackground();
        assertEquals(4, background.getBitmap().getWidth());
        assertEquals(Color.BLUE, background.getBitmap().getPixel(0, 0));
        // The default cell clears the choice, so GalleryTheme reads Nothing Found again.
        cell(themes, 0).performClick();
        assertEquals("Nothing Found", PrefsHelper.getString("GalleryTheme", app));

        ViewGroup toolbar = (ViewGroup) themes.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertTrue(themes.isFinishing());
    }

    /**
     * On the first tab, cell 0 starts an image pick for result; a returned content URI leads to a
     * crop request, and the 9x16 bitmap in the crop result's data extra is saved as the only file
     * in Files, listed second, with three cells in the grid.
     */
    @Test
    public void pickedImageIsCroppedSavedAndListed() {
        ThemeActivity themes = openThemes();
        cell(themes, 0).performClick();
        Intent pick = shadowOf(themes).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(themes).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(themes).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(themes).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(9, 16, Bitmap.Config.ARGB_8888)));

        File[] saved = new File(Environment.getExternalStorageDirectory(), "Android/data/" + app.getPackageName() + "/Files").listFiles();
        assertEquals(1, saved.length);
        assertTrue(themes.getFragmentManager().findFragmentById(R.id.viewpager) instanceof ThemeGridFragment);
        assertEquals(saved[0].getPath(), ThemeGridFragment.themeItems.get(1).getName());
        assertEquals(3, ((GridView) themes.findViewById(R.id.theme_grid)).getAdapter().getCount());
    }

    /**
     * The Intruder folder holds two images and a text file; only the images are listed. Clicking
     * one sets MainActivity.resultCode to 1, select-all puts both paths in IntruderSelection, and
     * delete removes both images, keeps the text file and leaves the fragment showing an empty
     * adapter.
     */
    @Test
    public void intruderPhotosAreListedSelectedAndDeleted() throws Exception {
        File folder = app.getExternalFilesDir("Intruder");
        File first = image(folder, "intruder_1.jpg");
        File second = image(folder, "intruder_2.png");
        File notes = new File(folder, "notes.txt");
        notes.createNewFile();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        openSettings();
        click(R.id.intruder_selfie);
        GridView grid = (GridView) main.findViewById(R.id.theme_grid);
        assertEquals(2, grid.getAdapter().getCount());

        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertEquals(1, MainActivity.resultCode);
        // The menu is found by searching the window's view tree, and its items are triggered by
        // id.
        ActionMenuView menu = actionMenu(main.getWindow().getDecorView());
        menu.getMenu().performIdentifierAction(R.id.item_select_all, 0);
        assertEquals(2, IntruderSelection.selectedPaths.size());
        menu.getMenu().performIdentifierAction(R.id.item_delete, 0);
        assertFalse(first.exists() || second.exists());
        assertTrue(notes.exists());
        assertTrue(shown() instanceof IntruderFragment);
        assertEquals(0, IntruderFragment.adapter.getCount());
    }
}
