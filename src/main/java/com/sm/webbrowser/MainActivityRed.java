/*
 * Browser screen. The URL box opens pages in the WebView, and as its text changes it fills the
 * history list from HistoryDatabase; each finished page is recorded there. The speed dial shows
 * three fixed sites, then the sites the user added (saved by saveSites), then a final add entry. A
 * tap opens a site or adds one, and a long press removes one. onResume applies the JavaScript,
 * text size, cookie and fullscreen settings. With the lock on, onPause saves a quarter-size
 * snapshot that onResume lays over the screen as a cover.
 */
package com.sm.webbrowser;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.browser.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The private browser: URL box, speed dial and history on the home view, pages in a WebView.
 */
public class MainActivityRed extends BrowserActivity {

	HistoryDatabase history;
	EditText urlBox;
	View home;
	ListView historyList;
	WebView webView;
	ImageView cover;
	/**
	 * A PNG in the cache dir, written by onPause and read for the cover in onResume.
	 */
	File snapshot;
	/**
	 * Holds only the user-added sites, in order, and saveSites writes exactly this list.
	 */
	ArrayList<BookmarkItem> added = new ArrayList<BookmarkItem>();
	ScreenOffReceiver screenOffReceiver = new ScreenOffReceiver();

	/** Process name of the app in front, "" when none is known. */
	public static String getForegroundPackage(Context context) {
		// The first process marked IMPORTANCE_FOREGROUND, in list order, is returned. A null list
		// falls through to the empty string.
		List<ActivityManager.RunningAppProcessInfo> processes = ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
		if (processes != null)
			for (ActivityManager.RunningAppProcessInfo process : processes)
				if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
					return process.processName;
		return "";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browser_main);
		setActionBar((Toolbar) findViewById(R.id.toolbar));
		new EulaDialog(this).showEulaIfNeeded(this);
		history = new HistoryDatabase(this);
		snapshot = new File(getCacheDir(), "snapshot.png");
		// A cover shows only this screen's own last look, never one left by an earlier screen.
		snapshot.delete();
		urlBox = (EditText) findViewById(R.id.url_box);
		home = findViewById(R.id.home);
		historyList = (ListView) findViewById(R.id.history_list);
		webView = (WebView) findViewById(R.id.web_view);
		cover = (ImageView) findViewById(R.id.cover);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// A page with no title is recorded under its URL.
				history.recordVisit(url, view.getTitle() == null ? url : view.getTitle());
			}
		});
		urlBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Any editor action opens the typed text, and returning true consumes the event.
				open(v.getText().toString());
				return true;
			}
		});
		urlBox.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void afterTextChanged(Editable s) {
				// Every edit refreshes the list and brings the home view back in place of the
				// page.
				showHistory(s.toString());
			}
		});
		historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				open(((HistoryItem) parent.getItemAtPosition(position)).getUrl());
			}
		});
		ArrayList<BookmarkItem> sites = new ArrayList<BookmarkItem>();
		for (SiteEntry site : new SiteEntry[] {
				new SiteEntry("Wikipedia", "https://www.wikipedia.org", "site_wiki"),
				new SiteEntry("DuckDuckGo", "https://duckduckgo.com", "site_search"),
				new SiteEntry("Maps", "https://www.openstreetmap.org", "site_map") })
			sites.add(new BookmarkItem(null, site.name, site, ""));
		// The sites the user added are kept in "settings" as lines: title, then URL.
		String[] saved = getSharedPreferences("settings", MODE_PRIVATE).getString("sites", "").split("\n");
		for (int i = 0; i + 1 < saved.length; i += 2)
			added.add(new BookmarkItem(null, saved[i], new SiteEntry(saved[i], saved[i + 1], ""), ""));
		sites.addAll(added);
		// The add entry is always last, and both dial listeners rely on that.
		sites.add(new BookmarkItem(null, getString(R.string.add_site), new SiteEntry("", "", "android:drawable/ic_input_add"), ""));
		GridView speedDial = (GridView) findViewById(R.id.speed_dial);
		final BookmarkAdapter dial = new BookmarkAdapter(this, R.layout.speed_dial_item, sites);
		speedDial.setAdapter(dial);
		speedDial.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The last entry adds the page last opened.
				if (position < parent.getCount() - 1)
					open(((BookmarkItem) parent.getItemAtPosition(position)).getSource().url);
				else if (webView.getUrl() != null) {
					// The new site takes the WebView's current title and URL, so nothing is added
					// before a page has loaded.
					BookmarkItem site = new BookmarkItem(null, webView.getTitle(), new SiteEntry(webView.getTitle(), webView.getUrl(), ""), "");
					// The added list, the dial and the saved text are updated together so they
					// stay in step.
					added.add(site);
					dial.addItem(site);
					saveSites();
				}
			}
		});
		speedDial.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The add entry cannot be removed. A fixed site is removed only from the dial,
				// because it is not in added, and it comes back on the next create.
				if (position < parent.getCount() - 1) {
					BookmarkItem site = (BookmarkItem) parent.getItemAtPosition(position);
					added.remove(site);
					dial.removeItem(site);
					saveSites();
				}
				// Returning true consumes the long press, so it does not also count as a click.
				return true;
			}
		});
		cover.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setVisibility(View.GONE);
			}
		});
		// Screen-off reaches only receivers registered at run time.
		registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
	}

	void saveSites() {
		// Each site becomes a title line and a URL line, each ending in a newline, so two sites
		// give four lines.
		String lines = "";
		for (BookmarkItem site : added)
			lines += site.getTitle() + "\n" + site.getSource().url + "\n";
		getSharedPreferences("settings", MODE_PRIVATE).edit().putString("sites", lines).commit();
	}

	/** Recent visits, or the matches of the typed text, above the speed dial in place of the page. */
	void showHistory(String text) {
		// Builds a fresh ArrayAdapter on each call. simple_list_item_1 shows each HistoryItem
		// through its toString.
		List<HistoryItem> items = text.length() == 0 ? history.getRecentHistory() : history.searchHistory(text);
		historyList.setAdapter(new ArrayAdapter<HistoryItem>(this, android.R.layout.simple_list_item_1, items));
		home.setVisibility(View.VISIBLE);
		webView.setVisibility(View.GONE);
	}

	void open(String url) {
		if (!url.contains("://"))
			url = "https://" + url;
		// The text is set before the views are switched, because setText fires the text watcher,
		// which hides the WebView. The two lines after it show the page again.
		urlBox.setText(url);
		home.setVisibility(View.GONE);
		webView.setVisibility(View.VISIBLE);
		webView.loadUrl(url);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences prefs = getSharedPreferences("settings", MODE_PRIVATE);
		// Read on every resume so that changes made in SettingsActivityRed apply on return, with
		// JavaScript and cookies defaulting to on.
		webView.getSettings().setJavaScriptEnabled(prefs.getBoolean("java", true));
		// "textsize" 1..5 (default 3) gives 50..150 %.
		webView.getSettings().setTextZoom(25 + 25 * prefs.getInt("textsize", 3));
		CookieManager.getInstance().setAcceptCookie(prefs.getBoolean("cookies", true));
		// FLAG_FULLSCREEN is passed as the mask, so each resume either sets or clears the flag.
		getWindow().setFlags(prefs.getBoolean("fullscreen", false) ? WindowManager.LayoutParams.FLAG_FULLSCREEN : 0,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// When SettingsActivityRed.consumeHistoryCleared returns true, the WebView's
		// back-and-forward list is cleared as well.
		if (SettingsActivityRed.consumeHistoryCleared())
			webView.clearHistory();
		// The list is refreshed only while the home view shows, because showHistory would hide a
		// page that is open.
		if (home.getVisibility() == View.VISIBLE)
			showHistory(urlBox.getText().toString());
		// Back after being away (not from its own settings) with the lock on: the last screen is
		// covered by its downsampled snapshot until tapped.
		if (resumedFromPause && lockEnabled && !BrowserState.fromSettings && snapshot.exists()) {
			// The cover is made visible before BitmapLoadTask starts, so the page stays hidden
			// while the snapshot loads.
			cover.setVisibility(View.VISIBLE);
			new BitmapLoadTask(cover).execute(snapshot);
		}
		// Cleared on each resume, so only the resume right after the settings screen skips the
		// cover.
		BrowserState.fromSettings = false;
	}

	@Override
	protected void onPause() {
		// The view captured is the cover's parent.
		View screen = (View) cover.getParent();
		// A width of 3 or less would give a zero-width bitmap. For example, 1080x1920 gives a
		// 270x480 bitmap.
		if (lockEnabled && screen.getWidth() > 3) {
			// A quarter-size snapshot, so no readable page is kept on disk.
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth() / 4, screen.getHeight() / 4, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			// Scaling by 0.25 makes the whole view draw into the quarter-size bitmap.
			canvas.scale(0.25f, 0.25f);
			screen.draw(canvas);
			// Write failures are only logged, so onPause always goes on to super.onPause.
			try (FileOutputStream out = new FileOutputStream(snapshot)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(screenOffReceiver);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back leaves the screen only from the home view. On a page it goes back in the WebView,
		// and with no page history it empties the URL box, which brings the home view back through
		// the text watcher.
		if (webView.getVisibility() != View.VISIBLE)
			super.onBackPressed();
		else if (webView.canGoBack())
			webView.goBack();
		else
			urlBox.setText("");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.browser_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item opens SettingsActivityRed.
		startActivity(new Intent(this, SettingsActivityRed.class));
		return true;
	}
}
