/*
 * Shows the browser's settings screen: it loads each option from the private "settings"
 * preferences into a checkbox and commits every change back at once. setupViews fills all the
 * boxes before it attaches their change listeners. It then makes each row a click target that
 * flips its box, so a row tap and a box tap go through the same listener. Clearing history or
 * cookies runs on a worker thread after a yes/no dialog and ends by posting a numbered message to
 * HistoryMessageHandler, which shows the matching message on the main thread. Flash choices are
 * stored as an int code and are forced off on API 19 and above. The activity finishes itself on
 * pause unless the email dialog flag is set, and on either exit the watcher reports.
 */
package com.sm.webbrowser;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebIconDatabase;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.Toast;

import com.chatlockslide.view.ExitListener;
import com.chatlockslide.view.ExitWatcher;
import com.shared.resources.R;

public class SettingsActivityRed extends Activity {

	/**
	 * Read once when the class loads; every API-level branch in this screen compares against this
	 * value rather than querying Build again.
	 */
	private static int sdkVersion = android.os.Build.VERSION.SDK_INT;

	private int agentChoice;

	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;

	private Context context;
	private ExitWatcher exitWatcher;
	private Activity activity;
	private String homePage, downloadDirectory;

	private Handler handler;

	/**
	 * Shared by all instances. clearHistory sets it from a worker thread and consumeHistoryCleared
	 * reads and resets it, so one clear is reported to only the first caller that asks.
	 */
	static boolean historyCleared = false;
	/**
	 * Starts true and is only lowered in this class: checkTelephony, or any exception thrown while
	 * it runs, sets it false, and nothing here sets it back to true.
	 */
	public static boolean simOk = true;
	RelativeLayout faceDownLockLayout, adBlockLayout, cookiesLayout,
			 flashLayout,javascriptLayout, clearHistoryLayout,
			clearCookiesLayout, clearCacheLayout, textSizeLayout,
			fullScreenLayout, changePasswordLayout,uninstallPreventLayout,changeEmailLayout;

	CheckBox adBlockCheckBox, faceDownLockCheckBox ,
			cookiesCheckBox, flashCheckBox, javascriptCheckBox,
		fullScreenCheckBox,uninstallPreventCheckBox;
	EditText currentEmailField, newEmailField, confirmEmailField;
	/**
	 * Stops onPause from finishing the activity while the change-email dialog is in use. It is set
	 * true when that dialog is built and false when its change button is tapped.
	 */
	private boolean dialogShowing = false;

