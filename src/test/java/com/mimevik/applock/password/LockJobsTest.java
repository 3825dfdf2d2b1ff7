/*
 * Drives the lock screens end to end under Robolectric: the password keypad as an activity and as
 * a dialog, the pattern lock as an activity and as a dialog, the screens that set a new code, the
 * forgotten-code flow, the manage-space path and the fake cover. Each test stores settings through
 * PrefsHelper, opens a screen directly or through a LockService launcher, and then acts only
 * through clicks and synthetic touches. The helpers type, draw and pathPixel turn user actions
 * into view events and read back what PatternView painted. The helper launched consumes the next
 * started activity and builds it.
 */
package com.mimevik.applock.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.Process;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mimevik.applock.R;
import com.mimevik.applock.activities.MainActivity;
import com.mimevik.applock.libsandservices.LockService;
import com.mimevik.applock.utils.AppLockStore;
import com.mimevik.applock.utils.FakeCoverDialog;
import com.mimevik.applock.utils.PatternLockDialog;
import com.mimevik.applock.utils.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Native graphics make view.draw paint real pixels into a Bitmap, which pathPixel samples to tell
 * a drawn path from an empty one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockJobsTest {
	Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// These fields are static, so they outlive a single test; clearing them keeps digits typed
		// or a dialog opened in one test from showing up in the next.
		LockPassword.enteredPassword = "";
		LockPassword.passwordCode = "";
		ManageSpaceActivity.isLockShown = false;
		// The chained assignment sets all three static dialog fields to null, so a later isShowing
		// check reads only a dialog that the current test opened.
		PasswordLockDialog.dialog = PatternLockDialog.dialog = FakeCoverDialog.dialog = null;
	}

	void set(String key, String value) {
		PrefsHelper.setValue(key, value, app);
	}

	/** Clicks the keypad keys labelled with the given characters, as a user reads them. */
	static void type(View root, String keys) {
		// Each character is matched against the label of every key in LockPassword.keyIds, and the
		// matching key is clicked, so typing goes by what a key shows rather than where it sits;
		// with shuffled keys, "2580" still clicks the keys labelled 2, 5, 8 and 0 in that order. A
		// character that no key shows clicks nothing.
		for (char c : keys.toCharArray())
			for (int id : LockPassword.keyIds) {
				Button key = (Button) root.findViewById(id);
				if (key.getText().toString().equals("" + c)) key.performClick();
			}
	}

	/** Draws through the given dots; with release false the finger stays down on the last one. */
	static void draw(PatternView view, boolean release, int... dots) {
		// Queued main-looper work runs before any touch, so whatever earlier steps posted has
		// happened before the dot centres are read.
		shadowOf(Looper.getMainLooper()).idle();
		// The first dot gets ACTION_DOWN and every later dot gets ACTION_MOVE at its centre;
		// draw(view, true, 0, 1, 2) sends DOWN at dot 0, MOVE at 1, MOVE at 2 and then UP.
		for (int i = 0; i < dots.length; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
					view.centerX(dots[i]), view.centerY(dots[i]), 0));
		// Without the UP the gesture stays open, which is how the colour tests sample the path
		// while it is still being drawn.
		if (release) view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/** Colour drawn halfway between dots 0 and 1, where the path runs. */
	static int pathPixel(PatternView view) {
		// The whole view is rendered into a fresh ARGB_8888 bitmap; where nothing is drawn the
		// pixel reads 0, which the hidden-path test expects.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// x is a third of the width and y a sixth of the height. For a 900 by 900 view that gives
		// (300, 150). If the dots sit at the centres of a three-by-three grid, that point lies on
		// the top row, midway between dot 0 at (150, 150) and dot 1 at (450, 150).
		return bitmap.getPixel(view.getWidth() / 3, view.getHeight() / 6);
	}

	<T extends Activity> T launched(Class<T> type) {
		// Reads the next activity started from the application, so each call consumes one start,
		// and calls must follow the order in which the screens were opened; with nothing started
		// the intent is null and the test fails here.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// The activity is built from the started intent itself, so extras such as the package
		// reach the screen.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * After three digits the field shows three stars and the lock stays open. The fourth digit
	 * completes the stored 1234, finishes the lock and records a lock time other than "No Time"
	 * for com.maps.
	 */
	@Test
	public void j4_storedPasswordUnlocksAndRecordsTime() {
		set("PasswordCode", "1234");
		// Goes through the service's launcher, so the intent it builds is the one that launched
		// reads and checks.
		LockService.launchPasswordLock(app, "Maps", null, "com.maps");
		LockPassword lock = launched(LockPassword.class);
		type(lock.getWindow().getDecorView(), "123");
		assertEquals("***", LockPassword.passText.getText().toString());
		assertFalse(lock.isFinishing());
		type(lock.getWindow().getDecorView(), "4");
		assertTrue(lock.isFinishing());
		assertNotEquals("No Time", new AppLockStore(app).getLockTime("com.maps"));
	}

	/**
	 * Trace: 12 then delete leaves 1, and clear empties it. 9999 is judged after its fourth digit:
	 * it fails, empties the field and shows the wrong-code toast. 125 then delete leaves 12, 3
	 * makes 123 with the lock still open, and 4 makes 1234, which finishes it.
	 */
	@Test
	public void keypadClearDeleteAndWrongCode() {
		set("PasswordCode", "1234");
		LockPassword lock = Robolectric.buildActivity(LockPassword.class).setup().get();
		View root = lock.getWindow().getDecorView();
		type(root, "12");
		lock.findViewById(R.id.delete).performClick();
		assertEquals("1", LockPassword.enteredPassword);
		lock.findViewById(R.id.clear).performClick();
		type(root, "9999");
		assertEquals("", LockPassword.passText.getText().toString());
		assertEquals(app.getString(R.string.lock_wrong_code), ShadowToast.getTextOfLatestToast());
		assertFalse(lock.isFinishing());
		type(root, "125");
		lock.findViewById(R.id.delete).performClick();
		type(root, "3");
		assertFalse(lock.isFinishing());
		type(root, "4");
		assertTrue(lock.isFinishing());
	}

	@Test
	public void fingerprintUnlocksLikeTheRightCode() {
		// No password is stored here; the Package extra names the app whose lock time the success
		// path records.
		Intent intent = new Intent(app, LockPassword.class).putExtra("Package", "com.maps");
		LockPassword lock = Robolectric.buildActivity(LockPassword.class, intent).setup().get();
		// The success callback is called directly, with a null result, as the sensor would report
		// a match.
		new FingerprintHandler(lock).onAuthenticationSucceeded(null);
		assertTrue(lock.isFinishing());
		assertNotEquals("No Time", new AppLockStore(app).getLockTime("com.maps"));
	}

	@Test
	public void randomKeysStillTypeTheCodeAndForgotOpensRecovery() {
		set("PasswordCode", "2580");
		set("RandomKeyboard", "Enabled");
		PasswordLockDialog dialog = new PasswordLockDialog(app, null, "com.maps");
		// Reads the first character of the ten digit keys in keyIds order. The labels must not run
		// 1234567890, but once sorted they must hold each digit once.
		char[] labels = new char[10];
		for (int i = 0; i < 10; i++)
			labels[i] = ((Button) dialog.findViewById(LockPassword.keyIds[i])).getText().charAt(0);
		assertNotEquals("1234567890", new String(labels));
		Arrays.sort(labels);
		assertEquals("0123456789", new String(labels));
		// Typing by label finds 2, 5, 8 and 0 wherever they landed; the dialog then closes and
		// records the time for com.maps.
		type(dialog.findViewById(R.id.loginLayout), "2580");
		assertFalse(dialog.isShowing());
		assertNotEquals("No Time", new AppLockStore(app).getLockTime("com.maps"));

		// A separate lock activity checks that its forgot link starts the recovery screen.
		LockPassword lock = Robolectric.buildActivity(LockPassword.class).setup().get();
		lock.findViewById(R.id.forgot_password_1).performClick();
		assertEquals(ForgotActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void j5_storedPatternUnlocksWithVisiblePath() {
		set("PatternCode", "0125");
		LockService.launchPatternLock(app, "Maps", null, "com.maps");
		AppLockPattern lock = launched(AppLockPattern.class);
		PatternView view = (PatternView) lock.findViewById(R.id.pattern_view);
		// With the finger still down on dot 1, the pixel between dots 0 and 1 must be cyan, the
		// colour of the visible path.
		draw(view, false, 0, 1);
		assertEquals(Color.CYAN, pathPixel(view));
		// 0, 1, 2 is only a prefix of 0125, so releasing after it leaves the lock open; the full
		// 0, 1, 2, 5 unlocks it.
		draw(view, true, 0, 1, 2);
		assertFalse(lock.isFinishing());
		draw(view, true, 0, 1, 2, 5);
		assertTrue(lock.isFinishing());
		assertNotEquals("No Time", new AppLockStore(app).getLockTime("com.maps"));
	}

	/**
	 * With VisiblePattern set to Disable nothing is painted along the path, so the sampled pixel
	 * is 0. With VibratePattern set to Enable, the shadow vibrator has recorded 40 ms after the
	 * first two dots. Drawing 0, 4, 8 matches 048 and closes the dialog.
	 */
	@Test
	public void patternDialogHidesPathAndVibratesWhenSetSo() {
		set("PatternCode", "048");
		set("VisiblePattern", "Disable");
		set("VibratePattern", "Enable");
		PatternLockDialog dialog = new PatternLockDialog(app, null, "com.maps");
		PatternView view = (PatternView) dialog.findViewById(R.id.pattern_view);
		draw(view, false, 0, 1);
		assertEquals(0, pathPixel(view));
		assertEquals(40, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		draw(view, true, 0, 4, 8);
		assertFalse(dialog.isShowing());
	}

	/**
	 * Walks the unlock settings from MainActivity. The password radio starts checked with a
	 * check-mark label, and the vibrate row stores Enable. Confirming a pattern switches the lock
	 * type to Pattern, and the visible-pattern row stores Disable. Saving matching passwords
	 * switches the type back to Password.
	 */
	@Test
	public void j6_unlockSettingsOpenScreensThatSetPatternAndPassword() {
		set("LockType", "Password");
		set("PasswordCode", "1111");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		ViewGroup toolbar = (ViewGroup) main.findViewById(R.id.toolbar);
		for (int i = 0; i < toolbar.getChildCount(); i++)
			if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
		main.findViewById(R.id.unlock_setting).performClick();
		// Runs posted UI work before the radio state and its label are read.
		shadowOf(Looper.getMainLooper()).idle();
		RadioButton password = (RadioButton) main.findViewById(R.id.radio_pwd);
		assertTrue(password.isChecked());
		assertEquals("✓ Password", password.getText().toString());
		main.findViewById(R.id.touch_pwd_vibrate_lout).performClick();
		assertEquals("Enable", PrefsHelper.getValue("VibratePassword", app));

		main.findViewById(R.id.pat_lout).performClick();
		ChangePatternActivity change = launched(ChangePatternActivity.class);
		PatternView view = (PatternView) change.findViewById(R.id.pattern_view);
		// The same pattern drawn twice confirms it: 6, 7, 8 is stored as 678 and the lock type
		// becomes Pattern.
		draw(view, true, 6, 7, 8);
		draw(view, true, 6, 7, 8);
		assertTrue(change.isFinishing());
		assertEquals("678", PrefsHelper.getString("PatternCode", app));
		assertEquals("Pattern", PrefsHelper.getString("LockType", app));
		// Pausing and resuming main is what brings the radio group up to date with the new lock
		// type before it is read.
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((RadioButton) main.findViewById(R.id.radio_pattern)).isChecked());
		main.findViewById(R.id.show_pattern_lout).performClick();
		assertEquals("Disable", PrefsHelper.getValue("VisiblePattern", app));

		main.findViewById(R.id.pwd_lout).performClick();
		PasswordScreen screen = launched(PasswordScreen.class);
		((EditText) screen.findViewById(R.id.new_password)).setText("4321");
		((EditText) screen.findViewById(R.id.confirm_password)).setText("4320");
		// A confirmation that differs, 4320 against 4321, keeps the screen open and stores
		// nothing. Matching text saves 4321 and sets the type to Password.
		screen.findViewById(R.id.save_password).performClick();
		assertFalse(screen.isFinishing());
		((EditText) screen.findViewById(R.id.confirm_password)).setText("4321");
		screen.findViewById(R.id.save_password).performClick();
		assertTrue(screen.isFinishing());
		assertEquals("4321", PrefsHelper.getString("PasswordCode", app));
		assertEquals("Password", PrefsHelper.getString("LockType", app));
	}

	/**
	 * A second pattern that differs from the first sends the screen back to asking for a new one,
	 * leaves it open and stores nothing; getString then gives "Nothing Found" for PatternCode.
	 */
	@Test
	public void differentSecondPatternStartsOver() {
		ChangePatternActivity change = Robolectric.buildActivity(ChangePatternActivity.class).setup().get();
		PatternView view = (PatternView) change.findViewById(R.id.pattern_view);
		TextView text = (TextView) change.findViewById(R.id.pattern_text);
		draw(view, true, 0, 1, 2);
		assertEquals(app.getString(R.string.lock_draw_pattern_again), text.getText().toString());
		draw(view, true, 0, 1, 2, 5);
		assertEquals(app.getString(R.string.lock_draw_new_pattern), text.getText().toString());
		assertFalse(change.isFinishing());
		assertEquals("Nothing Found", PrefsHelper.getString("PatternCode", app));
	}

	/**
	 * Submitting the email stores a six-digit code under Security Code. 000000 is rejected and the
	 * screen stays open. The stored code finishes the screen and, with LockType set to Password,
	 * starts PasswordScreen. Afterwards the stored code is overwritten with a fixed value, so the
	 * same code cannot open the change screen a second time.
	 */
	@Test
	public void j7_forgotCodeOpensChangeScreenOnce() {
		set("LockType", "Password");
		ForgotActivity forgot = Robolectric.buildActivity(ForgotActivity.class).setup().get();
		forgot.findViewById(R.id.submit_email).performClick();
		String code = PrefsHelper.getString("Security Code", app);
		assertTrue(code.matches("\\d{6}"));
		EditText input = (EditText) forgot.findViewById(R.id.code);
		input.setText("000000");
		forgot.findViewById(R.id.submit_code).performClick();
		assertFalse(forgot.isFinishing());
		input.setText(code);
		forgot.findViewById(R.id.submit_code).performClick();
		assertTrue(forgot.isFinishing());
		assertEquals(PasswordScreen.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Devon", PrefsHelper.getString("Security Code", app));
	}

	/**
	 * With no LockType set, the pattern dialog's forgot link closes the dialog and opens recovery,
	 * and a right code there leads to ChangePatternActivity. The pattern activity's own forgot
	 * link also finishes that lock and opens recovery.
	 */
	@Test
	public void patternLocksForgotLeadsToThePatternChange() {
		PatternLockDialog dialog = new PatternLockDialog(app, null, "com.maps");
		dialog.findViewById(R.id.forgot_password_1).performClick();
		assertFalse(dialog.isShowing());
		ForgotActivity forgot = launched(ForgotActivity.class);
		forgot.findViewById(R.id.submit_email).performClick();
		((EditText) forgot.findViewById(R.id.code)).setText(PrefsHelper.getString("Security Code", app));
		forgot.findViewById(R.id.submit_code).performClick();
		assertEquals(ChangePatternActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		LockService.launchPatternLock(app, "Maps", null, "com.maps");
		AppLockPattern lock = launched(AppLockPattern.class);
		lock.findViewById(R.id.forgot_password_1).performClick();
		assertTrue(lock.isFinishing());
		launched(ForgotActivity.class);
	}

	/**
	 * Puts 36 KB in the cache dir and 123 KB under files/notes. Clearing the cache must remove
	 * only the cache file and keep the stored password. Clearing data, after the confirm dialog,
	 * must remove the kept file and kill the app's own process.
	 */
	@Test
	public void j15_manageSpaceAsksLockThenClearsCacheAndData() throws Exception {
		set("LockType", "Password");
		set("PasswordCode", "1234");
		File cached = new File(app.getCacheDir(), "c.tmp");
		Files.write(cached.toPath(), new byte[36 * 1024]);
		File kept = new File(app.getFilesDir(), "notes/f.tmp");
		kept.getParentFile().mkdirs();
		Files.write(kept.toPath(), new byte[123 * 1024]);
		ManageSpaceActivity manage = Robolectric.buildActivity(ManageSpaceActivity.class).setup().get();
		// ManageSpaceActivity asks for the lock with startActivityForResult. The same intent
		// builds the lock and is passed back to receiveResult, which matches the result to that
		// pending request.
		Intent lockIntent = shadowOf(manage).getNextStartedActivityForResult().intent;
		LockPassword lock = Robolectric.buildActivity(LockPassword.class, lockIntent).setup().get();
		type(lock.getWindow().getDecorView(), "1234");
		// The right code sets RESULT_OK on the lock, and that result is then delivered to manage
		// by hand.
		assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
		shadowOf(manage).receiveResult(lockIntent, Activity.RESULT_OK, null);
		assertTrue(manage.isFinishing());
		DataClear clear = launched(DataClear.class);
		assertEquals(app.getString(R.string.manage_space_title), clear.getActionBar().getTitle());
		// 36 × 1024 = 36,864 bytes is expected as 36.0 KB, and 123 × 1024 = 125,952 bytes as 123
		// KB, so the two labels differ in decimals.
		assertEquals("Data : 36.0 KB", ((TextView) clear.findViewById(R.id.clear_cache_sub)).getText().toString());
		assertEquals("Data : 123 KB", ((TextView) clear.findViewById(R.id.clear_data_sub)).getText().toString());
		clear.findViewById(R.id.clear_cache_lout).performClick();
		assertFalse(cached.exists());
		assertTrue(kept.exists());
		assertEquals("1234", PrefsHelper.getString("PasswordCode", app));

		clear = Robolectric.buildActivity(DataClear.class).setup().get();
		clear.findViewById(R.id.clear_data_lout).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		ask.findViewById(R.id.positive_button).performClick();
		assertFalse(kept.exists());
		// ShadowProcess records the kill instead of ending the test process, so this check can
		// still run.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	/**
	 * With no lock type set a pattern lock is started; a cancelled result finishes manage and
	 * starts nothing more.
	 */
	@Test
	public void manageSpaceLeftLockedOpensNothing() {
		ManageSpaceActivity manage = Robolectric.buildActivity(ManageSpaceActivity.class).setup().get();
		Intent lockIntent = shadowOf(app).getNextStartedActivity();
		assertEquals(AppLockPattern.class.getName(), lockIntent.getComponent().getClassName());
		shadowOf(manage).receiveResult(lockIntent, Activity.RESULT_CANCELED, null);
		assertTrue(manage.isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void fakeCoverLeadsToTheRealLock() {
		// The constructor shows the cover and keeps it in the static FakeCoverDialog.dialog, which
		// is read back on the next line.
		new FakeCoverDialog(app, null, "Maps");
		Dialog cover = FakeCoverDialog.dialog;
		assertEquals("Unfortunately, Maps has stopped.", ((TextView) cover.findViewById(R.id.fake_text)).getText().toString());
		// A long press on OK, not a tap, hides the cover and shows the pattern lock dialog.
		cover.findViewById(R.id.fake_ok).performLongClick();
		assertFalse(cover.isShowing());
		assertTrue(PatternLockDialog.dialog.isShowing());
	}
}
