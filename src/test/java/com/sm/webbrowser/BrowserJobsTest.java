/*
 * Robolectric tests that drive the browser screens (MainActivityRed and SettingsActivityRed) with
 * clicks, editor actions, broadcasts and simulated sensor readings, then check stored preferences,
 * web view state, dialogs and toasts. Before each test, setUp clears static flags on several
 * classes and makes the app's process the foreground one, so every test starts from the same
 * state. The helpers build a browser with the licence already accepted, read the history list as
 * text, confirm a settings row, or feed one face-down reading. Many tests start a second browser
 * to check that what the first browser or the settings screen stored is applied on the next start.
 */
package com.sm.webbrowser;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.browser.app.R;
import com.chatlockslide.view.Introduction;
import com.mimevik.applock.activities.MainActivity;
import com.mimevik.applock.utils.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowserJobsTest {

	Application app;
	/**
	 * The "settings" file in private mode, which the settings screen writes and a newly started
	 * browser reads, as the assertions below show.
	 */
	SharedPreferences settings;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		settings = app.getSharedPreferences("settings", 0);
		// These fields are static, so they outlive any one activity; resetting them keeps one
		// test's lock and history flags out of the next.
		MotionController.instance = null;
		BrowserActivity.lockEnabled = false;
		BrowserActivity.resumedFromPause = false;
		BrowserState.fromSettings = false;
		SettingsActivityRed.historyCleared = false;
		// faceDown's closing depends on which process is in front, so each test begins with this
		// app as the one foreground process.
		inFront(app.getPackageName());
	}

	void inFront(String process) {
		// Replaces the shadow ActivityManager's whole process list with this single entry, so the
		// named process is the only one running and it counts as foreground.
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(process, 1, null);
		info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(info));
	}

	ActivityController<MainActivityRed> browser(Intent intent) {
		// commit() writes synchronously, so the browser built on the next line already sees the
		// licence as accepted and shows no dialog.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("eula_1", true).commit();
		return Robolectric.buildActivity(MainActivityRed.class, intent).setup();
	}

	List<String> historyRows(MainActivityRed browser) {
		ListView list = browser.findViewById(R.id.history_list);
		List<String> rows = new ArrayList<String>();
		// Each row is built from the adapter with no recycled view and is cast to TextView, so a
		// row layout of any other type fails here; rows are read whether or not they are on
		// screen.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
		return rows;
	}

	/**
	 * Only sets the text, with no editor action; the history list filters on text changes, as the
	 * history test shows.
	 */
	void type(MainActivityRed browser, String text) {
		((EditText) browser.findViewById(R.id.url_box)).setText(text);
	}

	/** App list row -> Introduction -> browser; EULA once, speed dial, typed URL recorded in history. */
	@Test
	public void privateBrowser() {
		PrefsHelper.setValue("PasswordCode", "1234", app);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs the tasks that setup posted to the main looper before the row is clicked.
		shadowOf(getMainLooper()).idle();
		main.findViewById(R.id.brower_lay).performClick();
		// Robolectric only records the intents an activity starts, so each next screen is built by
		// hand from the intent its predecessor recorded, which keeps the extras that were passed
		// on.
		Introduction intro = Robolectric.buildActivity(Introduction.class, shadowOf(main).getNextStartedActivity()).setup().get();
		intro.findViewById(R.id.open_browser).performClick();
		Intent next = shadowOf(intro).getNextStartedActivity();
		// Built without the browser() helper, so "eula_1" is still unset and the licence dialog
		// appears.
		MainActivityRed browser = Robolectric.buildActivity(MainActivityRed.class, next).setup().get();
		AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(eula).getMessage().toString().startsWith("End User Licence Agreement"));
		eula.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("eula_1", false));

		GridView dial = browser.findViewById(R.id.speed_dial);
		View wiki = dial.getAdapter().getView(0, null, dial);
		assertEquals("Wikipedia", ((TextView) wiki.findViewById(R.id.item_text)).getText().toString());
		// getCreatedFromResId shows which drawable resource the cell's image was made from.
		assertEquals(R.drawable.site_wiki, shadowOf(((ImageView) wiki.findViewById(R.id.item_image)).getDrawable()).getCreatedFromResId());

		WebView web = browser.findViewById(R.id.web_view);
		// Invokes the WebViewClient's page-load callbacks as if a page had finished loading.
		shadowOf(web).performSuccessfulPageLoadClientCallbacks();
		EditText box = browser.findViewById(R.id.url_box);
		box.setText("example.com");
		box.onEditorAction(EditorInfo.IME_ACTION_GO);
		shadowOf(getMainLooper()).idle();
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals("https://example.com", shadowOf(web).getLastLoadedUrl());
		browser.onBackPressed();
		// After back, the history list holds the typed address once.
		assertEquals(Arrays.asList("https://example.com"), historyRows(browser));

		dial.performItemClick(wiki, 0, 0);
		assertEquals("https://www.wikipedia.org", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void declinedEulaClosesTheBrowserWithoutStoringIt() {
		// The helper is not used here either, so the licence dialog is showing and can be
		// declined.
		MainActivityRed browser = Robolectric.buildActivity(MainActivityRed.class).setup().get();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertTrue(browser.isFinishing());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("eula_1", false));
	}

	/** The speed dial's last entry adds the page last opened, a long press removes a site; both last. */
	@Test
	public void speedDialAddsTheLastPageAndLongPressRemovesASite() {
		MainActivityRed browser = browser(new Intent()).get();
		GridView dial = browser.findViewById(R.id.speed_dial);
		// Position 3 is the "add site" cell, which means the grid starts with three sites followed
		// by it.
		View add = dial.getAdapter().getView(3, null, dial);
		assertEquals(app.getString(R.string.add_site), ((TextView) add.findViewById(R.id.item_text)).getText().toString());
		type(browser, "example.com");
		((EditText) browser.findViewById(R.id.url_box)).onEditorAction(EditorInfo.IME_ACTION_GO);
		browser.onBackPressed();
		dial.performItemClick(add, 3, 0);

		// A second browser instance reads the stored dial: 4 sites plus the add cell makes 5, and
		// example.com now sits at position 3.
		MainActivityRed again = browser(new Intent()).get();
		dial = again.findViewById(R.id.speed_dial);
		assertEquals(5, dial.getCount());
		// A null view is passed, so the click listener must not depend on the view.
		dial.performItemClick(null, 3, 0);
		assertEquals("https://example.com", shadowOf((WebView) again.findViewById(R.id.web_view)).getLastLoadedUrl());
		// The long-click listener is called directly; a third instance then counts 4, which shows
		// the removal was stored.
		dial.getOnItemLongClickListener().onItemLongClick(dial, null, 3, 0);
		assertEquals(4, ((GridView) browser(new Intent()).get().findViewById(R.id.speed_dial)).getCount());
	}

	@Test
	public void historyShowsRecentVisitsNewestFirstAndTheFiveMostRecentMatchesOfTypedText() {
		MainActivityRed browser = browser(new Intent()).get();
		// Worked example: visits run site1 to site7, then Other, then site2 again, so site2 is
		// both the oldest and the newest visit.
		for (int i = 1; i <= 7; i++)
			browser.history.recordVisit("http://site" + i + ".test", "Site " + i);
		browser.history.recordVisit("http://other.test", "Other");
		browser.history.recordVisit("http://site2.test", "Site 2");
		type(browser, "site");
		// Only five matches are shown, newest first; Site 2 appears once, at the top, because its
		// revisit replaces the older entry, and Site 3 and Site 1 are dropped.
		assertEquals(Arrays.asList("Site 2", "Site 7", "Site 6", "Site 5", "Site 4"), historyRows(browser));
		type(browser, "");
		// With no filter all eight distinct pages are listed newest first; the earlier site2 visit
		// no longer appears between Site 3 and Site 1.
		assertEquals(Arrays.asList("Site 2", "Other", "Site 7", "Site 6", "Site 5", "Site 4", "Site 3", "Site 1"),
				historyRows(browser));
	}

	/** Browser menu -> settings; rows stored in "settings", applied by the browser's next start. */
	@Test
	public void browserSettings() {
		MainActivityRed browser = browser(new Intent()).get();
		assertTrue(CookieManager.getInstance().acceptCookie());
		// The first options menu item opens the settings screen.
		shadowOf(browser).clickMenuItem(0);
		SettingsActivityRed screen = Robolectric.buildActivity(SettingsActivityRed.class,
				shadowOf(browser).getNextStartedActivity()).setup().get();
		assertTrue((screen.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		assertEquals(app.getString(R.string.browser_settings), screen.getActionBar().getTitle());
		screen.findViewById(R.id.rjavascript).performClick();
		screen.findViewById(R.id.renablecookies).performClick();
		screen.findViewById(R.id.layoutFullScreen).performClick();
		screen.findViewById(R.id.facedownlock).performClick();
		screen.findViewById(R.id.layoutAdBlock).performClick();
		screen.findViewById(R.id.r10).performClick();
		// r10 opens a text size list; choosing item 0 stores textsize 1.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Each default passed to getBoolean is the opposite of the expected value, so these
		// assertions pass only if the row click really wrote the setting.
		assertFalse(settings.getBoolean("java", true));
		assertFalse(settings.getBoolean("cookies", true));
		assertTrue(settings.getBoolean("fullscreen", false));
		assertTrue(settings.getBoolean("facedownlock", false));
		assertFalse(settings.getBoolean("AdsRem", true));
		assertEquals(1, settings.getInt("textsize", 3));

		MainActivityRed again = browser(new Intent()).get();
		WebView web = again.findViewById(R.id.web_view);
		assertFalse(web.getSettings().getJavaScriptEnabled());
		// The browser turns stored textsize 1 into a 50 percent text zoom.
		assertEquals(50, web.getSettings().getTextZoom());
		assertFalse(CookieManager.getInstance().acceptCookie());
		assertTrue((again.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
	}

	@Test
	public void fullScreenRowTogglesItsVisibleCheckbox() {
		SettingsActivityRed screen = Robolectric.buildActivity(SettingsActivityRed.class).setup().get();
		CheckBox box = screen.findViewById(R.id.cbfullscreenlayout);
		// Checking the box directly and then clicking the row leaves it unchecked, so the row
		// toggles from the checkbox's current state.
		box.performClick();
		screen.findViewById(R.id.layoutFullScreen).performClick();
		assertFalse(box.isChecked());
		// A default of true proves that false was actually written.
		assertFalse(settings.getBoolean("fullscreen", true));
	}

	@Test
	public void homeKeyClosesTheSettings() {
		ActivityController<SettingsActivityRed> controller = Robolectric.buildActivity(SettingsActivityRed.class).setup();
		// The broadcast the system sends when the home key is pressed.
		Intent home = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey");
		app.sendBroadcast(home);
		shadowOf(getMainLooper()).idle();
		assertTrue(controller.get().isFinishing());
		controller.pause().stop().destroy();
		// Once destroyed, the screen no longer has its receiver registered.
		assertFalse(shadowOf(app).hasReceiverForIntent(home));
	}

	/** Taps a settings row, answers Yes and returns the message its worker thread sends. */
	String confirmRow(int row) throws Exception {
		SettingsActivityRed screen = Robolectric.buildActivity(SettingsActivityRed.class).setup().get();
		screen.findViewById(row).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The worker thread reports through the main looper, so this polls up to 200 times at 10
		// ms, about two seconds, idling the looper on each pass; null is returned if no toast
		// appears.
		for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(10);
			shadowOf(getMainLooper()).idle();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void clearingHistoryEmptiesTheBrowsersHistory() throws Exception {
		ActivityController<MainActivityRed> browser = browser(new Intent());
		browser.get().history.recordVisit("http://a.test", "A");
		// The browser is paused while the settings screen is in front, as it would be in use.
		browser.pause();
		assertEquals(app.getString(R.string.message_clear_history), confirmRow(R.id.rClearHistory));
		// The clearing is applied on resume: the history list is empty and the web view's history
		// has been cleared.
		browser.resume();
		assertEquals(new ArrayList<String>(), historyRows(browser.get()));
		assertTrue(shadowOf((WebView) browser.get().findViewById(R.id.web_view)).wasClearHistoryCalled());
	}

	@Test
	public void clearingCookiesEmptiesTheCookieJar() throws Exception {
		CookieManager.getInstance().setCookie("https://a.test", "id=1");
		assertEquals(app.getString(R.string.message_cookies_cleared), confirmRow(R.id.rclearcookies));
		assertNull(CookieManager.getInstance().getCookie("https://a.test"));
	}

	@Test
	public void changeEmailWarnsOnlyWhenTheTypedEmailDiffersFromTheStoredOne() {
		PrefsHelper.setValue(PrefKeys.EMAIL, "me@mail.test", app);
		SettingsActivityRed screen = Robolectric.buildActivity(SettingsActivityRed.class).setup().get();
		screen.findViewById(R.id.changeemail).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.old_passwd)).setText("ME@mail.test");
		dialog.findViewById(R.id.change_password_button).performClick();
		// A typed email that differs only in case counts as a match, so no toast appears.
		assertNull(ShadowToast.getTextOfLatestToast());
		((EditText) dialog.findViewById(R.id.old_passwd)).setText("you@mail.test");
		dialog.findViewById(R.id.change_password_button).performClick();
		assertEquals(app.getString(R.string.oldemailnotmatch), ShadowToast.getTextOfLatestToast());
	}

	/** Screen off sets lock mode 1; back in front the page is covered; five face-down readings close it. */
	@Test
	public void browserLock() {
		settings.edit().putBoolean("facedownlock", true).commit();
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// Both sensors are registered so that the browser can find an accelerometer and a magnetic
		// sensor.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
		shadowOf(sensors).addSensor(accelerometer);
		shadowOf(sensors).addSensor(magnetometer);
		ActivityController<MainActivityRed> controller = browser(new Intent());
		MainActivityRed browser = controller.get();

		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(getMainLooper()).idle();
		assertEquals(1, BrowserActivity.getLockMode(app));
		// Pausing and resuming after the screen-off broadcast shows the cover over the page.
		controller.pause().resume();
		assertEquals(View.VISIBLE, browser.findViewById(R.id.cover).getVisibility());

		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetometer, new float[] {0, 20, -40}).build());
		// The check runs before each reading, so the browser is still open after four face-down
		// readings (z = -9.8) and closes only once the fifth arrives.
		for (int i = 1; i <= 5; i++) {
			assertFalse(browser.isFinishing());
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 0, -9.8f}).build());
		}
		assertTrue(browser.isFinishing());
	}

	@Test
	public void backFromItsOwnSettingsOrNewTheBrowserIsNotCovered() {
		settings.edit().putBoolean("facedownlock", true).commit();
		ActivityController<MainActivityRed> controller = browser(new Intent());
		controller.pause();
		// The settings screen is opened and left between the browser's pause and resume, so that
		// resume is a return from its own settings and no cover is shown.
		Robolectric.buildActivity(SettingsActivityRed.class).setup().pause();
		controller.resume();
		assertEquals(View.GONE, controller.get().findViewById(R.id.cover).getVisibility());
		controller.pause();
		// A freshly started browser is not covered either, even though another instance has
		// paused.
		assertEquals(View.GONE, browser(new Intent()).get().findViewById(R.id.cover).getVisibility());
	}

	/** Face down with only an accelerometer: each reading acts by lock mode; returns whether the browser closed. */
	boolean faceDown(int lockMode, long lockTime, int lockScreenMode) {
		settings.edit().putBoolean("facedownlock", true).putInt("lockscreenmode", lockScreenMode).commit();
		BrowserActivity.saveLockMode(app, lockMode);
		BrowserActivity.saveLockTime(app, lockTime);
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// The sensor manager stays the same across the repeated calls in one test, so the
		// accelerometer is added only once; no magnetic sensor is registered here.
		if (sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null)
			shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		MainActivityRed browser = browser(new Intent()).get();
		// Set after setup, so the single reading is handled as if the browser had just come back
		// from a pause.
		BrowserActivity.resumedFromPause = true;
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
				sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[] {0, 0, -9.8f}).build());
		return browser.isFinishing();
	}

	@Test
	public void faceDownFollowsTheLockMode() {
		long now = System.currentTimeMillis();
		// Mode 0 never closes the browser, and the pause flag is cleared.
		assertFalse(faceDown(0, now, 0));
		assertFalse(BrowserActivity.resumedFromPause);
		// In mode 1 a lock time two minutes old does not close the browser; instead the lock time
		// is renewed to now or later.
		assertFalse(faceDown(1, now - 120000, 0));
		assertFalse(BrowserActivity.resumedFromPause);
		assertTrue(BrowserActivity.getLockTime(app) >= now);
		// In mode 1 with a current lock time, the browser closes.
		assertTrue(faceDown(1, now, 0));
		// In mode 2, lockscreenmode 1 keeps the browser open and clears the flag, while
		// lockscreenmode 0 closes it.
		assertFalse(faceDown(2, now, 1));
		assertFalse(BrowserActivity.resumedFromPause);
		assertTrue(faceDown(2, now, 0));
		assertTrue(faceDown(3, now, 0));
		inFront("com.other.app");
		// In mode 3 the browser closes only while this app is in front; with another process in
		// front it stays open and the pause flag is kept.
		assertFalse(faceDown(3, now, 0));
		assertTrue(BrowserActivity.resumedFromPause);
	}
}