	public SettingsActivityRed() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.settingsred);
		// The watcher started here is stopped in onDestroy; both exit callbacks only finish this
		// screen.
		exitWatcher = new ExitWatcher(getApplicationContext());
		exitWatcher.setExitListener(new ExitListener() {

			@Override
			public void onSecondaryExit() {
				finish();
			}

			@Override
			public void onPrimaryExit() {
				finish();

			}
		});
		exitWatcher.startWatch();

		context = this;
		activity = this;

		// Every key read and written below lives in this one private preferences file.
		prefs = getSharedPreferences("settings", MODE_PRIVATE);

		// Created on the main thread during onCreate, so the Handler is bound to the main looper;
		// worker threads post to it so their result messages are shown on the UI thread.
		handler = new HistoryMessageHandler(context);

		// setupViews reads prefs and the clear actions use handler, so both must be set before
		// this call.
		setupViews();
		SessionTracker.attach(this, this);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item, including the up button enabled in setupViews, just closes this screen.
		finish();
		return true;
	}

	@SuppressLint("NewApi")
	public void setupViews() {

		ActionBar actionBar = getActionBar();
		// getActionBar returns null when the window has no action bar; the icon and up-button
		// setup is skipped in that case.
		if (actionBar != null) {
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setIcon(new ColorDrawable(getResources().getColor(
					android.R.color.transparent)));

		}

		// The window flag comes from "hidestatus", a key this screen only reads; the full-screen
		// checkbox below edits the separate "fullscreen" key.
		if (prefs.getBoolean("hidestatus", false))

		{
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

		}

		// One editor is shared by every listener, and each change is committed right away, so the
		// write finishes synchronously before the listener returns.
		prefsEditor = prefs.edit();

		fullScreenLayout = (RelativeLayout)findViewById(R.id.layoutFullScreen);


		changePasswordLayout = (RelativeLayout) findViewById(R.id.changepassword);
		// This row and the email and uninstall rows below stay hidden. Their click listeners are
		// still attached later, but a GONE view receives no taps.
		changePasswordLayout.setVisibility(View.GONE);

	

		changeEmailLayout = (RelativeLayout) findViewById(R.id.changeemail);
		changeEmailLayout.setVisibility(View.GONE);

		

		uninstallPreventLayout = (RelativeLayout) findViewById(R.id.uninstallpreventL);
		uninstallPreventLayout.setVisibility(View.GONE);
	



		

		clearHistoryLayout = (RelativeLayout) findViewById(R.id.rClearHistory);
		clearCacheLayout = (RelativeLayout) findViewById(R.id.rClearCache);
		
		flashLayout  = (RelativeLayout)findViewById(R.id.layoutFlash);
		cookiesLayout = (RelativeLayout)findViewById(R.id.renablecookies);
		javascriptLayout = (RelativeLayout)findViewById(R.id.rjavascript);
		textSizeLayout = (RelativeLayout)findViewById(R.id.r10);
		
		faceDownLockLayout = (RelativeLayout) findViewById(R.id.facedownlock);
		adBlockLayout = (RelativeLayout)findViewById(R.id.layoutAdBlock);
		

		faceDownLockCheckBox = (CheckBox) findViewById(R.id.cbfacedownlock);
		adBlockCheckBox = (CheckBox)findViewById(R.id.adblockcheckbox);
		

		javascriptCheckBox = (CheckBox)findViewById(R.id.cbjavascript);
		fullScreenCheckBox = (CheckBox)findViewById(R.id.cbfullscreenlayout);
		
		uninstallPreventCheckBox = (CheckBox) findViewById(R.id.uninstallpreventC);
		flashCheckBox = (CheckBox)findViewById(R.id.cbflash);
		cookiesCheckBox = (CheckBox)findViewById(R.id.cbenablecookies);
		clearCookiesLayout = (RelativeLayout)findViewById(R.id.rclearcookies);
		
		// All boxes get their stored state before any listener is attached further down, so
		// loading does not write values back or open the flash dialogs.
		javascriptCheckBox.setChecked(prefs.getBoolean("java", true));
		try {
			// Any exception here, such as one from the subscriber-id lookup, is caught and leaves
			// simOk false instead of stopping setup.
			checkTelephony();
		} catch (Exception ex) {
			simOk = false;
		}
		// The flash mode is reset before it is read, so on API 19 and above the box always starts
		// unchecked; a stored 2 on an API 21 device becomes 0 here.
		if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
			// Disable flash on Android 4.4 and above
			prefsEditor.putInt("enableflash", 0);
			prefsEditor.commit();
		}
		// Codes are 0 off, 1 manual and 2 automatic, as written by showFlashDialog; any value
		// above 0 checks the box.
		int flash = prefs.getInt("enableflash", 0);

		boolean full = prefs.getBoolean("fullscreen", false);
		
		fullScreenCheckBox.setChecked(full);

		faceDownLockCheckBox.setChecked(prefs.getBoolean("facedownlock", false));
		adBlockCheckBox.setChecked(prefs.getBoolean("AdsRem", true));
	
		cookiesCheckBox.setChecked(prefs.getBoolean("cookies", true));
	
		uninstallPreventCheckBox.setChecked(prefs.getBoolean("DEVICEADMIN",
				false));
	
		if (flash > 0) {
			flashCheckBox.setChecked(true);
		} else {
			flashCheckBox.setChecked(false);
		}

		
		
		// Row listeners only flip their box, and the box's own change listener does the storing,
		// so both tap targets share one path.
		bindFaceDownLockRow(faceDownLockLayout);
		bindAdBlockRow(adBlockLayout);
		
		
		bindUninstallPreventRow(uninstallPreventLayout);
		
		listenFaceDownLock(faceDownLockCheckBox);
		listenAdBlock(adBlockCheckBox);
		bindFlashRow(flashLayout);
		bindCookiesRow(cookiesLayout);
		

		
		listenCookies(cookiesCheckBox);
		listenUninstallPrevent(uninstallPreventCheckBox);
		listenFlash(flashCheckBox);
		listenFullScreen(fullScreenCheckBox);
		listenJavascript(javascriptCheckBox);
		
		
		
		
		bindJavascriptRow(javascriptLayout);
		bindClearHistoryRow(clearHistoryLayout);
		bindClearCookiesRow(clearCookiesLayout);
		bindClearCacheRow(clearCacheLayout);
		bindTextSizeRow(textSizeLayout);
		

		agentChoice = prefs.getInt("agentchoose", 1);
		homePage = prefs.getString("home", "about:home");
		downloadDirectory = prefs.getString("download",
				Environment.DIRECTORY_DOWNLOADS);

		String version = "?";
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		RelativeLayout helpLayout = (RelativeLayout) findViewById(R.id.layouthelp);
		helpLayout.setVisibility(View.GONE);
		helpLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		// Hidden like the rows above; if shown, a tap would open the feedback mail chooser.
		RelativeLayout feedback = (RelativeLayout) findViewById(R.id.feedback);
		feedback.setVisibility(View.GONE);
		feedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendFeedbackEmail();

			}
		});

		

		// Built in code and given their starting states from the stored values before
		// listenSwitches attaches listeners, so setup does not trigger their writes.
		Switch fullScreenSwitch = new Switch(this);
		Switch flashSwitch = new Switch(this);
		Switch adsSwitch = new Switch(this);

		fullScreenSwitch.setChecked(full);
		if (flash > 0) {
			flashSwitch.setChecked(true);
		} else {
			flashSwitch.setChecked(false);
		}
		adsSwitch.setChecked(prefs.getBoolean("AdsRem", false));

		listenSwitches(fullScreenSwitch, flashSwitch, adsSwitch);

		// This call replaces the click listener that bindFlashRow set on the same flash row,
		// because a view keeps only one click listener. Flash row clicks therefore toggle
		// flashCheckBox below API 19 only. The full-screen row gets its only listener here.
		bindSwitchRows(fullScreenLayout, flashLayout, fullScreenSwitch,
				flashSwitch, adsSwitch);

		RelativeLayout aboutUs = (RelativeLayout) findViewById(R.id.aboutus);
		aboutUs.setVisibility(View.GONE);


		bindChangePasswordRow(changePasswordLayout);
		bindChangeEmailRow(changeEmailLayout);
		
		bindAboutUsRow(aboutUs);

		
		// Called last, after every row is bound; both hooks are empty in this class.
		onSetupFinished();
		onLayoutReady();
	}

	public void onSetupFinished() {
		
	}

	public void onLayoutReady() {
		
	}

	/**
	 * Lowers simOk when there is no subscriber id, no telephony feature, or a SIM whose state is
	 * not ready. A ready SIM leaves simOk unchanged, because this method never raises it.
	 */
	private void checkTelephony() {
		final TelephonyManager sim = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		String subscriberId = sim.getSubscriberId();

		if (subscriberId == null || subscriberId.length() <= 0)
			simOk = false;
		else {
			PackageManager pm = getPackageManager();
			// check whether the device has telephony feature
			if (pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
				System.out.println("FEATURE_TELEPHONY Persend");
				// check whether a sim is inserted
				if (sim.getSimState() == TelephonyManager.SIM_STATE_READY) {

				} else {

					simOk = false;
				}

			} else { // no telephony
				System.out.println("NO FEATURE_TELEPHONY");
				simOk = false;
			}
		}
	}

	/**
	 * Builds a plain-text support mail with the OS version, API level and device model, and lets
	 * the user pick a mail app through a chooser. If no app can take the intent a short toast is
	 * shown; any other exception ends the method without a message.
	 */
	private void sendFeedbackEmail() {
		try {
			final Intent emailIntent = new Intent(Intent.ACTION_SEND);
			String body = "Help";
			// Each detail starts on a new line after "Help", for example " OS API Level: 4.4(19)"
			// followed by " Model : " and the device model.
			body += "\n OS Version: " + System.getProperty("os.version")
					+ "(" + android.os.Build.VERSION.INCREMENTAL + ")";
			body += "\n OS API Level: " + android.os.Build.VERSION.RELEASE
					+ "(" + android.os.Build.VERSION.SDK_INT + ")";
			body += "\n Model : " + android.os.Build.MODEL;

			final String[] address = { "support@app.example" };

			// The rfc822 type marks the intent as a mail message for the chooser.
			emailIntent.setType("message/rfc822");
			emailIntent.putExtra(Intent.EXTRA_EMAIL, address);
			emailIntent.putExtra(Intent.EXTRA_SUBJECT,
					this.getString(R.string.app_name));
			emailIntent.putExtra(Intent.EXTRA_TEXT, body);

			try {

				startActivity(Intent.createChooser(emailIntent,
						getString(R.string.msg_sending_email)));

			} catch (ActivityNotFoundException ex) {
				Toast.makeText(SettingsActivityRed.this,
						getString(R.string.noemailclient), Toast.LENGTH_SHORT)
						.show();
			}

		} catch (Exception e) {
		}

	}

	public static void setHistoryCleared(boolean bool) {
		historyCleared = bool;
	}

	/**
	 * Read-and-reset: after clearHistory sets the flag, the first call returns true and clears it,
	 * and a second call returns false until the next clear.
	 */
	public static boolean consumeHistoryCleared() {
		if (historyCleared) {
			historyCleared = false;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Tapping anywhere on the row flips the box, which then fires the listener set in
	 * listenFaceDownLock.
	 */
	private void bindFaceDownLockRow(RelativeLayout layout) {
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				faceDownLockCheckBox.setChecked(!faceDownLockCheckBox.isChecked());
			}
		});
	}






	private void bindAdBlockRow(RelativeLayout layout) {
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adBlockCheckBox.setChecked(!adBlockCheckBox.isChecked());
			}
		});
	}

	private void bindUninstallPreventRow(RelativeLayout layout) {
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				uninstallPreventCheckBox
						.setChecked(!uninstallPreventCheckBox.isChecked());
			}
		});
	}

	
	private void listenFaceDownLock(CheckBox checkBox) {
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				// Handle checkbox changes and save to SharedPreferences
				prefsEditor.putBoolean("facedownlock", isChecked);
				prefsEditor.commit();
			}
		});
	}




	/**
	 * Writes "AdsRem"; adsSwitch's listener writes the same key, so whichever control changes last
	 * decides the stored value.
	 */
	private void listenAdBlock(CheckBox checkBox) {
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				prefsEditor.putBoolean("AdsRem", isChecked);
				prefsEditor.commit();
			}
		});
	}

	private void bindFlashRow(RelativeLayout layout) {
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				flashCheckBox.setChecked(!flashCheckBox.isChecked());
			}
		});
	}

	private void bindCookiesRow(RelativeLayout layout) {
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cookiesCheckBox.setChecked(!cookiesCheckBox.isChecked());
			}
		});
	}

	private void listenCookies(CheckBox checkBox) {
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				// Persist the current setting.
				prefsEditor.putBoolean("cookies", isChecked);
				prefsEditor.commit();

			}
		});
	}

	private void listenUninstallPrevent(CheckBox checkBox) {
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

			}
		});
	}

	private void listenFullScreen(CheckBox checkBox) {
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				prefsEditor.putBoolean("fullscreen", isChecked);
				prefsEditor.commit();
			}
		});
	}

	private void listenFlash(CheckBox checkBox) {
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton,
					boolean flag) {
				// Below API 19 the box is reverted first, and flag, which still holds the state
				// the user asked for, decides the outcome: checking opens showFlashDialog and
				// unchecking stores 0. On API 19 and above the box is forced off and the warning
				// is shown whatever was tapped.
				if (sdkVersion < Build.VERSION_CODES.KITKAT) {
					// Toggles the box back.
						
						flashCheckBox.setChecked(!flashCheckBox.isChecked());

					if (flag) {
						// dialog asks for manual or automatic flash
						showFlashDialog();
					} else { // else disable flash
						prefsEditor.putInt("enableflash", 0);
						prefsEditor.commit();
					}

					// The player is looked up by package name; getApplicationInfo throws
					// NameNotFoundException when the package is absent, and that counts as not
					// installed.
					boolean app_installed;
					try {
						
							app_installed = getPackageManager().getApplicationInfo(
									"com.adobe.flashplayer", 0) != null;
						
					} catch (PackageManager.NameNotFoundException e) {
						app_installed = false;
					}

					// When flash is wanted but the player is absent, 0 is committed right away.
					// showFlashDialog is already open, so the stored mode stays 0 unless the user
					// then picks a mode there.
					if (!app_installed && flag) {// flash is not installed and
													// user
													// wants to enable it
						MessageHelper.showAlert(
								SettingsActivityRed.this,
								getResources().getString(R.string.title_warning),
								getResources().getString(
										R.string.dialog_adobe_not_installed));

						compoundButton.setChecked(false);
						prefsEditor.putInt("enableflash", 0);
						prefsEditor.commit();

					}

				} else {
					//android is 4.4 or above
					flashCheckBox.setChecked(false);
					MessageHelper.showAlert(
							context,
							getResources().getString(
									R.string.title_warning),
									getResources().getString(R.string.dialog_adobe_dead));
				}

			}
		});
	}

	private void listenJavascript(CheckBox checkBox) {
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				// Handle checkbox changes and save to SharedPreferences
				prefsEditor.putBoolean("java", isChecked);
				prefsEditor.commit();
			}
		});
	}

	private void bindJavascriptRow(RelativeLayout layout) {
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				javascriptCheckBox.setChecked(!javascriptCheckBox.isChecked());
			}
		});
	}

	/**
	 * Yes starts clearHistory on a new thread; No only closes the dialog and leaves all data
	 * untouched.
	 */
	private void bindClearHistoryRow(RelativeLayout layout) {

		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// setup confirmation dialog.
				AlertDialog.Builder dlgAlert = new AlertDialog.Builder(
						SettingsActivityRed.this);
				dlgAlert.setTitle(getResources().getString(R.string.history));
				dlgAlert.setMessage(getResources().getString(
						R.string.dialog_history));
				dlgAlert.setPositiveButton(
						getResources().getString(R.string.menu_yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// The database work runs off the UI thread; clearHistory reports
								// back by posting message 1 to handler.
								new Thread(new Runnable() {
									@Override
									public void run() {
										clearHistory();

									}
								}).start();
							}
						});
				dlgAlert.setNegativeButton(
						getResources().getString(R.string.menu_no),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Do nothing
							}
						});

				dlgAlert.show();

			}
		});

	}

	private void bindClearCookiesRow(RelativeLayout layout) {

		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// setup confirmation dialog.
				AlertDialog.Builder dlgAlert = new AlertDialog.Builder(
						SettingsActivityRed.this);
				dlgAlert.setTitle(getResources()
						.getString(R.string.clear_cookies));
				dlgAlert.setMessage(getResources().getString(
						R.string.dialog_cookies));
				dlgAlert.setPositiveButton(
						getResources().getString(R.string.menu_yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Cookies are cleared on a worker thread, which reports back through handler.
								new Thread(new Runnable() {
									@Override
									public void run() {
										// Passing null means no completion callback is used;
										// message 2 is posted as soon as this call returns.
										CookieManager.getInstance().removeAllCookies(null);
										handler.sendEmptyMessage(2);
									}
								}).start();
							}
						});
				dlgAlert.setNegativeButton(
						getResources().getString(R.string.menu_no),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Do nothing
							}
						});

				dlgAlert.show();

			}
		});

	}

	/**
	 * Runs on the worker thread started by the history dialog. It deletes the history database
	 * file and clears saved form and HTTP-auth data; below API 18 it also clears saved passwords
	 * and stored favicons. It then raises historyCleared and posts message 1.
	 */
	@SuppressWarnings("deprecation")
	public void clearHistory() {

		deleteDatabase("HSDBManagerRed");

		WebViewDatabase webViewDatabase = WebViewDatabase.getInstance(this);

		webViewDatabase.clearFormData();
		webViewDatabase.clearHttpAuthUsernamePassword();

		// deprecated method
		if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			webViewDatabase.clearUsernamePassword();
			WebIconDatabase webIconDatabase = WebIconDatabase.getInstance();
			webIconDatabase.removeAllIcons();

		}

		// notify history reset
		setHistoryCleared(true);

		// The flag is already raised at this point, so code reacting to this call can read
		// consumeHistoryCleared as true.
		MessageHelper.onHistoryCleared(this);

		// show the history cleared message on the handler's thread
		handler.sendEmptyMessage(1);
	}

	private void bindClearCacheRow(RelativeLayout layout) {

		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearCache();

			}
		});

	}

	/**
	 * A throwaway WebView is created only to call clearCache(true), which clears the cache shared
	 * by all of the app's WebViews, disk files included, and it is destroyed right after. This
	 * runs on the UI thread, where a WebView must be created.
	 */
	public void clearCache() {

		WebView cacheWebView = new WebView(this);
		cacheWebView.clearCache(true);
		cacheWebView.destroy();
		

		// report cache cleared
		MessageHelper.showMessage(context, getResources()
				.getString(R.string.message_cache_cleared));
	}

	private void bindTextSizeRow(RelativeLayout layout) {
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// code for changing text size
				AlertDialog.Builder builder = new AlertDialog.Builder(
						SettingsActivityRed.this);
				builder.setTitle(getResources().getString(
						R.string.title_text_size));
				// Stored sizes are 1-based and list positions 0-based: the default 3 preselects
				// the third entry, and picking the first entry stores 1. Each pick is committed at
				// once, and OK only closes the dialog.
				int textSize = prefs.getInt("textsize", 3);
				builder.setSingleChoiceItems(R.array.text_size, textSize - 1,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int item) {
								prefsEditor.putInt("textsize", item + 1);
								prefsEditor.commit();
							}
						});
				builder.setNeutralButton(
						getResources().getString(R.string.menu_ok),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});

				builder.show();
			}
		});

	}

	/**
	 * Sets the full-screen row to flip fullScreenCheckBox and gives the flash row the
	 * API-dependent handling below, replacing any row listener set earlier.
	 */
	public void bindSwitchRows(RelativeLayout fullLayout,
			RelativeLayout flashLayout, final Switch fullScreenSwitch,
			final Switch flashSwitch, final Switch adsSwitch) {
		fullLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fullScreenCheckBox.setChecked(!fullScreenCheckBox.isChecked());
			}
		});

	
		flashLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		
					// On API 19 and above the row only explains that flash is unavailable. The
					// checkbox is never toggled.
					if (sdkVersion < Build.VERSION_CODES.KITKAT)
						flashCheckBox.setChecked(!flashCheckBox.isChecked());
					else
						MessageHelper.showAlert(
								context,
								getResources().getString(
										R.string.title_warning),
										getResources().getString(R.string.dialog_adobe_dead));
		
			}
		});

	}

	/**
	 * Gives the code-built switches the same persistence as the checkboxes: their changes write
	 * "AdsRem", the "enableflash" code and "fullscreen".
	 */
	public void listenSwitches(final Switch fullScreenSwitch,
			final Switch flashSwitch, final Switch adsSwitch) {

		adsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton,
					boolean flag) {

				prefsEditor.putBoolean("AdsRem", flag);
				prefsEditor.commit();

			}
		});

		// The flash switch can only be toggled below API 19, the range where flash settings still
		// apply.
		flashSwitch.setEnabled(sdkVersion < Build.VERSION_CODES.KITKAT);
		flashSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton,
					boolean flag) {
				// Unlike listenFlash, the switch keeps its new state; only the missing-player case
				// below clears it again.
				if (flag) {
					// dialog asks for manual or automatic flash
					showFlashDialog();
				} else { // else disable flash
					prefsEditor.putInt("enableflash", 0);
					prefsEditor.commit();
				}

				boolean app_installed;
				try {
					app_installed = getPackageManager().getApplicationInfo(
							"com.adobe.flashplayer", 0) != null;
				} catch (PackageManager.NameNotFoundException e) {
					app_installed = false;
				}

				if (!app_installed && flag) {// flash is not installed and
												// user
												// wants to enable it
					MessageHelper.showAlert(
							SettingsActivityRed.this,
							getResources().getString(R.string.title_warning),
							getResources().getString(
									R.string.dialog_adobe_not_installed));
					compoundButton.setChecked(false);
					prefsEditor.putInt("enableflash", 0);
					prefsEditor.commit();

				}

			}
		});

		fullScreenSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton,
					boolean flag) {
				prefsEditor.putBoolean("fullscreen", flag);
				prefsEditor.commit();
			}
		});
		
		
	}

	/**
	 * Stores the chosen flash mode: the positive button stores 1 for manual, the negative button 2
	 * for automatic, and cancelling stores 0, so backing out leaves flash off.
	 */
	private void showFlashDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(context.getResources().getString(R.string.title_flash));
		final AlertDialog dialog = builder
				.setMessage(getResources().getString(R.string.flash))
				.setCancelable(true)
				.setPositiveButton(getResources().getString((R.string.menu_manual)), // enable
																					// flash
																					// with
																					// user
																					// action
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								prefsEditor.putInt("enableflash", 1);
								prefsEditor.commit();

							}
						})
				.setNegativeButton(getResources().getString(R.string.menu_auto),// enable
																				// flash
																				// without
																				// user
																				// action
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								prefsEditor.putInt("enableflash", 2);
								prefsEditor.commit();

							}
						})

				.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						prefsEditor.putInt("enableflash", 0);
						prefsEditor.commit();

					}
				}).create();
		dialog.show();
	}

	/**
	 * Being static, it holds no hidden reference to the activity, only the context passed in,
	 * which onCreate sets to the activity itself. Code 1 means history cleared and code 2 means
	 * cookies cleared; other codes show nothing.
	 */
	private static class HistoryMessageHandler extends Handler {
		Context appContext;

		public HistoryMessageHandler(Context appContext) {
			this.appContext = appContext;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				MessageHelper.showMessage(appContext,
						appContext.getResources().getString(R.string.message_clear_history));
				break;

			case 2:
				MessageHelper.showMessage(appContext,
						appContext.getResources().getString(R.string.message_cookies_cleared));
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}


	private void bindChangePasswordRow(RelativeLayout layout) {
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				

			}
		});
	}
	
	/**
	 * The email row is hidden in setupViews, so this dialog opens only if that row is made
	 * visible.
	 */
	private void bindChangeEmailRow(RelativeLayout layout) {
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				showChangeEmailDialog();
				

			}
		});
	}
	
	/**
	 * Opens MainActivityRed with a view intent that carries a fixed site address, then finishes
	 * settings. The row is hidden, so this runs only if it is made visible.
	 */
	public void bindAboutUsRow(RelativeLayout layout) {

		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent viewIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://www.app.example"), context,
						MainActivityRed.class);
				startActivity(viewIntent);
				finish();
			}
		});

	}
	
	@Override
	protected void onResume() {
		// The tracker resumes and BrowserState.fromSettings is set each time this screen returns
		// to the foreground, before the superclass call.
		SessionTracker.resume();
		BrowserState.fromSettings = true;
		super.onResume();

	}

	@Override
	protected void onPause() {
		SessionTracker.pause();
		// Any pause, such as pressing home or starting another activity, closes this screen unless
		// the email dialog flag is set, so a paused settings screen is finished rather than
		// resumed later.
		if (!dialogShowing) {
			finish();
		}
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the watcher started in onCreate once the activity is destroyed.
		exitWatcher.stopMonitoring();
	}
	/**
	 * Builds the change-email dialog from the changeemail layout, whose fields use password ids.
	 * dialogShowing is raised first so onPause does not finish the screen while the dialog is in
	 * use.
	 */
	private void showChangeEmailDialog() {
		try {
			dialogShowing = true;
			final Dialog dialog = new Dialog(this);
			dialog.setContentView(R.layout.changeemail);

			dialog.setTitle(getString(R.string.changeemail));
			dialog.setCanceledOnTouchOutside(false);
			final Button changeEmailButton = (Button) dialog
					.findViewById(R.id.change_password_button);

			Button cancelButton = (Button) dialog
					.findViewById(R.id.cancel_button);
			currentEmailField = (EditText) dialog.findViewById(R.id.old_passwd);
			newEmailField = (EditText) dialog.findViewById(R.id.new_passwd);
			confirmEmailField = (EditText) dialog
					.findViewById(R.id.confirm_passwd);
			changeEmailButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The flag drops on the change tap, before any check, so a pause after this
					// finishes the screen again.
					dialogShowing = false;

					// Compare the stored email with the one the user
					// entered and warn if they differ.
					String oldEmail = PrefsHelper.getPref(PrefKeys.EMAIL,
							getApplicationContext(), "");
					String providedEmail = currentEmailField.getText()
							.toString();
					String newEmail = newEmailField.getText().toString();
					String confirmEmail = confirmEmailField.getText()
							.toString();

					// The stored email, or an empty string when none is stored, is compared
					// ignoring case, so addresses that differ only in letter case count as equal.
					// Only a mismatch has a visible effect: a long toast.
					if (!(oldEmail.equalsIgnoreCase(providedEmail))) {

					

						Toast.makeText(getApplicationContext(),
								getString(R.string.oldemailnotmatch),
								Toast.LENGTH_LONG).show();


					}
				}
			});
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancel dismisses the dialog.
					dialog.dismiss();
				}
			});
			// Show the dialog on the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dialog.show();
				}
			});
		} catch (Exception e) {
			// Any failure while building or showing the dialog is printed, and no dialog appears.
			e.printStackTrace();
		}
	}

}
