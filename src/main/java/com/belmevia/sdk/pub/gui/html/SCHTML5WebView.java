/*
 * A WebView set up for HTML5 content and wrapped in a full-size FrameLayout. Callers add
 * getLayout() to their layout, not the web view itself.
 */
package com.belmevia.sdk.pub.gui.html;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * A web view for HTML5 pages (JavaScript and DOM storage on) that keeps links in itself and
 * shows the loading progress in its activity's progress bar. getLayout() is the view to show.
 */
public class SCHTML5WebView extends WebView {
	private final FrameLayout layout;

	public SCHTML5WebView(final Activity activity) {
		super(activity);
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// A plain WebViewClient makes links load inside this view instead of being handed to
		// another app.
		setWebViewClient(new WebViewClient());
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// WebView reports progress from 0 to 100, while the activity's progress bar takes
				// 0 to 10000, so 50 becomes 5000.
				activity.setProgress(newProgress * 100);
			}
		});
		layout = new FrameLayout(activity);
		// The web view fills the frame in both directions.
		layout.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}

	public FrameLayout getLayout() {
		return layout;
	}
}
