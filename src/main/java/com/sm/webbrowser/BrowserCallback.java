/*
 * Declares the operations that a tab's web view code can call on its host. These cover page
 * navigation and reload, progress and URL updates, and opening, switching and closing tabs. They
 * also cover screen capture, messages, menu state, and showing or hiding a full-screen custom view
 * supplied by WebChromeClient.
 */
package com.sm.webbrowser;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public interface BrowserCallback {
	Activity getActivity();
	void reloadPage();
	void refreshPage();
	void goBack();
	boolean canGoBack();
	boolean canGoForward();
	View getCurrentView();
	void setProgress(int progress);
	Bitmap captureScreen();
	void openUrlInNewTab(String url, String caption);
	void setTabIndex(int index);
	void attachWebView(WebView view);
	void closeTab();
	void setMenuState(int state);
	void showMessage(String msg, int duration);
	void onRequestResult(boolean result, Message message);
	void updateUrl(String url, String title);
	void showCustomView(View view, int position, WebChromeClient.CustomViewCallback callback);
	void hideCustomView();
}
