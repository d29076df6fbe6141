/*
 * Opens the web page screen twice: once with a URL and a title extra, checking the title and the
 * URL its web view loaded, and once with no extras, which must finish during setup.
 */
package com.jalnomex.app.avoo.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void showsTheTitleAndLoadsTheUrlAndFinishesWithoutOne() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("avo_extra_webview_url", "http://localhost/terms")
                .putExtra("avo_extra_webview_titlet", "Terms");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("Terms", activity.getTitle().toString());
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        // The web view is the first child of a frame layout that is itself the content view's
        // first child, so a change in that nesting breaks this lookup.
        WebView web = (WebView) ((FrameLayout) content.getChildAt(0)).getChildAt(0);
        assertEquals("http://localhost/terms", shadowOf(web).getLastLoadedUrl());

        WebViewActivity empty = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)).setup().get();
        // Without a URL extra the screen finishes during setup instead of showing an empty page.
        assertTrue(empty.isFinishing());
    }
}
