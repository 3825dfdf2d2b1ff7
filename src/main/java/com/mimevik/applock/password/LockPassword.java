/*
 * Shows the PIN lock screen: a twelve-key keypad whose presses go to KeypadClickListener, the
 * stored PasswordCode to match, and an optional fingerprint path. onCreate applies the colour
 * theme, starts a HomeKeyMonitor, binds views through initViews, then styles the screen from the
 * chosen gallery theme. That theme is either an installed theme package whose drawables are loaded
 * by name or a path to an image file. Views and the typed text live in static fields, with
 * instance pointing at the live screen. On API 23 and up, setupFingerprint runs generateKey then
 * initCipher and hands the cipher to FingerprintHandler; Home, Recents and Back all clear
 * enteredPassword and ManageSpaceActivity.isLockShown.
 */
package com.mimevik.applock.password;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimevik.applock.R;
import com.mimevik.applock.activities.KeyboardSettings;
import com.mimevik.applock.activities.MainActivity;
import com.mimevik.applock.broadcast.HomeKeyListener;
import com.mimevik.applock.broadcast.HomeKeyMonitor;
import com.mimevik.applock.themes.ThemeDatabase;
import com.mimevik.applock.utils.PrefsHelper;
import com.sm.ads.AdManager;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class LockPassword extends Activity {
	/**
	 * keyIds and imageIds are parallel: index i pairs a key with the image behind it, and indexes
	 * 10 and 11 are the clear and delete keys. Both hold 12 entries, which sizes keyButtons,
	 * imageViews and keyTextButtons, so loops over either length stay in bounds.
	 */
	public static int[] keyIds = new int[] { R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six, R.id.seven, R.id.eight, R.id.nine, R.id.zero, R.id.clear, R.id.delete };
	public static int[] imageIds = new int[] { R.id.image_1, R.id.image_2, R.id.image_3, R.id.image_4, R.id.image_5, R.id.image_6, R.id.image_7, R.id.image_8, R.id.image_9, R.id.image_10, R.id.image_11, R.id.image_12 };
	public static Button[] keyButtons = new Button[keyIds.length];
	public static ImageView[] imageViews = new ImageView[imageIds.length];
	public static TextView passText;
	public static ImageView lockIcon, appIcon;
	/**
	 * enteredPassword is reset to empty on every exit path in this class, so a half-typed PIN is
	 * not carried into the next lock; passwordCode is reloaded from preferences in each onCreate.
	 */
	public static String enteredPassword = "", passwordCode = "";
	public static RelativeLayout forgotPasswordLayout;
	public static LinearLayout loginLayout;
	public static LockPassword instance;
	private KeyStore keyStore;
	private Cipher cipher;
	ImageView iconsImage, fingerprintIcon;
	FingerprintManager fingerprintManager;
	List<String> galleryThemes;
	private LinearLayout adContainer;
	com.mimevik.applock.themes.ThemeDatabase themeStore;
	HomeKeyMonitor keyMonitor;
	
	/**
	 * Holds the same key buttons as keyButtons, looked up by the same ids, but per instance; used
	 * only to recolour key text for a package theme.
	 */
	Button[] keyTextButtons = new Button[keyIds.length];

	/**
	 * Looks up a drawable by name in another installed package's resources. A missing package, or
	 * a name that resolves to id 0 so getDrawable throws, is caught and yields null, and each
	 * caller checks for null before using the result.
	 */
	public static Drawable loadThemeDrawable(String packageName, String drawableName, Context context) {
		PackageManager packageManager = context.getPackageManager();
		try {
			Resources resources = packageManager.getResourcesForApplication(packageName);
			int resource = resources.getIdentifier(drawableName, "drawable", packageName);
			return resources.getDrawable(resource);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The theme must be set before setContentView so the inflated layout picks it up; only a
		// NullPointerException is caught here.
		try {
			int colorValue = PrefsHelper.getInt("ThemeColor", getApplicationContext());
			int themeIndex = MainActivity.themeColors.indexOf(colorValue);
			setTheme(MainActivity.themeStyles[themeIndex]);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.lock_password);

		keyMonitor=new HomeKeyMonitor(getApplicationContext());
		// Leaving through Home or Recents never unlocks: it clears the shared flag and the typed
		// text, then finishes.
		keyMonitor.setListener(new HomeKeyListener() {
			@Override
			public void onHomeKeyPressed() {
				ManageSpaceActivity.isLockShown = false;
				enteredPassword = "";
				finish();
			}
			
			@Override
			public void onRecentAppsPressed() {
				ManageSpaceActivity.isLockShown = false;
				enteredPassword = "";
				finish();
			}
		});
		keyMonitor.startMonitoring();
		
		themeStore = new ThemeDatabase(getApplicationContext());
		galleryThemes = new ArrayList<String>(themeStore.getThemePackages());
		fingerprintIcon = (ImageView) findViewById(R.id.finger_print);
		// Must be set before initViews, because each KeypadClickListener is built with
		// LockPassword.instance; set later, the listeners would get the previous screen or null.
		LockPassword.instance = this;

		passwordCode = PrefsHelper.getString("PasswordCode", getApplicationContext());
		initViews();

		String galleryName = PrefsHelper.getString("GalleryTheme", this);
		
		
		// Three cases: "Nothing Found" keeps the built-in background; a name in the installed
		// theme packages loads button_bg, icon_bg and back_ground from that package, each applied
		// only if found; any other value is treated as an image file path.
		if (galleryName.equalsIgnoreCase("Nothing Found")) {
			loginLayout.setBackgroundResource(R.drawable.default_th);
		} else {
			if (galleryThemes.contains(galleryName)) {
				Drawable keyBackground = loadThemeDrawable(galleryName, "button_bg", getApplicationContext());
				for (int i = 0; i < imageIds.length; i++) {

					if (keyBackground != null) {
						imageViews[i].setImageDrawable(keyBackground);
						// Key text is recoloured only when the package supplies button_bg, keeping
						// text and key background from the same theme.
						keyTextButtons[i].setTextColor(Color.parseColor("#db4858"));
					}
				}
				Drawable iconBackground = loadThemeDrawable(galleryName, "icon_bg", getApplicationContext());
				if (iconBackground != null) {
					iconsImage = (ImageView) findViewById(R.id.icons);
					iconsImage.setImageDrawable(iconBackground);
				}
				loginLayout = (LinearLayout) findViewById(R.id.loginLayout);
				Drawable background = loadThemeDrawable(galleryName, "back_ground", getApplicationContext());
				if (background != null) {
					loginLayout.setBackgroundDrawable(background);
				}
			} else {
				// Here the stored GalleryTheme value is a file path, decoded as the background
				// picture.
				Bitmap theImage = BitmapFactory.decodeFile(PrefsHelper.getString("GalleryTheme", LockPassword.this));
				BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), theImage);
				loginLayout.setBackgroundDrawable(bitmapDrawable);
				
			}
		}

		AdManager.showNativeAd(adContainer);

		// Forgot-password opens ForgotActivity and finishes this screen, so returning from it does
		// not land back on this lock.
		forgotPasswordLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LockPassword.this, ForgotActivity.class);
				startActivity(intent);
				finish();
			}
		});

		// Any value other than "No", in any case, turns fingerprint setup on for API 23 and up;
		// below 23 the icon is hidden instead.
		String fingerprint = PrefsHelper.getString("FingerPrintEnable", LockPassword.this);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!fingerprint.equalsIgnoreCase("No")) { setupFingerprint(LockPassword.this); }
		}

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			fingerprintIcon.setVisibility(View.INVISIBLE);
		}

		String enabled = PrefsHelper.getString("RandomKeyboard", LockPassword.this);
		// Only the labels change, not the ids or listeners. Buttons are relabelled in the set's
		// iteration order, and only the first numberList.size() keys change, so with ten numbers
		// the clear and delete keys at 10 and 11 keep their labels.
		if (enabled.equalsIgnoreCase("Enabled")) {
			Set<Integer> numbers = KeyboardSettings.getRandomNumbers();
			List<Integer> numberList = new ArrayList<Integer>(numbers);
			for (int i = 0; i < numberList.size(); i++)
				keyButtons[i].setText("" + numberList.get(i));
		}

	}

	public void initViews() {
		for (int i = 0; i < keyIds.length; i++) {
			keyButtons[i] = (Button) findViewById(keyIds[i]);
			
			// Each key gets its own listener bound to the current instance, so key presses act on
			// this screen.
			keyButtons[i].setOnClickListener(new KeypadClickListener(LockPassword.instance));
		}
		for (int i = 0; i < imageIds.length; i++) {
			imageViews[i] = (ImageView) findViewById(imageIds[i]);
			keyTextButtons[i] = (Button) findViewById(keyIds[i]);
		}
		loginLayout = (LinearLayout) findViewById(R.id.loginLayout);
		forgotPasswordLayout = (RelativeLayout) findViewById(R.id.forgot_password_1);
		passText = (TextView) findViewById(R.id.pass_text);
		appIcon = (ImageView) findViewById(R.id.app_icon);
		lockIcon = (ImageView) findViewById(R.id.kk_lock);
		adContainer = (LinearLayout) findViewById(R.id.nativeAdContainer);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances startMonitoring in onCreate.
		keyMonitor.stopMonitoring();
	}

	/**
	 * Back does not return to the locked app: it clears the flag and typed text, starts the home
	 * screen as a new task, then finishes.
	 */
	public void onBackPressed() {
		ManageSpaceActivity.isLockShown = false;
		enteredPassword = "";
		Intent startMain = new Intent(Intent.ACTION_MAIN);
		startMain.addCategory(Intent.CATEGORY_HOME);
		startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(startMain);
		LockPassword.this.finish();
	}

	@SuppressLint("NewApi")
	public void setupFingerprint(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			fingerprintManager = (FingerprintManager) activity.getSystemService(Context.FINGERPRINT_SERVICE);
			if (fingerprintManager != null) {
				KeyguardManager keyguardManager = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
				if (!fingerprintManager.isHardwareDetected()) {
					fingerprintIcon.setVisibility(View.INVISIBLE);
				} else if (android.support.v4.app.ActivityCompat.checkSelfPermission(activity, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_DENIED) {
				} else {
					if (!fingerprintManager.hasEnrolledFingerprints()) {
					} else {
						if (!keyguardManager.isKeyguardSecure()) {
						} else {
							generateKey();
							if (initCipher()) {
								FingerprintManager.CryptoObject cryptoObject = new FingerprintManager.CryptoObject(cipher);
								FingerprintHandler helper = new FingerprintHandler(LockPassword.this);
								helper.startAuth(fingerprintManager, cryptoObject);
							}
						}
					}
				}
			} else { fingerprintIcon.setVisibility(View.INVISIBLE); }
		} 
		else { fingerprintIcon.setVisibility(View.INVISIBLE); }
	}

	@TargetApi(Build.VERSION_CODES.M)
	protected void generateKey() {
		try {
			keyStore = KeyStore.getInstance("AndroidKeyStore");
		} catch (Exception e) {
			e.printStackTrace();
		}
		KeyGenerator keyGenerator;
		try {
			keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
		} catch (NoSuchAlgorithmException | NoSuchProviderException e) {
			throw new RuntimeException("Failed to get KeyGenerator instance", e);
		}
		
		try {
			keyStore.load(null);
			keyGenerator.init( new KeyGenParameterSpec.Builder(KEY_NAME, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT).setBlockModes(KeyProperties.BLOCK_MODE_CBC).setUserAuthenticationRequired(true).setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7).build());
			keyGenerator.generateKey();
		} catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException | CertificateException | IOException exc) {
			throw new RuntimeException(exc);
		}
	}

	/**
	 * The alias both generateKey and initCipher use; they must agree or getKey finds no key.
	 */
	private static final String KEY_NAME = "androidHive";

	@TargetApi(Build.VERSION_CODES.M)
	public boolean initCipher() {
		try {
			cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
		} catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
			throw new RuntimeException("Failed to get Cipher", e);
		}
		
		try {
			keyStore.load( null);
			SecretKey key = (SecretKey) keyStore.getKey( KEY_NAME, null);
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return true;
		} catch (KeyStoreException | CertificateException | UnrecoverableKeyException | IOException | NoSuchAlgorithmException | InvalidKeyException e) {
			throw new RuntimeException("Failed to init Cipher", e);
		}
	}
}
