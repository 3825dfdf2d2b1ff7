/*
 * Shows a privacy policy page in a WebView that fills the fragment's layout. While the page is
 * shown, the drawer indicator is hidden, and any link the user follows loads in the same WebView.
 */
package com.mimevik.applock.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mimevik.applock.R;

public class PolicyFragment extends Fragment {
    String policyUrl = "https://apps.example/privacypolicy.html";
    WebView webView;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.web_policy, viewGroup, false);
        // The drawer indicator is switched off while this screen is open.
        MainActivity.drawerToggle.setDrawerIndicatorEnabled(false);
        webView = (WebView) view.findViewById(R.id.webView);
        webView.setWebViewClient(new PolicyWebViewClient());
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.loadUrl(policyUrl);
        return view;
    }

    private class PolicyWebViewClient extends WebViewClient {

        /**
         * The WebView loads each link itself and returns true, so navigation stays inside the app
         * and no external browser is opened.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }


    }
}
